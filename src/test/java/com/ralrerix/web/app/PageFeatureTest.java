package com.ralrerix.web.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.AppContextImpl;
import com.ralrerix.web.app.beans.PageComponentImpl;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.servlets.WebAppRunner;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A page that names a feature is shown only to a user who has it: the application's features
 * (ControllerHelper.initializeFeatures, as each request gets them) answer for the request's browser
 * and the user's privileges.
 */
public class PageFeatureTest {

	/** The application's settings (the global preferences, messages) as the web application loads them. */
	@BeforeClass
	public static void startApplication() throws Exception {
		WebAppRunner.start();
	}

	/** The context of a request from a browser that runs DHTML, by a user with no session (no privileges). */
	private static AppContext request() {
		AppContextImpl context = new AppContextImpl() {
			public BrowserSettings getBrowserSettings() {
				return (BrowserSettings) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { BrowserSettings.class },
						(proxy, method, args) -> method.getName().equals("isDHTMLSupported") ? Boolean.TRUE : null);
			}
		};
		context.getAppSessionManager().restoreState("");
		context.setFeatures(ControllerHelper.initializeFeatures(context));
		return context;
	}

	private static PageInfo page(String featureID) {
		PageInfo page = new PageInfo();
		page.setName("featured");
		page.setPageComponentClass(PageComponentImpl.class.getName());
		page.setIsLoginRequired(false);
		page.setFeatureId(featureID);
		return page;
	}

	@Test
	public void aFeatureTheUserLacksRefusesThePageOneTheUserHasPasses() throws Exception {
		for (String lacking : new String[] { "UseServerCache", "no-such-feature" }) {
			try {
				page(lacking).getPageInstance(request());
				fail("the page needing " + lacking + " was shown");
			} catch (WebAppException e) {
				assertEquals(-9, e.getErrorCode());
				assertTrue(e.getMessage(), e.getMessage().contains(lacking));
			}
		}
		assertNotNull(page("dhtml").getPageInstance(request()));
	}
}
