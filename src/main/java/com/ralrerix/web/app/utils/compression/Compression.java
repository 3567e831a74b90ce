/*
 * A contract for byte compressors: compress returns the compressed bytes, and decompress writes
 * the restored bytes to the stream.
 */
package com.ralrerix.web.app.utils.compression;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  Compresses and decompresses byte data.
 */
public interface Compression {

    public abstract byte[] compress(byte[] in) throws IOException;

    public abstract void decompress(byte[] binc, OutputStream out) throws IOException;
}
