/*
 * A screen built on BaseActivity whose onCreate only defers to the base class, while its three
 * init hooks for callbacks, views and requests are left empty.
 */
package com.brasalia.qupingfang;

import android.os.Bundle;

import com.brasalia.qupingfang.base.BaseActivity;

/**
 * 
* @ClassName: AccountRechargeActivity 
* @Description: 充值记录界面
 */
public class AccountRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initDataCallBack() {

	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void initRequestVO() {

	}
}
