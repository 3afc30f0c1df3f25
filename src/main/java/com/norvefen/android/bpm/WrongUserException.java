package com.norvefen.android.bpm;

/**
 * The meter's user has no memory area in its layout.
 */
public class WrongUserException extends Exception {
	public WrongUserException(String message) {
		super(message);
	}
}
