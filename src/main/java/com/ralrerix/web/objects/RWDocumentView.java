package com.ralrerix.web.objects;

/**
 * Definition of a document view in an RW document
 * 
 *
 */
public interface RWDocumentView {
	/**
	 * Get the name of the document view
	 * 
	 * @return
	 */
	public String getName();
    /**
     * Get the density of the document view
     * 
     * @return
     */
	public int getDensity();
    /**
     * Get the index of the document view
     * 
     * @return
     */
	public int getIndex();
    /**
     * Get the orientation of the document view
     * 
     * @return
     */
	public int getOrientation();
    /**
     * Get the x resolution of the document view
     * 
     * @return
     */
	public int getResolutionX();
    /**
     * Get the y resolution of the document view
     * 
     * @return
     */
	public int getResolutionY();
}
