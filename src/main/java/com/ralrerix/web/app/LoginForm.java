package com.ralrerix.web.app;

import com.ralrerix.web.objects.WebIServerSession;

import java.util.Locale;

/**
 * <p><strong>LoginForm</strong> is a simple interface that allows the login page
 * to store authentication data into a session until all the required data has been received. </p>
 */
public interface LoginForm {
  public String   getLoginName();
  public String   getPassword();
  public String   getServerName();
  public int      getServerPort();
  public String   getProjectName();
  public Locale   getLocale();
  public int      getAuthMode();
  public WebIServerSession getWebIServerSession();
  
  public void setFormStatus(boolean status);
  public void setFormErrorMessage(String message);
  public void setWebIServerSession(WebIServerSession webIServerSession);
  public void setLoginName(String loginName);
  public void setPassword(String password);
  public void setServerName(String serverName);
  public void setServerPort(int serverPort);
  public void setProjectName(String projectName);
  public void setLocale(Locale locale);
  public void setAuthMode(int authMode);
  public boolean getFormStatus();
  public String getFormErrorMessage();
}
