package com.tencent.authenticator.service;

import android.content.Context;

import com.quarevia.mobiletoken.AppConfig;
import com.quarevia.mobiletoken.helper.LogHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把异常堆栈连同发生时间写入崩溃日志目录，再交给原来的默认处理器
 */
public final class AppException implements Thread.UncaughtExceptionHandler {

    /** 设置本处理器之前的默认处理器 */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException(Thread.UncaughtExceptionHandler defaultHandler) {
        mDefaultHandler = defaultHandler;
    }

    /**
     * Reads the current default handler, so it must be called before the result is set as the
     * default.
     */
    public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
        return new AppException(Thread.getDefaultUncaughtExceptionHandler());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * One file per second, e.g. crash_2024-01-02_03-04-05.log; crashes within the same second are
     * appended to the same file.
     */
    private void saveCrashLog(Throwable ex) {
        File dir = new File(AppConfig.APP_CRASH_LOG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log"), true))) {
            writer.println(time);
            ex.printStackTrace(writer);
        } catch (IOException e) {
            LogHelper.e(e);
        }
    }
}
