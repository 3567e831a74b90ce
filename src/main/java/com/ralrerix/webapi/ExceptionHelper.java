/*
 * Turns an error reply from a command into an exception. The description is read from the reply
 * message when possible; otherwise a placeholder or a localized text for the result code is used.
 * One result code yields a document exception carrying the session's locale, and all others yield
 * a plain MSTRWebAPIException.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

class ExceptionHelper {

  /**
   * Class name recorded as the logging source when apiException logs.
   */
  private final String className;

  public ExceptionHelper(final String theClassName) {
    className = theClassName;
  }

  /**
   * Builds the exception, logs it at SEVERE under the stored class name and the given method, and
   * returns it without throwing, so the caller must throw it.
   */
  public MSTRWebAPIException apiException( final String sid, final CDSSMsg msg,
                                          final int iMsg, final String methodName ) {
    final MSTRWebAPIException ex = getException(sid, msg, iMsg);
    Log.logger.logp(Level.SEVERE, className, methodName, "EXCEPTION", ex); //$NON-NLS-1$
    return ex;
  }

  public MSTRWebAPIException getException( final String sid, final CDSSMsg msg, final int iMsg ) {
    final String description = getErrorDescription(msg, iMsg);
    MSTRWebAPIException ex = null;
    // document (RWE) error
    if(iMsg == -2147466604) {
      // The locale is derived from the session id, so sid matters only on this branch.
      ex = new MSTRDocumentException(description, iMsg, CDSSXMLCommand.getLocaleFromSID(sid));
    } else {
      ex = new MSTRWebAPIException(description, iMsg);
    }
    return ex;
  }

  public String getErrorDescription( final CDSSMsg msg, final int iMsg ) {
    msg.MsgBegin();
    String description;
    try {
      description = msg.UnPackString();
    } catch (MSTRWebAPIException e) {
      // When no text can be read from the message, document errors get the literal "<rwee/>" and
      // every other code gets the localized message for iMsg.
      if(iMsg == -2147466604) {
        description = "<rwee/>";
      } else {
        description = ErrorMsgLib.getAndFormatString(iMsg);
      }
    }

    return description;
  }
}
