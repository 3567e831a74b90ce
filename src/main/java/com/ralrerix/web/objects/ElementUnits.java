/*
 * Holds WebElement display units on top of AbstractDisplayUnits. Units that are not WebElements
 * are rejected before updates. Each added element records the key it was stored under. Removal by
 * element ID scans every element in the collection.
 */
package com.ralrerix.web.objects;

import java.util.Enumeration;

class ElementUnits extends AbstractDisplayUnits {

	private WebObjectsFactory factory;
	
	ElementUnits(WebObjectsFactory factory) {
		super();
		this.factory = factory;
	}

	/*package*/ WebObjectsFactory getFactory() {
		return factory;
	}
	
	/*package*/ void beforeUpdate( WebDisplayUnit disp) throws UnsupportedOperationException{
	    // A null unit passes this check; any non-null unit that is not a WebElement fails with
	    // IllegalArgumentException.
	    if (disp != null && !(disp instanceof WebElement)) {
	        throw new IllegalArgumentException("Wrong object type " + disp.getClass());
	    }
	}
	public int getBlockBegin(){
		return 1;
	}

	public int getBlockCount(){
		return -1;
	}

	/*package*/ void addUnit(WebDisplayUnit unit, int index)
	{
        // add the unit and store the key it was registered under
        WebElementImpl elem = (WebElementImpl)unit;
        // The key returned by addInternal is stored on the element itself, so the element carries
        // the key it was registered under.
        int key = super.addInternal(unit, index, -1);
        elem.setKey(key);
	}
    
    /*package*/ void removeItemByID(String elmID) {
        if (!isEmpty()) {
            Enumeration elements = elements();
            WebElement elem = null;
            
            // The loop does not stop at a match, so if several elements share the ID, only the
            // last one found is removed.
            while (elements.hasMoreElements()) {
                WebElement tempElem = (WebElement)elements.nextElement();
                if (tempElem.getElementID().equals(elmID)) {
                    elem = tempElem;
                    
                }
            }            
            if (elem != null) {
                remove(elem);
            }
        }
    }
}
