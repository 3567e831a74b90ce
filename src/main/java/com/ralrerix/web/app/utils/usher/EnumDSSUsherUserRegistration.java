package com.ralrerix.web.app.utils.usher;

/**
 * DSS Usher User Registration Enums.
 * 
 */
public interface EnumDSSUsherUserRegistration {

  /**
   * Reserved.
   */
  int DssUsherUserRegistrationReserved = 0x00000000;

  /**
   * User registration is enabled.
   */
  int DssUsherUserRegistrationEnabled = 0x00000001;

  /**
   * User email input is enabled during registration.
   */
  int DssUsherUserRegistrationUserEmailInputEnabled = 0x00000002;

  /**
   * Email domain restriction is enabled during user registration.
   */
  int DssUsherUserRegistrationEmailDomainRestrictionEnabled = 0x00000004;

}
