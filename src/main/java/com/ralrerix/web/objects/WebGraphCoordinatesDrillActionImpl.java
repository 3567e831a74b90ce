package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.preferences.Preferences;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Drill action that carries the pixel coordinates clicked on a graph, serialized as a gd element
 * inside the drill header.
 */
class WebGraphCoordinatesDrillActionImpl extends WebDrillActionImpl implements WebGraphCoordinatesDrillAction
{

	/**
	 * Constructor.
     *
	 * @param factory
	 * @param viewInstance
	 * @param depth
	 */
	WebGraphCoordinatesDrillActionImpl(WebObjectsFactory factory, 
			WebViewInstanceImpl viewInstance, int depth)
	{
		super(factory, viewInstance, depth);
	}
	
	//----------------------------
	// from interface WebGraphCoordinatesDrillAction
	//----------------------------

	public void setXPixel(int xPixel)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setXPixel", "Property value", String.valueOf(xPixel));
		}
		this.xPixel	= xPixel;
	}

	public void setYPixel(int yPixel)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setYPixel", "Property value", String.valueOf(yPixel));
		}
		this.yPixel	= yPixel;
	}

	public int getXPixel()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getXPixel", "Property value", String.valueOf(xPixel));
		}
		return xPixel;
	}

	public int getYPixel()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getYPixel", "Property value", String.valueOf(yPixel));
		}
		return yPixel;
	}
		
	//----------------------------
	// Methods for transforming to/from XML
	//----------------------------

	/**
	 * Adds the drill-action attributes to the element currently
	 * being built within the &lt;header&gt;.
	 *
	 * @param xmlHeader the xml header generated so far
	 */
	void buildDAAttributesForHeader(XMLBuilder xmlHeader)
	{
		// The kt attribute is written only when thresholds are kept; when absent the reader takes
		// its default.
		if(keepThresholds)
		{
			xmlHeader.addAttribute("kt", VALUE_TRUE, false);
		}
	}

    
	/**
	 * Builds the <gd>, drill unit, drill path and <da> elements within the <header> element.
	 *
	 * @param xmlHeader the XMLBuilder that is generating the <header> element
	 */
	void buildHeader(XMLBuilder xmlHeader) throws WebObjectsException
	{
		// The gd element must be the current element when buildDAAttributesForHeader runs, because
		// that method adds its attributes to whatever element is open.
		xmlHeader.addChild("gd");
		buildDAAttributesForHeader(xmlHeader);
		xmlHeader.addAttribute("x", String.valueOf(xPixel), false);
		xmlHeader.addAttribute("y",  String.valueOf(yPixel), false);	
		// When no preference is found this passes a null value, so the attribute's presence
		// depends on how XMLBuilder treats null.
		xmlHeader.addAttribute("dots_per_inch", getDpiPreferenceValue());
		xmlHeader.closeElement();

		// This runs after gd is closed, so dru and dpoi become siblings of gd rather than its
		// children.
		buildDrillUnitAndPathIndex(xmlHeader);
		
		xmlHeader.addChild("da");
		if (keepOriginal)
		{
			xmlHeader.addAttribute("ko", VALUE_TRUE, false);
		}
		xmlHeader.closeElement();
	}

	/**
	 * Returns null when there is no factory, no server session or no preferences object.
	 */
	private String getDpiPreferenceValue()
	{
		String dpiValue = null;
		
		if (factory == null) {
			return dpiValue;
		}
		
		if (factory.getIServerSession() != null)
		{
			Preferences clientPreferences = factory.getPreferences();
			if (clientPreferences != null)
			{
				dpiValue = clientPreferences.getValue("dpiConversion");
			}
		}
		
		return dpiValue;
	}

	/**
	 * Builds the xml serialization of the drill unit and drill path
	 * taken from the drill path key.
	 *
	 * @param builder the xml data-document that is being produced
	 */
	private void buildDrillUnitAndPathIndex(final XMLBuilder builder)
	{
		// Nothing is written for a null or empty key, so the header then has no dru or dpoi
		// elements.
		if (StringUtils.isNotEmpty(this.drillPathKey))
		{
			FlatStateTokenizer tokens = new FlatStateTokenizer(this.drillPathKey);
			
			int defaultDrillAction = -1;
			int defaultDrillPathIndex = -1;
			// Token order is fixed: path index, then drill action, then optionally unit index and
			// item group, as in the drill path key.
			int drillPathIndex = tokens.nextInt();
			int drillAction = tokens.nextInt();
			builder.addChild("dru");
			// The two optional tokens are read as a pair; a key with only three tokens would fail
			// on the fourth read.
			if (tokens.hasMoreTokens()) {
				int drillUnitIndex = tokens.nextInt();
				int drillItemGroup = tokens.nextInt();
				builder.addAttribute("fa", drillUnitIndex).addAttribute("fps", drillItemGroup);
			}
			builder.closeElement();
			 
            // drpr holds the drill action and dpi holds the path index.
            builder.addChild("dpoi").addAttribute("drpr", drillAction).addAttribute("dpi", drillPathIndex).closeElement();		
		}
	}

	void handleGd(SAXSupport sax, Attributes attributes) throws SAXException
	{
		// A missing x or y attribute leaves the pixel at 0.
		xPixel = SAXSupport.getIntAttribute("gd", attributes, "x", 0);
		yPixel = SAXSupport.getIntAttribute("gd", attributes, "y", 0);
	}

	private int xPixel = 0;
	private int yPixel = 0;

	/**
	 * Flat-state key whose tokens are the drill path index, the drill action
	 * and, optionally, the drill unit index and the drill item group.
	 */
	private	String drillPathKey;
   
    /**
     * @param i_drillPathKey The drillPathKey to set.
     */
	public void setDrillPathKey(String i_drillPathKey)
	{
		this.drillPathKey = i_drillPathKey;
	}

	private static final String CLASSNAME = WebGraphCoordinatesDrillActionImpl.class.getName();
}
