/*
 * Turns a standalone search-result XML string into the contents of a WebSyncSearchFolder. Each
 * "objects" element at depth 2 is one result. Its depth-3 children fill a temporary
 * WebObjectInfoImpl, and its "a" and "target" children hold depth-4 fields for ancestors and a
 * shortcut target. When "objects" closes, the temporary data is copied onto the object the
 * factory's object source returns for that id, type and subtype. That object is added to the
 * folder if canAdd allows. When the root closes, the hit and result counts gathered on the way are
 * written to the folder's collection.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import org.xml.sax.SAXException;

public class WebSyncSearchFolderParser extends WebOISAXParser
{
	WebSyncSearchFolderParser(WebSyncSearchFolder folder)
	{
		super(folder);
	}

	/**
	 * Casts the inherited object field, so the parser must have been built with a
	 * WebSyncSearchFolder, as the constructor requires.
	 */
	WebSyncSearchFolder getWebFolderImpl()
	{
		return (WebSyncSearchFolder)this.object;
	}

	/**
	 * Does nothing here, because search results arrive through handleStandalone.
	 */
	void handleBody(SAXSupport support, String name, AttributesXt attrs)
			throws SAXException
	{
	}

	void handleStandalone(String xml)
			throws SAXException
	{
		// A new handler is made for each call, so per-document state such as the counts and lists
		// starts fresh.
		WebUtils.parseXML(xml, new searchResultXMLHandler());
	}

	/**
	 * Keeps the state of the result being parsed. tempObject and singleSearchObject hold the
	 * current result, aList holds its ancestors, scTargetTempObj holds its shortcut target, and
	 * the two flags tell which depth-4 block is open.
	 */
	private class searchResultXMLHandler extends AbstractHandler
	{
		private WebSyncSearchResultObj singleSearchObject;
		private WebObjectInfoImpl singleObject;
		private WebObjectInfoImpl tempObject;
		private SimpleListImpl aList = null;
		private boolean isInParseAncestor = false;
		private boolean isInParseShortcut = false;
		private WebObjectInfoImpl ancestorObject;
		private WebObjectInfoImpl shortcutTarget;
		private WebObjectInfoImpl scTargetTempObj;
		private int hitCount = 0;
		private int resultCount = 0;

		searchResultXMLHandler() 
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
				throws SAXException
		{
			// Makes sure the folder has an ancestor list before any results are read.
			if (this.depth == 1)
			{
				if (WebSyncSearchFolderParser.this.getWebFolderImpl().getAncestors() == null)
					WebSyncSearchFolderParser.this.getWebFolderImpl().setAncestorListInternally(new SimpleListImpl());
			}
			else if (this.depth == 2)
			{
				// Resets all per-result state. Clearing scTargetTempObj stops a non-shortcut
				// result from reusing the previous result's target.
				if ("objects".equals(localName))
				{
					this.singleSearchObject = new WebSyncSearchResultObj();
					this.tempObject = new WebObjectInfoImpl(WebSyncSearchFolderParser.this.object.getFactory(), 0);
					this.aList = new SimpleListImpl();
					this.scTargetTempObj = null;
				}
			}
			else if (this.depth == 3)
				if ("a".equals(localName))
				{
					// Each ancestor is built as a WebFolderImpl and is kept only once its "a"
					// element closes.
					this.isInParseAncestor = true;
					this.ancestorObject = new WebFolderImpl(WebSyncSearchFolderParser.this.object.getFactory());
				}
				else if ("target".equals(localName))
				{
					this.isInParseShortcut = true;
					this.scTargetTempObj = new WebObjectInfoImpl(WebSyncSearchFolderParser.this.object.getFactory(), 0);
				}
		}

		protected void doEndElement(String uri, String localName, String qName)
		{
			if (this.depth == 1)
			{
				// If "cc" or "cn" never appeared with text, zero is passed for that count.
				WebSyncSearchFolderParser.this.getWebFolderImpl().objectCollection.setOutsideBlockChildCount(this.hitCount, this.resultCount);
				WebSyncSearchFolderParser.this.getWebFolderImpl().setQuickSearchFlag(1);
			}
			else if (this.depth == 2)
			{
				// Empty elements are skipped, so getIntValue and Long.parseLong never see empty
				// text.
				if (getText().length() > 0)
					if ("cc".equals(localName))
					{
						this.hitCount = getIntValue();
						((WebSyncSearchFolder)WebSyncSearchFolderParser.this.object).setChildCount(this.hitCount);
					}
					else if ("search_time".equals(localName))
					{
						((WebSyncSearchFolder)WebSyncSearchFolderParser.this.object).setSearchTime(Long.parseLong(getText()));
					}
					else if ("cn".equals(localName))
					{
						this.resultCount = getIntValue();
						((WebSyncSearchFolder)WebSyncSearchFolderParser.this.object).setBlockCount(this.resultCount);
					}
				if ("objects".equals(localName))
				{
					if (this.tempObject != null)
						try
						{
							// Looks up the object by the parsed id, type and subtype, then
							// copyInfo overwrites its fields with the parsed values.
							this.singleObject = ((WebObjectInfoImpl)WebSyncSearchFolderParser.this.object.getFactory().getObjectSource().getObject(this.tempObject.getID(), this.tempObject.getType(), this.tempObject.getSubType()));
							copyInfo(this.tempObject, this.singleObject);
							// type 18 is a shortcut; resolve its target
							if ((this.singleObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeShortcut) && (this.scTargetTempObj != null))
							{
								// If the target lookup throws, the raw parsed target is used
								// instead, so the shortcut still gets a target.
								try
								{
									this.shortcutTarget = ((WebObjectInfoImpl)WebSyncSearchFolderParser.this.object.getFactory().getObjectSource().getObject(this.scTargetTempObj.getID(), this.scTargetTempObj.getType(), this.scTargetTempObj.getSubType()));
									copyInfo(this.scTargetTempObj, this.shortcutTarget);
								}
								catch (Exception e)
								{
									this.shortcutTarget = this.scTargetTempObj;
								}
								((WebShortcutImpl)this.singleObject).setTarget(this.shortcutTarget);
							}
							// Each result gets the list made at its own "objects" start, so
							// results never share an ancestor list.
							this.singleObject.setAncestorListInternally(this.aList);
							this.singleSearchObject.setWebObjectInfoRef(this.singleObject);
							// The object and its search wrapper are appended to the two
							// collections together, or neither is, so the two stay aligned.
							if (WebSyncSearchFolderParser.this.getWebFolderImpl().canAdd(this.singleObject))
							{
								WebSyncSearchFolderParser.this.getWebFolderImpl().objectCollection.addInternal(this.singleObject, -1);
								WebSyncSearchFolderParser.this.getWebFolderImpl().searchResultObjs.add(this.singleSearchObject, -1);
							}
						}
						catch (WebObjectsException e)
						{
							// After a failed lookup, singleObject points at the temporary object,
							// but nothing is added to the folder.
							this.singleObject = this.tempObject;
						}
						catch (IllegalArgumentException e)
						{
							this.singleObject = this.tempObject;
						}
				}
			}
			else if (this.depth == 3)
			{
				// Fields at this depth go to tempObject, except the highlighted name, the
				// highlighted description and the version, which go to the search wrapper.
				if ((getText().length() > 0) && (this.tempObject != null))
				{
					if ("did".equals(localName))
						this.tempObject.setDssId(getText());
					else if ("n".equals(localName))
						this.tempObject.setNameInternally(getText());
					else if ("namehl".equals(localName))
					{
						if (this.singleSearchObject != null)
							this.singleSearchObject.setHightlightedName(getText());
					}
					else if ("des".equals(localName))
						this.tempObject.setDescInternally(getText());
					else if ("deshl".equals(localName))
					{
						if (this.singleSearchObject != null)
							this.singleSearchObject.setHightlightedDesc(getText());
					}
					else if ("tp".equals(localName))
						this.tempObject.setTypeInternally(getIntValue());
					else if ("stp".equals(localName))
						this.tempObject.setSubTypeInternally(getIntValue());
					else if ("ab".equals(localName))
						this.tempObject.setAbbreviationInternally(getText());
					else if ("owid".equals(localName))
						this.tempObject.setOwnerDIDInternally(getText());
					else if ("owname".equals(localName))
						this.tempObject.setOwnerNameInternally(getText());
					else if ("hid".equals(localName))
						this.tempObject.setHiddenInternally(Boolean.parseBoolean(getText()));
					else if ("vr".equals(localName))
					{
						if (this.singleSearchObject != null)
							this.singleSearchObject.setObjectVersion(getText());
					}
					else if ("ctm".equals(localName))
						this.tempObject.setCreationTimeInternally(getText());
					else if ("mdt".equals(localName))
						this.tempObject.setModificationTimeInternally(getText());
					else if ("vwm".equals(localName))
						this.tempObject.setViewMediaInternally(getIntValue());
					else if ("ext_type".equals(localName))
						this.tempObject.setExtendedType(getIntValue());
					else if ("acg".equals(localName))
						this.tempObject.setAccessGrantedInternall(getIntValue());
				}
				// An ancestor is appended only when its "a" closes, which also ends the ancestor
				// block for depth 4.
				if (("a".equals(localName)) && (this.aList != null))
				{
					if (this.ancestorObject != null)
					{
						this.isInParseAncestor = false;
						this.aList.add(this.ancestorObject);
					}
				}
				else if ("target".equals(localName))
					this.isInParseShortcut = false;
			}
			else if (this.depth == 4)
				if ((this.isInParseAncestor) && (this.ancestorObject != null) && (getText().length() > 0))
				{
					// Ancestor fields come first. Here "hid" also accepts "1", so "1" marks the
					// ancestor hidden; for the result itself, parseBoolean("1") gives false.
					if ("did".equals(localName))
						this.ancestorObject.setDssIDInternally(getText());
					else if ("n".equals(localName))
						this.ancestorObject.setNameInternally(getText());
					else if ("acg".equals(localName))
						this.ancestorObject.setAccessGrantedInternall(getIntValue());
					else if ("hid".equals(localName))
						this.ancestorObject.setHiddenInternally(Boolean.parseBoolean(getText()) || getText().equals("1"));
				}
				else if ((this.isInParseShortcut) && (this.scTargetTempObj != null))
				{
					// Fields of the shortcut target. A "namehl" here overwrites the result's
					// highlighted name.
					if ("did".equals(localName))
						this.scTargetTempObj.setDssIDInternally(getText());
					else if ("n".equals(localName))
						this.scTargetTempObj.setNameInternally(getText());
					else if ("namehl".equals(localName))
					{
						if (this.singleSearchObject != null)
							this.singleSearchObject.setHightlightedName(getText());
					}
					else if ("tp".equals(localName))
						this.scTargetTempObj.setTypeInternally(getIntValue());
					else if ("stp".equals(localName))
						this.scTargetTempObj.setSubTypeInternally(getIntValue());
					else if ("hid".equals(localName))
						this.scTargetTempObj.setHiddenInternally(Boolean.parseBoolean(getText()));
					else if ("mdt".equals(localName))
						this.scTargetTempObj.setModificationTimeInternally(getText());
					else if ("vwm".equals(localName))
						this.scTargetTempObj.setViewMediaInternally(getIntValue());
					else if ("ext_type".equals(localName))
						this.scTargetTempObj.setExtendedType(getIntValue());
					else if ("acg".equals(localName))
						this.scTargetTempObj.setAccessGrantedInternall(getIntValue());
				}
		}

		/**
		 * Copies every parsed field from source to target. The cast needs the source's view-media
		 * settings to be a WebViewMediaSettingsImpl.
		 */
		private void copyInfo(WebObjectInfoImpl source, WebObjectInfoImpl target)
		{
			target.setDssId(source.getID());
			target.setNameInternally(source.getNameInternally());
			target.setDescInternally(source.getDescInternally());
			target.setTypeInternally(source.getTypeInternally());
			target.setSubTypeInternally(source.getSubTypeInternally());
			target.setAbbreviationInternally(source.getAbbrevInternally());
			target.setOwnerDIDInternally(source.getOwnerDIDInternally());
			target.setOwnerNameInternally(source.getOwnerNameInternally());
			target.setHiddenInternally(source.getHiddenInternally());
			target.setCreationTimeInternally(source.getCreationTimeInternally());
			target.setModificationTimeInternally(source.getModificationTimeInternally());
			target.setViewMediaInternally(((WebViewMediaSettingsImpl)source.getViewMediaSettings()).getViewMedia());
			target.setExtendedType(source.getExtendedType());
			target.setAccessGrantedInternall(source.getAccessGrantedInternally());
		}
	}
}
