/*
 * Keeps the set of subtotal types for a report object in a map keyed by type, and mirrors public
 * changes as deltas. The public add and remove methods post a delta through the subclass's
 * stratDelta and end it. copyContent, the addImpl methods and the SAX handler change only the map,
 * which suits restoring state. getDefinitions supplies prototype subtotals that add and the parser
 * reuse. buildRwsbs writes the map out as an rwsbs element in the same form the handler reads.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWSubtotal;
import com.ralrerix.web.objects.rw.RWSubtotals;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/** 
 * Internal implementation of RWSubtotals
 */
abstract class RWSubtotalsImpl implements RWSubtotals
{
    /**
     * One entry per type key; add, remove, contains and the show-total flag all look entries up by
     * this key.
     */
    private Map<Integer,RWSubtotalImpl> subtotals;
    
    RWSubtotalsImpl()
    {
        subtotals = new HashMap<Integer,RWSubtotalImpl>();
    }
    
    /**
     * Start a delta for this subtotals collection
     * @param methodType
     * @return
     */
    abstract RWDelta stratDelta(int methodType);
    
    /**
     * Gets our subtotal prototype definitions
     * @return
     */
    abstract RWSubtotalDefinitionsImpl getDefinitions(); 
    
    /** {@inheritDoc} */
    public void add(int type)
    {
        // Adding a type that is already present does nothing and posts no delta.
        if (!subtotals.containsKey(type))
        {
            RWSubtotalImpl st = null;
            // A prototype from the definitions is preferred; when there are no definitions, or
            // none matches the type, a subtotal with an empty name is built instead.
            if (getDefinitions() != null)
            {
                st = getDefinitions().get(type);
            }
            if (st == null)
            {
                st = new RWSubtotalImpl(type, "");
            }
            RWDelta delta = stratDelta(84);
            // The delta carries only the type under subtotal_type, not the name.
            delta.addValueTag("subtotal_type", type);
            delta.endDelta();
            // update local copy on success
            subtotals.put(type, st);
        }
    }

    /**
     * Copy all content from that into this subtotals
     * @param that
     */
    void copyContent(RWSubtotalsImpl that)
    {
        if (that.subtotals == null) return;
        // Entries already in this map stay unless that holds the same type key, which overwrites
        // them; no delta is posted.
        for(Map.Entry<Integer, RWSubtotalImpl> entry: that.subtotals.entrySet())
        {
            RWSubtotalImpl at = entry.getValue();
            // Each subtotal is rebuilt from its type and name, so the two collections do not share
            // subtotal instances afterwards.
            RWSubtotalImpl rst = new RWSubtotalImpl(at.getType(), at.getName());
            subtotals.put(entry.getKey(), rst);
        }
    }
    
    /**
     * Only add subtotal into local Map (does not post delta)
     * @param key
     */
    void addImpl(String key)
    {
        // Stores the prototype instance itself under its own type; the key must name an existing
        // definition and getDefinitions must not return null.
        RWSubtotalImpl sb = getDefinitions().get(key);        
        subtotals.put(sb.getType(),sb);
    }
    
    /**
     * Only add subtotal into local Map (does not post delta)
     * @param type
     * @param name
     */
    void addImpl(int type, String name)
    {
        // Builds a fresh subtotal from the parsed type and name, replacing any entry already held
        // for that type.
        RWSubtotalImpl sb = new RWSubtotalImpl(type, name);       
        subtotals.put(sb.getType(),sb);        
    }
    
    /** {@inheritDoc} */
    public boolean remove(int type)
    {
        // Only a type that was present posts a delta; removing an absent type returns false and
        // sends nothing. The entry leaves the map before the delta is built.
        if (subtotals.remove(type) != null)
        {
            RWDelta delta = stratDelta(85);
            delta.addValueTag("subtotal_type", type);
            delta.endDelta();
            return true;         
        }
        return false;
    }
   
    /** {@inheritDoc} */
    public boolean contains(int type)
{
        return subtotals.containsKey(type);
    }
    
    /** {@inheritDoc} */
    public boolean getShowTotal()
    {
        // Show-total has no field of its own: it is the presence of type -10 in the map.
        // setShowTotal adds or removes that type through add and remove, so toggling it posts the
        // usual deltas.
        return subtotals.containsKey(-10);
    }

    /** {@inheritDoc} */
    public void setShowTotal(boolean showTotals)
    {
        if (showTotals)
        {
            add(-10);
        }
        else
        {
            remove(-10);
        }
    }
    
    /** {@inheritDoc} */
    public RWSubtotal[] getAll()
    {
        // The array order follows HashMap iteration, not the order in which types were added.
        RWSubtotalImpl[] impls = new RWSubtotalImpl[this.subtotals.size()];
        int i = 0;
        for (RWSubtotalImpl sti : subtotals.values())
        {
            impls[i++] = sti;
        }
        return impls;
    }

    /** {@inheritDoc} */
    public int size()
    {
        return this.subtotals.size();
    }
    
    /**
     * Parse subtotal def list for a CTL state XML.
     * @param support
     * @param atts
     */
    void handleRwsbs(SAXSupport support, AttributesXt atts)
    {
        // The handler is not kept here; its callbacks fill this collection through addImpl, so
        // parsed entries post no deltas.
        new SubtotalsHandler(support);
    }
    
    private class SubtotalsHandler extends AbstractHandler
    {
        public SubtotalsHandler(SAXSupport support)
        {
            super(support);
        }
        protected void doStartElement(String uri, String lclMthd, String rawMthd, AttributesXt attributes) throws SAXException
        {
            // Only sb elements directly under the list element are read. An sk attribute selects a
            // prototype by key; otherwise the subtotal is rebuilt from t and n, so sb with t=3 and
            // n=Sum stores a subtotal of type 3 named Sum.
            if (depth == 1 && "sb".equals(lclMthd))
            {
                String sk = attributes.getValue("sk");
                if (StringUtils.isNotEmpty(sk))
                {
                    // simply add to local map
                    addImpl(sk);
                }
                else
                {
                    addImpl(attributes.getIntValue("t"), attributes.getValue("n"));
                }
            }
        }
        
        protected void doEndElement(String uri, String lclMthd, String rawMthd)
                throws SAXException
        {
            // no-op
            
        }
    }
    
    
    void buildRwsbs(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flags)
    {
        // An empty map writes nothing, not even an empty rwsbs element.
        if (subtotals == null) return; 
        if (subtotals.size() == 0) return;
        builder.addChild("rwsbs");
        for (RWSubtotalImpl sb : this.subtotals.values())
        {
            builder.addChild("sb");
            // Only t and n are written, never sk, so reading this output back takes the handler's
            // t and n branch; an empty name is omitted.
            builder.addAttribute("t", sb.getType());
            if (StringUtils.isNotEmpty(sb.getName()))
            {
                builder.addAttribute("n", sb.getName());
            }
            builder.closeElement();
        }
        builder.closeElement();
    }
}
