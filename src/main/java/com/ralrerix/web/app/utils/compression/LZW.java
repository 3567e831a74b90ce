package com.ralrerix.web.app.utils.compression;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compression with 16-bit codes, written high byte first. The dictionary stops growing once
 * it holds every 16-bit code.
 */
public class LZW implements Compression {

    private static final int MAX_CODES = 0x10000;

    public byte[] compress(byte[] in) throws IOException {
        Dict dict = new LimitedDict(MAX_CODES, true);
        CharCodeOutputStream out = new CharCodeOutputStream();
        ByteArray current = new ByteArray();
        for (int i = 0; i < in.length; i++) {
            ByteArray next = current.conc(in[i]);
            if (dict.getNumStr(next) >= 0) {
                current = next;
            } else {
                out.writeChar(dict.getNumStr(current));
                dict.add(next);
                current = new ByteArray(in[i]);
            }
        }
        if (!current.isEmpty()) {
            out.writeChar(dict.getNumStr(current));
        }
        return out.toByteArray();
    }

    public void decompress(byte[] binc, OutputStream out) throws IOException {
        Dict dict = new LimitedDict(MAX_CODES, false);
        CharCodeInputReader in = new CharCodeInputReader(binc);
        int code = in.read();
        if (code < 0) {
            return;
        }
        ByteArray previous = dict.getStrNum(code);
        out.write(previous.getBytes());
        while ((code = in.read()) >= 0) {
            ByteArray entry = dict.getStrNum(code);
            if (entry == null) {
                // The code being defined by this very step: the previous string plus its first byte.
                entry = previous.conc(previous.getAt(0));
            }
            out.write(entry.getBytes());
            dict.add(previous.conc(entry.getAt(0)));
            previous = entry;
        }
    }
}
