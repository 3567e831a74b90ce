/*
 * Holds one project's status, counts, IDs, version and name as package-visible fields, exposing
 * ID, name and status through IDSSXMLProjectInfo; equality and hashing depend only on mID.
 */
package com.ralrerix.webapi;

class MsiProjectStruct implements IDSSXMLProjectInfo {
	MsiProjectStruct() {}
	int mStatus;
	int mLoginCount;
	int mJobCount;
	int mProjectID;
	String mID;
	int mVersion;
	String mName;

	final static int gcProjectNotLoaded = -1;
	final static int gcProjectDeleted = -1;
	final static int gcProjectClosed = -2;

  @Override
  public String getID() {
    return mID;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public int getStatus() {
    return mStatus;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o instanceof MsiProjectStruct) {
      MsiProjectStruct mps = (MsiProjectStruct) o;
      // Two null mIDs compare equal, and a null mID never equals a non-null one, so the later
      // equals call cannot throw.
      if (mID == null)
        if (mps.mID == null)
          return true;
        else
          return false;
      if (mID.equals(mps.mID))
        return true;
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return (mID != null) ? mID.hashCode() : 0;
  }
}
