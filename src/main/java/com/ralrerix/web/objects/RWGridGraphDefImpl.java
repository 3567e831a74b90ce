/*
 * Holds the definition of one grid or graph node in a report document: its data set, a view
 * instance built around a template, a view filter, a display mode, controls attached to template
 * units, transaction settings and associated nodes. Parsing fills it through GridGraphHandler,
 * which hands the control and filter sections to RwctlsHandler and ViewFilterHandler. After
 * parsing, onParsingEnd fixes formats, links each control with its template unit and populates
 * secondary data providers. Edits are recorded as deltas between startDelta and endDelta.
 * buildUnitBody writes the state back under the same tag names the handler reads.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.beans.GridWebFormatHelper;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWDICVisitor;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGridIfSettings;
import com.ralrerix.web.objects.rw.RWTransactionSelector;
import com.ralrerix.web.objects.rw.RWUserMetric;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLRWControlType;
import com.ralrerix.webapi.EnumDSSXMLRWManipulationMethod;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * RWGridGraphDefImpl contains all the definitions for viewing of data on the grid or graphs.
 *
 * This includes controls on the grid or graph, the view instance of the template and other 
 * properties that define additional views.
 */
class RWGridGraphDefImpl extends RWNodeDefImpl implements RWGridGraphDef
{
    /**
     * Passed as the source class name when iterateDIC logs a failure.
     */
    private static final String CLASSNAME = RWGridGraphDefImpl.class.getName();

    /**
     * Null until parsing or setDataSet assigns it, and reset to null by clearDataset.
     * hasUnitsBelongingTo and onRemoveDataset compare it by identity, not by key.
     */
    private RWDataSetImpl dataSet;
    private RWViewInstanceImpl viewInstance;
    /**
     * Starts at 1, which is also the default for the "dmd" attribute when parsing. Modes 2 and 7
     * make fixFormatting's callback force the size modes to "0", and make copyContent copy the
     * graph object.
     */
    private int displayMode = 1;
    private WebFilterCustomGroupImpl viewFilter;
    /**
     * Starts as the shared immutable empty list. addControl swaps in an ArrayList on the first
     * add, so other code must add through addControl and not to this field directly.
     */
    private List controls = Collections.EMPTY_LIST;
    /**
     * Built on the first call to getControlKeysWithTopMost and reused by every later call.
     */
    private StringBuilder ctlTPKeys;

    /**
     * Starts as the shared immutable empty map, so code must assign a new map to it rather than
     * put entries into this one.
     */
    Map primaryDataProviders = Collections.EMPTY_MAP;

    /**
     * Set while parsing an "rd" that follows "rwte", or by setTransactionElement. When it is
     * non-null, iterateDIC walks the template axes and buildUnitBody writes the "rwte" block.
     */
    private TransactionElement transactionReport = null;

    /**
     * Read from the "ctp" element at handler depth 1 and written back as "ctp" after the "rwte"
     * block.
     */
    private int txChangeType;

    /**
     * Read from the "atrn" element at handler depth 1. It is exposed only through
     * getAutomaticTransactionRecordNumber.
     */
    private int txAutomaticRecordNumber;

    /**
     * Created by the first "rw_off_transaction" element that has a non-empty key. Later such
     * elements only update its plain text.
     */
    private RWOfflineTransaction rwOfflineTransaction;

    /**
     * Maps a node key to a bit mask of categories. It stays null until parsing or
     * addAssociatedNodes needs it. Bits are OR-ed in by addAssociatedNodes and masked out by
     * removeAssociatedNodes.
     */
    private Map<String, Integer> associatedNodes = null;

	/**
     * List of PhGbLinks to the controls holding placeholder group-by links.
     * Empty by default. Not copied and not saved.
     */
	List phCtlLinks = Collections.emptyList();

    /**
     * Key of the node this grid/graph was copied from; null if there is none.
     */
    private String originalKey;

    /**
     * Types 20 and 21 are computed from the template's metrics format objects, 21 on axis 2 and 20
     * on axis 1. Types 24 to 31 map to the row and column header, grid and subtotal formats in
     * getRowColumnFormat.
     */
    private static final int[] EXTRA_GRID_FORMAT_TYPES = {20, 21, 24, 25, 26, 27, 28, 29, 30, 31};

    /**
     * Default value passed to getComparedPropertyValue. When it comes back unchanged, no compared
     * value was found and getGridMetricsFormat leaves that property alone.
     */
    private static final String EXTRA_GRID_FORMAT_PROPERTY_DEFAULT_VALUE = "extraGridFormatPropertyDefaultValue";

    RWGridGraphDefImpl(String key, RWDefinitionImpl definition)
    {
        // The view instance and view filter are built from the definition's factory here, before
        // any parsing, so the parse handlers can write into them directly.
        super(EnumRWUnitTypes.RWUNIT_GRIDGRAPH, key, definition);
        viewInstance = new RWViewInstanceImpl(this, definition.getFactory());
        viewFilter = new WebFilterCustomGroupImpl(definition.getFactory());
    }

    @Override
    public RWDataSet getDataSet()
    {
        return dataSet;
    }

    @Override
    public RWDataSet getEffectiveDataSet()
    {
    	// A joined data set from the definition takes priority over this node's own data set. The
    	// fallback may still be null if no data set has been assigned.
    	RWDataSetImpl rwDataSet = getRwDefImpl().getDataSetsImpl().getJoinedDataSetImpl();
    	
    	if (rwDataSet == null)
    	{
    		rwDataSet = dataSet;
    	}
    	return rwDataSet;
    }
    
    @Override
    public RWDataSet getDefaultDataSet() {
       return getRwDefImpl().getDataSetsImpl().getDefault();
    }

	RWDataSetImpl getDataSetImpl()
    {
        return dataSet;
    }

    @Override
    void onAdd()
    {
        // The definition's default text font delta is added before the base class processes the
        // add.
        getRwDefImpl().addDefaultTextFontDelta();
        super.onAdd();
    }

    @Override
    public void setDataSet(String dataSetKey)
    {
        
        // A null or empty key clears the data set and records a delta rather than looking anything
        // up.
        if (dataSetKey == null || StringUtils.isEmpty(dataSetKey))
        {
            clearDataset();
            return;
        }
        
        RWDataSetImpl newDs = (RWDataSetImpl)getRwDefImpl().getDataSets().getByKey(dataSetKey);
        // An unknown key throws, and the current data set stays as it was.
        if (newDs == null) {
        	throw new IllegalArgumentException("Wrong dataset ID " + dataSetKey);
        }
        setDataSet(newDs);
    }

    /**
     * Clears the dataset from the RWGridGraphDef.
     */
    void clearDataset()
    {
        // The delta is only recorded when the node has a parent. It calls the base edit body
        // directly, so this class's override does not add a data set unit delta, and then it marks
        // the data set type as 0.
        dataSet = null;
        if (getParentImpl() != null)
        {
            RWDelta delta = startDelta(getEditActionCode());
            super.generateEditDeltaBody(delta);
            delta.addValueTag("rw_data_set_type", 0);
            endDelta();
        }
    }

    @Override
    public void setDataSet(RWDataSet dataSet)
    {
        // A null argument does nothing. An identical instance is also skipped, so setting the same
        // data set twice produces no second edit delta.
        if (dataSet != null)
        {
            if (this.dataSet != dataSet)
            {
                internalSetDataSet(dataSet);
                generateEditDelta();
            }
        }
    }

    /**
     * Updates the field and the view instance's working set together, without recording a delta.
     * Both casts require the Impl class, otherwise a ClassCastException is thrown.
     */
    void internalSetDataSet(RWDataSet dataSet)
    {
        this.dataSet = (RWDataSetImpl)dataSet;
        viewInstance.setWorkingSet((RWDataSetImpl)dataSet);
    }

    @Override
    public int getDisplayMode()
    {
        return displayMode;
    }

    @Override
    public void setDisplayMode(int displayMode)
    {
        // The delta is recorded on every call, even when the mode is unchanged.
        this.displayMode = displayMode;
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetGridDisplayMode);
        delta.addValueTag("rw_grid_display_mode", displayMode);
        endDelta();
    }

    @Override
    boolean hasUnitsBelongingTo(RWDataSet ds)
    {
        // Returns false for null, and otherwise true only when ds is the very same object as this
        // node's data set.
        return ds != null && dataSet == ds;
    }

    @Override
    void handleBody(SAXSupport parser, String tag, Attributes attrs, WebObjectInfoImpl oiMap)
            throws SAXException
    {
        // The object map is set on the view instance before the handler is created, so template
        // content parsed inside the body can resolve its dependents through it.
        viewInstance.setDependentContainer(oiMap);
        
        // The handler is created only for its effect on the parser; no reference to it is kept.
        new GridGraphHandler(parser, oiMap);
    }

    void handleProps(SAXSupport parser, String tag, Attributes attrs) throws SAXException
    {
        // Uses the same handler as the body but with no object map, so "rd" and "rwctls" lookups
        // through _oiMap have no map to use here.
        new GridGraphHandler(parser, null);
    }

    void handleFormats(SAXSupport parser, String tag, AttributesXt attrs) throws SAXException
    {
        viewInstance.handleFormats(parser, tag, attrs);
    }
    
    @Override
    public WebViewInstance getViewInstance()
    {
        return viewInstance;
    }

    RWViewInstanceImpl getViewInstanceImpl()
    {
        return viewInstance;
    }

    @Override
    void onParsingEnd()
    {
        // Format defaults and the size callback are applied before the controls are finished and
        // linked.
        fixFormatting();
        
        try
        {
            WebTemplate template = viewInstance.getTemplate();
            WebTemplateUnitImpl tui = null;
            // Each control finishes its own parsing first. It is then linked both ways with the
            // template unit found for it. Controls with no matching unit stay unlinked without any
            // error.
            for (int i = 0, len = controls.size(); i < len; i++)
            {
                RWControlImpl ctl = (RWControlImpl)controls.get(i);
                ctl.onParsingEnd();
                
                tui = getTemplateUnit(ctl, template);
                if (tui != null)
                {
                    link(tui, ctl);
                }
                
            }
            
            // Runs only after every control is linked. A WebObjectsException from any step is
            // rethrown unchecked, which aborts the end of parsing.
            getRwDefImpl().getRwInstanceImpl().getSecondaryDataProviderHelperImpl().populate(this);
        }
        catch (WebObjectsException e)
        {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * A control with a source is looked up by that source, and any exception from the lookup
     * yields null. A control without a source gets the metrics unit only if it is a metric
     * selector; every other control gets null.
     */
    private WebTemplateUnitImpl getTemplateUnit(RWControlImpl ctl, WebTemplate template)
    {
        WebTemplateUnitImpl tui = null;
        WebObjectInfoImpl source = ctl.getSourceImpl();
        if (source != null)
        {
            try
            {
                tui = (WebTemplateUnitImpl)template.getTemplateUnit(source);
            }
            catch (Exception e)
            {
                tui = null;
            }
        }
        else
        {
            if (ctl instanceof RWMetricSelectorImpl)
            {
                WebTemplateMetrics target = template.getTemplateMetrics();
                tui = (WebTemplateUnitImpl)target.getTemplateUnit();
            }
        }
        
        return tui;
    }

    private void fixFormatting()
    {
        try
        {
            RWFormatImpl format = getFormatImpl();
            // The callback reads displayMode each time it is asked, so a later setDisplayMode
            // changes its answer. In modes 2 and 7 it returns "0" for FormattingSize HeightMode
            // and WidthMode. For all other properties and modes it returns null.
            format.setCallback(new RWFormatImpl.Callback()
            {
                @Override
                public String getValue(String psName, String pName) 
                throws WebObjectsException, IllegalArgumentException
                {
                    if (displayMode==2||
                       displayMode==7)
                    {
                        if ("FormattingSize".equals(psName) && 
                                ("HeightMode".equals(pName) || "WidthMode".equals(pName)))
                        {
                            return "0";
                        }
                    }
                    return null;
                }
            });
            
            int fmtVer = getRwDefImpl().getOriginalFormatVersion();
            // Only documents whose original format version is 0 get these fixed border, fill and
            // header values. Any WebObjectsException partway through is swallowed, so the values
            // set before it remain.
            if (fmtVer == 0)
            {
                format.setValue("FormattingBorder", "TopStyle", 0);
                format.setValue("FormattingBorder", "LeftStyle", 0);
                format.setValue("FormattingBorder", "BottomStyle", 0);
                format.setValue("FormattingBorder", "RightStyle", 0);
                format.setValue("FormattingBorder", "TopColor", 0xa7a7a7);
                format.setValue("FormattingBorder", "LeftColor", 0xa7a7a7);
                format.setValue("FormattingBorder", "BottomColor", 0xa7a7a7);
                format.setValue("FormattingBorder", "RightColor", 0xa7a7a7);
                format.setValue("FormattingPatterns", "FillStyle", 1);
    
                RWFormatImpl headerFmt = (RWFormatImpl)getFormat(2);
                headerFmt.setValue("FormattingAlignment", "Horizontal", 0); 
                headerFmt.setValue("FormattingPatterns", "FillStyle", 2);
                headerFmt.setValue("FormattingPatterns", "FillColor", 0xb3b3b3);
                headerFmt.setValue("FormattingPatterns", "GradientColor", 0xeaeaea);
                headerFmt.setValue("FormattingPatterns", "GradientAngle", 90);
                headerFmt.setValue("FormattingPatterns", "GradientYOffset", 100);
                headerFmt.setValue("FormattingBorder", "TopStyle", 0);
                headerFmt.setValue("FormattingBorder", "LeftStyle", 0);
                headerFmt.setValue("FormattingBorder", "BottomStyle", 0);
                headerFmt.setValue("FormattingBorder", "RightStyle", 0);
                headerFmt.setValue("FormattingSize", "Height", "0.2");   
                headerFmt.setValue("FormattingPadding", "LeftPadding", "0");
                headerFmt.setValue("FormattingPadding", "RightPadding", "0");
                headerFmt.setValue("FormattingPadding", "TopPadding", "0");
                headerFmt.setValue("FormattingPadding", "BottomPadding", "0");
                // The header format is stamped with the control formats' release version, which
                // records that the defaults were applied.
                headerFmt.setValue("FormattingAppearance", "FormatVersion", getRwDefImpl().getControlFormats().getReleaseVersion());
            }
        }
        catch (WebObjectsException o){}
    }

    @Override
    void buildStateOis(WebXMLBuilder xmlDoc, WebObjectInfoImpl ois, int type)
    {
    	// Template dependencies are added first, then each control adds its own, all into the same
    	// ois container.
    	if (viewInstance != null) {
    		WebTemplateImpl templ = viewInstance.getTemplateImpl();
    		templ.setDependentContainer(ois);  
    		templ.buildOis(xmlDoc);
    		        
            if( controls != null && controls.size() > 0 ) {
            	for (int i = 0, len = controls.size(); i < len; i++) {
            		RWControlImpl ctl = (RWControlImpl)controls.get(i);
            		ctl.buildStateOis(xmlDoc, ois, type); 
            	}
            }        		
    	}    	
    	
    	// The transaction element's info is added as a dependent only when the definition has no
    	// transaction element list, or an empty one.
    	if(transactionReport != null && 
           (getRwDefinition().getTransactionElements() == null || getRwDefImpl().getTransactionElements().isEmpty()))
    	{
    		ois.addDependent(xmlDoc, (WebObjectInfoImpl)transactionReport.getTransactionElementInfo());
    	}
    	
    }
    
    @Override
    void buildUnitBody(WebXMLBuilder xmlDoc, WebObjectInfoImpl ois, int type)
    {
        // The order of the children below matches the tags GridGraphHandler reads back: rd, rwte
        // with ctp, rwtm, view_template_state, view_filter, rwctls and rw_associated_nodes.
        super.buildUnitBody(xmlDoc, ois, type);

        // <rd
        if (dataSet != null)
        {
            // The "rfd" written here is resolved on parsing through the object map's dependent,
            // and its ID selects the data set.
            xmlDoc.addChild("rd");
            xmlDoc.addAttribute("rfd", dataSet.getRfd());
            xmlDoc.closeElement();
        }
        
        if (getTransactionElement() != null)
        {
        	// A nested "rd" inside "rwte" is read back as the transaction element, because "rwte"
        	// sets the handler's flag. If the element's info is null, the block and "ctp" are both
        	// skipped.
        	WebObjectInfoImpl teOIS = (WebObjectInfoImpl) getTransactionElement().getTransactionElementInfo();
        	if(teOIS != null)
        	{
	        	xmlDoc.addChild("rwte");      
	        	xmlDoc.addChild("rd");
				xmlDoc.addAttribute("rfd", teOIS.idAttr);      
				xmlDoc.addText(teOIS.getName());
				xmlDoc.closeElement();
				xmlDoc.closeElement();
				
				xmlDoc.addChild("ctp");
				xmlDoc.addText(String.valueOf(txChangeType));
				xmlDoc.closeElement();        	
        	}
        }
        
        
        // The handler reads these attributes with defaults of 1 for dmd, null for oKey and 1 for
        // temp_origin.
        xmlDoc.addChild("rwtm");
        xmlDoc.addAttribute("dmd", displayMode);
        xmlDoc.addAttribute("oKey", originalKey);
        xmlDoc.addAttribute("temp_origin", viewInstance.getOrigin());
        xmlDoc.closeElement();

        xmlDoc.addChild("view_template_state");
        viewInstance.saveXMLState(xmlDoc);
        xmlDoc.closeElement();
       
        // The "f" child is what ViewFilterHandler looks for to hand the filter back to viewFilter
        // on parsing.
        xmlDoc.addChild("view_filter");
        xmlDoc.addChild("f");
        
        viewFilter.buildXML(xmlDoc, true);
        xmlDoc.closeElements("view_filter", true);
        
        // -start controls
        if (controls != null && controls.size() > 0)
        {
            // Each control writes its own body. RwctlsHandler rebuilds the controls from the
            // "rwctl" entries found inside this element.
            xmlDoc.addChild("rwctls");
            for (int i = 0, len = controls.size(); i < len; i++)
            {
                RWControlImpl ctl = (RWControlImpl)controls.get(i);
                ctl.buildStateBody(xmlDoc, null, ois, type);
            }
            xmlDoc.closeElement(); // </rwctls>
        }


        // Each entry becomes a node element with its key and its category mask. Nothing is written
        // when the map is null or empty.
        if(associatedNodes != null && !associatedNodes.isEmpty())
        {
	        xmlDoc.addChild("rw_associated_nodes");
	        Iterator<Map.Entry<String, Integer>> iter = associatedNodes.entrySet().iterator();
	        while(iter.hasNext())
	        {
	        	Map.Entry<String,Integer> associatedNode = iter.next();
	        	xmlDoc.addChild("rw_associated_node");
	        	xmlDoc.addAttribute("nk", associatedNode.getKey());
	        	xmlDoc.addAttribute("manipcat", associatedNode.getValue().intValue());
	        	xmlDoc.closeElement();
	        }
	        xmlDoc.closeElement();
        }
    }

    @Override
    void generateEditDeltaBody(RWDelta delta)
    {
        super.generateEditDeltaBody(delta);
        
        // Without a data set only the base edit body is sent.
        if (dataSet != null)
        {
            dataSet.generateUnitDelta(delta);
        }

    }
    
    @Override
    void generateCopyDeltaBody(RWDelta delta)
    {
        super.generateCopyDeltaBody(delta);
        // The destination key comes from getControlNodeKey, which for a grid or graph is its own
        // key.
        delta.addValueTag("rw_node_key_parent", getParent().getKey());
        delta.addValueTag("rw_node_key_dest", getControlNodeKey());
    }
    
    @Override
    RWDelta startMoveDelta(RWSectionDefImpl destSection)
    {
    	return super.startMoveDelta(destSection);
    }

    @Override
    String getMoveNodeKey(RWSectionDefImpl section)
    {
    	// The section argument is ignored; a grid or graph always moves under its own key.
    	return getKey();
    }

    /**
     * Adds the parent node key to the move delta body.
     */
    @Override
    void generateMoveDeltaBody(RWDelta delta)
    {
    	super.generateMoveDeltaBody(delta);
    	delta.addValueTag("rw_node_key_parent", getParent().getKey());
    }

    @Override
    void addDeltas(boolean fill)
    {
        // Base deltas go first, then a report manipulation delta if the view instance changed,
        // then a view filter delta if the filter changed.
        super.addDeltas(fill);
        if(viewInstance.isModified())
        {
		    RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
		    viewInstance.addDelta(delta, fill);
		    endDelta();
        }
        if(viewFilter.isFilterModified())
        {    
		    RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationSetViewFilter);
		    WebExpressionImpl exp = (WebExpressionImpl)viewFilter.getExpression();
            // Empty branches are dropped from the expression before it is built into the delta.
            exp.setRemoveEmpty(true);
            exp.buildXML(delta, false);
		    endDelta();
        }
    }
    
    void addViewDeltas(StringBuffer deltas)
    {
        // The caller's buffer is inserted unchanged as the body of a report manipulation delta.
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
        delta.addRawXML(deltas);
        endDelta();
    }
    
    @Override
    void discardDeltas()
    {
        super.discardDeltas();
        // Pending view instance changes are dropped together with the base deltas.
        viewInstance.discardDeltas();
    }
    
    void addApplyStyleDelta(String styleID)
    {
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
        delta.addChild("report_manipulation"); //<report_manipulation>
        // Manipulation method 37 is sent together with the style ID inside a report_manipulation
        // element.
        delta.addValueTag("report_manipulation_method", String.valueOf(37));
        delta.addValueTag("style_id", styleID);
        delta.closeElement();//</report_manipulation>
        endDelta();
    }

    @Override
    void addExtendableParams(WebXMLBuilder xmlBuilder)
    {
    	viewInstance.addExtendableParams(xmlBuilder);
    }
    
    @Override
    int getCopyActionCode()
    {
        return 35;
    }
    
    @Override
    int getMoveActionCode()
    {
    	return 36;
    }
    
    @Override
    int getDssNodeType()
    {
        return 3;
    }

    /**
     * Support for copy and then paste.
     */
    @Override
    void copyContent(RWUnitDefImpl unit2copy, boolean forMerge)
    {
        // The base content is copied first. The data set reference is then assigned directly, so
        // the copy and the source share the same data set object.
        super.copyContent(unit2copy, forMerge);
        
        RWGridGraphDefImpl ggd = (RWGridGraphDefImpl)unit2copy;
        originalKey = ggd.getOriginalKey();
        dataSet = ggd.dataSet;
        displayMode = ggd.displayMode;
        viewInstance.copy(ggd.viewInstance);
        viewFilter.copy(ggd.viewFilter);
        // In modes 2 and 7, the graph object kept under the source's key is copied onto the one
        // kept under this node's key. Failures are rethrown unchecked.
        if(displayMode == 2 || displayMode == 7)
        {
        	
        	try {
        		WebViewGraphImpl srcGraphImpl = (WebViewGraphImpl)this.getRwDefImpl().getRwInstanceImpl().getGraphObject(unit2copy.getKey());
        		WebViewGraphImpl targetGraphImpl = (WebViewGraphImpl) this.getRwDefImpl().getRwInstanceImpl().getGraphObject(this.getKey());
        		srcGraphImpl.copyTo(targetGraphImpl, true);
        	} 
        	catch (WebObjectsException e)
			{
				throw new MSTRUncheckedException(e);
			}   

        }
        // Controls are copied only when not merging. Each copy is made for this node's key,
        // appended and linked to its template unit when one is found.
        if(!forMerge)
        {
            //controls
            try
            {
                WebTemplate template = viewInstance.getTemplate();
                WebTemplateUnitImpl tui = null;
                for (int i = 0, len = ggd.controls.size(); i < len; i++)
                {
                    RWControlImpl ctl_new = ((RWControlImpl)ggd.controls.get(i)).copyCtlImpl(getKey(), this);
                    //push controls 2 grid
                    addControl(ctl_new);
                    tui = getTemplateUnit(ctl_new, template);
                    if (tui != null)
                        link(tui, ctl_new);
                }
            }
            catch (WebObjectsException e)
            {
                throw new MSTRUncheckedException(e);
            }
        }
        
        // A new map is built so later edits on either node do not affect the other. If the source
        // has no entries, this node keeps whatever map it already had.
        if(ggd.associatedNodes != null && !ggd.associatedNodes.isEmpty())
        {
		    this.associatedNodes = new HashMap<String, Integer>();
		    this.associatedNodes.putAll(ggd.associatedNodes);
        }
    }

    /**
     * Returns the key of the original node, or this node's own key if there is none.
     */
    String getOriginalKey()
    {
        // A node that was never copied reports its own key. Because copyContent reads the source's
        // getOriginalKey, copying A to B and then B to C gives C the key of A.
        if(originalKey == null)
        {
            return this.getKey();
        }
        else
        {
            return originalKey;
        }
    }
    
    
    void addPercentToTotalMetricDelta(WebPercentToTotalMetric ptt)
    {
        // Pending deltas are flushed first, so this manipulation follows any view or filter
        // changes already made.
        addDeltas(true);
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", String.valueOf(23));
        delta.addValueTag("metric_id", ((WebPercentToTotalMetricImpl)ptt).getID());
        delta.addValueTag("axes_bitmap", ptt.getAxesBitMap());
        SimpleList list = ptt.getAxesUnits();
        // The axes_units and units_collection sections are each omitted when their list is null or
        // empty. Null items inside a list are skipped.
        if(list != null && list.size() > 0) 
        {
            delta.addChild("axes_units");
            WebObjectInfo info = null;
            for (int i = 0; i < list.size(); i++)
            {
                info = (WebObjectInfo)list.item(i);
                if (info != null) {
                    delta.addValueTag("unit_id", info.getID());
                    delta.addValueTag("unit_type", String.valueOf(info.getType()));
                }
            }
            delta.closeElement();
        }
        SimpleList units = ptt.getUnits();
        if(units != null && units.size() > 0)
        {
            delta.addChild("units_collection");
            WebObjectInfo info = null;
            for (int i = 0; i < units.size(); i++)
            {
                info = (WebObjectInfo)units.item(i);
                if (info != null)
                {
                    delta.addValueTag("unit_id", info.getID());
                    delta.addValueTag("unit_type", String.valueOf(info.getType()));
                }
            }
            delta.closeElement();            
        }
        delta.closeElement();
        endDelta();
    }
    
    void addRankMetricDelta(WebRankMetric rm)
    {
        // Pending deltas are flushed first. The booleans are sent as "1" or "0", and the break-by
        // unit is included only when it is set.
        addDeltas(true);
        RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationReportManipulation);
        delta.addChild("report_manipulation");
        delta.addValueTag("report_manipulation_method", String.valueOf(24));
        delta.addValueTag("metric_id", ((WebRankMetricImpl)rm).getID());
        delta.addValueTag("is_ascending", rm.isAscending()?"1":"0");
        delta.addValueTag("is_dynamic", rm.isDynamic()?"1":"0");
        WebObjectInfo info = rm.getBreakByUnit();
        if(info != null)
        {
	        delta.addValueTag("unit_id", info.getID());
	        delta.addValueTag("unit_type", String.valueOf(info.getType()));
        }
        delta.closeElement();
        endDelta();
    }
    
    /**
     * The user metric's metric is added to the template metrics at the given index and marked
     * derived. A null result from the add is returned unchanged.
     */
    @Override public WebTemplateMetric addUserMetric(RWUserMetric userMetric, int index) throws IllegalArgumentException, WebObjectsException
    {
    	WebTemplateMetricImpl newItem = (WebTemplateMetricImpl)getViewInstanceImpl().getTemplate().getTemplateMetrics().add(((RWUserMetricImpl)userMetric).getMetricImpl(), index);
    	if (newItem != null)
        {
    		newItem.setDerived(true);
        }
        
        return newItem;
    }
    
    @Override public WebTemplateMetric addUserMetric(RWUserMetric userMetric) throws IllegalArgumentException, WebObjectsException
    {
    	// Same as the indexed form, but the position is left to the template metrics' add.
    	WebTemplateMetricImpl newItem = (WebTemplateMetricImpl)getViewInstanceImpl().getTemplate().getTemplateMetrics().add(((RWUserMetricImpl)userMetric).getMetricImpl());
    	if(newItem != null)
        {
        	newItem.setDerived(true);
        }
        
        return newItem;
    }
    
    @Override   
	boolean hasThresholds() throws WebObjectsException
	{
    	// The template is checked only if the base class reports no thresholds. Either the metrics
    	// or the attributes having thresholds is enough.
    	boolean hasThresholds = super.hasThresholds();
    	
    	if (!hasThresholds && viewInstance != null)
    	{
    		WebTemplate rwTemplate = viewInstance.getTemplate();
			hasThresholds = rwTemplate.getTemplateMetrics().hasThresholds()
					|| rwTemplate.getTemplateAttributesCollection().hasThresholds();
    	}
		
    	return hasThresholds;
	}

    @Override
	boolean hasToggleableThresholds() throws WebObjectsException 
	{
    	// Falls back to the template metrics only when the base class says no.
    	boolean hasToggleableThresholds = super.hasToggleableThresholds();
    	
		if (!hasToggleableThresholds && viewInstance != null)
		{
			WebTemplate rwTemplate = viewInstance.getTemplate();
			hasToggleableThresholds = rwTemplate.getTemplateMetrics().canToggleThresholds();
		}
		
		return hasToggleableThresholds;
	}

    @Override
	boolean hasEnabledThresholds() throws WebObjectsException 
	{
    	// Falls back to the template metrics' display flag only when the base class says no.
    	boolean isThresholdsDisplayEnabled = super.hasEnabledThresholds();
    	
		if (!isThresholdsDisplayEnabled && viewInstance != null)
		{
			WebTemplate rwTemplate = viewInstance.getTemplate();
			isThresholdsDisplayEnabled = rwTemplate.getTemplateMetrics().isThresholdsDisplayEnabled();
		}	
		
		return isThresholdsDisplayEnabled;
	}

    @Override
	void setThresholdsEnabled(boolean enableThresholds) throws WebObjectsException
	{
    	// The flag goes to the base class and also to the template metrics, so both sources that
    	// the getters consult agree.
    	super.setThresholdsEnabled(enableThresholds);
    	
    	if (viewInstance != null)
    	{
    		viewInstance.getTemplate().getTemplateMetrics().setShowThresholds(enableThresholds);
    	}
    	
	}
    
    /**
     *  Gets Grid/Graph name from its appearance format.
     *  @return  String
     */
    @Override
    public String getName()
    {
        String name = null;

        // Returns null when the format has no Name property or reading it fails.
        WebFormat fmt = getFormat();
        if(fmt.hasProperty("FormattingAppearance", "Name"))
        {
            try
            {
                name = fmt.getValue("FormattingAppearance", "Name");
            }
            catch (WebObjectsException e) 
            {
                //name stays null
            }
        }
        return name;
    }
    
    @Override
    public void setName(String name) {
    	// Does nothing when the format has no Name property, and a failed write is ignored
    	// silently.
    	WebFormat fmt = getFormat();
        if(fmt.hasProperty("FormattingAppearance", "Name"))
        {
            try
            {
                getFormat().setValue("FormattingAppearance", "Name", name);
            }
            catch (WebObjectsException e) {}
        }
    }
    
    @Override
    public WebFilter getViewFilter()
    {
        return viewFilter;
    }

    @Override
    public WebExpression getViewLimits() throws WebObjectsException
    {
        RWViewInstanceImpl viewInstanceImpl = getViewInstanceImpl(); 
        return viewInstanceImpl.getLimitSummary(512);
    }

    @Override
    RWObjectImpl newObject()
    {
        return new RWGridGraphObjectImpl(this);
    }

    @Override
    RWControlImpl findControlImpl(String ckey)
    {
        // Only the grid's own control list is searched, without visiting transaction selectors.
        return findControlImpl(ckey, false);
    }
        
    @Override
    RWControlImpl findControlImpl(String ckey, boolean recursive)
    {
        // Direct controls are matched by key first. Only if none matches and recursive is set are
        // the transaction selectors visited, and null comes back when nothing matches.
        for (int i = 0, len = controls.size(); i < len; i++)
        {
            RWControlImpl ctl = (RWControlImpl)controls.get(i);
            if (ctl.getKey().equals(ckey)) return ctl;
        }

        if (recursive)
        {
            FindDICVisitor v = new FindDICVisitor(ckey);
            iterateDIC(v);
            return (RWControlImpl)v.getDIC();
        }
        else
        {
            return null;
        }
    }

    @Override
    public void iterateDIC(RWDICVisitor visitor)
    {
        // Nothing is visited unless a transaction element is set. Rows are visited before columns.
        // A WebObjectsException is logged and not rethrown, so the visitor may have seen only part
        // of the template.
        if (getTransactionElement() != null)
        {
            try
            {
                WebViewInstance vi = getViewInstance();
                WebTemplate templ = vi.getTemplate();
                
                iterateDICOnAxis(templ.getRows(), visitor);
                iterateDICOnAxis(templ.getColumns(), visitor);
            }
            catch (WebObjectsException e)
            {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "iterateDIC", "EXCEPTION", e);
            }
        }
    }

    @Override
    public void removePlaceHolderTargets(Set<Integer> tuIndices)
    {
    	// The controls are gathered from the links first, then each removes the targets at the
    	// given unit indices under this grid's key.
    	List list = new ArrayList();
    	for (Iterator it = phCtlLinks.iterator(); it.hasNext();)
    	{ 
    		list.add(((RWGroupByControlImpl.PhGbLink) it.next()).ctl);
    	}
    	
    	for (Iterator it = list.iterator(); it.hasNext();)
    	{
    		RWControl phGbCtl = (RWControl) it.next();  
    		phGbCtl.removePlaceHolderTarget(getKey(), tuIndices);
    	}
    }
    
    private void iterateDICOnAxis(WebAxis axis, RWDICVisitor visitor)
    {
        // A null axis is ignored. Unit type 1 is walked as an attribute and type 3 as metrics;
        // every other unit type is skipped.
        if (axis == null) return;

        for (int i = 0; i < axis.size(); i++)
        {
            WebTemplateUnit tu = axis.get(i);
            switch (tu.getUnitType())
            {
            case 1:
                iterateDICAttribute(tu, visitor);
                break;
            case 3:
                iterateDICMetrics((WebTemplateMetrics)tu.getTarget(), visitor);
            }
        }
    }

    private void iterateDICMetrics(WebTemplateMetrics metrics, RWDICVisitor visitor)
    {
        // Only metrics whose transactable unit has an input control are reported to the visitor.
        for (int i = 0; i < metrics.size(); i++)
        {
            WebTemplateMetric tm = metrics.get(i);
            WebTransactableUnit tu = tm.getTransactableUnit();
            if (tu != null && tu.getInputControl() != null)
            {
                RWTransactionSelector sel = (RWTransactionSelector)tu.getInputControl();
                visitor.onDIC(this, tm, sel);
            }
        }
    }

    private void iterateDICAttribute(WebTemplateUnit tu, RWDICVisitor visitor)
    {
        // Each form of the attribute is checked on its own, so one attribute can report several
        // selectors, one for each form with an input control.
        WebTemplateAttribute attr = (WebTemplateAttribute)tu.getTarget();

        WebAttributeForms forms = attr.getForms();
        for (int i = 0; i < forms.size(); i++)
        {
            WebAttributeForm form = forms.get(i);
            WebTransactableUnit tsu = attr.getTransactableUnit(form.getID());
            if (tsu != null && tsu.getInputControl() != null)
            {
                RWTransactionSelector sel = (RWTransactionSelector)tsu.getInputControl();
                visitor.onDIC(this, tu, attr, form, sel);
            }
        }
    }

    void addControl(RWControlImpl ctlImpl)
    {
        // The identity check detects the shared empty list, which cannot be added to, and replaces
        // it before the first add.
        if (controls == Collections.EMPTY_LIST)
        {
            controls = new ArrayList();
        }
        controls.add(ctlImpl);
    }

    @Override
    List getControlsImpl()
    {
        return controls;
    }
    
    @Override
    public String getControlKeysWithTopMost()
    {
        if (ctlTPKeys == null)
        {
            ctlTPKeys = new StringBuilder();
            ArrayList topMostCtlLinks = new ArrayList();
            
            try
            {
                for (int i = 0; i < controls.size(); i++)
                {
                   RWControl ctl = (RWControl)controls.get(i);
                   if (ctl.isTopMost())
                   {
                	   topMostCtlLinks.add(ctl.getKey());
                   }
                }
                                
                
                if (topMostCtlLinks.size() > 0)
                {
			        ctlTPKeys.append((String)topMostCtlLinks.get(0));
			        for (int i = 1; i < topMostCtlLinks.size(); i++)
			        {
			            ctlTPKeys.append("\u001e");
			            ctlTPKeys.append((String)topMostCtlLinks.get(i));
			        }
			    }
            }
            catch(Exception e) {
            	// By default, it goes to empty string
            }
        }
        
        return ctlTPKeys.toString();
    }

    @Override
    public List getControls()
    {
        // Returns the live control list itself, not a copy.
        return getControlsImpl();
    }

    @Override
    public boolean hasControls()
    {
        return (controls != null && controls.size() > 0);
    }
    
    @Override
    String getControlNodeKey()
    {
        return this.getKey();
    }
    
    /**
     * Returns a control based on the unit id and type of the unit to which
     * this control is added.
     */
    @Override
    public RWControl getControl(String targetID, int targetType)
    {
		try {
			WebViewInstance vi = getViewInstance();
			WebTemplate templ = vi.getTemplate();   

			// The template comes from the view instance, and a WebObjectsException during lookup
			// is rethrown unchecked.
			WebTemplateUnitImpl tui = getTemplateUnit(targetID, targetType, templ);
    		// An unknown target yields null.
    		return tui == null ? null : tui.getControl();
    	} 
    	catch (WebObjectsException e)
		{
    		throw new MSTRUncheckedException(e);
		}
    }

    /**
     * Adds this control to the parent grid and to the template unit
     * at the given axis and index.
     */
    @Override
    public RWControl addControl(String controlKey, int axisType, int unitIndex) throws WebObjectsException 
    {
			
        WebViewInstance vi = getViewInstance();
        WebTemplate templ = vi.getTemplate();   
    	// The unit is taken by axis type and index and passed straight to the private addControl,
    	// which needs a non-null unit.
    	WebTemplateUnitImpl tui = (WebTemplateUnitImpl)templ.getTemplateUnit(axisType, unitIndex);
    	return addControl(controlKey, tui);
	}

    /**
     * Adds this control to the parent grid and to the template unit
     * of the given object ID and type.
     */
    @Override
    public RWControl addControl(String controlKey, String targetID, int targetType) throws WebObjectsException 
    {
        WebViewInstance vi = getViewInstance();
        WebTemplate templ = vi.getTemplate();       
		// Uses the same ID-and-type lookup as getControl, so an empty ID attaches the control to
		// the metrics unit.
		WebTemplateUnitImpl tui = getTemplateUnit(targetID, targetType, templ);
		
		return addControl(controlKey, tui);
		
	}

    /**
     * Retrieves the template unit for an ID and object type.
     * An empty ID gives the metrics unit.
     */
	private WebTemplateUnitImpl getTemplateUnit(String targetID,
			int targetType, WebTemplate templ) throws WebObjectsException {
		WebTemplateUnitImpl tui = null;
		// An empty ID selects the template's metrics unit and ignores the type.
		if (StringUtils.isEmpty(targetID))
		{
			WebTemplateMetrics tMetrics = templ.getTemplateMetrics();
			tui = (WebTemplateUnitImpl)tMetrics.getTemplateUnit();
		}
		else
		{
			WebObjectInfo obj = null;
			
			// Type 1 is looked up with the custom group subtype; every other type uses the plain
			// lookup.
			if(targetType == 1) {
				obj = getFactory().getObjectSource().getObject(targetID, targetType, EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup, false);
			}
			else {
				obj = getFactory().getObjectSource().getObject(targetID, targetType, false);
			}
			
			tui = (WebTemplateUnitImpl)templ.getTemplateUnit(obj);
		}
		return tui;
	}
    private RWControlImpl addControl(String key, WebTemplateUnitImpl tui) throws MSTRUncheckedException
    {
    	RWControlImpl ctl = null;

    	// Unit types 1, 4 and 5 get an element list control and type 3 gets a metric list control.
    	// Any other type throws before anything is added or linked.
    	switch (tui.getUnitType())
    	{
    	case 1:
    	case 4:
        case 5:
    		ctl = RWControlImpl.newControl(EnumDSSXMLRWControlType.DssXmlRWControlTypeElementList, 
    				EnumWebControlSubType.UNSPECIFIED, 
    				key, this);
    		break;
    	case 3:
    		ctl = RWControlImpl.newControl(EnumDSSXMLRWControlType.DssXmlRWControlTypeMetricList, 
    				EnumWebControlSubType.UNSPECIFIED, 
    				key, this);
    		break;
    	default:
    		throw new MSTRUncheckedException("Can not add control to the template unit of type " + tui.getUnitType());
    	}
    	
    	
    	// The control is appended, linked both ways, and only then is its add delta recorded.
    	addControl(ctl);
    	link(tui, ctl);

    	generateAddControlDelta(ctl);

    	return ctl;
    }

    private void link(WebTemplateUnitImpl tui, RWControlImpl ctl)
    {
        // Both sides point at each other. removeCtlImpl clears the unit side when the control is
        // removed.
        tui.setControlImpl(ctl);
        ctl.setTuImpl(tui);
    }
    
    void generateAddControlDelta(RWControlImpl ctlImpl)
    {
    	// Pending deltas are flushed first so the add-control delta follows them.
    	addDeltas(true);

    	RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddControl);
    	ctlImpl.populateAddDelta(delta);
        delta.endDelta();
	}
    
    @Override
    public void removeControl(String ctlKey) throws WebObjectsException
	{
    	// Only the grid's direct controls are searched. An unknown key does nothing.
    	RWControlImpl ctlImpl = findControlImpl(ctlKey);
    	removeCtlImpl(ctlImpl);
    }

    @Override
    public void removeControl(String targetID, int targetTYPE) throws WebObjectsException
	{
    	// A target with no control gives null, which removeCtlImpl ignores.
    	RWControlImpl ctlImpl = (RWControlImpl) getControl(targetID, targetTYPE);
    	removeCtlImpl(ctlImpl);
    }
    
	private void removeCtlImpl(RWControlImpl ctlImpl)
	{
		// A null control is ignored. Otherwise its targets are removed, its template unit is
		// unlinked, it is taken out of the list and a removal delta carrying its key is recorded.
		if (ctlImpl != null) 
    	{
    		ctlImpl.removeAllTypesTargets();
        	
            if (ctlImpl.getTuImpl() != null)
            {
                ctlImpl.getTuImpl().setControlImpl(null);
            }
            controls.remove(ctlImpl);
            
            // delta
            RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationRemoveControl);
            delta.addValueTag("rw_control_key", ctlImpl.getKey());
            delta.endDelta();
    	}
	}

    /**
     * Generates the control action delta with the slice, the coordinates and the DPI setting.
     */
    void generateControlActionDelta(int parentType, int xCoordinate, int yCoordinate)
    {
		RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXMLRWManipulationSetCurrentControlElementsFromGraph);
		
        // The caller's parentType is sent as slice_id, next to the point coordinates and the DPI
        // preference from the instance.
        delta.addValueTag("slice_id", String.valueOf(parentType));
        delta.addValueTag("x_coordinate", String.valueOf(xCoordinate));
        delta.addValueTag("y_coordinate", String.valueOf(yCoordinate));
        delta.addValueTag("dots_per_inch", this.getRwDefImpl().getRwInstanceImpl().getDpiPreferenceValue());
        delta.endDelta();
    }
    
    @Override
    void addMissingData(RWDataImpl dataImpl, RWSectionImpl section, int index)
    {
        // The new object is created for this definition at the given index and added to the
        // section.
        section.add((RWGridGraphObjectImpl)dataImpl.newObject(this, index));
    }
    
    @Override
    public RWControlGroupBys getElementControlGroupBys()
    {
    	// A new group-by view is built on every call.
    	return new RWControlGroupBysImpl(this, getRwDefImpl() );
    }
	
    
    /**
     * If the removed dataset (ds) is the dataset of this grid, clears the
     * source of every element selector on it.
     * 
     * @param ds
     */
    @Override
    void onRemoveDataset(RWDataSet ds)
	{
    	// Only a removal of the very same data set object matters here. Pending deltas are flushed
    	// before any selector changes.
    	if (dataSet != ds)
    	{
    		return;
    	}

    	addDeltas(true);

    	int len = controls.size();
    	for (int i = 0; i < len; i++)
    	{
    		RWControlImpl ctl = (RWControlImpl)controls.get(i);
    		if (!(ctl instanceof RWElementSelectorImpl))
    		{
    			continue;
    		}
    		// Only element selectors lose their source. A failure is printed and the loop goes on
    		// with the next control.
    		try {
    				((RWElementSelectorImpl)ctl).setSource(null);
    		} catch (WebObjectsException e) {
    				e.printStackTrace();
    		}

    	}
	}
    
    	/**
    	 * Built on the first call to getIfSettings and cached until setIfSettings replaces it.
    	 */
    	RWGridIfSettingsImpl ifSettings;
    	@Override
    	public RWGridIfSettings getIfSettings(){
    		if(ifSettings == null)
    		{
	    		ifSettings = new RWGridIfSettingsImpl(getKey());
	    		
	    		WebFormat fmt = getFormat();
	    		try {
	    			// MaxRows (default -1) and RowIFMode (default 1) are read only when
	    			// EnableIFOnGrid is true. A read failure is ignored and leaves what was
	    			// already set.
	    			boolean ffmt = fmt.getBoolValue("FormattingIncrementalFetch","EnableIFOnGrid",false);
					if(ffmt){
						ifSettings.maxRows = fmt.getIntValue("FormattingIncrementalFetch", "MaxRows", -1);
						ifSettings.rowMode = fmt.getIntValue("FormattingIncrementalFetch", "RowIFMode", 1);
					}
				}
				catch (WebObjectsException e) {}
    		}
    		
    		return ifSettings;
    	}
    	
    	void setIfSettings(RWGridIfSettingsImpl gridIfSettings){
    		this.ifSettings = gridIfSettings;
    	}
    
    
    
    @Override
    public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException
    {
    	// Built on the first call from this unit's format and reused after that.
    	if(visualizationSettings == null) {
    		visualizationSettings = new RWGridGraphVisualizationSettingsImpl(getFormat());
    	}
    	return visualizationSettings;
    }

    /**
     * Keeps the widget properties as a single value in the FormattingWidget property set.
     */
    private class RWGridGraphVisualizationSettingsImpl extends RWUnitVisualizationSettingsImpl
    {
		private static final String WIDGET_PROPS_PROPERTY_NAME 					= "WidgetProps"; 
		private static final String FORMATTING_WIDGET_PROPERTY_SET_NAME 		= "FormattingWidget";

		RWGridGraphVisualizationSettingsImpl(WebFormat format) {
			super(format);
		}

		@Override
		public void setProps(String widgetProps) {
			
			try 
			{
				// The value is written only if the format defines the property, and silently
				// dropped otherwise. A WebObjectsException is rethrown unchecked.
				if (format.hasProperty(FORMATTING_WIDGET_PROPERTY_SET_NAME, 
									   WIDGET_PROPS_PROPERTY_NAME)) 
				{
					format.setValue(FORMATTING_WIDGET_PROPERTY_SET_NAME, 
									WIDGET_PROPS_PROPERTY_NAME, 
									widgetProps);
				}
			} 
			catch (WebObjectsException e) 
			{
				throw new MSTRUncheckedException(e);
			}
		}

		@Override
		public String getProps()
		{
			// Returns "" when the format does not define the property.
			String propsValue = "";
			
			try 
			{
				if (format.hasProperty(FORMATTING_WIDGET_PROPERTY_SET_NAME, 
						  WIDGET_PROPS_PROPERTY_NAME)) 
				{
					propsValue = format.getValue(FORMATTING_WIDGET_PROPERTY_SET_NAME, 
												 WIDGET_PROPS_PROPERTY_NAME);
				}
			} 
			catch (WebObjectsException e) 
			{
				throw new MSTRUncheckedException(e);
			}
			
			return propsValue;
		}
	}
    
    /**
     * Rebuilds controls from the "rwctls" section, one for each "rwctl" element.
     */
    class RwctlsHandler extends WebAbstractHandler
    {
    	RwctlsHandler(SAXSupport p, WebObjectInfoImpl oiMap)
    	{
    		super(p, oiMap);
    	}

    	@Override
    	public void doStartElement(String url, String lName, String qName, AttributesXt attrs) throws SAXException
    	{
    		if ("rwctl".equals(lName))
           	{
           		// A control is built from its key "ck" and type "rwctlt". If no control is built,
           		// the element is skipped. The control is added to the grid before it parses its
           		// own content.
           		String key = attrs.getStrValue("ck");
           		int ctlType = attrs.getIntValue("rwctlt");
           		RWControlImpl ctl = RWControlImpl.newControl(ctlType, EnumWebControlSubType.UNSPECIFIED, key, RWGridGraphDefImpl.this);
           		if (ctl != null)
           		{
           			RWGridGraphDefImpl.this.addControl(ctl);
           			ctl.handle(parser, lName, attrs, _oiMap);
           		} 
           	}
    	}
    	
    	@Override
		protected void doEndElement(String url, String lName, String qName) throws SAXException {
		}    	
    }
    
    /**
     * Hands the "f" element of the "view_filter" section to the view filter to parse.
     */
    class ViewFilterHandler extends AbstractHandler
    {
    	ViewFilterHandler(SAXSupport p)
    	{
    		super(p);
    	}

    	@Override
    	public void doStartElement(String url, String lName, String qName, AttributesXt attrs) throws SAXException
    	{
    		if ("f".equals(lName))
    		{
    			viewFilter.handleEmbedded(parser);
    		}    		
    	}

    	@Override
		protected void doEndElement(String url, String lName, String qName) throws SAXException {
		}    	
    	
    }
    
    /**
     * Reads the grid or graph body and hands every tag it does not know to UnitHandler.
     */
    private class GridGraphHandler extends UnitHandler
    {
        private static final String CLASSNAME = "com.ralrerix.web.objects.RWGridGraphDefImpl$GridGraphHandler";

        /**
         * Set by "rwte" and reset by the next "rd", so that "rd" is read as the transaction
         * element instead of the data set.
         */
        private boolean isTransactionReport = false;
        
        GridGraphHandler(SAXSupport p, WebObjectInfoImpl oiMap)
        {
            super(p, oiMap);
        }

        @Override
		public void doStartElement(String url, String lName, String qName, AttributesXt attrs) throws SAXException
        {
            if ("rd".equals(lName))
            {
                // <rd
                String rfd = attrs.getStrValue("rfd");
                // The "rfd" is resolved through the object map's dependents, and the dependent's
                // ID is then used for the lookup.
                WebObjectInfo ois = _oiMap.getDependent(rfd);
                
                if(! isTransactionReport)
                {
	                // A data set that cannot be found is logged and thrown, which stops parsing. A
	                // found one also becomes the view instance's working set.
	                dataSet = (RWDataSetImpl)getRwDefImpl().getDataSets().getByKey(ois.getID());
	
	                if (dataSet == null)
	                {
	                    SAXSupportException e = new SAXSupportException("Data set not found for rfd " + rfd);
	                    Log.logger.logp(Level.SEVERE, CLASSNAME, "doStartElement", "EXCEPTION", e);
	                    throw e;
	                }
	
	                viewInstance.setWorkingSet(dataSet);
                }
                else
                {
                	isTransactionReport = false;
                	// If the definition has transaction elements, the one with the same ID is
                	// chosen, and transactionReport stays unchanged when none matches. If there
                	// are none, a new element is built around this dependent.
                	List transactionList = getRwDefImpl().getTransactionElements();
                	
                	if(transactionList != null && !transactionList.isEmpty())
                	{
                		for (Iterator it = transactionList.iterator(); it.hasNext();)
                		{ 
                			TransactionElement item = (TransactionElement) it.next();
                			if(item.getTransactionElementInfo() != null && item.getTransactionElementInfo().getID().equals(ois.getID()))
                			{
                				transactionReport = item;
                				break;
                			}
                			
                		}
                	}
                	else
                	{
                		transactionReport = new TransactionElementImpl();
                	    ((TransactionElementImpl)transactionReport).setTransactionElmentInfo(ois);
                	}
                }
            }
            else if ("rwtm".equals(lName))
            {
                // Missing attributes fall back to 1 for dmd, null for oKey and 1 for temp_origin.
                displayMode = attrs.getIntValue("dmd", 1);
                originalKey = attrs.getStrValue("oKey", null);
                viewInstance.setOrigin(attrs.getIntValue("temp_origin", 1));

            }
            else if ("view_template".equals(lName))
            {
                viewInstance.handleViewTemplate(parser, _oiMap);
            }
            else if ("view_template_state".equals(lName))
            {
                viewInstance.handleTemplateState(parser, _oiMap);
            }
            else if ("view_filter".equals(lName))
            {
            	new ViewFilterHandler(parser);
            }
            else if ("rwctls".equals(lName))
            {
            	new RwctlsHandler(parser, _oiMap);
            }
            else if ("rwte".equals(lName))
            {
            	isTransactionReport = true;
            	// Besides setting the flag, any "rwte" marks the whole definition as transactable.
            	getRwDefImpl().setIsTransactableImpl(true);
            }
            else if ("rw_associated_node".equals(lName))
            {
            	if(associatedNodes == null)
            	{
            		associatedNodes = new HashMap<String, Integer>();
            	}
            	
            	// A repeated "nk" replaces the earlier mask instead of combining with it.
            	String nodeKey = attrs.getStrValue("nk");
            	int visualizationManipulationCategory = attrs.getIntValue("manipcat");
            	
            	associatedNodes.put(nodeKey, visualizationManipulationCategory);
            }
            else if ("rw_off_transaction".equals(lName))
            {
            	String key = attrs.getStrValue("rw_off_transaction_key");
            	String csiPlainText = attrs.getStrValue("value");
            	
            	// Elements with an empty key are ignored. The first non-empty key creates the
            	// offline transaction, and each later element only updates its plain text.
            	if (! StringUtils.isEmpty(key))
            	{
            		if (null == rwOfflineTransaction)
            		{
            			rwOfflineTransaction = new RWOfflineTransactionImpl(getFactory(), key);
            		}
            		
            		((RWOfflineTransactionImpl)rwOfflineTransaction).setCSIPlainText(csiPlainText);
            	}
            }
            else
            {
                super.doStartElement(url, lName, qName, attrs);
            }

        }

        @Override
		protected void doEndElement(String url, String lName, String qName) throws SAXException
        {
            // At depth 0 the working set is set again from the data set after the children have
            // been handled.
            if (depth == 0)
            {
                if (dataSet != null && viewInstance != null)
                {
                    viewInstance.setWorkingSet(dataSet);
                }
            }
            if (depth == 1)
            {
                // These values come from the text of the elements at depth 1, read through
                // getIntValue.
                if ("ctp".equals(lName)) 
                {
                    txChangeType = getIntValue();
                }
                else if ("atrn".equals(lName))
                {
                	txAutomaticRecordNumber = getIntValue();
                }
                else if ("rw_off_transaction_key".equals(lName))
                {
                	
                }
            }
            // The base handler always sees the end element, whichever branch ran above.
            super.doEndElement(url, lName, qName);
        }
    }

    /**
     * Remembers the transaction selector whose key matches the one given.
     */
    private class FindDICVisitor implements RWDICVisitor
    {
        public FindDICVisitor(String key)
        {
            super();
            this.key = key;
        }
        
        @Override
        public void onDIC(RWGridGraphDef grid, WebTemplateMetric tm, RWTransactionSelector sel)
        {
            setDIC(sel);
        }

        @Override
        public void onDIC(RWGridGraphDef grid, WebTemplateUnit tu, WebTemplateAttribute tma, WebAttributeForm form,
                          RWTransactionSelector sel)
        {
            setDIC(sel);
        }

        public RWTransactionSelector getDIC()
        {
            return dic;
        }

        private void setDIC(RWTransactionSelector dic)
        {
            // Every match overwrites the previous one, so the last matching selector visited is
            // the one returned.
            if (dic.getKey().equals(key)) this.dic = dic;
        }

        private String key;
        private RWTransactionSelector dic;
    }

	@Override
	public TransactionElement getTransactionElement() {
		return transactionReport;
	}

	@Override
	public void setTransactionElement(String transactionElementKey) {
		// Replaces any parsed or earlier element with a new one built from the key. No delta is
		// recorded.
		transactionReport = (TransactionElement)new TransactionElementImpl(transactionElementKey);		
	}

	@Override
	public int getTransactionChangeType() {
		return txChangeType;
	}

	@Override
	public void setTransactionChangeType(int changeType) 
	{
		// Only the field changes. buildUnitBody writes it out as "ctp" when a transaction element
		// info exists.
		this.txChangeType = changeType;
	}

	@Override
	public int getAutomaticTransactionRecordNumber() {
		return this.txAutomaticRecordNumber;
	}

	@Override
	public Set<String> getAssociatedNodes(int category)
	{
		// A node is returned when its mask holds every bit of category: mask 6 with category 2
		// matches, because 6 & 2 = 2, but with category 3 it does not, because 6 & 3 = 2. Category
		// 0 matches every node.
		Set<String> result = new HashSet<String>();
		if(associatedNodes != null && !associatedNodes.isEmpty()){
	        for (Map.Entry<String, Integer> e : associatedNodes.entrySet()) 
	        {
	            if((e.getValue() & category) == category )
	            {
	            	result.add(e.getKey());
	            }
	        }
		}
        
        return Collections.unmodifiableSet(result);
	}

	@Override
	public void removeAssociatedNodes(Set<String> relatedNodes, int category) {
        // A null or empty set records nothing. Keys that are not stored are skipped, but the delta
        // is still started and closed.
        if(relatedNodes == null || relatedNodes.isEmpty()){
            return;
        }		
    	RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationClearAssociatedRWNodes);
    	delta.addChild("rw_associated_nodes");
    	for(String key : relatedNodes){
    		if(associatedNodes == null || !associatedNodes.containsKey(key)){
    			continue;
    		}
            delta.addChild("rw_associated_node");
            delta.addAttribute("nk", key);
            delta.addAttribute("cat", category);
            delta.closeElement();
            // A mask equal to category removes the entry. Otherwise only those bits are cleared:
            // mask 6 with category 2 becomes 6 & ~2 = 4.
            if(associatedNodes.get(key) == category){
            	associatedNodes.remove(key);
            }else{
            	associatedNodes.put(key, associatedNodes.get(key) & ~category);
            }
    	}
        delta.closeElements("rw_associated_nodes", true);
    	delta.endDelta();		
		
	}

	@Override
	public void addAssociatedNodes(Set<String> relatedNodes, int category) {
        // A null or empty set records nothing. Otherwise every key is listed in the delta with the
        // given category, whether or not it is already stored.
        if(relatedNodes == null || relatedNodes.isEmpty()){
        	return;
        }		
    	if(associatedNodes ==  null){
    		associatedNodes = new HashMap<String, Integer>();
    	}    	
    	RWDelta delta = startDelta(EnumDSSXMLRWManipulationMethod.DssXmlRWManipulationAddAssociatedRWNodes);
    	delta.addChild("rw_associated_nodes");
    	for(String key : relatedNodes)
    	{    
            delta.addChild("rw_associated_node");
            delta.addAttribute("nk", key);
            delta.addAttribute("cat", category);
            delta.closeElement();
            int visualizationManipulationCat = category;            
            // The new category is OR-ed with any stored mask, so a stored 4 plus category 2
            // becomes 6.
            if(associatedNodes.containsKey(key))
            	visualizationManipulationCat |= associatedNodes.get(key);
            associatedNodes.put(key, visualizationManipulationCat);            
    	}
        delta.closeElements("rw_associated_nodes", true);
		delta.endDelta();
	}
	
	@Override
	public RWOfflineTransaction getOfflineTransaction()
	{
		return rwOfflineTransaction;	
	}
	
    @Override
    WebFormat handleCtlFormat(SAXSupport parser, AttributesXt attrs) throws SAXSupportException
    {
        RWFormatImpl formatImpl = null;

        // A resolved format uses type -100, and otherwise the type comes from "rwft" with a
        // default of 1. The host does nothing in generateFormatDelta, so changes to this format
        // record no delta.
        formatImpl = (RWFormatImpl)RWFormatFactory.createFormat(EnumRWUnitTypes.RWUNIT_CONTROL,
            attrs.getBoolValue("is_resolved_format", false) ?
                    -100:
                    attrs.getIntValue("rwft", 1), 
            new WebFormatHost()
            {
                @Override
                public WebObjectsFactory getFactory()
                {
                    return RWGridGraphDefImpl.this.getFactory();
                }
                
                @Override
                public void generateFormatDelta(WebFormat fmt, WebPropertyObj prop)
                {
                    //do nothing
                }
            });
        
        String sfmtID = attrs.getValue("sfmt_id");
        // The shared base format is attached before handleFmt parses the values of this control
        // format.
        if(StringUtils.isNotEmpty(sfmtID))
        {
            formatImpl.setBaseImpl(getRwDefImpl().getSharedFormatImpl(sfmtID));
        }
        formatImpl.handleFmt(parser, attrs);
        return formatImpl;
    }

    private RWFormatImpl getGridMetricsFormat(int formatType) throws WebObjectsException
    {
        RWDefinitionImpl defImpl = getRwDefImpl(); 
        // Works on a clone of the definition's default format for this type, so the default itself
        // is not changed here.
        RWFormatImpl originalFormat = defImpl.getDefaultFormatImpl(getType(), formatType);
        RWFormatImpl realFormat = RWFormatImpl.cloneFormat(originalFormat, this);

        WebTemplate template = viewInstance.getTemplate();
        // Type 21 reads axis 2 and every other type reads axis 1.
        int axisType = formatType == 21 ? 2 : 1;
        ArrayList webFormatObjectsArray = GridWebFormatHelper.getGridFormatObjectsArray(false, template,
            0, -999, axisType);

        WebPropertyGroupImpl defaultValueGroup = originalFormat.getDefImpl().getPropertySetsImpl();
        for (int i = 0, size = defaultValueGroup.size(); i < size; i++)
        {
            WebPropertySetImpl propertySet = defaultValueGroup.getImpl(i);
            String propertySetName = propertySet.getName();
            for (int j = 0, pSize = propertySet.size(); j < pSize; j++)
            {
                String propertyName = propertySet.getImpl(j).getName();
                String propertyValue = originalFormat.getValue(propertySetName, propertyName);
                String metricsValue = GridWebFormatHelper.getComparedPropertyValue(template, webFormatObjectsArray, 
                    propertySetName, propertyName, EXTRA_GRID_FORMAT_PROPERTY_DEFAULT_VALUE,
                    0, -999, axisType);
                // The sentinel means there was no compared value, so the clone's value is kept.
                // Otherwise the compared value is written when the clone uses the default or holds
                // a different value.
                if (!EXTRA_GRID_FORMAT_PROPERTY_DEFAULT_VALUE.equals(metricsValue))
                {
                    if (realFormat.getUseDefault(propertySetName, propertyName) ||
                        !propertyValue.equals(metricsValue))
                    {
                        realFormat.setValue(propertySetName, propertyName, metricsValue);
                    }
                }
            }
        }
        
        return realFormat;
    }
    
    private WebFormatImpl getRowColumnFormat(int formatType) throws WebObjectsException
    {
    	WebFormat webFormat = null;
    	
    	// Types 24 to 27 come from the rows and types 28 to 31 from the columns. Any other type
    	// leaves the result null.
    	switch(formatType)
    	{
		case 24:
			webFormat = viewInstance.getTemplate().getRows().getFormatContainer().getHeaderFormat();
			break;
		case 25:
			webFormat = viewInstance.getTemplate().getRows().getFormatContainer().getGridFormat();
			break;
		case 26:
			webFormat = viewInstance.getTemplate().getRows().getFormatContainer().getSubtotalHeaderFormat();
			break;
		case 27:
			webFormat = viewInstance.getTemplate().getRows().getFormatContainer().getSubtotalGridFormat();
			break;
		case 28:
			webFormat = viewInstance.getTemplate().getColumns().getFormatContainer().getHeaderFormat();
			break;
		case 29:
			webFormat = viewInstance.getTemplate().getColumns().getFormatContainer().getGridFormat();
			break;
		case 30:
			webFormat = viewInstance.getTemplate().getColumns().getFormatContainer().getSubtotalHeaderFormat();
			break;
		case 31:
			webFormat = viewInstance.getTemplate().getColumns().getFormatContainer().getSubtotalGridFormat();
			break;
		default:
			// nothing to get here
			break;
    	
    	}

        return (WebFormatImpl)webFormat;
    }

    private RWFormatImpl getExtraGridFormat(int formatType) throws WebObjectsException
    {
        RWFormatImpl realFormat = null;
        
        // Types 20 and 21 are computed from the metrics format objects. Every other type clones
        // the row or column format.
        if (formatType == 20 ||
            formatType == 21)
        {
            return getGridMetricsFormat(formatType);
        }
        else
        {
        	WebFormatImpl webFormat = getRowColumnFormat(formatType);
        	realFormat = RWFormatImpl.cloneWebFormat(webFormat, this);
        }
     
        return realFormat;
    }

    private void revertToDefaultGridExtraFormat() throws WebObjectsException
    {
        // For each extra type, the definition's default is applied onto every metrics format
        // object for types 20 and 21, and onto the single row or column format for the others.
        for (int i = 0; i < EXTRA_GRID_FORMAT_TYPES.length; i++)
        {
            RWDefinitionImpl definitionImpl = getRwDefImpl();
            int formatType = EXTRA_GRID_FORMAT_TYPES[i];
            RWFormatImpl defaultFormatImpl = definitionImpl.getDefaultFormatImpl(getType(), formatType);

            if (formatType == 20 ||
                formatType == 21)
            {
                int axisType = formatType == 21 ? 2 : 1;
                ArrayList webFormatObjectsArray = GridWebFormatHelper.getGridFormatObjectsArray(false, viewInstance
                    .getTemplate(), 0, -999, axisType);

                for (int j = 0; j < webFormatObjectsArray.size(); j++)
                {
                    applyDefaultGridExtraFormat((WebFormatImpl)webFormatObjectsArray.get(j), defaultFormatImpl);
                }
            }
            else
            {
            	WebFormatImpl webFormat = getRowColumnFormat(formatType);
            	applyDefaultGridExtraFormat(webFormat, defaultFormatImpl);

            }
        }
    }
    
    private void applyDefaultGridExtraFormat(WebFormatImpl curFormatImpl, RWFormatImpl defFormat) throws WebObjectsException
    {
        WebPropertyGroupImpl defaultValueGroup = defFormat.getDefImpl().getPropertySetsImpl();
        for (int j = 0, size1 = defaultValueGroup.size(); j < size1; j++)
        {
            WebPropertySetImpl propertySet = defaultValueGroup.getImpl(j);
            String propertySetName = propertySet.getName();
            for (int k = 0, size2 = propertySet.size(); k < size2; k++)
            {
                String propertyName = propertySet.getImpl(k).getName();
                // Where the default uses its default value, the current format is switched to do
                // the same. Otherwise the default's value is copied when the current one uses its
                // default or differs. A property is written only when it would change.
                if (defFormat.getUseDefault(propertySetName, propertyName))
                {
                    if (!curFormatImpl.getUseDefault(propertySetName, propertyName))
                    {
                        curFormatImpl.setUseDefault(propertySetName, propertyName, true);
                    }
                }
                else if (curFormatImpl.getUseDefault(propertySetName, propertyName) ||
                         !curFormatImpl.getValue(propertySetName, propertyName).equals(
                              defFormat.getValue(propertySetName, propertyName)))
                {
                    curFormatImpl.setValue(propertySetName, propertyName, defFormat.getValue(propertySetName,
                        propertyName));
                }
            }
        }
    }

    @Override
    public void revertToFormatDefaults()
    {
        // The base revert runs first and stands even if reverting the extra grid formats fails;
        // that failure is only printed.
        super.revertToFormatDefaults();
        try
        {
            revertToDefaultGridExtraFormat();
        }
        catch (WebObjectsException e)
        {
            // if it has exception, just ignore it
            e.printStackTrace();
        }
    }
    
    @Override
    void updateDefaultFormats()
    {
    	super.updateDefaultFormats();
    	try
    	{
            // Each extra format of this grid is copied into the definition's default for that
            // type. An exception stops the loop, so types already copied keep their new defaults.
            for (int i = 0; i < EXTRA_GRID_FORMAT_TYPES.length; i++)
            {
                getRwDefImpl().getDefaultFormatImpl(getType(), EXTRA_GRID_FORMAT_TYPES[i]).copyFormat(getExtraGridFormat(EXTRA_GRID_FORMAT_TYPES[i]));
            }
    	}
    	catch(WebObjectsException e)
    	{
    		// not much you can do here
    		e.printStackTrace();
    	}
    }
    
    @Override
    void generateDefaultFormatsDeltas()
    {
    	super.generateDefaultFormatsDeltas();

        // One default format delta is recorded for each extra grid format type, after the base
        // ones.
        for (int i = 0; i < EXTRA_GRID_FORMAT_TYPES.length; i++)
        {
        	getRwDefImpl().addDefaultFormatDelta(getType(), EXTRA_GRID_FORMAT_TYPES[i]);
        }
    }
}
