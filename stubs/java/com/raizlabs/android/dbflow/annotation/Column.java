/*
 * Stand-in for DBFlow's @Column (com.raizlabs.android.dbflow), which no registry here serves.
 * Marks a stored field; its column is named after the field unless name is given.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";
}
