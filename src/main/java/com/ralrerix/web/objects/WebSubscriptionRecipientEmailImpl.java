package com.ralrerix.web.objects;

/**
 * The include type starts at 1. Only setIncludeTypeInternally marks it as set, so
 * hasIncludeTypeBeenSet ignores calls to the public setter.
 */
class WebSubscriptionRecipientEmailImpl extends WebSubscriptionRecipientImpl
    implements
      WebSubscriptionRecipientEmail {

  /**
   * include_type property for SubscriptionRecipient objects
   */
  private int includeType = 1;
  private boolean isIncludeTypeSet = false;

  WebSubscriptionRecipientEmailImpl(WebObjectsFactory wof) {
    super(wof);
  }

  /**
   * Set the include type for this recipient
   */
  @Override
  public void setIncludeType(int includeType) {
    // This does not mark the include type as set.
    this.includeType = includeType;
  }

  /**
   * Set the include type for this recipient, and indicate that user has done so.
   *
   */
  void setIncludeTypeInternally(int includeType) {
    this.includeType = includeType;
    this.isIncludeTypeSet = true;
  }

  /**
   * Return the include type for this recipient
   */
  @Override
  public int getIncludeType() {
    return includeType;
  }

  /**
   * Has the user set include type for this recipient
   */
  boolean hasIncludeTypeBeenSet() {
    return this.isIncludeTypeSet;
  }

}
