package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;

import java.util.Iterator;

/**
 * Overrides WebExpressionHelperImpl to provide additional logic needed for report
 * views.  Namely, needs to know which units are nested.  
 * 
 * Also responsible for populating and modifying the limits expressions of the WebTemplateMetrics 
 * that make up the view.
 */
public class RWViewLimitHelper

	extends WebExpressionHelperImpl

	implements WebLimitExpressionHelper
	
{

	WebViewInstanceImpl _ri;
	
	private final static String CLASSNAME = "com.ralrerix.web.objects.RWViewLimitHelper";


	public RWViewLimitHelper(WebViewInstance ri, WebExpression expression)
	{
		super(((WebViewInstanceImpl)ri).getWebObjectsFactory(), expression);
		_ri = (WebViewInstanceImpl)ri;
		
	}


	public void setNodeLimitInfo(WebNode node, String unitId)
	{
		((WebNodeImpl) node).setLimitInfo("0", unitId, 2);
	}

	
	public void addUnitLimit(WebNode unitNode)
			throws WebObjectsException
	{
		// The target found under the unit node decides which template metric receives the limit;
		// getTarget throws when the node holds no shortcut.
		WebTemplateMetricImpl tm = getTemplateMetric((getTarget(unitNode)).getID());

		WebExpressionImpl ui_e = (WebExpressionImpl)tm.getOrCreateUnitLimit();

		// The node is imported into the metric's limit expression before appending, because it
		// belongs to this helper's expression.
		WebNode unused_nd = ui_e.importNode(unitNode);
		ui_e.getRootNode().appendChild(unused_nd);

		// A fresh helper is bound to the limit expression so consolidation uses its owner and unit
		// ids rather than this view's.
		consolidateUnitLimit(ui_e);

		tm.setUnitLimit(ui_e);
	}

	protected void consolidateUnitLimit(WebExpressionImpl uiExpr)
	{
		RWViewLimitHelper ui_h = newHelper(uiExpr);
		uiExpr.setExpressionHelper(ui_h);
		ui_h.consolidateTree();
	}
	
	RWViewLimitHelper newHelper(WebExpressionImpl uiExpr) 
	{
		return new RWViewLimitHelper(_ri, uiExpr);
	}


	public void replaceUnitLimit(WebNode unitNode)
	{
		WebObjectInfoImpl target = getTarget(unitNode);

		WebTemplateMetricImpl tm = getTemplateMetric(target.getID());

		WebExpressionImpl ui_e = new WebExpressionImpl(_ri.getWebObjectsFactory());

		/* Iterate over siblings, assume common parent, assume just a simple list of objects */

		boolean single_unit = true;

		WebNode parent = unitNode.getParent();

		// If every sibling under the parent targets the same object, the whole parent is copied so
		// the grouping is kept; otherwise only this node is copied.
		for (int i = 0; i < parent.getChildCount(); i++)
		{
			WebObjectInfo unit_obj = getTarget(parent.getChild(i));

			if (!unit_obj.getID().equals(target.getID()))
			{
				single_unit = false;
				break;
			}
		}

		// The new expression replaces any existing unit limit rather than adding to it.
		WebNode unused_nd = ui_e.importNode(single_unit ? parent : unitNode);
		ui_e.getRootNode().appendChild(unused_nd);

		consolidateUnitLimit(ui_e);

		tm.setUnitLimit(ui_e);
	}

	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#removeUnitLimit(java.lang.String)
	 */
	public void removeUnitLimit(String unitID)
	{
		WebTemplateMetricImpl tm = getTemplateMetric(unitID);

		tm.removeUnitLimit();
	}

	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#removeLimits()
	 */
	public void removeLimits()
	{
		try{
			WebTemplateMetrics metrics = _ri.getTemplate().getTemplateMetrics();
			// Both enabled and disabled metrics are cleared, so a limit on a metric that is later
			// re-enabled does not come back.
			for(int i = 0,size = metrics.size(); i< size; i++)
			{
				WebTemplateMetric metric = metrics.get(i);
				metric.removeUnitLimit();
			}

			for(Iterator iter = ((WebTemplateImpl)_ri.getTemplate()).getDisabledMetrics(); iter.hasNext(); )
			{
				WebTemplateMetric dmetric = (WebTemplateMetric)iter.next();
				dmetric.removeUnitLimit();
			}
		} catch(WebObjectsException wex) {
			// WebObjectsException is wrapped unchecked because the interface method declares no
			// checked exception.
			throw new MSTRUncheckedException(wex);
		}
	}

	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#getUnitNode(com.ralrerix.web.objects.WebNode)
	 */
	public WebNode getUnitNode(WebNode node)
	{
		WebNode unitNode = null;

		/* Find out if this is in scope at all */

		if (getNodeUnitId(node) != null)
		{
			/* Find furthest ancestor that shares the same unit id */
			WebNode cur = node;
			WebNode parent = cur.getParent();

			// Climbs while the parent carries the same unit id; a node whose own id is null
			// returns null, not the root.
			while (parent!=null && sameUnit(cur,parent))
			{
				cur = parent;
				parent = cur.getParent();
			}

			unitNode = cur;
		}

		return unitNode;
	}

	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#findUnitNode(java.lang.String)
	 */
	public WebNode findUnitNode(String unitID)
	{
		return findUnitNode(getExpression().getRootNode(), unitID);
	}
    
	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#getNodeUnitId(com.ralrerix.web.objects.WebNode)
	 */
	public String getNodeUnitId(WebNode node)
	{
		return ((WebNodeImpl)node).getLimitUnitId();
	}

	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#getNodeGroupId(com.ralrerix.web.objects.WebNode)
	 */
	public String getNodeGroupId(WebNode node)
	{
		return ((WebNodeImpl)node).getLimitGroupId();
	}
    
	/**
	 * @see com.ralrerix.web.objects.WebLimitExpressionHelper#getNodeLimitType(WebNode)
	 */
	public int getNodeLimitType(WebNode node)
	{
		return ((WebNodeImpl)node).getLimitType();
	}

	/**
	 * @see com.ralrerix.web.objects.WebExpressionHelper#canUngroup(com.ralrerix.web.objects.WebNode, com.ralrerix.web.objects.WebNode)
	 */
	public boolean canUngroup(WebNode node1, WebNode node2)
		throws IllegalArgumentException
	{
		// Ungrouping is refused across unit boundaries so nodes of one unit never end up under
		// another unit's parent.
		boolean can = super.canUngroup(node1, node2) && sameUnit(node1, node2);

		if (can)
		{
			try
			{
				// The parent of the shared parent must belong to the same unit
				
				WebNode aand = sharedParent(new WebNode[] {node1, node2});

				// sharedParent is the AND/OR holding both nodes; its own parent must share their
				// unit or ungrouping would move them out of the unit.
				can = sameUnit(node1, aand.getParent());
			}
			catch(WebObjectsException wex)
			{
				// On failure the exception is only logged and the earlier result stays, which is
				// true here.
				Log.logger.throwing(CLASSNAME, "canUngroup", wex);
			}
		}
		
		return can;
	}

	/**
	 * @see com.ralrerix.web.objects.WebExpressionHelper#canGroup(com.ralrerix.web.objects.WebNode, com.ralrerix.web.objects.WebNode)
	 */
	public boolean canGroup(WebNode node1, WebNode node2)
			throws IllegalArgumentException
	{
		return super.canGroup(node1, node2) && sameUnit(node1, node2);
	}

	/**
	 * @see com.ralrerix.web.objects.WebExpressionHelper#canSwapWithNext(com.ralrerix.web.objects.WebNode)
	 */
	public boolean canSwapWithNext(WebNode node1)
			throws IllegalArgumentException
	{
		boolean b = super.canSwapWithNext(node1);

		try
		{
			if (b)
				b = sameUnit(node1, findSecondSwapNode(node1));
		}
		catch(WebObjectsException wex)
		{
			Log.logger.throwing(CLASSNAME, "canSwapWithNext", wex);
		}
		
		return b;
	}

	/**
	 * @see com.ralrerix.web.objects.WebExpressionHelper#canSwapWithPrevious(com.ralrerix.web.objects.WebNode)
	 */
	public boolean canSwapWithPrevious(WebNode node1)
			throws IllegalArgumentException
	{
		boolean b = super.canSwapWithPrevious(node1);

		try
		{
			if (b)
				b = sameUnit(node1, findFirstSwapNode(node1));
		}
		catch(WebObjectsException wex)
		{
			Log.logger.throwing(CLASSNAME, "canSwapWithPrevious", wex);
		}
		
		return b;
	}

	/**
	 * Nodes in this expression may have unit limit ids associated with them.
	 * A node whose unit limit id differs from its parent's is left as it is;
	 * a root node with a single AND/OR child is replaced by that child.
	 * 
	 * @see com.ralrerix.web.objects.WebExpressionHelperImpl#consolidate(com.ralrerix.web.objects.WebOperatorNode, boolean)
	 */
	void consolidate(WebOperatorNode set, boolean bEnablePrompts)
	{
		WebNodeImpl set_n = (WebNodeImpl)set;
		WebNodeImpl set_pn = (WebNodeImpl)set.getParent();

		// Not eligible for re-grouping if it has a unit limit and its parent's unit limit is not the same one
		
		if (StringUtils.isNotEmpty(set_n.getLimitUnitId()) && 
				set_pn != null &&
				!set_n.getLimitUnitId().equals(set_pn.getLimitUnitId()))
		{
			return;
		}
		
		if (set_pn == null)
		{
			if (set.getChildCount() == 1)
			{
				// Might need to un-nest parent.  This only can and needs to happen if AND/OR has just one child in it.
				
				WebNodeImpl setChild = (WebNodeImpl)set.getFirstChild();

				if (setChild instanceof WebOperatorNode)
				{
					int setChildFunction = ((WebOperatorNode)setChild).getFunction();

					// 19 = AND, 20 = OR
					if(	setChildFunction == 19 ||
						setChildFunction == 20) 
					{
						// Neutralize old root node
						setChild.setParentNode(null);
						((WebExpressionImpl)getOwnerExpression()).setRootImpl(setChild);
					}
				}
			}
		}
		else
		{
			super.consolidate(set, bEnablePrompts);
		}
	}

	WebOperatorNode createOperatorNode(int function, int style, 
			WebNode copyFrom)
	{
		WebOperatorNodeImpl n = 
			(WebOperatorNodeImpl)super.createOperatorNode(function, style, copyFrom);
		
		WebNodeImpl copyFrom_n = (WebNodeImpl)copyFrom;
		
		// Copies unit limit info onto the new operator so grouping keeps the node within its unit.
		if (StringUtils.isNotEmpty(copyFrom_n.getLimitUnitId()))
		{
			n.setLimitInfo(copyFrom_n.getLimitGroupId(), 
				copyFrom_n.getLimitUnitId(), copyFrom_n.getLimitType());
		}
		
		return n;
	}

    /**
     * Searches the children of the node depth first and returns the target of the
     * first shortcut or form shortcut found, or null if there is none.
     */
	protected WebObjectInfoImpl findTarget(WebNode node)
	{
		WebObjectInfo target = null;
		
		// The loop stops at the first non-null target, so the first match in child order wins even
		// when found deep in an earlier child.
		for (int i=0, endi=node.getChildCount(); i<endi && target==null; i++)
		{
			WebNode nd = node.getChild(i);
			
			if (nd instanceof WebShortcutNode)
			{
				target = ((WebShortcutNode)nd).getTarget();
				break;
			}
			else if (nd instanceof WebFormShortcutNode)
			{
				target = ((WebFormShortcutNode)nd).getAttributeInfo();
				break;
			}
			else
			{
				target = findTarget(nd);
			}
		}
				
		return (WebObjectInfoImpl)target;
	}

    protected WebObjectInfoImpl getTarget(WebNode node)
    {
        WebObjectInfoImpl target = findTarget(node);        
        
        if (target == null)
        {
            MSTRUncheckedException publicex = 
            	new MSTRUncheckedException("No target object for operator node");
            
            Log.logger.throwing(CLASSNAME, "getTarget", publicex);
            
            throw publicex;
        }

        return target;
    }

	private WebNode findUnitNode(WebNode curNode, String unitID)
	{
		WebNode unitNode = null;
        
		// Preorder search: a matching node is returned before its children are searched. unitID
		// must be non-null.
		if (!unitID.equals(getNodeUnitId(curNode)))
		{
			for (int i=0, number_children = curNode.getChildCount(); i<number_children; i++)
			{
                WebNode child = curNode.getChild(i);
                unitNode = findUnitNode(child, unitID);

                if (unitNode != null)
                {
                    break;
                }
            }
        }
        else
        {
            unitNode = curNode;
        }

        return unitNode;
    }
    
    private boolean sameUnit(WebNode node1, WebNode node2)
    {
    	// StringUtils.isEqual is used so that two nodes with no unit id count as the same unit.
    	return StringUtils.isEqual(getNodeUnitId(node1), getNodeUnitId(node2));
    }
    
	public boolean hasUnussignedPrompts(WebNode node)
	{ 
		WebNodeImpl nd_impl = (WebNodeImpl)node;
		
		// Compares against a fixed unit id marker; nodes carrying it are reported as having
		// unassigned prompts.
		return "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".equals(nd_impl.getLimitUnitId());
	}

	private WebTemplateMetricImpl getTemplateMetric(String aID)
	{
		WebTemplateImpl tmpl = null;
		
		try
		{
			tmpl = (WebTemplateImpl) _ri.getTemplate();		
		}
		catch (WebObjectsException wex)
		{
			throw new MSTRUncheckedException(wex);
		}
		
		// Returns whatever findMetricImpl gives for the id; callers dereference it directly.
		return tmpl.findMetricImpl(aID);
	}
}
