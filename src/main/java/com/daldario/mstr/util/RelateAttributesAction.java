/*
 * Builds XML schema commands for attribute relationships, sends them through the server session
 * and returns the raw XML reply. The three public operations create a parent-child relation tied
 * to a table, remove relations given comma-separated ID lists, or read the relations of one table.
 * Each one starts from basicXmlBuilder, which leaves a nested st/sst/st/cmd/schml/schm chain open
 * that carries the schema instance ID and a numeric action code. The operation appends its payload
 * inside schm, closes everything with closeAll, and sends the string with the schema's session ID.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class RelateAttributesAction extends CreateSchemaObjectAction {

    public static String run(MstrSchemaInstance schema, WebObjectInfo parent,
            WebObjectInfo child, MstrSchemaTable table) throws MSTRWebAPIException
    {
        // Action code 16 is written into the smt attribute of schm, and the builder is left inside
        // schm so the relation payload nests there.
        XMLBuilder xmlBuilder = basicXmlBuilder(schema.getID(), 16);

        String tableId = table.getID();

        getBuilderForSystemRelationForCreation(xmlBuilder,
                parent.getID(), child.getID(), tableId);

        // Closes every element still open, including the chain opened in basicXmlBuilder, so the
        // serialized command is well-formed.
        xmlBuilder.closeAll();

        IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();

        // The IntWrapper and StringWrapper are fresh holders that are never read afterwards; only
        // the returned XML string reaches the caller.
        String xml = session.sendXMLCommand(xmlBuilder.toString(), schema.getSessionID(),
                null, 0, new IntWrapper(), new StringWrapper());

        return xml;
    }

    public static String remove(MstrSchemaInstance schema, String parent, String child)
        throws MSTRWebAPIException
    {
        XMLBuilder xmlBuilder = basicXmlBuilder(schema.getID(), 22);

        // Action code 22 with one oi element per parent/child pair.
        getBuilderForSystemRelationForRemoval(xmlBuilder, parent, child);

        xmlBuilder.closeAll();
        IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
        String xml = session.sendXMLCommand(xmlBuilder.toString(), schema.getSessionID(),
                                  null, 0, new IntWrapper(), new StringWrapper());
        return xml;
    }

    public static String readForTable(MstrSchemaInstance schema, String tableId)
        throws MSTRWebAPIException
    {
        XMLBuilder xmlBuilder = basicXmlBuilder(schema.getID(), 17);
        // Action code 17 with a single tb element naming the table, wrapped in tbc; the two
        // closeElement calls return to schm before closeAll.
        xmlBuilder.addChild("tbc");
        {
            xmlBuilder.addChild("tb");
            xmlBuilder.addAttribute("did", tableId);
            xmlBuilder.closeElement();
        }
        xmlBuilder.closeElement();
        xmlBuilder.closeAll();

        IDSSXMLServerSession session = DSSXMLClassFactory.getServerSessionInstance();
        String xml = session.sendXMLCommand(xmlBuilder.toString(), schema.getSessionID(),
                null, 0, new IntWrapper(), new StringWrapper());
        return xml;
    }

    /**
     * Leaves six elements open (st, sst, st, cmd, schml, schm) and returns with schm as the
     * current element; the braces only mirror the nesting.
     */
    private static XMLBuilder basicXmlBuilder(String schemaInstanceId, int action) {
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
                            xmlBuilder.addAttribute("siid", schemaInstanceId);
                            xmlBuilder.addChild("schm");
                            {
                                xmlBuilder.addAttribute("smt", action);
                            }
                        }
                    }
                }
            }
        }
        return xmlBuilder;
    }

    /**
     * Adds one ratt element holding the parent ID and relationship_type 2, with a single at child
     * holding the child ID and the table ID as gdid; both are closed, leaving schm current.
     */
    private static void getBuilderForSystemRelationForCreation(
            XMLBuilder xmlBuilder, String parentID, String childID, String tableID)
    {
        xmlBuilder.addChild("ratt");
        {
            xmlBuilder.addAttribute("atid", parentID);
            xmlBuilder.addAttribute("relationship_type", 2);
            xmlBuilder.addChild("at");
            {
                xmlBuilder.addAttribute("atid", childID);
                xmlBuilder.addAttribute("gdid", tableID);
                xmlBuilder.closeElement();
            }
            xmlBuilder.closeElement();
        }
    }

    private static void getBuilderForSystemRelationForRemoval(XMLBuilder xmlBuilder,
            String parentID, String childID)
    {
        // The pattern "[,]" is a regex class matching one comma, so "a, b" splits into "a" and "
        // b", which are trimmed below.
        String[] parentIDs = parentID.split("[,]");
        String[] childIDs = childID.split("[,]");
        // IDs are paired by index: if the child list is shorter, an ArrayIndexOutOfBoundsException
        // is thrown, and extra child IDs are ignored.
        for (int i = 0; i < parentIDs.length; i++) {
            // Each oi element is closed right away, so the pairs become siblings under schm.
            xmlBuilder.addChild("oi");
            {
                xmlBuilder.addAttribute("paid", parentIDs[i].trim());
                xmlBuilder.addAttribute("atid", childIDs[i].trim());
                xmlBuilder.closeElement();
            }
        }
    }
}
