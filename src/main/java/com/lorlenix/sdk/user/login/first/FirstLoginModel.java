package com.lorlenix.sdk.user.login.first;

/**
 * MVP model of the first login page. The page reads the saved accounts through its presenter, so
 * the model holds nothing.
 */
public class FirstLoginModel {
}
