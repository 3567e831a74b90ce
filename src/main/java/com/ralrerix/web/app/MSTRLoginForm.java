package com.ralrerix.web.app;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;

import java.util.Locale;

/**
 * MSTRLoginForm is the default implementation of the LoginForm interface.
 */
public class MSTRLoginForm implements LoginForm {
  
  //////////////////////////////////////////////////
  // Constants
  //////////////////////////////////////////////////
  private static final String CLASS_NAME = "com.ralrerix.web.app.MSTRLoginForm";
  
  //////////////////////////////////////////////////
  // Member variables
  //////////////////////////////////////////////////
  private String _loginName;
  private String _password;
  private String _serverName;
  private int    _serverPort;
  private String _projectName;
  private Locale _locale;
  private int    _authMode;
  private WebIServerSession _session;
  private String _errorMessage;
  private boolean _formStatus;
  
  /**
   * Every field starts empty except _authMode, which defaults to 1.
   */
  public MSTRLoginForm() {
    _loginName = null;
    _password = null;
    _serverName = null;
    _serverPort = 0;
    _projectName = null;
    _locale = null;
    _authMode = 1;
    _session = null;
    _errorMessage = null;
    _formStatus = false;
    
  }
  
  /************************************************************************/
  /*         Getter Functions for the _LoginForm                          */
  /************************************************************************/
  public String getLoginName() {
    // Each accessor logs at FINE only after the isLoggable check, so the log call costs nothing
    // when FINE is off.
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getLoginName", "Property value", _loginName);
    return _loginName;
  }

  public String getPassword() {
    // The password is masked in the log, while every other property value is logged as is.
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getPassword", "Property value", "********");
    return _password;
  }

  public String getServerName() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getServerName", "Property value", _serverName);
    return _serverName;
  }

  public int getServerPort() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getServerPort", "Property value", Integer.toString(_serverPort));
    return _serverPort;
  }

  public String getProjectName() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getProjectName", "Property value", _projectName);
    return _projectName;
  }

  public Locale getLocale() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getLocale", "Property value", _locale);
    return _locale;
  }

  public int getAuthMode() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getAuthMode", "Property value", Integer.toString(_authMode));
    return _authMode;
  }
  
  public WebIServerSession getWebIServerSession() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getWebIServerSession", "Property value", _session);
    return _session;
  }

  /************************************************************************/
  /*         Setter Functions for the _LoginForm                          */
  /************************************************************************/

  public void setFormStatus(boolean status) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setFormStatus", "Property value", String.valueOf(status));
    _formStatus = status;
  }
  
  public void setFormErrorMessage(String message) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setFormErrorMessage", "Property value", message);
    _errorMessage = message;
  }
  
  public void setWebIServerSession(WebIServerSession webIServerSession) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setWebIServerSession", "Property value", webIServerSession);
    _session = webIServerSession;
  }

  public void setLoginName(String loginName) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setLoginName", "Property value", loginName);
    _loginName = loginName;
  }

  public void setPassword(String password) {
    // Masked like getPassword so the stored password never reaches the log.
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setPassword", "Property value", "********");
    _password = password;
  }

  public void setServerName(String serverName) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setServerName", "Property value", serverName);
    _serverName = serverName;
  }

  public void setServerPort(int serverPort) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setServerPort", "Property value", Integer.toString(serverPort));
    _serverPort = serverPort;
  }

  public void setProjectName(String projectName) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setProjectName", "Property value", projectName);
    _projectName = projectName;
  }

  public void setAuthMode(int authMode) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setAuthMode", "Property value", Integer.toString(authMode));
    _authMode = authMode;
  }
  
  public void setLocale(Locale locale) {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "setLocale", "Property value", locale);
    _locale = locale;
  }

  public boolean getFormStatus() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getFormStatus", "Property value", String.valueOf(_formStatus));
    return _formStatus;
  }

  public String getFormErrorMessage() {
    if (Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE, CLASS_NAME, "getFormErrorMessage", "Property value", _errorMessage);
    return _errorMessage;
  }

}
