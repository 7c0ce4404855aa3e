package com.dalvolin.common.intf;

/**
 * 刷新用户账号的回调接口
 */
public interface RefreshUserStateCallback {

	/**
	 * 刷新用户账号的回调
	 * @param jsonString 返回的 JSON 文本
	 * @param resultCode 返回码
	 * @param msg 返回的消息
	 * @param isImmediately 是否需要立即更新信息
	 * @param isUpdate 是否更新
	 * @param extra 发起刷新时传入的 <code>extra</code> 参数
	 */
	void onRefreshUserStateResult(String jsonString, int resultCode, String msg, boolean isImmediately, boolean isUpdate, Object extra);

}
