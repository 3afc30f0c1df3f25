/*
 * Holds one application-wide constant string, read statically without an instance.
 */
package com.norvefen.android;

public class Global {
	public static final String VERSION = "2.2b1";
}
