/*
 * Converts schema XML strings into Block trees for architect tasks. Most public entry points
 * create a new parser object on each call and return its result. AutoRecognizeTable is handled
 * here by a SAX handler that tracks where it is in the document with boolean flags. Those flags
 * are set on start tags and cleared on end tags. While the flags are set, the handler fills small
 * holder objects for the table, attributes, facts, attribute infos and fact infos, and their
 * addtoBlock methods copy them into lists hung on the root "tableDef" block.
 */
package com.ralrerix.web.app.tasks.architect.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.tasks.TaskException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaManipulationParser {

    /**
     * Encodes the XML as UTF-8 bytes and parses them into a new block named "tableDef", which is
     * returned once the parse completes. Any exception from encoding, block creation or parsing is
     * wrapped in a TaskException, so callers only need to handle that one checked type.
     */
    public static Block AutoRecognizeTable(String xml ,String expressionsVI) throws TaskException {
    try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            Block pdsBlock = BlockFactory.getInstance().newBlock();
            pdsBlock.setName("tableDef");
            ParserUtils.getParser().parse(inputStream,
            new SchemaManipulationParser.AutoRecognizeTableParser(pdsBlock,expressionsVI));
            return pdsBlock;
        } catch (Exception e)
        {
            throw new TaskException(e);
        }
    }

    /**
     * Each of these entry points builds a new parser instance per call, so no parse state is
     * carried over between calls to the same method.
     */
    public static Block TableRelatedInfos(String xml,String inMajorKey,String propertyId) throws TaskException {
        TableRelatedInfosParser parser = new TableRelatedInfosParser();
        return parser.parse(xml,inMajorKey,propertyId);
    }

    public static Block LayerRelationships(String xml) throws TaskException {
        LayerRelationshipsParser parser = new LayerRelationshipsParser();
        return parser.parse(xml);
    }

    public static Block ColumnAlias(String xml) throws TaskException {
        ColumnAliasParser parser = new ColumnAliasParser();
        return parser.parse(xml);
    }

    public static Block UpdateStructure(String xml) throws TaskException {
        UpdateStructureParser parser = new UpdateStructureParser();
        return parser.parse(xml);
    }

    public static Block EditLogicalView(String xml) throws TaskException {
        EditLogicalViewParser parser = new EditLogicalViewParser();
        return parser.parse(xml);
    }

    public static Block GetRelationTables(String xml) throws TaskException {
        RelationTablesParser parser= new RelationTablesParser();
        return parser.parse(xml);
    }

    public static Block GetLayers(String xml) throws TaskException {
        LayersParser parser= new LayersParser();
        return parser.parse(xml);
    }

    public static Block GetDimensions(String xml) throws TaskException {
        DimensionsParser parser= new DimensionsParser();
        return parser.parse(xml);
    }

    public static Block GetDBRoles(String xml,String strLogin,String strPassword,String strDataSourceName,String elementBlockName,String tableType,String elementsVI) throws TaskException {
        DBRolesParser parser= new DBRolesParser();
        return parser.parse(xml,strLogin,strPassword,strDataSourceName,elementBlockName,tableType,elementsVI);
    }

    /**
     * Same as the overload above, but also passes the list of role ids on to DBRolesParser.parse.
     */
    public static Block GetDBRoles(String xml,String strLogin,String strPassword,String strDataSourceName,String elementBlockName,String tableType,String elementsVI,ArrayList psLookUpRoleIds) throws TaskException {
        DBRolesParser parser= new DBRolesParser();
        return parser.parse( xml, strLogin, strPassword,  strDataSourceName,  elementBlockName,  tableType,  elementsVI,  psLookUpRoleIds);
    }

    /**
     * SAX handler for AutoRecognizeTable. It reads every value from element attributes, never from
     * text content. The objects it is building live in fields, so each startElement branch fills
     * whatever object the earlier tags created.
     */
    private static class AutoRecognizeTableParser extends DefaultHandler
    {

        /**
         * Root block returned to the caller; the table's own id, name and column list are written
         * straight onto it when the tp 15 object closes.
         */
        Block tableBlock;
        BlockList AttributeList;
        BlockList FactList;
        BlockList AttributeInfoList;
        BlockList FactInfoList;
        BlockList AttributeFormsList;
        /**
         * Position flags. They are raised by the matching start tag and lowered by the matching
         * end tag, and later branches test them to decide which holder object a nested tag belongs
         * to.
         */
        boolean inTable=false;
        boolean inFactInfos=false;
        boolean inAttributeInfos=false;
        boolean inAttributeInfo=false;
        boolean inAttribute=false;
        boolean inFact=false;
        boolean inBaseForm=false;
        int inColumnElem=0;

        Table table;
        Fact fact;
        Attribute attribute;
        AttributeInfo attributeInfo;
        FactInfo factInfo;
        Column column;
        /**
         * Shared with every Table created here; Column.getName looks up display names in it by
         * column id.
         */
        HashMap<String,String> allColumns;
        /**
         * Nesting depth of schml elements, not a boolean, so a schml inside another schml does not
         * end the skipping early.
         */
        private int isDebug = 0;
        String factid = "";
        HashMap<String,String> facts;
        /**
         * Element names the handler tests against, compared case-insensitively.
         */
        final String ATTRIBUTEINFOS = "at_c";
        final String FACTINFOS = "lfa";
        final String TARGET = "tar";
        final String BASEFORMS = "bfms";

        /**
         * Names of the list properties placed on the root block.
         */
        final String ATTRIBUTES_BLOCK = "Attributes";
        final String FACTS_BLOCK = "Facts";
        final String ATTRIBUTEINFO_BLOCK = "AttInfos";
        final String FACTINFO_BLOCK = "FactInfos";
        final String ATTRIBUTEFORM_BLOCK = "AttributeForms";

        /**
         * The five lists are created and attached to the root block up front, so each named list
         * property is present even when the XML has no matching elements. The same list objects
         * are kept in fields and appended to during the parse.
         */
        public AutoRecognizeTableParser(Block tableBlock ,String expressionsVI) throws Exception
        {
            this.tableBlock = tableBlock;
            allColumns= new HashMap<String,String>();

            facts=new HashMap<String,String>();
            AttributeList = BlockFactory.getInstance().newBlockList();
            FactList = BlockFactory.getInstance().newBlockList();
            AttributeInfoList = BlockFactory.getInstance().newBlockList();
            FactInfoList = BlockFactory.getInstance().newBlockList();

            AttributeFormsList = BlockFactory.getInstance().newBlockList();

            // Each property is registered with the type name "List"; the Attributes, Facts,
            // AttInfos, FactInfos and AttributeForms names are the keys a reader of the result
            // uses.
            tableBlock.setOrCreateProperty(ATTRIBUTES_BLOCK,"List",AttributeList);
            tableBlock.setOrCreateProperty(FACTS_BLOCK,"List",FactList);
            tableBlock.setOrCreateProperty(ATTRIBUTEINFO_BLOCK,"List",AttributeInfoList);
            tableBlock.setOrCreateProperty(FACTINFO_BLOCK,"List",FactInfoList);
            tableBlock.setOrCreateProperty(ATTRIBUTEFORM_BLOCK,"List",AttributeFormsList);
        }

        /**
         * Each branch below returns once it has handled a tag, so the order of checks decides
         * which meaning wins when a tag could match more than one.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {


             // The counter is raised before the check below, so the schml element itself is also
             // skipped.
             if(qName.equalsIgnoreCase("schml"))
             {
                 isDebug++;
             }

             if(isDebug > 0)
                 return;

             factid = "";
             // An oi element opens a top-level object whose kind comes from its tp attribute: "15"
             // is a table, "13" a fact, "12" an attribute. An oi with any other tp value falls
             // through to the checks below.
             if(qName.equalsIgnoreCase("oi"))
             {
                 if(attributes.getValue("tp").equalsIgnoreCase("15"))
                 {
                     inTable=true;
                     table = new Table(allColumns);
                     table.id= attributes.getValue("did");
                     table.name= attributes.getValue("n");
                     inColumnElem=0;
                     return;
                 }
                 else if(attributes.getValue("tp").equalsIgnoreCase("13"))
                 {
                     inFact=true;
                     fact = new Fact();
                     fact.id= attributes.getValue("did");
                     fact.name= attributes.getValue("n");
                     return;
                 }
                 else if(attributes.getValue("tp").equalsIgnoreCase("12"))
                 {
                     inAttribute=true;
                     attribute = new Attribute();
                     attribute.id= attributes.getValue("did");
                     attribute.name= attributes.getValue("n");
                     return;
                 }
             }

             // A bfms element opens a base-form section for either the current attribute info or
             // the current attribute. Inside an attribute info, its atid attribute becomes that
             // info's id.
             if(qName.equalsIgnoreCase(BASEFORMS))
             {
                 inBaseForm = true;
                 if (inAttributeInfo)
                 {
                     attributeInfo.id =  attributes.getValue("atid");
                 }
                 return;
             }
             // Fact-info and attribute-info sections are only recognised inside a table object;
             // outside one, lfa and at_c tags are ignored.
             if(qName.equalsIgnoreCase(FACTINFOS) && inTable)
             {
                 inFactInfos=true;
                 return;
             }
             else if(qName.equalsIgnoreCase(ATTRIBUTEINFOS) && inTable)
             {
                 inAttributeInfos=true;
                 return;
             }
             // The lookup id goes to the current form of the attribute object, not of an attribute
             // info. The branch does not return, but no later check matches "lk".
             if(qName.equalsIgnoreCase("lk") && inBaseForm)
             {
                attribute.attributeForm.lookup = attributes.getValue("did");
             }

             // Each atd inside at_c starts a new AttributeInfo, replacing the previous one in the
             // field; the previous one must already have been added to its list by an "e" end tag.
             if(qName.equalsIgnoreCase("atd") && inAttributeInfos)
             {
                inAttributeInfo=true;
                attributeInfo = new AttributeInfo();
                 return;
             }


             // The meaning of an "e" tag depends on context. Inside a base form it adds a form (to
             // the attribute info if one is open, otherwise to the attribute). Inside fact infos
             // it starts a new FactInfo.
             if(qName.equalsIgnoreCase("e"))
             {
                 if(inBaseForm && inAttributeInfo)
                 {
                     attributeInfo.addForm(attributes.getValue("bfi"));
                     return;
                 }
                 else if(inBaseForm)
                 {
                     // attribute is never cleared after its oi closes, so this null check only
                     // guards base forms seen before the first tp 12 object.
                     if(attribute == null)
                     {
                         return;
                     }
                     attribute.addForm(attributes.getValue("bfi")) ;
                     return;
                 }
                 else if(inFactInfos)
                 {
                     factInfo = new FactInfo();
                     return;
                 }
             }
             // Gives the current FactInfo its id; the FactInfo must already exist from an
             // enclosing "e".
             if(qName.equalsIgnoreCase("fc") && inFactInfos)
             {
                 factInfo.id= attributes.getValue("did");

             }
             // A tar tag's did is stored as a form target inside base forms. Inside fact infos it
             // is stored as the fact info's expression instead. Each target lands on the most
             // recently added form, because addForm makes the new form current.
             if(qName.equalsIgnoreCase(TARGET))
             {
                 if(inBaseForm && inAttributeInfo)
                 {
                     attributeInfo.attributeForm.target= attributes.getValue("did");
                     return;
                 }

                 if(inFactInfos)
                 {
                    factInfo.expression =attributes.getValue("did");
                     return;
                 }
                 // Example: oi tp="12" did="A1" n="Region" containing bfms, then e bfi="F1", then
                 // tar did="T1". This gives attribute A1 one form with bfi F1 and target T1.
                 if(inBaseForm && attribute != null)
                 {

                     attribute.attributeForm.target= attributes.getValue("did");
                 }
             }
        }

        /**
         * Mirrors startElement: it lowers the flags and, on closing tags, moves finished holder
         * objects into their lists.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Decrements the schml depth and returns, so the closing tag itself is not processed
            // further.
            if(qName.equalsIgnoreCase("schml"))
            {
                isDebug--;
                return;
            }

            if(isDebug > 0)
                return;

            // Only clears the flag; the attribute info is added when its enclosing "e" closes.
            if(qName.equalsIgnoreCase("atd") && inAttributeInfos)
            {
                inAttributeInfo=false;
                return;
            }
            // An "e" that closes inside a table but outside a base form ends one attribute-info or
            // fact-info entry. That entry is appended to its list now, so each entry is added
            // exactly once, in document order. Closing "e" tags inside a base form do not append
            // anything.
            if(qName.equalsIgnoreCase("e") && inTable)
            {
                inColumnElem--;
                if(inAttributeInfos && !inBaseForm)
                {
                    attributeInfo.addtoBlock(AttributeInfoList);
                    return;
                }
                else if(inFactInfos)
                {
                    factInfo.addtoBlock(FactInfoList);
                    return;
                }
            }

            if((qName.equalsIgnoreCase(BASEFORMS)))
            {
                inBaseForm= false;
                return;
            }

            if(qName.equalsIgnoreCase(ATTRIBUTEINFOS))
            {
                inAttributeInfos=false;
                return;
            }
            if(qName.equalsIgnoreCase(FACTINFOS))
            {
                inFactInfos=false;
                return;
            }
            // Closing an oi commits the object whose flag is raised, checked in the order table,
            // attribute, fact. A table is written onto the root block; attributes and facts are
            // appended to their lists.
            if(qName.equalsIgnoreCase("oi"))
            {
                if(inTable)
                {
                    inTable=false;
                    table.addtoBlock(tableBlock);
                    return;
                }
                else if(inAttribute)
                {
                    inAttribute=false;
                    attribute.addtoBlock(AttributeList);
                   return;

                }
                else if(inFact)
                {
                    inFact=false;
                    fact.addtoBlock(FactList);
                    return;
                }
            }

        }

        /**
         * Text content between tags is not collected.
         */
        @Override
        public void characters(char[] chars, int start, int length) throws SAXException {

        }

        /**
         * Holds a table's id, name and columns. Column names are resolved at output time from the
         * shared allColumns map.
         */
        private static class Table  {
            String id="";
            String name="";
            List<Column> columns;
            HashMap<String,String> allColumns;
            public Table(HashMap<String,String> allColumns)
            {
                this.allColumns = allColumns;
                columns = new ArrayList<Column > ();
            }
            public Column addColumn()
            {
                Column c  =  new Column();
                columns.add(c);
                return c;
            }
            /**
             * Writes did, n and a new "cols" list onto the given block, then adds one block per
             * column in list order.
             */
            public void addtoBlock(Block pblock)
            {
                pblock.setOrCreateProperty("did","String",id);
                pblock.setOrCreateProperty("n","String",name);

                BlockList colList = BlockFactory.getInstance().newBlockList();
                pblock.setOrCreateProperty("cols","List",colList);
                for(Column column : columns)
                {
                    Block cblock = BlockFactory.getInstance().newBlock();

                    cblock.setOrCreateProperty("did","String",column.id);
                    // HashMap.get returns null for a column id missing from allColumns, so such a
                    // column gets a null name.
                    cblock.setOrCreateProperty("n","String",column.getName(allColumns));
                    cblock.setOrCreateProperty("tp","Integer",column.type);
                    // Column type 12 links to an attribute through an "at" sub-block, and type 13
                    // links to a fact through an "fc" sub-block. In both cases the sub-block holds
                    // the column's itemid as did. Other types get no link.
                    if(column.type==12 )
                    {
                        Block parentIDBlock = BlockFactory.getInstance().newBlock();
                        parentIDBlock.setOrCreateProperty("did","String",column.itemid);
                        cblock.setOrCreateProperty("at","Block",parentIDBlock);
                    }
                    if(column.type==13 )
                    {
                        Block parentIDBlock = BlockFactory.getInstance().newBlock();
                        parentIDBlock.setOrCreateProperty("did","String",column.itemid);
                        cblock.setOrCreateProperty("fc","Block",parentIDBlock);
                    }

                    colList.add(cblock);
                }
            }
        }


        /**
         * Attribute details read from an atd entry inside at_c: id from bfms atid plus the forms
         * listed in its base forms.
         */
        private static class AttributeInfo
        {
            String id="";
            String expression="";
            AttributeForm attributeForm;
            List<AttributeForm> forms;

            public AttributeInfo()
            {
                forms = new ArrayList<AttributeForm>();
            }

            /**
             * Appends one block with did, exp, tp 121 and a Forms list, which holds one block per
             * form in the order the forms were added.
             */
            public void addtoBlock(BlockList AttributeInfoList)
            {
                Block pblock = BlockFactory.getInstance().newBlock();
                pblock.setOrCreateProperty("did","String",id);
                pblock.setOrCreateProperty("exp","String",expression);
                pblock.setOrCreateProperty("tp","Integer",121);

                BlockList f_list = BlockFactory.getInstance().newBlockList();

                pblock.setOrCreateProperty("Forms","List",f_list);


                for(AttributeForm form : forms)
                {

                    Block f_block = form.addToBlock();
                    f_list.add(f_block);
                }

                AttributeInfoList.add(pblock);
            }

             /**
              * Creates a form, adds it to forms and makes it the current form, so tar tags that
              * follow set its target.
              */
             public void addForm (String id)
            {
                attributeForm = new AttributeForm();
                attributeForm.idx = id;
                forms.add(attributeForm);
            }
        }

        /**
         * Fact details from an lfa entry: id from fc did and expression from tar did. It is
         * written with tp 131.
         */
        private static class FactInfo
        {
            String id="";
            String expression="";

            public void addtoBlock(BlockList FactInfoList)
            {
                Block pblock = BlockFactory.getInstance().newBlock();
                pblock.setOrCreateProperty("did","String",id);
                pblock.setOrCreateProperty("exp","String",expression);
                pblock.setOrCreateProperty("tp","Integer",131);
                FactInfoList.add(pblock);
            }
        }
        /**
         * One base form, identified by its bfi index, with a target id and an optional lookup id.
         */
        private static class AttributeForm
        {
            String idx="";
            String target="";
            String lookup="";
            public Block addToBlock()
            {
                Block f_block = BlockFactory.getInstance().newBlock();
                f_block.setOrCreateProperty("bfi","String",idx);
                f_block.setOrCreateProperty("tar","String",target);
                // The lk property is written only when StringUtils reports the lookup as
                // non-empty, so forms without an lk tag carry just bfi and tar.
                if(StringUtils.isNotEmpty(lookup))
                    f_block.setOrCreateProperty("lk","String",lookup);
                return f_block;
            }
        }

        /**
         * A tp 12 object. It is written with tp 12 and a Forms list built the same way as for
         * AttributeInfo.
         */
        private static class Attribute
        {
            String id="";
            String name="";
            AttributeForm attributeForm;
            List<AttributeForm> forms;
            public Attribute()
            {
                forms = new ArrayList<AttributeForm>();
            }
            public void addtoBlock(BlockList AttributeList)
            {
                Block pblock = BlockFactory.getInstance().newBlock();
                pblock.setOrCreateProperty("did","String",id);
                pblock.setOrCreateProperty("n","String",name);
                pblock.setOrCreateProperty("tp","Integer",12);

                BlockList f_list = BlockFactory.getInstance().newBlockList();
                pblock.setOrCreateProperty("Forms","List",f_list);

                for(AttributeForm form : forms)
                {

                    Block f_block = form.addToBlock();
                    f_list.add(f_block);
                }
                AttributeList.add(pblock);
            }

            /**
             * Replaces the current form, so a later lk or tar tag inside the same base form
             * applies to the form added last.
             */
            public void addForm (String id)
            {
                attributeForm = new AttributeForm();
                attributeForm.idx = id;
                forms.add(attributeForm);
            }
        }

        private static class Fact
        {
            String id="";
            String name="";

            public void addtoBlock(BlockList FactList)
            {
                Block pblock = BlockFactory.getInstance().newBlock();
                pblock.setOrCreateProperty("did","String",id);
                pblock.setOrCreateProperty("n","String",name);
                pblock.setOrCreateProperty("tp","Integer",13);
                FactList.add(pblock);
            }
        }

        /**
         * One table column; type selects whether itemid is emitted as an attribute link or a fact
         * link.
         */
        private static class Column
        {
            String id="";
            String itemid="";
            int type=0;
            public String getName(HashMap<String,String> allColumns)
            {
                return allColumns.get(id);
            }
        }
    }

}
