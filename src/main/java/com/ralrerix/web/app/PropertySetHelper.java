/*
 * Turns stored report-unit formatting into CSS text, JSON and a generated browser script, all
 * driven by one static PropertySets configuration that init loads. Each property set holds named
 * properties with raw values. resolveCss walks a WebFormat's property sets. It folds padding,
 * borders, lines, gradients, shadows and rotation into shorthand, bundled or filter declarations,
 * and passes every remaining property to generateStyle, which checks applicability and converts
 * the value through getStyleValue. Sizes are inch values reduced by padding and border widths
 * summed in points, and the heightMode/widthMode values are resolved against the parent section or
 * panel stack. generateJavaScriptFile writes a client object holding the same mappings, with
 * encode/decode functions that run these conversions in reverse.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.GenericJsonGenerator;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.RWTransformHelper;
import com.ralrerix.web.app.utils.HTMLHelper;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.app.utils.JsonGenerator;
import com.ralrerix.web.app.utils.OptionsHelper;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.EnumBrowserType;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebFormatIterator;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * All members are static; every conversion reads the shared _propertySets and, for design-mode
 * units, the shared border-flag table.
 */
public class PropertySetHelper
{
    /**
     * Name of the global variable the generated script assigns; the generated function bodies
     * build their lookups from this same constant, so every emitted reference stays consistent
     * with it.
     */
    private static final String javascriptObject = "mstrFormatObject";
    /**
     * Keys under the generated object for the three per-locale separator maps; the generated
     * getSeparator functions index these maps by locale ID.
     */
    private static final String javascriptDecimalSeps = "decimalSeparators";
    private static final String javascriptListSeps = "listSeparators";
    private static final String javascriptThousandsSeps = "thousandsSeparators";
    private static final String newLine = "";
    // one global property sets object for all unit types
    private static PropertySets _propertySets = null;
    /**
     * The file is written under the write lock, so only one generation writes it at a time.
     */
    private static ReadWriteLock lock = ReadWriteLockFactory.getInstance().createLock();
    /**
     * Source class name passed to the logger calls in this class.
     */
    private static final String CLASS_NAME = "com.ralrerix.web.app.PropertySetHelper";

    /**
     * Keyed by unit definition key; resolveCss stores TRUE or FALSE while handling a design-mode
     * FormattingBorder set and reads it back when it works out how much to subtract from Height or
     * Width. Hashtable rejects null keys and values, so every key stored must be non-null.
     */
    private static Hashtable<String, Boolean> _hasBorderFlags = new Hashtable<String, Boolean>();

    /**
     * Returns null until init has loaded a configuration successfully.
     */
    public static PropertySets getPropertySets()
    {
        return _propertySets;
    }

    /**
     * Loads the configuration only while the field is still null, so repeated calls are cheap
     * no-ops after the first success. On a CacheException the field stays null and the next init
     * call tries again; until then the methods that guard on null produce no output.
     */
    public static void init(String configurationFilename)
    {
        // make sure we have the mappings available between styles and HTML/javascript and the various possible values for
        // each
        if (_propertySets == null)
        {
            try
            {
                // The cast relies on the configuration cache returning an instance of the class it
                // was asked for.
                _propertySets = (PropertySets) ConfigurationFilesCache.getConfiguration(configurationFilename, PropertySets.class);
            }
            catch (CacheException e)
            {
                // The failure is logged at WARNING instead of thrown, so the caller continues
                // without a configuration.
                Log.logger.logp(Level.WARNING, CLASS_NAME, "init",
                                "Couldn't load property sets from file " + configurationFilename,
                                e);
            }
        }
    }

	/**
	 * Returns whatever resolveCss last stored for the key, or null if it never stored one.
	 */
	public static Boolean getHasBorderFlag(String key)
	{
		return _hasBorderFlags.get(key);
	}

	/**
	 * resolveCss is the only writer: TRUE once a design-mode border is drawn, FALSE when the
	 * border's HTML value contains '0pt'.
	 */
	private static void setHasBorderFlag(String key, Boolean haveBorder)
	{
		_hasBorderFlags.put(key, haveBorder);
	}

    /**
     * Builds the complete script as 'var <object> = {...};' and then writes it to jsFileName. The
     * object carries index constants, one array per HTML property name, one sub-object per
     * property set, per-locale separator maps, and function properties that the browser uses to
     * convert between CSS values and stored format values.
     */
    protected static void generateJavaScriptFile(String jsFileName)
    {
        // The text is assembled in memory, so the file is opened under the write lock only once
        // the full script exists.
        StringBuilder sb = new StringBuilder();
        GenericJsonGenerator jg = null;
        sb.append("var " + javascriptObject);
        sb.append(" = ");

        // build a temp json object that lets us properly serialize our final json
        jg = new GenericJsonGenerator();
        // Index constants for the generated lookups: PROP_SET through APPLIES_TO index the
        // per-HTML-name arrays, HTML_PROP_NAME, HTML_USE_VALUE, ATTR_NAME and TARGET index the
        // per-set arrays, and the two TARGET_VALUE bits are added together by isTargetStyleOrAttr.
        jg.setProperty("PROP_SET", 0);
        jg.setProperty("PROP_NAME", 1);
        jg.setProperty("USE_VALUE", 2);
        jg.setProperty("APPLIES_TO", 3);
        jg.setProperty("HTML_PROP_NAME", 0);
        jg.setProperty("HTML_USE_VALUE", 1);
        jg.setProperty("ATTR_NAME", 3);
        jg.setProperty("TARGET", 4);
        jg.setProperty("TARGET_VALUE_STYLE", 1); // bitvalue
        jg.setProperty("TARGET_VALUE_ATTR", 2); // bitvalue

        // Without a loaded configuration no property entries are emitted; the constants,
        // separators and functions still follow.
        if (_propertySets != null)
        {
            
            // for each property set, get each property and add it to the json structure along with additional values (as
            // a json array)
            for (int i = 0; i < _propertySets.size(); i++)
            {
                PropertySet ps = (PropertySet) _propertySets.get(i);
                if (ps.getPropertyList() != null)
                {
                    GenericJsonGenerator subjg = new GenericJsonGenerator();
                    for (int j = 0; j < ps.getPropertyList().size(); j++)
                    {
                        Property p = (Property) ps.getPropertyList().get(j);
                        // The per-set array holds the HTML name, the negated encode flag as a bare
                        // JavaScript boolean (true means the value is used as is), and appliesTo.
                        // The attribute name and target are appended in that order only when
                        // present, so TARGET is never written without ATTR_NAME.
                        String subProp = "'" + p.getHTMLPropertyName() + "', " + !p.getEncodeValue() + ", '" + p.getAppliesTo() + "'";
                        // serialize the attribute name and target when present
                        if (p.getAttrName() != null && p.getAttrName().length() > 0)
                        {
                            subProp += ", '" + p.getAttrName() + "'";

                            if (p.getTarget() != null && p.getTarget().length() > 0)
                            {
                                subProp += ", '" + p.getTarget() + "'";
                            }
                        }

                        // Written under the set's object, keyed by mapped name. Example: set S,
                        // mapped name M, HTML name h, encodeValue true, appliesTo 'all' gives S.M
                        // = ['h', false, 'all'].
                        subjg.setJSObjectProperty(p.getMappedPropertyName(), "[" + subProp + "]");
                        // Reverse lookup keyed by HTML name. With the same example, h =
                        // ['S','M',false,'all'], read through PROP_SET, PROP_NAME, USE_VALUE and
                        // APPLIES_TO.
                        jg.setJSObjectProperty(p.getHTMLPropertyName(), "['" + ps.getName() + "','" + p.getMappedPropertyName() + "'," + !p
                            .getEncodeValue() + ",'" + p.getAppliesTo() + "']");
                    }
                    // Each set becomes a nested object under its own name at the top level, next
                    // to the HTML-name entries, constants and functions.
                    jg.setProperty(ps.getName(), subjg);
                }
            }
        }

        // add the props for the number formatting
        GenericJsonGenerator jgdecimal = new GenericJsonGenerator();
        GenericJsonGenerator jglist = new GenericJsonGenerator();
        GenericJsonGenerator jgthousand = new GenericJsonGenerator();
        // Each supported locale adds one entry to each of the three maps. The key is the numeric
        // LocaleInfo ID turned into a string, so the client looks separators up by ID.
        Set myset = FormatUtils.getSupportedLocales();
        for (Iterator it = myset.iterator(); it.hasNext();)
        {
            Locale mylocale = (Locale) it.next();
            LocaleInfo li = LocaleInfo.getInstance(mylocale);

            // String.valueOf makes the numeric ID a property key, for example an ID of 1033
            // becomes '1033'.
            String propname = String.valueOf(li.getLocaleID());

            jgdecimal.setProperty(propname, li.getDecimalSeparatorString());
            jglist.setProperty(propname, li.getListSeparator());
            jgthousand.setProperty(propname, li.getGroupingSeparatorString());
        }

        jg.setProperty(javascriptDecimalSeps, jgdecimal);
        jg.setProperty(javascriptListSeps, jglist);
        jg.setProperty(javascriptThousandsSeps, jgthousand);
        // The '.' and ',' fallbacks apply only when the lookup throws; an ID with no entry yields
        // undefined.
        jg.setJSObjectProperty("getDecimalSeparator", "function(id) {" +
            "//@class=" + javascriptObject + ";@method=getDecimalSeparator;" + "\n" + 
            "try{return " + javascriptObject + "." + javascriptDecimalSeps + "[id];}catch(err){ralrerix.errors.log(err);return \".\";}}");
        jg.setJSObjectProperty("getListSeparator", "function(id) {" +
            "//@class=" + javascriptObject + ";@method=getListSeparator;" + "\n" +
            "try{return " + javascriptObject + "." + javascriptListSeps + "[id];}catch(err){ralrerix.errors.log(err);return \",\";}}");
        jg.setJSObjectProperty("getThousandsSeparator", "function(id) {" +
            "//@class=" + javascriptObject + ";@method=getThousandsSeparator;" + "\n" +
            "try{return " + javascriptObject + "." + javascriptThousandsSeps + "[id];}catch(err){ralrerix.errors.log(err);return \",\";}}");

        // create an "encoder" function that converts from html format value to style formatted value where applicable
        StringBuilder encodeBuf = new StringBuilder("function(p, v) {");
        // encodeValue(p, v) turns a CSS/HTML value v for HTML property p into the stored format
        // value, with the marker comment closed by the explicit \n.
        encodeBuf.append("//@class=" + javascriptObject + ";@method=encodeValue;" + "\n");
        encodeBuf.append("try {");
        // USE_VALUE holds the negated encodeValue flag, so properties not marked for encoding
        // return v unchanged here and never reach the switch.
        encodeBuf.append("if ((p in " + javascriptObject
            + ") && " + javascriptObject + "[p][" + javascriptObject + ".USE_VALUE]) {return v;}");

        // for usevalue=false, need to do some specific transforms
        encodeBuf.append("var fnDimension = function (v, d) {"
            + "if (d != undefined && (v == null || v.length == 0)) {"
            + "return parseInt(d, 10);" + "} else {"
            + "if (v == 'auto' || v == '100%') {"
            + "return v;" + "} else {"
            + "return ralrerix.number.toLocaleString(parseFloat(s)/(ralrerix.DPI_CONVERSION * ralrerix.ZOOM_FACTOR/100));" + "}}};" + newLine);

        // fnDimension, just above, divides by DPI_CONVERSION times ZOOM_FACTOR/100 to get back a
        // localized inch string and passes 'auto' and '100%' through. fnZoomedFloat divides a
        // zoomed point value by ZOOM_FACTOR/100 and uses the default d when v is empty; '12' at
        // ZOOM_FACTOR 150 gives 8.
        encodeBuf.append("var fnZoomedFloat = function (v, d) {"
            + "if (d != undefined && (v == null || v.length == 0)) {"
            + "v = d;" + "}"
            + "return parseFloat(ralrerix.number.toString(v,false)) / (ralrerix.ZOOM_FACTOR / 100);};" + newLine);

        // Turns '#rrggbb' into a decimal in reversed byte order: '#ff0000' becomes '00'+'00'+'ff'
        // = '0000ff' = 255. 'transparent' gives -1, -2 passes through, and an empty value or
        // 'undefined' first takes the default d.
        encodeBuf.append("var fnColor = function (v, d) {"
            + "if (d != undefined && (v == null || v.length == 0 || v == 'undefined')) {"
            + "v = d" + "}"
            + "if (v == 'transparent') {"
            + "return -1;"
            + "} else if (v == -2) {"
            + "return -2;"
            + "} else {"
            + "return parseInt(v.substring(5) + v.substring(3,5) + v.substring(1,3), 16);"
            + "}};" + newLine);

        // Returns '-1' when the CSS value contains td and '0' otherwise; for example 'underline
        // line-through' checked against 'underline' gives '-1'.
        encodeBuf.append("var fnTextDecoration = function (v, td) {return (v != null && v.indexOf(td) > -1) ? '-1' : '0';};" + newLine);
        // Removes the zoom from the point width before the switch. With ZOOM_FACTOR 200, '2pt
        // solid' becomes '1pt solid'. The new number is cut to as many characters as the original
        // had, at most three, and the result is matched against the lower-cased HTML values.
        encodeBuf.append("var fnBorderStyle = function (v) {v = v || '';"
            + "if (v != '') {"
            + "var idx = v.indexOf('pt');"
            + "v = ((v.substring(0, idx) / (ralrerix.ZOOM_FACTOR / 100)) + '').substring(0, Math.min(idx,3)) + v.substring(idx);"
            + "}"
            + "switch(v) {" + newLine);

        // The LeftStyle value list is the single border-style table for every borderStyle
        // property, in the encoder's switch here and in the decoder's borderMap.
        AbstractConfigurationElement.FilteredList lineStyles = _propertySets.getPropertySet("FormattingBorder").getProperty("LeftStyle").getValueList();
        String deflt = ""; // store the default case, since it goes after the other cases
        PropertyValue pv = null;
        for (int j = 0; j < lineStyles.size(); j++)
        {
            pv = (PropertyValue) lineStyles.get(j);

            // An entry flagged as default becomes the default branch and returns its mapped value;
            // the other entries become case labels on their HTML value.
            if (pv.getDefaultValue())
            {
                deflt += "default:"
                    + "return '" + pv.getMappedValue() + "';"
                    + newLine;
            }
            else
            {
                // Lower-casing with Locale.ENGLISH matches the lower-cased input the function
                // switches on, whatever the server's default locale is.
                encodeBuf.append("case '" + pv.getHTMLValue().toLowerCase(Locale.ENGLISH) + "':"
                    + "return '" + pv.getMappedValue() + "';"
                    + newLine);
            }
        }
        encodeBuf.append(deflt
            + "}"
            + newLine
            + "};"
            + newLine);

        // normalize the value to a lower case string
        encodeBuf.append("v = String(v); var s = v.toLowerCase();");

        // The outer switch dispatches on the HTML property name p, with one case for each property
        // whose encodeValue flag is set.
        encodeBuf.append("switch (p) {");

        // for each property in each set that has "encodeValue" defined, add a case to a global function.
        for (int j = 0; j < _propertySets.size(); j++)
        {
            PropertySet ps = (PropertySet) _propertySets.get(j);
            if (ps.getPropertyList() != null)
            {
                for (int k = 0; k < ps.getPropertyList().size(); k++)
                {
                    Property p = (Property) ps.getPropertyList().get(k);
                    // Only encoded properties get a case, matching the USE_VALUE shortcut at the
                    // top of the function.
                    if (p.getEncodeValue())
                    {
                        // deflt is reset for each property so that one property's default branch
                        // is not carried into the next property's inner switch.
                        deflt = "";
                        encodeBuf.append("case '" + p.getHTMLPropertyName() + "':");

                        AbstractConfigurationElement.FilteredList fl = p.getValueList();
                        // List-mapped types (default, borderStyle, align) with a non-empty value
                        // list are translated through that list; every other property goes to the
                        // type-specific conversions below.
                        if ((fl != null && fl.size() > 0) && (p.getPropertyType().equalsIgnoreCase("default")
                            || p.getPropertyType().equalsIgnoreCase("borderStyle")
                            || p.getPropertyType().equalsIgnoreCase("align")))
                        {
                            // properties with a list of possible values that need to be mapped
                            if (p.getPropertyType().equalsIgnoreCase("borderStyle"))
                            {
                                // Border styles use the shared fnBorderStyle table built from
                                // LeftStyle, not this property's own value list.
                                encodeBuf.append("  return fnBorderStyle(s);");

                            }
                            else
                            {
                                // Inner switch on the lower-cased value: each listed HTML value
                                // returns its mapped value, and the default entry, if any, is
                                // placed last.
                                encodeBuf.append("  switch(s) {");
                                for (int l = 0; l < fl.size(); l++)
                                {
                                    pv = (PropertyValue) fl.get(l);
                                    if (pv.getDefaultValue())
                                    {
                                        deflt += "    default:"
                                            + "      return '" + pv.getMappedValue() + "';"
                                            + newLine;
                                    }
                                    else
                                    {
                                        encodeBuf.append("    case '" + pv.getHTMLValue().toLowerCase(Locale.ENGLISH)
                                            + "':"
                                            + "      return '" + pv.getMappedValue() + "';"
                                            + newLine);
                                    }
                                }
                                encodeBuf.append(deflt + "  }");
                            }
                        }
                        else
                        {
                            // pv is set only when the list has exactly one entry; with a longer
                            // list it stays null and no default is passed to the helpers.
                            if (fl != null && !p.getPropertyType().equalsIgnoreCase("default"))
                            {
                                // properties with at most one (default) value that need a conversion, e.g. color or weight
                                pv = null;
                                if (fl.size() == 1) pv = (PropertyValue) fl.get(0);

                                // Weight and padding are stored as unzoomed points; a configured
                                // default's mapped value is passed to fnZoomedFloat as the
                                // fallback for empty input.
                                if ("weight".equalsIgnoreCase(p.getPropertyType()) || "padding".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // convert the zoomed point value back to unzoomed points
                                    encodeBuf.append(" return fnZoomedFloat(s");
                                    if (pv != null && pv.getDefaultValue())
                                    {
                                        encodeBuf.append(", '" + pv.getMappedValue() + "'");
                                    }
                                    encodeBuf.append(");");
                                }
                                else if ("position".equalsIgnoreCase(p.getPropertyType())
                                    || "size".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // Positions and sizes go through fnDimension, with a
                                    // configured default's mapped value as the fallback for empty
                                    // input.
                                    encodeBuf.append(" return fnDimension(s");
                                    if (pv != null && pv.getDefaultValue())
                                    {
                                        encodeBuf.append(", '" + pv.getMappedValue() + "'");
                                    }
                                    encodeBuf.append(");");
                                }
                                else if ("color".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // Background and gradient colors can arrive as a
                                    // comma-separated pair. backgroundColor keeps the first part
                                    // and gradientColor the second, with '#' added back;
                                    // 'ff0000,00ff00' for gradientColor becomes '#00ff00' before
                                    // fnColor.
                                    if ("gradientColor".equals(p.getHTMLPropertyName()) || "backgroundColor".equals(p.getHTMLPropertyName()))
                                    {
                                        encodeBuf.append(" if (s && s.indexOf(',') > 0) { s = '#' + s.split(',')[");
                                        if ("gradientColor".equals(p.getHTMLPropertyName()))
                                        {
                                            encodeBuf.append("1");
                                        }
                                        else if ("backgroundColor".equals(p.getHTMLPropertyName()))
                                        {
                                            encodeBuf.append("0");
                                        }
                                        encodeBuf.append("]; }");
                                    }
                                    // Every color case passes a fallback, black unless a default
                                    // value is configured, so an empty input still encodes to a
                                    // number.
                                    String dflt = "#000000";
                                	if(pv != null && pv.getDefaultValue())
                                	{
                                		dflt = pv.getMappedValue();	
                                	} 
                                    encodeBuf.append(" return fnColor(s, '" + dflt + "');");
                                }
                                else if ("backStyle".equalsIgnoreCase(p.getPropertyType()))
                                {
	                           		// With a configured default, an empty value encodes as '1'.
	                           		// Otherwise a color pair or 'gradient' gives '2',
	                           		// 'transparent' gives '1' and anything else gives '0'.
	                           		if ((pv != null) && (pv.getDefaultValue())) {
	                           			encodeBuf.append("if (s == null || s.length == 0)");
	                           			encodeBuf.append("    return '1';");
	                           			encodeBuf.append("else");
	                           		}   
                                	encodeBuf.append("    if (s && s.indexOf(',') > 0) return '2';");
                                    encodeBuf.append("    if (s == 'gradient') return '2';");
                                    encodeBuf.append("    if (s == 'transparent') return '1';");
                                    encodeBuf.append("    else return '0';");
                                }
                                else if ("lineHeight".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // Line height keeps only the number through parseFloat; empty,
                                    // '0' and 'normal' all encode as an empty string.
                                    encodeBuf.append(" return (s == null || s == '0' || s == 'normal' || s == '') ? '' : parseFloat(s);");
                                }
                                else if ("decoration".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // Decoration is compared with the first list entry's HTML text
                                    // only.
                                    PropertyValue subpv = (PropertyValue) fl.get(0);
                                    encodeBuf.append(" return fnTextDecoration(s, '" + subpv.getHTMLValue() + "');");
                                }
                                else if ("zoom".equalsIgnoreCase(p.getPropertyType()))
                                {
                                	// Zoom values are returned as a localized number string.
                                	encodeBuf.append(" return ralrerix.number.toLocaleString(parseFloat(s));");	
                                }
                                else
                                {
                                    // Remaining types return the single entry's mapped value
                                    // whenever one exists, whatever the input; otherwise they
                                    // return the lower-cased input.
                                    if (pv != null)
                                    {
                                        encodeBuf.append(" return '" + pv.getMappedValue() + "';");
                                    }
                                    else
                                    {
                                        encodeBuf.append(" return s;");
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        // colWidth follows all configured cases. It divides by DPI_CONVERSION times
        // ZOOM_FACTOR/100, multiplies by BASE_DPI and rounds; DPI_CONVERSION 96, ZOOM_FACTOR 200
        // and BASE_DPI 96 turn '200' into 100.
        encodeBuf.append("case 'colWidth':return Math.round(parseInt(s) / (ralrerix.DPI_CONVERSION * " +
           		"ralrerix.ZOOM_FACTOR / 100) * ralrerix.BASE_DPI);"); // column width override
        // Any exception inside the generated function is logged on the client, and v is returned
        // as given.
        encodeBuf.append("}} catch (e) { ralrerix.errors.log(e); return v;}}");

        jg.setJSObjectProperty("encodeValue", encodeBuf.toString());

        // create an "decoder" function that converts from style formatted value to html format value where applicable and a direct map
        // otherwise
        StringBuilder decodeBuf = new StringBuilder("function(p, v) {");
        // decodeValue(p, v) is the reverse: stored format value to CSS/HTML value, with the same
        // USE_VALUE shortcut ahead of any conversion.
        decodeBuf.append("//@class=" + javascriptObject + ";@method=decodeValue;" + "\n");
        decodeBuf.append("try {");
        decodeBuf.append("if ((p in " + javascriptObject
            + ") && " + javascriptObject + "[p][" + javascriptObject + ".USE_VALUE]) {return v;}");

        // for usevalue=false, need to do some specific transforms
        decodeBuf.append("var fnDimension = function (v, d) {"
            + "if (d != undefined && (v == null || v.length == 0)) {"
            + "return d + 'px';" + "} else {"
            + "if (v == 'auto' || v == '100%') {"
            + "return v;" + "} else {"
            + "return (parseFloat(ralrerix.number.toString(v)) * ralrerix.DPI_CONVERSION * (ralrerix.ZOOM_FACTOR / 100)) + 'px';"  
            + "}}};" + newLine);

        // The decode helpers undo the encoders. fnDimension multiplies inches by DPI_CONVERSION
        // and ZOOM_FACTOR/100 and appends 'px'. fnZoomedFloat multiplies points by ZOOM_FACTOR/100
        // and appends 'pt', so '8' at ZOOM_FACTOR 150 gives '12pt'.
        decodeBuf.append("var fnZoomedFloat = function (v, d) {"
            + "if (d != undefined && (v == null || v.length == 0)) {"
            + "v = d;" + "}" + "return parseFloat(v) * (ralrerix.ZOOM_FACTOR / 100) + 'pt';};" + newLine);

        // Turns a decimal back into '#rrggbb' with the byte order restored: 255 becomes 'ff',
        // padded to '0000ff', then reordered to '#ff0000'. '-1' gives 'transparent', '-2' gives
        // -2, and an empty value gives the default or null.
        decodeBuf.append("var fnColor = function (v, d) {"
            + "if (v == null || v.length == 0) {"
            + "return (d != undefined) ? d : null;" + "}"
            + "if (v == '-1') {"
            + "return 'transparent';"
            + "} else if (v == '-2') {"
            + "return -2;"
            + "} else {"
            + "var color = parseInt(v).toString(16);"
            + "for (var i = 0, cnt = color.length; i < 6 - cnt; i++) {"
            + "color = '0' + color;" + "}" + "return '#' + color.substring(4) + color.substring(2,4) + color.substring(0,2);" + "}};" + newLine);

        // borderMap is an object literal from the lower-cased mapped value to the quoted HTML
        // value. The keys are written unquoted, so each mapped value has to be a valid JavaScript
        // identifier or number.
        decodeBuf.append("var borderMap = {");
        // The decode default starts as an empty JavaScript string literal; a default entry
        // replaces it with its quoted HTML value.
        deflt = "''";
        String jsompComma = "";
        for (int j = 0; j < lineStyles.size(); j++)
        {
            pv = (PropertyValue) lineStyles.get(j);

            // A null HTML value is written as the JavaScript literal null.
            String val = (pv.getHTMLValue() != null) ? ("'" + pv.getHTMLValue() + "'") : null;
            if (pv.getDefaultValue())
            {
                deflt = val;
            }
            else
            {
                decodeBuf.append(jsompComma
                    + pv.getMappedValue().toLowerCase(Locale.ENGLISH) + ": "
                    + val);
                // The separator is set only after the first entry, so the literal gets commas
                // between entries and none before the first.
                jsompComma = ",";
            }

        }

        decodeBuf.append("};");

        // Looks the stored style up in borderMap, falls back to the default, returns '' when that
        // is empty, then scales the point width up by zoom: '1pt solid' at ZOOM_FACTOR 200 gives
        // '2pt solid'.
        decodeBuf.append("var fnBorderStyle = function (v) {"
            + "v = borderMap[v] || " + deflt + ";" + newLine
            + "if (v == null || v == '') return '';" + newLine
            + "" + newLine
            + "var idx = v.indexOf('pt');"
            + "return (v.substring(0, idx) * (ralrerix.ZOOM_FACTOR / 100)) + v.substring(idx);" + newLine
            + "};" + newLine
            + "" + newLine);

        // normalize the value to a lower case string
        decodeBuf.append("v = String(v); var s = v.toLowerCase();");

        // Cases are built from the same properties and the same encodeValue condition as the
        // encoder, so every encoded property also has a decoder case.
        decodeBuf.append("switch (p) {");

        // for each property in each set that has "encodeValue" defined, add a case to a global function.
        for (int j = 0; j < _propertySets.size(); j++)
        {
            PropertySet ps = (PropertySet) _propertySets.get(j);
            if (ps.getPropertyList() != null)
            {
                for (int k = 0; k < ps.getPropertyList().size(); k++)
                {
                    Property p = (Property) ps.getPropertyList().get(k);
                    if (p.getEncodeValue())
                    {
                        deflt = "";
                        decodeBuf.append("case '" + p.getHTMLPropertyName() + "':");

                        AbstractConfigurationElement.FilteredList fl = p.getValueList();
                        if ((fl != null && fl.size() > 0) && (p.getPropertyType().equalsIgnoreCase("default")
                            || p.getPropertyType().equalsIgnoreCase("borderStyle")
                            || p.getPropertyType().equalsIgnoreCase("align")))
                        {
                            // properties with a list of possible values that need to be mapped
                            if (p.getPropertyType().equalsIgnoreCase("borderStyle"))
                            {
                                decodeBuf.append("  return fnBorderStyle(s);");

                            }
                            else
                            {
                                decodeBuf.append("  switch(s) {");
                                for (int l = 0; l < fl.size(); l++)
                                {
                                    pv = (PropertyValue) fl.get(l);
                                    String val = (pv.getHTMLValue() != null) ? ("'" + pv.getHTMLValue() + "'") : null;
                                    if (pv.getDefaultValue())
                                    {
                                        // The default branch returns the default entry's HTML
                                        // value.
                                        deflt += "    default:"
                                            + "      return '" + pv.getHTMLValue() + "';"
                                            + newLine;
                                    }
                                    else
                                    {
                                        // Here the case labels are lower-cased mapped values and
                                        // each returns the HTML value, the reverse of the
                                        // encoder's inner switch; a null HTML value returns
                                        // JavaScript null.
                                        decodeBuf.append("    case '" + pv.getMappedValue().toLowerCase(Locale.ENGLISH) + "':" + newLine);
                                        decodeBuf.append("      return " + val + ";" + newLine);
                                    }
                                }
                                decodeBuf.append(deflt + "  }");
                            }
                        }
                        else
                        {
                            if (fl != null && !p.getPropertyType().equalsIgnoreCase("default"))
                            {
                                // properties with at most one (default) value that need a conversion, e.g. color or weight
                                pv = null;
                                if (fl.size() == 1) pv = (PropertyValue) fl.get(0);

                                if ("weight".equalsIgnoreCase(p.getPropertyType()) || "padding".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // convert the point value to zoomed points
                                    decodeBuf.append(" return fnZoomedFloat(s");
                                    if (pv != null && pv.getDefaultValue())
                                    {
                                        // Weight and padding pass the mapped value as the
                                        // fallback, the same value the encoder uses.
                                        decodeBuf.append(", '" + pv.getMappedValue() + "'");
                                    }
                                    decodeBuf.append(");");

                                }
                                else if ("position".equalsIgnoreCase(p.getPropertyType())
                                    || "size".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    decodeBuf.append(" return fnDimension(s");
                                    if (pv != null && pv.getDefaultValue())
                                    {
                                        // Position and size pass the HTML value as the fallback,
                                        // while the encoder passes the mapped value.
                                        decodeBuf.append(", '" + pv.getHTMLValue() + "'");
                                    }
                                    decodeBuf.append(");");
                                }
                                else if ("color".equalsIgnoreCase(p.getPropertyType()))
                                {
                                	decodeBuf.append(" return fnColor(s");
                                	if(pv != null && pv.getDefaultValue())
                                	{
                                		decodeBuf.append(", '" + pv.getHTMLValue() + "'");
                                	}
                                    decodeBuf.append(");");
                                }
	                            else if ("backStyle".equalsIgnoreCase(p.getPropertyType())) 
	                            {
	                            	// An empty stored value decodes to 'transparent' when a
	                            	// default exists and to null otherwise; '1' decodes to
	                            	// 'transparent' and anything else to '0'.
	                            	decodeBuf.append("if (s == null || s.length == 0) {return ");
	                            	if((pv != null) && pv.getDefaultValue()) {
	                            		decodeBuf.append("'transparent'");
	                            	} else {
	                            		decodeBuf.append("null");
	                            	}
	                            	decodeBuf.append(";} else {return (s == '1') ? 'transparent' : '0';}");
	                            }
                                else if ("lineHeight".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    // A stored line height becomes inches, '2' gives '2in'; empty
                                    // or '0' gives 'normal'.
                                    decodeBuf.append("return (s == null || s.length == 0 || s == '0' || s == '') ? 'normal' : parseFloat(s) + 'in';");
                                }
                                else if ("decoration".equalsIgnoreCase(p.getPropertyType()))
                                {
                                    PropertyValue subpv = (PropertyValue) fl.get(0);
                                    // Any non-empty value other than '0' decodes to the first
                                    // entry's HTML text; otherwise the result is null.
                                    decodeBuf.append("return (s == null || s.length == 0 || s == '0') ? null : '" + subpv.getHTMLValue()
                                        + "';");
                                }
                                else if ("zoom".equalsIgnoreCase(p.getPropertyType()))
                                {
                                	// Zoom is parsed back from the localized string into a number.
                                	decodeBuf.append("return parseFloat(ralrerix.number.toString(s));");
                                }                                
                                else
                                {
                                    if (pv != null)
                                    {
                                        decodeBuf.append(" return '" + pv.getHTMLValue() + "';");
                                    }
                                    else
                                    {
                                        decodeBuf.append(" return s;");
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        // As in the encoder, failures are logged and v is returned unchanged.
        decodeBuf.append("}} catch (e) { ralrerix.errors.log(e); return v;}}");

        jg.setJSObjectProperty("decodeValue", decodeBuf.toString());
        // Both lookups read index 0 or 1 of the top-level array for an HTML name; for a name with
        // no entry the indexing throws.
        jg.setJSObjectProperty("getPropertySetName", "function (htmlProp) {return " + javascriptObject + "[htmlProp][" + javascriptObject
            + ".PROP_SET];}");
        jg.setJSObjectProperty("getPropertyName", "function (htmlProp) {return " + javascriptObject + "[htmlProp][" + javascriptObject
            + ".PROP_NAME];}");

        // generic function to convert points to pixels (for borders)
        jg.setJSObjectProperty("getPxFromPt", "function (v) {return parseFloat(v) * (ralrerix.DPI_CONVERSION / 72.0);}");

        // lookup the attribute name for the current property
        jg.setJSObjectProperty(
            "getAttrNameFromStyle",
            "function (n) {" +
            "//@class="
                + javascriptObject
                + ";@method=getAttrNameFromStyle;" + "\n" +
                "try {" +
                "if (" + javascriptObject + "[n]) {" + newLine +
				        ";" + "var set = " + javascriptObject + "[n][" + javascriptObject + ".PROP_SET];" +
				        "var name = " + javascriptObject + "[n][" + javascriptObject + ".PROP_NAME];" +
				        "if (set && name) return " + javascriptObject + "[set][name][" + javascriptObject + ".ATTR_NAME];" +
			      "}" +
        		"} catch (e) {ralrerix.errors.log(e);}" +
            "return null;}");
        // Returns TARGET_VALUE_STYLE (1) when the HTML name is unknown or has no attribute name,
        // and TARGET_VALUE_ATTR (2) when it has one. That rises to 3 when the configured target
        // shares a bit with 1 + 2: target '1' gives 2 + 1 = 3, target '4' gives 2.
        jg.setJSObjectProperty("isTargetStyleOrAttr",
            "function (n) {" +
            "//@class="
                + javascriptObject
                + ";@method=isTargetStyleOrAttr;" + "\n" +
        		"try {" +
        		"var r = " + javascriptObject + ".TARGET_VALUE_STYLE;" +
        		"if (!" + javascriptObject + "[n]) return r;" +
			      "var set = " + javascriptObject + ".getPropertySetName(n);" +
			      "var name = " + javascriptObject + ".getPropertyName(n);" +
			      "if (" + javascriptObject + ".getAttrNameFromStyle(n) == null || " + javascriptObject + ".getAttrNameFromStyle(n).length == 0) return r;" +
			      "r = " + javascriptObject + ".TARGET_VALUE_ATTR;" +
			      "if (" + javascriptObject + "[set][name][" + javascriptObject + ".TARGET]"
        		  + " && (parseInt(" + javascriptObject + "[set][name][" + javascriptObject + ".TARGET]) & ("
        		  + "parseInt(" + javascriptObject + ".TARGET_VALUE_STYLE) + parseInt(" + javascriptObject + ".TARGET_VALUE_ATTR)"
        		  + ")) > 0) {" +
			      "r += " + javascriptObject + ".TARGET_VALUE_STYLE;" +
        		"}" +
        		"return r;" +
      		  "} catch (e) {ralrerix.errors.log(e);}" +
      		  "return null;}");

        // The object is serialized after the 'var <object> = ' prefix, and the ';' completes the
        // statement.
        jg.serializeInto(sb);
        sb.append(";");

        try
        {
            // An interrupted acquire is rethrown as an unchecked exception. The release is in the
            // inner finally, so it runs only after a successful acquire, including when writing
            // fails.
            lock.writeLock().acquire();

            PrintWriter writ = null;
            try
            {
                // FileWriter truncates an existing file and encodes with the platform default
                // charset.
                writ = new PrintWriter(new BufferedWriter(new FileWriter(jsFileName)));
                writ.print(sb.toString());
            }
            catch (IOException e)
            {
                // A write failure is logged and rethrown as a runtime configuration exception once
                // the finally block has closed the writer and released the lock.
                Log.logger.logp(Level.SEVERE, CLASS_NAME,
                                "generateJavaScriptFile", "EXCEPTION", e);
                throw new WebAppConfigurationRuntimeException(e);
            }
            finally
            {
                try
                {
                    if (writ != null)
                    {
                        writ.close();
                    }
                }
                catch (Exception e)
                {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "generateJavaScriptFile", "EXCEPTION", e);
                }
                lock.writeLock().release();
            }
        }
        catch (InterruptedException e)
        {
            throw new MSTRUncheckedException(e);
        }
        finally
        {
            // The FINE return trace is logged whether the method returns normally or throws.
            if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE,
                                                                   CLASS_NAME, "generateJavaScriptFile", "RETURN");
        }
    }

    /**
     * Maps a raw line property value to its configured HTML value. When no value matches, or any
     * exception is raised (a missing property included), the raw value comes back, so callers get
     * at worst their own input.
     */
    private static String resolveCssLineHelper (WebFormat fmt, String propSet, String prop, String val)
    {
        String result = val;
        try
        {
            // p.get(val) looks the raw value up among the property's listed values.
            Property p = _propertySets.getProperty(propSet, prop);
            PropertyValue pv = (PropertyValue) p.get(val);

            if (pv != null)
            {
                result = pv.getHTMLValue();
            }
        }
        catch (Exception ex)
        {
        	// ignore
        }
        return result;
    }

    /**
     * Walks the format object and sets the style value of each formatting property on a JsonGenerator,
     * keyed by the HTML property name.
     * 
     * @param unit
     *            The unit the format belongs to
     * @param fmt
     *            The WebFormat object that contains the properties
     * @return JsonGenerator containing the HTML property values for each formatting setting in the WebFormat object
     */
    public static JsonGenerator generateFormatJson (RWUnit unit, WebFormat fmt, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean)
    {
        // Values are keyed by HTML property name, and properties whose converted value is empty
        // are left out. A WebObjectsException ends the walk and returns what was collected so far.
        JsonGenerator jgen = new JsonGenerator();

        try
        {
            WebFormatIterator fmtiter = fmt.getIterator();
            String propSet;
            while (fmtiter.nextPropertySet())
            {
                propSet = fmtiter.getPropertySetName();

                while (fmtiter.nextProperty())
                {
                    String prop = fmtiter.getPropertyName();
                    Property property = PropertySetHelper.getPropertySets().getProperty(propSet, prop);
                    String val = fmtiter.getValue();
                    // FillStyle never appears itself. A value of '1' becomes the word
                    // 'transparent' under FillColor's HTML name, and any other fill style is
                    // dropped.
                    if ("FillStyle".equals(prop))
                    {
                        if ("1".equals(val))
                        {
                            val = "transparent";
                            property = PropertySetHelper.getPropertySets().getProperty(propSet, "FillColor");
                        }
                        else
                         continue;
                    }
                    else if ("FillColor".equals(prop)
                        && "1".equals(fmt.getValue(propSet, "FillStyle"))) continue;
                    else if ("FormatVersion".equals(prop)) continue;
                    else
                    {
                        // FillColor is skipped when the same set's FillStyle is '1', so
                        // 'transparent' survives whichever of the two is iterated first;
                        // FormatVersion is never output. Everything else is converted by
                        // getStyleValue with the caller's dpi, locale, zoom and mode.
                        val = getStyleValue(property, unit, val, fmt, dpi, locale, zoom, designMode, bean);
                        
                    }
                    // The transparent case bypasses getStyleValue and is stored as the literal
                    // word.
                    if (StringUtils.isNotEmpty(val))
                    {
                        jgen.setProperty(property.getHTMLPropertyName(), val);
                    }
                }
            }
        }

        catch (WebObjectsException e)
        {
            ;
        }

        return jgen;
    }

    /**
     * Builds into a StringBuilder with css_class_type 0, so the unit definition's own type drives
     * every decision, then copies the text into the StringBuffer.
     */
    public static void resolveCss(RWUnit unit, WebFormat fmt, int dpi, Locale locale, int zoom, boolean designMode, StringBuffer style,
                                  AppContext appCtx, RWBean bean)
    {
        StringBuilder buf = new StringBuilder();
        resolveCss(unit, fmt, dpi, locale, zoom, designMode, buf, appCtx, bean, 0);
        style.append(buf);
    }

    /**
     * Writes only the text-decoration declaration, checked against the panel-stack-title type
     * instead of the unit's own type. A WebObjectsException is logged, and since it arises before
     * anything is appended, style is unchanged.
     */
    public static void resolvePanelStackTitleFormat (RWUnit unit, WebFormat fmt, StringBuilder style)
    {

        try
        {
            appendTextDecoration(style, fmt, unit, EnumRWUnitTypes.RWUNIT_PANEL_STACK_TITLE);
        }
        catch (WebObjectsException e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "resolvePanelStackTitleFormat", e.getLocalizedMessage());
        }

    }

    /**
     * Adds the four title paddings after the decoration. resolveCss skips individual paddings for
     * the panel-stack-title type, so for that type the paddings come from here; missing values
     * default to '0'.
     */
    public static void resolvePanelStackTitleFormat (RWUnit unit, WebFormat fmt, int dpi, Locale locale, int zoom, boolean designMode,
                                                     StringBuilder style, AppContext appCtx, RWBean bean, int css_class_type)
    {

        // first do standard styles
        resolvePanelStackTitleFormat(unit, fmt, style);

        // then the title padding
        String ps = "FormattingPadding";
        String lpl = "LeftPadding";
        String lpr = "RightPadding";
        String lpt = "TopPadding";
        String lpb = "BottomPadding";

        // Each side goes through the full generateStyle path with the caller's css_class_type, so
        // applicability against the unit's own type is checked only when that type is 0.
        generateStyle(unit, ps, lpl, fmt.getValue(ps, lpl, "0"), fmt, style, dpi, locale, zoom, designMode, bean, css_class_type);
        generateStyle(unit, ps, lpr, fmt.getValue(ps, lpr, "0"), fmt, style, dpi, locale, zoom, designMode, bean, css_class_type);
        generateStyle(unit, ps, lpt, fmt.getValue(ps, lpt, "0"), fmt, style, dpi, locale, zoom, designMode, bean, css_class_type);
        generateStyle(unit, ps, lpb, fmt.getValue(ps, lpb, "0"), fmt, style, dpi, locale, zoom, designMode, bean, css_class_type);

    }

    /**
     * Converts the properties of the format into CSS style text appended to buf.
     */
    public static void resolveCss(RWUnit unit, WebFormat fmt, int dpi, Locale locale, int zoom, boolean designMode, StringBuilder buf, AppContext appCtx, RWBean bean, int css_class_type)
    {
        // A WebObjectsException anywhere stops processing; buf keeps what was already appended but
        // misses the trailing background image, border-color and filter parts.
        try
        {
            RWUnitDef def = unit.getDefinition();
            int type = def.getType();
            // A positive css_class_type replaces the unit type for most checks below. Vertical
            // alignment, drop shadow and the mode checks inside useWidthOrHeightMode still read
            // the definition's own type.
            if (css_class_type > 0)
            {
                // override the type to whatever the system wants
                type = css_class_type;
            }

            // The unified flags let the property walk skip sides already covered by a shorthand;
            // borderColor and filterText are held back and written after every property set.
            boolean unifiedPadding = false;
            boolean unifiedBorderColor = false;
            boolean unifiedBorder = false;
            StringBuilder borders = new StringBuilder();
            String borderColor = null;
            StringBuilder filterText = new StringBuilder(); // keep for transparency, etc later
            // Keep flag with the background image is set
            boolean backgroundImageSet = false;

            WebFormatIterator fmtIter = fmt.getIterator();

            int browserType = appCtx.getBrowserSettings().getBrowserTypeAndVersion();
            // Only IE7, IE8 and IE9 count here; for drop shadows and gradients they get
            // DXImageTransform filter strings instead of standard CSS.
            boolean browserIsIE = (browserType == EnumBrowserType.BROWSER_TYPE_IE7) ||
                    (browserType == EnumBrowserType.BROWSER_TYPE_IE8) ||
                    (browserType == EnumBrowserType.BROWSER_TYPE_IE9);

            // current property set, property and value
            String propSet = null;
            String curProp = null;
            String curField = null;

            // Each property set goes through two phases: set-level shorthands first, then a walk
            // over its properties that skips what those shorthands already produced.
            while (fmtIter.nextPropertySet())
            {
                propSet = fmtIter.getPropertySetName();
                if (propSet.equals("FormattingPadding"))
                {
                    // Equal values on all four sides become one zoom-scaled 'padding: Npt;' and
                    // the sides are skipped later. LeftPadding must be non-null here, since
                    // allEqual calls equals on it.
                    String padLeft = fmt.getValue("FormattingPadding", "LeftPadding");

                    if (allEqual(padLeft,
                                 fmt.getValue("FormattingPadding", "RightPadding"),
                                 fmt.getValue("FormattingPadding", "TopPadding"),
                                 fmt.getValue("FormattingPadding", "BottomPadding")))
                    {
                        unifiedPadding = true;
                        buf.append("padding: ").append(HTMLHelper.fixPointsForZoom(HTMLHelper.getFormattedValue(padLeft, locale),
                                                                                   zoom)).append("pt").append(";");
                    }
                }

                // Underline and strikeout become one text-decoration declaration here, and the
                // property walk skips both properties.
                if (propSet.equals("FormattingFont"))
                {
                    // strikeout or underline
                    appendTextDecoration(buf, fmt, unit, css_class_type);
                }

                // Reset at the start of each property set; the size and shape branches recompute
                // it from FormattingBorder when they need it.
                boolean is3DBorder = false;

                if (propSet.equals("FormattingBorder"))
                {
                    // A Border3DStyle above 0 switches to the 3D colors and weight; a missing
                    // value leaves the style at 0.
                    int iBorder3DStyle = 0;
                    String border3DStyle = fmt.getValue("FormattingBorder", "Border3DStyle");
                    if (border3DStyle != null)
                    {
                        iBorder3DStyle = HTTPHelper.fixInt(border3DStyle, 0);
                    }
                    if (iBorder3DStyle > 0)
                    {
                        is3DBorder = true;
                    }
                    String leftBorder;
                    String rightBorder;
                    String topBorder;
                    String bottomBorder;
                    // A shape without a 3D border skips the rest of this set, its property walk
                    // included, because the continue moves the outer loop on to the next property
                    // set; shapes draw their outline from FormattingLine instead.
                    if (is3DBorder)
                    {
                        leftBorder = fmt.getValue("FormattingBorder", "Border3DLeftColor");
                        rightBorder = fmt.getValue("FormattingBorder", "Border3DRightColor");
                        topBorder = fmt.getValue("FormattingBorder", "Border3DTopColor");
                        bottomBorder = fmt.getValue("FormattingBorder", "Border3DBottomColor");
                    } else if (type == EnumRWUnitTypes.RWUNIT_SHAPE) {
                        // no border output for this type
                        continue;
                    } else {
                        leftBorder = fmt.getValue("FormattingBorder", "LeftColor");
                        rightBorder = fmt.getValue("FormattingBorder", "RightColor");
                        topBorder = fmt.getValue("FormattingBorder", "TopColor");
                        bottomBorder = fmt.getValue("FormattingBorder", "BottomColor");
                    }

                    // One color on all sides can go into the shorthand; leftBorder must be
                    // non-null for allEqual.
                    if (allEqual(leftBorder, rightBorder, topBorder, bottomBorder))
                    {
                        unifiedBorderColor = true;
                    }

                    String leftStyle = null;

                    // Shapes read no side styles, so for them only a 3D border counts as unified.
                    if (type != EnumRWUnitTypes.RWUNIT_SHAPE)
                    {
                        leftStyle = fmt.getValue("FormattingBorder", "LeftStyle");
                        String rightStyle = fmt.getValue("FormattingBorder", "RightStyle");
                        String topStyle = fmt.getValue("FormattingBorder", "TopStyle");
                        String bottomStyle = fmt.getValue("FormattingBorder", "BottomStyle");

                        if (is3DBorder || allEqual(leftStyle, rightStyle, topStyle, bottomStyle))
                        {
                            unifiedBorder = true;
                        }
                    } else {
                        if (is3DBorder)
                        {
                            unifiedBorder = true;
                        }
                    }

                    // In design mode these four types are first flagged as bordered; for text,
                    // image and HTML units the non-3D branch below may overwrite the flag.
                    if (designMode && ((type == EnumRWUnitTypes.RWUNIT_TEXT) ||
                                       (type == EnumRWUnitTypes.RWUNIT_IMAGE) ||
                                       (type == EnumRWUnitTypes.RWUNIT_CONTROL) ||
                                       (type == EnumRWUnitTypes.RWUNIT_HTML)))
                    {
                        setHasBorderFlag(def.getKey(), Boolean.TRUE);
                    }

                    // Three shorthand forms. Color and style both unified gives 'border: #rrggbb
                    // <width> <style>;'. Only style unified gives 'border: <width> <style>;' and
                    // the side colors are emitted one by one. Only color unified keeps a
                    // 'border-color' declaration for after the loop and leaves the side styles to
                    // the property walk.
                    if (unifiedBorderColor && unifiedBorder)
                    {
                        borders.append("border: #").append(HTMLHelper.convertColorDecimalToRGB(leftBorder)).append(" ");
                    } else if (!unifiedBorderColor && unifiedBorder) {
                        {
                            borders.append("border: ");
                        }
                    } else if (unifiedBorderColor && !unifiedBorder) {
                        borderColor = "border-color: #" + HTMLHelper.convertColorDecimalToRGB(leftBorder) + ";";
                    }

                    // Width and style come either from Border3DWeight drawn solid or from
                    // LeftStyle's HTML value, both rescaled by calculateBorder; a weight of '2' at
                    // zoom 150 and dpi 96 gives '3.0pt solid'.
                    if(unifiedBorder && _propertySets != null)
                    {
                        if(is3DBorder)
                        {
                            //render the 3D border as a solid border of the 3D weight
                            String border3DWeight = fmt.getValue("FormattingBorder", "Border3DWeight");
                            borders.append(calculateBorder(border3DWeight + "pt solid", zoom, dpi)).append(";") ;
                            buf.append(borders);
                        }
                        else
                        {
                            // LeftStyle stands for all four sides because they are equal here.
                            // Without a mapped HTML value nothing is appended, and the 'border:'
                            // prefix built above is not written either.
                            PropertyValue pv = (PropertyValue) _propertySets.getProperty("FormattingBorder", "LeftStyle").get(leftStyle);
                            if ( pv != null && pv.getHTMLValue() != null)
                            {
                            	if ((designMode) && (type == EnumRWUnitTypes.RWUNIT_TEXT || type == EnumRWUnitTypes.RWUNIT_IMAGE || type == EnumRWUnitTypes.RWUNIT_HTML ) )
                            	{
                                    //a "0pt" html value means there is no border; record it in the border flag
                            		if(pv.getHTMLValue().indexOf("0pt")>-1)
                            		{
                        				 borders.delete(0, borders.length()-1);
                        		         // A '0pt' style in design mode records FALSE for this
                        		         // unit, which makes the Height/Width calculation subtract
                        		         // an extra 2pt for it.
                        		         setHasBorderFlag(def.getKey(), Boolean.FALSE);
                                    }
                                    else
                                    {
                                 	     // Otherwise the scaled width and style are added and the
                                 	     // unit is flagged as bordered.
                                 	     borders.append(calculateBorder(pv.getHTMLValue(), zoom, dpi)).append(";") ;
                                 	     setHasBorderFlag(def.getKey(), Boolean.TRUE);
                                    }

                            	}
                            	else
                            	{
                            		 borders.append(calculateBorder(pv.getHTMLValue(), zoom, dpi)).append(";") ;
                            	}
                            	buf.append(borders);
                            }

                        }
                    }
                }

                // Each skip rule below leaves the property to a shorthand, filter or bundled
                // declaration written elsewhere; whatever passes reaches generateStyle at the end.
                while (fmtIter.nextProperty())
                {
                    curProp = fmtIter.getPropertyName();

                    // need to skip special props
                    if (curProp.equals("FormatVersion"))
                    {
                        // skip
                    }
                    else if (propSet.equalsIgnoreCase("FormattingFont") && (curProp.equals("Strikeout") || curProp.equals("Underline")))
                    {
                        // these are handled by appendTextDecoration
                        continue;
                    }
                    else if (propSet.equalsIgnoreCase("FormattingPadding") &&
                        (unifiedPadding || type == EnumRWUnitTypes.RWUNIT_PANEL_STACK_TITLE) &&
                        (curProp.equals("LeftPadding") || curProp.equals("RightPadding") || curProp.equals("TopPadding") || curProp
                            .equals("BottomPadding")))
                    {
                        // Individual paddings are skipped when they were collapsed above, and for
                        // panel-stack-title units, whose paddings resolvePanelStackTitleFormat
                        // writes.
                        continue;
                    }
                    else if (propSet.equalsIgnoreCase("FormattingBorder") &&
                        (unifiedBorderColor || is3DBorder) &&
                        (curProp.equals("LeftColor") || curProp.equals("RightColor") || curProp.equals("TopColor") || curProp
                            .equals("BottomColor")))
                    {
                        // Side colors are dropped when one shared color or a 3D border is in use.
                        continue;
                    }
                    else if (propSet.equalsIgnoreCase("FormattingBorder") && !( is3DBorder ) && (curProp.equals("Border3DLeftColor") || curProp.equals("Border3DRightColor") || curProp.equals("Border3DTopColor") || curProp.equals("Border3DBottomColor")))
                    {
                        // The 3D side colors are dropped when no 3D border is active.
                        continue;
                    }
                    else if (propSet.equalsIgnoreCase("FormattingBorder") &&
                        (curProp.equals("Border3DStyle") || curProp.equals("Border3DWeight")))
                    {
                        // already handled with the border
                        continue;
                    }
                    else if (propSet.equalsIgnoreCase("FormattingBorder") &&
                        (unifiedBorder || is3DBorder)
                        && (curProp.equals("LeftStyle")
                            || curProp.equals("RightStyle") || curProp.equals("TopStyle") || curProp.equals("BottomStyle")))
                    {
                        // Side styles are dropped when the shorthand already covers them.
                        continue;
                    }
                    else if (curProp.equalsIgnoreCase("FillColor") && !"0".equalsIgnoreCase(fmt.getValue("FormattingPatterns", "FillStyle")))
                    {
                        // FillColor is written as a plain property only when FillStyle in
                        // FormattingPatterns is '0'; for FillStyle '2' the GradientColor branch
                        // writes background-color itself.
                        continue;
                    } else {
                        curField = fmtIter.getValue();
                        // quote font names, which may contain spaces
                        if (propSet.equals("FormattingFont") && curProp.equals("Name") && StringUtils.isNotEmpty(curField))
                        {
                            // Font names are quoted so a name with spaces stays one CSS value: My
                            // Font becomes 'My Font'.
                            curField = "'" + curField + "'";
                        }


                        if (propSet.equals("FormattingAlignment"))
                        {
                            if (curProp.equals("TextDirection"))
                            {
                                // Text direction never becomes a plain style;
                                // appendTextDirectionStyle turns it into a rotation filter in
                                // filterText.
                                appendTextDirectionStyle(fmt, filterText); // convert to appropriate filter
                                continue;
                            }
                            else if (curProp.equals("Vertical") && def.getType() == EnumRWUnitTypes.RWUNIT_TEXT) // Convert to vertical-align
                            {
                                // For text units, judged by their own definition type, 0, 1 and 2
                                // map to top, middle and bottom; any other value writes nothing
                                // but the property is still consumed.
                                if (curField.equals("0"))
                                {
                                    buf.append("vertical-align: top;");
                                }
                                else if (curField.equals("1"))
                                {
                                    buf.append("vertical-align: middle;");
                                }
                                else if (curField.equals("2"))
                                {
                                    buf.append("vertical-align: bottom;");
                                }
                                continue;
                            }
                        }

                        if (propSet.equalsIgnoreCase("FormattingAppearance"))
                        {
                            if (curProp.equals("Visible"))
                            {
                                continue;
                            }
                            else if (curProp.equals("DropShadowEffect"))
                            {
                                // Panel stacks never get a shadow, and controls get one only when
                                // their style is not 1.
                                boolean dropShadowSupported = def.getType() != EnumRWUnitTypes.RWUNIT_PANEL_STACK;

                                if (def.getType() == EnumRWUnitTypes.RWUNIT_CONTROL) {
                                    dropShadowSupported = ((RWControlDef) unit.getDefinition()).getStyle() != 1;
                                }

                                if (dropShadowSupported && Integer.parseInt(curField) > 0)
                                {
                                    // DropShadowDepth must parse as an int, since
                                    // NumberFormatException is not caught here. Zoom is applied
                                    // with integer division before the unit conversion: depth 4 at
                                    // zoom 150 gives 600 / 100 = 6.
                                    int dropShadowDepth = Integer.parseInt(fmt.getValue("FormattingAppearance", "DropShadowDepth"));
                                    // The dpiConversion preference is read with 96 passed as
                                    // fixInt's default.
                                    int dpiConversion = HTTPHelper.fixInt(appCtx.getPreferences().getValue("dpiConversion"), 96);

                                    // convert the zoomed shadow depth to pixels for the offset
                                    String dropShadowOffset =
                                        OptionsHelper.convertUnits("4", "6", String.valueOf((dropShadowDepth * zoom / 100)), dpiConversion);

                                    // IE7 to IE9 get a dropshadow filter. Other browsers get a
                                    // box-shadow with the same offset on both axes, so an offset
                                    // of 6 gives 'box-shadow: 6px 6px 3px 0 #666;'.
                                    if (browserIsIE)
                                    {
                                        filterText.append("progid:DXImageTransform.Microsoft.dropshadow(Color='#66000000', Positive='true', OffX=");
                                        filterText.append(dropShadowOffset);
                                        filterText.append(", OffY=");
                                        filterText.append(dropShadowOffset);
                                        filterText.append(") ");
                                    }
                                    else
                                    {
                                        buf.append("box-shadow: " + dropShadowOffset + "px " + dropShadowOffset + "px 3px 0 #666;");
                                    }
                                }
                                continue;
                            }
                            else if (curProp.equals("AlphaEffect"))
                            {
                                // Whenever AlphaEffect is positive, an alpha filter is appended
                                // for every browser type, with its opacity read from the property
                                // named AlpaOpacity.
                                if (Integer.parseInt(curField) > 0)
                                {
                                    int opacity = Integer.parseInt(fmt.getValue("FormattingAppearance", "AlpaOpacity"));
                                    {
                                        filterText.append("progid:DXImageTransform.Microsoft.Alpha(Opacity=");
                                        filterText.append(opacity);
                                        filterText.append(") ");
                                    }
                                }
                                continue;
                            }

                        }

                        // With FillStyle '2' these three properties are dropped because the
                        // GradientColor branch builds the whole gradient; with other fill styles
                        // they fall through to generateStyle.
                        if ((curProp.equals("GradientDirection") ||
                            curProp.equals("GraidnetXOffset") ||
                            curProp.equals("GradientYOffset")) &&
                            "2".equalsIgnoreCase(fmt.getValue("FormattingPatterns", "FillStyle")))
                        {
                            continue;
                        }
                        else if (curProp.equalsIgnoreCase("HideIfEmpty"))
                        {
                            // HideIfEmpty never becomes CSS; subsections read it directly when
                            // they are sized.
                            continue;
                        }
                        else if (curProp.equalsIgnoreCase("GradientColor"))
                        {
                            // Gradient output needs FillStyle '2', a unit that is not a
                            // subsection, no rounded corners on a shape, and a configured
                            // GradientColor property. The property itself is consumed whether or
                            // not output is written.
                            if ("2".equalsIgnoreCase(fmt.getValue("FormattingPatterns", "FillStyle")) &&
                                (type != EnumRWUnitTypes.RWUNIT_SUBSECTION) &&
                                !(type == EnumRWUnitTypes.RWUNIT_SHAPE && "-1".equalsIgnoreCase(fmt.getValue("FormattingAppearance", "HasRoundedCorners", "0"))) &&
                                _propertySets.getProperty(propSet, curProp) != null)
                            {
                                String fillColor = HTMLHelper.convertColorDecimalToRGB(fmt.getValue("FormattingPatterns", "FillColor"));
                                
                                // A non-empty fill color marks the background as set, which
                                // suppresses the transparent background image appended after the
                                // loop.
                                backgroundImageSet = StringUtils.isNotEmpty(fillColor);
                                
                                // The plain background color is written for every browser, before
                                // any gradient declaration.
                                buf.append("background-color:#").append(HTMLHelper.convertColorDecimalToRGB(fmt.getValue("FormattingPatterns",
                                                                                                                        "FillColor"))).append(";");
                                
                                if (browserIsIE)
                                {
                                    // IE7 to IE9 get the gradient as a filter through
                                    // appendGradientColorStyle, checked against the effective
                                    // type.
                                    appendGradientColorStyle(fmt, filterText, String.valueOf(type));
                                }
                            	else
                            	{
	                                // gradient settings from the format
	                                String cssGradientFillStartColor = fillColor;
	
	                                String cssGradientFillEndColor = HTMLHelper.convertColorDecimalToRGB(fmt.getValue("FormattingPatterns",
	                                                                                                                      "GradientColor"));
	
	                                int cssGradientAngle = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientAngle"));
	                                int cssGradientXOffset = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientXOffset"));
	                                int cssGradientYOffset = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientYOffset"));
	
	                                String cssGradientDirection = "top";
	                                // Start and end colors are swapped when the gradient starts
	                                // from the far side: angle 0 with XOffset 100, or angle 90
	                                // with YOffset 100.
	                                if ((cssGradientAngle == 0 && cssGradientXOffset == 100) || (cssGradientAngle == 90 && cssGradientYOffset == 100))
	                                {
	                                    // need to reflip the colors
	                                    String tempVal = cssGradientFillStartColor;
	                                    cssGradientFillStartColor = cssGradientFillEndColor;
	                                    cssGradientFillEndColor = tempVal;
	                                }
	
	                                // determine the direction of the gradient in terms of css direction keywords
	                                if (cssGradientAngle == 0)
	                                {
	                             	   	// Angle 0 runs left to right; every other angle is drawn
	                             	   	// top to bottom.
	                             	   	cssGradientDirection = "left";
	                                }
                            	
	                                // Each browser family gets its own syntax. For a vertical
	                                // gradient, Chrome and Safari get
	                                // '-webkit-gradient(linear,left top,left
	                                // bottom,from(#a),to(#b))', Firefox gets
	                                // '-moz-linear-gradient(top,#a,#b)' and IE10, IE W3C and IE11
	                                // get 'linear-gradient(to bottom,#a,#b)'. Any other browser
	                                // gets only the background color.
	                                if (browserType == EnumBrowserType.BROWSER_TYPE_CHROME || browserType == EnumBrowserType.BROWSER_TYPE_SAFARI)
	                                {
	                                	buf.append("background:-webkit-gradient(linear,");
	                                    buf.append(((cssGradientDirection.equals("top")) ? "left top,left bottom" : "left top,right top")).append(
	                                            ",from(#" + cssGradientFillStartColor + "),to(#" + cssGradientFillEndColor + "));");
	                                }
	                                else if ((browserType & EnumBrowserType.BROWSER_TYPE_FIREFOX) == EnumBrowserType.BROWSER_TYPE_FIREFOX)
	                                {
	                                	// Firefox is matched by bit mask, so any type value that
	                                	// carries all of the Firefox constant's bits qualifies.
	                                	buf.append("background-image:-moz-linear-gradient(");
	                                    buf.append(cssGradientDirection).append(",#" + cssGradientFillStartColor
	                                            + ",#" + cssGradientFillEndColor + ");");
	                                }
	                                else if (browserType == EnumBrowserType.BROWSER_TYPE_IE10
	                                	|| browserType == EnumBrowserType.BROWSER_TYPE_IE_W3C
	                                	|| browserType == EnumBrowserType.BROWSER_TYPE_IE11)
                                 	{
	                                    buf.append("background: linear-gradient(");
	                                    buf.append(((cssGradientDirection.equals("top")) ? "to bottom" : "to right")).append(",#" + cssGradientFillStartColor
	                                            + ",#" + cssGradientFillEndColor + ");");
                                 	}
                            	}
                            }
                            continue;
                        }
                        else if (curProp.equalsIgnoreCase("Top") && "1".equalsIgnoreCase(fmt.getValue("FormattingSize", "HeightMode")))
                        {
                            // With HeightMode '1' the top position becomes 0, and Left likewise
                            // becomes 0 with WidthMode '1'; both values still go on to
                            // generateStyle.
                            curField = "0";
                        }
                        else if (curProp.equalsIgnoreCase("Left") && "1".equalsIgnoreCase(fmt.getValue("FormattingSize", "WidthMode")))
                        {
                            curField = "0";
                        }
                        else if (type == EnumRWUnitTypes.RWUNIT_GRIDGRAPH && fmt.hasProperty("FormattingView", "WindowState")
                            && "2".equalsIgnoreCase(fmt.getValue("FormattingView", "WindowState")) &&
                            (curProp.equalsIgnoreCase("Top") || curProp.equalsIgnoreCase("Left")))
                        {
                            // window state 2: place the unit at position 0
                            curField = "0";
                        }

                        // Points of padding and border to subtract from a Height or Width value.
                        double heightWidth = 0;

                        // '-1' means rounded corners here; a missing value defaults to '0'.
                        boolean hasRoundedCorners = "-1".equals(fmt.getValue("FormattingAppearance", "HasRoundedCorners", "0"));

                        if (curProp.equalsIgnoreCase("Height") || curProp.equalsIgnoreCase("Width"))
                        {
                            // When the size mode applies, and the unit is neither a subsection nor
                            // a panel-stack title, the explicit Height/Width is dropped and the
                            // HeightMode/WidthMode property supplies the size.
                            if ( useWidthOrHeightMode(fmt, curProp, def, designMode, bean) && (type != EnumRWUnitTypes.RWUNIT_SUBSECTION) && (type != EnumRWUnitTypes.RWUNIT_PANEL_STACK_TITLE))
                            {
                                // the size comes from the height/width mode
                                continue;
                            }
                            else
                            {
                                try
                                {
                                    // Padding on both sides of the measured axis is added in
                                    // points, each value passed through getPointsSize.
                                    if (fmt.hasPropertySet("FormattingPadding"))
                                    {
                                        if (curProp.equalsIgnoreCase("Height"))
                                        {
                                            heightWidth += getPointsSize(appCtx, getLocaleIndependentNumber(locale, fmt.getValue("FormattingPadding", "TopPadding")), dpi, zoom);
                                            heightWidth += getPointsSize(appCtx, getLocaleIndependentNumber(locale, fmt.getValue("FormattingPadding", "BottomPadding")), dpi, zoom);
                                        }
                                        else
                                        {
                                            heightWidth += getPointsSize(appCtx, getLocaleIndependentNumber(locale, fmt.getValue("FormattingPadding", "LeftPadding")), dpi, zoom);
                                            heightWidth += getPointsSize(appCtx, getLocaleIndependentNumber(locale, fmt.getValue("FormattingPadding", "RightPadding")), dpi, zoom);
                                        }
                                    }

                                    // is3DBorder is recomputed because it was reset when the
                                    // current property set started.
                                    if (fmt.hasPropertySet("FormattingBorder"))
                                    {
                                        int iBorder3DStyle = 0;
                                        String border3DStyle = fmt.getValue("FormattingBorder", "Border3DStyle");

                                        if (border3DStyle != null)
                                            iBorder3DStyle = HTTPHelper.fixInt(border3DStyle, 0);

                                        is3DBorder = iBorder3DStyle > 0;
                                    }

                                    // A 3D border adds twice its weight unless the corners are
                                    // rounded; fixInt with default 0 leaves a missing weight out.
                                    if (is3DBorder && !hasRoundedCorners)
                                    {
                                        // 2 * borderWeight
                                        heightWidth += 2 * HTTPHelper.fixInt(fmt.getValue("FormattingBorder", "Border3DWeight"), 0);
                                    }
                                    else
                                    {
                                        if (fmt.hasPropertySet("FormattingBorder") && type != EnumRWUnitTypes.RWUNIT_SHAPE)
                                        {
                                            // A design-mode unit flagged as borderless adds 2pt,
                                            // then the style widths of the two sides are added;
                                            // 1pt top and 1pt bottom styles add 2pt to Height.
                                            if (designMode && Boolean.FALSE.equals(getHasBorderFlag(def.getKey())))
                                            {
                                                heightWidth += getPointsSize(appCtx, 2.0, dpi, zoom);
                                            }
                                            if (curProp.equalsIgnoreCase("Height"))
                                            {
                                                heightWidth += getPointsSize(appCtx, extractBorderWidthFromStyle(fmt, "FormattingBorder", "TopStyle"), dpi, zoom);
                                                heightWidth += getPointsSize(appCtx, extractBorderWidthFromStyle(fmt, "FormattingBorder", "BottomStyle"), dpi, zoom);
                                            }
                                            else
                                            {
                                                heightWidth += getPointsSize(appCtx, extractBorderWidthFromStyle(fmt, "FormattingBorder", "LeftStyle"), dpi, zoom);
                                                heightWidth += getPointsSize(appCtx, extractBorderWidthFromStyle(fmt, "FormattingBorder", "RightStyle"), dpi, zoom);
                                            }
                                        }

                                        // Shapes add twice the line weight unless LineStyle is 0
                                        // or the corners are rounded.
                                        if (type == EnumRWUnitTypes.RWUNIT_SHAPE && !hasRoundedCorners && fmt.hasPropertySet("FormattingLine"))
                                        {
                                            heightWidth += fmt.getIntValue("FormattingLine", "LineStyle") == 0 ? 0 : getPointsSize(appCtx, getLocaleIndependentNumber(locale, fmt.getValue("FormattingLine", "LineWeight")), dpi, zoom) * 2;
                                        }
                                    }
                                }
                                catch (NumberFormatException nfe)
                                {
                                    // A bad number ends the additions, and heightWidth keeps what
                                    // was summed before the failure.
                                    Log.logger.logp(Level.WARNING, CLASS_NAME, "resolveCss", nfe.getLocalizedMessage());
                                }

                                // The value is in inches. A Width of 2 with 9pt padding and 1pt
                                // border on each side has 20pt, converted to inches, subtracted
                                // from it.
                                double origValue = getLocaleIndependentNumber(locale, curField);
                                // Most units are kept at 0.00001 or more so the size never reaches
                                // zero or below; subsections and lines may go negative.
                                double calcValue = (type == EnumRWUnitTypes.RWUNIT_SUBSECTION
                                                    || type == EnumRWUnitTypes.RWUNIT_LINE) ?
                                                   origValue - HTMLHelper.convertPtsToInches(heightWidth)
                                                   :
                                                   Math.max(origValue - HTMLHelper.convertPtsToInches(heightWidth), 0.00001);
                                curField = String.valueOf(calcValue);

                                // For text rotated, we need to transfer Width->Height and Height->Width
                                if (isTextRotated(type, appCtx, fmt))
                                {
                                    // Rotated text on IE7 to IE9 swaps the two dimensions, so the
                                    // computed size lands on the other CSS property.
                                    curProp = curProp.equalsIgnoreCase("Width") ? "Height" : "Width";
                                }
                            }
                        }

                        if (curProp.equalsIgnoreCase("HeightMode") || curProp.equalsIgnoreCase("WidthMode"))
                        {
                            // Mode properties are emitted only when the mode applies, except for
                            // subsections, which always emit them; rotated text swaps HeightMode
                            // and WidthMode the same way as the sizes.
                            if ( !useWidthOrHeightMode(fmt, curProp, def, designMode, bean) && type != EnumRWUnitTypes.RWUNIT_SUBSECTION )
                            {
                                // the mode is not used
                                continue;
                            }
                            else
                            {
                               // For text rotated, we need to transfer Width->Height and Height->Width
                               if (isTextRotated(type, appCtx, fmt)) {
                                   curProp = curProp.equalsIgnoreCase("HeightMode") ? "WidthMode" : "HeightMode";
                               }
                            }
                        }


                        if (type == EnumRWUnitTypes.RWUNIT_LINE)
                        {
                            // A line unit is drawn as one border declaration written when
                            // LineOrientation is reached: '1' gives border-left and anything else
                            // border-top. The zoomed weight in points, the mapped style and the
                            // hex color follow: 'border-left:<weight>pt <style> #rrggbb;'.
                            if (curProp.equalsIgnoreCase("LineOrientation"))
                            {
                                // the line is drawn as a single border combining weight, style and color
                                String propSet1 = "FormattingLine";
                                String prefix = "";

                                if ("1".equalsIgnoreCase(curField))
                                {
                                    prefix = "border-left:";
                                    buf.append(prefix);
                                }
                                else
                                {
                                    prefix = "border-top:";
                                    buf.append(prefix);
                                }

                                String field2 = "LineWeight";
                                String val2 = fmt.getValue(propSet1, field2);

                                // resolveCssLineHelper returns the raw value when nothing maps, so
                                // tempVal is null only when the raw value was null.
                                String tempVal = resolveCssLineHelper(fmt, propSet1, field2, val2);
                                if (tempVal != null)
                                {
                                    val2 = tempVal;
                                    val2 = HTMLHelper.fixPointsForZoom(val2, zoom);
                                    buf.append(val2).append("pt");
                                }
                                field2 = "LineStyle";
                                val2 = fmt.getValue(propSet1, field2);

                                tempVal = resolveCssLineHelper(fmt, propSet1, field2, val2);
                                if (tempVal != null)
                                {
                                    val2 = tempVal;
                                    buf.append(' ').append(val2);
                                }
                                field2 = "LineColor";
                                val2 = HTMLHelper.convertColorDecimalToRGB(fmt.getValue(propSet1, field2));
                                buf.append(" #").append(val2).append(';');
                                continue;
                            }
                            else if (curProp.equalsIgnoreCase("LineStyle") || curProp.equalsIgnoreCase("LineColor") ||
                                curProp.equalsIgnoreCase("LineWeight"))
                            {
                                // line attrs which should only be processed in a bundle
                                continue;
                            }
                            else if (curProp.equalsIgnoreCase("Width") || curProp.equalsIgnoreCase("Height"))
                            {
                                // adjust the lengths based on orientation
                                try
                                {
                                    // A vertical line (orientation '1') gets Width 0 and a
                                    // horizontal one (orientation '0') gets Height 0;
                                    // getStyleValue keeps 0 for lines instead of raising it to
                                    // 1px.
                                    String orient = fmt.getValue("FormattingLine", "LineOrientation");

                                    if ((curProp.equalsIgnoreCase("Width") && "1".equalsIgnoreCase(orient)) ||
                                        (curProp.equalsIgnoreCase("Height") && "0".equalsIgnoreCase(orient)))
                                    {
                                        curField = "0";
                                    }
                                }
                                catch (Exception e)
                                {
                                    // just ignore if there is an error
                                    ;
                                }
                            }
                        }
                        else if (type == EnumRWUnitTypes.RWUNIT_SHAPE)
                        {
                            // Shapes bundle their outline into 'border:<style> <weight>pt
                            // #rrggbb;' when LineStyle is reached, unless a 3D border or rounded
                            // corners apply; the style comes before the weight here, the reverse
                            // of line units.
                            if (curProp.equalsIgnoreCase("LineStyle"))
                            {
                                if (fmt.hasPropertySet("FormattingBorder"))
                                {
                                    int iBorder3DStyle = 0;
                                    String border3DStyle = fmt.getValue("FormattingBorder", "Border3DStyle");

                                    if (border3DStyle != null)
                                        iBorder3DStyle = HTTPHelper.fixInt(border3DStyle, 0);

                                    is3DBorder = iBorder3DStyle > 0;
                                }

                                if (!is3DBorder && !hasRoundedCorners)
                                {
                                	String propSet1 = "FormattingLine";
                                    String field1 = null;
                                    String val = null;
                                    // combine the line props into 1 style def: border: <style> <width> <color>
                                    field1 = "LineStyle";
                                    String style = fmt.getValue(propSet1, field1);
                                    // LineStyle must be non-null here; '0' writes no border at
                                    // all.
                                    if (style.equals("0")) continue;

                                    buf.append("border:");

                                    String tempVal = resolveCssLineHelper(fmt, propSet1, field1, style);
                                    if (tempVal != null)
                                    {
                                        style = tempVal;
                                        buf.append(style);
                                    }
                                    field1 = "LineWeight";
                                    val = fmt.getValue(propSet1, field1);

                                    tempVal = resolveCssLineHelper(fmt, propSet1, field1, val);
                                    if (tempVal != null)
                                    {
                                        val = tempVal;

                                        val = HTMLHelper.fixPointsForZoom(val, zoom);
                                        buf.append(' ').append(val).append("pt");
                                    }
                                    field1 = "LineColor";
                                    val = HTMLHelper.convertColorDecimalToRGB(fmt.getValue(propSet1, field1));
                                    buf.append(" #").append(val).append(';');
                                }
                                continue;
                            }
                            else if (curProp.equalsIgnoreCase("LineColor") || curProp.equalsIgnoreCase("LineWeight"))
                            {
                                // line attrs which should only be processed in a bundle
                                continue;
                            }
                        }
                        else if (type == EnumRWUnitTypes.RWUNIT_SUBSECTION)
                        {
                            // Outside design mode, an empty subsection that can shrink or hide
                            // gets 0 along its stacking axis: Height for vertical sections, Width
                            // for horizontal ones.
                            if (curProp.equalsIgnoreCase("Height") || curProp.equalsIgnoreCase("Width"))
                            {
                                String canShrink = fmt.getValue("FormattingSize", "CanShrink");
                                String hideIfEmpty = fmt.getValue("FormattingSection", "HideIfEmpty");
                                boolean horizontal = isHorizontalSection( unit);
                                boolean hideWhenEmpty = hideIfEmpty != null && hideIfEmpty.length() != 0 && !"0".equals(hideIfEmpty);
                                boolean shrinksWhenEmpty = canShrink != null && canShrink.length() != 0 && !"0".equals(canShrink);
                                boolean noChildren = ((RWSection) unit).getChildCount() == 0;
                                if (!designMode && (shrinksWhenEmpty || hideWhenEmpty) &&
                                    noChildren &&
						                ((curProp.equalsIgnoreCase("Height") && !horizontal)
						                || (curProp.equalsIgnoreCase("Width") && horizontal))
						                )
                                { // an empty section that shrinks or hides gets 0 for its size
                                    curField = "0";
                                }
                                // Width is never emitted for subsections that are not horizontal.
                                if (curProp.equalsIgnoreCase("Width") && !horizontal)
                                {
                                    continue;
                                }
                            }
                        }
                        else if (type == EnumRWUnitTypes.RWUNIT_GRIDGRAPH && !designMode) {
                            // For the IE browser type at any zoom other than 100, grid/graph font
                            // sizes are scaled to 90%, so '10' becomes '9.0'.
                            if (propSet.equalsIgnoreCase("FormattingFont") && curProp.equalsIgnoreCase("Size")) {
                                if (appCtx.getBrowserSettings().getBrowserType() == EnumBrowserType.BROWSER_TYPE_IE &&
                                        zoom != 100) {
                                    curField = String.valueOf(Double.parseDouble(curField) * 0.9);
                                }
                            }
                        }
                        else if (type == EnumRWUnitTypes.RWUNIT_TEXT) {
                        	// TextOverflow on text units is forced to '0' unless the bean reports
                        	// the named feature as available.
                        	if (curProp.equalsIgnoreCase("TextOverflow") &&
                        			!bean.isFeatureAvailable("not-rw-editable-view-mode-eplus")) {
                        		curField = "0";
                        	}
                        }     
                        else if (type == EnumRWUnitTypes.RWUNIT_PANEL_STACK) {
                        	// Panel stacks never emit TextOverflow from the size set.
                        	if (propSet.equalsIgnoreCase("FormattingSize") &&
                        			curProp.equalsIgnoreCase("TextOverflow")) {
                        		continue;
                        	}
                        }

                        // Paddings follow the rotation on IE7 to IE9 text units. At -90, left
                        // becomes bottom, top becomes left, right becomes top and bottom becomes
                        // right; at 90 the mapping runs the other way.
                        if (propSet.equals("FormattingPadding") && isTextRotated(type, appCtx, fmt)) {
                            // 'TextDirection' may be null
                            String td = fmt.getValue("FormattingAlignment", "TextDirection", "0");

                            // Adjust the padding according the rotation of text
                            if (td.equals("-90")) {
                                if (curProp.equalsIgnoreCase("leftPadding")) {
                                    curProp = "BottomPadding";
                                } else if (curProp.equalsIgnoreCase("topPadding")) {
                                    curProp = "LeftPadding";
                                } else if (curProp.equalsIgnoreCase("rightPadding")){
                                    curProp = "TopPadding";
                                } else if (curProp.equalsIgnoreCase("bottomPadding")){
                                    curProp = "RightPadding";
                                }
                            } else if (td.equals("90")) {
                                if (curProp.equalsIgnoreCase("leftPadding")) {
                                    curProp = "TopPadding";
                                } else if (curProp.equalsIgnoreCase("topPadding")) {
                                    curProp = "RightPadding";
                                } else if (curProp.equalsIgnoreCase("rightPadding")){
                                    curProp = "BottomPadding";
                                } else if (curProp.equalsIgnoreCase("bottomPadding")){
                                    curProp = "LeftPadding";
                                }
                            }
                        }
                        // Whatever survives the rules above is converted by generateStyle, which
                        // checks applicability only when css_class_type is 0.
                        generateStyle(unit,propSet,curProp,curField,fmt,buf, dpi, locale, zoom, designMode, bean, css_class_type);
                        continue;
                    }
                }
            }

            // define background image
            if (type != EnumRWUnitTypes.RWUNIT_SUBSECTION && !backgroundImageSet) {
                // Units other than subsections, and without a gradient fill color, get a
                // background image from the Image resources folder.
                buf.append("background-image: url(");
                String resourcesFolder = appCtx.getResourcesFolder("Image");
                // resolve the image folder against the servlet path when it is set
                String servletPath = appCtx.getServletPath();
                // For the IE browser type with a servlet path, the folder is resolved against the
                // servlet path URL; a malformed URL leaves the folder as configured.
                if (servletPath != null && appCtx.getBrowserSettings().getBrowserType() == EnumBrowserType.BROWSER_TYPE_IE) {
                    try {
                        URL base = new URL(servletPath);
                        resourcesFolder = new URL(base, resourcesFolder).toString();
                    } catch (MalformedURLException e) {
                        ;
                    }
                }
                buf.append(resourcesFolder);
                buf.append("1ptrans.gif);");
            }

            // border-color comes after every per-property declaration.
            if (borderColor != null)
                buf.append(borderColor);

            // All collected filter functions, each followed by a space, share one 'filter:'
            // declaration.
            if (filterText.length() > 0)
            {
                buf.append("filter:");
                buf.append(filterText);
                buf.append(";");
            }


            buf.append("");
        }
        catch (WebObjectsException wex)
        {
            ;
        }
    }

    /**
     * Decides the stacking direction from FormattingGroup flags on the format of the group-by
     * section of the parent section definition. When the group-by level equals 100, a header or
     * footer parent reads IsChildrenHorizontal and other parents read IsDataHorizontal; other
     * levels read IsChildrenHorizontal. Any value other than '0' means horizontal, and a missing
     * value defaults to '0'.
     */
    private static boolean isHorizontalSection (RWUnit unit)
    {
        // unit must be an RWSection whose parent definition is an RWSectionDef, or the casts throw
        // ClassCastException.
        RWSectionDef endDef = (RWSectionDef) ((RWSection) unit).getParent().getDefinition();
        WebFormat gbFmt = endDef.getGroupBy().getSection().getFormat();
        String bForceToDataType = "0";
        int currType = endDef.getType();

        if (endDef.getGroupBy().getLevel() == 100)
        {
            if (currType == EnumRWUnitTypes.RWUNIT_HEADER || currType == EnumRWUnitTypes.RWUNIT_FOOTER)
            {
                bForceToDataType = gbFmt.getValue("FormattingGroup", "IsChildrenHorizontal", "0");
            }
            else
            {
                bForceToDataType = gbFmt.getValue("FormattingGroup", "IsDataHorizontal", "0");
            }
        }
        else
        {
            bForceToDataType = gbFmt.getValue("FormattingGroup", "IsChildrenHorizontal", "0");
        }
        if ("0".equals(bForceToDataType))
        {
            return false;
        }

        return true;
    }

    /**
     * Appends a BasicImage rotation filter for a text direction of '-90' or '90', with a trailing
     * space so further filter functions can follow; other directions add nothing, and a
     * WebObjectsException is logged.
     */
    public static void appendTextDirectionStyle(WebFormat fmt, StringBuilder styleStringBuilder)
    {
        try
        {
            String textDirection = fmt.getValue("FormattingAlignment", "TextDirection");
            if (textDirection.equals("-90"))
            {
                styleStringBuilder.append("progid:DXImageTransform.Microsoft.BasicImage(rotation=1) ");
            }
            else if (textDirection.equals("90"))
            {
                styleStringBuilder.append("progid:DXImageTransform.Microsoft.BasicImage(rotation=3) ");
            }

        }
        catch (WebObjectsException e)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "appendTextDirectionStyle", e.getLocalizedMessage());
        }
    }

    /**
     * Writes the gradient as a filter when FillStyle applies to unitType and equals '2', swapping
     * start and end colors under the same offset rule resolveCss uses; the colors are converted
     * from decimal to hex only at the point of output.
     */
    public static void appendGradientColorStyle(WebFormat fmt, StringBuilder styleStringBuilder, String unitType)
    {
        try
        {
            Property fillStyleProp = _propertySets.getProperty(
                "FormattingPatterns", "FillStyle");

            if (propertyIsApplicable(fillStyleProp, unitType) && "2".equalsIgnoreCase(fmt.getValue("FormattingPatterns", "FillStyle")))
            {

                //Getting gradient variables from the format
                String cssGradientFillStartColor = fmt.getValue("FormattingPatterns", "FillColor");

                String cssGradientFillEndColor = fmt.getValue("FormattingPatterns", "GradientColor");

                // All three values must parse as ints; NumberFormatException is not caught here.
                int cssGradientAngle = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientAngle"));
                int cssGradientXOffset = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientXOffset"));
                int cssGradientYOffset = Integer.parseInt(fmt.getValue("FormattingPatterns", "GradientYOffset"));

                if ((cssGradientAngle == 0 && cssGradientXOffset == 100) ||
                    (cssGradientAngle == 90 && cssGradientYOffset == 100))
                {
                    // need to reflip the colors
                    String tempVal = cssGradientFillStartColor;
                    cssGradientFillStartColor = cssGradientFillEndColor;
                    cssGradientFillEndColor = tempVal;
                }

                // GradientType 1 is horizontal, used for an angle of 0
                String gradientType = "0";
                if (cssGradientAngle == 0)
                {
                    gradientType = "1";
                }

                styleStringBuilder.append("progid:DXImageTransform.Microsoft.Gradient(GradientType=");
                styleStringBuilder.append(gradientType);
                styleStringBuilder.append(", StartColorStr='#").append(HTMLHelper.convertColorDecimalToRGB(cssGradientFillStartColor));
                styleStringBuilder.append("', EndColorStr='#").append(HTMLHelper.convertColorDecimalToRGB(cssGradientFillEndColor));
                styleStringBuilder.append("') "); // wrap up for html
            }

        }
        catch (WebObjectsException e)
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "appendGradientColorStyle", e.getLocalizedMessage());
        }
    }

    /**
     * True only for text units viewed on IE7 to IE9 whose TextDirection is '90' or '-90'; in every
     * other case textDirection stays empty and the result is false.
     */
    private static boolean isTextRotated (int type, AppContext appCtx, WebFormat fmt) throws WebObjectsException, IllegalArgumentException
    {
        String textDirection = "";
        int browserType = appCtx.getBrowserSettings().getBrowserTypeAndVersion();

        // IE uses DXImageTransform which requires special handling when text rotation is used
        boolean isBrowserIE = (browserType == EnumBrowserType.BROWSER_TYPE_IE7) ||
                (browserType == EnumBrowserType.BROWSER_TYPE_IE8) ||
                (browserType == EnumBrowserType.BROWSER_TYPE_IE9);

        if (type == EnumRWUnitTypes.RWUNIT_TEXT && isBrowserIE)
        {
            textDirection = fmt.getValue("FormattingAlignment", "TextDirection");
        }

        return textDirection.equals("-90") || textDirection.equals("90");
    }

    /**
     * Reads the unit's own format and type. A WebObjectsException is swallowed, and because every
     * throwing call comes before the first append, style is left as it was.
     */
    public static void appendTextDecoration(StringBuilder style, RWUnit unit)
    {
        WebFormat fmt = unit.getDefinition().getFormat();

        try
        {
            appendTextDecoration(style, fmt, unit, 0);
        }
        catch (WebObjectsException e)
        {
            return;
        }
    }

    /**
     * With no unit, cssClassType alone is the type checked against the Strikeout property's
     * appliesTo list.
     */
    public static void appendTextDecoration(StringBuilder style, WebFormat fmt, int cssClassType)
    {
        try
        {
            appendTextDecoration(style, fmt, null, cssClassType);
        }
        catch (WebObjectsException e)
        {
            return;
        }
    }

    /**
     * Writes one declaration named after the Strikeout property's style name: 'none' when neither
     * value maps, otherwise the underline value and a space, then the strikeout value. The
     * Underline property only supplies a value; Strikeout alone decides applicability.
     */
    private static void appendTextDecoration(StringBuilder style, WebFormat fmt, RWUnit unit, int cssClassType) throws WebObjectsException
    {
        String strValue = null;
        String lineValue = null;
        Property strikeOutProp = _propertySets.getProperty("FormattingFont", "Strikeout");
        Property lineProp = _propertySets.getProperty("FormattingFont", "Underline");

        int type = 0;
        // A non-zero cssClassType, or a null unit, makes cssClassType the type.
        if(unit != null && cssClassType == 0)
            type = unit.getDefinition().getType();
        else
            type = cssClassType;

        // Returning early here writes nothing, not even 'none'.
        if(propertyIsApplicable(strikeOutProp, String.valueOf(type)) == false)
            return;

        strValue = fmt.getValue("FormattingFont", "Strikeout");
        lineValue = fmt.getValue("FormattingFont", "Underline");

        strValue  = getMappedValue(strikeOutProp, strValue);
        lineValue = getMappedValue(lineProp, lineValue);

        style.append(strikeOutProp.getStylePropertyName());
        style.append(": ");

        // With only underline mapped, the value ends in a trailing space before the ';'.
        if (!StringUtils.isNotEmpty(strValue) && !StringUtils.isNotEmpty(lineValue))
        {
            style.append("none");
        }
        else
        {
            if (StringUtils.isNotEmpty(lineValue))
            {
                style.append(lineValue);
                style.append(" ");
            }

            if (StringUtils.isNotEmpty(strValue))
            {
                style.append(strValue);
            }
        }

        style.append(";");

    }

    /**
     * When the "IE" feature is available, the point size is converted to pixels and back to points. At zoom
     * levels of 100% or below the pixel value is rounded off first.
     */
    private static double getPointsSize(AppContext appCtx,
    									double value,
    									int dpi,
    									int zoom)
    {
    	double points = value;
        // Without the IE feature the point value is returned as given.
        if (appCtx.getFeatures().isFeatureAvailable("IE"))
        {
            double pixels = HTMLHelper.convertPtsToPixels(points,dpi,zoom);

            if (zoom <= 100)
            {
                pixels = Math.round(pixels);
            }
            points = HTMLHelper.convertPixelsToPoints(pixels,dpi,zoom);
        }
        return points;
    }

    /**
     * Normalizes a localized number through HTMLHelper.getFormattedValue and parses it. On a
     * NumberFormatException it logs the input and returns 1.0, not 0, so a caller summing sizes
     * adds 1 for an unparsable entry.
     */
    private static double getLocaleIndependentNumber(Locale locale,
    								   				 String input)
    {
    	double number = 1.0;
    	try
    	{
    		// get the number in non-localized format
    		String formatted = HTMLHelper.getFormattedValue(input, locale);
    		number = Double.parseDouble(formatted);
    	}
    	catch (NumberFormatException e)
    	{
    		Log.logger.logp(Level.SEVERE, CLASS_NAME,
                    		"getLocaleIndependentNumber",
                    		"Invalid number: " + input);
    	}
    	return number;
    }

    /**
     * Whether the HeightMode/WidthMode setting of the format applies to the given Height/Width property.
     */
	private static boolean useWidthOrHeightMode(WebFormat fmt,
											   String curProp,
											   RWUnitDef def,
											   boolean designMode,
											   RWBean bean)
	{
		boolean result = false;
    	try
        {
	        // Panel stacks and panels never use a size mode. Otherwise the mode ('HeightMode' for
	        // Height or HeightMode, 'WidthMode' for Width or WidthMode) must be '1' or '2'.
	        // Outside design mode, grid/graphs qualify with display mode 1 and either the feature,
	        // no visualization settings or visualization mode 0, and other units only without text
	        // rotation. In design mode only shapes, lines and style-0 controls qualify. Errors are
	        // logged and give false.
	        String modeString = null;
	        String textDirection = fmt.getValue("FormattingAlignment",
	        									"TextDirection",
	        									"0");
 
	        if (EnumRWUnitTypes.RWUNIT_PANEL_STACK == def.getType() ||
	        	EnumRWUnitTypes.RWUNIT_PANEL == def.getType()) {
	        	return false;
	        }
	        
	        if (curProp.equalsIgnoreCase("Height") ||
	        	curProp.equalsIgnoreCase("HeightMode")) {
	        	modeString = "HeightMode";
	        } else if (curProp.equalsIgnoreCase("Width") ||
	        		   curProp.equalsIgnoreCase("WidthMode")) {
	        	modeString = "WidthMode";
	        }
	
	        if (modeString != null)
	        {
	            String fillMode = fmt.getValue("FormattingSize", modeString);
	            if ("1".equalsIgnoreCase(fillMode) || "2".equalsIgnoreCase(fillMode))
	            {
	               int type = def.getType();
	
	               if (designMode == false)
	               {
	            	   if (type == EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
	            		   if (((RWGridGraphDef)def).getDisplayMode() == 1) {
	            			   WebVisualizationSettings vs = ((RWGridGraphDef)def).getVisualizationSettings();
	            			   if (bean.isFeatureAvailable("rw-editable-view-mode-eplus") ||
	            					   vs == null ||
	            					   vs.getMode() == 0) {
	            				   result = true;
	            			   }
	            		   }
	            	   } else {
	            		   if (textDirection.equals("0")) {
	            			   result = true;
	            		   }
	            	   }
	               } else if ((type == EnumRWUnitTypes.RWUNIT_SHAPE) ||
	            		      (type == EnumRWUnitTypes.RWUNIT_LINE)) {
	                       result = true;
	            } else if (type == EnumRWUnitTypes.RWUNIT_CONTROL &&
	            		   ((RWControlDef)def).getStyle() == 0) {
	            	result = true;
	            }
	          }
	        }
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "useWidthOrHeightMode", e.getLocalizedMessage());
        }
        return result;
	}
	
	/**
	 * A null property is never applicable. 'all' always applies, 'none' never does, and any other
	 * appliesTo value is read as a comma-separated list of unit types.
	 */
	private static boolean propertyIsApplicable (Property p, String typeStr)
	{
		boolean allowed = false;
	
		if (p == null) {
			return allowed;
		}
	
		String appliesTo = p.getAppliesTo();
	
		if (appliesTo.equalsIgnoreCase("none")) {
			// not applicable
		} else if (appliesTo.equalsIgnoreCase("all")) {
			allowed = true;
		} else {
			// Wrapping both strings in commas matches whole entries only: appliesTo '4,105' with
			// type '105' searches ',4,105,' for ',105,' and succeeds, while type '10' fails.
			String types = "," + typeStr + ",";
			appliesTo = "," + appliesTo + ",";
			if (appliesTo.indexOf(types) > -1) {
				allowed = true;
			}
		}
		return allowed;
	}
	
	/**
	 * Builds into a StringBuilder and then copies the text into the StringBuffer.
	 */
	public static void generateStyle (RWUnit unit, String propSet, String prop, StringBuffer style, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean)
	{
		StringBuilder buf = new StringBuilder();
		generateStyle(unit, propSet, prop, buf, dpi, locale, zoom, designMode, bean);
		style.append(buf);
	}
	
	/**
	 * This function will attempt to generate the style property specified by propSet and prop.
	 */
	public static void generateStyle (RWUnit unit, String propSet, String prop, StringBuilder style, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean)
	{
		// Reads the value from the unit's own format; css_class_type 0 means applicability is
		// checked against the unit's type.
		try {
			WebFormat fmt = unit.getDefinition().getFormat();

			String val = fmt.getValue(propSet, prop);
			generateStyle(unit, propSet, prop, val, fmt, style, dpi, locale, zoom,  designMode, bean);
		} catch (WebObjectsException e) {
		      Log.logger.logp(Level.SEVERE, CLASS_NAME, "generateStyle", e.getLocalizedMessage());
		}
	}
	
	private static void generateStyle (RWUnit unit, String propSet, String prop, String val, WebFormat fmt, StringBuilder style, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean)
	{
		generateStyle(unit, propSet, prop, val,fmt,style, dpi, locale, zoom,  designMode, bean, 0);
		
	}
	/**
	 * Appends '<style name>: <value>;' for one property, or nothing when the configuration is
	 * missing, the property is unknown or not applicable, or the value converts to empty.
	 */
	private static void generateStyle (RWUnit unit, String propSet, String prop, String val, WebFormat fmt, StringBuilder style, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean, int css_class_type)
	{
			
		if(_propertySets == null) return;
	 	Property p = _propertySets.getProperty(propSet, prop);
	 	
	 	//if no type is specified, check applicability against the unit's own type
	 	if (css_class_type == 0)
		{
			// With css_class_type 0 the unit's own type must appear in appliesTo, and a null
			// property also fails here; with any other type this check is skipped.
			if(propertyIsApplicable(p, String.valueOf(unit.getDefinition().getType()))
				== false)
			    return;
		}
	 	
		if(p == null) return;
		// Decoration properties are never written one at a time; appendTextDecoration combines
		// them.
		if("decoration".equals(p.getPropertyType())) return;
		if (StringUtils.isEmpty(p.getStylePropertyName()))
		{
		    return;
		}
		val = getStyleValue(p, unit, val, fmt,dpi, locale, zoom, designMode, bean);
		// An empty converted value, for example a backStyle other than '1', writes nothing.
		if(StringUtils.isEmpty(val)) return;
		style.append(p.getStylePropertyName())
		    .append(": ")
		    .append(val)
		    .append(";");
	}
	
	/**
	 * This function will calculate the exact style value for the property value passed
	 */
	public static String getStyleValue(Property p, RWUnit unit, String val, WebFormat fmt, int dpi, Locale locale, int zoom, boolean designMode, RWBean bean)
	{
		// Non-encoded properties return the raw value. Encoded ones are converted by type: list
		// types map to HTML values (null when unmatched), borderStyle maps and rescales, weight
		// and padding zoom their points, position and size become rounded pixels, size modes go
		// through calculateHWMode, and colors become '#rrggbb'. Exceptions are logged and give
		// null.
		String retval = null;
		try 
		{
			int type = unit.getDefinition().getType();			
			if(p.getEncodeValue())
			{
				String propType = p.getPropertyType();

				// lookup value and use mapped name for some properties
				if("default".equalsIgnoreCase(propType) ||
				   "decoration".equalsIgnoreCase(propType) ||
				   "align".equalsIgnoreCase(propType))
				{
					retval = getMappedValue(p, val);
				}
				// scale border widths for zoom
				else if("borderStyle".equalsIgnoreCase(propType))
				{
					retval = calculateBorder(getMappedValue(p, val),zoom,dpi);
				}
				else if("weight".equalsIgnoreCase(propType))
				{
					retval = HTMLHelper.fixPointsForZoom(val, zoom) + "pt";
				}
				else if("padding".equalsIgnoreCase(propType))
				{
					retval = HTMLHelper.fixPointsForZoom(HTMLHelper.getFormattedValue(val, locale), zoom) + "pt";
				}
				// convert to inches
				else if("lineHeight".equalsIgnoreCase(propType))
				{
					// '2' gives '2in', while anything fixInt turns into 0 or less gives 'normal'.
					int lh = HTTPHelper.fixInt(val, 0);
					retval = lh > 0 ? String.valueOf(lh) + "in" : "normal";
				}
				// convert to pixels
				else if("position".equalsIgnoreCase(propType))
				{
	    			// Inches are converted to pixels at the given dpi and zoom and rounded to the
	    			// nearest whole pixel.
	    			int s = (int)(double)Math.round(Double.parseDouble(HTMLHelper.convertInchesToPixel(val, dpi, locale, zoom)));
					retval = String.valueOf(s) + "px";
				}
				// convert to pixels
				else if("size".equalsIgnoreCase(propType))
				{
	    			int s = (int)(double)Math.round(Double.parseDouble(HTMLHelper.convertInchesToPixel(val, dpi, locale, zoom)));
					// zero sizes become 1 pixel, except for type 105 and the height of type 4
					if((type != EnumRWUnitTypes.RWUNIT_SUBSECTION || !"height".equalsIgnoreCase(p.getStylePropertyName())) && type != EnumRWUnitTypes.RWUNIT_LINE && s == 0) s = 1;
					retval = String.valueOf(s) + "px";
				}
				// convert from integer value to css string specifying the size the child node should use
				else if("heightMode".equalsIgnoreCase(propType) || "widthMode".equalsIgnoreCase(propType))
				{
					retval = calculateHWMode(unit, val, fmt,dpi,locale,zoom,designMode,bean,propType);
					
				}
				else if("color".equalsIgnoreCase(propType))
				{
					// The decimal color is converted to a hex string and prefixed with '#'.
					retval = "#" + HTMLHelper.convertColorDecimalToRGB(val);
				}
				else if("backStyle".equalsIgnoreCase(propType)) // should only output a style for transparency
				{
					if("1".equalsIgnoreCase(val))
					{
					    retval = "transparent"; 
					}
				}
				else {
					retval = val;
				}
			} else {
				retval = val;
			}
			
		}
		catch (WebObjectsException e)
		{
		      Log.logger.logp(Level.SEVERE, CLASS_NAME, "getStyleValue", e.getLocalizedMessage());
		}
		catch (WebBeanException e)
		{
		      Log.logger.logp(Level.SEVERE, CLASS_NAME, "getStyleValue", e.getLocalizedMessage());
		}
		
		return retval;
		
	}
	
	// find the html/mapped property values used in conversions that use mapped values
	private static String getMappedValue(Property p, String val) throws IllegalArgumentException
	{
		// Looks the raw value up in the property's value list and returns its HTML value; a
		// missing or empty list, or an unmatched value, gives null, which callers treat as no
		// output.
		AbstractConfigurationElement.FilteredList fl = p.getValueList();
		String retval = null;
		
		if (fl != null && fl.size() > 0)
		{
			PropertyValue pv = (PropertyValue) p.get(val);
			
			if (pv != null)
			{
				retval = pv.getHTMLValue();
			}
		}
		
		return retval;
	}

    private static String calculateHWMode(RWUnit unit, String val, WebFormat fmt, int dpi, Locale locale, int zoom,boolean designMode, RWBean bean, String propertyType) throws WebBeanException, IllegalArgumentException, WebObjectsException, NumberFormatException
    {
    	// The panel-stack calculation is chosen when the unit's grandparent definition is a panel
    	// stack; otherwise the section calculation applies.
    	if(unit.getParent().getParent().getDefinition() instanceof RWPanelStackDef)
    	{
    		return calculateHWModeForPanelStack(unit, val, fmt, dpi, locale, zoom, designMode, bean,propertyType);
    	}
    	else
    	{
			return calculateHWModeForSection(unit, val, fmt, dpi, locale, zoom, designMode, bean,propertyType);
    	}
    		
    }

	private static String calculateHWModeForPanelStack(RWUnit unit,
			String val, WebFormat fmt, int dpi, Locale locale, int zoom,
			boolean designMode, RWBean bean, String propertyType) {
		String result = null;
		String startPadding = null, endPadding = null;
		String startStyle = null, endStyle = null;
		String dimension = null;
		if(propertyType.equalsIgnoreCase("heightMode"))
		{
			dimension = "Height";
		}
		else
		{
			dimension = "Width";
		}
		// Mode '1' fills the panel stack. Starting from its Height or Width in inches, it
		// subtracts, in points converted to inches, the stack's and the unit's paddings on both
		// sides, the stack's side border widths, and for shapes the 3D border widths or twice the
		// line weight. Mode '2' gives 'auto' for widths and, outside design mode, for heights; any
		// other case returns null.
		if ("1".equalsIgnoreCase(val)) {
			// Fill the full size of panel stack	
			double size = 0;
			double totalSize = 0;
			double totalBorderSize = 0;
			double panelSize = 0;
			RWPanelStackDef panelDef = null;			
			RWUnitDef panelUnitDef = null;
			panelUnitDef = unit.getParent().getParent().getDefinition();
			// A grandparent that is not a panel stack gives an empty string.
			if (!(panelUnitDef instanceof RWPanelStackDef))
			{
				return "";
			}			
			panelDef = (RWPanelStackDef)panelUnitDef;
			WebFormat panelFormat = ((RWUnitDef)panelDef).getFormat();
			if(propertyType.equalsIgnoreCase("heightMode"))
			{
				startPadding = "TopPadding";
				endPadding = "BottomPadding";
				startStyle = "TopStyle";
				endStyle = "BottomStyle";
			}
			else
			{
				startPadding = "LeftPadding";
				endPadding = "RightPadding";
				startStyle = "LeftStyle";
				endStyle = "RightStyle";
			}	
			// Get the panel height or width
			panelSize = getLocaleIndependentNumber(locale, panelFormat.getValue("FormattingSize",dimension,"0"));		    			
			
			
			// Add the padding and border spacing for panel stack
			totalSize += getLocaleIndependentNumber(locale,panelFormat.getValue("FormattingPadding", startPadding, "0")); 
			totalSize += getLocaleIndependentNumber(locale,panelFormat.getValue("FormattingPadding", endPadding, "0"));			
			totalSize += extractBorderWidthFromStyle(panelFormat,"FormattingBorder",startStyle);
			totalSize += extractBorderWidthFromStyle(panelFormat,"FormattingBorder",endStyle);
			
			// Add the padding for panel
			totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingPadding",startPadding ,"0") );				
			totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingPadding", endPadding ,"0") );
			
			// Only shapes add their own outline; every other unit type adds nothing at this step.
			switch(unit.getDefinition().getType())
			{
			case EnumRWUnitTypes.RWUNIT_SHAPE:
				int iBorder3DStyle = 0;
				String border3DStyle = fmt.getValue("FormattingBorder","Border3DStyle" ,"0");
				iBorder3DStyle = HTTPHelper.fixInt(border3DStyle, 0);
				if( iBorder3DStyle > 0)
				{
					totalSize += extractBorderWidthFromStyle(fmt,"FormattingBorder",startStyle); 
					totalSize += extractBorderWidthFromStyle(fmt,"FormattingBorder",endStyle); 
				}
				else
				{
					totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingLine", "LineWeight","0") ) * 2;
				}
				break;
			default:
				break;
			}
			
			// Minus the extra spacing occupied by panels
	    	totalBorderSize  = HTMLHelper.convertPtsToInches(totalSize);
			
	    	// Add the title bar's size
			if(propertyType.equalsIgnoreCase("heightMode"))
			{
				// ShowTitleBar defaults to '-1', so a missing value counts as shown, and the title
				// bar height, read from format index 2 in inches, is subtracted after the point
				// conversion.
				if(!"0".equals(panelFormat.getValue("FormattingView", "ShowTitleBar", "-1")))
				{
					totalBorderSize += getLocaleIndependentNumber(locale,panelDef.getFormat(2).getValue("FormattingSize", "Height", "0"));
				}
			}
			// A 4in stack with 36pt of paddings and borders and a 0.5in title bar gives 4 minus
			// inches(36pt) minus 0.5 before the pixel conversion.
			size = panelSize - totalBorderSize;
			result = HTMLHelper.convertInchesToPixel(String.valueOf(size), dpi, locale, zoom) + "px";

		} else if ("2".equalsIgnoreCase(val)) {
			// fill content			
			
			if (((!designMode) && (dimension.equalsIgnoreCase("Height"))) ||
				(dimension.equalsIgnoreCase("Width"))) {
				// Set height to auto or width to auto
				result = "auto";
			}
		}
		return result;
	}

	
	private static String calculateHWModeForSection(RWUnit unit, String val,
			WebFormat fmt, int dpi, Locale locale, int zoom,
			boolean designMode, RWBean bean, String propertyType)
			throws WebBeanException, IllegalArgumentException,
			WebObjectsException, NumberFormatException {
		String retval = null;
		String startPadding = null;
		String endPadding = null;
		String startStyle = null;
		String endStyle = null;
		String dimension = null;
		int type = unit.getDefinition().getType();
		
		// propertyType must be heightMode or widthMode in any letter case; the start and end names
		// select the two sides along that axis.
		if ("heightMode".equalsIgnoreCase(propertyType)) {
			startPadding = "TopPadding";
			endPadding = "BottomPadding";
			startStyle = "TopStyle";
			endStyle = "BottomStyle";
			dimension = "Height";
		}
		if ("widthMode".equalsIgnoreCase(propertyType)) {
			startPadding = "LeftPadding";
			endPadding = "RightPadding";
			startStyle = "LeftStyle";
			endStyle = "RightStyle";
			dimension = "Width";
		}

		// compute padding and border width
		if ("1".equalsIgnoreCase(val)) {
			// Fill the full size of parent element
			if (type == EnumRWUnitTypes.RWUNIT_LINE) {
				// Lines simply fill 100% of the parent.
				retval = "100%";
			} else {
				// Height fills the parent definition's Height. Width fills the page width less
				// both margins when UsePageWidthAsLayoutWidth is '-1', and the content node's
				// width otherwise.
				WebFormat parrentFormat = unit.getParent().getDefinition()
						.getFormat();
				double size = 0;
				double totalSize = 0;
				if (dimension.equalsIgnoreCase("Height")) {
					size = getLocaleIndependentNumber(locale,parrentFormat.getValue(
							"FormattingSize", dimension, "0"));
				} else if (dimension.equalsIgnoreCase("Width")) {
					// The width is based on the page width instead of the
					// content node width if UsePageWidthAsLayoutWidth is on.
					String usePageWidthAsLayoutWidth = RWTransformHelper
							.getRWPropertyValue(bean, "FormattingPage",
									"UsePageWidthAsLayoutWidth");
					if ("-1".equalsIgnoreCase(usePageWidthAsLayoutWidth)) {
						String pageWidth = RWTransformHelper.getRWPropertyValue(
								bean, "FormattingPage", "PageWidth");
						pageWidth = HTMLHelper.getFormattedValue(pageWidth,
								locale);
						double dPageWidth = Double.parseDouble(pageWidth);
						String marginLeft = RWTransformHelper.getRWPropertyValue(
								bean, "FormattingPage", "MarginLeft");
						String marginRight = RWTransformHelper
								.getRWPropertyValue(bean, "FormattingPage",
										"MarginRight");
						// The page width is normalized again before the margins are subtracted; a
						// page of 8.5 with margins 0.5 and 0.5 gives 7.5 inches.
						dPageWidth = Double.parseDouble(HTMLHelper.getFormattedValue(
								String.valueOf(dPageWidth), locale));
						marginLeft = HTMLHelper.getFormattedValue(marginLeft,
								locale);
						double dMarginLeft = Double.parseDouble(marginLeft);
						marginRight = HTMLHelper.getFormattedValue(marginRight,
								locale);
						double dMarginRight = Double.parseDouble(marginRight);
						size = dPageWidth - dMarginLeft - dMarginRight;
					} else {
						String contentNodeWidth = bean.getRWInstance()
								.getDefinition().getContentNode().getFormat()
								.getValue("FormattingSize", "Width");
						contentNodeWidth = HTMLHelper.getFormattedValue(
								contentNodeWidth, locale);
						size = Double.parseDouble(contentNodeWidth);
					}
				}	    		
	    		// Add the padding and border spacing
	    		boolean b3DBorder = false;

	    		// Paddings on both ends are summed in points. Non-shapes add their side border
	    		// widths, or twice the 3D weight when the border is 3D.
	    		if (fmt.hasPropertySet("FormattingPadding"))
	    		{
					totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingPadding", startPadding, "0"));				
					totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingPadding", endPadding, "0"));
	    		}	    		

	    		if (fmt.hasPropertySet("FormattingBorder"))
				{
	    			int iBorder3DStyle = 0;
	    			String border3DStyle = fmt.getValue("FormattingBorder","Border3DStyle");
	    			iBorder3DStyle = HTTPHelper.fixInt(border3DStyle, 0);
	    	
	    			b3DBorder = (iBorder3DStyle > 0) ? true : false;

					if (type != EnumRWUnitTypes.RWUNIT_SHAPE)
					{
						if( b3DBorder )
						{		    			
							// extractBorderWidthFromStyle returns Border3DWeight whenever the 3D
							// style is positive, whatever property name it is given.
							totalSize += 2 * extractBorderWidthFromStyle(fmt,"FormattingBorder","Border3DWeight");
						}
						else
						{
							totalSize += extractBorderWidthFromStyle(fmt,"FormattingBorder",startStyle);
							totalSize += extractBorderWidthFromStyle(fmt,"FormattingBorder",endStyle);
						}
					}
	    		}
				
	    		// Shapes add twice the 3D weight, or twice the line weight when there is no 3D
	    		// border.
	    		if (fmt.hasPropertySet("FormattingLine") && type == EnumRWUnitTypes.RWUNIT_SHAPE )
	    		{
	    			if( b3DBorder )
	    			{
	    				
	    				totalSize += 2 * extractBorderWidthFromStyle(fmt,"FormattingBorder","Border3DWeight");
	    			}
	    			else
	    			{
	    				totalSize += getLocaleIndependentNumber(locale,fmt.getValue("FormattingLine", "LineWeight","0") ) * 2;
	    			}
	    		}
				// Minus the extra spacing
				if(size > 0)
				{
					// A found size loses the summed points converted to inches and is then
					// converted to pixels; a size of 0 or less, such as a missing parent Height
					// read as '0', falls back to '100%'.
					String totalSizeMinus = String.valueOf(size - HTMLHelper.convertPtsToInches(totalSize)) ;
	    			retval = HTMLHelper.convertInchesToPixel(totalSizeMinus, dpi, locale, zoom) + "px";
				}			
				else
					retval = "100%"; //default to 100% if the size can't be found
			}
		
		} else if ("2".equalsIgnoreCase(val)) {
			// fill content
			
			if (((!designMode) && (dimension.equalsIgnoreCase("Height"))) ||
					(dimension.equalsIgnoreCase("Width"))) {
				// Set height to auto or width to auto
				retval = "auto";
			}
		}
		return retval;
	}
	
    
    /**
     *  This function will attempt to find the style property specified by propSet and prop.
     * 
     * @param propSet the html property set name 
     * @param prop html  property name
     * @param fmt the WebFormat 
     * @param attr the string builder to append to
     * @param CssClassType the unit type used for the applicability check
     */
    public static void getInlineStyle (String propSet, String prop, WebFormat fmt, StringBuilder attr, String CssClassType)
    {
        AbstractConfigurationElement.FilteredList fl = null;
        String val = null;
        String propType = null;
        PropertyValue pv = null;

        // Writes an inline declaration from the raw format value with no zoom or dpi scaling.
        // List-mapped default and borderStyle use the HTML value, weight and padding append 'pt',
        // colors become '#rrggbb', backStyle writes only transparency, and non-encoded properties
        // copy the raw value.
        try
        {
            // do not set gradient properties at inline style level
            if ( (prop.equals("GradientColor")) || (prop.equals("GradientAngle")) ||
            	 (prop.equals("GraidnetXOffset")) || (prop.equals("GradientYOffset")) )
            {
            	return;
            }

            if(_propertySets != null)
            {
                Property p = _propertySets.getProperty(propSet, prop);

                // A null property fails the applicability check, so the code below never sees a
                // null property.
                if (!propertyIsApplicable(p, CssClassType))
                    return;

                val = fmt.getValue(propSet, prop);

                if(p.getEncodeValue() &&
                	(p.getStylePropertyName() != null && p.getStylePropertyName().length() > 0))
                {
                    propType = p.getPropertyType();

                    fl = p.getValueList();

                    // need to replace the values with the translated absolute values
                    if(fl != null && fl.size() > 0 && (propType.equalsIgnoreCase("default") || propType.equalsIgnoreCase("borderStyle")))
                    {
                        // An unmatched value writes nothing.
                        pv = (PropertyValue) p.get(val);
                        if(pv != null)
                        {
                            attr.append(p.getStylePropertyName()).append(": ").append(pv.getHTMLValue()).append(";");
                        }
                    }
                    else
                    {
                        // Non-list types still need a value list object; without one nothing is
                        // written.
                        if(fl != null && !propType.equalsIgnoreCase("default"))
                        {
                            if("weight".equalsIgnoreCase(propType)) attr.append(p.getStylePropertyName()).append(": ").append(val).append("pt;");
                            else if("padding".equalsIgnoreCase(propType)) attr.append(p.getStylePropertyName()).append(": ").append(val).append("pt;");
                            // convert to inches
                            else if("lineHeight".equalsIgnoreCase(propType))
                            {
                                int lh = HTTPHelper.fixInt(val, 0);
                                String strLh = (lh > 0) ? (String.valueOf(lh) + "in") : "normal";
                                attr.append(p.getStylePropertyName()).append(": ").append(strLh).append(";");
                            }
                            else if("color".equalsIgnoreCase(propType)) attr.append(p.getStylePropertyName()).append(": #").append(HTMLHelper.convertColorDecimalToRGB(val)).append(";");
                            // should only output a style for transparency
                            else if("backStyle".equalsIgnoreCase(propType))
                            {
                                if("1".equalsIgnoreCase(val))
                                {
                                    attr.append(p.getStylePropertyName()).append(": transparent;");
                                }
                            }
                            else if ("align".equalsIgnoreCase(propType))
                            {
                                // Grid/graph units use the alignment property in the same set
                                // whose name has '2' appended.
                                if (CssClassType.equalsIgnoreCase(String.valueOf(EnumRWUnitTypes.RWUNIT_GRIDGRAPH)))
                                {
                                    prop = prop + "2";
                                    p = _propertySets.getProperty(propSet, prop);
                                }
                                pv = (PropertyValue) p.get(val);
                                if (pv != null)
                                {
                                    attr.append(p.getStylePropertyName()).append(": ")
                                        .append(pv.getHTMLValue())
                                        .append(";");
                                }
                            }
                            else
                                attr.append(p.getStylePropertyName()).append(": ").append(val).append(";");
                        }
                    }
                }
                else
                {
                    // string value properties
                    if (p.getStylePropertyName() != null && p.getStylePropertyName().length() > 0)
                        attr.append(p.getStylePropertyName()).append(": ").append(val).append(";");
                }
            }
        }
        catch (WebObjectsException e)
        {
              Log.logger.logp(Level.SEVERE, CLASS_NAME, "getInlineStyle", e.getLocalizedMessage());
        }

    }

    /**
     * Builds into a StringBuilder and then copies the text into the StringBuffer.
     */
    public static void getDocStyle (String propSet, String prop, String val, StringBuffer attr, int dpi, Locale locale, int zoom)
    {
    	StringBuilder buf = new StringBuilder();
    	getDocStyle(propSet, prop, val,buf, dpi, locale,zoom);
    	attr.append(buf);
    }

    /**
     *  This function will attempt to find the style property specified by propSet and prop.
     * 
     * @param propSet the html property set name 
     * @param prop html  property name
     * @param val the value
     * @param attr the string builder to append to
     * @param locale the locale
     */
    public static void getDocStyle (String propSet, String prop, String val, StringBuilder attr, int dpi, Locale locale, int zoom)
    {
        AbstractConfigurationElement.FilteredList fl = null;
        PropertyValue pv = null;

        // Unlike getInlineStyle there is no applicability check. Only list-mapped default and
        // borderStyle, color, backStyle, position and size produce output, and borderStyle widths
        // are rescaled for zoom and dpi.
        if(_propertySets != null)
        {
            Property p = _propertySets.getProperty(propSet, prop);

            if(p != null)
            {
                // format style="propstyle1: propstyleval1; propstyle2: propstyleval2; ..." so all properties have trailing ";"

                fl = p.getValueList();

                // need to replace the values with the translated absolute values
                if(fl != null && fl.size() > 0 && (p.getPropertyType().equalsIgnoreCase("default") || p.getPropertyType().equalsIgnoreCase("borderStyle")))
                {
                    pv = (PropertyValue) p.get(val);
                    if(pv != null)
                    {
                        String valStr = pv.getHTMLValue();
                        if(p.getPropertyType().equalsIgnoreCase("borderStyle")) valStr = calculateBorder(valStr,zoom,dpi);
                        attr.append(p.getStylePropertyName()).append(": ").append(valStr).append(";");
                    }
                }
                else if("color".equalsIgnoreCase(p.getPropertyType()))
                {
                    attr.append(p.getStylePropertyName()).append(": #").append(HTMLHelper.convertColorDecimalToRGB(val)).append(";");
                }
                else if("backStyle".equalsIgnoreCase(p.getPropertyType())) // should only output a style for transparency
                {
                    if("1".equalsIgnoreCase(val))
                    {
                        attr.append(p.getStylePropertyName()).append(": transparent").append(";");
                    }
                }
                else if("position".equalsIgnoreCase(p.getPropertyType()) || "size".equalsIgnoreCase(p.getPropertyType()))
                {
                    String valstr = HTMLHelper.convertInchesToPixel(val, dpi, locale, zoom);
                    // A size that converts to 0 pixels is replaced by the converted value of the
                    // input '1'.
                    if("size".equalsIgnoreCase(p.getPropertyType()) && Double.parseDouble(valstr) == 0)  valstr = HTMLHelper.convertInchesToPixel("1", dpi, locale, zoom);
                    attr.append(p.getStylePropertyName()).append(": ").append(valstr).append("px").append(";");
                }
            }
        }
    }

    /**
     * Uses the same conversions as getDocStyle but returns just the value; anything unmatched or
     * unsupported returns ''.
     */
    public static String getDocPropertyValue(String propSet, String prop, String val, int dpi, Locale locale, int zoom)
    {
        AbstractConfigurationElement.FilteredList fl = null;
        PropertyValue pv = null;

        String retVal = "";
        if(_propertySets != null)
        {
            Property p = _propertySets.getProperty(propSet, prop);

            if(p != null)
            {
                fl = p.getValueList();

                // need to replace the values with the translated absolute values
                if(fl != null && fl.size() > 0 && (p.getPropertyType().equalsIgnoreCase("default") || p.getPropertyType().equalsIgnoreCase("borderStyle")))
                {
                    pv = (PropertyValue) p.get(val);
                    if(pv != null)
                    {
                        String valStr = pv.getHTMLValue();
                        if(p.getPropertyType().equalsIgnoreCase("borderStyle")) valStr = calculateBorder(valStr,zoom,dpi);
                        retVal = valStr;
                    }
                }
                else if("color".equalsIgnoreCase(p.getPropertyType()))
                {
                    // Colors come back as hex without the '#' prefix.
                    retVal = HTMLHelper.convertColorDecimalToRGB(val);
                }
                else if("backStyle".equalsIgnoreCase(p.getPropertyType())) // should only output a style for transparency
                {
                    if("1".equalsIgnoreCase(val))
                    {
                    	retVal = "transparent";
                    }
                }
                else if("position".equalsIgnoreCase(p.getPropertyType()) || "size".equalsIgnoreCase(p.getPropertyType()))
                {
                    String valstr = HTMLHelper.convertInchesToPixel(val, dpi, locale, zoom);
                    if("size".equalsIgnoreCase(p.getPropertyType()) && Double.parseDouble(valstr) == 0)  valstr = HTMLHelper.convertInchesToPixel("1", dpi, locale, zoom);
                    retVal = valstr;
                }
            }
        }
        return retVal;
    }
    
    // scale the border width in points by zoom
    private static String calculateBorder (String style, int zoom, int dpi)
    {
       // The width is converted to pixels at the given zoom and dpi, raised to 1px when between 0
       // and 1, then converted back to points. '2pt solid' at zoom 150 and dpi 96 gives 4px and so
       // '3.0pt solid'; '0.5pt solid' at zoom 100 gives about 0.67px, raised to 1px, so '0.75pt
       // solid'.
       String valOut = "";
       
        // An empty style is treated as a zero-width solid border and comes out as '0.0pt solid'.
        if(StringUtils.isEmpty(style)) style = "0pt solid";
        // assumes the style contains "pt"
        int p = style.indexOf("pt");
        // Everything from 'pt' onward, such as 'pt solid', is kept as the suffix.
        valOut = style.substring(p);          // the part after the width
        double px = Double.parseDouble(style.substring(0,style.indexOf("pt"))) * (zoom * 1.0/100) / 72.0 * dpi;
        if (px > 0 && px < 1) px = 1; // a visible border is at least one pixel wide
        double pvi = px / (double)dpi;   // convert back to inches
        double pvp = pvi * 72;  // convert back to points
        String rtnFmt = String.valueOf(pvp);
       
        valOut = rtnFmt + valOut;
        
        return valOut;
    }
    
    /**
     * Returns a side's border width in points. That is Border3DWeight when the 3D style is
     * positive, and otherwise the leading number of the value mapped through the TopStyle
     * property's list, which serves all sides. A style mapped to '3pt double' returns 3.0, and
     * errors give 0.
     */
    public static double extractBorderWidthFromStyle(WebFormat fmt, String propertySet, String property)
    {
    	// The border value is something like '3pt double'; the width is the number before "pt"
    	String widthString = "";
    	try
        {
    		if (fmt.getIntValue("FormattingBorder","Border3DStyle", 0) > 0)
			{
    			widthString = fmt.getValue("FormattingBorder","Border3DWeight") ;
    			widthString += "pt";
			}
			else
			{
	            // TopStyle's list is used for whichever side property is passed in.
	            Property p = _propertySets.getProperty("FormattingBorder", "TopStyle");
	            widthString = getMappedValue(p, fmt.getValue(propertySet,property));

	            // a style without a mapped value means no border
	            if (widthString == null && propertySet.equals("FormattingBorder")
	                    && property.endsWith("Style"))
	            {
	            	widthString = "0pt solid";
	            }
			}
        }
        catch (WebObjectsException e)
        {
              Log.logger.logp(Level.WARNING, CLASS_NAME, "extractBorderWidthFromStyle", e.getLocalizedMessage());
              return 0;
        }

    	// Only the characters before 'pt' are kept for parsing.
    	if(StringUtils.isNotEmpty(widthString))
    	{
    		//The border style value is like '1pt double', so get the first number
    		widthString = widthString.substring(0,widthString.indexOf("pt"));
    	}
    	try
    	{
    		if (StringUtils.isNotEmpty(widthString))
            	return Double.parseDouble(widthString);
    	}
        catch (NumberFormatException e)
        {
              Log.logger.logp(Level.WARNING, CLASS_NAME, "extractBorderWidthFromStyle", e.getLocalizedMessage());
        }
    	return 0;
    }
    /**
     * val1 must not be null; the other three may be null and then simply compare unequal.
     */
    private static boolean allEqual (String val1, String val2, String val3, String val4)
    {
        if(val1.equals(val2) && val1.equals(val3) && val1.equals(val4)) return true;
        else return false;
    }
}
