package com.android.wave.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the methods called when an item of the list is selected and when nothing is selected.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Select {
    String selected() default "";

    String noSelected() default "";
}
