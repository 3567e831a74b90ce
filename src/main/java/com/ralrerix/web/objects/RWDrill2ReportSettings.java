package com.ralrerix.web.objects;

import java.util.Map;

/**
 * Settings for drilling from an RW document to a report.
 */
public interface RWDrill2ReportSettings {

	/**
	 * The drill path key returned by com.ralrerix.web.objects.rw.RWUnitOfInfo.getDrillPath().getKey() method. 
	 * 
	 * @param key
	 */
	public void setDrillPathKey(String key);
	
	/**
	 * The drill path key returned by com.ralrerix.web.objects.rw.RWUnitOfInfo.getDrillPath().getKey() method. 
	 * 
	 */
	public String getDrillPathKey();
	
	/**
	 * The drill properties as key-value pairs.
	 * 
	 */
	public void setDrillProperties(Map properties);
	
	/**
	 * see setDrillProperties(Map)
	 * 
	 */
	public Map getDrillProperties();
	
	
	 /**
	 * The ordered list of drill element names. 
	 * 
	 */
	public void setDrillElements(String[] elements);
	
	/**
	 * The ordered list of drill element keys
	 */
	public String[] getDrillElements();
	

	/**
	 * The ID of the currect RW message. This should be the result of the currect RWInstance of the current RWDocument.</p>
	 * 
	 */
	public void setRWMessageID(String id);
	
	/**
	 * The ID of the currect RW message
	 */
	public String getRWMessageID();
	
	/**
	 * A flag indicating whether the drilled to report should be displayed as a normal report or drill-to-fix template report, which is a
	 * different display for graphs. 
	 * 
	 * If this flag is true, this drill should not be treated as in-place drill and it will replace the graph with
	 * intelliTableGraph template.
	 * <p>
	 * The default value is false.
	 * 
	 */
	public void setDrillToFixTemplate(boolean flag);
	
	/**
	 * A flag indicating whether the drilled to report should be displayed as a normal report or drill-to-fix template report
	 * <p>
	 * The default value is false.
	 * 
	 */
	public boolean getDrillToFixTemplate();
	
	/**
	 * The node key of the element on which drill to different report starts from. This is used for tree node drill.
	 * 
	 * This attribute applies to tree node drill only. In tree node drill, the drill node will have client-indexed key, while the rest of the nodes will have report-indexed key
	 * 
	 */
	public void setNodeKey(String key);
	
	/**
	 * see setNodeKey
	 * 
	 * This attribute applies to tree node drill only. In tree node drill, the drill node will have client-indexed key, while the rest of the nodes will have report-indexed key
	 */
	public String getNodeKey();
	
	/**
	 * The drillmap type(single or multiple values). This is used for tree node drill.
	 * 
	 * This attribute applies to tree node drill only. 
	 * 
	 */
	public void setTreeType(int type);
	
	/**
	 * see setTreeType(),
	 * 
	 * This attribute applies to tree node drill only. 
	 */
	public int getTreeType();
	
	/**
	 * The information needed for group-by drill or group-by ad-hoc report.
	 * 
	 * 
	 */
	public void setGroupByElements(String[] elements);
	
	/**
	 * see setGroupByElements(String[]),
	 * 
	 */
	public String[] getGroupByElements();
}
