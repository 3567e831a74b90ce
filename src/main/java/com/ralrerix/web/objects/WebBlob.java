package com.ralrerix.web.objects;

/**
 * The WebBlob interface represents a binary large object stored on
 * an InternalIS.
 */
public interface WebBlob extends WebObjectInfo
{
    /**
     * Retrieves the binary information for this object.
     * @return the binary information for this object.
     */
    public byte[] getBlob() throws WebObjectsException;
   
    /**
     * Replaces the binary information for this object.
     * @param binaryInfo the binary information for this object.
     */
    public void setBlob(byte[] binaryInfo);
}
