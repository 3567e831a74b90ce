package com.ralrerix.web.controller;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * Exception raised by the MobileController and
 * TaskProcessorController.
 * 
 */
class MobileControllerException extends MSTRCheckedException {
	private static final long serialVersionUID = 1L;
	/**
	 * Either {@link EnumMobileControllerErrorSource#MobileController} or
	 * {@link EnumMobileControllerErrorSource#TaskProcessorController}.
	 */
	private int source;

	/**
	 * The result HTTP code that should be returned by the Controller.
	 */
	private int resultCode;

	/**
	 * Defaults the HTTP result to 500.
	 */
	MobileControllerException(int source, int errorCode, String reason) {
		// HTTP 500 Internal Server Error
		this(source, 500, errorCode, reason);
	}

	/**
	 * The result code is left at 0 when built from a Throwable.
	 */
	MobileControllerException(int source, Throwable e) {
		super(e);
		this.source = source;
	}

	/**
	 * Uses 500 with error code 0.
	 */
	MobileControllerException(int source, String reason) {
		// HTTP 500 Internal Server Error
		this(source, 500, 0, reason);
	}

	MobileControllerException(int source, int resultCode, int errorCode, String reason) {
		super(reason, errorCode);
		this.source = source;
		this.resultCode = resultCode;
	}

	public int getSource() {
		return source;
	}

	public int getResultCode() {
		return resultCode;
	}
}
