package com.ralrerix.web.beans;

/**
 * 
 * @exclude
 */
public interface EnumImportWizardBeanEvents
{
    /**
	 * @exclude 
	 */
    static final int IMPORT_WIZARD_EVENT_CREATE_IVE_FROM_IMPORT = 4111001;
	/**
	 * @exclude 
	 */
	static final int IMPORT_WIZARD_EVENT_ARGUMENT_OBJECT_ID= 4111001;
	/**
	 * @exclude 
	 */
	static final int IMPORT_WIZARD_EVENT_ARGUMENT_OBJECT_TYPE = 4111002;
}
