/*
 * Definition side of a document instance. Starting from the root section, it finds units by key,
 * type or name, and controls by key. It also gives access to group-bys, data sets, layouts,
 * default formats, thresholds, the clipboard, attribute links and transaction elements.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.FilterDetailsFormatting;
import com.ralrerix.web.objects.RWDocumentViews;
import com.ralrerix.web.objects.TransactionElement;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.List;

public interface RWDefinition
{
    RWInstance getRwInstance();
    public RWSectionDef getRootSection();
    RWUnitDef findUnit(String key);
    RWUnitDef findUnitAnywhere(String key);
    WebFormat getDefaultFormat(int iType);
	/**
	 * Returns an int array for a unit type; the two-argument getDefaultFormat below takes a unit
	 * type and a format type, while the one-argument form above takes a single type.
	 */
	public int[] getFormatTypes(int unitType);
	public WebFormat getDefaultFormat(int unitType, int formatType);
	RWGroupBys getGroupBys();
	RWDataSets getDataSets();
	String getID();
	String getName();
	int getKeySeed();
	int getPlaceHolderIndexSeed();
    void setDefaultFormat(RWUnitDef node);
	RWClipboard getClipboard();
	/**
	 * Every threshold query and change here declares the checked WebObjectsException.
	 */
	boolean hasThresholds() throws WebObjectsException;
	boolean hasEnabledThresholds() throws WebObjectsException;
	void setThresholdsEnabled(boolean enabled) throws WebObjectsException;
	boolean toggleThresholds() throws WebObjectsException;
	boolean canToggleThresholds() throws WebObjectsException;
	RWUnitDef[] findUnitsByType(int unitType);
	RWUnitDef[] findUnits(int unitType, String name);
	RWControl findControl(String controlKey);
	boolean isMultiLayout();
	RWLayoutSectionDef getCurrentLayout();
	/**
	 * Bounds the index passed to getLayout.
	 */
	int getLayoutCount();
	RWLayoutSectionDef getLayout(int layoutIndex);
	FilterDetailsFormatting getFilterDetailsFormatting();
    String getAutoKey();
	RWUnitDef getContentNode();
	boolean hasULGroupBys();
	List<TransactionElement> getTransactionElements();
	RWDocumentViews getDocumentViews();
	/**
	 * Overload of the one-argument findControl that adds a checkAtBucketLevel flag.
	 */
	RWControl findControl(String controlKey, boolean checkAtBucketLevel);
	boolean hasOfflineTransaction();
	RWAttributeLinks getAttributeLinks();
	String getTheme();
}
