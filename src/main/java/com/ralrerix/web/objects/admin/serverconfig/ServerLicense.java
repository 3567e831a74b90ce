package com.ralrerix.web.objects.admin.serverconfig;

/**
 * The licence of a server instance, as the machine's control bridge reports it.
 */
public interface ServerLicense {
}
