/*
 * Copies SAX attributes into a map keyed by local name, leaving out "rfd", "id", "mnri" and
 * "mxri", and exposes them through the Attributes interface by name only. Only getValue(String)
 * and getLength work; every index-based or namespace-qualified lookup throws
 * UnsupportedOperationException.
 */
package com.ralrerix.web.objects;

import java.util.HashMap;

import org.xml.sax.Attributes;

class AttrList extends HashMap
  implements Attributes
{
  AttrList(Attributes attributes)
  {
    int length = attributes.getLength();
    for (int i = 0; i < length; i++)
    {
      String localName = attributes.getLocalName(i);
      // Skipped names are absent afterwards, so getValue returns null for them as for any unknown
      // name; a repeated local name keeps its last value.
      if ((localName.equals("rfd")) || (localName.equals("id")) || (localName.equals("mnri")) || (localName.equals("mxri")))
        continue;
      put(localName, attributes.getValue(i));
    }
  }

  @Override
  public String getValue(String name)
  {
    return (String)get(name);
  }

  @Override
  public int getLength()
  {
    // Counts stored entries, which can be fewer than the source attributes after filtering and
    // merging repeated names.
    return size();
  }

  @Override
  public String getURI(int index)
  {
    throw new UnsupportedOperationException("Method getURI() not yet implemented.");
  }

  @Override
  public String getLocalName(int index)
  {
    throw new UnsupportedOperationException("Method getLocalName() not yet implemented.");
  }

  @Override
  public String getQName(int index)
  {
    throw new UnsupportedOperationException("Method getQName() not yet implemented.");
  }

  @Override
  public String getType(int index)
  {
    throw new UnsupportedOperationException("Method getType() not yet implemented.");
  }

  @Override
  public String getValue(int index)
  {
    throw new UnsupportedOperationException("Method getValue() not yet implemented.");
  }

  @Override
  public int getIndex(String uri, String localName)
  {
    throw new UnsupportedOperationException("Method getIndex() not yet implemented.");
  }

  @Override
  public int getIndex(String qName)
  {
    throw new UnsupportedOperationException("Method getIndex() not yet implemented.");
  }

  @Override
  public String getType(String uri, String localName)
  {
    throw new UnsupportedOperationException("Method getType() not yet implemented.");
  }

  @Override
  public String getType(String qName)
  {
    throw new UnsupportedOperationException("Method getType() not yet implemented.");
  }

  @Override
  public String getValue(String uri, String localName)
  {
    throw new UnsupportedOperationException("Method getValue() not yet implemented.");
  }
}
