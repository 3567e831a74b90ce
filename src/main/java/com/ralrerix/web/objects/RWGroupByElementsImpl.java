/*
 * Keeps group-by elements in a list keyed by element ID, together with the unit that owns them and
 * the element last added as current. Elements arrive through add, addElement or addAll, or from
 * ControlEsHandler reading e blocks. buildStateBody writes them back as an es block under the
 * unit's node key.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWGroupByUnit;

import org.xml.sax.SAXException;

/**
 * RWGroupByElementsImpl implements an view of the collection of the selected 
 * elements of an RWGroupByUnit. 
 * @see RWGroupByElements
 */
class RWGroupByElementsImpl
    implements RWGroupByElements
{
    /**
     * Null when built with the no-argument constructor; buildStateBody reads its key, so it needs
     * a unit.
     */
    private RWGroupByUnitImpl unit;

    // Selected elements
    private KeyedList elements = new KeyedList();
    /**
     * Last element added while flagged current; cleared by clear, or when that same element is
     * removed by index.
     */
    private RWGroupByElement currentElement;

    RWGroupByElementsImpl(RWGroupByUnitImpl impl)
    {
        unit = impl;
    }

    RWGroupByElementsImpl()
    {
    }

    /**
     * Returns the the current RWGroupByElement selected in this RWGroupByElements collection.
     * @return the current RWGroupByElement selected in this RWGroupByElements collection.
     */
    public RWGroupByElement getCurrentElement()
    {
        return currentElement;
    }

    public RWGroupByElement get(String s)
    {
        return (RWGroupByElement)elements.get(s);
    }

    public RWGroupByElement get(int i)
    {
        return (RWGroupByElement)elements.get(i);
    }

    /**
     * Returns the number of RWGroupByElement objects in the collection.
     * @return the number of RWGroupByElement objects in the collection.
     */
    public int size()
    {
        return elements.size();
    }

    /**
     * Returns the RWGroupByUnit object that generated this RWGroupByElements object.
     * @return the RWGroupByUnit object that generated this RWGroupByElements object.
     */
    public RWGroupByUnit getUnit()
    {
        return unit;
    }

    public boolean contains(String id)
    {
        return elements.containsKey(id);
    }

    /**
     * Unlike add, does not check for an existing ID first, and the new element is not current, so
     * currentElement stays as it is.
     */
    public RWGroupByElement addElement(int type, String id, String name)
    {
        RWGroupByElementImpl el = new RWGroupByElementImpl(id, name, type, false);
        elements.add(el);
        return el;
    }

    public void add(RWGroupByElement el)
    {
        // A duplicate ID is ignored, keeping the first element and leaving currentElement as it
        // was.
        if (elements.containsKey(((RWGroupByElementImpl)el)._getObKey()))
            return;

        elements.add((RWGroupByElementImpl)el);
        if (el.isCurrent()) {
            currentElement = el;
        }
    }

    public void add(RWGroupByElement el, int pos)
    {
        // Inserts at pos without the duplicate check that add makes.
        elements.add(pos, (RWGroupByElementImpl)el);
        if (el.isCurrent()) {
            currentElement = el;
        }
    }

    RWGroupByUnitImpl getUnitImpl()
    {
        return unit;
    }

    void clear()
    {
        currentElement = null;
        elements.clear();
    }

    void remove(int i)
    {
        // currentElement is cleared only if the removed element is that same object.
        if (elements.remove(i) == currentElement) {
            currentElement = null;
        }
    }

    // === State Body ===

    void buildStateBody(WebXMLBuilder xml, int mode)
    {
        xml.addChild("es"); // Elements
        xml.addAttribute("nk", unit.getKey()); // Node Key

        int n = elements.size();
        for (int i=0; i < n; i++) {
            ((RWGroupByElementImpl)elements.get(i)).buildStateBody(xml, mode);
        }
        xml.closeElement();
    }
    
    // === Control Mode Handler ===

    protected void handleCtlElements(SAXSupport saxs, WebObjectInfoImpl oim)
    {
        new ControlEsHandler(saxs, oim);
    }

    private class ControlEsHandler
        extends WebAbstractHandler
    {
        RWGroupByElementImpl elt;

        public ControlEsHandler(SAXSupport saxs, WebObjectInfoImpl oim)
        {
            super(saxs, oim);
        }

        protected void doStartElement(
            String uri, String local, String raw, AttributesXt xatts)
            throws SAXException
        {
            // An element starts only at depth 1, and its value tags end at depth 2.
            if (depth == 1 && "e".equals(local)) {
                elt = new RWGroupByElementImpl();
            }
        }

        protected void doEndElement(String uri, String local, String raw)
            throws SAXException
        {
            if (depth == 2) {
                elt.handleValue(local, getText());
            } else if (depth == 1 && "e".equals(local) && 
                    ! elements.containsKey(elt._getObKey())) {
                // An element whose ID is already present is dropped, and elements read here never
                // update currentElement.
                elements.add(elt);
            }
        }
    }

    public RWGroupByElements newInstance()
    {
        return new RWGroupByElementsImpl();
    }

    boolean containsSameElements(RWGroupByElementsImpl other)
    {
        // Compares IDs as sets, ignoring order: a,b matches b,a. It needs equal sizes and every ID
        // of other present here.
        if (other == null)
            return false;
        if (other == this)
            return true;
        if (other.size() != size())
            return false;

        for (int i = 0, n = other.size(); i < n; i++) {
            RWGroupByElement gbe = other.get(i);
            if (!contains(gbe.getID()))
                return false;
        }
        
        return true;
    }

    void addAll(RWGroupByElementsImpl previousElements) {
        for (int i = 0, n = previousElements.size(); i < n; i++) {
            RWGroupByElement gbe = previousElements.get(i);
            // Goes through add, so duplicate IDs are skipped and a current element from the source
            // becomes current here.
            add(gbe);
        }
    }
}
