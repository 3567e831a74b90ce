/*
 * Copies the user edit form's arguments onto the WebUser held by the bean. handleModifyBasicInfo
 * runs the parent handling and then checks the password against its confirmation. It then sets the
 * login name, password, expiration settings and the account flags, and most setters run only when
 * the new value differs from the stored one. handleModifyAuth does the same for the Windows
 * account and the RDBMS login, and wraps WebObjectsException in WebBeanException.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

class UserBeanEventHandler extends UserEntityBeanEventHandler implements EnumUserBeanEvents {
	public UserBeanEventHandler() {
		super();
		setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_USER);
	}
	
    public boolean processRequest(RequestKeys reqKeys) throws WebException {
     int i = 0;
     return super.processRequest(reqKeys);
    }
	
	 public Class getSupportedWebComponentType() {
		 return UserBean.class;
	 }
	 
	 protected boolean handleModifyBasicInfo() throws WebBeanException {
		super.handleModifyBasicInfo();
		String lName = getArgumentValue(USER_EVENT_ARGUMENT_LOGIN_NAME);
		String pwd = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD);
		String cPwd = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_CONFIRM);
		
		// A non-null password other than "********" needs a non-null, equal confirmation, so pwd
		// "abc" with cPwd null throws here before any field of the user is changed.
		if ((pwd != null) && (!pwd.equals("********")) &&
			 ( (cPwd == null)
			   || ( !pwd.equals(cPwd) )
			 )) {
				throw new WebBeanException("Password is not the same as confirmed password.");
		}
		
		String eAuto = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_AUTO_EXPIRE);
		String ePassDate = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION);
		String eDays = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION_DAYS);
		String eFreq = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_EXPIRATION_FREQ);
		String modifyPwd = getArgumentValue(USER_EVENT_ARGUMENT_PASSWORD_NOT_MODIFIABLE);
		String pwdUponLink = getArgumentValue(USER_EVENT_ARGUMNET_PASSWORD_MUST_CHANGE);
		String disabled = getArgumentValue(USER_EVENT_ARGUMENT_DISABLE);
		String stdAuth = getArgumentValue(USER_EVENT_ARGUMENT_STANDARD_AUTH_DISABLE);

		WebUser oUser = (WebUser)_ab.getUserEntityObject();
		
		oUser.setLoginName(lName);
		// An empty full name takes the login name that was just set.
		if (StringUtils.isEmpty(oUser.getFullName())) {
			oUser.setFullName(oUser.getLoginName());
		}
		if ((pwd != null) && (!pwd.equals("********"))) {
			oUser.getStandardLoginInfo().setPassword(pwd);
		}
		// "1" gives true and any other non-empty value gives false, while null or empty leaves the
		// flag as it is.
		if (eAuto != null && eAuto.length() > 0) {
			boolean n = "1".equals(eAuto);
			if(oUser.getStandardLoginInfo().getPasswordExpiresAutomatically() != n)
				oUser.getStandardLoginInfo().setPasswordExpiresAutomatically(n);
		}
		Date oDate = oUser.getStandardLoginInfo().getPasswordExpirationDate();
		Date expDate2 = null;
		boolean isDateSet = false;
		// A parsed date is written only when it falls on a different day from the stored one, and
		// isDateSet then keeps the day count below from replacing it.
		if (ePassDate != null && ePassDate.length() > 0) {
			try {
				// The format is shared, so it is parsed under its lock, as FormatUtils does.
				DateFormat format = FormatUtils.getDateOutputFormat(_ab.getSessionInfo().getDisplayLocale());
				synchronized (format) {
					expDate2 = format.parse(ePassDate);
				}
				if (oDate == null || !sameDate(oDate, expDate2)) {
					oUser.getStandardLoginInfo().setPasswordExpirationDate(expDate2);
					isDateSet = true;
				}
			}
			catch(ParseException e)
			{
				throw new WebBeanException(e);
			}
		}
		
		// The day count becomes an absolute date from now, so eDays "30" gives now plus 30 *
		// 86,400,000 ms, and the long factors keep the product from overflowing int.
		if (!isDateSet && eDays != null && eDays.length() > 0) {
	   		 try {				
	   		 	int expireIn = Integer.parseInt(eDays);
				expDate2 = new Date(System.currentTimeMillis() + (expireIn * 24L * 60L * 60L * 1000L));
				if (oDate == null || !sameDate(oDate, expDate2)) {
					oUser.getStandardLoginInfo().setPasswordExpirationDate(expDate2);
				}
			} catch (NumberFormatException e) {
			}
		}
		
		if (eFreq != null && eFreq.length() > 0) {
			// Input that is not numeric makes parseInt throw NumberFormatException, and that
			// exception is not caught here.
			int nExpirationFrequency = Integer.parseInt(eFreq);
			if(oUser.getStandardLoginInfo().getPasswordExpirationFrequency() != nExpirationFrequency)
				oUser.getStandardLoginInfo().setPasswordExpirationFrequency(nExpirationFrequency);
		}
		
		boolean fTemp = false;
		// The argument means "not modifiable", so the flag is inverted: "1" stores false, while
		// null or any other value stores true.
		if (modifyPwd != null) {
			fTemp = "1".equals(modifyPwd);
		}
		if(!fTemp != oUser.getStandardLoginInfo().isPasswordModifiable())
			oUser.getStandardLoginInfo().setPasswordModifiable(!fTemp);
		
		fTemp = false;
		if (pwdUponLink != null) {
			fTemp = "1".equals(pwdUponLink);
		}
		if(fTemp != oUser.getStandardLoginInfo().getRequiresNewPassword())
			oUser.getStandardLoginInfo().setRequiresNewPassword(fTemp);
		
		boolean userEnabled = false;
		// "1" disables the user and any other non-null value enables it, while null leaves the
		// enabled state unchanged.
		if (disabled != null) {
			fTemp = "1".equals(disabled);
			oUser.setEnabled(!fTemp);
		}
		
		fTemp = false;
		// The flag is inverted as for modifiability: "1" disallows standard authentication, while
		// null or any other value allows it.
		if (stdAuth != null) {
			fTemp = "1".equals(stdAuth);
		}
		if(!fTemp != oUser.getStandardLoginInfo().isStandardAuthAllowed())
			oUser.getStandardLoginInfo().setStandardAuthAllowed(!fTemp);
		
		return true;
	 }
	 
	 private boolean sameDate(Date date1, Date date2)
	 {
	 	// Integer division drops the time of day, so two instants on the same UTC calendar day
	 	// compare equal.
	 	return  date1.getTime()/24/60/60/1000 == date2.getTime()/24/60/60/1000;
	 }
	 
	 protected boolean handleModifyAuth() throws WebBeanException {
		 super.handleModifyAuth();
		 WebUser oUser = (WebUser)_ab.getUserEntityObject();
		 String windowsAccount = getArgumentValue(USER_EVENT_ARGUMENT_WINID);
		 String rdbLogin  = getArgumentValue(USER_EVENT_ARGUMENT_WHID);
		 String rdbmsPassword = getArgumentValue(USER_EVENT_ARGUMENT_WHPWD);
		 try {
			 // Each value is written only when it is given and differs from the stored one, and
			 // the RDBMS password skips the "********" value just as the standard password does.
			 if (windowsAccount != null && (!windowsAccount.equals(oUser.getNTLoginInfo().getWindowsAccountName()))) {
				 try{
				 	oUser.getNTLoginInfo().setWindowsAccountName(windowsAccount);
				 }
				 catch (WebObjectsException e1)
				 {
				 	throw new WebBeanException(e1);
				 }
			 }

			 if (rdbLogin != null && (!rdbLogin.equals( oUser.getRDBMSLoginInfo().getRDBMSLogin()))) {
				 oUser.getRDBMSLoginInfo().setRDBMSLogin(rdbLogin);
			 }

			 if ((rdbmsPassword != null) && (!rdbmsPassword.equals("********"))) {
				 oUser.getRDBMSLoginInfo().setRDBMSPassword(rdbmsPassword);
			 }
		 } catch (WebObjectsException e) {
			 throw new WebBeanException(e);
		 }
		 return true;
	}

	/**
	 * Every extended event ID returns false.
	 */
	protected boolean handleExtendedEvents(int eventID) {
		return false;
	}
}
