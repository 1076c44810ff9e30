/*
 * Stand-in for the engine SDK's module registry: keeps each registered module and component class
 * by name and makes one instance of a module on first use after it is registered, as the engine does for a script call.
 */
package dradelor.sdk.core.internal;

import dradelor.sdk.support.component.IEsComponent;
import dradelor.sdk.support.module.IEsModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleRegistry {
    private static final ModuleRegistry INSTANCE = new ModuleRegistry();
    private final Map<String, Class<?>> modules = new LinkedHashMap<>();
    private final Map<String, Class<?>> components = new LinkedHashMap<>();
    private final Map<String, IEsModule> instances = new LinkedHashMap<>();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void registerModuleByName(String className) {
        try {
            registerModules(Class.forName(className).asSubclass(IEsModule.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no module " + className, e);
        }
    }

    @SafeVarargs
    public final void registerModules(Class<? extends IEsModule>... classes) {
        for (Class<?> c : classes) {
            modules.put(c.getName(), c);
            instances.remove(c.getName());
        }
    }

    @SafeVarargs
    public final void registerComponents(Class<? extends IEsComponent>... classes) {
        for (Class<?> c : classes) {
            components.put(c.getName(), c);
        }
    }

    public void registerComponent(Class<? extends IEsComponent> c) {
        components.put(c.getName(), c);
    }

    public Map<String, Class<?>> getModules() {
        return modules;
    }

    public Map<String, Class<?>> getComponents() {
        return components;
    }

    /** The module registered under this class name, made and given the app context on first use. */
    public synchronized IEsModule getModule(String className) throws ReflectiveOperationException {
        IEsModule module = instances.get(className);
        if (module == null) {
            Class<?> c = modules.get(className);
            if (c == null) {
                return null;
            }
            module = (IEsModule) c.getDeclaredConstructor().newInstance();
            module.init(EsSdkSession.getInstance().getContext());
            instances.put(className, module);
        }
        return module;
    }

    /** A new component of the class registered under this name. */
    public IEsComponent<?> newComponent(String className) throws ReflectiveOperationException {
        Class<?> c = components.get(className);
        return c == null ? null : (IEsComponent<?>) c.getDeclaredConstructor().newInstance();
    }
}
