package app.loader.callback;

/** The handle through which LoadHandler reaches the Loader (LoadCallbackAdapter.owner). */
public interface LoadCallback {
}
