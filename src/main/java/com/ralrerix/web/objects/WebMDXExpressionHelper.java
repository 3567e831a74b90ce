package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Expression helper for MDX reports, where every limit subtree belongs to a unit; grouping,
 * ungrouping, swapping and consolidation refuse to mix nodes of different units.
 */
public class WebMDXExpressionHelper extends WebExpressionHelperImpl {
    private WebReportInstanceImpl
      _ri;
    private WebWorkingSetImpl 
      _ws;

    static final String METRICS_UNIT_ID="metric";
    static final String METRICS_GROUP_ID="metric";

    private static final String 
      CLASSNAME="com.ralrerix.web.objects.WebMDXExpressionHelper";

    /**
     * The report instance must be a WebReportInstanceImpl, since the cast is unchecked; a failure
     * to get the working set is logged and rethrown unchecked, so no helper exists without a
     * working set.
     */
    public WebMDXExpressionHelper(WebReportInstance ri, WebExpression expr) {
      super(((WebReportInstanceImpl)ri).getWebObjectsFactory(), expr);
      _ri= (WebReportInstanceImpl)ri;
      
      try {
        _ws = (WebWorkingSetImpl) ri.getWorkingSet();
      } catch (WebObjectsException exc) {
        Log.logger.logp(Level.SEVERE, CLASSNAME, "<init>", "EXCEPTION", exc);
        throw new MSTRUncheckedException(exc);
      }
    }

    /**
     * A node without a unit id is new and is appended to its target's limit expression; a node
     * that already has a unit id has its whole unit replaced.
     */
    public void acceptChange(WebNode n, String xdaDimensionID, String xdaHierarchyID)
      throws WebObjectsException {
      if (getNodeUnitId(n)==null)
        addSubexpression(n,xdaDimensionID, xdaHierarchyID);
      else
          replaceUnitExpression(n);
    }

    private void addSubexpression(WebNode n, String xdaDimensionID, String xdaHierarchyID) throws WebObjectsException {
      // Adds the subtree to the limit expression of the object it targets,
      // creating that expression if it does not exist yet.
      WebObjectInfoImpl target=(WebObjectInfoImpl) findTarget(n);
      // An operator node must hold a shortcut or form shortcut child, or there is no object to
      // attach the limit to.
      if (target==null) {
      	MSTRUncheckedException e= new MSTRUncheckedException("No target object for operator node");
        Log.logger.throwing(CLASSNAME,"addSubexpression",e);
      	throw e;
      }
      WebObjectInfoImpl limitObj= findLimitObject(target.getID());
      // Find the limit root. If there is none, use the target as a disabled object.
	  if (limitObj==null) {
        // A target that is neither in the working set nor disabled becomes a disabled object, so
        // later lookups by its ID find it.
        limitObj=target;
        _ws.addToDisabled(limitObj);
        // The XDA dimension and hierarchy are stored only when a dimension ID is given; with an
        // empty ID the object keeps whatever it had.
        if( StringUtils.isNotEmpty(xdaDimensionID) ){
          // Set the dimensionality in Attribute Node
          WebWorkingSetInfo wi =limitObj.getWorkingSetInfo(_ws);
          wi.setXDADimensionId( xdaDimensionID );
          wi.setXDAHierarchyId( xdaHierarchyID );
        }
      }

      // get the expression already created for the object
      WebExpressionImpl expr=limitObj.getWorkingSetInfo(_ws).getLimitExpression();

      // we create new WebExpression object for a WebObjectInfo only if
      // there's no root limits node popped up from that object
      if (expr==null) {
        // there's no such unit yet for the subtree we're working on
        expr= newLimitExpression(limitObj);
      }

      // The node is imported first because it belongs to another expression and cannot be appended
      // across expressions.
      WebNode node= expr.importNode(n);
      expr.getRootNode().appendChild(node);
      // Consolidation runs after the append so a root holding a single AND/OR child is collapsed,
      // as in consolidate below.
      consolidateSubtree(expr.getRootNode());
      addDelta(limitObj, expr);
    }

    private WebExpressionImpl newLimitExpression(WebObjectInfoImpl o) throws WebObjectsException {
      WebExpressionImpl expr = new WebExpressionImpl(_ri.getWebObjectsFactory());
      // Membership is checked before getWorkingSetInfo, which could register the object and make
      // it look existing.
      boolean newObject=!_ws.contains(o);

      WebWorkingSetInfo wi= o.getWorkingSetInfo(_ws);
      String groupID;
      boolean preAgg = false;
      // Only metrics (type 4) and attributes (type 12) can own a limit; any other type throws.
      if (o.getType()==EnumDSSXMLObjectTypes.DssXmlTypeMetric) { // metric
        // we don't expect user to edit metrics unit in an MDX report - the unit needs to
        // always be on
        preAgg=false;
        // Metric group ID is "1" for an object new to the working set and "0" otherwise.
        groupID= newObject ? "1" : "0";
      } else if (o.getType()==EnumDSSXMLObjectTypes.DssXmlTypeAttribute) { // attribute
        groupID=findAttrGroupId(wi);
        // Pre-aggregation is decided only for attributes new to the working set; existing ones
        // keep false.
        if (newObject) {
          preAgg = getPreAggForDisabledAttr(wi);
        }
      } else {
      	throw new MSTRUncheckedException("Unexpected object type " + o.getType());
      }
      wi.setLimitExpression(expr, groupID, preAgg, /*isXAxis*/ false);
      
      return expr;
    }

    /**
     * Attributes of one hierarchy share a limit group: the working set folder is searched first,
     * then the disabled objects, and only if neither has a limited attribute of that hierarchy
     * does the hierarchy ID become the group ID.
     */
    private String findAttrGroupId(WebWorkingSetInfo wi) throws WebObjectsException {
      String groupId = null;
      
      // we find the expression for some other sibling attribute in hierarchy
      groupId = findAttrGroupId(wi, _ws.getWorkingSetFolder().elements());
      if (groupId==null) {
        groupId = findAttrGroupId(wi, Collections.enumeration(_ws.getDisabledObjects()));
      }

      if (groupId==null) // no attribute with same hierarchy exist, use hierarchy ID as new group id
        groupId = wi.getXDAHierarchyId();

      return groupId;
    }

    private String findAttrGroupId(WebWorkingSetInfo wi, Enumeration objs) {
      String groupId=null;
      WebObjectInfo o;
      WebWorkingSetInfo wsi;
      while (objs.hasMoreElements()) {
        o=(WebObjectInfo)objs.nextElement();
        // Only attributes with a limit expression count; a null hierarchy ID on a candidate throws
        // NullPointerException.
        if (o.getType()!=EnumDSSXMLObjectTypes.DssXmlTypeAttribute)
          continue;
        wsi= ((WebObjectInfoImpl)o).getWorkingSetInfo(_ws);
        try {
          if (wsi.getLimitExpression()!=null &&
            wsi.getXDAHierarchyId().equals(wi.getXDAHierarchyId())) {
            // The first match wins, so with several limited attributes of one hierarchy the folder
            // order decides the group.
            groupId=wsi.getLimitGroupID();
            break;
          }
        } catch (NullPointerException npe) {
          throw npe;
        }
      }
      return groupId;
    }

    private boolean getPreAggForDisabledAttr(WebWorkingSetInfo wi) throws WebObjectsException {
      // pre-aggregation is on only if no attribute of the same hierarchy
      // is in the working set folder
      boolean preagg = true;
      Enumeration objs = _ws.getWorkingSetFolder().elements();	
      WebObjectInfo o;
      while (objs.hasMoreElements()) {
        o=(WebObjectInfo) objs.nextElement();
        // Any attribute of the same hierarchy in the folder turns pre-aggregation off, limited or
        // not.
        if (o.getType()==EnumDSSXMLObjectTypes.DssXmlTypeAttribute &&
          ((WebObjectInfoImpl)o).getWorkingSetInfo(_ws).getXDAHierarchyId().equals(wi.getXDAHierarchyId())) {
          preagg = false;
          break;
        }
      }
      return preagg;
    }

    private void addDelta(WebObjectInfoImpl source, WebExpressionImpl expr) {
      _ri.getDelta().appendAddLimitToBase(source, expr);
    }

    /**
     * Rebuilds the whole unit from its top node, so adding to and editing a unit take the same
     * path.
     */
    private void replaceUnitExpression(WebNode n) {
      // we don't distinguish add or modified.
      WebNode unitNode= getUnitNode(n);
      WebExpressionImpl e = new WebExpressionImpl( _ws.getFactory() );
      e.setRootImpl(e.importNode(unitNode));
      e.getExpressionHelper().consolidateTree();
      // The metrics unit is stored on the working set itself, not on an object, and records no
      // delta.
      if( METRICS_UNIT_ID.equals(getNodeUnitId(unitNode)))
        _ws.setMetricsLimit(e);
      else {
        WebObjectInfoImpl o= findLimitObject(getNodeUnitId(unitNode));
        if (o==null) {
          throw new MSTRUncheckedException("Working set unit not found for the object " + 
            getNodeUnitId(unitNode));
        } 
        o.getWorkingSetInfo(_ws).setLimitExpression(e);
        addDelta(o, e);
      }
    }

    /**
     * Throws unchecked when no working set or disabled object has the given unit ID.
     */
    public void removeLimit(String unitId) {
      WebObjectInfoImpl o= findLimitObject(unitId);
      if (o==null) {
        throw new MSTRUncheckedException("Working set unit not found for the object " + 
          unitId);
      }
      o.getWorkingSetInfo(_ws).removeLimitExpression();
      _ri.getDelta().appendRemoveLimitFromBase(o);
    }
    
    /**
     * Returns the object of the first shortcut or form shortcut child, or null when there is none.
     */
    private WebObjectInfo findTarget(WebNode n) {
    	WebObjectInfo obj=null;
    	WebNode child;
    	int childCount= n.getChildCount();
  		for (int i=0; i<childCount;i++) {
	      	child=n.getChild(i);
	      	if (child instanceof WebShortcutNode) {
	        	obj=((WebShortcutNode)child).getTarget();
	        	break;
	      	}
    		if (child instanceof WebFormShortcutNode) {
        		obj=((WebFormShortcutNode)child).getAttributeInfo();
    			break;
    		}
    	}
    	return obj;
    } 
    
   /**
    * Get the top most node of the same unit that represents a limit in
    * the tree.
    * @param n a node of the unit
    * @return the top most node of the unit, or null if n is not a unit node
    */
    public WebNode getUnitNode(WebNode n) {
      WebNode retVal = null;
      if (getNodeUnitId(n) != null) // n is a unit node
      {
        WebNode childNode = n;
        WebNode parentNode = childNode.getParent();
        // Climbs while the parent has the same unit id; two nodes with null unit ids count as the
        // same unit.
        while(parentNode != null && sameUnit(childNode, parentNode))
        {
          childNode = parentNode;
          parentNode = childNode.getParent();
        }
        retVal = childNode;  // the node on top, or the only one
      } 
      return retVal;
    }
    
    public WebNode findUnitNode(String unitId)
    {
      WebNode r = getExpression().getRootNode();
      return findUnitNode(r, unitId);
    }

    
    /**
     * Depth-first, pre-order: the first node whose unit id matches is returned, so a unit's top
     * node is found before its descendants.
     */
    private WebNode findUnitNode(WebNode parentNode, String unitID)
    {
      WebNode retVal = null;
        
      // unitID must not be null or this throws.
      if(!unitID.equals(getNodeUnitId(parentNode)))
      {
        int childCount = parentNode.getChildCount();
        for(int i = 0; i < childCount; i ++)
        {
          WebNode child = parentNode.getChild(i);
          retVal = findUnitNode(child, unitID);
          if(retVal != null)
            break;
        }
      }
      else
        retVal = parentNode;
      
      return retVal;
    }

    
    private boolean sameUnit(WebNode n1, WebNode n2) {
      return StringUtils.isEqual(getNodeUnitId(n1), getNodeUnitId(n2));
    } 
    
    public String getNodeUnitId(WebNode e) {
      return ((WebNodeImpl)e).getLimitUnitId();
    }
    
    public String getNodeGroupId(WebNode e) {
      return ((WebNodeImpl)e).getLimitGroupId();
    }
    
    public int getNodeLimitType(WebNode e) {
      return ((WebNodeImpl)e).getLimitType();
    }
    
    public boolean canUngroup(WebNode e1, WebNode e2) throws IllegalArgumentException {
      boolean r= super.canUngroup(e1, e2) && sameUnit(e1, e2);
      if (r) {
        try {
          // Ungrouping also requires the shared parent's parent to be in the same unit, so units
          // are not split; on a lookup failure the result stays true.
          r= sameUnit(e1, sharedParent(new WebNode[] {e1, e2}).getParent());
        } catch (WebObjectsException exc) {
          Log.logger.throwing(CLASSNAME, "canUngroup", exc);
        }
      }
      return r;
    }
    
    public boolean canGroup(WebNode e1, WebNode e2) throws IllegalArgumentException {
      return super.canGroup(e1, e2) && sameUnit(e1, e2);
    }

    public boolean canSwapWithNext(WebNode node) throws IllegalArgumentException {
      boolean r= super.canSwapWithNext(node);
      try {
        // On a lookup failure the exception is only logged and the base answer is returned.
        if (r) r= sameUnit(node, findSecondSwapNode(node));
      } catch (WebObjectsException exc) {
        Log.logger.throwing(CLASSNAME, "canSwapWithNext", exc);
      }
      return r;
    }
    
    public boolean canSwapWithPrevious(WebNode node) throws IllegalArgumentException {
      boolean r= super.canSwapWithPrevious(node);
      try {
        if (r) r= sameUnit(node, findFirstSwapNode(node));
      } catch (WebObjectsException exc) {
        Log.logger.throwing(CLASSNAME, "canSwapWithPrevious", exc);
      }
      return r;
    }
    
    // MDX limits are attribute forms and dimension attributes. Note that metrics
    // are not directly in the limits tree. We don't deal with metrics unit object
    // here.
    WebObjectInfoImpl findLimitObject(String id) {
      // Working set objects are checked before disabled ones, so an ID present in both resolves to
      // the working set copy.
      WebObjectInfoImpl obj= _ws.getObjectInfoInWorkingSet(id);
      if (obj==null) {
        // Objects could be in disabled folders.
    	List oList= _ws.getDisabledObjects();
        for (int i= 0, size=oList.size(); i<size;i++) {
      	  WebObjectInfoImpl disabled= (WebObjectInfoImpl)oList.get(i);
      	  if (disabled.getID().equals(id))
      		return disabled;
        }
      }
      return obj;
    }
    
    void consolidate(WebOperatorNode n, boolean diffUnit) {
      WebNodeImpl nodeImpl= (WebNodeImpl)n;
      WebNodeImpl parent= (WebNodeImpl)n.getParent();

      // An operator inside a unit whose parent is in another unit is left alone, keeping the unit
      // boundary.
      if (StringUtils.isNotEmpty(nodeImpl.getLimitUnitId()) &&
        parent!=null && !nodeImpl.getLimitUnitId().equals(parent.getLimitUnitId()))
    	// do not format tree across units
    	return;
      
      // At the root, only the single-child AND/OR collapse is done; the general consolidation is
      // skipped.
      if (parent==null /*root*/) {
        if (n.getChildCount()==1) {
    	  // check if the only child is AND/OR (functions 19 and 20)
    	  WebNodeImpl child= (WebNodeImpl)n.getFirstChild();
    	  if (child instanceof WebOperatorNode &&
            ((((WebOperatorNode)child).getFunction()==EnumDSSXMLFunction.DssXmlFunctionAnd) ||
              (((WebOperatorNode)child).getFunction()==EnumDSSXMLFunction.DssXmlFunctionOr))) {

    	    // The child is detached before becoming root so it does not still point to the old
    	    // root.
    	    child.setParentNode(null);
    	    ((WebExpressionImpl)getOwnerExpression()).setRootImpl(child);
          }
        }
        return;
      }

      super.consolidate(n, diffUnit);
    }
    
    /**
     * A new operator takes over its child's unit, group and type so it stays in the same unit;
     * children without a unit id leave it unset.
     */
    WebOperatorNode createOperatorNode(int type, int subtype, WebNode child) {
      WebOperatorNodeImpl result= (WebOperatorNodeImpl)super.createOperatorNode(type, subtype, child);
      WebNodeImpl nodeImpl= (WebNodeImpl)child;
      // Set the unit id and object type for the newly created node
      if (StringUtils.isNotEmpty(nodeImpl.getLimitUnitId()))
        result.setLimitInfo(nodeImpl.getLimitGroupId(), nodeImpl.getLimitUnitId(), nodeImpl.getLimitType());
      return result;
    }
  }
