/*
 * Builds a list of TitleInfo entries from a set of titles without span expansion. update clears
 * the list and decides per title, by its type, how many entries it adds. Unexpected title types or
 * subtitle targets are logged at SEVERE, and update carries on rather than failing. get, iterator,
 * size and isEmpty read the list left by the last update.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

class TitleInfoPageByCache
{
    private static final String CLASS_NAME =
        "com.ralrerix.web.objects.TitleInfoPageByCache";
    /**
     * Raw list of TitleInfo objects; get casts them on the way out.
     */
    private List cache;

    TitleInfoPageByCache()
    {
        cache = new ArrayList();
    }

    /**
     * Update the cache based on the titles.
     */
    void update(WebGridTitles titles) throws WebObjectsException
    {
        cache.clear();
        WebObjectInfo titleTarget = null;
        Enumeration titleEnum = titles.elements();
        while (titleEnum.hasMoreElements()) {
            WebTitleImpl title = (WebTitleImpl) titleEnum.nextElement();
            // Types 1, 3, 4 and 5 give a single plain entry; type 2 is expanded per subtitle; any
            // other type is logged and still gets a plain entry.
            switch (title.getType()) {
                case 1:
                case 3:
                case 4:
                case 5:
                    //these titles get their own titleInfo
                    cache.add(new TitleInfo(title));
                    break;
                case 2:
                    // A type 2 title with no subtitles adds nothing, and one with several adds one
                    // entry each, so positions need not match titles one to one.
                    Enumeration subTitleEnum = title.getGridSubTitles().elements();
                    while (subTitleEnum.hasMoreElements()) {
                        WebSubTitleImpl subtitle = (WebSubTitleImpl) subTitleEnum.nextElement();
                        titleTarget = subtitle.getTarget();
                        if (titleTarget != null) {
                            switch (titleTarget.getType()) {
                                case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                                    WebSubTitles forms = subtitle.getSubTitles();
                                    WebSubTitleImpl firstForm = (WebSubTitleImpl)forms.get(0);
                                    // Only an attribute subtitle with exactly one form gets a
                                    // form-specific entry; with more forms the entry carries just
                                    // the title.
                                    if (forms.size() == 1) {
                                        cache.add(new TitleInfo(title, (WebAttribute)subtitle.getTarget(),
                                                                (WebAttributeForm) firstForm.getTarget(), firstForm));
                                    } else {
                                        cache.add(new TitleInfo(title));
                                    }
                                    break;
                                default:
                                    // The MSTRCheckedException only carries the message into the
                                    // log; it is never thrown, and a plain entry is still added.
                                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "update",
                                                    "EXCEPTION", new MSTRCheckedException("Unexpected subtitle oi: "
                                                                                                + subtitle.getTarget().getType()));
                                    cache.add(new TitleInfo(title));
                                    break;
                            }

                        } else {
                            // A subtitle with no target is logged and skipped, adding no entry.
                            Log.logger.logp(Level.SEVERE, CLASS_NAME, "update", "EXCEPTION",
                                            new MSTRCheckedException("Unexpected subtitle without oi: " + subtitle.getName()));
                        }
                    }
                    break;
                default:
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "update", "EXCEPTION",
                                    new MSTRCheckedException("Unexpected title type: " + title.getType()));
                    cache.add(new TitleInfo(title));
            }
        }
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException.
     */
    TitleInfo get(int columnIndex)
    {
        return (TitleInfo) cache.get(columnIndex);
    }

    Iterator iterator()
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

    public String toString()
    {
        return cache.toString();
    }
}
