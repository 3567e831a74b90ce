/*
 * Base for query-builder tasks that adds a request timeout read from system default preferences.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.preferences.PreferencesMgr;

abstract class QBAbstractAppTask extends AbstractAppTask
{
  public QBAbstractAppTask(String description)
  {
    super(description);
  }

  public int getRequestTimeout() {
    int requestTimeout = -1;
    try {
      // Falls back to -1 when the preference is absent or reading it throws.
      requestTimeout = PreferencesMgr.getInstance().getSysDefaultPreferences().getIntValue("DIAlternativeSessionRequestTimeout", -1);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return requestTimeout;
  }
}
