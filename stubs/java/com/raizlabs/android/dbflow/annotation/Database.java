/*
 * Stand-in for DBFlow's @Database (com.raizlabs.android.dbflow), which no registry here serves.
 * Names the SQLite file ("<name>.db") of the tables that point at the annotated class.
 */
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    String name();

    int version();
}
