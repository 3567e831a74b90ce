package com.ralrerix.web.objects.admin.licensing;

import java.util.Enumeration;
import java.util.List;

/**
 * The batch audit results, returned from calls to getResults() on a
 * BatchLicenseAudit object.
 */
public interface BatchAuditResults {

    /**
     * Returns the number of UserLicenseInfo objects in the results for this batch.
     * @return the number of UserLicenseInfo items in the results.
     */
    public int size();

    /**
     * Returns the 0-based starting block order of this batch.
     * @return the 0-based starting block order of this batch.
     */
    public int getBlockBegin();

    /**
     * Returns the number of blocks requested for this batch. Note that it is possible
     * for the number of items in the retrieved result to be somewhat larger or smaller
     * than the number of blocks multiplied by the server's block size, since blocking
     * is actually done at the license server and may be affected by ongoing changes in
     * the compliance data.
     * @return the number of blocks requested for this batch.
     */
    public int getBlockCount();

    /**
     * Returns the UserLicenseInfo at the specified index position. The index
     * positions range from 0 to (size() - 1).
     * @param index the 0-based position of the item to be returned.
     * @return the UserLicenseInfo object as specified by the index.
     */
    public UserLicenseInfo get(int index);

    /**
     * Returns an enumeration of the UserLicenseInfo objects within this collection.
     * @return an enumeration of the UserLicenseInfo objects within this result set.
     */
    public Enumeration elements();
    
    /**
     * Returns <code>true</code> if the results represent the complete set of
     * users in the indicated server. Returns <code>false</code> if the
     * results represent only a portion of the users.
     * @return <code>true</code> if the results represent the complete set. Otherwise,
     * <code>false</code>.
     */
    public boolean isComplete();

    /**
     * List with users who are not licensed but are part of a contact in the project.
     * @return list of ContactLicenseInfo objects.
     * @see ContactLicenseInfo
     */
    public List<ContactLicenseInfo> getContactLicenseInfos();
}
