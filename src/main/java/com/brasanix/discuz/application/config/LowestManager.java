/*
 * Process-wide holder for one Config callback object; config stays null until setConfig is called,
 * so callers must check it before use.
 */
package com.brasanix.discuz.application.config;

/**
 * 持有程序设置的回调配置。
 */
public class LowestManager {

    private static final LowestManager instance = new LowestManager();

    private Config config;

    public static LowestManager getInstance() { return instance; }
    public Config getConfig() { return config; }
    public void setConfig(Config config) { this.config = config; }

    public interface Config {
        /** 分享结果交给页面 */
        void onJsShareResult(String platType, boolean isOk);
    }
}
