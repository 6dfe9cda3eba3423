package com.valsaro.minebex.hybrid.event;

/**
 * Posted on the EventBus when the user's login or identity state changed (a login, or a web page
 * reporting that the identity check was updated); screens waiting on it go on with their action.
 */
public class LoginEvent {
}
