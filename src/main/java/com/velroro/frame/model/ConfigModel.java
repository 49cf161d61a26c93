/*
 * Loads the server's system configuration into shared preferences, submits feedback, and reads
 * cities from the local database. initSystemConfig stores the SystemConfig as JSON under
 * PRE_KEY_SYSTEM_CONFIG before reporting it, so the stored copy is written before the listener
 * runs. getAllCity and getCityByName only query the City table.
 */
package com.velroro.frame.model;

import android.content.Context;
import android.text.TextUtils;

import com.velroro.R;
import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.SystemConfig;
import com.velroro.frame.beans.dbmodle.City;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.JSONUtil;
import com.velroro.utils.cache.PreferencesUtil;

import java.util.List;

import org.json.JSONException;

public class ConfigModel {

    /**
     * Preference key for the stored configuration JSON; any code reading the configuration back
     * must use the same key.
     */
    public static final String PRE_KEY_SYSTEM_CONFIG = "configuration_system";
    private Context mContext = ApplicationCache.getInstance().getContext();

    public ConfigModel() {
    }

    /**
     * The listener may be null, in which case the configuration is only stored.
     */
    public void initSystemConfig(final ModelListener<SystemConfig> listener) {
        HttpTaskManager.getSystemConfig(new HttpCompletedListener<CommonResp<SystemConfig>>() {

            @Override
            public void onSuccess(CommonResp<SystemConfig> result) {
                SystemConfig config = result.getT();
                ApplicationCache cache = ApplicationCache.getInstance();
                PreferencesUtil spUtil = null;
                try {
                    spUtil = new PreferencesUtil(cache.getContext());
                    // The preference is written before the listener runs, so the stored
                    // configuration is already updated when onSuccess is called.
                    spUtil.put(ConfigModel.PRE_KEY_SYSTEM_CONFIG, JSONUtil.toJsonObject(config).toString());
                    if (null != listener) {
                        listener.onSuccess(config);
                    }
                } catch (JSONException e) {
                    // If the configuration cannot be turned into JSON nothing is stored, and the
                    // failure carries empty code and message.
                    if (null != listener) {
                        listener.onFailure("", "");
                    }
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (null != listener) {
                    listener.onFailure(errorEvent, message);
                }
            }
        });
    }

    public void feedback(final ModelListener<Boolean> listener, String info) {
        HttpTaskManager.submitFeedback(new HttpCompletedListener<BaseResp>() {

            @Override
            public void onSuccess(BaseResp result) {
                // Success is reported as true and the response body is ignored.
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, UserCache.getInstance().getCurrentUserID(), info);
    }

    public void getAllCity(final ModelListener<List<City>> listener) {
        // The read runs on ThreadExecutor, so the listener is called on a worker thread.
        ThreadExecutor.executeNormal(new Runnable() {
            @Override
            public void run() {
                // Null selection, arguments and ordering return every city in the table in no set
                // order.
                List<City> resultList = DBManager.findAll(ApplicationCache.getInstance().getContext(), City.class, null, null, null);
                listener.onSuccess(resultList);
            }
        });
    }

    /**
     * 按名称模糊查找城市
     */
    public City getCityByName(String name) {
        City result = null;
        // A null or empty name returns null without touching the database.
        if (TextUtils.isEmpty(name)) {
            return null;
        } else {
            // The suffix is matched only at the end of the name, and only the final character is
            // removed, which assumes a one-character suffix.
            if (name.endsWith(mContext.getString(R.string.city_suffix))) {
                //名称含城市后缀时去掉最后一个字符
                name = name.substring(0, name.length() - 1);
            }
            // The name is wrapped in % signs, so any CITYNAME containing it matches, and a % or _
            // inside the name also acts as a wildcard; the single City returned by find is used.
            result = (City) DBManager.find(mContext, City.class, "CITYNAME like ?", new String[]{"%" + name + "%"});
        }
        return result;
    }

}
