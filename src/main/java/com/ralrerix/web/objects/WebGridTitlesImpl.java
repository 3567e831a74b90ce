package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Debug;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.xml.sax.SAXException;

/**
 * WebGridTitles is a collection of WebTitle objects that can be drilled or
 * used to retrieve the children of the subtitles contained in the collection.
 */

class WebGridTitlesImpl extends WebCssFormatContainerImpl implements WebGridTitles {

    /**
     * Titles in the order their end tags were parsed; add sets each title's container before
     * appending it.
     */
    private List<WebTitleUnitImpl> titles;
    private GridTitlesHandler handler;
    private int axis;
    /**
     * These two lists are built on the first request and are not rebuilt when titles are added
     * later.
     */
    private List<WebTitleUnitImpl> resolvedTitleUnits;
    private List<WebTitleUnitImpl> resolvedTitleUnitsWithForms;
    
    /**
     * Mapping template unit index to WebTemplateUnit
     */
    Map templateUnitCache = new HashMap();

    /**
     *  hack var to flag that titles are set by the layout.xml, bypassing
     *  the getter lists
     */
    private boolean setByLayout = false;
    
    /**
     * Determines if any elements in group are Metric elements
     */
    private boolean hasMetricsFlag;

    protected WebGridTitlesImpl(WebReportGridFactory factory, int axisType) {
        super(factory);
        if(Debug.webReport.isLoggable(Level.INFO)) {
            Debug.webReport.log(Level.INFO, "*** WebGridTitlesImpl instantiated axis=" + axisType);
        }
        titles = new ArrayList<WebTitleUnitImpl>();
        axis = axisType;
    }

    public int size() {
        return titles.size();
    }

    public Enumeration elements() {
        return Collections.enumeration(titles);
    }

    public boolean isEmpty() {
        return titles.isEmpty();
    }

    public WebTitle get(int index) {
        return (WebTitle)titles.get(index);
    }

    private List<WebTitleUnitImpl> getTitles(){
        return titles;
    }

    public String getCssClass() {
        return getCssClassInternal() + gridFactory.getCSSHelper().getSuffix();
    }

    /**
     * Keys are the decimal form of the index, so addTemplateUnit must store index 2 under "2". A
     * missing entry throws rather than returning null.
     */
    WebTemplateUnit getTemplateUnit(int index) throws WebObjectsException {
        String key = String.valueOf(index);
        WebTemplateUnit webTemplateUnit = (WebTemplateUnit)templateUnitCache.get(key);
        if(webTemplateUnit != null) {
            return webTemplateUnit;
        }

        throw new WebObjectsException("Could not find WebTemplateUnit in axis=" + axis + " at unit index=" + index);
    }

    void addTemplateUnit(String key, WebTemplateUnit unit) throws WebObjectsException {
        templateUnitCache.put(key,unit);
    }

    void add(WebTitleImpl t) {
        t.setContainer(this);
        titles.add(t);
    }

    int getAxisType() {
        return axis;
    }

    /**
     * Drill maps are copied by position, so source title i must match title i here. Collections of
     * different sizes are rejected with IllegalArgumentException before anything is copied.
     */
    void copyDrillMapsFrom(WebGridTitles oldTitles){
        if (oldTitles.size() != getTitles().size()){
            throw new IllegalArgumentException(
                    "The size of the source and destination titltes collection does not match.");
        }

        for (int i = 0; i < getTitles().size(); i++){
            ((WebTitleImpl)getTitles().get(i)).setDrillMap(oldTitles.get(i).getDrillMap());
        }
    }


    /**
     * Only the first call builds a handler. Later calls push the existing one back onto the
     * parser, so its state and the titles already read carry over.
     */
    private void activateHandler(SAXSupport parser) {
        if(handler == null) {
            handler = new GridTitlesHandler(parser);
        } else {
            parser.pushContentHandler(handler);
        }
    }

    /**
     * The current start tag goes straight to the handler, with qName passed as the name it matches
     * on.
     */
    void doStart(final SAXSupport parser, final String qName, final AttributesXt attributes) throws Exception {
        activateHandler(parser);
        handler.doStartElement(null, qName, null, attributes);
    }

    /**
     * Returns the first title whose stored (cumulative) span index reaches spanIndex. With stored
     * values 2 and 7, spanIndex 4 returns the second title.
     */
    WebTitleImpl getVirtual(int spanIndex) throws WebObjectsException {
        for(Iterator it = titles.iterator(); it.hasNext();) {
            WebTitleImpl cur = (WebTitleImpl)it.next();
            if(cur.getSpanIndex() >= spanIndex) {
                return cur;
            }
        }

        throw new WebObjectsException("Could not find parent title at span index '" + spanIndex + "'");
    }

    WebSubTitleImpl getVirtualSub(int spanIndex) throws WebObjectsException {
        int sum = 0;
        for(Iterator it = titles.iterator(); it.hasNext();) {
            WebTitleImpl parentTitle = (WebTitleImpl)it.next();
            // Span index reached before this title. With totals 2 and 7 and spanIndex 4, offset is 2
            // and child index 1 is read.
            int offset = sum;
            sum = parentTitle.getSpanIndex();
            if(sum >= spanIndex) {
                // we found the right parent, now get the correct child
                // offset into the list should give us the correct item if we are
                // not already off the list
                WebSubTitlesImpl gridSubTitles = (WebSubTitlesImpl) parentTitle.getGridSubTitles();
                try {
                    // Only the first parent whose total reaches spanIndex is tried. A
                    // NoSuchElementException here ends the search with the exception below.
                    WebSubTitleImpl subTitleImpl  = (WebSubTitleImpl) gridSubTitles.get(spanIndex-offset-1);
                    return subTitleImpl;
                } catch(NoSuchElementException e) {
                    break;
                }
            }
        }

        throw new WebObjectsException("Could not find subtitle at span index '" + spanIndex + "'");
    }

    /**
     * Until a handler exists this falls back to the default text.
     */
    public String toString() {
        return handler != null? handler.toString():super.toString();
    }

    protected void setTitleByLayout(boolean  setByLayoutValue){
        setByLayout = setByLayoutValue;
    }

    protected boolean isTitleByLayout(){
        return setByLayout;
    }
    
    /**
     * Determines if any elements in group are Metric elements
     * @return true or false as a boolean value
     * @see com.ralrerix.web.objects.WebGridTitles#hasMetrics
     */
    public boolean hasMetrics() {
    	return hasMetricsFlag;
    }
    
    /**
     * Determines if any elements in this group are Metric elements
     * @param flag set the hasMetrics boolean
     */
    void setHasMetrics(boolean flag){
    	hasMetricsFlag = flag;
    }

    private class GridTitlesHandler extends AbstractHandler {

        /**
         * One state object serves the whole parse, and it is reset at depth 0.
         */
        GridTitleState tstate = new GridTitleState();

        public GridTitlesHandler(SAXSupport parser){
            super(parser);
        }

        protected void doStartElement(String uri, String name, String qName,
                AttributesXt atts)
                throws Exception {
            if(Debug.webReport.isLoggable(Level.INFO)) {
                Debug.webReport.log(Level.INFO, "*** titles.start " + name + " " + depth);
            }
            // Resets the span counter and current title, so span indexes restart from zero on each
            // parse.
            if (depth == 0) {
                tstate.init();
            }

            // These tags carry the collection's own CSS class. A missing class becomes an empty
            // string.
            if (name.equals("cts") || name.equals("rt") || name.equals("pts") ) {
                WebGridTitlesImpl.this.setCssClassInternal(atts.getStrValue("class", ""));
            } else if (name.equals("t")) {
                // The text buffer is non-null only between a t start tag and its end tag.
                WebTitleImpl curTitle = tstate.createTitleImpl(atts.getIntValue("spn"));
                chars = new StringBuilder();
                // Missing attributes default to type 0 and width -1. Only hrtul equal to 1 sets
                // the runtime unit limit.
                curTitle.setCssClassInternal(atts.getValue("class"));
                curTitle.setType(atts.getIntValue("tp", 0));
                // type 3 marks a metric element
                if (curTitle.getType() == 3) {
                    WebGridTitlesImpl.this.setHasMetrics(true);
                }
                curTitle.setDepth(atts.getIntValue("dpt"));
                curTitle.setHeaderCount(atts.getIntValue("hc"));
                curTitle.setUnitIndex(atts.getIntValue("ui"));
                // Wrapped so the failure can leave this SAX callback as a SAXException.
                try {
                    curTitle.setRefId(atts.getValue("rfd"));
                } catch (WebObjectsException e) {
                    throw new SAXException(e);
                }
                curTitle.setColumnWidth(atts.getIntValue("cwd", -1));
                if (atts.getIntValue("hrtul", 0) == 1) {
                    curTitle.setHasRuntimeUnitLimit(true);
                }
            }
            // Checked apart from the chain above. Subtitles and drill paths attach to the last
            // title started; before any t tag, getGridTitle returns null.
            if (name.equals("stl")) {
                tstate.getGridTitle().doStartGridSubTitles(parser, name, atts);
            } else if (name.equals("dp")) {
                if(Debug.webReport.isLoggable(Level.INFO)) {
                    Debug.webReport.log(Level.INFO, "*** drillPath.start " + name + " " + depth);
                }
                tstate.getGridTitle().doStartDrillMap(parser, name, atts);
            }
        }

        private StringBuilder chars;

        protected void doEndElement(String uri, String name, String qName)
                throws SAXException {
            // Flags are set once the whole container has been read.
            if (name.equals("rt") || name.equals("cts") || name.equals("pts")) {

                setFirstAndLast();

                if(Debug.webReport.isLoggable(Level.INFO)) {
                    Debug.webReport.log(Level.INFO, "*** titles.end " + name + " " + depth);
                }
            } else if (name.equals("t")) {
                // A title joins the collection only at its end tag, after its trimmed text is set.
                String val = chars.toString().trim();
                tstate.getGridTitle().setValue(val);
                chars = null;
                WebGridTitlesImpl.this.add(tstate.getGridTitle());
                if(Debug.webReport.isLoggable(Level.INFO)) {
                    Debug.webReport.log(Level.INFO, "*** titles.end " + name + " " + depth + " " + val);
                }
            } else {
                if(Debug.webReport.isLoggable(Level.INFO)) {
                    Debug.webReport.log(Level.INFO, "*** titles.end " + name + " " + depth);
                }
            }
        }

        public void characters(char[] text, int start, int length)
                throws SAXException {
            // Text outside a t element is dropped.
            if(chars != null) {
                chars.append(text, start, length);
            }
        }

        /**
         * Does nothing when empty. A single title is marked both first and last.
         */
        private void setFirstAndLast(){
            //Set first and last flag.
            if (WebGridTitlesImpl.this.getTitles().size() > 0){
                ((WebTitleImpl)WebGridTitlesImpl.this.getTitles().get(0)).setIsFirst();
                ((WebTitleImpl)WebGridTitlesImpl.this.getTitles().get(
                        WebGridTitlesImpl.this.getTitles().size() - 1)).setIsLast();
            }
        }

        public String toString() {
            return WebGridTitlesImpl.this.getTitles().toString();
        }

        private class GridTitleState {
            int spanIndex;
            WebTitleImpl title;

            public GridTitleState() {
                super();
            }

            public void init() {
                spanIndex = 0;
                title = null;
            }

            /**
             * spanIndex is cumulative: spans 2 and 3 give span indexes 2 and 5.
             */
            public WebTitleImpl createTitleImpl(int span) {
                title = WebGridTitlesImpl.this.createGridTitle();
                title.setContainer(WebGridTitlesImpl.this);
                spanIndex += span;
                title.setSpan(span);
                title.setSpanIndex(spanIndex);
                return title;
            }

            public WebTitleImpl getGridTitle() {
                return title;
            }

        }
    }

    WebTitleImpl createGridTitle() {
        return new WebTitleImpl(this.gridFactory, this);
    }
    
    /*********************************
     * WebGridTitles functionality - for getting the 
     * resolved title units
     *********************************/
    public List<? extends WebTitleUnit> getResolvedTitleUnits()
    {
        return getResolvedTitleUnits(false);
    }

    /**
     * Each flag value has its own cache, so one call never returns the other's list.
     */
    public List<? extends WebTitleUnit> getResolvedTitleUnits(boolean flatten)
    {
        List<WebTitleUnitImpl> l;
        if (flatten) {
            if (resolvedTitleUnitsWithForms == null) {
                resolvedTitleUnitsWithForms = getResolvedTitleUnits(titles, true);
            }
            l = resolvedTitleUnitsWithForms;
        } else {
            if (resolvedTitleUnits == null) {
                resolvedTitleUnits = getResolvedTitleUnits(titles, false);
            }
            l = resolvedTitleUnits;
        }
        return l;
    }

    /**
     * Private function that builds the list of resolved titleUnits
     * from the given title units.
     */
    private List<WebTitleUnitImpl> getResolvedTitleUnits(List<? extends WebTitleUnitImpl> l, boolean useForms) {
        ArrayList<WebTitleUnitImpl> complete = new ArrayList<WebTitleUnitImpl>();
        // Forms are expanded when they are asked for or when the factory shows attribute forms.
        boolean flatten = useForms || gridFactory.showAttributeForms();
		String showSubtitles = "-1";
		
		// The user preference is read only when forms were not asked for. Any exception, including
		// a missing preference, leaves "-1".
		if(!useForms){
			try {
				PreferencesMgr prefMgr = PreferencesMgr.getInstance();
				String showSubtitle = prefMgr.getUserPreferences(gridFactory.getFactory().getIServerSession())
						.getValue("showSubtitle");
				if(showSubtitle.equalsIgnoreCase("3")){
					// 3 is the value of 'Custom'
					showSubtitles =  gridFactory.read("Template Formatting", "LongNames");
				}
			} catch (Exception e) {
				showSubtitles = "-1";
			}
		}
		
        // A unit that fails to resolve is left out. Indexes stay contiguous because each one is
        // taken from the list size.
        for (Iterator<? extends WebTitleUnitImpl> i = l.iterator(); i.hasNext();) {
            WebTitleUnitImpl tu = (WebTitleUnitImpl)i.next();

            try {
                add(complete, tu, flatten, showSubtitles);
            } catch (WebObjectsException e) {
                // failure on adding tu to the list
                // for now fail silently since this is a read access method
            }
        }

        return complete;
    }
    
    /**
     * 
     * Private function that does the work of flattening forms when getResolvedTitleUnits
     * is called.
     * 
     *
     */
    private void add(List<WebTitleUnitImpl> l, WebTitleUnitImpl tu, boolean flatten) throws WebObjectsException {
    	add(l, tu, flatten, "-1");
    }
    
    /**
     * 
     * Private function that does the work of flattening forms when getResolvedTitleUnits
     * is called.
     * 
     *
     */
    private void add(List<WebTitleUnitImpl> l, WebTitleUnitImpl tu, boolean flatten, String showSubtitles) throws WebObjectsException {
        // A null unit is skipped. A unit with no target is added as is. Other non-attributes are
        // replaced by their children, and those go through the three-argument add, which passes
        // "-1" as the setting. An attribute stays whole when not flattening, when the setting is
        // null, empty or "0", or when it is "-1" or "4" with at most one form. Otherwise it is
        // replaced by its forms.
        if (tu == null) {
            // null check
            return;
        }
        WebObjectInfo oi = tu.getTarget();
        if (oi == null) {
            addThisTitleUnit(l, tu);
            return;
        }
        // type 12 is an attribute; type 47 with subtype 12033 is treated the same way
        if (oi.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute && 
            (oi.getType() != EnumDSSXMLObjectTypes.DssXmlTypeConsolidation || 
             oi.getSubType() != EnumDSSXMLObjectSubTypes.DssXmlSubTypeConsolidationManaged)) {
            // non-attribute - add the children, or this unit if it has none
            Enumeration e = tu.getChildEnum();
            if (!e.hasMoreElements()) {
            	addThisTitleUnit(l, tu);
            } else {
                // if there are children then add each of those instead
                add(l, flatten, e);
                while (e.hasMoreElements()) {
                    add(l, flatten, e);
                }
            }
        } else {
        	// Attribute
        	
        	boolean onlyoneform = onlyOneForm(tu);
        	// if only one form then always use the Long name regardless of the setting
        	if(!flatten || showSubtitles == null || "".equalsIgnoreCase(showSubtitles) ||
                "0".equalsIgnoreCase(showSubtitles) ||
               (("-1".equalsIgnoreCase(showSubtitles) || "4".equalsIgnoreCase(showSubtitles)) && onlyoneform)){
        		// there is no attribute form info to retrieve to add to the list
            	addThisTitleUnit(l, tu);
            }
        	else {
            	addAttributeFormTitles(l, tu);
            }
        }
    }

    /**
     * Takes exactly one element, so the caller must check hasMoreElements first.
     */
    private void add(List<WebTitleUnitImpl> l, boolean flatten, Enumeration<WebTitleUnitImpl> e) throws WebObjectsException {
        WebTitleUnitImpl pe = e.nextElement();
        add(l, pe, flatten);
    }

    /**
     * True for zero or one child.
     */
    private static boolean onlyOneForm(WebTitleUnit tu){
    	boolean onlyOneForm = true;
    	Enumeration e = tu.getChildEnum();
    	if(e.hasMoreElements()){
    		e.nextElement();
    		if(e.hasMoreElements()){
    			// we have more elements
    			onlyOneForm = false;
    		}
    	}
    	return onlyOneForm;
    }
    /**
     * The index is set before the unit is appended, so it equals the unit's position in the list;
     * the third unit added gets 2.
     */
    private static void addThisTitleUnit(List<WebTitleUnitImpl> l, WebTitleUnitImpl tu) {
        WebTitleUnitImpl forms = tu;
        // set the appropriate index for this titleunit in the resolvedTitleunits list.
        forms.setResolvedTitleUnitsIndex(l.size());
        l.add(forms);
    }
    
    /**
     * Only leaves are added, whatever their type, in depth-first order.
     */
    private static void addAttributeFormTitles(List<WebTitleUnitImpl> l, WebTitleUnitImpl tu) {
        Enumeration e = tu.getChildEnum();
        if (!e.hasMoreElements()) {
        	addThisTitleUnit(l, tu);
        } else {
            addAttributeFormTitles(l, (WebTitleUnitImpl) e.nextElement());
        	while (e.hasMoreElements()) {
        		addAttributeFormTitles(l, (WebTitleUnitImpl) e.nextElement());
        	}
        }
    }
}
