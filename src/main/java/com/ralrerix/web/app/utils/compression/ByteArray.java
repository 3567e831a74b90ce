/*
 * Wraps a byte array so its contents can serve as a key: equals compares the bytes and hashCode
 * folds them. conc and dropLast build new arrays in new wrappers and leave this one unchanged,
 * while the one-array constructor and getBytes share the array without copying.
 */
package com.ralrerix.web.app.utils.compression;

import java.util.Arrays;

/**
 * This class wraps byte array to override hashcode and equals.
 */
public class ByteArray {

    final byte[] arr;

    ByteArray(byte[] arr) {
        this.arr = arr;
    }

    ByteArray() {
        this.arr = new byte[0];
    }

    ByteArray(byte c) {
        this.arr = new byte[]{c};
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ByteArray) {
            ByteArray that = (ByteArray) obj;
            return Arrays.equals(this.arr, that.arr);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step doubles the hash and adds a signed byte, so {1, 2} gives 0*2+1=1, then
        // 1*2+2=4. Bytes more than 32 places from the end are shifted out, so only the last 32
        // bytes affect the hash.
        int hash = 0;
        final int ln = arr.length;
        for (int i = 0; i < ln; i++)
        hash = (hash << 1) + arr[i];
        return hash;
    }

    public int size() {
        return arr.length;
    }

    byte getAt(int index) {
        return arr[index];
    }

    public ByteArray conc(ByteArray ba) {
        final int len = size();
        byte[] nar = new byte[len + ba.size()];
        System.arraycopy(arr, 0, nar, 0, len);
        ba.copyInto(nar, len);
        return new ByteArray(nar);
    }

    void copyInto(byte[] nar, int i) {
        System.arraycopy(arr, 0, nar, i, this.size());
    }

    public ByteArray conc(byte by) {
        final int len = size();
        byte[] nar = new byte[len + 1];
        System.arraycopy(arr, 0, nar, 0, len);
        nar[len] = by;
        return new ByteArray(nar);
    }
    
    
    //return the wrapped byte array
    public byte [] getBytes(){
    	return arr;
    }
    
    public boolean isEmpty(){
    	return size() == 0;
    }
    
    /**
     * On an empty array this throws ArrayIndexOutOfBoundsException.
     */
    public byte getLast(){
    	return arr[size() - 1];
    }
    
    public ByteArray dropLast(){
    	
    	// On an empty array this throws NegativeArraySizeException.
    	byte [] newBytes = new byte [size() - 1];
    	
    	for (int i = 0; i < newBytes.length; i++){
    		newBytes[i] = arr[i];
    	}
    	
    	return new ByteArray(newBytes);
    	
    }
    
    public String toString(){
    	
    	// Decodes with the platform's default charset.
    	return new String (arr);
    }

}
