/*
 * Extends bean-driven element browsing with an optional pattern search on a second attribute.
 * registerParameterMetadata keeps the task's parameter definitions by name as they are registered,
 * and handleEvent later reads the target, pattern and match-case values through them. When a
 * target attribute ID is present, the pattern and match-case keys are removed from the request
 * before the superclass handles the event. Afterwards a search-pattern filter on the target
 * attribute is built against the current attribute's element filter expression.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.AttributeBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebElementSearchFilterBuilder;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class ElementsBrowseTask extends BeanTask {

  private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.BrowseElementTask";

  public static final String TASK_PARAM_NAME_TARGET = "targetAttributeID";
  public static final String TASK_PARAM_NAME_ATTRIBUTE = "attributeID";
  public static final String TASK_PARAM_NAME_PATTERN = "searchPattern";
  public static final String TASK_PARAM_NAME_MATCH = "matchCase";

  private TaskParameterMetadata targetParam, attributeParam, patternParam, matchParam;

  /**
   * The superclass registers each parameter first; this override only keeps a reference when the
   * name matches one of the four constants, so handleEvent needs the target, pattern and match
   * names to have been registered before any request.
   */
  @Override
  protected void registerParameterMetadata(TaskParameterMetadata param) {
    super.registerParameterMetadata(param);
    if (param.getName().equals(TASK_PARAM_NAME_TARGET)) {
      targetParam = param;
    }
    if (param.getName().equals(TASK_PARAM_NAME_ATTRIBUTE)) {
      attributeParam = param;
    }
    if (param.getName().equals(TASK_PARAM_NAME_PATTERN)) {
      patternParam = param;
    }
    if (param.getName().equals(TASK_PARAM_NAME_MATCH)) {
      matchParam = param;
    }
  }

  @Override
  protected void handleEvent(BeanTaskRequestContext btrc) throws TaskException {
    RequestKeys requestKeys = btrc.getRequestKeys();

    String target = targetParam.getValue(requestKeys);
    String pattern = patternParam.getValue(requestKeys);
    String matchCase = matchParam.getValue(requestKeys);

    {// hide the pattern and the matchCase param from the superclass if this
     // is a pattern search
      if (StringUtils.isNotEmpty(target)) {
        // The pattern and match values were already read above, so removing the keys only hides
        // them from super.handleEvent; without a target they stay and the superclass sees them.
        requestKeys.remove(TASK_PARAM_NAME_PATTERN);
        requestKeys.remove(TASK_PARAM_NAME_MATCH);
      }
    }

    super.handleEvent(btrc);

    if (StringUtils.isNotEmpty(target)) {
      // make new WebAttribute from the targetID string
      WebAttribute targetAttribute = null;

      try {
        // Boolean.valueOf ignores case and gives false for null, so "TRUE" or "1" set match to
        // true while null, "0" or "yes" leave it false.
        boolean match = Boolean.valueOf(matchCase) || "1".equals(matchCase);

        // get the attribute bean for this Tasks Bean
        AttributeBean attrBean = (AttributeBean) btrc.getWebBean();

        // get the session data from the attribute bean
        WebSessionInfo sessionInfo = attrBean.getSessionInfo();

        // get the target Attribute
        targetAttribute = (WebAttribute) sessionInfo.getFactory().getObjectSource()
            .getObject(target, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
        // get the current attribute's element filter expression
        WebAttribute currentAttribute = (WebAttribute) attrBean.getObjectInfo();
        // The filter expression of the attribute held by the bean is passed on with the target
        // attribute, pattern, match flag and session locale to build the search filter.
        WebExpression exp = currentAttribute.getElementSource().getFilter()
            .getExpression();
        // create a pattern expression
        WebElementSearchFilterBuilder.addElementSearchPatternFilter(null, exp, targetAttribute,
            pattern, match, sessionInfo.getLocale());

      } catch (ClassCastException e) {
        // Every failure, including a bean that is not an AttributeBean or an object that is not a
        // WebAttribute, is rewrapped as TaskConfigurationException.
        throw new TaskConfigurationException(e);
      } catch (WebObjectsException woe) {
        throw new TaskConfigurationException(woe);
      } catch (IllegalArgumentException iae) {
        throw new TaskConfigurationException(iae);
      } catch (WebElementSearchFilterBuilder.ParserException pe) {
        throw new TaskConfigurationException(pe);
      } catch (WebBeanException e) {
        throw new TaskConfigurationException(e);
      }
    }
  }

}
