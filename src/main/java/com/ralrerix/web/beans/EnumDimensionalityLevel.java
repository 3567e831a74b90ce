package com.ralrerix.web.beans;

/**
 * Values 0 to 3; MetricLevel and AttributesLevel each need an extra parameter argument set by the
 * caller.
 */
public interface EnumDimensionalityLevel {
	/**
	 * the default level: the function will be applied on a level determined by the system.
	 */
	public static final int DefaultLevel = 0;
	
	/**
	 * a metric level you specify. The client side should set OLAPOperatorParameterBeanEvents.OLAP_OPERATOR_PARAMETER_ARGUMENT 
	 * to the specified metric as reference object.
	 */
	public static final int MetricLevel = 1;
	
	/**
	 * report level.
	 */
	public static final int ReportLevel = 2;
	
	/**
	 * a combination of attributes you specify. The client side should set OLAPOperatorParameterBeanEvents.OLAP_OPERATOR_PARAMETER_ARGUMENT
	 * to an Indices Collection, which holds all the attributes.
	 */
	public static final int AttributesLevel = 3; 
}
