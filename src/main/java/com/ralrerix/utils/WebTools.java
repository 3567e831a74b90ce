/*
 * Static helpers for a web layer. They map object type codes to short node names, strip one query
 * parameter from a URL, check or open a server cluster connection, and remap filter functions.
 * They also build comparators that sort WebDisplayUnitEntry rows whose values are WebObjectInfo
 * objects. The comparators share one pattern: compareUsingNullCheck returns 2 only when both sides
 * are non-null, and only then does a real comparison run, so nulls sort first in ascending order.
 * Text goes through compareStrings, which uses a per-locale collator from the collatorsWithSpaces
 * cache, or a case-insensitive comparison when no locale is given. The static initializer fills
 * the type display order and creates that cache before any method can run.
 */
package com.ralrerix.utils;

import com.ralrerix.web.objects.EnumWebMRPFunction;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDisplayUnitEntry;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebShortcut;
import com.ralrerix.web.objects.localization.RegionalOptions;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLAdmin;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.lang.ref.SoftReference;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class WebTools {
  /**
   * Maps an object type code to its rank for the type-order column: folders rank 1, then report
   * definitions, documents and filters, with templates at 5. It is filled once in the static block
   * and only read afterwards.
   */
  private static final HashMap objectDisplayOrder = new HashMap();
  /**
   * Same text as the fragments getCollatorWithSpaces works with: each "<'_'" in a rule becomes
   * SPACE_RULE, which orders the space character right before the underscore.
   */
  private static final String FIRST_RULE = "<'_'";
  private static final String SPACE_RULE = "<' '<'_'";
  /**
   * Per-locale cache of rule-based collators with the space rule applied. Soft references let the
   * garbage collector drop entries under memory pressure, after which getCollatorWithSpaces
   * rebuilds them; the map itself is created in the static block.
   */
  private static ConcurrentMap<Locale, SoftReference<Collator>> collatorsWithSpaces;

  /**
   * Returns the short name used for an object type; any type code not listed here, known or not,
   * gets "resv".
   */
  public static String getObjectNodeName(int type) {
    switch (type) {
    case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
      return "f";
    case EnumDSSXMLObjectTypes.DssXmlTypeTemplate:
      return "tm";
    case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
      return "rd";
    case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
      return "mt";
    case EnumDSSXMLObjectTypes.DssXmlTypeStyle:
      return "sty";
    case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
      return "amt";
    case EnumDSSXMLObjectTypes.DssXmlTypeFolder:
      return "fd";
    case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
      return "p";
    case EnumDSSXMLObjectTypes.DssXmlTypeFunction:
      return "fun";
    case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
      return "at";
    case EnumDSSXMLObjectTypes.DssXmlTypeFact:
      return "fc";
    case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
      return "dm";
    case EnumDSSXMLObjectTypes.DssXmlTypeTable:
      return "tb";
    case EnumDSSXMLObjectTypes.DssXmlTypeFactGroup:
      return "fcg";
    case EnumDSSXMLObjectTypes.DssXmlTypeShortcut:
      return "shct";
    case EnumDSSXMLObjectTypes.DssXmlTypeResolution:
      return "rsl";
    case EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm:
      return "fm";
    case EnumDSSXMLObjectTypes.DssXmlTypeSchema:
      return "sch";
    case EnumDSSXMLObjectTypes.DssXmlTypeFormat:
      return "fmt";
    case EnumDSSXMLObjectTypes.DssXmlTypeCatalog:
      return "ctg";
    case EnumDSSXMLObjectTypes.DssXmlTypeCatalogDefn:
      return "ctgd";
    case EnumDSSXMLObjectTypes.DssXmlTypeColumn:
      return "c";
    case EnumDSSXMLObjectTypes.DssXmlTypePropertySet:
      return "prst";
    case EnumDSSXMLObjectTypes.DssXmlTypeDBRole:
      return "dbr";
    case EnumDSSXMLObjectTypes.DssXmlTypeDBLogin:
      return "dbl";
    case EnumDSSXMLObjectTypes.DssXmlTypeDBConnection:
      return "dbc";
    case EnumDSSXMLObjectTypes.DssXmlTypeProject:
      return "pj";
    case EnumDSSXMLObjectTypes.DssXmlTypeServerDef:
      return "svrd";
    case EnumDSSXMLObjectTypes.DssXmlTypeUser:
      return "u";
    case EnumDSSXMLObjectTypes.DssXmlTypeConfiguration:
      return "cfg";
    case EnumDSSXMLObjectTypes.DssXmlTypeRequest:
      return "req";
    case EnumDSSXMLObjectTypes.DssXmlTypeScript:
      return "scr";
    case EnumDSSXMLObjectTypes.DssXmlTypeSearch:
      return "so";
    case EnumDSSXMLObjectTypes.DssXmlTypeSearchFolder:
      return "sf";
    case EnumDSSXMLObjectTypes.DssXmlTypeFunctionPackageDefinition:
      return "fpd";
    case EnumDSSXMLObjectTypes.DssXmlTypeRole:
      return "role";
    case EnumDSSXMLObjectTypes.DssXmlTypeSecurityRole:
      return "scrl";
    case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
      return "con";
    case EnumDSSXMLObjectTypes.DssXmlTypeConsolidationElement:
      return "ce";
    case EnumDSSXMLObjectTypes.DssXmlTypeScheduleEvent:
      return "schev";
    case EnumDSSXMLObjectTypes.DssXmlTypeScheduleObject:
      return "schob";
    case EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger:
      return "schtr";
    case EnumDSSXMLObjectTypes.DssXmlTypeLink:
      return "lnk";
    case EnumDSSXMLObjectTypes.DssXmlTypeDbTable:
      return "dbt";
    case EnumDSSXMLObjectTypes.DssXmlTypeTableSource:
      return "tbs";
    case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition:
      return "dd";
    case EnumDSSXMLObjectTypes.DssXmlTypeDrillMap:
      return "drmp";
    case EnumDSSXMLObjectTypes.DssXmlTypeDBMS:
      return "dbms";
    case EnumDSSXMLObjectTypes.DssXmlTypeMDSecurityFilter:
      return "mdsf";
    default:
      return "resv";
    }
  }

  /**
   * Unboxes the argument, so a null iType throws NullPointerException.
   */
  public static String getObjectNodeName(Integer iType) {
    return getObjectNodeName(iType.intValue());
  }

  /**
   * Removes the first query parameter named param, with its value and one adjoining '&'. Example:
   * url "a=1&b=2&c=3" with param "b" finds "&b=" at 3 and the next '&' at 7; deleting 3..7 leaves
   * "a=1&c=3". A null or empty url gives an empty string.
   */
  public static String removeParameterFromURL(String url, String param) {
    StringBuffer sb = new StringBuffer();
    if ((url != null) && (url.length() > 0)) {
      int len = url.length();
      int paramIndex = url.indexOf("&" + param + "=");
      // Without a "&param=" match, the parameter is removed only if it starts the string;
      // otherwise a match like "xparam=" inside another name would be cut.
      if (paramIndex < 0) {
        paramIndex = url.indexOf(param + "=");
        if (paramIndex != 0) {
          return url;
        }
      }

      // The search starts at paramIndex + 1 so that the '&' opening a "&param=" match is skipped;
      // with no later '&' the value runs to the end of the string.
      int nextAmp = url.indexOf("&", paramIndex + 1);
      if (nextAmp < 0) {
        nextAmp = len;
      }

      // A leading parameter has no '&' before it, so its trailing '&' is removed instead. For
      // "a=1&b=2" with param "a", nextAmp moves from 3 to 4 and the result is "b=2"; if it is the
      // only parameter, the result is empty.
      if ((paramIndex == 0) && (nextAmp == len)) {
        return "";
      }if ((paramIndex == 0) && (nextAmp < len)) {
        nextAmp++;
      }

      sb.append(url);
      return sb.delete(paramIndex, nextAmp).toString();
    }return "";
  }

  /**
   * Returns a private copy of the locale's cached collator, building one from rule with the space
   * rule inserted when the cache has no live entry. The rule argument is used only on a cache
   * miss, because the cache key is the locale alone.
   */
  private static Collator getCollatorWithSpaces(Locale locale, String rule)
  {
    SoftReference firstRef = (SoftReference)collatorsWithSpaces.get(locale);
    Collator firstUsed = firstRef != null ? (Collator)firstRef.get() : null;
    if (firstUsed == null) {
      Collator firstNew = null;
      try {
        // Each "<'_'" in the rules becomes "<' '<'_'", which orders the space just before the
        // underscore.
        firstNew = new RuleBasedCollator(rule.replaceAll("<'_'", "<' '<'_'"));
      }
      catch (ParseException pe)
      {
        firstNew = null;
      }

      if (firstNew != null) {
        SoftReference secondRef = firstRef;
        Collator secondUsed = null;
        // retry while the cached reference found in the map has already been cleared
        while (secondUsed == null) {
          if (secondRef != null) {
            // The two-argument remove deletes only while the map still holds secondRef, so a fresh
            // entry stored by another thread stays in place.
            collatorsWithSpaces.remove(locale, secondRef);
          }
          secondRef = collatorsWithSpaces.putIfAbsent(locale, new SoftReference(firstNew));
          // A null from putIfAbsent means this thread's collator was stored. Otherwise the entry
          // another thread stored first wins, and if its referent is already gone the loop tries
          // again.
          secondUsed = secondRef == null ? firstNew : (Collator)secondRef.get();
        }
        firstUsed = secondUsed;
      }
    }
    // Cloned so that the caller's setStrength and compare calls act on a copy, never on the
    // instance shared through the cache.
    firstUsed = (Collator)firstUsed.clone();
    return firstUsed;
  }

  /**
   * Nulls order first: null against null is 0, a null left side gives -1 and a null right side
   * gives 1. When both are non-null and a locale is given, a collator at strength 1
   * (Collator.SECONDARY) decides, which ignores case but still counts accents. Without a locale,
   * compareToIgnoreCase decides.
   */
  public static int compareStrings(String leftString, String rightString, Locale locale) {
    int comparison = compareUsingNullCheck(leftString, rightString);

    if (comparison > 1) {
      if (locale != null) {
        Collator coll = Collator.getInstance(locale);
        if (coll != null) {
          // The locale's own collation rules are the starting point for the space-aware collator.
          Collator collWithSpace = getCollatorWithSpaces(locale, ((RuleBasedCollator)coll).getRules());
          collWithSpace.setStrength(1);
          return collWithSpace.compare(leftString, rightString);
        }
      }
      comparison = leftString.compareToIgnoreCase(rightString);
    }
    return comparison;
  }

  /**
   * Parses column 7 dates in the JVM default locale. Names and descriptions are compared without a
   * collator, because no RegionalOptions is passed on.
   */
  public static Comparator getObjectComparator(int columnIndex, boolean ascending)
  {
    return getObjectComparator(columnIndex, Locale.getDefault(), ascending);
  }

  public static Comparator getObjectComparator(int columnIndex, Locale numberDateLocale, boolean ascending)
  {
    return getObjectComparator(columnIndex, numberDateLocale, null, ascending);
  }

  /**
   * Takes both the metadata locale for text columns and the number locale for dates from
   * WebLocales.
   */
  public static Comparator<WebDisplayUnitEntry> getObjectComparator(int columnIndex, RegionalOptions WebLocales, boolean ascending)
  {
    return getObjectComparator(columnIndex, null, WebLocales, ascending);
  }

  /**
   * Builds the comparator for one list column of WebDisplayUnitEntry rows, each holding a
   * WebObjectInfo. Columns: -1 all equal, 1 type code, 2 name, 3 description, 4 owner name, 5 type
   * display rank, 6 folders first, 7 modification time. Any other index returns null. Text columns
   * compare in mdLoc, which is null unless WebLocales supplies a metadata locale.
   */
  private static Comparator<WebDisplayUnitEntry> getObjectComparator(int columnIndex, final Locale numberDateLocale, final RegionalOptions WebLocales, final boolean ascending)
  {
    Comparator comparator = null;
    final Locale mdLoc = (WebLocales != null) && (WebLocales.getMetadataWebLocale().getLocale() != null) ? WebLocales.getMetadataWebLocale().getLocale() : null;

    switch (columnIndex) {
    // Every pair compares equal, so a stable sort keeps the incoming order.
    case -1:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          return 0;
        }
      };
      break;
    case 1:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          // Shortcuts compare by their target's type, so a shortcut to a folder sorts among
          // folders.
          int s1Type = WebTools.getTargetObjectType((WebObjectInfo)((WebDisplayUnitEntry)o1).getValue());
          int s2Type = WebTools.getTargetObjectType((WebObjectInfo)((WebDisplayUnitEntry)o2).getValue());
          if (ascending)
            return s1Type - s2Type;
          return s2Type - s1Type;
        }
      };
      break;
    case 2:
      if (ascending)
        comparator = new Comparator()
        {
          public int compare(Object o1, Object o2) throws ClassCastException
          {
            return WebTools.compareObjectNames((WebObjectInfo)((WebDisplayUnitEntry)o1).getValue(), (WebObjectInfo)((WebDisplayUnitEntry)o2).getValue(), mdLoc);
          }
        };
      else {
        comparator = new Comparator()
        {
          public int compare(Object o1, Object o2) throws ClassCastException
          {
            // Descending order swaps the arguments rather than negating the result.
            return WebTools.compareObjectNames((WebObjectInfo)((WebDisplayUnitEntry)o2).getValue(), (WebObjectInfo)((WebDisplayUnitEntry)o1).getValue(), mdLoc);
          }
        };
      }
      break;
    case 3:
      if (ascending)
        comparator = new Comparator()
        {
          public int compare(Object o1, Object o2) throws ClassCastException
          {
            return WebTools.compareObjectDescriptions((WebObjectInfo)((WebDisplayUnitEntry)o1).getValue(), (WebObjectInfo)((WebDisplayUnitEntry)o2).getValue(), mdLoc);
          }
        };
      else {
        comparator = new Comparator()
        {
          public int compare(Object o1, Object o2) throws ClassCastException
          {
            return WebTools.compareObjectDescriptions((WebObjectInfo)((WebDisplayUnitEntry)o2).getValue(), (WebObjectInfo)((WebDisplayUnitEntry)o1).getValue(), mdLoc);
          }
        };
      }
      break;
    case 4:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          int comparison = 0;
          try
          {
            // getOwner may throw WebObjectsException; the catch below then treats the pair as
            // equal.
            WebObjectInfo leftOwner = ((WebObjectInfo)((WebDisplayUnitEntry)o1).getValue()).getOwner();
            WebObjectInfo rightOwner = ((WebObjectInfo)((WebDisplayUnitEntry)o2).getValue()).getOwner();
            if (ascending)
              comparison = WebTools.compareUsingNullCheck(leftOwner, rightOwner);
            else {
              comparison = WebTools.compareUsingNullCheck(rightOwner, leftOwner);
            }
            // Owner names are compared only when both owners exist; a null owner sorts first in
            // ascending order and last in descending order.
            if (comparison > 1) {
              if (ascending)
                return WebTools.compareStrings(leftOwner.getName(), rightOwner.getName(), mdLoc);
              return WebTools.compareStrings(rightOwner.getName(), leftOwner.getName(), mdLoc);
            }
          }
          catch (WebObjectsException e)
          {
            return 0;
          }
          return comparison;
        }
      };
      break;
    case 5:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          int comparison = 0;
          WebObjectInfo leftObj = (WebObjectInfo)((WebDisplayUnitEntry)o1).getValue();
          WebObjectInfo rightObj = (WebObjectInfo)((WebDisplayUnitEntry)o2).getValue();

          // The sort direction applies to the type rank only; ties are broken by name in ascending
          // order whichever way the column is sorted.
          if (ascending)
            comparison = WebTools.compareObjects(leftObj, rightObj);
          else {
            comparison = WebTools.compareObjects(rightObj, leftObj);
          }
          if (comparison == 0) {
            return WebTools.compareObjectNames(leftObj, rightObj, mdLoc);
          }
          return comparison;
        }
      };
      break;
    case 6:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          int comparison = 0;
          WebObjectInfo leftObj = (WebObjectInfo)((WebDisplayUnitEntry)o1).getValue();
          WebObjectInfo rightObj = (WebObjectInfo)((WebDisplayUnitEntry)o2).getValue();

          // Folders come before other objects when ascending and after them when descending;
          // within each group, names follow the same direction.
          if (ascending)
            comparison = WebTools.compareObjectsFoldersFirst(leftObj, rightObj);
          else {
            comparison = WebTools.compareObjectsFoldersFirst(rightObj, leftObj);
          }
          if (comparison == 0) {
            if (ascending)
              return WebTools.compareObjectNames(leftObj, rightObj, mdLoc);
            return WebTools.compareObjectNames(rightObj, leftObj, mdLoc);
          }

          return comparison;
        }
      };
      break;
    case 7:
      comparator = new Comparator()
      {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
          WebObjectInfo leftObj = (WebObjectInfo)((WebDisplayUnitEntry)o1).getValue();
          WebObjectInfo rightObj = (WebObjectInfo)((WebDisplayUnitEntry)o2).getValue();
          int comparison = 0;
          if (ascending)
            comparison = WebTools.compareUsingNullCheck(leftObj, rightObj);
          else {
            comparison = WebTools.compareUsingNullCheck(rightObj, leftObj);
          }
          // Once both objects are non-null, the date locale is numberDateLocale if given, else the
          // number locale from WebLocales, else the JVM default.
          if (comparison > 1)
          {
            Locale numberDateLoc = numberDateLocale;
            if (numberDateLoc == null) {
              numberDateLoc = (WebLocales != null) && (WebLocales.getNumberWebLocale().getLocale() != null) ? WebLocales.getNumberWebLocale().getLocale() : Locale.getDefault();
            }

            if (ascending)
              return WebTools.compareDates(leftObj.getModificationTime(), rightObj.getModificationTime(), numberDateLoc);

            return WebTools.compareDates(rightObj.getModificationTime(), leftObj.getModificationTime(), numberDateLoc);
          }

          return comparison;
        }
      };
    }

    return comparator;
  }

  /**
   * Wraps checkConnection and turns any exception into false; length is passed through as the
   * port.
   */
  public static boolean isConnected(String clusterName, int length)
  {
    try {
      return checkConnection(clusterName, length);
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Returns true when the named cluster is known and has at least one member (getCount() > 0). If
   * the cluster is not yet known and auto-connect is on, it connects first. The pool sizes are 4
   * and 100 unless the cluster's system default preferences give ini_pool and max_pool. When
   * StringUtils.isNotEmpty rejects the name, false is returned with no lookup.
   */
  public static boolean checkConnection(String iClusterName, int port) throws MSTRWebAPIException {
    boolean bRet = false;
    int iIniPool = 4;
    int iMaxPool = 100;

    if (StringUtils.isNotEmpty(iClusterName)) {
      IDSSXMLAdmin adminObj = DSSXMLClassFactory.getAdminInstance();

      IDSSXMLCluster oCluster = adminObj.GetCluster(iClusterName);
      bRet = false;
      if (oCluster == null) {
        if (!adminObj.getAutoConnect()) {
          return false;
        }

        try
        {
          Preferences prefs = PreferencesMgr.getInstance().getSysDefaultPreferences(iClusterName);

          if (prefs != null) {
            // If ini_pool parses but max_pool fails, the catch below keeps the new initial size
            // with the default maximum of 100. Any preference failure is ignored, so the
            // connection is still attempted.
            iIniPool = Integer.parseInt(prefs.getValue("ini_pool"));
            iMaxPool = Integer.parseInt(prefs.getValue("max_pool"));
          }

        }
        catch (Exception e)
        {
        }

        // Errors from Connect are not caught here; they propagate to the caller.
        adminObj.Connect(iClusterName, port, iIniPool, iMaxPool);

        // Looked up again after connecting; if the cluster is still missing, the result stays
        // false.
        oCluster = adminObj.GetCluster(iClusterName);
      }

      if (oCluster != null) {
        bRet = oCluster.getCount() > 0;
      }
    }
    return bRet;
  }

  /**
   * Parses both strings as date-times in locale and compares them; a parse failure or any other
   * exception makes the pair equal.
   */
  private static int compareDates(String sDate1, String sDate2, Locale locale) {
    try {
      return FormatUtils.parseDateTime(sDate1, locale).compareTo(FormatUtils.parseDateTime(sDate2, locale));
    } catch (Exception ignore) {
    }
    return 0;
  }

  /**
   * Returns 0, -1 or 1 when at least one side is null, and 2 when both are present, so callers
   * test > 1 to know that a real comparison is still needed.
   */
  private static int compareUsingNullCheck(Object leftObj, Object rightObj) {
    int comparison = 0;
    if ((leftObj == null) && (rightObj == null))
      comparison = 0;
    else if (leftObj == null)
      comparison = -1;
    else if (rightObj == null) {
      comparison = 1;
    }
    else
      comparison = 2;
    return comparison;
  }

  /**
   * Orders by display rank. Listed types use their rank from 1 to 5; any other type gets its own
   * code plus the map size (5), which places it after the listed ones whenever its code is
   * positive. Example: a type with code 8 ranks 13, so it follows a template at 5.
   */
  private static int compareObjects(WebObjectInfo leftObj, WebObjectInfo rightObj) {
    Integer leftIndex = null;
    Integer rightIndex;

    if (objectDisplayOrder.containsKey(Integer.valueOf(getTargetObjectType(leftObj))))
      leftIndex = (Integer)objectDisplayOrder.get(Integer.valueOf(getTargetObjectType(leftObj)));
    else {
      leftIndex = Integer.valueOf(getTargetObjectType(leftObj) + objectDisplayOrder.size());
    }
    if (objectDisplayOrder.containsKey(Integer.valueOf(getTargetObjectType(rightObj))))
      rightIndex = (Integer)objectDisplayOrder.get(Integer.valueOf(getTargetObjectType(rightObj)));
    else {
      rightIndex = Integer.valueOf(getTargetObjectType(rightObj) + objectDisplayOrder.size());
    }

    return leftIndex.intValue() - rightIndex.intValue();
  }

  /**
   * Returns -1 when only the left side is a folder, 1 when only the right side is, and 0 when both
   * or neither are, which leaves ties to the caller. Shortcuts count as their target's type.
   */
  private static int compareObjectsFoldersFirst(WebObjectInfo leftObj, WebObjectInfo rightObj)
  {
    int comparison = 0;
    if ((getTargetObjectType(leftObj) == EnumDSSXMLObjectTypes.DssXmlTypeFolder) && (getTargetObjectType(rightObj) != EnumDSSXMLObjectTypes.DssXmlTypeFolder))
      comparison = -1;
    else if ((getTargetObjectType(leftObj) != EnumDSSXMLObjectTypes.DssXmlTypeFolder) && (getTargetObjectType(rightObj) == EnumDSSXMLObjectTypes.DssXmlTypeFolder))
    {
      comparison = 1;
    }
    return comparison;
  }

  /**
   * A shortcut with an empty name is compared by its target's name, and any other object by its
   * own name. The final order comes from compareStrings, so null names sort first.
   */
  private static int compareObjectNames(WebObjectInfo leftObj, WebObjectInfo rightObj, Locale locale)
  {
    String leftName = null;
    String rightName = null;

    if (leftObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
      WebShortcut shortcut = (WebShortcut)leftObj;
      if (!StringUtils.isEmpty(shortcut.getName()))
        leftName = shortcut.getName();
      else
        leftName = shortcut.getTarget().getName();
    }
    else {
      leftName = leftObj.getName();
    }

    if (rightObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
      WebShortcut shortcut = (WebShortcut)rightObj;
      if (!StringUtils.isEmpty(shortcut.getName()))
        rightName = shortcut.getName();
      else
        rightName = shortcut.getTarget().getName();
    }
    else {
      rightName = rightObj.getName();
    }

    return compareStrings(leftName, rightName, locale);
  }

  /**
   * Applies the same shortcut rule as compareObjectNames, to descriptions.
   */
  private static int compareObjectDescriptions(WebObjectInfo leftObj, WebObjectInfo rightObj, Locale locale)
  {
    String leftDesc = null;
    String rightDesc = null;

    if (leftObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
      WebShortcut shortcut = (WebShortcut)leftObj;
      if (!StringUtils.isEmpty(shortcut.getDescription()))
        leftDesc = shortcut.getDescription();
      else
        leftDesc = shortcut.getTarget().getDescription();
    }
    else {
      leftDesc = leftObj.getDescription();
    }

    if (rightObj.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) {
      WebShortcut shortcut = (WebShortcut)rightObj;
      if (!StringUtils.isEmpty(shortcut.getDescription()))
        rightDesc = shortcut.getDescription();
      else
        rightDesc = shortcut.getTarget().getDescription();
    }
    else {
      rightDesc = rightObj.getDescription();
    }

    return compareStrings(leftDesc, rightDesc, locale);
  }

  /**
   * Resolves one level of shortcut: a shortcut reports its target's type.
   */
  private static int getTargetObjectType(WebObjectInfo obj) {
    int type = obj.getType();

    if (type == EnumDSSXMLObjectTypes.DssXmlTypeShortcut)
    {
      type = ((WebShortcut)obj).getTarget().getType();
    }

    return type;
  }

  /**
   * These element-ID helpers pass their arguments unchanged to WebElementHelper; this overload
   * passes false for substitution.
   */
  public static String reduceElementID(String elementID)
  {
    return WebElementHelper.reduceElementID(elementID, false);
  }

  public static String reduceElementID(String elementID, boolean substitute) {
    return WebElementHelper.reduceElementID(elementID, substitute);
  }

  public static int getFormIndex(String elementID, String formName) {
    return WebElementHelper.getFormIndex(elementID, formName);
  }

  public static WebElement addToElementsCollection(WebElements elements, String elementID, String formName)
  {
    return WebElementHelper.addToElementsCollection(elements, elementID, formName);
  }

  /**
   * Passes a null form name.
   */
  public static WebElement addToElementsCollection(WebElements elements, String elementID)
  {
    return WebElementHelper.addToElementsCollection(elements, elementID, null);
  }

  public static String toShortElementID(String elementID) {
    return WebElementHelper.toShortElementID(elementID);
  }

  /**
   * Remaps a filter comparison function to its MRP counterpart only when format is 2 or 3;
   * otherwise, and for any function not listed, currentFunction comes back unchanged. isCumulative
   * chooses between the two variants of each pair, and the banding functions ignore it. Example:
   * DssXmlFunctionGreater becomes WebMRPFunctionExcludeBottom when isCumulative is true and
   * WebMRPFunctionExcludeTop when it is false.
   */
  public static int getMRPFunction(int currentFunction, int format, boolean isCumulative)
  {
    int selectedFunction = currentFunction;

    if ((format != 3) && (format != 2))
    {
      return selectedFunction;
    }

    switch (currentFunction) {
    case EnumDSSXMLFunction.DssXmlFunctionEquals:
    case EnumDSSXMLFunction.DssXmlFunctionEqualEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionEquals : EnumWebMRPFunction.WebMRPFunctionEqualsDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
    case EnumDSSXMLFunction.DssXmlFunctionNotEqualEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionDifferentFrom : EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionGreater:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionExcludeBottom : EnumWebMRPFunction.WebMRPFunctionExcludeTop;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionLess:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionLessAscending : EnumWebMRPFunction.WebMRPFunctionLessDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
    case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending : EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
    case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionBottom : EnumWebMRPFunction.WebMRPFunctionTop;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionBetween:
    case EnumDSSXMLFunction.DssXmlFunctionBetweenEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionBetween : EnumWebMRPFunction.WebMRPFunctionBetweenDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionBanding:
      selectedFunction = EnumWebMRPFunction.WebMRPFunctionBanding;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionBandingC:
      selectedFunction = EnumWebMRPFunction.WebMRPFunctionBandingC;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionBandingP:
      selectedFunction = EnumWebMRPFunction.WebMRPFunctionBandingP;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionBandingM:
      selectedFunction = EnumWebMRPFunction.WebMRPFunctionBandingM;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
    case EnumDSSXMLFunction.DssXmlFunctionNotBetweenEnhanced:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionNotBetween : EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionNotIn:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionNotInAscending : EnumWebMRPFunction.WebMRPFunctionNotInDescending;
      break;
    case EnumDSSXMLFunction.DssXmlFunctionIn:
      selectedFunction = isCumulative ? EnumWebMRPFunction.WebMRPFunctionInAscending : EnumWebMRPFunction.WebMRPFunctionInDescending;
      break;
    default:
      break;
    }

    return selectedFunction;
  }

  /**
   * Returns true at once for any element source type other than 1. For type 1 the attribute is
   * populated if needed, which changes its state, and elements can be selected only when it does
   * not require a lookup table. A WebObjectsException from either step gives false.
   */
  public static boolean canSelectElements(WebAttribute targetAttribute, WebElementSource elemsSource)
  {
    try
    {
      if (elemsSource.getType() != 1) {
        return true;
      }
      if (!targetAttribute.isPopulated()) {
        targetAttribute.populate();
      }
      return !targetAttribute.requiresLookupTable();
    }
    catch (WebObjectsException ignore)
    {
    }
    return false;
  }

  /**
   * Runs once when the class loads, before any method, so the rank map is full and the collator
   * cache exists when first used.
   */
  static
  {
    objectDisplayOrder.put(Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeFolder), Integer.valueOf(1));
    objectDisplayOrder.put(Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition), Integer.valueOf(2));
    objectDisplayOrder.put(Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition), Integer.valueOf(3));
    objectDisplayOrder.put(Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeFilter), Integer.valueOf(4));
    objectDisplayOrder.put(Integer.valueOf(EnumDSSXMLObjectTypes.DssXmlTypeTemplate), Integer.valueOf(5));

    collatorsWithSpaces = new ConcurrentHashMap();
  }
}
