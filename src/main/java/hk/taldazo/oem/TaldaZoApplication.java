/*
 * Application subclass that adds nothing to the facade TaldaZoApplication's startup.
 */
package hk.taldazo.oem;

/**
 * 主应用类
 *
 */
//主要用于初始化一些参数，可重载 onCreate 添加一些初始化方法
public class TaldaZoApplication extends hk.taldazo.facade.TaldaZoApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
