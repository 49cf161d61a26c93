package com.velroro.frame;

/**
 * Request kinds, grouped by screen, named as screen then action. Code may depend on ordinal() or
 * the order of values(), so append new constants at the end rather than inserting them. Renaming a
 * constant changes its name(), and valueOf lookups by the old name then throw
 * IllegalArgumentException.
 */
public enum Request {
    /***************************** 登录与注册 **********************************/
    // 登录请求
    Login_submit,
    // 注册请求submit
    Register_submit,
    // 注册请求getCode
    Register_getCode,
    // 重设密码 提交
    ResetPsd_submit,
    // 重设密码 获取验证码
    ResetPsd_getCode,
    /***************************** 粉我 **********************************/
    // 用药教育 获取广告
    PinkMe_Ad,
    // 医生后台 获取推荐医生列表
    PinkMe_Docs,
    // 医药专栏 获取推荐文章列表(详情点击查实现)
    PinkMe_Articles,
    // 专科 获取推荐专科
    PinkMe_Channels,
    // 病我 获取推荐专业频道
    SeekMe_Channels,
    // 病我 获取推荐病程
    SeekMe_Articles,
    // 用药教育 获取广告
    GiveMedinFrag_Ad,
    /***************************** 文章 **********************************/
    // 查询文章目录
    ArticleList_articles,
    // 查询文章分类
    ArticleList_categorys,
    // 文章详情 获取文章内容+作者信息+推荐文章列表
    Article_detail,
    // 提交评论
    Comment_submit,
    // 对评论点赞
    Comment_laud,
    // 查询评论
    Comment_getAll,
    // 分类商信息列表 查询分类
    MovementList_categorys,
    // 查询推荐活动
    MovementList_movements,
    // 查询活动详情
    Movement_detail,
    // 报名活动
    Movement_applay,
    //取消报名活动
    Movement_cancel_applay,
    /***************************** 粉请医生 **********************************/
    // 获取医生列表 首次
    ScheduleDoc_docsCursor,
    // 医生搜索 查所有医生数
    SearchDoc_docsCursor,
    // 医生搜索 获取关键字搜索历史
    Search_history,
    // 医生搜索 清除所有关键字搜索历史
    Search_clearAll,
    // 医生搜索 清除某一条关键字搜索历史
    Search_clearOne,
    // 簡介與詳情 獲取基本信息+登錄前後詳情
    DoctorIntroBase_getDet,
    // 簡介與詳情 點贊
    DoctorIntroBase_laud,
    // 預約日程 獲取登錄前後詳情+排期列表
    DoctorSchedule_getScheduling,
    // 提交订单 输入订单信息后
    CreateOrder_submit,
    // 订单 支付或续费
    CreateOrder_pay,
    // 提交咨询 输入咨询信息后
    CreateConsultion_submit,
    // 获取城市集合
    CreateConsultion_getCitys,
    // 获取咨询列表
    ConsultionList_getAlls,
    // 获取已回复咨询
    ConsultionList_getReplayeds,
    // 获取未回复咨询
    ConsultionList_getUnreplays,
    // 获取咨询详情
    ConsultionDetail_get,
    // 获取订单列表 首次+下拉
    OrderList_getAlls,
    // 获取未支付订单列表
    OrderList_getUnPay,
    // 获取未就诊订单列表
    OrderList_getUnTreat,
    // 获取已退款订单列表
    OrderList_getRefunded,
    // 获取订单列表 向上滑动
    OrderList_getAlls_local,
    // 获取未支付订单列表 向上滑动
    OrderList_getUnPay_local,
    // 获取未就诊订单列表 向上滑动
    OrderList_getUnTreat_local,
    // 获取已退款订单列表 向上滑动
    OrderList_getRefunded_local,
    // 订单支付成功
    OrderList_paySucceed,
    // 获取订单详情
    OrderDetail_get,
    // 关闭订单
    OrderDetail_close,
    // 支付尾款 立即支付
    OrderDetail_topay,
    // 完成就诊
    OrderDetail_complete,
    /***************************** 我房 **********************************/
    // 我房-个人中心 联系客服
    OwnCenter_contactService,
    // 我房-设置 注销按钮
    Setting_logout,
    // 我房-设置 提交修改密码
    ModifyPsd_submit,
    // 我房-意见反馈 提交
    Feedback_send,
    // 我房-个人信息 头像 完成
    OwnInfo_modifyAvatar,
    // 我房-编辑昵称 完成
    ModifyNickname_submit,
    // 我房-个人信息 性别 完成
    OwnInfo_modifyGender,
    // 我房-个人信息 生日 完成
    OwnInfo_modifyBirthday,
    // 我房-个人资料分享
    // 我房-分享-微信好友
    Share_wechatFriend,
    // 我房-分享-微信朋友圈
    Share_wechatCircle,
    // 我房-分享-qq好友
    Share_qqFriend,
    // 我房-分享-qq空间
    Share_qqCircle,
}
