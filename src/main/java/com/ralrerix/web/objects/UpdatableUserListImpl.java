/*
 * Keeps a user list that records its changes: besides the current entries it tracks members added
 * and removed since the deltas were last cleared. add and remove net each change against the
 * opposite delta list, so re-adding a removed member or removing a new one leaves no delta. In
 * state form the XML body writes current, new and removed groups, and the state handler reads
 * those groups back into the matching lists.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class UpdatableUserListImpl extends ReadOnlyUserListImpl {

	/**
	 * Additions since the last delta reset; created lazily, so null also means none were made.
	 */
	LinkedList newEntries;

	LinkedList removedEntries;

	private class StateUserListHandler extends AbstractHandler {

		StateUserListHandler(SAXSupport parser) throws SAXSupportException {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String localName,
				String qName, AttributesXt attribs) throws SAXException {
			if (depth == 1) {
				if (localName.equals("current")) {
					handleUserList(parser, entries);
				} else if (localName.equals("new")) {
					handleUserList(parser, getNewEntries());
				} else if (localName.equals("removed")) {
					handleUserList(parser, getRemovedEntries());
				}
			}
		}

		protected void doEndElement(final String namespaceURI,
				final String localName, final String qName) {
		}

	}

	UpdatableUserListImpl(WebUserEntityImpl owner) {
		super(owner);
	}

	public boolean isUpdatable() {
		return true;
	}

	public void add(WebUserEntity member) throws IllegalArgumentException {
		// Duplicates are rejected before any delta change. Example: removing X and then adding X
		// again takes X out of removedEntries and does not mark it as new.
		if (entries.contains(member)) {
			throw new IllegalArgumentException("Object " + member.getFullName()
					+ " already exists in child collection");
		} else {
			entries.add(member);
			if (removedEntries != null && removedEntries.contains(member)) {
				removedEntries.remove(member);
			} else if (!getNewEntries().contains(member)) {
				newEntries.add(member);
			}
		}
	}

	public void remove(WebUserEntity member) {
		entries.remove(member);
		// A member added since the last reset just loses that addition; otherwise the removal is
		// recorded once, even if it is repeated.
		if (newEntries != null && newEntries.contains(member)) {
			newEntries.remove(member);
		} else if (!getRemovedEntries().contains(member)) {
			removedEntries.add(member);
		}
	}

	public void clear() {
		entries.clear();
		// Dropping both delta lists means a clear is not recorded as removals.
		newEntries = null;
		removedEntries = null;
	}

	private LinkedList getNewEntries() {
		if (newEntries == null) {
			newEntries = new LinkedList();
		}
		return newEntries;
	}

	private LinkedList getRemovedEntries() {
		if (removedEntries == null) {
			removedEntries = new LinkedList();
		}
		return removedEntries;
	}

	boolean hasDelta() {
		return newEntries != null && newEntries.size() > 0
				|| removedEntries != null && removedEntries.size() > 0;
	}

	void clearDeltas() {
		newEntries = null;
		removedEntries = null;
	}

	void buildOis(WebXMLBuilder builder) {
		super.buildOis(builder);
		if (owner.isBuildingState()) {
			if (newEntries != null) {
				buildOis(builder, newEntries);
			}
			if (removedEntries != null) {
				buildOis(builder, removedEntries);
			}
		}
	}

	void buildXMLBody(WebXMLBuilder builder, boolean inState) {
		if (inState) {
			buildMembersXml("current", builder, entries);
			if (newEntries != null && newEntries.size() > 0) {
				buildMembersXml("new", builder, newEntries);
			}
			if (removedEntries != null && removedEntries.size() > 0) {
				buildMembersXml("removed", builder, removedEntries);
			}
		} else {
			super.buildXMLBody(builder);
		}
	}

	void buildMembersXml(String tag, WebXMLBuilder builder, Collection members)
			throws XMLBuilderException {
		builder.addChild(tag);
		builUserList(builder, members);
		builder.closeElement();
	}

	void handleUserList(SAXSupport parser, boolean inState)
			throws SAXSupportException {
		if (inState) {
			new StateUserListHandler(parser);
		} else {
			handleUserList(parser, entries);
		}
	}

	/**
	 * Sorts newEntries in place and returns a view of the members that compare at or after front
	 * and before back; a null bound leaves that side open. Example with sorted A, C, E, front B
	 * and back E: first is 1, C is below E so last is 1, and E stops the scan, giving [C]. Returns
	 * null when nothing falls in range.
	 */
	List findRangeOfNewEntries(final Object front, final Object back) {
		int first = -1;
		int last = -1;

		if (newEntries != null) {
			Collections.sort(newEntries, getUserComparator());

			if (front != null) {
				for (int i = 0; i < newEntries.size(); i++) {
					Object o = newEntries.get(i);
					if (getUserComparator().compare(o, front) >= 0) {
						first = i;
						break;
					}
				}
			} else {
				first = 0;
			}

			if (back != null && first != -1) {
				for (int i = first; i < newEntries.size(); i++) {
					Object o = newEntries.get(i);
					if (getUserComparator().compare(o, back) >= 0) {
						break;
					}
					last = i;
				}
			} else {
				last = newEntries.size() - 1;
			}

			return (last != -1 && first != -1) ? newEntries.subList(first,
					last + 1) : null;
		} else {
			return null;
		}
	}

}
