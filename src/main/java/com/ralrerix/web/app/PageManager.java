package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationSource;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.config.CustomThresholdsInfo;
import com.ralrerix.web.config.DBPropertiesInfo;
import com.ralrerix.web.config.ExportPlaintextDelimiterList;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.config.esri.ESRIConfigurationInfo;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.config.shape.MSTRShapeConfigurationInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Configuration element for the "framework" node. Each child section is registered by tag name in
 * the constructor, and the typed getters and setters below read and replace those same entries by
 * that same name.
 */
public class PageManager extends AbstractConfigurationElement{
	private static final String CLASS_NAME="com.ralrerix.web.app.PageManager";
	/**
	 * The name of the node represented by this class.
	 */
	public final static String NODE_FRAMEWORK = "framework";

	/**
	 * The page_manager name attribute.
	 */
	public final static String ATT_NAME = "name";

	/**
	 * The page_manager version attribute.
	 */
	public final static String ATT_VERSION = "version";

	/**
	 * The desc attribute.
	 */
	public final static String ATT_DESC = "desc";

	/**
	 * The constructor that performs the initialization work for this object.
	 */
	public PageManager(){

		// The node name must be set before any element is registered, because the constructors
		// that take XML parse against it right after this constructor returns.
		setNodeName(NODE_FRAMEWORK);
		
		 // The elements registered with the extra true flag form one group and the last four form
		 // another. The tag strings here must match the strings used by the getters and setters,
		 // or those calls miss the element.
		 registerElement( "folderpage-mapping", FolderMappingList.class, true );
		 registerElement( PaperSizesList.NODE_PAPER_SIZES, PaperSizesList.class, true );
		 registerElement( "folder-links", ObjBrowserFolderLinks.class, true );
		 registerElement( "export-formats", ExportFormatList.class, true );
		 registerElement( "menus", DynamicMenus.class, true );
		 registerElement( "system-pickers", SystemPickerList.class, true );
		 registerElement( "toolbars", ToolbarInfoList.class, true );
         registerElement( "visualizations", Visualizations.class, true );
         registerElement( "widgets", Widgets.class, true );
         registerElement( "vigallery", VisualizationGallery.class, true );
         registerElement( "transitions", Transitions.class, true );
         registerElement("export-plaintext-delimiters", ExportPlaintextDelimiterList.class, true );
         registerElement("context-menu-list",ContextMenuList.class, true);
         registerElement("ribbon-list-set", RibbonListSet.class, true);
         registerElement("dbProperties",DBPropertiesInfo.class, true);
         registerElement("Thresholds", CustomThresholdsInfo.class, true);
         registerElement("ShapeFileMaps",ShapeFileMaps.class, true);
         registerElement("ec",ESRIConfigurationInfo.class, true);
         registerElement("shape-config",MSTRShapeConfigurationInfo.class, true);
         registerElement("nameConversions",MapNameConversions.class, true);
         // The "pages" element registered last is the one every page method depends on. If it is
         // not registered, getPageList returns nothing and getPage, addPage and size fail.
         registerElement( "errors", ErrorInfoList.class );
		 registerElement( "browser-settings", BrowserSettingDefinitionList.class );
		 registerElement( "styles", WebBeanStyleList.class );
		 registerElement( "pages", PageInfoList.class );
	}
	
	
	
	/**
	 * There is no key attribute for this node; it is used as the single root of the configuration.
	 */
	@Override
	protected String getKeyAttribute() {
		return null;
	}



	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 * <b>Note:</b> All tags are case-sensitive.
	 *
	 * @param xml source of the xml data
	 */
	public PageManager(String xml) {

		// Delegating first ensures every child element is registered before parsing, so
		// initFromXML can map child tags to their classes.
		this();	// call main constructor
		try {
			// read in the xml
			 Document d = DOMSupport.newInstance().parse(xml);

			// pass the root node to the ancestor's class for raw
			// parsing at this level
			if(d!=null) {
				// If the parser returns null, nothing is read and the instance stays empty but
				// still usable.
				initFromXML( d.getDocumentElement());
			}
		}
		catch (XMLSupportException e) {
			// logging invalid parse exception
			String errmsg = "(" + e.getErrorCode() + ") " +
				"Error parsing the xml information for initializing this instance" + ": " + e.getMessage();
			// A parse failure is logged and then rethrown as an unchecked exception, so no
			// half-built instance is ever returned.
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "<init>", errmsg);
			throw new WebAppConfigurationRuntimeException(e);
		}
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 * <b>Note:</b> All tags are case-sensitive.
	 *
	 * @param node XML node data
	 */
	public PageManager(Node node){
		// This constructor does not check for null; the node is passed straight through, unlike
		// the Document constructor, which skips a null document.
		this(); // call main constructor

		// pass the root node to the ancestor's class for raw
		// parsing at this level
		initFromXML(node);
	}

	/**
	 * The constructor that performs the initialization work for this object.
	 * Will initialize the configuration using the xml provided.
	 * <b>Note:</b> All tags are case-sensitive.
	 *
	 * @param document XML document
	 */
	public PageManager(Document document){
		this(); // call main constructor
		if(document!=null) {
		// pass the root node to the ancestor's class for raw
		// parsing at this level
			initFromXML(document.getDocumentElement());
		}
	}

	/**
	 * Gets the PageInfo object for the specified page or folder key.
	 *
	 * @param key the page key.
	 * @return the PageInfo object for the specified key, null if key not found.
	 */
	public PageInfo getPage(String key)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getPage", new Object[] { key });
		// Returns null when the key is absent. The cast fails if something other than a PageInfo
		// was stored under that key.
		PageInfo pi = (PageInfo)getPageList().get(key);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getPage", pi);
		return pi;
	}

	/**
	 * Adds a page to the PageList.
	 *
	 * @param pageKey the page key.
	 * @param pi the page info to add.
	 */
	public void addPage(String pageKey, PageInfo pi)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "addPage", new Object[] { pageKey, pi } );
		getPageList().addPage(pageKey, pi);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "addPage");
	}

	/**
	 * Deletes a page from the PageList
	 *
	 * @param pageKey the page name to delete
	 */
	public void deletePage(String pageKey)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "deletePage", new Object[] { pageKey });
		// Removal happens only when an entry is present, so deleting an unknown key does nothing.
		if ( getPageList().get(pageKey) != null )
		{
			getPageList().deletePage(pageKey);
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "deletePage");
	}
	
	public void setBeanStyleList(WebBeanStyleList bsl) {
		setElement("styles", bsl);
	}

	public WebBeanStyleList getBeanStyleList() {
		return (WebBeanStyleList)getElement("styles");
	}
	
	/**
	 * "session-list" is not registered in the constructor, so the getter returns only what this
	 * setter put there.
	 */
	public void setStaticSessionList(StaticSessionList sess) {
		setElement("session-list", sess);
	}
	
	public StaticSessionList getStaticSessionList() {
		return (StaticSessionList)getElement("session-list");
	}
	
	public void setFolderMapList(FolderMappingList pageFolders) {
		setElement("folderpage-mapping", pageFolders);
	}
	
	public FolderMappingList getFolderMapList() {
		return (FolderMappingList)getElement("folderpage-mapping");
	}

	public void setPaperSizesList(PaperSizesList psl) {
		setElement(PaperSizesList.NODE_PAPER_SIZES, psl);
	}

	public PaperSizesList getPaperSizesList() {
		return (PaperSizesList)getElement(PaperSizesList.NODE_PAPER_SIZES);
	}
	
	public ExportFormatList getExportFormatList() {
		return (ExportFormatList)getElement("export-formats");
	}
	public void setExportFormatList(ExportFormatList efl) {
		setElement("export-formats", efl);
	}

	public ExportPlaintextDelimiterList getExportPlaintextDelimiterList() {
		return (ExportPlaintextDelimiterList)getElement("export-plaintext-delimiters");
	}
	/**
	 * This overload shares its name with the export-format setter but writes the
	 * plaintext-delimiter element. Java picks between the two by argument type.
	 */
	public void setExportFormatList(ExportPlaintextDelimiterList efl) {
		setElement("export-plaintext-delimiters", efl);
	}

	public ErrorInfoList getErrorInfoList()	{
		return (ErrorInfoList)getElement("errors");
	}

	public void setErrorInfoList(ErrorInfoList eil)	{
		setElement("errors", eil);
	}

	public ObjBrowserFolderLinks getFolderLinkList(){
		// Unlike the plain getters, this creates the folder-links element when it is missing, so
		// it never hands back an absent element.
		ObjBrowserFolderLinks fll = (ObjBrowserFolderLinks) getOrCreateElement("folder-links", "folder-links");
		return fll;
	}

	public void setFolderLinkList(ObjBrowserFolderLinks obfl){
		setElement("folder-links", obfl);
	}

	public DynamicMenus getDynamicMenus() {
		return (DynamicMenus)getElement("menus");
	}
	public void setDynamicMenus(DynamicMenus dm) {
		setElement("menus", dm);
	}

	public ToolbarInfoList getToolbarInfoList() {
		return (ToolbarInfoList) getElement("toolbars");
	}
	
	public void setToolbarInfoList(ToolbarInfoList til) {
		setElement("toolbars", til);
	}

	public SystemPickerList getSystemPickerList() {
		return (SystemPickerList) getElement("system-pickers");
	}
	public void setSystemPickerList(SystemPickerList spl) {
		setElement("system-pickers", spl);
	}
	
	public BrowserSettingDefinitionList getBrowserSettingDefinitionList(){
		return (BrowserSettingDefinitionList)getElement( "browser-settings" );
	}
	
	public void setBrowserSettingDefinitionList(BrowserSettingDefinitionList defs){
		setElement("browser-settings", defs);
	}

	public Visualizations getVisualizations(){
		return (Visualizations) getElement("visualizations");
		}
	
	public void setVisualizations(Visualizations visualizations){
		setElement("visualizations", visualizations);
	}

	public Widgets getWidgets(){
		return (Widgets) getElement("widgets");
	}
	
	public void setWidgets(Widgets widgets){
		setElement("widgets", widgets);
	}

	public VisualizationGallery getVisualizationGallery(){
		return (VisualizationGallery) getElement("vigallery");
	}
	
	public void setVisualizationGallery(VisualizationGallery visualizationGallery){
		setElement("vigallery", visualizationGallery);
	}

	public Transitions getTransitions(){
		return (Transitions) getElement("transitions");
	}
	
	public void setTransitions(Transitions transitions){
		setElement("transitions", transitions);
	}

	/**
	 * The version of the page manager.
	 * @return The version.
	 */
	public String getVersion() {
		return getStrAttribute(ATT_VERSION);
	}

	/**
	 * Sets the version of the page manager.
	 * @param versionString The new version.
	 */
	public void setVersion(String versionString) {
		setStrAttribute(ATT_VERSION, versionString);
	}

	/**
	 * The default page of the page list.
	 */
	public PageInfo getDefaultPage() {
		return getPageList().getDefaultPage();
	}

	/**
	 * Sets the name of the page_manager.
	 *
	 * @param name The new page_name.
	 */
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

	/**
	 * The page_manager name.
	 *
	 * @return The name.
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}
	/**
	 * Sets the page manager description.
	 *
	 * @param desc The new description.
	 */
	public void setDescription(String desc) {
		setStrAttribute(ATT_DESC, desc);
	}

	/**
	 * The description of the page manager.
	 *
	 * @return The description.
	 */
	public String getDescription() {
		return getStrAttribute(ATT_DESC);
	}

	/**
	 * Reinitializes this page_manager (deletes all PageInfo's from the PageList).
	 */
	public void deleteAllPages() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "deleteAllPages");
		getPageList().deleteAllPages();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "deleteAllPages");
	}

	/**
	 * Returns the number of pages in the page list.
	 *
	 * @return the number of pages in the page list.
	 */
	public int size()	{
		return getPageList().size();
	}
	
	/**
	 * Gets the page object from the page list.
	 *
	 * @param key the page key.
	 * @return the associated PageInfo from the key, null if none found.
	 */
	public Object get(Object key) {
		return getPageList().get(key);
	}

	/**
	 * Gets the page list.
	 *
	 * @return the PageInfoList.
	 */
	public PageInfoList getPageList() {
		// Every page operation goes through this element; it is registered as "pages" in the
		// constructor.
		return (PageInfoList) getElement("pages");
	}

	/**
	 * Delegates to the superclass.
	 */
	@Override
	protected ConfigurationSource getSource(String path) { return super.getSource(path); }

	/**
	 * Gets the string representation of this class.
	 *
	 * @return the string representation of this class
	 */
	@Override
	public String toString() {
		// A fixed short tag is returned rather than any dump of the configuration.
		return "pm";
	}
	
	
	public RibbonListSet getRibbonListSet() { 
		return (RibbonListSet) getElement ("ribbon-list-set");
	}
	
	
	public DBPropertiesInfo getDBProperties(){
		return (DBPropertiesInfo)getElement("dbProperties");
	}
	
	public CustomThresholdsInfo getThresholds(){
		return (CustomThresholdsInfo)getElement("Thresholds");
	}

	public ShapeFileMaps getShapeFileMaps(){
		return (ShapeFileMaps)getElement("ShapeFileMaps");
	}
	
	/**
	 * On the first call, the ESRI configuration is merged with the shape configuration and marked
	 * as merged, so later calls return it without merging again. This method assumes the "ec"
	 * element exists.
	 */
	public ESRIConfigurationInfo getESRIConfiguration() {
		ESRIConfigurationInfo ec = (ESRIConfigurationInfo)getElement("ec");
		
		if(!ec.isMergedWithShapeconfig())
		{
			MSTRShapeConfigurationInfo shapeconfig=getShapeConfiguration();
			// With no shape configuration the flag stays false, so every later call retries the
			// merge and logs again.
			if(shapeconfig==null)
			{
				Log.logger.logp(Level.ALL, CLASS_NAME, "getESRIConfiguration",
						"MSTRShapeConfigurationInfo object is null. Can not merge shapeconfig with esri config");
			}
			else
			{
				// The merge works on a clone, so the registered shape configuration is not
				// changed. The clone takes in the ESRI values, then the ESRI configuration takes
				// in the combined result.
				MSTRShapeConfigurationInfo temp=(MSTRShapeConfigurationInfo)shapeconfig.clone();
				temp.populate(ec);
				ec.populate(temp);				
				ec.setMergedWithShapeConfig(true);
			}
		}
		return ec;
	}
	
	public MSTRShapeConfigurationInfo getShapeConfiguration() {
		return (MSTRShapeConfigurationInfo)getElement("shape-config");
	}
	
	public MapNameConversions getMapNameConversion()
	{
		return (MapNameConversions)getElement("nameConversions");
	}
}
