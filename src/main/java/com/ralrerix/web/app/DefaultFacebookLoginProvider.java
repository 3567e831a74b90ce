/*
 * Prepares a server session for Facebook-mode login. The request must carry a non-empty FbToken
 * value. The session then gets the shared login and password from FacebookLoginConfig, not the
 * user's own, and its login mode property is set to FacebookLogin.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

public class DefaultFacebookLoginProvider extends AbstractWebLoginProvider {

	@Override
	public void setupWebIServerSession(WebIServerSession webIServerSession,
			RequestKeys requestKeys, ContainerServices containerServices)
			throws WebAppException {
		String fbToken = requestKeys.getValue("FbToken");
		if (StringUtils.isEmpty(fbToken)) {
			// -46 is the value of WebErrorWebLoginError in EnumWebAppErrorCodes.
			throw new WebAppException("Please login to Facebook first", -46);
		} else {
			webIServerSession.setLogin(FacebookLoginConfig.getInstance()
					.getLogin());
			webIServerSession.setPassword(FacebookLoginConfig.getInstance()
					.getPassword());
			webIServerSession.setAuthMode(1);
			webIServerSession
					.setExtraProperty(
							EnumWebLoginSessionProperties.PROPERTY_WEB_LOGIN_MODE,
							String.valueOf(EnumWebLoginModes.FacebookLogin));
		}
	}
}
