/*
 * Keeps an elements prompt answer as a working list from getCurrentAnswer and a backup list from
 * getOriginalAnswer, both supplied by subclasses. cancel copies the backup's IDs and display names
 * back into the working list, while accept just drops the backup. Saving and restoring go through
 * one lazily created PromptDefPromptBeanHelper. Its ElementsPromptCallback writes each backup
 * element as an "ans" child with "ei" and "disp_n" attributes, and on restore it clears the backup
 * and refills it from those children.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;

import org.xml.sax.SAXException;

abstract class PromptDefElementsPromptBeanImpl extends ElementPromptBeanImpl
  implements PromptBeanImpl.PromptDefPromptBean
{
  WebElementsPrompt _webElementsPrompt;
  
  private PromptDefPromptBeanHelper helper = null;

  public PromptDefElementsPromptBeanImpl( WebPrompt webPrompt,
      PromptsSource promptSource, PromptsBeanImpl promptsBean )
  {
    super( 0, webPrompt, promptSource, promptsBean );
    // The cast requires the prompt to be a WebElementsPrompt; any other WebPrompt fails here with
    // a ClassCastException.
    _webElementsPrompt = (WebElementsPrompt)webPrompt;
  }

  abstract WebElements getCurrentAnswer();
  
  public WebElements getAnswer()
  {
    return getCurrentAnswer();
  }

  public void clearAnswer()
  {
    getCurrentAnswer().clear();
  }

  public void addElement( String elementID, String displayName ) 
  {
    getCurrentAnswer().add( elementID, displayName );
  }
  
  public void removeElement( int index ) 
  {
    getCurrentAnswer().removeItemByKey( index );
  }

  public WebDisplayUnits getSelectedItems()
  {
    try
    {
      // An empty answer yields null rather than an empty unit list, so callers must handle null.
      if ( getCurrentAnswer().isEmpty() )
        return null;
      return getCurrentAnswer().getChildUnits();
    }
    catch ( WebObjectsException we )
    {
      // The exception is recorded as validation info instead of being thrown, and the method then
      // falls through to return null.
      setValidationInfo( new WebBeanErrorImpl( we ) );
    }
    return null;
  }

  /**
   * Callers pass false to test whether a backup exists, where null means none, and pass true where
   * they go on to use the result directly.
   */
  abstract WebElements getOriginalAnswer( boolean b );

  abstract void clearOriginalAnswer();

  public void accept()
  {
    clearOriginalAnswer();
  }

  public void cancel()
  {
    WebElements answer = getCurrentAnswer();
    // Passing false keeps a missing backup from being created; when it is null, the working answer
    // is left as it is.
    WebElements oAnswer = getOriginalAnswer( false );
    if (oAnswer!= null  )
    {
      // The list is cleared before copying so that it ends up equal to the backup; for example,
      // working {A,B} with backup {A} ends as {A}.
      answer.clear();
      for ( int i = 0; i < oAnswer.size(); i++ )
      {
        WebElement e = oAnswer.get( i );
        answer.add( e.getElementID(), e.getDisplayName() );
      }
    }
    // cancel, like accept, ends by dropping the backup.
    clearOriginalAnswer();
  }
  
  // State management (encoding and generation).
	
	// ---------------------------------------------------------------------------
	// State management - overrides PromptBeanImpl methods.
	// ---------------------------------------------------------------------------
  
  // SAX state handler -------------------------------------------------------
  
	public AbstractHandler getStateHandler () 
  {
    // The helper is built on first use by either state path, so loading and saving share one
    // callback.
    if (helper == null) {
      helper = new PromptDefPromptBeanHelper(new ElementsPromptCallback());
    }
    return helper.getStateHandler();
	}

  // XMLStateSerializer state handler ----------------------------------------
  
  protected void saveState (XMLStateSerializer s, int flags) 
  {
    if (helper == null) {
      helper = new PromptDefPromptBeanHelper(new ElementsPromptCallback());
    }
    helper.saveXMLState(s, flags);
  }

  class ElementsPromptCallback extends PromptBeanCallback
  {
    ElementsPromptCallback()
    {
        super( PromptDefElementsPromptBeanImpl.this );
    }

    void beginRestoreState()
    {
        clearOriginalAnswer();
    }

    void restoreAnswer( SAXSupport parser, String namespaceURL, String localName, String qName, AttributesXt atts )
        throws SAXSupportException
    {
        // A missing "disp_n" attribute becomes an empty display name.
        getOriginalAnswer( true ).add( atts.getStrValue( "ei" ), atts.getStrValue( "disp_n", "" ) );
    }

    void restoreAnswer( SAXSupport parser )
    {
		// The handler is created only for its constructor's effects, which give it the parser and
		// clear the backup; the instance itself is not kept.
		new AnswerParser (parser);
    }

    void saveGenericPromptBeanState( XMLStateSerializer s, int flags )
    {
        // This calls the superclass saveState directly, skipping this class's override, which
        // would otherwise hand control back to the helper and recurse.
        PromptDefElementsPromptBeanImpl.super.saveState( s , flags);
    }

    boolean hasOriginalAnswer()
    {
        return getOriginalAnswer( false ) != null;
    }

    void buildOriginalAnswerState( XMLStateSerializer fnContext, int flags )
    {
        WebElements elements = getOriginalAnswer( true );
        for ( int i = 0; i < elements.size(); i++ )
        {
            WebElement element = elements.get( i );
            fnContext.addChild( "ans" );
            fnContext.addAttribute( "ei", element.getID() );
            // A null display name is written as an empty string, so every "ans" element carries a
            // "disp_n" attribute.
            fnContext
                    .addAttribute( "disp_n",
                            element.getDisplayName() != null ? element
                                    .getDisplayName()
                                    : "" );
            fnContext.closeElement();
        }
    }

        // Inner classes

		private class AnswerParser extends AbstractHandler 
      {

			private WebElements originalAnswer;

			AnswerParser (SAXSupport parser) 
      {
				super(parser);
				originalAnswer = getOriginalAnswer(true);
				originalAnswer.clear ();
			}

			protected void doStartElement (String namespaceURL, String localName, String qName, AttributesXt atts)
				throws SAXException 
        {
          // Only "ans" elements at depth 1 are added to the backup; all other elements are
          // ignored.
          if ((depth==1) && "ans".equals(localName)) 
          {
					originalAnswer.add(atts.getStrValue("ei"), atts.getStrValue("disp_n", ""));
				}
			}
			protected void doEndElement (String namespaceURL, String localName, String qName)
				throws SAXException 
      {
			}

		}  // AnswerParser
        
        
        public PromptBeanImpl getPromptBeanImpl()
        {
        	return _pb;
        }

    }
}
