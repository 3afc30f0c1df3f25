package com.norvefen.tools;

/**
 * The data does not hold what its header describes.
 */
public class DataFormatException extends Exception {
	public DataFormatException(String message) {
		super(message);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
