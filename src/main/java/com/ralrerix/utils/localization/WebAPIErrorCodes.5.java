package com.ralrerix.utils.localization;

/**
 * Integer codes for privilege names and descriptions, password policy
 * settings, report service, text analysis and PDS prompt strings, and
 * DSSCOM error codes.
 */
public class WebAPIErrorCodes
{
    public static final int SEC_C_PRIV_NAME_USEOBJECTMANAGERIMPORTONLY = 0x80000E59; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEOBJECTMANAGERIMPORTONLY = 0x80000E5A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_USETRANSACTIONEDITORBYPASS = 0x80000E5B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USETRANSACTIONEDITORBYPASS = 0x80000E5C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBUSEOBJECTSHARINGEDITOR  = 0x80000E5D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBUSEOBJECTSHARINGEDITOR  = 0x80000E5E; //$NON-NLS-1$

    // common analysis, mobile
    public static final int SEC_C_PRIV_NAME_WEBCREATEANALYSIS              = 0x80000E5F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEANALYSIS              = 0x80000E60; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBSAVEANALYSIS                = 0x80000E61; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSAVEANALYSIS                = 0x80000E62; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_PRINTFROMDEVICE                = 0x80000E63; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_PRINTFROMDEVICE                = 0x80000E64; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_EMAILSCREENFROMDEVICE          = 0x80000E65; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_EMAILSCREENFROMDEVICE          = 0x80000E66; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBCREATEDYNAMICADDRESSLIST    = 0x80000E67; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEDYNAMICADDRESSLIST    = 0x80000E68; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBSUBSCRIBEDYNAMICADDRESSLIST = 0x80000E69; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSUBSCRIBEDYNAMICADDRESSLIST = 0x80000E6A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_USEIMMEDIATEPREVIEW            = 0x80000E6B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEIMMEDIATEPREVIEW            = 0x80000E6C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBUSEMETRICEDITOR             = 0x80000E6D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBUSEMETRICEDITOR             = 0x80000E6E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBEXECUTEANALYSIS             = 0x80000E6F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBEXECUTEANALYSIS             = 0x80000E70; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_MOBILEVIEWANALYSIS             = 0x80000E71; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEVIEWANALYSIS             = 0x80000E72; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEDOCUMENT             = 0x80000E73; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEDOCUMENT             = 0x80000E74; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEANALYSIS             = 0x80000E75; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEANALYSIS             = 0x80000E76; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILECREATEDOCUMENT           = 0x80000E77; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILECREATEDOCUMENT           = 0x80000E78; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILECREATEANALYSIS           = 0x80000E79; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILECREATEANALYSIS           = 0x80000E7A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEREPORT               = 0x80000E7B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEREPORT               = 0x80000E7C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILEPUBLISH                  = 0x80000E7D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEPUBLISH                  = 0x80000E7E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILEEDITANALYSIS             = 0x80000E7F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEEDITANALYSIS             = 0x80000E80; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_WEBSCHEDULEFTP2                = 0x80000E81; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSCHEDULEFTP2                = 0x80000E82; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBCREATEFTPLOCATION2          = 0x80000E83; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEFTPLOCATION2          = 0x80000E84; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_ACCESSDATAFROMCLOUDAPP          = 0x80000E85; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_ACCESSDATAFROMCLOUDAPP          = 0x80000E86; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MONITOROPERATIONMANAGER         = 0x80000E87; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MONITOROPERATIONMANAGER         = 0x80000E88; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_ADMINISTEROPERATIONMANAGER      = 0x80000E89; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_ADMINISTEROPERATIONMANAGER      = 0x80000E8A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_EXPORTTOMSTRFILE                = 0x80000E8B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_EXPORTTOMSTRFILE                = 0x80000E8C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_IMPORTMSTRFILE                  = 0x80000E8D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_IMPORTMSTRFILE                  = 0x80000E8E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_SETOAUTHPARAMETERSFORCLOUD      = 0x80000E8F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_SETOAUTHPARAMETERSFORCLOUD      = 0x80000E90; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_USEMICROSTRATEGYDESKTOP        = 0x80000E91; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEMICROSTRATEGYDESKTOP        = 0x80000E92; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_USEQUICKSEARCHINDICES          = 0x80000E93; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEQUICKSEARCHINDICES          = 0x80000E94; //$NON-NLS-1$

    public static final int SEC_C_PRIV_LAST3                               = 0x80000ED7; //$NON-NLS-1$

    // password policy
    public static final int C_PASSWORD_POLICY_MINIMUM_LENGTH           = 0x80000ED9; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_UPPERCASE        = 0x80000EDA; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_LOWERCASE        = 0x80000EDB; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_SPECIAL          = 0x80000EDC; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NUMBER                   = 0x80000EDD; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_EDIT_DISTANCE            = 0x80000EDE; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NO_ROTATING              = 0x80000EDF; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NO_USER_INFO             = 0x80000EE0; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_CHARS            = 0x80000EE1; //$NON-NLS-1$

    public static final int MDUPD_C_UpdateHLSchedule                           = 0x80000ED8; //$NON-NLS-1$

    // report service
    public static final int RPTSVC_C_Cube_Filter                                = 0x80000F3C; //$NON-NLS-1$
    public static final int RPTSVC_C_CubeLimit                                  = 0x80000F3D; //$NON-NLS-1$
    public static final int RPTSVR_C_TemplateUnitsLimit                         = 0x80000F3E; //$NON-NLS-1$
    public static final int RPTSVR_C_UserFilter                                 = 0x80000F3F; //$NON-NLS-1$
    public static final int RPTSVR_C_ReportDescription                          = 0x80000F40; //$NON-NLS-1$
    public static final int RPTSVR_C_ReportNotes                                = 0x80000F41; //$NON-NLS-1$
    public static final int RPTSVR_C_DocumentNotes                              = 0x80000F42; //$NON-NLS-1$

    public static final int ELES_C_FINDMATCHED_OBJECT                           = 0x80000F43; //$NON-NLS-1$
    public static final int ELES_C_LOG_HEADER                                   = 0x80000F44; //$NON-NLS-1$
    public static final int ELES_C_COMPLETE                                     = 0x80000F45; //$NON-NLS-1$

    // text analysis
    public static final int DSSCOM_C_TA_TEXT_SENT_SCORE                       = 0x80000F46; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM                                  = 0x80000F47; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM_STERM                            = 0x80000F48; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM_POS_TAG                          = 0x80000F49; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE                                = 0x80000F4A; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE_TYPE                           = 0x80000F4B; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE_SENT_SCORE                     = 0x80000F4C; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_NAME                            = 0x80000F4D; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_NORM_NAME                       = 0x80000F4E; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_STEM_NAME                       = 0x80000F4F; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_SENT_SCORE                      = 0x80000F50; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY                                = 0x80000F51; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY_TYPE                           = 0x80000F52; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY_SENT_SCORE                     = 0x80000F53; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOPIC_TYPE                            = 0x80000F54; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOPIC                                 = 0x80000F55; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOKEN_SENT_SCORE                      = 0x80000F56; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_CHATTER                               = 0x80000F57; //$NON-NLS-1$

	public static final int DSSCOM_INSERT_SHEET                                     = 0x80000FA0; //$NON-NLS-1$

    // PDS prompt codes
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR1 = 0x80000FA1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR1 = 0x80000FA2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR2 = 0x80000FA3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR2 = 0x80000FA4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR3 = 0x80000FA5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR3 = 0x80000FA6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR4 = 0x80000FA7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR4 = 0x80000FA8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR5 = 0x80000FA9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR5 = 0x80000FAA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR6 = 0x80000FAB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR6 = 0x80000FAC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR7 = 0x80000FAD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR7 = 0x80000FAE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR8 = 0x80000FAF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR8 = 0x80000FB0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR9 = 0x80000FB1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR9 = 0x80000FB2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR10 = 0x80000FB3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR10 = 0x80000FB4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR11 = 0x80000FB5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR11 = 0x80000FB6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR12 = 0x80000FB7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR12 = 0x80000FB8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR13 = 0x80000FB9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR13 = 0x80000FBA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR14 = 0x80000FBB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR14 = 0x80000FBC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR15 = 0x80000FBD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR15 = 0x80000FBE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR16 = 0x80000FBF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR16 = 0x80000FC0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR17 = 0x80000FC1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR17 = 0x80000FC2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR18 = 0x80000FC3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR18 = 0x80000FC4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR19 = 0x80000FC5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR19 = 0x80000FC6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR20 = 0x80000FC7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR20 = 0x80000FC8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR21 = 0x80000FC9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR21 = 0x80000FCA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR22 = 0x80000FCB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR22 = 0x80000FCC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR23 = 0x80000FCD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR23 = 0x80000FCE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR24 = 0x80000FCF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR24 = 0x80000FD0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR25 = 0x80000FD1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR25 = 0x80000FD2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR26 = 0x80000FD3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR26 = 0x80000FD4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR27 = 0x80000FD5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR27 = 0x80000FD6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR28 = 0x80000FD7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR28 = 0x80000FD8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR29 = 0x80000FD9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR29 = 0x80000FDA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR30 = 0x80000FDB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR30 = 0x80000FDC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR31 = 0x80000FDD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR31 = 0x80000FDE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR32 = 0x80000FDF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR32 = 0x80000FE0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR33 = 0x80000FE1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR33 = 0x80000FE2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR34 = 0x80000FE3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR34 = 0x80000FE4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR35 = 0x80000FE5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR35 = 0x80000FE6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR36 = 0x80000FE7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR36 = 0x80000FE8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR37 = 0x80000FE9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR37 = 0x80000FEA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR38 = 0x80000FEB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR38 = 0x80000FEC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR39 = 0x80000FED; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR39 = 0x80000FEE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR40 = 0x80000FEF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR40 = 0x80000FF0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_MOBILE_ID = 0x80000FF1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_MOBILE_ID = 0x80000FF2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_1 = 0x80000FF3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_1 = 0x80000FF4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_2 = 0x80000FF5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_2 = 0x80000FF6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_3 = 0x80000FF7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_3 = 0x80000FF8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_4 = 0x80000FF9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_4 = 0x80000FFA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_PROFILE_ID = 0x80000FFB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_PROFILE_ID = 0x80000FFC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_APPLICATUION_ID = 0x80000FFD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_APPLICATUION_ID = 0x80000FFE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_PRIVILEGES = 0x80000FFF; //$NON-NLS-1$

    // DSSCOM error codes
    public static final int DSSCOM_E_UNEXPECTED_CASE = 0x80041000;
    public static final int DSSCOM_E_INTERNAL_ERROR = 0x80041001;
    public static final int DSSCOM_E_UNKNOWN_EXCEPTION = 0x80041002;
    public static final int DSSCOM_E_PROPERTY_NOTSUPPORT = 0x80041003;
    public static final int DSSCOM_E_METHOD_NOTSUPPORT = 0x80041004;
    public static final int DSSCOM_E_INDEX_OUTOFRANGE = 0x80041005;
    public static final int DSSCOM_E_INVALID_INDEX  = 0x80041006;
    public static final int DSSCOM_E_NOTFOUND = 0x80041007;
    public static final int DSSCOM_E_OBJECT_DELETED = 0x80041008;
    public static final int DSSCOM_E_REINITIALIZATION   = 0x80041009;
    public static final int DSSCOM_E_NOTINITIALIZED = 0x8004100A;
    public static final int DSSCOM_E_NAMECLASH  = 0x8004100B;
    public static final int DSSCOM_E_NULLSTRING = 0x8004100C;
    public static final int DSSCOM_E_READONLY   = 0x8004100D;
    public static final int DSSCOM_E_AMBIGUOUSNAME  = 0x8004100E;
    public static final int DSSCOM_E_AMBIGUOUSID    = 0x8004100F;
    public static final int DSSCOM_E_INVALID_COOKIE = 0x80041010;
    public static final int DSSCOM_E_NO_ASYNCHRONOUS    = 0x80041011;
    public static final int DSSCOM_E_STRINGLEN  = 0x80041012;
    public static final int DSSCOM_E_UNSUPPORTED_ROLE   = 0x80041013;
    public static final int DSSCOM_E_FAIL_COCREATEINSTANCE  = 0x80041014;
    public static final int DSSCOM_E_DELETE_DEPOBJ  = 0x80041015;
    public static final int DSSCOM_E_FOLDER_NOT_EMPTY       = 0x80041016;
    public static final int DSSCOM_E_RESERVED_VALUE= 0x80041017;
    public static final int DSSCOM_E_INDEX_OUT_OF_RANGE = 0x80041018;
    public static final int DSSCOM_E_KEY_NOT_FOUND        = 0x80041019;
    public static final int DSSCOM_E_BAD_ITEM_SPEC  = 0x8004101A;
    public static final int DSSCOM_E_OBJECT_NOT_FOUND   = 0x8004101B;
 
}
