package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * WebWorkingSetInfo holds the server-provided information for a unit
 * on the working set.
 */
class WebWorkingSetInfo implements WebFormatContainerHost, WebDerivedElementsContainer {
    // =========== construction ===========   

    private WebWorkingSetImpl workingSet;
    private String alias;
    private String formula;
    private WebAttributeFormsImpl baseForms;
    private WebAttributeFormsImpl viewForms;
    private WebAttributeFormsImpl allForms;
    private WebAttributeFormsImpl templateForms;
    private WebAttributeFormsImpl browseForms;  // only set in report coherence
    private WebAttributeFormsImpl browseFormsInBase;    // calculated from browseForms, used to display

    private WebDerivedElementsImpl _derivedElements;
    private WebExpressionImpl limitExpression;
    private String limitGroupID;
    private boolean isPreAggLimitExpr;
    private boolean isViewLimit;
    private String xdaDimensionId;
    private String xdaHierarchyId;
    private WebObjectInfo object;
    private boolean hasDerivedElements;
    private WebFormatContainerImpl fmtContainer; // internal format container for this unit on this working set
    /**default expansion level for xda**/
    private int _expansionLevel = -1;
    /**
     * is the _expansionLevel inheriting default expansion level from other DEs? true means _expansionLevel is simply mirroring up
     * false means it has been set as an exception in the DE panel
     */
    private boolean _isExpansionLevelInhereted = true;
    private int dataType;
    private boolean isLockElementBrowser;
    private int arity;

    /**
     * WebWorkingSetInfo CTOR.
     */
    WebWorkingSetInfo(WebWorkingSetImpl workingSet, WebObjectInfo object) {
        this.workingSet = workingSet;
        this.object = object;
    }

    // =========== attributes ===========

    /**
     * Returns the alias of the unit.
     * 
     * @return The alias of the unit.
     */
    String getAlias() {
        return alias;
    }

    /**
     * Set the alias of the unit.
     * 
     * @param alias The alias to set.
     */
    void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Returns the formula of the derived metric.
     * 
     * @return The formula of the derived metric.
     */
    String getFormula() throws UnsupportedOperationException {
        // An empty formula is treated the same as a null one, so a unit whose formula was set to
        // "" reports itself as not a derived metric and this getter throws.
        if (formula == null || formula.length() == 0) {
            throw new UnsupportedOperationException("Can not retrieve formula information for non-derived metric object.");
        } else
            return formula;
    }

    /**
     * Set the formula of the derived metric.
     * 
     * @param formula The formula to set.
     */
    void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * Is this a derived metric object?
     * 
     * @return is this a derived metric object?
     */
    boolean isDerivedMetric() {
        // The rule here must match getFormula: a null or empty formula means not derived, so
        // isDerivedMetric() returning false guarantees getFormula() throws.
        if (formula == null || formula.length() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the allForms value.
     * 
     * @return The allForms value.
     */
    WebAttributeForms getAllForms() {
        return allForms;
    }

    /**
     * Set the allForms value.
     * 
     * @param forms The allForms to set.
     */
    void setAllForms(WebAttributeFormsImpl forms) {
        this.allForms = forms;
    }

    /**
     * Returns the baseForms of this unit.
     * 
     * @return The baseForms of this unit.
     */
    WebAttributeForms getBaseForms() {
        // Creating an empty list on first access means callers never see null here, but the
        // created list stays cached, so a later setBaseForms replaces it.
        if (baseForms == null) {
            // BaseForms may never get populated. Just create an empty list 
            baseForms = new WebAttributeFormsImpl(workingSet.getFactory());
        }
        return baseForms;
    }

    /**
     * Set the baseForms of this unit.
     * 
     * @param baseForms The baseForms to set.
     */
    void setBaseForms(WebAttributeFormsImpl baseForms) {
        this.baseForms = baseForms;
    }

    /**
     * Returns the viewForms of this unit.
     * 
     * @return The viewForms of this unit.
     */
    WebAttributeForms getViewForms() {
        // In RW mode view forms are never stored by setViewForms, so they are computed lazily
        // here, and only for type 12 objects; other types stay null.
        if (viewForms == null && isRW()) {
            if (object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                // The computed result is cached, so later changes to templateForms or baseForms
                // are not reflected until viewForms is reset to null.
                viewForms = calculateRWViewForms();
            }
        }
        return viewForms;
    }

    /**
     * Set the viewForms of this unit.
     * 
     * @param viewForms The viewForms to set.
     */
    void setViewForms(WebAttributeFormsImpl viewForms) {
        // In RW mode any supplied value is dropped and the cache is cleared, so the next
        // getViewForms() recomputes from template and base forms.
        if (!isRW()) {
            this.viewForms = viewForms;
        } else {
            this.viewForms = null;
        }
    }

    /**
     * Set the templateForms of this unit.
     * 
     * @param templateForms The templateForms to set.
     */
    void setTemplateForms(WebAttributeFormsImpl templateForms) {
        this.templateForms = templateForms;
    }

    /**
     * Returns the forms that exist in the template _w/i_ the working set.
     * Note this is different from getAllForms(), which returns ALL available forms for this object.
     * @see getAllForms()
     * 
     * @return The forms that exist in the template _w/i_ the working set.
     */
    WebAttributeForms getTemplateForms() {
        return templateForms;
    }

    /**
     * Set the browseForms of this unit.
     * 
     * @param browseForms The browseForms to set.
     */
    void setBrowseForms(WebAttributeFormsImpl browseForms) {
        this.browseForms = browseForms;
    }

    /**
     * returns the forms that should be displayed in the view tab (report coherence)
     * @return the forms that should be displayed in the view tab (report coherence)
     */
    WebAttributeForms getBrowseForms() {
        return browseForms;
    }

    /**
     * Returns the WebWorkingSetImpl that this info is part of
     * @return the WebWorkingSetImpl that this info is part of
     */
    WebWorkingSetImpl getWorkingSet() {
        return workingSet;
    }

    /**
     * return whether the current report instance is being edited in RW mode
     * relies on the owner instance to provide this
     * @return whether the current report instance is being edited in RW mode
     */
    private boolean isRW() {
        return workingSet.getOwnerInstance().isRW();
    }

    /**
     * on the fly calculates the viewForms of this attribute as intersection between
     * 
     * <ul>
     * <li>the TEMPLATE forms which exist iN working set
     * <li>
     * <li>the BASE forms of the attribute
     * <li>
     * </ul>
     * 
     * And if empty we add all ID forms of this attribute
     * 
     * 
     * @return  on the fly calculated viewForms
     */
    WebAttributeFormsImpl calculateRWViewForms() {
        // The result holds template forms that are also base forms; if that intersection is empty,
        // all ID forms of the attribute are used instead.
        WebAttributeFormsImpl forms = new WebViewFormsImpl(workingSet.getFactory(), workingSet.getOwnerInstance(), (WebAttribute)object);
        // Without template forms, only an attribute can be populated to obtain them; for any other
        // type an empty form list is returned after a warning.
        if (templateForms == null) {
            if (object.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "calculateRWViewForms", "Cannot get RW View forms for non-attribute");
                return forms;
            }

            // there should be a way to get these forms
            WebAttributeImpl object = (WebAttributeImpl) this.object;
            // Population is attempted only when the attribute is not already fully populated and
            // the caller has browse rights; otherwise templateForms may stay null and the
            // intersection below is skipped.
            if (!object.isFullyPopulated() && object.checkAccessRights("object-browse")) {
                try {
                    // Flag bit 1 is ORed into the existing flags before populate(), so other flags
                    // already set are kept.
                    object.setFlags(object.getFlags() | 1);
                    object.populate();
                    templateForms = (WebAttributeFormsImpl) object.getTemplateForms();
                } catch (WebObjectsException e) {
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "calculateRWViewForms",
                            "cannot get template forms of attribute " + ((WebObjectInfo) object).getID(), e);
                    // A populate failure is not swallowed; it is rethrown unchecked, so callers of
                    // getViewForms() can see a WebObjectsRuntimeException.
                    throw new WebObjectsRuntimeException(e);
                }
            }
        }

        if (templateForms != null) {
            for (int i = 0; i < templateForms.size(); i++) {
                WebAttributeForm form = templateForms.get(i);
                // baseForms is read through getBaseForms(), so an unset list counts as empty.
                if (((WebAttributeFormsImpl) getBaseForms()).contains(form)) {
                    forms.addInternally(form);
                }
            }
        }

        // Falling back to ID forms means an RW attribute always shows at least its ID forms when
        // any exist in allForms.
        if (forms.size() == 0) {
            if (allForms == null) {
                // This cast assumes an attribute; a non-attribute with no template forms has
                // already returned above, but one that has template forms can reach this point.
                WebAttributeImpl object = (WebAttributeImpl) this.object;
                if (!object.isFullyPopulated()) {
                    try {
                        object.setFlags(object.getFlags() | 1);
                        object.populate();
                    } catch (WebObjectsException e) {
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "calculateRWViewForms",
                                "cannot get template forms of attribute " + ((WebObjectInfo) object).getID(), e);
                        throw new WebObjectsRuntimeException(e);
                    }
                }
                // The fetched forms are cached in allForms, so later calls skip the populate.
                allForms = (WebAttributeFormsImpl) object.getForms();
            }
            for (int i = 0; i < allForms.size(); i++) {
                WebAttributeForm form = allForms.get(i);
                if (form.isIDForm()) {
                    forms.addInternally(form);
                }
            }

        }
        // The calculated list is marked as not default before it is returned.
        forms.flagAsDefault(false);
        return forms;
    }


    /**
     * Set the limit Expression
     */
    void setLimitExpression(WebExpressionImpl limitExpression, String limitGroupID, boolean isPreAggLimitExpr, boolean isViewLimit) {
        // The fields are set first so that the working set sees the new values when it is
        // notified.
        setLimitExpressionInternal(limitExpression, limitGroupID, isPreAggLimitExpr, isViewLimit);
        workingSet.onSetLimitExpression(this);
    }

    /**
     * Set the limit Expression Internally(do not call parent property changed)
     */
    void setLimitExpressionInternal(WebExpressionImpl limitExpression, String limitGroupID, boolean isPreAggLimitExpr, boolean isViewLimit) {
        this.limitExpression = limitExpression;
        this.limitGroupID = limitGroupID;
        this.isPreAggLimitExpr = isPreAggLimitExpr;
        this.isViewLimit = isViewLimit;
        // A null group ID is replaced by a freshly generated GUID, so after this call
        // getLimitGroupID() never returns null.
        if (this.limitGroupID == null) {
            this.limitGroupID = GUID_Generator.getGUID();
        }

    }

    /**
     * Set the limit Expression
     */
    void setLimitExpression(WebExpressionImpl limitExpression) {
        // Only the expression changes here; the group ID and the pre-aggregate and view flags keep
        // their previous values.
        this.limitExpression = limitExpression;
        workingSet.onSetLimitExpression(this);
    }

    /**
     * Remove the limitExpression from this working set unit.
     */
    void removeLimitExpression() {
        limitExpression = null;
        // The group ID is cleared along with the expression, so a later setLimitExpression(expr)
        // alone leaves it null.
        limitGroupID = null;
        isPreAggLimitExpr = false;
        isViewLimit = false;
        workingSet.onSetLimitExpression(this);
    }

    /**
     * Returns the expression (if any) for this working set unit.
     * 
     * @return  the expression (if any) for this working set unit.
     */
    WebExpressionImpl getLimitExpression() {
        return limitExpression;
    }

    /**
     * @return the group ID of the limit expression.
     */
    String getLimitGroupID() {
        return limitGroupID;
    }


    /**
     * @return If this expression is a pre-aggregate limit.
     */
    boolean isPreAggLimitExpr() {
        return isPreAggLimitExpr;
    }

    /**
     * @return If this expression is a view limit.
     */
    boolean isViewLimit() {
        return isViewLimit;
    }

    /**
     * Returns the dimension ID, if any, for this working set unit.
     * This attribute only applies to online analytical objects.
     * 
     * @return the dimension ID, if any, for this working set unit.
     */
    String getXDADimensionId() {
        return xdaDimensionId;
    }

    /**
     *  Set the dimension ID for this working set unit.
     * 
     * @param dimId the dimension ID to set.
     */
    void setXDADimensionId(String dimId) {
        this.xdaDimensionId = dimId;
    }

    /**
     *  Returns the hierarchy ID, if any, for this working set unit.
     *  This attribute only applies to online analytical objects.
     * 
     * @return the hierarchy ID, if any, for this working set unit.
     */
    String getXDAHierarchyId() {
        return xdaHierarchyId;
    }

    /**
     *  Set the hierarchy ID for this working set unit.
     * 
     * @param hierarchyId the hierarchy ID to set.
     */
    void setXDAHierarchyId(String hierarchyId) {
        this.xdaHierarchyId = hierarchyId;
    }


    /**
     * returns the forms that should be displayed in the browse tab (report coherence) (low + base)
     * @return the forms that should be displayed in the browse tab (report coherence) (low + base)
     */
    WebAttributeForms getBrowseFormsInWorkingSet() {
        // Computed once and cached, and only for type 12 objects; for other types this returns
        // null.
        if (this.browseFormsInBase == null && object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
            browseFormsInBase = calculateBrowseFormsInBase();
        }
        return browseFormsInBase;
    }

    /**
     * Computes the browse forms in the base
     * @return the corresponding WebAttributeForms
     */
    private WebAttributeFormsImpl calculateBrowseFormsInBase() {
        WebAttributeFormsImpl ret = new WebAttributeFormsImpl(workingSet.getFactory());
        if (browseForms != null) {
            for (int i = 0; i < browseForms.size(); i++) {
                WebAttributeForm form = browseForms.get(i);
                // baseForms is read through getBaseForms(), so an unset list counts as empty.
                if (((WebAttributeFormsImpl) getBaseForms()).contains(form)) {
                    ret.addInternally(form);
                }
            }
        }
        return ret;
    }
    boolean hasDerivedElements() {
        return hasDerivedElements;
    }
    
    void setHasDerivedElements(boolean hasDerivedElements) {
        this.hasDerivedElements = hasDerivedElements;
    }
    
    WebFormatContainerImpl getFmtContainer() {
        // Created lazily, so hasFmtContainer() can report whether any formatting has been
        // requested without creating a container.
        if (fmtContainer == null) {
            fmtContainer = new WebFormatContainerImpl(workingSet.getFactory(), this);
        }
        return fmtContainer;
    }
    
    /**
     * a quick way to get asked whether p-b has formatting definitions for 
     * this working set unit already
     * @return boolean true if a WebFormatContainer has been alloated already
     */
    boolean hasFmtContainer() {
        return (fmtContainer != null);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebFormatContainerHost#appendFormatDelta(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    public void appendFormatDelta(String property, String state, 
            String newValue, String type, 
            String locale, String name, 
            String value, String objectId, 
            boolean isBaseForm) {
        //nothing to do here as we set the value on the working set but the delta is already generated
        
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebFormatContainerHost#checkSubtotalFormatSupport(boolean)
     */
    public boolean checkSubtotalFormatSupport(boolean support) throws UnsupportedOperationException {
        //For working set the subtotalFmt is not initialized so we do not support for now if the need be we can support this working set.
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebFormatContainerHost#propogateChange(int, boolean, java.lang.String, java.lang.String, java.lang.String)
     */
    public void propogateChange(int formatLocation, boolean isBaseForm, String attributeId, String name, String value) {
        //we do not do any format handling in W/S 
    }
    
    // =========== derived element children ===========

    /**
     * Returns the WebDerivedElements object containing any derived elements.
     * This information is only set for derived attributes.
     * 
     * @return a list of WebDerivedElements object.
     */
    WebDerivedElements getDerivedElements() {
        if (this._derivedElements == null) {
            // Created on first access, so this getter never returns null.
            this._derivedElements = new WebDerivedElementsImpl(this, true);
        }
        return _derivedElements;
    }

    /**
     * Sets the derived elements container for this object.
     * 
     * @param derivedElements The object to set.
     */
    public void setDerivedElements(WebDerivedElementsImpl derivedElements) {
        this._derivedElements = derivedElements;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDerivedElementsContainer#getFactory()
     */
    public WebObjectsFactory getFactory() {
        return getWorkingSet().getFactory();
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDerivedElementsContainer#getAttributeID()
     */
    public String getAttributeID() {
        // Only type 12 units report an ID; for any other type the derived elements container gets
        // null.
        return (object.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) ? object.getID() : null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebDerivedElementsContainer#appendDEDeltas(StringBuffer, boolean)
     */
    public void appendDEDeltas(StringBuffer result, boolean skipHackToEmulateOldStupidServerBehavior) {
        // In RW mode no deltas are appended and the buffer is left unchanged; otherwise the owner
        // instance must be a WebReportInstanceImpl.
        if (isRW()) {
            // do not handle deltas for this instance
            return;
        } else {
            ((WebReportInstanceImpl) workingSet.getOwnerInstance()).appendDEDelta(result);
        }

    }
    
    public void setDefaultExpansionLevel(int level) {
        // Level -2 switches the level back to inherited; any other level leaves the inherited flag
        // unchanged, so it must be cleared separately through setExpansionLevelInhereted.
        if(level == -2){
            _isExpansionLevelInhereted = true;

        }
        _expansionLevel = level;
    }
    
    public int getDefaultExpansionLevel() {
        return _expansionLevel;
    
    }
    /**
     * is the _expansionLevel inheriting default expansion level from other DEs? true means _expansionLevel is simply mirroring up
     * false means it has been set as an exception in the DE panel
     * @return whether the expansion level is inherited
     */
    public boolean isExpansionLevelInhereted(){
        
        return _isExpansionLevelInhereted;
    }
    void setExpansionLevelInhereted(boolean isInhereted) {
        
        _isExpansionLevelInhereted = isInhereted;
    
    }
    /**
     * 
     * @param tn the technical name of the unit
     */
    void setXDATechnicalName(String tn){
        xdaTN = tn;
    }
    
    /**
     * Returns the technical name of the unit.
     */
    public String getXDATechnicalName(){
        return xdaTN;
    }
    
    void setIsPathThrough(boolean isPT){
        isPathThrough = isPT;
    }
    
    /**
     * Returns whether the unit is path through.
     */
    public boolean isPathThrough(){
        return isPathThrough;
    }

    WebObjectInfo getObject() {
        return object;
    }

    int getDataType() {
        return dataType;
    }

    void setDataType(int dataType) {
        this.dataType = dataType;
    }

    boolean isLockElementBrowser() {
        return isLockElementBrowser;
    }
    
    void setLockElementBrowser(boolean lockElementBrowser) {
        isLockElementBrowser = lockElementBrowser;
    }
    
    int getArity() {
        return arity;
    }
    
    void setArity(int arity) {
        this.arity = arity;
    }

    private String xdaTN;
    private boolean isPathThrough;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebWorkingSetInfo";
    
	
}
