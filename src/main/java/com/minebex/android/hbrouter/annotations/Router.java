/*
 * A run-time annotation read by reflection in HBRouter.mapDeclaredScreens, which routes on value,
 * bundleName, login and transfer only; version, isPublic and desc reach HBRouter.map but are not
 * stored.
 */
package com.minebex.android.hbrouter.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The router paths a screen answers; the HBRouterMapping tables register them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();

    String bundleName() default "";

    boolean login() default false;

    boolean isPublic() default true;

    String version() default "";

    String desc() default "";

    String transfer() default "";
}
