package com.dalvolin.common.intf;

/**
 * 查询用户状态的回调接口
 */
public interface QueryXunyouUserStateCallback {

	/**
	 * 查询用户状态的回调
	 * @param userInfo 用户信息 {@link UserInfo} 对象
	 * @param extra 发起查询时传入的 <code>extra</code> 参数
	 * @param userState 返回用户的状态
	 * @param accelState 返回用户加速权限的状态
	 * @param msg 返回文本
	 */
	void onXunyouUserState(UserInfo userInfo, Object extra, int userState, int accelState, String msg);

}
