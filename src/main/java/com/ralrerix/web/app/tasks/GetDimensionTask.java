/*
 * Serializes a dimension and its attributes as XML for the client. processRequest loads the
 * dimension by object ID and numbers its child attributes in order. It then writes one dimAtt
 * element per attribute, with its lock settings, its parent and child links given as those
 * numbers, and its filters. buildRelationship turns a list of related attributes into the
 * comma-separated index string.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GetDimensionTask extends AbstractAppTask
{
  private static final String TASK_DESC = "This task returns the definition of the dimension object";
  private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetDimensionTask";

  public GetDimensionTask()
  {
    this(TASK_DESC);
  }

  public GetDimensionTask(String desc)
  {
    super(desc);
    this.addSessionStateParam(false, null);
    this.addObjectIDParam(true, null);
  }

  @Override
  public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
  {
    RequestKeys keys = context.getRequestKeys();

    // Check for the required parameters
    checkForRequiredParameters(keys);

    try
    {
      WebIServerSession sess = context.getWebIServerSession("sessionState", null);
      String objectID = this.objectIDParam.getValue(keys);
      WebDimension dim = null;
      WebObjectSource os = null;

      os = sess.getFactory().getObjectSource();
      int flags = os.getFlags();

      // The object source's flags are changed only for this lookup and restored in finally, so the
      // shared source keeps its old flags even if getObject throws.
      try
      {
        os.setFlags(3);
        dim = (WebDimension) os.getObject(objectID, EnumDSSXMLObjectTypes.DssXmlTypeDimension, true);
      }
      finally
      {
        os.setFlags(flags);
      }

      WebXMLBuilder doc = new WebXMLBuilder();
      Object ret;
      doc.addChild("dim");
      dim.buildShortObjectAttributes(doc);

      WebDisplayUnits dispUnits = dim.getChildUnits();
      // LinkedHashMap keeps insertion order, so the loop below visits attributes in child-unit
      // order and each index matches its position. If an attribute appeared twice, its index would
      // be the later position while it kept its first place in iteration.
      Map idxMap = new LinkedHashMap(dispUnits.size()); // maps each attribute to its index

      WebDimensionAttribute dimAttr;
      int i, count;

      count = dispUnits.size();
      for (i = 0; i < count; i++)
      {
        dimAttr = (WebDimensionAttribute) dispUnits.get(i);
        idxMap.put(dimAttr, Integer.valueOf(i));
      }

      Set keySet = idxMap.keySet();
      Iterator keysIter = keySet.iterator();

      while (keysIter.hasNext())
      {
        ret = keysIter.next();
        dimAttr = (WebDimensionAttribute) ret;

        doc.addChild("dimAtt");
        dimAttr.getAttribute().buildShortObjectAttributes(doc);
        doc.addBoolAttribute("iep", dimAttr.isEntryPoint());

        doc.addAttribute("lt", dimAttr.getLockType());
        doc.addAttribute("ll", dimAttr.getLockLimit());
        doc.addAttribute("lr", dimAttr.getLockReason());

        buildRelationship(doc, "rp", idxMap, dimAttr.getParents());
        buildRelationship(doc, "rc", idxMap, dimAttr.getChildren());

        SimpleList slFilters = dimAttr.getFilters();

        // Filters are optional. Each one gets its own f element, written as a short object
        // reference when it is a stored filter and as its short XML when it is embedded.
        if (slFilters != null && slFilters.size() > 0)
        {
          int cntFilter = slFilters.size();

          for (int j = 0; j < cntFilter; j++)
          {
            doc.addChild("f");
            WebFilter filter = (WebFilter) slFilters.item(j);

            if (!filter.isEmbedded())
            {
              filter.buildShortObjectAttributes(doc);
            }
            else
            {
              ((WebFilter) slFilters.item(j)).buildShortXML(doc);
            }
            doc.closeElements("f", true);
          }
        }
        doc.closeElements("dimAtt", true);
      }
      doc.closeElements("dim", true);

      String xml = doc.getBuffer().toString();

      // Append the output.
      output.getPrimaryContent(true).append(xml);

    }
    catch (WebObjectsException e)
    {
      // Object-layer failures from the lookup or from building the XML are reported as internal
      // task errors.
      throw new TaskInternalException(e);
    }
  }

  /**
   * Writes the relatives as one attribute holding their indexes from map; for example, parents at
   * positions 0 and 2 give rp="0,2". With no relatives the attribute is left out, and a relative
   * absent from map is written as the text null.
   */
  void buildRelationship(XMLBuilder doc, String relationshipType, Map<WebDimensionAttribute, Integer> map, SimpleList relatives)
  {
    if (relatives == null || relatives.size() == 0) {
      return;
    }

      StringBuilder indexSB = new StringBuilder();
      int i, cnt = relatives.size();
      Object tmp = null;
      Object tmpVal;

      for (i = 0; i < cnt; i++)
      {
        tmp = relatives.item(i);
        tmpVal = map.get(tmp);
        indexSB.append(tmpVal);
        // The comma is skipped after the last index so the list has no trailing separator.
        if (i != cnt - 1)
        {
          indexSB.append(",");
        }
      }
      doc.addAttribute(relationshipType, indexSB.toString());
  }
}
