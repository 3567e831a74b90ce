package com.ralrerix.web.objects;

/**
 * this class is used to track where the webheader is sitting for each column
 * example:
 * 
 * _____ar1ar2_____ct___dc___c1c2c3c4___m1m2m3m4___
 * 0000111112222222222333444455556666666777788889999
 * 
 * so we might say the following
 * 
 * colBegin for ar1=0,colBegin for ar2=1,colBegin for ct=2 colBegin 
 * for dc=3,colBegin for c1=4,colBegin for c2=5,colBegin for c3=6,
 * colBegin for c4=6,colBegin for m1=7,colBegin for m2=8,
 * colBegin for m3=9,colBegin for m4=9
 * 
 * since it's a wee bit difficult to explain something without
 * a whiteboard and some other stuff, i'll use an simple
 * array for this one
 *  
 *
 */
class ColumnWebHeaderPositionTracker{

/**
 * 
 *      0001111122222
 *      0123456789abc
 * 
 *  _____ar1ar2ar3ar4___ct1ct2ct3ct4
 * 
 *   0001111222223
 *   0123456789abc
 *     __ar1ar2ar3ct1ct2ct3--c1c2c3
 * 
 *   0111222233334
 *   0123456789abc
 */
private int[] headerSpace;
int startIndex;
  
    ColumnWebHeaderPositionTracker(){
		headerSpace = new int[8];
        startIndex = 0;
    }
    /**
     * add a header that starts at the current position and spans the
     * next numColsSpanned columns
     * 
     * @param numColsSpanned
     * @return the length of the header space before the header was added
     */
    int addHeader(int numColsSpanned){

		// The returned value is the array length before growth, not the header's position; it is
		// the same whether or not a header is added.
		int webHeaderIndex = headerSpace.length;
		
		//dont add if numColsSpanned < 1
		if (numColsSpanned<1){
			
		}else{
	        //first reallocate any necessary space
	        if ( (startIndex + numColsSpanned) > headerSpace.length){
	            // Grows to about 1.5 times the needed size, e.g. start 7 plus span 3 needs 10 and
	            // allocates 16.
	            int newLength = 3*(startIndex + numColsSpanned)/2+1;
	            int[] oldheaderSpace = headerSpace;
	            headerSpace = new int[newLength];
	            System.arraycopy(oldheaderSpace,0,headerSpace,0,Math.min(oldheaderSpace.length,newLength));            
	        }
	
	        int prevActual;
	        if (startIndex > 0){
	            // Each header gets the previous header's index plus one, so every column it spans
	            // maps to the same header number.
	            prevActual = headerSpace[startIndex-1]+1;
	        }else{
	            prevActual = 0;
	        }
	
	        int end = startIndex + numColsSpanned;
	        for ( int i=startIndex;i < end; i++ ){
	            headerSpace[i] = prevActual;
	        }
	        // Spans below 1 take the empty branch and leave startIndex and the array unchanged.
	        startIndex += numColsSpanned;
		}
		
		return webHeaderIndex;
    }
    
    /**
     * retrieve the position (index) of the header
     * 
     * @param j
     * @return the index of the header for the given column
     * @throws IndexOutOfBoundsException if the column index is out of range
     */
    int getHeaderIndex(int j){
    
    // j equal to the length is not caught here and reaches the array access, which throws
    // ArrayIndexOutOfBoundsException; unused slots past startIndex return 0.
    if ( headerSpace.length < j){
    		throw new IndexOutOfBoundsException("columnIndex out of range. columnIndex : "+j);
    	}
        return headerSpace[j];
    }

}
