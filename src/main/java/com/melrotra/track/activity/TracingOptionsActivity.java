package com.melrotra.track.activity;

import com.melrotra.track.R;

public class TracingOptionsActivity extends BaseActivity {

	@Override
	protected int getContentViewId() {
		return R.layout.activity_tracingoptions;
	}
}
