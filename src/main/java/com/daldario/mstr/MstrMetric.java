/*
 * Wraps a server-side parsed metric so a caller can build or edit a metric and then save it in one
 * step. The two constructors either start a blank normal metric or load an existing one by id with
 * its parent folder. Both seed the total and dynamic aggregation choices from the session's
 * subtotal list. Setters only record state, and some also push a value into the wrapped metric.
 * Saving turns that state into a property XML document, appends the dimensionability text to the
 * formula, hands both to CreateMetricAction, and then writes or clears the metric join type VLDB
 * property on the stored object.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.CreateMetricAction;
import com.daldario.mstr.util.VldbProcessor;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.GI2WebObjectSourceImpl;
import com.ralrerix.web.objects.GI2WebParsedMetricImpl;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLMetricType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MstrMetric
{

    /**
     * doSave maps INNER to property value 0 and OUTER to 1, and for DEFAULT it clears the
     * property.
     */
    public enum JoinType
    {

        INNER,
        OUTER,
        DEFAULT;
    }

    /**
     * One entry of a dimensionability list, rendered by toString as the grouping token, then the
     * attribute in brackets (or '~' when the attribute is null), then the filtering token.
     * Example: BEGINNING_FACT, attribute Year and ABSOLUTE give '<|[Year]*'; a null attribute with
     * both STANDARD values gives '~+'.
     */
    public static class DimensionabilityItem
    {

        /**
         * Each constant carries the token written before the attribute; STANDARD writes nothing.
         */
        public static enum Grouping
        {

            STANDARD(""),
            BEGINNING_FACT("<|"),
            ENDING_FACT(">|"),
            BEGINNING_LOOKUP("<"), 
            ENDING_LOOPUP(">"), 
            NONE("!");

            /**
             * Matches the name against the constants case-insensitively, so 'none' and 'NONE' both
             * give NONE. A name that StringUtils.isEmpty treats as empty gives STANDARD, and any
             * other unmatched name throws IllegalArgumentException.
             */
            public static Grouping getByName(String name)
            {
                Grouping result;
                if (!StringUtils.isEmpty(name))
                {
                    result = null;
                    for (Grouping value : Grouping.values())
                    {
                        if (value.name().equalsIgnoreCase(name))
                        {
                            result = value;
                            break;
                        }
                    }
                    if (result == null)
                    {
                        throw new IllegalArgumentException("Unknown metric dimensionability grouping: '" + name + "'");
                    }
                }
                else
                {
                    result = Grouping.STANDARD;
                }
                return result;
            }
            
            private final String _token;

            private Grouping(String token)
            {
                _token = token;
            }

            public String getToken()
            {
                return _token;
            }
        }

        /**
         * Each constant carries the token written after the attribute; NONE writes a single space.
         */
        public static enum Filtering
        {

            STANDARD("+"),
            ABSOLUTE("*"),
            IGNORE("%"),
            NONE(" ");
            private final String _token;

            private Filtering(String token)
            {
                _token = token;
            }

            public String getToken()
            {
                return _token;
            }

            /**
             * Same lookup rules as Grouping.getByName: case-insensitive match, empty gives
             * STANDARD, unknown throws IllegalArgumentException.
             */
            public static Filtering getByName(String name)
            {
                Filtering result;
                if (!StringUtils.isEmpty(name))
                {
                    result = null;
                    for (DimensionabilityItem.Filtering value : Filtering.values())
                    {
                        if (value.name().equalsIgnoreCase(name))
                        {
                            result = value;
                            break;
                        }
                    }
                    if (result == null)
                    {
                        throw new IllegalArgumentException("Unknown metric dimensionability filtering: '" + name + "'");
                    }
                }
                else
                {
                    result = Filtering.STANDARD;
                }
                return result;
            }
        }
        private final String _attribute;
        private final DimensionabilityItem.Grouping _grouping;
        private final DimensionabilityItem.Filtering filtering;
        

        /**
         * A null grouping or filtering falls back to STANDARD, so toString never meets a null
         * token; a null attribute is kept and later printed as '~'.
         */
        public DimensionabilityItem(String attribute, Grouping grouping, DimensionabilityItem.Filtering filtering)
        {
            _attribute = attribute;
            if (grouping == null)
            {
                grouping = Grouping.STANDARD;
            }
            _grouping = grouping;
            if (filtering == null)
            {
                filtering = DimensionabilityItem.Filtering.STANDARD;
            }
            this.filtering = filtering;
        }

        public String getAttribute()
        {
            return _attribute;
        }

        public DimensionabilityItem.Filtering getFiltering()
        {
            return filtering;
        }

        public DimensionabilityItem.Grouping getGrouping()
        {
            return _grouping;
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(_grouping.getToken());
            if (_attribute == null)
            {
                sb.append('~');
            }
            else
            {
                sb.append('[').append(_attribute).append(']');
            }
            sb.append(filtering.getToken());
            return sb.toString();
        }
    }

    /**
     * Ordered list of items whose text doSave appends to the formula.
     */
    public static class Dimensionability
    {

        private final List<DimensionabilityItem> _items = new ArrayList<DimensionabilityItem>();

        /**
         * Returns the live list; callers fill the dimensionability by adding to it.
         */
        public List<DimensionabilityItem> getItems()
        {
            return _items;
        }

        /**
         * Joins the item texts with commas inside braces; an empty list gives '{}' and the single
         * default item gives '{~+}'.
         */
        @Override
        public String toString()
        {
            StringBuilder result = new StringBuilder();
            result.append('{');
            for (int i = 0; i < _items.size(); ++i)
            {
                if (i > 0)
                {
                    result.append(',');
                }
                DimensionabilityItem item = _items.get(i);
                result.append(item.toString());
            }
            result.append('}');
            return result.toString();
        }

        /**
         * True only for exactly one item with no attribute and STANDARD grouping and filtering,
         * the shape of DEFAULT_DIMENSIONABILITY; an empty list or any extra item gives false.
         */
        public boolean isDefault()
        {
            boolean result = false;
            if (_items.size() == 1)
            {
                DimensionabilityItem item = _items.get(0);
                if ((item.getAttribute() == null)
                        && (item._grouping == DimensionabilityItem.Grouping.STANDARD)
                        && (item.filtering == DimensionabilityItem.Filtering.STANDARD))
                {
                    result = true;
                }
            }
            return result;
        }
    }
    
    /**
     * Holds a single item with a null attribute and STANDARD grouping and filtering, so it prints
     * as '{~+}' and isDefault returns true for it.
     */
    private static final Dimensionability DEFAULT_DIMENSIONABILITY;

    static
    {
        DEFAULT_DIMENSIONABILITY = new Dimensionability();
        DEFAULT_DIMENSIONABILITY.getItems().add(new DimensionabilityItem(null, DimensionabilityItem.Grouping.STANDARD, DimensionabilityItem.Filtering.STANDARD));
    }

    /**
     * Starts a blank metric: the empty id asks the object source for a fresh parsed metric, which
     * is marked new. _parentFolder stays unset, so such a metric is saved through saveNew with an
     * explicit folder. _session is assigned before initSubTotals because that method reads the
     * session's subtotals.
     */
    public MstrMetric(MstrSession session) throws WebObjectsException
    {
        WebObjectSource objSource = new GI2WebObjectSourceImpl(session.getWrapped().getFactory());
        _wrapped = (GI2WebParsedMetricImpl) objSource.getParsedMetric("");
        _wrapped.setMetricType(EnumDSSXMLMetricType.DssXmlMetricNormal);
        _wrapped.setNew(true);
        _session = session;
        _joinType = JoinType.DEFAULT;
        _dimensionability = null;
        initSubTotals();
    }

    /**
     * The object lookup supplies the parent folder that saveExisting() later reuses, and the
     * parsed metric supplies the definition, which is marked not new.
     */
    public MstrMetric(MstrSession session, String id) throws WebObjectsException
    {
        WebObjectSource objSource = new GI2WebObjectSourceImpl(session.getWrapped().getFactory());
        WebObjectInfo webMetric = objSource.getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeMetric);
        _wrapped = (GI2WebParsedMetricImpl) objSource.getParsedMetric(id);
        _wrapped.setMetricType(EnumDSSXMLMetricType.DssXmlMetricNormal);
        _wrapped.setNew(false);
        _session = session;
        _parentFolder = webMetric.getParent();
        _joinType = JoinType.DEFAULT;
        _dimensionability = null;
        initSubTotals();
    }

    public JoinType getJoinType()
    {
        return _joinType;
    }

    /**
     * A null argument resets to DEFAULT rather than storing null, so doSave always sees one of the
     * three constants.
     */
    public void setJoinType(JoinType value)
    {
        _joinType = (value == null) ? JoinType.DEFAULT : value;
    }

    public Boolean getSmart()
    {
        return _smart;
    }

    /**
     * Null clears the setting and writes decomposable value 1 to the wrapped metric. Any other
     * value goes through the primitive overload, which writes 3 for true and 2 for false. A
     * non-null setting also makes needExtendedNode emit the mps node.
     */
    public void setSmart(Boolean value)
    {
        if (value != null)
        {
            setSmart(value.booleanValue());
        }
        else
        {
            _smart = null;
            _wrapped.setDecomposable(1);
        }
    }

    public void setSmart(boolean value)
    {
        _smart = value ? Boolean.TRUE : Boolean.FALSE;
        _wrapped.setDecomposable(value ? 3 : 2);
    }

    public Dimensionability getDimensionability()
    {
        return _dimensionability;
    }

    public void setDimensionability(Dimensionability value)
    {
        _dimensionability = value;
    }

    public void setCustomNumberFormat(String format)
    {
        customNumberFormat = format;
    }

    public int getFormulaJoin()
    {
        return _formulaJoin;
    }

    /**
     * Only 1, 2 and 3 are accepted, and each is both stored and pushed to the wrapped metric's
     * all-children join. Any other value throws and leaves both unchanged. Values 2 and 3 make
     * prepareForSave emit the mps node.
     */
    public void setFormulaJoin(int value)
    {
        switch (value)
        {
            case 1:
            case 2:
            case 3:
                _formulaJoin = value;
                _wrapped.setAllChildrenJoin(value);
                break;
            default:
                throw new IllegalArgumentException("Invalid formula join type: " + value);
        }
    }

    public String getFormula()
    {
        return _formula;
    }

    public void setFormula(String formula)
    {
        _formula = formula;
    }

    public WebMetric getTotalFunction()
    {
        return _totalFunction;
    }

    public void setTotalFunction(WebMetric function)
    {
        _totalFunction = function;
    }

    /**
     * Null or 'none' in any case clears the total function. Otherwise the name is looked up
     * case-insensitively among the session subtotals gathered by initSubTotals, and an unknown
     * name throws IllegalArgumentException.
     */
    public void setTotalFunction(String name)
    {
        if ((name == null) || (name.equalsIgnoreCase("none")))
        {
            _totalFunction = null;
        }
        else
        {
            WebMetric m = _sessionSubTotals.get(name.toLowerCase());
            if (m == null)
            {
                throw new IllegalArgumentException("Unknown subtotal: '" + name + "'");
            }
            _totalFunction = m;
        }
    }

    public WebMetric getDynamicAggregationFunction()
    {
        return _dynamicAggregationFunction;
    }

    public void setDynamicAggregationFunction(WebMetric function)
    {
        _dynamicAggregationFunction = function;
    }

    /**
     * Works like setTotalFunction, but first rewrites the short names min, max and sum to minimum,
     * maximum and total. Example: 'SUM' becomes 'total' and selects the session subtotal named
     * Total; an error message shows the rewritten name.
     */
    public void setDynamicAggregationFunction(String name)
    {
        if ((name == null) || (name.equalsIgnoreCase("none")))
        {
            _dynamicAggregationFunction = null;
        }
        else
        {
            if (name.equalsIgnoreCase("min"))
            {
                name = "minimum";
            }
            else if (name.equalsIgnoreCase("max"))
            {
                name = "maximum";
            }
            else if (name.equalsIgnoreCase("sum"))
            {
                name = "total";
            }

            WebMetric m = _sessionSubTotals.get(name.toLowerCase());
            if (m == null)
            {
                throw new IllegalArgumentException("Unknown subtotal: '" + name + "'");
            }
            _dynamicAggregationFunction = m;
        }
    }

    /**
     * Returns the live list, which starts empty; entries a caller adds are written under the avs
     * node when saving.
     */
    public List<WebMetric> getAvailableSubTotals()
    {
        return _availableSubTotals;
    }

    public GI2WebParsedMetricImpl getWrapped()
    {
        return _wrapped;
    }

    public void saveNew(WebFolder folder) throws MSTRWebAPIException, WebObjectsException
    {
        doSave(folder);
    }

    /**
     * Reuses the parent folder found by the id constructor or set by the last saveExisting(folder)
     * call.
     */
    public void saveExisting() throws MSTRWebAPIException, WebObjectsException
    {
        doSave(_parentFolder);
    }

    public void saveExisting(WebFolder folder) throws MSTRWebAPIException, WebObjectsException
    {
        _parentFolder = folder;
        doSave(folder);
    }

    /**
     * The property XML is built first, then the formula text with the dimensionability suffix. The
     * metric is then saved and re-fetched by the returned id, so the join type can be written to
     * the stored object. Example: 'Sum(Revenue)' with the default dimensionability is saved as
     * 'Sum(Revenue){~+}', and with no dimensionability the formula is saved unchanged. new
     * StringBuilder throws NullPointerException while _formula is null.
     */
    private void doSave(WebFolder folder) throws MSTRWebAPIException, WebObjectsException
    {
        String xml = prepareForSave();
        StringBuilder formula = new StringBuilder(_formula);
        if (_dimensionability != null)
        {
            formula.append(_dimensionability.toString());
        }
        String id = CreateMetricAction.saveMetric(_session, folder, _wrapped, formula.toString(), _smart, xml);
        WebIServerSession serverSession = _session.getWrapped();
        WebObjectsFactory woFact = serverSession.getFactory();
        WebObjectSource wos = woFact.getObjectSource();
        WebObjectInfo obj = wos.getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeMetric, false);
        // For DEFAULT the join type value is removed from the object instead of written.
        if (_joinType == JoinType.INNER)
        {
            VldbProcessor.writeProperty(obj, "VLDB Select", "Metric Join Type", "0");
        }
        else if (_joinType == JoinType.OUTER)
        {
            VldbProcessor.writeProperty(obj, "VLDB Select", "Metric Join Type", "1");
        }
        else
        {
            VldbProcessor.clearProperty(obj, "VLDB Select", "Metric Join Type");
        }
    }

    /**
     * Keys every session subtotal by its lower-cased name, so the setters' name lookups ignore
     * case. It then defaults the dynamic aggregation and total functions to the entries named
     * aggregation and total, or null where the session has none.
     */
    private void initSubTotals() throws WebObjectsException
    {
        _availableSubTotals = new ArrayList<WebMetric>();
        _sessionSubTotals = new HashMap<String, WebMetric>();
        for (WebMetric st : _session.getMetricSubTotals())
        {
            _sessionSubTotals.put(st.getName().toLowerCase(), st);
        }

        _dynamicAggregationFunction = _sessionSubTotals.get("aggregation");
        _totalFunction = _sessionSubTotals.get("total");
    }

    /**
     * Builds the property document under an mt root. The mps node appears only when
     * needExtendedNode says so and copies the join and decomposable values back from the wrapped
     * metric. The fmt node appears only with a custom number format, and the sbs node only when a
     * total, an aggregation function or any available subtotal is set. closeAll closes whatever is
     * still open.
     */
    private String prepareForSave()
    {
        XMLBuilder xml = new XMLBuilder();
        xml.addChild("mt");
        if (needExtendedNode())
        {
            xml.addChild("mps");
            xml.addAttribute("acj", _wrapped.getAllChildrenJoin());
            xml.addAttribute("stl", _wrapped.getDecomposable());
            xml.closeElement();
        }
        if (customNumberFormat != null)
        {
            // Nesting is fmt, grid_format, prs, then two pr entries each closed at once; the three
            // closes after the second pr unwind prs, grid_format and fmt.
            xml.addChild("fmt");
            xml.addAttribute("dirty", "-1");
            xml.addChild("grid_format");
            xml.addChild("prs");
            xml.addAttribute("n", "FormattingNumber");
            xml.addChild("pr");
            xml.addAttribute("n", "Category");
            xml.addAttribute("v", "7");
            xml.closeElement();
            xml.addChild("pr");
            xml.addAttribute("n", "Format");
            xml.addAttribute("v", customNumberFormat);
            xml.closeElement();
            xml.closeElement();
            xml.closeElement();
            xml.closeElement();
        }
        if ((_totalFunction != null) || (_dynamicAggregationFunction != null) || (!_availableSubTotals.isEmpty()))
        {
            xml.addChild("sbs");
            {
                // emitTotal leaves its node open, so dm nests inside tot; the inner close ends dm
                // and the outer one ends tot. The dm child always names the session's total
                // subtotal, whichever function was chosen.
                if (_totalFunction != null)
                {
                    emitTotal(xml, "tot", _totalFunction);
                    {
                        emitTotal(xml, "dm", _sessionSubTotals.get("total"));
                        xml.closeElement();
                    }
                    xml.closeElement();
                }
                if (_dynamicAggregationFunction != null)
                {
                    // Same nesting as tot, with dm naming the session's aggregation subtotal.
                    emitTotal(xml, "agg", _dynamicAggregationFunction);
                    {
                        emitTotal(xml, "dm", _sessionSubTotals.get("aggregation"));
                        xml.closeElement();
                    }
                    xml.closeElement();
                }
                if (!_availableSubTotals.isEmpty())
                {
                    xml.addChild("avs");
                    {
                        for (WebMetric subTotal : _availableSubTotals)
                        {
                            // Each sb node has no children, so it is closed right after emitTotal.
                            emitTotal(xml, "sb", subTotal);
                            xml.closeElement();
                        }
                    }
                    xml.closeElement();
                }
            }
            xml.closeElement();
        }
        xml.closeAll();
        return xml.toString();
    }

    /**
     * True when the formula join is 2 or 3 or the smart setting is non-null. Example: the
     * defaults, join 1 and smart null, give false and no mps node.
     */
    private boolean needExtendedNode()
    {
        boolean result = false;
        switch (_formulaJoin)
        {
            case 1:
                break;
            case 2:
            case 3:
                result = true;
                break;
        }
        if ((!result) && (_smart != null))
        {
            result = true;
        }
        return result;
    }

    /**
     * Opens an element carrying the subtotal's id, type and subtype and leaves it open, so the
     * caller may nest children and must close it.
     */
    private static void emitTotal(XMLBuilder xml, String node, WebMetric st)
    {
        xml.addChild(node);
        xml.addAttribute("did", st.getID());
        xml.addAttribute("t", st.getType());
        xml.addAttribute("st", st.getSubType());
    }
    private final MstrSession _session;
    private final GI2WebParsedMetricImpl _wrapped;
    /**
     * Null means no smart setting has been chosen; see setSmart.
     */
    private Boolean _smart = null;
    private JoinType _joinType;
    /**
     * Starts at 1, the one accepted join value that does not on its own trigger the mps node.
     */
    private int _formulaJoin = 1;
    private String _formula;
    private String customNumberFormat;
    private WebMetric _totalFunction;
    private WebMetric _dynamicAggregationFunction;
    private List<WebMetric> _availableSubTotals;
    private WebFolder _parentFolder;
    /**
     * Session subtotals keyed by lower-cased name, filled once by initSubTotals.
     */
    private Map<String, WebMetric> _sessionSubTotals;
    private Dimensionability _dimensionability;
}
