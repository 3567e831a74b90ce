package com.ralrerix.web.objects;

/**
 * In order to apply pre-defined formatting settings to some document
 * properties, five literal values can be assigned to
 * <code>WebDetailsFormatter</code> to make the document properties follow
 * similar display formatting styles.
 * 
 */
public interface WebDetailsFormatter
{
  /**
   * Comma-separated KEY=0/1 switches; each constant turns on just one section of details and turns
   * the others off.
   */
  public static final String FORMAT_TEMPLATE_DETAILS_ONLY = "RDRD=0,RDFD=0,RDPD=0,RDTD=1";

  public static final String FORMAT_PROMPT_DETAILS_ONLY = "RDRD=0,RDFD=0,RDPD=1,RDTD=0";

  /**
   * The last two settings are separated by a semicolon, not a comma, and FDLS is given twice,
   * first 0 then 1.
   */
  public static final String FORMAT_BASE_FILTER_DETAILS_ONLY = "RDRD=0,RDFD=1,RDPD=0,RDTD=0,FDRF=1,FDVF=0,FDRL=1,FDVL=0,FDLS=0,FDCR=1,PACS=0,CBC=1,FDLS=1;FDSE=1";

  public static final String FORMAT_VIEW_FILTER_DETAILS_ONLY = "RDRD=0,RDFD=1,RDPD=0,RDTD=0,FDRF=0,FDVF=1,FDRL=0,FDVL=0,FDLS=0,FDCR=0,PACS=0,CBC=1,RDSF=0,FDUF=0";

  /**
   * Unlike the other constants, this leaves the template section off and adds FDOA=1.
   */
  public static final String FORMAT_FILTER_DETAILS_ONLY = "RDRD=0,RDPD=0,RDFD=1,RDTD=0,FDOA=1";

  /**
   * Sets the format settings of Report Details for document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setReportDetailsFormat(String formatString);

  /**
   * Sets the format settings of Template Details for document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setTemplateDetailsFormat(String formatString);

  /**
   * Sets the format settings of Prompt Details for document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setPromptDetailsFormat(String formatString);

  /**
   * Sets the format settings of Base Filter Details for report in the
   * document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setBaseFilterDetailsFormat(String formatString);

  /**
   * Sets the format settings of Viewfilter Details for report in the
   * document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setViewFilterDetailsFormat(String formatString);

  /**
   * Sets the format settings of Filter Details for report in the document.
   * 
   * @param formatString The display format settings.
   */
  public abstract void setFilterDetailsFormat(String formatString);
}
