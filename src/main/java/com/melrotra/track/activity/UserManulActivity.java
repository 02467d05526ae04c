package com.melrotra.track.activity;

import com.melrotra.track.R;

public class UserManulActivity extends BaseActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_usermanual;
	}
}
