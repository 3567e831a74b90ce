/*
 * Describes an attribute placed on a template: its axis and position, forms, derived elements,
 * transactable units and key, plus threshold count and display settings.
 */
package com.ralrerix.web.objects;

public abstract interface WebTemplateAttribute extends WebThresholdsContainer
{
	public abstract int getAxisIndex();

	public abstract int getPosition();

	public abstract WebObjectInfo getAttributeInfo();

	public abstract WebAttributeForms getForms();

	public abstract WebDerivedElements getDerivedElements();

	public abstract boolean hasDerivedElements();

	public abstract boolean hasDerivedElements(WebWorkingSet workingSet);

	public abstract WebTransactableUnit getTransactableUnit(String id);

	public abstract WebTransactableUnit findTransactableUnit(String id);

	public abstract boolean isDerived();

	public abstract int getKey();

	/**
	 * The threshold count, enabled state and show setting are set separately from one another.
	 */
	public abstract void setThresholdCount(int count);

	public abstract int getThresholdCount();

	public abstract void setThresholdsEnabled(boolean enabled);

	public abstract boolean getThresholdsEnabled();

	public abstract void setShowThresholds(boolean show);
}
