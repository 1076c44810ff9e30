/*
 * Provides annotation lookups for the Retrofit converter factories that extend it. One returns the
 * value of the first ConverterType annotation; the other reports whether the first Headers
 * annotation holds an exact header string. Subclasses call these to decide between supplying a
 * converter and returning null.
 */
package app.converter;

import io.github.sorosunrain.network.retrofit.ConverterType;

import java.lang.annotation.Annotation;

import retrofit2.Converter;
import retrofit2.http.Headers;

public class BaseConverterFactory extends Converter.Factory {

    protected int getConverterType(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof ConverterType) {
                return ((ConverterType)annotation).value();
            }
        }

        // -1 means no ConverterType annotation was found.
        return -1;
    }

    /**
     * 只检查第一个Headers注解
     */
    protected boolean containsFlag(Annotation[] annotations, String flag) {
        for (Annotation annotation : annotations) {
            if ((annotation instanceof Headers)) {
                Headers headers = (Headers)annotation;
                String[] values = headers.value();
                if (values == null) {
                    break;
                }
                for (String v : values) {
                    if (v.equals(flag)) {
                        return true;
                    }
                }
                break;
            }
        }

        return false;
    }
}
