/*
 * Checks whether an XML fragment uses only permitted command names, using web and mobile lists
 * read from a configuration file. The file is loaded into a static field the first time it is
 * needed. If loading throws ConfigException, the error is logged and the object is still kept and
 * returned, so no later call tries to load again. isXMLAllowed copies the chosen list's keys into
 * a set, parses the fragment, and lets the handler track open element names on a stack. Any
 * element directly inside a "cmd" element whose name is not in the set makes the fragment
 * disallowed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;

import java.util.HashSet;
import java.util.Stack;

import org.xml.sax.SAXException;

public class WhiteListCommandHelper extends AbstractConfigurationElementList {
	private static final String CLASS_NAME = "com.ralrerix.web.objects.WhiteListCommandHelper";
	private static String WHITELIST_COMMAND_FILE_PATH = "/WEB-INF/xml/config/whiteListCommand.xml";

	/**
	 * Set only by getWhiteList and shared by every caller for the life of the class.
	 */
	private static WhiteListCommandInfo _whitelistCommandInfo = null;

	public static class WhiteListCommand extends AbstractConfigurationElement {
		/**
		 * Each command entry is keyed by its id attribute, so the keys copied into the whitelist
		 * set are these ids.
		 */
		public final static String NODE_COMMAND = "command"; // this tag will
																// repeat
		public final static String ATT_ID = "id";
		public final static String ATT_DESC = "desc";

		public WhiteListCommand() {
			setNodeName(NODE_COMMAND);
		}

		protected String getKeyAttribute() {
			return ATT_ID;
		}
	}

	public static class WebWhiteListCommandInfo extends AbstractConfigurationElementList {
		public final static String NODE_WEB_WHITE_LIST = "web-whitelist";

		public WebWhiteListCommandInfo() {
			setNodeName(NODE_WEB_WHITE_LIST);
			registerElementInList("command", WhiteListCommand.class);
		}
	}

	public static class MobileWhiteListCommandInfo extends AbstractConfigurationElementList {
		public final static String NODE_MOBILE_WHITE_LIST = "mobile-whitelist";

		public MobileWhiteListCommandInfo() {
			setNodeName(NODE_MOBILE_WHITE_LIST);
			registerElementInList("command", WhiteListCommand.class);
		}
	}

	/**
	 * The root node holds two sub-lists, one for mobile and one for web, found by their tag names.
	 * It has no key attribute because it occurs once.
	 */
	public static class WhiteListCommandInfo extends AbstractConfigurationElement {
		private static String NODE_WHITE_LIST_COMMAND = "whitelist";

		public WhiteListCommandInfo() {
			setNodeName(NODE_WHITE_LIST_COMMAND);
			registerElement(MobileWhiteListCommandInfo.NODE_MOBILE_WHITE_LIST, MobileWhiteListCommandInfo.class);
			registerElement(WebWhiteListCommandInfo.NODE_WEB_WHITE_LIST, WebWhiteListCommandInfo.class);
		}

		protected String getKeyAttribute() {
			return null;
		}

		private MobileWhiteListCommandInfo getMobileWhiteList() {
			return (MobileWhiteListCommandInfo) getElement(MobileWhiteListCommandInfo.NODE_MOBILE_WHITE_LIST);
		}

		private WebWhiteListCommandInfo getWebWhiteList() {
			return (WebWhiteListCommandInfo) getElement(WebWhiteListCommandInfo.NODE_WEB_WHITE_LIST);
		}

	}

	private static WhiteListCommandInfo getWhiteList() {
		if (_whitelistCommandInfo == null) {
			_whitelistCommandInfo = new WhiteListCommandInfo();
			try {
				_whitelistCommandInfo.load(WHITELIST_COMMAND_FILE_PATH);
			} catch (ConfigException e) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "getWhiteList", "EXCEPTION", e);
			}
		}
		return _whitelistCommandInfo;
	}

	public static boolean isXMLAllowed(String xml, boolean isMobile) {

		// The set is rebuilt from the configuration on every call. A list with no elements gives
		// an empty set, and then every child of a cmd element is refused.
		HashSet<String> whiteList = new HashSet<String>();
		if (isMobile) {
			MobileWhiteListCommandInfo mobileList = getMobileWhiteList();
			for (int i = 0; (mobileList.getElements() != null)
					&& (i < mobileList.getElements().size()); i++) {
				whiteList.add(mobileList.getKey(i).toString());
			}
		} else {
			WebWhiteListCommandInfo webList = getWebWhiteList();
			for (int i = 0; (webList.getElements() != null)
					&& (i < webList.getElements().size()); i++) {
				whiteList.add(webList.getKey(i).toString());
			}
		}

		WhiteListXMLHandler hackedXMLHandler = new WhiteListXMLHandler(
				whiteList);
		// The fragment is wrapped in an "all" root so that input with several top-level elements
		// still parses as one document.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<all>");
		strBuf.append(xml);
		strBuf.append("</all>");

		try {
			WebUtils.parseXML(strBuf.toString(), hackedXMLHandler);
		} catch (SAXException e) {
			// Input that is not well-formed XML is refused.
			return false;
		}

		return hackedXMLHandler.isXMLAllowed();
	}

	private static int numberOfSubStr(String str, String subStr) {
		return str.split(subStr).length - 1;
	}

	private static MobileWhiteListCommandInfo getMobileWhiteList() {
		return getWhiteList().getMobileWhiteList();
	}

	private static WebWhiteListCommandInfo getWebWhiteList() {
		return getWhiteList().getWebWhiteList();
	}

	/**
	 * SAX handler whose verdict starts as allowed and can only change to disallowed.
	 */
	private static class WhiteListXMLHandler extends AbstractHandler {

		WhiteListXMLHandler(HashSet<String> whiteList) {
			this._keysSet = whiteList;
			this._isXMLAllowed = true;
			this._localStack = new Stack<String>();
		}

		boolean isXMLAllowed() {
			return this._isXMLAllowed;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws Exception {
			// Once the fragment is disallowed, no more elements are checked or tracked.
			if (this._isXMLAllowed) {
				// children of a "cmd" element must be whitelisted commands
				if ((this._localStack.size() > 0)
						&& "cmd".equals(this._localStack.peek())) {

					// Only direct children of cmd are checked. For example, in cmd, a, b where a
					// is permitted, b's parent on the stack is a, so b is not looked up.
					if (!this._keysSet.contains(localName)) {
						this._isXMLAllowed = false;
					}
				}

				this._localStack.push(localName.trim());
			}
		}

		protected void doEndElement(String name, String localName, String qName)
				throws SAXException {
			if (this._isXMLAllowed) {
				// Popping on every end tag keeps the top of the stack equal to the parent of the
				// next start tag.
				this._localStack.pop();
			}
		}

		private HashSet<String> _keysSet;

		private Stack<String> _localStack;

		private boolean _isXMLAllowed;
	}
}
