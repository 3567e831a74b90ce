package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The configuration elements of the graph format information: graph objects, attributes, major
 * and minor graph types, the types each object includes, and attribute exceptions.
 */
public class GraphFormatInfoHelper
{
  /**
   * Name and value pair shared by graph attributes, minor types and graph objects; keyed by "name".
   */
  public static class Attribute
    extends AbstractConfigurationElement
  {
    public static final String NODE_ATTRIBUTE = "attribute";
    public static final String ATT_NAME = "name";
    public static final String ATT_VALUE = "value";

    public Attribute()
    {
      setNodeName("attribute");
    }

    protected String getKeyAttribute()
    {
      return "name";
    }

    protected String getName()
    {
      return getStrAttribute("name");
    }

    protected String getValue()
    {
      return getStrAttribute("value");
    }
  }

  /**
   * One "expt" entry keyed by its "goid" attribute.
   */
  public static class Exception
    extends AbstractConfigurationElement
  {
    public static final String NODE_EXCEPTION = "expt";
    public static final String ATT_GRAPH_OBJECT_ID = "goid";

    public Exception()
    {
      setNodeName("expt");
    }

    protected String getKeyAttribute()
    {
      return "goid";
    }
  }

  /**
   * Container for "expt" entries under a graph attribute.
   */
  public static class Exceptions
    extends AbstractConfigurationElementList
  {
    public static final String NODE_EXCEPTIONS = "expts";

    public Exceptions()
    {
      setNodeName("expts");
      registerElementInList("expt", GraphFormatInfoHelper.Exception.class);
    }

    /**
     * Fixed name returned regardless of setNodeName.
     */
    public String getNodeName()
    {
      return "expts";
    }

    /**
     * Entries are registered under "expt", so that is the list name used here.
     */
    public AbstractConfigurationElement.FilteredList getExceptionList()
    {
      return getList("expt");
    }
  }

  /**
   * One "graph_attribute" node holding attribute children and an optional "expts" exceptions
   * element, keyed by "n".
   */
  public static class GraphAttribute
    extends AbstractConfigurationElement
  {
    public static final String NODE_GRPAH_ATTRIBUTE = "graph_attribute";
    public static final String ATT_NAME = "n";

    public GraphAttribute()
    {
      setNodeName("graph_attribute");
      registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
      registerElement("expts", GraphFormatInfoHelper.Exceptions.class);
    }

    /**
     * Overridden to return the fixed node name no matter what setNodeName stored.
     */
    public String getNodeName()
    {
      return "graph_attribute";
    }

    protected String getKeyAttribute()
    {
      return "n";
    }

    public AbstractConfigurationElement.FilteredList getAttributeList()
    {
      return getList("attribute");
    }

    public GraphFormatInfoHelper.Exceptions getExceptions()
    {
      return (GraphFormatInfoHelper.Exceptions)getElement("expts");
    }
  }

  /**
   * Container for "graph_attribute" entries, one per attribute name.
   */
  public static class GraphAttributes
    extends AbstractConfigurationElementList
  {
    public static final String NODE_GRAPH_ATTRIBUTES = "graph_attributes";

    public GraphAttributes()
    {
      setNodeName("graph_attributes");
      registerElementInList("graph_attribute", GraphFormatInfoHelper.GraphAttribute.class);
    }

    /**
     * Returns the constant name so serialisation does not depend on setNodeName.
     */
    public String getNodeName()
    {
      return "graph_attributes";
    }

    public AbstractConfigurationElement.FilteredList getGraphAttributeList()
    {
      return getList("graph_attribute");
    }
  }

  /**
   * Root "graph_format_info" element; each section is a registered child element read through the
   * typed getters below.
   */
  public static class GraphFormatInfo
    extends AbstractConfigurationElement
  {
    public static final String NODE_GRAPH_FORMAT_INFO = "graph_format_info";

    public GraphFormatInfo()
    {
      setNodeName("graph_format_info");
      // Each tag registered here must match the node name of its class, or that section is not
      // matched to its getter.
      registerElement("graph_major_types", GraphFormatInfoHelper.GraphMajorTypes.class);
      registerElement("graph_minor_types", GraphFormatInfoHelper.GraphMinorTypes.class);
      registerElement("graph_objects", GraphFormatInfoHelper.GraphObjects.class);
      registerElement("graph_attributes", GraphFormatInfoHelper.GraphAttributes.class);
    }

    // The root element is not keyed
    protected String getKeyAttribute()
    {
      return null;
    }

    public GraphFormatInfoHelper.GraphMajorTypes getGraphMajorTypes()
    {
      return (GraphFormatInfoHelper.GraphMajorTypes)getElement("graph_major_types");
    }

    public GraphFormatInfoHelper.GraphMinorTypes getGraphMinorTypes()
    {
      return (GraphFormatInfoHelper.GraphMinorTypes)getElement("graph_minor_types");
    }

    public GraphFormatInfoHelper.GraphObjects getGraphObjects()
    {
      return (GraphFormatInfoHelper.GraphObjects)getElement("graph_objects");
    }

    public GraphFormatInfoHelper.GraphAttributes getGraphAttributes()
    {
      return (GraphFormatInfoHelper.GraphAttributes)getElement("graph_attributes");
    }
  }

  /**
   * One "graph_major_type" keyed by name "n", with type "t" and description id "did" attributes.
   */
  public static class GraphMajorType
    extends AbstractConfigurationElement
  {
    public static final String NODE_GRAPH_MAJOR_TYPE = "graph_major_type";
    public static final String ATT_NAME = "n";
    public static final String ATT_TYPE = "t";
    public static final String ATT_DESC_ID = "did";

    public GraphMajorType()
    {
      setNodeName("graph_major_type");
    }

    protected String getKeyAttribute()
    {
      return "n";
    }

    protected String getName()
    {
      return getStrAttribute("n");
    }

    protected String getType()
    {
      return getStrAttribute("t");
    }

    /**
     * Returned as the raw attribute string; no conversion happens here.
     */
    protected String getDescId()
    {
      return getStrAttribute("did");
    }
  }

  /**
   * Container for "graph_major_type" entries.
   */
  public static class GraphMajorTypes
    extends AbstractConfigurationElementList
  {
    public static final String NODE_GRAPH_MAJOR_TYPES = "graph_major_types";

    public GraphMajorTypes()
    {
      setNodeName("graph_major_types");
      registerElementInList("graph_major_type", GraphFormatInfoHelper.GraphMajorType.class);
    }

    /**
     * Constant node name, independent of setNodeName.
     */
    public String getNodeName()
    {
      return "graph_major_types";
    }

    public AbstractConfigurationElement.FilteredList getMajorTypeList()
    {
      return getList("graph_major_type");
    }
  }

  /**
   * One "graph_minor_type" keyed by "n" with nested attribute children.
   */
  public static class GraphMinorType
    extends AbstractConfigurationElement
  {
    public static final String NODE_GRAPH_MINOR_TYPE = "graph_minor_type";
    public static final String ATT_NAME = "n";

    public GraphMinorType()
    {
      registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
    }

    /**
     * The name comes only from this override; the constructor never calls setNodeName.
     */
    public String getNodeName()
    {
      return "graph_minor_type";
    }

    public AbstractConfigurationElement.FilteredList getAttributeList()
    {
      return getList("attribute");
    }

    protected String getKeyAttribute()
    {
      return "n";
    }
  }

  /**
   * Container for "graph_minor_type" entries.
   */
  public static class GraphMinorTypes
    extends AbstractConfigurationElementList
  {
    public static final String NODE_GRAPH_MINOR_TYPES = "graph_minor_types";

    public GraphMinorTypes()
    {
      setNodeName("graph_minor_types");
      registerElementInList("graph_minor_type", GraphFormatInfoHelper.GraphMinorType.class);
    }

    /**
     * Constant node name, independent of setNodeName.
     */
    public String getNodeName()
    {
      return "graph_minor_types";
    }

    public AbstractConfigurationElement.FilteredList getMinorTypeList()
    {
      return getList("graph_minor_type");
    }
  }

  /**
   * One "graph_object" keyed by "n", with attribute children and an optional "incTps" include-types
   * element.
   */
  public static class GraphObject
    extends AbstractConfigurationElement
  {
    public static final String NODE_GRAPH_OBJECT = "graph_object";
    public static final String ATT_NAME = "n";

    public GraphObject()
    {
      setNodeName("graph_object");
      registerElementList("attribute", GraphFormatInfoHelper.Attribute.class);
      registerElement("incTps", GraphFormatInfoHelper.IncludeTypes.class);
    }

    protected String getKeyAttribute()
    {
      return "n";
    }

    public AbstractConfigurationElement.FilteredList getAttributeList()
    {
      return getList("attribute");
    }

    /**
     * Cast matches the class registered for "incTps" in the constructor.
     */
    public GraphFormatInfoHelper.IncludeTypes getIncludeTypes()
    {
      return (GraphFormatInfoHelper.IncludeTypes)getElement("incTps");
    }
  }

  /**
   * Container for "graph_object" entries; its node name comes only from setNodeName.
   */
  public static class GraphObjects
    extends AbstractConfigurationElementList
  {
    public static final String NODE_GRAPH_OBJECTS = "graph_objects";

    public GraphObjects()
    {
      setNodeName("graph_objects");
      registerElementInList("graph_object", GraphFormatInfoHelper.GraphObject.class);
    }

    public AbstractConfigurationElement.FilteredList getGraphObjectList()
    {
      return getList("graph_object");
    }
  }

  /**
   * One "incTp" entry keyed by its major type "mj".
   */
  public static class IncludeType
    extends AbstractConfigurationElement
  {
    public static final String NODE_INCLUDE_TYPE = "incTp";
    public static final String ATT_MAJOR_TYPE = "mj";

    public IncludeType()
    {
      setNodeName("incTp");
    }

    protected String getKeyAttribute()
    {
      return "mj";
    }
  }

  /**
   * Container for "incTp" entries under a graph object.
   */
  public static class IncludeTypes
    extends AbstractConfigurationElementList
  {
    public static final String NODE_INCLUDE_TYPES = "incTps";

    public IncludeTypes()
    {
      setNodeName("incTps");
      registerElementInList("incTp", GraphFormatInfoHelper.IncludeType.class);
    }

    /**
     * Constant node name, independent of setNodeName.
     */
    public String getNodeName()
    {
      return "incTps";
    }

    public AbstractConfigurationElement.FilteredList getIncludeTypeList()
    {
      return getList("incTp");
    }
  }
}
