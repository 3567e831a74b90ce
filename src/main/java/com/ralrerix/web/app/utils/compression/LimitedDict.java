package com.ralrerix.web.app.utils.compression;

/**
 * This class limits the size of the dictionary.  If the max size
 * is reached, then it stops adding entries.
 */
public class LimitedDict extends Dict {

    int maxSize;

    /**
     * Entries added once the size reaches maxSize are ignored silently.
     */
    public LimitedDict(int maxSize, boolean enc) {
        super(enc);
        this.maxSize = maxSize;
    }

    LimitedDict(int maxSize) {
        this(maxSize, true);
    }

    @Override
    public void add(ByteArray ba) {
        // Beyond this point the dictionary stays frozen.
        if (size() < maxSize) {
            super.add(ba);
        }
    }
}
