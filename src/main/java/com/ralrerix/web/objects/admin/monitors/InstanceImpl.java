package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * This class contains a set of counters.
 * 
 */

class InstanceImpl extends AbstractInstance {
    //The CLASSNAME Constant is used for logging
    final private static String CLASSNAME = 
       "com.ralrerix.web.objects.admin.monitors.InstanceImpl"; //$NON-NLS-1$

    /**
     * Constructs the <tt>Instance</tt> object based on the information given
     * in the MSTRWebAPI response. A new instance is created only when it is
     * populate via the MSTRWebAPI.
     * <p>
     * NOTE: This constructor is only intended to be used within the package
     * that implements the monitors feature. Objects of class are not expected
     * to be directly instantiated, but are to be returned by methods in
     * {@link Category}.
     * 
     * @see Instance
     * @param owner
     *            The category that contains this instance.
     * @param name
     *            The name of the instance.
     * @param helpMsg
     *            The description of the Instance.
     */
    InstanceImpl(AbstractCategory owner, String name, String helpMsg) {
        // The counter list starts empty and is filled only through handleInst when the server
        // response is parsed.
        super(owner, name, helpMsg);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // I n s t a n c e I m p l M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    /**
     * Expects an XML DOM containing information for each instance in
     * <tt>cntt</tt> element + sub elements. As each element of interest is
     * parsed out, attributes and text data from elements are parsed to get the
     * name, instance id, counter values, etc.
     * 
     * @see AbstractCategory
     * @param parser
     *            The object parsing the XML, in this case a
     *            <tt>SAXSupport</tt>.
     * @param existingInstances
     *            If <tt>true</tt>, then the instances already exist, and
     *            only need to be updated; otherwise, they need to be created.
     * @param oldestValue
     *            The beginning date of the time period over which this counter
     *            logged values. All instances are assumed to have this.
     * @param historicalLength
     *            The length of the historical data for this counter. All
     *            instances are assumed to have this length.
     * @param locale
     *            The locale for which the ful name and description of the
     *            instance should be returned. If this is null, then calls to
     *            the Intelligence Server will not use the locale parameter.
     */
    protected void handleInst(SAXSupport parser, boolean existingInstances,
            Date oldestValue, int historicalLength, Locale locale) {
        // The handler takes over the parser for the current element; the arguments are copied into
        // it because it runs as callbacks after this method returns.
        new InstHandler(parser, existingInstances, oldestValue, 
                        historicalLength, locale);
    }

    /**
     * Loads a collection of the localized names and controls category level.
     * 
     * @see AbstractInstance#loadLocalizedInfo
     * @param locale
     *            The locale for the <tt>iServerInfo</tt> information to be
     *            loaded from.
     */
    void loadLocalizedInfo(Locale locale) {
        // Call the category that owns this instance to get all its
        // instances + counters in this locale
        ((AbstractCategory) getOwnerCategory()).loadLocalizedInfo(locale);
    }

    /**
     * Constructs a CounterImpl object.
     * 
     * @see InstanceImpl.InstHandler.doStartElement
     * @param name
     *            The name of the counter.
     * @param helpMsg
     *            The description of the counter.
     * @return A new <tt>Counter</tt> object.
     */
    protected CounterImpl createCounter(String name, String helpMsg) {
        return new CounterImpl(this, name, helpMsg);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // I n s i d e c l a s s d e f i n i t i o n s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Fills in this Instance's counters from the "cntt" elements at the first
     * level of the response, in a single pass.
     * <p>
     * NOTE: Any other information in this document gets ignored.
     * 
     */
    private class InstHandler extends AbstractHandler {
        /**
         * existingInstances selects update-only mode, in which counters missing from this instance
         * are never created.
         */
        boolean existingInstances;
        Date oldestValue;
        int historicalLength;
        Locale locale;

        InstHandler(SAXSupport parser, boolean existingInstances,
                Date oldestValue, int historicalLength, Locale locale) {            
            super(parser);
            this.existingInstances = existingInstances;
            this.oldestValue = oldestValue;
            this.historicalLength = historicalLength;
            this.locale = locale;
        }

        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt attrs) throws SAXException {

            // Only cntt elements at depth 1, the direct children, are read; nested elements with
            // the same name are skipped.
            if (depth == 1 && "cntt".equals(localName)) {                                   //$NON-NLS-1$
                // Pull together the information for this cntt element
                String name = attrs.getValue("n");                                          //$NON-NLS-1$
                String helpMsg = attrs.getValue("hm");                                      //$NON-NLS-1$
                // Only the exact string "1" counts as logged; a missing attribute or any other
                // value gives false.
                boolean isLogged = ("1".equals(attrs.getValue("ilg"))) ? true : false;      //$NON-NLS-1$ //$NON-NLS-2$
                boolean isSTLogged = ("1".equals(attrs.getValue("ilgstats")))               //$NON-NLS-1$ //$NON-NLS-2$
                        ? true : false;		
								
                // A failed name lookup is treated as a missing counter; an
                // IllegalArgumentException, such as for a null name, also falls through to
                // creation.
                CounterImpl counter = null;
                // Get the existing counter if we're updating, or create one if
                // necessary.
                try {
                    // Try to get the counter
                    counter = (CounterImpl) getItemByName(name);
                } catch (IllegalArgumentException e) {
                    // If this is thrown, then the counter doesn't yet exist, so
                    // we need to add it below.
                    counter = null;
                }

                // Counters are created only on the initial load; during an update an unknown
                // counter name is silently skipped.
                if (!existingInstances && counter == null) {
                    // If this is an initial load and there is no counter
                    // associated with
                    // the new instance, then create the counter object and add
                    // it to the instance
                    counter = createCounter(name, helpMsg);
                    add(counter);
                }

                // counter can still be null here in update mode, so everything below applies only
                // to counters that already exist or were just created.
                if (counter != null) {
                    // In this doStartElement maybe the first time counter is
                    // touched
                    // so make sure the counter gets information about whether
                    // or not
                    // it is logged from here as well as in the counter handler.
                    counter.addIsLogged(isLogged);
                    // Logged flags are set here as well as in the counter's own handler, because
                    // this may be the first time the counter is touched.
                    counter.addIsLoggedToStats(isSTLogged);

                    // Deal with the current value of this counter, process only
                    // if there
                    // is something there.
                    String currentVal = attrs.getValue("v");                //$NON-NLS-1$
                    // A missing or empty v attribute adds no value, so the counter's history is
                    // not extended.
                    if (currentVal != null && currentVal.length() > 0) {
                        // Set the current value with the time had been captured
                        // from
                        // the header above (the beginning of the time range).
                        counter.addValue(currentVal, this.oldestValue,
                                this.historicalLength);
                    }

                    // If this is localized'ed request, put localized counter
                    // attributes
                    // to the counter object.
                    if (null != locale) {
                        // The localized attributes are read only for localized requests; with a
                        // null locale the counter keeps only its default name and help message.
                        String propName = "localized_help_msg";      //$NON-NLS-1$
                        // Get and set the localized help message
                        String localHelpMsg = attrs.getValue(propName);
                        propName = "localized_name";      //$NON-NLS-1$
                        // Get and set the localized name
                        String localizedName = attrs.getValue(propName);
                        // Localized values that may be null are stored under this.locale without a
                        // check.
                        counter.addLocalizedName(this.locale, localizedName);
                        counter.addLocalizedHelpMessage(this.locale, localHelpMsg);
                    }
                }
            }
        }

        /**
         * Nothing is needed when an element ends, because each cntt element is fully handled on
         * start.
         */
        protected void doEndElement(String nmspc, String lclname, String qname)
                throws SAXException {
        }
    }
}
