package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebViewInstance;

/**
 * Bean exposing a view instance of a report together with its graph, format and display settings.
 */
public interface ViewBean extends WebBean {
    /**
     * One header set is held per thread, so concurrent requests never see each other's expanded
     * row.
     */
    public final static ThreadLocal<WebHeaders> expandedRow = new
            ThreadLocal<WebHeaders>();

    public WebViewInstance getViewInstance() throws WebBeanException;

    /**
     * Returns the GraphBean associated with this ViewBean.
     *
     * @return Graph interface associated.
     */
    public GraphBean getGraphBean();

    /**
     * Returns the view mode.
     */
    public int getViewMode();

    /**
     * Sets the view mode.
     */
    public void setViewMode(int viewMode);

    public void populateObject(WebObjectInfo objectInfo) throws
            WebBeanException;

    public void setVisualizationViewMode(int viewMode) throws WebBeanException;

    public int getVisualizationViewMode() throws WebBeanException;

    public String getViewName() throws WebBeanException;

    public boolean isTemplateEmpty();

    public WebFormat getFormat(int objFormat);

    public int getSliceID();

    /**
     * Sets the current ViewBean in Redisplay
     */
    public void setRedisplay();

    /**
     * Sets the current ViewBean in partial update
     */
    public void setPartialUpdate();

    /**
     * Return the derived values for a base attribute.
     */
    public WebDerivedElements getDerivedElements(WebAttribute baseAttribute) throws
            WebObjectsException, WebBeanException;

    public boolean usePageAxisForGrandTotal();
}
