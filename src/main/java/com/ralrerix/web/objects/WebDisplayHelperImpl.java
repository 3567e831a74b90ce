package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchFlags;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Support for building the selector with display units. <br>
 * <code>DisplayHelper</code> encapsulates the basic functionality
 * required by the selector for building and setting display units.
 * <code>DisplayHelper</code> serves as a helper class to the selector
 * to handle the details of building the DisplayUnits hierarchy.
 */

class WebDisplayHelperImpl extends WebDomSupport implements WebDisplayHelper {

    /**
     * Owned by this helper and created in the constructor against the same factory. The getters
     * return these instances as they are, so callers change the helper's state in place.
     */
    private WebDefaultDisplaySettingsImpl defaultDisplaySettings = null;
    private WebDisplayUnitsImpl availableDisplayUnits = null;
    private WebDisplayUnitImpl selectionObject = null;
    private WebObjectsFactory factory = null;
    
private static final String              CLASSNAME               = "com.ralrerix.web.objects.WebDisplayHelperImpl";
    
    /**
     * Constructs a <code>DisplayHelper</code> for the given selection object.
     * <code>selectionObject</code> should be the root 
     * (the selection object itself) 
     * of the hierarchy of display units that are manipulated by the DisplayHelper
     * class.
     */
    WebDisplayHelperImpl(WebObjectsFactory factory, WebDisplayUnitImpl selectionObject) {
        // This is the root unit. getDisplayXML renders it under "selected", and
        // applyDefaultDisplaySettings reads its selected units.
        this.selectionObject = selectionObject;
        this.factory = factory;
        defaultDisplaySettings = 
            new WebDefaultDisplaySettingsImpl(this.factory);
        availableDisplayUnits = 
            new WebDisplayUnitsImpl(this.factory);
    }

    /**
     * Returns the default display settings in the <code>DisplayHelper</code>.
     * This returned object contains the following fields:
     * <ul>
     * <li>If default selection should be used</li>
     * <li>If default highlighting should be used</li>
     * <li>If detailed highlighting should be used for default highlighting</li>
     * </ul>
     * 
     * These are used when <code>applyDefaultDisplaySettings()</code> is called.
     * 
     * @return Default display settings
     */
    public WebDefaultDisplaySettings getDefaultDisplaySettings() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger
					.logp(Level.FINE,
							"com.ralrerix.web.objects.WebDisplayHelperImpl",
							"getDefaultDisplaySettings", "Property value",
							this.defaultDisplaySettings);
        return defaultDisplaySettings;
    }

    /**
     * Returns the hierarchical structure of all display units available for 
     * selection.
     * It contains as much information as is currently available
     * about the items that the user can possibly select.
     * 
     * @return The hierarchy of available display units
     * 
     * @see WebDisplayUnits
     */
    public WebDisplayUnits getAvailableDisplayUnits() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayHelperImpl",
					"getAvailableDisplayUnits", "Property value",
					this.availableDisplayUnits);
        return availableDisplayUnits;
    }

    /**
     * Get the XML data for display by the selector.
     * 
     * @return The XML for display in the selector
     */
    public String getDisplayXML() throws WebObjectsException {
        String retVal = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(
						"com.ralrerix.web.objects.WebDisplayHelperImpl",
						"getDisplayXML");
			}

            // Defaults are applied before rendering so the XML shows default selection and
            // highlighting. Repeating this is harmless: selected items are never cleared, and no
            // new highlight is added at a level that already has one.
            applyDefaultDisplaySettings();

            // Builds display > (selected > mi, available). The inner "mi" is the parent of the
            // root unit's fragment.
            Document doc = getDomSupport().newDocument();
            Element topElement = doc.createElement("display");
            doc.appendChild(topElement);
            Element selectedElement = doc.createElement("selected");
            topElement.appendChild(selectedElement);
            Element element = doc.createElement("available");
            topElement.appendChild(element);
            element = doc.createElement("mi");
            selectedElement.appendChild(element);
            // Details are added recursively before the root writes its fragment, so its whole
            // hierarchy appears in the output.
            selectionObject.addDetails(true);
            
            selectionObject.generateDisplayXMLFragment(element);
            // The last child of "display" is "available" only because "selected" was appended
            // first. Reordering those appends would put the available units under "selected".
            availableDisplayUnits.generateDisplayXMLFragment(
                    topElement.getLastChild());
            retVal = getDomSupport().serialize(doc);
            return retVal;
        } catch (WebObjectsException e) {
			Log.logger.throwing(
					"com.ralrerix.web.objects.WebDisplayHelperImpl",
					"getDisplayXML", e);
            throw e;
        } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.objects.WebDisplayHelperImpl",
						"getDisplayXML", retVal);
		}
    }

    /**
     * Applies default display settings based on global defaults and
     * selection for the selection object.
     * 
     * If default selection and highlighting are disabled, then this
     * function changes nothing.
     * If default selection is enabled, then any items in the
     * WebDisplayUnits that are present in the selection object will be marked
     * as selected.
     * If default highlighting is enabled and no item is highlighted yet,
     * then the first unselected item that can be highlighted is highlighted.
     * 
     * @throws WebObjectsException
     *     if an error occurs while applying the settings to the display units
     */
    public void applyDefaultDisplaySettings() throws WebObjectsException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(
						"com.ralrerix.web.objects.WebDisplayHelperImpl",
						"applyDefaultDisplaySettings");
			}
            // With both defaults off, the units are not traversed at all.
            if (!defaultDisplaySettings.useDefaultSelection() &&
                !defaultDisplaySettings.useDefaultHighlighting()) {
                return;
            }
            // Selection stays empty when default selection is off, so the pass only settles
            // highlighting. A null from getSelectedUnits is also replaced, so every level receives
            // a non-null set.
            Set selection = null;
            if (defaultDisplaySettings.useDefaultSelection()) {
                selection = selectionObject.getSelectedUnits();
            }
            if (selection == null) {
				selection = Collections.EMPTY_SET;
			}
            WebDisplayHelperImpl.applyDefaultDisplaySettings(
                selection, availableDisplayUnits, 
                defaultDisplaySettings);
        } catch (WebObjectsException e) {
			Log.logger.throwing(
					"com.ralrerix.web.objects.WebDisplayHelperImpl",
					"applyDefaultDisplaySettings", e);
            throw e;
        } finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.objects.WebDisplayHelperImpl",
						"applyDefaultDisplaySettings");
		}
            
    }
    
    /**
     * Handles one level and recurses through each detailed item's children; null items ends the
     * recursion. Selection is only ever added: an unselected item that is in selection becomes
     * selected. If no item at this level is highlighted, the first item that is unselected after
     * this pass and can highlight is highlighted. Example: A selected, B and C unselected and
     * highlightable, none highlighted, so B is highlighted.
     */
    static void applyDefaultDisplaySettings(Set selection, 
        WebDisplayUnits items, WebDefaultDisplaySettings settings)
        throws WebObjectsException {
        
        if (items == null) {
			return;
		}
        Enumeration iter;
        WebDisplayUnitImpl item = null;
        WebDisplayUnitImpl itemToSelect = null;
        boolean anyUnselectedHighlightable = false;
        boolean anyHighlighted = false;
        boolean applySel = settings.useDefaultSelection();
        boolean applyHigh = settings.useDefaultHighlighting();

        // Update selected state for all indicated items, only when not selected
        iter = items.elements();
        while (iter.hasMoreElements()) {
            item = (WebDisplayUnitImpl) iter.nextElement();
            boolean isSelected = item.isSelected();
            if (!isSelected && applySel) {
                isSelected = selection.contains(item);
                if (isSelected) {
					item.setSelected(isSelected);
				}
            }
            // The flag keeps the first candidate, so later items never replace it.
            if (!isSelected && item.canHighlight() && 
                anyUnselectedHighlightable == false) {
                anyUnselectedHighlightable = true;
                itemToSelect = item;
            }
            if (item.isHighlighted()) {
				anyHighlighted = true;
			}
            // Only items that already have details are descended into; this pass fetches details
            // only through the default highlight below.
            if (item.hasDetails()) {
				item.applyDefaultDisplaySettings(selection, settings);
			}
        }

        if (applyHigh && !anyHighlighted) {
            if (itemToSelect != null) {
                // hasDetails is read before highlighting because highlightDefault may add details.
                // If it did, the newly loaded children have not been through the pass yet and get
                // it here; otherwise they would receive no default selection or highlighting.
                boolean detailed = itemToSelect.hasDetails();
                itemToSelect.highlightDefault(settings);
                if (itemToSelect.hasDetails() && !detailed) {
					itemToSelect.applyDefaultDisplaySettings(selection, settings);
				}
            }
        }
    }
    
    void populateFromSearch(WebSearch search) throws WebObjectsException {
        this.populateFromSearch(search, false);
    }

    void populateFromSearch(WebSearch search, boolean isRecursive) 
        throws WebObjectsException {
        WebFolder folder = null;

        // Non-recursive: flag 1 is added only for a non-empty name pattern. Recursive: a missing
        // root falls back to the object source root, and the flags are set according to whether a
        // name pattern is present.
        if (!isRecursive) {
            if (search.getNamePattern().length() > 0) {
                search.setSearchFlags(search.getSearchFlags() | EnumDSSXMLSearchFlags.DssXmlSearchNameWildCard);
            }
        } else {
            
            if (search.getSearchRoot() == null ||
                search.getSearchRoot().length() == 0) {
                WebObjectSource os = factory.getObjectSource();
                // The flags are set before getRoot, so the root is fetched with them.
                os.setFlags(268435459);
                search.setSearchRoot(os.getRoot().getID());
            }
            
            if (search.getNamePattern() == null || 
                search.getNamePattern().length() == 0) {
                search.setSearchFlags(search.getSearchFlags() & ~EnumDSSXMLSearchFlags.DssXmlSearchRootRecursive);
                search.setSearchFlags(search.getSearchFlags() & ~EnumDSSXMLSearchFlags.DssXmlSearchFolderBrowseStyle);
            } else {
                search.setSearchFlags(search.getSearchFlags() | EnumDSSXMLSearchFlags.DssXmlSearchNameWildCard | EnumDSSXMLSearchFlags.DssXmlSearchRootRecursive);
            }
        }
        
        // A search that already has an ID is reused and not resubmitted.
        if (search.getSearchID() == null || search.getSearchID().length() == 0) {
            search.submit();
        }

        try {
            folder = ((WebSearchImpl) search).getResults(true);
        } catch (WebObjectsException e) {
            // For this error code only, the search is submitted again and its results are read
            // once more. A failure there leaves this block without being logged here. Any other
            // error is logged and rethrown.
            if (e.getErrorCode() == WebAPIErrorCodes.MSI_INBOX_MSG_HAS_NO_RESULTS) {
                search.submit();
                folder = search.getResults();
            } else {
                Log.logger.throwing(CLASSNAME,
                        "populateFromSearch", e);
                throw e;
            }
        }
        
        // A null result is reported as no suggested answers instead of leaving the units
        // unchanged.
        if (folder == null) {
			WebObjectsException e = new WebObjectsException("No suggested answers found");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "populateFromSearch",
					"EXCEPTION", e);
			throw e;
		}
        
        // Non-recursive results are added with folders first. Recursive results are placed under
        // the search root folder.
        if (!isRecursive) {
			populateFromFolder(folder, true);
		} else {
			this.addHierarchicalFolder(folder, search);
		}
    }

    void populateFromFolder(WebFolder folder) throws WebObjectsException {
        this.populateFromFolder(folder, false);
    }

    /**
     * Items are appended to the existing available units, not swapped in. Block position and count
     * come from the folder; the block begin later becomes the "sto" attribute. Child count is
     * copied only when the folder's total differs from the items it holds: 50 total with 20 in
     * this block sets 50.
     */
    void populateFromFolder(WebFolder folder, boolean isRecursive) 
        throws WebObjectsException {
        WebObjectInfo item;
        WebDisplayUnits items = getAvailableDisplayUnits();
        items.setBlockBegin(folder.getBlockBegin());
        items.setBlockCount(folder.getBlockCount());
        Enumeration iter = folder.elements();
        if (!isRecursive) {
            while (iter.hasMoreElements()) {
                items.add((WebDisplayUnit) iter.nextElement());
            }
        } else {
            // folders (type 8) first, then all other objects
            while (iter.hasMoreElements()) {
                item = (WebObjectInfo) iter.nextElement();
                if (item.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
                    items.add(item);
                }
            }
            
            // The enumeration is fetched again because the first pass consumed it.
            iter = folder.elements();
            while (iter.hasMoreElements()) {
                item = (WebObjectInfo) iter.nextElement();
                if (item.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
                    items.add(item);
                }
            }
        }
        
        if (folder.getChildCount() != folder.size()) {
            items.setChildCount(folder.getChildCount());
        }
    }

    
    /**
     * Loads the search root with details and keeps only its subfolders. Every non-folder search
     * hit is then added directly under it, so hits sit flat beside those subfolders.
     * setReadOnly(false) precedes the remove and add calls.
     */
    private void addHierarchicalFolder(WebFolder searchResults, WebSearch search) 
        throws WebObjectsException {
        WebObjectSource os = factory.getObjectSource();
        os.setFlags(268435459);
        WebFolderImpl rootFolder = 
            (WebFolderImpl) os.getObject(search.getSearchRoot(), 
                EnumDSSXMLObjectTypes.DssXmlTypeFolder, true);
        rootFolder.setReadOnly(false);
        rootFolder.setStyle(3);
        rootFolder.addDetails(true);
        

        // Keep only the subfolders of the root folder
        for (int i = 0; i < rootFolder.size(); i++) {
            if (rootFolder.get(i).getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
                rootFolder.remove(i);
                // Stepping back keeps the index on the element that shifted into the removed slot;
                // without it that element would be skipped. size() is read again on each pass.
                i--;
            }
        }

        // Add the found objects
        WebObjectInfo item = null;
        Enumeration iter = searchResults.elements();
        while (iter.hasMoreElements()) {
            item = (WebObjectInfo) iter.nextElement();
            if (item.getType() != EnumDSSXMLObjectTypes.DssXmlTypeFolder) {
                rootFolder.add(item);
            }
        }

        this.getAvailableDisplayUnits().add(rootFolder);
    }
    

}
