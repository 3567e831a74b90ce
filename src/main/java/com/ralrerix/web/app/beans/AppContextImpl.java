package com.ralrerix.web.app.beans;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.w3c.dom.Document;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.beans.BeanContextImpl;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.preferences.Preferences;

/**
 * The default {@link AppContext}. The session manager, browser settings and preferences are
 * created on first use from the container services and the page configuration.
 */
public class AppContextImpl extends BeanContextImpl implements AppContext {

	private static final String CLASS_NAME = AppContextImpl.class.getName();

	/** The default copies of the configuration files dispensed by {@link #dispenseFile}. */
	private static final String DEFAULT_FILES_FOLDER = "/WEB-INF/xml/default/";

	private WebAppSessionManager _appSessionManager;
	private PageManager _pageManager;
	private BrowserSettings _browserSettings;
	private Preferences _preferences;
	private PageComponent _currentPage;
	private ExternalSecurity _externalSecurity;
	private String _configServletPath = "";

	public WebAppSessionManager getAppSessionManager() {
		if (_appSessionManager == null) {
			_appSessionManager = new WebAppSessionManagerImpl(this);
		}
		return _appSessionManager;
	}

	public void setAppSessionManager(WebAppSessionManager sessionManager) {
		_appSessionManager = sessionManager;
		_newSessionMgr = sessionManager;
	}

	public WebAppSessionManager getWebSessionManager() {
		return getAppSessionManager();
	}

	public PageManager getPageManager() {
		// Unless one is set, the page configuration named by the "configFile" parameter
		// (pageConfig.xml by default) is used; the configuration files cache loads it once.
		if (_pageManager == null && _containerServices != null) {
			_pageManager = ControllerHelper.initializePageManager(this, "configFile");
		}
		return _pageManager;
	}

	public Messages getMessages() {
		// Unless set, the messages of the browser's locale (the global messages manager) are used.
		if (super.getMessages() == null && MessagesManager.getInstance() != null) {
			setMessages(MessagesManager.getInstance().getMessages(getBrowserHeaderLocaleId()));
		}
		return super.getMessages();
	}

	public void setPageManager(PageManager pageManager) {
		_pageManager = pageManager;
	}

	public BrowserSettings getBrowserSettings() {
		if (_browserSettings == null && _containerServices != null) {
			_browserSettings = ControllerHelper.initializeBrowserSettings(getPageManager(),
					getPreferences(), _containerServices);
		}
		return _browserSettings;
	}

	public Preferences getPreferences() {
		// Until user preferences are set, the system (administrator) preferences apply.
		return (_preferences != null) ? _preferences : ControllerHelper.getAdminPrefs();
	}

	public void setPreferences(Preferences preferences) {
		_preferences = preferences;
		if (_browserSettings != null) {
			_browserSettings.setPreferences(preferences);
		}
	}

	public PageComponent getCurrentPage() {
		return _currentPage;
	}

	public void setCurrentPage(PageComponent page) {
		_currentPage = page;
	}

	public void setExternalSecurity(ExternalSecurity externalSecurity) {
		_externalSecurity = externalSecurity;
	}

	public void setConfigServletPath(String path) {
		_configServletPath = (path == null) ? "" : path;
	}

	public String getConfigParameter(String name) {
		return (_containerServices != null) ? _containerServices.getInitParameter(name) : null;
	}

	public String getRealPath(String path) {
		if (path == null) {
			return null;
		}
		return (_containerServices != null) ? _containerServices.getRealPath(path)
				: FileLoader.getInstance().getRealPath(path);
	}

	public String getResourcesFolder(String type) {
		String folder = getConfigParameter("resourcesFolder" + type);
		return (folder == null) ? "" : folder;
	}

	public String getRootName() {
		String name = _configServletPath;
		if (name == null || name.length() == 0) {
			name = getServletPath();
		}
		return (name != null && name.startsWith("/")) ? name.substring(1) : name;
	}

	public void dispenseFile(String path, String fileName) {
		try {
			copyDefaultFile(path, fileName);
		} catch (IOException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "dispenseFile", path, e);
		}
	}

	private void copyDefaultFile(String path, String fileName) throws IOException {
		if (path == null) {
			throw new FileNotFoundException(fileName);
		}
		File target = new File(path);
		if (target.exists()) {
			return;
		}
		InputStream in = (_containerServices != null)
				? _containerServices.getResourceAsStream(DEFAULT_FILES_FOLDER + fileName) : null;
		if (in == null) {
			throw new FileNotFoundException(path);
		}
		try {
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public Document getDocumentFromFileResource(String path) {
		InputStream in = null;
		try {
			in = FileLoader.getInstance().getFileInputStream(path);
			return (in == null) ? null : DOMSupport.newInstance().parse(in);
		} catch (XMLSupportException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "getDocumentFromFileResource", path, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}
	}

	public String getFileContentsAsString(String path) {
		return getResourceFileAsString(path, "");
	}

	public String getResourceFileAsString(String path, String defaultValue) {
		String contents = FileLoader.getInstance().getFileContents(path);
		return (contents == null) ? defaultValue : contents;
	}

	public String getBrowserLocaleId() {
		if (getMessages() != null && getMessages().getLocaleId() != null) {
			return getMessages().getLocaleId();
		}
		return getBrowserHeaderLocaleId();
	}

	public String getBrowserHeaderLocaleId() {
		return getBrowserHeaderLocaleId(Locale.US);
	}

	public String getBrowserHeaderLocaleId(Locale defaultLocale) {
		String header = (_containerServices != null) ? _containerServices.getHeaderValue("Accept-Language") : null;
		if (header == null || header.length() == 0) {
			return MessagesManager.getLocaleId(defaultLocale);
		}
		MessagesManager mm = getMessagesManager();
		return (mm != null) ? mm.getBrowserLocale("H:" + header) : MessagesManager.getLocaleId(defaultLocale);
	}

	public String getBrowserServerLocaleId() {
		WebIServerSession session = (_appSessionManager != null) ? _appSessionManager.getActiveSession() : null;
		if (session != null && session.getLocaleID() > 0) {
			return String.valueOf(session.getLocaleID());
		}
		return getBrowserHeaderLocaleId();
	}
}
