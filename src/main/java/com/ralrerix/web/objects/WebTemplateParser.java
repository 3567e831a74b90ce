/*
 * Parses template XML with SAX, using nested handlers that are each built on the shared SAXSupport
 * and check their depth before acting, so each one reacts only to its own children or
 * grandchildren. handleViewTemplate and handleState are the entry points. handleBody runs only
 * when the template's fromRptDefn flag is set: it sends rit to RitHandler, which finds
 * view_template two levels down, and sends vss to the template delta. ViewTemplateHandler resets
 * the template when it is created and marks it populated when view_template closes. Between those
 * two steps, the nested handlers write axes, formats, subtotals, prompts, disabled metrics and
 * flags into the same WebTemplateImpl.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * WebTemplateParser: handles parsing template XML responses and rfds.
 */
class WebTemplateParser extends WebOISAXParser {
    
    /**
     * Constructor for WebTemplateParser.
     */
    WebTemplateParser(WebTemplateImpl template) {
        super(template);
        this.template = template;
    }
    
    @Override
    void handleBody(SAXSupport sParser, String localName, AttributesXt attributes) throws SAXException {
        // When fromRptDefn is false, rit and vss are ignored, and this includes those routed here
        // by StateHandler.
        if(this.template.fromRptDefn) {
            if("rit".equals(localName)) {
                new RitHandler(sParser);
            } else if("vss".equals(localName)) {
                this.template.templateDelta.handleEmbedded(sParser, localName, attributes);
            }
        }
    }

    /**
     * StateHandler does no depth check, so a rit or vss element at any depth inside the state
     * element is passed to handleBody.
     */
    void handleState(SAXSupport parser) {
        new StateHandler(parser);
    }


    void handleViewTemplate(SAXSupport parser) {
        new ViewTemplateHandler(parser);
    }

    // my params
    private WebTemplateImpl template;

    // handles axe (template unit definitions)
    private class AxeHandler extends AbstractHandler {
        AxeHandler(SAXSupport parser) {
            super(parser);
        }
        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            // Depth 1 means ax is a direct child of axe; its ix attribute picks the axis that
            // parses its content, so ix="2" goes to getAxisImpl(2).
            if(depth == 1 && "ax".equals(localName)) {
                int axis = attributes.getIntValue("ix");
                template.getAxisImpl(axis).handleAx(parser);
            }
        }
        @Override
        protected void doEndElement(String uri, String localName, String qName) {
        }
    }

    // handles rit, looking for the embedded view_template
    private class RitHandler extends AbstractHandler {
        RitHandler(SAXSupport parser) {
            super(parser);
        }
        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            // view_template is picked up only two levels below rit, not as a direct child.
            if(depth == 2 && "view_template".equals(localName)) {
                new ViewTemplateHandler(parser);
            }
        }
        @Override
        protected void doEndElement(String uri, String localName, String qName) {
        }
    }

    private class StateHandler extends AbstractHandler {
        StateHandler(SAXSupport parser) {
            super(parser);
        }
        public void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            if("rit".equals(localName) || "vss".equals(localName)) {
                handleBody(parser, localName, attributes);
            }
        }
        public void doEndElement(String uri, String localName, String qName) {
        }
    }

   private class DisabledMetricsHandler extends AbstractHandler {
      DisabledMetricsHandler(SAXSupport parser) {
         super(parser);
      }

      protected void doStartElement(String uri, String localName, String qName,
            AttributesXt attributes) throws SAXException {
         // Each direct template_metric child gets a new metric object that parses its own content
         // from the parser.
         if (depth == 1 && "template_metric".equals(localName)) {
            tm = new WebTemplateMetricImpl(template);
            tm.handleTemplateMetric(parser, attributes);
         }
      }

      protected void doEndElement(String uri, String localName, String qName) throws SAXException {
         if (depth == 1) {
            if("template_metric".equals(localName)) {
               // A metric whose getMetricImpl is null is dropped; two metrics with the same ID
               // keep only the later one, because the map is keyed by ID.
               if (tm.getMetricImpl() != null) {
                  disabledMetrics.put(tm.getMetricImpl().getID(), tm);
               }
               tm = null;
            }
         } else if (depth == 0) {
            // Depth 0 is the closing of disabled_metrics itself; only then is the collected map
            // assigned to the template, replacing any earlier map.
            template.disabledMetrics = disabledMetrics;
         }
      }

      /**
       * The map belongs to one handler instance, so each disabled_metrics element starts empty.
       */
      Map<String, WebTemplateMetric> disabledMetrics = new HashMap<String, WebTemplateMetric>();
      WebTemplateMetricImpl tm;
   }

    // handles view_template (actual metadata describing template layout)
    class ViewTemplateHandler extends AbstractHandler {
        ViewTemplateHandler(SAXSupport parser) {
            super(parser);
            // initTemplate runs in the constructor, before any child of view_template is seen, so
            // state from an earlier parse is reset first.
            template.initTemplate();
        }
            
        protected void doStartElement(String uri, String localName, String qName,
                                      AttributesXt attributes) throws SAXException {
            if(depth == 1) {
                if("axe".equals(localName)) {
                    new AxeHandler(parser);
                } else if("disabled_metrics".equals(localName)) {
                    new DisabledMetricsHandler(parser);
                } else if("template_header_format".equals(localName)
                    || "template_header_values_format".equals(localName)
                    || "template_subtotal_headers_format".equals(localName)
                    || "template_subtotal_values_format".equals(localName)
                    || "template_data_format".equals(localName)
                    || "template_report_format".equals(localName)) {
                    // One format container is created on the first of the six format elements and
                    // is reused by the rest.
                    if(template.fmtContainer == null) {
                        template.fmtContainer =
                            new WebTemplateFormatContainerImpl(template.factory, template);
                    }
                    template.fmtContainer.handleFmt(parser, localName, attributes);
                } else if("sbi".equals(localName)) {
                    template.getSubtotalsImpl().handleSubtotals(parser);
                } else if("prompt_instances".equals(localName) && (template.getPromptInstancesImpl() == null)) {

                    // Prompt instances are parsed only if the template has none yet, so later
                    // prompt_instances elements are skipped; they resolve references through the
                    // rfd map of the dependent container's parser.
                    Map map = template.getDependentContainer().getSAXParser().myRfdMap();
                    template.newPromptInstancesImpl().handleState(parser, map);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName) {
            // Depth 0 is the closing of view_template, after every nested handler has finished.
            if(depth == 0) {
                // everything is populated...
                template.setPopulated(true);
            } else if(depth == 1) {
                if("is_banding_hidden".equals(localName)) {
                    // The XML stores a hidden flag and the template keeps a showing flag, so the
                    // text is negated: "true" gives showingBanding false.
                    template.showingBanding = !WebUtils.convertStringToBoolean(this.getText());
                } else if("is_subtotals_hidden".equals(localName)) {
                    template.showingSubtotals = !WebUtils.convertStringToBoolean(this.getText());
                } else if("hl_changed".equals(localName)) {
                    template.hyperLinksChanged = WebUtils.convertStringToBoolean(this.getText());
                } else if("max_unit_key".equals(localName)) {
                    // next free key follows the largest unit key
                    template.nextKey = Integer.parseInt(this.getText()) + 1;
                }
            }
        }
    }
}
