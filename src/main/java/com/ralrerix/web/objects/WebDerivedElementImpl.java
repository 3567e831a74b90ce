package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;

import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectState;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLTokenTypes;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * WebDerivedElementImpl class implements WebDerivedElement interface
 */
class WebDerivedElementImpl extends WebObjectInfoImpl implements WebDerivedElement, WebFormatHost {
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDerivedElementImpl";

    /**
     * -1 means not yet known; getElementType works it out from the expression on first call and
     * keeps the result.
     */
    private int deType = EnumDerivedElementType.TYPE_UNKNOWN;
    private WebExpressionImpl expression;
    private WebAttributeImpl attribute;
    /**
     * MAYBE marks a value not read from XML; handleBodyEnd then takes both flags from the
     * expression's effective root.
     */
    private EnumTriStateIndicator showChildren = EnumTriStateIndicator.MAYBE;
    private EnumTriStateIndicator showParent = EnumTriStateIndicator.MAYBE;
    private boolean visible;
    private boolean oldVisible;
    private boolean isSmart;
    private int aggregationMode = 1;
    private boolean applyToAllOthers = true;
    private ChangedProperties changedProperties;

    /**
     * -1 means no pending move; any value of 0 or more counts as a position change and makes the
     * element dirty.
     */
    private int position = -1;

    private WebFormatImpl[] formats;

    /**
     * Order matters: the array index of a name is the slot used in formats, both when parsing and
     * in getFormats.
     */
    final private String[] formatNames = {
        "header_format",
        "grid_format",
        "child_header_format",
        "child_grid_format"};

    private HashMap<String, RdfSetting> rdfMap;

    private int usage;
    private boolean isParentFirst;

    private WebElementImpl parentElement;
    private boolean parentElementChanged;

    private WebParsedTokenStreamParser tokenStreamParser;
    private WebTokenStreamImpl tokenStream;
    private boolean generateDeltaByTokenStream = false;
    boolean isNewDE = false;

    /**
     * whether this derivedelement is dormant
     */
    private boolean isDormant;

    /**
     * whether update the delta
     */
    boolean needUpdateDelta = true;

    static class RdfSetting {
        private String id;
        private int count;

        /**
         * @return Returns the count.
         */
        public int getCount() {
            return count;
        }

        /**
         * @param count The count to set.
         */
        public void setCount(int count) {
            this.count = count;
        }

        /**
         * @return Returns the id.
         */
        public String getId() {
            return id;
        }

        /**
         * @param id The id to set.
         */
        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Specify to build XML for the delta XML
     */
    private boolean forDelta;

    /**
     * WebDerivedElementImpl constructor
     *
     * @param fact   WebObjectsFactory instance
     * @param id     id of DE
     */
    WebDerivedElementImpl(WebObjectsFactory fact, String id) {
        super(fact, id, EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement);
    }

    /**
     * WebDerivedElementImpl constructor
     *
     * @param fact   WebObjectsFactory instance
     */
    WebDerivedElementImpl(WebObjectsFactory fact) {
        super(fact, EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement);
    }

    /**
     * WebDerivedElementImpl constructor with a newly generated id
     *
     * @param fact   WebObjectsFactory instance
     * @param deType type of DE
     * @param attr   attribute the DE is based on
     */
    WebDerivedElementImpl(WebObjectsFactory fact, int deType, WebAttribute attr) {
        this(fact, deType, GUID_Generator.getGUID(), attr);
    }

    /**
     * WebDerivedElementImpl constructor
     *
     * @param fact   WebObjectsFactory instance
     * @param deType type of DE
     * @param id     id of DE
     * @param attr   attribute the DE is based on
     */
    WebDerivedElementImpl(WebObjectsFactory fact, int deType, String id, WebAttribute attr) {
        super(fact, id, EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement);
        
        attribute = (WebAttributeImpl) attr;
        
        // flag 0x8000 keeps isStandAlone() false for this object
        int objectState = getState();
        // Setting 0x8000 makes isStandAlone return false whatever else the state holds.
        objectState |= EnumDSSXMLObjectState.DssXmlObjectStateEmbedded;
        setStateInternally(objectState);
        // The constructor's own flag setters run after setIsNew, so the new element starts with
        // the defaults below already applied.
        setIsNew(true);       

        setShowChildren(false);
        setShowParent(true);
        // Sets both visible and oldVisible, so visibleChanged starts false.
        setVisibleValue(true);

        this.deType = deType;

        expression = new WebExpressionImpl(factory);

        switch (deType) {
            case EnumDerivedElementType.TYPE_LIST :
                // Type 1 is an element list: one elements-object node under the root, which
                // getListNode later finds.
                WebNode eo = expression.createElementsObjectNode(attr, expression.getRootNode());
                eo.setExpressionType(EnumDSSXMLExpressionType.DssXmlExpressionElementList);
                break;

            case EnumDerivedElementType.TYPE_CALCULATION :

                //-- Default operator node
                expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlExpressionGeneric, EnumDSSXMLFunction.DssXmlFunctionPlus);

                break;

            case EnumDerivedElementType.TYPE_FILTER :
                break;

            case EnumDerivedElementType.TYPE_OTHERS :

                // Type 4 is the residue element; it shows children and hides the parent, the
                // reverse of the defaults set above.
                setName(factory.hasDescriptors() ?
                    factory.getDescriptor("mstrWeb.5698") : "All Others");

                /*
                * Set the default showChildren/showParent flags for RDE
                */
                setShowChildren(true);
                setShowParent(false);
                expression.createResidueNode(attr, null);

                break;

            default :
                // Only types 1 to 4 are accepted; any other value fails before the object is
                // handed out.
                throw new IllegalArgumentException("Wrong element type " + deType);
        }
    }

    /**
     * Returns the formats that are applied to this DerivedElement object.
     *
     * @returns an array of WebFormat objects that is of length 4. The first formats in
     * the array are the formats for the headers of the element and the last 2
     * formats are the formats of the contents of grid cells (header_format,
     * grid_format,child_header_format, child_grid_format
     * <p/>
     *
     */
    public WebFormat[] getFormats() {
        // Slots are filled on first access, so the array always comes back with four non-null
        // formats, unlike getFormatsImpl which may return null or sparse slots.
        if (formats == null) {
            formats = new WebFormatImpl[4];
        }

        for (int i = 0; i < formats.length; i++) {
            if (formats[i] == null) {
                formats[i] = WebFormatFactory.createFormat(getFactory().getIServerSession(), formatNames[i], this);                
            }
        }

        return formats;
    }

    WebFormat[] getFormatsImpl() {
        return formats;
    }

    /**
     * Returns the expression object that defines this DerivedElement object.
     *
     * @returns a WebExpression object that defines this DerivedElement object
     * <p/>
     *
     */
    public WebExpression getExpression() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "ENTRY");
        }

        try {
            return getExpressionImpl();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getExpression", "RETURN", expression);
            }
        }
    }

    WebExpressionImpl getExpressionImpl() {
        // unCache runs before returning, since callers may edit the returned expression in place.
        super.unCache();
        return expression;
    }

    /**
     * Returns the attribute that the Derived Element is based on.
     *
     * @returns the WebAttribute object this derived element is based on
     */
    public WebAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(WebAttribute attribute) {
        this.attribute = (WebAttributeImpl) attribute;
    }

    /**
     * Returns the type of this DerivedElement object.
     *
     * @returns an int representing the type of this DerivedElement object. Use the type names defined in
     * com.ralrerix.Constants.Enum.EnumWebDERootNodeType to compare against this ID
     * <p/>
     *
     */
    public int getElementType() {
        if (deType == EnumDerivedElementType.TYPE_UNKNOWN) {
            deType = getElementType(expression);
        }

        return deType;
    }

    /**
     * Give the expression of a derived element to know the element type
     * of this derived element.
     *
     * @param expression
     * @returns the element type
     *
     */
    public int getElementType(WebExpression expression) {
        // Maps the root's children to a type: a single elements node gives 1, a single residue
        // node gives 4, a single operator node gives 3 for expression types 2, 5 and 14 and 2
        // otherwise, and any other child count gives 3.
        int type = EnumDerivedElementType.TYPE_UNKNOWN;
        if (expression != null) {
            WebNode rootNode = expression.getRootNode();
            if (rootNode.getChildCount() == 1) {
                WebNode firstChild = rootNode.getChild(0);
                int firstChildType = firstChild.getNodeType();
                if (firstChildType == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
                    type = EnumDerivedElementType.TYPE_LIST;
                } else if (firstChildType == EnumDSSXMLNodeType.DssXmlNodeResidue) {
                    type = EnumDerivedElementType.TYPE_OTHERS;
                } else if (firstChildType == EnumDSSXMLNodeType.DssXmlNodeOperator) {
                    int exprType = firstChild.getExpressionType();
                    if (exprType == EnumDSSXMLExpressionType.DssXmlFilterSingleBaseFormQual
                            || exprType == EnumDSSXMLExpressionType.DssXmlFilterListQual
                            || exprType == EnumDSSXMLExpressionType.DssXmlFilterBranchQual) {
                              type = EnumDerivedElementType.TYPE_FILTER;
                    } else {
                        type = EnumDerivedElementType.TYPE_CALCULATION;
                    }
                } else if (firstChildType == EnumDSSXMLNodeType.DssXmlNodeConstant
                             || firstChildType == EnumDSSXMLNodeType.DssXmlNodeBigDecimal
                             || firstChildType == EnumDSSXMLNodeType.DssXmlNodeTime
                             || firstChildType == EnumDSSXMLNodeType.DssXmlNodeShortcut) {
                    type = EnumDerivedElementType.TYPE_CALCULATION;
                }
            } else {
                type = EnumDerivedElementType.TYPE_FILTER;
            }
        }

        if (type == EnumDerivedElementType.TYPE_UNKNOWN) {
            // Thrown for a null expression and also for a single child whose node type is not in
            // the list above.
            throw new IllegalArgumentException(
                "Expression is null or is not a limit expression");
        }

        return type;
    }

    /**
     * <code>true</code> if the children of this element will be shown in the grid
     * <p/>
     *
     * @return an boolean value indicating whether the children elements will be shown.
     * <p/>
     *
     * @see setShowChildren
     *
     */
    public boolean getShowChildren() {
        return showChildren.mapToBoolean();
    }

    /**
     * Sets whether the children elements of this element will be shown
     * <p/>
     *
     * @param show
     *
     * @see getShowChildren
     *
     */
    public void setShowChildren(boolean show) {
        EnumTriStateIndicator newValue = EnumTriStateIndicator.mapFromBoolean(show);
        // Only a real change marks the body dirty, so repeating the same value leaves dirty state
        // alone.
        if (showChildren != newValue) {
            setBodyDirty(true);
            showChildren = newValue;
        }
    }

    /**
     * Returns the usage of the derived element. It is for subtotal only.
     *
     * @return the usage of the derived element, or 0 if the derived element is not an element list
     *         on an attribute of subtype 3076
     */
    public int getUsage() {
        // Non-zero only for element lists on attributes of subtype 3076; otherwise the stored
        // usage is hidden and 0 is returned.
        if (getElementType() == EnumDerivedElementType.TYPE_LIST && getAttribute() != null
                && getAttribute().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeAttributeRecursive) {
            return usage;
        } else {
            return 0;
        }
    }

    /**
     * Sets the usage of the derived element. It is for subtotal only.
     *
     * @param usage the usage of the derived element
     */
    public void setUsage(int usage) {
        this.usage = usage;
    }

    /**
     * Gets a Boolean value to inicate whether the element is visible. This is
     * a filter attribute and is applied only when the DE is a filter on a metric. 
     * 
     * @return Boolean value to inicate whether the element is visible.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets the DE visibility. This is a filter attribute and is applied only when the DE is a filter on a metric. 
     * 
     * @param visible Boolean indicating whether the DE is visible 
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean visibleChanged() {
        return oldVisible != visible;
    }

    void resetVisibleChanged() {
        oldVisible = visible;
    }
    
    void setVisibleValue(boolean visiblility) {
        this.visible = visiblility;
        this.oldVisible = visiblility;
    }
    /**
     * Gets whether the parent of this element will be shown in the grid.
     * <p/>
     *
     * @return an boolean value indicating whether the parent will be shown
     * <p/>
     *
     * @see setShowParent
     *
     */
    public boolean getShowParent() {
        return showParent.mapToBoolean();
    }

    /**
     * Sets whether the parent of this element will be shown in grid.
     * <p/>
     *
     * @param show
     *
     * @see getShowParent
     *
     */
    public void setShowParent(boolean show) {
        EnumTriStateIndicator newValue = EnumTriStateIndicator.mapFromBoolean(show);
        if (showParent != newValue) {
            setBodyDirty(true);
            showParent = newValue;
        }
    }

    /**
     * Returns parent element of this derived element
     * 
     * @return the parent element
     */
    public WebElement getParentElement() {
        return parentElement;
    }

    /**
     * Sets the parent element
     * 
     * @param elementId parent element ID
     * @param elementDisplayName parent element display name
     */
    public void setParentElement(String elementId, String elementDisplayName) {
        // A new element object replaces the parent only when the ID differs; the same ID with a
        // new display name is ignored.
        if (null == parentElement || StringUtils.isNotEqual(elementId, this.parentElement.getID())) {
            parentElement = new WebElementImpl(factory, elementId);
            parentElement.setDisplayName(elementDisplayName);

            this.parentElementChanged = true;
        }
    }

    /**
     * Returns the list node in a derived element.
     *
     * @returns the list node in a derived element.
     * <p/>
     */
    public WebElementsObjectNode getListNode() {
        WebElementsObjectNode node = null;
        if (expression != null) {
            WebNode root = expression.getRootNode();
            if (root.getChildCount() == 1) {
                WebNode firstChild = root.getChild(0);
                if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
                    // Cast is backed by the node type 2 check; the list node exists only when the
                    // root has exactly one child.
                    node = (WebElementsObjectNode) root.getChild(0);
                }
            }
        }

        return node;
    }

    /**
     * Returns the calculation node in a calculation derived element.
     *
     * @returns the calculation node in a calculation derived element.
     * <p/>
     */
    public WebOperatorNode getCalculationNode() {
        WebOperatorNode node = null;
        if (expression != null) {
            WebNode root = expression.getRootNode();
            if (root.getChildCount() == 1) {
                WebNode firstChild = root.getChild(0);
                if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
                    node = (WebOperatorNode) root.getChild(0);
                }
            }
        }

        return node;
    }

    public WebTokenStream getExpressionTokenStream() {
        return tokenStream;
    }

    public void setExpressionTokenStream(WebTokenStream tokenStream) {
        this.tokenStream = (WebTokenStreamImpl) tokenStream;
        // Setting a stream also turns on delta generation from it; setGenerateDeltaByTokenStream
        // can switch that off again.
        generateDeltaByTokenStream = true;
    }

    /**
     * Sets whether to generate delta by token stream
     *
     * @param generateDeltaByTokenStream flag to set
     */
    public void setGenerateDeltaByTokenStream(boolean generateDeltaByTokenStream) {
        this.generateDeltaByTokenStream = generateDeltaByTokenStream;
    }

    Set getSelectedUnits() {
        super.unCache();
        if (expression == null) {
            return Collections.EMPTY_SET;
        }

        return expression.getSelectedUnits();
    }

    boolean isStandAlone() {
        // Stand-alone needs bit 0x100 set and bit 0x8000 clear; the constructors and copies set
        // 0x8000.
        return (getState() & EnumDSSXMLObjectState.DssXmlObjectStatePersisted) != 0
                && (getState() & EnumDSSXMLObjectState.DssXmlObjectStateEmbedded) == 0;
    }

    /**
     * @return <code>true</code> if the object has any unsaved changes.
     * <p/>
     *
     */
    public boolean isDirty() {
        return isDataDirty() || isFormatDirty() || propertiesChanged() || positionChanged();
    }

    boolean useTokenStream() {
        return generateDeltaByTokenStream && tokenStream != null;
    }

    boolean isDataDirty() {
        if (super.isDirty()) {            
            return true;
        }

        if (expression != null) {
            if (expression.isModified()) {
                return true;
            }
        }

        // A token stream in use makes the element count as dirty until needUpdateDelta is cleared.
        if (useTokenStream() && needUpdateDelta) {
            return true;
        }

        if (parentElementChanged) {
            return true;
        }

        return false;
    }

    void resetDataDirty() {
        // Leaves formats, changed properties and position alone; each has its own
        // reset or dirty check.
        resetIsDirty();
        parentElementChanged = false;
        if (expression != null) {
            expression.setModified(false);
        }
    }

    boolean isFormatDirty() {
        if (formats != null) {
            for (int i = 0; i < formats.length; i++) {
                if (formats[i] != null && formats[i].isDirty()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns XML of delta data of this derived element
     *
     * @return the delta data of this derived element
     */
    public String getDeltaXml() {
        return getDeltaXml(false);
    }

    /**
     * Returns XML of delta data of this derived element
     *
     * @param isNew indicate this derived element is a definitely new derived element
     *
     * @return the delta data of this derived element
     */
    public String getDeltaXml(boolean isNew) {
        // forDelta is reset in finally so an exception still leaves later full XML builds
        // complete; isNewDE stays as given.
        this.isNewDE = isNew;
        forDelta = true;
        try {
            return getXML(isNew);
        } finally {
            forDelta = false;
        }
    }

    void buildOis(WebXMLBuilder builder) {
        super.buildOis(builder);
        if (expression != null) {
            expression.buildOis(builder, this);
        }
        if (attribute != null) {
            addDependent(builder, attribute);
        }
    }

    void buildXMLBody(WebXMLBuilder builder) {
        builder.addChild("ceps");
        builder.addBoolAttribute("is", isSmart);
        builder.addAttribute("dea", aggregationMode);
        // Required attribute, written even when false, because a missing atao would not read back
        // as the default true.
        builder.addRequiredBoolAttribute("atao", applyToAllOthers);
        builder.addAttribute("deu", usage);
        builder.addBoolAttribute("is_parent_first", isParentFirst);
        if (!forDelta) {
            // The tks flag goes only into full state, so a restored object knows whether deltas
            // come from the token stream.
            builder.addBoolAttribute("tks", generateDeltaByTokenStream);
        }
        builder.closeElement();

        if (propertiesChanged()) {
            builder.addChild("chCeps");
            changedProperties.save(builder);
            builder.closeElement();
        }

        // Full XML always carries an existing token stream; delta XML carries it only when
        // generation by token stream is on.
        boolean useTokenStream = !forDelta || generateDeltaByTokenStream;

        // Using the token stream vs. the expression

        if (tokenStream != null && useTokenStream) {
            // Replace a leading token of type 37 with an unknown token "?"
            java.util.Iterator tokens = tokenStream.getTokens();

            if (tokens.hasNext()) {
                WebToken aToken = (WebToken) tokens.next();

                // Changes the stream's own token, so the change lasts after this build.
                if (aToken.getType() == EnumDSSXMLTokenTypes.DssXmlTokenTypePercent) {
                    aToken.setType(EnumDSSXMLTokenTypes.DssXmlTokenTypeQuestionMark);
                    aToken.setValue("?");
                }
            }

            tokenStream.buildXML(builder);
        }

		if (expression != null) {
			// Set before building so empty nodes are left out of the output.
			expression.setRemoveEmpty(true);
        
			if (this.forDelta) {
				// Delta XML copies the element's show flags onto the effective root, since the
				// delta carries them there.
				WebNodeImpl effRoot = expression.getEffectiveRoot();
				if (effRoot != null) {
					effRoot.setShowChildren(getShowChildren());
					effRoot.setShowParent(getShowParent());
				}
			}

        	expression.isNewDE(isNewDE);
        	expression.buildXMLBody(builder, true);
		}

        if (attribute != null) {
            builder.addChild("ext");
            attribute.buildObjectNode(builder);
            builder.closeElement();
        }

        if (parentElement != null) {
            builder.addChild("parent_element");

            if (!forDelta) {
                builder.addBoolAttribute("peCh", this.parentElementChanged);
            }

            this.parentElement.buildShortXML(builder);
            builder.closeElement();
        }

        builder.addChild("pr");
        builder.addAttribute("sch", showChildren.mapToInt());
        builder.addAttribute("spr", showParent.mapToInt());

        if (deType != EnumDerivedElementType.TYPE_UNKNOWN) {
            builder.addAttribute("tp", deType);
        }
        builder.addBoolAttribute("vsb", visible);
        // Writes the previous value, not a boolean change flag; reading it back restores
        // oldVisible so visibleChanged survives a save and restore.
        builder.addBoolAttribute("vsbCh", oldVisible);
        builder.addAttribute("pos", position);
        builder.closeElement();

        // Formats go only into full XML; format deltas are produced elsewhere.
        if (formats != null && !forDelta) {
            for (int i = 0; i < formats.length; i++) {
                if (formats[i] != null) {
                    formats[i].buildXMLBody(builder);
                }
            }
        }
    }

    void handleBody(SAXSupport support, String qname, AttributesXt attributes)
        throws SAXException {
        if ("exp".equals(qname)) {
            // The DE got fully populated through exp Elements attached
            setFullyPopulated(true);
            expression = new WebExpressionImpl(factory);
            // A new exp replaces the expression and drops formats, so format tags that come after
            // rebuild them.
            formats = null;
            expression.handleRoot(support, this, attributes);
        } else if ("ext".equals(qname)) {
            new ExtHandler(support);
        } else if ("ceps".equals(qname)) {
            this.isSmart = attributes.getBoolValue("is");

            this.aggregationMode = attributes.getIntValue("dea");

            // Unlike usage and is_parent_first, atao and dea are read with no default.
            this.applyToAllOthers = attributes.getBoolValue("atao");
            this.usage = attributes.getIntValue("deu", 0);
            this.isParentFirst = attributes.getBoolValue("is_parent_first", false);

            generateDeltaByTokenStream = attributes.getBoolValue("tks", false);
        } else if ("chCeps".equals(qname)) {
            changedProperties = new ChangedProperties();
            changedProperties.restore(support, qname, attributes);
        } else if ("pr".equals(qname)) {
            showChildren = EnumTriStateIndicator.mapFromInt(
                attributes.getIntValue("sch"));
            showParent = EnumTriStateIndicator.mapFromInt(
                attributes.getIntValue("spr"));

            // -1 when tp is absent, matching what buildXMLBody leaves out.
            deType = attributes.getIntValue("tp", EnumDerivedElementType.TYPE_UNKNOWN);
            visible = attributes.getBoolValue("vsb");
            oldVisible = attributes.getBoolValue("vsbCh");
            position = attributes.getIntValue("pos", -1);
        } else if ("tknstrm".equals(qname)) {
            tokenStreamParser = new WebParsedTokenStreamParser(factory,
                WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.LONG);
            // The parser gathers the stream; handleBodyEnd takes the result when the tknstrm
            // element closes.
            tokenStreamParser.handleTokenStream(support, qname, attributes);
        } else if ("parent_element".equals(qname)) {
            parentElementChanged = attributes.getBoolValue("peCh", false);
            new ParentElementHandler(support);
        } else {
            int formatIndex = indexOfFormatName(qname);
            if (formatIndex >= 0) {
                if (formats == null) {
                    formats = new WebFormatImpl[4];
                }

                handleFormat(support, formatIndex, attributes);
            }
        }
    }

    private int indexOfFormatName(String qname) {
        for (int i = 0; i < formatNames.length; i++) {
            if (qname.equals(formatNames[i])) {
                return i;
            }
        }

        return -1;
    }

    void handleFormat(SAXSupport support, int formatIndex,
        AttributesXt attributes) throws SAXException {
        WebFormatImpl format = WebFormatFactory.createFormat(factory.getIServerSession(), 
            formatNames[formatIndex], this);
        formats[formatIndex] = format;
        format.handleFmt(support, attributes);
    }

    void handleBodyEnd(SAXSupport support, String qname) throws SAXException {
        super.handleBodyEnd(support, qname);

        // Only fills flags still at MAYBE, so values read from a pr element are kept.
        if (showChildren == EnumTriStateIndicator.MAYBE && expression != null) {
            WebNodeImpl effRoot = expression.getEffectiveRoot();
            if (effRoot != null) {
                showChildren = EnumTriStateIndicator.mapFromBoolean(
                    effRoot.getShowChildren());
                showParent = EnumTriStateIndicator.mapFromBoolean(
                    effRoot.getShowParent());
            }
        }

        if ("tknstrm".equals(qname)) {
            tokenStream = ((WebTokenStreamImpl) tokenStreamParser.getTokenStream());
        }
    }

    /**
     * Generates a string representation of the object for easy storage.
     * The string is formatted in XML format similarly to the normal populate
     * string.
     *
     * @return a string representation of the object
     * <p/>
     *
     */
    public String saveState() {
        return saveState(TYPICAL_STATE_INFO);
    }

    /**
     * Restores a string representation of the object that was saved using
     * <code>saveState()</code>. The string will contain only the XML necessary to
     * populate a single object and so it is not usable for hierarchical object
     * models. The string does contain the full XML definition of the object.
     * <p/>
     *
     * @return true if the entire state was restored otherwise false (something went wrong)
     * <p/>
     */
    public boolean restoreState(String data) {
        try {
            super.populate(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Restores a saved string representation of the object using a SAX parser.
     * This version must assume that the content is in an embedded state, so it will only
     * call the internal superclass' handleEmbedded() method rather than it's own
     * handleStart() and the rest of the SAXNodeInterface methods.
     *
     * @param support a SAXSupport object.  See com.ralrerix.web.objects.SAXNodeSupport.java
     * <p/>
     * @param uri
     * <p/>
     * @param localName
     * <p/>
     * @param qName
     * <p/>
     * @param attribs
     * <p/>
     * @return true the entire state of this object was restored successfully.
     * <p/>
     *
     */
    public boolean restoreState(SAXSupport support, String uri,
        String localName, String qName, Attributes attribs) {
        try {
            super.handleEmbedded(support);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Duplicates this derived element and returns the newly
     * duplicated derived element
     *
     * @return WebDerivedElementImpl the newly duplicated derived element
     */
    WebDerivedElementImpl duplicate() {
        // The copy keeps the same ID; copyDerivedElement fills in all other state.
        WebDerivedElementImpl dup = new WebDerivedElementImpl(factory, this.getID());

        dup = copyDerivedElement(dup);

        return dup;
    }

    WebDerivedElementImpl copyDerivedElement(WebDerivedElementImpl dup) {
        dup.copyOi(this);

        int objectState = dup.getState();
        objectState |= 0x8000;

        dup.setStateInternally(objectState);
        // Attribute, token stream and parent element are shared with the source, not copied;
        // expression and formats are rebuilt for the copy.
        dup.attribute = this.attribute;

        dup.showChildren = this.showChildren;
        dup.showParent = this.showParent;
        dup.visible = this.visible;
        dup.oldVisible = this.oldVisible;

        dup.deType = this.deType;
        dup.isSmart = this.isSmart;
        dup.aggregationMode = this.aggregationMode;
        dup.applyToAllOthers = this.applyToAllOthers;
        dup.usage = this.usage;
        dup.isParentFirst = this.isParentFirst;

        if (expression != null) {
            dup.expression = new WebExpressionImpl(factory);
            dup.expression.populate(expression);
            
            // The modified flag is set by the cloning, however, the
            // dup is not modified at this point, so turn off the
            // flag
            
            dup.expression.setModified(false);            
        }

        dup.tokenStream = this.tokenStream;
        dup.generateDeltaByTokenStream = this.generateDeltaByTokenStream;

        dup.parentElement = this.parentElement;

        if (formats != null) {
            dup.formats = new WebFormatImpl[4];
            for (int i = 0; i < formats.length; i++) {
                if (formats[i] != null) {
                    dup.formats[i] = formats[i].cloneFormat(dup);
                }
            }
        }

        return dup;
    }

    WebDerivedElementImpl copyDerivedElement(WebDerivedElementImpl dup, String dssId) {
        dup = copyDerivedElement(dup);
        dup.setDssId(dssId);

        return dup;
    }

    public void generateFormatDelta(WebFormat format, WebPropertyObj obj) {
    }

    public WebObjectsFactory getFactory() {
        return super.getFactory();
    }

    /**
     * Gets the aggregation mode used in Subtoal feature
     *
     * @return the aggregation mode
     */
    public int getAggregationMode() {
        return aggregationMode;
    }

    /**
     * Sets the aggregation mode used in Subtotal feature
     *
     * @param aggregationMode the aggregation mode
     */
    public void setAggregationMode(int aggregationMode) {
        if (this.aggregationMode != aggregationMode) {
            this.aggregationMode = aggregationMode;

            // Records the change by XML name so chCeps and property deltas carry only settings
            // that changed.
            getChangedProperties().set("dea", this.aggregationMode);
        }
    }

    /**
     * Gets to indicate in Subtotal feature whether the derived element will be applied to all the other elements
     *
     * @return true if the derived element will be applied to all the other elements
     */
    public boolean getApplyToAllOthers() {
        return applyToAllOthers;
    }

    /**
     * Sets to indicate whether the derived element will be applied to all the other elements in Subtotal feature
     *
     * @param applyToAllOthers true if the derived element will be applied to all the other elements
     */
    public void setApplyToAllOthers(boolean applyToAllOthers) {
        if (this.applyToAllOthers != applyToAllOthers) {
            this.applyToAllOthers = applyToAllOthers;

            getChangedProperties().set("atao", this.applyToAllOthers);
        }
    }

    /**
     * Gets the Boolean value to indicate in Subtotal feature whether the derived element is smart
     *
     * @return the Boolean value to indicate whether the derived element is smart
     */
    public boolean isSmart() {
        return isSmart;
    }

    /**
     * Sets the Boolean value to indicate in Subtotal feature whether the derived element is smart
     *
     * @param isSmart to indicate whether the derived element is smart
     */
    public void setIsSmart(boolean isSmart) {
        if (this.isSmart != isSmart) {
            this.isSmart = isSmart;

            getChangedProperties().set("is", this.isSmart);
        }
    }

    private ChangedProperties getChangedProperties() {
        if (changedProperties == null) {
            changedProperties = new ChangedProperties();
        }

        return changedProperties;
    }

    boolean propertiesChanged() {
        return changedProperties != null && changedProperties.size() > 0;
    }

    void resetPropertiesChanged() {
        // Throws when no property was ever changed, since changedProperties is created lazily.
        changedProperties.clear();
    }

    void buildPropertyChangeDeltaBody(XMLBuilder builder) {
        if (changedProperties != null) {
            changedProperties.buildPropertyChangeDeltaBody(builder);
        }
    }

    /**
     * To set the name of the selected derived element
     *
     * @param newName the name of the selected derived element
     */
    public void setName(String newName) {
        super.setName(newName);
    }

    /**
     * Values are stored as strings; booleans become "1" or "0" and ints their decimal text.
     */
    private static class ChangedProperties extends HashMap {
        void set(String name, int value) {
            this.put(name, String.valueOf(value));
        }

        void set(String name, boolean value) {
            this.put(name, (value ? "1" : "0"));
        }

        void save(XMLBuilder builder) {
            for (Iterator it = this.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                builder.addValueTag(entry.getKey().toString(),
                    entry.getValue().toString());
            }
        }

        void buildPropertyChangeDeltaBody(XMLBuilder builder) {
            for (Iterator it = this.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                builder.addValueTag(entry.getKey().toString(),
                    entry.getValue().toString());
            }
        }

        void restore(SAXSupport support, String qname, AttributesXt attributes)
            throws SAXSupportException {
            new MyHandler(support);
        }

        private class MyHandler extends AbstractHandler {
            MyHandler(SAXSupport support) throws SAXSupportException {
                super(support);
            }

            protected void doEndElement(String nameSpaceURI,
                String localName, String name) throws Exception {
                // Every child element closed under chCeps is stored under its local name with its
                // text as the value.
                ChangedProperties.this.put(localName, getText());
            }
        }
    }

    /**
     * Returns whether this derived element is dormant.
     */
    public boolean isDormant() {
        return this.isDormant;
    }

    /**
     * Sets whether this derived element is dormant.
     */
    public void setDormant(boolean flag) {
        this.isDormant = flag;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int pos) {
        this.position = pos;
    }

    boolean positionChanged() {
        return this.position >= 0;
    }

    void resetPositionChanged() {
        this.position = -1;
    }

    Map getRdfMap() {
        if (rdfMap == null) {
            rdfMap = new HashMap<String, RdfSetting>();
        }

        return rdfMap;
    }

    private class ParentElementHandler extends AbstractHandler {
        ParentElementHandler(SAXSupport support) throws SAXSupportException {
            super(support);
        }

        protected void doStartElement(String namespace, String localName, String qName, AttributesXt attributes)
            throws SAXException {
            if ("e".equals(localName)) {
                // Goes through setParentElement, then puts back the parentElementChanged value
                // read from peCh.
                boolean changed = WebDerivedElementImpl.this.parentElementChanged;
                WebDerivedElementImpl.this.setParentElement(attributes.getValue("ei"), attributes.getValue("disp_n"));
                WebDerivedElementImpl.this.parentElementChanged = changed;
            }
        }

        protected void doEndElement(String namespace, String name, String qName)
            throws Exception {
        }
    }

    private class ExtHandler extends AbstractHandler {
        ExtHandler(SAXSupport support) throws SAXSupportException {
            super(support);
        }

        protected void doStartElement(String nameSpaceURI,
            String localName, String name, AttributesXt attributes) throws SAXException {
            // Only the direct child of ext is read; its rfd value names the dependent that becomes
            // the attribute.
            if (this.depth == 1) {
                WebDerivedElementImpl.this.attribute =
                    (WebAttributeImpl) WebDerivedElementImpl.this.getDependent(attributes.getValue("rfd")); 
            }
        }

        protected void doEndElement(String nameSpaceURI,
            String localName, String name) throws Exception {
        }
    }

    public void clearParentElement() {
        // Marks a change only when a parent was set, so clearing twice flags once.
        if (this.parentElement != null) {
            this.parentElement = null;
            this.parentElementChanged = true;
        }
    }
}
