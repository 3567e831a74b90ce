/*
 * Extends the element selector with the forms, data set and filter type of a transaction selector
 * control. TransactionCtlHandler reads the data set and the write-back and match forms from rfd
 * references and passes other elements to the element selector's handler. The build methods write
 * the filter type, and write the data set both as a dependent object and as an rwds child.
 * startDelta heads each delta with this control's key inside the parent unit definition's delta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWTransactionSelector;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

class RWTransactionSelectorImpl extends RWElementSelectorImpl implements RWTransactionSelector {

    /** 
     * key of the attribute form will be "wbforms" or "mtchforms";
     * value is the attribute form for the form instance
     */
    private Map<String, WebAttributeFormImpl> transactionForms;

    /**
     * The data set.
     */
    private WebObjectInfo dataSet;

    /**
     * selectable elements
     */
    private RWGroupByElementsImpl elements;

    /**
     * element filter type
     */
    private int filterType;

    /**
     * Starts as the shared immutable empty list, so it has to be replaced rather than added to.
     */
    List ctlLinks = Collections.EMPTY_LIST;

    RWTransactionSelectorImpl(String key, RWUnitDefImpl rwUnit)
    {
        super(key, rwUnit);
        // Forms stay absent until parsed, so both form getters return null when the XML held no
        // forms.
        transactionForms = new HashMap<String, WebAttributeFormImpl>();
        elements = new RWGroupByElementsImpl();
        filterType = 0;
    }

    void handleTag(String localName, AttributesXt attributes, WebObjectInfoImpl oiMap)
            throws SAXException
    {
        super.handleTag(localName, attributes, oiMap);
        // A missing filter_type attribute resets the type to 0.
        filterType = attributes.getIntValue("filter_type", 0);
    }

    void handleBody(SAXSupport support, String localName, AttributesXt attributes,
            WebObjectInfoImpl oiMap) throws SAXException
    {
        new TransactionCtlHandler(support, oiMap);
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTransactionSelector#getWriteBackForm()
     */
    public WebAttributeForm getWriteBackForm()
    {
        return transactionForms.get("wbforms");
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTransactionSelector#getMatchForm()
     */
    public WebAttributeForm getMatchForm()
    {
        return transactionForms.get("mtchforms");
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTransactionSelector#getDataSet()
     */
    public WebObjectInfo getDataSet()
    {
        return this.dataSet;
    }

    /**
     * @see com.ralrerix.web.objects.rw.RWTransactionSelector#getAvailableElements()
     */
    public RWGroupByElements getAvailableElements()
    {
        return elements;
    }
    
    /**
     * @see com.ralrerix.web.objects.rw.RWTransactionSelector#getFilterType()
     */
    public int getFilterType(){
    	 return filterType; 
    }

    void handleElements(SAXSupport support)
    { 
        // Element parsing is delegated to the elements collection, with no object map.
        elements.handleCtlElements(support, null);
    }
    
    class TransactionCtlHandler extends ElementCtlHandler
    {
        private String txFormName;  // "wbforms" or "mtchforms"

        TransactionCtlHandler(SAXSupport support, WebObjectInfoImpl oiMap)
        {
            super(support, oiMap);
        }

        public void doStartElement(String uri, String localName, String rawName,
                AttributesXt attributes) throws SAXException
        {
            // Each direct child resets txFormName, so form capture spans only the inside of a
            // wbforms or mtchforms element. An rd child at this level sets the data set from its
            // rfd reference, and children at this level always reach the superclass handler.
            if (depth == 2)
            { 
                txFormName = null;
                if ("wbforms".equals(localName)
                        || "mtchforms".equals(localName))
                {
                    txFormName = localName;
                }                
                if ("rd".equals(localName))
                {
                    String hreft = attributes.getStrValue("rfd", null);
                    if (hreft != null)
                    {                        
                        dataSet = _oiMap.getDependent(hreft);                       
                    }
                } 
            } 
            else if ((txFormName != null)
                    && (!"transaction_thresholds".equals(localName) && !"sorts".equals(localName))) 
            {
                // Inside a forms element, everything except transaction_thresholds and sorts is
                // consumed here and never reaches the superclass handler; only an fm with an rfd
                // stores a form. For example, wbforms containing fm with rfd x maps wbforms to the
                // dependent named x.
                if ("fm".equals(localName))
                {
                    String hreft = attributes.getStrValue("rfd", null);
                    if (hreft != null)
                    {
                        // A later fm in the same section replaces the earlier form.
                        transactionForms.put(txFormName, (WebAttributeFormImpl) _oiMap
                                .getDependent(hreft));
                    }
                }
                return;
            } 
            super.doStartElement(uri, localName, rawName, attributes);
        }        
    }

    void buildStateOis(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flag)
    {
        super.buildStateOis(builder, oiMap, flag);
        // The data set is registered with the object map only when one was parsed.
        if (dataSet != null)
        {
            oiMap.addDependent(builder, (WebObjectInfoImpl) dataSet);
        }
    }

    @Override
    void buildStateAttributes(WebXMLBuilder builder) throws XMLBuilderException
    {
        super.buildStateAttributes(builder);
        builder.addAttribute("filter_type", filterType);
    }

    void buildTypeSpecific(WebXMLBuilder builder, WebObjectInfoImpl oiMap, int flag)
    {
        super.buildTypeSpecific(builder, oiMap, flag);
        if (dataSet != null)
        {
            // The data set is written as its own object node inside rwds.
            builder.addChild("rwds");
            ((WebObjectInfoImpl) dataSet).buildObjectNode(builder);
            builder.closeElement();
        }
    }

    @Override
    RWDelta startDelta(int methodType)
    {
        // Deltas for this control go into the delta returned by the parent unit's definition. Each
        // begins with tree type 0, an empty rw_node_key and this control's key, and callers add
        // their own tags and call endDelta.
        RWDefinitionImpl rwdef = getParentImpl().getRwDefImpl();
        RWDelta delta = rwdef.getDelta();
        delta.startDelta(methodType);
        delta.addValueTag("rw_tree_type", 0);
        delta.addValueTag("rw_node_key", "");
        delta.addValueTag("rw_control_key", this.getKey());
        return delta;
    }

	
}
