/*
 * Receives cross-promotion news callbacks, collects four state changes, and packs them into one
 * int that Unity polls through update. It uses the same CLEAR, WAITING and SIGNALLED scheme as the
 * other monitor classes to send one "CrossPromoUpdate" message per read. It also reads the manual
 * news button image as bytes, falling back to a drawable bundled in the app.
 */
package com.welletec.o7bridge;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.ixtenix.o7sdk.O7CrossPromoController;
import com.ixtenix.o7sdk.O7SDK;
import com.ixtenix.talkingtomjetski2.R;
import com.unity3d.player.UnityPlayer;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CPC implements O7CrossPromoController
{
    private static final int UPDATE_CLEAR = 0;
    private static final int UPDATE_WAITING = 1;
    private static final int UPDATE_SIGNALLED = 2;

    private static final int FIELD_WIDTH = 2;
    private static final int FIELD_MASK = (1 << FIELD_WIDTH) - 1;
    private static final int VALUE_NO = 0;
    private static final int VALUE_YES = 1;
    private static final int VALUE_NO_CHANGE = 2;

    private static String gMonitor;
    private static final Object gStatusLock = new Object();
    private static int gUpdateState;
    /**
     * These pending values return to VALUE_NO_CHANGE after each update; the two closed values only
     * ever become VALUE_YES.
     */
    private static int gManualNewsReadyValue = VALUE_NO_CHANGE;
    private static int gAutoNewsClosedValue = VALUE_NO_CHANGE;
    private static int gManualNewsClosedValue = VALUE_NO_CHANGE;
    /**
     * autoNewsReady is compared with the last value read; both start false, so an initial false is
     * never signalled.
     */
    private static final Status gLatest = new Status();
    private static final Status gReported = new Status();

    private static class Status
    {
        boolean autoNewsReady;

        void copy(Status other)
        {
            autoNewsReady = other.autoNewsReady;
        }
    }

    public void onAutoNewsReady(boolean ready)
    {
        synchronized (gStatusLock)
        {
            gLatest.autoNewsReady = ready;

            if (gReported.autoNewsReady != ready)
            {
                signal();
            }
        }
    }

    public void onManualNewsReady(boolean ready)
    {
        synchronized (gStatusLock)
        {
            int newValue = ready ? VALUE_YES : VALUE_NO;
            // Compares with the pending value rather than the last value read, so after an update
            // even a repeat of the same value signals again.
            if (gManualNewsReadyValue != newValue)
            {
                gManualNewsReadyValue = newValue;
                signal();
            }
        }
    }

    public void onAutoNewsClosed()
    {
        synchronized (gStatusLock)
        {
            // Repeated closes before a read collapse into one.
            if (gAutoNewsClosedValue == VALUE_NO_CHANGE)
            {
                gAutoNewsClosedValue = VALUE_YES;
                signal();
            }
        }
    }

    public void onManualNewsClosed()
    {
        synchronized (gStatusLock)
        {
            if (gManualNewsClosedValue == VALUE_NO_CHANGE)
            {
                gManualNewsClosedValue = VALUE_YES;
                signal();
            }
        }
    }

    public static byte[] readManualNewsImageFile()
    {
        // If the manual news file cannot be read, fall back to the default image
        // stored as a resource in the .apk
        final String fileName = O7SDK.getManualNewsButtonPath();
        // A null path returns null; an empty path skips straight to the bundled resource.
        if (fileName == null)
            return null;
        // Holds either the opened stream or the IOException raised while opening it
        final Object[] openResultHandle = new Object[1];
        if (!fileName.isEmpty())
        {
            File file = new File(fileName);
            try
            {
                // File.length() returns 0 for a missing file, so opening it throws
                // FileNotFoundException, which is caught below and falls through to the resource.
                return readFileIntoArray(file.length(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            openResultHandle[0] = new FileInputStream(file);
                        } catch (IOException e) {
                            openResultHandle[0] = e;
                        }
                    }
                }, openResultHandle);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        Resources resources = UnityPlayer.currentActivity.getResources();
        try
        {
            // The outer catch also covers a failure to open the resource itself.
            final AssetFileDescriptor fd = resources.openRawResourceFd(R.drawable.default_grid_button);
            try {
                return readFileIntoArray(fd.getDeclaredLength(), new Runnable() {
                    @Override
                    public void run() {
                        try {
                            openResultHandle[0] = fd.createInputStream();
                        } catch (IOException e) {
                            openResultHandle[0] = e;
                        }
                    }
                }, openResultHandle);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Opens the stream through createHandle, reads exactly count bytes from it and closes it
    private static byte[] readFileIntoArray(long count, Runnable createHandle, Object[] handle) throws IOException
    {
        // The length must fit an int array size; a negative length, such as an unknown declared
        // length, is rejected.
        if ((count < 0) || (count > Integer.MAX_VALUE))
            throw new IllegalArgumentException("Unexpected file length: " + count);

        int size = (int) count;
        // The array is allocated before the stream is opened, so a failed allocation leaves no
        // stream open.
        byte[] bytes = new byte[size];
        createHandle.run();
        if (handle[0] instanceof IOException)
            throw(IOException)handle[0];
        FileInputStream aFile = (FileInputStream) handle[0];
        try
        {
            int offset = 0;
            // read may return fewer bytes than requested, so the loop continues until the array is
            // full; a -1 before that, for example from a file that shrank, throws EOFException.
            while (offset < bytes.length)
            {
                int readCount = aFile.read(bytes, offset, bytes.length - offset);
                if (readCount < 0)
                    throw new EOFException();
                offset += readCount;
            }
        }
        finally
        {
            aFile.close();
        }

        return bytes;
    }

    public static void setMonitor(String monitor) {
        synchronized (gStatusLock) {
            gMonitor = monitor;
            // Status update tracking is only relative to last read.
            // Setting a monitor in the absence of waiting status updates might in principle result
            // in multiple calls to the function each asking for a further update.
            if ((gUpdateState == UPDATE_WAITING) && (monitor != null)) {
                UnityPlayer.UnitySendMessage(monitor, "CrossPromoUpdate", "");
                gUpdateState = UPDATE_SIGNALLED;
            }
        }
    }

    /**
     * Packs four 2-bit fields: bits 0-1 auto news ready, 2-3 manual news ready, 4-5 auto news
     * closed, 6-7 manual news closed. For example, a manual close plus auto news becoming ready
     * gives 1, shifted to 4, plus 2 is 6, shifted to 24, plus 2 is 26, shifted to 104, plus 1 is
     * 105.
     */
    public static int update()
    {
        int ret = 0;
        synchronized(gStatusLock)
        {
            int autoNewsReady = (gReported.autoNewsReady != gLatest.autoNewsReady) ? (gLatest.autoNewsReady ? VALUE_YES: VALUE_NO) : VALUE_NO_CHANGE;
            ret |= gManualNewsClosedValue;
            ret <<= FIELD_WIDTH;
            ret |= gAutoNewsClosedValue;
            ret <<= FIELD_WIDTH;
            ret |= gManualNewsReadyValue;
            ret <<= FIELD_WIDTH;
            ret |= autoNewsReady;

            gReported.copy(gLatest);

            gManualNewsReadyValue = VALUE_NO_CHANGE;
            gAutoNewsClosedValue = VALUE_NO_CHANGE;
            gManualNewsClosedValue = VALUE_NO_CHANGE;
            gUpdateState = UPDATE_CLEAR;
        }

        return ret;
    }

    /**
     * Callers hold gStatusLock.
     */
    private static void signal() {
        if (gUpdateState == UPDATE_CLEAR) {
            if (gMonitor == null) {
                gUpdateState = UPDATE_WAITING;
            } else {
                UnityPlayer.UnitySendMessage(gMonitor, "CrossPromoUpdate", "");
                gUpdateState = UPDATE_SIGNALLED;
            }
        }
    }
}
