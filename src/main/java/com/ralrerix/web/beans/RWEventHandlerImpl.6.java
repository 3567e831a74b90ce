package com.ralrerix.web.beans;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SerializerParameters;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSort;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents
{
    private boolean partialDisplayEvent = false;
    private void updateRWUnitProperty(RWBeanImpl rwBeanImpl, int formatType, boolean needFlush, String targetKey,
                                      String categoryName, String propertyName, String propertyValue) throws WebBeanException, WebObjectsException
    {
        RWDefinition rwDef = getDefinition(rwBeanImpl);
        RWUnitDef targetRwUnit = rwDef.findUnit(targetKey);

        if (targetRwUnit == null)
        {
            // When no unit has this key, the key is tried as a control and its parent unit is
            // used. The second argument is true only when the definition has transaction elements.
            RWControl control = rwDef.findControl(targetKey, rwDef.getTransactionElements() != null);
            if (control != null)
            {
                targetRwUnit = control.getParent();
            }
        }

        if (targetRwUnit == null)
        {
            throw new IllegalArgumentException("Could not find unit definition with key: " + targetKey); //$NON-NLS-1$
        }

        // The lookup key is recorded, not the key of the resolved unit. So when a control key was
        // passed, the control key is what gets added.
        if (this.partialDisplayEvent)
        {
            rwBeanImpl.addPartialDisplayUnit(targetKey);
        }
        // The format is fetched before the branches run, so any branch that writes to it uses the
        // format of formatType.
        WebFormat rwUnitFormat = targetRwUnit.getFormat(formatType);

        if ("FormattingAppearance".equals(categoryName) && "Name".equals(propertyName))
        {
            // the name is stored on the unit itself, not in its format
            targetRwUnit.setName(propertyValue);
        }
        else if (categoryName.equalsIgnoreCase("FormattingWidget") && "ClassName".equals(propertyName))
        {
            // "none" clears the widget class
            String className = "";
            if (StringUtils.isNotEmpty(propertyValue) && !propertyValue.equalsIgnoreCase("none"))
            {
                className = propertyValue;
            }
            setPropertyValueWithDependencies(rwUnitFormat, "FormattingWidget", "ClassName", className);
        }
        else if (categoryName.equalsIgnoreCase("FormattingWidget") && "RSLPath".equals(propertyName))
        {
            // "none" clears the RSL path
            String className = "";
            if (StringUtils.isNotEmpty(propertyValue) && !propertyValue.equalsIgnoreCase("none"))
            {
                className = propertyValue;
            }
            setPropertyValueWithDependencies(rwUnitFormat, "FormattingWidget", "RSLPath", className);
        }
        else if (categoryName.equalsIgnoreCase("FormattingTransitions") && "Transition".equals(propertyName))
        {
            // Transition also drives the Enable flag
            if (propertyValue.equalsIgnoreCase("none"))
            {
                setPropertyValueWithDependencies(rwUnitFormat, "FormattingTransitions", "Enable", "0");
            }
            else
            {
                setPropertyValueWithDependencies(rwUnitFormat, "FormattingTransitions", "Enable", "-1");
                setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
            }
        }
        else if ("FormattingWidget".equals(categoryName) && "IsApp".equals(propertyName))
        {
            // boolean flag stored as "-1" (true) or "0" (false)
            String v = "0";
            // Any non-null value other than "false" in any letter case means true. A null value
            // means false.
            if (propertyValue != null && !"false".equalsIgnoreCase(propertyValue))
            {
                v = "-1";
            }
            setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, v);
        }
        else if ("FormattingWidget".equals(categoryName) && "SecondaryDataProviders".equals(propertyName))
        {
            // Secondary data providers are kept by the instance's helper, not in the unit format.
            rwBeanImpl.getRWInstance().getSecondaryDataProviderHelper().setProviders(targetRwUnit, propertyValue);

        }
        else if (propertyName.equals("IsDataHorizontal") || propertyName.equals("IsChildrenHorizontal"))
        {
            setSectionOrientationProps(targetRwUnit, categoryName, propertyName, propertyValue);
        }
        else if (isSubsectionHeightProperty(categoryName, propertyName, targetRwUnit))
        {
            // size properties of a section are applied through its subsection
            setSubsectionHeightProperty(targetRwUnit, categoryName, propertyName, propertyValue);
        }
        else if ("FormattingWidget".equals(categoryName) && "WidgetProps".equals(propertyName))
        {
            if (propertyValue == null)
            {
                propertyValue = "";
            }

            // layout sections keep the widget properties as visualization properties
            if (targetRwUnit instanceof RWLayoutSectionDef)
            {
                setPropertyValueWithDependencies(rwUnitFormat, "Visualization", "VisProps", propertyValue);
            }
            else
            {
                setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
            }

        }
        else if ("FormattingNumber".equals(categoryName) && "Category".equals(propertyName) && "-2".equals(propertyValue))
        {
            // "-2" means use the default; store the default indicator as the Category
            rwUnitFormat.setValue("FormattingNumber", "Category", "USE_DEFAULT_INDICATOR");
        }
        else
        {
            // A null value is stored as an empty string.
            if (propertyValue == null)
            {
                propertyValue = "";
            }
            setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
        }

        // Without this flush the format changes stay pending on the unit.
        if (needFlush)
        {
            targetRwUnit.flushFormatChanges(true);
        }
    }

    private void addXmlLayoutChild(Document doc, Element parent, JsonObject node)
    {
        // Recursion depth follows the nesting of "b" nodes. Every node must have a "children"
        // array, or the cast or the iterator fails. A node whose "t" is "c" becomes a leaf that
        // takes its "k". Any other node becomes a "b" node and recurses.
        for (Iterator<JsonElement> itr = ((JsonArray) node.get("children")).iterator(); itr.hasNext();)
        {
            JsonElement childNode = itr.next();
            JsonObject childObj = childNode.getAsJsonObject();

            Element childElem;
            if ("c".equalsIgnoreCase(childObj.get("t").getAsString()))
            {
                childElem = doc.createElement("c");
                childElem.setAttribute("k", childObj.get("k").getAsString());
            }
            else
            {
                childElem = doc.createElement("b");
                addXmlLayoutChild(doc, childElem, childObj);
            }
            // Every child, leaf or branch, must have an "l" attribute. A missing member fails on
            // getAsString.
            childElem.setAttribute("l", childObj.get("l").getAsString());
            parent.appendChild(childElem);
        }
    }

    private void setXMLLayoutProperty(WebFormat rwUnitFormat, String categoryName, String propertyName, JsonObject rootObj) throws WebBeanException,
        IllegalArgumentException, WebObjectsException, UnsupportedOperationException
    {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        try
        {
            documentBuilder = domFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex)
        {
            WebBeanException wbe = new WebBeanException("DOM parser creation failed.", ex);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "setXMLLayoutProperty", "EXCEPTION", wbe);
            throw wbe;
        }
        Document xmlDoc = documentBuilder.newDocument();

        Element rootElem = xmlDoc.createElement("b");
        xmlDoc.appendChild(rootElem);

        // The root node's "o" becomes the "d" attribute of the root "b" element.
        rootElem.setAttribute("d", rootObj.get("o").getAsString());
        addXmlLayoutChild(xmlDoc, rootElem, rootObj);

        DOMSupport domSupport = DOMSupport.newInstance();
        SerializerParameters sParams = new SerializerParameters();
        // Serialized with no XML declaration, no indentation and no encoding, so the stored value
        // is just the bare element markup.
        sParams.setSystemId(null);
        sParams.setIndentation(0);
        sParams.setOmitXMLDeclaration(true);
        sParams.setEncoding(null);
        String propertyValue = domSupport.serialize(xmlDoc, sParams);

        setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
    }

    private void setSubsectionHeightProperty(RWUnitDef rwUnit, String categoryName, String propertyName, String propertyValue) throws WebObjectsException
    {
        if (rwUnit.getType() != 4) // only sections are handled
        {
            return;
        }

        RWSectionDef rwSection = (RWSectionDef)rwUnit;

        if (!rwSection.isHorizontal())
        {
            setPropertyValueWithDependencies(rwUnit.getFormat(), categoryName, propertyName, propertyValue);
        }
        else
        {
            // Horizontal sections share one height, so the value is written on the first
            // subsection of the outermost horizontal ancestor. It is not written on the section
            // that was targeted.
            RWSectionDef horizontalRoot = getHorizontalRoot(rwSection);
            RWSectionDef firstSec = getFirstSubSection(horizontalRoot);
            // horizontal sections keep the value on the first subsection of the horizontal root
            firstSec.getFormat().setValue(categoryName, propertyName, propertyValue);
            // The horizontal flag is set again on the first subsection, unless its parent's type
            // is 5.
            if (firstSec.getParent().getType() != 5)
            {
                firstSec.setHorizontal(true);
            }
        }
    }

    private static RWSectionDef getFirstSubSection(RWSectionDef rootSection)
    {
        // returns the first section below the root's first child, or that child itself
        RWSectionDef sec = (RWSectionDef)rootSection.getChild(0);

        for (int i = 0; i < sec.getChildCount(); ++i)
        {
            if (sec.getChild(i).getType() == 4)
            {
                return (RWSectionDef)sec.getChild(i);
            }
        }
        return sec;
    }

    private RWSectionDef getHorizontalRoot(RWSectionDef currentSection)
    {
        // walk up while the parent is horizontal
        while (currentSection.getParent().isHorizontal())
        {
            currentSection = currentSection.getParent();
        }

        return currentSection;
    }

    private boolean isSubsectionHeightProperty(String categoryName, String propertyName, RWUnitDef targetRwUnit)
    {
        boolean rc = false;
        if (targetRwUnit.getType() == 4 &&
            categoryName.equals("FormattingSize") &&
            (propertyName.equals("Height") ||
                propertyName.equals("HeightMode") ||
                propertyName.equals("CanGrow") ||
            propertyName.equals("CanShrink")))
        {
            rc = true;
        }
        return rc;
    }

    private void setSectionOrientationProps(RWUnitDef rwUnit, String categoryName, String propName, String propValue) throws WebObjectsException
    {
        // This applies only to units of type 1, and only when the value is not empty. Otherwise
        // the property is silently ignored and nothing is stored.
        if (rwUnit.getType() != 1)
        {
            return;
        }
        if (categoryName.equals("FormattingGroup") && (propName.equals("IsDataHorizontal") || propName.equals("IsChildrenHorizontal")))
        {
            if (!StringUtils.isEmpty(propValue))
            {
                RWSectionDef rwSection = (RWSectionDef)rwUnit;
                // At the details level, each combination of property and value is handled on its
                // own. Only IsDataHorizontal set to "-1" leaves the horizontal flag untouched.
                // IsChildrenHorizontal set to "0" also clears the flag on the section of the
                // previous group-by, if there is one.
                if (rwSection.getGroupByLevel() == 100) // details section
                {
                    if (propName.equals("IsChildrenHorizontal") && "0".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                        if (rwSection.getGroupBy().getPrevious() != null)
                        {
                            rwSection.getGroupBy().getPrevious().getSection().setHorizontal(false);
                        }
                    }
                    else if (propName.equals("IsDataHorizontal") && "-1".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                    }
                    else if (propName.equals("IsDataHorizontal") && "0".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                        rwSection.setHorizontal(false);

                    }
                    else
                    {
                        // Any other value sets the flag directly: only "-1" means horizontal, and
                        // everything else means not horizontal.
                        rwSection.setHorizontal("-1".equals(propValue));
                    }
                }
                else
                {
                    // give the first subsection the largest height found below this section before flipping
                    RWSectionDef rwSubSection = getFirstSubSection(rwSection);
                    setPropertyValueWithDependencies(rwSubSection.getFormat(), "FormattingSize", "Height", getMaxHeight(rwSection, null));
                    rwSection.setHorizontal("-1".equals(propValue));
                }
            }
            return;
        }
    }

    private String getMaxHeight(RWSectionDef currentDef, RWSectionDef previousHeight) throws WebObjectsException
    {
        // Folds header, then footer, into the running maximum carried in from outer levels. The
        // result is the section with the largest height, not the height itself, so the string can
        // be read from its format at the end.
        previousHeight = maxHeight(previousHeight, getHeader(currentDef));
        previousHeight = maxHeight(previousHeight, getFooter(currentDef));
        if (currentDef.getGroupByLevel() == 100)
        {
            previousHeight = maxHeight(previousHeight, getDetails(currentDef));
            if (previousHeight != null)
            {
                return previousHeight.getFormat().getValue("FormattingSize", "Height");
            }
            else
            {
                // no details
                return String.valueOf(0.0);
            }
        }
        else
        {
            // Not at the details level yet, so recurse into child 1 and carry the tallest section
            // found so far. The recursion ends only at a section whose group-by level is 100.
            return getMaxHeight((RWSectionDef)currentDef.getChild(1), previousHeight);
        }

    }

    private static RWSectionDef maxHeight(RWSectionDef first, RWSectionDef second) throws NumberFormatException, WebObjectsException
    {
        // Ties go to the first argument, so a section found earlier keeps its place when a later
        // one has the same height; a null argument counts as height 0.0 and loses to any non-null
        // section of positive height.
        return getHeight(first) >= getHeight(second) ? first : second;
    }

    private static double getHeight(RWSectionDef section) throws WebObjectsException
    {
        double sectionHeight = 0;
        if (section != null)
        {
            WebFormat sectionFormat = section.getFormat();
            try
            {
                // A missing height defaults to "0", and a value that does not parse also counts as
                // 0.0. So a malformed height never aborts the search for the tallest section.
                sectionHeight = Double.parseDouble(sectionFormat.getValue("FormattingSize", "Height", "0"));
            }
            catch (NumberFormatException e)
            {
                sectionHeight = 0.0;
            }
            return sectionHeight;
        }
        return sectionHeight;
    }

    private static RWSectionDef getHeader(RWSectionDef group)
    {
        return getFirstSubSection((RWSectionDef)group.getChild(0));
    }

    private static RWSectionDef getFooter(RWSectionDef group)
    {
        RWSectionDef footer = null;
        // Footer and details are only read when the group has exactly three children. With any
        // other count both stay null and only the header takes part in the height comparison.
        if (group.getChildCount() == 3)
        {
            footer = getFirstSubSection((RWSectionDef)group.getChild(2));
        }
        return footer;
    }

    private static RWSectionDef getDetails(RWSectionDef group)
    {
        RWSectionDef details = null;
        if (group.getChildCount() == 3)
        {
            details = getFirstSubSection((RWSectionDef)group.getChild(1));
        }
        return details;
    }

    private boolean handleApplyNow(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplyNow", "ENTRY");
        boolean rc = false;
        try
        {
            // The result stays false in the log if applyChanges throws.
            getRWManipulator(rwBean).applyChanges();
            rc = true;
            return rc;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplyNow", "RETURN", String.valueOf(rc));
        }
    }

    private boolean handleSortsClear(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSortsClear", "ENTRY");
        try
        {
            // The sorts are cleared in place. A group by with no sorts is also treated as success.
            String sectionKey = rwEvent.getArgumentValue(2048007);
            RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);
            if (unit == null)
            {
                throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
            }
            else
            {
                if (!(unit instanceof RWSectionDef))
                {
                    throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
                }
                else
                {
                    RWSectionDef section = (RWSectionDef)unit;
                    if (section.getGroupBy() == null)
                    {
                        throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
                    }
                    else
                    {
                        WebSorts sortArguments = section.getGroupBy().getSorts();
                        if (sortArguments != null)
                            sortArguments.clear();
                        return true;
                    }
                }
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSortsClear", "RETURN");
        }
    }

    private boolean handleSorts(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "ENTRY");
        try
        {
            int numUnits = 1;
            // An absent or empty count means one sort. A count that is not a number is rethrown as
            // a WebException after logging.
            String n_args = rwEvent.getArgumentValue(2048047);
            try
            {
                if (n_args != null && n_args.length() > 0)
                    numUnits = Integer.parseInt(n_args);
            }
            catch (NumberFormatException e)
            {
                WebException e2 = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "EXCEPTION", e2);
                throw e2;
            }

            for (int i = 0; i < numUnits; ++i)
            {
                String sortBy = rwEvent.getArgumentValue(2048044, i);
                String sortAscending = rwEvent.getArgumentValue(2048045, i);

                String sectionKey = null, columnKey = null;
                // Each sort argument has the form "section;column". The column part is optional.
                StringTokenizer tokenizer = new StringTokenizer(sortBy, ";");
                sectionKey = getNextToken(tokenizer, sortBy, true);
                if (tokenizer.hasMoreTokens())
                {
                    columnKey = getNextToken(tokenizer, sortBy, false);
                }
                handleSingleSort(rwBean, sectionKey, sortAscending, columnKey);
            }

            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "RETURN");
        }
    }

    private boolean handleDetailsSorts(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "ENTRY");
        try
        {
            int numUnits = 1;
            String n_args = rwEvent.getArgumentValue(2048047);
            try
            {
                if (n_args != null && n_args.length() > 0)
                    numUnits = Integer.parseInt(n_args);
            }
            catch (NumberFormatException e)
            {
                WebException e2 = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "EXCEPTION", e2);
                throw e2;
            }

            for (int i = 0; i < numUnits; ++i)
            {
                String sortBy = rwEvent.getArgumentValue(2048044, i);
                String sortAscending = rwEvent.getArgumentValue(2048045, i);

                String sectionKey = null, columnKey = null;
                String objectId = null, objectType = null;
                // Each sort argument has the form "section;objectId;objectType;column", and any
                // part after the section may be missing. Missing id or type is rejected by
                // handleSingleDetailsSort.
                StringTokenizer tokenizer = new StringTokenizer(sortBy, ";");
                sectionKey = getNextToken(tokenizer, sortBy, true);
                if (tokenizer.hasMoreTokens())
                {
                    objectId = getNextToken(tokenizer, sortBy, false);
                }
                if (tokenizer.hasMoreTokens())
                {
                    objectType = getNextToken(tokenizer, sortBy, false);
                }
                if (tokenizer.hasMoreTokens())
                {
                    columnKey = getNextToken(tokenizer, sortBy, false);
                }
                handleSingleDetailsSort(rwBean, sectionKey, objectId, objectType, sortAscending, columnKey);
            }

            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "RETURN");
        }
    }

    private void handleSingleDetailsSort(RWBeanImpl rwBean, String sectionKey, String objID, String objType, String isAscending, String formValueFrom)
        throws WebBeanException, WebObjectsException
    {
        RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);

        if (unit == null)
        {
            throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
        }
        if (!(unit instanceof RWSectionDef))
        {
            throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
        }

        RWSectionDef section = (RWSectionDef)unit;
        if (section.getGroupBy() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
        }
        if (StringUtils.isEmpty(objID))
        {
            throw new IllegalArgumentException("objectID specified was invalid");
        }
        if (StringUtils.isEmpty(objType))
        {
            throw new IllegalArgumentException("objectType specified was invalid");
        }

        WebSorts sortArguments = section.getGroupBy().getSorts();

        // A type that is not numeric throws NumberFormatException here, after the sorts were
        // fetched but before any are changed.
        int object_type = Integer.parseInt(objType);
        WebObjectInfo targetObject = getObject(objID, object_type);

        if (object_type == 12) // attribute
        {
            addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        else if (object_type == 4) // metric
        {
            // Adds a new metric sort to the existing sorts. Earlier sorts are not cleared in this
            // method.
            WebMetricSort sort = (WebMetricSort)sortArguments.add(4);
            sort.setMetric((WebMetric)targetObject);
            sort.setAscending(getSortAscending(isAscending));
        }
        else
        {
            applyDefaultSortArguments(targetObject, sortArguments, isAscending);
        }
    }

    private void handleSingleSort(RWBeanImpl rwBean, String sectionKey, String isAscending, String formValueFrom) throws WebBeanException, WebObjectsException
    {
        RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);

        if (unit == null)
        {
            throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
        }
        if (!(unit instanceof RWSectionDef))
        {
            throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
        }

        RWSectionDef section = (RWSectionDef)unit;
        if (section.getGroupBy() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
        }
        else if (section.getGroupBy().getUnit() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by unit - sorting aborted");
        }
        else if (section.getGroupBy().getUnit().getTarget() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by unit target - sorting aborted");
        }

        WebObjectInfo targetObject = section.getGroupBy().getUnit().getTarget();
        WebSorts sortArguments = section.getGroupBy().getSorts();

        if (targetObject.getType() == 12) // attribute
        {
            applyAttributeSortArguments(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        else
        {
            applyDefaultSortArguments(targetObject, sortArguments, isAscending);
        }
    }

    private boolean applyAttributeSortArguments(RWSectionDef section, WebObjectInfo targetObject, String formValueFrom, WebSorts sortArguments, String isAscending) throws WebObjectsException
    {
        // 1. The section already has some sorting
        if (!sortArguments.isEmpty())
        {
            // 1a. A form is given - replace the existing sorting with a sort on that form
            if (!StringUtils.isEmpty(formValueFrom))
            {
                sortArguments.clear();
                addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
            }
            else
            {
                // 1b. No form given - act on the type of the first existing sort
                WebSort sort = sortArguments.get(0);
                switch (sort.getSortType())
                {
                    // If the target is no longer in the working set or the user attributes, the
                    // sort is left unchanged.
                    case 3:
                        // rebuild the sort as a form sort if the target is still available
                        if (targetExists(section, targetObject))
                        {
                            sortArguments.clear();
                            addFormSort(section, targetObject, null, sortArguments, isAscending);
                        }
                        break;
                    case 2:
                    case 24:
                        // use the requested direction if given, otherwise flip the sort
                        if (!StringUtils.isEmpty(isAscending))
                        {
                            sort.setAscending(getSortAscending(isAscending));
                        }
                        else
                        {
                            // Reverses the current direction, so applying the event twice brings
                            // back the original order.
                            sort.setAscending(!sort.isAscending());
                        }
                        // For any other sort type, nothing changes and true is still returned.
                        break;
                }
            }
        }
        // 2. No sorting defined yet - add a form sort
        else
        {
            addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        return true;
    }

    private boolean targetExists(RWSectionDef section, WebObjectInfo targetObject)
    {
        RWDataSet dataSet = section.getRwDefinition().getDataSets().getDefault();
        WebWorkingSet workingSet = dataSet.getWorkingSet();

        // check that the attribute still exists in the working set
        boolean targetExists = true;
        try
        {
            // The working set reports a missing object by throwing IllegalArgumentException. That
            // exception is treated as "not found".
            workingSet.getObject(targetObject.getID(), targetObject.getType());
        }
        catch (IllegalArgumentException e)
        {
            targetExists = false;
        }

        // otherwise it may still exist as a user attribute of the data set
        if (!targetExists)
        {
            // User attributes are looked up by ID only.
            if (dataSet.getUserAttributes().get(targetObject.getID()) != null)
            {
                targetExists = true;
            }
        }
        return targetExists;
    }
}
