/*
 * Tracks one skill's level, active flag and the points spent upgrading it, reading its base
 * numbers and texts from the static Data tables indexed by skillId. Points are taken from and
 * given back to Game.player.stats[11]. computeStats turns a level into a seven-slot stat array
 * whose formula depends on where skillId sits in Game.player.skillIds. activate, upgrade and reset
 * change the level, call computeStats with updateBonus true so Player.bonusStats is written, then
 * call Game.player.recalcStats((byte) 2); formatDescription uses the same stats to fill the
 * description template.
 */
package unnamed;

public final class Skill {

    private int skillId;
    public int level;
    private boolean active;
    /**
     * Sum of the points spent by upgrade; reset gives it back to the player and clears it.
     */
    private int pendingPoints;
    private int maxLevel;
    /**
     * Kept non-negative by setRemaining; starts at 0.
     */
    private int remaining;
    private int limit;
    public static final String[] messages = {"Thêm điểm thành công!", "Không đủ điểm kỹ năng!", "Cấp bậc đầy!", "Không có kỹ năng này"};
    public static final int[] holdKeys = {32, 128, 2048, 8192};

    /**
     * Uses 5 as the default maxLevel.
     */
    public Skill(int skillId) {
        this(skillId, 5);
    }

    public Skill(int skillId, int maxLevel) {
        this.skillId = skillId;
        this.level = 0;
        this.active = false;
        this.pendingPoints = 0;
        this.maxLevel = maxLevel;
        limit = 250;
        
        remaining = 0;
    }

    public final int getSkillId() {
        return skillId;
    }

    public final int getLevel() {
        return level;
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    public final int getPendingPoints() {
        return pendingPoints;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getRemaining() {
        return remaining;
    }

    public final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final void setPendingPoints(int pendingPoints) {
        this.pendingPoints = pendingPoints;
    }

    public final void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Negative input is clamped, so setRemaining(-3) stores 0.
     */
    public final void setRemaining(int remaining) {
        this.remaining = remaining;
        if (this.remaining < 0) {
            this.remaining = 0;
        }
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * A skill counts as special when column 1 of its attribute row is 2.
     */
    public final boolean isSpecial() {
        if (Data.skillAttrs[skillId][1] == 2) {
            return true;
        }
        return false;
    }

    public final short[] getShortStats() {
        return Data.shortData[skillId];
    }

    /**
     * The first point costs column 6 of the attribute row and every later point costs 1; with
     * column 6 = 3, level 0 costs 3 and level 1 costs 1. getUpgradeCost uses the same rule.
     */
    public final int getCost() {
        if (level > 0) {
            return 1;
        }
        return Data.skillAttrs[skillId][6];
    }

    public final int getUpgradeCost() {
        if (level > 0) {
            return 1;
        }
        return Data.skillAttrs[skillId][6];
    }

    public final String getName() {
        return Data.skillTexts[skillId][0];
    }

    public final int getCategory() {
        return Data.skillAttrs[skillId][0];
    }

    /**
     * With down true this describes the next level, level + 1; it returns the fixed top-level text
     * instead whenever level is a multiple of 10, including level 0. With down false a level 0
     * skill previews the level 1 stats, so a fresh skill still shows numbers.
     */
    private String getLevelText(boolean down) {
        if (down && level % 10 == 0) {
            return "Đạt cấp bậc tối cao!";
        }
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(down ? "Hạ cấp," : "Cấp bậc hiện tại,");
        String s;
        if (down) {
            s = formatDescription(level + 1);
        } else if (level == 0) {
            s = formatDescription(1);
        } else {
            s = formatDescription(level);
        }
        buffer.append(s);
        return buffer.toString();
    }

    /**
     * Inactive skills show only the current-level text; active ones add "&" and the next-level
     * text.
     */
    public final String getDescription() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(getLevelText(false));
        Skill skill = this;
        if (active) {
            buffer.append("&");
            buffer.append(getLevelText(true));
        }
        return buffer.toString();
    }

    public final boolean activate() {
        // The cost is read before level++, so an unlearned skill is charged the column 6 price
        // rather than 1.
        if (Game.player.stats[11] < getCost()) {
            return false;
        }
        Game.player.stats[11] -= getCost();
        level++;
        active = true;
        computeStats(level, true, true);
        Game.player.recalcStats((byte) 2);
        return true;
    }

    /**
     * The level drops to 0 without refunding pendingPoints or rewriting Player.bonusStats; only
     * recalcStats runs.
     */
    public final void deactivate() {
        if (!active) {
            System.out.println("Kỹ năng chưa kích hoạt, không thể đóng cửa!");
            return;
        }
        level = 0;
        active = false;
        Game.player.recalcStats((byte) 2);
    }

    /**
     * Spends no points and does not run computeStats or recalcStats.
     */
    public final void activateWithoutCost() {
        if (active) {
            System.out.println("Kỹ năng đã kích hoạt, không cần kích hoạt lại!");
            return;
        }
        level++;
        active = true;
    }

    /**
     * Returns 3 when the cost is negative, 2 at level 10 or above, 1 when the player lacks points
     * and 0 on success, checked in that order so a capped skill reports 2 even if points are
     * short.
     */
    public final int upgrade() {
        if (getUpgradeCost() < 0) {
            return 3;
        }
        if (level >= 10) {
            return 2;
        }
        if (Game.player.stats[11] < getUpgradeCost()) {
            return 1;
        }
        // Both the charge and the amount added to pendingPoints are read before level++, so they
        // match the price that was checked.
        Game.player.stats[11] -= getUpgradeCost();
        pendingPoints += getUpgradeCost();
        level++;
        computeStats(level, true, true);
        Game.player.recalcStats((byte) 2);
        return 0;
    }

    /**
     * Passes force true, so a level 0 skill still yields a value, and false for updateBonus, so
     * Player.bonusStats is left as it is.
     */
    public final short getPrimaryValue() {
        short[] ss;
        return (ss = computeStats(level, true, false))[0];
    }

    /**
     * Returns all zeros when force is false and i is 0 or below. Positions 0 to 3 fill slots 0 to
     * 2 with a base plus a per-level step. Positions 4 to 7 each fill one slot and can copy it
     * into Player.bonusStats. Position 8 or more yields zeros. At position 0 with column 9 = 100
     * and i = 3, slot 0 is 100 + 15 * 2 = 130. With force and i = 0, positions 0 to 3 go one step
     * below base, giving 85. Results are cast to short.
     */
    public final short[] computeStats(int i, boolean force, boolean updateBonus) {
        int tierIndex = 0;
        short[] ss = new short[7];
        if (!force && i <= 0) {
            return ss;
        }
        // The first match wins; if skillId is not in the list, tierIndex stays 0 and the position
        // 0 formula is used.
        for (int j = 0; j < Game.player.skillIds.length; j++) {
            if (Game.player.skillIds[j] == skillId) {
                tierIndex = j;
                break;
            }
        }
        
        switch (tierIndex) {
            case 0:
                ss[0] = (short) (Data.skillAttrs[skillId][9] + 15 * (i - 1));
                ss[1] = (short) (Data.shortData[skillId][4] + 2 * (i - 1));
                ss[2] = (short) (Data.shortData[skillId][9] + 2 * (i - 1));
                break;
            case 1:
                ss[0] = (short) (Data.skillAttrs[skillId][9] + 2 * (i - 1));
                ss[1] = (short) (Data.shortData[skillId][4] + (i - 1));
                ss[2] = (short) (Data.shortData[skillId][9] + (i - 1));
                break;
            case 2:
                ss[0] = (short) (Data.skillAttrs[skillId][9] + 20 * (i - 1));
                ss[1] = (short) (Data.shortData[skillId][4] + (i - 1));
                ss[2] = (short) (Data.shortData[skillId][9] + (i - 1));
                break;
            case 3:
                ss[0] = (short) (Data.skillAttrs[skillId][9] + 40 * (i - 1));
                ss[1] = (short) (Data.shortData[skillId][4] + 40 * (i - 1));
                ss[2] = (short) (Data.shortData[skillId][9] + 40 * (i - 1));
                break;
            case 4:
                // The i > 1 guard makes levels 0 and 1 both give the plain base value.
                ss[3] = (short) (Data.shortData[skillId][3] + (i > 1 ? 20 * (i - 1) : 0));
                if (updateBonus) {
                    // Positions 4, 5, 6 and 7 write bonusStats indexes 5, 7, 3 and 6 respectively.
                    Player.bonusStats[5] = ss[3];
                }
                break;
            case 5:
                ss[4] = (short) (Data.shortData[skillId][10] + (i > 1 ? 2 * (i - 1) : 0));
                if (updateBonus) {
                    Player.bonusStats[7] = ss[4];
                }
                break;
            case 6:
                ss[5] = (short) (Data.shortData[skillId][1] + (i > 1 ? 30 * (i - 1) : 0));
                if (updateBonus) {
                    Player.bonusStats[3] = ss[5];
                }
                break;
            case 7:
                ss[6] = (short) (Data.shortData[skillId][6] + (i > 1 ? i - 1 : 0));
                if (updateBonus) {
                    Player.bonusStats[6] = ss[6];
                }
                break;
            default:
                break;
        }
        return ss;
    }

    // Fills the M, N, K, Y, D, X and E markers of the description template with the stats for the given level.
    private String formatDescription(int i) {
        // Marker letters map to slots in order: M 0, N 1, K 2, Y 3, D 4, X 5, E 6.
        short[] ss = computeStats(i, true, false);
        String s = Data.skillTexts[skillId][1];
        int idxM;
        // Only the first occurrence of each letter is replaced, and later letters are searched in
        // the text already filled in; for example "+M atk" with slot 0 = 130 becomes "+130 atk".
        if ((idxM = Data.skillTexts[skillId][1].indexOf("M")) != -1) {
            String s1 = Data.skillTexts[skillId][1].substring(0, idxM);
            String s2 = Data.skillTexts[skillId][1].substring(idxM + 1, Data.skillTexts[skillId][1].length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[0])).append(s2).toString();
        }
        int idxN;
        if ((idxN = s.indexOf("N")) != -1) {
            String s1 = s.substring(0, idxN);
            String s2 = s.substring(idxN + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[1])).append(s2).toString();
        }
        int idxK;
        if ((idxK = s.indexOf("K")) != -1) {
            String s1 = s.substring(0, idxK);
            String s2 = s.substring(idxK + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[2])).append(s2).toString();
        }
        int idxY;
        if ((idxY = s.indexOf("Y")) != -1) {
            String s1 = s.substring(0, idxY);
            String s2 = s.substring(idxY + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[3])).append(s2).toString();
        }
        int idxD;
        if ((idxD = s.indexOf("D")) != -1) {
            String s1 = s.substring(0, idxD);
            String s2 = s.substring(idxD + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[4])).append(s2).toString();
        }
        int idxX;
        if ((idxX = s.indexOf("X")) != -1) {
            String s1 = s.substring(0, idxX);
            String s2 = s.substring(idxX + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[5])).append(s2).toString();
        }
        int idxE;
        if ((idxE = s.indexOf("E")) != -1) {
            String s1 = s.substring(0, idxE);
            String s2 = s.substring(idxE + 1, s.length());
            s = new StringBuffer().append(s1).append(String.valueOf(ss[6])).append(s2).toString();
        }
        return s;
    }

    /**
     * Refuses when the level is already 1. Otherwise it refunds every pending point and sets the
     * level back to 1, not 0, leaving the active flag alone. For example, a skill at level 4 with
     * 3 pending points returns 3 points and drops to level 1.
     */
    public final boolean reset() {
        if (level == 1) {
            return false;
        }
        // pendingPoints is cleared right after the refund so a second reset cannot pay the same
        // points twice.
        Game.player.stats[11] += pendingPoints;
        pendingPoints = 0;
        level = 1;
        computeStats(level, true, true);
        Game.player.recalcStats((byte) 2);
        return true;
    }
}
