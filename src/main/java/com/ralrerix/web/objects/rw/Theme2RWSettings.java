package com.ralrerix.web.objects.rw;

/**
 * Theme counterpart of Report2RWSettings: a theme ID plus the choice of linking or snapshotting.
 */
public interface Theme2RWSettings {
    
	/**
	 * set the ID of the theme displayed in RS
	 * @param themeID ID of the theme displayed in RS
	 */
	public void setThemeID(String themeID);
    
	/**
	 * retrieves the ID of theme displayed in RS
	 * @return ID of the theme displayed in RS
	 */
	public String getThemeID();
	
	/**
	 * sets a flag to specify if the theme should be linked onto the existing VC
	 * @param isLink - true = link the theme, false = snapshot
	 */
	public void setIsLink(boolean isLink);
	
	/**
	 * retrieves the flag when true means the theme should be linked onto the existing VC
	 * when ie false means theme should be snapshoted and will be transformed into
	 * proper style and stored into styledXML
	 * @return true = link the theme, false = snapshot
	 */
	public boolean isLink();
	
}
