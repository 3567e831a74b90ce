package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebParsedTokenStreamParser;
import com.ralrerix.web.objects.rw.RWClipboard;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWLineDef;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.text.NumberFormat;
import java.text.ParseException;

class RWEventHandlerImpl extends ObjectEventHandlerImpl
    implements EnumRWBeanEvents, EnumViewBeanEvents
{

    /**
     * Makes the unit named by the request argument the source of the document's default format. An
     * unknown key is rejected before the definition is changed.
     */
    private boolean handleSetAsDefaultProperties(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetAsDefaultProperties", "ENTRY");
        try
        {
            // The unit key comes from the request. A key with no matching unit throws instead of
            // returning false.
            String s = webevent.getArgumentValue(2048012);
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            RWUnitDef rwunitdef = rwdefinition.findUnit(s);
            if(rwunitdef == null)
            {
                throw new IllegalArgumentException("Could not find unit with key: " + s);
            } else
            {
                rwdefinition.setDefaultFormat(rwunitdef);
                return flag;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetAsDefaultProperties", "RETURN");
        }
    }

    /**
     * Copies the format of the single clipboard unit onto each comma-separated target unit.
     */
    private boolean handleCopyFormatting(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyFormatting", "ENTRY");
        try
        {
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(2048066), ",");
            RWClipboard rwclipboard = getDefinition(iRWBeanImpl).getClipboard();
            // A source is only clear when the clipboard holds exactly one unit. An empty clipboard
            // and a clipboard with several units both fail here.
            if(rwclipboard.size() != 1)
                throw new IllegalArgumentException("Clipboard shall contain exactly one unit for this action.");
            RWUnitDef rwunitdef = rwclipboard.get(0);
            // Targets are handled in order, so when a later key is missing, the targets before it
            // keep the format already copied.
            for(int i = 0; i < as.length; i++)
            {
                // Keys are trimmed, so "K1, K2" and "K1,K2" name the same targets.
                String s = as[i].trim();
                RWUnitDef rwunitdef1 = getDefinition(iRWBeanImpl).findUnit(s);
                if(rwunitdef1 == null)
                    throw new IllegalArgumentException("Could not find target unit with key: " + s);
                rwunitdef1.copyFormat(rwunitdef);
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyFormatting", "RETURN");
        }
    }

    /**
     * Copies one unit into a parent container and then sets the copy's Left and Top.
     */
    private boolean handleCopyObject(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyObject", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(2048012);
            String s1 = webevent.getArgumentValue(2048066);
            String s2 = webevent.getArgumentValue(2048007);
            String s3 = webevent.getArgumentValue(2048011);
            String s4 = webevent.getArgumentValue(2048010);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            if(rwunitdef == null)
                throw new IllegalArgumentException("Could not find unit with key: " + s);
            // With no parent given, the copy goes into the parent of the source unit.
            if(StringUtils.isEmpty(s2))
                s2 = rwunitdef.getParent().getKey();
            RWUnitDef rwunitdef1 = getRWManipulator(iRWBeanImpl).copyUnit(s, s1, s2, null);
            // The copy sits 3 units right and 3 units down from the source only when no explicit
            // position is given and no parent key is known. For example, a source with Left "10"
            // gives a copy with Left "13". A Left value that is not an integer falls back to "0".
            if(StringUtils.isEmpty(s3) && s2 == null)
            {
                String s5 = rwunitdef.getFormat().getValue("FormattingPosition", "Left");
                try
                {
                    s3 = String.valueOf(Integer.parseInt(s5) + 3);
                }
                catch(Exception exception)
                {
                    s3 = "0";
                }
            }
            // The Left value is written even when it is empty or null, as passed in by the
            // request.
            setPropertyValueWithDependencies(rwunitdef1.getFormat(), "FormattingPosition", "Left", s3);
            if(StringUtils.isEmpty(s4) && s2 == null)
            {
                String s6 = rwunitdef.getFormat().getValue("FormattingPosition", "Top");
                try
                {
                    s4 = String.valueOf(Integer.parseInt(s6) + 3);
                }
                catch(Exception exception1)
                {
                    s4 = "0";
                }
            }
            setPropertyValueWithDependencies(rwunitdef1.getFormat(), "FormattingPosition", "Top", s4);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyObject", "RETURN");
        }
    }

    /**
     * Pastes the clipboard units into the target container, names them, applies the offsets, and
     * pushes server-side changes when the pasted units need them.
     */
    private boolean handlePasteFromClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePasteFromClipboard", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(2048066);
            String s1 = webevent.getArgumentValue(2048007);
            String s2 = webevent.getArgumentValue(2048011);
            String s3 = webevent.getArgumentValue(2048010);
            // Keys are separated by the record-separator character (U+001E), so keys may contain
            // commas.
            String as[] = WebEventUtils.parseArgumentValue(s, "\u001e");
            RWUnitDef arwunitdef[] = getRWManipulator(iRWBeanImpl).pasteFromClipboard(s1, as);
            // Names are set before the positions are shifted, so the names depend only on the unit
            // type and key.
            setDefaultUnitNames(iRWBeanImpl, arwunitdef);
            // This flag makes every moved unit flush its format at once. The same flag also forces
            // the grid/graph apply below.
            boolean flag1 = getBooleanValue(webevent, 2048241, false);
            changePosition(arwunitdef, "Left", s2, flag1);
            changePosition(arwunitdef, "Top", s3, flag1);
            // The loop stops at the first unit that needs an apply, so changes are applied at most
            // once per paste.
            for(int i = 0; i < arwunitdef.length; i++)
            {
                RWUnitDef rwunitdef = arwunitdef[i];
                if(rwunitdef instanceof RWGridGraphDef)
                {
                    int j = ((RWGridGraphDef)rwunitdef).getDisplayMode();
                    // Grids and graphs in display mode 2 or 7, grids and graphs with controls, and
                    // any paste with the flush flag set switch the instance to terse element IDs.
                    // The instance then applies the changes and polls, so its status reflects the
                    // pasted unit.
                    if(j == 2 || j == 7 || flag1 || ((RWGridGraphDef)rwunitdef).hasControls())
                    {
                        iRWBeanImpl.getRWInstance().getGridGraphSettings().setTerseElementIDs(true);
                        getRWManipulator(iRWBeanImpl).applyChanges();
                        iRWBeanImpl.getRWInstance().pollStatus();
                        break;
                    }
                }
                // A pasted panel stack always forces an apply, even when nothing else would
                // trigger one.
                if(rwunitdef instanceof RWPanelStackDef)
                {
                    getRWManipulator(iRWBeanImpl).forceApplyChanges();
                    break;
                }
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePasteFromClipboard", "RETURN");
        }
    }

    /**
     * Duplicates each listed panel stack under a generated name. The numeric argument is parsed
     * with the locale of the server session.
     */
    private boolean handleDuplicatePanelStack(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanelStack", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(2048012);
            String s1 = webevent.getArgumentValue(2048171);
            float f = 0.0F;
            NumberFormat numberformat = NumberFormat.getNumberInstance(getObjectsFactory().getIServerSession().getLocale());
            // An empty value leaves the number at 0. A value that cannot be parsed in that locale
            // fails the event, wrapped as WebBeanException.
            if(StringUtils.isNotEmpty(s1))
                try
                {
                    f = numberformat.parse(s1).floatValue();
                }
                catch(ParseException parseexception)
                {
                    throw new WebBeanException(parseexception);
                }
            String as[] = WebEventUtils.parseArgumentValue(s, "\u001e");
            String as1[] = new String[as.length];
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            // Each new name joins the localized type-8 prefix with the digits of the current auto
            // key. The auto key is read again for every stack.
            for(int i = 0; i < as.length; i++)
                as1[i] = getNamePrefix(iRWBeanImpl, 8) + getNameSuffix(rwdefinition.getAutoKey());

            getRWManipulator(iRWBeanImpl).duplicatePanelStacks(as, as1, f);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanelStack", "RETURN");
        }
    }

    private boolean handleDuplicatePanel(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanel", "ENTRY");
        try
        {
            // The key is looked up without a null check before it is passed to duplicatePanel.
            String s = webevent.getArgumentValue(2048117);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            getRWManipulator(iRWBeanImpl).duplicatePanel(rwunitdef, null);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanel", "RETURN");
        }
    }

    private void setDefaultUnitNames(RWBeanImpl iRWBeanImpl, RWUnitDef arwunitdef[])
    {
        for(int i = 0; i < arwunitdef.length; i++)
            setDefaultUnitName(iRWBeanImpl, arwunitdef[i]);

    }

    private void setDefaultUnitName(RWBeanImpl iRWBeanImpl, RWUnitDef rwunitdef)
    {
        Object obj = null;
        rwunitdef.setName(getNamePrefix(iRWBeanImpl, rwunitdef) + getNameSuffix(rwunitdef));
    }

    private String getNameSuffix(RWUnitDef rwunitdef)
    {
        return getNameSuffix(rwunitdef.getKey());
    }

    /**
     * Returns the key from its first digit to the end. For example, "W12" gives "12" and "K3a"
     * gives "3a". A key with no digit, or an empty key, gives "".
     */
    private String getNameSuffix(String s)
    {
        String s1 = "";
        int i = -1;
        int j = s.length();
        for(int k = 0; k < j; k++)
            if(Character.isDigit(s.charAt(k)))
            {
                i = k;
                break;
            }

        if(i >= 0 && i < s.length())
            s1 = s.substring(i);
        return s1;
    }

    private String getNamePrefix(RWBeanImpl iRWBeanImpl, RWUnitDef rwunitdef)
    {
        return getNamePrefix(iRWBeanImpl, rwunitdef.getType());
    }

    /**
     * Maps a unit type to a localized name prefix through message IDs in the display locale. A
     * type not listed here, or a message that comes back empty, yields "Unknown".
     */
    private String getNamePrefix(RWBeanImpl iRWBeanImpl, int i)
    {
        Integer integer = null;
        String s = null;
        switch(i)
        {
        case 8:
            integer = Integer.valueOf(-2147481105);
            break;

        case 9:
            integer = Integer.valueOf(-2147481104);
            break;

        case 52:
            integer = Integer.valueOf(-2147481106);
            break;

        case 101:
            integer = Integer.valueOf(-2147481107);
            break;

        case 102:
            integer = Integer.valueOf(-2147481109);
            break;

        case 105:
            integer = Integer.valueOf(-2147481108);
            break;

        case 106:
            integer = Integer.valueOf(-2147481110);
            break;

        case 107:
            integer = Integer.valueOf(-2147481102);
            break;

        case 111:
            integer = Integer.valueOf(-2147481103);
            break;
        }
        if(integer != null)
            s = ErrorMsgLib.getAndFormatString(iRWBeanImpl.getSessionInfo().getDisplayLocale(), integer.intValue());
        if(StringUtils.isEmpty(s))
            s = "Unknown";
        return s;
    }

    /**
     * Adds a locale-parsed offset to the named FormattingPosition property of every unit. For
     * example, with offset "5", a Left of "10" becomes "15". An empty offset leaves all units
     * unchanged.
     */
    private void changePosition(RWUnitDef arwunitdef[], String s, String s1, boolean flag)
        throws WebObjectsException
    {
        if(StringUtils.isNotEmpty(s1))
        {
            NumberFormat numberformat = NumberFormat.getNumberInstance(getObjectsFactory().getIServerSession().getLocale());
            try
            {
                // A ParseException, whether in the offset or in any unit's current value, ends the
                // loop silently. Units already shifted stay shifted, and the rest keep their old
                // values.
                float f = numberformat.parse(s1).floatValue();
                for(int i = 0; i < arwunitdef.length; i++)
                {
                    float f1 = numberformat.parse(arwunitdef[i].getFormat().getValue("FormattingPosition", s)).floatValue();
                    arwunitdef[i].getFormat().setValue("FormattingPosition", s, numberformat.format(f1 + f));
                    // When the flag is set, each unit flushes its format right after the shift,
                    // inside the loop.
                    if(flag)
                        arwunitdef[i].flushFormatChanges(true);
                }

            }
            catch(ParseException parseexception) { }
        }
    }

    /**
     * Copies the listed units to the clipboard. It then applies the changes once, if any copied
     * unit is a grid/graph with controls or a panel stack.
     */
    private boolean handleCopyToClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyToClipboard", "ENTRY");
        try
        {
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(2048012), "\u001e");
            getRWManipulator(iRWBeanImpl).copyToClipboard(as);
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            for(int i = 0; i < as.length; i++)
            {
                RWUnitDef rwunitdef = rwdefinition.findUnit(as[i]);
                // A key with no unit gives null, which is not an instance of either type, so that
                // key is simply skipped.
                if(rwunitdef instanceof RWGridGraphDef && ((RWGridGraphDef)rwunitdef).hasControls())
                {
                    getRWManipulator(iRWBeanImpl).applyChanges();
                    iRWBeanImpl.getRWInstance().pollStatus();
                    break;
                }
                if(rwunitdef instanceof RWPanelStackDef)
                {
                    getRWManipulator(iRWBeanImpl).forceApplyChanges();
                    break;
                }
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyToClipboard", "RETURN");
        }
    }

    private boolean handleCutToClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCutToClipboard", "ENTRY");
        try
        {
            // Cut needs no follow-up apply, unlike copy and paste.
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(2048012), "\u001e");
            getRWManipulator(iRWBeanImpl).cutToClipboard(as);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCutToClipboard", "RETURN");
        }
    }

    /**
     * Any value other than "false", including a missing argument, cancels the request. Only an
     * explicit "false" sets XML status 5 instead.
     */
    private boolean handleCancelRequest(RWBeanImpl iRWBeanImpl, WebEvent webevent)
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRequest");
            String s = webevent.getArgumentValue(2048297);
            if(!"false".equalsIgnoreCase(s))
                flag = iRWBeanImpl.cancelRequest();
            else
                iRWBeanImpl.setXMLStatus(5);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRequest", String.valueOf(flag));
        }
        return flag;
    }

    private boolean handleCancelRepromptRequest(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRepromptRequest");
            flag = iRWBeanImpl.cancelRequest();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRepromptRequest", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Adds a line unit to a section, positions it, and sets its orientation from the request.
     */
    private boolean handleAddLine(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLine");
            String s = webevent.getArgumentValue(2048007);
            String s1 = webevent.getArgumentValue(2048012);
            // The cast fails with ClassCastException when the key names a unit that is not a
            // section. A null result reaches the explicit check.
            RWSectionDef rwsectiondef = (RWSectionDef)getDefinition(iRWBeanImpl).findUnit(s);
            if(rwsectiondef == null)
                throw new IllegalArgumentException("Could not find section with key: " + s);
            RWLineDef rwlinedef = (RWLineDef)rwsectiondef.addChild(105, s1);
            setObjectFieldProperties(webevent, rwlinedef);
            setObjectPosition(webevent, rwlinedef.getFormat());
            setPropertyValueWithDependencies(webevent, 2048061, rwlinedef.getFormat(), "FormattingLine", "LineOrientation");
            String s2 = webevent.getArgumentValue(2048061);
            String s3 = "Width";
            // Orientation "0" makes the line's Height zero. Any other or absent orientation makes
            // its Width zero.
            if(StringUtils.isNotEmpty(s2) && s2.equalsIgnoreCase("0"))
                s3 = "Height";
            setPropertyValueWithDependencies(rwlinedef.getFormat(), "FormattingSize", s3, "0");
            // The format is flushed at once only when the request asks for it.
            if(getBooleanValue(webevent, 2048241, false))
                rwlinedef.flushFormatChanges(true);
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLine", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Each position, size and orientation argument is applied through the setter that also handles
     * dependent properties. The line must already exist and be an RWLineDef.
     */
    private boolean handleEditLine(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditLine");
            String s = webevent.getArgumentValue(2048012);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            if(rwunitdef == null)
                throw new IllegalArgumentException("Could not find line with key: " + s);
            if(!(rwunitdef instanceof RWLineDef))
                throw new IllegalArgumentException("Key '" + s + "' is not a RWLineDef, but is of type '" + rwunitdef.getType() + "'");
            RWLineDef rwlinedef = (RWLineDef)rwunitdef;
            setPropertyValueWithDependencies(webevent, 2048010, rwlinedef.getFormat(), "FormattingPosition", "Top");
            setPropertyValueWithDependencies(webevent, 2048011, rwlinedef.getFormat(), "FormattingPosition", "Left");
            setPropertyValueWithDependencies(webevent, 2048043, rwlinedef.getFormat(), "FormattingSize", "Width");
            setPropertyValueWithDependencies(webevent, 2048042, rwlinedef.getFormat(), "FormattingSize", "Height");
            setPropertyValueWithDependencies(webevent, 2048061, rwlinedef.getFormat(), "FormattingLine", "LineOrientation");
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditLine", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Saving requires the message ID of the bean. A null or empty ID is logged as SEVERE and
     * thrown before any inbox bean is created.
     */
    private boolean handleSaveToInbox(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebBeanException, WebException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox");
            String s = iRWBeanImpl.getMessageID();
            if(s == null || s.length() == 0)
            {
                WebException webexception = new WebException("Missing message ID on the RW Bean");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox", "EXCEPTION", webexception);
                throw webexception;
            }
            int i = iRWBeanImpl.getStateID();
            // A new inbox bean shares the session of the report bean, so the save runs under the
            // same user session.
            InboxBean inboxbean = (InboxBean)BeanFactory.getInstance().newBean("InboxBean");
            inboxbean.setSessionInfo(iRWBeanImpl.getSessionInfo());
            inboxbean.saveToInbox(s, i);
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox", String.valueOf(flag));
        }
        return flag;
    }

    private boolean handleSetDefaultDataSet(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebBeanException, WebObjectsException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetDefaultDataSet", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(2048031);
            getDefinition(iRWBeanImpl).getDataSets().setDefault(s);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetDefaultDataSet", "RETURN");
        }
        return true;
    }

    /**
     * Round-trips an expression from the short token-stream XML, through server validation, and
     * back to the long form. Any reject code other than 0 from the validated stream throws.
     */
    private String getParsedDerivedMetricTokenStreamXML(RWBeanImpl iRWBeanImpl, String s)
        throws WebObjectsException, WebBeanException
    {
        WebParsedTokenStreamParser webparsedtokenstreamparser = new WebParsedTokenStreamParser(WebObjectsFactory.getInstance(), com.ralrerix.web.objects.WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, s, null);
        webparsedtokenstreamparser.parse();
        String s1 = webparsedtokenstreamparser.getTokenStreamXML();
        String s2 = getRWManipulator(iRWBeanImpl).validateExpression(s1, true, 0x70000, -1);
        WebParsedTokenStreamParser webparsedtokenstreamparser1 = new WebParsedTokenStreamParser(WebObjectsFactory.getInstance(), com.ralrerix.web.objects.WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.LONG, s2);
        webparsedtokenstreamparser1.parse();
        if(webparsedtokenstreamparser1.getRejectErrorCode() != 0)
            throw new WebBeanException();
        else
            return webparsedtokenstreamparser1.getTokenStreamXML();
    }
}
