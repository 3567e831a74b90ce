/*
 * Builds a "TransactionReport" block for a transaction report. The block holds the report's ID and
 * an "inputs" list with one "TransactionInput" block per attribute form and per metric.
 * Attribute-form inputs come first, in the collection's iteration order, followed by metric
 * inputs. A missing session or an empty ID is rejected as malformed. Errors while building the
 * blocks become a TaskException carrying the message, and MSTRCheckedException is wrapped in a
 * TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.objects.TransactionAttribute;
import com.ralrerix.web.objects.TransactionAttributeForm;
import com.ralrerix.web.objects.TransactionElement;
import com.ralrerix.web.objects.TransactionMetric;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.Collection;
import java.util.Iterator;

public class GetTransactionReportDefinition extends AbstractAppTask
{
    private static final String PARAM_NAME_TRANSACTION_REPORT_ID = "transactionReportID";
    private static final String PARAM_DESC_TRANSACTION_REPORT_ID = "The ID of the transaction Report";

    private TaskParameterMetadata transactionReportIDParam;

    /**
     * Property names set on every "TransactionInput" block; attribute forms and metrics both use
     * "did" and "n".
     */
    final static String GLP_DID = "did";
    final static String GLP_NM = "n";

    final static String BLK_TTRANSACTIONMAPPING = "TransactionReport";
    final static String BLP_TTRANSACTIONMAPPING_INPUTS = "inputs";
    final static String BLP_TTRANSACTIONMAPPING_ID = "txRptId";

    final static String BLK_TTRANSACTIONINPUT = "TransactionInput";
    final static String BLP_TTRANSACTIONINPUT_COL_INDEX = "tix";
    final static String BLP_TTRANSACTIONINPUT_FID = "fid";
    final static String BLP_TTRANSACTIONINPUT_DTP = "dtp";
    final static String BLP_TTRANSACTIONINPUT_IS_KEY = "isKey";
    final static String BLP_TTRANSACTIONINPUT_FG = "fg";

    /**
     * Uses a fixed description; the other constructor registers the parameters.
     */
    public GetTransactionReportDefinition()
    {
        this(
                "This Task generates the transactionMapping result  for the Transaction Editor in Web.");
    }

    public GetTransactionReportDefinition(String taskDescription)
    {
        super(taskDescription);
        addSessionStateParam(false, null);
        // Required, so checkForRequiredParameters rejects a request that lacks it.
        transactionReportIDParam = addParameterMetadata(
                PARAM_NAME_TRANSACTION_REPORT_ID,
                PARAM_DESC_TRANSACTION_REPORT_ID, true, null,
                "simplestring", null);
    }

    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput out) throws TaskException
    {
        try
        {
            RequestKeys requestKeys = ctx.getRequestKeys();
            checkForRequiredParameters(requestKeys);

            WebIServerSession webIServerSession = ctx
                    .getWebIServerSession("sessionState", null);

            if (webIServerSession == null)
            {
                throw new TaskRequestMalformedException(
                        "Unable to obtain I-Server session for task.");
            }

            String transactionReportID = transactionReportIDParam
                    .getValue(requestKeys);

            // Also rejects a value that is present but empty, which the required check alone does
            // not cover.
            if (StringUtils.isEmpty(transactionReportID))
            {
                throw new TaskRequestMalformedException(
                        "This task requires a transactionReportID");
            }

            WebObjectsFactory wof = webIServerSession.getFactory();

            // Runs outside the inner try, so exceptions here reach only the outer handler.
            TransactionElement objectContext = wof.getObjectSource()
                    .getTransactionElement(transactionReportID);

            BlockFactory bf = BlockFactory.getInstance();

            try
            {
                // Properties on typed blocks are fetched with getProperty rather than created,
                // because the block is made with a type name.
                Block rootBlock = bf.newBlock(BLK_TTRANSACTIONMAPPING);
                rootBlock.getProperty(BLP_TTRANSACTIONMAPPING_ID).setValue(
                        objectContext.getTransactionElementInfo().getID());

                BlockList inputList = bf.newBlockList();

                // now start iterating over information
                Collection<TransactionAttribute> txAttributes = objectContext
                        .getTransactionAttributes();
                // A null or empty collection adds no attribute inputs.
                if (txAttributes != null && txAttributes.isEmpty() == false)
                {
                    for (TransactionAttribute txa : txAttributes)
                    {
                        // Attributes that are null or have no forms are skipped.
                        if (txa != null
                                && txa.getTransactionAttributeForms() != null)
                        {
                            String did = txa.getAttributeInfo().getID();
                            String did_name = txa.getAttributeInfo().getName();

                            Iterator<TransactionAttributeForm> txaiter = txa
                                    .getTransactionAttributeForms().iterator();
                            while (txaiter.hasNext())
                            {
                                Block tx_input = bf
                                        .newBlock(BLK_TTRANSACTIONINPUT);
                                TransactionAttributeForm txaf = txaiter.next();
                                WebAttributeForm wf = txaf
                                        .getAttributeFormInfo();

                                tx_input.getProperty(GLP_DID).setValue(did);
                                // The name joins attribute and form, for example attribute
                                // "Customer" with form "ID" gives "Customer@ID".
                                tx_input.getProperty(GLP_NM).setValue(
                                        did_name + "@" + wf.getName());
                                tx_input.getProperty(BLP_TTRANSACTIONINPUT_FID)
                                        .setValue(wf.getID());
                                tx_input.getProperty(
                                        BLP_TTRANSACTIONINPUT_COL_INDEX)
                                        .setValue(txaf.getColumnIndex());
                                tx_input.getProperty(BLP_TTRANSACTIONINPUT_FG)
                                        .setValue(txaf.getFlags());
                                tx_input.getProperty(BLP_TTRANSACTIONINPUT_DTP)
                                        .setValue(txaf.getDataType());
                                inputList.add(tx_input);
                            }
                        }
                    }
                }

                // Metric inputs are appended after all attribute inputs in the same list.
                Collection<TransactionMetric> txMetrics = objectContext
                        .getTransactionMetrics();
                if (txMetrics != null && txMetrics.isEmpty() == false)
                {
                    for (TransactionMetric txm : txMetrics)
                    {
                        WebMetric wm = txm.getMetricInfo();
                        // Metric inputs use the metric's own ID and name with no "@" suffix and
                        // set no "fid".
                        Block tx_input = bf.newBlock(BLK_TTRANSACTIONINPUT);

                        tx_input
                                .getProperty(GLP_DID)
                                .setValue(wm.getID());
                                tx_input.getProperty(GLP_NM)
                                        .setValue(wm.getName());
                                tx_input
                                        .getProperty(
                                                BLP_TTRANSACTIONINPUT_COL_INDEX)
                                        .setValue(txm.getColumnIndex());
                                tx_input.getProperty(
                                        BLP_TTRANSACTIONINPUT_DTP).setValue(
                                        txm.getDataType());
                                tx_input.getProperty(BLP_TTRANSACTIONINPUT_FG)
                                        .setValue(txm.getFlags());
                                inputList.add(tx_input);
                    }
                }

                // now add the input list to the parent object
                rootBlock.getProperty(BLP_TTRANSACTIONMAPPING_INPUTS)
                        .setValue(inputList);

                // set the root block into the output
                ctx.setRootBlock(rootBlock, out.getPrimaryContent(true));

            } catch (Exception be)
            {
                // Any exception while building or setting the blocks becomes a TaskException with
                // only its message.
                throw new TaskException(
                        "Unable to create block: TransactionReport because of error: "
                                + be.getMessage());
            }
        } catch (MSTRCheckedException e)
        {
            // Wraps MSTRCheckedException from the session, parameter checks or lookup.
            throw new TaskException(e);
        }
    }
}
