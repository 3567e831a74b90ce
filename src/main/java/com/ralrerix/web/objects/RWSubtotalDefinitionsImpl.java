/*
 * Stores subtotal definitions parsed from XML and indexes each one both by its key and by its
 * numeric type. handle installs a SAX handler that fills both maps as elements close.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

class RWSubtotalDefinitionsImpl {

  Map<String, RWSubtotalImpl> byKey = new HashMap<String, RWSubtotalImpl>();
  Map<Integer, RWSubtotalImpl> byType = new HashMap<Integer, RWSubtotalImpl>();

  RWSubtotalImpl get(String key) {
    return byKey.get(key);
  }

  RWSubtotalImpl get(int type) {
    return byType.get(type);
  }

  void handle(SAXSupport context) {
    new DefHandler(context);
  }

  private class DefHandler extends AbstractHandler {

    String name;
    String key;

    int type;

    DefHandler(SAXSupport context) {
      super(context);
    }

    @Override
    protected void doStartElement(String localName, String rawTag, String qname,
        AttributesXt attrs) throws SAXException {
      // At depth 1 the element carries the name in n and the key in sk.
      if (depth == 1) {
        name = attrs.getStrValue("n");
        key = attrs.getStrValue("sk");
      }
    }

    @Override
    protected void doEndElement(String localName, String rawTag,
        String qname) {
      // The integer text at depth 3 sets the type. When the depth-1 element closes, the definition
      // is built and entered in both maps, and a repeated key or type replaces the earlier entry.
      if (depth == 3) {
        type = getIntValue();
      } else if (depth == 1) {
        RWSubtotalImpl defn = new RWSubtotalImpl(type, name);
        byKey.put(key, defn);
        byType.put(type, defn);
      }
    }
  }
}
