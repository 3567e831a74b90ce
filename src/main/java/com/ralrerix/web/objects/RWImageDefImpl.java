package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWImageDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * <p>
 * Description:The physical representation for image of Image Field.
 * </p>
 */
class RWImageDefImpl extends AbstractRWLinksDefImpl implements RWImageDef {

    private int urlType;

    private WebBlob embeddedImage;

    private static final String CLASSNAME = "com.ralrerix.web.objects.RWImageDefImpl"; //$NON-NLS-1$

    /**
     * Construct an image object.
     * 
     * @param name
     * @param definition
     */
    RWImageDefImpl(String name, RWDefinitionImpl definition) {
        super(102, name, definition);
    }// end: RWImageDefImpl(String name, RWDefinitionImpl definition)

    /**
     * Get the URL path of the image, or the id of the embedded image if the
     * image is embedded.
     * 
     * @return String
     */
    public String getPath() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger
                    .logp(Level.FINE, CLASSNAME, "getPath", "Property value", text); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // An embedded blob takes precedence, so the path is the blob's id instead of the stored
        // text.
        return (embeddedImage == null) ? text : embeddedImage.getID();
    }

    /**
     * Set the URL path of the image. and fire update event
     * 
     * @param path
     */
    public void setPath(String path) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger
                    .logp(Level.FINE, CLASSNAME, "setPath", "Property value", path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        internalSetText(path);
        // Type 4 switches to embedded, type 2 skips the edit delta, and every other type generates
        // one.
        if (urlType == 4) {
            setEmbedded(true);
        } else if (urlType != 2) {
            generateEditDelta();
        }
    }// end: setPath(String path)

    /**
     * Get the type of the image url
     * 
     * @return int the type
     */
    public int getURLType() {
        return urlType;
    }// end: getURLType()

    public void setURLType(int urlType) {
        this.urlType = urlType;
    }// end: setURLType(urlType)

    /**
     * Get the name of the image if it is embedded, otherwise the empty string
     * 
     * @return String the name
     */
    public String getImageName() {
        return (embeddedImage == null) ? "" : embeddedImage.getName(); //$NON-NLS-1$
    }// end: getImageName();

    /**
     * Get the actual default value.
     */
    Object getDisplayValue() {
        return getPath();
    }// end: getDisplayValue()

    void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl o, int colspan) {
        super.buildUnitTag(builder, o, colspan);
        builder.addAttribute("flv", getPath()); //$NON-NLS-1$
    }// end: buildUnitTag(builder, o, colspan)

    int getDssFieldType() {
        return 2;
    }// end: getDssFieldType()

    void addMissingData(RWDataImpl dataImpl, RWSectionImpl sectionImpl, int insertAt) {
        RWObjectImpl rwo = dataImpl.newObject(this, insertAt);
        rwo.setValue(getPath());
        sectionImpl.add(rwo);
    }// end: addMissingData(dataImpl, sectionImpl, insertAt)

    /**
     * Handler for a blob object embedded in an R/W Data set response.
     * 
     * @param parser
     * @param uri
     * @param attributes
     * @param parentOI
     * @throws SAXException
     */
    protected void handleBody(SAXSupport parser, String uri, Attributes attributes,
            WebObjectInfoImpl parentOI) throws SAXException {
        new ImageHandler(parser, parentOI);
    }// end: handleBody(parser, uri, attributes, parentOI)

    protected void handleTag(SAXSupport parser, String uri, Attributes attributes,
            WebObjectInfoImpl parentOI) throws SAXException {
        super.handleTag(parser, uri, attributes, parentOI);
        // The URL type is inferred from the text: no text means embedded (4), "dummy url" gives 0,
        // and anything else gives 1.
        if (text == null) // if text is missing, set to embedded
        {
            urlType = 4;
        } else if (text.equals("dummy url")) {
            urlType = 0;
        } else {
            urlType = 1;
        }
    } // end: handleTag(parser, uri, attributes, parentOI)

    class ImageHandler extends RWUnitDefImpl.UnitHandler {

        public ImageHandler(SAXSupport parser, WebObjectInfoImpl parentOI) {
            super(parser, parentOI);
        } // end: ImageHandler(parser, parentOI)

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws SAXException {
            // A bo element at depth 2 marks an embedded blob. It is handled before the base
            // handler processes the same element.
            if (depth == 2 && "bo".equals(localName)) { //$NON-NLS-1$
                // the object is an embedded blob
                embeddedImage = (WebBlob) getOi(attrs);
                setEmbedded(true);
            }
            super.doStartElement(uri, localName, qName, attrs);
        } // end: doStartElement(uri, localName, qName, attrs)

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
            super.doEndElement(uri, localName, qName);
        } // end: doEndElement(uri, localName, qName)

    } // end: class ImageHandler extends RWUnitDefImpl.UnitHandler

}
