/*
 * Serves as the shared base for view instances: it stores the template, grid data, graph, grid
 * widths and the dependent object container, which are filled in elsewhere and returned as they
 * are. Many of the interface methods here return null, false or an empty string. Subclasses must
 * supply initElementSource. Changes to view forms are recorded as operations on the template's
 * delta, and only when a template is present. getWebObjectInfo resolves dependents through the
 * container, so setDependentContainer must have been called before it is used.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupportException;

abstract class WebViewInstanceImpl extends AbstractPersistableWebObject implements WebViewInstance {

	
	protected WebObjectsFactory factory;
	protected WebTemplateImpl template;
	
	/**
	 * Set through setDependentContainer; getWebObjectInfo dereferences it with no null check.
	 */
	protected WebObjectInfoImpl container;
	protected WebGridDataImpl gridData;
	protected WebGraph graph;
	protected WebGridWidthsImpl gridWidths;
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebViewInstanceImpl";
	
	protected WebViewInstanceImpl(WebObjectsFactory factory){
		this.factory = factory;
	}
	
	public WebTemplate getTemplate() throws WebObjectsException {
		return getTemplate(true);
	}
	
	WebTemplateImpl getTemplateImpl(){
		return this.template;
	}

	/**
	 * The flag has no effect here: the stored template is logged at FINE and returned, and it may
	 * be null.
	 */
	public WebTemplate getTemplate(boolean loadIfMissing) throws WebObjectsException {
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplate", "Property value", this.template);
		return this.template;
	}

	public WebGridData getGridData() throws WebObjectsException {
		Log.logger.logp(Level.FINE, CLASSNAME, "getGridData", "Property value", this.gridData);
		return this.gridData;
	}

	public WebDrillInstance getDrillInstance() throws WebObjectsException {
		return null;
	}

	public WebResultWindow getResultWindow() throws WebObjectsException {
		return null;
	}

	public SimpleList getTemplatePropertySetFilter() {
		return null;
	}

	public WebPropertyGroup getTemplatePropertySets() throws WebObjectsException {
		return null;
	}

	public WebPropertySet getTemplatePropertySet(String name) throws WebObjectsException, IllegalArgumentException {
		return null;
	}

	public boolean isReadOnly() {
		return false;
	}

	public void setTemplateProperty(String psName, String piName, String value) throws WebObjectsException,
			IllegalArgumentException {
		
	}

	public WebGraph getGraphObject() throws WebObjectsException {
		Log.logger.logp(Level.FINE, CLASSNAME, "getGraphObject", "Property value", this.graph);
		return this.graph;
	}

	WebObjectsFactory getWebObjectsFactory() {
		return factory;
	}

	/**
	 * Converts the container's SAXSupportException into a WebObjectsException, so callers deal
	 * with one checked exception type; the dependent comes from container.getDependent(dossierId).
	 */
	protected WebObjectInfo getWebObjectInfo(String dossierId) throws WebObjectsException {
		try {
			return this.container.getDependent(dossierId);
		} catch (SAXSupportException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Gives package code the graph without the FINE log entry that getGraphObject writes.
	 */
	WebGraph getGraphObjectAsIs() {
		return graph;
	}

	protected void setDependentContainer(WebObjectInfoImpl oiThis){
		this.container = oiThis;
	}
	
	protected WebObjectInfoImpl getDependentContainer(){
		return this.container;
	}
	
	/**
	 * True only when a template has been assigned; the view-form methods below apply the same
	 * check.
	 */
	protected boolean templateExists(){
		boolean retVal = false;

		if(this.template != null){
			retVal = true;
		}
		
		return retVal;
	}

	protected String getTemplateDataAsString() throws WebObjectsException {
		return "";
	}
	
	protected WorkingSetHost getWorkingSetHost(){
		return null;
	}

	protected void appendDelta(String objectName) {
	}

	protected void appendDEDelta(StringBuffer delta) {	
	}

	protected void ensureAdditionToWorkingSet(WebObjectInfo object) {
		
	}

	protected boolean workingSetExists() {
		return false;
	}

	protected WebDrillMap getDrillMap(int reportDrillMap, int templateDrillMap) throws WebObjectsException {
		return null;
	}
	
	protected WebDrillMap getDrillMap() throws WebObjectsException {
		return null;
	}
	
	public WebWorkingSet getWorkingSet() throws WebObjectsException {
		return null;
	}

	protected byte[] getGraphData(String graphId, int configItemType) throws WebObjectsException {
		return null;
	}
	
	/**
	 * Created lazily on first use with this view's factory, then reused for later calls on the
	 * same instance.
	 */
	WebCSSHandler getCSSHandler(){
		if(cssHandler == null){
			cssHandler = new WebCSSHandler(getWebObjectsFactory());
		}
		
		return cssHandler;
	}
	
	private WebCSSHandler cssHandler;

  public WebGridWidths getGridWidths() throws WebObjectsException {
    return null;
  }
  
	/**
	 * Appends an add-view-form operation to the template delta and returns true; with no template
	 * nothing is recorded and false is returned. The direction value is passed through unchanged.
	 */
	boolean addViewFormToTemplate(String attributeID, String formID, int direction){
		boolean retVal = false;
		
		if(this.template != null){
			this.template.getTemplateDelta().appendAddViewForm(attributeID, formID, direction);
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Mirrors addViewFormToTemplate: it returns false and records nothing when there is no
	 * template.
	 */
	boolean removeViewFormFromTemplate(String attributeID, String formID){
		boolean retVal = false;
		
		if(this.template != null){
			this.template.getTemplateDelta().appendRemoveViewForm(attributeID, formID);
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Each subclass fills retVal with the element source for the given attribute.
	 */
	abstract void initElementSource(WebAttribute attribute, WebElementSource retVal) 
											throws WebObjectsException, IllegalArgumentException;
	
	/**
	 * Always throws UnsupportedOperationException, whatever limit is passed.
	 */
	public WebExpression getLimitSummary(int limit) throws WebObjectsException {
		throw new UnsupportedOperationException("Limit Summary is not supported for RW views");
	}

	public Boolean shouldAppendCSS() {
		return Boolean.FALSE;
	}
	
	@Override
	public WebDerivedElements getDerivedElements(WebAttribute attribute)
			throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException {
		return null;
	}
}
