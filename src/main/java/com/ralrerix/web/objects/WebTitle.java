/*
 * A grid title is a title unit with CSS formatting. It exposes span, depth, header count, type,
 * position, subtitles, drill map, first and last flags, target object, runtime unit limit and its
 * template unit.
 */
package com.ralrerix.web.objects;

public interface WebTitle extends WebTitleUnit, WebCssFormatContainer {
  public int getSpan();
  public int getDepth();
  public int getHeaderCount();
  public int getType();
  public int getPosition();
  public WebSubTitles getGridSubTitles();
  public WebDrillMap getDrillMap();
  public boolean isFirst();
  public boolean isLast();
  public WebObjectInfo getTarget() throws WebObjectsException;
  public boolean hasRuntimeUnitLimit();
  public WebTemplateUnit getWebTemplateUnit() throws WebObjectsException;
}
