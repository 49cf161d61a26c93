/*
 * Maps server status code strings to user-facing messages taken from Android string resources.
 * Each constant's message is looked up once, when the enum class is first initialized, through the
 * context held by ApplicationCache. That context must therefore exist before any code touches
 * RespStatus; if getContext() returns null, class initialization fails and every later use of the
 * enum fails with it. Because the text is fixed at that moment, a later locale change does not
 * update the messages. NORMAL ("0") carries no message, and every other constant carries a
 * negative code string with its localized text.
 */
package com.velroro.frame.http;

import com.velroro.R;
import com.velroro.frame.cache.ApplicationCache;

/**
 * @desc: 状态码(翻译为提示)
 */
public enum RespStatus
{

	/**
     * @desc: 正常
     */
    NORMAL("0", null),
    
    // -------------------------------------------------------------------
    // 异常
    // -------------------------------------------------------------------

    /**
     * @desc: 参数错误
     */
    PARAM_ERROR("-400",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_400)),

    /**
     * @desc: 未认证/认证错误/超出
     */
    CERTIFICATION_FAILED("-401",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_401)),

    /**
     * @desc: 禁止操作(不具有使用权限)
     */
    PERMISSION_ERROR("-403",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_403)),

    /**
     * @desc: 不存在
     */
    NONEXIST("-404",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_404)),
    /**
     * 数据刷完了
     */
    NONEXIST_NOMORE_DATA("-404_nomore_data",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_404_nomore_data)),

    /**
     * @desc: 拒绝访问
     */
    ACCESS_LIMIT("-406",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_406)),

    /**
     * @desc: 参数超出范围
     */
    PARAM_NON_RANGE("-408",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_408)),

    /**
     * @desc: 逻辑不适用
     */
    UNUSED("-410",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_410)),

    /**
     * @desc: 参数错误
     */
    PARAM_INCOMPLETE("-412",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_412)),

    /**
     * @desc: IP受限
     */
    IP_RESTRICTION("-421",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_421)),

    /**
     * @desc: 参数错误
     */
    PARAM_FORMAT_ERROR("-422",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_422)),

    /**
     * @desc: 参数错误，签名有异常
     */
    PARAM_SIGNATURE_ERROR("-427",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_427)),

    /**
     * @desc: POST/PUT对象已存在（ID重复）
     */
    USER_EXIST("-430",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_430)),

    /**
     * @desc: POST/PUT对象不存在（ID为空）
     */
    USER_NONEXIST("-431",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_431)),

    /**
     * @desc: 内部错误
     */
    SYS_INTERNAL("-500",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_500)),

    /**
     * @desc: 无效请求
     */
    CLIENT_SYS_INTERNAL("-500_client",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_500_client)),

    /**
     * @desc: 请求超时
     */
    TIMEOUT("-504",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_504)),

    /**
     * @desc: 不可用
     */
    SERVER_UNKNOWN("-503",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_503)),

    /**
     * @desc: 未知
     */
    UNKNOWN("-999",ApplicationCache.getInstance().getContext().getResources().getString(R.string.http_error_999))
    ;

    /**
     * Codes are strings, not numbers: two constants add suffixes to a shared numeric prefix
     * ("-404" vs "-404_nomore_data", "-500" vs "-500_client"), so any comparison must use the
     * whole string.
     */
    private String status;
    /**
     * Null only for NORMAL; every other constant holds text already resolved from resources during
     * class initialization.
     */
    private String message;

    /**
     * Enum constructors run once per constant, in declaration order, during class initialization,
     * which is when all the getString lookups above happen.
     */
    private RespStatus(String status, String message)
    {
        this.status = status;
        this.message = message;
    }

    public String getStatus()
    {

        return status;
    }

    public String getMessage()
    {
        // Returns null for NORMAL, so callers that display this text must handle null.
        return message;
    }
}
