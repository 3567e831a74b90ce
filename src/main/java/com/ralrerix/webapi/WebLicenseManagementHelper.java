/*
 * Sends a description of the machine running this code to the server as one XML command over a
 * given connection. The description covers the machine identifier, OS name and version, processor
 * count with its source, and Java version and vendor. sendLicenseInformation builds the XML
 * through getLicenseInformationXML, sends it and reads the reply. A negative result code or any
 * Throwable is only logged as a warning, so callers never see a failure.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;

class WebLicenseManagementHelper {

    private static final String CLASSNAME = "com.ralrerix.webapi.WebLicenseManagementHelper";

    /**
     *
     * @param conn Established connection to a Project
     */
    static void sendLicenseInformation(Connection conn) {
        String PNAME = "sendLicenseInformation";
        if (Log.logger.isLoggable(Level.FINER)) {
            Log.logger.logp(Level.FINER, CLASSNAME, PNAME, "ENTRY", conn);
        }
        try {
            CDSSMsg toServer = CDSSMsg.getInstance();
            CDSSXMLCommand commandXML = new CDSSXMLCommand();
            commandXML.OpenCommand();
            commandXML.Node(getLicenseInformationXML());
            commandXML.CloseCommand();

            // toServer carries both the request and the reply: its encoding is set before the
            // send, and MsgBegin is called on it before the result code and error text are read.
            toServer.setEncoding("UnicodeLittleUnmarked");

            commandXML.SendandReceive(null, 0, conn, toServer, 0);
            toServer.MsgBegin();
            if (toServer.getResultCode() < 0) {
                // failures are only logged, not thrown
                Log.logger.logp(Level.WARNING, CLASSNAME, PNAME, toServer.UnPackString());
            }
        }
        catch(Throwable t) {
            Log.logger.logp(Level.WARNING, CLASSNAME, PNAME, "Error sending license information to the server", t);
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME, PNAME, "RETURN");
            }
        }

    }

    /**
     * Builds web_license_info around machine_info, whose children address, os_name, os_version and
     * processor_count are each closed after their text. jre is added last under machine_info with
     * version and vendor as attributes, and closeAll then ends every element still open.
     */
    private static String getLicenseInformationXML() {
        LicenseInfo.ProcessorCount processorCount;
        LicenseInfo licenseInfo = LicenseInfo.getInstance();
        processorCount = licenseInfo.getProcessorCount();
        XMLBuilder builder = new XMLBuilder();
        builder.addChild("web_license_info");
        builder.addChild("machine_info");
        builder.addChild("address");
        builder.addText(licenseInfo.getMachineIdentifier());
        builder.closeElement();
        builder.addChild("os_name");
        builder.addText(licenseInfo.getOSName());
        builder.closeElement();
        builder.addChild("os_version");
        builder.addText(licenseInfo.getOSVersion());
        builder.closeElement();
        builder.addChild("processor_count").addAttribute("source", processorCount.getSource()); builder.addText(String.valueOf(processorCount.getCount()));
        builder.closeElement();
        builder.addChild("jre");
        builder.addAttribute("version", licenseInfo.getJavaVersion());
        builder.addAttribute("vendor", licenseInfo.getJavaVendor());
        builder.closeAll();
        return builder.getBuffer().toString();
    }
}
