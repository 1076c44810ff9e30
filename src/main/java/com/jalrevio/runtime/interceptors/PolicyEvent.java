package com.jalrevio.runtime.interceptors;

/**
 * The user-policy outcome posted on EventBus: agreed, cancelled, no data for the package, or the
 * request failed.
 */
public class PolicyEvent {
    public enum Type {
        AGREED, CANCELLED, NO_DATA, FAILED
    }

    private Type type;

    public Type getType() {
        return type;
    }

    private PolicyEvent with(Type type) {
        this.type = type;
        return this;
    }

    public PolicyEvent agreed() {
        return with(Type.AGREED);
    }

    public PolicyEvent cancelled() {
        return with(Type.CANCELLED);
    }

    public PolicyEvent noData() {
        return with(Type.NO_DATA);
    }

    public PolicyEvent failed() {
        return with(Type.FAILED);
    }
}
