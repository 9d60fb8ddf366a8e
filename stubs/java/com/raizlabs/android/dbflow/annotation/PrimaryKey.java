/*
 * Stand-in for DBFlow's @PrimaryKey (com.raizlabs.android.dbflow), which no registry here serves.
 * With autoincrement, a save of a model whose key is 0 inserts it and writes the new id back.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
