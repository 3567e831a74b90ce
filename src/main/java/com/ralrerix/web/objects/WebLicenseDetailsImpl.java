/*
 * Holds license compliance values as plain int fields. The public getters required by
 * WebLicenseDetails read them, and the package-private setters fill them in from within this
 * package.
 */
package com.ralrerix.web.objects;

class WebLicenseDetailsImpl implements WebLicenseDetails
{
	private int _outOfComplianceDays;
	private int _remainingDays;
	private int _complianceLevel;
	/**
	 * License type and compliance category are set to 0 explicitly, and the other three fields
	 * take Java's default of 0, so an object that was never set reports 0 for every value.
	 */
	private int _licenseType = 0;
	private int _complianceCategory = 0;

	public int getOutOfComplianceDays() {
		return _outOfComplianceDays;
	}

	public int getRemainingDaysAtThisLevel() {
		return _remainingDays;
	}

	public int getComplianceLevel() {
		return _complianceLevel;
	}
	
	public int getLicenseType() {
		return _licenseType;
	}
	
	public int getComplianceCategory() 	{
		return _complianceCategory;
	}
	
	
	void setOutOfComplianceDays(int OoC){
		_outOfComplianceDays = OoC;
	}

	void setRemainingDaysAtThisLevel(int daysRemaining){
		_remainingDays = daysRemaining;
	}

	void setComplianceLevel (int ComplianceLevel){
		_complianceLevel = ComplianceLevel;
	}
	
	void setLicenseType( int licenseType) {
		_licenseType = licenseType;
	}

	void setComplianceCategory( int complianceCat ) {
		_complianceCategory = complianceCat;
	}
}
