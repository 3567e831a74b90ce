package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLClusterAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class WebClusterMembershipImpl implements WebClusterMembership {

	private List<WebClusterMember> members = null;
	private IDSSXMLClusterAdmin admin = null;
	private WebObjectsFactory factory = null;
	private boolean populated = false;
	private WebProjectManipulator projManip = null;

	/**
	 * Returns a fully qualified host name from a string. Used to compare
	 * strings that may have different forms of a host to see if they refer to
	 * the same host.
	 */
	private String getFullHostName(String iMember) throws WebObjectsException {
		String hostName = "";

		try {
			// The canonical name lets two forms of one host compare equal, for example a short
			// name and its fully qualified form. This may do a network lookup on every call.
			hostName = InetAddress.getByName(iMember).getCanonicalHostName();
		}

		catch (UnknownHostException uhe) {
			// An unresolvable name is reported as an error rather than treated as "not a member".
			throw new WebObjectsException(uhe);
		}

		return hostName;
	}

	/**
	 * Returns the index of a member with name iMemberStr. iMemberStr is a
	 * string. The cluster information is populated if necessary.
	 * 
	 * @return the index of member; -1 if the member does not exist.
	 */
	private int findIndex(String iMemberStr) throws WebObjectsException {

		// The argument is resolved before populating, so a bad name fails without fetching the
		// membership.
		String localMember = getFullHostName(iMemberStr);

		if (!isPopulated()) {
			populate();
		}

		for (int i = 0; i < members.size(); i++) {
			// Every stored name is resolved again on each search; a stored name that no longer
			// resolves cannot match and is skipped.
			String memberName = members.get(i).getName();
			String memberHost;
			try {
				memberHost = getFullHostName(memberName);
			} catch (WebObjectsException woe) {
				continue;
			}
			if (memberHost.equals(localMember)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the index of a member with name iMember. iMember is a host name
	 * and should be for a valid cluster member. Otherwise an exception is
	 * thrown
	 * 
	 * @return the index of member
	 */
	private int findIndexOrFail(String iMemberStr) throws WebObjectsException {

		int index = -1;

		index = findIndex(iMemberStr);

		if (index < 0) {
			throw new WebObjectsException("The string " + iMemberStr
					+ " does not identify a member within the membership");
		}

		return index;
	}

	/**
	 * Constructs a WebClusterMembershipImpl.
	 */
	WebClusterMembershipImpl(WebObjectsFactory iFactory) {
		factory = iFactory;
		members = new ArrayList<WebClusterMember>();
		populated = false;
		projManip = null;

		admin = WebUtils.getClusterAdmin();
	}

	/**
	 * Returns the WebClusterMember object at index iIndex within the Web
	 * cluster.
	 */
	public WebClusterMember get(int iIndex) throws WebObjectsException {

		if (!isPopulated()) {
			populate();
		}

		// Out of range indexes throw IndexOutOfBoundsException from the list.
		return members.get(iIndex);
	}

	/**
	 * Returns the WebClusterMember object whose name matches iMember, within
	 * the Web cluster.
	 */
	public WebClusterMember get(String iMember) throws WebObjectsException {

		int index = findIndexOrFail(iMember);

		return get(index);
	}

	/**
	 * Adds the specified server as a member of the Web cluster.
	 */
	public void joinMember(String iMember) throws WebObjectsException {

		String sessionState = null;

		try {
			sessionState = factory.getIServerSession().getSessionID();
			admin.JoinCluster(sessionState, iMember);

		} catch (MSTRWebAPIException we) {
			throw new WebObjectsException(we);
		} finally {
			// This is set in finally so that the next read fetches the membership again, whether
			// or not the join succeeded.
			populated = false;
		}

	}

	/**
	 * Removes the cluster member at specified index within the Web cluster.
	 */
	public void leaveMember(int iIndex) throws WebObjectsException {

		String sessionState = null;

		try {
			sessionState = factory.getIServerSession().getSessionID();
			// get() may populate first, so the index refers to the list as freshly fetched.
			admin.LeaveCluster(sessionState, get(iIndex).getName());

			// Removing locally keeps the cached list in step with the server without a refetch;
			// the index stays valid because get() above used the same list.
			if (populated) {
				members.remove(iIndex);
			}

		} catch (MSTRWebAPIException we) {
			throw new WebObjectsException(we);
		}
	}

	/**
	 * Removes cluster member by name within the Web cluster.
	 */
	public void leaveMember(String iMember) throws WebObjectsException {

		int index = findIndexOrFail(iMember); 

		leaveMember(index);
	}

	/**
	 * Removes cluster member by Web cluster member within the Web cluster.
	 */
	public void leaveMember(WebClusterMember iMember)
			throws WebObjectsException {
		leaveMember(iMember.getName());
	}

	/**
	 * Get the Project Manipulator for the cluster client
	 */
	public WebProjectManipulator getManipulator() throws WebObjectsException {
		// create the WebProjectmanipulator if it does not exist
		if (projManip == null) {
			projManip = new WebProjectManipulatorClusterImpl(factory, admin);
		}
		// return the WebProjectManipulator
		return projManip;
	}

	/**
	 * Returns the number of members in the membership
	 */
	public int size() throws WebObjectsException {
		if (!populated) {
			populate();
		}

		return members.size();
	}

	/**
	 * Checks and returns whether an object is part of a Web cluster.
	 */
	public boolean isMember(String iMemberStr) throws WebObjectsException {
		// This can still throw when a name does not resolve, instead of returning false.
		return (findIndex(iMemberStr) != -1);
	}

	/**
	 * Returns whether the cluster membership has been populated by a call to
	 * populate( ) .
	 */
	boolean isPopulated() {
		return populated;
	}

	/**
	 * Main entity for handling the cluster document
	 */
	private class TopHandler extends AbstractHandler {

		protected void doEndElement(String iUri, String iLocalName, String iQname)
				throws Exception {
			return;
		}

		protected void doStartElement(String iUri, String iLocalName,
				String iQname, AttributesXt iAtt) throws Exception {
			if (iLocalName.equals("clusters")) {
				handle(parser, iAtt);
			}
		}

	}

	/**
	 * Handles the necessary population of the object given the attributes of
	 * the element. This method should not be called directly by a client
	 * application, but by higher level handlers.
	 * 
	 * @param parser
	 *            an instance of SAXSupport instantiated at a higher level.
	 * @param xt
	 *            an instance of AttributesXt
	 * @throws IllegalArgumentException
	 */
	void handle(SAXSupport parser, AttributesXt xt) throws SAXException,
			IllegalArgumentException {

		// get information about CLuster members
		if (parser == null) {
			throw new IllegalArgumentException("Null SAXSupport argument");
		} else {
			MembershipParsingHandler mph = new MembershipParsingHandler(parser);
		}
	}

	/**
	 * Parses a Web cluster XML.
	 * 
	 * @param clusterXML the cluster XML
	 * 
	 * @exception SAXException
	 */
	void populate(String clusterXML) throws SAXException {

		// empty the member list
		members.clear();

		// get members
		WebUtils.parseXML(clusterXML, new TopHandler());
		// This is set only after the parse returns; if parsing throws, the list may be left
		// cleared or partly filled.
		populated = true;
	}

	/**
	 * Retrieves the Web cluster XML and populates the members.
	 * 
	 * @exception WebObjectsException
	 */
	void populate() throws WebObjectsException {

		String sessionState = null;
		String clusterXML = null;

		try {
			sessionState = factory.getIServerSession().getSessionID();
			// The session ID comes from the factory at call time, so membership is read under the
			// current session.
			clusterXML = admin.GetClusterMembership(sessionState, 1);

			populate(clusterXML);
		} catch (MSTRWebAPIException we) {
			throw new WebObjectsException(we);
		} catch (SAXException se) {
			throw new WebObjectsException(se);
		}
	}

	List getMembers() {
		return members;
	}

	private class MembershipParsingHandler extends AbstractHandler {

		MembershipParsingHandler() {
			super();
		}

		MembershipParsingHandler(SAXSupport iParser) {
			super(iParser);
			parser = iParser;
		}

		protected void doEndElement(String iUri, String iLocalName, String iQname)
				throws Exception {
			return;
		}

		protected void doStartElement(String iUri, String iLocalName,
				String iQname, AttributesXt iAtt) throws Exception {
			if (iLocalName.equals("cluster")) {
				WebClusterMemberImpl memberImpl = new WebClusterMemberImpl(
						factory, admin);
				// The member is added before its attributes are read, so a failure in handle()
				// still leaves a member with default fields in the list.
				members.add(memberImpl);
				memberImpl.handle(parser, iAtt);
			}
		}

	}

}
