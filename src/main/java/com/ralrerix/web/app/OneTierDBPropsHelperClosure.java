/*
 * A final, package-private subclass of the message router whose error override passes each message
 * unchanged to the inherited handler.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.xml.DefaultMessageRouter;

final class OneTierDBPropsHelperClosure extends DefaultMessageRouter
{
  OneTierDBPropsHelperClosure() {
  }

  public void error(String message) {
    super.error(message);
  }
}
