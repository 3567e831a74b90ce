package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedTokenStreamParser;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;

class ViewEventHandlerImpl extends SysEventHandler implements EnumViewBeanEvents {
    private boolean handleAddDerivedMetric(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric");

        try {
            String sMetricName = null;
            String sTemplate = null;
            String sThreshIndex = null;
            boolean bRealTime = true;
            int region = -1;
            int position = -1;
            Boolean isParseable = false;

            sMetricName = e.getArgumentValue(4031);
            sTemplate = e.getArgumentValue(4032);
            sThreshIndex = e.getArgumentValue(4029);
            // Only an explicit "0" turns real-time off; a missing argument (null) leaves it true.
            bRealTime = !"0".equals(e.getArgumentValue(409606623));

            // An explicit region (4260) wins over the boolean form (4256); the boolean maps true
            // to 1 and false to 0, and with neither present region stays -1. A non-numeric 4260
            // throws NumberFormatException out of the handler.
            if (e.getArgumentValue(4260) != null) {
                region = Integer.valueOf(e.getArgumentValue(4260));
            }
            else if (e.getArgumentValue(4256) != null) {
                region = Boolean.valueOf(e.getArgumentValue(4256)) ? 1 : 0;
            }

            if(e.getArgumentValue(4258) != null) {
                position = Integer.valueOf(e.getArgumentValue(4258));
            }

            if(e.getArgumentValue(4259) != null){
                isParseable = Boolean.parseBoolean(e.getArgumentValue(4259));
            }

            // Only when the caller marks the template as parseable is it run through the
            // token-stream parser, and the resulting short token-stream XML replaces the raw text
            // before the metric is added.
            if (isParseable) {
            WebParsedTokenStreamParser wptsp = new WebParsedTokenStreamParser(vw.getSessionInfo().getFactory(),
                    WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, sTemplate, null);

            wptsp.parse();
            sTemplate = wptsp.getTokenStreamXML();
            }

            // A missing or non-numeric threshold index falls back to 1 instead of failing the
            // event; Integer.parseInt(null) also throws NumberFormatException, so the null case
            // lands here too.
            int iThresholdIndex = 1;
            try {
                iThresholdIndex = Integer.parseInt(sThreshIndex);
            } catch (NumberFormatException err) {
                /* Keep default. */
            }

            try {
                vw.addDerivedMetric(sTemplate, iThresholdIndex, sMetricName, region, position, isParseable, bRealTime);
                fRet = true;
            } catch (WebObjectsException objErr) {
                // These three server error codes are reported to the user as one localized
                // message, with the original exception kept as the cause; any other code is
                // rethrown unchanged.
                if (objErr.getErrorCode() == -2147214845 ||
                    objErr.getErrorCode() == -2147214808 ||
                    objErr.getErrorCode() == -2147214839) {
                    String message = ErrorMsgLib.getAndFormatString(vw.getSessionInfo().getDisplayLocale(), -2147205033);
                    WebException err = new WebException(message, -2147205033, objErr);
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric", "EXCEPTION", err);
                    throw err;
                }

                throw objErr;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleAddDerivedMetric", String.valueOf(fRet));
        }
        return fRet;
    }

    private boolean handleChangeAggFromBase(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase");
            
        try {
            int mk = -100;
            String alias = null;
            String expression = null;

            alias = e.getArgumentValue(4031);
            expression = e.getArgumentValue(4032);

            // Without 4256 the handler returns false and changes nothing, so 4256 acts as a
            // required argument here.
            if (e.getArgumentValue(4256) == null)
                return fRet;
            Boolean isMetric = Boolean.parseBoolean(e.getArgumentValue(4256));

            // A missing or non-numeric metric key is fatal here, unlike the threshold index in
            // handleAddDerivedMetric, which has a default.
            try {
                mk = Integer.parseInt(e.getArgumentValue(4010));
            } catch (NumberFormatException err) {
                WebException err2 = new WebException("Illegal argument", err);

                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase", "EXCEPTION", err2);
                throw err2;
            }

            // The boolean becomes region 1 or 0; position -1 and the last two arguments are fixed
            // for this event.
            vw.changeDerivedMetric(mk, expression, alias, isMetric.booleanValue() ? 1 : 0, -1, null, false);
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeAggFromBase", String.valueOf(fRet));
        }
        return fRet;
    }

    private boolean handleMetricFormula(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula");
        }

        try {
            String name = null;
            String expression = null;
            // -2 marks region and position as not supplied, which is distinct from the -1 used by
            // handleAddDerivedMetric.
            int region = -2;
            boolean isMetric =false ;
            int metricPosition = -2;
            Boolean isParseable = false; 

            String sMetricId = e.getArgumentValue(4248);
            name = e.getArgumentValue(4031);
            expression = e.getArgumentValue(4032);
            // Unlike bRealTime above, a missing argument here yields false; only a present value
            // other than "0" yields true.
            isMetric = e.getArgumentValue(409606623) != null && !"0".equals(e.getArgumentValue(409606623));

            if (e.getArgumentValue(4260) != null) {
                region = Integer.valueOf(e.getArgumentValue(4260));
            }
            else if (e.getArgumentValue(4256) != null) {
                region = Boolean.valueOf(e.getArgumentValue(4256)) ? 1 : 0;
            }
            
            if(e.getArgumentValue(4258) == null ) {
                metricPosition = -2;
            } else {
                metricPosition = Integer.valueOf(e.getArgumentValue(4258));
            }
            
            if(e.getArgumentValue(4259) != null){
                isParseable = Boolean.parseBoolean(e.getArgumentValue(4259));
            }

            WebTemplateMetrics metrs = vw.getTemplate().getTemplateMetrics();
            WebTemplateMetric metr = null;
            int mk = 0;

            // A metric ID (4248) takes precedence over the numeric key (4010). If the ID or key
            // matches no template metric, metr may be null, and metr.getKey() or metr.isDerived()
            // then fails.
            if (sMetricId != null) {
                metr = metrs.getItemById(sMetricId);
                mk = metr.getKey();
            } else {
                try {
                mk = Integer.parseInt(e.getArgumentValue(4010));
                } catch (NumberFormatException err) {
                    WebException err2 = new WebException("Illegal argument", err);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula", "EXCEPTION", err2);
                    throw err2;
                }
                metr = metrs.getItemByKey(mk);
            }

            // Defaults to true, so changes are applied unless the caller passes an explicit false
            // for 4110.
            boolean b_apply = getBooleanValue(e, 4110, true);

            // A derived metric is edited in place. Any other metric can only be renamed in place;
            // any real formula change turns it into a new derived metric.
            if (metr.isDerived()) {
                if(isParseable){
                    WebParsedTokenStreamParser wptsp = new WebParsedTokenStreamParser(vw.getSessionInfo().getFactory(),
                            WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, expression, null);
                    wptsp.parse();
                    expression = wptsp.getTokenStreamXML();
                }
 
                vw.changeDerivedMetric(mk, expression, name, region, metricPosition, isParseable, isMetric);
            } else {
                // An expression that is just the bracketed current alias, such as "[Revenue]",
                // means only the name changed, so the alias is set and the formula is left alone.
                String placeHolder = "[" + metr.getAlias() + "]";

                // expression must not be null on this branch, or equals throws
                // NullPointerException.
                if (expression.equals(placeHolder)) {
                    metr.setAlias(name);

                    if (b_apply) {
                        vw.applyChanges();
                    }
                } else {
                    // The position is read before removal, because after removeItemByKey the key
                    // no longer resolves.
                    int position = metrs.getItemByKey(mk).getPosition();

                    metrs.removeItemByKey(mk);

                    // Every occurrence of the alias in the expression is replaced with the
                    // metric's own name, so the new derived metric refers to the underlying metric
                    // rather than the alias of the item that was just removed. For example, with
                    // alias "Rev" and name "Revenue", "[Rev]*2" becomes "[Revenue]*2". This is a
                    // plain text replacement, so the alias is also replaced where it appears
                    // inside other words.
                    String originalExpression = StringUtils.replaceString(expression, metr.getAlias(), metr.getMetric().getName());

                    // The new derived metric takes the removed metric's position; region and
                    // position are both passed as -1.
                    vw.addDerivedMetric(originalExpression, position, name, -1, -1, null, isMetric);
                }
            }
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleMetricFormula", String.valueOf(fRet));
            }
        }

        return fRet;
    }
    
    
    private boolean handleThresholdsDisplay(ViewBeanImpl vw, WebEvent e)
            throws WebObjectsException, WebException, WebBeanException {
        boolean fRet = false;

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleThresholdsDisplay");

        try {
            // Only an explicit "0" hides thresholds; a missing argument shows them.
            boolean showThresholds = !"0".equals(e.getArgumentValue(4171));

            vw.showAllThresholds(showThresholds);

            // The threshold visibility change is committed only when 4110 is absent or true.
            boolean b_apply = getBooleanValue(e,4110,true);

            if (b_apply)
                vw.applyChanges();
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleThresholdsDisplay", String.valueOf(fRet));
        }

        return fRet;
    }
    
    private boolean handleChangeStyle(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebException, WebObjectsException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle");
        try {
            String sStyleId = e.getArgumentValue(4041);
            // A non-empty style ID takes precedence, and the style name (4126) is consulted only
            // when the ID is null or empty.
            if (null != sStyleId && sStyleId.length() > 0) {
                // The length is checked here, before any lookup, so a malformed ID fails with a
                // localized message.
                if(sStyleId.length() != 32){ // a style ID must be 32 characters long
                     String msg =ErrorMsgLib.getAndFormatString(vw.getSessionInfo().getDisplayLocale(),
                                        -2147205007);
                     WebException err2 = new WebException(msg, -2147205007);
                     Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle","EXCEPTION", err2);
                     throw err2;
                }
                vw.applyStyleByID(sStyleId);
            } else {
                String sStyleName = e.getArgumentValue(4126);
                if(null != sStyleName && sStyleName.length() > 0)
                    vw.applyStyleByName(sStyleName); 
                else {
                    // When both the style ID and the style name are null or empty, the event fails
                    // rather than leaving the style unchanged.
                    WebException err2 = new WebException("Null style ID and Name.");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ViewEventHandlerImpl", "handleChangeStyle",
                            "EXCEPTION", err2);
                    throw err2;
                }
            }
            fRet = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(
                        "com.ralrerix.web.beans.ViewEventHandlerImpl",
                        "handleChangeStyle", String.valueOf(fRet));
        }
        return fRet;
    }
    
    private boolean handleSaveFontProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveFontProperties");

        try 
        {
            // Each formatting handler passes its own style object code (font 4, number 5,
            // alignment 1, border 3, pattern 6, banding 2) to the shared steps. The array order
            // must stay as the shared steps expect.
            int iStyleObj = 4;
            // Missing arguments leave null entries in the array; they are passed on as they are.
            String[] fontProps = new String[8]; 
            
            fontProps[0] = e.getArgumentValue(4042);
            fontProps[1] = e.getArgumentValue(4043);
            fontProps[2] = e.getArgumentValue(4044);
            fontProps[3] = e.getArgumentValue(4045);
            fontProps[4] = e.getArgumentValue(4046);
            fontProps[5] = e.getArgumentValue(4047);
            fontProps[6] = e.getArgumentValue(4048);
            fontProps[7] = e.getArgumentValue(4049);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, fontProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveFontProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    private boolean handleSaveNumberProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveNumberProperties");

        try 
        {
            int iStyleObj = 5;
            
            // The last entry comes from 4111, not 4056, which breaks the otherwise consecutive
            // 4050 to 4055 sequence.
            String[] numProps = new String[7]; 
            
            numProps[0] = e.getArgumentValue(4050);
            numProps[1] = e.getArgumentValue(4051);
            numProps[2] = e.getArgumentValue(4052);
            numProps[3] = e.getArgumentValue(4053);
            numProps[4] = e.getArgumentValue(4054);
            numProps[5] = e.getArgumentValue(4055);
            numProps[6] = e.getArgumentValue(4111);
                        
            doSharedGridFormattingSteps(e, vw, iStyleObj, numProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveNumberProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    private boolean handleSaveAlignmentProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveAlignmentProperties");

        try 
        {
            int iStyleObj = 1;
            String[] aligProps = new String[8];
             
            aligProps[0] = e.getArgumentValue(4056);
            aligProps[1] = e.getArgumentValue(4057);
            aligProps[2] = e.getArgumentValue(4058);
            // Entries 3 to 7 use argument ids 4222 to 4226, which the border and pattern handlers
            // also read, so these arguments are shared across formatting categories.
            aligProps[3] = e.getArgumentValue(4222);
            aligProps[4] = e.getArgumentValue(4223);
            aligProps[5] = e.getArgumentValue(4224);
            aligProps[6] = e.getArgumentValue(4225);
            aligProps[7] = e.getArgumentValue(4226);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, aligProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveAlignmentProperties", String.valueOf(fRet));
        }
        return fRet;
    }
    
    private boolean handleSaveBorderProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBorderProperties");

        try 
        {
            int iStyleObj = 3;
            
            // There are 18 slots: three groups of four (4059 to 4070), then 4222 and 4223, then
            // 4229 to 4232. The order must match the layout the shared steps expect.
            String[] borderProps = new String[18]; 
            
            borderProps[0] = e.getArgumentValue(4059);
            borderProps[1] = e.getArgumentValue(4060);
            borderProps[2] = e.getArgumentValue(4061);
            borderProps[3] = e.getArgumentValue(4062);
            
            borderProps[4] = e.getArgumentValue(4063);
            borderProps[5] = e.getArgumentValue(4064);
            borderProps[6] = e.getArgumentValue(4065);
            borderProps[7] = e.getArgumentValue(4066);
            
            borderProps[8] = e.getArgumentValue(4067);
            borderProps[9] = e.getArgumentValue(4068);
            borderProps[10] = e.getArgumentValue(4069);
            borderProps[11] = e.getArgumentValue(4070);
            
            borderProps[12] = e.getArgumentValue(4222);
            borderProps[13] = e.getArgumentValue(4223);
            
            borderProps[14] = e.getArgumentValue(4229);
            borderProps[15] = e.getArgumentValue(4230);
            borderProps[16] = e.getArgumentValue(4231);
            borderProps[17] = e.getArgumentValue(4232);
           
            doSharedGridFormattingSteps(e, vw, iStyleObj, borderProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBorderProperties", String.valueOf(fRet));
        }
        return fRet;
    }        

    private boolean handleSavePatternProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSavePatternProperties");

        try 
        {
            int iStyleObj = 6;
            
            // The first three entries are the pattern arguments 4071 to 4073; the rest reuse the
            // shared ids 4224 to 4226, 4229 and 4230.
            String[] patternProps = new String[8]; 
            
            patternProps[0] = e.getArgumentValue(4071);
            patternProps[1] =e.getArgumentValue(4072);
            patternProps[2] =e.getArgumentValue(4073);
            patternProps[3] =e.getArgumentValue(4224);
            patternProps[4] =e.getArgumentValue(4225);
            patternProps[5] =e.getArgumentValue(4226);
            patternProps[6] =e.getArgumentValue(4229);
            patternProps[7] =e.getArgumentValue(4230);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, patternProps);
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSavePatternProperties", String.valueOf(fRet));
        }
        return fRet;
    }

    private boolean handleSaveBandingProperties(ViewBeanImpl vw, WebEvent e) throws WebBeanException, WebObjectsException, WebException, UnsupportedOperationException {
        boolean fRet = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBandingProperties");

        try 
        {
            int iStyleObj = 2;
            
            // The six banding arguments are the consecutive ids 4074 to 4079.
            String[] bandingProps = new String[6]; 
            
            bandingProps[0] = e.getArgumentValue(4074);
            bandingProps[1] = e.getArgumentValue(4075);
            bandingProps[2] = e.getArgumentValue(4076);
            bandingProps[3] = e.getArgumentValue(4077);
            bandingProps[4] = e.getArgumentValue(4078);
            bandingProps[5] = e.getArgumentValue(4079);
            
            doSharedGridFormattingSteps(e, vw, iStyleObj, bandingProps);           
            fRet = true;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ViewEventHandlerImpl", "handleSaveBandingProperties", String.valueOf(fRet));
        }
        return fRet;
    }
    
}
