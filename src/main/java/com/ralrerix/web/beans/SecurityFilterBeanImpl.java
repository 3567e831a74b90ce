/*
 * Backs a security filter object: it holds a lazily created expression child bean and a view mode,
 * and saves and restores its state either as a flat token stream or as XML. XML restore goes
 * through two SAX handlers. The outer one passes an SFBean element to an embedded handler, which
 * resets the bean, reads its attributes and restores the object and expression from child
 * elements. On the closing tag it finds or populates the object when needed. isFilterEmpty walks
 * the expression tree to decide whether the filter has real content.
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
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;

import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class SecurityFilterBeanImpl extends AbstractEditableObjectBean implements SecurityFilterBean
{
	/**
	 * Created on the first call to getFilterExpression and registered as a child; until then it is
	 * null and saving skips it.
	 */
	private ExpressionBeanImpl expr;
	private int _viewMode;

	SecurityFilterBeanImpl()
	{
		super._objectType = EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter;
		expr = null;
	}
	
	
	protected void doCollectData() throws WebBeanException{
		update();
		setXMLStatus(3);
		if(expr != null){
			expr.collectData();
		}
	}

	protected void doFlatState(FlatStateSerializer state, int level, FlatStateTokenizer fsl)
	{
		boolean isRestore = (fsl != null);
		// The check uses the view mode held before any restore, so a bean in browse mode neither
		// writes nor reads flat state.
		if(_viewMode == VIEWMODE_BROWSE)
			return;
		
		// Fields are written and read in one fixed order: name, view mode, object type, object
		// name, object ID, then the expression. On restore the expression is read only when tokens
		// remain; on save it is added only if the expression bean exists.
		if (isRestore)
			setName(XMLUtils.escapeString(fsl.nextStr()));
		else
			state.addStr(getName());

		if (isRestore)
			_viewMode = fsl.nextInt();
		else
			state.addInt(_viewMode);

		if (isRestore)
			_objectType = fsl.nextInt();
		else
			state.addInt(_objectType);

		if (isRestore)
			setObjectName(fsl.nextStr());
		else
			state.addStr(_objectName);

		if (isRestore)
			setObjectID(fsl.nextStr());
		else
			state.addStr(_objectID);

		// save/restore expression
		if (isRestore && fsl.hasMoreTokens())
		{
			String estate = fsl.nextStr();
			getFilterExpression().restoreState(estate);
		}
		else if (expr != null)
		{
			state.addObject(expr);
		}
	}

	public Document getDocument()
	{
		return null;
	} // getDocument

	public int getType()
	{
		return EnumWebTransformableType.WEB_BEAN_SECURITY_FILTER;
	}

	public ExpressionBean getFilterExpression()
	{
		if (expr == null)
		{
			expr = new SecurityFilterExpressionBeanImpl(getSessionInfo(), this);
			addChild(expr.getName(), (WebComponent)expr);
		}
		return expr;		
	} // getFilterExpression

	public WebDimty getTopLevel() throws WebBeanException
	{
		return getSFilter().getTopLevel();
	} // getTopLevel

	public WebDimty getBottomLevel() throws WebBeanException
	{
		return getSFilter().getBottomLevel();
	} // getBottomLevel	
	
	WebMDSecurityFilter getSFilter() throws WebBeanException
	{
		// A bean with no object yet is initialised as new, so the level getters query a new filter
		// rather than a missing one.
		if (getObjectInfo() == null)
			InitAsNew();

		return (WebMDSecurityFilter) getObjectInfo();
	}

	/******************* XML Serialization ********************/
	protected AbstractHandler getStateHandler()
	{
		return new StateHandler();
	} // getStateHandler

	protected void saveXMLState(XMLStateSerializer serializer, int level)
	{
		serializer.addChild("SFBean");
		serializer.addAttribute("vm",_viewMode);
		
		serializer.addAttribute("isStale", isStale() ? "1" : "0");
		serializer.addAttribute("isNew", _isNew ? "1" : "0");
		
		if (_objectID != null)
			serializer.addAttribute("did", _objectID);
		
		if (_objectName != null)
			serializer.addAttribute("objName", _objectName);

		serializer.addAttribute("beanName", getName());
		serializer.addAttribute("hasCollectedData", _hasCollectedData ? "1" : "0");
		
		// The object's own XML is embedded only when it is dirty or new; otherwise restore finds
		// it again by ID or name.
		if (_objectInfo != null && ( _objectInfo.isDirty() || _objectInfo.isNew() ) )
			serializer.addRawXML(((WebMDSecurityFilter) _objectInfo).saveState(level));

		// The expression is written when it is modified or when its edit mode is not 1.
		if (expr != null && (expr.isModified() || expr.getExpressionEditMode() != 1))
		{
			serializer.addChild("expr");
			expr.saveXMLState(serializer, level);
			serializer.closeElements("expr", true);
		}
		
		serializer.closeElement();
		
	} // saveXMLState
	
	public boolean isFilterEmpty(){
		// Empty when there is no expression, when the root has no children, or when its one child
		// is a childless embedded-qualification shortcut to a hidden filter whose expression, root
		// node or sub-expressions are missing.
		boolean isEmpty = false;
		ExpressionBean exprbean = getFilterExpression();
		
		if(exprbean == null)
			return true;
		
		WebExpression express = exprbean.getExpression();
		
		if(express != null){
			WebNode subExpr = express.getRootNode();
			
			if( subExpr.getChildCount() == 0){
				isEmpty = true;
			}else if( subExpr.getChildCount() == 1){
				
				WebNode shortcut = subExpr.getFirstChild();
				
				// a single shortcut node without children
				if( shortcut != null && shortcut.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterEmbedQual
					&& shortcut.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut
					&& shortcut.getChildCount() == 0)
				{	
					WebObjectInfo obj = ((WebShortcutNode)shortcut).getTarget();
					
					// hidden filter target
					if(obj != null && obj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFilter && obj.isHidden() ){
						WebFilter filter = (WebFilter)obj;
						
						if(filter.getExpression() == null 
							|| filter.getExpression().getRootNode() == null 
							|| filter.getExpression().getSubExpressionCount() == 0)
						   isEmpty = true;
					}
					
				}
			}
		}else
		  isEmpty = true;
		
		return isEmpty;
	}
	
	private class StateHandler extends AbstractHandler
	{
		protected void doStartElement(String ns, String lName, String fName, AttributesXt attrs)
		{
			// Only an SFBean element one level below the root is handled; parsing then passes to a
			// new EmbeddedStateHandler.
			if (depth == 1)
				if ("SFBean".equals(lName))
					new EmbeddedStateHandler(parser, ns, lName, fName, attrs);
		} // doStartElement
		
		protected void doEndElement(String namespaceURI, String localName, String fullName)
				throws SAXException
		{
		} // doEndElement
	}
	
	public int getDefaultStateLevel()
	{		
		int levelInBase = super.getDefaultStateLevel();
		
		// Raises a base level of 0 to 1 while the object is dirty or new, the same condition under
		// which saveXMLState embeds the object's XML.
		if (levelInBase == 0 && _objectInfo != null && (_objectInfo.isDirty() || _objectInfo.isNew() ) )
			return 1;

		else
			return levelInBase;
	} // getDefaultStateLevel

	
	public int getViewMode() {
		return this._viewMode;
	}


	public void setViewMode(int vm) {
		// Any value other than the two constants is rejected; setting the current value does
		// nothing, and switching into edit mode marks the bean stale.
		if(vm != VIEWMODE_BROWSE && vm != VIEWMODE_EDIT)
			throw new IllegalArgumentException("input value only can be VIEWMODE_BROWSE or VIEWMODE_EDIT.");
		
		if(vm != this._viewMode){
			this._viewMode = vm;
			if( vm == VIEWMODE_EDIT)
			   this.setStale(true);
		}
	}

	
    protected WebEventHandler newDefaultEventHandler()
    {
      return new SecurityFilterEventHandler();
    }  

	private class EmbeddedStateHandler extends AbstractHandler
	{
		boolean objRestored;
		private static final String CLASSNAME ="com.ralrerix.web.beans.SecurityFilterBeanImpl$EmbeddedStateHandler";
		EmbeddedStateHandler(SAXSupport parser, String ns, String lName, String fName,  Attributes attrs)
		{
			super(parser);
			// The bean is reset before the attributes are read, so its fields come from this
			// element; the vm attribute must parse as an integer.
			SecurityFilterBeanImpl.this.reset();
			objRestored = false;				
			_viewMode = Integer.parseInt(attrs.getValue("vm"));
			_objectID = attrs.getValue("did");
			_objectName = attrs.getValue("objName");
			_objectType = EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter;
			SecurityFilterBeanImpl.this.setName(attrs.getValue("beanName"));
			_hasCollectedData = "1".equals(attrs.getValue("hasCollectedData"));
			_isNew = "1".equals(attrs.getValue("isNew"));
			SecurityFilterBeanImpl.this.setStale("1".equals(attrs.getValue("isStale")));
		}

		protected void doStartElement(String ns, String lName, String fName, AttributesXt attrs)
		{
			if (depth == 1)
			{
				// A state element loads the object by its did and restores it from the stream; if
				// the lookup fails, a warning is logged and objRestored stays false, so
				// doEndElement can look the object up again.
				if ("state".equals(lName))
				{
					String oid = attrs.getValue("did");
					 
					try
					{
						_objectInfo = getWebObjectsFactory().getObjectSource().getObject(oid, _objectType);
						((WebMDSecurityFilter) _objectInfo).restoreState(parser, ns, lName, fName, attrs);
						objRestored = true;
					}
					catch (WebObjectsException e)
					{
						Log.logger.logp(Level.WARNING, CLASSNAME, "doStartElement","EXCEPTION",e);
					}
				}
				else if ("expr".equals(lName))
				{
					getFilterExpression().restoreState(parser, ns, lName, fName, attrs);
				}
			}
			
			// An mi element one level deeper restores into the object already held in _objectInfo.
			if(depth == 2)
			{
				if ("mi".equals(lName))
				{
					((WebMDSecurityFilter) _objectInfo).restoreState(parser, ns, lName, fName, attrs);
					objRestored = true;
				}
			}
		} // doStartElement

		protected void doEndElement(String ns, String lName, String fName) throws SAXException
		{
			// The final steps run only at the SFBean end tag.
			if (depth != 0 || !"SFBean".equals(lName))
				return;
			
			// When no object was restored but data had been collected, the object is looked up by
			// ID first, then by name.
			try
			{
			// restore my state
			if (_objectInfo == null && _hasCollectedData)
			{
				// find my object
				if (_objectID != null)
				{
					_objectInfo = findObject(_objectID, _objectType);
					objRestored = true;
				}
				else if (_objectName != null)
				{
					_objectInfo = searchObject(_objectName, _objectType);
					objRestored = true;
				}
			}

			// An object that exists but was not restored from XML is populated here.
			if (_objectInfo != null && _hasCollectedData && !objRestored)
				_objectInfo.populate();
			
			// Ensures the expression bean exists after restore, even when no expr element was
			// present.
			if (expr == null)
				getFilterExpression();
			}
			catch (WebObjectsException e)
			{
				throw new SAXException(e);
			}
		} // doEndElement
		
	}
}
