package com.ralrerix.web.beans;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeHeader;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebGridRows;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebRow;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebWorkingSet;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents
{
  private static final int DEFAULT_INT_ARG_VALUE = -100;
  private static final String COLUMN_RESIZE_REQUEST_DELIMITOR = ":";
  private static final String COLUMN_RESIZE_REQUESTS_SEPERATOR = "_";
  private static final int GRID_PROPS_ALIGNMENT = 1;
  private static final int GRID_PROPS_BANDING = 2;
  private static final int GRID_PROPS_BORDER = 3;
  private static final int GRID_PROPS_FONT = 4;
  private static final int GRID_PROPS_NUMBER = 5;
  private static final int GRID_PROPS_PATTERN = 6;
  private static final String CLASSNAME = "com.ralrerix.web.beans.ViewEventHandlerImpl";
  private static final int NUMBER_FORMAT_CURRENCY_REQUESTED = 0;
  private static final int NUMBER_FORMAT_THOUSAND_SEPARATOR_REQUESTED = 1;
  private static final int NUMBER_FORMAT_PERCENTAGE_REQUESTED = 2;
  private static final int NUMBER_FORMAT_DECIMAL_PLACES_REQUESTED = 3;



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
    if (webEvent == null) {
        return handled;
    }

    
    // Post-processing is armed only after preprocessing is entered, so an event that fails to
    // resolve, or a missing bean, never triggers eventPostProcessing in the finally block.
    viewBean.eventPreprocessing(webEvent);
    doPostProcessing = true;
    ((GenericWebEvent)webEvent).validateRequiredArguments();  
    
    switch (webEvent.getID()) {
      case 4096001:
        handled = handleSetPropertyValues(viewBean, webEvent, keys);
        break;
      case 4096002:
        handled = handlePivot(viewBean, webEvent);
        break;
      case 4096003:
        handled = handleSort(viewBean, webEvent);
        break;
      case 4096004:
        handled = handleAlias(viewBean, webEvent);
        break;
      case 4096005:
        handled = handleEnableSubTotals(viewBean, webEvent);
        break;
      case 4096006:
        handled = handleDisableSubTotals(viewBean, webEvent);
        break;
      case 4096007:
        handled = handleAddTemplateUnit(viewBean, webEvent);
        break;
      case 4096008:
        handled = handleRemoveTemplateUnit(viewBean, webEvent);
        break;
      case 4096009:
        handled = handleMoveMetric(viewBean, webEvent);
        break;
      case 4096010:
        handled = handleGridDrill(viewBean, webEvent);
        break;
      case 4096011:
        handled = handleGraphDrill(viewBean, webEvent);
        break;
      case 4096012:
          handled = handleAddDerivedMetric(viewBean, webEvent);
          // Only the events that build or change metrics request a refresh from post-processing;
          // all others pass false.
          refresh = true;
          break;
      case 4096013:
          handled = handleMetricFormula(viewBean, webEvent);
          refresh = true;
          break;
      case 4096014:
          handled = handleChangeStyle(viewBean, webEvent);
          break;
       case 4096015:
          handled = handleSaveFontProperties(viewBean, webEvent); 
          break;
       case 4096016:
          handled = handleSaveNumberProperties(viewBean, webEvent); 
           break;
        case 4096017:
          handled = handleSaveAlignmentProperties(viewBean, webEvent); 
            break;
       case 4096018:
          handled = handleSaveBorderProperties(viewBean, webEvent); 
            break;
        case 4096019:
          handled = handleSavePatternProperties(viewBean, webEvent);
            break;
        case 4096020:
          handled = handleSaveBandingProperties(viewBean, webEvent);
            break;
          
        case 4096021:
          handled = handleSaveGraphProperties(viewBean, webEvent);
            break;
        case 4096022:
          handled = handleSaveGraphFormatProperties(viewBean, webEvent);  
            break;
        case 4096023:
          handled = handleSaveGraphAxisProperties(viewBean, webEvent);
            break;
      case 4096024:
          handled = handleChangeViewMode(viewBean, webEvent);
          break;
      case 4096025:
          handled = handleShowSubtotals (viewBean, webEvent);
          break;
      case 4096026:
          handled = handleShowOutlineMode(viewBean,webEvent);
          break;  
      case 4096027:
          handled = handleRemoveMetric(viewBean,webEvent);
          break;
      case 4096028:
          handled = handleAddMetric(viewBean, webEvent);
          break;
      case 4096029:
          handled = handleClearSorts(viewBean, webEvent);
          break;
      case 4096030:
    	  	handled = handleMultipleSorts(viewBean, webEvent);
    	  	break;
      case 4096031:
    	  	handled = handleHierarchicalMetricSort(viewBean, webEvent, keys);
    	  	break;
      case 4096032:
        handled = handleGridDrillFixTemplate(viewBean, webEvent); 
        break;
      case 4096033:
          handled = handleShowBanding(viewBean, webEvent);
          break;
      case 4096034:
        handled = handleResizeColumnWidths(viewBean, webEvent); 
        break;
      case 4096035:
        handled = handleResizeColumnWidth(viewBean, webEvent); 
        break;
      case 4096036:
        handled = handleSetColumnScenario(viewBean, webEvent);
        break;
      case 4096037:
        handled = handleSetRowScenario(viewBean, webEvent);
        break;
      case 4096038:
    	  handled = handleAddFormEvent(viewBean, webEvent);
    	  break;
      case 4096039:
    	  handled = handleRemoveFormEvent(viewBean, webEvent);
    	  break;  
      case 4096040:
    	  handled = handleChangeGraphWindowSize(viewBean, webEvent);
    	  break;
      case 4096041:
    	  handled = handleThresholdsDisplay(viewBean, webEvent);
    	  break;
      case 4096042:
    	  handled = handleSwapTemplateUnits(viewBean, webEvent);
    	  break;
      case 4096043:
          handled = handleInsertRankMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case 4096044:
          handled = handleInsertTransformationMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case 4096045:
          handled = handleInsertPercentToTotalMetricEvent(viewBean, webEvent);
          refresh = true;
          break;
      case 4096046:
          handled = handleDefineDatamartEvent(viewBean, webEvent);
          break;
      case 4096047:
          handled = handleUnsetDatamartEvent(viewBean, webEvent);
          break;
      case 4096048:
          handled = handleSetVisualizationProperties(viewBean, webEvent);
          break;
      case 4096049:
          handled = handleRemoveMultipleUnits(viewBean, webEvent);
          break;
      case 4096050:
          handled = handleAddAutoThresholds(viewBean, webEvent);
          break;
      case 4096051:
          handled = handleAddUnitSubtotals(viewBean, webEvent);
          break;
      case 4096052:
          handled = handleAddGroupBySubtotals(viewBean, webEvent);
          break;
      case 4096053:
          handled = handleSetSubtotalPosition(viewBean, webEvent);
          break;
      case 4096054:
          handled = handleAddQuickSubtotal(viewBean, webEvent);
          break;           
      case 4096055:
          handled = handleAddAxisSubTotals(viewBean, webEvent);
          break;
      case 4096056:
          handled = handleAddQuickListGroup(viewBean, webEvent);
          break;           
      case 4096057:
          handled = handleAddQuickCalculationGroup(viewBean, webEvent);
          break;
      case 4096058:
          handled = handleCopyThresholdsToAlerts(viewBean, webEvent);
          break;
      case 4096059:
          handled = handlePivotMultipleUnits(viewBean, webEvent);
          break;
      case 4096060:
          handled = handleAddHyperLink(viewBean, webEvent);
          break;
      case 4096061:
          handled = handleEditHyperLink(viewBean, webEvent);
          break;
      case 4096063:
          handled = handleEditHyperLinks(viewBean, webEvent);
          break;
      case 4096064:
          handled = handleClearHyperLinks(viewBean, webEvent);
          break;
          
      case 4096065:
          handled = handleClearDerivedElements(viewBean, webEvent);
          break;
      
      case 4096066:
          handled = handleNumberFormatCombo(viewBean, keys, webEvent);
          break;

      case 4096067:
          handled = handlePivotWithinTemplate(viewBean, webEvent);
          break;

      case 4096068:
          handled = handleChangeAggFromBase (viewBean, webEvent);
          refresh = true;
          break;
      case 4096069:
          handled = handleToggleHideNulls(viewBean, webEvent);
          break;
      case 4096070:
          handled = handleCustomSort(viewBean, webEvent);
          break;
      case 4096071:
          handled = handleRaExpand(viewBean,webEvent);
          break;
      default:
         // Unknown event IDs fall through to the superclass, and the result is still reported as
         // handled.
         super.processRequest(keys);
         break;
    }
    
      // Every event that reaches dispatch is reported as handled regardless of the value the
      // individual handler returned.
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
            // Post-processing runs even when a handler throws; an exception raised here replaces
            // any exception already propagating from the try block.
            if (doPostProcessing && viewBean != null) {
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
                Log.logger.logp(Level.FINE, CLASSNAME, "processRequest", "RETURN", String.valueOf(handled));
            }
        } // end finally outer
    }

    
    
    /**
     * Depth-first search that returns the first element-list node found under n, checking each
     * child before descending into it; returns null when none exists.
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
      String param = (String)webEvent.getArgumentValue(4033);
      // The cell argument holds three integers separated by the letter "A" in the order column,
      // row, level, e.g. "3A12A2". Fewer tokens throw NoSuchElementException and non-numeric
      // tokens throw NumberFormatException.
      StringTokenizer tokens = new StringTokenizer(param,"A");
      //get the columnIndex
      int columnIndex = Integer.parseInt(tokens.nextToken());
      //get the row
      int rowIndex = Integer.parseInt(tokens.nextToken());
      int level = Integer.parseInt(tokens.nextToken());
      
      //get the expand or collapse boolean
  	String c = (String)webEvent.getArgumentValue( 409606624 );
  	// Any value other than exactly "0", including a missing one, means expand.
  	boolean expand = StringUtils.isNotEqual("0",c);
  	
  	String id = (String)webEvent.getArgumentValue(4165);
  	
  		viewBean.raExpandCollapse(id,columnIndex,level,rowIndex,expand);
  	return true;
    }
    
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
        // The rows that follow the expanded row and sit at a strictly deeper RA level form its
        // children; they are collected into an element list that limits the attribute, stopping at
        // the first row at the same or a shallower level.
        WebElements elements = (exp.createElementsInListNode(att, 57)).getElements();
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
        // Clearing empties any existing unit limit on the attribute; when none exists nothing is
        // applied.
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

    private void debugUpdateFilterCols( ViewBeanImpl viewBean, int level, int colIndex, boolean clear ) throws WebBeanException, WebObjectsException {
      WebReportInstance inst = ((ReportInstanceProxy)viewBean.getViewInstance()).getInstance();
      inst.getReportManipulator();
      // Column header levels are 1-based here, so level 1 reads header row 0.
      WebHeaders headers = inst.getResults().getWebReportGrid().getColumnHeaders().get(level-1);
      WebAttributeHeader hdr = (WebAttributeHeader)headers.get(colIndex);
      WebAttribute att = hdr.getWebAttribute();
      WebWorkingSet ws = inst.getWorkingSet();
      WebExpression exp = null;
      if ( !clear ) {
        exp = getWebObjectSource(viewBean).newExpression();
        WebElements elements = (exp.createElementsInListNode(att, 57)).getElements();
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
     * Returns null when no header in the row has the requested depth, so the callers above would
     * fail on the following dereference.
     */
    private WebAttributeHeader getRowHdr( WebRow row, int depth ) {
      return getHdr( row.getHeaderElements(), depth );
    }

    private WebAttributeHeader getHdr( WebHeaders headers, int depth ) {
      WebAttributeHeader hdr = null;
      int headerCount = headers.size();
      for ( int i = 0; i < headerCount; i++ ) {
        WebHeader h = headers.get(i);
        if ( h.getDepth() == depth ) {
          // The first header at the requested depth is cast to an attribute header; a
          // non-attribute header at that depth throws ClassCastException.
          hdr = (WebAttributeHeader) h;
          break;
        }
      }
      return hdr;
    }


    private boolean handleNumberFormatCombo(ViewBeanImpl viewBean,
																						RequestKeys keys,
																						WebEvent webEvent)
                                            throws WebException {
        // The first button key present in the request wins, checked in the order currency,
        // percent, thousand separator, decimal places; if none is present the event is reported as
        // not handled.
        if (keys.getValue(webEvent.getArgumentName(409606612)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_CURRENCY_REQUESTED);
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(409606613)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_PERCENTAGE_REQUESTED);
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(409606614)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_THOUSAND_SEPARATOR_REQUESTED);
            
            return true;
        } 
        else if (keys.getValue(webEvent.getArgumentName(409606611)) != null) {
            setNumberFormat(webEvent,
                            viewBean,
                            keys,
                            NUMBER_FORMAT_DECIMAL_PLACES_REQUESTED);
            return true;
        }
        
        return false;
    }

    
    private void setNumberFormat(WebEvent webEvent,
                                 ViewBeanImpl viewBean,
                                 RequestKeys keys,
                                 int buttonIndex) 
                                 throws WebException {
        String dataSetString = keys.getValue(webEvent.getArgumentName(4006));
        String formatString = keys.getValue(webEvent.getArgumentName(4007));
        String capacityString = keys.getValue(webEvent.getArgumentName(4108));
        String oldCategoryIndex = keys.getValue(webEvent.getArgumentName(4109));
        String decimalDeltaStr = keys.getValue(webEvent.getArgumentName(409606611));
        String selectedIDString = keys.getValue(webEvent.getArgumentName(4126));
        
        String newCategory = "";
        String thouSeparator = "";
        String decimalPlaces = "";
        String newCurrencySymbol = "";
        String newCurrencyPosition = "";
        String newSigned = "";
        
        boolean hasConversionTargetInfo = true;
        
        // Without both a data set and a format ID there is nowhere to write the result, so no
        // format list is fetched and the method returns without changes.
        if ((dataSetString == null || dataSetString.length() == 0) || (formatString == null || formatString.length() == 0)) {
            hasConversionTargetInfo = false;
        }
        
        // Missing values fall back to data set 1, format 0, old category 0 and capacity 5.
        int dataSetID = fixInt(dataSetString, 1);
        int formatID = fixInt(formatString, 0);
        int oldCategoryIdx = fixInt(oldCategoryIndex, 0);
        int capacity = fixInt(capacityString, 5);
        
        // we don't supply % or scientific notation as choices, so we have a couple of special cases
        boolean WasPercent = ((capacity == 7)
                              || (capacity == 6));    

        boolean WasDecimal = ((capacity == 4)
            || (capacity == 3));  
        
        ArrayList formatList = null;
        if (hasConversionTargetInfo == true && viewBean != null) {
            if (WasPercent == true) {
                // A prior percent selection always looks up formats with capacity 6 and category
                // index 2 instead of the request's own values, so the format list comes from a
                // fixed slot.
                formatList = GridWebFormatHelper.getGridFormatObjectsArray(viewBean, dataSetID, formatID, 6, 2);

            }
            else {
                formatList = GridWebFormatHelper.getGridFormatObjectsArray(viewBean, dataSetID, formatID, capacity, oldCategoryIdx);
            }
        }
        if (formatList != null) {
            
            // decimal special case: remember whether the axis of the target data set is empty
            boolean emptyTemplate = false;
            WebTemplate wt = GridWebFormatHelper.getGridTemplate(viewBean);
            // The axis emptiness check runs only for a prior decimal selection, since
            // emptyTemplate is read nowhere else; a null template leaves it false.
            if(WasDecimal && wt != null) {
                if(wt.getAxis(dataSetID).isEmpty()) {
                    emptyTemplate = true;
                }
            }
            
            // Every format in the list gets its own number-format event and save, so one button
            // press may update several formats.
            WebFormat format = null;
            
            for (int i = 0; i < formatList.size(); i++) {
                format = (WebFormat)formatList.get(i);
            
                // need defaults in case the format is empty - %/decimal places/currency/thousands
                String defCategory = String.valueOf(0);
                String defThousandSeparator = "0";            
                String defDecimalPlaces = "0";
                String defCurrencySymbol = viewBean.getBeanContext().getMessages().getString("mstrWeb.2369");
                String defCurrencyPosition = String.valueOf(0);
                String defSigned = String.valueOf(1);
            
                defCategory = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "Category", defCategory);
                defThousandSeparator = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "ThousandSeparator", defThousandSeparator);
                // A thousand-separator value of exactly "-1" loses its leading sign and becomes
                // "1"; single-character values and any other longer value are kept as read.
                if(defThousandSeparator.length() > 1) {
                    if("-1".equals(defThousandSeparator)) {
                        defThousandSeparator = defThousandSeparator.substring(1);
                    }
                } 
                defDecimalPlaces = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "DecimalPlaces", defDecimalPlaces);
                defCurrencySymbol = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "CurrencySymbol", defCurrencySymbol);
                defCurrencyPosition = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "CurrencyPosition", defCurrencyPosition);
                defSigned = GridWebFormatHelper.getPropertyValue(format, "FormattingNumber", "NegativeNumbers", defSigned);
            
                // Each format starts from its own stored values, so only the fields the chosen
                // button overrides change; the rest are written back unchanged.
                newCategory = defCategory;
                thouSeparator = defThousandSeparator;
                decimalPlaces = defDecimalPlaces;
                newCurrencySymbol = defCurrencySymbol;
                newCurrencyPosition = defCurrencyPosition;
                newSigned = defSigned;
            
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
                
                String newFormat = GridWebFormatHelper.constructNumberFormat( newCategory, thouSeparator, decimalPlaces, newCurrencySymbol, newCurrencyPosition, newSigned, "");
                
                // apply number format to target format
                WebEvent formatEvent = null;
                if (hasConversionTargetInfo == true) {
                    // the percent case - the format is always the current iteration count of format
                    if (WasPercent == true) {
                        // For a prior percent selection the loop position becomes the format ID
                        // and capacity is forced to 2, so each format in the list is written back
                        // to its own index rather than to the requested formatID.
                        formatID = i;
                        capacity = 2;
                    }
                    // the decimal case - the format index is one past the iteration count unless the axis is empty
                    else if (WasDecimal && emptyTemplate == false) {
                        // For a prior decimal selection on a non-empty axis the format ID is one
                        // past the loop position (i = 0 writes format 1) with capacity 1; on an
                        // empty axis the requested formatID and capacity pass through unchanged.
                        formatID = i+1;
                        capacity = 1;
                    }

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
                	// The selection ID is copied onto the built event only when the request
                	// carried a non-empty one.
                	if (StringUtils.isNotEmpty(selectedIDString)){
                		formatEvent.setArgumentValue(4126, selectedIDString);
                	}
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

    
}
