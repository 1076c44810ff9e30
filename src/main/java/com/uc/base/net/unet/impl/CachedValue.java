/*
 * Resolves a configuration value on demand and pushes changes to a setter on the engine thread.
 * getValue layers its sources: a supplied default, an optional gate condition, a per-environment
 * override chosen by the provider, and a keyed reader, then an optional transformer. setValue
 * keeps the last pushed value and posts the setter through UnetManager.postToEngine, so pushes
 * made before the engine is ready wait in its queue. The fluent setters return this so a value can
 * be configured in one chain.
 */
package com.uc.base.net.unet.impl;

import java.util.HashMap;
import java.util.Map;

public class CachedValue<T> {

    public enum Environment {
        RELEASE,
        TEST,
        PRE_RELEASE;
    }

    protected EnvironmentProvider provider;
    protected ValueSupplier<T> supplier;
    /**
     * Keyed by environment; an entry for the current environment wins over the reader.
     */
    protected Map<Environment,ValueSupplier<T>> overrides;
    protected ValueSetter<T> setter;
    /**
     * The last value passed to setValue, used only to skip pushing an equal value again.
     */
    protected T value;

    protected String key;
    protected KeyedValueReader<T> reader;
    protected ValueCondition condition;
    protected ValueTransformer<T> transformer;

    public CachedValue() {
        overrides = new HashMap<>();
    }

    private void applySetter(Object obj) {
        setter.set((T)obj);
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        // The default is computed first because every branch that uses no override falls back to
        // it.
        T defaultValue = supplier != null ? supplier.getValue() : null;
        // When a condition exists and fails, the raw default is returned without the transformer
        // and without asking the provider, so provider may be unset in that case.
        if (condition != null && !condition.check()) {
            return defaultValue;
        } else {
            // Reached whenever the condition is absent or passes, so provider must be set by then.
            CachedValue.Environment env = provider.current();
            ValueSupplier<T> overrideValue = overrides.get(env);
            if (overrideValue != null) {
                // The override's value goes to the transformer even when it is null.
                return transformer == null ? overrideValue.getValue() : transformer.transform(overrideValue.getValue());
            } else {
                String key = getKey();
                // Without a reader the lookup yields null and the default stands; a non-null read
                // replaces it. Example: default 10, reader returns null, transformer doubles, so
                // the result is 20.
                T value = reader != null ? reader.read(key, defaultValue) : null;
                if (value != null) {
                    defaultValue = value;
                }

                // A null result skips the transformer, so on this path the transformer never sees
                // null.
                return transformer == null ? defaultValue : (defaultValue != null ? transformer.transform(defaultValue) : null);
            }
        }
    }


    public CachedValue<T> setTransformer(ValueTransformer<T> transformer) {
        this.transformer = transformer;
        return this;
    }

    public CachedValue<T> setSupplier(ValueSupplier<T> supplier) {
        this.supplier = supplier;
        return this;
    }

    public CachedValue<T> setDefaultValue(T defaultValue) {
        this.supplier = () -> defaultValue;
        return this;
    }

    public CachedValue<T> setProvider(EnvironmentProvider provider) {
        this.provider = provider;
        return this;
    }

    public CachedValue<T> setEnvOverride(Environment env, ValueSupplier<T> valueSupplier) {
        overrides.put(env, valueSupplier);
        return this;
    }

    public CachedValue<T> setEnvValue(Environment env, T value) {
        overrides.put(env, () -> value);
        return this;
    }

    public CachedValue<T> setSetter(ValueSetter<T> setter) {
        this.setter = setter;
        return this;
    }

    public CachedValue<T> setKey(String key) {
        this.key = key;
        return this;
    }

    public void setValue(T newValue) {
        // Null is ignored, so setValue can never clear the value or hand null to the setter.
        if (newValue == null) {
            return;
        }

        if (newValue.equals(value)) {
            return;
        }

        value = newValue;
        // The setter runs later on the engine executor, or when the engine becomes ready; setter
        // must be non-null by the time that task runs.
        UnetManager.getInstance().postToEngine(() -> applySetter(newValue));
    }

    @FunctionalInterface
    public interface ValueSupplier<T> {
        T getValue();
    }

    @FunctionalInterface
    public interface ValueTransformer<T> {
        T transform(T value);
    }

    @FunctionalInterface
    public interface EnvironmentProvider {
        Environment current();
    }

    @FunctionalInterface
    public interface ValueSetter<T> {
        void set(T value);
    }

    @FunctionalInterface
    public interface KeyedValueReader<T> {
        T read(String key, T defaultValue);
    }

    @FunctionalInterface
    public interface ValueCondition {
         boolean check();
    }

    public void refresh() {
        // Re-resolves through getValue and pushes only when the result is non-null and differs
        // from the last pushed value.
        setValue(getValue());
    }
}
