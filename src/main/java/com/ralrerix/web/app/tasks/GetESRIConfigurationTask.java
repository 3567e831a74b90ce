/*
 * Serves the configuration for ESRI mapping, or caches an ESRI token when the request carries one.
 * processRequest loads the configuration, name conversions and messages into fields and builds an
 * ESRIConfigHelper from them before passing control to the superclass. The XML and JSON generator
 * overrides then read that helper and configuration. Both overrides behave the same way: with a
 * token and an app ID they set the cached-token block as the root, and otherwise they set the JSON
 * configuration block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.config.esri.ESRIConfigurationInfo;
import com.ralrerix.web.config.nameconversion.MapNameConversions;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * Provides ESRI configuration information for mapping functionality, or caches
 * an ESRI token when one is passed in.
 * 
 * @exclude
 * 
 */
public class GetESRIConfigurationTask extends AbstractGetMapConfigurationTask {

	private boolean isClientAuthentication = false;

	private ESRIConfigurationInfo esriConfig;

	// cached copy of the name conversion used when creating the configuration messages
	protected MapNameConversions nameConversion;

	private Messages msgs = null;

	private ESRIConfigHelper configHelper;

	private final CryptoSessionKey crypto = new CryptoSessionKey(MapGateway.getGatewayAddress());

	private static final String EXTRA_INFO = "extrainfo";
	private static final String EXTRA_INFO_PRIMARY_ID = "primaryId";
	private static final String EXTRA_INFO_SECONDARY_ID = "secondaryId";

	private static final String PARAM_NAME_ESRI_TOKEN_JSON_STRING = "tokenJson";
	private static final String PARAM_NAME_ESRI_APP_ID = "id";

	/**
	 * tokenJson has no default and id defaults to an empty string, so a request that omits either
	 * one falls through to the configuration branch.
	 */
	protected TaskParameterMetadata tokenJsonTaskParam = addParameterMetadata(PARAM_NAME_ESRI_TOKEN_JSON_STRING, "The token json to be cached", false, null);
	protected TaskParameterMetadata appIdTaskParam = addParameterMetadata(PARAM_NAME_ESRI_APP_ID, "App id to which this token belongs", false, "");

	/**
	 * constructor to create a new esri configuration whose description is Returns ESRI Configuration xml.
	 */
	public GetESRIConfigurationTask() {
		super("Returns ESRI Configuration xml.");
	}

	@Override
	public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException {
		// The fields set below are per-request state on the task instance, overwritten on every
		// call before the superclass runs.
		AppContext appContext = ((AppTaskRequestContext) context).getAppContext();
		PageManager pageManager = appContext.getPageManager();
		// retrieve the configuration
		esriConfig = pageManager.getESRIConfiguration();
		// A missing configuration stops the request here, so the helper is never built and the
		// superclass is not reached on this path.
		if (esriConfig == null) {
			final String FAILMSG = "Invalid ESRI Configuration";
			output.append(FAILMSG);
			throw new TaskException(FAILMSG);
		}
		nameConversion = pageManager.getMapNameConversion();
		msgs = appContext.getMessages();
		configHelper = new ESRIConfigHelper(esriConfig, nameConversion, msgs);
		super.processRequest(context, output);
	}

	/**
	 * generate the configuration output for an xml request; the same block as for json is produced
	 */
	@Override
	protected void generateXMLConfiguration(TaskRequestContext context, MarkupOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		String tokenJsonVal = tokenJsonTaskParam.getValue(keys);
		String idVal = appIdTaskParam.getValue(keys);
		// For example, tokenJson set with id "abc" caches the token for app abc, while tokenJson
		// set with an empty id returns the configuration instead.
		if (StringUtils.isNotEmpty(tokenJsonVal) && StringUtils.isNotEmpty(idVal)) {
			// The parameter values are read from the keys again here; they are the same values
			// checked above.
			context.setRootBlock(configHelper.cacheToken(context, tokenJsonTaskParam.getValue(keys), appIdTaskParam.getValue(keys)), output);
		} else {
			context.setRootBlock(configHelper.getJSonConfiguration(esriConfig), output);
		}
	}

	/**
	 * generate the configuration output in json format
	 */
	@Override
	protected void generateJSonConfiguration(TaskRequestContext context, MarkupOutput output) throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		String tokenJsonVal = tokenJsonTaskParam.getValue(keys);
		String appIdVal = appIdTaskParam.getValue(keys);
		// The rule matches the XML path: both values must be nonempty for the token to be cached,
		// and both paths set the same kind of root block.
		if (StringUtils.isNotEmpty(tokenJsonVal) && StringUtils.isNotEmpty(appIdVal)) {
			context.setRootBlock(configHelper.cacheToken(context, tokenJsonTaskParam.getValue(keys), appIdTaskParam.getValue(keys)), output);
		} else {
			context.setRootBlock(configHelper.getJSonConfiguration(esriConfig), output);
		}
	}

}
