package com.ralrerix.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CryptoHTMLTest {

    /**
     * One key encrypts every parameter of a run: no two encryptions of a value may come out the
     * same, as they do once the random part of the IV repeats.
     */
    @Test
    public void manyEncryptionsOfOneValueWithOneKeyAllDiffer() {
        byte[] key = "0123456789abcdef".getBytes();
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 300000; i++) {
            assertTrue("repeated after " + i, seen.add(CryptoHTML.getInstance().encrypt(key, "Stand-in Project")));
        }
        assertEquals("Stand-in Project", CryptoHTML.getInstance().decrypt(key, seen.iterator().next()));
    }
}
