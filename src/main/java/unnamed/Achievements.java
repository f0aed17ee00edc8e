/*
 * Keeps a table of 24 achievements and grants them separately for each save slot. Each entry is
 * one string holding a title, a condition text and a reward text. Gameplay code reports an event
 * type and a value to checkProgress. It compares the value with fixed thresholds and calls unlock
 * for each earned entry not yet owned. unlock sets the flag in Game.unlocked for the current slot,
 * pays gold, exp or a stat bonus, rechecks the gold tiers and queues the honor. getTitle,
 * getDescription and getReward split the same strings for menus.
 */
package unnamed;

/**
 * Danh hiệu hệ thống + điều kiện + tiến trình
 */
public final class Achievements {
	/**
	 * Each entry must read title|condition||reward with no '|' in the title, because the getters
	 * split on the first '|' and on '||'. The array index is the achievement id used by unlock and
	 * Game.unlocked.
	 */
	private static String entries[] = {
		"Thí ngoạn giả|Lưu trữ trò chơi thời gian trò lũy đạt tới 30 phút, phần thưởng 1500 kim tiền, tích hợp +5||phần thưởng 1500 kim tiền, tích hợp +5",//0
		"Thủ ký đạt nhân|Lưu trữ trò chơi thời gian tích lũy đạt tới 3 canh giờ, phần thưởng 5000 kim tiền, tích hợp +15||phần thưởng 5000 kim tiền, tích hợp +15",//1
		"Thủ ký cuồng nhân|Lưu trữ trò chơi thời gian tích lũy đạt tới 10 canh giờ, phần thưởng 8000 kim tiền, tích hợp +30||phần thưởng 8000 kim tiền, tích hợp +30",//2
		
		"Tiểu hữu giàu có|Kim tiền đạt tới trên 1 vạn, phòng ngự gia tăng 5 điểm, tích hợp +15||phòng ngự gia tăng 5 điểm, tích hợp +15",//3
		"Lương thảo sung túc|Kim tiền đạt tới 5 vạn trở lên, phòng ngự gia tăng 10 điểm, tích hợp +25||phòng ngự gia tăng 10 điểm, tích hợp +25",//4
		"Hoàng kim vạn lượng|Kim tiền đạt tới 20 vạn trở lên, phòng ngự gia tăng 15 điểm, tích hợp +40||phòng ngự gia tăng 15 điểm, tích hợp +40",//5
		
		"Huấn luyện tiểu thành|Liên kích đạt tới trên 80, lực công kích gia tăng 5 điểm, tích hợp +5||lực công kích gia tăng 5 điểm, tích hợp +5",//6
		"Võ nghệ tinh thâm|Liên kích đạt tới trên 200, lực công kích gia tăng 10 điểm, tích hợp +10||lực công kích gia tăng 10 điểm, tích hợp +10",//7
		"Liên kích đạt nhân|Liên kích đạt tới 500 trở lên, lực công kích gia tăng 20 điểm, tích hợp +35||lực công kích gia tăng 20 điểm, tích hợp +35",//8
		"Liên kích cuồng nhân|Liên kích đạt tới 1000 trở lên, lực công kích gia tăng 40 điểm, tích hợp +50||lực công kích gia tăng 40 điểm, tích hợp +50",//9
		
		"Mãnh tướng như mây|Đã kích hoạt võ tướng đạt tới 10 người, phần thưởng 8000 kim tiền, tích hợp +60||phần thưởng 8000 kim tiền, tích hợp +60",//10
		"Một đời kiêu hùng|Kích hoạt toàn bộ võ tướng, phần thưởng 20000 kim tiền, tích hợp +100||phần thưởng 20000 kim tiền, tích hợp +100",//11
		
		"Trường phái thực lực|Phá đảo phần đơn giản, phần thưởng 1000 kim tiền, tích hợp +35||phần thưởng 1000 kim tiền, tích hợp +35",//12
		"Chưởng môn nhân|Phá đảo phần thông thường, phần thưởng 5000 kim tiền, tích hợp +80||phần thưởng 5000 kim tiền, tích hợp +80",//13
		"Đại tông sư|Phá đảo phần khó nhất, phần thưởng 8000 kim tiền, tích hợp +150||lệ 8000 kim tiền, tích hợp +150",//14
		
		"Du hí đạt nhân|Bất kỳ võ tướng nào vượt qua được cửa ải đầu tiên, công kích gia tăng 10 điểm, tích hợp +30||công kích gia tăng 10 điểm, tích hợp +30",//15
		"Đăng phong tạo cực|Bất kỳ võ tướng nào khiêu chiến cửa ải tâm ma thành công, phần thưởng 8000 kim tiền, tích hợp +250||phần thưởng 8000 kim tiền, tích hợp +250",//16
		"Võ Thánh|Kích hoạt bản chính trò chơi, phần thưởng 2500 kim tiền, tích hợp +10||phần thưởng 2500 kim tiền, tích hợp +10",//17
		
		"Mãnh hổ ngày xưa|Kích hoạt võ tướng Trương Liêu, phòng ngự gia tăng 10 điểm, tích hợp +20||phòng ngự gia tăng 10 điểm, tích hợp +20",//18
		"Hổ sĩ|Kích hoạt võ tướng Hứa Chử, phần thưởng 5000 kim tiền, tích hợp +40||phần thưởng 5000 kim tiền, tích hợp +40",//19
		"Hổ bước quan tây|Kích hoạt võ tướng Hạ Hầu Uyên, gia tăng phòng ngự 10 điểm, tích hợp +60||gia tăng phòng ngự 10 điểm, tích hợp +60",//20
		"Cẩm phàm tặc|Kích hoạt võ tướng Cam Ninh, công kích gia tăng 5 điểm, tích hợp +80||công kích gia tăng 5 điểm, tích hợp +80",//21
		"Nhân trung Lữ Bố|Kích hoạt võ tướng Lữ Bố, phần thưởng 10000 kim tiền, tích hợp +300||phần thưởng 10000 kim tiền, tích hợp +300",//22
		"Thiên công tướng quân|Trương Giác cấp bậc đạt tới 60 cấp, phần thưởng 8000 kim tiền, tích hợp +150||phần thưởng 8000 kim tiền, tích hợp +150",//23
	};
	
	public static byte selected;
	
	/**
	 * Returns false in every case, so callers see a grant only through unlock's side effects. Rows
	 * of Game.unlocked are picked with currentSlot - 1, so currentSlot must be at least 1. Types
	 * with no case here, such as 4, do nothing.
	 */
	public static boolean checkProgress(byte type, int param) {//kiểm tra tiến trình thành tích
		switch(type) {
		case 0://thời gian bị tích lũy lưu trữ
			Game.player.buffTimers[type] += param;
			// The else-if chain grants at most one tier per call, testing the highest tier first.
			// Example: with nothing owned, a slotPlayTime of 12000000 fails the 36000000 test and
			// unlocks id 1. Id 0 follows on a later call, once the first two tests are skipped or
			// fail.
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][2] && SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1] >= 36000000) {
				unlock(Game.player, (byte)2);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][1] && SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1] >= 10800000) {
				unlock(Game.player, (byte)1);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][0] && SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1] >= 1800000) {
				unlock(Game.player, (byte)0);
			}
			break;
		case 1://liên kích
			// The combo count in param uses the same one-tier-per-call chain. Example: a combo of
			// 250 with nothing owned unlocks id 7 now and id 6 on the next call.
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][9] && param >= 1000) {
				unlock(Game.player, (byte)9);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][8] && param >= 500) {
				unlock(Game.player, (byte)8);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][7] && param >= 200) {
				unlock(Game.player, (byte)7);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][6] && param >= 80) {
				unlock(Game.player, (byte)6);
			}
			break;
		case 2://kim tiền
			// Unlike the chains above, the three gold tests are separate ifs, so one call can
			// grant several tiers. Example: param 60000 unlocks ids 4 and 3 together.
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][5] && param >= 200000) {
				unlock(Game.player, (byte)5);
			} 
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][4] && param >= 50000) {
				unlock(Game.player, (byte)4);
			} 
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][3] && param >= 10000) {
				unlock(Game.player, (byte)3);
			}
			break;
		case 3://số võ tướng đã kích hoạt
			// The count starts at 1 and adds one for each set flag, so nine set flags give 10 and
			// reach id 10. If loadSlot returns false, the count stays at 1.
			int activeFlagsCount = 1;
			if(SaveSlotManager.loadSlot(SaveSlotManager.activeStoreName, SaveSlotManager.currentSlot)) {
				for(int i = 0; i < SaveSlotManager.loadedActiveFlags.length; ++i) {
					if(SaveSlotManager.activeFlags[i]) ++activeFlagsCount;
				}
			}
			// Id 11 is tested first, against the number of hero names. When it is granted, id 10
			// waits for a later call.
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][11] && activeFlagsCount >= GameAssets.heroNames.length) {//tất cả nhân vật có sẵn rồi
				unlock(Game.player, (byte)11);
			} else if(!Game.unlocked[SaveSlotManager.currentSlot - 1][10] && activeFlagsCount >= 10) {//kích hoạt 10 võ tướng trở lên
				unlock(Game.player, (byte)10);
			}
			break;
		// Cases 5, 6, 8 and 9 ignore param and grant one fixed id each, so the caller must already
		// have checked the condition.
		case 5://vượt qua cửa ải đầu tiên
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][15]) {
				unlock(Game.player, (byte)15);
			}
			break;
		case 6://khiêu chiến cửa ải tâm ma thành công
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][16]) {
				unlock(Game.player, (byte)16);
			}
			break;
		case 7://kích hoạt từng võ tướng
			// Each hero flag is tested on its own, so several heroes activated since the last call
			// are all rewarded at once. Flag indices 2, 3, 4, 5 and 7 map to ids 18 to 22.
			if(SaveSlotManager.activeFlags[2] && !Game.unlocked[SaveSlotManager.currentSlot - 1][18]) {
				unlock(Game.player, (byte)18);
			} 
			if(SaveSlotManager.activeFlags[3] && !Game.unlocked[SaveSlotManager.currentSlot - 1][19]) {
				unlock(Game.player, (byte)19);
			} 
			if(SaveSlotManager.activeFlags[4] && !Game.unlocked[SaveSlotManager.currentSlot - 1][20]) {
				unlock(Game.player, (byte)20);
			}
			if(SaveSlotManager.activeFlags[5] && !Game.unlocked[SaveSlotManager.currentSlot - 1][21]) {
				unlock(Game.player, (byte)21);
			}
			if(SaveSlotManager.activeFlags[7] && !Game.unlocked[SaveSlotManager.currentSlot - 1][22]) {
				unlock(Game.player, (byte)22);
			}
			
			break;
		case 8://Trương Giác đạt cấp 60
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][23]) {
				unlock(Game.player, (byte)23);
			}
			break;
		case 9://kích hoạt bản chính
			if(!Game.unlocked[SaveSlotManager.currentSlot - 1][17]) {
				unlock(Game.player, (byte)17);
			}
			break;
		}
		return false;
	}
	
	public static boolean unlock(Player player, byte achievementId) {//giải tỏa khen thưởng thành tích
		// Returns false with no change when the id is already owned or the current stage code is
		// "QQ".
		if(Game.unlocked[SaveSlotManager.currentSlot - 1][achievementId]) return false;
		
		if(Game.stageCodes[Game.currentStage].equals("QQ")) return false;
		// Because the flag is set before the reward is paid, the gold recheck at the end cannot
		// grant this same id twice.
		Game.unlocked[SaveSlotManager.currentSlot - 1][achievementId] = true;//trước xác nhận đã mở khóa
		// The player argument only gates the reward; bonuses go to Game.player, Game.gold and
		// Game.exp. When player is null, the flag, the keyStates entry and the honor queue are
		// still set, but no reward is paid.
		if(player != null && !Game.stageCodes[Game.currentStage].equals("QQ")) {
			switch(achievementId) {
			case 0:
				Game.exp += 5;
				Game.gold += 1500;
				Game.unlocked[SaveSlotManager.currentSlot - 1][0] = true;
				break;
			case 1:
				Game.exp += 15;
				Game.gold += 5000;
				Game.unlocked[SaveSlotManager.currentSlot - 1][1] = true;
				break;
			case 2:
				Game.exp += 30;
				Game.gold += 8000;
				Game.unlocked[SaveSlotManager.currentSlot - 1][2] = true;
				break;
				
			case 3:
				// stats[7] takes the defence bonuses named in entries 3 to 5, 18 and 20. stats[6]
				// takes the attack bonuses of entries 6 to 9, 15 and 21. exp takes the points each
				// entry lists.
				Game.player.stats[7] += 5;
				Game.exp += 15;
				Game.unlocked[SaveSlotManager.currentSlot - 1][3] = true;
				break;
			case 4:
				Game.player.stats[7] += 10;
				Game.exp += 25;
				Game.unlocked[SaveSlotManager.currentSlot - 1][4] = true;
				break;
			case 5:
				Game.player.stats[7] += 15;
				Game.exp += 40;
				Game.unlocked[SaveSlotManager.currentSlot - 1][5] = true;
				break;
				
			case 6:
				Game.player.stats[6] += 5;
				Game.exp += 5;
				Game.unlocked[SaveSlotManager.currentSlot - 1][6] = true;
				break;
			case 7:
				Game.player.stats[6] += 10;
				Game.exp += 10;
				Game.unlocked[SaveSlotManager.currentSlot - 1][7] = true;
				break;
			case 8:
				Game.player.stats[6] += 20;
				Game.exp += 35;
				Game.unlocked[SaveSlotManager.currentSlot - 1][8] = true;
				break;
			case 9:
				Game.player.stats[6] += 40;
				Game.exp += 50;
				Game.unlocked[SaveSlotManager.currentSlot - 1][9] = true;
				break;
				
			case 10:
				Game.gold += 8000;
				Game.exp += 60;
				Game.unlocked[SaveSlotManager.currentSlot - 1][10] = true;
				break;
			case 11:
				Game.gold += 20000;
				Game.exp += 100;
				Game.unlocked[SaveSlotManager.currentSlot - 1][11] = true;
				break;
				
			case 12:
				Game.gold += 1000;
				Game.exp += 35;
				Game.unlocked[SaveSlotManager.currentSlot - 1][12] = true;
				break;
			case 13:
				Game.gold += 5000;
				Game.exp += 80;
				Game.unlocked[SaveSlotManager.currentSlot - 1][13] = true;
				break;
			case 14:
				Game.gold += 8000;
				Game.exp += 150;
				Game.unlocked[SaveSlotManager.currentSlot - 1][14] = true;
				break;
				
			case 15:
				Game.player.stats[6] += 10;
				Game.exp += 30;
				Game.unlocked[SaveSlotManager.currentSlot - 1][15] = true;
				break;
			case 16:
				Game.gold += 8000;
				Game.exp += 250;
				Game.unlocked[SaveSlotManager.currentSlot - 1][16] = true;
				break;
			case 17:
				Game.exp += 10;
				Game.gold += 2500;
				Game.unlocked[SaveSlotManager.currentSlot - 1][17] = true;
				break;

			case 18:
				Game.player.stats[7] += 10;
				Game.exp += 20;
				Game.unlocked[SaveSlotManager.currentSlot - 1][18] = true;
				break;
			case 19:
				Game.exp += 40;
				Game.gold += 5000;
				Game.unlocked[SaveSlotManager.currentSlot - 1][19] = true;
				break;
			case 20:
				Game.player.stats[7] += 10;
				Game.exp += 60;
				Game.unlocked[SaveSlotManager.currentSlot - 1][20] = true;
				break;
			case 21:
				Game.player.stats[6] += 5;
				Game.exp += 80;
				Game.unlocked[SaveSlotManager.currentSlot - 1][21] = true;
				break;
			case 22:
				Game.gold += 10000;
				Game.exp += 300;
				Game.unlocked[SaveSlotManager.currentSlot - 1][22] = true;
				break;
			case 23:
				Game.gold += 8000;
				Game.exp += 150;
				Game.unlocked[SaveSlotManager.currentSlot - 1][23] = true;
				break;
				
			}
			
			// A gold reward can push the total across a gold tier, so the tiers are rechecked
			// here. This call may recurse into unlock for ids 3 to 5. The nesting ends because
			// each id is flagged before its reward and ids 3 to 5 pay no gold.
			checkProgress((byte)2, Game.gold);//kiểm tra thành tích kim tiền
		}
		// Runs for every successful grant, with or without a player. achievementId also indexes
		// keyStates, so that array needs at least 24 slots.
		Game.player.keyStates[achievementId] = true;
		GameFrameManager.queueHonor(achievementId);//thêm thành tích
		return true;
	}
	
	public static String getTitle(byte index) {//tên danh hiệu mã thành tích
		StringBuffer sb = new StringBuffer();
		// Splits at the first '|'; an entry without one would make substring throw. The done
		// suffix reflects the current slot only.
		int start = entries[index].indexOf("|");
		sb.append(entries[index].substring(0, start));
		sb.append(Game.unlocked[SaveSlotManager.currentSlot - 1][index] ? " (Đã h.thành)" : " (Chưa h.thành)");
		return sb.toString();
	}
	
	public static String getDescription(byte index) {//thành tích điều kiện
		// Example: for "A|B||C", start is 2 and end is 3, giving "B".
		int start = entries[index].indexOf("|") + 1;
		int end = entries[index].indexOf("||");
		return entries[index].substring(start, end);
	}
	
	public static String getReward(byte index) {//phần thưởng thành tích
		// For the same "A|B||C", start is 5 and the result runs to the end, giving "C".
		int start = entries[index].indexOf("||") + 2;
		int end = entries[index].length();
		return entries[index].substring(start, end);
	}
}
