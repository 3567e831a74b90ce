/*
 * Describes a single server object: project id, object id, type and subtype, name, abbreviation,
 * path, parent folder, parent server URL, description and an available-view-media value. All of it
 * is read from the attributes of one element and written back as an oi Block under the same
 * attribute names. There are no child elements and no handler is pushed, and getCopy duplicates
 * every field.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class ObjectInfoImpl {
    private String _projectID;
    private String _dssid;
    /**
     * -1 marks the type and subtype as unset, both for new instances and when the t or st
     * attribute is missing.
     */
    private int _type = -1;
    private int _subType = -1;
    private String _name;
    private String _abbreviation;
    private String _path;
    private String _parentFolderID;
    private String _parentServerUrl;
    private String _description;
    /**
     * Starts at 0 for constructed instances, but loadFromXML uses 134217727 when the avm attribute
     * is absent, so an unloaded object and one loaded without avm hold different values.
     */
    private int _availableViewMedia;

    ObjectInfoImpl() {
    }

    ObjectInfoImpl(int type) {
        _type = type;
    }

    /**
     * Copies field by field; the reference fields are all strings, which are immutable, so sharing
     * them with the source is enough.
     */
    private ObjectInfoImpl(ObjectInfoImpl objoInfoImpl) {
        _projectID = objoInfoImpl._projectID;
        _dssid = objoInfoImpl._dssid;
        _type = objoInfoImpl._type;
        _subType = objoInfoImpl._subType;
        _name = objoInfoImpl._name;
        _abbreviation = objoInfoImpl._abbreviation;
        _path = objoInfoImpl._path;
        _parentFolderID = objoInfoImpl._parentFolderID;
        _parentServerUrl = objoInfoImpl._parentServerUrl;
        _description = objoInfoImpl._description;
        _availableViewMedia = objoInfoImpl._availableViewMedia;
    }

    ObjectInfoImpl getCopy() {
        return new ObjectInfoImpl(this);
    }

    /**
     * Only reads attributes and pushes no handler, so child elements stay with whichever handler
     * is active. Each call overwrites every field.
     */
    void loadFromXML(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        _projectID = attrs.getValue("pid");
        _dssid = attrs.getValue("did");
        _type = attrs.getIntValue("t", -1);
        _subType = attrs.getIntValue("st", -1);
        _name = attrs.getValue("n");
        _abbreviation = attrs.getValue("ab");
        _path = attrs.getValue("pt");
        _parentFolderID = attrs.getValue("fid");
        _parentServerUrl = attrs.getValue("psu");
        _description = attrs.getValue("dsc");
        _availableViewMedia = attrs.getIntValue("avm", 134217727);
    }

    Block getBlockRepresentation(BlockGenerationContext bgc) {
        Block objectInfoBlock = bgc.getBlockFactory().newBlock();

        objectInfoBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation(
            "elementName").setValue("oi");

        objectInfoBlock.setOrCreateProperty("pid", "String", _projectID);
        objectInfoBlock.setOrCreateProperty("did", "String", _dssid);
        // Every field is written, including unset ones, so a block from a new instance still
        // carries t and st as -1.
        objectInfoBlock.setOrCreateProperty("t", "Integer", _type);
        objectInfoBlock.setOrCreateProperty("st", "Integer", _subType);
        objectInfoBlock.setOrCreateProperty("n", "String", _name);
        objectInfoBlock.setOrCreateProperty("ab", "String", _abbreviation);
        objectInfoBlock.setOrCreateProperty("pt", "String", _path);
        objectInfoBlock.setOrCreateProperty("fid", "String", _parentFolderID);
        objectInfoBlock.setOrCreateProperty("psu", "String", _parentServerUrl);
        objectInfoBlock.setOrCreateProperty("dsc", "String", _description);
        objectInfoBlock.setOrCreateProperty("avm", "Integer",
            _availableViewMedia);

        return objectInfoBlock;
    }
}
