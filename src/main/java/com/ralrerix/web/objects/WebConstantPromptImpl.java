/*
 * Keeps a constant prompt's current, previous and default answers in slots 0, 1 and 2 of the
 * inherited answers array, each holding either a String or a WebTime object. Getters turn a time
 * value into a string with getTime, while setters, the clone helpers and WebConstantPromptParser
 * fill the slots. validateAnswer and validateDefinition pass strings to validateDataFormat, which
 * picks a number, flag, length, date or big decimal check by dataType. setDataType keeps the
 * inherited subtype in step with dataType through mapDataTypeToSubtype. The XML builders write
 * either the time object's own XML or the raw text of a slot.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Implements WebTimePrompt as well, so callers can switch a slot from a string to a WebTime
 * through getXAsTime.
 */
class WebConstantPromptImpl extends WebPromptImpl implements WebConstantPrompt, com.ralrerix.web.objects.WebTimePrompt
{

     /**
      * Stays -1 only until the constructor runs; it selects the branch in validateDataFormat and
      * is written out as the dtp attribute.
      */
     int dataType = -1;
     /**
      * Starts at 8, and WebConstantPromptParser overwrites it from a res element's text; in this
      * class only the getter reads it.
      */
     int restriction = 8;
	
	private static final String CLASSNAME = WebConstantPromptImpl.class.getName();

    /**
     * Stores dataType directly without mapping it to a subtype, so only later calls to setDataType
     * change the subtype.
     */
    WebConstantPromptImpl(WebObjectsFactory factory, String name, int dataType)
    {
        super(factory, 1, name);
        this.dataType = dataType;
    }


    public int getDataType() {
    	if(Log.logger.isLoggable(Level.FINE)){  
    		Log.logger.logp(Level.FINE, CLASSNAME, "getDataType", "Property value", String.valueOf(dataType));
    	}
        return dataType;
    }


    public void setDataType(int dataType)
    {
        
        // The subtype is worked out first so the prompt can tell whether it must change; for
        // example, going from data type 5 to 6 keeps subtype 2564 and skips resetPT.
        int newSubType = mapDataTypeToSubtype(dataType);
        
        if (newSubType != this.getSubType())
        {
            setSubTypeInternally(newSubType);
            
            resetPT();        
        }
        
        // dataType is assigned whether or not the subtype changed, so validation follows the new
        // type in both cases.
        this.dataType = dataType;
        
    }


	public int getRestriction() {
		if(Log.logger.isLoggable(Level.FINE)){  
			Log.logger.logp(Level.FINE, CLASSNAME, "getRestriction", "Property value", String.valueOf(restriction));
		}
		return restriction;
	}


	public void setRestriction(int restriction) {
		// Assigns only when the value differs, which ends in the same state as assigning every
		// time.
		if ( restriction!=this.restriction)
		{
			this.restriction = restriction;
		}
		
	}
	
	
	/**
	 * Given a dataType, map that to a PromptDefinition
	 * subtype
	 * 
	 */
	private int mapDataTypeToSubtype(int inDataType)
	{
		
		// Groups data types that share a subtype: 1, 3, 4, 22 and 34 give 2562, while 14, 15 and
		// 16 give 2565. Any type not listed, including the initial -1, gives 2560.
		switch (inDataType)
		{
		case 1:
		case 3:
		case 4:
		case 22:
		case 34:
		    
		    return 2562;
		    
		case 5:
		case 6:
		case 7:
		    
		    return 2564;
		
		case 8:
		    
		    return 2563;
		    
		case 14:
		case 15:
		case 16:
		    
		    return 2565;
		    
		case 24:
		    
		    return 2561;
		    
		case 30:
		    
		    return 2571;
            
        default:
            return 2560;
		}
		
	}


    public String getAnswer()
    {

        // A null slot stays null, a WebTime is turned into a string with getTime, and any other
        // value is cast to String.
        String answer = answers[0]==null ? null : isTime(answers[0]) ? ((WebTime)answers[0]).getTime() : ((String)answers[0]);
        if(Log.logger.isLoggable(Level.FINE)){  
			Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer", "Property value", answer);
		}
        return answer;
    }


    /**
     * @param answer
     * 			new answer.
     */
    public void setAnswer(String answer) 
    {
    	if(Log.logger.isLoggable(Level.FINE)){  
			Log.logger.logp(Level.FINE, CLASSNAME, "setAnswer", "Property value", answer);
		}
        // An empty string is stored as null, so isAnswerEmpty and the required check in
        // validateAnswer treat it as no answer.
        if(answer != null && answer.length() == 0)
        {
            answer = null;
        }
        
        // A non-null answer updates an existing WebTime in place, keeping the time object. A null
        // answer replaces the time object with null.
        if(isTime(answers[0])&& answer!=null)
            ((WebTime)answers[0]).setTime(answer); 
        else 
            answers[0] = answer;
      
        // Marks the body dirty on every call, even when the stored value is unchanged.
        setBodyDirty(true);
    }


    /**
     * This method will return the default answer of the prompt.
     * @return default answer string.
     */
    public String getDefaultAnswer()
    {
        String defaultAnswer = answers[2]==null ? null : isTime(answers[2])? ((WebTime)answers[2]).getTime() : ((String)answers[2]);
        if(Log.logger.isLoggable(Level.FINE)){  
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer", "Property value", defaultAnswer);
		}
        return defaultAnswer;
    }

    /**
     * @param answer
     * 			new answer.
     */
    public void setDefaultAnswer(String answer) 
    {
        // Unlike setAnswer, an empty string is stored as it is, so hasDefaultAnswer then returns
        // true.
        setBodyDirty(true);
        answers[2] = answer;
    }


    /**
     * This will determine whether a default answer is set for this prompt.
     * @return true if the default answer is not null.
     */
    public boolean hasDefaultAnswer()
    {
        return answers[2]!=null;
    }

    /**
     * This method will return the previous answer of the prompt.
     * @return previous answer string.
     */
    public String getPreviousAnswer()
    {
        String previousAnswer = answers[1]==null ? null: isTime( answers[1]) ? ((WebTime)answers[1]).getTime() : ((String)answers[1]);
        if(Log.logger.isLoggable(Level.FINE)){  
			Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousAnswer", "Property value", previousAnswer);
		}
        return previousAnswer;
    }


    /**
     * Checks only that the default answer parses for its data type; min and max are not applied to
     * defaults.
     */
    void validateDefinition() throws WebObjectsException {
        String defaultAnswer = getDefaultAnswer();
        if(defaultAnswer != null) {
            validateDataFormat(defaultAnswer, false);
        }
    }


    Object getAnswerInternal() {
        return getAnswer();
    }


    /**
     * A null answer is handed to validateRequired(0), which decides whether a missing answer is
     * allowed. Any other answer must be a String and gets both the format check and the min/max
     * check.
     */
    void validateAnswer(Object o) throws WebObjectsException 
    {
        String answer = (String)o;
        
        if (answer == null)
        {
            validateRequired(0);
            return;
        } 
        
        validateDataFormat(answer , true);
    }

    private void validateDataFormat(String dataToValidate, boolean checkAgainstMinMax) throws WebObjectsException
    {
        boolean throwException = false;
        
        // Only case 24 sets throwException; every other branch either returns or throws through
        // its helper.
        switch (dataType)
        {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 22:
            	validateNumberRange(dataToValidate, checkAgainstMinMax);
            	break;
            case 24: 
                // Accepts only the exact strings "0" and "1", so "true" or " 1" raises the invalid
                // format exception.
                throwException = !("0".equals(dataToValidate)) && !("1".equals(dataToValidate));
                break;

            case 8:  
            {
                if(checkAgainstMinMax) {
                    // Text answers are checked only by their length against min and max, and only
                    // when checking a real answer, not a default.
                    validateMinMax(dataToValidate.length());
                }
            }
            break;
            // Of the types that map to subtype 2565, only 14 gets a date check. Types 15 and 16,
            // like 34, fall to the default branch and pass unchecked.
            case 14:
            	validateDateRange(dataToValidate, checkAgainstMinMax);
            	break;

            case 30:
            	validateBigDecimal(dataToValidate);
            	break;

            default:
                return;
        }
        
        if (throwException)
        {
            throw new WebObjectsException("Invalid answer format " + dataToValidate);
        }        
    }

    /**
     * Validates the string(represented as String Built In) for big decimal format.
     * @param inputData
     * @throws WebObjectsException
     */
    private void validateBigDecimal(String inputData) throws WebObjectsException {
    	final String CLASS_NAME = WebConstantPromptImpl.class.getName();
    	// Parses with the session locale but builds the error message in the display locale; no
    	// min/max check is made for this type.
    	if(!FormatUtils.validateBigDecimal(inputData, this.factory.getIServerSession().getLocale())) {
    		String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205034);
    		WebObjectsException ex = new WebObjectsException(errMsg, -2147205034);
    		Log.logger.logp(Level.SEVERE, CLASS_NAME, "validateBigDecimal", "Invalid number format specified", ex);
    		throw ex;
    	}
	}

    /**
     * This method will return WebDisplayHelper object for the current object.
     * @param deep
     * 			is recursive to sub objects or not
     * @return instance of WebDisplayHelper object.
     * @throws WebObjectsException
     */
    public WebDisplayHelper getDisplayHelper(boolean deep) throws WebObjectsException {
    	WebDisplayHelperImpl displayHelper = null;
		try{
			if(Log.logger.isLoggable(Level.FINE)){
				Log.logger.entering(CLASSNAME, "getDisplayHelper", new Object[] { String.valueOf(deep)});
			}
			// A new helper is built on every call, and the finally block logs the exit whether or
			// not construction throws.
			displayHelper = new WebDisplayHelperImpl(factory,this);
			return displayHelper;
		}
		finally{
			if(Log.logger.isLoggable(Level.FINE)){
		    	Log.logger.exiting(CLASSNAME, "getDisplayHelper",displayHelper);
			}
		}
	}


	/**
	 * @param answer
	 */
	void validateNumberRange(String answer, boolean validateRange) throws WebObjectsException 
	{
		Locale loc = factory.getIServerSession().getLocale();
		Number numberToCheck = null ;

		try
		{
		    // A ParseException and a null result both end in the same error code, so callers
		    // cannot tell the two cases apart.
		    numberToCheck = FormatUtils.parseNumber(answer, loc);
		}
		catch(ParseException pex)
		{
		    String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205034);
		    WebObjectsException ex = new WebObjectsException(errMsg, -2147205034);
		    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateNumberRange", "Invalid number format specified", ex);
		    throw ex;        
		}
		
		if(numberToCheck == null){
		    String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205034);
		    WebObjectsException ex = new WebObjectsException(errMsg, -2147205034);
		    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateNumberRange", "The parsed number is null", ex);
		    throw ex;
		}	

		if(!validateRange)
		{
		    return;
		}
		
		// Every comparison is done as a double, whatever Number type the parser returned.
		double numberToValidate = numberToCheck.doubleValue();
		String strMin = getMin();
		String strMax = getMax();
		
		// A missing bound leaves this default, so that side is open. For example, with min "10"
		// and no max, the answer "5" becomes 5.0 < 10.0 and fails with the arguments "5.0" and
		// "10".
		Number min = Double.NEGATIVE_INFINITY;
		Number max = Double.MAX_VALUE;
		
		String serverVersion = "";
		try
		{
		    // If the version cannot be read, the failure is logged and the check goes on with an
		    // empty version string.
		    serverVersion = factory.getIServerSession().getServerVersion();
		}
		catch (WebObjectsException wex)
		{
		    Log.logger.logp(Level.WARNING, CLASSNAME, "validateNumberRange", wex.getMessage(), wex);
		}
		
		// the range check is only done for server versions 7.2.669.257 and later
		if (StringUtils.compareServerVersion(serverVersion, "7.2.669.257") < 0)
		{
		    return;
		}
		
		try
		{
		    // If either bound fails to parse, the whole range check is skipped, even when the
		    // other bound parsed.
		    if (strMin!= null && strMin.length()>0)
		    {
		        min = FormatUtils.parseNumber(strMin,loc);
		    }
	    
		    if (strMax!= null &&strMax.length()>0)
		    {
		        max = FormatUtils.parseNumber(strMax,loc);
		    }
		}
		catch (ParseException pex)
		{
		    // min or max could not be parsed, skip the check
		    return;
		}

		if (numberToValidate < min.doubleValue() )
		{
		    String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205100, 
		            new String[]{String.valueOf(numberToValidate),strMin});
		    
		    WebObjectsException ex = new WebObjectsException(errMsg, -2147205100);
		    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateNumberRange", "EXCEPTION", ex);

		    throw ex; 
		}

		if (numberToValidate > max.doubleValue())
		{
		    String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205099, 
		            new String[]{String.valueOf(numberToValidate),strMax});
		    
		    WebObjectsException ex = new WebObjectsException(errMsg, -2147205099);
		    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateNumberRange", "EXCEPTION", ex);
		    throw ex; 
		}        
		
	}
    
    void validateDateRange(String answer, boolean validateRange) throws WebObjectsException 
    {        
        // Answers and bounds are both parsed with the session locale, so they must be written in
        // that locale's date format.
        Locale dispLoc = factory.getIServerSession().getLocale();
        
        
        Date date = null;
        
        try
        {
            date = FormatUtils.parseAnyDate(answer, dispLoc);
        }
        catch(ParseException pex)
        {
            String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205027);
            WebObjectsException ex = new WebObjectsException(errMsg, -2147205027);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "validateDateRange", "Invalid date format specified", ex);
            throw ex;
            
        }
        
        if(!validateRange)
        {
            return;
        }
        
        
        String strMin = getMin();
        String strMax = getMax();
        
        // A null bound means no limit on that side, because the checks below test for null first.
        Date min = null ;
        Date max = null;
        
        try
        {
            if (strMin!= null && strMin.length()>0)
            {
                min = FormatUtils.parseAnyDate(strMin,dispLoc);
            }
        
            if (strMax!= null &&strMax.length()>0)
            {
                max = FormatUtils.parseAnyDate(strMax,dispLoc);
            }
        }
        catch (ParseException pex)
        {
            // min or max could not be parsed, skip the check
            return;
        }
       
        if (date != null)
        {
            // before and after are strict, so a date equal to min or max passes.
            if ((min != null) && date.before (min) )
            {
                String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205100, 
                        new String[]{String.valueOf(date),String.valueOf(min)});
                
                WebObjectsException ex = new WebObjectsException(errMsg, -2147205100);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateDateRange", "EXCEPTION", ex);
             
                throw ex; 
            }
             
            if ((max != null) && date.after(max) )
            {
                String errMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205099, 
                        new String[]{String.valueOf(date),String.valueOf(max)});
                
                WebObjectsException ex = new WebObjectsException(errMsg, -2147205099);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "validateDateRange", "EXCEPTION", ex);
                throw ex; 
            }
        
        }
    }
    
    void setPreviousAnswerAsAnswer() 
    {
        // A time value is cloned so that slot 0 does not share an object with the previous answer,
        // and later edits to one do not change the other. A string goes through setAnswer, so an
        // empty string becomes null.
        if(isTime(answers[1]))
        {
            answers[0] = ((WebTimeImpl)answers[1]).createClone();
            setBodyDirty(true);
            
        }
        else
            setAnswer(this.getPreviousAnswer());
        
    }
    
    void setDefaultAnswerAsAnswer() 
    {
        // Same rule as setPreviousAnswerAsAnswer, taking slot 2 as the source.
        if(isTime(answers[2]))
        {
            answers[0] = ((WebTimeImpl)answers[2]).createClone();
            setBodyDirty(true);
            
        }
        else
            setAnswer(this.getDefaultAnswer());
    }

    private boolean isTime(Object object) 
    {
        return (object != null && 
                object instanceof WebTime)
                ?true:false;
    }

    /**
     * Writes slot 0 whatever iAnswer is, using the time object's display text when there is one.
     */
    void generatePaDisplayXML(WebXMLBuilder xmlBuilder, int iAnswer) throws WebObjectsException
    {
        if(isTime(answers[0]))
            xmlBuilder.addText(((WebTime)answers[0]).getText());
        else
            xmlBuilder.addText((String)answers[0]);
    }
    
    /**
     * DOM version of the method above: it appends slot 0's text as a new text node under
     * promptAnswerNode.
     */
    void generatePaDisplayXML(Node promptAnswerNode, int iAnswer) throws WebObjectsException{
        String s = "";
        if(isTime(answers[0]))
            s = ((WebTime)answers[0]).getText();
        else
            s = (String)answers[0];
        Document doc = promptAnswerNode.getOwnerDocument();
        Node textNode = doc.createTextNode(s);
        promptAnswerNode.appendChild(textNode);
    }

	@Override
	protected WebOISAXParser createSAXParser() 
	{
		// Parsing of this prompt's XML is delegated to WebConstantPromptParser, which writes
		// straight into answers, min, max and restriction.
		return new WebConstantPromptParser(this);
	}

    void buildPaXML(WebXMLBuilder builder, int iAnswer)
    {
        // Unlike the display methods, this one writes the slot chosen by iAnswer.
        if(isTime(answers[iAnswer]))
            ((WebTimeImpl)answers[iAnswer]).buildXML(builder, false);
        else
            builder.addText((String)answers[iAnswer]);
    }
    
    void buildShortPa(WebXMLBuilder xmlBuilder, boolean persistXml)
    {
        // When a prompt that is not required has data type 14, a default and no answer (null or
        // empty), the short answer XML is left out entirely.
        if(hasDefaultAnswer() 
                && !isRequired() 
                && getDataType() == 14
                && (getAnswer() == null || getAnswer().length() == 0))
            return;
        
        super.buildShortPa(xmlBuilder, persistXml);    
    }
    
    public void buildShortAnswerXML(WebXMLBuilder builder)
    {
        // Same choice as buildPaXML, fixed to slot 0 and using getAnswer for the text.
        if(isTime(answers[0]))
            ((WebTimeImpl)answers[0]).buildXML(builder, false);
        else
            builder.addText(getAnswer());    
    }   
    
    void buildTypeSepecificShortXML(WebXMLBuilder builder)
    {
        // Writes a tsp child whose dtp attribute carries the raw dataType.
        builder.addChild("tsp");
        builder.addAttribute("dtp", dataType);
        builder.closeElement(); 
    } 

    /**
     * Replaces a string slot with a WebTime in place, so later getters read it through getTime. A
     * null slot becomes an empty WebTime. Subtypes other than 2565, the one data types 14, 15 and
     * 16 map to, throw unless the slot already holds a time.
     */
    private WebTime getXAsTime(int iA)
            throws UnsupportedOperationException {
        // already there
        if (isTime(answers[iA]))
            return ((WebTime) answers[iA]);
        // The subtype needs to be time for this to work.
        if (getSubType() != 2565) {
            UnsupportedOperationException e= new UnsupportedOperationException("Cannot format a non-date answer as a time object.");
            throw e;
        }
        WebTimeImpl webTime = new WebTimeImpl(factory);
        if(answers[iA] != null)
            webTime.setTime((String)answers[iA]);

        answers[iA] = webTime;

        return webTime;
    }

    public WebTime getAnswerAsTime() throws UnsupportedOperationException
    {
        return getXAsTime(0);
    }
    public WebTime getDefaultAnswerAsTime() throws UnsupportedOperationException
    {
        return getXAsTime(2);
    }
    public WebTime getPreviousAnswerAsTime() throws UnsupportedOperationException
    {
        return getXAsTime(1);
    }
    
    public boolean isAnswerEmpty()
    {
        // True only for null, which covers empty strings that went through setAnswer.
        return answers[0] == null ? true : false;
    }
}
