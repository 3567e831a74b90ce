/*
 * Error source codes: mobile controller 1, task processor controller 2.
 */
package com.ralrerix.web.controller;

public interface EnumMobileControllerErrorSource {
	public int MobileController = 1;
	public int TaskProcessorController = 2;
}
