/*
 * Holds the plain-text export options (separator, value and header prefixes and postfixes,
 * attribute-form display, layout, trimming, header/footer flag and version) and produces text in
 * one of two ways: getReportData fetches an export the server has built, and getPageData builds
 * delimited text locally from the report grid. getPageData first runs initForPage, which sizes one
 * Cell slot per grid column and counts the column kinds. doHeaders and doRows then fill those
 * slots through a shared cursor, and printRow writes each finished row into a shared buffer. A
 * Cell's rowSpan counter keeps a spanning value in its slot until printRow has counted it down.
 * The settings also travel as extendable-parameter XML, written by addSpecificExtParameters and
 * read by ExtParamsHandler, and as flat state, whose save and restore sequences must stay in the
 * same order.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * Implementation class for plain text export settings.
 */
class WebReportPlainTextExportSettingsImpl extends WebReportExportSettingsImpl implements WebReportPlainTextExportSettings {
    
	/**
	 * printRow writes this string between neighbouring cells of a row, so an empty value places
	 * the cells directly next to each other.
	 */
	private String separator = "";            // Stores the separation character. Examples are "#", ";", " ".
	/**
	 * Becomes true when setSeparator receives a different value, or when XML or flat-state restore
	 * supplies it; copySpecificFields passes it on.
	 */
	private boolean separatorModified = false; // Indicates if the separator has been set
	/**
	 * printRow wraps data cells in valuePrefix/valuePostfix and wraps HEADER_CELL and UNIT_CELL
	 * cells in headerPrefix/headerPostfix; when both strings of a pair contain a double quote,
	 * quotes inside the value are doubled.
	 */
	private String valuePrefix = "";
	private String valuePostfix = "";
	private String headerPrefix = "";
	private String headerPostfix = "";
	/**
	 * When true, a title with two or more subtitles is written as its alias plus the subtitle
	 * name; the first constructor sets it from the template's LongNames property.
	 */
	private boolean displayForm;
	/**
	 * getExecutionMode accepts only 1 and 3, and getReportData passes the value to the server
	 * unchanged.
	 */
	protected int exportFormat;
	
	/**
	 * Raw layout XML; setLayout ignores empty input, so once set it cannot be cleared through the
	 * setter.
	 */
	private String _layout = "";
	/**
	 * Resolved lazily by getTrimWharehouseData from the session preference and then cached.
	 */
	private Boolean trimData; // null means not set

	private boolean showHeaderAndFooter = true;

	/**
	 * data, grid and buf are replaced or reset by initForPage on every getPageData call.
	 */
	private WebReportData data;
	private WebReportGrid grid;
    private StringBuffer buf = new StringBuffer();
	
    private int headerColCount;
    private int extraColCount;    
    private int dataColCount;
    /**
     * A grid consists of 4 sections from left to right: header, extra, data, grand total.
     * This extraColStart is the column index to the first extral column. (== headerColCount)
     */
    private int extraColStart;   
    private int dataColStart;   

    /**
     * -1 means no version has been chosen; addSpecificExtParameters writes "vr" only when the
     * value is above 0.
     */
    private int excelVersion = -1;
    
    /**
     * One slot per grid column, reused for every output row; iCell is the shared write cursor that
     * addCells and repeatCell advance.
     */
    private Cell[] outCells;
    private int iCell;

    @Override
    void resultWindowChanged(){
        // do nothing;
    }

    @Override
    protected boolean needToRebuild() {
        // Rebuilds only when the inherited check asks for it and the inherited mode is not 2.
        return super.needToRebuild() && mode!=2;
    }
    /* Concstructors */
	WebReportPlainTextExportSettingsImpl(WebObjectsFactory factory,WebReportInstanceImpl ownerInstance, boolean initDisplayForm)
	{
		super(factory,ownerInstance);
        // The template lookup runs only when requested and only when an owner report exists;
        // otherwise displayForm keeps its false default.
        if (initDisplayForm && ownerInstance!=null)
            initDisplayForm(ownerInstance);
		
		// Set after the super call, so every constructor path starts with format 1.
		exportFormat = 1;
	}
	WebReportPlainTextExportSettingsImpl(WebObjectsFactory factory,WebReportInstanceImpl ownerInstance)
    {
        this(factory, ownerInstance, true);
    }
	WebReportPlainTextExportSettingsImpl(WebObjectsFactory factory)
    {
        this(factory, null);
	}
    /**
     * Defaults to true; any failure while reading the property (a missing set or item, or a
     * non-numeric value) leaves it true. For example, "0" gives false and "1" gives true.
     */
    private void initDisplayForm(WebReportInstanceImpl ownerInstance){
        displayForm = true;
        try
        {
            String tightDisplay = ownerInstance.getTemplatePropertySet("Template Formatting")
                                            .getItemByName("LongNames")
                                            .getValue();
            displayForm = Integer.parseInt(tightDisplay)!=0;
        }
        catch (Exception ex)
        {
        }
    }

	/**
     * Retrieve the plain text report from the server
     * 
     * @return String containing report data
     * @throws WebObjectsException
     */
	String getDataFromServer() throws WebObjectsException
	{
		return getReportData();
	}

	/**
	 * Flags the settings as modified only when the old value is non-null and differs; a change
	 * from null never sets the flag.
	 */
	private void setModified(String original, String newValue)
	{
		if (original != null && !original.equals(newValue))
			setModified(true);
	}
	

	/* Methods from WebReportPlainTextExportSettings interface */
	
	/**
	 * Sets the separator between values (<code>"#"</code>, <code>";"</code>, <code>""</code>, <code>" "</code>)
	 * 
	 * @param newSeparator Separation string
	 */
	public void setSeparator(String newSeparator)
	{
	    // Only a real change marks the settings modified and sets separatorModified; assigning the
	    // same string again leaves both flags alone.
	    if(separator != null  && !separator.equals(newSeparator))
	    {
	    	setModified( true );
	    	separatorModified = true;
	    }
	    separator = newSeparator;
	}
	
	/**
	 * Returns the separator string used between values
	 * 
	 * @return The separator string
	 */
	public String getSeparator()
	{
		return separator;
	}
	
	/**
	 * Sets the prefix string for values
	 * 
	 * @param newValuePrefix The prefix string
	 */
	public void setValuePrefix(String newValuePrefix)
	{
		setModified(valuePrefix, newValuePrefix);
		valuePrefix = newValuePrefix;
	}
	/**
	 * Returns the prefix string for values
	 * 
	 * @return The prefix string
	 */
	public String getValuePrefix()
	{
		return valuePrefix;
	}
	
	/**
	 * Sets the postfix string for values
	 * 
	 * @param newValuePostfix The postfix string
	 */
	public void setValuePostfix(String newValuePostfix)
	{
		setModified(valuePostfix, newValuePostfix);
		valuePostfix = newValuePostfix;
	}

	/**
	 * Returns the postfix string for values
	 * 
	 * @return The postfix string
	 */
	public String getValuePostfix()
	{
		return valuePostfix;
	}
	
	/**
	 * Sets the prefix string for headers
	 * 
	 * @param newHeaderPrefix The prefix string
	 */
	public void setHeaderPrefix(String newHeaderPrefix)
	{
		setModified(headerPrefix, newHeaderPrefix);
		headerPrefix = newHeaderPrefix;
	}
	/**
	 * Gets the prefix string for headers
	 * 
	 * @return The prefix string
	 */	
	public String getHeaderPrefix()
	{
		return headerPrefix;
	}
	
	/**
	 * Sets the postfix string for headers
	 * 
	 * @param newHeaderPostfix The postfix string
	 */
	public void setHeaderPostfix(String newHeaderPostfix)
	{
		setModified(headerPostfix, newHeaderPostfix);
		headerPostfix = newHeaderPostfix;
	}
	/**
	 * Gets the postfix string for headers
	 * 
	 * @return The postfix string
	 */
	public String getHeaderPostfix()
	{
		return headerPostfix;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#setDisplayAttributeForm(boolean)
	 */
	public void setDisplayAttributeForm(boolean displayForm) {
	    // Marks the settings modified only when the flag actually flips.
	    if(this.displayForm != displayForm)
	        setModified(true);
	    this.displayForm = displayForm;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#getDisplayAttributeForm()
	 */
	public boolean getDisplayAttributeForm() {
	    return displayForm;
	}
	
	public void setExportFormat(int format){
	    exportFormat = format;
	    // The base class gets the same value, so the format type it writes out matches
	    // exportFormat.
	    super.setFormatType(format);
	}
	
	/**
	 * Maps format 1 to mode 3 and format 3 to mode 4; any other format throws, so setExportFormat
	 * must be given one of these two values first.
	 */
	int getExecutionMode() {
	    if(exportFormat == 1)
	        return 3;
	    if(exportFormat == 3)
	        return 4;
	    throw new IllegalArgumentException("Correct export format has not been set");
    }
	
	public int getExportFormat(){
	    return exportFormat;
	}
	
	String getExtendableParametersForExport() {
        // A new builder keeps the returned string limited to the parameters written by
        // addSpecificExtParameters.
        XMLBuilder b = new XMLBuilder();
        addSpecificExtParameters(b);
        return b.getBuffer().toString();
    }
	
	void setOwnerInstance(WebReportInstanceImpl instance) {
	    ownerInstance = instance;
	}
	/**
	 * Gets the exported report data from the server.
	 * 
	 * @return String representing a .csv or .txt file version of the report
	 *         data
	 * @throws WebObjectsException
	 */
	private String getReportData() throws WebObjectsException {
        IntWrapper resultCode = new IntWrapper();
        IDSSXMLReportServer reportServer = WebUtils.getReportServer();
        
        String result = null;
        
        try {
            // The export is requested by session ID and the owner's message ID; the server reports
            // success through resultCode, where 1 means success.
            result = reportServer.GetExportResults(factory.getIServerSession().getSessionID(), ownerInstance.getMessageID(), exportFormat, resultCode);
            if(resultCode.getInt() != 1){
                String parm1 = String.valueOf(1);
                String parm2 = String.valueOf(resultCode.getInt());
                // Any other code becomes a localized WebObjectsException whose message is
                // formatted with the expected code "1" and the code the server returned.
                String message = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), -2147205114, new String[]{parm1, parm2});
                throw new WebObjectsException(message, -2147205114);
            }
        }
        catch (MSTRWebAPIException e) {
            // API-level failures are wrapped, so callers only handle WebObjectsException.
            throw new WebObjectsException(e);
        }
        return result;
	}

    void addCommonSpecificExtParameters(XMLBuilder builder) {
        XMLBuilder b = builder;
        // Every option shared by the text exports goes into a single "ept" child; daf is written
        // as "T" or "F", and ExtParamsHandler treats anything except "T" as false.
        b.addChild("ept");
        
        b.addAttribute("daf", displayForm ? "T":"F");
        // An empty or null separator is left out of the XML, so the restore handler reads it back
        // as empty.
        if(separator != null && separator.length() > 0)
            b.addAttribute("sep", separator);
        b.addAttribute("vex", valuePrefix);
        b.addAttribute("vox", valuePostfix);
        b.addAttribute("hex", headerPrefix);
        b.addAttribute("hox", headerPostfix);
        b.closeElement();
    }

    @Override
    void addSpecificExtParameters(XMLBuilder builder) {
        // The attributes hf, vr (only when a version is set) and trmv are added before the base
        // class's attributes and before the ept child and the layout XML are appended.
        builder.addAttribute("hf", showHeaderAndFooter?"1":"0");
        if (getVersion()>0) {
            builder.addAttribute("vr", EnumExcelVersion.formalizeVersion(getVersion()));
        }
        // Calling getTrimWharehouseData here may resolve and cache trimData from the session
        // preference.
        builder.addAttribute("trmv",getTrimWharehouseData()?"1":"0");
        super.addSpecificExtParameters(builder);
        addCommonSpecificExtParameters(builder);
        
        // add layout as raw XML
        String xml = getLayout();
        // The layout goes in as raw XML; ExtParamsHandler collects it again through the "layout"
        // element.
        builder.addRawXML(xml);
    }
    
    @Override
    void handleSpecificExtendableParameters(SAXSupport support) {
        // The instance is not kept here; it receives the SAX support object, and its element
        // callbacks write straight into this object's fields.
        new ExtParamsHandler(support);
    }

	String getPageData() throws WebObjectsException 
	{
		// The order is required: initForPage clears the buffer and builds the slots, doHeaders
		// leaves spanning header cells in them, and doRows writes around the cells that are still
		// occupied.
		initForPage();
	    doHeaders();
	    doRows();
	    return buf.toString();
	}
	
	private void initForPage() throws WebObjectsException
	{	
	    // Clears text from any earlier call, because buf is reused.
	    buf.setLength(0);
	    ownerInstance.getTemplate();
	    data = ownerInstance.getResults();
	    grid = data.getWebReportGrid();
	    
	    // column counts are recomputed for every page
	    headerColCount = 0;
	    extraColCount = 0;
	    dataColCount = 0;
	    WebColumns cols = ownerInstance.getGridWidths().getColumns();
	    int count = cols.size();
	    // Each call builds new, empty cells, so no rowSpan carries over from an earlier page.
	    outCells = new Cell[count];
	    for(int i = 0; i < count; i++){
	        int type = cols.get(i).getType();
	        Cell cell = new Cell();
	        outCells[i] = cell;
	        // Column type 1 counts as a header column and type 2 as an extra (UNIT_CELL) column;
	        // type 3 only raises the data count and keeps type 0 until doRows marks it DATA_CELL.
	        if (type == 1) {
                ++headerColCount;
                cell.type = Cell.HEADER_CELL;
            }
            else if (type == 2) {
                cell.type = Cell.UNIT_CELL;
                ++extraColCount;
            }
            else if (type == 3) {
                ++dataColCount;
            }
	        // Both starts are recomputed on each pass, so their final values come from the last
	        // pass. For example, types 1,1,2,3,3 give extraColStart 2 and dataColStart 3.
	        extraColStart = headerColCount;
	        dataColStart = extraColStart+extraColCount;
	    }
	}
	
    private void doHeaders() throws WebObjectsException {
        // Row titles are laid out from slot 0 up to extraColStart.
        iCell = 0; // iCell used by addCells, increased by addCells
        boolean hasUNTitles = false;
        
        // universal next titles
        WebGridTitles unTitles = grid.getRowTitles();
        for(Enumeration titles = unTitles.elements(); titles.hasMoreElements(); ){
            addCells((WebTitle)titles.nextElement(), extraColStart);
        }
        
        // column headers
        WebGridHeaders headers = grid.getColumnHeaders();
        int index = 0;
        WebTitle prevUHTitle = null;
        for(Enumeration elements = headers.elements(); elements.hasMoreElements(); ){
            WebHeaders row = (WebHeaders)elements.nextElement();
            // Each header row begins filling at the first data column, and the loop below writes
            // the row title into the first extra column.
            iCell = dataColStart; // tricky:  reset iCell to dataColStart before each new header row is processed
            if( !row.isEmpty() ){
                WebHeader h = row.get(0);
                WebTitle uht = h.getTitle();
                if (uht != null){
                    // When consecutive header rows share one title, index selects the next
                    // subtitle for each row; a new title starts again at 0.
                    if( uht == prevUHTitle) // repeating rows
                        index++;
                    else
                        index = 0;  // reset index
                    prevUHTitle = uht;
                    outCells[extraColStart].value = getTitleString(uht, index);
                    outCells[extraColStart].rowSpan = 1;
                }
                // Each header repeats its text across its colSpan slots; the limit is the end of
                // the row.
                addCells(h, outCells.length);
                for(int i = 1; i < row.size(); i++)
                    addCells(row.get(i), outCells.length);
            }
            // Set once any column-header row exists; with none, a single row is still printed so
            // the row titles appear.
            hasUNTitles = true;
            printRow();
        }
        if(hasUNTitles == false)
            printRow();
    }
    
    /**
     * Unit type 3 takes a label from the localized message library. Otherwise, with displayForm on
     * and two or more subtitles, the text is the alias, a space and the subtitle at index (alias A
     * with subtitles S0 and S1 at index 1 gives "A S1"). In every other case only index 0 gets the
     * alias and later indexes get an empty string.
     */
    private String getTitleString(WebTitle title, int index) throws WebObjectsException {
        StringBuffer buf = new StringBuffer();
        int subTitleCount = title.getGridSubTitles().size();
        int unitType = title.getWebTemplateUnit().getUnitType();
        
        if(unitType == 3)
        {
            String metricsLabel = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getLocale(), -2147482824);
            buf.append(metricsLabel);
       
        }
        else
        {   
            if(displayForm && subTitleCount > 1)	// if there are 2 or more subtitles, we have to add the unit name
            {
                buf.append(title.getWebTemplateUnit().getAlias() + " " + title.getGridSubTitles().get(index).getName());
  
            }
            else //no form names to append
            {                   
                if(0 == index)
                {
                    buf.append(title.getWebTemplateUnit().getAlias());            
                }
            }
        }
        return buf.toString();
    }

    private void addCells(WebHeader header, int size) {
        repeatCell(Cell.HEADER_CELL, header.getDisplayName(),header.getColSpan(), size, header.getRowSpan());
    }
    
    private void addCells(WebTitle uht, int size) throws WebObjectsException{
        String value;
        // The cursor moves past every slot in the span, including occupied ones, and writes only
        // into free slots.
        for(int i = 0;iCell < size && i < uht.getSpan();i++){
            // A slot whose rowSpan is still above 0 holds a value from an earlier row that is
            // still spanning.
            if(outCells[iCell].rowSpan <=0){
                value=getTitleString(uht, i);
                outCells[iCell].set(value, 1); // rowSpan always 1
            }
            iCell++;
        }
    }
    /**
     * Skips occupied slots up to the first free one, then writes the value there and into the
     * following slots until colSpan is used up, whether or not those slots are free. For example,
     * colSpan 2 with slot 4 occupied and slot 5 free fills slots 5 and 6 and leaves iCell at 7.
     */
    private void repeatCell(int type, String value, int colSpan, int size, int rowSpan) {
        boolean cellRepeated = false;
        for(; iCell < size && colSpan > 0; ){
            if(cellRepeated){ // repeat
                outCells[iCell].set(type, value, rowSpan);
                colSpan--;
            } 
            else if(outCells[iCell].rowSpan <= 0){  // cell is free
                outCells[iCell].set(type, value, rowSpan);
                cellRepeated = true;
                colSpan--;
            }
            iCell++;
        } 
    }

    private void doRows() {
        // Iterate over all the WebRow's
        for (Enumeration re = grid.getGridRows().elements(); re.hasMoreElements();) {
            // Grab the WebRow
            WebRow webRow = (WebRow) re.nextElement();

            // Row headers fill slots from 0 up to extraColStart, skipping slots still held by
            // spanning headers from earlier rows.
            iCell = 0;
            // headers
            for(Enumeration headers = webRow.getHeaderElements().elements(); headers.hasMoreElements();)
                addCells((WebHeader)headers.nextElement(), extraColStart);
            // data
            iCell = headerColCount+extraColCount;
            for(Enumeration cells = webRow.elements(); cells.hasMoreElements();){
                String data = ((WebRowValue)cells.nextElement()).getValue();
                char nbsp = '\u00a0';
                // Non-breaking spaces in a value become ordinary spaces.
                if (data.indexOf(nbsp) != -1) {
                    data = data.replace(nbsp, ' ');
                }
                // A rowSpan of 1 lets printRow clear the data cell once the row has been written.
                outCells[iCell].set(Cell.DATA_CELL,data, 1);
                iCell++;
            }
            printRow();
        }
      
    }

    /**
     * A cell with no value is written as a single space. After a cell is written its rowSpan is
     * decreased and its value cleared at 0, so a header with rowSpan 2 appears in two consecutive
     * rows before its slot is freed. Each row ends with CRLF.
     */
    private void printRow() {
        for(int i = 0;i < outCells.length; i++)
        {
            String prefix, postfix;
            
            Cell cell = outCells[i];

            if (i > 0)
                buf.append(separator);

            if (null == cell.value)
                buf.append(" ");
            else
            {
                if (cell.type == Cell.HEADER_CELL || cell.type == Cell.UNIT_CELL) {
                    prefix = headerPrefix;
                    postfix = headerPostfix;
                }
                else {
                    prefix = valuePrefix;
                    postfix = valuePostfix;

                }
                append(buf, prefix, cell.value, postfix);
            }

            cell.rowSpan--;
            if(cell.rowSpan <= 0)
                cell.value = null;
        }
        
        buf.append("\r\n");  
    }
    
    /**
     * Quotes are doubled only when both the prefix and the postfix contain one: with a quote on
     * both sides, the value a"b becomes "a""b".
     */
    private static void append(StringBuffer buf, String prefix, String value, String postfix)
    {
    	buf.append(prefix);
    	buf.append(hasDoubleQuote(prefix) && hasDoubleQuote(postfix) ? escapeDoubleQuotes(value) : value);
    	buf.append(postfix);
    }
    
    private static boolean hasDoubleQuote(String str)
    {
    	for (int i = 0; i < str.length(); ++i)
    	{
    		if(str.charAt(i) == '\"')
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * Adds a second double quote in front of each one it finds and copies every other character
     * unchanged.
     */
    private static String escapeDoubleQuotes(String str)
    {
    	StringBuffer buf = new StringBuffer();
    	
    	for (int i = 0; i < str.length(); ++i)
    	{
    		char ch = str.charAt(i);
    		if (ch == '\"')
    			buf.append('\"');
    		
    		buf.append(ch);
    	}
    	
    	return buf.toString();
    }
    
    /* Copy functions */
	void copySpecificFields(WebReportExportSettingsImpl dup)
	{
		 // dup must be of this class, or the cast throws ClassCastException; the layout is copied
		 // through setLayout, so an empty layout leaves dup's own layout in place.
		 WebReportPlainTextExportSettingsImpl teps = (WebReportPlainTextExportSettingsImpl) dup;
		if(teps != null)
		{
		    teps.separatorModified = this.separatorModified;
			teps.separator = this.separator;
			teps.displayForm = this.displayForm;
			teps.headerPostfix = this.headerPostfix;
			teps.headerPrefix = this.headerPrefix;
			teps.valuePostfix = this.valuePostfix;
			teps.valuePrefix = this.valuePrefix;
			
			teps.setLayout(getLayout());
			teps.trimData = this.trimData;
			teps.showHeaderAndFooter = this.showHeaderAndFooter;
			
			teps.excelVersion = this.excelVersion;
		}
	}	
	
	/* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#setLayout(java.lang.String)
   */
  public void setLayout(String xml) {
      // Null or empty input is ignored, so the previous layout stays.
      if(StringUtils.isNotEmpty(xml))
          this._layout = xml;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#getLayout()
   */
  public String getLayout() {
      return _layout;
  }

    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#setTrimWarehouseData(boolean)
	 */
	public void setTrimWarehouseData(boolean trimData) {
	    // An explicit choice is stored, so the session preference is no longer looked up.
	    this.trimData = trimData ? Boolean.TRUE : Boolean.FALSE; 
	}
	/**
	 * When trimData is unset, it is taken from the session preference, or false when there is no
	 * factory or session; the result is cached, so later changes to the preference do not apply.
	 */
	private boolean getTrimWharehouseData(){
	    if (trimData==null) {
	        if (factory!=null && factory.getIServerSession()!=null) {
	            trimData = ((WebIServerSessionImpl)factory.getIServerSession()).getTrimReportCellPreference(); 
	        } else {
	            trimData = Boolean.FALSE;
	        }
	    }
	    return trimData.booleanValue();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#setShowHeaderAndFooter(boolean)
	 */
	public void setShowHeaderAndFooter(boolean showHeaderAndFooter) {
		// Only stored here; addSpecificExtParameters writes it as hf "1" or "0".
		this.showHeaderAndFooter = showHeaderAndFooter;		
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#isShowHeaderAndFooter()
	 */
	public boolean isShowHeaderAndFooter() {
		return showHeaderAndFooter;
	}

	private class ExtParamsHandler extends DefaulExtParamsHandler {    
	    ExtParamsHandler(SAXSupport xmlObj) {
	        super(xmlObj);
	    }
	    protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws Exception {
	        if ("ept".equals(localName)) {
	            // Only the exact value "T" turns attribute-form display on.
	            WebReportPlainTextExportSettingsImpl.this.displayForm = "T".equals(attrs.getValue("daf"));
	            
	            // sep may be missing from the XML, in which case separator becomes empty;
	            // separatorModified then follows whether a value was present.
	            String sep = attrs.getValue("sep");
	            WebReportPlainTextExportSettingsImpl.this.separator = (sep != null) ? sep : "";
	            WebReportPlainTextExportSettingsImpl.this.separatorModified = StringUtils.isNotEmpty(separator);
	            
	            // The four prefix and postfix strings are copied from the attributes without going
	            // through the setters, so the modified flag is not touched.
	            WebReportPlainTextExportSettingsImpl.this.headerPostfix = attrs.getValue("hox");
	            WebReportPlainTextExportSettingsImpl.this.headerPrefix = attrs.getValue("hex");
	            WebReportPlainTextExportSettingsImpl.this.valuePostfix = attrs.getValue("vox");
	            WebReportPlainTextExportSettingsImpl.this.valuePrefix = attrs.getValue("vex");
	        }
	        else if ("layout".equals(localName)) {
	            // The layout element's content is collected by an embedded handler until its end
	            // tag.
	            pushEmbeddedHandler(localName,attrs);
	        }
	    }
	        /**
	         * When the layout element closes, its collected XML is finished and stored through
	         * setLayout, and the buffer is then cleared so that later embedded content starts
	         * empty.
	         */
	        protected void doEndElement(String uri, String localName, String qName) throws Exception {
	            super.doEndElement(uri, localName, qName);
	            if ("layout".equals(localName)) {
	                embeddedXML.endTopLevelNode();
	                WebReportPlainTextExportSettingsImpl.this.setLayout(embeddedXML.getString());
	                embeddedXML.clearBuffer();
	            }
	        }
	}
	    
	/*internal structure to hold page data*/
	private static class Cell{
	    String value;
	    /**
	     * The number of rows still to be printed from this slot; 0 or less means the slot is free
	     * for new content.
	     */
	    int rowSpan = 0;
	    int type;
	    static final int DATA_CELL = 3;
	    static final int UNIT_CELL = 2;
	    static final int HEADER_CELL = 1;
	    /**
	     * Keeps the existing type and is used by title cells.
	     */
	    void set(String value, int span){
	        this.value = value;
	        this.rowSpan = span;
	    }   
	    void set(int type, String value, int span){
	        this.type = type;
	        this.value = value;
	        this.rowSpan = span;
	    }
	}
	
    /**
     * save the object's state as flat.
     * @param s
     */
    void saveFlatState(FlatStateSerializer s) {
        // The values follow the base state and must be read back by restoreFlatState in the same
        // order; strings are double URL-encoded with UTF-8.
        super.saveFlatState(s);
        
        try {s.addStr(WebURLEncoder.doubleEncode(separator,"UTF-8"));}catch (UnsupportedEncodingException e) {}
        try {s.addStr(WebURLEncoder.doubleEncode(valuePrefix,"UTF-8"));}catch (UnsupportedEncodingException e) {}
        try {s.addStr(WebURLEncoder.doubleEncode(valuePostfix,"UTF-8"));}catch (UnsupportedEncodingException e) {}
        try {s.addStr(WebURLEncoder.doubleEncode(headerPrefix,"UTF-8"));}catch (UnsupportedEncodingException e) {}
        try {s.addStr(WebURLEncoder.doubleEncode(headerPostfix,"UTF-8"));}catch (UnsupportedEncodingException e) {}
        
        s.addBoolean(displayForm);
        s.addInt(exportFormat);
        
        try {s.addStr(WebURLEncoder.doubleEncode(_layout,"UTF-8"));}catch (UnsupportedEncodingException e) {}

        // The page layout counts are saved along with the settings.
        s.addInt(headerColCount);
        s.addInt(extraColStart);
        s.addInt(extraColCount);
        s.addInt(dataColStart);
        s.addInt(dataColCount);

        s.addBooleanObj(trimData);
        s.addBoolean(separatorModified);
        s.addBoolean(showHeaderAndFooter);
    }
    
    /**
     * restor the object's state from flat.
     * @param s
     */
    void restoreFlatState(FlatStateTokenizer s) {
        super.restoreFlatState(s);
        
        // Reads the fields in exactly the order saveFlatState wrote them; changing one side
        // requires the same change on the other.
        try {separator = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}
        try {valuePrefix = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}
        try {valuePostfix = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}
        try {headerPrefix = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}
        try {headerPostfix = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}
     
        displayForm = s.nextBoolean();
        exportFormat = s.nextInt();

        try {_layout = WebURLDecoder.doubleDecode(s.nextStr(),"UTF-8");}catch (UnsupportedEncodingException e) {}

        headerColCount = s.nextInt();
        extraColStart = s.nextInt();
        extraColCount = s.nextInt();
        dataColStart = s.nextInt();
        dataColCount = s.nextInt();
        // Read as an object, so an unresolved null state is restored as null.
        trimData = s.nextBooleanObj();

        separatorModified = s.nextBoolean();
        showHeaderAndFooter = s.nextBoolean();
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#setVersion(int)
     */
    public void setVersion(int version) {
        // Only versions 1 to 5 are accepted, so the unset value -1 cannot be restored through this
        // setter.
        if (version<1 || version > 5){
            throw new IllegalArgumentException("Invalid version '"+ version + "' - please refer to EnumExcelVersion for possible choices");            
        }
        excelVersion = version;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebReportPlainTextExportSettings#getVersion()
     */
    public int getVersion() {
        return excelVersion;
    }
    
}
