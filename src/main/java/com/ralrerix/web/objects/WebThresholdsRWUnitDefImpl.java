/*
 * Keeps thresholds that belong to an RW unit definition and creates RWThresholdImpl entries for
 * it. The start and end of a delta are handed to the owner rather than written to the builder.
 */
package com.ralrerix.web.objects;

class WebThresholdsRWUnitDefImpl extends WebThresholdsImpl
{
  WebThresholdsRWUnitDefImpl(WebObjectsFactory webobjectsfactory, RWUnitDefImpl owner)
  {
    super(webobjectsfactory);
    this.owner = owner;
  }

  WebThresholdImpl newThreshold()
  {
    return new RWThresholdImpl (this, owner);
  }

  WebThresholdsImpl newThresholds() {
    return new WebThresholdsRWUnitDefImpl (getFactory (), owner);
  }
  WebObjectInfoImpl getDependentContainer()
  {
      return owner.getDependentContainer();
  }

  int getManipulationMethodTypeReorder()
  {
      return 56;
  }

  /**
   * The owner opens the delta itself, so buildDeltaEnd must follow to close it through endDelta.
   */
  void buildDeltaStart(WebXMLBuilder webxmlbuilder, int i)
  {
      owner.startDelta(i);
  }

  void buildTransactionDeltaStart(WebXMLBuilder webxmlbuilder, int i)
  {
      owner.startTransactionDelta(i);
  }

  void  buildDeltaEnd(WebXMLBuilder webxmlbuilder)
  {
      this.owner.endDelta();
  }

 RWUnitDefImpl owner;

}
