/*
 * A LoadCallback that only holds its owning Loader, which message handlers read back.
 */
package app.loader;

import app.loader.callback.LoadCallback;

public class LoadCallbackAdapter implements LoadCallback {
    public final Loader owner;

    public LoadCallbackAdapter(Loader owner) {
        this.owner = owner;
    }

}
