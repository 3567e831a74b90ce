package com.ralrerix.web.app.beans;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.app.EnumWebParameters;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.beans.AbstractWebComponent;
import com.ralrerix.web.beans.EnumWebTransformableType;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.SysEventHandler;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEventHandler;
import com.ralrerix.web.beans.WebException;

/**
 * The root component of a request to the web application. It creates the page that the request
 * names (parameter "pg", else the default page of the page configuration), keeps it as its
 * child, and passes the request's events on through its event handler.
 */
public class ServletWebComponent extends AbstractWebComponent {

	private PageComponent _page;

	private final PageHistoryList _pageHistoryList = new PageHistoryList();

	public ServletWebComponent() {
		this(null);
	}

	public ServletWebComponent(String appName) {
		if (appName != null) {
			setName(appName);
		}
	}

	public AppContext getAppContext() {
		return (AppContext) getBeanContext();
	}

	/**
	 * Returns the page this request shows, or null before the request is handled.
	 */
	public PageComponent getPage() {
		return _page;
	}

	/**
	 * Makes the given page the one this component shows.
	 */
	public void setPage(String name, PageComponent page) {
		if (_page != null) {
			removeChild(_page);
		}
		_page = page;
		if (page != null) {
			addChild(name, page);
			getAppContext().setCurrentPage(page);
		}
	}

	public PageHistoryList getPageHistoryList() {
		return _pageHistoryList;
	}

	/**
	 * Returns the events of the request that are still to be processed.
	 */
	public SimpleList getPendingEvents() {
		return getWebEventHandler().getPendingEvents();
	}

	public boolean handleRequest(RequestKeys keys) throws WebException {
		AppContext context = getAppContext();
		PageManager pageManager = context.getPageManager();
		String pageName = keys.getValue(EnumWebParameters.WebParameterPage);
		PageInfo pageInfo = null;
		if (pageManager != null) {
			pageInfo = (pageName != null && pageName.length() > 0) ? pageManager.getPage(pageName) : null;
			if (pageInfo == null) {
				pageInfo = pageManager.getDefaultPage();
			}
		}
		if (pageInfo != null) {
			WebComponent page = pageInfo.getPageInstance(context);
			setPage(pageInfo.getName(), (PageComponent) page);
		}
		return super.handleRequest(keys);
	}

	/**
	 * The servlet's events (the generic handler's, type 1024, of the events catalog).
	 */
	protected WebEventHandler newDefaultEventHandler() {
		return new SysEventHandler();
	}

	/**
	 * The servlet component is a container of pages and is not rendered itself.
	 */
	public int getType() {
		return EnumWebTransformableType.WEB_NOT_TRANSFORMABLE;
	}

	/**
	 * Returns the status of the page shown, or 0 when there is none.
	 */
	public int getXMLStatus() {
		return (_page != null) ? _page.getXMLStatus() : 0;
	}

	/**
	 * Returns the output of the page shown, or null when there is none.
	 */
	public MarkupOutput generateOutput() {
		return (_page != null) ? _page.generateOutput() : null;
	}
}
