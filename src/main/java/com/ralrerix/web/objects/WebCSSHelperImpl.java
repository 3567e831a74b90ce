/*
 * Turns a report's formats into CSS text. getCSS loads the format definition and its property sets
 * into fields, then a generator writes a rule for the default class followed by one rule per
 * format held by the grid factory's CSS handler. The plain generator, a fixed-cell variant and an
 * interactive-grid variant share one path from property sets (alignment, font, fill pattern,
 * number format, padding) and border settings into CSS declarations. The prefix, suffix, font-size
 * basis, color cache and filter flag are fields of the helper, shared by every generator and kept
 * across calls. getFormats and getStyles select formats by mode bits instead of writing CSS.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper to translate information in a report's WebFormat structure into CSS classes. For instance
 * { name=FormattingFont propertyName=Bold, value=-1 }, becomes font-weight: bold;.
 * 
 */
class WebCSSHelperImpl implements WebCSSHelper {
    //suffix appended to all class names
    String reportSuffix = ""; //$NON-NLS-1$

    /**
     * When true, getCSS wraps its rules in an opening and closing style element; when false it
     * returns the rules alone.
     */
    private boolean renderStyleTag = true;

    /**
     * Written as the id attribute of the opening style element when not null; it has no effect
     * while renderStyleTag is false.
     */
    private String styleTagId = null;

    //Prefix string to be prepended to the generated css class names
    String prefix = ""; //$NON-NLS-1$

    // The font size of the report's template
    private double parentFontSize = 0;
    
    // The font size of the report's default format, in pt
    private double defaultFontSize = 0;
    
    // Indicates whether to use relative sizing in generating font sizes
    boolean usingRelativeFont = false;
    
    // Indicates whether showing a filter in css text
    boolean usingFilter = false;
    
    /**
     * Reloaded for the session by every getCSS call. The generators read it for the default font
     * size, font color and wrap setting, so they can only run after getCSS has set it.
     */
    WebFormatDefImpl formatDef;
    /**
     * Property sets of formatDef, set by getCSS; each generator walks them in index order for the
     * default rule and again for every format rule.
     */
    WebPropertyGroupImpl pgDef;
    /**
     * Background declaration recorded when the default rule has a solid fill, then appended for a
     * format whose solid fill color value is null. It starts empty and is not reset between getCSS
     * calls.
     */
    private String defaultBackgroundColor = ""; //$NON-NLS-1$
    /**
     * The FormattingBorder property set, set by getCSS; translateBorderFormat reads border
     * property definitions and their default values from it.
     */
    WebPropertySetImpl defaultBorderFmt;
    /**
     * Cache from color value strings to six-digit hex text, created on the first convertRGB call
     * and kept for the life of the helper.
     */
    private HashMap<String, String> colorMap;
    
    /**
     * Hex text returned for the color value 0 and for any color string that does not parse as an
     * integer.
     */
    private final static String DEFAULT_COLOR = "000000"; //$NON-NLS-1$
    
    /**
     * Source of the CSS handler that lists the formats, the metric class list, the grid and the
     * browser type.
     */
    WebReportGridFactory gridFactory;
    
    /**
     * Only the factory assignment changes anything here, since the other fields already hold these
     * values. No generator is chosen, so getCssGenerator supplies the plain one until a layout
     * method is called.
     */
    WebCSSHelperImpl( WebReportGridFactory factory )
    {
        gridFactory = factory;
        this.reportSuffix = ""; //$NON-NLS-1$
        this.parentFontSize = 0;
        this.defaultFontSize = 0;
        this.usingRelativeFont = false;
    }

    /**
     * Returns -1 when there is no grid factory or it holds no factory. Because -1 has every bit
     * set, the 0x100, 0x800 and 0x1000 flag tests in translatePatterns all pass for it.
     */
    private int getBrowserType()
    {
        if ((gridFactory == null) || (gridFactory.getFactory() == null))
        {
            return -1;
        } 
        else
        {
            return gridFactory.getFactory().getBrowserType();
        }
    }
    
    /**
     * Expects gridFactory to be set; getCSS reaches the server session through this call.
     */
    WebObjectsFactory getWebObjectsFactory(){
        return gridFactory.getWebObjectsFactory();
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////// CSS Generator Methods ///////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    
    private CssGenerator cssGenerator;
    
    /**
     * Passed to the logger as the source class of every FINE trace in this class.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebCSSHelperImpl"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#ensureFixedCellLayout(int, int, int, int, int, int)
     */
    public  void ensureFixedCellLayout( int borderWidth,
            int paddingTop, int paddingRight, int paddingBottom, int paddingLeft,
            int lineHeight)
    {
        // Each call builds a new generator, so settings from an earlier layout call are replaced
        // rather than merged. They stay in effect until another layout method is called.
        FixedCellLayoutCssGenerator cssGen = new FixedCellLayoutCssGenerator();
        cssGen.setBorderWidth(borderWidth);
        cssGen.setPadding(paddingTop, paddingRight, paddingBottom, paddingLeft);
        cssGen.setLineHeight(lineHeight);
        cssGenerator = cssGen;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#disableFixedCellLayout()
     */
    public void disableFixedCellLayout()
    {
        // Replaces the active generator with the plain one, which takes borders and padding only
        // from the formats and their definition defaults.
        cssGenerator = new CssGenerator();
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#applyInteractiveGridStyle(int, int[], int, int)
     */
    public void applyInteractiveGridStyle( int borderWidth,
            int  [] padding, int lineHeight, int theme )
    {
        // Like ensureFixedCellLayout, this replaces the active generator. The theme set here
        // decides which font color values are swapped for themed ones.
        InteractiveGridCssGenerator cssGen = new InteractiveGridCssGenerator();
        cssGen.setBorderWidth( borderWidth );
        // The padding array is read in top, right, bottom, left order,
        // so the caller must supply at least four elements.
        cssGen.setPadding(padding[0], padding[1], padding[2], padding[3]);
        cssGen.setLineHeight( lineHeight );
        cssGen.setTheme( theme );
        cssGenerator = cssGen;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#getSuffix()
     */
    public String getSuffix()
    {
        // The guard keeps the logging call from running when FINE is off; the other logged
        // accessors follow the same pattern.
        if( Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSuffix", "Property value", reportSuffix); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return this.reportSuffix;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#setSuffix(java.lang.String)
     */
    public void setSuffix(String strSuffix)
    {
        if( Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSuffix", "Property value", strSuffix); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Read at generation time and appended after the format name in every class selector; for
        // example prefix r_, format f1 and suffix _x give the selector .r_f1_x.
        this.reportSuffix = strSuffix;
    }

    public String getPrefix()
    {
        return this.prefix;
    }
    
    public void setPrefix(String prefix)
    {
        // Placed between the dot and the format name in every selector, so it has to be set before
        // getCSS to take effect.
        this.prefix = prefix;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#setRenderStyleTag(boolean)
     */
    public void setRenderStyleTag(boolean renderStyleTag)
    {
        this.renderStyleTag = renderStyleTag;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#setStyleTagId(java.lang.String)
     */
    public void setStyleTagId(String styleTagId)
    {
        this.styleTagId = styleTagId;
    }
    
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#getRenderStyleTag()
	 */
	public boolean getRenderStyleTag(){
		return renderStyleTag;
	}

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#getParentFontSize()
     */
    public double getParentFontSize()
    {
        if( Log.logger.isLoggable(Level.FINE) )
        {
            // String.valueOf runs only when FINE logging is enabled.
            Log.logger.logp(Level.FINE, CLASSNAME, "getParentFontSize", "Property value", String.valueOf(this.parentFontSize)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return this.parentFontSize;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#setParentFontSize(double)
     */
    public void setParentFontSize(double dblparentFontSize)
    {
        if( Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setParentFontSize", "Property value", String.valueOf(dblparentFontSize)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Used as the em basis for font sizes when relative fonts are on. If it is still 0 when
        // the default rule is written, the default font size becomes the basis.
        this.parentFontSize = dblparentFontSize;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#isUseRelativeFont()
     */
    public boolean isUseRelativeFont()
    {
        if( Log.logger.isLoggable(Level.FINE) )
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "isUseRelativeFont", "Property value", String.valueOf(usingRelativeFont )); 
        }
        return this.usingRelativeFont;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#setUseRelativeFont(boolean)
     */
    public void setUseRelativeFont(boolean dblUseRelativeFont)
    {
        if( Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "setUseRelativeFont", "Property value", String.valueOf(dblUseRelativeFont)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // Read during generation by font, padding and border translation to switch from pt to em
        // units, so it must be set before getCSS.
        this.usingRelativeFont = dblUseRelativeFont;
    }
    
    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#cssUsesFilter()
	 */
    public boolean cssUsesFilter()
    {
	    // Set to true once a gradient fill is written with a filter declaration and never cleared
	    // by this class, so it reports whether any earlier getCSS call emitted one.
	    return usingFilter;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#getCSS()
     */
    public String getCSS() {
        // Mode 0 with the default rule included.
        return getCSS(0);
    }
    
    public String getCSS( int mode )
    {
        return getCSS( mode, true);
    }
      
    
    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#getCSSClassCount()
	 */
    public int getCSSClassCount(){
    	return this.getCSSClassCount(true);
    }
    
    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#getCSSClassCount(boolean)
	 */
    public int getCSSClassCount(boolean includeDefault){
    	// Counts two rules per format and two for the default, matching the plain generator, which
    	// writes a class rule and a descendant A rule for each. With 5 formats this gives 12, or
    	// 10 when includeDefault is false.
    	return gridFactory.getCSSHandler().getCssCount() * 2 + (includeDefault? 2: 0);
    }
    
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebCSSHelper#getCSS(int, boolean)
     */
    public String getCSS( int mode, boolean bGenerateDefaultFmt )
    {
        // supported modes: 0 (HTML) and 1 (Excel number formats)
        if (mode != 0 && mode != 1){
            // Only 0 and 1 pass; mode 1 additionally lets the FormattingNumber property set
            // produce mso-number-format declarations.
            throw new IllegalArgumentException(mode + "is unknown mode for Css."); //$NON-NLS-1$
        }

        StringBuilder cssBuffer = new StringBuilder();
        
        // The opening tag goes in before any rule. The closing tag is added only at the end of the
        // try block, after every rule has been written.
        if( this.renderStyleTag==true ){
          cssBuffer.append("<style type=\"text/css\""); //$NON-NLS-1$
          if( this.styleTagId!=null ){
            cssBuffer.append(" id=\""); //$NON-NLS-1$
            cssBuffer.append(this.styleTagId); 
            cssBuffer.append("\"");
          }
          cssBuffer.append(">\n"); //$NON-NLS-1$
        }
        
        try {
            // These three fields must be loaded before any generator call, because every translate
            // method reads pgDef, defaultBorderFmt or formatDef.
            formatDef = WebFormatFactory.getFormatDefinition( getWebObjectsFactory().getIServerSession() );
            pgDef = formatDef.getPropertySetsImpl();
            defaultBorderFmt = pgDef.getByName("FormattingBorder"); //$NON-NLS-1$

            // The default rule is written first because it records parentFontSize, defaultFontSize
            // and defaultBackgroundColor for the format rules. Skipping it leaves those fields at
            // whatever an earlier call stored.
            if( bGenerateDefaultFmt ){   
                getCssGenerator().generateDefaultStyle( cssBuffer, mode );
            }

            // Formats are written in the handler's index order, with one generator call each.
            int iFormatCount = gridFactory.getCSSHandler().getCssCount();
              for (int i = 0; i < iFormatCount; i++)
              {
                WebFormatImpl fmt = gridFactory.getCSSHandler().getFormat(i);
    
                getCssGenerator().generateStyle( cssBuffer, fmt, mode );
              }
            
            if( this.renderStyleTag==true ){
              cssBuffer.append("</style>\n"); //$NON-NLS-1$
            }
            return cssBuffer.toString();
            
         } catch (WebObjectsException e) {
            // Checked exceptions from loading or translation are rethrown unchecked, and the
            // partly built buffer is discarded.
            throw new WebObjectsRuntimeException( e );
        }        
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#getFormats(int)
	 */
    public Map<String, WebFormat> getFormats( int mode )
    {
        // Keyed by format name, so a later format with the same name replaces an earlier one.
        Map<String, WebFormat> map = new HashMap<String, WebFormat>();
        int iFormatCount = gridFactory.getCSSHandler().getCssCount();
        for (int i = 0; i < iFormatCount; i++){
            WebFormatImpl fmt = gridFactory.getCSSHandler().getFormat(i);
            // A mode with all twelve low bits set keeps every format. Otherwise an odd mode keeps
            // only formats whose name is in the metric CSS list, and an even mode keeps none: mode
            // 1 returns the metric formats and mode 0 an empty map.
            if( includeAllHeadersAndValues(mode) ||
                (includeOnlyMetricValues(mode) && gridFactory.getMetricCssList().contains(fmt.getFormatName())) ){
                map.put(fmt.getFormatName(), fmt);
            }
        }
        return map;
    }
    
    /* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebCSSHelper#getStyles(int)
	 */
	public Map getStyles(int mode){
		// Uses the same selection as getFormats, but returns the handler's Css entries keyed by
		// their class name.
		Map<String, WebCSSHandler.Css> map = new HashMap<String, WebCSSHandler.Css>();
        int iFormatCount = gridFactory.getCSSHandler().getCssCount();
        for (int i = 0; i < iFormatCount; i++){
            WebCSSHandler.Css fmt = gridFactory.getCSSHandler().getCss(i);
            if( includeAllHeadersAndValues(mode) ||
                (includeOnlyMetricValues(mode) && gridFactory.getMetricCssList().contains(fmt.getCssClass())) ){
                map.put(fmt.getCssClass(), fmt);
            }
        }
        return map;
	}
    
    
    /**
     * Tests bit 0 alone, so any odd mode counts.
     */
    private boolean includeOnlyMetricValues( int mode  ){ return (mode & 1) == 1; }

    /**
     * True only when all twelve low bits are set, for example 0xfff or 0x1fff.
     */
    private boolean includeAllHeadersAndValues( int mode  ){ return (mode & 0xfff) == 0xfff; }

    
    /**
     * Falls back to the plain generator when no layout method has chosen one, and keeps it for
     * later calls.
     */
    private CssGenerator getCssGenerator() {
        if (this.cssGenerator == null ) {
            this.cssGenerator = new CssGenerator();
        }
        return this.cssGenerator;
    }

    /**
     * Generator for the interactive grid: fixed border styles and colors, configured padding and
     * line height, no fill patterns, no wrapping and theme-based font colors. Its per-format rule
     * has no separate link rule.
     */
    private class InteractiveGridCssGenerator extends CssGenerator {

        private int borderWidth;

        /**
         * Stays null until setLineHeight is called; appendLineHeight writes nothing while it is
         * null.
         */
        private Integer lineHeight;

        private int paddingTop;

        private int paddingBottom;

        private int paddingLeft;

        private int paddingRight;

        /**
         * True only while generateStyle runs. While it is false, as for the default rule,
         * translatePadding first writes the base padding declaration and then the configured one.
         */
        private boolean enforceFixedVals;
        
        /**
         * Starts at THEME_BLACK. A value outside 0 to 3 matches no case in
         * getFontColorFromProperty, so colors are left unchanged and the array is never indexed.
         */
        private int theme = 1;

        private static final int THEME_WHITE = 0;

        private static final int THEME_BLACK = 1;

        private static final int THEME_TRANSPARENT = 2;

        private static final int THEME_GREY = 3;

        public void setTheme(int theme) {
            this.theme = theme;
        }

        /**
         * Indexed by the THEME_ constants, so the order of the entries must follow their values.
         */
        private final String[] DEFAULT_FONT_COLOR = { "16614411", "494305", "0",
                "48895" };

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        /**
         * Arguments arrive in CSS side order: top, right, bottom, left.
         */
        public void setPadding(int t, int r, int b, int l) {
            this.paddingTop = t;
            this.paddingLeft = l;
            this.paddingRight = r;
            this.paddingBottom = b;
        }

        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        /**
         * Ignores the TextWrap value, so cells never wrap: pre for browser type 368 and nowrap for
         * every other type.
         */
        void appendTextWrap(StringBuilder sb, String val) {
            if (getBrowserType() == 368)
            	sb.append("white-space: pre;\n");
            else
                sb.append("white-space: nowrap;\n");
        }

        void appendLineHeight(StringBuilder sb) {
            if (this.lineHeight != null) {
                sb.append("line-height: " + lineHeight + "px;\n");
            }
        }

        void appendOverflow(StringBuilder sb) {
            sb.append("overflow: hidden;\n");
        }

        /**
         * Appended at the end of each format rule, so these declarations come after any
         * white-space written earlier by alignment translation.
         */
        void appendTextProperties(StringBuilder sb) {
            appendTextWrap(sb, null);
            appendLineHeight(sb);
            appendOverflow(sb);
        }

        void generateStyle(StringBuilder sbCSS, WebFormatImpl myFormat,
                int mode) throws WebObjectsException {
            // Turns on fixed values for this format only and takes a snapshot of the padding, so
            // the fields can be restored once the rule is complete.
            this.enforceFixedVals = true;
            int[] paddings = new int[] { this.paddingTop, this.paddingRight,
                    this.paddingBottom, this.paddingLeft };
            sbCSS.append(".").append(prefix).append(myFormat.getFormatName())
                    .append(reportSuffix).append(" {\n");

            // Text decoration and borders are written before the property sets, which is the
            // reverse of the plain generator's order.
            translateTextDec(sbCSS, myFormat.getValue("FormattingFont",
                    "Strikeout"), myFormat.getValue("FormattingFont",
                    "Underline"));
            translateBorderFormat(sbCSS, myFormat, defaultBorderFmt, myFormat);

            int iPropSetCount = pgDef.size();
            for (int i = 0; i < iPropSetCount; i++) {
                WebPropertySetImpl propertyset = pgDef.getImpl(i);
                translatePropertySet(sbCSS, myFormat, propertyset, mode);
            }
            appendTextProperties(sbCSS);
            sbCSS.append("}\n");
            this.enforceFixedVals = false;
            // Restores the four padding fields from the snapshot. The array is indexed by
            // LayoutRegion ordinals, whose first four constants follow the same top, right,
            // bottom, left order.
            this.paddingTop = paddings[LayoutRegion.TOP.ordinal()];
            this.paddingRight = paddings[LayoutRegion.RIGHT.ordinal()];
            this.paddingBottom = paddings[LayoutRegion.BOTTOM.ordinal()];
            this.paddingLeft = paddings[LayoutRegion.LEFT.ordinal()];
        }

        /**
         * Writes the default class rule and its descendant A rule with the same steps as the plain
         * generator. enforceFixedVals is false here, and the link rule passes underline as -1, so
         * it always carries an underline.
         */
        void generateDefaultStyle(StringBuilder sbCSS, int mode)
                throws WebObjectsException {

            // styles for default background, default font
            sbCSS.append(".").append(prefix).append(
                    gridFactory.getCSSHandler().getDefaultCssClassName())
                    .append(reportSuffix).append(" {\n");
            int iPropSetCount = pgDef.size();
            for (int i = 0; i < iPropSetCount; i++) {
                WebPropertySetImpl propertyset = pgDef.getImpl(i);
                // A null format makes every property read its definition default.
                translatePropertySet(sbCSS, null, propertyset, mode);
            }

            // When the grid has its own CSS class, that class's format supplies the border values
            // for the default rule; otherwise the definition defaults apply.
            String cssClass = gridFactory.getWebReportGrid().getCssClassInternal();
            WebFormatImpl defaultFormat = null;
            if (StringUtils.isNotEmpty(cssClass)) {
                defaultFormat = gridFactory.getCSSHandler().getFormat(
                        cssClass);
            }
            //border 
            translateBorderFormat(sbCSS, defaultFormat, defaultBorderFmt, formatDef);
            sbCSS.append("}\n");

            // styles for default hyperlinks
            sbCSS.append(".").append(prefix).append(
                    gridFactory.getCSSHandler().getDefaultCssClassName())
                    .append(reportSuffix).append(" A").append("{\n");
            // COLOR
            String color = getFontColor(formatDef);
            if (color != null) {
                sbCSS.append("color: #").append(color).append(";\n");
            }
            // WEB_WRAP
            appendTextWrapProperty(sbCSS, formatDef);

            // TEXT DEC - STRIKEOUT
            translateTextDec(sbCSS, formatDef.getValue("FormattingFont",
                    "Strikeout"), "-1");
            sbCSS.append("}\n");
        }

        void translatePadding(StringBuilder sb, WebFormatImpl myFormat,
                WebPropertySetImpl pds) throws WebObjectsException,
                IllegalArgumentException {
            if (this.enforceFixedVals == false) {
                super.translatePadding(sb, myFormat, pds);
            }
            // Always writes the configured padding in px with a space after each value; for
            // example 4, 6, 4, 6 give padding: 4px 6px 4px 6px ; with the space left before the
            // semicolon.
            int[] values = new int[] { this.paddingTop, this.paddingRight,
                    this.paddingBottom, this.paddingLeft };

            sb.append("padding: ");
            for (int v : values) {
                sb.append(v);
                sb.append("px");
                sb.append(" ");
            }
            sb.append(";\n");
        }

        /**
         * No pattern for the interactive grid.
         */
        @Override
        protected void translatePatterns(StringBuilder sb,
                WebFormatImpl myFormat, WebPropertySetImpl po) {
        }

        /**
         * Ignores the format and property set. Top, right and left styles are fixed at 0 and
         * bottom at 1, which the shorthand logic below turns into three values: border-width 0.0pt
         * 0.0pt 1.0pt and border-style none none solid, where the missing left value repeats the
         * right one.
         */
        @Override
        protected void translateBorderFormat(StringBuilder sb,
                WebFormatImpl myFormat, WebPropertySetImpl propset, WebFormat formatDef ) throws WebObjectsException,
                IllegalArgumentException {
            // the interactive grid always uses fixed border styles and colors
            Double fontSize = null;
            // This formatDef is the parameter, not the field; for a format rule it is the format
            // itself, so that format's own font size becomes the em basis.
            if( usingRelativeFont )
                fontSize = getFontSize(formatDef); //$NON-NLS-1$

            String TOP_STYLE = "0"; //$NON-NLS-1$
            String RIGHT_STYLE = "0"; //$NON-NLS-1$
            String BOTTOM_STYLE = "1"; //$NON-NLS-1$
            String LEFT_STYLE = "0"; //$NON-NLS-1$

            BorderStyleWidth topStyleWidth = null;
            BorderStyleWidth rightStyleWidth = null;
            BorderStyleWidth bottomStyleWidth = null;
            BorderStyleWidth leftStyleWidth = null;

            boolean hasAllSimilarWidth = RIGHT_STYLE.equals(TOP_STYLE)
                    && BOTTOM_STYLE.equals(TOP_STYLE)
                    && LEFT_STYLE.equals(TOP_STYLE);

            topStyleWidth = getBorderStyleAndWidth(TOP_STYLE, fontSize,
                    hasAllSimilarWidth ? LayoutRegion.ALL : LayoutRegion.TOP);
            if (!hasAllSimilarWidth) {
                rightStyleWidth = getBorderStyleAndWidth(RIGHT_STYLE,
                        fontSize, LayoutRegion.RIGHT);
                if (!BOTTOM_STYLE.equals(TOP_STYLE)
                        || !LEFT_STYLE.equals(RIGHT_STYLE)) {
                    bottomStyleWidth = getBorderStyleAndWidth(BOTTOM_STYLE,
                            fontSize, LayoutRegion.BOTTOM);
                    if (!LEFT_STYLE.equals(RIGHT_STYLE)) {
                        leftStyleWidth = getBorderStyleAndWidth(LEFT_STYLE,
                                fontSize, LayoutRegion.LEFT);
                    }
                }
            }
            sb.append("border-width: ");
            if (topStyleWidth != null) {
                sb.append(topStyleWidth.width);
            }

            if (rightStyleWidth != null) {
                sb.append(" ");
                sb.append(rightStyleWidth.width);
            }
            if (bottomStyleWidth != null) {
                sb.append(" ");
                sb.append(bottomStyleWidth.width);
            }
            if (leftStyleWidth != null) {
                sb.append(" ");
                sb.append(leftStyleWidth.width);
            }
            sb.append(";\n");

            sb.append("border-style: ");
            if (topStyleWidth != null) {
                sb.append(topStyleWidth.style);
            }

            if (rightStyleWidth != null) {
                sb.append(" ");
                sb.append(rightStyleWidth.style);
            }
            if (bottomStyleWidth != null) {
                sb.append(" ");
                sb.append(bottomStyleWidth.style);
            }
            if (leftStyleWidth != null) {
                sb.append(" ");
                sb.append(leftStyleWidth.style);
            }
            sb.append(";\n");

            String BOTTOM_COLOR = "3223857"; //$NON-NLS-1$
            String LEFT_COLOR = "0"; //$NON-NLS-1$
            String RIGHT_COLOR = "0"; //$NON-NLS-1$
            String TOP_COLOR = "0"; //$NON-NLS-1$

            // Top, right and left colors are equal and the bottom differs, so three colors are
            // written: top, right (which CSS also applies to the left side) and bottom.
            sb.append("border-color: #");
            sb.append(convertRGB(TOP_COLOR));
            if (!RIGHT_COLOR.equals(TOP_COLOR)
                    || !BOTTOM_COLOR.equals(TOP_COLOR)
                    || !LEFT_COLOR.equals(TOP_COLOR)) {
                sb.append(" #");
                sb.append(convertRGB(RIGHT_COLOR));
                if (!BOTTOM_COLOR.equals(TOP_COLOR)
                        || !LEFT_COLOR.equals(RIGHT_COLOR)) {
                    sb.append(" #");
                    sb.append(convertRGB(BOTTOM_COLOR));
                    if (!LEFT_COLOR.equals(RIGHT_COLOR)) {
                        sb.append(" #");
                        sb.append(convertRGB(LEFT_COLOR));
                    }
                }
            }
            sb.append(";\n");
        }

        /**
         * Replaces only the value the theme treats as its text color with that theme's entry in
         * DEFAULT_FONT_COLOR. Every other value, and every value under the transparent theme, is
         * returned unchanged.
         */
        @Override
        protected String getFontColorFromProperty(String strPropValue) {
            boolean bSetColor = false;
            switch (theme) {
            case THEME_WHITE:
                bSetColor = strPropValue.equals("16777215");
                break;
            case THEME_BLACK:
                bSetColor = strPropValue.equals("0");
                break;
            case THEME_TRANSPARENT:
                break;
            case THEME_GREY:
                bSetColor = strPropValue.equals("0");
                break;
            }
            if (bSetColor) {
                return DEFAULT_FONT_COLOR[theme];
            }
            return strPropValue;

        }
    }
    
     
    /**
     * Pairs a CSS border-style keyword with the width text for one side or for all sides.
     */
    static class BorderStyleWidth{
      
      String style;
      String width;
        
      
      public BorderStyleWidth( String s, String w){
          this.style=s;
          this.width=w;
      }        
    }

    /**
     * Holds one padding property's name, plus the value and default flag from the latest
     * translatePadding call. The same instances are reused and overwritten on every call.
     */
    private static class MyProp {
        final String name;

        String value;

        boolean useDefault;

        MyProp(String name) {
            this.name = name;
        }
    }

    /**
     * Generator that keeps cells at a fixed size: drawn borders use a configured pixel width, each
     * side without a border gets one extra pixel of padding, and line height and no-wrap come from
     * the configured values. Its per-format rule has no link rule.
     */
    private class FixedCellLayoutCssGenerator extends CssGenerator {
        private int borderWidth;

        private Integer lineHeight;

        private int paddingTop;

        private int paddingBottom;

        private int paddingLeft;

        private int paddingRight;

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        private final String BORDER_STYLE = "solid";

        private final String BORDER_DEFAULT_COLOR = "gray";

        /**
         * Set only while generateStyle runs; it makes getBorderWidth and translatePadding use the
         * configured values in place of the format's.
         */
        private boolean enforceFixedVals;

        public void setPadding(int t, int r, int b, int l) {
            this.paddingTop = t;
            this.paddingLeft = l;
            this.paddingRight = r;
            this.paddingBottom = b;
        }

        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        void appendTextWrap(StringBuilder sb, String val) {
            if (getBrowserType() == 368)
            	sb.append("white-space: pre;\n");
            else
                sb.append("white-space: nowrap;\n");
        }

        void appendLineHeight(StringBuilder sb) {
            if (this.lineHeight != null) {
                sb.append("line-height: " + lineHeight + "px;\n");
            }
        }

        void appendOverflow(StringBuilder sb) {
            sb.append("overflow: hidden;\n");
        }

        void appendTextProperties(StringBuilder sb) {
            appendTextWrap(sb, null);
            appendLineHeight(sb);
            appendOverflow(sb);
        }

        void generateStyle(StringBuilder sbCSS, WebFormatImpl myFormat,
                int mode) throws WebObjectsException {
            // The snapshot matters here because getBorderWidth increments the padding fields for
            // every borderless side. Without the restore at the end, those increments would build
            // up from one format to the next.
            this.enforceFixedVals = true;
            int[] paddings = new int[] { this.paddingTop, this.paddingRight,
                    this.paddingBottom, this.paddingLeft };
            sbCSS.append(".").append(prefix).append(myFormat.getFormatName())
                    .append(reportSuffix).append(" {\n");

            translateTextDec(sbCSS, myFormat.getValue("FormattingFont",
                    "Strikeout"), myFormat.getValue("FormattingFont",
                    "Underline"));
            // Borders must be translated before the property sets, so the padding increments made
            // by getBorderWidth are already in place when the FormattingPadding set is written.
            translateBorderFormat(sbCSS, myFormat, defaultBorderFmt, myFormat);

            int iPropSetCount = pgDef.size();
            for (int i = 0; i < iPropSetCount; i++) {
                WebPropertySetImpl propertyset = pgDef.getImpl(i);
                translatePropertySet(sbCSS, myFormat, propertyset, mode);
            }
            appendTextProperties(sbCSS);
            sbCSS.append("}\n");
            this.enforceFixedVals = false;
            this.paddingTop = paddings[LayoutRegion.TOP.ordinal()];
            this.paddingRight = paddings[LayoutRegion.RIGHT.ordinal()];
            this.paddingBottom = paddings[LayoutRegion.BOTTOM.ordinal()];
            this.paddingLeft = paddings[LayoutRegion.LEFT.ordinal()];
        }

        /**
         * While fixed values are enforced, a zero width adds one to the padding on that side (all
         * four sides for ALL) and returns 0.0 in pt or em. Any other width is replaced by the
         * configured pixel width, so with borderWidth 1 a drawn border is written as 1.0px.
         */
        @Override
        String getBorderWidth(Double fontSize, double width, LayoutRegion lr) {
            if (this.enforceFixedVals == false) {
                return super.getBorderWidth(fontSize, width, lr);
            }
            // a zero-width border adds one pixel of padding on that side instead
            String wStr;
            double w = width;
            String unit = "pt";
            if (fontSize != null) {
                w = width / fontSize;
                unit = "em";
            }
            if (w == 0) {
                switch (lr) {
                case TOP:
                    paddingTop++;
                    break;
                case RIGHT:
                    paddingRight++;
                    break;
                case LEFT:
                    paddingLeft++;
                    break;
                case BOTTOM:
                    paddingBottom++;
                    break;
                case ALL:
                    paddingTop++;
                    paddingRight++;
                    paddingLeft++;
                    paddingBottom++;
                    break;
                }

                wStr = String.valueOf(w) + unit;
            } else {
                w = borderWidth;
                wStr = String.valueOf(w) + "px";
            }

            return wStr;
        }

        @Override
        void translatePadding(StringBuilder sb, WebFormatImpl myFormat,
                WebPropertySetImpl pds) throws WebObjectsException,
                IllegalArgumentException {
            if (this.enforceFixedVals == false) {
                super.translatePadding(sb, myFormat, pds);
            }
            // Includes any increments made for borderless sides. For example, with padding 2 on
            // every side, top style 0 and the other sides at style 1, the result is padding: 3px
            // 2px 2px 2px ; with the space before the semicolon.
            int[] values = new int[] { this.paddingTop, this.paddingRight,
                    this.paddingBottom, this.paddingLeft };

            sb.append("padding: ");
            for (int v : values) {
                sb.append(v);
                sb.append("px");
                sb.append(" ");
            }
            sb.append(";\n");
        }

    }

    /**
     * Plain generator: reads each declaration from the format or its definition defaults, and
     * writes a class rule plus a descendant A rule for links for every format.
     */
    private class CssGenerator {

        /**
         * Kept in top, right, bottom, left order, which is the order the values appear in the
         * padding shorthand.
         */
        private MyProp[] paddingProps = new MyProp[] {
                new MyProp("TopPadding"), new MyProp("RightPadding"),
                new MyProp("BottomPadding"), new MyProp("LeftPadding") };

        /**
         * Writes the property sets first, then text decoration, then borders, then the link rule
         * with the format's font color and wrap setting.
         */
        void generateStyle(StringBuilder sbCSS, WebFormatImpl myFormat,
                int mode) throws WebObjectsException {

            sbCSS.append(".").append(prefix).append(myFormat.getFormatName())
                    .append(reportSuffix).append(" {\n");
            int iPropSetCount = pgDef.size();
            for (int i = 0; i < iPropSetCount; i++) {
                WebPropertySetImpl propertyset = pgDef.getImpl(i);
                translatePropertySet(sbCSS, myFormat, propertyset, mode);
            }

            // TEXT DEC - UNDERLINE,STRIKETHROUGH
            translateTextDec(sbCSS, myFormat.getValue("FormattingFont",
                    "Strikeout"), myFormat.getValue("FormattingFont",
                    "Underline"));

            // BORDER
            translateBorderFormat(sbCSS, myFormat, defaultBorderFmt, myFormat);

            sbCSS.append("}\n");

            // styles for hyperlinks
            sbCSS.append(".").append(prefix).append(myFormat.getFormatName())
                    .append(reportSuffix).append(" A").append("{\n");
            // COLOR
            String color = getFontColor(myFormat);
            if (color != null) {
                sbCSS.append("color: #").append(color).append(";\n");
            }
            // WEB_WRAP
            appendTextWrapProperty(sbCSS, myFormat);

            sbCSS.append("}\n");

        }

        /**
         * The default rule takes every value from the definition defaults, since the format passed
         * down is null. Its link rule passes underline as -1, so it always carries an underline,
         * with line-through added when the default strikeout is -1.
         */
        void generateDefaultStyle(StringBuilder sbCSS, int mode)
                throws WebObjectsException {

            // styles for default background, default font
            sbCSS.append(".").append(prefix).append(
                    gridFactory.getCSSHandler().getDefaultCssClassName())
                    .append(reportSuffix).append(" {\n");
            int iPropSetCount = pgDef.size();
            for (int i = 0; i < iPropSetCount; i++) {
                WebPropertySetImpl propertyset = pgDef.getImpl(i);
                translatePropertySet(sbCSS, null, propertyset, mode);
            }

            String cssClass = gridFactory.getWebReportGrid().getCssClassInternal();
            WebFormatImpl defaultFormat = null;
            if (StringUtils.isNotEmpty(cssClass)) {
                defaultFormat = gridFactory.getCSSHandler().getFormat(
                        cssClass);
            }
            //border 
            translateBorderFormat(sbCSS, defaultFormat, defaultBorderFmt, formatDef);
            sbCSS.append("}\n");

            // styles for default hyperlinks
            sbCSS.append(".").append(prefix).append(
                    gridFactory.getCSSHandler().getDefaultCssClassName())
                    .append(reportSuffix).append(" A").append("{\n");
            // COLOR
            String color = getFontColor(formatDef);
            if (color != null) {
                sbCSS.append("color: #").append(color).append(";\n");
            }
            // WEB_WRAP
            appendTextWrapProperty(sbCSS, formatDef);

            // TEXT DEC - STRIKEOUT
            translateTextDec(sbCSS, formatDef.getValue("FormattingFont",
                    "Strikeout"), "-1");
            sbCSS.append("}\n");
        }

        /**
         * Escapes a value for a double-quoted CSS string. Backslashes are doubled before quotes
         * are escaped, because the other order would double the backslash added before each quote:
         * a"b\c becomes a\"b\\c. A null value is returned as null.
         */
        private String normalizeNumberFormat(String strOriginal) {
            String newString = strOriginal;
            if (strOriginal != null) {
                newString = StringUtils.replaceString(strOriginal, "\\",
                        "\\\\");
                newString = StringUtils.replaceString(newString, "\"", "\\\"");
            }
            return newString;
        }

        /**
         * Any property set not named here, including the border set, adds nothing;
         * FormattingNumber counts only in mode 1.
         */
        void translatePropertySet(StringBuilder sbCSS, WebFormatImpl myFormat,
                WebPropertySetImpl poS, int mode) throws WebObjectsException,
                IllegalArgumentException {

            // border property sets are handled separately
            String sTemp = poS.getName();
            if ("FormattingAlignment".equals(sTemp)) {
                translateAlignment(sbCSS, myFormat, poS);
            } else {
                if ("FormattingFont".equals(sTemp)) {
                    translateFont(sbCSS, myFormat, poS);
                } else {
                    if ("FormattingPatterns".equals(sTemp)) {
                        translatePatterns(sbCSS, myFormat, poS);
                    } else if (mode == 1
                            && "FormattingNumber".equals(sTemp)) {
                        translateNumber(sbCSS, myFormat, poS);
                    } else if ("FormattingPadding".equals(sTemp)) {
                        translatePadding(sbCSS, myFormat, poS);
                    }
                }
            }
        }

        /**
         * Writes nothing when the format keeps the default number format. For the default rule,
         * where myFormat is null, the definition's value is always written.
         */
        private void translateNumber(StringBuilder sbCSS,
                WebFormatImpl myFormat, WebPropertySetImpl poS) {
            WebFormatPropertyDefImpl pd = getPropDef(poS, "Format");

            boolean useDefault = myFormat != null
                    && myFormat.getUseDefaultImpl(pd);
            if (useDefault) {
                return;
            }

            String val = getPropValue(myFormat, pd);
            sbCSS.append("mso-number-format: \"").append(
                    normalizeNumberFormat(val)).append("\";\n");
        }

        /**
         * Fill style 0 writes a solid background color, 1 a transparent background and 2 a
         * gradient; any other style writes nothing.
         */
        void translatePatterns(StringBuilder sbCSS, WebFormatImpl myFormat,
                WebPropertySetImpl poS) {
            String strFillColor;
            String strFillStyle;
            boolean isDefaultFillColor, isDefaultFillStyle;

            WebFormatPropertyDefImpl pd;

            // fillColor
            pd = getPropDef(poS, "FillColor");
            strFillColor = getPropValue(myFormat, pd);
            // With a null format the color counts as non-default but the style counts as default,
            // so the default rule can record a solid fill but never writes a transparent or
            // gradient fill.
            isDefaultFillColor = myFormat != null
                    && myFormat.getUseDefaultImpl(pd);

            // fillStyle
            pd = getPropDef(poS, "FillStyle");
            strFillStyle = getPropValue(myFormat, pd);
            isDefaultFillStyle = myFormat == null
                    || myFormat.getUseDefaultImpl(pd);

            String strBkColor = null;
            // A solid fill needs a non-default color other than -1 together with style 0. For the
            // default rule the declaration is only stored in defaultBackgroundColor; for a format
            // it is written directly.
            if (!isDefaultFillColor && !"-1".equals(strFillColor) // $NON-NLS-1$
                    && "0".equals(strFillStyle)) { //$NON-NLS-1$

                // fill color defined, fill style solid color
                if (myFormat == null) {
                    // default fill color
                    defaultBackgroundColor = "background-color:#" // $NON-NLS-1$
                            + convertRGB(strFillColor) + ";\n"; //$NON-NLS-1$
                } else {
                    strBkColor = strFillColor;
                    // A null color value makes the format reuse the declaration stored by the
                    // default rule, which stays empty if the default had no solid fill.
                    if (strFillColor == null) {
                        sbCSS.append(defaultBackgroundColor);
                    } else {
                        sbCSS.append("background-color:#").append( // $NON-NLS-1$
                                convertRGB(strBkColor)).append(";\n"); //$NON-NLS-1$
                    }
                }
            }
            if (!isDefaultFillStyle) {
                if ("1".equals(strFillStyle)) { //$NON-NLS-1$

                    // transparent
                    sbCSS.append("background-color:transparent;\n");
                } else if ("2".equals(strFillStyle)) { //$NON-NLS-1$

                    // gradient
                    String sStartColor = convertRGB(strFillColor);
                    String sEndColor = convertRGB(getPropValue(myFormat, poS,
                            "GradientColor"));
                    String filter_horizontalEndColor = sStartColor;
                    String filter_verticalEndColor = sEndColor;

                    // The angle and offsets are parsed with Integer.parseInt, so a non-numeric
                    // value throws NumberFormatException, which getCSS does not catch.
                    int GradientAngle = Integer.parseInt(getPropValue(
                            myFormat, poS,
                            "GradientAngle")); //$NON-NLS-1$
                    int GradientXOffset = Integer
                            .parseInt(getPropValue(myFormat, poS,
                                    "GradientXOffset")); //$NON-NLS-1$
                    int GradientYOffset = Integer.parseInt(getPropValue(
                            myFormat, poS,
                            "GradientYOffset")); //$NON-NLS-1$
                    // Angle 0 gives a left-to-right gradient; every other angle gives a
                    // top-to-bottom one.
                    boolean DirectionRightLeft = GradientAngle == 0;
                    // Swaps the two colors. For example, with angle 0, x offset 100, converted
                    // fill color ff0000 and gradient color 0000ff, the gradient runs from 0000ff
                    // to ff0000.
                    if ((GradientAngle == 0 && GradientXOffset == 100)
                            || (GradientAngle == 90 && GradientYOffset == 100)) {
                        // reverse if angle is 0 and xOffset is 100
                        // or angle is 90 and yOffset is 100
                        filter_horizontalEndColor = sEndColor;
                        filter_verticalEndColor = sStartColor;
                    }
                    int browserType = getBrowserType();
                    // DXImageTransform filters for browser types with flag 0x100, except 416, 16 and 432
                    if ((browserType & 0x100) == 0x100
                        && browserType != 416
                        && browserType != 16
                		&& browserType != 432) { 
                       // Once set, usingFilter stays true for the life of the helper.
                       if (!usingFilter)
                        usingFilter = true;
                        // Browser type 384 gets a quoted -ms-filter value with comma-separated
                        // filters; other types get a space-separated filter value.
                        sbCSS
                                .append(
                                        getBrowserType() == 384
                                        ? "-ms-filter:\"" : "filter:");
                        // drop shadow
                    	if(browserType != 400){
                                // Browser type 400 gets no drop shadow, and instead an opacity
                                // declaration is added after the filter.
                                sbCSS
                                    .append("progid:DXImageTransform.Microsoft.dropshadow(Color='#66000000', Positive='true', OffX=0, OffY=0) ");
                    	}

                        sbCSS
                                .append((getBrowserType() == 384
                                    ? ", "
                                    : "")
                                        + "progid:DXImageTransform.Microsoft.Gradient(GradientType=")
                                .append(DirectionRightLeft ? "1" : "0")
                                .append(",StartColorStr=#").append(
                                        filter_horizontalEndColor).append(
                                        ",EndColorStr=#").append(
                                        filter_verticalEndColor).append(") ");

                        sbCSS
                                .append((getBrowserType() == 384
                                    ? ", "
                                    : "")
                                        + "progid:DXImageTransform.Microsoft.Alpha(opacity=100)");
                        sbCSS
                                .append(getBrowserType() == 384
                                    ? "\"; " : "; ");
                        
                        // Written after the filter's closing semicolon, so the opacity declaration
                        // stands on its own.
                        if(getBrowserType() == 400){
                            sbCSS.append("opacity: 0.99999;");
                        }

                    }
                    // solid fill color as the fallback background color
                    sbCSS.append("background-color:#").append(
                            convertRGB(strFillColor)).append(";");

                    // always rendered as a linear gradient
                    sbCSS.append("background-image:-moz-linear-gradient(")
                            .append(DirectionRightLeft ? "left" : "top").append(
                                    ",#" + filter_horizontalEndColor + ",#"
                                            + filter_verticalEndColor + ");");

                    // Types with bit 0x1000 or 0x800 set also get -webkit-gradient; otherwise
                    // types 416, 16 and 432 get the unprefixed linear-gradient. Because this is an
                    // else-if, a type with either bit set never gets the unprefixed form.
                    if ((browserType & 0x1000) == 0x1000
                            || (browserType & 0x800) == 0x800) { 

                        // -webkit-gradient() notation
                        sbCSS.append("background:-webkit-gradient(linear,")
                                .append(
                                        DirectionRightLeft ? "left top,right top"
                                                : "left top,left bottom")
                                .append(",from(#" + filter_horizontalEndColor
                                        + "),to(#" + filter_verticalEndColor
                                        + "));");

                    } else if (
                         (browserType == 416) ||
                         (browserType == 16) ||
			 (browserType == 432)) { 
                      // The solid background color and -moz-linear-gradient written above come
                      // first, so this declaration follows them in the rule.
                      sbCSS.append("background: linear-gradient(")
                          .append(DirectionRightLeft ? "to right" : "to bottom")
                          .append(",#" + filter_horizontalEndColor
                                  + ",#" + filter_verticalEndColor + ");");
                    }
                }

            }

        }

        /**
         * Walks every property of the font set and skips the ones a format leaves at default, so a
         * format rule only overrides what differs from the default rule.
         */
        private void translateFont(StringBuilder sbCSS, WebFormatImpl myFormat, WebPropertySetImpl poS) {
            String propValue;
            WebFormatPropertyDefImpl propDef;
            boolean useDefault;

            int iPropCount = poS.size();
            for (int i = 0; i < iPropCount; i++) {
                propDef = getPropDef(poS, i);
                useDefault = myFormat != null
                        && myFormat.getUseDefaultImpl(propDef);
                if (useDefault) {
                    continue;
                }
                String strPropName = propDef.getName();
                propValue = getPropValue(myFormat, propDef);

                if ("Name".equals(strPropName)) {
                    sbCSS.append("font-family: ").append(
                            "'" + propValue + "'").append(";\n");
                } else if ("Bold".equals(strPropName)) {
                    // -1 means on and 0 means off; any other value writes nothing.
                    if ("-1".equals(propValue)) {
                        sbCSS.append("font-weight: bold;\n");
                    } else if ("0".equals(propValue)) {
                        sbCSS.append("font-weight: normal;\n");
                    }
                } else if ("Italic".equals(strPropName)) {
                    if ("-1".equals(propValue)) {
                        sbCSS.append("font-style: italic;\n");
                    } else if ("0".equals(propValue)) {
                        sbCSS.append("font-style: normal;\n");
                    }
                } else {
                    if ("Size".equals(strPropName)) {
                        if (!"-1".equals(propValue)) {
                            // In relative mode the default rule sets the em basis: if
                            // parentFontSize is still 0 it takes the default size, so a default of
                            // 10 gives 1.0em. A later format of 12 is then divided by
                            // defaultFontSize and gives 1.2em.
                            if (usingRelativeFont) // $NON-NLS-1$
                            {
                                // A size that is not a plain number throws NumberFormatException
                                // here.
                                double val = Double.parseDouble(propValue);
                                if (myFormat == null) {
                                    // for the default format, set its size as
                                    // the basis
                                    if (parentFontSize == 0)
                                        parentFontSize = val;
                                    // Recorded by every default rule, so format rules in this and
                                    // later getCSS calls divide by it.
                                    defaultFontSize = val;
                                    sbCSS.append("font-size: ").append(
                                            (val / parentFontSize)).append("em;\n"); //$NON-NLS-1$
                                } else {
                                    if (defaultFontSize == 0) {
                                        // no default size yet; without a parent
                                        // size, do not use em units
                                        if (parentFontSize == 0)
                                        sbCSS.append("font-size: ").append(
                                                propValue).append("pt;\n"); //$NON-NLS-1$
                                        else
                                            sbCSS
                                                    .append("font-size: ").append( //$NON-NLS-1$
                                                            (val / parentFontSize)).append("em;\n"); //$NON-NLS-1$
                                    } else
                                        sbCSS.append("font-size: ").append(
                                                (val / defaultFontSize)).append("em;\n"); //$NON-NLS-1$
                                }
                            } else
                                sbCSS
                                        .append("font-size: ").append(propValue).append("pt;\n"); //$NON-NLS-1$ //$NON-NLS-2$

                        }
                    } else if ("Color".equals(strPropName)) {
                        // -1 means no color. Other values go through the color hook before hex
                        // conversion.
                        if (!"-1".equals(propValue)) {
                            sbCSS.append("color: #").append(
                                    convertRGB(getFontColorFromProperty(propValue))).append(";\n");
                        }
                    }
                }
            }
        }

        /**
         * Hook that lets a subclass substitute a color value before conversion; the plain
         * generator returns the value unchanged.
         */
        protected String getFontColorFromProperty(String strPropValue) {
            return strPropValue;
        }

        private void translateAlignment(StringBuilder sbCSS,
                WebFormatImpl myFormat, WebPropertySetImpl poS) {
            String propValue;
            boolean useDefault;
            WebFormatPropertyDefImpl propDef;

            int iPropCount = poS.size();
            for (int i = 0; i < iPropCount; i++) {
                propDef = getPropDef(poS, i);
                useDefault = myFormat != null
                        && myFormat.getUseDefaultImpl(propDef);
                if (useDefault) {
                    continue;
                }
                String strPropName = propDef.getName();
                propValue = getPropValue(myFormat, propDef);
                // Horizontal codes: 2 left, 3, 5 and 7 center, 4 right, 6 justify. 0, 1, other
                // numbers and non-numeric text write nothing, because the parse exception is
                // swallowed.
                if ("Horizontal".equals(strPropName)) {
                    try {
                        switch (Integer.parseInt(propValue)) {
                        case 1:
                            break;
                        case 2:
                            sbCSS.append("text-align: left;\n");
                            break;

                        case 3:
                        case 5:
                        case 7:
                            sbCSS.append("text-align: center;\n");
                            break;

                        case 4:
                            sbCSS.append("text-align: right;\n");
                            break;

                        case 6:
                            sbCSS.append("text-align: justify;\n");
                            break;

                        case 0:
                        default:
                            break;
                        }
                    } catch (NumberFormatException e) {
                    }
                } else if ("Vertical".equals(strPropName)) {
                    // Vertical codes: 1 top, 2 middle, 3 bottom; any other number or non-numeric
                    // text writes nothing.
                    try {
                        switch (Integer.parseInt(propValue)) {
                        case 1:
                            sbCSS.append("");
                            sbCSS.append("vertical-align: top;\n");
                            break;

                        case 2:
                            sbCSS.append("");
                            sbCSS.append("vertical-align: middle;\n");
                            break;

                        case 3:
                            sbCSS.append("");
                            sbCSS.append("vertical-align: bottom;\n");
                            break;

                        case 0:
                        default:
                            break;
                        }
                    } catch (NumberFormatException e) {
                    }
                } else if ("TextWrap".equals(strPropName)) {
                    // The fixed-cell and interactive generators override appendTextWrap and ignore
                    // this value.
                    appendTextWrap(sbCSS, propValue);
                } else if ("TextDirection".equals(strPropName)) {
                    // Only -90 gives vertical text; every other value, including null, writes
                    // lr-tb.
                    if ("-90".equals(propValue))
                        sbCSS.append("writing-mode: tb-rl;\n");
                    else
                        sbCSS.append("writing-mode: lr-tb;\n");
                }

            }

        }

        /**
         * Index-based lookup used by the font and alignment loops; the cast expects definition
         * items in the set.
         */
        WebFormatPropertyDefImpl getPropDef(WebPropertySetImpl poS, int idx) {
            return (WebFormatPropertyDefImpl) poS.getImpl(idx);
        }

        WebFormatPropertyDefImpl getPropDef(WebPropertySetImpl poS, String name) {
            return (WebFormatPropertyDefImpl) poS.getItemByName(name);
        }

        String getPropValue(WebFormatImpl myFormat, WebPropertySetImpl poS,
                String property) {
            WebFormatPropertyDefImpl pdDef = getPropDef(poS, property);
            return getPropValue(myFormat, pdDef);
        }

        /**
         * A null format means the default rule, which reads the property definition's own value.
         */
        String getPropValue(WebFormatImpl myFormat, WebFormatPropertyDefImpl pd) {
            String strPropValue;
            if (myFormat != null) {
                strPropValue = myFormat.getValueImpl(pd);
            } else {
                strPropValue = pd.getValueImpl();
            }
            return strPropValue;

        }

        /**
         * Only 0 turns wrapping off. Null and every other value give white-space: normal.
         */
        void appendTextWrap(StringBuilder sb, String val) {
            if ("0".equals(val)) //$NON-NLS-1$
            {
                if (getBrowserType() == 368)
                	sb.append("white-space: pre;\n"); //$NON-NLS-1$
                else
                    sb.append("white-space: nowrap;\n"); //$NON-NLS-1$
            } else
                sb.append("white-space: normal;\n"); //$NON-NLS-1$
        }

        /**
         * Reads all four padding values before writing anything. A format that keeps all four at
         * default writes nothing, but if any one differs the full four-value shorthand is written,
         * using each side's value as the format returns it.
         */
        void translatePadding(StringBuilder sb, WebFormatImpl myFormat,
                WebPropertySetImpl pds) throws WebObjectsException,
                IllegalArgumentException {

            boolean useDefault = true;
            WebFormatPropertyDefImpl pd;
            for (int i = 0; i < paddingProps.length; i++) {
                MyProp mp = paddingProps[i];
                pd = getPropDef(pds, mp.name);
                // Commas become dots, so Double.parseDouble accepts a value such as 1,5 in
                // relative mode.
                mp.value = toUSUnits(getPropValue(myFormat, pd));
                if (myFormat != null) {
                    mp.useDefault = myFormat.getUseDefaultImpl(pd);
                    useDefault &= mp.useDefault;
                }
            }

            if (myFormat != null && useDefault)
                return;

            // In relative mode each value is divided by the format's font size; for example
            // padding 2 with size 10 gives 0.2em.
            double fontSize = 0;
            if( usingRelativeFont ) // $NON-NLS-1$
                fontSize = getFontSize(myFormat); 

            sb.append("padding: ");
            for (int i = 0; i < paddingProps.length; i++) {
                MyProp mp = paddingProps[i];
                if (i > 0)
                    sb.append(" ");
                if(!usingRelativeFont){
                    sb.append(mp.value).append("pt");                    
                }
                else{
                    double val = Double.parseDouble(mp.value);
                    sb.append(val / fontSize).append("em");
                }
                    
            }
            
            sb.append(";\n");

        }

        private String toUSUnits(String value) {
            return StringUtils.replaceString(value, ",", "."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        
        /**
         * Uses the format's own size unless the format is null or its size is -1, and falls back
         * to the field formatDef's size. For example, a format size of -1 with a definition size
         * of 9 returns 9.0.
         */
        double getFontSize( WebFormat  myFormat )  throws WebObjectsException, IllegalArgumentException {
            String value = null;
            if (myFormat != null) {
                value = myFormat.getValue("FormattingFont", "Size");
                if( !"-1".equals( value ) ){
                    return Double.parseDouble(value);
                }
            }
	        return Double.parseDouble(formatDef.getValue("FormattingFont", "Size"));
        }
        

        /**
         * With inherit, a -1 value falls back to the definition's value, and a null format always
         * reads the definition. Colors are read without inherit, so a -1 color is passed as is to
         * convertRGB.
         */
        String getBorderPropertyValue(WebFormatImpl fmt,
                WebPropertySetImpl poS, String property, boolean inherit) {
            WebFormatPropertyDefImpl pdDef = getPropDef(poS, property);

            String value = ""; //$NON-NLS-1$
            if (fmt != null)
                value = fmt.getValueImpl(pdDef);
            if ((fmt == null ) || (inherit && "-1".equals(value))) {
                value = pdDef.getValueImpl();
            }
            return value;

        }

        
        
        /**
         * Writes borders as CSS shorthand, using as few values as the four sides allow.
         */
        void translateBorderFormat(StringBuilder sb, WebFormatImpl myFormat,
                WebPropertySetImpl propset, WebFormat formatDef) throws WebObjectsException,IllegalArgumentException {
            String TOP_COLOR = "", TOP_STYLE = "";
            String LEFT_COLOR = "", LEFT_STYLE = "";
            String RIGHT_COLOR = "", RIGHT_STYLE = "";
            String BOTTOM_COLOR = "", BOTTOM_STYLE = "";
            
            // Relative units take the font size from the formatDef parameter, which is the format
            // itself for a format rule and the field for the default rule.
            Double fontSize = null;
            if( usingRelativeFont )
                fontSize = getFontSize(formatDef); 

            String STYLE_3D = "0"; //$NON-NLS-1$
            STYLE_3D = getBorderPropertyValue(myFormat, propset,
                    "Border3DStyle", true); //$NON-NLS-1$

            // Any 3D style other than 0 switches to a single width from Border3DWeight, a solid
            // style and the Border3D color properties.
            boolean bHasBorder3DFormat = StringUtils.isNotEqual(STYLE_3D, "0"); //$NON-NLS-1$
            if (!bHasBorder3DFormat) {
                TOP_STYLE = getBorderPropertyValue(myFormat, propset,
                        "TopStyle", true); //$NON-NLS-1$
                RIGHT_STYLE = getBorderPropertyValue(myFormat, propset,
                        "RightStyle", true); //$NON-NLS-1$
                BOTTOM_STYLE = getBorderPropertyValue(myFormat, propset,
                        "BottomStyle", true); //$NON-NLS-1$
                LEFT_STYLE = getBorderPropertyValue(myFormat, propset,
                        "LeftStyle", true); //$NON-NLS-1$

                //check whether all border styles are same
                BorderStyleWidth topStyleWidth = null;
                BorderStyleWidth rightStyleWidth = null;
                BorderStyleWidth bottomStyleWidth = null;
                BorderStyleWidth leftStyleWidth = null;

                // Follows CSS shorthand: one value when all sides match, two when top equals
                // bottom and left equals right, three when only left equals right, and four
                // otherwise. For example top 1, right 0, bottom 1, left 0 gives border-width 1.0pt
                // 0.0pt and border-style solid none.
                boolean hasAllSimilarWidth = RIGHT_STYLE.equals(TOP_STYLE) && BOTTOM_STYLE.equals(TOP_STYLE) && LEFT_STYLE.equals(TOP_STYLE);
                
                topStyleWidth = getBorderStyleAndWidth(TOP_STYLE, fontSize, hasAllSimilarWidth?LayoutRegion.ALL:LayoutRegion.TOP);            
                
                if(!hasAllSimilarWidth){//all styles are similar, skip the rest    
                    
                    //either right is not similar to top                                 
                    rightStyleWidth = getBorderStyleAndWidth(RIGHT_STYLE, fontSize, LayoutRegion.RIGHT);
                    
                    if ( !BOTTOM_STYLE.equals(TOP_STYLE) || !LEFT_STYLE.equals(RIGHT_STYLE) ){//top and bottom are not similar or left and right
                        
                        //not the same
                        bottomStyleWidth = getBorderStyleAndWidth(BOTTOM_STYLE, fontSize, LayoutRegion.BOTTOM);
                        
                        if( !LEFT_STYLE.equals(RIGHT_STYLE) ){
                
                             //either all inputs are different, or top and bottom are similar, and so is right
                             leftStyleWidth = getBorderStyleAndWidth(LEFT_STYLE, fontSize, LayoutRegion.LEFT);
                        }
                    }
                }
                                
                //now output the border width                                               
                sb.append("border-width: ");                
                if( topStyleWidth!=null ) sb.append(topStyleWidth.width);                
                if( rightStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(rightStyleWidth.width);
                }
                if( bottomStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(bottomStyleWidth.width);
                } 
                if( leftStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(leftStyleWidth.width);
                }    
                sb.append(";\n");

                //now output the border styles
                sb.append("border-style: ");  
                if( topStyleWidth!=null ) sb.append(topStyleWidth.style); 
                if( rightStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(rightStyleWidth.style);                    
                }
                if( bottomStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(bottomStyleWidth.style);
                }
                if( leftStyleWidth!=null ){
                    sb.append(" ");
                    sb.append(leftStyleWidth.style);
                }                                
                sb.append(";\n");
            } else {
                String weight = null;
                weight = getBorderPropertyValue(myFormat, propset,
                        "Border3DWeight", true); //$NON-NLS-1$
                // Without a weight only the solid style is written.
                if (StringUtils.isNotEmpty(weight)) {
                    // The weight is parsed as an integer and written in pt, or divided by the font
                    // size in em; a weight of 2 with size 8 gives 0.25em.
                    int intWeight = Integer.parseInt(weight);
                    double cssWeight = intWeight;                    
                    String unit = "pt";
                    if( usingRelativeFont ){
                        cssWeight = intWeight / fontSize;
                        unit = "em";
                    }
                    sb.append("border-width: ").append(cssWeight).append(unit).append(";\n");
                }
                sb.append("border-style: solid;\n");
            }

            TOP_COLOR = getBorderPropertyValue(myFormat, propset,
                    bHasBorder3DFormat ? "Border3DTopColor" : "TopColor", //$NON-NLS-1$ //$NON-NLS-2$
                    false);
            RIGHT_COLOR = getBorderPropertyValue(myFormat, propset,
                    bHasBorder3DFormat ? "Border3DRightColor" : "RightColor", //$NON-NLS-1$ //$NON-NLS-2$
                    false);
            BOTTOM_COLOR = getBorderPropertyValue(myFormat, propset,
                    bHasBorder3DFormat ? "Border3DBottomColor" : "BottomColor", //$NON-NLS-1$ //$NON-NLS-2$
                    false);
            LEFT_COLOR = getBorderPropertyValue(myFormat, propset,
                    bHasBorder3DFormat ? "Border3DLeftColor" : "LeftColor", //$NON-NLS-1$ //$NON-NLS-2$
                    false);

            // Colors follow the same shorthand rule as widths, comparing the raw values before
            // conversion.
            sb.append("border-color: #");
            sb.append(convertRGB(TOP_COLOR));
            if (!RIGHT_COLOR.equals(TOP_COLOR)
                    || !BOTTOM_COLOR.equals(TOP_COLOR)
                    || !LEFT_COLOR.equals(TOP_COLOR)) {
                sb.append(" #");
                sb.append(convertRGB(RIGHT_COLOR));
                if (!BOTTOM_COLOR.equals(TOP_COLOR)
                        || !LEFT_COLOR.equals(RIGHT_COLOR)) {
                    sb.append(" #");
                    sb.append(convertRGB(BOTTOM_COLOR));
                    if (!LEFT_COLOR.equals(RIGHT_COLOR)) {
                        sb.append(" #");
                        sb.append(convertRGB(LEFT_COLOR));
                    }
                }
            }
            sb.append(";\n");

        }


        /**
         * Maps style codes to CSS: 0 none at width 0, 1 and 2 solid at 1, 3 dashed at 1, 4 dotted
         * at 1, 5 solid at 1.5, 6 double at 2.5, 7 solid at 0.5. Other codes return null, which
         * leaves that side out of the shorthand; non-numeric text throws NumberFormatException.
         */
        BorderStyleWidth getBorderStyleAndWidth(String borderStyle, Double fontSize,LayoutRegion lr) {

            if(borderStyle==null)return null;
            int borderStylInt = Integer.parseInt(borderStyle);
            BorderStyleWidth bsw = null;
            switch (borderStylInt) {
            case 0: // no border
                // Style 0 passes no font size, so its width is always in pt, and in the fixed-cell
                // generator it takes the padding branch.
                bsw = new BorderStyleWidth("none", getBorderWidth(null, 0, lr));
                break;
            case 1:
            case 2:
                bsw = new BorderStyleWidth("solid", getBorderWidth(fontSize, 1,lr));
                break;
            case 3:
                bsw = new BorderStyleWidth("dashed", getBorderWidth(fontSize, 1,lr));
                break;
            case 4:
                bsw = new BorderStyleWidth("dotted", getBorderWidth(fontSize, 1,lr));
                break;
            case 5:
                bsw = new BorderStyleWidth("solid", getBorderWidth(fontSize, 1.5,lr));
                break;
            case 6:
                bsw = new BorderStyleWidth("double", getBorderWidth(fontSize, 2.5,lr));
                break;
            case 7:
                bsw = new BorderStyleWidth("solid", getBorderWidth(fontSize, 0.5,lr));
                break;
            }
            
            return bsw;
        }
        

        /**
         * Width in pt, or divided by the font size in em; for example 1.5 with size 12 gives
         * 0.125em.
         */
        String getBorderWidth(Double fontSize, double width, LayoutRegion lr) {

            if (fontSize == null) {
                return width + "pt";
            } else {
                return width / fontSize + "em";
            }

        }

        /**
         * Returns null for the default color -1 or when the value cannot be read, and the caller
         * then skips the color declaration.
         */
        String getFontColor(WebFormat myFormat) {
            String color;
            try {
                color = myFormat.getValue("FormattingFont", "Color");
                if ("-1".equals(color)) {
                    return null; // default
                } else {
                    return convertRGB(color);
                }
            } catch (WebObjectsException e) {
                return null; // default
            }

        }

        /**
         * A failed read writes no white-space declaration.
         */
        void appendTextWrapProperty(StringBuilder sb, WebFormat wf) {
            try {
                String val = wf.getValue("FormattingAlignment", "TextWrap");
                appendTextWrap(sb, val);
            } catch (WebObjectsException e) {

            }
        }

        /**
         * Convert a numeric color value (blue in the high byte, red in the low byte) into a
         * six-digit RGB hex string for use after '#'.
         */
        String convertRGB(String strRGBValue) {
            // The map is shared by all generators of this helper, so a cached entry is reused
            // across getCSS calls.
            if (colorMap == null) {
                colorMap = new HashMap<String, String>();
            } else {
                if (colorMap.containsKey(strRGBValue))
                    return colorMap.get(strRGBValue);
            }

            String strColor = null;
            try {
                final int black_color = 0;

                int iColor = Integer.parseInt(strRGBValue);
                switch (iColor) {
                case black_color:
                    strColor = DEFAULT_COLOR;
                    break;

                default:
                    // Swaps the low and high bytes into RGB order. Adding 0x1000000 keeps the
                    // leading zeros through toHexString before the first digit is cut off: 255
                    // gives 1ff0000 and then ff0000, and 65280 gives 00ff00. Bits above the low 24
                    // are masked away.
                    strColor = Integer
                            .toHexString(0x1000000
                                    + ((iColor & 0xff) * 65536)
                                    + (iColor & 0xff00) + ((iColor & 0xff0000) / 65536)).substring(1);
                    break;
                }
            } catch (NumberFormatException _ex) {
                // use black
                strColor = DEFAULT_COLOR;
            }
            colorMap.put(strRGBValue, strColor);

            return strColor;
        }

        /**
         * -1 marks strikeout or underline as on. When both are on they share one text-decoration
         * declaration, and when neither is on nothing is written.
         */
        void translateTextDec(StringBuilder sb, String strike, String ul) {
            if ("-1".equals(strike)) {
                if ("-1".equals(ul)) {
                    sb.append("text-decoration: line-through underline;\n");
                } else
                    sb.append("text-decoration: line-through;\n");
            } else {
                if ("-1".equals(ul)) {
                    sb.append("text-decoration: underline;\n");
                }
            }
        }

    }

    /**
     * The first four constants follow CSS side order, which the padding snapshots index by
     * ordinal; ALL marks a border style shared by every side.
     */
    enum LayoutRegion {
        TOP, RIGHT, BOTTOM, LEFT, ALL
    }
}
