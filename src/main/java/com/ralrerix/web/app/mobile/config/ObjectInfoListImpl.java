/*
 * Holds an ordered list of object-info entries read from XML and turns them into a block list.
 * loadFromXML only pushes a handler onto the parser, so entries are added later, as the parser
 * meets child elements. Each oi element at the handler's depth 1 becomes a new entry that loads
 * itself. getCopy deep-copies the entries, and getBlockRepresentation emits one block per entry in
 * list order.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ObjectInfoListImpl {

  private final List<ObjectInfoImpl> _ois =
      new ArrayList();

  /**
   * Acts only when its depth counter is 1 and the name is oi. Elements with other names, and
   * elements at other depths, are ignored.
   */
  private class ObjectInfoListHandler extends
      AbstractHandler {

    @Override
    protected void doStartElement(String uri, String localName, String qName, AttributesXt xt) throws Exception
    {
      if (this.depth == 1) {
        if (localName.equals("oi")) {
          ObjectInfoImpl oi = new ObjectInfoImpl();
          oi.loadFromXML(this.parser, localName, xt);
          // A new entry is created for each element, so repeated oi elements stay separate entries
          // even when their attributes match.
          ObjectInfoListImpl.this._ois.add(oi);
        }
      }
    }

    @Override
    protected void doEndElement(String uri, String localName, String qName)
        throws Exception
    {
    }
  }

  ObjectInfoListImpl() {
  }

  /**
   * Copies each entry through getCopy, so the new list shares no entry objects with other.
   */
  private ObjectInfoListImpl(ObjectInfoListImpl other) {
    for (int i = 0; i < other._ois.size(); i++)
      this._ois.add(other._ois.get(i).getCopy());
  }

  ObjectInfoListImpl getCopy()
  {
    return new ObjectInfoListImpl(this);
  }

  void add(ObjectInfoImpl oi) {
    this._ois.add(oi);
  }

  void loadFromXML(SAXSupport parser, String str, AttributesXt attributes)
      throws SAXException {
    parser.pushContentHandler(new ObjectInfoListHandler());
  }

  BlockList getBlockRepresentation(
      BlockGenerationContext context) {
    BlockList list = context.getBlockFactory().newBlockList();

    for (int i = 0; i < this._ois.size(); i++) {
      list.add(this._ois.get(i).getBlockRepresentation(context));
    }
    return list;
  }
}
