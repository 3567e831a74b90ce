/*
 * Translates between numeric Windows-style locale IDs (LCIDs) and Java Locale objects, and wraps a
 * Locale in a LocaleInfo that lazily builds JDK date, number and currency formats for it. The
 * static initializer fills two tables, lcid2Locale and locale2lcid, and either init method can
 * extend them; each init method edits copies and then swaps the static references. LocaleInfo
 * instances are shared through caches keyed by Locale: one pair is filled at class load for a
 * fixed list of IDs, and a synchronized pair is filled on demand by getInstance. When no table
 * entry exists, convertLCIDToJavaLocale and convertJavaLocaleToLCID encode an ID as numeric Locale
 * fields, with language in bits 0-7, country in bits 8-15 and a resource number in bits 20-28. The
 * static helpers at the end turn an Accept-Language header into Locales ordered by quality and
 * pick the closest match from a list of supported Locales.
 */
package com.ralrerix.utils.localization;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.beans.MessageInfo;
import com.ralrerix.web.beans.MessagesManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides locale-related information that is necessary for many server
 * operations, including locale ID (LCID), currency information, and date
 * information.
 */
public class LocaleInfo {

    /**
     * Passed as the source class name in every logp call in this class.
     */
    private final static String CLASSNAME = "com.ralrerix.utils.localization.LocaleInfo";

    /**
     * Bitmask that isolates the language
     */
    public static final int MASK_LANGUAGE = 0x000000FF;

    /**
     * Bitmask that isolates the country
     */
    public static final int MASK_COUNTRY = 0x0000FF00;

    /**
     * Bitmask that isolates the resource Id and variant retrieved from the
     * server. It is different and much bigger than the 4-part LCIDs used by
     * windows.
     */
    public static final int MASK_CUSTOM_VARIANT = 0x1FF00000;

    /**
     * Java locale with all locale information blank
     */
    public static final Locale NEUTRAL = new Locale("", "", "");

    /**
     * These Locale constants serve as keys and values in the static tables; Locale equality
     * compares the fields, so any equal Locale built elsewhere finds the same entries.
     */
    private static final Locale ar_SA = new Locale("ar", "SA");
    private static final Locale pt_BR = new Locale("pt", "BR");

    private static final Locale el_GR = new Locale("el", "GR");
    private static final Locale fr_BE = new Locale("fr", "BE");
    private static final Locale en_US = new Locale("en", "US");

    // map all other known LCIDs onto the Java-supported subset of Locales
    private static final Locale ar_IQ = new Locale("ar", "IQ");
    private static final Locale ar_EG = new Locale("ar", "EG");
    private static final Locale ar_LY = new Locale("ar", "LY");
    private static final Locale ar_DZ = new Locale("ar", "DZ");
    private static final Locale ar_MA = new Locale("ar", "MA");
    private static final Locale ar_TN = new Locale("ar", "TN");
    private static final Locale ar_OM = new Locale("ar", "OM");
    private static final Locale ar_YE = new Locale("ar", "YE");
    private static final Locale ar_SY = new Locale("ar", "SY");
    private static final Locale ar_JO = new Locale("ar", "JO");
    private static final Locale ar_LB = new Locale("ar", "LB");
    private static final Locale ar_KW = new Locale("ar", "KW");
    private static final Locale ar_AE = new Locale("ar", "AE");
    private static final Locale ar_BH = new Locale("ar", "BH");
    private static final Locale ar_QA = new Locale("ar", "QA");
    private static final Locale bg_BG = new Locale("bg", "BG");
    private static final Locale ca_ES = new Locale("ca", "ES");
    private static final Locale zh_TW = new Locale("zh", "TW");
    private static final Locale zh_CN = new Locale("zh", "CN");

    /**
     * "Hant" is passed as the country argument, not as a script, so this key only matches a Locale
     * built the same way with "Hant" in the country field.
     */
    private static final Locale zh_Hant = new Locale("zh", "Hant"); // Traditional

    private static final Locale zh_Hans = new Locale("zh", "Hans"); // Simplified

    private static final Locale zh_HK = new Locale("zh", "HK");
    private static final Locale zh_SG = new Locale("zh", "SG");
    private static final Locale zh_MO = new Locale("zh", "MO");
    private static final Locale cs_CZ = new Locale("cs", "CZ");
    private static final Locale da_DK = new Locale("da", "DK");
    private static final Locale de_DE = new Locale("de", "DE");
    private static final Locale de_CH = new Locale("de", "CH");
    private static final Locale de_AT = new Locale("de", "AT");
    private static final Locale de_LU = new Locale("de", "LU");
    private static final Locale de_LI = new Locale("de", "LI");
    private static final Locale en_GB = new Locale("en", "GB");
    private static final Locale en_AU = new Locale("en", "AU");
    private static final Locale en_CA = new Locale("en", "CA");
    private static final Locale en_NZ = new Locale("en", "NZ");
    private static final Locale en_IE = new Locale("en", "IE");
    private static final Locale en_ZA = new Locale("en", "ZA");
    private static final Locale en_JM = new Locale("en", "JM");
    private static final Locale en_KY = new Locale("en", "KY");
    private static final Locale en_BZ = new Locale("en", "BZ");
    private static final Locale en_TT = new Locale("en", "TT");
    private static final Locale en_ZW = new Locale("en", "ZW");
    private static final Locale en_PH = new Locale("en", "PH");
    private static final Locale es_ES = new Locale("es", "ES");
    private static final Locale es_MX = new Locale("es", "MX");
    private static final Locale es_GT = new Locale("es", "GT");
    private static final Locale es_CR = new Locale("es", "CR");
    private static final Locale es_PA = new Locale("es", "PA");
    private static final Locale es_DO = new Locale("es", "DO");
    private static final Locale es_VE = new Locale("es", "VE");
    private static final Locale es_CO = new Locale("es", "CO");
    private static final Locale es_PE = new Locale("es", "PE");
    private static final Locale es_AR = new Locale("es", "AR");
    private static final Locale es_EC = new Locale("es", "EC");
    private static final Locale es_CL = new Locale("es", "CL");
    private static final Locale es_UY = new Locale("es", "UY");
    private static final Locale es_PY = new Locale("es", "PY");
    private static final Locale es_BO = new Locale("es", "BO");
    private static final Locale es_SV = new Locale("es", "SV");
    private static final Locale es_HN = new Locale("es", "HN");
    private static final Locale es_NI = new Locale("es", "NI");
    private static final Locale es_PR = new Locale("es", "PR");
    private static final Locale es_US = new Locale("es", "US");
    private static final Locale fi_FI = new Locale("fi", "FI");
    private static final Locale fr_FR = new Locale("fr", "FR");
    private static final Locale fr_CA = new Locale("fr", "CA");
    private static final Locale fr_CH = new Locale("fr", "CH");
    private static final Locale fr_LU = new Locale("fr", "LU");
    private static final Locale fr_MC = new Locale("fr", "MC");
    private static final Locale iw_IL = new Locale("iw", "IL");
    private static final Locale hu_HU = new Locale("hu", "HU");
    private static final Locale hy_AM = new Locale("hy", "AM");
    private static final Locale hi_IN = new Locale("hi", "IN");
    private static final Locale is_IS = new Locale("is", "IS");
    private static final Locale it_IT = new Locale("it", "IT");
    private static final Locale it_CH = new Locale("it", "CH");
    private static final Locale ja_JP = new Locale("ja", "JP");
    private static final Locale ko_KR = new Locale("ko", "KR");
    private static final Locale nl_NL = new Locale("nl", "NL");
    private static final Locale nl_BE = new Locale("nl", "BE");
    private static final Locale no_NO = new Locale("no", "NO");
    private static final Locale pl_PL = new Locale("pl", "PL");
    private static final Locale pt_PT = new Locale("pt", "PT");
    private static final Locale pa_IN = new Locale("pa", "IN");
    private static final Locale pa_PK = new Locale("pa", "PK");
    private static final Locale rh_RH = new Locale("rh", "RH");
    private static final Locale ro_RO = new Locale("ro", "RO");
    private static final Locale ro_MD = new Locale("ro", "MD");
    private static final Locale ru_RU = new Locale("ru", "RU");
    private static final Locale ru_MD = new Locale("ru", "MD");
    private static final Locale hr_HR = new Locale("hr", "HR");
    private static final Locale sh_CS = new Locale("sh", "CS");
    private static final Locale sr_CS = new Locale("sr", "CS");
    private static final Locale sk_SK = new Locale("sk", "SK");
    private static final Locale sq_AL = new Locale("sq", "AL");
    private static final Locale sv_SE = new Locale("sv", "SE");
    private static final Locale sv_FI = new Locale("sv", "FI");
    private static final Locale th_TH = new Locale("th", "TH");
    private static final Locale tr_TR = new Locale("tr", "TR");
    private static final Locale ur_UR = new Locale("ur", "UR");
    private static final Locale id_ID = new Locale("id", "ID");
    private static final Locale uk_UA = new Locale("uk", "UA");
    private static final Locale be_BY = new Locale("be", "BY");
    private static final Locale sl_SI = new Locale("sl", "SI");
    private static final Locale et_EE = new Locale("et", "EE");
    private static final Locale lv_LV = new Locale("lv", "LV");
    private static final Locale lt_LT = new Locale("lt", "LT");
    private static final Locale ir_IR = new Locale("ir", "IR");
    private static final Locale vi_VN = new Locale("vi", "VN");

    // default currency position for grid numbers
    private static final int GRID_NUMBER_CURRENCY_POSITION_LEFT = 0;
    /**
     * Values 0 to 3 are the possible results of getCurrencySymbolPosition; LEFT (0) is also
     * returned when the symbol is found in neither the prefix nor the suffix.
     */
    private static final int GRID_NUMBER_CURRENCY_POSITION_RIGHT = 1;
    private static final int GRID_NUMBER_CURRENCY_POSITION_LEFT_SPACE = 2;
    private static final int GRID_NUMBER_CURRENCY_POSITION_RIGHT_SPACE = 3;

    /**
     * Measurement unit - CM
     */
    public static final String UNIT_CM = "1";

    /**
     * Measurement unit - INCH
     */
    public static final String UNIT_IN = "2";

    /**
     * Measurement unit - MM
     */
    public static final String UNIT_MM = "3";

    /**
     * Measurement unit - Point
     */
    public static final String UNIT_PT = "4";

    /**
     * Measurement unit - PC
     */
    public static final String UNIT_PC = "5";

    /**
     * Measurement unit - PX
     */
    public static final String UNIT_PX = "6";

    // a couple of key data members, and everything else is lazy loaded
    private java.util.Locale jLocale;
    /**
     * Meaningful only while haveLocaleID is true; it stays 0 until getLocaleID resolves it for
     * instances built without an ID.
     */
    private int localeID;
    /**
     * Lets getLocaleID return localeID directly; without it, an ID of 0 could not be told apart
     * from "not yet resolved".
     */
    private boolean haveLocaleID;

    // lazily-loaded data members
    private SimpleDateFormat dateInfo;
    /**
     * Shared by getDecimalSeparator, getGroupingSeparator and getCurrencySymbol; whichever runs
     * first builds it.
     */
    private DecimalFormatSymbols symbolInfo;
    /**
     * Currency-style format, filled by cacheDecimalFormat and read by getCurrencyFormatString and
     * getCurrencySymbolPosition.
     */
    private DecimalFormat decFmt;

    /**
     * Written only by addLocaleInfo, and read without a lock by getInstance(Locale); a miss falls
     * through to the synchronized map below.
     */
    static private Map<Locale, LocaleInfo> noLocaleIDLocaleInfoCache = new HashMap<Locale, LocaleInfo>(32);
    /**
     * Same role as the map above but for getInstance(int); addLocaleInfo puts the same instance in
     * both maps, so pre-created locales return one object from either getInstance.
     */
    static private Map<Locale, LocaleInfo> hasLocaleIDLocaleInfoCache = new HashMap<Locale, LocaleInfo>(32);
    /**
     * Guarded by synchronizing on this map itself; holds instances created on demand without an
     * LCID, which resolve it later in getLocaleID.
     */
    static private Map<Locale, LocaleInfo> syncNoLocaleIDLocaleInfoCache = new HashMap<Locale, LocaleInfo>();
    /**
     * Guarded by synchronizing on this map itself; holds instances created on demand from an LCID.
     */
    static private Map<Locale, LocaleInfo> syncHasLocaleIDLocaleInfoCache = new HashMap<Locale, LocaleInfo>();
    /**
     * Several IDs may point to one Locale, as 0x040A and 0x0C0A both do to es_ES; the whole map is
     * replaced, not edited, by the init methods.
     */
    static private Map<Integer, Locale> lcid2Locale = new HashMap<Integer, Locale>(128);
    /**
     * Built as a LinkedHashMap so the fallback scan in convertJavaLocaleToLCIDWithCountryDefault
     * visits the entries in the order the static block adds them; either init method replaces it
     * with a HashMap, which has no such order.
     */
    static private Map<Locale, Integer> locale2lcid = new LinkedHashMap<Locale, Integer>(128);
    /**
     * Records locales that have already failed conversion, so each one is logged only once while
     * the exception is still thrown on every call.
     */
    static private Set<Locale> unsupportedLocales;

    static {

        // Base IDs with only a language byte map to language-only locales in one direction only.
        // Locale("de") is therefore absent from locale2lcid, so converting it back goes through
        // the country-default rules: 0x0007 gives de, but de gives 0x0407.
        cacheLcid2Locale(0x0036, new Locale("af")); // Afrikaans
        cacheLcid2Locale(0x001C, new Locale("sq")); // Albanian
        cacheLcid2Locale(0x0001, new Locale("ar")); // Arabic
        cacheLcid2Locale(0x002B, new Locale("hy")); // Armenian
        cacheLcid2Locale(0x002C, new Locale("az")); // Azeri
        cacheLcid2Locale(0x002D, new Locale("eu")); // Basque
        cacheLcid2Locale(0x0023, new Locale("be")); // Belarusian
        cacheLcid2Locale(0x0002, new Locale("bg")); // Bulgarian
        cacheLcid2Locale(0x0003, new Locale("ca")); // Catalan
        cacheLcid2Locale(0x0004, Locale.CHINESE); // Chinese
        cacheLcid2Locale(0x0005, new Locale("cs")); // Czech
        cacheLcid2Locale(0x0006, new Locale("da")); // Danish
        cacheLcid2Locale(0x0013, new Locale("nl")); // Dutch
        cacheLcid2Locale(0x0009, Locale.ENGLISH); // English
        cacheLcid2Locale(0x0025, new Locale("et")); // Estonian
        cacheLcid2Locale(0x0038, new Locale("fo")); // Faroese
        cacheLcid2Locale(0x0029, new Locale("fa")); // Persian (Farsi)
        cacheLcid2Locale(0x000B, new Locale("fi")); // Finnish
        cacheLcid2Locale(0x000C, Locale.FRENCH); // French
        cacheLcid2Locale(0x0037, new Locale("ka")); // Georgian
        cacheLcid2Locale(0x0007, Locale.GERMAN); // German
        cacheLcid2Locale(0x0008, new Locale("el")); // Greek
        cacheLcid2Locale(0x000D, new Locale("he")); // Hebrew
        cacheLcid2Locale(0x0039, new Locale("hi")); // Hindi
        cacheLcid2Locale(0x000E, new Locale("hu")); // Hungarian
        cacheLcid2Locale(0x000F, new Locale("is")); // Icelandic
        cacheLcid2Locale(0x0021, new Locale("id")); // Indonesian
        cacheLcid2Locale(0x0010, Locale.ITALIAN); // Italian
        cacheLcid2Locale(0x0011, new Locale("ja")); // Japanese
        cacheLcid2Locale(0x003F, new Locale("kk")); // Kazakh
        cacheLcid2Locale(0x0057, new Locale("kok")); // Konkani
        cacheLcid2Locale(0x0012, new Locale("ko")); // Korean
        cacheLcid2Locale(0x0076, new Locale("la")); // Latin
        cacheLcid2Locale(0x0026, new Locale("lv")); // Latvian
        cacheLcid2Locale(0x0027, new Locale("lt")); // Lithuanian
        cacheLcid2Locale(0x002F, new Locale("mk")); // Macedonian
        cacheLcid2Locale(0x003E, new Locale("ms")); // Malay
        cacheLcid2Locale(0x004E, new Locale("mr")); // Marathi
        cacheLcid2Locale(0x0014, new Locale("no")); // Norwegian
        cacheLcid2Locale(0x0015, new Locale("pl")); // Polish
        cacheLcid2Locale(0x0016, new Locale("pt")); // Portuguese
        cacheLcid2Locale(0x0046, new Locale("pa")); // Punjabi
        cacheLcid2Locale(0x0018, new Locale("ro")); // Romanian
        cacheLcid2Locale(0x0019, new Locale("ru")); // Russian
        cacheLcid2Locale(0x004F, new Locale("sa")); // Sanskrit
        cacheLcid2Locale(0x001A, new Locale("sr")); // Serbian
        cacheLcid2Locale(0x001B, new Locale("sk")); // Slovak
        cacheLcid2Locale(0x0024, new Locale("sl")); // Slovenian
        cacheLcid2Locale(0x000A, new Locale("es")); // Spanish
        cacheLcid2Locale(0x0041, new Locale("sw")); // Swahili
        cacheLcid2Locale(0x001D, new Locale("sv")); // Swedish
        cacheLcid2Locale(0x0049, new Locale("ta")); // Tamil
        cacheLcid2Locale(0x0044, new Locale("tt")); // Tatar
        cacheLcid2Locale(0x001E, new Locale("th")); // Thai
        cacheLcid2Locale(0x001F, new Locale("tr")); // Turkish
        cacheLcid2Locale(0x0022, new Locale("uk")); // Ukrainian
        cacheLcid2Locale(0x0020, new Locale("ur")); // Urdu
        cacheLcid2Locale(0x0043, new Locale("uz")); // Uzbek
        cacheLcid2Locale(0x0033, new Locale("vi")); // Vietnamese

        // cache fills both directions, so these region IDs round-trip: 0x0401 gives ar_SA, and
        // ar_SA gives 0x0401.
        cache(0x0401, ar_SA);

        cache(0x0801, ar_IQ);
        cache(0x0C01, ar_EG);
        cache(0x1001, ar_LY);
        cache(0x1401, ar_DZ);
        cache(0x1801, ar_MA);
        cache(0x1C01, ar_TN);
        cache(0x2001, ar_OM);
        cache(0x2401, ar_YE);
        cache(0x2801, ar_SY);
        cache(0x2C01, ar_JO);
        cache(0x3001, ar_LB);
        cache(0x3401, ar_KW);
        cache(0x3801, ar_AE);
        cache(0x3C01, ar_BH);
        cache(0x4001, ar_QA);
        cache(0x042b, hy_AM);
        cache(0x0402, bg_BG);
        cache(0x0403, ca_ES);
        cache(0x0404, zh_TW);
        cache(0x0804, zh_CN);
        // zh_Hant and zh_Hans are added only in the locale-to-ID direction, so they convert to
        // 0x0404 and 0x0804, while those IDs still convert back to zh_TW and zh_CN.
        addLocale2Lcid(zh_Hant, 0x0404, locale2lcid); // Traditional
        addLocale2Lcid(zh_Hans, 0x0804, locale2lcid); // Simplified
        cache(0x0C04, zh_HK);
        cache(0x1004, zh_SG);
        cache(0x1404, zh_MO);
        cache(0x0405, cs_CZ);
        cache(0x0406, da_DK);
        cache(0x0407, de_DE);
        cache(0x0807, de_CH);
        cache(0x0C07, de_AT);
        cache(0x1007, de_LU);
        cache(0x1407, de_LI);
        cache(0x0408, el_GR);
        cache(0x0409, en_US);
        cache(0x0809, en_GB);
        cache(0x0C09, en_AU);
        cache(0x1009, en_CA);
        cache(0x1409, en_NZ);
        cache(0x1809, en_IE);
        cache(0x1C09, en_ZA);
        cache(0x2009, en_JM);
        cache(0x2409, en_KY);
        cache(0x2809, en_BZ);
        cache(0x2C09, en_TT);
        cache(0x3009, en_ZW);
        cache(0x3409, en_PH);
        cache(0x080A, es_MX);
        // Two IDs map to es_ES, but the reverse entry is set once to 0x0C0A, so es_ES always
        // converts to 0x0C0A; ko_KR and no_NO below follow the same pattern with 0x0412 and
        // 0x0414.
        cacheLcid2Locale(0x040A, es_ES);
        cacheLcid2Locale(0x0C0A, es_ES);
        addLocale2Lcid(es_ES, 0x0C0A, locale2lcid);
        cache(0x100A, es_GT);
        cache(0x140A, es_CR);
        cache(0x180A, es_PA);
        cache(0x1C0A, es_DO);
        cache(0x200A, es_VE);
        cache(0x240A, es_CO);
        cache(0x280A, es_PE);

        cache(0x2C0A, es_AR);
        cache(0x300A, es_EC);
        cache(0x340A, es_CL);
        cache(0x380A, es_UY);
        cache(0x3C0A, es_PY);
        cache(0x400A, es_BO);
        cache(0x440A, es_SV);
        cache(0x480A, es_HN);
        cache(0x4C0A, es_NI);
        cache(0x500A, es_PR);
        cache(0x540A, es_US);
        cache(0x040B, fi_FI);
        cache(0x040C, fr_FR);

        cache(0x080C, fr_BE);

        cache(0x0C0C, fr_CA);
        cache(0x100C, fr_CH);
        cache(0x140C, fr_LU);
        cache(0x180C, fr_MC);
        cache(0x040D, iw_IL);
        cache(0x0439, hi_IN);
        cache(0x040E, hu_HU);
        cache(0x040F, is_IS);
        cache(0x0410, it_IT);
        cache(0x0810, it_CH);
        cache(0x0411, ja_JP);
        cacheLcid2Locale(0x0412, ko_KR);
        cacheLcid2Locale(0x0812, ko_KR);
        addLocale2Lcid(ko_KR, 0x0412, locale2lcid);
        cache(0x0413, nl_NL);
        cache(0x0813, nl_BE);
        cacheLcid2Locale(0x0414, no_NO);
        cacheLcid2Locale(0x0814, no_NO);
        addLocale2Lcid(no_NO, 0x0414, locale2lcid);
        cache(0x0415, pl_PL);
        cache(0x0416, pt_BR);
        cache(0x0816, pt_PT);
        cache(0x0446, pa_IN);
        cache(0x0846, pa_PK);
        cache(0x0417, rh_RH); // Rhaeto-Romanic
        cache(0x0418, ro_RO);
        cache(0x0818, ro_MD);
        cache(0x0419, ru_RU);
        cache(0x0819, ru_MD);
        cache(0x041A, hr_HR);
        cache(0x081A, sh_CS);
        cache(0x0C1A, sr_CS);
        cache(0x041B, sk_SK);
        cache(0x041C, sq_AL);
        cache(0x041D, sv_SE);
        cache(0x081D, sv_FI);
        cache(0x041E, th_TH);
        cache(0x041F, tr_TR);
        cache(0x0420, ur_UR);
        cache(0x0421, id_ID);
        cache(0x0422, uk_UA);
        cache(0x0423, be_BY);
        cache(0x0424, sl_SI);
        cache(0x0425, et_EE);
        cache(0x0426, lv_LV);
        cache(0x0427, lt_LT);
        cache(0x0429, ir_IR);
        cache(0x042A, vi_VN);

        // Locale independent support
        cacheLcid2Locale(-1, NEUTRAL);
        cacheLcid2Locale(0x0000, NEUTRAL);
        addLocale2Lcid(NEUTRAL, -1, locale2lcid);

        // Created before any convertJavaLocaleToLCID call below, which may reach the unsupported path.
        unsupportedLocales = new HashSet<Locale>();

        // pre-create LocaleInfo objects for the default and the directly
        // supported locales
        try {
            // The default locale gets a pre-created, shared instance when it resolves to an ID;
            // convertJavaLocaleToLCID throws only when no rule produces a non-zero ID.
            addLocaleInfo(convertJavaLocaleToLCID(Locale.getDefault()));
        } catch (IllegalArgumentException e) {
            // the default locale has no known LCID; its LocaleInfo is created on demand
        }
        // Each pre-created instance is stored in both instance caches under its Locale, so
        // getInstance(Locale) and getInstance(int) return the same object for these locales, and
        // its localeID is the one given here.
        addLocaleInfo(0x0407); // de_de
        addLocaleInfo(0x0C0A); // es_es
        addLocaleInfo(0x0409); // en_us
        addLocaleInfo(0x0809); // en_gb
        addLocaleInfo(0x040C); // fr_fr
        addLocaleInfo(0x0410); // it_it
        addLocaleInfo(0x0411); // ja_jp
        addLocaleInfo(0x0412); // ko_kr
        addLocaleInfo(0x0416); // pt_br
        addLocaleInfo(0x041D); // sv_se
        addLocaleInfo(0x0804); // zh_cn
        addLocaleInfo(0x0404); // zh_tw
        addLocaleInfo(0x0413); // nl_nl
        addLocaleInfo(0x0810); // it_ch
        addLocaleInfo(0x081A); // sh_cs
        addLocaleInfo(0x0C1A); // sr_cs
        addLocaleInfo(0x100C); // fr_ch
        addLocaleInfo(0x0406); // da_dk
        addLocaleInfo(0x080C); // fr_be
        addLocaleInfo(0x0419); // ru_ru
        addLocaleInfo(0x0415); // pl_pl
    }

    /**
     * Contructs a LocaleInfo object from a Java Locale, leaving its locale ID uninitialized.
     *
     * @param curLocale
     *            The Java locale.
     */
    private LocaleInfo(Locale curLocale) {
        jLocale = curLocale;
        localeID = 0;
        // With no ID supplied, getLocaleID derives it from jLocale on its first call and stores
        // it.
        haveLocaleID = false;
        dateInfo = null;
        symbolInfo = null;
        decFmt = null;
    }

    /**
     * Contructs a LocaleInfo object from a Java Locale and a locale ID.
     *
     * @param curLocale
     *            The Java locale.
     */
    private LocaleInfo(Locale curLocale, int localeID) {
        jLocale = curLocale;
        this.localeID = localeID;
        // The ID is stored as given and is not checked against curLocale, so the instance reports
        // exactly the ID it was created for.
        haveLocaleID = true;
        dateInfo = null;
        symbolInfo = null;
        decFmt = null;
    }

    /**
     * Records the pair in both directions in the live static tables; this is used only while the
     * class is loading.
     */
    private static void cache(int localeID, Locale locale) {
        add(localeID, locale, lcid2Locale, locale2lcid);
    }

    /**
     * One-way entry: the ID resolves to the locale, but the locale does not resolve back to this
     * ID.
     */
    private static void cacheLcid2Locale(int localeID, Locale locale) {
        addLcid2Locale(localeID, locale, lcid2Locale);
    }

    /**
     * Constructs a LocaleInfo object for the default locale; the information returned by the object is localized to that locale.
     *
     * @return The LocaleInfo object
     */
    public static LocaleInfo getInstance() {
        // Locale.getDefault() is read on each call, so a changed JVM default selects a different
        // cached instance.
        return getInstance(Locale.getDefault());
    }

    /**
     * Constructs a LocaleInfo object for this locale..
     *
     * @param locale
     *            The desired locale
     *
     * @return The LocaleInfo object
     */
    public static LocaleInfo getInstance(Locale locale) {
        LocaleInfo localeInfo = null;
        // The lock-free read only finds instances that addLocaleInfo created; any other locale is
        // looked up again under the lock.
        localeInfo = noLocaleIDLocaleInfoCache.get(locale);
        if (localeInfo == null) {
            synchronized (syncNoLocaleIDLocaleInfoCache) {
                // Checked again inside the lock so that two threads missing at the same time still
                // end up sharing one instance.
                localeInfo = syncNoLocaleIDLocaleInfoCache.get(locale);
                if (localeInfo == null) {
                    // Built without an ID; getLocaleID later resolves it through
                    // convertJavaLocaleToLCID and may throw if that fails.
                    localeInfo = new LocaleInfo(locale);
                    syncNoLocaleIDLocaleInfoCache.put(locale, localeInfo);
                }
            }
        }
        return localeInfo;
    }

    /**
     * Constructs a LocaleInfo object for a locale ID.
     *
     * @param localeID
     *            The desired locale ID
     *
     * @return The LocaleInfo object
     */
    public static LocaleInfo getInstance(int localeID) throws IllegalArgumentException {
        LocaleInfo localeInfo = null;
        // The ID is turned into a Locale first, and both caches are keyed by that Locale. For
        // example, getInstance(0x040A) resolves to es_ES and returns the pre-created instance
        // whose localeID is 0x0C0A.
        Locale locale = convertLCIDToJavaLocale(localeID);
        localeInfo = hasLocaleIDLocaleInfoCache.get(locale);
        if (localeInfo == null) {
            synchronized (syncHasLocaleIDLocaleInfoCache) {
                localeInfo = syncHasLocaleIDLocaleInfoCache.get(locale);
                if (localeInfo == null) {
                    // An ID with no table entry still gets an instance, because
                    // convertLCIDToJavaLocale builds a numeric Locale for it; 0x00300409 yields
                    // en_US with variant "3".
                    localeInfo = new LocaleInfo(locale, localeID);
                    syncHasLocaleIDLocaleInfoCache.put(locale, localeInfo);
                }
            }
        }
        return localeInfo;
    }

    /**
     * The handler copies the tables when it is created and swaps them in at the end of the
     * "locales" element, so lookups never see a half-filled table.
     */
    public static void init(InputStream input) throws SAXException, IOException {
        SAXSupport saxSupport = SAXSupport.getInstance();
        saxSupport.parse(new InputSource(input), new LocaleInfoInitHandler());
    }

    public static void init(MessagesManager manager) {
        // Entries are added to copies, so readers keep using the old tables until both references
        // are reassigned below.
        Map<Integer, Locale> tmpLcid2Locale = new HashMap<Integer, Locale>(lcid2Locale);
        Map<Locale, Integer> tmpLocale2lcid = new HashMap<Locale, Integer>(locale2lcid);

        // Partially supported entries are registered after the fully supported ones, so on a clash
        // they overwrite the earlier entry, and addLcid2Locale or addLocale2Lcid logs the clash.
        register(manager.getMessageInfoList(), tmpLcid2Locale, tmpLocale2lcid);
        register(manager.getPartiallySupportedMessageInfoList(), tmpLcid2Locale, tmpLocale2lcid);

        // Only the mapping tables change here; no LocaleInfo instances are pre-created for the new
        // IDs.
        lcid2Locale = tmpLcid2Locale;
        locale2lcid = tmpLocale2lcid;
    }

    private static void register(AbstractConfigurationElement.FilteredList messageInfoList, Map<Integer, Locale> tmpLcid2Locale,
            Map<Locale, Integer> tmpLocale2lcid) {
        MessageInfo mi;

        for (int i = 0; i < messageInfoList.size(); i++) {
            mi = (MessageInfo) messageInfoList.get(i);
            String localeId = mi.getLocaleId();

            try {
                // Integer.parseInt also throws NumberFormatException for a null or blank ID, so
                // those entries are logged and skipped like any non-numeric one.
                int id = Integer.parseInt(localeId);
                Locale locale = createLocale(mi.getLanguage(), mi.getCountry(), mi.getVariant());
                // An ID of -1 or an entry without a language (createLocale returns null) is
                // skipped silently.
                if (id != -1 && locale != null) {
                    add(id, locale, tmpLcid2Locale, tmpLocale2lcid);
                }

            } catch (NumberFormatException nfe) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "register", mi.getDesc() + " does not have a valid locale id (LCID): " + localeId);
            }
        }
    }

    /**
     * Resolves the ID through the current lcid2Locale; an existing instance for that Locale is
     * kept, so the first ID to reach a Locale decides its stored localeID.
     */
    private static void addLocaleInfo(int localeID) {
        Locale locale = convertLCIDToJavaLocale(localeID);
        if (!hasLocaleIDLocaleInfoCache.containsKey(locale)) {
            LocaleInfo localeInfo = new LocaleInfo(locale, localeID);
            hasLocaleIDLocaleInfoCache.put(locale, localeInfo);
            // The same object goes into the lock-free no-ID cache, and any entry already there
            // under the Locale is replaced.
            noLocaleIDLocaleInfoCache.put(locale, localeInfo);
        }
    }

    /**
     * Gets the short date format string (e.g. MM/DD/YYYY for US servers).
     *
     * @return The string that indicates how the short date format should be rendered for this locale.
     */
    public String getShortDateFormatString() throws UnsupportedOperationException {
        if (dateInfo == null) {
            try {
                // DateFormat.getDateInstance is declared to return a DateFormat; the cast fails
                // only if the JDK supplies some other subclass, which is then reported as
                // UnsupportedOperationException.
                dateInfo = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, this.jLocale);
            } catch (ClassCastException e) {
                throw new UnsupportedOperationException("Unable to get the date format string for the locale " + this.jLocale.toString() + ".");
            }
        }

        // Returns the SimpleDateFormat pattern syntax (letters such as y, M, d), not a localized
        // form of the pattern.
        return dateInfo.toPattern();
    }

    /**
     * Gets the decimal separator (e.g. period for US servers).
     *
     * @return Character that indicates how the decimal separator should be rendered for this locale.
     */
    public char getDecimalSeparator() {
        // Built on first use and then reused by all three symbol getters.
        if (symbolInfo == null) {
            symbolInfo = new DecimalFormatSymbols(this.jLocale);
        }
        return symbolInfo.getDecimalSeparator();
    }

    /**
     * Gets the grouping separator (e.g. comma (,) for US servers).
     *
     * @return Character that indicates how the grouping separator should be rendered for this locale.
     */
    public char getGroupingSeparator() {
        if (symbolInfo == null) {
            symbolInfo = new DecimalFormatSymbols(this.jLocale);
        }
        return symbolInfo.getGroupingSeparator();
    }

    /**
     * Gets the list separators like comma, or colon, or semicolon
     *
     * @return String that indicates how the separator should be rendered for this locale.
     */
    public String getListSeparator() {
        // Delegates entirely to FormatUtils with this instance's Locale; nothing is cached here.
        return FormatUtils.getSeparatorFormat(this.jLocale);
    }

    /**
     * Gets the decimal separator (e.g. the period for US servers) as a string.
     *
     * @return String that indicates how the decimal separator should be rendered for this locale.
     */
    public String getDecimalSeparatorString() {
        // Calls getDecimalSeparator, so this also builds symbolInfo if needed.
        return String.valueOf(getDecimalSeparator());
    }

    /**
     * Gets the grouping separator string (e.g. the comma (,) for US servers). Replace the &nbsp; with a regular space.
     *
     * @return String that indicates how the grouping separator should be rendered for this locale.
     */
    public String getGroupingSeparatorString() {
        // A grouping separator of U+00A0 (no-break space) comes back as an ordinary space; every
        // other separator is returned unchanged.
        return String.valueOf(getGroupingSeparator()).replaceAll("\u00a0", " ");
    }

    private void cacheDecimalFormat() throws UnsupportedOperationException {
        if (decFmt == null) {
            // A currency instance is used instead of a plain number instance, so the pattern,
            // prefix and suffix all include the currency symbol.
            NumberFormat numFmt = NumberFormat.getCurrencyInstance(this.jLocale);
            if (!(numFmt instanceof DecimalFormat)) {
                // Only a DecimalFormat exposes a pattern and prefix/suffix accessors, so any other
                // NumberFormat subclass is rejected.
                throw new UnsupportedOperationException("Unable to get decimal format information for the locale " + this.jLocale.toString() + ".");
            }
            decFmt = (DecimalFormat) numFmt;
        }
    }

    /**
     * Gets the currency format string (e.g. #,##0.00;(#,##0.00) for US servers).
     *
     * @return String that indicates how the currency should be rendered for this locale.
     */
    public String getCurrencyFormatString() throws UnsupportedOperationException {
        // Can throw UnsupportedOperationException from cacheDecimalFormat on first use; once the
        // format is cached, the call always returns.
        cacheDecimalFormat();

        return decFmt.toPattern();
    }

    /**
     * Gets the currency symbol (e.g. $ for US servers).
     *
     * @return String that indicates how the currency symbol should be rendered for this locale.
     */
    public String getCurrencySymbol() {
        if (symbolInfo == null) {
            symbolInfo = new DecimalFormatSymbols(this.jLocale);
        }

        // Read from symbolInfo rather than from the currency format that getCurrencySymbolPosition
        // uses, so this call never throws UnsupportedOperationException.
        return symbolInfo.getCurrencySymbol();
    }

    /**
     * Gets the currency symbol position (e.g. prepended for US servers).
     *
     * @return One of the grid number currency positions (left, right, left with space, right with space).
     */
    public int getCurrencySymbolPosition() throws UnsupportedOperationException {

        // The symbol is searched in the formatted prefix and suffix of positive values; the
        // pattern string is not examined.
        cacheDecimalFormat();

        int nPos = GRID_NUMBER_CURRENCY_POSITION_LEFT;

        String currencySymbol = decFmt.getDecimalFormatSymbols().getCurrencySymbol();
        String posPrefix = decFmt.getPositivePrefix();
        int nPrefixLen = posPrefix.length();
        // A symbol in the prefix always wins over the suffix. If the symbol is an empty string,
        // indexOf returns 0 and the result is LEFT.
        int nIdx = posPrefix.indexOf(currencySymbol);

        if (nIdx >= 0) {
            int nNextPos = nIdx + currencySymbol.length();
            // Looks at the character right after the symbol. For prefix "$", nNextPos 1 is not
            // below length 1, so LEFT; for prefix "€ ", the character at index 1 is a space, so
            // LEFT_SPACE.
            if (nNextPos < nPrefixLen && Character.isSpaceChar(posPrefix.charAt(nNextPos))) {
                nPos = GRID_NUMBER_CURRENCY_POSITION_LEFT_SPACE;
            }
        } else {
            String posSuffix = decFmt.getPositiveSuffix();

            nIdx = posSuffix.indexOf(currencySymbol);

            if (nIdx >= 0) {
                // Looks at the character right before the symbol. For suffix " €", nIdx is 1 and
                // index 0 is a space, so RIGHT_SPACE. Character.isSpaceChar also counts U+00A0 as
                // a space.
                if (nIdx > 0 && Character.isSpaceChar(posSuffix.charAt(nIdx - 1))) {
                    nPos = GRID_NUMBER_CURRENCY_POSITION_RIGHT_SPACE;
                } else {
                    nPos = GRID_NUMBER_CURRENCY_POSITION_RIGHT;
                }
            }
        }
        return nPos;
    }

    /**
     * Gets the Java locale object for this LocaleInfo.
     *
     * @return Java locale object that this LocaleInfo was created from
     */
    public Locale getLocale() {
        return jLocale;
    }

    /**
     * Gets the Windows locale ID for this locale.
     *
     * @return Windows locale ID for this locale
     *
     * @throws UnsupportedOperationException
     *             if no Windows-based locale ID (LCID) corresponds to the Java locale.
     */
    public int getLocaleID() throws UnsupportedOperationException {
        // Instances made by getInstance(int) or addLocaleInfo always take this branch and return
        // the ID they were built with.
        if (haveLocaleID) {
            return this.localeID;
        }

        // Find the locale ID for this Java locale, assuming the
        // current platform is Windows
        try {
            // localeID is assigned only when the conversion succeeds; on failure haveLocaleID
            // stays false, so later calls try again and throw again.
            localeID = convertJavaLocaleToLCID(this.jLocale);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedOperationException("Cannot find Windows-based locale ID corresponding to Java Locale " + this.jLocale.toString() + ".");
        }

        haveLocaleID = true;

        return localeID;
    }

    /**
     * Resolve measurement units
     *
     * @param units
     * @return unit in the format of 1,2,3...
     */
    public String resolveMeasurementUnits(String units) {
        String resolvedUnits = units;
        // Only the value "0" is resolved: 0x0409 (en_US) gives UNIT_IN ("2") and every other ID
        // gives UNIT_CM ("1"). Any other value, including null, is returned untouched, and
        // getLocaleID, which may throw, is called only in the "0" case.
        if (null != units && units.equals("0")) {
            if (getLocaleID() == 0x0409) {
                resolvedUnits = UNIT_IN;
            } else {
                resolvedUnits = UNIT_CM;
            }
        }
        return resolvedUnits;
    }

    /**
     * Utility method that translates an Windows-based locale ID into a Java Locale.
     *
     * @param localeID
     *            Windows-based locale ID
     *
     * @return A Java Locale.
     *
     * @throws IllegalArgumentException
     *             if the Windows-based locale ID isn't valid.
     */
    public static Locale convertLCIDToJavaLocale(int localeID) throws IllegalArgumentException {
        // known LCIDs are resolved directly from the mapping table

        Locale jLocale = lcid2Locale.get(localeID);
        // A table hit covers every ID registered by the static block or by init, including one-way
        // entries such as 0x0812 giving ko_KR.
        if (jLocale != null) {
            return jLocale;
        }

        // If its not a base LCID, check and see if its a custom one
        int resourceID = (localeID & MASK_CUSTOM_VARIANT) >>> 20;

        // Bits 20-28 carry a resource number from 1 to 511. For 0x00300409, (0x00300409 &
        // 0x1FF00000) >>> 20 gives 3.
        if (resourceID != 0) {
            // Subtraction binds tighter than &, so the mask is 0xFFFFFFFF - 0x1FF00000 =
            // 0xE00FFFFF, which clears only the resource bits. 0x00300409 becomes 0x0409, which
            // gives en_US, and the result is en_US with variant "3".
            Locale localeOfCustomLCID = lcid2Locale.get(localeID & 0xFFFFFFFF - MASK_CUSTOM_VARIANT);

            if (localeOfCustomLCID != null) {
                return new Locale(localeOfCustomLCID.getLanguage(), localeOfCustomLCID.getCountry(), String.valueOf(resourceID));
            } else {
                // With no table entry for the base ID, the language and country bytes become
                // decimal strings. 0x00501234 gives language "52" (0x34), country "18" (0x12) and
                // variant "5", assuming 0x1234 has no entry.
                return new Locale(String.valueOf(localeID & MASK_LANGUAGE), String.valueOf((localeID & MASK_COUNTRY) >>> 8), String.valueOf(resourceID));
            }
        }

        // A plain ID with no table entry gets numeric fields, and no exception is thrown. 0x0C2B
        // gives language "43" and country "12", while Integer.MIN_VALUE has zero in both bytes and
        // gives Locale("0", "0").
        jLocale = new Locale(String.valueOf(localeID & MASK_LANGUAGE), String.valueOf((localeID & MASK_COUNTRY) >>> 8));

        return jLocale;
    }

    /**
     * Utility method that translates a Java locale into its corresponding Windows-based locale ID.
     *
     * @param locale
     *            Java locale
     *
     * @return The corresponding locale ID.
     *
     * @throws IllegalArgumentException
     *             If the locale isn't recognized as one of the supported locales.
     */
    public static int convertJavaLocaleToLCID(Locale locale) throws IllegalArgumentException {
        // fast-path the known, supported locales
        if (locale == null) {
            // A null argument is treated as the JVM default locale rather than rejected.
            locale = Locale.getDefault();
        }
        // Exact table hits come first, so a registered locale always returns its registered ID
        // even where the country-default rules would pick another one.
        Integer lcid = locale2lcid.get(locale);
        if (lcid != null) {
            return lcid;
        }

        try {
            String variant = locale.getVariant();
            if (StringUtils.isNotEmpty(variant)) {
                // A numeric variant is read as a resource number and ORed into the ID of the base
                // locale, with the shift done before the OR. Locale("en", "US", "3") gives 0x0409
                // | 3 << 20 = 0x00300409, the inverse of convertLCIDToJavaLocale.
                int base = Integer.parseInt(variant);
                // try the language-country
                Locale tmp = new Locale(locale.getLanguage(), locale.getCountry());
                if (locale2lcid.containsKey(tmp)) {
                    return locale2lcid.get(tmp) | base << 20;
                }
                // try the language
                tmp = new Locale(locale.getLanguage());
                // If language-country is not in the table, the language-only locale is tried, for
                // example one registered through init with no country.
                if (locale2lcid.containsKey(tmp)) {
                    return locale2lcid.get(tmp) | base << 20;
                }
            }
        } catch (NumberFormatException ex) {
            // ignore, will fall through to other attempts
        } catch (NullPointerException e) {
            // ignore, will fall through to other attempts
        }

        // second best is to find something in the countries default
        int lcidWithCountryDefault = convertJavaLocaleToLCIDWithCountryDefault(locale.getLanguage(), locale.getCountry());
        // Any language in the built-in list returns a value even for an unknown country: en_XX
        // gives 0x0409 and pt_XX gives 0x0816. A language that is absent from the list and from
        // the table falls through to the numeric composition below.
        if (lcidWithCountryDefault != Integer.MIN_VALUE) {
            return lcidWithCountryDefault;
        }

        // must be a brand-spanking-new language or an unknown locale, or it's a
        // resource-id
        // based LCID
        int lang = 0x00000000;
        // Non-numeric fields add nothing, because each failed parse leaves its part at 0.
        int country = 0x00000000;
        int resourceID = 0x00000000;

        if (StringUtils.isNotEmpty(locale.getLanguage())) {
            try {
                lang = Integer.parseInt(locale.getLanguage());
            } catch (NumberFormatException e) {
                // empty
            }
        }

        if (StringUtils.isNotEmpty(locale.getCountry())) {
            try {
                // Numeric fields are the inverse of the encoding in convertLCIDToJavaLocale.
                // Locale("52", "18", "5") gives 52 | 18 << 8 | 5 << 20 = 0x00501234.
                country = Integer.parseInt(locale.getCountry()) << 8;
            } catch (NumberFormatException e) {
                // empty
            }
        }

        if (StringUtils.isNotEmpty(locale.getVariant())) {
            try {
                resourceID = Integer.parseInt(locale.getVariant()) << 20;
            } catch (NumberFormatException e) {
                // empty
            }
        }

        // Bits from the three parts are ORed, so a part that overflows its byte can spill into the
        // next one.
        int composedLcid = lang | country | resourceID;
        // Zero means nothing numeric was found: Locale("xx") has no table entry, no country
        // default and no numeric fields, so it ends up here.
        if (composedLcid != 0) {
            return composedLcid;
        }

        IllegalArgumentException ex = new IllegalArgumentException("Could not determine LCID from: " + locale);
        // The first failure for a locale is logged, and later failures for the same locale only
        // throw.
        if (!unsupportedLocales.contains(locale)) {
            unsupportedLocales.add(locale);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "convertJavaLocaleToLCID", "EXCEPTION", ex);
        }
        throw ex;
    }

    private static int convertJavaLocaleToLCIDWithCountryDefault(String lang, String country) {
        // called to return a country-specific default, should any LCIDs
        // exist for a language (i.e. en_US has a different LCID than en_AU)
        // (e.g. en == en_US, de == de_DE, et al)

        int ret = Integer.MIN_VALUE;

        // handle null strings
        if (lang == null) {
            lang = "";
        }
        if (country == null) {
            country = "";
        }

        // Built-in defaults are checked before the table scan; comparisons ignore case, and an
        // unknown country falls back to the language's main region (for example en gives 0x0409,
        // de gives 0x0407 and es gives 0x0c0a).
        if (lang.equalsIgnoreCase("en")) {
            if (country.equalsIgnoreCase("US")) {
                ret = 0x0409;
            } else if (country.equalsIgnoreCase("GB")) {
                ret = 0x0809;
            } else if (country.equalsIgnoreCase("AU")) {
                ret = 0x0c09;
            } else if (country.equalsIgnoreCase("CA")) {
                ret = 0x1009;
            } else if (country.equalsIgnoreCase("NZ")) {
                ret = 0x1409;
            } else if (country.equalsIgnoreCase("IE")) {
                ret = 0x1809;
            } else if (country.equalsIgnoreCase("ZA")) {
                ret = 0x1c09;
            } else if (country.equalsIgnoreCase("JM")) {
                ret = 0x2009;
            } else if (country.equalsIgnoreCase("KY")) {
                ret = 0x2409;
            } else if (country.equalsIgnoreCase("BZ")) {
                ret = 0x2809;
            } else if (country.equalsIgnoreCase("TT")) {
                ret = 0x2c09;
            } else if (country.equalsIgnoreCase("ZW")) {
                ret = 0x3009;
            } else if (country.equalsIgnoreCase("PH")) {
                ret = 0x3409;
            } else {
                ret = 0x0409;
            }
        } else if (lang.equalsIgnoreCase("es")) {
            if (country.equalsIgnoreCase("MX")) {
                ret = 0x080a;
            } else if (country.equalsIgnoreCase("ES")) {
                ret = 0x0c0a;
            } else if (country.equalsIgnoreCase("ES")) {
                ret = 0x040a;
            } else if (country.equalsIgnoreCase("GT")) {
                ret = 0x100a;
            } else if (country.equalsIgnoreCase("CR")) {
                ret = 0x140a;
            } else if (country.equalsIgnoreCase("PA")) {
                ret = 0x180a;
            } else if (country.equalsIgnoreCase("DO")) {
                ret = 0x1c0a;
            } else if (country.equalsIgnoreCase("VE")) {
                ret = 0x200a;
            } else if (country.equalsIgnoreCase("CO")) {
                ret = 0x240a;
            } else if (country.equalsIgnoreCase("PE")) {
                ret = 0x280a;
            } else if (country.equalsIgnoreCase("AR")) {
                ret = 0x2c0a;
            } else if (country.equalsIgnoreCase("EC")) {
                ret = 0x300a;
            } else if (country.equalsIgnoreCase("CL")) {
                ret = 0x340a;
            } else if (country.equalsIgnoreCase("UY")) {
                ret = 0x380a;
            } else if (country.equalsIgnoreCase("PY")) {
                ret = 0x3c0a;
            } else if (country.equalsIgnoreCase("BO")) {
                ret = 0x400a;
            } else if (country.equalsIgnoreCase("SV")) {
                ret = 0x440a;
            } else if (country.equalsIgnoreCase("HN")) {
                ret = 0x480a;
            } else if (country.equalsIgnoreCase("NI")) {
                ret = 0x4c0a;
            } else if (country.equalsIgnoreCase("PR")) {
                ret = 0x500a;
            } else if (country.equalsIgnoreCase("US")) {
                ret = 0x540a;
            } else {
                ret = 0x0c0a;
            }
        } else if (lang.equalsIgnoreCase("de")) {
            if (country.equalsIgnoreCase("DE")) {
                ret = 0x0407;
            } else if (country.equalsIgnoreCase("CH")) {
                ret = 0x0807;
            } else if (country.equalsIgnoreCase("AT")) {
                ret = 0x0c07;
            } else if (country.equalsIgnoreCase("LU")) {
                ret = 0x1007;
            } else if (country.equalsIgnoreCase("LI")) {
                ret = 0x1407;
            } else {
                ret = 0x0407;
            }
        } else if (lang.equalsIgnoreCase("fr")) {
            if (country.equalsIgnoreCase("FR")) {
                ret = 0x040c;
            } else if (country.equalsIgnoreCase("BE")) {
                ret = 0x080c;
            } else if (country.equalsIgnoreCase("CA")) {
                ret = 0x0c0c;
            } else if (country.equalsIgnoreCase("CH")) {
                ret = 0x100c;
            } else if (country.equalsIgnoreCase("LU")) {
                ret = 0x140c;
            } else if (country.equalsIgnoreCase("MC")) {
                ret = 0x180c;
            } else {
                ret = 0x040c;
            }
        } else if (lang.equalsIgnoreCase("it")) {
            if (country.equalsIgnoreCase("IT")) {
                ret = 0x0410;
            } else if (country.equalsIgnoreCase("CH")) {
                ret = 0x0810;
            } else {
                ret = 0x0410;
            }
        } else if (lang.equalsIgnoreCase("sv")) {
            if (country.equalsIgnoreCase("SE")) {
                ret = 0x041d;
            } else if (country.equalsIgnoreCase("FI")) {
                ret = 0x081d;
            } else {
                ret = 0x041d;
            }
        } else if (lang.equalsIgnoreCase("pt")) {
            if (country.equalsIgnoreCase("BR")) {
                ret = 0x0416;
            } else if (country.equalsIgnoreCase("PT")) { // Portugal
                ret = 0x0816;
            } else {
                ret = 0x0816;
            }
        } else if (lang.equalsIgnoreCase("ja")) {
            ret = 0x0411;
        } else if (lang.equalsIgnoreCase("ko")) {
            ret = 0x0412;
        } else if (lang.equalsIgnoreCase("zh")) {
            if (country.equalsIgnoreCase("TW")) {
                ret = 0x0404;
            } else if (country.equalsIgnoreCase("CN")) {
                ret = 0x0804;
            } else if (country.equalsIgnoreCase("HK")) {
                ret = 0x0c04;
            } else if (country.equalsIgnoreCase("SG")) {
                ret = 0x1004;
            } else if (country.equalsIgnoreCase("MO")) {
                ret = 0x1404;
            } else {
                ret = 0x0804;
            }
        } else if (lang.equalsIgnoreCase("da")) {
            ret = 0x0406;
        } else if (lang.equalsIgnoreCase("el")) {
            ret = 0x0408;
        } else if (lang.equalsIgnoreCase("ar")) {
            if (country.equalsIgnoreCase("SA")) {
                ret = 0x0401;
            } else if (country.equalsIgnoreCase("IQ")) {
                ret = 0x0801;
            } else if (country.equalsIgnoreCase("EG")) {
                ret = 0x0c01;
            } else if (country.equalsIgnoreCase("LY")) {
                ret = 0x1001;
            } else if (country.equalsIgnoreCase("DZ")) {
                ret = 0x1401;
            } else if (country.equalsIgnoreCase("MA")) {
                ret = 0x1801;
            } else if (country.equalsIgnoreCase("TN")) {
                ret = 0x1c01;
            } else if (country.equalsIgnoreCase("OM")) {
                ret = 0x2001;
            } else if (country.equalsIgnoreCase("YE")) {
                ret = 0x2401;
            } else if (country.equalsIgnoreCase("SY")) {
                ret = 0x2801;
            } else if (country.equalsIgnoreCase("JO")) {
                ret = 0x2c01;
            } else if (country.equalsIgnoreCase("LB")) {
                ret = 0x3001;
            } else if (country.equalsIgnoreCase("KW")) {
                ret = 0x3401;
            } else if (country.equalsIgnoreCase("AE")) {
                ret = 0x3801;
            } else if (country.equalsIgnoreCase("BH")) {
                ret = 0x3c01;
            } else if (country.equalsIgnoreCase("QA")) {
                ret = 0x4001;
            } else {
                ret = 0x0401;
            }
        } else if (lang.equalsIgnoreCase("fi")) {
            ret = 0x040b;
        } else if (lang.equalsIgnoreCase("he")) {
            ret = 0x040d;
        } else if (lang.equalsIgnoreCase("iw")) {
            ret = 0x040d;
        } else if (lang.equalsIgnoreCase("hu")) {
            ret = 0x040e;
        } else if (lang.equalsIgnoreCase("is")) {
            ret = 0x040f;
        } else if (lang.equalsIgnoreCase("nl")) {
            if (country.equalsIgnoreCase("NL")) {
                ret = 0x0413;
            } else if (country.equalsIgnoreCase("BE")) {
                ret = 0x0813;
            } else {
                ret = 0x0413;
            }
        } else if (lang.equalsIgnoreCase("no")) {
            ret = 0x0414;
        } else if (lang.equalsIgnoreCase("pl")) {
            ret = 0x0415;
        } else if (lang.equalsIgnoreCase("rh")) {
            ret = 0x0417;
        } else if (lang.equalsIgnoreCase("ro")) {
            if (country.equalsIgnoreCase("RO")) {
                ret = 0x0418;
            } else if (country.equalsIgnoreCase("MD")) {
                ret = 0x0818;
            } else {
                ret = 0x0418;
            }
        } else if (lang.equalsIgnoreCase("ru")) {
            if (country.equalsIgnoreCase("RU")) {
                ret = 0x0419;
            } else if (country.equalsIgnoreCase("MD")) {
                ret = 0x0819;
            } else {
                ret = 0x0419;
            }
        } else if (lang.equalsIgnoreCase("hr")) {
            ret = 0x041a;
        } else if (lang.equalsIgnoreCase("sk")) {
            ret = 0x041b;
        } else if (lang.equalsIgnoreCase("sq")) {
            ret = 0x041c;
        } else if (lang.equalsIgnoreCase("th")) {
            ret = 0x041e;
        } else if (lang.equalsIgnoreCase("tr")) {
            ret = 0x041f;
        } else if (lang.equalsIgnoreCase("ur")) {
            ret = 0x0420;
        } else if (lang.equalsIgnoreCase("id")) {
            ret = 0x0421;
        } else if (lang.equalsIgnoreCase("uk")) {
            ret = 0x0422;
        } else if (lang.equalsIgnoreCase("be")) {
            ret = 0x0423;
        } else if (lang.equalsIgnoreCase("sl")) {
            ret = 0x0424;
        } else if (lang.equalsIgnoreCase("et")) {
            ret = 0x0425;
        } else if (lang.equalsIgnoreCase("lv")) {
            ret = 0x0426;
        } else if (lang.equalsIgnoreCase("lt")) {
            ret = 0x0427;
        } else if (lang.equalsIgnoreCase("ir")) {
            ret = 0x0429;
        } else if (lang.equalsIgnoreCase("vi")) {
            ret = 0x042a;
        } else if (lang.equalsIgnoreCase("bg")) {
            ret = 0x0402;
        } else if (lang.equalsIgnoreCase("ca")) {
            ret = 0x0403;
        } else if (country.equalsIgnoreCase("cs")) {
            if (lang.equalsIgnoreCase("sr")) {
                ret = 0x0c1a;
            } else {
                ret = 0x081a;
            }
        }

        // For any other language, locale2lcid is scanned as a last resort. Iteration order matters
        // here, and it is insertion order only while the map is still the LinkedHashMap built at
        // class load.
        if (ret == Integer.MIN_VALUE) {
            Integer match = null;
            Integer wrongCountryMatch = null;
            for (Map.Entry<Locale, Integer> entry : locale2lcid.entrySet()) {
                if (lang.equalsIgnoreCase(entry.getKey().getLanguage())) {
                    // The first entry whose language matches is kept as a fallback in case no
                    // entry also matches the country.
                    if (match == null) { // caches the "first" match, based on
                        // the explicit Lcid-to-Locale definitions
                        match = entry.getValue();
                    }
                    // A language and country match ends the scan at once. For example, hy with AM
                    // finds hy_AM and returns 0x042b.
                    if (StringUtils.isNotEmpty(country) && country.equalsIgnoreCase(entry.getKey().getCountry())) {
                        ret = entry.getValue();
                        break;
                    }
                }
                // Only consulted while no language match has been seen, and each later country
                // match replaces the previous one. An unknown language with country US therefore
                // ends on the last US entry the scan reaches.
                if (match == null && StringUtils.isNotEmpty(country) && country.equalsIgnoreCase(entry.getKey().getCountry())) {
                    wrongCountryMatch = entry.getValue();
                }
            }

            // Priority is: language and country match, then language-only match, then country-only
            // match, and Integer.MIN_VALUE if none of them matched.
            if (ret != Integer.MIN_VALUE) {
                return ret;
            } else if (match != null) {
                return match;
            } else if (wrongCountryMatch != null) {
                return wrongCountryMatch;
            }
        }

        return ret;
    }

    /*
     * Creates a new locale specified by the given strings.
     */
    private static Locale createLocale(String language, String country, String variant) {
        Locale loc = null;
        // Returns null for a null or empty language, and callers treat null as "skip this entry".
        if (StringUtils.isNotEmpty(language)) {
            // A variant takes priority and keeps the country even when that country is empty, so
            // ("en", "", "x") becomes a Locale with an empty country and variant "x".
            if (StringUtils.isNotEmpty(variant)) {
                loc = new Locale(language, country, variant);
            } else if (StringUtils.isNotEmpty(country)) {
                loc = new Locale(language, country);
            } else {
                loc = new Locale(language);
            }
        }
        return loc;
    }

    /**
     * An equal supported Locale wins at once; only when there is none are the supported Locales
     * scored.
     */
    public static Locale findBestSupportedLocale(Locale locale, Locale[] supportedLocales) {
        if (supportedLocales != null) {
            for (int i = 0; i < supportedLocales.length; i++) {
                if (supportedLocales[i].equals(locale)) {
                    return supportedLocales[i];
                }
            }
        }

        return findBestSupported(locale, supportedLocales);
    }

    public static Locale findBestSupportedLocale(Locale[] locales, Locale[] supportedLocales) {
        // make sure that the name parameter is valid
        if (locales == null || locales.length == 0) {
            // Returns null rather than a default locale when the caller gives no preferences.
            return null;
        }

        // check for exact match against supported locales if they exist
        if (supportedLocales != null) {
            // Preferences are tried in the caller's order, so a later preference that matches
            // exactly never beats an earlier one that matches exactly.
            for (int i = 0; i < locales.length; i++) {
                Locale locale = locales[i];
                for (int m = 0; m < supportedLocales.length; m++) {
                    if (locale.equals(supportedLocales[m])) {
                        // found exact match - return it
                        return locale;
                    }
                }
            }
        }

        // Scoring uses only the first preference; the other preferences count only for exact
        // matches.
        return findBestSupported(locales[0], supportedLocales);
    }

    private static Locale findBestSupported(Locale locale, Locale[] supportedLocales) {
        // empty supported locales means any valid locale is supported
        if (supportedLocales == null || supportedLocales.length == 0) {
            // A null or empty supported list accepts the requested Locale as it is.
            return locale;
        }

        // score each supported locale (lower is better) and keep the first
        // locale found for each score; the ordered map yields the best score
        // first.
        TreeMap matches = new TreeMap();
        // Lower scores are better: a language match gives -100, a supported country that matches
        // gives -10, a supported country that differs gives +10, and a variant adds 11. A request
        // for fr_CA against fr_FR, fr and fr_CA_x scores -90, -100 and -99, so fr wins.
        for (int i = 0; i < supportedLocales.length; i++) {
            Locale supportedLoc = supportedLocales[i];
            int score = 0;
            // Only the language and country are compared; the variant of the requested Locale is
            // ignored.
            if (supportedLoc.getLanguage().equals(locale.getLanguage())) {
                score -= 100;
            }
            if (StringUtils.isNotEmpty(supportedLoc.getCountry())) {
                if (supportedLoc.getCountry().equals(locale.getCountry())) {
                    score -= 10;
                } else {
                    score += 10;
                }
            }

            // Only negative scores count, so a match on country alone still qualifies at -10. A
            // request for fr_CH against de_CH and en returns de_CH.
            if (score < 0) {
                if (StringUtils.isNotEmpty(supportedLoc.getVariant())) {
                    // favor locale without Variant is we have the same score
                    score += 11;
                }
                // On equal scores the first supported Locale in array order is kept.
                if (!matches.containsKey(score)) {
                    matches.put(score, supportedLoc);
                }
            }
        }

        Collection matchedLocales = matches.values();
        // TreeMap orders the Integer keys ascending, so the first value is the Locale with the
        // lowest score.
        for (Iterator iterator = matchedLocales.iterator(); iterator.hasNext();) {
            return (Locale) iterator.next();
        }

        // Reached when no supported Locale scored below zero.
        return null;
    }

    /*
     * Parses an HTTP Accept-Language header value into locales ordered by quality.
     */
    private static final Locale[] NO_LOCALES = {};

    /**
     * Returns locales only and drops the quality values; a null header gives the shared empty
     * array.
     */
    public static Locale[] parseAcceptLanguage(String headerValue) {
        // make sure the header value is valid
        if (headerValue == null) {
            return NO_LOCALES;
        }

        // parse out each locale and its quality
        final LinkedList qualityList = new LinkedList();
        // StringTokenizer skips empty pieces, so "en,,fr" yields two tokens, and spaces around
        // each token are trimmed later in getLocale.
        StringTokenizer tokenizer = new StringTokenizer(headerValue, ",");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            // checking for quality
            float quality = 1f;
            Locale tmp = null;
            // Text after ';' is treated as the quality; an entry without ';' keeps quality 1.0.
            int qualityIndex = token.indexOf(';');
            if (qualityIndex >= 0) {
                tmp = getLocale(token.substring(0, qualityIndex));
                try {
                    // Parses everything after the first '='. If there is no '=', indexOf returns
                    // -1 and the whole token is parsed, which fails. A failed parse prints the
                    // stack trace and leaves the quality at 1.0.
                    quality = Float.parseFloat(token.substring(token.indexOf('=') + 1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                tmp = getLocale(token);
            }
            // For "fr-CH, fr;q=0.9, en;q=0.8" this yields fr_CH, fr_FR and en_US, because a bare
            // language goes through the country-default rules.
            insert(new LocaleQuality(tmp, quality), qualityList);
        }

        // get locales from qualities
        if (qualityList.isEmpty()) {
            return NO_LOCALES;
        } else {
            Locale[] locales = new Locale[qualityList.size()];
            Iterator iter = qualityList.iterator();
            for (int i = 0; i < locales.length; i++) {
                locales[i] = ((LocaleQuality) iter.next()).locale;
            }
            return locales;
        }
    }

    // insert into prioritized list
    static void insert(LocaleQuality lq, LinkedList<LocaleQuality> ll) {
        // Keeps the list sorted by descending quality, and entries of equal quality stay in header
        // order.
        if (ll.isEmpty()) {
            ll.add(lq);
        } else {
            int i = ll.size();
            while (i > 0) {
                // Walks back from the end while the new quality is strictly greater. Inserting
                // 0.95 into [1.0, 0.9] stops at i = 1 and gives [1.0, 0.95, 0.9].
                if (lq.quality <= ll.get(i - 1).quality) {
                    break;
                }
                i--;
            }
            ll.add(i, lq);
        }
    }

    // get locale object based on language-country
    private static Locale getLocale(String lang) {
        Locale tmpLocale = null;
        String language = null;
        String country = null;
        // The '-' form is checked first, so "en-US" and "en-US_x" both give en_US. The Locale
        // constructor lowercases the language and uppercases the country, so "en-us" gives en_US
        // too.
        int index = lang.indexOf('-');
        if (index >= 0) {
            language = lang.substring(0, index).trim();
            country = lang.substring(index + 1).trim();
            // Anything after a '_' in the country part is dropped, but only when the '_' is not
            // the first character.
            index = country.indexOf("_");
            if (index > 0) {
                country = country.substring(0, index);
            }
            tmpLocale = new Locale(language, country);
        } else if ((index = lang.indexOf("_")) >= 0) {
            language = lang.substring(0, index).trim();
            country = lang.substring(index + 1).trim();
            tmpLocale = new Locale(language, country);
        } else {
            int lcid;
            try {
                // A bare language is expanded to its default region: "fr" gives 0x040c and then
                // fr_FR. An empty tag matches only NEUTRAL's empty language, giving -1 and then
                // NEUTRAL. An unknown tag such as "xx" gives Integer.MIN_VALUE and then
                // Locale("0", "0").
                lcid = convertJavaLocaleToLCIDWithCountryDefault(lang.trim(), null);
                tmpLocale = convertLCIDToJavaLocale(lcid);
            } catch (IllegalArgumentException ex) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getLocale", "EXCEPTION", "Could not properly identify language-country '" + lang + "'");
            }
        }

        return tmpLocale;
    }

    /**
     * Both directions are written to the maps passed in, which lets the init paths fill copies
     * instead of the live tables.
     */
    private static void add(int lcid, Locale locale, Map<Integer, Locale> tmpLcid2Locale, Map<Locale, Integer> tmpLocale2lcid) {
        addLcid2Locale(lcid, locale, tmpLcid2Locale);
        addLocale2Lcid(locale, lcid, tmpLocale2lcid);
    }

    /*
     * Adds data to a mapping for lcid to locale
     */
    private static void addLcid2Locale(int lcid, Locale locale, Map<Integer, Locale> tmpLcid2Locale) {
        // The last writer wins. A clash is logged only when the ID already pointed at a different
        // Locale; adding the same pair again is silent.
        Locale oldLocale = tmpLcid2Locale.put(lcid, locale);

        if (oldLocale != null && !oldLocale.equals(locale)) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "addLcid2Locale",
                    "Locale configuration for " + locale + " overwrote " + oldLocale + " as they both have the same lcid of " + lcid);
        }
    }

    /*
     * Adds data to a mapping for locale to lcid
     */
    private static void addLocale2Lcid(Locale locale, int lcid, Map<Locale, Integer> tmpLocale2lcid) {
        // As in addLcid2Locale, the last writer wins and a clash is logged only when the Locale
        // already had a different ID.
        Integer oldLcid = tmpLocale2lcid.put(locale, lcid);

        if (oldLcid != null && oldLcid.intValue() != lcid) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "addLocale2Lcid",
                    "Locale configuration for LCID " + lcid + " overwrote " + oldLcid + " as they both have the same Locale of " + locale);
        }
    }

    /**
     * Used by init(InputStream). The copies are taken when the handler is constructed, so entries
     * added to the live tables after that point are lost at the swap.
     */
    private static class LocaleInfoInitHandler extends AbstractHandler {
        private Map<Integer, Locale> tmpLcid2Locale = new HashMap<Integer, Locale>(lcid2Locale);
        private Map<Locale, Integer> tmpLocale2lcid = new HashMap<Locale, Integer>(locale2lcid);

        protected void doEndElement(String namespaceURI, String name, String qName) throws Exception {

            // The loop runs before the swap, so addLocaleInfo resolves each ID against the
            // lcid2Locale that was in force before this parse.
            if ("locales".equals(name)) {
                for (Iterator iterator = tmpLcid2Locale.keySet().iterator(); iterator.hasNext();) {
                    Integer lcid = (Integer) iterator.next();
                    addLocaleInfo(lcid.intValue());
                }

                // Both references are replaced one after the other, so a reader between the two
                // assignments sees the new ID table with the old Locale table.
                lcid2Locale = tmpLcid2Locale;
                locale2lcid = tmpLocale2lcid;
            }
        }

        protected void doStartElement(String namespaceURI, String name, String qName, AttributesXt attributes) throws Exception {
            // "locale" and "supported" elements are handled the same way; any other element is
            // ignored here.
            if ("locale".equals(name) || "supported".equals(name)) {
                processLocale(attributes);
            }
        }

        private void processLocale(AttributesXt attributes) throws SAXSupportException {
            // -1 is used as "attribute absent", so an explicit -1 in either attribute is also
            // ignored.
            int localeId = attributes.getIntValue("locale-id", -1);
            int plid = attributes.getIntValue("plid", -1);
            String country = attributes.getStrValue("country", "");
            String language = attributes.getStrValue("language", null);
            String variant = attributes.getStrValue("variant", null);

            Locale locale = createLocale(language, country, variant);
            // locale-id takes precedence; plid is used only when locale-id is absent. Either way
            // the locale gets the same two-way registration.
            if (localeId != -1) {
                if (locale != null) {
                    add(localeId, locale, tmpLcid2Locale, tmpLocale2lcid);
                }
            } else if (plid != -1) {
                if (locale != null) {
                    add(plid, locale, tmpLcid2Locale, tmpLocale2lcid);
                }
            }

        }
    }

    /**
     * Pairs a parsed Locale with its quality while parseAcceptLanguage sorts the header entries.
     */
    static class LocaleQuality {
        Locale locale;
        float quality;

        LocaleQuality(Locale locale, float quality) {
            this.locale = locale;
            this.quality = quality;
        }

        /**
         * Formats as quality, then '=', then the locale, for example "0.9=fr_FR".
         */
        public String toString() {
            return quality + "=" + locale.toString();
        }
    }
}
