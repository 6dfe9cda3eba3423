package com.valsaro.minebex.analyse.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the screen (activity or fragment) that page-view analytics report for this class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PageTrack {

    /**
     * The page name; same meaning as {@link #name()}, which wins when both are set.
     */
    String value() default "";

    String name() default "";

    /** The page name under the name the settings screen uses. */
    String pageName() default "";
    /** Whether the page's views are tracked too. */
    boolean trackEnabled() default false;

    /** Whether entering the page is reported. */
    boolean trackEnter() default false;

    /** Whether leaving the page is reported. */
    boolean trackLeave() default false;
}
