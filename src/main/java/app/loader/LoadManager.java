/*
 * Holds the single Loader, created eagerly when the class loads. Loader.getInstance returns this
 * same object.
 */
package app.loader;

/** The one Loader instance. */
public class LoadManager extends Loader {
    private static final LoadManager INSTANCE = new LoadManager();

    public static LoadManager getInstance() {
        return INSTANCE;
    }
}
