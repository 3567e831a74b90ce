package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Fills a WebObjectsPromptImpl from XML: answer folders by slot, the search restriction from "res"
 * and the short answer from "fct".
 */
class WebObjectsPromptParser extends WebPromptParser {

  WebObjectsPromptParser(final WebObjectsPromptImpl prompt) {
    super(prompt);
  }

  WebObjectsPromptImpl getWebObjectsPromptImpl() {
    return (WebObjectsPromptImpl)object;
  }

  @Override
  void handlePa(SAXSupport parser, int paType, Attributes atts) throws SAXException {
    WebFolderImpl folder = new WebFolderImpl(getWebObjectsPromptImpl().factory);
    folder.handleEmbedded(parser);

    // Only the current answer (slot 0) stays writable. Previous, default and suggested folders are
    // read-only after parsing.
    if (paType != 0) {
      folder.setReadOnly(true);
    }
    getWebObjectsPromptImpl().answers[paType] = folder;
  }

  @Override
  protected void handlePaEnd(SAXSupport parser, int paType) {
    // Only suggested answers (slot 3) drop hidden elements, once the folder is fully parsed.
    if (paType == 3) {
      WebFolderImpl folder = (WebFolderImpl)getWebObjectsPromptImpl().answers[paType];

      // Elements with the hidden flag set should not be displayed in the
      // available list, so they are removed here.
      folder.setReadOnly(false);
      // Walks backwards so a removal doesn't shift elements not yet checked.
      for (int i = folder.size() - 1; i >= 0; --i) {
        if (folder.get(i).isHidden()) {
          folder.remove(i);
        }
      }
      // Restores the read-only state set in handlePa.
      folder.setReadOnly(true);
    }
  }

  @Override
  void handleTypeSpecific(SAXSupport parser, String ns, Attributes atts) {
    if (!"res".equals(ns)) {
      return;
    }
    // the call to the following constructor does all the work for us.
    new ResHandler(parser);
  }

  @Override
  void handleTypeSpecificTypicalState(SAXSupport parser, String ns, Attributes atts) {
    if (!"res".equals(ns)) {
      return;
    }
    // the call to the following constructor does all the work for us.
    new ResHandler(parser);
  }

  @Override
  void handleShortPa(SAXSupport parser, Attributes atts) {
    // the call to the following constructor does all the work for us.
    new ShortPaHandler(parser);
  }

  // **********************************************************
  //
  // Private inner classes
  //
  // **********************************************************

  private class ResHandler extends AbstractHandler {
    ResHandler(final SAXSupport p) {
      super(p);
    }

    protected void doStartElement(String uri, String name, String qname, AttributesXt atts)
        throws SAXException {
      // Only direct children of the res element are handled.
      if (depth != 1) {
        return; // res element
      }
      if ("so".equals(name)) {
        //object prompt for only one search object
        getWebObjectsPromptImpl().search = handleSearch(parser, atts);
        // The field is set directly, so the prompt isn't marked dirty and the search's container
        // isn't set. The data sources are copied from the prompt.
        getWebObjectsPromptImpl().search.setDataSources(getWebObjectsPromptImpl().getDataSources());
        return;
      }
    }

    protected void doEndElement(String uri, String name, String qname) {
    }
  }

  private class ShortPaHandler extends AbstractHandler {
    // **********************************************************
    //
    // Construction/Initialization
    //
    // **********************************************************
    ShortPaHandler(final SAXSupport p) {
      super(p);
    }

    // **********************************************************
    //
    // Protected methods
    //
    // **********************************************************
    protected void doStartElement(String namespaceURI, String localName, String qName,
                                  AttributesXt atts) {
      // Only elements two levels below this handler's root are read.
      if (depth != 2) {
        return;
      }

      if ("fct".equals(localName)) {
        WebFolderImpl tmpChoices = new WebFolderImpl(getWebObjectsPromptImpl().factory);
        // Replaces any current answer with a new folder that the nested handler fills.
        getWebObjectsPromptImpl().answers[0] = tmpChoices;
        new WebFolderShortAnswerHandler(parser, tmpChoices);
      }
    }

    protected void doEndElement(String namespaceURI, String localName, String qName) {
      // Do nothing
    }
  }

}
