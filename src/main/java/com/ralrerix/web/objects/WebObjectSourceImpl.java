/*
 * Acts as the per-session gateway between the web-tier object wrappers and the metadata server. It
 * turns type and subtype codes into the matching wrapper class, loads objects by ID, by path or
 * from saved state, and builds the XML commands that save, copy, move and delete them. Most server
 * calls follow one pattern: get the object or config server, send the session ID from the
 * factory's server session, and wrap any MSTRWebAPIException in a WebObjectsException. The fields
 * flags, level, blockBegin and blockCount are shared settings that are stamped onto created
 * objects and sent with browse, move, copy and save calls; several save paths change flags for one
 * call and restore it in a finally block. Before any server call, saving runs version checks,
 * dirty-state checks and prompt pin renumbering, and nested SAX handlers turn the server's XML
 * replies into wrappers or plain values.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.admin.users.WebUserServicesSource;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implementation of WebObjectSource for iSERVER.
 */
class WebObjectSourceImpl implements WebObjectSource {

    /**
     * Start position for folder browsing. It is copied into folders built by getObject and
     * getRoot, and it is sent with FindObjectByPath together with blockCount and level.
     */
    private int blockBegin = 1;

    /**
     * Block size for browsing. -1 is the starting value and is passed unchanged to the server and
     * to new folders; it is also sent as an argument to GetSearchSuggestions.
     */
    private int blockCount = -1;

    /**
     * Object flags stamped onto every object created in getObject and sent with browse, move,
     * copy, save and path lookups. Save paths derive their flag set from this value. saveAs and
     * saveServerDefObject change the field itself for one call and restore the earlier value in
     * finally, so any call made in between, including getObject, sees the altered flags.
     */
    private int flags = 268451911;

    /**
     * Property flags applied to each object that getObject creates; stays 0 until setPropertyFlags
     * is called.
     */
    private int propertyFlags = 0;

    /**
     * Browse depth sent to getRoot and FindObjectByPath and set on folders created for type 8.
     */
    private int level = 0;

    /**
     * Supplies the server session whose ID every server call here sends, and is the factory handed
     * to each wrapper constructed in this class.
     */
    private WebObjectsFactory factory;

    /*
     * WebUserServicesSource if one has been created
     */
    private WebUserServicesSourceImpl userServSource;

    /*
     * WebMDXCubeSource if one has been created
     */
    private WebMDXCubeSource mdxCubeSource;

    /**
     * Class name used as the source class in every log entry written here.
     */
    private static final String CLASSNAME = WebObjectSourceImpl.class.getName();

    /*
     * Cached version of the connected server.
     */
    private String serverVersion = "";

    /**
     * boolean value to indicate whether the server version has been intialized or not.
     */
    private boolean hasServerVersion = false;
    /*
     * WebSourceManipulator 
     */
    private WebSourceManipulator sourceManipulator;

    /**
     * WebConnectionMapSource
     */
    private WebConnectionMapSourceImpl connectionMapSource;

    /**
     * The current message ID.
     */
    private String messageID;

    /**
     * Stores only the factory. The lazily built helper sources and the cached server version all
     * start empty and are filled on first use.
     */
    WebObjectSourceImpl(WebObjectsFactory factory) {
        this.factory = factory;
        userServSource = null;
        mdxCubeSource = null;
        sourceManipulator = null;
        hasServerVersion = false;
    }

    /**
     * Fetches the server version at most once per instance. If the fetch fails, an empty string is
     * stored and the version is still marked as known, so later calls do not retry and the version
     * checks in save and saveObjects receive the empty string.
     */
    private void initServerVersion() {
        if (!hasServerVersion) {
            try {
                serverVersion = WebUtils.getServerVersion(factory.getIServerSession());
            } catch (Exception e) {
                serverVersion = "";
            }
            hasServerVersion = true;
        }
    }

    /**
     * Reads an object from a parser that is already inside a state document. StateHandler creates
     * the object when it meets the depth-1 state element and then hands the rest of the parse to
     * that object.
     */
    WebObjectInfo getObjectFromState(SAXSupport parser) throws WebObjectsException,
            IllegalArgumentException {
        return new StateHandler(parser).getObject();
    }

    /**
     * Writes or reads a minimal flat state using one shared field order, which keeps both
     * directions in step: a block count of 0, then DSS ID, type, subtype and name. A non-null
     * tokenizer selects reading; otherwise toReset is written to ser and null is returned. When
     * reading, the object is built with getObject from the ID, type and subtype read so far, and
     * the name read last is then set on it.
     */
    WebObjectInfoImpl doFlatState(FlatStateSerializer ser, FlatStateTokenizer tok, int prompt,
            WebObjectInfoImpl toReset) {
        WebObjectInfoImpl result = null;
        boolean deserializing = tok != null;
        String id = null;
        int objectType = 0;
        int objectSubType = 0;
        try {
            if (!deserializing) {
                ser.addInt(0); // save parm block count
            } else {
                // A nonzero leading count describes a fuller state than this method writes. The
                // UnsupportedOperationException is not caught by the WebObjectsException handler
                // below, so it reaches the caller.
                int restore = tok.nextInt(); // get parm block count
                if (restore != 0) {
                    throw new UnsupportedOperationException("Only minimal flat state is supported");
                }
            }
            if (!deserializing) {
                ser.addStr(toReset.getDssIDInternally());
            } else {
                id = tok.nextStr();
            }
            if (!deserializing) {
                ser.addInt(toReset.getTypeInternally());
            } else {
                objectType = tok.nextInt();
            }
            if (!deserializing) {
                ser.addInt(toReset.getSubType());
            } else {
                objectSubType = tok.nextInt();
            }
            if (!deserializing) {
                ser.addStr(toReset.getNameInternally());
            } else {
                // The object is created before the name token is read, so the token order must
                // match exactly what the writing branch produced.
                result = (WebObjectInfoImpl) getObject(id, objectType, objectSubType);
                String name = tok.nextStr();
                result.setNameInternally(name);
            }
        } catch (WebObjectsException e) {
            // ignored; the result stays null
        }
        return result;
    }

    /**
     * Accepts either form of saved state. A string that does not start with '<' is treated as flat
     * state and read by doFlatState; anything else is parsed as XML by StateHandler. An XML parse
     * error becomes an IllegalArgumentException that carries the parser's message.
     */
    public com.ralrerix.web.objects.WebObjectInfo getObjectFromState(String s)
            throws WebObjectsException, IllegalArgumentException {
        if (!s.startsWith("<")) {
            return doFlatState(null, new FlatStateTokenizer(s), 0, null);
        }
        StateHandler parser = new StateHandler();
        try {
            WebUtils.parseXML(s, parser);
        } catch (SAXException saxe) {
            throw new IllegalArgumentException("Invalid state XML: " + saxe.getMessage());
        }
        return parser.getObject();
    }

    /**
     * The overloads below fill in subtype -1 and loadNow false. A subtype of -1 tells the prompt
     * branch of the main getObject to look up the real subtype on the server.
     */
    public com.ralrerix.web.objects.WebObjectInfo getObject(String id, int type)
            throws WebObjectsException, IllegalArgumentException {
        return getObject(id, type, -1, false);
    }

    public WebObjectInfo getObject(String id, int type, boolean loadNow)
            throws WebObjectsException, IllegalArgumentException {
        return getObject(id, type, -1, loadNow);
    }

    public WebObjectInfo getObject(String id, int type, int subtype) throws WebObjectsException,
            IllegalArgumentException {
        return getObject(id, type, subtype, false);
    }

    /**
     * Maps a type code to a wrapper class and returns an unloaded object, unless loadNow is set,
     * in which case populate runs before returning. Every branch sets the subtype except type 34,
     * whose user wrapper is chosen from the subtype instead. The current instance flags and
     * property flags are stamped on each result, so changing them on this source affects only
     * objects created afterwards.
     */
    public WebObjectInfo getObject(String id, int type, int subtype, boolean loadNow)
            throws WebObjectsException, IllegalArgumentException {
        WebObjectInfoImpl result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getObject", new Object[] {
                        id, String.valueOf(type), String.valueOf(subtype), String.valueOf(loadNow)
                });
            }

            // && binds tighter than ||, so the ID is rejected when it is null, or when it is
            // neither 32 characters long nor starts with $GUID. For example, a 32-character hex ID
            // passes, $GUID-prefixed text of any length passes, and abc fails with
            // IllegalArgumentException after a SEVERE log entry.
            if (id == null || id.length() != 32 && !id.startsWith("$GUID"))
            {
                Log.logger.logp(
                        Level.SEVERE,
                        CLASSNAME,
                        "getObject",
                        (new StringBuilder("the object id ")).append(id).append(
                                " is not valid").toString());
                throw new IllegalArgumentException("Invalid object ID ");
            }

            WebFolderImpl folder = null;
            switch (type) {
                case 1:
                    result = new WebFilterCustomGroupImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 51:
                    result = new WebIServerSubscriptionTriggerImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 9:
                    result = new WebIServerSubscriptionDeviceLocationImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                // Three types share the report definition wrapper, which receives the type so that
                // each object keeps its own code.
                case 3: // fall through
                case 16: // fall through
                case 41:
                    result = new WebReportDefinitionImpl(factory, id, type);
                    result.setSubType(subtype);
                    break;

                case 55:
                    // Within type 55, one subtype gets the theme wrapper and every other subtype
                    // becomes a document definition.
                    if (14082 == subtype) {
                        result = new WebThemeImpl(factory, id);
                    } else {
                        result = new WebDocumentDefinitionImpl(factory, id, type);
                    }
                    result.setSubType(subtype);
                    break;

                case 2:
                    result = new WebTemplateImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 12:
                    result = new WebAttributeImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 21:
                    result = new WebAttributeFormImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 4:
                    result = new WebMetricImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 15:
                    result = new WebTableImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 54:
                    result = new WebTableSourceImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 10:
                    // When no subtype is given, the prompt's subtype is fetched from the server
                    // before the prompt class is chosen, and that looked-up value is also stored
                    // on the result.
                    if (subtype == -1) {
                        subtype = getUnpopulatedPromptSubtype(id);
                    }
                    result = createPrompt(id, subtype);
                    result.setSubType(subtype);
                    break;

                case 11:
                    result = new WebFunctionImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 14:
                    result = new WebDimensionImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 8:
                    // Folders also inherit this source's block range and level, so browsing them
                    // later uses the same paging.
                    folder = new WebFolderImpl(factory, id);
                    folder.setBlockBegin(blockBegin);
                    folder.setBlockCount(blockCount);
                    folder.setLevel(level);
                    folder.setSubType(subtype);
                    result = folder;
                    break;

                case 31:
                    result = new WebDBConnectionImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 29:
                    result = new WebDBRoleImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 30:
                    result = new WebDBLoginImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 58:
                    result = new WebMDSecurityFilterImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 63:
                    result = new WebBlobImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 32:
                    result = new WebProjectImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 20:
                    // Only subtype 15104 produces a monitor here; any other subtype makes
                    // getMonitor throw UnsupportedOperationException.
                    result = getMonitor(false, id, subtype);
                    result.setSubType(subtype);
                    break;

                case 33:
                    result = new WebServerDefImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 34:
                    // User entities skip setSubType. createUserObj picks a user or a group from
                    // the subtype, or reads the subtype from the server when it is not one of the
                    // two known values.
                    result = createUserObj(id, subtype);
                    break;

                case 44:
                    result = new WebSecurityRoleImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 57:
                    result = new WebDBMSImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 59:
                    // An unsupported answer subtype makes createPromptAnswer throw
                    // WebObjectsException before setSubType is reached.
                    result = createPromptAnswer(id, subtype);
                    result.setSubType(subtype);
                    break;

                case 45:
                    result = new WebLocaleObjectInfoImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 18:
                    result = new WebShortcutImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 52:
                    result = new WebLinkImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 49:
                    result = new WebScheduleEventImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 39:
                    result = new WebSearchImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 48:
                    result = new WebDerivedElementImpl(factory, id);
                    result.setSubType(subtype);
                    break;

                case 23:
                    result = new WebFormatDefImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 71:
                    result = new WebPaletteImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 72:
                    result = new WebReusableThresholdsImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                case 73:
                    result = new WebDossierPersonalViewShortcutImpl(factory, id);
                    result.setSubType(subtype);
                    break;
                // Types without a dedicated wrapper get the generic implementation, which carries
                // the raw type code.
                default:
                    result = new WebObjectInfoImpl(factory, id, type);
                    result.setSubType(subtype);
                    break;
            }

            result.setFlags(flags);
            result.setPropertyFlags(propertyFlags);

            // Loading is deferred by default; with loadNow set, populate makes the server round
            // trip before the object is returned.
            if (loadNow) {
                result.populate();
            }
            return result;
        } finally {
            // Exit logging runs in finally, so it also records a null result when validation or a
            // factory branch throws.
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getObject", result);
            }
        }

    }

    /**
     * Runs FindObject for the given ID and type with the current session and returns the raw XML.
     * An API exception is wrapped in WebObjectsException.
     */
    private String getLeanObjectXML(String where, int type) throws WebObjectsException {
        String xml = null;

        try {
            IDSSXMLServerSession iSessionObj = DSSXMLClassFactory.getServerSessionInstance();

            // get object server

            IDSSXMLObjectServer objectServer = iSessionObj.getObjectServer();

            // get object from metadata

            xml = objectServer.FindObject(factory.getIServerSession().getSessionID(), where, type,
                    51, 0, 1, 0, 0, "", true);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        return xml;
    }

    /**
     * Builds a lightweight device or transmitter object directly from FindObject XML instead of
     * through getObject. The subtype comes first: for a device it is read from its transmitter's
     * XML, and for a transmitter from its own XML. The XML is then parsed by the handler for that
     * type. Both the server lookup and the subtype step run before the type check, so any other
     * type costs one FindObject call and then fails with IllegalArgumentException.
     */
    public WebObjectInfo getLeanObject(String id, int type) throws WebObjectsException {
        // Only devices (9) and transmitters (35) are supported
        WebObjectInfo wo = null;
        try {

            String strXML = getLeanObjectXML(id, type);
            DeviceObjectHandler objHandler = null;
            TransmitterObjectHandler transObjHandler = null;
            int transmitterType = -1;
            // For a type other than 9 or 35 this returns 0 without parsing anything.
            transmitterType = getDeviceTransmitterSubType(strXML, type);

            if (type == 9) {
                objHandler = new DeviceObjectHandler(id, transmitterType);
                WebUtils.parseXML(strXML, objHandler);
            } else if (type == 35) {
                transObjHandler = new TransmitterObjectHandler(id, transmitterType);
                WebUtils.parseXML(strXML, transObjHandler);
            } else {
                throw new IllegalArgumentException("Unsupported object type:" + type);
            }

            if (type == 9) {
                wo = objHandler.getObject();
            } else if (type == 35) {
                wo = transObjHandler.getObject();
            }
        } catch (WebObjectsException woe) {
            throw woe;
        }

        catch (SAXException se) {
            throw new WebObjectsException(se);
        }
        return wo;
    }

    /**
     * Dispatches on type: 9 takes the device path, 35 parses the transmitter's own XML, and any
     * other type leaves the result at 0.
     */
    private int getDeviceTransmitterSubType(String strXML, int type) throws WebObjectsException {
        int transmitterType = 0;
        try {
            if (type == 9) {
                transmitterType = getDeviceSubType(strXML);
            } else if (type == 35) {
                transmitterType = getTransmitterSubType(strXML);
            }

        }

        catch (WebObjectsException woe) {
            throw woe;
        }
        return transmitterType;
    }

    /**
     * Returns the tmt attribute of the def element. If there is no def element, the handler's int
     * field stays at 0.
     */
    private int getTransmitterSubType(String strXML) throws WebObjectsException {

        try {
            // parse the XML

            TransmitterTypeHandler transmitterTypeHandler = new TransmitterTypeHandler();
            WebUtils.parseXML(strXML, transmitterTypeHandler);
            return transmitterTypeHandler.getTransmitterType();
        } catch (SAXException se) {
            throw new WebObjectsException(se);
        }
    }

    /**
     * A device's subtype is the transmission type of the transmitter it points to. The did of the
     * tsmr element is fetched as a type-35 object, and the tmt value of its def element is
     * returned, which costs a second FindObject call for each device.
     */
    private int getDeviceSubType(String strXML) throws WebObjectsException {
        try {
            // parse the XML
            TransmitterIDHandler transHandler = new TransmitterIDHandler();
            WebUtils.parseXML(strXML, transHandler);
            return getDeviceTransmitterSubType(getLeanObjectXML(
                    transHandler.getTransmitterID(),
                    35),
                    35);

        } catch (SAXException se) {
            throw new WebObjectsException(se);
        }
    }

    /**
     * createMonitor - Returns a WebMonitorImpl Object corresponding to given subType
     * for monitor, only supports performance monitor
     * @param bool - differentiates between getNewObject and getObject.
     * @param id - monitor's id
     * @param subtype - monitor's subType
     */
    private WebMonitorImpl getMonitor(boolean bool, String id, int subtype)
            throws UnsupportedOperationException {
        WebMonitorImpl monitor = null;
        // Subtype 15104 is the only one built. With bool true the object has no ID, as
        // getNewObject needs; otherwise it wraps the given ID. Three other listed subtypes get a
        // message saying only performance monitors are supported, and anything else, including -1,
        // gets the missing or incorrect subtype message.
        switch (subtype) {
            case 15104:
                if (bool) {
                    monitor = new WebPerformanceMonitorImpl(factory);
                } else {
                    monitor = new WebPerformanceMonitorImpl(factory, id);
                }
                break;
            case 15105:
            case 15106:
            case 15107:
                throw new UnsupportedOperationException("Only Performance"
                        + " Monitors are supported currently");
            default:
                throw new UnsupportedOperationException("Missing/Incorrect subtype passed for"
                        + " Monitor.");
        }
        return monitor;
    }

    /**
     * createNewUserObj - Returns a WebUserImpl or WebUserGroupImpl Object corresponding to given subType
     */

    private WebUserEntityImpl createNewUserObj(int subtype) throws UnsupportedOperationException {
        WebUserEntityImpl user = null;
        // 8704 builds a user whose password starts out modifiable, and 8705 builds a user group.
        // Any other subtype throws, including the -1 sent by the one-argument getNewObject.
        switch (subtype) {
            case 8704:
                user = new WebUserImpl(factory);
                // if a new user object is created, they should be allowed to modify it's password
                // if it is saved.
                ((WebUserImpl) user).setPasswordModifiable(true);
                break;
            case 8705:
                user = new WebUserGroupImpl(factory);
                break;
            default:
                throw new UnsupportedOperationException(
                        "Invalid subtype passed in for user creation");
        }
        return user;
    }

    /**
     * createUserObj - Returns a WebUserImpl or WebUserGroupImpl Object corresponding to given subType
     */
    private WebUserEntityImpl createUserObj(String id, int subtype) throws WebObjectsException,
            UnsupportedOperationException {
        WebUserEntityImpl user = null;
        // Known subtypes map straight to a user or a group. The default branch asks the server for
        // the object and lets SingleObjectBrowseHandler choose the class from the returned stp
        // attribute, so an unrecognised subtype costs one FindObject call.
        switch (subtype) {
            case 8704:
                user = new WebUserImpl(factory, id);
                break;
            case 8705:
                user = new WebUserGroupImpl(factory, id);
                break;
            default:
                try {
                    String xml = DSSXMLClassFactory.getServerSessionInstance().getObjectServer()
                            .FindObject(factory.getIServerSession().getSessionID(), id,
                                    34, 2, 0, 1, 0);

                    // parse the XML
                    SingleObjectBrowseHandler browseHandler = new SingleObjectBrowseHandler(id);
                    WebUtils.parseXML(xml, browseHandler);

                    return (WebUserEntityImpl) browseHandler.getObject();
                } catch (MSTRWebAPIException e) {
                    throw new WebObjectsException(e);
                } catch (Exception exp) {
                    // Any other failure, including a parse error or the handler's
                    // unsupported-subtype exception, is rethrown as UnsupportedOperationException
                    // with the cause attached. Server API errors have already been turned into
                    // WebObjectsException above.
                    throw new UnsupportedOperationException(
                            "Cannot get subtype of user object being created.", exp);
                }
        }
        return user;
    }

    /**
     * createPrompt - Returns a WebPromptImpl Object corresponding to given subType
     */
    private WebPromptImpl createPrompt(String id, int subtype) throws WebObjectsException {
        WebPromptImpl prompt;
        // Chooses the prompt class from the subtype. Several subtypes share WebConstantPromptImpl
        // and differ only in the extra int passed to its constructor. An unrecognised subtype
        // falls back to WebUnsupportedPromptImpl instead of throwing, so this switch never fails
        // because of the subtype alone.
        switch (subtype) {
            case 2568:
                prompt = new WebExpressionPromptImpl(factory, id);
                break;
            case 2560: // fall through
            case 2570:
                prompt = new WebDimtyPromptImpl(factory, id);
                break;

            case 2561:
                prompt = new WebConstantPromptImpl(factory, id, 24);
                break;

            case 2562:
                prompt = new WebConstantPromptImpl(factory, id, 22);
                break;

            case 2563:
                prompt = new WebConstantPromptImpl(factory, id, 8);
                break;

            case 2565:
                prompt = new WebConstantPromptImpl(factory, id, 14);
                break;

            case 2571:
                prompt = new WebConstantPromptImpl(factory, id, 30);
                break;

            case 2566:
                prompt = new WebObjectsPromptImpl(factory, id);
                break;

            case 2567:
                prompt = new WebElementsPromptImpl(factory, id);
                break;
            case 2564:
                prompt = new WebConstantPromptImpl(factory, id, 6);
                break;
            default:
                prompt = new WebUnsupportedPromptImpl(factory, id);
        }

        return prompt;
    }

    private WebPromptAnswerImpl createPromptAnswer(String id, int subtype)
            throws WebObjectsException {
        WebPromptAnswerImpl answer;
        // Five subtypes share the constant answer class. Unlike createPrompt, an unknown subtype
        // here throws instead of falling back.
        switch (subtype) {
            case 15234:
            case 15235:
            case 15236:
            case 15237:
            case 15243:
                answer = new WebConstantPromptAnswerImpl(factory, id);
                break;
            case 15238:
                answer = new WebObjectsPromptAnswerImpl(factory, id);
                break;
            case 15239:
                answer = new WebElementsPromptAnswerImpl(factory, id);
                break;
            case 15240:
                answer = new WebExpressionPromptAnswerImpl(factory, id);
                break;
            case 15242:
                answer = new WebDimtyPromptAnswerImpl(factory, id);
                break;
            default:
                throw new WebObjectsException("Unsupported prompt answer sub type.");
        }

        return answer;
    }

    /**
     * Type 34 is removed only through the user account service and returns early. Type 59 first
     * runs the user-answer delete command and then still reaches the common DeleteObject call.
     * Type 45 clears the shared available-locales cache before the server delete, so the cache is
     * emptied even if that delete fails.
     */
    public void deleteObject(WebObjectInfo info) throws WebObjectsException {
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "deleteObject", new Object[] {
                    info
                });
            }
            int type = info.getType();
            if (type == 34) {
                deleteUserObject(info.getID());
                return;
            }
            if (type == 59) {
                deletePromptAnswer(info.getID());
            } else if (type == 45) {
                //clear available locales cache
                AvailableLocalesCache.getInstance().clear();
            }
            deleteObjectCommon(info.getID(), type);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "deleteObject");
            }
        }

    }

    /**
     * Sends ManipulateUserAnswer with command 3 and the answer ID, giving a body of the form
     * <cmd>3</cmd><user_answer did="ID"/>.
     */
    private void deletePromptAnswer(String answerID) throws WebObjectsException {
        StringBuffer buf = new StringBuffer();
        // command
        buf.append("<cmd>").append(3).append(
                "</cmd>");

        buf.append("<").append("user_answer");
        buf.append(" did=\"").append(answerID).append("\"/>");

        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        try {
            objServ.ManipulateUserAnswer(factory.getIServerSession().getSessionID(), buf
                    .toString());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

    }

    /**
     * Builds a user-account delta whose method element is 2 and whose u element carries the ID,
     * then submits it through the config server's SubmitUserDelta rather than the object server.
     */
    private void deleteUserObject(String id) throws WebObjectsException {
        StringBuffer buf = new StringBuffer();
        buf.append("<mi>");
        buf.append("<" + "user_acct_svcs" + ">");
        buf.append("<" + "user_acct_svc" + ">");
        buf.append("<" + "user_acct_svc_method" + ">");
        buf.append(2).append(
                "</" + "user_acct_svc_method" + ">");
        buf.append("<u did=\"" + id + "\" />");
        buf.append("</" + "user_acct_svc" + ">");
        buf.append("</" + "user_acct_svcs" + ">");
        buf.append("</mi>");
        IDSSXMLConfigServer cfgServ = DSSXMLClassFactory.getServerSessionInstance()
                .getConfigServer();
        try {
            cfgServ.SubmitUserDelta(factory.getIServerSession().getSessionID(), buf.toString());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

    }

    /**
     * Plain DeleteObject by ID and type. Both public deleteObject overloads end here except for
     * user objects.
     */
    private void deleteObjectCommon(String id, int type) throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        try {
            objServ.DeleteObject(factory.getIServerSession().getSessionID(), id, type);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * Follows the same routing as the WebObjectInfo overload, for callers that hold only an ID and
     * a type.
     */
    public void deleteObject(String id, int type) throws WebObjectsException {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "deleteObject", new Object[] {
                        id, String.valueOf(type)
                });
            }
            if (type == 34) {
                deleteUserObject(id);
                return;
            } else if (type == 59) {
                deletePromptAnswer(id);
            } else if (type == 45) {
                //clear available locales cache
                AvailableLocalesCache.getInstance().clear();
            }
            deleteObjectCommon(id, type);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "deleteObject");
            }
        }

    }

    /**
     * getObject builds a wrapper for the ID and type, and its parent folder supplies the last
     * argument of MoveObject. newFolderID goes through validateObjectName, and the session ID, ID,
     * type and this source's flags are sent along with it.
     */
    public void moveObject(String id, int type, String newFolderID) throws WebObjectsException {
        Object moveXML = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getFolderID", new Object[] {
                        id, Integer.valueOf(type), newFolderID
                });
            }
            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            WebObjectInfo info = getObject(id, type);
            WebFolder parentFolder = info.getParent();
            try {
                validateObjectName(newFolderID);
                objServ.MoveObject(factory.getIServerSession().getSessionID(), id, type, flags,
                        newFolderID, parentFolder.getID());
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getFolderID", moveXML);
            }
        }
    }

    /**
     * The same flags, level and block range are sent to the server and set on the returned folder.
     * The folder is then filled from the XML of that single call, so it holds only the requested
     * block of the root.
     */
    public com.ralrerix.web.objects.WebFolder getRoot() throws WebObjectsException {
        WebFolder result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getRoot");
            }

            String resultXML = null;
            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            try {
                resultXML = objServ.getRoot(factory.getIServerSession().getSessionID(), flags,
                        level, blockBegin, blockCount);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            result = new WebFolderImpl(factory);
            result.setFlags(flags);
            result.setLevel(level);
            result.setBlockBegin(blockBegin);
            result.setBlockCount(blockCount);
            result.populate(resultXML);
            return result;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getRoot", result);
            }
        }
    }

    /**
     * Resolves a well-known folder code to its DSS ID through NamedFolderManager. The
     * package-private overload passes an explicit cache choice through to it.
     */
    public String getFolderID(int wellKnowFolder) throws WebObjectsException {
        String result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getFolderID", new Object[] {
                    String.valueOf(wellKnowFolder)
                });
            }
            return result = NamedFolderManager.getDSSID(factory, wellKnowFolder);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getFolderID", result);
            }
        }
    }

    String getFolderID(int namedFolder, boolean bCache) throws WebObjectsException {
        return NamedFolderManager.getDSSID(factory, namedFolder, bCache);
    }

    public String createFolder(String newFolderName, String parentFolderID)
            throws WebObjectsException {
        return createFolder(newFolderName, parentFolderID, "");
    }

    /**
     * Rejects a name containing [ ] " or \ before calling CreateFolder, then returns whatever
     * string the server call returns. The two-argument overload sends an empty description.
     */
    public String createFolder(String newFolderName, String parentFolderID, String description)
            throws WebObjectsException {
        String result = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "createFolder", new Object[] {
                        newFolderName, parentFolderID, description
                });
            }
            validateObjectName(newFolderName);

            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            try {
                result = objServ.CreateFolder(factory.getIServerSession().getSessionID(),
                        newFolderName, parentFolderID, description);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "createFolder", result);
            }
        }
        return result;
    }

    /**
     * New search objects are flagged as new here, so getNewObject's type-39 branch needs no
     * setIsNew call of its own.
     */
    public com.ralrerix.web.objects.WebSearch getNewSearchObject() {
        WebSearchImpl result = null;
        result = new WebSearchImpl(factory);
        result.setIsNew(true);

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNewSearchObject", "Property value",
                    result);
        return result;
    }

    /**
     * Unlike getNewSearchObject, this does not flag the filter as new; getNewObject's type-1
     * branch does that.
     */
    public com.ralrerix.web.objects.WebFilter getNewFilter() {
        WebFilterCustomGroupImpl result = null;
        result = new WebFilterCustomGroupImpl(factory);

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNewFilter", "Property value",
                    result);
        return result;
    }

    /**
     * The getters and setters below only log at FINE and return or store the field. New values
     * take effect on the next getObject, getRoot or path lookup, not on objects already created.
     */
    public int getBlockBegin() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value",
                    String.valueOf(blockBegin));
        return blockBegin;
    }

    public void setBlockBegin(int blockBegin) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value",
                    String.valueOf(blockBegin));
        this.blockBegin = blockBegin;
    }

    public int getBlockCount() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value",
                    String.valueOf(blockCount));
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value",
                    String.valueOf(blockCount));
        this.blockCount = blockCount;
    }

    public int getFlags() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getFlags", "Property value",
                    String.valueOf(flags));
        return flags;
    }

    public void setFlags(int flags) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setFlags", "Property value",
                    String.valueOf(flags));
        this.flags = flags;
    }

    public int getLevel() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value",
                    String.valueOf(level));
        return level;
    }

    public void setLevel(int level) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setLevel", "Property value",
                    String.valueOf(level));
        this.level = level;
    }

    /**
     * Get the message ID.
     *
     * @return The message ID.
     */
    public String getMessageID() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getMessageID", "Property value",
                    messageID);
        return messageID;
    }

    /**
     * Set the message ID.
     *
     * @param newID the message ID.
     */
    public void setMessageID(String newID) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "setMessageID", "Property value",
                    newID);
        messageID = newID;
    }

    /**
     * Styles are cached per server session. A CacheException whose cause is already a
     * WebObjectsException is rethrown as that cause, so callers see the original error; any other
     * cause is wrapped.
     */
    public com.ralrerix.web.objects.WebFolder getSystemStyles() throws WebObjectsException {
        WebFolder result = null;
        try {
            result = (WebFolder) SysStylesCache.getInstance().get(factory.getIServerSession());
        } catch (CacheException e1) {
            WebObjectsException webo;
            if ((e1.getCause() != null) && (e1.getCause() instanceof WebObjectsException)) {
                webo = (WebObjectsException) e1.getCause();
            } else {
                webo = new WebObjectsException(e1);
            }
            throw webo;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getSystemStyles", "Property value",
                        result);
        }
        return result;
    }

    /**
     * Uses the same cache-unwrapping pattern as getSystemStyles, against the user styles cache.
     */
    public com.ralrerix.web.objects.WebFolder getUserStyles() throws WebObjectsException {
        WebFolder result = null;
        try {
            result = (WebFolder) UserStylesCache.getInstance().get(factory.getIServerSession());
        } catch (CacheException e1) {
            WebObjectsException webo;
            if ((e1.getCause() != null) && (e1.getCause() instanceof WebObjectsException)) {
                webo = (WebObjectsException) e1.getCause();
            } else {
                webo = new WebObjectsException(e1);
            }
            throw webo;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getUserStyles", "Property value",
                        result);
        }
        return result;
    }

    /**
     * Gets all the styles that the current user/ISession pair may access: the
     * system styles and the user styles, sorted by display name.
     *
     * @return a WebFolder containing the collected styles
     * @throws WebObjectsException
     *
     */
    public com.ralrerix.web.objects.WebFolder getAllStyles() throws WebObjectsException {
        // Builds a fresh folder on each call; the result is not stored in either cache.
        WebFolder result = new WebFolderImpl(factory);
        WebObjectsException toThrow = null;
        // A failure while loading system styles is stored in toThrow instead of being thrown at
        // once, so user styles can still produce a result.
        try {
            WebFolder systemStyles = null;
            try {
                systemStyles = getSystemStyles();
            } catch (WebObjectsException ex) {
                toThrow = ex;
                // handle below.
            }
            // Collects the system styles first, so when a user style is equal to one of them, the
            // system copy is the one kept.
            List styles = new ArrayList();
            if (systemStyles != null) {
                for (int i = 0; i < systemStyles.size(); i++) {
                    styles.add(systemStyles.get(i));
                }
            }
            WebFolder userStyles = null;
            try {
                userStyles = getUserStyles();
            } catch (WebObjectsException ex) {
                if (toThrow != null) {
                    toThrow = ex;
                }
            }
            if (userStyles != null) {
                for (int i = 0; i < userStyles.size(); i++) {
                    WebObjectInfo wooi = userStyles.get(i);
                    // contains relies on the objects' equals method, so a user style equal to one
                    // already collected is added only once.
                    if (!styles.contains(wooi)) {
                        styles.add(wooi);
                    }
                }
            }
            // An error is raised only when nothing at all was collected. A partial list is
            // returned without reporting the failure.
            if ((styles.size() == 0) && (toThrow != null)) {
                throw toThrow;
            }
            // Sorting by display name uses String.compareTo, so case matters: Zeta sorts before
            // alpha because uppercase letters have lower code units.
            Collections.sort(styles, OBJECT_INFO_NAME_COMPARATOR);
            for (int i = 0; i < styles.size(); i++) {
                result.add((WebObjectInfo) styles.get(i));
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getAllStyles", "Property value",
                        result);
        }
        return result;
    }

    /**
     * These overloads pass null for the missing name or folder to the three-argument save. What a
     * null name or folder means is decided per type in that method.
     */
    public WebObjectInfo save(WebObjectInfo objectInfo) throws WebObjectsException {
        return save(objectInfo, null, null);
    }

    public WebObjectInfo save(WebObjectInfo wooi, WebFolder wooiParent) throws WebObjectsException {
        return save(wooi, null, wooiParent);
    }

    public WebObjectInfo save(WebObjectInfo objectInfo, String newName) throws WebObjectsException {
        return save(objectInfo, newName, null);
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebObjectSource#saveObjects(java.util.HashMap)
     */
    public void saveObjects(HashMap<WebObjectInfo, WebFolder> infoFolderMap)
            throws WebObjectsException {

        // Refuses to save anything when the server version is below the one required by
        // serverSupportsServerAdmin. initServerVersion caches the version for the rest of this
        // instance's life.
        initServerVersion();
        if (!serverSupportsServerAdmin(serverVersion)) {
            throw new WebObjectsException(" Server version " + serverVersion
                    + " does not support saving WebObjectInfo objects.");
        }

        String bulkSaveXML = "";
        // HashMap iteration order is not defined, so the XML fragments, and the order in which the
        // bulk save receives them, need not follow the order the caller added the entries.
        Iterator itr = (infoFolderMap.entrySet()).iterator();
        while (itr.hasNext()) // collect the XML of new and modified objects
        {
            Map.Entry pairs = (Map.Entry) itr.next();
            WebObjectInfo info = (WebObjectInfo) pairs.getKey();
            WebFolder wfolder = (WebFolder) pairs.getValue();
            String newName = info.getName();
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "saveObjects", "ENTRY", info
                        .getName());

            }
            // A null folder is replaced by the type's configuration folder. For types without one,
            // getConfigFolder returns null, and a new object is then skipped below.
            if (wfolder == null) {
                wfolder = getConfigFolder(info.getType());
            }

            // An invalid name throws here, before ExecuteBulkSave is called, so one bad name
            // cancels the whole batch and nothing is sent to the server.
            if (newName != null) {
                validateObjectName(newName);
            }

            /* If the object is one which does not exist in metadata (it is new or it was created but not saved to metadata),
             * then use 'save as' style( createas) command
             */
            if (!((WebObjectInfoImpl) info).isPopulatable()) {
                // A new object without a target folder is logged at WARNING and skipped; the rest
                // of the batch still goes to the server.
                if (wfolder == null) {
                    UnsupportedOperationException ex = new UnsupportedOperationException(
                            "The target folder passed is null. A new Object cannot be saved"
                                    + " without target folder.");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "saveObjects", "EXCEPTION", ex);
                    continue;
                }
                ((WebObjectInfoImpl) info).setExcludeDssId(true);

                // New objects are flagged to leave their DSS ID out of the XML and are wrapped
                // with their folder and flags by createObjectsAs.
                bulkSaveXML = bulkSaveXML + this.createObjectsAs(info, wfolder);

            } else if ((((WebObjectInfoImpl) info).isDirty())
                    || (((WebObjectInfoImpl) info).isOiDirty()))
            // existing objects are only saved when modified
            {
                // Clean existing objects add nothing, so a map that holds only clean,
                // already-saved objects sends no server call at all.
                bulkSaveXML = bulkSaveXML + this.saveExistingObject(info);
            }

        }

        // Everything collected goes out in one ExecuteBulkSave call. This method does not update
        // the objects' dirty flags or IDs after that call succeeds.
        if (!bulkSaveXML.isEmpty()) {
            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            try {
                objServ.ExecuteBulkSave(factory.getIServerSession().getSessionID(),
                        bulkSaveXML);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
        }
    }

    /**
     * @param type - Type of the Object.
     * @return the configuration folder for the type, or null if there is none
     */
    private WebFolder getConfigFolder(int type) throws WebObjectsException {
        // Maps six object types to a named folder code and returns that folder as an unloaded
        // type-8 object. Any other type gives null, which callers treat as having no default
        // folder.
        String objectTypeFolder = null;
        WebFolder wfolderToSave = null;

        switch (type) {
            case 49: // Schedule
                objectTypeFolder = getFolderID(72);
                break;
            case 30: // Database Login
                objectTypeFolder = getFolderID(82);
                break;
            case 31: // Database Connection
                objectTypeFolder = getFolderID(81);
                break;
            case 29: // Database Role
                objectTypeFolder = getFolderID(73);
                break;
            case 51: // Trigger
                objectTypeFolder = getFolderID(85);
                break;
            case 34: // User
                objectTypeFolder = getFolderID(78);
                break;
            default:
                objectTypeFolder = null;
                break;
        }

        if (objectTypeFolder != null) {
            wfolderToSave = (WebFolder) getObject(objectTypeFolder, 8);
        }

        return wfolderToSave;
    }

    /**
     * Dispatches by type to one of several save strategies, all of which need the server version
     * check to pass first. Configuration-style types are saved in place, moved, or saved as new,
     * depending on whether the object exists in metadata and whether a folder is known. Server
     * definitions, users and prompt answers have their own paths, and any other type can only be
     * renamed or moved while its body is unmodified.
     */
    public com.ralrerix.web.objects.WebObjectInfo save(
            com.ralrerix.web.objects.WebObjectInfo objectInfo, String newName,
            com.ralrerix.web.objects.WebFolder wooiParent) throws WebObjectsException {
        WebObjectInfo result = null;

        initServerVersion();
        if (!serverSupportsServerAdmin(serverVersion)) {
            throw new WebObjectsException(" Server version " + serverVersion
                    + " does not support saving WebObjectInfo objects.");
        }

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY", newName);

        int objectType = objectInfo.getType();

        try {
            switch (objectType) {
                case 1: // fall through
                case 10:
                case 18:
                case 20:
                case 29:
                case 30:
                case 31:
                case 32:
                case 44:
                case 49:
                case 51:
                case 58:
                case 63:
                {

                    // An explicit folder wins; otherwise the type's configuration folder is used,
                    // and that may be null.
                    WebFolder wfolderToSave = wooiParent;

                    if (wooiParent == null) {
                        wfolderToSave = getConfigFolder(objectType);
                    }

                    if (!((WebObjectInfoImpl) objectInfo).isPopulatable())
                    // If the object is one which does not exist in metadata (it is new or it was created but not saved to metadata),
                    // then use 'save as' style command
                    {
                        // A new object has nowhere to go without a folder, so this logs and
                        // throws, unlike saveObjects, which skips the object.
                        if (wfolderToSave == null) {
                            UnsupportedOperationException ex = new UnsupportedOperationException(
                                    "The target folder passed is null. A new Object cannot be saved"
                                            + " without target folder.");
                            Log.logger.logp(Level.WARNING, CLASSNAME, "save", "EXCEPTION", ex);
                            throw ex;
                        }

                        // saveAs also rewrites the passed object's ID to the new one and marks it
                        // as saved and populated.
                        result = saveAs(objectInfo, newName, wfolderToSave, false);
                    } else if (wfolderToSave != null)
                    // Save and move existing objects but we need to do save first and then move.
                    {
                        // Content is saved before the move, so the move acts on the current
                        // definition. The returned object is a fresh, unloaded wrapper from
                        // moveObject, not objectInfo itself.
                        if (((WebObjectInfoImpl) objectInfo).isDirty()
                                || ((WebObjectInfoImpl) objectInfo).isOiDirty()) {
                            saveObject(objectInfo);
                        }
                        result = moveObject(objectInfo, newName, wfolderToSave.getID());
                    }

                    else
                    // Wooiparent is null
                    {
                        /* Set the new name into the object (after validating it) before
                         * its contents are saved.
                         */
                        if (newName != null) {
                            // The rename is applied in memory first. If the object then reports
                            // neither dirty flag, it is returned without any server call.
                            validateObjectName(newName);
                            ((WebObjectInfoImpl) objectInfo).setNameImpl(newName);
                        }

                        if (!((WebObjectInfoImpl) objectInfo).isDirty()
                                && !((WebObjectInfoImpl) objectInfo).isOiDirty()) {
                            return objectInfo;
                        }
                        saveObject(objectInfo);

                        ((WebObjectInfoImpl) objectInfo).markAsUnmodified();
                        result = objectInfo;
                    }
                    break;
                }

                case 33: {
                    // The definition delta is read before any create or move, because result may
                    // be replaced by a new wrapper that does not carry the caller's pending
                    // changes.
                    String xml = null;
                    if (((WebServerDefImpl) objectInfo).isServerDefModified()) {
                        xml = ((WebServerDefImpl) objectInfo).getServerDefDelta().getDeltaXML();
                    }

                    result = objectInfo;

                    if (!((WebObjectInfoImpl) objectInfo).isPopulatable()) {

                        // new server definitions are created in the system objects folder
                        // and moved if another folder was given
                        String configFolderID = null;
                        WebFolder objectFolder = null;

                        // New server definitions are always created through CreateServerDef, and
                        // the ID of named folder 59 is the comparison point. The object is moved
                        // only when the chosen folder's ID differs from that ID as a string.
                        configFolderID = getFolderID(59);

                        if (wooiParent == null) {
                            objectFolder = (WebFolder) getObject(configFolderID, 8);
                        } else {
                            objectFolder = wooiParent;
                        }
                        result = createServerDef(newName);

                        if (!configFolderID.equals(objectFolder.getID())) {
                            result = moveObject(result, newName, objectFolder.getID());
                        }

                    } else if (wooiParent != null)
                    // Move existing server objects
                    {
                        result = moveObject(objectInfo, newName, wooiParent.getID());
                    }

                    // The delta XML and the object save are both applied to result, which may be
                    // the newly created or moved wrapper, while the apply-on-save choice is read
                    // from the caller's object.
                    if (xml != null) {
                        saveServerDef((WebServerDef) result, xml, ((WebServerDef) objectInfo)
                                .getApplyOnSave());
                    }

                    // saveServerDefObject clears bit 1 of the shared flags for the duration of
                    // this save.
                    if (((WebObjectInfoImpl) result).isOiDirty()) {
                        saveServerDefObject(result);
                    }

                    if (newName != null) {
                        ((WebServerDefImpl) result).setNameImpl(newName);
                    }
                    ((WebObjectInfoImpl) result).markAsUnmodified();
                    break;
                }

                case 34: {
                    ((WebObjectInfoImpl) objectInfo).preSave();
                    WebUserEntityImpl user = (WebUserEntityImpl) objectInfo;
                    // Users are saved by the user services source, bracketed by the object's
                    // preSave and postSave hooks; postSave is skipped if that save throws.
                    result = ((WebUserServicesSourceImpl) getUserServicesSource()).save(user,
                            newName, wooiParent);
                    ((WebObjectInfoImpl) objectInfo).postSave();
                    break;
                }

                case 59: {
                    WebPromptAnswerImpl answer = (WebPromptAnswerImpl) objectInfo;
                    // Force a save if the answer is not persisted on disk yet.
                    if (answer.isNew() || answer.isDirty()) {
                        // A new or changed answer is written in full through ManipulateUserAnswer;
                        // an unchanged, already saved answer can only be renamed or moved.
                        result = savePromptAnswer((WebPromptAnswerImpl) objectInfo, newName);
                    } else {
                        result = saveOrMoveObject(answer, newName, wooiParent);
                    }
                    break;
                }

                default: {
                    // Only an object that exists in metadata and whose own body is unmodified is
                    // accepted. saveOrMoveObject then saves any oi-level changes and moves or
                    // renames the object.
                    if (((WebObjectInfoImpl) objectInfo).isPopulatable()
                            && !((WebObjectInfoImpl) objectInfo).isSelfBodyDirty()) {
                        // If the object is one which exists in metadata and is clean
                        // then it can be saved or moved
                        result = saveOrMoveObject(objectInfo, newName, wooiParent);
                    } else {
                        UnsupportedOperationException ex = new UnsupportedOperationException(
                                "Either the object passed does not exist in metadata or"
                                        + " it has been modified since being loaded from metadata."
                                        + " Such objects cannot be moved.");
                        Log.logger.logp(Level.WARNING, CLASSNAME, "save", "EXCEPTION", ex);
                        throw ex;
                    }
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "save", "RETURN", result);
        }
        return result;
    }

    /**
     *  Moves the object to the destination folder and returns a new WebObjectInfo pointing to the
     *  new state in iServer.
     *
     *  @param objectInfo WebObjectInfo object to be moved
     *  @param newName string containing the optional new name for the object
     *  @param wooiParent WebFolder destination for the moved object
     *
     *  @return WebObjectInfo that can be used to access the object in its new state
     */

    private WebObjectInfo saveOrMoveObject(WebObjectInfo objectInfo, String newName,
            WebFolder wooiParent) throws WebObjectsException {
        // A move is needed when a folder is given or when the name actually changes. For example,
        // an object named Sales with newName Sales and no folder gives shouldMove false, so the
        // call either just saves oi-level changes or throws.
        WebObjectInfo result = null;
        boolean shouldMove = (wooiParent != null)
                || (newName != null && !newName.equals(objectInfo.getName()));

        // oi-level changes are saved first, and with no move that saved object is the result. With
        // no changes and no move there is nothing to do, which is reported as a missing target
        // folder.
        if (((WebObjectInfoImpl) objectInfo).isOiDirty()) {
            saveObject(objectInfo);
            result = objectInfo;
        } else if (!shouldMove) {
            IllegalArgumentException ex = new IllegalArgumentException(
                    "Target folder passed for Move is null.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveOrMoveObject", "EXCEPTION", ex);
            throw ex;
        }

        WebFolder parent = wooiParent;
        if (parent == null) {
            // With no folder given, the last ancestor is taken as the current parent, so a rename
            // moves the object within its own folder.
            SimpleList ancestors = objectInfo.getAncestors(); // don't cross project when move.
            parent = (WebFolder) ancestors.item(ancestors.size() - 1);
        }

        // When a move happens, the result is replaced by the fresh wrapper from moveObject.
        if (shouldMove) {
            result = moveObject(objectInfo, newName, parent.getID());
        }
        return result;
    }

    /**
     *  Saves a prompt answer and returns it.
     *
     *  @param promptAnswer prompt answer to be saved
     *  @param newName string containing the name for the object
     *
     *  @return a WebPromptAnswer containing the saved object
     */

    private WebPromptAnswer savePromptAnswer(WebPromptAnswerImpl promptAnswer, String newName)
            throws WebObjectsException {
        // Builds a command-2 user-answers document holding one answer: the escaped name, the ID
        // only when the answer is not new, the reuse flag, and then the answer's own XML. The
        // passed object itself is returned, and its ID and dirty state are not changed here.
        StringBuffer xml = new StringBuffer();
        // command
        xml.append("<cmd>").append(2).append(
                "</cmd>");

        // top level prompt answers list
        xml.append("<").append("user_answers").append(">");

        // per-answer element, with the name
        xml.append("<").append("user_answer").append(" n=\"").append(
                XMLUtils.escapeString(newName)).append("\"");

        // include the ID if this answer was loaded from the metadata
        if (!promptAnswer.isNew()) {
            xml.append(" did=\"").append(promptAnswer.getID()).append("\"");
        }
        xml.append(">");

        // the reuse flag, placed before the prompt answer
        xml.append("<").append("pa_reuse").append(">");
        xml.append(promptAnswer.getReuse());
        xml.append("</").append("pa_reuse").append(">");

        // the prompt answer
        xml.append(promptAnswer.getXML());

        xml.append("</").append("user_answer").append(">");

        xml.append("</").append("user_answers").append(">");

        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        try {
            objServ
                    .ManipulateUserAnswer(factory.getIServerSession().getSessionID(), xml
                            .toString());
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        return promptAnswer;
    }

    /**
     * Holds the result of a lookup: subType starts at the value passed in and objectID at null,
     * and both are overwritten only when a matching entry is found, so the caller's subtype acts
     * as the default.
     */
    private static class MainObjectInfoHandler extends AbstractHandler {
        private int type;

        private int subType;

        private String objectID;

        MainObjectInfoHandler(int type, int subType) {
            this.type = type;
            this.subType = subType;
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            // Each in element starts a nested handler that shares this parser and writes matches
            // back into this handler's fields.
            if (localName.equals("in")) {
                new MainObjectInfoInHandler(type, parser, this);
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }

        private static class MainObjectInfoInHandler extends AbstractHandler {
            private int type;

            private MainObjectInfoHandler containingHandler;

            private MainObjectInfoInHandler(int type, SAXSupport parser,
                    MainObjectInfoHandler containingHandler) {
                super(parser);
                this.type = type;
                this.containingHandler = containingHandler;
            }

            protected void doStartElement(String uri, String localName, String qName,
                    AttributesXt attributes) throws Exception {
                // An oi entry matches when its mf attribute is true and its tp equals the
                // requested type; stp and did are then copied out. If several entries match, the
                // last one wins.
                if (localName.equals("oi")) {
                    if (attributes.getBoolValue("mf", false)) {
                        int type = attributes.getIntValue("tp");
                        if (type == this.type) {
                            containingHandler.subType = attributes
                                    .getIntValue("stp");
                            containingHandler.objectID = attributes
                                    .getStrValue("did");
                        }
                    }
                }
            }

            protected void doEndElement(String uri, String localName, String qName)
                    throws Exception {
            }
        }
    }

    /**
     * This class is used to compare WebObjectInfo objects by their name.
     * It is used for sorting WebFolders on their names.
     */
    private static class ObjectInfoNameComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            WebObjectInfo left = (WebObjectInfo) o1;
            WebObjectInfo right = (WebObjectInfo) o2;
            return left.getDisplayName().compareTo(right.getDisplayName());
        }
    }

    /**
     * One shared comparator instance with no state serves the sort in getAllStyles.
     */
    private static final ObjectInfoNameComparator OBJECT_INFO_NAME_COMPARATOR = new ObjectInfoNameComparator();

    /**
     * This class parses the browse XML of a single user or user group object.
     */
    class SingleObjectBrowseHandler extends AbstractHandler {
        String dssID;

        WebObjectInfoImpl obj = null;

        SingleObjectBrowseHandler(String dssID) {
            this.dssID = dssID;
        }

        /**
         * Only an oi element at depth 3 with mf equal to 1 builds the object, with stp choosing a
         * user (8704) or a group (8705); any other stp throws. The new object then reads its own
         * attributes through handleOi, and if no element matches, getObject returns null.
         */
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            if (depth == 3 && localName.equals("oi") && attributes.getIntValue("mf", 0) == 1) {
                switch (attributes.getIntValue("stp")){
                    case 8704:
                        obj = new WebUserImpl(factory, dssID);
                        break;
                    case 8705:
                        obj = new WebUserGroupImpl(factory, dssID);
                        break;
                    default:
                        throw new UnsupportedOperationException("unsupported user subtype");
                }
                obj.handleOi(parser, attributes);

            }

        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
        }

        WebObjectInfo getObject() {
            return obj;
        }
    }

    class TransmitterObjectHandler extends AbstractHandler {
        String dssID = null;

        int subType = 0;

        WebTransmitterImpl obj = null;

        Map<String, String> tempMap = null;

        TransmitterObjectHandler(String dssID, int subType) {
            this.dssID = dssID;
            this.subType = subType;
            tempMap = new HashMap<String, String>();
        }

        /**
         * On oi, subtype 1 builds the email transmitter and any other subtype the generic one,
         * which keeps the subtype.
         */
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            if ("oi".equals(localName)) {
                switch (subType){
                    case 1:
                        obj = new WebEmailTransmitterImpl(factory, dssID);
                        break;
                    default:
                        obj = new WebTransmitterImpl(factory, dssID, subType);
                        break;
                }
                obj.setHidden(attributes.getBoolValue("hid"));
                String name = attributes.getValue("n");
                String description = attributes.getValue("des");
                // The name and description attributes are stored under the session's locale ID,
                // and a description is kept only when a name is also present.
                String sessionLocaleID = String.valueOf(factory.getIServerSession().getLocaleID());
                if (name != null) {
                    obj.getNameMap().put(sessionLocaleID, name);
                    if (description != null) {
                        obj.getDescMap().put(sessionLocaleID, description);
                    }
                }

            } else if ("e".equals(localName)) {
                // Localized e entries collect in tempMap, keyed by locale, until the enclosing n
                // or des element ends.
                tempMap.put(attributes.getStrValue("lcl"), attributes
                        .getStrValue("n"));

            } else if ("def".equals(localName)) {
                // def carries the transmission type together with the delivery and transformation
                // setting strings.
                obj.setTransmissionType(attributes.getIntValue("tmt"));
                obj.setDeliverySettings(attributes.getStrValue("dlss"));
                obj.setTransformationSettings(attributes.getStrValue("tfss"));
            }
        }

        /**
         * When n or des ends, the collected locale map is set as the name or description map and
         * tempMap is cleared for the next group. restoreSettings runs when the oi element closes.
         */
        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if ("n".equals(localName)) {
                obj.setNameMap(tempMap);
                tempMap.clear();
            } else if ("des".equals(localName)) {
                obj.setDescMap(tempMap);
                tempMap.clear();
            } else if ("oi".equals(localName)) {
                obj.restoreSettings();
            }
        }

        WebTransmitterImpl getObject() {
            return obj;
        }
    }

    class DeviceObjectHandler extends AbstractHandler {
        String dssID = null;

        int deviceType = 0;

        WebDeviceImpl obj = null;

        Map<String, String> tempMap = null;

        DeviceObjectHandler(String dssID, int deviceType) {
            this.dssID = dssID;
            this.deviceType = deviceType;
            tempMap = new HashMap<String, String>();
        }

        /**
         * The device class comes from the transmitter's transmission type worked out in
         * getDeviceSubType. Four codes share the mobile device class, which keeps the code, and an
         * unknown code throws.
         */
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            if ("oi".equals(localName)) {
                switch (deviceType){
                    case 1:
                        obj = new WebEmailDeviceImpl(factory, dssID);
                        break;
                    case 2:
                        obj = new WebFileDeviceImpl(factory, dssID);
                        break;
                    case 4:
                        obj = new WebPrinterDeviceImpl(factory, dssID);
                        break;
                    case 8192:
                        obj = new WebFTPDeviceImpl(factory, dssID);
                        break;
                    case 256: // fall through
                    case 512: // fall through
                    case 1024: // fall through
                    case 16384:
                        obj = new WebMobileDeviceImpl(factory, dssID, deviceType);
                        break;
                    default:
                        throw new UnsupportedOperationException(
                                "unsupported device transmission type");
                }
                obj.setHidden(attributes.getBoolValue("hid"));
                String name = attributes.getValue("n");
                String description = attributes.getValue("des");
                String sessionLocaleID = String.valueOf(factory.getIServerSession().getLocaleID());
                if (name != null) {
                    obj.getNameMap().put(sessionLocaleID, name);
                    if (description != null) {
                        obj.getDescMap().put(sessionLocaleID, description);
                    }
                }

            } else if ((depth == 4) && "e".equals(localName)) {
                // Unlike the transmitter handler, this one collects only e elements at depth 4, so
                // e elements elsewhere in the device XML are ignored.
                tempMap.put(attributes.getStrValue("lcl"), attributes
                        .getStrValue("n"));
            } else if ("def".equals(localName)) {
                obj.setDeliverySettings(attributes.getStrValue("dlss"));
                obj.setTransformationSettings(attributes.getStrValue("tfss"));
            } else if ("tsmr".equals(localName)) {
                // tsmr holds the ID of the transmitter this device is linked to.
                obj.setTransmitter(attributes.getStrValue("did"));

            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {
            if ("n".equals(localName)) {
                obj.setNameMap(tempMap);
                tempMap.clear();
            } else if ("des".equals(localName)) {
                obj.setDescMap(tempMap);
                tempMap.clear();
            } else if ("oi".equals(localName)) {
                obj.restoreSettings();
            }
        }

        WebDeviceImpl getObject() {
            return obj;
        }
    }

    class TransmitterTypeHandler extends AbstractHandler {
        int transmitterType;

        public TransmitterTypeHandler() {

        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            // Keeps the tmt of the last def element seen, or 0 if there is none.
            if ("def".equals(localName)) {
                transmitterType = attributes.getIntValue("tmt");
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

        public int getTransmitterType() {
            return transmitterType;
        }
    }

    class TransmitterIDHandler extends AbstractHandler {
        String transmitterID;

        public TransmitterIDHandler() {

        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            // Keeps the did of the last tsmr element. It is null when the device XML has none, and
            // that null then becomes the lookup key in getLeanObjectXML.
            if ("tsmr".equals(localName)) {
                transmitterID = attributes.getStrValue("did");
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

        public String getTransmitterID() {
            return transmitterID;
        }
    }

    private class StateHandler extends AbstractHandler {

        WebObjectInfoImpl obj = null;

        StateHandler() {
        }

        StateHandler(SAXSupport parser) {
            super(parser);
        }

        WebObjectInfo getObject() {
            return obj;
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            // The depth-1 state element decides the object: with a did it is rebuilt through
            // getObject, and without one a new object is made with getNewObject. The object then
            // takes over the parse of its own content through handleEmbedded.
            if (depth == 1 && localName.equals("state")) {
                String id = attributes.getValue("did");
                int type = attributes.getIntValue("tp");
                int subtype = attributes.getIntValue("stp");
                if (id != null) {
                    obj = (WebObjectInfoImpl) WebObjectSourceImpl.this.getObject(id, type, subtype);
                } else {
                    obj = (WebObjectInfoImpl) getNewObject(type, subtype);
                }
                obj.handleEmbedded(parser);
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

    }

    /**
     * Builds the XML that creates the object passed in the argument.
     * @param info WebObjectInfo contains the object definition.
     * @param folder WebFolder - parent folder where the object should go.
     */
    private String createObjectsAs(WebObjectInfo info, WebFolder folder)
            throws WebObjectsException {
        // Works on a local copy of the flags, so unlike saveAs it never changes the shared field.
        // Bit 0x20 is added for a prompt with modified display properties or for a filter of
        // filter type 2. Filters also get remove-empty set on their expression, and subtype-8704
        // objects are told to include parents.
        String result = null;
        int flags = this.flags;
        try {
            if (info.getType() == 10
                    && ((WebPromptImpl) info).isDisplayPropertiesModified()) {
                flags |= 0x20;
            } else if (info.getType() == 1) {
                if (((WebFilterCustomGroupImpl) info).getFilterType() == 2) {
                    flags |= 0x20;
                }
                ((WebExpressionImpl) ((WebFilterCustomGroupImpl) info).getExpression())
                        .setRemoveEmpty(true);
            } else if (info.getSubType() == 8704) {
                ((WebUserEntityImpl) info).setIncludeParents(true);
            }

            String xml = info.getXML();
            result = createObjectXML(info.getType(), folder.getID(), xml, flags);

        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        return result;
    }

    private String createObjectXML(int type, String parentFolderID, String objectInfoXML,
            int flags) throws MSTRWebAPIException {
        StringBuilder sb = new StringBuilder();
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "createObjectXML", "ENTRY", new String[] {
                    String.valueOf(type), parentFolderID, objectInfoXML
            });
        try {
            // For example, type 1 with folder ID F and flags f wraps the object XML as <oi ot="1"
            // fdid="F" fg="f">...</oi>.
            sb.append("<oi ");
            sb.append("ot" + "=\"" + (String.valueOf(type)) + "\" ");
            sb.append("fdid" + "=\"" + parentFolderID + "\" ");
            sb.append("fg" + "=\"" + (String.valueOf(flags)) + "\"");
            sb.append(">");

            sb.append(objectInfoXML);

            sb.append("</oi>");
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "createObjectXML", "RETURN");
        }
        return sb.toString();
    }

    /**
     * Builds the XML that saves an existing object.
     * @param object the object to save
     * @throws WebObjectsException
     */
    private String saveExistingObject(WebObjectInfo object) throws WebObjectsException {
        // Construct the XML and pass to the calling API
        String result = null;

        // Applies the same flag rules as saveObject but returns an XML fragment for
        // ExecuteBulkSave instead of calling SaveObject. It skips preSave, the pin renumbering and
        // the type-29 bit-0x40 rule.
        int saveFlags = flags;

        boolean hasDirtyProperties = false;

        WebPropertyGroup propertySets = ((WebObjectInfoImpl) object).getPropertySetsInternally();
        // The loop stops at the first dirty property set, and any dirty set adds bit 0x20. For
        // example, sets [clean, dirty, clean] end the loop at index 1.
        for (int i = 0; propertySets != null && i < propertySets.size() && !hasDirtyProperties; i++) {
            hasDirtyProperties |= propertySets.get(i).isDirty();
        }

        // Because of the else, a filter whose property sets are dirty gets bit 0x20 but does not
        // get remove-empty set on its expression.
        if (((object.getType() == 10) && ((WebPromptImpl) object)
                .isDisplayPropertiesModified())
                || hasDirtyProperties) {
            saveFlags |= 0x20;
        } else if (object.getType() == 1) {
            ((WebExpressionImpl) ((WebFilterCustomGroupImpl) object).getExpression())
                    .setRemoveEmpty(true);
        }

        try {

            result = saveExistingObjectXML(object.getID(), object.getType(),
                    ((WebObjectInfoImpl) object).getXMLForSave(), saveFlags);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        return result;
    }

    private String saveExistingObjectXML(String id, int object_type, String xml, int flags)
            throws MSTRWebAPIException {
        StringBuilder sb = new StringBuilder();
        if (Log.logger.isLoggable(Level.FINE))
            Log
                    .logger
                    .logp(Level.FINE, CLASSNAME, "saveExistingObjectXML", "ENTRY", new String[] {
                            id,
                            String.valueOf(object_type),
                            xml
                    });
        try {
            sb.append("<oi ");
            // Existing objects are addressed by oid rather than by a parent folder, for example
            // <oi oid="ID" ot="4" fg="f">...</oi>.
            sb.append("oid" + "=\"" + id + "\" ");
            sb.append("ot" + "=\"" + (String.valueOf(object_type)) + "\" ");
            sb.append("fg" + "=\"" + (String.valueOf(flags)) + "\"");
            sb.append(">");
            sb.append(xml);
            sb.append("</oi>");
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "saveExistingObjectXML", "RETURN");

        }
        return sb.toString();
    }

    /**
     * Saves an existing object in place with SaveObject. preSave runs first, the flag bits are
     * derived as in saveExistingObject, and the prompt pins are renumbered before the save XML is
     * built.
     */
    void saveObject(WebObjectInfo info) throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();

        int saveFlags = flags;
        ((WebObjectInfoImpl) info).preSave();

        boolean hasDirtyProperties = false;

        WebPropertyGroup propertySets = ((WebObjectInfoImpl) info).getPropertySetsInternally();
        for (int i = 0; propertySets != null && i < propertySets.size() && !hasDirtyProperties; i++) {
            hasDirtyProperties |= propertySets.get(i).isDirty();
        }

        if (((info.getType() == 10) && ((WebPromptImpl) info)
                .isDisplayPropertiesModified())
                || hasDirtyProperties) {
            saveFlags |= 0x20;
        } else if (info.getType() == 1) {
            ((WebExpressionImpl) ((WebFilterCustomGroupImpl) info).getExpression())
                    .setRemoveEmpty(true);
        }

        // Type-29 objects of subtype 7427 are saved with bit 0x40 cleared, whatever the shared
        // flags hold.
        if (info.getType() == 29
                && info.getSubType() == 7427) {
            saveFlags &= ~0x40;
        }

        int[] oldPins = null;
        try {

            // The old pins are kept only so they can be put back on failure; after a successful
            // save, the renumbered pins stay on the object.
            oldPins = collectPins(info);

            setPins(info);

            objServ.SaveObject(factory.getIServerSession().getSessionID(), info.getID(), info
                    .getType(), ((WebObjectInfoImpl) info).getXMLForSave(), saveFlags);
            ((WebObjectInfoImpl) info).postSave();
        } catch (MSTRWebAPIException e) {
            // On failure, postSave is skipped and the original pins are restored before the error
            // is rethrown.
            restorePins(info, oldPins);
            throw new WebObjectsException(e);
        }

    }

    /**
     * Only type-8 objects are accepted; any other type throws without a server call. level is
     * passed straight to PropagateToChildren.
     */
    public void propagateACLToChildren(WebObjectInfo object, int level) throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        if (object.getType() == 8) {
            try {
                objServ.PropagateToChildren(factory.getIServerSession().getSessionID(), object
                        .getID(), level);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
        } else {
            throw new WebObjectsException("The Object Type is not supported.");
        }

    }

    /**
     * Copies the object to the destination folder and returns a new WebObjectInfo pointing to the
     * new state in iServer.
     *
     * @param info WebObjectInfo object to be copied
     * @param newName string containing the optional new name for the object
     * @param dest destination folder ID
     *
     * @return WebObjectInfo that can be used to access the object in its new state
     */

    private WebObjectInfo copyObject(WebObjectInfo info, String newName, String dest)
            throws WebObjectsException {
        // CopyObject returns the new object's ID. A fresh, unloaded wrapper of the same type and
        // subtype is built for that ID and given newName locally.
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        WebObjectInfoImpl result = null;
        String copyXML = null;

        try {
            validateObjectName(newName);
            copyXML = objServ.CopyObject(factory.getIServerSession().getSessionID(), info.getID(),
                    info.getType(), flags, newName, dest);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        // The copy call returns the ID of the new object.
        result = (WebObjectInfoImpl) getObject(copyXML, info.getType(), info.getSubType(), false);
        result.setNameInternally(newName);

        return result;
    }

    /**
     * newName goes through validateObjectName, which lets null through, before MoveObject is sent
     * with this source's flags and the destination folder ID.
     */
    private WebObjectInfo moveObject(WebObjectInfo info, String newName, String dest)
            throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();

        try {
            validateObjectName(newName);
            objServ.MoveObject(factory.getIServerSession().getSessionID(), info.getID(), info
                    .getType(), flags, newName, dest);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        // Returns a new, unloaded wrapper for the same ID instead of updating info, so the
        // caller's object still holds its old state.
        return getObject(info.getID(), info.getType(), info.getSubType(), false);
    }

    /**
     * Creates a new metadata object from objectInfo's XML in wooiParent through SaveAsObject. The
     * shared flags field is saved in a local and changed directly for the call: bit 0x1000000 when
     * recordAsNew, and 0x20 for some prompts and filters. In finally it is restored, together with
     * the prompts' save-as marks and the original pins.
     */
    public WebObjectInfo saveAs(WebObjectInfo objectInfo, String newName, WebFolder wooiParent,
            boolean recordAsNew) throws WebObjectsException {
        WebObjectInfo result = null;
        IDSSXMLObjectServer objServer = WebUtils.getObjectServer();

        if (newName != null) {
            validateObjectName(newName);
            ((WebObjectInfoImpl) objectInfo).setNameImpl(newName);
        }
        ((WebObjectInfoImpl) objectInfo).preSave();

        String newID = null;
        int flags = this.flags;
        int[] oldPins = null;
        int createFlags = 0;
        try {
            if (recordAsNew) {
                this.flags |= 0x1000000;
            }

            if (objectInfo.getType() == 10
                    && ((WebPromptImpl) objectInfo).isDisplayPropertiesModified()) {
                this.flags |= 0x20;
            } else if (objectInfo.getType() == 59) {
                // prompt answer needs to be saved with a different object API
                result = savePromptAnswer((WebPromptAnswerImpl) objectInfo, newName);
                // Prompt answers leave early through savePromptAnswer. The finally block still
                // restores the flags, but the steps after it that rewrite the object's ID and
                // state are skipped.
                return result;
            } else if (objectInfo.getType() == 1) {
                if (((WebFilterCustomGroupImpl) objectInfo).getFilterType() == 2) {
                    this.flags |= 0x20;

                }
                ((WebExpressionImpl) ((WebFilterCustomGroupImpl) objectInfo).getExpression())
                        .setRemoveEmpty(true);
            } else if (objectInfo.getType() == 9
                    || objectInfo.getType() == 35) {
                // Types 9 and 35 are created with create flags 257; every other type sends 0.
                createFlags = 257;
            }

            setSaveAs(objectInfo, true);

            // Pins are renumbered only for the duration of the call and are put back in finally,
            // whether or not the save succeeds.
            oldPins = collectPins(objectInfo);

            setPins(objectInfo);

            String xml = objectInfo.getXML();
            newID = objServer.SaveAsObject(factory.getIServerSession().getSessionID(), newName,
                    objectInfo.getType(), wooiParent.getID(), xml, this.flags, createFlags);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } finally {
            this.flags = flags;

            setSaveAs(objectInfo, false);

            restorePins(objectInfo, oldPins);
        }

        // After success, the caller's object takes the new ID and is marked saved, unmodified and
        // populated, and a separate unloaded wrapper for the new ID is returned.
        result = getObject(newID, objectInfo.getType(), objectInfo.getSubType(), false);
        ((WebObjectInfoImpl) objectInfo).overrideDSSID(newID);
        ((WebObjectInfoImpl) objectInfo).postSave();
        ((WebObjectInfoImpl) objectInfo).markAsUnmodified();
        ((WebObjectInfoImpl) objectInfo).setPopulated(true);
        return result;
    }

    /**
     * Sets or clears the save-as mark on every prompt definition reachable from the object's
     * prompt instances. saveAs sets it before building the XML and clears it in finally.
     */
    private void setSaveAs(WebObjectInfo objectInfo, boolean isSaveAs) {
        WebPromptInstances pis = objectInfo.getPromptInstances();
        WebPromptImpl prompt;
        for (int i = 0; i < pis.size(); i++) {
            prompt = (WebPromptImpl) pis.get(i).getPromptDef();
            prompt.setSaveAs(isSaveAs);
        }
    }

    /**
     * Copies an existing object into the given folder.
     *
     * @param object the object to copy; this can be a previously loaded
     *  object (which includes being a newly created permanent object
     *  from getNewObject()) or a newly created temporary object
     *  describing the object to copy
     * @param wooiParent the folder in which to copy the object
     *
     * @return the new copy of the object
     *
     * @throws com.ralrerix.web.objects.WebObjectsException if there
     *  is an error (see error message for details)
     */
    public WebObjectInfo copy(WebObjectInfo object, WebFolder wooiParent)
            throws WebObjectsException {
        // Keeps the object's current name for the copy.
        return copy(object, object.getName(), wooiParent);
    }

    /**
     * Version of copy that also assigns a new name to the copied
     * object.
     *
     * @param info the object to copy; this can be a previously loaded
     *  object (which includes being a newly created permanent object
     *  from getNewObject()) or a newly created temporary object
     *  describing the object to copy
     * @param newName the new name for the copied object
     * @param wooiParent the folder in which to copy the object
     *
     * @return the new copy of the object
     *
     * @throws com.ralrerix.web.objects.WebObjectsException if there
     *  is an error (see error message for details)
     */
    public WebObjectInfo copy(WebObjectInfo info, String newName, WebFolder wooiParent)
            throws WebObjectsException {
        // The server version is fetched on every call here, not through the cached field, and a
        // failure becomes an empty string.
        String serverVersion = "";
        try {
            serverVersion = WebUtils.getServerVersion(factory.getIServerSession());
        } catch (Exception e) {
            serverVersion = "";
        }
        if (!serverSupportsServerAdmin(serverVersion)) {
            throw new WebObjectsException("Server version " + serverVersion
                    + " does not support saving WebObjectInfo objects.");
        }

        WebObjectInfo result = null;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "copy", "ENTRY", newName);

        try {
            int objectType = info.getType();
            switch (objectType) {
                case 10: // fall through
                case 20: // fall through
                case 44: // fall through
                case 58: {
                    // For these types, a stored and unchanged object is copied on the server. A
                    // new or modified one is written as a new object with saveAs instead, which
                    // also repoints the caller's object to the copy.
                    WebObjectInfoImpl objInfoImpl = (WebObjectInfoImpl) info;
                    // if the object exists in MD and we could be just copying it, use copyObject
                    if (objInfoImpl.isPopulatable() && !objInfoImpl.isDirty()) {
                        result = copyObject(info, newName, wooiParent.getID());
                        break;
                    }
                    // otherwise, save it as a new object
                    result = saveAs(objInfoImpl, newName, wooiParent, false);
                    break;
                }
                // For server definitions, a new one is created by name only, without using
                // wooiParent, and an existing one is copied into it. The caller's pending delta is
                // then applied to result, and oi-level changes are saved with bit 1 of the flags
                // cleared, after which the body-dirty flag is reset.
                case 33: {

                    result = info;

                    String definitionXML = null;
                    if (((WebServerDefImpl) info).isServerDefModified()) {
                        definitionXML = ((WebServerDefImpl) info).getServerDefDelta()
                                .getDeltaXML();
                    }

                    if (!((WebServerDefImpl) info).isPopulatable()) {
                        // If the object is one which does not exist in metadata	(it is new or it was created but
                        //not saved to metadata), then we need to create an object in metadata
                        result = createServerDef(newName);

                    } else {
                        result = copyObject(info, newName, wooiParent.getID());
                    }

                    if (definitionXML != null) {
                        saveServerDef((WebServerDef) result, definitionXML,
                                ((WebServerDefImpl) info).getApplyOnSave());
                    }

                    if (((WebObjectInfoImpl) result).isOiDirty()) {
                        saveServerDefObject(result);
                        ((WebObjectInfoImpl) result).setBodyDirty(false);
                    }
                    break;
                }

                // User objects are always refused here, after a WARNING log entry.
                case 34: {
                    UnsupportedOperationException ex = new UnsupportedOperationException(
                            "User objects cannot be copied using the copy call"
                                    + " - please use the duplicateUser call.");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "copy", "EXCEPTION", ex);
                    throw ex;
                }

                default: {
                    // Other types must exist in metadata with an unmodified body. After the copy,
                    // oi-level changes such as the name and ACL are applied to the new wrapper and
                    // saved.
                    if ((((WebObjectInfoImpl) info).isPopulatable() && !((WebObjectInfoImpl) info)
                            .isSelfBodyDirty())) {
                        result = copyObject(info, newName, wooiParent.getID());
                        if (((WebObjectInfoImpl) info).isOiDirty()) {
                            ((WebObjectInfoImpl) result).setNameImpl(newName);
                            ((WebObjectInfoImpl) result).setACL(info.getSecurity().getACL());
                            saveObject(result);
                        }
                        break;
                    }
                    UnsupportedOperationException ex = new UnsupportedOperationException(
                            "Either the object passed does not exist in metadata or"
                                    + " it has been modified since being loaded from metadata."
                                    + " Such objects cannot be moved.");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "copy", "EXCEPTION", ex);
                    throw ex;
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "copy", "RETURN", result);
        }

        return result;
    }

    /**
     * Copies an existing object into the same folder as the original.
     *
     * @param info the object to copy; this can be a previously loaded
     *  object (which includes being a newly created permanent object
     *  from getNewObject()) or a newly created temporary object
     *  describing the object to copy
     * @param newName the new name for the copied object
     *
     * @return the new copy of the object
     *
     * @throws com.ralrerix.web.objects.WebObjectsException if there
     *  is an error (see error message for details)
     */
    public WebObjectInfo copy(WebObjectInfo info, String newName) throws WebObjectsException {
        // Copies within the object's current folder, taken as the last entry of its ancestors.
        // Objects that are not yet in metadata are refused.
        WebObjectInfo result = null;

        if (!((WebObjectInfoImpl) info).isPopulatable()) {
            UnsupportedOperationException ex = new UnsupportedOperationException(
                    "The object passed is not an existing object in the metadata");
            Log.logger.logp(Level.WARNING, CLASSNAME, "copy", "EXCEPTION", ex);
            throw ex;
        }

        SimpleList ancestors = info.getAncestors(); // don't cross project.
        WebFolder curParentFolder = (WebFolder) ancestors.item(ancestors.size() - 1);
        result = copy(info, newName, curParentFolder);

        return result;
    }

    /**
     * Get a new object of the given type. The object is not saved in
     * the database until the save() method is called.
     *
     * @param type the object type
     *
     * @return a WebObjectInfo to track the new object
     */
    public com.ralrerix.web.objects.WebObjectInfo getNewObject(int type) {
        return getNewObject(type, -1, null);
    }

    public com.ralrerix.web.objects.WebObjectInfo getNewObject(int type, int subtype) {
        return getNewObject(type, subtype, null);
    }

    public com.ralrerix.web.objects.WebObjectInfo getNewObject(int type, String newName) {
        return getNewObject(type, -1, newName);
    }

    /**
     * Builds an unsaved wrapper for a short list of types; any other type throws after a WARNING
     * log entry. Most branches flag the object as new, but folders, monitors, server definitions,
     * shortcuts and types 65, 71 and 73 are returned without setIsNew in this method. A non-null
     * newName is set last.
     */
    public com.ralrerix.web.objects.WebObjectInfo getNewObject(int type, int subtype,
            String newName) {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNewObject", "ENTRY", new Object[] {
                    String.valueOf(type), String.valueOf(subtype), newName
            });

        WebObjectInfoImpl result = null;
        try {

            switch (type) {
                case 1:
                    result = (WebFilterCustomGroupImpl) getNewFilter();
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 51:
                    result = new WebIServerSubscriptionTriggerImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 8:
                    result = new WebFolderImpl(factory);
                    result.setSubType(subtype);
                    break;
                case 10:
                    try {
                        // Prompts and prompt answers get a freshly generated GUID as their ID.
                        // Because this method declares no checked exceptions, the factory's
                        // WebObjectsException is rethrown as an unchecked exception.
                        result = createPrompt(GUID_Generator.getGUID(),
                                subtype);
                    } catch (WebObjectsException e) {
                        throw new WebObjectsRuntimeException(e);
                    }
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 59:
                    try {
                        result = createPromptAnswer(GUID_Generator
                                .getGUID(), subtype);
                    } catch (WebObjectsException e) {
                        throw new WebObjectsRuntimeException(e);
                    }
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 58:
                    result = new WebMDSecurityFilterImpl(factory);
                    result.setSubType(subtype);
                    ((WebMDSecurityFilterImpl) result).setIsNew(true);
                    break;
                case 63:
                    result = new WebBlobImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 20:
                    result = getMonitor(true, null, subtype);
                    result.setSubType(subtype);
                    break;
                case 29:
                    result = new WebDBRoleImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 31:
                    result = new WebDBConnectionImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 30:
                    result = new WebDBLoginImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 44:
                    result = new WebSecurityRoleImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 57:
                    result = new WebDBMSImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 45:
                    result = new WebLocaleObjectInfoImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 49:
                    result = new WebScheduleEventImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;

                case 39:
                    result = (WebSearchImpl) getNewSearchObject();
                    result.setSubType(subtype);
                    break;
                case 33:
                    result = new WebServerDefImpl(factory);
                    result.setSubType(subtype);
                    break;
                case 18:
                    result = new WebShortcutImpl(factory);
                    result.setSubType(subtype);
                    break;
                case 34:
                    // Users take their class from the subtype and are marked with setIsNewUser;
                    // setSubType is not called.
                    result = createNewUserObj(subtype);
                    ((WebUserEntityImpl) result).setIsNewUser();
                    break;
                case 48:
                    result = new WebDerivedElementImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 54:
                    result = new WebTableSourceImpl(factory);
                    result.setSubType(subtype);
                    result.setIsNew(true);
                    break;
                case 73:
                    result = new WebDossierPersonalViewShortcutImpl(factory);
                    result.setSubType(subtype);
                    break;
                case 65:
                    result = new WebObjectInfoImpl(factory, 65);
                    break;
                case 71:
                    result = new WebPaletteImpl(factory, subtype);
                    break;
                default:
                    UnsupportedOperationException ex = new UnsupportedOperationException(
                            "Only new Monitor, Filter or Search objects can be created");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getNewObject", "EXCEPTION", ex);
                    throw ex;
            }
            if (newName != null) {
                result.setNameImpl(newName);
            }
            return result;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getNewObject", "RETURN", String
                        .valueOf(result));
        }

    }

    /**
     * CreateServerDef returns the new definition's ID, which becomes the wrapper's ID. The name is
     * the only content sent.
     */
    private WebServerDefImpl createServerDef(String newName) throws WebObjectsException {
        IDSSXMLConfigServer cfgServer = DSSXMLClassFactory.getServerSessionInstance()
                .getConfigServer();
        String xml = null;

        try {
            // create the server definition; the call returns its ID
            xml = cfgServer.CreateServerDef(factory.getIServerSession().getSessionID(), newName);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        return new WebServerDefImpl(factory, xml);
    }

    /**
     * The definition delta is sent first. Runtime settings are applied only when requested, and a
     * failure there is logged as a warning, so the save still completes.
     */
    private void saveServerDef(WebServerDef serverDef, String definitionXML, boolean applyOnSave)
            throws WebObjectsException {
        IDSSXMLServerSession sessionObj = DSSXMLClassFactory.getServerSessionInstance();
        IDSSXMLConfigServer cfgServer = sessionObj.getConfigServer();

        try {
            cfgServer.ModifyServerDef(factory.getIServerSession().getSessionID(), serverDef
                    .getID(), definitionXML);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        if (applyOnSave) {
            IDSSXMLObjectServer objServer = sessionObj.getObjectServer();

            try {
                objServer.ApplyRuntimeSettings(factory.getIServerSession().getSessionID());
            } catch (MSTRWebAPIException e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "saveServerDef", e.getMessage(), e);
            }
        }
    }

    /**
     * Loads the server's current definition right away and marks it apply-on-save, so a later save
     * pushes its changes through ApplyRuntimeSettings.
     */
    public WebServerDef getActiveServerDef() throws WebObjectsException {
        String serverVersion = "";
        try {
            serverVersion = WebUtils.getServerVersion(factory.getIServerSession());
        } catch (Exception e) {
            serverVersion = "";
        }
        if (!serverSupportsServerAdmin(serverVersion)) {
            throw new WebObjectsException("Server version " + serverVersion
                    + " does not support saving WebObjectInfo objects.");
        }

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getActiveServerDef", "ENTRY");
        WebServerDef result = null;
        try {
            IDSSXMLObjectServer objServer = WebUtils.getObjectServer();
            String did = objServer.GetServerDefID(factory.getIServerSession().getSessionID());
            result = (WebServerDef) getObject(did, 33, true);
            result.setApplyOnSave(true);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getActiveServerDef", "RETURN", String
                        .valueOf(result));
        }
        return result;
    }

    /**
     * Clears bit 1 of the shared flags while saveObject runs and restores the previous value in
     * finally, even if the save throws.
     */
    private void saveServerDefObject(WebObjectInfo result) throws WebObjectsException {
        int flags = this.flags;
        try {
            this.flags &= ~1;
            saveObject(result);
        } finally {
            this.flags = flags;
        }
    }

    static boolean serverSupportsServerAdmin(String serverVersion) {
        return (StringUtils.compareServerVersion(serverVersion,
                "7.3.0.0") >= 0);
    }

    /**
     * This helper source, and those below, are created on first request and reused for the life of
     * this instance.
     */
    public WebUserServicesSource getUserServicesSource() {
        if (userServSource == null) {
            userServSource = new WebUserServicesSourceImpl(factory);
        }
        return userServSource;
    }

    /**
     * Returns WebFolder object with all the transformation roles
     * currently available in the system.
     * 
     * This method uses caching to retrieve the information 
     * efficiently from the server.
     *
     * @return WebFolder object with all the transformation roles
     *  currently available in the system 
     * 
     * @throws WebObjectsException if the roles cannot be retrieved
     */
    public WebFolder getTransformationRoles() throws WebObjectsException {
        // Uses the same per-session cache and cause-unwrapping pattern as the style getters.
        WebFolder result = null;

        // get it from the cache
        try {
            result = (WebFolder) TransformationRolesCache.getInstance().get(factory.getIServerSession());
        } catch (CacheException ce) {
            WebObjectsException webo;
            if ((ce.getCause() != null) && (ce.getCause() instanceof WebObjectsException)) {
                webo = (WebObjectsException) ce.getCause();
            } else {
                webo = new WebObjectsException(ce);
            }
            throw webo;
        } finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getTransformationRoles", "Property value", result);
            }
        }

        return result;
    }

    /**
     * Maps each creatable type to a privilege code that is checked on the factory. Types 49 and 51
     * pass with either of two privileges, and any unlisted type is allowed without a check.
     */
    boolean checkCreatePrivilege(int type) throws WebObjectsException {
        boolean result;

        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 10:
            case 19:
            case 23:
            case 47:
            case 48:
            case 55:
                result = factory.checkUserPrivilege(1);
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 28:
            case 42:
            case 43:
            case 52:
            case 53:
                result = factory.checkUserPrivilege(3);
                break;
            case 16:
            case 41:
                result = factory.checkUserPrivilege(33);
                break;
            case 20:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 36:
            case 44:
            case 57:
                result = factory.checkUserPrivilege(2);
                break;
            case 49:
            case 51:
                result = factory.checkUserPrivilege(2) || factory.checkUserPrivilege(48);
                break;
            case 50:
                result = factory.checkUserPrivilege(4);
                break;

            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Unlike the style and locale getters, this wraps every CacheException, even one whose cause
     * is already a WebObjectsException.
     */
    public WebFolder getAvailableDBRoles() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableDBRoles", "ENTRY");
        WebFolder result = null;
        // get it from the cache
        try {
            result = (WebFolder) DBRolesCache.getInstance().get(factory.getIServerSession());
        } catch (CacheException ce) {
            throw new WebObjectsException(ce);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getAvailableDBRoles", "RETURN", result);
        }
        return result;
    }

    /**
     * Returns a new function folders object built with the given flag on each call; nothing is
     * cached.
     */
    public WebFunctionFolders getSystemFunctions(int nFlag) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getSystemFunctions", "ENTRY");

        WebFunctionFoldersImpl result = null;
        try {
            result = new WebFunctionFoldersImpl(factory, nFlag);
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getSystemFunctions", "RETURN", result);
        }
        return result;
    }

    /**
     * This method will validate the given object name by checking
     * if it contains any of the characters [ ] " \
     * If the name is found to have any of them an 
     * exception will be thrown.
     * 
     * @param objName The name value to be validated.
     * @throws WebObjectsException if name is not valid because it contains any of the characters [ ] " \
     */

    public void validateObjectName(String objName) throws WebObjectsException {
        // A null name passes. Otherwise any one of the four characters rejects the name with a
        // message localized to the session's display locale; for example, Sales passes and Q[1]
        // fails.
        if (objName != null
                && ((objName.indexOf('[')) >= 0 || (objName.indexOf(']')) >= 0
                        || (objName.indexOf('\"')) >= 0 || (objName.indexOf('\\')) >= 0)) {
            String errorMsg = ErrorMsgLib.getAndFormatString(
                    factory.getIServerSession().getDisplayLocale(),
                    -2147205009);

            throw new WebObjectsException(errorMsg, -2147205009);
        }
    }

    public com.ralrerix.web.objects.WebMDXCubeSource getMDXCubeSource() {

        if (mdxCubeSource == null) {
            mdxCubeSource = new WebMDXCubeSourceImpl(factory);
        }

        return mdxCubeSource;
    }

    /**
     * This method will get an object by path, using subtypes matching the
     * value of subtype - the parsed metadata is returned in WebObjectInfo.
     *
     * @param path semantic path to the object being returned
     * @param objectType the object type
     * @param objectSubtype representing object's sub type
     * @return populated object from WebObjectInfo matching the path
     * @throws WebObjectsException
     */

    public com.ralrerix.web.objects.WebObjectInfo getObjectByPath(String path,
            int objectType, int objectSubtype) throws WebObjectsException {

        // Looks up the path with this source's browse settings and reads the matching oi entry's
        // ID and subtype. It then builds the wrapper and fills it from the same XML, so one server
        // call both locates and loads the object.
        IDSSXMLServerSession iSession = DSSXMLClassFactory.getServerSessionInstance();
        IDSSXMLObjectServer objectServer = iSession.getObjectServer();

        String searchXML = "";

        // Search flags passed to FindObjectByPath: 2048 for shortcut lookups (type 18), 0 otherwise.
        int searchFlags = objectType == 18 ? 2048 : 0;

        try {
            searchXML = objectServer.FindObjectByPath(factory.getIServerSession().getSessionID(),
                    objectType, flags, level, blockBegin, blockCount, path, searchFlags);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

        MainObjectInfoHandler info = getInfoFromObjectXML(
                searchXML,
                objectType,
                objectSubtype);

        // -1 means the subtype found on the server is used. If no entry matched, objectID stays
        // null and getObject throws IllegalArgumentException.
        if (objectSubtype == -1) objectSubtype = info.subType;

        WebObjectInfo objectInfo = getObject(info.objectID, objectType,
                objectSubtype, false);
        objectInfo.populate(searchXML);

        return objectInfo;
    }

    /**
     * This method will get an object by path - the parsed metadata is
     * returned in WebObjectInfo.
     *
     * @param path semantic path to the object being returned
     * @param objectType the object type
     * @return populated object from WebObjectInfo matching the path
     * @throws WebObjectsException
     */

    public com.ralrerix.web.objects.WebObjectInfo getObjectByPath(String path,
            int objectType) throws WebObjectsException {
        return getObjectByPath(path, objectType, -1);
    }

    private MainObjectInfoHandler getInfoFromObjectXML(String objectXML, int type, int subtype)
            throws WebObjectsException {
        MainObjectInfoHandler handler = new MainObjectInfoHandler(type, subtype);
        try {
            WebUtils.parseXML(objectXML, handler);
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        }
        return handler;
    }

    /**
     * Looks up the subtype of a prompt whose subtype is not known.
     * If the lookup fails, the dimensionality prompt subtype (2560) is returned.
     */
    private int getUnpopulatedPromptSubtype(String id) {
        // 2560 is passed as the handler's default, so it is returned both when no oi entry matches
        // and, through the catch, when the lookup or parse throws a checked exception.
        try {
            IDSSXMLServerSession iSession = DSSXMLClassFactory.getServerSessionInstance();
            IDSSXMLObjectServer objectServer = iSession.getObjectServer();
            String searchXML = objectServer.FindObject(factory.getIServerSession().getSessionID(),
                    id, 10, 2, 0, 1, 0);
            MainObjectInfoHandler info = getInfoFromObjectXML(
                    searchXML,
                    10,
                    2560);
            return info.subType;
        } catch (MSTRCheckedException e) {
            return 2560;
        }
    }

    /**
     * Takes a snapshot of each prompt instance's pin by position. It returns null when the object
     * has no prompt instances or when anything throws, and restorePins then does nothing.
     */
    static int[] collectPins(WebObjectInfo object) {
        try {
            WebPromptInstances pis = object.getPromptInstances();

            if (pis.size() <= 0) return null;

            int[] pins = new int[pis.size()];
            for (int i = 0; i < pis.size(); i++) {
                pins[i] = pis.get(i).getPin();
            }
            return pins;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Renumbers pins from 1 in the order each prompt definition ID first appears, so instances
     * that share a definition share a pin; for example, definitions A, B, A get pins 1, 2, 1. Any
     * exception is swallowed, leaving the pins as far as the loop got.
     */
    static void setPins(WebObjectInfo object) {
        try {
            WebPromptInstances pis = object.getPromptInstances();

            if (pis.size() > 0) {
                Map pinsMap = new HashMap(pis.size());
                int pinCount = 1;
                for (int i = 0; i < pis.size(); i++) {
                    if (!pinsMap.containsKey((pis.get(i).getPromptDef()).getID())) {
                        pinsMap.put((pis.get(i).getPromptDef()).getID(), Integer
                                .valueOf(pinCount));
                        ((WebPromptInstanceImpl) pis.get(i)).setPin(pinCount++);
                    } else {
                        ((WebPromptInstanceImpl) pis.get(i)).setPin(((Integer) (pinsMap.get((pis
                                .get(i).getPromptDef()).getID()))).intValue());
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Puts back the snapshot from collectPins by index, which matches only while the object's
     * prompt instances stay in the order the snapshot was taken. Exceptions are swallowed.
     */
    static void restorePins(WebObjectInfo object, int[] origPins) {
        try {
            WebPromptInstances pis = object.getPromptInstances();

            if (origPins != null && origPins.length > 0
                    && pis.size() > 0) {
                for (int i = 0; i < origPins.length; i++) {
                    ((WebPromptInstanceImpl) pis.get(i)).setPin(origPins[i]);
                }
            }
        } catch (Exception e) {

        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebObjectSource#getSourceManipulator()
     */
    public WebSourceManipulator getSourceManipulator() {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getSourceManipulator", "ENTRY");
        try {
            if (this.sourceManipulator == null) {
                sourceManipulator = new WebSourceManipulatorImpl(factory);
            }

            return sourceManipulator;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getSourceManipulator", "RETURN",
                        sourceManipulator);
        }
    }

    public WebConnectionMapSource getConnectionMapSource() {
        if (connectionMapSource == null) {
            connectionMapSource = new WebConnectionMapSourceImpl(factory);
        }
        return connectionMapSource;
    }

    public WebFolder getAllAvailableLocales() throws WebObjectsException {
        WebFolder result = null;

        try {
            result = (WebFolder) AvailableLocalesCache.getInstance().get(factory.getIServerSession());
        } catch (CacheException ce) {
            WebObjectsException webo;
            if ((ce.getCause() != null) && (ce.getCause() instanceof WebObjectsException)) {
                webo = (WebObjectsException) ce.getCause();
            } else {
                webo = new WebObjectsException(ce);
            }
            throw webo;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "getAllAvailableLocales", "Property value", result);
        }

        return result;

    }
    
    /**
     * These factory methods return new, unsaved helpers bound to this source's factory; nothing is
     * sent to the server.
     */
    public WebExpression newExpression()
    {
        return new WebExpressionImpl( factory );
    }
    
    public WebElements newElements(WebAttribute attribute)
    {
        return new WebElementsImpl(factory, attribute);
    }
    
    public WebPrompts newPrompts(String id, int objType)
    {
        // Only types 3 and 55 have a message class to wrap the prompts, and the RW message
        // receives 0 as its third argument. Any other type is rejected with
        // IllegalArgumentException.
        WebMessageImpl message;
        if (objType == 3)
            message = new WebReportMessageImpl(factory, id);
        else if (objType == 55)
            message = new RWMessageImpl(factory, id, 0);
        else
            throw new IllegalArgumentException("Invalid object type " + objType);
        return new WebPromptsImpl(factory, message, null);
    }
    
    /**
     * Parses each dsn element's name and description from the server's reply, and a missing
     * attribute becomes an empty string.
     */
    public List<WebDSN> getConfiguredDSNs() throws WebObjectsException
    {
        try {
            String xml = DSSXMLClassFactory.getServerSessionInstance().
                getObjectServer().GetConfiguredDSNs(factory.getIServerSession().getSessionID());
            DSNsHandler dsnsHandler = new DSNsHandler();
            WebUtils.parseXML(xml, dsnsHandler);
            return dsnsHandler.getDSNList();
        } catch (SAXSupportException e) {
            throw new WebObjectsException(e); 
        } catch (SAXException e) {
            throw new WebObjectsException(e); 
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebObjectSource#getPropertyFlags()
     */
    public int getPropertyFlags() {
        return propertyFlags;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebObjectSource#setPropertyFlags(int)
     */
    public void setPropertyFlags(int propertyFlags) {
        this.propertyFlags = propertyFlags;
    }
    
    /**
     * Fetches the transaction report XML and parses it on its own with the parser of a type-3
     * TransactionInfo wrapper. The cast holds because TransactionInfo always creates a
     * TransactionInfoHandler.
     */
    public TransactionElement getTransactionElement(String id) throws WebObjectsException {
       try {
           String tnxXML = DSSXMLClassFactory.getServerSessionInstance().getObjectServer().
               GetTransactionReportXML(factory.getIServerSession().getSessionID(), id);
           TransactionInfo tnxInfo = new TransactionInfo(factory, id);
           TransactionInfoHandler tnxHandler = (TransactionInfoHandler) tnxInfo.getSAXParser(); 
           tnxHandler.handleStandalone(tnxXML);
           return tnxHandler.getTransactionElement();
       } catch (SAXSupportException e) {
           throw new WebObjectsException(e);
       } catch (SAXException e) {
           throw new WebObjectsException(e);
       } catch (MSTRWebAPIException e) {
           throw new WebObjectsException(e);
       }
    }
    
    public WebParsedMetric getParsedMetric(String expr) {
        return new WebParsedMetricImpl(this.factory, expr);
    }
    
    /**
     * Sends this source's block count together with objectCount; the handler returns an empty list
     * when the reply has no sgs element.
     */
    public List<WebSearchSuggestion> getSearchSuggestions(String searchString, int objectCount)
            throws WebObjectsException {
        try {
            String sgsXML = DSSXMLClassFactory.getServerSessionInstance().
                getObjectServer().GetSearchSuggestions(factory.getIServerSession().getSessionID(), searchString, getBlockCount(), objectCount);
            WebSearchSuggestionsHandler sgsHandler = new WebSearchSuggestionsHandler();
            WebUtils.parseXML(sgsXML, sgsHandler);
            return sgsHandler.getSuggestionList();
        } catch (SAXSupportException e) {
            throw new WebObjectsException(e); 
        } catch (SAXException e) {
            throw new WebObjectsException(e); 
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * Queries with argument 1 and returns the raw status string of the depth-1 qsresult element,
     * or null when it is absent.
     */
    public String getQuickSearchStatus() throws WebObjectsException {
        try {
            String xml = DSSXMLClassFactory.getServerSessionInstance().
                getObjectServer().GetQuickSearchStatus(factory.getIServerSession().getSessionID(), 1);
            QuickSearchHandler qsHandler = new QuickSearchHandler();
            WebUtils.parseXML(xml, qsHandler);
            return qsHandler.getQuickSearchStatus();
        } catch (SAXSupportException e) {
            throw new WebObjectsException(e); 
        } catch (SAXException e) {
            throw new WebObjectsException(e); 
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    public WebChangeJournalSearch getNewChangeJournalSearch() {
        WebChangeJournalSearchImpl result = new WebChangeJournalSearchImpl(factory); 
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getNewChangeJournalSearch", "Property value",
                    result);
        return result;
    }
    
    /**
     * Sends ChangeJournalCommon command 4, with searchXml placed in the txts attribute of the
     * parameter XML. setChangeJournalStatus uses 2 or 3 and isChangeJournalEnabled uses 1.
     */
    public void purgeChangeJournal(String searchXml, String comment, int allProjects)
            throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        try {
            objServ.ChangeJournalCommon(factory.getIServerSession().getSessionID(), 4,
                    getChangeJournalExtParams(searchXml, comment, allProjects));
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    public void setChangeJournalStatus(boolean isEnable, String comment, int allProjects)
            throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        // true selects command 2 and false selects command 3; no search text is sent with either.
        int type = isEnable ? 2 : 3;
        try {
            objServ.ChangeJournalCommon(factory.getIServerSession().getSessionID(), type, 
                    getChangeJournalExtParams(null, comment, allProjects));
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    public boolean isChangeJournalEnabled() throws WebObjectsException {
        IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
        int type = 1;
        try {
            String resultXml = objServ.ChangeJournalCommon(factory.getIServerSession().getSessionID(),
                    type, null);
            ChangeJournalHandler handler = new ChangeJournalHandler();
            WebUtils.parseXML(resultXml, handler);
            // The is_enabled attribute of the depth-1 cjcmdrslt element decides the answer; a
            // missing attribute or element reads as 0, which gives false.
            return handler.getChangeJournalStatus();
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Forwards the external source details to the object server. A WebObjectsException from
     * getting the server is wrapped once more.
     */
    public void getAndSetExternalSourceSessionInfo(int obj_source_type, String obj_source_token, int aspect,
            String userid, String password, Map<String, String> additionalInfo) throws WebObjectsException {
        try {
            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            objServ.getAndSetExternalSourceInfo(factory.getIServerSession().getSessionID(),
                    obj_source_type, obj_source_token, aspect, userid, password, additionalInfo);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } catch (WebObjectsException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Uses the object's own ID and type and delegates to the ID-based overload.
     */
    public void changeObjectID(WebObjectInfo object, String newObjID) throws WebObjectsException {
        changeObjectID(object.getID(), object.getType(), newObjID);
    }

    public void changeObjectID(String objectID, int objectType, String newObjID)
            throws WebObjectsException {
        try {
            IDSSXMLObjectServer objServ = WebUtils.getObjectServer();
            objServ.ChangeObjectID(factory.getIServerSession().getSessionID(),
                    objectID, objectType, newObjID);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } catch (WebObjectsException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Builds the extendable_parameter XML, with the comment escaped through XMLUtils. For example,
     * no search text, no comment and allProjects 1 give
     * <extendable_parameter><all_prjs>1</all_prjs></extendable_parameter>.
     */
    private String getChangeJournalExtParams(String txts, String comment, int allProjects) {
        StringBuffer ret = new StringBuffer(1024);
        ret.append("<extendable_parameter");
        if (StringUtils.isNotEmpty(txts)) {
            ret.append(" txts= \"");
            ret.append(txts);
            ret.append("\"");
        }
        ret.append(">");
        if (StringUtils.isNotEmpty(comment)) {
            ret.append("<comment>");
            ret.append(XMLUtils.escapeString(comment));
            ret.append("</comment>");
        }
        ret.append("<all_prjs>");
        ret.append(allProjects);
        ret.append("</all_prjs>");
        ret.append("</extendable_parameter>");
        return ret.toString();
    }

    /**
     * Gets the server settings, keyed by setting index.
     */
    public Map<Integer, String> getServerSettings()
            throws WebObjectsException {
        // Connection info from the factory's session is copied onto the server session before
        // GetServerSettings is called. Each s element becomes one entry mapping its ix index to
        // its value, and a repeated ix keeps the later value. A checked API error is rethrown, but
        // any other failure is only logged at SEVERE, and the map is returned with whatever was
        // read so far.
        final Map<Integer, String> res = new HashMap<Integer, String>();
        try {
            IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
            WebIServerSessionImpl.initConnInfo(session, factory.getIServerSession());
            String ss = session.GetServerSettings();
            if (ss != null) {
                SAXSupport.getInstance().parse(ss, new AbstractHandler() {

                    @Override
                    protected void doStartElement(String namespaceURI, String localName, String qName,
                            AttributesXt attributes) throws Exception {
                        if ("s".equals(localName)) {
                            res.put(attributes.getIntValue("ix"), attributes.getValue("v"));
                        }
                    }

                    @Override
                    protected void doEndElement(String namespaceURI, String localName, String qName)
                            throws Exception {
                    }
                });
            }
        } catch (MSTRCheckedException e) {
            throw new WebObjectsException(e);
        } catch (Exception e) {
            WebObjectsException wo = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getServerSettings", "EXCEPTION", wo);
        }
        return res;
    }
    
    /**
     * Sends a search-index command with no extra value; the one-argument form also sends no object
     * ID.
     */
    private void SearchIndexCommon(int cmdType) throws WebObjectsException {
        SearchIndexCommon(cmdType, null);
    }
    
    private void SearchIndexCommon(int cmdType, String objectID) throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        try {
            objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(), cmdType, objectID, null);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Starts the engine with command 3 and then stores AutoStartQuickSearch as true so the saved
     * setting matches; stopSearchEngine mirrors this with command 4 and false. If saving the
     * property fails, the engine state has already changed.
     */
    public void startSearchEngine() throws WebObjectsException {
        SearchIndexCommon(3);
        SearchEngineProperties info = getSearchEngineProperties();
        info.setAutoStartQuickSearch(true);
        info.save();
    }

    public void stopSearchEngine() throws WebObjectsException {
        SearchIndexCommon(4);
        SearchEngineProperties info = getSearchEngineProperties();
        info.setAutoStartQuickSearch(false);
        info.save();
    }

    /**
     * Command 5 returns a qsresult whose status must equal the string 1 for the result to be true;
     * a missing status gives false.
     */
    public boolean isSearchEngineStarted() throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        try {
            String xml = objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(),
                    5, null, null);
            QuickSearchHandler handler = new QuickSearchHandler();
            WebUtils.parseXML(xml, handler);
            return "1".equals(handler.getQuickSearchStatus());
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Command 15 returns the engine properties XML, which is parsed into a new properties object
     * bound to this factory.
     */
    public SearchEngineProperties getSearchEngineProperties()
            throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        int cmdType = 15;
        try {
            String xml = objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(),
                    cmdType, null, null);
            SearchEnginePropertiesHanlder handler = new SearchEnginePropertiesHanlder();
            WebUtils.parseXML(xml, handler);
            return handler.getSearchEngineProperties();
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Crawl commands 6, 7, 8 and 9 here, and 11 and 12 below, differ only in the command number
     * sent with the project ID.
     */
    public void startCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(6, projectID);
    }

    public void pauseCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(7, projectID);
    }

    public void resumeCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(8, projectID);
    }
    
    public void destroyCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(9, projectID);
    }

    /**
     * Command 10 sends the flag as the string 1 or 0 in the last argument.
     */
    public void enableSearch(String projectID, boolean enable) throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        int cmdType = 10;
        try {
            objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(),
                    cmdType, projectID, enable ? "1" : "0");
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    public void startIncrementalCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(11, projectID);
    }

    public void stopIncrementalCrawl(String projectID) throws WebObjectsException {
        SearchIndexCommon(12, projectID);
    }
    
    /**
     * Command 13 returns a qsresult like the engine query; only status 1 counts as enabled.
     */
    public boolean isSearchEnabled(String projectID) throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        int cmdType = 13;
        try {
            String xml = objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(),
                    cmdType, projectID, null);
            QuickSearchHandler handler = new QuickSearchHandler();
            WebUtils.parseXML(xml, handler);
            return "1".equals(handler.getQuickSearchStatus());
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * Command 14 returns the project's index metadata XML, which ProjectIndexMetadataHanlder
     * reads.
     */
    public ProjectIndexMetadata getIndexMetadata(String projectID) throws WebObjectsException {
        IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
        int cmdType = 14;
        try {
            String xml = objectServer.SearchIndexCommon(factory.getIServerSession().getSessionID(),
                    cmdType, projectID, null);
            ProjectIndexMetadataHanlder handler = new ProjectIndexMetadataHanlder();
            WebUtils.parseXML(xml, handler);
            return handler.getProjectIndexMetadata();
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    class SearchEnginePropertiesHanlder extends AbstractHandler {
        SearchEngineProperties sep = null;

        SearchEnginePropertiesHanlder() {
            sep = new SearchEnginePropertiesImpl(factory);
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }

        /**
         * The SearchEngineProperties element sets the two top-level values, and each StopWord
         * element adds its v value under its lcl key through getStopWords.
         */
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            if ("SearchEngineProperties".equals(localName)) {
                sep.setAutoStartQuickSearch(attributes.getBoolValue("AutoStartQuickSearch"));
                sep.setIndexLocation(attributes.getStrValue("IndexLocation"));
            } else if ("StopWord".equals(localName)) {
                String lcl = attributes.getStrValue("lcl");
                String word = attributes.getStrValue("v");
                sep.getStopWords().put(lcl, word);
            }
        }

        public SearchEngineProperties getSearchEngineProperties() {
            return sep;
        }

    }
    
    class ProjectIndexMetadataHanlder extends AbstractHandler {
        ProjectIndexMetadata indexMetadata = null;

        ProjectIndexMetadataHanlder() {
            indexMetadata = new ProjectIndexMetadataImpl(factory);
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            // Each ProjectIndexMetadata element builds a fresh object, so when there are several,
            // the last one is returned; when there are none, the empty one from the constructor is
            // returned.
            if ("ProjectIndexMetadata".equals(localName)) {
                indexMetadata = new ProjectIndexMetadataImpl(factory);
                indexMetadata.setIncrementalCrawlState(attributes.getIntValue("IncrementalCrawlState"));
                indexMetadata.setInitialCrawlState(attributes.getIntValue("InitialCrawlState"));
                indexMetadata.setLastIncrementalCrawlTime(attributes.getStrValue("LastIncrementalCrawlTime"));
                indexMetadata.setLastRealTimeUpdateTime(attributes.getStrValue("LastRealTimeUpdateTime"));
                indexMetadata.setNumerOfObjectsAlreadyCrawled(attributes.getIntValue("cn"));
                indexMetadata.setTotalObjectsNeedToCrawled(attributes.getIntValue("tl"));
                indexMetadata.setProjectID(attributes.getStrValue("pgd"));
                indexMetadata.setProjectName(attributes.getStrValue("pn"));
            }
        }

        public ProjectIndexMetadata getProjectIndexMetadata() {
            return indexMetadata;
        }
    }

    
    /**
     * The available-locales cache is cleared before the server call, so it is emptied even if
     * creation fails, and the next read reloads it.
     */
    public String createLocale(String localeName, int lcid, int codePage, String standardName,
            int translationBehavior) throws WebObjectsException {
        try {
            final String infoIStateXml = factory.getIServerSession().getSessionID();
            final IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
            AvailableLocalesCache.getInstance().clear();
            final String infoServeResponse = objectServer.createLocale(infoIStateXml, localeName, lcid, codePage,
                    standardName, translationBehavior);
            return infoServeResponse;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Builds a single add-or-update entry and sends the generated XML through updateTranslations.
     * The object comes from getObject without loading and serves to describe the target.
     */
    public String updateTranslation(String objectID, int objectType, String name,
            int localeID, String translation) throws WebObjectsException, IllegalArgumentException {
        try {
            final String infoIStateXml = factory.getIServerSession().getSessionID();
            final IDSSXMLObjectServer infoObjectServer = WebUtils.getObjectServer();
            WebObjectInfo objectInfo = getObject(objectID, objectType);

            WebLocaleTranslation translationEntry = new WebLocaleTranslationImpl(objectInfo,
                    name, localeID, translation);

            //wrap the passed in translation data
            WebLocaleTranslationsImpl l10Data = new WebLocaleTranslationsImpl(factory, objectInfo);

            String updateTranslationXml = l10Data.getUpdateTranslationsXML(
                    new WebLocaleTranslation[] {
                        translationEntry
                    }, new WebLocaleTranslation[0]);

            final String infoServeResponse = infoObjectServer.updateTranslations(infoIStateXml,
                    objectID, objectType, updateTranslationXml);

            return infoServeResponse;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
    
    /**
     * Deletion sends the same request, with the entry, holding an empty translation, placed in the
     * delete array instead of the add array.
     */
    public String deleteTranslation(String objectID, int objectType, String name,
            int localeID) throws WebObjectsException, IllegalArgumentException {
        try {
            final String infoIStateXml = factory.getIServerSession().getSessionID();
            final IDSSXMLObjectServer infoObjectServer = WebUtils.getObjectServer();

            WebObjectInfo objectInfo = getObject(objectID, objectType);
            String emptyTranslation = "";
            WebLocaleTranslation translationEntry = new WebLocaleTranslationImpl(objectInfo,
                    name, localeID, emptyTranslation);

            WebLocaleTranslationsImpl l10Data = new WebLocaleTranslationsImpl(factory, objectInfo);

            String updateTranslationXml = l10Data.getUpdateTranslationsXML(
                    new WebLocaleTranslation[0],
                    new WebLocaleTranslation[] {
                        translationEntry
                    });

            String infoServeResponse = infoObjectServer.updateTranslations(infoIStateXml, objectID,
                    objectType, updateTranslationXml);

            return infoServeResponse;

        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }

    }
    
    public String updateTranslations(WebObjectInfo objectInfo,
            WebLocaleTranslation[] addOrUpdate, WebLocaleTranslation[] delete)
            throws WebObjectsException, IllegalArgumentException {
        try {
            final String infoIStateXml = factory.getIServerSession().getSessionID();
            final IDSSXMLObjectServer infoObjectServer = WebUtils.getObjectServer();

            WebLocaleTranslationsImpl l10Data = new WebLocaleTranslationsImpl(factory, objectInfo);
            String updateTranslationXml = l10Data.getUpdateTranslationsXML(addOrUpdate, delete);

            final String infoServeResponse;
            // For embedded objects, the request addresses the container, using its ID and its type
            // parsed from a string. A non-numeric container type throws NumberFormatException.
            if (!objectInfo.isEmbedded()) {
                infoServeResponse = infoObjectServer.updateTranslations(infoIStateXml, objectInfo
                        .getID(), objectInfo.getType(), updateTranslationXml);
            } else {
                infoServeResponse = infoObjectServer.updateTranslations(infoIStateXml, objectInfo
                        .getContainerDid(), Integer.parseInt(objectInfo.getContainerType()),
                        updateTranslationXml);
            }
            return infoServeResponse;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * The server's reply is parsed back into the same translations helper. An XML error in that
     * reply surfaces as IllegalArgumentException rather than WebObjectsException.
     */
    public WebLocaleTranslation[] listTranslations(WebObjectInfo objectInfo, String selector[],
            int localeIDs[], int selectFlags) throws WebObjectsException, IllegalArgumentException {
        try {
            final String infoIStateXml = factory.getIServerSession().getSessionID();
            final IDSSXMLObjectServer infoObjectServer = WebUtils.getObjectServer();

            WebLocaleTranslationsImpl l10Data = new WebLocaleTranslationsImpl(factory, objectInfo);

            String listTranslationXml = l10Data.getListTranslationsXML(selector, localeIDs,
                    selectFlags);
            String infoServeResponse = infoObjectServer.listTranslations(infoIStateXml,
                    listTranslationXml);
            l10Data.setTranslations(infoServeResponse);

            return l10Data.getTranslations();
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } catch (SAXException e) {
            throw new IllegalArgumentException("Invalid state XML: " + e.getMessage());
        }
    }
    
    /**
     * Requests dependencies with 6 as the final argument and returns the cn count of the depth-1
     * oi element, or 0 when it is absent.
     */
    public int getNumberOfDependencies(String containerID, int siType, int siSubType)
            throws WebObjectsException, IllegalArgumentException {
        final IDSSXMLObjectServer objServer = WebUtils.getObjectServer();

        int numOfDependencies = 0;
        try {
            String strDependencies = objServer.GetDependencies(factory.getIServerSession()
                    .getSessionID(), containerID, siType, siSubType, 6);

            DependencyResultHandler depResultHandler = new DependencyResultHandler();
            WebUtils.parseXML(strDependencies, depResultHandler);
            numOfDependencies = depResultHandler.getNumberOfDependencies();
        } catch (SAXException se) {
            throw new WebObjectsException(se);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        return numOfDependencies;
    }
    
    private class DependencyResultHandler extends AbstractHandler {
        int numberOfDependencies;

        public DependencyResultHandler() {

        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            if (depth == 1 && "oi".equals(localName)) {
                this.numberOfDependencies = attributes
                        .getIntValue("cn", 0);
            }

        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

        public int getNumberOfDependencies() {
            return numberOfDependencies;
        }
    }
    
    public WebElementSource getElementSource() {
        return new WebElementSourceImpl(factory);
    }
    
    private class TransactionInfoHandler extends WebOISAXParser
    {
        private TransactionElementImpl tranEle;
        
        public TransactionElement getTransactionElement() { 
            return tranEle; 
        }
        
        TransactionInfoHandler(WebObjectInfoImpl oi) {
            super(oi);
        }
        
        /**
         * Only the tmaps element is handled here: it creates the transaction element, links it to
         * the object being parsed, and lets it read the rest of that element. Without tmaps,
         * getTransactionElement returns null.
         */
        void handleBody(SAXSupport parser, String localName, AttributesXt attr) 
            throws SAXException
        {
            if (localName.equals("tmaps")) {
                tranEle = new TransactionElementImpl();
                tranEle.setTransactionElmentInfo(object);
                tranEle.handle(parser, object);
            }
        }
    }
    
    /**
     * A type-3 WebObjectInfoImpl whose only change is the SAX parser it creates, so
     * getTransactionElement can parse the transaction XML through the normal object parsing path.
     */
    private class TransactionInfo extends WebObjectInfoImpl
    {
        public TransactionInfo(WebObjectsFactory factory, String transactionID) {
            super(factory, transactionID, 3);
        }
        
        protected WebOISAXParser createSAXParser() {
            return new TransactionInfoHandler(this);
        }
    }
    
    private class DSNsHandler extends AbstractHandler {
        private List<WebDSN> dsns;
        
        DSNsHandler() throws SAXSupportException {}

        protected void doStartElement(String namespaceURI, String localName, String qName,
                AttributesXt attributes) throws Exception {
            // The list is created when dsns opens, sized from cn. Any dsn entries seen before that
            // are dropped, and with no dsns element an empty list is returned.
            if ("dsns".equals(localName)) {
                dsns = new ArrayList<WebDSN>(attributes.getIntValue("cn", 0));
            } else if ("dsn".equals(localName)) {
                WebDSNImpl dsn = new WebDSNImpl();
                dsn.setName(attributes.getStrValue("n", ""));
                dsn.setDescription(attributes.getStrValue("des", ""));
                if (dsns != null) dsns.add(dsn);
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws Exception {
        }
        
        public List<WebDSN> getDSNList() {
            return dsns == null ? Collections.<WebDSN> emptyList() : dsns;
        }
    }
    
    private class WebSearchSuggestionsHandler extends AbstractHandler
    {
        private List<WebSearchSuggestion> suggestions;

        WebSearchSuggestionsHandler() throws SAXSupportException {
        }
        
        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws Exception {
            // Suggestions with an empty key are skipped, and a missing frequency counts as 1.
            if ("sgs".equals(localName)) {
                this.suggestions = new ArrayList<WebSearchSuggestion>(attributes.getIntValue("cn", 0));
            } else if ("sg".equals(localName)) {
                String key = attributes.getStrValue("key", "");
                if (StringUtils.isEmpty(key)) return;
                WebSearchSuggestionImpl suggestion = new WebSearchSuggestionImpl(key,
                        attributes.getIntValue("frequency", 1));
                if (suggestions != null) suggestions.add(suggestion);
            }
        }
        
        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }
        
        public List<WebSearchSuggestion> getSuggestionList() {
            return suggestions == null ? Collections.<WebSearchSuggestion> emptyList() : suggestions;
        }
    }
    
    private class QuickSearchHandler extends AbstractHandler {
        String status;

        public QuickSearchHandler() {

        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            // Only a qsresult element at depth 1 sets the status; otherwise it stays null.
            if (depth == 1 && "qsresult".equals(localName)) {
                this.status = attributes.getStrValue("status");
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

        public String getQuickSearchStatus() {
            return status;
        }
    }
    
    private class ChangeJournalHandler extends AbstractHandler {
        int status;

        public ChangeJournalHandler() {

        }

        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attributes) throws SAXException {
            if (depth == 1 && "cjcmdrslt".equals(localName)) {
                this.status = attributes.getIntValue("is_enabled", 0);
            }

        }

        protected void doEndElement(String uri, String localName, String qName) throws SAXException {

        }

        public boolean getChangeJournalStatus() {
            return status != 0;
        }
    }
}
