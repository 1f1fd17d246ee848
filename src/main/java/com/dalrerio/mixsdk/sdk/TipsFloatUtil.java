/*
 * Shows a grey, non-focusable strip across the top of the current SDK activity, with red marquee
 * text that defaults to a test-environment notice. openTestEnvironment repeats the message ten
 * times with tab padding, sets the static shouldCreateFloatWindow flag and calls
 * createFloatWindow. createFloatWindow removes the strip it added before, if any, adds the
 * TextView through the activity's WindowManager and then clears the flag. Because the text and
 * flag persist, a later createFloatWindow call can add a pending strip once an activity is ready;
 * removeFloatView detaches the strip and drops the references.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.log.Log;

public class TipsFloatUtil{
	private static TipsFloatUtil instance;
	private WindowManager mWindowManager; 
	/**
	 * True means a strip is pending. createFloatWindow only acts while it is set and clears it
	 * after adding, so repeated calls do not stack views.
	 */
	public static boolean shouldCreateFloatWindow = false;
	private String TAG = this.getClass().getSimpleName();
	private String mTips;
	private TextView mFloatView;
	private String mDefaultTips = "当前为测试环境";
	private TipsFloatUtil() {//构造私有化
	}

	public static TipsFloatUtil getInstance() {//懒汉式单例，在类加载时不被实例化
		if (instance == null) {
			instance = new TipsFloatUtil();
		}
		return instance;
	}
	
	public void openTestEnvironment(String message){
		shouldCreateFloatWindow = true;
		StringBuilder sbBuilder = new StringBuilder();
		// Ten copies, each followed by eight tabs, make one long line for the marquee to scroll.
		// For example, "A" becomes "A" plus eight tabs, ten times over.
		for(int i= 0; i < 10; i++){
			sbBuilder.append(message);
			sbBuilder.append("\t\t\t\t\t\t\t\t");
		}
		mTips = sbBuilder.toString();
		createFloatWindow();
	}
	
	public void openTestEnvironment(){
		shouldCreateFloatWindow = true;
		StringBuilder sbBuilder = new StringBuilder();
		for(int i= 0; i < 10; i++){
			sbBuilder.append(mDefaultTips);
			sbBuilder.append("\t\t\t\t\t\t\t\t");
		}
		mTips = sbBuilder.toString();
		createFloatWindow();
	}
	
	public void createFloatWindow(){
		if(!TextUtils.isEmpty(mTips) && shouldCreateFloatWindow){
			Activity mActivity = EagleSDK.getInstance().getContext();
			// With no activity, or one that is finishing, nothing is added and the flag stays true
			// for a later call.
			if(mActivity !=null && !mActivity.isFinishing()){
				removeFloatView();
				WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();  
		        mWindowManager = mActivity.getWindowManager();  
		        Log.i(TAG, "mWindowManager1--->" + mActivity.getWindowManager());  
		        Log.i(TAG, "mWindowManager2--->" + mActivity.getWindow().getWindowManager());  
		        Log.i(TAG, "mWindowManager3--->" + mWindowManager);  
		        //设置window type
		        wmParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
		        //设置图片格式
		        wmParams.format = PixelFormat.RGBA_8888;
		        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）  
		        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;  
		          
		        //调整悬浮窗口屏幕位置  
		        wmParams.gravity = Gravity.LEFT | Gravity.TOP;  
		          
		        //以屏幕左上角为原点，设置x,y初始值，相对于gravity  
		        wmParams.x = 0;  
		        wmParams.y = 0;  
		        //设置悬浮窗口长宽数据
		        wmParams.width = LayoutParams.FILL_PARENT;  
		        wmParams.height = LayoutParams.WRAP_CONTENT; 
		        
		        mFloatView = new TextView(mActivity);
		        mFloatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 100));
		        // The text and styling are applied after the view is attached.
		        mWindowManager.addView(mFloatView, wmParams);
		        mFloatView.setText(mTips);
		        mFloatView.setBackgroundColor(Color.GRAY);
		        // A limit of -1 repeats the marquee without end. setSelected(true) lets it scroll
		        // even though the window never takes focus.
		        mFloatView.setMarqueeRepeatLimit(-1);
		        mFloatView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		        mFloatView.setSelected(true);
		        mFloatView.setSingleLine();
		        mFloatView.setTextColor(Color.RED);
		        Log.i(TAG, "mFloatView" + mFloatView);  
		        Log.i(TAG, "mFloatView--parent-->" + mFloatView.getParent());
		        shouldCreateFloatWindow = false;
			}
		}
	}
	
	public void removeFloatView(){
		// Does nothing if no strip was added. After removal the flag is false, so a plain
		// createFloatWindow call will not show the strip again; openTestEnvironment must be
		// called.
		if(null != mWindowManager && null != mFloatView){
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
			mWindowManager = null;
			shouldCreateFloatWindow = false;
		}
	}
}
