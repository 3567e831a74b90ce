/*
 * Collects pending account-service changes for one user entity as XML in the inherited builder
 * buffer. Each recorded change becomes one user_acct_svc element holding a method code and, when a
 * target ID is given, a u element naming that target. Membership, parent, security-filter and
 * profile changes all go through startAction and endAction, and the text can be copied into
 * another delta.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.webapi.EnumDSSXMLUserAccountServiceMethod;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

class WebUserDelta extends XMLBuilder implements EnumDSSXMLUserAccountServiceMethod {
	private WebUserEntityImpl owner;
	/**
	 * A one-element set holding the owner, used as the member list when the owner is added to or
	 * removed from each parent.
	 */
	private Set ownerSet;
	
	WebUserDelta(WebUserEntityImpl owner){
		this.owner = owner;
		ownerSet = Collections.singleton(owner);
	}

	boolean isNotEmpty(){
		// True once any action has been appended, because every action writes to the buffer.
		return getRawBuffer().length() > 0;
	}
	void addMembersDelta(Collection newMembers){
		// Null or empty collections add nothing, so no action is written without members.
		if(newMembers != null && newMembers.size() > 0){
			appendMembersAction(3, 
					owner.getID(), newMembers.iterator());
		}
	}
	void removedMembersDelta(Collection removedMembers){
		if(removedMembers != null && removedMembers.size() > 0){
			appendMembersAction(4, 
					owner.getID(), removedMembers.iterator());
		}
	}
	void clearMembershipDelta(){
		// Writes a code 5 action for the owner that has no member children.
		startAction(5, owner.getID());
		endAction();
	}
	void addParentsDelta(Collection newParents){
		if(newParents != null && newParents.size() > 0){
			// Writes one action per parent, each with the owner as its only member: parents P1 and
			// P2 give two code 3 actions, one with u did P1 and one with u did P2.
			for (Iterator it=newParents.iterator(); it.hasNext();){
				WebUserEntity parent = (WebUserEntity)it.next();
				appendMembersAction(3, 
						parent.getID(), ownerSet.iterator());
			}
		}
	}
	void removedParentsDelta(Collection removedParents){
		if(removedParents != null && removedParents.size() > 0){
			for (Iterator it=removedParents.iterator(); it.hasNext();){
				WebUserEntity parent = (WebUserEntity)it.next();
				appendMembersAction(4, 
							parent.getID(), ownerSet.iterator());
			}
		}
	}
	private void appendMembersAction(int actionType, String did, Iterator members){
		startAction(actionType, did);
		for(; members.hasNext();){
			// Each element must be a WebUserEntity, or the cast throws ClassCastException partway
			// through the action.
			WebUserEntity member = (WebUserEntity)members.next();
			String id = member.getID();
			addChild("member")
				.addAttribute("did", id)
				.closeElement();
		}
		endAction();
	}
	void addSecurityFilterDelta(String targetID, String securityFilterID){
		appendSecurityFilterAction(9, targetID, securityFilterID, false);
	}
	void removeSecurityFilterDelta(String targetID, String securityFilterID){
		// Adding and removing share code 9, and the remove flag alone tells them apart through the
		// remove="1" attribute.
		appendSecurityFilterAction(9, targetID, securityFilterID, true);
	}
	private void appendSecurityFilterAction(int actionType, String targetID, String securityFilterID, boolean remove) throws XMLBuilderException {
		// A null target means no u element is written, and the owner and target IDs go on
		// security_filter_map instead.
		startAction(actionType,null);
		addChild("user_security_filters").addAttribute("cn", 1);
		addChild("security_filter_map");
		addAttribute("user_guid", owner.getID());
		addAttribute("pgd", targetID);
		// Both callers pass 9, so sf_guid is always written.
		if ( actionType == 9){
			addAttribute("sf_guid", securityFilterID);
		}
		if (actionType == 9 && remove){
			addAttribute("remove", "1");
		}
		endAction();	
	}
	void copyInto(WebUserDelta copy) {
		// Resetting first makes the copy's text equal to this one, and an empty source leaves the
		// copy empty.
		copy.reset();
		if (getRawBuffer().length() > 0)
			copy.getRawBuffer().append(getRawBuffer());
	}
	private void startAction(int action, String did) throws XMLBuilderException {
		addChild("user_acct_svc");
		addValueTag("user_acct_svc_method", action);
		if (did != null)
			addChild("u")
				.addAttribute("did", did)
				.closeElement();
	}
	private void endAction() throws XMLBuilderException{
		// appendSecurityFilterAction leaves user_security_filters and security_filter_map open, so
		// this call has to close through user_acct_svc for the next action to start at the top
		// level.
		closeElements("user_acct_svc", true);
	}

	void addCreateProfileDelta() {
		// Profile creation and deletion use codes 18 and 19 and are both aimed at the owner.
		startAction(18, owner.getID());
		endAction();
	}

	void addDeleteProfileDelta() {
		startAction(19, owner.getID());
		endAction();		
	}
	
}
