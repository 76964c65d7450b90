/*
 * Plain data holder for one living index entry: five string fields with a getter and a setter
 * each, and no validation or conversion, so a value comes back exactly as it was set, null
 * included.
 */
package com.jalnerex.jinchangweather.bean;

/**
 * 生活指数
 */
public class LivingIdxBean {
    //指数名称
    private String indexName;
    /**
     * Held as a string like every other field, so no numeric range is enforced and a comparison
     * with the grade would need both values parsed first.
     */
    private String maximumLevel;
    //指数等级
    private String indexGrade;
    //指数内容
    private String adviceOnLife;
    //指数图标
    private String indexIcon;

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getMaximumLevel() {
        return maximumLevel;
    }

    public void setMaximumLevel(String maximumLevel) {
        this.maximumLevel = maximumLevel;
    }

    public String getIndexGrade() {
        return indexGrade;
    }

    public void setIndexGrade(String indexGrade) {
        this.indexGrade = indexGrade;
    }

    public String getAdviceOnLife() {
        return adviceOnLife;
    }

    public void setAdviceOnLife(String adviceOnLife) {
        this.adviceOnLife = adviceOnLife;
    }

    public String getIndexIcon() {
        return indexIcon;
    }

    public void setIndexIcon(String indexIcon) {
        this.indexIcon = indexIcon;
    }
}
