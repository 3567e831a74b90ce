package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLClusterAdmin;

import org.xml.sax.SAXException;

/**
 * Implements WebClusterMember, which defines information about a member of a
 * Web cluster object.
 * 
 * @see WebClusterMember
 */
class WebClusterMemberImpl implements WebClusterMember {

	/**
	 * Every field keeps its default until handle() runs, so a member built but not yet parsed
	 * reports an empty name and zero numbers.
	 */
	private WebObjectsFactory factory = null;
	private String memberID = null;
	private int status = 0;
	private int port = 0;
	private int protocol = 0;
	private int load = 0;
	private WebClusterProjectInfoCollectionImpl projCollection = null;
	private IDSSXMLClusterAdmin admin = null;
	private WebProjectManipulatorServerImpl projManip = null;

	/**
	 * Construct a WebClusterMemberImpl
	 */
	WebClusterMemberImpl(WebObjectsFactory iFactory, IDSSXMLClusterAdmin iAdmin) {
		factory = iFactory;
		admin = iAdmin;
		memberID = "";
		load = 0;
		protocol = 0;
		port = 0;
		status = 0;

		projCollection = null;

		projManip = null;
	}

	/**
	 * Returns the load count number of the cluster member server.
	 */
	public int getLoad() {
		return load;
	}

	/**
	 * Returns the name of the cluster member.
	 */
	public String getName() {
		return memberID;
	}

	/**
	 * Returns the port number of the cluster member server.
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Returns a collection of WebClusterProjectInfo objects representing the
	 * project information of the cluster member.
	 * 
	 * @see com.ralrerix.web.objects.WebClusterProjectInfoCollection
	 */
	public WebClusterProjectInfoCollection getProjectInfoCollection() {
		return projCollection;
	}

	/**
	 * Returns the communication protocol number of cluster member server.
	 */
	public int getProtocol() {
		return protocol;
	}

	/**
	 * Returns the status number of the cluster member.
	 */
	public int getStatus() {
		return status;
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

		// get information about CLuster members from XML attributes
		if (parser == null) {
			throw new IllegalArgumentException("Null SAXSupport argument");
		} else {
			// The handler is built only for its constructor's effect on the parser; the reference
			// is not kept. The parser null check must come first, or this call would get a null
			// parser.
			new MemberParsingHandler(parser);
		}
		// Attributes are read from the member element itself, while projCollection is filled later
		// by the handler when a nested "projects" element starts.
		memberID = xt.getValue(Att_member);
		status = xt.getIntValue(Att_status);
		port = xt.getIntValue(Att_port);
		protocol = xt.getIntValue(Att_protocol);
		load = xt.getIntValue(Att_load);
	}

	/**
	 * Get the Project Manipulator for the cluster client
	 */
	public WebProjectManipulator getManipulator() throws WebObjectsException {
		// create the WebProjectmanipulator if it does not exist
		if (projManip == null) {
			// Built lazily and then cached, so it keeps the memberID in place at its first call
			// even if handle() runs again.
			projManip = new WebProjectManipulatorServerImpl(memberID, factory,
					admin);
		}
		// return the WebProjectManipulator
		return projManip;
	}

	private class MemberParsingHandler extends AbstractHandler {

		MemberParsingHandler() {
			super();
		}

		MemberParsingHandler(SAXSupport iParser) {
			super(iParser);
			parser = iParser;
		}

		protected void doEndElement(String iUri, String iLocalName, String iQname)
				throws Exception {
			return;
		}

		protected void doStartElement(String iUri, String iLocalName,
				String iQname, AttributesXt iAtt) throws Exception {

			// Each "projects" element replaces projCollection, so only the last one seen under
			// this member is kept.
			if (iLocalName.equals("projects")) {
				// memberID must already be set, which holds because handle() reads the attributes
				// before nested elements are parsed.
				projCollection = new WebClusterProjectInfoCollectionImpl(
						factory, memberID);
				projCollection.handle(parser, iAtt);
			}

		}

	}

	/**
	 * Defines the Host Name attribute for a member in a cluster Web cluster
	 * object.
	 */
	static final String Att_member = "member";

	/**
	 * Defines the Status attribute for a member in a cluster Web cluster object.
	 */
	static final String Att_status = "status";

	/**
	 * Defines the Port attribute for a member in a cluster Web cluster object.
	 */
	static final String Att_port = "pot";

	/**
	 * Defines the Communication Protocol attribute for a member in a cluster
	 * Web cluster object.
	 */
	static final String Att_protocol = "prot";

	/**
	 * Defines the Load Count attribute for a member in a cluster Web cluster
	 * object.
	 */
	static final String Att_load = "load";

}
