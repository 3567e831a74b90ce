package com.ralrerix.web.app;

/**
 * Possible values for WebParameterReuseSession parameter. They indicate whether the session will
 * be reused or not.
 */
public class EnumWebParameterReuseSessionValues
{
	/**
	 * Do not reuse the session.
	 */
	static final public int NO_REUSE = 0;

	/**
	 * Make this session reusable.
	 */
	static final public int REUSE = 1;

}
