/*
 * On start the screen requests the default city list and shows it in a grid. When the keyboard's
 * search key is pressed, it switches to the list view and requests cities that match the typed
 * name. Both requests add a Gson-built JSON parameter to the end of a base path and read a
 * response with code, msg and data keys. They pass the ChaBean rows to setcha, which converts them
 * to LocalParams and sets a new adapter on the right view. Tapping a city does one of three
 * things: it offers to open MainActivity on a city that is already saved, it adds the city and
 * closes the screen, or it warns that the limit is reached. Requests are tagged with the activity
 * so that onDestroy can cancel them.
 */
package com.jalnerex.jinchangweather.ui.cehua;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.MainActivity;
import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.bean.request.HomePreIdBean;
import com.jalnerex.jinchangweather.bean.tianjiabean.TianJiaBean;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.DensityUtil;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding a forecast city. The grid shows the default city list with the current
 * location first, and the list view shows search results. Each view keeps the list it was given.
 */
public class CitySearchActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText sousuo;
    private ImageView shan;
    private ListView listview;
    private GridView grideview;
    private TextView quxiao;
    private LinearLayout finsh1;
    private TextView toptitle;
    private RelativeLayout relatuver;
    private List<TianJiaBean> tianjia;
    /**
     * Base path for the search request; getChaxun adds the encoded CityName JSON as the last
     * segment.
     */
    private String url_getSearchListCity = "http://203.0.113.21:8008/API_JCQX/API_CityOth/";
    /**
     * Base path for the default list; getTianjia adds homePreIdParam to it.
     */
    private String url_getDefaultListCity = "http://203.0.113.21:8008/API_JCQX/API_City/";
    /**
     * JSON text built by initIdParam; it stays empty until initDate runs.
     */
    private String homePreIdParam = "";
    /**
     * JSON text built from the search box by initCityNameParam just before each search request.
     */
    private String homeCityNameParam = "";
    /**
     * The one dialog reference shared by showDialog and showDialogTip; while it is showing, both
     * methods return without building another, so repeated taps do not stack dialogs.
     */
    private AlertDialog dialog_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tainjia);
        // Views must be bound before initDate starts the request, because its callback writes into
        // grideview through setcha.
        initView();
        initDate();
    }

    private void initView() {
        sousuo = (EditText) findViewById(R.id.et_sousuo);
        shan = (ImageView) findViewById(R.id.chaimg_shan);
        listview = (ListView) findViewById(R.id.cha_listview);
        grideview = (GridView) findViewById(R.id.cha_gridview);
        quxiao = (TextView) findViewById(R.id.cha_quxiao);
        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        toptitle = (TextView) findViewById(R.id.tv_app_bar_top);
        toptitle.setText("添加城市");
        finsh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CitySearchActivity.this.finish();
            }
        });
        relatuver = (RelativeLayout) findViewById(R.id.relatuver);


        // Only the cancel text goes through the activity's onClick; the other views get their own
        // listeners below.
        quxiao.setOnClickListener(this);
        sousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; the list view is shown at once
                // and is filled when the response arrives, so until then it still holds any
                // earlier results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    grideview.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    setChaXunparam();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // for the action still runs.
                return false;
            }
        });
        sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box has text; INVISIBLE keeps the icon's
                // layout space.
                if (TextUtils.isEmpty(s.toString())) {
                    shan.setVisibility(View.INVISIBLE);
                } else {
                    shan.setVisibility(View.VISIBLE);
                }
            }
        });
        shan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which hides this icon again; the result
                // views are left as they are.
                sousuo.setText("");
            }
        });
        // Wires the two result views; their adapters are set later by setcha.
        initListViewGrideView();
    }

    private void initListViewGrideView() {
        // Cell spacing is given in dp (20 vertical, 15 horizontal) and converted to pixels for the
        // screen's density.
        grideview.setVerticalSpacing(DensityUtil.dip2px(20));
        grideview.setHorizontalSpacing(DensityUtil.dip2px(15));
        grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first cell is the current location
                if (position == 0) {
                    // Index 0 is the current-location entry that setcha puts first; it is only
                    // checked for being already saved, so if it is not saved the tap does nothing.
                    LocalParams localParams = (LocalParams) parent.getItemAtPosition(position);
                    // A city already in the forecast store is offered as a jump instead of being
                    // added twice.
                    if (ForcastCityDataUtils.isAddedForcastCity(localParams)) {
                        showDialog("温馨提示", "该城市已经定制，是否跳转该城市", localParams);
                    }
                } else {
                    // Checks for a null item before the cast and the store lookups.
                    if (parent.getItemAtPosition(position) != null) {
                        LocalParams localParams = (LocalParams) parent.getItemAtPosition(position);
                        boolean addedForcastCity = ForcastCityDataUtils.isAddedForcastCity(localParams);
                        if (addedForcastCity) {
                            showDialog("温馨提示", "该城市已经定制，是否跳转该城市", localParams);
                        } else {
                            List<LocalParams> forcastCityList = ForcastCityDataUtils.getAllForcastCity();
                            // Adding would make size + 1 cities, and 7 or more is refused, which
                            // caps the store at six: with 5 saved the sum is 6 and the add goes
                            // ahead, with 6 saved it is 7 and the tip is shown.
                            if (forcastCityList.size() + 1 >= 7) {
                                showDialogTip("温馨提示", "您已定制超过最大个数!");
                            } else {
                                // The screen closes only when the store reports success; otherwise
                                // it stays open with no message.
                                boolean isSuccess = ForcastCityDataUtils.addForcastCity
                                        (localParams);
                                if (isSuccess) {
                                    CitySearchActivity.this.finish();
                                }
                            }
                        }
                    }
                }

            }
        });
        // Search results follow the same already-saved, six-city limit and add rules as the grid,
        // with no current-location entry to treat differently.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getItemAtPosition(position) != null) {
                    LocalParams localParams = (LocalParams) parent.getItemAtPosition(position);
                    boolean addedForcastCity = ForcastCityDataUtils.isAddedForcastCity(localParams);
                    if (addedForcastCity) {
                        showDialog("温馨提示", "该城市已经定制，是否跳转该城市", localParams);
                    } else {
                        List<LocalParams> forcastCityList = ForcastCityDataUtils.getAllForcastCity();
                        if (forcastCityList.size() + 1 >= 7) {
                            showDialogTip("温馨提示", "您已经定制超过最大个数!");
                        } else {
                            boolean isAddSuccess = ForcastCityDataUtils.addForcastCity
                                    (localParams);
                            if (isAddSuccess) {
                                CitySearchActivity.this.finish();
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * One-button notice; the sure button only dismisses it.
     */
    private void showDialogTip(final String title, final String content) {
        // Skips building while dialog_sign is still showing, whichever of the two methods created
        // it.
        if (dialog_sign == null || !dialog_sign.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CitySearchActivity.this);
            View v = LayoutInflater.from(CitySearchActivity.this).inflate(R.layout.dialog_sign_layout1, null);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            tv_title.setText(title);
            tv_content.setText(content);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
            dialog_sign = builder.create();
            dialog_sign.show();
            dialog_sign.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // The inflated view is put on the window after show(), replacing the dialog's default
            // content, and the transparent background leaves only the inflated layout visible.
            dialog_sign.getWindow().setContentView(v);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sign.dismiss();
                }
            });
        }
    }

    /**
     * Offers to open a city that is already saved: sure dismisses the dialog, starts MainActivity
     * with the city under the extra "pos" and closes this screen, while cancel only dismisses.
     */
    private void showDialog(final String title, final String content, final LocalParams localParams) {
        if (dialog_sign == null || !dialog_sign.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CitySearchActivity.this);
            View v = LayoutInflater.from(CitySearchActivity.this).inflate(R.layout.dialog_sign_layout, null);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
            tv_title.setText(title);
            tv_content.setText(content);
            Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
            Button btn_sure = (Button) v.findViewById(R.id.btn_sure);
            dialog_sign = builder.create();
            dialog_sign.show();
            dialog_sign.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog_sign.getWindow().setContentView(v);
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sign.dismiss();
                    Intent intent = new Intent(CitySearchActivity.this, MainActivity.class);
                    intent.putExtra("pos", localParams);
                    startActivity(intent);
                    finish();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_sign.dismiss();
                }
            });
        }
    }

    /**
     * Builds the default-list parameter first, because getTianjia reads homePreIdParam.
     */
    private void initDate() {
        initIdParam();
        getTianjia();

    }

    private void initIdParam() {
        HomePreIdBean preIdBean = new HomePreIdBean();
        preIdBean.setPreID("");
        // Gson names the JSON key after the bean's field, and this text is used as the last path
        // segment of the default-list request.
        homePreIdParam = new Gson().toJson(preIdBean);

    }

    private void getTianjia() {
        // Tagged with this activity so that onDestroy can cancel it.
        OkHttpUtils.get(url_getDefaultListCity + homePreIdParam)//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("默认列表" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A code of 1 means success with rows in data; any other code shows
                            // the server's msg as a toast.
                            int code = job.getInt("code");
                            if (code == 1) {
                                JSONArray jrr = job.getJSONArray("data");
                                if (jrr.length() > 0) {
                                    // The TypeToken keeps the element type List<ChaBean>, which
                                    // erasure would drop, so Gson builds ChaBean objects rather
                                    // than maps.
                                    Type type = new TypeToken<List<ChaBean>>() {
                                    }.getType();
                                    List<ChaBean> chaList = new Gson().fromJson(jrr.toString(), type);
                                    // true sends the rows to the grid, behind the current-location
                                    // entry.
                                    setcha(chaList, true);
                                } else {
                                    // An empty data array is only logged, so the grid keeps
                                    // whatever it showed before.
                                    Log.e("SLH", "默认城市列表");
                                }
                            } else {
                                ToastUtils.showShortToast(job.getString("msg"));
                            }


                        } catch (JSONException e) {
                            // Malformed JSON, or a missing code, data or msg key, ends here with
                            // only a stack trace, and the views are unchanged.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failures show the exception message as a toast.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cha_quxiao:
                // Cancel clears the box and switches back to the grid, and reloads the default list.
                sousuo.setText(null);
                grideview.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                getTianjia();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback tries to fill adapters
        // after the screen is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * The parameter must be rebuilt before getChaxun, which reads homeCityNameParam.
     */
    private void setChaXunparam() {
        initCityNameParam();
        getChaxun();
    }

    private void initCityNameParam() {
        ChuaXunBean chuaXunBean = new ChuaXunBean();
        // Spaces around the text are trimmed; an empty box still produces a parameter and a
        // request.
        chuaXunBean.setCityName(sousuo.getText().toString().trim());
        homeCityNameParam = new Gson().toJson(chuaXunBean);
    }

    /**
     * Sends the search and, on code 1 with rows, fills the list view through setcha; empty
     * results, other codes and errors are handled as in getTianjia.
     */
    private void getChaxun() {
        // Same request shape as the default list, with {"CityName":...} appended to the search
        // path, encoded so that the typed text stays within it.
        OkHttpUtils.get(url_getSearchListCity + Uri.encode(homeCityNameParam))//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("getChaxun" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            int code = job.getInt("code");
                            if (code == 1) {
                                JSONArray jrr = job.getJSONArray("data");
                                if (jrr.length() > 0) {
                                    Type type = new TypeToken<List<ChaBean>>() {
                                    }.getType();
                                    List<ChaBean> chaList = new Gson().fromJson(jrr.toString(), type);
                                    // false sends the rows to the list view, with no
                                    // current-location entry.
                                    setcha(chaList, false);
                                } else {
                                    // When nothing matches, the list view keeps its previous
                                    // results.
                                    Log.e("SLH", "没有搜索到城市列表");
                                }
                            } else {
                                ToastUtils.showShortToast(job.getString("msg"));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }


    /**
     * Builds a new list from server rows for one view's adapter. With isAddCurrLocation the list
     * goes to the grid with the current location at index 0; without it, the list goes to the list
     * view with no extra entry.
     */
    private void setcha(List<ChaBean> datas, boolean isAddCurrLocation) {
        // A new list, so the adapter of the other view keeps its own entries.
        List<LocalParams> localParamsArrayList = new ArrayList<>();
        if (isAddCurrLocation) {
            // The current location is read as JSON from preferences under the key
            // "current_location".
            String currentLocationJson = SPUtils.getString("current_location", "");
            if (!TextUtils.isEmpty(currentLocationJson)) {
                LocalParams localParams = new Gson().fromJson(currentLocationJson, LocalParams.class);
                localParamsArrayList.add(localParams);
            } else {
                // With no stored location, a blank LocalParams still takes index 0, so the server
                // rows start at 1 and the marker in convert stays on the first cell.
                LocalParams localParams = new LocalParams();
                localParamsArrayList.add(localParams);
            }
        }
        // The two branches map rows the same way; they differ only in which view gets the adapter
        // and how a cell is drawn.
        if (isAddCurrLocation) {
            for (int i = 0; i < datas.size(); i++) {
                LocalParams params = new LocalParams();
                ChaBean bean = datas.get(i);
                params.setID(bean.getID());
                params.setProvince(bean.get省());
                params.setCity(bean.get市());
                params.setCounty(bean.get县());
                // Address joins province, city and county with no separator, so A, B and C give
                // "ABC".
                params.setAddress(bean.get省() + bean.get市() + bean.get县());
                params.setLon(bean.get经度());
                params.setLat(bean.get纬度());
                params.setStation_num(bean.getStationNum());
                // Fields with no server value get fixed values: empty strings, client type
                // "android" and source "app-jcqx".
                params.setMobile("");
                params.setClient_type("android");
                params.setUser_nick("");
                params.setManufacturer("");
                params.setFrom("app-jcqx");
                params.setWeatherImg("");
                localParamsArrayList.add(params);
            }
            // A new adapter replaces whatever the grid had before.
            grideview.setAdapter(new CommonAdapter<LocalParams>(this, localParamsArrayList, R.layout.cha_item1) {
                @Override
                public void convert(ViewHolder holder, LocalParams item, int position) {
                    ImageView iv_current_location = holder.getView(R.id.iv_current_location);
                    // Position 0 is the current-location entry added above, so only that cell
                    // shows the location icon; the else branch resets the icon on recycled cells.
                    if (position == 0) {
                        iv_current_location.setVisibility(View.VISIBLE);
                    } else {
                        iv_current_location.setVisibility(View.GONE);
                    }
                    // Grid cells show only the county.
                    holder.setText(R.id.tv_sheng, item.getCounty());
                }
            });
        } else {
            for (int i = 0; i < datas.size(); i++) {
                LocalParams params = new LocalParams();
                ChaBean bean = datas.get(i);
                params.setID(bean.getID());
                params.setProvince(bean.get省());
                params.setCity(bean.get市());
                params.setCounty(bean.get县());
                params.setAddress(bean.get省() + bean.get市() + bean.get县());
                params.setLon(bean.get经度());
                params.setLat(bean.get纬度());
                params.setStation_num(bean.getStationNum());
                params.setMobile("");
                params.setClient_type("android");
                params.setUser_nick("");
                params.setManufacturer("");
                params.setFrom("app-jcqx");
                params.setWeatherImg("");
                localParamsArrayList.add(params);
            }
            listview.setAdapter(new CommonAdapter<LocalParams>(this, localParamsArrayList, R.layout.cha_item) {
                @Override
                public void convert(ViewHolder holder, LocalParams item, int position) {
                    // List rows show province, city and county joined with "-", so A, B and C give
                    // "A-B-C".
                    holder.setText(R.id.tv_sheng, item.getProvince() + "-" + item.getCity() + "-" + item.getCounty());
                }
            });
        }


    }
}
