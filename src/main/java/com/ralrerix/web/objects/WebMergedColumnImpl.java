/*
 * Extends a grid column for merged headers, built either from a title or from object info plus a
 * depth. With a title, depth and width come from the title's grid subtitles unless the inherited
 * code already reports a width of zero or more. Without a title, both fall back to the superclass.
 */
package com.ralrerix.web.objects;

class WebMergedColumnImpl extends WebColumnImpl {

    /**
     * Stays null when built through the object-info constructor, so every title-based branch below
     * is skipped.
     */
    private WebTitleImpl _title;

    WebMergedColumnImpl(WebTitleImpl title, WebColumnsImpl parent) throws WebObjectsException {
        super(title.getValue(), title.getTarget(), 1, parent);
        _title = title;
    }

    public WebMergedColumnImpl(WebObjectInfo element, int depth ) {
        super(element, depth);
    }

    @Override
    public int getDepth() {
        if (_title != null) {
            // Depth is the negated subtitle count, so a title with 3 grid subtitles gives -3.
            return -1 * _title.getGridSubTitles().size();
        }
        return super.getDepth();
    }

    @Override
    void setDepth(int depth) throws IllegalArgumentException {
        // Writes the field directly; while a title is set, getDepth never reads it.
        this._depth = depth;
    }

    @Override
    public int getWidth() {
        // Any inherited width of 0 or more wins over the computed total.
        if (super.getWidth() > -1) {
            return super.getWidth();
        }

        if (_title != null) {
            WebSubTitles titleTitles = _title.getGridSubTitles();
            int total = 0;
            // Sums each subtitle's column width, so widths 100 and 50 give 150; no subtitles give
            // 0.
            for (int i = 0; i < titleTitles.size(); i++) {
                WebSubTitleImpl t = (WebSubTitleImpl) titleTitles.get(i);
                total += t.getColumnWidth();
            }
            return total;
        }

        return super.getWidth();
    }

    @Override
    void setWidth(int width) {
        super.setWidth( width );
    }
}
