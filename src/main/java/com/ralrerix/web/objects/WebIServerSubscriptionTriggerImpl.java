/*
 * Gives a schedule trigger access to its subscriptions, fetched in blocks. The two contentType
 * overloads both lead into the filter overload. That overload binds the filter to this trigger and
 * hands it, with the shared factory, to WebIServerSubscriptionContentHelper.
 */
package com.ralrerix.web.objects;

class WebIServerSubscriptionTriggerImpl extends WebScheduleTriggerImpl
	implements WebIServerSubscriptionTrigger
{
	WebIServerSubscriptionTriggerImpl(WebObjectsFactory factory)
	{
		super(factory);
	}

	WebIServerSubscriptionTriggerImpl(WebObjectsFactory factory, String id)
	{
		super(factory, id);
	}

	public boolean isSendNow()
	{
		return false;
	}

	public String getStringKey()
	{
		return this.getID();
	}

	public WebSessionInfo getSessionInfo()
	{
		return this.factory.getIServerSession();
	}

	public SimpleList getSubscriptions(int contentType)
		throws WebObjectsException
	{
		// Passes 0 and 0 as the block range; the helper decides what those zeros mean.
		return getSubscriptions(contentType, 0, 0);
	}

	public SimpleList getSubscriptions(int contentType, int blockBegin, int blockCount)
		throws WebObjectsException
	{
		return getSubscriptions(new WebSubscriptionsFilterImpl(contentType), blockBegin, blockCount);
	}

	public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int blockBegin, int blockCount)
		throws WebObjectsException
	{
		WebSubscriptionsFilterImpl filterImpl =
			(filter == null ? new WebSubscriptionsFilterImpl() : (WebSubscriptionsFilterImpl) filter);
		// A caller's filter is changed in place: clearInternal runs first, then setTrigger binds
		// this trigger. A filter that is not a WebSubscriptionsFilterImpl fails the cast with
		// ClassCastException.
		filterImpl.clearInternal();
		filterImpl.setTrigger(this);
		return WebIServerSubscriptionContentHelper.getSubscriptions(factory, filterImpl, blockBegin, blockCount);
	}
}
