/*
 * Read-only details of an object or request: names, ids, description, owner, server, project and
 * parent folder, integer request and message statuses, and message times and ids as strings.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebFolder;

public interface RWDetails
{
    String getName();
    String getId();
    String getDescription();
    String getOwner();
    String getModifiedTime();
    String getServerName();
    String getProjectName();
    WebFolder getParentFolder();
    int getRequestStatus();
    String getMessageCreationTime();
    String getMessageModificationTime();
    String getMessageStartTime();
    String getMessageFinishTime();
    String getMessageId();
    int getMessageStatus();
    String getJobId();
    String getObjectName();
}
