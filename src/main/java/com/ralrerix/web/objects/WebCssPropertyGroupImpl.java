package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * This class extends the WebPropertyGroupImpl class. It is used for WebPropertyGroups obtained from
 * css's to fill in property names missing from the css from the default property group.
 */
class WebCssPropertyGroupImpl extends WebPropertyGroupImpl {

    /**
     * Constructs a new WebCssPropertyGroupImpl object.
     * 
     * @param factory A reference to WebObjectsFactory
     * @param objectInfo The objectInfo for this WebPropertyGroup
     */
    WebCssPropertyGroupImpl(WebObjectsFactory factory, WebObjectInfo objectInfo) {
        super(factory, objectInfo);
    }

    // javadoc in superclass
    void handlePropertySets(SAXSupport saxSpt) {
        // The default format definition supplies the names that the converted css leaves out.
        handlePropertySets(saxSpt,
                           WebFormatFactory
                               .getFormatDefinition(factory.getIServerSession())
                               .getPropertySetsImpl());
    }

    /**
     * This method is used to override the default handler which is handling the propertySets with
     * the handler which can default any name or id that is missing from the css
     */
    void handlePropertySets(SAXSupport saxSpt, WebPropertyGroupImpl defaultPG) {
        // The handler is not stored. Merging runs from its doEndElement once parsing closes at
        // depth 0.
        new CssPropSetHandler(saxSpt, defaultPG);
    }

    /**
     * This method merges default names into the css.
     * 
     * @param defaultPG
     */
    void mergeDefaults(WebPropertyGroup defaultPG) {
        // Without a default group, names stay as parsed.
        if (defaultPG == null) {
            return;
        }
        for (int i = 0; i < size(); i++) {
            String name;
            WebPropertySetImpl psImpl = (WebPropertySetImpl) get(i);
            WebPropertySet defaultPS = null;

            // look for default set
            String id = psImpl.getID();
            String setName = psImpl.getName();
            // Lookup by ID takes precedence over name. A set with neither keeps its missing name.
            if (!StringUtils.isEmpty(id)) {
                defaultPS = defaultPG.findItemByID(id);
            } else if (!StringUtils.isEmpty(setName)) {
                defaultPS = defaultPG.findItemByName(setName);
            }

            if (defaultPS != null) { // found it merge the names
                // merge the name
                String psName = psImpl.getName();
                // An existing set name is kept. Only a missing one is filled in and then added to
                // the name map.
                if (psName == null || psName.length() == 0) {
                    psImpl.setName(defaultPS.getName());
                    addToNameMap(psImpl);
                }

                // look for default properties
                for (int j = 0; j < psImpl.size(); j++) {
                    WebPropertyImpl propImpl = (WebPropertyImpl) psImpl.get(j);

                    // look for defaults property
                    name = propImpl.getName();
                    // Properties are matched only by ID, and only when their name is missing.
                    // Named properties keep their name even if the default differs.
                    if (name == null || name.length() == 0) {
                        WebProperty defaultProp = defaultPS.findItemByID(propImpl.getID());
                        if (defaultProp != null) {
                            propImpl.setName(defaultProp.getName());
                            // Added to the set's name map once the name is filled in.
                            psImpl.addToNameMap(propImpl);
                        }
                    }
                }
            }
        }
    }

    // class for defaulting of css's.
    // The converted css file can be missing name and id on a property.
    // This class will go to the default file to get the name.
    protected class CssPropSetHandler extends PropSetHandler {
        WebPropertyGroup defaultPG;

        CssPropSetHandler(SAXSupport saxSpt, WebPropertyGroup defaultPG) {
            super(saxSpt);
            this.defaultPG = defaultPG;
        }

        protected void doEndElement(String String0, String String1, String String2)
                throws SAXException {

            // Parent handling runs first so the sets are complete before merging.
            super.doEndElement(String0, String1, String2);
            // if we have default properties get the names
            if (depth == 0) {
                mergeDefaults(defaultPG);
            }
        }
    } // end CssPropSetHandler
}
