package com.ralrerix.web.objects;

/**
 * Use a WebDevice object to represent an internal address of your system. You
 * can set the device's display formats, appearance, and transmitter. To send
 * objects, for example reports, documents, or other subscription objects, you
 * must use a device. You can use Web interfaces to
 * create, view, and delete internal device objects.
 * 
 */
public abstract interface WebDevice extends WebObjectInfo
{
  /**
   * Gets type of transmission for this device.  
   * 
   * @return type of transmission for this device.
   */
  public abstract int getTransmissionType();

  /**
   * Sets the type of transmission for this device.
   * 
   * @param type The transmission type for this device.
   */
  public abstract void setTransmissionType(int type);

  /**
   * Determines if plain text format is supported.
   * 
   */
  public abstract boolean IsSupportPlaintextFormat();

  /**
   * Sets whether plain text format is supported.
   * 
   * @param isSupport Boolean telling if plain text format is
   *          supported.
   */
  public abstract void setSupportPlaintextFormat(boolean isSupport);

  /**
   * Determines if HTML format is supported.
   * 
   */
  public abstract boolean IsSupportHTMLFormat();

  /**
   * Sets whether HTML format is supported.
   * 
   * @param isSupport Boolean telling if HTML format is supported.
   */
  public abstract void setSupportHTMLFormat(boolean isSupport);

  /**
   * Determines if HTML images are supported.
   * 
   */
  public abstract boolean IsSupportHTMLImages();

  /**
   * Sets whether HTML images will be used.
   * 
   * @param isSupport Boolean telling if HTML images will be used.
   */
  public abstract void setSupportHTMLImages(boolean isSupport);

  /**
   * Determines if Excel format is supported.
   * 
   */
  public abstract boolean IsSupportExcelFormat();

  /**
   * Sets whether Excel format is supported.
   * 
   * @param isSupport Boolean telling if Excel format is
   *          supported.
   */
  public abstract void setSupportExcelFormat(boolean isSupport);

  /**
   * Determines if PDF format is supported.
   * 
   */
  public abstract boolean IsSupportPDFFormat();

  /**
   * Sets whether PDF format is supported.
   * 
   * @param isSupport Boolean telling if PDF format is supported.
   */
  public abstract void setSupportPDFFormat(boolean isSupport);

  /**
   * Returns the <code>WebTransmitter</code> associated with this device.
   * 
   * @return Requested <code>WebTransmitter</code>, or <code>null</code> if no
   *         transmitter is associated with this device.
   */
  public abstract WebTransmitter getTransmitter();

  /**
   * Associates a particular <code>WebTransmitter</code> with this device.
   * 
   * @param transmitter Transmitter to be associated with this device.
   */
  public abstract void setTransmitter(WebTransmitter transmitter);

  /**
   * Saves this device.
   * 
   * @exception WebObjectsException Thrown if this device cannot be saved in a
   *              valid state (e.g. no transmitter is set).
   */
  public abstract void save()
    throws WebObjectsException;

  /**
   * Saves this device.
   * 
   * @param overwrite Boolean telling if this device should be
   *          overwritten if a device with the same name already exists.
   * 
   * @exception WebObjectsException Thrown if this device cannot be saved in a
   *              valid state (e.g. no transmitter is set).
   */
  public abstract void save(boolean overwrite)
    throws WebObjectsException;

  /**
   * Deletes this device.
   * 
   * @exception WebObjectsException Thrown if this device cannot be deleted
   *              because other objects depend on it (e.g. used by an address
   *              object).
   */
  public abstract void delete()
    throws WebObjectsException;
}
