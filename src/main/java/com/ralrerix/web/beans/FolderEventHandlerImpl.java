/*
 * Turns folder events from a web request into changes on a FolderBean: browsing to a folder, its
 * parent or a system folder, building a search, creating, renaming and deleting children, and
 * cancelling a pending request. processRequest stores the request keys, the decoded event and the
 * bean in fields, then dispatches on the event ID to one private handler. The handlers read their
 * arguments through that stored event, so processRequest must set these fields before any handler
 * runs. Each handler returns true when it finishes, and failures are raised as WebException. The
 * search handler tracks a "searching" flag that decides whether settings go to the bean's search
 * object or to the bean itself.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.SysFolderBlackListHelper;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Event lookup, the bound component, the object source and default handling are inherited. This
 * class only handles the folder event IDs and passes every other event to the parent.
 */
class FolderEventHandlerImpl
  extends ObjectEventHandlerImpl
  implements EnumFolderBeanEvents
{
  /**
   * Per-request state: processRequest replaces all three on each call, and the handlers read them
   * instead of taking parameters.
   */
  private WebEvent _event;
  private RequestKeys _keys;
  private FolderBean _fb;
  /**
   * Source class name passed to every entering, exiting and logp call.
   */
  private static final String CLASS_NAME = FolderEventHandlerImpl.class.getName();

  FolderEventHandlerImpl()
  {
    // The folder handler type marks this as a folder handler for the parent class.
    setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_FOLDER);
  }

  /**
   * Returns false when the keys decode to no event, or when the event is not a folder event and
   * goes to the parent. Otherwise it returns the chosen handler's result. Object and bean
   * exceptions from the handlers are wrapped in WebException, and the exit trace is logged on
   * every path.
   */
  public boolean processRequest(RequestKeys keys)
    throws WebException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "processRequest", new Object[] { keys });
      }

      // Null keys are rejected before anything is stored, so the fields keep the previous
      // request's values.
      if (keys == null) {
        WebException e = new WebException("Null RequestKeys object.");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "EXCEPTION", e);

        throw e;
      }
      this._keys = keys;

      // No matching event is not an error. The method returns false without touching the bean.
      this._event = getWebEvent(this._keys);
      if (this._event == null) return rc;
      ((GenericWebEvent)this._event).validateRequiredArguments();
      int event = this._event.getID();
      // The bound component is expected to be a FolderBean. getSupportedWebComponentType declares
      // the same type.
      this._fb = ((FolderBean)getWebComponent());

      if (this._fb == null) {
        WebException e = new WebException("Null FolderBean this event handler attached");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "EXCEPTION", e);

        throw e;
      }
      // Registers the bean with the parent so that inherited handling in the default branch works
      // on the same bean.
      setObjectBean(this._fb);
      switch (event) {
      case FOLDER_EVENT_BROWSE:
        rc = handleBrowseEvent();
        break;
      case FOLDER_EVENT_SEARCH:
        rc = handleSearchEvent();
        break;
      case FOLDER_EVENT_BROWSE_PARENT_FOLDER:
        rc = handleBrowseParentFolderEvent();
        break;
      case FOLDER_EVENT_CANCEL_REQUEST:
        rc = handleCancelRequest();
        break;
      case FOLDER_EVENT_CREATE_CHILD_FOLDER:
        rc = handleCreateChildFolder();
        break;
      case FOLDER_EVENT_RENAME_OBJECT:
        rc = handleRenameChild();
        break;
      case FOLDER_EVENT_DELETE_CHILD:
        rc = handleDeleteChildFolder();
        break;
      default:
        // the parent's result is not propagated; this handler reports false
        super.processRequest(keys);
      }
    } catch (WebObjectsException e) {
      // Both checked object and bean exceptions become WebException, so callers only need to
      // handle one type.
      throw new WebException(e);
    } catch (WebBeanException e) {
      throw new WebException(e);
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "processRequest", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Reads every search argument first, then applies them in a fixed order: search ID and excluded
   * roots, name pattern, limits, domain and data sources, dates, owner, description, flags,
   * paging, object types, root and uses. Steps that set something on the search object turn
   * "searching" on, and later steps use that flag to choose between the search object and plain
   * browsing on the bean. It throws WebException for bad dates, non-numeric paging, or a local
   * root when no search is defined.
   */
  private boolean handleSearchEvent()
    throws WebException, WebObjectsException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleSearchEvent");
      }

      String searchID = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_ID);
      String pattern = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_NAME);
      String isPattern = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_WILDCARDS);

      String inDate = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DATE_TYPE);

      String searchByDate = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DATE_TYPE);
      String createdInRange = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DATE_SUBTYPE);
      String modifiedInRange = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_CREATED);
      String startDate = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_START_DATE);
      String endDate = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_END_DATE);
      String intervalUnitValue = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_INTERVAL_UNIT);
      String timeIntervalValue = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_INTERVAL_VALUE);

      String rootID = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_ROOT_FOLDER_ID);
      String rootType = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_ROOT_FOLDER_TYPE);
      String owner = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_OWNER_TYPE);
      String desc = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DESCRIPTION);
      String typeRestrict = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_FOLDER_BROWSE_STYLE);
      int eventArgCount = this._event.getArgumentValueCount(FOLDER_EVENT_ARGUMENT_SEARCH_OBJECT_TYPE);
      String maxObjects = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_MAXOBJECTS);
      String domain = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DOMAIN);
      String searchHidden = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_RECURSE);
      String searchRoot = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_USE_PREVIOUS_ROOT_FOLDER);
      String ds = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DATA_SOURCES);
      String exclRoots = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_EXCLUDE_FOLDERS);
      String flags800 = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_DEREFRENCE_SHORTCUT);
      String sExact = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_QUICK_SEARCH);

      // Exact search is only enabled by a case-insensitive "true". It skips the quote stripping
      // and wildcard wrapping of the name and description.
      boolean isExactSearch = (StringUtils.isNotEmpty(sExact)) && (sExact.equalsIgnoreCase("true"));

      String uses = getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_USES);

      // A value of "1" keeps the current search root when no root arguments are sent.
      boolean isLocalRoot = "1".equals(searchRoot);

      // Defaults used when an argument is missing or not a number. For example, iPattern 1 wraps
      // the name as a contains pattern, rootFolderID 39 is the default named root, and domainInt 2
      // is the default domain.
      int iPattern = 1;
      int byDate = -2;
      int byDate1 = 1;
      int byDate2 = 1;
      int byDate3 = 1;
      int byDate4 = 1;
      int ownerSrc = 1;
      int intervalUnit = 1; int timeInterval = 0;

      int rootFolderID = 39;

      Date dEnd = null; Date dStart = null;

      int domainInt = 2;
      // Starts from whatever search the bean already has, so follow-up requests such as paging
      // keep writing to the search object.
      boolean searching = this._fb.isSearchDefined();

      // A search ID alone is enough to switch to search mode.
      if (StringUtils.isNotEmpty(searchID)) {
        this._fb.getSearchObject().setSearchID(searchID);
        searching = true;
      }

      // Excluded roots are only applied in search mode, and they replace the current list rather
      // than adding to it.
      if ((StringUtils.isNotEmpty(exclRoots)) && (searching)) {
        String[] exclRootsID = exclRoots.split("\u001e");
        this._fb.getSearchObject().getSearchExcludeRoots().clear();
        try {
          for (int i = 0; i < exclRootsID.length; i++) {
            // Each ID is requested as type 8 and cast to WebFolder. A lookup failure ends the loop
            // silently, and the roots added before it are kept.
            WebFolder object = (WebFolder)getObjectSource().getObject(exclRootsID[i], 8);

            this._fb.getSearchObject().getSearchExcludeRoots().add(object);
          }
        } catch (WebObjectsException e) {
        }
      }

      if ((StringUtils.isNotEmpty(pattern)) || (isExactSearch)) {
        // When only the exact flag is set, pattern may be null here and is treated as empty
        // text.
        pattern = (pattern == null) ? "" : pattern.trim();
        this._fb.getSearchObject().setDisplayName(pattern);
        searching = true;
        try {
          // A quoted name is taken literally. For example, "\"sales\"" becomes sales with iPattern
          // 2, which later gets no wildcards. A single quote character (length 1) is not stripped.
          if ((!isExactSearch) && ((pattern.length() > 1) && (((pattern.startsWith("\"")) && (pattern.endsWith("\""))) || ((pattern.startsWith("'")) && (pattern.endsWith("'")))))) {
            pattern = pattern.substring(1, pattern.length() - 1);
            iPattern = 2;
          } else {
            // A missing or non-numeric wildcard argument throws NumberFormatException, which is
            // swallowed, so iPattern stays 1.
            iPattern = Integer.parseInt(isPattern);
          }
        }
        catch (NumberFormatException e) {
        }
        // Non-exact searches pass -1 as the search type. Only the exact branch below picks another
        // value.
        byDate1 = -1;
        String sPattern = pattern;
        // A name that already contains * or ? is used as typed, with flag 0x1 set, unless it was
        // quoted.
        if ((!isExactSearch) && (iPattern != 2) && ((pattern.indexOf("*") >= 0) || (pattern.indexOf("?") >= 0)))
        {
          this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x1);
          sPattern = pattern;
        }
        else if (!isExactSearch) {
          // Wildcard wrapping: for name abc, iPattern 1 gives *abc*, 8 gives *abc and 4 gives
          // abc*, each setting flag 0x1. Any other value, including 2 from quoting, leaves abc and
          // does not set the flag.
          switch (iPattern) {
          case 1:
            sPattern = "*" + pattern + "*";
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x1);
            break;
          case 8:
            sPattern = "*" + pattern;
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x1);
            break;
          case 4:
            sPattern = pattern + "*";
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x1);
            break;
          default:
            sPattern = pattern;
          }
        }
        else
        {
          // In exact mode the name is kept as typed and the wildcard code picks the search type
          // instead. For example, 1 maps to 4, 8 to 5, 32 to 3, 4 to 1 and 16 to 0. Any other
          // value, including the default 1 when parsing fails, maps per the table, and unknown
          // codes map to 2.
          switch (iPattern) {
          case 1:
            byDate1 = 4;
            break;
          case 8:
            byDate1 = 5;
            break;
          case 32:
            byDate1 = 3;
            break;
          case 4:
            byDate1 = 1;
            break;
          case 16:
            byDate1 = 0;
            break;
          default:
            byDate1 = 2;
          }
        }

        this._fb.getSearchObject().setNamePattern(sPattern);
        this._fb.getSearchObject().setSearchType(byDate1);
      }
      // A non-numeric maximum keeps the search object's current maximum, but it still switches to
      // search mode.
      if (StringUtils.isNotEmpty(maxObjects)) {
        int maxObj = 0;
        try {
          maxObj = Integer.parseInt(maxObjects);
        } catch (NumberFormatException e) {
          maxObj = this._fb.getSearchObject().getMaxObjects();
        }
        this._fb.getSearchObject().setMaxObjects(maxObj);

        searching = true;
      }

      // A non-numeric domain falls back to 2.
      if (StringUtils.isNotEmpty(domain)) {
        try {
          domainInt = Integer.parseInt(domain);
        }
        catch (NumberFormatException e) {
          domainInt = 2;
        }
        this._fb.getSearchObject().setDomain(domainInt);
        searching = true;
      }

      if (StringUtils.isNotEmpty(ds)) {
        this._fb.getSearchObject().setDataSources(ds);
        searching = true;
      }

      // The date block is gated on the date type argument, and the same value is parsed as the date mode in
      // searchByDate, so a non-numeric value leaves mode 1.
      if (StringUtils.isNotEmpty(inDate)) {
        try {
          byDate2 = Integer.parseInt(searchByDate);
        } catch (NumberFormatException e) {
        }
        // Only date mode 2 reads the created/modified sub-arguments. Their defaults of 1 select an
        // interval rather than a date range.
        if (byDate2 == 2) {
          try {
            byDate3 = Integer.parseInt(createdInRange);
          } catch (NumberFormatException e) {
          }
          try {
            byDate4 = Integer.parseInt(modifiedInRange);
          } catch (NumberFormatException e) {
          }
          // Start and end dates are parsed with the locale derived from the session's locale ID.
          if (byDate3 == 2) {
            try {
              Locale locale = ErrorMsgLib.convertLCIDToJavaLocale(this._fb.getSessionInfo().getLocaleID());

              dStart = FormatUtils.parseDate(startDate, locale);
              dEnd = FormatUtils.parseDate(endDate, locale);
              // an end date without a time covers the whole day
              if ((dEnd.getHours() == 0) && (dEnd.getMinutes() == 0) && (dEnd.getSeconds() == 0))
              {
                Calendar cal = Calendar.getInstance();
                cal.setTime(dEnd);
                // Field 5 is Calendar.DATE, so a midnight end date moves forward to the following
                // midnight.
                cal.add(5, 1);
                dEnd = cal.getTime();
              }

            }
            catch (ParseException pe)
            {
              WebException e = new WebException("Invalid Dates.");
              Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleSearchEvent", "EXCEPTION", e);

              throw e;
            }
          } else {
            // Non-numeric interval values keep their defaults: unit 1 and value 0.
            try {
              intervalUnit = Integer.parseInt(intervalUnitValue);
            } catch (NumberFormatException e) {
            }
            try {
              timeInterval = Integer.parseInt(timeIntervalValue);
            } catch (NumberFormatException e) {
            }
          }
        }
        // Mode 2 applies a created range: explicit dates when byDate3 is 2, otherwise a day
        // interval with defaults 0 (time interval) and 1 (unit).
        if (byDate2 == 2) {
          if (byDate3 == 2)
            this._fb.getSearchObject().setCreatedModifiedByDate(dStart, dEnd);
          else {
            this._fb.getSearchObject().setCreatedModifiedByInterval(timeInterval, intervalUnit);
          }

          // Flag 0x200 is only added, never cleared, in this method.
          if (byDate4 == 2)
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x200);
        }
        else if (byDate3 == 2)
          this._fb.getSearchObject().setCreatedModifiedByDate("", "");
        else {
          // Outside mode 2, byDate3 keeps its default of 1, so the call here resets the interval
          // to 0, 0.
          this._fb.getSearchObject().setCreatedModifiedByInterval(0, 0);
        }

        // The date step replaces, rather than combines with, the searching flag set by earlier
        // steps, using what the bean now reports.
        searching = this._fb.isSearchDefined();
      }

      // Owner 2 restricts to the session user's ID and owner 1 clears the owner. Any other number
      // leaves the owner unchanged and does not switch to search mode. Non-numeric text counts as
      // 1.
      if (StringUtils.isNotEmpty(owner)) {
        try {
          ownerSrc = Integer.parseInt(owner);
        } catch (NumberFormatException e) {
        }
        if (ownerSrc == 2) {
          try {
            String sessionAuthorID = this._fb.getSessionInfo().getUserInfo().getID();
            this._fb.getSearchObject().setSearchOwner(sessionAuthorID);

            // If reading the user ID fails, the owner is left as it was and searching is not
            // turned on.
            searching = true;
          }
          catch (WebObjectsException e)
          {
          }
        } else if (ownerSrc == 1) {
          this._fb.getSearchObject().setSearchOwner("");

          searching = true;
        }

      }

      // The description gets the contains wrapping unless exact; for example, "q1" becomes *q1*.
      // Flag 0x4 is set either way.
      if (StringUtils.isNotEmpty(desc)) {
        String sPattern = desc;
        if (!isExactSearch)
        {
          sPattern = "*" + desc + "*";
        }

        this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x4);
        this._fb.getSearchObject().setDescriptionPattern(sPattern);

        searching = true;
      }

      // Any value other than "0" sets flag 0x100. "0" clears it only in search mode.
      if (StringUtils.isNotEmpty(searchHidden)) {
        if (!"0".equals(searchHidden)) {
          this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x100);

          searching = true;
        }
        else if (searching) {
          // 0xFFFFFEFF is every bit except 0x100.
          this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() & 0xFFFFFEFF);
        }

      }

      // A missing argument also differs from "0", so flag 0x800 is set whenever searching unless
      // "0" is sent explicitly.
      if (!"0".equals(flags800)) {
        if (searching) {
          this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x800);
        }

      }

      String beginBlck = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_BEGIN);
      String countBlck = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_COUNT);

      // Paging goes to both the bean and, in search mode, the search object. A non-numeric begin
      // fails the request.
      if (StringUtils.isNotEmpty(beginBlck)) {
        try {
          int iBeginBlck = Integer.parseInt(beginBlck);
          if (searching) {
            this._fb.getSearchObject().setBlockBegin(iBeginBlck);
          }

          this._fb.setBlockBegin(iBeginBlck);
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block begin " + beginBlck, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleSearchEvent", "EXCEPTION", e);

          throw e;
        }
      }
      else {
        // When no begin is sent, paging restarts at 1.
        if (searching) {
          this._fb.getSearchObject().setBlockBegin(1);
        }
        this._fb.setBlockBegin(1);
      }

      // Without a count argument, the existing block counts are kept.
      if (StringUtils.isNotEmpty(countBlck)) {
        try {
          int iCountBlck = Integer.parseInt(countBlck);
          if (searching) {
            this._fb.getSearchObject().setBlockCount(iCountBlck);
          }

          this._fb.setBlockCount(iCountBlck);
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block count " + countBlck, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleSearchEvent", "EXCEPTION", e);

          throw e;
        }
      }
      // Each value of the repeated object-type argument may hold a comma list. For example, "8,3"
      // and "18" give 8, 3 and 18. Non-numeric entries are skipped.
      if (eventArgCount > 0) {
        SimpleList sl = searching ? 
          this._fb.getSearchObject().types() : 
          this._fb.getTypeRestrictions();

        // The target list is emptied first, so the sent types replace the old ones.
        if (sl.size() > 0) {
          sl.clear();
        }
        for (int index = 0; index < eventArgCount; index++) {
          String objTypes = this._event.getArgumentValue(FOLDER_EVENT_ARGUMENT_SEARCH_OBJECT_TYPE, index);
          String[] typeArry = StringUtils.split(objTypes, ",");
          for (int j = 0; j < typeArry.length; j++) {
            try {
              sl.add(Integer.parseInt(typeArry[j]));
            }
            catch (NumberFormatException e)
            {
            }
          }
        }
      }
      // In search mode this sets or clears flag 0x400, where 0xFFFFFBFF clears only that bit. In
      // browse mode it adds or removes type 8 in the bean's type restrictions.
      if (StringUtils.isNotEmpty(typeRestrict)) {
        if (searching) {
          if ("1".equals(typeRestrict))
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() | 0x400);
          else
            this._fb.getSearchObject().setSearchFlags(this._fb.getSearchObject().getSearchFlags() & 0xFFFFFBFF);
        }
        else if ("1".equals(typeRestrict)) {
          // Type 8 is only added when some restriction already exists.
          if (this._fb.getTypeRestrictions().size() > 0)
            this._fb.getTypeRestrictions().add(8);
        }
        else if (this._fb.getTypeRestrictions().contains(8)) {
          this._fb.getTypeRestrictions().remove(Integer.valueOf(8));
        }

      }

      // Root selection: an ID without a type means root code 0 (explicit ID). A numeric type means
      // that named folder type. For example, rootType "5" looks up folder type 5, and a
      // non-numeric type falls back to 39.
      if ((StringUtils.isNotEmpty(rootID)) || (StringUtils.isNotEmpty(rootType)))
      {
        try {
          if ((rootType == null) || (rootType.length() == 0)) {
            if ((rootID != null) && (rootID.length() > 0)) {
              rootFolderID = 0;
            }
          }
          else {
            rootFolderID = Integer.parseInt(rootType);
          }

        }
        catch (NumberFormatException nfe)
        {
          rootFolderID = 39;
        }

        // With root code 0 and no ID, for example rootType "0", nothing is changed.
        if (rootFolderID == 0) {
          if ((rootID != null) && (rootID.length() > 0)) {
            if (searching)
              this._fb.getSearchObject().setSearchRoot(rootID);
            else
              this._fb.setObjectID(rootID); 
          }
        }
        else if (searching)
          this._fb.getSearchObject().setSearchRoot(getSearchRootNamedFolderId(rootFolderID));
        else {
          this._fb.setObjectID(getObjectSource().getFolderID(rootFolderID));
        }
      }
      else if (!isLocalRoot) {
        // With no root arguments and no local root, the default 39 is used. In search mode that
        // becomes an empty root through getSearchRootNamedFolderId.
        if (searching) {
          this._fb.getSearchObject().setSearchRoot(getSearchRootNamedFolderId(rootFolderID));
        } else {
          this._fb.setObjectID(getObjectSource().getFolderID(rootFolderID));
        }
      }
      else if (!searching) {
        // A local root is only meaningful for an existing search. Plain browsing needs a root.
        WebException e = new WebException("The root folder information is invalid.");

        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleSearchEvent", "EXCEPTION", e);

        throw e;
      }

      // The value has the form id:type. For example, "X:3" looks up object X of type 3 and appends
      // it to the search's uses list.
      if (StringUtils.isNotEmpty(uses)) {
        String[] usesArr = uses.split(":");

        this._fb.getSearchObject().uses().add(getObjectSource().getObject(usesArr[0], Integer.valueOf(usesArr[1]).intValue()));
      }

      // Reached only when no step threw. None of the steps above return early.
      rc = true;
    } finally { if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleSearchEvent", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Maps a named folder type to the folder ID used as search root. Type 39 maps to an empty string
   * instead of a lookup, while the browse path passes 39 straight to getFolderID.
   */
  private String getSearchRootNamedFolderId(int searchRootType)
    throws WebObjectsException
  {
    if (searchRootType == 39) {
      return "";
    }
    return getObjectSource().getFolderID(searchRootType);
  }

  /**
   * Sets which folder the bean shows, choosing by priority: folder ID first, then system folder
   * number, then object name. It then applies paging and flags. A blacklisted folder or system
   * folder makes the bean show system folder 1000 and returns true at once, skipping the paging
   * and flags.
   */
  private boolean handleBrowseEvent()
    throws WebException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleBrowseEvent");
      }

      String sysFolderID = getArgumentValue(FOLDER_EVENT_ARGUMENT_SYS_FOLDER);
      String objectID = getArgumentValue(FOLDER_EVENT_ARGUMENT_FOLDER_ID);
      if (StringUtils.isNotEmpty(objectID)) {
        // The blacklist check needs the session, which is cast to WebIServerSession.
        if (SysFolderBlackListHelper.isFolderIDInBlackList((WebIServerSession)this._fb.getSessionInfo(), objectID))
        {
          this._fb.setSysFolder(1000);
          rc = true;
          return rc;
        }
        this._fb.setObjectID(objectID);
      }
      else if (StringUtils.isNotEmpty(sysFolderID)) {
        int sysFolder;
        try {
          sysFolder = Integer.parseInt(sysFolderID);
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal system folder id " + sysFolderID, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseEvent", "EXCEPTION", e);

          throw e;
        }
        if (SysFolderBlackListHelper.isSysFolderInBlackList(sysFolder))
        {
          this._fb.setSysFolder(1000);
          rc = true;
          return rc;
        }
        this._fb.setSysFolder(sysFolder);

      }
      else
      {
        // With neither ID nor system folder, the name is used only if present. Otherwise the bean
        // keeps its current folder.
        String objectName = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_NAME);

        if (StringUtils.isNotEmpty(objectName)) {
          this._fb.setObjectName(objectName);
        }

      }

      // Missing begin resets to 1, a missing count keeps the current count, and non-numeric values
      // throw.
      String beginBlock = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_BEGIN);
      String countBlock = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_COUNT);

      if ((beginBlock != null) && (beginBlock.length() > 0)) {
        try {
          this._fb.setBlockBegin(Integer.parseInt(beginBlock));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block begin: " + beginBlock, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseEvent", "EXCEPTION", e);

          throw e;
        }
      }
      else {
        this._fb.setBlockBegin(1);
      }

      if ((countBlock != null) && (countBlock.length() > 0))
        try {
          this._fb.setBlockCount(Integer.parseInt(countBlock));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block count: " + countBlock, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseEvent", "EXCEPTION", e);

          throw e;
        }
      // Flags are only changed when sent, and they must be numeric.
      String flags = getArgumentValue(OBJECT_EVENT_ARGUMENT_FlAGS);

      if ((flags != null) && (flags.length() > 0)) {
        try {
          this._fb.setFlags(Integer.parseInt(flags));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for object flags: " + flags, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseEvent", "EXCEPTION", e);

          throw e;
        }
      }

      rc = true;
    } finally { if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleBrowseEvent", String.valueOf(rc));
      }
    }

    return rc;
  }

  /**
   * Moves the bean to the parent of its current folder, then applies paging and flags the same way
   * as browse.
   */
  private boolean handleBrowseParentFolderEvent()
    throws WebException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleBrowseParentFolderEvent");
      }

      WebFolder parentFolder = null;
      String parentID = null;
      try {
        parentID = this._fb.getParentID();
        WebFolder folder = this._fb.getFolderObject();

        // When the current folder is named folder 19 and has a parent, the bean first steps into
        // that parent and then reads the parent again. The net move is two levels up.
        if ((parentID != null) && (folder.isNamedFolder(19))) {
          this._fb.setObjectID(parentID);

          parentID = this._fb.getParentID();
        }
      }
      catch (WebBeanException e) {
        WebException e1 = new WebException(e.getMessage(), e);
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e1);

        throw e1;
      }
      catch (WebObjectsException e) {
        WebException e1 = new WebException(e.getMessage(), e);
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e1);

        throw e1;
      }

      // A null parent, for example at the top of the tree or for named folder 19 whose parent has
      // no parent, fails the request before the bean is moved.
      if (parentID == null) {
        WebException e = new WebException("Unable to retrieve the parent folder ID ");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e);

        throw e;
      }

      this._fb.setObjectID(parentID);

      String beginBlock = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_BEGIN);
      String countBlock = getArgumentValue(FOLDER_EVENT_ARGUMENT_BLOCK_COUNT);

      if ((beginBlock != null) && (beginBlock.length() > 0)) {
        try {
          this._fb.setBlockBegin(Integer.parseInt(beginBlock));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block begin: " + beginBlock, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e);

          throw e;
        }
      }
      else {
        this._fb.setBlockBegin(1);
      }

      if ((countBlock != null) && (countBlock.length() > 0))
        try {
          this._fb.setBlockCount(Integer.parseInt(countBlock));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for block count: " + countBlock, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e);

          throw e;
        }
      String flags = getArgumentValue(OBJECT_EVENT_ARGUMENT_FlAGS);

      if ((flags != null) && (flags.length() > 0)) {
        try {
          this._fb.setFlags(Integer.parseInt(flags));
        }
        catch (NumberFormatException nfe) {
          WebException e = new WebException("Illegal argument for object flags: " + flags, nfe);

          Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleBrowseParentFolderEvent", "EXCEPTION", e);

          throw e;
        }
      }

      rc = true;
    } finally { if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleBrowseParentFolderEvent", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Creates a folder under the folder the bean currently shows, using the name and description
   * arguments.
   */
  private boolean handleCreateChildFolder()
    throws WebBeanException, WebObjectsException, WebException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleCreateChildFolder");
      }

      String objectName = getArgumentValue(FOLDER_EVENT_ARGUMENT_FOLDER_NAME);
      String objectDesc = getArgumentValue(FOLDER_EVENT_ARGUMENT_FOLDER_DESCRIPTION);

      // A missing description is sent as empty text. The name is passed as received.
      if (objectDesc == null) {
        objectDesc = "";
      }

      // The parent is the bean's current object ID, so a folder must already be set, typically by
      // an earlier browse.
      String parentID = this._fb.getObjectID();
      if (parentID == null) {
        WebException e = new WebException("No parent folder object id.");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleCreateChildFolder", "EXCEPTION", e);

        throw e;
      }

      // The returned ID is the new folder, which is used if the bean moves into it.
      String objID = getObjectSource().createFolder(objectName, parentID, objectDesc);

      // Unless the don't-open-new-folder argument is "1", the bean moves into the new folder; either way it is marked
      // changed so its listing reloads.
      if (!"1".equals(getArgumentValue(FOLDER_EVENT_ARGUMENT_DONT_OPEN_NEW_FOLDER))) {
        this._fb.setObjectID(objID);
      }
      this._fb.setChanged(true);

      rc = true;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleCreateChildFolder", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Deletes the object named by the ID and type arguments through the object source. The bean
   * itself is not updated here.
   */
  private boolean handleDeleteChildFolder()
    throws WebException, WebObjectsException
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleDeleteChildFolder");
      }

      String id = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_ID);
      if ((id == null) || (id.length() == 0)) {
        WebException e = new WebException("No object id to delete.");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleDeleteChildFolder", "EXCEPTION", e);

        throw e;
      }
      String typeStr = getArgumentValue(FOLDER_EVENT_ARGUMENT_DELETE_OBJECT_TYPE);
      if ((typeStr == null) || (typeStr.length() == 0)) {
        WebException e = new WebException("No object type specified.");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleDeleteChildFolder", "EXCEPTION", e);

        throw e;
      }
      // Both ID and type must be present and the type numeric, otherwise deletion is not
      // attempted.
      int type = -1;
      try {
        type = Integer.parseInt(typeStr);
      } catch (NumberFormatException nfe) {
        WebException e = new WebException("Illegal object type " + typeStr, nfe);
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleDeleteChildFolder", "EXCEPTION", e);

        throw e;
      }
      getObjectSource().deleteObject(id, type);
      rc = true;
    } finally { if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleDeleteChildFolder", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Reads the first value of an argument from the current event. Callers check null or empty
   * themselves.
   */
  private String getArgumentValue(int key) {
    return this._event.getArgumentValue(key);
  }

  /**
   * Returns whatever the bean's cancelRequest reports. No arguments are read.
   */
  private boolean handleCancelRequest()
  {
    boolean rc = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering(CLASS_NAME, "handleCancelRequest");
      }
      rc = this._fb.cancelRequest();
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleCancelRequest", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * Renames the object given by ID and type. It only saves when the new name differs from the
   * current one, and then marks the bean stale. Returns true even when no save was needed.
   */
  private boolean handleRenameChild() throws WebException, WebBeanException, WebObjectsException
  {
    boolean rc = false;
    try {
      String objectID = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_ID);
      if (StringUtils.isEmpty(objectID)) {
        WebException e = new WebException("Empty object DSSID.");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleRenameChild", "EXCEPTION", e);

        throw e;
      }
      // A missing type reaches parseInt as null, which throws NumberFormatException and is
      // reported as "Invalid object type".
      String objectTypeStr = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_TYPE);
      int objectType = -1;
      try {
        objectType = Integer.parseInt(objectTypeStr);
      } catch (NumberFormatException nfe) {
        WebException e = new WebException("Invalid object type", nfe);
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleRenameChild", "EXCEPTION", e);

        throw e;
      }
      String newName = getArgumentValue(OBJECT_EVENT_ARGUMENT_OBJECT_NAME);
      // Only null is rejected. An empty name goes on to the comparison with the current name.
      if (newName == null) {
        WebException e = new WebException("No object name");
        Log.logger.logp(Level.SEVERE, CLASS_NAME, "handleRenameChild", "EXCEPTION", e);

        throw e;
      }
      WebObjectInfo objInfo = getObjectSource().getObject(objectID, objectType, true);

      if (!newName.equals(objInfo.getName()))
        try {
          getObjectSource().save(objInfo, newName);
          // After a successful save the bean is marked stale.
          this._fb.setStale(true);
        } catch (WebObjectsException woe) {
          // This one error code becomes a localized WebBeanException naming the object type and
          // the new name. Other save errors are rethrown unchanged.
          if (woe.getErrorCode() == -2147217373) {
            String localizedObjName = WebBeanUtils.getObjectTypeName(this._fb.getBeanContext(), objectType, objInfo.getSubType());

            String error = this._fb.getBeanContext().getMessages().getString("mstrWeb.5637");
            // "###" is replaced before "##", because replacing "##" first would match inside "###"
            // and leave a stray "#".
            error = StringUtils.replaceString(error, "###", localizedObjName);
            error = StringUtils.replaceString(error, "##", newName);
            throw new WebBeanException(error);
          }
          throw woe;
        }
      rc = true;
    } finally { if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, "handleRenameChild", String.valueOf(rc));
      }
    }
    return rc;
  }

  /**
   * The bean type this handler works with, matching the FolderBean cast in processRequest.
   */
  public Class getSupportedWebComponentType()
  {
    return FolderBean.class;
  }
}
