package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import org.xml.sax.SAXException;

/**
 * abstract base class for Export Settings  implementations
 */
abstract class WebReportExportSettingsImpl 
	extends AbstractPersistable
    implements WebReportExportSettings			
{
	/**
	 * Owner report instance
	 */
	protected WebReportInstanceImpl ownerInstance = null;
	
	/**
	 * property set supporting custom getters
	 */
	private WebPropertySetImpl customProps;
	
	/**
	 * Constructor that links in the associated report instance
	 * 
	 * @param factory
	 * @param owner
	 */
	WebReportExportSettingsImpl(WebObjectsFactory factory, WebReportInstanceImpl owner)
	{
		this.ownerInstance = owner;
		this.factory = factory;
	}
	
	WebReportExportSettingsImpl(WebObjectsFactory factory)
	{
		this(factory, null);
	}

	/**
	 * Special configuration for extendable config to fixup 
	 * hierarchical data and provide hooks for any export prompting
	 * settings support
	 */
	void handleExtendableParameters(SAXSupport sup, AttributesXt attributes) 
		throws SAXException
	{		
		// View mode falls back to 1 when the "vm" attribute is missing.
		viewMode = attributes.getIntValue("vm", 1);
	    
	    // Subclasses override the hook to register a different handler for their own nested
	    // elements.
	    handleSpecificExtendableParameters(sup);
		
	}
	
	/**
	 * Registers the handler for the format-specific parameters
	 * 
	 * @param sup
	 */
	void handleSpecificExtendableParameters(SAXSupport sup)
	{
		new DefaulExtParamsHandler(sup);
	}
	
	/**
	 * Return the export mode
	 * 
	 * @return int
	 */
	abstract int getExecutionMode();	
	
	protected void copyTo(WebReportExportSettingsImpl copy)
	{
		// Custom properties are shared by reference, not cloned, so edits through either object
		// affect both.
		if (copy != null) {
			// common fields
			copy.viewMode = viewMode;
			copy.formatType = formatType;
			copy.mode = mode;
			copy.ownerInstance = ownerInstance;
			copy.modified = modified;
			copy.customProps = customProps;
			copy.modeModified = modeModified;
		}
		// specific fields
		copySpecificFields(copy);
	}
	
	protected boolean 
	needToRebuild()
	{
		return isModified();
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof WebReportExportSettingsImpl) {
			// Equality compares the generated parameter XML, so two objects are equal when they
			// would send identical options.
			return getEqualsString().equals(((WebReportExportSettingsImpl)obj).getEqualsString());
		}
		else {
			return false;
		}
	}
	
	public int hashCode()
	{
		// Built from the same string as equals, keeping the two consistent.
		return getEqualsString().hashCode();
	}
	
	/** 
	 * String supporting the {@link #hashCode()} and
	 * {@link #equals(Object)} methods
	 * 
	 * Defaults to the encoded extendable parameters
	 * but may be readily overridden
	 * 
	 * @return the string compared for equality
	 */
	String 
	getEqualsString()
	{
		return getExtendableParameters();
	}
	/** 
	 * Generate export settings XML for passing to iServer
	 * 
	 * @return the export options XML
	 */
	String getExtendableParameters()
	{
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("export_options");
		
		builder.addAttribute("vm", getViewMode());
		builder.addAttribute("ef", getFormatType());
		
	    try
	    {
	      // A preference or builder failure is logged and the attribute is skipped; the XML is
	      // still returned.
	      builder.addAttribute("sio",PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("subtotalInOutlineMode","0"));
	    }
	    catch (XMLBuilderException e)
	    {
	      Log.logger.log(Level.WARNING, e.getMessage());
	    }
	    catch (PreferencesException e)
	    {
	      Log.logger.log(Level.WARNING, e.getMessage());
	    }
	    
	    addSpecificExtParameters(builder);
	    
	    // Custom properties are written only once getCustomProperties has created them.
	    if (customProps != null) {
	    	customProps.buildXMLBody(builder, false, false, false);
	    }
		
		builder.closeElement();
		return builder.getBuffer().toString();
	}

	
	/**
	 * Copy the sub-class-specific fields to the given settings
	 * 
	 * @param copy
	 */
	abstract void copySpecificFields(WebReportExportSettingsImpl copy);
	
	/**
	 * Add export-format-specific parameters settings
	 * 
	 * @param builder system to write on
	 */
	void addSpecificExtParameters(XMLBuilder builder)
	{
		// Mode -1 is the unset default; no export_mode element is written then.
		if (mode != -1) {
			builder.addChild("export_mode");
			addExportModeParameters(builder);
			builder.closeElement();
		}
	}
	
	void addExportModeParameters(XMLBuilder builder)
	{
		builder.addText(String.valueOf(mode));
	}
	
	/**
	 * Signal the settings that the result window size has changed
	 *
	 */
	abstract void resultWindowChanged();	
		
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		// The modified flags are raised only on a real change, so setting the same value keeps the
		// object unmodified.
		if (this.mode != mode) {
			modified = true;
			modeModified = true;
		}
		this.mode = mode;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		if (this.viewMode != viewMode) {
			modified = true;
		}
		this.viewMode = viewMode;
	}

	protected void doFlatState(FlatStateSerializer serializer, int version, FlatStateTokenizer tokenizer) {
		if (serializer != null) {
			saveFlatState(serializer);
		} else if (tokenizer != null) { 
			restoreFlatState(tokenizer);
		}
	}
	
	/**
	 * Field order must match restoreFlatState exactly: mode, format, modified, view mode.
	 */
	void saveFlatState(FlatStateSerializer serializer)
	{
		serializer.addInt(mode);
		serializer.addInt(formatType);
		serializer.addBoolean(modified);
		serializer.addInt(viewMode);
	}
	
	void restoreFlatState(FlatStateTokenizer tokenizer)
	{
		// Reads back in the same order saveFlatState writes; reordering either side corrupts the
		// restored state.
		mode = tokenizer.nextInt();
		formatType = tokenizer.nextInt();
		modified = tokenizer.nextBoolean();
		viewMode = tokenizer.nextInt();
	}
	
	/**
	 * Default Handler for Export configuration parameters
	 * Designed for default (non plain text export).   
	 */
	class DefaulExtParamsHandler extends AbstractHandler
	{
		SAXXMLStringDumper embeddedXML = new SAXXMLStringDumper();
		
		DefaulExtParamsHandler(SAXSupport parent)
	    {
	      super(parent);
	    }
		
	    void pushEmbeddedHandler(String name,AttributesXt attributes)
	    	throws SAXException
	    {
	      // Records the element as a top-level node before the dumper takes over parsing of its
	      // content.
	      embeddedXML.addTopLevelNode(name, attributes.getAttrs());
	      parser.pushContentHandler(embeddedXML);
	    }
		
		protected void 
		doStartElement(String namespaceURI,
                String sName,
                String rawName,
                AttributesXt attributes) 
		throws Exception
		{

		}
		
		protected void doEndElement(String namespaceURI,
	                 String sName,
	                 String rawName) 
			throws Exception 
		{
			if ("export_mode".equals(sName)) {				
				// A non-numeric export_mode text throws NumberFormatException out of the parser.
				mode = Integer.parseInt(getText());
			}
		}
	} // class DefaulExtParamsHandler

	/**
	 * Destination display
	 * 
	 */
	protected int mode = -1;
	
	/**
	 * view mode
	 */
	protected int viewMode = 1;
	
	/**
	 * Used to track whether the report settings have changed
	 */
	private boolean modified = false;

	/**
	 * Used to track whether the export mode has been modified
	 */
	private boolean modeModified = false;
	
	/**
	 * Export format type
	 */
	private int formatType;
	
	public int getFormatType() {
		return formatType;
	}

	public void setFormatType(int i) {
		this.formatType = i;
	}
	
	protected WebObjectsFactory factory = null;
	protected static final String PROPERTY_SET_CUSTOM  = "CustomExportSettings";

	public WebPropertySet getCustomProperties() 
	{
		// Built once on first access with three empty properties; later calls return the same set.
		if (customProps == null) {
			customProps = new WebPropertySetImpl(PROPERTY_SET_CUSTOM);
			customProps.setFactory(factory);
			WebPropertyImpl newProp;
			newProp = new WebPropertyImpl(factory, 
					1, "ReportHeader", null, false, true);
			customProps.add(newProp);
			newProp = new WebPropertyImpl(factory, 
					1, "ExcelReportFooter", null, false, true);
			customProps.add(newProp);
			newProp = new WebPropertyImpl(factory, 
					1, "ExcelReportHeader", null, false, true);
			customProps.add(newProp);
			
		}
		return customProps;
	}

	boolean isModified() {
		return modified;
	}

	void setModified(boolean b) 
	{
		modified = b;
	}

	void setOwnerInstance(WebReportInstanceImpl set) 
	{
		ownerInstance = set;
	}
}
