package com.ralrerix.web.app.beans;

import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.utils.EnumPageResourceManagerModes;
import com.ralrerix.web.app.utils.PageResourceManager;
import com.ralrerix.web.beans.AbstractWebComponent;
import com.ralrerix.web.beans.EnumWebTransformableType;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * The default page bean ("PageComponent" of the bean factory): a page of the page configuration,
 * rendered through the template its page definition gives for the page's status.
 */
public class PageComponentImpl extends AbstractWebComponent implements PageComponent, RequestPersistable {

	private PageInfo _pageInfo;

	private AppBeanError _error;

	public AppContext getAppContext() {
		return (AppContext) getBeanContext();
	}

	public PageInfo getPageInfo() {
		return _pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		_pageInfo = pageInfo;
	}

	public AppBeanError getErrorInfo() {
		return _error;
	}

	public void setErrorInfo(AppBeanError error) {
		_error = error;
	}

	public WebIServerSession getWebIServerSession() {
		AppContext context = getAppContext();
		return (context != null && context.getAppSessionManager() != null)
				? context.getAppSessionManager().getActiveSession() : null;
	}

	/**
	 * The status of the page: 4 once it carries an error (as the controller reads it), else 0.
	 */
	public int getXMLStatus() {
		return (_error != null) ? 4 : 0;
	}

	/**
	 * Returns the file of the template for the page's status (the status-0 template serves any
	 * status that has none of its own).
	 */
	public String getTemplateFileName() {
		TemplateInfo template = (_pageInfo != null && _pageInfo.getTemplateInfoList() != null)
				? _pageInfo.getTemplateInfoList().getTemplateInfo(getXMLStatus()) : null;
		return (template != null) ? template.getFileName() : null;
	}

	public boolean isRedirect() {
		return false;
	}

	public String getRedirectURL() {
		return null;
	}

	public boolean hasBinaryContent() {
		return false;
	}

	public boolean hasXMLStatusPage() {
		return false;
	}

	public String getXMLStatusPageName() {
		return null;
	}

	public void switchPage(String pageName, ServletWebComponent servletComponent) throws WebAppException {
		PageInfo pageInfo = getAppContext().getPageManager().getPage(pageName);
		servletComponent.setPage(pageName, (PageComponent) pageInfo.getPageInstance(getAppContext()));
	}

	/**
	 * The page history is not kept.
	 */
	public void saveLastPage() {
	}

	public PageResourceManager getResourceManager() {
		return null;
	}

	public int getResourceManagerMode() {
		return EnumPageResourceManagerModes.MODE_DISABLED;
	}

	public int getDebugFlags() {
		return 0;
	}

	/**
	 * A page is rendered through its template, not transformed itself.
	 */
	public int getType() {
		return EnumWebTransformableType.WEB_NOT_TRANSFORMABLE;
	}

	public MarkupOutput generateOutput() {
		return null;
	}
}
