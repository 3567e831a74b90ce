package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.transforms.ExpressionPlainTextTransform;
import com.ralrerix.web.app.transforms.ReportTransformHelper;
import com.ralrerix.web.beans.ExpressionObject;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.transform.FormalParameter;
import com.ralrerix.web.transform.FormalParameters;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is a single place where the common methods used by Print beans. All beans have
 * similar behavior and they share a common implementation thanks to this utilities that
 * are centralized.
 */
public class PrintBeanHelper {

  private static final String CLASS_NAME = PrintBeanHelper.class.getName();

  /**
   * Tests if there are some pages in the report
   * 
   * @param reportInstance the report bean to test.
   * @return false if some pages is found.
   */
  public static boolean isReportPageByEmpty(ReportBean reportInstance) {
    final String METHOD_NAME = "isReportPageByEmpty";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { reportInstance });
    }

    boolean isEmpty = true;

    if (reportInstance != null) {
      try {
        WebReportInstance webRI = reportInstance.getReportInstance();
        WebTemplate webTemplate = webRI.getTemplate();

        if ((webTemplate != null) &&
            (webTemplate.getPages() != null) &&
            (webTemplate.getPages().size() > 0)) {
          isEmpty = false;
        }
      } catch (WebBeanException e) {
        Log.logger.logp(Level.INFO, CLASS_NAME, METHOD_NAME, e.getMessage());
      } catch (WebObjectsException e) {
        Log.logger.logp(Level.INFO, CLASS_NAME, METHOD_NAME, e.getMessage());
      }
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(isEmpty));
    }

    return isEmpty;
  }

  /**
   * Renders the filter details.
   * 
   * @param output the markup output to render the HTML string.
   * @param bean the report bean.
   * @param messages the messages for localization.
   */
  public static void renderFilterDetails(MarkupOutput output,
                                         ReportBean bean,
                                         Messages messages) {
    final String METHOD_NAME = "renderFilterDetails";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { output, bean, messages });
    }

    // The default output is plain newlines with no line wrappers, but the filter text is still
    // HTML-encoded, because isPlainText is false.
    renderFilterDetails(output, bean, messages, false, "\n", "", "", false);

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  /**
   * Renders the filter details.
   * 
   * @param output the markup output to render the HTML string.
   * @param bean the report bean.
   * @param messages the messages for localization.
   * @param isPlainText true if the output is plain text. If false the output is HTML.
   */
  public static void renderFilterDetails(MarkupOutput output,
                                         ReportBean bean,
                                         Messages messages,
                                         boolean isPlainText) {
    // The separator follows the output type: a newline for plain text, <BR> for HTML. start and
    // end stay empty, so lines are not wrapped.
    String start = "";
    String end = "";
    String space;
    if (isPlainText) {
      space = "\n";
    }
    else {
      space = "<BR>";
    }

    renderFilterDetails(output, bean, messages, isPlainText, space, start, end, false);
  }

  /**
   * Renders the filter details.
   * 
   * @param output the markup output to render the HTML string.
   * @param bean the report bean.
   * @param messages the messages for localization.
   * @param isPlainText true if the output is plain text. If false the output is HTML.
   * @param isRaw if true the filter expressions are rendered as raw text indented with four spaces.
   */
  public static void renderFilterDetails(MarkupOutput output,
                                         ReportBean bean,
                                         Messages messages,
                                         boolean isPlainText,
                                         boolean isRaw) {
    String start = "";
    String end = "";
    String space;
    if (isPlainText) {
      space = "\n";
    }
    else {
      space = "<BR>";
    }

    renderFilterDetails(output, bean, messages, isPlainText, space, start, end, isRaw);
  }

  /**
   * Renders the filter details.
   * 
   * @param output the markup output to render the HTML string.
   * @param bean the report bean.
   * @param messages the messages for localization.
   * @param isPlainText true if the output is plain text. If false the output is HTML.
   * @param space the separator written after the lines, like "\n" or "<BR>".
   * @param start the value written at the start of a line.
   * @param end the value written at the end of a line.
   * @param isRaw if true the filter expressions are rendered as raw text.
   */
  public static void renderFilterDetails(MarkupOutput output,
                                         ReportBean bean,
                                         Messages messages,
                                         boolean isPlainText,
                                         String space,
                                         String start,
                                         String end,
                                         boolean isRaw) {
    final String METHOD_NAME = "renderFilterDetails";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { output, bean });
    }

    String startHeader = "";
    String endHeader = "";
    if (!isPlainText) {
      startHeader = "<B>";
      endHeader = "</B>";
    }

    WebExpression expObj = null;
    // Filter sections draw on three expressions fetched by number: 1 or 4 for the report filter (4
    // only when "xda-mdx-report" is available), 5 for the subreport filter and 2 for the view
    // filter. Each is treated as empty when its root has no children.
    if (bean.isFeatureAvailable("xda-mdx-report")) {
      expObj = ReportTransformHelper.getFilterExpression(bean, 4);
    }
    else {
      WebExpression webFilter = ReportTransformHelper.getFilterExpression(bean, 1);

      // Empty filters are pruned before the emptiness test below, so a filter made only of empty
      // nodes counts as empty and prints the "empty" descriptor rather than an empty expression.
      expObj = webFilter.getExpressionHelper().removeEmptyFilters();
    }

    // None of the three expressions is null-checked here. A null return from getFilterExpression,
    // or from removeEmptyFilters, throws NullPointerException instead of printing the empty line.
    boolean poFilterEmpty = expObj.getRootNode().getChildCount() <= 0;

    WebExpression reportObject = ReportTransformHelper.getFilterExpression(bean, 5);
    boolean subReportFilterEmpty = reportObject.getRootNode().getChildCount() <= 0;
    
    WebExpression prompValueObject = ReportTransformHelper.getFilterExpression(bean, 2);
    boolean viewFilterEmpty = prompValueObject.getRootNode().getChildCount() <= 0;

    //if all the filters are empty, we print the empty report filter line, otherwise we print the actual filter lines
    if (poFilterEmpty && viewFilterEmpty && subReportFilterEmpty) {
      output.append(start + startHeader + getReportFilterTitle(bean, messages) + ":" + endHeader + end + space);
      output.append(start);
      renderFilterExpression(output, bean, expObj, poFilterEmpty, messages, isPlainText, isRaw);
      output.append(end);
      output.append(space);

      if(!isRaw){
        output.append(start + space + end);
      }
    }
    else {
      if(isRaw){
        if (poFilterEmpty && subReportFilterEmpty) {
          output.append(start + space + end); //add separate line if po filter is empty
        }
        else {
          // The report filter block is shown when it has content, or when the subreport filter is
          // also empty. If only the subreport filter has content, its expression is printed right
          // under the header written above it, with no report filter text in between.
          if (!poFilterEmpty || subReportFilterEmpty) {
            output.append(start + startHeader + getReportFilterTitle(bean, messages) + ":" + endHeader + end + space);
            output.append(start);
            renderFilterExpression(output, bean, expObj, poFilterEmpty, messages, isPlainText, isRaw);
            output.append(end);
            if(!subReportFilterEmpty){
              output.append(start + space + end); //add separate line before the subreport filter
            }
          }
          if (!subReportFilterEmpty) {
            output.append(start);
            renderFilterExpression(output, bean, reportObject, subReportFilterEmpty, messages, isPlainText, isRaw);
            output.append(end);
          }
    
          // A blank line goes before the view filter section only if a report filter block was
          // written. When only the subreport filter was printed, the view filter header directly
          // follows it.
          if(!viewFilterEmpty && (!poFilterEmpty || subReportFilterEmpty)){ //add line for promote value filter section
            output.append(start + space + end); 
          }
        }
        if (!viewFilterEmpty) {
          // The view filter section uses its own title (descriptor 1984). The report filter title
          // comes from getReportFilterTitle.
          output.append(start + startHeader + getDescriptor(1984, messages) + ":" + endHeader + end + space);
          output.append(start);
          renderFilterExpression(output, bean, prompValueObject, viewFilterEmpty, messages, isPlainText, isRaw);
          output.append(end);
        }
      }
      else{
        //the report filter header is printed anyway
        output.append(start + startHeader + getReportFilterTitle(bean, messages) + ":" + endHeader + end + space);
        // When the report filter is empty but the subreport filter is not, this block is skipped.
        // The subreport expression then appears under the report filter title, so the two read as
        // one section.
        if ((!poFilterEmpty) || subReportFilterEmpty){
          output.append(start);
          renderFilterExpression(output, bean, expObj, poFilterEmpty, messages, isPlainText, isRaw);
          output.append(end);
          output.append(space);
          output.append(start + space + end); //add separate line
        }
        if (!subReportFilterEmpty) {
          output.append(start);
          renderFilterExpression(output, bean, reportObject, subReportFilterEmpty, messages, isPlainText, isRaw);
          output.append(end);
          output.append(space);
          output.append(start + space + end); //add separate line
        }
        if (!viewFilterEmpty) {
          output.append(start + startHeader + getDescriptor(1984, messages) + ":" + endHeader + end + space);
          output.append(start);
          renderFilterExpression(output, bean, prompValueObject, viewFilterEmpty, messages, isPlainText, isRaw);
          output.append(end);
          output.append(space);
          output.append(start + space + end); //add separate line
        }
      }
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  /**
   * this method returns the title for the filter section according to the document type
   * 
   */
  private static String getReportFilterTitle(ReportBean bean, Messages messages) {
    // Reports with the "is-view-report" feature use descriptor 4979 as the filter title. All
    // others use 1983.
    String filterTitle;
    if (!bean.isFeatureAvailable("is-view-report")) {
      filterTitle = getDescriptor(1983, messages);
    }
    else {
      filterTitle = getDescriptor(4979, messages);
    }
    return filterTitle;
  }

  private static void renderFilterExpression(MarkupOutput output,
                                             ReportBean bean,
                                             WebExpression expression,
                                             boolean isEmptyFilter,
                                             Messages messages,
                                             boolean isPlainText,
                                             boolean isRaw) {
    final String METHOD_NAME = "renderFilterExpression";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { output, bean, expression });
    }

    try {
      if (expression != null) {
        // An empty filter is rendered as the localized descriptor 179 instead of running the
        // transform. A null expression writes nothing at all.
        if (isEmptyFilter) {
          output.append(getDescriptor(179, messages));

        }
        else {
          ExpressionPlainTextTransform transform = new ExpressionPlainTextTransform();
          // Type 2 with a four-space tab is the raw, indented layout. Type 1 is the normal layout.
          if(isRaw){
            transform.setTransformType(2);
            transform.setTabSeparator("    ");
          }
          else{
            transform.setTransformType(1);
          }
          
          transform.setExpandEmbeddedFilter(true);
          transform.setMessages(messages);

          MarkupOutput filterDescription = null;
          WebReportInstance webRI = bean.getReportInstance();
          ExpressionObject expObj = null;
          // The expression object is bound to the instance's working set when one exists, so the
          // transform can resolve objects from it. Otherwise it is built from the bean context
          // alone.
          if (webRI != null && webRI.getWorkingSet() != null) {
            expObj = WebBeanFactory.getInstance()
                .newExpressionObject(expression, bean.getBeanContext()
                , webRI.getWorkingSet());
          } else {
            expObj = WebBeanFactory.getInstance().newExpressionObject(expression, 
                bean.getBeanContext());
          }
          filterDescription = WebBeanFactory.getInstance().newMarkupOutput();
          transform.transform(expObj, filterDescription);

          // For HTML output the transform's text is HTML-encoded first, then newlines become <br>.
          // Reversing the order would encode the <br> tags themselves.
          if (!isPlainText) {
            String info = filterDescription.getCopyAsString();
            info = HTMLHelper.encode(info);
            info = StringUtils.replaceString(info, "\n", "<br>");
            output.append(info);
          }
          else {
            output.append(filterDescription);
          }
        }
      }
    }
    catch (WebBeanException e) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "EXCEPTION", e);
    }
    catch (WebObjectsException e) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "EXCEPTION", e);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  /**
   * Renders the page-by info.
   * 
   * @param output the markup output to render the HTML string.
   * @param bean the report bean.
   * @param style the selected transform.
   * @param messages the messages for localization.
   */
  public static void renderPagebyInfo(MarkupOutput output,
                                      ReportBean bean,
                                      String style,
                                      Messages messages) {
    final String METHOD_NAME = "renderPagebyInfo";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { output, bean });
    }

    TransformInstance transformInstance = BeanHelper.addStyle(bean, style);

    // The infoTitle parameter is changed only while it still holds its default. A value set by the
    // caller or the style is kept, and the default is replaced by the localized page-by title
    // (descriptor 214).
    FormalParameters formalParams = transformInstance.getTransform().getFormalParams();

    if (formalParams.containsFormalParameter("infoTitle")) {
      FormalParameter pageByTitle = formalParams.getFormalParameter("infoTitle");
      if (pageByTitle.getValue().equals(pageByTitle.getDefaultValue())) {
        pageByTitle.setValue(getDescriptor(214, messages));
      }
    }

    try {
      // The transform runs on the bean that addStyle added the instance to; the infoTitle change
      // above was made on that instance's transform parameters.
      output.append(bean.transform(style));
    }
    catch (KeyDoesNotExistException e) {
      HTMLHelper.displayError(output,
                              CLASS_NAME,
                              METHOD_NAME,
                              e,
                              "Error on transformation: ",
                              e.getMessage());
    }
    catch (TransformDoesNotExistException e) {
      HTMLHelper.displayError(output,
                              CLASS_NAME,
                              METHOD_NAME,
                              e,
                              "Error on transformation: ",
                              e.getMessage());
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  /**
   * get Descriptor from the get message bean
   * 
   * @param descriptorID the descriptor ID from use for the search
   * @return a string for the title
   * @see com.ralrerix.web.beans.Messages
   */
  public static String getDescriptor(int descriptorID, Messages messages) {
    final String METHOD_NAME = "getDescriptor";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME,
                          METHOD_NAME,
                          new Object[] { String.valueOf(descriptorID), messages });
    }

    // Message keys have the form "mstrWeb.<id>". For example, ID 179 is looked up as
    // "mstrWeb.179".
    StringBuilder descriptorToFind = new StringBuilder("mstrWeb.").append(descriptorID);
    String descriptor = messages.getString(descriptorToFind.toString());

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, descriptor);
    }

    return descriptor;
  }

  /**
   * This routine sets the result window depending on the parameters
   * 
   * @param bean
   * @param startRow
   * @param startCol
   * @param maxRows
   * @param maxCols
   */
  public static void setResultWindow(ReportBean bean,
                                     int startRow,
                                     int startCol,
                                     int maxRows,
                                     int maxCols) {
    final String METHOD_NAME = "setResultWindow";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME,
                          new Object[] { bean,
                                        String.valueOf(startRow),
                                        String.valueOf(startCol),
                                        String.valueOf(maxRows),
                                        String.valueOf(maxCols) });
    }

    try {
      WebResultWindow resultWindow = bean.getReportInstance().getResultWindow();
      int viewMode = bean.getViewMode();

      // View mode 1 sets only the grid window, 2 only the graph window, and 3 sets both to the
      // same values. Any other mode leaves the window unchanged.
      switch (viewMode) {
        case 1:
          resultWindow.setGridStartRow(startRow);
          resultWindow.setGridStartCol(startCol);
          resultWindow.setGridMaxRows(maxRows);
          resultWindow.setGridMaxCols(maxCols);
          break;
        case 2:
          resultWindow.setGraphStartRow(startRow);
          resultWindow.setGraphStartCol(startCol);
          resultWindow.setGraphMaxRows(maxRows);
          resultWindow.setGraphMaxCols(maxCols);
          break;
        case 3:
          resultWindow.setGridStartRow(startRow);
          resultWindow.setGridStartCol(startCol);
          resultWindow.setGridMaxRows(maxRows);
          resultWindow.setGridMaxCols(maxCols);
          resultWindow.setGraphStartRow(startRow);
          resultWindow.setGraphStartCol(startCol);
          resultWindow.setGraphMaxRows(maxRows);
          resultWindow.setGraphMaxCols(maxCols);
          break;
      }
    }
    catch (WebBeanException e) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME);
    }
  }

  /**
   * get Total Report cells methods will get the total rows and total columns displayed
   * 
   * @param bean assumes a valid reportBean and that the report has already been executed
   */
  public static int getTotalReportCells(ReportBean bean) throws WebAppException {
    final String METHOD_NAME = "getTotalReportCells";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { bean });
    }

    int rowsCount = 0;
    int colsCount = 0;
    int cellCount = 0;

    try {
      // Assume report has been executed
      if ((bean != null) && (bean.getReportData() != null)) {
        // View mode 2 counts graph rows and columns. Every other mode, including 3, counts grid
        // rows and columns.
        if (bean.getViewMode() == 2) {
          rowsCount = bean.getReportData().getGraphTotalRows();
          colsCount = bean.getReportData().getGraphTotalColumns();
        }
        else {
          rowsCount = bean.getReportData().getGridTotalRows();
          colsCount = bean.getReportData().getGridTotalColumns();
        }
      }

      // Account for metrics only
      if (colsCount == 0) {
        colsCount = 1;
      }
      if (rowsCount == 0) {
        rowsCount = 1;
      }

      cellCount = (rowsCount * colsCount);
    }
    catch (WebBeanException e) {
      throw new WebAppException(e);
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(cellCount));
      }
    }

    return cellCount;
  }

  /**
   * get Total Report cells on a Page methods will get the total rows and total columns displayed
   * on a PAge
   * 
   * @param bean assumes a valid reportBean and that the report has already been executed
   */
  public static int getCurrentReportCells(ReportBean bean) throws WebAppException {
    final String METHOD_NAME = "getCurrentReportCells";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { bean });
    }

    int rowsOnPage = 0;
    int colsOnPage = 0;
    int cellCount = 0;

    try {
      // Account for metrics only
      rowsOnPage = bean.getReportPageInfo().getRowsOnPage();
      colsOnPage = bean.getReportPageInfo().getColumnsOnPage();
      if (colsOnPage == 0) {
        colsOnPage = 1;
      }
      if (rowsOnPage == 0) {
        rowsOnPage = 1;
      }
    }
    catch (WebBeanException e) {
      Log.logger.logp(Level.INFO, CLASS_NAME, METHOD_NAME, e.getMessage());
      throw new WebAppException(e);
    }

    cellCount = (rowsOnPage * colsOnPage);

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(cellCount));
    }

    return cellCount;
  }

  /**
   * get Total Rows methods will get the total rows displayed
   * 
   * @param bean assumes a valid reportBean and that the report has already been executed
   */
  public static int getReportTotalRows(ReportBean bean) {
    final String METHOD_NAME = "getReportTotalRows";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { bean });
    }

    int rowsCount = 0;

    try {
      // Unlike getTotalReportCells, only mode 1 reads grid totals here. Modes 2 and 3 read graph
      // totals, and zero is returned as is.
      if (bean.getViewMode() == 1) {
        rowsCount = bean.getReportData().getGridTotalRows();
      }
      else {
        rowsCount = bean.getReportData().getGraphTotalRows();
      }
    }
    catch (WebBeanException e) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(rowsCount));
    }

    return rowsCount;
  }

  /**
   * get Total Columns methods will get the total columns displayed
   * 
   * @param bean assumes a valid reportBean and that the report has already been executed
   */
  public static int getReportTotalCols(ReportBean bean) {
    final String METHOD_NAME = "getReportTotalCols";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { bean });
    }

    int colsCount = 0;

    try {
      if (bean.getViewMode() == 1) {
        colsCount = bean.getReportData().getGridTotalColumns();
      }
      else {
        colsCount = bean.getReportData().getGraphTotalColumns();
      }
    }
    catch (WebBeanException e) {
      Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, e.getMessage(), e);
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, String.valueOf(colsCount));
    }

    return colsCount;
  }

  /**
   * get the system time formated for the default language
   */
  public static String getTime() {
    final String METHOD_NAME = "getTime";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME);
    }

    // 1033 is ENU
    String dateString = getTime(String.valueOf(1033));

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, dateString);
    }

    return dateString;
  }

  /**
   * get the system time formated for the current language
   * 
   * @param locale a parseable String integer representing a valid localeID
   */
  public static String getTime(String locale) {
    final String METHOD_NAME = "getTime";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME);
    }

    Date date = new Date();

    // set the locale to the user locale if it isn't valid set to default VM
    // locale
    Locale pageLocale = null;
    // Integer.parseInt throws NumberFormatException, a subclass of IllegalArgumentException, so a
    // non-numeric locale falls back to the JVM default locale as well. A null string also raises
    // NumberFormatException.
    try {
      pageLocale = (LocaleInfo.getInstance(Integer.parseInt(locale))).getLocale();
    }
    catch (IllegalArgumentException e) {
      pageLocale = Locale.getDefault();
    }

    String dateString = (DateFormat.getTimeInstance(DateFormat.MEDIUM, pageLocale)).format(date);

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, dateString);
    }

    return dateString;
  }

  /**
   * get the system date for the default language
   */
  public static String getDate() {
    final String METHOD_NAME = "getDate";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME);
    }

    // 1033 is ENU
    String dateString = getDate(String.valueOf(1033));

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, dateString);
    }

    return dateString;
  }

  /**
   * get the system date for the current language
   * 
   * @param locale a parseable String integer representing a valid localeID
   */
  public static String getDate(String locale) {
    final String METHOD_NAME = "getDate";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME);
    }

    Date date = new Date();

    // set the locale to the user locale if it isn't valid set to default VM
    // locale
    Locale pageLocale = null;
    try {
      pageLocale = (LocaleInfo.getInstance(Integer.parseInt(locale))).getLocale();
    }
    catch (IllegalArgumentException e) {
      pageLocale = Locale.getDefault();
    }

    String dateString = (DateFormat.getDateInstance(DateFormat.MEDIUM, pageLocale)).format(date);

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, dateString);
    }

    return dateString;
  }

  /**
   * this function merges the preferences setting for various option via stylesheet
   * this routine determines if both value are null as if in the case of read only fields and value are not set
   */
  public static String getOptionValue(RequestKeys requestKeys,
                                      Preferences PrefObj,
                                      HashList forms,
                                      boolean hasForms,
                                      String PrefObjKey,
                                      String HashKey) {
    final String METHOD_NAME = "getOptionValue";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME,
                          new Object[] { requestKeys, PrefObj, forms,
                                        String.valueOf(hasForms), PrefObjKey, HashKey });
    }

    // A value from the request wins. Otherwise the posted forms are used when hasForms is set,
    // else the stored preference. The result can be null if none of these holds a value.
    String toReturn = requestKeys.getValue(PrefObjKey);
    if (toReturn == null) {
      if (hasForms) {
        toReturn = (String)forms.get(HashKey);
      }
      else {
        toReturn = PrefObj.getValue(PrefObjKey);
      }
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, toReturn);
    }

    return toReturn;
  }
  
  
  public static boolean getCheckboxOptionValue(RequestKeys requestKeys,
      Preferences PrefObj,
      HashList forms,
      boolean hasForms,
      String key,
      String HashKey) {

    String toReturn = requestKeys.getValue(key);
    if (toReturn == null) {
      if (hasForms) {
        toReturn = OptionsHelper.booleanPropertyPreferenceMapping((String)forms.get(HashKey));
      }
      else {
        toReturn = PrefObj.getValue(key);
      }
    }
    else{
      //two submitted values "1,0" or "0,1" count as checked
      if((requestKeys.getValueCount(key) == 2) && (toReturn.equals("1,0") || toReturn.equals("0,1"))){
        toReturn = "1";
      }
    }

    return (toReturn != null && toReturn.equalsIgnoreCase("1")) ? true : false;
  }

  /**
   * Check if there is some errors for the graph and return the error.
   * 
   * @param bean
   * @param m
   * @return a string for error, if no error then it is an empty string.
   */
  public static String getErrorInGraphReport(com.ralrerix.web.beans.ReportBean bean, Messages m) {
    return PrintBeanHelper.getErrorInGraphReport(bean, m, null);
  }

  /**
   * Check if there is some errors for the graph and return the error.
   * 
   * @param bean
   * @param m
   * @param session
   * @return a string for error, if no error then it is an empty string.
   */
  public static String getErrorInGraphReport(com.ralrerix.web.beans.ReportBean bean,
                                             Messages m,
                                             WebIServerSession session) {
    final String METHOD_NAME = "getErrorInGraphReport";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.entering(CLASS_NAME, METHOD_NAME, new Object[] { bean });
    }

    String problem = "";
    // Only non-grid view modes are checked. Mode 1 always returns an empty string.
    if (bean.getViewMode() != 1) {
      try {
        WebReportData data = bean.getReportData();
        boolean error = true;

        // The graph is fine only if a chart is available, there is no graph error text, and at
        // least one graph type applies. Anything else produces a message.
        if (data.isChartAvailable() &&
            (data.getErrorInGraph() == null || data.getErrorInGraph().length() <= 0)) {
          error = false;
        }
        int graphTypes = data.getGraphTypesAvailable();
        if (!error && graphTypes != 0) {
          ;
        }
        else {
          String noDataMessage = "";
          if (session != null) {
            noDataMessage = ReportTransformHelper.getNoDataCustomMessage(session);
          }
          // A custom no-data message from the session overrides every built-in message. Without a
          // session, no custom message is looked up.
          if(StringUtils.isNotEmpty(noDataMessage)){
            problem = noDataMessage;
          } else {

            int rows = data.getGraphTotalRows();
            int cols = data.getGraphTotalColumns();
            // The page header count tells which message to show when there are no rows or columns:
            // 2388 when there are no page-by headers, 2252 when there are some. Mode 3 skips this
            // and gets the generic 6074.
            int records = data.getWebReportGrid().getPageHeaders().size();
  
            if (graphTypes == 0) {
              problem = getDescriptor(983, m);  //no graph type applicable
            }
            else if ((rows == 0 && cols == 0) && (bean.getViewMode() != 3)) {
              if (records == 0) {
                problem = getDescriptor(2388, m);
              }
              else {
                problem = getDescriptor(2252, m);
              }
            }
            else {
              problem = getDescriptor(6074, m);
            }
          }
        }
      }
      catch (WebBeanException e) {
        Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "EXCEPTION", e);
      }
      catch (WebObjectsException e) {
        Log.logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "EXCEPTION", e);
      }
    }

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.exiting(CLASS_NAME, METHOD_NAME, problem);
    }
    return problem;
  }
}
