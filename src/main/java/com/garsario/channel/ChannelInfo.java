/*
 * Holds one billing channel's data and fills it from the game config, from a bundled resource or
 * from a pipe-separated HTTP reply. ChannelFetchTask calls loadChannel, ChannelStorage copies the
 * fields to and from the record store through the getters and setters, and LTSMS uses isFresh to
 * decide whether a stored copy can be reused.
 */
package com.garsario.channel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.GameConfig;
import unnamed.Codec;

final class ChannelInfo {
	private String channelType;
	private String channelId;
	private String supCpId;
	private String gameId;
	private String channelCode;
	private String channelName;
	private String channelExtra;
	private int cost;
	private boolean loaded;
	private boolean allowed;
	private long checkedAt;
	private long timeStamp;
	
	public ChannelInfo() {
		checkedAt = 0;
	}
	
	/**
	 * The arguments land in differently named fields: the first in channelId, the second in
	 * supCpId and the third in gameId.
	 */
	public ChannelInfo(String channelType, String channelId, String imsi) {
		this.channelId = channelType;
		this.supCpId = channelId;
		this.gameId = imsi;
		checkedAt = 0;
	}
	
	/**
	 * check if channel info is still fresh
	 * @return true if the channel info was checked within the last day
	 */
	final boolean isFresh() {
		// Example: a check 1000 ms ago is fresh and one 86400001 ms ago is stale; a checkedAt
		// later than the current time also counts as stale.
		return System.currentTimeMillis() > checkedAt && (System.currentTimeMillis() - checkedAt <= 86400000L);
	}
	
	/**
	 * All three arguments are ignored and no network call is made: cost and checkedAt both take
	 * GameConfig.values[GameConfig.state], name and code come from Codec after loading that state,
	 * and true is returned, so ChannelFetchTask succeeds only when that config value is nonzero.
	 */
	final boolean loadChannel(boolean secure, boolean forceRefresh, boolean testModel) {
		Codec.load(GameConfig.state);
		loaded = true;
		allowed = true;
		channelName = Codec.channelName;
		channelCode = Codec.channelCode;
		channelExtra = "";
		cost = GameConfig.values[GameConfig.state];
		checkedAt = GameConfig.values[GameConfig.state];
		channelType = "1";
		channelId = "";
		return true;
	}
	
	private boolean requestChannel(boolean testModel) {
		String url = "http://data.channel-service.example/wlist.php";
		// The GET query carries supCpId, gameId, channelId and checkedAt as oid, plus the SMSC
		// property as phoneid when the platform reports one.
		StringBuffer param = new StringBuffer();
		param.append("supcpid=");
		param.append(supCpId);
		param.append("&gameid=");
		param.append(gameId);
		param.append("&channelid=");
		param.append(channelId);
		param.append("&oid=");
		param.append(String.valueOf(checkedAt));
		
		try {
			String smsc = System.getProperty("wireless.messaging.sms.smsc");
			if (smsc != null) {
				param.append("&phoneid=");
				param.append(smsc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			HttpRequest request = new HttpRequest(url, true, testModel, param.toString());
			byte[] data = request.send();
			if (data == null || data.length == 0) {
				return false;
			}
			
			String response = new String(data, "UTF-8");
			// 解析响应：渠道类型|渠道码|名称|是否可用(0为可用)|资费|额外信息
			int start, end;
			String result;
			// Example: "1|A1|Name|0|5|x" yields type "1", code "A1", name "Name", allowed true,
			// cost 5 and extra "x"; with fewer than five separators substring throws, false is
			// returned, and fields parsed before the failure keep their new values.
			start = 0;
			end = response.indexOf("|");
			result = response.substring(start, end);
			channelType = result;	// 获得渠道类型
			start = end + 1;
			end = response.indexOf("|", start);
			result = response.substring(start, end);
			channelCode = result;	// 渠道代号
			start = end + 1;
			end = response.indexOf("|", start);
			result = response.substring(start, end);
			channelName = result;	// 渠道名字
			start = end + 1;
			end = response.indexOf("|", start);
			result = response.substring(start, end);
			allowed = "0".equals(result);	// 渠道是否可用
			start = end + 1;
			end = response.indexOf("|", start);
			result = response.substring(start, end);
			cost = Integer.parseInt(result);	// 渠道支付金额
			result = response.substring(end + 1, response.length());
			channelExtra = result;	// 渠道额外信息
			
			return true;
		} catch(SecurityException se) {
			// SecurityException is rethrown so the caller can report a security failure; every
			// other exception gives false.
			throw se;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	final void loadFromFile() {
		// fee.bin is read in order: a boolean into loaded; only when it is false, then allowed,
		// name, code, extra and an int cost; then channelId in both cases. checkedAt is stamped
		// with the current time, so isFresh holds right away.
		InputStream is = "".getClass().getResourceAsStream("/com/garsario/channel/bin/fee.bin");
		DataInputStream dis = new DataInputStream(is);
		try {
			loaded = dis.readBoolean();
			if (!loaded) {
				allowed = dis.readBoolean();
				channelName = dis.readUTF();
				channelCode = dis.readUTF();
				channelExtra = dis.readUTF();
				cost = dis.readInt();
				checkedAt = System.currentTimeMillis();
				channelType = "1";
			}
			
			channelId = dis.readUTF();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final String getChannelName() {
		return channelName;
	}

	public final String getChannelCode() {
		return channelCode;
	}

	public final String getChannelExtra() {
		return channelExtra;
	}

	public final int getCost() {
		return cost;
	}
	
	public final boolean isAllowed() {
		return allowed;
	}
	
	public final void setAllowed(boolean allowed) {
		this.allowed = allowed;
	}
	
	public final boolean isLoaded() {
		return loaded;
	}
	
	public final void setChannelCode(String code) {
		this.channelCode = code;
	}
	
	public final void setChannelName(String name) {
		this.channelName = name;
	}
	
	public final void setCost(int cost) {
		this.cost = cost;
	}
	
	public final void setChannelExtra(String extra) {
		this.channelExtra = extra;
	}
	
	public final void setCheckedAt(long current) {
		checkedAt = current;
	}
	
	public final long getTimeStamp() {
		return timeStamp;
	}

	public final void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public final String getChannelType() {
		return channelType;
	}
	
	public final void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final String getSupCpId() {
		return supCpId;
	}

	public final String getGameId() {
		return gameId;
	}
}
