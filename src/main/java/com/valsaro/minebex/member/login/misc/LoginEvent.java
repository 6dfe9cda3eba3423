/*
 * Declares an empty class with no fields or behaviour of its own.
 */
package com.valsaro.minebex.member.login.misc;

public class LoginEvent {
}
