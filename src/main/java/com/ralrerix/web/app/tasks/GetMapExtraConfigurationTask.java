/*
 * Builds map widget settings from the request key, locale data and the map styles file, and leaves
 * widget-specific grid parameters to subclasses. processRequest puts the key and locale values
 * into a grid block, calls addParameters on it, and nests it as extProps.gridParams. It then adds
 * each ajax map style's JSON under mstProp and sets the result as root block. Language and region
 * come from the browser locale id, while separators and the currency symbol come from the server
 * locale through getLocale. Any exception in this work is logged at WARNING and not rethrown.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.config.MapDecorations;
import com.ralrerix.web.config.MapStyle;
import com.ralrerix.web.config.MapStyleJson;
import com.ralrerix.web.config.MapStyleList;
import com.ralrerix.web.objects.EnumWebPreferences;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

import java.util.Locale;

public abstract class GetMapExtraConfigurationTask extends AbstractAppTask {
	/**
	 * Turned into a real path through the container services on every processRequest call.
	 */
	private static final String mapStylesFilePath = "/WEB-INF/xml/config/mapStyles.xml";
	private static final String	CLASSNAME = "GetMapExtraConfigurationTask";

	private static final String EXTRAPROPS = "extProps";
	private static final String GRIDPARAMS = "gridParams";
	private static final String MAPSTYLES = "mstProp";
	private static final String keyKey = "key";
	private static final String languageKey = "lang";
	private static final String countryKey = "region";
	private static final String localeIdKey = "localeId";
	private static final String decimalSeparatorKey = "decimalSeparator";
	private static final String groupingSeparatorKey = "groupingSeparator";
	private static final String currencySymbolKey = "currencySymbol";

	private static final String PARAM_NAME_KEY = "key";
	/**
	 * Required key parameter; checkForRequiredParameters runs against it before any block is
	 * built.
	 */
	private TaskParameterMetadata keyTaskParam;

	public GetMapExtraConfigurationTask(String taskDescription) {
		super(taskDescription);
		keyTaskParam =  addParameterMetadata(PARAM_NAME_KEY, "Key of this map widget", true, null,"simplestring", null);
	}

	public void processRequest(TaskRequestContext context, MarkupOutput output)
	throws TaskException {
		RequestKeys order = context.getRequestKeys();
		checkForRequiredParameters(order);
		String key = keyTaskParam.getValue(order);
		try {
			Block rootBlock = BlockFactory.getInstance().newBlock();
			Block gridBlock = BlockFactory.getInstance().newBlock();
			AppContext appContext = ((AppTaskRequestContext) context).getAppContext();
			gridBlock.setOrCreateProperty(keyKey, "String", key);

			Locale locale;
			try {
				// A missing or non-numeric browser id makes parseInt throw NumberFormatException
				// and falls back to English. A numeric id is converted to a Java locale as an
				// LCID.
				int localeId = Integer.parseInt(appContext.getBrowserLocaleId());
				locale = ErrorMsgLib.convertLCIDToJavaLocale(localeId);
			} catch (NumberFormatException e){
				locale = Locale.ENGLISH;
			}
			LocaleInfo lInfo = LocaleInfo.getInstance(locale);
			// Number formatting follows the server locale, defaulting to US, so the separators and
			// currency can differ from the language and region set just above.
			LocaleInfo numberLInfo = LocaleInfo.getInstance(getLocale(appContext, true, Locale.US));

			gridBlock.setOrCreateProperty(localeIdKey, "Integer", lInfo.getLocaleID());
			gridBlock.setOrCreateProperty(languageKey, "String",lInfo.getLocale().getLanguage());
			gridBlock.setOrCreateProperty(countryKey, "String", lInfo.getLocale().getCountry());
			gridBlock.setOrCreateProperty(decimalSeparatorKey, "String", numberLInfo.getDecimalSeparatorString());
			gridBlock.setOrCreateProperty(groupingSeparatorKey, "String", numberLInfo.getGroupingSeparatorString());
			gridBlock.setOrCreateProperty(currencySymbolKey, "String", numberLInfo.getCurrencySymbol());

			// Called after the standard properties are set, so a subclass receives a grid block
			// that already holds the key and the locale values.
			addParameters(appContext, gridBlock);

			Block gridParamsBlock = BlockFactory.getInstance().newBlock();
			gridParamsBlock.getOrCreateProperty(GRIDPARAMS, "Block").setValue(gridBlock);
			rootBlock.getOrCreateProperty(EXTRAPROPS, "Block").setValue(gridParamsBlock);

			//Adding mapStyles
			MapDecorations md =  new MapDecorations();
		    md.initFromResource(FileLoader.getRealPath(mapStylesFilePath, appContext.getContainerServices()));
		    // Only the style list stored under "ajax" is used. Each style's key becomes a property
		    // name, and the text of its json element becomes the value.
		    MapStyleList msl = (MapStyleList)md.get("ajax");
		    Block mapStylesBlock = BlockFactory.getInstance().newBlock();
		    for (int i=0; i<msl.size(); i++){
		    	MapStyle stylei = (MapStyle)msl.get(i);
				MapStyleJson json = (MapStyleJson)stylei.getElement("json");
				mapStylesBlock.setOrCreateProperty(stylei.getKey().toString(), "String", json.getNodeValue());
			}
		    rootBlock.getOrCreateProperty(MAPSTYLES, "Block").setValue(mapStylesBlock);

		    // Reached only if every step above succeeds. A failure anywhere leaves the root block
		    // unset, because the catch below only logs.
		    context.setRootBlock(rootBlock, output);

		}catch(Exception ex){
			Log.logger.logp(Level.WARNING, CLASSNAME, "processRequest", "EXCEPTION", ex);
		}
	}

	/**
	 * Subclass hook that adds widget-specific properties to the grid block, with the app context
	 * available for reading values.
	 */
	abstract public void addParameters(AppContext context, Block parent);
	 /**
     * return the locale of current request
     *
     * @param context
     * @param useServerLocale
     * @param defaultLocale: returned when no locale id is available
     * @return the locale of the request; if the locale id is not a number, the default locale preference
     */
    public static Locale getLocale(AppContext context, boolean useServerLocale, Locale defaultLocale)
    {
        Locale locale = null;
        int     iLocaleID = 0;
        String  strLocaleID = null;

        // A null context skips the lookup entirely and ends with defaultLocale.
        if (context != null)
        {
            // useServerLocale picks the server locale id. Otherwise the browser header id is used,
            // and that lookup is given defaultLocale.
            if (useServerLocale)
            {
                strLocaleID = context.getBrowserServerLocaleId();
            }
            else
            {
                strLocaleID = context.getBrowserHeaderLocaleId(defaultLocale);
            }

            // A null or empty id leaves locale null, so defaultLocale is returned. A non-numeric
            // id instead uses the web preference default id, not defaultLocale.
            if (strLocaleID != null && strLocaleID.length() > 0)
            {
                try
                {
                    iLocaleID = Integer.parseInt(strLocaleID);
                    locale = ErrorMsgLib.convertLCIDToJavaLocale(iLocaleID);
                }
                catch (NumberFormatException e)      // in case strLocaleID is not a number
                {
                    locale = ErrorMsgLib.convertLCIDToJavaLocale(Integer.parseInt(EnumWebPreferences.PREFERENCE_LOCALE_DEFAULT));
                }
            }
        }

        // Also applies if the conversion itself yields null.
        if (locale == null)
            locale = defaultLocale;
        return locale;
    }
}
