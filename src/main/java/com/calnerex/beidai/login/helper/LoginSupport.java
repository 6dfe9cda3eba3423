/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnerex.beidai.login.helper;

public class LoginSupport {
}
