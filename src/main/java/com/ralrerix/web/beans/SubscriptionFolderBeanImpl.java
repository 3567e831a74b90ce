/*
 * Backs a folder view that lists one kind of item at a time: schedules, triggers, subscriptions,
 * devices, addresses or mobile schedules, chosen by a bit-valued content type. setContentType
 * picks a component helper. getComponents reloads through doCollectData whenever the bean is
 * stale: the helper first copies sort and paging settings into a lazily created source
 * (initSource), then fills _contentList (populateList). Schedule helpers let the schedule source
 * sort and page, while subscription, device and address helpers fetch a full master list and page
 * it locally. _filter holds the keys of selected items for delete, and the bean's settings are
 * saved and restored as flat state or XML state.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.objects.EnumWebStatementType;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebContentStatement;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebSchedules;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionComparatorHelper;
import com.ralrerix.web.objects.WebSubscriptionDevice;
import com.ralrerix.web.objects.WebSubscriptionsSource;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import org.w3c.dom.Document;

class SubscriptionFolderBeanImpl extends AbstractWebBean implements SubscriptionFolderBean
{

    /**
     * Serves both as the bt attribute of the outer bean element and as the name of the element
     * that carries the bean's attributes; StateHandler checks it in both places when reading.
     */
    private static final String SUBSCRIPTION_FOLDER_BEAN_HEADER = "sfb";

    /**
     * These short names are the XML attribute and element names written by saveXMLState and
     * matched by StateHandler, so the two must change together.
     */
    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_FIELD = "srtFld";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_ASC = "srtAsc";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_CONTENT_TYPE = "ctp";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_BEGIN = "blkB";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_COUNT = "blkC";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_LIST = "fl";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER = "f";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_VALUE = "v";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET = "trgt";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_ID = "tid";

    private static final String SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_TYPE = "t";

    private static final String CLASSNAME = "com.ralrerix.web.beans.SubscriptionFolderBeanImpl";
    
    private static final String DM_DELIMITER = ";";

    /**
     * Default sort settings; they are pushed into a source by initSource and used as the fallback
     * when no per-delivery-mode sort is stored.
     */
    int _sortField;
    
    /**
     * Holds sort field and direction per delivery mode; it is written by setSortForDeliveryMode,
     * read by sortByDeliveryMode, and saved with both state formats.
     */
    DeliveryModeSortMap dmsMap = new DeliveryModeSortMap();

    /**
     * Paging window; a count of -1 means no limit and is the initial value set in init.
     */
    int _blkBegin;

    int _blkCount;

    /**
     * 0 until a type is set; otherwise one of the bit values handled in setContentType.
     */
    int _contentType;

    boolean _sortAsc;

    /**
     * Items currently shown; the helpers clear and refill it on each load.
     */
    SimpleList _contentList;

    /**
     * Full unpaged list returned by the server for subscriptions, devices and addresses;
     * truncateList copies a page of it into _contentList.
     */
    SimpleList _subsMasterList;

    /**
     * Keys of the selected items consumed by delete: saved schedule states for schedules, object
     * IDs for subscriptions and addresses.
     */
    SimpleList _filter;

    SubscriptionComponentHelper _compHelper;

    /**
     * Sources are created on first use by initSource and then reused, so settings pushed into them
     * persist between loads.
     */
    WebSubscriptionsSource _wss;

    WebScheduleSource _wsch;

    /**
     * Optional report or document definition; when set, the helpers list only items that belong to
     * it.
     */
    WebObjectInfo _target;

    /**
     * Cached bean for _target, built lazily by getTarget and cleared by setStale(true).
     */
    ObjectBean _ob;
    
    /**
     * -1 means all delivery modes; any other value makes the helpers call the delivery-mode
     * variants of the source queries.
     */
    private int _deliveryMode = -1;
    
    SubscriptionFolderBeanImpl()
    {
        // init must run first because the content and filter lists must exist before any getter is
        // called.
        init();
        setXMLStatus(1);
    }

    private void init()
    {
        _contentList = new SimpleListObj();
        _subsMasterList = new SimpleListObj();
        _filter = new SimpleListObj();
        _blkCount = -1;
        _blkBegin = 0;
        _ob = null;
    }

    public int getSortField()
    {
        final String METHODNAME = "getSortField";
        int rv = _sortField;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    /**
     * Marks the bean stale so the next getComponents call reloads with the new sort field.
     */
    public void setSortField(int field)
    {
        final String METHODNAME = "setSortField";
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", new Object[] { String.valueOf(field) });
        }
        _sortField = field;
        setStale(true);
    }

    /**
     * Does not mark the bean stale; the new direction is applied only when a later load runs
     * initSource.
     */
    public void setSortAscending(boolean asc)
    {
        final String METHODNAME = "setSortAscending";
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", new Object[] { String.valueOf(asc) });
        }
        _sortAsc = asc;
    }

    public boolean isSortAscending()
    {
        final String METHODNAME = "isSortAscending";
        boolean rv = _sortAsc;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    public void setContentType(int contentType)
    {
        final String METHODNAME = "setContentType";
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", new Object[] { String
                    .valueOf(contentType) });
        }
        // Setting the same type again keeps the existing helper and does not force a reload. For
        // example, switching from 4 to 8 replaces the subscription helper with a device helper and
        // marks the bean stale.
        if (_contentType != contentType)
        {
            _contentType = contentType;
            switch (_contentType)
            {
                case 1:
                    _compHelper = new ScheduleHelper();
                    break;

                case 2:
                    _compHelper = new TriggerHelper();
                    break;

                case 4:
                    _compHelper = new SubscriptionHelper();
                    break;

                case 8:
                    _compHelper = new DeviceHelper();
                    break;

                case 16:
                    _compHelper = new AddressHelper();
                    break;
                case 32:
                    _compHelper = new MobileScheduleHelper();
                    break;
                default:
                    IllegalArgumentException ex = new IllegalArgumentException("The specified type is invalid");
                    Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);

                    throw ex;
            }
            setStale(true);
        }
    }

    public int getContentType()
    {
        final String METHODNAME = "getContentType";
        int rv = _contentType;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    /**
     * Restores a saved content type through setContentType, so the matching component helper is
     * created. A type of 0 means none was set.
     */
    private void restoreContentType(int contentType)
    {
        // Zeroing the field first makes the inequality check in setContentType pass even when the
        // saved type equals the current one, so a fresh helper is always built on restore.
        _contentType = 0;
        if (contentType != 0)
        {
            setContentType(contentType);
        }
    }

    public SimpleList getComponents() throws WebBeanException
    {
        final String METHODNAME = "getComponents";
        SimpleList rv = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, METHODNAME);
            }
            // A reload runs only when the bean is stale; otherwise the list from the last load is
            // returned as it is.
            if (_contentList == null || isStale())
            {
                doCollectData();
            }
            rv = _contentList;
            return rv;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, METHODNAME, rv);
            }
        }
    }
    
    /**
     * Keeps the items whose delivery mode shares at least one bit with dmode, then sorts the
     * result if a sort is stored for dmode. For example, with dmode 5 (bits 1 and 4), a
     * subscription with mode 4 gives 5 & 4 = 4, so it is kept. Schedule, trigger and mobile
     * schedule items always pass. The result is a new list, so _contentList keeps its order.
     */
    public SimpleList getComponentsByDeliveryMode(int dmode) throws WebBeanException 
    {

        boolean matched = false;
        Object component = null;
        SimpleList temp= new SimpleListObj();
        if (_contentList == null || isStale())
        {
            doCollectData();
        }
        for (int i = 0; i < _contentList.size(); i++)
        {
            matched = false;
            component = _contentList.item(i);
            switch (_contentType)
            {
                case 1:
                case 2:
                case 32:
                    matched = true;
                    break;
                case 4:
                    matched = ((dmode & ((WebSubscription) component).getDeliveryMode().getMode()) != 0);
                    break;
                case 8:
                    matched = ((dmode & ((WebSubscriptionDevice) component).getDeliveryMode()) != 0);
                    break;
                case 16:
                    try
                    {
                        matched = ((dmode & ((WebSubscriptionAddress) component).getDeliveryMode()) != 0);
                    }
                    catch (WebObjectsException woe)
                    {
                        throw new WebBeanException(woe);
                    }
                    break;
            }

            if (matched)
            {
                temp.add(_contentList.item(i));
            }
        }

        // Sorting only the new list here leaves the order of the shared content list unchanged.
        return sortByDeliveryMode(dmode, temp);   

    }

    public int getBlockBegin()
    {
        final String METHODNAME = "getBlockBegin";
        int rv = _blkBegin;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    /**
     * Does not mark the bean stale; the value takes effect on the next load, through the source
     * for schedules or through truncateList for the other types.
     */
    public void setBlockBegin(int blkBegin)
    {
        final String METHODNAME = "setBlockBegin";
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", new Object[] { String.valueOf(blkBegin) });
        }
        _blkBegin = blkBegin;
    }

    public int getBlockCount()
    {
        final String METHODNAME = "getBlockCount";
        int rv = _blkCount;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    public void setBlockCount(int blkCount)
    {

        final String METHODNAME = "setBlockCount";
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", new Object[] { String.valueOf(blkCount) });
        }
        _blkCount = blkCount;

    }

    public int getType()
    {
        final String METHODNAME = "getType";
        int rv = EnumWebTransformableType.WEB_BEAN_SUBSCRIPTION_FOLDER;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    /**
     * Returns a new empty DOM document on each call, with no bean content in it.
     */
    public Document getDocument()
    {
        return DOMSupport.newInstance().newDocument();
    }

    public void setTarget(String targetID, int type) throws WebBeanException
    {
        final String METHODNAME = "setTarget";
        // Only document and report definitions are accepted as targets; any other type is rejected
        // before the object source is queried.
        if ( (type == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) || (type == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition))
        {
            try
            {
                _target = getWebObjectsFactory().getObjectSource().getObject(targetID, type);
                // Marking the bean stale also drops the cached ObjectBean, so getTarget rebuilds
                // it for the new target.
                setStale(true);
                return;
            }
            catch (WebObjectsException e)
            {
                WebBeanException ex = new WebBeanException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);

                throw ex;
            }
        }
        else
        {
            WebBeanException ex = new WebBeanException("Illegal object type : " + type);
            Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);
            throw ex;
        }
    }

    public ObjectBean getTarget() throws WebBeanException
    {
        final String METHODNAME = "getTarget";
        ObjectBean rv = null;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, METHODNAME);
            }
            // The bean is built only once per target and reused until setStale(true) clears it.
            if (_ob == null)
            {
                _ob = WebBeanUtils.getObjectBean(_target, this);
            }
            rv = _ob;
            return rv;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, METHODNAME, rv);
            }
        }
    }

    public SimpleList getFilter()
    {
        final String METHODNAME = "getFilter";
        SimpleList rv = null;
        // StateHandler can replace _filter, so it is recreated here if it is ever missing.
        if (_filter == null)
        {
            _filter = new SimpleListObj();
        }

        rv = _filter;
        if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
        }
        return rv;
    }

    public void delete() throws WebBeanException
    {
        final String METHODNAME = "delete";
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, METHODNAME);
            }
            // Marking the bean stale first ensures the next getComponents call reloads and no
            // longer shows deleted items.
            setStale(true);
            // initSource must run before delete because the subscription and address helpers read
            // from _wss, which it creates.
            _compHelper.initSource();
            _compHelper.delete();
            // The selection is cleared only after the helper finishes; if it throws, the keys
            // remain in _filter.
            _filter.clear();
        }
        catch (WebObjectsException e)
        {
            WebBeanException ex = new WebBeanException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);

            throw ex;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, METHODNAME);
            }
        }
    }

    protected void doCollectData() throws WebBeanException
    {
        setErrorInfo(null);
        try
        {
            // The stale flag is cleared before the load. With no content type set there is no
            // helper, and the content list is left as it was.
            setStale(false);
            if (_compHelper != null)
            {
                _compHelper.initSource();
                _compHelper.populateList();
            }
            // XML status 3 follows a completed load; the constructor starts at 1.
            setXMLStatus(3);
        }
        catch (WebObjectsException e)
        {
            throw new WebBeanException(e);
        }
    }

    public void setStale(boolean stale)
    {
        super.setStale(stale);
        if (stale)
        {
            // The cached ObjectBean depends on the loaded data, so any stale marking discards it.
            _ob = null;
        }
    }

    public WebFeatures getFeaturesManager()
    {
        if (_features == null)
        {
            _features = new SubscriptionFolderBeanFeaturesImpl(this);
        }
        return _features;
    }

    /**
     * Writes or reads one token sequence, depending on whether a tokenizer is given: a leading 0
     * flag, then sort field, sort direction, content type, block begin, block count, target,
     * filter and delivery-mode sort map. Each block handles both directions, so the save and load
     * order stay in step; a field added to one branch must be added at the same position in the
     * other.
     */
    protected void doFlatState(FlatStateSerializer ids, int howMuchState, FlatStateTokenizer ft)
    {
        boolean loading = (ft != null);
        if (loading)
        {
            int flagForFutureUse = ft.nextInt();
            if (flagForFutureUse != 0)
            {
                // A non-zero leading flag marks a form this code cannot read, so loading stops
                // before any field changes.
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        }
        else
        {
            ids.addInt(0);
        }

        if (loading)
        {
            _sortField = ft.nextInt();
        }
        else
        {
            ids.addInt(_sortField);
        }

        if (loading)
        {
            _sortAsc = ft.nextBoolean();
        }
        else
        {
            ids.addBoolean(_sortAsc);
        }

        if (loading)
        {
            // Restoring through restoreContentType creates the helper that matches the saved type.
            restoreContentType(ft.nextInt());
        }
        else
        {
            ids.addInt(_contentType);
        }

        if (loading)
        {
            _blkBegin = ft.nextInt();
        }
        else
        {
            ids.addInt(_blkBegin);
        }

        if (loading)
        {
            _blkCount = ft.nextInt();
        }
        else
        {
            ids.addInt(_blkCount);
        }

        if (loading)
        {
            String targetID = ft.nextStr();
            // The target type is written only when an ID is written, so it is read only for a
            // non-empty ID; this keeps the later tokens aligned. A failed lookup is dropped so the
            // filter and sort map are still read.
            if (targetID != null && targetID.length() > 0)
            {
                int targetType = ft.nextInt();
                try
                {
                    setTarget(targetID, targetType);
                }
                catch (WebBeanException ex)
                {
                }

            }

        }
        else
        {
            if (_target != null && _target.getID() != null)
            {
                ids.addStr(_target.getID());
                ids.addInt(_target.getType());
            }
            else
            {
                // A null ID stands for no target and is written without a type token.
                ids.addStr(null);
            }
        }

        if (loading)
        {
            // getFilter guarantees a list exists before it is cleared and refilled; a saved count
            // of 0 leaves it empty.
            getFilter().clear();
            int size = ft.nextInt();
            if (size > 0)
            {
                for (int i = 0; i < size; i++)
                {
                    _filter.add(ft.nextStr());
                }
            }
        }
        else
        {
            if (_filter != null && !_filter.isEmpty())
            {
                ids.addInt(_filter.size());
                for (int i = 0; i < _filter.size(); i++)
                {
                    ids.addStr( (String) _filter.item(i));
                }
            }
            else
            {
                ids.addInt(0);
            }
        }

        if (loading)
        {
            // The map is written as a single object and read back from its string token.
            dmsMap.restoreState(ft.nextStr());
        }
        else
        {
            ids.addObject(dmsMap);
        }

    }

    protected void saveXMLState(XMLStateSerializer xs, int howMuchState) throws UnsupportedOperationException
    {
        final String METHODNAME = "saveXMLState";
        // Minimal state is refused, and any level other than 1 or 2 is rejected, before anything
        // is written.
        if (howMuchState == 0)
        {
            UnsupportedOperationException ex = new UnsupportedOperationException("Inbox Bean does not support this method for "
                    + "howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "EXCEPTION", ex);
            throw ex;
        }
        if (howMuchState != 1 && howMuchState != 2)
        {
            IllegalArgumentException ex = new IllegalArgumentException("Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "EXCEPTION", ex);
            throw ex;
        }

        // Produces bean(bt=sfb) > sfb with its attributes, then an optional fl list of f elements,
        // each with v, then an optional trgt element with tid and t, then the delivery-mode sort
        // map. The nesting depths must match those checked in StateHandler.
        xs.addChild("bean").addAttribute("bt", SUBSCRIPTION_FOLDER_BEAN_HEADER);

        xs.addChild(SUBSCRIPTION_FOLDER_BEAN_HEADER);
        xs.addAttribute("hms", howMuchState);
        xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_FIELD, _sortField);
        xs.addRequiredBoolAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_ASC, _sortAsc);
        xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_CONTENT_TYPE, _contentType);
        xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_BEGIN, _blkBegin);
        xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_COUNT, _blkCount);

        // An empty or missing filter writes no fl element, and reading then keeps whatever _filter
        // already held.
        if (_filter != null && _filter.size() > 0)
        {
            xs.addChild(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_LIST);
            for (int i = 0; i < _filter.size(); i++)
            {
                xs.addChild(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER)
                        .addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_VALUE, (String) _filter.item(i))
                        .closeElements(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER, true);
            }
            xs.closeElements(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_LIST, true);
        }

        if (_target != null)
        {
            xs.addChild(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET);
            xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_ID, _target.getID());
            xs.addAttribute(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_TYPE, _target.getType());
            xs.closeElements(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET, true);
        }
        
        dmsMap.saveXMLState(xs, howMuchState);
        xs.closeElements("bean", true);
    }

    
    protected AbstractHandler getStateHandler()
    {
        return new StateHandler();
    }

    /**
     * Parses the XML written by saveXMLState. Elements are matched by name and depth: bean at 1,
     * sfb at 2, fl and trgt at 3, and f at 4.
     */
    private class StateHandler extends AbstractHandler
    {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws Exception
        {
            if ("bean".equals(localName) && depth == 1)
            {
                checkBeanType(attributes, SUBSCRIPTION_FOLDER_BEAN_HEADER);
            }
            else if (SUBSCRIPTION_FOLDER_BEAN_HEADER.equals(localName) && depth == 2)
            {
                checkHowMuchState(attributes);
                _sortField = attributes.getIntValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_FIELD);
                _sortAsc = attributes.getBoolValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_SORT_ASC);
                // Goes through restoreContentType so that the helper matching the saved type is
                // rebuilt.
                restoreContentType(attributes.getIntValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_CONTENT_TYPE));
                _blkBegin = attributes.getIntValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_BEGIN);
                _blkCount = attributes.getIntValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_BLOCK_COUNT);
            }
            else if (SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_LIST.equals(localName) && depth == 3)
            {
                // A new list replaces the previous selection before the f entries below it are
                // added.
                _filter = new SimpleListObj();
            }
            else if (SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER.equals(localName) && depth == 4)
            {
                // An f element without a v attribute is skipped rather than added as null.
                if (_filter != null)
                {
                    String value = attributes.getValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_FILTER_VALUE);
                    if (value != null)
                    {
                        _filter.add(value);
                    }
                }
            }
            else if (SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET.equals(localName) && depth == 3)
            {
                String targetID = attributes.getValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_ID);
                int targetType = attributes.getIntValue(SUBSCRIPTION_FOLDER_BEAN_FIELD_TARGET_TYPE);
                // An empty ID leaves the current target in place; an unsupported type makes
                // setTarget throw, which ends parsing.
                if (StringUtils.isNotEmpty(targetID))
                {
                    setTarget(targetID, targetType);
                }
            } else if ("dmsm".equals(localName)){
                // Delivery-mode sort entries are handed to the map at any depth; the map parses
                // its own tags.
                dmsMap.handleTag(parser, uri, localName, qName, attributes);
            }
        

        }

        protected void doEndElement(String uri, String localName, String qName)
        {

        }
    }

    /**
     * For example, 4 and 16 are accepted, while 0, 8, 40 and any value of 32768 or more are
     * rejected. The stored value is used only on the next load, because this does not mark the
     * bean stale.
     */
    public void setDeliveryMode(int dmode)
    {
        // -1 stands for all modes; bits 0x08 and 0x20 are not accepted otherwise
        if (dmode >= 32768 || dmode == 0
                || dmode != -1 && (dmode & 0x28) != 0)
        {
            throw new IllegalArgumentException("Unsupported delivery mode: " + dmode);
        }

        _deliveryMode = dmode;

    }

    public int getDeliveryMode()
    {
        return _deliveryMode;
    }



    /**
     * @see com.ralrerix.web.beans.AbstractWebBean#newDefaultEventHandler()
     */
    protected WebEventHandler newDefaultEventHandler()
    {
        return new SubscriptionFolderEventHandlerImpl();
    }
    

    public void setSortForDeliveryMode(int dmode, int sortField, boolean ascending)
    {
        // Stores sorting for one delivery mode; getComponentsByDeliveryMode applies it, and it
        // takes precedence over the bean-wide sort in the dmode getters.
        dmsMap.put(dmode, sortField, ascending);
    }

    
    private SimpleList sortByDeliveryMode(int dmode, SimpleList sl)
    {

        // With no entry for dmode, the list keeps the order in which it was loaded.
        if (!dmsMap.contains(dmode))
        {
            return sl;
        }
        sl.sort(WebSubscriptionComparatorHelper.getComparator(dmsMap
                .getSortField(dmode), dmsMap.isSortAscending(dmode)));
        return sl;
    }

    /**
     * Returns the per-mode sort field if one is stored, otherwise the bean-wide field;
     * isSortAscending below follows the same fallback.
     */
    public int getSortField(int dmode)
    {
        if (dmsMap.contains(dmode))
        {
            return dmsMap.getSortField(dmode);
        } else
        {
            return _sortField;
        }
    }
    
    public boolean isSortAscending(int dmode)
    {
        if (dmsMap.contains(dmode))
        {
            return dmsMap.isSortAscending(dmode);
        } else
        {
            return _sortAsc;
        }

    }  
    
    /**
     * The bean calls initSource before populateList and before delete, because those methods
     * depend on the sources it creates and on the settings it pushes.
     */
    interface SubscriptionComponentHelper
    {

        void populateList() throws WebObjectsException;

        void delete() throws WebObjectsException;

        void initSource() throws WebObjectsException;

        int getType();
    }

    /**
     * Shared by the schedule, mobile schedule and trigger helpers; it hands sorting and paging to
     * the schedule source, so these types are never paged through truncateList.
     */
    private abstract class AbstractScheduleRoot implements SubscriptionComponentHelper
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$AbstractScheduleRoot";

        public void initSource()
        {
            final String METHODNAME = "initSource";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // Created once and shared by every schedule-type helper, since it is stored on the
                // outer bean.
                if (_wsch == null)
                {
                    _wsch = getWebObjectsFactory().getScheduleSource();
                }
                _wsch.setSortAscending(_sortAsc);
                _wsch.setSortField(_sortField);
                _wsch.setBlockBegin(_blkBegin);
                _wsch.setBlockCount(_blkCount);
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }
    }

    /**
     * Lists report and document schedules whose content is not mobile enabled. Deletion uses
     * schedules restored from the saved state strings in _filter.
     */
    private class ScheduleHelper extends AbstractScheduleRoot
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$ScheduleHelper";

        private ScheduleHelper()
        {
            super();
        }

        public void populateList() throws WebObjectsException
        {
            final String METHODNAME = "populateList";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                WebSchedules schedules = null;
                // With a target, only schedules for that object are requested; otherwise every
                // schedule of the user is returned.
                if (_target != null)
                {
                    schedules = _wsch.getUserSchedules(_target);
                }
                else
                {
                    schedules = _wsch.getUserSchedules();
                }

                // The list is cleared only after the fetch succeeds, so a failed fetch leaves the
                // previous contents in place.
                _contentList.clear();
                for (int i = 0; i < schedules.size(); i++)
                {
                    WebSchedule ws = schedules.get(i);
                    // Schedules are filtered after the source has paged them, so one page can hold
                    // fewer entries than the block count.
                    if (isScheduleValid(ws))
                    {
                        ( (SimpleListObj) _contentList).add(ws);
                    }
                }
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        private boolean isScheduleValid(WebSchedule ws)
        {
            boolean valid = false;
            // A schedule passes only if it is not null, its statement is a report or document
            // type, and that statement is a content statement. isStatementValid then decides on
            // the mobile flag, and subclasses override only that last check.
            if(null != ws &&
                   (ws.getRequest().getStatement().getStatementType() == EnumWebStatementType.WebStatementTypeReport ||
                   ws.getRequest().getStatement().getStatementType() == EnumWebStatementType.WebStatementTypeDocument) &&
                   ws.getRequest().getStatement() instanceof WebContentStatement)
            {
                WebContentStatement wstat = (WebContentStatement) ws.getRequest().getStatement();
                  if (isStatementValid(wstat))
                      valid = true;
            }
            return valid;
        }
        
        boolean isStatementValid (WebContentStatement wstat) {
            if (wstat.isMobileEnabled()){
                return false;
            }
            return true;
        }

        public int getType()
        {
            final String METHODNAME = "getType";
            int rv = EnumDSSXMLObjectTypes.DssXmlTypeScheduleObject;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
            }
            return rv;
        }

        public void delete() throws WebObjectsException
        {
            final String METHODNAME = "delete";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // A new source is fetched here rather than _wsch; each _filter entry is a saved
                // schedule state to be restored, not an ID.
                WebScheduleSource target = getWebObjectsFactory().getScheduleSource();
                WebSchedules scheds = target.getNewSchedulesObject();
                for (int i = 0; i < _filter.size(); i++)
                {
                    WebSchedule itemtodel = target.restoreScheduleFromState((String) _filter.item(i));
                    scheds.add(itemtodel);
                }
                // All restored schedules are deleted in one batch call, and the call is skipped
                // when nothing is selected.
                if (scheds.size() > 0)
                {
                    scheds.delete();
                }
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }

        }
    }
    
    
    /**
     * Reuses the schedule listing with the mobile check inverted, so only schedules whose content
     * is mobile enabled are kept. Its getType and delete are those of ScheduleHelper.
     */
    private class MobileScheduleHelper extends ScheduleHelper
    {
        
       

        boolean isStatementValid (WebContentStatement wstat) {
            if (wstat.isMobileEnabled()){
                return true;
            }
            else
                return false;
        }
    
    }

    private class TriggerHelper extends AbstractScheduleRoot
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$TriggerHelper";

        private TriggerHelper()
        {
            super();
        }

        public void populateList() throws WebObjectsException
        {
            final String METHODNAME = "populateList";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // Triggers are copied without filtering and without regard to _target.
                WebFolder schedules = _wsch.getTriggers();
                _contentList.clear();
                for (int i = 0; i < schedules.size(); i++)
                {
                    ( (SimpleListObj) _contentList).add(schedules.get(i));
                }
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        public int getType()
        {
            final String METHODNAME = "getType";
            int rv = EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
            }
            return rv;
        }

        /**
         * Always throws, so a bean whose content type is set to triggers cannot delete anything.
         */
        public void delete()
        {
            final String METHODNAME = "delete";
            UnsupportedOperationException ex = new UnsupportedOperationException("Triggers cannot be deleted");
            Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);
            throw ex;

        }
    }

    /**
     * Shared by the subscription, device and address helpers. Only the sort settings go to the
     * subscriptions source; paging is done here through truncateList on the fetched master list.
     */
    private abstract class AbstractSubscriptionRoot implements SubscriptionComponentHelper
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$AbstractSubscriptionRoot";

        public void initSource()
        {
            final String METHODNAME = "initSource";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // One subscriptions source is kept on the bean and reused by all three helpers.
                if (_wss == null)
                {
                    _wss = getWebObjectsFactory().getSubscriptionsSource();
                }
                _wss.setSortAscending(_sortAsc);
                _wss.setSortField(_sortField);
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        /**
         * Paging for subscriptions, devices and addresses is applied here to the full server list,
         * not by the source. An empty server list clears the content list; otherwise a block
         * count of 0 leaves the content list as it was. A negative
         * count, such as the default -1, copies everything from the start index to the end. For
         * example, with 10 items, block begin 3 and block count 4, items 3 to 6 are copied. A
         * count that reaches past the end is cut to the list size, so begin 8 and count 4 give
         * items 8 and 9.
         */
        protected void truncateList()
        {
            if (_subsMasterList.size() > 0)
            {
                int start = 0, end = _subsMasterList.size();
                if (_blkCount != 0)
                {
                    if (_blkBegin > 0)
                    {
                        start = _blkBegin;
                    }
                    // A count equal to or larger than the list leaves end at the list size, so the
                    // whole tail from start is copied.
                    if (_blkCount > 0 && _blkCount < _subsMasterList.size())
                    {
                        end = start + _blkCount;
                        if (end > _subsMasterList.size())
                        {
                            end = _subsMasterList.size();
                        }
                    }
                    // The content list is cleared when paging runs or the master list is empty.
                    // With a non-empty master list and a block count of 0, the previous contents stay.
                    _contentList.clear();
                    for (int i = start; i < end; i++)
                    {
                        _contentList.add(_subsMasterList.item(i));
                    }
                }
            }
            else
            {
                _contentList.clear();
            }
        }
    }

    private class SubscriptionHelper extends AbstractSubscriptionRoot
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$SubscriptionHelper";

        public SubscriptionHelper()
        {
            super();
        }

        public void populateList() throws WebObjectsException
        {
            final String METHODNAME = "populateList";
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.entering(CLASSNAME, METHODNAME);
            }
            // The source's flags are replaced only for this fetch and restored in the finally
            // block, so other helpers that share _wss see them unchanged, even after a failure.
            int oflags = _wss.getFlags();
            _wss.setFlags(5);
            try
            {
                // Cleared before the fetch, so a failure leaves the list empty rather than stale.
                _contentList.clear();
                if (_target != null)
                {
                    // Picks one of four queries: with or without a target, and with or without a
                    // specific delivery mode.
                    if (getDeliveryMode() > -1)
                    {
                        _subsMasterList = _wss.getSubscriptions(_target, _deliveryMode);
                    }
                    else
                    {
                        _subsMasterList = _wss.getSubscriptions(_target);
                    }
                }
                else
                {
                    if (getDeliveryMode() > -1)
                    {
                        _subsMasterList = _wss.getSubscriptionsByDeliveryMode(_deliveryMode);
                    }
                    else
                    {
                        _subsMasterList = _wss.getSubscriptions();
                    }
                }

                truncateList();
            }
            finally
            {
                _wss.setFlags(oflags);
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        public int getType()
        {
            final String METHODNAME = "getType";
            int rv = EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
            }
            return rv;
        }

        public void delete() throws WebObjectsException
        {
            final String METHODNAME = "delete";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // Each _filter entry is a subscription ID. Items are fetched and deleted one at a
                // time, so a failure partway through leaves the earlier deletions in place.
                for (int i = 0; i < _filter.size(); i++)
                {
                    String subsid = (String) _filter.item(i);
                    WebSubscription wsub = (WebSubscription) _wss.getObject(subsid, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION, false);
                    wsub.delete();
                }
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }
    }

    /**
     * Lists devices; delete always throws.
     */
    private class DeviceHelper extends AbstractSubscriptionRoot
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$DeviceHelper";

        private DeviceHelper()
        {
            super();
        }

        public void populateList() throws WebObjectsException
        {
            final String METHODNAME = "populateList";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                if (_target != null)
                {
                    if (getDeliveryMode() > -1)
                    {
                        // Only the target's object type is passed, not its ID, so the list covers
                        // devices for that kind of object. AddressHelper queries addresses the
                        // same way.
                        _subsMasterList = _wss.getDevices(_target.getType(), getDeliveryMode());
                    }
                    else
                    {
                        _subsMasterList = _wss.getDevices(_target.getType());
                    }
                }
                else
                {
                    if (getDeliveryMode() > -1)
                    {
                        _subsMasterList = _wss.getDevicesByDeliveryMode(getDeliveryMode());
                    }
                    else
                    {
                        _subsMasterList = _wss.getDevices();
                    }
                }
                // Unlike SubscriptionHelper, this does not clear the content list itself.
                // truncateList clears it when the master list is empty or the block count is not
                // 0.
                truncateList();
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        public int getType()
        {
            final String METHODNAME = "getType";
            int rv = EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_DEVICE;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
            }
            return rv;
        }

        public void delete()
        {
            final String METHODNAME = "delete";
            UnsupportedOperationException ex = new UnsupportedOperationException("Devices cannot be deleted.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, METHODNAME, "EXCEPTION", ex);
            throw ex;
        }
    }

    private class AddressHelper extends AbstractSubscriptionRoot
    {
        private static final String CLASSNAME = SubscriptionFolderBeanImpl.CLASSNAME + "$AddressHelper";

        private AddressHelper()
        {
            super();
        }

        public void populateList() throws WebObjectsException
        {
            final String METHODNAME = "populateList";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                if (_target != null)
                {
                    if (getDeliveryMode() > -1)
                    {
                        _subsMasterList = _wss.getAddresses(_target.getType(), getDeliveryMode());
                    }
                    else
                    {
                        _subsMasterList = _wss.getAddresses(_target.getType());
                    }
                }
                else
                {
                    if (getDeliveryMode() > -1)
                    {
                        _subsMasterList = _wss.getAddressesByDeliveryMode(getDeliveryMode());
                    }
                    else
                    {
                        _subsMasterList = _wss.getAddresses();
                    }
                }
                truncateList();
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }

        public int getType()
        {
            final String METHODNAME = "getType";
            int rv = EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Property value", String.valueOf(rv));
            }
            return rv;
        }

        public void delete() throws WebObjectsException
        {
            final String METHODNAME = "delete";
            try
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.entering(CLASSNAME, METHODNAME);
                }
                // Each _filter entry is an address ID, fetched with this helper's type and deleted
                // one at a time; a failure stops the loop and the earlier deletions remain.
                for (int i = 0; i < _filter.size(); i++)
                {
                    String subsid = (String) _filter.item(i);
                    WebSubscriptionAddress wsub = (WebSubscriptionAddress) _wss.getObject(subsid, this.getType(), false);
                    wsub.delete();
                }
            }
            finally
            {
                if (Log.logger.isLoggable(Level.FINE))
                {
                    Log.logger.exiting(CLASSNAME, METHODNAME);
                }
            }
        }
    }
}
