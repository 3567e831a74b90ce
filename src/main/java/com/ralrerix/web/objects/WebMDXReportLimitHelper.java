/*
 * Edits the limit expressions that a report instance's working set keeps for its units, and
 * records each change in the instance's delta. The constructor caches the working set as _ws.
 * Edits locate a unit's limit object through findLimitObject, copy the given node into a new or
 * existing WebExpressionImpl, consolidate it, store it on the object's working-set info and append
 * an add or remove delta. An object that is not yet a limit holder goes into the working set's
 * disabled list and is tagged with the ids given to setXdaInfo, so that call must come first for
 * the tags to apply. Attribute limits take their group id from another limited attribute in the
 * same hierarchy.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class WebMDXReportLimitHelper extends AbstractLimitExpressionHelper
{
    /**
     * Logs, then throws an unchecked exception if the working set cannot be read, so a helper
     * never exists without a cached _ws.
     */
    public WebMDXReportLimitHelper(WebReportInstance instance, WebExpression expression)
    {
        super(instance, expression);
        try {
            this._ws = ((WebWorkingSetImpl)instance.getWorkingSet());
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebMDXReportLimitHelper", "<init>", "EXCEPTION", e);

            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * The stored ids are copied only onto objects that addToDisabled puts in the disabled list,
     * and only when the dimension id is not empty.
     */
    public void setXdaInfo(String xdaDimensionId, String xdaHierarchyId)
    {
        this.xdaDimensionId = xdaDimensionId;
        this.xdaHierarchyId = xdaHierarchyId;
    }

    /**
     * Replaces the whole limit of the unit that getUnitNode finds for node with a fresh expression
     * rooted at a copy of that unit node. A unit id of "metrics" becomes the working set's metrics
     * limit and records no delta. Any other id must already have a limit object, or an unchecked
     * exception is thrown.
     */
    public void replaceUnitLimit(WebNode node) {
        WebNode unitNode = getUnitNode(node);
        // Built with the working set's factory, while addUnitLimit builds new expressions with the
        // report instance's factory.
        WebExpressionImpl limitExpression = new WebExpressionImpl(this._ws.getFactory());
        WebNodeImpl importedNode = (WebNodeImpl) limitExpression.importNode(unitNode);
        limitExpression.setRootImpl(importedNode);
        consolidateUnitLimit(limitExpression);

        if ("metrics".equals(getNodeUnitId(unitNode))) {
            this._ws.setMetricsLimit(limitExpression);
        } else {
            WebObjectInfoImpl limitObject = findLimitObject(getNodeUnitId(unitNode));
            if (limitObject == null) {
                throw new MSTRUncheckedException("Working set unit not found for the object " + getNodeUnitId(unitNode));
            }
            // Sets the expression directly, skipping the group id and preaggregation choice that
            // addLimitExpression makes for new limits.
            limitObject.getWorkingSetInfo(this._ws).setLimitExpression(limitExpression);
            appendAddDelta(limitObject, limitExpression);
        }
    }

    /**
     * Throws when the id has no limit object. A holder without a limit is left unchanged and gets
     * no delta, so calling this twice records one remove delta.
     */
    public void removeUnitLimit(String objectId) {
        WebObjectInfoImpl limitObject = findLimitObject(objectId);
        if (limitObject == null) {
            throw new MSTRUncheckedException("Working set unit not found for the object " + objectId);
        }
        if (limitObject.getWorkingSetInfo(this._ws).getLimitExpression() != null) {
            limitObject.getWorkingSetInfo(this._ws).removeLimitExpression();
            appendRemoveDelta(limitObject);
        }
    }

    /**
     * Appends node as one more child of the unit's limit, creating the limit when the unit has
     * none.
     */
    public void addUnitLimit(WebNode node)
            throws WebObjectsException
    {
        WebObjectInfoImpl target = findTarget(node);
        if ((target == null) && (isPromptShortcut(node))) {
            // a prompted limit without a target object is attached to a placeholder attribute
            target = new WebAttributeImpl(this._ws.getFactory(), "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        }

        // An object that findLimitObject cannot resolve is put in the disabled list and becomes
        // its own limit holder.
        WebObjectInfoImpl limitObject = findLimitObject(target.getID());
        if (limitObject == null) {
            addToDisabled(target);
            limitObject = target;
        }

        WebWorkingSetInfo workingSetInfo = limitObject.getWorkingSetInfo(this._ws);
        WebExpressionImpl limitExpression = workingSetInfo.getLimitExpression();
        // Set to 1 only when this call built the expression. It decides between registering a new
        // limit with its group settings and notifying the working set of a changed one.
        int created = 0;
        if (limitExpression == null) {
            limitExpression = new WebExpressionImpl(this._ri.getWebObjectsFactory());
            // A new limit shares the working set's limit prompt instances.
            limitExpression.setPromptInstances(this._ws.getLimitPromptInstances());
            created = 1;
        }

        WebNodeImpl importedNode = (WebNodeImpl) limitExpression.importNode(node);
        // The imported node goes after any existing children, so repeated calls keep the nodes in
        // call order under the root.
        limitExpression.getRootNode().appendChild(importedNode);
        consolidateUnitLimit(limitExpression);
        if (created != 0)
            addLimitExpression(limitObject, limitExpression);
        else {
            // The existing expression was changed in place, so the working set is only told about
            // it.
            this._ws.onSetLimitExpression(workingSetInfo);
        }
        appendAddDelta(limitObject, limitExpression);
    }

    /**
     * Any node that contains prompts counts, which lets a prompted node with no target fall back
     * to the placeholder attribute in addUnitLimit.
     */
    private boolean isPromptShortcut(WebNode node)
    {
        return node.containsPrompts();
    }

    /**
     * Clears the limits of every disabled object first, then of every working-set object. An id
     * that findLimitObject cannot resolve makes removeUnitLimit throw, which ends the loop.
     */
    public void removeLimits()
    {
        try {
            List disabledObjects = this._ws.getDisabledObjects();
            int size = disabledObjects.size();
            for (int j = 0; j < size; j++) {
                removeUnitLimit(((WebObjectInfo)disabledObjects.get(j)).getID());
            }
            WebFolder workingSetObjects = this._ws.getWorkingSetObjects();

            for (int j = 0; j < workingSetObjects.size(); j++) {
                WebObjectInfo objectInfo = workingSetObjects.get(j);
                removeUnitLimit(objectInfo.getID());
            }
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebMDXReportLimitHelper", "removeLimits", "EXCEPTION", e);

            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Registers the object as disabled. When a dimension id was set, both stored ids go onto its
     * working-set info, where findAttrGroupId and getPreAggForDisabledAttr later match on the
     * hierarchy id.
     */
    void addToDisabled(WebObjectInfoImpl objectInfo) {
        this._ws.addToDisabled(objectInfo);
        if (StringUtils.isNotEmpty(this.xdaDimensionId)) {
            WebWorkingSetInfo workingSetInfo = objectInfo.getWorkingSetInfo(this._ws);
            workingSetInfo.setXDADimensionId(this.xdaDimensionId);
            workingSetInfo.setXDAHierarchyId(this.xdaHierarchyId);
        }
    }

    void appendAddDelta(WebObjectInfoImpl objectInfo, WebExpressionImpl expression) {
        this._ri.getDelta().appendAddLimitToBase(objectInfo, expression);
    }
    void appendRemoveDelta(WebObjectInfoImpl objectInfo) {
        this._ri.getDelta().appendRemoveLimitFromBase(objectInfo);
    }

    /**
     * disabled is 1 when the working set does not contain the object. A metric gets group "1" when
     * disabled and "0" otherwise and is not preaggregated. An attribute gets the group of a
     * same-hierarchy sibling and is preaggregated only when it is disabled and no working-set
     * attribute shares its hierarchy. Example: a disabled attribute whose hierarchy id matches no
     * working-set attribute gets preAggregate true. Any other type throws.
     */
    private void addLimitExpression(WebObjectInfoImpl objectInfo, WebExpressionImpl expression) throws WebObjectsException {
        boolean preAggregate = false;
        int disabled = !this._ws.contains(objectInfo) ? 1 : 0;
        WebWorkingSetInfo workingSetInfo = objectInfo.getWorkingSetInfo(this._ws);
        String groupId;
        if (objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
            preAggregate = false;
            groupId = disabled != 0 ? "1" : "0";
            workingSetInfo.setLimitExpression(expression, groupId, preAggregate, false);
        } else if (objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
            String attrGroupId = findAttrGroupId(workingSetInfo);
            preAggregate = disabled == 0 ? false : getPreAggForDisabledAttr(workingSetInfo);
            workingSetInfo.setLimitExpression(expression, attrGroupId, preAggregate, false);
        } else {
            throw new MSTRUncheckedException("Unexpected object type " + objectInfo.getType());
        }
    }

    /**
     * Searches working-set objects first and then disabled objects for a limited attribute in the
     * same hierarchy. If none is found it falls back to the hierarchy id itself, so the first
     * limited attribute of a hierarchy uses that id as its group.
     */
    private String findAttrGroupId(WebWorkingSetInfo info) throws WebObjectsException {
        Object groupId = null;

        groupId = findAttrGroupId(info, this._ws.getWorkingSetFolder().elements());
        if (groupId == null) {
            groupId = findAttrGroupId(info, Collections.enumeration(this._ws.getDisabledObjects()));
        }

        if (groupId == null) {
            groupId = info.getXDAHierarchyId();
        }

        return (String)groupId;
    }

    /**
     * Returns the limit group of the first attribute that has a limit and a non-null hierarchy id
     * equal to info's, or null when none matches. Non-attribute entries are skipped.
     */
    private String findAttrGroupId(WebWorkingSetInfo info, Enumeration objects)
    {
        String groupId = null;
        while (objects.hasMoreElements()) {
            WebObjectInfo objectInfo = (WebObjectInfo)objects.nextElement();
            if (objectInfo.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                continue;
            }
            WebWorkingSetInfo workingSetInfo = ((WebObjectInfoImpl)objectInfo).getWorkingSetInfo(this._ws);
            try {
                if ((workingSetInfo.getLimitExpression() != null) && (workingSetInfo.getXDAHierarchyId() != null) && (workingSetInfo.getXDAHierarchyId().equals(info.getXDAHierarchyId())))
                {
                    groupId = workingSetInfo.getLimitGroupID(); break;
                }
            } catch (NullPointerException e) {
                throw e;
            }
        }
        return groupId;
    }

    /**
     * Starts at true and turns false at the first working-set attribute whose working-set info
     * exists and has the same hierarchy id as info.
     */
    private boolean getPreAggForDisabledAttr(WebWorkingSetInfo info) throws WebObjectsException {
        boolean preAggregate = true;

        Enumeration objects = this._ws.getWorkingSetFolder().elements();
        while (objects.hasMoreElements()) {
            WebObjectInfo objectInfo = (WebObjectInfo)objects.nextElement();
            if (objectInfo.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
                continue;
            }
            WebWorkingSetInfo workingSetInfo = ((WebObjectInfoImpl)objectInfo).getWorkingSetInfo(this._ws);
            if ((workingSetInfo == null) || (!StringUtils.isEqual(workingSetInfo.getXDAHierarchyId(), info.getXDAHierarchyId())))
                continue;
            preAggregate = false;
            break;
        }

        return preAggregate;
    }

    /**
     * The new helper shares the report instance but not the ids set through setXdaInfo on this
     * one.
     */
    AbstractLimitExpressionHelper newHelper(WebExpressionImpl expression) {
        return new WebMDXReportLimitHelper(this._ri, expression);
    }

    private WebObjectInfoImpl findLimitObject(String objectId) {
        return this._ws.findLimitObject(objectId);
    }

    /**
     * Each can* override answers false for any node where hasUnussignedPrompts holds, and
     * otherwise defers to the base rule.
     */
    public boolean canUngroup(WebNode node1, WebNode node2)
            throws IllegalArgumentException
    {
        if ((hasUnussignedPrompts(node1)) || (hasUnussignedPrompts(node2)))
        {
            return false;
        }
        // Both nodes reach the base check once the prompt test passes.
        return super.canUngroup(node1, node2);
    }
    public boolean canGroup(WebNode node1, WebNode node2) throws IllegalArgumentException {
        if ((hasUnussignedPrompts(node1)) || (hasUnussignedPrompts(node2)))
        {
            return false;
        }
        return super.canGroup(node1, node2);
    }
    public boolean canSwapWithNext(WebNode node) throws IllegalArgumentException {
        if (hasUnussignedPrompts(node)) {
            return false;
        }
        return super.canSwapWithNext(node);
    }

    public boolean canSwapWithPrevious(WebNode node) throws IllegalArgumentException {
        if (hasUnussignedPrompts(node)) {
            return false;
        }
        return super.canSwapWithPrevious(node);
    }

    private static final String CLASSNAME = WebMDXReportLimitHelper.class.getName();
    /**
     * Working set of the report instance, set once in the constructor and used by each edit.
     */
    private WebWorkingSetImpl _ws;
    private String xdaDimensionId;
    private String xdaHierarchyId;
}
