/*
 * Applies request parameters to a report bean's result window and result settings before
 * execution, then serializes either the styled result or a message-only result. The base task
 * calls registerParameterMetadata for each declared parameter, and this class keeps references to
 * the ones it reads later. collectData parses the grid paging values and turns on the drill path,
 * image map, terse ID and apply-changes options only when asked. It can also load a subscription's
 * settings into the bean before handing off to the base collection. serializeResult falls back to
 * a message result block when the style name parameter is declared but empty.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class ReportExecutionTask extends BeanTask {
    /**
     * These are the parameter names this task recognises. registerParameterMetadata compares
     * against the same literals, so renaming a parameter means changing both places.
     */
    private static final String PARAM_NAME_START_ROW = "startRow";
    private static final String PARAM_NAME_START_COL = "startCol";
    private static final String PARAM_NAME_MAX_ROWS = "maxRows";
    private static final String PARAM_NAME_MAX_COLS = "maxCols";
    private static final String PARAM_NAME_STYLE_NAME = "styleName";
    private static final String PARAM_NAME_INCLUDE_OPTIMIZED_DRILL_PATH_SETTING = "includeOptimizedDrillPathSetting";
    private static final String PARAM_NAME_INCLUDE_IMAGE_MAPS_SETTING = "includeImageMapsSetting";
    private static final String PARAM_NAME_USE_TERSE_ELEMENT_ID = "useTerseElementId";
    private static final String PARAM_NAME_APPLY_CHANGES = "applyChanges";
    private static final String PARAM_NAME_SUBSCRIPTION_ID = "subscriptionID";
    /**
     * These references are captured during registration. Any of them stays null if the task's
     * metadata does not declare that parameter, which is why most uses below check for null first.
     */
    private TaskParameterMetadata startRowParam;
    private TaskParameterMetadata startColParam;
    private TaskParameterMetadata maxRowsParam;
    private TaskParameterMetadata maxColsParam;
    private TaskParameterMetadata styleNameParam;
    private TaskParameterMetadata inlcudeOptimizedDrillPathSettingParam;
    private TaskParameterMetadata inlcudeImageMapsSettingParam;
    private TaskParameterMetadata useTerseElementId;
    private TaskParameterMetadata applyChanges;
    private TaskParameterMetadata subscriptionID;

    public ReportExecutionTask() {
    }

    /**
     * Lets the base class record every parameter, then keeps a handle on the ones this task reads,
     * matched by exact name. Names not listed here are only registered with the base class.
     */
    protected void registerParameterMetadata(TaskParameterMetadata p) {
        super.registerParameterMetadata(p);
        if (p.getName().equals("startRow")) {
            this.startRowParam = p;
        } else if (p.getName().equals("startCol")) {
            this.startColParam = p;
        } else if (p.getName().equals("maxRows")) {
            this.maxRowsParam = p;
        } else if (p.getName().equals("maxCols")) {
            this.maxColsParam = p;
        } else if (p.getName().equals("styleName")) {
            this.styleNameParam = p;
        } else if (p.getName().equals("includeOptimizedDrillPathSetting")) {
            this.inlcudeOptimizedDrillPathSettingParam = p;
        } else if (p.getName().equals("includeImageMapsSetting")) {
            this.inlcudeImageMapsSettingParam = p;
        } else if (p.getName().equals("useTerseElementId")) {
            this.useTerseElementId = p;
        } else if (p.getName().equals("applyChanges")) {
            this.applyChanges = p;
        } else if (p.getName().equals("subscriptionID")) {
            this.subscriptionID = p;
        }

    }

    protected void serializeResult(BeanTaskRequestContext context, TaskOutput output) throws TaskException {
        RequestKeys keys = context.getRequestKeys();
        // A declared but empty style name writes the raw result set instance as a message block
        // and skips the base serialization. When no styleName parameter is declared, the base path
        // is always used.
        if (this.styleNameParam != null && StringUtils.isEmpty(this.styleNameParam.getValue(keys))) {
            try {
                ReportBean bean = (ReportBean)context.getWebBean();
                serializeMessageResult(context, output, bean.getResultSetInstance());
                return;
            } catch (WebBeanException e) {
                throw new TaskInternalException(e);
            }
        }

        super.serializeResult(context, output);
    }

    protected void collectData(BeanTaskRequestContext context) throws TaskException {
        ReportBean bean = (ReportBean)context.getWebBean();

        try {
            WebResultWindow window = bean.getReportInstance().getResultWindow();
            // The four grid parameters are read without a null check, so the task's metadata must
            // declare them. An empty or missing value leaves the window's current setting. A value
            // such as "25" is parsed and applied, while "abc" ends the request as malformed.
            String val = this.startRowParam.getValue(context.getRequestKeys());
            int newval;
            if (StringUtils.isNotEmpty(val)) {
                try {
                    newval = Integer.parseInt(val);
                    window.setGridStartRow(newval);
                } catch (NumberFormatException e) {
                    throw new TaskRequestMalformedException("The 'startRow' parameter is not an integer.");
                }
            }

            val = this.startColParam.getValue(context.getRequestKeys());
            if (StringUtils.isNotEmpty(val)) {
                try {
                    newval = Integer.parseInt(val);
                    window.setGridStartCol(newval);
                } catch (NumberFormatException e) {
                    throw new TaskRequestMalformedException("The 'startCol' parameter is not an integer.");
                }
            }

            val = this.maxRowsParam.getValue(context.getRequestKeys());
            if (StringUtils.isNotEmpty(val)) {
                try {
                    newval = Integer.parseInt(val);
                    window.setGridMaxRows(newval);
                } catch (NumberFormatException e) {
                    throw new TaskRequestMalformedException("The 'maxRows' parameter is not an integer.");
                }
            }

            val = this.maxColsParam.getValue(context.getRequestKeys());
            if (StringUtils.isNotEmpty(val)) {
                try {
                    newval = Integer.parseInt(val);
                    window.setGridMaxCols(newval);
                } catch (NumberFormatException e) {
                    throw new TaskRequestMalformedException("The 'maxCols' parameter is not an integer.");
                }
            }

            if (this.inlcudeOptimizedDrillPathSettingParam != null) {
                val = this.inlcudeOptimizedDrillPathSettingParam.getValue(context.getRequestKeys());
                // Only a case-insensitive "true" enables the setting; any other value leaves it as
                // it is rather than turning it off.
                if (StringUtils.isNotEmpty(val) && "true".equalsIgnoreCase(val)) {
                    int resultFlags = bean.getReportInstance().getResultFlags();
                    // The bits are tested in order, so the first match wins. With resultFlags
                    // 0xC000, both 0x4000 (16384) and 0x8000 are set and the minimum importance
                    // becomes 1. With 0x8000 alone it becomes 2, and with neither bit set nothing
                    // is changed.
                    if ((resultFlags & 16384) != 0) {
                        bean.getReportInstance().getResultSettings().getOptimizedDrillPathSettings().setMinImportance(1, false);
                    } else if ((resultFlags & 0x8000) != 0) {
                        bean.getReportInstance().getResultSettings().getOptimizedDrillPathSettings().setMinImportance(2, false);
                    } else if ((resultFlags & 0x8000) != 0) {
                        bean.getReportInstance().getResultSettings().getOptimizedDrillPathSettings().setMinImportance(3, false);
                    }
                }
            }

            if (this.inlcudeImageMapsSettingParam != null) {
                val = this.inlcudeImageMapsSettingParam.getValue(context.getRequestKeys());
                if (StringUtils.isNotEmpty(val) && "true".equalsIgnoreCase(val)) {
                    bean.getReportInstance().getResultSettings().setImageMapsEnabled(true);
                }
            }

            if (this.useTerseElementId != null) {
                val = this.useTerseElementId.getValue(context.getRequestKeys());
                // Only the exact string "1" turns terse element IDs on; other values, including
                // "true", never switch them off.
                boolean newboolean = "1".equals(val);
                if (newboolean) {
                    bean.getReportInstance().getResultSettings().setTerseElementIDs(newboolean);
                }
            }

            // Marks the bean to apply pending changes during its own data collection, again only
            // for the value "1".
            if (this.applyChanges != null && "1".equals(this.applyChanges.getValue(context.getRequestKeys()))) {
                bean.setApplyChangesOnCollectData(true);
            }

            if (this.subscriptionID != null) {
                val = this.subscriptionID.getValue(context.getRequestKeys());
                // The subscription ID is passed to the lookup as read, even when empty. Only a
                // WebObjectsException from the lookup or the initialization is caught here.
                WebSubscriptionsSource subSource = bean.getSessionInfo().getFactory().getSubscriptionsSource();

                try {
                    WebSubscription sub = (WebSubscription)subSource.getObject(val, 1018, true);
                    bean.initializeFromSubscription(sub);
                } catch (WebObjectsException e) {
                    // the report is executed without the subscription's settings
                }
            }

        } catch (WebBeanException e) {
            // Bean access failures anywhere above become internal errors, while bad numbers have
            // already been reported as malformed requests.
            throw new TaskInternalException(e);
        }
        // Base collection runs only after every setting above has been applied to the bean's
        // report instance.
        super.collectData(context);
    }

    /**
     * Static, so it needs no task instance. It wraps the given result set instance in a message
     * result block and makes that block the root of the primary content.
     */
    public static void serializeMessageResult(BeanTaskRequestContext context, TaskOutput output, WebResultSetInstance clonedRSI) throws TaskException {
        context.setRootBlock(context.createMessageResultBlock(clonedRSI), output.getPrimaryContent(true));
    }
}
