/*
 * Collects project-creation settings and submits them in one server call. The setters only store
 * values. createProject checks the name, turns the primary and supported locale wrappers into
 * plain Locale objects, and calls CreateProject on the server session with the factory's session
 * ID. Any MSTRWebAPIException is rewrapped as WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Class for creating a project. This class follows the builder pattern, so instances of this class are not thread-safe.
 */
class WebProjectCreatorImpl implements WebProjectCreator{
	WebObjectsFactory factory;
	IDSSXMLServerSession servSession;
	String name;
    String scriptPath;						//indicates where the dss script is located
    WebLocaleObjectInfo primaryLocale;
    /**
     * There is no adder for this set; callers fill it through the live reference that
     * getSupportedLocales returns.
     */
    Set<WebLocaleObjectInfo> supportedLocales = new HashSet<WebLocaleObjectInfo>();
    /**
     * Create flags build up from 1 by OR, and no method here clears a bit, so bit 0x1 is always
     * included when createProject() runs.
     */
    private int flags = 1;

    WebProjectCreatorImpl(WebObjectsFactory factory, IDSSXMLServerSession session){
        this.factory = factory;
        servSession = session;
    }

    public void createProject()
            throws WebObjectsException{
        createProject(flags);
    }

    /**
     * Sends the given flags exactly as passed, without the 0x8000/0x4000 adjustment that
     * setCreateFlag applies.
     */
    public void createProject(int flags)
            throws WebObjectsException{
        if(name == null || "".equals(name)){
            throw new WebObjectsException("The project name must be specified with a non-zero length string");
        }
        try{
            String sessionID = factory.getIServerSession().getSessionID();
            // A missing primary locale is passed on as null rather than rejected.
            Locale primaryLocale = this.primaryLocale == null ? null : this.primaryLocale.getLocale();
            servSession.CreateProject(sessionID, name, scriptPath, primaryLocale, getSupportedLocalesArray(), flags);
        }catch(MSTRWebAPIException e){
            throw new WebObjectsException(e);
        }
    }

    public String getName() {
        return name;
    }

    public WebLocaleObjectInfo getPrimaryLocale() {
        return primaryLocale;
    }

    public String getScriptPath() {
        return scriptPath;
    }

    public Set<WebLocaleObjectInfo> getSupportedLocales() {
        return supportedLocales;
    }

    /**
     * The set's iteration order decides the array order; an empty set gives a zero-length array.
     */
    private Locale[] getSupportedLocalesArray(){
        Locale[] locs = new Locale[supportedLocales.size()];
        int i = 0;
        for(WebLocaleObjectInfo ois : supportedLocales){
            locs[i++] = ois.getLocale();
        }
        return locs;
    }

    public void setName(String name) throws WebObjectsException {
        if(name == null || "".equals(name)){
            throw new WebObjectsException("The project name must be specified with a non-zero length string");
        }
        this.name = name;
    }

    public void setPrimaryLocale(WebLocaleObjectInfo loc) {
        primaryLocale = loc;
    }

    public void setScriptPath(String path) {
        this.scriptPath = path;
    }

    public void setCreateFlag(int flag) {
        // bit 0x8000 requires bit 0x4000; without 0x4000 the 0x8000 bit is dropped
        if((flag & 0x8000) == 0x8000){
            flag |= 0x4000;
        }
        if((flag & 0x4000) != 0x4000){
            flag &= ~0x8000;
        }
        // Example: with flags at 1, setCreateFlag(0x8000) first turns flag into 0xC000, which
        // leaves flags at 0xC001.
        flags |= flag;
    }
}
