/*
 * Declares a catalog definition of a transform: name, implementation class or program id, layout
 * parser, formal parameters and supported bean type, plus access to the Transform it describes.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.ConfigurationElement;

public interface TransformDefn extends ConfigurationElement {
    String getName();

    String getDescription() throws WebTransformException ;

    String getImplProgID();
    void setImplProgID(String programID);

    String getImplClassName();
    void setImplClassName(String className);

    String getLayoutParser();
    void setLayoutParser(String parserName);

    /**
     * StyleImpl.isResolved treats a WebTransformException from here as an unresolved style.
     */
    FormalParameters getFormalParams() throws WebTransformException;

    boolean isValid();

    void checkParamValue(FormalParameter formalParam, Object paramVal) throws IllegalArgumentException ;

    void setName(String transformDefnName) throws IllegalArgumentException ;

    public String getSupportedBeanType();

    public boolean supports(Class clazz);

    public boolean supports(String beanType);

    Transform getTransform();

    public LayoutParserDefn getLayoutParserDefn();

    public void setLayoutParserDefn(LayoutParserDefn layoutParserDefn);
}
