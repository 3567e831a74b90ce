/*
 * Handles dimty prompt request events for a DimtyPromptBean. processRequest first binds the bean
 * and its WebDimtyPrompt from the request keys, then dispatches on the event ID to set the answer,
 * add or remove units, page a search, or cancel, and hands any other ID to the superclass. Setting
 * the answer and adding units both turn request values into MdObject entries and then into
 * WebDimtyUnit objects on the bean, and any change is flagged with setAnswerChanged. The two
 * fields are shared by every handler, so initUsingKeys must run before any of them.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebDimtyPromptAnswer;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPromptAnswer;
import com.ralrerix.web.objects.WebSearch;

/**
 * event handler for <code>DimtyPromptBean<code>
 */
class DimtyPromptEventHandlerImpl extends AbstractPromptEventHandlerImpl
{

    /**
     * Bean for the current request and its prompt, both refreshed by initUsingKeys on each
     * request.
     */
    private DimtyPromptBean _dimtyPromptBean;
    private WebDimtyPrompt _wdp;

    /**
     * Constructor
     */
    public DimtyPromptEventHandlerImpl()
    {
        setHandlerType(4102);
    }

    /**
     * Get the supported web component type of this handler.
     *
     * @return The supported web component type
     */
    @Override
    public Class getSupportedWebComponentType()
    {
        return DimtyPromptBean.class;
    }


    /**
     * @see com.ralrerix.web.beans.AbstractEventHandler#processRequest(com.ralrerix.web.beans.RequestKeys)
     */
    @Override
    public boolean processRequest(RequestKeys keys) throws WebException
    {
        boolean processed = false;
        // Binds both fields before dispatch, because every handler below reads them.
        initUsingKeys(keys);

        // With no event nothing is dispatched and false is returned.
        if (_event == null)
        	return processed;
            

        switch (_event.getID())
        {
	        // Handle SetAnswerEvent
	        case 4098001:{
	        	processed = handleSetAnswer();
	            break;
	        }
	
	        // Handle AddMDObjectEvent
	        case 4098002:{
	        	processed = handleAddUnits();
	            break;
	        }
	
	        // Handle RemoveMDObjectEvent
	        case 4098003:{
	        	processed = handleRemoveUnits();
	            break;
	        }
	
	        // Next or previous block of the prompt's search results.
	        case 4098004:{
	        	processed = handleIncrementalFetch();
	            break;
	        }
	        
	        // handle cancel prompt event
	        case 4098005: {
	        	processed = handleCancelPrompt();
	        	break;
	        }
	
	
	
	        // Unlisted IDs go to the superclass with the keys stored by initUsingKeys.
	        default:
	        {
	            processed = super.processRequest(_keys);
	            break;
	        }
        }

        return processed;
    }
    

    @Override
    protected void initUsingKeys(RequestKeys keys)
    {
    	super.initUsingKeys(keys);
    	// The cast relies on the component being the type reported by
    	// getSupportedWebComponentType.
    	_dimtyPromptBean = (DimtyPromptBean)getWebComponent();
    	_wdp = (WebDimtyPrompt)_dimtyPromptBean.getWebPrompt();
    }


    /**
     * Sets the prompt answer from the request, or reuses the previous answer when none is given.
     */
    private boolean handleSetAnswer() throws WebException
    {
        boolean processed = false;

        String newAnswerAsString  = getValueFromRequest(4098003, _position);
        WebDimtyPromptAnswer previousDimtyPromptAnswer = (WebDimtyPromptAnswer)getAnswerByID();
        // Three cases: an empty value with no saved answer goes to checkClearAnswer, a non-empty
        // value rebuilds the answer from the request, and an empty value with a saved answer
        // restores that saved answer.
        if(StringUtils.isEmpty(newAnswerAsString) && previousDimtyPromptAnswer==null)
		{
		     processed = checkClearAnswer(newAnswerAsString);
		}
		else if (StringUtils.isNotEmpty(newAnswerAsString))
        {
			if (getAnswerFormat(_position)==1)
				processed = addDimtyUnits(4098003, "\u001b", true);
			else
				processed = addDimtyUnits(4098003, null, true);
		}
		else
		{
			_wdp.setAnswer(previousDimtyPromptAnswer.getAnswer());
			processed = true;
		}
		// Runs after every branch, so the resulting answer is always saved.
		savePromptAnswer();

        return processed;
    }


	/**
	 * Copies the prompt's current answer into the saved answer, which must be a
	 * WebDimtyPromptAnswer.
	 */
	@Override
	protected void setSavedPromptAnswer(WebPromptAnswer savedAnswer) throws WebObjectsException
	{
		((WebDimtyPromptAnswer)savedAnswer).setAnswer(_wdp.getAnswer());
	}


	/**
	 * Reloads the prompt from the bean when it is unset, so _dimtyPromptBean must already be
	 * bound.
	 */
	@Override
	WebPrompt getWebPrompt()
	{
		if(_wdp==null)
		  _wdp = (WebDimtyPrompt)_dimtyPromptBean.getWebPrompt();
		return _wdp;
	}


	/**
	 * add unit to prompt
	 */
	private boolean handleAddUnits() throws WebException
	{
		return addDimtyUnits(4098004, null, false);
	}

    /**
     * A unit entry with type 0 is skipped; other unit entries are created by type and may get a
     * display name. Any other entry is resolved through getObject, and a WebObjectsException is
     * rethrown as a WebException. For entries [unit of type 0, object], the first is skipped and
     * only the second is added.
     */
    private boolean addDimtyUnits(MdObject[] mdObjects) throws WebException
    {
        boolean success = false;
        
        try
        {
            //add a unit for each requested object
            for (int it = 0; it < mdObjects.length; it++)
            {
                WebDimtyUnit unit;
                if (mdObjects[it].isDimtyUnit)     //unit
                {
                    if (mdObjects[it].dimtyUnitType == 0)   //invalid unit type has been returned
                        continue;   //we can not further process this invalid unit, get the next one
                    //create new dimty unit
                    unit = _dimtyPromptBean.addDimtyUnit(mdObjects[it].dimtyUnitType);
                    //set display name if needed
                    if (mdObjects[it].dispName != null && mdObjects[it].dispName.length() > 0)
                        unit.setDisplayName(mdObjects[it].dispName);
                }
                else    //mdObject
                {
                    try
                    {
                        unit = _dimtyPromptBean.addDimtyUnit(getObject(mdObjects[it]));
                    }
                    catch (WebObjectsException e)
                    {
						throw new WebException(e);
                    }
                }

                // Without properties, only filtering is set, to 1.
                if (mdObjects[it].hasProperty)
                {
                    unit.setAggregation(mdObjects[it].aggregation);
                    unit.setFiltering(mdObjects[it].filtering);
                    unit.setGroupBy(mdObjects[it].groupBy);
                    unit.setRelativePosition(mdObjects[it].relativePos);
                }
                else
                {
                    //set the default filtering value, otherwise web won't have definition of this unit
                    unit.setFiltering(1);
                }

                success = true;
            }
        }
        finally
        {
            // In finally, so the answer is still marked changed when a later entry throws after an
            // earlier one was added.
            if (success)
                _dimtyPromptBean.setAnswerChanged(true);
        }

        // Returns true whether or not a unit was added; success only drives the changed flag.
        return true;
    }

    private boolean addDimtyUnits(int eventFlag, String objectToken, boolean clearAnswer) throws WebException{
    	// Reads the request before clearing, so if reading throws, the current answer is left
    	// untouched.
    	MdObject[] mdObjects = getMdObjectsFromRequest(_dimtyPromptBean.getPromptPosition(), eventFlag, objectToken);
    	
        if(clearAnswer)
        {
     	  _dimtyPromptBean.clearAnswer();
     	 _dimtyPromptBean.setAnswerChanged(true);
        }
        return addDimtyUnits(mdObjects);
    }
    
    /**
     * Builds one MdObject per request value, in request order; no values give an empty array and
     * add nothing.
     */
    private MdObject[] getMdObjectsFromRequest(int position, int eventFlag, String objectToken) throws WebException{
    	String[] newAnswers = getValuesFromRequest(eventFlag, position, objectToken);
    	MdObject[] mdObjects = new MdObject[newAnswers.length];
        for (int it = 0; it < newAnswers.length; it++)
        {
            mdObjects[it] = new MdObject(newAnswers[it]);
        }
        return mdObjects;
    }

    
    private boolean handleIncrementalFetch()
    {
		// Get Next/Previous
		WebSearch wSearch = _dimtyPromptBean.getSearchObject();
		String userSearchPattern = getValueFromRequest(4098006, _position);
	    String nextParam = getIncrementalFetchParameter(4098008, _position);
	    String blockCountParam = getIncrementalFetchParameter(4098009, _position);  
	    
	    _dimtyPromptBean.setUserSearchPattern(userSearchPattern);
	       
	    // Block count changes only when its parameter is present.
	    if (blockCountParam != null)
		{
		    int blockCount = getAppendedIntValue(blockCountParam, -1);
		    wSearch.setBlockCount(blockCount);
		}


	    // Passes 1 as the fallback argument, while the block count above passes -1.
	    int next = getAppendedIntValue(nextParam, 1);
	    wSearch.setBlockBegin(next);

	    if (userSearchPattern != null)
	    {
			// A pattern with no "*" is wrapped, so "abc" becomes "*abc*", while "a*c" and "" stay
			// as they are.
			if (userSearchPattern.length() != 0 && userSearchPattern.indexOf("*") == -1) // wrap search string in wildcards
			{
				userSearchPattern = "*" + userSearchPattern + "*";
	    	}
			// Sets the name pattern only when it differs from the current one.
			if (!userSearchPattern.equals(wSearch.getNamePattern()))
				wSearch.setNamePattern(userSearchPattern);
	    }

        return true;
    }


    private boolean handleRemoveUnits() throws WebException
    {
        String[] elements = getValuesFromRequest(4098005, _position, null);
        boolean removed = false;

        for (int it = 0; it < elements.length; it++)
        {
            // validate the element name here
            int key = getIntValue(elements[it], "Illegal element key");
            try{
            	_dimtyPromptBean.removeDimtyUnit(key);
            	removed = true;        	
            }catch(UnsupportedOperationException e){   //unit is not in the prompt anymore.
            }catch(IllegalArgumentException e){
            	
            }
        }
        // Marked changed only when at least one unit was removed.
        if (removed)
        {
            _dimtyPromptBean.setAnswerChanged(true);
        }

        return true;
    }


	/**
	 * Clears the bean's answer and always reports success.
	 */
	@Override
	boolean clearPromptAnswer() {
		_dimtyPromptBean.clearAnswer();
		return true;
	}
	
}
