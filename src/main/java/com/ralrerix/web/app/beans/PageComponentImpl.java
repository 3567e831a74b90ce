package com.ralrerix.web.app.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.TemplateInfo;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.utils.EnumPageResourceManagerModes;
import com.ralrerix.web.app.utils.PageResourceManager;
import com.ralrerix.web.beans.AbstractWebComponent;
import com.ralrerix.web.beans.EnumWebTransformableType;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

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
		TemplateInfo template = getTemplateInfo();
		return (template != null) ? template.getFileName() : null;
	}

	private TemplateInfo getTemplateInfo() {
		return (_pageInfo != null && _pageInfo.getTemplateInfoList() != null)
				? _pageInfo.getTemplateInfoList().getTemplateInfo(getXMLStatus()) : null;
	}

	public boolean isRedirect() {
		return false;
	}

	public String getRedirectURL() {
		return null;
	}

	/**
	 * Whether the page shows the output of one of its beans (its binary display bean) as it is.
	 */
	public boolean hasBinaryContent() {
		return _pageInfo != null && StringUtils.isNotEmpty(_pageInfo.getBinaryDisplayBean());
	}

	/**
	 * Whether the template for the page's status names another page to show instead.
	 */
	public boolean hasXMLStatusPage() {
		return StringUtils.isNotEmpty(getXMLStatusPageName());
	}

	public String getXMLStatusPageName() {
		TemplateInfo template = getTemplateInfo();
		return (template != null) ? template.getPageName() : null;
	}

	public void switchPage(String pageName, ServletWebComponent servletComponent) throws WebAppException {
		PageInfo pageInfo = getAppContext().getPageManager().getPage(pageName);
		servletComponent.setPage(pageName, (PageComponent) pageInfo.getPageInstance(getAppContext()));
	}

	/**
	 * Records this page, when its page definition tracks it, on top of the page history of the
	 * servlet component that shows it.
	 */
	public void saveLastPage() {
		if (_pageInfo != null && _pageInfo.isTrack() && getParent() instanceof ServletWebComponent) {
			ContainerServices services = getAppContext().getContainerServices();
			((ServletWebComponent) getParent()).getPageHistoryList().addPage(new PageHistoryItem(_pageInfo.getName(),
					services != null ? services.getQueryString() : null), true);
		}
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

	/**
	 * The output of the page's binary display bean; any other page is rendered through its
	 * template and has none.
	 */
	public MarkupOutput generateOutput() {
		WebComponent bean = hasBinaryContent() ? getRoot().searchChild(_pageInfo.getBinaryDisplayBean()) : null;
		return (bean != null) ? bean.generateOutput() : null;
	}
}
