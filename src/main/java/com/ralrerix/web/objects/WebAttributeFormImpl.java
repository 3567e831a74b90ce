/*
 * Holds the properties of one attribute form, read from SAX callbacks for an "fdt" element and
 * written back out as XML. populate() clears the fields, delegates to the superclass and then sets
 * isCached; after that, the first getter or setter that tests isCached calls unCache(), which runs
 * the superclass's unCache and clears the flag. The same fdt content is produced three ways: addOi
 * for object-info XML, generateDisplayXMLBody through a WebXMLBuilder, and
 * generateDisplayXMLFragment as a DOM element. The data type is kept as a string that is parsed as
 * an integer and mapped by mapBFTToDT to a display data type code.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebAttributeFormImpl extends WebObjectInfoImpl implements WebAttributeForm {
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebAttributeFormImpl";
    private String useDescription;
    private String useName;
    private String dataType;
    /**
     * True right after a successful populate; accessors that test it call unCache, which resets it
     * to false, so the unCache call happens at most once per populate.
     */
    private boolean isCached;
    private boolean isID;
    /**
     * Read from the "bfi" attribute and written back unchanged; it is never parsed.
     */
    private String baseFormIndex;
    /**
     * Stored inverted relative to canBeUsedInReportLimits: true here means the form may not be
     * used in report limits.
     */
    private boolean notForLimits;
    private boolean isExternalKeyForm;
    private boolean isSearch;
    private int baseFormId;
    private int geoRole;
    private int timeRole;
    private String baseFormFormula;
    private boolean isIndexed;

    /**
     * Passes the fixed type code 21 to the superclass, then clears the form fields with reset.
     */
    WebAttributeFormImpl(WebObjectsFactory factory) {
        super(factory, 21);
        reset();
    }

    WebAttributeFormImpl(WebObjectsFactory factory, String name) {
        super(factory, name, 21);
        reset();
    }

    /**
     * Strings are reset to "" rather than null, so the length checks in addOi and the display
     * generators treat a fresh form as having no content; isSearch is not touched here and keeps
     * its value across populate.
     */
    private void reset() {
        useDescription = "";

        useName = "";

        isCached = false;

        dataType = "";

        isID = false;

        baseFormIndex = "";

        notForLimits = false;

        isExternalKeyForm = false;

        baseFormId = 0;

        geoRole = 0;

        timeRole = 0;

        baseFormFormula = "";

        isIndexed = false;
    }

    /**
     * Writes isID directly without testing isCached; copyOi relies on this to carry the flag
     * across.
     */
    void setIsID(boolean isID) {
        this.isID = isID;
    }

    @Override
    public boolean isIDForm() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "isIDForm", "ENTRY");
        }

        // The finally block logs the returned value only when FINE logging is enabled, after the
        // return value has been computed.
        try {
            if (isCached) {
                unCache();
            }
            return isID;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "isIDForm", "RETURN",
                                String.valueOf(isID));
        }
    }

    @Override
    public String getUseDescription() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "getUseDescription",
                            "ENTRY");
        }

        try {
            if (isCached) {
                unCache();
            }
            return useDescription;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "getUseDescription",
                                "RETURN", useDescription);
        }
    }

    void setUseDescription(String useDescription) {
        if (isCached) {
            unCache();
        }
        this.useDescription = useDescription;
    }

    @Override
    public String getUseName() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "getUseName", "ENTRY");
        }

        try {
            if (isCached) {
                unCache();
            }
            return useName;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "getUseName",
                                "RETURN", useName);
        }
    }

    /**
     * Prefers the use name when it is non-empty; for example useName "Region" gives "Region",
     * while useName "" falls back to the superclass's display name.
     */
    @Override
    public String getDisplayName() {
        return StringUtils.isNotEmpty(getUseName()) ? getUseName() : super.getDisplayName();
    }

    void setUseName(String useName) {
        if (isCached) {
            unCache();
        }
        this.useName = useName;
    }

    @Override
    public void populate(String id) throws WebObjectsException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.objects.WebAttributeFormImpl", "populate",
                        new Object[] { id });

            // Cleared first so no value from an earlier load survives if the new data lacks an
            // attribute.
            reset();

            super.populate(id);

            // Reached only if super.populate returns normally; on WebObjectsException the error is
            // logged and rethrown and isCached keeps its previous value.
            isCached = true;
        } catch (WebObjectsException e) {
            Log.logger.throwing("com.ralrerix.web.objects.WebAttributeFormImpl", "populate", e);
            throw e;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.objects.WebAttributeFormImpl", "populate");
        }
    }

    @Override
    public void populate() throws WebObjectsException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.objects.WebAttributeFormImpl", "populate");

            reset();

            super.populate();

            isCached = true;
        } catch (WebObjectsException e) {
            Log.logger.throwing("com.ralrerix.web.objects.WebAttributeFormImpl", "populate", e);
            throw e;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.objects.WebAttributeFormImpl", "populate");
        }
    }

    @Override
    void unCache() {
        // Superclass state is dropped before the flag is cleared, matching the order accessors
        // expect.
        super.unCache();
        isCached = false;
    }

    @Override
    protected void handleOiBody(SAXSupport aux, String namespace, Attributes attr) throws SAXException {
        // Only the "fdt" namespace is handled; SAX returns null for an absent attribute, so
        // useDescription, dataType and baseFormIndex can become null, which the later null checks
        // allow for.
        if ("fdt".equals(namespace)) {
            useDescription = attr.getValue("ud");

            dataType = attr.getValue("dt");

            // Only the exact string "1" sets the flag; an absent attribute or any other value
            // gives false.
            isID = "1".equals(attr.getValue("id_form"));

            baseFormIndex = attr.getValue("bfi");

            notForLimits = SAXSupport.getBoolAttribute(attr, "nfl", false);

            isExternalKeyForm = "1".equals(attr.getValue("ekf"));
        }
    }

    @Override
    protected void handleOiEnd(SAXSupport aux, String namespace, String text) {
        // The use name comes from the element's text content, not from an attribute.
        if ("fdt".equals(namespace))
            useName = text;
    }

    @Override
    void addOi(WebXMLBuilder builder, String ns, boolean include, boolean stayOpen) {
        // The superclass is always asked to keep its element open so the fdt child nests inside
        // it; the caller's stayOpen is honoured at the end.
        super.addOi(builder, ns, include, true);

        // The fdt element is written only if the description, data type or use name is non-empty
        // or notForLimits is set; isID or isExternalKeyForm alone does not cause it to be written.
        if ((useDescription != null && useDescription.length() > 0) || (dataType != null && dataType.length() > 0)
                || (useName != null && useName.length() > 0)
                || notForLimits) {
            builder.addChild("fdt");
            builder.addAttribute("ud", useDescription);
            builder.addAttribute("dt", dataType);
            // Always written as "1" or "0", which handleOiBody reads back with its exact "1"
            // comparison.
            builder.addAttribute("id_form", isID ? "1" : "0");

            builder.addAttribute("bfi", baseFormIndex);
            builder.addBoolAttribute("nfl", notForLimits);
            builder.addBoolAttribute("ekf", isExternalKeyForm);

            if (useName != null && useName.length() > 0) {
                builder.addText(useName);
            }
            builder.closeElement();
        }

        // Closes the outer object element only when the caller did not ask to keep it open.
        if (!stayOpen) {
            builder.closeElement();
        }
    }

    /**
     * Expects a numeric string if getBaseAttributeFormType will be called, since that method
     * parses it with Integer.parseInt.
     */
    @Override
    public void setDataType(String dataType) {
        if (isCached) {
            unCache();
        }
        this.dataType = dataType;
    }

    /**
     * disp_n is chosen as use name, else use description, else the superclass name; for example
     * useName "" and useDescription "Long name" gives disp_n "Long name". nfl and ekf are always
     * written here as boolean attributes.
     */
    @Override
    void generateDisplayXMLBody(WebXMLBuilder builder) throws WebObjectsException {
        if (isCached) {
            unCache();
        }
        builder.addChild("fdt");
        boolean dnSet = false;

        if (useName != null && useName.length() > 0) {
            builder.addAttribute("un", useName);
            builder.addAttribute("disp_n", useName);
            dnSet = true;
        }
        if (useDescription != null && useDescription.length() > 0) {
            builder.addAttribute("ud", useDescription);
            if (!dnSet) {
                builder.addAttribute("disp_n", useDescription);
                dnSet = true;
            }
        }

        if (!dnSet) {
            builder.addAttribute("disp_n", super.getName());
        }

        // dt and its mapped ddt are written together or not at all; for example dt "2" also writes
        // ddt "5".
        if (dataType != null && dataType.length() > 0) {
            builder.addAttribute("dt", dataType);

            builder.addAttribute("ddt", mapDTToDDT(dataType));
        }
        builder.addBoolAttribute("nfl", notForLimits);
        builder.addBoolAttribute("ekf", isExternalKeyForm);
        builder.closeElement();
    }

    /**
     * Builds the same fdt content as generateDisplayXMLBody but as a DOM child of the superclass's
     * element, except that nfl and ekf appear only when true, as "1".
     */
    @Override
    Element generateDisplayXMLFragment(Node parent) throws WebObjectsException {
        if (isCached) {
            unCache();
        }
        Element child = super.generateDisplayXMLFragment(parent);

        Element fdt = parent.getOwnerDocument().createElement("fdt");
        child.appendChild(fdt);
        boolean dnSet = false;

        if (useName != null && useName.length() > 0) {
            fdt.setAttribute("un", useName);
            fdt.setAttribute("disp_n", useName);
            dnSet = true;
        }
        if (useDescription != null && useDescription.length() > 0) {
            fdt.setAttribute("ud", useDescription);
            if (!dnSet) {
                fdt.setAttribute("disp_n", useDescription);
                dnSet = true;
            }
        }

        if (!dnSet) {
            fdt.setAttribute("disp_n", super.getName());
        }

        if (dataType != null && dataType.length() > 0) {
            fdt.setAttribute("dt", dataType);

            fdt.setAttribute("ddt", mapDTToDDT(dataType));
        }

        if (notForLimits) {
            fdt.setAttribute("nfl", "1");
        }

        if (isExternalKeyForm) {
            fdt.setAttribute("ekf", "1");
        }

        return child;
    }

    /**
     * Parses the type and maps it; a non-numeric string such as "abc" falls through to "8", the
     * same result as an unlisted numeric code.
     */
    private String mapDTToDDT(String type) {
        try {
            return String.valueOf(mapBFTToDT(Integer.parseInt(type)));
        } catch (NumberFormatException e) {
        }
        return String.valueOf(8);
    }

    /**
     * Codes 1, 2, 3, 8, 9 and 11 map to 16, 5, 8, 14, 15 and 30; every other code, including
     * negatives, returns 8.
     */
    static int mapBFTToDT(int iType) {
        switch (iType) {
        case 1:
            return 16;

        case 2:
            return 5;

        case 3:
            return 8;

        case 8:
            return 14;

        case 9:
            return 15;

        case 11:
            return 30;
        }

        return 8;
    }

    @Override
    public int getBaseAttributeFormType() {
        int iProperty = -1;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl",
                            "getBaseAttributeFormType", "ENTRY");
        }

        try {
            if (isCached) {
                unCache();
            }
            // Null or empty data type returns -1; otherwise Integer.parseInt is used, which throws
            // NumberFormatException for a non-numeric value.
            if (dataType == null || dataType.length() == 0) {
                iProperty = -1;
            } else {
                iProperty = Integer.parseInt(dataType);
            }

            return iProperty;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl",
                                "getBaseAttributeFormType", "RETURN", String.valueOf(iProperty));
        }
    }

    @Override
    public int getBaseAttributeFormDataType() {
        int iProperty = -1;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl",
                            "getBaseAttributeFormDataType", "ENTRY");
        }

        try {
            if (isCached) {
                unCache();
            }
            if (dataType == null || dataType.length() == 0) {
                iProperty = -1;
            } else {
                // Goes through mapDTToDDT, so unlike getBaseAttributeFormType a non-numeric type
                // yields 8 instead of throwing; for example "9" gives 15.
                iProperty = Integer.parseInt(mapDTToDDT(dataType));
            }

            return iProperty;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl",
                                "getBaseAttributeFormDataType", "Property value", String.valueOf(iProperty));
            }
        }
    }

    @Override
    public boolean hasBaseAttributeForm() {
        boolean isValid = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl", "hasBaseAttributeForm",
                            "ENTRY");
        }
        try {
            if (isCached) {
                unCache();
            }
            // Any non-empty data type counts, whether or not it is numeric.
            if (dataType == null || dataType.length() == 0) {
                isValid = false;
            } else {
                isValid = true;
            }
            return isValid;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.WebAttributeFormImpl",
                                "hasBaseAttributeForm", "Property value", String.valueOf(isValid));
        }
    }

    String getBaseFormIndex() {
        return baseFormIndex;
    }

    @Override
    public boolean canBeUsedInReportLimits() {
        return !notForLimits;
    }

    /**
     * Defaults to 0 after reset and changes only through setBaseAttributeFormID; no XML attribute
     * sets it.
     */
    @Override
    public int getBaseAttributeFormID() {
        return baseFormId;
    }

    void setBaseAttributeFormID(int baseFormId) {
        if (isCached) {
            unCache();
        }
        this.baseFormId = baseFormId;
    }

    /**
     * Like the other role setters, drops cached superclass state before storing; the role is not
     * read from or written to XML.
     */
    void setGeoRole(int geoRole) {
        if (isCached) {
            unCache();
        }
        this.geoRole = geoRole;
    }

    @Override
    public int getGeoRole() {
        return geoRole;
    }

    void setTimeRole(int timeRole) {
        if (isCached) {
            unCache();
        }
        this.timeRole = timeRole;
    }

    @Override
    public int getTimeRole() {
        return timeRole;
    }

    /**
     * Unlike most setters this one does not test isCached; the value is emitted as nfl by addOi
     * and both display generators.
     */
    void setNotForLimits(boolean notForLimits) {
        this.notForLimits = notForLimits;
    }

    boolean getNotForLimits() {
        return notForLimits;
    }

    boolean isExternalKeyForm() {
        return isExternalKeyForm;
    }

    void setExternalKeyForm(boolean isExternalKeyForm) {
        this.isExternalKeyForm = isExternalKeyForm;
    }

    /**
     * Of this class's own fields only isID is copied, and only when the source is also a
     * WebAttributeFormImpl; other form fields keep their current values.
     */
    @Override
    void copyOi(WebObjectInfoImpl other) {
        super.copyOi(other);
        if (other instanceof WebAttributeFormImpl)
            setIsID(((WebAttributeFormImpl) other).isID);
    }

    /**
     * Set only through setIsSearch; neither reset nor the XML handlers change it.
     */
    @Override
    public boolean isSearchForm() {
        return isSearch;
    }

    void setIsSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Reset to "" by populate and changed only by setBaseFormFormula.
     */
    @Override
    public String getBaseFormFormula() {
        return baseFormFormula;
    }

    void setBaseFormFormula(String baseFormFormula) {
        this.baseFormFormula = baseFormFormula;
    }

    @Override
    public boolean isIndexed() {
        // Not reset by reset's callers beyond the initial false, and never read from or written to
        // XML here.
        return isIndexed;
    }

    void setIsIndexed(boolean isIndexed) {
        this.isIndexed = isIndexed;
    }
}
