/*
 * Holds the sorts of one group-by and serialises their changes. Each change record goes to a field
 * group inside the parent's section when the parent's level is 100, and to the section itself
 * otherwise. After writing, it may reset the instance's incremental fetch position.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class RWGroupBySortsImpl extends WebSortsImpl {

	private RWGroupByImpl parent;

	RWGroupBySortsImpl(RWGroupByImpl parent) {
		super(parent.getDefImpl().getFactory());
		this.parent = parent;
	}

	@Override
	public WebSort add(int sortType, int seq) throws IllegalArgumentException, UnsupportedOperationException {
		// At level 100 the field group is created before adding, so the same path in startDelta
		// finds it.
		if (parent.getLevel() == 100) {
			// make sure the field group of the section exists
			((RWSectionDefImpl) parent.getSectionImpl().getChildImpl(1).getChildImpl(0)).getFieldGroup(true);
		}
		return super.add(sortType, seq);
	}

	RWDelta startDelta(int action) {
		RWDelta delta;
		if (parent.getLevel() == 100) {
			RWSectionDefImpl sec = (RWSectionDefImpl) parent.getSectionImpl().getChildImpl(1).getChildImpl(0);
			delta = sec.getFieldGroup(true).startDelta(action);
		} else
			delta = parent.getSectionImpl().startDelta(action);
		return delta;

	}

	@Override
	boolean appendDelta(WebXMLBuilder builder, boolean finalize) {
		// Unmodified sorts write nothing and return false.
		if (!isModified())
			return false;
		RWDelta delta = startDelta(29);
		delta.endDelta();
		// Sorts are walked from the last index down to 0, each adding its type, direction as 1 or
		// 0, subtotal position and type-specific tags.
		for (int i = size() - 1; i >= 0; i--) {
			WebSortImpl webSort = (WebSortImpl) get(i);
			startDelta(10);

			delta.addValueTag("sort_type", webSort.getSortType());
			delta.addValueTag("is_ascending", webSort.isAscending() ? "1" : "0");
			delta.addValueTag("subtotals_position", String.valueOf(webSort.getSubtotalsPosition()));
			webSort.appendTypeSpecificDelta(delta);

			delta.endDelta();
		}
		resetIncrFetch();
		// Only a finalizing call clears the modified flag; otherwise the sorts are written again
		// next time.
		if (finalize)
			setModified(false);
		return true;
	}

	private void resetIncrFetch() {
		RWInstanceImpl rwInst = parent.getDefImpl().getRwInstanceImpl();
		// The reset needs incremental fetch on and, at level 100, a matching group-by key; keys K1
		// and K2 at level 100 leave the position unchanged.
		if (rwInst.hasIncrFetch() && (parent.getLevel() != 100 || StringUtils.isEqual(rwInst.getIncrementalFetchSettings().getGBKey(), parent.getKey())))
			rwInst.resetIncrFetchPosition();
	}

	@Override
	WebObjectInfoImpl getDependentContainer() {
		return parent.getDefImpl().getRwInstanceImpl().getDependentContainer();
	}

	@Override
	WebTemplateMetric getTemplateMetric(WebMetric m) {
		throw new UnsupportedOperationException();
	}

}
