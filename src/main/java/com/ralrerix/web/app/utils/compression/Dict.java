package com.ralrerix.web.app.utils.compression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LZW dictionary: byte strings numbered in the order they are added, starting with the 256
 * single bytes. A dictionary built for encoding looks codes up by string; one built for decoding
 * looks strings up by code.
 */
public class Dict {

    private final boolean enc;
    private final Map<ByteArray, Integer> codes;
    private final List<ByteArray> strings;
    private int size;

    public Dict(boolean enc) {
        this.enc = enc;
        this.codes = enc ? new HashMap<ByteArray, Integer>() : null;
        this.strings = enc ? null : new ArrayList<ByteArray>();
        // Not through add(), which a subclass may override and which runs before its fields are set.
        for (int i = 0; i < 256; i++) {
            addEntry(new ByteArray((byte) i));
        }
    }

    /**
     * Adds a string under the next code.
     */
    public void add(ByteArray ba) {
        addEntry(ba);
    }

    private void addEntry(ByteArray ba) {
        if (enc) {
            codes.put(ba, Integer.valueOf(size));
        } else {
            strings.add(ba);
        }
        size++;
    }

    public int size() {
        return size;
    }

    /**
     * Returns the code of the given string, or -1 when it is not in the dictionary.
     */
    public int getNumStr(ByteArray ba) {
        Integer code = codes.get(ba);
        return (code != null) ? code.intValue() : -1;
    }

    /**
     * Returns the string of the given code, or null when the code is not in the dictionary.
     */
    public ByteArray getStrNum(int code) {
        return (code >= 0 && code < strings.size()) ? strings.get(code) : null;
    }
}
