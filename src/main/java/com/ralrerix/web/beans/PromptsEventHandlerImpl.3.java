package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.NumberParser;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDimty;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebDimtyUnit;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebElementsObjectNode;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionHelper;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompts;
import com.ralrerix.web.objects.WebShortcutNode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

class PromptsEventHandlerImpl extends SysEventHandler implements EnumPromptsBeanEvents {

    /**
     * Element-list units append their elements to the list already present for the same attribute,
     * or to a new one. Every other unit is turned into an attribute form qualification.
     */
    private boolean addHierarchySubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        if (!unit.isSelectElements()) {
            return addAttrQualSubExpression(prompt, unit);
        }
        
        verifyInt(unit.funcType, 1, "Invalid function type for attribute qualification");
        // Only function 22 or 57 can hold an element list.
        verifyTrue(((unit.func == 22) || (unit.func == 57)), "Requires IN or NOT IN function for element list qualification");
        
        WebElementsObjectNode eon = getElementsObjectNode(prompt, unit);
        WebElements elements = eon.getElements();
        
        boolean changed = false;
        try {
            for (int i = 0; i < unit.values.length; i++) {
                MdElement mdElem = (MdElement)(unit.values[i]);
                        
                elements.add(mdElem.elemID, mdElem.dispName);
                changed = true;
            }
        } finally {
            // Runs in finally so elements added before an exception still mark the answer changed.
            if (changed) {
                setPromptObjectAnswerChanged(unit.position, true);
            }
        }
        
        return true;
    }
    
    private WebElementsObjectNode getElementsObjectNode(WebExpressionPrompt prompt, ExprUnit unit) throws WebObjectsException, WebException {
        WebExpression expr = prompt.getAnswer();
        return getElementsObjectNode(expr, expr.getRootNode(), unit);
    }

    /**
     * Reuses the first child of kind 5 whose leading shortcut targets the unit's object, so
     * repeated adds go into one list. If none matches, a new list is made with the unit's
     * function.
     */
    private WebElementsObjectNode getElementsObjectNode(WebExpression expr, WebNode parent, ExprUnit unit) throws WebObjectsException, WebException {
        WebAttribute attr = unit.getAttribute();
        
        for (int i = 0; i < parent.getChildCount(); i++) {
            WebNode child = parent.getChild(i);
            // element list sub-expression: shortcut to the attribute first, elements node second
            if (child.getExpressionType() == 5) {
                WebShortcutNode sn = (WebShortcutNode) child.getFirstChild();
                
                if (isSameObject(sn.getTarget(), unit.mObj)) {
                    return (WebElementsObjectNode)child.getChild(1);
                }
            }
        }
        
        return createElementsInList(expr, attr, unit.func);
    }
    
    private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute attr) {
        return createElementsInList(expr, attr, 22);
    }
    
    private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute attr, int operator) {
        return expr.createElementsInListNode(attr, operator);
    }
    
    private boolean addMetricQualSubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        WebExpression expr = prompt.getAnswer();
        WebOperatorNode parent = null;
        
        switch (unit.funcType) {
            case 1:
                parent = expr.createOperatorNode(10, unit.func);
                expr.createShortcutNode(unit.getMetric(), parent).setDisplayName(unit.mObj.dispName);
                break;
            case 2:
                parent = expr.createMetricRankOperatorNode(unit.getMetric(), unit.func);
                parent.getFirstChild().getFirstChild().setDisplayName(unit.mObj.dispName);
                break;
            case 3:
                parent = expr.createMetricPercentOperatorNode(unit.getMetric(), unit.func);
                parent.getFirstChild().getFirstChild().setDisplayName(unit.mObj.dispName);
                break;
            default:
            	WebException we = new WebException("Invalid function type for metric qualification " + unit.funcType);
            	Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "addMetricQualSubExpression", "EXCEPTION", we);
            	throw we;
        }
        
        // The dimensionality type must be set before the units are added. Units are added only for
        // level types 2 and 3.
        parent.setDimensionalityType(convertLevelToNodeDimtyType(unit.getDimensionalityLevelType()));
        
        if (unit.getDimensionalityLevelType() == 2 || unit.getDimensionalityLevelType() == 3) {
            WebDimty dimty = parent.getDimensionality();
            
            if (unit.hasDimtyUnits()) {
                addDimtyUnits(unit.position, dimty, unit.mDimtyUnits, false);
            }
        }
        
        if (!unit.isFuncNull()) {
            
            boolean changed = false;
            try {
                for (int i = 0; i < unit.values.length; i++) {
                    String val = (String)unit.values[i];
                    // Value checks run in order: dates first, then #...# big decimals, then plain
                    // or percent numbers, and anything else becomes a type 8 constant.
                    if (isDate(val)) {
                        expr.createTimeNode(val, parent);
                    } else {
                        if (isBigDecimal(val)) {
                            // Strips the surrounding '#' signs, so "#12.5#" becomes "12.5".
                            expr.createBigDecimalNode(val.substring(1, val.length() - 1), parent);
                        } else if (isNumber(val) || isPercentNumber(val)) {
                            String newVal = NumberParser.stripWhiteSpaces(val, getSessionInfo().getLocale());
                            // Percent qualifications (function type 3) always get a trailing '%':
                            // "20" becomes "20%", while "20%" is left as is.
                            if (unit.funcType == 3) {
                                if (!newVal.endsWith("%")) {
                                    newVal += "%";
                                }
                            }
                            
                            expr.createConstantNode(newVal.trim(), 5, parent);
                        } else {
                            expr.createConstantNode(val, 8, parent);
                        }
                    }
                    changed = true;
                }
            } finally {
                if (changed) {
                    setPromptObjectAnswerChanged(unit.position, true);
                }
            }
        }
        return true;
    }

    private boolean isBigDecimal(String val)
    {
        // Must only be called when hasBigDecimalSign passes, so the substring has at least an
        // empty body.
        return hasBigDecimalSign(val) && isNumber(val.substring(1, val.length() - 1));
    }


    private boolean isPercentNumber(String val)
    {
        if(val.endsWith("%")){
            String newVal = val.substring(0, val.length() - 1);
            return isNumber(newVal);
        }
        return false;
    }

    private boolean hasBigDecimalSign(String val)
    {
        // The length check rules out "#" alone, which both starts and ends with '#'.
        return val.length() > 1 && val.startsWith("#") && val.endsWith("#");
    }

    private boolean addAttrQualSubExpression(WebExpressionPrompt prompt, ExprUnit unit) throws WebException, WebObjectsException, WebBeanException {
        WebExpression expr = prompt.getAnswer();
        WebAttribute attr = unit.getAttribute();
        verifyNotNull(attr, "No attribute found");
        WebNode node = expr.getRootNode();
    
        if (unit.isQualifyOnAll) {
            WebAttributeForms attrForms = unit.getAttributeForms();
            verifyNotNull(attrForms, "Empty attrribute forms.");
            // With more than one form, the form conditions are hung under one operator node (14,
            // 20) so they form one group. A single form attaches straight to the root.
            if (attrForms.size() > 1) {
                // several forms share one parent operator node
                node = expr.createOperatorNode(14, 20);
            }
            
            for (int i = 0; i < attrForms.size(); i++) {
                addSingleAttrQualSubExpr(expr, attr, attrForms.get(i), unit, node);
            }
        } else {
            WebAttributeForm attrForm = unit.getAttributeForm();
            verifyNotNull(attrForm, "No attribute form found.");
            addSingleAttrQualSubExpr(expr, attr, attrForm, unit, node);
        }
        return true;
    }
    
    /**
     * Null-testing functions take no operands, so only the operator and the form shortcut are
     * created, and the answer is always marked changed.
     */
    private void addSingleAttrQualSubExprForNullOp(WebExpression expr, WebAttribute attr, WebAttributeForm attrForm, ExprUnit unit, WebNode parent) throws WebObjectsException {
        WebOperatorNode comparisonNode = expr.createOperatorNode(unit.getAttrQualOpExprType(), unit.func, parent);
        expr.createFormShortcutNode(attr, attrForm, comparisonNode);
        setPromptObjectAnswerChanged(unit.position, true);
        
        return;
    }
    
    private void addSingleAttrQualSubExpr(WebExpression expr, WebAttribute attr, WebAttributeForm attrForm, ExprUnit unit, WebNode parent) throws WebObjectsException, WebException, WebBeanException {
        if (unit.isFuncNull()) {
            addSingleAttrQualSubExprForNullOp(expr, attr, attrForm, unit, parent);
            return;
        }
                
        // When qualifying on all forms, each form's base data type is used if there is one,
        // otherwise type 8. Otherwise the unit's own data type applies.
        int dataType = 8;
        if (unit.isQualifyOnAll) {
            if (attrForm.hasBaseAttributeForm()) {
                dataType = attrForm.getBaseAttributeFormDataType();
            }
        } else {
            dataType = unit.dataType;
        }
            
        String[] values = (String[])(unit.values);
    
        
        // For numeric or date forms, values that do not fit the type are dropped, so "abc" never
        // reaches a numeric form. If nothing is left, no comparison node is built.
        if (unit.isQualifyOnAll && (isNumberType(dataType) || isDateType(dataType))) {
            ArrayList list = new ArrayList(unit.values.length);
            
            if (isNumberType(dataType)) {
                // use trimmed numbers as values
                for (int i = 0; i < unit.values.length; i++) {
                    String val = ((String)unit.values[i]).trim();
                    if (isNumber(val)) {
                        list.add(val);
                    }
                    else if (isBigDecimal(val)) {
                        // The '#' delimiters are removed; isBigDecimal runs on the trimmed value.
                        list.add(val.substring(1, val.length() - 1));
                    }                    
                }
            } else {
                for (int i = 0; i < unit.values.length; i++) {
                    if (isDate((String)unit.values[i])) {
                        list.add(unit.values[i]);
                    }
                }
            }
            
            values = new String[list.size()];
            list.toArray(values);
        }
        
        if (values.length > 0) {
            WebOperatorNode comparisonNode = expr.createOperatorNode(unit.getAttrQualOpExprType(), unit.func, parent);
            expr.createFormShortcutNode(attr, attrForm, comparisonNode);
            
            boolean changed = false;
            try {
                if (isDateType(dataType)) {
                    
                    Locale locale = getSessionInfo().getLocale();
                    for (int i = 0; i < values.length; i++) {
                        String val1 = (String)(values[i]);
                        String formattedVal = null;
                        
                        try {
                        	// Dates are normalized to the session locale's format. Unparseable
                        	// text is kept exactly as typed.
                        	formattedVal = FormatUtils.formatDate(FormatUtils.parseAnyDate(val1, locale), locale);
                        }catch(IllegalArgumentException e){
                            formattedVal = val1;
                        }catch(ParseException e){
                            formattedVal = val1;
                        }
                        
                        expr.createTimeNode(formattedVal, comparisonNode).setDataType(dataType);
                        changed = true;
                    }
                } else if (dataType == 30) {
                    for (int i = 0; i < values.length; i++) {
                        expr.createBigDecimalNode(values[i], comparisonNode);
                        changed = true;
                    }
                } else {
                    for (int i = 0; i < values.length; i++) {
                        expr.createConstantNode(values[i], dataType, comparisonNode);
                        changed = true;
                    }
                }
            } finally {
                if (changed) {
                    setPromptObjectAnswerChanged(unit.position, true);
                }
            }
        }
        
        return;
    }
    
    // data types holding dates or times
    private boolean isDateType(int type) {
        return (type == 14 
            || type == 15 
            || type == 16);
    }
    
    // data types holding numbers
    private boolean isNumberType(int type) {
            return (type == 5
        ||  type == 4
        ||  type == 6
        ||  type == 7
        ||  type == 1
        ||  type == 22
        ||  type == 21
        ||  type == 30);
    }
    
    /**
     * Removes the nodes, or single elements, named by the request keys from the prompt's answer
     * expression. Keys that no longer resolve to a node are skipped.
     */
    private boolean removeExpressionUnits(WebExpressionPrompt prompt, int pos, int reqKey) throws WebException {
        WebExpression expr = prompt.getAnswer();
        WebExpressionHelper exprHelper = expr.getExpressionHelper();
        String[] vals = getValuesFromRequest(reqKey, pos);
        int idx = -1;
        int idx_sub = -1;
        int idx_temp = -1;
        WebNode node = null;
        boolean changed = false;
        try {
            for (int i = 0; i < vals.length; i++) {
                // a value is either "nodeKey" or "nodeKey~subKey"
                if ((idx_temp = vals[i].indexOf("~")) != -1) {
                    idx = getIntValue(vals[i].substring(0, idx_temp), "Illegal node key");
                    idx_sub = getIntValue(vals[i].substring(idx_temp + 1), "Illegal sub key");
                } else {
                    idx = getIntValue(vals[i], "Illegal WebNode key");
                    idx_sub = -1;
                }
                
                try {
                    node = expr.findNode(idx);
                } catch(IllegalArgumentException iae) {
                    // A key whose node is already gone, for example because an earlier delete in
                    // this loop removed its parent, is ignored rather than failing the whole
                    // request.
                    continue;
                }
                
                if (idx_sub < 0) {
                    // For SAP variable prompts, a node under an operator node with function 21 is
                    // deleted together with that operator, so the operator is not left incomplete.
                    if (isSAPVariablesPrompt(prompt)) {
                        WebNode parentNode = node.getParent();
                        if ((parentNode != null) && (parentNode.getNodeType() == 4)) {
                            WebOperatorNode parentOpNode = (WebOperatorNode)parentNode;
                            if (parentOpNode.getFunction() == 21) {
                                node = parentNode;
                            }
                        }
                    }
                    exprHelper.delete(node);
                } else {
                    // A sub key is only meaningful on an elements object node (node type 2).
                    if (node.getNodeType() != 2) { 
                        WebException we1 = new WebException("Not WebElementsObjectNode, invalid key " + vals[i]);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "removeExpressionUnits", "EXCEPTION", we1);
                        throw we1;
                    }
                    
                    WebElementsObjectNode eon = (WebElementsObjectNode)node;
                    WebElements elements = eon.getElements();
                    
                    elements.removeItemByKey(idx_sub);
                    
                    // An element list left empty would be an invalid qualification, so its whole
                    // parent sub-expression is deleted.
                    if (elements.size() == 0) {
                        exprHelper.delete(eon.getParent());
                    }
                }
                // Set after each successful removal; the finally block marks the answer changed
                // even if a later key throws.
                changed = true;
            }
        } finally {
            if (changed) {
                setPromptObjectAnswerChanged(pos, true);
            }
        }
        return true;
    }
    
    private boolean addDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey, String key, boolean clear, boolean removeObj) throws WebObjectsException, WebException {
        MdObject[] designokjs = getMdObjectsFromRequest(pos, reqKey,key);
        WebDimty dimty = prompt.getAnswer();
        
        // Clearing counts as a change even when no units are added afterwards.
        if (clear) {
            dimty.clear();
            setPromptObjectAnswerChanged(pos, true);
        }
        
        return addDimtyUnits(pos, dimty, designokjs, removeObj);
    }

    /**
     * Units of type 0 or -3 are skipped. Units with no explicit properties get filtering 1 and
     * keep their other defaults.
     */
    private boolean addDimtyUnits(int pos, WebDimty dimty, MdObject[] designokjs, boolean removeObj) throws WebObjectsException {
        WebDimtyUnit dimtyUnit = null;
        boolean changed = false;
        try {
            for (int i = 0; i < designokjs.length; i++) {
                if (designokjs[i].isDimtyUnit) {
                    if (designokjs[i].dimtyUnitType == 0
                    || designokjs[i].dimtyUnitType == -3) {
                        continue;
                    }
                    dimtyUnit = dimty.add(designokjs[i].dimtyUnitType);
                    // Only a non-empty display name replaces the default one.
                    if (designokjs[i].dispName != null && designokjs[i].dispName.length() > 0) {
                        dimtyUnit.setDisplayName(designokjs[i].dispName);
                    }
                } else {
                    dimtyUnit = dimty.add(getObject(designokjs[i]));
                }
                
                if (designokjs[i].hasProperty) {
                    dimtyUnit.setAggregation(designokjs[i].aggregation);
                    dimtyUnit.setFiltering(designokjs[i].filtering);
                    dimtyUnit.setGroupBy(designokjs[i].groupBy);
                    dimtyUnit.setRelativePosition(designokjs[i].relativePos);
                } else {
                    dimtyUnit.setFiltering(1);
                }
                
                changed = true;
            }
        } finally {
            if (changed) {
                setPromptObjectAnswerChanged(pos, true);
            }
        }
            
        return true;
    }
    
    private boolean addDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey, boolean clear, boolean removeObj) throws WebObjectsException, WebException {
        return addDimtyUnits(prompt, pos, reqKey, null, clear, removeObj);
    }
    
    private boolean removeDimtyUnits(WebDimtyPrompt prompt, int pos, int reqKey) throws WebException{
        WebDimty dimty = prompt.getAnswer();
        String[] vals = getValuesFromRequest(reqKey, pos);
        int idx = -1;
        
        boolean changed = false;
        // Keys the dimensionality rejects as invalid or not removable are skipped silently. A
        // malformed key still throws from getIntValue.
        for (int i = 0; i < vals.length; i++) {
            idx = getIntValue(vals[i], "Illegal dimty unit key");
            try {
                dimty.removeItemByKey(idx);
                changed = true;
            } catch (UnsupportedOperationException uoe) {
            } catch (IllegalArgumentException iae) {
            }
        }
        
        // Marked once, and only if at least one unit was removed.
        if (changed) {
            setPromptObjectAnswerChanged(pos, true);
        }
        
        return true;
    }

    private boolean handleCancelAnyPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAnyPrompts");
        }
        
        try {
            // positions of the prompts to cancel
            String[] positions = getValuesFromRequest(8201);
            int pos = -1;
            boolean canceled = true;
            for (int i = 0; i < positions.length; i++) {
                pos = getIntValue(positions[i], "Illegal prompt position");
                // Prompts for which putSessionInfo returns false are skipped and do not affect the
                // result.
                if (putSessionInfo(pos)) {
                    // Uses &= rather than && so every listed prompt is cancelled even after one
                    // fails; the result is true only if all cancels succeed. An empty list yields
                    // true.
                    canceled &= cancelPrompt(pos);
                }
            }
            result = canceled;
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAnyPrompts", String.valueOf(result));
            }
        }
    }
    
    private boolean handleCancelAllPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAllPrompts");
        }
        
        try {
            Iterator poIter = _pb.getPromptObjects(2);
            PromptObject po = null;
            boolean canceled = true;
            while (poIter.hasNext()) {
                po = (PromptObject)poIter.next();
                putSessionInfo(po);
                // Non-short-circuit AND keeps cancelling the rest after a failure.
                canceled &= cancelPrompt(po);
            }
            result = canceled;
            return result;
         } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleCancelAllPrompts", String.valueOf(result));
            }
        }
    }
    
    private boolean handleProcessAllPrompts() throws WebException, WebBeanException, WebObjectsException {
        boolean result = false;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAllPrompts");
        }
        
        try {
            Iterator poIter = _pb.getPromptObjects(63);
            PromptObject po = null;
            boolean b = false;
            MSTRCheckedException lastException = null;
            boolean processed = true;
            while (poIter.hasNext()) {
                try {
                    po = (PromptObject)poIter.next();
                    putSessionInfo(po);
                    // Uses &= so a false result from one prompt does not stop the others from
                    // being processed.
                    b = processPrompt(po, true);
                    processed &= b;
                } catch (MSTRCheckedException mste) {
                    lastException = mste;
                }
            }
            // Exceptions from single prompts are collected so every prompt still gets processed;
            // only the last one is rethrown, and only after the loop.
            processException(lastException);
            
            // The bulk answer runs only when no prompt threw, because processException above exits
            // first otherwise. Change flags are cleared afterwards, since the answers are now
            // applied.
            if (_answerOnce) {
                answerAllPromptsOnce();
                clearAllPromptObjectsAnswerChanged();
            }
            updateMessage();
            result = processed;
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleProcessAllPrompts", String.valueOf(result));
            }
        }
    }
    

    private void answerAllPromptsOnce() throws WebObjectsException, WebBeanException {        
        // Answers all prompts in one call per prompts source, with the prompts the request opts
        // out of closed for the call's duration.
        ArrayList promptClosed = new ArrayList(_pb.getCount(2));

        try {
            boolean removeObject = false;
            PromptObject po = null;
            for (Iterator poIter = _pb.getPromptObjects(2); poIter.hasNext();) {
                po = (PromptObject)poIter.next();
                removeObject = getBooleanValueFromRequest(8246, po.getPromptPosition(), true); 
                // Defaults to true when the request has no value for this position, so only
                // prompts whose request value is false are closed and skipped.
                if (!removeObject) {
                    // keep this prompt out of the answer call below
                    promptClosed.add(po);
                    po.getWebPrompt().setClosed(true);
                }
            }
            
            PromptsSource source = null;
            Iterator psIter = _pb.getPromptsSources();
            String strOption = _event.getArgumentValue(8258);
            int option = 0;
            // An empty or missing option leaves 0; a non-numeric value throws
            // NumberFormatException out of this method after the finally block reopens the
            // prompts.
            if (StringUtils.isNotEmpty(strOption)) {
                option = Integer.parseInt(strOption);
            }
            while (psIter.hasNext()) {
                source = (PromptsSource)psIter.next();
                
                WebPrompts prompts = source.getWebPrompts();
                
                if (prompts != null) {
                    prompts.answerPrompts(option);
                }
            }
        } finally {
            // Runs even when answering throws, so no prompt is left closed; every prompt closed
            // above is reopened here.
            for (int i = 0; i < promptClosed.size(); i++) {
                ((PromptObject)promptClosed.get(i)).getWebPrompt().setClosed(false);
            }
        }
    }
    
    /**
     * Rethrows the given exception as one of the three declared types, wrapping any other kind in
     * a WebBeanException. A null argument does nothing.
     */
    private void processException(Exception e) throws WebException, WebBeanException, WebObjectsException {
        if (e != null) {
            if (e instanceof WebException) {
                throw (WebException)e;
            }
    
            if (e instanceof WebBeanException) {
                throw (WebBeanException)e;
            }
            
            if (e instanceof WebObjectsException) {
                throw (WebObjectsException)e;
            }
            
            throw new WebBeanException(e);
        }
    }
    
    private WebEvent _event;
    private PromptsBean _pb;
    private boolean _answerOnce;
    
}
