/*
 * Forwards encryption key requests to the server's configuration interface, sending the factory's
 * server-session ID with each call and the stored log path with each rekey. The configuration
 * object is taken once from the global server session instance at construction, while the session
 * ID is fetched from the factory on every call. Server API exceptions are rethrown wrapped in
 * WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebEncryptionKeysSourceImpl implements WebEncryptionKeysSource {

  private IDSSXMLConfigServer config;
  private WebObjectsFactory factory;
  private String logPath;

  WebEncryptionKeysSourceImpl(WebObjectsFactory factory) {
    this.logPath = "";
    this.config = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
    this.factory = factory;
  }

  public void rekey(String strinOldKeyPart,
             String strinNewkeyPart,
             boolean fReAssignKeyInCube,
             boolean fReAssignKeyInProfile,
             boolean fReAssignKeyInResult,
             boolean fReAssignKeyInDesign,
             boolean fUpdateTables) throws WebObjectsException {
    try {
       this.config.Rekey(factory.getIServerSession().getSessionID(),
                        strinOldKeyPart,
                        strinNewkeyPart,
                        logPath,
                        fReAssignKeyInCube,
                        fReAssignKeyInProfile,
                        fReAssignKeyInResult,
                        fReAssignKeyInDesign,
                        fUpdateTables);
    } catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    }

  }

  public void updateKeyInMemory(String strinOldKeyPart,
                String strinNewkeyPart) throws WebObjectsException {
    
    try {
      // Uses the four-argument Rekey overload, which takes none of the table-reassignment flags.
      this.config.Rekey(factory.getIServerSession().getSessionID(),
                       strinOldKeyPart,
                       strinNewkeyPart,
                       logPath);
    } catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    }

  }


  public void checkKey() throws WebObjectsException {
    try {
      this.config.CheckKey(factory.getIServerSession().getSessionID());
    } catch (MSTRWebAPIException e) {
      throw new WebObjectsException(e);
    }

  }

  public void setLogPath(String logPath) {
    // A null becomes empty, so Rekey always gets a non-null log path.
    if(logPath == null)
      logPath = "";
    this.logPath = logPath;

  }
}
