package com.ralrerix.web.app.beans;

import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.utils.PageResourceManager;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * A page of the web application: the root of the beans that one page definition
 * ({@link PageInfo}) creates, rendered through its template.
 */
public interface PageComponent extends WebComponent {

	public AppContext getAppContext();

	public PageInfo getPageInfo();

	public void setPageInfo(PageInfo pageInfo);

	public AppBeanError getErrorInfo();

	public void setErrorInfo(AppBeanError error);

	public WebIServerSession getWebIServerSession();

	/**
	 * Returns the file name of the template the page is rendered with.
	 */
	public String getTemplateFileName();

	public boolean isRedirect();

	public String getRedirectURL();

	public boolean hasBinaryContent();

	/**
	 * Whether the page's state asks for another page (an XML status page) to be shown instead.
	 */
	public boolean hasXMLStatusPage();

	public String getXMLStatusPageName();

	/**
	 * Replaces this page, in the given servlet component, with the named page.
	 */
	public void switchPage(String pageName, ServletWebComponent servletComponent) throws WebAppException;

	/**
	 * Records this page as the last page shown, for the page history.
	 */
	public void saveLastPage();

	public PageResourceManager getResourceManager();

	public int getResourceManagerMode();

	public int getDebugFlags();
}
