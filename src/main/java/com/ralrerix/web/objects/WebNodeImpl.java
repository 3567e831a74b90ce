/*
 * Implements the shared behavior of a node in an expression tree. Each node holds a parent link,
 * an ordered child list, a unique integer key drawn from the owning expression's counter, display
 * and limit attributes, an optional dimensionality object, formats and a placeholder. The static
 * createNode factory picks a subclass by node type, and subclasses fill in type-specific parsing
 * and XML output through the abstract hooks. Parsing runs handleXML, which resets the node, reads
 * its attributes and then hands nested elements to a short or long SAX handler that builds child
 * nodes recursively. Tree edits keep parent links, the modified flag and the owner's prompt
 * instance list in step, and each XML writer emits the common attributes in one recursive pass
 * over the tree.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Subclasses supply type-specific SAX handling for the long and short formats, plus the matching
 * long-body, object-info and short XML writers. Tree editing, the common attributes and recursion
 * over children all live in this class.
 */
abstract class WebNodeImpl implements WebNode, WebFormatHost
{   

    /**
     * Expression type, node type, dimensionality type and data type, written by each XML writer as
     * et, nt, dmt and ddt. reset sets the dimensionality type to 1 and the data type to -1 before
     * parsing.
     */
    private int expressionType, nodeType, nodeDimtyType, dataType;

    /**
     * Written as is_indp only when true, and read back with false as the default.
     */
    private boolean isIndependent;
    /**
     * Unlike isIndependent, always written, as is_indp_csi with 1 or 0.
     */
    private boolean isIndependentCSI;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebNodeImpl";

    /**
     * Read from the cp attribute and written back only when true; nothing in this class sets it
     * otherwise.
     */
    private boolean isCancelledPrompt;

    /**
     * Read from ix with -1 as the default. The writers emit ix only when it is above zero, so the
     * default never reaches the output.
     */
    private int ucIndex;

    /**
     * Read from fg with 0 as the default and written only when positive; setUCFlag changes it
     * without marking the node as modified.
     */
    private int ucFlag;

    /**
     * Read from apply_order with 0 as the default and, like ucFlag, written only when positive.
     */
    private int applyOrder;

    /**
     * Identifier drawn from or registered with the owning expression's key counter; written as
     * disp_id and matched by findNodeByKey.
     */
    private int key;

    // Relationships
    private WebNode parentNode;

    /**
     * Ordered children, held as WebNode objects. This order is the order of every XML output and
     * of toString, and each child's parentNode points back to this node as the edit methods
     * maintain it.
     */
    private LinkedList childNodes;

    // Nodal data
    private boolean isModified;

    /**
     * Created lazily by getDimensionality or replaced by a parsed dmy element; while it is null,
     * no dimensionality output is written.
     */
    private WebDimtyImpl dimtyObject;

    /**
     * Label matched by findTaggedNode. Parsing stores an empty string when the tag attribute is
     * absent, and the writers emit it only when it is not empty.
     */
    private String tag;

    /**
     * Expression this node belongs to. It supplies the key counter, the placeholder registry and
     * the owner of the main prompt instance list, and the edit methods reject a child whose owner
     * is a different object.
     */
    private WebExpressionImpl ownerExpression;

    /**
     * Limit unit id, group id and limit type are pushed down the whole subtree by setLimitInfo.
     * The ids are written only when not empty and the type only when not zero.
     */
    private String limitUnitId;

    private String limitGroupId;
    
    private int limitType = 0;

    /**
     * Tri-state flags: null means never set or read, and such a flag is left out of the XML, while
     * the getters report null as false.
     */
    private Boolean showChildren;
    private Boolean showParent;

    /**
     * Copied from the lcl attribute and written back only by the long writer, and only when not
     * null.
     */
    private String locale;

    /**
     * At most one placeholder is held here; while set, it is also registered with the owner
     * expression.
     */
    private WebNodePlaceHolderImpl placeholder;

    WebObjectsFactory factory;

    /**
     * Set only on nodes built from XML by the static createNode. The long handler passes it on to
     * child nodes and to the dimensionality parser, while the short handler passes null.
     */
    WebObjectInfoImpl dependentContainer;
    
    String displayName;
    
    /**
     * Read from emet with the display name as the default, so a node without emet ends up with
     * emet equal to disp_n.
     */
    String emet;

    /**
     * Formats keyed by host name, such as grid_format or header_format; the map is created on
     * first use by getFormats.
     */
    private HashMap formats;

    WebNodeImpl(WebObjectsFactory factory, int et, int nt, int key, WebExpressionImpl owner)
    {
        // reset runs while ownerExpression is still null. Its clearPlaceHolder call only reaches
        // the owner when a placeholder exists, which a new node never has.
        reset();

        this.factory = factory;
        this.expressionType = et;
        this.nodeType = nt;
        this.ownerExpression = owner;
        this.isIndependent = false;
        this.isIndependentCSI = false;
        this.dependentContainer = null;
        this.isCancelledPrompt = false;
        this.tag = null;

        // A key of zero or less means none was given, so a fresh one is drawn from the owner's
        // counter, which needs a non-null owner. The XML factory chooses the key before calling,
        // either read from disp_id or drawn from the same counter.
        if (key <= 0)
            this.key = ownerExpression.getKeyCounter().getNextUniqueID();
        else
            this.key = key;
    }

    private void setDependentContainer(WebObjectInfoImpl owner)
    {
        this.dependentContainer = owner;
    }

    /*
     * package
     */WebExpressionImpl getOwnerExpression()
    {
        return ownerExpression;
    }

    /*
     * package
     */WebObjectInfoImpl getDependentContainer()
    {
        return dependentContainer;
    }

    /**
     * Returns the node to an empty state with default types, no parent, a new empty child list, no
     * modified mark, no dimensionality, unset show flags and no placeholder. Parsing into an
     * existing node therefore discards its earlier children rather than adding to them.
     */
    private void reset()
    {
        nodeDimtyType = 1;
        dataType = -1;
        parentNode = null;
        // Relationships
        childNodes = new LinkedList();

        // Nodal data
        isModified = false;

        dimtyObject = null;

        showChildren = null;
        showParent = null;
        clearPlaceHolder();
    }

    public boolean getShowChildren()
    {
        return showChildren != null ? showChildren.booleanValue() : false;
    }

    public void setShowChildren(boolean value)
    {
        // The comparison goes through the getter, so an unset flag counts as false. Setting false
        // on an unset node leaves the modified flag alone, yet it still stores FALSE, which makes
        // the long writer emit can_expand="0".
        if (getShowChildren() != value)
        {
            setModified(true);
        }
        showChildren = value ? Boolean.TRUE : Boolean.FALSE;
    }

    public boolean getShowParent()
    {
        return showParent != null ? showParent.booleanValue() : false;
    }

    /**
     * The stored value is the inverse of is_spliced in the XML: true here is written as
     * is_spliced="0".
     */
    public void setShowParent(boolean value)
    {
        if (getShowParent() != value)
        {
            setModified(true);
        }
        showParent = value ? Boolean.TRUE : Boolean.FALSE;
    }

    public String getTag()
    {
        return tag;
    }

    public boolean isCancelledPrompt()
    {
        return isCancelledPrompt;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
        // Marks the node modified on every call, even when the same tag is set again.
        setModified(true);
    }

    /**
     * Sets the expression type for this node
     * 
     * @param et
     *            the expression type to assign to this node
     */
    public void setExpressionType(int et)
    {
        // The level check keeps the String.valueOf call and logging work off the normal path; the
        // same guard precedes each FINE log call in this class.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setExpressionType", "Property value", String
                    .valueOf(et));
        this.expressionType = et;
        setModified(true);
    }

    /**
     * Sets the parent for this node
     * 
     * @param n
     *            the node which is to be parent for this node
     */
    /*
     * package
     */void setParentNode(WebNode n)
    {
        // Only rewrites the link and leaves both parents' child lists untouched, so callers pair
        // it with an add to or removal from childNodes.
        this.parentNode = n;
    }

    /**
     * Returns the expression type for this node
     * 
     * @return the expression the type of this node
     */
    public int getExpressionType()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpressionType", "Property value", String
                    .valueOf(expressionType));
        return expressionType;
    }

    /**
     * Returns the node type for this node from the possible values in WebNode
     * interface
     * 
     * @return the node type of this node
     */
    public int getNodeType()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNodeType", "Property value", String
                    .valueOf(nodeType));
        return this.nodeType;
    }

    /**
     * Returns the data type for this node from the possible values in WebNode
     * interface
     * 
     * @return the data type of this node
     */
    public int getDataType()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDataType", "Property value", String
                    .valueOf(dataType));
        return this.dataType;
    }

    /**
     * Sets the data type for this node from the possible values in WebNode
     * interface
     * 
     * @param datatype
     *            the data type to assign to this node
     */
    public void setDataType(int datatype)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setDataType", "Property value", String
                    .valueOf(datatype));
        this.dataType = datatype;
        setModified(true);
    }

    /**
     * Retrieves the dimensionality of this node from the possible values in
     * {@link com.ralrerix.web.objects.WebNode WebNode}.
     * 
     * @return the dimensionality type of this node
     */
    public int getDimensionalityType()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDimensionalityType", "Property value",
                    String.valueOf(nodeDimtyType));
        return nodeDimtyType;
    }

    /**
     * Returns the UCFlag
     * 
     * @return the UCFlag
     */
    public int getUCFlag()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getUCFlag", "Property value", String.valueOf(ucFlag));
        return ucFlag;
    }

    /**
     * Sets the UCFlag
     * 
     * @param uc
     *            the UCFlag to assign to this node
     */
    public void setUCFlag(int uc)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setUCFlag", "Property value", String.valueOf(uc));
        this.ucFlag = uc;
    }

    /**
     * Sets the dimensionality for this node from the possible values in
     * {@link com.ralrerix.web.objects.WebNode WebNode}.
     * 
     * @param ndty
     *            the dimensionality to assign to this node
     */
    public void setDimensionalityType(int ndty)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setDimensionalityType", "Property value", String
                    .valueOf(ndty));
        this.nodeDimtyType = ndty;
        setModified(true);
    }

    /**
     * Returns the dimensionality object of this node, creating it if it does
     * not exist yet.
     * 
     * @return dimensionality object
     */
    public WebDimty getDimensionality()
    {
        // Because the object is created here, merely calling this getter makes the node write a
        // dmy element or dimensionality fragment from then on.
        if (dimtyObject == null)
            dimtyObject = new WebDimtyImpl(factory);

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDimensionality", "Property value", dimtyObject);
        return dimtyObject;
    }

    /**
     * Retrieves the display name of this node
     * 
     * @return the display name of this node
     */
    public String getDisplayName()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayName", "Property value", displayName);
        return displayName;
    }

    /**
     * Sets the display name of this node
     * 
     * @param name
     *            the display name to assign to this node
     */
    public void setDisplayName(String name)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setDisplayName", "Property value", name);
        this.displayName = name;
        setModified(true);
    }

    /**
     * Does this node have children
     * 
     * @return true, if this node has children otherwise false
     */
    public boolean hasChildNodes()
    {
        boolean value = (childNodes.size() == 0 ? false : true);
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "hasChildNodes", "Property value", String
                    .valueOf(value));
        return value;
    }

    /**
     * Get the number of children for this node
     * 
     * @return the number of children for this node
     */
    public int getChildCount()
    {
        int count = childNodes.size();
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getChildCount", "Property value", String
                    .valueOf(count));
        return count;
    }

    /**
     * Obtain number of sub-expressions represented by this node
     * 
     * @return number of sub-expressions for this expression node
     */
    public int getSubExpressionCount()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getSubExpressionCount", "ENTRY");
        int result = 0;
        try
        {
            // Only an operator node whose expression type is branch qualification or MDX SAP
            // variable splits into sub-expressions, and its result is the sum over its children.
            // Such an operator over two plain leaves gives 1 + 1 = 2, and one with no children
            // gives 0; any other node counts as 1.
            if (nodeType == EnumDSSXMLNodeType.DssXmlNodeOperator
                    && (expressionType == EnumDSSXMLExpressionType.DssXmlFilterBranchQual || expressionType == EnumDSSXMLExpressionType.DssXmlExpressionMDXSAPVariable))
            {
                for (int i = 0, count = getChildCount(); i < count; i++)
                    result += ((WebNodeImpl) getChild(i)).getSubExpressionCount();
            }
            else
                result = 1;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getSubExpressionCount", "RETURN", String
                        .valueOf(result));
        }
        return result;
    }

    /**
     * Gets the first child of this node
     * 
     * @return the first child in the list of children of this node
     */
    public WebNode getFirstChild()
    {
        WebNode wn = ((childNodes.size() == 0) ? null : (WebNode) childNodes
                .getFirst());
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getFirstChild", "Property value", wn);
        return wn;
    }

    /**
     * Gets the last child of this node
     * 
     * @return the last child in the list of children of this node
     */
    public WebNode getLastChild()
    {
        WebNode wn = ((childNodes.size() == 0) ? null : (WebNode) childNodes
                .getLast());
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getLastChild", "Property value", wn);
        return wn;
    }

    /**
     * Gets the child specified by the index from the list of children of this
     * node
     * 
     * @param index
     *            the index of the child to get from the list of children
     * @return the child at the specified index from the list of children
     * @throw IndexOutOfBoundsException the index specified is out of bounds
     */
    public WebNode getChild(int index) throws IndexOutOfBoundsException
    {
        WebNode wn = null;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "getChild", String.valueOf(index));
        try
        {
            // LinkedList.get walks the list and throws IndexOutOfBoundsException for a bad index;
            // the finally block still logs the exit, with null as the result.
            wn = (WebNode) childNodes.get(index);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "getChild", wn);
        }
        return wn;
    }

    /**
     * Same lookup as getChild, but without logging and already cast to WebNodeImpl for internal
     * recursion.
     */
    WebNodeImpl getChildImpl(int index) throws IndexOutOfBoundsException
    {
        return (WebNodeImpl) childNodes.get(index);
    }

    /**
     * Gets the parent of this node
     * 
     * @return the parent of this node
     */
    public WebNode getParent()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getParent", "Property value", parentNode);
        return parentNode;
    }

    /**
     * Depth-first search in child order that checks a node before its children and returns the
     * first match. A null tag matches only a node whose tag is null, and parsed nodes store an
     * absent tag as an empty string, so they match an empty tag instead.
     */
    WebNode findTaggedNode(String tag)
    {
        if ((this.tag == null && tag == null)
                || (this.tag != null && tag != null && tag.equals(this.tag)))
        {
            return this;
        }
        else
        {
            final int cc = getChildCount();
            for (int i = 0; i < cc; ++i)
            {
                WebNode wn = ((WebNodeImpl) getChild(i)).findTaggedNode(tag);
                if (wn != null)
                {
                    return wn;
                }
            }
        }
        return null;
    }

    /**
     * Gets the previous sibling of this node.
     * 
     * @return the previous sibling of this node
     */
    public WebNode getPreviousSibling()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousSibling", "ENTRY");
        WebNode wn = null;
        try
        {
            if (parentNode == null)
            {
                wn = null;
            }
            else
            {
                // The position comes from the parent's child list; the first child, at index 0,
                // has no previous sibling.
                int idx = ((WebNodeImpl) parentNode).getChildIndex(this);
                if (idx == 0)
                    wn = null;
                else
                    wn = parentNode.getChild(idx - 1);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousSibling", "RETURN", wn);
        }
        return wn;
    }

    /**
     * Gets the next sibling of this node
     * 
     * @return the next sibling of this node
     */
    public WebNode getNextSibling()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNextSibling", "ENTRY");
        WebNode wn = null;
        try
        {
            if (parentNode == null)
            {
                wn = null;
            }
            else
            {
                int idx = ((WebNodeImpl) parentNode).getChildIndex(this);
                // The last child, at index count - 1, has no next sibling; for a parent with three
                // children that is index 2.
                if (idx == parentNode.getChildCount() - 1)
                    wn = null;
                else
                    wn = parentNode.getChild(idx + 1);
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getNextSibling", "RETURN", wn);
        }
        return wn;
    }

    private boolean hasSameOwnerExpression(WebNodeImpl child)
    {
        // Owners are compared by reference, so nodes from two separately built expressions are
        // rejected even if those expressions look alike.
        if (child.getOwnerExpression() != ownerExpression)
            return false;
        return true;
    }

    /**
     * Adds the specified child node to the list of children of this node
     * 
     * @param child
     *            the child node which is to be added to the list of children of
     *            this node
     * @exception IllegalArgumentException
     *                if the child is null
     * @exception IllegalArgumentException
     *                if any of the parent or child do not belong to the same
     *                expression
     */
    public void appendChild(WebNode child) throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "appendChild", child);
        try
        {
            if (child == null)
            {
                RuntimeException re = new IllegalArgumentException(
                        "null child passed to appendChild method.");

                // Logged at SEVERE before it is thrown, so the failure is recorded even if a
                // caller catches it.
                Log.logger.logp(Level.SEVERE, CLASSNAME, "appendChild", "EXCEPTION", re);
                throw re;
            }

            // The cast means a child of another WebNode implementation fails with
            // ClassCastException before this check can run.
            if (!hasSameOwnerExpression((WebNodeImpl) child))
            {
                RuntimeException re = new IllegalArgumentException(
                        "The two nodes come from different expressions.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "appendChild", "EXCEPTION", re);
                throw re;
            }

            // A child that already has a parent, this node included, is unlinked first. Appending
            // an existing child therefore moves it to the end instead of listing it twice, and
            // this unlink leaves prompt instances alone.
            if (child.getParent() != null)
                ((WebNodeImpl) child.getParent()).removeChildInternal(child);

            childNodes.add(child);
            ((WebNodeImpl) child).setParentNode(this);
            // Marks this node and, through setModifiedImpl, each ancestor up to the first one
            // already marked.
            setModified(true);

            // Prompt instances in the appended node that WebExpressionImpl reports as removed from
            // the main list are put back into the owner's list.
            addPromptInstancesToMain((WebNodeImpl) child);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "appendChild");
        }
    }

    /**
     * Inserts the new child before the reference child in the list of children
     * of this node
     * 
     * @param newChild
     *            the node that is to be inserted
     * @param referenceChild
     *            the child before which the new child is to be inserted
     * 
     * @exception IllegalArgumentException
     *                if any of the new child or reference child is null
     * @exception IllegalArgumentException
     *                if it is not the direct child of this node
     * @exception IllegalArgumentException
     *                if any of the parent or child do not belong to the same
     *                expression
     */
    public void insertBefore(WebNode newChild, WebNode referenceChild)
            throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "insertBefore", new Object[] {
                    newChild,
                    referenceChild
            });
        try
        {
            if (newChild == null || referenceChild == null)
            {
                RuntimeException re = new IllegalArgumentException(
                        "null node passed to insertBefore method.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "insertBefore", "EXCEPTION", re);
                throw re;
            }

            if (!hasSameOwnerExpression((WebNodeImpl) newChild))
            {
                RuntimeException re = new IllegalArgumentException(
                        "The two nodes come from different expressions.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "insertBefore", "EXCEPTION", re);
                throw re;
            }

            // The reference is checked before the new child is detached, so a missing reference
            // leaves both trees unchanged.
            int idx = childNodes.indexOf(referenceChild);

            if (idx < 0)
            {
                RuntimeException re = new IllegalArgumentException(
                        "Reference node not found in child node list.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "insertBefore", "EXCEPTION", re);
                throw re;
            }

            // The slot moves left by one when the new child already sits earlier in this list.
            // With children [A, B, C], moving A before C finds C at 2 and A at 0, so the slot
            // becomes 1; after A is removed the list is [B, C], and inserting at 1 gives [B, A,
            // C].
            idx = detachFromParent(newChild, idx);

            childNodes.add(idx, newChild);
            ((WebNodeImpl) newChild).setParentNode(this);
            setModified(true);

            addPromptInstancesToMain((WebNodeImpl) newChild);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "insertBefore");
        }
    }

    /**
     * Replaces the old child with the new child
     * 
     * @param newChild
     *            the child which is to replace the old child
     * @param oldChild
     *            the old child that is to be replaced
     * 
     * @exception IllegalArgumentException
     *                if any of the new child or old child is null
     * @exception IllegalArgumentException
     *                if the old child is not the child of this node
     * @exception IllegalArgumentException
     *                if any of the parent or child do not belong to the same
     *                expression
     */
    public void replaceChild(WebNode newChild, WebNode oldChild)
            throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "replaceChild", new Object[] {
                    newChild,
                    oldChild
            });
        try
        {
            if (newChild == null || oldChild == null)
            {
                RuntimeException re = new IllegalArgumentException(
                        "null node passed to replaceChild method.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "replaceChild", "EXCEPTION", re);
                throw re;
            }

            if (!hasSameOwnerExpression((WebNodeImpl) newChild))
            {
                RuntimeException re = new IllegalArgumentException(
                        "The two nodes come from different expressions.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "replaceChild", "EXCEPTION", re);
                throw re;
            }

            int idx = childNodes.indexOf(oldChild);
            if (idx < 0)
            {
                RuntimeException re = new IllegalArgumentException(
                        "Node to replace not found in child node list.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "replaceChild", "EXCEPTION", re);
                throw re;
            }

            // The new child is detached first so the index stays correct when it already sits
            // earlier in this list. The old child then loses its prompt instances from the main
            // list and its parent link.
            idx = detachFromParent(newChild, idx);
            removePromptInstancesFromMain((WebNodeImpl) oldChild);
            ((WebNodeImpl) oldChild).setParentNode(null);
            // When a node replaces itself, detachFromParent has already removed it, so it is added
            // back at the old index instead of overwriting a neighbour. For [A, B, C], replacing B
            // with B removes B to leave [A, C], and adding at 1 restores [A, B, C].
            if (newChild == oldChild)
                childNodes.add(idx, newChild);
            else
                childNodes.set(idx, newChild);
            ((WebNodeImpl) newChild).setParentNode(this);
            setModified(true);
            addPromptInstancesToMain((WebNodeImpl) newChild);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "replaceChild");
        }
    }

    /**
     * Removes the specified child from the list of children
     * 
     * @param child
     *            the child which is to be removed
     * 
     * @exception IllegalArgumentException
     *                if child is null
     */
    public void removeChild(WebNode child) throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "removeChild", child);
        try
        {
            if (child == null)
            {
                RuntimeException re = new IllegalArgumentException(
                        "Child node passed to removeChild method is null.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "removeChild", "EXCEPTION", re);
                throw re;
            }
            // Prompt instances leave the main list before the child is unlinked, while the node
            // can still be reached from it.
            removePromptInstancesFromMain((WebNodeImpl) child);
            removeChildInternal(child);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "removeChild");
        }
    }

    /**
     * Unlinks the child without touching prompt instances. removeChild uses it, and so does a move
     * between parents, where the caller then calls addPromptInstancesToMain for the moved node.
     */
    private void removeChildInternal(WebNode child)
    {
        childNodes.remove(child);
        ((WebNodeImpl) child).setParentNode(null);
        setModified(true);
    }

    /**
     * Detaches the child from its current parent, if any, and returns the slot it is to be added
     * at. If the child was a child of this node at a position before the slot, the slot is moved
     * back by one, since removing the child shifts the later children down.
     */
    private int detachFromParent(WebNode child, int slot)
    {
        // The old position matters only when the child already sits in this node's own list; a
        // child of another parent cannot shift slots here.
        int pos = child.getParent() == this ? childNodes.indexOf(child) : -1;
        if (child.getParent() != null)
            ((WebNodeImpl) child.getParent()).removeChildInternal(child);
        if (pos >= 0 && pos < slot)
            slot--;
        return slot;
    }

    /**
     * Removes all the children
     */
    public void clear()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "clear");
        // Prompt instances are collected from this node itself, not from each child separately,
        // before the list is emptied.
        removePromptInstancesFromMain(this);
        childNodes.clear();
        setModified(true);
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "clear");
    }

    /**
     * Gets the key of this node
     * 
     * @return the key of this node
     */
    public int getKey()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", String.valueOf(key));
        return key;
    }

    /**
     * Gets the index of the specified child
     * 
     * @param child
     *            the child node whose index is desired
     * @return the index of the specified child
     */
    /* package */int getChildIndex(WebNode child)
    {
        // Returns -1 when the node is not a child here, as List.indexOf does.
        return childNodes.indexOf(child);
    }

    /*
     * package
     */static WebNodeImpl createNode(int nodetype, int exptype, int nodekey,
            WebObjectsFactory fact, WebExpressionImpl owner)
    {
        WebNodeImpl node = null;

        // Maps each supported node type to its subclass; the residue, me, group and ref nodes are
        // built without the expression type.
        switch (nodetype)
        {
        case EnumDSSXMLNodeType.DssXmlNodeFormShortcut:
            node = new WebFormShortcutNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeElementsObject:
            node = new WebElementsObjectNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeConstant:
            node = new WebConstantNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeOperator:
            node = new WebOperatorNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeShortcut:
            node = new WebShortcutNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeTime:
            node = new WebTimeNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeRelationship:
            node = new WebRelationshipNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeResidue:
            node = new WebResidueNodeImpl(fact, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeMe:
            node = new WebMeNodeImpl(fact, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeBigDecimal:
            node = new WebBigDecimalNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeGroup:
            node = new WebGroupNodeImpl(fact, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeRef:
            node = new WebRefNodeImpl(fact, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeGridUnitShortcut:
            node = new WebGridUnitShortcutNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeFieldShortcut:
            node = new WebFieldShortcutNodeImpl(fact, exptype, nodekey, owner);
            break;

        case EnumDSSXMLNodeType.DssXmlNodeControlShortcut:
            node = new WebControlShortcutNodeImpl(fact, exptype, nodekey, owner);
            break;

        // Any other node type fails with a WebObjectsRuntimeException. Its message is localized to
        // the session's display locale and includes the unknown type number, and it is logged at
        // SEVERE before being thrown.
        default:
            String[] args = {
                    ErrorMsgLib.getAndFormatString(fact.getIServerSession().getDisplayLocale(), -2147481561),
                    String.valueOf(nodetype)
            };
            RuntimeException re = new WebObjectsRuntimeException(
                    ErrorMsgLib.getAndFormatString(fact.getIServerSession().getDisplayLocale(), -2147205103,
                            args), -2147205103);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "createNode", "EXCEPTION", re);
            throw re;
        }
        return node;
    }

    /*
     * package
     */WebNode findNodeByKey(int key)
    {
        // Depth-first search with this node first, returning the first node in child order whose
        // key matches, or null when none does.
        if (this.key == key)
            return this;
        WebNodeImpl n;
        for (Iterator itr = childNodes.iterator(); itr.hasNext();)
        {
            n = (WebNodeImpl) itr.next();
            WebNode wn = n.findNodeByKey(key);
            if (wn != null)
                return wn;
        }
        return null;
    }

    /*
     * package
     */boolean isModified()
    {
        return isModified;
    }

    void setModified(boolean modified)
    {
        setModifiedImpl(modified);

    }

    void setModifiedImpl(boolean modified)
    {

        // The change propagates upward only when this node's flag actually changes, so the climb
        // stops at the first ancestor already in the requested state. False propagates too:
        // clearing a child clears each ancestor that was marked, up to the first one already
        // clear.
        if (isModified != modified)
        {
            isModified = modified;
            if (parentNode != null)
            {
                ((WebNodeImpl) parentNode).setModified(modified);
            }
        }
    }

    /**
     * Inserts the new child after the reference child in the list of children
     * of this node
     * 
     * @param newChild
     *            the node that is to be inserted
     * @param referenceChild
     *            the child after which the new child is to be inserted
     * 
     * @exception IllegalArgumentException
     *                if it is not the direct child of this node
     * @exception IllegalArgumentException
     *                if any of the parent or child do not belong to the same
     *                expression
     */
    public void insertAfter(WebNode newChild, WebNode referenceChild)
            throws IllegalArgumentException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "insertAfter", new Object[] {
                    newChild,
                    referenceChild
            });
        try
        {

            if (!hasSameOwnerExpression((WebNodeImpl) newChild))
            {
                RuntimeException re = new IllegalArgumentException(
                        "The two nodes come from different expressions.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "insertAfter", "EXCEPTION", re);
                throw re;
            }

            int idx = childNodes.indexOf(referenceChild);
            if (idx < 0)
            {
                RuntimeException re = new IllegalArgumentException(
                        "Reference node not found in child node list.");
                Log.logger.logp(Level.SEVERE, CLASSNAME, "insertAfter", "EXCEPTION", re);
                throw re;
            }

            // The slot after the reference is idx + 1, then adjusted as in insertBefore. With [A,
            // B, C], putting A after C gives slot 3, A at 0 lowers it to 2, and adding at 2 in [B,
            // C] gives [B, C, A].
            idx = detachFromParent(newChild, idx + 1);

            childNodes.add(idx, newChild);
            ((WebNodeImpl) newChild).setParentNode(this);
            setModified(true);
            addPromptInstancesToMain((WebNodeImpl) newChild);
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "insertAfter");
        }
    }

    /**
     * Sets the owner expression for this node
     * 
     * @param owner
     *            the owner expression for this node
     * @param preserveSubObjID
     *            whether or not to preserve the sub object ID
     */
    /*
     * package
     */void setOwnerExpression(WebExpressionImpl owner, boolean preserveSubObjID)
    {
        // Only this node moves; its children keep their own owner and key. Without
        // preserveSubObjID the key is redrawn from the new owner's counter.
        this.ownerExpression = owner;

        if (!preserveSubObjID)
            this.key = ownerExpression.getKeyCounter().getNextUniqueID();
    }

    /*
     * protected
     */String getSubExpDisplayName()
    {
        // The base node has no sub-expression name; the long handler uses this value as the
        // display name fallback when disp_n was empty.
        return "";
    }

    /*
     * protected
     */void generateTypedDisplayXMLInfo(Document doc, Element nodeElem)
    {

    }

    /*
     * package
     */void generateGenericDisplayInfo(Document doc, Element nodeElem)
    {
        // Writes the common attributes on the DOM element, with a null display name written as an
        // empty string.
        nodeElem.setAttribute("et", String.valueOf(expressionType));
        nodeElem.setAttribute("nt", String.valueOf(nodeType));
        nodeElem.setAttribute("dmt", String.valueOf(nodeDimtyType));
        nodeElem.setAttribute("ddt", String.valueOf(dataType));
        nodeElem.setAttribute("disp_n", displayName != null ? displayName : "");
        nodeElem.setAttribute("disp_id", String.valueOf(key));
        if (isIndependent)
            nodeElem.setAttribute("is_indp", "1");

        nodeElem.setAttribute("is_indp_csi", isIndependentCSI ? "1" : "0");

        // A dmy child records the continue and filter-rest flags as 0 or 1. It holds one du
        // element per unit, carrying aggregation, filtering, group-by, unit type, key and relative
        // position.
        if (dimtyObject != null)
        {
            Element dmyelem = doc.createElement("dmy");
            nodeElem.appendChild(dmyelem);
            dmyelem.setAttribute("cct", String.valueOf(WebUtils
                    .convertBooleanToInt(dimtyObject.getCanContinue())));
            dmyelem.setAttribute("fr", String.valueOf(WebUtils.convertBooleanToInt(dimtyObject
                    .getFilterRest())));
            for (int i = 0; i < dimtyObject.size(); i++)
            {
                WebDimtyUnit webdu = dimtyObject.get(i);
                Element duelem = doc.createElement("du");
                dmyelem.appendChild(duelem);
                duelem.setAttribute("agg", String.valueOf(webdu.getAggregation()));
                duelem.setAttribute("flt", String.valueOf(webdu.getFiltering()));
                duelem.setAttribute("gb", String.valueOf(WebUtils.convertBooleanToInt(webdu
                        .getGroupBy())));
                duelem.setAttribute("ut", String.valueOf(webdu.getUnitType()));
                duelem.setAttribute("disp_id", String.valueOf(webdu.getKey()));
                duelem.setAttribute("rps", String.valueOf(webdu.getRelativePosition()));

                // The unit type selects the label: -4, -3 and 1 each use their own localized
                // string. -2 and -1 take the target object's name and add an oi element describing
                // the target, and any other type uses a generic localized string.
                switch (webdu.getUnitType())
                {
                case -4:
                    duelem.setAttribute("disp_n", ErrorMsgLib.getAndFormatString(factory
                            .getIServerSession().getDisplayLocale(),
                            -2147481544));
                    break;
                case -3:
                    duelem.setAttribute("disp_n", ErrorMsgLib.getAndFormatString(factory
                            .getIServerSession().getDisplayLocale(),
                            -2147481543));
                    break;
                case -2:
                case -1:
                    Element oiElem = doc.createElement("oi");
                    oiElem.setAttribute("did", webdu.getTarget().getID());
                    oiElem.setAttribute("tp", String.valueOf(webdu.getTarget().getType()));
                    String name = webdu.getTarget().getDisplayName();
                    // A null target name becomes an empty string, so both disp_n attributes are
                    // always set.
                    name = name == null ? "" : name;
                    oiElem.setAttribute("disp_n", name );
                    duelem.setAttribute("disp_n", name);
                    duelem.appendChild(oiElem);
                    break;
                case 1:
                    duelem.setAttribute("disp_n", ErrorMsgLib.getAndFormatString(factory
                            .getIServerSession().getDisplayLocale(),
                            -2147481542));
                    break;
                default:
                    duelem.setAttribute("disp_n", ErrorMsgLib.getAndFormatString(factory
                            .getIServerSession().getDisplayLocale(),
                            -2147481541));
                    break;
                }
            }
        }
        // Type-specific additions come last, after the common attributes and the dmy element.
        generateTypedDisplayXMLInfo(doc, nodeElem);
    }

    /*
     * protected
     */Node generateDisplayXMLNode(Document doc)
    {
        // Builds an nd element for this node, then appends one nested nd per child, recursively
        // and in child order.
        Element nodeElem = doc.createElement("nd");

        generateGenericDisplayInfo(doc, nodeElem);

        // Children
        for (int i = 0; i < getChildCount(); i++)
        {
            nodeElem.appendChild(((WebNodeImpl) getChild(i)).generateDisplayXMLNode(doc));
        }

        return nodeElem;
    }

    /*
     * protected
     */void generateDisplayXMLNode(WebXMLBuilder xmlBuilder) throws WebObjectsException
    {
        // Opens nd; the attributes and child elements are added before the closeElement at the end
        // so they nest inside it.
        xmlBuilder.addChild("nd");

        generateGenericDisplayInfo(xmlBuilder);

        // Children
        for (int i = 0; i < getChildCount(); i++)
        {
            ((WebNodeImpl) getChild(i)).generateDisplayXMLNode(xmlBuilder);
        }
        xmlBuilder.closeElement();
    }

    /*
     * protected
     */void generateGenericDisplayInfo(WebXMLBuilder xmlBuilder) throws WebObjectsException
    {
        // Writes the same core attributes as the DOM version plus emet, ix, fg and apply_order,
        // and lets WebDimtyImpl write its own dimensionality fragment.
        addNodeAttributes(xmlBuilder);

        if (dimtyObject != null)
            dimtyObject.generateDisplayXMLFragment(xmlBuilder, true);

        generateTypedDisplayXMLInfo(xmlBuilder);
    }

    /*
     * protected
     */void addNodeAttributes(WebXMLBuilder xmlBuilder)
    {
        xmlBuilder.addAttribute("et", expressionType);
        xmlBuilder.addAttribute("nt", nodeType);
        xmlBuilder.addAttribute("dmt", nodeDimtyType);
        xmlBuilder.addAttribute("ddt", dataType);
        xmlBuilder.addAttribute("disp_n", displayName);
        xmlBuilder.addAttribute("disp_id", key);
        xmlBuilder.addAttribute("emet", emet);

        if (isIndependent)
            xmlBuilder.addAttribute("is_indp", "1");

        xmlBuilder.addAttribute("is_indp_csi", isIndependentCSI ? "1" : "0");

        // Only positive values are written, so the parsed defaults of -1 for ix and 0 for fg and
        // apply_order are left out.
        if (this.ucIndex > 0)
        {
            xmlBuilder.addAttribute("ix", this.ucIndex);
        }

        if (this.ucFlag > 0)
        {
            xmlBuilder.addAttribute("fg", this.ucFlag);
        }

        if (this.applyOrder > 0)
        {
            xmlBuilder.addAttribute("apply_order", this.applyOrder);
        }
    }

    /*
     * protected
     */void generateTypedDisplayXMLInfo(WebXMLBuilder xmlBuilder) throws WebObjectsException
    {
    }

    /*
     * protected
     */void fillSelectedUnits(Set set)
    {
        // The base node selects no units of its own and only passes the set down to each child.
        for (int wn = 0, cc = getChildCount(); wn < cc; ++wn)
            ((WebNodeImpl) childNodes.get(wn)).fillSelectedUnits(set);
    }



    /*
     * protected
     */void handleXML(SAXSupport parser, AttributesXt atts, boolean isShort)
            throws SAXSupportException
    {
        // Runs first, so a node parsed twice holds only the second element's children and
        // settings.
        reset();

        nodeDimtyType = SAXSupport.getIntAttribute("nd", atts, "dmt");
        dataType = SAXSupport.getIntAttribute("nd", atts, "ddt");
        displayName = SAXSupport.getStrAttribute(atts, "disp_n", "");
        // The emet default is the display name read just above, so this read must come after the
        // disp_n read.
        emet = atts.getStrValue("emet", displayName);
        tag = SAXSupport.getStrAttribute(atts, "tag", "");
        limitUnitId = SAXSupport.getStrAttribute(atts, "mdxUnitId", null);
        limitGroupId = SAXSupport.getStrAttribute(atts, "mdxGroupId", null);
        limitType = SAXSupport.getIntAttribute("nd", atts, "limitType", 0);
        isCancelledPrompt = atts.getBoolValue("cp", false);
        isIndependent = atts.getBoolValue("is_indp", false);
        isIndependentCSI = atts.getBoolValue("is_indp_csi", false);
        // Copied with no default, so an absent lcl leaves locale null and it is not written back.
        locale = atts.getValue("lcl");
        
        // can_expand and is_spliced are read only when present and non-empty; otherwise the flags
        // stay null and are not written back.
        if (StringUtils.isNotEmpty(atts.getValue("can_expand")))
        {
            showChildren = (atts.getBoolValue("can_expand", false)) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        if (StringUtils.isNotEmpty(atts.getValue("is_spliced")))
        {
            // is_spliced is stored inverted: is_spliced="1" gives showParent FALSE. When the
            // attribute is absent the flag stays null, and getIsSpliced reports that as spliced.
            showParent = (atts.getBoolValue("is_spliced", false)) ? Boolean.FALSE
                    : Boolean.TRUE;
        }

        // ix defaults to -1 here, while the nph element reads its own ix with 0 as the default;
        // both count as absent because only positive values are used.
        ucIndex = SAXSupport.getIntAttribute("nd", atts, "ix", -1);
        ucFlag = SAXSupport.getIntAttribute("nd", atts, "fg", 0);
        applyOrder = SAXSupport.getIntAttribute("nd", atts, "apply_order", 0);

        // The isShort flag decides which nested element names are recognized and whether children
        // are built in short or long form.
        doHandler(parser, isShort);
    }

    /*
     * package
     */static WebNodeImpl createNode(SAXSupport parser, AttributesXt atts,
            WebObjectsFactory factory, WebObjectInfoImpl owner, WebExpressionImpl exp,
            boolean isShort) throws SAXSupportException
    {
        int et = SAXSupport.getIntAttribute("nd", atts, "et");
        int nt = SAXSupport.getIntAttribute("nd", atts, "nt");

        // disp_id defaults to -1 when absent, which sends the code down the branch that draws a
        // new key.
        int key = SAXSupport.getIntAttribute("nd", atts, "disp_id", -1);

        WebRFDCounter keycounter = exp.getKeyCounter();
        // A positive stored key is kept and passed to the counter's setMinUniqueID; otherwise a
        // fresh key comes from the same counter. The constructor then receives the chosen key.
        if (key > 0)
            keycounter.setMinUniqueID(key);
        else
            key = keycounter.getNextUniqueID();

        WebNodeImpl node = WebNodeImpl.createNode(nt, et, key, factory, exp);
        // The container is set before handleXML runs, so the long handler can pass it on to
        // children and to the dimensionality parser.
        node.setDependentContainer(owner);

        node.handleXML(parser, atts, isShort);
        return node;
    }

    /**
     * Always creates a new format for the host and replaces any earlier entry under that key;
     * getFormat reuses an existing entry instead.
     */
    WebFormatImpl getFormatImpl(String host)
    {
        WebFormatImpl format = WebFormatFactory.createFormat(factory.getIServerSession(),
                host, this);
        getFormats().put(host, format);
        return format;
    }

    /**
     * Neither handler is kept in a field; each one is constructed with the parser.
     */
    void doHandler(SAXSupport parser, boolean isShort)
    {
        if (isShort)
        {
            new ShortHandler(parser);
        }
        else
        {
            new LongHandler(parser);
        }
    }

    abstract void handleTypeSpecificLong(SAXSupport parser, String localName,
            AttributesXt atts) throws SAXException;

    abstract void buildTypeSpecificLongBody(WebXMLBuilder xmlBuilder);

    abstract void buildTypeSpecificOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl saveOI);

    /*
     * protected
     */void buildOis(WebXMLBuilder xmlBuilder, WebObjectInfoImpl saveOI)
    {
        // Object infos come out in a fixed order: this node's type-specific ones first, then its
        // dimensionality's, then each child's subtree in child order.
        buildTypeSpecificOis(xmlBuilder, saveOI);

        if (dimtyObject != null)
            dimtyObject.buildOis(xmlBuilder, saveOI);

        if (childNodes != null)
        {
            int cc = childNodes.size();
            for (int i = 0; i < cc; i++)
            {
                WebNodeImpl child = (WebNodeImpl) childNodes.get(i);
                child.buildOis(xmlBuilder, saveOI);
            }
        }
    }

    /*
     * protected
     */void buildXMLBody(WebXMLBuilder xmlBuilder, boolean saveTag, boolean saveResolvedPIs)
    {
        // addChildMixed opens the nd element; everything up to the closeElement at the end is
        // written inside it.
        xmlBuilder.addChildMixed("nd").addAttribute("et", expressionType).addAttribute(
                "nt", nodeType).addAttribute("dmt", nodeDimtyType).addAttribute("ddt",
                dataType).addAttribute("disp_n", displayName).addAttribute("disp_id", key);
        
        xmlBuilder.addAttribute("emet",emet);

        if (ucIndex > 0)
        {
            xmlBuilder.addAttribute("ix", ucIndex);
        }

        if (ucFlag > 0)
        {
            xmlBuilder.addAttribute("fg", ucFlag);
        }

        if (applyOrder > 0)
        {
            xmlBuilder.addAttribute("apply_order", applyOrder);
        }

        if (isIndependent)
            xmlBuilder.addAttribute("is_indp", "1");

        xmlBuilder.addAttribute("is_indp_csi", isIndependentCSI ? "1" : "0");

        // The tag is saved only when the caller asks for it and it is not empty.
        if (saveTag && StringUtils.isNotEmpty(tag))
            xmlBuilder.addAttribute("tag", tag);
        if (StringUtils.isNotEmpty(limitUnitId))
            xmlBuilder.addAttribute("mdxUnitId", limitUnitId);
        if (StringUtils.isNotEmpty(limitGroupId))
            xmlBuilder.addAttribute("mdxGroupId", limitGroupId);
        if (limitType != 0)
            xmlBuilder.addAttribute("limitType", limitType);
        // Each flag is written only when set, and is_spliced carries the inverse of showParent,
        // matching how handleXML reads it back.
        if (showChildren != null)
            xmlBuilder.addAttribute("can_expand", (showChildren.booleanValue()) ? "1" : "0");
        if (showParent != null)
            xmlBuilder.addAttribute("is_spliced", (showParent.booleanValue()) ? "0" : "1");
        if (isCancelledPrompt)
            xmlBuilder.addAttribute("cp", "1");
        if (locale != null)
            xmlBuilder.addAttribute("lcl",locale);

        // Nested content follows a fixed order: placeholder, dimensionality, children, formats,
        // type-specific body, then prompt instances.
        if (placeholder != null)
        {
            placeholder.buildXMLBody(xmlBuilder);
        }
        if (dimtyObject != null)
            dimtyObject.buildXMLBody(xmlBuilder);

        if (childNodes != null)
        {
            int cc = childNodes.size();
            for (int i = 0; i < cc; i++)
            {
                WebNodeImpl child = (WebNodeImpl) childNodes.get(i);
                child.buildXMLBody(xmlBuilder, saveTag, saveResolvedPIs);
            }
        }

        // Formats come out in HashMap iteration order, which does not follow the order in which
        // they were added.
        if (formats != null)
        {
            for (Iterator iter = formats.values().iterator(); iter.hasNext();)
            {
                WebFormatImpl dto = (WebFormatImpl) iter.next();
                dto.buildXMLBody(xmlBuilder);
            }
        }

        buildTypeSpecificLongBody(xmlBuilder);

        // The base class writes no prompt instances; the flag is passed along for subclasses that
        // do.
        buildPromptInstancesXMLBody(xmlBuilder, saveResolvedPIs);

        xmlBuilder.closeElement();
    }

    /*
     * protected
     */void buildPromptInstancesXMLBody(WebXMLBuilder xmlBuilder, boolean saveResolvedPIs)
    {
    }

    abstract void handleTypeSpecificShort(SAXSupport parser, String localName,
            AttributesXt atts) throws SAXException;

    /*
     * protected
     */void validateShortXML() throws SAXSupportException
    {
    }

    /*
     * protected
     */void buildShortXML(WebXMLBuilder xmlBuilder, boolean frullXML)
    {
        // Short form writes the same core attributes as the long form, but never can_expand,
        // is_spliced, lcl or formats. It writes tag and the limit attributes only when frullXML is
        // true.
        xmlBuilder.addChild("nd").addAttribute("et", expressionType).addAttribute("nt",
                nodeType).addAttribute("dmt", nodeDimtyType).addAttribute("ddt", dataType)
                .addAttribute("disp_n", displayName).addAttribute("disp_id", key);
        
        xmlBuilder.addAttribute("emet",emet);

        if (this.ucIndex > 0)
            xmlBuilder.addAttribute("ix", ucIndex);

        if (this.ucFlag > 0)
            xmlBuilder.addAttribute("fg", ucFlag);

        if (this.applyOrder > 0)
        {
            xmlBuilder.addAttribute("apply_order", applyOrder);
        }

        if (isIndependent)
            xmlBuilder.addAttribute("is_indp", "1");

        xmlBuilder.addAttribute("is_indp_csi", isIndependentCSI ? "1" : "0");

        if (isCancelledPrompt)
            xmlBuilder.addAttribute("cp", "1");

        if (frullXML)
        {
            if (StringUtils.isNotEmpty(tag))
                xmlBuilder.addAttribute("tag", tag);
            if (StringUtils.isNotEmpty(limitUnitId))
                xmlBuilder.addAttribute("mdxUnitId", limitUnitId);
            if (StringUtils.isNotEmpty(limitGroupId))
                xmlBuilder.addAttribute("mdxGroupId", limitGroupId);
            if (limitType != 0)
                xmlBuilder.addAttribute("limitType", limitType);
        }

        if (placeholder != null)
        {
            placeholder.buildXMLBody(xmlBuilder);
        }
        // Dimensionality is written in its own short form, and each child is written in short form
        // with the same frullXML value.
        if (dimtyObject != null)
            dimtyObject.buildShortXML(xmlBuilder);

        if (childNodes != null)
        {
            int cc = childNodes.size();
            for (int i = 0; i < cc; i++)
            {
                WebNodeImpl child = (WebNodeImpl) childNodes.get(i);
                child.buildShortXML(xmlBuilder, frullXML);
            }
        }

        buildTypeSpecificShortXML(xmlBuilder);

        xmlBuilder.closeElement();
    }

    abstract void buildTypeSpecificShortXML(WebXMLBuilder xmlBuilder);

    public String toString()
    {
        // Writes the display name, then the children. The first child is wrapped in brackets only
        // when it has children of its own, and each later child is added after a comma only when
        // its display name is not empty. An AND node whose first child OR has leaves X and Y and
        // whose second child is leaf B gives "AND [OR X, Y], B".
        StringBuffer sb = new StringBuffer();
        append(sb);
        return sb.toString();
    }

    private void append(StringBuffer sb)
    {
        sb.append(getDisplayName());
        appendChildren(sb);
    }

    private void appendChildren(StringBuffer sb)
    {
        if (getChildCount() > 0)
        {
            WebNodeImpl wn = (WebNodeImpl) getChild(0);
            if (wn.hasChildNodes())
            {
                sb.append(" [");
                wn.append(sb);
                sb.append("]");
            }
            else
            {
                sb.append(" ");
                wn.append(sb);
            }
            for (int i = 1; i < getChildCount(); i++)
            {
                wn = (WebNodeImpl) getChild(i);
                if (StringUtils.isNotEmpty(wn.getDisplayName()))
                {
                    sb.append(", ");
                    wn.append(sb);
                }
            }
        }
    }

    /**
     * Returns the Limit Unit id.
     * 
     * @return limitUnitId - the unit Id on which the metric prompt is applied
     */
    String getLimitUnitId()
    {
        return limitUnitId;
    }

    /**
     * sets the Limit information (limitGroupId, limitUnitId, limitType) on
     * this node and all its descendants
     * 
     * @param limitgroupId
     *            the group Id on which the metric prompt is applied
     * @param limitunitId
     *            the unit Id on which the metric prompt is applied
     * @param limittype
     *            the limit type of the metric prompting
     */
    /*
     * package
     */void setLimitInfo(String limitgroupId, String limitunitId, int limittype)
    {
        this.limitGroupId = limitgroupId;
        this.limitUnitId = limitunitId;
        this.limitType = limittype;

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            WebNodeImpl childNode = this.getChildImpl(i);
            childNode.setLimitInfo(limitgroupId, limitunitId, limittype);
        }
    }

    /**
     * Returns the Limit group Id.
     * 
     * @return limitGroupId - the group Id on which the metric prompt is applied
     */
    String getLimitGroupId()
    {
        return limitGroupId;
    }

    /**
     * Returns the Limit type
     * 
     * @return limitType - the limit type of the node
     */
    int getLimitType()
    {
        return limitType;
    }

    /**
     * Sets the limit type
     * 
     * @param limitType
     *            - the limit type of the node
     */
    void setLimitType(int limitType)
    {
        // Unlike setLimitInfo, changes only this node and does not mark it modified.
        this.limitType = limitType;
    }

    WebFormatImpl getFormat(String host)
    {
        WebFormatImpl myformat = null;
        // The null check avoids creating the map just to ask about a key; on a miss, a new format
        // is created and stored.
        boolean containskey = formats != null && getFormats().containsKey(host);

        if (containskey)
            myformat = (WebFormatImpl) getFormats().get(host);
        else
            myformat = getFormatImpl(host);
        return myformat;
    }

    private HashMap getFormats()
    {
        if (formats == null)
            formats = new HashMap();

        return formats;
    }

    /**
     * Nodes produce no format delta here; the method does nothing.
     */
    public void generateFormatDelta(WebFormat webFormat, WebPropertyObj oldVersion)
    {
    }

    public WebObjectsFactory getFactory()
    {
        return factory;
    }

    public void setCanExpand(boolean value)
    {
        setShowChildren(value);
    }

    public void setIsSpliced(boolean value)
    {
        // Spliced is the inverse of showParent, so setIsSpliced(true) stores FALSE and
        // getIsSpliced then returns true.
        setShowParent(!value);
    }

    public boolean getCanExpand()
    {
        return getShowChildren();
    }

    public boolean getIsSpliced()
    {
        return !getShowParent();
    }

    class ShortHandler extends AbstractHandler
    {
        ShortHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt atts) throws SAXException
        {

            // Only direct child elements of this node's nd element are handled here.
            if (depth == 1)
            {
                if ("dmy".equals(localName))
                {
                    // A dmy element replaces any dimensionality object already present.
                    dimtyObject = new WebDimtyImpl(factory);
                    dimtyObject.handleShortXML(parser, atts);
                }
                else if ("nd".equals(localName))
                {
                    // Child nodes are built recursively in short form with no dependent container.
                    WebNodeImpl child = WebNodeImpl.createNode(parser, atts, factory,
                            null, ownerExpression, true);
                    appendChild(child);
                    // appendChild marks this node and its ancestors modified; clearing the flag
                    // right after leaves a freshly parsed tree unmodified.
                    WebNodeImpl.this.setModified(false);
                }
                else if ("nph".equals(localName))
                {
                    // A placeholder is created only for a positive ix, the same rule
                    // hasPlaceHolder applies.
                    int idx = atts.getIntValue("ix", 0);
                    if (idx > 0)
                        ((WebNodePlaceHolderImpl) createPlaceHolder()).handleXML(parser,
                                atts);
                }
                else if ("prompt_instances".equals(localName))
                {
                    handlePromptInstancesShort(parser, localName, atts);
                }
                else
                {
                    // Element names not recognized here go to the subclass.
                    handleTypeSpecificShort(parser, localName, atts);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException
        {
            // Depth 0 means this node's own element has closed, so validation runs once over the
            // complete short element.
            if (depth == 0)
                validateShortXML();
        }
    }

    class LongHandler extends AbstractHandler
    {
        LongHandler(SAXSupport parser)
        {
            super(parser);
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt atts) throws SAXException
        {
            if (depth == 1)
            {
                if ("dmy".equals(localName))
                {
                    dimtyObject = new WebDimtyImpl(factory);
                    // The long-format dimensionality parser also receives the dependent container.
                    dimtyObject.handleDmy(parser, atts, dependentContainer);
                }
                else if ("nd".equals(localName))
                {
                    WebNodeImpl child = WebNodeImpl.createNode(parser, atts, factory,
                            dependentContainer, ownerExpression, false);
                    appendChild(child);
                    WebNodeImpl.this.setModified(false);
                }
                else if ("prompt_instances".equals(localName))
                {
                    handlePromptInstances(parser, localName, atts);
                }
                else if ("grid_format".equals(localName))
                {
                    // Each of the four format elements is stored under its own element name as the
                    // host key, replacing any earlier format for that host.
                    handleFormat("grid_format", atts);
                }
                else if ("header_format".equals(localName))
                {
                    handleFormat("header_format", atts);
                }
                else if ("child_grid_format".equals(localName))
                {
                    handleFormat("child_grid_format", atts);
                }
                else if ("child_header_format".equals(localName))
                {
                    handleFormat("child_header_format", atts);
                }
                else if ("nph".equals(localName))
                {
                    int idx = atts.getIntValue("ix", 0);
                    if (idx > 0)
                        ((WebNodePlaceHolderImpl) createPlaceHolder()).handleXML(parser,
                                atts);
                }
                else
                {
                    handleTypeSpecificLong(parser, localName, atts);
                }
            }
            else if (depth == 2)
            {
                // A fun element one level below a direct child is also passed to the subclass.
                if ("fun".equals(localName))
                {
                    handleTypeSpecificLong(parser, localName, atts);
                }
            }
        }

        private void handleFormat(String host, AttributesXt atts) throws SAXSupportException
        {
            getFormatImpl(host).handleFmt(parser, atts);
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException
        {
            if (depth == 0)
            {
                // Fall back to the sub-expression name when no display name was read
                if (displayName == null || displayName.length() == 0)
                    displayName = getSubExpDisplayName();
            }
        }
    }

    void handlePromptInstances(SAXSupport parser, String localName, AttributesXt atts)
            throws SAXException
    {
    }

    void handlePromptInstancesShort(SAXSupport parser, String localName, AttributesXt atts)
            throws SAXException
    {
    }

    /*
     * package
     */static void removePromptInstancesFromMain(WebNodeImpl node)
    {
        // Collects from node the prompt instances that WebExpressionImpl marks as PI_ADDED. It
        // then removes them from the owner's main list and clears their added-to-main mark.
        List addedPIs = WebExpressionImpl.collectPromptInstances(node,
                WebExpressionImpl.PI_ADDED);
        if (addedPIs.size() > 0)
        {
            // The owner expression's owner object holds the main list; without one, the instances
            // keep their marks and nothing changes.
            WebObjectInfoImpl owner = node.ownerExpression.getOwner();
            if (owner != null)
            {
                ((WebPromptInstancesImpl) owner.getPromptInstances()).piList
                        .removeAll(addedPIs);
                WebExpressionImpl.setIsAddedToMain(addedPIs, false);
            }
        }
    }

    /*
     * package
     */static void addPromptInstancesToMain(WebNodeImpl node)
    {
        // Mirror of the removal: prompt instances marked PI_REMOVED are added back to the owner's
        // main list and marked as added.
        List removedPIs = WebExpressionImpl.collectPromptInstances(node,
                WebExpressionImpl.PI_REMOVED);
        if (removedPIs.size() > 0)
        {
            WebObjectInfoImpl owner = node.ownerExpression.getOwner();
            if (owner != null)
            {
                ((WebPromptInstancesImpl) owner.getPromptInstances()).piList
                        .addAll(removedPIs);
                WebExpressionImpl.setIsAddedToMain(removedPIs, true);
            }
        }
    }

    public boolean containsPrompts()
    {
        // The base node reports no prompts; subclasses that hold prompt instances return their own
        // answer.
        return false;
    }

    boolean containsPrompts(boolean recursive)
    {
        return false;
    }

    WebPromptInstancesImpl getPromptInstancesImpl()
    {
        return null;
    }

    void setPromptInstancesImpl(WebPromptInstancesImpl prompts)
    {
    }

    /*
     * protected
     */void collectPromptInstances(WebPromptInstancesImpl prompts)
    {
        // Adds this node's prompt instances first, then each child's, recursively in child order.
        // The base getPromptInstancesImpl returns null, so only subclasses contribute.
        if (getPromptInstancesImpl() != null)
        {
            prompts.addToMain(getPromptInstancesImpl());
        }

        for (int i = 0, cnt = getChildCount(); i < cnt; i++)
        {
            getChildImpl(i).collectPromptInstances(prompts);
        }
    }

    public String getShortXML()
    {
        WebXMLBuilder xmlBuilder = new WebXMLBuilder();
        // Uses the short form without the tag and limit attributes.
        buildShortXML(xmlBuilder, false);
        return xmlBuilder.toString();
    }
    
    public boolean hasPlaceHolder()
    {
        // A placeholder whose index is zero or below counts as none.
        return (placeholder != null && placeholder.getIndex() > 0);
    }
    
    public WebNodePlaceHolder getPlaceHolder()
    {
        return placeholder;
    }
    
    public void clearPlaceHolder()
    {
        if(placeholder != null)
        {
            // The placeholder is unregistered from the owner expression before the field is
            // cleared.
            ownerExpression.removePlaceHolder(placeholder);
            placeholder = null;
        }
    }
    
    public WebNodePlaceHolder createPlaceHolder()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "createPlaceHolder");
        // The new placeholder is registered with the owner expression as well as stored here.
        placeholder = new WebNodePlaceHolderImpl();
        ownerExpression.addPlaceHolder(placeholder);
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "createPlaceHolder");
        return placeholder;
    }
    
    public boolean getIsIndependentCSI()
    {
        return this.isIndependentCSI;
    }
    
    public void setIsIndependentCSI(boolean value)
    {
        // Does not mark the node modified.
        this.isIndependentCSI = value;
    }
}
