/*
 * Holds one named visualization-list node and its Visualization children, keyed by each child's
 * style name. Both put and setElement refuse an entry with an empty key and log it as severe
 * instead of storing it. The list's view-mode and show-in-web values are pushed down onto each
 * child as it is set. Sorting orders entries by display text, using the Messages string when a
 * descriptor id is present.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.Messages;

import java.util.Comparator;

public class VisualizationList extends AbstractConfigurationElementList {

	  private static final String CLASS_NAME = "com.ralrerix.web.config.VisualizationList";
	public static final String NODE_VISUALIZATION_LIST = "visualization-list";

	protected static final String ATT_NAME = "name";
	protected static final String ATT_VIEW_MODE = "view-mode";
	protected static final String ATT_SHOW_IN_WEB = "show-in-web";
    
	public VisualizationList() {
		setNodeName(NODE_VISUALIZATION_LIST);
		registerElementInList("visualization",
				Visualization.class);
	}

	@Override
	public String getNodeName() {
		return NODE_VISUALIZATION_LIST;
	}

	/**
	 * Empty keys are dropped here as well as in setElement, so newVisualization and the merge
	 * loops in Visualizations store nothing for an entry whose key is empty.
	 */
	public void put(Object key, ConfigurationElement element) {
		if(isValidVisualization(key.toString()))
		{
			super.put(key, element);
		}		
	}
	
	private boolean isValidVisualization(String key)
	{
		if(StringUtils.isEmpty(key))
		{
			String errMsg = "A visualization has been defined with empty style-name. Please set a valid style name.";
	    	Log.logger.logp(Level.SEVERE, CLASS_NAME, "isValidVisualization", errMsg);
	    	return false;
		}
		return true;
		
	}

	protected String getKeyAttribute() {
		return ATT_NAME;
	}

	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

	public int getViewMode() {
		return getIntAttribute(ATT_VIEW_MODE, 0);
	}

	public void setViewMode(int viewMode) {
		setIntAttribute(ATT_VIEW_MODE, viewMode);
	}
	/**
	 * A missing show-in-web attribute counts as true, so only an explicit false hides the list;
	 * getBoolAttribute is read only once the attribute is known to exist.
	 */
	public boolean getShowInWeb() {
		
		Object showInWeb = getAttribute(ATT_SHOW_IN_WEB);
		if(showInWeb ==null)
		{
			return true;
		}
		else
		return getBoolAttribute(ATT_SHOW_IN_WEB);
	}
	
	public void setShowInWeb(boolean showInWeb) {
		setBoolAttribute(ATT_SHOW_IN_WEB, showInWeb);
	}

	public Visualization newVisualization(String style_name, String descriptor) {
		Visualization v = new Visualization(style_name, descriptor);
		put(v.getKey(), v);
		return v;
	}

	/**
	 * Lookup by name hides entries marked deleted by returning null, while the index form below
	 * returns them as stored.
	 */
	public Visualization getVisualization(String style_name) {
		Visualization v = (Visualization) get(style_name);
		if (v != null && v.isDeleted())
			return null;
		return v;
	}

	public Visualization getVisualization(int style_index) {
		return (Visualization) get(style_index);
	}
	
	/**
	 * Both comparators look up each compared key with getVisualization, then compare the display
	 * texts case-insensitively; the descending one just swaps the operands.
	 */
	public void sort(boolean isAscending, Messages msgs)
	{
		if(isAscending)
		{
			sort(new AscendingComparator(msgs));
		}
		else
		{
			sort(new DescendingComparator(msgs));
		}
	}
	
	/**
	 * After storing, a non-zero list view mode overrides the child's own, and a list with
	 * show-in-web false forces the child to false. For example, a list with view-mode 3 gives
	 * every child view mode 3, while view-mode 0 leaves children unchanged. A list that shows in
	 * web never turns a hidden child back on.
	 */
	protected void setElement(Object key, ConfigurationElement element) {
		if(!isValidVisualization(key.toString()))
		{
			return;
		}
		super.setElement(key, element);
		if (getViewMode() != 0)
			((Visualization) element).setViewMode(getViewMode());
		if (!getShowInWeb())
			((Visualization) element).setShowInWeb(getShowInWeb());
	}

	
	private class AscendingComparator implements Comparator
	{
		private Messages _msgs = null;
		public AscendingComparator(Messages msgs)
		{
			_msgs = msgs;
		}
		@Override
		public int compare(Object o1, Object o2) {
			Visualization node1 = getVisualization(String.valueOf(o1));
			Visualization node2 = getVisualization(String.valueOf(o2));
			// A key with no live visualization, such as a deleted one, compares equal to
			// everything.
			if(node1 ==null || node2 == null)
			{
				return 0;
			}
			String desc1 = node1.getDescriptor(); 
		    String desc2 = node2.getDescriptor();
		    // When a descriptor id is present, its localized string replaces the plain descriptor;
		    // with no Messages the plain descriptor is used.
		    if(_msgs !=null)
		    {
		    	if(StringUtils.isNotEmpty(node1.getDescriptorId()))
		    	{
		    		desc1 = _msgs.getString(node1.getDescriptorId());
		    	}
		    	if(StringUtils.isNotEmpty(node2.getDescriptorId()))
		    	{
		    		desc2 = _msgs.getString(node2.getDescriptorId());
		    	}
		    }
		    if(desc1 !=null && desc2 !=null)
		    return desc1.compareToIgnoreCase(desc2);
			else
			{
				return 0;
			}
		}
	}
	
	private class DescendingComparator implements Comparator
	{
		private Messages _msgs = null;
		public DescendingComparator(Messages msgs)
		{
			_msgs = msgs;
		}
		@Override
		public int compare(Object o1, Object o2) {
			Visualization node1 = getVisualization(String.valueOf(o1));
			Visualization node2 = getVisualization(String.valueOf(o2));
			if(node1 ==null || node2 == null)
			{
				return 0;
			}
			String desc1 = node1.getDescriptor(); 
		    String desc2 = node2.getDescriptor();
		    if(_msgs !=null)
		    {		    	
		    	if(StringUtils.isNotEmpty(node1.getDescriptorId()))
		    	{
		    		desc1 = _msgs.getString(node1.getDescriptorId());
		    	}
		    	if(StringUtils.isNotEmpty(node2.getDescriptorId()))
		    	{
		    		desc2 = _msgs.getString(node2.getDescriptorId());
		    	}
		    }
		    if(desc1 !=null && desc2 !=null)
		    return desc2.compareToIgnoreCase(desc1);
		    else
		    {
		    	return 0;
		    }
		}
	}
	
}
