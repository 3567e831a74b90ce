/*
 * Static string helpers that cover several kinds of work. They replace single characters with
 * strings or substrings with other substrings, and add escape characters. They compare strings
 * with null or blank tolerance, split and join, and parse names. They pull fields out of session
 * ID strings, using fixed offsets and the last '~', '^' and ':' characters. The version
 * comparators parse dotted four-part versions through the nested VersionInfo and compare them
 * field by field in different orders.
 */
package com.ralrerix.utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;

public class StringUtils
{
    public static final String NEWLINE = System.getProperty("line.separator");

    private static boolean isPatternPresent(String searchFor, String searchIn)
    {
        // An empty search string would be found at every index. Rejecting it keeps replaceString
        // from looping forever, since its offset would never advance.
        if (searchFor == null || searchFor.equals(""))
            return false;
        return searchIn != null && !searchIn.equals("") && searchIn.indexOf(searchFor) > -1;
    }

    public static void replace(StringBuilder sb, char chars[], String replaces[])
    {
        // The array length check runs before the null check. Where chars holds duplicates, the
        // first matching entry wins.
        if (chars.length != replaces.length)
            throw new IllegalArgumentException("chars and replaces are at different size.");
        if (sb == null || chars.length == 0)
            return;
        // Walking backwards keeps unvisited indexes valid when a replacement changes the length,
        // and inserted text is not rescanned. Example: '&' to "&amp;" turns "a&b" into "a&amp;b"
        // once.
        for (int i = sb.length() - 1; i >= 0; i--)
        {
            char l = sb.charAt(i);
            for (int j = 0; j < chars.length; j++)
                if (l == chars[j])
                {
                    sb.replace(i, i + 1, replaces[j]);
                    break;
                }

        }

    }

    public static String replaceCharsWithStrings(String str, char chars[], String replaces[])
    {
        return replace(str, chars, replaces).toString();
    }

    /**
     * Returns the same String instance when no character matches. Otherwise it returns a builder
     * copied lazily at the first match, which is walked backwards as in the builder variant. A
     * null str gives null.
     */
    public static CharSequence replace(String str, char chars[], String replaces[])
    {
        if (chars.length != replaces.length)
            throw new IllegalArgumentException("chars and replaces are at different size.");
        if (str == null || chars.length == 0)
            return null;
        StringBuilder sb = null;
        boolean matched = false;
        for (int i = str.length() - 1; i >= 0; i--)
        {
            char c = str.charAt(i);
            boolean matched0 = false;
            for (int j = 0; j < chars.length; j++)
            {
                if (c != chars[j])
                    continue;
                if (sb == null)
                    sb = new StringBuilder(str);
                sb.replace(i, i + 1, replaces[j]);
                matched0 = true;
                break;
            }

            matched = matched || matched0;
        }

        if (!matched)
            return str;
        else
            return sb;
    }

    /**
     * Replaces non-overlapping matches from left to right. For example, ("aXbXc", "X", "--") gives
     * "a--b--c", and ("aaa", "aa", "b") gives "ba". A null source or a null old value gives null.
     */
    public static String replaceString(String strSource, String strOld, String strNew)
    {
        if (strSource == null || strOld == null)
            return null;
        if (!isPatternPresent(strOld, strSource))
            return strSource;
        int lastSlice = 0;
        int offset = 0;
        StringBuilder sb = new StringBuilder(strSource.length());
        for (; (offset = strSource.indexOf(strOld, lastSlice)) >= 0; lastSlice = offset + strOld.length())
        {
            sb.append(strSource.substring(lastSlice, offset));
            sb.append(strNew);
        }

        sb.append(strSource.substring(lastSlice));
        return sb.toString();
    }

    /**
     * The server name is the text from index 32 up to the last ':' in the ID, upper-cased in the
     * default locale. For example, 32 characters followed by "srv1:x" give "SRV1". IDs of 32
     * characters or fewer, IDs without ':', and null all throw IllegalArgumentException.
     */
    public static String getServerNameFromSessionID(String strSessID)
    {
        String strServerName = "";
        if (strSessID != null)
        {
            int nServerNameBeg = 0;
            int nServerNameEnd = strSessID.lastIndexOf(':');
            if (strSessID.length() <= 32 || nServerNameEnd == -1)
                throw new IllegalArgumentException((new StringBuilder("Invalid session ID(")).append(strSessID).append("), less than 32 characters or without \":\".").toString());
            nServerNameBeg = 32;
            strServerName = strSessID.substring(nServerNameBeg, nServerNameEnd).toUpperCase(Locale.getDefault());
        } else
        {
            throw new IllegalArgumentException("Null session ID passed in");
        }
        return strServerName;
    }

    public static String getMessageIDFromSessionID(String strSessID)
    {
        String strMsgID = null;
        // The message ID is the text after the last '~'. A '~' at index 0 or no '~' at all gives
        // null.
        int nMsgIDBegPos = strSessID.lastIndexOf('~');
        if (nMsgIDBegPos > 0)
            strMsgID = strSessID.substring(nMsgIDBegPos + 1);
        return strMsgID;
    }

    public static String getResultCodeFromSessionID(String strSessID)
    {
        String strResultCode = null;
        // The cut at the last '~' comes first, then the text after the last '^' is taken. For
        // example, "X^12~7" is cut to "X^12", which gives "12".
        int offset = strSessID.lastIndexOf('~');
        int nResultBegPos = strSessID.lastIndexOf('^');
        if (offset > 0)
            strSessID = strSessID.substring(0, offset);
        if (nResultBegPos > 0)
            strResultCode = strSessID.substring(nResultBegPos + 1);
        return strResultCode;
    }

    public static String getSessionInfoFromSessionID(String strSessID)
    {
        String strSessInfoBegPos = strSessID;
        // Keeps only the text before the '^' and '~' markers. For example, "X^12~7" gives "X".
        int offset = strSessInfoBegPos.lastIndexOf('~');
        int nResultBegPos = strSessInfoBegPos.lastIndexOf('^');
        if (offset > 0)
            strSessInfoBegPos = strSessInfoBegPos.substring(0, offset);
        if (nResultBegPos > 0)
            strSessInfoBegPos = strSessInfoBegPos.substring(0, nResultBegPos);
        return strSessInfoBegPos;
    }

    public static String[] split(String stringToCut, String delimeters)
    {
        // Every character in delimeters acts as a separator, and runs of separators collapse. For
        // example, split("1..2", ".") gives ["1","2"], with no empty tokens.
        StringTokenizer tokenizer = new StringTokenizer(stringToCut, delimeters);
        String tokens[] = new String[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) 
        {
            String row = tokenizer.nextToken();
            tokens[i++] = row;
        }
        return tokens;
    }

    public static int compareServerVersion(String serverVer1, String serverVer2)
    {
        if (serverVer1 == null)
            if (serverVer2 == null)
                return 0;
            else
                return -1;
        if (serverVer2 == null)
            return 1;
        VersionInfo v1 = new VersionInfo(serverVer1);
        VersionInfo v2 = new VersionInfo(serverVer2);
        if (v1.getMajorVersion() == v2.getMajorVersion())
        {
            if (v1.getMinorVersion() == v2.getMinorVersion())
            {
                if (v1.getRevision2() == v2.getRevision2())
                    return 0;
                return v1.getRevision2() > v2.getRevision2() ? 1 : -1;
            }
            return v1.getMinorVersion() <= v2.getMinorVersion() ? -1 : 1;
        }
        return v1.getMajorVersion() <= v2.getMajorVersion() ? -1 : 1;
    }

    public static int compareFullServerVersion(String serverVer1, String serverVer2)
    {
        if (serverVer1 == null)
            if (serverVer2 == null)
                return 0;
            else
                return -1;
        if (serverVer2 == null)
            return 1;
        VersionInfo v1 = new VersionInfo(serverVer1);
        VersionInfo v2 = new VersionInfo(serverVer2);
        if (v1.getMajorVersion() == v2.getMajorVersion())
        {
            if (v1.getMinorVersion() == v2.getMinorVersion())
            {
                if (v1.getRevision2() == v2.getRevision2())
                {
                    if (v1.getRevision1() == v2.getRevision1())
                        return 0;
                    return v1.getRevision1() <= v2.getRevision1() ? -1 : 1;
                }
                return v1.getRevision2() <= v2.getRevision2() ? -1 : 1;
            }
            return v1.getMinorVersion() <= v2.getMinorVersion() ? -1 : 1;
        }
        return v1.getMajorVersion() <= v2.getMajorVersion() ? -1 : 1;
    }

    public static int compareFullServerVersionInOrder(String serverVer1, String serverVer2)
    {
        if (serverVer1 == null)
            if (serverVer2 == null)
                return 0;
            else
                return -1;
        if (serverVer2 == null)
            return 1;
        VersionInfo v1 = new VersionInfo(serverVer1);
        VersionInfo v2 = new VersionInfo(serverVer2);
        if (v1.getMajorVersion() == v2.getMajorVersion())
        {
            if (v1.getMinorVersion() == v2.getMinorVersion())
            {
                if (v1.getRevision1() == v2.getRevision1())
                {
                    if (v1.getRevision2() == v2.getRevision2())
                        return 0;
                    return v1.getRevision2() > v2.getRevision2() ? 1 : -1;
                }
                return v1.getRevision1() <= v2.getRevision1() ? -1 : 1;
            }
            return v1.getMinorVersion() <= v2.getMinorVersion() ? -1 : 1;
        }
        return v1.getMajorVersion() <= v2.getMajorVersion() ? -1 : 1;
    }

    /**
     * Joins the values with commas and no spaces, so {1,2} gives "1,2" and an empty array gives
     * "". The factor of three only sizes the buffer.
     */
    public static String intArrayToString(int intArray[])
    {
        StringBuffer sb = new StringBuffer(intArray.length * 3);
        for (int i = 0; i < intArray.length; i++)
        {
            sb.append(String.valueOf(intArray[i]));
            if (i + 1 < intArray.length)
                sb.append(",");
        }

        return sb.toString();
    }

    /**
     * The list holds the String tokens themselves and not parsed integers. Empty pieces such as
     * the one between ",," are dropped, and null gives an empty list.
     */
    public static ArrayList stringToIntArrayList(String source)
    {
        ArrayList al = new ArrayList();
        if (source != null)
        {
            StringTokenizer st = new StringTokenizer(source, ",");
            while(st.hasMoreTokens()) 
                al.add(st.nextToken());
        }
        return al;
    }

    public static boolean isEmpty(String str)
    {
        // trim() removes every character up to and including space, so a string made only of
        // blanks or control characters counts as empty.
        return str == null || str.trim().length() == 0;
    }
    
    public static boolean isEmpty(Object obj)
    {
        // Only a String can count as blank. Any other non-null object is never empty.
        return obj == null || obj.getClass() == String.class && isEmpty((String)obj);
    }

    public static boolean isNotEmpty(String str)
    {
        return str != null && str.trim().length() > 0;
    }

    public static boolean isEqual(String strOne, String strTwo)
    {
        if (strOne == null)
            return strTwo == null;
        else
            return strOne.equals(strTwo);
    }

    public static boolean isEqual(Object objOne, Object objTwo)
    {
        if (objOne == null)
            return objTwo == null;
        else
            return objOne.equals(objTwo);
    }

    public static boolean isEqualIgnoreCase(String strOne, String strTwo)
    {
        if (strOne == null)
            return strTwo == null;
        else
            return strOne.equalsIgnoreCase(strTwo);
    }

    public static boolean isEqualWithEmpty(String strOne, String strTwo)
    {
        // null, "" and "  " all compare equal to each other. Non-empty values are compared
        // exactly, so " a" does not equal "a".
        if (isEmpty(strOne))
            return isEmpty(strTwo);
        else
            return strOne.equals(strTwo);
    }

    public static boolean isNotEqual(String strOne, String strTwo)
    {
        if (strOne == null)
            return strTwo != null;
        else
            return !strOne.equals(strTwo);
    }

    public static String mergeTokens(StringTokenizer tokenizer, String delim)
    {
        StringBuffer sb = new StringBuffer();
        // This consumes the tokenizer. The delimiter goes only between tokens, never after the
        // last one.
        for (boolean hasNext = tokenizer.hasMoreTokens(); hasNext; )
        {
            sb.append(tokenizer.nextToken());
            hasNext = tokenizer.hasMoreTokens();
            if (hasNext)
                sb.append(delim);
        }

        return sb.toString();
    }

    public static String escape(String src, String escapeChars, char escapeBy)
    {
        if (src == null)
            return null;
        StringBuilder strBuilder = processEscape(src, escapeChars, escapeBy);
        // Returns src itself when none of its characters needs escaping.
        return strBuilder != null ? strBuilder.toString() : src;
    }

    public static void escape(String src, String escapeChars, char escapeBy, StringBuilder strBuilder)
    {
        if (src == null || strBuilder == null)
            return;
        processEscapeChanged(src, escapeChars, escapeBy, 0, strBuilder);
    }

    /**
     * Scans up to the first character that needs escaping, then copies the prefix and the escaped
     * character. It hands the rest to processEscapeChanged and returns null when nothing matched.
     * For example, ("a.b", ".", '\') gives a\.b.
     */
    private static StringBuilder processEscape(String src, String escapeChars, char escapeBy)
    {
        for (int i = 0; i < src.length(); i++)
        {
            for (int j = 0; j < escapeChars.length(); j++)
                if (src.charAt(i) == escapeChars.charAt(j))
                {
                    StringBuilder strBuilder = new StringBuilder(src.length() + 4);
                    strBuilder.append(src.substring(0, i));
                    strBuilder.append(escapeBy).append(src.charAt(i));
                    i++;
                    return processEscapeChanged(src, escapeChars, escapeBy, i, strBuilder);
                }

        }

        return null;
    }

    private static StringBuilder processEscapeChanged(String src, String escapeChars, char escapeBy, int fromIndex, StringBuilder strBuilder)
    {
        for (int i = fromIndex; i < src.length(); i++)
        {
            int j = 0;
            do
            {
                if (j >= escapeChars.length())
                    break;
                if (src.charAt(i) == escapeChars.charAt(j))
                {
                    strBuilder.append(escapeBy).append(src.charAt(i));
                    break;
                }
                j++;
            } while (true);
            // The inner loop ends with j equal to the length only when no escape character
            // matched, so the character is copied as it is.
            if (j == escapeChars.length())
                strBuilder.append(src.charAt(i));
        }

        return strBuilder;
    }

    public static boolean hasAsciiChars(String src)
    {
        try
        {
            byte bytes[] = src.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++)
            {
                int b = bytes[i] & 0xff;
                // True only when every UTF-8 byte lies between 32 and 126, or is a tab, LF or CR.
                // Any non-ASCII character encodes to bytes of 128 or more and fails the check. An
                // empty string gives true.
                if (b >= 127 || b < 32 && b != 13 && b != 10 && b != 9)
                    return false;
            }

        }
        catch (UnsupportedEncodingException ignore)
        {
            // UTF-8 is a charset every JVM must support, so this branch is not expected to run.
            return true;
        }
        return true;
    }

    public static String parseFirstName(String a_Name)
    {
        if (a_Name != null)
        {
            try
            {
                String firstNamePart = null;
                // A comma at index 0 counts as no comma. With a comma, the first word after it is
                // returned, so "B, A C" gives "A". Without one, the first word of the whole name
                // is returned, so "A C B" gives "A". Null or blank input gives "".
                int lastNamePos = a_Name.indexOf(',');
                if (lastNamePos > 0)
                    firstNamePart = a_Name.substring(lastNamePos + 1, a_Name.length()).trim();
                else
                    firstNamePart = a_Name.trim();
                String nameTokens[] = firstNamePart.split(" ");
                if (nameTokens.length <= 0)
                    return "";
                else
                    return nameTokens[0];
            }
            catch (Exception e)
            {
                return "";
            }
        } else
        {
            return "";
        }
    }

    public static String parseLastName(String a_Name)
    {
        if (a_Name != null)
        {
            try
            {
                // With a comma, everything before it is returned, trimmed. Without one, the last
                // space-separated word is returned, so "A C B" gives "B". A single word gives "",
                // since it is read as a first name.
                int lastNamePos = a_Name.indexOf(',');
                if (lastNamePos > 0)
                    return a_Name.substring(0, lastNamePos).trim();
                String nameTokens[] = a_Name.trim().split(" ");
                if (nameTokens.length <= 1)
                    return "";
                else
                    return nameTokens[nameTokens.length - 1];
            }
            catch (Exception e)
            {
                return "";
            }
        } else
        {
            return "";
        }
    }

    public StringUtils()
    {
    }

    /**
     * Holds the four dot-separated fields of a version as strings. Integer.parseInt throws
     * NumberFormatException for non-numeric fields, and that exception propagates out of the
     * compare methods.
     */
    private static class VersionInfo
    {

        public boolean isVersionInfoValid()
        {
            // True only when all four fields are non-empty, which happens only after a successful
            // four-part parse.
            return _majorVer != null && _majorVer.length() > 0 && _minorVer != null && _minorVer.length() > 0 && _rev1 != null && _rev1.length() > 0 && _rev2 != null && _rev2.length() > 0;
        }

        public int getMajorVersion()
        {
            return _majorVer != null && _majorVer.length() != 0 ? Integer.parseInt(_majorVer) : 0;
        }

        public int getMinorVersion()
        {
            return _minorVer != null && _minorVer.length() != 0 ? Integer.parseInt(_minorVer) : 0;
        }

        public int getRevision1()
        {
            return _rev1 != null && _rev2.length() != 0 ? Integer.parseInt(_rev1) : 0;
        }

        public int getRevision2()
        {
            return _rev2 != null && _rev2.length() != 0 ? Integer.parseInt(_rev2) : 0;
        }

        private String _majorVer = "";
        private String _minorVer = "";
        private String _rev1 = "";
        private String _rev2 = "";


        private VersionInfo(String cVer)
        {
            try
            {
                if (cVer != null)
                {
                    String strVer[] = StringUtils.split(cVer, ".");
                    // Only exactly four pieces are accepted; anything else leaves every field
                    // empty, and those getters return 0. Because split collapses repeated dots,
                    // "9..2.1.0" still yields four pieces.
                    if (strVer != null && strVer.length == 4)
                    {
                        _majorVer = strVer[0];
                        _minorVer = strVer[1];
                        _rev1 = strVer[2];
                        _rev2 = strVer[3];
                        // The fourth field is cut at its first "J", so "100J2" becomes "100"
                        // before any parsing.
                        if (_rev2.indexOf("J") > -1)
                            _rev2 = _rev2.substring(0, _rev2.indexOf("J"));
                    }
                }
            }
            catch (Exception e)
            {
                return;
            }
        }

    }

}
