package com.ralrerix.webapi;

//File: EnumDSSXMLSearchDomain.java

public interface EnumDSSXMLSearchDomain{
  final static public int DssXmlSearchDomainReserved = 0;

  final static public int DssXmlSearchDomainLocal = 1;

  final static public int DssXmlSearchDomainProject = 2;

  final static public int DssXmlSearchDomainRepository = 3;    // Search All Repositories

  final static public int DssXmlSearchDomainConfiguration = 4; // Search Configuration Only 

  final static public int DssXmlSearchConfigurationAndAllProjects = 5; // Search Configuration And All Projects  
};
