/*
 * Models one XML "mapping" element that links a named page to a target page. It can be built from
 * a DOM node or from two strings. Both values are stored as string attributes in the inherited
 * attribute store. The named-page string resolves to an integer folder id, which is also the key
 * that a containing list uses for lookups. A name that does not resolve to a number fails with a
 * logged runtime exception instead of a default.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Node;

public class FolderMapping
  extends AbstractConfigurationElement
{
  private static final String CLASS_NAME = "com.ralrerix.web.app.FolderMapping";
  public static final String NODE_FOLDER_MAPPING = "mapping";
  public static final String ATT_NAMED_FOLDER = "named-page";
  public static final String ATT_TARGET_PAGE = "target-page";
  /**
   * Marks named-page as the key attribute for the inherited configuration handling.
   */
  protected String getKeyAttribute()
  {
    return "named-page";
  }
  
  public FolderMapping()
  {
    setNodeName("mapping");
  }
  
  public FolderMapping(Node document)
  {
    // Runs the no-argument constructor first so the node name is set before attributes are read
    // from the node.
    this();
    initFromXML(document);
  }
  
  public FolderMapping(String folderid, String pagename)
  {
    this();
    setStrAttribute("named-page", folderid);
    setStrAttribute("target-page", pagename);
  }
  
  public int getFolderId()
  {
    // The named-page attribute holds an enumeration name that resolves to the numeric folder id
    String tmp = getStrAttribute("named-page");
    try
    {
      // If the resolved value is null or not a decimal int, for example "12a", parseInt throws
      // NumberFormatException, which is handled below.
      return Integer.parseInt(ReflectionHelper.getEnumerationValue(tmp));
    }
    catch (NumberFormatException ex)
    {
      RuntimeException rex = new WebAppConfigurationRuntimeException("Invalid enumeration string \"" + tmp + "\": " + ex.getMessage(), ex);
      
      // Logged at SEVERE, then rethrown unchecked, so callers need no throws clause.
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.app.FolderMapping", "getFolderId", "EXCEPTION", rex);
      throw rex;
    }
  }
  
  public String getNamedFolder()
  {
    return getStrAttribute("named-page");
  }
  
  public void setNamedFolder(String namedfolder)
  {
    setStrAttribute("named-page", namedfolder);
  }
  
  public String getTargetPage()
  {
    return getStrAttribute("target-page");
  }
  
  public void setTargetPage(String targetpage)
  {
    setStrAttribute("target-page", targetpage);
  }
  
  public Object getKey()
  {
    // Boxed so that keyed lookups by Integer match; a name that cannot be resolved throws here
    // too.
    return Integer.valueOf(getFolderId());
  }
}
