/*
 * Holds three String fields with plain getters and setters.
 */
package com.jalnerex.jinchangweather.bean.shiduanbean;

public class TimeBean {
    private String 名称;
    private String 缺省;
    private String RainID;

    public String get名称() {
        return 名称;
    }

    public void set名称(String 名称) {
        this.名称 = 名称;
    }

    public String getRainID() {
        return RainID;
    }

    /**
     * The parameter is spelled rainID, which differs in case from the field RainID, so the
     * assignment reaches the field without this.
     */
    public void setRainID(String rainID) {
        RainID = rainID;
    }

    public String get缺省() {
        return 缺省;
    }

    public void set缺省(String 缺省) {
        this.缺省 = 缺省;
    }
}
