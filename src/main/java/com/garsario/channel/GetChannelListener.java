package com.garsario.channel;

/**
 * Status codes are bytes 0 to 3. Only GET_CHANNEL_SUCC means a usable channel was found.
 */
public abstract interface GetChannelListener {
	static final byte GET_CHANNEL_SUCC = 0; // 成功获取渠道信息
	static final byte GET_CHANNEL_FAIL_NETWORK = 1; // 网络异常，无法获取，资费未知
	static final byte GET_CHANNEL_FAIL_NONE_CHANNEL = 2; // 无可用渠道
	static final byte GET_CHANNEL_FAIL_SECURITY = 3; // 安全限制，无法联网
	
	/**
	 * 获取渠道运行完毕时的回调函数
	 * @param status
	 * 		0、成功获取渠道信息
	 * 		1、网络异常，无法获取，资费未知
	 * 		2、无可用渠道
	 * 		3、安全限制，无法联网
	 * 
	 * */
	public void onGetChannelEnd(byte status);
}
