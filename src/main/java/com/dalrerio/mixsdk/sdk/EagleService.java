/*
 * Passes the SDK's current session, channel and role details to the RalneRex customer-service
 * module so the service opens with the player's context. init must run first to read SERVICE_HOST
 * from the SDK parameters into host. openCustomerService then fills a ServiceEntity from the login
 * token, UserExtraData and channel values, and hands it with host to RalneRexService, only logging
 * the outcome.
 */
package com.dalrerio.mixsdk.sdk;

import android.text.TextUtils;

import com.dalrerio.mixsdk.sdk.did.RalneRexUtils;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.plugin.EagleUser;
import com.dalrerio.mixsdk.sdk.verify.EagleToken;

import ralnerex.customservice.ServiceEntity;
import ralnerex.customservice.RalneRexService;

public class EagleService {
	private static EagleService mEagleService;
	private String host = "";

	private EagleService() {
	}

	/**
	 * Lazily creates the one shared instance on the first call.
	 */
	public static EagleService getInstance() {
		if (mEagleService == null)
			mEagleService = new EagleService();
		return mEagleService;
	}

	public void init(SDKParams sdkParams) {
		host = sdkParams.getString("SERVICE_HOST");
	}

	/**
	 * 打开客服，客服需要获取一下SDK带过来的一些值（如：用户名，等级等）
	 */
	public void openCustomerService(String appId) {
		// A null or empty app id ends the call before any entity is built, so the service is never
		// initialised.
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		EagleToken mToken = EagleSDK.getInstance().getUToken();
		UserExtraData mUserExtraData = EagleUser.getInstance().getUserExtraData();
		ServiceEntity mServiceEntity = new ServiceEntity();
		mServiceEntity.setDeviceId(RalneRexUtils.getDeviceID(EagleSDK.getInstance().getContext()));
		// Without a login token, both uid and login token are sent as empty strings instead of
		// null.
		if(mToken == null){
			mServiceEntity.setUid("");
		}else{
			mServiceEntity.setUid(mToken.getUserID()+"");
		}
		if(mToken == null){
			mServiceEntity.setLoginToken("");
		}else{
			mServiceEntity.setLoginToken(mToken.getToken());
		}
		// Concatenating with "" turns any channel value into a string; a null value becomes
		// "null".
		mServiceEntity.setC(EagleSDK.getInstance().getCurrChannel()+"");
		mServiceEntity.setSc(EagleSDK.getInstance().getSubChannel()+"");
		mServiceEntity.setExtc(EagleSDK.getInstance().getExtChannel()+"");
		// Each role field is sent empty when no extra data was reported or that field is null.
		if(mUserExtraData == null || mUserExtraData.getServerName() == null){
			mServiceEntity.setRegionServer("");
		}else {
			mServiceEntity.setRegionServer(mUserExtraData.getServerName());
		}

		if(mUserExtraData == null || mUserExtraData.getRoleLevel() == null){
			mServiceEntity.setCharLevel("");
		}else{
			mServiceEntity.setCharLevel(mUserExtraData.getRoleLevel());
		}
		if(mUserExtraData == null || mUserExtraData.getRoleName() == null){
			mServiceEntity.setCharName("");
		}else {
			mServiceEntity.setCharName(mUserExtraData.getRoleName());
		}
		if(mUserExtraData == null || mUserExtraData.getVip() == null){
			mServiceEntity.setVipLevel("");
		}else{
			mServiceEntity.setVipLevel(mUserExtraData.getVip());
		}
		// Success and failure are only logged, so the caller never learns the result.
		RalneRexService.getInstance().init(EagleSDK.getInstance().getContext(), appId, host, mServiceEntity,
				new RalneRexService.OnServiceInitListener() {
			@Override
			public void onSuccess() {
				Log.d("EagleSDK","客服系统打开成功");

			}

			@Override
			public void onFailure(String msg) {
				Log.d("EagleSDK", msg);
			}
		});
	}
}
