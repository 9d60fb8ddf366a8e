/*
 * Stand-in for DBFlow's @Table (com.raizlabs.android.dbflow), which no registry here serves.
 * Marks a model class; its table is named after the class unless name is given.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    /** The class annotated with @Database that holds this table. */
    Class<?> database();

    String name() default "";
}
