/*
 * Moves a prompt bean's state to and from XML through a PromptBeanCallback. saveXMLState writes a
 * "prompt_bean" element holding the generic bean state and, when a backup answer exists, an
 * "original_ans" block. StateHandler reads the same layout back: it signals the start of a
 * restore, hands "original_ans" to the callback's parser and applies the "po" attributes to the
 * bean.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class PromptDefPromptBeanHelper 
{
    private PromptBeanCallback callback;

	PromptDefPromptBeanHelper (PromptBeanCallback callback) 
	{
		this.callback = callback;
	}

	AbstractHandler getStateHandler () {
		return new StateHandler();
	}

	void saveXMLState (XMLStateSerializer s, int flags)
  {
		// A flags value of zero writes nothing at all.
		if (flags != 0 ) 
    {
			s.addChild("prompt_bean");
			
            callback.saveGenericPromptBeanState( s, flags );
            // The "original_ans" block is written only when the callback reports a backup, so a
            // restore may see no such element.
            if ( callback.hasOriginalAnswer() )
            {
				s.addChild("original_ans");
                callback.buildOriginalAnswerState( s, flags );
				s.closeElement();
			}
			s.closeElements("prompt_bean", true);
		}
	}
	
	class StateHandler extends AbstractHandler 
  {
		StateHandler () 
    {
			super();
		}

		StateHandler (SAXSupport parser) 
    {
			super(parser);
		}

		protected void doStartElement (String namespaceURL, String localName, String qName, AttributesXt atts)
			throws SAXException 
    {
			if ((depth==1) && "prompt_bean".equals(localName)) {
                // Starting a restore here clears the old backup before any answer children are
                // read.
                callback.beginRestoreState( );
                
			} else if ((depth==2) && "original_ans".equals(localName)) {
                // The parser is passed on so that a nested handler reads the answer children
                // itself.
                callback.restoreAnswer( parser );
			} else if ((depth==2) && "po".equals(localName)) 
      {
				// pattern for prompt object
				callback.getPromptBeanImpl().setUserSearchPattern(SAXSupport.getStrAttribute(atts, "usp", null));
				callback.getPromptBeanImpl().setOriginalSearchRoot(SAXSupport.getStrAttribute(atts, "osr", ""));
				callback.getPromptBeanImpl().setAnswerChanged(SAXSupport.getBoolAttribute(atts, "pac", false));
								
                // hierarchy object
				callback.getPromptBeanImpl().handleHo(parser);
			}
		}

		protected void doEndElement (String namespaceURL, String localName, String qName) {
		}
	}
}
