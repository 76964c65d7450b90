/*
 * Keeps the user's forecast cities as a Gson JSON array stored through SPUtils under
 * "key_all_forcast_city". Each method reads and parses the stored string again. addForcastCity and
 * deleteForcastCity write the changed list back. Membership is checked with contains and remove,
 * so it depends on how LocalParams defines equals. Only a successful add posts a
 * "key_refresh_fragments" EventBus event. The current location is read from a separate
 * "current_location" key.
 */
package com.jalnerex.jinchangweather.ui.shujuku;

import android.text.TextUtils;
import android.util.Log;

import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.utils.EventBusBean;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 预报城市相关操作
 */
public class ForcastCityDataUtils {
    /**
     * 获取预报所有城市
     */
    public static List<LocalParams> getAllForcastCity() {
        // A new list is returned each time. It is empty when nothing is saved, and changing it
        // does not update the stored value.
        List<LocalParams> allForcast = new ArrayList<>();
        String result = SPUtils.getString("key_all_forcast_city", "");
        if (!TextUtils.isEmpty(result)) {
            List<LocalParams> savedCities = new Gson().fromJson(result, new TypeToken<List<LocalParams>>() {
            }.getType());
            allForcast.addAll(savedCities);
        }
        return allForcast;
    }

    /**
     * 判断是否添加过该预报地
     */
    public static boolean isAddedForcastCity(LocalParams city) {
        List<LocalParams> mList = null;
        String result = SPUtils.getString("key_all_forcast_city", "");
        if (!TextUtils.isEmpty(result)) {
            mList = new Gson().fromJson(result, new TypeToken<List<LocalParams>>() {
            }.getType());
        }
        // An empty stored string leaves mList null, so it is replaced with an empty list and the
        // check returns false.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList.contains(city);
    }


    /**
     * 添加城市到预报地
     */
    public static boolean addForcastCity(LocalParams city) {
        boolean isAdded = false;
        List<LocalParams> mList = null;
        String result = SPUtils.getString("key_all_forcast_city", "");
        if (!TextUtils.isEmpty(result)) {
            mList = new Gson().fromJson(result, new TypeToken<List<LocalParams>>() {
            }.getType());
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // A city that is already present (equal by equals) is not added again. In that case
        // nothing is written, no event is posted, and the method returns false.
        if (!mList.contains(city)) {
            mList.add(city);
            String s = new Gson().toJson(mList);
            Log.e("SLH", "add" + s);
            SPUtils.putString("key_all_forcast_city", s);
            isAdded = true;

            // The event carries the added city, so listeners can refresh for the new forecast
            // location.
            EventBus.getDefault().post(new EventBusBean("key_refresh_fragments", city, new Object()));
        }

        return isAdded;
    }

    /**
     * 删除一个指定城市
     *
     * @param city 指定城市
     * @return true:删除中该城市 false：无该城市，删除失败
     */
    public static boolean deleteForcastCity(LocalParams city) {
        boolean isDeleted = false;
        Gson gson = new Gson();
        String result = SPUtils.getString("key_all_forcast_city", "");
        String s1 = new Gson().toJson(city);
        Log.e("SLH", "allForcastCityJson" + s1);
        // This method does not check for an empty string first. Gson returns null for empty input,
        // which the null check below turns into a false result.
        List<LocalParams> savedCities = gson.fromJson(result, new TypeToken<List<LocalParams>>() {
        }.getType());

        if (savedCities!=null){
            Log.e("SLH", "delete"+new Gson().toJson(city)    );
            if (savedCities.contains(city)) {
                // remove deletes only the first matching entry, and the shortened list is then
                // saved back.
                savedCities.remove(city);
                String s = gson.toJson(savedCities);
                SPUtils.putString("key_all_forcast_city", s);
                isDeleted = true;
            }
        }

        return isDeleted;
    }

    /**
     * 获取当前城市
     *
     */
    public static LocalParams getCurrLocation() {
        String result = SPUtils.getString("current_location", "");
        if (!TextUtils.isEmpty(result)) {
            // This returns null when no current location has been saved.
            return new Gson().fromJson(result, LocalParams.class);
        } else {
            return null;
        }
    }
}
