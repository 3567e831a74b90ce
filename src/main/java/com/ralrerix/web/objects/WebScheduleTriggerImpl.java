/*
 * Models a schedule trigger that fires either on an event or on a time pattern, keeping the
 * pattern as value/recurrence pairs for each unit from year down to millisecond. Public setters
 * pick a time sub type (1 daily, 2 weekly, 3 monthly, 4 yearly) through the private isDaily,
 * isWeekly, isMonthly and isYearly helpers, edit the shared TimeInfo fields and mark the body
 * dirty. buildXMLBody first normalizes those fields for the current sub type and then writes them
 * as child elements. handleBody and the inner TriggerParsingHandler read the same elements back
 * and, when the tt element closes, infer the sub type from which units recur once. Because the
 * daily, weekly, monthly and yearly views share the same fields and dayType, switching sub types
 * keeps values set under another one.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * One instance serves all five trigger interfaces; each setToX method returns this object seen
 * through the chosen interface.
 */
class WebScheduleTriggerImpl extends WebObjectInfoImpl 
            implements WebScheduleTrigger,
                       WebScheduleTriggerTimeDaily, WebScheduleTriggerTimeWeekly,
                       WebScheduleTriggerTimeMonthly, WebScheduleTriggerTimeYearly, WebScheduleTriggerEvent
{

    /**
     * The parser replaces start and stop with fresh instances when tst and et elements arrive, so
     * a reference taken earlier no longer reflects a parsed trigger.
     */
    private WebTimeImpl start;
    private WebTimeImpl stop;
    /**
     * Either triggerTypeTime or triggerTypeEvent; written as the tt attribute of trd, read back by
     * handleBody, and overwritten again by the parser when a schev or ty element appears.
     */
    private int type;
    /**
     * maxOccurences and occurrencesLeft are only copied from the moc and ol attributes and written
     * back to them; nothing else here changes them.
     */
    private int maxOccurences;
    private int occurrencesLeft;
    /**
     * Stays -1 until a setter or the parser picks a sub type; with -1, buildXMLBody skips the
     * normalization switch.
     */
    private int subType = -1;

    private static final int triggerTypeTime = 1;
    private static final int triggerTypeEvent = 0;

    /**
     * The month, week, dow and day pairs are shared by all sub types, so for example
     * getWeeklyDays, getDayOfWeek and getYearlyDayOfWeek all read dow.
     */
    private TimeInfo year;
    private TimeInfo month;
    private TimeInfo week;
    private TimeInfo day;
    /**
     * Weekday bit set in the low seven bits; weekly triggers may set several bits, while the
     * monthly and yearly setters demand exactly one.
     */
    private TimeInfo dow;
    private TimeInfo hour;
    private TimeInfo minute;
    private TimeInfo second;
    private TimeInfo millisecond;

    private WebScheduleEvent event;

    /**
     * 0 makes buildXMLBody write the day element tda and 1 the weekday element tdw; daily, monthly
     * and yearly accessors share it, and weekly normalization forces it to 1.
     */
    private int dayType = 0;
    /**
     * Repeat window in seconds after midnight, kept as whole minutes by the setters; the default
     * stop of 23*60*60 + 59*60 = 86340 seconds is 23:59.
     */
    private int dailyRecurrenceStartSeconds = 0;
    private int dailyRecurrenceStopSeconds = 23 * 60 * 60 + 59 * 60;
    /**
     * Repeat interval in minutes; enableTriggerRepeat(0, 2) stores 120.
     */
    private int dailyRecurrenceIntervalMinutes = 1;

    /**
     * Negative sentinels stored in TimeInfo.recurrence and written as-is in tmr attributes; the
     * parser compares against them, so they must stay distinct from each other and from real
     * values.
     */
    private static final int last = -1;
    private static final int every = -2;
    private static final int once = -3;
    private static final int never = -100;

    private boolean repeat;

    /**
     * Both constructors pass the same fixed number to the superclass and then call init, so a new
     * trigger starts as a time trigger dated today with no stop date.
     */
    WebScheduleTriggerImpl(WebObjectsFactory factory)
    {
        super(factory, 51);
        init();
    }

    WebScheduleTriggerImpl(WebObjectsFactory factory, String id)
    {
        super(factory, id, 51);
        init();
    }

    /**
     * Mutable pair for one unit; the no-argument form marks a unit as unset with value -1 and
     * recurrence never.
     */
    static class TimeInfo {
        int value;
        int recurrence;

        TimeInfo(int value, int recurrence) {
            this.value = value;
            this.recurrence = recurrence;
        }

        TimeInfo() {
            value = -1;
            recurrence = never;
        }

        TimeInfo(TimeInfo other) {
            value = other.value;
            recurrence = other.recurrence;
        }
    }

    /**
     * Every state change routes through here; setters that compare the old and new values call it
     * only on a real change.
     */
    private void setModified() {
        setBodyDirty(true);
    }

    /**
     * start and stop are created first because setStartDate writes into start, and setStartDate
     * also calls setModified, so a fresh trigger is already dirty. The clock defaults to 00:00:00
     * occurring once, with millisecond at 0 recurring never.
     */
    private void init()
    {
        start = new WebTimeImpl(factory);
        stop = new WebTimeImpl(factory);
        type = triggerTypeTime;
        setStartDate(FormatUtils.formatDate(new Date(), factory.getIServerSession().getLocale()));
        stop.setDynamic(); // default to no date
        clearDayThroughYear();
        hour = new TimeInfo(0, once);
        minute = new TimeInfo(0, once);
        second = new TimeInfo(0, once);
        millisecond = new TimeInfo(0, never);
    }

    /**
     * Year repeats every 1 year, and month, week, weekday and day fall back to the unset pair (-1,
     * never).
     */
    private void clearDayThroughYear() {
        year = new TimeInfo(1, every);
        month = new TimeInfo();
        week = new TimeInfo();
        dow = new TimeInfo();
        day = new TimeInfo();
    }

    public String getStartDate()
    {
        return start.getTime();
    }
    
    /**
     * Reparses the stored stop time and formats it as a date only, in the session locale, so a
     * stop stored as the last second of a day reads back as that day; if parsing fails, the raw
     * stored string is returned.
     */
    public String getStopDate()
    {
        Locale locale = factory.getIServerSession().getLocale();
        try { 
            return FormatUtils.formatDate(FormatUtils.parseAnyDate(stop.getTime(), locale), locale);
        } catch (ParseException e) {
            return stop.getTime();
        }
    }

    public int getTriggerType()
    {
        return type;
    }
    
    /**
     * Null is rejected up front; other input is parsed in the session locale and re-rendered in
     * the same locale before it is stored, and a ParseException becomes an
     * IllegalArgumentException.
     */
    public void setStartDate(String dateString)
    {
        if (dateString==null) throw new IllegalArgumentException("Cannot assign null start date to trigger");
        try {
            Locale locale = factory.getIServerSession().getLocale();
            start.setTime(FormatUtils.convertAnyDate(dateString, locale, locale));
            setModified();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Date is not in a right format.");
        }
    }
    
    /**
     * Null or empty input clears the stop date by making it dynamic, which isStopDateSet then
     * reports as false.
     */
    public void setStopDate(String dateString)
    {
        if (dateString!=null && !"".equals(dateString))
        { 
            try {
                Locale locale = factory.getIServerSession().getLocale();
                Calendar c = Calendar.getInstance(locale);
                // If parsing yields midnight of a day, say 00:00:00 on the 10th, adding a day
                // gives 00:00:00 on the 11th and subtracting a second gives 23:59:59 on the 10th.
                c.setTime(FormatUtils.parseAnyDate(dateString, locale));
                // stop at the last second of the given day
                c.add(Calendar.DAY_OF_YEAR, 1);
                c.add(Calendar.SECOND, -1);
    
                stop.setTime(FormatUtils.formatDateTime(c.getTime(), locale));
                setModified();
            } catch (ParseException e) {
                throw new IllegalArgumentException("Date is not in a right format.");
            }
            
        }
        else
        {
            stop.setDynamic();
            setModified();
        } 
    }

    public boolean isStopDateSet()
    {
        return !stop.isDynamicDate();
    }
    
    /**
     * Each setToX switches only the sub type or trigger type and returns this; existing field
     * values are kept, except that isDaily also resets dayType to 0.
     */
    public WebScheduleTriggerTimeDaily setToDaily() 
    {
        isDaily();
        return this;
    }
    
    public WebScheduleTriggerTimeMonthly setToMonthly() 
    {
        isMonthly();
        return this;
    }
    
    public WebScheduleTriggerTimeWeekly setToWeekly() 
    {
        isWeekly();
        return this;
    }
    
    public WebScheduleTriggerTimeYearly setToYearly() 
    {
        isYearly();
        return this;
    }
    
    public WebScheduleTriggerEvent setToEvent() 
    {
        setTriggerTypeToEvent();
        return this;
    }
    
    /**
     * Marks the body dirty only when the type actually changes; setTriggerTypeToTime does the same
     * in the other direction.
     */
    private void setTriggerTypeToEvent() {
        if (type != triggerTypeEvent) {
            type = triggerTypeEvent;
            setModified();
        }
    }
    
    public WebScheduleEvent getEvent()
    {
        return event;
    }

    /**
     * The type is switched to event before the null check, so a null argument still leaves an
     * event trigger holding its previous event.
     */
    public void setEvent(WebScheduleEvent webevent)
    {
        setTriggerTypeToEvent();
        if (webevent == null) {
            throw new IllegalArgumentException("Cannot set null event in WebScheduleTriggerEventImpl");
        }
        event = webevent;
        setModified();
    }

    private void setTriggerTypeToTime() {
        if (type != triggerTypeTime)
        {
            type = triggerTypeTime;
            setModified();
        }
    }

    /**
     * Pads single digits for HH:mm:ss output, so 7 becomes 07 while 12 stays 12.
     */
    private String addZero(int value)
    {
        if (value < 10)
        {
            return "0" + String.valueOf(value);
        }
        else
        {
            return String.valueOf(value);
        }
    }

    /**
     * Accepts H:M:S with an optional am/pm suffix after a space. For "7:05:09 pm", splitting on
     * colons gives 7, 05 and "09 pm", and the last piece splits into 09 and pm, giving 7, 5 and 9;
     * then 7 % 12 + 12 = 19. With am, 12 becomes 0; with pm, 12 stays 12. Out-of-range parts are
     * reduced instead of rejected, so 25:61:00 gives 01:01:00. Non-numeric parts make
     * Integer.parseInt throw NumberFormatException. Only the value fields are written; recurrences
     * are left as they are.
     */
    private void parseTime(String timeString)
    {
        String [] split = timeString.split(":");

        String [] rightMost = split[split.length-1].split(" ");

        if ( ("".equals(split[0])) || ("".equals(split[1])) || ("".equals(rightMost[0])) ) {
            throw new IllegalArgumentException("Time "+timeString+" is not correctly formatted");
        }

        if (rightMost.length > 1 && !rightMost[1].equalsIgnoreCase("am") && !rightMost[1].equalsIgnoreCase("pm")) {
            throw new IllegalArgumentException("Time "+timeString+" is not correctly formatted");
        }

        hour.value = Integer.parseInt(split[0]) % 24;
        minute.value = Integer.parseInt(split[1]) % 60;
        second.value = Integer.parseInt(rightMost[0]) % 60;
        if (rightMost.length > 1)
        {
            hour.value %= 12;
            if (rightMost[1].equalsIgnoreCase("pm")) {
                hour.value += 12;
            }
        }
    }

    public void disableTriggerRepeat()
    {
        setTriggerTypeToTime();
        setRepeat(false);
    }

    /**
     * The XOR is true only when the flag differs, so setting the same value does not mark the body
     * dirty.
     */
    private void setRepeat(boolean newRepeat) {
        if (repeat ^ newRepeat) {
            repeat = newRepeat;
            setModified();
        }
    }

    private void setDailyRecurrenceIntervalMinutes(int newValue) {
        if (dailyRecurrenceIntervalMinutes != newValue) {
            dailyRecurrenceIntervalMinutes = newValue;
            setModified();
        }
    }

    /**
     * Switches to a time trigger and turns repeat on before checking the arguments, so both
     * changes remain if an exception follows. Type 0 takes hours from 1 to 23 and multiplies by
     * 60, so 3 gives 180; type 1 stores the minutes unchanged with no range check here.
     */
    public void enableTriggerRepeat(int repeatValueType, int repeatValue)
    {
        setTriggerTypeToTime();
        setRepeat(true);

        switch (repeatValueType)
        {
            case 0: // hours
                if ((repeatValue >= 1) && (repeatValue <= 23)) {
                    setDailyRecurrenceIntervalMinutes(repeatValue * 60);
                } else {
                    throw new IllegalArgumentException("RepeatValue must be between 0 and 23");
                }
                break;
            case 1: // minutes
                setDailyRecurrenceIntervalMinutes(repeatValue);
                break;
            default:
                throw new IllegalArgumentException("RepeatValueType "+repeatValueType+" not recognized");
        }
    }

    /**
     * Accepts 0 to 1439 minutes, one less than a full day, and delegates as type 1.
     */
    public void enableTriggerRepeat(int minutes)
    {
        if (minutes >= 1440) {
            throw new IllegalArgumentException("TriggerRepeat value " + minutes + " is too large. Must be less than 1440");
        }
        if (minutes < 0) {
            throw new IllegalArgumentException("TriggerRepeat value " + minutes + " is too small. Cannot be less than 0");
        }
        enableTriggerRepeat(1, minutes);
    }

    public int getRepeatValue()
    {
        return dailyRecurrenceIntervalMinutes;
    }


    public int getMinutesAfterMidnight()
    {
        return dailyRecurrenceStartSeconds/60;
    }


    /**
     * Always 1 because the interval is stored in minutes, whichever unit was passed to
     * enableTriggerRepeat.
     */
    public int getRepeatValueType()
    {
        return 1;
    }


    /**
     * Returns -1 before any sub-type setter or parse has run.
     */
    public int getTriggerSubType()
    {
        return subType;
    }

    /**
     * Builds the string from the three clock values; hour 19, minute 5 and second 9 give 19:05:09.
     */
    public String getTriggerTime()
    {
        return addZero(hour.value)+":"+addZero(minute.value)+":"+addZero(second.value);
    }

    public boolean isTriggerRepeatable()
    {
        return repeat;
    }


    /**
     * Minutes become seconds for setRepeatStart, so 90 gives 5400; getMinutesAfterMidnight divides
     * back by 60.
     */
    public void setMinutesAfterMidnight(int minutes)
    {
        setTriggerTypeToTime();
        setRepeatStart(minutes * 60);
    }

    /**
     * A fixed time of day replaces any repeat window: after parsing, repeat is turned off, so
     * buildXMLBody writes the clock units as occurring once.
     */
    public void setTriggerTime(String triggerTime)
    {
        setTriggerTypeToTime();
        if (triggerTime != null) {
            parseTime(triggerTime);
            disableTriggerRepeat();
        } else {
            throw new IllegalArgumentException("Cannot set null time");
        }
    }

    public int getRepeatStart()
    {
        return dailyRecurrenceStartSeconds;
    }

    /**
     * Negative values are rejected; others are truncated to whole minutes, so 3725 becomes 3720,
     * and the body is marked dirty only on change.
     */
    public void setRepeatStart(int newRepeatStartSeconds)
    {
        if (newRepeatStartSeconds < 0) {
            throw new IllegalArgumentException("RepeatStart value " + newRepeatStartSeconds + " too small. Must be non-negative");
        }
        setTriggerTypeToTime();
        newRepeatStartSeconds = newRepeatStartSeconds - (newRepeatStartSeconds % 60);
        if (dailyRecurrenceStartSeconds != newRepeatStartSeconds) {
            dailyRecurrenceStartSeconds = newRepeatStartSeconds;
            setModified();
        }
    }

    public int getRepeatStop()
    {
        return dailyRecurrenceStopSeconds;
    }

    /**
     * Same truncation as setRepeatStart, so 86399 becomes 86340; nothing here compares the stop
     * with the start.
     */
    public void setRepeatStop(int newRepeatStopSeconds)
    {
        if (newRepeatStopSeconds < 0) {
            throw new IllegalArgumentException("RepeatStart value " + newRepeatStopSeconds + " too small. Must be non-negative");
        }
        setTriggerTypeToTime();
        newRepeatStopSeconds = newRepeatStopSeconds - (newRepeatStopSeconds % 60);
        if (dailyRecurrenceStopSeconds != newRepeatStopSeconds) {
            dailyRecurrenceStopSeconds = newRepeatStopSeconds;
            setModified();
        }
    }

    /**
     * Besides switching the sub type, resets dayType to 0 so the day element is what gets written.
     */
    private void isDaily() {
        setTriggerTypeToTime();
        subType = 1;
        dayType = 0;
    }

    
    public int getDailyRepeatValue()
    {
        return day.value;
    }
    
    public int getDailyType()
    {
        return dayType;
    }
    
    /**
     * Stores the interval in day.value with no range check; daily normalization later sets
     * day.recurrence to every but keeps this value.
     */
    public void setDailyRepeatValue(int value)
    {
        isDaily();
        day.value = value;
        setModified();
    }
    
    /**
     * isDaily has already reset dayType to 0, so an unrecognized value throws after that reset.
     * Type 1 picks the weekday element with a fixed mask; 62 has bits 1 to 5 set and bits 0 and 6
     * clear.
     */
    public void setDailyType(int newDayType) 
    {
        isDaily();
        switch (newDayType) {
            case 0:
                break;
            case 1:
                dow.value = 62; // Monday to Friday
                break;
            default:
                throw new IllegalArgumentException("DailyType "+newDayType+" unrecognized");
        }
        dayType = newDayType;
        setModified();

    }
    
    
    
    /**
     * Unlike isDaily, this leaves dayType alone; buildXMLBody sets it to 1 for weekly triggers.
     */
    private void isWeekly() {
        setTriggerTypeToTime();
        subType = 2;
    }
    
    
    
    public int getWeeklyDays()
    {
        return dow.value;
    }
    
    public int getWeeklyRepeatValue()
    {
        return week.value;
    }
    
    /**
     * Masking turns 130 into 2. Recurrence is set to once, which is what the sub-type rule in
     * doEndElement looks for to recognize a weekly trigger.
     */
    public void setWeeklyDays(int days)
    {
        isWeekly();
        dow.value = days & 127; // only the first 7 bits can be used
        dow.recurrence = once;
        setModified();
    }
    
    /**
     * No range check; weekly normalization sets week.recurrence to every and keeps this value.
     */
    public void setWeeklyRepeatValue(int weeksRepeat)
    {
        isWeekly();
        week.value = weeksRepeat;
        setModified();
    }
    
    
    private void isMonthly() {
        setTriggerTypeToTime();
        subType = 3;
    }
    
    /**
     * Counts set bits one at a time; the unsigned shift fills with zeros, so the loop also ends
     * for negative input. For example, 6 gives 2 and -1 gives 32.
     */
    private int bitCount(int x) {
        int result=0;
        while (x!=0) {
            result+=(x&1);
            x>>>=1;
        }
        return result;
    }
    
    public int getDayOfWeek()
    {
        return dow.value;
    }

    public int getDate()
    {
        return day.value;
    }
    
    public int getMonthlyRepeatValue()
    {
        return month.value;
    }
    
    public int getMonthlyType()
    {
        return dayType;
    }

    /**
     * Reverses the encoding used by setWeekOffset: a recurrence of last reads back as 5, anything
     * else as the stored week number.
     */
    public int getWeekOffset()
    {
        if (week.recurrence == last) {
            return 5;
        } else {
            return week.value;
        }
    }

    /**
     * Only the low seven bits are checked for exactly one set bit, so 4 passes and 6 fails; the
     * argument itself is stored as given.
     */
    public void setDayOfWeek(int dayOfWeek)
    {
        isMonthly();
        if (bitCount(dayOfWeek & 127) != 1) {
            throw new IllegalArgumentException("Day of week can only be set to one day");
        }
        dow.value = dayOfWeek;
        setModified();
    }

    /**
     * Accepts 0 through 31 inclusive.
     */
    public void setDate(int date)
    {
        isMonthly();
        if (date < 0 || date > 31) {
            throw new IllegalArgumentException("Monthly date must be between 1 and 31");
        }
        day.value = date;
        setModified();
    }

    public void setMonthlyRepeatValue(int repeatValue)
    {
        isMonthly();
        month.value = repeatValue;
        setModified();
    }
    
    /**
     * Accepts 0 for the day element and 1 for the weekday element; dayType is left unchanged when
     * the value is rejected.
     */
    public void setMonthlyType(int newDayType) 
    {
        isMonthly();
        switch (newDayType) {
            case 0:
            case 1: 
                break;
            default : 
                throw new IllegalArgumentException("Monthly type "+newDayType+" not recognized");
        }
        dayType = newDayType;
        setModified();
    }

    /**
     * week.value is zeroed before the range check, so an out-of-range argument throws with the
     * value already 0 and the recurrence unchanged. 5 is stored as value 0 with recurrence last; 1
     * to 4 are stored as that value with recurrence once.
     */
    public void setWeekOffset(int newWeekValue)
    {
        isMonthly();
        week.value = 0;
        if (newWeekValue < 1 || newWeekValue > 5) {
            throw new IllegalArgumentException("WeekOffset type " + newWeekValue + " not recognized");
        }
        // 5 stands for the last week of the month
        week.value = newWeekValue == 5? 0 : newWeekValue;
        week.recurrence =  newWeekValue == 5? last:  once;

        setModified();
    }

    private void isYearly()
    {
        setTriggerTypeToTime();
        subType = 4;
    }

    public int getYearlyDayOfWeek()
    {
        return dow.value;
    }

    public int getYearlyDate()
    {
        return day.value;
    }

    public int getYearlyRepeatValue()
    {
        return year.value;
    }

    public int getYearlyType()
    {
        return dayType;
    }

    /**
     * Same decoding as getWeekOffset, reading the shared week pair.
     */
    public int getYearlyWeekOffset()
    {
        if (week.recurrence == last) {
            return 5;
        } else {
            return week.value;
        }
    }

    public int getMonth()
    {
        return month.value;
    }

    /**
     * Same single-bit check as setDayOfWeek on the low seven bits, with the argument stored as
     * given.
     */
    public void setYearlyDayOfWeek(int dayOfWeek)
    {
        isYearly();
        if (bitCount(dayOfWeek & 127) != 1) {
            throw new IllegalArgumentException("Day of week can only be set to one day");
        }
        dow.value = dayOfWeek;
        setModified();
    }

    public void setYearlyDate(int date)
    {
        isYearly();
        if (date < 0 || date > 31) {
            throw new IllegalArgumentException("Monthly date must be between 1 and 31");
        }
        day.value = date;
        setModified();
    }

    public void setYearlyRepeatValue(int repeatValue) {
        isYearly();
        year.value = repeatValue;
        setModified();
    }

    /**
     * Case 0 falls through into case 1, so both values are stored; any other value throws and
     * leaves dayType unchanged.
     */
    public void setYearlyType(int newDayType)
    {
        isYearly();
        switch (newDayType) {
            case 0:

            case 1:
                dayType = newDayType;
                setModified();
                break;
            default :
                throw new IllegalArgumentException("Monthly type "+newDayType+" not recognized");
        }
    }

    /**
     * Same encoding as setWeekOffset, including zeroing week.value before the range check.
     */
    public void setYearlyWeekOffset(int newWeekOffset)
    {
        isYearly();
        week.value = 0;
        if (newWeekOffset < 1 || newWeekOffset > 5) {
            throw new IllegalArgumentException("WeekOffset type " + newWeekOffset + " not recognized");
        }
        // 5 stands for the last week of the month
        week.value = newWeekOffset == 5? 0 : newWeekOffset;
        week.recurrence =  newWeekOffset == 5? last:  once;

        setModified();
    }

    /**
     * Accepts months numbered 1 to 12 and stores them unchanged; anything else throws.
     */
    public void setMonth(int month)
    {
        isYearly();

        switch (month) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:

                this.month.value = month;
                setModified();
                break;
            default:
                throw new IllegalArgumentException("Month " + month + " is unacceptable as it is not between 0 and 11");
        }
    }


    /**
     * Constructs a handler bound to the parser for the nested elements; the new instance is not
     * stored here.
     */
    void createParser(final SAXSupport parser) {
        new TriggerParsingHandler(parser);
    }

    /**
     * Reads the trd attributes, tt as the trigger type and moc and ol as the occurrence counters,
     * then hands the child elements to a TriggerParsingHandler; a later schev or ty element can
     * overwrite type again.
     */
    void handleBody(SAXSupport parser, String localName,
            AttributesXt attributes) throws SAXException,
    		IllegalArgumentException
    {
        super.handleBody(parser, localName, attributes);

        type = attributes.getIntValue("tt");
        maxOccurences = attributes.getIntValue("moc");
        occurrencesLeft = attributes.getIntValue("ol");
        createParser(parser);
    }
    
    /**
     * Writes trd with the type and counters, the start and stop times wrapped in tst and et, the
     * event reference for event triggers and, for time triggers, the tt block. The time branch
     * rewrites the shared TimeInfo fields, and for weekly triggers dayType too, so serializing
     * changes the object's state.
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder)
    {
        super.buildXMLBody(xmlBuilder);

        xmlBuilder.addChild("trd")
                    .addAttribute("tt", type)
                    .addAttribute("moc", maxOccurences)
                    .addAttribute("ol", occurrencesLeft);
                    
        xmlBuilder.addChild("tst");
        start.buildXML(xmlBuilder, true);
        xmlBuilder.closeElement();

        xmlBuilder.addChild("et");
        stop.buildXML(xmlBuilder, true);
        xmlBuilder.closeElement();
        
        // The event's id is read through a cast to WebObjectInfoImpl, so an event of any other
        // class makes this line throw ClassCastException.
        if (event != null && type == triggerTypeEvent) 
        {
            xmlBuilder.addChild("schev").addAttribute("rfd", ((WebObjectInfoImpl)event).idAttr).addText(event.getName()).closeElement();
        }

        if (type == triggerTypeTime) {
            // normalize the time parts for the current sub type
            switch (subType) {
                // A daily trigger ends up with year, month, week, day and weekday all recurring
                // every, and with year, month and week values of 1.
                case 1: // daily
                    week.recurrence = every;
                    year.recurrence = every;
                    month.recurrence = every;
                    dow.recurrence = every;
                    day.recurrence = every;

                    week.value = month.value = year.value = 1;
                    break;
                // dayType 1 sends the weekday bits out in tdw; with dow once and month and week
                // every, the doEndElement rule reads the trigger back as weekly, since tda is not
                // written.
                case 2: // weekly
                    dayType = 1;
                    dow.recurrence = once;

                    year.recurrence = this.week.recurrence = every;

                    year.value = month.value = 1;
                    month.recurrence = year.recurrence;
                    break;
                // Clamps before writing: a day above 31 becomes 31, a mask without exactly one set
                // bit becomes 1, and a week above 5 becomes 5. A week encoded as last stays last,
                // and any other recurrence becomes once.
                case 3: // monthly
                    year.recurrence = month.recurrence = every;

                    year.value = 1;
                    if (this.day.value > 31) {
                        this.day.value = 31;
                    }
                    if (bitCount(dow.value) != 1) {
                        dow.value = 1;
                    }
                    if (week.value > 5) {
                        week.value = 5;
                    }
                    week.recurrence = week.recurrence == last ? last : once;
                    dow.recurrence = day.recurrence = once;
                    break;
                // Same clamping as the monthly case, plus a month above 12 becomes 12; month
                // recurring once is what makes the parser classify the trigger as yearly.
                case 4: // yearly
                    year.recurrence = every;
                    week.recurrence = week.recurrence == last ? last : once;
                    month.recurrence = dow.recurrence = day.recurrence = once;
                    if (this.day.value > 31) {
                        this.day.value = 31;
                    }
                    if (bitCount(dow.value) != 1) {
                        dow.value = 1;
                    }
                    if (week.value > 5) {
                        week.value = 5;
                    }
                    if (month.value > 12) {
                        month.value = 12;
                    }
                    break;
                default:
                    break;
            }

            // A repeating trigger marks hour, minute and second as never, which the handler turns
            // back into repeat = true from th; otherwise they occur once at the stored time.
            if (repeat)
            {
                hour.recurrence = minute.recurrence = second.recurrence = never;
            }
            else
            {
                hour.recurrence = minute.recurrence = second.recurrence = once;
            }

            xmlBuilder.addChild("tt");

                xmlBuilder.addChild("ty")
                      .addAttribute("tmv", this.year.value)
                      .addAttribute("tmr", this.year.recurrence)
                     .closeElement();

                xmlBuilder.addChild("tmo")
                      .addAttribute("tmv", this.month.value)
                      .addAttribute("tmr", this.month.recurrence)
                      .closeElement();

                xmlBuilder.addChild("tw")
                      .addAttribute("tmv", this.week.value)
                      .addAttribute("tmr", this.week.recurrence)
                      .closeElement();

                // Only one of the day and weekday elements is written, chosen by dayType; any
                // other dayType writes neither.
                if (dayType == 0) {
                    xmlBuilder
                        .addChild("tda")
                        .addAttribute("tmv", day.value)
                        .addAttribute("tmr", day.recurrence)
                        .closeElement();

                } else if (dayType == 1) {
                    xmlBuilder
                        .addChild("tdw")
                        .addAttribute("tmv", dow.value)
                        .addAttribute("tmr", dow.recurrence)
                        .closeElement();
                }

                xmlBuilder
                    .addChild("th")
                    .addAttribute("tmv", this.hour.value)
                    .addAttribute("tmr", this.hour.recurrence)
                    .closeElement();

                xmlBuilder
                    .addChild("tmi")
                    .addAttribute("tmv", this.minute.value)
                    .addAttribute("tmr", this.minute.recurrence)
                    .closeElement();

                xmlBuilder.addChild("tse")
                      .addAttribute("tmv", second.value)
                      .addAttribute("tmr", second.recurrence)
                      .closeElement();

                // The millisecond pair is always written as stored; no setter here changes it
                // after init.
                xmlBuilder.addChild("tms")
                      .addAttribute("tmv", millisecond.value)
                      .addAttribute("tmr", millisecond.recurrence)
                      .closeElement();

            // The window element goes out only when repeating; the handler reads its three
            // attributes back into the same fields.
            if (repeat) {
                xmlBuilder.addChild("ttdr");
                xmlBuilder.addAttribute("drsts", dailyRecurrenceStartSeconds);
                xmlBuilder.addAttribute("drens", dailyRecurrenceStopSeconds);
                xmlBuilder.addAttribute("drevs", dailyRecurrenceIntervalMinutes);
            }
            
        }

        // tt and ttdr are not closed explicitly above; this call closes elements back to trd.
        xmlBuilder.closeElements("trd", true);

    }

    /**
     * For event triggers, the event's object info is added after this object's, through a cast to
     * WebScheduleEventImpl.
     */
    void buildOis(WebXMLBuilder xmlBuilder)
    {
        super.buildOis(xmlBuilder);
        
        if (event != null && type == triggerTypeEvent) 
        {
            ((WebScheduleEventImpl)event).addOi(xmlBuilder, false);
        }
    }

    /**
     * Writes straight into the enclosing trigger's fields as child elements start, without calling
     * setModified, and computes subType when tt ends.
     */
    class TriggerParsingHandler extends AbstractHandler {
        public TriggerParsingHandler(SAXSupport parser) {
            super(parser);
            this.parser = parser;
        }

        /**
         * The most recently opened tst or et time; tp elements are routed to it and ignored before
         * either has appeared.
         */
        WebTime handleTime;

        protected void doStartElement(String uri, String localName, String name,
                AttributesXt attributes) throws Exception
        {
            super.doStartElement(uri, localName, name, attributes);

            // A fresh WebTimeImpl replaces the old one, so values set by init are not mixed into
            // the parsed time.
            if ("tst".equals(localName)) {
                start = new WebTimeImpl(factory);
                handleTime = start;
            }

            if ("et".equals(localName)) {
                stop = new WebTimeImpl(factory);
                handleTime = stop;
            }

            if ("tp".equals(localName)) {
                if (handleTime != null)
                {
                    ((WebTimeImpl)handleTime).handleTp(parser);
                }
            }

            // The event is looked up by its rfd id among the parser's dependents, and finding
            // schev also forces the event type.
            if ("schev".equals(localName)) {
                event = (WebScheduleEvent) WebScheduleTriggerImpl.this.getSAXParser().getDependent(attributes.getValue("rfd"));
                type = triggerTypeEvent;
            }

            // ty is the first unit written inside tt, so its presence marks a time trigger.
            if ("ty".equals(localName)) {
                year.value = attributes.getIntValue("tmv");
                year.recurrence = attributes.getIntValue("tmr");
                type = triggerTypeTime;
            }

            if ("tmo".equals(localName)) {
                month.value = attributes.getIntValue("tmv");
                month.recurrence = attributes.getIntValue("tmr");
            }

            if ("tw".equals(localName)) {
                week.value = attributes.getIntValue("tmv");
                week.recurrence = attributes.getIntValue("tmr");
            }

            if ("tda".equals(localName)) {
                day.value = attributes.getIntValue("tmv");
                day.recurrence = attributes.getIntValue("tmr");
            }
            // tdw sets dayType to 1, but tda does not set it back to 0, so an earlier 1 survives.
            if ("tdw".equals(localName)) {
                dow.value = attributes.getIntValue("tmv");
                dow.recurrence = attributes.getIntValue("tmr");
                dayType = 1;
            }

            // repeat is recovered only from the hour recurrence, where never means repeating,
            // matching what buildXMLBody writes.
            if ("th".equals(localName)) {
                hour.value = attributes.getIntValue("tmv");
                hour.recurrence = attributes.getIntValue("tmr");
                repeat = hour.recurrence == never;
            }
            if ("tmi".equals(localName)) {
                minute.value = attributes.getIntValue("tmv");
                minute.recurrence = attributes.getIntValue("tmr");
            }
            if ("tse".equals(localName)) {
                second.value = attributes.getIntValue("tmv");
                second.recurrence = attributes.getIntValue("tmr");
            }
            if ("tms".equals(localName)) {
                millisecond.value = attributes.getIntValue("tmv");
                millisecond.recurrence = attributes.getIntValue("tmr");
            }

            if ("ttdr".equals(localName)) {
                dailyRecurrenceStartSeconds = attributes.getIntValue("drsts");
                dailyRecurrenceStopSeconds = attributes.getIntValue("drens");
                dailyRecurrenceIntervalMinutes = attributes.getIntValue("drevs");
            }
        }

        protected void doEndElement(String uri, String localname,
                String name) throws Exception
        {
            if ("tt".equals(localname)) {
                // derive the sub type from which time parts occur once
                boolean yearly = month.recurrence == once;
                // The precedence is yearly, then monthly, then weekly, then daily. For example,
                // month every, week every, day never and dow once give weekly (2), while a daily
                // trigger written with every unit recurring every falls through to 1; daily is
                // true whenever the others are false, so subType is always set here.
                boolean monthly = !yearly && (day.recurrence == once || week.recurrence == once);
                boolean weekly = !yearly && !monthly && dow.recurrence == once;
                boolean daily = !yearly && !monthly && !weekly;

                if (yearly) {
                    subType = 4;
                } else if (monthly) {
                    subType = 3;
                } else if (weekly) {
                    subType = 2;
                } else if (daily) {
                    subType = 1;
                }
            }
        }

    }
}
