package com.obbero.cm.restfull.exception;

/**
 * Thrown when the server answers with an HTTP status other than 200.
 */
public class RestClientException extends Exception {

	/**
	 * Kept apart from the message so callers can branch on the number.
	 */
	private int mErrorStatus;

	public RestClientException(String message, int errorStatus) {
		super(message);
		mErrorStatus = errorStatus;
	}

	/** The HTTP status the server answered with. */
	public int getErrorStatus() {
		return mErrorStatus;
	}
}
