/*
 * Returns the elements under a point the user clicked on a graph. processRequest reads the
 * session, message ID, node key, slice ID and click coordinates. It asks the RW source instance
 * for that message to resolve the click, passing the user's DPI preference from getDPI, and
 * receives XML. GraphElementsHandler turns the XML into one block per element inside the list
 * stored as "els" on the root block, which becomes the task's primary content. The handler creates
 * blocks through the shared bFactory, so processRequest must set it before parsing.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class GetElementFromGraphTask extends AbstractAppTask
{
  private static final String PARAM_NAME_NODE_KEY = "nodeKey";
  private static final String PARAM_DESC_NODE_KEY = "Node key for the graph";
  private static final String PARAM_NAME_SLICE_ID = "sliceID";
  private static final String PARAM_DESC_SLICE_ID = "Slice ID for the graph";
  private static final String PARAM_NAME_X = "x";
  private static final String PARAM_DESC_X = "X of position user clicks on the graph";
  private static final String PARAM_NAME_Y = "y";
  private static final String PARAM_DESC_Y = "y of position user clicks on the graph";
  private TaskParameterMetadata nodeKeyParam;
  private TaskParameterMetadata sliceIDParam;
  private TaskParameterMetadata XParam;
  private TaskParameterMetadata YParam;
  /**
   * Set at the start of every request and read by the inner handler to create element blocks.
   */
  private BlockFactory bFactory;

  /**
   * Registers the session state and message ID parameters, then the node key and slice ID as
   * simple strings with empty defaults, and the click coordinates as ints with default 0.
   */
  public GetElementFromGraphTask()
  {
    super("");
    addSessionStateParam(false, null);
    addMessageIDParam(true, null);

    this.nodeKeyParam = addParameterMetadata("nodeKey", "Node key for the graph", 
      true, "", "simplestring", null);
    this.sliceIDParam = addParameterMetadata("sliceID", "Slice ID for the graph", 
      true, "", "simplestring", null);

    this.XParam = addParameterMetadata("x", "X of position user clicks on the graph", 
      true, Integer.valueOf(0), "int", null);

    this.YParam = addParameterMetadata("y", "y of position user clicks on the graph", 
      true, Integer.valueOf(0), "int", null);
  }

  public void processRequest(TaskRequestContext context, TaskOutput output)
    throws TaskException
  {
    try
    {
      RequestKeys requestKeys = context.getRequestKeys();
      WebIServerSession iServerSession = 
        context.getWebIServerSession("sessionState", null);
      if (iServerSession == null) {
        throw new TaskRequestMalformedException(
          "Unable to obtain I-Server session for task.");
      }

      String msgID = this.msgIDParam.getValue(requestKeys);

      String nodeKey = this.nodeKeyParam.getValue(requestKeys);
      String slideID = this.sliceIDParam.getValue(requestKeys);
      int x = this.XParam.getIntValue(requestKeys);
      int y = this.YParam.getIntValue(requestKeys);

      this.bFactory = BlockFactory.getInstance();
      Block block = this.bFactory.newBlock();
      BlockList eList = this.bFactory.newBlockList();
      // The list is attached to the root block before parsing, so the handler fills the same list
      // the block exposes under "els".
      block.setOrCreateProperty("els", "List", eList);

      // The DPI argument may be null when no user preference could be read.
      String config = iServerSession.getFactory().getRWSource().getInstance(msgID).getElementFromGraph(
        iServerSession.getSessionID(), msgID, nodeKey, slideID, x, y,
        getDPI(iServerSession));

      SAXSupport sax = SAXSupport.getInstance();
      sax.parse(config, new GraphElementsHandler(eList));
      context.setRootBlock(block, output.getPrimaryContent(true));
    } catch (TaskException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new TaskInternalException(500, 
        "GetElementFromGraph task failed because of error: " + 
        ex.getMessage());
    }
  }

  /**
   * Returns the user's "dpiConversion" preference, or null when preferences are not configured or
   * cannot be loaded; a PreferencesException is swallowed so a missing DPI never fails the task.
   */
  private String getDPI(WebIServerSession iServerSession)
  {
    Preferences userPreferences = null;
    String dpi = null;
    PreferencesMgr preferencesMgr = PreferencesMgr.getInstance();
    if (preferencesMgr.isConfigured()) {
      try {
        userPreferences = 
          preferencesMgr.getUserPreferences(iServerSession);
      }
      catch (PreferencesException e) {
      }
    }
    if (userPreferences != null) {
      dpi = userPreferences.getValue("dpiConversion");
    }
    return dpi;
  }

  /**
   * Builds element blocks from the graph XML using the depth tracked by AbstractHandler: depth 3
   * carries "oi" lookup entries and "e" element starts, and depth 4 carries the id references and
   * "fv" value of the current element.
   */
  private class GraphElementsHandler extends AbstractHandler
  {
    private BlockList elements;
    /**
     * Maps each "oi" id to its did; entries are added as parsing goes, so an "oi" must appear
     * before any "at" that refers to it.
     */
    private Map<Integer, String> oiMap;
    /**
     * Block of the element being parsed; depth 4 tags update it, and the end of its "e" tag adds
     * it to the list.
     */
    private Block eBlock;
    private String elementID;
    private String displayName;

    GraphElementsHandler(BlockList elements)
    {
      this.elements = elements;
      this.oiMap = new HashMap();
    }

    protected void doStartElement(String namespace, String localName, String qName, AttributesXt attrs)
      throws SAXException
    {
      if (this.depth == 3) {
        if ("oi".equals(localName)) {
          this.oiMap.put(Integer.valueOf(attrs.getIntValue("id")), attrs.getStrValue("did"));
        } else if ("e".equals(localName)) {
          // Missing "ei" or "disp_n" attributes become empty strings, and "emt" defaults to 1.
          this.elementID = attrs.getStrValue("ei", "");
          this.displayName = attrs.getStrValue("disp_n", "");

          this.eBlock = GetElementFromGraphTask.this.bFactory.newBlock();
          this.eBlock.setOrCreateProperty("emt", "Integer", attrs.getIntValue("emt", 1));
          this.eBlock.setOrCreateProperty("disp_n", "String", this.displayName);
        }
      } else if (this.depth == 4) {
        String did = "";
        if ("at".equals(localName)) {
          did = this.oiMap.get(Integer.valueOf(attrs.getIntValue("rfd")));
        }
        else if ("mt".equals(localName))
        {
          did = attrs.getStrValue("did");
        }
        if (StringUtils.isNotEmpty(did)) {
          // Each non-empty did extends the id as ei;did;display name: ei "E1", did "D2" and name
          // "Sales" give "E1;D2;Sales", and a second did "D3" gives "E1;D2;Sales;D3;Sales". The
          // block's "id" holds only the latest did.
          this.elementID = (this.elementID + ';' + did + ';' + this.displayName);

          this.eBlock.setOrCreateProperty("id", "String", did);
          this.eBlock.setOrCreateProperty("ei", "String", this.elementID);
        }
      }
    }

    protected void doEndElement(String namespace, String localName, String qName)
      throws SAXException
    {
      // Adding the block at the end of "e" lists it only after its child tags have set their
      // properties.
      if ((this.depth == 3) && ("e".equals(localName)))
        this.elements.add(this.eBlock);
      else if ((this.depth == 4) && ("fv".equals(localName)))
        this.eBlock.setOrCreateProperty("v", "String", getText());
    }
  }
}
