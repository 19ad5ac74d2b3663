/*
 * Runtime annotation for methods and fields that carries a numeric order, default 0, and an
 * optional text description.
 */
package com.dorvilin.meter.mqtt.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface COrder {
	int order() default 0 ;
	String description() default "";
}
