/*
 * Models one table of a schema instance, holding its id, warehouse id, name, select text and a
 * column list that starts empty. Only loadFullInfo fills the columns. It first parses the XML
 * returned by LoadTableInfoAction. If that yields no column entries, it falls back to a
 * synchronous project search for column objects used by the table. Ordering, equality and hashing
 * all use the name alone, so sorting, sets and maps treat same-named tables as one.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.LoadTableInfoAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class MstrSchemaTable implements Comparable<MstrSchemaTable> {

	/**
	 * Tables start in the same default state as columns, so both share one constant.
	 */
	public static int DEFAULT_TABLE_STATE = MstrSchemaTableColumn.DEFAULT_COLUMN_STATE;

	private final String _id;
	private final MstrSchemaInstance _schema;
	private final String _name;
	private final String _idInWarehouse;
	private String _select;
	/**
	 * Filled only by loadFullInfo; getColumns hands out a read-only view of this same list.
	 */
	private final List<MstrSchemaTableColumn> _columns;

	MstrSchemaTable(String id, String dbId, String name, String select, MstrSchemaInstance schema) {
		_id = id;
		_idInWarehouse = dbId;
		_name = name;
		_schema = schema;
		_columns = new ArrayList<MstrSchemaTableColumn>();
		_select = select;
	}

	@Override
	public int compareTo(MstrSchemaTable rhs) {
		// Comparing by name only keeps ordering consistent with equals and hashCode.
		return _name.compareTo(rhs.getName());
	}

	public String getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public List<MstrSchemaTableColumn> getColumns() {
		// The view wraps the live list, so a later loadFullInfo call changes what earlier callers
		// see.
		return Collections.unmodifiableList(_columns);
	}

	public String getSelect() {
		return _select;
	}

	public void loadFullInfo() throws MSTRWebAPIException, WebObjectsException {
		String columns;
		try {
			// A failed load is treated like no answer, so the search fallback below still runs;
			// WebObjectsException is not caught and propagates.
			columns = LoadTableInfoAction.loadTableColumns(_schema.getSessionID(), _schema.getID(), _id);
		} catch (MSTRWebAPIException e) {
			columns = null;
		}
		// Clearing before either path makes repeated calls replace the columns rather than append
		// to them.
		_columns.clear();
		if (columns != null) {
			Document doc = JdomUtil.textToXml(columns);
			// Expects root > cols > oi, where each oi has tp and did attributes and a def child
			// with cln and a dt child. A missing element throws NullPointerException, and a
			// non-numeric attribute throws NumberFormatException.
			for (Element oi : doc.getRootElement().getChild("cols").getChildren("oi")) {
				int objType = Integer.parseInt(oi.getAttributeValue("tp"));
				// only column objects are taken
				if (objType != EnumDSSXMLObjectTypes.DssXmlTypeColumn)
					continue;
				MstrSchemaTableColumn column = new MstrSchemaTableColumn();
				Element def = oi.getChild("def");
				column.setName(def.getAttributeValue("cln"));
				column.setId(oi.getAttributeValue("did"));

				Element dt = def.getChild("dt");

				// The dt attribute ps is stored as size and sc as precision.
				column.setDataType(Integer.parseInt(dt.getAttributeValue("tp")));
				column.setSize(Integer.parseInt(dt.getAttributeValue("ps")));
				column.setPrecision(Integer.parseInt(dt.getAttributeValue("sc")));
				_columns.add(column);
			}
		}
		// Also reached when the XML parsed but held no column-type entries.
		if (_columns.isEmpty()) {
			WebIServerSession serverSession = _schema.getSession().getWrapped();
			WebObjectsFactory woFact = serverSession.getFactory();
			WebObjectSource wos = woFact.getObjectSource();
			WebSearch search = wos.getNewSearchObject();
			// Prefers the warehouse table object found by warehouse id, and uses the table object
			// with this table's own id only when that lookup returns null.
			WebObjectInfo table = findDbTableAnalogue(wos);
			if (table == null)
				table = wos.getObject(_id, EnumDSSXMLObjectTypes.DssXmlTypeTable, false);

			search.setDisplayName("*");
			search.setSearchFlags(65);
			search.setAsync(false);

			search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeColumn);
			search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainProject);
			// Limits results to columns used by the chosen table object.
			search.usedBy().add(table);

			search.submit();

			WebFolder f = search.getResults();
			for (int i = 0; i < f.size(); i++) {
				WebObjectInfo objectInfo = f.get(i);
				// Search-built columns carry only name and id, so data type stays -1, size 0 and
				// precision Integer.MIN_VALUE.
				final MstrSchemaTableColumn column = new MstrSchemaTableColumn();
				column.setName(objectInfo.getName());
				column.setId(objectInfo.getID());
				_columns.add(column);
			}

		}
	}

	@Override
	public boolean equals(Object rhs) {
		boolean result;
		if (rhs == this) {
			result = true;
		} else if (rhs == null || rhs.getClass() != this.getClass()) {
			result = false;
		} else {
			final MstrSchemaTable t = (MstrSchemaTable) rhs;
			// Ids are ignored, so two tables with different ids but the same name are equal.
			result = t.getName().equals(_name);
		}
		return result;
	}

	@Override
	public int hashCode() {
		return _name.hashCode();
	}

	public String getDbID() {
		return _idInWarehouse;
	}

	/**
	 * A null result here makes loadFullInfo fall back to the table's own id.
	 */
	private WebObjectInfo findDbTableAnalogue(WebObjectSource wos) throws WebObjectsException {
		return wos.getObject(_idInWarehouse, EnumDSSXMLObjectTypes.DssXmlTypeDbTable, false);
	}
}
