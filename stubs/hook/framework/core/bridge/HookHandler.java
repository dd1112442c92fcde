// Stand-in for the method-hooking framework's callback type (outside code, an Xposed-style ART
// hooker that can't run here). HookBridge calls beforeCall/afterCall around the hooked method.
package hook.framework.core.bridge;

import hook.framework.core.bridge.callbacks.Prioritized;

public abstract class HookHandler extends Prioritized {

    /** One call of a hooked method: receiver, arguments, and the result or the one set early. */
    public static final class MethodParam extends Prioritized.Param {
        public Object thisObject;
        public Object[] args;
        private Object result;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        /** Set in beforeCall, the real method is skipped and this is returned. */
        public void setResult(Object result) {
            this.result = result;
            returnEarly = true;
        }
    }

    public void beforeCall(MethodParam param) throws Throwable {}

    public void afterCall(MethodParam param) throws Throwable {}
}
