/*
 * Extends prompt beans with an expression type, available objects as a folder, and search
 * detection.
 */
package com.ralrerix.web.beans;

public interface ExpressionPromptBean extends PromptBean {
    public int getBeanExpressionType() throws WebBeanException;

    public FolderBean getAvailablesAsFolder() throws WebBeanException;

    public boolean isSearchDefined() throws WebBeanException;
}
