/*
 * Extends the base visualization settings so that changes reach the owning report instance. After
 * a change to the mode, the selected visualization for any device, or the enabled state, it
 * recomputes the abbreviation and sets it on the instance. A new image also becomes the instance's
 * icon path.
 */
package com.ralrerix.web.objects;

public class WebReportVisualizationSettingsImpl extends WebVisualizationSettingsImpl {
	WebReportInstanceImpl ownerInstance;
	
	public WebReportVisualizationSettingsImpl(WebPropertySet properties, WebReportInstanceImpl instance) {
		super(properties);
		ownerInstance = instance;
	}
	
	public int getMode() {
		return super.getMode();
	}
	
	public void setMode(int mode) {
		super.setMode(mode);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}
	
	public void setImage(String image) {
		super.setImage(image);
		// A WebObjectsException from setting the icon path is swallowed, so the settings keep the
		// new image even if the instance did not accept it.
		try {
			ownerInstance.setIconPath(image);
		} catch (WebObjectsException e) {
			// eat exception
		}
	}
	
	public void setSelectedVisualization(String visName) {
		super.setSelectedVisualization(visName);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setSelectedIPhoneVisualization(String visName){
		super.setSelectedIPhoneVisualization(visName);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setSelectedIPadVisualization(String visName){
		super.setSelectedIPadVisualization(visName);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

	public void setSelectedAndroidVisualization(String visName){
		super.setSelectedAndroidVisualization(visName);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		ownerInstance.setAbbreviation(generateAbbreviation());
	}

}
