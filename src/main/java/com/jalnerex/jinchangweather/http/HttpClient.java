/*
 * Declares the remote endpoints as Retrofit service methods; each named endpoint is a GET whose
 * single String argument is substituted into one path segment. Twelve of them return an RxJava 1
 * Observable of BaseDataObject wrapping one bean or a list of beans. getKePuDataDetails and
 * downloadFile instead return a raw Call of ResponseBody, so nothing is converted and the caller
 * reads and closes the body. The nested Builder obtains implementations from the HttpUtils
 * singleton through four accessors; each passes this same interface, so every method is available
 * on whichever instance a caller takes.
 */
package com.jalnerex.jinchangweather.http;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.bean.citybean.CityBean;
import com.jalnerex.jinchangweather.bean.daybean.DayBean;
import com.jalnerex.jinchangweather.bean.forcastHourbean.HourBean;
import com.jalnerex.jinchangweather.bean.jiancebean.JianCeBean;
import com.jalnerex.jinchangweather.bean.livebean.LiveBean;
import com.jalnerex.jinchangweather.bean.livingbean.LivingBean;
import com.jalnerex.jinchangweather.bean.monitorBean.ShiKuangBean;
import com.jalnerex.jinchangweather.bean.tianjiabean.TianJiaBean;
import com.jalnerex.jinchangweather.bean.warning.WargBean;
import com.jalnerex.jinchangweather.ui.cehua.ChaBean;
import com.jalnerex.jinchangweather.ui.dapter.MyKePuBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpClient {

    /**
     * The argument fills {cityParam} and Retrofit URL-encodes it as one segment, so a slash inside
     * it is escaped rather than starting a new path segment.
     */
    @GET("API_City/{cityParam}")
    Observable<BaseDataObject<List<CityBean>>> getCity(@Path("cityParam") String params);

    @GET("API_CityOth/{cityOthParam}")
    Observable<BaseDataObject<List<ChaBean>>> getCha(@Path("cityOthParam") String params);

    @GET("API_LiveII/{liveIIParam}")
    Observable<BaseDataObject<JianCeBean>> getJiance(@Path("liveIIParam") String params);


    @GET("API_HP_Live/{liveParam}")
    Observable<BaseDataObject<LiveBean>> getLive(@Path("liveParam") String params);


    @GET("API_HP_LivingIdx/{livingIdxParam}")
    Observable<BaseDataObject<List<LivingBean>>> getLiving(@Path("livingIdxParam") String params);


    @GET("API_HP_ForcastDay/{forcastDayParam}")
    Observable<BaseDataObject<List<DayBean>>> getDay(@Path("forcastDayParam") String params);


    @GET("API_Product/{productParam}")
    Observable<BaseDataObject<List<ShiKuangBean>>> getShiKuang(@Path("productParam") String params);



    /**
     * Same path as getCity; only the declared result type differs, so the same response is
     * deserialized into TianJiaBean here.
     */
    @GET("API_City/{cityParam}")
    Observable<BaseDataObject<List<TianJiaBean>>> getTianjia(@Path("cityParam") String params);

    @GET("API_HP_Warning/{warningParam}")
    Observable<BaseDataObject<List<WargBean>>> getWarning(@Path("warningParam") String params);

    @GET("API_HP_ForcastHour/{forcastHourIdxParam}")
    Observable<BaseDataObject<List<HourBean>>> getforcastHour(@Path("forcastHourIdxParam") String params);


    @GET("API_ZH/{kePuParam}")
    Observable<BaseDataObject<List<MyKePuBean>>> getKePuData( @Path("kePuParam") String params);

    @GET("API_ZHQW/{kePuDetailsParam}")
    Call<ResponseBody> getKePuDataDetails( @Path("kePuDetailsParam") String params);



    //下载文件
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);


    // 工具类
    class Builder {

        // 获取HTTP请求IP工具
        public static HttpClient getIP() {
            // Each accessor is a static shortcut to the HttpUtils singleton and passes this
            // interface, so the proxy it returns exposes every endpoint declared above.
            return HttpUtils.getInstance().getIP(HttpClient.class);
        }

        public static HttpClient getAppService() {
            return HttpUtils.getInstance().getAppserver(HttpClient.class);
        }

        public static HttpClient getCitySearchServer() {
            return HttpUtils.getInstance().getCitySearchServer(HttpClient.class);
        }

        public static HttpClient getFileDownLoadServer() {
            return HttpUtils.getInstance().getFileDownLoadServer(HttpClient.class);
        }
    }

}
