package com.ralrerix.web.objects.admin;

/**
 * The int arguments for lock mode, unlock mode, object type and flags are passed through as given;
 * their valid values are defined by the implementation.
 */
public interface ObjectLockSource {
	
	//  	Locks an object.
	void lockObject(String objectID, int objectType, int lockMode, String comment) throws WebObjectsAdminException ;
	
	//  	Unlocks an object.
	void unlockObject(String objectID, int objectType, int unlockMode) throws WebObjectsAdminException ;

	//	Query the lock information of an object.
	ObjectLock queryObjectLock(String objectID, int objectType, int flags) throws WebObjectsAdminException ;

}
