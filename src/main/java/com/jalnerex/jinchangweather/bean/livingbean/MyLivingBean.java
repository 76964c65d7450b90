/*
 * Mutable holder of five String fields with a getter and setter each; a setter stores whatever it
 * is passed, null included, and a getter returns it unchanged. The class has only the default
 * constructor and no endpoint in HttpClient returns it, so code that builds one fills it through
 * the setters.
 */
package com.jalnerex.jinchangweather.bean.livingbean;

public class MyLivingBean {
    private String indexName;
    private String indexIcon;

    private String maximumLevel;
    private String indexGrade;

    private String adviceOnLife;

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
