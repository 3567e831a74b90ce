package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.transforms.MobileChunkedAppContext;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * <p>
 * A task that chunks the results of a document.
 * </p>
 * 
 * <p>
 * This task is responsible for:
 * <ul>
 * <li>Retrieving the document instance for the given messageID</li>
 * <li>Setting the appropriate parameters on the bean that control the chunking of the data into little objects.</li>
 * <li>Transform the bean.</li>
 * </ul>
 * <p>
 */
public class MobileChunkedRWResultsTask extends AbstractMobileChunkedResultsTask {
    /** Parameter name for messageID. */
    private static final String PARAM_NAME_MESSAGEID = "messageID";

    /** Parameter name for RW document state. */
    private static final String PARAM_NAME_DOCUMENT_STATE = "documentState";

    /** Parameter name for the height of the graph to generate */
    private static final String PARAM_NAME_GRAPH_HEIGHT = "graphHeight";

    /** Parameter name for the width of the graph to generate. */
    private static final String PARAM_NAME_GRAPH_WIDTH = "graphWidth";

    /** Parameter name for the type of graph to generate */
    private static final String PARAM_NAME_GRAPH_TYPE = "graphType";

    /** Parameter name for specifying return format of the data (either raw values or formatted) */
    private static final String PARAM_NAME_SEND_RAW_VALUES = "sendRawValues";

    /** Request parameter to specify graph data version. This parameter is optional. */
    private static final String PARAM_NAME_GRAPH_DATA_VERSION = "graphDataVersion";

    /** Default original graph data version. */
    private static final int ORIGINAL_GRAPH_DATA_VERSION = 1;

    /** name of this class */
    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.MobileChunkedRWResultsTask";

    @Override
    protected WebResultSetInstance getInitialInstance(String messageID, int viewNum, WebObjectsFactory objFactory) throws WebObjectsException {
        // This task reuses an existing document instance through getRWInstance and never
        // duplicates a message, so both duplication hooks always throw.
        throw new UnsupportedOperationException("Message duplication is not supported for Chunked RW instance.");
    }

    @Override
    protected WebResultSetInstance getNewInstanceForDuplicatedMessage(String messageID, int viewNum, WebObjectsFactory objFactory, RequestKeys reqKeys) throws WebObjectsException {
        throw new UnsupportedOperationException("Message duplication is not supported for Chunked RW instance.");
    }

    @Override
    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
      super.prepareBean(context);
      
      final WebIServerSession objStart = context.getWebIServerSession("sessionState", null);
      if (objStart == null)
        throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
      // verify the permission
      try {
        // The user must hold privilege 138, or the request is refused with a localized error; a
        // failure to check the privilege is reported as an internal error.
        if (!objStart.getFactory().checkUserPrivilege(138)) {
          throw new TaskInternalException(-2147205002,
              ErrorMsgLib.getAndFormatString(objStart.getLocale(), -2147205002));
        }
      } catch (WebObjectsException e) {
        // the privilege could not be verified
        throw new TaskInternalException(e);
      }
 
      // parse the url params
      final RequestKeys requestKeys = context.getRequestKeys();
      checkForRequiredParameters(requestKeys);

      MobileRWBeanTaskContext taskContext = (MobileRWBeanTaskContext) context;
      // Graph height and width are required, and a non-numeric value fails here with
      // NumberFormatException. A bad graph type falls back to 4 instead.
      final int graphHeight = Integer.parseInt(requestKeys.getValue(PARAM_NAME_GRAPH_HEIGHT));
      final int graphWidth = Integer.parseInt(requestKeys.getValue(PARAM_NAME_GRAPH_WIDTH));
      int graphType;
      try {
        graphType = Integer.parseInt(requestKeys.getValue(PARAM_NAME_GRAPH_TYPE));
      } catch (NumberFormatException e) {
        graphType = 4;
      }
      String strSendRawValues = requestKeys.getValue(PARAM_NAME_SEND_RAW_VALUES);
      boolean sendRawValues = true;
      if (StringUtils.isNotEmpty(strSendRawValues)) {
        sendRawValues = "1".equals(strSendRawValues);
    }

      
      // The graph data version is optional and defaults to 1, but a value that is present and
      // non-numeric rejects the request.
      int graphDataVersion = ORIGINAL_GRAPH_DATA_VERSION;
      if (StringUtils.isNotEmpty(requestKeys.getValue(PARAM_NAME_GRAPH_DATA_VERSION))) {
        try {
          graphDataVersion = Integer.parseInt(requestKeys.getValue(PARAM_NAME_GRAPH_DATA_VERSION));
        } catch (NumberFormatException e) {
          throw new TaskRequestMalformedException("Graph data version is invalid.");
        }
      } 

      taskContext.setGraphHeight(graphHeight);
      taskContext.setGraphWidth(graphWidth);
      taskContext.setGraphType(graphType);
      taskContext.setSendRawValues(sendRawValues);
      taskContext.setGraphDataVersion(graphDataVersion);

      // reuse the existing RWInstance for the messageID
      final WebObjectsFactory objFactory = objStart.getFactory();
      final RequestKeys reqKeys = context.getRequestKeys();

      try {

        final RWInstance instance = getRWInstance(reqKeys, objFactory);
        instance.setMaxWait(-1);

        RWBean bean = (RWBean) context.getWebBean();
        // The request value is replaced with the instance's own message ID so later steps use the
        // ID the server returned.
        bean.setPreviousExecutionMode(1);
        bean.setMaxWait(-1);
        bean.setMessageID(instance.getMessageID());
        bean.setStateID(instance.getStateID());

        // save the messageID in the RequestKeys
        reqKeys.remove(PARAM_NAME_MESSAGEID);
        reqKeys.add(PARAM_NAME_MESSAGEID, instance.getMessageID());
      }
      catch (WebObjectsException e) {
        throw new TaskInternalException(e);
      }
    }

    /**
     * Get the existing RW Instance for the messageID request parameter.
     * 
     * @param requestKeys
     * @param objFactory
     * @return the instance
     * @throws WebObjectsException
     * @throws TaskException
     */
    private RWInstance getRWInstance(RequestKeys requestKeys, WebObjectsFactory objFactory) throws WebObjectsException, TaskException {
        String messageID = requestKeys.getValue(PARAM_NAME_MESSAGEID);
        if (messageID.equals("")) {
            throw new TaskRequestMalformedException("The 'msgID' parameter is empty.");
        }

        return objFactory.getRWSource().getInstance(messageID);
    }

    @Override
    protected void collectData(BeanTaskRequestContext context) throws TaskException {
      // Set the grid/graph and incremental fetch settings before collecting the data
      RWBean bean = (RWBean) context.getWebBean();
      // Grid and graph output are forced on, with raw data, multiple graph rows and an unlimited
      // incremental fetch (max rows 0), before super.collectData. A WebBeanException is only
      // logged, and collection then goes on with the instance's current settings.
      try {
        if (bean.getRWInstance() != null) {
          RWGridGraphSettings gridGraphSettings = bean.getRWInstance().getDefaultGridGraphSettings();
          gridGraphSettings.setEnabled(true); // force the grid be enabled
            gridGraphSettings.setResultFlags(143360);
            gridGraphSettings.setRetrieveMultipleRowsForGraphs(true);
          gridGraphSettings.setRawDataEnabled(true);

            RWIncrementalFetchSettings incrFetchSettings = bean.getRWInstance().getIncrementalFetchSettings();
            try {
              incrFetchSettings.setEnabled(true);
              incrFetchSettings.setMaxRows(0);
            } catch (WebObjectsException e) {
              throw new TaskException(e);
            }
            
        }
      } catch (WebBeanException e) {
        Log.logger.logp(Level.WARNING, CLASS_NAME, "collectData", "Error while setting result flags on GridGraphSettings", e);
      }
      super.collectData(context);

    }

    @Override
    String getStateParameter() {
        return PARAM_NAME_DOCUMENT_STATE;
    }

    @Override
    protected void transformBean(BeanTaskRequestContext context, TaskOutput output) throws TaskConfigurationException {
        TransformInstance instance = ((RWBean) context.getWebBean()).getTransformInstance();
        
        // Add graph size parameters
        MobileRWBeanTaskContext taskContext = (MobileRWBeanTaskContext) context;
        instance.setFormalParameter("graphHeight", Integer.toString(taskContext.getGraphHeight()));
        instance.setFormalParameter("graphWidth", Integer.toString(taskContext.getGraphWidth()));
        instance.setFormalParameter("graphType", Integer.toString(taskContext.getGraphType()));
        instance.setFormalParameter("sendRawValues", Boolean.toString(taskContext.isSendRawValues()));
        
        // The graph data header is requested only for versions above 1.
        if (taskContext.getGraphDataVersion() > ORIGINAL_GRAPH_DATA_VERSION) {
          instance.setFormalParameter("includeGraphDataHeader", Boolean.toString(true));
        }

        super.transformBean(context, output);
        // The transform is checked only after it runs, so errors the transform recorded in the app
        // context are reported afterwards instead of being lost.
        checkTransformException((MobileChunkedAppContext) context.getWebBean().getBeanContext());
    }
    
  @Override
  protected void setBeanContext(BeanTaskRequestContext reqContext) {
      // the default value for the bean context is BaseAppContext so set it to an instance of MobileChunkedAppContext
      super.setBeanContext(reqContext);
      // The MobileChunkedAppContext wraps the context set by the superclass, so it must be created
      // after super.setBeanContext.
      reqContext.getWebBean().setBeanContext(new MobileChunkedAppContext(reqContext.getWebBean().getBeanContext()), true);
  }
    
    @Override
    public TaskRequestContext newRequestContext() {
        return new MobileRWBeanTaskContext();
    }
    
    private static class MobileRWBeanTaskContext extends BeanTaskRequestContext {
        private int _graphHeight; 
        private int _graphWidth; 
        private int _graphType; 
        private boolean _sendRawValues;
        private int _graphDataVersion;
        
        /**
         * Set graph height
         * 
         * @param graphHeight
         */
        public void setGraphHeight(int graphHeight) {
            this._graphHeight = graphHeight;
        }
        
        /**
         * Get graph height
         *  
         * @return graph height
         */
        public int getGraphHeight() {
            return this._graphHeight;
        }
        
        /**
         * Set graph width
         * 
         * @param graphWidth
         * 
         */
        public void setGraphWidth(int graphWidth) {
            this._graphWidth = graphWidth;
        }
        
        /**
         * Get graph width
         * 
         * @return graph width
         */
        public int getGraphWidth() {
            return _graphWidth;
        }
        
        /**
         * Set graph type
         * 
         * @param graphType Graph type
         */
        public void setGraphType(int graphType) {
            this._graphType = graphType;
        }
        
        /**
         * Get graph type
         * 
         * @return graph type
         */
        public int getGraphType() {
            return _graphType;
        }
        
        /**
         * Set sendRawValues
         * 
         * @param sendRawValues Whether to send raw values
         */
        public void setSendRawValues(boolean sendRawValues) {
            this._sendRawValues = sendRawValues;
        }
        
        /**
         * Get sendRawValues
         * 
         * @return whether to send raw values
         */
        public boolean isSendRawValues() {
            return _sendRawValues;
        }
        
        /**
         * Set graph data version
         * 
         * @param graphDataVersion Graph data version
         */
        public void setGraphDataVersion(int graphDataVersion) {
          this._graphDataVersion = graphDataVersion;
        }
        
        /**
         * Get graph data version
         * 
         * @return graph data version
         */
        public int getGraphDataVersion() {
          return _graphDataVersion;
        }
    }
}
