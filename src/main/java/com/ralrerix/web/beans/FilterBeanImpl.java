/*
 * Keeps the editing state of a filter object and its expression child bean, which is created
 * lazily, and saves and restores that state in two forms. saveXMLState writes an ftb element
 * holding bean attributes, a nested filter element with the filter's own saved state, and an expr
 * element with the expression bean's state. StateHandler finds the ftb element at depth one and
 * hands it to EmbeddedStateHandler, which resets the bean and reads those parts back. doFlatState
 * writes and reads the same fields in one fixed order. save and saveAs synchronize the expression
 * bean before the parent class saves.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Bean that represents a filter.  This bean is a wrapper for a WebFilter object.
 * 
 *
 */

class FilterBeanImpl extends AbstractEditableObjectBean implements FilterBean {
	/**
	 * Stays null until getExpressionBean is first called, and init sets it back to null;
	 * collection, XML state and flat state skip it while it is null.
	 */
	FilterExpressionBeanImpl _expressionBean;
	/**
	 * Holds 1 (browse) or 2 (edit). In mode 1, doFlatState keeps nothing.
	 */
	private int _viewMode;
	
	FilterBeanImpl() {
		super();
		init();
	}
	
	/**
	 * Runs init after the parent reset so that the filter type, the flags and the cleared
	 * expression bean are applied again; EmbeddedStateHandler calls this before reading saved
	 * state.
	 */
	protected void reset() {
		super.reset();
		init();
	}
	
	private void init() {
		// filter object type
		_objectType = 1;
		// The two bits are ORed in, so flags set by the parent class are kept.
		_flags |= 0x200;
		_flags |= 0x400;
		_expressionBean = null;
	
	}

	public int getType() {
		return 514;
	}

	public ExpressionBean getExpressionBean() {

		// Creates the bean with persist mode 1 and registers it as a child under its own name, so
		// getChild and state restore reach this same instance.
		if (_expressionBean == null) {
			// create a WebExpressionBean
			_expressionBean = new FilterExpressionBeanImpl(this);
			_expressionBean.setPersistMode(1);
			addChild(_expressionBean.getName(),_expressionBean);
		}

		return _expressionBean;
	}
	
	public WebExpression getExpression() throws WebBeanException {
		// Without object info this returns null instead of throwing.
		if (getObjectInfo() != null) {
			return ((WebFilter)getObjectInfo()).getExpression();
		}
		return null;
	}
	
	public int getViewMode() {
		return _viewMode;
	}

	public void setViewMode(int viewMode) {
		
		// 1 = VIEWMODE_BROWSE, 2 = VIEWMODE_EDIT
		if(viewMode != 1  && viewMode != 2)
		{
			throw new IllegalArgumentException("input value only can be VIEWMODE_BROWSE or VIEWMODE_EDIT.");		
		}
		
		// Only a real change has any effect, so setting edit mode a second time does not mark the
		// bean stale again.
		if(_viewMode!=viewMode)
		{	
			_viewMode = viewMode;
			
			// Entering edit mode marks the bean stale; going back to browse leaves the stale flag
			// as it was.
			if(_viewMode==2)
				setStale(true);
		}
	}
	
	/**
	 * Clears any earlier error and calls getObjectInfo only for its loading side effect. It
	 * collects the expression bean only if one exists. The XML status is 2 during collection and 3
	 * afterward, and it stays 2 if an exception ends the method early.
	 */
	protected void doCollectData() throws WebBeanException {
		setErrorInfo(null);
		setXMLStatus(2);
		getObjectInfo();
		
		if (_expressionBean != null) {
			_expressionBean.collectData();
		}
		
		setXMLStatus(3);
	}
	
	protected void update() throws WebBeanException {
		super.update();
	}

	public Document getDocument() throws WebBeanException
	{
		return null;
		
	}
	
	String getBeanTypeStr() {
		return "ftb";
	}
	
	public int getDefaultStateLevel() {
		return 2;
	}


	/**
	 * The attribute names written here must match the names read by EmbeddedStateHandler.
	 */
	protected void saveXMLState(XMLStateSerializer serializer, int level) {
		serializer.addChild("ftb");
		
		serializer.addAttribute("vm", _viewMode);
		
		serializer.addBoolAttribute("isStale", isStale());
		
		// did and objName are left out when null, and the reader then gets null for them.
		if (_objectID != null) {
			serializer.addAttribute("did", _objectID);
		}
		

		if (_objectName != null) {
			serializer.addAttribute("objName", _objectName);
		}

		serializer.addBoolAttribute("isNew", _isNew);
		serializer.addAttribute("folderId", getFolderIdImpl());

		serializer.addAttribute("beanName", this.getName());
		
		serializer.addBoolAttribute("hasCollectedData", _hasCollectedData);
		
		
		if (_objectInfo != null) {
			serializer.addChild("filter");
			serializer.addAttribute("did", _objectInfo.getID());
			serializer.addRawXML(((WebFilter)_objectInfo).saveState(level));
			serializer.closeElement();	
		}
		if (_expressionBean != null) {
			serializer.addChild("expr");
			_expressionBean.saveXMLState(serializer, level);
			serializer.closeElements("expr", true);
		}	

		serializer.closeElement();
		
	}
	
	protected AbstractHandler getStateHandler() {
		return new StateHandler();
	}
	
	private class StateHandler extends AbstractHandler {

		StateHandler() {
			
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("ftb".equals(localName)) {
					new EmbeddedStateHandler(parser, uri, localName, name,
							attributes);

				}
			}

		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {

		}
		

	}
	
	private class EmbeddedStateHandler extends AbstractHandler {
		private final static String CLASSNAME = "com.ralrerix.web.beans.FilterBeanImpl$EmbeddedStateHandler";
		
		EmbeddedStateHandler(SAXSupport parser, String uri, String localName,
				String name, Attributes attributes) throws SAXException {
			super(parser);
	
			// Resets first, so the bean starts from the init defaults and has no expression bean
			// before any nested element is read.
			FilterBeanImpl.this.reset();

			_viewMode = SAXSupport.getIntAttribute(localName, attributes,
					"vm");

			
			_objectID = attributes.getValue("did");
			_objectName = attributes.getValue("objName");

			// set the filter object type directly rather than from the xml state
			_objectType = 1;

			FilterBeanImpl.this.setName(attributes.getValue("beanName"));
			
			// Each boolean counts as true only when its value is exactly "1"; any other value, or
			// a missing one, gives false.
			_hasCollectedData = "1".equals(attributes.getValue("hasCollectedData"));
			
			_isNew = "1".equals(attributes.getValue("isNew"));
			FilterBeanImpl.this.setStale("1".equals(attributes.getValue("isStale")));
			
			FilterBeanImpl.this.setFolderId(attributes.getValue("folderId"));
		}
		
		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attributes) {
			if (depth == 1) {
				// Loads the filter by its did and the object type, then lets it restore its own
				// state. A WebObjectsException is logged as a warning and parsing goes on.
				if ("filter".equals(localName)) {
					String id = attributes.getValue("did");
					try {
						_objectInfo = getWebObjectsFactory().getObjectSource().getObject(id, _objectType);
						((WebFilter)_objectInfo).restoreState(parser, uri, localName, name, attributes);
					} catch (WebObjectsException e) {
						Log.logger.logp(Level.WARNING, CLASSNAME,"doStartElement","EXCEPTION",e);
					}
					
				} else if ("expr".equals(localName)) {
					// Creates the expression bean if needed and gives it the expr element.
					getExpressionBean().restoreState(parser, uri, localName, name, attributes);
				}
			}
			if (depth == 2) {
				// mi elements at depth two go to the filter object, and only when one was loaded.
				if ("mi".equals(localName) && _objectInfo != null) {
					((WebFilter)_objectInfo).restoreState(parser, uri, localName, name, attributes);				
				}
			}
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {
		}
	}	

	/**
	 * One method does both directions: it writes when fst is null and reads otherwise. Fields are
	 * handled in the order name, view mode, object type, object name, object ID, then the optional
	 * expression bean, and both branches must keep that order. In browse mode nothing is written
	 * or read, so a restore depends on _viewMode already being set.
	 */
	protected void doFlatState(FlatStateSerializer fss, int level,
			FlatStateTokenizer fst) {

		boolean restoring = (fst != null);

		// nothing is kept in browse mode
		if (_viewMode == 1)
			return;
		
		if (restoring) {
			// The restored name goes through XMLUtils.escapeString, while the saved name is
			// written without it.
			setName(XMLUtils.escapeString(fst.nextStr()));

		} else {
			fss.addStr(getName());
		}
		
		if (restoring) {
			_viewMode = fst.nextInt();

		} else {
			fss.addInt(_viewMode);
		}
		
		if (restoring) {
			_objectType = fst.nextInt();
		} else {
			fss.addInt(_objectType);
		}
		
		if (restoring) {
			setObjectName(fst.nextStr());
		} else {
			fss.addStr(_objectName);
		}
		
		if (restoring) {
			setObjectID(fst.nextStr());
		} else {
			fss.addStr(_objectID);
		}

		// The expression bean is read only if tokens remain, which matches writing it only when
		// the bean exists.
		if (restoring && fst.hasMoreTokens()) {
			String data = fst.nextStr();
			getExpressionBean().restoreState(data);
		} else if (!restoring && _expressionBean != null) {
			fss.addObject(_expressionBean);
		}

	}
	
	protected WebEventHandler newDefaultEventHandler() {
		return new FilterEventHandler();
	}
	
	
	public WebComponent getChild(String name)
	{
		// Asking for the expression bean by name creates it if it is missing.
		if (FilterExpressionBeanImpl.BEAN_NAME.equals(name))
		{
			return getExpressionBean();
		}
		
		return super.getChild(name);
	}

	public void save() throws WebBeanException {
		// synchronize the expression edits before saving
		
		ExpressionBean fexb = getExpressionBean();
		// Synchronizing calls getExpressionBean, so an expression bean is created even if none
		// existed.
		fexb.synchronize();
		
		super.save();
	}
	
	public void saveAs(
			String objectName,
			String folderID,
			String description,
			boolean overwrite)
			throws WebBeanException
	{
		// synchronize the expression edits before saving
		
		ExpressionBean fexb = getExpressionBean();
		fexb.synchronize();
		
		super.saveAs(objectName, folderID, description, overwrite);
	}
	
}
