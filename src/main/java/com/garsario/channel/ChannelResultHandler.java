/*
 * Applies a channel lookup status to a ChannelCanvas: on success it resets the send counters,
 * reloads the SMS cost table, saves the channel and moves the popup to state 2; any failure moves
 * a popup still in state 0 to state 1.
 */
package com.garsario.channel;

import unnamed.GameConfig;

final class ChannelResultHandler implements GetChannelListener {
	
	private ChannelCanvas popup;
	
	ChannelResultHandler(ChannelCanvas popup) {
		this.popup = popup;
	}

	public final void onGetChannelEnd(byte status) {
		
		ChannelCanvas.setCheckResult(popup, status);
		ChannelInfo channelInfo = ChannelCanvas.channelInfo;
		
		switch(status) {
		case GetChannelListener.GET_CHANNEL_SUCC:
			ChannelCanvas.targetCount = GameConfig.values[GameConfig.state];
			ChannelStorage.restoreFromStore("RMS_LT_SMS", 1);
			ChannelCanvas.sentCount = 0;
			ChannelStorage.saveChannel(channelInfo);
			popup.state = 2;
			break;
		
		case GetChannelListener.GET_CHANNEL_FAIL_SECURITY:
		case GetChannelListener.GET_CHANNEL_FAIL_NETWORK:
		case GetChannelListener.GET_CHANNEL_FAIL_NONE_CHANNEL:
			if (popup.state == 0) {
				popup.state = 1;
			}
			
			break;
		}
	}
}
