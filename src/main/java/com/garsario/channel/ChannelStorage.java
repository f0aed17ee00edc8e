/*
 * Persists three kinds of static state in RMS, each in record 1 of a store picked by name: the
 * cached ChannelInfo (RMS_LT_CHANNEL), the LTSMS cost table (RMS_LT_SMS) and the two network flags
 * (RMS_LT_NET). saveToStore serializes the state for a name and writes it; restoreFromStore reads
 * it back and overwrites those statics, so callers read the statics after restoring. The id
 * arguments of the public methods are not used.
 */
package com.garsario.channel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

final class ChannelStorage {
	
	private static ChannelInfo cachedChannel;
	
	static boolean networkOk;
	
	static boolean networkSecure;
	
	static void saveChannel(ChannelInfo chInfo) {
		// Uses the same rule as ChannelFetchTask: a zero cost or a type other than "1" or "3" is
		// rejected, leaving the previous cache and record untouched.
		if (chInfo == null || chInfo.getCost() == 0 || 
			chInfo.getChannelType() == null || (!chInfo.getChannelType().equals("1") && 
					!chInfo.getChannelType().equals("3"))) {
			return;
		}
		
		cachedChannel = chInfo;
		saveToStore("RMS_LT_CHANNEL", 1);
	}
	
	static ChannelInfo loadChannel() {
		restoreFromStore("RMS_LT_CHANNEL", 1);
		return cachedChannel;
	}
	
	private static boolean writeRecord(String sName, int id, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(sName, true );
			if (rs == null) {
				return false;
			}
			// RMS record ids start at 1, so an empty store gets one-byte placeholders until id
			// exists; setRecord would fail on a missing id.
			while (rs.getNumRecords() < id) {
				rs.addRecord(new byte[1], 0, 1);
			}
			
			rs.setRecord(id, data, 0, data.length);
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private static byte[] readRecord(String sName, int id) {
		RecordStore rs = null;
		try {
			// Opening with create set turns a missing store into an empty one, so this returns
			// null rather than throwing.
			rs = RecordStore.openRecordStore(sName, true );
			
			if (rs == null || rs.getNumRecords() < id) {
				return null;
			}
		
			byte[] data = rs.getRecord(id);
			rs.closeRecordStore();
			
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	static boolean saveToStore(String sName, int id) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			// serializeState runs before writeRecord; a NullPointerException from a null cost
			// table or channel is caught below, so false is returned and nothing is written.
			writeRecord(sName, 1, serializeState(sName, bos, dos));
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	static boolean restoreFromStore(String sName, int id) {
		try {
			byte[] data = readRecord(sName, 1);
			// One byte or less is treated as nothing stored, which also covers the one-byte
			// placeholder that writeRecord adds.
			if (data == null || data.length <= 1) {
				return false;
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			deserializeState(sName, dis);
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	private static byte[] serializeState(String sName, ByteArrayOutputStream bos, DataOutputStream dos) {
		try {
			if ("RMS_LT_CHANNEL".equals(sName)) {
				// Field order here must match deserializeState exactly; the leading save time is
				// read back as checkedAt, so isFresh counts from the moment of saving.
				dos.writeLong(System.currentTimeMillis());
				dos.writeUTF(cachedChannel.getChannelCode());
				dos.writeUTF(cachedChannel.getChannelName());
				dos.writeUTF(cachedChannel.getChannelExtra());
				dos.writeUTF(cachedChannel.getChannelType());
				dos.writeInt(cachedChannel.getCost());
				dos.writeLong(cachedChannel.getTimeStamp());
				dos.writeBoolean(cachedChannel.isAllowed());
			} else if ("RMS_LT_SMS".equals(sName)) {
				dos.writeInt(LTSMS.costs.size());
				String key = null;
				String value = null;
				Enumeration keys = LTSMS.costs.keys();
				while (keys.hasMoreElements()) {
					key = (String) keys.nextElement();
					value = (String) LTSMS.costs.get(key);
					dos.writeUTF(key);
					dos.writeUTF(value);
				}
			} else if ("RMS_LT_NET".equals(sName)) {
				dos.writeBoolean(networkOk);
				dos.writeBoolean(networkSecure);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bos.toByteArray();
	}
	
	private static void deserializeState(String sName, DataInputStream dis) {
		try {
			if ("RMS_LT_CHANNEL".equals(sName)) {
				cachedChannel = new ChannelInfo();
				cachedChannel.setCheckedAt(dis.readLong());
				cachedChannel.setChannelCode(dis.readUTF());
				cachedChannel.setChannelName(dis.readUTF());
				cachedChannel.setChannelExtra(dis.readUTF());
				cachedChannel.setChannelType(dis.readUTF());
				cachedChannel.setCost(dis.readInt());
				cachedChannel.setTimeStamp(dis.readLong());
				cachedChannel.setAllowed(dis.readBoolean());
			} else if ("RMS_LT_SMS".equals(sName)) {
				// The table is replaced, not merged, so entries that existed only in memory are
				// lost on restore.
				LTSMS.costs = new Hashtable();
				String key = null;
				String value = null;
				int length = dis.readInt();
				for (int i = 0; i < length; ++i) {
					key = dis.readUTF();
					value = dis.readUTF();
					LTSMS.costs.put(key, value);
				}
			} else if ("RMS_LT_NET".equals(sName)) {
				networkOk = dis.readBoolean();
				networkSecure = dis.readBoolean();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
