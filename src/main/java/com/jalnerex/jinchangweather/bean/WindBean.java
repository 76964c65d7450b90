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
        private List<u5b9eu51b5u6570u636eBean> 实况数据;

        public String get时次() {
            return 时次;
        }

        public List<u5b9eu51b5u6570u636eBean> get实况数据() {
            return 实况数据;
        }

        // One station of 实况数据 (the name is the escaped form of 实况数据Bean).
        public static class u5b9eu51b5u6570u636eBean extends JianCeBean.ObservationDataBean {
        }
    }
}
