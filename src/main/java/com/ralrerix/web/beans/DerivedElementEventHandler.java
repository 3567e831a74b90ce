/*
 * Turns browser events for the derived element editor into changes on the bean's
 * WebDerivedElement: list members, a calculation formula or token stream, filter qualifications,
 * and settings such as aggregation and show parents or children. handleEvent sends the five
 * derived element events to their handlers and passes every other event to
 * ExpressionEventHandlerImpl. Paging, search, show-all and source-type events first call
 * acceptChanges. That saves the posted settings and runs the matching accept event through
 * processRequest, so unsaved edits are applied before the view changes. Accepted filter and
 * calculation edits reach the host through syncExpressionChanges, and only when the bean holds no
 * validation error.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.EnumDerivedElementType;
import com.ralrerix.web.objects.Scrollable;
import com.ralrerix.web.objects.WebDerivedElement;
import com.ralrerix.web.objects.WebDerivedElementsHelper;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebParsedTokenStreamParser;
import com.ralrerix.web.objects.WebTokenStream;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Handles derived element events
 */
public class DerivedElementEventHandler extends ExpressionEventHandlerImpl implements EnumDerivedElementBeanEvents
{
    
    private static final String CLASSNAME = "com.ralrerix.web.beans.DerivedElementsEventHandler" ;
    /**
     * Same component as the one passed to setWebComponent, already cast, so the handlers can reach
     * derived element methods directly.
     */
    private DerivedElementBeanImpl _myBean;
    /**
     * Set the first time acceptChanges saves. After that, acceptChanges on this handler returns at
     * once, so the posted settings are applied and the accept event dispatched at most once.
     */
    private boolean changesAccepted;

    public void setWebComponent(WebComponent webComponent)
    {
        super.setWebComponent(webComponent);
        // Any component that is not a DerivedElementBeanImpl fails here with ClassCastException.
        _myBean = (DerivedElementBeanImpl)webComponent;
        
    }
    
    protected void initEvents()
    {
        // Keeps registration to a single run for each handler.
        if (isInitialized())
        {
            return;
        }

        // register events
        initEvents(EnumEventHandlerTypes.HANDLER_TYPE_EXPRESSION);
        // Registers a second event set, identified by 516, on top of the expression events, so the
        // derived element event IDs reach handleEvent.
        initEvents(516);
    }

    /**
     * Handles events for this component
     * 
     * @param eventID
     * @throws WebBeanException
     */
    protected boolean handleEvent(int eventID) throws WebException, WebObjectsException, WebBeanException
    {
        boolean bRet = true;
        switch (eventID)
        {
            case DE_EVENT_ACCEPT_LIST_CHANGES:
                bRet = handleAcceptListChanges();
                break;
            case DE_EVENT_TOGGLE_SHOW_ALL:
                bRet = handleToggleShowAll();
                break;
            case DE_EVENT_ACCEPT_CALCULATION_CHANGES:
                bRet = handleAcceptCalculationChanges();
                break;
            case DE_EVENT_SET_AVAILABLES_SOURCE_TYPE:
                bRet = handleSetAvailablesSourceType();
                break;
            case DE_EVENT_ACCEPT_CHANGES:
                // Always reports success, because acceptChanges returns no status.
                acceptChanges();
                bRet = true;
                break;
            default:
                bRet = super.handleEvent(eventID);
                break;
        }
        return bRet;
    }
    
    
    protected boolean handleAcceptAttrFormQual() throws WebBeanException, WebObjectsException, WebException
    {
        boolean bRet = super.handleAcceptAttrFormQual();
        
        // Runs after the inherited accept, so the host is synchronized only when that accept left
        // no validation error.
        syncExpressionChanges();
        
        return bRet;
    }
    
    
    protected boolean handleAcceptAttrElemsQual() throws WebBeanException, WebObjectsException, WebException
    {
        boolean bRet = super.handleAcceptAttrElemsQual();
        
        syncExpressionChanges();
        
        return bRet;
    }
    
    
    protected boolean handleAcceptListChanges() throws WebBeanException, WebObjectsException, WebException
    {
        boolean bRet = true;
        WebDerivedElement derivedElement = _myBean.getElement();
        
        // Only a list element can take list edits. Any other type throws before the element is
        // touched.
        if (derivedElement.getElementType()!=EnumDerivedElementType.TYPE_LIST)
        {
            throw new IllegalArgumentException("Wrong derived element type " + derivedElement.getElementType());
        }

        // get units from buffer
        UnitInfo[] units=splitUnitsString(_event.getArgumentValue(DE_ARGUMENT_ELEMENT_LIST));
        WebElements listElems = derivedElement.getListNode().getElements();
        
        // check list changes
        if (changed(listElems, units))
        {
            // set expression type
            if (units.length>1)
            {
                derivedElement.getListNode().setExpressionType(EnumDSSXMLExpressionType.DssXmlExpressionElementList);
            }
            else
            {
                derivedElement.getListNode().setExpressionType(EnumDSSXMLExpressionType.DssXmlExpressionElementSingle);
            }
            
            // fill in new list from buffer
            listElems.clear();
            for (int i=0; i<units.length; ++i)
            {
                listElems.add(units[i].id, units[i].name);
            }
        }
        // Validation runs whether or not the list changed, so a stale error is re-evaluated.
        _myBean.validate();
        return bRet;
    }

    
    protected boolean handleAcceptCalculationChanges() throws WebBeanException, WebObjectsException, WebException
    {
        boolean bRet = true;  
        WebDerivedElement derivedElement = _myBean.getElement();

        if (derivedElement.getElementType()!=EnumDerivedElementType.TYPE_CALCULATION)
        {
            throw new IllegalArgumentException("Wrong derived element type " + derivedElement.getElementType());
        }
        
        String expressionString = _event.getArgumentValue(DE_ARGUMENT_ELEMENT_LIST);
        
        // An empty formula posted for a simple expression becomes a validation error, and the
        // element is left as it was.
        if (StringUtils.isEmpty(expressionString) && WebDerivedElementsHelper.isSimpleExpression(_myBean))
        {
            _myBean.setValidationErrorInfo(new WebBeanErrorImpl(0, _myBean.getDescriptor(13372))); 
            return bRet;
        }
        
        // A formula starting with "<tknstrm>" is taken as a token stream. It is always sent to the
        // server for validation, but it is stored on the element only when the dirty argument is
        // "-1".
        if (StringUtils.isNotEmpty(expressionString) && expressionString.indexOf("<tknstrm>",0) == 0){
            WebTokenStream webTokenStream = validateTokenStream(expressionString);
            if ("-1".equals(_event.getArgumentValue(DE_ARGUMENT_TOKENSTREAM_DIRTY))){
                derivedElement.setExpressionTokenStream(webTokenStream);
            }
            String saveParentPathString = _event.getArgumentValue(DE_ARGUMENT_PARENT_ELEMENT_ID);
            if (StringUtils.isNotEmpty(saveParentPathString)){
                // The parent argument holds two parts joined by "~". For example, "X~Y" sets
                // parent ("X","Y"). A value without "~" leaves buffer with one entry, and
                // buffer[1] throws.
                String[] buffer = StringUtils.split(saveParentPathString, "~");
                derivedElement.setParentElement(buffer[0], buffer[1]);
            } else {
                derivedElement.clearParentElement();
            }
            
            // This branch returns without syncExpressionChanges, so the host is not synchronized
            // from here.
            return bRet;
        }else{
        
	        String buffer=_event.getArgumentValue(DE_ARGUMENT_OPERATOR);
	
	        // With neither arguments nor an operator posted, nothing changes. An empty operator
	        // with a non-empty formula reaches parseInt below and throws NumberFormatException.
	        if (StringUtils.isEmpty(expressionString) && StringUtils.isEmpty(buffer)){
	            return true;
	        }
	
	        int function = Integer.parseInt(buffer);
	        UnitInfo[] arguments=splitUnitsString(expressionString);
	        
	        // copy derived element tree nodes 
	        int argCount=getElemCount(function, arguments.length);
	        // The calculation's operator is taken to be the first child of the root. Clearing it
	        // drops the old arguments before the new ones are attached.
	        WebOperatorNode fNode = (WebOperatorNode) _eb.getExpression().getRootNode().getChild(0);
	        fNode.clear();
	        fNode.setFunction(Integer.parseInt(_event.getArgumentValue(DE_ARGUMENT_OPERATOR)));
	        for (int i=0; i<argCount; ++i)
	        {
	            UnitInfo argInfo=arguments[i];
	            switch (argInfo.type)
	            {
	                // Type 1048576 becomes a single-element node of the bean's attribute, holding
	                // the posted ID and name.
	                case 1048576:
	                    WebElementsObjectNode elemsNode = _eb.getExpression().createElementsObjectNode(_myBean.getAttribute(), fNode);
	                    elemsNode.setExpressionType(EnumDSSXMLExpressionType.DssXmlExpressionElementSingle);
	                    elemsNode.getElements().add(argInfo.id, argInfo.name);
	                    break;

	                case 48:
	                    // Type 48 is looked up by ID among the bean's existing derived elements
	                    // and added as a shortcut node.
	                    WebObjectInfo objInfo = (WebObjectInfo)_myBean.getExistingDerovedElements().get(argInfo.id);
	                    _eb.getExpression().createShortcutNode(objInfo, fNode);
	                    break;
	                case -1:
	                    // Type -1 is a typed number. Blanks are removed and the text is stored as
	                    // a real constant.
	                    String strValue = removeBlanksFromText(argInfo.name);
	                    _eb.getExpression().createConstantNode(strValue, EnumDSSXMLDataType.DssXmlDataTypeReal, fNode);
	                    break;
	                // Units of any other type are skipped, so they leave no argument on the
	                // operator.
	                default:
	                    // do nothing for now
	                    break;
	            }
	        }
	        _myBean.validate();
	        syncExpressionChanges();
        }
        return bRet;
    }

    /**
     * Parses the short token stream, has the server validate it and returns the resulting token stream
     */
    private WebTokenStream validateTokenStream(String shortString) throws WebObjectsException, WebBeanException {
        try {
            // First step: the client's short token stream XML is parsed into the long XML form
            // that the server call below takes.
            WebParsedTokenStreamParser shortParser = new WebParsedTokenStreamParser(_myBean.getSessionInfo().getFactory(), WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, shortString, null);
            shortParser.parse();

            String longString = shortParser.getTokenStreamXML();

            WebObjectsFactory wof = _myBean.getSessionInfo().getFactory();
            // The long XML goes to the server for parsing in this session and message. The result
            // comes back as long-form XML, which is parsed again to get the token stream.
            String punchedString = DSSXMLClassFactory.getServerSessionInstance().getObjectServer().ParseMetricAndAttribute( _myBean.getSessionInfo().getSessionID(), 
                    _myBean.getMessageIDFromHost(),
                    null,
                    48,
                    null,
                    longString,
                    null,
                    4,
                    65536,
                    null,
                    null );

            WebParsedTokenStreamParser longParser = new WebParsedTokenStreamParser(wof, WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.LONG, punchedString, null);
            longParser.parse();
            // A rejection is recorded as the bean's validation error, but the parsed stream is
            // still returned. The caller stores it only if it was marked dirty.
            if ( longParser.getRejectErrorCode() != 0 ){
                _myBean.setValidationErrorInfo(new WebBeanErrorImpl(longParser.getRejectErrorCode(), longParser.getRejectErrorDescription()));
            }

            WebTokenStream resultWTS = longParser.getTokenStream();
            return resultWTS;
        } catch (MSTRWebAPIException wapie) {
            // Wraps the web API failure so callers deal only with WebObjectsException.
            throw new WebObjectsException(wapie);
        } 
    }

    /**
     * Copy expression from first to second
     */
    private void syncExpressionChanges() throws WebObjectsException, WebBeanException
    {
        if (_myBean.getValidationErrorInfo()==null)
        {
            // The host-modified flag only moves from false to true here: once set it stays set,
            // and later accepts synchronize again even if the latest edit changed nothing.
            if (!_myBean.isHostModified())
            {
            	_myBean.setHostModified(_myBean.isExpressionChanged());
            }
            if (_myBean.isHostModified())
            {
                _myBean.synchronize();
            }
        }
    }
    
    /**
     * Checks current function and returns number of arguments to extract
     */
    private int getElemCount(int function, int arrLenght)
    {
        int elemsCnt=arrLenght;
        
        // The four arithmetic operators take at most two arguments. For example, Plus with three
        // units uses the first two, and Plus with one unit uses one. Every other function uses all
        // posted units.
        if (function==EnumDSSXMLFunction.DssXmlFunctionPlus ||
            function==EnumDSSXMLFunction.DssXmlFunctionMinus ||
            function==EnumDSSXMLFunction.DssXmlFunctionTimes ||
            function==EnumDSSXMLFunction.DssXmlFunctionDivide)
        {
            elemsCnt=Math.min(2, arrLenght);
        }
        return elemsCnt;
    }

    /**
     * Reports a change when the sizes differ or any ID differs at the same position, so a
     * reordering counts as a change. Names are never compared.
     */
    private boolean changed(WebElements listElems, UnitInfo[] units) throws IndexOutOfBoundsException
    {
        // check lists length
        boolean bRet=(listElems.size()!=units.length);
        
        if (!bRet)
        {
            // check list refs
            for (int i=0; i<units.length; ++i)
            {
                if (StringUtils.isNotEqual(listElems.get(i).getID(), units[i].id))
                {               
                    bRet=true;
                    break;
                }
            }
        }
        return bRet;
    }

    /**
     * Hides or shows hidden units, and saves user's choices.
     * 
     * @return true 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleToggleShowAll() throws WebBeanException, WebObjectsException, WebException
    {
        // Save user's choices, if any        
        acceptChanges();
        
        // Toggle hidden units
        _myBean.setShowAll(!_myBean.getShowAll());
        
        return true;
    }


    protected boolean handleSetAvailablesSourceType() throws WebBeanException, WebObjectsException, WebException
    {
        // get event argument
        String argument = _event.getArgumentValue(DE_ARGUMENT_SOURCE_TYPE);

        // Save user's choices, if any        
        acceptChanges();
        
        // set available source type
        _myBean.setAvailablesSourceType(Integer.parseInt(argument));
        
        return true;
    }

    /**
     * Used to start search for tree beans
     * This method also accepts all changes made by the user
     * 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleStartSearch() throws WebBeanException, WebObjectsException, WebException
    {
        
        // Save user's choices, if any
        acceptChanges();
        
        // Start search
        return super.handleStartSearch();
    }
    
    
    /**
     * Goes to next page.
     * 
     * @return true 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleIncrFetchNext() throws WebBeanException, WebObjectsException, WebException
    {
        try
        {
            // goto next page
            ((DerivedElementBeanImpl)_eb).setIncFetching(true);     

            // Save user's choices, if any        
            acceptChanges();

            // MSTRCheckedException from the accept or the page move is caught, so the method still
            // returns true.
            _eb.getIncrementalFetch().gotoBlock(Scrollable.NEXT_BLOCK);            
        }
        catch (MSTRCheckedException e)
        {
        }
        return true;
    }

    /**
     * Goes to previous page.
     * 
     * @return true 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleIncrFetchPrev() throws WebBeanException, WebObjectsException, WebException
    {
        try
        {
            // goto previous page
            ((DerivedElementBeanImpl)_eb).setIncFetching(true);            
            
            // Save user's choices, if any        
            acceptChanges();

            _eb.getIncrementalFetch().gotoBlock(Scrollable.PREVIOUS_BLOCK);
        }
        catch (MSTRCheckedException e)
        {
        }        
        return true;
    }

    /**
     * Goes to first page.
     * 
     * @return true 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleIncrFetchFirst() throws WebBeanException, WebObjectsException, WebException
    {
        try
        {
            // goto first page
            ((DerivedElementBeanImpl)_eb).setIncFetching(true);            
            
            // Save user's choices, if any        
            acceptChanges();

            _eb.getIncrementalFetch().gotoBlock(Scrollable.FIRST_BLOCK);    
        }
        catch (MSTRCheckedException e)
        {  
        }        
        return true;
    }
    
    /**
     * Goes to specific page.
     * 
     * @return true 
     * @throws WebBeanException
     * @throws WebObjectsException
     * @throws WebException
     */
    protected boolean handleIncrFetchGotoPage() throws WebBeanException, WebObjectsException, WebException
    {
        try
        {

            // Here the block moves to the requested page before the flag is set and the accept
            // runs, unlike the next, previous and first handlers.
            int page = Integer.parseInt(getArgumentValue(EXPRESSION_EVENT_ARGUMENT_PAGE_NUMBER));
            _eb.getIncrementalFetch().gotoBlock(page);
            
            ((DerivedElementBeanImpl)_eb).setIncFetching(true);            
    
            // Save user's choices, if any
            
            acceptChanges();

        }
        catch (MSTRCheckedException e)
        {

        }        
        return true;
    }    
    
    /**
     * Saves all changes made by the user.
     * Called by the event handlers (start search, toggle show all, etc.)
     * 
     * @throws WebException
     */
    private void acceptChanges() throws WebException
    {

        // A bean that cannot be edited has nothing to save, and this also skips the accept
        // dispatch.
        if (changesAccepted || !_myBean.isEditable())
        {
            // changes were already saved
            return;
        }
        // Set before processRequest, so any acceptChanges reached during the nested dispatch
        // returns at once.
        changesAccepted = true;
        
        // Save settings (apply to all/children, aggregation, show children/parents)
        saveProperties(_event);
        
        // Execute event which explicitly accepts derived element changes
        int acceptEventID = getAcceptEventId();
        if (acceptEventID > 0)
        {
            // Process the accept event now, then restore the original event
            WebEvent tempEvent = _event;
            // Rewrites the request's event name, so processRequest dispatches the accept event
            // with the same request arguments.
            _keys.setValue(GenericWebEvent.URL_EVENT_NAME, String.valueOf(acceptEventID), 0);        
            
            this.processRequest(_keys);
            
            // Puts the caller's event back in _event whatever the nested dispatch left there, so
            // later reads use the original arguments.
            _event = tempEvent;

            // A filter's expression is re-created by the accept, so editing mode must be switched
            // on again before further qualification events.
            if (_myBean.getElement().getElementType() == EnumDerivedElementType.TYPE_FILTER)
            {
                // If we are editing an expression, the expression was reinitialized, and must be 
                // set to editing mode again
                _myBean.startEditing();
            }
            
        }
    }
    
    
    private void saveProperties(WebEvent event)
    {
        // Save aggregation only if it was received
        String property = event.getArgumentValue(DE_ARGUMENT_AGGREGATION_TYPE);
        // An absent or empty argument leaves the current aggregation mode unchanged.
        if (StringUtils.isNotEmpty(property))
        {
            _myBean.getElement().setAggregationMode(Integer.parseInt(property));
        }
        
        //Save apply to all others only if received
        property = event.getArgumentValue(DE_ARGUMENT_APPLY_TO_OTHERS);
        if (StringUtils.isNotEmpty(property))
        {
            // Only "1" turns apply-to-others on; any other non-empty value turns it off.
            _myBean.getElement().setApplyToAllOthers("1".equals(property));
        }
        
        // Save show parent/children only if received
        property = event.getArgumentValue(DE_ARGUMENT_BEHAVIOR);
        if (StringUtils.isNotEmpty(property))
        {
            // "1" shows children and hides parents, and "0" does the reverse. Any other non-empty
            // value sets both to false.
            _myBean.getElement().setShowChildren("1".equals(property));
            _myBean.getElement().setShowParent("0".equals(property));
        }
    }
    
    private int getAcceptEventId() throws IllegalStateException{
        int acceptEventID = -1;
        // The type is worked out from the bean's current expression, not read with the no-argument
        // getter the handlers use.
        int elementType = _myBean.getElement().getElementType(_myBean.getExpression());
        if (elementType == EnumDerivedElementType.TYPE_LIST){                    
            acceptEventID = DE_EVENT_ACCEPT_LIST_CHANGES;
        }else if (elementType == EnumDerivedElementType.TYPE_FILTER){
            // Chooses the accept that matches the filter's edit mode: attribute-form mode gets the
            // form accept, and any other mode gets the element accept.
            if (_myBean.getExpressionEditMode() == EnumExpressionEditMode.ExpressionEditModeAttrFormQual){
                acceptEventID = EXPRESSION_EVENT_ACCEPT_ATTR_FORM_QUAL;                
            } else {
                acceptEventID = EXPRESSION_EVENT_ACCEPT_ATTR_ELEMS_QUAL;
            }            
        }else if (elementType == EnumDerivedElementType.TYPE_CALCULATION){
            acceptEventID = DE_EVENT_ACCEPT_CALCULATION_CHANGES;
        }else if (elementType == EnumDerivedElementType.TYPE_OTHERS){
            //do nothing
        }else {
            // An element type outside the four known ones stops acceptChanges with
            // IllegalStateException before any event is dispatched.
            throw new IllegalStateException("Wrong element type " + elementType);                        
        } 
        return acceptEventID;
    
    }

}
