package com.ralrerix.web.objects;

/**
 * Set of document views in an RW document
 * 
 *
 */
public interface RWDocumentViews extends Iterable<RWDocumentView> {
	/**
	 * Get the current active document view
	 * 
	 * @return
	 */
	public int getCurrentIndex();

	/**
	 * Set the current active document view
	 * 
	 * @param index
	 */
	public void setCurrentIndex(int index);
	
	/**
	 * Get document view by index
	 * 
	 * @param index
	 * @return
	 */
	public RWDocumentView get(int index);
	
	/**
	 * get index of document view
	 * 
	 * @param documentView
	 * @return
	 */
	public int indexOf(RWDocumentView documentView);
	
	/**
	 * Get number of document views
	 * 
	 * @return
	 */
	public int size();
}
