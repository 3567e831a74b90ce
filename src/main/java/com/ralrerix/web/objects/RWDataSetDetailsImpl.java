/*
 * Holds the details of one data set within a document, filled in by SAX parsing and then read
 * through getters. handle copies the element's attributes into fields and creates a DetailsHandler
 * on the same parser. That handler routes nested elements: "fd" to the parent-folder handling,
 * "sqls" to a new SqlsHandler that gathers SQL text, and each "rdtl" to one of the six details
 * strings. getMessage later finds the matching child of the owning document's message by object
 * id, or falls back to a DummyMessageImpl built from the parsed name, owner and project.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDataSetDetails;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWDataSetDetailsImpl extends RWDetailsImpl implements RWDataSetDetails {
    private String promptDetails;
    private String reportDetails;
    private String reportFilterDetails;
    private String viewFilterDetails;
    private String templateDetails;
    private String filterDetails;
    /**
     * Stays null until a "sqls" element is parsed, so getSQL returns null for a data set without
     * one.
     */
    private StringBuffer sql;
    private int totalRows;
    private int totalColumns;
    private int reportType;
    private WebMessage message;
    private RWDocumentDetailsImpl docDetails;
    private String objectId;
    private String name;
    private String owner;
    private String projectName;

    public RWDataSetDetailsImpl(RWInstanceImpl rwinst, RWDocumentDetailsImpl rwDocDetails) {
        super(rwinst);
        this.docDetails = rwDocDetails;
    }


    /**
     * Caches its result after the first successful lookup. If getChildMessages throws
     * WebObjectsException, the exception is swallowed, null is returned, and the next call tries
     * again.
     */
    protected WebMessage getMessage() {
        if (this.message == null) {
            RWMessageImpl messageImpl = this.docDetails.getMessageImpl();

            try {
                WebMessagesImpl webMsgs = (WebMessagesImpl)messageImpl.getChildMessages();
                if (webMsgs != null && !webMsgs.isEmpty()) {
                    // objectId comes from the "oid" attribute in handle, or "" when that attribute
                    // is absent.
                    this.message = webMsgs.getMessageUsingObjectID(this.objectId);
                }

                // No matching child message: fall back to one built from this data set's attributes
                if (this.message == null) {
                    this.message = new DummyMessageImpl(this.rwInstance.getFactory());
                }
            } catch (WebObjectsException e) {
                ;
            }
        }

        return this.message;
    }

    public String getPromptDetails() {
        return this.promptDetails;
    }

    public String getReportDetails() {
        return this.reportDetails;
    }

    public String getReportFilterDetails() {
        return this.reportFilterDetails;
    }

    public int getReportType() {
        return this.reportType;
    }

    public String getSQL() {
        return this.sql != null?this.sql.toString():null;
    }

    public String getTemplateDetails() {
        return this.templateDetails;
    }

    public int getTotalColumns() {
        return this.totalColumns;
    }

    public int getTotalRows() {
        return this.totalRows;
    }

    public String getViewFilterDetails() {
        return this.viewFilterDetails;
    }

    public String getFilterDetails() {
        return this.filterDetails;
    }

    /**
     * Common attributes are handled before the data-set ones, and the DetailsHandler is created
     * last, so nested elements go to it. Absent attributes give defaults: for example, no "tr"
     * gives totalRows -1, and no "rt" gives reportType 0.
     */
    void handle(SAXSupport parser, String tag, AttributesXt attrs) throws SAXException {
        WebObjectInfoImpl wobInfo = this.rwInstance.getDependentContainer();
        this.handleCommonAttributes(attrs);
        this.totalRows = attrs.getIntValue("tr", -1);
        this.totalColumns = attrs.getIntValue("tc", -1);
        this.reportType = attrs.getIntValue("rt", 0);
        this.objectId = attrs.getStrValue("oid", "");
        this.name = attrs.getStrValue("n", "");
        this.projectName = attrs.getStrValue("pn", "");
        this.owner = attrs.getStrValue("ocrt", "");
        new RWDataSetDetailsImpl.DetailsHandler(parser, wobInfo);
    }

    /**
     * Collects the text of "sql" children that sit directly under a "sqls" element.
     */
    private class SqlsHandler extends AbstractHandler {
        SqlsHandler(SAXSupport parser) {
            super(parser);
            // Each new SqlsHandler replaces the buffer, so a second "sqls" element discards the
            // text gathered from the first.
            RWDataSetDetailsImpl.this.sql = new StringBuffer(1000);
        }

        protected void doStartElement(String uri, String elementName, String qName, AttributesXt attrs) {
        }

        protected void doEndElement(String uri, String elementName, String qName) {
            // Texts are appended with no separator: two sql elements holding "A" and "B" give
            // "AB".
            if (this.depth == 1 && "sql".equals(elementName)) {
                RWDataSetDetailsImpl.this.sql.append(this.getText());
            }

        }
    }

    /**
     * Answers name, creator and project from the enclosing data set. It has an empty ID, status
     * and request status of -1, and populate and handleExtendableParams do nothing.
     */
    private class DummyMessageImpl extends WebMessageImpl {
        DummyMessageImpl(WebObjectsFactory factoryimpl) {
            super(factoryimpl);
        }

        void handleExtendableParams(SAXSupport parser, Attributes attrs) {
        }

        public void populate() throws WebObjectsException {
        }

        public String getDisplayName() {
            return RWDataSetDetailsImpl.this.name;
        }

        public String getObjectCreator() {
            return RWDataSetDetailsImpl.this.owner;
        }

        public String getProjectName() {
            return RWDataSetDetailsImpl.this.projectName;
        }

        public String getID() {
            return "";
        }

        public int getStatus() {
            return -1;
        }

        public int getRequestStatus() {
            return -1;
        }
    }

    private class DetailsHandler extends WebAbstractHandler {
        /**
         * Set from the "n" attribute of the most recently started "rdtl" element and read when an
         * "rdtl" element ends.
         */
        String detailsKey;

        public DetailsHandler(SAXSupport parser, WebObjectInfoImpl wobInfo) {
            super(parser, wobInfo);
        }

        protected void doStartElement(String uri, String elementName, String qName, AttributesXt attrs) throws Exception {
            // "fd" and "sqls" are acted on only as direct children (depth 1), while "rdtl" is
            // matched at any depth.
            if (this.depth == 1 && "fd".equals(elementName)) {
                RWDataSetDetailsImpl.this.handleParentFolder(this.parser, this._oiMap, attrs);
            } else if (this.depth == 1 && "sqls".equals(elementName)) {
                new RWDataSetDetailsImpl.SqlsHandler(this.parser);
            } else if ("rdtl".equals(elementName)) {
                this.detailsKey = attrs.getValue("n");
            }

        }

        protected void doEndElement(String uri, String elementName, String qName) throws Exception {
            if ("rdtl".equals(elementName)) {
                // Keys map to fields: "bfdt" to report filter, "pdt" to prompt, "tdt" to template,
                // "rdt" to report, "vfdt" to view filter, "fdt" to filter. Unknown keys are
                // ignored, and a repeated key overwrites the earlier text.
                if ("bfdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.reportFilterDetails = this.getText();
                } else if ("pdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.promptDetails = this.getText();
                } else if ("tdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.templateDetails = this.getText();
                } else if ("rdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.reportDetails = this.getText();
                } else if ("vfdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.viewFilterDetails = this.getText();
                } else if ("fdt".equals(this.detailsKey)) {
                    RWDataSetDetailsImpl.this.filterDetails = this.getText();
                }
            }

        }
    }
}
