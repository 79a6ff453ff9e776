/*
 * Server endpoint addresses for login, passwords, categories, products, messages, orders, merchant
 * settings, feedback and phone binding. Each one is built by appending an API path to ROOT_URL.
 * getQrCodeUrls also builds the ten QR code image addresses for a restaurant by filling in a
 * template, with a big or small variant.
 */
package com.obbero.config;

public class UrlConfig {

	/**
	 * Every endpoint constant in this class concatenates onto this base, so changing it moves all
	 * of those requests. The QR image templates in getQrCodeUrls spell out the host themselves and
	 * do not follow it.
	 */
	public static final String ROOT_URL = "https://shop-api.example/";

	public static final String FT_LOGIN_GETCODE_URL = ROOT_URL + "api/sendValidCode";
	public static final String FT_LOGIN_URL = ROOT_URL + "api/login";// 登录
	public static final String FT_FIND_PASSWORD_URL = ROOT_URL + "api/password/setting";// 忘记密码
	public static final String FT_MODIFY_PASSWORD_URL = ROOT_URL + "api/merchant/updatePassword";// 修改密码
	public static final String FT_CATEGORY_DELETE = ROOT_URL + "api/category/delete";
	public static final String FT_CATEGORY_LIST = ROOT_URL + "api/category/list"; // category/list
	public static final String FT_CATEGORY_NAME_EXISTS = ROOT_URL + "api/category/nameExists"; // api/category/nameExists
	public static final String FT_CATEGORY_SAVE = ROOT_URL + "api/category/save"; // api/category/save
	
	public static final String FT_PRODUCT_MOVEORDERNO = ROOT_URL + "api/product/moveOrderNo"; // 修改食物排序
	public static final String FT_PRODUCT_DELETEPIC = ROOT_URL + "api/product/deletePic";// 删除食物图片
	public static final String FT_PRODUCT_UPLOADPIC = ROOT_URL + "api/product/uploadPic";// 添加食物图片
	public static final String FT_PRODUCT_DELETE = ROOT_URL + "api/product/delete";// 删除食物
	public static final String FT_PRODUCT_GET = ROOT_URL + "api/product/get"; //食物详情
	public static final String FT_PRODUCT_SEARCH = ROOT_URL + "api/product/search"; //搜索产品
	public static final String FT_PRODUCT_SAVE = ROOT_URL + "api/product/save";
	public static final String FT_FOOD_PRODUCT_LIST = ROOT_URL + "api/product/list"; // 食物列表
	
	public static final String FT_MESSAGE_LIST = ROOT_URL + "api/message/list"; // 消息列表
	public static final String FT_RESTURANT_INFO = ROOT_URL + "api/merchant/get"; // 餐厅详情

	public static final String PRINTER_PAGE_COUNT_SAVE = ROOT_URL + "api/merchant/update_printCount"; // 打印份数-保存
	public static final String PRINTER_PAGE_COUNT_GET = ROOT_URL + "api/merchant/read_printCount"; // 打印份数-获取
	public static final String FT_SAVE_INFO = ROOT_URL + "api/merchant/save";
	
	public static final String FT_UNREAD_COUNT = ROOT_URL + "api/message/unreadCount"; // 获取消息未读数
	
	public static final String FT_READ_STATE = ROOT_URL + "api/message/read"; // 设置为已读
	
	public static final String FT_ORDER_LIST = ROOT_URL + "api/order/list"; // 订单列表
	
	public static final String FT_ORDER_ISREAD = ROOT_URL + "api/order/read"; // 设置订单为已读
	
	public static final String FT_ORDER_JSONDATA = ROOT_URL + "api/order/updateOrderItem"; // 更新订单项
	
	public static final String FT_ORDER_MESSAGE = ROOT_URL + "api/order/get"; // 获取订单信息
	
	public static final String FT_ORDER_DELETE_ORDER = ROOT_URL + "api/order/delete";
	
	public static final String FT_ORDER_DELETE_ITEM = ROOT_URL + "api/order/deleteItem";
	
	public static final String FT_ORDER_PRINT = ROOT_URL + "api/order/changePrint";
	
	public static final String FT_PRODUCT_MODIFY_REMARK = ROOT_URL + "api/order/update_orderRemark"; // 修改订单备注
	
	public static final String FT_PRODUCT_MODITY_COUNT = ROOT_URL + "api/order/modifyItemAmount"; // 修改餐品个数
	
	public static final String FT_GET_URL = ROOT_URL+"api/url/get";
	
	public static final String FT_FEEDBACK = ROOT_URL+"api/feedback/save";// 用户反馈功能
	
	public static final String FT_BIND_PHONE = ROOT_URL+"api/merchant/bind";// 绑定手机号
	
	/**
	 * FT_REGISTER_URL targets the mobileExists path. FT_REGISTER_GETCODE_URL below targets the
	 * register path.
	 */
	public static final String FT_REGISTER_URL = ROOT_URL+"api/merchant/mobileExists";// 检查手机号是否已存在
	
	public static final String FT_REGISTER_GETCODE_URL = ROOT_URL+"api/merchant/register";// 注册
	
	
	// 设置二维码的图片URL
	public static String[] getQrCodeUrls(String restaurantNo, boolean needBig) {
		// The array always holds exactly ten entries, with index i - 1 holding image number i.
		String[] imageUrls = new String[10];
		// The placeholder restaurantNoXXX appears twice, once as the directory and once in the
		// file name. String.replace substitutes every occurrence.
		String urlBigTpl = "https://shop-api.example/qrcode/restaurantNoXXX/restaurantNoXXX-YYYY.jpg";
		String urlSmallTpl = "https://shop-api.example/qrcode/restaurantNoXXX/restaurantNoXXX_small-YYYY.jpg";
		
		String tmp = "";
		for (int i = 1; i <= 10; i++) {
			if (needBig) {
				tmp = urlBigTpl;
			} else {
				tmp = urlSmallTpl;
			}
			// The restaurant placeholder is replaced first, so any "YYYY" inside restaurantNo
			// would also become the image number. A null restaurantNo makes replace throw.
			imageUrls[i - 1] = tmp.replace("restaurantNoXXX", restaurantNo).replace("YYYY",
					i + "");
		}
		return imageUrls;
	}

	/**
	 * Unlike getQrCodeUrls, which builds image addresses locally, this is a server endpoint.
	 */
	public static final String FT_DIMENSIONAL_CODE = ROOT_URL + "api/merchant/qrcode"; // 获取二维码

	public static final String JPUSH_ALIA = ROOT_URL + "api/merchant/update_alias"; // 更新推送别名

	public static final String BINDPHONE_GET = ROOT_URL + "api/merchant/get_bind_phone"; // 获取绑定的手机号

}
