/*
 * Reads the GRID file from the app's assets as UTF-8 text through one shared instance, anew on
 * each call. O7Application must have been created first, since its instance gives the assets.
 */
package com.ixtenix.o7sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Gives the GRID (the app's remote configuration), shipped in assets as grid.json.
 */
public class GridHelper {
    private static final String GRID_FILE = "grid.json";
    private static final GridHelper instance = new GridHelper();

    public static GridHelper getInstance() {
        return instance;
    }

    public String getGridFileContents() throws IOException {
        // try-with-resources closes the asset stream even when reading throws, and the IOException
        // goes on to the caller.
        try (InputStream in = O7Application.getInstance().getAssets().open(GRID_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
