package com.ralrerix.web.objects;

/**
 * Operations that change or check the encryption key through the configuration server for the
 * current session.
 */
public interface WebEncryptionKeysSource {

  /**
   * Set the path for encryption log file.
   * @param logPath the path of encryption log file.
   */
  void setLogPath(String logPath);

  /**
   * rekey
   *
   * @param strinOldKeyPart   [in]Old keyPart path to be replaced
   * @param strinNewkeyPart [in]New keyPart path to be replaced
   * @param fReAssignKeyInCube    [in]Reassign key in Cube table?
   * @param fReAssignKeyInProfile [in]Reassign key in Profile table?
   * @param fReAssignKeyInResult  [in]Reassign key in Result table?
   * @param fReAssignKeyInDesign  [in]Reassign key in Design table?
   * @param fUpdateTables [in]Update tables?
   */
  void rekey(String strinOldKeyPart,
               String strinNewkeyPart,
               boolean fReAssignKeyInCube,
               boolean fReAssignKeyInProfile,
               boolean fReAssignKeyInResult,
               boolean fReAssignKeyInDesign,
               boolean fUpdateTables) throws WebObjectsException;

  /**
   * updateKeyInMemory
   * Updates the key held in memory.
   *
   * @param strinOldKeyPart [in]Old keyPart path to be replaced
   * @param strinNewkeyPart [in]New keyPart path to be replaced
   */
  void updateKeyInMemory(String strinOldKeyPart,
                           String strinNewkeyPart) throws WebObjectsException;

  /**
   * Checks the configuration for consistency of the metadata key.
   */
  void checkKey() throws WebObjectsException;
}
