package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * WebSearch需要的XML Parser.
 * 
 */
class WebSearchParser extends WebOISAXParser {

	/**
	 * Parses the search body XML into the wrapped WebSearchImpl; the nested handlers below write
	 * straight into its fields.
	 */
	WebSearchParser(WebSearchImpl obj) {
		super(obj);
	}

	/**
	 * 返回出用 <code>WebSearchImpl</code> 的Object.
	 * 
	 * @return WebSearch Impl.
	 */
	WebSearchImpl getWebSearchImpl() {
		return (WebSearchImpl) object;
	}

	/**
	 * 处理具体的XML
	 * 
	 * @param support
	 *            SAXSupport Instance.
	 * @param sTagName
	 *            XML tag Name
	 * @param attrs
	 *            XML Attributes.
	 * @throws SAXException
	 *             SAXException.
	 */
	@Override
	void handleBody(SAXSupport support, String sTagName, AttributesXt attrs)
			throws SAXException {
		// 清空查找条件
		getWebSearchImpl().clearSearchFields();
		// 创建相应的内部handler去处理相应的XML元素
		if ("sct".equals(sTagName)) {
			new SctHandler(support, attrs);
		}
	}

	/**
	 * 内部Handler负责解析XML的Search Criteria (sct) 元素.
	 */
	private class SctHandler extends AbstractHandler {

		/**
		 * Reads the search criteria from the attributes of "sct". Each numeric attribute
		 * overwrites its field only when it is present, non-empty and parses as an int; otherwise
		 * the value left by clearSearchFields stays.
		 */
		SctHandler(SAXSupport parser, Attributes attrs)
				throws SAXSupportException {
			super(parser);
			String i;
			/* name pattern */
			i = attrs.getValue("np");
			if (i != null && i.length() != 0)
				getWebSearchImpl().namePattern = i;

			/* abbreviation pattern */
			i = attrs.getValue("abp");
			if (i != null && i.length() != 0)
				getWebSearchImpl().abbreviationPattern = i;

			/* description pattern */
			i = attrs.getValue("dsp");
			if (i != null && i.length() != 0)
				getWebSearchImpl().descriptionPattern = i;

			/* flags */
			i = attrs.getValue("fg");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().searchFlags = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* domain */
			i = attrs.getValue("dmn");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().domain = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* access groups */
			i = attrs.getValue("acg");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().accessRights = Integer.parseInt(i);
				} catch (NumberFormatException e) {/* we'll let defaults stand) */
				}

			/* clear state */
			i = attrs.getValue("sc");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().stateClear = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* set state */
			i = attrs.getValue("ss");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().stateSet = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* maximum objects */
			i = attrs.getValue("mo");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().maxObjects = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* begin time */
			i = attrs.getValue("bt");
			// Unlike the other attributes, begin and end time are always written: a missing value
			// becomes "0".
			if (i != null && i.length() != 0)
				getWebSearchImpl().beginTime = i;
			else
				getWebSearchImpl().beginTime = "0";

			/* end time */
			String end_time = attrs
					.getValue("edt");
			if (end_time != null && end_time.length() != 0)
				getWebSearchImpl().endTime = end_time;
			else
				getWebSearchImpl().endTime = "0";

			// Determine the time format to use
			if (StringUtils.isNotEmpty(i)
					|| StringUtils.isNotEmpty(end_time))
				getWebSearchImpl().timeFormat = 1;
			else
				getWebSearchImpl().timeFormat = 0;

			/* time interval */
			i = attrs.getValue("ti");
			// A "ti" interval overrides the format chosen above with 3. For example, ti="7" with
			// no "iu" gives timeInterval 7 and intervalUnit 2.
			if (i != null && i.length() > 0)
				try {
					// we are using interval format, not two value format
					getWebSearchImpl().timeFormat = 3;
					getWebSearchImpl().timeInterval = Integer.parseInt(i);
					/* time interval unit */
					i = attrs.getValue("iu");
					if (i != null && i.length() > 0)
						getWebSearchImpl().intervalUnit = Integer.parseInt(i);
					else
						getWebSearchImpl().intervalUnit = 2;
				} catch (NumberFormatException ne) {
					// there is no time value for search
					// empty these values in object
					getWebSearchImpl().timeFormat = 0;
					// A bad "ti" or "iu" value resets all three time fields, including an interval
					// that had already parsed.
					getWebSearchImpl().timeInterval = 0;
					getWebSearchImpl().intervalUnit = 0;
				}

			/* block begin */
			i = attrs.getValue("bbn");
			if (i != null && i.length() != 0)
				try {
                    int block = Integer.parseInt(i);
					getWebSearchImpl().blockBegin = block;
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* block count */
			i = attrs.getValue("bct");
			if (i != null && i.length() != 0)
				try {
                    int blockCount = Integer.parseInt(i);
					getWebSearchImpl().blockCount = blockCount;
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* scope */
			i = attrs.getValue("scp");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().scope = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			/* scope */
			i = attrs.getValue("scp");
			if (i != null && i.length() != 0)
				try {
					getWebSearchImpl().scope = Integer.parseInt(i);
				} catch (NumberFormatException nfe) { /*
													 * we'll let defaults stand)
													 */
				}

			// Are we getting the tree info
			getWebSearchImpl().gettingTreeInfo =
					SAXSupport.getBoolAttribute(attrs,
							"bftr", false);
			// Parsing leaves the body matching the XML. The web state dirty flag comes from the
			// "dirty" attribute and defaults to false.
			getWebSearchImpl().setBodyDirty(false);
			
			getWebSearchImpl().setWebStateDirty(SAXSupport.getBoolAttribute(attrs, XML_VALUE_DIRTY_STATE, false));
		}

		@Override
		protected void doStartElement(String url, String localName,
				String qname, AttributesXt attr) throws SAXException {
			// Depth 1 limits these checks to direct children of "sct". Nested elements are left to
			// the handlers created here.
			if (depth == 1) {
				if (XML_ROOT_FOLDER.equals(localName)) { // ID of the searchRoot
					getWebSearchImpl().searchRoot =
							getDependent(attr.getValue(XML_DEPENDENT))
									.getID();
				} else if (XML_SER.equals(localName)) { // Special case:
														// wrapper for excluded
														// folders
					getWebSearchImpl().excludeFolders =
							new ArrayList<WebFolder>();

					// The list must be assigned before this handler is created, because the
					// handler adds each excluded folder to it. A second "ser" element replaces the
					// list.
					new ExcludeRootsHanler(parser); // create a new handler to
													// take care of the list of
													// excluded roots
				} else if (XML_OWNER.equals(localName)) { // search owner
					getWebSearchImpl().searchOwner =
							getDependent(attr.getValue(XML_DEPENDENT))
									.getID();
				} else if (XML_USED_BY.equals(localName)) { // user list
					// set up collection for us
					getWebSearchImpl().usesCollection =
							getWebSearchImpl().createSearchSimpleList();

					// set active collection so that the user collection handler
					// adds to it
					getWebSearchImpl().activeParseCollection =
							getWebSearchImpl().usesCollection;

					// create a handler to fill the collection
					new UserCollectionHandler(parser);
				} else if (XML_USES_BY.equals(localName)) { // used by list
					// set up collection for us
					getWebSearchImpl().usedByCollection =
							getWebSearchImpl().createSearchSimpleList();

					// set active collection so that the user collection handler
					// adds to it
					getWebSearchImpl().activeParseCollection =
							getWebSearchImpl().usedByCollection;

					// create a handler to fill the collection
					new UserCollectionHandler(parser);
				}
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qname) {
			/* object types */
			if (depth == 1 && XML_OBJECT_TYPES.equals(localName)) {
                // Each "dss" child adds one object type. The list is created on the first one and
                // kept for the ones after it.
                int typeAsInt = Integer.parseInt(getText());

				if (null == getWebSearchImpl().typeCollection) { // needs
																	// to
																	// be
																	// initialized
					getWebSearchImpl().typeCollection =
							getWebSearchImpl().createSearchSimpleList();
				}

				getWebSearchImpl().typeCollection.addImpl(typeAsInt);
			}
		}
	}

	/**
	 * This handler is used to parse &lt;ser&gt; search root (excluded). It
	 * adds the folder object given by each child to
	 * 
	 * @link com.ralrerix.web.objects.WebSearchImpl#excludeFolders.
	 */
	private class ExcludeRootsHanler extends AbstractHandler {

		/**
		 * Handles the children of "ser"; only direct "fd" children are added, as WebFolder.
		 */
		ExcludeRootsHanler(SAXSupport parser) {
			super(parser);
		}

		/**
		 * Adds the folder from encountered folder (&lt;fd&gt;) tag to
		 * 
		 * @link com.ralrerix.web.objects.WebSearchImpl#excludeFolders, but
		 *       only if the tag is a child of &lt;ser&gt; tag.
		 */
		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && XML_ROOT_FOLDER.equals(localName)) { // only if
																	// this is a
																	// child of
																	// ser
				getWebSearchImpl().excludeFolders.add(
						(WebFolder) getDependent(attrs
								.getValue(XML_DEPENDENT)));
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	/**
	 * This handler is used to parse both &lt;us&gt; and &lt;ub&gt; tags. These
	 * tags contains the same XML tags so we can use the same code.
	 * The <code>WebSearchImpl#activeParseCollection</code> has to be 
	 * properly set before the instance of this class
	 * is created. 
	 */
	private class UserCollectionHandler extends AbstractHandler {

		/**
		 * Shared by "us" and "ub"; whichever list activeParseCollection holds when a child arrives
		 * receives it.
		 */
		UserCollectionHandler(SAXSupport parser) {
			super(parser);
		}

		/**
		 * Adds the dependent that is created from attributes to
		 * 
		 * @link com.ralrerix.web.objects.WebSearchImpl#activeParseCollection,
		 *       but only if the tag is a child of either &lt;us&gt; or
		 *       &lt;ub&gt; tag.
		 */
		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			// Every direct child is added, whatever its tag name.
			if (depth == 1) { // only if this is a child of "us" or "ub"
				getWebSearchImpl().activeParseCollection.addImpl(
						getDependent(attrs
								.getValue(XML_DEPENDENT)));
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	/**
	 * This handler parses &lt;fd&gt; tag that define the Search Root of the
	 * search and stores the ID of the dependent.
	 */
	private class SearchRootHandler extends AbstractHandler {

		/**
		 * Stores the ID of a direct "fd" child as the search root.
		 */
		SearchRootHandler(SAXSupport parser) {
			super(parser);
		}

		/**
		 * Obtains the dependent and stores its ID.
		 */
		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && XML_ROOT_FOLDER.equals(localName)) { // ID of the
																	// searchRoot
				getWebSearchImpl().searchRoot =
						getDependent(attrs.getValue(XML_DEPENDENT))
								.getID();
			}
		}

		@Override
		protected void doEndElement(String uri, String localName, String qName) {
		}
	}

	private static final String XML_OBJECT_TYPES = "dss";

	private static final String XML_USED_BY = "us"; // order of these is reversed in a class

	private static final String XML_USES_BY = "ub"; // from the XML schema

	private static final String XML_OWNER = "u";

	private static final String XML_ROOT_FOLDER = "fd";

	private static final String XML_DEPENDENT = "rfd";

	private static final String XML_SER = "ser";

    private static final String XML_VALUE_DIRTY_STATE = "dirty";
}
