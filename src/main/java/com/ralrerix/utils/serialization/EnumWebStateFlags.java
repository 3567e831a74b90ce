package com.ralrerix.utils.serialization;

/**
 * Additional format flags that can be used by particular implementations of Persistable.<br>
 * 
 * @see com.ralrerix.utils.serialization.AbstractPersistable AbstractPersistable
 */

public interface EnumWebStateFlags {

	/**
	 * Passed as stateFlags by the two-argument saveState, so it is the value used when no flag is
	 * given.
	 */
	public static final int STATE_FLAG_DEFAULT = 0;

	/**
	 * Save state used to compare states for changes.
	 */
	public static final int STATE_FLAG_CHANGE_COMPARISON = 1;
	
	/**
	 * Save state to be used in a URL.
	 */
	public static final int STATE_FLAG_FOR_URL = 2;

}
