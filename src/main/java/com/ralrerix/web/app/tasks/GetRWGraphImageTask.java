/*
 * Streams a graph image from a GraphBean. The bean is either restored from the request's "gb"
 * state, or, when that state is empty, given a data source from messageID, nodeKey and sliceID.
 * registerParameterMetadata keeps a reference to each named parameter's metadata, and
 * checkForRequiredParameters enforces the fallback parameters. serializeResult gets the WebGraph
 * through getWebGraph and applies width, height and an optional image type. It then sets the
 * content type from the graph's image type and appends the image bytes with a private ten-minute
 * cache header. handleEvent and collectData do nothing.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.GraphBean;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.HashMap;
import java.util.Map;

/**
 * A BeanTask sample which gets a graph image from a GraphBean with given
 * httpRequestState.
 */
public class GetRWGraphImageTask extends BeanTask {
    /**
     * Request key of the GraphBean state; an empty value switches checkForRequiredParameters to
     * the fallback parameters.
     */
    private static final String TASK_BEAN_NAME = "gb";
    private static final String PARAM_NAME_SLICE_ID = "sliceID";
    private static final String PARAM_NAME_NODE_KEY = "nodeKey";
    private static final String PARAM_NAME_IMAGE_TYPE = "imgType";
    private static final String PARAM_NAME_HEIGHT = "height";
    private static final String PARAM_NAME_WIDTH = "width";
    private static final String PARAM_NAME_MESSAGE_ID = "messageID";

    /**
     * Image type codes with a known MIME type; any other code leaves the content type unset in
     * serializeResult.
     */
    private static final Map<Integer, String> contentTypeMap = new HashMap<Integer, String>();
    static {
        contentTypeMap.put(1, "image/gif");
        contentTypeMap.put(4, "image/png");
        contentTypeMap.put(3, "image/jpeg");
        contentTypeMap.put(10, "image/bmp");
    }

    private TaskParameterMetadata widthParameter;
    private TaskParameterMetadata heightParameter;
    private TaskParameterMetadata imageTypeParameter;

    private TaskParameterMetadata nodeKeyParameter;
    private TaskParameterMetadata sliceIDParameter;

    private TaskParameterMetadata messageIDParameter;

    /**
     * Filled with the messageID and nodeKey parameter names when either is missing.
     */
    private static final String PARAMS_MISSING_MSG = "The following optional parameters are required when the " +
                                                     "GraphBean state is omitted: %s, %s. One or more is missing.";

    @Override
    protected void registerParameterMetadata (TaskParameterMetadata parameterMetadata) {
        // Base registration runs first; names not matched below are ignored, and a field stays
        // null if its parameter is never registered.
        super.registerParameterMetadata(parameterMetadata);

        if (parameterMetadata.getName().equals(PARAM_NAME_WIDTH)) {
            widthParameter = parameterMetadata;
        } else if (parameterMetadata.getName().equals(PARAM_NAME_HEIGHT)) {
            heightParameter = parameterMetadata;
        } else if (parameterMetadata.getName().equals(PARAM_NAME_IMAGE_TYPE)) {
            imageTypeParameter = parameterMetadata;
        } else if (parameterMetadata.getName().equals(PARAM_NAME_MESSAGE_ID)) {
            messageIDParameter = parameterMetadata;
        } else if (parameterMetadata.getName().equals(PARAM_NAME_SLICE_ID)) {
            sliceIDParameter = parameterMetadata;
        } else if (parameterMetadata.getName().equals(PARAM_NAME_NODE_KEY)) {
            nodeKeyParameter = parameterMetadata;
        }
    }

    /**
     * Overriding this method to control when required parameters are needed
     * 
     */
    @Override
    protected void checkForRequiredParameters (RequestKeys requestKeys) throws TaskRequestMalformedException {
        super.checkForRequiredParameters(requestKeys);

        /**
         * If the GraphBean state (gb) is omitted, messageID and nodeKey must be
         * provided instead; otherwise an error is thrown.
         */
        String graphBeanName = requestKeys.getValue(TASK_BEAN_NAME);
        // Only when the bean state is null or empty do the fallback parameters have to be present
        // and well formed.
        if (!StringUtils.isNotEmpty(graphBeanName)) {
            // Verify type and keyword are valid
            // Note: messageID is checked as string type
            imageTypeParameter.getIntValue(requestKeys);
            String messageID = messageIDParameter.getValue(requestKeys);
            // sliceID is parsed like imgType but is not among the two values required below.
            sliceIDParameter.getIntValue(requestKeys);            
            String nodeKey = nodeKeyParameter.getValue(requestKeys);            

            // Example: gb empty, messageID given, nodeKey empty, so this throws, naming messageID
            // and nodeKey.
            if (StringUtils.isEmpty(messageID) || StringUtils.isEmpty(nodeKey)) {
                throw new TaskRequestMalformedException(String.format(PARAMS_MISSING_MSG, PARAM_NAME_MESSAGE_ID, PARAM_NAME_NODE_KEY));
            }
        }
    }

    /**
     * No event handling; all work happens in serializeResult.
     */
    @Override
    protected void handleEvent (BeanTaskRequestContext brp) throws TaskException {

    }

    /**
     * No data is collected ahead of time; getWebGraph fetches the graph while serializing.
     */
    @Override
    protected void collectData (BeanTaskRequestContext brp) throws TaskException {

    }

    @Override
    protected void serializeResult (BeanTaskRequestContext brp, TaskOutput outputWriter) throws TaskException {
        try {
            WebGraph rwGraph = getWebGraph(brp);
            RequestKeys reqKeys = brp.getRequestKeys();

            // Integer.valueOf with radix 10 throws NumberFormatException on a null or non-numeric
            // width or height, and this method does not catch it.
            rwGraph.setWidth(Integer.valueOf(widthParameter.getValue(reqKeys), 10));
            rwGraph.setHeight(Integer.valueOf(heightParameter.getValue(reqKeys), 10));

            // An empty imgType keeps the graph's own image type, which is then read back below.
            if (StringUtils.isNotEmpty(imageTypeParameter.getValue(reqKeys))){                        
                rwGraph.setImageType(imageTypeParameter.getIntValue(reqKeys));
            }

            int imageType = rwGraph.getImageType();

            MarkupOutput output = outputWriter.getPrimaryContent(true);

            // Example: image type 4 gives image/png; a type not in the map sends the bytes without
            // a content type.
            if (contentTypeMap.containsKey(imageType)) {
                output.setContentType(contentTypeMap.get(imageType));
            }

            // The cache header goes through container services, not the MarkupOutput used for the
            // content type.
            brp.getContainerServices().setHeaderValue("Cache-Control", "private, max-age=600");
            output.append(rwGraph.getData());
        } catch (WebObjectsException e) {
            throw new TaskInternalException(e);
        }
    }

    /**
     * Gets the WebGraph, first pointing the bean at messageID, nodeKey and sliceID when all three
     * are supplied.
     */
    protected WebGraph getWebGraph (BeanTaskRequestContext brp) throws TaskException {
        try {
            RequestKeys reqKeys = brp.getRequestKeys();
            GraphBean gb = ((GraphBean) brp.getWebBean());

            String nodeKey = nodeKeyParameter.getValue(reqKeys);
            String messageID = messageIDParameter.getValue(reqKeys);
            String sliceID = sliceIDParameter.getValue(reqKeys);

            /**
             * If all three are provided we need to verify that they are formatted correctly and then define the data source.
             * If they are not all defined, we will continue and assume the image can be rendered using the state of the
             * GraphBean
             */
            if (StringUtils.isNotEmpty(nodeKey) && StringUtils.isNotEmpty(messageID) && StringUtils.isNotEmpty(sliceID)) {
                // nodeKey is validated before messageID, so a request with both invalid reports
                // "Invalid NodeKey".
                if (!XMLUtils.isValidNodeKey(nodeKey)) {
                    throw new TaskException("Invalid NodeKey");
                }

                if (!XMLUtils.isValidGUID(messageID)) {
                    throw new TaskException("Invalid MessageID");
                }

                // sliceID is read again as an int for defineDataSource; the string read above only
                // tested for emptiness.
                gb.defineDataSource(messageID, nodeKey, sliceIDParameter.getIntValue(reqKeys));
            }

            // Example: messageID and nodeKey given but sliceID empty means no data source is
            // defined, and the bean's current state supplies the graph.
            return gb.getGraphObject();
        } catch (WebBeanException e) {
            throw new TaskConfigurationException("Unable to get the underlying WebGraph from the GraphBean: " + e.getMessage());
        } catch (WebObjectsException e) {
            throw new TaskConfigurationException("Unable to define the underlying data source for the GraphBean: " + e.getMessage());
        }
    }
}
