package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * This interface is implemented by WebObjects entities which support blocked data scrolling.
 */
public interface Scrollable {

    /**
     * <tt>NEXT_BLOCK</tt> indicates that next block of data has to be loaded.
     */
    public static final int NEXT_BLOCK = -1;
    
    /**
     * <tt>PREVIOUS_BLOCK</tt> indicates that previous block of data has to be loaded.
     */
    public static final int PREVIOUS_BLOCK = -2;
    
    /**
     * <tt>FIRST_BLOCK</tt> indicates that first block of data has to be loaded.
     */
    public static final int FIRST_BLOCK = -3;

	/**
   * Returns the number of requested rows in a block.
   *
   * @return Number of requested rows in a block.
   */
	public int getBlockSize();

	/**
   * Sets the number of requested rows in a block.
   *  
   * @param size Number of rows in a block.
   * @throws MSTRCheckedException An exception is thrown when the value cannot be set.
   */
	public void setBlockSize(int size) throws MSTRCheckedException;

	/**
   * Scrolls through the Scrollable object block by block.
   *
   * @param position Indicates a requested scrolling mode or the actual block number.
   * @throws com.ralrerix.utils.MSTRCheckedException An exception is thrown when an error occurs in retrieving the data.
   * @throws IllegalArgumentException An exception is thrown when scrolling limits are exceeded.
   */
  public void gotoBlock(int position) throws MSTRCheckedException, IllegalArgumentException;

	/**
   * Indicates whether another block of data follows the current block.
   *
   * @return <code>true</code> if another block of data follows the current block.
   *         <code>false</code> if the current block is the last block.
   * @throws MSTRCheckedException An exception is thrown when the value cannot be retrieved.
   */
	public boolean hasNextBlock() throws MSTRCheckedException;

	/**
   * Indicates whether another block of data precedes the current block.
   *
   * @return <code>true</code> if another block of data precedes the current block.
   *         <code>false</code> if the current block is the first block.
   * @throws MSTRCheckedException An exception is thrown when the value cannot be retrieved.
   */
	public boolean hasPreviousBlock() throws MSTRCheckedException;

	/**
   * Returns the number of the block that is passed to <tt>gotoBlock()</tt> method.
   *
   * @return Number of the block that is passed to <tt>gotoBlock()</tt> method.
   * @throws MSTRCheckedException An exception is thrown when the value cannot be retrieved.
   */
	public int getBlockPosition() throws MSTRCheckedException;

}
