/*
 * Holds four String fields with plain getters and setters; HttpClient.getShiKuang declares its
 * result as a list of these.
 */
package com.jalnerex.jinchangweather.bean.monitorBean;

public class ShiKuangBean {

    private String 发布时间;
    private String 标题;
    private String FileName;
    private String ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String get发布时间() {
        return 发布时间;
    }

    public void set发布时间(String 发布时间) {
        this.发布时间 = 发布时间;
    }

    public String get标题() {
        return 标题;
    }

    public void set标题(String 标题) {
        this.标题 = 标题;
    }

    public String getFileName() {
        return FileName;
    }

    /**
     * The parameter is spelled fileName while the field is FileName, so the bare name on the left
     * already means the field and needs no this.
     */
    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
