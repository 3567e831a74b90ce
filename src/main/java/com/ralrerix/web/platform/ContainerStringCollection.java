/*
 * A read-only view of named string values, where each name can hold several values that are read
 * by index.
 */
package com.ralrerix.web.platform;

public interface ContainerStringCollection
{

    public abstract int getNameCount();

    public abstract String getName(int i);

    public abstract int getStringValueCount(String s);

    public abstract String getStringValue(String s);

    public abstract String getStringValue(String s, int i);

    public abstract Object getValue(String s);
}
