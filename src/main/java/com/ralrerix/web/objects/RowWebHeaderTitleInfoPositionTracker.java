package com.ralrerix.web.objects;

import java.util.Arrays;

/**
 * Maintain current headers and their dimensions as we traverse rows of headers.
 * Provide the next free column position for the current row (requires header size).       
 */
class RowWebHeaderTitleInfoPositionTracker {
  
  /**
   * Each slot holds the remaining row span of the header covering that column; 0 means the column
   * is free.
   */
  private int[] headerSpace = new int[8];
  private int firstEmptyPos = 0;
  
  /**
   * Constructor.
   */
  RowWebHeaderTitleInfoPositionTracker() {
    // Each row decrements the spans from column 0 until the first free slot. The first empty
    // position becomes one past the last slot still positive.
    Arrays.fill(headerSpace, 0);
  }
  
  /**
   * Update header space counter, which indicates how many more times a header
   * should be used in adding additional formatting elements to a row.
   * <p>
   * As user moves to next row, headers adjacent to the left/right edge might 
   * not span the entire row and therefore a header from the previous row should
   * be added.  Subsequent rows after that may not need the header, but we need 
   * to recycle it until such time that we reach the end of its span.
   */
  void newRow() {
    firstEmptyPos = 0;
    // Stops at the first zero, so only a contiguous run of headers from column 0 is tracked.
    for (int i=0; (i < headerSpace.length) && (headerSpace[i] > 0); i++) {
      headerSpace[i] -= 1;
      if (headerSpace[i] > 0)
        firstEmptyPos = i + 1;
    }
  }
  
  /**
   * Adds a new header and its corresponding span.  Automatically resizes the space
   * when the limit is reached.
   * 
   * @param header
   * @param size
   */
  void addHeader(int header, int size) {
    // no action if invalid header
    if (header == 0 || size == 0)
      return;
   
    // resize array, if needed
    int nextPos = firstEmptyPos + size;
    // Grows before writing, so nextPos - 1 is always a valid index.
    if (nextPos >= headerSpace.length)
      resizeHeaderSpace(size);

    // add header to space an adjust first empty position
    while (firstEmptyPos < nextPos) {
      // Stores the header value in each of the next size slots, and newRow() then counts it down
      // by one per row.
      headerSpace[firstEmptyPos] = header;
      firstEmptyPos += 1;
    }
  }
  
  int getCurrentColumnPosition() {
    return firstEmptyPos;
  }
  
  private void resizeHeaderSpace(int size) {
    int factor = 2;
    // For example, length 8 and size 10 give a new length of (8 + 10) * 2 = 36.
    int newSize = (headerSpace.length + size) * factor;
    int[] newHeaderSpace = new int[newSize];
    
    // initialize new array with 0's
    Arrays.fill(newHeaderSpace, 0);
    
    // copy over existing header info
    for (int i=0; (i < headerSpace.length) && (headerSpace[i] > 0); i++) {
      newHeaderSpace[i] = headerSpace[i];
    }
    headerSpace = newHeaderSpace;
  }
}
