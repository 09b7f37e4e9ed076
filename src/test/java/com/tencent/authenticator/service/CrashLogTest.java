/*
 * Checks that the app's uncaught-exception handler writes the crash to a crash_*.log file before
 * it passes control on. The test puts a recording handler in place as the default, runs
 * Application.onCreate so the app installs its handler over it, and throws from a new thread. It
 * then checks that the recording handler ran once and already saw the exception text in the log
 * folder. restoreDefaultHandler puts back the handler that was in place before the test.
 */
package com.tencent.authenticator.service;

import com.quarevia.mobiletoken.AppConfig;
import com.tencent.authenticator.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: an uncaught exception is written to the crash log folder before the default handler runs. */
public class CrashLogTest extends AppTestBase {

    /**
     * Saved in the test and restored after it, even when an assertion fails.
     */
    private Thread.UncaughtExceptionHandler previous;

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void uncaughtExceptionIsLoggedBeforeTheDefaultHandlerRuns() throws Exception {
        String marker = "crash " + System.nanoTime();
        List<String> logsSeenByDefaultHandler = new ArrayList<>();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler reads the log files at the moment it is called, so it captures
        // what the app wrote before delegating.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> logsSeenByDefaultHandler.add(crashLogs()));
        // Runs onCreate again now that the recording handler is the default, so the handler the
        // app installs finds it.
        RuntimeEnvironment.getApplication().onCreate();

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        // The uncaught handler runs on the dying thread before it ends, so after join the record
        // is complete.
        crashing.join();

        // The app's handler must pass the exception on exactly once.
        assertEquals(1, logsSeenByDefaultHandler.size());
        assertTrue(logsSeenByDefaultHandler.get(0).contains("java.lang.IllegalStateException: " + marker));
    }

    /** The text of every crash_*.log file in the crash log folder. */
    private static String crashLogs() {
        StringBuilder logs = new StringBuilder();
        // listFiles returns null when the folder is missing or cannot be read, and that case is
        // treated as no logs; the files' texts are concatenated in listing order.
        File[] files = new File(AppConfig.APP_CRASH_LOG_DIR).listFiles((dir, name) -> name.matches("crash_.*\\.log"));
        for (File file : files == null ? new File[0] : files) {
            try {
                logs.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return logs.toString();
    }
}
