package com.ralrerix.utils.serialization;

/**
 * Possible formats for saving state (passed as an argument of Persistable's saveState-methods).<br>
 * In the case of XML state, the corresponding format has to be implemented by the relevant class.
 * 
 * @see com.ralrerix.utils.serialization.Persistable Persistable
 * @see com.ralrerix.utils.serialization.AbstractPersistable AbstractPersistable
 * @see com.ralrerix.utils.serialization.EnumWebStateFlags EnumWebStateFlags
 */

public interface EnumWebPersistableState {

	/** Minimal state necessary for restoring the objects of this type. */
	public static final int MINIMAL_STATE_INFO = 0;

	/** More complete state than MINIMAL_STATE_INFO. */
	public static final int TYPICAL_STATE_INFO = 1;

	/** Maximal state possible of an object. */
	public static final int MAXIMAL_STATE_INFO = 2;

}
