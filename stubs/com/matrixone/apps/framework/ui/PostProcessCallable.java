/* Stand-in for the host server's marker of JPO methods that its pages call. */
package com.matrixone.apps.framework.ui;

public @interface PostProcessCallable {
}
