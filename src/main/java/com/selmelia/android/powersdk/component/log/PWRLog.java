/*
 * Routes log text to a writer chosen by the tag's registered mode, then hands the message and
 * writer to an engine that runs on a shared thread pool. setLogMode fills tagMap and urlMap for
 * each tag. reportLog builds a string message and picks the writer from tagMap. sendServer builds
 * a file-backed message and always uses the HTTP writer, whose UrlGetter looks the URL up in
 * urlMap by tag. All writers and message factories are built once in the constructor, and the
 * file, HTTP and lazy writers share one locker, path builder and file writer.
 */
package com.selmelia.android.powersdk.component.log;

import android.app.Application;
import android.util.Log;

import com.selmelia.android.powersdk.component.constant.PWRConstant;
import com.selmelia.android.powersdk.component.log.core.PWREngine;
import com.selmelia.android.powersdk.component.log.core.PWREngineJob;
import com.selmelia.android.powersdk.component.log.core.clean.PWRCleanJob;
import com.selmelia.android.powersdk.component.log.core.clean.PWRLogCleanner;
import com.selmelia.android.powersdk.component.log.core.lock.PWRLogLocker;
import com.selmelia.android.powersdk.component.log.core.message.PWRFileLogMessage;
import com.selmelia.android.powersdk.component.log.core.message.PWRILogMessage;
import com.selmelia.android.powersdk.component.log.core.message.PWRStringLogMessage;
import com.selmelia.android.powersdk.component.log.core.thread.PWRLogThreadPoolExecutor;
import com.selmelia.android.powersdk.component.log.core.write.PWRILogWriter;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRFileLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFilePath;
import com.selmelia.android.powersdk.component.log.core.write.file.PWRIFileWriter;
import com.selmelia.android.powersdk.component.log.core.write.http.PWRHttpLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.http.PWRIUrlGetter;
import com.selmelia.android.powersdk.component.log.core.write.lazy.PWRLazyLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.mmapFile.PWRMmapLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.normal.PWRNormalLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.umeng.PWRUMengLogWriter;
import com.selmelia.android.powersdk.component.log.core.write.wrapper.PWRWrapperLogWriter;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFilePathBuilder;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericFileWriter;
import com.selmelia.android.powersdk.component.log.generic.PWRGenericHttpConnection;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;
import com.selmelia.android.powersdk.component.util.sharepreference.PwrPreferenceModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class PWRLog {

    /* 调试信息 */
    public static final int LEVEL_DEBUG = 0;
    /* 即时信息 */
    public static final int LEVEL_INFO = 1;
    /* 错误信息 */
    public static final int LEVEL_ERROR = 2;

    /* 正常日志输出 */
    public static final int MODE_NORMAL = 0;
    /* 文件形式存储日志 */
    public static final int MODE_FILE = 1;
    /* 发送给http服务 */
    public static final int MODE_HTTP = 2;
    /* 使用友盟接口发送 */
    public static final int MODE_UMENG = 3;
    /* 以mmap文件形式存储日志 */
    public static final int MODE_MMAP_FILE = 5;
    /* 延迟存储，到这个时间再存储到本地*/
    public static final int MODE_LAZY = 4;

    /**
     * 配置文件日志消息工厂所使用的类型
     */
    /* 创建保存为文件的日志消息 */
    public static final String MESSAGE_MODE_FILE = "file";
    /* 创建保存为只是为string的日志消息 */
    public static final String MESSAGE_MODE_STRING = "string";

    /**
     * 10 × 60 × 1000 = 600,000 ms, so ten minutes; this is passed to the lazy writer as its delay.
     */
    private static final long LAZY_DURATION = 10 * 60 * 1000;
    /* 存储所有日志路径及其模式，方便以后更改 */
    private Map<String, String> urlMap; // 接口地址Map
    /**
     * A tag with no entry yields a null mode, which getWriter maps to the normal writer.
     */
    private Map<String, Integer> tagMap; // 模式Map
    private PWRLogLocker logLocker;
    private WriterFactory writerFactory;
    private PWREngineJob engineJob;
    private PWREngine engine;
    private ThreadPoolExecutor logService;
    private MessageFactory messageFactory;
    private PWRIFilePath filePathBuilder;// 文件路径Builder
    private PWRIFileWriter fileWriter;// 文件保存器
    private PWRCleanJob cleanJob; // 清理日志action
    private Application application; // 全局Application
    /**
     * Passed to every wrapper writer that getWriter builds.
     */
    private int logLevel;

    /**
     * Strips the dots from the app version, so "1.2.3" gives "/log/123/"; a null version
     * concatenates as "/log/null/".
     */
    public static String getLogDir() {
        String versionName = PWRConstant.appVersion;
        if (versionName != null) {
            versionName = versionName.replace(".", "");
        }
        return "/log/" + versionName + "/";
    }

    public PWRLog(int logLevel, Application application) {
        this.logLevel = logLevel;
        this.application = application;
        this.logLocker = new PWRLogLocker();
        this.filePathBuilder = new PWRGenericFilePathBuilder();
        this.fileWriter = new PWRGenericFileWriter();
        this.urlMap = new HashMap<>();
        this.tagMap = new HashMap<>();
        this.logService = new PWRLogThreadPoolExecutor();
        this.engineJob = new PWREngineJob(logService);
        this.engine = new PWREngine(engineJob);
        this.cleanJob = new PWRCleanJob(logService);

        // messageFactory must exist before writerFactory, because the WriterFactory constructor
        // asks it for the file message factory; the fields assigned above must also already be
        // set.
        this.messageFactory = new MessageFactory();
        this.writerFactory = new WriterFactory();
    }

    /**
     * 记录日志
     *
     * @param tag            TAG标签
     * @param message        日志信息
     * @param level          日志等级
     * @param isShortContent 是否为短内容
     */
    public void reportLog(String tag, String message, int level, boolean isShortContent) {
        // If the preferences can't be obtained, the log is dropped silently.
        PwrPreferenceModel preferenceModel = PwrPreferenceModel.instance(PWRContextUtil.getApplication());
        if (preferenceModel == null) {
            return;
        }
        //表示显示隐私协议弹窗
        boolean showProtocolDialog;
        // The default is true, so outside debug builds nothing is written until this flag is
        // stored as false.
        showProtocolDialog = preferenceModel.getBoolean("show_protocol_dialog", true);

        if (!PWRContextUtil.isDebug() && showProtocolDialog) {
            Log.w("PWRLog", "还未同意隐私政策，不写日志");
            return;
        }

        PWRILogMessage logMessage = messageFactory.getMessageFactory(MESSAGE_MODE_STRING).build(message, level, tag, isShortContent);
        // An unregistered tag gives null here, which selects the plain normal writer.
        PWRILogWriter writer = writerFactory.getWriter(tagMap.get(tag));

        engine.writeLog(logMessage, writer);
    }

    /**
     * 记录错误日志
     *
     * @param tag            日志TAG
     * @param error          异常类
     * @param isShortContent 是否为短内容
     */
    public void reportError(String tag, Throwable error, boolean isShortContent) {
        // The full stack trace text is logged at LEVEL_ERROR.
        reportLog(tag, Log.getStackTraceString(error), LEVEL_ERROR, isShortContent);
    }

    /**
     * 发送日志到服务器
     */
    public void sendServer(String tag, int level, boolean isShortContent) {
        // 从文件中读取日志
        PWRILogMessage logMessage = messageFactory.getMessageFactory(MESSAGE_MODE_FILE).build(null, level, tag, isShortContent);
        // Always uses HTTP mode, whatever mode the tag was registered with; the message is built
        // with null text.
        PWRILogWriter writer = writerFactory.getWriter(MODE_HTTP);

        engine.writeLog(logMessage, writer);
    }

    /**
     * 清理文件夹
     */
    public void cleanLog() {
        // Runs through cleanJob, which uses the same thread pool as log writing.
        cleanJob.clean(new PWRLogCleanner(), fileWriter);
    }

    /**
     * 注册日志发送信息
     *
     * @param tag  标签名
     * @param mode 写日志模式
     * @param url  地址信息
     */
    public void setLogMode(String tag, int mode, String url) {
        // Calling again for the same tag overwrites both entries. mode must be 0–5, because
        // getWriter indexes a six-slot array with it.
        tagMap.put(tag, mode);
        urlMap.put(tag, url);
    }

    /**
     * http地址获取器
     *
     */
    public class UrlGetter implements PWRIUrlGetter {

        @Override
        public String get(String tag) {
            // Returns null for a tag never passed to setLogMode.
            return urlMap.get(tag);
        }

    }

    /**
     * 写日志管理器工厂
     *
     */
    public class WriterFactory {

        /**
         * Indexed by the MODE_* constants; the constructor fills all six slots, 0 to 5.
         */
        private PWRILogWriter[] logWriters;

        public WriterFactory() {
            logWriters = new PWRILogWriter[6];
            // 创建正常输出日志的writer
            logWriters[MODE_NORMAL] = new PWRNormalLogWriter.Factory().build();
            // 创建文件形式输出日志的writer
            logWriters[MODE_FILE] = new PWRFileLogWriter.Factory(fileWriter, filePathBuilder, logLocker).build();
            logWriters[MODE_MMAP_FILE] = new PWRMmapLogWriter.Factory().build();
            // 创建http形式输出日志的writer
            logWriters[MODE_HTTP] = new PWRHttpLogWriter.Factory(new UrlGetter(), new PWRGenericHttpConnection(), logLocker).build();
            // 创建友盟日志发送器
            logWriters[MODE_UMENG] = new PWRUMengLogWriter.Factory(application).build();

            // Built last because it takes the HTTP and file writers already stored in the array.
            logWriters[MODE_LAZY] = new PWRLazyLogWriter.Factory(LAZY_DURATION, logWriters[MODE_HTTP], logWriters[MODE_FILE],
                    filePathBuilder, messageFactory.getMessageFactory(MESSAGE_MODE_FILE), fileWriter).build();
        }

        /**
         * Null or MODE_NORMAL returns the shared normal writer. Any other mode gets a new wrapper
         * on each call, pairing the normal writer with that mode's writer and logLevel. For
         * example, mode 2 wraps normal plus HTTP. A mode outside 0–5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public PWRILogWriter getWriter(Integer mode) {
            // The null check must come first, since comparing with MODE_NORMAL unboxes the
            // Integer.
            if (mode == null || mode == MODE_NORMAL) {
                return logWriters[MODE_NORMAL];
            } else {
                return new PWRWrapperLogWriter.Factory(logWriters[MODE_NORMAL], logWriters[mode], logLevel).build();
            }
        }

    }

    /**
     * 日志消息工厂
     *
     */
    public class MessageFactory {
        private Map<String, PWRILogMessage.LogMessageFactory> logMessageMap;

        public MessageFactory() {
            logMessageMap = new HashMap<>();

            registerMessage(MESSAGE_MODE_FILE, new PWRFileLogMessage.Factory(filePathBuilder, fileWriter));
            registerMessage(MESSAGE_MODE_STRING, new PWRStringLogMessage.Factory());
        }

        /**
         * An unknown mode falls back to the string factory, so this returns null only if "string"
         * was re-registered as null.
         */
        public PWRILogMessage.LogMessageFactory getMessageFactory(String mode) {
            PWRILogMessage.LogMessageFactory messageFactory = logMessageMap.get(mode);

            if (messageFactory == null) {
                messageFactory = logMessageMap.get(MESSAGE_MODE_STRING);
            }

            return messageFactory;
        }

        /**
         * Re-registering a mode replaces its earlier factory.
         */
        public void registerMessage(String mode, PWRILogMessage.LogMessageFactory messageBuilder) {
            logMessageMap.put(mode, messageBuilder);
        }

    }

}
