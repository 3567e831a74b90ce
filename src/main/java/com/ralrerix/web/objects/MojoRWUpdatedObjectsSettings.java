package com.ralrerix.web.objects;

/**
 * An object updated in a document, which the server is asked to send again: its ID, type
 * ("tp") and the flag ("fg") given by its subtype. Kept in sets, so equal values count once.
 */
public class MojoRWUpdatedObjectsSettings {

	private final String objectID;
	private final int type;
	private final int flag;

	public MojoRWUpdatedObjectsSettings(String objectID, int type, int subType) {
		this.objectID = objectID;
		this.type = type;
		this.flag = subType;
	}

	public String getObjectID() {
		return objectID;
	}

	public int getType() {
		return type;
	}

	public int getFlag() {
		return flag;
	}

	public boolean equals(Object o) {
		if (!(o instanceof MojoRWUpdatedObjectsSettings)) {
			return false;
		}
		MojoRWUpdatedObjectsSettings that = (MojoRWUpdatedObjectsSettings) o;
		return type == that.type && flag == that.flag
			&& (objectID == null ? that.objectID == null : objectID.equals(that.objectID));
	}

	public int hashCode() {
		return (objectID == null ? 0 : objectID.hashCode()) * 31 + type * 7 + flag;
	}
}
