/*
 * Logs a mobile client into a server session and rejects servers configured as web servers.
 * newRequestContext supplies an AppTaskRequestContext, which later methods cast to reach the
 * AppContext. configureWebIServerSession lets the base class configure the session first, then
 * adds setup chosen by the authentication mode. Both checkSession overloads set application type
 * 29 before delegating. The two-argument check also closes the session and fails when the
 * configured serverType is "web".
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.MobileLoginTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestContext;

public class MobileAppLoginTask extends MobileLoginTask
{
  /**
   * The unguarded casts in configureWebIServerSession and isAuthModeEnabled rely on this factory
   * returning an AppTaskRequestContext.
   */
  public TaskRequestContext newRequestContext ()
  {
    return new AppTaskRequestContext();
  }

  protected void configureWebIServerSession( TaskRequestContext reqCtx, WebIServerSession session, 
    String serverName, int port, String projectID, String login, String password, 
    int authMode, String identifier, String viewMediaType )
    throws TaskException
  {
    // Passes an empty ctype to the overriding overload, so both entry points get the same
    // mode-specific setup.
    configureWebIServerSession(reqCtx, session, serverName, port, projectID, login, password, authMode, identifier, viewMediaType, "");
  }

  @Override
  protected void configureWebIServerSession( TaskRequestContext reqCtx, WebIServerSession session, 
    String serverName, int port, String projectID, String login, String password, 
    int authMode, String identifier, String viewMediaType, String ctype )
    throws TaskException
  {
    super.configureWebIServerSession(reqCtx, session, serverName, port, projectID, login, password, authMode, identifier, viewMediaType, ctype);

    //
    //any specific configuration to browser session
    //
    AppTaskRequestContext reqContext = (AppTaskRequestContext)reqCtx;
    AppContext context = reqContext.getAppContext();
    // Only modes 64, 128 and 2 get extra setup; any other mode keeps the base configuration
    // unchanged.
    switch( authMode )
    {
    case 64:
      AuthenticationHelper.setupTrustInformation( session, context );
      break;
    case 128:
      AuthenticationHelper.setupIntegrated( session, context );
      break;
    case 2:
      AuthenticationHelper.setupToken( session, context );
      break;
    }
  }

  @Override
  protected void checkSession( TaskRequestContext req, WebIServerSession session )
    throws TaskException
  {
    //set the application type of the session before checking it
    session.setApplicationType( 29 );
    super.checkSession(req, session);
    
    //Check whether this is a Mobile server by checking serverType
    //If the serverType is web, this is not a Mobile Server
    if ( req instanceof AppTaskRequestContext )
    {
      AppContext context = ((AppTaskRequestContext)req).getAppContext();
      String serverType = context.getConfigParameter("serverType");
      // The match ignores case, so "WEB" is also rejected; a missing or empty serverType passes.
      if ( StringUtils.isNotEmpty(serverType) && serverType.equalsIgnoreCase("web") )
      {
        try
        {
          // Closing first means a rejected login leaves no open session; a close failure is
          // ignored so the caller sees the TaskInternalException below.
          session.closeSession();
        }
        catch (Exception ex) {}

        throw new TaskInternalException(
                0,
                "This is not a Mobile Server. Please contact the RalreRix Server Administrator.");
      }
    }

  }

  @Override
  protected void checkSession( TaskRequestContext req, WebIServerSession session, boolean allowRetry )
    throws TaskException
  {
    //set the application type of the session before checking it
    session.setApplicationType( 29 );
    // With retry, only the base retry-capable check runs and the serverType test is skipped;
    // without retry, the two-argument override above runs it.
    if (allowRetry)
    {
      super.checkSession(req, session, allowRetry);
    }
    else
    {
      checkSession(req,session);
    }
  }

  protected boolean isAuthModeEnabled( TaskRequestContext req, WebIServerSession session ) 
    throws TaskException
  {
    return AuthenticationHelper.isAuthModeEnabled((AppTaskRequestContext)req, session);
  }

}
