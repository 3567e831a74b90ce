/*
 * A transmitter object with a transmission type that can be saved, optionally overwriting an
 * existing one.
 */
package com.ralrerix.web.objects;

public abstract interface WebTransmitter extends WebObjectInfo
{
  public abstract int getTransmissionType();

  public abstract void save()
    throws WebObjectsException;

  public abstract void save(boolean overwrite)
    throws WebObjectsException;
}
