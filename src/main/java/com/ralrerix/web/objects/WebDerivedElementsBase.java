/*
 * Keeps an ordered active list of derived elements and a wider set that also holds elements still
 * targeted by a calculation's shortcut node, and turns edits into report_manipulation XML written
 * to the builder that subclasses return from getDelta. add, remove and clear update both lists,
 * while the generate methods build the deltas through startDelta and endDelta. State is saved
 * through the inner StateHelper, which writes a "des" section of full element XML followed by an
 * "act" section of IDs. UdeHandler, DesHandler and ActHandler read that layout back, and "des"
 * must come first because ActHandler looks its IDs up in the set that "des" fills.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;

import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class WebDerivedElementsBase extends AbstractPersistableWebObject
    implements WebDerivedElements,
               EnumDSSXMLReportManipulationMethod
{
    /**
     * Active, ordered list of elements; every constructor path leaves it non-null, and populate
     * treats its keys as element IDs when calling getImpl(deImpl.getID()).
     */
    protected KeyedList elements = new KeyedList();
    /**
     * Superset of elements, created lazily: it stays null until add, populate or a restored "des"
     * section creates it, so every reader checks for null or falls back to elements.
     */
    protected KeyedList allElements;
    protected WebObjectsFactory factory;
    /**
     * True means editable; isLinked and setIsLinked read and write the inverse of this same flag.
     */
    protected boolean isLocal;
    protected String linkedObjectName;
    protected WebXMLBuilder delta;
    protected WebExpressionImpl domainExpression;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebDerivedElementsBase";
    
    /**
     * Defaults to a linked, non-editable collection.
     */
    WebDerivedElementsBase(WebObjectsFactory factory){
        this(factory, false);
    }
    
    WebDerivedElementsBase(WebObjectsFactory factory, boolean isLocal)
    {
        this.factory = factory;
        this.isLocal = isLocal;
    }
    
    abstract WebXMLBuilder getDelta();
    
    abstract String getAttId();
    
    public abstract boolean hasVisibleList();
        
    public boolean isEditable()
    {
        return isLocal;
    }

    public String getLinkedObjectName()
    {
        return linkedObjectName;
    }
    
    public boolean isLinked(){
        return !isLocal;
    }
    
    /**
     * Stores the inverse, so setIsLinked(true) makes isEditable return false.
     */
    public void setIsLinked(boolean isConsExprFuncLinked)
    {
        isLocal = !isConsExprFuncLinked;
    }    
    
    public void setIsEditable(boolean b)
    {
        isLocal = b;
    }

    /**
     * Return the WebDerivedElement object by specifying the position in 
     * the DerivedElements collection.
     * 
     * @param iIndex The index number of the derived element in the derived elements collection
     * @return webDerivedElement
     */
    public WebDerivedElement get(int iIndex) throws IndexOutOfBoundsException
    {
        // Stays null if elements.get throws, so the exit log in finally records null while the
        // exception propagates.
        WebDerivedElement webDerivedElement = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "get", new Object[]{String.valueOf(iIndex)});
            }

            webDerivedElement= (WebDerivedElement)elements.get(iIndex);                
            return webDerivedElement;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "get", webDerivedElement);
            }
        }
    }
    
    WebDerivedElementImpl getImpl(int iIndex) {
        return (WebDerivedElementImpl)elements.get(iIndex);
    }

    /**
     * Return the WebDerivedElement object by specifying the key in 
     * the DerivedElements collection.
     * 
     * @param key The key of the derived element in the derived elements collection
     * @return webDerivedElement
     */
    public WebDerivedElement get(String key) throws IllegalArgumentException
    {
        // Stays null when the key is absent or the lookup throws, which is what the exit log
        // records.
        WebDerivedElementImpl webDerivedElement = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "get", new Object[]{String.valueOf(key)});
            }

            webDerivedElement= getImpl(key);
            return webDerivedElement;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "get", webDerivedElement);
            }
        }
    }
    
    WebDerivedElementImpl getImpl(String key)
    {
        return (WebDerivedElementImpl)elements.get(key);
    }

    public int indexOf(String key)
    {
        return elements.indexOfKey(key);
    }

    public void add(WebDerivedElement de, int index)
    {
        // The cast means only WebDerivedElementImpl instances can be added; any other
        // implementation throws ClassCastException.
        WebDerivedElementImpl deImpl = (WebDerivedElementImpl)de;
        
        // Duplicates are rejected by object, before either list changes.
        if (elements.containsObject(deImpl))
        {
            throw new IllegalArgumentException ("Elements already exists in this collection.");
        }
        
        // No delta is written here; generateAddDelta is a separate step.
        elements.add(index, deImpl);
        
        // Also registers the element in the full set, creating that set on first use.
        getCreateAllElements().add(deImpl);
    }
    
    protected KeyedList getCreateAllElements()
    {
        // Create collection if necessary
        if (allElements == null)
        {
            allElements = new KeyedList();
        }
        return allElements;
    }

    public WebDerivedElement remove(int index) 
        throws UnsupportedOperationException, IndexOutOfBoundsException
    {
        WebDerivedElement de = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "remove", new Object[]{String.valueOf(index)});
            }

            // The element leaves the active list first; removeFromAll then decides whether it also
            // leaves the full set.
            de =  (WebDerivedElement)elements.remove(index);
            
            // Only elements already sent to the server produce a remove delta: generateAddDelta
            // clears isNew, so an element that was never added has nothing to remove there.
            if (de != null && !de.isNew()) generateRemoveDelta(de.getID());
            
            removeFromAll (de);
            
            return de;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "remove", de);
            }
        }
        
    }
    
    public void moveTo(String key, int index)
    {
        // The list order and the element's own stored position are both updated; that stored
        // position is the value generateMiscDeltas later sends in a move delta.
        elements.moveTo(key, index);
        getImpl(key).setPosition(index);
    }
    
    public WebDerivedElement remove(String key) throws UnsupportedOperationException
    {
        WebDerivedElement de = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "remove", key);
            }

            de = (WebDerivedElement) elements.removeByKey(key);
            
            if (de != null && !de.isNew()) generateRemoveDelta(key);
            
            removeFromAll(de);
            
            return de;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "remove", de);
            }
        }        
    }
    
    void removeFromAll(WebDerivedElement de)
    {
        // Nothing to do when nothing was removed or the full set was never created.
        if (de == null || allElements == null)
            return;
        
        String id = de.getID();
        boolean isInTree = false;
        
        // Keep the element if another element still refers to it through a shortcut
        for (int i = 0, size = allElements.size(); i < size; i++)
        {
            WebDerivedElementImpl de2 = (WebDerivedElementImpl)allElements.get(i);
            
            // Only calculations other than the removed element itself are scanned, so a
            // self-reference cannot keep an element alive.
            if (de2.getElementType() == EnumDerivedElementType.TYPE_CALCULATION && 
                    !de2.getID().equals(id) &&
                    containsShortcutTo(de2.getExpressionImpl().getRootNode(), id))
            {
                isInTree = true;
            }
        }
        
        if (!isInTree)
        {
            allElements.removeByKey(de.getID());
        }
    }

    private boolean containsShortcutTo(WebNode node, String id)
    {
        // Shortcut nodes end the search: their children are never visited, and the result is
        // whether the target's ID matches.
        if (node.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeShortcut)
        {
            return ((WebShortcutNode)node).getTarget().getID().equals(id);
        }
        else
        {
            for (int i = 0, size = node.getChildCount(); i < size; i++)
            {
                if (containsShortcutTo(node.getChild(i), id))
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * Empties both lists without writing a delta; clear() adds the clear delta.
     */
    void reset()
    {
        if (elements != null)
        {
            elements.clear();     
        }
        
        if (allElements != null)
        {
            allElements.clear();
        }
    }

    public void clear()  throws UnsupportedOperationException
    {
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, "clear");
            }

            reset();
            // The clear delta carries no element ID, so it applies to the whole attribute.
            generateClearDelta();            
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "clear");
            }
        }        
    }

    public int size()
    {
        int returnValue = elements.size();
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(returnValue));
        }

        return returnValue;
    }    

    /**
     * Checks if the definition object contains the specified derived elements object name.
     *
     * @param name The name of the derived element that you want to check if the parent 
     * contains it.
     * @return Returns true, if the derived element is contained within the parent;
     * otherwise false.
     */
    public boolean contains(String name)
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.entering(CLASSNAME, "contains", name);
        }

        try
        {
            // Looks the argument up as a key of the active list.
            result = elements.containsKey(name);
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "contains", String.valueOf(result));
            }
        }        
    }
    
    public Enumeration elements()
    {
        return elements.elements();
    }
    
    void populate(WebDerivedElementsBase base)
    {
        // Copies the settings, then duplicates each active element so this instance never shares
        // element objects with base.
        factory = base.factory;
        isLocal = base.isEditable();
        linkedObjectName = base.linkedObjectName;
        
        for (int i = 0, size = base.elements.size(); i < size; i++)
        {
            WebDerivedElementImpl deImpl = base.getImpl(i);
            elements.add(deImpl.duplicate());
        }
        
        if (base.allElements != null)
        {
            allElements = new KeyedList();
            
            for (int i = 0, size = base.allElements.size(); i < size; i ++)
            {
                WebDerivedElementImpl deImpl = (WebDerivedElementImpl)base.allElements.get(i);
                // Reuses the duplicate already made for the active list when the ID matches, so
                // both lists hold the same copy; only elements absent from the active list get a
                // separate duplicate.
                WebDerivedElementImpl local = getImpl(deImpl.getID());
                
                if (local == null)
                    local = deImpl.duplicate();
                
                allElements.add(local);
            }
        }
    }
        
    public WebExpression getDomainExpression() {
        return domainExpression;
    }
    

    void handle(SAXSupport support, WebObjectInfoImpl dependents) throws SAXException
    {
        // The UdeHandler instance is not kept here; it is built on the same SAX support and is
        // handed the container it resolves dependents from.
        new UdeHandler(support, dependents);
    }
    
    void buildOis(WebXMLBuilder builder, WebObjectInfoImpl oi)
    {
        // The full set is preferred because it is a superset; the active list is used only when no
        // full set exists.
        if (allElements != null)
        {
            for (int i = 0, size = allElements.size(); i < size; i++)
            {
                // Each element is registered as a dependent; DesHandler later finds it again by
                // the "rfd" reference.
                oi.addDependent(builder, (WebObjectInfoImpl)allElements.get(i));
            }
        }
        else if (elements != null)
        {
            for (int i = 0, size = elements.size(); i < size; i++)
            {
                oi.addDependent(builder, (WebObjectInfoImpl)elements.get(i));
            }
        }
    }
    
    /**
     * Writes the full set (the active list when there is none) under "des", each with its full
     * XML and an "rfd" reference, then the active order under "act" as bare IDs. The handlers
     * below read this same layout back.
     */
    void buildXMLBody(WebXMLBuilder builder)
    {
        KeyedList all = (allElements != null) ? allElements : elements;
        if (all != null)
        {
            builder.addChild("des");
            
            for (int i = 0; i < all.size(); i++)
            {
                WebObjectInfoImpl de = (WebObjectInfoImpl)all.get(i);

                builder
                    .addChild("ce")
                    .addAttribute("rfd", de.idAttr);
                
                de.buildXML(builder);
                
                builder.closeElement();
            }
            
            builder.closeElement();
        }
        
        // "act" is always written, even when empty, and carries IDs only because the full XML is
        // already under "des".
        builder.addChild("act");
        
        for (int i = 0; i < elements.size(); i++)
        {
            WebObjectInfoImpl de = (WebObjectInfoImpl)elements.get(i);
            
            builder
                .addChild("ce")
                .addAttribute("id", de.getID());
            
            builder.closeElement();
        }
        
        builder.closeElement();
    }
    
    /**
     * Adapts this collection to WebObjectInfoImpl so the inherited buildXML and handleEmbedded
     * paths serialize and parse it; its buildOis, buildXMLBody and handleBody overrides delegate
     * back to the enclosing instance.
     */
    class StateHelper extends WebObjectInfoImpl{

        StateHelper(WebObjectsFactory factory){
            super(factory, 0);
        }
        
        public void saveXMLState(XMLStateSerializer serializer) {
            WebXMLBuilder builder = new WebXMLBuilder();
            buildXML(builder);
            
            serializer.addRawXML(builder.getBuffer().toString());            
        }
        
        public void restoreState(SAXSupport support) throws SAXException {
            super.handleEmbedded(support);            
        }

        @Override
        void addOi(WebXMLBuilder builder, boolean b) {
            // nothing to do here
        }
        
        protected boolean clearDependents() {
            return false;
        }
        
        @Override
        void buildOis(WebXMLBuilder builder) {
            WebDerivedElementsBase.this.buildOis(builder, this);
        }

        @Override
        void buildXMLBody(WebXMLBuilder builder) {
            // Wraps the body in a "ude" element; UdeHandler reads the "des" and "act" children
            // under it.
            builder.addChild("ude");      
            WebDerivedElementsBase.this.buildXMLBody(builder);            
            builder.closeElement();            
        }

        @Override
        void handleBody(SAXSupport support, String uri,
                AttributesXt attributes) throws SAXException {
            WebDerivedElementsBase.this.handle(support, this);            
        }        
    }
    
    public void saveXMLState(XMLStateSerializer serializer, int flags) {
        
        // Each save uses a fresh helper, so no serialization state is kept between calls.
        StateHelper helper = new StateHelper(factory);        
        helper.saveXMLState(serializer);        
    }
    
    public boolean restoreState(SAXSupport support, String uri, String localName,
            String qName, Attributes attributes) {
        
        // Returns true only when parsing finishes; a SAXException is discarded and reported as
        // false, and the lists may then be partly rebuilt.
        try {
            StateHelper helper = new StateHelper(factory);
            helper.restoreState(support);
            return true;
        }
        catch (SAXException e) {        
        }
        
        return false;
    }
   
    class UdeHandler extends AbstractHandler
    {
        WebObjectInfoImpl dependentContainer;
        
        UdeHandler(SAXSupport saxSupport, WebObjectInfoImpl container){
            super(saxSupport);
            dependentContainer = container;
        }
        
        protected void doStartElement(String uri, String localname, 
                                      String name, AttributesXt attributes)
            throws SAXException
        {
            if (depth == 1)
            {
                // A "des" section replaces the full set with a new, empty list that DesHandler
                // then fills.
                if ("des".equals(localname))
                {
                    allElements = new KeyedList();
                    new DesHandler(parser, dependentContainer);
                }
                else if ("act".equals(localname))
                {
                    new ActHandler(parser, dependentContainer);
                }
            }
        }
        
        protected void doEndElement(String namespaceURI, String localname,
                                    String name)
        {
        }
    }
        
    private class DesHandler extends AbstractHandler
    {
        WebObjectInfoImpl dependents;
        
        DesHandler(SAXSupport saxSupport, WebObjectInfoImpl dependents) 
            throws SAXSupportException
        {
            super(saxSupport);
            this.dependents = dependents;
        }
        
        protected void doStartElement(String uri, String name, 
                                      String qualifiedName, 
                                      AttributesXt attributes)
            throws SAXException
        {
            if (depth == 1)
            {
                // The "rfd" value names a dependent already collected in the container, so the
                // element object comes from there and is then filled from its embedded XML.
                WebDerivedElementImpl de = (WebDerivedElementImpl)
                    dependents.getDependent(attributes.getValue("rfd"));               
                de.handleEmbedded(parser);
                // Elements are appended in document order, so the full set keeps the order that
                // buildXMLBody wrote.
                allElements.add(de);
            }
        }
        
        protected void doEndElement(String namespaceURI, String localname,
                                    String name)
            throws Exception
        {
        }
    }
    
    private class ActHandler extends AbstractHandler
    {
        ActHandler(SAXSupport saxSupport, WebObjectInfoImpl container) 
            throws SAXSupportException
        {
            super(saxSupport);
        }
        
        protected void doStartElement(String namespaceURI, String localname,
                                      String qname, AttributesXt attributes)
            throws SAXException
        {
            if (depth == 1)
            {
                // Each ID is resolved against allElements, which only works if the "des" section
                // was read first; buildXMLBody writes the sections in that order.
                String id = attributes.getValue("id");
                // Appends to the current active list without clearing it first.
                elements.add(allElements.get(id));
            }
        }
        
        protected void doEndElement(String namespaceURI, String localname,
                                    String qname)
            throws Exception
        {
        }

    }
    
    /**
     * Returns the index of the first list element used for sorting; otherwise the end of the list,
     * stepping back before a trailing TYPE_OTHERS element. Example: [calc, others] gives pos 2,
     * and at i = 1 the others element is last, so pos becomes 1 and the loop stops.
     */
    public int getInsertPosition()
    {
        int pos = size();
        
        for (int i = 0; i < pos; i++)
        {
            WebDerivedElement de = get(i);
            
            if (de.getElementType() == EnumDerivedElementType.TYPE_LIST && 
                    de.getUsage() == WebDerivedElement.USAGE_SORT)
            {
                return i;
            }
            
            // Only the last element counts; an "others" element earlier in the list does not move
            // the position.
            if (de.getElementType() == EnumDerivedElementType.TYPE_OTHERS && i == pos - 1)
            {
                pos--;
            }
        }
        return pos;
    }
    
    public boolean isSort()
    {                 
        // Scans backwards only as far as the last TYPE_OTHERS element; that element's own usage is
        // checked before the loop breaks. Example: [sort, others, x] checks x and others, then
        // stops and returns false.
        for (int i = size() - 1; i >= 0 ; i--)
        {
            WebDerivedElement de = get(i);
            
            if (de.getUsage() == WebDerivedElement.USAGE_SORT)
                return true;
            
            if (de.getElementType() == EnumDerivedElementType.TYPE_OTHERS)
                break;
        }
        
        return false;        
    }
    
    WebXMLBuilder startDelta(WebDerivedElement de, int m)
    {
        return startDelta(de.getID(), m);
    }
    
    WebXMLBuilder startDelta(String deId, int m)
    {
        // A null ID leaves out the consolidation_element_id tag, which clear relies on.
        WebXMLBuilder delta = startDelta(m);
        
        if (deId != null)
            delta.addValueTag("consolidation_element_id", deId);
        
        return delta;
    }
    
    WebXMLBuilder startDelta(int method)
    {
        // The report_manipulation element is left open; callers add their body and must then call
        // endDelta to close it.
        WebXMLBuilder delta = getDelta();

        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", method);
        delta.addValueTag("attribute_id", getAttId());

        return delta;
    }
    
    void endDelta(WebXMLBuilder delta)
    {
        delta.closeElement();
    }
    
    void generateAddDelta(WebDerivedElementImpl de, int position)
    {
        // Uses the element's ID and the add method.
        WebXMLBuilder delta = startDelta(de, DssXmlReportManipulationAddDerivedElement);

        // Callers pass zero-based positions and the delta is one-based, so index 2 is sent as 3; a
        // negative position leaves the tag out.
        if (position >= 0)
            delta.addValueTag("position", position + 1);

        delta.addRawXML(de.getDeltaXml());
        
        endDelta(delta);
                                
        // Marks the element as sent, so a later remove writes a remove delta, and clears its
        // data-dirty and pending-update state.
        de.setIsNew(false);
        de.resetDataDirty();
        de.needUpdateDelta = false;
    }
    
    void generateUpdateDelta(WebDerivedElementImpl de)
    {
        WebXMLBuilder delta = startDelta(de, DssXmlReportManipulationUpdateDerivedElement);

        delta.addRawXML(de.getDeltaXml());

        endDelta(delta);

        // Only the data-dirty flag is reset; property, position and format changes are sent by
        // generateMiscDeltas.
        de.resetDataDirty();
    }
    
    void generateMiscDeltas(WebDerivedElementImpl de)
    {
        // Properties are sent first, then position, then formats, and each step resets only its
        // own change flag.
        if (de.propertiesChanged())
            generatePropertiesDelta(de);
        
        if (de.positionChanged())
            generateMoveDelta(de, de.getPosition());
        
        generateFormatDelta(de);
    }
    
    private void generatePropertiesDelta(WebDerivedElementImpl de)
    {
        WebXMLBuilder delta = startDelta(de, DssXmlReportManipulationSetDerivedElementProperties);
        
        de.buildPropertyChangeDeltaBody(delta);        
        
        endDelta(delta);
        
        de.resetPropertiesChanged();
    }
    
    void generateChangeVisibleDelta(WebDerivedElementImpl de)
    {
        String deId = de.getID();

        // With a visible list, the element alone is selected or unselected by its ID.
        int delta_method = de.isVisible() ? 
            DssXmlReportManipulationSelectDerivedElementReference: DssXmlReportManipulationUnSelectDerivedElementReference;
            
        if (!hasVisibleList())
        {
            // Without a visible list, the method is always select and the ID list names every
            // active element except this one. Example: for active A, B, C and element B, the delta
            // selects A and C.
            delta_method = DssXmlReportManipulationSelectDerivedElementReference;
        }
        
        WebXMLBuilder delta = startDelta(delta_method);
        
        delta.addChild("consolidation_element_ids");
        
        if (hasVisibleList())
        {
            delta.addValueTag("consolidation_element_id", deId);
        }
        else
        {
            // Without a visible list, send every other element
            for (int i = 0, size = elements.size(); i < size; i++)
            {
                String id = get(i).getID();
                
                if (StringUtils.isNotEqual(deId, id))
                {
                    delta.addValueTag("consolidation_element_id", id);
                }
            }
        }
        
        // Closes consolidation_element_ids before endDelta closes report_manipulation.
        delta.closeElement();
        
        endDelta(delta);
        
        de.resetVisibleChanged();
    }
    
    private void generateFormatDelta(WebDerivedElement de)
    {
        WebDerivedElementImpl deImpl = (WebDerivedElementImpl)de;

        WebFormat[] formats = deImpl.getFormatsImpl();
        
        // Elements without formats produce no delta.
        if (formats == null)
            return;
        
        for (int i = 0; i < formats.length; i++)
        {
            WebFormatImpl formatImpl = (WebFormatImpl)formats[i];
            
            if (formatImpl == null || !formatImpl.isDirty())
                continue;
            
            // Writes one delta per non-null dirty format and resets each format's dirty flag once
            // its delta is written.
            WebXMLBuilder delta = startDelta(deImpl, DssXmlReportManipulationFormatDerivedElement);
            
            delta.addChild("format_xml");
            
            formatImpl.buildXMLBody(delta);
            
            delta.closeElement();
            
            endDelta(delta);
            
            formatImpl.resetIsDirty();
        }
    }
    
    private void generateRemoveDelta(String deId)
    {
        WebXMLBuilder delta = startDelta(deId, DssXmlReportManipulationRemoveDerivedElement);
        endDelta(delta);
    }
    
    private void generateMoveDelta(WebDerivedElementImpl de, int position)
    {
        // A move is sent as an update that carries only the one-based position, for example
        // position 0 as 1.
        WebXMLBuilder delta = startDelta(de.getID(), DssXmlReportManipulationUpdateDerivedElement);

        delta.addValueTag("position", position + 1);
        
        endDelta(delta);
        
        de.resetPositionChanged();
    }

    void generateClearDelta()
    {
        // The cast selects the String overload, so the null ID makes the delta omit any element
        // ID.
        WebXMLBuilder delta = startDelta((String)null, DssXmlReportManipulationClearDerivedElementReference);
        endDelta(delta);
    }
}
