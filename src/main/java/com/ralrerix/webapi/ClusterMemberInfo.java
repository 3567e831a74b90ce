package com.ralrerix.webapi;

/**
 * Describes one cluster node: its name, port, status and projects.
 */
class ClusterMemberInfo implements IDSSXMLClusterNodeInfo {

    String member;
    int protocol;
    int port;
    int status;
    int load;
    MsiProjectStruct[] projInfo;
    int projCount;
    CDSSGeneralCacheInfo[] cacheInfo;


    static final int PROTOCOL_BASE = 0;
    static final int PROTOCOL_TCP = 1;     // TCP/IP
    static final int PROTOCOL_IPX = 2;     // IPX
    static final int PROTOCOL_NB  = 3;     // NetBIOS

    static final int  DEFAULT_MSI_SERVER_PORT = 34952;

    static final int DSSClusterMemberStatusEXECUTING = 1;


    /**
     * Defaults are TCP, the default server port, and executing status.
     */
    ClusterMemberInfo(){
        protocol = PROTOCOL_TCP;
        port = DEFAULT_MSI_SERVER_PORT;

        load = 0;
        status = DSSClusterMemberStatusEXECUTING;
        projCount = 0;
        projInfo = null;
    }

    ClusterMemberInfo(String memberName, int protocol, int port, int load){
        this.member = memberName;
        this.protocol = protocol;
        this.port = port;
        this.load = load;
        this.status = DSSClusterMemberStatusEXECUTING;

        projCount = 0;
        projInfo = null;
    }



    public String getNodeName() {
        return this.member;
    }

    public int getPort() {
        return this.port;
    }


    public int getStatus()
    {
        return this.status;
    }

    /**
     * The count comes from the array length, not from projCount.
     */
    public int getProjectCount(){
        return this.projInfo==null? 0 :this.projInfo.length;
    }

    /**
     * Throws if the index is out of range or no projects are set.
     */
    public IDSSXMLProjectInfo getProject(int theindex) {
        return this.projInfo[theindex];
    }

}
