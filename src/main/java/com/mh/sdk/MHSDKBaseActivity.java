package com.mh.sdk;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.mh.sdk.util.MHResourcesUtil;

public class MHSDKBaseActivity extends Activity {
	/**
	 *<p>
	 *设置布局 
	 *<p>
	 * @param resourcesName
	 */
	protected void setContentViewByName(String resourcesName){
		 requestWindowFeature(Window.FEATURE_NO_TITLE);    //去除标题栏
		 setContentView(MHResourcesUtil.getLayoutId(this, resourcesName));
	}
	
	/**
	 *<p>
	 *  根据数据名称获取View对象
	 *<p>
	 * @param resourcesName
	 * @return View
	 */
	protected View findViewByName(String resourcesName){
		return super.findViewById(MHResourcesUtil.getViewID(this,resourcesName));
	}

	
	/**
	 * <p>
     * 根据字符串名称返回id
     * <p>
	 * @param resourcesName
	 * @return int
	 */
	
	public int findStringIDByName(String resourcesName){
		return MHResourcesUtil.getStringId(this, resourcesName);
	}
}
