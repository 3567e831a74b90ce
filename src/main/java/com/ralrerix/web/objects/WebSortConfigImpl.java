/*
 * Holds one sort configuration's axis, type, direction, subtotal position and parent flag, and
 * writes them into an RWDelta as a single report_manipulation element. Subclasses in this package
 * set sortType directly and add their own tags through appendSortSpecificDelta. generateDelta
 * calls that hook after the shared tags and before it closes the element.
 */
package com.ralrerix.web.objects;

abstract class WebSortConfigImpl implements WebSortConfig { 

    private int axis;
    int sortType;
    private int subtotalsPos;
    private boolean isAsc;
    private boolean respectParent;

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSortConfig#getAxis()
	 */
	public int getAxis() {
       return axis;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSortConfig#setAxis(int)
	 */
	public void setAxis(int ax) {
	   this.axis = ax;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSort#getKey()
	 */
	public int getKey() {
		// There is no key here; the constant -1 is returned whatever the state.
		return -1;
	}

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getPosition()
   */
  public int getPosition() {
    // A configuration is not placed in an ordered sort collection, so it has no position to report
    // and every call fails.
    throw new UnsupportedOperationException("Only single Sort Configuration Objects are supported currently");
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getSortType()
   */
  public int getSortType() {
    return sortType;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#getSubtotalsPosition()
   */
  public int getSubtotalsPosition() {
    return subtotalsPos;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#isAscending()
   */
  public boolean isAscending() {
    return isAsc;
  }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#setAscending(boolean)
   */
  public void setAscending(boolean asc) {
     this.isAsc = asc;
   }

  /* (non-Javadoc)
   * @see com.ralrerix.web.objects.WebSort#setSubtotalsPosition(int)
   */
  public void setSubtotalsPosition(int sc) {
    this.subtotalsPos = sc;  
  }
  
  /**
   * Runs while report_manipulation is still open, so any tags an override adds become its
   * children; the default adds nothing.
   */
  void appendSortSpecificDelta(RWDelta delta) {
    // to be overridden in the sub classes
  }
	
  public boolean getRespectParent () {return respectParent;}
  public void setRespectParent (boolean respectParent) {this.respectParent = respectParent;}
  
  public void generateDelta (RWDelta delta) {
	delta.addChild("report_manipulation");
    // 26: set sort configuration manipulation
    delta.addValueTag("report_manipulation_method", 26);
	delta.addValueTag("axis_name", getAxis());
    delta.addValueTag("sort_type", getSortType());
    delta.addValueTag("is_ascending", isAscending());
    delta.addValueTag("subtotals_position", getSubtotalsPosition());
    delta.addValueTag("respect_parent", respectParent);
    appendSortSpecificDelta(delta);	
    // Closes the report_manipulation element opened at the start, so each call emits one complete
    // element.
    delta.closeElements("report_manipulation", true);
  }
}
