/*
 * Turns view events into edits of a ViewBeanImpl: its template, subtotals, sorts, drills, grid and
 * graph formats, column widths, thresholds, hyperlinks, datamarts and visualization settings.
 * processRequest gets the bean and the WebEvent, runs the bean's event preprocessing, checks
 * required arguments and switches on the event ID to one private handler. Its finally block then
 * runs postprocessing, passing a refresh flag that six metric-creating or metric-changing events
 * set. Most handlers parse string arguments, change the template or view instance, then call
 * applyChanges unless the apply-now argument is false. Shared helpers resolve objects, locate
 * template units and route all grid formatting through one container-selecting path.
 */
package com.ralrerix.web.beans;
import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebAttributeHeader;
import com.ralrerix.web.objects.WebDefaultSort;
import com.ralrerix.web.objects.WebDerivedElementsHelper;
import com.ralrerix.web.objects.WebDrillAction;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricHierarchicalSort;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebParsedTokenStreamParser;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebRow;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetricSubtotal;
import com.ralrerix.web.objects.WebTemplateMetricSubtotals;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateSubtotal;
import com.ralrerix.web.objects.WebTemplateSubtotals;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebThreshold;
import com.ralrerix.web.objects.WebThresholdTemplateMetric;
import com.ralrerix.web.objects.WebThresholds;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Handles view bean events; getSupportedWebComponentType ties this handler to ViewBean components.
 * It turns them into template, grid width and form changes on a ViewBeanImpl, and into graph,
 * axis, format, view mode, subtotal, outline and sort changes. Each handler logs entry and exit at
 * FINE and returns true only once its work has finished without throwing.
 */
class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents
{
  /**
   * The value -100 is used as a literal sentinel throughout the handlers for "argument absent or
   * unparsable". getTemplateUnit treats a key of -100 as "find the unit by axis and position
   * instead". The remove and alias handlers start their keys and indexes at -100 and test for it
   * after parsing.
   */
  private static final int DEFAULT_INT_ARG_VALUE = -100;
  /**
   * Column resize requests arrive as a key and a size joined by a colon, with requests joined by
   * underscores, for example "allcolumns:120_5:80". splitResizeRequests splits on these same two
   * characters, written there as literals.
   */
  private static final String COLUMN_RESIZE_REQUEST_DELIMITOR = ":";
  private static final String COLUMN_RESIZE_REQUESTS_SEPERATOR = "_";
  /**
   * Property-class codes for grid formatting: alignment 1, banding 2, border 3, font 4, number 5,
   * pattern 6. Each save handler passes its code as the target to doSharedGridFormattingSteps, and
   * applyGridProperties switches on the same values. The save handlers and that switch use
   * literals, so a value changed here must also change there.
   */
  private static final int GRID_PROPS_ALIGNMENT = 1;
  private static final int GRID_PROPS_BANDING = 2;
  private static final int GRID_PROPS_BORDER = 3;
  private static final int GRID_PROPS_FONT = 4;
  private static final int GRID_PROPS_NUMBER = 5;
  private static final int GRID_PROPS_PATTERN = 6;
  private static final String CLASSNAME = "com.ralrerix.web.beans.ViewEventHandlerImpl";
  /**
   * Indexes of the four number-format actions. handleNumberFormatCombo picks one according to
   * which request key is present. setNumberFormat switches on it to decide which parts of the
   * current number format to override.
   */
  private static final int NUMBER_FORMAT_CURRENCY_REQUESTED = 0;
  private static final int NUMBER_FORMAT_THOUSAND_SEPARATOR_REQUESTED = 1;
  private static final int NUMBER_FORMAT_PERCENTAGE_REQUESTED = 2;
  private static final int NUMBER_FORMAT_DECIMAL_PLACES_REQUESTED = 3;



  /**
   * Entry point for every view event. The WebException for a null bean is raised inside the outer
   * try, so it passes through one of the catch blocks below and reaches the caller wrapped in a
   * new WebException. Once preprocessing has run, postprocessing runs in finally even when the
   * handler throws. An exception from postprocessing then replaces the one already propagating, as
   * Java finally semantics dictate.
   */
  @Override
  public boolean processRequest(RequestKeys keys) throws WebException
  {
    boolean handled = false;
    WebEvent webEvent = null;
    boolean refresh = false;
    ViewBeanImpl viewBean = null;
    boolean doPostProcessing = false;

    if ( Log.logger.isLoggable(Level.FINE) ) {
      Log.logger.logp(Level.FINE, CLASSNAME, "processRequest", "ENTRY", keys);
    }
    try { // begin try outer
    // get the viewBean
    viewBean = (ViewBeanImpl)getWebComponent();
    if (viewBean == null) {
      WebException e = new WebException("Null ViewBean attached with the event handler");
      Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", e);
      throw e;
    }
    
    // get the WebEvent 
    webEvent = getWebEvent(keys);
    // When no event matches the keys, the method returns false before preprocessing.
    // doPostProcessing is still false, so the finally block skips postprocessing and only logs.
    if (webEvent == null) {
        return handled;
    }

    
    viewBean.eventPreprocessing(webEvent);
    // Set only after preprocessing returns, so postprocessing in finally is always paired with a
    // preprocessing call that completed. A failure inside eventPreprocessing skips postprocessing.
    doPostProcessing = true;
    ((GenericWebEvent)webEvent).validateRequiredArguments();  
    
    // Six cases also set refresh to true, and only eventPostProcessing reads that flag. A new case
    // that needs the same postprocessing refresh must set it as well.
    switch (webEvent.getID()) {
      case VIEW_EVENT_SET_PROPERTY_VALUES:
        handled = handleSetPropertyValues(viewBean, webEvent, keys);
        break;
      case VIEW_EVENT_PIVOT:
        handled = handlePivot(viewBean, webEvent);
        break;
      case VIEW_EVENT_SORT:
        handled = handleSort(viewBean, webEvent);
        break;
      case VIEW_EVENT_TEMPLATE_UNIT_ALIAS:
        handled = handleAlias(viewBean, webEvent);
        break;
      case VIEW_EVENT_ENABLE_SUB_TOTALS:
        handled = handleEnableSubTotals(viewBean, webEvent);
        break;
      case VIEW_EVENT_DISABLE_SUB_TOTALS:
        handled = handleDisableSubTotals(viewBean, webEvent);
        break;
      case VIEW_EVENT_ADD_TEMPLATE_UNIT:
        handled = handleAddTemplateUnit(viewBean, webEvent);
        break;
      case VIEW_EVENT_REMOVE_TEMPLATE_UNIT:
        handled = handleRemoveTemplateUnit(viewBean, webEvent);
        break;
      case VIEW_EVENT_MOVE_METRIC:
        handled = handleMoveMetric(viewBean, webEvent);
        break;
      case VIEW_EVENT_GRID_DRILL:
        handled = handleGridDrill(viewBean, webEvent);
        break;
      case VIEW_EVENT_GRAPH_DRILL:
        handled = handleGraphDrill(viewBean, webEvent);
        break;
      // refresh is assigned only after the handler returns. When the handler throws,
      // postprocessing receives false.
      case VIEW_EVENT_ADD_DERIVED_METRIC:
          handled = handleAddDerivedMetric(viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_CHANGE_METRIC_FORMULA:
          handled = handleMetricFormula(viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_CHANGE_STYLE:
          handled = handleChangeStyle(viewBean, webEvent);
          break;
       case VIEW_EVENT_SAVE_GRID_FONT_PROPERTIES:
          handled = handleSaveFontProperties(viewBean, webEvent); 
          break;
       case VIEW_EVENT_SAVE_GRID_NUMBER_PROPERTIES:
          handled = handleSaveNumberProperties(viewBean, webEvent); 
           break;
        case VIEW_EVENT_SAVE_GRID_ALIGNMENT_PROPERTIES:
          handled = handleSaveAlignmentProperties(viewBean, webEvent); 
            break;
       case VIEW_EVENT_SAVE_GRID_BORDER_PROPERTIES:
          handled = handleSaveBorderProperties(viewBean, webEvent); 
            break;
        case VIEW_EVENT_SAVE_GRID_PATTERN_PROPERTIES:
          handled = handleSavePatternProperties(viewBean, webEvent);
            break;
        case VIEW_EVENT_SAVE_GRID_BANDING_PROPERTIES:
          handled = handleSaveBandingProperties(viewBean, webEvent);
            break;
          
        case VIEW_EVENT_SAVE_GRAPH_PROPERTIES:
          handled = handleSaveGraphProperties(viewBean, webEvent);
            break;
        case VIEW_EVENT_SAVE_GRAPH_FORMAT_PROPERTIES:
          handled = handleSaveGraphFormatProperties(viewBean, webEvent);  
            break;
        case VIEW_EVENT_SAVE_GRAPH_AXIS_PROPERTIES:
          handled = handleSaveGraphAxisProperties(viewBean, webEvent);
            break;
      case VIEW_EVENT_CHANGE_VIEW_MODE:
          handled = handleChangeViewMode(viewBean, webEvent);
          break;
      case VIEW_EVENT_SHOW_SUBTOTALS:
          handled = handleShowSubtotals (viewBean, webEvent);
          break;
      case VIEW_EVENT_SHOW_OUTLINE_MODE:
          handled = handleShowOutlineMode(viewBean,webEvent);
          break;  
      case VIEW_EVENT_REMOVE_METRIC:
          handled = handleRemoveMetric(viewBean,webEvent);
          break;
      case VIEW_EVENT_ADD_METRIC:
          handled = handleAddMetric(viewBean, webEvent);
          break;
      case VIEW_EVENT_CLEAR_SORTS:
          handled = handleClearSorts(viewBean, webEvent);
          break;
      case VIEW_EVENT_MULTIPLE_SORTS:
    	  	handled = handleMultipleSorts(viewBean, webEvent);
    	  	break;
      case VIEW_EVENT_HIERARCHICAL_METRIC_SORT:
    	  	handled = handleHierarchicalMetricSort(viewBean, webEvent, keys);
    	  	break;
      case VIEW_EVENT_GRID_DRILL_FIX_TEMPLATE:
        handled = handleGridDrillFixTemplate(viewBean, webEvent); 
        break;
      case VIEW_EVENT_SHOW_BANDING:
          handled = handleShowBanding(viewBean, webEvent);
          break;
      case VIEW_EVENT_RESIZE_COLUMN_WIDTHS:
        handled = handleResizeColumnWidths(viewBean, webEvent); 
        break;
      case VIEW_EVENT_RESIZE_COLUMN_WIDTH:
        handled = handleResizeColumnWidth(viewBean, webEvent); 
        break;
      case VIEW_EVENT_SET_COLUMN_SCENARIO:
        handled = handleSetColumnScenario(viewBean, webEvent);
        break;
      case VIEW_EVENT_SET_ROW_SCENARIO:
        handled = handleSetRowScenario(viewBean, webEvent);
        break;
      case VIEW_EVENT_ADD_FORM:
    	  handled = handleAddFormEvent(viewBean, webEvent);
    	  break;
      case VIEW_EVENT_REMOVE_FORM:
    	  handled = handleRemoveFormEvent(viewBean, webEvent);
    	  break;  
      case VIEW_EVENT_CHANGE_GRAPH_WINDOW_SIZE:
    	  handled = handleChangeGraphWindowSize(viewBean, webEvent);
    	  break;
      case VIEW_EVENT_SET_THRESHOLDS_DISPLAY:
    	  handled = handleThresholdsDisplay(viewBean, webEvent);
    	  break;
      case VIEW_EVENT_SWAP_TEMPLATE_UNITS:
    	  handled = handleSwapTemplateUnits(viewBean, webEvent);
    	  break;
      case VIEW_EVENT_INSERT_RANK_METRIC:
          handled = handleInsertRankMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_INSERT_TRANSFORMATION_METRIC:
          handled = handleInsertTransformationMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_INSERT_PERCENT_TO_TOTAL_METRIC:
          handled = handleInsertPercentToTotalMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_DEFINE_DATAMART:
          handled = handleDefineDatamartEvent(viewBean, webEvent);
          break;
      case VIEW_EVENT_UNSET_DATAMART:
          handled = handleUnsetDatamartEvent(viewBean, webEvent);
          break;
      case VIEW_EVENT_SET_VISUALIZATION_PROPERTIES:
          handled = handleSetVisualizationProperties(viewBean, webEvent);
          break;
      case VIEW_EVENT_REMOVE_MULTIPLE_UNITS:
          handled = handleRemoveMultipleUnits(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_AUTO_THRESHOLDS:
          handled = handleAddAutoThresholds(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_UNIT_SUBTOTAL:
          handled = handleAddUnitSubtotals(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_GROUPBY_SUBTOTAL:
          handled = handleAddGroupBySubtotals(viewBean, webEvent);
          break;
      case VIEW_EVENT_SET_SUBTOTAL_POSITION:
          handled = handleSetSubtotalPosition(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_QUICK_SUBTOTAL:
          handled = handleAddQuickSubtotal(viewBean, webEvent);
          break;           
      case VIEW_EVENT_ADD_AXIS_SUBTOTAL:
          handled = handleAddAxisSubTotals(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_QUICK_LIST_GROUP:
          handled = handleAddQuickListGroup(viewBean, webEvent);
          break;           
      case VIEW_EVENT_ADD_QUICK_CALCULATION_GROUP:
          handled = handleAddQuickCalculationGroup(viewBean, webEvent);
          break;
      case VIEW_EVENT_COPY_THRESHOLDS_TO_ALERTS:
          handled = handleCopyThresholdsToAlerts(viewBean, webEvent);
          break;
      case VIEW_EVENT_PIVOT_MULTIPLE_UNITS:
          handled = handlePivotMultipleUnits(viewBean, webEvent);
          break;
      case VIEW_EVENT_ADD_HYPERLINK:
          handled = handleAddHyperLink(viewBean, webEvent);
          break;
      case VIEW_EVENT_EDIT_HYPERLINK:
          handled = handleEditHyperLink(viewBean, webEvent);
          break;
      case VIEW_EVENT_EDIT_HYPERLINKS:
          handled = handleEditHyperLinks(viewBean, webEvent);
          break;
      case VIEW_EVENT_CLEAR_HYPERLINKS:
          handled = handleClearHyperLinks(viewBean, webEvent);
          break;
          
      case VIEW_EVENT_CLEAR_DERIVED_ELEMENTS:
          handled = handleClearDerivedElements(viewBean, webEvent);
          break;
      
      case VIEW_EVENT_NUMBER_FORMAT:
          handled = handleNumberFormatCombo(viewBean, keys, webEvent);
          break;

      case VIEW_EVENT_PIVOT_ANY:
          handled = handlePivotWithinTemplate(viewBean, webEvent);
          break;

      case VIEW_EVENT_CHANGE_AGG_FROM_BASE:
          handled = handleChangeAggFromBase (viewBean, webEvent);
          refresh = true;
          break;
      case VIEW_EVENT_TOGGLE_HIDE_NULLS:
          handled = handleToggleHideNulls(viewBean, webEvent);
          break;
      case VIEW_EVENT_CUSTOM_SORT:
          handled = handleCustomSort(viewBean, webEvent);
          break;
      case VIEW_EVENT_RA_EXPAND:
          handled = handleRaExpand(viewBean,webEvent);
          break;
      // Unknown event IDs go to the superclass handler. Its result is discarded, and handled still
      // becomes true below.
      default:
         super.processRequest(keys);
         break;
    }
    
      // Set to true whenever the switch finishes without throwing, replacing whatever the chosen
      // handler returned. A handler that returns false, such as a hyperlink handler that found no
      // target, still reaches the caller as true. Only a thrown exception changes the outcome.
      handled = true;
      return handled;
      } // end try outer
      catch( MSTRCheckedException me ) {
      throw new WebException( me );
        }
        catch (Throwable e) { // begin catch outer
            Log.logger.logp(Level.WARNING, CLASSNAME, "processRequest", "EXCEPTION", e);
            throw new WebException(e);
        } // end catch outer
        finally { // begin finally outer
            if (doPostProcessing && viewBean != null) {
                // Bean and objects exceptions from postprocessing are wrapped in WebException.
                // Because this runs in finally, such an exception replaces any exception already
                // propagating from the handler.
                try {
                    viewBean.eventPostProcessing(refresh); 
                } catch (WebBeanException e) { // problem with bean
                    throw new WebException(e);
                } catch (WebObjectsException e) { // problem with objects
                    throw new WebException(e);
                }
            }
            // if we're debug logging, log the handled code
            if ( Log.logger.isLoggable(Level.FINE) ) {
                // On the exception path handled is still false here, so the RETURN entry shows
                // false for failures.
                Log.logger.logp(Level.FINE, CLASSNAME, "processRequest", "RETURN", String.valueOf(handled));
            }
        } // end finally outer
    }

    
    
    /**
     * Depth-first, pre-order search below n for the first WebElementsObjectNode; n itself is never
     * tested. Each child is checked before its own subtree, and the first subtree that yields a
     * match ends the search. For children [X, L], where X's subtree holds a list node, that deeper
     * node wins over L. Returns null when the tree has none.
     */
    private WebElementsObjectNode getListNode( WebNode n ) {
        int childCount = n.getChildCount();
        for ( int i = 0; i < childCount; i++ ) {
          WebNode child = n.getChild( i );
          if ( child instanceof WebElementsObjectNode ) {  
            return (WebElementsObjectNode) child;
          }
          WebElementsObjectNode n1 = getListNode( child );
          if ( n1 != null ) {
            return n1;
          }
        }
        return null;
      }

    
    //expand/collapse on the report cell if it meets the RA
    //requirements  
    private boolean handleRaExpand( ViewBeanImpl viewBean, WebEvent webEvent )
      throws WebException, WebBeanException, WebObjectsException {
      // The drill-to key packs three integers separated by the letter A, read in the order column,
      // row, level: "3A12A2" gives column 3, row 12 and level 2. A missing token raises
      // NoSuchElementException and a non-number raises NumberFormatException. Neither is caught
      // here, so processRequest wraps them.
      String param = webEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILLTO_KEY);
      StringTokenizer tokens = new StringTokenizer(param,"A");
      //get the columnIndex
      int columnIndex = Integer.parseInt(tokens.nextToken());
      //get the row
      int rowIndex = Integer.parseInt(tokens.nextToken());
      int level = Integer.parseInt(tokens.nextToken());
      
      //get the expand or collapse boolean
  	String c = webEvent.getArgumentValue( VIEW_EVENT_ARGUMENT_EXPAND_MODE );
  	// Collapse is chosen only when the expand-mode argument is "0"; other values expand.
  	boolean expand = StringUtils.isNotEqual("0",c);
  	
  	String id = webEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID);
  	
  		// raExpandCollapse takes the values in the order id, column, level, row, expand. This
  		// differs from the parse order above, so check both sides when changing either.
  		viewBean.raExpandCollapse(id,columnIndex,level,rowIndex,expand);
  	return true;
    }
    
    /**
     * Builds a not-in unit limit on the attribute at the given header depth. Starting after
     * rowIndex, it collects the element of each following row whose RA level is deeper than the
     * expanded row's. It stops at the first row at the same or a shallower level, so rows at
     * levels 1,2,2,1 with rowIndex 0 put rows 1 and 2 into the list. With clear set it empties the
     * existing limit instead. The row's header elements are stored in ViewBean.expandedRow first.
     */
    private void debugUpdateFilterRows( ViewBeanImpl viewBean, int depth, int rowIndex, boolean clear ) throws WebBeanException, WebObjectsException {
      WebReportInstance inst = ((ReportInstanceProxy)viewBean.getViewInstance()).getInstance();
      inst.getReportManipulator();
      WebGridRows rows = inst.getResults().getWebReportGrid().getGridRows();
      WebRow row = rows.get(rowIndex);
      ViewBean.expandedRow.set( row.getHeaderElements() );
      WebAttributeHeader hdr = getRowHdr( row, depth );
      WebAttribute att = hdr.getWebAttribute();
      WebWorkingSet ws = inst.getWorkingSet();
      WebExpression exp = null;
      if ( !clear ) {
        exp = getWebObjectSource(viewBean).newExpression();
        // createElementsInListNode with the not-in function returns the element collection that
        // the loop below fills. The resulting limit is a not-in list of the collected elements.
        WebElements elements = (exp.createElementsInListNode(att, EnumDSSXMLFunction.DssXmlFunctionNotIn)).getElements();
        int expandedRALevel = hdr.getRALevel();
        int rowCount = rows.size();
        for ( int i = rowIndex + 1; i < rowCount; i++ ) {
          hdr = getRowHdr( rows.get(i), depth );
          int newRALevel = hdr.getRALevel();
          if (newRALevel <= expandedRALevel)
            break;
          WebElement elem = hdr.getWebElement();
          elements.add( WebElementHelper.toShortElementID(elem.getElementID()), elem.getDisplayName());
        }
      } else {
        // Clearing reuses the working set's current limit for the attribute. When there is none,
        // exp stays null and nothing is set or applied.
        exp = ws.getUnitLimit(att);
        if ( exp != null ) {
          exp.clear();
        }
      }
      // setUnitLimit is followed directly by applyChanges, so the new or emptied limit is applied
      // in the same step.
      if ( exp != null ) {
        inst.setUnitLimit(att, exp);
        viewBean.applyChanges();
      }
    }

    /**
     * Column counterpart of debugUpdateFilterRows. level is 1-based, so level 1 reads the first
     * list of column headers. Walking right from colIndex, it collects headers with a deeper RA
     * level than the chosen one and stops at the first header at the same or a shallower level. It
     * then sets the not-in limit, or with clear set it empties the existing limit.
     */
    private void debugUpdateFilterCols( ViewBeanImpl viewBean, int level, int colIndex, boolean clear ) throws WebBeanException, WebObjectsException {
      WebReportInstance inst = ((ReportInstanceProxy)viewBean.getViewInstance()).getInstance();
      inst.getReportManipulator();
      WebHeaders headers = inst.getResults().getWebReportGrid().getColumnHeaders().get(level-1);
      // The cast requires the header at colIndex to be an attribute header; any other header type
      // fails with ClassCastException.
      WebAttributeHeader hdr = (WebAttributeHeader)headers.get(colIndex);
      WebAttribute att = hdr.getWebAttribute();
      WebWorkingSet ws = inst.getWorkingSet();
      WebExpression exp = null;
      if ( !clear ) {
        exp = getWebObjectSource(viewBean).newExpression();
        WebElements elements = (exp.createElementsInListNode(att, EnumDSSXMLFunction.DssXmlFunctionNotIn)).getElements();
        int expandedRALevel = hdr.getRALevel();
        int headerCount = headers.size();
        for ( int i = colIndex + 1; i < headerCount; i++ ) {
          WebHeader h = headers.get(i);
          int newRALevel = h.getRALevel();
          if (newRALevel <= expandedRALevel)
            break;
          WebElement elem = h.getWebElement();
          elements.add( WebElementHelper.toShortElementID(elem.getElementID()), elem.getDisplayName());
        }
      } else {
        exp = ws.getUnitLimit(att);
        if ( exp != null ) {
          exp.clear();
        }
      }
      if ( exp != null ) {
        inst.setUnitLimit(att, exp);
        viewBean.applyChanges();
      }
    }

    /**
     * Header of the row at the given depth, found through getHdr.
     */
    private WebAttributeHeader getRowHdr( WebRow row, int depth ) {
      return getHdr( row.getHeaderElements(), depth );
    }

    /**
     * Linear scan for the first header whose depth equals depth. Returns null when no header
     * matches. The cast fails with ClassCastException if the matching header is not an attribute
     * header.
     */
    private WebAttributeHeader getHdr( WebHeaders headers, int depth ) {
      WebAttributeHeader hdr = null;
      int headerCount = headers.size();
      for ( int i = 0; i < headerCount; i++ ) {
        WebHeader h = headers.get(i);
        if ( h.getDepth() == depth ) {
          hdr = (WebAttributeHeader) h;
          break;
        }
      }
      return hdr;
    }


    /**
     * Checks the raw request keys rather than the event's arguments, in the fixed order currency,
     * percentage, thousand separator, decimal delta. The first argument name present decides the
     * action and later ones are ignored. Returns false, with nothing changed, when none of the
     * four is in the request.
     */
    private boolean handleNumberFormatCombo(ViewBeanImpl viewBean,
																						RequestKeys keys,
																						WebEvent webEvent)
                                            throws WebException {
        if (keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_CURRENCY)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_CURRENCY_REQUESTED);
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_PERCENTAGE)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_PERCENTAGE_REQUESTED);
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_THOUSAND)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_THOUSAND_SEPARATOR_REQUESTED);
            
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_DELTA_DECIMAL)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_DECIMAL_PLACES_REQUESTED);
            return true;
        }
        
        return false;
    }

    
    /**
     * For each format object of the target, reads the current number-format properties and
     * overrides some of them according to buttonIndex. It saves the result by building a fresh
     * save-number-properties event and running handleSaveNumberProperties on it. All inputs come
     * from raw request keys stored under generic argument names, decoded by the fixInt calls
     * below.
     */
    private void setNumberFormat(WebEvent webEvent,
                                 ViewBeanImpl viewBean,
                                 RequestKeys keys,
                                 int buttonIndex) 
                                 throws WebException {
        // Generic arguments serve as carriers here. Origin axis holds the data set ID, origin
        // position the format ID, grid unit the capacity and grid level the old category index.
        // The decimal-delta argument holds the change in decimal places and style name the
        // selected ID.
        String dataSetString = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
        String formatString = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
        String capacityString = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_GRIDPROPS_UNIT));
        String oldCategoryIndex = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_GRIDPROPS_LEVEL));
        String decimalDeltaStr = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_NUMBER_FORMAT_DELTA_DECIMAL));
        String selectedIDString = keys.getValue(webEvent.getArgumentName(VIEW_EVENT_ARGUMENT_STYLE_NAME));
        
        String newCategory = "";
        String thouSeparator = "";
        String decimalPlaces = "";
        String newCurrencySymbol = "";
        String newCurrencyPosition = "";
        String newSigned = "";
        
        boolean hasConversionTargetInfo = true;
        
        // The data set and format strings must both be non-empty. Otherwise no format list is
        // fetched below and the method ends without changing anything.
        if ((dataSetString == null || dataSetString.length() == 0) || (formatString == null || formatString.length() == 0)) {
            hasConversionTargetInfo = false;
        }
        
        // fixInt falls back on bad or missing input: data set 1, format 0, category index 0 and
        // capacity 5. Each fallback is logged at SEVERE, since parseInt of null or of text throws.
        int dataSetID = fixInt(dataSetString, 1);
        int formatID = fixInt(formatString, 0);
        int oldCategoryIdx = fixInt(oldCategoryIndex, 0);
        int capacity = fixInt(capacityString, 5);
        
        // we don't supply % or scientific notation as choices, so we have a couple of special cases
        boolean WasPercent = ((capacity == 7)
                              || (capacity == 6));    

        // WasPercent and WasDecimal are computed once from the requested capacity. Reassigning
        // capacity inside the loop below does not change them.
        boolean WasDecimal = ((capacity == 4)
            || (capacity == 3));  
        
        ArrayList formatList = null;
        if (hasConversionTargetInfo == true && viewBean != null) {
            if (WasPercent == true) {
                // Percent targets are fetched with a fixed capacity of 6 and category index 2
                // instead of the requested values.
                formatList = GridWebFormatHelper.getGridFormatObjectsArray(viewBean, dataSetID, formatID, 6, 2);

            }
            else {
                formatList = GridWebFormatHelper.getGridFormatObjectsArray(viewBean, dataSetID, formatID, capacity, oldCategoryIdx);
            }
        }
        if (formatList != null) {
            
            // decimal special case: remember whether the axis of the target data set is empty
            boolean emptyTemplate = false;
            // getAxis is called with the data set ID as the axis index. The emptiness result later
            // decides whether decimal targets shift their format index by one.
            WebTemplate wt = GridWebFormatHelper.getGridTemplate(viewBean);
            if(WasDecimal && wt != null) {
                if(wt.getAxis(dataSetID).isEmpty()) {
                    emptyTemplate = true;
                }
            }
            
            WebFormat format = null;
            
            for (int i = 0; i < formatList.size(); i++) {
                format = (WebFormat)formatList.get(i);
            
                // need defaults in case the format is empty - %/decimal places/currency/thousands
                String defCategory = String.valueOf(0);
                String defThousandSeparator = "0";            
                String defDecimalPlaces = "0";
                // The default currency symbol comes from a message resource. The other defaults
                // are category 0, no separator, no decimals, position 0 and signed 1. Each is used
                // only when the format lacks that property.
                String defCurrencySymbol = viewBean.getBeanContext().getMessages().getString("mstrWeb.2369");
                String defCurrencyPosition = String.valueOf(0);
                String defSigned = String.valueOf(1);
            
                // Each read falls back to the default just set, so an empty format yields the
                // default string, not null.
                defCategory = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "Category", defCategory);
                defThousandSeparator = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "ThousandSeparator", defThousandSeparator);
                // A stored separator of "-1" becomes "1" by dropping its sign. Any other value,
                // including "0", is kept as is.
                if(defThousandSeparator.length() > 1) {
                    if("-1".equals(defThousandSeparator)) {
                        defThousandSeparator = defThousandSeparator.substring(1);
                    }
                } 
                defDecimalPlaces = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "DecimalPlaces", defDecimalPlaces);
                defCurrencySymbol = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "CurrencySymbol", defCurrencySymbol);
                defCurrencyPosition = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "CurrencyPosition", defCurrencyPosition);
                defSigned = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "NegativeNumbers", defSigned);
            
                newCategory = defCategory;
                thouSeparator = defThousandSeparator;
                decimalPlaces = defDecimalPlaces;
                newCurrencySymbol = defCurrencySymbol;
                newCurrencyPosition = defCurrencyPosition;
                newSigned = defSigned;
            
                // Currency sets category 1, separator on, position 0, and decimals from a message
                // resource. Thousands sets category 0, separator on and signed 1. Percent sets
                // category 4, separator off, zero decimals and signed 1. Decimal places keeps the
                // separator and adjusts only the decimals. Every other property keeps the value
                // read from the format.
                switch (buttonIndex) {
                    case NUMBER_FORMAT_CURRENCY_REQUESTED :
                    {
                        newCategory = String.valueOf(1);
                        thouSeparator = String.valueOf(1);
                        newCurrencyPosition = String.valueOf(0);
                        decimalPlaces = viewBean.getBeanContext().getMessages().getString("mstrWeb.2472");
                        break;
                    }
                    case NUMBER_FORMAT_THOUSAND_SEPARATOR_REQUESTED :
                    {
                        newCategory = String.valueOf(0);
                        thouSeparator = String.valueOf(1);
                        newSigned = String.valueOf(1);
                        break;
                    }
                    case NUMBER_FORMAT_PERCENTAGE_REQUESTED :
                    {
                        newCategory = String.valueOf(4);
                        thouSeparator = String.valueOf(0);
                        decimalPlaces = "0";    // no decimal places when % is toggled.
                        newSigned = String.valueOf(1);
                        break;
                    }
                    case NUMBER_FORMAT_DECIMAL_PLACES_REQUESTED :
                    {
                        // thousands separator is retained
                    
                        // add the delta to the old decimal places, kept within 0..10
                        int decimalPlacesInt = fixInt(defDecimalPlaces, 0);
                        int decimalDeltaInt = fixInt(decimalDeltaStr, 0);
                        // Examples: two places with delta -3 gives -1 and is stored as 0. Nine
                        // places with delta +3 gives 12 and is stored as 10. A missing or bad
                        // delta counts as 0 and leaves the places unchanged.
                        decimalPlacesInt += decimalDeltaInt;
                        if (decimalPlacesInt < 0) {
                            decimalPlacesInt = 0;
                        }
                        else if (decimalPlacesInt > 10) {
                            decimalPlacesInt = 10;
                        }
                        decimalPlaces = String.valueOf(decimalPlacesInt);
                    
                        // if the old category is 8, it needs to be changed
                        if (newCategory.equals(String.valueOf(8))) {
                            newCategory = String.valueOf(0);
                        }
                    
                        break;
                    }
                    default :
                    {
                    }
                }
                
                // The last argument is an empty string. The resulting format string travels with
                // the event as its format argument.
                String newFormat = GridWebFormatHelper.constructNumberFormat( newCategory, thouSeparator, decimalPlaces, newCurrencySymbol, newCurrencyPosition, newSigned, "");
                
                // apply number format to target format
                WebEvent formatEvent = null;
                // Percent targets get the loop counter as format index and capacity 2. Decimal
                // targets on a non-empty axis get counter plus one and capacity 1. Otherwise the
                // requested values are kept. Capacity later arrives in doSharedGridFormattingSteps
                // as the unit kind: capacity 2 selects metric container i, and capacity 1 the
                // template unit at the data-set axis and position i+1.
                if (hasConversionTargetInfo == true) {
                    // the percent case - the format is always the current iteration count of format
                    if (WasPercent == true) {
                        formatID = i;
                        capacity = 2;
                    }
                    // the decimal case - the format index is one past the iteration count unless the axis is empty
                    else if (WasDecimal && emptyTemplate == false) {
                        formatID = i+1;
                        capacity = 1;
                    }

                    // buildGridNumberFormatEvent shows where each value lands. In particular, the
                    // old category index is read back later as the formatting scope.
                    formatEvent = buildGridNumberFormatEvent(viewBean,
                                                             buttonIndex, 
                                                             dataSetID, 
                                                             formatID,
                                                             capacity,
                                                             oldCategoryIdx,
                                                             newCategory, 
                                                             newCurrencySymbol, 
                                                             newCurrencyPosition, 
                                                             decimalPlaces, 
                                                             newSigned, 
                                                             thouSeparator, 
                                                             newFormat);
                }
                if (formatEvent != null) {
                	// The selected ID is copied to the style-name argument only when non-empty.
                	// doSharedGridFormattingSteps passes that argument to
                	// checkNeedToApplyOldStyleAndTemplateReady.
                	if (StringUtils.isNotEmpty(selectedIDString)){
                		formatEvent.setArgumentValue(VIEW_EVENT_ARGUMENT_STYLE_NAME, selectedIDString);
                	}
                	// Each iteration saves at once through the normal number-properties handler,
                	// so scope and container routing work as for a direct save event. A
                	// MSTRCheckedException raised there is wrapped in a WebException.
                	try {
                		// process number format with the updated web event
                		handleSaveNumberProperties(viewBean,formatEvent);
                	}
                	catch (MSTRCheckedException me) {
                        throw new WebException(me);
                	}

                }
            }
        }        
    }

    /**
     * Parses the string, or returns value after logging the NumberFormatException at SEVERE.
     * fixInt("7", 0) gives 7, fixInt(null, 5) gives 5 and fixInt("2.5", 0) gives 0.
     */
    private int fixInt(String string, int value) throws WebException {
        int iValue;
        try {
            iValue = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "fixInt", "EXCEPTION", e);
            iValue = value;
        }
        return iValue;
    }

    /**
     * Returns null when the bean has no event for the save-number-properties ID, and the caller
     * then skips the save. Go by position, since the parameter names do not match what
     * setNumberFormat passes. The category, currency symbol, currency position, decimal places,
     * signed flag, separator and format string land in their matching number arguments. Data set
     * ID goes to origin axis, format ID to origin position, capacity to grid unit and old category
     * index to grid level.
     */
    private WebEvent buildGridNumberFormatEvent(ViewBean viewbean, int gridkey, int row, int col, int rowspan, int colspan, String categoryID, String decimal, String group, String currency, String negcolor, String zero, String emptytext) {
        WebEvent webevent = null;
        webevent = viewbean.getWebEvent(VIEW_EVENT_SAVE_GRID_NUMBER_PROPERTIES);
        if (webevent != null) {
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_POS, group);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_SYMBOL, decimal);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_DECIMAL_PLACES, currency);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_NEGATIVE_NUMS, negcolor);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_THOUSAND_SEP, zero);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_FORMAT, emptytext);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CATEGORY, categoryID);
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS, String.valueOf(row));
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION, String.valueOf(col));
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_UNIT, String.valueOf(rowspan));
            webevent.setArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_LEVEL, String.valueOf(colspan));
        }
        return webevent;
    }

    /**
     * The view-ID argument holds the attribute ID. Its derived elements on the bean are cleared
     * and changes are applied at once, without checking apply-now.
     */
    private boolean handleClearDerivedElements(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        String attrID = event.getArgumentValue(VIEW_EVENT_ARGUMENT_VIEW_ID);
        WebAttribute att = (WebAttribute) getWebObjectSource(bean).getObject(attrID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute, false);
        bean.getDerivedElements(att).clear();
        bean.applyChanges();
        return true;
    }

    /**
     * Returns false and changes nothing when getTemplateObject finds no metric or unit for the
     * source ID and type. Otherwise the helper clears the container's hyperlinks and checkAndApply
     * decides whether to apply now.
     */
    private boolean handleClearHyperLinks(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.clear();
            checkAndApply(bean, event);
            return true;
        }
        return false;
    }

    /**
     * Same lookup as handleClearHyperLinks. The helper, built with the event, rewrites the
     * container's hyperlinks.
     */
    private boolean handleEditHyperLinks(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.editHyperLinks();
            checkAndApply(bean, event);
            return true;
        }
        return false;
    }

    /**
     * Single-link edit. Unlike the bulk edit, the helper also receives the session factory.
     */
    private boolean handleEditHyperLink(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, IllegalArgumentException, WebBeanException {
        boolean handled = false;
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.editHyperLink(bean.getSessionInfo().getFactory());
            checkAndApply(bean, event);
            handled = true;
        }
        return handled;
    }

    /**
     * Applies unless the apply-now argument is present and is neither "1" nor "true" in any case;
     * see getBooleanValue.
     */
    private void checkAndApply(ViewBeanImpl bean, WebEvent event) throws WebBeanException {
        boolean doApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
        if (doApply) {
            bean.applyChanges();
        }
    }

    /**
     * The source-type argument must be an integer; parseInt failure throws NumberFormatException,
     * which is not caught here. Metrics are found by ID among the main template's metrics.
     * Attributes and consolidations are fetched from the object source and mapped to their
     * template unit. Any other type leaves the result null, which callers treat as nothing to do.
     */
    private WebHyperLinkContainer getTemplateObject(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
        WebHyperLinkContainer hyperLinksContainer = null;
        WebTemplate mainTemplate = bean.getTemplate();
        String objectID = event.getArgumentValue(VIEW_EVENT_ARGUMENT_HYPERLINK_SRC_ID);
        int t = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_HYPERLINK_SRC_TYPE));
        switch (t) {
            case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                WebTemplateMetrics templateMetrics = mainTemplate.getTemplateMetrics();
                hyperLinksContainer = templateMetrics.getItemById(objectID);
                break;
            case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
            case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                hyperLinksContainer = mainTemplate.getTemplateUnit(bean.getSessionInfo().getFactory().getObjectSource().getObject(objectID, t));
                break;
        }
        return hyperLinksContainer;
    }

    /**
     * Like handleEditHyperLink, but adds a new link to the container.
     */
    private boolean handleAddHyperLink(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        boolean handled = false;
        WebHyperLinkContainer hyperLinksContainer = getTemplateObject(bean, event);
        if (hyperLinksContainer != null) {
            HyperLinksEventHandlerHelper cHelper = new HyperLinksEventHandlerHelper(hyperLinksContainer, event);
            cHelper.addHyperLink(bean.getSessionInfo().getFactory());
            checkAndApply(bean, event);
            handled = true;
        }
        return handled;
    }

    /**
     * Makes one threshold of one metric the only alert in the template. Alerts of every template
     * metric are cleared first. The threshold named by the threshold-ID argument is then copied
     * into the chosen metric's alerts under a fresh GUID and flagged for delivery.
     */
    private boolean handleCopyThresholdsToAlerts(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleCopyThresholdsToAlerts");
        }
        try {
            WebTemplate tmplt = bean.getViewInstance().getTemplate();
            WebTemplateMetrics templateMetrics = tmplt.getTemplateMetrics();
            String metriccpkeyStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY);
            String thresholdKeyStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_THRESHOLD_ID);
            // With an empty metric key nothing is cleared or copied, but the method still applies
            // changes and returns true.
            if (templateMetrics != null && StringUtils.isNotEmpty(metriccpkeyStr)) {
                for (int i = 0; i < templateMetrics.size(); i++) {
                    WebTemplateMetric templateMetric = templateMetrics.get(i);
                    WebThresholds alerts = templateMetric.getAlerts();
                    alerts.clear();
                }
                int cpkey = Integer.parseInt(metriccpkeyStr);
                WebTemplateMetric tm = templateMetrics.getItemByKey(cpkey);
                WebThresholds alerts = tm.getAlerts();
                WebThresholds thresholds = tm.getThresholds();
                // An empty or unknown threshold ID leaves all alerts cleared and adds none.
                if (StringUtils.isNotEmpty(thresholdKeyStr)) {
                    WebThreshold threshold = thresholds.get(thresholdKeyStr);
                    if (threshold != null) {
                        WebThreshold temp = alerts.add(GUID_Generator.getGUID(), threshold);
                        WebThresholdTemplateMetric templateThreshold = (WebThresholdTemplateMetric) temp;
                        templateThreshold.setIsDelivery(true);
                    }
                }
            }
            boolean doApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            if (doApply) {
                bean.applyChanges();
            }
            handled = true;
            return true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleCopyThresholdsToAlerts", String.valueOf(handled));
            }
        }
    }

    /**
     * Reports this handler as the view handler type.
     */
    @Override
    public int getHandlerType() {
        return EnumEventHandlerTypes.HANDLER_TYPE_VIEW;
    }

    /**
     * Replaces the thresholds of each listed metric with the automatic low and high pair; the
     * metric-keys argument is a comma list such as "3,7". extractMetricKeys parses every key
     * before the loop starts. A non-numeric key is therefore logged and thrown before any metric
     * is changed.
     */
    private boolean handleAddAutoThresholds(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds");
        }
        try {
            try {
                String metricKeysStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEYS);
                int[] cpkeys = extractMetricKeys(metricKeysStr);
                for (int i = 0; i < cpkeys.length; i++) {
                    addAutoThresholds(bean, cpkeys[i]);
                }
                boolean doApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException(e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAutoThresholds", String.valueOf(handled));
            }
        }
    }

    /**
     * Splits on commas and parses each token. "3,7" gives [3, 7] and an empty string gives an
     * empty array. " 7" fails because tokens are not trimmed. A null string makes the tokenizer
     * throw NullPointerException.
     */
    private int[] extractMetricKeys(String metricKeysStr) {
        StringTokenizer st = new StringTokenizer(metricKeysStr, ",");
        int[] cpkeys = new int[st.countTokens()];
        for (int i = 0; i < cpkeys.length; i++) {
            cpkeys[i] = Integer.parseInt(st.nextToken());
        }
        return cpkeys;
    }

    /**
     * Looks the template metric up by key on the view instance's template, then delegates.
     */
    private void addAutoThresholds(ViewBeanImpl bean, int cpkey) throws WebObjectsException, WebBeanException {
        WebTemplate tmplt = bean.getViewInstance().getTemplate();
        WebTemplateMetrics templateMetrics = tmplt.getTemplateMetrics();
        WebTemplateMetric tm = templateMetrics.getItemByKey(cpkey);
        addAutoThresholds(tm);
    }

    /**
     * Existing thresholds are cleared before the two automatic ones are added, so repeated calls
     * never accumulate thresholds. Showing thresholds is switched on at the end.
     */
    private void addAutoThresholds(WebTemplateMetric tm) throws WebObjectsException {
        WebThresholds thresholds = tm.getThresholds();
        thresholds.clear();
        addAutoThresholds(tm, "low", "255", true, "20%");
        addAutoThresholds(tm, "high", "65280", false, "80%");
        tm.setShowThresholds(true);
    }

    /**
     * Adds a threshold under key and gives it the same name. It sets the fill color and the
     * graph-threshold flag "-1", then fills the expression with a percent qualification on the
     * metric. Colors and percents arrive as strings, for example "20%" for the low threshold.
     */
    private static void addAutoThresholds(WebTemplateMetric tm, String key, String color, boolean lowThreshold, String percentStr) throws WebObjectsException, IllegalArgumentException {
        WebThresholds thresholds = tm.getThresholds();
        WebThreshold wt = thresholds.add(key);
        wt.setName(key);
        wt.getFormat().setValue("FormattingPatterns", "FillColor", color);
        wt.getFormat().setValue("FormattingPatterns", "ApplyToGraphThreshold", "-1");
        WebExpression we = wt.getExpression();
        WebMetric metric = tm.getMetric();
        addPercentQualification(we, metric, lowThreshold, percentStr);
    }

    /**
     * The two calls to createMetricSubexpressionOpAndScNode differ only in their fourth argument,
     * chosen by lowThreshold. The returned operator node then gets a constant child holding
     * percentStr.
     */
    private static void addPercentQualification(WebExpression we, WebMetric metric, boolean lowThreshold, String percentStr) {
        WebOperatorNode rasi;
        if (lowThreshold) {
            rasi = ExpressionEventHandlerImpl.createMetricSubexpressionOpAndScNode(we, 10, metric, 2, 3);
        } else {
            rasi = ExpressionEventHandlerImpl.createMetricSubexpressionOpAndScNode(we, 10, metric, 5, 3);
        }
        rasi.getDimensionality();
        ExpressionEventHandlerImpl.createConstantNode(we, rasi, 5, percentStr);
    }

    private boolean handlePivotWithinTemplate(ViewBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
        String oidscommastring = event.getArgumentValue(VIEW_EVENT_ARGUMENT_OBJECT_ID);
        String typescommastring = event.getArgumentValue(VIEW_EVENT_ARGUMENT_OBJECT_TYPE);
        String destinationUnitStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
        String destinationAxisStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
        int destinationAxis = Integer.parseInt(destinationAxisStr);
        // When the destination-axis argument is empty the value stays -1. addUnitToTemplate then
        // skips every unit pivot, because it needs an axis above zero, while metric moves still
        // take place.
        int destinationUnitIndex = -1;
        WebTemplate template = bean.getTemplate();
        if (StringUtils.isNotEmpty(destinationUnitStr)) {
            destinationUnitIndex = Integer.parseInt(destinationUnitStr);
        }
        // If either list is empty, both tokenizers get an empty string. The counts then stay
        // equal, and no mismatch is raised for a missing list.
        boolean noTokens = StringUtils.isEmpty(typescommastring) || StringUtils.isEmpty(oidscommastring);
        RWEventHandlerImpl.StringSplitTokenizer oids = new RWEventHandlerImpl.StringSplitTokenizer(noTokens ? "" : oidscommastring, "\u001E");
        RWEventHandlerImpl.StringSplitTokenizer types = new RWEventHandlerImpl.StringSplitTokenizer(noTokens ? "" : typescommastring, "\u001E");
        if (oids.getTokenCount() != types.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to pivot");
        }
        while (types.hasMoreTokens()) {
            String oid = oids.nextToken();
            String typeStr = types.nextToken();
            // An empty type token becomes 0, which moves the whole metrics unit.
            int type = StringUtils.isEmpty(typeStr) ? 0 : Integer.parseInt(typeStr);
            switch (type) {
                case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
                case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                    WebTemplateUnit templateUnit = template.getTemplateUnit(getObject(bean, oid, type));
                    addUnitToTemplate(destinationUnitIndex, destinationAxis, template, templateUnit);
                    break;
                case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                    // Metrics move within the metrics collection, from their current position to
                    // the given index, instead of to another axis.
                    WebTemplateMetric templateMetric = template.getTemplateMetrics().getItemById(oid);
                    int tempIndex = templateMetric.getPosition();
                    template.getTemplateMetrics().move(tempIndex, destinationAxis);
                    break;
                case 0:
                    WebTemplateUnit mUnit = template.getTemplateMetrics().getTemplateUnit();
                    addUnitToTemplate(destinationUnitIndex, destinationAxis, template, mUnit);
                    break;
                default:
                    throw new WebBeanException("Unable to pivot type " + type);
            }
        }
        bean.applyChanges();
        return true;
    }

    /**
     * Moves one unit found by origin axis and position; key -100 means no key lookup. As in
     * handlePivotWithinTemplate, the destination-axis argument becomes addUnitToTemplate's axis
     * and the destination-position argument its position. Any unparsable number is logged and
     * thrown as "Illegal argument".
     */
    private boolean handlePivot(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "ENTRY");
        }
        try {
            try {
                String sourceAxisStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
                int sourceAxis = Integer.parseInt(sourceAxisStr);
                String sourceIndexStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION);
                int sourceIndex = Integer.parseInt(sourceIndexStr);
                String destinationIndexStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
                int destinationIndex = Integer.parseInt(destinationIndexStr);
                String destinationAxisStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
                int destinationAxis = Integer.parseInt(destinationAxisStr);
                boolean doApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                WebTemplate template = bean.getTemplate();
                WebTemplateUnit sUnit = getTemplateUnit(template, sourceAxis, sourceIndex, -100);
                addUnitToTemplate(destinationIndex, destinationAxis, template, sUnit);
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivot", "RETURN", String.valueOf(handled));
            }
        }
    }

    /**
     * Pivots several units to one destination. getMultipleUnits parses the multiple-units argument
     * into whole template units, single attribute forms or single metrics. All of them go to the
     * same destination index, and addInReverseOrder chooses the iteration direction. A missing
     * destination axis leaves -1, which keeps forms and metrics separate in getMultipleUnits and
     * makes addUnitToTemplate ignore whole units.
     */
    private boolean handlePivotMultipleUnits(ViewBeanImpl bean, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "ENTRY");
        }
        try {
            try {
                String destinationAxisStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
                int destinationAxis = -1;
                if ((destinationAxisStr != null) && (destinationAxisStr.length() > 0)) {
                    destinationAxis = Integer.parseInt(destinationAxisStr);
                }
                String destinationIndexStr = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
                int destinationIndex = Integer.parseInt(destinationIndexStr);
                boolean doApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                String values = event.getArgumentValue(VIEW_EVENT_ARGUMENT_MULTIPLE_UNITS);
                WebTemplate template = bean.getTemplate();
                ArrayList units = getMultipleUnits(bean, values, template, destinationAxis, destinationIndex, event);
                boolean reverseOrder = addInReverseOrder(bean, units, destinationAxis, destinationIndex, event);
                if (reverseOrder) {
                    for (int i = units.size() - 1; i >= 0; i--) {
                        processPivotUnits(bean, event, destinationAxis, destinationIndex, template, units, i);
                    }
                } else {
                    for (int i = 0; i < units.size(); i++) {
                        processPivotUnits(bean, event, destinationAxis, destinationIndex, template, units, i);
                    }
                }
                if (doApply) {
                    bean.applyChanges();
                }
                handled = true;
                return true;
            } catch (NumberFormatException e) {
                WebException ww = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "EXCEPTION", ww);
                throw ww;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handlePivotMultipleUnits", "RETURN", String.valueOf(handled));
            }
        }
    }

    // Forward order only when the first unit already sits before the destination position.
    private boolean addInReverseOrder(ViewBeanImpl bean, ArrayList units, int destinationAxis, int destinationIndex, WebEvent event) throws WebObjectsException {
        // The first unit decides for the whole list. A whole unit keeps forward order when it
        // already sits on the destination axis before the destination position. A form keeps it
        // when its index in its attribute's form list is below the destination, and a metric when
        // its position is below the destination, whatever its axis. An empty unit list makes
        // get(0) throw IndexOutOfBoundsException.
        boolean reverseOrder = true;
        Object unitObj = units.get(0);
        if (unitObj instanceof WebTemplateUnit) {
            WebTemplateUnit sUnit = (WebTemplateUnit) unitObj;
            if ((sUnit.getAxisIndex() == destinationAxis) && (sUnit.getPosition() < destinationIndex)) {
                reverseOrder = false;
            }
        } else if (unitObj instanceof WebAttributeAndForm) {
            WebTemplateAttribute att = ((WebAttributeAndForm) unitObj)._att;
            WebAttributeForm form = (WebAttributeForm) getObject(bean, ((WebAttributeAndForm) unitObj)._formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
            if (att.getForms().indexOf(form) < destinationIndex) {
                reverseOrder = false;
            }
        } else if (unitObj instanceof WebTemplateMetric) {
            WebTemplateMetric metric = (WebTemplateMetric) unitObj;
            if (metric.getPosition() < destinationIndex) {
                reverseOrder = false;
            }
        }
        return reverseOrder;
    }

    /**
     * Forms are inserted at destinationIndex - 1 because the destination position is 1-based while
     * the forms list is 0-based. Metrics move within the metrics collection. Whole units go
     * through addUnitToTemplate, which ignores them when the axis is not positive.
     */
    private void processPivotUnits(ViewBeanImpl bean, WebEvent event, int destinationAxis, int destinationIndex, WebTemplate template, ArrayList units, int index) throws WebObjectsException {
        Object unitObj = units.get(index);
        if (unitObj instanceof WebTemplateUnit) {
            addUnitToTemplate(destinationAxis, destinationIndex, template, (WebTemplateUnit) unitObj);
        } else if (unitObj instanceof WebAttributeAndForm) {
            WebTemplateAttribute att = ((WebAttributeAndForm) unitObj)._att;
            String formID = ((WebAttributeAndForm) unitObj)._formID;
            att.getForms().add((WebAttributeForm) getObject(bean, formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm), destinationIndex - 1);
        } else if (unitObj instanceof WebTemplateMetric) {
            WebTemplateMetric metric = (WebTemplateMetric) unitObj;
            template.getTemplateMetrics().move(metric.getPosition(), destinationIndex);
        }
    }

    /**
     * Parses entries separated by "!", each with fields separated by ",", the first field being a
     * type code. Units carry axis and position, attribute forms carry attribute ID and form ID,
     * and metrics carry a 1-based position. Unknown types add the whole metrics unit. For forms
     * and metrics, the whole unit is taken instead when needToPivotEntireTemplateUnit says the
     * destination differs from the unit's place.
     */
    private ArrayList getMultipleUnits(ViewBeanImpl bean, String values, WebTemplate template, int destinationAxis, int destinationIndex, WebEvent event) throws WebObjectsException {
        StringTokenizer attributeTokens = new StringTokenizer(values, "!");
        ArrayList units = new ArrayList();
        while (attributeTokens.hasMoreTokens()) {
            String attStr = attributeTokens.nextToken();
            StringTokenizer ids = new StringTokenizer(attStr, ",");
            int type = Integer.parseInt(ids.nextToken());
            // countTokens counts only what remains after the type token. A prompt entry
            // "type,position" counts 1 and is handled as a metric, while "type,axis,position"
            // counts 2 and stays a unit.
            if (type == EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
                if (ids.countTokens() <= 1) {
                    type = EnumDSSXMLObjectTypes.DssXmlTypeMetric;
                }
            }
            switch (type) {
                case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
                case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
                case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                    int axisIndex = Integer.parseInt(ids.nextToken());
                    int index = Integer.parseInt(ids.nextToken());
                    WebTemplateUnit sUnit = getTemplateUnit(template, axisIndex, index, -100);
                    units.add(sUnit);
                    break;
                case EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm:
                    String attributeID = ids.nextToken();
                    String formID = ids.nextToken();
                    WebTemplateUnit sUnit2 = template.getTemplateUnit((WebAttribute) getObject(bean, attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
                    boolean bPivotAll = needToPivotEntireTemplateUnit(destinationAxis, destinationIndex, sUnit2);
                    if (bPivotAll) {
                        units.add(sUnit2);
                    } else {
                        Object tObj = sUnit2.getTarget();
                        WebTemplateAttribute att = (WebTemplateAttribute) tObj;
                        units.add(new WebAttributeAndForm(att, formID));
                    }
                    break;
                case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                    int index2 = Integer.parseInt(ids.nextToken());
                    // Converts the 1-based position to the 0-based index used by metrics.get, so
                    // position 1 gives the first metric.
                    index2--;
                    WebTemplateMetrics metrics = template.getTemplateMetrics();
                    WebTemplateUnit sUnit3 = metrics.getTemplateUnit();
                    boolean bPivotAll2 = needToPivotEntireTemplateUnit(destinationAxis, destinationIndex, sUnit3);
                    if (bPivotAll2) {
                        units.add(sUnit3);
                    } else {
                        WebTemplateMetric metric = metrics.get(index2);
                        units.add(metric);
                    }
                    break;
                default:
                    units.add(template.getTemplateMetrics().getTemplateUnit());
                    break;
            }
        }
        return units;
    }

    /**
     * The entire template unit has to be pivoted, instead of simply using the
     * positioning, when either its axis or its position differs from the destination.
     * @param destLocationAxis axis that we are moving 'to'
     * @param destLocationPosition position of the item
     * @param destinationTemplateUnit the template unit we are moving to
     * @return true if positioning alone is not sufficient to track the original location of the unit
     */
    private boolean needToPivotEntireTemplateUnit(int destLocationAxis, int destLocationPosition, WebTemplateUnit destinationTemplateUnit) {
        // Example: destination axis 2, position 1 and a unit on axis 1 at position 1 gives true.
        // The same unit with destination axis 1, position 1 gives false. A destination axis of
        // zero or below always gives false; removal passes -1 this way to keep single forms and
        // metrics.
        boolean needToPivotEntireTemplateUnit = destLocationAxis > 0 && (destLocationAxis != destinationTemplateUnit.getAxisIndex() || destLocationPosition != destinationTemplateUnit.getPosition());
        return needToPivotEntireTemplateUnit;
    }
   
    /**
     * Helper function to add the template unit back to template; a metrics unit
     * re-adds the template metrics.
     */
    private void addUnitToTemplate(int destAxis, int destPosition, WebTemplate template, WebTemplateUnit destinationTemplateUnit) {
        // A null unit or a destination axis of zero or below is ignored silently. Callers pass -1
        // for a missing axis and rely on this.
        if (destinationTemplateUnit != null && destAxis > 0) {
            if (destinationTemplateUnit.getUnitType( ) == 3) {
                template.addMetrics(destAxis, destPosition);
            } else {
                template.add(destinationTemplateUnit, destAxis, destPosition);
            }
        }
    }

    /**
     * Handles the swapping of template units at the cursors.
     */
    private boolean handleSwapTemplateUnits(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {
        // Exchanges the units of rows (axis 1) and columns (axis 2) in place. Index 0 means rows
        // and index 1 columns throughout. cursors holds the next 1-based position on each axis,
        // and axisSizes the number of units still to visit. metricsLocation records how the
        // metrics unit is treated: 1 for no special handling, 2 once it has been stepped over, 3
        // when it is last on its axis and stays, -1 while unknown.
        boolean result = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleSwapTemplateUnits");

            int[] axes =
            {
                1, 2
            };
            int[] cursors =
            {
                1, 1
            };
            int[] axisSizes = new int[2];
            WebTemplateUnit[] templateUnits = new WebTemplateUnit[2];
            int metricsAxisIndex = -1, metricsLocation = -1;
            boolean autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW,
                    true);
            WebTemplate template = impl.getTemplate();
            if (template != null) {
                axisSizes[0] = template.getRows().size();
                axisSizes[1] = template.getColumns().size();
                // Metrics on rows or columns stay at -1, needing special handling, unless the
                // other axis is empty or the metrics unit is alone on its own axis. In those
                // cases, and when metrics are elsewhere or absent, location 1 lets them swap like
                // any other unit. metricsAxisIndex becomes 0 for rows and 1 for columns.
                if (template.hasMetrics()) {
                    switch (template.getTemplateMetrics().getTemplateUnit()
                            .getAxisIndex()) {
                    case 1:
                        if (axisSizes[1] == 0 || axisSizes[0] == 1)
                            metricsLocation = 1;
                        metricsAxisIndex = 0;
                        break;
                    case 2:
                        if (axisSizes[1] == 1 || axisSizes[0] == 0)
                            metricsLocation = 1;
                        metricsAxisIndex = 1;
                        break;
                    default:
                        metricsLocation = 1;
                        break;
                    }
                } else
                    metricsLocation = 1;

                // The loop runs while either cursor still points inside its axis. Once one axis is
                // used up, remaining units of the other are appended to it one by one; each move
                // shrinks the source axis, so that cursor stays put. Example: one row and two
                // columns without metrics run the paired branch once with cursors 1,1. The column
                // at position 2 then moves to row position 2, the column count drops to 1 and the
                // loop ends.
                while ((cursors[0] <= axisSizes[0])
                        || (cursors[1] <= axisSizes[1])) {
                    if (cursors[0] > axisSizes[0]) //only at the end of rows
                    {
                        // The metrics unit is stepped over by advancing the column cursor, unless
                        // location 1 allows it to move.
                        templateUnits[1] = template.getTemplateUnit(
                                2,
                                cursors[1]);
                        //Check if metric
                        if (templateUnits[1].getUnitType() != 3
                                || metricsLocation == 1)
                        {
                            template.add(templateUnits[1],
                                    1,
                                    cursors[0]++);
                            axisSizes[1]--;
                        } else
                            cursors[1]++;
                    } else if (cursors[1] > axisSizes[1]) //only at the end of columns
                    {
                        templateUnits[0] = template.getTemplateUnit(
                                1,
                                cursors[0]);
                        if (templateUnits[0].getUnitType() != 3
                                || metricsLocation == 1)
                        {
                            template.add(templateUnits[0],
                                    2,
                                    cursors[1]++);
                            axisSizes[0]--;
                        } else
                            cursors[0]++;
                    } else {
                        templateUnits[0] = template.getTemplateUnit(
                                1,
                                cursors[0]);
                        templateUnits[1] = template.getTemplateUnit(
                                2,
                                cursors[1]);
                        // Locations 1 and 2 swap the pair directly. The row unit goes to the
                        // column cursor, the column unit to the row cursor, and both cursors
                        // advance.
                        if (metricsLocation == 1 || metricsLocation == 2) {
                            template.add(templateUnits[0],
                                    2,
                                    cursors[1]);
                            template.add(templateUnits[1],
                                    1,
                                    cursors[0]);
                            cursors[1]++;
                            cursors[0]++;
                        } else if (metricsLocation == 3) //the metrics are the last unit on their axis
                        {
                            // With the metrics last on its axis, only the unit from the other axis
                            // moves, to the metrics axis at its cursor, and the other axis shrinks
                            // by one. When the other axis is then used up, the metrics cursor
                            // advances once more to step past the metrics unit.
                            int nonMetricsAxisIndex = metricsAxisIndex == 0 ? 1
                                    : 0;
                            template.add(
                                    templateUnits[nonMetricsAxisIndex],
                                    axes[metricsAxisIndex],
                                    cursors[metricsAxisIndex]);
                            axisSizes[nonMetricsAxisIndex]--;
                            cursors[metricsAxisIndex]++;
                            if (cursors[nonMetricsAxisIndex] > axisSizes[nonMetricsAxisIndex])
                                cursors[metricsAxisIndex]++;

                        } else {
                            // While the location is still unknown, a metrics unit at the
                            // metrics-axis cursor is stepped over and the location becomes 2. If
                            // it is the last unit on its axis, the location becomes 3 instead and
                            // nothing moves in this pass.
                            if (templateUnits[metricsAxisIndex].getUnitType() == 3) {
                                if (cursors[metricsAxisIndex] != axisSizes[metricsAxisIndex]) {
                                    metricsLocation = 2;
                                    cursors[metricsAxisIndex]++;
                                } else
                                    metricsLocation = 3;
                            } else {
                                //The unit at the metrics axis cursor is not the metrics: swap both units
                                template.add(
                                        templateUnits[0],
                                        2,
                                        cursors[1]);
                                template.add(templateUnits[1],
                                        1,
                                        cursors[0]);
                                cursors[1]++;
                                cursors[0]++;
                            }
                        }
                    }
                }
                // Apply-now is honored. The result is true only when a template existed; without
                // one nothing changes and false is returned.
                if (autoApply)
                    impl.applyChanges();
                result = true;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleSwapTemplateUnits", String.valueOf(result));
        }
        return result;
    }

    /**
     * Removes one metric chosen by key, else one chosen by 1-based position, else the whole
     * metrics unit when neither argument parses. Each path checks the lock first and throws the
     * locked-object exception. The disable-only argument is passed as the force flag to the
     * removal call.
     */
    private boolean handleRemoveMetric(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        String logName = "handleRemoveMetric";
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE,"com.ralrerix.web.beans.ViewEventHandlerImpl",logName,"ENTRY");
        try {
            int index = -100;
            int key = -100;

            String keyAsString = event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY);
            boolean autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            boolean force = getBooleanValue(event, VIEW_EVENT_ARGUMENT_IS_DISABLE_ONLY, false);

            try {
                key = Integer.parseInt(keyAsString);
            } catch (NumberFormatException e) {
            }
            if (key == -100) {
                try {
                    // The position argument is 1-based. Subtracting one gives the index used by
                    // get and remove, so position 1 removes the first metric.
                    index = Integer.parseInt(event
                            .getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION)) - 1;
                } catch (NumberFormatException e) {
                }
            }

            WebTemplate template = impl.getTemplate();
            WebTemplateMetrics tm = template.getTemplateMetrics();
            // With no template metrics nothing is removed, yet changes are still applied and true
            // is returned.
            if (tm != null) {
                if (key != -100) {
                    if (tm.getItemByKey(key).isLocked())
                        throw lockedObjectException();
                    tm.removeItemByKey(key, force);
                } else if (index != -100) {
                    if (tm.get(index).isLocked())
                        throw lockedObjectException();
                    tm.remove(index, force);
                } else {
                    WebTemplateUnit tmu = tm.getTemplateUnit();
                    if (tmu.isLocked())
                        throw lockedObjectException();
                    template.removeMetrics(force);
                }
            }
            if (autoApply)
                impl.applyChanges();
            result = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE,"com.ralrerix.web.beans.ViewEventHandlerImpl",logName,"RETURN", String.valueOf(result));
        }
        return result;
    }
    
    /**
     * Error code 8 accompanies the message. Every lock check in this class throws this exception.
     */
    private WebException lockedObjectException() {
       return new WebException("This object is locked and cannot be removed from the template.",8);
    }

    /**
     * Handles all sorting
     */
    private boolean handleSort(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;
        String logName = "handleSort";
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp( Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", logName, "ENTRY");
        
        try {
            String sortKey = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_KEY);
            String augmentedOrderByKey = event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_ORDER);
            String augmentedResetOrderByKeys = event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_CLEAR);

            //read control units list, and add to updatedControlUnits list of the RW bean parent
            String controlUnitsString = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_CONTROL_TOP_MOST_KEY_LIST);
            if (StringUtils.isNotEmpty(controlUnitsString)
                    && impl.getParent() instanceof RWBean) {
                RWBean ravieBean = (RWBean) impl.getParent();
                String[] controlUnits = controlUnitsString.split("\u001E");
                for (String controlUnit : controlUnits) {
                    ravieBean.addUpdatedControlUnit(controlUnit);
                }
            }

            boolean autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);

            if (applySortArguments(impl, event, sortKey, augmentedOrderByKey,
                    augmentedResetOrderByKeys, false, 0)) {
                if (autoApply)
                    impl.applyChanges();
            }
            result = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp( Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", logName, "RETURN", String.valueOf(result));
        }
        return result;
    }


    /**
     * Handles custom sorting
     */
    private boolean handleCustomSort(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {     
    	// The JSON argument is passed unchanged to the custom-sort helper together with the
    	// underlying report instance. The view instance must be a ReportInstanceProxy or the cast
    	// fails. Changes are always applied.
    	String expressionSpecification = event.getArgumentValue(VIEW_EVENT_ARGUMENT_JSON);
    	
        WebDerivedElementsHelper.customSort(((ReportInstanceProxy) impl.getViewInstance()).getInstance(), expressionSpecification); 
    	
        impl.applyChanges();
    	            
	    return true;        
    }

    /**
     * Handles anything that wants to set an alias for a report object (e.g.,
     * template unit, metric)
     */
    private boolean handleAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        boolean result = false;

        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAlias");

            // Any metric-key argument, even an empty one, selects the metric path. Only its
            // complete absence selects the template-unit path.
            Object metricKeyArgument = event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY);
            if (metricKeyArgument == null) {
                result = handleTemplateUnitAlias(impl, event);
            } else {
                result = handleMetricUnitAlias(impl, event);
            }

        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAlias", String.valueOf(result));
        }
        return result;
    }

    /**
     * Sets the alias of a template unit, found by key or by axis and order.
     */
    private boolean handleTemplateUnitAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        // Finds the unit by key when the key argument parses, else by origin axis and position,
        // and sets its alias. A bad axis or position prints the stack trace and throws "Illegal
        // argument". The check below throws when neither lookup is available.
        boolean result = false;
        boolean autoApply = false;
        int orderAxis = -100;
        int orderSeq = -100;
        int key = -100;
        int index = 0;
        String metricIndexName = "";

        try {
            String keyAsString = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY);
            if ((keyAsString != null) && (keyAsString.length() > 0)) {
                key = Integer.parseInt(keyAsString);
            }
        } catch (NumberFormatException e) {

        }

        String alias = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);

        if (key == -100) {
            try {
                orderAxis = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
                orderSeq = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = false;
                WebException we = new WebException(
                        "Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleTemplateUnitAlias", "EXCEPTION", we);
                throw we;
            }
        }

    
        
        if ((orderSeq != -100 && orderAxis != -100) || (key != -100)) {
            // getTemplateUnit ignores axis and position when a key is present.
            getTemplateUnit(impl.getTemplate(),orderAxis, orderSeq, key).setAlias(alias);
            autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            if (autoApply)
                impl.applyChanges();
            result = true;
        } else {
            result = false;
            WebException we = new WebException(
                    "One of the required parameters was passed in with an incorrect value");
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                           "handleTemplateUnitAlias", "EXCEPTION", we);
            throw we;
        }
        return result;
    }

    /**
     * Handles anything that wants to set an alias for a metric unit.
     */
    private boolean handleMetricUnitAlias(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebObjectsException {
        // Sets the alias of the metric found by key. When the key is missing or not a number, no
        // alias is set, yet changes are applied and true is returned. The dynamic-alias flag is
        // true only for "true" in any case.
        boolean result = false;
        boolean autoApply = false;
        int orderSeq = -100;
        String alias = null;
        int metricKey = -100;
        boolean isCalculatedMetric = false;

        alias = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);

        try {
            metricKey = Integer.parseInt(event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY));
            isCalculatedMetric = Boolean.parseBoolean(event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_HAS_DYNAMIC_ALIAS));
        } catch (NumberFormatException e) {

        }

        if (metricKey != -100) {
            impl.getTemplate().getTemplateMetrics().getItemByKey(metricKey)
                .setAlias(alias, isCalculatedMetric);
        }

        autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
        if (autoApply)
            impl.applyChanges();
        result = true;
        return result;
    }

    /**
     * Handles the addition of new template units.
     */
    private boolean handleAddTemplateUnit(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        // Adds an object as a template unit. The working set is validated and the data set
        // associated before the object is fetched. Filters are fetched with object flags 257, and
        // attributes get element block count 0 and are populated before being added. The display
        // name goes on the object and the alias on the new unit. Prompts are always applied, and
        // XDA info is set on the working set after applying.
        boolean result = false;
        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAddTemplateUnit");
            impl.validateWorkingSetReady();
            String axisAsString = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
            String positionAsString = event
                    .getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
            String objectID = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ID);
            String unitTypeAsString = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_TYPE);
            String displayName = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_NAME);
            String alias = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);
            //if present, the data set to associate with the view
            String dataSetId = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DATA_SET_ID);

            try {
                // Axis, position and unit type must all parse. Otherwise the method logs and
                // throws "Illegal argument" before anything is added or associated.
                int axisIndex = Integer.parseInt(axisAsString);
                int position = Integer.parseInt(positionAsString);
                int unitType = Integer.parseInt(unitTypeAsString);
                impl.associateDataSet(dataSetId);
                WebObjectInfo objectInfo = null;
                if (unitType == EnumDSSXMLObjectTypes.DssXmlTypeFilter) {
                    int objectFlags = 257;
                    objectInfo = getObject(impl, objectID, unitType,
                            objectFlags);
                } else {
                    objectInfo = getObject(impl, objectID, unitType);
                    if (unitType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                        ((WebAttribute)objectInfo).getElementSource().setBlockCount(0);
                        impl.populateObject(objectInfo);
                    }
                }

                //set display name, if any
                if (displayName != null && displayName.length() > 0) {
                    objectInfo.setDisplayName(displayName);
                }

                WebTemplate template = impl.getTemplate();

                WebTemplateUnit addedUnit = template.add(objectInfo, axisIndex,
                        position);

                if (alias != null && alias.length() > 0) {
                    addedUnit.setAlias(alias);
                }

                boolean autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                if (autoApply
                        || unitType == EnumDSSXMLObjectTypes.DssXmlTypePrompt) {
                    impl.applyChanges();
                }

                String xdaInfo = event.getArgumentValue(VIEW_EVENT_ARGUMENT_XDA_DIMENSION_ID);
                String unitGroupName = event.getArgumentValue(VIEW_EVENT_ARGUMENT_XDA_HIERARCHY_ID);
                if (StringUtils.isNotEmpty(xdaInfo)) {
                    impl.getViewInstance().getWorkingSet()
                            .setXdaInfo(objectInfo, xdaInfo, unitGroupName);
                }

                result = true;
            } catch (NumberFormatException e) {
                result = false;
                WebException we = new WebException(
                        "Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleAddTemplateUnit", "EXCEPTION", we);
                throw we;
            }

        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleAddTemplateUnit", String.valueOf(result));
        }
        return result;
    }

    /**
     * Handles the removal of template units.
     */
    private boolean handleRemoveTemplateUnit(ViewBeanImpl impl, WebEvent event)
            throws WebBeanException, WebException, WebObjectsException {
        // Removes one unit found by key, else by origin axis and position. A locked unit throws
        // before any change. removeControl runs on the bean before the unit leaves the template.
        // The disable-only argument is passed to remove.
        boolean result = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleRemoveTemplateUnit");

            int axisIndex = -100;
            int sequenceNo = -100;
            int key = -100;

            try {
                key = Integer.parseInt(event
                        .getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY));

            } catch (NumberFormatException e) {

            }

            if (key == -100) {
                try {
                    axisIndex = Integer.parseInt(event
                            .getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
                    sequenceNo = Integer.parseInt(event
                            .getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
                } catch (NumberFormatException e) {
                    result = false;
                    WebException we = new WebException(
                            "Illegal argument", e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                            "handleRemoveTemplateUnit", "EXCEPTION", we);
                    throw we;
                }
            }

            // Reached only when neither a key nor both origin values were obtained. With a key,
            // axis and position stay -100 and are ignored.
            if ((sequenceNo == -100 || axisIndex == -100) && (key == -100)) {
                result = false;

                WebException we = new WebException(
                        "One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleRemoveTemplateUnit", "EXCEPTION", we);
                throw we;
            } else {
                WebTemplate template = impl.getTemplate();
                WebTemplateUnit toRemove = getTemplateUnit(template,axisIndex, sequenceNo, key);
                boolean autoApply;
                if (toRemove.isLocked())
                    throw lockedObjectException();  
                impl.removeControl(toRemove);
                template.remove(toRemove,
                        getBooleanValue(event, VIEW_EVENT_ARGUMENT_IS_DISABLE_ONLY, false));

                autoApply = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                if (autoApply) {
                    impl.applyChanges();
                }
                result = true;

            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleRemoveTemplateUnit", String.valueOf(result));
        }
        return result;
    }

    /**
     * Pairs a template attribute with the ID of one of its forms. Pivot and remove code can then
     * act on a single form instead of the whole attribute unit.
     */
    private static class WebAttributeAndForm {

        WebTemplateAttribute _att;
        String _formID;

        WebAttributeAndForm(WebTemplateAttribute p_att, String p_formID) {
            _att = p_att;
            _formID = p_formID;
        }
    }

    /**
     * Removes each entry of the multiple-units argument; getMultipleUnits runs with no
     * destination, so forms and metrics stay separate. Whole units are lock-checked, removed from
     * the bean's controls, then from the template. A form is removed unless it is the attribute's
     * only form, when the attribute goes instead. A metric is removed by the key of its metric, or
     * of its prompt when it has no metric. A lock error on a later entry keeps earlier removals
     * and skips the apply.
     */
    private boolean handleRemoveMultipleUnits(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {

        boolean removeFromRXT = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits");
        try {
            WebTemplate webTemplate = p_viewBean.getTemplate();
            String elements = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_MULTIPLE_UNITS);
            boolean removeFromFilter = getBooleanValue(p_WebEvent, VIEW_EVENT_ARGUMENT_IS_DISABLE_ONLY, false);

            ArrayList list = getMultipleUnits(p_viewBean, elements, webTemplate, -1, -1, p_WebEvent);

            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof WebTemplateUnit) {
                    WebTemplateUnit wtUnit = (WebTemplateUnit) list.get(i);
                    if (wtUnit.isLocked()) throw lockedObjectException();

                    p_viewBean.removeControl(wtUnit);

                    webTemplate.remove(wtUnit, removeFromFilter);
                } else if (obj instanceof WebAttributeAndForm) {
                    WebTemplateAttribute wbAtt = ((WebAttributeAndForm) obj)._att;
                    String formID = ((WebAttributeAndForm) obj)._formID;
                    if (wbAtt.getForms().size() > 1) {
                        wbAtt.getForms().remove((WebAttributeForm) getObject(p_viewBean, formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
                    } else {
                        webTemplate.remove(wbAtt.getAttributeInfo(), removeFromFilter);
                    }
                } else if (obj instanceof WebTemplateMetric) {
                    WebTemplateMetric wtMetric = (WebTemplateMetric) obj;

                    WebTemplateMetrics wtms = webTemplate.getTemplateMetrics();
                    int keyString = wtms.keyOf(wtMetric.getMetric() != null ? wtMetric.getMetric() : wtMetric.getPrompt());
                    wtms.removeItemByKey(keyString, removeFromFilter);
                }
            }

            boolean autoApply = getBooleanValue(p_WebEvent, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            removeFromRXT = true;
        } catch (NumberFormatException e) {
            WebException handledWebException = new WebException("Illegal argument", e);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits", "EXCEPTION", handledWebException);
            throw handledWebException;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleRemoveMultipleUnits", String.valueOf(removeFromRXT));
        }
        return removeFromRXT;
    }

    private boolean handleAddMetric(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Adds a metric through the bean, with several arguments carrying other meanings. The
        // metric-name argument holds the template key and the metric-key argument the axis. The
        // sub-type argument holds the metric group, the destination-axis argument an expression
        // and the destination-position argument an auto-metric type. Axis and position default to
        // -1 when they do not parse.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric");
        try {
            p_viewBean.validateWorkingSetReady();

            String metricID = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ID);
            String templateKey = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_NAME);
            String axisStr = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY);
            String posStr = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);
            String aliasStr = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
            String dataSetString = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_DATA_SET_ID);

            p_viewBean.associateDataSet(dataSetString);

            try {
                int axisIndex = -1;
                int posIndex = -1;
                try{
                    axisIndex = Integer.parseInt(axisStr);
                }catch(NumberFormatException exc){
                }
                try{
                    posIndex = Integer.parseInt(posStr);
                }catch(NumberFormatException exc){
                }

                p_viewBean.getTemplate();

                String metricGroup = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_WORKING_SET_OBJECT_SUB_TYPE);
                String expression = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
                String autoMetricType = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);

                WebTemplateMetric wtm = p_viewBean.addMetric(metricID, metricGroup, expression, autoMetricType, axisIndex, posIndex, templateKey);

                if (wtm != null) {
                    // When the metrics unit is on axis 3, the new metric is made the current
                    // element. An alias is set only when non-empty.
                    if (p_viewBean.getViewInstance().getTemplate().getTemplateMetrics().getTemplateUnit().getAxisIndex() == 3)
                        wtm.makeCurrentElement();

                    // set the alias if not null and greater than 0 in length
                    if ((aliasStr != null) && aliasStr.length() > 0)
                        wtm.setAlias(aliasStr);
                }

                boolean autoApply = getBooleanValue(p_WebEvent, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
                if (autoApply) {
                    p_viewBean.applyChanges();
                }
                success = true;
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddMetric", String.valueOf(success));
        }
        return success;
    }

    private boolean handleAddUnitSubtotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Activates a unit subtotal, then shows subtotals through handleShowSubtotals and returns
        // its result. The show-subtotals and apply-now arguments therefore apply here too. The
        // subtotal index must parse, and -1 is rejected when units are given.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals");

        try {

            int subType = -1;
            try {
                subType = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_INDEX));
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            String unitsToString = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_UNITS);
            // Units arrive as "type,id" pairs separated by semicolons; see getSubtotalUnits.
            WebObjectInfo[] units = getSubtotalUnits(unitsToString, p_viewBean);
            if (subType == -1 && units.length != 0) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            if (wbSubtotals != null) {
                wbSubtotals.activateUnitSubtotal(subType, units);
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddUnitSubtotals", String.valueOf(success));
        }
        return success;
    }

    // Parses "type,id;type,id;..." into the matching objects.
    private WebObjectInfo[] getSubtotalUnits(String p_unitsToString, ViewBeanImpl p_viewBean)
    throws WebObjectsException, WebException {
        // Each pair's type must parse. A pair without an ID fails with
        // ArrayIndexOutOfBoundsException. Objects are resolved through getObject in input order.
        String[] subtotalUnits = StringUtils.split(p_unitsToString, ";");
        WebObjectInfo[] webObjectInfos = new WebObjectInfo[subtotalUnits.length];
        for (int i = 0; i < subtotalUnits.length; i++) {
            int objectType = -1;
            String[] tokens = StringUtils.split(subtotalUnits[i], ",");
            try {
                objectType = Integer.parseInt(tokens[0]);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "getSubtotalUnits", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            webObjectInfos[i] = getObject(p_viewBean, tokens[1], objectType);
        }
        return webObjectInfos;
    }

    private boolean handleAddGroupBySubtotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        return false;
    }

    private boolean handleSetSubtotalPosition(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // The origin-axis argument holds the new position and the subtotal-position argument the
        // subtotal type; both go to setSubtotalsPosition in that order. A value of -1 for either
        // is rejected. Without template subtotals nothing changes, but the apply step still runs.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition");

        try {
            int newPosition = -1;
            int subtotalType = -1;

            try {
                newPosition = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_POSITION));
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            if (subtotalType == -1 || newPosition == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            if (wbSubtotals != null) {
                wbSubtotals.setSubtotalsPosition(newPosition, subtotalType);
            }

            boolean autoApply = getBooleanValue(p_WebEvent, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            success = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetSubtotalPosition", String.valueOf(success));
        }
        return success;

    }

    private boolean handleAddAxisSubTotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Activates a subtotal on one axis. The subtotal-index argument names the subtotal, the
        // subtotal-style argument the axis, and the optional origin-axis argument the axis
        // subtotal type. An empty origin-axis string fails to parse and is rejected, unlike an
        // absent one.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals");

        try {
            int subtotalType = -1;
            int axisIndex = -1;
            int axisSubtotalType = -1;
            try {
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_INDEX));
                axisIndex = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_STYLE));
                String subtotalTypeArgument = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
                if (subtotalTypeArgument != null)
                    axisSubtotalType = Integer.parseInt(subtotalTypeArgument);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            if (subtotalType == -1 || axisIndex == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            // Both branches need template subtotals. When there are none, nothing is activated,
            // but handleShowSubtotals still runs and its result is returned.
            if (wbSubtotals != null && axisSubtotalType != -1) {
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, axisSubtotalType);
            } else if (wbSubtotals != null && axisSubtotalType == -1) {
                // no axis subtotal type given: activate axis subtotal types 1, 2 and 3
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 1);
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 2);
                wbSubtotals.activateAxisSubtotal(subtotalType, axisIndex, 3);
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddAxisSubTotals", String.valueOf(success));
        }
        return success;
    }

    private boolean handleEnableSubTotals(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Same pattern as handleAddAxisSubTotals, applied to the template metrics. The
        // subtotal-type argument names the subtotal and the subtotal-style argument the selected
        // index. An absent origin-axis argument adds the subtotal for axis subtotal types 1, 2 and
        // 3.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals");

        try {
            int subtotalType = -1;
            int selectedIndex = -1;
            int axisSubtotalType = -1;

            try {
                subtotalType = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_TYPE));
                selectedIndex = Integer.parseInt(p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_STYLE));
                String subtotalTypeArgument = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
                if (subtotalTypeArgument != null)
                    axisSubtotalType = Integer.parseInt(subtotalTypeArgument);
            } catch (NumberFormatException e) {
                WebException handledWebException = new WebException("Illegal argument");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            if (subtotalType == -1 || selectedIndex == -1) {
                WebException handledWebException = new WebException("One of the required parameters was passed in with an incorrect value");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", "EXCEPTION", handledWebException);
                throw handledWebException;
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateMetrics tms = webTemplate.getTemplateMetrics();
            if (tms != null && axisSubtotalType != -1) {

                tms.addSubtotal(subtotalType, selectedIndex, axisSubtotalType);
            } else if (tms != null && axisSubtotalType == -1) {

                tms.addSubtotal(subtotalType, selectedIndex, 1);
                tms.addSubtotal(subtotalType, selectedIndex, 2);
                tms.addSubtotal(subtotalType, selectedIndex, 3);
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleEnableSubTotals", String.valueOf(success));
        }
        return success;
    }

    private boolean handleAddQuickSubtotal(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebObjectsException {
        // Looks up the subtotal of type -10. When present, all active subtotals are deactivated,
        // and that one is activated by its index for types 1 and 2 on axis 3 and type 3 on axis 2.
        // When absent nothing changes, but handleShowSubtotals still runs and its result is
        // returned.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickSubtotal");

        try {
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateSubtotals wbSubtotals = webTemplate.getSubtotals();
            if (wbSubtotals != null) {
                WebTemplateSubtotal wts = wbSubtotals.getByType(-10);
                if (wts != null) {
                    // First deactivate all the subtotals that are currently
                    // active
                    wbSubtotals.deActivateAll();
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 3, 1);
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 3, 2);
                    wbSubtotals.activateAxisSubtotal(wts.getIndex(), 2, 3);
                }
            }

            success = handleShowSubtotals(p_viewBean, p_WebEvent);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickSubtotal", String.valueOf(success));
        }
        return success;
    }

    private boolean handleDisableSubTotalsOld(ViewBeanImpl p_viewBean, WebEvent p_WebEvent)
    throws WebBeanException, WebException, WebObjectsException {
        // Fallback used by handleDisableSubTotals when the template has no subtotals collection.
        // Removes one subtotal type, or every subtotal when no type is given, from the template
        // metrics. The subtotals checkbox is disabled when none stays active.
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld");

        try {
            int subtotalType = -1;
            String subtotalTypeAsString = p_WebEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_TYPE);
            if (subtotalTypeAsString != null && subtotalTypeAsString.length() > 0) {
                try {
                    subtotalType = Integer.parseInt(subtotalTypeAsString);
                } catch (NumberFormatException e) {
                    WebException handledWebException = new WebException("Illegal subtotal type " + subtotalTypeAsString, e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld", "EXCEPTION", handledWebException);
                    throw handledWebException;
                }
            }
            WebTemplate webTemplate = p_viewBean.getTemplate();
            WebTemplateMetrics tms = webTemplate.getTemplateMetrics();
            if (tms != null) {
                if (subtotalType != -1) {
                    tms.removeSubtotal(subtotalType);
                    // after deactivating the subtotal, if there are no more
                    // subtotals active then
                    // we deactivate the subtotals checkbox in the user interface.
                    if (!hasSubtotals(tms)) {
                        p_viewBean.disableSubtotalsCheckbox();
                    }
                } else {
                    tms.removeAllSubtotals();
                    p_viewBean.disableSubtotalsCheckbox();
                }
            }
            boolean autoApply = getBooleanValue(p_WebEvent, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
            if (autoApply) {
                p_viewBean.applyChanges();
            }
            success = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotalsOld", String.valueOf(success));
        }
        return success;
    }

    /**
     * True when any subtotal of any metric is active. The break leaves only the inner loop; the
     * outer loop continues, but the result cannot return to false.
     */
    private boolean hasSubtotals(WebTemplateMetrics p_webTemplateMetrics) {
        boolean retValue = false;
        if (p_webTemplateMetrics != null) {
            for (int i = 0; i < p_webTemplateMetrics.size(); i++) {
                WebTemplateMetric wtm = p_webTemplateMetrics.get(i);
                for (int j = 0; j < wtm.getSubtotals().size(); j++) {
                    boolean active = wtm.getSubtotals().get(j).isActive();
                    if (active) {
                        retValue = true;
                        break;
                    }
                }
            }
        }
        return retValue;
    }

    /**
     * Deactivates the subtotal at the given index, or all subtotals when no index is given. The
     * checkbox is disabled once the last one goes.
     */
    private boolean handleDisableSubTotals(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
    	boolean result = false;
    	try {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals");
    		}
			int iIndex = -1;
			String subtotalIdx = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_INDEX);
			if (subtotalIdx != null && subtotalIdx.length() > 0) {
				try {
					iIndex = Integer.parseInt(subtotalIdx);
				} catch (NumberFormatException ex) {
					WebException tx = new WebException("Illegal subtotal index " + subtotalIdx, ex);
		            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals", "EXCEPTION", tx);
					throw tx;
				}
			}
			WebTemplate template = beanImpl.getTemplate();
			WebTemplateSubtotals subtotals = template.getSubtotals();
			// With no subtotals collection, the metric-based handler takes over and its result is
			// returned directly. This method's own exit log then shows false.
			if (subtotals == null) {
				return handleDisableSubTotalsOld(beanImpl, event);
			} else {
				if (iIndex != -1) {
					subtotals.deActivate(iIndex);
					if (!template.hasSubtotals()) {
					    // it's the last subtotal - also disable subtotals checkbox
						beanImpl.disableSubtotalsCheckbox();
					}
				} else {
					subtotals.deActivateAll();
					beanImpl.disableSubtotalsCheckbox();
				}
				if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
					beanImpl.applyChanges();
				result = true;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDisableSubTotals", String.valueOf(result));
			}
		}
		return result;
    }

    /**
     * Moves a metric within the metrics collection. Both positions go to move as given, with no
     * change of base.
     */
    private boolean handleMoveMetric(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
    	boolean result = false;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "ENTRY");
        }
        try {
			String sFromIdx = event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION);
			String sToIdx = event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);
			int fromIdx = 0;
			int toIdx = 0;
			try {
				fromIdx = Integer.parseInt(sFromIdx);
				toIdx = Integer.parseInt(sToIdx);
			} catch (NumberFormatException ex) {
				WebException tx = new WebException("Illegal argument", ex);
	            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "EXCEPTION", tx);
				throw tx;
			}
			beanImpl.getTemplate().getTemplateMetrics().move(fromIdx, toIdx);
			if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
				beanImpl.applyChanges();
			result = true;
		} finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMoveMetric", "RETURN", String.valueOf(result));
            }
		}
		return result;
	}
	
    /**
     * Drills from the grid in one of two modes. With a drill path key, options are gathered in a
     * map and drillByPathKey does the work. Otherwise the drill key must be four integers and the
     * drill instance is set up step by step. Both modes then set the post-drill view mode, clear
     * filters when user elements were given, reset the subset flag and clear the parent report's
     * display name.
     */
    private boolean handleGridDrill(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
    {
    	boolean result = false;
    	if (Log.logger.isLoggable(Level.FINE)) {
    		Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", "ENTRY");
    	}
    	try {
	        String sDrillKey = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILLTO_KEY);

	        String drillPathKey = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_PATH_KEY);

	        String keepOriginalArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
	        String keepThresholdsArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
	        String filterOnPageByArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY);

	        String filter = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);

	        String readyStateKey = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_IMPORTANCE);
			String viewMode = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DISPLAY_MODE);
	        String sliceId = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SLICE_ID);

	        // MAYBE means the value was not given in the request. Only an exact "1" becomes YES;
	        // any other non-blank value, such as "true", becomes NO.
	        EnumTriStateIndicator keepOriginalIndicator = EnumTriStateIndicator.MAYBE; // keep parent
	        EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.MAYBE; // keep thresholds
			EnumTriStateIndicator filterOnPageByIndicator = EnumTriStateIndicator.MAYBE;

	        if(keepOriginalArg != null && keepOriginalArg.trim().length() > 0)
	        {
	        	keepOriginalIndicator = "1".equals(keepOriginalArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

	        if(keepThresholdsArg != null && keepThresholdsArg.trim().length() > 0)
	        {
	        	keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

			if(filterOnPageByArg != null && filterOnPageByArg.trim().length() > 0)
	        {
				filterOnPageByIndicator = "1".equals(filterOnPageByArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
	        }

	        // filter should be in the format <value 1>,<value 2>,...
	        List<?> filterList = InputArgumentHelper.parseInput(filter, ",");

	        if (drillPathKey != null && drillPathKey.length() > 0)
	        {
	            // Make sure the grid is in ready state before handling the web drill event
	            beanImpl.validateDrillReadyState();

				// userFilterIDs stays null when there is no filter list, and setUserFilter then
				// copies nothing.
				String[] userFilterIDs = null;
				if(filterList != null)
				{
					userFilterIDs = new String[filterList.size()];
				}

	            // Copy the user filter elements into the array
				setUserFilter(filterList, null, userFilterIDs);

	            HashMap<String, Object> drillOptions = new HashMap<String, Object>();

				// Only indicators given in the request go into the options map, under "fpb", "ko"
				// and "kt"; absent ones are left out.
				if(filterOnPageByIndicator != EnumTriStateIndicator.MAYBE)
				{
					// translate db tri-state indicator to mapped boolean
					drillOptions.put("fpb", filterOnPageByIndicator.mapToBooleanObject());
				}

		        if(keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
				{
					drillOptions.put("ko", keepOriginalIndicator.mapToBooleanObject());
				}

		        if(keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
				{
					drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
				}

				if (StringUtils.isNotEmpty(sliceId)) {
					drillOptions.put("slice_id", sliceId);
				}

	            // drill on the drill path key
	            beanImpl.drillByPathKey(drillPathKey, userFilterIDs, drillOptions);
	        }
	        else
	        {
	        	// rest of the drill parameters should be of the format
				// <row coordinate>,<column coordinate>,<sub unit>,<path index>
				List<?> drillKeyTokens = InputArgumentHelper.parseInput(sDrillKey, ",");

				int row, col, filterTarget, pathIndex;

				// Parse the tokens. We need exactly 4 tokens for this call to work
				if(drillKeyTokens == null || drillKeyTokens.size() != 4)
				{
					// A key such as "2,3,1,0" gives row 2, column 3, filter target 1 and path
					// index 0. Any other token count throws before parsing.
					throw new WebException("The drillKey " + sDrillKey + " could not be parsed properly. Please make sure it is in the right format");
				}

				try
				{
					row = Integer.parseInt((String) drillKeyTokens.get(0));
					col = Integer.parseInt((String)drillKeyTokens.get(1));
					filterTarget = Integer.parseInt((String)drillKeyTokens.get(2));
					pathIndex = Integer.parseInt((String)drillKeyTokens.get(3));

		            // The two flags tell the ready-state check whether a keep indicator, and
		            // whether the page-by indicator, still has to be read from properties below.
		            beanImpl.validateDrillReadyState(readyStateKey, keepOriginalIndicator==EnumTriStateIndicator.MAYBE || keepThresholdsIndicator==EnumTriStateIndicator.MAYBE, filterOnPageByIndicator==EnumTriStateIndicator.MAYBE);
				}
				catch (NumberFormatException nfe)
				{
					WebException tx = new WebException("Illegal argument -- one of the required integer arguments had an invalid format", nfe);
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", "EXCEPTION", tx);
					throw tx;
				}

		        // Indicators missing from the request are filled from the report properties for
		        // keep-parent and thresholds, and from a template property for page-by filtering.
		        if(keepOriginalIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	keepOriginalIndicator = beanImpl.getReportProperty("DrillingKeepParentEx");
		        }

		        if(keepThresholdsIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	keepThresholdsIndicator = beanImpl.getReportProperty("DrillingThresholds");
		        }

				if(filterOnPageByIndicator == EnumTriStateIndicator.MAYBE)
		        {
		        	filterOnPageByIndicator = beanImpl.getTemplateProperty("GeneralTemplateProperties", "DrillingPagebyToFilterBody");
		        }

				// Now do the drill action
				WebDrillInstance drillInst = beanImpl.getViewInstance().getDrillInstance();

				// clear beginning drill elements
				clearDrillElements(drillInst);

				// Set the drill template
				drillInst.setDrillTemplateUnit(row, col);

					// Actions must be loaded from the path before the loop below overrides their
					// keep flags. Elements are added from the clicked header and then the user
					// list, and only after that is drill called.
					drillInst.loadActionsFromDrillPath(pathIndex);
				drillInst.setFilterOnPageBy(filterOnPageByIndicator.mapToBoolean());

				for (int j = 0; j< drillInst.getDrillActions().size(); j++)
				{
						WebDrillAction drillAction = drillInst.getDrillActions().get(j);
						if( drillAction !=null)
						{
								if(keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
								{
									drillAction.setKeepOriginal(keepOriginalIndicator.mapToBoolean());
								}
								if(keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
								{
									drillAction.setKeepThresholds(keepThresholdsIndicator.mapToBoolean());
								}
						}
				}
				WebDrillElements elements = drillInst.getDrillElements();
				// A filter target of -1 adds no header element. The user's list is added after the
				// header element.
				setUserFilter(beanImpl, row, col, filterTarget, elements);
				setUserFilter(filterList, elements, null);
				drillInst.drill();
	        }
	        setupViewMode(beanImpl, viewMode);

	        if (filterList != null && filterList.size() > 0)
			{
				beanImpl.clearFilters();
			}
			beanImpl.resetIsSubsetReport();

			if( beanImpl.getParent() instanceof ReportBean)
			{
				( (ReportBean)beanImpl.getParent()).setDisplayName(null);
			}
	        result = true;
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrill", String.valueOf(result));
    		}
    	}
		return result;
    }

	/**
	 * Maps the requested display mode to a post-drill view mode: 7 to 3, 1 to 1, 2 to 2, and
	 * anything else to -1. A null or non-numeric value returns without touching the bean.
	 */
	private void setupViewMode(ViewBeanImpl beanImpl, String viewMode) {
		if (viewMode == null)
			return;
		int viewModeInt = -1;
		try {
			viewModeInt = Integer.parseInt(viewMode);
		} catch (NumberFormatException e) {
			return;
		}
		// map the requested view mode to the post-drill view mode
        switch(viewModeInt) {
        	case 7:
        		beanImpl.setPostDrillViewMode(3);
        		break;
        	case 1:
        		beanImpl.setPostDrillViewMode(1);
        		break;
        	case 2:
        		beanImpl.setPostDrillViewMode(2);
        		break;
        	default:
        		beanImpl.setPostDrillViewMode(-1);
        }
	}

    /**
     * Copies each element into the drill elements, the ID array, or both, at the same index;
     * either target may be null. The array must be at least as long as the list.
     */
    private void setUserFilter(List<?> userFilterElements, WebDrillElements drillElementsGenerated, String[] userFilterIDs) throws WebBeanException, WebObjectsException, WebException {
		if (userFilterElements != null) {
			for (int i = 0, n = userFilterElements.size(); i < n; ++i) {
				String element = (String) userFilterElements.get(i);
				if (drillElementsGenerated != null) {
					drillElementsGenerated.add(element);
				}
				if (userFilterIDs != null){
					userFilterIDs[i] = element;
				}
			}
		}
	}

    /**
     * Filters on the selected elements without a drill path. Unlike handleGridDrill, missing
     * indicators default to NO, so "fpb" and "kt" are always in the options map. Filters are
     * cleared afterwards when elements were given.
     */
    private boolean handleGridDrillFixTemplate(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
    {
    	boolean result = false;
    	try {
			String keepThresholdsArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
			String filterOnPageByArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY);
			String filter = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);
			String sliceId = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SLICE_ID);
			
			EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.NO;
			EnumTriStateIndicator filterOnPageByIndicator = EnumTriStateIndicator.NO;
			
			if(keepThresholdsArg != null && keepThresholdsArg.trim().length() > 0) {
				keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
			}
			
			if(filterOnPageByArg != null && filterOnPageByArg.trim().length() > 0) {
				filterOnPageByIndicator = "1".equals(filterOnPageByArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
			}
			
			HashMap<String, Object> drillOptions = new HashMap<String, Object>();
			drillOptions.put("fpb", filterOnPageByIndicator.mapToBooleanObject());
			drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
			if (StringUtils.isNotEmpty(sliceId)) {
				drillOptions.put("slice_id", sliceId);
			}

			// filter should be in the format <value 1>,<value 2>,...
			List<?> filterList = InputArgumentHelper.parseInput(filter, ",");

			// Make sure the grid is in ready state before handling the web drill event
			beanImpl.validateDrillReadyState();

			String[] userFilterIDs = null;
			if(filterList != null)
			{
				userFilterIDs = new String[filterList.size()];
			}

			// Copy the user filter elements into the array
			setUserFilter(filterList, null, userFilterIDs);

			beanImpl.filterOnSelections(userFilterIDs, drillOptions);

			if (filterList != null && filterList.size() > 0) {
					beanImpl.clearFilters();
			}
			result = true;
    	} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGridDrillFixTemplate", String.valueOf(result));
    		}
    	}
		return result;
    }
    
    /**
     * Creates a quick list group on the attribute. The depth must parse, and the ordinals come as
     * a comma list. Only the exit is logged.
     */
    private boolean handleAddQuickListGroup(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
	{
    	boolean result = false;
		try {
			beanImpl.addQuickListGroup(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_NAME),
										 event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_ATT_ID),
										 Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_DEPTH)),
										 getOrdinals(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_ORDINALS)),
										 event.getArgumentValue(VIEW_EVENT_ARGUMENT_SLICE_ID));
			result = true;
		} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickListGroup", String.valueOf(result));
    		}
		}
		return result;
	}
    
    /**
     * Like the quick list group, plus a function code that must also parse.
     */
    private boolean handleAddQuickCalculationGroup(ViewBeanImpl beanImpl, WebEvent event) throws WebException, WebBeanException, WebObjectsException
	{
    	boolean result = false;
		try {
			beanImpl.addQuickCalculationGroup(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_NAME),
					 event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_ATT_ID),
					 Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_DEPTH)),
					 getOrdinals(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_ORDINALS)),
					 Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_QG_FUNCTION)),
					 event.getArgumentValue(VIEW_EVENT_ARGUMENT_SLICE_ID));
			result = true;
		} finally {
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddQuickCalculationGroup", String.valueOf(result));
    		}
		}
		return result;
	}
    
    /**
     * "1,4,5" gives [1, 4, 5]. Tokens are not trimmed, and a null argument makes the tokenizer
     * throw NullPointerException.
     */
    private int[] getOrdinals(String ordinalArg) {
    	StringTokenizer st = new StringTokenizer(ordinalArg, ",");
    	int[] ordinals = new int[st.countTokens()];
    	int i = 0;
    	while(st.hasMoreTokens()) {
    		ordinals[i] = Integer.parseInt(st.nextToken());
	    	i ++;
    	}
    	
    	return ordinals;
    }

	/**
	 * Sets the maximum graph series and categories when given. The argument with raw ID 4227
	 * controls the temporary flag: absent means true, otherwise only "1" means true. Non-numeric
	 * sizes throw NumberFormatException, which this method does not catch.
	 */
	private boolean handleChangeGraphWindowSize(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
	{
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeGraphWindowSize");
	        }
			boolean applyNow = getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
			String series = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPH_MAX_SERIES);
	        String categories = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPH_MAX_CATEGORIES);
	        String isTemporary = event.getArgumentValue(4227);

	        boolean processTemporary = true;
	        if(StringUtils.isNotEmpty(isTemporary)) {
	        	processTemporary = "1".equalsIgnoreCase(isTemporary);
	        }

	        if(!StringUtils.isEmpty(series)) {
	        	beanImpl.setGraphSeries(Integer.parseInt(series), processTemporary);
	        }

	        if(!StringUtils.isEmpty(categories)) {
	        	beanImpl.setGraphCategories(Integer.parseInt(categories), processTemporary);
	        }

	        if (applyNow)
				beanImpl.applyChanges();
			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeGraphWindowSize", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Drills from a graph click at pixel x,y along a path key, applying graph height and width
	 * before the drill. A missing keep-thresholds flag comes from the report property when the
	 * parent is a report bean. Otherwise it comes from the WebProperties item
	 * "DrillingThresholds", where "-1" means yes. Keep-original is passed only when given. x, y
	 * and an optional slice ID go into the options.
	 */
	private boolean handleGraphDrill(ViewBeanImpl beanImpl, WebEvent event) throws WebBeanException, WebException, WebObjectsException
	{
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill");
			}
	        int x, y;
	        try {
	            x = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_GRAPH_XPIXEL));
		        y = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_GRAPH_YPIXEL));
	            
	            String pathKey = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_PATH_KEY);

	            String keepThresholdsArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
	            EnumTriStateIndicator keepThresholdsIndicator = EnumTriStateIndicator.MAYBE; // keep thresholds
		        String keepOriginalArg = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
		        EnumTriStateIndicator keepOriginalIndicator = EnumTriStateIndicator.MAYBE; // keep parent

		        if((keepThresholdsArg != null) && keepThresholdsArg.trim().length() > 0)
				{
		        	keepThresholdsIndicator = "1".equals(keepThresholdsArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
				}
		        
		        if ((keepOriginalArg != null) && keepOriginalArg.trim().length() > 0) {
		        	keepOriginalIndicator = "1".equals(keepOriginalArg) ? EnumTriStateIndicator.YES: EnumTriStateIndicator.NO;
		        }

				beanImpl.validateDrillReadyState();
	            beanImpl.applyGraphPropertiesBeforeDrilling(event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT), event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_WIDTH));
		        if (keepThresholdsIndicator == EnumTriStateIndicator.MAYBE) {
		        	
		            if (beanImpl.getParent() != null && beanImpl.getParent() instanceof ReportBean) {
		                // Get the drill properties from report drill settings
		                keepThresholdsIndicator = beanImpl.getReportProperty("DrillingThresholds");
		            } else {
		                // Get the drill properties from web properties
				        keepThresholdsIndicator = ("-1".equals(beanImpl.getViewInstance().getTemplatePropertySet("WebProperties").findItemByName("DrillingThresholds").getValue()))?
						EnumTriStateIndicator.YES : EnumTriStateIndicator.NO;
		             }
		         }

		        HashMap<String, Object> drillOptions = new HashMap<String, Object>();

		         if (keepThresholdsIndicator != EnumTriStateIndicator.MAYBE)
		         {
		             drillOptions.put("kt", keepThresholdsIndicator.mapToBooleanObject());
		         }

				 if (keepOriginalIndicator != EnumTriStateIndicator.MAYBE)
				 {
					 drillOptions.put("ko", keepOriginalIndicator.mapToBooleanObject());
				 }

		         drillOptions.put("x", String.valueOf(x));
		         drillOptions.put("y", String.valueOf(y));
		         String sliceId = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SLICE_ID);
				 if (StringUtils.isNotEmpty(sliceId)) {
					 drillOptions.put("slice_id", sliceId);
				 }
		         setupViewMode(beanImpl, event.getArgumentValue(VIEW_EVENT_ARGUMENT_DISPLAY_MODE));
				 beanImpl.validateDrillReadyState();

		         beanImpl.drillByPathKey(pathKey, null, drillOptions);

		         result = true;
	            return result;
	        } catch (NumberFormatException nfe) {
				WebException tx = new WebException("Illegal argument", nfe);
	            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill", "EXCEPTION", tx);
				throw tx;
	        }
	    } finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleGraphDrill", String.valueOf(result));
			}
		}
	}
    /**
     * Adds a derived metric from a formula. The pass-through flag is true unless it is exactly
     * "0", so absence also means true. The region comes from the integer aggregation argument,
     * else from the boolean one as 1 or 0, else stays -1. The position comes from the STFROMBASE
     * argument, else -1. A token-stream formula is first parsed into token-stream XML.
     */
    private boolean handleAddDerivedMetric(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric");

        try {
            String sMetricName = null;
            String sTemplate = null;
            String sThreshIndex = null;
            boolean bRealTime = true;
            int region = -1;
            int position = -1;
            Boolean isParseable = false;

            sMetricName = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
            sTemplate = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_FORMULA);
            sThreshIndex = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);
            bRealTime = !"0".equals(e.getArgumentValue(VIEW_EVENT_ARGUMENT_PASS_THROUGH));

            if (e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE_INT) != null) {
                region = Integer.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE_INT));
            }
            else if (e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE) != null) {
                region = Boolean.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE)) ? 1 : 0;
            }

            if(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_STFROMBASE) != null) {
                position = Integer.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_STFROMBASE));
            }

            if(e.getArgumentValue(VIEW_EVENT_ARGUMENT_IS_TOKEN_STREAM) != null){
                isParseable = Boolean.parseBoolean(e.getArgumentValue(VIEW_EVENT_ARGUMENT_IS_TOKEN_STREAM));
            }

            if (isParseable) {
            WebParsedTokenStreamParser wptsp = new WebParsedTokenStreamParser(vw.getSessionInfo().getFactory(),
                    WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, sTemplate, null);

            wptsp.parse();
            sTemplate = wptsp.getTokenStreamXML();
            }

            // The destination-position argument, read into sThreshIndex, becomes the second
            // argument to addDerivedMetric. It defaults to 1 when missing or not a number.
            int iThresholdIndex = 1;
            try {
                iThresholdIndex = Integer.parseInt(sThreshIndex);
            } catch (NumberFormatException err) {
                /* Keep default. */
            }

            try {
                vw.addDerivedMetric(sTemplate, iThresholdIndex, sMetricName, region, position, isParseable, bRealTime);
                fRet = true;
            } catch (WebObjectsException objErr) {
                // Three specific error codes are turned into a localized message under a different
                // code, logged at WARNING and thrown as WebException. Any other
                // WebObjectsException is rethrown unchanged.
                if (objErr.getErrorCode() == -2147214845 ||
                    objErr.getErrorCode() == -2147214808 ||
                    objErr.getErrorCode() == -2147214839) {
                    String message = ErrorMsgLib.getAndFormatString(vw.getSessionInfo().getDisplayLocale(), -2147205033);
                    WebException err = new WebException(message, -2147205033, objErr);
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric", "EXCEPTION", err);
                    throw err;
                }

                throw objErr;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric", String.valueOf(fRet));
        }
        return fRet;
    }

    /**
     * Changes the aggregation setting of a derived metric. When the boolean aggregation argument
     * is absent, the method returns false without changes. Otherwise "true" in any case gives 1
     * and anything else 0. The metric key must parse.
     */
    private boolean handleChangeAggFromBase(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase");
            
        try {
            int mk = -100;
            String alias = null;
            String expression = null;

            alias = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
            expression = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_FORMULA);

            if (e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE) == null)
                return fRet;
            Boolean isMetric = Boolean.parseBoolean(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE));

            try {
                mk = Integer.parseInt(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY));
            } catch (NumberFormatException err) {
                WebException err2 = new WebException("Illegal argument", err);

                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase", "EXCEPTION", err2);
                throw err2;
            }

            vw.changeDerivedMetric(mk, expression, alias, isMetric.booleanValue() ? 1 : 0, -1, null, false);
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase", String.valueOf(fRet));
        }
        return fRet;
    }

    /**
     * Changes a metric's formula. The metric is found by the ID in the hyperlink-source-ID
     * argument, else by the metric key. The pass-through flag here is false when absent, unlike in
     * handleAddDerivedMetric, where absence means true.
     */
    private boolean handleMetricFormula(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula");
        }

        try {
            String name = null;
            String expression = null;
            int region = -2;
            boolean isMetric =false ;
            int metricPosition = -2;
            Boolean isParseable = false; 

            String sMetricId = e.getArgumentValue(VIEW_EVENT_ARGUMENT_HYPERLINK_SRC_ID);
            name = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
            expression = e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_FORMULA);
            isMetric = e.getArgumentValue(VIEW_EVENT_ARGUMENT_PASS_THROUGH) != null && !"0".equals(e.getArgumentValue(VIEW_EVENT_ARGUMENT_PASS_THROUGH));

            if (e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE_INT) != null) {
                region = Integer.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE_INT));
            }
            else if (e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE) != null) {
                region = Boolean.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_AGGFROMBASE)) ? 1 : 0;
            }
            
            if(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_STFROMBASE) == null ) {
                metricPosition = -2;
            } else {
                metricPosition = Integer.valueOf(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_STFROMBASE));
            }
            
            if(e.getArgumentValue(VIEW_EVENT_ARGUMENT_IS_TOKEN_STREAM) != null){
                isParseable = Boolean.parseBoolean(e.getArgumentValue(VIEW_EVENT_ARGUMENT_IS_TOKEN_STREAM));
            }

            WebTemplateMetrics metrs = vw.getTemplate().getTemplateMetrics();
            WebTemplateMetric metr = null;
            int mk = 0;

            if (sMetricId != null) {
                metr = metrs.getItemById(sMetricId);
                mk = metr.getKey();
            } else {
                try {
                mk = Integer.parseInt(e.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_KEY));
                } catch (NumberFormatException err) {
                    WebException err2 = new WebException("Illegal argument", err);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula", "EXCEPTION", err2);
                    throw err2;
                }
                metr = metrs.getItemByKey(mk);
            }

            boolean b_apply = getBooleanValue(e, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);

            // Derived metrics are changed in place. A plain metric whose expression is only its
            // own alias in brackets just gets the new name. Any other expression replaces the
            // metric: its position is read, it is removed, the alias in the expression becomes the
            // metric's name, and a derived metric is added at that position. With alias "Revenue"
            // and name "Revenue Total", "[Revenue]*2" becomes "[Revenue Total]*2".
            if (metr.isDerived()) {
                if(isParseable){
                    WebParsedTokenStreamParser wptsp = new WebParsedTokenStreamParser(vw.getSessionInfo().getFactory(),
                            WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, expression, null);
                    wptsp.parse();
                    expression = wptsp.getTokenStreamXML();
                }
 
                vw.changeDerivedMetric(mk, expression, name, region, metricPosition, isParseable, isMetric);
            } else {
                String placeHolder = "[" + metr.getAlias() + "]";

                if (expression.equals(placeHolder)) {
                    metr.setAlias(name);

                    // Apply-now is read above but checked only in the rename case.
                    if (b_apply) {
                        vw.applyChanges();
                    }
                } else {
                    int position = metrs.getItemByKey(mk).getPosition();

                    metrs.removeItemByKey(mk);

                    String originalExpression = StringUtils.replaceString(expression, metr.getAlias(), metr.getMetric().getName());

                    vw.addDerivedMetric(originalExpression, position, name, -1, -1, null, isMetric);
                }
            }
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula", String.valueOf(fRet));
            }
        }

        return fRet;
    }
    
    
    /**
     * Shows thresholds unless the argument is exactly "0"; a missing argument also shows them.
     */
    private boolean handleThresholdsDisplay(ViewBeanImpl vw, WebEvent e)
            throws WebObjectsException, WebException, WebBeanException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleThresholdsDisplay");

        try {
            boolean showThresholds = !"0".equals(e.getArgumentValue(VIEW_EVENT_ARGUMENT_ENABLE_THRESHOLD_DISPLAY));

            vw.showAllThresholds(showThresholds);

            boolean b_apply = getBooleanValue(e,VIEW_EVENT_ARGUMENT_APPLY_NOW,true);

            if (b_apply)
                vw.applyChanges();
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleThresholdsDisplay", String.valueOf(fRet));
        }

        return fRet;
    }
    
    /**
     * A style ID, when given, must be exactly 32 characters long, or a localized error is thrown.
     * Without an ID the style name is used, and with neither a WebException is thrown. Style
     * application does not check apply-now.
     */
    private boolean handleChangeStyle(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle");
        try {
            String sStyleId = e.getArgumentValue(VIEW_EVENT_ARGUMENT_CHANGE_STYLE_ID);
            if (null != sStyleId && sStyleId.length() > 0) {
                if(sStyleId.length() != 32){ // a style ID must be 32 characters long
                     String msg =ErrorMsgLib.getAndFormatString(vw.getSessionInfo().getDisplayLocale(),
                                        -2147205007);
                     WebException err2 = new WebException(msg, -2147205007);
                     Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle","EXCEPTION", err2);
                     throw err2;
                }
                vw.applyStyleByID(sStyleId);
            } else {
                String sStyleName = e.getArgumentValue(VIEW_EVENT_ARGUMENT_STYLE_NAME);
                if(null != sStyleName && sStyleName.length() > 0)
                    vw.applyStyleByName(sStyleName); 
                else {
                    WebException err2 = new WebException("Null style ID and Name.");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle",
                            "EXCEPTION", err2);
                    throw err2;
                }
            }
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleChangeStyle", String.valueOf(fRet));
        }
        return fRet;
    }
    
    /**
     * Collects the font arguments in the slot order that applyFontProperties reads, then saves
     * them under property class 4.
     */
    private boolean handleSaveFontProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveFontProperties");

        try 
        {
            int iStyleObj = 4;
            String[] fontProps = new String[8]; 
            
            fontProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_NAME);
            fontProps[1] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_BOLD);
            fontProps[2] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_ITALIC);
            fontProps[3] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_SIZE);
            fontProps[4] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_STRIKEOUT);
            fontProps[5] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_UNDERLINE);
            fontProps[6] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_COLOR);
            fontProps[7] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FONT_SCRIPT);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, fontProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveFontProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    /**
     * numProps order must match applyNumberProperties: category, decimals, separator, currency
     * symbol, currency position, format, negative numbers. setNumberFormat also reaches the save
     * through this method.
     */
    private boolean handleSaveNumberProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveNumberProperties");

        try 
        {
            int iStyleObj = 5;
            
            String[] numProps = new String[7]; 
            
            numProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CATEGORY);
            numProps[1] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_DECIMAL_PLACES);
            numProps[2] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_THOUSAND_SEP);
            numProps[3] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_SYMBOL);
            numProps[4] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_POS);
            numProps[5] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_FORMAT);
            numProps[6] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_NUM_NEGATIVE_NUMS);
                        
            doSharedGridFormattingSteps(e, vw, iStyleObj, numProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveNumberProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    /**
     * Alignment values and paddings, in the slot order read by applyAlignmentProperties, saved
     * under property class 1.
     */
    private boolean handleSaveAlignmentProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveAlignmentProperties");

        try 
        {
            int iStyleObj = 1;
            String[] aligProps = new String[8];
             
            aligProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_HORIZONTAL);
            aligProps[1] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_VERTICAL);
            aligProps[2] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_WRAP);
            aligProps[3] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_TEXT_DIRECTION);
            aligProps[4] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_LEFT_PADDING);
            aligProps[5] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_TOP_PADDING);
            aligProps[6] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_RIGHT_PADDING);
            aligProps[7] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_FORMATTING_BOTTOM_PADDING);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, aligProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveAlignmentProperties", String.valueOf(fRet));
        }
        return fRet;
    }
    
    /**
     * Eighteen border slots: six styles, six colors, the two 3D settings and four 3D colors. They
     * follow the order read by applyBorderProperties and are saved under property class 3.
     */
    private boolean handleSaveBorderProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBorderProperties");

        try 
        {
            int iStyleObj = 3;
            
            String[] borderProps = new String[18]; 
            
            borderProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_STYLE);
            borderProps[1] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_STYLE);
            borderProps[2] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_STYLE);
            borderProps[3] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_STYLE);
            
            borderProps[4] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_STYLE);
            borderProps[5] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_STYLE);
            borderProps[6] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_COLOR);
            borderProps[7] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_COLOR);
            
            borderProps[8] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_COLOR);
            borderProps[9] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_COLOR);
            borderProps[10] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_COLOR);
            borderProps[11] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_COLOR);
            
            borderProps[12] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3DWEIGHT);
            borderProps[13] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3DSTYLE);
            
            borderProps[14] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_TOP_COLOR);
            borderProps[15] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_BOTTOM_COLOR);
            borderProps[16] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_LEFT_COLOR);
            borderProps[17] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BORDER_3D_RIGHT_COLOR);
           
            doSharedGridFormattingSteps(e, vw, iStyleObj, borderProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBorderProperties", String.valueOf(fRet));
        }
        return fRet;
    }        

    /**
     * Pattern slots in the order read by applyPatternProperties, saved under property class 6.
     */
    private boolean handleSavePatternProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSavePatternProperties");

        try 
        {
            int iStyleObj = 6;
            
            String[] patternProps = new String[8]; 
            
            patternProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_COLOR);
            patternProps[1] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_COLOR);
            patternProps[2] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_STYLE);
            patternProps[3] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_STYLE);
            patternProps[4] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_COLOR);
            patternProps[5] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_ANGLE);
            patternProps[6] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_XOFFSET);
            patternProps[7] =e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_PATTERN_GRADIENT_YOFFSET);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, patternProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSavePatternProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    /**
     * Banding slots in the order read by applyBandingProperties, saved under property class 2.
     */
    private boolean handleSaveBandingProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBandingProperties");

        try 
        {
            int iStyleObj = 2;
            
            String[] bandingProps = new String[6]; 
            
            bandingProps[0] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_ENABLED);
            bandingProps[1] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_ROWSCOLS);
            bandingProps[2] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP1);
            bandingProps[3] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP2);
            bandingProps[4] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP1);
            bandingProps[5] = e.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP2);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, bandingProps);           
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBandingProperties", String.valueOf(fRet));
        }
        return fRet;
    }
    /**
     * Updates graph size, major and minor type, autosize flags, series orientation and totals.
     * Numeric values are set only when they parse and are above zero; anything else is silently
     * ignored. Flags are set only when given, with "1" meaning true. Changes are always applied.
     */
    private boolean handleSaveGraphProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            String height = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT);
            if ((height != null) && (height.length() > 0)) {
                try {
                    int h = Integer.parseInt(height);
                    if (h > 0)
                        graphProperties.setHeight(h);
                }
                catch (NumberFormatException ex) {
                }
            }
            String width = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_WIDTH);
            if ((width != null) && (width.length() > 0)) {
                try {
                    int w = Integer.parseInt(width);
                    if (w > 0)
                        graphProperties.setWidth(w);
                }
                catch (NumberFormatException ex) {
                }
            }
            String majorType = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_MAJORTYPE);
            if ((majorType != null) && (majorType.length() > 0)) {
                try {
                    int type = Integer.parseInt(majorType);
                    if (type > 0)
                        graphProperties.setMajorType(type);
                }
                catch (NumberFormatException ex) {
                }
            }
            String minorType = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_MINORTYPE);
            if ((minorType != null) && (minorType.length() > 0)) {
                try {
                    int type = Integer.parseInt(minorType);
                    if (type > 0)
                        graphProperties.setMinorType(type);
                }
                catch (NumberFormatException ex) {
                }
            }
            String horizontal = event.getArgumentValue(VIEW_EVENT_ARGUMENT_AUTOSIZE_HORIZONTAL);
            if ((horizontal != null) && (horizontal.length() > 0))
                graphProperties.setAutosizeHorizontal("1".equals(horizontal));
            String seriesBy = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SERIES_BY_COLUMNS);
            if ((seriesBy != null) && (seriesBy.length() > 0))
            {
                // The swap argument defaults to true, and only "0" turns it off. It is passed
                // together with the series-by-columns flag.
                String rowWiseValue = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SWAP_ROWS_AND_COLUMNS);
                boolean bRowWise = true;
                if ((rowWiseValue != null) && ("0".equalsIgnoreCase(rowWiseValue)))
                    bRowWise = false;
                impl.setSeriesByColumns("1".equals(seriesBy), bRowWise);
            }
            String showTotal = event.getArgumentValue(VIEW_EVENT_ARGUMENT_ENABLE_TOTALS);
            if ((showTotal != null) && (showTotal.length() > 0))
                graphProperties.setTotalsEnabled("1".equals(showTotal));
            String vertical = event.getArgumentValue(VIEW_EVENT_ARGUMENT_AUTOSIZE_VERTICAL);
            if ((vertical != null) && (vertical.length() > 0))
                graphProperties.setAutosizeVertical("1".equals(vertical));
            setGraphProperty(impl, event);
            impl.applyChanges();

            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * Writes the value of raw argument 4203 to the graph object given by the object-ID argument,
     * for the given attribute and series. Returns without change when no object ID is given. A bad
     * object, series or attribute number is logged and thrown. Series defaults to -1 and attribute
     * to 0.
     */
    private void setGraphProperty(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty");

            String object = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_OBJECTID);
            if (StringUtils.isEmpty(object))
                return;
            int objectID;
            try {
                objectID = Integer.parseInt(object);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal objectID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            String series = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_SERIESID);
            int targetSeries = -1;
            try {
                if ((series != null) && (series.length() > 0))
                    targetSeries = Integer.parseInt(series);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal seriesID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            String attribute = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_ATTRIBUTEID);
            int attributeID = 0;
            try {
                if ((attribute != null) && (attribute.length() > 0))
                    attributeID = Integer.parseInt(attribute);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal attributeID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty", "EXCEPTION", we);
                throw we;
            }
            addGraphProperty(event, impl.getGraphProperties(), 4203, objectID, attributeID, targetSeries);
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "setGraphProperty");
        }
    }

    /**
     * Saves format settings for one graph object, whose ID is required. Object 9999 also requires
     * an attribute ID and writes argument 4203 to it. For objects where isShowApplicable is true,
     * a show property is looked up, and an unknown one (-1) is rejected. The remaining argument
     * IDs are copied to fixed property IDs, each only when non-empty.
     */
    private boolean handleSaveGraphFormatProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            String object = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_OBJECTID);
            int objectID;
            try {
                objectID = Integer.parseInt(object);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal objectID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                throw we;
            }
            String series = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_SERIESID);
            int targetSeries = -1;
            try {
                if ((series != null) && (series.length() > 0))
                    targetSeries = Integer.parseInt(series);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal seriesID", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                throw we;
            }
            if (objectID == 9999) {
                String attribute = event.getArgumentValue(VIEW_EVENT_ARGUMENT_GRAPHPROPS_ATTRIBUTEID);
                if (StringUtils.isEmpty(attribute)) {
                    WebException we = new WebException("No Attribute ID specified");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
                try {
                    addGraphProperty(event, graphProperties, 4203, objectID, Integer.parseInt(attribute), targetSeries);
                }
                catch (NumberFormatException ex) {
                    WebException we = new WebException("Illegal attributeID", ex);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
            }
            if (isShowApplicable(objectID)) {
                int showAttribute = getGraphShowAttributeID(objectID, targetSeries);
                if (showAttribute == -1) {
                    WebException we = new WebException("The objectID was invalid");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", "EXCEPTION", we);
                    throw we;
                }
                addGraphProperty(event, graphProperties, 4084, 9999, showAttribute, targetSeries);
            }
            addGraphProperty(event, graphProperties, 4091, objectID, 9999);
            addGraphProperty(event, graphProperties, 4086, objectID, 570, targetSeries);
            // Each color pair holds an explicit property and its automatic counterpart; see
            // addColorGraphProperty.
            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 574, 573, 4087);
            addGraphProperty(event, graphProperties, 4088, objectID, 576, targetSeries);
            addGraphProperty(event, graphProperties, 4089, objectID, 584, targetSeries);
            addGraphProperty(event, graphProperties, 4090, objectID, 603, targetSeries);

            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 588, 587, 4210);
            addColorGraphProperty(event, graphProperties, objectID, targetSeries, 564, 563, 4211);
            if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
            {
                impl.applyChanges();
            }
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphFormatProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * Empty colors are ignored. For property 564 with a series given, the color is stored on
     * object 9999 under property 556 instead. Otherwise either the automatic property is set to
     * "true" or the color value is stored as given.
     */
    private void addColorGraphProperty(WebEvent event, WebGraphProperties graphProperties, int objectID, int series, int propertyID, int autoPropertyID, int colorArgument) {
        String color = event.getArgumentValue(colorArgument);
        if ((color != null) && (color.length() > 0)) {
            if ((series > -1) && (propertyID == 564))
            {
                graphProperties.add(9999, 556, series, color);
                return;
            }
            // "-1" selects the automatic color
            if ("-1".equalsIgnoreCase(color)) {
                graphProperties.add(objectID, autoPropertyID, series, "true");
            } else {
                graphProperties.add(objectID, propertyID, series, color);
            }
        }
    }

    /**
     * Copies each listed axis argument, when non-empty, to a fixed property of object 9999 with no
     * series.
     */
    private boolean handleSaveGraphAxisProperties(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphAxisProperties");

            WebGraphProperties graphProperties = impl.getGraphProperties();
            addGraphProperty(event, graphProperties, 4092, 9999, 117);
            addGraphProperty(event, graphProperties, 4093, 9999, 127);
            addGraphProperty(event, graphProperties, 4094, 9999, 128);
            addGraphProperty(event, graphProperties, 4095, 9999, 129);
            addGraphProperty(event, graphProperties, 4096, 9999, 318);

            addGraphProperty(event, graphProperties, 4099, 9999, 325);
            addGraphProperty(event, graphProperties, 4097, 9999, 321);
            addGraphProperty(event, graphProperties, 4098, 9999, 323);
            addGraphProperty(event, graphProperties, 4100, 9999, 647);
            addGraphProperty(event, graphProperties, 4101, 9999, 645);
            addGraphProperty(event, graphProperties, 4102, 9999, 646);
            addGraphProperty(event, graphProperties, 4103, 9999, 665);
            addGraphProperty(event, graphProperties, 4104, 9999, 92);
            addGraphProperty(event, graphProperties, 4105, 9999, 93);
            addGraphProperty(event, graphProperties, 4106, 9999, 94);
            addGraphProperty(event, graphProperties, 4107, 9999, 659);

            if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveGraphAxisProperties", String.valueOf(success));
        }
        return success;
    }
    /**
     * A mode that ReportBeanImpl accepts as a report view mode becomes the view mode; an active
     * visualization mode is first reset to 0. Any other number is treated as a visualization view
     * mode. A missing mode throws, and a non-numeric one is logged and thrown.
     */
    private boolean handleChangeViewMode(ViewBeanImpl impl, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode");

            String mode = event.getArgumentValue(VIEW_EVENT_ARGUMENT_VIEW_MODE);
            if (mode == null || mode.length() == 0) {
                WebException we = new WebException("No view mode specified.");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", we);
                throw we;
            }
            try {
                int n = Integer.parseInt(mode);
                if (ReportBeanImpl.isReportBeanViewMode(n)) {
                    if (Visualization.isObjectInVisualizationMode(impl.getVisualizationViewMode())) {
                        impl.setVisualizationViewMode(0);
                    }
                    impl.setViewMode(n);
                }
                else {
                    impl.setVisualizationViewMode(n);
                }
                if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
                    impl.applyChanges();
                success = true;
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal view mode " + mode, ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", we);
                throw we;
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeViewMode", String.valueOf(success));
        }
        return success;
    }
    /**
     * Shows subtotals unless the argument parses to 0; missing or bad input counts as 1. Both the
     * bean's checkbox and the template flag are set. Several add-subtotal handlers end by calling
     * this and return its result.
     */
    private boolean handleShowSubtotals(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowSubtotals");

            int show = 1;
            try {
                show = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_SHOW_SUBTOTALS));
            }
            catch (NumberFormatException ignore) {
            }
            impl.setShowSubtotalsCheckbox(show != 0);
            impl.getTemplate().showSubtotals(show != 0);

            if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowSubtotals", String.valueOf(success));
        }
        return success;
    }
    /**
     * Only a value of exactly 1 turns outline mode on, stored as "Indented" = "-1" in property set
     * 5. Anything else, including a missing value, stores "0".
     */
    private boolean handleShowOutlineMode(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowOutlineMode");

            int show = 0;
            try {
                show = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_OUTLINE_MODE));
            }
            catch (NumberFormatException ignore) {
            }
            WebProperties properties = impl.getProperties();
            if (show == 1) {
                properties.add(5, "Indented", "-1");
            }
            else {
                properties.add(5, "Indented", "0");
            }

            if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
                impl.applyChanges();
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleShowOutlineMode", String.valueOf(success));
        }
        return success;
    }
    /**
     * With an axis argument, that axis's sorts are cleared, and an unparsable value falls back to
     * axis 1. Without it, rows, columns and pages are all cleared.
     */
    private boolean handleClearSorts(ViewBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleClearSorts");

            String axis = event.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
            WebTemplate template = impl.getTemplate();
            if ((axis != null) && (axis.length() > 0)) {
                int a = 1;
                try {
                    a = Integer.parseInt(axis);
                }
                catch (NumberFormatException ignore) {
                }
                template.getAxis(a).getSorts().clear();
            }
            else {
                template.getRows().getSorts().clear();
                template.getColumns().getSorts().clear();
                template.getPages().getSorts().clear();
            }
            if (getBooleanValue(event, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
                impl.applyChanges();

            successful = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleClearSorts", String.valueOf(successful));
        }
        return successful;
    }
    /**
     * Applies several hierarchical metric sorts read from raw request keys. The count must parse.
     * The subtotal-type argument gives the subtotal type, defaulting to -10. Changes are applied
     * only when a sort was set, and apply-now is not checked.
     */
    private boolean handleHierarchicalMetricSort(ViewBeanImpl impl, WebEvent event, RequestKeys requestKeys) throws WebBeanException, WebException, WebObjectsException {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort");

            int addToEnd = 0;
            String array = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SORTS_COUNT);
            int arraySize;
            try {
                arraySize = Integer.parseInt(array);
            }
            catch (NumberFormatException ex) {
                WebException we = new WebException("Illegal argument", ex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort", "EXCEPTION", we);
                throw we;
            }

            boolean sortApplied = false;

            String sortKey = "";
            String sortOrderKey = "";
            String metricID = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SUBTOTAL_TYPE);
            String axis = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_CLEAR);
            int sortType = -10;
            try {
                sortType = Integer.parseInt(metricID);
            }
            catch (NumberFormatException ignore) {
            }
            String arrayIndexString = "_";
            StringBuffer sortKeyArgumentName = new StringBuffer();
            StringBuffer sortOrderKeyArgumentName = new StringBuffer();
            // The first sort's keys use the plain argument names, and later ones add "_" and the
            // index. For example, the third sort reads "<sort key name>_2" and "<sort order
            // name>_2".
            for (int arrayIndex = 0; arrayIndex < arraySize; arrayIndex++) {
                sortKeyArgumentName.setLength(0);
                sortOrderKeyArgumentName.setLength(0);
                sortKeyArgumentName.append(event.getArgumentName(VIEW_EVENT_ARGUMENT_SORT_KEY));
                sortOrderKeyArgumentName.append(event.getArgumentName(VIEW_EVENT_ARGUMENT_SORT_ORDER));
                if (arrayIndex != 0) {
                    sortKeyArgumentName.append(arrayIndexString).append(String.valueOf(arrayIndex));
                    sortOrderKeyArgumentName.append(arrayIndexString).append(String.valueOf(arrayIndex));
                }
                if (applySortArguments(impl, event, requestKeys.getValue(sortKeyArgumentName.toString()), requestKeys.getValue(sortOrderKeyArgumentName.toString()), axis, true, sortType)) {
                    sortApplied = true;
                }
                // only the first sort uses the value passed with the event
                axis = "0";
            }
            if (sortApplied) {
                impl.applyChanges();
            }
            successful = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleHierarchicalMetricSort", String.valueOf(successful));
        }
        return successful;
    }

    /**
     * handleMultipleSorts applies several sorts from the event arguments and
     * applies the changes if any sort was changed.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleMultipleSorts(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebException, WebObjectsException {
        // Applies the indexed sort key and order values 0..count-1 in non-hierarchical mode with
        // subtotal type 0. Changes are applied once at the end when any sort changed, without
        // checking apply-now. A count that does not parse is logged and thrown.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleMultipleSorts");

            int theParamIdx = 0;
            String numberOfSorts = request.getArgumentValue(VIEW_EVENT_ARGUMENT_SORTS_COUNT);
            int numSorts = 0;
            try {
                numSorts = Integer.parseInt(numberOfSorts);
            }
            catch(NumberFormatException nfe) {
                WebException ex = new WebException("Illegal argument",nfe);
                Log.logger.logp(Level.SEVERE,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleMultipleSorts", "EXCEPTION", ex);
                throw ex;
            }

            boolean isChangeSort = false;
            boolean sortsChanged = false;
            String attrFormKey = "";
            String defaultForm = "";

            String keepOrAddSortStr = request.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_CLEAR);
            for(int i=0; i<numSorts; i++) {
                String templateUnitKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_KEY, i);
                String sortDirection = request.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_ORDER,i);
                boolean changed = applySortArguments(activeView, request, templateUnitKey, sortDirection, keepOrAddSortStr, isChangeSort, 0);
                if(changed) {
                    sortsChanged = true;
                }

                keepOrAddSortStr = "0"; // only the first sort uses the flag from the request
            }

            if (sortsChanged) {
                activeView.applyChanges();
            }
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleMultipleSorts",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleShowBanding sets whether or not banding should display based on the
     * given event parameters; May force a refresh of the grid.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleShowBanding(ViewBeanImpl activeView, WebEvent request) throws WebObjectsException, WebBeanException, WebException {
        // Old style and template readiness are checked before banding changes. A missing or bad
        // value counts as 0 and turns banding off, unlike the subtotals handler, where a missing
        // value means on.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleShowBanding");

            // See if we need to force and update if there is work set changes
            String oldStyleName = request.getArgumentValue(VIEW_EVENT_ARGUMENT_STYLE_NAME);
            activeView.checkNeedToApplyOldStyleAndTemplateReady(oldStyleName);

            int _showBanding = 0;
            try {
                _showBanding = Integer.parseInt(request.getArgumentValue(VIEW_EVENT_ARGUMENT_SHOW_BANDING));
            } catch (NumberFormatException e) { }
            activeView.getTemplate().showBanding(_showBanding != 0);

            if (getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true)) {
                activeView.applyChanges();
            }
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleShowBanding",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetPropertyValues sets the property values of a view on the particular
     * view object. This function parses out the event name and value for the event
     * and calls the appropriate command on the report to change the property value.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @param allArgs RequestKeys
     * @return boolean
     */
    private boolean handleSetPropertyValues(ViewBeanImpl activeView, WebEvent request, RequestKeys allArgs)
            throws WebObjectsException, WebException, WebBeanException {
        // Each request key that starts with the set-property argument name holds one property, and
        // only its first value is read. For example, "AnalyticalEngineProperties!ShowAllRows!1!"
        // sets that property to 1. An empty string throws. With apply-now off, the style is
        // applied before the loop. With apply-now on, it is applied after the loop in place of
        // applyChanges.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues");

            String styleName = request.getArgumentValue(VIEW_EVENT_ARGUMENT_STYLE_NAME);

            boolean applyChangesImmediately = getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);

            // When changes are not applied immediately, apply the style before setting the properties
            if (!applyChangesImmediately && !StringUtils.isEmpty(styleName)) {
                activeView.applyStyleByName(styleName);
            }


            String eventName = request.getArgumentName(VIEW_EVENT_ARGUMENT_SET_PROPERTY_VALUE);
            Enumeration e = allArgs.getKeyListByPrefix(eventName);
            while (e.hasMoreElements()) {
                String propertyString = allArgs.getValue((String)e.nextElement(), 0);

                String[] propertyParts = new String[4];
                if (StringUtils.isEmpty(propertyString))
                    throw new WebException("The property String passed in is null");

                InputArgumentHelper.parseInput(propertyString, "!", propertyParts); // propertyString should have the form [property set]![property name]![property value]![flag]

                // A "dft" flag resets the property to its default; otherwise the given value is set.
                if ("dft".equals(propertyParts[3])) {
                    activeView.getViewInstance().setDefaultForTemplateProperty(propertyParts[0], propertyParts[1]);
                } else {
                    activeView.getViewInstance().setTemplateProperty(propertyParts[0], propertyParts[1], propertyParts[2]);

                    // If the parent of a view is a report that needs to be notified of changes
                    // do it here.
                    if (activeView.getParent() instanceof ReportBeanImpl) {
                        // Only set values are reported to a parent report bean; default resets are
                        // not.
                        ReportBeanImpl aReport = (ReportBeanImpl) activeView.getParent();
                        aReport.onReportPropertyChanged(propertyParts[0], propertyParts[1], propertyParts[2]);

                    }

                }

            }


            if (applyChangesImmediately) {
                if (!StringUtils.isEmpty(styleName)) {
                    activeView.applyStyleByName(styleName);
                } else {
                    activeView.applyChanges();
                }

            }

            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleToggleHideNulls toggles a transaction viewer report's attribute display
     * between show all rows and show rows with no nulls.
     * This action assumes "ShowAllRows" is a template level property
     * @param activeView ViewBeanImpl
     * @return boolean
     */
    private boolean handleToggleHideNulls(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebException, WebBeanException {
        // Writes the value argument, as given, to the template property ShowAllRows and applies at
        // once, without checking apply-now.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues");

            String onOff = request.getArgumentValue(VIEW_EVENT_ARGUMENT_VALUE);
            activeView.getViewInstance().setTemplateProperty("AnalyticalEngineProperties", "ShowAllRows", onOff);
            activeView.applyChanges();
            executingReport = true;
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetPropertyValues",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetColumnScenario resizes a report's column to one of the
     * three MSTR supported determinations for auto scaling.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleSetColumnScenario(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        // Scenario values are parsed with rounding, so "2.6" counts as 3. Scenario 3 goes through
        // setDefaultWidths in mandatory mode, which needs both default-width arguments. A
        // clear-all-widths value of "1" drops existing widths first. Other scenarios are set
        // directly. Without grid widths the method logs a warning and returns false.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetColumnScenario");

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            if( gridWidths != null) {
                String new_setting = request.getArgumentValue(VIEW_EVENT_ARGUMENT_COLUMN_SCENARIO);
                int autoSize = 3;

                if( new_setting == null || new_setting.length() == 0 ) {
                    WebException ex = new WebException("Column Scenario not specified");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleSetColumnScenario", "EXCEPTION", ex);
                    throw ex;
                }

                autoSize = parseIntegerValue(new_setting, "Column Scenario");
                // Scenario 3 sets the default widths instead of a plain column scenario
                if (autoSize == 3) {
                    String isCycleMetricsMode = request.getArgumentValue(VIEW_EVENT_ARGUMENT_CLEAR_ALL_WIDTHS);
                    setDefaultWidths(activeView, request, true, "1".equals(isCycleMetricsMode));
                } else {
                    gridWidths.setColumnScenario(autoSize);
                }

                if (getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true)) {
                    activeView.applyChanges();
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleSetColumnScenario", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetColumnScenario",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleSetRowScenario resizes a report's row height to one of the
     * three MSTR supported determinations for auto scaling.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleSetRowScenario(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        // Scenario 3 requires a row height, rounded like the scenario; other scenarios are set
        // without one. Without grid widths a warning is logged and false returned.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetRowScenario");

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            if( gridWidths != null) {
                String new_setting = request.getArgumentValue(VIEW_EVENT_ARGUMENT_ROW_SCENARIO);
                int autoSize = 3;

                if( new_setting == null || new_setting.length() == 0 ) {
                    WebException ex = new WebException("Row Scenario not specified");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleSetRowScenario", "EXCEPTION", ex);
                    throw ex;
                }

                autoSize = parseIntegerValue(new_setting, "Row Scenario");
                // Scenario 3 needs an explicit row height
                if (autoSize == 3) {
                    int fixedValue = 0;
                    String Bvalue = request.getArgumentValue(VIEW_EVENT_ARGUMENT_ROW_HEIGHT);
                    if( Bvalue != null && (Bvalue.length() > 0)) {
                        fixedValue = parseIntegerValue(Bvalue,"Row Height");
                    } else {
                        WebException ex = new WebException("Missing Row Height");
                        Log.logger.logp(Level.SEVERE,
                                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                        "handleSetRowScenario", "EXCEPTION", ex);
                        throw ex;
                    }
                    gridWidths.setRowScenario(autoSize, fixedValue);
                } else {
                    gridWidths.setRowScenario(autoSize);
                }

                if (getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true)) {
                    activeView.applyChanges();
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleSetRowScenario", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleSetRowScenario",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleResizeColumnWidth sets the WebGridWidths of a particular column with the given
     * value. This is mostly for use with freeform and cross tab reports, which have
     * many columns which can be resized.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleResizeColumnWidth(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        // The size is checked before the identifier, so a request missing both reports the size.
        // "allcolumns" in any case resizes every column. Any other key first sets default widths
        // in non-mandatory mode, then that column's width.
        boolean executingReport = false;

        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidth");
            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();

            if( gridWidths != null) {
                String template_unit_key = request.getArgumentValue(VIEW_EVENT_ARGUMENT_COLUMN_IDENTIFIER);
                String colWidthStr = request.getArgumentValue(VIEW_EVENT_ARGUMENT_NEW_COLUMN_SIZE);
                int newWidth = 0;

                if( colWidthStr != null && (colWidthStr.length() > 0) ) {
                    newWidth = parseIntegerValue(colWidthStr, "New Column Size");
                } else {
                    WebException ex = new WebException("New Column Size Missing");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleResizeColumnWidth", "EXCEPTION", ex);
                    throw ex;
                }

                if ( (template_unit_key == null) || (template_unit_key.length() == 0) ) {
                    WebException ex = new WebException("Column Identifier Missing");
                    Log.logger.logp(Level.SEVERE,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleResizeColumnWidth", "EXCEPTION", ex);
                    throw ex;
                } else {
                    if ( "allcolumns".equalsIgnoreCase(template_unit_key) ) {
                        resizeAllColumns(gridWidths, newWidth);
                    } else {
                        // Set the default widths before resizing a single column
                        setDefaultWidths(activeView, request, false, false);
                        gridWidths.setWidth(newWidth, template_unit_key);
                    }

                    if (getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true)) {
                        activeView.applyChanges();
                    }
                    executingReport = true;
                }
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleResizeColumnWidth", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidth",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleResizeColumnWidths sets the WebGridWidths of multiple columns at the same
     * time. This is mostly for use with freeform and cross tab reports, which have
     * many columns which can be resized.
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleResizeColumnWidths(ViewBeanImpl activeView, WebEvent request)
    throws WebObjectsException, WebBeanException, WebException {
        // An empty or missing request string gives no requests, so nothing is resized or applied,
        // yet true is returned.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidths");

            String sizeRequests = request.getArgumentValue(VIEW_EVENT_ARGUMENT_RESIZE_REQUESTS);
            ArrayList requests = splitResizeRequests(sizeRequests);

            WebGridWidths gridWidths = activeView.getViewInstance().getGridWidths();
            if( gridWidths != null) {
                int sz = requests.size();
                // Only the first request decides the mode. "allcolumns" resizes every column;
                // otherwise default widths are set and the first request's own size is then
                // applied to its column. Requests from index 1 on are set one by one.
                if( sz > 0 ) {
                    ResizeRequest rq = (ResizeRequest)requests.get(0);
                    if( rq != null ) {
                        String key = rq.getKey();
                        int newSize = rq.getNewSize();
                        if ("allcolumns".equalsIgnoreCase(key)) {
                            resizeAllColumns(gridWidths, newSize);
                        } else {
                            // Set the default widths before resizing single columns
                            setDefaultWidths(activeView, request, false, false);
                            gridWidths.setWidth(newSize, key);
                        }
                    }

                    for(int i=1; i<sz; i++) {
                        rq = (ResizeRequest)requests.get(i);
                        if( rq != null ) {
                            String key = rq.getKey();
                            gridWidths.setWidth(rq.getNewSize(), key);
                        }
                    }

                    if (getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true)) {
                        activeView.applyChanges();
                    }
                }
                executingReport = true;
            } else {
                Log.logger.logp(Level.WARNING,
                                "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                "handleResizeColumnWidths", "Null Grid Widths Object");
            }
        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleResizeColumnWidths",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * handleAddFormEvent allows you to add a form to the template. It will first
     * associate any new dataset, then it will add this object to the work set of
     * the template. If a form key has been provided, it will also call the various
     * functions to add the form to the work set setting's template attribute.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleAddFormEvent(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebException, WebObjectsException {
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleAddFormEvent");

            String attrObjKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID);
            String attrFormObjKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_FORM_ID);
            String attrIndex = request.getArgumentValue(VIEW_EVENT_ARGUMENT_FORM_POSITION);
            String axisStr = request.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
            String posStr = request.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
            String dsObjKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_DATA_SET_ID);
            boolean applyChangesImmediately = getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);

            // object type 12 is an attribute, 21 an attribute form
            WebAttribute attrToPut = (WebAttribute)getObject(activeView, attrObjKey, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
            // The display name is set on the fetched attribute before it is added; a missing name
            // argument passes null.
            attrToPut.setDisplayName(request.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_NAME));

            boolean isNewAttribute = false;

            // Verify the viewbean's working set is in sync with the template
            activeView.validateWorkingSetReady();
            activeView.associateDataSet(dsObjKey);

            // We should check to see if the attribute is already in the work set of the template
            WebTemplate template = activeView.getTemplate();

            // With both axis and position, the attribute is added there whether or not the
            // template already holds it, and bad numbers throw. Without them, it is appended at
            // the end of rows only when absent, so with two rows it goes to position 3.
            if ((axisStr != null) && (posStr != null)) {
                int axis=1,pos=1;
                try {
                    axis = Integer.parseInt(axisStr);
                    pos = Integer.parseInt(posStr);
                }
                catch(NumberFormatException e) {
                    Log.logger.logp(Level.WARNING,
                                    "com.ralrerix.web.beans.ViewEventHandlerImpl",
                                    "handleAddFormEvent", "EXCEPTION", e);
                    throw new WebException("Illegal values for Attribute Axis and Position");
                }

                if (!template.contains(attrToPut)) {
                    isNewAttribute = true;
                }
                activeView.getTemplate().add(attrToPut, axis, pos);
            }
            else {
                // If the attribute is not in the work set of the template, then add it
                if (!template.contains(attrToPut) ) {
                    int rowCount = activeView.getTemplate().getRows().size();
                    activeView.getTemplate().add(attrToPut, 1, rowCount + 1);
                    isNewAttribute = true;
                }
            }

            WebAttributeForms attrForms = null;

            // The attribute should be in the work set of the document, however we need to now make
            // sure that the form we want to display is in the work set of the instance.
            WebTemplateUnit attrTemplUnit = activeView.getTemplate().getTemplateUnit(attrToPut);
            if (attrTemplUnit != null)
                attrForms = ((WebTemplateAttribute)attrTemplUnit.getTarget()).getForms();

            // If we got forms then add the form if it is not already in the list
            if (attrForms != null) {
                // If the attribute is not in the work set of the template, then we must manipulate the attribute forms
                // directly to make the correct form first
                if (isNewAttribute) {
                    // A newly added attribute keeps only the requested form.
                    addSingleForm(attrForms, (WebAttributeForm)getObject(activeView, attrFormObjKey, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
                } else {
                    // The attribute is already in the work set so just make sure the form is in the work set for this instance
                    int index = -1;
                    // For an existing attribute, a positive 1-based form position inserts the form
                    // at index position minus one. A missing, bad or non-positive position appends
                    // the form only when it is not already listed.
                    try {
                        if(attrIndex != null)
                            index = Integer.parseInt(attrIndex);
                    } catch (NumberFormatException e) {}
                    WebAttributeForm attrForm = (WebAttributeForm)getObject(activeView, attrFormObjKey, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
                    if (index <= 0) {
                        if (attrForms.indexOf(attrForm) < 0) {
                            attrForms.add(attrForm);
                        }
                    } else {
                        attrForms.add(attrForm, index - 1);
                    }
                }
            }

            if (applyChangesImmediately) {
                activeView.applyChanges();
            }
            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleAddFormEvent",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * Iterates backwards so that removing an entry does not shift entries still to be visited.
     * Forms [A, B, C] with B give [B]; with D they give [D].
     */
    private void addSingleForm(WebAttributeForms forms, WebAttributeForm form) {
        boolean found = false;

        // Remove every form but the given one; add the given one if it was not in the list.
        for (int i = forms.size() - 1 ; i >= 0 ; i--) {
            if (forms.get(i).equals(form)) {
                found = true;
            } else {
                forms.remove(i);
            }
        }

        if (!found) {
            forms.add(form);
        }

    }


    /**
     * handleRemoveFormEvent allows you to remove a form from the template. Even though it may
     * appear to remove the attribute as well, the form just becomes a work set object for the
     * template's template attribute. If the only form being removed has attribute (or all the
     * other objects) associated to it, then it will also become a work set object. Look at other
     * functions on VieWBeanImpl to understand work sets.
     *
     * @param activeView ViewBeanImpl
     * @param request WebEvent
     * @return boolean
     */
    private boolean handleRemoveFormEvent(ViewBeanImpl activeView, WebEvent request)
    throws WebBeanException, WebObjectsException {
        // When the attribute is not on the template nothing changes, but changes are still applied
        // and true is returned.
        boolean executingReport = false;
        try {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl","handleRemoveFormEvent");

            String attrObjKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID);
            String attrFormObjKey = request.getArgumentValue(VIEW_EVENT_ARGUMENT_FORM_ID);
            boolean applyChangesImmediately = getBooleanValue(request, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);

            WebAttributeForms attrForms = null;

            // We should check to see if the attribute is already in the work set of the template
            WebTemplate template = activeView.getTemplate();
            WebTemplateUnit attrTemplUnit = template.getTemplateUnit(getObject(activeView, attrObjKey, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
            if (attrTemplUnit != null) {
                WebTemplateAttribute temlAttr = (WebTemplateAttribute)attrTemplUnit.getTarget();
                attrForms = temlAttr.getForms();

                if (attrForms != null && attrForms.size() > 1) {
                    // There are still more forms to show, just remove this form
                    WebAttributeForm attrForm = (WebAttributeForm)getObject(activeView, attrFormObjKey, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
                    attrForms.remove(attrForm);
                } else {
                    // The passed in form is the last form, so the attribute is removed from the template
                    activeView.getTemplate().remove(temlAttr.getAttributeInfo());
                }
            }

            if (applyChangesImmediately) {
                activeView.applyChanges();
            }
            executingReport = true;

        } finally {
            if( Log.logger.isLoggable(Level.FINE) )
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl","handleRemoveFormEvent",String.valueOf(executingReport));
        }

        return executingReport;
    }

    /**
     * Adds one sort to an axis from a key of up to six "!"-separated fields, with backslash as the
     * escape character. Extra fields are ignored and missing ones read as null; for example
     * "<type>!<id>" sorts on axis 1. s gives direction: "1" or absent is ascending, anything else
     * descending. s1 equal to "1" clears the axis's sorts first, flag selects hierarchical metric
     * sorts, and i is the wanted subtotal type.
     */
    private boolean applySortArguments(ViewBeanImpl bean, WebEvent webEvent, String str, String s, String s1, boolean flag, int i) throws WebBeanException, WebException, WebObjectsException {
        String[] as = {
            "TYPE", "ID", "FORM_ID", "FORM_TYPE", "ELEM_LIST", "AXIS"
        };
        StringTokenizerWithEscape tokenizerwithescape = new StringTokenizerWithEscape(str, "!".charAt(0), '\\');
        List vector = new ArrayList();
        while(tokenizerwithescape.hasMoreTokens())  {
            vector.add(tokenizerwithescape.nextToken(true));
        }
        Map hashtable = mapInput(as, vector);
        // The optional subtotal position applies to a new metric or form sort. A missing or bad
        // value leaves -1, and then the sort's own setting is not touched.
        String s2 = webEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_SUBTOTAL_POSITION);
        int j = -1;
        if(s2 != null && s2.length() != 0)  {
            try {
                j = Integer.parseInt(s2);
            }
            catch(NumberFormatException numberformatexception) { }
        }
        boolean flag1 = !"0".equals(webEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_RESPECT_PARENT));
        if(hashtable == null)  {
            return false;
        }
        String tmpStr = (String)hashtable.get("TYPE");
        String objectIdStr     = (String)hashtable.get("ID");
        String formIdStr   = (String)hashtable.get("FORM_ID");
        String axisIdStr       = (String)hashtable.get("AXIS");
        String s7 = (String)hashtable.get("ELEM_LIST");
        String tmpTypeStr = (String)hashtable.get("FORM_TYPE");
        boolean flag2 = String.valueOf(1).equals(s1);
        int tmpType = -1;
        int axisId = 1;
        // The type field must be an integer. The axis field falls back to 1 when missing or bad.
        try {
            tmpType = Integer.parseInt(tmpStr);
        }
        catch(NumberFormatException numberformatexception1) {
            WebException webexception1 = new WebException("Illegal object type " + tmpStr, numberformatexception1);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception1);
            throw webexception1;
        }
        try {
            if(axisIdStr != null)
                axisId = Integer.parseInt(axisIdStr);
        }
        catch(NumberFormatException numberformatexception2) { }
        boolean flag3 = true;
        if(s != null && !String.valueOf(1).equals(s))
            flag3 = false;
        WebTemplate webtemplate = bean.getTemplate();
        Object obj = null;
        // An axis without a sorts collection returns false with nothing changed.
        WebSorts websorts = webtemplate.getAxis(axisId).getSorts();
        if(websorts == null)
            return false;
        if(flag2)
            websorts.clear();
        // The object is fetched for every type, including those the switch ignores.
        WebObjectInfo webobjectinfo = getObject(bean, objectIdStr, tmpType);
        switch(tmpType)  {
        default:
            break;

        // In hierarchical mode, a metric with template subtotals gets a hierarchical sort on the
        // matching active subtotal. With metric subtotals instead, the subtotal of type i is used,
        // or the first one when getByType rejects i. Otherwise a plain metric sort is added.
        // Outside hierarchical mode, a plain metric sort on the fetched metric is added.
        case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
            WebMetricSort websort = null;
            if(flag)  {
                WebTemplateMetrics webtemplatemetrics = webtemplate.getTemplateMetrics();
                WebTemplateMetric webtemplatemetric = webtemplatemetrics.getItemByKey(webtemplatemetrics.keyOf(webobjectinfo));
                WebTemplateMetricSubtotals webtemplatemetricsubtotals = webtemplatemetric.getSubtotals();
                Enumeration templateSubtotals = webtemplatemetric.getTemplateSubtotals();
                if(templateSubtotals != null)  {
                    WebTemplateSubtotal webtemplatesubtotal = getTemplateSubtotal(webtemplate, i, templateSubtotals);
                    websort = (WebMetricHierarchicalSort)websorts.add(5);
                    ((WebMetricHierarchicalSort)websort).setSubtotal(webtemplatesubtotal);
                    websort.setMetric(webtemplatemetric.getMetric());
                } else
                if(webtemplatemetricsubtotals.size() > 0)  {
                    websort = (WebMetricHierarchicalSort)websorts.add(5);
                    WebTemplateMetricSubtotal webtemplatemetricsubtotal;
                    try  {
                        webtemplatemetricsubtotal = webtemplatemetricsubtotals.getByType(i);
                    }
                    catch(IllegalArgumentException illegalargumentexception)  {
                        webtemplatemetricsubtotal = webtemplatemetricsubtotals.get(0);
                    }
                    websort.setMetric(webtemplatemetric.getMetric());
                    ((WebMetricHierarchicalSort)websort).setSubtotal(webtemplatemetricsubtotal);
                } else  {
                    websort = (WebMetricSort)websorts.add(4);
                    websort.setMetric(webtemplatemetric.getMetric());
                }
            } else  {
                websort = (WebMetricSort)websorts.add(4);
                websort.setMetric((WebMetric)webobjectinfo);
            }
            // The element list is split on ";" with backslash escapes, and each token is added to
            // the sort's elements.
            StringTokenizerWithEscape stringtokenizerwithescape = new StringTokenizerWithEscape(s7, ";".charAt(0), '\\');
            while(stringtokenizerwithescape.hasMoreTokens())
                websort.getElements().add(stringtokenizerwithescape.nextToken());
            if(j != -1)
                websort.setSubtotalsPosition(j);
            websort.setAscending(flag3);
            break;

        // With a form ID, the sort is a form sort whose form-type field must parse. Without one, a
        // default sort on the attribute is added. Consolidations below follow the same pattern
        // with their own sort kinds.
        case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
            if(StringUtils.isNotEmpty(formIdStr))  {
                WebFormSort websort1 = (WebFormSort)websorts.add(2);
                try  {
                    websort1.setForm((WebAttributeForm)getObject(bean, formIdStr, Integer.parseInt(tmpTypeStr)));
                }
                catch(NumberFormatException numberformatexception3)  {
                    WebException webexception2 = new WebException("Illegal form type " + tmpTypeStr, numberformatexception3);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception2);
                    throw webexception2;
                }
                if(j != -1)
                    websort1.setSubtotalsPosition(j);
                websort1.setAscending(flag3);
                websort1.setTarget(webobjectinfo);
            } else  {
                WebDefaultSort websort2 = (WebDefaultSort)websorts.add(3);
                websort2.setTarget(webobjectinfo);
            }
            break;

        case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
            if(StringUtils.isNotEmpty(formIdStr))  {
                WebFormSort websort3 = (WebFormSort)websorts.add(24);
                try  {
                    websort3.setForm((WebAttributeForm)getObject(bean, formIdStr, Integer.parseInt(tmpTypeStr)));
                }
                catch(NumberFormatException numberformatexception4)  {
                    WebException webexception3 = new WebException((new StringBuilder()).append("Illegal form type ").append(tmpTypeStr).toString(), numberformatexception4);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception3);
                    throw webexception3;
                }
                if(j != -1)
                    websort3.setSubtotalsPosition(j);
                websort3.setAscending(flag3);
                websort3.setTarget(webobjectinfo);
            } else  {
                WebDefaultSort websort4 = (WebDefaultSort)websorts.add(10);
                websort4.setTarget(webobjectinfo);
            }
            break;
        }
        // Respect-parent is true unless the argument is exactly "0". It is set even for types that
        // add no sort, and the method still returns true.
        websorts.setRespectParent(!"0".equals(webEvent.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_RESPECT_PARENT)));
        return true;
    }

    /**
     * Returns the first active subtotal of type i, and failing that the first active template
     * subtotal. When no match is found and the active-subtotals enumeration is null, the last
     * subtotal visited, or null, is returned.
     */
    private WebTemplateSubtotal getTemplateSubtotal(WebTemplate webtemplate, int i, Enumeration enumeration) throws WebBeanException, WebObjectsException, WebException {
        WebTemplateSubtotal webtemplatesubtotal = null;
        boolean flag = false;
        while(enumeration.hasMoreElements())  {
            webtemplatesubtotal = (WebTemplateSubtotal)enumeration.nextElement();
            if(webtemplatesubtotal.isActive() && webtemplatesubtotal.getType() == i)  {
                flag = true;
                break;
            }
        }

        // no active subtotal of the requested type: fall back to the first active template subtotal
        if(!flag && webtemplate.getSubtotals().getActiveSubtotals() != null)
            webtemplatesubtotal = (WebTemplateSubtotal)webtemplate.getSubtotals().getActiveSubtotals().nextElement();
        return webtemplatesubtotal;
    }

    /**
     * Maps a unit kind to its format container: 1 the template unit at axis j and position k, 2
     * metric k, 3 rows, 4 columns, 5 pages, 6 the metrics unit. Other kinds, or a null container,
     * throw "Invalid format unit type.".
     */
    private WebFormatContainer getFormatContainer(int i, int j, int k, WebTemplate websheetenum) throws WebException {
        WebFormatContainer format_container = null;
        switch(i)  {
        case 1: // '\001'
            format_container = websheetenum.getTemplateUnit(j, k).getFormatContainer();
            break;

        case 2: // '\002'
            format_container = websheetenum.getTemplateMetrics().get(k).getFormatContainer();
            break;

        case 4: // '\004'
            format_container = websheetenum.getColumns().getFormatContainer();
            break;

        case 5: // '\005'
            format_container = websheetenum.getPages().getFormatContainer();
            break;

        case 3: // '\003'
            format_container = websheetenum.getRows().getFormatContainer();
            break;

        case 6: // '\006'
            format_container = websheetenum.getTemplateMetrics().getTemplateUnit().getFormatContainer();
            break;
        }
        if(format_container == null)  {
            WebException webexception = new WebException("Invalid format unit type.");
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "getFormatContainer", "EXCEPTION", webexception);
            throw webexception;
        }
        return format_container;
    }

    /**
     * Whole-template formatting uses scope 6 and no unit kind. applyGridProperties therefore
     * writes the property class to format target 6 of the template's own container.
     */
    private void saveGridProperties(int targetType, String[] values, WebTemplate websheetenum) throws WebException, WebObjectsException, UnsupportedOperationException {
        WebFormatContainer formatcontainer = websheetenum.getFormatContainer();
        applyGridProperties(targetType, 6, -1, values, formatcontainer);
    }

    /**
     * Writes one property class to the containers chosen by pageBy. Kind 7 covers rows, columns
     * and pages, plus the metrics unit at scope 2 when scope is 5 or 1. Kind 6 writes only the
     * metrics unit, and only for scope 5 or 1. Other kinds write their single container.
     */
    private void saveProperties(int target, int pageBy, int pageByObjId, int pageNo, int scope, String[] values, WebTemplate websheetenum) throws WebException, UnsupportedOperationException {
        Object obj = null;
        WebFormatContainer format_container;
        if(pageBy == 7)  {
            format_container = getFormatContainer(3, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            format_container = getFormatContainer(4, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            format_container = getFormatContainer(5, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            if(scope == 5 || scope == 1)  {
                format_container = getFormatContainer(6, pageByObjId, pageNo, websheetenum);
                applyGridProperties(target, 2, 6, values, format_container);
            }
        } else
        if(pageBy == 6)  {
            if(scope == 5 || scope == 1)  {
                format_container = getFormatContainer(pageBy, pageByObjId, pageNo, websheetenum);
                applyGridProperties(target, 2, pageBy, values, format_container);
            }
        } else  {
            format_container = getFormatContainer(pageBy, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
        }
        // For kinds 7 and 6 with scope 5 or 2, every metric's own container also gets scope 2.
        // Example: kind 7 with scope 5 writes rows, columns and pages at targets 2, 1, 4 and 3,
        // the metrics unit at target 2, then each metric at target 2.
        if((scope == 5 || scope == 2) && (pageBy == 7 || pageBy == 6))  {
            WebTemplateMetrics webtemplatemetrics = websheetenum.getTemplateMetrics();
            if(webtemplatemetrics != null)
                for(int k = 0; k < webtemplatemetrics.size(); k++)  {
                    WebFormatContainer formatcontainer = webtemplatemetrics.get(k).getFormatContainer();
                    applyGridProperties(target, 2, 2, values, formatcontainer);
                }

        }
    }

    /**
     * Slot order must match handleSaveAlignmentProperties. Paddings are written as strings and
     * skipped when empty.
     */
    private void applyAlignmentProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, "FormattingAlignment", "Horizontal", values[0], container);
        applyIntegerProperty(target, "FormattingAlignment", "Vertical", values[1], container);
        applyBooleanProperty(target, "FormattingAlignment", "TextWrap", values[2], container);
        applyIntegerProperty(target, "FormattingAlignment", "TextDirection", values[3], container);
        applyStringProperty(target, "FormattingPadding", "LeftPadding", values[4], container, false);
        applyStringProperty(target, "FormattingPadding", "TopPadding", values[5], container, false);
        applyStringProperty(target, "FormattingPadding", "RightPadding", values[6], container, false);
        applyStringProperty(target, "FormattingPadding", "BottomPadding", values[7], container, false);
    }

    private void applyBandingProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyBooleanProperty(target, "FormattingBanding", "Enabled", values[0], container);
        applyIntegerProperty(target, "FormattingBanding", "RowsColumns", values[1], container);
        applyIntegerProperty(target, "FormattingBanding", "Group1", values[2], container);
        applyIntegerProperty(target, "FormattingBanding", "Group2", values[3], container);
        applyColorProperty(target, "FormattingBanding", "ColorGroup1", values[4], container);
        applyColorProperty(target, "FormattingBanding", "ColorGroup2", values[5], container);
    }

    /**
     * target is the property class, and scope the format target it is written to. Scope 5 fans out
     * to targets 2 and 1, plus 4 and 3 unless pageBy is 2, the per-metric case. Any other scope is
     * written alone. Unknown property classes do nothing.
     */
    private void applyGridProperties(int target, int scope, int pageBy, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        switch(target)  {
        case 1:
            if(scope == 5)  {
                applyAlignmentProperties(2, values, container);
                applyAlignmentProperties(1, values, container);
                if(pageBy != 2)  {
                    applyAlignmentProperties(4, values, container);
                    applyAlignmentProperties(3, values, container);
                }
            } else  {
                applyAlignmentProperties(scope, values, container);
            }
            break;

        case 2:
            if(scope == 5)  {
                applyBandingProperties(2, values, container);
                applyBandingProperties(1, values, container);
                if(pageBy != 2)  {
                    applyBandingProperties(4, values, container);
                    applyBandingProperties(3, values, container);
                }
            } else  {
                applyBandingProperties(scope, values, container);
            }
            break;

        case 3:
            if(scope == 5)  {
                applyBorderProperties(2, values, container);
                applyBorderProperties(1, values, container);
                if(pageBy != 2)  {
                    applyBorderProperties(4, values, container);
                    applyBorderProperties(3, values, container);
                }
            } else  {
                applyBorderProperties(scope, values, container);
            }
            break;

        case 4:
            if(scope == 5)  {
                applyFontProperties(2, values, container);
                applyFontProperties(1, values, container);
                if(pageBy != 2)  {
                    applyFontProperties(4, values, container);
                    applyFontProperties(3, values, container);
                }
            } else  {
                applyFontProperties(scope, values, container);
            }
            break;

        case 6:
            if(scope == 5)  {
                applyPatternProperties(2, values, container);
                applyPatternProperties(1, values, container);
                if(pageBy != 2)  {
                    applyPatternProperties(4, values, container);
                    applyPatternProperties(3, values, container);
                }
            } else  {
                applyPatternProperties(scope, values, container);
            }
            break;

        case 5:
            if(scope == 5)  {
                applyNumberProperties(2, values, container);
                applyNumberProperties(1, values, container);
                if(pageBy != 2)  {
                    applyNumberProperties(4, values, container);
                    applyNumberProperties(3, values, container);
                }
            } else  {
                applyNumberProperties(scope, values, container);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Slot order must match handleSaveFontProperties. Name and script are strings, the flags
     * booleans, size an integer and color a color.
     */
    private void applyFontProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyStringProperty(target, "FormattingFont", "Name", values[0], container, false);
        applyBooleanProperty(target, "FormattingFont", "Bold", values[1], container);
        applyBooleanProperty(target, "FormattingFont", "Italic", values[2], container);
        applyIntegerProperty(target, "FormattingFont", "Size", values[3], container);
        applyBooleanProperty(target, "FormattingFont", "Strikeout", values[4], container);
        applyBooleanProperty(target, "FormattingFont", "Underline", values[5], container);
        applyColorProperty(target, "FormattingFont", "Color", values[6], container);
        applyStringProperty(target, "FormattingFont", "Script", values[7], container, false);
    }

    /**
     * Slot order must match handleSaveBorderProperties.
     */
    private void applyBorderProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, "FormattingBorder", "HInsideStyle", values[0], container);
        applyIntegerProperty(target, "FormattingBorder", "VInsideStyle", values[1], container);
        applyIntegerProperty(target, "FormattingBorder", "TopStyle", values[2], container);
        applyIntegerProperty(target, "FormattingBorder", "LeftStyle", values[3], container);
        applyIntegerProperty(target, "FormattingBorder", "BottomStyle", values[4], container);
        applyIntegerProperty(target, "FormattingBorder", "RightStyle", values[5], container);
        applyColorProperty(target, "FormattingBorder", "HInsideColor", values[6], container);
        applyColorProperty(target, "FormattingBorder", "VInsideColor", values[7], container);
        applyColorProperty(target, "FormattingBorder", "TopColor", values[8], container);
        applyColorProperty(target, "FormattingBorder", "LeftColor", values[9], container);
        applyColorProperty(target, "FormattingBorder", "BottomColor", values[10], container);
        applyColorProperty(target, "FormattingBorder", "RightColor", values[11], container);
        applyIntegerProperty(target, "FormattingBorder", "Border3DWeight", values[12], container);
        applyIntegerProperty(target, "FormattingBorder", "Border3DStyle", values[13], container);
        applyColorProperty(target, "FormattingBorder", "Border3DTopColor", values[14], container);
        applyColorProperty(target, "FormattingBorder", "Border3DBottomColor", values[15], container);
        applyColorProperty(target, "FormattingBorder", "Border3DLeftColor", values[16], container);
        applyColorProperty(target, "FormattingBorder", "Border3DRightColor", values[17], container);
    }

    /**
     * The style check runs before any write. Scope comes from the grid-level argument and must
     * parse; scope 6 formats the whole template. Otherwise the grid-unit argument gives the unit
     * kind. The origin axis is read only for kind 1, and the origin position only for kinds 1 and
     * 2. Changes are applied unless apply-now says no.
     */
    private void doSharedGridFormattingSteps(WebEvent webevent, ViewBeanImpl bean, int target, String[] args) throws WebObjectsException, WebBeanException, WebException {
        int i = -1;
        int pageNo = -1;
        int pageBy = 1;
        int scope = 1;
        String updateTemplate = webevent.getArgumentValue(VIEW_EVENT_ARGUMENT_STYLE_NAME);
        bean.checkNeedToApplyOldStyleAndTemplateReady(updateTemplate);
        try  {
            scope = Integer.parseInt(webevent.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_LEVEL));
            if(scope == 6)  {
                saveGridProperties(target, args, bean.getTemplate());
            } else  {
                pageBy = Integer.parseInt(webevent.getArgumentValue(VIEW_EVENT_ARGUMENT_GRIDPROPS_UNIT));
                if(pageBy == 1)
                    i = Integer.parseInt(webevent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
                if(pageBy == 1 || pageBy == 2)
                    pageNo = Integer.parseInt(webevent.getArgumentValue(VIEW_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
                saveProperties(target, pageBy, i, pageNo, scope, args, bean.getTemplate());
            }
        }
        catch(NumberFormatException numberformatexception)  {
            WebException webexception = new WebException("Illegal argument", numberformatexception);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "doSharedGridFormattingSteps", "EXCEPTION", webexception);
            throw webexception;
        }
        boolean flag = getBooleanValue(webevent, VIEW_EVENT_ARGUMENT_APPLY_NOW, true);
        if(flag)
            bean.applyChanges();
    }

    /**
     * Every pattern value goes through the color writer. An empty fill style is written as "0", so
     * fill style is always set, while the other values are skipped when empty.
     */
    private void applyPatternProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyColorProperty(target, "FormattingPatterns", "FillColor", values[0], container);
        applyColorProperty(target, "FormattingPatterns", "PatternColor", values[1], container);
        applyColorProperty(target, "FormattingPatterns", "PatternStyle", values[2], container);
        if(StringUtils.isNotEmpty(values[3]))
            applyColorProperty(target, "FormattingPatterns", "FillStyle", values[3], container);
        else
            applyColorProperty(target, "FormattingPatterns", "FillStyle", "0", container);
        applyColorProperty(target, "FormattingPatterns", "GradientColor", values[4], container);
        applyColorProperty(target, "FormattingPatterns", "GradientAngle", values[5], container);
        applyColorProperty(target, "FormattingPatterns", "GradientXOffset", values[6], container);
        applyColorProperty(target, "FormattingPatterns", "GradientYOffset", values[7], container);
    }

    /**
     * For a non-empty value, setDefaultForProperty(..., true) runs first. The value is then
     * written unless it is not an integer or is "-2" without blankLeaveDefaultOn. "abc" and "-2"
     * therefore both end after the default call. When written, the value is the original string.
     */
    private void applyIntegerProperty(int target, String className, String propName, String value, WebFormatContainer container, boolean blankLeaveDefaultOn) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)
            try  {
                container.setDefaultForProperty(target, className, propName, true);
                int i = Integer.parseInt(value);
                // -2 keeps the default unless told otherwise
                if(!blankLeaveDefaultOn && i == -2)
                    return;
                container.setFormatProperty(target, className, propName, value);
            }
            catch(NumberFormatException numberformatexception)  {
                return;
            }
    }

    private void applyIntegerProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, className, propName, value, container, false);
    }

    /**
     * Colors are not validated. A non-empty value gets the default call, then is written unless it
     * is "-2".
     */
    private void applyColorProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)  {
            container.setDefaultForProperty(target, className, propName, true);
            if(value.equals(Integer.toString(-2)))
                return;
            container.setFormatProperty(target, className, propName, value);
        }
    }

    /**
     * Null or empty values leave the property untouched, and "-2" stops after the default call.
     */
    private void applyBooleanProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)  {
            container.setDefaultForProperty(target, className, propName, true);
            if(value.equals(Integer.toString(-2)))
                return;
            // any non-zero value is stored as true (-1)
            if(!value.equals("0"))
                value = "-1";
            container.setFormatProperty(target, className, propName, value);
        }
    }

    /**
     * blankLeaveDefaultOn lets an empty string through, so an empty currency symbol is written
     * instead of skipped. Null is always skipped.
     */
    private void applyStringProperty(int target, String className, String propName, String value, WebFormatContainer container, boolean blankLeaveDefaultOn) throws UnsupportedOperationException {
        if(value != null)
            if(blankLeaveDefaultOn || value.length() > 0)  {
                container.setDefaultForProperty(target, className, propName, true);
                if(value.equals(Integer.toString(-2)))
                    return;
                container.setFormatProperty(target, className, propName, value);
            }
    }

	/*
	 * Class to hold the Metric key and new size of a metric width Used as
	 * underlying class to generate the arraylist of Resize Requests from user.
	 * This relies heavily on the fact that resize requests are done sequentially in
	 * a user interface and applied one on top of the other.
	 * 
	 */
	private static class ResizeRequest
	{
		/**
		 * New size as a rounded integer, and the column key, which may be "allcolumns".
		 */
		private int newSize;
		private String key;
		
		private ResizeRequest(String key, int size)
		{
			this.newSize = size;
			this.key = key;
		}
		/**
		 * Parses with rounding through parseIntegerValue, so "80.6" gives 81. A bad size throws
		 * "Illegal New Size".
		 */
		private ResizeRequest(String key, String size) throws WebException
		{
			this.newSize = parseIntegerValue(size, "New Size");
			this.key = key;
		}
		String getKey()
		{
			return key;
		}
		int getNewSize()
		{
			return newSize;
		}
	}

	/**
	 * Slot order must match handleSaveNumberProperties. The currency symbol is the one value
	 * written even when empty.
	 */
	private void applyNumberProperties(int source, String formats[],
			WebFormatContainer container) throws UnsupportedOperationException
	{
		applyIntegerProperty(source, "FormattingNumber", "Category",
				formats[0], container);
		applyIntegerProperty(source, "FormattingNumber", "DecimalPlaces",
				formats[1], container);
		applyBooleanProperty(source, "FormattingNumber", "ThousandSeparator",
				formats[2], container);
		applyStringProperty(source, "FormattingNumber", "CurrencySymbol",
				formats[3], container, true);
		applyIntegerProperty(source, "FormattingNumber", "CurrencyPosition",
				formats[4], container);
		applyStringProperty(source, "FormattingNumber", "Format", formats[5],
				container, false);
		applyIntegerProperty(source, "FormattingNumber", "NegativeNumbers",
				formats[6], container);
	}

	/**
	 * Resets the template unit, elements and actions, so a coordinate drill starts from an empty
	 * drill instance.
	 */
	private static void clearDrillElements(WebDrillInstance instance)
	{
		instance.setDrillTemplateUnit(null);
		instance.getDrillElements().clear();
		instance.getDrillActions().clear();
	}

	/**
	 * Pairs names and values by position up to the shorter length. Three values give TYPE, ID and
	 * FORM_ID, and values beyond the names are dropped. A null list gives a null map.
	 */
	private static Map mapInput(String[] names, List inputValues)
	{
		Map input = null;
		if (inputValues != null)
		{
			input = new HashMap(10);

			int iterationSize = inputValues.size();
			if (iterationSize > names.length)
				iterationSize = names.length;
			for (int i = 0; i < iterationSize; i++)
			{
				String val = (String) inputValues.get(i);
				input.put(names[i], val);
			}
		}
		return input;
	}

	/**
	 * "true" in any case or "1" gives true. Any other present value, such as "0" or "yes", gives
	 * false. Only a missing argument uses the default.
	 */
	private boolean getBooleanValue(WebEvent event, int argumentID, boolean DefaultValue)
	{
		String val = event.getArgumentValue(argumentID);
		return val != null ? 
				(Boolean.valueOf(val).booleanValue() || "1".equals(val)): 
				DefaultValue;
	}
	
	/**
	 * Parses as float and rounds: "12.5" gives 13, "12.4" gives 12 and "1e2" gives 100, while
	 * values past the int range clamp to it. A null string throws NullPointerException from
	 * Float.parseFloat, which is not caught. Other bad text is logged and thrown as "Illegal
	 * <name>".
	 */
	static int parseIntegerValue(final String sValue, final String sErrorName)
			throws WebException
	{
		try 
		{
			return Math.round(Float.parseFloat(sValue));
		}
		catch (NumberFormatException e)
		{
			WebException x = new WebException("Illegal " + sErrorName, e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "parseIntegerValue", "EXCEPTION", x);
			throw x;
		}
	}
	
	/**
	 * key -100 selects lookup by axis and level. Any other key uses findTemplateUnit and ignores
	 * axis and level.
	 */
	private WebTemplateUnit getTemplateUnit(WebTemplate template, int axis,
			int level, int key)
	{
		WebTemplateUnit unit;
		if (key == -100) 
		{
			//locate unit by map position
			unit = template.getTemplateUnit(axis, level);			
		}
		else
		{
			//locate unit by ID
			unit = template.findTemplateUnit(key);
		}
		return unit;
	}

	/**
	 * Resolves an object by ID and type through ObjectEventHandlerImpl. It passes the parent
	 * object bean, null when the parent is not one, and the session's object source.
	 */
	private WebObjectInfo getObject(ViewBeanImpl thisView, String GUID,
			int DSSID) throws WebObjectsException
	{
		ObjectBean parent = getObjectBean(thisView);
		WebObjectSource src = getWebObjectSource(thisView);
		return ObjectEventHandlerImpl.getObject(parent, src, GUID, DSSID);
	}

	/**
	 * Variant with a sub-type, used by handleAddTemplateUnit for filters.
	 */
	private WebObjectInfo getObject(ViewBeanImpl thisView, String GUID,
			int objectType, int objectSubType)
			throws WebObjectsException
	{
		return ObjectEventHandlerImpl.getObject(getObjectBean(thisView), getWebObjectSource(thisView), GUID,
				objectType, objectSubType);
	}

	private WebObjectSource getWebObjectSource(ViewBeanImpl thisView)
	{
		return thisView.getSessionInfo().getFactory().getObjectSource();
	}

	/**
	 * Null unless the bean's parent is an ObjectBean.
	 */
	private ObjectBean getObjectBean(ViewBeanImpl thisView)
	{
		ObjectBean parent = null;
		if (thisView.getParent() instanceof ObjectBean)
		{
			parent = (ObjectBean) thisView.getParent();
		}
		return parent;
	}

	/**
	 * Adds the drill element of one header cell. level is 1-based and orderbyPosition 0-based:
	 * axis 2, level 1, position 3 reads the fourth header of the first column-header row. A
	 * position of -1 or an unknown axis adds nothing.
	 */
	private void setUserFilter(ViewBeanImpl thisView, int axisNum,
			int level, int orderbyPosition, WebDrillElements elements)
			throws WebBeanException, WebObjectsException
	{
		if (orderbyPosition == -1)
			return;
		WebReportGrid grid = thisView.getViewInstance().getGridData()
				.getWebReportGrid();
		WebGridHeaders header = null;
		// 1 = rows, 2 = columns, 3 = page-by
		switch (axisNum)
		{
			case 1:
				header = grid.getRowHeaders();
				break;
			case 2:
				header = grid.getColumnHeaders();
				break;
			case 3:
				header = grid.getPageHeaders();
				break;
			default:
		}
		if (header == null)
			return;
		elements.add(header.get(level - 1).get(orderbyPosition).getDrillElement());

	}

	/**
	 * Check for Default Width arguments. Different combinations of arguments
	 * might be provided. The algorithm applied is as follows:
	 * If both DefaultGridWidth and DefaultHeaderWidth arguments are provided: 
	 * + Assign that value to Header/Grid Widths (column Scenario 3) 
	 * Else If at least one of
	 * the default width arguments are provided: 
	 * + Assign that value to both Header/Grid Widths (column Scenario 3)
	 * Else
	 * + Keep column Scenario 3 without explicit widths; the extra width
	 * becomes 101 if none exists
	 * 
	 * @param thisView
	 * @param event
	 * @param mandatory
	 * 
	 * @throws WebBeanException
	 * @throws WebObjectsException
	 * @throws WebException
	 *             Thrown when argument value cannot be parsed to an int
	 */
	private void setDefaultWidths(ViewBeanImpl thisView, WebEvent event,
			boolean mandatory, boolean dropExisting) throws WebBeanException,
	WebObjectsException, WebException
	{
		// Extra width is set only when it is currently negative, to the header value, or 101 when
		// none was given. setColumnScenario takes the header width before the grid width. Example,
		// non-mandatory with only a grid width of "80": both become 80, and scenario 3 is set with
		// 80 and 80.
		WebGridWidths widths = thisView.getViewInstance().getGridWidths();
		boolean isSet = false;
		String value, value2;
		int intValue1 = 101;
		int intValue2 = 101;
		// default grid width
		value = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DEFAULT_GRID_WIDTH);
		// default header width
		value2 = event.getArgumentValue(VIEW_EVENT_ARGUMENT_DEFAULT_HEADER_WIDTH);
		if (value != null
				&& value.length() > 0
				&& value2 != null
				&& value2.length() > 0)
		{
			intValue1 = parseIntegerValue(value, "Default Grid Width");
			intValue2 = parseIntegerValue(value2, "Default Header Width");
			isSet = true;
		}
		else
		{
			if (mandatory)
			{
				WebException x = new WebException("Missing Default Widths");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", 
						"setDefaultWidths", "EXCEPTION", x);
				throw x;
			}
			else
			{
				if (value != null && value.length() > 0)
				{
					intValue1 = parseIntegerValue(value, "Default Grid Width");
					intValue2 = intValue1;
					isSet = true;
				}
				else if (value2 != null && value2.length() > 0)
				{
					intValue2 = parseIntegerValue(value2, "Default Header Width");
					intValue1 = intValue2;
					isSet = true;
				}					
			}
		}
		if (widths.getExtraWidth() < 0)
			widths.setExtraWidth(intValue2);
		if (isSet)
		{
			if (dropExisting)
				widths.clearAllWidths();
			widths.setColumnScenario(3,
					intValue2, intValue1);
		}
		else
		{
			widths.setColumnScenario(3);
		}
	}
	/**
	 * Clears every stored width, sets scenario 3 with the size, and uses the size as the extra
	 * width, so all columns share one size.
	 */
	private void resizeAllColumns(WebGridWidths widths, int newSize) throws WebObjectsException
	{
		widths.clearAllWidths();
		widths.setColumnScenario(
				3, newSize);
		widths.setExtraWidth(newSize);
	}
	/**
	 * Splits on underscores, then each request at its first colon. "3:80_allcolumns:100_5:60"
	 * gives allcolumns:100 and 5:60, because an allcolumns request drops the requests before it. A
	 * request without a colon, or with an empty key or empty size, throws, as does a size that
	 * does not parse.
	 */
	private ArrayList splitResizeRequests(String value) throws WebException
	{
		ArrayList listOfRequests = new ArrayList();
		if (value != null && value.length() > 0)
		{
			StringTokenizer st = new StringTokenizer(value, "_");					
			String theToken = null, key = null, width = null;
			int delimPosition;			
			while (st.hasMoreTokens())
			{
				theToken = st.nextToken();
				key = null; width=null;
				if (theToken != null && theToken.length() > 0)
				{
					delimPosition = theToken.indexOf(":");
					if (delimPosition > 0)
					{
						key = theToken.substring(0, delimPosition);
						width = theToken.substring(delimPosition + 1);
						if (key.length() > 0 && width.length() > 0)
						{
							// if request is to resize all columns, existing
							// requests are invalid
							if ("allcolumns".equalsIgnoreCase(key))
								listOfRequests.clear();							
							listOfRequests.add(new ResizeRequest(key, width));
						}
						else
						{
							WebException x = new WebException("Illegal format for resize request. Missing Column Identifier/New Size");
							Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", 
									"splitResizeRequests", "EXCEPTION", x);

							throw x;
						}
					}
					else
					{
						WebException x = new WebException("Illegal format for resize request. Missing Column Identifier");
						Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", 
								"splitResizeRequests", "EXCEPTION", x);
						throw x;
					}					
				}
				else
				{
					WebException x = new WebException("Illegal format for resize requests.");
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", 
							"splitResizeRequests", "EXCEPTION", x);
					throw x;

				}
			}			
		
		}
		return listOfRequests;
	}
	/**
	 * Writes the event argument to the given graph object and property with no series, and only
	 * when the value is non-empty. eventArgumentTo is the graph object ID.
	 */
	private void addGraphProperty(WebEvent event, WebGraphProperties properties, int eventArgumentFrom, int eventArgumentTo, int makeProperty) {
		final String val = event.getArgumentValue(eventArgumentFrom);
		if (val != null && val.length() > 0)
		{
			properties.add(eventArgumentTo, makeProperty, -1, val);
		}
	}
	/**
	 * Same as the overload above, with an explicit series or sub-property value.
	 */
	private void addGraphProperty(WebEvent event, WebGraphProperties properties, int eventArgumentFrom, int eventArgumentTo, int makeProperty, int subProperty) {
		final String val = event.getArgumentValue(eventArgumentFrom);
		if (val != null && val.length() > 0)
		{
			properties.add(eventArgumentTo, makeProperty, subProperty, val);
		}
	}
	/**
	 * Objects in the listed set have no show property and return false; all others return true.
	 * The empty default after the cases keeps that result.
	 */
	private boolean isShowApplicable(int p)
	{
		boolean result = true;
		switch(p)
		{
			case 1:
			case 2:
			case 6:
			case 286:
			case 444:
			case 1319:
			case 9999:
			case 10000:
			case 10001:
			case 10002:
			case 10003:
				result = false;
			default:
		}
		return result;
	}
	
	/**
	 * Maps a graph object to its show property. Object 260 depends on whether a series was given,
	 * -1 meaning none. Unknown objects give -1, which handleSaveGraphFormatProperties rejects;
	 * -205 is a regular result.
	 */
	static int getGraphShowAttributeID(int type, int subtypeID)
	{
		switch (type)
		{
		case 3:
			return 596;
		case 4:
			return 597;
		case 5:
			return 598;
		case 9:
			return 116;
		case 260:
			return subtypeID == -1 ? 113 : 247;
		case 272:
		case 450:
			return 117;
		case 290:
			return 127;
		case 293:
			return 124;
		case 296:
			return 128;
		case 299:
			return 125;
		case 302:
			return 129;
		case 305:
			return 126;
		case 338:
		case 418:
			return -205;
		case 339:
			return 206;
		case 512:
			return 318;
		case 515:
			return 319;
		case 531:
			return 321;
		case 534:
			return 322;
		case 552:
			return 325;
		case 555:
			return 326;
		case 558:
			return 323;
		case 561:
			return 324;

		default:
	    	return -1;
		}
	}
	
	/**
	 * The metric-ID argument holds the name of the new rank metric, and the attribute-ID argument
	 * the metric to rank. Only "1" sorts ascending. Always returns true; failures propagate as
	 * exceptions.
	 */
	private boolean handleInsertRankMetricEvent(ViewBeanImpl thisView, WebEvent event) throws WebObjectsException, WebBeanException 
	{
		boolean success = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertRankMetricEvent");		
			final String rankMetricName =  event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ID);			
			final String metricToRank = event.getArgumentValue(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID);
			final String ascending = event.getArgumentValue(VIEW_EVENT_ARGUMENT_SORT_ORDER);			
			final boolean isAscending = "1".equals(ascending);
			thisView.insertRankMetric(rankMetricName, metricToRank, isAscending);
			success = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertRankMetricEvent", ""+success);
		}		
		return true;
	}
	
	/**
	 * The metric position comes from the formula argument. A missing or bad value, null included,
	 * falls back to 1 because any RuntimeException is caught.
	 */
	private boolean handleInsertTransformationMetricEvent(ViewBeanImpl thisView, WebEvent event) throws WebObjectsException, WebBeanException 
	{
		boolean success = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertTransformationMetricEvent");
			int metricPosition = 1;
			try
			{
				metricPosition = Integer.parseInt(event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_FORMULA));
			}
			catch(RuntimeException re)
			{
				metricPosition=1;
			}
			final String originalMetricName =  event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ID);
			final String transformationGUID =  event.getArgumentValue(VIEW_EVENT_ARGUMENT_TRANSFORMATION_ROLE);
			thisView.insertTransformationMetric(originalMetricName, transformationGUID, metricPosition);
			success = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertTransformationMetricEvent", ""+success);
		}		
		return true;
	}
	
	/**
	 * Metric names come from every value of the attribute-ID argument. Blank values leave null at
	 * their index, so the array keeps its full length. The group level comes from raw argument
	 * 4176 and defaults to 0 when missing or bad. No disambiguation is passed.
	 */
	private boolean handleInsertPercentToTotalMetricEvent(ViewBeanImpl thisView, WebEvent event) throws WebObjectsException, WebBeanException 
	{
		boolean success = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertPercentToTotalMetricEvent");
			int metricCount = event.getArgumentValueCount(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID);
			String metrics[] = new String[metricCount];
			String[] disambiguation = null;
			for (int i = 0; i < metricCount; i++)
			{
				final String thisMetricName = event.getArgumentValue(VIEW_EVENT_ARGUMENT_ATTRIBUTE_ID, i);
				if (thisMetricName != null && thisMetricName.trim().length()>0)
					metrics[i] = thisMetricName;
			}
			
			final String groupLevelStr = event.getArgumentValue(4176);																											
			int groupLevel = 0;
			if (groupLevelStr != null && groupLevelStr.length() > 0)
			{
				try
				{					
					groupLevel = Integer.parseInt(groupLevelStr);								
				}
				catch (RuntimeException re)
				{
					Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertPercentToTotalMetricEvent", "EXCEPTION", re);
								
					groupLevel = 0;
				}
			}			
			thisView.insertPercentToTotalMetric(event.getArgumentValue(VIEW_EVENT_ARGUMENT_METRIC_ID), 
					groupLevel, disambiguation, metrics);
			
			success = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertPercentToTotalMetricEvent", ""+success);
		}		
		return true;
	}
		
	/**
	 * Binds this handler to ViewBean components; processRequest casts the component to
	 * ViewBeanImpl.
	 */
	@Override
	public Class getSupportedWebComponentType()
	{
		return ViewBean.class;
	}

	/**
	 * This method defines a new datamart
	 * 
	 * @param thisView
	 *            A reference to the ViewBeanImpl
	 * @param evt
	 *            The WebEvent
	 * @return true/false Denotes if event was handled
	 * @throws WebObjectsException
	 *             thrown by the ViewInstance if any when applying settings
	 * @throws WebBeanException
	 */
	private boolean handleDefineDatamartEvent(ViewBeanImpl thisView,
			WebEvent evt) throws WebBeanException, WebObjectsException
	{
		// DM_APPEND equal to "1" sets the not-public flag, and DM_NAME_MACRO equal to "1" the
		// selected-user flag. defineDatamart receives the table name, the role ID, the
		// selected-user flag and then the not-public flag.
		boolean accepted = false;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDefineDatamartEvent");
			boolean isNotPublic = false;
			boolean isSelectedUser = false;

			if (evt.getArgumentValue(VIEW_EVENT_ARGUMENT_DM_APPEND) != null)
				isNotPublic = "1".equals(evt
					.getArgumentValue(VIEW_EVENT_ARGUMENT_DM_APPEND));
			
			
			if (evt.getArgumentValue(VIEW_EVENT_ARGUMENT_DM_NAME_MACRO) != null)
			{
				isSelectedUser = "1".equals(evt
						.getArgumentValue(VIEW_EVENT_ARGUMENT_DM_NAME_MACRO));
			}

			thisView.defineDatamart(evt
					.getArgumentValue(VIEW_EVENT_ARGUMENT_DM_TABLE_NAME),
					evt.getArgumentValue(VIEW_EVENT_ARGUMENT_DB_ROLE_ID),
					isSelectedUser, isNotPublic);
			
			// Mark the ViewBeanImpl for commit by default
			if (getBooleanValue(evt,
					VIEW_EVENT_ARGUMENT_APPLY_NOW,
					true))			
				thisView.applyChanges();
			accepted = true;
			
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDefineDatamartEvent", ""+accepted);
		}
		return accepted;
	}

	/**
	 * This method un-defines the datamart
	 * 
	 * @param thisView
	 *            A reference to the ViewBeanImpl
	 * @param evt
	 *            The WebEvent
	 * @return true/false Denotes if event was handled
	 * @throws WebObjectsException
	 *             thrown by the ViewInstance if any when applying settings
	 * @throws WebBeanException
	 */
	private boolean handleUnsetDatamartEvent(ViewBeanImpl thisView,
			WebEvent evt) throws WebBeanException, WebObjectsException
	{
		// Clears the datamart definition and applies unless apply-now says no.
		boolean accepted = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleUnsetDatamartEvent");
			thisView.clearDatamart();
			// Mark the ViewBeanImpl for commit by default						
			
			if (getBooleanValue(evt, VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
				thisView.applyChanges();
			accepted = true;		
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleUnsetDatamartEvent", ""+accepted);
		}		
		return accepted;

	}
	
	/**
	 * This method defines Visualization Settings
	 * 
	 * @param thisView
	 *            A reference to the ViewBeanImpl
	 * @param evt
	 *            The WebEvent
	 * @return true/false Denotes if event was handled
	 * @throws WebObjectsException
	 *             thrown by the ViewInstance if any when applying settings
	 * @throws WebBeanException
	 */
	private boolean handleSetVisualizationProperties(ViewBeanImpl thisView,
			WebEvent evt) throws WebBeanException, WebObjectsException
	{
		// Each setting changes only when its argument is present, so absent arguments keep current
		// values. A non-numeric view mode becomes 0. Enabled is true for "1" or "-1". A present
		// list argument replaces the list, and an empty one leaves it empty. With no settings
		// object nothing is set, but changes are still applied.
		boolean accepted = false;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetVisualizationProperties");
			WebVisualizationSettings settings = thisView.getVisualizationSettings();
			
			if (settings != null)
			{
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_VISUALIZATION_VIEW_MODE) > 0) 
				{
					final String strViewMode = evt.getArgumentValue(VIEW_EVENT_ARGUMENT_VISUALIZATION_VIEW_MODE);
					try
					{
						int viewMode = Integer.parseInt(strViewMode);
						thisView.setVisualizationViewMode(viewMode);
					}
					catch (NumberFormatException e)
					{
						thisView
								.setVisualizationViewMode(0);
					}
				}

				if (evt
						.getArgumentValueCount(VIEW_EVENT_ARGUMENT_SELECTED_VISUALIZATION) > 0)					
				{
					settings.setSelectedVisualization(evt
							.getArgumentValue(VIEW_EVENT_ARGUMENT_SELECTED_VISUALIZATION));
				}
	
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_ENABLED) > 0)
				{
					final String isEnabled = evt
							.getArgumentValue(VIEW_EVENT_ARGUMENT_ENABLED);
					settings.setEnabled("1".equals(isEnabled) || "-1".equals(isEnabled));
				}
	
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_VISUALIZATION_LIST) > 0)
				{					
					final String theList = evt
							.getArgumentValue(VIEW_EVENT_ARGUMENT_VISUALIZATION_LIST);
					settings.clearList();
					if (StringUtils.isNotEmpty(theList))
					{
						StringTokenizer st = new StringTokenizer(theList, ",");
						while (st.hasMoreElements())
						{
							settings.addToList((String) st.nextElement());
						}
					}
				}
				
				// When the view has a parent and a visualization is selected, the file name comes
				// from the style's flashFile parameter. Only the part after the last slash is
				// kept, so "dir/widget.bin" gives "widget.bin", but a slash at index 0 is not
				// stripped. An IllegalArgumentException from the parameter lookup leaves the file
				// name unchanged.
				if (thisView.getParent() != null && StringUtils.isNotEmpty(settings.getSelectedVisualization())) 
				{
					Style style = thisView.getBeanContext().getStyleCatalog().getStyles().getStyle(settings.getSelectedVisualization());
					if (style != null) 
					{
						try 
						{
							ActualParameter param = style.getActualParams().getActualParameter("flashFile");
							if (param != null) 
							{
								String flashCommand = param.getValue().toString();								
								if (flashCommand.lastIndexOf("/") > 0) 
								{
									flashCommand = flashCommand.substring(flashCommand.lastIndexOf("/") + 1);					
								}
								if (StringUtils.isNotEmpty(flashCommand)) 
								{
									settings.setFileName(flashCommand);									
								}
							}
						} 
						catch (IllegalArgumentException e) 
						{
							//do nothing
						}
						
					}
				}
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES) > 0)
				{
					settings.setIncludeMDProps(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES));
				}				
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_VISUALIZATION_IMAGE) > 0)
				{
					settings.setImage(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_VISUALIZATION_IMAGE));
				}			
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES) > 0)
				{
					settings.setProps(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES));
				}		
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_IPHONE_SELECTED_VISUALIZATION) > 0)					
				{
					settings.setSelectedIPhoneVisualization(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_IPHONE_SELECTED_VISUALIZATION));				
				}				
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_IPAD_SELECTED_VISUALIZATION) > 0)
				{
					settings.setSelectedIPadVisualization(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_IPAD_SELECTED_VISUALIZATION));
				}				
				
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_ANDROID_SELECTED_VISUALIZATION) > 0)
				{
					settings.setSelectedAndroidVisualization(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_ANDROID_SELECTED_VISUALIZATION));				
				}
				if (evt.getArgumentValueCount(VIEW_EVENT_ARGUMENT_ANDROID_TABLET_SELECTED_VISUALIZATION) > 0)
				{
					settings.setSelectedAndroidTabletVisualization(evt.getArgumentValue(VIEW_EVENT_ARGUMENT_ANDROID_TABLET_SELECTED_VISUALIZATION));				
				}
			}

			// Check whether the caller wants to changes committed
			// immediately
			if (getBooleanValue(evt,
					VIEW_EVENT_ARGUMENT_APPLY_NOW, true))
			{
				thisView.applyChanges();
			}
			accepted = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetVisualizationProperties", ""+accepted);
		}
		return accepted;
	}

}
