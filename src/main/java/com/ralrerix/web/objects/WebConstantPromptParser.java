/*
 * Reads a constant prompt's XML into a WebConstantPromptImpl by writing directly to its fields.
 * Answer elements go to PaHandler, which stores either a WebTimeImpl built from a tp child or the
 * element text converted from the prompts' original locale. Min and max elements are handled only
 * for the date prompt subtype, by MinMaxHandler. The text of a res element sets restriction.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import java.text.ParseException;

import org.xml.sax.Attributes;

class WebConstantPromptParser extends WebPromptParser 
{
	private static final String CLASSNAME = WebConstantPromptParser.class.getName();
	
	
    WebConstantPromptParser(WebConstantPromptImpl object) 
    {
        super (object);
    }
    
    WebConstantPromptImpl getWebConstantPromptImpl() 
    {
        // The constructor accepts only WebConstantPromptImpl, so this cast holds for the inherited
        // object.
        return (WebConstantPromptImpl) object ;
    }

	@Override
	void handlePa(SAXSupport mom, int objectsTag, Attributes atts) 
	{
		
 		// objectsTag is used directly as the index into answers.
 		new PaHandler(mom,objectsTag);
 	}

	@Override
	void handleShortPa(SAXSupport mom, Attributes atts) 
	{
		// Short answer XML always fills slot 0, the current answer.
		new PaHandler(mom,0);
	}
	
    void handleTypeSpecific(SAXSupport mom, String elementID, Attributes atts) 
    {
        // Other subtypes ignore type-specific start elements, so their min and max are not read
        // here.
        if (getWebConstantPromptImpl().getSubType()==EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptDate)
        {
            if ("max".equals(elementID))
                new MinMaxHandler(mom,true);
            else if ("min".equals(elementID))
                new MinMaxHandler(mom,false);
            
        }
    }
//  <res>
	void handleTypeSpecificEnd(SAXSupport mom, String elementID, String cdata) 
	{	
		// Empty text is ignored. A non-integer is logged and leaves restriction as it was. The
		// superclass still sees every element.
		if ("res".equals(elementID) )
		{   
			if (cdata.length()>0)
				try
				{
					getWebConstantPromptImpl().restriction = Integer.parseInt(cdata);
				}
				catch ( NumberFormatException nfe )
				{
					Log.logger.logp(Level.WARNING, CLASSNAME, "handleTypeSpecificEnd", nfe.getMessage(), nfe);
				}
		}
		super.handleTypeSpecificEnd(mom, elementID, cdata);
	}
	void handleTypeSpecificTypicalState(SAXSupport mom, String elementID, Attributes atts) 
	{

	}

    private class PaHandler extends AbstractHandler
    {
        /**
         * handledAnswer is set once a tp child is seen, so doEndElement does not overwrite the
         * time object with text.
         */
        int iAnswer = -1;
        boolean handledAnswer = false;
        PaHandler(SAXSupport mom, int which)
        {
            super(mom);
            this.iAnswer = which;
        }
    

        protected void doStartElement(String ns, String localName, String qName,
                AttributesXt atts)
        {
            // Depth 1 means a direct child of the answer element.
            if (depth == 1)
            {
                // there is a tp child element
                if ("tp".equals(localName))
                {
                    handledAnswer = true;
                    WebTimeImpl tpImpl = 
                        new WebTimeImpl(getWebConstantPromptImpl().factory);
                    // Locales are set only when owner prompts exist; otherwise the time keeps the
                    // WebTimeImpl defaults.
                    if (getWebConstantPromptImpl().getOwnerPrompts() != null)
                        tpImpl.setLocales(
                            getWebConstantPromptImpl().getOwnerPrompts().getOriginalLocaleID(), 
                            getWebConstantPromptImpl().factory.getIServerSession().getLocaleID());
                    getWebConstantPromptImpl().answers[iAnswer] = tpImpl;
                    // Hands the parser to the time object so it reads the rest of the tp element
                    // itself.
                    tpImpl.handleTp(parser);
                    return;
                }
            } 
        }

        protected void doEndElement(String ns, String localName, String qName)
        {
            // If there was no tp child element then it was an inline answer
            if (depth == 0 && !handledAnswer)
            {
                String answer = getText();
                // convert from orig to locale when there is no tp
                if (getWebConstantPromptImpl().getOwnerPrompts() != null)
                {
                    int orig = getWebConstantPromptImpl().getOwnerPrompts().getOriginalLocaleID();
                    int localeID = getWebConstantPromptImpl().factory.getIServerSession().getLocaleID();
                    // Converts only when an original locale is known (non-zero) and differs from
                    // the session locale. A ParseException leaves the text as it was.
                    if (orig != localeID && orig != 0)
                    {
                        try 
                        {
                            int dataType = getWebConstantPromptImpl().dataType;
                            answer = WebUtils.convertValue(answer, dataType, orig, localeID);
                        }
                        catch (ParseException pe)
                        {
                            // the answer stays in the original locale
                        }
                    }
                }
                // The text is stored as read, so an empty element gives an empty string, not null.
                getWebConstantPromptImpl().answers[iAnswer] = answer;
            }
        }

        
    } 
    
    private class MinMaxHandler extends AbstractHandler
    {
        boolean isMax = false;
        MinMaxHandler(SAXSupport mom, boolean isMax)
        {
            super(mom);
            this.isMax = isMax;

        }
        @Override
		protected void doStartElement(String ns, String localName,
				String qName, AttributesXt atts) {
            // At depth 2, an stt child supplies the bound from its stv attribute and a dt child
            // from its dr attribute; a missing attribute gives "".
            if (depth==2 
                && "stt".equals(localName))
            {
                if (isMax)
                {
                    getWebConstantPromptImpl().max = atts.getStrValue("stv","");
                }
                else
                    getWebConstantPromptImpl().min = atts.getStrValue("stv","");
            }
            else if (depth==2 
                    && "dt".equals(localName))
                {
                    if (isMax)
                    {
                        getWebConstantPromptImpl().max = atts.getStrValue("dr","");
                    }
                    else
                        getWebConstantPromptImpl().min = atts.getStrValue("dr","");
                }

        }
        
        @Override
		protected void doEndElement(String ns, String localName, String qName) 
        {
            // Non-empty text inside the min or max element replaces any value taken from a child's
            // attribute.
            if (depth ==0 )
            {
                if (getText().length() > 0)
                {
                    if (isMax)
                    {
                        getWebConstantPromptImpl().max = getText();
                    }
                    else
                        getWebConstantPromptImpl().min = getText();
                }
            }
                
        }
    }

}
