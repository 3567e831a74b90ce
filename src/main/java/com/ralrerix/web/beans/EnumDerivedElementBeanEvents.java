/*
 * Integer codes for derived element bean events (516001 to 516005) and for the arguments they
 * carry (516001 to 516008), added to the expression codes this interface inherits. Argument codes
 * repeat event numbers, so a value has meaning only once it is known to be an event or an
 * argument.
 */
package com.ralrerix.web.beans;

/**
 * Interface for the Derived Element Bean Events
 *
 */
public interface EnumDerivedElementBeanEvents extends EnumExpressionBeanEvents {
	// ------------------------------------------------------------------------------------------
	// DERIVED ELEMENT BEAN EVENTS
	// ------------------------------------------------------------------------------------------
	public static final int DE_EVENT_ACCEPT_LIST_CHANGES = 516001;
	public static final int DE_EVENT_TOGGLE_SHOW_ALL = 516002;
	public static final int DE_EVENT_ACCEPT_CALCULATION_CHANGES = 516003;
	public static final int DE_EVENT_SET_AVAILABLES_SOURCE_TYPE = 516004;
	public static final int DE_EVENT_ACCEPT_CHANGES = 516005;
	
	// DERIVED ELEMENT BEAN EVENT ARGUMENTS
	public static final int DE_ARGUMENT_ELEMENT_LIST = DE_EVENT_ACCEPT_LIST_CHANGES;
	public static final int DE_ARGUMENT_OPERATOR = 516002;
	public static final int DE_ARGUMENT_SOURCE_TYPE = 516003;
	public static final int DE_ARGUMENT_AGGREGATION_TYPE = 516004;
	/**
	 * Computed from the event code: 516004 + 1 gives 516005, so changing
	 * DE_EVENT_SET_AVAILABLES_SOURCE_TYPE would change this argument too.
	 */
	public static final int DE_ARGUMENT_APPLY_TO_OTHERS = DE_EVENT_SET_AVAILABLES_SOURCE_TYPE+1;
	public static final int DE_ARGUMENT_BEHAVIOR = 516006;
    public static final int DE_ARGUMENT_PARENT_ELEMENT_ID = 516007;
	public static final int DE_ARGUMENT_TOKENSTREAM_DIRTY = 516008;
}
