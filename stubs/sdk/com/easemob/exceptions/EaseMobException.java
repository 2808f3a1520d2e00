// Stand-in for the Easemob chat SDK (com.easemob.exceptions.EaseMobException): a refused chat
// service call, with its error code and message.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
