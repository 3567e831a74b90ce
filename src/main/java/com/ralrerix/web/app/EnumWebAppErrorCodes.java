/*
 * Integer codes for web application failures. All are negative and run without gaps from -1 to
 * -52, so each name has its own value.
 */
package com.ralrerix.web.app;

/**
 * Because these are interface fields, they are implicitly public, static and final, so any class
 * can read them as constants through the interface name.
 */
public interface EnumWebAppErrorCodes
{

	static int WebErrorInvalidSession = -1;
	static int WebErrorPasswordsDontMatch = -2;
	static int WebErrorSamePassword = -3;
	static int WebErrorLogout = -4;
	static int WebErrorSavingPreferences = -5;
	static int WebErrorWrongOriginalPassword = -6;
	static int WebErrorSessionHasExpired = -7;
	static int WebErrorWebUserDenied = -8;
	static int WebErrorAccessDenied = -9;
	static int WebErrorInvalidSearchArguments = -10;
	static int WebErrorInvalidServerProjectInformation = -11;
	static int WebErrorInvalidPageName = -12;
	static int WebErrorIncorrectServerName = -13;
	static int WebErrorCannotChangeExpiredPassword = -14;
	static int WebErrorBlankServerName = -15;
	static int WebErrorDiagnosticsFileNotFound = -16;
	static int WebErrorDiagnosticsErrorReadingXMLFile = -17;
	static int WebErrorDiagnosticsDateFormatError = -18;
	static int WebErrorCannotCreateBeanInstance = -19;
	static int WebErrorChangePasswordInfoMissing = -20;
	static int WebErrorIncorrectCharactersInServerName = -21;
	static int WebErrorIncorrectServerProperties = -22; // the server and properties do not match
	static int WebErrorBlankFormularForDerivedMetric = -23; // blank formular for derived metric info
	static int WebErrorNarrowcastServiceUnavailable = -24;
	static int WebErrorForwardToCustomLoginRequired = -25;
	static int WebErrorRequestNotAuthorizedForwardRequired = -26;
	static int WebErrorRequestNotAuthenticatedForwardRequired = -27;
	static int WebErrorProcessingLoginForm = -28;
	static int WebErrorSaveWriteNotAllowed = -29;
	static int WebErrorNCSAdressEmpty = -30;
	static int WebErrorLicensesNotAvailable = -31;
	static int WebErrorRetrievingProjectsList = -32;
	static int WebErrorIllegalArgument = -33;
	static int WebErrorInvalidFormulaAliasName = -34;
	static int WebErrorBlankReportName = -35; // blank report name
	static int WebErrorInvalidServerVersion = -36;
	static int WebErrorLoginNotProvided = -37;
	static int WebErrorProjectInformationMissing = -38; // server and port are not provided
	static int WebErrorLicensingSupportUnavailable = -39;
	static int WebErrorNotLicensed = -40;
	static int WebErrorEvaluationLicenseExpired = -41;
	static int WebErrorInactiveLicenseExpired = -42;
	static int WebErrorWebLicenseWarning = -43;
	static int WebErrorInvalidAuthMode = -44;
	static int WebErrorIncompleteExpression = -45;
	/**
	 * DefaultFacebookLoginProvider passes -46 as a bare literal when no Facebook token is
	 * supplied. Changing this value here would put the two out of step.
	 */
	static int WebErrorWebLoginError = -46;
	static int WebErrorUsherLoginError = -47;
	static int WebErrorCSRFCheckFailed = -48;
	static int WebErrorHTMLDocumentNotSupported = -49;
	static int WebErrorExportDocumentFailedOnPrompt = -50;
	static int WebErrorNoExportDocumentPrivilege = -51;
	/**
	 * The next unused code is -53. Reusing an existing value would make two failures impossible to
	 * tell apart for code that compares the numbers.
	 */
	static int WebErrorNoImportDocumentPrivilege = -52;
}
