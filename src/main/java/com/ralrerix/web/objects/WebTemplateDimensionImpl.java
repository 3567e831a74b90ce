/*
 * Represents one dimension slot of a template unit. Its axis index and position are read live from
 * the owning unit, while its object info is either given at construction or filled in during
 * parsing. handleTemplateDimension starts a SAX handler which, at depth 1, reads the rfd reference
 * of a dm or p element, resolves it through the owner template's dependent container, and stores
 * the result both here and on the unit through setTUOI. buildBody writes that info back inside a
 * template_dimension element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebTemplateDimensionImpl implements WebTemplateDimension {

	private WebObjectInfoImpl dimensionInfo;
	private WebTemplateUnitImpl ownerUnit;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebTemplateDimensionImpl";

	/**
	 * dimensionInfo stays null until the parse handler resolves it, and buildBody needs it to be
	 * set first.
	 */
	WebTemplateDimensionImpl(WebObjectsFactory f,  WebTemplateUnitImpl unit) {
		dimensionInfo = null;
		ownerUnit = unit;
	}

	WebTemplateDimensionImpl(WebObjectsFactory f,  WebTemplateUnitImpl gunit, WebObjectInfoImpl oi) {
		dimensionInfo = oi;
		ownerUnit = gunit;
	}

    /**
     *  Returns the index of the axis position
     *
     *  @return axis position for this dimension
     */
    public int getAxisIndex() {
        // Delegates to the owning unit, so the value follows the unit; the isLoggable check avoids
        // building the log string when FINE is off.
        int result = ownerUnit.getAxisIndex();
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE,CLASSNAME,"getAxisIndex","Property value",String.valueOf(result));
    	return result;
    }


    /**
     *  Returns the position on the axis
     *
     *  @return axis position for this dimension
     */
    public int getPosition() {
        int result = ownerUnit.getPosition();
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE,CLASSNAME,"getPosition","Property value",String.valueOf(result));
    	return result;
    }


    /**
     *  Returns an <code>WebObjectInfo</code> object representing the
     *  Attribute of the dimension displayed at this position on the axis
     *
     *  @return <code>WebObjectInfo</code> object
     */
    public WebObjectInfo getDimensionInfo() {
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE,CLASSNAME,"getDimensionInfo","Property value",dimensionInfo);
     	return dimensionInfo;
    }

	void handleTemplateDimension(SAXSupport saxsupport)
	{
    	new TemplateDimensionHandler(saxsupport);
	}
	
	/**
	 * Precondition: dimensionInfo is non-null, either from the constructor or from the parse
	 * handler.
	 */
	void buildBody(WebXMLBuilder xml)
	{
		xml.addChild("template_dimension");
		dimensionInfo.buildObjectNode(xml);
		xml.closeElements("template_dimension", true);
	}

	private class TemplateDimensionHandler extends AbstractHandler
	{
		TemplateDimensionHandler(SAXSupport saxsupport)
		{
			super(saxsupport);
		}

		protected void doStartElement(String namespace, String localization, String qName, AttributesXt attributesXt) throws SAXException
		{
			// Only elements at depth 1, as counted by AbstractHandler, are examined; deeper
			// elements are ignored.
			if(depth == 1)
			{
				if("dm".equals(localization) ||
					"p".equals(localization))
				{
                	String uid = attributesXt.getValue("rfd");			
					if(StringUtils.isNotEmpty(uid))
					{					
						// An empty or missing rfd leaves both this dimension and the unit
						// unchanged.
						dimensionInfo = ownerUnit.getOwnerTemplate().getDependentContainer().getDependent(uid);
						ownerUnit.setTUOI(dimensionInfo);
						
					}
				}
			}
		}

		protected void doEndElement(String namespace, String localization, String qName)
		throws SAXException
		{
		}
	}	
}
