package com.ralrerix.web.beans;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebWorkingSet;

/**
 * Handles all request processing for ReportBeanEvents.
 */
class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents {
    private ReportBeanImpl _rb = null;
    private WebEvent event = null;

    private boolean handleSaveScheduleRequest() throws WebException, WebObjectsException, WebBeanException {
        boolean retVal = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest");
            String scheduleID = this.getArgumentValue(4127);
            String allVersions = this.getArgumentValue(4128);

            String savePrompts =  this.getArgumentValue(4148);
            String overwriteExisting = this.getArgumentValue(5120016);
            boolean owEx = false;
            boolean saveAll = false;
            boolean savePrmpt = false;
            // A schedule cannot be saved without a trigger, so a missing or empty ID fails before
            // any lookup.
            if(scheduleID ==  null || scheduleID.length() == 0){
                WebException wex = new WebException("A valid trigger needs to be specified before the schedule can be saved");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest","EXCEPTION",wex);
                throw wex;
            }
            // Only the exact string "1" turns this on; null or any other value leaves it off.
            if("1".equals(allVersions)){
                saveAll = true;
            }
            if("1".equals(savePrompts )){
                savePrmpt = true;
            }
            // Overwrite accepts "1", "checked" or "on", which covers both numeric flags and HTML
            // checkbox values. Anything else, including null, means no overwrite.
            if ("1".equals(overwriteExisting) || "checked".equals((overwriteExisting)) || "on".equals((overwriteExisting)) ) {
                owEx = true;
            }

            // Type 51 is the object type passed when the trigger is fetched by ID.
            WebScheduleTrigger sched = (WebScheduleTrigger)this.getObject(scheduleID, 51);
            _rb.getReportInstance().schedule(sched, saveAll, savePrmpt, owEx);
            retVal = true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest", String.valueOf(retVal));
        }
    	return retVal;
    }


    private boolean handleApplyChangesEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleApplyChangesEvent");
            WebReportManipulation reportManipulation = this.getReportManipulator();
            String autoStyleString = this.getArgumentValue(4074);
            if ("1".equals(autoStyleString) && this._rb.applyAutoStyle(false,false)) {
                // Auto-style succeeded, so the pending manipulation changes are never applied
                // here; applyChanges runs only when argument 4074 is not "1" or applyAutoStyle
                // returns false.
                retVal = true;
            } else {
	            try {
	            	reportManipulation.applyChanges();
	            	retVal = true;
	            	
	            } catch (WebObjectsException ex) {
	            	// On failure the pending changes are discarded before rethrowing, so a later
	            	// event does not reapply a batch the server already rejected.
	            	reportManipulation.resetChanges();
	            	throw ex;
	            } catch (WebReportValidationException ex) {
	            	reportManipulation.resetChanges();
	            	throw ex;
	            }
            }
            return retVal;
        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleApplyChangesEvent", String.valueOf(retVal));
        }

    }

    private boolean handleResetChangesEvent() throws WebBeanException, WebException, WebObjectsException {
    	boolean retVal = false;
    	try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetChangesEvent");
            WebReportManipulation reportManipulator = this.getReportInstance().getReportManipulator();
            // Pending manipulation changes are discarded first, then the bean's filters are
            // cleared.
            reportManipulator.resetChanges();
            this._rb.clearFilters();
            retVal = true;
            return retVal;
        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetChangesEvent", String.valueOf(retVal));
        }
    }


    private boolean handleShowOutlineMode() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowOutlineMode");

            int showOutlineFlag;
            try {
                // A missing or non-numeric flag counts as 0, which turns outline mode off.
                showOutlineFlag = Integer.parseInt(this.getArgumentValue(4121));
            } catch(NumberFormatException nfex) {
                showOutlineFlag = 0;
            }
            WebTemplate template = null;
            WebProperties reportProperties = this.getReportManipulator().getReportProperties();

            // Only 1 sets "Indented" to "-1"; every other value writes "0".
            if (showOutlineFlag == 1) {
                reportProperties.add(5, "Indented", "-1");
            } else {
                reportProperties.add(5, "Indented", "0");
            }

            this.applyChangesOnCollectData();
            retVal = true;
            return retVal;

        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowOutlineMode", String.valueOf(retVal));
        }
    }

    private boolean handleSaveGraphFormatProperties() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            String objectIDStr = this.getArgumentValue(4085);

            int objectID;
            try{
                objectID = Integer.parseInt(objectIDStr);
            }catch(NumberFormatException nfex){
                WebException wex = new WebException("Illegal objectID", nfex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                throw wex;
            }

            String seriesIDStr = this.getArgumentValue(4209);
            // With no series argument, seriesID stays -1, so every property below is written with
            // series -1.
            int seriesID = -1;
            try{
                if(seriesIDStr != null && seriesIDStr.length() > 0){
                    seriesID = Integer.parseInt(seriesIDStr);
                }
            }catch(NumberFormatException nfex){
                WebException wex = new WebException("Illegal seriesID", nfex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                throw wex;
            }

            // ObjectID 9999 also needs argument 4202 to hold a numeric attribute ID. An empty or
            // non-numeric value fails the whole event before any graph property is added.
            if(objectID == 9999){
                String trendLineAttributeIDStr = this.getArgumentValue(4202);
                if(StringUtils.isEmpty(trendLineAttributeIDStr)){
                    WebException wex = new WebException("No Attribute ID specified");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                    throw wex;
                }else{
                    try{
                        int trendLineAttributeID = Integer.parseInt(trendLineAttributeIDStr);
                        this.addGraphProperty(gp, 4203, objectID, trendLineAttributeID, seriesID);
                    }catch(NumberFormatException nfex){
                        WebException wex = new WebException("Illegal attributeID", nfex);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                        throw wex;
                    }
                }
            }

            if(isShowApplicable(objectID)){
                // A result of -1 means there is no show attribute for this object and series pair,
                // and the event fails.
                int show = ViewEventHandlerImpl.getGraphShowAttributeID(objectID, seriesID);
                if(show == -1){
                    WebException wex = new WebException("The objectID was invalid");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                    throw wex;
                }
                this.addGraphProperty(gp, 4084, 9999, show);
            }

            // This one is added with objectID as the object and 9999 as the property ID, the
            // reverse of the show entry above.
            this.addGraphProperty(gp, 4091, objectID, 9999);

            this.addGraphProperty(gp, 4086, objectID, 570, seriesID );

            this.addColorGraphProperty(gp, objectID, seriesID, 574, 573, 4087);

            this.addGraphProperty(gp, 4088, objectID, 576, seriesID );

            this.addGraphProperty(gp, 4089, objectID, 584, seriesID);

            this.addGraphProperty(gp, 4090, objectID, 603, seriesID);

            this.addColorGraphProperty(gp, objectID, seriesID, 588, 587, 4210);

            this.addColorGraphProperty(gp, objectID, seriesID, 564, 563, 4211);

            this.applyChangesOnCollectData();
            retVal = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties", String.valueOf(retVal));
        }
        return retVal;
    }

    /**
     * Writes nothing when the argument is empty. The value "-1" sets the transparent property to
     * "true" instead of the color. When a series is given and the property is 564, the value goes
     * to object 9999, property 556 for that series.
     */
    private void addColorGraphProperty(WebGraphProperties gp, int objectID, int seriesID, int propertyID, int transparentPropertyID, int colorArgument){
        String value = this.getArgumentValue(colorArgument);
        if(value != null && value.length() > 0){
           // Only a series-specific 564 takes the other branch; every other combination writes to
           // the object's own properties.
           if (seriesID <= -1 || propertyID != 564) {
             // "-1" marks the color as transparent
             if ("-1".equalsIgnoreCase(value)) {
               gp.add(objectID, transparentPropertyID, seriesID, "true");
             } else {
               gp.add(objectID, propertyID, seriesID, value);
             }
           } else {
             gp.add(9999, 556, seriesID, value);
           }
        }
    }

    private boolean handleShowBanding() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowBanding");

            this.checkNeedToApplyOldStyle();
            this.validateTemplateReadyState();

            int value = 0;
            try {
                // A missing or non-numeric value keeps 0, which turns banding off.
                value = Integer.parseInt(this.getArgumentValue(4125));
            } catch(NumberFormatException ex) {   }

            WebTemplate template = this.getTemplate();
            template.showBanding(value != 0);
            this.applyChangesOnCollectData();
            retVal = true;
            return retVal;

        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowBanding", String.valueOf(retVal));
        }
    }

    private boolean handleShowSubtotals() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowSubtotals");

            this.validateReportManipulatorReadyState();

            int showValue = 1;
            try {
                // Unlike banding, a missing or non-numeric value keeps 1, so subtotals are shown.
                showValue = Integer.parseInt(this.getArgumentValue(4116));
            } catch(NumberFormatException ex) { }

            // The report property and the template flag are both set so the two stay the same.
            this.setShowSubtotals(showValue != 0);

            WebTemplate template = this.getTemplate();
            template.showSubtotals(showValue != 0);

            this.applyChangesOnCollectData();

            retVal = true;
            return retVal;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowSubtotals", String.valueOf(retVal));
        }
    }

    private void setShowSubtotals(boolean showSubtotals) throws WebBeanException, WebException, WebObjectsException {
    	// 0x0D is 13, the same property ID that resetReportSubtotalProperty writes.
    	int HAS_SUBTOTAL_PROPERTY_ID = 0x0D;
    	WebReportManipulation manip = getReportManipulator();
    	WebProperties props = manip.getReportProperties();
        props.add(HAS_SUBTOTAL_PROPERTY_ID, "HasSubtotals", (showSubtotals) ? "1" : "0");
	}

    private void resetReportSubtotalProperty() throws WebObjectsException, WebBeanException, WebException{
        WebReportManipulation manip = this.getReportManipulator();
        WebProperties props = manip.getReportProperties();
        // "-1" here is a third state, distinct from the "1" and "0" that setShowSubtotals writes.
        props.add(13, "HasSubtotals", "-1");
    }

    private boolean handleSaveGraphAxisProperties() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphAxisProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            this.addGraphProperty(gp, 4092, 9999, 117 );
            this.addGraphProperty(gp, 4093, 9999, 127 );
            this.addGraphProperty(gp, 4094, 9999, 128 );
            this.addGraphProperty(gp, 4095, 9999, 129 );
            this.addGraphProperty(gp, 4096, 9999, 318 );
            this.addGraphProperty(gp, 4099, 9999, 325 );
            this.addGraphProperty(gp, 4097, 9999, 321 );
            this.addGraphProperty(gp, 4098, 9999, 323 );
            this.addGraphProperty(gp, 4100, 9999, 647 );
            this.addGraphProperty(gp, 4101, 9999, 645 );
            this.addGraphProperty(gp, 4102, 9999, 646 );
            this.addGraphProperty(gp, 4103, 9999, 665 );
            this.addGraphProperty(gp, 4104, 9999, 92 );
            this.addGraphProperty(gp, 4105, 9999, 93 );
            this.addGraphProperty(gp, 4106, 9999, 94 );
            this.addGraphProperty(gp, 4107, 9999, 659 );
            this.applyChangesOnCollectData();
            retVal = true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphAxisProperties", String.valueOf(retVal));
        }
        return retVal;

    }

    private void addGraphProperty(WebGraphProperties gp, int arg, int objectID, int propertyID){
        this.addGraphProperty(gp, arg, objectID, propertyID, -1);
    }

    /**
     * An empty or missing argument leaves the graph property unchanged, so the form can send only
     * the fields that were edited.
     */
    private void addGraphProperty(WebGraphProperties gp, int arg, int objectID, int propertyID, int seriesID){
        String value = this.getArgumentValue(arg);
        if(value != null && value.length() > 0){
            gp.add(objectID, propertyID, seriesID, value);
         }
    }

    private boolean handleSaveGraphProperties()throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            String value = this.getArgumentValue(4080);
            int height;
            // Height is applied only when it parses to a positive number; a zero, negative or
            // non-numeric value is skipped without error. Width and the major and minor types
            // follow the same rule.
            if(value != null && value.length() > 0){
                try{
                    height = Integer.parseInt(value);
                    if(height > 0){
                        gp.setHeight(height);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(4081);
            int width;
            if(value != null && value.length() > 0){
                try{
                    width = Integer.parseInt(value);
                    if(width > 0){
                        gp.setWidth(width);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(4082);
            int majorType;
            if(value != null && value.length() > 0){
                try{
                    majorType = Integer.parseInt(value);
                    if(majorType > 0){
                        gp.setMajorType(majorType);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(4083);
            int minorType;
            if(value != null && value.length() > 0){
                try{
                    minorType = Integer.parseInt(value);
                    if(minorType > 0){
                        gp.setMinorType(minorType);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(4191);
            if(value != null && value.length() > 0){
                // Any value other than "1" turns the flag off; an empty value leaves it as it was.
                gp.setAutosizeHorizontal("1".equals(value));
            }

            // These two flags are read from the event field directly rather than through
            // getArgumentValue like the others.
            value = event.getArgumentValue(4197);
            if(value != null && value.length() > 0){
                gp.setSeriesByColumns("1".equals(value));
            }

            value = event.getArgumentValue(4198);
            if(value != null && value.length() > 0){
                gp.setTotalsEnabled("1".equals(value));
            }


            value = this.getArgumentValue(4192);
            if(value != null && value.length() > 0){
                gp.setAutosizeVertical("1".equals(value));
            }

            this.applyChangesOnCollectData();
            retVal= true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphProperties", String.valueOf(retVal));
        }
        return retVal;
    }


        private boolean handleRemoveWorkingSetUnitEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
            boolean retVal = false;
            try {
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent");

                WebObjectInfo oi;

                int parentID = -1;
                this.validateWorkingSetReadyState();
                String id = this.getArgumentValue(4165);
                // A missing unit ID fails at once; a non-numeric type also fails, while a bad
                // parent does not.
                if(id == null || id.length() == 0){
                    WebException wex = new WebException("Null object id");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent","EXCEPTION",wex);
                    throw wex;
                }
                int type;
                try {
                    type = Integer.parseInt(this.getArgumentValue(4166));
                } catch(NumberFormatException ex) {
                    WebException wex = new WebException("Illegal object type", ex);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent","EXCEPTION",wex);
                    throw wex;
                }
                try {
                    if(type == 10){
                        // Type 10 always uses the fixed parent 2566, and argument 4164 is ignored.
                        parentID = 2566;
                    }else{
                        parentID = Integer.parseInt(this.getArgumentValue(4164));
                    }
                } catch(NumberFormatException ex) {
                }
                WebReportInstance ri = this.getReportInstance();
                // A parent ID of -1 means argument 4164 was missing or not a number and the type
                // is not 10; the object is then looked up with getObjectReplaceFilterWithCG
                // instead of by parent.
                oi = (parentID == -1) ? this.getObjectReplaceFilterWithCG(id, type) : (WebObjectInfo) this.getObject(id, type, parentID);
                removeUnit(ri.getWorkingSet(), ri.getTemplate(), oi);
                // Removal is not applied here; it is marked to apply when data is next collected,
                // and filters are cleared.
                this._rb.setApplyChangesOnCollectData(true);
                this._rb.clearFilters();
                retVal = true;
            }finally{
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent", String.valueOf(retVal));
            }
            return retVal;
        }

    /**
     * Throws the locked-object exception before touching the working set, so a locked unit or
     * metric is never removed. Types 4 and 7 are checked against the template metrics, and every
     * other type against the template units.
     */
    private void removeUnit(WebWorkingSet wsSnapShot, WebTemplate tm, WebObjectInfo oi) throws WebException, WebReportValidationException, WebBeanException, WebObjectsException {
        // Refuse to remove a unit that is locked on the template; types 4 and 7
        // are looked up among the template metrics, all others as template units.
        if(oi.getType() != 4
                && oi.getType() != 7) {
            WebTemplateUnit twasqunit = null;
            try {
                twasqunit = tm.getTemplateUnit(oi);
            } catch(IllegalArgumentException ex) {
            }
            if(twasqunit != null) {
                if(twasqunit.isLocked()) {
                    throw this.lockedObjectException();
                }
            }
        } else {
            if(tm.hasMetrics()){
                WebTemplateMetrics tMetrics = tm.getTemplateMetrics();
                WebTemplateMetric twasqmet = null;
                try {
                    // The metric is found by its key in the template metrics; an unknown metric
                    // leaves the reference null and removal goes ahead.
                    twasqmet = (WebTemplateMetric) tMetrics.getItemByKey(tMetrics.keyOf(oi));
                } catch(IllegalArgumentException ex) {
                }
                if(twasqmet != null) {
                    if(twasqmet.isLocked()) {
                        throw this.lockedObjectException();
                    }
                }
            }
        }
        // Not locked: remove it from the working set.
        try {
            // Runs only once the lock checks have passed.
            wsSnapShot.removeUnit(oi, false);
            switch (oi.getType()) {
                case 4:
                case 7:
                    // Drop the empty metrics container once no such units are left.
                    if (wsSnapShot.getWorkingSetObjects().findTypedObjects(new int[] {4, 7}).isEmpty()) {
                        if (getTemplate().hasMetrics()) {
                            if (getTemplate().getTemplateMetrics().isEmpty()) {
                                getTemplate().removeMetrics();
                            }
                        }
                    }

                // Cases 4 and 7 fall through into default on purpose; default only breaks, so
                // nothing more runs.
                default:
                    break;
            }
        } catch(WebObjectsException e) {
            // This one server error code is turned into a localized WebException with code
            // -2147205032 and logged as a warning; every other WebObjectsException is rethrown
            // unchanged.
            if(e.getErrorCode() == -2147213395) {
                final String message = ErrorMsgLib.getAndFormatString(_rb.getSessionInfo().getDisplayLocale(), -2147205032);
                WebException exception = new WebException(message, -2147205032, e);
                Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "removeUnit", "EXCEPTION", exception);
                throw exception;
            }
            throw e;
        }
    }
}
