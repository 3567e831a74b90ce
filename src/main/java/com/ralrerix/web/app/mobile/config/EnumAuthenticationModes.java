/*
 * Authentication mode codes, each a distinct bit flag, powers of two from 1 to 128.
 */
package com.ralrerix.web.app.mobile.config;

interface EnumAuthenticationModes {
    int Standard = 1;

    int NTCredential = 2;

    int PassThrough = 4;

    int Anonymous = 8;

    int LDAP = 16;

    int WarehousePassthrough = 32;

    int SimpleSecurityPlugin = 64;

    int Integrated = 128;
}
