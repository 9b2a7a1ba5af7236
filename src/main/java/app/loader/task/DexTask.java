/*
 * Checks that classes.dex in the private source dir starts with the dex magic. Success sends
 * message 26. Failure sets dex_Load_Failed, because failCode is 0, and reports 6005 in every case.
 */
package app.loader.task;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.state.LoadStatus;

/** Checks the game's dex unpacked from the source apk. */
public class DexTask extends LoadTask {

    public void load() {
        run(26, 0, LoadStatus.dex_Load_Failed, 6005, 6005, () -> {
            byte[] magic = new byte[4];
            try (DataInputStream in = new DataInputStream(new FileInputStream(new File(context.getDir("source", Context.MODE_PRIVATE), "classes.dex")))) {
                in.readFully(magic);
            }
            // ISO-8859-1 maps each byte to one char, so the four bytes compare exactly with
            // "dex\n". A file shorter than four bytes fails earlier, in readFully.
            if (!new String(magic, "ISO-8859-1").equals("dex\n")) {
                throw new IOException("classes.dex is no dex");
            }
        });
    }
}
