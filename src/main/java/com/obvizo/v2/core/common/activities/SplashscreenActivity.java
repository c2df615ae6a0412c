package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start: shows the navbar of the section that the deep link (#!section=S&item=I) names, else
 * of the first section.
 */
public class SplashscreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSection();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showSection();
	}

	private void showSection() {
		Matcher link = Pattern.compile("#!section=([^&]+)").matcher(String.valueOf(getIntent().getData()));
		NavbarBig navbar = new NavbarBig(this);
		navbar.setSection(link.find() ? link.group(1) : Settings.getSections().keys().next(), -1);
		setContentView(navbar);
	}
}
