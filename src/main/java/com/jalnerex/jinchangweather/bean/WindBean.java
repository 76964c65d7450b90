package com.jalnerex.jinchangweather.bean;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.bean.jiancebean.JianCeBean;

import java.util.List;

/**
 * Whole reply of an observation request: the envelope around {时次, 实况数据:[…]}.
 */
public class WindBean extends BaseDataObject<WindBean.DataBean> {

    public static class DataBean {

        private String 时次;
        private List<实况数据Bean> 实况数据;

        public String get时次() {
            return 时次;
        }

        public List<实况数据Bean> get实况数据() {
            return 实况数据;
        }

        // One station of 实况数据.
        public static class 实况数据Bean extends JianCeBean.ObservationDataBean {
        }
    }
}
