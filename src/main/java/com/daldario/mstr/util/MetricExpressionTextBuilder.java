/*
 * Builds the text of a metric expression from the "exp" element of a metric definition, using the
 * parent builder's operand stack and object list. When an IF call is read, every object referenced
 * under the IF condition's parent element is removed from that list. canHaveDimensionability then
 * uses what remains in the list, together with the final text, to decide its answer.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class MetricExpressionTextBuilder extends ExpressionTextBuilder {

	public MetricExpressionTextBuilder(MstrSession session,
			Document metricDef) {
		super(session, metricDef, metricDef.getRootElement().getChild("exp"));
	}

	/**
	 * True only when at most one referenced object is left and the text is not a bracketed path
	 * that resolves to a metric (type 4).
	 */
	public boolean canHaveDimensionability() {
		boolean result = _objIds.size() <= 1;
		
		boolean tryRead = result;
		if(tryRead) {
			// reads paths likes [Path\MetricName]
			String formula = this.getResult();
			if(formula.startsWith("[") && formula.endsWith("]")) {
				String result0 = formula.substring(1, formula.length() - 1);
				try {
					// 4 is the metric object type
					this._session.getWrapped().getFactory().getObjectSource().getObjectByPath(result0, 4);
					result = false; 
				} catch(WebObjectsException e) {
					// It is not metric or something like this
				} 
			}
		}
		return result;
	}
	@Override
	protected String processIfFunction() {
		// Operands come off the stack in reverse, so the third parameter is popped first and the
		// condition last.
		String param3 = _operands.pop().toString();
		String param2 = _operands.pop().toString();
		Token t = _operands.pop();
		
		excludeObjectsOfNode(t.getOriginator().getParentElement());
		return "IF(" + t.toString() + "," + param2 + "," + param3 + ")";
	}

	/**
	 * Walks the node's whole subtree and removes references whose originator is the very same
	 * element, compared by identity. A copy is iterated so that removal does not disturb the loop.
	 */
	private void excludeObjectsOfNode(Element node) {
		// objects of the IF condition are removed from the metric's object list
		List<ObjReference> refs = new ArrayList<ObjReference>(_objIds);
		for(int i = 0; i < refs.size(); i++) {
			ObjReference ref = refs.get(i);
			if(ref.originator == node) {
				_objIds.remove(ref);
			}
		}
		List<Element> nodes = node.getChildren();
		for(Element n : nodes) {
			excludeObjectsOfNode(n);
		}
	}
}
