/*
 * Declares the execution settings contract: type, execution and result flags, result and template
 * property filters, inbox and fresh-execution options, export and JSON modes, and filter sets for
 * units, controls, nodes, slices and updated objects. RWSettingsFactory keys registered settings
 * by getType and ORs a high bit into getExecutionFlags.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWExportSettings;

import java.util.Map;
import java.util.Set;

public interface RWSettings {

	public abstract int getType();

	public abstract int getExecutionFlags();
	
	/**
	 * Both this setter and setExecutionFlags are declared, so every implementation must supply
	 * both.
	 */
	public void setExecitonFlags(int executionFlags);
	
	public void setExecutionFlags(int executionFlags);
	
	public int getResultFlags();

	public void setResultFlags(int resultFlags);
	
	public void setResultFilterMode(int resultFilterMode);
	
	public int getResultFilterMode();
	
	public void setInstanceTemplatePropertiesFilter(String[] filter);
	
	public String[] getInstanceTemplatePropertiesFilter();
	
	public void setTemplatePropertiesFilter(String[] filter);
	
	public String[] getTemplatePropertiesFilter();
	
	/**
	 * The add…ExtendableParams methods write their part of the settings into a caller-supplied
	 * WebXMLBuilder.
	 */
	public void addTemplateExtendableParams(WebXMLBuilder builder);
	
	public boolean getSaveToInbox();

	public void setSaveToInbox(boolean saveToInbox);
	
	public boolean getFreshExecution();

	public void setFreshExecution(boolean freshExecution);
	
	public void setExportSettings(RWExportSettings settings);

	public boolean isExportMode();

	public boolean getUpdateDSCaches();
	public void setUpdateDSCaches(boolean value);
	
	/**
	 * The filter sets and maps are raw types, so their element types are not checked by the
	 * compiler.
	 */
	public void setUnitsFilter(Set filter);
	public void setUnitsFilterProps(Map props, Map filter);
	public void addUnitsFilterExtendableParams(WebXMLBuilder builder);
	public void setControlFilter(Set filter);
	public void setUpdatedUnitsFilter(Set filter);
	public void setNodesFilter(Set filter);
	public void setExecutionDelta (String delta);
	public String getExecutionDelta();
	public void setConvertFromVI (int convertFlag);
	public int getConvertFromVI();
	public void setUpdatedObjectsFilter(Set updatedObjectsFilter);
	public void setPreviousMessageID(String previousMID);
	public String getPreviousMessageID();

	public SelectorInfo getSelectorInfo();
	public void setSelectorInfo(SelectorInfo selectorInfo);
	
	public void setJsonMode(boolean jsonMode);
	public boolean isJsonMode();
	
	public void clearPartialCSS();
	
	public void setSliceFilter(Set filter);
	public void addSliceFilterExtendableParams(WebXMLBuilder builder);
	
	
}
