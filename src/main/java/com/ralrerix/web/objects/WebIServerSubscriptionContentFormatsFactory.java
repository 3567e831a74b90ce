/*
 * Builds a lookup table of subscription content formats, keyed by content type, content subtype
 * and delivery type, and answers queries against it. The constructor runs the report, RW-document
 * and document builders. Each builder creates a fresh list of format objects and stores it in
 * formatListMap under a key made by getKey. getFormat normalises the subtype, finds the list and
 * returns the first entry whose type matches. getAvailableFormats and getAllFormats copy list
 * entries into SimpleListImpl results, while static helpers translate format codes to and from a
 * second numbering and supply the default subtype that the builders also rely on.
 */
package com.ralrerix.web.objects;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Package-private and final. A shared instance is exposed through getInstance, but the
 * package-private constructor also allows other instances, each building its own map.
 */
final class WebIServerSubscriptionContentFormatsFactory
{
  /**
   * Created during class initialisation, so the whole table is built the first time the class is
   * used. The constructor depends only on the static getDefaultContentSubType, which reads no
   * static state, so this early construction does not depend on other statics being set.
   */
  private static final WebIServerSubscriptionContentFormatsFactory instance = new WebIServerSubscriptionContentFormatsFactory();
  private static final String KEY_SEPARATOR = ":";
  /**
   * Maps keys of the form contentType:contentSubType:deliveryType to format lists. No method shown
   * writes to it after construction, and reads use no locking.
   */
  private Map<String, List<WebIServerSubscriptionContentFormatImpl>> formatListMap = new HashMap();

  /**
   * Every builder writes a distinct key, so the call order does not change the resulting table. A
   * new builder that reused an existing key would replace the earlier list, because Map.put
   * overwrites.
   */
  WebIServerSubscriptionContentFormatsFactory()
  {
    createReportFormats();
    createRWDocumentFormats();
    createDocumentFormats();
  }

  /**
   * Registers content type 14081 lists under its default subtype 14080 for seven delivery types:
   * 1, 2, 16, 4, 64, 128 and 8192.
   */
  private void createRWDocumentFormats() {
    createRWDocumentEmailFormats();
    createRWDocumentFileFormats();
    createRWDocumentHistoryListFormats();
    createRWDocumentPrintFormats();
    createRWDocumentCacheFormats();
    createRWDocumentMobileFormats();
    createRWDocumentFTPFormats();
  }

  private void createRWDocumentPrintFormats() {
    // The key uses the default subtype, giving "14081:14080:4". getFormat reaches this entry only
    // because adjustContentSubType also forces 14080 for this content type.
    String key = getKey(14081, 4, getDefaultContentSubType(14081));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));

    this.formatListMap.put(key, list);
  }

  private void createRWDocumentFileFormats() {
    String key = getKey(14081, 2, getDefaultContentSubType(14081));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createRWDocumentFTPFormats() {
    // Holds the same four entries as the delivery type 2 list, but as separate objects, so changes
    // to one list's format objects do not show through the other.
    String key = getKey(14081, 8192, getDefaultContentSubType(14081));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createRWDocumentHistoryListFormats() {
    String key = getKey(14081, 16, getDefaultContentSubType(14081));

    List list = new LinkedList();
    // HTML is built here with 4 as its third argument, where the file and FTP lists use 2, so one
    // format type can carry different settings depending on delivery type.
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createRWDocumentEmailFormats() {
    String key = getKey(14081, 1, getDefaultContentSubType(14081));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createRWDocumentCacheFormats() {
    String key = getKey(14081, 64, getDefaultContentSubType(14081));
    // getCacheFormats builds a new list on each call, so this entry owns its list alone.
    this.formatListMap.put(key, getCacheFormats());
  }

  /**
   * Returns ten entries whose types are all different, so a lookup by type finds at most one match
   * here.
   */
  private List<WebIServerSubscriptionContentFormatImpl> getCacheFormats() {
    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Presentation", 13, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Interactive XML", 14, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Editable XML", 15, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Phone", 17, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Tablet", 18, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML5", 19, 4, 3, "No"));

    return list;
  }

  private void createRWDocumentMobileFormats() {
    String key = getKey(14081, 128, getDefaultContentSubType(14081));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));

    this.formatListMap.put(key, list);
  }

  /**
   * Registers content type 55 lists for delivery types 1, 2, 16 and 64 only. Print, mobile or FTP
   * lookups for it therefore return null from getFormat and an empty list from
   * getAvailableFormats.
   */
  private void createDocumentFormats() {
    createDocumentEmailFormats();
    createDocumentFileFormats();
    createDocumentHistoryListFormats();
    createDocumentCacheFormats();
  }

  private void createDocumentFileFormats() {
    // Content type 55 shares default subtype 14080 with 14081, and the content type in the key
    // keeps the two tables apart, e.g. "55:14080:2" versus "14081:14080:2".
    String key = getKey(55, 2, getDefaultContentSubType(55));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 2, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createDocumentHistoryListFormats() {
    String key = getKey(55, 16, getDefaultContentSubType(55));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createDocumentEmailFormats() {
    String key = getKey(55, 1, getDefaultContentSubType(55));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createDocumentCacheFormats() {
    String key = getKey(55, 64, getDefaultContentSubType(55));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Presentation", 13, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Interactive XML", 14, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Editable XML", 15, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Phone", 17, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Tablet", 18, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML5", 19, 4, 3, "No"));

    this.formatListMap.put(key, list);
  }

  /**
   * Registers content type 3 lists under default subtype 768 for delivery types 1, 2, 4, 128, 64
   * and 8192. It also registers single-entry lists under subtype 775 for delivery types 2 and
   * 8192.
   */
  private void createReportFormats() {
    createReportEmailFormats();
    createReportFileFormats();
    createReportPrintFormats();
    createReportMobileFormats();
    createReportCacheFormats();
    createReportFTPFormats();
  }

  private void createReportPrintFormats() {
    String key = getKey(3, 4, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));

    this.formatListMap.put(key, list);
  }

  private void createReportFileFormats() {
    String key = getKey(3, 2, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));
    // The PlainText and CSV entries differ from the others in their fourth argument, 1 rather than
    // 3.
    list.add(new WebIServerSubscriptionContentFormatImpl("PlainText", 2, 2, 1, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("CSV", 12, 2, 1, "No"));

    this.formatListMap.put(key, list);
    // Reuses the key and list variables for a second entry. The subtype 775 key "3:775:2" gets its
    // own one-element list, and 775 is the only non-default subtype that adjustContentSubType lets
    // through for content type 3.
    key = getKey(3, 2, 775);

    WebIServerSubscriptionContentFormatImpl fmt = new WebIServerSubscriptionContentFormatImpl("Streaming", 9, 2, 4, "No");
    list = new LinkedList();
    list.add(fmt);

    this.formatListMap.put(key, list);
  }

  private void createReportFTPFormats() {
    String key = getKey(3, 8192, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PlainText", 2, 2, 1, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("CSV", 12, 2, 1, "No"));

    this.formatListMap.put(key, list);
    // Same pattern as the file lists: the key becomes "3:775:8192" and gets a fresh list, so the
    // list already stored under the default-subtype key is left as it was.
    key = getKey(3, 8192, 775);

    WebIServerSubscriptionContentFormatImpl fmt = new WebIServerSubscriptionContentFormatImpl("Streaming", 9, 2, 4, "No");
    list = new LinkedList();
    list.add(fmt);

    this.formatListMap.put(key, list);
  }

  private void createReportEmailFormats() {
    String key = getKey(3, 1, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 2, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 2, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PlainText", 2, 2, 1, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("CSV", 12, 2, 1, "No"));

    this.formatListMap.put(key, list);
  }

  private void createReportMobileFormats() {
    String key = getKey(3, 128, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private void createReportCacheFormats() {
    // Unlike the other content types, this cache list is built inline rather than by
    // getCacheFormats, and every entry gets 4 as its third argument. Its plain-text entry is named
    // "Plain Text", with a space.
    String key = getKey(3, 64, getDefaultContentSubType(3));

    List list = new LinkedList();
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML", 4, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Excel", 3, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Flash", 10, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("PDF", 8, 4, 3, "Yes"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Phone", 17, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Tablet", 18, 4, 3, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("Plain Text", 2, 4, 1, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("CSV", 12, 4, 1, "No"));
    list.add(new WebIServerSubscriptionContentFormatImpl("HTML5", 19, 4, 3, "No"));

    this.formatListMap.put(key, list);
  }

  private String getKey(int contentType, int deliveryType, int contentSubType) {
    // Parameter order differs from key order: getKey(3, 2, 768) yields "3:768:2", with subtype
    // before delivery type. Every builder and lookup goes through here, so changing the layout
    // changes all keys consistently.
    return contentType+":"+contentSubType+":"+deliveryType;
  }

  /**
   * Returns the instance created at class initialisation, so callers share its map and format
   * objects.
   */
  static WebIServerSubscriptionContentFormatsFactory getInstance() {
    return instance;
  }

  WebSubscriptionContentFormat getFormat(int contentType, int deliveryType, int formatType, int subType)
  {
    // Normalises the subtype first. For example, getFormat(3, 2, 8, 500) turns 500 into 768, looks
    // up "3:768:2" and returns the first entry there whose getType() is 8, or null if there is
    // none.
    int adjustedSubType = adjustContentSubType(contentType, subType);

    String key = getKey(contentType, deliveryType, adjustedSubType);

    // A content type with no registered lists yields null here rather than an exception. By
    // contrast, getAvailableFormats(int, int) throws through getDefaultContentSubType.
    List formats = (List)this.formatListMap.get(key);

    WebIServerSubscriptionContentFormatImpl fmt = getFormatFromList(formatType, formats);

    // streaming formats are handed out as copies
    if (adjustedSubType == 775 && fmt != null)
    {
      fmt = (WebIServerSubscriptionContentFormatImpl)fmt.clone();
    }

    // Non-streaming results are the objects held in the map, so any change a caller makes to them
    // is seen by later lookups.
    return fmt;
  }

  /**
   * Linear scan returning the first match. A null list, meaning no entry for the key, gives null,
   * and so does a list with no entry of that type.
   */
  private WebIServerSubscriptionContentFormatImpl getFormatFromList(int formatType, List<WebIServerSubscriptionContentFormatImpl> list)
  {
    if (list == null) {
      return null;
    }

    for (WebIServerSubscriptionContentFormatImpl fmt : list) {
      if (fmt.getType() == formatType) {
        return fmt;
      }
    }

    return null;
  }

  /**
   * For content type 3, any subtype except 775 collapses to 768, so 770 becomes 768 while 775
   * stays. For 14081 and 55 the subtype is always replaced by 14080, and other content types pass
   * through unchanged and then find no key.
   */
  private int adjustContentSubType(int contentType, int subType)
  {
    switch (contentType)
    {
    case 3:
      if (subType != 775)
        subType = 768;
      break;
    case 14081:
    case 55:
      subType = 14080;
    }

    return subType;
  }

  /**
   * Collects formats from every list in HashMap iteration order, which is unspecified, so the
   * result order is not tied to registration order.
   */
  SimpleList getAllFormats() {
    SimpleListImpl list = new SimpleListImpl();
    Collection<List<WebIServerSubscriptionContentFormatImpl>> listValues = this.formatListMap.values();
    for (Iterator<List<WebIServerSubscriptionContentFormatImpl>> iter = listValues.iterator(); iter.hasNext(); ) { List<WebIServerSubscriptionContentFormatImpl> formats = iter.next();

      for (WebIServerSubscriptionContentFormatImpl fmt : formats) {
        // Skips any entry already present according to list.contains. Every builder creates its
        // own objects, so duplicates across lists are dropped only if the format class's equality
        // treats them as equal.
        if (!list.contains(fmt)) {
          list.add(fmt);
        }
      }
    }
    return list;
  }

  /**
   * Translates codes from the second numbering into the format types used in the lists. Codes 6,
   * 12, 13 and any other unlisted value return -1, so callers get -1 rather than an exception.
   */
  static int mapFromIServerFormat(int internalFormat)
  {
    int format;
    switch (internalFormat) {
    case 1:
      format = 3;
      break;
    case 2:
      format = 8;
      break;
    case 3:
      format = 12;
      break;
    case 4:
      format = 4;
      break;
    case 5:
      format = 2;
      break;
    case 7:
      format = 10;
      break;
    case 8:
      format = 13;
      break;
    case 9:
      format = 14;
      break;
    case 10:
      format = 15;
      break;
    case 11:
      format = 16;
      break;
    case 14:
      format = 17;
      break;
    case 15:
      format = 18;
      break;
    case 16:
      format = 19;
      break;
    case 6:
    case 12:
    case 13:
    default:
      format = -1;
    }

    return format;
  }

  /**
   * Several formats share one target: 9 and 12 both give 3, and 10 and 11 both give 7. Because of
   * this the two mappings are not exact inverses: format 9 goes to 3 and back to 12, and 11 goes
   * to 7 and back to 10. Unlisted values such as 1 give -1.
   */
  static int mapToIServerFormat(int format) {
    int iServerFormat;
    switch (format) {
    case 2:
      iServerFormat = 5;
      break;
    case 9:
    case 12:
      iServerFormat = 3;
      break;
    case 3:
      iServerFormat = 1;
      break;
    case 4:
      iServerFormat = 4;
      break;
    case 8:
      iServerFormat = 2;
      break;
    case 10:
    case 11:
      iServerFormat = 7;
      break;
    case 13:
      iServerFormat = 8;
      break;
    case 14:
      iServerFormat = 9;
      break;
    case 15:
      iServerFormat = 10;
      break;
    case 16:
      iServerFormat = 11;
      break;
    case 17:
      iServerFormat = 14;
      break;
    case 19:
      iServerFormat = 16;
      break;
    case 18:
      iServerFormat = 15;
      break;
    default:
      iServerFormat = -1;
    }

    return iServerFormat;
  }

  /**
   * Accepts only 3, 14081 and 55. Any other content type throws IllegalArgumentException, which
   * would also make a builder fail if it passed a wrong type during construction.
   */
  static int getDefaultContentSubType(int contentType) {
    int subType = 0;
    switch (contentType)
    {
    case 3:
      subType = 768;
      break;
    case 14081:
    case 55:
      subType = 14080;
      break;
    default:
      throw new IllegalArgumentException("Wrong content type");
    }

    return subType;
  }

  SimpleList getAvailableFormats(int contentType, int deliveryType)
    throws WebObjectsException
  {
    // Unknown content types throw here, through getDefaultContentSubType, before any lookup.
    return getAvailableFormats(contentType, deliveryType, getDefaultContentSubType(contentType));
  }

  SimpleList getAvailableFormats(int contentType, int deliveryType, int subtype)
    throws WebObjectsException
  {
    SimpleListImpl list = new SimpleListImpl();

    // Unlike getFormat, this method does not normalise the subtype. For content type 3 only 768 or
    // 775 match a key, and for 14081 or 55 only 14080, so for example subtype 770 yields an empty
    // list.
    String key = getKey(contentType, deliveryType, subtype);

    List<WebIServerSubscriptionContentFormatImpl> formats = this.formatListMap.get(key);

    if (formats != null) {
      for (WebIServerSubscriptionContentFormatImpl format : formats) {
        // Streaming entries are added as they are, without the clone that getFormat applies.
        list.add(format);
      }
    }

    // A missing key gives an empty list, never null.
    return list;
  }
}
