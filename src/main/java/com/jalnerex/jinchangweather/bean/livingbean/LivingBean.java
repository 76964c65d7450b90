/*
 * Plain mutable holder of five String fields, each with a getter and setter that store and return
 * values with no checks or conversion. HttpClient.getLiving declares its result as a list of
 * these, and every field stays null until set.
 */
package com.jalnerex.jinchangweather.bean.livingbean;

public class LivingBean {

    private String 指数名称;
    private String 最大等级;
    private String 指数等级;
    private String 生活建议;
    private String 指数图标;

    public String get指数名称() {
        return 指数名称;
    }

    public void set指数名称(String 指数名称) {
        this.指数名称 = 指数名称;
    }

    public String get指数图标() {
        return 指数图标;
    }

    public void set指数图标(String 指数图标) {
        this.指数图标 = 指数图标;
    }

    public String get最大等级() {
        return 最大等级;
    }

    public void set最大等级(String 最大等级) {
        this.最大等级 = 最大等级;
    }

    public String get指数等级() {
        return 指数等级;
    }

    public void set指数等级(String 指数等级) {
        this.指数等级 = 指数等级;
    }

    public String get生活建议() {
        return 生活建议;
    }

    public void set生活建议(String 生活建议) {
        this.生活建议 = 生活建议;
    }
}
