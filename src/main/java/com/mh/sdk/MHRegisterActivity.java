/*
 * Registration screen with two forms in a ViewFlipper. One form takes a typed username and
 * password. The other uses the device's line-1 phone number as the username and asks only for a
 * password. Each register button checks the network first, then runs verifyUserInfo with that
 * form's agreement checkbox, and on success passes the trimmed credentials to MHRegisterService.
 * The radio group that switches forms is hidden in onCreate, and both the back button and system
 * back start the login activity again before finishing.
 */
package com.mh.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mh.sdk.service.MHGenericService;
import com.mh.sdk.service.MHRegisterService;
import com.mh.sdk.util.MHGenericUtil;
import com.mh.sdk.util.MHPlatformConfig;
import com.mh.sdk.util.MHResourcesUtil;

public class MHRegisterActivity extends MHSDKBaseActivity implements View.OnClickListener  {
   //注册按钮
   private Button registerBtn;
   /**
    * Register button for the phone form; its username comes from getPhoneNumber, not from a text
    * field.
    */
   private Button phoneRegisterBtn;
   //返回登陆界面
   private ImageButton backBtn;
   //用户名
   private EditText usernameText;
   //密码
   private EditText passwordText;
   /**
    * Password field for the phone form, cleared when the user switches back to the username form.
    */
   private EditText phonePasswordText;
   /**
    * Agreement checkbox for the username form; the phone form has its own, phoneAgree, and
    * verifyUserInfo tells them apart by identity.
    */
   private CheckBox agreeCheckBox;
   private CheckBox showPassword;
   private CheckBox showPhonePassword;
   private CheckBox phoneAgree;
   private RadioButton registerPhone;
   private RadioButton registerUserName;
   private RadioGroup registerMethodGroup;
   private ViewFlipper viewFlipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewByName("mh_register_activity");

        registerBtn=(Button)findViewByName("register_register");
        phoneRegisterBtn = (Button) findViewByName("register_phone_register");
        backBtn=(ImageButton)findViewByName("register_back");
        usernameText=(EditText)findViewByName("register_username");
        passwordText=(EditText)findViewByName("register_password");
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        phonePasswordText = (EditText) findViewByName("register_phone_password");
        phonePasswordText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        agreeCheckBox=(CheckBox)findViewByName("mh_agreement");
        showPassword = (CheckBox)findViewByName("mh_show_password");
        showPassword.setChecked(true);
        showPhonePassword = (CheckBox)findViewByName("mh_phone_show_password");
        showPhonePassword.setChecked(true);
        phoneAgree = (CheckBox)findViewByName("mh_phone_agreement");
        viewFlipper = (ViewFlipper) findViewByName("register_content");
        registerPhone = (RadioButton) findViewByName("register_method_phone");
        registerUserName = (RadioButton) findViewByName("register_method_username");
        registerMethodGroup=(RadioGroup)findViewByName("register_method_group");
        // Hidden, so the flipper stays on its initial child unless code elsewhere shows the group.
        registerMethodGroup.setVisibility(View.GONE);
        setListener();
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
		usernameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An editor action on an empty username also clears the password. Returning false
				// lets the keyboard's default action continue.
				if(v.getEditableText().toString().length()==0){
					passwordText.setText("");
				}
				return false;
			}
		});
		registerMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Assumes the flipper holds the username form first and the phone form next.
                // Showing the phone form clears the username form, and going back clears the phone
                // password.
                if(checkedId==registerPhone.getId()){
                    viewFlipper.showNext();
                    usernameText.setText("");
                    passwordText.setText("");
				}
				if(checkedId==registerUserName.getId()){
					viewFlipper.showPrevious();
                    phonePasswordText.setText("");
				}
            }
            
        });
        showPhonePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    phonePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    phonePasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
	}

	/**
	 * Checks run in a fixed order: username, then password, then agreement. The first failure
	 * shows its dialog and returns false.
	 */
	private boolean verifyUserInfo(String username, String password, CheckBox checkBox) {
		if(username==null || username.length()==0){
            // For the phone form an empty username means no phone number could be read, so the
            // message reports that instead of asking the user to type one.
            if (checkBox == phoneAgree) {
                MHGenericService.createAlertDialog(this,"获取不到手机号").show();
            } else {
			    MHGenericService.createAlertDialog(this,"请输入注册的用户名").show();
            }
			return false;
		}else if(password==null || password.length()==0){
			MHGenericService.createAlertDialog(this,"请输入注册的密码").show();
			return false;
		}else if(!checkBox.isChecked()){
			MHGenericService.createAlertDialog(this,"请同意用户服务协议").show();
			return false;
		}
		return true;
	}

    private String getPhoneNumber() {
        TelephonyManager phoneMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number() == null ? "" : phoneMgr.getLine1Number();
    }

	
	@Override
	public void onBackPressed() {
		// Returns to login by starting it fresh rather than relying on the back stack, then closes
		// this screen.
		Intent intent=new Intent(this,MHLoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void finish() {
			super.finish();
        	// The transition override comes after super.finish and is applied only when the
        	// platform config enables animation.
        	if(MHPlatformConfig.isAnim){
        		overridePendingTransition(MHResourcesUtil.getAnimId(this, "mh_anim_enter"), MHResourcesUtil.getAnimId(this, "mh_anim_exit"));
        	}
		
	}

	@Override
	public void onClick(View v) {
		if(registerBtn.getId()==v.getId()){
			// The network check comes before field validation, so when offline only the network
			// dialog appears.
			if(!MHGenericUtil.isNetworkAvailable(this)){
        		MHGenericService.createAlertDialog(this, "当前网络不可用,请检查网络设置").show();
        	}else{
        		// Trimmed values are validated, so a username of only spaces counts as empty.
        		String username=usernameText.getEditableText().toString().trim();
        		String password=passwordText.getEditableText().toString().trim();
        		boolean verify=verifyUserInfo(username, password, agreeCheckBox);
        		if(verify){
        			MHRegisterService registerService=new MHRegisterService(this);
        			registerService.registerUser(username, password);
        		}
        	}
		} else if(phoneRegisterBtn.getId() == v.getId()) {
            if (!MHGenericUtil.isNetworkAvailable(this)) {
                MHGenericService.createAlertDialog(this, "当前网络不可用,请检查网络设置").show();
            } else {
                    // The device phone number becomes the account name; the user never types it.
                    String username = getPhoneNumber().trim();
                    String password = phonePasswordText.getEditableText().toString().trim();
                    boolean verify=verifyUserInfo(username, password, phoneAgree);
                    if(verify){
                        MHRegisterService registerService=new MHRegisterService(this);
                        registerService.registerUser(username, password);
                    }
            }
        } else if(backBtn.getId()==v.getId()){
			Intent intent=new Intent(this,MHLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
