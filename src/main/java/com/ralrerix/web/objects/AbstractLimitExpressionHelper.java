package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;

/**
 * Implements limit (prompt unit) specific behavior on top of an 
 * expression tree.
 */
abstract class AbstractLimitExpressionHelper extends WebExpressionHelperImpl implements WebLimitExpressionHelper {

	private static final String CLASSNAME = 
        "com.ralrerix.web.objects.AbstractLimitExpressionHelper";

    WebReportInstanceImpl _ri ;

	public AbstractLimitExpressionHelper(WebReportInstance ri, WebExpression expr) {
		super(((WebReportInstanceImpl)ri).getWebObjectsFactory(),expr);
		_ri = (WebReportInstanceImpl)ri;
	}

	/**
	 * Adds a single limit unit to this expression.
	 */
	public abstract void addUnitLimit(WebNode newLimitUnit) throws WebObjectsException ;

	 /**
     * build a helper of a certain class
     */
    abstract AbstractLimitExpressionHelper newHelper(WebExpressionImpl sub);
    
    /**
     * Consolidates the given sub-expression using a new helper of this class.
     * 
     * @param sub
     */
    protected void consolidateUnitLimit(WebExpressionImpl sub) {
    	AbstractLimitExpressionHelper helper = this.newHelper(sub);
    	sub.setExpressionHelper(helper);
    	helper.consolidateTree();
    }  
    
	/**
	 * Replaces a single limit unit in this expression.
	 */
	public abstract void replaceUnitLimit(WebNode old) ;            
    
    /**
     * Removes all expressions from the expression tree that constrain
     * the specified prompt/unit.
     *  
     * @param unitId The ID of the prompt (unit) to remove
     */
    public abstract void removeUnitLimit(String unitId);
    
    /**
     * Entirely remove all limits from this expression
     *
     */
    public abstract void removeLimits();

    /**
     * Find parent node representing unit that contains given node (goes up the 
     * hierarchy while the parent belongs to the same unit).
     * @return The node that represents the node for the unit in whose 
     *         hierarchy the given node exists; null if the given node is not
     *         attached to a unit
     */
    public WebNode getUnitNode(WebNode node) {
        WebNode unit = null;
       
        if (getNodeUnitId(node) != null) {
            WebNode pnode = node;
            WebNode parent = pnode.getParent();
            // Climbs while the parent has the same unit ID; the topmost such node is the unit
            // root.
            while ( parent != null && sameUnit(pnode, parent) ) {
                pnode = parent;
                parent = pnode.getParent();
            }
            unit = pnode;
        }

        return unit;
    }             
    
    /**
     * Conduct a tree traversal looking for the node that has the 
     * specified unit id.
     * @param unitId ID of the desired prompt/unit 
     * @return The node that is indexed under the specified unit id
     */
    public WebNode findUnitNode(String unitId) {
        return findUnitNode(getExpression().getRootNode(), unitId);
    }     
    
    /**
     *  
     * @return The unique ID of the unit that this limit refers to, or null
     *  if not currently attached to a unit
     */
    public String getNodeUnitId(WebNode node) {
        return ((WebNodeImpl)node).getLimitUnitId();
    }
	
    public String getNodeGroupId(WebNode node) {
        return ((WebNodeImpl)node).getLimitGroupId();
    }    

    public int getNodeLimitType(WebNode node) {
        return ((WebNodeImpl)node).getLimitType();
    }
    
    /**
     * Answer if the function group can be ungrouped at the given parameter 
     * expression node location. In addition to the general conditions:
     * 	        -  ungrouping is between nodes in the same unit:  condition1
     * 	        -  ungrouping is not performed on an entire unit:  condition2
     *    
     * @param target First candidate node
     * @param original Second node in the ungrouping operation
     * @return True if we can ungroup, else false (for whatever reason)
     * @throws IllegalArgumentException if either node is null or does not 
     *  refers to a node owned by this object
     */
    public boolean canUngroup(WebNode target, WebNode original) throws IllegalArgumentException { 
        boolean result = super.canUngroup(target, original) && sameUnit(target, original);
        
        // Ungrouping is refused when the shared parent's parent lies in another unit, because the
        // group would then be the entire unit.
        if (result) {  //if grouping inside same unit, make sure not entire unit
            try {
                result = sameUnit(target, sharedParent(new WebNode[] {target, original}).getParent());
            } catch (WebObjectsException e) {
                // On an exception the earlier result, which is true, is kept.
                Log.logger.throwing(CLASSNAME, "canUngroup", e);
            }
        }
        
        return result;
    }

    /**
     * Answer if the give nodes can be grouped into a new function node. This 
     * is the same as the implementation a general helper, except that if the 
     * nodes are both limits on the same unit, we can group them; else, we 
     * cannot allow them together
     * @param firstNode First candidate node, one of the common nodes
     * @param secondNode Second node in the grouping operation
     * @return True if we can group, else false (for whatever reason)
     * @throws IllegalArgumentException if either node is null or does not 
     *  refers to a node owned by this object
     */
    public boolean canGroup(WebNode firstNode, WebNode secondNode) throws IllegalArgumentException {
        return super.canGroup(firstNode, secondNode) && sameUnit(firstNode, secondNode);
    }

    /**
     * Answer if the next child of the real parent (not common parent) of 
     * nodeToMove is within the same unit. An attribute form cannot be swapped 
     * with another if it crosses a unit boundary.
     * @param nodeToMove Node to be moved after his sibling
     * @return True if we can perform the swap, else false
     * @throws IllegalArgumentException if nodeToMove is null or does not
     *  refer to a node owned by this object
     */
    public boolean canSwapWithNext(WebNode nodeToMove) throws IllegalArgumentException {
        boolean canSwapWithNext = super.canSwapWithNext(nodeToMove);
        
        try {
            if (canSwapWithNext) {
                canSwapWithNext = sameUnit(nodeToMove, findSecondSwapNode(nodeToMove));
            }
        } catch (WebObjectsException e) {
            // On an exception the value from the superclass check is returned.
            Log.logger.throwing(CLASSNAME, "canSwapWithNext", e);
        }

        return canSwapWithNext;
    }

    /**
     * Answer if the previous child of the real parent (not common parent) of 
     * nodeToMove is within the same unit. An attribute form cannot be swapped 
     * with another if it crosses a unit boundary.
     * @param nodeToMove Node to be moved before its sibling
     * @return True if we can perform the swap, else false
     * @throws IllegalArgumentException if nodeToMove is null or does not
     *  refer to a node owned by this object
     */
    public boolean canSwapWithPrevious(WebNode nodeToMove) throws IllegalArgumentException {
        boolean canSwapWithPrevious = super.canSwapWithPrevious(nodeToMove);
        
        try {
            if (canSwapWithPrevious) {
                canSwapWithPrevious = sameUnit(nodeToMove, findFirstSwapNode(nodeToMove));
            }
        } catch (WebObjectsException e) {
            Log.logger.throwing(CLASSNAME, "canSwapWithPrevious", e);
        }
        
        return canSwapWithPrevious;
    }

    /**
     * Consolidates the given operator node unless it starts a unit that 
     * differs from its parent's unit. At the top level, a single And/Or 
     * child becomes the new root of the expression.
     */
    void consolidate(WebOperatorNode expr, boolean recursive) {
    	WebNodeImpl func = (WebNodeImpl) expr;
        WebNodeImpl immediateParent = (WebNodeImpl) expr.getParent(); 

        // Only nodes with no unit, the root, or nodes in their parent's unit are consolidated; the
        // root of a unit keeps its structure.
        if ( !StringUtils.isNotEmpty(func.getLimitUnitId()) ||     // if it's a real function
        		immediateParent == null ||   // top-level expression
        		func.getLimitUnitId().equals(immediateParent.getLimitUnitId())) {
        	// At the root, the only change is that a single And/Or child is promoted to be the new
        	// root; the superclass consolidation does not run.
        	if( immediateParent == null ) {
	        	if( expr.getChildCount() == 1 ) {
	        		WebNodeImpl child = (WebNodeImpl) expr.getFirstChild();
	        		if( child instanceof WebOperatorNode ) {
	        			WebOperatorNode fnChild = (WebOperatorNode) child;
	        			int fn1 = fnChild.getFunction();
	        			// And / Or
	        			if( (fn1 == 19
	        				|| fn1 == 20)) {
	        				// The child is detached from the old root before it becomes the root
	        				// of the expression.
	        				child.setParentNode(null);
	        				((WebExpressionImpl)this.getOwnerExpression()).setRootImpl(child);
	        			}
	        		}
	        	}
        	} else
        	
        	super.consolidate(expr, recursive);
        	
        }
    }    
    
	/**
	 * Creates a new operator subnode for this helper. This method is overridden
	 * to copy the limit info of the first node to the new node when the first
	 * node belongs to a unit.
     *  
     * @param newParentFn The function type for the new node
     * @param ftype The function type argument passed to the default implementation
     * @param firstNode The node whose limit info is copied
     * @return The new operator node
	 */
	WebOperatorNode createOperatorNode(int newParentFn, int ftype, WebNode firstNode) { 
	    WebOperatorNodeImpl parent = (WebOperatorNodeImpl)super.createOperatorNode(newParentFn, ftype, firstNode);
	    WebNodeImpl first = (WebNodeImpl)firstNode;
	    // The new group inherits the unit of the first node, so the unit checks still hold after
	    // grouping.
	    if (StringUtils.isNotEmpty(first.getLimitUnitId())) {
	    	parent.setLimitInfo(first.getLimitGroupId(), first.getLimitUnitId(), first.getLimitType());
	    }
	    
	    return parent;
	} 
	
    /**
     * Delegate method to find the target attribute or metric for this 
     * prompt (shortcut nodes)/parameter (any other type of node)
     * 
     * @param promptNode The node that represents/defines the prompt in the 
     *               expression tree
     * @return The target of this prompt
     */
    protected WebObjectInfoImpl findTarget(WebNode promptNode) {
        WebObjectInfo target = null;
        
        // Depth-first search: a direct shortcut child wins, otherwise a child's subtree is
        // searched and the loop stops once a target is found.
        for (int i = 0, childCount = promptNode.getChildCount(); i < childCount && target == null; i++) {
            WebNode child = promptNode.getChild(i);
            if (child instanceof WebShortcutNode) {
                target = ((WebShortcutNode)child).getTarget();
                break;  //the first target found is used
            } else if (child instanceof WebFormShortcutNode) {
                target = ((WebFormShortcutNode)child).getAttributeInfo(); 
                break;
            }
            
            target = findTarget(child);  //Recursive call
        }
        
        return (WebObjectInfoImpl) target;
    }
    
    /**
     * Find the target object under the given prompt, but assuming that
     * it exists
     */
    protected WebObjectInfoImpl getTarget(WebNode promptNode) {
        WebObjectInfoImpl target = findTarget(promptNode);
        if (target == null) {
        	MSTRUncheckedException mue = new MSTRUncheckedException("No target object for operator node");
        	Log.logger.throwing(CLASSNAME, "getTarget", mue);
        	throw mue;
        }
        
        return target;
    }
    
    /**
     * Short-hand recursive method to conduct a search for specific unit
     * 
     * @param node Current tree node search head
     * @param unitId ID of the unit (prompt) to look for
     */
    private WebNode findUnitNode(WebNode node, String unitId) {
        WebNode unitRoot = null;
        
        // Preorder search: a node matching unitId is returned before its children are examined.
        // unitId must be non-null.
        if (!unitId.equals(getNodeUnitId(node))) {
            for (int i = 0, childCount = node.getChildCount(); i < childCount; i++) {
                unitRoot = findUnitNode(node.getChild(i), unitId);
                if (unitRoot != null) {
                    break;
                }
            }
        } else {
            unitRoot = node;
        }
        
        return unitRoot;
    }
    
    /**
     * Short-hand method to check whether two nodes belong to the same unit
     *
     * @param node1 First node to check if it is under the same unit as node2
     * @param node2 Second node to check if it is under the same unit as node1
     */
    private boolean sameUnit(WebNode node1, WebNode node2) {
        // Two nodes without a unit, both null, count as the same unit.
        return StringUtils.isEqual(getNodeUnitId(node1), getNodeUnitId(node2));
    }

	@Override
	public boolean hasUnussignedPrompts(WebNode req) {
		return "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX".equals(((WebNodeImpl)req).getLimitUnitId());
	}    
}
