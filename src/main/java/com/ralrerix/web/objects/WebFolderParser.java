/*
 * Parses a folder's XML by leaving the common object definition to WebOISAXParser and handling two
 * body elements itself: "fct" for folder contents and "ftree" for the folder tree. For "fct",
 * FctHandler turns each immediate child into an object info and resolves shortcut targets. When
 * incremental fetch is done locally, it also filters children by type restriction and by a block
 * window, keeps running totals and partial counts, and writes them to the folder when the element
 * closes. Otherwise it takes the counts from the fct attributes and adds each child the folder
 * accepts. For "ftree", a new Tree is created and FtnodeHandler mirrors the nesting of "ftnode"
 * elements into tree nodes, using a stack of parents.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MutableTreeNode;
import com.ralrerix.utils.MutableTreeNodeImpl;
import com.ralrerix.utils.Tree;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

//Parsing of object definitions within folder context differs from standalone only in handling of the folder contents,
//which are marked up for limited information.
//This class thus defers the non-folder-specific logic to the super class,
//and handles only folder-contents-specific parts
class WebFolderParser extends WebOISAXParser
{

    WebFolderParser(WebFolderImpl folder)
    {
        super(folder);
    }

    WebFolderImpl getWebFolderImpl()
    {
        // The constructor only accepts a WebFolderImpl and hands it to the superclass, so this
        // cast relies on object being that folder.
        return (WebFolderImpl) object;
    }

    protected void postProcessOi(WebObjectInfoImpl oi, SAXSupport parser, AttributesXt attribs) throws SAXException
    {
        // Any folder met while parsing is flagged to parse dependent object definitions;
        // FctHandler checks that same flag on the folder before parsing a non-shortcut child's
        // embedded content.
        if(oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFolder)   //WebFolder.TYPE
            ((WebFolderImpl)oi).setParseDepnObjectDefinitions(true);
        super.postProcessOi(oi, parser, attribs);
    }

    void handleBody(SAXSupport parser, String eltName, AttributesXt eltAttributes) throws SAXException
    {

        // The superclass handles the common body elements first; only the two folder-specific
        // elements are handled below.
        super.handleBody(parser, eltName, eltAttributes);

        if ("fct".equals(eltName))
            new WebFolderParser.FctHandler(parser, eltAttributes);
        else if ("ftree".equals(eltName))
        {
            // Each ftree element gets a fresh tree, so nodes from an earlier parse never mix with
            // the new ones.
            getWebFolderImpl().tree = new Tree();

            // A null current node tells FtnodeHandler that the first ftnode it meets becomes the
            // root.
            new FtnodeHandler(parser, null);
        }

    }

    /**
     * Reads the children of one fct element, deciding which ones reach the folder's object
     * collection and tallying the counts and block start that are written back when the fct
     * element ends.
     */
    private class FctHandler extends WebObjectHandlerBase
    {

        /**
         * The child's disp_id, or -1 when the attribute is absent; it is the key under which the
         * child is added to the collection.
         */
        int key;
        /**
         * Holds the objects embedded in a shortcut child's definition; it is consulted only when
         * that shortcut has no target at its end tag.
         */
        Map shortcutRfdMap;
        /**
         * The immediate child currently open, set at its start tag and used at its end tag.
         */
        WebObjectInfoImpl singleObject;

        protected void doStartElement(String ns, String eltName, String qualifiedName, AttributesXt attributes)
            throws SAXException
        {
            //Only parse immediate children
            if (depth != 1)
                return;
            // Embedded content below is parsed into this object, so it must exist before either
            // handleEmbedded call.
            singleObject = (WebObjectInfoImpl)getOi(attributes);
            key = SAXSupport.getIntAttribute(eltName, attributes, "disp_id", -1);

            if(singleObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut){
               // The shortcut's own rfd map is kept for the end tag, where a missing target is
               // chosen from its values.
               shortcutRfdMap = singleObject.getSAXParser().myRfdMap();
                ((WebShortcutImpl)singleObject).handleEmbedded(parser);
            } else if (getWebFolderImpl().getParseDepnObjectDefinitions())
            {
                // Non-shortcut children have their embedded definitions parsed only when the
                // folder's flag is set; shortcuts always do, because their target may come from
                // that content.
                singleObject.handleEmbedded(parser);
            }

        }

        protected void doEndElement(String ns, String eltName, String qualifiedName)
        {
            // Depth 0 is the end of the fct element itself. In local mode the counts are this
            // handler's tallies; otherwise they are the attribute values read in the constructor.
            if (depth == 0)
            {
                getWebFolderImpl().objectCollection.setOutsideBlockChildCount(childCount, partialChildCount);
                getWebFolderImpl().objectCollection.setOutsideBlockFolderCount(folderCount, partialFolderCount);
                // Zero means no block start was recorded, which leaves the folder's own value as
                // it was.
                if (blockBegin != 0)
                    object.blockBegin = blockBegin;

                // A zero flag leaves the folder's current quick search value untouched; any other
                // value, including the default -1, is stored.
                if (quickSearchFlag != 0) {
                    getWebFolderImpl().setQuickSearchFlag(quickSearchFlag);
                }
                getWebFolderImpl().setNonSchedulableFlag(nonSchedulableFlag);
                // An object left out here means the folder no longer holds what the server sent:
                // its XML is then written from the objects kept.
                if (leftOut)
                    object.setBodyDirty(true);


                return;
            }

            // End tags deeper than 1 belong to a child's embedded content, not to a folder entry.
            if (depth != 1)
                return;

            // These start as the child's own type and subtype; for a shortcut with a target they
            // are replaced by the target's, so type restrictions and folder counting apply to what
            // the shortcut points at.
            int type = singleObject.getType();
            int subType = singleObject.getSubType();

            if(singleObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut){
                WebShortcutImpl sc = (WebShortcutImpl)singleObject;
                //Without a target, use the first embedded object that is neither the shortcut itself nor another shortcut
                outer: if(sc.getTarget() == null){
                    // Values are tried in the map's iteration order and the first match wins; the
                    // labelled break leaves the whole block once a target is set.
                    Iterator it = shortcutRfdMap.values().iterator();
                    while(it.hasNext()){
                        WebObjectInfoImpl targetCandidate = (WebObjectInfoImpl)it.next();
                        if(!targetCandidate.getID().equals(sc.getID()) && targetCandidate.getType() != EnumDSSXMLObjectTypes.DssXmlTypeShortcut){
                            sc.setTarget(targetCandidate);
                            break outer;
                        }
                    }
                }
                if(sc.getTarget() != null){
                    type = sc.getTarget().getType();
                    subType = sc.getTarget().getSubType();
                    // When shortcuts are dereferenced, the target is stored in place of the
                    // shortcut and takes over the shortcut's flags.
                    if(getWebFolderImpl().getDereferenceShorcuts()){
                        singleObject = (WebObjectInfoImpl)sc.getTarget();
                        singleObject.setFlags(sc.getFlags());
                    }
                }
            }

            // The folder can veto a child; a vetoed child is neither added nor counted, and it
            // does not mark the body dirty.
            if (!getWebFolderImpl().canAdd(singleObject)){
                return;
            }
            
            // In server mode the server has already applied type and block limits, so each
            // accepted child is added under its disp_id with no counting here.
            if (!object.performIncrFetchLocally()){
                getWebFolderImpl().objectCollection.addInternalUnique(singleObject, key);
                return;
            }
                          
            boolean isMyType = false;
            // An empty restriction set matches every child; otherwise either the type or the
            // subtype must be listed.
            int typeRestrictionCount = getWebFolderImpl().getTypeRestrictions().size();
            
            if ( (typeRestrictionCount  == 0 || getWebFolderImpl().getTypeRestrictions().contains(type) || getWebFolderImpl().getTypeRestrictions().contains(subType)))
                isMyType = true;
            
            // Only matching children advance the index, so the first match gets index 1, the
            // second index 2, and so on.
            if(isMyType)
                currentBlockIndex++;
            
            boolean isMySubset = false;
            
            // The window covers indices blockBegin to blockBegin + blockCount - 1, and a
            // blockCount of -1 means no upper end. For example, blockBegin 11 and blockCount 10
            // keep indices 11 to 20, and the 21st match falls outside.
            if (currentBlockIndex >= getWebFolderImpl().blockBegin &&
                    (getWebFolderImpl().blockCount == -1 || currentBlockIndex < getWebFolderImpl().blockBegin + getWebFolderImpl().blockCount) )
                isMySubset = true;
            // A child dropped for either reason makes the body dirty once the fct element closes.
            if (!isMyType || !isMySubset)
                leftOut = true;
            
            
            
            if (isMyType)
            {
                // Totals count every matching child, while the partial counts count only those
                // kept in the window. For example, 25 matches with window 11 to 20 give childCount
                // 25 and partialChildCount 10.
                childCount++;
                if (type == EnumDSSXMLObjectTypes.DssXmlTypeFolder)
                    folderCount++;
                if (isMySubset)
                {
                    partialChildCount++;
                    if (type == EnumDSSXMLObjectTypes.DssXmlTypeFolder)
                        partialFolderCount++;
                    getWebFolderImpl().objectCollection.addInternalUnique(singleObject, key);
                    // This records the index of the first kept child, which is 11 in the example
                    // above, and it is written to the folder at the fct end tag.
                    if (blockBegin == 0)
                        blockBegin = currentBlockIndex;
                }
            }
        }

        public void endDocument() throws SAXException
        {
            super.endDocument();
        }

        /**
         * In server mode the counts, block start and flags come from the fct attributes, with -1
         * when a count is absent. The body is first marked clean so that only a dropped child can
         * mark it dirty again, and the web state takes the "dirty" attribute, false when absent.
         */
        FctHandler(SAXSupport parser, Attributes attributes) throws SAXSupportException
        {
            super(parser);
            if(!object.performIncrFetchLocally()){                  
                childCount = SAXSupport.getIntAttribute("fct", attributes, "cc", -1);
                folderCount = SAXSupport.getIntAttribute("fct", attributes, "fcn", -1);
                partialFolderCount = SAXSupport.getIntAttribute("fct", attributes, "pfc", -1);
                partialChildCount = SAXSupport.getIntAttribute("fct", attributes, "pcc", -1);
                blockBegin = SAXSupport.getIntAttribute("fct", attributes, "sto", -1);
                quickSearchFlag = SAXSupport.getIntAttribute("fct", attributes, "qsr", -1);
                nonSchedulableFlag = SAXSupport.getBoolAttribute(attributes, "non_schedulable");
            }
            object.setBodyDirty(false);
            object.setWebStateDirty(SAXSupport.getBoolAttribute(attributes,"dirty", false));
        }

        /** Whether an object of the server's answer was left out by type or block. */
        private boolean leftOut = false;
        /**
         * Tallies start at zero for local counting; in server mode the constructor overwrites them
         * with the attribute values.
         */
        private int childCount = 0;
        private int partialChildCount = 0;
        private int folderCount = 0;
        private int partialFolderCount = 0;
        private int blockBegin = 0;
        private int quickSearchFlag = -1;
        private boolean nonSchedulableFlag = false;
        private int currentBlockIndex = 0;

    }

    /**
     * Builds the folder tree from nested ftnode elements, with each ftnode becoming a child of the
     * enclosing one.
     */
    private class FtnodeHandler extends WebObjectHandlerBase
    {
        /**
         * This stack holds the parent of each open ftnode; for the root that parent is null.
         */
        private Stack<MutableTreeNode<WebObjectInfo>> stack = new Stack();
        private MutableTreeNode<WebObjectInfo> curNode;

        FtnodeHandler(SAXSupport parser, MutableTreeNode<WebObjectInfo> curNode)
        {
            super(parser);
            this.curNode = curNode;
        }

        //Build a tree of webObjectInfo objects rather than trees built of raw strings
        protected void doStartElement(String ns, String eltName, String qualifiedName, AttributesXt attributes) throws SAXException
        {

            if("ftnode".equals(eltName))
            {
                // The rfd attribute names an object the parser already knows; the new node is
                // labelled with that object's name and carries the object itself.
                WebObjectInfo newTreeNodeObject = getOi(attributes.getStrValue("rfd"));
                MutableTreeNodeImpl newTreeNode= new MutableTreeNodeImpl( newTreeNodeObject.getName(), newTreeNodeObject);
                if(curNode == null)
                    getWebFolderImpl().tree.setRootNode(newTreeNode);
                else
                    curNode.add(newTreeNode);
                // Saving the current node lets the end tag restore it, so siblings are attached to
                // the same parent.
                stack.push(curNode);
                curNode = newTreeNode;
            }
        }

        protected void doEndElement(String ns, String eltName,  String qualifiedName) throws Exception
        {
            //Return to the parent node
            if("ftnode".equals(eltName))
            {
                curNode = stack.pop();
            }
        }

    }

}
