package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import org.json.JSONObject;
import com.ralrerix.web.app.utils.JsonGenerator;
import com.ralrerix.web.app.utils.usher.EnumUsherRequest;
import com.ralrerix.web.app.utils.usher.UsherGetBadgeInfoRequest;
import com.ralrerix.web.app.utils.usher.UsherQRCodeRequest;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * <p>
 * Fetches the Usher QR code.
 *
 * Either the QR code token is returned as is, or the QR code information is returned
 * as a JSON object, optionally together with badge information.
 *
 */
public class UsherQRCodeTask extends AbstractAppTask implements EnumUsherRequest {

	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.UsherQRCodeTask";
	/**
	* <p>
    * <b>Parameter "bi":</b><br>
    * Whether to include badge information
    * @default true
    */
	public static final String PARAM_NAME_BADGE_INFO = "bi";

	private TaskParameterMetadata taskParamBadgeInfo = addParameterMetadata(PARAM_NAME_BADGE_INFO, "Whether to include badge information", false, Boolean.valueOf(true));

	/**
	 * Default constructor.
	 */
	public UsherQRCodeTask() {
		super("fetches Usher QR Code");
	}

	/**
	 * <p>Fetches the QR code from usher and writes it to the output.</p>
	 *
	 * @param requestContext
	 * @param taskOutput
	 * @throws TaskException
	 */
	public void processRequest(TaskRequestContext requestContext, TaskOutput taskOutput) throws TaskException {
		UsherQRCodeRequest request;
	    AppContext appContext = ((AppTaskRequestContext)requestContext).getAppContext();
		try {
			WebIServerSession cxn;

			RequestKeys requestKeys = requestContext.getRequestKeys();
			String serverName, serverPort;
			serverName = requestKeys.getValue("sn");
			serverPort = requestKeys.getValue("sp");

			// Without "sn" the active app session is used. With it, a new session is pointed at
			// that server.
			if (StringUtils.isEmpty(serverName)) {
				cxn = appContext.getAppSessionManager().getActiveSession();
			} else {
				// set up WebIServerSession
				cxn = WebObjectsFactory.getInstance().getIServerSession();
				cxn.setServerName(serverName);
				int serverPortInt = 0;
				try {
					// A missing or non-numeric "sp" gives port 0.
					serverPortInt = Integer.parseInt(serverPort);
				} catch (NumberFormatException nfe) {
					// Eat the exception
					serverPortInt = 0;
				}
				cxn.setServerPort(serverPortInt);
			}

			cxn.getUsherSessionHelper().populate(requestKeys);

			request =  new UsherQRCodeRequest(requestKeys, cxn.getUsherSessionHelper(), appContext);
			request.executeStringContentType();
			String mimeType = request.getContentType();

			// store the session attributes in container services
			requestContext.getContainerServices().setSessionAttribute("usherSession", cxn.getUsherSessionHelper().getUsherSessionState());
			Boolean requestQRCodeToken = UsherQRCodeRequest.requestQRCodeToken(requestKeys);

			MarkupOutput primaryContent = taskOutput.getPrimaryContent(true);
			if (StringUtils.isNotEmpty(mimeType)) {
				primaryContent.setContentType(mimeType);
			}

			// get the image as a variable
			if (requestQRCodeToken) {
				primaryContent.append(request.getResult());
			} else {
				String result = request.getResult();
				if (StringUtils.isEmpty(result)) {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "image is empty");
					// Code -2000006 makes the catch below rethrow this unchanged, so the caller
					// sees the descriptor 226 message rather than the generic one.
					throw new TaskInternalException(-2000006, getDescriptor(appContext.getMessages(), 226));
				}
				JsonGenerator generator = new JsonGenerator();
				// set up response based on whether or not a deviceId was given: without one only the code is sent,
				// otherwise the full data is sent.
				String deviceId = requestKeys.getValue("deviceId");
				// Only a missing deviceId counts; an empty value still sends the full data.
				if (deviceId == null) {
					// send only the code from the returned data
					JSONObject jsonResp = new JSONObject(result.toString());
					generator.setProperty("img",jsonResp.getString("code"));
				}
				else {
					generator.setProperty("data", result);
				}
				// Badge info is fetched by default. An empty result is left out, and a non-empty
				// one is embedded as a JSON object rather than a string.
				if (this.taskParamBadgeInfo.getBooleanValue(requestKeys)) {
					UsherGetBadgeInfoRequest badgeInfoReq = new UsherGetBadgeInfoRequest(requestKeys, cxn.getUsherSessionHelper());
					badgeInfoReq.executeStringContentType();
					String badgeInfo = badgeInfoReq.getResult();
					if (StringUtils.isNotEmpty(badgeInfo)) {
						generator.setJSObjectProperty("badgeInfo", badgeInfo);
					}
				}
				
				// device_id is always present in the JSON response.
				generator.setProperty("device_id", cxn.getUsherSessionHelper().getUsherDevice());
				
				StringBuilder rawJsonString = new StringBuilder();
				generator.serializeInto(rawJsonString);

				primaryContent.append(rawJsonString.toString());
			}
		} catch (TaskException te){
			Messages m = appContext.getMessages();
			String qrErr = getDescriptor(m, 640) + " " + getDescriptor(m, 751);
			TaskException e = null;
			Integer code = te.getTaskErrorCode();
			// A missing error code is handled as -2000005.
			if (code == null) {
				code = -2000005;
			}
			// The mapping matches UsherNotifyMeTask: -2000006 keeps its message, -2000007 keeps
			// its code, and all others become -2000005.
			switch (code) {
			case -2000007:
				e = new TaskInternalException(code.intValue(),qrErr);
				break;
			case -2000006: //rethrow as is
				e = te;
				break;
			case -2000005:
			default:
				e = new TaskInternalException(-2000005, qrErr);
				break;
			}
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", te.getMessage(), te);
			}
			throw e;
		} catch (Exception e1) {
			Messages m = appContext.getMessages();
			String qrErr = getDescriptor(m, 640) + " " + getDescriptor(m, 751);
			if (Log.logger.isLoggable(Level.SEVERE)) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e1.getMessage(), e1);
			}
			throw new TaskInternalException(-2000005, qrErr);
		}
	}

	private String getDescriptor(Messages messages, int id) {
		StringBuilder idBuilder = new StringBuilder("mstrWeb.");
		idBuilder.append(id);
		return messages.getString(idBuilder.toString());
	}

}
