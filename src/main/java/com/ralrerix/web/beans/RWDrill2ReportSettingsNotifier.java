/*
 * Wraps the report source's drill-to-report settings so the owning report bean learns of every
 * change. Each setter passes the value to the delegate and then calls rb.setStaleAndClean(8192),
 * while each getter only forwards. The delegate is fetched once, when the wrapper is built, so all
 * reads and writes through this object reach that one instance.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.RWDrill2ReportSettings;

import java.util.Map;

/**
 * This class is a wrapper for RWDrill2ReportSettings implementation that
 * override methods that modify it, so they can notify the ReportBeanImpl about changes
 */
class RWDrill2ReportSettingsNotifier implements RWDrill2ReportSettings {

	/**
	 * Report bean that supplies the delegate and is told of each change.
	 */
	private ReportBeanImpl rb;
	private RWDrill2ReportSettings delegate;

	RWDrill2ReportSettingsNotifier(ReportBeanImpl rb) {
		this.rb = rb;
		// Fetched once here and never refetched, so later reads and writes all go to this settings
		// object.
		this.delegate = rb.getWebObjectsFactory().getReportSource().getRWDrill2ReportSettings();
	}

	@Override
	public void setDrillPathKey(String drillPathKey) {
		this.delegate.setDrillPathKey(drillPathKey);
		// The bean is notified only after the delegate holds the new value, so it sees that value
		// when it reacts; every setter below keeps this order.
		rb.setStaleAndClean(8192); 
	}

	@Override
	public String getDrillPathKey() {
		return this.delegate.getDrillPathKey();
	}

	@Override
	public void setDrillProperties(Map drillProperties) {
		this.delegate.setDrillProperties(drillProperties);
		rb.setStaleAndClean(8192); 

	}

	@Override
	public Map getDrillProperties() {
		return this.delegate.getDrillProperties();
	}

	@Override
	public void setDrillElements(String[] rwDrillElements) {
		this.delegate.setDrillElements(rwDrillElements);
		rb.setStaleAndClean(8192); 

	}

	@Override
	public String[] getDrillElements() {
		return this.delegate.getDrillElements();
	}

	@Override
	public void setRWMessageID(String messageId) {
		this.delegate.setRWMessageID(messageId);
		rb.setStaleAndClean(8192); 

	}

	@Override
	public String getRWMessageID() {
		return this.delegate.getRWMessageID();
	}

	@Override
	public void setDrillToFixTemplate(boolean drillOutTemplate) {
		this.delegate.setDrillToFixTemplate(drillOutTemplate);
		rb.setStaleAndClean(8192);

	}

	@Override
	public boolean getDrillToFixTemplate() {
		return this.delegate.getDrillToFixTemplate();
	}

	@Override
	public void setNodeKey(String nodeKey) {
		this.delegate.setNodeKey(nodeKey);
		rb.setStaleAndClean(8192);
	}

	@Override
	public String getNodeKey() {
		return this.delegate.getNodeKey();
	}

	@Override
	public void setTreeType(int treeType) {
		this.delegate.setTreeType(treeType);
		rb.setStaleAndClean(8192);

	}

	@Override
	public int getTreeType() {
		return this.delegate.getTreeType();
	}

	@Override
	public void setGroupByElements(String[] groupByElements) {
		this.delegate.setGroupByElements(groupByElements);
		rb.setStaleAndClean(8192);
	}

	@Override
	public String[] getGroupByElements() {
		return this.delegate.getGroupByElements();
	}
}
