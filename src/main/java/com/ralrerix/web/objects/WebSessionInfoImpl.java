/*
 * Holds the settings of one web session: session ID, login and password, number and display
 * locales, time zone, a per-cache state counter map and a key within its owning list. It also
 * turns these settings into a flat token string and back. Setters mark the object dirty, and
 * changing the login or password clears the session ID and cache counters so that the next
 * getSessionID call creates a new ID. saveSessionState writes the fields in a fixed order that
 * restoreInternalState reads back in the same order, and subclasses append and read their own
 * fields through fillSpecificInfo and restoreSpecificInfo. When a shared string table is used, the
 * time zone, login and password are written as table indices and turned back into values later by
 * resolveCachedStrings.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.DateTimeConverter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.objects.localization.WebLocalizationFactory;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumCipher;
import com.ralrerix.webapi.IDSSXMLEncryptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.xml.sax.Attributes;

abstract class WebSessionInfoImpl
  implements WebSessionInfo
{
  protected int sessionType;
  protected String sessionID;
  protected String login;
  protected String password;
  protected WebLocale locale;
  protected WebLocale displayLocale;
  protected TimeZone timezone;
  /**
   * True once setDisplayLocale has changed the display locale; until then setLocale copies each
   * new locale to the display locale as well.
   */
  protected boolean isDisplayLocaleSet;
  /**
   * Built lazily by getDateTimeConverter and set to null when the locale or time zone changes, so
   * that a fresh one is made.
   */
  private DateTimeConverter timeConverter;
  protected XMLBuilder xmlBuilder;
  protected WebObjectsFactory factory;
  /**
   * Set by the setters that change saved state; cleared only by setDirty or a successful restore.
   */
  private boolean dirtyFlag;
  /**
   * Position key within the owning list; it is 0 until setKey assigns one.
   */
  private int key;
  protected WebSessionInfoList ownerList;
  /**
   * Maps a cache name to the state counter last recorded for this session; it is saved as
   * name_count pairs, and closeSession uses it to find the caches to notify.
   */
  private Map<String, Long> cacheStateIdMap = new HashMap();
  
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebSessionInfoImpl";
  
  /**
   * Non-null only between a restore that read string-table indices and the resolveCachedStrings
   * call that turns them into values.
   */
  private StringLookupContainer strLookup = null;
  
  /**
   * Starts with an empty session ID, so the first getSessionID call creates one; the locale
   * objects stay null until first requested.
   */
  WebSessionInfoImpl(WebObjectsFactory factory, WebSessionInfoList list)
  {
    this.ownerList = list;
    this.isDisplayLocaleSet = false;
    this.sessionID = "";
    this.login = "";
    this.password = "";
    this.sessionType = 1;
    this.timezone = DEFAULT_TIME_ZONE;
    this.timeConverter = null;
    this.xmlBuilder = null;
    this.factory = factory;
    this.key = 0;
  }
  
  public int getSessionType()
  {
    return this.sessionType;
  }
  
  protected abstract void createNewSessionID()
    throws WebObjectsException;
  
  public String getSessionID()
    throws WebObjectsException
  {
    // Creates the ID lazily through the subclass when none is set.
    if ((this.sessionID == null) || (this.sessionID.length() == 0)) {
      createNewSessionID();
    }
    return this.sessionID;
  }
  
  public String getSessionID(boolean forceCreate)
    throws WebObjectsException
  {
    if (forceCreate) {
      return getSessionID();
    }
    // With forceCreate false the stored ID is returned as is, possibly empty, and nothing is
    // created.
    return this.sessionID;
  }
  
  public void setSessionID(String sessionID)
  {
    this.sessionID = sessionID;
    setLocaleFromSessionID();
    this.dirtyFlag = true;
  }
  
  /**
   * Parses the text after the last ':' as a locale ID, so for "x:42" the value 42 goes to
   * LocaleInfo.getInstance. With no ':' at all, lastIndexOf gives -1 and the whole ID is parsed,
   * and a non-numeric suffix throws NumberFormatException.
   */
  private void setLocaleFromSessionID()
  {
    // the locale ID follows the last ':' of the session ID
    int index = this.sessionID.lastIndexOf(':');
    
    LocaleInfo li = 
      LocaleInfo.getInstance(Integer.parseInt(this.sessionID.substring(index + 1)));
    
    Locale newLocale = li.getLocale();
    // Only the number locale is set here and the converter is not reset; getDateTimeConverter
    // re-syncs the converter on its next call.
    getNumberWebLocale().setLocale(newLocale);
  }
  
  public int getLocaleID()
  {
    // Converts the result of getLocale, so the default locale's ID is returned when no locale is
    // set.
    return ErrorMsgLib.convertJavaLocaleToLCID(getLocale());
  }
  
  public void setLocaleID(int localeID)
  {
    setLocale(ErrorMsgLib.convertLCIDToJavaLocale(localeID));
  }
  
  /**
   * Created on first use, so this method never returns null, though the locale inside it may still
   * be null.
   */
  public WebLocale getNumberWebLocale()
  {
    if (this.locale == null) {
      this.locale = WebLocalizationFactory.getInstance().createWebLocale();
    }
    return this.locale;
  }
  
  public WebLocale getDisplayWebLocale()
  {
    if (this.displayLocale == null) {
      this.displayLocale = WebLocalizationFactory.getInstance().createWebLocale();
    }
    return this.displayLocale;
  }
  
  public Locale getLocale()
  {
    // Falls back to the JVM default when the number locale holds no locale.
    if (getNumberWebLocale().getLocale() == null) {
      return Locale.getDefault();
    }
    return getNumberWebLocale().getLocale();
  }
  
  public void setLocale(Locale locale)
  {
    getNumberWebLocale().setLocale(locale);
    // Dropping the converter makes getDateTimeConverter build a new one.
    this.timeConverter = null;
    this.dirtyFlag = true;
    // The display locale follows along only while setDisplayLocale has not set it explicitly.
    if (!this.isDisplayLocaleSet) {
      getDisplayWebLocale().setLocale(locale);
    }
  }
  
  public String getTimeZoneID()
  {
    return this.timezone.getID();
  }
  
  public void setTimeZoneID(String timeZoneID)
  {
    // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown ID yields
    // GMT.
    setTimeZone(TimeZone.getTimeZone(timeZoneID));
  }
  
  public TimeZone getTimeZone()
  {
    return this.timezone;
  }
  
  /**
   * Like getTimeZone, but first replaces a null time zone with the JVM default; saveSessionState
   * uses it so that an ID can always be read.
   */
  TimeZone getTimeZoneImpl()
  {
    if (this.timezone == null) {
      this.timezone = TimeZone.getDefault();
    }
    return this.timezone;
  }
  
  public void setTimeZone(TimeZone timeZone)
  {
    // Compared by reference, so passing an equal but distinct TimeZone object still resets the
    // converter and marks the object dirty.
    if (timeZone != this.timezone)
    {
      this.timezone = timeZone;
      this.timeConverter = null;
      this.dirtyFlag = true;
    }
  }
  
  /**
   * Reuses the cached converter but re-applies the locale ID and time zone ID whenever they
   * differ. This keeps it current even after the locale changed without the converter being
   * dropped, as happens in setSessionID.
   */
  protected DateTimeConverter getDateTimeConverter()
  {
    if (this.timeConverter == null) {
      this.timeConverter = new DateTimeConverter();
    }
    if (this.timeConverter.getLocaleID() != getLocaleID()) {
      this.timeConverter.setLocaleID(getLocaleID());
    }
    if (StringUtils.isNotEqual(this.timeConverter.getTimeZoneID(), getTimeZoneID())) {
      this.timeConverter.setTimeZoneID(getTimeZoneID());
    }
    return this.timeConverter;
  }
  
  public String getLogin()
  {
    return this.login;
  }
  
  public void setLogin(String login)
  {
    this.login = login;
    // New credentials invalidate the current session: clearSession empties the ID and the cache
    // counters, so the next getSessionID call creates a fresh ID.
    clearSession();
  }
  
  public void setPassword(String password)
  {
    this.password = password;
    // Same invalidation as in setLogin.
    clearSession();
  }
  
  public String getPassword()
  {
    return this.password;
  }
  
  public abstract WebObjectInfo getUserInfo()
    throws WebObjectsException;
  
  public abstract void changePassword(String newPassword)
    throws WebObjectsException;
  
  public abstract void changePassword(String oldPassword, String newPassword)
    throws WebObjectsException;
  
  public abstract boolean canChangePassword();
  
  public void closeSession()
    throws WebObjectsException
  {
    // Each cache that has a recorded counter for this session is told that it closed, with this
    // object as the hint.
    cleanupCaches(this.cacheStateIdMap.keySet().iterator(), this);
    WebIServerSessionProxyFactory.cleanupCacheProxies(this);
  }
  
  /**
   * Static and takes any iterator of cache names and any hint object; names the registry does not
   * report as available, and null caches, are skipped.
   */
  static void cleanupCaches(Iterator<String> cacheIds, CacheHint hintRef)
  {
    while (cacheIds.hasNext())
    {
      String cacheName = cacheIds.next();
      if (CacheRegistry.getInstance().isCacheAvailable(cacheName))
      {
        Cache cache = CacheRegistry.getInstance().getCache(cacheName);
        if (cache != null) {
          cache.onHintClose(hintRef);
        }
      }
    }
  }
  
  public String saveState()
  {
    // Uses TYPICAL_STATE_INFO detail.
    return saveState(TYPICAL_STATE_INFO, false);
  }
  
  public String saveState(int stateType)
  {
    return saveState(stateType, false);
  }
  
  public String saveState(boolean serialize)
  {
    return saveState(TYPICAL_STATE_INFO, serialize);
  }
  
  public String saveState(int stateType, boolean serialize)
  {
    FlatStateSerializer serializer = new FlatStateSerializer();
    
    // The state type is written first because restoreInternalState(String) reads it back to decide
    // whether a password token follows.
    serializer.addInt(stateType);
    
    // A null table means every field is written inline as a string.
    saveSessionState(serializer, stateType, null);
    
    return serializer.getState();
  }
  
  protected abstract void fillSpecificInfo(FlatStateSerializer sctr, int detailLevel, WebIServerSessionListImpl.StateStringTable table);
  
  protected abstract WebSessionInfoImpl createSessionObject();
  
  /**
   * The cache map is copied into a new HashMap, while the locale objects, converter, XML builder
   * and string lookup are shared by reference. factory, ownerList and dirtyFlag keep the values
   * dest already has.
   */
  protected void copySession(WebSessionInfoImpl src, WebSessionInfoImpl dest)
  {
    dest.locale = src.locale;
    dest.login = src.login;
    dest.password = src.password;
    dest.sessionID = src.sessionID;
    dest.sessionType = src.sessionType;
    dest.xmlBuilder = src.xmlBuilder;
    dest.cacheStateIdMap = new HashMap(src.cacheStateIdMap);
    dest.timezone = src.timezone;
    dest.timeConverter = src.timeConverter;
    dest.displayLocale = src.displayLocale;
    dest.isDisplayLocaleSet = src.isDisplayLocaleSet;
    dest.key = src.key;
    dest.strLookup = src.strLookup;
  }
  
  public boolean restoreState(String state)
  {
    boolean status = true;
    
    // Restoring into a scratch object means a failure partway through leaves this session
    // unchanged; only a complete restore is copied over.
    WebSessionInfoImpl serSession = createSessionObject();
    try
    {
      serSession.restoreInternalState(state);
      
      copySession(serSession, this);
      
      // Freshly restored state matches its saved form, so it is not dirty.
      this.dirtyFlag = false;
    }
    catch (NoSuchElementException bnsee)
    {
      // An odd number of '_'-separated tokens in the cache field ends up here, because
      // StringTokenizer.nextToken throws NoSuchElementException.
      status = false;
      
      Log.logger.logp(Level.WARNING, 
        "com.ralrerix.web.objects.WebSessionInfoImpl", 
        "restoreState", 
        "The tokenizer could find all the tokens expected during restoring state", 
        bnsee);
    }
    catch (Exception re)
    {
      // Any other failure, such as a non-numeric locale ID, is logged and reported as false in the
      // same way.
      status = false;
      
      Log.logger.logp(Level.WARNING, 
        "com.ralrerix.web.objects.WebSessionInfoImpl", 
        "restoreState", 
        "Error in parsing state xml", 
        re);
    }
    return status;
  }
  
  /**
   * Reads alternating name and count tokens, so "a_3_b_7" puts a=3 and b=7 into the map, added to
   * any entries already present. A non-numeric count throws NumberFormatException.
   */
  private void restoreCacheUpdateCounts(String cacheCounts)
  {
    StringTokenizer tkr = new StringTokenizer(cacheCounts, "_");
    
    String cacheName = "";
    String cacheStateIdStr = "";
    while (tkr.hasMoreTokens())
    {
      cacheName = tkr.nextToken();
      cacheStateIdStr = tkr.nextToken();
      if ((cacheName != null) && (cacheStateIdStr != null))
      {
        long cacheStateId = Long.parseLong(cacheStateIdStr);
        this.cacheStateIdMap.put(cacheName, Long.valueOf(cacheStateId));
      }
    }
  }
  
  public void saveState(StringBuffer buff, int capacity, int initialSize)
    throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException("saveState(StringBuffer, int, int) currently is not supported in WebSessionInfoImpl");
  }
  
  public void saveState(StringBuffer state, int stateType)
    throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException("saveState(StringBuffer, int) currently is not supported in WebSessionInfoImpl");
  }
  
  public boolean restoreState(SAXSupport saxSupport, String uri, String localName, String qName, Attributes attributes)
  {
    // Restoring through SAX is not supported, so this always reports failure.
    return false;
  }
  
  public WebObjectsFactory getFactory()
  {
    return this.factory;
  }
  
  public Long getCacheStateId(String cacheId)
  {
    // Returns null for a cache that has no recorded counter.
    return this.cacheStateIdMap.get(cacheId);
  }
  
  public void setCacheStateId(String cacheId, Long cacheStateId)
  {
    this.cacheStateIdMap.put(cacheId, cacheStateId);
    this.dirtyFlag = true;
  }
  
  /**
   * Keeps the login, password, locales and time zone; only the session ID and the cache counters
   * are dropped.
   */
  protected void clearSession()
  {
    this.sessionID = "";
    this.cacheStateIdMap.clear();
    this.dirtyFlag = true;
  }
  
  public boolean isDirty()
  {
    return this.dirtyFlag;
  }
  
  public void setDirty(boolean dirty)
  {
    this.dirtyFlag = dirty;
  }
  
  public String toString()
  {
    return super.toString() + "\n Ses. ID " + this.sessionID + "\n Login   " + this.login + "\n Locale  " + getLocaleID();
  }
  
  public Locale getDisplayLocale()
  {
    // Unlike getLocale, this returns the default only when no display WebLocale exists yet; a
    // display WebLocale that holds no locale gives null.
    if (this.displayLocale == null) {
      return Locale.getDefault();
    }
    return this.displayLocale.getLocale();
  }
  
  public void setDisplayLocale(Locale displayLocale)
  {
    // Setting the same locale again changes nothing and does not mark the display locale as
    // explicitly set.
    if (!StringUtils.isEqual(displayLocale, getDisplayWebLocale().getLocale()))
    {
      getDisplayWebLocale().setLocale(displayLocale);
      this.isDisplayLocaleSet = true;
      this.dirtyFlag = true;
    }
  }
  
  public String getKey()
  {
    return String.valueOf(this.key);
  }
  
  void setKey(int key)
  {
    this.key = key;
  }
  
  public WebSessionInfoList getSessionList()
  {
    return this.ownerList;
  }
  
  /**
   * Writes, in order: the encrypted session ID, or "e" followed by the number locale ID or null;
   * the display locale ID or null; isDisplayLocaleSet; the key; the time zone ID; the cache
   * counters; the encrypted login; the encrypted password, for MAXIMAL_STATE_INFO only; then the
   * subclass fields. restoreInternalState must read them in exactly this order.
   */
  protected void saveSessionState(FlatStateSerializer serializer, int stateType, WebIServerSessionListImpl.StateStringTable strTable)
  {
    IDSSXMLEncryptor encryptor = DSSXMLClassFactory.getEncryptorInstance();
    if ((this.sessionID != null) && (this.sessionID.length() > 0)) {
      // The ID is encrypted with the best supported cipher version. On restore it is decrypted and
      // the number locale is recovered from its suffix, so this branch writes no separate locale
      // token.
      serializer.addStr(encryptor.Encrypt(WebUtils.getSearchCookie(), 
        this.sessionID, 
        EnumCipher.getBestSupported().getVersion()));
    } else {
      // "e" marks an empty session ID; the locale is stored separately then
      serializer.addStr("e");
      if (this.locale == null) {
        serializer.addStr(null);
      } else {
        serializer.addStr(
          String.valueOf(getLocaleID()));
      }
    }
    if (getDisplayWebLocale().getLocale() == null) {
      serializer.addStr(null);
    } else {
      serializer.addStr(
        String.valueOf(LocaleInfo.getInstance(getDisplayWebLocale().getLocale()).getLocaleID()));
    }
    serializer.addBoolean(this.isDisplayLocaleSet);
    serializer.addInt(this.key);
    
    addCachableField(serializer, getTimeZoneImpl().getID(), strTable);
    // State type -1 writes "e" in place of the counters, so no counters are restored from it.
    if (stateType == -1) {
      serializer.addStr("e");
    } else {
      // Builds name_count pairs joined by '_' in the map's iteration order, so {a=3, b=7} can
      // become "a_3_b_7"; an empty map writes "e".
      StringBuilder cacheUpdateCounts = new StringBuilder();
      Iterator<Map.Entry<String, Long>> iter = this.cacheStateIdMap.entrySet().iterator();
      if (iter.hasNext())
      {
        Map.Entry<String, Long> mapEntry = (Map.Entry)iter.next();
        String cacheID = mapEntry.getKey();
        Long cacheStateCount = mapEntry.getValue();
        cacheUpdateCounts.append(cacheID + "_" + cacheStateCount.toString());
        while (iter.hasNext())
        {
          mapEntry = (Map.Entry)iter.next();
          cacheID = mapEntry.getKey();
          cacheStateCount = mapEntry.getValue();
          cacheUpdateCounts.append("_" + cacheID + "_" + cacheStateCount.toString());
        }
        serializer.addStr(cacheUpdateCounts.toString());
      }
      else
      {
        serializer.addStr("e");
      }
    }
    // The login is always written, encrypted, and goes through the string table when one is given.
    addCachableField(serializer, encryptor.Encrypt(
      WebUtils.getSearchCookie(), 
      this.login, 
      EnumCipher.getBestSupported().getVersion()), 
      strTable);
    // The password is included only at the maximal detail level.
    if (stateType == MAXIMAL_STATE_INFO) {
      addCachableField(serializer, encryptor.Encrypt(
        WebUtils.getSearchCookie(), 
        this.password, 
        EnumCipher.getBestSupported().getVersion()), 
        strTable);
    }
    // Subclass fields come last, after all the common fields.
    fillSpecificInfo(serializer, stateType, strTable);
  }
  
  /**
   * Uses the same scratch-object approach as restoreState, but reads from a tokenizer already
   * positioned inside a list's state. With restoreFromString true, the strLookup read into the
   * scratch object is copied here and must later be resolved with resolveCachedStrings.
   */
  protected boolean restoreSessionFromListState(FlatStateTokenizer tokenizer, int stateType, boolean restoreFromString)
  {
    boolean status = true;
    
    WebSessionInfoImpl serSession = createSessionObject();
    try
    {
      serSession.restoreInternalState(tokenizer, stateType, restoreFromString);
      
      copySession(serSession, this);
      
      this.dirtyFlag = false;
    }
    catch (NoSuchElementException bnsee)
    {
      status = false;
      
      Log.logger.logp(Level.WARNING, 
        "com.ralrerix.web.objects.WebSessionInfoImpl", 
        "restoreSessionFromListState", 
        "The tokenizer could find all the tokens expected during restoring state", 
        bnsee);
    }
    catch (Exception re)
    {
      status = false;
      
      Log.logger.logp(Level.WARNING, 
        "com.ralrerix.web.objects.WebSessionInfoImpl", 
        "restoreSessionFromListState", 
        "Error in parsing state", 
        re);
    }
    return status;
  }
  
  protected void restoreInternalState(String state)
  {
    FlatStateTokenizer tokenizer = new FlatStateTokenizer(state);
    
    int stateType = 0;
    
    // Reads the leading state type written by saveState(int, boolean), then the fields.
    stateType = tokenizer.nextInt();
    
    restoreInternalState(tokenizer, stateType, false);
  }
  
  protected boolean restoreInternalState(FlatStateTokenizer tokenizer, int stateType, boolean restoreFromString)
  {
    // Indices read below are held here until resolveCachedStrings is given the matching table.
    if (restoreFromString) {
      this.strLookup = new StringLookupContainer();
    }
    IDSSXMLEncryptor encryptor = DSSXMLClassFactory.getEncryptorInstance();
    String str = tokenizer.nextStr();
    this.sessionID = str;
    // A null or empty token leaves the ID as read, and no locale token is consumed.
    if ((this.sessionID != null) && (this.sessionID.length() > 0))
    {
      if ("e".equals(this.sessionID))
      {
        this.sessionID = "";
        
        // The next token is the number locale ID, or null when none was saved.
        str = tokenizer.nextStr();
        if (str != null)
        {
          LocaleInfo li = 
            LocaleInfo.getInstance(Integer.parseInt(str));
          getNumberWebLocale().setLocale(li.getLocale());
        }
      }
      else
      {
        // Decrypting gives back the real ID, whose suffix then sets the number locale.
        this.sessionID = encryptor.Decrypt(
          WebUtils.getSearchCookie(), this.sessionID);
        
        setLocaleFromSessionID();
      }
    }
    str = tokenizer.nextStr();
    if (str != null)
    {
      LocaleInfo li = 
        LocaleInfo.getInstance(Integer.parseInt(str));
      getDisplayWebLocale().setLocale(li.getLocale());
    }
    this.isDisplayLocaleSet = tokenizer.nextBoolean();
    this.key = tokenizer.nextInt();
    
    // When indices are expected, the time zone token is a table index; otherwise it is the zone ID
    // itself.
    if (restoreFromString) {
      this.strLookup.timezoneKey = tokenizer.nextInt();
    } else {
      this.timezone = TimeZone.getTimeZone(tokenizer.nextStr());
    }
    str = tokenizer.nextStr();
    // A blank token or "e" means no counters were saved.
    if ((str != null) && (str.trim().length() > 0) && 
      (!str.equals("e"))) {
      restoreCacheUpdateCounts(str);
    }
    if (restoreFromString) {
      this.strLookup.loginKey = tokenizer.nextInt();
    } else {
      str = tokenizer.nextStr();
      if ((str != null) && (str.length() > 0)) {
        this.login = encryptor.Decrypt(WebUtils.getSearchCookie(), str);
      }
    }
    // Must match the save side: the password token is present only for MAXIMAL_STATE_INFO, so a
    // mismatched state type shifts every later token.
    if (stateType == MAXIMAL_STATE_INFO) {
      if (restoreFromString)
      {
        this.strLookup.passwordKey = tokenizer.nextInt();
      }
      else
      {
        str = tokenizer.nextStr();
        if ((str != null) && (str.length() > 0)) {
          this.password = encryptor.Decrypt(WebUtils.getSearchCookie(), str);
        }
      }
    }
    restoreSpecificInfo(tokenizer, stateType, restoreFromString);
    
    return true;
  }
  
  /**
   * Turns the indices saved by restoreInternalState into values, using the table they were written
   * against. A key left at -1 keeps the current value, for example the password when the state was
   * not maximal. The lookup is then discarded, so a second call does nothing.
   */
  protected void resolveCachedStrings(WebIServerSessionListImpl.StateStringTable stateStrTable)
  {
    if (this.strLookup != null)
    {
      IDSSXMLEncryptor encryptor = DSSXMLClassFactory.getEncryptorInstance();
      if (this.strLookup.timezoneKey >= 0) {
        this.timezone = TimeZone.getTimeZone(stateStrTable.get(this.strLookup.timezoneKey));
      }
      if (this.strLookup.loginKey >= 0) {
        this.login = encryptor.Decrypt(WebUtils.getSearchCookie(), stateStrTable.get(this.strLookup.loginKey));
      }
      if (this.strLookup.passwordKey >= 0) {
        this.password = encryptor.Decrypt(WebUtils.getSearchCookie(), stateStrTable.get(this.strLookup.passwordKey));
      }
      this.strLookup = null;
    }
  }
  
  protected abstract void restoreSpecificInfo(FlatStateTokenizer parser, int detailLevel, boolean expectIndices);
  
  /**
   * With a table, the string is stored in the table and only the index returned by addValue is
   * written; without one, the string itself is written. The matching restore must make the same
   * choice.
   */
  protected void addCachableField(FlatStateSerializer serializer, String str, WebIServerSessionListImpl.StateStringTable strTable)
  {
    if (strTable != null) {
      serializer.addInt(strTable.addValue(str));
    } else {
      serializer.addStr(str);
    }
  }
  
  /**
   * Called by the owning list when it drops this session.
   */
  void clearOwnerList()
  {
    this.ownerList = null;
  }
  
  private static class StringLookupContainer
  {
    /**
     * -1 means no index was read for that field, so resolveCachedStrings leaves the field as it
     * is.
     */
    int timezoneKey = -1;
    int loginKey = -1;
    int passwordKey = -1;
  }
  
  void onHintClose(Cache cache) {}
}
