/* Stand-in for the host server's domain constants. */
package com.matrixone.apps.domain;

public interface DomainConstants {
	String SELECT_TYPE = "type";
	String ATTRIBUTE_TITLE = "Title";
}
