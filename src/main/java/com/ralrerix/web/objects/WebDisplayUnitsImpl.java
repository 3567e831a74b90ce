package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <code>AbstractDisplayUnits</code> implementation used by the display helper.
 * 
 */
class WebDisplayUnitsImpl extends AbstractDisplayUnits {

    private WebObjectsFactory factory;
    private boolean readOnly;
    /**
     * Until set, blockBegin is 1 and blockCount is -1; populateFromFolder copies both from the
     * folder.
     */
    private int blockBegin = 1;                // Physical index of first item
    private int blockCount = -1;               // Physical length of this block
    
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDisplayUnitsImpl";
    

    /**
     * Creates the display units for the given factory.
     */
    WebDisplayUnitsImpl(WebObjectsFactory factory) {
        this.factory = factory;
        this.readOnly = false;
    }

    /**
     * @see AbstractDisplayUnits#getFactory()
     */
    WebObjectsFactory getFactory() {

        return this.factory;
    }

    /**
     * Rejects updates while the units are read-only.
     */
    void beforeUpdate(WebDisplayUnit o) throws UnsupportedOperationException {
        // While read-only, an update request throws UnsupportedOperationException and the units
        // stay unchanged.
        if (this.readOnly) {
            throw unsupportedOperation("UPDATE");
        }
    }

    /**
     * Sets the read-only status; if not read-only, updating is supported.
     */
    void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }
    
    /**
     * Gets the start block position of the units.
     * 
     * @return The start block position
     * 
     * @see #setBlockBegin(int)
     * @see #getBlockCount()
     */
    public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitsImpl",
					"getBlockBegin", "Property value", String
							.valueOf(this.blockBegin));
        return blockBegin;
    }

    /**
     * Sets the start block position of the units.
     *
     * @param blockBegin The start block position
     *
     * @see #getBlockBegin()
     * @see #getBlockCount()
     */
    public void setBlockBegin(int blockBegin) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitsImpl",
					"setBlockBegin", "Property value", String
							.valueOf(blockBegin));
        this.blockBegin = blockBegin;
    }

    /**
     * Gets the block count of the units.
     * 
     * @return The block count
     * 
     * @see #getBlockBegin()
     * @see #setBlockCount(int)
     */
    public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitsImpl",
					"getBlockCount", "Property value", String
							.valueOf(this.blockCount));
        return this.blockCount;
    }

    /**
     * Sets the block count of the units.
     * 
     * @param blockCount Block count
     * @see #getBlockCount()
     */
    public void setBlockCount(int blockCount) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE,
					"com.ralrerix.web.objects.WebDisplayUnitsImpl",
					"setBlockCount", "Property value", String
							.valueOf(blockCount));
        this.blockCount = blockCount;
    }
    
    /**
     * Appends an <code>mi</code> element describing these units and
     * their items to the given node.
     *
     * @param currentElement Node to append the fragment to
     *
     * @return The appended element
     *
     * @throws WebObjectsException if an error occurs while generating the XML fragment
     */
    Element generateDisplayXMLFragment(Node currentElement)
        throws WebObjectsException {

        Element topElement = currentElement.getOwnerDocument().createElement
            ("mi");
        currentElement.appendChild(topElement);
        // cc is the total child count, pcc the items held, acc the held items minus the selected
        // ones, and sto the block begin. Example: 50 total, 20 held, 5 selected, begin 1 gives
        // cc=50, pcc=20, acc=15, sto=1.
        topElement.setAttribute(("cc"),
                                String.valueOf(this.getChildCount()));
        topElement.setAttribute(("pcc"),
                                String.valueOf(this.size()));
        topElement.setAttribute(("acc"),
                                String.valueOf(this.size() -
                                               this.getSelectedCount()));
        topElement.setAttribute(("sto"),
                                String.valueOf(this.getBlockBegin()));

        Enumeration iter = this.entries();
        Element selectedElement = null;
        while (iter.hasMoreElements()) {
            WebDisplayUnitEntry entry = (WebDisplayUnitEntry) iter.nextElement();
            WebDisplayUnitImpl item = (WebDisplayUnitImpl) entry.getValue();
            // Each item appends its own element under topElement and returns it. That element then
            // gets the entry's key as disp_id, so the returned element must not be null.
            selectedElement = item.generateDisplayXMLFragment(topElement);
            
            // tag the item's element with its key
            selectedElement.setAttribute(("disp_id"),
                                String.valueOf(entry.getKey()));
        }

        return topElement;
    }
}
