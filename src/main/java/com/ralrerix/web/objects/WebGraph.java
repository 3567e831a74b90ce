/*
 * Declares the operations on a rendered graph: its size, major and minor type and autosize flags,
 * its image output as bytes, a file or a content consumer, its row and column totals and error
 * text, its properties, and its areas.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IContentConsumer;

public interface WebGraph
{

	public int getHeight();

	public int getWidth();

	public int getMajorType();

	public int getMinorType();

	/**
	 * IllegalArgumentException is unchecked, so listing it on the setters tells callers what to
	 * expect without forcing a catch.
	 */
	public void setHeight(int h) throws IllegalArgumentException;

	public void setWidth(int w) throws IllegalArgumentException;

	public void setMajorType(int t) throws IllegalArgumentException;

	public void setMinorType(int t) throws IllegalArgumentException;

	public WebResultWindow getResultWindow();

	public int getImageType();

	public void setImageType(int i);

	public byte[] getData() throws WebObjectsException;

	public void saveToDisk(String filename) throws WebObjectsException;

	public String getErrorInGraph();

	public int getGraphTotalColumns();

	public int getGraphTotalRows();

	public int getGraphTypesAvailable();

	public WebGraphProperties getGraphProperties() throws WebObjectsException;

    public WebGraphProperties getGraphProperties(boolean flag) throws WebObjectsException;

	public boolean isChartAvailable();

	public int getCategories();

	public int getSeries();

	public boolean getAutosizeHorizontal();

	public boolean getAutosizeVertical();

	public void setAutosizeHorizontal(boolean b);

	public void setAutosizeVertical(boolean b);

	public SimpleList getGraphAreas() throws WebObjectsException;

	public void getData(IContentConsumer contentconsumer)
			throws WebObjectsException;
	
    public boolean isLinkedToControl();

}
