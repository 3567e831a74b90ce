/*
 * Returns a JSON object built from the system default preferences, holding a client ID and a
 * redirect URL for each of five external services. The object goes to the task's primary content
 * only when the default preferences can be read; otherwise nothing is written.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task gets DI external info
 */
public class GetDIExternalInfoTask extends AbstractAppTask {
  
  /** task description */
  private static final String TASK_DESC = " ";
  
  /** prefs parameter */
  public static final String PARAM_PREFS = "prefs";

  /** prefs parameter */
  protected TaskParameterMetadata userPrefsParam;

  /**
   * constructor
   */
  public GetDIExternalInfoTask() {
    // Passes a one-space description, so both constructors register the session state parameter.
    this(TASK_DESC);
  }

  /**
   * constructor
   * 
   * @param description description
   */
  public GetDIExternalInfoTask(String description) {
    super(description);

    // add session state parameter
    addSessionStateParam(false, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext,
   * com.ralrerix.web.tasks.TaskOutput)
   */
  @Override
  public void processRequest(TaskRequestContext ctx, TaskOutput out) throws TaskException {
    // verify context in request
    checkForRequiredParameters(ctx.getRequestKeys());

    // get context
    ctx.getWebIServerSession("sessionState", null);

    // A PreferencesException raised in this block is caught, and the task then returns normally
    // without an error.
    try {
      Preferences prefs = PreferencesMgr.getInstance().getSysDefaultPreferences();
      // When there are no system default preferences, the task produces no content at all.
      if (prefs != null) {
        MarkupOutput markupOut = out.getPrimaryContent(true);
        // The JSON is put together by string concatenation, and each preference value is placed
        // between quotes exactly as getValue returns it.
        markupOut.append("{");
        markupOut.append("\"dropboxClientID\":\"" + prefs.getValue("dropboxClientID") + "\",");
        markupOut.append("\"dropboxRedirectURL\":\"" + prefs.getValue("dropboxRedirectURL") + "\",");
        markupOut.append("\"gdClientID\":\"" + prefs.getValue("gdClientID") + "\",");
        markupOut.append("\"gdRedirectURL\":\"" + prefs.getValue("gdRedirectURL") + "\",");
        markupOut.append("\"sfClientID\":\"" + prefs.getValue("sfClientID") + "\",");
        markupOut.append("\"sfRedirectURL\":\"" + prefs.getValue("sfRedirectURL") + "\",");
        markupOut.append("\"fbClientID\":\"" + prefs.getValue("fbClientID") + "\",");
        markupOut.append("\"fbRedirectURL\":\"" + prefs.getValue("fbRedirectURL") + "\",");
        markupOut.append("\"twClientID\":\"" + prefs.getValue("twClientID") + "\",");
        // The last pair has no trailing comma, so the object closes cleanly with the brace below.
        markupOut.append("\"twRedirectURL\":\"" + prefs.getValue("twRedirectURL") + "\"");
        markupOut.append("}");
      }
    } catch (PreferencesException e) {
    }
  }
}
