package com.ralrerix.web.objects;

/**
 * Packs available modes and the default mode into one int. The lower 27 bits are the
 * available-mode mask. The bits above them hold the 1-based bit position of the default mode,
 * where 0 means no default. For example, modes 0b0110 with default bit 4 (position 3) are stored
 * as 0b0110 | (3 << 27).
 */
class WebViewMediaSettingsImpl implements WebViewMediaSettings {

	// if owner is available that means media settings is a property.
	private WebObjectInfoImpl _owner;
	private int _viewMedia = 0;// containing both available modes and default
								// mode.
	private boolean _isModified = false; // if there are any modification on
											// media settings after it was
											// created.

	private static int ALL_AVAILABLE_MODES = 0x07FFFFFF;

	/**
	 * viewMedia is taken in its packed form and is not checked against the layout.
	 */
	WebViewMediaSettingsImpl(WebObjectInfoImpl owner, int viewMedia) {
		this._owner = owner;
		this._viewMedia = viewMedia;
	}

	@Override
	public int getAvailableModes() {
		return getModesFromMedia();
	}

	private int getModesFromMedia() {
		int modes = 0;
		// Masking to the lower 27 bits drops the default-mode position stored above them.
		modes = this._viewMedia & ALL_AVAILABLE_MODES; // removing default mode
														// information.
		return modes;
	}

	@Override
	public int getDefaultMode() {
		return getDefaultModeFromViewMedia();
	}

	/*
	 * Return bit which position is corresponding to the default view mode bit.
	 */
	private int getDefaultModeFromViewMedia() {
		int defaultMode = 0;
		// The stored value is a position, not a bit. Position 3 turns into 1 << 2 = 4.
		int positionOfBit = _viewMedia >> 27; // All modes occupy 27 bits.

		if (positionOfBit == 0) {// no default mode has been set yet.
			return 0;
		}
		defaultMode = 0x00000001 << (positionOfBit - 1);
		return defaultMode;
	}

	@Override
	public void setAvailableModes(int availableModes) {
		// If current available modes is the same as available modes
		// to be set; then nothing should be done.
		if (getModesFromMedia() == availableModes) {
			return;
		}
		updateViewMediaFromModes(availableModes);
		setModified(); // this should make the object dirty for save.
	}

	/*
	 * Update view media. The default mode stays as is if it is consistent with
	 * available modes; otherwise, default mode should be updated.
	 */
	private void updateViewMediaFromModes(int availableModes) {

		int defaultMode = getDefaultModeFromViewMedia();
		int firstMode = 0;
		// If the current default is no longer in the new mask, the lowest set bit of the new mask
		// becomes the default. An empty mask clears the default to position 0.
		if ((availableModes & defaultMode) == 0) {
			// if default mode is not available mode any more,
			// then we should make the first available mode as
			// a default.
			firstMode = getPositionOfFirstModeFromAvailableList(availableModes);
		} else {
			// default mode stays as before.
			firstMode = getPositionOfFirstModeFromAvailableList(defaultMode);
		}
		// The default is re-encoded as a position above bit 27. For example, new modes 0b1100 with
		// old default 1 give position 3, stored as 0b1100 | (3 << 27).
		availableModes |= firstMode << 27;
		this._viewMedia = availableModes;
	}

	/**
	 * Returns the 1-based index of the lowest set bit, for example 0b1000 gives 4. It returns 0
	 * for 0, which guards the loop from spinning forever on an empty mask.
	 */
	private int getPositionOfFirstModeFromAvailableList(int availableModes) {
		if (availableModes == 0) {
			return 0; // means there is no default mode
		}
		int position = 1;
		while ((availableModes & 0x01) == 0) {
			position++;
			availableModes = availableModes >> 1;
		}
		return position;
	}

	@Override
	public void setDefaultMode(int defaultMode) {
		// if current default mode is the same as default mode to be set nothing
		// should be done.
		if (getDefaultModeFromViewMedia() == defaultMode) {
			return;
		}

		updateViewMediaFromDefaultMode(defaultMode);
		setModified();

	}

	private void updateViewMediaFromDefaultMode(int defaultMode) {
		int modesFromMedia = getModesFromMedia();
		// A default outside the current mask is added to the mask, so the default is always one of
		// the available modes.
		if ((modesFromMedia & defaultMode) == 0) {
			// if new default mode is not within available modes
			// then it should be included to available ones.
			modesFromMedia |= defaultMode;
		}
		int positionOfBit = 0;
		// Only the lowest set bit of defaultMode is used, so passing several bits keeps the lowest
		// one as the default. Passing 0 clears the default.
		positionOfBit = getPositionOfFirstModeFromAvailableList(defaultMode) << 27;
		this._viewMedia = modesFromMedia | positionOfBit;
	}

	int getViewMedia() {
		return _viewMedia;
	}

	/**
	 * Marks the owning object info dirty, when there is one, so the change is saved along with it.
	 * The local flag is set either way.
	 */
	void setModified() {
		if(_owner != null){
			_owner.setOIDirty(true);
		}
		this._isModified = true;
	}

	boolean isModified() {
		return _isModified;
	}

	@Override
	public boolean isDefault() {
		// "Default" here means no available modes are set, whatever default-mode position is
		// stored.
		return getAvailableModes() == 0x00;
	}
	
	public RWDelta addDelta(RWDelta delta)
	{
	    if ( delta == null ) {
	        delta = new RWDelta();
	    }
	    
	    RWInstanceImpl.addRWObjectManipulation( delta, "vwm", String.valueOf( getViewMedia() ) );
	    return delta;
	}

	@Override
	public void setReportDefaultAvailableModes() {
		// Goes through setAvailableModes, so the default is adjusted and the object is marked
		// modified only if the mask actually changes.
		setAvailableModes(134184959);
	}
}
