/*
 * Groups three public-field holders: KePu with FCode, plus the static nested KePuDetails and
 * KePuDetailsBean.
 */
package com.jalnerex.jinchangweather.bean.kepu;

public class KePu {
    public String FCode;//天气现象id
    public static class KePuDetails{
        public String ID;
    }
    /**
     * The payload in data stays a raw string alongside its code and msg.
     */
    public static class KePuDetailsBean{
        public String code;//数据状态码
        public String msg;//数据信息
        public String data;//返回的数据
    }
}
