/*
 * Turns a grid's titles into a flat list of TitleInfo entries that callers read by position.
 * update clears the list and walks the titles. A type 3 title gives one entry, and a title with no
 * subtitles gives one entry per spanned column. Any other title is expanded per subtitle, or per
 * attribute form. The helper add repeats each of these entries across its span when transpose is
 * 1. The read methods see whatever the last update left.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

class TitleInfoCache
{
    /**
     * Entries in expansion order; one TitleInfo object may fill several consecutive positions when
     * add repeats it.
     */
    private List<TitleInfo> cache;

    TitleInfoCache()
    {
        cache = new ArrayList<TitleInfo>();
    }

    /**
     * Update the cache based on the grid and transpose.
     */
    void update(WebGridTitles titles, int transpose) throws WebObjectsException
    {
        // Clearing first makes each update a full rebuild, so nothing from an earlier grid
        // survives.
        cache.clear();
        // Declared outside the loop so the ClassCastException handler can name the last subtitle
        // target read; it is still null if the failing cast came before any subtitle.
        WebObjectInfo titleTarget = null;
        Enumeration titleEnum = titles.elements();
        try {
            while (titleEnum.hasMoreElements()) {
                WebTitleImpl title = (WebTitleImpl) titleEnum.nextElement();
                WebSubTitles subTitles = title.getGridSubTitles();

                // Type 3 titles yield exactly one entry, ignoring span, subtitles and transpose.
                if (title.getType() == 3) {
                    // titles of type 3 get their own titleInfo
                    cache.add(new TitleInfo(title));
                } 
                else if (subTitles.isEmpty()) {
                    // for any other titles with no subtitles,
                    // add titleInfos for all columns.
                    for (int i = 0; i < title.getSpan(); i++) {
                        // Unlike add, this makes a new TitleInfo per spanned column and ignores
                        // transpose; a span of 3 gives three distinct entries, and a span of 0
                        // gives none.
                        cache.add(new TitleInfo(title));
                    }
                } 
                else {
                    // for any remaining, look at each subtitle
                    Enumeration subTitleEnum = subTitles.elements();
                    while (subTitleEnum.hasMoreElements()) {
                        WebSubTitleImpl subtitle = (WebSubTitleImpl) subTitleEnum.nextElement();
                        titleTarget = subtitle.getTarget();
                        // An attribute target is expanded per form by processAttribute; an
                        // attribute-form target or any other type gives one entry, which add
                        // repeats when transpose is 1.
                        switch (titleTarget.getType()) {
                            case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                                processAttribute(title, subtitle, titleTarget, transpose);
                                break;
                            case EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm:
                                add(new TitleInfo(title, (WebAttributeForm) titleTarget, subtitle), transpose);
                                break;
                            default:
                                add(new TitleInfo(title, subtitle), transpose);
                        }
                    }
                }
            }
        } catch (ClassCastException cce) {
            // Cast failures anywhere in the walk, including inside processAttribute, reach the
            // caller as WebObjectsException rather than ClassCastException.
            throw new WebObjectsException("Unexpected WebObjectInfo type encountered in subtitle target: "+ titleTarget);
        }
    }

    /**
     * Index 0 is the first entry produced by the last update; an index outside 0..size()-1 throws
     * IndexOutOfBoundsException.
     */
    TitleInfo get(int columnIndex)
    {
        try { return cache.get(columnIndex); }
        catch (IndexOutOfBoundsException ioobe) { throw ioobe; }
    }

    Iterator<TitleInfo> iterator()
    {
        return cache.iterator();
    }

    int size() 
    {
        return cache.size();
    }

    boolean isEmpty()
    {
        return cache.isEmpty();
    }

    @Override
    public String toString()
    {
        return cache.toString();
    }

    /**
     * Process all the forms for the attribute.
     */
    private void processAttribute(WebTitleImpl title, WebSubTitle att, WebObjectInfo oi, int transpose) throws WebObjectsException
    {
        // Each child subtitle is taken as one form, and its target must be a WebAttributeForm,
        // otherwise the cast throws and update converts that.
        WebAttribute attribute = (WebAttribute)oi;
        Enumeration formEnum = att.getSubTitles().elements();
        while (formEnum.hasMoreElements()) {
            WebSubTitleImpl form = (WebSubTitleImpl) formEnum.nextElement();
            add(new TitleInfo(title, attribute, (WebAttributeForm) form.getTarget(), form), transpose);
        }
    }
    
    /**
     * Add the given TitleInfo to the cache.  If transpose == 1, add it once for
     * each of the cells covered by its subTitle, or else by its title.
     * Otherwise, just add it once to the cache.
     */
    private void add(TitleInfo titleInfo, int transpose)
    {
        if (titleInfo != null) {
            // Example: with transpose 1 and a subtitle span of 4, the same TitleInfo object fills
            // four consecutive positions; any other transpose value adds it once. The subtitle's
            // span wins over the title's column span.
            int numColumns = 1;
            if (transpose == 1) {
                if (titleInfo.getSubTitle() != null) {
                    numColumns = titleInfo.getSubTitle().getSpan();
                } 
                else if (titleInfo.getTitle() != null) {
                    numColumns = titleInfo.getTitle().getColumnSpan();
                }
            }
            for (int i = 0; i < numColumns; i++) {
                cache.add(titleInfo);
            }
        }
    }
}
