/*
 * Builds a JSON-like object literal with single-quoted keys and strings, keeping properties in a
 * map whose type (hash, insertion-ordered or comparator-sorted) decides output order. The
 * setProperty variants turn values into stored text or wrap arrays and nested generators in
 * JsonPropertyValue subclasses, and every key is encoded when it is inserted. Serialization first
 * sums charsRequired across the tree to size the builder, then walks the entries, appending stored
 * text as is and letting wrapped values write themselves. toStringStart leaves the object open so
 * a caller can append more before closing it with serializeIntoEnd.
 */
package com.ralrerix.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 
 * Generic json generator
 */
public class GenericJsonGenerator extends JsonPropertyValue {

    /**
     * Class name reported to the logger.
     */
    private static final String CLASS_NAME = "com.ralrerix.utils.GenericJsonGenerator";

    // Special characters escaped by applyGenericEncoding().
    // charsToEncode with encodingReplacements are used with replaceCharsWithStrings() to
    // replace each special character with its escaped form.
    private static final char[] charsToEncode = {'\n', // \n
            '\b', // \b
            '\f', // \f
            '\r', // \r
            '\t', // \t
            '\\', // \\
            '\'', // \'
            '"', // \"
    };

    /**
     * Parallel to charsToEncode by index: the newline at index 0 becomes the two characters
     * backslash and n.
     */
    private static final String[] encodingReplacements = {"\\n", "\\b", "\\f", "\\r", "\\t", "\\\\", "\\'", "\\\""};

    /**
     * Values are either already-encoded text or JsonPropertyValue wrappers; a repeated key
     * replaces the earlier value.
     */
    private Map<String, Object> props;

    /**
     * Stays null until setEncoderChain is called; while null, encodeData falls back to
     * encodeString.
     */
    private ContentEncoderChain encoders;

    /**
     * Default constructor, implicitly creates an un-ordered property list
     * 
     */
    public GenericJsonGenerator() {
        initPropertyList(null, false);
    }

    /**
     * Convenience constructor that permits ordering of json output by custom [key] comparision. The key is always a
     * string in the json context, so this method provides an ordering based on the key assigned to each json property
     * name.
     * 
     * @param comparator
     *            the Comparator object used to sort the json properties assigned to this json object.
     */
    public GenericJsonGenerator(Comparator<String> comparator) {
        initPropertyList(comparator, false);
    }

    /**
     * Convenience constructor that maintains insertion ordering
     * 
     * @param maintainInsertionOrder
     *            insertion order is maintained if TRUE. Saves a little memory if the output order is not important.
     */
    public GenericJsonGenerator(boolean maintainInsertionOrder) {
        initPropertyList(null, maintainInsertionOrder);
    }

    /**
     * A comparator takes precedence over the insertion-order flag.
     */
    private void initPropertyList(Comparator<String> comparator, boolean maintainInsertionOrder) {
        if (comparator == null) {
            if (!maintainInsertionOrder) {
                props = new HashMap<String, Object>();
            } else {
                props = new LinkedHashMap<String, Object>();
            }
        } else {
            props = new TreeMap<String, Object>(comparator);
        }
    }

    public void setEncoderChain(ContentEncoderChain in) {
        encoders = in;
    }

    public void setProperty(String name, int i) {
        // Numbers are stored unquoted; only the key is encoded, so 3 is written as 3.
        addProperty(name, String.valueOf(i));
    }

    public void setProperty(String name, double i) {
        // String.valueOf yields NaN or Infinity for those values, and they are stored unquoted as
        // is.
        addProperty(name, String.valueOf(i));
    }

    public void setProperty(String name, float i) {
        addProperty(name, String.valueOf(i));
    }

    /**
     * A null string adds no key at all.
     */
    public void setProperty(String name, String s, boolean useEncoders) {
        if (s == null) {
            return;
        }
        if (useEncoders) {
            // The value is escaped and wrapped in single quotes, so x is stored as 'x'; without
            // encoders the caller must supply already-valid text.
            addProperty(name, "'" + encodeData(s) + "'");
        } else {
            addProperty(name, s);
        }
    }

    /*
     * If encoders are appropriately setup with a call to setEncoderChain() then any data set with this method will call
     * encoders to encode/escape the data.
     */
    public void setProperty(String name, String s) {
        setProperty(name, s, true);
    }

    public void setProperty(String name, boolean b) {
        addProperty(name, String.valueOf(b));
    }

    public void setProperty(String name, String[] a) {
        if (a == null) {
            return;
        }
        // The array is held by reference and its elements are escaped only at serialization, so
        // later changes to it appear in the output.
        addToMap(name, new JsonPropertyValueStringArray(a), true);
    }

    public void setProperty(String name, int[] a) {
        if (a == null) {
            return;
        }
        addToMap(name, new JsonPropertyValueIntArray(a), true);
    }

    public void setProperty(String name, GenericJsonGenerator js) {
        // A nested generator with no properties is dropped; otherwise it is held by reference and
        // properties added to it later are serialized too.
        if (js.size() == 0) {
            return;
        }
        addToMap(name, js, true);
    }

    public void setProperty(String name, GenericJsonGenerator[] js) {
        if (js == null) {
            return;
        }
        addToMap(name, new JsonPropertyValueGeneratorArray(js), true);
    }

    public void setProperty(String name, GenericJsonGenerator[][] js) {
        if (js == null) {
            return;
        }
        addToMap(name, new JsonPropertyValueGeneratorTwoDArray(js), true);
    }

    /**
     * Stores raw script text with no quoting or escaping of the value; the key is still encoded.
     */
    public void setJSObjectProperty(String name, String js) {
        addProperty(name, js);
    }

    public int size() {
        return props.size();
    }

    @Override
    public String toString() {
        if (props.size() == 0) {
            // An empty object serializes with a space between its braces.
            return "{ }";
        }

        final int charsRequired = charsRequired();

        final StringBuilder jb = new StringBuilder(charsRequired);
        serializeInto(jb, false);
        return jb.toString();
    }

    /**
     * For long json output
     */
    public String toStringStart() {
        if (props.size() == 0) {
            // An empty object yields only the opening brace, so the caller still appends the
            // closing one.
            return "{";
        }
        final int charsRequired = charsRequired();

        final StringBuilder jb = new StringBuilder(charsRequired);
        serializeIntoStart(jb, false);
        return jb.toString();
    }

    public void serializeInto(final StringBuilder sb) {
        // Passing true grows the caller's builder to the estimated size before writing.
        serializeInto(sb, true);
    }

    /**
     * Sets, for each given event id, the path of the event's source bean as a property keyed by the id.
     * 
     * @param comp
     * @param ids
     */
    public void setBeanPaths(WebComponent comp, int[] ids) {
        try {
            // Any exception, including one from a null ids array, is caught and logged, and the
            // properties set before it remain.
            for (int i = 0; i < ids.length; i++) {
                if (comp != null) {
                    WebEvent evt = comp.getWebEvent(ids[i], true);
                    if (evt != null && evt.getSource() != null) {
                        String path = evt.getSource().getPath();
                        if (path != null) {
                            // The key is the id in decimal, so id 42 becomes '42', and the path is
                            // escaped and quoted.
                            setProperty(String.valueOf(ids[i]), path);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "setBeanPaths",
                    "Error when getting bean paths for grid bone context menus. The exception is:"
                            + e.getLocalizedMessage());
        }
    }

    public static String applyGenericEncoding(String s) {
        // Each listed character gets a leading backslash, so it's becomes it\'s; then the entity
        // text &#039 is prefixed with a backslash.
        s = StringUtils.replaceCharsWithStrings(s, charsToEncode, encodingReplacements);
        s = StringUtils.replaceString(s, "&#039", "\\&#039");
        return s;
    }

    public Set<String> getKeys() {
        return props.keySet();
    }

    protected void addProperty(final String name, final String value) {
        addProperty(name, value, true);
    }

    /**
     * doEncode affects the key only; the value is stored exactly as given.
     */
    protected void addProperty(final String name, final String value, boolean doEncode) {
        addToMap(name, value, doEncode);
    }

    protected String encodeData(String value) {
        // A configured chain replaces encodeString completely rather than adding to it.
        return encoders != null ? encoders.encode(value) : encodeString(value);
    }

    @Override
    void serializeInto(final StringBuilder sb, boolean forceAllocation) {
        // Split into start and end so toStringStart can reuse the start without the closing brace.
        serializeIntoStart(sb, forceAllocation);
        serializeIntoEnd(sb, forceAllocation);
    }

    void serializeIntoEnd(StringBuilder sb, boolean forceAllocation) {
        sb.append("}");
    }

    void serializeIntoStart(StringBuilder sb, boolean forceAllocation) {
        if (forceAllocation) {
            // Only the outermost call sizes the builder; nested values get false to avoid walking
            // their subtree again.
            sb.ensureCapacity(charsRequired());
        }
        sb.append("{");
        // The delimiter is empty before the first entry and a comma before each later one.
        String delim = "";
        final Set<Map.Entry<String, Object>> alProps = props.entrySet();
        for (final Iterator<Map.Entry<String, Object>> iter = alProps.iterator(); iter.hasNext();) {
            final Map.Entry<String, Object> me = iter.next();
            final Object val = me.getValue();

            // delimiter
            sb.append(delim);

            // name
            sb.append("'").append(me.getKey()).append("'");

            sb.append(":"); // no cushions
            // Stored strings already carry their quotes and escaping, so they are appended
            // unchanged.
            if (val instanceof String) {
                // the value is stored already encoded
                sb.append(val);
            } else if (val instanceof JsonPropertyValue) {
                ((JsonPropertyValue) val).serializeInto(sb, false);
            }
            delim = ",";
        }
    }

    @Override
    int charsRequired() {
        // Starts at 2 for the braces.
        int totalSize = 2;
        final Set<Map.Entry<String, Object>> alProps = props.entrySet();
        for (final Iterator<Map.Entry<String, Object>> iter = alProps.iterator(); iter.hasNext();) {
            final Map.Entry<String, Object> me = iter.next();
            final String key = me.getKey();
            final Object val = me.getValue();

            // Per entry: one delimiter, the key, two quotes and a colon. For key ab and value 'x'
            // this adds 1+2+2+1+3 = 9, giving 11 against the actual 10 characters of {'ab':'x'},
            // because the first entry has no comma.
            totalSize += 1 + key.length() + 2 + 1;

            if (val instanceof String) {
                totalSize += ((String) val).length();
            } else if (val instanceof JsonPropertyValue) {
                totalSize += ((JsonPropertyValue) val).charsRequired();
            }
        }
        return totalSize;
    }

    /**
     * To encode Strings in a very specific and narrow way.
     */
    private static String encodeString(String value) {
        value = applyGenericEncoding(value);
        if (value.contains("</script>")) {
            // Escaping the slash keeps the closing script tag from ending an HTML script element
            // that contains this text.
            value = value.replaceAll("</script>", "<\\\\/script>");
        }
        return value;
    }

    private String addToMap(final String inKey, final Object inValue, boolean doEncode) {
        // encode the propName
        final String key = doEncode ? encodeData(inKey) : inKey;
        // With a LinkedHashMap a replaced key keeps its original position; with a HashMap the
        // position is unspecified.
        props.put(key, inValue);
        return key;
    }

    private static class JsonPropertyValueGeneratorArray extends JsonPropertyValue {
        private GenericJsonGenerator[] jsonGenArray;

        JsonPropertyValueGeneratorArray(final GenericJsonGenerator[] inValue) {
            jsonGenArray = inValue;

        }

        @Override
        int charsRequired() {
            int totalSize = 2;
            for (GenericJsonGenerator g : jsonGenArray) {
                // One extra character per element for its comma.
                totalSize += g.charsRequired() + 1;
            }
            return totalSize;
        }

        @Override
        void serializeInto(StringBuilder sb, boolean forceAllocation) {
            if (forceAllocation) {
                sb.ensureCapacity(charsRequired());
            }
            sb.append("[");
            boolean bFirst = true;
            for (final GenericJsonGenerator js : jsonGenArray) {
                // delimiter
                if (!bFirst) {
                    sb.append(",");
                }
                js.serializeInto(sb, false);
                bFirst = false;
            }
            sb.append("]");
        }

    }

    private static class JsonPropertyValueGeneratorTwoDArray extends JsonPropertyValue {
        private GenericJsonGenerator[][] jsonGenTwoDArray;

        JsonPropertyValueGeneratorTwoDArray(final GenericJsonGenerator[][] inValue) {
            jsonGenTwoDArray = inValue;
        }

        @Override
        int charsRequired() {
            int totalSize = 2;
            for (GenericJsonGenerator[] array : jsonGenTwoDArray) {
                // A temporary row wrapper is built both here and in serializeInto so each row is
                // sized and written like a one-dimensional array.
                JsonPropertyValueGeneratorArray a = new JsonPropertyValueGeneratorArray(array);
                totalSize += a.charsRequired() + 1;
            }
            return totalSize;
        }

        @Override
        void serializeInto(StringBuilder sb, boolean forceAllocation) {
            if (forceAllocation) {
                sb.ensureCapacity(charsRequired());
            }
            sb.append("[");
            boolean bFirst = true;
            for (final GenericJsonGenerator[] js : jsonGenTwoDArray) {
                JsonPropertyValueGeneratorArray a = new JsonPropertyValueGeneratorArray(js);
                // delimiter
                if (!bFirst) {
                    sb.append(",");
                }
                a.serializeInto(sb, false);
                bFirst = false;
            }
            sb.append("]");
        }

    }

    private static class JsonPropertyValueStringArray extends JsonPropertyValue {
        private String[] stringArray;

        JsonPropertyValueStringArray(final String[] inValue) {
            stringArray = inValue;
        }

        @Override
        int charsRequired() {
            int totalSize = 2;
            for (String v : stringArray) {
                // Three characters cover the two quotes and the comma; the unescaped length is
                // used, so escaped text can exceed the estimate and the builder grows.
                totalSize += v.length() + 3;
            }
            return totalSize;
        }

        @Override
        void serializeInto(StringBuilder sb, boolean forceAllocation) {
            if (forceAllocation) {
                sb.ensureCapacity(charsRequired());
            }
            sb.append("[");
            for (int i = 0; i < stringArray.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                // Elements always use encodeString, never the encoder chain set on the outer
                // generator.
                sb.append("'").append(encodeString(stringArray[i])).append("'");
            }
            sb.append("]");
        }
    }

    private static class JsonPropertyValueIntArray extends JsonPropertyValue {
        private int[] intArray;

        JsonPropertyValueIntArray(final int[] inValue) {
            intArray = inValue;
        }

        @Override
        int charsRequired() {
            // Assumes four characters per element, so three elements estimate 14; longer numbers
            // simply grow the builder.
            return 2 + intArray.length * 4;
        }

        @Override
        void serializeInto(StringBuilder sb, boolean forceAllocation) {
            if (forceAllocation) {
                sb.ensureCapacity(charsRequired());
            }
            sb.append("[");
            for (int i = 0; i < intArray.length; i++) {
                if (i > 0) {
                    sb.append(",");
                }
                // Integers are written unquoted in decimal.
                sb.append(intArray[i]);
            }
            sb.append("]");
        }
    }
}
