package app.core;

import android.content.Context;

import app.core.remote.ErrorReporter;

/**
 * 异常处理类，主要捕获系统未捕获异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Thread.UncaughtExceptionHandler defaultHandler;// 系统默认的UncaughtException处理类
    public Context context;// 程序的Context对象
    public static CrashHandler instance;

    /**
     * Double-checked locking without volatile; it relies on init being called early from a single
     * thread.
     */
    public static CrashHandler getInstance() {
        if (null == instance) {
            synchronized (CrashHandler.class) {
                if (null == instance) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        if (null == context) {
            return;
        }
        // Installed once: a second run would save this handler as its own default, and a crash
        // would then call itself in a loop.
        if (null != this.context) {
            return;
        }
        // Only the application context is kept, because this object lives as long as the process.
        this.context = context.getApplicationContext();

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors with no message are neither printed nor reported, but they are still passed on
        // below.
        if (null != ex && null != ex.getLocalizedMessage()) {
            ex.printStackTrace();// 打印错误日志
            ErrorReporter.report(context, ex);
        }

        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);// 交给系统处理
        }
    }

}
