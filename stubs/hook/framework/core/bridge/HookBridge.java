// Stand-in for the method-hooking framework (outside code: it patches system methods in ART, which
// can't be had here). hookMethod records each callback under its method; call() runs a method as the
// patched system method would: the callbacks' beforeCall (highest priority first), the real method
// unless a callback set the result, then afterCall.
package hook.framework.core.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class HookBridge {
    private static final Map<Method, TreeSet<HookHandler>> HOOKS = new HashMap<>();

    private HookBridge() {}

    /** Hooks cls.name(types...); the last argument is the HookHandler. */
    public static synchronized void hookMethod(Class<?> cls, String name, Object... typesAndHandler)
            throws NoSuchMethodException {
        Class<?>[] types = new Class<?>[typesAndHandler.length - 1];
        for (int i = 0; i < types.length; i++) {
            types[i] = (Class<?>) typesAndHandler[i];
        }
        Method method = cls.getDeclaredMethod(name, types);
        HOOKS.computeIfAbsent(method, m -> new TreeSet<>())
                .add((HookHandler) typesAndHandler[types.length]);
    }

    /** The hooked methods of cls. */
    public static synchronized Method[] hookedMethods(Class<?> cls) {
        return HOOKS.keySet().stream().filter(m -> m.getDeclaringClass() == cls).toArray(Method[]::new);
    }

    /** Calls the method on receiver (null for a static one) through its hooks. */
    public static Object call(Method method, Object receiver, Object... args) throws Throwable {
        // As in ART, a call on a receiver runs its class's override, and so that override's hooks.
        for (Class<?> c = receiver == null ? null : receiver.getClass(); c != null && c != method.getDeclaringClass();
                c = c.getSuperclass()) {
            try {
                method = c.getDeclaredMethod(method.getName(), method.getParameterTypes());
                break;
            } catch (NoSuchMethodException ignored) {
            }
        }
        HookHandler[] handlers;
        synchronized (HookBridge.class) {
            TreeSet<HookHandler> set = HOOKS.get(method);
            handlers = set == null ? new HookHandler[0] : set.toArray(new HookHandler[0]);
        }
        HookHandler.MethodParam param = new HookHandler.MethodParam();
        param.thisObject = receiver;
        param.args = args;
        int ran = 0;
        while (ran < handlers.length && !param.returnEarly) {
            handlers[ran++].beforeCall(param);
        }
        if (!param.returnEarly) {
            try {
                method.setAccessible(true);
                param.setResult(method.invoke(receiver, args));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // As the framework does, afterCall runs for each callback whose beforeCall ran.
        for (int i = ran - 1; i >= 0; i--) {
            handlers[i].afterCall(param);
        }
        return param.getResult();
    }

    /** Calls cls.name on receiver with args whose types are given, through its hooks. */
    public static Object call(Class<?> cls, String name, Class<?>[] types, Object receiver, Object... args)
            throws Throwable {
        return call(cls.getDeclaredMethod(name, types), receiver, args);
    }
}
