/*
 * Keeps the thresholds that belong to a template metric. It creates metric-template thresholds and
 * writes manipulation deltas inside a report manipulation element that names the metric's unit id
 * and type. A threshold that reports itself as a delivery threshold goes to the owner's alert
 * collection instead of this one. buildDeltaStart leaves an element open that only buildDeltaEnd
 * closes, so the two calls must be paired.
 */
package com.ralrerix.web.objects;

class WebThresholdsMetricImpl extends WebThresholdsImpl
{

  WebThresholdsMetricImpl(WebObjectsFactory factory, WebTemplateMetricImpl owner) {
    super(factory);
    this.owner = owner;
  }

  WebThresholdImpl newThreshold() {
    return new WebThresholdTemplateMetricImpl(this.owner, this);
  }

  WebObjectInfoImpl getDependentContainer() {
    return this.owner.getDependentContainer();
  }

  String getManipulationTag() {
    return "report_manipulation";
  }

  String getManipulationMethodTag() {
    return "report_manipulation_method";
  }

  int getManipulationMethodTypeReorder() {
    return 61;
  }

  /**
   * Adds the method value tag, then the unit_id and unit_type children, each closed at once. The
   * outer manipulation element stays open for the caller's content.
   */
  void buildDeltaStart(WebXMLBuilder builder, int method) {
    builder.addChild(this.getManipulationTag());
    builder.addValueTag(this.getManipulationMethodTag(), method);
    builder.addChild("unit_id");
    builder.addText(this.owner.getMetric().getID());
    builder.closeElement();
    builder.addChild("unit_type");
    builder.addText(String.valueOf(this.owner.getMetric().getType()));
    builder.closeElement();
  }

  void buildTransactionDeltaStart(WebXMLBuilder builder, int method) {
    this.buildDeltaStart(builder, method);
  }

  void buildDeltaEnd(WebXMLBuilder builder) {
    builder.closeElements(this.getManipulationTag(), true);
  }

  WebThresholdsImpl newThresholds() {
    return new WebThresholdsMetricImpl(this.getFactory(), this.owner);
  }
  /**
   * A threshold of any other class, or a non-delivery metric threshold, is stored through the base
   * collection.
   */
  void add(WebThresholdImpl threshold) {
    if(threshold instanceof WebThresholdTemplateMetricImpl)
    {
      WebThresholdTemplateMetricImpl metricThreshold = (WebThresholdTemplateMetricImpl)threshold;
      if(metricThreshold.isDeliveryThreshold())
      {
        this.owner.getAlertsImpl().add(threshold);
      }
      else
      {
        super.add(threshold);
      }
    }
    else
    {
      super.add(threshold);
    }
  }

  /**
   * The metric that supplies the unit id and type, the dependent container and the alert
   * collection.
   */
  WebTemplateMetricImpl owner;
}
