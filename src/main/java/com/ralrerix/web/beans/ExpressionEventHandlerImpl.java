/*
 * Turns browser events from the expression editor into edits on an ExpressionBean's WebExpression
 * tree. processRequest stores the request keys and event and checks required arguments. For
 * report-writer view filter and threshold beans it resets the report-writer instance's result
 * filter mode, except on an apply edit, and then handleEvent dispatches by event ID, falling back
 * to the superclass when no case matches. The handlers read event arguments, many of them packed
 * strings split on "~", "|" or U+001F, and build or reshape operator, shortcut, form shortcut,
 * elements and constant nodes under the bean's active operator node; they switch the bean's edit
 * mode and end with acceptChange, undoChange or resetChanges. setWebComponent must run before any
 * request so that _eb is set, _event is valid only inside processRequest, needApplyChanges links
 * handleAddObjectShortcut to handleApplyEdit, and the resolved locale is cached for localized
 * prompt texts.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.ValidationHelper;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebMRPFunction;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.Scrollable;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormShortcutNode;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptInstances;
import com.ralrerix.web.objects.WebPromptableNode;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebValueNode;
import com.ralrerix.web.objects.rw.EnumRWResultFilterModes;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLAttributeLockType;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Event handler bound to one ExpressionBean. In this class every handle method returns true when
 * it handled the event, or throws. The protected ones, and handleEvent itself, may be overridden
 * by subclasses to change a handler or add event IDs.
 */
class ExpressionEventHandlerImpl extends SysEventHandler implements EnumExpressionBeanEvents {
  /**
   * Event decoded from the current request in processRequest; every argument getter below reads
   * from it, so they may only be called while a request is being processed.
   */
  protected WebEvent _event;
  /**
   * Request keys of the current request, kept from processRequest and passed on to the superclass
   * when no handler here matches.
   */
  protected RequestKeys _keys;
  /**
   * The bean being edited, set by setWebComponent; processRequest throws a WebException when an
   * event arrives while it is still null.
   */
  protected ExpressionBean _eb;
  /**
   * Sentinel for "no value given" used for the function, function type and form data type while
   * parsing arguments; a parsed argument that happens to equal it is treated as absent and
   * replaced by a default.
   */
  protected static final int NONE = -19302;
  /**
   * Marker placed between an element ID and its name, built as "~" + "1048576" + "~"; it is looked
   * for only when allowSpecialCharactersInElementID is true, so that IDs containing "~" can be
   * split at the marker instead of at every "~".
   */
  private static final String DELIMITED_ELEM_TYPE = "~" + String.valueOf(1048576) + "~";
  /**
   * Read once by init from the FilterValidation bundle; stays false when the bundle or its key
   * cannot be read.
   */
  private boolean allowSpecialCharactersInElementID = false;
  
  /**
   * Filled and cached by getLocale on its first call.
   */
  private Locale locale;
  /**
   * Set by handleAddObjectShortcut when a non-filter object is added; handleApplyEdit then applies
   * changes on the parent report directly. Nothing in this class sets it back to false, so it
   * holds for the rest of this handler's life.
   */
  private boolean needApplyChanges;
  
  /**
   * Class name passed to every log call of this handler.
   */
  private static final String CLASSNAME = "com.ralrerix.web.beans.ExpressionEventHandlerImpl";
  
  private static final String ALL_GRIDS_SEARCH_ID = "87F09D2EBB9B462CAC4581ABCAD97BBD";
  private static final String ALL_FILTERS_SEARCH_ID = "57048C9611D437E2C000039187BD3A4F";
  private static final String ALL_OBJECTS_SEARCH_ID = "37814F33EFD645AF83292590A4DBBC92";

  /**
   * Marks this as an expression handler and reads the element-ID option once per instance.
   */
  ExpressionEventHandlerImpl() {
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_EXPRESSION);
    init();
  }

  /**
   * Looks up the bundle under "resources.FilterValidation" and then under "FilterValidation". Any
   * exception, including the MissingResourceException ResourceBundle.getString throws for an
   * absent key, is logged at WARNING and leaves the flag false.
   */
  private void init() {
    try {
      ResourceBundle intlBundle = null;
      try {
        // A failure here is swallowed so that the second bundle name can still be tried.
        intlBundle = ResourceBundleCache.getBundle("resources.FilterValidation");
      } catch (Exception e) {}
      if (intlBundle == null) intlBundle = ResourceBundleCache.getBundle("FilterValidation");
      if (intlBundle != null) {
        String option = intlBundle.getString("allowSpecialCharactersInElementIds");
        // Boolean.valueOf yields true only for "true" in any letter case; any other text, such as
        // "yes" or "1", gives false.
        if (option != null) allowSpecialCharactersInElementID = Boolean.valueOf(option).booleanValue();
      }
    } catch (Exception e) {
      Log.logger.logp(Level.WARNING, CLASSNAME,
                      "init", "EXCEPTION", e); 
    } 
  }

  /**
   * Also keeps the component as the ExpressionBean that every handler edits; a component of
   * another type fails the cast with ClassCastException.
   */
  public void setWebComponent(WebComponent wc) {
    super.setWebComponent(wc);
    // The cast matches the type returned by getSupportedWebComponentType.
    _eb = (ExpressionBean) wc;
  }

  /**
   * Entry point for one request: returns false when the keys carry no event for this handler, true
   * when a handler consumed the event, or the superclass result otherwise. WebObjectsException and
   * WebBeanException from the handlers are rewrapped so callers only see WebException.
   */
  public boolean processRequest(RequestKeys keys) throws WebException {
    boolean retval = false;

    try {
      if (Log.logger.isLoggable(Level.FINE))
      			Log.logger.entering(CLASSNAME, "processRequest",
      											new Object[] {keys});
      // A null keys object is a caller error; it is logged at SEVERE before the exception is
      // thrown.
      if (keys == null) {
        WebException we = new WebException("Null RequestKeys object.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"processRequest", "EXCEPTION", we);
        throw we;
      }

      // Both fields are overwritten on each request; every handler reads its arguments through
      // _event.
      _keys = keys;
      _event = getWebEvent(_keys);

      // With no event for this handler the method returns false without touching the bean.
      if (_event != null) {

        /* Throw an exception if the needed arguments are not specified */
        ((GenericWebEvent) _event).validateRequiredArguments();

        int eventID = _event.getID();

        if (_eb != null) {
					// Only report-writer view filter beans and threshold beans get an instance
					// here; for a threshold bean it is searched from the root bean by findRWBean
					// and stays null when none is found.
					RWInstance metricQualInstance = null;
					if( _eb instanceof RWViewFilterExpressionBeanImpl ) {
						RWBean rwBean = ((RWViewFilterExpressionBeanImpl)_eb).getRWBean();
						metricQualInstance = rwBean.getRWInstance();
					} else if ( _eb instanceof ThresholdExpressionBean ) {
						RWBean rwBean = findRWBean();
						if( rwBean != null )
							metricQualInstance = rwBean.getRWInstance();
					}
					
					// The previous calculated form is not in effect anymore when anything changes 
					// in edit mode except when applying the edit
					if( metricQualInstance != null && 
							(_event.getID() != EXPRESSION_EVENT_APPLY_EDIT) )
						metricQualInstance.setResultFilterMode(EnumRWResultFilterModes.RW_RESULT_FILTER_DEF_PROPS);
					
          // In this class handleEvent returns false only for event IDs it has no case for, since
          // each handler returns true or throws; those events are offered to
          // SysEventHandler.processRequest.
          retval = handleEvent(eventID);
          if (!retval) {
            retval = super.processRequest(keys);
          }
        }
        else {
          // An event that reaches this handler without a bean attached is rejected with a logged
          // WebException.
          WebException we = new WebException("Null ExpressionBean this event handler attached");
              				Log.logger.logp(Level.SEVERE, CLASSNAME,
              												"processRequest", "EXCEPTION", we);        
          throw we; 
        }
      }
    }
    catch (WebObjectsException woe) {
      // Rewrapped so the method's throws clause stays WebException only.
      throw new WebException(woe);
    }
    catch (WebBeanException wbe) {
      throw new WebException(wbe);
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "processRequest",
          Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Maps each expression event ID to its handler; the default case returns false so that
   * processRequest can delegate to the superclass.
   */
  protected boolean handleEvent(int eventID) throws WebException, WebObjectsException, WebBeanException {
    boolean retval = false;

    switch (eventID) {
      case EXPRESSION_EVENT_CHANGE_MODE_SELECT_UNIT:
        retval = handleSelectUnit();
        break;
      case EXPRESSION_EVENT_EDIT_SUBEXPRESSION:
        retval = handleEditSubexpression();
        break;
      case EXPRESSION_EVENT_CREATE_SUBEXPRESSION:
        retval = handleCreateSubexpression();
        break;
      case EXPRESSION_EVENT_TOGGLE_AQ_FORM_ELEMS_MODE:
        retval = handleToggleAQFormElemsMode();
        break;
      case EXPRESSION_EVENT_ADD_ELEMS_TO_AQ:
        retval = handleAddElemsToAQ();
        break;
      case EXPRESSION_EVENT_REMOVE_ELEMS_FROM_AQ:
        retval = handleRemoveElemsFromAQ();
        break;
      case EXPRESSION_EVENT_CLEAR_ALL:
        retval = handleClearAll();
        break;
      case EXPRESSION_EVENT_TOGGLE_QUAL_EXPR_MODE:
        retval = handleToggleQualExprMode();
        break;
      case EXPRESSION_EVENT_START_SEARCH:
        retval = handleStartSearch();
        break;
      case EXPRESSION_EVENT_TOGGLE_OPERATOR:
        retval = handleToggleOperator();
        break;
      case EXPRESSION_EVENT_SHIFT_UP:
        retval = handleShiftUp();
        break;
      case EXPRESSION_EVENT_SHIFT_DOWN:
        retval = handleShiftDown();
        break;
      case EXPRESSION_EVENT_SHIFT_LEFT:
        retval = handleShiftLeft();
        break;
      case EXPRESSION_EVENT_SHIFT_RIGHT:
        retval = handleShiftRight();
        break;
      case EXPRESSION_EVENT_CANCEL:
        retval = handleCancel();
        break;
      case EXPRESSION_EVENT_ACCEPT_ATTR_FORM_QUAL:
        retval = handleAcceptAttrFormQual();
        break;
      case EXPRESSION_EVENT_ACCEPT_ATTR_ELEMS_QUAL:
        retval = handleAcceptAttrElemsQual();
        break;
      case EXPRESSION_EVENT_ACCEPT_ATTR_FORM_EXPR:
        retval = handleAcceptAttrFormExpr();
        break;
      case EXPRESSION_EVENT_ACCEPT_METRIC_QUAL:
        retval = handleAcceptMetricQual();
        break;
      case EXPRESSION_EVENT_ACCEPT_METRIC_EXPR:
        retval = handleAcceptMetricExpr();
        break;
      case EXPRESSION_EVENT_DELETE_SUBEXPRESSION:
        retval = handleDeleteSubexpression();
        break;
      case EXPRESSION_EVENT_ADD_FILTER_SHORTCUT:
        retval = handleAddFilterShortcut();
        break;
      case EXPRESSION_EVENT_APPLY_EDIT:
        retval = handleApplyEdit();
        break;
      case EXPRESSION_EVENT_CANCEL_ALL_EDITS:
        retval = handleCancelAllEdits();
        break;
      case EXPRESSION_EVENT_ACCEPT_BRANCH_QUAL:
        retval = handleAcceptBranchQual();
        break;
      case EXPRESSION_EVENT_INCR_FETCH_NEXT:
        retval = handleIncrFetchNext();
        break;
      case EXPRESSION_EVENT_INCR_FETCH_PREV:
        retval = handleIncrFetchPrev();
        break;
      case EXPRESSION_EVENT_INCR_FETCH_FIRST:
        retval = handleIncrFetchFirst();
        break;
      case EXPRESSION_EVENT_INCR_FETCH_GOTO_PAGE:
        retval = handleIncrFetchGotoPage();
        break;
      case EXPRESSION_EVENT_ADD_OBJECT_SHORTCUT:
        retval = handleAddObjectShortcut();
        break;
      case EXPRESSION_EVENT_ADD_PROMPT_SHORTCUT:
        retval = handleAddPromptShortcut();
        break;
      case EXPRESSION_EVENT_CREATE_PROMPT_FROM_OBJECT:
        retval = handleCreatePromptFromObject();
        break;
      case EXPRESSION_EVENT_ADD_ATTRIBUTE_ELEMENT_QUALIFICATION:
        retval = handleAddAttributeElementQualification();
        break;
      case EXPRESSION_EVENT_REMOVE_PROMPT:
        retval = handleRemovePrompt();
        break;
      case EXPRESSION_EVENT_ACCEPT_MENODE_QUAL:
        retval = handleAcceptMeNodeQual();
        break;
      case EXPRESSION_EVENT_ADD_UNIT_TO_RHS:
        retval = handleAddUnitToRHS();
        break;
      default:
        retval = false;
        break;
    }
    return retval;
  }
  
  /**
   * Adds an IN-list qualification on the attribute named by the object ID argument, filled from
   * the full element list argument. When the expression root already holds such a qualification
   * for the same attribute, the listed elements are merged into it instead of creating a second
   * one. Throws WebException when the attribute ID is null or empty; WebObjectsException from the
   * lookup is rewrapped.
   */
  private boolean handleAddAttributeElementQualification() 
  	throws WebException {

    String attrID = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
    int objType = EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
    String objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME); 
    // IN is the only function this handler builds with.
    int funcID = EnumDSSXMLFunction.DssXmlFunctionIn;

    // error condition
    if(attrID == null || attrID.length() == 0) {
      // attribute ID is missing
      WebException we = new WebException("Attribute ID not passed.");
  		Log.logger.logp(Level.SEVERE, CLASSNAME,
  										"handleAddAttributeElementQualification",
                                                                        "EXCEPTION", we);
      throw we; 
    }
    
    // Packed list in the U+001F-separated format parsed by splitUnitsString; null or empty adds
    // nothing.
    String elemsList = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST);	

		try {
			
			// create the attribute
			WebObjectInfo attrInit	= _eb.getSessionInfo().getFactory().getObjectSource().getObject(attrID, objType);
			attrInit.setDisplayName(objName);
			
			WebElementsObjectNode elemsNode = null;
			WebExpression currentExpression = _eb.getExpression();
			
			// flag that will be set to true if need to reset the IN list with the chosen 
			// elements from the popup
			boolean clearElements = true;
			
			// see if there is already an elements qualification node with that attribute in the expression
			if((elemsNode = getReusableElementsQualificationNode(attrID, currentExpression)) == null) {
				// new or different attrib
				WebOperatorNode funcNode = currentExpression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterListQual, funcID);
				// The new node gets the shape the reuse search looks for: an IN list operator
				// whose first child is a shortcut to the attribute and whose second is an elements
				// object node.
				currentExpression.createShortcutNode(attrInit, funcNode);
				elemsNode = currentExpression.createElementsObjectNode((WebAttribute) attrInit, funcNode);
			} else {
				// just update elements
				clearElements = false;
			}
			
			// For a new node clearElements is true, so the list is cleared first; for a reused
			// node existing entries stay and incoming entries with the same ID are removed and
			// added again.
			addElementsFromList(elemsList, elemsNode, clearElements);
			
			// synchronize so that the xml for the beans come back correctly
			_eb.synchronize();
			
		} catch(WebObjectsException woe) {
			throw new WebException(woe);
		}
		
		return true;
	}
  
  /**
   * Checks to see if there is an Elements Qualification node with the given attribute
   * available in the expression its walking through.  
   *
   * If it finds one, then it will return that and when toggling into Elements mode 
   * within the Attribute Qualification mode, it will just add the elements to the list 
   * instead of resetting the list (as may be the case when validating elements and 
   * then adding more).
   *
   *
   * Returns the ElementsObjectNode if it finds one with the given Attribute.  Otherwise
   * it returns null.
   *
   */
  private WebElementsObjectNode getReusableElementsQualificationNode(String attrID, WebExpression expr) {
	  
	  // Only direct children of the root are scanned, so a matching qualification nested inside a
	  // sub-branch is not found; the root must be an AND or OR branch qualification that has
	  // children, and the first match wins.
	  WebNode rootNode = expr.getRootNode();
	  
	  // the root node must be an operator node with function 19 or 20
    if(rootNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator &&
    	 rootNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual &&
	    (((WebOperatorNode) rootNode).getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd ||
	     ((WebOperatorNode) rootNode).getFunction() == EnumDSSXMLFunction.DssXmlFunctionOr) &&
	  		rootNode.hasChildNodes()) {
		
		int childCount = rootNode.getChildCount();
		for(int i=0; i < childCount; i++) {
			WebNode childNode = null;
			// Null children are skipped.
			if((childNode = rootNode.getChild(i)) != null) {
				
				// this should be an element list operator node
				if(childNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator &&
					 childNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterListQual &&
					 ((WebOperatorNode) childNode).getFunction() == EnumDSSXMLFunction.DssXmlFunctionIn) { 
				
					// the first child of this node should be an attribute shortcut node
					// let's get that and make sure that it has the same ID as the one
					// we are checking for
					WebNode firstChild = childNode.getFirstChild();
					// IDs are compared with String.equals, so the match is exact and case
					// sensitive.
					if(firstChild != null && firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut &&
						 ((WebShortcutNode) firstChild).getTarget().getID().equals(attrID)) {
										
						// sibling of attribute shortcut node should be elements object node
						WebNode sibNode = firstChild.getNextSibling();						
						// A matching shortcut whose next sibling is not an elements object node
						// does not end the search; the loop goes on with the next child.
						if(sibNode != null && sibNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject)
							return ((WebElementsObjectNode) sibNode);						
					}					
				}
			}	
		}
	}

	// didn't find one
	return null;	
  }
  
  /**
   * Raw single-valued read from the current event; null and empty checks are left to each caller.
   */
  protected String getArgumentValue(int argID) {
    return _event.getArgumentValue(argID);
  }

  /**
   * Parses a required integer argument: null or empty gives a WebBeanException naming the event
   * and argument IDs, and text such as "1a" gives another; "12" yields 12.
   */
  protected int getIntArgumentValue(int argID) throws WebBeanException {
    String argVal = _event.getArgumentValue(argID);
    if (StringUtils.isEmpty(argVal)) {
      WebBeanException we = new WebBeanException("Missing event argumen. Event ID: " + _event.getID() + "; Argument ID: " + argID + ".'");
  		Log.logger.logp(Level.SEVERE, CLASSNAME,
  										"getIntArgumentValue", "EXCEPTION", we);
      throw we; 
    }
    try {
      return Integer.parseInt(argVal);
    }
    catch(NumberFormatException e) {
      WebBeanException we = new WebBeanException("Wrong event argumen format. Event ID: " + _event.getID() + "; Argument ID: " + argID + ".'");
  		Log.logger.logp(Level.SEVERE, CLASSNAME,
  										"getIntArgumentValue", "EXCEPTION", we);
      throw we; 
    }
  }

  /**
   * Reads one slot of a multi-valued argument; callers loop over slots 0 to
   * getArgumentValueCount(argID) - 1.
   */
  protected String getArgumentValue(int argID, int valueSlot) {
    return _event.getArgumentValue(argID, valueSlot);
  }

  /**
   * Tells the framework which bean type this handler may be attached to.
   */
  public Class getSupportedWebComponentType() {
    return ExpressionBean.class;
  }

  /**
   * Switches the bean to select-unit mode. Any edit mode other than default and select unit has
   * its pending change undone first with undoChange.
   */
  private boolean handleSelectUnit() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleSelectUnit");
     	
      // Read before switching so the undo decision sees the mode being left.
      int mode = _eb.getExpressionEditMode();

      if (mode != EnumExpressionEditMode.ExpressionEditModeDefault && mode != EnumExpressionEditMode.ExpressionEditModeSelectUnit) {
      	_eb.undoChange();
      }
      _eb.setExpressionEditMode(EnumExpressionEditMode.ExpressionEditModeSelectUnit);
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleSelectUnit", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Makes an existing operator node the active one for editing, given its key. A missing or
   * non-numeric key parses to -1 and is rejected, as is a literal "-1"; a pending edit in another
   * mode is undone before the switch, and an optional tag argument is stored on the node when the
   * key resolves to a node.
   */
  private boolean handleEditSubexpression() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleEditSubexpression");

      String opKeyStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OP_NODE_KEY);

      int opKey = -1;
      // Parse failures, including a missing argument, are swallowed and leave -1.
      try { opKey = Integer.parseInt(opKeyStr); } catch (NumberFormatException nfe) {}
      
      if (opKey == -1) {
        WebException we = new WebException("Operator node key not passed.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleEditSubexpression", "EXCEPTION", we);
        throw we; 
      }

      if ((_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeDefault) && (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeSelectUnit)) {
	      _eb.undoChange();
	    }
	    
	    // The second argument is false here and true in handleCreateSubexpression, the only two
	    // callers in this class.
	    _eb.setActiveOperatorNodeKey(opKey, false);
	    
	    String nodeTag = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_NODE_TAG);
	    if (nodeTag != null && nodeTag.length() > 0) {
	      // A key that resolves to no node silently skips the tag.
	      WebNode node = _eb.getExpression().findNode(opKey);
	      if (node != null) {
	        node.setTag(nodeTag);
	      }
	    }
	    
	    retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleEditSubexpression", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Returns the user's preferred default function for a metric or attribute qualification, or null
   * when preferences are not configured, cannot be read, the object type is neither, or the
   * preference is empty. The preference is a comma list "function,functionType[,caseFlag]": "12,1"
   * returns function 12 with type 1 unchanged, while "12,2,0" passes 12, 2 and false through
   * WebTools.getMRPFunction. A non-numeric token throws NumberFormatException out of this method.
   */
  private FunctionInfo getPreferenceDefaultFunction(int objectType) {
    PreferencesMgr mgr = PreferencesMgr.getInstance();
    WebSessionInfo si = _eb.getSessionInfo();
    
    // get default function
    String defaultFunction = null; 
		try {
      if (mgr.isConfigured()) {
        // Preferences are read per user session, so the session info is cast to WebIServerSession.
        Preferences prefs = mgr.getUserPreferences((WebIServerSession) si);
        switch (objectType) {
          case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
      			defaultFunction = prefs.getValue("MQDefaultOperator");
    			  break;

          case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
    			  defaultFunction = prefs.getValue("AQHQDefaultOperator");
    			  break;
        }
      } 
		} catch (PreferencesException pe) {}

    // return null if no function specified    
    if (!StringUtils.isNotEmpty(defaultFunction)) {
       return null;
    }

    int funct = -1;
    int fctType = -1;
    boolean firstLetterCaseSensitive = false;

    // read function from a preference string
		StringTokenizer tkn = new StringTokenizer(defaultFunction,",");

		if (tkn.hasMoreTokens()) funct = Integer.parseInt(tkn.nextToken());
		
		if (tkn.hasMoreTokens()) fctType = Integer.parseInt(tkn.nextToken());

		// Any third token other than "0" sets the case flag.
		if (tkn.hasMoreTokens()) firstLetterCaseSensitive = !"0".equals(tkn.nextToken());

    //get MR/P function for MQ
    if (fctType != 1) { // not Simple
		  // Function type 1 is kept as is; every other type is mapped, including -1, which a lone
		  // "12" leaves because there is no second token.
		  funct = WebTools.getMRPFunction(funct, fctType, firstLetterCaseSensitive);
    }
        
    return new FunctionInfo(funct, fctType);
  }

  /**
   * Creates a new subexpression for the chosen object and makes it the active node. Steps run in
   * this order: collect object ID, type and name; pick the edit mode; parse function and function
   * type; look up the object; undo any pending edit; fall back from elements to form qualification
   * for attributes that cannot offer elements; apply the preference default function; build the
   * nodes for the mode; activate the new operator node. Throws WebException when ID, type or mode
   * cannot be determined, WebBeanException for a mode without a case.
   */
  protected boolean handleCreateSubexpression() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    // Stays true only while neither a function nor a function type argument is non-empty; only
    // then may the preference default replace the function.
    boolean useDefaultFunction = true;
    
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleCreateSubexpression");

      ObjInfo objInfo = new ObjInfo();  
      
      // May be replaced by the combo argument below.
      objInfo.objectId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
      objInfo.objectType = -1;

      int editMode = -1;
      String sMode;
      int mode = -1;

      objInfo.objectName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME);

      // A missing or non-numeric type leaves -1, which the combo below may still replace.
      try { objInfo.objectType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE)); } catch (NumberFormatException nfe) {}

      sMode = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_EDIT_MODE);
      // An explicit edit mode wins; the default attribute edit mode is read only when no edit mode
      // was sent, and it is parsed without a catch, so non-numeric text throws
      // NumberFormatException.
      if (sMode != null && sMode.length() > 0) {
        try { editMode = Integer.parseInt(sMode); } catch (NumberFormatException nfe) {}
      }
      else {
        sMode = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_DEFAULT_ATTR_EDIT_MODE);
        if (sMode != null && sMode.length() > 0) {
          mode = Integer.parseInt(sMode);
        }
      }

      String objectCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_IDTYPENAME_COMBO);
      // The combo, when it has at least two "~" tokens, overrides the separate ID, type and name
      // arguments and may add dataset fields.
      if (objectCombo != null) {
        splitObjCombo(objectCombo, objInfo);
      }

      // Checked after the combo so that either source can supply the ID and type.
      if (objInfo.objectType == -1 || objInfo.objectId == null || objInfo.objectId.length() == 0) {
        WebException we = new WebException("Object ID/type not passed.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleCreateSubexpression", "EXCEPTION", we);
        throw we; 
      }

      // Without an explicit mode: metrics get single metric qualification, type -2 gets me-node
      // qualification, attributes get the default attribute mode when one was sent, and anything
      // else is an error.
      if (editMode == -1) {

        if (objInfo.objectType == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
          editMode = EnumExpressionEditMode.ExpressionEditModeSingleMetricQual;
        } else if (objInfo.objectType == -2) {
          editMode = EnumExpressionEditMode.ExpressionEditModeMeNodeQual;
        } else 
        
        if (objInfo.objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute &&
            mode != -1) {
          editMode = mode;
        } 
        else {
          WebException we = new WebException("Edit mode not passed.");
      		Log.logger.logp(Level.SEVERE, CLASSNAME,
      										"handleCreateSubexpression", "EXCEPTION", we);
          throw we; 
        }
      }

			int function = NONE;

			// set function
			try { 

				// useDefaultFunction is cleared before parsing, so a non-empty but non-numeric
				// value such as "x" still blocks the preference default while the function itself
				// falls back to the mode default below.
				String sFunction = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
				if(StringUtils.isNotEmpty(sFunction)) {
          useDefaultFunction = false;
        }

				function = Integer.parseInt(sFunction); 
			} catch (Exception nfe) {}

			// Defaults: IN for element lists, greater-or-equal for every other mode.
			if (function == NONE) {
				if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {
					function = EnumDSSXMLFunction.DssXmlFunctionIn;
				} else {
					function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
				}
			}

      // Same pattern as the function: a non-empty argument disables the preference default even if
      // it then fails to parse.
      int functionType1 = NONE;
			try {
        String functionType1Str = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_TYPE);
        if(StringUtils.isNotEmpty(functionType1Str)) {
          useDefaultFunction = false;
        }
			  functionType1 = Integer.parseInt(functionType1Str);
			} catch(Exception e) {}

			// Type 1 is the type getPreferenceDefaultFunction treats as simple and
			// createMetricSubexpressionOpAndScNode builds as a plain operator with a shortcut.
			if(functionType1 == NONE) functionType1 = 1;
				
      // Ends up null when the argument is absent; the form branch treats an empty value as a real
      // value, while the metric and me-node branches treat empty like null.
      String defaultValue = "";
      
			try { defaultValue = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_CONSTANT_VALUE); }
			catch (Exception e) {}

      WebObjectInfo newObj = null;

      // Me-node qualifications have no object, so newObj stays null for them.
      if (editMode != EnumExpressionEditMode.ExpressionEditModeMeNodeQual) {
        // The lookup type comes from the arguments; the display name is the name argument,
        // possibly null.
        newObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objInfo.objectId, objInfo.objectType);
        newObj.setDisplayName(objInfo.objectName);
      }

      // The lookup above runs before this undo, so a failed lookup throws while the current edit
      // is still pending.
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeDefault && 
      	_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeSelectUnit) {
	      _eb.undoChange();
	    }
          
      if (objInfo.objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
        // create an attribute form qualification instead of an element one when the elements are locked
        try {
          // An attribute whose elements are custom locked gets a form qualification with
          // greater-or-equal instead; a WebObjectsException while reading the lock keeps the
          // elements mode.
          if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual &&
              ((WebAttribute) newObj).getDimensionAttribute().getLockType() == EnumDSSXMLAttributeLockType.DssXmlLockCustom) {
            editMode = EnumExpressionEditMode.ExpressionEditModeAttrFormQual;
            function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
          }
        }
        catch(WebObjectsException wbe) {}
      
        // we should not create an attribute element expression when there are no elements to select
        if (editMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual &&
            !_eb.shallSelectElements((WebAttribute)newObj) ) {
          // When the bean reports that there are no elements to select, the same form
          // qualification fallback applies.
          editMode = EnumExpressionEditMode.ExpressionEditModeAttrFormQual;
          function = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
        }
      }

    	// Applied after the fallbacks, so a configured preference replaces both the mode default
    	// and the greater-or-equal set for locked attributes, and replaces the function type as
    	// well.
    	if (useDefaultFunction) {
    		FunctionInfo defaultFunction = getPreferenceDefaultFunction(objInfo.objectType);
    		if (defaultFunction != null) {
    			function = defaultFunction.function;
    			functionType1 = defaultFunction.functionType;
    		}
      }
      
      WebExpression expr = _eb.getExpression();

      WebOperatorNode opNode = null;

      switch (editMode) {
      case EnumExpressionEditMode.ExpressionEditModeAttrFormQual:
        {
          // Form qualification: operator, form shortcut to the attribute and form, then one
          // constant.
          opNode          = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, function);
          WebAttribute attrNode = (WebAttribute)newObj;

          int formDataType = NONE;
          WebAttributeForm selectedForm = null;

          String formIdCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_ID);

          // A form sent by the client is used as is, with its data type taken from the data type
          // argument, left at NONE when absent or not numeric; otherwise the attribute's default
          // form supplies both form and data type.
          if (formIdCombo != null && formIdCombo.length() > 0) {
            // The form has been already selected
            try { formDataType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_DATATYPE)); } catch (Exception nfe) {}
            // The form is looked up by the ID in the form argument; its display name is not set
            // here.
            selectedForm = (WebAttributeForm)_eb.getSessionInfo().getFactory().getObjectSource().getObject(formIdCombo, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
          }
          else {
            // default the form
            attrNode.getElementSource().setBlockCount(0);
            // The attribute is populated, after its element source block count is set to 0, before
            // chooseDefaultForm is asked for its default form.
            _eb.populateObject(attrNode);
            selectedForm = _eb.chooseDefaultForm(attrNode);
            if (formDataType == NONE) {
              formDataType = selectedForm.getBaseAttributeFormDataType();
            }
          }

          // The form shortcut is created before the constant, so it is the child that later
          // handlers check at index 0.
          expr.createFormShortcutNode(attrNode, selectedForm, opNode);
          // A non-null value, even an empty one, is used as given; only a null value gets the data
          // type's default from getDefaultConstantValue.
          if (defaultValue != null) {
            createConstantNode(expr, opNode, formDataType, defaultValue);
          }
          else {
            createDefaultConstantNode(expr, opNode, formDataType);
          }
        }
        break;
      case EnumExpressionEditMode.ExpressionEditModeAttrElemsQual:
        {
          // Element list: list operator, shortcut to the attribute and an empty elements object
          // node, which handleAddElemsToAQ and restoreFullElementsList fill later.
          opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterListQual, function);
          expr.createShortcutNode(newObj, opNode);
					expr.createElementsObjectNode((WebAttribute)newObj, opNode);
        }
        break;
      case EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual:
        {
          // Form expression: only the operator is created by this case.
          opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual, function);
        }
        break;
      case EnumExpressionEditMode.ExpressionEditModeSingleMetricQual:
				{
					// Builds the operator with the metric; function types 2 and 3 use the rank and
					// percent builders of createMetricSubexpressionOpAndScNode.
					opNode = createMetricSubexpressionOpAndScNode(expr, EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual, newObj, function, 
					functionType1);

					// Only set when the combo carried a dataset part.
					if (StringUtils.isNotEmpty(objInfo.dataSetId)) {
						// Child 0 is taken to be the metric shortcut, and the dataset from the
						// combo is attached to it.
						WebShortcutNode shortcutNode = (WebShortcutNode)opNode.getChild(0);
						setDataSet(objInfo, shortcutNode);
					}

					// Null and empty values both give the real-type default "0"; anything else
					// goes to processMetricConstantField, which may split it on ";".
					if (defaultValue != null && defaultValue.length() > 0) {
						processMetricConstantField(defaultValue, expr, opNode);
					} else {
						createDefaultConstantNode(expr, opNode, EnumDSSXMLDataType.DssXmlDataTypeReal);
					}
				}
				break;
      case EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual:
        {
          opNode = createMetricSubexpressionOpAndScNode(expr, EnumDSSXMLExpressionType.DssXmlFilterMetricExpression, newObj, function, functionType1);
        }
        break;
      case EnumExpressionEditMode.ExpressionEditModeMeNodeQual:
        {
          // Me-node qualification: generic operator over a me node, then constants handled as for
          // metrics.
          opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, function);
          // The me node is created first, so it is the left operand before the constant.
          expr.createMeNode(opNode);
          if (defaultValue != null && defaultValue.length() > 0) {
            processMetricConstantField(defaultValue, expr, opNode);
          } else {
            createDefaultConstantNode(expr, opNode, EnumDSSXMLDataType.DssXmlDataTypeReal);
          }
        }
        break;
      default:
        // Modes without a case, such as branch qualification, cannot be created through this
        // event.
        throw new WebBeanException("Invalid edit mode: " + editMode);
      }

      // The new node becomes active so later accept events edit it.
      _eb.setActiveOperatorNodeKey(opNode.getKey(), true);

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleCreateSubexpression", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Attaches a dataset to a metric shortcut: the report definition is fetched by the combo's
   * dataset ID, with false as third lookup argument, and given the dataset name from the combo as
   * display name.
   */
  private void setDataSet(ObjInfo objInfo, WebShortcutNode shortcutNode) throws WebObjectsException {
    WebObjectInfo dataSetObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objInfo.dataSetId, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition, false);
    dataSetObj.setDisplayName(objInfo.dataSetName);
    shortcutNode.setDataSetObj(dataSetObj);					
  }

  /**
   * Splits a packed object string into objInfo. Format: "id~type~name", optionally followed by
   * U+001F and "datasetId~datasetName". Example: "M1~4~Revenue" U+001F "D1~Sales" gives dataset
   * "D1" named "Sales", ID "M1" and type 4, and the tokens after the type go to
   * StringUtils.mergeTokens with "~" for the name.
   */
  private void splitObjCombo(String objectCombo, ObjInfo objInfo) {
    String dataRelated = null;
    if (objectCombo != null) {
      // dataset info (id~name) follows the object info after a \u001f separator
      final int dataSetIndex = objectCombo.indexOf('\u001f');
      // A separator at index 0 is ignored; the dataset part must contain "~", since indexOf
      // returning -1 makes substring(0, -1) throw StringIndexOutOfBoundsException.
      if(dataSetIndex > 0){
        dataRelated = objectCombo.substring( dataSetIndex + 1 );
        objectCombo = objectCombo.substring(0, dataSetIndex);
        int _firstindex  = dataRelated.indexOf("~");
        objInfo.dataSetId =  dataRelated.substring(0, _firstindex);
        objInfo.dataSetName = dataRelated.substring( _firstindex+1 );
      }
      
			StringTokenizer tkn = new StringTokenizer(objectCombo, "~");
			int numTokens = tkn.countTokens();
			// With fewer than two tokens objInfo keeps its previous values; a non-numeric type
			// throws NumberFormatException.
			if (numTokens >= 2) {
				objInfo.objectId = tkn.nextToken();
				objInfo.objectType = Integer.parseInt(tkn.nextToken());
				if (numTokens >= 3) {
					objInfo.objectName = StringUtils.mergeTokens(tkn, "~");
				}
			}
    }
  }

  /**
   * Empties the whole expression and returns to default mode; threshold beans are then moved on to
   * select-unit mode by setSelectUnitEditMode, which is why it runs after the default mode is set.
   */
  protected boolean handleClearAll() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleClearAll");

      WebExpression expr = _eb.getExpression();
      expr.clear();

			_eb.setExpressionEditMode(EnumExpressionEditMode.ExpressionEditModeDefault);
      setSelectUnitEditMode(_eb);

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleClearAll", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Appends elements to the active element-list qualification and is only valid in element-list
   * mode. Each slot of the element ID argument is one element: with the marker option on and the
   * marker present the slot is split there, otherwise it is read as "id~type~name" with at least
   * three tokens and the type skipped, so "E1~12~North" adds E1 named "North". Empty slots and
   * slots with fewer tokens are skipped silently.
   */
  private boolean handleAddElemsToAQ() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAddElemsToAQ");

      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAddElemsToAQ", "EXCEPTION", we);
      throw we; 
      }

      WebExpression expr = _eb.getExpression();
      
      WebNode opNode = expr.findNode(_eb.getActiveOperatorNodeKey());
      // Finds the elements object node under the active operator, or creates one when only the
      // attribute shortcut remains; any other shape throws in getElementsObjectNode.
      opNode = getElementsObjectNode(expr, opNode);
      WebElements elements = ((WebElementsObjectNode) opNode).getElements();

      // One slot per element; zero slots add nothing but the handler still succeeds.
      int count = _event.getArgumentValueCount(EXPRESSION_EVENT_ARGUMENT_ELEMENT_IDS);
      for (int i = 0; i < count; i++) {
        String unitCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ELEMENT_IDS, i);		
				String elemId = null;
				String elemName = null;
        if (unitCombo != null && unitCombo.length() > 0) {
					int delimiter = -1;
					// Without the option the marker is never searched for, so text containing it
					// is split on "~" like any other value.
					if (allowSpecialCharactersInElementID) {
						delimiter = unitCombo.indexOf(DELIMITED_ELEM_TYPE);			
					}
					// The split happens at the marker's first occurrence; the name is everything
					// after it.
					if (delimiter > -1) {
						elemId = unitCombo.substring(0, delimiter);
						elemName = unitCombo.substring(delimiter + DELIMITED_ELEM_TYPE.length());
					} else {
						StringTokenizer tkn = new StringTokenizer(unitCombo, "~");
						int numTokens = tkn.countTokens();
						if (numTokens >= 3) {
							elemId = tkn.nextToken();
							// The type token between ID and name is skipped.
							tkn.nextToken();
							elemName = StringUtils.mergeTokens(tkn, "~");
						}
					}
					
					if (elemId != null)  elements.add(elemId, elemName);
				}
			}
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAddElemsToAQ", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Removes elements from the active element list by the keys in the element key argument, one
   * slot per key. A key that is not found is logged at WARNING and skipped; any other failure
   * stops the loop with a WebException, keeping the removals already made.
   */
  private boolean handleRemoveElemsFromAQ() throws WebBeanException, WebObjectsException, WebException
	{
    boolean retval = false;
    try
		{
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleRemoveElemsFromAQ");

      // Same mode guard as for adding elements.
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrElemsQual)
			{
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleRemoveElemsFromAQ", "EXCEPTION", we);
      throw we; 
      }

      WebExpression expr = _eb.getExpression();
      WebElements elements = null;
      WebNode opNode = expr.findNode(_eb.getActiveOperatorNodeKey());
      opNode = getElementsObjectNode(expr, opNode);
      elements = ((WebElementsObjectNode) opNode).getElements();
      // Keys are the item keys of the elements collection, not element IDs.
      int count = _event.getArgumentValueCount(EXPRESSION_EVENT_ARGUMENT_ELEMENT_KEYS);
      for (int i = 0; i < count; i++)
			{
        String key = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ELEMENT_KEYS, i);
				try {
	        // A non-numeric key makes parseInt throw NumberFormatException, a subclass of
	        // IllegalArgumentException, so it lands in the first catch like an unknown key.
	        elements.remove(elements.getItemByKey(Integer.parseInt(key)));
				} catch (IllegalArgumentException iae) {
					Log.logger.logp(Level.WARNING, CLASSNAME,
													"handleRemoveElemsFromAQ",
													"Element Key Not Found: " + key);
				} catch (Exception genExc) {
					WebException we = new WebException(genExc);
					Log.logger.logp(Level.SEVERE, CLASSNAME,
													"handleRemoveElemsFromAQ", "EXCEPTION", we);
					throw we;
				}
      }
      retval = true;
    }
    finally
		{
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleRemoveElemsFromAQ", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Starts or refreshes an element search on the active qualification: stores the pattern, with
   * null becoming "", and the match-case flag, rewrites the element list from the client,
   * optionally changes the function, and moves the incremental fetch back to its first block.
   */
  protected boolean handleStartSearch() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleStartSearch");

      String pattern = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_NAME_PATTERN);
      if (pattern == null) pattern = "";
      _eb.setUserSearchPattern(pattern);

      String option = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_MATCH_CASE);

      // Any non-empty value, even "0" or "false", turns match case on.
      if (option != null && option.length() > 0) _eb.setMatchCase(true);
      else _eb.setMatchCase(false);

      // Restore full Elements List
      restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
      
      String funcStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
      // A combo like "8~1" overrides the function argument with its part before the first "~"; a
      // combo without "~" leaves it alone.
      String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
      if (funcCombo != null && funcCombo.length() > 0) {
        int tokenIndex = funcCombo.indexOf("~");
        if (tokenIndex != -1) {
          funcStr = funcCombo.substring(0, tokenIndex);
        }
      }
      
      if (funcStr != null && funcStr.length() > 0) {
				// Non-numeric text throws NumberFormatException out of the handler.
				int function = Integer.parseInt(funcStr);
       	int opKey = _eb.getActiveOperatorNodeKey();
				WebNode opNode = _eb.getExpression().findNode(opKey);
        // The function is set only when the active key resolves to an operator node; otherwise the
        // value is ignored.
        if (opNode instanceof WebOperatorNode) {
          ((WebOperatorNode) opNode).setFunction(function);
        }
      }
      
      // go back to the first block of elements
      try {
        // Paging failures (MSTRCheckedException) are ignored so the search itself still succeeds.
        _eb.getIncrementalFetch().gotoBlock(Scrollable.FIRST_BLOCK);
      }		
      catch (MSTRCheckedException mce) {
      }
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleStartSearch", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Changes the function of the node with the given key through the expression helper. The
   * argument IDs are reused: the left node key carries the node key, the right node key the
   * function and the toggle function argument the function type.
   */
  protected boolean handleToggleOperator() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleToggleOperator");

      WebExpression expr = _eb.getExpression();
      
      // A missing or non-numeric value in any of the three arguments throws NumberFormatException
      // before the expression is touched.
      int nodeKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_LEFT_NODE_KEY));
      int function = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_RIGHT_NODE_KEY));
      int functionType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_TOGGLE_FUNCTION));

      expr.getExpressionHelper().toggleFunction(nodeKey, function, functionType);

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleToggleOperator", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Drops the pending change of the current subexpression, then lets threshold beans with an empty
   * expression move to select-unit mode.
   */
  private boolean handleCancel() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleCancel");
			
      _eb.undoChange();
			setSelectUnitEditMode(_eb);
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleCancel", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Applies the user's choices to the active attribute form qualification and, by default,
   * commits. Order: optional prompt removal, function change, form change on the first child,
   * expression type to match the function, constants rebuilt from the value argument, then
   * validate and acceptChange unless the accept-changes argument is "0".
   */
  protected boolean handleAcceptAttrFormQual() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptAttrFormQual");
			
			String formOnly = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_UPDATE_RHS_UNIT_ONLY);
			// "1" means only the right-hand unit is being updated: the handler then runs in any
			// edit mode and leaves the expression type alone for non-list functions.
			boolean formOnlyFlag = formOnly != null && "1".equals(formOnly);
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormQual &&
      		!formOnlyFlag) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
				Log.logger.logp(Level.SEVERE, CLASSNAME,
												"handleAcceptAttrFormQual", "EXCEPTION", we);
        throw we; 
      }

      // we may want to remove prompt before commit
      String removePrompt = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_REMOVE_CONST_PROMPT);
      // Runs before the value is read, so prompted operands are reset before new constants replace
      // them.
      if (removePrompt != null && "1".equals(removePrompt)) {
        handleRemovePrompt();
      }

      WebExpression expr = _eb.getExpression();
      
      WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());
      // An operator without children cannot hold the form shortcut this handler edits.
      if (opNode.getChildCount() == 0) {
        WebException we = new WebException("Current Operator node has no child nodes");
				Log.logger.logp(Level.SEVERE, CLASSNAME,
												"handleAcceptAttrFormQual", "EXCEPTION", we);
        throw we; 
      }

      String funcStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
      String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
      // Combo text before the first "~" overrides the function argument.
      if (funcCombo != null && funcCombo.length() > 0) {
        int tokenIndex = funcCombo.indexOf("~");
        if (tokenIndex != -1) {
          funcStr = funcCombo.substring(0, tokenIndex);
        }
      }

      if (funcStr != null && funcStr.length() > 0) {
        opNode.setFunction(Integer.parseInt(funcStr));
      }

      // Check for form change
      String formIdCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_ID);
      String objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_NAME);
      String sDataType1 = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_DATATYPE);
      
      // The combo "formId|dataType|name" overrides the three separate arguments when it has at
      // least two "|" tokens; "F1|2|Region" gives form "F1" and data type "2", and the tokens
      // after the data type go to mergeTokens with "|" for the name.
      String unitCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_IDDATATYPENAME_COMBO);
      if (unitCombo != null && unitCombo.length() > 0) {
        StringTokenizer tkn = new StringTokenizer(unitCombo, "|");
        int numTokens = tkn.countTokens();
        if (numTokens >= 2) {
          formIdCombo = tkn.nextToken();
          sDataType1 = tkn.nextToken();
          if (numTokens >= 3) {
            objName = StringUtils.mergeTokens(tkn, "|");
          }
        }
      }
      
      if (formIdCombo != null && formIdCombo.length() > 0) {
        WebNode node = opNode.getChild(0);
        // The form change is applied only to a form shortcut in first position; any other first
        // child is an error.
        if (node.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
          WebException we = new WebException("Form Shortcut Node Missing from Expression");
          Log.logger.logp(Level.SEVERE, CLASSNAME,
                                          "handleAcceptAttrFormQual", "EXCEPTION", we);
          throw we;
        }

        WebFormShortcutNode shortcutNode = (WebFormShortcutNode)node;
        WebAttributeForm form = (WebAttributeForm)_eb.getSessionInfo().getFactory().getObjectSource().getObject(formIdCombo, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
        form.setDisplayName(objName);
        shortcutNode.setFormInfo(form);
      }

			// IN and NOT IN need the list form expression type; other functions use the single
			// base form type, except in form-only updates.
			if (opNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionIn || opNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionNotIn) {
				int expressionType = EnumDSSXMLExpressionType.DssXmlFilterListFormQual;
				
				if (opNode.getExpressionType() != expressionType) opNode.setExpressionType(expressionType);
			} else {
				int expressionType = EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual;
				if (!formOnlyFlag) {
					if (opNode.getExpressionType() != expressionType) opNode.setExpressionType(expressionType);
				}
			}

      String value = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_CONSTANT_VALUE);
      if (value != null) {
        // Without a data type argument -1 is used, which createConstantNode handles in its default
        // branch as a plain constant.
        int dataType = -1;
        if (sDataType1 != null) dataType = Integer.parseInt(sDataType1);

        StringTokenizer tokenizer;

			  int function = opNode.getFunction();
				
				// For between and list functions the value is split on ";" and old constants are
				// removed first; StringTokenizer drops empty tokens, so ";;" creates no constant
				// at all while an empty value creates one empty constant.
				switch(function) {
				  case EnumDSSXMLFunction.DssXmlFunctionBetween:
				  case EnumDSSXMLFunction.DssXmlFunctionIn:
				  case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
				  case EnumDSSXMLFunction.DssXmlFunctionNotIn:
							tokenizer = new StringTokenizer(value,";");
							String nextToken = "";
							
							//always start with a clean slate
							removeConstantNodes(opNode);
							
							// Only a fully empty value reaches this; a value such as ";" is
							// non-empty and yields no tokens.
							if(StringUtils.isEmpty(value)) {
								createConstantNode(expr, opNode, dataType, "");
							}
							
							while(tokenizer.hasMoreElements()) {
								nextToken = tokenizer.nextToken();

                // For string values we shouldn't change leading and trailing spaces
                if (isNotDateOrBigDecimal(dataType) && ValidationHelper.isValidInt(nextToken)) {
                  // Only tokens ValidationHelper accepts as integers lose their blanks, and never
                  // for date, time, timestamp or big decimal types; other text keeps its spaces.
                  nextToken = removeBlanksFromText(nextToken);
                }
                
								createConstantNode(expr, opNode, dataType, nextToken);
							}
							break;
					// functions for which we have no follow up page.
					case EnumDSSXMLFunction.DssXmlFunctionIsNull:
					// IS NULL and IS NOT NULL take no operand, so their constants are only
					// removed.
					case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:
						removeConstantNodes(opNode);
						break;
					default:
						// Every other function gets exactly one constant holding the whole value.
						removeConstantNodes(opNode);
						createConstantNode(expr, opNode, dataType, value);
				}
			}

      // by default, commit at this point
      String commit = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES);
      // Commits unless the client sent "0"; validate runs only when a commit is wanted, and a
      // failed validation leaves the change pending instead of throwing.
      if ((commit == null || !"0".equals(commit)) && _eb.validate())	{
	    	_eb.acceptChange();
      }

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptAttrFormQual", Boolean.toString(retval));
    }
    return retval;
  }

	/**
	 * Applies a function change and the client's element list to the active element-list
	 * qualification, then commits by default. Choosing the descendants function appends its level
	 * and mode constants, and any other function strips them again; a non-numeric function is
	 * ignored.
	 */
	protected boolean handleAcceptAttrElemsQual() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptAttrElemsQual");
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAcceptAttrElemsQual", "EXCEPTION", we);
      throw we; 
      }

			// If the key resolves to no node, only the commit step below runs.
			int nodeKey = _eb.getActiveOperatorNodeKey();
			WebExpression expr = _eb.getExpression();
			WebOperatorNode opNode = (WebOperatorNode)expr.findNode(nodeKey);
			
			if (opNode != null) {
				// Check for function change
				String funcStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
				// A combo with at least two "~" tokens overrides the function argument with its
				// first token.
				String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
				if (funcCombo != null && funcCombo.length() > 0) {
					StringTokenizer tkn = new StringTokenizer(funcCombo, "~");
					if (tkn.countTokens() >= 2) {
						funcStr = tkn.nextToken();
					}
				}
				
				if (funcStr != null && funcStr.length() > 0) {
					try {
						int function = Integer.parseInt(funcStr);
						opNode.setFunction(function);
						
						if (function == EnumDSSXMLFunction.DssXmlFunctionDescendants) {
							// Reads the descendants level and mode arguments; missing or
							// non-numeric mode arguments throw WebBeanException, which the
							// NumberFormatException catch does not intercept.
							setDescendantsOptions(opNode);
						} else {
							removeDescendantsOptions(opNode);
						}
					} catch (NumberFormatException nfe) {}
				}
				
				// Restore full Elements List
				restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
			}
			
			// perform validation - if validation fails or they want to stay on this page then make no commit
			// by default, commit at this point
			String commit = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES);
			// Same commit rule as for form qualifications: skipped when the argument is "0" or
			// validation fails.
			if ((commit == null || !"0".equals(commit)) && _eb.validate())	{
				_eb.acceptChange();
            }
      retval = true;
    }
	finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptAttrElemsQual", 
          Boolean.toString(retval));
    }
		return retval;
	}
	
	/**
	 * Removes every child after the first two, from the last one backwards so indices of children
	 * still to visit do not shift; in a list qualification built here the first two are the
	 * attribute shortcut and the elements object node.
	 */
	private void removeDescendantsOptions(WebOperatorNode opNode) {
		for (int i = opNode.getChildCount() - 1; i >= 2; i--) {
			WebNode currNode = opNode.getChild(i);
			opNode.removeChild(currNode);
		}
	}
	
	/**
	 * Replaces any extra children with two numeric constants: the descendants level, and the
	 * distance mode and level mode flags combined with bitwise OR, so modes 1 and 4 give 5. The
	 * level constant is appended before the modes are read, so a missing mode leaves it in place
	 * when the WebBeanException is thrown.
	 */
	private void setDescendantsOptions(WebOperatorNode opNode) throws WebBeanException {
		removeDescendantsOptions(opNode);	
		// The level is stored as the raw argument text, not parsed here.
		addConstantNode(opNode, getArgumentValue(EXPRESSION_EVENT_ARGUMENT_DESC_LEVEL), EnumDSSXMLDataType.DssXmlDataTypeNumeric);

		int flags = getIntArgumentValue(EXPRESSION_EVENT_ARGUMENT_DESC_DISTANCE_MODE) | getIntArgumentValue(EXPRESSION_EVENT_ARGUMENT_DESC_LEVEL_MODE);

		addConstantNode(opNode, String.valueOf(flags), EnumDSSXMLDataType.DssXmlDataTypeNumeric);
	}
	
	/**
	 * Appends the constant after the existing children, so it follows the two kept by
	 * removeDescendantsOptions.
	 */
	private void addConstantNode(WebOperatorNode opNode, String value, int dataType) {
		WebConstantNode constNode = _eb.getExpression().createConstantNode(value, dataType, (WebNode)opNode);
		opNode.appendChild((WebNode)constNode);
	}
  
  /**
   * A null list changes nothing; a non-null but empty list clears every element of the active
   * qualification, because the replacement is done with cleaning on.
   */
  private void restoreFullElementsList(String fullElementsList) {
		if (fullElementsList != null) {
      int nodeKey = _eb.getActiveOperatorNodeKey();
  		WebNode node = _eb.getExpression().findNode(nodeKey);
		  restoreFullElementsList(fullElementsList, node);
    }
  }

  /**
   * Uses the first elements object child of the node; without one the call below gets null and
   * does nothing.
   */
  private void restoreFullElementsList(String fullElementsList, WebNode node) {
		if (node != null) {
			WebNode elementsNode = null;
			for (int i = 0; i < node.getChildCount(); i++) {
				WebNode child = node.getChild(i);
				if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
					elementsNode = child;
					break;
				}
			}
			addElementsFromList(fullElementsList, (WebElementsObjectNode) elementsNode, true);
		}
	}

	/**
	 * Fills a node's elements from a packed list; a null node is ignored. With clean set the list
	 * replaces all existing entries. Without it each incoming ID is first removed, ignoring the
	 * exceptions thrown when it is absent or removal is unsupported, so the added entry carries
	 * the new name.
	 */
	private void addElementsFromList(String elementsList, WebElementsObjectNode node, boolean clean) {
		if (node != null) {
			WebElements elements = node.getElements();

			// Clearing first makes the client list the whole new content.
			if(clean) elements.clear();
			
			UnitInfo[] units = splitUnitsString(elementsList);
			
			for(int i=0;i<units.length;i++) {
				UnitInfo unit = units[i];
				
				if(!clean) {
          try {
            elements.removeItemByID(unit.id);
          }
          catch (UnsupportedOperationException e) {
          }
          catch(IllegalArgumentException e) {
          }
				}
				// Added in list order, with the name parsed from the token.
				elements.add(unit.id, unit.name);
			}
		}
	}
	
	/**
	 * Parses "token U+001F token ..." into UnitInfo records. Each token is split at the marker,
	 * with type left 0, or read as "id~type~name", where the ID may contain "~!@@~" sequences.
	 * Trace "A~!@@~B~12~Name": ID "A", then "!@@" appends "~!@@~", "B" is appended, 12 becomes the
	 * type and "Name" the name, giving ID "A~!@@~B". A name holding "~" keeps only its first part;
	 * "A~12" throws NoSuchElementException and a non-numeric type NumberFormatException.
	 */
	UnitInfo[] splitUnitsString(String elementsList) {
		UnitInfo[] units;
		
		// Null or empty input gives an empty array, which callers treat as "no elements".
		if(!StringUtils.isNotEmpty(elementsList)) return new UnitInfo[0];
		
		StringTokenizer st = new StringTokenizer(elementsList, "\u001f");
		int i=0;
		// Sized from countTokens, which already skips empty tokens between consecutive separators,
		// so every slot is filled.
		units = new UnitInfo[st.countTokens()];
		
		while(st.hasMoreTokens()) {
			String unitToken = null;
			int intType = 0;
			String id = null;
			String name = null;
			
			String token = st.nextToken();
			int delimiter = -1;
      if (allowSpecialCharactersInElementID) {
        delimiter = token.indexOf(DELIMITED_ELEM_TYPE);
      }
			// A marker at index 0 gives an empty ID.
			if (delimiter > -1) {
				id = token.substring(0, delimiter);
				name = token.substring(delimiter + DELIMITED_ELEM_TYPE.length());
			} else {
				// true makes the tokenizer return each "~" as its own token, which the ID rebuild
				// below relies on.
				StringTokenizer tokenTkn = new StringTokenizer(token,"~", true);
				id	= tokenTkn.nextToken();
				unitToken =	tokenTkn.nextToken();
				StringBuilder allID = new StringBuilder();
				unitToken = tokenTkn.nextToken();
				
				// ids containing "~!@@~" are split over several tokens; join them back
				while("!@@".equals(unitToken))
				{
					allID.append("~!@@~");
					tokenTkn.nextToken();
					unitToken =	tokenTkn.nextToken();
					// An empty segment between two separators, as in "A~!@@~~12~N", appends
					// nothing, giving ID "A~!@@~" and type 12.
					if(!"~".equals(unitToken))
					{
						allID.append(unitToken);
						tokenTkn.nextToken();
					}
					 unitToken = tokenTkn.nextToken();
				}
				id += allID.toString();
				// The token after the rebuilt ID must be the numeric type; anything else throws
				// NumberFormatException.
				intType = Integer.parseInt(unitToken);
				unitToken =	tokenTkn.nextToken();
				// The name defaults to "" when nothing follows the type.
				name = "";
				if(tokenTkn.hasMoreTokens())
					name = tokenTkn.nextToken(); 
			}
			
			UnitInfo item = new UnitInfo();
			item.id = id;
			item.name = name;
			item.type = intType;
			
			units[i++] = item;
		}
		return units;
	}

  /**
   * Applies a form-to-form comparison on the active form expression qualification: function
   * change, optional change of the left form at child 0, optional replacement of the right-hand
   * attribute and form, then commit by default.
   */
  private boolean handleAcceptAttrFormExpr() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptAttrFormExpr");
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAcceptAttrFormExpr", "EXCEPTION", we);
      throw we; 
      }

      WebExpression expr = _eb.getExpression();
      
      WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());
      if (opNode.getChildCount() == 0) {
        WebException we = new WebException("Operator node has no child nodes.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAcceptAttrFormExpr", "EXCEPTION", we);
      throw we; 
      }

      String funcStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
      String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
      if (funcCombo != null && funcCombo.length() > 0) {
        int tokenIndex = funcCombo.indexOf("~");
        if (tokenIndex != -1) {
          funcStr = funcCombo.substring(0, tokenIndex);
        }
      }

      if (funcStr != null && funcStr.length() > 0) {
        opNode.setFunction(Integer.parseInt(funcStr));
      }

      // Check for form change
      String formIdCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_ID);
      String objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_NAME);
      
      // Same "formId|dataType|name" combo as in the form qualification, but the data type token is
      // skipped.
      String unitCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_IDDATATYPENAME_COMBO);
      if (unitCombo != null && unitCombo.length() > 0) {
        StringTokenizer tkn = new StringTokenizer(unitCombo, "|");
        int numTokens = tkn.countTokens();
        if (numTokens >= 2) {
          formIdCombo = tkn.nextToken();
          tkn.nextToken();
          if (numTokens >= 3) {
            objName = StringUtils.mergeTokens(tkn, "|");
          }
        }
      }
      
      if (formIdCombo != null && formIdCombo.length() > 0) {
        WebNode node = opNode.getChild(0);
        if (node.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
          WebException we = new WebException("Child of operator node is not a form shortcut node.");
          Log.logger.logp(Level.SEVERE, CLASSNAME,
                                          "handleAcceptAttrFormExpr", "EXCEPTION", we);
          throw we;
        }

        WebFormShortcutNode shortcutNode = (WebFormShortcutNode)node;
        WebAttributeForm form = (WebAttributeForm)_eb.getSessionInfo().getFactory().getObjectSource().getObject(formIdCombo, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
        form.setDisplayName(objName);
        shortcutNode.setFormInfo(form);
      }

      // Check for attribute or attribute form change
      String attrElemsID = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_ID);
      
      String attrName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_NAME);
      String attrFormID = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_FORM_ID);
      String attrFormName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_FORM_NAME);
      
      // A combo "attrId|formId|type|attrName|formName" needs at least five "|" tokens to override
      // the separate arguments; the type is skipped and everything after the attribute name goes
      // to mergeTokens for the form name.
      String attrFormCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_ATTRIBUTE_FORM_COMBO);
      if (attrFormCombo != null && attrFormCombo.length() > 0) {
        StringTokenizer tkn = new StringTokenizer(attrFormCombo, "|");
        if (tkn.countTokens() >= 5) {
          attrElemsID = tkn.nextToken();
          attrFormID = tkn.nextToken();
          tkn.nextToken(); // skip type
          attrName = tkn.nextToken();
          attrFormName = StringUtils.mergeTokens(tkn, "|");
        }
      }
      
      // Both the attribute ID and the form ID are needed before the right-hand side changes.
      if (attrElemsID != null && attrFormID != null) {
        WebObjectSource source = _eb.getSessionInfo().getFactory().getObjectSource();
        // Looked up as an attribute and named with the attribute name argument or combo token.
        WebAttribute attr = (WebAttribute)source.getObject(attrElemsID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
        attr.setDisplayName(attrName);
        WebAttributeForm nForm = (WebAttributeForm)source.getObject(attrFormID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);

        // should not set display name for the newly chosen form while looking into attribute forms unless
        // user has not specifed a display name for the form. 
        String sDisplayName = "";
        
        // Check for attribute form change
        attr.populate();
        // Finds the chosen form among the attribute's browse forms and takes its use name as the
        // fallback display name; if the form is not among them the fallback stays "".
        Enumeration forms = attr.getBrowseForms().elements();
        WebAttributeForm form = null;
        while(forms.hasMoreElements()) {
          form = (WebAttributeForm) forms.nextElement();
          if(form.getID().equals(attrFormID)) {
            // The browse form's display name is cleared before its use name is read.
            form.setDisplayName(sDisplayName);
            sDisplayName = form.getUseName();
            break;
          }
        }
        
        // Check for attribute or attribute form change
        removeConstantNodes(opNode);
        // removeConstantNodes has just dropped constant, time, big decimal, shortcut and form
        // shortcut children after the first, keeping the left operand at index 0; a getChild(1)
        // IndexOutOfBoundsException leaves node null.
        WebNode node = null;
        try {
          node = opNode.getChild(1);
        }
        catch (IndexOutOfBoundsException iobe) {
        }
        if (node != null && node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
          WebFormShortcutNode shortcutNode = (WebFormShortcutNode)node;
          shortcutNode.setAttributeInfo(attr);
          shortcutNode.setFormInfo(nForm);
        }
        else {
          // Any remaining second child is replaced by a new form shortcut.
          if (node != null) opNode.removeChild(node);

          if (sDisplayName != null && sDisplayName.length() > 0) {
            nForm.setDisplayName(sDisplayName);
          }
          
          // The form name from the arguments overrides the use name when non-empty.
          if (attrFormName != null && attrFormName.length() > 0) {
            nForm.setDisplayName(attrFormName);
          }
          
          // New form shortcut for the right-hand side, appended after the left operand.
          WebFormShortcutNode shortcutNode = expr.createFormShortcutNode(attr, nForm, opNode);
          // The display name is "attribute.form"; with an empty form name it ends in ".", and with
          // a null one in ".null", since string concatenation prints null.
          shortcutNode.setDisplayName(attrName + "." + attrFormName);          
        }
      }

      // by default, commit at this point
      String commit = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES);
      if ((commit == null || !"0".equals(commit)) && _eb.validate()) {
	      _eb.acceptChange();
      }
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptAttrFormExpr", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Accepts the single metric qualification through handleAcceptQual after checking the mode; any
   * WebException raised inside the try is replaced by one with a fixed message and no cause.
   */
  private boolean handleAcceptMetricQual() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptMetricQual");
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeSingleMetricQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAcceptMetricQual", "EXCEPTION", we);
      throw we; 
      }
      // handleAcceptQual returns true or throws.
      retval = handleAcceptQual();
    } catch(WebException wE) {
      throw new WebException("Metric Qualification operator node has no children.");
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptMetricQual", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Same as handleAcceptMetricQual, for the me-node qualification mode.
   */
  private boolean handleAcceptMeNodeQual() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptMeNodeQual");
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeMeNodeQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleAcceptMeNodeQual", "EXCEPTION", we);
      throw we; 
      }
      retval = handleAcceptQual();
    } catch(WebException wE) {
      throw new WebException("Me Node Qualification operator node has no children.");
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptMeNodeQual", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Shared accept step for metric and me-node qualifications. Function and function type come from
   * their arguments or from a combo with exactly two "~" tokens, "5~3" giving function 5 and type
   * 3. A changed type is applied through changeMetricFunctionType before the function is set; a
   * non-null value replaces all constants, and the change is committed unless the argument is "0"
   * or validation fails.
   */
  private boolean handleAcceptQual() throws WebException {
    WebExpression expr = _eb.getExpression();

    WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());
    // Throws when the active operator has no operands.
    if (opNode.getChildCount() == 0) {
      throw new WebException("Operator node has no children.");
    }

    int function = NONE;

    // Check for function and function type change
    String sFunction = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
    String sFunctionType = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_TYPE);
    String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
    if (funcCombo != null) {
      StringTokenizer tkn = new StringTokenizer(funcCombo, "~");
      // A combo with any other token count is ignored and the separate arguments stay in effect.
      if (tkn.countTokens() == 2) {
        sFunction = tkn.nextToken();
        sFunctionType = tkn.nextToken();
      }
    }
    
    if (sFunction != null && sFunction.length() > 0) {
      function =  Integer.parseInt(sFunction);
    }

    if (sFunctionType != null && sFunctionType.length() > 0) {
      int functionType = Integer.parseInt(sFunctionType);

      // The type change is made first and is given the parsed function, which is still NONE when
      // no function was sent.
      if (functionType != opNode.getFunctionType()) {
        expr.changeMetricFunctionType(opNode, functionType, function);
      }
    }

    // Set after the type change, so the chosen function is the last one written.
    if (function != NONE) opNode.setFunction(function);

    // A null value keeps the existing constants; an empty one removes them and, for non-range
    // functions, adds one constant built from the empty text by createMetricConstantNode.
    String value = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_CONSTANT_VALUE);

    if (value != null) {
      // replace the existing constant nodes
      removeConstantNodes(opNode);
      processMetricConstantField(value, expr, opNode);
    }

    // by default, commit at this point
    String commit = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES);
    if ((commit == null || !"0".equals(commit)) && _eb.validate()) {
      _eb.acceptChange();
    }
    return true;
  }

  /**
   * Turns the value text into metric constants. For between and in functions the text is split on
   * ";" and each part becomes a constant; for percent function type 3 a part without "%" gets one
   * appended, so "10;20" becomes "10%" and "20%". Other functions get one constant with blanks
   * removed, and IS NULL and IS NOT NULL get none.
   */
  private void processMetricConstantField(String value,
    WebExpression expr, WebOperatorNode opNode) {
    if (validRangeType(opNode)) {
      // Empty parts between ";" are dropped by StringTokenizer.
      StringTokenizer tokenizer = new StringTokenizer(value,";");
      StringBuffer tokenBuffer = new StringBuffer();
      
      while(tokenizer.hasMoreElements()) {
        tokenBuffer.append(tokenizer.nextToken());
        
        // percent function type: make sure the value ends with a percent sign
        if(3 == opNode.getFunctionType()) {
          boolean containsPercent = false;
          int bufferLength = tokenBuffer.length();

          for(int i=0; i<bufferLength; i++) {
            if (tokenBuffer.charAt(i) == '%') {
              containsPercent = true;
              break;
            }
          }

          if (!containsPercent) {
            tokenBuffer.append('%');
          }
        }
        // validate the respective values and create the constant nodes...
        createMetricConstantNode(expr, opNode, tokenBuffer.toString());
        // The buffer is reused, so it is emptied before the next part.
        tokenBuffer.setLength(0);
      }
    } 
    else {
      // functions 54 and 55 take no constant operand
      if (EnumDSSXMLFunction.DssXmlFunctionIsNull != opNode.getFunction()
	  	&& EnumDSSXMLFunction.DssXmlFunctionIsNotNull != opNode.getFunction()) {
          // The test is indexOf("%") <= 0, so "5" becomes "5%", "5%" is kept, and "%5", with the
          // sign at index 0, becomes "%5%".
          if( opNode.getFunctionType() == 3 
          		&& value.indexOf("%") <= 0 ) {
             value += "%";
          }
          
        	createMetricConstantNode(expr, opNode, removeBlanksFromText(value));
      }
    }
  }

  // This method checks for valid function to handle range type prompt
  private boolean validRangeType(WebOperatorNode opNode) {
		// Decides whether a metric value is a ";" list. Function types 2 and 3 are checked against
		// the MR/P between and in codes, every other type against the plain between and in codes;
		// a null node gives false.
		if (opNode == null) return false;
    int function = opNode.getFunction();
    switch (opNode.getFunctionType()) {
    case 2:
    case 3:
      return  function == EnumWebMRPFunction.WebMRPFunctionBetween  ||
              function == EnumWebMRPFunction.WebMRPFunctionNotBetween ||
              function == EnumWebMRPFunction.WebMRPFunctionBetweenDescending ||
              function == EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending ||
              function == EnumWebMRPFunction.WebMRPFunctionInAscending ||
              function == EnumWebMRPFunction.WebMRPFunctionInDescending ||
              function == EnumWebMRPFunction.WebMRPFunctionNotInAscending ||
              function == EnumWebMRPFunction.WebMRPFunctionNotInDescending;
  
    default:
      return  function == EnumDSSXMLFunction.DssXmlFunctionBetween ||
              function == EnumDSSXMLFunction.DssXmlFunctionNotBetween ||
              function == EnumDSSXMLFunction.DssXmlFunctionIn ||
              function == EnumDSSXMLFunction.DssXmlFunctionNotIn;
          
    }
  }
  
  /**
   * Pushes accepted edits to the owning bean. After synchronizing, the report path is taken when
   * an object shortcut has set needApplyChanges and the parent is a report: changes are applied at
   * once, and on failure the report's state ID is restored and the error stored on the bean.
   * Otherwise changes are applied only when the request carries at least one apply-changes value
   * and every value is "1".
   */
  boolean handleApplyEdit() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    int count;

    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleApplyEdit");

      // Runs on every apply edit, before any parent is told to apply.
      _eb.synchronize();
      
      // The report path skips the apply-changes argument check below.
      if(needApplyChanges && (_eb.getParent() instanceof ReportBeanImpl)) {
        
        ReportBean report = (ReportBeanImpl) _eb.getParent();
        int origStateID = report.getStateID();

        try {
          ((ReportBeanImpl) report).setApplyChangesOnCollectData(true);
          // If applyChanges throws, the flag reset below is skipped and the flag stays true on the
          // report.
          report.applyChanges();
          ((ReportBeanImpl) report).setApplyChangesOnCollectData(false);
        }
        catch (WebBeanException wbe) {
          // roll back to the original state ID
          report.setStateID(origStateID);
          // The error is recorded instead of thrown, and the handler still returns true.
          _eb.setValidationErrorInfo(new WebBeanErrorImpl(wbe.getMessage()));
        }
      }
      else {
        count = _event.getArgumentValueCount(EXPRESSION_EVENT_ARGUMENT_APPLY_CHANGES);
        // No apply-changes values means nothing is applied.
        if (count > 0) {
          int value = 1;
          for (int i = 0; i < count; i++) {
            // A single value other than "1" cancels the apply for the whole request.
            if (!"1".equals(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_APPLY_CHANGES, i))) value = 0;
          }
          if (value == 1) {
            // For report parents and for view filter or report limit beans the parent report is
            // only flagged with setApplyChangesOnCollectData(true); no apply happens here.
            if ((_eb.getParent() instanceof ReportBeanImpl) || 
              _eb.getExpressionBeanType() == EnumExpressionBeanType.ExpressionBeanTypeViewFilter ||
              _eb.getExpressionBeanType() == EnumExpressionBeanType.ExpressionBeanTypeReportLimit) {
              ((ReportBeanImpl) _eb.getParent()).setApplyChangesOnCollectData(true);
            }
            else if (_eb instanceof RWViewFilterExpressionBeanImpl) {
              RWBean bean = ((RWViewFilterExpressionBeanImpl) _eb).getRWBean();
              // Report-writer view filters apply at once through the manipulator.
              bean.getRWInstance().getRWManipulator().applyChanges();
							// In execution mode 1 the bean is marked changed and its view bean set
							// to a partial update.
							if (bean.getExecutionMode() == 1) {
								bean.setChanged(true);
                ViewBean viewBean = ((RWViewFilterExpressionBeanImpl) _eb).getViewBean();
								viewBean.setPartialUpdate();
							}
							// Restores the default result filter mode, which processRequest
							// replaced for every event except apply edit.
							bean.getRWInstance().setResultFilterMode(EnumRWResultFilterModes.RW_RESULT_FILTER_DEFAULT);
            }
            else if (_eb.getParent() instanceof RWBean) {
              ((RWBean) _eb.getParent()).getRWInstance().getRWManipulator().applyChanges();
            }
          }
        }
      }
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleApplyEdit", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Discards all edits by calling the bean's resetChanges.
   */
  private boolean handleCancelAllEdits() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleCancelAllEdits");

      _eb.resetChanges();

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleCancelAllEdits", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Embeds an existing filter into the expression as a shortcut. The filter is checked by the bean
   * first and populated only when the populate argument is "1"; the display name from the
   * arguments is applied after the optional populate.
   */
  private boolean handleAddFilterShortcut() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAddFilterShortcut");

      WebExpression expr = _eb.getExpression();
      
      String objId;
      String objName;

      objId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FILTER_ID);
      objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FILTER_NAME);

      // The ID is looked up as a filter whatever the client sent as type.
      WebObjectInfo newObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, EnumDSSXMLObjectTypes.DssXmlTypeFilter);
      
      // check filter
      ((ExpressionBeanImpl) _eb).checkFilterValidity((WebFilter) newObj);

      // populate the filter definition only when requested
      String populateDefn = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_POPULATE_FILTER);
      // Any value other than "1", or none, keeps the filter unpopulated.
      if(populateDefn != null && "1".equals(populateDefn)) newObj.populate();
              
      newObj.setDisplayName(objName);

      WebNode shortcutNode = expr.createShortcutNode(newObj);
      // Marked as an embedded filter qualification.
      shortcutNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterEmbedQual);

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAddFilterShortcut", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Adds a shortcut to an object of the type given by the arguments. Filters are checked and
   * embedded as in handleAddFilterShortcut; other objects become report qualifications and set
   * needApplyChanges, which makes the next apply edit apply changes on the parent report.
   */
  private boolean handleAddObjectShortcut() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAddObjectShortcut");

      WebExpression expr = _eb.getExpression();
      
      String objId;
      int objType;
      String objName;

      objId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
      // A missing or non-numeric type throws NumberFormatException.
      objType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE));
      objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME);

      WebObjectInfo newObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, objType);
      if (newObj instanceof WebFilter) {
        // Check filter
        ((ExpressionBeanImpl) _eb).checkFilterValidity((WebFilter) newObj);
      }
     
      // populate the object definition only when requested
      String populateDefn = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_POPULATE_OBJECT);
      // Same populate rule as for filters.
      if(populateDefn != null && "1".equals(populateDefn)) newObj.populate();
              
      newObj.setDisplayName(objName);

      WebNode shortcutNode = expr.createShortcutNode(newObj);
      if (newObj instanceof WebFilter) {
        shortcutNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterEmbedQual);
      }
      else {
          shortcutNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterReportQual);
          // custom expressions must be applied on the report
          needApplyChanges = true;
      }

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAddObjectShortcut", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Adds an existing prompt to the expression after validating it. A constant prompt replaces
   * every value child of the active operator with one empty value node of the prompt's data type;
   * an objects prompt becomes a shortcut node with no target; any other prompt becomes a generic
   * operator with the reserved function. Each new node receives a prompt instance for the prompt.
   */
  protected boolean handleAddPromptShortcut() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAddPromptShortcut");

      WebExpression expr = _eb.getExpression();
      
      String objId;
      int objType;
      
      int objSubType;
      String objName;

      objId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
      objType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE));
      // Type and subtype are both required integers here; a missing one throws
      // NumberFormatException.
      objSubType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_SUBTYPE));
      
      objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME);

      WebPrompt newPrompt = (WebPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, objType, objSubType);
      // Validation populates the prompt and may throw WebBeanException before anything is added.
      validatePromptShortcut(newPrompt);
      newPrompt.setDisplayName(objName);
      
      if(newPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeConstant) {
        int nodeKey = _eb.getActiveOperatorNodeKey();
        WebNode opNode = _eb.getExpression().findNode(nodeKey);
        
        // If the active key finds no node the constant prompt is not added anywhere, yet the
        // handler still returns true.
        if(opNode != null) {
          // remove all value nodes from current location
          for(int i = opNode.getChildCount()-1; i >=0; i--) {
            // Children are visited from the last one so removals do not shift those still to be
            // checked.
            WebNode childNode = opNode.getChild(i);
            if(childNode instanceof WebValueNode) { 
              opNode.removeChild(childNode);
            }
          }
          // add the selected prompt
          WebValueNode addedNode = null;
          int dataType = ((WebConstantPrompt) newPrompt).getDataType();
          switch(dataType) {
            // Date, time and timestamp prompts need a time node with the prompt's own data type,
            // big decimal prompts a big decimal node, everything else a constant node with the
            // prompt's type.
            case EnumDSSXMLDataType.DssXmlDataTypeDate:
            case EnumDSSXMLDataType.DssXmlDataTypeTime:
            case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
              addedNode = (WebValueNode) _eb.getExpression().createTimeNode("", opNode);
              addedNode.setDataType(dataType);
              break;
            case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
              addedNode = (WebValueNode) _eb.getExpression().createBigDecimalNode("", opNode);
              break;
            default:
              addedNode = (WebValueNode) _eb.getExpression().createConstantNode("", dataType, opNode);
              break;
          }
          
          WebPromptInstances instances = addedNode.getPromptInstances();
          // The prompt instance is attached to the new value node, making it the prompted operand.
          instances.newPromptInstance(newPrompt);
        }
      }
      else if (newPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
        // create a new shortcut node
        WebNode ourAddedNode = expr.createShortcutNode(null);
        
        // make this a promptable node
        WebPromptInstances instances = ((WebPromptableNode) ourAddedNode).getPromptInstances();
        instances.newPromptInstance(newPrompt);                
      }
      else {
         // create an operator node 
        WebNode ourAddedNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);               
        
        // make this a promptable node
        WebPromptInstances instances = ((WebPromptableNode) ourAddedNode).getPromptInstances();
        instances.newPromptInstance(newPrompt);                
      }
      
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAddPromptShortcut", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Checks that an objects prompt can only yield filters or reports; other prompt types pass once
   * populated. With a search restriction, the search must list at least one type (error 9) and
   * every type must pass isFilterOrReport (error 10). Without one, the suggested answers must
   * exist (error 12) and each must be a filter of the filter subtype or a report definition (error
   * 11).
   */
  private void validatePromptShortcut(WebPrompt newPrompt) 
    throws WebObjectsException, WebBeanException {    
      // get the definition of the prompt
      newPrompt.setFlags(3);
      // Populated after its flags are set, so its type and restrictions can be read below.
      newPrompt.populate();
      if(newPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
        
        WebObjectsPrompt objPrompt = (WebObjectsPrompt) newPrompt;
        
        // check to see if this is restricted to reports and filters
        if(objPrompt.getSearchRestriction() != null) {
          
          WebSearch search = objPrompt.getSearchRestriction();
         
          // set the state properly to load the definition of the search object
          if (!search.isEmbedded()) {
            // Embedded searches are used as they are; others are populated before their types are
            // read.
            search.setFlags(3);
            search.populate();
          }

          // verify that thses objects are right
          SimpleList types = search.types();
          if(types.size() ==0) {
            // this case indicates clearly that "any object" is to be included in the list
            // this object should not be added to the filter
            throw new WebBeanException( "Object prompt cannot be added to filter - search object must be type restricted to filters and reports.", 9);  
          }
          // make sure that they match the required criteria
          for(int i=0; i < types.size(); ++i) {      
            // Types are held as Integer objects and unboxed by isFilterOrReport.
            if( !isFilterOrReport((Integer) types.item(i))) {
             throw new WebBeanException( "Object prompt cannot be added to filter - search object must be type-restricted to filters and reports.", 10);        
            }
          }
        }
        // otherwise we need to verify what is available in the list
        else {
          // Suggested answers are requested with false.
          WebFolder folder = objPrompt.getSuggestedAnswers(false);
          if( folder == null ) {
            // this object should not be added to the filter
            throw new WebBeanException( "Object prompt cannot be added to filter - prompt must be restricted to reports/filters.", 12);  
          }
          
          folder = objPrompt.getSuggestedAnswers(false);
          for(int i=0; i < folder.size(); ++i) {
            WebObjectInfo object = folder.get(i);
            // make sure that the object type is correct
            if( !((object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter &&
                object.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter) || 
                object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition)
              ) {
              throw new WebBeanException( "Object prompt cannot be added to filter - available list contains invalid objects.", 11);                                  
            }
          }
        }
      }
  }

  /**
   * Accepts the filter and report definition object types and the filter and report subtypes
   * listed; both kinds of constants are compared against the same integer.
   */
  private boolean isFilterOrReport(Integer objectType) {
    int type = objectType.intValue();
    if(type== EnumDSSXMLObjectTypes.DssXmlTypeFilter ||
        type== EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportBase ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportCube ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportDatamart ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGraph ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportEngine ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGrid ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportGridAndGraph ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportNonInteractive ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportText ||
        type== EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportEmmaCube ) {
          return true;
    }
    else {
      return false;
    }   
  }

  /**
   * Builds a new prompt from an object and adds it to the expression. Filters and report
   * definitions get an objects prompt, metrics an expression prompt, attributes an attribute
   * qualification prompt when argument 262144043 is "aq" and an elements prompt otherwise,
   * dimensions a hierarchy prompt; other types add nothing but still return true.
   */
  private boolean handleCreatePromptFromObject() 
    throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleCreatePromptFromObject");
      
      WebExpression expr = _eb.getExpression();
      
      String objId;
      int objType;
  		String objName;
      String attrChoice;
      String objSubTypeStr;
      int objSubType;
      
      objId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
      // A missing or non-numeric type throws NumberFormatException.
      objType = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE));

      objName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME);
      
      attrChoice = getArgumentValue(262144043);
      objSubTypeStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_SUBTYPE);
      
      /* In case of AttrOfElems, it won't have a SubType value, classifying
       * it into default Attr prompt
       */
      WebObjectInfo origObj;
      try {
        // A null or non-numeric subtype is caught and the two-argument lookup is used instead.
        objSubType = Integer.parseInt(objSubTypeStr);    
        origObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, objType, objSubType);  
      } catch (NumberFormatException e) {
        origObj = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, objType);
      }
      
      // An empty name leaves the display name as the lookup returned it; the prompt builders use
      // it for titles and messages.
      if(StringUtils.isNotEmpty(objName)) {
				origObj.setDisplayName(objName);
      }
      switch (objType) {
        case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
        case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
          {
             createObjectPrompt(expr, objName, origObj);            
          }
          break;
        case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
          { 
           createMetricPrompt(expr, objName, origObj);
          }
          break;
        
        case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
          { 
            // Exact, case-sensitive match; any other value, including null, builds an elements
            // prompt.
            if("aq".equals(attrChoice)) {
          	    createAQPrompt( expr, objName, origObj);
            } else {
              createElementsPrompt(expr, objName, origObj);
            }
          }
          break;          

        case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
            createHierarchyPrompt(expr, objName, origObj);
            break;          

        default:
          break;       
      }
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleCreatePromptFromObject", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Creates a new elements prompt on the attribute and wraps it in a generic operator with the
   * reserved function. The title is the attribute's display name; meaning and name are localized
   * messages formatted with that name in getLocale's locale.
   */
  private void createElementsPrompt(WebExpression expr, String objName, WebObjectInfo origObj)
      throws WebObjectsException {

          WebElementsPrompt newPrompt = (WebElementsPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptElements); 
          newPrompt.setOrigin((WebAttribute) origObj);					
          newPrompt.setTitle(origObj.getDisplayName());

          String message = 
            ErrorMsgLib.getAndFormatString(getLocale(), -2147481101,
            new String[] {origObj.getDisplayName()});
						
          newPrompt.setMeaning(message);

          message = ErrorMsgLib.getAndFormatString(getLocale(), -2147481100,
            new String[] {origObj.getDisplayName()});
						
          newPrompt.setName(message);   
						
					// The operator carries the prompt through its prompt instances and has no
					// operands of its own.
					WebNode opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);						
					// make this a promptable node
					WebPromptInstances instances = ((WebPromptableNode) opNode).getPromptInstances();
					instances.newPromptInstance((WebPrompt) newPrompt);                
      }

  /**
   * Creates an expression prompt of the single metric qualification type on the metric, titled
   * with its display name and described by localized messages, and wraps it in a generic
   * reserved-function operator.
   */
  private void createMetricPrompt(WebExpression expr, String objName, WebObjectInfo origObj)
       throws WebObjectsException {
         WebExpressionPrompt newPrompt = (WebExpressionPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptExpression);
         newPrompt.setOrigin(origObj);
         newPrompt.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual);
         
         String id = origObj.getDisplayName();
         newPrompt.setTitle(id);
         
         String message = ErrorMsgLib.getAndFormatString(getLocale(), -2147481099,
                new String[] {id});
         newPrompt.setMeaning(message);
         
         message = ErrorMsgLib.getAndFormatString(getLocale(), -2147481098,
                new String[] {id});
         newPrompt.setName(message);   

         WebNode opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);						
         // make this a promptable node
         WebPromptInstances instances = ((WebPromptableNode) opNode).getPromptInstances();
         instances.newPromptInstance((WebPrompt) newPrompt);                 
      }

  /**
   * Like createMetricPrompt, with the same two message IDs, but the expression prompt has the
   * attribute ID qualification type.
   */
  private void createAQPrompt( WebExpression expr, String objName, WebObjectInfo origObj) 
           throws WebObjectsException {

        WebExpressionPrompt newPrompt = (WebExpressionPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptExpression);
        newPrompt.setOrigin(origObj);
        newPrompt.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual);
        
        String id = origObj.getDisplayName();
        newPrompt.setTitle(id);
        
        String message = 
          ErrorMsgLib.getAndFormatString(getLocale(), -2147481099,
          new String[] {id});
					
        newPrompt.setMeaning(message);
        
        message = ErrorMsgLib.getAndFormatString(getLocale(), -2147481098,
          new String[] {id});
					
        newPrompt.setName(message);   
        	          
				WebNode opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);						
				// make this a promptable node
				WebPromptInstances instances = ((WebPromptableNode) opNode).getPromptInstances();
				instances.newPromptInstance((WebPrompt) newPrompt);                
      }

  /**
   * Creates an objects prompt whose default answer is the original object and whose search
   * restriction is a new search object. For report definitions and filters the search is limited
   * to that type and titles come from localized messages; for any other type no type is added and
   * the meaning is built in English from objName. handleCreatePromptFromObject calls this only for
   * filters and report definitions.
   */
  private void createObjectPrompt( WebExpression expr, String objName, WebObjectInfo origObj) 
           throws WebObjectsException {
        WebObjectsPrompt newPrompt = (WebObjectsPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects);
        newPrompt.getDefaultAnswer().add(origObj);
        //set search
        WebSearch search = _eb.getSessionInfo().getFactory().getObjectSource().getNewSearchObject();
        search.setFlags(search.getFlags() | 0x100 | 8);
        newPrompt.setSearchRestriction(search);
        if(origObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
          newPrompt.setTitle(ErrorMsgLib.getAndFormatString(getLocale(), -2147481022));
          newPrompt.setMeaning(ErrorMsgLib.getAndFormatString(getLocale(), -2147481097));
					
          newPrompt.setName(ErrorMsgLib.getAndFormatString(getLocale(), -2147481096));        
          search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);    
          search.setName(ErrorMsgLib.getAndFormatString(getLocale(), -2147481024));
        } else if(origObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter) {
          newPrompt.setTitle(ErrorMsgLib.getAndFormatString(getLocale(), -2147481095));
          newPrompt.setMeaning(ErrorMsgLib.getAndFormatString(getLocale(), -2147481094));

          newPrompt.setName(ErrorMsgLib.getAndFormatString(getLocale(), -2147481093));
          search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeFilter);    
          search.setName(ErrorMsgLib.getAndFormatString(getLocale(), -2147481023));
        }else {
          newPrompt.setTitle(ErrorMsgLib.getAndFormatString(getLocale(), -2147481092));
          // objName is inserted as is; a null name prints "null".
          newPrompt.setMeaning("Choose from a list of objects with '"+objName+"' as default");
          newPrompt.setName(ErrorMsgLib.getAndFormatString(getLocale(), -2147481091)); 
        }

        // A shortcut node with no target, carrying the prompt instance.
        WebNode opNode = expr.createShortcutNode((WebObjectInfo)null);						
        // make this a promptable node
        WebPromptInstances instances = ((WebPromptableNode) opNode).getPromptInstances();
        instances.newPromptInstance((WebPrompt) newPrompt);                
      }
  
  /**
   * Creates an expression prompt of the all-attribute qualification type on the dimension, with
   * localized title texts, wrapped in a generic reserved-function operator.
   */
  private void createHierarchyPrompt(WebExpression expr, String objName, WebObjectInfo origObj) 
       throws WebObjectsException {
			 
			WebExpressionPrompt newPrompt = (WebExpressionPrompt) _eb.getSessionInfo().getFactory().getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypePrompt, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptExpression);
			newPrompt.setOrigin(origObj);
			newPrompt.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual);
			
			newPrompt.setTitle(origObj.getDisplayName());
			
			String message = 
				ErrorMsgLib.getAndFormatString(getLocale(), -2147481090,
				new String[] {origObj.getDisplayName()});
				
			newPrompt.setMeaning(message);
			
			message = ErrorMsgLib.getAndFormatString(getLocale(), -2147481089,
				new String[] {origObj.getDisplayName()});
				
			newPrompt.setName(message);   
			
			WebNode opNode = expr.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionReserved);	
			// make this a promptable node
			WebPromptInstances instances = ((WebPromptableNode) opNode).getPromptInstances();
			instances.newPromptInstance((WebPrompt) newPrompt);
	}


  /**
   * Applies a metric-to-metric comparison on the active node. With no active node (-1) it returns
   * true at once, committing nothing. Otherwise the function may change, the right-hand metric may
   * be replaced, and the change is committed unless the argument is "0" or validation fails.
   */
  private boolean handleAcceptMetricExpr() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptMetricExpr");
			
      if (_eb.getActiveOperatorNodeKey() == -1) {
        // Need to select metric
        retval = true;
        return retval;
      }

      WebExpression expr = _eb.getExpression();
      
      // The active node must be an operator; the cast fails otherwise.
      WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());

      // Check for function change
      String funcStr = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION);
      String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
      // Only a combo with exactly two "~" tokens overrides the function.
      if (funcCombo != null) {
        StringTokenizer tkn = new StringTokenizer(funcCombo, "~");
        if (tkn.countTokens() == 2) {
          funcStr = tkn.nextToken();
        }
      }
      
      if (funcStr != null && funcStr.length() > 0) {
        opNode.setFunction(Integer.parseInt(funcStr));
      }

      // Check for metric or MR/P metric change
      ObjInfo objInfo = new ObjInfo(); 
      objInfo.objectId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_ID);
      objInfo.objectName = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_NAME);

      String metricCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_SECOND_METRIC_IDTYPENAME_COMBO);
      if (metricCombo != null && metricCombo.length() > 0) {
        // A "~" at index 32 selects the object combo format read by splitObjCombo; any other combo
        // is read as "id|type|name" with the type skipped, "M1|4|Cost" giving ID "M1" and the name
        // from mergeTokens.
        if (metricCombo.indexOf("~") == 32) {
          splitObjCombo(metricCombo, objInfo);
        } else {
          StringTokenizer tkn = new StringTokenizer(metricCombo, "|");
          int numTokens = tkn.countTokens();
          if (numTokens >= 2) {
            objInfo.objectId = tkn.nextToken();
            tkn.nextToken(); // skip type
            if (numTokens >= 3) {
              objInfo.objectName = StringUtils.mergeTokens(tkn, "|");
            }
          }
        }
      }
      
      // Without a metric ID from the arguments or combo, the right-hand side is left alone.
      if (objInfo.objectId != null) {
        WebObjectInfo newMetric = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objInfo.objectId, EnumDSSXMLObjectTypes.DssXmlTypeMetric);
        newMetric.setDisplayName(objInfo.objectName);

        // Strips constant, time, big decimal, shortcut and form shortcut children after the first,
        // so the left operand at index 0 remains.
        removeConstantNodes(opNode);
        WebNode lastChild = null;
        try {
          lastChild = opNode.getLastChild();
        }
        catch (IndexOutOfBoundsException iobe) {
				// A missing last child is only logged; a new shortcut is then created below.
				Log.logger.logp(Level.WARNING, CLASSNAME,
												"handleAcceptMetricExpr",
												"Error obtaining child (index 1): " + iobe.getMessage());	
        }
        WebShortcutNode shortcutNode = null;
        // Requires both a shortcut and more than one child, so the left operand at index 0 is
        // never retargeted.
        if (lastChild != null && lastChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut && opNode.getChildCount() > 1) {
          // shortcut found
          shortcutNode = (WebShortcutNode)lastChild;
          shortcutNode.setTarget(newMetric);
        }
        else {
          // A remaining last child that is not the only child is removed before the new shortcut
          // is added.
          if (lastChild != null && opNode.getChildCount() > 1) {
            opNode.removeChild(lastChild);
          }
          // The new shortcut is appended under the operator and named with the metric name.
          shortcutNode = expr.createShortcutNode(newMetric, opNode);
          shortcutNode.setDisplayName(objInfo.objectName);          
        }
                
				// A dataset from the combo is attached to whichever shortcut now holds the metric.
				if (StringUtils.isNotEmpty(objInfo.dataSetId)) {
					setDataSet(objInfo, shortcutNode);
				}
      }

      // by default, commit at this point
      String commit = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_ACCEPT_CHANGES);
      if ((commit == null || !"0".equals(commit)) && _eb.validate()) {
	      _eb.acceptChange();
      }

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptMetricExpr", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Switches the active node between qualification and expression forms: attribute form
   * qualification and form expression swap, as do single metric qualification and metric
   * expression. The first child that is a shortcut or form shortcut, or a rank operator whose only
   * child is one, is kept and every other child is removed; the new mode then gets its expression
   * type and, for qualification modes, a default constant.
   */
  private boolean handleToggleQualExprMode() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleToggleQualExprMode");

      WebExpression expr = _eb.getExpression();
      int newMode = -1;
      switch (_eb.getExpressionEditMode()) {
      case EnumExpressionEditMode.ExpressionEditModeAttrFormQual:
        newMode = EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual;
        break;
      case EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual:
        newMode = EnumExpressionEditMode.ExpressionEditModeAttrFormQual;
        break;
      case EnumExpressionEditMode.ExpressionEditModeSingleMetricQual:
        newMode = EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual;
        break;
      case EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual:
        newMode = EnumExpressionEditMode.ExpressionEditModeSingleMetricQual;
        break;
      // Any other mode, including element lists, is rejected with WebException.
      default:
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleToggleQualExprMode", "EXCEPTION", we);
      throw we;       
      }

      WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());

      // keep only the shortcut node (possibly wrapped in a function 23 node), remove the rest
      WebNode newNode = null;
      // When a child is removed, i is decremented so the child that moves into its place is
      // visited next.
      for (int i = 0; i < opNode.getChildCount(); i++) {
        WebNode node = opNode.getChild(i);
        if (newNode == null && isShortcutNode(node)) {
          newNode = node;
        }
        else if (newNode == null
            && node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator
            && ((WebOperatorNode) node).getFunction() == EnumDSSXMLFunction.DssXmlFunctionRank
            && node.getChildCount() == 1
            && isShortcutNode(node.getChild(0))) {
          // The rank operator itself stays in place; only its shortcut is remembered.
          newNode = node.getChild(0);
        }
        else {
          opNode.removeChild(node);
          i--;
        }
      }
      
      if (newMode == EnumExpressionEditMode.ExpressionEditModeAttrFormQual) {
        opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual);
        // The kept child must be a form shortcut; its form's data type chooses the default
        // constant.
        WebFormShortcutNode fsn = (WebFormShortcutNode) newNode;
        createDefaultConstantNode(expr, opNode, fsn.getFormInfo().getBaseAttributeFormDataType());
      }
      else
      if (newMode == EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual) {
        opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormExpression);
      }
      else
      if (newMode == EnumExpressionEditMode.ExpressionEditModeSingleMetricQual) {
        opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual);
        createDefaultConstantNode(expr, opNode, EnumDSSXMLDataType.DssXmlDataTypeReal);
			}
      else
      if (newMode == EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual) {
        opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterMetricExpression);
        // Metric expressions are put back to function type 1, passing function 0, whenever the
        // node has another type.
        if (opNode.getFunctionType() != 1) {
          expr.changeMetricFunctionType(opNode, 1, 0);
        }
      }

      // The mode is switched only after the children were reshaped.
      _eb.setExpressionEditMode(newMode);
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleToggleQualExprMode", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Plain object shortcuts and attribute form shortcuts both count.
   */
  private boolean isShortcutNode(WebNode node) {
    return 
        node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut ||
        node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut;
  }

  /**
   * Swaps the node with the given key with the previous one through the expression helper; a
   * missing or non-numeric key throws NumberFormatException.
   */
  protected boolean handleShiftUp() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleShiftUp");

      int nodeKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OP_NODE_KEY));

      WebExpression expr = _eb.getExpression();
      expr.getExpressionHelper().swapWithPrevious(nodeKey);    

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleShiftUp", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Swaps the node with the given key with the next one; same key rules as handleShiftUp.
   */
  protected boolean handleShiftDown() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleShiftDown");

      int nodeKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OP_NODE_KEY));

      WebExpression expr = _eb.getExpression();
      expr.getExpressionHelper().swapWithNext(nodeKey);
        
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleShiftDown", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Ungroups: the left node key is the parent key and the right node key the child key, both
   * required integers.
   */
  protected boolean handleShiftLeft() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleShiftLeft");

      int parentKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_LEFT_NODE_KEY));	
      int childKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_RIGHT_NODE_KEY));	

      WebExpression expr = _eb.getExpression();
      expr.getExpressionHelper().ungroup(parentKey, childKey);
        
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleShiftLeft", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Groups, with the same key arguments as handleShiftLeft.
   */
  protected boolean handleShiftRight() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleShiftRight");

      int parentKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_LEFT_NODE_KEY));
      int childKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_RIGHT_NODE_KEY));

      WebExpression expr = _eb.getExpression();
      expr.getExpressionHelper().group(parentKey, childKey);
        
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleShiftRight", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Deletes the subexpression with the given key. When it is the active node its pending change is
   * accepted first; afterwards threshold beans with an empty expression switch to select-unit
   * mode.
   */
  protected boolean handleDeleteSubexpression() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleDeleteSubexpression");

      int nodeKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OP_NODE_KEY));	

      WebExpression expr = _eb.getExpression();
      if (nodeKey == _eb.getActiveOperatorNodeKey()) {
        _eb.acceptChange();
      }
      expr.getExpressionHelper().delete(nodeKey);
		  setSelectUnitEditMode(_eb);
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleDeleteSubexpression", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Changes the function of a branch and commits; only allowed in branch qualification mode. The
   * left node key names the branch, the right node key carries the function and the toggle
   * function argument the type, all required integers.
   */
  private boolean handleAcceptBranchQual() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleAcceptBranchQual");
			
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeBranchQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
        Log.logger.logp(Level.SEVERE, CLASSNAME,
                                        "handleAcceptBranchQual", "EXCEPTION", we);
      throw we;         
      }

      WebExpression expr = _eb.getExpression();
      
      int parentKey = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_LEFT_NODE_KEY));	
      int function = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_RIGHT_NODE_KEY));
      int functionType1 = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_TOGGLE_FUNCTION));

      // Same helper call as in handleToggleOperator.
      expr.getExpressionHelper().toggleFunction(parentKey, function, functionType1);

      // Unlike the other accept handlers, there is no accept-changes argument and no validate
      // call.
      _eb.acceptChange();

      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleAcceptBranchQual", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Moves the element browsing one block forward, ignoring paging errors, then reapplies the
   * client's full element list to the active node, as the other paging handlers do.
   */
  protected boolean handleIncrFetchNext() throws WebBeanException, WebObjectsException, WebException {
		try {
			_eb.getIncrementalFetch().gotoBlock(Scrollable.NEXT_BLOCK);
		}		
		catch (MSTRCheckedException mce) {
		}
		// Restore full Elements List
		restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
    return true;
  }

  /**
   * Same as handleIncrFetchNext, for the previous block.
   */
  protected boolean handleIncrFetchPrev() throws WebBeanException, WebObjectsException, WebException {
		try {
			_eb.getIncrementalFetch().gotoBlock(Scrollable.PREVIOUS_BLOCK);
		}		
		catch (MSTRCheckedException mce) {
		}
		// Restore full Elements List
		restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
    return true;
  }

  /**
   * Same as handleIncrFetchNext, for the first block.
   */
  protected boolean handleIncrFetchFirst() throws WebBeanException, WebObjectsException, WebException {
		try {
			_eb.getIncrementalFetch().gotoBlock(Scrollable.FIRST_BLOCK);
		}		
		catch (MSTRCheckedException mce) {
		}
		// Restore full Elements List
		restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
    return true;
  }

  /**
   * Same as handleIncrFetchNext, for a page number; a missing or non-numeric page throws
   * NumberFormatException, which the MSTRCheckedException catch does not cover, and the element
   * list is then not restored.
   */
  protected boolean handleIncrFetchGotoPage() throws WebBeanException, WebObjectsException, WebException {
		try {
		  int gotoPage = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_PAGE_NUMBER));
			_eb.getIncrementalFetch().gotoBlock(gotoPage);
		}		
		catch (MSTRCheckedException mce) {
		}
		// Restore full Elements List
		restoreFullElementsList(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FULL_ELEM_LIST));
    return true;
  }

  /**
   * Switches the active attribute qualification between element list and form qualification. All
   * children and prompt instances are removed; the attribute is recovered from the first shortcut
   * or form shortcut and the new operands are rebuilt around it.
   */
  private boolean handleToggleAQFormElemsMode() throws WebBeanException, WebObjectsException, WebException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleToggleAQFormElemsMode");
			
      // Any attribute qualification mode is accepted; others throw.
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormQual
				&& _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual
				&& _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {
        WebException we = new WebException("Incorrect edit mode : " + _eb.getExpressionEditMode());
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"handleToggleAQFormElemsMode", "EXCEPTION", we);
      throw we; 
      }

      WebExpression expr = _eb.getExpression();
      
      WebOperatorNode opNode = (WebOperatorNode)expr.findNode(_eb.getActiveOperatorNodeKey());
      int newMode = -1;
      // Element list mode leads to form qualification, both form modes to element list.
      if (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormQual && _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual) {
				newMode = EnumExpressionEditMode.ExpressionEditModeAttrFormQual;
      } else {
      	newMode = EnumExpressionEditMode.ExpressionEditModeAttrElemsQual;
			}

      WebNode node = null;
      // The index is never advanced because each removal shifts the next child to index 0.
      for (int i = 0; i < opNode.getChildCount(); ) {
        // Remove all children, remembering the attribute shortcut node
        WebNode child = opNode.getChild(i);
				if (node == null && (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut || child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut)) {
					node = child;
        }
				opNode.removeChild(child);
			}
			
			// Remove any prompt instances
			WebPromptInstances pis = opNode.getPromptInstances();
			// Prompts on the operator itself are cleared too, so a prompted qualification becomes
			// a plain one.
			pis.clear();

      WebAttribute attr = null;
      if (node instanceof WebShortcutNode) {
        // The attribute comes from a plain shortcut's target or from a form shortcut's attribute
        // info.
        attr = (WebAttribute)((WebShortcutNode)node).getTarget();
      }
      else 
      if (node instanceof WebFormShortcutNode) {
        attr = ((WebFormShortcutNode)node).getAttributeInfo();
      }
      
      if (newMode == EnumExpressionEditMode.ExpressionEditModeAttrElemsQual) {
 				// Element list: IN function, attribute shortcut and an empty elements object node.
 				opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterListQual);
 				opNode.setFunction(EnumDSSXMLFunction.DssXmlFunctionIn);
        // default attribute node
        expr.createShortcutNode(attr, opNode);			
        expr.createElementsObjectNode(attr, opNode);
      }
      else {
        // default attribute form node
        attr.getElementSource().setBlockCount(0);
        // Form qualification: the attribute is populated and the bean's default form is used, with
        // the preference default function when configured and greater-or-equal otherwise.
        _eb.populateObject(attr);
        WebAttributeForm form = _eb.chooseDefaultForm(attr);
        opNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual);
        int defFunction = EnumDSSXMLFunction.DssXmlFunctionGreaterEqual;
        // Only the function is taken from the preference; its function type is not applied here.
        FunctionInfo funcInfo = getPreferenceDefaultFunction(EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
        if (funcInfo != null) {
        	defFunction = funcInfo.function;
        }
        opNode.setFunction(defFunction);
        expr.createFormShortcutNode(attr, form, opNode);
        // The constant's default depends on the form's base data type.
        createDefaultConstantNode(expr, opNode, form.getBaseAttributeFormDataType());
      }
      
      _eb.setExpressionEditMode(newMode);
      retval = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, "handleToggleAQFormElemsMode", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Removes operand nodes from an operator: every constant, time, big decimal, shortcut or form
   * shortcut child except the first one, working from the last child so removals do not shift
   * indices still to visit. Null and non-operator nodes are left alone.
   */
  private void removeConstantNodes(WebNode opNode) {
    if (Log.logger.isLoggable(Level.FINEST))
      Log.logger.entering(CLASSNAME, "removeConstantNodes", new Object[]{opNode});

    if (opNode != null && opNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
      for (int i = opNode.getChildCount() - 1; i >= 1; i--) {
        WebNode node = opNode.getChild(i);
        // Null children are skipped.
        if (node != null && 
            (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeConstant || 
             node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeTime || 
             node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeBigDecimal ||
             node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut ||
             node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut)) {
          opNode.removeChild(node);
        }
      }
    }
  }

  /**
   * Trims the text and removes every character Character.isSpaceChar accepts, so " 1 234 " gives
   * "1234"; empty or blank text gives "". A null text throws NullPointerException from trim.
   */
  String removeBlanksFromText(String text) {
		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.entering(CLASSNAME, "removeBlanksFromText",
                        new Object[]{text});

    String tmpStr = "";
    StringCharacterIterator stringIterator;

    // String.trim drops every leading and trailing character up to U+0020, tabs included.
    stringIterator = new StringCharacterIterator(text.trim());
    int ePos = stringIterator.getEndIndex();
    // An empty trimmed text skips the loop and returns "".
    if (ePos > 0) {
      StringBuffer mStringBuffer = new StringBuffer();
      char ch = stringIterator.first();
      for (int pos = stringIterator.getBeginIndex(); pos < ePos; pos++) {
        // isSpaceChar covers Unicode space, line and paragraph separators but not tabs, so an
        // inner tab is kept.
        if (!Character.isSpaceChar(ch)) {
          mStringBuffer.append(ch);
        }
        ch = stringIterator.next();
      }
      tmpStr = mStringBuffer.toString().trim();
    }

    if (Log.logger.isLoggable(Level.FINEST))
      Log.logger.exiting(CLASSNAME, "removeBlanksFromText", new Object[] {tmpStr});
    return tmpStr;
  }

  /**
   * Checks text against a data type with ValidationHelper in the session locale; numeric types are
   * trimmed first.
   */
  private boolean validateDataType(String text, int dataType, int operator) {
		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.entering(CLASSNAME, "validateDataType",
                        new Object[]{text, String.valueOf(dataType)});

    boolean isValid = true;

    switch (dataType) {
    case EnumDSSXMLDataType.DssXmlDataTypeReal: 
    case EnumDSSXMLDataType.DssXmlDataTypeNumeric: 
    case EnumDSSXMLDataType.DssXmlDataTypeLong:
    case EnumDSSXMLDataType.DssXmlDataTypeInt64:
      // trim the text
      text = text.trim();
    }

    // The session locale decides which number and date formats pass.
    if (!ValidationHelper.validateValueDataType(text, dataType, _eb.getSessionInfo().getLocale())) {
      isValid = false;
    }

    if (Log.logger.isLoggable(Level.FINEST))
      Log.logger.exiting(CLASSNAME, "validateDataType",
                         isValid ? Boolean.TRUE : Boolean.FALSE);

    return isValid;
	}

  /**
   * Strips one pair of enclosing single quotes: "'abc'" gives "abc", while a lone "'" is returned
   * unchanged because its length is 1.
   */
  private String removeQuotesFromDateValue(String text) {
		if (Log.logger.isLoggable(Level.FINEST))
			Log.logger.entering(CLASSNAME, "removeQuotesFromDateValue",
                        new Object[]{text});

    String newText = text;

    // Quotes must be at both ends; a quote at one end only is kept.
    if (text.startsWith("'") &&  
        text.endsWith("'") &&
            text.length() > 1) {
      // strip leading and trailing quotes
      newText = text.substring(1, text.length()-1);
    }

    if (Log.logger.isLoggable(Level.FINEST))
      Log.logger.exiting(CLASSNAME, "removeQuotesFromDateValue",
                         new Object[] { newText });

    return newText;
  }

  /**
   * Creates one operand node of the given data type under opNode. Numeric types get a trimmed
   * constant, date, time and timestamp a trimmed time node with that data type, big decimal a node
   * with one pair of enclosing "#" stripped; every other type, including -1 and NONE, a constant
   * with the text as is.
   */
  static void createConstantNode(WebExpression expr, WebNode opNode, int dataType, String value) {
    switch (dataType) {
      case EnumDSSXMLDataType.DssXmlDataTypeInteger:
      case EnumDSSXMLDataType.DssXmlDataTypeNumeric:
      case EnumDSSXMLDataType.DssXmlDataTypeDecimal:
      case EnumDSSXMLDataType.DssXmlDataTypeReal:
      case EnumDSSXMLDataType.DssXmlDataTypeFloat:
      case EnumDSSXMLDataType.DssXmlDataTypeLong:
      case EnumDSSXMLDataType.DssXmlDataTypeInt64:
        {
          // Numbers are trimmed, so " 5 " is stored as "5".
          expr.createConstantNode(value.trim(), dataType, opNode);
        }
        break;
      
      case EnumDSSXMLDataType.DssXmlDataTypeDate:
      case EnumDSSXMLDataType.DssXmlDataTypeTime:
      case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
        {
          expr.createTimeNode(value.trim(), opNode).setDataType(dataType);
        }
        break;

      case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
        {
          // "#12.5#" becomes "12.5"; a lone "#" passes both tests and makes substring(1, 0) throw
          // StringIndexOutOfBoundsException.
          if (value.startsWith("#") && value.endsWith("#")) {
            value  = value.substring(1, value.length() - 1);
          }
          expr.createBigDecimalNode(value, opNode);
        }
        break;
      default:
        // Text is stored untrimmed, so leading and trailing spaces stay part of the value.
        expr.createConstantNode(value, dataType, opNode);
        break;
    }
  }

  /**
   * Adds one operand holding the data type's default value.
   */
  private void createDefaultConstantNode(WebExpression expr, WebNode opNode, int dataType) {
    createConstantNode(expr, opNode, dataType, getDefaultConstantValue(dataType));
  }

  /**
   * Default operand text per data type: today's date for date, time and timestamp, "0" for real
   * and big decimal, "" otherwise.
   */
  private String getDefaultConstantValue(int dataType) {
    String tempValue = "";
    switch(dataType) {
      case EnumDSSXMLDataType.DssXmlDataTypeDate:
      case EnumDSSXMLDataType.DssXmlDataTypeTime:
      case EnumDSSXMLDataType.DssXmlDataTypeTimeStamp:
        {
          try {
            Calendar c = Calendar.getInstance();
            // Built in US month/day/year order; Calendar months start at 0, hence the plus 1.
            tempValue = String.valueOf(c.get(Calendar.MONTH) + 1) +"/"+ 
                        String.valueOf(c.get(Calendar.DATE))+"/"+
                        String.valueOf(c.get(Calendar.YEAR));
            // Converted from US order to the session locale's format; on ParseException the US
            // text is kept.
            tempValue = FormatUtils.convertAnyDate(tempValue, Locale.US,
                                              _eb.getSessionInfo().getLocale());
          } catch(ParseException pe) {
            // keep the unconverted date
          }
        }
        break;
      case EnumDSSXMLDataType.DssXmlDataTypeReal: 
      case EnumDSSXMLDataType.DssXmlDataTypeBigDecimal:
        tempValue = "0";
        break;
      default:
        tempValue = "";
        break;
    }
    return tempValue;
  }

  /**
   * Picks the data type for one metric operand. Percent function type 3 always makes a real with
   * blanks removed. Otherwise the first match in this order wins: a date after stripping quotes,
   * an Int64, a real, a real enclosed in "#" which becomes big decimal without the "#", and
   * finally a char value with blanks removed.
   */
  private void createMetricConstantNode(WebExpression expr, WebOperatorNode opNode, String text) {

    int dataType = EnumDSSXMLDataType.DssXmlDataTypeReal;
    String tempValue = "";

    // Percent values are always stored as real, never tested as dates or integers.
    if (opNode.getFunctionType() == 3) {
      dataType = EnumDSSXMLDataType.DssXmlDataTypeReal;
      tempValue = removeBlanksFromText(text);
    }
    else {
      // The quotes are stripped both for the check and for the stored value, so a quoted date is
      // stored without its quotes.
      if (validateDataType(removeQuotesFromDateValue(text), EnumDSSXMLDataType.DssXmlDataTypeDate, opNode.getFunction())) {
        dataType = EnumDSSXMLDataType.DssXmlDataTypeDate;
        tempValue = removeQuotesFromDateValue(text);
      } 
      else if (validateDataType(text, EnumDSSXMLDataType.DssXmlDataTypeInt64, opNode.getFunction())) {
        dataType = EnumDSSXMLDataType.DssXmlDataTypeInt64;
        tempValue = removeBlanksFromText(text);
      }
      else if (validateDataType(text, EnumDSSXMLDataType.DssXmlDataTypeReal, opNode.getFunction())) {
        dataType = EnumDSSXMLDataType.DssXmlDataTypeReal;
        tempValue = removeBlanksFromText(text);
      }
      else if (text.startsWith("#") && text.endsWith("#") && text.length() > 1
        && validateDataType(text.substring(1, text.length() - 1), EnumDSSXMLDataType.DssXmlDataTypeReal, opNode.getFunction())) {
        // Reached only when the earlier tests reject the text; "#3.5#" then ends up as the big
        // decimal "3.5" when "3.5" passes as real.
        dataType = EnumDSSXMLDataType.DssXmlDataTypeBigDecimal;
        tempValue = text.substring(1, text.length() - 1);
      }
      else {
        // The char fallback accepts any text, so no metric operand is rejected here.
        dataType = EnumDSSXMLDataType.DssXmlDataTypeChar;
        tempValue = removeBlanksFromText(text);
      }
    }

    createConstantNode(expr, opNode, dataType, tempValue);
  }

  /**
   * Builds the operator for a metric subexpression by function type: type 2 uses the expression's
   * rank operator builder and type 3 its percent builder, both given the metric and function and
   * then set to the requested expression type; any other type gets a plain operator of that type
   * with a shortcut to the metric as child.
   */
  static WebOperatorNode createMetricSubexpressionOpAndScNode(WebExpression expr, int type, WebObjectInfo obj, int function, int functionType) {
    WebOperatorNode newOpNode = null;
    if (functionType == 2) {
			        newOpNode = expr.createMetricRankOperatorNode(obj, function);
              newOpNode.setExpressionType(type);
    } else if (functionType == 3) {
			        newOpNode = expr.createMetricPercentOperatorNode(obj, function);
              newOpNode.setExpressionType(type);
    } else {
			        // Plain operator first, then its shortcut child, so the metric is the first
			        // operand.
			        newOpNode = expr.createOperatorNode(type, function);
	  		      expr.createShortcutNode(obj, newOpNode);
    }
		
		return newOpNode;
  }
  
  /**
   * Returns the elements object child of an element-list operator, creating one when it is
   * missing: constants are removed and, if exactly one shortcut child remains, a new elements node
   * is built for its target, which must be a WebAttribute. Any other shape throws WebException.
   */
  private WebElementsObjectNode getElementsObjectNode(WebExpression expr, WebNode node) throws WebException {
    WebNode elementObjectNode = null;
		for (int i = 0; i < node.getChildCount(); i++) {
			WebNode child = node.getChild(i);
			if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
				elementObjectNode = child;
				break;
			}
		}
		
		// Only reached when no elements node exists yet.
		if (elementObjectNode == null) {
		  // Need to remove all constant children nodes
			removeConstantNodes(node);
			// Need to verify there is only one branch
			if (node.getChildCount() == 1 && node.getChild(0).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
				elementObjectNode = expr.createElementsObjectNode((WebAttribute)((WebShortcutNode)node.getChild(0)).getTarget(), node);
			} else {
        WebException we = new WebException("Cannot find shortcut node for element qualification.");
    		Log.logger.logp(Level.SEVERE, CLASSNAME,
    										"getElementsObjectNode", "EXCEPTION", we);
      throw we;         
      }
		}
		
		return (WebElementsObjectNode)elementObjectNode;
  }

  /**
   * True for every type except date, timestamp, time and big decimal.
   */
  private boolean isNotDateOrBigDecimal(int dataType) {
    return !(dataType == EnumDSSXMLDataType.DssXmlDataTypeDate 
          || dataType == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp
          || dataType == EnumDSSXMLDataType.DssXmlDataTypeTime
          || dataType == EnumDSSXMLDataType.DssXmlDataTypeBigDecimal);
  }

  /**
   * In value qualification modes, clears the prompts from every prompted child of the active
   * operator and resets those children through removePromptedNode; in other modes nothing changes.
   * Also called from handleAcceptAttrFormQual when the remove-prompt argument is "1".
   */
  private boolean handleRemovePrompt() throws WebBeanException, WebObjectsException {
    boolean retval = false;
    try {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering(CLASSNAME, "handleRemovePrompt");

      // Outside value qualification modes the call changes nothing and still returns true.
      if (isValueQualification()) {
        WebNode opNode = _eb.getExpression().findNode(_eb.getActiveOperatorNodeKey());

        for (int i = 0; i < opNode.getChildCount(); i++) {
          WebNode child = opNode.getChild(i);
          // A child counts as prompted when at least one of its prompt instances is not dormant.
          if (isPrompted(child)) {
            removePromptedNode(child);
          }
        }
      }
      
      retval = true;
    }
    finally {
    	if (Log.logger.isLoggable(Level.FINE))
      Log.logger.exiting(CLASSNAME, "handleRemovePrompt", Boolean.toString(retval));
    }
    return retval;
  }
  
  /**
   * Sets an object as the right-hand side of the active qualification through the bean, optionally
   * changing the function and the form of the left form shortcut. Both the object ID and type
   * arguments must be present; without them only the child check runs and true is returned.
   */
  private boolean handleAddUnitToRHS() throws WebObjectsException, WebException {
    boolean retval = false;
    try {
      String objId = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_ID);
      String objType = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_OBJECT_TYPE);

      WebOperatorNode opNode = (WebOperatorNode)_eb.getExpression().findNode(_eb.getActiveOperatorNodeKey());

      // An empty operator is rejected before any argument is used.
      if (opNode.getChildCount() == 0) {
        WebException we = new WebException("Operator node has no child nodes.");
	 		  Log.logger.logp(Level.SEVERE, CLASSNAME, "handleAddUnitToRHS", "EXCEPTION", we);
		    throw we; 
      }

      if (objId != null && objType != null) {
        // The type must be numeric; the third lookup argument is true here.
        WebObjectInfo rightHandObject = _eb.getSessionInfo().getFactory().getObjectSource().getObject(objId, Integer.parseInt(objType), true);

        _eb.setRHS(rightHandObject);
        
        // Text before the first "~" of the combo becomes the function.
        String funcCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FUNCTION_FUNCTIONTYPE_COMBO);
        if (funcCombo != null && funcCombo.length() > 0) {
          int tokenIndex = funcCombo.indexOf("~");
          if (tokenIndex != -1) {
            String funcStr = funcCombo.substring(0, tokenIndex);

            if (funcStr != null && funcStr.length() > 0) {
              opNode.setFunction(Integer.parseInt(funcStr));
            }
          }
        }

        // Check for form change
        String formIdCombo = null;

        formIdCombo = getArgumentValue(EXPRESSION_EVENT_ARGUMENT_FORM_IDDATATYPENAME_COMBO);

        if (formIdCombo != null && formIdCombo.length() > 0) {
          StringTokenizer tkn = new StringTokenizer(formIdCombo, "|");
          // Only the first "|" token, the form ID, is read, and only when the combo has at least
          // two tokens.
          if (tkn.countTokens() >= 2) {
            formIdCombo = tkn.nextToken();
            if (formIdCombo != null && formIdCombo.length() > 0) {
              // The form change applies to a form shortcut in first position; any other first
              // child is an error.
              WebNode node = opNode.getChild(0);
              if (node.getNodeType() != EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
                WebException we = new WebException("Child of operator node is not a form shortcut node.");
      	 		    Log.logger.logp(Level.SEVERE, CLASSNAME, "handleAddUnitToRHS", "EXCEPTION", we);
      		      throw we; 
              }

              WebFormShortcutNode shortcutNode = (WebFormShortcutNode)node;
              WebAttributeForm form = (WebAttributeForm)_eb.getSessionInfo().getFactory().getObjectSource().getObject(formIdCombo, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
              form.setDisplayName(form.getDisplayName());
              shortcutNode.setFormInfo(form);
            }
          }
        }
      }

      retval = true;
    }
    finally {
    	if (Log.logger.isLoggable(Level.FINE))
      Log.logger.exiting(CLASSNAME, "handleAddUnitToRHS", Boolean.toString(retval));
    }
    return retval;
  }

  /**
   * Clears the prompt instances of one node and resets its value. In attribute form qualification
   * a value node whose parent's first child is a form shortcut gets that form's base data type and
   * its default value; in single metric qualification a constant node becomes a real "0". In other
   * modes the node is left unchanged.
   */
  private void removePromptedNode(WebNode node) {

    // The parent must be an operator whose first child can be inspected.
    WebNode opNode = node.getParent();

    switch (_eb.getExpressionEditMode()) {
    case EnumExpressionEditMode.ExpressionEditModeAttrFormQual:
      // removed all intances
      ((WebPromptableNode) node).getPromptInstances().clear();
      // The form's data type drives both the node's data type and its default value.
      if ((node instanceof WebValueNode) && 
        opNode.getChild(0).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeFormShortcut) {
        WebFormShortcutNode fsn = (WebFormShortcutNode) opNode.getChild(0);
        int dataType = fsn.getFormInfo().getBaseAttributeFormDataType();
        node.setDataType(dataType);
        ((WebValueNode) node).setValue(getDefaultConstantValue(dataType));
      }
      break;
    case EnumExpressionEditMode.ExpressionEditModeSingleMetricQual:
      ((WebPromptableNode) node).getPromptInstances().clear();
      if (node instanceof WebConstantNode) {
        node.setDataType(EnumDSSXMLDataType.DssXmlDataTypeReal);
        ((WebConstantNode) node).setValue(getDefaultConstantValue(EnumDSSXMLDataType.DssXmlDataTypeReal));
      }
      break;
    }
  }

  /**
   * True when the node is promptable and at least one prompt instance is not dormant;
   * non-promptable nodes are never prompted.
   */
  private boolean isPrompted(WebNode node) {

    boolean isPromptedNode = false;
    if (node instanceof WebPromptableNode) {
      WebPromptInstances pis = ((WebPromptableNode) node).getPromptInstances();
      for (int i = 0; i < pis.size(); i++) {
        // One active instance is enough.
        if (!pis.get(i).isDormant()) {
          return true;
        }
      }
    }

    return isPromptedNode;  
  }

  /**
   * True for modes where the active operator compares against values: every mode except default,
   * element list, select unit, metric expression, form expression and branch qualification.
   */
  private boolean isValueQualification() {
    return (_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeDefault &&
            _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrElemsQual &&
            _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeSelectUnit &&
            _eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeMetricExpressionQual &&
						_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeAttrFormExpressionQual &&
						_eb.getExpressionEditMode() != EnumExpressionEditMode.ExpressionEditModeBranchQual
           );      
  }

	private void setSelectUnitEditMode(ExpressionBean exprBean) {
		
		// After deleting a node or clearing the expression, automatically switch to SelectUnit mode 
		// if it is a ThresholdBean
		final boolean isThresholdExpr = exprBean instanceof ThresholdExpressionBean;
		// Only acts on threshold beans whose expression root exists and has no children.
		if ( isThresholdExpr ) {
			final WebNode rootNode = ( exprBean.getExpression() ).getRootNode();
			// A threshold expression with a non-empty root stays in its current mode.
			if ( rootNode != null && rootNode.getChildCount() == 0 )
				exprBean.setExpressionEditMode( EnumExpressionEditMode.ExpressionEditModeSelectUnit );
		}
		
	}

  /**
   * Looks up an RWBean by class from the root bean; processRequest handles a null result.
   */
  private RWBean findRWBean() {
	 return (RWBean)_eb.getRoot().getChildByClass(RWBean.class);
  }

  
  /**
   * Resolves the locale once: the JVM default unless the bean context supplies messages with a
   * locale. The result is cached even when it fell back to the default because no bean or context
   * was available at the first call.
   */
  Locale getLocale() {
    // cache the locale once resolved
		if (locale == null) {
			// Set to the default first, so the field is never left null after this block.
			locale = Locale.getDefault();
			BeanContext bctx;
			if (_eb != null && ((bctx = _eb.getBeanContext()) != null)) {
				Messages msg = bctx.getMessages();
				if (msg != null) {
					locale = msg.getLocale();
				}
			}
		}
    return locale;
	}

  /**
   * One element parsed by splitUnitsString; addElementsFromList reads only id and name.
   */
  static class UnitInfo {
		int					 		type;
		public String		id;
		public String		name;
  };
  
	/**
	 * Object description gathered from separate arguments or a packed combo; the dataset fields
	 * are filled only by splitObjCombo.
	 */
	private static class ObjInfo {
    String objectId;
    int objectType;
    String objectName;
    String dataSetId;
    String dataSetName;
  };

  /**
   * Function and function type pair returned by getPreferenceDefaultFunction.
   */
  static class FunctionInfo { 
    FunctionInfo(int function, int functionType) {
      this.function = function;
      this.functionType = functionType;
    }
    int function;
    int functionType;
  }
}
