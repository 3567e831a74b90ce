package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.NumberParser;
import com.ralrerix.utils.cache.PropertiesCache;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * This task validates the value entered by the user for a metric
 * in a mobile report
 *
 */
public class MobileValidateMetricValueTask extends AbstractBaseTask {

  // The metric value validation level
  private int metricValidationLevel = 0;
  /**
   * Set per request on a shared field; processRequest is synchronized, so the helper methods below
   * read the session of the request being served.
   */
  WebIServerSession session;

  private static final String TASK_DESC = "This task validates a metric value.";

  // the task parameter names
  private static final String PARAM_NAME_METRIC_VALUE = "metricValue";
  private TaskParameterMetadata metricValueParam;

  /**
   *  The constructor.
   */
  public MobileValidateMetricValueTask() {
    super(TASK_DESC);

    // add all the parameters
    addSessionStateParam(false, null);
    metricValueParam =
      addParameterMetadata(
        PARAM_NAME_METRIC_VALUE,
        "The metric value to validate.",
        true,
        null);
  }

  /**
   * Executes the task.
   * @param context A TaskRequestContext object that specifies
   *          the context for executing the task.
   * @param output A MarkupOutput object that the task fills with
   *          the XML describing the validation result.
   * @exception TaskRequestMalformedException If the request does not contain
   *              required parameters.
   * @exception TaskException If the task was interrupted by a
   *              recoverable error.
   */
  public synchronized void processRequest(TaskRequestContext context, MarkupOutput output)
    throws TaskException {
    // extract the parameter values from the request context
    BaseTaskRequestContext taskContext = (BaseTaskRequestContext) context;
    RequestKeys keys = taskContext.getRequestKeys();

    checkForRequiredParameters(keys);

    session = taskContext.getWebIServerSession("sessionState", null);
    if (session == null) {
      throw new TaskRequestMalformedException(
        "Unable to obtain I-Server session.");
    }

    Properties filterProps = PropertiesCache
    		.getProperties("FilterValidation");
    if (filterProps != null) {
    	String valLevel = filterProps.getProperty("metricValidationLevel");
    	if (valLevel != null) {
    		// A non-numeric setting throws NumberFormatException on each request; a missing file
    		// or property keeps the last level stored in the field.
    		metricValidationLevel = Integer.parseInt(valLevel);
    	}
    }

    // get the value
    String value = metricValueParam.getValue(keys);

    boolean isValid = false;
    Date date = null;

    // Level 1 accepts numbers only, 2 accepts anything, and 0 or any other value also accepts
    // dates.
    switch (metricValidationLevel) {
      case 1:
        // lets make sure this is a valid number and/or percent
        if (isBigDecimal(value) || isNumber(value) || isPercentNumber(value)) {
          isValid = true;
        }
        break;
      case 2:
        // absolutely no validation
        isValid = true;
        break;
      case 0:
      default:
        //lets us to see if this is a date
        date = getDate(value);
        if (date != null
          || isBigDecimal(value)
          || isNumber(value)
          || isPercentNumber(value)) {
          isValid = true;
        }
        break;
    }

    // create the XML for the output
    XMLBuilder xmlOutput = new XMLBuilder();
    xmlOutput.addChild("value");

    if (isValid) {
      xmlOutput.addAttribute("isValid", "1");

      // Level 2 is checked before the date because no parse was done for it.
      if (metricValidationLevel == 2) {
        // without validation the value gets data type 8
        xmlOutput.addAttribute("dataType", 8);
      } else if (date != null) {
        // note that if date string is added that evaluates to a date only (no time), we have to set the date format to SHORT	  		
        boolean addTimeElements = false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // HOUR_OF_DAY is the 24-hour field, so only midnight counts as date only, giving type 14.
        if ((cal.get(Calendar.HOUR_OF_DAY) == 0)
          && (cal.get(Calendar.MINUTE) == 0)
          && (cal.get(Calendar.SECOND) == 0)) {
          //set to date only
          xmlOutput.addAttribute("dataType", 14);
        } else {
          xmlOutput.addAttribute("dataType", 16);
          addTimeElements = true;
        }

        // create the nodes for the date's components
        xmlOutput.addChildTo(
          "value",
          "month");
        // MONTH is zero-based: a January date writes 0.
        xmlOutput.addText(String.valueOf(cal.get(Calendar.MONTH)));
        xmlOutput.addChildTo(
          "value",
          "day");
        xmlOutput.addText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        xmlOutput.addChildTo(
          "value",
          "year");
        xmlOutput.addText(String.valueOf(cal.get(Calendar.YEAR)));

        if (addTimeElements) {
          xmlOutput.addChildTo(
            "value",
            "hour");
          // Written on the 24-hour clock, so 1 PM writes 13.
          xmlOutput.addText(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)));
          xmlOutput.addChildTo(
            "value",
            "minute");
          xmlOutput.addText(String.valueOf(cal.get(Calendar.MINUTE)));
          xmlOutput.addChildTo(
            "value",
            "second");
          xmlOutput.addText(String.valueOf(cal.get(Calendar.SECOND)));
        }
      } else {
        // this is not a date, so we'll just say that is PERCENT or DECIMAL
        int typeVal = 5;
        // Percent wins over decimal: "5%" gives 30, while "#12#" or "12" gives 5.
        if (isPercentNumber(value)) {
          typeVal = 30;
        }
        xmlOutput.addAttribute(
          "dataType",
          typeVal);
      }
    } else {
      xmlOutput.addAttribute("isValid", "0");
    }
    
    xmlOutput.closeAll();
    
    output.append(xmlOutput.getBuffer().toString());
  }

  private boolean isBigDecimal(String value) {
    boolean isDecimal = false;
    // Needs a leading and a trailing '#'; "#5#" strips to "5". A lone "#" is rejected by the
    // length check, while "##" strips to an empty string.
    if (value.length() > 1 && hasBigDecimalSign(value)) {
      String digits = value.substring(1, value.length() - 1);
      isDecimal = isNumber(digits);
    }
    return isDecimal;
  }

  private boolean hasBigDecimalSign(String value) {
    return value.startsWith("#") && value.endsWith("#");
  }

  private boolean isNumber(String value) {
    // Numbers are read in the session locale, so decimal and grouping marks follow the user's
    // locale; session must be set first.
    return (NumberParser.isNumber(value, session.getLocale()));
  }

  private boolean isPercentNumber(String value) {
    // Only a trailing '%' counts; "%5" is not a percent.
    if (value.endsWith("%")) {
      String digits = value.substring(0, value.length() - 1);
      return isNumber(digits);
    } else {
      return false;
    }
  }

  /**
   * This method tries to evaluate the value passed to us, as
   * a date, using the locale of the session.  If parsed correct,
   * this will say this is a date, otherwise not.
   * @param value the value to test
   * @return a date object that was parsed, null if not paresed.
   */
  private Date getDate(String value) {
    Date returnValue = null;

    try {
      returnValue = FormatUtils.parseAnyDate(value, session.getLocale());
    } catch (ParseException e) {
      // Unparsable text is treated as "not a date" rather than an error.
      returnValue = null;
    }

    return returnValue;
  }

}
