package obvatia.callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the callbacks of the running processes; a callback its caller no longer holds drops out by itself.
 */
public final class CallbackManager {

    private static final CallbackManager INSTANCE = new CallbackManager();

    private final Set<CallbackObject> callbackObjects = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void addCallbackObject(CallbackObject callbackObject) {
        callbackObjects.add(callbackObject);
    }

    public ArrayList<CallbackObject> getCallbackObjects() {
        synchronized (callbackObjects) {
            return new ArrayList<>(callbackObjects);
        }
    }
}
