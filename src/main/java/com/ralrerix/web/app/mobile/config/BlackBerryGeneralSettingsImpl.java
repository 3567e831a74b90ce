/*
 * Holds twenty-four BlackBerry client settings, each wrapped in a boolean, integer or double
 * setting object seeded from a private default. loadFromXML pushes a handler onto the parser that
 * dispatches each depth-1 element by its short tag name to the matching setting's own loader; an
 * absent tag leaves that setting at its current value, which is the default for a fresh object.
 * getBlockRepresentation uses the same tag names as keys for the nested blocks, and the copy
 * constructor duplicates every setting through getCopy. Adding a setting means updating the
 * constant, the field, both constructors, the block method and the handler.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class BlackBerryGeneralSettingsImpl
{
    /**
     * Each default seeds exactly one field in the no-argument constructor; the copy constructor
     * does not read these constants, so a copy keeps the source's values.
     */
    private static final boolean DEFAULT_REALTIME_UPDATES = true;
    private static final int DEFAULT_MIN_FLASH_FREE_MEMORY = 5;
    private static final int DEFAULT_TCP_CONNECTION_MODE = 2;
    private static final int DEFAULT_TLS_CONNECTION_MODE = 1;
    private static final int DEFAULT_NET_REQ_TIMEOUT = 120000;
    private static final int DEFAULT_PUSH_LISTEN_PORT = 31851;
    private static final int DEFAULT_SUBMIT_WEBSERVER_CREDENTIALS = 1;
    private static final int DEFAULT_MAX_REPORT_SIZE = 125;
    private static final boolean DEFAULT_STOP_ON_LOW_MEMORY = true;
    private static final int DEFAULT_ROWS_PER_PAGE = 50;
    private static final int DEFAULT_MAX_ROWS_IN_MEMORY = 500;
    private static final int DEFAULT_STATUS_HISTORY = 10;
    private static final int DEFAULT_TASK_QUEUE_SIZE = 500;
    private static final int DEFAULT_SEQMENT_SIZE = 4096;
    private static final int DEFAULT_MAX_REQ_SIZE = 256000;
    private static final int DEFAULT_DATA_REQ_TIME = 15000;
    /**
     * This is the only floating-point default and the only setting backed by DoubleSettingImpl;
     * its tag and key is "scf".
     */
    private static final double DEFAULT_DATA_RATE_SMOOTH = 0.65D;
    private static final int DEFAULT_SERVER_POLL_FREQUENCY = 5000;
    private static final int DEFAULT_RESULTSET_EXE_LIMIT = 3;
    private static final boolean DEFAULT_DISABLE_VERSION_CHECK = true;
    private static final int DEFAULT_CONSERVATIVE_REQ_TIME = 5000;
    private static final int DEFAULT_WAIT_BETWEEN_REQ = 5000;
    private static final int DEFAULT_DEVICE_IDLE_TIME_LIMIT = 30;
    private static final boolean DEFAULT_ALLOW_USER_MODIFY_SETTING = true;

    /**
     * The fields are final, so loading changes the existing setting objects through their own
     * loadFromXML instead of replacing them, and every constructor must assign all twenty-four.
     */
    private final BooleanSettingImpl _realtimeUpdates;
    private final IntegerSettingImpl _minFlashFreeMemory;
    private final IntegerSettingImpl _tcpConnectionMode;
    private final IntegerSettingImpl _tlsConnectionMode;
    private final IntegerSettingImpl _netReqTimeout;
    private final IntegerSettingImpl _pushListenPort;
    private final IntegerSettingImpl _submitWebserverCredentials;
    private final IntegerSettingImpl _maxReportSize;
    private final BooleanSettingImpl _stopOnLowMemory;
    private final IntegerSettingImpl _rowsPerPage;
    private final IntegerSettingImpl _maxRowsInMemory;
    private final IntegerSettingImpl _statusHistory;
    private final IntegerSettingImpl _taskQueueSize;
    private final IntegerSettingImpl _seqmentSize;
    private final IntegerSettingImpl _maxReqSize;
    private final IntegerSettingImpl _dataReqTime;
    private final DoubleSettingImpl _dataRateSmooth;
    private final IntegerSettingImpl _serverPollFrequency;
    private final IntegerSettingImpl _resultsetExeLimit;
    private final BooleanSettingImpl _disableVersionCheck;
    private final IntegerSettingImpl _conservativeReqTime;
    private final IntegerSettingImpl _waitBetweenReq;
    private final IntegerSettingImpl _deviceIdleTimeLimit;
    private final BooleanSettingImpl _allowUserModifySetting;

    /**
     * Creates a fresh setting object for each field from its default, so a block built before any
     * XML is loaded already carries every key.
     */
    BlackBerryGeneralSettingsImpl()
    {
        this._realtimeUpdates = new BooleanSettingImpl(DEFAULT_REALTIME_UPDATES);
        this._minFlashFreeMemory = new IntegerSettingImpl(DEFAULT_MIN_FLASH_FREE_MEMORY);
        this._tcpConnectionMode = new IntegerSettingImpl(DEFAULT_TCP_CONNECTION_MODE);
        this._tlsConnectionMode = new IntegerSettingImpl(DEFAULT_TLS_CONNECTION_MODE);
        this._netReqTimeout = new IntegerSettingImpl(DEFAULT_NET_REQ_TIMEOUT);
        this._pushListenPort = new IntegerSettingImpl(DEFAULT_PUSH_LISTEN_PORT);
        this._submitWebserverCredentials = new IntegerSettingImpl(DEFAULT_SUBMIT_WEBSERVER_CREDENTIALS);
        this._maxReportSize = new IntegerSettingImpl(DEFAULT_MAX_REPORT_SIZE);
        this._stopOnLowMemory = new BooleanSettingImpl(DEFAULT_STOP_ON_LOW_MEMORY);
        this._rowsPerPage = new IntegerSettingImpl(DEFAULT_ROWS_PER_PAGE);
        this._maxRowsInMemory = new IntegerSettingImpl(DEFAULT_MAX_ROWS_IN_MEMORY);
        this._statusHistory = new IntegerSettingImpl(DEFAULT_STATUS_HISTORY);
        this._taskQueueSize = new IntegerSettingImpl(DEFAULT_TASK_QUEUE_SIZE);
        this._seqmentSize = new IntegerSettingImpl(DEFAULT_SEQMENT_SIZE);
        this._maxReqSize = new IntegerSettingImpl(DEFAULT_MAX_REQ_SIZE);
        this._dataReqTime = new IntegerSettingImpl(DEFAULT_DATA_REQ_TIME);
        this._dataRateSmooth = new DoubleSettingImpl(DEFAULT_DATA_RATE_SMOOTH);
        this._serverPollFrequency = new IntegerSettingImpl(DEFAULT_SERVER_POLL_FREQUENCY);
        this._resultsetExeLimit = new IntegerSettingImpl(DEFAULT_RESULTSET_EXE_LIMIT);
        this._disableVersionCheck = new BooleanSettingImpl(DEFAULT_DISABLE_VERSION_CHECK);
        this._conservativeReqTime = new IntegerSettingImpl(DEFAULT_CONSERVATIVE_REQ_TIME);
        this._waitBetweenReq = new IntegerSettingImpl(DEFAULT_WAIT_BETWEEN_REQ);
        this._deviceIdleTimeLimit = new IntegerSettingImpl(DEFAULT_DEVICE_IDLE_TIME_LIMIT);
        this._allowUserModifySetting = new BooleanSettingImpl(DEFAULT_ALLOW_USER_MODIFY_SETTING);
    }

    /**
     * Private, so it is reached only through getCopy. Each final field is assigned from the source
     * field's getCopy; a newly added field that is not assigned here makes the class fail to
     * compile.
     */
    private BlackBerryGeneralSettingsImpl(BlackBerryGeneralSettingsImpl other)
    {
        this._realtimeUpdates = other._realtimeUpdates.getCopy();
        this._minFlashFreeMemory = other._minFlashFreeMemory.getCopy();
        this._tcpConnectionMode = other._tcpConnectionMode.getCopy();
        this._tlsConnectionMode = other._tlsConnectionMode.getCopy();
        this._netReqTimeout = other._netReqTimeout.getCopy();
        this._pushListenPort = other._pushListenPort.getCopy();
        this._submitWebserverCredentials = other._submitWebserverCredentials.getCopy();
        this._maxReportSize = other._maxReportSize.getCopy();
        this._stopOnLowMemory = other._stopOnLowMemory.getCopy();
        this._rowsPerPage = other._rowsPerPage.getCopy();
        this._maxRowsInMemory = other._maxRowsInMemory.getCopy();
        this._statusHistory = other._statusHistory.getCopy();
        this._taskQueueSize = other._taskQueueSize.getCopy();
        this._seqmentSize = other._seqmentSize.getCopy();
        this._maxReqSize = other._maxReqSize.getCopy();
        this._dataReqTime = other._dataReqTime.getCopy();
        this._dataRateSmooth = other._dataRateSmooth.getCopy();
        this._serverPollFrequency = other._serverPollFrequency.getCopy();
        this._resultsetExeLimit = other._resultsetExeLimit.getCopy();
        this._disableVersionCheck = other._disableVersionCheck.getCopy();
        this._conservativeReqTime = other._conservativeReqTime.getCopy();
        this._waitBetweenReq = other._waitBetweenReq.getCopy();
        this._deviceIdleTimeLimit = other._deviceIdleTimeLimit.getCopy();
        this._allowUserModifySetting = other._allowUserModifySetting.getCopy();
    }

    /**
     * BlackBerryConfigurationImpl calls this from its own copy constructor, so copying a
     * configuration also copies every setting here.
     */
    BlackBerryGeneralSettingsImpl getCopy()
    {
        return new BlackBerryGeneralSettingsImpl(this);
    }
    
    /**
     * The "gnl" element's own attributes and name are not read. The pushed handler then takes the
     * elements that follow and matches them by tag name at depth 1.
     */
    void loadFromXML(SAXSupport parser, String localName, AttributesXt atts) throws SAXException
    {
        parser.pushContentHandler(new BlackBerryGeneralSettingsHandler());
    }
    
    Block getBlockRepresentation(BlockGenerationContext ctx) 
    {
        // The block comes from the context's shared factory, and each property holds the nested
        // block produced by the matching setting with ctx passed through.
        Block res = ctx.getBlockFactory().newBlock();
        // Every key written here is the same string the handler matches for that setting, so
        // renaming one side alone breaks the pairing.
        res.setOrCreateProperty("rtu", "Block", _realtimeUpdates.getBlockRepresentation(ctx));
        res.setOrCreateProperty("mff", "Block", _minFlashFreeMemory.getBlockRepresentation(ctx));
        res.setOrCreateProperty("tcp", "Block", _tcpConnectionMode.getBlockRepresentation(ctx));
        res.setOrCreateProperty("tls", "Block", _tlsConnectionMode.getBlockRepresentation(ctx));
        res.setOrCreateProperty("nrt", "Block", _netReqTimeout.getBlockRepresentation(ctx));
        res.setOrCreateProperty("plp", "Block", _pushListenPort.getBlockRepresentation(ctx));
        res.setOrCreateProperty("wsc", "Block", _submitWebserverCredentials.getBlockRepresentation(ctx));
        res.setOrCreateProperty("rsl", "Block", _maxReportSize.getBlockRepresentation(ctx));
        res.setOrCreateProperty("slm", "Block", _stopOnLowMemory.getBlockRepresentation(ctx));
        res.setOrCreateProperty("rpc", "Block", _rowsPerPage.getBlockRepresentation(ctx));
        res.setOrCreateProperty("mrl", "Block", _maxRowsInMemory.getBlockRepresentation(ctx));
        // The keys do not follow the field names ("ctk" holds _statusHistory, "chs" holds
        // _seqmentSize, "tgt" holds _dataReqTime), so use the handler's mapping, not the field
        // name, when changing one.
        res.setOrCreateProperty("ctk", "Block", _statusHistory.getBlockRepresentation(ctx));
        res.setOrCreateProperty("tqs", "Block", _taskQueueSize.getBlockRepresentation(ctx));
        res.setOrCreateProperty("chs", "Block", _seqmentSize.getBlockRepresentation(ctx));
        res.setOrCreateProperty("mds", "Block", _maxReqSize.getBlockRepresentation(ctx));
        res.setOrCreateProperty("tgt", "Block", _dataReqTime.getBlockRepresentation(ctx));
        res.setOrCreateProperty("scf", "Block", _dataRateSmooth.getBlockRepresentation(ctx));
        res.setOrCreateProperty("apf", "Block", _serverPollFrequency.getBlockRepresentation(ctx));
        // "rsel" is the only four-character key; because matching uses equals, it does not clash
        // with "rsl" above.
        res.setOrCreateProperty("rsel", "Block", _resultsetExeLimit.getBlockRepresentation(ctx));
        res.setOrCreateProperty("svc", "Block", _disableVersionCheck.getBlockRepresentation(ctx));
        res.setOrCreateProperty("cmt", "Block", _conservativeReqTime.getBlockRepresentation(ctx));
        res.setOrCreateProperty("cmw", "Block", _waitBetweenReq.getBlockRepresentation(ctx));
        res.setOrCreateProperty("cmi", "Block", _deviceIdleTimeLimit.getBlockRepresentation(ctx));
        res.setOrCreateProperty("ums", "Block", _allowUserModifySetting.getBlockRepresentation(ctx));
        return res;
    }
    
    /**
     * This is an inner class, so the loaders it calls write into the settings of the enclosing
     * instance that pushed it.
     */
    private class BlackBerryGeneralSettingsHandler extends AbstractHandler
    {
        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt atts) throws Exception
        {                
            // Only depth-1 elements are dispatched, so nested elements do not fall into this
            // branch chain when the pushed handler sees them.
            if(depth == 1) {
                // All tag names in the chain are distinct, so at most one setting loads for each
                // element, and the order of the branches has no effect on the result.
                if(localName.equals("rtu")) {
                    _realtimeUpdates.loadFromXML(parser, localName, atts);
                } else if(localName.equals("mff")) {
                    _minFlashFreeMemory.loadFromXML(parser, localName, atts);
                } else if(localName.equals("tcp")) {
                    _tcpConnectionMode.loadFromXML(parser, localName, atts);
                } else if(localName.equals("tls")) {
                    _tlsConnectionMode.loadFromXML(parser, localName, atts);
                } else if(localName.equals("nrt")) {
                    _netReqTimeout.loadFromXML(parser, localName, atts);
                } else if(localName.equals("plp")) {
                    _pushListenPort.loadFromXML(parser, localName, atts);
                } else if(localName.equals("wsc")) {
                    _submitWebserverCredentials.loadFromXML(parser, localName, atts);
                } else if(localName.equals("rsl")) {
                    _maxReportSize.loadFromXML(parser, localName, atts);
                } else if(localName.equals("slm")) {
                    _stopOnLowMemory.loadFromXML(parser, localName, atts);
                } else if(localName.equals("rpc")) {
                    _rowsPerPage.loadFromXML(parser, localName, atts);
                } else if(localName.equals("mrl")) {
                    _maxRowsInMemory.loadFromXML(parser, localName, atts);
                } else if(localName.equals("ctk")) {
                    _statusHistory.loadFromXML(parser, localName, atts);
                } else if(localName.equals("tqs")) {
                    _taskQueueSize.loadFromXML(parser, localName, atts);
                } else if(localName.equals("chs")) {
                    _seqmentSize.loadFromXML(parser, localName, atts);
                } else if(localName.equals("mds")) {
                    _maxReqSize.loadFromXML(parser, localName, atts);
                } else if(localName.equals("tgt")) {
                    _dataReqTime.loadFromXML(parser, localName, atts);
                } else if(localName.equals("scf")) {
                    _dataRateSmooth.loadFromXML(parser, localName, atts);
                } else if(localName.equals("apf")) {
                    _serverPollFrequency.loadFromXML(parser, localName, atts);
                } else if(localName.equals("rsel")) {
                    _resultsetExeLimit.loadFromXML(parser, localName, atts);
                } else if(localName.equals("svc")) {
                    _disableVersionCheck.loadFromXML(parser, localName, atts);
                } else if(localName.equals("cmt")) {
                    _conservativeReqTime.loadFromXML(parser, localName, atts);
                } else if(localName.equals("cmw")) {
                    _waitBetweenReq.loadFromXML(parser, localName, atts);
                } else if(localName.equals("cmi")) {
                    _deviceIdleTimeLimit.loadFromXML(parser, localName, atts);
                } else if(localName.equals("ums")) {
                    // No else branch follows, so an unrecognised tag is ignored and does not stop
                    // parsing.
                    _allowUserModifySetting.loadFromXML(parser, localName, atts);
                }
            }
        }

        /**
         * Each setting's loader is called at element start, so this handler has nothing to do at
         * element end.
         */
        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception
        {
        }
    }
    
}
