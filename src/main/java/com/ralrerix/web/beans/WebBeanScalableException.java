/*
 * Carries a cause plus a map of extra named properties that callers can read and extend after
 * construction; the two-argument constructor copies a given map into its own, and a null map
 * leaves it empty.
 */
package com.ralrerix.web.beans;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class WebBeanScalableException extends WebBeanException {
  @SuppressWarnings("unchecked")
  private Map<String, Object> _props = new HashMap<String, Object>();

  @SuppressWarnings("unchecked")
  public WebBeanScalableException(Throwable e, Map props) {
    super(e);
    if (props != null) {
      _props.putAll(props);
    }
  }

  public WebBeanScalableException(Throwable cause) {
    super(cause);
  }

  public Map getExtProps() {
    return this._props;
  }

  @SuppressWarnings("unchecked")
  public void setExtProperty(String name, Object value) {
    this._props.put(name, value);
  }

  public Object getExtProperty(String name) {
    return this._props.get(name);
  }

}
