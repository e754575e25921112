package com.dalnolor.velraria;

/**
 * Thrown when a picked image has no local file path, as with images of online services.
 */
public class UnsupportedImageServiceException extends Exception {

	public UnsupportedImageServiceException(String message) {
		super(message);
	}
}
