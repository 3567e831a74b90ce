/*
 * Keeps a cached annotation text for one target object and reads it from, or writes it to, that
 * object through the WebAnnotatable interface. setTarget accepts only four object type codes and
 * marks the cache stale, so the next getAnnotations call reloads the text. updateAnnotation and
 * appendAnnotation do nothing until a target is set, and every write is cut to 65535 characters.
 * Flat state holds the target's ID, its type and the mode. getPrefix and getPostfix build the text
 * placed around an annotation entry.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebAnnotatable;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;

class AnnotationBeanImpl extends AbstractWebBean implements AnnotationBean {
  private final static String CLASSNAME = AnnotationBeanImpl.class.getName();
  /**
   * Starts true so that the first getAnnotations call loads the text from the target, and
   * setTarget sets it back to true after a target change.
   */
  private boolean _isStale = true;
  private int _mode = 1;
  /**
   * (1 << 16) - 1 = 65535, so a 70000-character value is stored as its first 65535 characters.
   */
  private static int MAX_ANNOTATION_LENGTH = (1 << 16) - 1;
  private String _annotation = "";
  private WebObjectInfo _target;

  @Override
  public String getAnnotations() throws WebBeanException {
    if (_isStale) {
      _annotation = getAnnotatable().getAnnotation();
      _isStale = false;
    }
    // The cached field can stay null when the target has no annotation, so callers get "" instead.
    return _annotation == null ? "" : _annotation;
  }

  @Override
  public boolean hasAnnotations() throws WebBeanException {
    return StringUtils.isNotEmpty(getAnnotations());
  }

  @Override
  public void updateAnnotation(String value) throws WebBeanException {
    // This checks the field, not getTarget(), so a target that only the target ResultSetBean could
    // supply is not looked up here.
    if (_target != null) {
      setAnnotationInternal(value);
    }
  }

  private void setAnnotationInternal(String value) throws WebBeanException {
    if (value.length() > MAX_ANNOTATION_LENGTH) {
      value = value.substring(0, MAX_ANNOTATION_LENGTH);
    }
    // The cache is updated before the remote write, so if setAnnotation throws, the cached text
    // already holds the new value.
    _annotation = value;
    try {
      getAnnotatable().setAnnotation(value);
    } catch (WebObjectsException e) {
      throw new WebBeanException(e);
    }
  }

  @Override
  public void appendAnnotation(String value) throws WebBeanException {
    if (_target != null) {
      // Called for its side effect: it refreshes a stale cache, so the append starts from the
      // target's current text. For example, stored "a" plus "b" is written as "ab".
      getAnnotations();
      _annotation = _annotation == null ? value : _annotation + value;
      setAnnotationInternal(_annotation);
    }
  }

  @Override
  public void setTarget(WebObjectInfo target) {
    if (!isSupportedType(target.getType()))
      throw new UnsupportedOperationException("This feature is not supported for object type: " + target.getType());
    _target = target;
    _isStale = true;
  }

  private boolean isSupportedType(int type) {
    switch (type) {
      case 3:
      case 16:
      case 41:
      case 55:
        return true;
      default:
        return false;
    }
  }

  /**
   * Separate from isSupportedType: a target with an accepted type code still fails here if its
   * object is not a WebAnnotatable.
   */
  private WebAnnotatable getAnnotatable() {
    if (_target instanceof WebAnnotatable)
      return (WebAnnotatable) _target;
    else {
      throw new UnsupportedOperationException("This feature is not supported for object type: " + _target.getType());
    }
  }

  @Override
  public WebObjectInfo getTarget() throws WebBeanException {
    if (_target == null) {
      getTargetFromResultSetBean();
    }
    return _target;
  }

  /**
   * Only a ResultSetBean target bean supplies an object; otherwise _target stays null.
   */
  private void getTargetFromResultSetBean() throws WebBeanException {
    WebComponent targetBean = getTargetBean();
    if ((targetBean != null) && (targetBean instanceof ResultSetBean)) {
      ResultSetBean resultSetBean = (ResultSetBean) targetBean;
      _target = resultSetBean.getObjectInfo();
    }
  }

  @Override
  public int getMode() {
    return _mode;
  }

  @Override
  public void setMode(int mode) {
    _mode = mode;
  }

  @Override
  protected WebEventHandler newDefaultEventHandler() {
    return new AnnotationBeanEventHandler();
  }

  @Override
  protected void doCollectData() throws WebBeanException {
    getAnnotations();
    setXMLStatus(3);
  }

  @Override
  protected void doFlatState(FlatStateSerializer serializer, int mode, FlatStateTokenizer tokenizer) {
    // A tokenizer means restore and null means save. Both branches handle ID, type and mode in the
    // same order, so they must change together. A WebObjectsException is only logged, which can
    // leave a partial restore.
    boolean restoreFlatState = (tokenizer != null);
    try {
      if (restoreFlatState) {
        String targetID = tokenizer.nextStr();
        int targetType = tokenizer.nextInt();
        _target = getFactory().getObjectSource().getObject(targetID, targetType);
        _mode = tokenizer.nextInt();
      } else {
        serializer.addStr(_target.getID());
        serializer.addInt(_target.getType());
        serializer.addInt(_mode);
      }
    } catch (WebObjectsException e) {
      Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "Error while saving or restoring flat state: " + e.getLocalizedMessage());
    }
  }

  private WebObjectsFactory getFactory() {
    return getSessionInfo().getFactory();
  }

  @Override
  protected void saveXMLState(XMLStateSerializer serializer, int mode) {
    throw new UnsupportedOperationException("XML state format is not supported in " + CLASSNAME);
  }

  @Override
  protected AbstractHandler getStateHandler() {
    return null;
  }

  @Override
  public int getType() {
    return 0;
  }

  @Override
  public Document getDocument() throws WebBeanException {
    return null;
  }

  /**
   * Builds "name " and then, only when locale is not empty, " date: ". So the prefix is "U  date:
   * " with two spaces, or "U " without a locale. If the user name lookup fails, the prefix begins
   * with the date part.
   */
  @Override
  public String getPrefix(String locale) {
    StringBuilder prefix = new StringBuilder();
    try {
      prefix.append(getSessionInfo().getUserInfo().getName());
      prefix.append(" ");
    } catch (WebObjectsException e) {
      Log.logger.logp(Level.SEVERE, CLASSNAME, "getPrefix", "Can't find the user name", e);
    }
    getCreationTime(prefix, locale);
    return prefix.toString();
  }

  @Override
  public String getPostfix(boolean writeNewAnnotation) {
    // A plain CRLF ends an entry. A new annotation gets a CRLF, "---", CRLF separator instead.
    String postfix = writeNewAnnotation ? "\r\n---\r\n" : "\r\n";
    return postfix;
  }

  private void getCreationTime(StringBuilder sb, String locale) {
    if (StringUtils.isNotEmpty(locale)) {
      sb.append(" ");
      sb.append(FormatUtils.displayDateTime(new Date(), getLocale(locale)));
      sb.append(": ");
    }
  }

  /**
   * The locale argument must be an integer ID string; Integer.parseInt throws
   * NumberFormatException otherwise.
   */
  private Locale getLocale(String locale) {
    return LocaleInfo.getInstance(Integer.parseInt(locale)).getLocale();
  }
}
