// Stand-in for xUtils 2's HttpException: a failed request (a status of 300 or more, or an I/O error as its cause).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
