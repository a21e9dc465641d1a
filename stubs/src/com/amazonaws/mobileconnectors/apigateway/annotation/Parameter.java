/*
 * Stand-in for aws-android-sdk-apigateway-core, which no registry serves: an operation argument
 * that goes into the "path" or the "query"; an argument without it is the JSON body.
 */
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {
    String name();

    String location();
}
