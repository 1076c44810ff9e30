/* Stand-in for the engine SDK's annotation that marks a component method as a script attribute. */
package dradelor.sdk.support.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EsComponentAttribute {
}
