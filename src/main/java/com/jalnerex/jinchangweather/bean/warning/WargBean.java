/*
 * Holds six String fields with plain getters and setters and no logic; HttpClient.getWarning
 * declares its result as a list of these. Every field stays null until set, and all are Strings
 * that callers parse themselves.
 */
package com.jalnerex.jinchangweather.bean.warning;

public class WargBean {

    private String 内容;
    private String 单位;
    private String 等级;
    private String 图标;
    private String 种类;
    private String 时间;

    public String get内容() {
        return 内容;
    }

    public void set内容(String 内容) {
        this.内容 = 内容;
    }

    public String get单位() {
        return 单位;
    }

    public void set单位(String 单位) {
        this.单位 = 单位;
    }

    public String get等级() {
        return 等级;
    }

    public void set等级(String 等级) {
        this.等级 = 等级;
    }

    public String get图标() {
        return 图标;
    }

    public void set图标(String 图标) {
        this.图标 = 图标;
    }

    public String get种类() {
        return 种类;
    }

    public void set种类(String 种类) {
        this.种类 = 种类;
    }

    public String get时间() {
        return 时间;
    }

    public void set时间(String 时间) {
        this.时间 = 时间;
    }
}
