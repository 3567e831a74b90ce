/*
 * Answers a mobile request for the results of a document instance that was already executed, found
 * by its message ID, and writes the results as a count followed by length-prefixed byte parts.
 * processRequest reads the instance, may fetch a minimal definition to pick the layout and
 * visualization style, and applies layout and group-by changes through the manipulator. It then
 * sets result flags, polls, and appends parts in a fixed order: layout XML, group-by XML, document
 * data, info XML and the export cache ID. Document data comes from one of three paths: grid XML
 * from RWBean view transforms, export bytes for the PDF and Excel codes, or JSON from a nested
 * layout task for the Mojo code. applyChanges may return a new instance, and every later step uses
 * that returned instance.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.app.utils.IPhoneUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.EnumRWExportModes;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.MobileTaskUtils;
import com.ralrerix.web.tasks.RWDrillTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.webapi.EnumDSSXMLElementType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no request state of its own: the constructor builds the parameter metadata once, and each
 * request reads its values from its RequestKeys through those objects.
 */
public class IPhoneGetRWResultsTask extends AbstractAppTask {
   /**
    * Names the charset used for every text part; the getBytes calls repeat the same literal
    * instead of reading this field.
    */
   private static final String charEncoding = "UTF-8";
   /**
    * These three codes are compared with the resolved visualization style. Any other value, such
    * as an iPhone style stored on a layout, is treated as a grid visualization.
    */
   private static final String VISUALIZATION_PDF = "-1";
   private static final String VISUALIZATION_MOJO = "-2";
   private static final String VISUALIZATION_EXCEL = "-3";
   /**
    * The constructor registers the same literals itself, so changing a name here alone does not
    * change which request parameter is read.
    */
   private static final String PARAM_NAME_MESSAGE_ID = "messageID";
   private static final String PARAM_NAME_GRIDS_RESULT_FLAGS = "gridsResultFlags";
   private static final String PARAM_NAME_INCLUDE_LAYOUT = "includeLayout";
   private static final String PARAM_NAME_INCLUDE_GROUP_BY = "includeGroupBy";
   private static final String PARAM_NAME_INCLUDE_EXPORT_DATA = "includeExportData";
   private static final String PARAM_NAME_INCLUDE_CONTENT_DATA = "includeContentData";
   private static final String PARAM_NAME_SUPPORTS_JSON = "supportsJson";
   private static final String PARAM_NAME_LAYOUT_INDEX = "layoutIndex";
   private static final String PARAM_NAME_GROUP_BY_IDS = "groupByIDs";
   private static final String PARAM_NAME_GRID_IF_POSITION = "gridIfPosition";
   private static final String PARAM_NAME_GRID_MAX_ROWS = "gridMaxRows";
   private static final String PARAM_NAME_VISUALIZATION_STYLE = "visualizationStyle";
   private static final String PARAM_NAME_HAS_GROUPBY = "hasGroupBy";
   private static final String PARAM_NAME_GRID_KEY = "gridKey";
   private static final String PARAM_NAME_INCLUDE_INFO = "includeInfo";
   private static final String PARAM_NAME_REBUILD_FOR_PDF = "rebuildForPDF";
   private static final String PARAM_NAME_SCREEN_WIDTH = "screenWidth";
   private static final String PARAM_NAME_USE_DEFAULT_EXPORT_SETTINGS = "useDefaultExportSettings";
   /**
    * The constructor passes its own copies of these texts to addParameterMetadata.
    */
   private static final String PARAM_DESC_MESSAGE_ID = "The Message ID of a previously executed RW Document.";
   private static final String PARAM_DESC_GRIDS_RESULT_FLAGS = "The results flags that apply to all grids in the document. See EnumDSSXMLResultFlags for details.";
   private static final String PARAM_DESC_INCLUDE_LAYOUT = "Flag to indicate whether the results should include layout information or not.";
   private static final String PARAM_DESC_INCLUDE_GROUP_BY = "Flag to indicate whether the results should include full group by information or not.";
   private static final String PARAM_DESC_INCLUDE_EXPORT_DATA = "Flag to indicate whether the results should include the PDF data or not";
   private static final String PARAM_DESC_INCLUDE_CONTENT_DATA = "Flag to indicate whether the results should include the Content data or not";
   private static final String PARAM_DESC_SUPPORTS_JSON = "Flag to indicate whether the results could include the Content data in JSON format";
   private static final String PARAM_DESC_LAYOUT_INDEX = "The layout index for the desired layout. The index is zero based";
   private static final String PARAM_DESC_GROUP_BY_IDS = "List of desired GroupBy IDs";
   private static final String PARAM_DESC_GRID_IF_POSITION = "Grid Incremental Fetch Position";
   private static final String PARAM_DESC_GRID_MAX_ROWS = "Maximum Rows in Grid";
   private static final String PARAM_DESC_VISUALIZATION_STYLE = "Visualization style of the desired layout";
   private static final String PARAM_DESC_HAS_GROUPBY = "Flag to indicate whether the desired layout has GroupBys";
   private static final String PARAM_DESC_GRID_KEY = "Node Key for the Grid object.";
   private static final String PARAM_DESC_INCLUDE_INFO = "Flag to indicate whether the results should include page information or not.";
   private static final String PARAM_DESC_REBUILD_FOR_PDF = "Flag to indicate whether we should do a rebuild for the PDF.";
   private static final String PARAM_DESC_SCREEN_WIDTH = "The width of the screen. Used in the RalreRix Mobile app when document layout is optimized for micro-app.";
   private static final String PARAM_DESC_USE_DEFAULT_EXPORT_SETTINGS = "Indicates that export shall use document default export settings.";
   /**
    * Each handle comes from addParameterMetadata and reads its parameter's value from a request's
    * keys.
    */
   private TaskParameterMetadata messageIDParam;
   private TaskParameterMetadata gridResultFlagsParam;
   private TaskParameterMetadata includeLayoutParam;
   private TaskParameterMetadata includeGroupByParam;
   private TaskParameterMetadata includeExportDataParam;
   private TaskParameterMetadata includeContentDataParam;
   private TaskParameterMetadata supportsJsonParam;
   private TaskParameterMetadata layoutIndexParam;
   private TaskParameterMetadata groupByIDsParam;
   private TaskParameterMetadata gridIfPositionParam;
   private TaskParameterMetadata gridMaxRowsParam;
   private TaskParameterMetadata visualizationStyleParam;
   private TaskParameterMetadata hasGroupByParam;
   private TaskParameterMetadata gridKeyParam;
   private TaskParameterMetadata includeInfoParam;
   private TaskParameterMetadata rebuildForPDFParam;
   private TaskParameterMetadata screenWidthParam;
   private TaskParameterMetadata useDefaultExportSettingParam;
   /**
    * generateNoGridsXml adds an identical literal as the only data part when there are no grid
    * keys to render.
    */
   private static final String NO_DATA_XML = "<report_data_list no_data=\"1\"/>";
   /**
    * Used as the group-by part when the layout has no group-bys, when the definition has none, or
    * when none of them has a unit.
    */
   private static String EMPTY_GROUP_BYS = "<group_bys/>";

   public IPhoneGetRWResultsTask() {
      this("This Task generates document results for IPhone application.");
   }

   /**
    * The order of registration does not matter to processRequest, which reads every parameter
    * through its handle.
    */
   public IPhoneGetRWResultsTask(String description) {
      super(description);
      // Registers the session-state parameter. processRequest and the bean-building methods later
      // read it under the "sessionState" key.
      this.addSessionStateParam(false, (String)null);
      // messageID is the only parameter registered as required, so checkForRequiredParameters
      // rejects a request without it before any server work.
      this.messageIDParam = this.addParameterMetadata("messageID", "The Message ID of a previously executed RW Document.", true, (Object)null);
      this.gridResultFlagsParam = this.addParameterMetadata("gridsResultFlags", "The results flags that apply to all grids in the document. See EnumDSSXMLResultFlags for details.", false, (Object)null);
      // The flag helpers compare the value with the string "1", so a flag is on only when the
      // request sends exactly "1".
      this.includeLayoutParam = this.addParameterMetadata("includeLayout", "Flag to indicate whether the results should include layout information or not.", false, Boolean.valueOf(false));
      this.includeGroupByParam = this.addParameterMetadata("includeGroupBy", "Flag to indicate whether the results should include full group by information or not.", false, Boolean.valueOf(false));
      this.includeExportDataParam = this.addParameterMetadata("includeExportData", "Flag to indicate whether the results should include the PDF data or not", false, Boolean.valueOf(false));
      this.includeContentDataParam = this.addParameterMetadata("includeContentData", "Flag to indicate whether the results should include the Content data or not", false, Boolean.valueOf(false));
      this.supportsJsonParam = this.addParameterMetadata("supportsJson", "Flag to indicate whether the results could include the Content data in JSON format", false, Boolean.valueOf(false));
      // With no layout index, getLayoutIndexFromRequest returns -1, which makes processRequest and
      // generateJsonData use the current layout.
      this.layoutIndexParam = this.addParameterMetadata("layoutIndex", "The layout index for the desired layout. The index is zero based", false, (Object)null);
      this.groupByIDsParam = this.addParameterMetadata("groupByIDs", "List of desired GroupBy IDs", false, (Object)null);
      this.gridIfPositionParam = this.addParameterMetadata("gridIfPosition", "Grid Incremental Fetch Position", false, (Object)null);
      this.gridMaxRowsParam = this.addParameterMetadata("gridMaxRows", "Maximum Rows in Grid", false, (Object)null);
      this.visualizationStyleParam = this.addParameterMetadata("visualizationStyle", "Visualization style of the desired layout", false, (Object)null);
      // No default here, so processRequest keeps its own starting value of true unless the client
      // sends the flag. A fetched layout then overrides either value.
      this.hasGroupByParam = this.addParameterMetadata("hasGroupBy", "Flag to indicate whether the desired layout has GroupBys", false, (Object)null);
      this.gridKeyParam = this.addParameterMetadata("gridKey", "Node Key for the Grid object.", false, (Object)null);
      this.includeInfoParam = this.addParameterMetadata("includeInfo", "Flag to indicate whether the results should include page information or not.", false, (Object)null);
      // The default is "1". With that value a non-grid request goes through applyChanges even when
      // neither the layout nor the group-by changed.
      this.rebuildForPDFParam = this.addParameterMetadata("rebuildForPDF", "Flag to indicate whether we should do a rebuild for the PDF.", false, "1");
      // generateJsonData forwards screenWidth to the nested task only when it is greater than 0,
      // so the default of 0 sends nothing.
      this.screenWidthParam = this.addParameterMetadata("screenWidth", "The width of the screen. Used in the RalreRix Mobile app when document layout is optimized for micro-app.", false, Integer.valueOf(0));
      // Only "1" selects the document's default export mode in generateExportData; any other value
      // exports the current layout.
      this.useDefaultExportSettingParam = this.addParameterMetadata("useDefaultExportSettings", "Indicates that export shall use document default export settings.", false, Integer.valueOf(0));
   }

   /**
    * A part is added only when its flag or condition holds. The count written first by
    * serializeTaskResult tells the reader how many length-prefixed parts follow.
    */
   @Override
   public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
      try {
         RequestKeys requestKeys = context.getRequestKeys();
         this.checkForRequiredParameters(requestKeys);
         WebIServerSession session = context.getWebIServerSession("sessionState", (String)null);
         if (session == null) {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
         }

         // Raw list of byte arrays. XML text is encoded as UTF-8 before it is added, while export
         // data and the cache ID go in as returned.
         ArrayList results = new ArrayList();
         // Resolves the result set instance for the message as a document-definition type and
         // casts it to RWInstance.
         RWInstance instance = (RWInstance)AnswerPromptsTask.getResultSetInstance(session.getFactory(), this.messageIDParam.getValue(requestKeys), -1, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
         int layoutIndex = this.getLayoutIndexFromRequest(requestKeys);
         String visualizationStyle = this.visualizationStyleParam.getValue(requestKeys);
         // hasGroupBy and layoutChanged start as true. If the definition is not fetched below (no
         // layout XML requested and a style was given), a non-negative layout index is applied and
         // the instance is rebuilt without checking whether the layout is already current.
         boolean hasGroupBy = true;
         boolean layoutChanged = true;
         boolean groupByChanged = false;
         // Only "1" turns the rebuild on.
         boolean rebuildForPDF = "1".equals(this.rebuildForPDFParam.getValue(requestKeys));
         String documentName = null;
         String layoutIndexValue = null;
         String gridKey = this.gridKeyParam.getValue(requestKeys);
         // Only an explicit value replaces the default. "1" means true and any other sent value
         // means false.
         if (this.hasGroupByParam.getValue(requestKeys) != null) {
            hasGroupBy = "1".equals(this.hasGroupByParam.getValue(requestKeys));
         }

         // The definition is read when layout XML is wanted, or when the client gave no style,
         // because the style must then come from the layout's format.
         if (this.isIncludeLayout(requestKeys) || StringUtils.isEmpty(visualizationStyle)) {
            // Polls with minimal result flags so that the definition and its layouts can be read;
            // the returned flags are not used here.
            this.fetchMinimalDefinition(instance);
            RWDefinition definition = instance.getDefinition();
            RWLayoutSectionDef layout;
            // An index within range selects that layout, and a switch is needed only if it is not
            // already the current one. An index past the layout count falls back to the current
            // layout.
            if (layoutIndex >= 0) {
               if (definition.getLayoutCount() > layoutIndex) {
                  layout = definition.getLayout(layoutIndex);
                  layoutChanged = layout != definition.getCurrentLayout();
               } else {
                  layout = instance.getDefinition().getCurrentLayout();
               }
            } else {
               // A negative index means the current layout, so no switch is made.
               layout = instance.getDefinition().getCurrentLayout();
               layoutChanged = false;
            }

            boolean fitContentHeight = false;
            String layoutVisualization = null;
            if (layout != null) {
               // hasGroupBy is replaced by what the layout actually has, whatever the request
               // said. layoutIndexValue records the layout's position for the info part.
               layoutVisualization = layout.getFormat().getValue("Visualization", "IPhoneVisualization");
               fitContentHeight = layout.getFormat().getBoolValue("FormattingLayout", "FitPDFContentHeight");
               hasGroupBy = layout.hasGroupBys();
               layoutIndexValue = this.getLayoutIndex(definition, layout);
            }

            // A style stored on the layout always wins. Without one, a fit-to-height layout uses
            // Mojo when the client supports JSON; otherwise the client's style is kept, and PDF
            // fills in when none was given. Example: no layout style, fit height on, supportsJson
            // "0", no style sent: the result is "-1".
            if (StringUtils.isEmpty(layoutVisualization)) {
               if (fitContentHeight && this.supportsMojo(requestKeys)) {
                  visualizationStyle = "-2";
               } else if (StringUtils.isEmpty(visualizationStyle)) {
                  visualizationStyle = "-1";
               }
            } else {
               visualizationStyle = layoutVisualization;
            }

            // Time-series layouts without a requested grid key get one from the instance. This
            // derived key is used only for the grid setup below, because generateDocResults reads
            // the key from the request again.
            if (StringUtils.isEmpty(gridKey) && IPhoneUtils.isIPhoneTimeSeriesStyle(layout)) {
               gridKey = IPhoneUtils.getGridKeyForTimeSeries(instance);
            }

            // The layout XML, when requested, is always the first part.
            if (this.isIncludeLayout(requestKeys)) {
               results.add(this.buildLayoutXML(instance, this.supportsMojo(requestKeys), visualizationStyle).getBytes("UTF-8"));
            }

            // The name is kept so buildInfoXML need not read it from the definition again.
            // discardState is then called before the layout and group-by changes are made.
            documentName = instance.getDefinition().getName();
            instance.discardState();
         }

         // anything other than PDF, Mojo or Excel is rendered as grid visualization
         boolean isGridVisualization = !"-1".equals(visualizationStyle) && !"-2".equals(visualizationStyle) && !"-3".equals(visualizationStyle);
         // The manipulator switches the current layout only when a switch was found to be needed
         // or could not be checked.
         if (layoutIndex >= 0 && layoutChanged) {
            instance.getRWManipulator(false).setCurrentLayout(layoutIndex, false);
         }

         // Stays 0 when no branch below adds bits, and in that case pollStatusOnly is used instead
         // of pollStatus.
         int resultFlags = 0;
         if (hasGroupBy) {
            // setupGroupBy applies the requested group-by IDs through the manipulator and reports
            // whether anything changed. A change forces applyChanges below.
            groupByChanged = RWDrillTask.setupGroupBy(instance.getRWManipulator(false), this.groupByIDsParam.getValue(requestKeys));
            // The two masks exclude each other here: when both includeGroupBy and includeInfo are
            // "1", only the group-by mask is added.
            if (this.isIncludeGroupBy(requestKeys)) {
               resultFlags |= 1114176;
            } else if (this.isIncludeInfo(requestKeys)) {
               resultFlags |= 2097216;
            }
         }

         // Grid styles set up the grid and graph settings and add their own bits.
         if (isGridVisualization) {
            this.setUpGridParameters(requestKeys, instance, visualizationStyle, gridKey);
            resultFlags |= 67;
         } else if (this.isIncludeInfo(requestKeys) && (StringUtils.isEmpty(layoutIndexValue) || StringUtils.isEmpty(documentName))) {
            resultFlags |= 524353;
         }

         RWSettings settings = instance.getResultSettings();
         // && binds tighter than ||, so the rebuild flag counts only for PDF, Mojo and Excel
         // styles. A layout or group-by change forces a rebuild for any style.
         if (layoutChanged || groupByChanged || rebuildForPDF && !isGridVisualization) {
            // For PDF and Excel, an execution flag is ORed onto the existing flags and that mode's
            // export settings are set to the current layout before the changes are applied. Mojo
            // gets no extra flag.
            if (!isGridVisualization && "-1".equals(visualizationStyle)) {
               settings.setExecutionFlags(settings.getExecutionFlags() | 268435456);
               instance.getExportSettings(EnumRWExecutionModes.RW_MODE_PDF).setMode(EnumRWExportModes.RW_EXPORT_CURRENT_LAYOUT);
            } else if (!isGridVisualization && "-3".equals(visualizationStyle)) {
               settings.setExecutionFlags(settings.getExecutionFlags() | 536870912);
               instance.getExportSettings(EnumRWExecutionModes.RW_MODE_EXCEL).setMode(EnumRWExportModes.RW_EXPORT_CURRENT_LAYOUT);
            }

            // applyChanges returns an instance that replaces the local one. Its settings are read
            // again, and the same flags are set on them again below.
            settings.setResultFlags(resultFlags);
            instance = instance.getRWManipulator(false).applyChanges();
            settings = instance.getResultSettings();
         }

         settings.setResultFlags(resultFlags);
         // Example: a non-grid request without group-bys or info keeps resultFlags at 0, so only
         // the status is polled and no result data is fetched.
         if (resultFlags == 0) {
            instance.pollStatusOnly();
         } else {
            instance.pollStatus();
         }

         // The group-by part follows the layout part when both are present.
         if (this.isIncludeGroupBy(requestKeys)) {
            String groupByXml;
            if (hasGroupBy) {
               // Interactive grid styles leave out "all" elements and their subtrees.
               groupByXml = this.buildGroupBy(instance, IPhoneUtils.isIPhoneInteractiveGridStyle(visualizationStyle));
            } else {
               groupByXml = EMPTY_GROUP_BYS;
            }

            results.add(groupByXml.getBytes("UTF-8"));
         }

         // Either data flag triggers the single dispatch in generateDocResults, which adds one or
         // more parts.
         if (this.isIncludeExportData(requestKeys) || this.isIncludeContentData(requestKeys)) {
            try {
               this.generateDocResults(results, context, instance, visualizationStyle);
            } catch (IOException e) {
               throw new TaskException(e);
            }
         }

         // Passes the name and layout index found earlier, if any; buildInfoXML fills in whichever
         // is empty.
         if (this.isIncludeInfo(requestKeys)) {
            results.add(this.buildInfoXML(session, instance, documentName, layoutIndexValue, hasGroupBy).getBytes("UTF-8"));
         }

         // The export cache ID is added raw as the last part, and only when it is non-empty.
         byte[] exportCacheID = instance.getExportCacheID();
         if (exportCacheID != null && exportCacheID.length > 0) {
            results.add(exportCacheID);
         }

         this.serializeTaskResult(output, results);
      } catch (MSTRCheckedException e) {
         throw new TaskException(e);
      } catch (UnsupportedEncodingException e) {
         throw new TaskException(e);
      }
   }

   /**
    * Incremental fetch is set only for interactive grid styles, and only when both the position
    * and the max rows are given. Example: position "0" and gridMaxRows "50" call
    * setGridIncrementalFetch(gridKey, 0, 50, -1, -1). Non-numeric values throw
    * NumberFormatException, which processRequest does not catch.
    */
   private void setUpGridParameters(RequestKeys requestKeys, RWInstance instance, String visualizationStyle, String gridKey) {
      if (IPhoneUtils.isIPhoneInteractiveGridStyle(visualizationStyle)) {
         String position = this.gridIfPositionParam.getValue(requestKeys);
         if (StringUtils.isNotEmpty(position)) {
            String maxRowsValue = this.gridMaxRowsParam.getValue(requestKeys);
            if (StringUtils.isNotEmpty(maxRowsValue)) {
               int maxRows = Integer.parseInt(maxRowsValue);
               instance.setGridIncrementalFetch(gridKey, Integer.parseInt(position), maxRows, -1, -1);
            }
         }
      }

      RWGridGraphSettings gridSettings = instance.getDefaultGridGraphSettings();
      // Explicit request flags win. Without them, other grid styles get flags derived from the
      // style, and an interactive grid keeps the default settings unchanged.
      String flagsValue = this.gridResultFlagsParam.getValue(requestKeys);
      if (StringUtils.isNotEmpty(flagsValue)) {
         this.updateSettingsFlags(gridSettings, Integer.parseInt(flagsValue));
      } else if (!IPhoneUtils.isIPhoneInteractiveGridStyle(visualizationStyle)) {
         this.updateSettingsFlags(gridSettings, IPhoneUtils.getResultFlagsForIPhoneVisualization(visualizationStyle));
      }

      instance.getGridGraphSettings().getOptimizedDrillPathSettings().setMinImportance(2, false);
      // A grid key restricts the instance's units to that single key.
      if (StringUtils.isNotEmpty(gridKey)) {
         instance.setUnitsFilter(Collections.singleton(gridKey));
      }

   }

   /**
    * Enables the settings and turns on multiple rows for graphs and raw data, together with the
    * given result flags.
    */
   private void updateSettingsFlags(RWGridGraphSettings settings, int flags) {
      settings.setEnabled(true);
      settings.setResultFlags(flags);
      settings.setRetrieveMultipleRowsForGraphs(true);
      settings.setRawDataEnabled(true);
   }

   // writes the part count, then each part as its length followed by its bytes
   private void serializeTaskResult(TaskOutput output, ArrayList<byte[]> parts) {
      // Example: two parts of 3 and 5 bytes produce 4 + (4+3) + (4+5) = 20 bytes.
      MarkupOutput content = output.getPrimaryContent(true);
      content.append(this.toBytes(parts.size()));

      for(int i = 0; i < parts.size(); ++i) {
         content.append(this.toBytes(parts.get(i).length));
         content.append(parts.get(i));
      }

   }

   /**
    * Returns -1 when the value is missing, empty or not an integer. A value such as "-5" is
    * returned as is, and callers treat any negative value like -1 because they test for >= 0.
    */
   private int getLayoutIndexFromRequest(RequestKeys requestKeys) {
      String value = this.layoutIndexParam.getValue(requestKeys);
      int index = -1;
      if (StringUtils.isNotEmpty(value)) {
         int parsed = -1;

         try {
            parsed = Integer.parseInt(value);
         } catch (NumberFormatException e) {
            parsed = -1;
         }

         index = parsed;
      }

      return index;
   }

   /**
    * Overwrites the instance's result flags and polls so the definition can be read. Both callers
    * ignore the returned flags.
    */
   private int fetchMinimalDefinition(RWInstance instance) throws WebObjectsException {
      int flags = 524353;
      instance.getResultSettings().setResultFlags(flags);
      instance.pollStatus();
      return flags;
   }

   /**
    * Each flag helper is true only for the exact string "1".
    */
   private boolean isIncludeGroupBy(RequestKeys requestKeys) throws TaskRequestMalformedException {
      return "1".equals(this.includeGroupByParam.getValue(requestKeys));
   }

   private boolean isIncludeInfo(RequestKeys requestKeys) throws TaskRequestMalformedException {
      return "1".equals(this.includeInfoParam.getValue(requestKeys));
   }

   private boolean isIncludeLayout(RequestKeys requestKeys) throws TaskRequestMalformedException {
      return "1".equals(this.includeLayoutParam.getValue(requestKeys));
   }

   /**
    * Compares layouts by identity and keeps scanning, so the last matching position wins. No match
    * gives "0". Example: the layout at position 2 of three gives "2".
    */
   private String getLayoutIndex(RWDefinition definition, RWLayoutSectionDef layout) {
      String index = "0";

      for(int i = 0; i < definition.getLayoutCount(); ++i) {
         if (definition.getLayout(i) == layout) {
            index = String.valueOf(i);
         }
      }

      return index;
   }

   /**
    * Example: style "-2" with includeContentData "1" goes to generateJsonData when the style is
    * not an iPhone visualization. The same style with only includeExportData goes to
    * generateExportData, which runs it in PDF mode.
    */
   private void generateDocResults(ArrayList<byte[]> results, TaskRequestContext context, RWInstance instance, String visualizationStyle) throws WebObjectsException, WebBeanException, TaskException, IOException {
      RequestKeys requestKeys = context.getRequestKeys();
      // Read from the request again, so a key derived for time-series layouts in processRequest is
      // not used here.
      String gridKey = this.gridKeyParam.getValue(requestKeys);
      // Grid XML needs the application context, so it is tried only when the context is an
      // AppTaskRequestContext.
      if (context instanceof AppTaskRequestContext && IPhoneUtils.isIPhoneVisualization(visualizationStyle, ((AppTaskRequestContext)context).getAppContext())) {
         this.generateGridXML(results, context, instance, visualizationStyle, gridKey);
      } else if (this.isIncludeContentData(requestKeys)) {
         if ("-2".equals(visualizationStyle)) {
            this.generateJsonData(results, instance, context);
         } else {
            this.generateExportData(results, instance, context, visualizationStyle);
         }
      } else {
         this.generateExportData(results, instance, context, visualizationStyle);
      }

   }

   /**
    * JSON support is signalled only by supportsJson equal to "1".
    */
   private boolean supportsMojo(RequestKeys requestKeys) {
      return "1".equals(this.supportsJsonParam.getValue(requestKeys));
   }

   private boolean isIncludeExportData(RequestKeys requestKeys) throws TaskRequestMalformedException {
      return this.includeExportDataParam.getValue(requestKeys) != null && "1".equals(this.includeExportDataParam.getValue(requestKeys));
   }

   private boolean isIncludeContentData(RequestKeys requestKeys) throws TaskRequestMalformedException {
      return "1".equals(this.includeContentDataParam.getValue(requestKeys));
   }

   // encodes the value as 4 bytes, least significant byte first
   private byte[] toBytes(int value) {
      byte[] bytes = new byte[4];
      // toBinaryString gives no leading zeros for positive values and all 32 bits for negative
      // ones. Example: 300 is "100101100", which yields bytes {44, 1, 0, 0}, since 44 + 1×256 =
      // 300.
      String binary = Integer.toBinaryString(value);
      this.insert(binary, bytes);
      return bytes;
   }

   /**
    * Reads the string from its last character, the lowest bit, and ORs bit n into byte n/8 at
    * position n%8. It stops after 32 bits and relies on the array starting as zeros.
    */
   private void insert(String binary, byte[] bytes) {
      int bitCount = bytes.length * 8;
      int charIndex = binary.length() - 1;

      for(int bit = 0; charIndex >= 0 && bit < bitCount; --charIndex) {
         if (binary.charAt(charIndex) == '1') {
            bytes[bit >> 3] |= 1 << bit % 8;
         }

         ++bit;
      }

   }

   /**
    * Each grid is added as its own part, and with several grids the opening and closing list tags
    * are separate parts too. Example: three grid keys add five parts; one key adds a single part
    * that keeps its own list node.
    */
   private void generateGridXML(ArrayList<byte[]> results, TaskRequestContext context, RWInstance instance, String visualizationStyle, String gridKey) throws WebObjectsException, WebBeanException, TaskException {
      Object gridKeys = null;
      if (StringUtils.isNotEmpty(gridKey)) {
         String[] singleKey = new String[]{gridKey};
         gridKeys = singleKey;
      } else {
         // Without a requested key, every grid key in the instance is rendered.
         gridKeys = IPhoneUtils.getGridKeys(instance);
      }

      if (((String[])gridKeys).length == 0) {
         this.generateNoGridsXml(results);
      } else {
         // One bean, sharing the session, application context and instance, renders every grid.
         RWBean bean = (RWBean)WebBeanFactory.getInstance().newBean("RWBean");
         bean.setSessionInfo(context.getWebIServerSession("sessionState", (String)null));
         bean.setBeanContext(((AppTaskRequestContext)context).getAppContext());
         bean.setRWInstance(instance);
         if (((String[])gridKeys).length == 1) {
            this.renderGridXml(results, instance, visualizationStyle, bean, ((String[])gridKeys)[0], true);
         } else {
            try {
               results.add("<report_data_list>".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }

            for(int i = 0; i < ((String[])gridKeys).length; ++i) {
               this.renderGridXml(results, instance, visualizationStyle, bean, ((String[])gridKeys)[i], false);
            }

            try {
               results.add("</report_data_list>".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
         }

      }
   }

   /**
    * Uses the first unit that matches the key and renders its view bean with the transform for the
    * visualization style. If the transform or its key is not found, nothing is added for this
    * grid.
    */
   private void renderGridXml(ArrayList<byte[]> results, RWInstance instance, String visualizationStyle, RWBean bean, String gridKey, boolean single) throws WebObjectsException {
      List units = instance.getData().findUnits(gridKey);
      if (units.size() > 0) {
         ViewBean viewBean = bean.getViewBean((RWGridGraphObject)units.get(0));
         TransformInstance transformInstance = BeanHelper.addStyle(viewBean, visualizationStyle);
         // Inside a multi-grid list, each grid's own list node is turned off when the transform
         // declares the parameter, so the outer tags added by generateGridXml wrap them.
         if (!single && transformInstance.getTransform().getFormalParams().containsFormalParameter("renderReportDataListNode")) {
            transformInstance.getTransform().getFormalParams().getFormalParameter("renderReportDataListNode").setValue("false");
         }

         try {
            results.add(viewBean.transform(transformInstance.getKey()).getCopyAsString().getBytes("UTF-8"));
         } catch (TransformDoesNotExistException e) {
         } catch (KeyDoesNotExistException e) {
         } catch (UnsupportedEncodingException e) {
         }
      } else {
         try {
            // When no unit matches, an error element naming the key is added in place of the grid.
            results.add(("<report-data><error>Grid with key '" + this.escapeXmlText(gridKey) + "' not found</error></report-data>").getBytes("UTF-8"));
         } catch (UnsupportedEncodingException e) {
         }
      }

   }

   /**
    * Replaces the five XML special characters with entities, for example "a<b" becomes "a&lt;b". A
    * null value becomes the text "null".
    */
   private String escapeXmlText(String value) {
      String text = String.valueOf(value);
      StringBuilder escaped = new StringBuilder(text.length());

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         switch (c) {
            case '&':
               escaped.append("&amp;");
               break;
            case '<':
               escaped.append("&lt;");
               break;
            case '>':
               escaped.append("&gt;");
               break;
            case '"':
               escaped.append("&quot;");
               break;
            case '\'':
               escaped.append("&apos;");
               break;
            default:
               escaped.append(c);
         }
      }

      return escaped.toString();
   }

   private void generateNoGridsXml(ArrayList<byte[]> results) {
      try {
         results.add("<report_data_list no_data=\"1\"/>".getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
      }

   }

   /**
    * Builds a report_info element with the name, a pbe block of current group-by elements, cache
    * info, and a layout element with the index. Empty name or index values are read from the
    * definition.
    */
   private String buildInfoXML(WebSessionInfo sessionInfo, RWInstance instance, String documentName, String layoutIndex, boolean hasGroupBy) throws WebObjectsException {
      XMLBuilder builder = new XMLBuilder();
      if (StringUtils.isEmpty(documentName)) {
         documentName = instance.getDefinition().getName();
      }

      if (StringUtils.isEmpty(layoutIndex)) {
         RWDefinition definition = instance.getDefinition();
         layoutIndex = this.getLayoutIndex(definition, definition.getCurrentLayout());
      }

      builder.addChild("report_info");
      builder.addAttribute("n", documentName);
      if (hasGroupBy) {
         RWGroupBys groupBys = instance.getDefinition().getGroupBys();
         int count = groupBys.size();
         if (count > 0) {
            builder.addChild("pbe");

            for(int i = 0; i < count; ++i) {
               RWGroupBy groupBy = groupBys.get(i);
               // Only group-bys with a level from 1 to 99 get a pb entry. The current element
               // comes from the element list, or else from the unit, and pb is written without ei
               // when neither has one.
               if (groupBy.getLevel() >= 1 && groupBy.getLevel() <= 99) {
                  RWGroupByElement currentElement = groupBy.getUnit().getElements().getCurrentElement();
                  if (currentElement == null) {
                     currentElement = groupBy.getUnit().getCurrentElement();
                  }

                  builder.addChild("pb");
                  if (currentElement != null) {
                     builder.addAttribute("ei", currentElement.getID());
                  }

                  builder.closeElement();
               }
            }

            builder.closeElement();
         }
      }

      // Cache info goes inside report_info, after the group-by block and before the layout
      // element.
      MobileTaskUtils.generateCacheInfo(builder, instance, sessionInfo);
      builder.addChild("layout");
      builder.addAttribute("id", layoutIndex);
      builder.closeElement();
      builder.closeElement();
      return builder.getBuffer().toString();
   }

   /**
    * Runs the loadDocLayout task as a nested json/xhr call. It passes the layout key, the saved
    * bean state, the session state, and optionally the screen width and group-by IDs, then adds
    * the returned text as one part. The success template holds only the content placeholder.
    */
   private void generateJsonData(ArrayList<byte[]> results, RWInstance instance, TaskRequestContext context) throws WebObjectsException, WebBeanException, IOException, TaskException {
      RequestKeys requestKeys = context.getRequestKeys();
      TaskInvoker.Context invokerContext = new TaskInvoker.Context();
      invokerContext.successTemplate = new StringBuilder();
      invokerContext.containerServices = context.getContainerServices();
      invokerContext.successTemplate.append("@TASK-CONTENT@");
      TaskInvoker.TaskInfo taskInfo = new TaskInvoker.TaskInfo("loadDocLayout", "json", "xhr");
      RWBean bean = (RWBean)WebBeanFactory.getInstance().newBean("RWBean");
      bean.setSessionInfo(context.getWebIServerSession("sessionState", (String)null));
      bean.setBeanContext(((AppTaskRequestContext)context).getAppContext());
      // Fetches the definition again and picks the layout by the same rule as processRequest: an
      // in-range index, or else the current layout.
      this.fetchMinimalDefinition(instance);
      RWDefinition definition = instance.getDefinition();
      RWLayoutSectionDef layout = null;
      int layoutIndex = this.getLayoutIndexFromRequest(requestKeys);
      if (layoutIndex >= 0) {
         if (definition.getLayoutCount() > layoutIndex) {
            layout = definition.getLayout(layoutIndex);
         } else {
            layout = instance.getDefinition().getCurrentLayout();
         }
      } else {
         layout = instance.getDefinition().getCurrentLayout();
      }

      // The bean's state is saved for the rwb parameter only after the instance has been attached.
      bean.setRWInstance(instance);
      int screenWidth = this.screenWidthParam.getIntValue(requestKeys);
      if (screenWidth > 0) {
         taskInfo.addTaskParam("screenWidth", String.valueOf(screenWidth));
      }

      taskInfo.addTaskParam("layoutKey", layout.getKey());
      taskInfo.addTaskParam("rwb", bean.saveState());
      // Group-by IDs are forwarded only when the chosen layout has group-bys and the request sent
      // them.
      if (layout.hasGroupBys() && this.groupByIDsParam.getValue(requestKeys) != null) {
         taskInfo.addTaskParam("groupByIDs", this.groupByIDsParam.getValue(requestKeys));
      }

      taskInfo.addTaskParam("sessionState", context.getRequestKeys().getValue("sessionState"));
      String content = "";

      try {
         content = TaskInvoker.invokeTask(taskInfo, invokerContext);
      } catch (Exception e) {
         throw new TaskException(e);
      }

      results.add(content.getBytes("UTF-8"));
   }

   private void generateExportData(ArrayList<byte[]> results, RWInstance instance, TaskRequestContext context, String visualizationStyle) throws WebObjectsException, UnsupportedEncodingException, WebBeanException {
      // Excel mode only for "-3". PDF mode is used for every other style, including "-2" when no
      // content data was asked for.
      if ("-3".equals(visualizationStyle)) {
         instance.setExecutionMode(EnumRWExecutionModes.RW_MODE_EXCEL);
      } else {
         instance.setExecutionMode(EnumRWExecutionModes.RW_MODE_PDF);
      }

      RWExportSettings exportSettings = instance.getExportSettings();
      if ("1".equals(this.useDefaultExportSettingParam.getValue(context.getRequestKeys()))) {
         exportSettings.setMode(EnumRWExportModes.RW_EXPORT_DEFAULT);
      } else {
         exportSettings.setMode(EnumRWExportModes.RW_EXPORT_CURRENT_LAYOUT);
      }

      // The export bytes are added unchanged as one part.
      results.add(instance.getExportData());
   }

   /**
    * Gathers the units of the group-bys that have one, and takes the top-level elements from the
    * first such unit only. The elements list is then written before the hierarchy, inside
    * group_bys.
    */
   private String buildGroupBy(RWInstance instance, boolean skipAllElements) throws WebObjectsException {
      RWGroupBys groupBys = instance.getDefinition().getGroupBys();
      if (groupBys.size() == 0) {
         return EMPTY_GROUP_BYS;
      } else {
         ArrayList units = new ArrayList(groupBys.size());
         RWGroupByElements elements = null;

         for(int i = 0; i < groupBys.size(); ++i) {
            RWGroupByUnit unit = groupBys.get(i).getUnit();
            if (unit != null) {
               units.add(unit);
               if (elements == null) {
                  elements = unit.getElements();
               }
            }
         }

         if (elements == null) {
            return EMPTY_GROUP_BYS;
         } else {
            XMLBuilder hierarchyBuilder = new XMLBuilder();
            XMLBuilder elementsBuilder = new XMLBuilder();
            this.generateElementsXml(hierarchyBuilder, elementsBuilder, new HashMap(), units, elements, 0, skipAllElements, 0);
            StringBuffer buffer = new StringBuffer("<group_bys>");
            buffer.append(elementsBuilder.getBuffer());
            buffer.append(hierarchyBuilder.getBuffer());
            buffer.append("</group_bys>");
            return buffer.toString();
         }
      }
   }

   /**
    * Returns the given default when the set lacks the property. A property marked to use its
    * default returns the property's own default value instead of its set value.
    */
   private String getDocumentPropertyValue(RWInstance instance, String setName, String propertyName, String defaultValue) throws WebObjectsException {
      String value = defaultValue;
      WebPropertySet propertySet = instance.getDocumentProperties().getItemByName(setName);
      if (propertySet.hasItemByName(propertyName)) {
         WebProperty property = propertySet.getItemByName(propertyName);
         if (property.getUseDefault()) {
            value = property.getDefaultValue();
         } else {
            value = property.getValue();
         }
      }

      return value;
   }

   /**
    * Writes one layout element per layout, with title, info-window flag, ID, current and group-by
    * markers, orientations and three layout flags. vs carries the same resolved style on every
    * layout element.
    */
   private String buildLayoutXML(RWInstance instance, boolean supportsMojo, String visualizationStyle) throws WebObjectsException, WebBeanException {
      int layoutCount = instance.getDefinition().getLayoutCount();
      XMLBuilder builder = new XMLBuilder();
      builder.addChild("layouts");
      String barStyle = this.getDocumentPropertyValue(instance, "RWDocumentProperties", "layoutBarStyle", "0");
      builder.addAttribute("st", barStyle);
      String barPosition = this.getDocumentPropertyValue(instance, "RWDocumentProperties", "layoutBarPosition", "1");
      builder.addAttribute("p", barPosition);

      for(int i = 0; i < layoutCount; ++i) {
         RWLayoutSectionDef layout = instance.getDefinition().getLayout(i);
         builder.addChild("layout");
         builder.addAttribute("n", layout.getFormat().getValue("FormattingView", "Title"));
         boolean infoWindow = false;

         try {
            // A failed read of the info-window flag leaves it at "0".
            infoWindow = layout.getFormat().getBoolValue("FormattingLayout", "UseAsInfoWindow", false);
         } catch (Exception e) {
         }

         builder.addAttribute("iw", infoWindow ? "1" : "0");
         builder.addAttribute("lk", layout.getID());
         if (layout.isCurrent()) {
            builder.addAttribute("isc", "1");
         }

         if (layout.hasGroupBys()) {
            builder.addAttribute("hgb", "1");
         }

         builder.addAttribute("vs", visualizationStyle);

         try {
            // When reading the orientations fails, "3" is written instead.
            builder.addAttribute("or", layout.getFormat().getValue("FormattingLayout", "SupportedOrientations"));
         } catch (Exception e) {
            builder.addAttribute("or", "3");
         }

         builder.addAttribute("m", layout.getFormat().getBoolValue("FormattingLayout", "FitPDFContentHeight") ? "1" : "0");
         builder.addAttribute("dp", layout.getFormat().getBoolValue("FormattingLayout", "DisplayPageByBar", true) ? "1" : "0");
         builder.addAttribute("rp", layout.getFormat().getBoolValue("FormattingLayout", "DisplayRePromptIcon", true) ? "1" : "0");
         // Only time-series layouts get the extra grid key and properties.
         if (IPhoneUtils.isIPhoneTimeSeriesStyle(layout)) {
            this.buildLayoutProperties(builder, layout);
         }

         builder.closeElement();
      }

      builder.closeElement();
      return builder.getBuffer().toString();
   }

   /**
    * Writes nothing when the layout has no visualization props. Otherwise it adds the first node
    * key as gk, when one can be found, and a prs block with the props and the value derived from
    * them.
    */
   private void buildLayoutProperties(XMLBuilder builder, RWLayoutSectionDef layout) throws WebObjectsException, WebBeanException {
      String props = layout.getVisualizationSettings().getProps();
      if (!StringUtils.isEmpty(props)) {
         String rl = IPhoneUtils.getRLFromVisProps(props);
         String firstNodeKey = null;

         try {
            firstNodeKey = IPhoneUtils.getFirstNodeKeyFromRL(rl);
            // gk is added while the layout element is still the open one, before the prs child is
            // started.
            if (StringUtils.isNotEmpty(firstNodeKey)) {
               builder.addAttribute("gk", firstNodeKey);
            }
         } catch (Exception e) {
         }

         builder.addChild("prs");
         builder.addChild("pr");
         builder.addAttribute("n", "ti");
         builder.addAttribute("v", rl);
         builder.closeElements("pr", true);
         builder.addChild("pr");
         builder.addAttribute("n", "VisProps");
         builder.addAttribute("v", props);
         builder.closeElements("prs", true);
      }

   }

   // recursively writes the group-by hierarchy; each distinct element is listed once and referenced by index
   private int generateElementsXml(XMLBuilder hierarchyBuilder, XMLBuilder elementsBuilder, Map<String, String> indexById, ArrayList<RWGroupByUnit> units, RWGroupByElements elements, int level, boolean skipAllElements, int nextIndex) {
      // Recursion ends past the last unit, or when an element has no children list.
      if (level < units.size() && elements != null) {
         // The ph element describes the unit at this level, while its h children are the elements
         // passed in for that level.
         WebObjectInfo target = units.get(level).getTarget();
         String targetName = target.getDisplayName();
         String targetId = target.getID();
         String targetType = String.valueOf(target.getType());
         hierarchyBuilder.addChild("ph");
         hierarchyBuilder.addAttribute("id", targetId);
         hierarchyBuilder.addAttribute("tp", targetType);
         hierarchyBuilder.addAttribute("n", targetName);

         for(int i = 0; i < elements.size(); ++i) {
            RWGroupByElement element = elements.get(i);
            // When skipAllElements is set, "all" elements are left out together with their
            // whole subtree.
            if (!skipAllElements || element.getType() != EnumDSSXMLElementType.DssXmlElementAll) {
               String elementName = element.getDisplayName();
               String elementId = element.getID();
               String index = indexById.get(elementId);
               if (StringUtils.isEmpty(index)) {
                  // Indexes are given in first-seen order across the whole tree. Example: East
                  // with children A and B, then West with child C, get indexes 0, 1, 2, 3 and 4.
                  // An ID that is seen again under another parent reuses its index.
                  index = String.valueOf(nextIndex++);
                  indexById.put(elementId, index);
                  // The elements list shows the reduced ID, while the index map is keyed by the
                  // full ID.
                  String reducedId = WebElementHelper.reduceElementID(elementId, true);
                  elementsBuilder.addChild("e");
                  elementsBuilder.addAttribute("ei", reducedId);
                  elementsBuilder.addAttribute("en", elementName);
                  elementsBuilder.closeElement();
               }

               hierarchyBuilder.addChild("h");
               hierarchyBuilder.addAttribute("ix", index);
               // cet marks the element that is current in its group-by.
               if (element.isCurrent()) {
                  hierarchyBuilder.addAttribute("cet", "1");
               }

               // The returned index is passed on to later siblings so that indexes stay unique
               // across branches.
               nextIndex = this.generateElementsXml(hierarchyBuilder, elementsBuilder, indexById, units, element.getChildren(), level + 1, skipAllElements, nextIndex);
               hierarchyBuilder.closeElement();
            }
         }

         hierarchyBuilder.closeElement();
      }

      return nextIndex;
   }
}
