/*
 * Manages unit limits, which are limit expressions attached to the metrics of a report instance's
 * template. addUnitLimit appends a copy of a node to a metric's existing or new limit, while
 * replaceUnitLimit builds a fresh expression. Both consolidate the expression before storing it
 * back on the metric. Checked exceptions from reading the template are rethrown unchecked.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Iterator;

public class WebSubsetViewLimitHelper extends AbstractLimitExpressionHelper
{

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubsetViewLimitHelper";

	/**
	 * @param ri the report instance
	 * @param filter the limit expression
	 */
	public WebSubsetViewLimitHelper(WebReportInstance ri, WebExpression filter)
	{
		super(ri, filter);
	}

	public void setNodeLimitInfo(WebNode node, String func_POC)
	{
		((WebNodeImpl) node).setLimitInfo("0", func_POC, 2);

	}

	/**
	 * Creates the helper of this class for a nested expression, sharing the same report instance.
	 */
	@Override
	AbstractLimitExpressionHelper newHelper(WebExpressionImpl filter)
	{
		return (AbstractLimitExpressionHelper) (new WebSubsetViewLimitHelper(_ri, filter));
	}

	/**
	 * The metric to change is the one getTarget resolves from the node. Its limit is fetched or
	 * created first, the imported copy is appended under its root, and the consolidated expression
	 * is then set back on the metric.
	 */
	public void addUnitLimit(WebNode node) throws WebObjectsException
	{
		WebObjectInfoImpl target = getTarget(node);
		WebTemplateMetricImpl wtm = getTemplateMetric(target.getID());
		WebExpressionImpl filter = (WebExpressionImpl) wtm.getOrCreateUnitLimit();

		WebNode newNode = filter.importNode(node);
		WebNode root = filter.getRootNode();
		root.appendChild(newNode);
		consolidateUnitLimit(filter);
		wtm.setUnitLimit(filter);
	}
	
	private WebTemplateMetricImpl getTemplateMetric(String t_id)
	{
		WebTemplateImpl wt;
		try
		{
			wt = (WebTemplateImpl) _ri.getTemplate();
		}
		catch (WebObjectsException e)
		{
			throw new MSTRUncheckedException(e);
		}
		WebTemplateMetricImpl wtm = wt.findMetricImpl(t_id);
		return wtm;
	}

	/**
	 * Clears the limits on disabled metrics as well as on the template's metrics, so that no
	 * metric keeps a unit limit.
	 */
	public void removeLimits()
	{
		try
		{
			WebTemplateMetrics wtimm = _ri.getTemplate().getTemplateMetrics();

			for (int i = 0, mSize = wtimm.size(); i < mSize; i++)
			{
				WebTemplateMetric wtm = wtimm.get(i);

				wtm.removeUnitLimit();

			}
			WebTemplateImpl wt = (WebTemplateImpl) _ri.getTemplate();

			Iterator it = wt.getDisabledMetrics();
			while (it.hasNext())
			{
				WebTemplateMetric wtm = (WebTemplateMetric) it.next();
				wtm.removeUnitLimit();
			}
		}
		catch (WebObjectsException e)
		{
			throw new MSTRUncheckedException(e);
		}

	}

	public void removeUnitLimit(String vid)
	{
		getTemplateMetric(vid).removeUnitLimit();
	}
	
	public void replaceUnitLimit(WebNode node)
	{
		WebObjectInfoImpl target = getTarget(node);
		
		WebTemplateMetricImpl wtm = getTemplateMetric(target.getID());
		// A new empty expression is used, so whatever limit the metric held before is discarded by
		// setUnitLimit.
		WebExpressionImpl e = new WebExpressionImpl(_ri.getWebObjectsFactory());

		/*
		 * if every sibling of the node targets the same metric then the
		 * limit is built from the parent node, not the single node
		 */
		boolean nodeIsFilter = true;
		WebNode parent = node.getParent();
		for (int i = 0, cc = parent.getChildCount(); i < cc; i++)
		{
			WebNode child = parent.getChild(i);
			WebObjectInfoImpl childT = getTarget(child);
			if (!childT.getID().equals(target.getID()))
			{
				nodeIsFilter = false;
				break;
			}
		}
		// If the parent's two children both target metric M, the whole parent is copied in; if one
		// of them targets another metric, only this node is.
		WebNode increateNode = e.importNode(nodeIsFilter ? node.getParent()
				: node);

		WebNode rootNode = e.getRootNode();
		rootNode.appendChild(increateNode);
		consolidateUnitLimit(e);
		wtm.setUnitLimit(e);
	}
}
