/*
 * Marks a Retrofit method as an HTTP DELETE that may carry a request body, so delete calls can
 * send @Field form data.
 */
package co.drasafen.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@RestMethod(value = "DELETE", hasBody = true)
public @interface MyDelete {
    String value();
}
