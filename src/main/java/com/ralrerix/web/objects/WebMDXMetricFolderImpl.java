/*
 * Models a folder in an MDX display tree that holds metrics and nested folders, built from XML.
 * handleXml takes the folder name from the "n" attribute and, for "dnode" elements, picks a
 * single- or double-backslash unit type. It then registers MyHandler, which adds a metric unit for
 * each "mt" child and a nested folder for each "dnode" child. Nested folders recurse through
 * handleXml and share the same dependent container.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

class WebMDXMetricFolderImpl extends WebMDXDisplayUnitImpl {
  private WebMDXDisplayUnitImpl parent;
  private WebDisplayUnitsImpl children;
  private WebObjectsFactory factory;
  private int unitType;
  String name;  // display name without any path

  /**
   * The default unit type marks a folder whose display name is a localized string rather than a
   * parsed name.
   */
  WebMDXMetricFolderImpl(WebObjectsFactory factory, WebMDXDisplayUnitImpl parent) {
    this(factory, parent, 1048590);
  }

  WebMDXMetricFolderImpl(WebObjectsFactory factory, WebMDXDisplayUnitImpl parent,
    int unitType) {
    super(factory);
    this.factory = factory;
    this.parent = parent;
    children = null;
    this.unitType = unitType;
  }

  public WebMDXDisplayUnit getParent() {
    return this.parent;
  }

  /**
   * Returns null until the parser has met a first "mt" or "dnode" child.
   */
  public WebDisplayUnits getChildUnits() {
    return this.children;
  }
  
  public int getDisplayUnitType() {
    return this.unitType;
  }  

  public String getDisplayName() {
    if (this.unitType == 1048590)
      return ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
        -2147481246);
    else
      return this.name;
  }

  public String getPathComponent(){
    String pathComp = "";
    // With name "Sales", type 1048593 yields two backslashes followed by Sales, type 1048592
    // yields one backslash followed by Sales, and any other type yields an empty string.
    if(this.unitType == 1048593)
      pathComp = "\\\\" + this.name;
    else if(this.unitType == 1048592)
      pathComp = "\\" + this.name;
    return pathComp;
  }

  public void setDisplayName(String nm) {
    this.name = nm;
  }
  
  void handleXml(String name, AttributesXt attributes, SAXSupport parser, WebObjectInfoImpl dependent) throws SAXSupportException {
    if( name.equals("dnode") )
    {
      // A missing "nt" attribute reads as 0, which gives the single-backslash type.
      int nodeType = attributes.getIntValue("nt", 0);
      // node type 2 is a double backslash node, any other a single backslash node
      if(nodeType == 2)
        unitType = 1048593;
      else
        unitType = 1048592;
    }    
    // The name is read for every element, defaulting to empty, while only "dnode" changes the unit
    // type.
    this.name = attributes.getStrValue("n", "");
    
    //attempt at generic handling for container objects
    new MyHandler(parser, dependent);
  }
  
  private class MyHandler extends AbstractHandler {
    private WebObjectInfoImpl dependentContainer;
    private WebMDXHierarchyImpl hierarchy;
    private int nextKey;
    
    MyHandler(SAXSupport a, WebObjectInfoImpl d) {
      super(a);
      // Child keys start at 1 for each folder's handler.
      this.nextKey = 1;
      this.dependentContainer=d;
    }
    
    protected void doStartElement(String uri, String name, String qname, AttributesXt attributes)
      throws Exception {
      
      if(name.equals("mt"))
      {
        if(children == null)
          children = new WebDisplayUnitsImpl(factory);
        // The metric wraps the dependent named by "rfd" and takes this folder as its parent.
        WebMDXMetricImpl metric = new WebMDXMetricImpl(factory, this.dependentContainer.getDependent(attributes.getValue("rfd")), WebMDXMetricFolderImpl.this);
        children.addInternal(metric, nextKey++);
      }
      else if (name.equals("dnode"))
      {
        if( children == null )
        {
          children = new WebDisplayUnitsImpl(factory);
        }
        WebMDXMetricFolderImpl metricFolder = new WebMDXMetricFolderImpl(factory, WebMDXMetricFolderImpl.this);
        // The nested folder reads its own name and type and registers its own handler, passing
        // along the same dependent container.
        metricFolder.handleXml(name, attributes, parser, dependentContainer);
        children.addInternal(metricFolder, nextKey++);
      }
    }

    protected void doEndElement(String uri, String name, String qname) throws Exception {
    }
  }

}
