/*
 * Holds the XML "folderpage-mapping" element and turns its "mapping" children into FolderMapping
 * entries, which it looks up by the numeric folder id each entry reports as its key.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FolderMappingList
  extends AbstractConfigurationElementList
{
  public static final String NODE_FOLDER_MAPS = "folderpage-mapping";
  
  public FolderMappingList()
  {
    setNodeName("folderpage-mapping");
    // The other constructors call this() first, so the node name and child type are set before any
    // parsing.
    registerElementInList("mapping", FolderMapping.class);
  }
  
  public FolderMappingList(Node nodeRoot)
  {
    this();
    initFromXML(nodeRoot);
  }
  
  public FolderMappingList(Document doc)
  {
    this();
    // A null document skips parsing and leaves the list as the no-argument constructor built it.
    if (doc != null) {
      initFromXML(doc.getDocumentElement());
    }
  }
  
  public FolderMapping getFolderMapping(int folderid)
  {
    // The folder id is boxed to Integer to match the key type that FolderMapping.getKey returns.
    return (FolderMapping)get(Integer.valueOf(folderid));
  }
}
