/*
 * Declares a transform that renders a Transformable bean into markup output, with formal
 * parameters, an optional preview and checks for the bean types it supports.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Transformable;

public interface Transform {
    String getDescription();

    FormalParameters getFormalParams();

    boolean isResolved();

    boolean isPreviewAvailable();

    MarkupOutput getPreview() throws UnsupportedOperationException;

    void transform(Transformable bean, MarkupOutput markup) throws ClassCastException;

    Class getSupportedBeanType();

    boolean supports(Transformable bean);

    boolean supports(Class beanClass);

    boolean canTransform(Transformable bean);

    String getID();

}
