package com.ralrerix.web.objects.admin.serverconfig;

/**
 * The status of an Intelligence Server instance (server type 1).
 */
class IntelligenceServerInstanceStatusImpl extends InstanceStatusImpl {

	IntelligenceServerInstanceStatusImpl(ServerControlBridgeImpl bridge, String machineName, String instanceName) {
		super(bridge, machineName, 1, instanceName);
	}
}
