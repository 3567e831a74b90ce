package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * One axis of parsed mobile results, holding its units in document order and a lazily created sort
 * list.
 */
class MobileAxis {

    /* Instance Fields */
    private int index;
    private List <MobileUnit> units;
    private MobileSorts sorts;

    /** Creates a new instance of Axis */
    MobileAxis(int index) {
        this.init(index);
    }

    /** Initializes the axis with its index and an empty unit list */
    private void init(int index) {
        this.index = index;
        this.units = new ArrayList <MobileUnit>();
    }

    int getIndex() {
        return this.index;
    }

    MobileUnit getMobileUnit(int index) {
        return this.units.get(index);
    }

    int size() {
        return this.units.size();
    }

    /**
     * Created on first use, so an axis whose XML has no sorts element still returns a non-null,
     * empty sort holder.
     */
    MobileSorts getSorts() {
        if (this.sorts == null) {
            this.sorts = new MobileSorts(this);
        }
        return this.sorts;
    }

    /**
     * Constructing the handler is enough; it registers itself with the parser through its
     * superclass constructor, so the reference is not kept.
     */
    void handleAxis(SAXSupport parser, String elemName, AttributesXt attrs) {
        new AxisHandler(parser);
    }

    /**
     * Every new unit is appended, so list order matches the order of unit elements in the XML.
     */
    MobileUnit getNewUnit() {
        MobileUnit unit = new MobileUnit(this);
        units.add(unit);
        return unit;
    }

    /**
     * Returns the position of this MobileUnit
     * within the axis.  Note that position is NOT an index
     * into an array, it's the logical position starting with 1.
     * @param mobileUnit
     * @return the position of this MobileUnit, or 0 if not located
     *   in the axis
     */
    int positionOf(MobileUnit mobileUnit) {

        // indexOf returns -1 for an absent unit, which becomes 0; the first unit gives 1.
        return this.units.indexOf(mobileUnit) + 1;
    }
    //----------------------------------------------------------
    // inner classes
    //----------------------------------------------------------

    private class AxisHandler extends AbstractHandler {

        AxisHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String uri, String elemName, String qName, AttributesXt attrs) throws SAXException {

            // Element names are matched ignoring case; other child elements are skipped.
            if ("unit".equalsIgnoreCase(elemName)) {
                MobileUnit unit = getNewUnit();
                unit.handleUnit(parser, elemName, attrs);
            } else if ("sorts".equalsIgnoreCase(elemName)) {
                MobileSorts s = getSorts();
                s.handleSorts(parser, elemName);
            }
        }

        protected void doEndElement(String namespaceURI, String elemName, String qName) 
          throws Exception {
            // not used
        }

    }

}
