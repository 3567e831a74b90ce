package com.ralrerix.web.beans;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebDefaultSort;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricHierarchicalSort;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetricSubtotal;
import com.ralrerix.web.objects.WebTemplateMetricSubtotals;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateSubtotal;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {

    /**
     * Builds one sort on the axis named by the "!"-separated argument string and returns false
     * only when the string does not map to the expected fields or the axis has no sort collection.
     * s equal to "1" or null makes the sort ascending; s1 equal to "1" clears existing sorts
     * first; flag selects the template-metric path for metrics; i is the requested subtotal type.
     */
    private boolean applySortArguments(ViewBeanImpl bean, WebEvent webEvent, String str, String s, String s1, boolean flag, int i) throws WebBeanException, WebException, WebObjectsException {
        String[] as = {
            "TYPE", "ID", "FORM_ID", "FORM_TYPE", "ELEM_LIST", "AXIS"
        };
        // Tokens are split on "!" with backslash as escape, so an escaped "\!" stays inside a
        // field value.
        StringTokenizerWithEscape tokenizerwithescape = new StringTokenizerWithEscape(str, "!".charAt(0), '\\');
        List vector = new ArrayList();
        while(tokenizerwithescape.hasMoreTokens())  {
            vector.add(tokenizerwithescape.nextToken(true));
        }
        // Tokens are matched to the names in as by position; a null result means the input could
        // not be mapped and the method gives up before touching the template.
        Map hashtable = mapInput(as, vector);
        String s2 = webEvent.getArgumentValue(4138);
        int j = -1;
        // A missing, empty or non-numeric subtotals position leaves j at -1, which later means the
        // position is left untouched.
        if(s2 != null && s2.length() != 0)  {
            try {
                j = Integer.parseInt(s2);
            }
            catch(NumberFormatException numberformatexception) { }
        }
        boolean flag1 = !"0".equals(webEvent.getArgumentValue(4262));
        if(hashtable == null)  {
            return false;
        }
        String tmpStr = (String)hashtable.get("TYPE");
        String objectIdStr     = (String)hashtable.get("ID");
        String formIdStr   = (String)hashtable.get("FORM_ID");
        String axisIdStr       = (String)hashtable.get("AXIS");
        String s7 = (String)hashtable.get("ELEM_LIST");
        String tmpTypeStr = (String)hashtable.get("FORM_TYPE");
        boolean flag2 = String.valueOf(1).equals(s1);
        int tmpType = -1;
        int axisId = 1;
        // TYPE is mandatory: an unparsable or missing value is logged and rethrown as WebException
        // instead of being ignored like AXIS.
        try {
            tmpType = Integer.parseInt(tmpStr);
        }
        catch(NumberFormatException numberformatexception1) {
            WebException webexception1 = new WebException("Illegal object type " + tmpStr, numberformatexception1);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception1);
            throw webexception1;
        }
        // A missing or non-numeric AXIS keeps the default axis 1.
        try {
            if(axisIdStr != null)
                axisId = Integer.parseInt(axisIdStr);
        }
        catch(NumberFormatException numberformatexception2) { }
        boolean flag3 = true;
        if(s != null && !String.valueOf(1).equals(s))
            flag3 = false;
        WebTemplate webtemplate = bean.getTemplate();
        Object obj = null;
        WebSorts websorts = webtemplate.getAxis(axisId).getSorts();
        if(websorts == null)
            return false;
        // Clearing happens before the new sort is added, so with s1 equal to "1" the result holds
        // exactly this one sort.
        if(flag2)
            websorts.clear();
        WebObjectInfo webobjectinfo = getObject(bean, objectIdStr, tmpType);
        switch(tmpType)  {
        default:
            break;

        // Metric sort. With template subtotals present the sort is hierarchical on the matching
        // template subtotal; otherwise on the metric's own subtotals; otherwise a plain metric
        // sort.
        case 4: // '\004'
            WebMetricSort websort = null;
            if(flag)  {
                WebTemplateMetrics webtemplatemetrics = webtemplate.getTemplateMetrics();
                // The template metric is looked up from the object info; if the metric is not on
                // the template this lookup chain has nothing to work on.
                WebTemplateMetric webtemplatemetric = webtemplatemetrics.getItemByKey(webtemplatemetrics.keyOf(webobjectinfo));
                WebTemplateMetricSubtotals webtemplatemetricsubtotals = webtemplatemetric.getSubtotals();
                Enumeration templateSubtotals = webtemplatemetric.getTemplateSubtotals();
                if(templateSubtotals != null)  {
                    // Picks the active template subtotal of type i, falling back to the first
                    // active one.
                    WebTemplateSubtotal webtemplatesubtotal = getTemplateSubtotal(webtemplate, i, templateSubtotals);
                    websort = (WebMetricHierarchicalSort)websorts.add(5);
                    ((WebMetricHierarchicalSort)websort).setSubtotal(webtemplatesubtotal);
                    websort.setMetric(webtemplatemetric.getMetric());
                } else
                if(webtemplatemetricsubtotals.size() > 0)  {
                    websort = (WebMetricHierarchicalSort)websorts.add(5);
                    WebTemplateMetricSubtotal webtemplatemetricsubtotal;
                    try  {
                        // When the metric has no subtotal of type i, the first of its subtotals is
                        // used; size() > 0 above guarantees index 0 exists.
                        webtemplatemetricsubtotal = webtemplatemetricsubtotals.getByType(i);
                    }
                    catch(IllegalArgumentException illegalargumentexception)  {
                        webtemplatemetricsubtotal = webtemplatemetricsubtotals.get(0);
                    }
                    websort.setMetric(webtemplatemetric.getMetric());
                    ((WebMetricHierarchicalSort)websort).setSubtotal(webtemplatemetricsubtotal);
                } else  {
                    websort = (WebMetricSort)websorts.add(4);
                    websort.setMetric(webtemplatemetric.getMetric());
                }
            } else  {
                websort = (WebMetricSort)websorts.add(4);
                websort.setMetric((WebMetric)webobjectinfo);
            }
            // ELEM_LIST is ";"-separated with backslash escape; each token becomes an element
            // restricting the sort.
            StringTokenizerWithEscape stringtokenizerwithescape = new StringTokenizerWithEscape(s7, ";".charAt(0), '\\');
            while(stringtokenizerwithescape.hasMoreTokens())
                websort.getElements().add(stringtokenizerwithescape.nextToken());
            if(j != -1)
                websort.setSubtotalsPosition(j);
            websort.setAscending(flag3);
            break;

        // Attribute sort: with a FORM_ID, sorts on that form, whose type comes from FORM_TYPE;
        // without one, a default sort on the attribute ignores direction and subtotals position.
        case 12: // '\f'
            if(StringUtils.isNotEmpty(formIdStr))  {
                WebFormSort websort1 = (WebFormSort)websorts.add(2);
                try  {
                    // A non-numeric FORM_TYPE is fatal here, unlike the optional position and axis
                    // values.
                    websort1.setForm((WebAttributeForm)getObject(bean, formIdStr, Integer.parseInt(tmpTypeStr)));
                }
                catch(NumberFormatException numberformatexception3)  {
                    WebException webexception2 = new WebException("Illegal form type " + tmpTypeStr, numberformatexception3);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception2);
                    throw webexception2;
                }
                if(j != -1)
                    websort1.setSubtotalsPosition(j);
                websort1.setAscending(flag3);
                websort1.setTarget(webobjectinfo);
            } else  {
                WebDefaultSort websort2 = (WebDefaultSort)websorts.add(3);
                websort2.setTarget(webobjectinfo);
            }
            break;

        // Same form-or-default logic as case 12, but with different sort kinds passed to add.
        case 47: // '/'
            if(StringUtils.isNotEmpty(formIdStr))  {
                WebFormSort websort3 = (WebFormSort)websorts.add(24);
                try  {
                    websort3.setForm((WebAttributeForm)getObject(bean, formIdStr, Integer.parseInt(tmpTypeStr)));
                }
                catch(NumberFormatException numberformatexception4)  {
                    WebException webexception3 = new WebException((new StringBuilder()).append("Illegal form type ").append(tmpTypeStr).toString(), numberformatexception4);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "applySortArguments", "EXCEPTION", webexception3);
                    throw webexception3;
                }
                if(j != -1)
                    websort3.setSubtotalsPosition(j);
                websort3.setAscending(flag3);
                websort3.setTarget(webobjectinfo);
            } else  {
                WebDefaultSort websort4 = (WebDefaultSort)websorts.add(10);
                websort4.setTarget(webobjectinfo);
            }
            break;
        }
        // Any value other than "0", including a missing argument, turns respect-parent on.
        websorts.setRespectParent(!"0".equals(webEvent.getArgumentValue(4262)));
        return true;
    }

    /**
     * Returns the first active subtotal in enumeration whose type equals i. If none matches,
     * returns the first active subtotal of the template when that enumeration is non-null;
     * otherwise the last element examined, or null when the enumeration was empty.
     */
    private WebTemplateSubtotal getTemplateSubtotal(WebTemplate webtemplate, int i, Enumeration enumeration) throws WebBeanException, WebObjectsException, WebException {
        WebTemplateSubtotal webtemplatesubtotal = null;
        boolean flag = false;
        while(enumeration.hasMoreElements())  {
            webtemplatesubtotal = (WebTemplateSubtotal)enumeration.nextElement();
            if(webtemplatesubtotal.isActive() && webtemplatesubtotal.getType() == i)  {
                flag = true;
                break;
            }
        }

        // no active subtotal of the requested type: fall back to the first active template subtotal
        if(!flag && webtemplate.getSubtotals().getActiveSubtotals() != null)
            webtemplatesubtotal = (WebTemplateSubtotal)webtemplate.getSubtotals().getActiveSubtotals().nextElement();
        return webtemplatesubtotal;
    }

    /**
     * Maps a unit kind i to its format container: 1 a template unit at axis j and position k, 2
     * the k-th template metric, 3 rows, 4 columns, 5 pages, 6 the metrics unit. Any other kind, or
     * a null container, is logged and thrown as WebException.
     */
    private WebFormatContainer getFormatContainer(int i, int j, int k, WebTemplate websheetenum) throws WebException {
        WebFormatContainer format_container = null;
        switch(i)  {
        case 1: // '\001'
            format_container = websheetenum.getTemplateUnit(j, k).getFormatContainer();
            break;

        case 2: // '\002'
            format_container = websheetenum.getTemplateMetrics().get(k).getFormatContainer();
            break;

        case 4: // '\004'
            format_container = websheetenum.getColumns().getFormatContainer();
            break;

        case 5: // '\005'
            format_container = websheetenum.getPages().getFormatContainer();
            break;

        case 3: // '\003'
            format_container = websheetenum.getRows().getFormatContainer();
            break;

        case 6: // '\006'
            format_container = websheetenum.getTemplateMetrics().getTemplateUnit().getFormatContainer();
            break;
        }
        if(format_container == null)  {
            WebException webexception = new WebException("Invalid format unit type.");
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "getFormatContainer", "EXCEPTION", webexception);
            throw webexception;
        }
        return format_container;
    }

    /**
     * Grid-wide formatting: always writes to the template's own container with scope 6 and no
     * page-by kind.
     */
    private void saveGridProperties(int targetType, String[] values, WebTemplate websheetenum) throws WebException, WebObjectsException, UnsupportedOperationException {
        WebFormatContainer formatcontainer = websheetenum.getFormatContainer();
        applyGridProperties(targetType, 6, -1, values, formatcontainer);
    }

    /**
     * pageBy 7 formats rows, columns and pages, plus the metrics unit when scope is 5 or 1; pageBy
     * 6 formats only the metrics unit and only for scope 5 or 1; any other pageBy formats the
     * single unit chosen through getFormatContainer. Metric units are written with scope 2.
     */
    private void saveProperties(int target, int pageBy, int pageByObjId, int pageNo, int scope, String[] values, WebTemplate websheetenum) throws WebException, UnsupportedOperationException {
        Object obj = null;
        WebFormatContainer format_container;
        if(pageBy == 7)  {
            format_container = getFormatContainer(3, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            format_container = getFormatContainer(4, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            format_container = getFormatContainer(5, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
            if(scope == 5 || scope == 1)  {
                format_container = getFormatContainer(6, pageByObjId, pageNo, websheetenum);
                applyGridProperties(target, 2, 6, values, format_container);
            }
        } else
        if(pageBy == 6)  {
            if(scope == 5 || scope == 1)  {
                format_container = getFormatContainer(pageBy, pageByObjId, pageNo, websheetenum);
                applyGridProperties(target, 2, pageBy, values, format_container);
            }
        } else  {
            format_container = getFormatContainer(pageBy, pageByObjId, pageNo, websheetenum);
            applyGridProperties(target, scope, pageBy, values, format_container);
        }
        // For scope 5 or 2 on the 7 or 6 paths, every template metric also gets the values with
        // scope 2 and pageBy 2, so metrics pick up the formatting individually.
        if((scope == 5 || scope == 2) && (pageBy == 7 || pageBy == 6))  {
            WebTemplateMetrics webtemplatemetrics = websheetenum.getTemplateMetrics();
            if(webtemplatemetrics != null)
                for(int k = 0; k < webtemplatemetrics.size(); k++)  {
                    WebFormatContainer formatcontainer = webtemplatemetrics.get(k).getFormatContainer();
                    applyGridProperties(target, 2, 2, values, formatcontainer);
                }

        }
    }

    /**
     * values must hold at least 8 entries in this order: horizontal, vertical, wrap, direction,
     * then left, top, right, bottom padding.
     */
    private void applyAlignmentProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, "FormattingAlignment", "Horizontal", values[0], container);
        applyIntegerProperty(target, "FormattingAlignment", "Vertical", values[1], container);
        applyBooleanProperty(target, "FormattingAlignment", "TextWrap", values[2], container);
        applyIntegerProperty(target, "FormattingAlignment", "TextDirection", values[3], container);
        applyStringProperty(target, "FormattingPadding", "LeftPadding", values[4], container, false);
        applyStringProperty(target, "FormattingPadding", "TopPadding", values[5], container, false);
        applyStringProperty(target, "FormattingPadding", "RightPadding", values[6], container, false);
        applyStringProperty(target, "FormattingPadding", "BottomPadding", values[7], container, false);
    }

    /**
     * values must hold at least 6 entries: enabled, rows or columns, the two group sizes, then the
     * two group colors.
     */
    private void applyBandingProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyBooleanProperty(target, "FormattingBanding", "Enabled", values[0], container);
        applyIntegerProperty(target, "FormattingBanding", "RowsColumns", values[1], container);
        applyIntegerProperty(target, "FormattingBanding", "Group1", values[2], container);
        applyIntegerProperty(target, "FormattingBanding", "Group2", values[3], container);
        applyColorProperty(target, "FormattingBanding", "ColorGroup1", values[4], container);
        applyColorProperty(target, "FormattingBanding", "ColorGroup2", values[5], container);
    }

    /**
     * target selects the property group: 1 alignment, 2 banding, 3 border, 4 font, 5 number, 6
     * pattern; others do nothing. Scope 5 expands to targets 2 and 1, and also 4 and 3 unless
     * pageBy is 2, so a metric container only receives the first two.
     */
    private void applyGridProperties(int target, int scope, int pageBy, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        switch(target)  {
        case 1:
            if(scope == 5)  {
                applyAlignmentProperties(2, values, container);
                applyAlignmentProperties(1, values, container);
                if(pageBy != 2)  {
                    applyAlignmentProperties(4, values, container);
                    applyAlignmentProperties(3, values, container);
                }
            } else  {
                applyAlignmentProperties(scope, values, container);
            }
            break;

        case 2:
            if(scope == 5)  {
                applyBandingProperties(2, values, container);
                applyBandingProperties(1, values, container);
                if(pageBy != 2)  {
                    applyBandingProperties(4, values, container);
                    applyBandingProperties(3, values, container);
                }
            } else  {
                applyBandingProperties(scope, values, container);
            }
            break;

        case 3:
            if(scope == 5)  {
                applyBorderProperties(2, values, container);
                applyBorderProperties(1, values, container);
                if(pageBy != 2)  {
                    applyBorderProperties(4, values, container);
                    applyBorderProperties(3, values, container);
                }
            } else  {
                applyBorderProperties(scope, values, container);
            }
            break;

        case 4:
            if(scope == 5)  {
                applyFontProperties(2, values, container);
                applyFontProperties(1, values, container);
                if(pageBy != 2)  {
                    applyFontProperties(4, values, container);
                    applyFontProperties(3, values, container);
                }
            } else  {
                applyFontProperties(scope, values, container);
            }
            break;

        case 6:
            if(scope == 5)  {
                applyPatternProperties(2, values, container);
                applyPatternProperties(1, values, container);
                if(pageBy != 2)  {
                    applyPatternProperties(4, values, container);
                    applyPatternProperties(3, values, container);
                }
            } else  {
                applyPatternProperties(scope, values, container);
            }
            break;

        case 5:
            if(scope == 5)  {
                applyNumberProperties(2, values, container);
                applyNumberProperties(1, values, container);
                if(pageBy != 2)  {
                    applyNumberProperties(4, values, container);
                    applyNumberProperties(3, values, container);
                }
            } else  {
                applyNumberProperties(scope, values, container);
            }
            break;

        default:
            break;
        }
    }

    /**
     * values must hold at least 8 entries: name, bold, italic, size, strikeout, underline, color,
     * script.
     */
    private void applyFontProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyStringProperty(target, "FormattingFont", "Name", values[0], container, false);
        applyBooleanProperty(target, "FormattingFont", "Bold", values[1], container);
        applyBooleanProperty(target, "FormattingFont", "Italic", values[2], container);
        applyIntegerProperty(target, "FormattingFont", "Size", values[3], container);
        applyBooleanProperty(target, "FormattingFont", "Strikeout", values[4], container);
        applyBooleanProperty(target, "FormattingFont", "Underline", values[5], container);
        applyColorProperty(target, "FormattingFont", "Color", values[6], container);
        applyStringProperty(target, "FormattingFont", "Script", values[7], container, false);
    }

    /**
     * values must hold at least 18 entries: six styles, six colors, then 3D weight, style and four
     * 3D colors.
     */
    private void applyBorderProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, "FormattingBorder", "HInsideStyle", values[0], container);
        applyIntegerProperty(target, "FormattingBorder", "VInsideStyle", values[1], container);
        applyIntegerProperty(target, "FormattingBorder", "TopStyle", values[2], container);
        applyIntegerProperty(target, "FormattingBorder", "LeftStyle", values[3], container);
        applyIntegerProperty(target, "FormattingBorder", "BottomStyle", values[4], container);
        applyIntegerProperty(target, "FormattingBorder", "RightStyle", values[5], container);
        applyColorProperty(target, "FormattingBorder", "HInsideColor", values[6], container);
        applyColorProperty(target, "FormattingBorder", "VInsideColor", values[7], container);
        applyColorProperty(target, "FormattingBorder", "TopColor", values[8], container);
        applyColorProperty(target, "FormattingBorder", "LeftColor", values[9], container);
        applyColorProperty(target, "FormattingBorder", "BottomColor", values[10], container);
        applyColorProperty(target, "FormattingBorder", "RightColor", values[11], container);
        applyIntegerProperty(target, "FormattingBorder", "Border3DWeight", values[12], container);
        applyIntegerProperty(target, "FormattingBorder", "Border3DStyle", values[13], container);
        applyColorProperty(target, "FormattingBorder", "Border3DTopColor", values[14], container);
        applyColorProperty(target, "FormattingBorder", "Border3DBottomColor", values[15], container);
        applyColorProperty(target, "FormattingBorder", "Border3DLeftColor", values[16], container);
        applyColorProperty(target, "FormattingBorder", "Border3DRightColor", values[17], container);
    }

    /**
     * Reads scope, page-by kind and positions from the event, writes args into the chosen format
     * containers, and applies changes unless argument 4110 says otherwise. Any non-numeric
     * required argument is logged and thrown as WebException.
     */
    private void doSharedGridFormattingSteps(WebEvent webevent, ViewBeanImpl bean, int target, String[] args) throws WebObjectsException, WebBeanException, WebException {
        int i = -1;
        int pageNo = -1;
        int pageBy = 1;
        int scope = 1;
        String updateTemplate = webevent.getArgumentValue(4126);
        // Runs before any property is written, so formatting goes into a ready template.
        bean.checkNeedToApplyOldStyleAndTemplateReady(updateTemplate);
        try  {
            scope = Integer.parseInt(webevent.getArgumentValue(4109));
            if(scope == 6)  {
                saveGridProperties(target, args, bean.getTemplate());
            } else  {
                pageBy = Integer.parseInt(webevent.getArgumentValue(4108));
                // Only pageBy 1 needs a unit position, and only kinds 1 and 2 need a page index;
                // the others keep -1.
                if(pageBy == 1)
                    i = Integer.parseInt(webevent.getArgumentValue(4006));
                if(pageBy == 1 || pageBy == 2)
                    pageNo = Integer.parseInt(webevent.getArgumentValue(4007));
                saveProperties(target, pageBy, i, pageNo, scope, args, bean.getTemplate());
            }
        }
        catch(NumberFormatException numberformatexception)  {
            WebException webexception = new WebException("Illegal argument", numberformatexception);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "doSharedGridFormattingSteps", "EXCEPTION", webexception);
            throw webexception;
        }
        boolean flag = getBooleanValue(webevent, 4110, true);
        if(flag)
            bean.applyChanges();
    }

    /**
     * values must hold at least 8 entries; an empty fill style is written as "0" instead of being
     * skipped, so the fill style is always set.
     */
    private void applyPatternProperties(int target, String[] values, WebFormatContainer container) throws UnsupportedOperationException {
        applyColorProperty(target, "FormattingPatterns", "FillColor", values[0], container);
        applyColorProperty(target, "FormattingPatterns", "PatternColor", values[1], container);
        applyColorProperty(target, "FormattingPatterns", "PatternStyle", values[2], container);
        if(StringUtils.isNotEmpty(values[3]))
            applyColorProperty(target, "FormattingPatterns", "FillStyle", values[3], container);
        else
            applyColorProperty(target, "FormattingPatterns", "FillStyle", "0", container);
        applyColorProperty(target, "FormattingPatterns", "GradientColor", values[4], container);
        applyColorProperty(target, "FormattingPatterns", "GradientAngle", values[5], container);
        applyColorProperty(target, "FormattingPatterns", "GradientXOffset", values[6], container);
        applyColorProperty(target, "FormattingPatterns", "GradientYOffset", values[7], container);
    }

    /**
     * Writes only non-empty values that parse as integers. Default-on is set before parsing, so
     * even a non-numeric value resets the property to its default; -2 stops there unless
     * blankLeaveDefaultOn is true.
     */
    private void applyIntegerProperty(int target, String className, String propName, String value, WebFormatContainer container, boolean blankLeaveDefaultOn) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)
            try  {
                container.setDefaultForProperty(target, className, propName, true);
                int i = Integer.parseInt(value);
                // -2 keeps the default unless told otherwise
                if(!blankLeaveDefaultOn && i == -2)
                    return;
                container.setFormatProperty(target, className, propName, value);
            }
            catch(NumberFormatException numberformatexception)  {
                return;
            }
    }

    private void applyIntegerProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        applyIntegerProperty(target, className, propName, value, container, false);
    }

    /**
     * Empty or null leaves the property untouched; "-2" resets it to default; any other string is
     * written as is, without validation.
     */
    private void applyColorProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)  {
            container.setDefaultForProperty(target, className, propName, true);
            if(value.equals(Integer.toString(-2)))
                return;
            container.setFormatProperty(target, className, propName, value);
        }
    }

    /**
     * Stored as "0" for false and "-1" for any other value, so "1" or "true" both become "-1";
     * "-2" only resets to default.
     */
    private void applyBooleanProperty(int target, String className, String propName, String value, WebFormatContainer container) throws UnsupportedOperationException {
        if(value != null && value.length() > 0)  {
            container.setDefaultForProperty(target, className, propName, true);
            if(value.equals(Integer.toString(-2)))
                return;
            // any non-zero value is stored as true (-1)
            if(!value.equals("0"))
                value = "-1";
            container.setFormatProperty(target, className, propName, value);
        }
    }

    /**
     * With blankLeaveDefaultOn an empty string still resets the property to default and is then
     * written as empty; without it empty is ignored. Null is always ignored.
     */
    private void applyStringProperty(int target, String className, String propName, String value, WebFormatContainer container, boolean blankLeaveDefaultOn) throws UnsupportedOperationException {
        if(value != null)
            if(blankLeaveDefaultOn || value.length() > 0)  {
                container.setDefaultForProperty(target, className, propName, true);
                if(value.equals(Integer.toString(-2)))
                    return;
                container.setFormatProperty(target, className, propName, value);
            }
    }
}
