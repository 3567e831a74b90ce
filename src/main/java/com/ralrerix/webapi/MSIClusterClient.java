package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.util.Vector;

/**
 * Provides functions that client uses to interact with a machine as cluster 
 * 
 */
class MSIClusterClient {
	/**
	 * Both messages are created fresh for each call, so nothing carries over between requests.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.MSIClusterClient";


	/**
	 * This retrieves the membership information per cluster
	 * 
	 * @param connection
	 * @return
	 * @throws MSTRWebAPIException
	 */
	static Vector GetClusterMembership(Connection connection) throws MSTRWebAPIException {
		final String methodName = "GetClusterMembership";
		// Stays null if sending or receiving throws, so the finally block then logs a null result.
		Vector rtn = null;
		CDSSMsg receiveMsg = CDSSMsg.getInstance();
		CDSSMsg sendMsg = CDSSMsg.getInstance();
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, methodName, "ENTRY", connection);
		}
		try {
			// Build the Message to send
			sendMsg.SetHeaderFields(101, -1, null, connection.incrementCookie(), 0, 0);
			sendMsg.PackString("Cluster_Client", connection.getName(), connection.getPort());
			sendMsg.SendToChannel(connection);

			// Receive and Parse Results
			receiveMsg.ReadFromChannel(connection);
			// The reply is fully read from the channel before any field is unpacked.
			receiveMsg.MsgBegin();
			rtn = UnPackMembership(receiveMsg);
			
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, methodName, "bytes_sent=" + sendMsg.getSize() + ", bytes_recv="
						+ receiveMsg.getSize());
			}
		}
		finally {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.logp(Level.FINER, CLASSNAME, methodName, "RETURN", rtn);
			}
		}
		return rtn;
	}

	/**
	 * Converts binary information about member machine to ClusterMemberInfo object
	 * 
	 * @param receiveMsg
	 * @return
	 * @throws MSTRWebAPIException
	 */
	static ClusterMemberInfo UnPackMemberInfo(CDSSMsg receiveMsg) throws MSTRWebAPIException {
		ClusterMemberInfo member = new ClusterMemberInfo();
		// A null member name is stored as "", so member is never null.
		String str = receiveMsg.UnPackString();
		if (str != null) {
			member.member = str;
		} else {
			member.member = "";
		}
		// These reads must follow the wire order exactly; each consumes four bytes, and swapping
		// two shifts every later field.
		member.protocol = receiveMsg.UnPackInt();
		member.port = receiveMsg.UnPackInt();
		member.status = receiveMsg.UnPackInt();
		member.load = receiveMsg.UnPackInt();
		member.projCount = receiveMsg.UnPackInt();

		// Each project occupies at least one byte of the message
		if (member.projCount < 0 || member.projCount > receiveMsg.getSize()) {
			final String infoString = ErrorMsgLib.getAndFormatString(-2147207439);
			MSTRWebAPIException ife = new MSTRWebAPIException(infoString, -2147207439);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "UnPackMemberInfo", "EXCEPTION", ife);
			throw ife;
		}

		// Allocate space for projects on the server
		member.projInfo = new MsiProjectStruct[member.projCount];
		// All project records come first, then one cache record per project, in the same order.
		for (int i = 0; i < member.projCount; i++) {
			member.projInfo[i] = UnPackProjectInfo(receiveMsg);
		}

		// Allocate space for cache information
		member.cacheInfo = new CDSSGeneralCacheInfo[member.projCount];

		// Process cache information for the different nodes
		for (int i = 0; i < member.projCount; i++) {
			// Pull out the general cache info
			boolean moreInfo = (receiveMsg.UnPackInt() != 0);
			// A zero flag means no cache record follows; cacheInfo[i] stays null for that project.
			if (moreInfo) {
				member.cacheInfo[i] = new CDSSGeneralCacheInfo();
				member.cacheInfo[i].Load(receiveMsg);
			}
		}
		return member;
	}

	/**
	 * Converts binary information about cluster membership into a collection of member machines
	 * 
	 * @param receiveMsg
	 * @return
	 * @throws MSTRWebAPIException
	 */
	static Vector UnPackMembership(CDSSMsg receiveMsg) throws MSTRWebAPIException {
		Vector members = new Vector();
		// A zero or negative count skips the loop and yields an empty Vector.
		int nMembers = receiveMsg.UnPackInt();

		// Process the different nodes
		for (int i = 0; i < nMembers; i++) {
			// Process the Memeber Info
			members.addElement(UnPackMemberInfo(receiveMsg));
		}
		return members;
	}

	/**
	 * Converts binary information about project on a machine into MsiProjectStruct
	 * 
	 * @param receiveMsg
	 * @return
	 * @throws MSTRWebAPIException
	 */
	static MsiProjectStruct UnPackProjectInfo(CDSSMsg receiveMsg) throws MSTRWebAPIException {
		// Field order here must match the sender; the two strings consume their terminators as
		// well.
		MsiProjectStruct project = new MsiProjectStruct();
		project.mStatus = receiveMsg.UnPackInt();
		project.mLoginCount = receiveMsg.UnPackInt();
		project.mJobCount = receiveMsg.UnPackInt();
		project.mProjectID = receiveMsg.UnPackInt();
		project.mID = receiveMsg.UnPackString();
		project.mVersion = receiveMsg.UnPackInt();
		project.mName = receiveMsg.UnPackString();
		return project;
	}
	}
