/*
 * Declares a window over a result set with separate start positions and row and column limits for
 * grid and graph, grid row and column modes, graph data-point limits, a clear operation and a
 * parent-notification flag. The position, size and data-point setters and clear declare
 * UnsupportedOperationException, so an implementation may reject them.
 */
package com.ralrerix.web.objects;

public interface WebResultWindow extends EnumIFMode  {
    
	/**
	 * The mode setters, unlike the position and size setters, declare no
	 * UnsupportedOperationException.
	 */
	public int getGridRowMode();

	public void setGridRowMode( int eval );

	public int getGridColMode();

	public void setGridColMode( int eval );

	public int getGridStartRow();

	public void setGridStartRow( int eval )
			throws UnsupportedOperationException;

	public int getGridMaxRows();

	public void setGridMaxRows( int eval ) throws UnsupportedOperationException;

	public int getGridStartCol();

	public void setGridStartCol( int eval )
			throws UnsupportedOperationException;

	public int getGridMaxCols();

	public void setGridMaxCols( int eval ) throws UnsupportedOperationException;

	public int getGraphStartRow();

	public void setGraphStartRow( int eval )
			throws UnsupportedOperationException;

	public int getGraphMaxRows();

	public void setGraphMaxRows( int eval ) throws UnsupportedOperationException;

	public int getGraphStartCol();

	public void setGraphStartCol( int eval )
			throws UnsupportedOperationException;

	public int getGraphMaxCols();

	public void setGraphMaxCols( int eval ) throws UnsupportedOperationException;

	public void clear() throws UnsupportedOperationException;
	
	public void setGraphMaxDataPointsRows( int rows ) throws UnsupportedOperationException;
    
    public void setGraphMaxDataPointsCols( int cols ) throws UnsupportedOperationException;   
    
    public int getGraphMaxDataPointsRows();
    
    public int getGraphMaxDataPointsCols();
    
    public void setNorifyParent(boolean flag);
    
}
