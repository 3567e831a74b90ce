/*
 * Reads and writes locale choices at user, project or server level, and lists the locales each
 * localization type can take. The web display, date-time, number and web-supported lists are built
 * once at class load from the messages manager's configuration. The metadata, warehouse and
 * messages lists are fetched per project through a session. Reads and writes pick a preference
 * level and a matching proxy session from the user/project pair, then go through the Preferences
 * for that session, where locales are stored as decimal LCID strings. The state methods delegate
 * unchanged to the wrapped session, which most instance methods build on.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.MessageInfo;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebLocaleObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectLookup;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.PreferenceLevel;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * The implementation class for the {@link WebLocalizationManager} interface
 * 
 */
class WebLocalizationManagerImpl implements WebLocalizationManager {

    /**
     * Used as the source class in the log records written by the static initializer and by
     * populate.
     */
    private static final String CLASS_NAME = WebLocalizationManagerImpl.class.getName();
    /**
     * The statically initialized list of locales from the messages manager that we display for
     */
    private static Locale DISPLAY_LOCALES[];

    /**
     * All the locales we support on the web
     */
    private static Locale SUPPORTED_LOCALES[];

    static {
       
    	// Any Throwable during loading, including one from the messages manager itself, leaves
    	// both arrays empty instead of failing class initialization, so later lookups get empty
    	// arrays rather than errors.
    	try {
            // One list is reused for both passes, so SUPPORTED_LOCALES holds the display locales
            // followed by the partially supported ones; with two full entries and one partial
            // entry, DISPLAY_LOCALES has 2 locales and SUPPORTED_LOCALES has 3.
            List<Locale> l = new ArrayList<Locale>(); 
        	MessagesManager mm = MessagesManager.getInstance();
                       
            populate(mm.getMessageInfoList(), l);
            // toArray takes a snapshot of the list now, so the second populate call below does not
            // change DISPLAY_LOCALES.
            DISPLAY_LOCALES = l.toArray(new Locale[l.size()]);
                    
            populate(mm.getPartiallySupportedMessageInfoList(), l);
            SUPPORTED_LOCALES = l.toArray(new Locale[l.size()]);

        }
        catch (Throwable e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "<clinit>", "EXCEPTION", e);
            DISPLAY_LOCALES = new Locale[0];
            // In this fallback both fields point at the same zero-length array, which copy hands
            // back as is.
            SUPPORTED_LOCALES = DISPLAY_LOCALES;
        }
    }

    /**
     * Appends one Java locale to l for each message entry whose locale id parses as a positive
     * decimal int, in list order, and keeps duplicates. An id of "0" or a negative number is
     * skipped silently, and a non-numeric id is logged and skipped without stopping the loop.
     */
    private static void populate(AbstractConfigurationElement.FilteredList allMsgs, List<Locale> l) {
    	for (int i = 0; i < allMsgs.size(); ++i) {
            // The cast sits outside the try, so an entry that is not a MessageInfo raises
            // ClassCastException out of populate, where the static initializer's catch empties
            // both arrays.
            MessageInfo mi = (MessageInfo)allMsgs.get(i);

            try {
                int lcid = Integer.parseInt(mi.getLocaleId());

                if (lcid > 0)
                    l.add(LocaleInfo.convertLCIDToJavaLocale(lcid));
            }
            catch (Exception e) {
                // Parse and conversion failures are caught per entry, so one bad entry drops only
                // its own locale.
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "<clinit>", "EXCEPTION", e);
            }
        }
    }
    /**
     * Base session for every proxy this class builds. getAvailableLocales accepts null here as
     * long as no per-project type is requested.
     */
    private WebIServerSession session;

    /**
     * Stores the session unchanged; a proxy is made only when a method needs a different user or
     * project.
     */
    WebLocalizationManagerImpl(WebIServerSession proxy) {
        this.session = proxy;
    }

    /**
     * The class implementing the RegionalValues interface
     * 
     */
    private static class RegionalValuesImpl implements RegionalValues {
        /**
         * the Web Locale object for date, time and number
         */
        private WebLocale dateTime;

        /**
         * the WebLocale object for the aggregate web display locale
         */
        private WebLocale display;

        /**
         * the Web Locale object for messages
         */
        private WebLocale messages;

        /**
         * the Web Locale object for metadata
         */
        private WebLocale metadata;

        /**
         * the Web Locale object for warehouse data
         */
        private WebLocale warehouse;

        /**
         * Creates the holder on the first call and returns the same instance afterwards, so a
         * setLocale on the returned object is what later callers see; the number locale lives in
         * the dateTime field. The other getters follow the same pattern, each with its own field.
         */
        public WebLocale getNumberWebLocale() {

            if (this.dateTime == null) {
                this.dateTime = new WebLocaleImpl();
            }

            return this.dateTime;
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.objects.localization.RegionalValues#getDisplayWebLocale()
         */
        public WebLocale getDisplayWebLocale() {
            if (this.display == null) {
                this.display = new WebLocaleImpl();
            }

            return this.display;
        }

        public WebLocale getMessagesWebLocale() {
            if (this.messages == null) {
                this.messages = new WebLocaleImpl();
            }

            return this.messages;
        }

        public WebLocale getMetadataWebLocale() {
            if (this.metadata == null) {
                this.metadata = new WebLocaleImpl();
            }

            return this.metadata;
        }

        public WebLocale getWarehouseDataWebLocale() {
            if (this.warehouse == null) {
                this.warehouse = new WebLocaleImpl();
            }

            return this.warehouse;
        }
    }

    /**
     * Saving or restoring this manager saves or restores the wrapped session, with no state of its
     * own added.
     */
    public boolean restoreState(String data) {
            return session.restoreState(data);
    }

    public boolean restoreState(SAXSupport parser, String uri, String localName, String qname, Attributes atts) {
        return this.session.restoreState(parser, uri, localName, qname, atts);
    }

    public String saveState(int options) {
        return this.session.saveState(options);
    }

    public String saveState() {
        return this.session.saveState();
    }

    public void saveState(StringBuffer buffer, int options, int tagLevels) throws UnsupportedOperationException {
        this.session.saveState(buffer, options, tagLevels);
    }

    public void saveState(StringBuffer buffer, int options) throws UnsupportedOperationException {
        this.session.saveState(buffer, options);
    }

    /**
     * Takes the project from the session's project ID. A null session means no project, which the
     * String overload treats as querying this.session itself.
     */
    public Map<EnumLocalizationType, Locale[]> getAvailableLocales(int flags, WebIServerSession webSession) throws WebObjectsException, IllegalArgumentException {
        String projectDSSID = null;

        if (webSession != null) {
            projectDSSID = webSession.getProjectID();
        }

        return this.getAvailableLocales(flags, projectDSSID);
    }

    public Map<EnumLocalizationType, Locale[]> getAvailableLocales(int flags) throws WebObjectsException {
        // The cast selects the String overload; a bare null would be ambiguous among the overloads
        // that take one object after the flags.
        return this.getAvailableLocales(flags, (String)null);
    }

    public Map<EnumLocalizationType, Locale[]> getAvailableLocales(int flags, WebProjectInstance project) throws WebObjectsException {
        String projectDSSID = null;

        if (project != null) {
            projectDSSID = project.getProjectDSSID();
        }

        return this.getAvailableLocales(flags, projectDSSID);
    }

    /**
     * Returns a fresh map with an entry only for each requested type, so unrequested types are
     * absent rather than mapped to null. Per-project types are read through a session, and static
     * types come from the class-level arrays.
     */
    public Map<EnumLocalizationType, Locale[]> getAvailableLocales(int flags, String projectGUID) throws WebObjectsException {
        Map<EnumLocalizationType, Locale[]> result = new HashMap<EnumLocalizationType, Locale[]>();
        WebProjectLookup lookup = WebProjectLookup.getInstance();

        if (this.session != null) {
            WebIServerSession specificProjSession;

            // A GUID naming a different project gets a proxy session bound to that GUID. A null
            // GUID, or one equal to the current session's project, reuses this.session
            // directly.
            if (projectGUID != null && !projectGUID.equals(this.session.getProjectID())) {
                specificProjSession = WebIServerSessionProxyFactory.getInstance().newInstance(this.session, projectGUID);
            }
            else {
                specificProjSession = this.session;
            }

            // First calculate locales that vary per project

            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.METADATA)) {
                Locale[] locales = lookup.getProjectMetadataLocales(specificProjSession);
                result.put(EnumLocalizationType.METADATA, locales);
            }

            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WAREHOUSE)) {
                Locale[] locales = lookup.getProjectWarehouseDataLocales(specificProjSession);
                result.put(EnumLocalizationType.WAREHOUSE, locales);
            }

            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.MESSAGES)) {
                Locale[] locales = lookup.getProjectMessagesLocales(specificProjSession);
                result.put(EnumLocalizationType.MESSAGES, locales);
            }

        }
        else if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.METADATA)
                || EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WAREHOUSE)
                || EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.MESSAGES)) {
            // Thrown only when there is no session and at least one per-project type is requested.
            // Flags naming only static types succeed without a session; WEB_DISPLAY alone, for
            // example, returns a one-entry map.
            throw new IllegalArgumentException("Requires a valid session to obtain METADATA, WAREHOUSE or MESSAGES " //$NON-NLS-1$
                    + "locales"); //$NON-NLS-1$
        }

        // Now add locales that are static ones we have stored as constants
        if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WEB_DISPLAY)) {
            // Each entry gets its own copy, so a caller can change a returned array without
            // touching the static lists or the other entries, even though WEB_DISPLAY, DATETIME
            // and NUMBER share one source list.
            result.put(EnumLocalizationType.WEB_DISPLAY, copy(DISPLAY_LOCALES));
        }

        if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.DATETIME)) {
            result.put(EnumLocalizationType.DATETIME, copy(DISPLAY_LOCALES));
        }

        if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.NUMBER)) {
            result.put(EnumLocalizationType.NUMBER, copy(DISPLAY_LOCALES));
        }

        if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WEB_SUPPORTED)) {
            result.put(EnumLocalizationType.WEB_SUPPORTED, copy(SUPPORTED_LOCALES));
        }

        return result;
    }

    /**
     * Picks exactly one preference level from which arguments are present: user and project give
     * USER_PROJECT, user alone gives USER, project alone gives PROJECT, and neither gives SERVER
     * on this.session with no proxy. Each locale is then read with getValueAt at that level, and
     * unparseable values become null locales in the result.
     */
    public RegionalValues getLocales(WebUserEntity user, WebProjectInstance project) throws WebObjectsException {

        // Build the appropriate user session
        PreferenceLevel level;
        WebIServerSession specificSession;

        // Need to make a preferences read proxy set for the appropriate user + project combination. Don't worry about resolving the
        // user credentials.
        if (user != null) {
            if (project != null) {
                level = EnumPreferenceLevels.USER_PROJECT;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user,
                                                                                                       project.getProjectDSSID());
            }
            else {
                level = EnumPreferenceLevels.USER;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user, null);

            }
        }
        else {
            if (project != null) {
                level = EnumPreferenceLevels.PROJECT;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, null,
                                                                                                       project.getProjectDSSID());
            }
            else {
                level = EnumPreferenceLevels.SERVER;
                specificSession = this.session;
            }
        }

        try {

            // return value
            RegionalValuesImpl vals = new RegionalValuesImpl();

            // Get preferences from current proxy
            Preferences prefs = PreferencesMgr.getInstance().getUserPreferences(specificSession);

            // Set the original settings
            vals.getMetadataWebLocale().setLocale(getLocalePreference(prefs, "localeMD", level)); //$NON-NLS-1$
            vals.getWarehouseDataWebLocale().setLocale(getLocalePreference(prefs, "localeWHD", level)); //$NON-NLS-1$
            vals.getMessagesWebLocale().setLocale(getLocalePreference(prefs, "localeMsgs", level)); //$NON-NLS-1$

            // "sLoc" fills the number holder and the result has no separate date-time entry.
            // setLocaleWithConfirmation writes both DATETIME and NUMBER to this same key.
            vals.getNumberWebLocale().setLocale(getLocalePreference(prefs, "sLoc", level)); //$NON-NLS-1$

            vals.getDisplayWebLocale().setLocale(getLocalePreference(prefs, "locale", level)); //$NON-NLS-1$

            return vals;
        }
        catch (PreferencesException pe) {
            // Preference failures are wrapped so callers deal with one checked exception type.
            throw new WebObjectsException(pe);
        }
    }

    /**
     * Returns null when the property is absent or not a decimal integer. Any parsed value,
     * including zero or a negative number, goes straight to the LCID converter, unlike populate,
     * which skips those.
     */
    private static Locale getLocalePreference(Preferences prefs, String propertyName, PreferenceLevel level) {
        String value = prefs.getValueAt(propertyName, level);

        if (value == null) {
            return null;
        }

        Locale locale = null;

        try {
            int lcidVal = Integer.parseInt(value);
            locale = LocaleInfo.convertLCIDToJavaLocale(lcidVal);
        }
        catch (NumberFormatException nfe) {
            locale = null;
        }

        return locale;
    }

    /**
     * Builds a user/project proxy from the same four cases as getLocales. Instead of reading
     * values at one level, it asks that session to resolve its locales and returns the session
     * itself as the result.
     */
    public RegionalValues getResolvedLocales(WebProjectInstance project, WebUserEntity user) throws WebObjectsException {
        WebIServerSession resolvedSession;

        if (user != null) {
            if (project != null) {
                resolvedSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user,
                                                                                                       project.getProjectDSSID());
            }
            else {
                resolvedSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user, null);
            }
        }
        else {
            if (project != null) {
                resolvedSession = WebIServerSessionProxyFactory.getInstance().newInstance(this.session, null,
                                                                                          project.getProjectDSSID());
            }
            else {
                // With neither user nor project, resolution runs on this.session itself rather
                // than on a proxy.
                resolvedSession = this.session;
            }
        }

        // force the locale preferences to be resolved on the session

        resolvedSession.resolveLocalesOnly(user);

        return resolvedSession;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.localization.WebLocalizationManager#isFeatureAvailable()
     */
    public boolean isFeatureAvailable() {
        // Availability depends only on the server name and port of the wrapped session.
        return RegionalOptionsHelper.supportsV9Internationalization(session.getServerName(), session.getServerPort());
    }
    
    public void setLocale(int flags, WebUserEntity user, WebProjectInstance project, Locale locale) throws WebObjectsException {

        // Drops the mask returned by the confirming variant.
        setLocaleWithConfirmation(flags, user, project, locale);
    }

    /**
     * Set the specified locale(s) for the user/project specified and then return a flag to the user indicating which ones were
     * actually saved.
     * @return the mask of the locale types that were set
     */
    int setLocaleWithConfirmation(int flags, WebUserEntity user, WebProjectInstance project, Locale locale)
                throws WebObjectsException {

        // Build the appropriate user session
        PreferenceLevel level;
        // Level and proxy are chosen exactly as in getLocales, so a value written here for a
        // user/project pair is read back by getLocales with the same pair.
        WebIServerSession specificSession;

        // Need to make a preferences read proxy set for the appropriate user + project combination. Don't worry about resolving the
        // user credentials.
        if (user != null) {
            if (project != null) {
                level = EnumPreferenceLevels.USER_PROJECT;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user,
                                                                                                       project.getProjectDSSID());
            }
            else {
                level = EnumPreferenceLevels.USER;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, user, null);

            }
        }
        else {
            if (project != null) {
                level = EnumPreferenceLevels.PROJECT;
                specificSession = WebIServerSessionProxyFactory.getInstance().newInstanceForUserEntity(this.session, null,
                                                                                                       project.getProjectDSSID());
            }
            else {
                level = EnumPreferenceLevels.SERVER;
                specificSession = this.session;
            }
        }

        try {
            // Get preferences from specified session
            Preferences prefs = PreferencesMgr.getInstance().getUserPreferences(specificSession);

            int lcid = 0;
            // Bits per written type: METADATA 1, WAREHOUSE 2, NUMBER 4, MESSAGES 8, WEB_DISPLAY
            // 0x10, DATETIME 0x20, WEB_SUPPORTED 0x40. Flags for METADATA plus MESSAGES return 9.
            // A set bit means the value was passed to setValue and save then completed, since a
            // failure throws instead of returning.
            int clientSuccessMask = 0;
            // With a null locale this stays null and is passed as is for every requested type,
            // while lcid stays 0.
            String valueNoQuotes = null;

            if (locale != null) {
                // preferences are stored as decimal lcid strings
                lcid = LocaleInfo.convertJavaLocaleToLCID(locale);
                valueNoQuotes = String.valueOf(lcid);
            }

            // if they specified to set the metadata preference, then set it
            // here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.METADATA)) {
                prefs.setValue("localeMD", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 1;
            }

            // if they specified to set the warehouse preference, then set it
            // here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WAREHOUSE)) {
                prefs.setValue("localeWHD", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 2;
            }

            // if they specified to set the messages preference, then set it
            // here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.MESSAGES)) {
                prefs.setValue("localeMsgs", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 8;
            }

            // if they specified to set the datetime preference, then set it
            // here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.DATETIME)) {
                // DATETIME and NUMBER write the same "sLoc" key, so setting either one changes the
                // value read for both.
                prefs.setValue("sLoc", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 0x20;
            }

            // if they specified to set the number preference, then set it here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.NUMBER)) {
                prefs.setValue("sLoc", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 4;
            }

            // if they specified to set the display preference, then set it
            // here.
            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WEB_DISPLAY)) {
                prefs.setValue("locale", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 0x10;

            }

            if (EnumLocalizationType.isFlagSet(flags, EnumLocalizationType.WEB_SUPPORTED)) {
                // WEB_SUPPORTED writes the same "locale" key as WEB_DISPLAY, but it sets its own
                // mask bit.
                prefs.setValue("locale", level, valueNoQuotes); //$NON-NLS-1$
                clientSuccessMask |= 0x40;

            }

            // One save follows all the setValue calls. If save throws, the exception is wrapped
            // and no mask is returned.
            prefs.save();

            return clientSuccessMask;
        }
        catch (PreferencesException pe) {
            throw new WebObjectsException(pe);
        }
    }

    /**
     * Utility method that copies an array of locales into a new one
     * 
     * @param array the array to copy
     * @return Locale[] the new array that contains the contents of the old array
     */
    private Locale[] copy(Locale[] array) {
        // Returns null for null and the same instance for an empty array, which holds no slots to
        // change. Otherwise it returns a shallow copy holding the same Locale references.
        if (array != null) {
            if (array.length == 0) {
                return array;
            }

            Locale[] copy = new Locale[array.length];
            System.arraycopy(array, 0, copy, 0, copy.length);
            return copy;
        }

        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.localization.WebLocalizationManager#getServerAvailableLocalesLookup()
     */
    public Map<Locale, WebLocaleObjectInfo> getServerAvailableLocalesLookup() throws WebObjectsException {
        Map<Locale, WebLocaleObjectInfo> result = new HashMap<Locale, WebLocaleObjectInfo>();

        // Each child of the server's locale folder is cast to WebLocaleObjectInfo and keyed by its
        // locale. If two children share a locale, the later one replaces the earlier one in the
        // map.
        WebFolder allAvailableLocales = this.session.getFactory().getObjectSource().getAllAvailableLocales();

        for (int i = 0; i < allAvailableLocales.getChildCount(); ++i) {
            WebLocaleObjectInfo localeObjectInfo = (WebLocaleObjectInfo)allAvailableLocales.get(i);
            result.put(localeObjectInfo.getLocale(), localeObjectInfo);
        }

        return result;
    }

   
}
