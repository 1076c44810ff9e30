/*
 * Holds the code/msg/data envelope of a server reply, with Gson helpers that build the full
 * generic type at run time, since BaseEntity<T>.class cannot be written. getJsonObject reads data
 * as a single T, and getJsonArray reads it as a List<T>.
 */
package dradelor.sdk.core.entity;

import types.ParameterizedTypeImpl;

import dradelor.sdk.core.internal.EsSdkSession;

import java.lang.reflect.Type;
import java.util.List;

public final class BaseEntity<E> {

    public int code;
    public String msg;
    public E data;

    public String getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return code;
    }

    public boolean isSuccess() {
        // Only code 200 counts as success; for example, 201 or 404 both return false.
        return code == 200;
    }

    public static <T> BaseEntity<T> getJsonObject(String str, Class<T> clazz) {
        return EsSdkSession.getInstance().getGson().fromJson(str,
                new ParameterizedTypeImpl(BaseEntity.class, new Class[]{clazz}));
    }

    public static <T> BaseEntity<List<T>> getJsonArray(String str, Class<T> clazz) {
        // The type is nested as BaseEntity<List<clazz>>, so Gson builds the list elements as clazz
        // rather than as generic maps.
        return EsSdkSession.getInstance().getGson().fromJson(str,
                new ParameterizedTypeImpl(BaseEntity.class, new Type[]{
                        new ParameterizedTypeImpl(List.class, new Class[]{clazz})
                }));
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
