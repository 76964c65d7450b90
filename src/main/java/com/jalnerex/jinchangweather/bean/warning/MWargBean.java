/*
 * Plain holder of one warning's six values as text, kept exactly as set with no parsing or checks.
 * Each value stays null until its setter runs.
 */
package com.jalnerex.jinchangweather.bean.warning;

/**
 * A warning with English names, copied from a WargBean for the warning banner and dialog.
 */
public class MWargBean {

    private String content;
    private String company;
    /**
     * Icon is the text as copied; no lookup or resource mapping happens here.
     */
    private String icon;
    private String hour;
    private String type;
    private String grade;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
