/*
 * Creates one instance per task class through its no-arg constructor and caches it. get is
 * synchronized, so concurrent callers receive the same instance.
 */
package app.loader.task.registry;

import java.util.HashMap;
import java.util.Map;

import app.loader.Loader;
import app.loader.task.LoadTask;

/** One instance of each task class; each gets the loader's context. */
public class TaskRegistry {
    private static final Map<Class<?>, Object> tasks = new HashMap<>();

    public static synchronized <T> T get(Class<T> type) {
        Object task = tasks.get(type);
        if (task == null) {
            try {
                task = type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            tasks.put(type, task);
        }
        // The context is set on every get, not only on creation, so a task created before the
        // loader had a context receives it later. A null loader context leaves the task's old one
        // in place.
        if (task instanceof LoadTask && Loader.getInstance().context != null) {
            ((LoadTask) task).context = Loader.getInstance().context;
        }
        return type.cast(task);
    }
}
