/*
 * Reuses the name editor for the restaurant phone by overriding its title, current value and save
 * hooks.
 */
package com.obbero.fastorder.restaurantinformation;

import com.obbero.fastorder.util.MyConfig;

/**
 * 修改餐厅电话，保存在MyConfig，由饭店信息界面提交
 */
public class ModifyRsPhoneActivity extends ModifyRsnameActivity {

	@Override
	protected String title() {
		return "餐厅电话";
	}

	@Override
	protected String value() {
		return MyConfig.getInstance().getRestPhone();
	}

	@Override
	protected void save(String value) {
		MyConfig.getInstance().setRestPhone(value);
	}
}
