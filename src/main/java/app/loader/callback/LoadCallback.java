package app.loader.callback;

/** What the LoadHandler reports the load to (LoadCallbackAdapter). */
public interface LoadCallback {
}
