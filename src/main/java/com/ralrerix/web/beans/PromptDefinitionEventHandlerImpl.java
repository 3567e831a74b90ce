/*
 * Applies prompt-definition editing events to the prompt held by a PromptDefinitionBean.
 * processRequest stores the request keys, the event built from them and the bean in fields, checks
 * the event's required arguments, then switches on the event ID to one handler, and sends unknown
 * IDs to the superclass. Each handler reads event arguments, checks the prompt's type where it
 * matters, and edits the WebPrompt, its property sets, its display properties or its lists of
 * suggested and default answers. Element and object lists arrive as one string of records split by
 * the U+001F character, with fields inside a record split by '~'. Handlers return false when the
 * prompt is of a type they do not handle, and WebObjectsException and WebBeanException leave
 * processRequest wrapped in a WebException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumPromptPropertyNamesAndValues;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebConstantPrompt;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Locale;

class PromptDefinitionEventHandlerImpl 
     extends AbstractEditableObjectBeanEventHandler
     implements EnumPromptDefinitionBeanEvents
{
   /**
    * Class name passed to the logger's entering, exiting and logp calls in processRequest.
    */
   private static final String CLASSNAME =
     "com.ralrerix.web.beans.PromptDefinitionEventHandlerImpl";
   
   /**
    * Property name of the style path, looked up both in the display properties and, ignoring case,
    * in the property sets.
    */
   private static final String PROP_NAME_STYLE = "PSXSL";
   /**
    * Property name of the flag that handleSetDisplayProps stores as "-1" or "0".
    */
   private static final String PROP_NAME_ISCART = "PSISCART"; 
   
   /**
    * Set at the start of each processRequest call. The handlers below read _event and _pdb, so
    * they only work once processRequest has filled these fields for the current request.
    */
   protected RequestKeys _keys;
   protected WebEvent _event;
   protected PromptDefinitionBean _pdb;
       
   /**
    * Registers this handler as the prompt-definition handler type, so its superclass can tell it
    * apart from other handlers.
    */
   PromptDefinitionEventHandlerImpl() {   
      super();
      
      setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_PROMPT_DEFINITION);
   }

   /**
    * Returns false without calling a handler when no event can be built from the keys. Throws a
    * WebException when the keys or the attached bean are null. Otherwise it returns whatever the
    * chosen handler or the superclass returns.
    */
   public boolean processRequest(RequestKeys keys) throws WebException {
      boolean success = false;
      final String methodName = "processRequest";
      if (Log.logger.isLoggable(Level.FINE))
   	     Log.logger.entering(CLASSNAME, methodName, new Object[] {keys});	
   	     
      try {         
         // A null keys object is logged as SEVERE before it is thrown, so it shows up even when
         // FINE logging is off.
         if (keys == null) {
            WebException e = new WebException("Null RequestKeys object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
            throw e;
         }
         _keys = keys;
   
         //  Retrieve the context of this operation.
         _event = getWebEvent(_keys);
         if (_event == null) {
            return false;
         }
         
         ((GenericWebEvent)_event).validateRequiredArguments();
         
         //  Obtain the ID of the event being processed.
         int eventID = _event.getID();   
         
         // The cast matches getSupportedWebComponentType, which declares PromptDefinitionBean as
         // the component this handler works on.
         _pdb = (PromptDefinitionBean)getWebComponent();
         if (_pdb == null) {
   	      WebException e = new WebException("Null PromptDefinitionBean attached to event handler.");
   	      Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
   	      throw e;
         }   
           
         switch (eventID) {
            case PROMPTDEF_EVENT_CHOOSE_PROMPT_TYPE:
               success = handleChoosePromptType();
               break;
            case PROMPTDEF_EVENT_SET_REQUIRED: 
               success = handleSetRequired();
               break;
            case PROMPTDEF_EVENT_SET_MINIMUM: 
               success = handleSetMinimum();
               break;
            case PROMPTDEF_EVENT_SET_MAXIMUM: 
               success = handleSetMaximum();
               break;
            case PROMPTDEF_EVENT_SET_TITLE: 
               success = handleSetTitle();
               break;           
            case PROMPTDEF_EVENT_SET_MEANING: 
               success = handleSetMeaning();
               break; 
            case PROMPTDEF_EVENT_SET_DISPLAY_PROPS: 
               success = handleSetDisplayProps();
               break;                
            case PROMPTDEF_EVENT_REMOVE_AVAIL_LIST_OBJECTS:
               success = handleRemoveAvailListObjects();
               break;  
            case PROMPTDEF_EVENT_SET_DATATYPE: 
               success = handleSetDatatype();
               break;               
            case PROMPTDEF_EVENT_SET_CST_DEFAULT_ANSWER:
               success = handleSetCstDefaultAnswer();
               break;                
            case PROMPTDEF_EVENT_SET_ATTRIBUTE: 
               success = handleSetAttribute();
               break;    
            case PROMPTDEF_EVENT_REMOVE_AVAIL_LIST_ELEMENTS:
               success = handleRemoveAvailListElements();
               break;                 
            case PROMPTDEF_EVENT_CLEAR_RESTRICTION:
               success = handleClearRestriction();
               break; 
            case PROMPTDEF_EVENT_SET_ELEMENTS_AVAILABLE_LIST:
               success = handleSetElementsAvailableList();
               break;
            case PROMPTDEF_EVENT_REMOVE_DEFAULT_ANSWER_ELEMENTS:
               success = handleRemoveDefaultAnswerElements();
               break;
            case PROMPTDEF_EVENT_SET_OBJECTS_AVAILABLE_LIST:
               success = handleSetObjectsAvailableList();
               break;
            case PROMPTDEF_EVENT_CANCEL_PROMPT_BEAN:
               success = handleCancelFromPromptBean();
               break;
            case PROMPTDEF_EVENT_SET_EXPR_ORIGIN:
               success = handleSetExpressionOrigin();
               break;
            case PROMPTDEF_EVENT_SET_ATTRIBUTE_FORM_DISPLAY:
               success = handleSetAttributeFormDisplay();
               break;     
            case PROMPTDEF_EVENT_SET_PROMPT_PROPERTY:  
               success = handleSetPromptProperty();
               break;    
            case PROMPTDEF_EVENT_SET_OP_SEARCH:  
               success = handleSetObjectsPromptSearch();
               break;  
            case PROMPTDEF_EVENT_SET_EP_FILTER:  
               success = handleSetEelementsPromptFilter();
               break;
                          
            // Event IDs not handled here, such as generic editable-object events, are processed by
            // AbstractEditableObjectBeanEventHandler with the same keys.
            default:
                success = super.processRequest(keys);
         }   
      }
      catch (WebObjectsException e) {
         // Exceptions from the prompt objects and the bean are rethrown as WebException. A
         // NumberFormatException from the Integer.parseInt calls in the handlers is not caught
         // here and leaves the method unwrapped.
         throw new WebException(e);
      }
      catch (WebBeanException e) {
         throw new WebException(e);
      }
      finally {
         // Runs even when an exception is thrown, in which case the logged result is the initial
         // false.
         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, methodName, String.valueOf(success));
      }  
      
      return success;
   }
   
   /**
    * Returns true when the lower-cased path is not in
    * EnumPromptPropertyNamesAndValues.pre90OOTBStyles, and false when it is. Lower-casing with the
    * English locale keeps the match independent of the server's default locale. stylePath must not
    * be null, since toLowerCase is called on it.
    */
   public boolean isPre90CustomStyle(String stylePath) 
   {
   	boolean isCustomStyle = false;
   	stylePath = stylePath.toLowerCase(Locale.ENGLISH);
   	if (EnumPromptPropertyNamesAndValues.pre90OOTBStyles.contains(stylePath))
   	{   		
   		isCustomStyle = true;
   	}
   	   	
   	return !isCustomStyle;
   }
   
   /**
    * Applies several property changes in one event. Entry i is built from the i-th values of the
    * set-name, name, value and is-default arguments. The number of entries comes from the count of
    * name arguments, and zero names returns true with nothing changed.
    */
   private boolean handleSetPromptProperty() throws WebBeanException, WebObjectsException {
   	//get all argument value    	
   	int count = _event.getArgumentValueCount(PROMPTDEF_EVENT_ARGUMENT_PROPERTY_NAME);
   	if(count == 0)	
   		return true;
   	
   	//get prompts
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	for(int i = 0; i < count; i++){   		
   		String setName = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_PROPERTY_SET_NAME, i);
   		String name = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_PROPERTY_NAME, i);
   		String value = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_PROPERTY_VALUE, i);
   		String useReal = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_PROPERTY_IS_DEFAULT, i);
   		
   		// The property is found by set name and then by property name on the prompt's property
   		// sets, not on its display properties.
   		WebPropertySet set = webPrompt.getPropertySets().getItemByName(setName);
   		WebProperty property = set.getItemByName(name);
   		
	    // "1" or an out-of-the-box pre-9.0 style makes the property use its default value
	     if ( "1".equals(useReal) ) {
	    	 property.setUseDefault(true);
	     } else if ( PROP_NAME_STYLE.equalsIgnoreCase(name) && !isPre90CustomStyle(value)) {
	    	 property.setUseDefault(true);
	     } else {
	    	 property.setValue(value);
	    }   		
   	}
   	return true;
   }   
   
   /**
    * Reads the value at a position among repeated values of one argument, as
    * handleSetPromptProperty does for its parallel lists.
    */
   protected String getArgumentValue(int id, int index) {
      return _event.getArgumentValue(id, index);
   }
   
   protected String getArgumentValue(int id) {
      return _event.getArgumentValue(id);
   }
   
   private boolean handleChoosePromptType() {
      // The prompt type argument must be an integer string. A missing or non-numeric value makes
      // parseInt throw.
      int promptType = Integer.parseInt(getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_PROMPT_TYPE));
      _pdb.setPromptType(promptType);
      return true;
   }
   
   private boolean handleSetRequired() throws WebBeanException {
      String requiredStrValue = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_IS_REQUIRED);
      // Only the exact string "1" makes the prompt required. A missing argument or any other value
      // clears the flag.
      _pdb.getWebPrompt().setRequired("1".equals(requiredStrValue));
      return true;
   }
   
   /**
    * The minimum is set to null unless the is-set argument is "1" and a non-empty value is sent.
    * For example, is-set "1" with value "5" sets "5", while is-set "0" with value "5" clears it.
    */
   private boolean handleSetMinimum() throws WebBeanException {
   	String min = null;
      String useRealValue = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_IS_SET);
      
      if ((useRealValue != null) && ("1".equals(useRealValue))) {
         String value = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_VALUE);  
         
         //  If there is a min value, add it, otherwise leave blank. 
         if ((value != null) && (value.length() > 0)) {   
            min = value;        
         }
      }   
      
      _pdb.getWebPrompt().setMin(min);
      return true;
   } 
   
   /**
    * Same rules as handleSetMinimum, applied to the maximum.
    */
   private boolean handleSetMaximum() throws WebBeanException {
   	String max = null;
   	
   	String useRealValue = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_IS_SET);
   	
      if ((useRealValue != null) && ("1".equals(useRealValue))) {
         String value = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_VALUE);  
         
         //  If there is a max value, add it, otherwise leave blank. 
         if ((value != null) && (value.length() > 0)) {   
            max = value;	
         }
      } 
      
      _pdb.getWebPrompt().setMax(max);
      return true;
   }
   
   private boolean handleSetTitle() throws WebBeanException {
      String title = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_TITLE);
      _pdb.getWebPrompt().setTitle(title);
      return true;
   }
   
   private boolean handleSetMeaning() throws WebBeanException {
      // get argument
   	String meaning = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_MEANING);
      _pdb.getWebPrompt().setMeaning(meaning);
      return true;
   }
   
   /**
    * Each of the two arguments is applied only when present, so an event can change the style, the
    * flag or both.
    */
   private boolean handleSetDisplayProps() throws WebBeanException {
   	String xslPath = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_DISPLAY_STYLE);
   	String isScart = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_DISPLAY_ISCART);
   	WebProperties displayProps = _pdb.getWebPrompt().getDisplayProperties();
   	
   	if (xslPath != null) {
   	   WebProperty prop = displayProps.getByName(PROP_NAME_STYLE);
   	   prop.setValue(xslPath);
   	}
   	
   	// The values "1" and "-1" both count as checked and are stored as "-1". Any other integer,
   	// such as "0" or "2", is stored as "0". A non-integer value makes parseInt throw.
   	if (isScart != null) {
   	   boolean isScartChecked = false;
   	   int isScartVal = 0;
   	   isScartVal = Integer.parseInt(isScart);
   	   isScartChecked = (1 == isScartVal) || (-1 == isScartVal);
   	   
   	   WebProperty prop = displayProps.getByName(PROP_NAME_ISCART);
   	   prop.setValue(isScartChecked ? "-1" : "0");
   	}
   	return true;
   }
   
   /**
    * A missing datatype argument leaves the bean unchanged and still returns true.
    */
   private boolean handleSetDatatype() {
   	String dataTypeStr = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_DATATYPE);
   	if (dataTypeStr != null) {
   		int datatype = Integer.parseInt(dataTypeStr);
   		_pdb.setConstantPromptDataType(datatype);
   	}
      return true;
   }
   
   /**
    * Only constant prompts take a default answer here. Other prompt types return false and nothing
    * is changed.
    */
   private boolean handleSetCstDefaultAnswer() throws WebBeanException {
   	String defaultAnswer = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_VALUE);
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeConstant)
   		return false;

   	WebConstantPrompt cp = (WebConstantPrompt) webPrompt;
   	cp.setDefaultAnswer(defaultAnswer);
   	
   	return true;
   }
   
   /**
    * Loads the attribute with the sent ID through the session's object source and makes it the
    * origin of an elements prompt. The display name is replaced only when a non-empty name is
    * sent.
    */
   private boolean handleSetAttribute() throws WebBeanException, WebObjectsException {
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
   		return false;

   	String did = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_ATTRIBUTE_ID);
   	WebObjectSource source = (_pdb.getSessionInfo().getFactory()).getObjectSource();
   	WebAttribute attribute = (WebAttribute) source.getObject(did, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
   	
   	// set the new attribute
      // also set the new display name
      String displayName = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_ATTRIBUTE_NAME);
      if ( StringUtils.isNotEmpty(displayName) )
         attribute.setDisplayName(displayName);
   	WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
   	elemPrompt.setOrigin(attribute);
   	
      return true;
   }
   
   /**
    * Works in one of two ways. With remove-all "1", it clears the suggested elements and any
    * default answer. Otherwise it removes each listed element ID from the suggested elements and
    * then drops default elements that are no longer suggested. It returns false when the list
    * argument is empty.
    */
   private boolean handleRemoveAvailListElements() throws WebBeanException {
   	
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
   		return false;
   	
		String clear = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_REMOVE_ALL);   	
		if ( (clear != null) && ("1".equals(clear)) ) {
			WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
			WebElements availList = elemPrompt.getSuggestedAnswers(true);
			availList.clear();				
			
			//clear the default answer as well
			if (webPrompt.hasDefaultAnswer())
				elemPrompt.getDefaultAnswer().clear();
			
			return true;
		}
		
		String objectIDCSV = _event.getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_ELEMENTS_LIST);
		if ( StringUtils.isNotEmpty(objectIDCSV) )   {
      	WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
      	WebElements availList = elemPrompt.getSuggestedAnswers(true);
      	
      	String[] pieces = StringUtils.split(objectIDCSV, "\u001f");
      	for (int i = 0; i < pieces.length; i++) {
      		String[] idAndNamePair = StringUtils.split(pieces[i], "~");
         	if ((idAndNamePair != null) && (idAndNamePair.length > 0)) {
         		String objectID = idAndNamePair[0];
         		availList.removeItemByID(objectID);
         	}
      	}
      	
      	//removes elements from default elements that are no longer in 
      	//the available list 
      	if (webPrompt.hasDefaultAnswer())  {
      		WebElements defaultElements = elemPrompt.getDefaultAnswer();
      		// Walks the list backwards so that removing item i does not shift the items still to
      		// be checked.
      		for (int i = defaultElements.size() - 1; i >= 0; i--) {
      			WebElement element = defaultElements.get(i);
      			int index = availList.keyOf(element);
      			if (index < 0)
      				defaultElements.remove(i);
      		}
      	}
      	
      	return true;
		}
		
		return false;
   	
   }
    
	/**
	 * Removes the definition filter and empties the suggested elements. A null or empty suggested
	 * list is left as it is.
	 */
	private boolean handleClearRestriction() throws WebBeanException, WebObjectsException {
	   WebPrompt webPrompt = _pdb.getWebPrompt();
	   if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
	   	return false;
	   
	   WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
	   if (elemPrompt.getDefinitionFilter() != null)
	      elemPrompt.setDefinitionFilter(null);
	   
	   WebElements availList = elemPrompt.getSuggestedAnswers(false);
	   if (availList != null && availList.size() > 0)
	      availList.clear();
	   
	   return true;
   }

    
   /**
    * Replaces the suggested elements with the sent list. It first drops the definition filter and
    * clears the old list, so an empty argument leaves the list empty and still returns true.
    */
   private boolean handleSetElementsAvailableList() throws WebBeanException, WebObjectsException {
	   //set the object list
	   WebPrompt webPrompt = _pdb.getWebPrompt();
	   if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
	   	return false;
	   
   	WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
	   if (elemPrompt.getDefinitionFilter() != null)
	      elemPrompt.setDefinitionFilter(null);
	   WebElements availList = elemPrompt.getSuggestedAnswers(true);
	   if (!availList.isEmpty())
	      availList.clear();
	   	
   	String objectIDCSV = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_ELEMENTS_LIST);
      if (StringUtils.isNotEmpty(objectIDCSV)) {
      	String[] pieces = StringUtils.split(objectIDCSV, "\u001f");
      	for (int i = 0; i < pieces.length; i++) {
      		String[] idAndNamePair = StringUtils.split(pieces[i], "~");
         	if (idAndNamePair.length > 0) {
         		String objectID = idAndNamePair[0];
         		String objectName = idAndNamePair.length > 1 ? idAndNamePair[1] : "";
         		availList.add(objectID, objectName);
         	}
      	}
      }
      return true;
   }
   
   /**
    * With remove-all "1", the whole default answer is cleared. Otherwise the listed element IDs
    * are removed from it, and the method returns false when no list is sent.
    */
   private boolean handleRemoveDefaultAnswerElements() throws WebBeanException {
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
   		return false;
   	
		// If the all checkbox is clicked, clear this list.
		String clear = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_REMOVE_ALL);   	
		if ( (clear != null) && ("1".equals(clear)) ) {
			WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
			elemPrompt.getDefaultAnswer().clear();			
			return true;
		}
		
		String objectIDCSV = _event.getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_ELEMENTS_LIST);
		if ( StringUtils.isNotEmpty(objectIDCSV) )   {
      	WebElementsPrompt elemPrompt = (WebElementsPrompt) webPrompt;
      	WebElements selectedList = elemPrompt.getDefaultAnswer();
      	
      	String[] pieces = StringUtils.split(objectIDCSV, "\u001f");
      	for (int i = 0; i < pieces.length; i++) {
      		String[] idAndNamePair = StringUtils.split(pieces[i], "~");
         	if ((idAndNamePair != null) && (idAndNamePair.length > 0)) {
         		String objectID = idAndNamePair[0];
         		selectedList.removeItemByID(objectID);
         	}
      	}
      	
      	return true;
		}
		return false;
   }
   
   /**
    * Records are "id~type". Each listed object is loaded by ID and type and removed from the
    * suggested folder when found there. Records with fewer than two fields are skipped.
    */
   private boolean handleRemoveAvailListObjects() throws WebBeanException {
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeObjects)
   		return false;
   	
   	// Check first to see if the 'All' checkbox is clicked, if so, clear this list.
		String clear = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_REMOVE_ALL);   	
		if ( (clear != null) && ("1".equals(clear)) ) {
			WebObjectsPrompt objectsPrompt = (WebObjectsPrompt) webPrompt;
			objectsPrompt.getSuggestedAnswers(true).clear();
			return true;
		}
			
		String objectIDCSV = _event.getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECTS_LIST);
		if ( StringUtils.isNotEmpty(objectIDCSV) )   {
      	WebObjectsPrompt objectsPrompt = (WebObjectsPrompt) webPrompt;
      	WebFolder availList = objectsPrompt.getSuggestedAnswers(true);
      	
      	String[] pieces = StringUtils.split(objectIDCSV, "\u001f");
      	for (int i = 0; i < pieces.length; i++) {
      		String[] idAndNamePair = StringUtils.split(pieces[i], "~");
         	if ((idAndNamePair != null) && (idAndNamePair.length >= 2)) {
         		String objectID = idAndNamePair[0];
         		// A non-integer type throws NumberFormatException out of the loop, unlike a failed
         		// object load, which is ignored for that record only.
         		int objecttype = Integer.parseInt(idAndNamePair[1]);
         		try {
         			WebObjectSource source = (_pdb.getSessionInfo().getFactory()).getObjectSource();
         			WebObjectInfo objectInfo = source.getObject(objectID, objecttype);
         			int index = availList.keyOf(objectInfo);
         			if (index >= 0)
         				availList.removeItemByKey(index);         			
         		}
         		catch (WebObjectsException e) { }
         	}
      	}
      	
      	return true;
		}
		
		return false;   	
   }
   
   /**
    * Expression prompts and objects prompts both keep their suggested answers in a WebFolder,
    * which is cleared and rebuilt from the objects-list argument. An objects prompt also loses its
    * search restriction, so the explicit list replaces the search. Other prompt types return
    * false.
    */
   private boolean handleSetObjectsAvailableList() throws WebBeanException	{
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	WebFolder availList = null;
   	
   	if (webPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects ||
          webPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeExpression) {   		
	   	if (webPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeExpression) {
	   		WebExpressionPrompt expressionPrompt = (WebExpressionPrompt) webPrompt;
	   		availList = expressionPrompt.getSuggestedAnswers(true);
	   	}
	   	else if (webPrompt.getPromptType() == EnumWebPromptType.WebPromptTypeObjects) {
	   		WebObjectsPrompt objectsPrompt = (WebObjectsPrompt) webPrompt;
	   		if (objectsPrompt.getSearchRestriction() != null)
	   		   objectsPrompt.setSearchRestriction(null);
	   		availList = objectsPrompt.getSuggestedAnswers(true);
	   	}
	   	
	   	if (availList != null) {
	   		if ( !availList.isEmpty() )
					availList.clear();
				String objectIDCSV = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECTS_LIST);
	   		
				parseObjectList(availList, objectIDCSV);
	   	}
	   	
		   return true;   		
   	}
   	
		return false;
   }
   
   /**
    * Parses records of the form "id~type~name~tag", where name and tag are optional, and appends
    * each loaded object to the folder. For example, "X1~12~Sales~5" loads X1 with type 12 and tag
    * 5 and shows it as "Sales". Records with fewer than two fields are skipped.
    */
   private void parseObjectList(WebFolder availList, String objectsValue) {
   	if ( StringUtils.isNotEmpty(objectsValue) ) {				   		
      	String[] pieces = StringUtils.split(objectsValue, "\u001f");
      	for (int i = 0; i < pieces.length; i++) {
      		String[] idAndNamePair = StringUtils.split(pieces[i], "~");
         	if (idAndNamePair.length >= 2) {
         		String objectID = idAndNamePair[0];
         		int objecttype = Integer.parseInt(idAndNamePair[1]);
         		String objectName = "";
         		if (idAndNamePair.length > 2) {
         		   objectName = idAndNamePair[2];
         		}
         		
         		// A tag of -1 means the two-argument getObject is used. This also happens when the
         		// tag is missing or not an integer.
         		int tag = -1;
         		try
         		{
          		 if (idAndNamePair.length > 3 )
                  tag = Integer.parseInt(idAndNamePair[3]);
         		}
         		catch (NumberFormatException e) {
         			// we will reach this catch if the value of tag is not a valid integer.
         			// The value of tag will be set to -1, default value.
         		}
            
         		try {
         			WebObjectSource source = (_pdb.getSessionInfo().getFactory()).getObjectSource();
         			WebObjectInfo objectInfo = tag == -1 ? source.getObject(objectID, objecttype) : source.getObject(objectID, objecttype, tag);
         			// The display name is always set, so a record without a name shows an empty
         			// name.
         			objectInfo.setDisplayName(objectName);
         			availList.add(objectInfo);         			
         		}
         		catch (WebObjectsException e) { /* skip objects that cannot be loaded */ }
         	}
      	}
		}   	
   }
    
    /**
     * Cancels both sub prompt beans of the definition bean, the one for the available list and the
     * one for the default answer, when each exists.
     */
    private boolean handleCancelFromPromptBean() throws WebBeanException	{    	
      PromptBeanImpl.PromptDefPromptBean promptBean = 
         (PromptBeanImpl.PromptDefPromptBean)_pdb.getAvailableListPromptBean();
      if(promptBean != null) promptBean.cancel();

      PromptBeanImpl.PromptDefPromptBean defaultPromptBean = 
         (PromptBeanImpl.PromptDefPromptBean)_pdb.getDefaultAnswerPromptBean();
      if(defaultPromptBean != null) defaultPromptBean.cancel();

      return true;
   }
   
   /**
    * Only expression prompts with attribute ID, attribute description or all-attribute
    * qualification take a form count. Other expression types return true with nothing changed. The
    * value is parsed as an integer, so a missing or non-numeric value throws.
    */
   private boolean handleSetAttributeFormDisplay() throws WebBeanException	{
   	WebPrompt webPrompt = _pdb.getWebPrompt();
   	
   	if(webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeExpression)
   		return false;
   	
   	WebExpressionPrompt expressionPrompt = (WebExpressionPrompt)webPrompt;
   	
   	int expressionType = expressionPrompt.getExpressionType();
   	if (expressionType != EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual &&
   		expressionType != EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual &&
   		expressionType != EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual)   		
   		return true;
   		
   	String maxVal = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_VALUE);
   	int maxIntVal = Integer.parseInt(maxVal);
   	expressionPrompt.setDisplayedForms(maxIntVal);
   	
   	// A value of -1 selects the custom list, which is rebuilt from the custom-forms argument using
   	// the same record format as parseObjectList.
   	if(maxIntVal == -1) {
   		WebFolder displayForms = expressionPrompt.getCustomDisplayedForms();
   		// flush the existing displayed forms list.
   		displayForms.clear();
   		
   		String objectsValue = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_CUSTOM_FORMS);
   		
   		parseObjectList(displayForms, objectsValue);
   	}	      	
   	return true;
   }
   
   /**
    * Sets the origin of an expression prompt to the object named by the request. When the ID or
    * type argument is empty, getObjectInfoFromRequest returns null and that null becomes the
    * origin.
    */
   private boolean handleSetExpressionOrigin() throws WebBeanException	{
      WebPrompt webPrompt = _pdb.getWebPrompt();

      if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeExpression)
         return false;

      try {
         WebObjectInfo origin = getObjectInfoFromRequest();         
         ((WebExpressionPrompt)webPrompt).setOrigin(origin);
      }
      catch (WebObjectsException e) {
         throw new WebBeanException(e);
      }

      return true;
   }
   
   private boolean handleSetObjectsPromptSearch() throws WebBeanException	{
      WebPrompt webPrompt = _pdb.getWebPrompt();

      if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeObjects)
         return false;

      try {
         // The object type argument gets a default of "39" when missing. It is written into the
         // event so that getObjectInfoFromRequest reads it.
         if ( getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_TYPE) == null )
         {
            _event.setArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_TYPE , "39");
         }
         // The loaded object must be a WebSearch. Otherwise the ClassCastException is wrapped in a
         // WebBeanException. Setting the search also removes the suggested answers, so the two do
         // not both apply.
         WebObjectInfo searchRoot = getObjectInfoFromRequest();         
         
         ((WebObjectsPrompt)webPrompt).setSearchRestriction((WebSearch)searchRoot);
         ((WebObjectsPrompt)webPrompt).removeSuggestedAnswers();
      }
      catch (WebObjectsException e) {
         throw new WebBeanException(e);
      }
      catch (ClassCastException e) {
         throw new WebBeanException(e);
      }
      
      return true;
   }
   
   private boolean handleSetEelementsPromptFilter() throws WebBeanException	{
      WebPrompt webPrompt = _pdb.getWebPrompt();

      if (webPrompt.getPromptType() != EnumWebPromptType.WebPromptTypeElements)
         return false;

      try {
         // Defaults of "1" for the type and "256" for the subtype are written into the event when
         // missing, before getObjectInfoFromRequest reads them.
         if ( getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_TYPE) == null )
         {
            _event.setArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_TYPE , "1");
         }
         
         if ( getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_SUBTYPE) == null )
         {
            _event.setArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_SUBTYPE, "256");
         }
         //get filter object
         WebObjectInfo filterObject = getObjectInfoFromRequest();         
         
         ((WebElementsPrompt)webPrompt).setFilterRestriction((WebFilter)filterObject);         
      }
      catch (WebObjectsException e) {
         throw new WebBeanException(e);
      }
      catch (ClassCastException e) {
         throw new WebBeanException(e);
      }
      
      return true;
   }
   
   /**
    * Loads the object named by the request's ID, type and optional subtype arguments, passing -1
    * when no subtype is sent. It returns null when the ID or type is empty. A non-empty name
    * argument replaces the loaded object's display name.
    */
   private WebObjectInfo getObjectInfoFromRequest() throws WebObjectsException {
      String originWOSID = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_ID);
      String originType = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_TYPE);
      String originDefSearchSubType = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_SUBTYPE);
      WebObjectInfo origin = null;
      
      if (!StringUtils.isEmpty(originWOSID) && !StringUtils.isEmpty(originType)) {
         int originTypeInt = Integer.parseInt(originType);
         int iDefSearchSubType = -1;
         if (originDefSearchSubType != null)
         {
            iDefSearchSubType = Integer.parseInt(originDefSearchSubType);
         }
         origin = _pdb.getSessionInfo().getFactory().getObjectSource().getObject(originWOSID, originTypeInt, iDefSearchSubType );
      
         String originName = getArgumentValue(PROMPTDEF_EVENT_ARGUMENT_OBJECT_NAME);
         if (StringUtils.isNotEmpty(originName))
            origin.setDisplayName(originName);
      }

      return origin;
   }
   
   /**
    * Tells the event framework which component type this handler edits. processRequest casts the
    * attached component to this type.
    */
   public Class getSupportedWebComponentType() {
      return PromptDefinitionBean.class;
   }

}
