/*
 * A prompt of type 0 whose parsing, answer XML, validation and answer-setting hooks all do
 * nothing. It always reports an empty answer and no default answer. createSAXParser returns a
 * prompt parser whose type-specific handlers ignore their input.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

class WebUnsupportedPromptImpl extends WebPromptImpl
{
  WebUnsupportedPromptImpl(WebObjectsFactory factory, String id)
  {
    super(factory, 0, id);
  }

  void handlePa(SAXSupport support, int index, Attributes attributes)
  {
  }

  void buildPaXML(WebXMLBuilder builder, int index)
  {
  }

  void validateAnswer(Object answer)
  {
  }

  protected WebOISAXParser createSAXParser() {
    return new WebPromptParser(this) {
      void handlePa(SAXSupport support, int index, Attributes attributes) {
      }

      void handleTypeSpecific(SAXSupport support, String name, Attributes attributes)
      {
      }

      void handleTypeSpecificTypicalState(SAXSupport support, String name, Attributes attributes)
      {
      }

      void handleShortPa(SAXSupport support, Attributes attributes)
      {
      }
    };
  }

  void validateDefinition()
  {
  }

  public boolean isAnswerEmpty()
  {
    // Always empty, because none of the hooks ever stores an answer.
    return true;
  }

  void setPreviousAnswerAsAnswer()
  {
  }

  void setDefaultAnswerAsAnswer()
  {
  }

  public boolean hasDefaultAnswer()
  {
    return false;
  }
}
