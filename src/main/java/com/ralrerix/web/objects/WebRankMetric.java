package com.ralrerix.web.objects;

/**
 * This interface gives access to the attributes of a RankMetric.
 */
public interface WebRankMetric {
	
	/**
	 * Returns the metric this ranking is based on.
	 */
	WebMetric getMetric();

	boolean isAscending();

	void setAscending( boolean flag );
	
	WebObjectInfo getBreakByUnit();
	
	void setBreakByUnit( WebObjectInfo objInfo ) throws IllegalArgumentException;
	
	boolean isDynamic();
	
	void setDynamic( boolean flag );

}
