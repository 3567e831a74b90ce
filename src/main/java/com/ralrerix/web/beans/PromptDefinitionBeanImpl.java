package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Implements the PromptDefinitionBean interface.
 */
class PromptDefinitionBeanImpl extends AbstractEditableObjectBean
    implements PromptDefinitionBean {

  /** Class name used for log messages */
  private static final String CLASSNAME = "com.ralrerix.web.beans.PromptDefinitionBeanImpl";

  /** Reference to the PromptBean object used for storing default answer information */
  private PromptBeanImpl defaultAnswerPromptBean = null;

  /** Reference to the PromptBean object used for storing available list information */
  private PromptBeanImpl availListPromptBean = null;

  /** Static variables for building the chain of child beans */
  private static final String DEFAULT_PROMPTS_BEAN_NAME = "dpsb";
  private static final String DEFAULT_PROMPT_BEAN_NAME = "dpb";
  private static final String AVAILABLE_PROMPTS_BEAN_NAME = "apsb";
  private static final String AVAILABLE_PROMPT_BEAN_NAME = "apb";

  /** Type of prompt */
  private int promptType = 0;

  /** Data type of underlying attribute element if Prompt type is a Constant prompt */
  private int cstDataType = EnumDSSXMLDataType.DssXmlDataTypeReal;

  /** Expression type of the Prompt if type is an Expression prompt */
  private int expressionType = -1;

  /**
   * Sets the object type, the default data and expression types and the internal flags.
   */
  PromptDefinitionBeanImpl() {
    super();

    _objectType = EnumDSSXMLObjectTypes.DssXmlTypePrompt;
    this.cstDataType = EnumDSSXMLDataType.DssXmlDataTypeReal;
    this.expressionType = EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual;
    this.defaultAnswerPromptBean = null;
    this.availListPromptBean = null;

    // This sets bit 0x20 in the inherited flags. XML status 3 is also what doCollectData sets
    // after each data collection.
    _flags |= EnumDSSXMLObjectFlags.DssXmlObjectProperties;
    setXMLStatus(3);
  }

  /** Throws UnsupportedOperationException. We cannot change the objectType of a prompt. */
  public void setObjectType(int i) {
    throw new UnsupportedOperationException(
        "Cannot change type of object tied to PromptDefinitionBean.");
  }

  /** @see PromptDefinitionBean#getDocument() */
  public Document getDocument() throws WebBeanException {
    final String METHODNAME = "getDocument";

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASSNAME, METHODNAME);

    Document doc = null;
    try {
      getObjectInfo();
      // A missing object or missing XML gives null rather than an exception.
      if (_objectInfo == null) return null;

      String xml = _objectInfo.getXML();
      if (xml == null) return null;

      doc = DOMSupport.newInstance().parse(xml);
    } catch (XMLSupportException e) {
      throw new WebBeanException(e);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASSNAME, METHODNAME, doc);
    }
    return doc;

  }

  /** @see PromptDefinitionBean#setConstantPromptDataType(int) */
  public void setConstantPromptDataType(int dataType) {
    final String METHODNAME = "setConstantPromptDataType";

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY", String.valueOf(dataType));

    try {
      // The setter forwards to the live object only when it exists and is a constant prompt.
      // Otherwise the value is kept locally and used when the object is first created.
      if (promptType == EnumWebPromptType.WebPromptTypeConstant && _objectInfo != null) {
        WebConstantPrompt cPrompt = (WebConstantPrompt) _objectInfo;
        cPrompt.setDataType(dataType);
      } else
        cstDataType = dataType;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
          "RETURN");
    }
  }

  /** @see PromptDefinitionBean#getConstantPromptDataType() */
  public int getConstantPromptDataType() {
    final String METHODNAME = "getConstantPromptDataType";

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
        "ENTRY");

    int returnVal = 0;

    try {
      // This mirrors the setter: the live object's value wins over the local field.
      if (_objectInfo != null && promptType == EnumWebPromptType.WebPromptTypeConstant) {
        WebConstantPrompt cPrompt = (WebConstantPrompt) _objectInfo;
        returnVal = cPrompt.getDataType();
      } else
        returnVal = cstDataType;

      return returnVal;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
          "RETURN", String.valueOf(returnVal));
    }
  }

  /** @see PromptDefinitionBean#setExpressionPromptExpressionType(int) */
  public void setExpressionPromptExpressionType(int newExpressionType) {
    final String METHODNAME = "setExpressionPromptExpressionType";

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "ENTRY",
          String.valueOf(newExpressionType));

    try {
      // The setter forwards to the live object only when it exists and is an expression prompt.
      // Otherwise the value is kept locally for later object creation.
      if (promptType == EnumWebPromptType.WebPromptTypeExpression && _objectInfo != null) {
        WebExpressionPrompt ePrompt = (WebExpressionPrompt) _objectInfo;
        ePrompt.setExpressionType(newExpressionType);
      } else
        expressionType = newExpressionType;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
          "RETURN");
    }
  }

  /** @see PromptDefinitionBean#getExpressionPromptExpressionType() */
  public int getExpressionPromptExpressionType() {
    final String METHODNAME = "getExpressionPromptExpressionType";

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
        "ENTRY");

    int returnVal = 0;

    try {
      // This mirrors the setter: the live object's value wins over the local field.
      if (_objectInfo != null && promptType == EnumWebPromptType.WebPromptTypeExpression) {
        WebExpressionPrompt ePrompt = (WebExpressionPrompt) _objectInfo;
        returnVal = ePrompt.getExpressionType();
      } else
        returnVal = expressionType;

      return returnVal;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
          "RETURN", String.valueOf(returnVal));
    }
  }

  /** Checks if stale and if so refreshes the prompt information */
  protected void doCollectData() throws WebBeanException {
    // The error info is cleared before a refresh, so errors from an earlier stale state do not
    // survive it.
    if (isStale()) {
      setErrorInfo(null);
      updateInfo();
    }
    setXMLStatus(3);
  }

  /** This method updates the internal prompt info from the object. */
  protected void updateInfo() throws WebBeanException {
    update();
    getObjectInfo();
  }

  /**
   * Updates the prompt type and the new-object flag from the object info if any exists
   */
  protected void update() throws WebBeanException {
    super.update();

    if (_objectInfo != null) {
      // Only the prompt type and new flag are refreshed here. cstDataType and expressionType are
      // read through the object while it exists.
      promptType = ((WebPrompt) _objectInfo).getPromptType();
      _isNew = _objectInfo.isNew();
    }
  }

  protected void doFlatState(FlatStateSerializer fss, int howMuchState, FlatStateTokenizer tokens) {
    // AN OPTIONAL METHOD
  }

  protected void saveXMLState(XMLStateSerializer xss, int howMuchState) {
    // Level 0 is refused outright. Any value other than 1 or 2 is rejected by the next check.
    if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO) {
      UnsupportedOperationException usope = new UnsupportedOperationException(
          "Expression Bean does not support this method for howMuchState = " + howMuchState);
      Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", usope);
      throw usope;
    }

    if (howMuchState != EnumWebPersistableState.TYPICAL_STATE_INFO && howMuchState != EnumWebPersistableState.MAXIMAL_STATE_INFO) {
      IllegalArgumentException iae = new IllegalArgumentException(
          "Input parameter for howMuchState should be a value in " + "EnumWebPersistableState.");
      Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", iae);
      throw iae;
    }

    // The bean element is opened here and closed, together with every element opened after it, by
    // closeElements at the end of this method.
    xss.addChild("bean").addAttribute("bt", "pdb");

    xss.addChild("pdb");
    xss.addAttribute("hms", howMuchState);
    xss.addAttribute("folderId", getFolderIdImpl());

    // Now save prompt's own "defining" information
    xss.addChild("promptType");
    xss.addText(String.valueOf(promptType));
    xss.closeElement();

    if (_objectInfo != null) {
      // Save the embedded prompt definition
      xss.addChild("prompt_state");

      // The prompt is always saved at level 2, whatever howMuchState was asked for, so the full
      // definition is kept. The result is inserted as raw XML and captured again on restore.
      xss.addRawXML(((WebPrompt) _objectInfo).saveState(EnumWebPersistableState.MAXIMAL_STATE_INFO));

      xss.closeElement();
    } else {
      //cstDataType, expressionType are used only before the prompt objectInfo is created.
      xss.addChild("constant_datatype");
      xss.addText(String.valueOf(cstDataType));
      xss.closeElement();

      xss.addChild("expressionType");
      xss.addText(String.valueOf(expressionType));
      xss.closeElement();
    }

    // default answer prompt bean
    if (defaultAnswerPromptBean != null) {
      xss.addChild("default_ans_bean");
      defaultAnswerPromptBean.saveState(xss, howMuchState);
      xss.closeElement();
    }
    // available list prompt bean
    if (availListPromptBean != null) {
      xss.addChild("avail_list_bean");
      availListPromptBean.saveState(xss, howMuchState);
      xss.closeElement();
    }

    // This must stay the last call so that pdb and bean are both closed after the child bean
    // blocks.
    xss.closeElements("bean", true);
  }

  /**
   * @return the subhandler prepared and ready to receive incoming tags for parsing of a persisted
   *         PDB
   */
  protected AbstractHandler getStateHandler() {
    return new StateHandler();
  }

  /** Supports setting information from the persisted state. */
  private class StateHandler extends AbstractHandler {

    PromptObjectStateHandler posh = null;

    StateHandler() {
    }

    /**
     * Handles the element opening for the PDB block: reads the folder ID, starts capturing the
     * embedded prompt state and restores the child prompt beans.
     * 
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if
     *          Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing
     *          is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not
     *          available.
     * @param attr The attributes attached to the element. If there are no attributes, it shall be
     *          an empty Attributes object.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
     */
    protected void doStartElement(String uri, String localName, String qName, AttributesXt attr)
        throws SAXException {

      try {
        // Depths follow the layout written by saveXMLState: bean is depth 1, pdb is depth 2, and
        // its direct children are depth 3. Deeper tags are ignored here.
        if (depth == 2 && "pdb".equals(localName)) {
          setFolderId(attr.getValue("folderId"));
        } else if (depth == 3) {
          if ("prompt_state".equals(localName)) {
            // Everything inside prompt_state goes to the string dumper pushed here, so this
            // handler sees none of the nested prompt tags. The captured text is read back in
            // doEndElement when prompt_state closes.
            posh = new PromptObjectStateHandler();
            parser.pushContentHandler(posh);
          } else if ("default_ans_bean".equals(localName)) {
            // The child prompt bean is built from the current promptType. promptType is written
            // before the child blocks in saveXMLState, so its end tag has already been parsed when
            // these start tags arrive.
            defaultAnswerPromptBean = createNewPromptBean(true);
            // The child bean takes over the same parser and reads its own saved subtree.
            defaultAnswerPromptBean.restoreState(parser, null, null, null, null);
          } else if ("avail_list_bean".equals(localName)) {
            availListPromptBean = createNewPromptBean(false);
            availListPromptBean.restoreState(parser, null, null, null, null);
          }
        }
        return;
      } catch (WebBeanException e) {
        throw new SAXException(e);
      }
    }

    /**
     * Handles the element closing for the PDB block: reads the prompt type, data type, expression
     * type and rebuilds the prompt object from its captured state.
     * 
     * @param uri The Namespace URI, or the empty string if the element has no Namespace URI or if
     *          Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if Namespace processing
     *          is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if qualified names are not
     *          available.
     * @throws SAXException Any SAX exception, possibly wrapping another exception.
     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
     */
    protected void doEndElement(String uri, String localName, String qName) throws SAXException {
      if (depth == 3) {
        if ("promptType".equals(localName)) {
          // A missing or non-numeric text value throws NumberFormatException, which is not wrapped
          // in a SAXException.
          promptType = Integer.parseInt(getText());
        } else if ("constant_datatype".equals(localName)) {
          cstDataType = Integer.parseInt(getText());
        } else if ("expressionType".equals(localName)) {
          expressionType = Integer.parseInt(getText());
        } else if ("prompt_state".equals(localName)) {
          String redefState = posh.getString();

          try {
            // The embedded prompt is rebuilt only when prompt_state closes, from the XML text
            // captured since it opened. The object name, ID and new flag are then taken from the
            // rebuilt prompt. If the source returns null, those fields keep their earlier values.
            _objectInfo = getObjectSource().getObjectFromState(redefState);
            if (_objectInfo != null) {
              _objectName = _objectInfo.getName();
              _objectID = _objectInfo.getID();
              _isNew = _objectInfo.isNew();
            }

          } catch (WebObjectsException e) {
            throw new SAXException(e);
          }
        }
      }
    }

  }

  /**
   * This class extends the SAXXML string dumper to provide the stateHandler with a way to access
   * the String representation of a persisted prompt state.
   */
  private static class PromptObjectStateHandler extends SAXXMLStringDumper {
    // Empty constructor. This is just a place to add custom logic on top of the SAXXMLStringDumper.
    PromptObjectStateHandler() throws SAXException {
    }
  }

  /** Gets the type of this bean. */
  public int getType() {
    // A fixed bean type code, distinct per bean class.
    return EnumWebTransformableType.WEB_BEAN_PROMPT_DEFINITION;
  }

  /** @see PromptDefinitionBean#getPromptType() */
  public int getPromptType() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "getPromptType",
        "Property value", String.valueOf(promptType));
    return promptType;
  }

  /** @see PromptDefinitionBean#setPromptType(int) */
  public void setPromptType(int promptType) {
    //change view means change object
    if (this.promptType != promptType) {
      // A different prompt type needs a different kind of object, so the bean is re-initialised as
      // new. Setting the same type again leaves the current object untouched.
      this.promptType = promptType;
      this.defaultAnswerPromptBean = null;
      this.availListPromptBean = null;

      super.InitAsNew();
    }
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, "setPromptType",
        "Property value", String.valueOf(this.promptType));
  }

  /**
   * Returns the object info of this bean as a WebPrompt.
   */
  public WebPrompt getWebPrompt() throws WebBeanException {
    final String METHODNAME = "getWebPrompt";
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
        "ENTRY");
    WebPrompt returnVal = null;
    try {
      WebObjectInfo webObject = getObjectInfo();
      returnVal = (WebPrompt) webObject;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME,
          "RETURN", returnVal);
    }
    return returnVal;
  }

  /** Implements the method to create a new WebObjectInfo */
  protected WebObjectInfo newObject(int objectType) {

    WebObjectSource wos = getObjectSource();
    // The shared object source is locked so that the local settings applied to it and the creation
    // that follows are not interleaved with other users of the same source.
    synchronized (wos) {

      applyLocalSettings(wos);
      WebObjectInfo newObject = wos.getNewObject(objectType, getPromptSubType());
      // An expression prompt takes its expression type from the local field, since no object
      // existed to hold it before this point.
      if (promptType == EnumWebPromptType.WebPromptTypeExpression) {
        ((WebExpressionPrompt) newObject).setExpressionType(expressionType);
      }
      return newObject;
    }
  }

  /**
   * subroutine to get the subtype of the prompt
   */
  private int getPromptSubType() {
    // The subtype follows from promptType and, for constant prompts, from cstDataType. Unknown
    // combinations give -1. For example, promptType 1 with data type 8 gives 2563, and promptType
    // 3 gives 2568.
    int subType = -1;
    switch (promptType) {
      case EnumWebPromptType.WebPromptTypeConstant: {
        // constant prompt: subtype depends on the data type
        switch (cstDataType) {
          case EnumDSSXMLDataType.DssXmlDataTypeInteger:
          case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
          case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
          case EnumDSSXMLDataType.DssXmlDataTypeLong: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptLong;
            break;
          }
          case EnumDSSXMLDataType.DssXmlDataTypeReal:
          case EnumDSSXMLDataType.DssXmlDataTypeDouble:
          case EnumDSSXMLDataType.DssXmlDataTypeFloat: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptDouble;
            break;
          }
          case EnumDSSXMLDataType.DssXmlDataTypeChar: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptString;
            break;
          }
          case EnumDSSXMLDataType.DssXmlDataTypeDate: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptDate;
            break;
          }
          case EnumDSSXMLDataType.DssXmlDataTypeBool: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptBoolean;
            break;
          }
          case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal: {
            subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptBigDecimal;
            break;
          }
          default: {
            subType = -1;
            break;
          }
        }
        break;
      }
      case EnumWebPromptType.WebPromptTypeElements: {
        subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptElements;
        break;
      }
      case EnumWebPromptType.WebPromptTypeExpression: {
        subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptExpression;
        break;
      }
      case EnumWebPromptType.WebPromptTypeObjects: {
        subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects;
        break;
      }
      case EnumWebPromptType.WebPromptTypeDimty: {
        subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptDimty;
        break;
      }
      default: {
        subType = -1;
        break;
      }
    }
    return subType;
  }

  /** Implements the method to create a new DSSObject */
  protected WebObjectInfo createNewObject() {

    WebObjectSource wos = getObjectSource();
    synchronized (wos) {

      applyLocalSettings(wos);
      // This uses the fixed object type 10, the value set in the constructor, rather than a
      // parameter.
      WebObjectInfo newObject = wos.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, getPromptSubType());
      if (promptType == EnumWebPromptType.WebPromptTypeExpression) {
        ((WebExpressionPrompt) newObject).setExpressionType(expressionType);
      }
      return newObject;
    }

  }

  /** Implements the method to get necessary info from the object */
  protected void getMinimumObjectInfo() throws IllegalArgumentException, WebBeanException {
    try {
      if (_objectInfo == null) {
        // An ID takes priority over a name. A name search is tried only when no ID is set.
        if (_objectID != null)
          _objectInfo =
              getObjectSource().getObject(_objectID, _objectType, getPromptSubType(), false);
        else {
          if (_objectName != null) {
            searchObject(_objectName, _objectType);
          }
        }
      }
    } catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
  }

  /**
   * @see PromptDefinitionBean#getDefaultAnswerPromptBean()
   */
  public PromptBean getDefaultAnswerPromptBean() throws WebBeanException {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME,
        "getDefaultAnswerPromptBean", "ENTRY");
    if (defaultAnswerPromptBean == null) {
      defaultAnswerPromptBean = createNewPromptBean(true);
    } // new Default-Answer PromptBean

    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME,
        "getDefaultAnswerPromptBean", "RETURN", defaultAnswerPromptBean);
    return defaultAnswerPromptBean;
  }

  /**
   * @see PromptDefinitionBean#getAvailableListPromptBean()
   */
  public PromptBean getAvailableListPromptBean() throws WebBeanException {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME,
        "getAvailableListPromptBean", "ENTRY");

    if (availListPromptBean == null) {
      availListPromptBean = createNewPromptBean(false);
    } // new Available-list PromptBean
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASSNAME,
        "getAvailableListPromptBean", "RETURN", availListPromptBean);

    return availListPromptBean;
  }

  /**
   * PromptsBeanImpl object is always queued with only one child -- the single PromptBean appropiate
   * for its type. based on if it is a defaultAnswer or availList prompt bean
   * 
   * @param foDefaultAnswer If true, creates the default answer prompt bean. Otherwise, creates the
   *          available list prompt bean.
   * @return PromptBean with answers appropiate for the PromptDefinitionBean. PromptBean can be null
   *         if the prompt type has no such bean.
   * @throws WebBeanException
   */
  private PromptBeanImpl createNewPromptBean(boolean foDefaultAnswer) throws WebBeanException {

    // Always create a promptsBean to wrap the promptBean
    PromptsBeanImpl promptsBean = new PromptsBeanImpl();
    PromptBeanImpl promptBean = null;
    // Only prompt types 2 and 4 have a default answer bean, and only type 2 has an available list
    // bean. For any other type this returns null, and the getters keep returning null until a bean
    // is created.
    if (foDefaultAnswer == true) {
      switch (getPromptType()) {
        case EnumWebPromptType.WebPromptTypeElements:
          promptBean =
              new DefaultAnswerElementsPromptBeanImpl(getWebPrompt(), new PromptsSourceImpl(EnumPromptsSourceTypes.PromptsSourceTypeMetadata),
                  promptsBean);
          break;
        case EnumWebPromptType.WebPromptTypeObjects:
          promptBean =
              new DefaultAnswerObjectsPromptBeanImpl(getWebPrompt(), new PromptsSourceImpl(EnumPromptsSourceTypes.PromptsSourceTypeMetadata),
                  promptsBean);
          break;
      }
      if (promptBean != null) {
        promptsBean.setName(DEFAULT_PROMPTS_BEAN_NAME);
        promptBean.setName(DEFAULT_PROMPT_BEAN_NAME);
        // This links the chain this bean -> PromptsBean -> PromptBean under fixed names. The names
        // keep the default answer and available list chains apart.
        addChild(DEFAULT_PROMPTS_BEAN_NAME, promptsBean);
        promptsBean.addChild(DEFAULT_PROMPT_BEAN_NAME, promptBean);
        promptsBean.addPromptBeanChild(promptBean);
        promptsBean.setSessionInfo(getSessionInfo());
        promptBean.setSessionInfo(getSessionInfo());
      }
    } else {
      if (getPromptType() == EnumWebPromptType.WebPromptTypeElements) {
        promptBean =
            new AvailableElementsPromptBeanImpl(getWebPrompt(), new PromptsSourceImpl(EnumPromptsSourceTypes.PromptsSourceTypeMetadata),
                promptsBean);
        promptsBean.setName(AVAILABLE_PROMPTS_BEAN_NAME);
        promptBean.setName(AVAILABLE_PROMPT_BEAN_NAME);
        addChild(AVAILABLE_PROMPTS_BEAN_NAME, promptsBean);
        promptsBean.addChild(AVAILABLE_PROMPT_BEAN_NAME, promptBean);
        promptsBean.addPromptBeanChild(promptBean);
        promptsBean.setSessionInfo(getSessionInfo());
        promptBean.setSessionInfo(getSessionInfo());
      }
    }
    if (promptBean != null) {
      // Pass this bean's context and output format on to the wrapping PromptsBean
      if (getBeanContext() != null)
        promptsBean.setBeanContext(getBeanContext());
      promptsBean.setOutputFormat(getOutputFormat());
    }

    return promptBean;
  }

  /** @see PromptDefinitionBean#setObjectInfo(WebObjectInfo) */
  public void setObjectInfo(WebObjectInfo objectInfo) {
    // see if it is a prompt object
    if (objectInfo instanceof WebPrompt == false) {
      throw new IllegalArgumentException("Wrong object type " + objectInfo.getType()
          + ". Must be prompt.");
    }

    super.setObjectInfo(objectInfo);

    // The local type fields are refreshed from the new object so they match it if the object is
    // later dropped or serialized without it.
    promptType = ((WebPrompt) objectInfo).getPromptType();
    if (promptType == EnumWebPromptType.WebPromptTypeConstant) {
      cstDataType = ((WebConstantPrompt) objectInfo).getDataType();
    } else if (promptType == EnumWebPromptType.WebPromptTypeExpression) {
      expressionType = ((WebExpressionPrompt) objectInfo).getExpressionType();
    }

    // since we successfully got an object through this method assume the bean handled the request
    setHandledRequest(true);
  }

  /**
   * @see AbstractWebBean#newDefaultEventHandler()
   */
  protected WebEventHandler newDefaultEventHandler() {
    return new PromptDefinitionEventHandlerImpl();
  }

  /**
   * Returns the default persistence level.
   * 
   * @see EnumWebPersistableState
   * @see PromptDefinitionBean#getDefaultStateLevel()
   */
  public int getDefaultStateLevel() {
    // Level 1 is one of the two levels saveXMLState accepts.
    return EnumWebPersistableState.TYPICAL_STATE_INFO;
  }

}
