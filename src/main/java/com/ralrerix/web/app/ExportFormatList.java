/*
 * Holds the ExportFormat entries read from an "export-formats" XML node and picks the one to use
 * for a request. resolveSelectedExportFormat first tries the named format, then its IServer
 * counterpart for five known names, then any format that passes isExportFormatAvailable for the
 * given bean type, view mode and component. isEmptyForBean reports whether no format matches a
 * bean type with an available feature.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.beans.WebComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ExportFormatList extends AbstractConfigurationElementList
{
    public static final String NODE_EXPORT_FORMATS = "export-formats";

    // Constructor
    public ExportFormatList()
    {
        super();
        this.setNodeName(NODE_EXPORT_FORMATS);
        // Registers ExportFormat as the class for "export-format" children, so initFromXML can
        // build entries from them.
        this.registerElementInList(ExportFormat.NODE_EXPORT_FORMAT, ExportFormat.class);
    }

    public ExportFormatList(Node node)
    {
        this();
        initFromXML(node);
    }

    public ExportFormatList(Document document)
    {
        this();
        // A null document leaves the list empty.
        if (document != null)
            initFromXML(document.getDocumentElement());
    }

    public ExportFormat getExportFormat(String name)
    {
        Object o = null;
        // Looks up by key, which for ExportFormat is its "name" attribute; returns null if no
        // entry has that name.
        return (ExportFormat)get(name);
    }

    public ExportFormat resolveSelectedExportFormat(String selectedEF, String beanType, String viewModeName, WebComponent wc)
    {
        ExportFormat selecteExportFormat = getExportFormat(selectedEF);

        // Fallback runs when the name is unknown or the format does not apply. For example, an
        // unavailable "csv" is replaced by "csvIServer".
        if (selecteExportFormat == null || !selecteExportFormat.isExportFormatAvailable(beanType, viewModeName, wc))
        {
            // fall back to the IServer variant of the selected format
            if ("excelFormattingGrids".equals(selectedEF))
                selecteExportFormat = getExportFormat("excelFormattingGridsIServer");
            else if ("excelFormattingGraphs".equals(selectedEF))
                selecteExportFormat = getExportFormat("excelFormattingGraphsIServer");
            else if ("excelPlaintext".equals(selectedEF))
                selecteExportFormat = getExportFormat("excelPlaintextIServer");
            else if ("csv".equals(selectedEF))
                selecteExportFormat = getExportFormat("csvIServer");
            else if ("plaintext".equals(selectedEF))
                selecteExportFormat = getExportFormat("plaintextIServer");
            // Names outside the five above keep the original result, so they reach this scan too.
            if (selecteExportFormat == null || !selecteExportFormat.isExportFormatAvailable(beanType, viewModeName, wc))
            {
                int size = size();
                // The loop does not stop at a match, so the last available format in list order
                // wins.
                for (int i = 0; i < size; i++)
                {
                    ExportFormat temp = (ExportFormat)get(i);
                    if (temp != null && temp.isExportFormatAvailable(beanType, viewModeName, wc))
                    {
                        selecteExportFormat = temp;
                    }
                }
            }
        }

        return selecteExportFormat;
    }

    public boolean isEmptyForBean(String beanType, WebComponent wc)
    {
        int size = size();
        for (int i = 0; i < size; i++)
        {
            ExportFormat temp = (ExportFormat)get(i);
            // beanType and wc must be non-null, since both are dereferenced.
            if (beanType.equals(temp.getBeanType()) && wc.isFeatureAvailable(temp.getFeature()))
                return false;
        }

        return true;
    }
}
