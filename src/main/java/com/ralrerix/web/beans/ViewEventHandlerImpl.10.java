package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Handles view bean events; getSupportedWebComponentType ties this handler to ViewBean components.
 */
class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents
{

	private static class WebAttributeAndForm
	{
		WebTemplateAttribute _att;
		String _formID;

		WebAttributeAndForm(WebTemplateAttribute att, String formID)
		{
			_att = att;
			_formID = formID;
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
		private int newSize;
		private String key;
		
		private ResizeRequest(String key, int size)
		{
			this.newSize = size;
			this.key = key;
		}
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

	private static void clearDrillElements(WebDrillInstance instance)
	{
		instance.setDrillTemplateUnit(null);
		instance.getDrillElements().clear();
		instance.getDrillActions().clear();
	}

	/**
	 * The return value is null, not an empty map, when inputValues is null. Values beyond
	 * names.length are ignored, and missing values leave their names absent.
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
	 * Accepts "true" in any case or "1" as true; any other present value is false, and the default
	 * is used only when the argument is absent.
	 */
	private boolean getBooleanValue(WebEvent event, int argumentID, boolean DefaultValue)
	{
		String val = event.getArgumentValue(argumentID);
		return val != null ? 
				(Boolean.valueOf(val).booleanValue() || "1".equals(val)): 
				DefaultValue;
	}
	
	static int parseIntegerValue(final String sValue, final String sErrorName)
			throws WebException
	{
		try 
		{
			// Parsing as float and rounding accepts decimal input: "12.6" gives 13 and "12.4"
			// gives 12. Null or non-numeric text throws a WebException that wraps the
			// NumberFormatException.
			return Math.round(Float.parseFloat(sValue));
		}
		catch (NumberFormatException e)
		{
			WebException x = new WebException("Illegal " + sErrorName, e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "parseIntegerValue", "EXCEPTION", x);
			throw x;
		}
	}
	
	private WebTemplateUnit getTemplateUnit(WebTemplate template, int axis,
			int level, int key)
	{
		WebTemplateUnit unit;
		// -100 is a sentinel meaning the unit is located by axis and level rather than by its ID.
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

	private WebObjectInfo getObject(ViewBeanImpl thisView, String GUID,
			int DSSID) throws WebObjectsException
	{
		ObjectBean parent = getObjectBean(thisView);
		WebObjectSource src = getWebObjectSource(thisView);
		return ObjectEventHandlerImpl.getObject(parent, src, GUID, DSSID);
	}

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
	 * Returns null when the parent is not an ObjectBean; the lookups receive that null.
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

	private void setUserFilter(ViewBeanImpl thisView, int axisNum,
			int level, int orderbyPosition, WebDrillElements elements)
			throws WebBeanException, WebObjectsException
	{
		// -1 means there is no order-by position, so no drill element is added.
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
		// level is 1-based here, while header rows are indexed from 0.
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
		WebGridWidths widths = thisView.getViewInstance().getGridWidths();
		boolean isSet = false;
		String value, value2;
		// 101 is the fallback for both widths when neither default-width argument is given, and
		// also seeds the extra width if none exists yet.
		int intValue1 = 101;
		int intValue2 = 101;
		// default grid width
		value = event.getArgumentValue(4156);
		// default header width
		value2 = event.getArgumentValue(4155);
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
			// When mandatory, both widths must be present; having only one of them is still an
			// error.
			if (mandatory)
			{
				WebException x = new WebException("Missing Default Widths");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", 
						"setDefaultWidths", "EXCEPTION", x);
				throw x;
			}
			else
			{
				// A single given width is copied to the other. For example, grid width "80" alone
				// sets both the header and the grid width to 80.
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
		// A negative extra width means none is set; it takes the header width, so with no
		// arguments the extra width becomes 101.
		if (widths.getExtraWidth() < 0)
			widths.setExtraWidth(intValue2);
		if (isSet)
		{
			// Existing widths are dropped only when a new default was parsed; otherwise scenario 3
			// is kept without explicit widths.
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
	 * Clearing first keeps old per-column widths from overriding the uniform size; the extra width
	 * follows the same size.
	 */
	private void resizeAllColumns(WebGridWidths widths, int newSize) throws WebObjectsException
	{
		widths.clearAllWidths();
		widths.setColumnScenario(
				3, newSize);
		widths.setExtraWidth(newSize);
	}
	/**
	 * Parses "key:size" tokens separated by underscores, e.g. "c1:80_c2:120" gives two requests
	 * applied in order. Empty input gives an empty list, and any token without a key or a size
	 * aborts the whole string.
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
					// A colon at index 0 means an empty key, so it is rejected here together with
					// a missing colon.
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
	 * Empty or absent argument values add nothing; -1 is passed when there is no sub-property.
	 */
	private void addGraphProperty(WebEvent event, WebGraphProperties properties, int eventArgumentFrom, int eventArgumentTo, int makeProperty) {
		final String val = event.getArgumentValue(eventArgumentFrom);
		if (val != null && val.length() > 0)
		{
			properties.add(eventArgumentTo, makeProperty, -1, val);
		}
	}
	private void addGraphProperty(WebEvent event, WebGraphProperties properties, int eventArgumentFrom, int eventArgumentTo, int makeProperty, int subProperty) {
		final String val = event.getArgumentValue(eventArgumentFrom);
		if (val != null && val.length() > 0)
		{
			properties.add(eventArgumentTo, makeProperty, subProperty, val);
		}
	}
	/**
	 * These property IDs return false, and all others return true. The missing break is harmless
	 * because default is empty.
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
	 * Maps a graph object type to its show-attribute ID; type 260 depends on whether a subtype is
	 * given. Unknown types return -1.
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
	
	private boolean handleInsertRankMetricEvent(ViewBeanImpl thisView, WebEvent event) throws WebObjectsException, WebBeanException 
	{
		boolean success = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertRankMetricEvent");		
			final String rankMetricName =  event.getArgumentValue(4122);			
			final String metricToRank = event.getArgumentValue(4165);
			final String ascending = event.getArgumentValue(4012);			
			// Only "1" means ascending; absent or any other value ranks descending.
			final boolean isAscending = "1".equals(ascending);
			thisView.insertRankMetric(rankMetricName, metricToRank, isAscending);
			success = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertRankMetricEvent", ""+success);
		}		
		// Always reports the event as handled; failures surface only as exceptions.
		return true;
	}
	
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
				// A missing or non-numeric position falls back to 1, since parseInt throws
				// NumberFormatException on null as well.
				metricPosition = Integer.parseInt(event.getArgumentValue(4032));
			}
			catch(RuntimeException re)
			{
				metricPosition=1;
			}
			final String originalMetricName =  event.getArgumentValue(4122);
			final String transformationGUID =  event.getArgumentValue(4175);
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
	
	private boolean handleInsertPercentToTotalMetricEvent(ViewBeanImpl thisView, WebEvent event) throws WebObjectsException, WebBeanException 
	{
		boolean success = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleInsertPercentToTotalMetricEvent");
			int metricCount = event.getArgumentValueCount(4165);
			// Blank or null names leave null slots in the array at their positions instead of
			// shortening it.
			String metrics[] = new String[metricCount];
			String disambiguation = null;
			for (int i = 0; i < metricCount; i++)
			{
				final String thisMetricName = event.getArgumentValue(4165, i);
				if (thisMetricName != null && thisMetricName.trim().length()>0)
					metrics[i] = thisMetricName;
			}
			
			final String groupLevelStr = event.getArgumentValue(4176);																											
			// Group level defaults to 0 when absent or unparseable; a bad value is logged as a
			// warning, not thrown.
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
			thisView.insertPercentToTotalMetric(event.getArgumentValue(4122), 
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
		boolean accepted = false;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleDefineDatamartEvent");
			boolean isNotPublic = false;
			boolean isSelectedUser = false;

			// Only "1" sets each of these flags; an absent argument keeps false.
			if (evt.getArgumentValue(4207) != null)
				isNotPublic = "1".equals(evt
					.getArgumentValue(4207));
			
			
			if (evt.getArgumentValue(4206) != null)
			{
				isSelectedUser = "1".equals(evt
						.getArgumentValue(4206));
			}

			thisView.defineDatamart(evt
					.getArgumentValue(4205),
					evt.getArgumentValue(4204),
					isSelectedUser, isNotPublic);
			
			// Mark the ViewBeanImpl for commit by default
			if (getBooleanValue(evt,
					4110,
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
		boolean accepted = false;
		
		try
		{	
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleUnsetDatamartEvent");
			thisView.clearDatamart();
			// Mark the ViewBeanImpl for commit by default						
			
			if (getBooleanValue(evt, 4110, true))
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
		boolean accepted = false;
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSetVisualizationProperties");
			WebVisualizationSettings settings = thisView.getVisualizationSettings();
			
			if (settings != null)
			{
				// Each setting is applied only when its argument is present, so omitted arguments
				// keep their current values.
				if (evt.getArgumentValueCount(4096051) > 0) 
				{
					final String strViewMode = evt.getArgumentValue(4096051);
					try
					{
						int viewMode = Integer.parseInt(strViewMode);
						thisView.setVisualizationViewMode(viewMode);
					}
					catch (NumberFormatException e)
					{
						// A non-numeric view mode falls back to 0 instead of failing the event.
						thisView
								.setVisualizationViewMode(0);
					}
				}

				if (evt
						.getArgumentValueCount(4096049) > 0)					
				{
					settings.setSelectedVisualization(evt
							.getArgumentValue(4096049));
				}
	
				if (evt.getArgumentValueCount(4096048) > 0)
				{
					final String isEnabled = evt
							.getArgumentValue(4096048);
					// Both "1" and "-1" enable; anything else disables.
					settings.setEnabled("1".equals(isEnabled) || "-1".equals(isEnabled));
				}
	
				if (evt.getArgumentValueCount(4096050) > 0)
				{					
					final String theList = evt
							.getArgumentValue(4096050);
					// A present list argument replaces the whole list; an empty value leaves the
					// list empty.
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
				
				// The file name is derived from the selected visualization's style after the
				// selection above has been updated. Example: "a/b/viz.swf" gives "viz.swf".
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
								// A slash at index 0 is not stripped, so "/viz.swf" stays
								// unchanged.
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
				if (evt.getArgumentValueCount(4255) > 0)
				{
					settings.setIncludeMDProps(evt.getArgumentValue(4255));
				}				
				if (evt.getArgumentValueCount(409606615) > 0)
				{
					settings.setImage(evt.getArgumentValue(409606615));
				}			
				if (evt.getArgumentValueCount(409606616) > 0)
				{
					settings.setProps(evt.getArgumentValue(409606616));
				}		
				if (evt.getArgumentValueCount(409606617) > 0)					
				{
					settings.setSelectedIPhoneVisualization(evt.getArgumentValue(409606617));				
				}				
				if (evt.getArgumentValueCount(409606618) > 0)
				{
					settings.setSelectedIPadVisualization(evt.getArgumentValue(409606618));
				}				
				
				if (evt.getArgumentValueCount(409606619) > 0)
				{
					settings.setSelectedAndroidVisualization(evt.getArgumentValue(409606619));				
				}
				if (evt.getArgumentValueCount(409606621) > 0)
				{
					settings.setSelectedAndroidTabletVisualization(evt.getArgumentValue(409606621));				
				}
			}

			// Check whether the caller wants to changes committed
			// immediately
			if (getBooleanValue(evt,
					4110, true))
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
