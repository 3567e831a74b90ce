/*
 * Models a schema attribute and its forms and writes them to the server. saveNew creates the
 * attribute in a folder and then adds every form under the returned ID. saveExisting reconciles
 * the server's current forms with the local list by lower-cased name: matched forms are changed in
 * place at their server index, server-only forms are removed and local-only forms are added. Both
 * methods use the schema instance given at construction, and saveExisting needs the wrapped object
 * to be set first.
 */
package com.daldario.mstr;

import com.daldario.mstr.util.AttributeFormAction;
import com.daldario.mstr.util.CreateAttributeAction;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MstrAttribute {
	private String _name;
	private String _description = "";
	private final List<MstrAttributeForm> _forms = new ArrayList<MstrAttributeForm>();
	private WebObjectInfo _wrapped;
	private final MstrSchemaInstance _schema;
	
	public MstrAttribute(MstrSchemaInstance schema) {
		_schema = schema;
	}
	
	public String getName() {
		// Once wrapped, the server-side name wins, so setName no longer changes what this returns.
		return _wrapped == null? _name : _wrapped.getName();
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public List<MstrAttributeForm> getForms() {
		return _forms;
	}
	
	public WebObjectInfo getWrapped() {
		return _wrapped;
	}
	
	public void setWrapped(WebObjectInfo wrapped) {
		_wrapped = wrapped;
	}
	
	public void saveNew(WebFolder folder) throws MSTRWebAPIException, WebObjectsException {
		// The wrapped object is set before the forms are added because each form needs the new
		// attribute's ID.
		_wrapped = CreateAttributeAction.run(_schema, _name, _description, folder);
		for (MstrAttributeForm form : _forms) {
			form.addToAttribute(_schema, _wrapped.getID());
		}
	}
	
	public void saveExisting() throws WebObjectsException, MSTRWebAPIException {
		WebObjectSource wos = _schema.getSession().getWrapped().getFactory().getObjectSource();
		wos.setFlags(wos.getFlags() | 0x7f);
		
		// Reads the attribute fresh from the server rather than relying on the wrapped info, so
		// the form list and its indexes reflect the server's current state.
		WebAttribute existing = (WebAttribute) wos.getObject(_wrapped.getID(), 12, true);
		Map<String, WebAttributeForm> oldFormsMap = new HashMap<>();
		Map<String, Integer> formIndexes = new HashMap<>();
		{
			WebAttributeForms oldForms = existing.getForms();
			for (int i = 0; i < oldForms.size(); i++) {
				WebAttributeForm form = oldForms.get(i);
				// Names are lower-cased, so 'ID' and 'id' match; if two forms share a lower-cased
				// name, the later one replaces the earlier in the maps.
				String name = form.getName().toLowerCase();
				oldFormsMap.put(name, form);
				formIndexes.put(name, i);
			}
		}
		
		Map<String, MstrAttributeForm> newForms = new HashMap<>();
		
		for (MstrAttributeForm form : _forms) {
			newForms.put(form.getName().toLowerCase(), form);
		}
		
		// Example: server forms ID and DESC with local forms id and Name give a change of ID at
		// index 0, a removal of DESC and an add of Name. Changes use indexes recorded from the
		// fetched list, before any removal runs.
		for (Map.Entry<String, WebAttributeForm> entry : oldFormsMap.entrySet()) {
			String name = entry.getKey();
			MstrAttributeForm newForm = newForms.get(name);
			if (newForm != null) {
				int formIndex = formIndexes.get(name);
				newForm.setWrapped(entry.getValue());
				newForm.change(_schema, _wrapped.getID(), formIndex);
			}
		}
		
		for (Map.Entry<String, WebAttributeForm> entry : oldFormsMap.entrySet()) {
			MstrAttributeForm newForm = newForms.get(entry.getKey());
			if (newForm == null) {
				// delete form
				WebAttributeForm form = entry.getValue();
				AttributeFormAction.removeAttributeForm(_schema.getSessionID(), _schema.getID(), existing.getID(), form.getID());
			}
		}
		
		for (Map.Entry<String, MstrAttributeForm> entry : newForms.entrySet()) {
			if (!oldFormsMap.containsKey(entry.getKey())) {
				// add form
				MstrAttributeForm form = entry.getValue();
				form.addToAttribute(_schema, existing.getID());
			}
		}
	}
}
