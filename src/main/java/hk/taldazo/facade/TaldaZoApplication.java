package hk.taldazo.facade;

import android.app.Application;

/**
 * 框架应用基类，子类在 super.onCreate() 之后加入自己的初始化
 */
public class TaldaZoApplication extends Application {

}
