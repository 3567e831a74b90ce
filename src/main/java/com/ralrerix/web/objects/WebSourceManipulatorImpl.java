/*
 * Collects source manipulation requests and sends them to the object server as XML commands built
 * with XMLBuilder. Bulk-merge and undo-file requests are queued by the add methods as
 * ManipulationTask entries, and invoke sends them together in one command. The other public
 * methods each build and send one command at once. The flag, inheritACL and ACLConflictRule fields
 * are shared settings written into those commands as fg, acl and an extra conflict rule, so they
 * must be set before the call that builds the XML. reset empties the queue and restores the
 * constructor defaults.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WebSourceManipulatorImpl implements WebSourceManipulator {
	/**
	 * One queued request: manipulationType becomes the sm_type attribute, and each attMap entry
	 * becomes one more attribute of the same source_manipulation element in buildManipulationXML.
	 */
	private static class ManipulationTask {
		private int manipulationType;

		private Map<String, String> attMap;

		ManipulationTask(int manipulationType, Map<String, String> attMap) {
			this.manipulationType = manipulationType;
			this.attMap = attMap;
		}
	}
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSourceManipulatorImpl";
	/**
	 * Filled by the add methods and read by invoke; invoke does not clear it, so tasks stay queued
	 * and are sent again on a later invoke until reset is called.
	 */
	private ArrayList<ManipulationTask> taskList;
	WebObjectsFactory factory;

	/**
	 * Written as fg in every command except the one from updateSchema, which takes fg from its
	 * argument.
	 */
	private int flag;

	private int inheritACL;

	/**
	 * Zero means no extra rule; any other value adds an sm_cr element with conflict_dmn 7 and
	 * parts 64 to object delta packages.
	 */
	private int ACLConflictRule;

	/**
	 * These defaults match those that reset restores: flag 0, inheritACL 3, ACLConflictRule 0.
	 */
	WebSourceManipulatorImpl(WebObjectsFactory factory) {
		this.factory = factory;
		this.taskList = new ArrayList<ManipulationTask>();
		this.flag = 0;
		this.inheritACL = 3;
		this.ACLConflictRule = 0;
	}

	/**
	 * Uses true for useFileRules.
	 */
	public void addBulkMergeFromFile(String filePath) {
		addBulkMergeFromFile(filePath, true);
	}

	public void addBulkMergeFromFile(String filePath, boolean useFileRules) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger
					.logp(Level.FINE, CLASSNAME, "addBulkMergeFromFile",
							"ENTRY", new String[] { filePath, String.valueOf(useFileRules) });
		}
		try {
			// Rejects a null or empty path before queuing, so no task without fn is added; the
			// error is logged at SEVERE and then thrown.
			if (StringUtils.isEmpty(filePath)) {
				IllegalArgumentException e = new IllegalArgumentException(
						"Null or empty file path");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addBulkMergeFromFile",
						"EXCEPTION", e);
				throw e;
			}
			Map map = new HashMap();
			map.put("fn", filePath);
			// use_file_rules is sent as the text 1 or 0, and the task is queued with sm_type 1.
			map.put("use_file_rules", (useFileRules ? "1" : "0"));
			this.taskList.add(new ManipulationTask(1, map));
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "addBulkMergeFromFile",
						"RETURN");
		}
	}

	public void addCreateUndoFile(String sourceFileName, String undoFileName) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "addCreateUndoFile",
					"ENTRY", new String[] { sourceFileName, undoFileName });
		try {
			// Both names are required; if either is null or empty, nothing is queued. Otherwise an
			// sm_type 3 task with sfn and ufn attributes is added.
			if ((StringUtils.isEmpty(sourceFileName))
					|| (StringUtils.isEmpty(undoFileName))) {
				IllegalArgumentException e = new IllegalArgumentException(
						"Null or empty file path or undoFileName path");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addCreateUndoFile",
						"EXCEPTION", e);
				throw e;
			}
			Map map = new HashMap();
			map.put("sfn", sourceFileName);
			map.put("ufn", undoFileName);
			this.taskList.add(new ManipulationTask(3, map));
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "addCreateUndoFile",
						"RETURN");
		}
	}

	public void invoke() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "invoke", "ENTRY");
		try
		{
			String command;
			// An empty queue sends nothing and returns without error.
			if (this.taskList.size() > 0) {
				command = buildManipulationXML();
				IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
				// Server errors arrive as MSTRWebAPIException and are wrapped in
				// WebObjectsException; the finally block logs RETURN on both paths.
				objectServer.InvokeSourceManipulator(this.factory
						.getIServerSession().getSessionID(), command);
			}
		} catch (MSTRWebAPIException err) {
			throw new WebObjectsException(err);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "invoke", "RETURN");
		}
	}

	/**
	 * Sends one sm_type 2 command at once, independent of the task queue; fg comes from the
	 * argument rather than the flag field.
	 */
	public void updateSchema(int fg) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "updateSchema", "ENTRY");
		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		try {
			objectServer.InvokeSourceManipulator(this.factory
					.getIServerSession().getSessionID(),
					buildManipulationSchemaXML(fg));
		} catch (MSTRWebAPIException err) {
			throw new WebObjectsException(err);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "updateSchema",
						"RETURN");
		}
	}

	public void updateSchema() throws WebObjectsException {
		// Passes 65535 as fg.
		updateSchema(65535);
	}

	/**
	 * Builds one sm_type 4 manipulation with file_out 1, holding a single oi element for the
	 * object and one sm_cr rule, then returns the bytes GetSourceManipulatorDelta gives back.
	 */
	public byte[] createObjectDeltaPackage(String objectID, int objectType,
			int conflictDomain, int conflictParts, int conflictResolution)
			throws IllegalArgumentException, WebObjectsException {
		if (StringUtils.isEmpty(objectID)) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"Input parameter is empty.");
			Log.logger.logp(Level.SEVERE, CLASSNAME,
					"createObjectDeltaPackage", "EXCEPTION", ex);
			throw ex;
		}

		XMLBuilder xmlBuilder = new XMLBuilder();
		createObjectDeltaManipulation(xmlBuilder);
		xmlBuilder.addChild("oi");
		xmlBuilder.addAttribute("did", objectID);
		xmlBuilder.addAttribute("tp", objectType);
		xmlBuilder.closeElement();
		appendObjectDeltaRules(xmlBuilder, conflictDomain, conflictParts,
				conflictResolution, null);

		// When an ACL conflict rule is set, a second sm_cr follows the caller's rule. With
		// ACLConflictRule 2, for example, it reads conflict_dmn 7, parts 64, conflict_res 2.
		if (getACLConflictRule() != 0) {
			appendObjectDeltaRules(xmlBuilder, 7, 64,
					getACLConflictRule(), null);
		}

		xmlBuilder.closeAll();

		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		try {
			return objectServer.GetSourceManipulatorDelta(this.factory
					.getIServerSession().getSessionID(), xmlBuilder.toString());
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}

	/**
	 * Wraps the three values in a single ObjectDeltaFlags with no spec domain and delegates.
	 */
	public byte[] createObjectDeltaPackage(WebObjectInfo[] objects,
			int conflictDomain, int conflictParts, int conflictResolution)
			throws IllegalArgumentException, WebObjectsException {
		ObjectDeltaFlags[] deltaFlags = { new ObjectDeltaFlags(conflictDomain,
				null, conflictParts, conflictResolution) };
		return createObjectDeltaPackage(objects, deltaFlags);
	}

	public byte[] createObjectDeltaPackage(WebObjectInfo[] objects,
			ObjectDeltaFlags[] deltaFlags)
			throws IllegalArgumentException, WebObjectsException {
		// Only objects is checked for null or empty input. Each deltaFlags entry later adds one
		// sm_cr element, after all the oi elements.
		if ((objects == null) || (objects.length == 0)) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"Input parameter is empty.");
			Log.logger.logp(Level.SEVERE, CLASSNAME,
					"createObjectDeltaPackage", "EXCEPTION", ex);
			throw ex;
		}
		XMLBuilder xmlBuilder = new XMLBuilder();
		createObjectDeltaManipulation(xmlBuilder);
		// Adds one oi element per object, in array order, all inside the single sm_type 4 element.
		for (int i = 0; i < objects.length; i++) {
			xmlBuilder.addChild("oi");
			xmlBuilder.addAttribute("did", objects[i].getID());
			xmlBuilder.addAttribute("tp", objects[i].getType());
			xmlBuilder.closeElement();
		}
		for (ObjectDeltaFlags flag : deltaFlags) {
			appendObjectDeltaRules(xmlBuilder, flag.getConflictDomain(),
					flag.getConflictParts(), flag.getConflictResolution(),
					flag.getSpecDomain());
		}
		if (getACLConflictRule() != 0) {
			appendObjectDeltaRules(xmlBuilder, 7, 64,
					getACLConflictRule(), null);
		}
		xmlBuilder.closeAll();

		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		try {
			return objectServer.GetSourceManipulatorDelta(this.factory
					.getIServerSession().getSessionID(), xmlBuilder.toString());
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}

	/**
	 * Also the way to drop tasks that invoke has already sent.
	 */
	public void reset() {
		this.taskList.clear();
		this.flag = 0;
		this.inheritACL = 3;
		this.ACLConflictRule = 0;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return this.flag;
	}

	public void setInheritACL(int inheritACL) {
		this.inheritACL = inheritACL;
	}

	public int getInheritACL() {
		return this.inheritACL;
	}

	public void setACLConflictRule(int ACLConflictRule) {
		this.ACLConflictRule = ACLConflictRule;
	}

	public int getACLConflictRule() {
		return this.ACLConflictRule;
	}

	/**
	 * Streams length bytes from mpIS inside an envelope of st, sst, st, cmd and ism elements.
	 * file_in and file_out are both 1, and the bytes the server returns for this sm_type 3 command
	 * are passed back.
	 */
	public byte[] createUndoPackageClientToClient(InputStream mpIS, long length)
			throws WebObjectsException {
		byte[] results = null;
		String sessionID = this.factory.getIServerSession().getSessionID();

		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		xmlBuilder.addChild("ism");
		// Only the first 32 characters of the session ID go into sid, so a session ID shorter than
		// 32 characters throws StringIndexOutOfBoundsException.
		xmlBuilder.addAttribute("sid", sessionID.substring(0, 32));

		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("file_in", 1);
		// sz carries, as text, the same length that is passed to sendBinaryXMLCommand.
		xmlBuilder.addAttribute("sz", String.valueOf(length));
		xmlBuilder.addAttribute("file_out", 1);
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 3);
		xmlBuilder.addText("");
		xmlBuilder.closeAll();
		try {
			results = DSSXMLClassFactory.getServerSessionInstance()
					.sendBinaryXMLCommand(xmlBuilder.toString(), sessionID,
							mpIS, length, null, null);
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
		return results;
	}

	/**
	 * Uses the same envelope as createUndoPackageClientToClient, but without file_out and with ufn
	 * naming the undo file; nothing is returned.
	 */
	public void createUndoPackageClientToServer(InputStream mpIS, long length,
			String undoFileName) throws WebObjectsException {
		String sessionID = this.factory.getIServerSession().getSessionID();

		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		xmlBuilder.addChild("ism");
		xmlBuilder.addAttribute("sid", sessionID.substring(0, 32));

		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("file_in", 1);
		xmlBuilder.addAttribute("sz", String.valueOf(length));
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 3);
		xmlBuilder.addAttribute("ufn", undoFileName);
		xmlBuilder.addText("");
		xmlBuilder.closeAll();
		try {
			DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(
					xmlBuilder.toString(), sessionID, mpIS, length, null, null);
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}

	/**
	 * Unlike the stream variants, this sends no stream and no envelope; the source is named by
	 * sfn, and the bytes from GetSourceManipulatorDelta are returned.
	 */
	public byte[] createUndoPackageServerToClient(String sourceFileName)
			throws WebObjectsException {
		byte[] results = null;

		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("file_out", 1);
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 3);
		xmlBuilder.addAttribute("sfn", sourceFileName);
		xmlBuilder.closeAll();

		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		try {
			results = objectServer.GetSourceManipulatorDelta(this.factory
					.getIServerSession().getSessionID(), xmlBuilder.toString());
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
		return results;
	}

	/**
	 * Names both files, sets no file_out, and discards the value GetSourceManipulatorDelta
	 * returns.
	 */
	public void createUndoPackageServerToServer(String sourceFileName,
			String undoFileName) throws WebObjectsException {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 3);
		xmlBuilder.addAttribute("sfn", sourceFileName);
		xmlBuilder.addAttribute("ufn", undoFileName);
		xmlBuilder.closeAll();

		IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
		try {
			objectServer.GetSourceManipulatorDelta(this.factory
					.getIServerSession().getSessionID(), xmlBuilder.toString());
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}

	/**
	 * Streams a package in the same envelope as the client-input undo methods, but with sm_type 6
	 * and no file names.
	 */
	public void applyDeltaPackage(InputStream mpIS, long length)
			throws WebObjectsException {
		String sessionID = this.factory.getIServerSession().getSessionID();

		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		xmlBuilder.addChild("ism");
		xmlBuilder.addAttribute("sid", sessionID.substring(0, 32));

		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("file_in", 1);
		xmlBuilder.addAttribute("sz", String.valueOf(length));
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 6);
		xmlBuilder.addText("");
		xmlBuilder.closeAll();
		try {
			DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(
					xmlBuilder.toString(), sessionID, mpIS, length, null, null);
		} catch (MSTRWebAPIException ex) {
			throw new WebObjectsException(ex);
		}
	}

	/**
	 * The element is closed before closeAll, so it has no children. Here fg and acl sit on
	 * source_manipulation, not on the root.
	 */
	private String buildManipulationSchemaXML(int fg) {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("source_manipulations");

		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 2);
		xmlBuilder.addAttribute("fg", fg);
		xmlBuilder.addAttribute("acl", getInheritACL());
		xmlBuilder.closeElement();
		xmlBuilder.closeAll();

		return xmlBuilder.toString();
	}

	/**
	 * Example: one bulk-merge task for a.xml with default settings gives a root with fg 0 and acl
	 * 3 and one child with sm_type 1, fn a.xml and use_file_rules 1. Attribute order within a
	 * child follows HashMap iteration and is not fixed.
	 */
	private String buildManipulationXML() {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("fg", getFlag());
		xmlBuilder.addAttribute("acl", getInheritACL());

		for (int i = 0; i < this.taskList.size(); i++) {
			ManipulationTask task = this.taskList.get(i);
			xmlBuilder.addChild("source_manipulation");
			xmlBuilder.addAttribute("sm_type", task.manipulationType);
			for (String key: task.attMap.keySet()) {
				xmlBuilder.addAttribute(key, task.attMap.get(key));
			}
			xmlBuilder.closeElement();
		}
		xmlBuilder.closeAll();

		return xmlBuilder.toString();
	}

	/**
	 * Leaves source_manipulation open so that the caller's oi and sm_cr elements are nested inside
	 * it; callers finish with closeAll.
	 */
	private void createObjectDeltaManipulation(XMLBuilder xmlBuilder) {
		xmlBuilder.addChild("source_manipulations");
		xmlBuilder.addAttribute("file_out", 1);
		xmlBuilder.addAttribute("acl", getInheritACL());

		xmlBuilder.addChild("source_manipulation");
		xmlBuilder.addAttribute("sm_type", 4);
		xmlBuilder.addAttribute("fg", getFlag());
	}

	/**
	 * spec_dmn is written only when specDomain is a String or an Integer; null or any other type
	 * leaves it out.
	 */
	private void appendObjectDeltaRules(XMLBuilder xmlBuilder,
			int conflictDomain, int conflictParts, int conflictResolution,
			Object specDomain) {
		xmlBuilder.addChild("sm_cr");
		xmlBuilder.addAttribute("conflict_dmn", conflictDomain);
		xmlBuilder.addAttribute("parts", conflictParts);
		xmlBuilder.addAttribute("conflict_res", conflictResolution);
		if (specDomain != null)
			if ((specDomain instanceof String)) {
				xmlBuilder.addAttribute("spec_dmn", (String) specDomain);
			} else if ((specDomain instanceof Integer)) {
				xmlBuilder.addAttribute("spec_dmn", ((Integer) specDomain)
						.intValue());
			}
		xmlBuilder.closeElement();
	}
}
