package com.ralrerix.webapi;

//File: EnumDSSXMLSearchFlags.java

public interface EnumDSSXMLSearchFlags{
  final static public int DssXmlSearchNameWildCard = 1;

  final static public int DssXmlSearchAbbreviationWildCard = 2;

  final static public int DssXmlSearchDescriptionWildCard = 4;

  final static public int DssXmlSearchVisibleOnly = 8;

  final static public int DssXmlSearchUsesOneOf = 16;

  final static public int DssXmlSearchUsesRecursive = 32;

  final static public int DssXmlSearchUsedByOneOf = 64;

  final static public int DssXmlSearchUsedByRecursive = 128;

  final static public int DssXmlSearchRootRecursive = 256;

  final static public int DssXmlSearchModificationTime = 512;

  final static public int DssXmlSearchFolderBrowseStyle = 1024;
  
  final static public int DssXmlSearchDereferenceShortcut = 2048; // If set, then the associated DssXMLSearchPattern lists in the DssXMLSearchParams structure
															// does not distinguish between a shortcut and link the shortcut points to. If not set,
															// then the lists will match a shortcut and not the link. In the case of Uses in relationship, the list will match the link even if DssXmlSearchDereferenceShortcut
															// is not set. By default this is set.
};
