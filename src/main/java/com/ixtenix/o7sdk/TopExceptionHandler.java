package com.ixtenix.o7sdk;

import android.content.Context;
import android.content.Intent;

import com.ixtenix.funnetworks.exceptions.EngineException;
import com.ixtenix.funnetworks.util.Log;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Saves the stack trace of every uncaught exception to a file in the app's files and has the SDK
 * send it, then passes a real crash on to the previous handler. Engine exceptions, reported from
 * the game, do not end the app.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TopExceptionHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    TopExceptionHandler(Context context, Thread.UncaughtExceptionHandler previousHandler) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = new File(context.getFilesDir(), "stack-" + System.currentTimeMillis() + ".trace");
        try (PrintStream out = new PrintStream(new FileOutputStream(file))) {
            throwable.printStackTrace(out);
            Log.e(TAG, "stack trace saved to " + file);
        } catch (IOException e) {
            Log.e(TAG, "could not save stack trace: " + e);
        }
        O7SDK.sendStackTraces();
        if (!(throwable instanceof EngineException) && previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Opens an e-mail holding the given log files, read in the given charset, for the user to send.
     */
    public void sendLogs(String charsetName, String url, String serverResponseName, String[] files, int requestCode) {
        StringBuilder text = new StringBuilder();
        for (String path : files) {
            try {
                text.append(path).append('\n')
                        .append(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charsetName)))
                        .append('\n');
            } catch (IOException e) {
                Log.e(TAG, "could not read log " + path + ": " + e);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, serverResponseName + " " + url);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        UnityPlayer.currentActivity.startActivityForResult(intent, requestCode);
    }
}
