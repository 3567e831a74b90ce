package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The instances of one server type on a machine. Changes go to the machine through its control
 * bridge, named as the other callers of the bridge name them: machine, server (type) name,
 * instance name.
 */
class ServerInstancesImpl implements ServerInstances {

	private static final String CLASSNAME = ServerInstancesImpl.class.getName();

	private final ServerMachineImpl ownerMachine;
	private final int serverType;
	private final List<ServerInstance> instances = new ArrayList<ServerInstance>();

	ServerInstancesImpl(ServerMachineImpl machine, int serverType) {
		this.ownerMachine = machine;
		this.serverType = serverType;
	}

	ServerMachineImpl getOwnerMachine() {
		return ownerMachine;
	}

	private String getServerName() {
		return ServerMachineImpl.convertIntToServerName(serverType);
	}

	/**
	 * Reads the names of the instances from the machine.
	 */
	void populate() throws ServerConfigException {
		instances.clear();
		SimpleList names = ownerMachine.getInstanceNames(serverType);
		for (int i = 0; i < names.size(); i++) {
			instances.add(newInstance((String) names.item(i)));
		}
	}

	private ServerInstance newInstance(String name) {
		if (serverType == 1) {
			return new IntelligenceServerInstanceImpl(ownerMachine, name);
		}
		return new ServerInstanceImpl(ownerMachine, name, serverType);
	}

	public int getServerType() {
		return serverType;
	}

	public ServerInstance get(int index) throws IndexOutOfBoundsException {
		return instances.get(index);
	}

	public ServerInstance getItemByName(String instanceName) throws IllegalArgumentException {
		for (ServerInstance instance : instances) {
			if (instance.getName().equalsIgnoreCase(instanceName)) {
				return instance;
			}
		}
		throw new IllegalArgumentException("No server instance named " + instanceName);
	}

	public int size() {
		return instances.size();
	}

	public Enumeration elements() {
		return Collections.enumeration(instances);
	}

	public boolean isEmpty() {
		return instances.isEmpty();
	}

	public ServerInstance add(String instanceName) throws ServerConfigException, IllegalArgumentException {
		for (ServerInstance instance : instances) {
			if (instance.getName().equalsIgnoreCase(instanceName)) {
				throw new IllegalArgumentException("A server instance named " + instanceName + " exists already");
			}
		}
		ownerMachine.getBridge().CreateServerInstance(ownerMachine.getMachineName(), getServerName(), instanceName);
		ServerInstance instance = newInstance(instanceName);
		instances.add(instance);
		return instance;
	}

	public void remove(int index) throws ServerConfigException, IndexOutOfBoundsException {
		remove(instances.get(index));
	}

	public void remove(ServerInstance instance) throws ServerConfigException {
		ownerMachine.getBridge().DeleteServerInstance(ownerMachine.getMachineName(), getServerName(), instance.getName());
		instances.remove(instance);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "remove", "Property value", instance.getName());
		}
	}

	public ServerInstance getDefault() throws ServerConfigException {
		return getItemByName(ownerMachine.getDefaultInstanceName(serverType));
	}

	public void setDefault(ServerInstance instance) throws ServerConfigException {
		ownerMachine.getBridge().SetDefaultServerInstanceName(ownerMachine.getMachineName(), getServerName(), instance.getName());
	}

	public ServerInstance copy(ServerInstance sourceInstance, String newInstanceName) throws ServerConfigException {
		ownerMachine.getBridge().CopyServerInstance(ownerMachine.getMachineName(), getServerName(),
			sourceInstance.getName(), newInstanceName);
		ServerInstance instance = newInstance(newInstanceName);
		instances.add(instance);
		return instance;
	}
}
