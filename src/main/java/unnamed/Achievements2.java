/*
 * Holds a fixed table of 23 achievement texts and a parallel array of earned flags, tests game
 * counters and player stats against tiered thresholds, and grants each reward at most once while
 * its flag stays set. checkCategory picks one group of thresholds, and for each one reached but
 * not yet earned it calls grantReward. grantReward shows the trophy, adds gold, exp or extra
 * player stats, sets the flag, then recalculates player stats and reports the new gold total to
 * Achievements. getTitle, getDescription and describe cut an entry at its "|" and "||" separators
 * for display. The achieved array takes its size from the text table, so ids in both switch
 * statements must stay within it.
 */
package unnamed;

public final class Achievements2 {

	/**
	 * Each entry := title of achievement | requirement || reward
	 */
	public static final String[] achievementTexts = { 
			 "Bách nhân trảm|Giết địch đạt tới 100 người, phần thưởng 2000 kim tiền, tích hợp +5||" +
			 "2000 kim tiền, tích hợp +5", // 0
			
			 "Thiên nhân trảm|Giết địch đạt tới 1000 người, phần thưởng 8000 kim tiền, tích hợp +15||" +
			 "8000 kim tiền, tích hợp +15", // 1
			
			 "Vạn nhân trảm|Giết địch đạt tới 10000 người, phần thưởng 20000 kim tiền, tích hợp +250||" +
			 "20000 kim tiền, tích hợp +250", // 2
			 
			 "Danh thùy thanh sử|Phá đảo không bị thương, vượt qua bất kỳ cửa ải nào mà không bị thương," +
			 " lực phòng ngự gia tăng 10 điểm, tích hợp +20||lực phòng ngự gia tăng 10 điểm, tích hợp +20", // 3
			
			 "Tiên Phong đại tướng|Phá đảo nhanh chóng, vượt qua bất kỳ cửa ải trong 30 giây, lực công kích gia tăng 5 điểm, tích hợp +30||lực công kích gia tăng 5 điểm, tích hợp +30", // 4
			
			 "Quân Tư Mã|Tỷ số bạo kích đạt tới 30%, lực phòng ngự gia tăng 10 điểm, tích hợp +40||" +
			 "lực phòng ngự gia tăng 10 điểm, tích hợp +40", // 5
			
			 "Giáo Úy|Điểm phòng ngự đạt tới 250, lực công kích gia tăng 10 điểm, tích hợp +20||" +
			 "lực công kích gia tăng 10 điểm, tích hợp +20", // 6
			
			 "Tán Kỵ thường thị|Lực công kích đạt tới 300, phần thưởng 4000 kim tiền, tích hợp +20||4000 kim tiền," +
			 " tích hợp +20", // 7
			 
			 "Đãng Khấu tướng quân|Sinh mạng tối đa đạt tới 1300, thể lực tối đa tăng 50 điểm, tích hợp +20||" +
			 "thể lực tối đa tăng 50 điểm, tích hợp +20", // 8
			 
			 "Hoành Giang tướng quân|Thể lực tối đa đạt tới 1000, sinh mạng tối đa tăng 50 điểm, " +
			 "tích hợp +25||sinh mạng tối đa tăng 50 điểm, tích hợp +25", // 9
			
			 "Chinh Bình tướng quân|Cấp bậc đạt tới 30 cấp, phần thưởng 3000 kim tiền, tích hợp +15||3000 kim tiền, tích hợp +15", // 10
			
			 "Đô Hộ tướng quân|Tỷ số bạo kích đạt tới 60%, lực phòng ngự gia tăng 20 điểm, tích hợp +70||" +
			 "lực phòng ngự gia tăng lực 20 điểm, tích hợp +70", // 11
			
			 "Trấn An tướng quân|Điểm phòng ngự đạt tới 500, lực công kích gia tăng 20 điểm, tích hợp +60||" +
			 "lực công kích gia tăng 20 điểm, tích hợp +60", // 12
			
			 "Bình Đông tướng quân|Lực công kích đạt tới 900, phần thưởng 8000 kim tiền, tích hợp +60||8000 kim tiền," +
			 " tích hợp +60", // 13
			 
			 "Vệ tướng quân|Sinh mạng tối đa đạt tới 3000, thể lực tối đa tăng 150 điểm, tích hợp +50||" +
			 "thể lực tối đa tăng 150 điểm, tích hợp +50", // 14
			 
			 "Trung Lang tướng|Thể lực tối đa đạt tới 1500, sinh mạng tối đa tăng 150 điểm, " +
			 "tích hợp +50||sinh mạng tối đa tăng 150 điểm, tích hợp +50", // 15
			
			 "Phiêu Kỵ tướng quân|Cấp bậc đạt tới 60 cấp, phần thưởng 5000 kim tiền, tích hợp +40||" +
			 "5000 kim tiền, tích hợp +40", // 16
			
			 "Xa Kỵ tướng quân|Tỷ số bạo kích đạt tới 90%, lực phòng ngự gia tăng 50 điểm, tích hợp +90||" +
			 "lực phòng ngự gia tăng 50 điểm, tích hợp +90", // 17
			
			 "Trung Hộ tướng quân|Điểm phòng ngự đạt tới 1200, lực công kích gia tăng 50 điểm, tích hợp +80||" +
			 "lực công kích gia tăng 50 điểm, tích hợp +80", // 18
			
			 "Phụ Quốc tướng quân|Lực công kích đạt tới 1500, phần thưởng 10000 kim tiền, tích hợp +80||10000 kim tiền," +
			 " tích hợp +80", // 19
			 
			 "Tam quốc vô song|Sinh mạng tối đa đạt tới 5500, thể lực tối đa tăng 250 điểm, tích hợp +100||" +
			 "thể lực tối đa tăng 250 điểm, tích hợp +100", // 20
			 
			 "Thiên hạ vô song|Thể lực tối đa đạt tới 3500, sinh mạng tối đa tăng 250 điểm, " +
			 "tích hợp +100||sinh mạng tối đa tăng 250 điểm, tích hợp +100", // 21
			
			 "Tam quốc quân chủ|Cấp bậc đạt tới 100 cấp, phần thưởng 50000 kim tiền, tích hợp +500||" +
			 "50000 kim tiền, tích hợp +500" // 22
			 
	};

	/**
	 * Current status (DID THE PLAYER EARNED ACHIEVEMENT?)
	 */
	public static boolean[] achieved = new boolean[achievementTexts.length];
	
	/**
	 * Check all of the stat based achievements
	 */
	public static void checkAll() {	
		// Critical rate
		Achievements2.checkCategory((byte) 3);
		// Defense
		Achievements2.checkCategory((byte) 4);
		// Attack
		Achievements2.checkCategory((byte) 5);
		// Max HP
		Achievements2.checkCategory((byte) 6);
		// Max stamina
		Achievements2.checkCategory((byte) 7);
		// Level
		Achievements2.checkCategory((byte) 8);
	}
	
	/**
	 * Check by category
	 * @param category
	 */
	public static void checkCategory(final byte category) {
		// Category 0 is kills, 1 is a stage cleared without damage, 2 is a quick stage clear, and
		// 3 to 8 are stat groups; checkAll runs only 3 to 8, so 0 to 2 are granted only through
		// direct calls. Any other value changes nothing.
		switch(category) {
		case 0: // Kill achievements
			// Tiers are tested highest first and each test is independent, so one call can grant
			// several: with killCount 1500 and nothing earned, id 2 is skipped (1500 < 10000),
			// then id 1 and id 0 are both granted. Each grant sets its flag, so later calls skip
			// it.
			if(!achieved[2] && Game.killCount >= 10000) {
				grantReward((byte) 2);
			}
			if(!achieved[1] && Game.killCount >= 1000) {
				grantReward((byte) 1);
			}
			if (!achieved[0] && Game.killCount >= 100) {
				grantReward((byte) 0);
			}
			break;
			
		case 1: // Stage cleared without taking damage
			// Only the flag is tested here, so the caller must already have confirmed the stage
			// was cleared without damage.
			if(!achieved[3]) {
				grantReward((byte) 3);
			}
			// Returning here has the same effect as break, because nothing follows the switch.
			return;
		case 2: // Stage cleared quickly
			// As with category 1, only the flag is tested; the caller has already judged the clear
			// time.
			if(!achieved[4]) grantReward((byte) 4);
		break;
			
		case 3: // Critical rate
			// stats[8] is compared against 30, 60 and 90, the tiers whose texts are ids 5, 11 and
			// 17.
			if(!achieved[17] && Game.player.stats[8] >= 90) {
				grantReward((byte) 17);
			}
			if(!achieved[11] && Game.player.stats[8] >= 60) {
				grantReward((byte) 11);
			}
			if(!achieved[5] && Game.player.stats[8] >= 30) {
				grantReward((byte) 5);
			}
			break;
		
		case 4: // Defense
			// The same highest-first pattern applies to each remaining group: stats[7] against ids
			// 18, 12 and 6, stats[6] against 19, 13 and 7, stats[3] against 20, 14 and 8, stats[5]
			// against 21, 15 and 9, and stats[0] against 22, 16 and 10.
			if(!achieved[18] && Game.player.stats[7] >= 1200) {
				grantReward((byte) 18);
			}
			if(!achieved[12] && Game.player.stats[7] >= 500) {
				grantReward((byte) 12);
			}
			if(!achieved[6] && Game.player.stats[7] >= 250) {
				grantReward((byte) 6);
			}
			break;
		
		case 5: // Attack
			if(!achieved[19] && Game.player.stats[6] >= 1500) {
				grantReward((byte) 19);
			}
			if(!achieved[13] && Game.player.stats[6] >= 900) {
				grantReward((byte) 13);
			}
			if(!achieved[7] && Game.player.stats[6] >= 300) {
				grantReward((byte) 7);
			}
			break;
		
		case 6: // Max HP
			if(!achieved[20] && Game.player.stats[3] >= 5500) {
				grantReward((byte) 20);
			}
			if(!achieved[14] && Game.player.stats[3] >= 3000) {
				grantReward((byte) 14);
			}
			if(!achieved[8] && Game.player.stats[3] >= 1300) {
				grantReward((byte) 8);
			}
			break;
			
		case 7: // Max stamina
			if(!achieved[21] && Game.player.stats[5] >= 3500) {
				grantReward((byte) 21);
			}
			if(!achieved[15] && Game.player.stats[5] >= 1500) {
				grantReward((byte) 15);
			}
			if(!achieved[9] && Game.player.stats[5] >= 1000) {
				grantReward((byte) 9);
			}
			break;
			
		case 8: // Level
			if(!achieved[22] && Game.player.stats[0] >= 100) {
				grantReward((byte) 22);
			}
			if(!achieved[16] && Game.player.stats[0] >= 60) {
				grantReward((byte) 16);
			}
			if(!achieved[10] && Game.player.stats[0] >= 30) {
				grantReward((byte) 10);
			}
			break;
		}
	}
	
	/**
	 * Marks the achievement as earned, applies its reward and saves the gold
	 * @param achievementID
	 */
	private static void grantReward(byte achievementID) {
		// No rewards when the selected channel is "QQ"
		if (Game.stageCodes[Game.currentStage].equals("QQ")) {
			// Returning before the flag is set leaves the achievement unearned, so each later
			// check tries to grant it again.
			return;
		}
		// The trophy is shown before the reward is applied, using the same id.
		GameFrameManager.showTrophy(achievementID);
		// Each case applies the reward named in the text with the same id. Gold goes to Game.gold
		// and the points in each text go to Game.exp. Stat bonuses go to player.extraStats: index
		// 5 for defense texts, 4 for attack, 3 for max stamina and 1 for max HP. Each case then
		// sets its own flag.
		switch (achievementID) {
		case 0:
			Game.gold += 2000;
			Game.exp += 5;
			achieved[0] = true;
			break;
		case 1:
			Game.gold += 8000;
			Game.exp += 15;
			achieved[1] = true;
			break;
		case 2:
			Game.gold += 20000;
			Game.exp += 250;
			achieved[2] = true;
			break;
		case 3:
			Game.player.extraStats[5] += 10;
			Game.exp += 20;
			achieved[3] = true;
			break;
		case 4:
			Game.player.extraStats[4] += 5;
			Game.exp += 30;
			achieved[4] = true;
			break;
		case 5:
			Game.player.extraStats[5] += 10;
			Game.exp += 40;
			achieved[5] = true;
			break;
		case 6:
			Game.player.extraStats[4] += 10;
			Game.exp += 20;
			achieved[6] = true;
			break;
		case 7:
			Game.gold += 4000;
			Game.exp += 20;
			achieved[7] = true;
			break;
		case 8:
			Game.player.extraStats[3] += 50;
			Game.exp += 20;
			achieved[8] = true;
			break;
		case 9:
			Game.player.extraStats[1] += 50;
			Game.exp += 25;
			achieved[9] = true;
			break;
		case 10:
			Game.gold += 3000;
			Game.exp += 15;
			achieved[10] = true;
			break;
		case 11:
			Game.player.extraStats[5] += 20;
			Game.exp += 70;
			achieved[11] = true;
			break;
		case 12:
			Game.player.extraStats[4] += 20;
			Game.exp += 60;
			achieved[12] = true;
			break;
		case 13:
			Game.gold += 8000;
			Game.exp += 60;
			achieved[13] = true;
			break;
		case 14:
			Game.player.extraStats[3] += 150;
			Game.exp += 50;
			achieved[14] = true;
			break;
		case 15:
			Game.player.extraStats[1] += 150;
			Game.exp += 50;
			achieved[15] = true;
			break;
		case 16:
			Game.gold += 5000;
			Game.exp += 40;
			achieved[16] = true;
			break;
		case 17:
			Game.player.extraStats[5] += 50;
			Game.exp += 90;
			achieved[17] = true;
			break;
		case 18:
			Game.player.extraStats[4] += 50;
			Game.exp += 80;
			achieved[18] = true;
			break;
		case 19:
			Game.gold += 10000;
			Game.exp += 80;
			achieved[19] = true;
			break;
		case 20:
			Game.player.extraStats[3] += 250;
			Game.exp += 100;
			achieved[20] = true;
			break;
		case 21:
			Game.player.extraStats[1] += 250;
			Game.exp += 100;
			achieved[21] = true;
			break;
		case 22:
			Game.gold += 50000;
			Game.exp += 500;
			achieved[22] = true;
			break;
		// An id outside 0 to 22 still shows the trophy but adds nothing and sets no flag.
		default:
			break;
		}
		// This runs after every grant, including rewards that only add gold.
		Game.player.recalcStats((byte) 1);
		// Passes the new gold total to Achievements.checkProgress under category 2, so gold
		// rewards can advance that class's progress as well.
		Achievements.checkProgress((byte) 2, Game.gold);
	}
    
    /**
     * Get the requirement text (between "|" and "||")
     * @param achievementID
     */
    public static String getTitle(byte achievementID) {
    	// This returns the requirement text, not the title: for "A|B||C", the first "|" is at 1,
    	// so start is 2; "||" is at 3, so the result is "B". An entry that lacks "||" makes
    	// substring throw StringIndexOutOfBoundsException. The id is not range-checked.
    	int indexStart = Achievements2.achievementTexts[achievementID].indexOf("|") + 1;
    	int indexEnd = Achievements2.achievementTexts[achievementID].indexOf("||");
    	return Achievements2.achievementTexts[achievementID].substring(indexStart, indexEnd);
    }
    
    /**
     * Get the reward text (after "||")
     * @param achievementID
     */
    public static String getDescription(byte achievementID) {
    	// For "A|B||C", "||" is at 3, so start is 5 and end is 6, giving "C".
    	int indexStart = Achievements2.achievementTexts[achievementID].indexOf("||") + 2;
    	int indexEnd = Achievements2.achievementTexts[achievementID].length();
    	return Achievements2.achievementTexts[achievementID].substring(indexStart, indexEnd);
    }
    
    /**
     * Describe the achievement
     * 
     * @param index of achievement
     * @param isRewarded : is the player get achievement?
     * @return mission
     */
    public static String describe(byte index, boolean isRewarded){
    	// Get the title part, before the first "|"
    	int indexEnd = Achievements2.achievementTexts[index].indexOf("|");
        // The title is the text before the first "|". For "A|B||C" it is "A".
        StringBuffer unnamed = new StringBuffer();
        if(isRewarded)
        {
        	// The earned form puts a label in front of the title and adds no status suffix.
        	unnamed.append("Danh hiệu đạt được:");
        	
        	unnamed.append(Achievements2.achievementTexts[index].substring(0, indexEnd));
        }
        else {
        	// Append title
        	unnamed.append(Achievements2.achievementTexts[index].substring(0, indexEnd));
        	// Append status
        	unnamed.append(
        			(Achievements2.achieved[index] ? " (Đã h.thành)" : " (Chưa h.thành)"));
        }
        return unnamed.toString();
    }
}
