/*
 * Represents a user group whose members are read and changed one block at a time. When a block
 * size is set, populate asks for one entry more than the block size, and adjustBlock uses that
 * extra entry to decide whether a next block exists. adjustBlock then sorts the block by display
 * name and applies pending local removals and additions that fall inside it. Membership changes
 * are recorded in the inherited delta next to the entity's own changes. XML output writes the
 * children count and, in state mode, the paging position, and UserHandler reads these back.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserList;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

class WebUserGroupImpl extends WebUserEntityImpl implements WebUserGroup {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserGroupImpl";
	
	private MemberList members;
	/**
	 * Set only from the tl attribute while parsing, so it stays 0 until a body carrying that
	 * attribute has been parsed.
	 */
	private int totalChildCount;
	
	WebUserGroupImpl(WebObjectsFactory factory){
		super(factory, 8705);
		members = new MemberList();
	}

	WebUserGroupImpl(WebObjectsFactory factory, String id){
		super(factory, id, 8705);
		members = new MemberList();
	}

	public WebUserList getMembers() {
		return members;
	}
	void copyInto(WebUserEntityImpl copy){
		super.copyInto(copy);
		// The copy must be a group, or the cast throws ClassCastException, and members are
		// appended to whatever the copy already holds.
		WebUserGroupImpl into = (WebUserGroupImpl)copy;
		Enumeration enume = members.elements();
		while(enume.hasMoreElements()){
			into.members.add(members.nextImpl(enume));
		}
	}
	public void populate() throws WebObjectsException{
		boolean doIncrementTotal = isIncrementalFetch();
		try {
			// blockCount is one larger only during the fetch, so a block size of 50 asks for 51
			// entries, and the finally block restores it even when the fetch throws.
			if(doIncrementTotal)
				blockCount++;
			super.populate();
		} finally {
			if(doIncrementTotal)
				blockCount--;
		}
		// Runs only after a successful fetch, because an exception skips it.
		members.adjustBlock();
	}

	private boolean isIncrementalFetch() {
		// A blockCount of -1 means members are fetched without blocks.
		return blockCount != -1;
	}

	boolean hasDelta() {
		return super.hasDelta() || members.hasDelta();
	}

	void addLazyDeltas(WebUserDelta delta) {
		super.addLazyDeltas(delta);
		members.addLazyDeltas(delta);		
	}

	void clearDeltas() {
		super.clearDeltas();
		members.clearDeltas();		
	}

	void handleUserBody(SAXSupport parser, boolean isState) throws SAXException {
		new UserHandler(parser, isState);
	}
	
	void buildUserOis(WebXMLBuilder ois) {
		super.buildUserOis(ois);
		members.buildOis(ois);
	}

	void buildUserXMLBody(WebXMLBuilder body) {
		super.buildUserXMLBody(body);
		body.addChild("children");
		// cn is the number of members in the current block after adjustBlock, not the group total.
		body.addAttribute("cn", members.size());
		if(isBuildingState()){
			body.addAttribute("blockSize", blockCount);
			body.addAttribute("blockBegin", blockBegin);
			body.addAttribute("hasNext", members.hasNextBlock()?"1":"0");
		}
		// blockSize, blockBegin and hasNext are written only in state mode, and they match the
		// attributes that UserHandler reads back.
		members.buildXMLBody(body, isBuildingState());
		body.closeElements("children", true);
	}	
	
	private class MemberList extends UpdatableUserListImpl{
		private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserGroupImpl$MemberList";
		boolean hasNextBlock;
			
		private Comparator userNameComparator = 
			new Comparator(){
                                // Display names are compared with the session's metadata locale
                                // when one exists, and with a null locale otherwise; objects that
                                // are not WebObjectInfo compare as null names.
                                public int compare(Object o1, Object o2){
                                	WebIServerSession is = WebUserGroupImpl.this.getFactory().getIServerSession();
                                	Locale locale = null;
                                	if(is != null && is.getMetadataWebLocale().getLocale() != null){
                                		locale = is.getMetadataWebLocale().getLocale();
                                	}
                                    String id1 = null;
                                    String id2 = null;
                                    if(o1 instanceof WebObjectInfo)
                                        id1 = ((WebObjectInfo)o1).getDisplayName();
                                    if(o2 instanceof WebObjectInfo)
                                        id2 = ((WebObjectInfo)o2).getDisplayName();
                                    return WebTools.compareStrings(id1, id2, locale);
                                }
                      };

		Comparator getUserComparator(){
			return userNameComparator;
		}
		
		MemberList(){
			super(WebUserGroupImpl.this);
		}
		
		public void clear(){
			super.clear();
			// Clearing the list also records a clear-membership action in the owning group's
			// delta.
			WebUserGroupImpl.this.delta.clearMembershipDelta();
		}
			
		public boolean isScrollable() {
			return true;
		}
	
		public int getBlockCount() {
			return blockCount;
		}
	
		public void setBlockCount(int blockCount) throws WebObjectsException {
			if (Log.logger.isLoggable(Level.FINE)){
				Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", String.valueOf(blockCount));
			}
			// Only a changed size triggers a move back to the first block, which refetches if the
			// group is already populated.
			if(WebUserGroupImpl.this.blockCount != blockCount){
				WebUserGroupImpl.this.blockCount = blockCount;
				goTo(1);
			}
		}
	
		public boolean hasNextBlock() {
			return hasNextBlock;
		}
	
		void setHasNextBlock(boolean hasNextBlock){
			this.hasNextBlock = hasNextBlock;
		}

		public boolean hasPreviousBlock() {
			return blockBegin > 1;
		}
	
		// -1: next block, -2: previous block, -3: first block, otherwise a block index
		public void gotoBlock(int direction) throws WebObjectsException,
				IllegalArgumentException {
			// From blockBegin 51 with size 50, next goes to 101 and previous goes to 1.
			if(direction == -1) {
				if(hasNextBlock()) {
					goTo(blockBegin+blockCount);
				} else {
					throw new IllegalArgumentException("No next block available");
				}
			} else if(direction == -2) {
				if(hasPreviousBlock()){
					goTo(blockBegin-blockCount);
				} else {
					throw new IllegalArgumentException("No previous block available");
				}
			} else if(direction == -3){
				goTo(1);
			} else if(direction < 0){
				throw new IllegalArgumentException("Wrong direction parameter "+direction);
			} else {
				// A zero-based index n starts at n*blockCount+1, so index 0 gives 1 and index 2
				// with size 50 gives 101.
				goTo(direction * blockCount + 1);
			}
		}
	
		public int getBlockBegin() {
			return blockBegin;
		}

		public int getBlockPosition() {
			// blockBegin 51 with size 50 gives 51/50+1 = 2, and blockBegin 1 gives 1.
			return blockBegin/blockCount+1;
		}
	
		private void goTo(int blockBegin) throws WebObjectsException {
			boolean fetchNewBlock = WebUserGroupImpl.this.isPopulated();
			// Entries are dropped before the move, and a refetch happens only if the group was
			// populated; otherwise the new start takes effect at the next populate.
			entries.clear();
			WebUserGroupImpl.this.blockBegin = blockBegin;
			if(fetchNewBlock) {
				WebUserGroupImpl.this.clearCache();
				WebUserGroupImpl.this.populate();
			}
		}
	
		void addLazyDeltas(WebUserDelta delta) {
			delta.addMembersDelta(newEntries);
			delta.removedMembersDelta(removedEntries);
		}
		
		void adjustBlock(){
			WebUserEntity last = null;
			// The entry beyond the block size shows that another block follows; it is taken from
			// the fetched order, before sorting, and removed.
			if(isIncrementalFetch() && entries.size() > blockCount){
				last = (WebUserEntity)entries.getLast();
				setHasNextBlock(last != null);
				entries.remove(last);
			}
			// Sorting happens before local changes are applied, so pending additions are added
			// after the sorted entries.
			Collections.sort(entries, getUserComparator());
			if(removedEntries != null && removedEntries.size() > 0){
				entries.removeAll(removedEntries);
			}
			if(newEntries != null && newEntries.size() > 0){
				List newToBlock = calculateBlockAdditions(last);
				if(newToBlock != null){
					entries.addAll(newToBlock);
				}
			}
		}

		private List calculateBlockAdditions(WebUserEntity last) {
			List newEntriesToAdd;
			// A first block with no next block takes every new entry, and any other position
			// limits them to the range between the block's first entry and the trimmed extra
			// entry.
			if(hasPreviousBlock()){
				if(hasNextBlock()){
					// new elements between first and last
					newEntriesToAdd = findRangeOfNewEntries(entries.getFirst(), last);
				} else {
					// new elements greater than first
					newEntriesToAdd = findRangeOfNewEntries(entries.getFirst(),null);
				}
			} else {
				if(hasNextBlock()){
					// new elements less than last
					newEntriesToAdd = findRangeOfNewEntries(null, last);
				} else {
					// all new elements are retained
					newEntriesToAdd = newEntries;
				}
			}
			return newEntriesToAdd;
		}
	}//end of MemberList

	private class UserHandler extends WebUserEntityImpl.UserHandler{

		UserHandler(SAXSupport support, boolean isState) throws SAXSupportException{
			super(support, isState);
		}
		
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt atts) throws SAXException {
			// Only depth-1 elements are handled, and any depth-1 element other than children goes
			// to the parent handler.
			if(depth == 1) {
				if(localName.equals("children")){
					members.handleUserList(parser, isState);
					// blockSize and blockBegin keep their current values when absent, a missing
					// hasNext counts as false, and a missing tl leaves totalChildCount unchanged.
					if (atts.getValue("blockSize") != null)
						blockCount = SAXSupport.getIntAttribute("children", atts, "blockSize");
					if (atts.getValue("blockBegin") != null)
						blockBegin = SAXSupport.getIntAttribute("children", atts, "blockBegin");
					boolean hasNext = "1".equals(atts.getValue("hasNext"));
					members.setHasNextBlock(hasNext);
					if(atts.getValue("tl")!= null){
						totalChildCount = atts.getIntValue("tl", 0);
					}
				} else {
					super.doStartElement(uri, localName, qName, atts);
				}
			}
		}
	}

	public int getBlockSize() {
		return members.getBlockCount();
	}

	public int getBlockPosition() {
		return members.getBlockPosition();
	}

	public void gotoBlock(int direction) throws WebObjectsException,
			IllegalArgumentException {
		members.gotoBlock(direction);
		// The body is marked dirty after the move because the member block it describes has
		// changed.
		setBodyDirty(true);
	}

	public boolean hasNextBlock() {
		return members.hasNextBlock();
	}

	public boolean hasPreviousBlock() {
		return members.hasPreviousBlock();
	}

	public void setBlockSize(int value) throws WebObjectsException {
		members.setBlockCount(value);
	}

	@Override
	public void setFullName(String value) {
		super.setFullName(value);
		// The abbreviation is always overwritten with the full name.
		setAbbreviationInternally(value);
	}

	// Get the total number of users for this user group.
	@Override
	public int getTotalChildCount() {
		return totalChildCount;
	}

}
