/*
 * Type codes for dependent objects, numbered one after another from 0x00100000 to 0x00100011,
 * eighteen values in all.
 */
package com.ralrerix.web.objects;

/**
 * WebDependentObjectType constant values defined in <code>EnumWebDependentObjectType</code>.
 *  
 *  Numeric values start at 0x00100000.
 */
public interface EnumWebDependentObjectType {
	/**
	 * Each code is the base 0x00100000 plus an offset, so subtracting the base gives a zero-based
	 * index; for example, MDXCube 0x00100009 minus the base is 9.
	 */
	public static final int WebDependentObjectElement                 = 0x00100000;
	public static final int WebDependentObjectDimensionAttribute      = 0x00100001;
	public static final int WebDependentObjectDimtyUnit               = 0x00100002;
	public static final int WebDependentObjectDocumentMessage         = 0x00100003;
	public static final int WebDependentObjectReportMessage           = 0x00100004;
	public static final int	WebDependentObjectDimtyUnitAttribute      = 0x00100005;
	public static final int	WebDependentObjectDimtyUnitDimension      = 0x00100006;
	public static final int	WebDependentObjectMDXSource               = 0x00100007;
	public static final int	WebDependentObjectMDXCatalog              = 0x00100008;
	public static final int	WebDependentObjectMDXCube                 = 0x00100009;
	public static final int	WebDependentObjectMDXDimension            = 0x0010000A;
	public static final int	WebDependentObjectMDXHierarchy            = 0x0010000B;
	public static final int	WebDependentObjectMDXAttribute            = 0x0010000C;
	public static final int	WebDependentObjectMDXMetric               = 0x0010000D;
	public static final int WebDependentObjectMDXCompoundMetrics      = 0x0010000E;
	public static final int WebDependentObjectSystemDimensionAttribute= 0x0010000F;
	/**
	 * Each code here is unique; a further code would need an unused offset, and the next one after
	 * 0x00100011 is 0x00100012.
	 */
	public static final int WebDependentObjectMDXMetricFolder   	  = 0x00100010;
	public static final int WebDependentObjectMDXMetricGroup    	  = 0x00100011;
}
