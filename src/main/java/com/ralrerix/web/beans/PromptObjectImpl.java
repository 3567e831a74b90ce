/*
 * Wraps one prompt at a given position inside a parent prompts bean. It adds the XSL style taken
 * from the prompt's display properties, the prompt's original search root, a validation error, a
 * user search pattern, an answer-changed flag and a list of highlighted objects. Highlighted
 * objects are read back from XML through HoHandler and written out by saveState or saveXMLState.
 * After they are loaded, highlightObjects walks the prompt's display units in list order and marks
 * the matching dimension, attribute, form or metric. It also copies block limits and filter
 * criteria onto the attribute's element source. The constructor needs a non-null parent, because
 * the bean context and session come from it.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.EnumWebDependentObjectType;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.AbstractFindDisplayUnitVisitor;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebDisplayHelper;
import com.ralrerix.web.objects.WebDisplayUnit;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.transform.DefaultStyleRequestContext;
import com.ralrerix.web.transform.StyleRequestContext;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Locale;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Gets its bean context from the parent bean at construction. It is rendered either by the
 * superclass transform or by a style-specific transform looked up by name.
 */
class PromptObjectImpl extends AbstractWebBean implements PromptObject {
//----------------------------- Begin data members. ----------------------------------------

	int promptPosition;
	/**
	 * The wrapped prompt. Its key is saved as the pk attribute, and its type decides which
	 * highlighting path applies.
	 */
	WebPrompt webPrompt;
	/**
	 * Prompt source. getNewFilter accepts only a metadata source and throws for any other value,
	 * null included.
	 */
	PromptsSource source;
	
	/**
	 * Cached display helper, filled on first use by getDisplayHelper or preset through
	 * setDisplayHelper.
	 */
	private WebDisplayHelper displayHelper;
	/**
	 * Value of the PSXSL display property with a trailing .xsl removed, or null when the property
	 * is absent.
	 */
	private String styleName;
	private static final String STYLE_NAME_PROPERTY = "PSXSL";
	private PromptsBeanImpl _parent;
	private WebBeanError _errorInfo;
	/**
	 * Stays null until getHighlightedObjects is first called, and both save methods skip it while
	 * null.
	 */
	private HighlightedObjects _highlightedObjects;
	private String _userSearchPattern;
	/**
	 * Starts as an empty string, so the osr attribute is written even when the constructor finds
	 * no search.
	 */
	private String _originalSearchRoot = "";
	/**
	 * Written as pac="1" only when true, so a saved state with no pac attribute reads as
	 * unchanged.
	 */
	private boolean _changed = false;

//----------------------------- End data members. ------------------------------------------


/**
 * The fully qualified class name.
 */
private static final String CLASSNAME = PromptObjectImpl.class.getName();

/**
 * Element and attribute names of the saved XML. The state is one po element carrying pk, pp, osr
 * and optional usp and pac attributes, with one child per highlighted object.
 */
static final String PROMPT_OBJECT = "po";
static final String PROMPT_KEY = "pk";
static final String USER_SEARCH_PATTERN = "usp";
static final String ORIGINAL_SEARCH_ROOT = "osr";
static final String PROMPT_POSITION = "pp";

static final String PROMPT_ANSWER_CHANGED = "pac";

	/**
	 * Constructor
	 * 
	 * @param	promptPosition	Integer position of the prompt
	 * @param	webPrompt		The WebPrompt object that represents this prompt
	 * @param 	source			The source of the prompt
	 * @param 	parent			The PromptsBean containing this prompt
	 */
	PromptObjectImpl( int promptPosition, WebPrompt webPrompt, PromptsSource source, PromptsBeanImpl parent ) {
		// The parent is stored first because it supplies the bean context a few steps later.
		_parent = parent;
		this.promptPosition = promptPosition;
		this.webPrompt = webPrompt;
		this.source = source;
		this.displayHelper = null;
		_userSearchPattern = null;
		
		// initStyleName reads the prompt through getWebPrompt, so webPrompt must already be
		// assigned here.
		styleName = initStyleName();
		
		// Dereferences the parent, so a null parent fails here.
		setBeanContext( _parent.getBeanContext() );

		// in the constructor, store the original search root
		WebSearch ws = null;
		// Only object, dimensionality and expression prompts can carry a search; any other prompt
		// type keeps the empty default root.
		if ( this.webPrompt instanceof WebObjectsPrompt) {
			ws = ((WebObjectsPrompt)this.webPrompt).getSearchRestriction();
		} else if ( this.webPrompt instanceof WebDimtyPrompt) {
			ws = ((WebDimtyPrompt)this.webPrompt).getSearchRestriction();
		} else if ( this.webPrompt instanceof WebExpressionPrompt) {
			try {
				// An expression prompt's origin counts only when it is itself a WebSearch. A
				// WebObjectsException here is swallowed, and the root stays empty.
				WebObjectInfo woi = ((WebExpressionPrompt)this.webPrompt).getOrigin();
				if ( woi != null && woi instanceof WebSearch ) {
					ws = (WebSearch)woi;
				}
			} catch ( com.ralrerix.web.objects.WebObjectsException e) {
				// ignore
			}
		}
		// The default is replaced only when a search was found. Its root may itself be null.
		if ( ws != null ) {
			_originalSearchRoot = ws.getSearchRoot();
		}

	}

	public int getType() {
		return EnumWebTransformableType.WEB_BEAN_PROMPT;
	}
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#getPromptPosition()
	 */
	public int getPromptPosition() {
		final String METHODNAME = "getPromptPosition";
		int returnVal = promptPosition;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 String.valueOf(returnVal) );
		}
		return returnVal;
	}

	/**
	 * Set the index of the prompt
	 * 
	 */
	void setPromptPosition(int promptPosition) {
		// No range check is made; the value is saved as pp by both save methods.
		this.promptPosition = promptPosition;
	}
	
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#getWebPrompt()
	 */
	public WebPrompt getWebPrompt() {
		final String METHODNAME = "getWebPrompt";
		WebPrompt returnVal = webPrompt;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 returnVal );
		}
		return returnVal;
	}
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#getPromptsSource()
	 */
	public PromptsSource getPromptsSource() {
		final String METHODNAME = "getPromptsSource";
		PromptsSource returnVal = source;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 returnVal );
		}
		return returnVal;
	}
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#getDisplayHelper()
	 */
	public WebDisplayHelper getDisplayHelper() throws WebObjectsException {
		// Fetches from the prompt only while the cache is null. If the prompt returns null, the
		// next call asks again.
		if (displayHelper == null)
			displayHelper = webPrompt.getDisplayHelper();
		return displayHelper;
	}

	void setDisplayHelper(WebDisplayHelper displayHelper) {
                this.displayHelper = displayHelper;
        }

        /**
         * This method simply passes through to the superclass transform method.
         */
        public MarkupOutput transform() throws TransformDoesNotExistException {
                return super.transform();
        }

	/**
	 * Get the PromptsBean object containing this PromptObject.
	 */
	public PromptsBean getPromptsBean() {
		return _parent;
	}
	
	/**
	 * Override getTransformInstance to use the stylename as appropriate
	 */
        public TransformInstance getTransformInstance() {
                // A lookup is tried only when the superclass has no transform instance and the
                // style name is non-empty and not DefaultPSXSL. The transform is fetched from the
                // style catalog using the parent's session cast to WebIServerSession. Any
                // exception during the lookup is swallowed, and the superclass result (null) is
                // returned.
                TransformInstance returnValue = super.getTransformInstance();
		
		if (returnValue == null
		  && styleName != null
		  && styleName.length() > 0
		  && ! styleName.equals("DefaultPSXSL")) {
			try {
				StyleRequestContext context = 
					new DefaultStyleRequestContext();
				context.setWebIServerSession(
					(WebIServerSession)_parent.getSessionInfo());
				Transform transform = getBeanContext().getStyleCatalog()
					.getTransformByStyle(styleName, context);
				if (transform != null)
					returnValue = addTransform(transform);
			}
			catch (Exception ignoredException) {
			}
		}

                return returnValue;
        }
	
	/**
	 * Called during init to determine the style name
	 */
	private String initStyleName() {
		// For example, a PSXSL value of Custom.XSL lowercases to custom.xsl. lastIndexOf finds
		// .xsl at 6, so the result is Custom. The comparison ignores case, but the substring keeps
		// the original letters.
		String value = null;
		
		WebProperty property 
			= getWebPrompt().getDisplayProperties().getByName(
				STYLE_NAME_PROPERTY);
		if (property != null) {
			value = property.getValue();
			
			// virtual style names may have the extension .xsl
			// so we remove the extension
			String lowerCaseValue = value.toLowerCase(Locale.ENGLISH);
			int index = lowerCaseValue.lastIndexOf(".xsl");
			// Only a match past position 0 is stripped, so a value of exactly .xsl is kept. With
			// a.xsl.xsl only the last extension goes, which leaves a.xsl.
			if (index > 0) {
				value = value.substring(0, index);
			}
		}

		return value;
	}
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#getValidationInfo()
	 */
	public WebBeanError getValidationInfo() {
		final String METHODNAME = "getValidationInfo";
		// Returns whatever error was last stored by setValidationInfo; nothing is validated here.
		WebBeanError returnVal = _errorInfo;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 returnVal );
		}
		return returnVal;
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#setValidationInfo(WebBeanError)
	 */
	public void setValidationInfo(WebBeanError value) {
		final String METHODNAME = "setValidationInfo";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp( Level.FINE,
							 CLASSNAME,
							 METHODNAME,
							 "Property value",
							 new Object[] {
							 	value } );
		}

		_errorInfo = value;
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#getHighlightedObjects()
	 * @return an empty HighlightedObjects if there is no high-lighted object.
	 */
	public HighlightedObjects getHighlightedObjects() {
		// Creates the collection on first call so HoHandler and other callers can add to it. Once
		// created, the save methods visit it even if it is empty.
		if (_highlightedObjects == null) {
			_highlightedObjects = new HighlightedObjectsImpl();
		}
		return _highlightedObjects;
	}

	/**
	 * With minimal state nothing at all is written, not even the po element. Otherwise the element
	 * is pushed, its attributes are added, and each highlighted object writes its own children.
	 * closeElements then pops back past po. Entries are cast to HighlightedObjectImpl, so every
	 * entry must be of that class.
	 */
	void saveState( XMLStateSerializer serializer, int includeData ) {
		// nothing to save when no state is requested
		if (includeData == EnumWebPersistableState.MINIMAL_STATE_INFO)
			return;

		serializer.addChild(PROMPT_OBJECT);  // add a child, being sure to push it on the stack.
		serializer.addAttribute(PROMPT_KEY, webPrompt.getKey());
		serializer.addAttribute(PROMPT_POSITION, promptPosition);
		if (_userSearchPattern != null ) {
			serializer.addAttribute(USER_SEARCH_PATTERN, _userSearchPattern);
		}
		serializer.addAttribute(ORIGINAL_SEARCH_ROOT, _originalSearchRoot);
		if (_changed) {  // default is false, don't store information if default value
			serializer.addAttribute(PROMPT_ANSWER_CHANGED, "1");
		}

		if (_highlightedObjects != null) {
			HighlightedObjectImpl ho;

			for (int i = 0; i < _highlightedObjects.size(); i++) {
				ho = (HighlightedObjectImpl)_highlightedObjects.get(i);
				ho.saveState(serializer, includeData);
			}
		}
		
		serializer.closeElements(PROMPT_OBJECT, true);  // close all of the elements including this one
	}

	void handleHo(SAXSupport parser) throws SAXException {
		// The handler is not stored here; any parsing it does depends on what the AbstractHandler
		// constructor does with the parser.
		new HoHandler(parser);
	}

	// to highlight each prompt object.
	void highlightObjects() {
		// no highlighted object? done.
	 	if (_highlightedObjects == null || _highlightedObjects.isEmpty()) {
	 		// Nothing to do for a null or empty list. This check also guards
	 		// getHighlightedObjectAt, which reads the list without a null check.
	 		return;
	 	}
	 	if (webPrompt == null) {
	 		return;
	 	}
	 	// only expression prompts are highlighted.
	 	switch (webPrompt.getPromptType()) {
	 		// Prompt types other than expression are left unhighlighted.
	 		case EnumWebPromptType.WebPromptTypeExpression:
	 			highlightExpressionPrompt();
	 			break;
	 	}
	}

	/**
	 * Consumes the highlighted list in order with hoIndex. Attribute ID or DESC qualifications
	 * expect attribute then form. All-attribute qualifications and MDX SAP variables expect
	 * dimension, attribute, form. A single metric qualification expects just a metric. The chain
	 * stops at the first entry that is missing or has the wrong type, and any WebObjectsException
	 * ends highlighting silently.
	 */
	void highlightExpressionPrompt() {
		try {
			WebExpressionPrompt exprPrompt = (WebExpressionPrompt)webPrompt;
			WebAttribute webAttr = null;
			HighlightedObject ho = null;
			int hoIndex = 0;

			switch (exprPrompt.getExpressionType()) {
				case EnumDSSXMLExpressionType.DssXmlFilterAttributeIDQual:
				case EnumDSSXMLExpressionType.DssXmlFilterAttributeDESCQual:
					// For a list of attribute A then form F, A is read at index 0 and hoIndex
					// becomes 1, so the form is later read at index 1.
					ho = getHighlightedObjectAt(hoIndex++, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

					if (ho == null) {
						break;
					}

                    // Field add Axis of type attribute.
					webAttr = (WebAttribute)findDisplayUnit(ho);
					break;
				case EnumDSSXMLExpressionType.DssXmlFilterAllAttributeQual:
				case EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable:
					// Field add axis, Dimension on a defined level, and Attribute Role.
					ho = getHighlightedObjectAt(hoIndex++, EnumDSSXMLObjectTypes.DssXmlTypeDimension);

					if (ho == null) {
						break;
					}
					
					WebDimension webDimen = (WebDimension)findDisplayUnit(ho);

					if (webDimen == null) {
						break;
					}
					
					// The dimension stays highlighted even if no attribute is found under it
					// afterwards.
					webDimen.highlightUnit();
					// "ho" here is set to the highlighted object at level. And webAttr is the 
					// attribute at the defined level (highlighted).
					ho = getHighlightedObjectAt(hoIndex++, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

					if (ho == null) {
						break;
					}

					webAttr = findDimensionAttribute(webDimen, ho);
					break;
                // webAttr stays null on this path, so the method returns after the switch without
                // looking for a form.
                case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                    // Field expression, but only metric is allowed.
                    ho = getHighlightedObjectAt(hoIndex++, EnumDSSXMLObjectTypes.DssXmlTypeMetric);

                    if (ho == null) {
                        break;
                    }

                    WebMetric webMetric = (WebMetric)findDisplayUnit(ho);
                    if (webMetric != null) {
                    	webMetric.highlightUnit();
                    }
                    
                    break;
			}

			// Also reached when an entry is missing, has the wrong type, or matches no display
			// unit.
			if (webAttr == null) {
				return;
			}

			// Criteria are applied to the element source before the attribute itself is
			// highlighted.
			applyCriteria(webAttr, ho);
			webAttr.highlightUnit();

			// This is at form level.
			ho = getHighlightedObjectAt(hoIndex++, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);

			if (ho == null) {
				return;
			}

			// Add form.
			WebAttributeForm form = findAttributeForm(webAttr, ho);

			if (form != null) {
				form.highlightUnit();
			}
		}
		catch (WebObjectsException woe) {
			// Ignore
		}
	}

	/**
	 * A block begin or count of zero counts as unset and leaves the element source's own value.
	 * HoHandler defaults bb and bc to 0, so absent attributes never override anything.
	 */
	private void applyCriteria(WebAttribute attr, HighlightedObject ho) {
		WebElementSource ele = attr.getElementSource();

		// Apply block information.
		if (ho.getBlockBegin() != 0) {
			ele.setBlockBegin(ho.getBlockBegin());
		}

		if (ho.getBlockCount() != 0) {
			ele.setBlockCount(ho.getBlockCount());
		}

		if (ho.getFilter() != null) {
			// add the filter as a new child node of the existing root node in the filter tree
			WebFilter filter = ho.getFilter();
			WebExpression expression = filter.getExpression();
			// A filter whose expression has no sub-expressions adds nothing. Otherwise its root
			// node is imported under a new root of the attribute's filter expression, and the new
			// root takes the imported root's display name.
			if (expression.getSubExpressionCount()>0)
			{
				WebExpression expr = attr.getElementSource().getFilter().getExpression();
				WebOperatorNode newRootNode = WebBeanUtils.getNewRootNode(expr);
				// The display name is read from the highlighted filter before the import, and then
				// set on the new root.
				String displayName = expression.getRootNode().getDisplayName();
				newRootNode.appendChild(expr.importNode(expression.getRootNode()));
				newRootNode.setDisplayName(displayName);
			}
		}
	}

	/**
	 * Loads the dimension's details if needed, then searches its child units for a
	 * dimension-attribute unit whose ID equals the entry's object ID. It returns that unit's
	 * underlying attribute, or null.
	 */
	private WebAttribute findDimensionAttribute(WebDimension dim, HighlightedObject hi)
		throws WebObjectsException {
		// Need to get the details for the dimension.
		if (!dim.hasDetails()) {
			dim.addDetails(true);
		}

		WebDisplayUnits units = dim.getChildUnits();

		// The definition reference in dimension is somehow associated to object ID of attribute.
		// However, we can still use this method to find the attribute.
		DisplayUnitFinder finder = new DisplayUnitFinder(
			hi.getObjectId(), EnumWebDependentObjectType.WebDependentObjectDimensionAttribute);
		units.applyVisitor(finder, false);

		WebDimensionAttribute dimenAttr = (WebDimensionAttribute)finder.getResult();
		return dimenAttr != null ? dimenAttr.getAttribute() : null;
	}

	/**
	 * Searches all units offered by the display helper, matching both the ID and the type of the
	 * entry.
	 */
	private WebDisplayUnit findDisplayUnit(HighlightedObject hi)
		throws WebObjectsException {
		DisplayUnitFinder finder = new DisplayUnitFinder(hi);
		getDisplayHelper().getAvailableDisplayUnits().applyVisitor(finder, false);
		return finder.getResult();
	}

	/**
	 * Returns null for an out-of-range index or a type mismatch. For example, index 2 on a
	 * two-entry list yields null.
	 */
	private HighlightedObject getHighlightedObjectAt(int index, int type) {
		HighlightedObject returnValue = null;

		if (index >= 0 && index < _highlightedObjects.size()) {
			returnValue = _highlightedObjects.get(index);

			if (returnValue.getObjectType() != type) {
				returnValue = null;
			}
		}

		return returnValue;
	}
	
	/**
	 * A new filter can only come from a metadata source's session factory. A non-metadata or null
	 * source throws UnsupportedOperationException, and a null session throws
	 * IllegalStateException. Both propagate out of HoHandler while parsing.
	 */
	private WebFilter getNewFilter() {
	    WebFilter filter = null;
		if ( source != null && source.getType() == EnumPromptsSourceTypes.PromptsSourceTypeMetadata ) {
			MetadataPromptsSource mps = (MetadataPromptsSource)source;
			WebSessionInfo si = mps.getSessionInfo();
			if ( si != null ) {
				filter = si.getFactory().getObjectSource().getNewFilter();
			}
		} else {
			throw new UnsupportedOperationException("External prompts source is not supported yet.");
		}
		if ( filter != null ) {
		    return filter;
		} else {
		    throw new IllegalStateException("Can not get a new filter.");
		}
    }
	
	private WebAttributeForm findAttributeForm(WebAttribute attr, HighlightedObject hi)
	throws WebObjectsException {
		// Attribute details must be present before its forms are read.
		WebBeanUtils.ensureAttributeDetails( attr );
		WebDisplayUnits units = attr.getForms().getChildUnits();
		DisplayUnitFinder finder = new DisplayUnitFinder(hi);
		units.applyVisitor(finder, false);

		return (WebAttributeForm)finder.getResult();
	}

	/**
	 * Visitor that records a unit whose ID and display-unit type both match. Two null IDs count as
	 * equal. The result is overwritten on each match, so the last match visited wins.
	 */
	private static class DisplayUnitFinder extends AbstractFindDisplayUnitVisitor {
		private String _oid;
		private int _type;

		DisplayUnitFinder(String objId, int type) {
			_oid = objId;
			_type = type;
		}

		DisplayUnitFinder(HighlightedObject ho) {
			_oid = ho.getObjectId();
			_type = ho.getObjectType();
		}

		public void visit(WebDisplayUnit unit) throws WebObjectsException {
			if (unit != null) {
				String oid = unit.getID();

				if ((_oid == null && oid == null
				  || _oid != null && oid != null && _oid.equals(oid))
				  && _type == unit.getDisplayUnitType()) {
		  			result = unit;
				}
			}
		}
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#getUserSearchPattern()
	 */
	public String getUserSearchPattern() {
		return _userSearchPattern;
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#setUserSearchPattern(String)
	 */
	public void setUserSearchPattern( String userSearchPattern ) {
		_userSearchPattern = userSearchPattern;
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#getOriginalSearchRoot()
	 */
	public String getOriginalSearchRoot() {
		return _originalSearchRoot;
	}

	void setOriginalSearchRoot( String originalSearchRoot ) {
		_originalSearchRoot = originalSearchRoot;
	}

	/**
	 * @see com.ralrerix.web.beans.PromptObject#hasAnswerChanged()
	 */
	public boolean hasAnswerChanged() {
		return _changed;
	}
	
	/**
	 * @see com.ralrerix.web.beans.PromptObject#setAnswerChanged(boolean)
	 */
	public void setAnswerChanged(boolean value) {
		_changed = value;
	}

	/**
	 * A depth-1 ho element adds a highlighted object from its id, tp, bb and bc attributes. A
	 * depth-2 wf element restores a new filter and attaches it to the most recent ho. A wf seen
	 * before any ho is restored but not kept.
	 */
	private class HoHandler extends AbstractHandler {
		private HighlightedObject ho = null;

		HoHandler(SAXSupport p) {
			super(p);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException {
			if (depth == 1 && "ho".equals(localName)) {
				String id = attributes.getStrValue("id");
				int type = attributes.getIntValue("tp");
				int blockBegin = attributes.getIntValue("bb", 0);
				int blockCount = attributes.getIntValue("bc", 0);

				ho = getHighlightedObjects().add(id, type);
				ho.setBlockBegin(blockBegin);
				ho.setBlockCount(blockCount);
			} else if (depth == 2 && "wf".equals(localName)) {
				WebFilter filter = getNewFilter();
				filter.restoreState(parser, uri, localName, qName, attributes);
				if (ho != null) {
					ho.setFilter(filter);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName) {
		}
	}
    
    /**
     * Writes the same XML as saveState, with the same minimal-state skip and the same element and
     * attribute order.
     */
    protected void saveXMLState( XMLStateSerializer serializer, int includeData ) {
        // nothing to save when no state is requested
        if (includeData == EnumWebPersistableState.MINIMAL_STATE_INFO)
            return;
        
        serializer.addChild(PROMPT_OBJECT);
        serializer.addAttribute(PROMPT_KEY, webPrompt.getKey());
        serializer.addAttribute(PROMPT_POSITION, promptPosition);
        if ( _userSearchPattern != null ) {
            serializer.addAttribute(USER_SEARCH_PATTERN, _userSearchPattern);
        }
        serializer.addAttribute(ORIGINAL_SEARCH_ROOT, _originalSearchRoot);
        if ( _changed ) {  // default is false, don't store information if default value
            serializer.addAttribute(PROMPT_ANSWER_CHANGED, "1");
        }
        
        if ( _highlightedObjects != null ) {
            HighlightedObjectImpl ho;
            
            for (int i = 0; i < _highlightedObjects.size(); i++) {
                ho = (HighlightedObjectImpl)_highlightedObjects.get(i);
                ho.saveState(serializer, includeData);
            }
        }
        
        serializer.closeElements(PROMPT_OBJECT, true);  // close all of the elements including this one
    }
    
    protected AbstractHandler getStateHandler() {
        return null;
    }

    public Document getDocument() throws WebBeanException {
        return null;
    }
    
    // No-op
    protected void doCollectData() throws WebBeanException {
        
    }
    
    // No-op
    protected void doFlatState( FlatStateSerializer serializer,
                                          int includeData,
                                          FlatStateTokenizer tokenizer ) {
    
    }

}
