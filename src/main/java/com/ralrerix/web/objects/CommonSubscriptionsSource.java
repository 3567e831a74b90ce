package com.ralrerix.web.objects;

/**
 * A shared portion of the subscriptions part of the object source implementation.
 * <p>
 * <b>For internal use only.</b>
 */
interface CommonSubscriptionsSource {

    /**
     * Construct an instance of a report subscription.
     * <p/>
     * <b>For internal use only.</b>
     *
     * @param instance the instance of the subscription to construct.
     * @param resultFlags The XML returned by Intelligence Server will be in this format.
     *
     * @return an instance of a report subscription.
     *
     * @throws WebObjectsException if an error has occurred.
     */
    WebSubscription getNewSubscription(WebReportInstance instance, int resultFlags) throws WebObjectsException;

    /**
     * Construct an instance of a document subscription.
     * <p/>
     * <b>For internal use only.</b>
     *
     * @param instance the instance of the subscription to construct.
     * @param resultFlags The XML returned by Intelligence Server will be in this format.
     *
     * @return an instance of a document subscription.
     *
     * @throws WebObjectsException if an error has occurred.
     */
    WebSubscription getNewSubscription(CommonDocumentInstanceImpl instance, int resultFlags)
            throws WebObjectsException;
}
