/*
 * Assembles one JSON object describing database resources by running up to four other tasks,
 * chosen by bits in the flags parameter, and writing their results under the keys DBMS, Drivers,
 * DSNs and DBInfo. All sections share one primary content buffer, opened with { and closed with }.
 * A separator string becomes a comma once any section has been written.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.GetDBMSTask;
import org.json.JSONObject;
import org.json.XML;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class GetDBObjectsTask extends AbstractAppTask {
	private static final String PARAM_TYPE_FILTER = "typeFilter";
	private static final String PARAM_FLAGS = "flags";

	private static final int optDBMS = 0x00000001;
	private static final int optODBC = 0x00000002;
	private static final int optDSNs = 0x00000004;
	private static final int optDBProps = 0x00000008;
	/**
	 * optAll is 15 and is the default for flags, so a request without flags gets all four
	 * sections; for example, flags 5 yields only the DBMS and DSNs sections, in that order.
	 */
	private static final int optAll = optDBMS | optODBC | optDSNs | optDBProps;

	private TaskParameterMetadata typeFilterParam;
	private TaskParameterMetadata flagsParam;

	public GetDBObjectsTask() {
		super("This task searches for all the DB objects available in the session object");

		addSessionStateParam(false, null);
		typeFilterParam = addParameterMetadata(
				PARAM_TYPE_FILTER,
				"limit the returned dbroles to the ones with db types contained in the array, if the array is empty, all are returned",
				false, "", "string", null);
		flagsParam = addParameterMetadata(PARAM_FLAGS, "Options flags", false,
				optAll, "int", null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output)
			throws TaskException {
		try {
			RequestKeys requestKeys = context.getRequestKeys();

			// A non-numeric flags value throws NumberFormatException here, which the final catch
			// wraps as a TaskException.
			int flags = Integer
					.parseInt(this.flagsParam.getValue(requestKeys));

			output.getPrimaryContent(true).append("{");
			String sep = "";

			// DBMS Options
			if (((flags & optDBMS) == optDBMS) == true) {
				GetDBMSTask task = new GetDBMSTask();
				MarkupOutput mOutput = WebBeanFactory.getInstance()
						.newMarkupOutput();

				// Puts the typeFilter value this task resolved into the shared request keys, so
				// GetDBMSTask, which receives the same context, can read it.
				requestKeys.add(PARAM_TYPE_FILTER,
						this.typeFilterParam.getValue(requestKeys));

				// GetDBMSTask writes XML into its own MarkupOutput, which is converted to JSON
				// with org.json before being appended under the DBMS key.
				task.processRequest(context, mOutput);
				output.getPrimaryContent(true).append(
						sep + "\"DBMS\":"
								+ new JSONObject(XML.toJSONObject(
										mOutput.getCopyAsString()).toString()));
				sep = ",";
			}

			// ODBC Drivers Options
			if (((flags & optODBC) == optODBC) == true) {
				GetODBCDriversTask task = new GetODBCDriversTask();
				output.getPrimaryContent(true).append(sep + "\"Drivers\":");

				// These tasks write straight into the shared output, so the separator and key must
				// come before the call.
				task.processRequest(context, output);
				sep = ",";
			}

			// ODBC DSNs Options
			if (((flags & optDSNs) == optDSNs) == true) {
				GetODBCDSNsTask task = new GetODBCDSNsTask();
				output.getPrimaryContent(true).append(sep + "\"DSNs\":");

				task.processRequest(context, output);
				sep = ",";
			}

			// DBProp
			if (((flags & optDBProps) == optDBProps) == true) {
				DBPropertiesTask task = new DBPropertiesTask();
				output.getPrimaryContent(true).append(sep + "\"DBInfo\":");

				// The separator is written before the key, so no section leaves a dangling comma.
				task.processRequest(context, output);
			}

			output.getPrimaryContent(true).append("}");
		} catch (TaskInternalException e) {
			throw e;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}
}
