package com.valsaro.minebex.core;

/**
 * An action that ActionRouter runs for a "beibeiaction://" address. P is the type the address's
 * parameters are read into (Void when it takes none); an action overrides action() or
 * action(P), and what it returns goes back to the caller of the router.
 */
public abstract class AbstractAction<P> {

    /**
     * Runs the action without parameters; returns null unless overridden.
     */
    public Object action() {
        return null;
    }

    /**
     * Runs the action with its parameters; an action that needs none leaves this to action().
     */
    public Object action(P param) {
        return action();
    }
}
