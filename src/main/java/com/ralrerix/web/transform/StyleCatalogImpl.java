/*
 * Holds a style catalog read from an XML file that is checked against a DTD, and exposes its child
 * sections (beans, layout parsers, transforms, layout sources, mappers, style maps and styles),
 * which the constructor registers by tag name. The listing methods first filter transforms or
 * styles by bean class or by transform, then sort the result and add it forward or in reverse to a
 * new collection. getTransformByStyle maps a requested style name through the style maps, creates
 * the transform class by reflection, copies matching actual parameters onto its formal parameters
 * and, when the style needs one, gives it a layout definition. A per-instance map of source
 * lookups is seeded with a "preference" entry and can be extended through setSourceLookup.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Document;

public class StyleCatalogImpl extends AbstractStyleCatalogElement implements StyleCatalog
{
    /**
     * Used as the source class name in every log call this class makes.
     */
    private static final String CLASSNAME = "com.ralrerix.web.transform.StyleCatalogImpl";
    /**
     * The attribute name for the style catalog friendly name.
     */
    protected static final String ATT_NAME="name";
    /**
     * The attribute name for the style catalog description.
     */    
    protected static final String ATT_DESCRIPTION="description";
    /**
     * The attribute name for the style catalog XML version.
     */
    protected static final String ATT_VERSION="version";
    /**
     * The tag name for the style catalog.
     */
    protected static final String NODE_STYLE_CATALOG="StyleCatalog";
    /**
     * The DTD file associated with Style Catalog XML file.
     */
    public static final String DTD_FILE="styleCatalog.dtd";
    /**
     * Maps a source key to its SourceLookup. A later put with the same key replaces the earlier
     * lookup, and an unknown key gives null from getSourceLookup.
     */
    private Map sourceLookupMap = new HashMap();
        
    /**
     * Runs the no-argument constructor first, so the sections, DTD validation and preference
     * lookup are in place before load parses the file. A ConfigException from load is only logged
     * as a warning, so the caller still gets an object, holding whatever state load left behind.
     */
    StyleCatalogImpl(String fileName) {
        this();
        try {
            // load is inherited and reads the file at fileName into the registered sections.
            load(fileName);
        } catch (ConfigException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", e);
        }
    }
    
    /** Create an empty style catalog. */
    public StyleCatalogImpl() {
        super();
        // Each registerElement ties a child tag name to its implementation class. The getters
        // below fetch sections by these same strings, so a renamed tag here must also be renamed
        // in the matching getElement call.
        setNodeName(NODE_STYLE_CATALOG);
        registerElement("BeanDefns",BeanDefnsImpl.class);
        registerElement("LayoutParserDefns",LayoutParserDefnsImpl.class);
        registerElement("TransformDefns",TransformDefnsImpl.class);
        registerElement("LayoutSourceDefns",LayoutSourceDefnsImpl.class);
        registerElement("MapperDefns",MapperDefnsImpl.class);
        registerElement("StyleMaps",StyleMapsImpl.class);
        registerElement("Styles",StylesImpl.class);
        // Seeds the preference source lookup. A caller can replace it by calling setSourceLookup
        // with the same key.
        setSourceLookup("preference",new PreferencesSourceLookup());
        
        // Validate the content of the StyleCatalog.xml with the dtd file
        // "validation" means that the XML file cannot contain any components that
        // are not listed in the DTD file.            
        setUseValidation(true);         
    }

    /**
     * Names the DTD used to check the catalog XML, since the constructor turns validation on.
     */
    protected String getDTDFileName() {
        return DTD_FILE;
    }

    /**
     * Only the name gets a default. Description and version start unset.
     */
    protected void initDefaultAttributes() {
        setName("Empty style catalog");
    }

    /**
     * The catalog's file name is kept as the superclass's self-init path, and loadFromFile reloads
     * from that path.
     */
    public String getFileName() {
        return getSelfInitPath();
        
    }
    public void setFileName(String name) {
        setSelfInitPath(name);
    }
    public String getName() {
        return getStrAttribute(ATT_NAME);
    }

    public void setName(String name) {
        setStrAttribute(ATT_NAME,name);
    }

    public String getDescription() {
        return getStrAttribute(ATT_DESCRIPTION);
    }

    public void setDescription(String name) {
        setStrAttribute(ATT_DESCRIPTION,name);
    }

    public Styles getStyles() {
        // Returns the section registered under "Styles", cast to the Styles interface.
        return (Styles)getElement("Styles");
    }
    
    public TransformDefns getTransformDefns() {
        return (TransformDefns)getElement("TransformDefns");
    }
    
    /**
     * Returns the BeanDefn of the bean type supported by the given transform.
     */

    public BeanDefn getBeanDefn(TransformDefn tsDefn)
    {
        // Looks up the bean definition by the class name the transform supports. The result may be
        // null, and the type comparators below fall back to "--" in that case.
        String beanClassName = tsDefn.getSupportedBeanType();
        BeanDefn beanDefn = getBeanDefns().getBeanDefnByClass(beanClassName);
        return beanDefn;
    }
    
    /** List all 'bean' types (helper beans - not transforms or parsers).
	@see StyleCatalog#getBeanDefns()
     */
    public BeanDefns getBeanDefns() {
        return (BeanDefns)getElement("BeanDefns");
    }

    public boolean hasChanged() {
        // Reports the inherited dirty flag, which records whether the catalog has unsaved changes.
        return isDirty();
    }

    /**
     * Save this style catalog.
     */
    public void save() throws WebTransformException {
        try {
            // Wraps ConfigException in WebTransformException, so callers deal with a single
            // checked exception type.
            super.save();
        } catch (ConfigException ce) {
            throw new WebTransformException(ce);
        }
    }

    public StyleCatalog saveAs(String fileName, boolean overWrite) throws WebTransformException, IllegalArgumentException {
        try {
    
            // With overWrite false an existing file is refused. The IllegalArgumentException
            // thrown here is not a ConfigException, so it passes through the catch below
            // unwrapped.
            if (!overWrite) {
                // Throw an exception if the file exists
                File newCatFile = new File(fileName);
                if (newCatFile.exists()) {
                    throwIllegalArgumentException("The style catalog in the file '"+fileName+"' already exists.","saveAs");
                }
            }
            
            // Writes the catalog as flat XML, then loads the written file into a brand-new
            // instance. The returned catalog is a separate object from this one.
            saveFlatXML(fileName);
        
            StyleCatalogImpl newStyleCatalog = new StyleCatalogImpl();
            newStyleCatalog.load(fileName);
            return newStyleCatalog;
        } catch (ConfigException ce) {
            throw new WebTransformException(ce);
        }
    }

    public void loadFromDocument(Document d) throws WebTransformException {
        // A null document is ignored without error. Otherwise the root element is handed to
        // initFromXML.
        if (d != null) initFromXML(d.getDocumentElement());
    }
    
    public StyleMaps getStyleMaps() {
        return (StyleMaps)getElement("StyleMaps");
    }
    
    /**
     * Return the MapperDefns instance 
     */
    public MapperDefns getMapperDefns() {
        return (MapperDefns)getElement("MapperDefns");
    }
        
    void loadFromString(String s) throws WebTransformException {
        try {
            // Parses the string with the catalog's parser parameters. A parse failure is logged as
            // severe and rethrown wrapped in WebTransformException.
            Document d = DOMSupport.newInstance().parse(s, getXMLParserParameters(null));
            loadFromDocument(d);
        } catch (XMLSupportException e) {
            WebTransformException t = new WebTransformException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromString", "EXCEPTION", t);
            throw t;
        }
    }

    void loadFromFile() throws WebTransformException {
        try {
            // Reloads from the path stored through setFileName or by an earlier load.
            load(getFileName());
        } catch (ConfigException e) {
            throw new WebTransformException(e);
        }
    }
    
    //-----------------------------------------------------------------
    // List Transform Definitions
    //-----------------------------------------------------------------
    /**
     * Function to return a sorted list of TransformDefn objects.
     * @param sortBy -1 for no sorting, 1..4 for the sort type; odd values keep
     *		the sorted order, even values reverse it.
     */
    public TransformDefns listTransformDefns(String beanClassName, int sortBy) throws IllegalArgumentException {
        // Transforms support sortBy values -1 and 1 to 4. Anything else is logged and rejected
        // before any work is done.
        checkSortyBy(sortBy,4);
        
        // The result is always a new collection. With no transform definitions in the catalog it
        // is returned empty.
        TransformDefnsImpl transformDefns = new TransformDefnsImpl();
        if (getTransformDefns().getCount() > 0) {
            ArrayList transformDefnList = filterTransforms(beanClassName);
            boolean forward = false;
            // Odd cases set forward and then fall through into the next even case's sort. Even
            // cases sort but leave forward false, so the copy loop walks backwards. Example: names
            // B, A, C with sortBy 2 sort to A, B, C and are added as C, B, A. With -1 the filter
            // order is kept.
            switch (sortBy) {
                case -1: forward = true;
                    break;
                case 1: forward = true;
                case 2: Collections.sort(transformDefnList,new TransformByNameComparator());
                    break;
                case 3: forward = true;
                case 4: Collections.sort(transformDefnList,new TransformByTypeComparator());
                    break;           
                default:
                    break;
            }
    
            // Copies in list order when forward is true, otherwise from the last element to the
            // first, which gives descending order.
            if (forward) {
                for (int i = 0; i < transformDefnList.size(); i++) {
                    transformDefns.addTransformDefn((TransformDefn)transformDefnList.get(i));
                }
            } else {
                for (int i = transformDefnList.size()-1; i >=0; i--) {
                    transformDefns.addTransformDefn((TransformDefn)transformDefnList.get(i));
                }
            }
        }
        
        return transformDefns;
    }
    
    private void checkSortyBy(int sortBy, int max) throws IllegalArgumentException {
        // Only -1 or a value from 1 to max is accepted. Example: with max 4, both 0 and 5 are
        // logged as severe and throw.
        if (sortBy != -1 && (sortBy < 1 || sortBy > max)) {
            IllegalArgumentException e = new IllegalArgumentException("Invalid sortBy type.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "checkSortyBy", "EXCEPTION", e);
            throw e;
        
        } else {
            return;
        }
    }
    
    /**
     * An inner class rather than a static one because it calls getBeanDefn on the enclosing
     * catalog. It orders transforms by the name of their bean definition, and a transform whose
     * bean is not found sorts as "--".
     */
    private class TransformByTypeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            TransformDefn tsDefn1 = (TransformDefn)o1;
            BeanDefn beanDefn = getBeanDefn(tsDefn1);
            String title1 = "--";
            if (beanDefn != null) title1 = beanDefn.getName();
            
            TransformDefn tsDefn2 = (TransformDefn)o2;
            beanDefn = getBeanDefn(tsDefn2);
            String title2 = "--";
            if (beanDefn != null) title2 = beanDefn.getName();
            
            return title1.compareTo(title2);
        }
    }    
    
    /**
     * Orders transforms by plain String comparison of their names, which is case-sensitive.
     */
    static class TransformByNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            TransformDefn tsDefn1 = (TransformDefn)o1;
            TransformDefn tsDefn2 = (TransformDefn)o2;
            return tsDefn1.getName().compareTo(tsDefn2.getName());
        }
    }
    
    //-----------------------------------------------------------------
    // List Styles
    //-----------------------------------------------------------------
    public Styles listStylesForBean(String beanClassName, int sortBy) throws IllegalArgumentException {
        // Styles allow sortBy up to 6, because 5 and 6 sort by transform name.
        checkSortyBy(sortBy,6);
        
        StylesImpl styles = new StylesImpl();
        if (getStyles().getCount() > 0) {
            ArrayList stylesList = filterStylesByBean(beanClassName);
            boolean forward = false;
            // Uses the same fall-through as listTransformDefns: odd values give ascending order,
            // even values the same sort added in reverse.
            switch (sortBy) {
                case -1: forward = true;
                    break;
                case 1: forward = true;
                case 2: Collections.sort(stylesList,new StyleByNameComparator());
                    break;
                case 3: forward = true;
                case 4: Collections.sort(stylesList,new StyleByTypeComparator());
                    break;           
                case 5: forward = true;
                case 6: Collections.sort(stylesList,new StyleByTransformComparator());
                    break;
                default:
                    break;
            }
    
            if (forward) {
                for (int i = 0; i < stylesList.size(); i++) {
                    styles.addStyle((Style)stylesList.get(i));
                }
            } else {
                for (int i = stylesList.size()-1; i >=0; i--) {
                    styles.addStyle((Style)stylesList.get(i));
                }
            }
        }
        
        return styles;
    }
    
    public Styles listStyles(TransformDefn tsDefn, int sortBy) throws IllegalArgumentException {
        checkSortyBy(sortBy,6);
        
        // The sortBy check runs before the null check, so an invalid sortBy is reported even when
        // tsDefn is also null.
        if (tsDefn == null) {
            IllegalArgumentException e = new IllegalArgumentException("Cannot filter on a null TransfromDefn object.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "listStyles", "EXCEPTION", e);
            throw e;
        }
        
        StylesImpl styles = new StylesImpl();
        if (getStyles().getCount() > 0) {
            // Keeps only the styles whose transform has the same name as tsDefn.
            ArrayList stylesList = filterStylesByTransform(tsDefn);
            boolean forward = false;
            switch (sortBy) {
                case -1: forward = true;
                    break;
                case 1: forward = true;
                case 2: Collections.sort(stylesList,new StyleByNameComparator());
                    break;
                case 3: forward = true;
                case 4: Collections.sort(stylesList,new StyleByTypeComparator());
                    break;           
                case 5: forward = true;
                case 6: Collections.sort(stylesList,new StyleByTransformComparator());
                    break;
                default:
                    break;
            }
    
            if (forward) {
                for (int i = 0; i < stylesList.size(); i++) {
                    styles.addStyle((Style)stylesList.get(i));
                }
            } else {
                for (int i = stylesList.size()-1; i >=0; i--) {
                    styles.addStyle((Style)stylesList.get(i));
                }
            }
        }
        
        return styles;
    }
    
    /**
     * A null bean class name returns every transform definition. Otherwise the bean's
     * implementation class and class name are resolved. Any exception during that lookup,
     * including a missing bean definition, is logged, and the result is then empty unless one of
     * the two values was already set.
     */
    private ArrayList filterTransforms(String beanClassName) {
        ArrayList filteredTransforms = new ArrayList();
        TransformDefns tsDefns = null;
        BeanDefn beanDefn = null;
        String implClassName = null;
        Class implClass = null;
        // If getImplClassName succeeds but getImplClass throws, implClassName stays set and the
        // name-based match below is used instead.
        if (beanClassName != null) {
            try {
                beanDefn = getBeanDefns().getBeanDefn(beanClassName);
                implClassName = beanDefn.getImplClassName();
                implClass = beanDefn.getImplClass();
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "filterTransforms", e.getMessage(), e);
            }
        }
        // Skips the scan when a bean was requested but neither its class nor its class name could
        // be resolved, so the list comes back empty.
        if (implClassName != null || implClass != null || beanClassName == null) {
            tsDefns = getTransformDefns();
            int tsDefnsCount = tsDefns.getCount();
            for (int i = 0; i < tsDefnsCount; i++) {
                TransformDefn tsDefn = tsDefns.getTransformDefn(i);
                if (beanClassName == null) {
                    filteredTransforms.add(tsDefn);
                } else {
                    // Matching on the loaded Class is preferred, and matching on the class name is
                    // used only when the class could not be obtained.
                    if (implClass != null) {
                        if (tsDefn.supports(implClass)) filteredTransforms.add(tsDefn);
                    } else {
                        if (tsDefn.supports(implClassName)) filteredTransforms.add(tsDefn);
                    }
                }
            }
        }
        return filteredTransforms;
    }
    
    /**
     * Uses the same bean resolution and fallback rules as filterTransforms, but tests each style's
     * transform definition instead.
     */
    private ArrayList filterStylesByBean(String beanClassName) {
        ArrayList filteredStyles = new ArrayList();
        Styles styles = null;
        BeanDefn beanDefn = null;
        String implClassName = null;
        Class implClass = null;
        if (beanClassName != null) {
            try {
                beanDefn = getBeanDefns().getBeanDefn(beanClassName);
                implClassName = beanDefn.getImplClassName();
                implClass = beanDefn.getImplClass();
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "filterStylesByBean", e.getMessage(), e);
            }
        }
        if (implClassName != null || implClass != null || beanClassName == null) {
            styles = getStyles();
            int stylesCount = styles.getCount();
            for (int i = 0; i < stylesCount; i++) {
                Style style = styles.getStyle(i);
                TransformDefn tsDefn = style.getTransformDefn();
                // Styles without a transform definition are left out even when no bean filter is
                // given.
                if (tsDefn != null) {
                    if (beanClassName == null) {
                        filteredStyles.add(style);
                    } else {
                        if (implClass != null) {
                            if (tsDefn.supports(implClass)) filteredStyles.add(style);
                        } else {
                            if (tsDefn.supports(implClassName)) filteredStyles.add(style);
                        }
                    }
                }
            }
        }
        return filteredStyles;
    }
    
    /**
     * Matches by transform name, not by object identity, so a different TransformDefn instance
     * with the same name selects the same styles.
     */
    private ArrayList filterStylesByTransform(TransformDefn tsDefn) {
        ArrayList filteredStyles = new ArrayList();
        Styles styles = null;
        
        styles = getStyles();
        int stylesCount = styles.getCount();
        for (int i = 0; i < stylesCount; i++) {
            Style style = styles.getStyle(i);
            TransformDefn tsDefn2 = style.getTransformDefn();
            if (tsDefn2 != null) {
                if (tsDefn2.getName().compareTo(tsDefn.getName()) == 0) filteredStyles.add(style);
            }
        }
        return filteredStyles;
    }
    
    /**
     * Orders styles by the bean name of their transform. A style with no transform, or whose
     * transform's bean is not found, sorts as "--".
     */
    private class StyleByTypeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Style s1 = (Style)o1;
            Style s2 = (Style)o2;
            
            TransformDefn tsDefn1 = s1.getTransformDefn();
            String transformName1 = "--";
            if (tsDefn1 != null) {
                BeanDefn beanDefn = getBeanDefn(tsDefn1);
                if (beanDefn != null) transformName1 = beanDefn.getName();
            }
                 
            TransformDefn tsDefn2 = s2.getTransformDefn();
            String transformName2 = "--";
            if (tsDefn2 != null) {
                BeanDefn beanDefn = getBeanDefn(tsDefn2);
                if (beanDefn != null) transformName2 = beanDefn.getName();
            }
                 
            return transformName1.compareTo(transformName2);
        }
    }    
    
    /**
     * Orders styles by plain String comparison of their names.
     */
    static class StyleByNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Style s1 = (Style)o1;
            Style s2 = (Style)o2;
            return s1.getName().compareTo(s2.getName());
        }
    }
    
    /**
     * Orders styles by transform name and breaks ties by style name. Styles without a transform
     * use " ", which sorts ahead of names that begin with a letter or digit.
     */
    static class StyleByTransformComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            Style s1 = (Style)o1;
            Style s2 = (Style)o2;
            
            TransformDefn tsDefn1 = s1.getTransformDefn();
            TransformDefn tsDefn2 = s2.getTransformDefn();
            String transformName1 = " ";
            if (tsDefn1 != null) transformName1 = tsDefn1.getName();
            String transformName2 = " ";
            if (tsDefn2 != null) transformName2 = tsDefn2.getName();
                
            if (transformName1.compareTo(transformName2) == 0) {
                return s1.getName().compareTo(s2.getName());
            } else {
                return transformName1.compareTo(transformName2);
            }
        }
    }
    
    //-----------------------------------------------------------------
    // Delete Transform Definition from Styles
    //-----------------------------------------------------------------
    public void deleteTransformDefnFromStyles(TransformDefn tsDefn, boolean markStyleAsNonRenderable) throws IllegalArgumentException {
        // The null check is needed because listStyles is called with this argument below.
        if (tsDefn == null) {
            IllegalArgumentException e = new IllegalArgumentException("The TransformDefn object cannot be null.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "deleteTransformDefnFromStyles", "EXCEPTION", e);
            throw e;
        }
        
        Styles styles = null;
        // Passing -1 gets the matching styles unsorted, in a separate StylesImpl built by
        // listStyles. The loop walks that collection while removals go to the catalog's own
        // Styles.
        styles = listStyles(tsDefn,-1);
        for (int i = 0; i < styles.getCount(); i++) {
            // The cast to StyleImpl is needed for resetTransformDefn, which the Style interface
            // does not offer.
            StyleImpl style = (StyleImpl)styles.getStyle(i);
            style.resetTransformDefn();
            // When asked, also removes the style from the catalog by name, after its transform
            // link has been cleared.
            if (markStyleAsNonRenderable) getStyles().remove(style.getName());
        }
    }
    
    public Transform getTransformByStyle(String styleName) throws WebTransformException, IllegalArgumentException {
        // Resolves with a null request context, which is passed on to the style maps and the
        // actual parameters.
        return getTransformByStyle(styleName,null);
    }
    
    /**
     * Return the LayoutParserDefns instance which manages the layout
     * parsers available for this framework. 
     */
    public LayoutParserDefns getLayoutParserDefns() {
        return (LayoutParserDefns)getElement("LayoutParserDefns");
    }
    
    public LayoutSourceDefns getLayoutSourceDefns() {
        return (LayoutSourceDefns)getElement("LayoutSourceDefns");
    }
    
    public void reset() throws WebTransformException {
        try {
            // Wraps the ConfigException from the inherited reload, as save does.
            reload();
        } catch (ConfigException e) {
            throw new WebTransformException(e);
        }        
    }
    
    public String getVersion() {
        return getStrAttribute(ATT_VERSION);
    }
    
    /**
     * Sets the version number of the Style Catalog.
     * The version number must be of the form "x.x".
     */
    public void setVersion(String version) {
        // throwIllegalArgumentException always throws, so a null version never reaches the
        // tokenizer.
        if (version == null) {
            throwIllegalArgumentException("Version value cannot null.", "setVersion");
        }
        
        // Requires exactly two tokens split on ".". Example: "1.0" passes, "1" fails the second
        // check and "1.0.2" fails the third. StringTokenizer skips empty tokens, so "1..0" also
        // passes, and the tokens are not checked to be numeric.
        StringTokenizer stokens = new StringTokenizer(version,".");
        if (!stokens.hasMoreTokens()) {        
            throwIllegalArgumentException("Version must be in #.# form: "+version, "setVersion");
        }
        stokens.nextToken();
        if (!stokens.hasMoreTokens()) {        
            throwIllegalArgumentException("Version must be in #.# form: "+version, "setVersion");
        }
        stokens.nextToken();
        if (stokens.hasMoreTokens()) {        
            throwIllegalArgumentException("Version must be in #.# form: "+version, "setVersion");
        }
        
        setStrAttribute(ATT_VERSION,version);
    }

    protected String getKeyAttribute() {
        return null;
    }
    
    public SourceLookup getSourceLookup(String sourceKey) {
        // Returns null when no lookup is registered for sourceKey.
        return (SourceLookup)sourceLookupMap.get(sourceKey);
    }
    
    public void setSourceLookup(String key, SourceLookup lookup) {
        sourceLookupMap.put(key,lookup);
    }
        
    public Transform getTransformByStyle(String name, StyleRequestContext context) throws WebTransformException, IllegalArgumentException {
        // The style maps can turn the requested name into a different style name for this context.
        // The "not found" errors report the mapped name, while the parameter error below reports
        // the requested name.
        String mappedName = getStyleMaps().mapStyle(name,context);
        TransformDefn tsDefn = null;
        Style style = getStyles().getStyle(mappedName);
        // Fails both when the mapped style does not exist and when it has no transform definition,
        // with the same message in each case.
        if (style == null) {
            WebTransformException t = new WebTransformException("No transform specified with the style: "+mappedName);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getTransformByStyle", "EXCEPTION", t);
            throw t;
        }
        
        tsDefn = style.getTransformDefn();
        if (tsDefn == null) {
            WebTransformException t = new WebTransformException("No transform specified with the style: "+mappedName);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getTransformByStyle", "EXCEPTION", t);
            throw t;
        }
        
        String classname = tsDefn.getImplClassName();
        Transform transform = null;
        try {
            // Creates the transform class by name and casts it to Transform. Only
            // ClassNotFoundException is turned into a WebTransformException here.
            transform = (Transform)ReflectionHelper.newInstance(classname);
        } catch (ClassNotFoundException cnfe) {
            WebTransformException t = new WebTransformException("The class name associated with the transform ("+classname+") was not found. "+cnfe.toString(),cnfe);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getTransformByStyle", "EXCEPTION", t);
            throw t;
        }
        
        // For each formal parameter, an actual parameter declared on the style and matched by the
        // context supplies the value. Optional parameters without a match are left as they are,
        // and a required one throws.
        FormalParameters fps = transform.getFormalParams();
        if (fps != null) {
        
            for (int i = 0; i < fps.getCount(); i++) {
                boolean transformResolved = false;
                FormalParameter fp = fps.getFormalParameter(i);
                ActualParameter ap = null;
                if (style.getActualParams().hasActualParameter(fp)) {
                    ap = style.getActualParams().getActualParameter(fp);
                    if (ap.isMatched(context)) {
                        // The value is set on the FormalParameter object returned by the
                        // transform's getFormalParams.
                        fp.setValue(ap.getValue(context));
                        transformResolved = true;
                    }
                }
                if (!transformResolved && fp.isRequired()) {
                    WebTransformException t = new WebTransformException("The style '"+name+"' has not been resolved. Formal parameter '"+fp.getName()+"' is required, but missing ActualParameter declaration");
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "getTransformByStyle", "EXCEPTION", t);
                    throw t;
                }
            }
        }
        
        // A layout is attached only when the style has layouts and is layout-aware. In that case
        // the transform must be a LayoutTransform, or the cast fails.
        if (style.getLayouts().getCount() > 0 && style.isLayoutAware()) {
            LayoutTransform layoutTransform = (LayoutTransform)transform;
            LayoutParserDefn parserDefn = style.getTransformDefn().getLayoutParserDefn();
            // The transform definition's own parser is tried first, and the catalog-wide global
            // parser is used as the fallback.
            if (parserDefn == null) parserDefn = getLayoutParserDefns().getGlobalParserDefn(); 
            
            if (parserDefn == null) {
                WebTransformException t = new WebTransformException("No LayoutParser available for style "+style.getName());
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getTransformByStyle", "EXCEPTION", t);
                throw t;
            }
            
            LayoutParser parser = parserDefn.getLayoutParserInstance();
            // Builds the layout definition from the style's layouts with the chosen parser and
            // hands it to the transform before it is returned.
            layoutTransform.setLayoutDefinition(style.getLayouts().getLayoutDefinition(parser));
        }
        
        return transform;
    } 
    
    /**
     * Logs the exception as severe under the caller's method name and then always throws it.
     * Callers rely on this to stop execution after a failed check.
     */
    private void throwIllegalArgumentException(String errMsg, String methodName) {
        IllegalArgumentException e = new IllegalArgumentException(errMsg);
        Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
        throw e;
    }
}
