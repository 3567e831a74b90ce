/*
 * Declares an indexed and name-addressable collection of server instances of one server type, with
 * add, remove, copy and default-instance operations. Index access and removal by index declare
 * IndexOutOfBoundsException, while lookup or add by name declares IllegalArgumentException.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

public abstract interface ServerInstances
{
  public abstract int getServerType();

  public abstract ServerInstance get(int index)
    throws IndexOutOfBoundsException;

  public abstract ServerInstance getItemByName(String instanceName)
    throws IllegalArgumentException;

  public abstract int size();

  public abstract Enumeration elements();

  public abstract boolean isEmpty();

  public abstract ServerInstance add(String instanceName)
    throws ServerConfigException, IllegalArgumentException;

  public abstract void remove(int index)
    throws ServerConfigException, IndexOutOfBoundsException;

  public abstract void remove(ServerInstance instance)
    throws ServerConfigException;

  public abstract ServerInstance getDefault()
    throws ServerConfigException;

  public abstract void setDefault(ServerInstance instance)
    throws ServerConfigException;

  public abstract ServerInstance copy(ServerInstance sourceInstance, String newInstanceName)
    throws ServerConfigException;
}
