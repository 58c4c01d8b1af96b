/*
 * Central table of the app's server endpoint URLs, each built by appending a fixed path to one of
 * two base URLs read once from the ServerConfig singleton. apiHost prefixes most paths, such as
 * /app/customer, /app/platformOrder and /app/platformField. serviceHost prefixes the paths grouped
 * under a service name, such as /invoice, /membership, /coffee, /credit, /shop, /coupon and /user.
 * The base values are copied into these strings when the interface is first initialized, so a
 * later change to the ServerConfig values is not reflected in any URL here.
 */
package unnamed;

/**
 * All members are implicitly public static final and are initialized in textual order. That is why
 * apiHost and serviceHost sit above every URL that concatenates them: moving a URL field above
 * them would make it an illegal forward reference. Because the base values come from a method
 * call, none of these fields is a compile-time constant, so callers read them through this
 * interface instead of inlining them. If a base URL were null, Java string concatenation would
 * produce a value starting with the text null. Some fields share a path, for example
 * exhibitionOrderCancelUrl and exhibitionOrderCancelRequestUrl.
 */
public interface ApiEndpoints {
    // ========================================
    // 网络请求域名定义
    // ========================================

    /**
     * 网络请求域名
     */
    String apiHost = ServerConfig.getInstance().getServiceUrl();

    /**
     * 微服务域名
     */
    String serviceHost = ServerConfig.getInstance().getMicroserviceUrl();

    // ========================================
    // 网络请求接口定义
    // ========================================

    /**
     * 服务器当前时间戳
     */
    String currentTimeMillisUrl = apiHost + "/common/date/currentTimeMillis";

    /**
     * 获取所有tag
     */
    String tagFindAllUrl = apiHost + "/app/tag/findAll";

    /**
     * 设置用户标签
     */
    String customerSetTagUrl = apiHost + "/app/customer/setTag";

    /**
     * 获取测试用的登录token
     */
    String testTokenUrl = apiHost + "/app/customer/getTokenForTest";

    /**
     * 发送登录的验证码
     */
    String sendLoginVerifyCodeUrl = apiHost + "/app/customer/sendLoginVerifyCode";

    /**
     * 判断账号是否注册
     */
    String isRegisteredUrl = apiHost + "/app/customer/isRegistered";

    /**
     * 用户登录
     */
    String loginUrl = apiHost + "/app/customer/login";

    /**
     * 发送注册信息的验证码
     */
    String sendRegisterVerifyCodeUrl = apiHost + "/app/customer/sendRegisterVerifyCode";

    /**
     * 验证验证码
     */
    String validateVerifyCodeUrl = apiHost + "/app/customer/validateVerifyCode";

    /**
     * 保存密码
     */
    String savePasswordUrl = apiHost + "/app/customer/savePassword";

    /**
     * 发送重置密码验证
     */
    String sendResetUrl = apiHost + "/app/customer/sendReset";

    /**
     * 重置密码
     */
    String resetPasswordUrl = apiHost + "/app/customer/resetPassword";

    /**
     * 验证手机或邮箱是否被注册
     */
    String validateTelOrEmailUrl = apiHost + "/app/customer/validateTelOrEmail";

    /**
     * 发送绑定验证码,绑定手机号(新的手机号或者邮箱)
     */
    String sendBindVerifyCodeUrl = apiHost + "/app/customer/sendBindVerifyCode";

    /**
     * 验证绑定验证码,绑定手机号(新的手机号或者邮箱)
     */
    String bindUrl = apiHost + "/app/customer/bind";

    /**
     * 发送解绑验证码
     */
    String sendUnbindVerifyCodeUrl = apiHost + "/app/customer/sendUnbindVerifyCode";

    /**
     * 验证解绑验证码
     */
    String validateUnbindVerifyCodeUrl = apiHost + "/app/customer/validateUnbindVerifyCode";

    /**
     * 发送新绑定的验证码
     */
    String sendNewBindVerifyCodeUrl = apiHost + "/app/customer/sendNewBindVerifyCode";

    /**
     * 退出登录
     */
    String logoutUrl = apiHost + "/app/customer/logout";

    /**
     * 验证旧密码
     */
    String validatePasswordUrl = apiHost + "/app/customer/validatePassword";

    /**
     * 更新密码
     */
    String updatePasswordUrl = apiHost + "/app/customer/updatePassword";

    /**
     * 客户的详细信息
     */
    String customerInfoUrl = apiHost + "/app/customer/info";

    /**
     * 更改用户的信息
     */
    String customerUpdateUrl = apiHost + "/app/customer/update";

    /**
     * 是否设置密码
     */
    String isPasswordSetUrl = apiHost + "/app/customer/isPasswordSet";

    /**
     * 设置新密码
     */
    String setNewPasswordUrl = apiHost + "/app/customer/setNewPassword";

    /**
     * 微信获取token
     */
    String wxTokenUrl = apiHost + "/app/oauth2/wx/getToken";

    /**
     * QQ获取token
     */
    String qqTokenUrl = apiHost + "/app/oauth2/qq/getToken";

    /**
     * 判断该open_id是否已经绑定了其他账号
     */
    String isBindByOtherOauth2Url = apiHost + "/app/customer/isBindByOtherOauth2";

    /**
     * 第三方账号绑定用户账号
     */
    String bindOauth2Url = apiHost + "/app/customer/bindOauth2";

    /**
     * 第三方账号解绑用户账号
     */
    String unbindOauth2Url = apiHost + "/app/customer/unbindOauth2";

    /**
     * 发送绑定验证码,绑定第三方账号(微信或QQ)
     */
    String sendOauth2BindCodeUrl = apiHost + "/app/customer/sendOauth2BindCode";

    /**
     * 验证绑定验证码,绑定第三方账号(微信或QQ)
     */
    String validateOauth2BindCodeUrl = apiHost + "/app/customer/validateOauth2BindCode";

    /**
     * 绑定第三方账号(微信或QQ)
     */
    String oauth2BindUrl = apiHost + "/app/customer/oauth2Bind";


    /**
     * 极验登录地址
     */
    String geetestLoginUrl = serviceHost + "/user/app/customer/passport/geetest/login";

    /**
     * 根据经纬度获取所在位置
     */
    String regionLocateUrl = apiHost + "/app/region/locate";

    /**
     * 国家下的指定等级的地域
     */
    String regionListByCountryUrl = apiHost + "/app/region/listByCountry";

    /**
     * 门店分页列表
     */
    String storePageUrl = apiHost + "/app/store/page";

    /**
     * 门店详情
     */
    String storeDetailUrl = apiHost + "/app/store/detail";

    /**
     * 查询订单状态数量
     */
    String statByStatusUrl = apiHost + "/app/platformOrder/statByStatus";

    /**
     * 查询订单列表
     */
    String platformOrderListUrl = apiHost + "/app/v1/platformOrder/list";

    /**
     * 订单批量移除
     */
    String platformOrderRemoveUrl = apiHost + "/app/platformOrder/remove";
    /**
     * 查询订单详情
     */
    String platformOrderDetailUrl = apiHost + "/app/platformOrder/detail";
    /**
     * 专用wifi详情
     */
    String fieldWifiDetailUrl = apiHost + "/app/fieldWifi/wifiDetail";
    /**
     * 查询订单支付信息
     */
    String platformOrderPayDetailUrl = apiHost + "/app/v1/platformOrderPay/detail";
    /**
     * 查询展览订单支付结束时间
     */
    String exhibitionSurplusPayTimeUrl = apiHost + "/app/exhibitionOrder/getExhibitionSurplusPayTime";
    /**
     * 新增或更新订单联系人主题
     */
    String orderContactThemeUrl = apiHost + "/app/platformOrderContact/addOrUpdateTheme";
    /**
     * 场地类型列表
     */
    String fieldTypeListUrl = apiHost + "/app/platformField/fieldTypeList";
    /**
     * 场地列表
     */
    String fieldListUrl = apiHost + "/app/platformField/fieldList";
    /**
     * 设备列表查询
     */
    String equipmentListUrl = apiHost + "/app/equipment/list";
    /**
     * 专用场地详情
     */
    String fieldDetailUrl = apiHost + "/app/platformField/fieldDetail";
    /**
     * 场地预订式详情
     */
    String platformFieldDetailUrl = apiHost + "/app/v1/platformField/detail";
    /**
     * 获取场地属性详情
     */
    String fieldPropertiesDetailUrl = apiHost + "/app/v1/platformField/propertiesDetail";
    /**
     * 专用订单列表信息
     */
    String fieldCollectionOrderUrl = apiHost + "/app/platformOrder/fieldCollectionOrder";
    /**
     * 专用订单批量移除
     */
    String fieldCollectionOrderRemoveUrl = apiHost + "/app/platformOrder/fieldCollectionOrderRemove";
    /**
     * 收藏的门店(预订式)
     */
    String fieldCollectionUrl = apiHost + "/app/platformCollection/fieldCollection";
    /**
     * 门店收藏,取消(预订式)
     */
    String setCollectionUrl = apiHost + "/app/platformCollection/setCollection";
    /**
     * 获取展览四态未读信息
     */
    String exhibitionOrderUnreadUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderUnread";
    /**
     * 可用优惠券列表
     */
    String usableCouponPageUrl = apiHost + "/app/platformCoupon/usablePage";

    /**
     * 站点账单
     */
    String stationAccountUrl = apiHost + "/app/platformOrder/stationAccount";
    /**
     * 会议账单
     */
    String meetingAccountUrl = apiHost + "/app/platformOrder/meetingAccount";
    /**
     * 其他账单
     */
    String otherAccountUrl = apiHost + "/app/platformOrder/otherAccount";

    /**
     * 路演大厅账单
     */
    String roadshowHallAccountUrl = apiHost + "/app/platformOrder/roadshowHallAccount";

    /**
     * 热门搜索
     */
    String hotSearchUrl = apiHost + "/app/platformField/hotSearch";

    /**
     * 新增预约回电
     */
    String visitReservationAddUrl = apiHost + "/app/visitReservation/add";

    /**
     * 预约回电列表
     */
    String visitReservationListUrl = apiHost + "/app/visitReservation/list";

    /**
     * 会议账单确认
     */
    String meetingConfirmUrl = apiHost + "/app/platformOrder/meetingConfirm";
    /**
     * 路演大厅单确认
     */
    String roadshowHallConfirmUrl = apiHost + "/app/platformOrder/roadshowHallConfirm";
    /**
     * 其他账单确认
     */
    String otherConfirmUrl = apiHost + "/app/platformOrder/otherConfirm";
    /**
     * 站点账单确认
     */
    String stationConfirmUrl = apiHost + "/app/platformOrder/stationConfirm";

    /**
     * 查询当前的行程(预订式和非预订式)
     */
    String itineraryListCurrentUrl = apiHost + "/app/itineraryController/listCurrent";

    /**
     * 行程显示详情营业状态
     */
    String fieldBusinessStatusUrl = apiHost + "/app/platformField/fieldBusinessStatus";

    /**
     * 通过会员状态和场地获取可用的优惠券
     */
    String usablePreferentialPolicyUrl = apiHost + "/app/platformCoupon/listUsablePreferentialPolicy";

    /**
     * 订单预定页面
     */
    String fieldOrderDetailUrl = apiHost + "/app/platformField/fieldOrderDetail";
    /**
     * 获取支付信息
     */
    String payInfoUrl = apiHost + "/app/pay/getPayInfo";
    /**
     * 优惠券详情
     */
    String couponDetailUrl = apiHost + "/app/platformCoupon/detail";
    /**
     * 订单申请退款
     */
    String refundApplyUrl = apiHost + "/app/platformOrderRefund/apply";
    /**
     * 跟踪退款申请进度
     */
    String refundProgressUrl = apiHost + "/app/platformOrderRefund/progress";
    /**
     * 订单取消操作
     */
    String orderCancelUrl = apiHost + "/app/platformOrder/cancel";
    /**
     * 展览订单取消操作
     */
    String exhibitionOrderCancelUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderCancel";
    /**
     * 意见反馈
     */
    String feedbackAddUrl = apiHost + "/app/feedback/add";

    /**
     * 获取版本
     */
    String versionUrl = apiHost + "/app/version/getVersion";

    /**
     * 适应用户标签的场地列表信息
     */
    String adaptiveFieldListUrl = apiHost + "/app/platformField/adaptiveFieldList";

    /**
     * 退订政策Url
     */
    String refundPolicyUrl = apiHost + "/app/platformOrder/getRefundPolicy";

    /**
     * 搜索联想词
     */
    String lenovoWordUrl = apiHost + "/app/platformField/lenovoWord";

    /**
     * 获取专用附近的门店信息
     */
    String nearbyStoreListUrl = apiHost + "/app/mobileMap/getNearbyStoreList";

    /**
     * 获取移动端地图展示的门店信息
     */
    String storeMobileListUrl = apiHost + "/app/mobileMap/getStoreMobileList";

    /**
     * 获取企业折扣info
     */
    String enterpriseDiscountUrl = apiHost + "/app/platformOrder/enterpriseDiscount";

    /**
     * 查询用户最后一个未评论的站点账单
     */
    String lastNotStationOrderIdUrl = apiHost + "/app/credit/lastNotStationOrderId";

    /**
     * 查询页面文案
     */
    String pageCopywritingUrl = serviceHost + "/settings/app/copywriting/getPageCopywriting";

    /**
     * 查询第三方优惠券使用路径
     */
    String thirdCouponUseUrl = apiHost + "/app/platform-third-coupon/use";

    /**
     * 后台设置的提前小时,可预订小时
     */
    String canBookingHourStationNumUrl = apiHost + "/app/platformOrder/getCanBookingHourStationNum";

    /**
     * 分页获取浏览地点历史
     */
    String fieldBrowseLogListUrl = apiHost + "/app/fieldBrowseLog/list";

    /**
     * 手动删除浏览地点历史
     */
    String fieldBrowseLogDeleteUrl = apiHost + "/app/fieldBrowseLog/delete";

    /**
     * 会员赠饮列表
     */
    String memberDrinkListUrl = apiHost + "/app/memberDrink/list";

    /**
     * 会员赠饮详情
     */
    String memberDrinkDetailUrl = apiHost + "/app/memberDrink/detail";

    /**
     * 合作商圈
     */
    String memberDrinkMerchantStoreListUrl = apiHost + "/app/memberDrink/merchantStoreList";

    /**
     * 合作品牌
     */
    String memberDrinkProductTypeListUrl = apiHost + "/app/memberDrink/merchantProductTypeList";

    /**
     * 合作品牌商品
     */
    String memberDrinkProductListUrl = apiHost + "/app/memberDrink/merchantProductList";

    /**
     * 会员饮品可用门店
     */
    String memberDrinkStoreListUrl = apiHost + "/app/memberDrink/storeList";

    /**
     * 首页-评论展示
     */
    String commentsListByFieldIdUrl = apiHost + "/app/platformOrderComments/listByFieldId";

    /**
     * 区域评论星级数
     */
    String fieldCommentStarUrl = apiHost + "/app/platformFieldCommentStar/getByfield";

    /**
     * 站点账单-未评论条数
     */
    String countNotCommentByFieldIdUrl = apiHost + "/app/platformOrderComments/countNotCommentByFiledId";

    /**
     * 门店评论条数
     */
    String countByFieldIdUrl = apiHost + "/app/platformOrderComments/countByFieldId";

    /**
     * 评论列表
     */
    String commentsListUrl = apiHost + "/app/platformOrderComments/list";

    /**
     * 评论内容匿名变更
     */
    String commentsUpdateAnonUrl = apiHost + "/app/platformOrderComments/updateAnon";

    /**
     * 评论提交
     */
    String commentSubmitUrl = apiHost + "/app/platformOrderComments/comment";

    /**
     * 更新评论
     */
    String commentsUpdateUrl = apiHost + "/app/platformOrderComments/update";

    /**
     * 消息提醒
     */
    String commentRemindUrl = apiHost + "/app/platformOrderComments/remind";

    /**
     * 上传评论图片
     */
    String uploadPicsUrl = apiHost + "/app/file/uploadPics";

    /**
     * 通过订单号查询评论信息
     */
    String commentPlatformOrderUrl = apiHost + "/app/platformOrderComments/platformOrder";

    /**
     * 通过订单id查询评论信息
     */
    String commentDetailUrl = apiHost + "/app/platformOrderComments/detail";

    /**
     * Resolves to apiHost followed by /app/platformField/getDrawer, alongside the other
     * platformField endpoints such as fieldListUrl and hotSearchUrl. For example, if apiHost held
     * the string H, the value is H + "/app/platformField/getDrawer" with no separator added. If
     * the base ended in a slash, the result would therefore contain a double slash.
     */
    String fieldDrawerUrl = apiHost + "/app/platformField/getDrawer";

    /**
     * 获取客户所有发票抬头信息
     */
    String invoiceTitleListUrl = serviceHost + "/invoice/app/invoiceTitleInfo/list";

    /**
     * 新增发票抬头
     */
    String invoiceTitleAddUrl = serviceHost + "/invoice/app/invoiceTitleInfo/add";

    /**
     * 编辑发票抬头
     */
    String invoiceTitleUpdateUrl = serviceHost + "/invoice/app/invoiceTitleInfo/update";

    /**
     * 删除发票抬头
     */
    String invoiceTitleDeleteUrl = serviceHost + "/invoice/app/invoiceTitleInfo/delete";

    /**
     * 站点账单申请开发票
     */
    String platformOrderIssueInvoiceUrl = apiHost + "/app/platformOrder/issueInvoice";

    /**
     * 会员账单申请开发票
     */
    String memberOrderIssueInvoiceUrl = apiHost + "/app/memberOrder/issueInvoice";

    /**
     * 获取客户默认的发票抬头
     */
    String defaultInvoiceTitleUrl = serviceHost + "/invoice/app/invoiceTitleInfo/defaultInvoiceTitle";

    /**
     * 发票列表
     */
    String invoiceListUrl = serviceHost + "/invoice/app/invoice/list";

    /**
     * 发票详情
     */
    String invoiceDetailUrl = serviceHost + "/invoice/app/invoice/detail";

    /**
     * 设置默认的抬头
     */
    String invoiceTitleSetDefUrl = serviceHost + "/invoice/app/invoiceTitleInfo/setDef";

    /**
     * 获取发票抬头详情
     */
    String invoiceTitleDetailUrl = serviceHost + "/invoice/app/invoiceTitleInfo/detail";

    /**
     * 获取企业开票信息
     */
    String enterpriseInvoiceInfoUrl = serviceHost + "/invoice/app/platformOrder/enterpriseInvoiceInfo";

    /**
     * 搜索发票抬头
     */
    String invoiceTitleSearchUrl = serviceHost + "/invoice/app/invoiceTitleInfo/search";

    /**
     * 发票库存
     */
    String invoiceStockUrl = serviceHost + "/invoice/app/invoice/stock";

    /**
     * 根据开票订单号查询发票详情
     */
    String invoiceDetailByOrderUrl = serviceHost + "/invoice/app/invoice/detailByOrder";

    /**
     * 现时活动-分享
     */
    String nowActivityShareUrl = apiHost + "/nowActivityShare";

    /**
     * 获取会员信息
     */
    String memberInfoUrl = apiHost + "/app/member/memberInfo";

    /**
     * 获取会员列表
     */
    String memberListUrl = apiHost + "/app/member/list";

    /**
     * 会员到期提醒
     */
    String memberEffectiveUrl = apiHost + "/app/member/memberEffective";

    /**
     * 会员到期修改状态
     */
    String overdueMemberUrl = apiHost + "/app/member/overdueMember";

    /**
     * 会员订单列表
     */
    String memberOrderListUrl = apiHost + "/app/memberOrder/list";

    /**
     * 点击套餐列表分享
     */
    String memberPackagesShareUrl = apiHost + "/app/share/member-packages";

    /**
     * 点击套餐详情分享
     */
    String memberPackageDetailShareUrl = apiHost + "/app/share/member-package-detail";

    /**
     * 会员订单移除
     */
    String memberOrderRemoveUrl = apiHost + "/app/memberOrder/remove";

    /**
     * 获取编辑参数
     */
    String highMemberEditDetailUrl = apiHost + "/app/highMemberAudit/editDetail";

    /**
     * 高级会员提交审核
     */
    String highMemberSubAuditUrl = apiHost + "/app/highMemberAudit/subAudit";

    /**
     * 会员账单
     */
    String memberOrderAccountUrl = apiHost + "/app/memberOrder/memberAccount";

    /**
     * 会员账单确认
     */
    String memberOrderConfirmUrl = apiHost + "/app/memberOrder/memberConfirm";

    /**
     * 会员账单取消
     */
    String memberOrderCancelUrl = apiHost + "/app/memberOrder/cancel";

    /**
     * 会员赠饮验证结果
     */
    String memberDrinkVerifyResultUrl = apiHost + "/app/memberDrink/verifyResult";

    /**
     * 检查订单支付状态
     */
    String checkOrderPayStatusUrl = apiHost + "/app/memberOrder/checkOrderPayStatus";

    /**
     * 选择免费类型
     */
    String chooseFreeTypeUrl = apiHost + "/app/memberOrder/chooseFreeType";

    /**
     * 热门搜索点击
     */
    String hotSearchClickUrl = apiHost + "/app/platformField/hotSearchClick";

    /**
     * 轮播图点击量统计
     */
    String indexBannerClickUrl = apiHost + "/app/indexBanner/click";

    /**
     * 个人主页-点击热门推荐
     */
    String clickFieldRecommendUrl = apiHost + "/app/platformField/clickFieldRecommend";

    /**
     * 个人主页-点击门店星级区域
     */
    String clickStoreStarUrl = apiHost + "/app/platformField/clickStoreStar";

    /**
     * 个人主页-点击精选热门区域
     */
    String clickSelectionUrl = apiHost + "/app/platformField/clickSelection";

    /**
     * 首页小轮播图
     */
    String smallBannerUrl = apiHost + "/app/indexBanner/getSmallBannerForApp";

    /**
     * 相似专用列表
     */
    String similarFieldListUrl = apiHost + "/app/platformField/similarFieldList";

    /**
     * 获取用户协议图文
     */
    String customerAgreementUrl = serviceHost + "/settings/app/protocol/customer-agreement";

    /**
     * 获取协议图文
     */
    String protocolUrl = serviceHost + "/settings/app/protocol";

    /**
     * 查询启动屏
     */
    String selectSplashScreenUrl = apiHost + "/app/splashScreen/selectSplashScreen";

    /**
     * 启动屏链接点击
     */
    String clickSplashScreenLinkUrl = apiHost + "/app/splashScreen/clickScreenLink";

    /**
     * 获取弹窗广告
     */
    String selectAdvertisingUrl = apiHost + "/app/advertising/selectAdvertising";

    /**
     * 弹窗广告点击
     */
    String clickAdvertisingUrl = apiHost + "/app/advertising/clickAdvertising";

    /**
     * 获取会员变更消息
     */
    String memberAlterUrl = apiHost + "/app/appMessageAlter/getMemberAlter";

    /**
     * 获取优惠券变更消息
     */
    String couponAlterUrl = apiHost + "/app/appMessageAlter/getCouponAlter";

    /**
     * 注册成功优惠券
     */
    String couponRegistSuccessUrl = apiHost + "/app/platformCoupon/regist/success/coupon";

    /**
     * 首页轮播图
     */
    String homeBannerListUrl = apiHost + "/app/homePageController/getHomePageBannerList";

    /**
     * 首页精选热门
     */
    String homeFieldListUrl = apiHost + "/app/homePageController/getHomePageFieldList";

    /**
     * 首页平台精选
     */
    String homePlatformSelectListUrl = apiHost + "/app/homePageController/getHomePagePlatformSelectList";

    /**
     * 首页门店星级
     */
    String homeStoreStarListUrl = apiHost + "/app/homePageController/getHomePageStoreStarList";

    /**
     * 获取当前企业身份
     */
    String enterpriseIdentityUrl = apiHost + "/app/enterpriseCustomer/identity";

    /**
     * 企业身份切换
     */
    String enterpriseChangeIdentityUrl = apiHost + "/app/enterpriseCustomer/changeIdentity";

    /**
     * 更新昵称
     */
    String enterpriseUpdateNickNameUrl = apiHost + "/app/enterpriseCustomer/updateNickName";

    /**
     * 查询未读消息数量
     */
    String messageCountUrl = apiHost + "/app/messageBos/messageCount";

    /**
     * 查询消息列表
     */
    String messagePageUrl = apiHost + "/app/messageBos/messagePage";

    /**
     * 查询活动消息列表
     */
    String activityMessagePageUrl = apiHost + "/app/messageBos/activityMessagePage";

    /**
     * 根据ID标记已读
     */
    String readMessageUrl = apiHost + "/app/messageBos/readMessage";

    /**
     * 取消订阅WiFi消息提醒
     */
    String cancelWifiRemindUrl = apiHost + "/app/wifiPushMessage/cancelRemind";

    /**
     * 查询当前申请表表信息
     */
    String currentApplyFormInfoUrl = apiHost + "/app/enterpriseApplyFormController/getCurrentCustomerApplyFormInfo";

    /**
     * 创建企业注册申请
     */
    String createEnterpriseApplyFormUrl = apiHost + "/app/enterpriseApplyFormController/createEnterpriseApplyForm";

    /**
     * 获取企业基本信息
     */
    String enterpriseInfoUrl = apiHost + "/app/enterprise/enterpriseInfo";

    /**
     * 企业套餐信息列表
     */
    String enterprisePackageInfoListUrl = apiHost + "/app/enterprise/getEnterprisePackageInfoList";

    /**
     * 首页展览
     */
    String homeExhibitionListUrl = apiHost + "/app/homePageController/getHomePageExhibitionList";

    /**
     * 展馆排期
     */
    String exhibitionScheduleUrl = apiHost + "/app/exhibition/exhibitionSchedule";

    /**
     * 获取排期详情
     */
    String scheduleInfoByDateUrl = apiHost + "/app/exhibition/getScheduleInfoByDate";

    /**
     * 查询历史行程
     */
    String itineraryListHistoryUrl = apiHost + "/app/itineraryController/listHistory";

    /**
     * 查询历史展览排期
     */
    String exhibitionScheduleHistoryUrl = apiHost + "/app/exhibition/getExhibitionScheduleHistory";

    /**
     * 订单列表
     */
    String exhibitionOrderListUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderList";

    /**
     * 订单删除
     */
    String exhibitionOrderRemoveUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderRemove";

    /**
     * 订单详情
     */
    String exhibitionOrderDetailUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderDetail";

    /**
     * 取消订单
     */
    String exhibitionOrderCancelRequestUrl = apiHost + "/app/exhibitionOrder/exhibitionOrderCancel";

    /**
     * 能否核销
     */
    String exhibitionVerifyStatusUrl = apiHost + "/app/exhibitionOrder/getExhibitionVerifyStatus";

    /**
     * 获取AX号码
     */
    String phoneNoAUrl = apiHost + "/app/platformOrder/getPhoneNoA";

    /**
     * 获取安心号码
     */
    String protectionNoUrl = apiHost + "/app/platformOrder/getProtectionNo";

    /**
     * 获取会员AX号码
     */
    String visitPhoneNoAUrl = apiHost + "/app/visitReservation/getPhoneNoA";

    /**
     * 获取会员安心号码
     */
    String visitProtectionNoUrl = apiHost + "/app/visitReservation/getProtectionNo";

    /**
     * 预约回电取消
     */
    String visitCancelUrl = apiHost + "/app/visitReservation/cancel";

    /**
     * 翻译
     */
    String translateUrl = apiHost + "/app/translate/trans";

    /**
     * 时区列表
     */
    String timeZoneListUrl = apiHost + "/app/timeZone/list";

    /**
     * 语言列表
     */
    String langListUrl = apiHost + "/app/lang/list";

    /**
     * 更改语言
     */
    String updateLangUrl = apiHost + "/app/customer/updateLangByCode";

    /**
     * 获取图形验证码
     */
    String imageCodeUrl = serviceHost + "/security/getImageCode";

    /**
     * 校验行为图形验证码
     */
    String verifyBehaviorImageCodeUrl = serviceHost + "/security/verifyBehaviorImageCode";

    /**
     * 续费详情
     */
    String renewDetailsUrl = apiHost + "/app/platformOrder/renewDetails";

    /**
     * 推进浏览任务
     */
    String proceedBrowseTaskUrl = serviceHost + "/bear/field/proceedBrowseTask";

    /**
     * 浏览任务
     */
    String browseFieldUrl = serviceHost + "/bear/field/browseField";

    /**
     * 咖啡下单
     */
    String coffeeOrderSubmitUrl = serviceHost + "/coffee/app/coffeeMakerOrder/orderSubmit";

    /**
     * 咖啡订单确认
     */
    String coffeeOrderConfirmUrl = serviceHost + "/coffee/app/coffeeMakerOrder/orderConfirm";

    /**
     * 优惠券分页列表
     */
    String coffeeCouponPageUrl = serviceHost + "/coffee/app/coffeeCoupon/page";

    /**
     * 优惠券详情
     */
    String coffeeCouponDetailUrl = serviceHost + "/coffee/app/coffeeCoupon/detail";

    /**
     * 派发首单礼
     */
    String coffeeIssueFirstOrderUrl = serviceHost + "/coffee/app/coffeeCoupon/issueFirstOrder";

    /**
     * 列出可用的优惠券
     */
    String coffeeListAvailableUrl = serviceHost + "/coffee/app/coffeeCoupon/listAvailable";

    /**
     * 提交账单之前查询账单
     */
    String coffeeOrderAccountUrl = serviceHost + "/coffee/app/coffeeMakerOrder/account";

    /**
     * 提交订单
     */
    String coffeeSubmitUrl = serviceHost + "/coffee/app/coffeeMakerOrder/submit";

    /**
     * 查询权益的使用情况
     */
    String equityStatUrl = serviceHost + "/membership/app/customerPackageEquity/getEquityStat";

    /**
     * 查询套餐到期时间
     */
    String packageEndTimeInfoUrl = serviceHost + "/membership/app/customerPackage/getEndTimeInfo";

    /**
     * 套餐列表
     */
    String memberPackageListUrl = serviceHost + "/membership/app/memberPackage/list";

    /**
     * 会员订单列表
     */
    String memberOrderPackageListUrl = serviceHost + "/membership/app/memberOrderPackage/list";

    /**
     * 会员订单移除
     */
    String memberOrderPackageRemoveUrl = serviceHost + "/membership/app/memberOrderPackage/remove";

    /**
     * 根据场地匹配套餐
     */
    String matchPackageByFieldUrl = serviceHost + "/membership/app/memberPackage/matchPackageByField";

    /**
     * 权益会员套餐详情
     */
    String memberPackageDetailUrl = serviceHost + "/membership/app/memberPackage/detail";

    /**
     * 查询会员套餐详情
     */
    String customerPackageDetailUrl = serviceHost + "/membership/app/customerPackage/detail";

    /**
     * Targets the membership service on serviceHost, under the same customerPackageEquity path as
     * equityStatUrl, listFieldFreeTimeUrl, listDiscountEquitiesUrl and resetPackageUnreadUrl. It
     * differs from equityStatUrl only in its last segment, getEquityModStat instead of
     * getEquityStat, so swapping the two fields sends requests to the other endpoint with no
     * compile error.
     */
    String equityModStatUrl = serviceHost + "/membership/app/customerPackageEquity/getEquityModStat";

    /**
     * 查询匹配套餐详情
     */
    String matchPackageDetailUrl = serviceHost + "/membership/app/memberPackage/getMatchPackageDetail";

    /**
     * 会员的账户列表
     */
    String customerPackageListUrl = serviceHost + "/membership/app/customerPackage/list";

    /**
     * 场地免费时长列表
     */
    String listFieldFreeTimeUrl = serviceHost + "/membership/app/customerPackageEquity/listFieldFreeTime";

    /**
     * 查询会员的折扣权益
     */
    String listDiscountEquitiesUrl = serviceHost + "/membership/app/customerPackageEquity/listDiscountEquities";

    /**
     * 重置套餐未读状态
     */
    String resetPackageUnreadUrl = serviceHost + "/membership/app/customerPackageEquity/resetPackageUnread";

    /**
     * 获取支付成功信息
     */
    String paySuccessInfoUrl = serviceHost + "/membership/app/customerPackage/getPaySuccessInfo";

    /**
     * 查询会员权益说明url
     */
    String memberInstructionsUrl = serviceHost + "/membership/app/memberPackage/memberInstructionsUrl";

    /**
     * 查询当前用户参与的赠饮或者优惠券活动
     */
    String memberActivityListUrl = apiHost + "/app/memberActivity/getMemberActivityList";

    /**
     * 查询会员套餐优惠券
     */
    String memberPackageCouponUrl = apiHost + "/app/memberPackageCoupon/getMemberPackageCoupon";


    /**
     * 查询客户套餐优惠券
     */
    String customerPackageCouponUrl = apiHost + "/app/customerPackageCoupon/getCustomerPackageCoupon";

    /**
     * 获取预约详情信息
     */
    String visitDetailUrl = apiHost + "/app/visitReservation/detail";

    /**
     * 校验支付订单是否有效
     */
    String payVerifyUrl = apiHost + "/app/pay/payVerify";

    /**
     * 用户注销
     */
    String customerLogoutUrl = apiHost + "/app/customer/logoutUrl";

    /**
     * 账号注销时间查询
     */
    String revokeInfoUrl = serviceHost + "/user/app/customer/revoke/info";

    /**
     * 重新注销申请
     */
    String revokeAgainUrl = serviceHost + "/user/app/customer/revoke/again";

    /**
     * 注销账号
     */
    String revokeUrl = serviceHost + "/user/app/customer/revoke";

    /**
     * 删除预约
     */
    String visitRemoveUrl = apiHost + "/app/visitReservation/remove";

    /**
     * 查询全球疫情状态
     */
    String isGlobalNormalUrl = apiHost + "/app/ncovSetting/isGlobalNormal";

    /**
     * 所有区域
     */
    String regionListAllUrl = apiHost + "/app/region/listAll";

    /**
     * 子地区
     */
    String subRegionsUrl = apiHost + "/app/region/subRegions";

    /**
     * 用户积分信息
     */
    String customerCreditMsgUrl = serviceHost + "/credit/app/credit/customerCreditMsg";

    /**
     * 成就列表
     */
    String creditAchievementsUrl = serviceHost + "/credit/app/task/achievements";

    /**
     * 每日任务
     */
    String dailyTasksUrl = serviceHost + "/credit/app/task/dailyTasks";

    /**
     * 积分任务完成
     */
    String taskCompleteUrl = serviceHost + "/credit/app/task/complete";

    /**
     * 查询积分详情列表
     */
    String creditDetailsUrl = serviceHost + "/credit/app/credit/details";

    /**
     * 领取积分
     */
    String receiveCreditUrl = serviceHost + "/credit/app/credit/receiveCredit";

    /**
     * 查询等待领取的积分
     */
    String waitReceiveCreditUrl = serviceHost + "/credit/app/credit/waitReceiveCredit";

    /**
     * 新增积分联系地址
     */
    String addContactAddressUrl = serviceHost + "/shop/app/creditOrder/addContactAddress";

    /**
     * 更新联系人地址
     */
    String updateContactAddressUrl = serviceHost + "/shop/app/creditOrder/updateContactAddress";

    /**
     * 删除积分联系人地址
     */
    String deleteContactAddressUrl = serviceHost + "/shop/app/creditOrder/deleleContactAddress";

    /**
     * app端查询自己的联系人地址列表
     */
    String userAddressListUrl = serviceHost + "/shop/app/creditOrder/userAddressList";

    /**
     * 积分商品列表
     */
    String goodsListUrl = serviceHost + "/shop/app/goods/list";

    /**
     * 商品详情
     */
    String goodsDetailUrl = serviceHost + "/shop/app/goods/detail";

    /**
     * 创建积分订单
     */
    String createCreditOrderUrl = serviceHost + "/shop/app/creditOrder/createCreditOrder";

    /**
     * 积分订单列表
     */
    String creditOrderListUrl = serviceHost + "/shop/app/creditOrder/list";

    /**
     * 获取默认地址
     */
    String defaultAddressUrl = serviceHost + "/shop/app/creditOrder/defaultAddress";

    /**
     * 我的优惠券数量信息
     */
    String couponStatUrl = apiHost + "/app/platformCoupon/couponStat";

    /**
     * 赠送中的列表
     */
    String couponTransferPageUrl = serviceHost + "/coupon/app/couponTransfer/page";

    /**
     * 赠送coupon转移
     */
    String couponTransferUrl = serviceHost + "/coupon/app/couponTransfer/transfer";

    /**
     * 领取好友赠送前的数据
     */
    String couponTransferShareInfoUrl = serviceHost + "/coupon/app/couponTransfer/shareInfo";

    /**
     * 按状态统计赠送数量
     */
    String couponTransferCountStatusUrl = serviceHost + "/coupon/app/couponTransfer/countStatus";

    /**
     * 赠送中未读数量
     */
    String transferingUnreadUrl = serviceHost + "/coupon/app/couponTransfer/countTransfingUnread";

    /**
     * 大使活动分享信息
     */
    String ambassadorShareInfoUrl = serviceHost + "/ambassador/app/activity/shareInfo";

    /**
     * 大使信息查询接口
     */
    String ambassadorAgentInfoUrl = serviceHost + "/ambassador/app/agent/info";

    /**
     * 会员套餐数量
     */
    String memberPackageCountUrl = serviceHost + "/membership/app/memberPackage/count";

    /**
     * 提现
     */
    String cashWithdrawUrl = serviceHost + "/ambassador/app/agent/cash/withdraw";

    /**
     * 校验提现相关信息
     */
    String cashPreWithdrawUrl = serviceHost + "/ambassador/app/agent/cash/preWithdraw";

    /**
     * 验证码发送
     */
    String sendIdCodeUrl = serviceHost + "/user/app/customerCertificateInfo/sendIdCode";

    /**
     * 获取预认证码
     */
    String preCertificateCodeUrl = serviceHost + "/user/app/customerCertificateInfo/getPreCertificateCode";

    /**
     * 用户是否认证
     */
    String isCertificateUrl = serviceHost + "/user/app/customerCertificateInfo/isCertificate";

    /**
     * 资料上传
     */
    String uploadIdentifierInfoUrl = serviceHost + "/user/app/customerCertificateInfo/uploadIdentifierInfo";

    /**
     * OCR信息获取
     */
    String ocrInfoUrl = serviceHost + "/user/app/customerCertificateInfo/getOcrInfo";

    /**
     * 审核状态查询
     */
    String checkStatusUrl = serviceHost + "/user/app/customerCertificateInfo/getCheckStatus";

    /**
     * 消息中心消息全部标记已读
     */
    String readAllMessageUrl = apiHost + "/app/messageBos/readAll";

    /**
     * 批量查询最新活动弹窗
     */
    String popupNoticeListUrl = serviceHost + "/activity/app/activityPopupNotice/list";

    /**
     * 活动弹窗点击
     */
    String popupNoticeClickUrl = serviceHost + "/activity/app/activityPopupNotice/click";

    /**
     * 绑定优惠券活动
     */
    String bindActivityUrl = apiHost + "/app/wx/activityConfig/bindActivity";

    /**
     * 发送手机验证码
     */
    String sendMobileCodeUrl = serviceHost + "/consultation/app/homepage/send-mobile-code";

    /**
     * 提交场地咨询订单
     */
    String addFieldConsultationOrderUrl = serviceHost + "/consultation/app/homepage/add-field-consultation-order";

    /**
     * 首页配置查询
     */
    String homepageConfigUrl = serviceHost + "/settings/app/homepageConfig/get";

    /**
     * 领取券
     */
    String redeemCodeReceiveUrl = serviceHost + "/coupon/app/redeemCode/receive";

    /**
     * app页面数据埋点
     */
    String pageViewTrackingUrl = serviceHost + "/data/app/tracking/page-view";
}
