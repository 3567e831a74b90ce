package com.ralrerix.web.objects;

/**
 * A delivery device; its mode properties describe how content reaches it.
 */
public interface WebSubscriptionDevice extends WebSubscriptionComponent{
	public int getSubtype();
	public WebSubscriptionDeliveryModeProperties getDeliveryModeProperties();

	/**
	 * @return the delivery mode of this device, one of the
	 * <i>EnumWebSubscriptionDeliveryMode</i>.MODE_XXX constants.
	 */
	public int getDeliveryMode();

	/**
	 * Applicable only for email.
	 */
	public boolean htmlSwf();
}
