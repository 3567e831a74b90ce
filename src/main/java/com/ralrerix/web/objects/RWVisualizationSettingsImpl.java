/*
 * Visualization settings tied to an owning RW instance. Each setter for mode, selected
 * visualization or enabled state stores the value through the superclass, then regenerates the
 * owner's abbreviation.
 */
package com.ralrerix.web.objects;

class RWVisualizationSettingsImpl extends WebVisualizationSettingsImpl {

	RWInstanceImpl ownerInstance;
	
	public RWVisualizationSettingsImpl(WebPropertySet workingPS, RWInstanceImpl ri) {
		super(workingPS);
		this.ownerInstance = ri;
	}

	public int getMode() {
		return super.getMode();
	}

	public void setMode(int value) {
		super.setMode(value);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setImage(String imageIndex) {
		super.setImage(imageIndex);
		// A failure from setIconPath is swallowed, so the settings keep the new image even if the
		// owner's icon path is left unchanged.
		try {
			ownerInstance.setIconPath(imageIndex);
		}
		catch (WebObjectsException ex) { }
	}

	public void setSelectedVisualization(String imageUri) {
		super.setSelectedVisualization(imageUri);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setSelectedIPhoneVisualization(String imageUri) {
		super.setSelectedIPhoneVisualization(imageUri);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setSelectedIPadVisualization(String imageUri) {
		super.setSelectedIPadVisualization(imageUri);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setEnabled(boolean e) {
		super.setEnabled(e);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}
}
