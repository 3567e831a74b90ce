/*
 * Builds XML change records (deltas) for a template: each append method opens a
 * report_manipulation element, usually carrying a manipulation method number, adds option tags
 * through WebUtils, and closes it. The pieces collect in the shared curDelta buffer between
 * startDelta and endDelta. endDelta pushes the finished unit both to the owner template and to
 * this object's deltaXML, then empties curDelta for reuse, so each unit must be written as
 * startDelta, tags, endDelta with no interleaving. deltaXML can also be filled by parsing a
 * report_manipulations element, and is read back through getXML, getBuf or buildDelta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebTemplateDelta implements EnumDSSXMLReportManipulationMethod {

    /**
     * Accumulates every finished delta unit in order; reset and handleEmbedded replace it with a
     * fresh empty buffer.
     */
    private StringBuffer deltaXML;
    /**
     * Receives each finished unit through appendDeltaToOwner, and is asked for pending sort
     * changes before a pivot.
     */
    private WebTemplateImpl ownerTemplate;
    /**
     * Optional; when set, add-unit and add-metric deltas can carry its source object's id and
     * type.
     */
    private RWDataSet dataSet;
    
	/**
	 * Element name wrapping each delta unit; it is read through getManipulationWrapper, so a
	 * subclass overriding that getter changes every unit's tag.
	 */
	protected String manipulationWrapper = "report_manipulation";
	protected String manipulationMethodWrapper = "report_manipulation_method";

	// The StringBuffer that holds the current delta unit changes.  Anything added to this buffer
	// will be added to the current delta or will be the delta changes in themselves, in addition to
	// being stored in deltaXML.
	StringBuffer curDelta;
	
    /**
     * The factory argument is not kept; the delta starts empty.
     */
    WebTemplateDelta(WebObjectsFactory f,  WebTemplateImpl t) {
        ownerTemplate = t;
        initDeltaXML();
    }

    /**
     * Discards only the collected deltas; a partly built curDelta is left as it is.
     */
    void reset() {
        initDeltaXML();
    }
    
    private void initDeltaXML() {
        deltaXML = new StringBuffer(1024);
    }
    
    protected String getManipulationWrapper() {
		return manipulationWrapper;
	}

	protected String getManipulationMethodWrapper() {
		return manipulationMethodWrapper;
	}
	
	/**
	 * Opens a unit and writes the method number as its first option tag; for example,
	 * startDelta(3) writes the opening wrapper and then report_manipulation_method with the value
	 * 3.
	 */
	void startDelta(int methodId)
	{
		startDelta();
		addValueTag(getManipulationMethodWrapper(), methodId);
	}
	
	/**
	 * Allocates curDelta on first use and later reuses it, appending after anything already there;
	 * this is how sort XML added by appendDeltasBeforeAxisChange ends up in front of a pivot unit.
	 */
	void startDelta()
	{
		if (curDelta == null)
		{
			curDelta = new StringBuffer(256);
		}

		curDelta.append("<" + getManipulationWrapper() + ">");
	}
	
	// end the current delta and add it to deltaXML.
	void endDelta()
	{
		// Precondition: startDelta has already run, because curDelta is null until then.
		curDelta.append("</" + getManipulationWrapper() + ">");

		// The unit is stored before the reset below: clearing first would store an empty unit, and
		// skipping the reset would repeat this unit at the start of the next one.
		storeDelta(curDelta);

		// restart for next delta manipulation
		curDelta.setLength(0);					
	}
	
	// adds the delta to the owner (top level) template's delta as well as to this one
	void storeDelta(StringBuffer xml)
	{
		// The owner receives a String copy, so clearing curDelta afterwards does not affect it;
		// appending to deltaXML copies the characters as well.
		ownerTemplate.appendDeltaToOwner(xml.toString());
		deltaXML.append(xml);
	}
	
	/**
	 * Every addValueTag form writes into curDelta, so these calls are only valid between
	 * startDelta and endDelta.
	 */
	void addValueTag(String attr, int value)
	{
		WebUtils.addTextOptionToBuffer(curDelta, attr, String.valueOf(value));
	}

	void addValueTag(String attr, String value)
	{
		WebUtils.addTextOptionToBuffer(curDelta, attr, value);
	}
	
	void addValueTag(String attr, boolean value)
	{
		// Booleans are sent as "1" or "0", not as true or false.
		WebUtils.addTextOptionToBuffer(curDelta, attr, String.valueOf(value ? "1" : "0"));
	}

	/**
	 * Appends raw text to curDelta without opening a unit; the text is stored only when a later
	 * endDelta runs.
	 */
	void addStr( String curDeltaStr )
	{
	    if (curDelta == null)
		    curDelta = new StringBuffer(256);	    
	    
	    curDelta.append(curDeltaStr);	    
	}
	
	void appendAddViewForm( String attributeID, String formID, int index )
	{
		startDelta(46);

		addValueTag("attribute_id", attributeID);
		addValueTag("form_id", formID);
		addValueTag("index", index);

		endDelta();
	}

	void appendRemoveViewForm( String attributeID, String formID )
	{
		startDelta(48);

		addValueTag("attribute_id", attributeID);
		addValueTag("form_id", formID);

		endDelta();
	}

	void appendAddDerivedElementDelta(WebDerivedElementImpl deDef, int index)
	{
		startDelta(69);
		// The caller's index is zero-based and the sent position is one-based, so index 2 gives
		// position 3; a negative index sends no position tag.
		if( index >= 0 )
		{
			addValueTag( "position", (index+1) );
		}
		// The derived element supplies its own XML, which is inserted unescaped after the option
		// tags.
		curDelta.append(deDef.getDeltaXml());
		endDelta();
	}

	void appendClearFormatAxisToDelta( String axis, String setID )
	{
		startDelta(10);
	
		addValueTag("axis_name", axis);

		// An empty element named by setID is sent, with no prs children.
		curDelta.append("<format_xml><").append(setID).append("/></format_xml>");

		endDelta();
	}

	void appendClearFormatMetricsToDelta( String setID )
	{
		startDelta(11);

		curDelta.append("<format_xml><").append(setID).append("/></format_xml>");

		endDelta();
	}

	/**
	 * Uses method number 11, the same as the metrics form; only the unit_id and unit_type tags
	 * tell them apart.
	 */
	void appendClearFormatUnitToDelta( String objID, String objType, String setID )
	{
		startDelta(11);
	
		addValueTag("unit_id", objID);
		addValueTag("unit_type", objType);
		curDelta.append("<format_xml><").append(setID).append("/></format_xml>");
		endDelta();
	}

	void appendFormatTemplateToDelta(String setID, 
										  String prsName, 
										  String prsDid, 
										  String prsCC,
										  String prName, 
										  String prPri,
										  String prType,
										  String prValue,
										  boolean prIsUsedForLabelOnly)
	{
		startDelta(54);

		buildFormatXml(curDelta, setID,
					   prsName, prsDid, prsCC, prName, prPri, prType, prValue, prIsUsedForLabelOnly);

		endDelta();
	}

	void appendFormatAxisToDelta(String axis, 
						  String setID, 
						  String prsName, 
						  String prsDid, 
						  String prsCC,
						  String prName, 
						  String prPri,
						  String prType,
						  String prValue,
						  boolean prIsUsedForLabelOnly)
	{
		startDelta(10);

		addValueTag("axis_name", axis);

		buildFormatXml(curDelta, setID, 
					   prsName, prsDid, prsCC, prName, prPri, prType, prValue, prIsUsedForLabelOnly);

		endDelta();
	}

	
	void appendFormatUnitToDelta( String objID,
								  String objType, 
								  String setID, 
								  String prsName, 
								  String prsDid, 
								  String prsCC,
								  String prName, 
								  String prPri,
								  String prType,
								  String prValue,
								  boolean prIsUsedForLabelOnly )
	{
		startDelta(11);

		addValueTag("unit_id", objID);
		addValueTag("unit_type", objType);

		buildFormatXml(curDelta, setID, 
					   prsName, prsDid, prsCC, prName, prPri, prType, prValue, prIsUsedForLabelOnly);
		
		endDelta();
	}

	void appendFormatMetricsToDelta(String setID, 
							 String prsName, 
							 String prsDid, 
							 String prsCC,
							 String prName, 
							 String prPri,
							 String prType,
							 String prValue,
							 boolean prIsUsedForLabelOnly)
	{
		startDelta(11);

		buildFormatXml(curDelta, setID, 
					   prsName, prsDid, prsCC, prName, prPri, prType, prValue, prIsUsedForLabelOnly);
		
		endDelta();
	}

	/**
	 * Writes setID as an element name inside format_xml. For example, setID "S", prsName "",
	 * prName "p", prValue "5" and no label flag give <format_xml><S><prs pcc="1"><pr n="p"
	 * v="5"/></prs></S></format_xml>.
	 */
	private void buildFormatXml(StringBuffer sb, String setID, 
								String prsName, String prsDid, String prsCC,
								String prName, String prPri, String prType,
								String prValue, boolean prIsUsedForLabelOnly)
	{
		sb.append("<format_xml><").append(setID).append(">");

		// Both the set name and the property name must be non-null for any prs content; an empty
		// but non-null prsName still emits prs, only without its n attribute.
		if( prsName != null && prName != null )
		{
			sb.append("<prs");
			if( prsName.length() > 0 )
				sb.append(" n=\"").append(prsName).append("\"");
			if( prsDid != null && prsDid.length() > 0 )
				sb.append(" did=\"").append(prsDid).append("\"");
			if( prsCC != null && prsCC.length() > 0 )
				sb.append(" cc=\"").append(prsCC).append("\"");
            // pcc is always sent
			sb.append(" pcc=\"1\"");
			sb.append("><pr");
			if( prName.length() > 0 )
				sb.append(" n=\"").append(prName).append("\"");
			if( prPri != null && prPri.length() > 0 )
				sb.append(" pri=\"").append(prPri).append("\"");
			if( prType != null && prType.length() > 0 )
				sb.append(" dt=\"").append(prType).append("\"");

			// pru takes precedence: when it is set, v is left out even if prValue is given; only
			// the value is passed through XMLUtils.escapeString.
			if( prIsUsedForLabelOnly )
				sb.append(" pru=\"1\"");
			else if( prValue != null )
				sb.append(" v=\"").append(XMLUtils.escapeString(prValue)).append("\"");

			sb.append("/></prs>");
		}

		sb.append("</").append(setID).append("></format_xml>");
	}

	void appendPageByToDelta(String unitID, int status)
	{
		startDelta(9);

		addValueTag("element_id", unitID);
		addValueTag("element_status", status);

		endDelta();
	}

	void appendChangeMetricsDisplayNameToDelta( String newName )
	{
		startDelta(28);

		addValueTag("unit_display_name", newName);

		endDelta();
	}
	
	/**
	 * With a null unitID only unit_display_name is sent, which is the same body
	 * appendChangeMetricsDisplayNameToDelta produces.
	 */
	void appendChangeUnitDisplayNameToDelta(String unitID, int unitType, String newName)
	{
		startDelta(28);

		if (unitID != null)
		{
			addValueTag("unit_id", unitID);
			addValueTag("unit_type", unitType);			
		}
		
		addValueTag("unit_display_name", newName);		

		endDelta();
	}
	
	void appendChangeMetricDynamicAliasToDelta(String unitID, int unitType, String dynamicAlias)
	{
		startDelta(93);

		if( unitID != null )
		{
			addValueTag("unit_id", unitID);
			addValueTag("unit_type", unitType);			
		}
		
		addValueTag("unit_alias_parameter", dynamicAlias);		

		endDelta();
	}

	/**
	 * A null id produces a unit that carries only the method number.
	 */
	void appendLockUnitToDelta(String id, int type)
	{
		startDelta(21);		

		if (id != null)
		{
			addValueTag("unit_id", id);
			addValueTag("unit_type", type);			
		}
		
		endDelta();		
	}
	
	void appendUnlockUnitToDelta(String id, int type)
	{
		startDelta(22);		

		if (id != null)
		{
			addValueTag("unit_id", id );
			addValueTag("unit_type", String.valueOf(type));			
		}
		
		endDelta();						
	}

	void appendClearUnitToDelta(String id, int type)
	{
		startDelta(20);		

		if( id != null )
		{
			addValueTag("unit_id", id);
			addValueTag("unit_type", type);					
		}
		
		endDelta();				
	}
	
	void appendAddUnitToDelta(String id, int type, int whichAxis, int pos, String displayName)
	{
		appendAddUnitToDelta( id, type, whichAxis, pos, displayName, true );
	}

	/**
	 * When useRwdstynamicds is true, the data set's source id and type follow the display name,
	 * but only if a data set with a source object has been set.
	 */
	void appendAddUnitToDelta(String id, int type, int whichAxis, int pos, String displayName, boolean useRwdstynamicds)
	{	    
	    startDelta(1);		
		
		addValueTag("unit_id", id);
		addValueTag("unit_type", type);
		addValueTag("axis_name", whichAxis);
		addValueTag("unit_position", pos);
		addValueTag("unit_display_name", displayName);
		if(useRwdstynamicds)
		{
		    addDataSetInfo();
		}
		endDelta();			
	}

	/**
	 * Writes nothing when dataSet or its source object is null.
	 */
	private void addDataSetInfo()
	{
	    if(dataSet != null)
	    {
	        WebObjectInfo source = dataSet.getSourceObject();
	        if(source != null)
	        {
	            addValueTag("rw_data_set_id", source.getID());
	            addValueTag("rw_data_set_type", source.getType());
	        }
	    }
	}
	void appendAddMetricToDelta(String id, int type, int pos, String displayName)
	{
		appendAddMetricToDelta( id, type, pos, displayName, true);
	}
	
	void appendAddMetricToDelta(String id, int type, int pos, String displayName, boolean useRwdstynamicds)
	{
	    startDelta(2);		

		addValueTag("unit_id", id);
		addValueTag("unit_type", type);
		addValueTag("unit_position", pos);
		addValueTag("unit_display_name", displayName);
		if(useRwdstynamicds)
		{
		    addDataSetInfo();
		}
		endDelta();			
	}	
	
	/**
	 * is_disableonly is sent only when true, as "1"; false leaves the tag out rather than sending
	 * "0".
	 */
	void appendRemoveUnitToDelta(String id, int type, boolean isDisableOnly)
	{
		startDelta(3);				

		addValueTag("unit_id", id);
		addValueTag("unit_type", type);

		if (isDisableOnly)
		{
			addValueTag("is_disableonly", true);
		}

		endDelta();	

	}
	
	/**
	 * Uses the same method number as appendRemoveUnitToDelta, but sends no unit tags.
	 */
	void appendRemoveAllMetricsToDelta(boolean isDisableOnly)
	{
		startDelta(3);				

		if (isDisableOnly)
		{
			addValueTag("is_disableonly", true);
		}

		endDelta();
	}

	void appendClearTemplateToDelta()
	{
		startDelta(8);						
		endDelta();
	}
	
	/**
	 * unitID, when given, goes out as metric_id; this form sends subtotal_type, whereas the
	 * ForListSubtotal variant below sends subtotal_index instead.
	 */
	void appendAxisSubtotalToDelta( String unitID, int subtotalEnum, int whichAxis, int style)
	{
		startDelta(12);						

		addValueTag("axis_name", String.valueOf(whichAxis));
		addValueTag("subtotal_style", style);		
		addValueTag("subtotal_type", subtotalEnum);		
		
	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}
	void appendAxisSubtotalToDeltaForListSubtotal( String unitID, int subtotalIndex, int whichAxis, int style)
	{
		startDelta(12);						

		addValueTag("axis_name", whichAxis);
		addValueTag("subtotal_style", style);		
		addValueTag("subtotal_index", subtotalIndex);		
		
	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}

	void appendPageByToDelta(String unitID)
	{
		startDelta(9);						

		addValueTag("element_id", unitID );
		
		endDelta();
	}
	
	// adds for true, removes for false.
	void appendUnitSubtotalToDelta( String unitID, int subtotalEnum, String unitIDToRemove, int typeToRemove, boolean isAdd)
	{
		// unitIDToRemove and typeToRemove fill unit_id and unit_type, unitID goes to metric_id,
		// and is_add is "1" for an add and "0" for a removal.
		startDelta(14);						

		if (unitIDToRemove != null)
		{
			addValueTag("unit_id", unitIDToRemove);
			addValueTag("unit_type", typeToRemove);			
		}
		
		addValueTag("subtotal_type", subtotalEnum);
		addValueTag("is_add", isAdd);		
		
	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}
	void appendUnitSubtotalToDeltaForListSubtotal( String unitID, int subtotalIndex, String unitIDToRemove, int typeToRemove, boolean isAdd)
	{
		startDelta(14);						

		if (unitIDToRemove != null)
		{
			addValueTag("unit_id", unitIDToRemove);
			addValueTag("unit_type", typeToRemove);			
		}
		
		addValueTag("subtotal_index", subtotalIndex);
		addValueTag("is_add", isAdd);		
		
	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}

	void appendUnitSubtotalObjToDelta( String unitID, String unitName, String unitIDToRemove, int typeToRemove, boolean isAdd)
	{
		startDelta(15);						

		if (unitIDToRemove != null)
		{
			addValueTag("unit_id", unitIDToRemove);
			addValueTag("unit_type", typeToRemove);			
		}
		
		addValueTag("subtotal_id", unitName);
		addValueTag("is_add", isAdd);		
		
	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}

	void appendRemoveSubtotalsToDelta( String unitID )
	{
		startDelta(16);						

	    if (unitID != null)
	    {
			addValueTag("metric_id", unitID);		    	
	    }
		
		endDelta();
	}

    void appendRemoveSubtotalToDelta( int listSubtotalIndex )
	{
		startDelta(74);						

		addValueTag("subtotal_index", listSubtotalIndex);
		
		endDelta();
	}

	void appendAddGroupBySubtotalToDelta(int subtotalType, boolean isAdd, WebObjectInfo[] units)
	{
		// Opens a unit without a method number tag. If units is non-null, it is listed in
		// template_units with cn set to the array length, so two units give cn="2" and two
		// template_unit children; each entry must be non-null.
		startDelta();						
	    
	    if (units != null)
	    {
	        curDelta.append("<template_units cn=\"" + units.length + "\">");
	        
	        for(int i = 0; i < units.length; i++)
	        {
	            WebObjectInfo info = units[i];
				curDelta.append("<template_unit>");
	            addValueTag("unit_id", info.getID());
	    		addValueTag("unit_type", String.valueOf(info.getType()));	            
	            curDelta.append("</template_unit>");
	        }
	        
	        curDelta.append("</template_units>");	        
	    }
	    
	    addValueTag("subtotal_type", subtotalType);
	    addValueTag("is_add", isAdd);

		
		endDelta();
		
	}
	
	void appendShowSubtotals( boolean show )
	{
		// true and false select the adjacent method numbers 30 and 31.
		startDelta(show ? 30 : 31);
		endDelta();		
	}
	
	void appendShowBanding( boolean show)
	{
		startDelta(show ? 32 : 33);
		endDelta();		
	}
	
	void appendShowThresholds( boolean show, String unitID, int unitType )
	{
		startDelta(show ? 34 : 35);
		
	    if (unitID != null)
	    {
	        // Only unit types 12 and 4 get an id tag, as attribute_id and metric_id respectively;
	        // any other type sends no id.
	        switch (unitType)
	        {
	            case 12:
			        addValueTag("attribute_id", unitID);		    	
	                break;
	            case 4:
			        addValueTag("metric_id", unitID);		    	
	                break;
	            default:
	                // nothing
	                    
	        }
	    }
		endDelta();		
	}

	void appendPivotUnitToDelta( String unitID, int unitType, int toAxis, int toPosition)
	{
		// Check for any changes that might need to be put in other deltas before doing the pivot
		appendDeltasBeforeAxisChange();
		
		// startDelta appends after any sort XML already in curDelta, so that XML is stored in this
		// unit's buffer ahead of the wrapper.
		startDelta(7);						

		addValueTag("unit_id", unitID );
		addValueTag("unit_type", unitType);
		addValueTag("axis_name", toAxis);
		addValueTag("unit_position", toPosition);
		
		endDelta();
	}

	void appendPivotMetricsToDelta( int toAxis, int toPosition)
	{
		// Check for any changes that might need to be put in other deltas before doing the pivot
		appendDeltasBeforeAxisChange();

		startDelta(7);						
		
		addValueTag("axis_name", toAxis);
		addValueTag("unit_position", toPosition);
		
		endDelta();
	}

	void appendUpdateDerivedMetricToDelta( String metricID, String formula, 
	                                       String name, String description, 
	                                       int aggregateFromBase, int subtotalFromBase,
	                                       Boolean formulaAsXml,
	                                       boolean isPassThrough)
	{
		startDelta(18);

		addValueTag("metric_id", metricID);
        // A null formulaAsXml counts as false. When it is true, the formula is inserted raw as
        // element content with itknstrm="1"; otherwise it goes through addValueTag.
        if ((formulaAsXml != null) && (formulaAsXml.booleanValue()))
        {
			curDelta.append("<derived_metric_formula ").append("itknstrm=\"1\"").append(">");
            curDelta.append(formula);
			curDelta.append("</derived_metric_formula>");
        }
        else
        {
        	addValueTag("derived_metric_formula", formula);
        }
		
		
		// -2 means the value is not set
		if (aggregateFromBase != -2) {
			addValueTag("aggregate_from_base", aggregateFromBase);
		}
		
		if (subtotalFromBase != -2) {
			addValueTag("subtotal_from_base", subtotalFromBase);
		}

		if (name != null) {
			addValueTag("name", name);
		}
		
		if (description != null) {
			// description is sent as unit_display_name, while name is sent under the name tag.
			addValueTag("unit_display_name", description);
		}
		
		// ispt is sent only when true, so its value always reads "1".
		if(isPassThrough) {
		    addValueTag("ispt", isPassThrough);
		}
    	
		endDelta();
	}

	void appendAxisSubtotalObjToDelta(String metricUnitID, int whichAxis, String subtotalID, int style)
	{
		startDelta(13);						
		
		addValueTag("axis_name", whichAxis);
		addValueTag("subtotal_style", style);
		addValueTag("subtotal_id", subtotalID);						

	    if (metricUnitID != null)
	    {
			addValueTag("metric_id", metricUnitID);		    	
	    }		
		endDelta();
	}	
	
    void appendStr( StringBuffer s )
    {
        // Goes straight to deltaXML, bypassing curDelta and the owner template.
        deltaXML.append(s);
    }
  	
    boolean isDeltaEmpty()
    {
        if( deltaXML == null || deltaXML.length() == 0 )
            return true;

        return false;
    }

    /**
     * Returns true only when delta XML was added to xml as raw XML.
     */
    boolean buildDelta( WebXMLBuilder xml )
    {
        if( !isDeltaEmpty() )
        {
            xml.addRawXML(deltaXML.toString());
            return true;
        }

        return false;
    }


    String getXML()
    {
		if (deltaXML != null)
		{
			return deltaXML.toString();
		}
		else
		{
			return "";
		}
    }
    
    /**
     * Returns the live buffer, not a copy, so appending to it changes this delta.
     */
    StringBuffer getBuf()
    {
    	return deltaXML;
    }

    /**
     * Captures the children of a report_manipulations element as text and appends them to
     * deltaXML.
     */
    private class MyHandler extends AbstractHandler
    {
        SAXXMLStringDumper sd = null;
		MyHandler(SAXSupport saxsupport) throws SAXException
		{
			super(saxsupport);
		}

	    protected void doStartElement( String namespaceURI,
                String localName, String rawName, Attributes attrs )
				                             throws SAXException
        {
			// On report_manipulations, a string dumper with a top node named a takes over as
			// content handler, so the whole subtree is captured as text.
			if("report_manipulations".equals(localName))
			{
				sd = new SAXXMLStringDumper();
				sd.addTopLevelNode("a", null);
				parser.pushContentHandler(sd);
			}
        }
	    
	    protected void doEndElement( String namespaceURI, String localName,
                                                 String rawName ) throws SAXException
	    {
	        if("report_manipulations".equals(localName))
	        {
	            sd.endTopLevelNode();
	            String str = sd.getString();
	            sd = null;
	            // strip the "<a>" and "</a>" wrapper
	            if((str != null) && (str.length() > 7))
	            {
	                // The length check skips the bare "<a></a>" of 7 characters; for example,
	                // "<a><x/></a>" loses its first 3 and last 4 characters and leaves "<x/>".
	                str = str.substring(3);
	                deltaXML.append(str.substring(0, str.length() - 4));
	            }
	        }
	    }
    }

    // "embedded" template delta
	void handleEmbedded(SAXSupport support, String s, Attributes atts ) throws SAXException
	{
		// Clearing first means the parsed manipulations replace any collected delta instead of
		// extending it; the handler object is not kept here.
		initDeltaXML();		
		new MyHandler(support);
	}
	
	// Adds the flat xml for this contained object (expression) to the delta's xml
	void appendAddLimit(WebObjectInfo info, WebExpressionImpl flatExpr)
	{
		startDelta(64);		
		
		addValueTag("unit_id", info.getID());
		addValueTag("unit_type", info.getType());
		
		// The expression's XML is wrapped in ul and placed after the unit tags.
		addStr("<ul>");
		// Changes the caller's expression object, and the setting stays after this call returns.
		flatExpr.setRemoveEmpty(true);
		curDelta.append(flatExpr.getXMLInternal(false));
		addStr("</ul>");				

		endDelta();
	}

	
	void appendRemoveLimit(WebObjectInfo info)
	{
		startDelta(65);		
    	addValueTag("unit_id", info.getID());
    	addValueTag("unit_type", info.getType());		
		endDelta();
	}
	

	private void appendDeltasBeforeAxisChange()
	{
		// Asks the owner for pending sort changes; any returned XML goes into curDelta before the
		// pivot opens its own unit.
		WebXMLBuilder sortXML = new WebXMLBuilder();
		
		if (ownerTemplate.appendSortsDelta(sortXML, true))
		{
			// Sort has changed, so append this to the delta
			addStr(sortXML.toString());
		}
        
	}
	
	void appendResetDropZonesToDelta()
	{
		startDelta(137);
		// wtp is always sent as -1.
		addValueTag("wtp", -1);
		endDelta();
	}
	
	/**
	 * Must be set before add-unit or add-metric calls for data set tags to be included; null turns
	 * them off.
	 */
	void setDataSet(RWDataSet rwds)
	{
	    dataSet = rwds;
	}

}
