/*
 * Maps each screen, identified by the fully qualified name of its activity or fragment class, to
 * the presenter class that drives it, and builds a fresh presenter from that map on request. A
 * private singleton, created on the first lookup, fills a Hashtable in its constructor with keys
 * read from string resources through the application context. getCurrentPresenter is the only
 * public entry: it looks up the caller's class name and instantiates the registered presenter by
 * reflection. Some presenter classes serve more than one screen, and every call yields a new
 * instance.
 */
package com.velroro.frame;

import android.content.Context;

import com.velroro.R;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.presenter.LoginPresenter;
import com.velroro.frame.presenter.OwnCenterPreseneter;
import com.velroro.frame.presenter.PinkMePreseneter;
import com.velroro.frame.presenter.SeekMePreseneter;
import com.velroro.frame.presenter.SharePresenter;
import com.velroro.frame.presenter.article.ArticleDetailPresenter;
import com.velroro.frame.presenter.article.ArticleListFragPreseneter;
import com.velroro.frame.presenter.article.ArticleListPreseneter;
import com.velroro.frame.presenter.article.CommentListPreseneter;
import com.velroro.frame.presenter.article.GiveMedincePreseneter;
import com.velroro.frame.presenter.article.MovementDetailPresenter;
import com.velroro.frame.presenter.article.MovementListFragPresenter;
import com.velroro.frame.presenter.article.MovementListPresenter;
import com.velroro.frame.presenter.consultion.ConsultionDetailPresenter;
import com.velroro.frame.presenter.consultion.ConsultionListFragPresenter;
import com.velroro.frame.presenter.consultion.CreateConsultionPresenter;
import com.velroro.frame.presenter.oder.CreateOrderPresenter;
import com.velroro.frame.presenter.oder.OrderDetailPresenter;
import com.velroro.frame.presenter.oder.OrderListFragPresenter;
import com.velroro.frame.presenter.own.FeedbackPresenter;
import com.velroro.frame.presenter.own.ModifyNicknamePresenter;
import com.velroro.frame.presenter.own.ModifyPsdPresenter;
import com.velroro.frame.presenter.own.OwnInfoPresenter;
import com.velroro.frame.presenter.own.SettingPresenter;
import com.velroro.frame.presenter.schedule.DoctorIntroBasePresenter;
import com.velroro.frame.presenter.schedule.DoctorSchedulePresenter;
import com.velroro.frame.presenter.schedule.ScheduleDocPresenter;
import com.velroro.frame.presenter.schedule.SearchDocPresenter;

import java.util.Hashtable;

public class UIParser {
    /**
     * Created once on the first getInstance call and then reused, so the table is built only once.
     */
    private static UIParser mInstance = null;

    private UIParser() {
        // Building the table here means the first getCurrentPresenter call pays for every resource
        // lookup below.
        initViewClass();
    }

    /**
     * Private accessor; outside code reaches the table only through getCurrentPresenter.
     */
    private static UIParser getInstance() {
        if (mInstance == null) {
            mInstance = new UIParser();
        }
        return mInstance;
    }

    // 注册的界面列表
    private Hashtable<String, Class<? extends BasePresenter<? extends IViewListener>>> mPresentTable = null;

    /**
     * Returns the live table field itself, which is non-null once the constructor has run.
     */
    private Hashtable<String, Class<? extends BasePresenter<? extends IViewListener>>> getViewTable() {
        return mPresentTable;
    }

    /**
     * 以下内容用来控制所有要点亮的界面
     */
    private void initViewClass() {

        // ApplicationCache must already hold a context when the singleton is first built, because
        // every key below is read through it.
        Context context = ApplicationCache.getInstance().getContext();
        // A later put with the same key replaces the earlier entry, so each resource string must
        // name a distinct screen.
        mPresentTable = new Hashtable<>();

        //Login
        mPresentTable.put(context.getResources().getString(R.string.LoginActivity),
                LoginPresenter.class);
        // Register and forgotten-password screens share LoginPresenter with the login screen; each
        // lookup still creates its own instance.
        mPresentTable.put(context.getResources().getString(R.string.RegisterActivity),
                LoginPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.ForgetPsdActivity),
                LoginPresenter.class);
        //Pink me
        mPresentTable.put(context.getResources().getString(R.string.PinkMeFrag),
                PinkMePreseneter.class);
        //seek me
        mPresentTable.put(context.getResources().getString(R.string.SeekMeFrag),
                SeekMePreseneter.class);
        //own center
        mPresentTable.put(context.getResources().getString(R.string.OwnCenterFrag),
                OwnCenterPreseneter.class);
        //schedule doc
        mPresentTable.put(context.getResources().getString(R.string.ScheduleDocActivity),
                ScheduleDocPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.SearchDocActivity),
                SearchDocPresenter.class);
        //doctor intro base
        mPresentTable.put(context.getResources().getString(R.string.DoctorIntroActivity),
                DoctorIntroBasePresenter.class);
        // Intro and detail screens both use DoctorIntroBasePresenter.
        mPresentTable.put(context.getResources().getString(R.string.DoctorDetailActivity),
                DoctorIntroBasePresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.DoctorScheduleActivity),
                DoctorSchedulePresenter.class);
        //order
        mPresentTable.put(context.getResources().getString(R.string.CreateOrderActivity),
                CreateOrderPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.OrderListFrag),
                OrderListFragPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.OrderDetailActivity),
                OrderDetailPresenter.class);
        //consultion
        mPresentTable.put(context.getResources().getString(R.string.CreateConsultionActivity),
                CreateConsultionPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.ConsultionListFrag),
                ConsultionListFragPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.ConsultionDetailActivity),
                ConsultionDetailPresenter.class);
        //articles
        mPresentTable.put(context.getResources().getString(R.string.ArticleListActivity),
                ArticleListPreseneter.class);
        mPresentTable.put(context.getResources().getString(R.string.ArticleListFrag),
                ArticleListFragPreseneter.class);
        mPresentTable.put(context.getResources().getString(R.string.ArticleDetailActivity),
                ArticleDetailPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.CommentListActivity),
                CommentListPreseneter.class);
        mPresentTable.put(context.getResources().getString(R.string.GiveMedinceFrag),
                GiveMedincePreseneter.class);
        // The GiveMedince activity reuses ArticleListPreseneter, while the GiveMedince fragment
        // above gets GiveMedincePreseneter.
        mPresentTable.put(context.getResources().getString(R.string.GiveMedinceActivity),
                ArticleListPreseneter.class);
        //movement
        mPresentTable.put(context.getResources().getString(R.string.MovementListActivity),
                MovementListPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.MovementListFrag),
                MovementListFragPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.MovementDetailActivity),
                MovementDetailPresenter.class);
        //own_setting
        mPresentTable.put(context.getResources().getString(R.string.SettingActivity),
                SettingPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.ModifyPsdActivity),
                ModifyPsdPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.FeedbackActivity),
                FeedbackPresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.ModifyNicknameActivity),
                ModifyNicknamePresenter.class);
        mPresentTable.put(context.getResources().getString(R.string.OwnInfoActivity),
                OwnInfoPresenter.class);
        //share
        mPresentTable.put(context.getResources().getString(R.string.ShareActivity),
                SharePresenter.class);

    }

    /**
     * 获取当前界面对应的presenter实例
     *
     * @param clazz 界面类
     * @return 新建的presenter，未注册或创建失败时为null
     */
    public static <T extends BasePresenter<? extends IViewListener>> T getCurrentPresenter(
            Class<?> clazz) {
        // Stays null when clazz is null, is not registered, or its presenter cannot be created.
        T t = null;
        // The key is clazz.getName(), the fully qualified name, so the resource string has to
        // equal that full name exactly; for example a string holding just LoginActivity matches
        // only a class with no package.
        if (clazz != null && getInstance().getViewTable().containsKey(clazz.getName())) {
            try {
                Class<?> presenterClass = getInstance().getViewTable().get(clazz.getName());
                // newInstance runs the presenter's no-argument constructor; any exception, such as
                // a missing or inaccessible constructor, is swallowed and null is returned. The
                // cast is unchecked, so a caller expecting a different presenter type only fails
                // where it uses the result.
                t = (T) presenterClass.newInstance();
            } catch (Exception exception) {

            }
        }
        // Nothing is cached: two calls for the same screen return two distinct presenters.
        return t;
    }
}
