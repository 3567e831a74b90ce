package com.ralrerix.web.objects;

/**
 * Page layout and output options for PDF export, as getter/setter pairs.
 */
public interface WebPDFSettings {

  public double getPageWidth();

  public double getPageHeight();

  public double getTopMargin();

  public double getBottomMargin();

  public double getLeftMargin();

  public double getRightMargin();

  public double getMaxHeaderHeight();

  public double getMaxFooterHeight();

  public boolean getExpandToFill();

  public boolean getRepeatColumnHeadersAcrossPages();

  public boolean getRepeatRowHeadersAcrossPages();

  public boolean getCompressPageOutput();

  public void setPageWidth(double width);

  public void setPageHeight(double height);

  public void setTopMargin(double margin);

  public void setBottomMargin(double margin);

  public void setLeftMargin(double margin);

  public void setRightMargin(double margin);

  public void setMaxHeaderHeight(double height);

  public void setMaxFooterHeight(double height);

  public void setExpandToFill(boolean expand);

  public void setRepeatColumnHeadersAcrossPages(boolean repeat);

  public void setRepeatRowHeadersAcrossPages(boolean repeat);

  public void setCompressPageOutput(boolean compress);

  public void setHandleStyles(boolean handleStyles);

  public boolean getHandleStyles();

  public void setCollectPerformanceData(boolean collectData);

  public boolean getCollectPerformanceData();

  public int getHorizontalFitTo();

  public int getVerticalFitTo();

  /**
   * The argument is a number of pages to fit horizontally; setVerticalFitTo does the same
   * vertically.
   */
  public void setHorizontalFitTo(int pages);

  public void setVerticalFitTo(int pages);

  /**
   * Set the zoom percentage for PDF generation.
   */
  public void setPercentageZoomFactor(double zoomPercentage);

  /**
   * Return the zoom percentage setting for PDF generation.
   */
  public double getPercentageZoomFactor();

  /**
   * Set how attribute form names should be displayed in PDF
   */
  public void setAttributeFormNamesDisplay(int showNames);

  /**
   * Get how attribute form names should be displayed in PDF
   */
  public int getAttributeFormNamesDisplay();

  /**
   * Set whether to merge, or stack column header rows in PDF
   */
  public void setMergeColumnHeaders(boolean merge);

  /**
   * Get whether to merge, or stack column header rows in PDF
   */
  public boolean getMergeColumnHeaders();

  /**
   * Set the outline-mode property for PDF generation.
   */
  public void setOutlineModeSettings(String outlineModeSettings);

  /**
   * Get the outline-mode property for PDF generation.
   */
  public String getOutlineModeSettings();


}
