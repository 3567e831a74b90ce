/*
 * Sends a single schema command with action code 36 that sets the size of one table and returns
 * the raw XML reply. It builds the same st/sst/st/cmd/schml/schm chain inline, then adds one oi
 * element that names the table and the size.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaInstance;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class SetTableSizeAction {

    public static String run(MstrSchemaInstance schema, String tableId, int size)
            throws MSTRWebAPIException
    {
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("st");
        {
            xmlBuilder.addChild("sst");
            {
                xmlBuilder.addChild("st");
                {
                    xmlBuilder.addChild("cmd");
                    {
                        xmlBuilder.addChild("schml");
                        {
                            xmlBuilder.addAttribute("siid", schema.getID());

                            xmlBuilder.addChild("schm");
                            {
                                // Action code 36; the oi payload must sit inside schm.
                                xmlBuilder.addAttribute("smt", 36);
                                xmlBuilder.addChild("oi");
                                {
                                    // For example, tableId "T1" and size 500 produce an oi element
                                    // with tbid="T1" and sz="500".
                                    xmlBuilder.addAttribute("tbid", tableId );
                                    xmlBuilder.addAttribute("sz", size);
                                    // closeAll closes oi and every enclosing element at once, so
                                    // nothing more can be added inside; the outer braces only
                                    // mirror the nesting.
                                    xmlBuilder.closeAll();
                                }
                            }
                        }
                    }
                }
            }
        }
        IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();

        // The out-holders are never read; only the reply string is returned.
        String result = session.sendXMLCommand(xmlBuilder.toString(), schema.getSessionID(),
                null, 0, new IntWrapper(), new StringWrapper());

        return result;
    }
}
