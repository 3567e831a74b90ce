/*
 * Export settings for Excel that add a version string, an integer range and a comment-block flag.
 * The switches for embedding graphs and images and for auto-sizing have no getters.
 */
package com.ralrerix.web.objects.rw;

public interface RWExcelExportSettings extends RWExportSettings
{
	void setExcelVersion(String version);
	String getExcelVersion();
	public void setRange(int range);
	public int getRange();
	public void setAddOfficeCommentBlock(boolean include);
	public boolean getAddOfficeCommentBlock();
	public void setEmbedGraphs(boolean include);
	public void setEmbedImages(boolean include);
	public void setAutoSize(boolean on);
}
