/*
 * Runs the account login screen. It has a username and password form, a saved-accounts list that
 * the user can show or hide, and buttons that lead to registration or third-party login. Picking a
 * saved account fills both fields from stored preferences and hides the list. The login button
 * passes the trimmed fields to MHGenericService.login, whose success path finishes this screen.
 * Back reports quitMHPlatform through the platform's stored callback. Every call to finish plays
 * the configured transition when animations are on.
 */
package com.mh.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.mh.sdk.adapter.MHUserAdapter;
import com.mh.sdk.platform.MHPlatform;
import com.mh.sdk.service.MHGenericService;
import com.mh.sdk.util.MHPlatformConfig;
import com.mh.sdk.util.MHResourcesUtil;

import java.util.List;

public class MHLoginActivity extends MHSDKBaseActivity implements View.OnClickListener {
	//用户名
	private EditText usernameText;
	//密码
	private EditText passwordText;
	private Button loginBtn;
	private Button registerBtn;
	private Button thirdPlatformBtn;
	//显示保存过的用户
	private ImageButton usersBtn;
	private ListView usersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("mh_login_activity");
		usernameText = (EditText) findViewByName("login_username");
		passwordText = (EditText) findViewByName("login_password");
		loginBtn = (Button) findViewByName("login_login");
		registerBtn = (Button) findViewByName("login_register");
		thirdPlatformBtn = (Button) findViewByName("login_thirdplatform");
		usersBtn = (ImageButton) findViewByName("login_users_button");
		usersList = (ListView) findViewByName("login_users");
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		thirdPlatformBtn.setOnClickListener(this);
		usersBtn.setOnClickListener(this);

		// Declared final so the item listener below indexes the same list the adapter displays,
		// with the row position mapping straight into it.
		final List<String> users = MHGenericService.getSavedUsers(this);
		MHUserAdapter adapter = new MHUserAdapter(this, users);
		adapter.setOnInnerBtnClickListener(new MHUserAdapter.OnInnerBtnClickListener() {
			@Override
			public void onClick(String username) {
				// The password is cleared only when the inner button's username equals the typed
				// text exactly, untrimmed; other rows leave the form alone.
				if (username.equals(usernameText.getText().toString())) {
					passwordText.setText("");
				}
			}
		});
		usersList.setAdapter(adapter);
		usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = users.get(position);
				usernameText.setText(username);
				// When no password was stored this gets "", so the field is emptied rather than
				// keeping the previous account's password.
				passwordText.setText(MHGenericService.getSavedPassword(MHLoginActivity.this, username));
				usersList.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (loginBtn.getId() == v.getId()) {
			String username = usernameText.getText().toString().trim();
			// Both values are trimmed, so leading or trailing spaces never reach the server, and a
			// successful login saves the trimmed password.
			String password = passwordText.getText().toString().trim();
			MHGenericService.login(this, username, password);
		} else if (usersBtn.getId() == v.getId()) {
			// VISIBLE becomes GONE; GONE or INVISIBLE becomes VISIBLE.
			usersList.setVisibility(usersList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (registerBtn.getId() == v.getId()) {
			startActivity(new Intent(this, MHRegisterActivity.class));
			// Login closes as it hands over, so the next screen replaces it on the back stack.
			finish();
		} else if (thirdPlatformBtn.getId() == v.getId()) {
			startActivity(new Intent(this, MHThirdPlatformLoginActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Relies on a callback already stored by MHPlatform.mhPlatformLogin, the call that opens
		// this screen.
		MHPlatform.getMHPlatformInstance().getCallBackListener().quitMHPlatform();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path goes through this override, including success in handleUser, register,
		// third-party and back, so all of them get the same transition.
		if (MHPlatformConfig.isAnim) {
			overridePendingTransition(MHResourcesUtil.getAnimId(this, "mh_anim_enter"), MHResourcesUtil.getAnimId(this, "mh_anim_exit"));
		}
	}
}
