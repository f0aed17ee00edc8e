/*
 * Runs one channel lookup on its own thread: it asks ChannelInfo to load, maps the outcome to a
 * GetChannelListener status, stores the channel and the network flags after a success, then
 * reports the status to the listener.
 */
package com.garsario.channel;

final class ChannelFetchTask implements Runnable {
	private ChannelInfo channelInfo;
	private boolean testModel;
	private boolean checkNetwork;
	private boolean forceRequest;
	private GetChannelListener resultListener;
	
	/**
	 * Flags are passed on under other names: _retry becomes forceRequest, _timeout becomes
	 * checkNetwork and _test becomes testModel.
	 */
	ChannelFetchTask(ChannelInfo _channelInfo, boolean _retry, boolean _timeout, boolean _test, GetChannelListener _result) {
		channelInfo = _channelInfo;
		forceRequest = _retry;
		checkNetwork = _timeout;
		testModel = _test;
		resultListener = _result;
	}

	public final void run() {
		boolean result = false;
		
		byte status = GetChannelListener.GET_CHANNEL_FAIL_NETWORK;
		try {
			result = channelInfo.loadChannel(forceRequest, checkNetwork, testModel);
		} catch(SecurityException se) {
			result = false;
			status = GetChannelListener.GET_CHANNEL_FAIL_SECURITY;
		}
		
		// A channel type other than "1" or "3" gives NONE_CHANNEL, while a missing type or a zero
		// cost gives FAIL_NETWORK.
		if (result) {
			if (channelInfo == null || channelInfo.getChannelType() == null) {
				result = false;
				status = GetChannelListener.GET_CHANNEL_FAIL_NETWORK;
			} else {
				// 只接受类型为1或3的渠道
				if (channelInfo.getChannelType().equals("1") || 
						channelInfo.getChannelType().equals("3")) {
					// 资费为0视为获取失败
					if (channelInfo.getCost() == 0) {
						result = false;
						status = GetChannelListener.GET_CHANNEL_FAIL_NETWORK;
					}
				} else {
					result = false;
					status = GetChannelListener.GET_CHANNEL_FAIL_NONE_CHANNEL;
				}
			}
		}
		
		if (result) {
			status = GetChannelListener.GET_CHANNEL_SUCC;
			ChannelStorage.saveChannel(channelInfo);
			
			// Reloading the flags first means only the first success writes them, so networkSecure
			// keeps the forceRequest of that first run.
			ChannelStorage.restoreFromStore("RMS_LT_NET", 1);
			if (!ChannelStorage.networkOk) {
				ChannelStorage.networkOk = true;
				ChannelStorage.networkSecure = forceRequest;
				ChannelStorage.saveToStore("RMS_LT_NET", 1);
			}
		}
		
		if (resultListener != null) {
			resultListener.onGetChannelEnd(status);
		}
	}
}
