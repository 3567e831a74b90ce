/*
 * Handles attribute-bean request events. A browse event is turned into bean settings read from the
 * event's arguments, and every other event goes to the parent object handler. For browse, the
 * parent's processing runs first, and if it fails nothing else happens. After that, each non-empty
 * argument is parsed and written into the AttributeBeanImpl, filters are loaded or merged through
 * populateFilter and combineFilters, and attribute forms are looked up through the object source.
 * A checked WebObjectsException from any of this work is wrapped as a WebException in
 * processRequest.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.StringTokenizer;

public class AttributeEventHandler extends ObjectEventHandlerImpl implements EnumAttributeBeanEvents
{
	public AttributeEventHandler()
	{
		setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_ATTRIBUTE);
	}

	
	/**
	 * Only ATTRIBUTE_EVENT_BROWSE goes to handleBrowse. Null keys, an event that cannot be found,
	 * and any other event ID all fall through to super.processRequest. The cast expects the web
	 * component to be an AttributeBeanImpl; any other type throws ClassCastException, which is not
	 * caught here.
	 */
	public boolean processRequest(RequestKeys requestKeys) throws WebException
	{
		try
		{
			AttributeBeanImpl bean = (AttributeBeanImpl) getWebComponent();
			if(requestKeys != null)
			{
				WebEvent event = getWebEvent(requestKeys);
				if(event != null)
				{
					int eventID = event.getID();
					switch(eventID)
					{
						// browse event
						case ATTRIBUTE_EVENT_BROWSE:
							return handleBrowse(requestKeys, bean, event);
					}
				}
			}
		
			return super.processRequest(requestKeys);
		}
		catch (WebObjectsException e)
		{
			throw new WebException(e);
		}
	}
	

	/**
	 * Returns false without touching the bean when the parent handler rejects the request, and
	 * returns true once the arguments are applied. Each argument is applied only if it is
	 * non-empty, so a missing argument leaves the bean's earlier value in place. Numeric arguments
	 * pass through Integer.parseInt, so a non-numeric value throws NumberFormatException out of
	 * this method.
	 */
	private boolean handleBrowse(RequestKeys requestKeys, AttributeBeanImpl bean, WebEvent event) throws WebException, WebObjectsException
	{
		if(!super.processRequest(requestKeys))
			return false;

		String type = event.getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_TYPE);
		if(StringUtils.isNotEmpty(type))
		{
			bean.setObjectType(Integer.parseInt(type));
		}

		String blockBeginStr = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_BLOCK_BEGIN);
		if(StringUtils.isNotEmpty(blockBeginStr))
		{
			// Block begin and count are written straight into the bean's fields rather than
			// through setters.
			bean._blockBegin = Integer.parseInt(blockBeginStr);
		}
		
		String blockCountStr = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_BLOCK_COUNT);
		if(StringUtils.isNotEmpty(blockCountStr))
		{
			bean._blockCount = Integer.parseInt(blockCountStr);
		}

		String dimensionID = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_DIMENSION_ID);
		if(StringUtils.isNotEmpty(dimensionID))
			bean.setDimensionID(dimensionID);

		populateFilter(bean, event);

		String sourceStr = event.getArgumentValue(OBJECT_EVENT_ARGUMENT_FlAGS);
		if(StringUtils.isNotEmpty(sourceStr))
		{
			bean.setElementSourceFlags(Integer.parseInt(sourceStr));
		}

		String browseAll = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_USE_BROWSE_FORM);
		if(StringUtils.isNotEmpty(browseAll))
		{
			// Only the exact value 1 turns the browse form on; "0", "2" or any other integer turns
			// it off.
			bean.setUseBrowseForm(Integer.parseInt(browseAll) == 1 ? true : false);
		}

		String searchPattern = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_SEARCH_PATTERN);
		// A lone "*" counts as no pattern and leaves the bean's current pattern unchanged.
		if(StringUtils.isNotEmpty(searchPattern) && ! "*".equals(searchPattern))
		{
			bean.setSearchPattern(searchPattern);
		}
		
		String searchMatchCase = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_SEARCH_MATCH_CASE);
		if(StringUtils.isNotEmpty(searchMatchCase))
		{
			// Boolean.valueOf accepts "true" in any case, and "1" is also accepted. Any other
			// non-empty value, such as "0" or "no", sets case-insensitive search.
			if(Boolean.valueOf(searchMatchCase) || "1".equals(searchMatchCase))
				bean.setSearchMatchCase(true);
			else
				bean.setSearchMatchCase(false);
		}

		String browsePath = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_BROWSE_PATH_XML);
		if(StringUtils.isNotEmpty(browsePath))
		{
			bean.getBrowsePath().restoreState(browsePath);
		}
		
		String collectSearchForms = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_COLLECT_FORMS);
		if(StringUtils.isNotEmpty(collectSearchForms))
		{
			// Unlike match case, a false value does not clear this flag, so it can only be
			// switched on here.
			if(Boolean.valueOf(collectSearchForms) || "1".equals(collectSearchForms))
				bean.setCollectForms(true);
		}
		
		String dsList = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_DATASOURCES_XML);
		if(StringUtils.isNotEmpty(dsList))
		{
			bean.setDataSources(dsList);
		}
		
		String messageID = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_MESSAGE_ID);
		if(StringUtils.isNotEmpty(messageID))
		{
			bean.setMessageID(messageID);
		}
		
		String objectID = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_DATASET_ID);
		if(StringUtils.isNotEmpty(messageID))
		{
			bean.setDataSetID(objectID);
		}
		
		String controlKey = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_CONTOL_KEY);
		if(StringUtils.isNotEmpty(controlKey))
		{
			bean.setControlKey(controlKey);
		}
		
		if(StringUtils.isNotEmpty(messageID))
		{
			bean.setDataSetID(objectID);
		}
		
		String templateNodeKey = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_TEMPLATE_NODE_KEY);
		if(StringUtils.isNotEmpty(templateNodeKey))
		{
			bean.setTemplateNodeKey(templateNodeKey);
		}

		// semicolon-separated attribute form IDs
		String formIDsList = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_SEARCH_FORMS);
		if (StringUtils.isNotEmpty(formIDsList))
		{
			// The array is sized from countTokens before the loop, so each token fills one slot.
			// StringTokenizer skips empty tokens, so "a;;b" gives two forms.
			StringTokenizer tok = new StringTokenizer(formIDsList, ";");
			WebAttributeForm[] forms = new WebAttributeForm[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens())
			{
				String nextToken = tok.nextToken();
				// Each ID is looked up as an attribute form through the object source. A failed
				// lookup surfaces as a WebObjectsException, which processRequest wraps.
				final WebAttributeForm attributeForm = (WebAttributeForm) getObjectSource().getObject(nextToken, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
				forms[i++] = attributeForm;				
			}
			bean.setSearchForms(forms);
		}
		
		// semicolon-separated "formID:dataType" entries, data type defaults to "0"
		String clientForms = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_CLIENT_FORM_PATTERNS);
		if (StringUtils.isNotEmpty(clientForms))
		{
			StringTokenizer tok = new StringTokenizer(clientForms, ";");
			WebAttributeForm[] forms = new WebAttributeForm[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens())
			{
                String formIdWithType = tok.nextToken();
                // For example, "F1:3" gives id F1 with data type "3", and "F1" gives data type
                // "0". Any parts after a second colon are ignored.
                String formData[] = formIdWithType.split(":");
                String id = formData[0];
                String typeString = formData.length > 1 ? formData[1] : "0";
                
				final WebAttributeForm attributeForm = (WebAttributeForm) getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
				attributeForm.setDataType(typeString);
				
				forms[i++] = attributeForm;				
			}
			// When both form arguments are present, these client forms replace the search forms
			// set above, and the bean is also marked to use client forms.
			bean.setSearchForms(forms);
			bean.setUseClientForms(true);
		}
		
		String rawInput = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_RAW_INPUT);
		if(StringUtils.isNotEmpty(rawInput))
		{
			bean.setRawInput(rawInput);
		}

		return true;
	}
	
	
	/**
	 * With only the full filter XML, the bean's filter is restored from it; with only the short
	 * XML, it is populated from that; with both, combineFilters merges them; with neither, the
	 * filter is left as it is.
	 */
	private void populateFilter(AttributeBeanImpl bean, WebEvent event) throws WebObjectsException
	{
		String filter = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_FILTER_XML);
		String filterStr = event.getArgumentValue(ATTRIBUTE_EVENT_ARGUMENT_SHORT_FILTER_XML);

		if(StringUtils.isNotEmpty(filter))
		{
			if(StringUtils.isEmpty(filterStr))
			{
				bean.getFilter().restoreState(filter);
			}
			else
			{
				combineFilters(bean, filter, filterStr);
			}
		}
		else
		{
			if(StringUtils.isNotEmpty(filterStr))
				bean.getFilter().populateFromShortXML(filterStr);
		}
	}
	
	/**
	 * Builds one scratch filter from the full state and another from the short XML. It imports the
	 * short filter's root node into the first expression, appends it under that root and
	 * consolidates the tree. Finally it restores the bean's filter from the merged XML, so the
	 * bean's filter changes only after the merge has succeeded.
	 */
	private void combineFilters(AttributeBeanImpl bean, String strState, String filterStr) throws WebObjectsException
	{
		WebObjectSource objectSource = getObjectSource();
		WebFilter filter = objectSource.getNewFilter();
		filter.restoreState(strState);

		WebExpression importedExpr = filter.getExpression();
		
		WebFilter filterFromClick = objectSource.getNewFilter();
		filterFromClick.populateFromShortXML(filterStr);

		WebNode newnode = importedExpr.importNode(filterFromClick.getExpression().getRootNode());
		importedExpr.getRootNode().appendChild(newnode);
		importedExpr.getExpressionHelper().consolidateTree();

		String strState2 = filter.getXML();
		bean.getFilter().restoreState(strState2);
	}
}
