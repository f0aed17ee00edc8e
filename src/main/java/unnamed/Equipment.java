/*
 * Represents one inventory entry (equipment, consumable item or misc object) as a short state
 * array. Slot 0 picks which Data tables every getter reads, and slot 1 picks the row within them.
 * create fills that state and copies template stats, and createLoot builds entries for a loot
 * tier. describe, getDescription and getStatus assemble display text, joined by '&' in the compact
 * forms. upgrade scales stats by a random bonus, and tryEnhance spends a matching stone, found in
 * Game.player's inventory through findMatchingStone and getCategory, to raise a level counter and
 * one stat.
 */
package unnamed;

import java.util.Enumeration;

public final class Equipment
{
	/**
	 * Slots as read here: 0 type, 1 Data row, 3 item code, 4 enhancement level, 5 level cap, 6
	 * compared with 1 before recalculating player stats, 7 upgrade bonus percent, 8 effect kind, 9
	 * and 10 set by upgrade.
	 */
	public short[] state = new short[13];
	/**
	 * Per-instance stats aligned with statNames; create fills them from the template row, and
	 * upgrade and tryEnhance change them in place.
	 */
	public short[] baseStats = new short[12];
	/**
	 * Labels by stat index for buildStatText; the entry at index 10 gets a '%' suffix there.
	 */
	private String[] statNames = { "Điểm sinh mạng", "Sinh mạng đầy", "Điểm thể lực", "Thể lực đầy", "Công kích", "Phòng ngự", "Bạo kích", "Điểm may mắn", "Điểm kỹ xảo", "Công kích", "Lực phòng ngự toàn thân", "Thăng cấp kinh nghiệm" };
	/**
	 * One row per chapter or chest tier as {minimum, random span}. upgrade adds a random amount
	 * within the span to the minimum, and describe shows the range as minimum to minimum+span,
	 * e.g. row 0 gives 15% to 90%.
	 */
	private static final int[][] bonusRanges = new int[][] { {15,75}, {15,75}, {10,65}, {10,55}, {10,45}, {10,35} };
	/**
	 * This array and the next two are indexed by getCategory, which returns 0 to 4.
	 */
	private static String[] stoneNames = new String[] { "Công Kích Thạch", "Phòng Ngự Thạch", "Bạo Kích Thạch", "Chi Thạch Bảo rương", "Hạnh Vận Chi Thạch" };
	private static String[] statLabels = new String[] { "Công kích", "Phòng ngự", "Tỷ số Bạo kích", "Đẳng Cấp Bảo rương", "Điểm may mắn" };
	private static String[] effectDescriptions = new String[] { "Công kích +10%", "Phòng ngự +5", "Bạo kích +1%", "Bảo rương thăng một cấp", "Điểm may mắn +1" };
	/**
	 * Messages indexed by tryEnhance's result: 0 means the cap is reached, 1 means no stone, 2
	 * means success.
	 */
	public static final String[] descriptions = new String[] { "Trang bị đạt mức cao nhất, không thể thăng cấp.", "Bảo thạch chưa đủ, không thể thăng cấp.", "Chúc mừng bạn, thăng cấp thành công!" };

	public final short getType() {
		return this.state[0];
	}

	public final short getIndex() {
		return this.state[1];
	}

	/**
	 * Types 0 to 2 read column 0 of their text table, and any other type gets a fixed fallback;
	 * equals and isSameItem compare these names.
	 */
	public final String getName() {
		StringBuffer name = new StringBuffer();
		switch (this.state[0]) {
		case 0:
			name.append(Data.equipmentTexts[this.state[1]][0]);
			break;
		case 1:
			name.append(Data.itemTexts[this.state[1]][0]);
			break;
		case 2:
			name.append(Data.miscTexts[this.state[1]][0]);
			break;
		default:
			name.append("Không");
		}
		return name.toString();
	}

	private String getDetail() {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentTexts[this.state[1]][1];
		case 1:
			return Data.itemTexts[this.state[1]][1];
		case 2:
			return Data.miscTexts[this.state[1]][1];
		default:
			return "Vào miêu tả";
		}
	}

	/**
	 * Equipment shows its own stat when positive, otherwise the template value, and lists only
	 * stats whose template value is positive, so a stat that is zero in the template stays hidden.
	 * Other types list the positive entries of getStats(). Example: template attack 20 and
	 * baseStats[4] 22 give "Công kích+22&".
	 */
	private String buildStatText(boolean isExpandedVersion) {
		StringBuffer text = new StringBuffer();
		int count = this.statNames.length;
		int index = 0;
		while(index < count) {
			short statValue = this.state[0] == 0 ? (this.baseStats[index] > 0 ? this.baseStats[index] : Data.equipmentStats[this.state[1]][index]) : this.getStats()[index];
			if((this.state[0] != 0 || Data.equipmentStats[this.state[1]][index] > 0) && statValue > 0) {
				text.append(new StringBuffer().append(this.statNames[index]).append("+").append(statValue).toString());
				if(this.statNames[index].equals("Lực phòng ngự toàn thân")) {
					text.append("%");
				}
				text.append("&");
			}
			++index;
		}
		return text.toString();
	}

	/** Detail text, then the stats ('&' between lines). */
	public final String getDescription(boolean isExpandedVersion) {
		return this.getDetail() + "&" + this.buildStatText(isExpandedVersion);
	}

	public final String getSubtype() {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentTexts[this.state[1]][2];
		case 1:
			return Data.itemTexts[this.state[1]][2];
		case 2:
			return Data.miscTexts[this.state[1]][2];
		default:
			return "Vào miêu tả";
		}
	}

	/**
	 * Misc objects keep this value in column 6 of their attribute row, while the other two types
	 * keep it in column 1.
	 */
	public final short getPrice() {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentAttrs[this.state[1]][1];
		case 1:
			return Data.itemAttrs[this.state[1]][1];
		case 2:
			return Data.miscAttrs[this.state[1]][6];
		default:
			return -1;
		}
	}

	public final short getKind() {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentAttrs[this.state[1]][3];
		case 1:
			return Data.itemAttrs[this.state[1]][3];
		case 2:
			return Data.miscAttrs[this.state[1]][1];
		default:
			return -1;
		}
	}

	/**
	 * Type 3 has icon 0; unknown types give -1.
	 */
	public final short getIcon() {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentAttrs[this.state[1]][0];
		case 1:
			return Data.itemAttrs[this.state[1]][0];
		case 2:
			return Data.miscAttrs[this.state[1]][0];
		case 3:
			return 0;
		default:
			return -1;
		}
	}

	/**
	 * Any two entries with the same display name are equal, even when they are different rows or
	 * have different stats.
	 */
	public final boolean equals(Object o) {
		boolean ret = true;
		if(!(o instanceof Equipment)) {
			ret = false;
		} else if(this != o && !this.getName().equals(((Equipment)o).getName())) {
			ret = false;
		}
		return ret;
	}

	public final short getStatValue(int statIndex) {
		switch (this.state[0]) {
		case 0:
			return Data.equipmentAttrs[this.state[1]][2];
		case 1:
			return Data.itemAttrs[this.state[1]][2];
		case 2:
			return Data.miscAttrs[this.state[1]][2];
		default:
			return -1;
		}
	}

	/**
	 * For equipment this is the live baseStats array, so writes through it change this item. For
	 * items and misc it is the shared Data row.
	 */
	public final short[] getStats() {
		switch (this.state[0]) {
		case 0:
			return this.baseStats;
		case 1:
			return Data.itemStats[this.state[1]];
		case 2:
			return Data.miscStats[this.state[1]];
		default:
			return null;
		}
	}

	/**
	 * Items get enhancement level 1 with cap 5, and equipment gets cap 10. Misc objects copy no
	 * stats and keep level and cap 0.
	 */
	public static Equipment create(short type, short index) {
		Equipment newItem = new Equipment();
		newItem.state[0] = type;
		newItem.state[1] = index;
		// item code: type in the high bits, index in the low bits
		newItem.state[3] = (short)(type << 12 | index);
		if(newItem.state[0] == 0) {
			System.arraycopy(Data.equipmentStats[newItem.state[1]], 0, newItem.baseStats, 0, newItem.baseStats.length);
			newItem.state[4] = 1;
			newItem.state[5] = 10;
		} else if(newItem.state[0] == 1) {
			System.arraycopy(Data.itemStats[newItem.state[1]], 0, newItem.baseStats, 0, newItem.baseStats.length);
			newItem.state[4] = 1;
			newItem.state[5] = 5;
		}
		return newItem;
	}

	public final short getItemCode() {
		return this.state[3];
	}

	public static final boolean isSameItem(Equipment valueB, Equipment valueA) {
		return valueB.getName().equals(valueA.getName());
	}

	/**
	 * The result holds every equipment row, then every item row, then every misc row listed for
	 * the tier, each built through create.
	 */
	public static final Equipment[] createLoot(byte lootTier) {
		int equipmentCount = Data.lootEquipment[lootTier].length;
		int itemCount = Data.lootItems[lootTier].length;
		int miscCount = Data.lootMisc[lootTier].length;
		int slot = 0;
		Equipment[] loot = new Equipment[equipmentCount + itemCount + miscCount];
		int index = 0;
		while(index < equipmentCount) {
			loot[slot++] = Equipment.create(((short)0), Data.lootEquipment[lootTier][index]);
			++index;
		}
		index = 0;
		while(index < itemCount) {
			loot[slot++] = Equipment.create(((short)1), Data.lootItems[lootTier][index]);
			++index;
		}
		index = 0;
		while(index < miscCount) {
			loot[slot++] = Equipment.create(((short)2), Data.lootMisc[lootTier][index]);
			++index;
		}
		return loot;
	}

	/**
	 * Compact mode separates lines with '&' and appends the stat text; the other mode runs the
	 * text together with spaces. Equipment shows its minimum level, its upgrade bonus from
	 * state[7] and, for kind 0, a line chosen by state[8]. Items are described according to their
	 * kind.
	 */
	final String describe(boolean compactMode) {
		StringBuffer fullDesc = new StringBuffer();
		switch(this.state[0]) {
			case 0: {
				if(compactMode) {
					fullDesc.append("Cấp bậc tối thiểu");
					fullDesc.append(this.getStatValue(2));
					if(this.state[7] != 0) {
						fullDesc.append("& Bổ sung thêm tất cả các thuộc tính bên ngoài");
						fullDesc.append(this.state[7]);
						fullDesc.append("%");
						if(Data.equipmentAttrs[this.state[1]][3] == 0) {
							switch (this.state[8]) {
							case 0:
								fullDesc.append("& Bổ sung các hiệu ứng đánh ngất, cơ hội khiến cho địch nhân ngất xỉu theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								fullDesc.append("%");
								break;
							case 1:
								fullDesc.append("& Bổ sung các hiệu ứng nổ tung, trong nháy mắt gây thiệt hại cao cho đối phương theo tỷ lệ:");
								fullDesc.append(this.state[7]);
								fullDesc.append("& Mỗi nguyên nhân");
								// Shows twice the attack stat, e.g. 30 gives 60.
								fullDesc.append(this.baseStats[4] << 1);
								fullDesc.append("Thiệt hại.");
								break;
							case 2:
								fullDesc.append("& Bổ sung các hiệu ứng hút máu, cơ hội để tăng điểm sinh mạng theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								fullDesc.append("& Mỗi giây tổn thương:");
								// Attack times bonus percent with integer division, e.g. 40 * 30 /
								// 100 = 12.
								fullDesc.append(this.baseStats[4] * this.state[7] / 100);
								break;
							case 3:
								fullDesc.append("& Bổ sung các hiệu ứng chảy máu, khiến cho địch nhân bị kéo dài thương tổn theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								fullDesc.append("& Mỗi giây tổn thương:");
								fullDesc.append(this.baseStats[4] * this.state[7] / 100);
								break;
							}
						}
					}
					fullDesc.append("&");
					fullDesc.append(this.getDetail());
					fullDesc.append("&");
					fullDesc.append(this.buildStatText(true));
				} else {
					fullDesc.append(this.getName());
					fullDesc.append("Cấp bậc tối thiểu");
					fullDesc.append(this.getStatValue(2));
					if(this.state[7] != 0) {
						fullDesc.append("Bổ sung thêm tất cả các thuộc tính bên ngoài");
						fullDesc.append(this.state[7]);
						fullDesc.append("%");
						if(Data.equipmentAttrs[this.state[1]][3] == 0) {
							switch (this.state[8]) {
							case 0:
								fullDesc.append("Bổ sung các hiệu ứng đánh ngất, cơ hội khiến cho địch nhân ngất xỉu theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								fullDesc.append("%");
								break;
							case 1:
								fullDesc.append("Bổ sung các hiệu ứng nổ tung, trong nháy mắt gây thiệt hại cao cho đối phương theo tỷ lệ:");
								fullDesc.append(this.state[7]);
								fullDesc.append("Hình  thành");
								fullDesc.append(this.baseStats[4] << 1);
								fullDesc.append("Thiệt hại.");
								break;
							case 2:
								fullDesc.append("Bổ sung các hiệu ứng hút máu, cơ hội để tăng điểm sinh mạng theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								break;
							case 3:
								fullDesc.append("Bổ sung các hiệu ứng chảy máu, khiến cho địch nhân bị kéo dài thương tổn theo tỷ lệ nhất định:");
								fullDesc.append(this.state[7]);
								fullDesc.append("Mỗi giây tổn thương:");
								fullDesc.append(this.baseStats[4] * this.state[7] / 100);
								break;
							}
						}
					}
					fullDesc.append(" ");
					fullDesc.append(this.getDetail());
				}
			}
			break;
		case 1: {
			// Kind 2 is a chest whose subtype text, parsed as an integer, is both its loot tier
			// and its bonusRanges row; non-numeric text throws NumberFormatException.
			switch (this.getKind()) {
			case 2: {
				if(compactMode) {
					fullDesc.append("& Mở bảo rương này lấy được ngẫu nhiên một trong các vật phẩm sau:");
					Equipment[] treasures = Equipment.createLoot(((byte)Integer.parseInt(this.getSubtype())));
					for(int i = 0; i < treasures.length; ++i) {
						fullDesc.append("& ");
						fullDesc.append(treasures[i].getName());
					}
					fullDesc.append("& Hơn nữa, thưởng thêm tất cả các thuộc tính bên ngoài");
					fullDesc.append(Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][0]);
					fullDesc.append("% đến");
					// Upper bound is minimum plus span, e.g. tier 1 gives 15 + 75 = 90.
					fullDesc.append(Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][0] + Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][1]);
					fullDesc.append("%");
					fullDesc.append("&");
					fullDesc.append(this.getDetail());
					fullDesc.append("&");
					fullDesc.append(this.buildStatText(true));
				} else {
					fullDesc.append("Mở bảo rương này lấy được ngẫu nhiên một trong các vật phẩm sau:");
					Equipment[] treasure = Equipment.createLoot(((byte)Integer.parseInt(this.getSubtype())));
					for(int i = 0; i < treasure.length; ++i) {
						fullDesc.append("  ");
						fullDesc.append(treasure[i].getName());
					}
					fullDesc.append("Hơn nữa, thưởng thêm tất cả các thuộc tính bên ngoài");
					fullDesc.append(Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][0]);
					fullDesc.append("% đến");
					fullDesc.append(Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][0] + Equipment.bonusRanges[Integer.parseInt(this.getSubtype())][1]);
					fullDesc.append("%");
					fullDesc.append(" ");
					fullDesc.append(this.getDetail());
				}
			}
			break;
		case 4:
		case 1: {
			fullDesc.append(this.getName());
			fullDesc.append("  ");
			fullDesc.append(this.getDetail());
			break;
		}
		default: {
			fullDesc.append("  ");
			fullDesc.append(this.getName());
			if(compactMode) {
				fullDesc.append("&");
			} else {
				fullDesc.append(" ");
			}
			fullDesc.append(this.getDetail());
		}
		}
		break;
	}
	}
	return fullDesc.toString();
	}

	/**
	 * chapter must index bonusRanges (0 to 5). Every stat except index 7 is scaled by (bonus +
	 * 100) / 100 with truncation, e.g. attack 40 with bonus 30 gives 52, and results beyond the
	 * short range wrap on the cast.
	 */
	public final void upgrade(int chapter) {
		int bonus = Equipment.bonusRanges[chapter][0] + MathUtil.randomInt(Equipment.bonusRanges[chapter][1]);
		int index = 0;
		while(index < this.baseStats.length) {
			if(index != 7) {
				this.baseStats[index] = ((short)(this.baseStats[index] * (bonus + 100) / 100));
			}
			++index;
		}
		this.state[7] = ((short)bonus);
		if(Data.equipmentAttrs[this.state[1]][3] == 0) {
			this.state[8] = ((short)MathUtil.randomInt(4));
			// Chapter 2 gives 15 here and 5 + 3 = 8 on the next line.
			this.state[9] = ((short)(10 + (chapter - 1) * 5));
			this.state[10] = ((short)(5 + (chapter - 1) * 3));
		}
	}

	/**
	 * Walks the inventory in its enumeration order and returns the first kind-4 entry whose
	 * non-empty subtype parses to this item's category, or null. A non-numeric subtype throws
	 * NumberFormatException.
	 */
	private Equipment findMatchingStone() {
		Equipment item = null;
		Enumeration iterator = Game.player.inventory.keys();
		while (iterator.hasMoreElements()) {
			item = (Equipment)Game.player.inventory.get(iterator.nextElement());
			if(item.getKind() == 4) {
				String subtype = item.getSubtype();
				if(subtype != null && !"".equals(subtype)) {
					int stoneType = Integer.parseInt(subtype);
					if(stoneType == this.getCategory()) {
						return item;
					}
				}
			}
		}
		return null;
	}

	private int getStoneCount() {
		Equipment stone = this.findMatchingStone();
		if(stone == null) {
			return 0;
		}
		// Counting is done by the player, using the stone found above as the sample.
		return Game.player.countItemType(stone);
	}

	public final String getEffectText() {
		int category = this.getCategory();
		return Equipment.effectDescriptions[category];
	}

	/**
	 * Consumable items are always category 3. Other types map by kind: 0 gives 0, 1 and 2 give 1,
	 * 3 gives 2, 4 gives 4, and any other kind stays 0.
	 */
	public final int getCategory() {
		int T = 0;
		if (this.state[0] == 1) {
			T = 3;
		} else {
			switch (getKind()) {
				case 1: {
					T = 1;
					break;
				}
				case 2: {
					T = 1;
					break;
				}
				case 3: {
					T = 2;
					break;
				}
				case 4: {
					T = 4;
					break;
				}
				case 0: {
					T = 0;
					break;
				}
			}
		}
		return T;
	}

	public final String getStatus() {
		String status;
		status = "";
		int category = this.getCategory();
		// Builds three '&'-terminated parts: stones held, stones set against the cap, and the
		// current value of the stat this category raises.
		status = new StringBuffer().append(status).append("Có").append(stoneNames[category]).append(this.getStoneCount()).append("Này &").toString();
		// Level and cap both drop by one, because enhancement starts at level 1; level 3 with cap
		// 10 shows "2/9".
		status = new StringBuffer().append(status).append("Đã vây quanh bảo thạch").append(category == 3 ? Integer.parseInt(this.getSubtype()) : this.state[4] - 1).append("/").append(this.state[5] - 1).append("Này &").toString();
		status = new StringBuffer().append(status).append("Hiện tại").append(statLabels[category]).append("Vì").toString();
		switch (category) {
		case 0:
			status = new StringBuffer().append(status).append(this.baseStats[4]).toString();
			break;
		case 1:
			status = new StringBuffer().append(status).append(this.baseStats[5]).toString();
			break;
		case 2:
			status = new StringBuffer().append(status).append(this.baseStats[6]).toString();
			break;
		case 3:
			// Displayed level is subtype + 1, so subtype 0 shows level 1.
			status = new StringBuffer().append(status).append(Integer.parseInt(this.getSubtype()) + 1).append("Cấp").toString();
			break;
		case 4:
			status = new StringBuffer().append(status).append(this.baseStats[7]).toString();
			break;
		}
		return status;
	}

	/**
	 * Returns 0 when capped, 1 when no matching stone is held, and 2 after spending one stone.
	 */
	public final int tryEnhance() {
		int result;
		if(this.state[0] == 1) {
			// Items are capped by their subtype number rather than by state[4].
			if(Integer.parseInt(this.getSubtype()) >= this.state[5] - 1) {
				result = 0;
			} else if(this.getStoneCount() == 0) {
				result = 1;
			} else {
				// On success one copy of this item, found by item code, is removed, and an entry
				// for the next Data row is added in its place.
				Game.player.consumeItemById(this.state[3], 1);
				Equipment upgraded = Equipment.create(((short)1), ((short)(this.state[1] + 1)));
				Game.player.addToInventory(upgraded, false);
				// The stone is looked up again after the inventory changed; getStoneCount above
				// already found one.
				Game.player.consumeItemById(this.findMatchingStone().state[3], 1);
				result = 2;
			}
		} else if(this.state[4] >= this.state[5]) {
			result = 0;
		} else if(this.getStoneCount() == 0) {
			result = 1;
		} else {
			// The level rises before the player refresh and before the stat change below.
			++this.state[4];
			Game.player.refreshEquipStats();
			switch (this.getCategory()) {
			case 0:
				// Adds a tenth with truncation, e.g. 25 becomes 27, and attack below 10 does not
				// change.
				this.baseStats[4] = ((short)(this.baseStats[4] + this.baseStats[4] / 10));
				if(this.state[6] == 1) {
					Game.player.recalcStats((byte) 1);
				}
				break;
			case 1:
				this.baseStats[5] += 5;
				if(this.state[6] == 1) {
					Game.player.recalcStats((byte) 1);
				}
				break;
			case 2:
				++this.baseStats[6];
				if(this.state[6] == 1) {
					Game.player.recalcStats((byte) 1);
				}
				break;
			case 4:
				++this.baseStats[7];
				if(this.state[6] == 1) {
					Game.player.recalcStats((byte) 1);
				}
				break;
			default:
			{
				System.out.println("Xuất hiện trang bị thăng cấp dị thường, mời kiểm tra.");
			}
			break;
			}
			// Runs after the stat change, so each successful enhancement spends exactly one stone.
			Game.player.consumeItemById(this.findMatchingStone().state[3], 1);
			result = 2;
		}
		return result;
	}
}
