/*
 * Project object that holds its default and unit drill maps, schema, alias and database roles.
 * Local edits to the drill map or alias mark the body dirty. buildXMLBody then writes them as a pj
 * element whose drmp and sch children carry rfd ids, and ProjectParsingHandler reads the same tags
 * back, resolving rfd values through the SAX parser. Database role changes go straight to the
 * config server, and the cached role list changes only when the object is populated.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

class WebProjectImpl extends WebObjectInfoImpl implements WebProject {
    /**
     * Written and parsed as a drmp element without is_unit_drillmap; unitDrillMap is the drmp that
     * carries that flag.
     */
    WebObjectInfo drillMap;
    WebObjectInfo unitDrillMap;
    WebObjectInfo schema;
    /**
     * Created lazily by getDBRoles and filled either by the parser or by role calls made on a
     * populated object.
     */
    SimpleList dbRoles;
    WebDBRole _primaryDBRole;
    private String alias;

    // 32 is the project object type
    WebProjectImpl(WebObjectsFactory factory) {
        super(factory, EnumDSSXMLObjectTypes.DssXmlTypeProject);
    }

    WebProjectImpl(WebObjectsFactory factory, String projectName) {
        super(factory, projectName, EnumDSSXMLObjectTypes.DssXmlTypeProject);
    }

    /**
     * getDefaultDrillMap is a WebSystemObject object representing the DrillMap
     * for this object.
     */
    public WebObjectInfo getDefaultDrillMap() {
        return drillMap;
    }

    public WebObjectInfo getSchema() {
        return schema;
    }

    public void setDefaultDrillMap(WebObjectInfo drillMap)
            throws WebObjectsException {
        // Only objects of drill-map type are accepted; the stored map is written on the next body
        // build.
        if (drillMap.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDrillMap) {
            this.drillMap = drillMap;
            this.setBodyDirty(true);
        } else
            throw new WebObjectsException("Cannot assign a non-drillMap type WebObjectInfo to this project's drillMap");
    }

    /**
     * Never returns null: the first call creates an empty list, which later calls reuse.
     */
    public SimpleList getDBRoles()
            throws WebObjectsException {
        if (dbRoles == null)
            dbRoles = new SimpleListImpl();
        return dbRoles;
    }

    public WebDBRole getPrimaryDBRole() {
        return _primaryDBRole;
    }

    public void setPrimaryDBRole(WebDBRole role)
            throws WebObjectsException {
        // Shares addDBRole(role, true) with addDBRole, so the default flag goes to the server and,
        // when populated, the local primary role changes as well.
        addDBRole(role, true);
    }

    public void addDBRole(WebDBRole role)
            throws WebObjectsException {
        addDBRole(role, false);
    }

    public void removeDBRole(WebDBRole role)
            throws WebObjectsException {
        IDSSXMLConfigServer configServer =
                DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
        try {
            // The server is told first, and the cached list is edited only after that call
            // succeeds, so a failed call leaves the list unchanged.
            configServer.RemoveDBRoleFromProject(
                    factory.getIServerSession().getSessionID(),
                    new String[]{role.getID()},
                    getDssIDInternally());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        if (isPopulated())
            getDBRoles().remove(role);
    }

    /**
     * Set the alias for this project.
     */
    public void setAlias(String alias)
            throws WebObjectsException {
        this.alias = alias;
        // The alias is written only by buildXMLBody, which getEmptyXMLBody calls while the body is
        // dirty.
        this.setBodyDirty(true);
    }

    void handleBody(SAXSupport parser, String uri, AttributesXt atts)
            throws org.xml.sax.SAXException {
        // The handler is created and not stored; it reads the pj body through the parser it is
        // given.
        new ProjectParsingHandler(parser);
    }

    void buildOis(WebXMLBuilder builder) {
        // Adds only the two drill maps after the inherited entries; the schema is referenced by
        // rfd in the body but is not added here.
        super.buildOis(builder);
        if (drillMap != null)
            ((WebObjectInfoImpl) drillMap).addOi(builder, false);
        if (unitDrillMap != null)
            ((WebObjectInfoImpl) unitDrillMap).addOi(builder, false);
    }

    void buildXMLBody(WebXMLBuilder builder) {
        super.buildXMLBody(builder);
        builder.addChild("pj");
        // A null alias writes no attribute. Database roles are never written, so parsing a built
        // body leaves the role list as it is.
        if (alias != null)
            builder.addAttribute("alias", alias);
        if (drillMap != null) {
            builder.addChild("drmp");
            builder.addAttribute("rfd", ((WebObjectInfoImpl) drillMap).idAttr);
            builder.addText(drillMap.getName());
            builder.closeElement();
        }
        if (unitDrillMap != null) {
            builder.addChild("drmp");
            builder.addAttribute("rfd", ((WebObjectInfoImpl) unitDrillMap).idAttr);
            // The parser checks this flag to route the map into unitDrillMap instead of drillMap.
            builder.addAttribute("is_unit_drillmap", 1);
            builder.addText(unitDrillMap.getName());
            builder.closeElement();
        }
        if (schema != null) {
            builder.addChild("sch");
            builder.addAttribute("rfd", ((WebObjectInfoImpl) schema).idAttr);
            builder.addText(schema.getName());
            builder.closeElement();
        }
        builder.closeElements("pj", true);
    }

    private void addToList(WebDBRole role)
            throws com.ralrerix.web.objects.WebObjectsException,
            java.lang.UnsupportedOperationException,
            java.lang.ClassCastException {
        // Checks containment first, so a role already in the list is not added twice.
        if (!getDBRoles().contains(role))
            getDBRoles().add(role);
    }

    private void addDBRole(WebDBRole role, boolean isDefault)
            throws WebObjectsException {
        // The cached list and primary role change only when the object is populated, and they
        // change before the server call is made.
        if (isPopulated()) {
            addToList(role);
            if (isDefault)
                _primaryDBRole = role;
        }
        IDSSXMLConfigServer configServer =
                DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
        try {
            // isDefault is forwarded as the last argument and is true only when the call comes
            // from setPrimaryDBRole.
            configServer.AddDBRoleToProject(factory.getIServerSession().getSessionID(),
                    new String[]{role.getID()},
                    getDssIDInternally(),
                    isDefault);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    String getEmptyXMLBody() {
        // A dirty body is rebuilt from the current fields, so pending alias or drill-map edits are
        // included; a clean body falls back to the inherited one.
        if (isBodyDirty()) {
            WebXMLBuilder builder = new WebXMLBuilder();
            buildXMLBody(builder);
            return builder.toString();
        }
        return super.getEmptyXMLBody();
    }

    private class ProjectParsingHandler extends AbstractHandler {
        ProjectParsingHandler(SAXSupport parser) {
            super(parser);
            this.parser = parser;
        }

        protected void doStartElement(String namespaceURI, String localName,
                                      String qName, AttributesXt attribs)
                throws java.lang.Exception {
            // drmp, sch and dbrs are handled at depth 1 and dbr role entries at depth 2; other
            // elements are ignored.
            if (depth == 1) {
                if ("drmp".equals(localName)) {
                    // A missing is_unit_drillmap attribute defaults to false, so a plain drmp
                    // element sets drillMap.
                    if (attribs.getBoolValue("is_unit_drillmap", false))
                        unitDrillMap = WebProjectImpl.this.getSAXParser().getDependent(attribs.getValue("rfd"));
                    else
                        drillMap = WebProjectImpl.this.getSAXParser().getDependent(attribs.getValue("rfd"));
                } else if ("sch".equals(localName))
                    schema = WebProjectImpl.this.getSAXParser().getDependent(attribs.getValue("rfd"));
                else if ("dbrs".equals(localName)) {
                    // Clearing at the start of dbrs means the size check below sees an empty list,
                    // so the first dbr becomes primary even if roles were cached before.
                    getDBRoles().clear();
                }
            } else if (depth == 2) {
                if ("dbr".equals(localName)) {
                    WebDBRoleImpl role = (WebDBRoleImpl) (WebProjectImpl.this.getSAXParser().getDependent(attribs.getValue("rfd")));
                    // the first role in the list is the primary one
                    if (getDBRoles().size() == 0)
                        _primaryDBRole = role;
                    // Example: a dbrs element holding roles A then B gives primary A and the list
                    // [A, B]; a repeated A is skipped here and does not change the primary.
                    addToList(role);
                }
            }
        }

        /**
         * Nothing is needed on close, because all state is set as elements open.
         */
        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws Exception {
        }
    }

}
