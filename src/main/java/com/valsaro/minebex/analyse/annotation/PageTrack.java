package com.valsaro.minebex.analyse.annotation;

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

    /** The page name under the name the account screens use. */
    String screenName() default "";

    /** False keeps the page out of page-view analytics. */
    boolean enabled() default true;

    /** Whether the page is reported when it shows, without a call from the screen. */
    boolean autoTrack() default false;

    /** Same as autoTrack, as the member pages give it. */
    boolean tracked() default false;

    /** The page name, as some screens give it. */
    String pageName() default "";

}
