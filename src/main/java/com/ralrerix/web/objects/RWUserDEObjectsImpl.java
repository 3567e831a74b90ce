/*
 * Holds a dataset's user-defined data elements in a keyed list and moves them between XML state
 * and memory. Parsing starts in handle, which sets up a SAX handler that builds one
 * RWUserDEObjectImpl per "rwdscon" child and appends it when that child closes. buildStateOis and
 * buildStateBody write the same objects back out in list order. Removal unlinks an element, strips
 * its attribute from the grid/graph templates reached by iterating the document instance, then
 * records a remove delta and tells the parent dataset.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserDEObject;
import com.ralrerix.web.objects.rw.RWUserDEObjects;
import com.ralrerix.web.objects.rw.RWVisitor;

import java.util.Comparator;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Help class that add/delete user defined Data Elements
 */
class RWUserDEObjectsImpl extends RWUserObjectsImpl implements
        RWUserDEObjects {

    /**
     * construct this
     * @param dataSet
     */
    RWUserDEObjectsImpl(RWDataSetImpl dataSet) {
        super(dataSet);
    }

    public RWUserDEObject get(int i) {
        return (RWUserDEObject) objects.get(i);
    }

    RWUserDEObjectImpl getImpl(int i) {
        return (RWUserDEObjectImpl) objects.get(i);
    }

    public RWUserDEObject get(String key) {
        return (RWUserDEObject) objects.get(key);
    }

    public Enumeration elements() {
        return objects.elements();
    }

    public RWUserDEObject remove(String id) throws WebObjectsException {

        // The steps run in a fixed order: unlink from the list, clean the templates (each visited
        // grid/graph queues its own deltas), then emit the element's remove delta and notify the
        // dataset under the same id.
        RWUserDEObjectImpl imp = (RWUserDEObjectImpl) objects.removeByKey(id);

        parent.getRwInstanceImpl().iterate(new RemoveDEObjectVisitor(imp), true);

        imp.generateRemoveDelta();
        parent.onRemoveUnit(id);

        return imp;
    }

    /**
     * Build The RWUserDEObjects groups from XML parsing
     */
    void handle(SAXSupport parser, String tag, Attributes attributes,
            WebObjectInfoImpl oiMap) {
        // The handler is only constructed here; the tag and attributes arguments are not read, and
        // the children are processed by UserAttributesHandler's callbacks.
        new UserAttributesHandler(parser, oiMap);
    }

    /**
     * Have RWUserDEObjectImpl object in the vector build their OIs
     */
    void buildStateOis(WebXMLBuilder ba, WebObjectInfoImpl oiMap) {
        if (this.size() > 0) {
            int top = this.size();
            for (int i = 0; i < top; i++)
                getImpl(i).buildStateOis(ba, oiMap);
        }
    }

    /**
     * Have RWUserDEObjectImpl objects in the vector build their XML state
     */
    void buildStateBody(WebXMLBuilder ba, WebObjectInfoImpl oiMap,
            int stateOptions) {
        // An empty collection writes nothing at all, not an empty "rwdscons" element.
        if (this.size() > 0) {
            ba.addChild("rwdscons");
            // "cn" carries the element count, so three data elements give cn="3" followed by three
            // child bodies.
            ba.addAttribute("cn", size());
            int top = this.size();
            for (int i = 0; i < top; i++)
                getImpl(i).buildStateBody(ba, oiMap, stateOptions);
            // Closes "rwdscons", which must wrap every child body written by the loop.
            ba.closeElement();
        }
    }

    /**
     * Visitor used by remove to drop the deleted element's attribute from each grid/graph template
     * it reaches.
     */
    private class RemoveDEObjectVisitor implements RWVisitor {

        private RWUserDEObjectImpl deObject;

        /**
         * construct this
         * @param deObject
         */
        RemoveDEObjectVisitor(RWUserDEObjectImpl deObject) {
            this.deObject = deObject;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onObject(com.ralrerix
         * .web.objects.rw.RWObject)
         */
        public void onObject(RWObject rwObject) {
            RWUnitDef rwUnit = rwObject.getDefinition();
            if (!(rwUnit instanceof RWGridGraphDefImpl)) {
                // only grid/graph templates can hold the data element
                return;
            }

            RWGridGraphDefImpl rwGrid = (RWGridGraphDefImpl) rwUnit;
            WebTemplateImpl rwGridTemplate = rwGrid.getViewInstanceImpl()
                    .getTemplateImpl();
            SimpleList attributes = rwGridTemplate.getTemplateAttributes();
            int attributesSize = attributes.size();

            // The match compares the template attribute's ID with the element's object info ID,
            // and the loop breaks after the first hit, so at most one entry is removed per
            // template.
            for (int i = 0; i < attributesSize; i++) {
                WebTemplateAttributeImpl attribute = (WebTemplateAttributeImpl) attributes
                        .item(i);
                if (attribute.getAttributeID().equals(
                        deObject.getOiImpl().getID())) {
                    attributes.remove(i);
                    break;
                }
            }

            // Runs for every grid/graph visited, even when none of its attributes matched.
            rwGrid.addDeltas(true);
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onEndSection(com.ralrerix
         * .web.objects.rw.RWSection)
         */
        public void onEndSection(RWSection rwSection) {
        }

        /*
         * (non-Javadoc)
         * @see
         * com.ralrerix.web.objects.rw.RWVisitor#onStartSection(com.ralrerix
         * .web.objects.rw.RWSection)
         */
        public void onStartSection(RWSection rwSection) {
        }

    }

    /**
     * Parses the collection's XML, keeping the element currently being read in deObject between
     * its start and end callbacks.
     */
    private class UserAttributesHandler extends WebAbstractHandler {
        private RWUserDEObjectImpl deObject;

        public UserAttributesHandler(SAXSupport parser,
                WebObjectInfoImpl oiMap) {
            super(parser, oiMap);
        }

        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attrib) throws SAXException {
            // Only elements at depth 1 are handled; deeper content is left to the element's own
            // handle call.
            if (depth == 1) {
                if ("rwdscon".equals(localName)) {
                    // The new element starts with a null object info; its handle fills it from the
                    // nested XML.
                    deObject = new RWUserDEObjectImpl(RWUserDEObjectsImpl.this.parent, null);
                    deObject.handle(parser, localName, attrib, _oiMap);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            if (depth == 1) {
                if ("rwdscon".equals(localName)) {
                    // Added on the end tag, so the element joins the list only after its nested
                    // content has been read.
                    RWUserDEObjectsImpl.this.objects.add(deObject);
                }
            }
        }

    }

    /**
     * Orders data elements by name ignoring case, with the ID, also ignoring case, as the
     * tie-break; "Sales" and "sales" are therefore ordered by their IDs.
     */
    private static class NameComparator implements Comparator {
        public int compare(Object first, Object second) {
            int res = ((RWUserDEObject) first).getName().compareToIgnoreCase(
                    ((RWUserDEObject) second).getName());
            if (res == 0)
                return ((RWUserDEObject) first).getID().compareToIgnoreCase(
                        ((RWUserDEObject) second).getID());
            return res;
        }
    }

}
