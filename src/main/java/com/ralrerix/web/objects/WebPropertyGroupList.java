/*
 * Keeps, for each of ten report object types, a property group parsed from XML, a group of pending
 * edits for property sets not loaded yet, a filter of wanted set names and a record of which sets
 * were already fetched. getMissingFilterXML builds a request for wanted sets not yet fetched and
 * records them as pending. RIPropertyGroupHandler parses each properties_xml reply into a group,
 * and processPropertySet merges it into the loaded group, applying and dropping matching pending
 * edits; callOnPropertySetParse then moves the pending names into the fetched record. setProperty
 * and setDefaultForProperty route edits, and saveXMLState and generateDelta write dirty and
 * pending edits back as XML, with type numbers starting at 1 and mapped to array index type minus
 * one.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebPropertyGroupList
{
	
    /**
     * Report object types run from 1 to 10 and are stored at indexes 0 to 9 of every per-type
     * array below.
     */
    private static final int MAXPSFILTERS = 10;

    /**
     * Per type, the property set names wanted from the server; getMissingFilterXML requests those
     * not yet fetched.
     */
    protected SimpleListImpl[] propertySetFilters = new SimpleListImpl[MAXPSFILTERS];
    /**
     * Per type, the group built from parsed XML; null until processPropertySet or setPropertyGroup
     * fills the slot.
     */
    protected WebReportPropertyGroupImpl[] propertyGroup;
    /**
     * Per type, edits made to sets that were not loaded when set; they wait here until
     * processPropertySet merges them or generateDelta writes them.
     */
    protected WebReportPropertyGroupImpl[] changedPropertyGroup;

    /**
     * Per type, which sets have been fetched; filled lazily by getPropertySetStateContainer.
     */
    protected PropertySetStateContainer[] obtainedPropertySets;
    /**
     * Per type, names requested by getMissingFilterXML, appended there and emptied by clearCache.
     */
    protected SimpleListObj[] reportCachePropList;
    /**
     * Lazily built by getWebProperties; null until its first call.
     */
    protected WebPropertySetImpl webProperties;
    protected WebObjectsFactory factory;

    /**
     * Names asked for by the last getMissingFilterXML call, waiting for callOnPropertySetParse to
     * merge them into obtainedPropertySets; null when no request is outstanding.
     */
    private PropertySetStateContainer[] unparsedPropertySets;

    /**
     * Records which property sets of one type have been fetched: either a flag meaning every set
     * is present, or a list of set names.
     */
    private static class PropertySetStateContainer
    {
    	PropertySetStateContainer()
		{
    	}
        
        private boolean haveAllSets = false;
        private SimpleList propertySets = null;

        boolean haveAllPropertySets()
        {
            return haveAllSets;
        }
        void setHaveAllPropertySets()
        {
            setHaveAllPropertySets(true);
        }
        /**
         * The name list is dropped only when the flag was false before the call; when it was
         * already true the list is kept. After setHaveAllPropertySets() from false, the list is
         * null and the flag true.
         */
        void setHaveAllPropertySets(boolean val)
        {
            if (!haveAllSets)
            {
                propertySets = null;
            }
            haveAllSets = val;
        }
        /**
         * Created lazily, so callers never get null; a list dropped by setHaveAllPropertySets
         * comes back empty.
         */
        SimpleList getPropertySetList()
        {
            if(propertySets == null)
                propertySets = new SimpleListImpl();
            
            return propertySets;
        }
    }


    /**
     * Group, changed-group and state slots start null and are filled on demand, while filters and
     * cache lists are created for every slot here, so getFilter, copyFilters and clearCache never
     * meet a null slot.
     */
    WebPropertyGroupList(WebObjectsFactory factory)
    {

        for (int n=1; n <= MAXPSFILTERS; n++ )
        {
            propertySetFilters[transform(n)] = new SimpleListImpl();
            // Filters accept only String entries, which isFilterFulfilledByGroup and
            // getMissingFilterXML rely on when they cast items.
            propertySetFilters[transform(n)].setObjectTypeAllowed(String.class);
        }

        propertyGroup = new WebReportPropertyGroupImpl[MAXPSFILTERS];
        changedPropertyGroup = new WebReportPropertyGroupImpl[MAXPSFILTERS];
        obtainedPropertySets = new PropertySetStateContainer[MAXPSFILTERS];
        unparsedPropertySets = null;

        reportCachePropList = new SimpleListObj[MAXPSFILTERS];
        for (int n=0; n < MAXPSFILTERS; n++ )
        {
            reportCachePropList[n] = new SimpleListObj(String.class);
        }
        webProperties = null;
        this.factory = factory;
    }

    /**
     * Built once on first call from group 4 sets "Template Formatting" and
     * "GeneralTemplateProperties" and group 1 set "WebProperties"; later calls return the same
     * object even if those groups change. If a group or set is absent at that first call, its
     * names are not added at all.
     */
    WebPropertySet getWebProperties()
    {
        if (webProperties == null)
        {
            // Must be assigned before any loadProperty call, since loadProperty and
            // createAndAddDefaultProp add into this field.
            webProperties = new WebPropertySetImpl(factory);

            WebReportPropertyGroupImpl wrpg = getPropertyGroup( 4 );
            if ( wrpg != null )
            {
                WebPropertySetImpl wps = wrpg.getItemByNameInternal( "Template Formatting" );
                if (wps != null)
                {
                    loadProperty(wps, "SelectedAutostyleID");
                    loadProperty(wps, "SelectedAutostyle");
                    loadProperty(wps, "IgnoreOldStyle");
                }
                wps = wrpg.getItemByNameInternal( "GeneralTemplateProperties" );
                if(wps != null)
                {
                    loadProperty(wps, "DrillingThresholds");
                    loadProperty(wps, "DrillingKeepParentEx");
                    loadProperty(wps, "DrillingOptions");
                    loadProperty(wps, "DrillingEnableReportDrilling");
                }
            }

            wrpg = getPropertyGroup( 1 );
            if ( wrpg != null )
            {
                WebPropertySetImpl wps = wrpg.getItemByNameInternal( "WebProperties" );
                if (wps != null)
                {
                    loadProperty(wps, "WebGridAutoStyle");
                    loadProperty(wps, "HasSubtotals");
                }
            }
        }
        return webProperties;
    }

    /**
     * Finds or creates, inside the changed group for the type, the set named pSetName and within
     * it the property pName, so repeated edits to the same name reuse one property object. The
     * changed group itself is created on first use.
     */
    private WebProperty addPropertyToChanged(int reportObjectType, String pSetName, String pName)
    {
        WebReportPropertyGroupImpl wpg = getChangedPropertyGroup( reportObjectType, true);
        WebPropertySetImpl wp = null;
        wp = wpg.getItemByNameInternal(pSetName);
        WebProperty wProp = null;
        if (wp == null)
        {
            wp = new WebPropertySetImpl( factory, "", wpg);
            wp.setName( pSetName );
            wpg.add( wp );
            WebPropertyImpl impl = new WebPropertyImpl( factory, null, wp );
            impl.setName( pName );
            wProp = impl;
            wp.add( wProp );
        }
        else
        {
            wProp = wp.getByName( pName );
            if (wProp == null)
            {
                wProp = new WebPropertyImpl( factory, null, wp );
                ((WebPropertyImpl)wProp).setName( pName );
                wp.add( wProp );
            }
        }
        return wProp;
    }
    /**
     * When the loaded group holds the named set, the property must already exist there or
     * IllegalArgumentException is thrown. When the group or the set is not loaded yet, the value
     * is parked in the changed group, and processPropertySet applies it once that set arrives.
     */
    void setProperty(int reportObjectType, String pSetName, String pName, String pValue) throws IllegalArgumentException, WebObjectsException {

        WebPropertyGroupImpl wpg = getPropertyGroup(reportObjectType);
        WebPropertySetImpl wps = null;
        if ( wpg != null )
        {
            wps = wpg.getItemByNameInternal(pSetName);
        }
        if (wps != null)
        {
            WebProperty wProp = wps.getByName(pName);
            if ( wProp == null)
            {
                throw new IllegalArgumentException("Property " + pName + " does not exist in property set " + pSetName + ".");
            }
            wProp.setValue( pValue );
        }
        else
        {
            addPropertyToChanged( reportObjectType, pSetName, pName ).setValue( pValue );
        }
    }
    /**
     * Same routing and same exception as setProperty, but marks the property to use its default
     * instead of storing a value.
     */
    void setDefaultForProperty(int reportObjectType, String pSetName, String pName) throws IllegalArgumentException, WebObjectsException {

        WebPropertyGroupImpl wpg = getPropertyGroup(reportObjectType);
        WebPropertySetImpl wps = null;
        if ( wpg != null )
        {
            wps = wpg.getItemByNameInternal(pSetName);
        }
        if (wps != null)
        {
            WebProperty wProp = wps.getByName(pName);
            if ( wProp == null)
            {
                throw new IllegalArgumentException("Property " + pName + " does not exist in property set " + pSetName + ".");
            }
            wProp.setUseDefault(true);
        }
        else
        {
            addPropertyToChanged( reportObjectType, pSetName, pName ).setUseDefault( true );
        }
    }

    /**
     * getItemByName throws IllegalArgumentException for a missing name; that case, like a null
     * set, adds a read-only property with a null value, so each requested name still appears in
     * webProperties.
     */
    private void loadProperty(WebPropertySetImpl wps, String pName)
    {
        if (wps == null)
        {
            createAndAddDefaultProp(pName);
        }
        else
        {
            try
            {
                webProperties.add(wps.getItemByName(pName));
            }
            catch(IllegalArgumentException e)
            {
                createAndAddDefaultProp(pName);
            }           
        }
    }
   private WebPropertyImpl createAndAddDefaultProp(String pName)
    {
        WebPropertyImpl wp = new WebPropertyImpl(factory);
        wp.setName(pName);
        wp.setValue(null);
       wp.setReadOnly(true);
        webProperties.add(wp);
        return wp;
    }

    /**
     * Maps a 1-based type to an array index: type 1 gives 0, type 10 gives 9. A type outside 1..10
     * gives an index that makes the array access throw ArrayIndexOutOfBoundsException.
     */
    private int transform(int reportObjectType)
    {
        return reportObjectType - 1;
    }

    SimpleListImpl getFilter(int reportObjectType)
    {
        return propertySetFilters[transform(reportObjectType)];
    }


    WebReportPropertyGroupImpl getPropertyGroup(int reportObjectType)
    {
        return propertyGroup[transform(reportObjectType)];
    }

    void setPropertyGroup(WebReportPropertyGroupImpl v, int reportObjectType)
    {
        propertyGroup[transform(reportObjectType)] = v;
    }

    private WebReportPropertyGroupImpl getChangedPropertyGroup( int reportObjectType)
    {
        return getChangedPropertyGroup( reportObjectType, false);
    }
    /**
     * With autoCreate false a missing group comes back as null; with true an empty group is
     * created and stored, so later calls return that same instance.
     */
    private WebReportPropertyGroupImpl getChangedPropertyGroup( int reportObjectType, boolean autoCreate)
    {
        WebReportPropertyGroupImpl wrpg = changedPropertyGroup[transform(reportObjectType)];
        if ( wrpg == null && autoCreate)
        {
            wrpg = new WebReportPropertyGroupImpl( factory, null, null);
            setChangedPropertyGroup(wrpg, reportObjectType);
        }
        return wrpg;
    }

    void setChangedPropertyGroup( WebReportPropertyGroupImpl v, int reportObjectType)
    {
        changedPropertyGroup[transform(reportObjectType)] = v;
    }

    /**
     * Creates the state container on first request, so callers never get null.
     */
    private PropertySetStateContainer getPropertySetStateContainer(int reportObjectType)
    {
        if (obtainedPropertySets[transform(reportObjectType)] == null)
        {
            obtainedPropertySets[transform(reportObjectType)] = new PropertySetStateContainer();
        }
        PropertySetStateContainer v = obtainedPropertySets[transform(reportObjectType)];
        return v;
    }

    /**
     * Clearing the all-sets flag makes the next isFilterFulfilledByGroup compare the filter
     * against the fetched name list instead of answering true at once.
     */
    void filterModified(int reportObjectType)
    {
        PropertySetStateContainer v = getPropertySetStateContainer(reportObjectType);
        v.setHaveAllPropertySets(false);
    }


    protected SimpleList getCurrentPropertySetListInReportCache(int reportObjectType)
    {
        return reportCachePropList[reportObjectType];
    }

    /**
     * Empties every slot's list but keeps the list objects, so getMissingFilterXML can keep
     * appending to them.
     */
    void clearCache()
    {
        for (int n=0; n < MAXPSFILTERS; n++ )
        {
            reportCachePropList[n].clear();
        }
    }

    void saveXMLState(WebXMLBuilder xml)
    {
        saveXMLState( xml, true);
    }

    /**
     * Writes one properties_xml element with a reportObjectType attribute per type whose loaded
     * group is dirty (or merely present, when checkIsDirty is false) or whose changed group is
     * non-empty. Both groups write into that same element, loaded group first; the changed group
     * is built with false where the loaded group gets checkIsDirty.
     */
    void saveXMLState(WebXMLBuilder xml, boolean checkIsDirty)
    {
        for (int reportObjType=1; reportObjType <= MAXPSFILTERS; reportObjType++ )
        {
            WebPropertyGroupImpl wpg = getPropertyGroup(reportObjType);
            WebPropertyGroupImpl changed = getChangedPropertyGroup( reportObjType);
            if ((wpg != null && (!checkIsDirty || wpg.isDirty())) || (changed!= null && changed.size() > 0))
            {
                xml.addChild("properties_xml");
                xml.addAttribute("reportObjectType", String.valueOf(reportObjType));
                if (wpg != null)
                    wpg.buildXMLBody(xml, checkIsDirty, false, false);
                if (changed!= null && changed.size() > 0)
                    changed.buildXMLBody( xml, false, false, false);

                xml.closeElement();                
            }
        }
    }
    /**
     * Delegates with the manipulation wrapper turned on.
     */
    boolean generateDelta(WebXMLBuilder xml, PropertyGroupBuilder builder, boolean moveDirty)
    {
        return generateDelta(xml, builder, true,  moveDirty);
    }

    /**
     * Uses the same test generateDelta applies per type, without producing XML.
     */
    boolean isModified()
    {
        for (int reportObjType=1; reportObjType <= MAXPSFILTERS; reportObjType++ )
        {
            WebReportPropertyGroupImpl wpg = getPropertyGroup(reportObjType);
            WebPropertyGroupImpl changed = getChangedPropertyGroup( reportObjType);
            if ((wpg != null && (wpg.isDirty())) || (changed!= null && changed.size() > 0))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns true if at least one type had a dirty loaded group or a non-empty changed group.
     * Types with neither are skipped before any markup is written, so no empty wrapper is emitted
     * for them.
     */
    protected boolean generateDelta(WebXMLBuilder xml, PropertyGroupBuilder builder, boolean addManipulationWrapper, boolean moveDirty)
    {
        boolean setFound = false;
        for (int reportObjType=1; reportObjType <= MAXPSFILTERS; reportObjType++ )
        {
            WebReportPropertyGroupImpl wpg = getPropertyGroup(reportObjType);
            WebReportPropertyGroupImpl changed = getChangedPropertyGroup( reportObjType);
            if (wpg == null && changed == null)
                continue;
            if ((wpg == null || !wpg.isDirty()) && (changed == null || changed.size() <= 0))
                continue;
            else
                setFound = true;

            if ( addManipulationWrapper )
            {
                // Each type gets its own manipulation element holding a method element with the
                // fixed text 38, followed by the builder's raw report-object XML, before its
                // properties_xml.
                xml.addChild( builder.onStartManipulation() );
                xml.addChild( builder.onStartManipulationMethod() );
                xml.addText( String.valueOf( 38 ) );
                xml.closeElement();
                xml.addRawXML( builder.onReportObject( reportObjType ));
            }

            xml.addChild("properties_xml");
            if (wpg != null && wpg.isDirty())
            {
                // With moveDirty, dirty values are copied into the changed group first. The
                // changed reference is read again after that copy, so a newly created group is
                // written during this pass.
                if (moveDirty)
                { // move properties from dirty group to changed group, removing dirty state
                    moveDirtyToChanged( reportObjType );
                    changed = getChangedPropertyGroup( reportObjType );
                }
                else
                { // build from dirty group
                    wpg.buildXMLBody( xml, true, moveDirty, false);
                }
            }

            // Written after the loaded group's entries, and when moveDirty is set it also carries
            // what moveDirtyToChanged just copied.
            if (changed != null)
            { // build from changed group
                changed.buildXMLBody( xml, true, moveDirty, false);
            }
            xml.closeElement();
            if ( addManipulationWrapper )
                xml.closeElements( builder.onStartManipulation(), true );

        }
        return setFound;
    }

    /**
     * Needs a non-null loaded group; generateDelta calls this only when that group is non-null and
     * dirty. Copies each dirty property of each dirty set into the changed group, as a use-default
     * flag or as its value, then clears the dirty flags on that property, its set and finally the
     * whole group.
     */
    private void moveDirtyToChanged( int reportObjectType)
    {
        WebReportPropertyGroupImpl dirtyPGroup = getPropertyGroup( reportObjectType);
        WebReportPropertyGroupImpl changed = getChangedPropertyGroup( reportObjectType, true);
        // move things from dirty to changed. remove dirty
        int dirtyPGroupSize = dirtyPGroup.size();
        for ( int i = 0; i < dirtyPGroupSize; i++ )
        {
            WebPropertySetImpl wpsSource = dirtyPGroup.getImpl( i );
            if ( wpsSource.isDirty() )
            {
                // Creating the set here through createPropertySet carries the source set's ID;
                // addPropertyToChanged below then finds the set by name and only adds the
                // property.
                if ( changed.getByName( wpsSource.getName() ) == null )
                {
                    WebPropertySetImpl wpsTarget = changed.createPropertySet( wpsSource.getID() );
                    wpsTarget.setName( wpsSource.getName() );
                    changed.add( wpsTarget );
                }

                int dirtyPSetSize = wpsSource.size();
                for ( int j = 0; j < dirtyPSetSize; j++ )
                {
                    WebPropertyObj wpSource = wpsSource.getImpl( j );
                    if ( wpSource.isDirty() )
                    {
                        WebProperty wpTarget = addPropertyToChanged(reportObjectType, wpsSource.getName(), wpSource.getName() );
                        if ( wpSource.getUseDefault() )
                            wpTarget.setUseDefault( true );
                        else
                            wpTarget.setValue( wpSource.getValue() );
                        wpSource.setDirty( false );
                    }
                }
                wpsSource.setDirty( false );
            }
        }
        dirtyPGroup.setDirty( false );
    }

    /**
     * Clears dirty flags across each loaded group and drops its changed group, but only for types
     * whose loaded group exists; a changed group for a type with no loaded group is kept.
     */
    void discardDeltas()
    {
        for (int reportObjType=1; reportObjType <= MAXPSFILTERS; reportObjType++ )
        {
            WebReportPropertyGroupImpl wpg = getPropertyGroup(reportObjType);
            if (wpg != null)
            {
                wpg.setDirtyAll( false );
                setChangedPropertyGroup( null, reportObjType );
            }
        }
    }
    
    /**
     * Example: filter ["A","B"] with fetched ["A"] returns false when it reaches "B"; with fetched
     * ["A","B"] it returns true. An empty filter returns false unless every set was already
     * fetched.
     */
    boolean isFilterFulfilledByGroup( int reportObjectType)
    {
        PropertySetStateContainer v = getPropertySetStateContainer(reportObjectType);
        boolean fNoSetsNeeded = false;
        SimpleList filter = getFilter(reportObjectType);
        if (v.haveAllPropertySets())
        {
            fNoSetsNeeded = true;
        }
        else
        {
            if(!filter.isEmpty())
            {
                SimpleListObj currentPropertySetList = (SimpleListObj)v.getPropertySetList();
                for(int idx=0; idx < filter.size() ; idx++)
                {
                    if (!currentPropertySetList.contains((String)filter.item(idx)))
                    {
                        return false;
                    }
                    fNoSetsNeeded = true;
                }
            }
            else
            { // no filter - not fulfilled
                fNoSetsNeeded = false;
            }
        }
        return fNoSetsNeeded;
    }

    /**
     * Whichever branch setHaveAllPropertySets takes, the container ends with the flag false and no
     * names: either the list is dropped and recreated empty later, or the kept list is emptied
     * here.
     */
    void clearProperySets( int reportObjectType)
    {
        PropertySetStateContainer v = getPropertySetStateContainer(reportObjectType);
        SimpleListObj currentPropertySetList = (SimpleListObj)v.getPropertySetList();

        v.setHaveAllPropertySets(false);
        currentPropertySetList.clear();
    }


    /**
     * Runs after a reply to getMissingFilterXML has been parsed; each pending container is merged
     * into the fetched state and its slot reset to null, so a second call merges nothing. Returns
     * at once if no request was built.
     */
    void callOnPropertySetParse()
    {
        if ( unparsedPropertySets == null)
            return;

        for (int n=1; n <= MAXPSFILTERS; n++ )
        {
            if (unparsedPropertySets[transform(n)] != null)
            {
                PropertySetStateContainer v = unparsedPropertySets[transform(n)];
                PropertySetStateContainer existingV= getPropertySetStateContainer(n);

                // A type already marked as having every set is left as is; otherwise a pending
                // all-sets request marks it so, and a pending name list is added without repeating
                // names already recorded.
                if (!existingV.haveAllPropertySets())
                {
                    if (v.haveAllPropertySets())
                    {
                        existingV.setHaveAllPropertySets();
                    }
                    else
                    {
                        SimpleList tmpCurrentPropertySetList = v.getPropertySetList();
                        SimpleListObj newPropList;
                        if(!tmpCurrentPropertySetList.isEmpty())
                        {
                            newPropList = (SimpleListObj)existingV.getPropertySetList();
                            for(int idx = 0 ; idx < tmpCurrentPropertySetList.size() ; idx++)
                            {
                                if (!newPropList.contains(tmpCurrentPropertySetList.item(idx)))
                                {
                                    newPropList.add(tmpCurrentPropertySetList.item(idx));
                                }
                            }
                        }                        
                    }
                }
                unparsedPropertySets[transform(n)] = null;
            }
        }
    }


    String getMissingFilterXML( int reportObjectType, PropertyGroupBuilder builder)
    {
        return getMissingFilterXML( reportObjectType, builder, true);
    }
    /**
     * Starts a fresh pending array, discarding any earlier one not yet merged. For each type not
     * fully fetched, an empty filter asks for all sets only when it is the type passed in, as an
     * empty properties_xml; a non-empty filter asks for each unfetched name with a prs element and
     * records it as pending and in the report-cache list. Example: type 4 with filter ["A","B"]
     * and fetched ["A"] yields the builder's start, property-group and report-object markup around
     * properties_xml holding prs n="B".
     */
    String getMissingFilterXML( int reportObjectType, PropertyGroupBuilder builder, boolean addGetPropertiesWrapper)
    {
        StringBuffer out = new StringBuffer(1024);
        unparsedPropertySets = new PropertySetStateContainer[MAXPSFILTERS];
        WebXMLBuilder xml = new WebXMLBuilder();
        // The outer onStart element is opened once, before the first type that needs anything, and
        // closed at the end only if it was opened.
        boolean fNeedStart = true;


        for (int n=1; n <= MAXPSFILTERS; n++ )
        {
            // Reset per type; it keeps this type's property-group wrapper and properties_xml
            // unopened until the first missing name, and they are closed only if they were opened.
            boolean fNeedElement = true;
            SimpleList o = getFilter(n);
            PropertySetStateContainer v= getPropertySetStateContainer(n);
            if (!v.haveAllPropertySets())
            {
                if (o.size() == 0)
                {
                    if(n == reportObjectType)
                    {
                        unparsedPropertySets[transform(n)] = new PropertySetStateContainer();
                        unparsedPropertySets[transform(n)].setHaveAllPropertySets();

                        if (fNeedStart)
                        {
                            fNeedStart = false;
                            if (addGetPropertiesWrapper)
                                xml.addChild(builder.onStart());
                        }
                       if (addGetPropertiesWrapper)
                       {
                           xml.addChild(builder.onStartPropertyGroup());
                           xml.addRawXML( builder.onReportObject(n) );
                       }
                       xml.addChild("properties_xml");
                       xml.closeElement(); // properties_xml
                       if (addGetPropertiesWrapper)
                           xml.closeElement(); // property group
                    }
                }
                else
                {
                    SimpleListObj currentPropertySetList = (SimpleListObj)v.getPropertySetList();
                    // Created even when no name turns out to be missing; callOnPropertySetParse
                    // then finds an empty list and adds nothing.
                    unparsedPropertySets[transform(n)] = new PropertySetStateContainer();
                    for(int idx=0; idx < o.size(); idx++)
                    {
                        String tmp = (String)o.item(idx);
                        if (!currentPropertySetList.contains(tmp))
                        {
                            unparsedPropertySets[transform(n)].getPropertySetList().add( tmp);

                            if (fNeedStart)
                            {
                                fNeedStart = false;
                               if (addGetPropertiesWrapper)
                                    xml.addChild(builder.onStart());

                            }
                            if (fNeedElement)
                            {
                                fNeedElement = false;
                                if (addGetPropertiesWrapper)
                                {
                                    xml.addChild(builder.onStartPropertyGroup());
                                    xml.addRawXML( builder.onReportObject(n) );
                                }
                                xml.addChild("properties_xml");
                            }
                            reportCachePropList[transform(n)].add(tmp);
                            xml.addChild("prs");
                            xml.addAttribute("n", tmp);
                            xml.closeElement();
                        }
                    }

                    if (!fNeedElement)
                    {
                        xml.closeElement(); // properties_xml
                        if (addGetPropertiesWrapper)
                            xml.closeElement(); // property group
                    }
                }
            }
        }
        if (!fNeedStart && addGetPropertiesWrapper)
            xml.closeElement();

       out.append(xml.getBuffer());
       return out.toString();
    }


    protected void handlePropertyGroup( SAXSupport support, WebObjectsFactory factory)
    {
        new RIPropertyGroupHandler( support, factory);
    }

    /**
     * Creates a handler and replays the current start element into it, so the handler also sees
     * the element that led to this call; the name is passed as localName, which doStartElement
     * compares with "properties_xml".
     */
    protected void handlePropertyGroup( SAXSupport support,
                                        String name,
                                        AttributesXt attributes,
                                        WebObjectsFactory factory) throws SAXException
    {
      RIPropertyGroupHandler propertyGroupHandler =
          new RIPropertyGroupHandler( support, factory);
      propertyGroupHandler.doStartElement( "", name, "", attributes);
    }

    /**
     * If no group is loaded for the type, the parsed group becomes it; otherwise only sets missing
     * by name are added, so existing sets keep their current values. Then each pending set whose
     * name now exists in the loaded group is applied property by property and removed from the
     * changed group, while sets still absent stay pending.
     */
    protected void processPropertySet(WebReportPropertyGroupImpl parsedPropertyGroup,  int reportObjectType)
    {
        {
            WebReportPropertyGroupImpl dirtyPg = getPropertyGroup(reportObjectType);
            WebPropertyGroupImpl changedPg = getChangedPropertyGroup( reportObjectType);
            if (dirtyPg == null)
            {
                setPropertyGroup( parsedPropertyGroup, reportObjectType);
                dirtyPg = parsedPropertyGroup;
            }
            else
            {
                for(int idx = 0; idx < parsedPropertyGroup.size(); idx++)
                {
                    WebPropertySet wps = parsedPropertyGroup.get(idx);
                    WebPropertySetImpl ouputSet = dirtyPg.getItemByNameInternal( wps.getName());
                    if(ouputSet == null)
                    {
                        dirtyPg.addPropertySet( wps);
                    }
                }
            }

            if ( changedPg != null )
            {
                WebPropertySetImpl tmpWps;
                // Walks backwards because sets are removed from changedPg inside the loop; a
                // forward walk would skip the set that follows each removal.
                for ( int i = changedPg.size() - 1; i >= 0; i-- )
                {
                    tmpWps = changedPg.getImpl( i );
                    {
                        WebPropertySetImpl outputSet = dirtyPg.getItemByNameInternal( tmpWps.getName() );
                        if ( outputSet == null )
                          continue;

                            // merge properties
                            for ( int u = 0; u < tmpWps.size(); u++ )
                            {
                                WebProperty property = tmpWps.get( u );
                                WebProperty newProperty = null;
                                try
                                {
                                    // A pending edit naming a property the arrived set lacks
                                    // becomes WebObjectsRuntimeException, ending the merge with
                                    // that set and the sets not yet reached still in the changed
                                    // group.
                                    newProperty = outputSet.getItemByName( property.getName() );
                                }
                                catch ( IllegalArgumentException err )
                                {
                                    throw new WebObjectsRuntimeException( "property "
                                                                          + property.getName()
                                                                          +
                                                                          " is not in property set "
                                                                          +
                                                                          outputSet.getName() );
                                }
                                if ( property.getUseDefault() )
                                    newProperty.setUseDefault( true );
                                else
                                    newProperty.setValue( property.getValue() );

                            }
                            // remove prop set from changed since all its properties have been merged
                            changedPg.remove( tmpWps );
                        

                    }
                }
            }

        }
    }

    /**
     * Handles one property-group reply: a properties_xml start is parsed into a temporary group, a
     * report_object ending at depth 1 sets the type from its text, and the end at depth 0 merges
     * the group through processPropertySet. The type stays 4 when no report_object appears.
     */
    private class RIPropertyGroupHandler extends AbstractHandler
    {
      // processing variables
      int reportObjectType;
      WebReportPropertyGroupImpl tmpPG = null;
      WebObjectsFactory factory;
      RIPropertyGroupHandler(SAXSupport parser, WebObjectsFactory factory)
      {
          super(parser);
          this.factory = factory;
          reportObjectType = 4;
      }

      @Override
      public void doStartElement( String uri, String localName, String qName, AttributesXt attributes) throws SAXException
      {

          if ( "properties_xml".equals(localName))
          {
              tmpPG = new WebReportPropertyGroupImpl(factory, null);
              // Reading of the sets is handed to the new group with the shared parser; a later
              // properties_xml start replaces this group, so only the last one seen is merged.
              tmpPG.handlePropertySets( parser);
          }
      }

      @Override
      protected void doEndElement( String uri, String localName, String qName) throws SAXException
      {
          if(depth == 1 && "report_object".equals(localName))
          {
            // Integer.parseInt throws NumberFormatException on non-numeric text, and a value of 0
            // stops the merge at the closing element.
            reportObjectType = Integer.parseInt( getText());
          }
          else if (depth == 0 && reportObjectType != 0)
          {
              if(tmpPG != null)
                  WebPropertyGroupList.this.processPropertySet(tmpPG, reportObjectType);
          }
      }

    }    

    /**
     * Supplies the wrapper markup for request and delta XML: four methods return element names
     * passed to addChild, while onReportObject returns raw XML for a type number that is inserted
     * as it is.
     */
    interface PropertyGroupBuilder
    {
        String onStart();
        String onStartPropertyGroup();
        String onStartManipulation();
        String onStartManipulationMethod();
        String onReportObject(int reportObjectType);
    }


    /**
     * Appends this list's filter names to the target's filters slot by slot, keeping names already
     * in the target; both index 0..9 directly, matching transform.
     */
    void copyFilters(WebPropertyGroupList to)
    {
        for (int i=0 ; i < MAXPSFILTERS; i++ )
        {
            to.propertySetFilters[i].addAll( propertySetFilters[i]);
        }
    }
}
