/*
 * Declares source-manipulation operations, with no implementation here. These are: reset, queueing
 * bulk-merge files with optional undo information, invoke, schema updates, flag and ACL
 * inheritance and conflict settings, building object delta packages from undo files or object
 * arrays, moving undo packages between client and server as streams, byte arrays or paths, and
 * applying a delta package read from a stream.
 */
package com.ralrerix.web.objects;

public interface WebSourceManipulator {

	public void reset();

	public void addBulkMergeFromFile(String fileName);

	public void addBulkMergeFromFile(String fileName, boolean undoInfo);

	public void invoke() throws WebObjectsException;

	public void updateSchema(int providerID) throws WebObjectsException;

	public void updateSchema() throws WebObjectsException;

	public void setFlag(int flag);

	public int getFlag();

	public void setInheritACL(int flag);

	public void setACLConflictRule(int rule);

	public int getInheritACL();

	public int getACLConflictRule();

	/**
	 * Although it is written without public, this method is public like every interface method.
	 */
	void addCreateUndoFile(String fileName, String relativePath);

	/**
	 * Overloaded with two other createObjectDeltaPackage forms that take objects with either plain
	 * int flags or ObjectDeltaFlags.
	 */
	public byte[] createObjectDeltaPackage(String undoFile, int flag1, int flag2, int flag3, int flag4)
			throws IllegalArgumentException, WebObjectsException;

	public byte[] createUndoPackageClientToClient(java.io.InputStream sourceFile, long fileSize)
			throws WebObjectsException;

	public void createUndoPackageClientToServer(java.io.InputStream undoFile, long fileSize, String clientUndoFilePath)
			throws WebObjectsException;

	public byte[] createUndoPackageServerToClient(String undoFile) throws WebObjectsException;

	public void createUndoPackageServerToServer(String svUndoFile, String undoFilePath) throws WebObjectsException;

	public byte[] createObjectDeltaPackage(WebObjectInfo[] objs, int flag1, int flag2, int flag3)
			throws IllegalArgumentException, WebObjectsException;

	public void applyDeltaPackage(java.io.InputStream stream, long fileSize) throws WebObjectsException;

	public byte[] createObjectDeltaPackage(WebObjectInfo[] context, ObjectDeltaFlags[] flags)
			throws IllegalArgumentException, WebObjectsException;

}
