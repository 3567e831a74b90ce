/*
 * Subsequent action flags, each a single bit, that can be ORed together. The low bits 0x01 to 0x10
 * and the high bits 0x10000000 to 0x40000000 never overlap.
 */
package com.ralrerix.webapi;

/**
 * this interface is used to enumerate the actions in transaction type.
 */
public interface EnumDSSXMLRWControlSubsequentAction {

    int DssXmlRWControlSubsequentActionReserved = 0x00000000;
    int DssXmlRWControlSubsequentActionDisplayMessage = 0x00000001;
    int DssXmlRWControlSubsequentActionDisplayTransactionReport = 0x00000002;
    int DssXmlRWControlSubsequentActionRefreshGrid = 0x00000004;
    int DssXmlRWControlSubsequentActionReexecuteDocument = 0x00000008;
    int DssXmlRWControlSubsequentActionExecuteNewObject = 0x00000010;
    int DssXmlRWControlSubsequentActionForceExecution = 0x10000000;
    int DssXmlRWControlSubsequentActionInvalidateClientCache = 0x20000000;
    /**
     * 0x40000000 is the highest bit used here and the sign bit stays clear, so any OR of these
     * flags is non-negative.
     */
    int DssXmlRWControlSubsequentActionPassPromptAnswer = 0x40000000;
}
