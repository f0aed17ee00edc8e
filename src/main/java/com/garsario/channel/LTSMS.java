/*
 * Public entry point for SMS billing: initSMSInfo builds the channel from the bundled resource and
 * loads the stored cost table, and sendSMS either spends stored credit for a channel or shows a
 * ChannelCanvas and blocks until finishSend is called. The cost helpers read and update the
 * per-channel "current|total" strings kept in costs and saved through ChannelStorage, while
 * getSMSChannel, isNeedInitChannel and drawGetSMSChannel start, gate and paint the channel lookup.
 */
package com.garsario.channel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;

public class LTSMS {
	// 渠道信息
	private static ChannelInfo channelInfo;
	// 供应商id
	private static int supCpId;
	// 游戏id
	private static int gameId;
	// 当前渠道成功付费后的结果
	private static boolean sendResult;
	// 是否完成
	private static boolean sendDone;
	// 各渠道对应的当前花费以及总花费：
	// key:渠道index value：当前应消费的金额|总消费金额
	// 例：1: 9|12 表示短代1获得9元消费权利，总消费12元
	static Hashtable costs;
	// 想要请求的渠道index
	static int pendingChannel;
	// 主程序的MIDlet
	static MIDlet midlet;
	
	// 渠道获取监听器
	private static GetChannelListener channelListener;
	
	public static void initSMSInfo(String sdkVersion, String smschannel, String testVersion, int supCp, int gameidVal) {
		channelInfo = new ChannelInfo(testVersion, sdkVersion, smschannel);
		channelInfo.loadFromFile();
		
		supCpId = supCp;
		gameId = gameidVal;
		ChannelStorage.restoreFromStore("RMS_LT_SMS", 1);
	}
	
	public static boolean sendSMS(MIDlet midletVal, final Displayable d, int channel, int price, String callback) {
		midlet = midletVal;
		if (midlet == null || d == null || channel < 0 || price <= 0) {
			throw new IllegalArgumentException();
		}
		
		// 获取当前消费金额
		ChannelStorage.restoreFromStore("RMS_LT_SMS", 1);
		int cur = getCurCost(channel);
		// Example: costs holds "9|12" for this channel and price is 5; since 9 >= 5, the entry
		// becomes "0|12" and true is returned without showing the canvas. The whole credit is
		// cleared, not just the price.
		if (cur >= price) {
			// 不需要收费，可以直接发送
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			resetCurCost(channel);
			ChannelStorage.saveToStore("RMS_LT_SMS", 1);
			return true;
		}
		
		pendingChannel = channel;
		
		// 需收费，显示付费界面并等待结果
		final ChannelCanvas canvas = new ChannelCanvas(channelInfo, supCpId, gameId, price, callback);
		Display.getDisplay(midlet).setCurrent(canvas);
		sendResult = false;
		sendDone = false;
		
		long start, end, sleepTime;
		// The calling thread polls keys and repaints about every 50 ms until finishSend sets
		// sendDone; a repaint taking 20 ms leaves a 30 ms sleep.
		while(!sendDone) {
			KeyInput.updateKeyState();
			start = System.currentTimeMillis();
			canvas.repaint();
			canvas.serviceRepaints();
			end = System.currentTimeMillis();
			sleepTime = start + 50 - end;
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		Display.getDisplay(midlet).setCurrent(d);
		ChannelCanvas.releaseImages();
		return sendResult;
	}
	
	static void finishSend(boolean result) {
		sendResult = result;
		sendDone = true;
	}
	
	public static int getCurCost(int channel) {
		if (costs == null || costs.size() == 0) {
			return 0;
		}
		
		String cur = (String) costs.get(String.valueOf(channel));
		// Example: "9|12" gives 9, and a channel with no entry gives 0.
		return cur == null ? 0 : Integer.parseInt(cur.substring(0, cur.indexOf("|")));
	}
	
	/**
	 * 获得当前渠道的总消费金额
	 * @param channel
	 * 		渠道
	 * @return
	 * 		0：查询失败
	 * 		其余：总消费金额
	 * */
	public static int getTotalCost(int channel) {
		if (costs == null || costs.size() == 0) {
			return 0;
		}
		
		String cur = (String) costs.get(String.valueOf(channel));
		return cur == null ? 0 : Integer.parseInt(cur.substring(cur.indexOf("|") + 1));
	}
	
	/**
	 * @return
	 * 		总消费金额，int型
	 * */
	public static int getTotalCost() {
		if (costs == null || costs.size() == 0) {
			return 0;
		}
		
		int cost = 0;
		Enumeration keys = costs.keys();
		String key;
		String cur;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			cur = (String) costs.get(key);
			if (cur == null) {
				return 0;
			}
			// Example: entries "9|12" and "0|3" sum to 15.
			cost += Integer.parseInt(cur.substring(cur.indexOf("|") + 1));
		}
		
		return cost;
	}

	static void resetCurCost(int channel) {
		// 更新当前消费金额为0
		int total = LTSMS.getTotalCost(channel);
		// From sendSMS this runs only after getCurCost found credit, so costs is non-null there;
		// the total part is kept.
		LTSMS.costs.put(String.valueOf(channel), 
				new StringBuffer(String.valueOf(String.valueOf(0))).append("|").append(total).toString());
	}
	
	static void commitChannel(int channel) {
		// 所有短信发送成功：累计总消费金额
		if (costs == null) {
			costs = new Hashtable();
		}
		// Adds this channel's cost to the total and keeps the current part: "0|12" with cost 5
		// becomes "0|17", and a new channel starts at "0|5". Only memory changes; saving needs
		// saveToStore with RMS_LT_SMS.
		costs.put(String.valueOf(channel), getCurCost(channel) + "|" + (getTotalCost(channel) + channelInfo.getCost()));
	}
	
	public static MessageConnection getConn() {
		return ChannelCanvas.smsConnection;
	}
	
	public final static void getSMSChannel(GetChannelListener listener) {
		// The listener is kept so drawGetSMSChannel can report a timeout to it later.
		channelListener = listener;
		ChannelCanvas.startChannelCheck(channelInfo, false, false, listener);
	}
	
	public final static boolean isNeedInitChannel() {
		if (channelInfo != null) {
			// A channel whose fee.bin record began with false was filled from the file, so no
			// lookup is needed; otherwise a fresh stored copy also avoids one.
			if (!channelInfo.isLoaded()) {
				return false;
			} 
		}
		ChannelInfo info = ChannelStorage.loadChannel();
		if (info != null) {
			if (info.isFresh()) {
				return false;
			}
		}
		
		return true;
	}
	
	public final static void drawGetSMSChannel(Graphics g, int w, int h) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0);
		// A black band 80 pixels high at the bottom holds the wrapped prompt, with the two softkey
		// labels in its lower corners.
		g.fillRect(0, h - 80, w, 80);
		int[] hvs = TextUtils.measureText(g, "mi\u1ec5n ph\u00ed li\u00ean v\u00f5ng nghi\u1ec7m ch\u1ee9ng c\u00f3 hay kh\u00f4ng v\u00ec m\u1edbi nh\u1ea5t", 5, 0, w - 0x0a, h, 0xff0000);
		g.setColor(0xffffff);
		g.drawString("mi\u1ec5n ph\u00ed li\u00ean v\u00f5ng nghi\u1ec7m ch\u1ee9ng c\u00f3 hay kh\u00f4ng v\u00ec m\u1edbi nh\u1ea5t",
				w / 2, h - 80 + hvs[1] / 2, Graphics.HCENTER | Graphics.TOP);
		g.setClip(0, 0, w, h);
		g.setColor(0xffffff);
		g.drawString("X\u00e1c nh\u1eadn", 5, h - 5, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("H\u1ee7y b\u1ecf", w - 5, h - 5, Graphics.RIGHT | Graphics.BOTTOM);
		// This fires on every paint while the canvas reports a timeout, and it needs getSMSChannel
		// to have set channelListener first.
		if(ChannelCanvas.isTimedOut()) {
			channelListener.onGetChannelEnd(GetChannelListener.GET_CHANNEL_FAIL_NETWORK);
		}
	}
}
