/*
 * Builds an XML delta that sets the column-to-attribute mappings of one cube table, then applies
 * it to the report instance named by the request's message ID. processRequest reads every request
 * parameter and passes them to getDeltaXml. getDeltaXml opens the wrapper elements and hands the
 * mapping elements to getMappingXmlNewAttribute or getMappingXmlEditAttribute, chosen by the
 * newAttribute flag. The per-column parameters are comma-separated lists read together by
 * position, and the entry equal to idMapColumnId is treated as the ID column. When the applied
 * manipulation returns a message ID, it is written back as a root block named MSG_ID.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Parameters are registered in the constructor, and checkForRequiredParameters validates each
 * request against them before any value is read.
 */
public class SetCubeAttributeFormMappingTask extends AbstractAppTask
{
  /*===========================================================================
   Constants: Task Description
    ===========================================================================*/

  private static final String TASK_DESC = "Updates a cube's attribute form mapping.";

  /*===========================================================================
   Fields: Task specific parameters
   ===========================================================================*/
  // the task parameter names
  private static final String PARAM_NAME_TABLE_ID = "tableId";

  private static final String PARAM_NEWATTRIBUTE = "newAttribute";

  private static final String PARAM_ATTRIBUTEID = "attributeId";

  private static final String PARAM_ATTRIBUTENAME = "attributeName";

  private static final String PARAM_IDMAPCOLUMNID = "idMapColumnId";

  private static final String PARAM_IDMAPFORMID = "idMapFormId";

  private static final String PARAM_IDMAPDISPLAYFORM = "idMapDisplayForm";

  /**
   * Comma-separated column IDs. Position i here lines up with position i in the form ID, display
   * form, remove and the three role-flag lists.
   */
  private static final String PARAM_FORMMAPSCOLUMNIDS = "formMapsColumnIds";

  private static final String PARAM_FORMMAPSFORMIDS = "formMapsFormIds";

  private static final String PARAM_FORMMAPSDISPLAYFORMS = "formMapsDisplayForms";

  /**
   * When editing, a "-1" entry at a column's position unmaps that column from the attribute. The
   * new-attribute path never reads this list.
   */
  private static final String PARAM_FORMMAPSREMOVES = "formMapsRemoves";

  /**
   * A "1" at a column's position adds georole="0" to that column's mapping element. The time and
   * derive lists below work the same way for timerole and drvflgs.
   */
  private static final String PARAM_FORMMAPS_REMOVE_GEO = "formMapsRemoveGeoRoleFlags";

  private static final String PARAM_FORMMAPS_REMOVE_TIME = "formMapsRemoveTimeRoleFlags";

  private static final String PARAM_FORMMAPS_REMOVE_DERIVE = "formMapsRemoveDeriveFlags";

  /**
   * A single integer copied onto the fg attribute of every mpc element written.
   */
  private static final String PARAM_FORMMAPS_FLAGS = "formMapsFlags";

  // the task parameters
  protected TaskParameterMetadata paramNewAttribute;

  protected TaskParameterMetadata paramTableId;

  protected TaskParameterMetadata paramAttributeId;

  protected TaskParameterMetadata paramAttributeName;

  protected TaskParameterMetadata paramIdMapColumnId;

  protected TaskParameterMetadata paramIdMapFormId;

  protected TaskParameterMetadata paramIdMapDisplayForm;

  protected TaskParameterMetadata paramFormMapsColumnIds;

  protected TaskParameterMetadata paramFormMapsFormIds;

  protected TaskParameterMetadata paramFormMapsDisplayForms;

  protected TaskParameterMetadata paramFormMapsRemoves;

  protected TaskParameterMetadata paramFormMapsRemoveGeoRoleFlags;

  protected TaskParameterMetadata paramFormMapsRemoveTimeRoleFlags;

  protected TaskParameterMetadata paramFormMapsRemoveDeriveFlags;

  protected TaskParameterMetadata paramFormMapsFlags;

  /**
   * Returns the whole delta as one string: a vss/vpr/report_manipulations wrapper holding one
   * report_manipulation of method 119. Its set_cube_mapping element carries the table ID as tbid,
   * and one of the two mapping helpers fills its mpcs list.
   */
  private static String getDeltaXml(String tableId, boolean newAttribute, String attributeId, String attributeName, String idMapColumnId, String idMapFormId, String idMapDisplayForm, String formMapsColumnIds, String formMapsFormIds, String formMapsDisplayForms, String formMapsRemoves, String formMapsRemoveGeoRoleFlags, String formMapsRemoveTimeRoleFlags, String formMapsRemoveDeriveFlags, int flags)
  {
    XMLBuilder builder = new XMLBuilder();
    builder.addChild("vss");
    builder.addChild("vpr");
    builder.addChild("report_manipulations");
    builder.addChild("report_manipulation");
    int getManipulationType = 119;
    builder.addValueTag("report_manipulation_method", getManipulationType);
    builder.addChild("set_cube_mapping");
    builder.addAttribute("tbid", tableId);
    builder.addChild("cube_map");
    builder.addChild("mpcs");
    // newAttribute picks between two cases. One creates an attribute around the ID column, and
    // attributeId, idMapFormId and formMapsRemoves go unused. The other re-maps the existing
    // attribute given by attributeId.
    if (newAttribute)
    {
      getMappingXmlNewAttribute(builder, attributeName, idMapColumnId, idMapDisplayForm, formMapsColumnIds, formMapsFormIds, formMapsDisplayForms, formMapsRemoveGeoRoleFlags, formMapsRemoveTimeRoleFlags, formMapsRemoveDeriveFlags, flags);
    }
    else
    {
      getMappingXmlEditAttribute(builder, attributeId, attributeName, idMapColumnId, idMapFormId, idMapDisplayForm, formMapsColumnIds, formMapsFormIds, formMapsDisplayForms, formMapsRemoves, formMapsRemoveGeoRoleFlags, formMapsRemoveTimeRoleFlags, formMapsRemoveDeriveFlags, flags);
    }
    // The four closes climb back to report_manipulations, so accept_sql_manipulation becomes a
    // sibling of report_manipulation rather than a child of set_cube_mapping.
    builder.closeElement(); // mpcs
    builder.closeElement(); // /cube_map
    builder.closeElement(); // /set_cube_mapping
    builder.closeElement(); // /report_manipulation

    builder.addValueTag("accept_sql_manipulation", 1);

    // closeAll closes report_manipulations, vpr and vss, and only after it is the string complete.
    builder.closeAll();
    String deltaXMLForSetAttForm = builder.toString();
    return deltaXMLForSetAttForm;
  }

  /**
   * Writes one mpc for the ID column bound to the existing attribute, then one mpc for each other
   * listed column, either unmapping it or mapping it as a form. Every split array is read with the
   * index of mapsColumnIds, so each list needs at least as many entries as the column list.
   */
  private static void getMappingXmlEditAttribute(XMLBuilder builder, String attributeId, String attributeName, String idMapColumnId, String idMapFormId, String idMapDisplayForm, String formMapsColumnIds, String formMapsFormIds, String formMapsDisplayForms, String formMapsRemoves, String formMapsRemoveGeoRoleFlags, String formMapsRemoveTimeRoleFlags, String formMapsRemoveDeriveFlags, int flags)
  {
    // Splitting on "," gives position-aligned arrays. For example, columns "c1,c2" with removes
    // "0,-1" pair c2 with "-1".
    String[] mapsColumnIds = StringUtils.split(formMapsColumnIds, ",");
    String[] mapsFormIds = StringUtils.split(formMapsFormIds, ",");
    String[] mapsDisplayForms = StringUtils.split(formMapsDisplayForms, ",");
    String[] formMapsRemove = StringUtils.split(formMapsRemoves, ",");
    String[] formMapsRemoveGeoFlags = StringUtils.split(formMapsRemoveGeoRoleFlags, ",");
    String[] formMapsRemoveTimeFlags = StringUtils.split(formMapsRemoveTimeRoleFlags, ",");
    String[] formMapsRemoveDrvFlags = StringUtils.split(formMapsRemoveDeriveFlags, ",");

    // ID MAPPING
    builder.addChild("mpc");
    // The ID column's element carries the attribute ID as oid, the name as alias, the ID form as
    // frmid and the display-form value as isdf.
    builder.addAttribute("did", idMapColumnId);
    builder.addAttribute("oid", attributeId);
    builder.addAttribute("alias", attributeName);
    builder.addAttribute("frmid", idMapFormId);
    builder.addAttribute("fg", flags);
    builder.addAttribute("isdf", idMapDisplayForm);
    // This scan finds the ID column's position so its role-clearing attributes can be added. It
    // does not stop at a match, so if the ID column is listed twice, flags from every matching
    // position are added.
    for (int i = 0; i < mapsColumnIds.length; i++)
    {
      if (StringUtils.isEqual(mapsColumnIds[i], idMapColumnId))
      {
        if ("1".equals(formMapsRemoveGeoFlags[i]))
        {
          builder.addAttribute("georole", "0");
        }
        if ("1".equals(formMapsRemoveTimeFlags[i]))
        {
          builder.addAttribute("timerole", "0");
        }
        if ("1".equals(formMapsRemoveDrvFlags[i]))
        {
          builder.addAttribute("drvflgs", "0");
        }
      }
    }
    // Closing here makes the form mappings below siblings of the ID element inside mpcs.
    builder.closeElement();

    // FORM MAPPINGS
    for (int i = 0; i < mapsColumnIds.length; i++)
    {
      // The ID column is skipped because its element was written above.
      if (!StringUtils.isEqual(mapsColumnIds[i], idMapColumnId))
      {
        // Only the exact string "-1" unmaps. Any other remove value, such as "0", keeps the column
        // as a form of this attribute.
        if (StringUtils.isEqual(formMapsRemove[i], "-1"))
        {
          // column no longer mapped to this attribute
          builder.addChild("mpc");
          builder.addAttribute("did", mapsColumnIds[i]);
          // The unmapped column gets an empty oid with ot 12, and no frmid, isdf or role
          // attributes.
          builder.addAttribute("oid", "");
          builder.addAttribute("ot", 12);
          builder.addAttribute("fg", flags);
          builder.closeElement();
        }
        else
        {
          // Maps the column as form mapsFormIds[i] of attributeId, with its display-form value
          // taken from the same position.
          builder.addChild("mpc");
          builder.addAttribute("did", mapsColumnIds[i]);
          builder.addAttribute("oid", attributeId);
          builder.addAttribute("frmid", mapsFormIds[i]);
          builder.addAttribute("isdf", mapsDisplayForms[i]);
          builder.addAttribute("fg", flags);
          // Each role flag adds its attribute set to "0" only when its entry is exactly "1". Any
          // other entry adds nothing.
          if ("1".equals(formMapsRemoveGeoFlags[i]))
          {
            builder.addAttribute("georole", "0");
          }
          if ("1".equals(formMapsRemoveTimeFlags[i]))
          {
            builder.addAttribute("timerole", "0");
          }
          if ("1".equals(formMapsRemoveDrvFlags[i]))
          {
            builder.addAttribute("drvflgs", "0");
          }
          builder.closeElement();
        }
      }
    }
  }

  /**
   * Writes the mpcs content for an attribute that does not exist yet. The ID column's element
   * gives the new attribute its alias and an empty oid. Each other column points back at the ID
   * column through cmid instead of an attribute ID. With no remove list, every non-ID column
   * listed becomes a form.
   */
  private static void getMappingXmlNewAttribute(XMLBuilder builder, String attributeName, String idMapColumnId, String idMapDisplayForm, String formMapsColumnIds, String formMapsFormIds, String formMapsDisplayForms, String formMapsRemoveGeoRoleFlags, String formMapsRemoveTimeRoleFlags, String formMapsRemoveDeriveFlags, int flags)
  {
    String[] mapsColumnIds = StringUtils.split(formMapsColumnIds, ",");
    String[] mapsFormIds = StringUtils.split(formMapsFormIds, ",");
    String[] mapsDisplayForms = StringUtils.split(formMapsDisplayForms, ",");
    String[] formMapsRemoveGeoFlags = StringUtils.split(formMapsRemoveGeoRoleFlags, ",");
    String[] formMapsRemoveTimeFlags = StringUtils.split(formMapsRemoveTimeRoleFlags, ",");
    String[] formMapsRemoveDrvFlags = StringUtils.split(formMapsRemoveDeriveFlags, ",");

    // ID MAPPING
    builder.addChild("mpc");
    builder.addAttribute("did", idMapColumnId);
    builder.addAttribute("alias", attributeName);
    // for new attribute
    builder.addAttribute("oid", "");
    builder.addAttribute("ot", 12);
    builder.addAttribute("fg", flags);
    builder.addAttribute("isdf", idMapDisplayForm);
    // Unlike the edit path, this loop stops at the first position matching the ID column, so only
    // that position's role flags are applied.
    for (int i = 0; i < mapsColumnIds.length; i++)
    {
      // find the ID column
      if (StringUtils.isEqual(mapsColumnIds[i], idMapColumnId))
      {
        if ("1".equals(formMapsRemoveGeoFlags[i]))
        {
          builder.addAttribute("georole", "0");
        }
        if ("1".equals(formMapsRemoveTimeFlags[i]))
        {
          builder.addAttribute("timerole", "0");
        }
        if ("1".equals(formMapsRemoveDrvFlags[i]))
        {
          builder.addAttribute("drvflgs", "0");
        }
        break;
      }
    }
    builder.closeElement();

    for (int i = 0; i < mapsColumnIds.length; i++)
    {
      // Each non-ID column produces one form element regardless of any other flag.
      if (!StringUtils.isEqual(mapsColumnIds[i], idMapColumnId))
      {
        builder.addChild("mpc");
        builder.addAttribute("did", mapsColumnIds[i]);
        // cmid names the ID column's column ID, because the attribute has no ID yet to put in oid.
        builder.addAttribute("cmid", idMapColumnId);
        builder.addAttribute("frmid", mapsFormIds[i]);
        builder.addAttribute("isdf", mapsDisplayForms[i]);
        builder.addAttribute("fg", flags);
        if ("1".equals(formMapsRemoveGeoFlags[i]))
        {
          builder.addAttribute("georole", "0");
        }
        if ("1".equals(formMapsRemoveTimeFlags[i]))
        {
          builder.addAttribute("timerole", "0");
        }
        if ("1".equals(formMapsRemoveDrvFlags[i]))
        {
          builder.addAttribute("drvflgs", "0");
        }
        builder.closeElement();
      }
    }
  }

  /*---------------------------------------------------------------------------
   Constructor: SetCubeAttributeFormMappingTask
   ---------------------------------------------------------------------------*/

  /**
   * Default constructor that assigns the task description, adds the tasks
   * metatdata parameters, optional and required.
   */
  public SetCubeAttributeFormMappingTask(String taskDescription)
  {

    // The message ID parameter is registered as required because processRequest looks up the
    // report instance by it. Session state is registered as optional.
    super(taskDescription);

    addSessionStateParam(false, null);

    addMessageIDParam(true, null);

    // The table ID has no default. The other string and guid parameters below default to empty
    // strings.
    paramTableId = addParameterMetadata(PARAM_NAME_TABLE_ID, "EMMA source table ID", true, null, "guid", null);

    // Defaults to false, so a request without this key takes the edit path.
    paramNewAttribute = addParameterMetadata(PARAM_NEWATTRIBUTE, "", true, false, "boolean", null);

    paramAttributeId = addParameterMetadata(PARAM_ATTRIBUTEID, "", true, "", "guid", null);

    paramAttributeName = addParameterMetadata(PARAM_ATTRIBUTENAME, "", true, "", "string", null);

    paramIdMapColumnId = addParameterMetadata(PARAM_IDMAPCOLUMNID, "", true, "", "guid", null);

    paramIdMapFormId = addParameterMetadata(PARAM_IDMAPFORMID, "", true, "", "guid", null);

    paramIdMapDisplayForm = addParameterMetadata(PARAM_IDMAPDISPLAYFORM, "", true, "", "string", null);

    paramFormMapsColumnIds = addParameterMetadata(PARAM_FORMMAPSCOLUMNIDS, "", true, "", "string", null);

    paramFormMapsFormIds = addParameterMetadata(PARAM_FORMMAPSFORMIDS, "", true, "", "string", null);

    paramFormMapsDisplayForms = addParameterMetadata(PARAM_FORMMAPSDISPLAYFORMS, "", true, "", "string", null);

    paramFormMapsRemoves = addParameterMetadata(PARAM_FORMMAPSREMOVES, "", true, "", "string", null);

    paramFormMapsRemoveGeoRoleFlags = addParameterMetadata(PARAM_FORMMAPS_REMOVE_GEO, "", true, "", "string", null);

    paramFormMapsRemoveTimeRoleFlags = addParameterMetadata(PARAM_FORMMAPS_REMOVE_TIME, "", true, "", "string", null);

    paramFormMapsRemoveDeriveFlags = addParameterMetadata(PARAM_FORMMAPS_REMOVE_DERIVE, "", true, "", "string", null);

    // Unlike the others, this parameter is registered with false and a default of "2", so fg falls
    // back to 2 when the key is absent.
    paramFormMapsFlags = addParameterMetadata(PARAM_FORMMAPS_FLAGS, "mapping change flag", false, "2", "int", null);
  }

  /*---------------------------------------------------------------------------
   Constructor: SetCubeAttributeFormMappingTask
   ---------------------------------------------------------------------------*/

  public SetCubeAttributeFormMappingTask()
  {

    // Only supplies the fixed task description to the full constructor.
    this(TASK_DESC);
  }

  /*===========================================================================
   Methods: Abstract Implementation
    ===========================================================================*/

  @Override
  public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
  {

    // Get all request keys (incoming parameters to the task)
    RequestKeys requestKeys = context.getRequestKeys();

    // Check for any required parameters
    this.checkForRequiredParameters(requestKeys);

    // Obtain the session state
    WebIServerSession webIServerSession = context.getWebIServerSession("sessionState", null);

    // obtain all input parameters
    boolean newAttribute = paramNewAttribute.getBooleanValue(requestKeys);
    String tableId = paramTableId.getValue(requestKeys);

    String attributeId = paramAttributeId.getValue(requestKeys);
    String attributeName = paramAttributeName.getValue(requestKeys);
    String idMapColumnId = paramIdMapColumnId.getValue(requestKeys);
    String idMapFormId = paramIdMapFormId.getValue(requestKeys);
    String idMapDisplayForm = paramIdMapDisplayForm.getValue(requestKeys);
    String formMapsColumnIds = paramFormMapsColumnIds.getValue(requestKeys);
    String formMapsFormIds = paramFormMapsFormIds.getValue(requestKeys);
    String formMapsDisplayForms = paramFormMapsDisplayForms.getValue(requestKeys);
    String formMapsRemoves = paramFormMapsRemoves.getValue(requestKeys);
    String formMapsRemoveGeoRoleFlags = paramFormMapsRemoveGeoRoleFlags.getValue(requestKeys);
    String formMapsRemoveTimeRoleFlags = paramFormMapsRemoveTimeRoleFlags.getValue(requestKeys);
    String formMapsRemoveDeriveFlags = paramFormMapsRemoveDeriveFlags.getValue(requestKeys);
    // The same number becomes the fg attribute on every mpc element in the delta.
    int flags = paramFormMapsFlags.getIntValue(requestKeys);

    // Create a report source
    WebReportSource webReportSource = webIServerSession.getFactory().getReportSource();
    WebReportInstance webReportInstance = null;

    WebReportManipulation webReportManipulation = null;

    // messageID stays null unless getMessageID returns a value. A null leaves the output without a
    // root block.
    String messageID = null;

    // Create the delta xml
    String deltaXmlForAdd = SetCubeAttributeFormMappingTask.getDeltaXml(tableId, newAttribute, attributeId, attributeName, idMapColumnId, idMapFormId, idMapDisplayForm, formMapsColumnIds, formMapsFormIds, formMapsDisplayForms, formMapsRemoves, formMapsRemoveGeoRoleFlags, formMapsRemoveTimeRoleFlags, formMapsRemoveDeriveFlags, flags);

    // The delta is built before this block, so only the instance lookup and the apply steps can
    // raise the two wrapped exceptions.
    try
    {

      // The instance is looked up by the required message ID parameter, so the mapping change is
      // applied to that existing instance.
      webReportInstance = webReportSource.getInstance(msgIDParam.getValue(requestKeys));
      // Retrieve the manipulator from the messageID on the session state
      webReportManipulation = webReportInstance.getReportManipulator();

      // Both flag values are set on the manipulator before applyChanges, so that call runs with
      // them.
      webReportManipulation.setExecutionFlags(17301504);
      webReportManipulation.setResultFlags(1234833824);

      // The message ID returned to the caller is taken from the result of applyChanges.
      messageID = webReportManipulation.applyChanges(deltaXmlForAdd).getMessageID();

    }
    catch (WebObjectsException woe)
    {
      // Both failure types are rethrown wrapped in TaskException, so callers deal with one
      // exception type.
      throw new TaskException(woe);
    }
    catch (WebReportValidationException wrve)
    {
      throw new TaskException(wrve);
    }

    if (messageID != null)
    {
      // The block carries the new ID in a String property named msgid and is written into the
      // primary content.
      Block rootBlock = BlockFactory.getInstance().newBlock();
      rootBlock.setName("MSG_ID");
      rootBlock.setOrCreateProperty("msgid", "String", messageID);

      context.setRootBlock(rootBlock, output.getPrimaryContent(true));
    }

  }
}
