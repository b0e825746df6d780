/* Stand-in for the host server's checked exception. */
package com.matrixone.apps.domain.util;

public class FrameworkException extends Exception {
	public FrameworkException(String message) {
		super(message);
	}
}
