package com.daldario.mstr.util;

	/**
	 * This is currently very basic exception class.
	 */
	public class InvalidTokenStreamException extends RuntimeException{

		/**
		 * Unchecked, so callers are not required to declare or catch it.
		 */
		public InvalidTokenStreamException(String msg) {
			super(msg);
		}
		
	}
