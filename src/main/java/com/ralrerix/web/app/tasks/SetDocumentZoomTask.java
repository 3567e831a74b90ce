/*
 * Sets a document's zoom type and zoom factor after the inherited manipulation handling has run,
 * then applies the queued changes. As the parent registers parameter definitions,
 * registerParameterMetadata keeps the three zoom-related ones, and setZoomType and setZoomFactor
 * read request values through them. With a layout key, the factor goes out as two XML deltas, one
 * formatting that layout node and one setting document properties. Without a key, it is written as
 * a document property, and also into the current layout's format when the document has several
 * layouts.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.WFProperty;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class SetDocumentZoomTask extends RWManipulationTask {

    protected static final String PARAM_NAME_ZOOM_TYPE = "zoomType";
    protected static final String PARAM_NAME_ZOOM_FACTOR = "zoomFactor";
    protected static final String PARAM_NAME_LAYUT_KEY = "layoutKey";

    private TaskParameterMetadata zoomTypeParam;
    private TaskParameterMetadata zoomFactorParam;
    private TaskParameterMetadata layoutKeyParam;

    private static final String ID_SEPARATOR = "\u001E";

    @Override
    protected void registerParameterMetadata(TaskParameterMetadata metadata) {
        super.registerParameterMetadata(metadata);
        // These fields stay null unless a definition with the matching name is registered, and the
        // setters read through them.
        if (metadata.getName().equals(PARAM_NAME_ZOOM_TYPE)) {
            zoomTypeParam = metadata;
        } else if (metadata.getName().equals(PARAM_NAME_ZOOM_FACTOR)) {
            zoomFactorParam = metadata;
        } else if (metadata.getName().equals(PARAM_NAME_LAYUT_KEY)) {
            layoutKeyParam = metadata;
        }
    }

    @Override
    protected void handleEvent(BeanTaskRequestContext context) throws TaskException {
        // The parent's handling runs first, so the zoom changes are made on the state it leaves
        // behind.
        super.handleEvent(context);
        try {
            // The zoom type is set before the factor, and applyChanges then sends both together.
            setZoomType(context);
            setZoomFactor(context);
            // the changes queued on the instance are sent, so the answer shows them
            ((RWBean) context.getWebBean()).getRWInstance().getRWManipulator().applyChanges();
        } catch (WebBeanException e) {
            throw new TaskInternalException(e);
        } catch (WebObjectsException e) {
            throw new TaskInternalException(e);
        }
    }

    private void setZoomFactor(BeanTaskRequestContext context) throws WebBeanException, WebObjectsException {
        RWBean rwBean = (RWBean) context.getWebBean();
        RWInstance rwi = rwBean.getRWInstance();

        RequestKeys rqKeys = context.getRequestKeys();
        String layoutKey = layoutKeyParam.getValue(rqKeys);
        String zoomFactor = zoomFactorParam.getValue(rqKeys);

        // A non-empty layout key selects the delta path. A null or empty key falls back to the
        // document-level path.
        if (StringUtils.isNotEmpty(layoutKey)) {
            // assign zoom factor to the given layout
            RWManipulation manipulation = rwi.getRWManipulator(false);
            // Both deltas write the zoom factor under property ID 1 of the RWDocumentProperties
            // set.
            manipulation.addDeltaXML(buildChangeRWNodeFormatDelta(layoutKey, "RWDocumentProperties",
                    1, zoomFactor));
            manipulation.addDeltaXML(buildSetDocumentPropertiesDelta(1, zoomFactor));
        } else {
            // assign zoom factor to the doc
            RWDefinition def = rwi.getDefinition();
            WFProperty property = WFProperty.ZoomFactor;
            // Multi-layout documents also get the value in the current layout's format, keyed by
            // ZoomFactor's property set name and property name.
            if (def.isMultiLayout()) {
                def.getCurrentLayout().getFormat()
                        .setValue(property.getWFPropertySet().name(), property.name(), zoomFactor);
            }
            assignDocumentProperty(rwi, property, zoomFactor);
        }
    }

    private void setZoomType(BeanTaskRequestContext context) throws WebBeanException, WebObjectsException {
        RWBean rwBean = (RWBean) context.getWebBean();
        RWInstance rwi = rwBean.getRWInstance();

        RequestKeys rqKeys = context.getRequestKeys();
        String zoomType = zoomTypeParam.getValue(rqKeys);

        assignDocumentProperty(rwi, WFProperty.ZoomType, zoomType);
    }

    private void assignDocumentProperty(RWInstance rwi, WFProperty property, String propertyValue)
            throws WebObjectsException {
        rwi.setDocumentProperty(property.getWFPropertySet().name(), property.name(), propertyValue);
    }

    /**
     * Produces one rw_manipulation of method 7 that targets a single node by tree type and node
     * key. It carries an rwfmt element (ver 0) holding one property.
     */
    private String buildChangeRWNodeFormatDelta(String treeAndNodeKey, String propertySetName, int propId, String value) {
        WebXMLBuilder builder = new WebXMLBuilder();
        builder.addChild("rw_manipulation");
        int methodType = 7;
        builder.addValueTag("rw_manipulation_method", methodType);
        addTreeTypeAndNodeKey(builder, treeAndNodeKey);

        builder.addValueTag("rw_format_type", 1);
        builder.addChild("rwfmt");
        builder.addAttribute("ver", 0);
        buildFormatProperty(builder, propertySetName, propId, value);
        builder.closeAll();
        return builder.toString();
    }

    /**
     * Produces one rw_manipulation of method 20 whose properties_xml is marked dirty and holds a
     * one-property RWDocumentProperties set.
     */
    private String buildSetDocumentPropertiesDelta(int propId, String value) {
        WebXMLBuilder builder = new WebXMLBuilder();
        builder.addChild("rw_manipulation");
        int methodType = 20;
        builder.addValueTag("rw_manipulation_method", methodType);

        builder.addChild("properties_xml");
        builder.addAttribute("dirty", 1);

        buildFormatProperty(builder, "RWDocumentProperties", propId, value);
        builder.closeAll();
        return builder.toString();
    }

    /**
     * Both closes end the prs element, leaving the builder back at the caller's element.
     */
    private void buildFormatProperty(WebXMLBuilder builder, String propertySetName, int propId, String value) {
        builder.addChild("prs");
        builder.addAttribute("n", propertySetName);
        builder.addChild("pr");
        builder.addAttribute("pri", propId);
        builder.addAttribute("v", value);
        builder.closeElement();
        builder.closeElement();
    }

    private void addTreeTypeAndNodeKey(WebXMLBuilder builder, String treeAndNodeKey) {
        // A key containing ID_SEPARATOR is read as tree type then node key; for example, "2",
        // separator, "K5" gives tree type 2 and node key K5. Tokens past the second are ignored.
        String[] tokens = treeAndNodeKey.split(ID_SEPARATOR);
        if (tokens.length >= 2) {
            builder.addValueTag("rw_tree_type", tokens[0]);
            builder.addValueTag("rw_node_key", tokens[1]);
        } else {
            // Without the separator, the whole key becomes the node key and the tree type falls
            // back to "1".
            builder.addValueTag("rw_tree_type", "1");
            builder.addValueTag("rw_node_key", tokens[0]);
        }
    }

}
