/*
 * Builds a limit filter expression by importing the limit expressions of view or working-set
 * objects under the root of a new WebExpressionImpl. The two newSummary entry points split the
 * limitType bit mask into a pre-aggregation pass (bit 1) and a post-aggregation pass (bit 2). In
 * each pass, addLimitExprToList filters candidates and fills a HashMap from limit group ID to a
 * LinkedList of object infos, and buildReportLimit then turns each group into nodes. With flag
 * 0x200, the view variant instead collects unit limits from template and disabled metrics. The
 * metrics limit is appended only when the pass value is exactly 2.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for generating a limit expression for
 * different cases of usage. These should all be static methods.
 */
class LimitExpressionFactory
{

    /**
     * These two IDs tag the imported metrics-limit node through setLimitInfo, while the group IDs
     * "0" and "1" below are what isMetricGroup treats as metric groups.
     */
    static final String METRICS_UNIT_ID = "metrics";  //$NON-NLS-1$
    static final String METRICS_GROUP_ID = "metrics";  //$NON-NLS-1$
    static final String ENABLED_METRIC_GROUP_ID = "0";  //$NON-NLS-1$
    static final String DISABLED_METRIC_GROUP_ID = "1";  //$NON-NLS-1$

    /**
     * When 0x200 is set, only buildViewLimit runs and no prompt instances are attached. Otherwise
     * each aggregation bit gets its own pass. For example, limitType 0x103 runs a pass with 0x101
     * (0x103 & ~2) and then one with 0x102 (0x103 & ~1), so the other flags survive and
     * pre-aggregation nodes precede post-aggregation nodes under the root.
     */
    static WebExpressionImpl newSummary(WebViewInstanceImpl vi, int limitType)
        throws WebObjectsException
    {
        WebExpressionImpl limitExpr = new WebExpressionImpl(vi.getWebObjectsFactory());


        // 0x200: view limit only
        if ((limitType & 0x200) != 0)
        {
            buildViewLimit(limitExpr, vi, limitType);
        }
        else 
        {
            // Prompt instances are set on the expression only when the working set returns a
            // non-null collection.
            WebPromptInstancesImpl promptInstances = ((WebWorkingSetImpl)vi.getWorkingSet()).getLimitPromptInstances();
            if (promptInstances != null) limitExpr.setPromptInstances(promptInstances);
            
            // 1: pre-aggregation limits, 2: post-aggregation limits
            if ((limitType & 1) != 0)
            {
                buildReportLimit(limitExpr, vi, limitType & ~2);
            }
            if ((limitType & 2) != 0)
            {
                buildReportLimit(limitExpr, vi, limitType & ~1);
            }
        }

        return limitExpr;
    }

    private static void buildViewLimit(
        WebExpressionImpl expression,
        WebViewInstanceImpl vi,
        int limitType)
        throws WebObjectsException  
    {
        WebNodeImpl conditionNode = (WebNodeImpl)expression.getRootNode();

        WebTemplateMetrics templateMetrics = vi.getTemplate().getTemplateMetrics();
        // The set is keyed by metric ID, so an add with an ID already present is dropped; a metric
        // found in both the template and the disabled list is therefore kept once, as its template
        // copy, since that is added first. A metric lacking an ID compares equal to everything: it
        // is kept only if added to an empty set, and after that every other metric counts as a
        // duplicate.
        TreeSet templateMetricsColl = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2)
            {
                WebTemplateMetric metric1 = (WebTemplateMetric) o1;
                WebTemplateMetric metric2 = (WebTemplateMetric)o2;

                if (metric1 != null && metric1.getMetric() != null && metric1.getMetric().getID() != null && 
                    metric2 != null && metric2.getMetric() != null && metric2.getMetric().getID() != null)
                    return metric1.getMetric().getID().compareTo(metric2.getMetric().getID());

                return 0;
            }
        });

        for (int i = 0, size = templateMetrics.size(); i < size; i++)
        {
            templateMetricsColl.add(templateMetrics.get(i));
        }

        Iterator disabledMetrics = vi.getTemplateImpl().getDisabledMetrics();


        for (; disabledMetrics.hasNext(); )
        {
            templateMetricsColl.add(disabledMetrics.next());
        }

        // Iteration follows ascending metric ID, so unit-limit nodes are appended in ID order.
        for (Iterator it = templateMetricsColl.iterator(); it.hasNext();)
        {
            WebTemplateMetric templateMetric = (WebTemplateMetric) it.next();
            addMetricLimit(expression, conditionNode, templateMetric);
        }
    }

    /**
     * A metric without a unit limit contributes nothing. Each imported node is tagged with the
     * enabled group ID "0" and limit type 2, even when the metric came from the disabled list.
     */
    private static void addMetricLimit(
        WebExpressionImpl expression, 
        WebNodeImpl conditionNode,
        WebTemplateMetric templateMetric)
    {
        if (templateMetric.hasUnitLimit())
        {
            WebExpression e1 = templateMetric.getUnitLimit();

            WebNodeImpl imported = (WebNodeImpl)expression.importNode(e1.getRootNode());
            imported.setLimitInfo(LimitExpressionFactory.ENABLED_METRIC_GROUP_ID, templateMetric.getMetric().getID(), 2);
            conditionNode.appendChild(imported);
        }
    }
    
    /**
     * Disabled objects are scanned before working-set objects, so within a group their limits are
     * appended first.
     */
    private static void buildReportLimit(
        WebExpressionImpl expression, 
        WebViewInstanceImpl vi, 
        int limitType) throws WebObjectsException
    {
        HashMap groupedLimits = new HashMap();
        WebWorkingSetImpl workingSet = (WebWorkingSetImpl)vi.getWorkingSet();
        List disabledObjects = workingSet.getDisabledObjects();
        for (int i = 0, size = disabledObjects.size(); i < size; i++)
        {
            addLimitExprToList(workingSet, groupedLimits, (WebObjectInfo)disabledObjects.get(i), limitType);
        }

        WebFolder objects = workingSet.getWorkingSetObjects();
        for (int i = 0; i < objects.size(); i++)
        {
            WebObjectInfo wsInfo = objects.get(i);
            addLimitExprToList(workingSet, groupedLimits, wsInfo, limitType);
        }
        WebNodeImpl rootNode = (WebNodeImpl) expression.getRootNode();
        // Groups come out in HashMap iteration order, which is not tied to the order objects were
        // scanned.
        for (Iterator it = groupedLimits.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            LinkedList l = (LinkedList) entry.getValue();
            //if more than one in list, regardless of type of list -> multiple groups
            WebNodeImpl grouper = null; 
            // A group with three entries, say, becomes one OR node holding three children. A
            // single entry or a metric group goes straight under the root. The OR node takes its
            // limit type from the first entry; every entry in the pass shares that aggregation
            // kind, because addLimitExprToList filtered on it.
            if (l.size() > 1 && !isMetricGroup(entry.getKey()))
            {
                grouper = (WebNodeImpl) expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr, rootNode);
                WebObjectInfoImpl woi = (WebObjectInfoImpl) l.get(0);
                grouper.setLimitType(woi.getWorkingSetInfo().isPreAggLimitExpr() ? 1 : 2);
            } else {
                grouper = rootNode;
            }
            for (int i = 0; i < l.size(); i++)
            {
                WebObjectInfoImpl woi = (WebObjectInfoImpl) l.get(i);
                WebWorkingSetInfo workingSetInfo =  woi.getWorkingSetInfo();
                // Only entries with a non-null limit expression whose root has children were put
                // in the list, so this root node exists. Imported nodes are tagged 1 for
                // pre-aggregation and 2 otherwise.
                WebNodeImpl imported = (WebNodeImpl)expression.importNode(workingSetInfo.getLimitExpression().getRootNode());
                imported.setLimitInfo(workingSetInfo.getLimitGroupID(), woi.getID(), workingSetInfo.isPreAggLimitExpr() ? 1 : 2);
                grouper.appendChild(imported);
            }
        }

        WebExpression metricsLimit = workingSet.getMetricsLimit();
        // The comparison is with the whole value, so a post-aggregation pass that carries any
        // other flag, such as 0x402, does not add the metrics limit.
        if (metricsLimit != null && limitType == 2)
        {
            WebNode metricLimitRoot = metricsLimit.getRootNode();

            // A metrics limit whose root has no children adds no node.
            if (metricLimitRoot.getChildCount() > 0)
            {
                WebNodeImpl imported = (WebNodeImpl)expression.importNode(metricLimitRoot);
                imported.setLimitInfo(METRICS_GROUP_ID, METRICS_UNIT_ID, 2);

                rootNode.appendChild(imported);
            }
        }
    }

    /**
     * A null group ID, which a HashMap key may be, never counts as a metric group.
     */
    private static boolean isMetricGroup(Object key)
    {
        if (key == null) return false;
        
        return key.equals(LimitExpressionFactory.ENABLED_METRIC_GROUP_ID) || key.equals(LimitExpressionFactory.DISABLED_METRIC_GROUP_ID);
    }

    private static void addLimitExprToList(
        WebWorkingSetImpl workingSet,
        HashMap groupedLimits, 
        WebObjectInfo wsInfo, 
        int limitType)
    {
        // The aggregation check keeps pre-aggregation limits only when the low two bits equal 1. A
        // pass of 0x101 keeps pre-aggregation expressions, and a pass of 2 keeps post-aggregation
        // ones.
        WebWorkingSetInfo workingSetInfo =
            ((WebObjectInfoImpl)wsInfo).getWorkingSetInfo(workingSet);
            
        // Keep only limits of the requested aggregation kind
        if (workingSetInfo.isPreAggLimitExpr() != ((limitType & 3) == 1))
        {
            return;
        }

        // 0x200: view limits only, 0x400: non-view limits only, 0x100: objects on the template only
        if ((limitType & 0x200) != 0 && !workingSetInfo.isViewLimit())
        {
            return;
        }
        if ((limitType & 0x400) != 0 && workingSetInfo.isViewLimit())
        {
            return;
        }
        // With 0x100, objects not on the template are skipped, after the view and non-view checks.
        if ((limitType & 0x100) != 0 && !workingSet.isOnTemplate(wsInfo))
        {
            return;
        }
        
        // An expression whose first root child is a group node is left out entirely, rather than
        // imported.
        WebExpression limitExpr = workingSetInfo.getLimitExpression();
        //Skip expressions whose first child is already a group node
        if(limitExpr != null && limitExpr.getRootNode().getChildCount() > 0 && limitExpr.getRootNode().getChild(0).getNodeType()== EnumDSSXMLNodeType.DssXmlNodeGroup){
        	return;
        }
        LinkedList l;
        // A null or childless expression is ignored. Otherwise the object is appended to its
        // group's list, which is created on first use of that group ID.
        if (limitExpr != null && limitExpr.getRootNode().getChildCount() > 0)
        {
            if (groupedLimits.containsKey(workingSetInfo.getLimitGroupID()))
            {
                l = (LinkedList) groupedLimits.get(workingSetInfo.getLimitGroupID());
            }
            else
            {
                l = new LinkedList();
                groupedLimits.put(workingSetInfo.getLimitGroupID(), l);
            }
            l.add(wsInfo);
        }

    }

    /**
     * Builds the limit expression from a working set.
     */
    static WebExpressionImpl newSummary(WebWorkingSetImpl workingSet,
        int limitType)
        throws WebObjectsException
    {
        // This works like the view-based variant but has no 0x200 branch and attaches no prompt
        // instances.
        WebExpressionImpl limitExpr = new WebExpressionImpl(workingSet.getFactory());
        
        if ((limitType & 1) != 0)
        {
            buildReportLimit(limitExpr, workingSet, limitType & ~2);
        }
        if ((limitType & 2) != 0)
        {
            buildReportLimit(limitExpr, workingSet, limitType & ~1);
        }        
        return limitExpr;
    }
    
    /**
     * This mirrors the view-based overload, reading disabled objects, working-set objects and the
     * metrics limit directly from the given working set.
     */
    private static void buildReportLimit(
        WebExpressionImpl expression, 
        WebWorkingSetImpl ws, 
        int limitType) throws WebObjectsException
    {
        HashMap groupedLimits = new HashMap();
        
        List disabledObjects = ws.getDisabledObjects();
        for (int i = 0, size = disabledObjects.size(); i < size; i++)
        {
            addLimitExprToList(ws, groupedLimits, (WebObjectInfo)disabledObjects.get(i), limitType);
        }
        
        WebFolder objects = ws.getWorkingSetObjects();
        for (int i = 0; i < objects.size(); i++)
        {
            addLimitExprToList(ws, groupedLimits, objects.get(i), limitType);
        }

        WebNodeImpl rootNode = (WebNodeImpl) expression.getRootNode();
        for (Iterator it = groupedLimits.entrySet().iterator(); it.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            LinkedList l = (LinkedList) entry.getValue();
            //if more than one in list, regardless of type of list -> multiple groups
            WebNodeImpl grouper = null; 
            if (l.size() > 1 && !isMetricGroup(entry.getKey()))
            {
                grouper = (WebNodeImpl) expression.createOperatorNode(EnumDSSXMLExpressionType.DssXmlFilterBranchQual, EnumDSSXMLFunction.DssXmlFunctionOr, rootNode);
                WebObjectInfoImpl woi = (WebObjectInfoImpl) l.get(0);
                grouper.setLimitType(woi.getWorkingSetInfo().isPreAggLimitExpr() ? 1 : 2);
            } else {
                grouper = rootNode;
            }
            for (int i = 0; i < l.size(); i++)
            {
                WebObjectInfoImpl woi = (WebObjectInfoImpl) l.get(i);
                WebWorkingSetInfo workingSetInfo =  woi.getWorkingSetInfo();
                WebNodeImpl imported = (WebNodeImpl)expression.importNode(workingSetInfo.getLimitExpression().getRootNode());
                imported.setLimitInfo(workingSetInfo.getLimitGroupID(), woi.getID(), workingSetInfo.isPreAggLimitExpr() ? 1 : 2);
                grouper.appendChild(imported);
            }
        }

        WebExpression metricsLimit = ws.getMetricsLimit();
        if (metricsLimit != null && limitType == 2)
        {
            WebNode metricLimitRoot = metricsLimit.getRootNode();

            if (metricLimitRoot.getChildCount() > 0)
            {
                WebNodeImpl imported = (WebNodeImpl)expression.importNode(metricLimitRoot);
                imported.setLimitInfo(METRICS_GROUP_ID, METRICS_UNIT_ID, 2);

                rootNode.appendChild(imported);
            }
        }
    }    
}
