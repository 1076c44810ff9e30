/*
 * Holds a second reply envelope with a success flag, message, code and result, plus a Gson helper
 * that reads result as the given class using a run-time parameterized type, since a generic class
 * literal cannot be written.
 */
package dradelor.sdk.core.entity;

import types.ParameterizedTypeImpl;

import dradelor.sdk.core.internal.EsSdkSession;

public class NewBaseEntity<T> {
    public boolean success;
    public String message;
    public int code;
    public T result;

    public static <T> NewBaseEntity<T> getJsonObject(String str, Class<T> clazz) {
        return EsSdkSession.getInstance().getGson().fromJson(str,
                new ParameterizedTypeImpl(NewBaseEntity.class, new Class[]{clazz}));
    }

    @Override
    public String toString() {
        return "Entity{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", result=" + result +
                '}';
    }
}
