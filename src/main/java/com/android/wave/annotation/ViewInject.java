package com.android.wave.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with the given id (or, with id -1, the id named like the field);
 * the strings name methods of the injected object that receive the view's events.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id() default -1;

    String click() default "";

    String longClick() default "";

    String itemClick() default "";

    String itemLongClick() default "";

    Select select() default @Select;
}
