/*
 * Binds a WebSecurityRole object to an editable bean. New roles are saved into a fixed folder, and
 * existing ones are saved through the parent. State travels two ways: a flat form of name then ID,
 * and an XML "SRBean" element whose attributes the embedded SAX handler reads back. The XML
 * element may carry raw role state, which is restored directly, or the object is found again by ID
 * or name.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This binds a bean to a WebSecurityRole for use in the JSP tags.
 * 
 */
class SecurityRoleBeanImpl extends AbstractEditableObjectBean implements SecurityRoleBean {

  private static final String CLASS_NAME = "com.ralrerix.web.beans.SecurityRoleBeanImpl"; //$NON-NLS-1$

  public SecurityRoleBeanImpl() {
    super();
    init();
  }

  SecurityRoleBeanImpl(boolean isNew) {
    super(isNew);
    init();
  }

  /**
   * Both constructors call this after super, so object type 44 replaces whatever the parent set;
   * fetches and newObject rely on it.
   */
  private void init() {
    this._objectType = 44;
  }

  protected WebEventHandler newDefaultEventHandler() {
    return new SecurityRoleEventHandler();
  }

  /**
   * @return the type of this bean
   */
  public int getType() {
    return 2097152;
  }

  /**
   * Reinitialize the bean with some new data.
   */
  protected void doCollectData() throws WebBeanException {
    // Refreshes the bean's data, then sets XML status 3.
    update();
    setXMLStatus(3);

  }

  public void save() throws WebBeanException {
    // A new role is saved with its own name and description into the folder fetched by
    // SECURITY_ROLES_FOLDER_ID as type 8, with false as the last argument. Lookup failures are
    // wrapped in WebBeanException.
    if (isNew()) {
      try {
        WebFolder destFolder = (WebFolder) getObjectSource().getObject(
            SECURITY_ROLES_FOLDER_ID, 
            8);
        super.saveAs(
            _objectInfo.getName(),
            _objectInfo.getDescription(),
            destFolder.getID(),
            false);
      }
      catch (WebObjectsException e) {
        throw new WebBeanException(e);
      }
    }
    else {
      super.save();
    }
  }

  public WebPrivilegeCategories getPrivilegeCategories() throws WebBeanException {
    try {
      // Fetched fresh from the user services source on every call, for whatever getSecurityRole
      // currently returns.
      return getWebObjectsFactory().getObjectSource().getUserServicesSource().getPrivilegeCategories(getSecurityRole());
    }
    catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
  }

  protected void doFlatState(FlatStateSerializer f, int action, FlatStateTokenizer t) {
    // A tokenizer means state is being read back, and reads must follow the write order: name
    // first, then ID. Each non-empty value marks the bean stale. A name alone sets change-by 1;
    // when an ID is also present the later call sets 2.
    boolean isResponding = (t != null);

    if (isResponding) {
      _objectName = t.nextStr();
      if (StringUtils.isNotEmpty(_objectName)) {
        setChangeBy(1);
        setStale(true);
      }

      _objectID = t.nextStr();
      if (StringUtils.isNotEmpty(_objectID)) {
        setChangeBy(2);
        setStale(true);
      }
    }
    else {
      f.addStr(_objectName);
      f.addStr(_objectID);
    }
  }

  /**
   * Attribute names here must match those EmbeddedStateHandler reads. Failures while reading ID or
   * name are ignored and just leave those attributes out.
   */
  protected void saveXMLState(XMLStateSerializer ser, int action) {
    ser.addChild("SRBean");
    try {
      if (getObjectID() != null) {
        ser.addAttribute("did", _objectID);
      }
      if (getObjectName() != null) {
        ser.addAttribute("objName", _objectName);
      }
    }
    catch (Exception ex) {
      // don't care
    }

    ser.addAttribute("isNew", (isNew() ? "1" : "0"));
    ser.addAttribute("isStale", (isStale() ? "1" : "0"));
    ser.addAttribute("hasCollectedData", (_hasCollectedData ? "1" : "0"));
    ser.addAttribute("beanName", getName());

    // Raw role state is embedded only for actions 1 or 2 and only when the role is dirty or new;
    // otherwise restore must reload it by ID or name.
    if (action == 1 || action == 2) {
      if (_objectInfo != null && (_objectInfo.isDirty() || _objectInfo.isNew())) {
        ser.addRawXML(((WebSecurityRole) _objectInfo).saveState(action));
      }
    }
    ser.closeElement();

  }

  protected AbstractHandler getStateHandler() {
    return new StateHandler();
  }

  /**
   * Returns null when the object info cannot be loaded, after logging a warning, so callers must
   * handle null.
   */
  public WebSecurityRole getSecurityRole() {
    WebSecurityRole securityRole = null;
    try {
      securityRole = (WebSecurityRole) getObjectInfo();
    }
    catch (WebBeanException e) {

      Log.logger.logp(Level.WARNING, CLASS_NAME, "getSecurityRole", e.getMessage());
    }
    return securityRole;
  }

  public Document getDocument() throws WebBeanException {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, "getDocument"); //$NON-NLS-1$
    }
    Document doc = null;
    try {
      // Called for its side effect of loading _objectInfo. The result is null when no object or no
      // XML exists; parse errors become WebBeanException.
      getObjectInfo();
      if (_objectInfo != null) {
        try {
          String xml = _objectInfo.getXML();
          if (xml != null) {
            doc = DOMSupport.newInstance().parse(xml);
          }
        }
        catch (XMLSupportException ex) {
          throw new WebBeanException(ex);
        }

      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "getDocument", doc); //$NON-NLS-1$
      }

    }
    return doc;
  }

  /**
   * Watches only depth 1 and hands an "SRBean" element to a new EmbeddedStateHandler built on the
   * same parser.
   */
  private class StateHandler extends AbstractHandler {
    StateHandler() {
      super();
    }

    protected void doStartElement(String uiri, String elemName, String fqName, AttributesXt att) {

      if (depth == 1) {
        if ("SRBean".equals(elemName)) { //$NON-NLS-1$
          new EmbeddedStateHandler(parser, uiri, elemName, fqName, att);
        }
      }
    }

    protected void doEndElement(String uiri, String elemName, String fqName) throws SAXException {
    }

  }

  private class EmbeddedStateHandler extends AbstractHandler {

    /**
     * Set when the role came from nested state or a lookup, so the end handler does not populate
     * it again.
     */
    boolean objRestored = false;

    private static final String CLASSNAME = "com.ralrerix.web.beans.SecurityRoleBeanImpl$EmbeddedStateHandler"; //$NON-NLS-1$

    EmbeddedStateHandler(SAXSupport parser, String uri, String name, String tagName, Attributes attrib) {
      super(parser);

      // Resetting first keeps earlier bean state from mixing with restored values. Missing flag
      // attributes read as false, since only "1" counts.
      SecurityRoleBeanImpl.this.reset();
      objRestored = false;

      _objectID = attrib.getValue("did"); //$NON-NLS-1$
      _objectName = attrib.getValue("objName"); //$NON-NLS-1$
      _objectType = 44;

      SecurityRoleBeanImpl.this.setName(attrib.getValue("beanName")); //$NON-NLS-1$
      _hasCollectedData = "1".equals(attrib.getValue("hasCollectedData")); //$NON-NLS-1$ //$NON-NLS-2$
      _isNew = "1".equals(attrib.getValue("isNew")); //$NON-NLS-1$ //$NON-NLS-2$
      SecurityRoleBeanImpl.this.setStale("1".equals(attrib.getValue("isStale"))); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void doStartElement(String uri, String elemName, String fqName, Attributes attrib) throws Exception {
      if (depth == 1) {

        if ("state".equals(elemName)) { //$NON-NLS-1$
          try {
            // A nested "state" element fetches the role by ID and type, then restores it from the
            // XML. On failure it only logs, leaving objRestored false.
            _objectInfo = getWebObjectsFactory().getObjectSource().getObject(_objectID, _objectType);
            ((WebSecurityRole) _objectInfo).restoreState(parser, uri, elemName, fqName, attrib);
            objRestored = true;
          }
          catch (WebObjectsException ex) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement", "EXCEPTION", ex);
          }
        }
      }
    }

    protected void doEndElement(String uiri, String elemName, String fqName) throws SAXException {

      if (depth == 0) {
        if ("SRBean".equals(elemName)) { //$NON-NLS-1$
          try {
            // Fallback for a non-new bean that had collected data but got no nested state: look
            // the role up by ID, else search by name.
            if (_objectInfo == null && _hasCollectedData && !_isNew) {
              if (_objectID != null) {
                _objectInfo = findObject(_objectID, _objectType);
                objRestored = true;
              }
              else if (_objectName != null) {
                _objectInfo = searchObject(_objectName, _objectType);
                objRestored = true;
              }
            }
            if (_objectInfo != null) {
              // Only an object that was neither restored nor looked up here is populated, and only
              // for a non-new bean with collected data.
              if (_hasCollectedData && !objRestored && !_isNew) {
                _objectInfo.populate();
              }

            }

          }
          catch (WebObjectsException ex) {
            // Lookup failures abort parsing as a SAXException.
            throw new SAXException(ex);
          }
        }
      }
    }
  }

  protected WebObjectInfo newObject(int objectType) {
    WebObjectInfo wbi = super.newObject(objectType);
    // Only type 44 objects get a default name, taken from the message library in the session's
    // display locale.
    if (objectType == 44) {
      wbi.setName(ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(), -2147481021));
    }

    return wbi;
  }

}
