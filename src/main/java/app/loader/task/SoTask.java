package app.loader.task;

import java.io.File;

import app.core.LoaderUtils;
import app.state.LoadStatus;
import app.tools.download.Downloader;

/** Downloads the game's so to LoaderUtils.getSoPath; loaded is set once message 18 has tried to load it. */
public class SoTask extends LoadTask {
    public boolean loaded;

    public void load() {
        run(24, 0, LoadStatus.so_Load_Failed, 5005, 5002,
                () -> Downloader.get(config().so, new File(LoaderUtils.getSoPath(context)), 5));
    }
}
