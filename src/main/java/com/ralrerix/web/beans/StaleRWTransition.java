package com.ralrerix.web.beans;

import com.ralrerix.web.objects.rw.RWInstance;

/**
 * This interface defines a set of methods for stale state transition methods of a single RWInstance
 * object.
 * 
 */
interface StaleRWTransition extends StaleTransition {

  /**
   * Stale transition methods extended with access to the single RWInstance they manage.
   */
  public RWInstance getRWInstance() throws WebBeanException;

  public void setRWInstance(RWInstance rwInstance);

  /**
   * This function is called when the report data source settings have been specified.
   */
  public void reportSettingsConfigured();

  /**
   * This function is called when the theme settings have been specified.
   */
  public void themeSettingsConfigured();

}
