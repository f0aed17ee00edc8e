/*
 * Runs one enemy actor. init turns the raw config slots in values into the stats array and
 * level-scaled stat values, then either starts a scripted patrol or enters the state stored in
 * stats[38]. update runs once per frame in a fixed order: paralysis, status ailments, the
 * knockback arc, the patrol path, picking an attackState from cooldown counters and range boxes,
 * and finally dispatch on the current state in values[3]. Every state change goes through
 * setState, which also reloads the animation from actionTable. takeDamage and heal lower health,
 * may start an ailment or the death state 12, and tickDeath pays the kill reward and spawns drops.
 * render draws the body, the health bar and any effect sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor
	{
	// ==================== STATUS AILMENTS ====================

	private boolean burning;
	private boolean frozen;
	/**
	 * Public and read by canAct, which reports the monster as able to act whenever this is set;
	 * update only drains it on frames when values[9] equals baseY.
	 */
	public boolean electrified;

	/**
	 * All three effect sprites start on frame 66. takeDamage replays them with frames 71, 70 and
	 * 69 when the matching ailment begins, and render draws each one only while its flag is true.
	 */
	private Sprite burnEffect = new Sprite(Game.effectSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
	private Sprite freezeEffect = new Sprite(Game.effectSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);
	private Sprite shockEffect = new Sprite(Game.effectSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);

	/**
	 * A single countdown shared by all three ailments, in update ticks. takeDamage sets it to
	 * duration*1000/Game.frameTime, so a duration of 4 with a frameTime of 100 gives 40. Burning
	 * and freezing each take 1 from it per frame, and a grounded shock takes 2, so two ailments
	 * running at once drain it faster.
	 */
	private int statusTimer;

	/**
	 * Hit points removed whenever statusTimer is a multiple of frameTime>>1. takeDamage sets it
	 * every time the attack carries an effect kind, even when the ailment roll itself fails.
	 */
	private int statusDamage;

	// Animation played for each state, indexed by values[3]
	private static short[][] actionTable = new short[][]
	{
		{ 30 },
		{ 0 },
		{ 1 },
		{ 2 },
		{ 5 },
		{ 6 },
		{ 7 },
		{ 9 },
		{ 10 },
		{ 31 },
		{ -9 },
		new short[0],
		{ 28 },
		{ 24 },
		{ 25 },
		{ 26 },
		{ 27 },
		{ -16 },
		{ -16 },
		{ -17 },
		{ -18 },
		new short[0],
		{ 20 },
		{ 19 },
		{ 11 },
		{ 32 },
		{ 32 },
		{ 32 },
		{ 12 },
		{ 13 },
		{ 14 },
		{ 15 },
		{ 30 },
	};

	/**
	 * Recomputed at the start of each non-patrol frame. 0 means no action. 1-8 and 9-16 name a
	 * facing and lead to states 2 and 3. 17 leads to state 8, 18 to state 4+retreatStep, 19 to
	 * state 24, and 28 to a random state from 28 upward.
	 */
	private int attackState;

	/**
	 * Set when the facing chosen this frame is the opposite of values[15]; states 2 and 3 then
	 * fall back to state 1 instead of moving.
	 */
	private boolean turnedAround;

	/**
	 * Drawn with MathUtil.randomInt(3) and added to 4 when state 1 picks attackState 18. setState
	 * clears it when leaving state 1, but the target state has already been computed from it by
	 * then.
	 */
	private int retreatStep;

	/**
	 * Carries the death effect. tickDeath plays frame 66 on it and waits for isFinished before
	 * spawning drops, and render draws it once stats[2] falls to zero or below.
	 */
	private Sprite attackSprite;

	/**
	 * Only created when stats[49] is 1, and render draws it under the same test.
	 */
	private Sprite overlaySprite;

	// Attack cooldown buffers
	private int rangedCooldown = -1;

	/**
	 * Each pattern counter is -1 while idle. The branch that picks a pattern resets the other
	 * counters to -1, loads its own counter and then lowers it by one on each frame it is chosen
	 * again. While a counter is at or above zero and the others are below, its branch is taken
	 * without re-testing range or chance. A load of 15 keeps the branch for 17 frames: 15 is set,
	 * counted down to 0 and then to -1, unless the off-screen branch takes over first.
	 */
	private int meleeCooldown = -1;

	private int leapCooldown = -1;

	private int spitCooldown = -1;

	private int rushCooldown = -1;

	private int slamCooldown = -1;

	private int retreatCooldown = -1;

	/**
	 * Frames since the last hit: update adds one each frame and takeDamage resets it to 0.
	 */
	private int hitStreak;

	/**
	 * True when the sheet id in values[6] is listed in StageData.rangedSheets; without it
	 * attackState 28 is never picked.
	 */
	private boolean canRanged = false;

	/**
	 * Set in init when flag 1024 is present. update then only loops savedAnim and returns, and
	 * init skips initPatrol.
	 */
	public boolean paralyzed = false;

	/**
	 * The action held in values[7] at init, replayed each time it ends while paralyzed.
	 */
	private short savedAnim = 0;

	// ==================== ACTOR STATS ==================

	private short[] statValues = new short[12];

	/**
	 * Kept apart from stats[2]. heal clamps it to 0..maxHealth, while takeDamage lowers stats[2]
	 * directly.
	 */
	private int health;

	private int maxHealth;

	/**
	 * Counts frames of a knockback arc; the position only moves on even counts, so the arc runs at
	 * half the frame rate.
	 */
	private int tick;
	/**
	 * Lets tickRecoil see the end of the animation twice before it moves on to state 22.
	 */
	private boolean hurtToggle;

	// Enemy pathing buffers
	// [0]=pathid [1]=repeat [2]=round [3]=step [4]=action
	private short[][] patrolPath;

	/**
	 * Number of extra full passes already made over patrolPath, compared with stats[36].
	 */
	private int patrolRound;
	/**
	 * Splits tickDeath into the one-time reward on its first call and the drop spawning on later
	 * calls.
	 */
	private boolean deathRewarded;

	/**
	 * Frames left to show the health bar. States 13-16 and 19 keep it at 30, and render counts it
	 * down by one per drawn frame.
	 */
	private int flashTimer = 0;

	/**
	 * Moves the popup digit sprites in heal from base 41 to base 51.
	 */
	boolean alternateSkin;

	/**
	 * Sector locked in by the leap branch. It is -1 until the first leap, a value that matches no
	 * case, so attackState then stays 0.
	 */
	private int lastAimSector = -1;

	/**
	 * Set when attackPlayer reaches the player or the companion. While it is true, update does not
	 * advance animState[1], so the frame holds until attackPlayer runs again on an active frame.
	 */
	private boolean attackLanded;

	/**
	 * Ground line of the actor. update copies values[9] into it on every frame without a launch,
	 * so an arc always returns to the last ground height.
	 */
	public short baseY;

	/**
	 * Knockback arc state. takeDamage loads jumpSpeed and jumpAccel from getLaunchSpeed and
	 * getLaunchAccel, and update adds speed to y and accel to speed on even ticks.
	 */
	private boolean launching;
	private short jumpSpeed;
	private short jumpAccel;

	/**
	 * Replaces stats with a fresh 52-slot array, so it must run before update, takeDamage or
	 * setState read any stat.
	 */
	public final void init()
		{
		// Progress.bonus raises slot 46, which becomes the level in stats[45], and the drop
		// chances copied into stats[40], stats[42] and stats[51].
		values[46] += Progress.bonus;
		values[48] += Progress.bonus;
		values[50] += Progress.bonus;
		values[52] += Progress.bonus;

		// In hard mode, difficulty 1 adds 5 levels and difficulty 2 adds 15. Outside hard mode
		// only stage code "01" adds 10 levels.
		if (Game.hardMode)
			{
			if (Game.difficulty == 1)
				{
				values[46] += 5;
				}
			else if (Game.difficulty == 2)
				{
				values[46] += 15;
				}
			}
		else if (Game.stageCodes[Game.currentStage].equals("01"))
			{
			values[46] += 10;
			}

		// Game.level is used 1-based here: level 1 reads sheetIds[0].
		if (Game.customSheets)
			{
			values[6] = StageData.sheetIds[Game.level - 1];
			}

		// Checked after the possible sheet override, so it uses the sheet the monster will
		// actually draw.
		canRanged = Game.contains(StageData.rangedSheets, values[6]);

		// Populate stats
		stats = new short[52];

		facing = values[15];
		side = values[16];

		stats[16] = values[25];
		stats[17] = values[26];

		// stats[16] and stats[17] are the width and height of the box the first pattern branch
		// tests in update. A value of zero or below becomes 600 by 200.
		if (stats[16] <= 0)
			{
			stats[16] = 600;
			}
		if (stats[17] <= 0)
			{
			stats[17] = 200;
			}
		stats[18] = values[27];
		stats[19] = values[28];
		stats[20] = values[29];
		stats[21] = values[30];
		stats[22] = values[31];
		stats[23] = values[32];
		stats[24] = values[33];
		stats[25] = values[34];
		stats[26] = values[35];
		stats[27] = values[36];
		stats[28] = values[37];
		stats[31] = values[40];
		stats[32] = values[41];
		stats[29] = values[38];
		stats[30] = values[39];
		stats[13] = values[23];
		stats[33] = values[42];
		stats[34] = values[43];
		stats[38] = values[44];
		stats[39] = values[47];
		stats[40] = values[48];
		stats[41] = values[49];
		stats[42] = values[50];
		stats[43] = values[51];
		stats[51] = values[52];
		stats[44] = values[45];
		stats[45] = values[46];
		stats[46] = values[55];
		stats[48] = values[56];
		stats[49] = values[53];
		// Stored one less than the configured value.
		stats[50] = (short) (values[54] - 1);

		// SetAttackBuffer
		rangedCooldown = -1;
		meleeCooldown = -1;
		leapCooldown = -1;
		spitCooldown = -1;
		rushCooldown = -1;
		retreatCooldown = -1;
		slamCooldown = -1;

		// Each stat is a cubic polynomial of the level
		short lvl = stats[45];
		// Builds each of the 12 entries from row stats[44] of Data.statTable as c*L^3 + b*L^2 +
		// a*L + k, with every term divided by 100 on its own so each one truncates. With c=0, b=0,
		// a=250, k=1000 and level 10 the result is 0+0+25+10 = 35.
		for (int i = 0; i < statValues.length; i++)
			{
			short cf = Data.statTable[stats[44]][i][0];
			short bf = Data.statTable[stats[44]][i][1];
			short af = Data.statTable[stats[44]][i][2];
			short k0 = Data.statTable[stats[44]][i][3];
			int currentStat = (((cf*lvl*lvl*lvl)/100)+((bf*lvl*lvl)/100)+((af*lvl)/100)+(k0/100));

			// The 2nd one is max HP
			if (i == 1)
				{
				maxHealth = currentStat;
				}

			// shortValue keeps only 16 bits, so a result above 32767 ends up different here and in
			// stats than in maxHealth, which keeps the full int.
			statValues[i] = new Integer(currentStat).shortValue();
			}

		// stats[2]/[3] take entry 1 and stats[4]/[5] take entry 3. stats[6] is the attack damage
		// used by attackPlayer, and stats[7] is subtracted from incoming damage in takeDamage.
		stats[2] = stats[3] = statValues[1];

		health = maxHealth;

		stats[4] = stats[5] = statValues[3];

		stats[6] = statValues[4];
		stats[7] = statValues[5];
		stats[8] = statValues[6];

		attackSprite = new Sprite(Game.effectSheet, (short) 66, 0, 0, 0, 0, false, 0, 100);

		// stats[49] was copied from values[53].
		if (stats[49] == 1)
			{
			overlaySprite = new Sprite(Game.effectSheet, (short) 68, 0, 0, 0, 0, false, -1, 100);
			}

		// With flag 1024 the monster stays on its stored action; otherwise initPatrol chooses
		// between a patrol route and the state in stats[38].
		if (hasFlag(1024))
			{
			paralyzed = true;
			savedAnim = values[7];
			}

		if (!paralyzed)
			{
			initPatrol();
			}
		}

	/**
	 * State 100 plays action 1. Other states below the table length (33 rows, states 0 to 32) play
	 * the first entry of their row, and higher states leave the animation unchanged.
	 */
	public final void updateAnimation()
		{
		if (values[3] == 100)
			{
			super.playAction((short) 1);
			}
		else if (values[3] < actionTable.length)
			{
			super.playAction(actionTable[values[3]][0]);
			}
		}

	/**
	 * Damage arrives as a negative amount. Health is clamped into 0..maxHealth before the death
	 * test, so an overkill still stops at 0.
	 */
	public final void heal(int hitAmount)
		{
		health += hitAmount;

		if (health < 0)
			{
			health = 0;
			}
		else if (health > maxHealth)
			{
			health = maxHealth;
			}

		// One popup digit per character
		String damageString = String.valueOf(Math.abs(hitAmount));
		// One sprite per decimal digit of the absolute amount, 15 px apart and 52 px above the
		// actor. For -125 the sprites are 42, 43 and 46 at offsets 0, 15 and 30, or 52, 53 and 56
		// with alternateSkin.
		int offset = 41 + (alternateSkin ? 10 : 0);
		for (int i = 0; i < damageString.length(); i++)
			{
			Effect.spawn(Game.effectSheet, (short) (offset + damageString.charAt(i) - '0'), values[8] + i * 15 - Game.cameraX,
					values[9] - 52 - Game.cameraY, 0, 0, 0, 0, null, (byte) 1);
			}

		// State 20 is left out because tickGuard makes its own death check when its animation
		// ends, and it enters state 26 instead.
		if (health <= 0 && values[3] != 20)
			{
			setState((short) 12);
			addFlag(16384);
			}
		}

	/**
	 * Returns false on every path. Paralysis ends the frame early; patrol frames and dead actors
	 * stop before the attack choice; the animation step comes last, after the state handler.
	 */
	public final boolean update()
		{
		if (paralyzed)
			{
			if (isAnimDone())
				{
				playAction(savedAnim);
				}
			return false;
			}

		// The burn only does damage while the timer is positive and flag 8192, which tickDeath
		// sets, is absent. It also sends the actor back to state 1 whenever an animation ends, and
		// the first frame that fails the test ends the burn.
		if (burning)
			{
			statusTimer--;
			if (statusTimer > 0 && !hasFlag(8192))
				{
				if (isAnimDone())
					{
					setState((short) 1);
					}

				if (statusTimer % (Game.frameTime >> 1) == 0L)
					{
					heal(-statusDamage);
					}
				}
			else
				{
				burning = false;
				}
			}

		// Unlike the burn, the damage test still runs on the frame the timer reaches zero, so that
		// frame can deal one last tick.
		if (frozen)
			{
			statusTimer--;

			if (statusTimer <= 0)
				{
				frozen = false;
				}

			if (statusTimer % (Game.frameTime >> 1) == 0L)
				{
				heal(-statusDamage);
				}
			}

		// The shock only counts down while the actor is on its ground line. It keeps flag 4096 set
		// until it expires and loses 2 per frame, so it lasts half as many frames as the same
		// timer spent on a burn.
		if (electrified)
			{
			if (values[9] == baseY)
				{
				addFlag(4096);
				statusTimer -= 2;

				if (statusTimer <= 0)
					{
					clearFlag(4096);
					electrified = false;
					}

				if (statusTimer % (Game.frameTime >> 1) == 0L)
					{
					heal(-statusDamage);
					}
				}
			}

		// With jumpSpeed -6 and jumpAccel 2 the y steps are -6, -4, -2, 0, +2 and so on, one step
		// every other frame, until y is back at baseY or below it. An accel of 0 ends the arc on
		// its first frame.
		if (launching)
			{
			if (tick % 2 == 0)
				{
				values[9] += jumpSpeed;
				jumpSpeed += jumpAccel;
				}

			if (values[9] >= baseY || jumpAccel == 0)
				{
				values[9] = baseY;

				if (values[3] == 14)
					{
					setState((short) 27);
					}

				values[4] = 0;
				launching = false;
				}

			tick++;
			}
		else
			{
			// Only updated while not launching, so takeDamage and the arc code measure from the
			// last grounded height.
			baseY = values[9];
			}

		// Every state apart from the hit, death and recovery states listed here is overridden to
		// state 1 while forceIdle is set.
		if (forceIdle && values[3] != 12 && values[3] != 13 && values[3] != 14 && values[3] != 15 && values[3] != 16
				&& values[3] != 22 && values[3] != 26)
			{
			setState((short) 1);
			}

		// Follow the scripted patrol path
		if (stats[37] == 0)
			{
			if (stats[37] != 1)
				{
				// stats[35] indexes the current patrolPath entry. Row path of Tables.patrolSteps
				// holds dx,dy pairs, and step selects pair step, so step 2 reads entries 4 and 5.
				// Each frame the actor is placed directly at the offset position.
				short[][] angles = Tables.patrolSteps;
				short path = patrolPath[stats[35]][0];
				short step = patrolPath[stats[35]][3];

				int destinationX = values[8] + angles[path][step << 1];
				int destinationY = values[9] + angles[path][(step << 1) + 1];

				// A destination off the map is pulled to half a view size inside the edge it
				// crossed. For example, with a map width of 480 and a view width of 240, an x past
				// the right edge becomes 360.
				if (destinationX <= 0)
					{
					destinationX = Game.map.getViewWidth() >> 1;
					}
				else if (destinationX >= Game.map.getWidth())
					{
					destinationX = Game.map.getWidth() - (Game.map.getViewWidth() >> 1);
					}

				if (destinationY <= 0)
					{
					destinationY = Game.map.getViewHeight() >> 1;
					}
				else if (destinationY >= Game.map.getHeight())
					{
					destinationY = Game.map.getHeight() - (Game.map.getViewHeight() >> 1);
					}

				setPosition((short) destinationX, (short) destinationY);

				// Steps restart at 1 here and in initPatrol, so pair 0 of a path is never read by
				// this walk.
				patrolPath[stats[35]][3]=new Integer(patrolPath[stats[35]][3]+1).shortValue();

				if (patrolPath[stats[35]][3]>=(angles[patrolPath[stats[35]][0]].length/2))
					{
					patrolPath[stats[35]][2]=new Integer(patrolPath[stats[35]][2]+1).shortValue();
					// Slot 1 is the repeat count and slot 2 the rounds done. When the rounds reach
					// the count, the walk moves to the next entry and plays that entry's action
					// from slot 4.
					if (patrolPath[stats[35]][2]<patrolPath[stats[35]][1])
						{
						patrolPath[stats[35]][3]=new Integer(1).shortValue();
						}
					else
						{
						stats[35]++;
						if (stats[35]<patrolPath.length)
							{
							patrolPath[stats[35]][2]=0;
							playAction(patrolPath[stats[35]][4]);
							}
						else
							{
							// stats[36] of -1 loops the whole route forever. Otherwise, with
							// stats[36]=3, the route is restarted after the first and second
							// passes (patrolRound 0 and then 1); after the third pass 3>3 fails
							// and the patrol ends.
							if (stats[36]==-1)
								{
								stats[35]=new Integer(0).shortValue();
								for (int i=0;i<patrolPath.length;i++)
									{
									for (int j=0;j<patrolPath[0].length;j++)
										{
										patrolPath[i][2]=new Integer(0).shortValue();
										patrolPath[i][3]=new Integer(1).shortValue();
										}
									}
								}
							else
								{
								if (stats[36]>patrolRound+1)
									{
									stats[35]=new Integer(0).shortValue();
									for (int i=0;i<patrolPath.length;i++)
										{
										for (int j=0;j<patrolPath[0].length;j++)
											{
											patrolPath[i][2]=new Integer(0).shortValue();
											patrolPath[i][3]=new Integer(1).shortValue();
											}
										}
									patrolRound++;
									}
								else
									{
									// out of rounds
									stats[37]=new Integer(1).shortValue();
									setState(stats[38]);
									}
								}
							}
						}
					}
				}
			// Patrol frames stop here, before the attack choice and the state handlers.
			return false;
			}

		if (isDead())
			{
			return false;
			}

		// setState resets idleTicks, so it counts frames in the current state, while hitStreak
		// counts frames since takeDamage last ran.
		idleTicks++;
		hitStreak++;

		// Pick an attack pattern from the cooldowns and range boxes
		attackState = 0;

		// Straight-line distance to the player through an integer square root. Together with distY
		// it forms the contact test "distance 16 or less and distY 4 or less" used by several
		// branches below.
		int distance = MathUtil.isqrt(Math.abs(
				(values[8]-Game.player.values[8])*(values[8]-Game.player.values[8])
				+
				(values[9]-Game.player.values[9])*(values[9]-Game.player.values[9])));

		Math.abs(values[8]-Game.player.values[8]);
		int distY = Math.abs(values[9]-Game.player.values[9]);

		// Taken when the actor lies outside Game.viewRect widened by 10 px on the left and right.
		// All counters but the melee one are cleared. The first roll (80%) picks a 9-16 move, or 2
		// when a tile 16 px to either side is blocked. The next 16% pick a 1-8 move, and the last
		// 4% split into 28 (2%, only with canRanged) and 18.
		if (!MathUtil.contains(values[8], values[9], new short[]
			{
				(short) (Game.viewRect[0] - 10), Game.viewRect[1], (short) (Game.viewRect[2] + 10),
				Game.viewRect[3]
			}))
			{
			rangedCooldown = -1;
			leapCooldown = -1;
			spitCooldown = -1;
			rushCooldown = -1;
			slamCooldown = -1;
			retreatCooldown = -1;

			if (meleeCooldown < 0)
				{
				meleeCooldown = 15;
				}
			else if (meleeCooldown >= 0)
				{
				meleeCooldown--;
				}

			short sector = sectorOf(Game.player.values[8], Game.player.values[9], 8);

			// The 9-16 and 1-8 tables, combined with the facing switch further down, make the
			// facing equal to the sector: sector 2 gives attackState 9 or 1, and both give facing
			// 2.
			if (MathUtil.chance(80))
				{
				if (Game.map.isBlocked(values[8] + 16, values[9]) || Game.map.isBlocked(values[8] - 16, values[9]))
					{
					attackState = 2;
					}
				else
				switch (sector)
					{
					case 0:
						attackState = 11;
						break;
					case 1:
						attackState = 12;
						break;
					case 2:
						attackState = 9;
						break;
					case 3:
						attackState = 10;
						break;
					case 4:
						attackState = 13;
						break;
					case 5:
						attackState = 14;
						break;
					case 6:
						attackState = 15;
						break;
					case 7:
						attackState = 16;
						break;
					default:
						break;
					}
				}
			else if (MathUtil.chance(80))
				{
				switch (sector)
					{
					case 0:
						attackState = 3;
						break;
					case 1:
						attackState = 4;
						break;
					case 2:
						attackState = 1;
						break;
					case 3:
						attackState = 2;
						break;
					case 4:
						attackState = 5;
						break;
					case 5:
						attackState = 6;
						break;
					case 6:
						attackState = 7;
						break;
					case 7:
						attackState = 8;
						break;
					default:
						break;
					}
				}
			else if (MathUtil.chance(50) && canRanged)
				{
				attackState = 28;
				}
			else
				{
				attackState = 18;
				}
			}
		else if (meleeCooldown >= 0 && rangedCooldown < 0 && leapCooldown < 0
				&& spitCooldown < 0 && rushCooldown < 0 && slamCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[16] / 2), (short) (values[9] - stats[17] /
							2), (short) (values[8] + stats[16] / 2), (short) (values[9] +
							stats[17] / 2)
					}) && MathUtil.chance(stats[28]) && rangedCooldown < 0
					&& leapCooldown < 0 && spitCooldown < 0 && rushCooldown < 0
					&& slamCooldown < 0 && retreatCooldown < 0)
			{
			// Entered while the melee counter runs alone, or when the player's 10x20 box (x±5,
			// y-20..y) overlaps a stats[16] by stats[17] box centred on the actor,
			// chance(stats[28]) passes and all other counters are idle. Contact hands over to the
			// rush counter, loaded with 1, which the rush branch picks up on the next frame.
			if (distance <= 16 && distY <= 4)
				{
				meleeCooldown = -1;
				rangedCooldown = -1;
				leapCooldown = -1;
				spitCooldown = -1;
				retreatCooldown = -1;
				slamCooldown = -1;

				if (rushCooldown < 0)
					{
					rushCooldown = 1;
					}
				else if (rushCooldown >= 0)
					{
					rushCooldown--;
					}

				// 50% ranged action when the sheet allows it, otherwise a random step from 4 to 6
				// through attackState 18.
				if (MathUtil.chance(50) && canRanged)
					{
					attackState = 28;
					}
				else
					{
					attackState = 18;
					retreatStep = MathUtil.randomInt(3);
					}
				}
			else
				{
				rangedCooldown = -1;
				leapCooldown = -1;
				spitCooldown = -1;
				rushCooldown = -1;
				slamCooldown = -1;
				retreatCooldown = -1;

				if (meleeCooldown < 0)
					{
					meleeCooldown = 15;
					}
				else if (meleeCooldown >= 0)
					{
					meleeCooldown--;
					}

				switch (sectorOf(Game.player.values[8], Game.player.values[9], 8))
					{
					case 0:
						attackState = 3;
						break;
					case 1:
						attackState = 4;
						break;
					case 2:
						attackState = 1;
						break;
					case 3:
						attackState = 2;
						break;
					case 4:
						attackState = 5;
						break;
					case 5:
						attackState = 6;
						break;
					case 6:
						attackState = 7;
						break;
					case 7:
						attackState = 8;
						break;
					default:
						break;
					}
				}
			}
		else if (rangedCooldown >= 0 && meleeCooldown < 0 && leapCooldown < 0
				&& spitCooldown < 0 && rushCooldown < 0 && slamCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[18] / 2), (short) (values[9] - stats[19] /
							2), (short) (values[8] + stats[18] / 2), (short) (values[9] +
							stats[19] / 2)
					}) && MathUtil.chance(stats[31]) && meleeCooldown < 0
					&& leapCooldown < 0 && spitCooldown < 0 && rushCooldown < 0
					&& slamCooldown < 0 && retreatCooldown < 0)
			{
			// Uses the stats[18] by stats[19] box and chance(stats[31]). It walks in the direction
			// given by toSector of the player's sector, rather than in the sector itself.
			meleeCooldown = -1;
			leapCooldown = -1;
			spitCooldown = -1;
			rushCooldown = -1;
			retreatCooldown = -1;
			slamCooldown = -1;

			if (rangedCooldown < 0)
				{
				rangedCooldown = 15;
				}
			else if (rangedCooldown >= 0)
				{
				rangedCooldown--;
				}

			switch (toSector(sectorOf(Game.player.values[8], Game.player.values[9], 8)))
				{
				case 0:
					attackState = 3;
					break;
				case 1:
					attackState = 4;
					break;
				case 2:
					attackState = 1;
					break;
				case 3:
					attackState = 2;
					break;
				case 4:
					attackState = 5;
					break;
				case 5:
					attackState = 6;
					break;
				case 6:
					attackState = 7;
					break;
				case 7:
					attackState = 8;
					break;
				default:
					break;
				}
			}
		else if (rushCooldown >= 0 && rangedCooldown < 0 && leapCooldown < 0
				&& spitCooldown < 0 && meleeCooldown < 0 && slamCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[20] / 2), (short) (values[9] - stats[21] /
							2), (short) (values[8] + stats[20] / 2), (short) (values[9] +
							stats[21] / 2)
					}) && MathUtil.chance(stats[32]) && rangedCooldown < 0
					&& leapCooldown < 0 && spitCooldown < 0 && meleeCooldown < 0
					&& slamCooldown < 0 && retreatCooldown < 0)
			{
			// Uses the stats[20] by stats[21] box and chance(stats[32]). Player.stunned is set on
			// every frame this branch runs and is cleared again in tickDeath.
			Player.stunned = true;

			// On contact only the ranged counter is loaded and attackState stays 0, so the ranged
			// branch takes over on the next frame.
			if (distance <= 16 && distY <= 4)
				{
				meleeCooldown = -1;
				leapCooldown = -1;
				spitCooldown = -1;
				rushCooldown = -1;
				retreatCooldown = -1;
				slamCooldown = -1;

				if (rangedCooldown < 0)
					{
					rangedCooldown = 15;
					}
				else if (rangedCooldown >= 0)
					{
					rangedCooldown--;
					}
				}
			else
				{
				meleeCooldown = -1;
				rangedCooldown = -1;
				leapCooldown = -1;
				spitCooldown = -1;
				retreatCooldown = -1;
				slamCooldown = -1;

				if (rushCooldown < 0)
					{
					rushCooldown = 5;
					}
				else if (rushCooldown >= 0)
					{
					rushCooldown--;
					}

				if (MathUtil.chance(50) && canRanged)
					{
					attackState = 28;
					}
				else
					{
					attackState = 18;
					retreatStep = MathUtil.randomInt(3);
					}
				}
			}
		else if (spitCooldown >= 0 && rangedCooldown < 0 && leapCooldown < 0
				&& rushCooldown < 0 && meleeCooldown < 0 && slamCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[22] / 2), (short) (values[9] - stats[23] /
							2), (short) (values[8] + stats[22] / 2), (short) (values[9] +
							stats[23] / 2)
					}) && MathUtil.chance(stats[29]) && rangedCooldown < 0
					&& leapCooldown < 0 && rushCooldown < 0 && meleeCooldown < 0
					&& slamCooldown < 0 && retreatCooldown < 0)
			{
			// Uses the stats[22] by stats[23] box and chance(stats[29]). The facing is aimed at
			// the player only on the frame the counter is loaded with 5, and attackState 17 leads
			// to state 8.
			meleeCooldown = -1;
			rangedCooldown = -1;
			leapCooldown = -1;
			rushCooldown = -1;
			retreatCooldown = -1;
			slamCooldown = -1;

			if (spitCooldown < 0)
				{
				facing = sectorOf(Game.player.values[8], Game.player.values[9], 8);
				spitCooldown = 5;
				}
			else if (spitCooldown >= 0)
				{
				spitCooldown--;
				}

			attackState = 17;
			}
		else if (leapCooldown >= 0 && rangedCooldown < 0 && spitCooldown < 0
				&& rushCooldown < 0 && meleeCooldown < 0 && slamCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[24] / 2), (short) (values[9] - stats[25] /
							2), (short) (values[8] + stats[24] / 2), (short) (values[9] +
							stats[25] / 2)
					}) && MathUtil.chance(stats[30]) && rangedCooldown < 0
					&& spitCooldown < 0 && rushCooldown < 0 && meleeCooldown < 0
					&& slamCooldown < 0 && retreatCooldown < 0)
			{
			// Uses the stats[24] by stats[25] box and chance(stats[30]). Contact behaves as in the
			// melee branch, loading the rush counter with 1.
			if (distance <= 16 && distY <= 4)
				{
				meleeCooldown = -1;
				rangedCooldown = -1;
				leapCooldown = -1;
				spitCooldown = -1;
				retreatCooldown = -1;
				slamCooldown = -1;

				if (rushCooldown < 0)
					{
					rushCooldown = 1;
					}
				else if (rushCooldown >= 0)
					{
					rushCooldown--;
					}

				if (MathUtil.chance(50) && canRanged)
					{
					attackState = 28;
					}
				else
					{
					attackState = 18;
					retreatStep = MathUtil.randomInt(3);
					}
				}
			else
				{
				meleeCooldown = -1;
				rangedCooldown = -1;
				rushCooldown = -1;
				spitCooldown = -1;
				retreatCooldown = -1;
				slamCooldown = -1;

				// Loaded with 15, so the aim test below passes for counter values 15 down to 11,
				// the first five frames. After that the last sector is held until the counter
				// reaches -1.
				if (leapCooldown < 0)
					{
					leapCooldown = 15;
					}
				else if (leapCooldown >= 0)
					{
					leapCooldown--;
					}

				// Aim is only taken at the start of the leap
				if (leapCooldown > 10)
					{
					lastAimSector = sectorOf(Game.player.values[8], Game.player.values[9], 8);
					}

				switch (lastAimSector)
					{
					case 0:
						attackState = 11;
						break;
					case 1:
						attackState = 12;
						break;
					case 2:
						attackState = 9;
						break;
					case 3:
						attackState = 10;
						break;
					case 4:
						attackState = 13;
						break;
					case 5:
						attackState = 14;
						break;
					case 6:
						attackState = 15;
						break;
					case 7:
						attackState = 16;
						break;
					default:
						break;
					}
				}
			}
		else if (slamCooldown >= 0 && rangedCooldown < 0 && leapCooldown < 0
				&& rushCooldown < 0 && meleeCooldown < 0 && spitCooldown < 0
				&& retreatCooldown < 0
				||
				MathUtil
					.overlaps(new short[]
					{
						(short) (Game.player.values[8] - 5), (short) (Game.player.values[9] - 20),
						(short) (Game.player.values[8] + 5), Game.player.values[9]
					}, new short[]
					{
						(short) (values[8] - stats[26] / 2), (short) (values[9] - stats[27] /
							2), (short) (values[8] + stats[26] / 2), (short) (values[9] +
							stats[27] / 2)
					}) && MathUtil.chance(stats[33]) && rangedCooldown < 0
					&& leapCooldown < 0 && rushCooldown < 0 && meleeCooldown < 0
					&& spitCooldown < 0 && retreatCooldown < 0)
			{
			// Uses the stats[26] by stats[27] box and chance(stats[33]). Unlike the spit branch,
			// it re-aims at the player on every frame, and attackState 19 leads to state 24.
			meleeCooldown = -1;
			rangedCooldown = -1;
			leapCooldown = -1;
			rushCooldown = -1;
			retreatCooldown = -1;
			spitCooldown = -1;

			if (slamCooldown < 0)
				{
				slamCooldown = 5;
				}
			else if (slamCooldown >= 0)
				{
				slamCooldown--;
				}

			facing = sectorOf(Game.player.values[8], Game.player.values[9], 8);
			attackState = 19;
			}
		else if (distance <= 16 && distY <= 4)
			{
			// Contact with no pattern running loads the ranged counter while leaving attackState
			// at 0, so the ranged branch runs on the next frame.
			meleeCooldown = -1;
			leapCooldown = -1;
			spitCooldown = -1;
			rushCooldown = -1;
			retreatCooldown = -1;
			slamCooldown = -1;

			if (rangedCooldown < 0)
				{
				rangedCooldown = 15;
				}
			else if (rangedCooldown >= 0)
				{
				rangedCooldown--;
				}
			}
		else
			{
			// The retreat counter is only ever loaded here. Because every range-box clause
			// requires it to be below zero, a load of 2 blocks all of them for the next three
			// frames (2, 1 and 0), unless contact occurs first.
			meleeCooldown = -1;
			rangedCooldown = -1;
			leapCooldown = -1;
			rushCooldown = -1;
			slamCooldown = -1;
			spitCooldown = -1;

			if (retreatCooldown < 0)
				{
				retreatCooldown = 2;
				}
			else if (retreatCooldown >= 0)
				{
				retreatCooldown--;
				}

			attackState = 0;
			}

		// Cleared each frame and recomputed below from the facing chosen this frame.
		turnedAround = false;

		// side comes from the player's sector, whichever attack was chosen.
		side = sideOf(sectorOf(Game.player.values[8], Game.player.values[9], 8));

		// Facing wanted by the chosen attack
		switch (attackState)
			{
			// Each move pair (1/9 through 8/16) fixes one facing value; attackStates 0, 17, 18, 19
			// and 28 keep the facing from earlier in the frame.
			case 1:
			case 9:
				facing = 2;
				break;

			case 2:
			case 10:
				facing = 3;
				break;

			case 3:
			case 11:
				facing = 0;
				break;

			case 4:
			case 12:
				facing = 1;
				break;

			case 5:
			case 13:
				facing = 4;
				break;

			case 6:
			case 14:
				facing = 5;
				break;

			case 7:
			case 15:
				facing = 6;
				break;

			case 8:
			case 16:
				facing = 7;
				break;

			default:
				break;
			}

		// Wanted facing is the opposite of the current one
		if (facing == 2 && values[15] == 3)
			{
			// Facings 2/3, 0/1, 4/7 and 5/6 are treated as opposites. values[15] still holds the
			// facing from before this frame.
			turnedAround = true;
			}
		else if (facing == 3 && values[15] == 2)
			{
			turnedAround = true;
			}
		else if (facing == 0 && values[15] == 1)
			{
			turnedAround = true;
			}
		else if (facing == 1 && values[15] == 0)
			{
			turnedAround = true;
			}
		else if (facing == 4 && values[15] == 7)
			{
			turnedAround = true;
			}
		else if (facing == 7 && values[15] == 4)
			{
			turnedAround = true;
			}
		else if (facing == 5 && values[15] == 6)
			{
			turnedAround = true;
			}
		else if (facing == 6 && values[15] == 5)
			{
			turnedAround = true;
			}

		if (isActive())
			{
			emitEvents();
			}

		// Dispatches on the current state. Most handlers end in setState((short) 1) once
		// isAnimDone reports that the animation has finished, and the move states call
		// attackPlayer on active frames.
		switch (values[3])
			{
			case 0:
				{
				if (isAnimDone())
					{
					setState((short) 1);
					}

				break;
				}

			case 1:
				{
				// While burning, state 1 makes no new choice, and the burn code in update keeps
				// sending the actor back to state 1.
				if (!burning)
					{
					switch (attackState)
						{
						case 0:
							// Once the actor has idled for more than 40 frames, 70% of rolls go to
							// state 2 and the rest go to state 23, which waits another 40 frames
							// before coming back.
							if (idleTicks > 40)
								{
								if (MathUtil.chance(70))
									{
									setState((short) 2);
									break;
									}
								setState((short) 23);
								}
							break;

						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							// When the facing differs, this frame is spent only turning; the move
							// to state 2 comes on a later frame.
							if (values[15] != facing)
								{
								refreshFrame();
								applyTransition();
								break;
								}
							setState((short) 2);
							break;

						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
							setState((short) 3);
							break;

						case 17:
							setState((short) 8);
							break;

						case 18:
							// retreatStep of 0, 1 or 2 selects state 4, 5 or 6.
							setState((short) (4 + retreatStep));
							break;

						case 19:
							setState((short) 24);
							break;

						case 28:
							setState((short) (28 + MathUtil.randomInt(4)));
							break;

						default:
							break;
						}
					}
				break;
				}

			case 2:
				{
				this.chooseAttack();
				break;
				}

			case 3:
				{
				// An opposite facing this frame drops the actor back to state 1 instead of letting
				// it keep moving.
				if (turnedAround)
					{
					setState((short) 1);
					break;
					}

				switch (attackState)
					{
					case 0:
						setState((short) 1);
						break;

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						if (values[15] != facing)
							{
							refreshFrame();
							applyTransition();
							}

						// stats[1] holds the frame index that setState stored, and it is passed to
						// move for both of the last two arguments.
						move(values[15], stats[1], stats[1]);
						break;

					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						if (values[15] != facing)
							{
							refreshFrame();
							applyTransition();
							}

						move(values[15], stats[1], stats[1]);
						break;

					case 17:
						setState((short) 8);
						break;

					case 18:
						setState((short) 7);
						break;

					case 19:
						setState((short) 24);
						break;

					case 28:
						setState((short) (28 + MathUtil.randomInt(4)));
						break;

					default:
						break;
					}

				if (this.isActive())
					{
					this.attackPlayer();
					}
				break;
				}

			case 4:
			case 5:
			case 6:
				{
				// States 4-6 turn toward the facing derived from side and move on every frame.
				// What happens next depends on this frame's attackState and usually waits for the
				// animation to end.
				facing = directionOf(values[16]);

				applyTransition();

				move(values[15], stats[1], stats[1]);

				if (isActive())
					{
					this.attackPlayer();
					}

				switch (attackState)
					{
					case 0:
						if (isAnimDone())
							{
							setState((short) 1);
							}
						break;

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						if (isAnimDone())
							{
							setState((short) 2);
							}

						if (values[15] != facing)
							{
							refreshFrame();
							applyTransition();
							}
						break;

					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
						if (isAnimDone())
							{
							setState((short) 3);
							}

						if (values[15] != facing)
							{
							refreshFrame();
							applyTransition();
							}
						break;

					case 17:
						setState((short) 8);
						break;

					case 18:
						if (isAnimDone())
							{
							setState((short) 1);
							}
						break;

					case 19:
						setState((short) 24);
						break;

					case 28:
						setState((short) (28 + MathUtil.randomInt(4)));
						break;

					default:
						break;
					}

				break;
				}

			case 7:
				{
				if (isAnimDone())
					{
					setState((short) 1);
					}

				move(values[15], stats[1], stats[1]);

				if (isActive())
					{
					this.attackPlayer();
					}

				break;
				}

			case 8:
				{
				if (isAnimDone())
					{
					setState((short) 1);
					}

				move(values[15], stats[1], stats[1]);

				if (isActive())
					{
					this.attackPlayer();
					}

				break;
				}

			case 9:
				{
				this.tickPursue();
				break;
				}

			case 10:
				{
				// State 10 holds for up to 30 frames while the player has a target, then returns
				// both the monster and the player to their base states.
				if (idleTicks <= 30 && Game.player.targetIndex != -1)
					{
					break;
					}
				setState((short) 1);
				Game.player.setState((short) 0);
				break;
				}

			case 12:
			case 26:
				{
				this.tickDeath();
				break;
				}

			case 13:
				{
				// A hit reaction ends only when the animation is over and the knockback arc has
				// landed, and then y is placed back on baseY.
				flashTimer = 30;
				if (isAnimDone() && !launching)
					{
					values[9] = baseY;
					setState((short) 1);
					}

				move(values[15], getFrameIndex(), stats[1]);

				// A non-zero override from an active frame replaces the move speed that setState
				// stored in stats[1].
				if (isActive() && getOverride() != 0)
					{
					stats[1] = (short) getOverride();
					}

				break;
				}

			case 14:
				{
				flashTimer = 30;
				if (isAnimDone() && !launching)
					{
					values[9] = baseY;
					setState((short) 1);
					}

				move(values[15], getFrameIndex(), stats[1]);
				break;
				}

			case 15:
				{
				flashTimer = 30;
				this.tickCharge();
				break;
				}

			case 16:
				{
				flashTimer = 30;
				this.tickLunge();
				break;
				}

			case 17:
			case 18:
				{
				this.tickSlam();
				break;
				}

			case 19:
				{
				this.tickJump();
				break;
				}

			case 20:
				{
				this.tickGuard();
				break;
				}

			case 22:
				{
				this.tickWindup();
				break;
				}

			case 23:
				{
				this.tickWait();
				break;
				}

			case 24:
				{
				this.tickShoot();
				break;
				}

			case 27:
				{
				this.tickRecoil();
				break;
				}

			case 28:
			case 29:
			case 30:
			case 31:
				{
				this.tickSwap();
				break;
				}

			case 32:
				{
				this.tickIdle();
				break;
				}

			case 100:
				{
				moveToTarget();
				break;
				}

			default:
				break;
			}

		// The animation moves forward only on active frames on which no hit landed.
		if (isActive() && !attackLanded)
			{
			animState[1] += getStep();
			}

		return false;
		}

	/**
	 * Handler for state 32.
	 */
	private void tickIdle()
		{
		if (isAnimDone())
			{
			setState((short) 1);
			}
		}

	/**
	 * Shared by the ranged states 28-31, which strike on every frame until their animation ends.
	 */
	private void tickSwap()
		{
		if (isAnimDone())
			{
			setState((short) 1);
			}

		attackPlayer();
		}

	/**
	 * Entered from state 14 when a knockback arc lands. The first frame on which isAnimDone is
	 * true only sets hurtToggle; the next such frame moves to state 22 and clears the toggle
	 * again.
	 */
	private void tickRecoil()
		{
		if (isAnimDone())
			{
			if (hurtToggle)
				{
				setState((short) 22);
				hurtToggle = false;
				return;
				}
			hurtToggle = true;
			}

		if (isActive())
			{
			attackPlayer();
			}
		}

	/**
	 * values[21] of -1 means there is no route. Otherwise each entry [path, repeat, action] from
	 * Tables.patrolTable becomes a five-slot row with its round at 0 and its step at 1. stats[37]
	 * of 0 marks patrolling.
	 */
	public final void initPatrol()
		{
		if (values[21] != -1)
			{
			short[][][] pathTable = Tables.patrolTable;
			patrolPath = new short[pathTable[values[21]].length][5];

			for (int i = 0; i < patrolPath.length; i++)
				{
				for (int j = 0; j < patrolPath[0].length; j++)
					{
					patrolPath[i][0] = pathTable[values[21]][i][0];
					patrolPath[i][1] = pathTable[values[21]][i][1];
					patrolPath[i][2] = 0;
					patrolPath[i][3] = 1;
					patrolPath[i][4] = pathTable[values[21]][i][2];
					}
				}

			playAction(patrolPath[0][4]);

			stats[37] = 0;
			return;
			}

		// No patrol route: go straight to the stored action
		stats[37] = 1;
		setState(stats[38]);
		}

	/**
	 * Runs in state 2. It makes the same choice as state 1, except that attackStates 1-8 move at
	 * once instead of waiting for a turn, and there is no idle timer.
	 */
	public final void chooseAttack()
		{
		if (turnedAround)
			{
			setState((short) 1);
			return;
			}

		switch (attackState)
			{
			case 0:
				setState((short) 1);
				return;

			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if (values[15] != facing)
					{
					refreshFrame();
					applyTransition();
					}

				move(values[15], stats[1], stats[1]);
				return;

			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				setState((short) 3);
				return;

			case 17:
				setState((short) 8);
				return;

			case 18:
				setState((short) (4 + retreatStep));
				return;

			case 19:
				setState((short) 24);
				break;

			case 28:
				setState((short) (28 + MathUtil.randomInt(4)));
				return;

			default:
				break;
			}
		}

	/**
	 * State 9. It faces the player's side each frame, and at the end of each animation, if
	 * chance(stats[34]) passes, it tries states 4, 5 and then 8 with three separate 30% rolls.
	 */
	private void tickPursue()
		{
		canAttack();
		this.facing = directionOf(sideOf(sectorOf(Game.player.values[8], Game.player.values[9], 8)));
		applyTransition();

		if (isAnimDone())
			{
			// When the stats[34] roll passes and all three 30% rolls fail (0.7^3, about 34%), the
			// actor stays in state 9 for another cycle.
			if (MathUtil.chance(stats[34]))
				{
				if (MathUtil.chance(30) && stats[32] != 0)
					{
					setState((short) 4);
					}
				else if (MathUtil.chance(30) && stats[32] != 0)
					{
					setState((short) 5);
					}
				else if (MathUtil.chance(30) && stats[29] != 0)
					{
					setState((short) 8);
					}
				}
			else
				{
				setState((short) 1);
				}
			}

		move(values[15], stats[1], stats[1]);

		if (isActive())
			{
			attackPlayer();
			}
		}

	/**
	 * Runs for states 12 and 26. The first call pays the kill: statValues[11] gold, plus the
	 * companion's stats[32] percent, doubled when the monster's level is more than 6 above the
	 * player's. For example, 100 gold with a 20 bonus gives 120, and a player level of 3 against a
	 * monster level of 10 makes it 240.
	 */
	public final void tickDeath()
		{
		if (!deathRewarded)
			{
			burning = false;

			int bonusGold = statValues[11];

			if( Game.player.companion != null )
				{
				bonusGold += bonusGold * Game.player.companion.stats[32] / 100;
				}

			// The companion bonus is added before the doubling, so the doubling applies to it as
			// well.
			if( Game.player.stats[0] + 6 < stats[45] )
				{
				bonusGold += bonusGold;
				}

			Game.player.addGold( bonusGold );

			Game.player.killCount++;

			attackSprite.play(Game.effectSheet, (short) 66, 120, 160, false, 1);
			idleTicks = 2;

			deathRewarded = true;
			}
		else if (isAnimDone() && attackSprite.isFinished())
			{
			// Spawn the drops
			int round = -1;
			// Half of the player's stats[32] is added to every drop chance. The companion's
			// stats[40] gives the first two drops a second, independent roll.
			int offset = Game.player.stats[32] >> 1;

			short guard = 0;
			if (Game.player.companion != null)
				{
				guard = Game.player.companion.stats[40];
				}

			Actor template;

			if (stats[39] != -1 &&
					(MathUtil.chance(stats[40] + offset) || MathUtil.chance(guard)) &&
					(template = Game.getActor(Bullet.templateId)) instanceof Bullet)
				{
				// Counts the drops made so far, so each new one is placed 4 px further right: 0, 4
				// and then 8 px from x.
				round++;
				Bullet bullet = (Bullet) Game.cloneActor(template, false);
				// A failed clone here returns at once, so the later drops, the kill bookkeeping
				// and the move at the end are skipped on this frame.
				if( bullet == null )
					{
					return;
					}

				bullet.setPosition(values[8], (short) (baseY + 3));
				bullet.values[7] = Data.equipmentAttrs[stats[39]][0];
				// stats[14] marks the kind of pickup: 2 takes its sprite from Data.equipmentAttrs
				// and 1 from Data.itemAttrs, and stats[15] keeps the id.
				bullet.stats[14] = 2;
				bullet.stats[15] = stats[39];
				Companion.pickups.addElement(bullet);
				}

			if (stats[41] != -1 &&
					(MathUtil.chance(stats[42] + offset) || MathUtil.chance(guard)) &&
					(template = Game.getActor(Bullet.templateId)) instanceof Bullet)
				{
				round++;
				Bullet bullet = (Bullet) Game.cloneActor(template, false);
				if (bullet != null)
					{
					bullet.setPosition((short) (values[8] + (round << 2)), (short) (baseY + 3));
					bullet.values[7] = Data.itemAttrs[stats[41]][0];
					bullet.stats[14] = 1;
					bullet.stats[15] = stats[41];
					Companion.pickups.addElement(bullet);
					}
				}

			if (stats[43] != -1 &&
					MathUtil.chance(stats[51] + offset) &&
					(template = Game.getActor(Bullet.templateId)) instanceof Bullet)
				{
				round++;
				Bullet bullet = (Bullet) Game.cloneActor(template, false);
				if( bullet != null )
					{
					bullet.setPosition((short) (values[8] + (round << 2)), (short) (baseY + 3));
					bullet.values[7] = Data.equipmentAttrs[stats[43]][0];
					bullet.stats[14] = 2;
					bullet.stats[15] = stats[43];
					Companion.pickups.addElement(bullet);
					}
				}

			// A single roll decides all stats[46] shot pickups, which are all placed at the same
			// spot.
			if( stats[46] != 0 &&
					MathUtil.chance(stats[48] + offset) )
				{
				for (int i = 0; i < stats[46]; i++)
					{
					Shot shot;
					if ((template = Game.getActor(Bullet.shotTemplateId)) instanceof Shot &&
							(shot = (Shot) Game.cloneActor(template, false)) != null)
						{
						shot.setPosition(values[8], (short) (baseY + 3));
						Companion.pickups.addElement(shot);
						}
					}
				}

			// Clears the stun that the rush branch sets.
			Player.stunned = false;

			Game.killCount++;
			Achievements2.checkCategory((byte) 0);
			Game.pendingFlagA = true;
			Game.pendingFlagB = true;

			// Flag 8192 marks the body as dead: it stops burn damage, hides the health bar and
			// makes takeDamage fall through to state 12.
			addFlag(8192);

			clearFlag(16);
			clearFlag(8);

			statusTimer = 0;
			}

		move(values[15], stats[1], stats[1]);
		}

	/**
	 * States 15 and 16 share this behaviour: they hit other actors inside the attack box and move,
	 * then go to state 22 when the animation ends.
	 */
	private void tickCharge()
		{
		if (isAnimDone())
			{
			setState((short) 22);
			}

		damageNearbyUnits();
		move(values[15], stats[1], stats[1]);
		}

	private void tickLunge()
		{
		if (isAnimDone())
			{
			setState((short) 22);
			}

		damageNearbyUnits();
		move(values[15], stats[1], stats[1]);
		}

	/**
	 * States 17 and 18 go to state 10; setState then sets stats[37] to 1, which ends any patrol.
	 */
	private void tickSlam()
		{
		if (isAnimDone())
			{
			setState((short) 10);
			}
		}

	private void tickJump()
		{
		flashTimer = 30;
		if (isAnimDone())
			{
			setState((short) 22);
			}

		move(values[15], stats[1], stats[1]);
		}

	/**
	 * heal does not kill in state 20, so death is decided here when the animation ends.
	 */
	private void tickGuard()
		{
		if (isAnimDone())
			{
			if (health <= 0)
				{
				setState((short) 26);
				addFlag(16384);
				}
			else
				{
				setState((short) 22);
				}
			}

		damageNearbyUnits();
		move(values[15], stats[1], stats[1]);
		}

	/**
	 * State 22 keeps striking until its animation ends.
	 */
	private void tickWindup()
		{
		attackPlayer();

		if (isAnimDone())
			{
			setState((short) 1);
			}
		}

	/**
	 * State 23 waits for 40 frames and makes no other checks.
	 */
	private void tickWait()
		{
		if (idleTicks > 40)
			{
			setState((short) 1);
			}
		}

	/**
	 * State 24. When values[22] holds a bullet id of 0 or more, each active frame fires it from
	 * the x of the attack box, facing left or right by values[16]. The distance argument is the
	 * vertical gap between the box y and the actor's own y. Without a bullet id it strikes in
	 * melee instead.
	 */
	private void tickShoot()
		{
		if (isActive())
			{
			if (values[22] >= 0)
				{
				short aimX = getAttackBox()[0];
				short aimY = getAttackBox()[1];
				Projectile.fire("Enemy " + values[1] + ": bulletID=" + values[22],
						values[22], values[16] == 0, aimX, values[9], Math.abs(aimY - values[9]), this);
				}
			else
				{
				attackPlayer();
				}
			}

		if (isAnimDone())
			{
			setState((short) 1);
			}
		}

	/**
	 * State 100. Direction 1 moves toward a larger x, 0 toward a smaller x, 3 toward a larger y
	 * and 2 toward a smaller y. The horizontal axis is settled first, and when the actor is
	 * already on target the direction keeps its initial value of 1.
	 */
	public final void moveToTarget()
		{
		int direction = 1;
		if (values[8] < targetX)
			{
			direction = 1;
			}
		else if (values[8] > targetX)
			{
			direction = 0;
			}
		else if (values[9] < targetY)
			{
			direction = 3;
			}
		else if (values[9] > targetY)
			{
			direction = 2;
			}

		if (direction != values[15])
			{
			setFacing((short) direction);
			side = sideOf((short) direction);
			refreshFrame();
			}

		// Only failed moves are counted; four of them end the walk even if the target has not been
		// reached.
		if (!move(values[15], 0, 0))
			{
			blockedSteps++;
			}

		// Snap onto the target when overshooting it
		switch (values[15])
			{
			case 0:
				if (movedX < targetX)
					{
					values[8] = targetX;
					}
				break;

			case 1:
				if (movedX > targetX)
					{
					values[8] = targetX;
					}
				break;

			case 2:
				if (movedY < targetY)
					{
					values[9] = targetY;
					}
				break;

			case 3:
				if (movedY > targetY)
					{
					values[9] = targetY;
					}
				break;

			default:
				break;
			}

		// On arrival or after four blocked steps, the actor idles with targetFacing.
		if (blockedSteps >= 4 || values[8] == targetX && values[9] == targetY)
			{
			setState((short) 1);
			setFacing(targetFacing);
			side = sideOf(targetFacing);
			refreshFrame();

			// Flag 2048 marks a queued scripted move, and it is counted off pendingMoves once.
			if (hasFlag(2048))
				{
				clearFlag(2048);
				pendingMoves--;
				}
			}
		}

	/**
	 * Nothing is drawn without a rig. The body is mirrored when values[16] is 0, and the effect
	 * sprites are placed relative to the camera, with the burn drawn 40 px above the feet.
	 */
	public final void render(Graphics gc, int x, int y)
		{
		CharacterRig body;
		if( (body = getRig()) == null )
			{
			return;
			}

		body.drawParts( gc, values[7], animState[0], x, y, values[16] == 0 );

		// flashTimer drops by one for each frame drawn here, so the health bar stays on screen for
		// 30 rendered frames after the last hit state.
		if( !hasFlag(8192) )
			{
			if( flashTimer > 0 )
				{
				flashTimer--;
				drawHealthBar( gc, health, maxHealth );
				}

			drawStatus( gc, x, y - 50 );
			}

		if (burning && !hasFlag(8192))
			{
			burnEffect.draw( gc, values[8] - Game.cameraX, values[9] - 40 - Game.cameraY, 100 );
			}

		if( frozen )
			{
			freezeEffect.draw( gc, values[8] - Game.cameraX, values[9] - Game.cameraY, 100 );
			}

		if( electrified )
			{
			shockEffect.draw( gc, values[8] - Game.cameraX, values[9] - Game.cameraY, 100 );
			}

		if (stats[2] <= 0 && attackSprite != null)
			{
			attackSprite.draw(
				gc,
				values[8] - Game.cameraX,
				values[9] - Game.cameraY,
				100 );
			}

		if (stats[49] == 1)
			{
			overlaySprite.draw(
				gc,
				values[8] - Game.cameraX,
				values[9] - Game.cameraY,
				100 );
			}
		}

	public final byte[][] getFrames()
		{
		return null;
		}

	/**
	 * Read by damageNearbyUnits and attackPlayer on the target. A negative health with stats
	 * present, or state 12 or 26, always returns false.
	 */
	public final boolean canAct()
		{
		if (stats != null && health < 0 || values[3] == 12 || values[3] == 26)
			{
			return false;
			}

		// Flags 16 and 8 must both be set. State 13 counts only in its last 8 animation positions,
		// and the listed recovery and death states are left out.
		if (hasFlag(16) && hasFlag(8) && !hasFlag(8192) && values[3] != 12
				&& (values[3] != 13 || getAnimLength() - getAnimPosition() < 8)
				&& (values[3] != 15 || getAnimLength() - getAnimPosition() < 0)
				&& (values[3] != 16 || getAnimLength() - getAnimPosition() < 0)
				&& values[3] != 22 && values[3] != 26 && values[3] != 20 && values[3] != 27)
			{
			return true;
			}

		// An electrified actor counts as able to act in any state that passed the first check.
		if (electrified)
			{
			return true;
			}

		return false;
		}

	/**
	 * The single entry point for state changes. It records prevState, resets idleTicks, applies
	 * the transition and reloads the animation.
	 */
	public final void setState(short newState)
		{
		prevState = values[3];
		values[3] = newState;

		idleTicks = 0;
		refreshFrame();
		applyTransition();

		// Leaving state 1 resets retreatStep; a call like setState(4 + retreatStep) has already
		// computed its argument before this runs.
		switch (prevState)
			{
			case 1:
				{
				retreatStep = 0;
				break;
				}

			default:
				break;
			}

		switch (values[3])
			{
			case 10:
				{
				stats[37] = 1;
				break;
				}

			default:
				break;
			}

		updateAnimation();

		// The stored frame index becomes the speed that the state handlers pass to move.
		stats[1] = (short) getFrameIndex();
		}

	/**
	 * Each hit actor turns toward this one, enters state 13 plus the current frame index and takes
	 * -(stats[6] - 5) damage: -15 for an attack of 20.
	 */
	private void damageNearbyUnits()
		{
		if( isActive() && canAttack() )
			{
			for (int i = 0; i < Game.actorCount; i++)
				{
				Actor x;
				if( (x = Game.actors[Game.actorIds[i]]) != null &&
						x != this &&
						canHit(x) &&
						x.isAlive() && x.canAct() &&
						MathUtil.overlaps( getAttackBox(), x.getHitBox() ) )
					{
					x.facing = directionTo( x.values[8], values[8] );
					x.side = values[16];
					x.setState( (short) (13 + currentFrameIndex()) );
					// The damage is passed as a negative value here, while attackPlayer passes
					// stats[6] as positive.
					x.takeDamage(this, -(stats[6] - 5));
					}
				}

			damageNearbyPlayers();
			}
		}

	/**
	 * Walks the Game.enemyIds list and passes 0 damage to each actor that overlaps the attack box.
	 */
	private void damageNearbyPlayers()
		{
		for( int i = 0; i < Game.enemyCount; i++ )
			{
			Actor x;
			if( (x = Game.actors[Game.enemyIds[i]]) != null &&
					canHit(x) &&
					x.canAct() &&
					MathUtil.overlaps( getAttackBox(), x.getHitBox() ) )
				{
				x.takeDamage(this, 0);
				}
			}
		}

	/**
	 * attackLanded is cleared only inside the test for an active frame on which canAttack returns
	 * true, so it keeps its last value on other frames.
	 */
	private void attackPlayer()
		{
		if( isActive() && canAttack() )
			{
			attackLanded = false;

			if (Game.player != null && Game.player.canAct() &&
					canHit(Game.player) &&
					MathUtil.overlaps( getAttackBox(), Game.player.getHitBox() ))
				{
				if( Game.player.isInRangeOf(this) )
					{
					Game.player.facing = directionTo( Game.player.values[8], values[8] );
					Game.player.side = oppositeSide( values[16] );
					Game.player.setState((short) (23 + currentFrameIndex()));
					Game.player.takeDamage(this, stats[6]);
					}

				// Slot D of the rig for the current action and frame decides whether the screen
				// shakes: any value above 1 shakes it.
				int root = Game.rigs[values[6]].getSlotD(values[7], animState[0]);

				Sound.play(4 + MathUtil.randomInt(3), 1);

				if( root > 1 )
					{
					Game.shake( 1, 400 );
					}

				attackLanded = true;
				}

			// The companion takes damage only when it is within 14 px vertically. Overlap alone
			// still sets attackLanded and can shake the screen.
			if( Game.player.companion != null &&
					Game.player.companion.canAct() &&
					canHit(Game.player.companion) &&
					MathUtil.overlaps( getAttackBox(), Game.player.companion.getHitBox() ) )
				{
				if (Math.abs(Game.player.companion.values[9] - values[9]) <= 14)
					{
					Game.player.companion.facing = directionTo(
						Game.player.companion.values[8], values[8] );
					Game.player.companion.side = oppositeSide( values[16] );
					Game.player.companion.setState((short) (13 + currentFrameIndex()));
					Game.player.companion.takeDamage(this, stats[6]);
					}

				int root;
				if( (root = Game.rigs[values[6]].getSlotD(values[7], animState[0])) > 1 )
					{
					Game.shake( 1, 400 );
					}

				attackLanded = true;
				}

			damageNearbyPlayers();
			}
		}

	/**
	 * Damage of any size starts a knockback arc if the actor is not already airborne and
	 * getLaunchSpeed is non-zero; values[4] stays at 100 for the whole flight.
	 */
	public final boolean takeDamage(Actor attacker, int damage)
		{
		jumpSpeed = (short) getLaunchSpeed();
		jumpAccel = (short) getLaunchAccel();

		// baseY is captured here so that the arc lands back at the height where the hit happened.
		if (!launching && jumpSpeed != 0)
			{
			launching = true;
			tick = 0;
			values[4] = 100;
			baseY = values[9];
			}

		// Once the actor is dead or dying (flags 8192 or 16384), it only re-enters state 12 and
		// returns false.
		if (!hasFlag(8192) && !hasFlag(16384))
			{
			// Being hit ends the patrol route
			if (stats[37] == 0)
				{
				stats[37] = 1;
				}

			// stats[7] acts as defense. With a defense of 12, 30 damage removes 18 from both
			// health and stats[2], while 10 damage still removes 1 from health and leaves stats[2]
			// unchanged.
			int effect = damage - stats[7];

			if (Math.abs(damage) > BattleStats.bestDamage)
				{
				BattleStats.bestDamage = Math.abs(damage);
				}

			// Every hit removes at least one point of health.
			if (effect <= 0)
				{
				heal(-1);
				}
			else
				{
				stats[2] -= effect;
				heal(-effect);
				}

			short stid = 0;
			short levelFx = -1;
			int attackValue = 0;
			int hpDelta = 0;
			short duration = 0;

			// A player's ailment comes from the equipped item in slot stats[22] and only when
			// Player.weaponChanged is set. Kind 1 deals twice baseStats[4], and kind 3 deals
			// baseStats[4] scaled by state[7] percent.
			if (attacker instanceof Player)
				{
				if( Game.player.stats[22] != -1 )
					{
					Equipment item = (Equipment) Game.player.equippedItems.get(String.valueOf(Game.player.stats[22]));

					if( Player.weaponChanged )
						{
						stid = Data.itemAttrs[item.getItemCode()][5];

						if( (levelFx = item.state[8]) == 1 )
							{
							attackValue = item.baseStats[4] << 1;
							}

						if( levelFx == 3 )
							{
							hpDelta = item.baseStats[4] *
									item.state[7] / 100;
							}

						duration = item.state[10];
						}
					}
				}
			else if (attacker instanceof Companion)
				{
				// A companion supplies its own chance and effect kind, with a fixed duration of 4.
				stid = attacker.stats[34];
				levelFx = attacker.stats[33];
				duration = 4;
				}

			// Other effect kinds read their damage from SkillData.attackTable.
			if (levelFx != -1)
				{
				try
					{
					switch (levelFx)
						{
						case 1:
							{
							statusDamage = attackValue;
							break;
							}

						case 3:
							{
							statusDamage = hpDelta;
							break;
							}

						default:
							{
							statusDamage = SkillData.attackTable[levelFx][1];
							break;
							}
						}

					// The duration is turned into ticks, so 4 with a frameTime of 100 gives 40.
					statusTimer = (short) (duration * 1000 / Game.frameTime);
					}
				catch (ArrayIndexOutOfBoundsException e)
					{
					// An effect kind outside SkillData.attackTable falls back to 4000/frameTime
					// ticks and 100 damage per tick.
					statusTimer = (short) (4000L / Game.frameTime);
					statusDamage = 100;
					}
				}

			// Player.weaponChanged is part of this test for companion hits as well.
			if (stid != 0 && MathUtil.chance(stid) && Player.weaponChanged)
				{
				switch (levelFx)
					{
					// 0 = fire
					case 0:
						{
						burning = true;
						burnEffect.play(Game.effectSheet, (short) 71, 0, 0, false, -1);
						break;
						}

					// 1 = lightning
					case 1:
						{
						electrified = true;
						shockEffect.play(Game.effectSheet, (short) 70, 0, 0, false, -1);
						break;
						}

					// 2 = drain onto the player
					case 2:
						{
						int harm = 0;

						if( attacker instanceof Player )
							{
							// Only player hits drain: 50 damage with a statusDamage of 20 heals
							// both the player and the companion by 10.
							harm = damage * statusDamage / 100;
							}

						Game.player.heal( harm );
						if( Game.player.companion != null )
							{
							Game.player.companion.heal( harm );
							}
						break;
						}

					// 3 = freeze
					case 3:
						{
						frozen = true;
						freezeEffect.play(Game.effectSheet, (short) 69, 0, 0, false, -1);
						break;
						}

					default:
						break;
					}
				}

			Player.hitFlag = true;

			// stats[15] is a pool that refills from stats[14] after more than 5 quiet frames and
			// loses the attacker's stats[6] on each hit. With 50 and two hits of 20 close
			// together, it goes to 30 and then 10.
			if (this.hitStreak > 5)
				{
				stats[15] = stats[14];
				}

			this.hitStreak = 0;

			// The attacker's stats[6] is taken from the pool in full, not the damage left after
			// defense.
			stats[15] -= attacker.stats[6];

			return true;
			}

		setState((short) 12);
		return false;
		}

	// Sector (0-7) in which the target lies, seen from this actor
	private short sectorOf(int targetX, int targetY, int sectors)
		{
		int dx = targetX - values[8];
		int dy = targetY - values[9];

		int sectorCount = 8;
		// Eight angle bands of 32 units start above 16: (16,48] gives 7, (48,80] gives 3, (80,112]
		// gives 6, (112,144] gives 0, (144,176] gives 4, (176,208] gives 2 and (208,240] gives 5.
		// Any other angle gives 1, so an angle of 128 gives sector 0.
		int angle = MathUtil.angleOf(dx, dy);

		switch (sectorCount)
			{
			case 8:
				{
				if (16 < angle && angle <= 48)
					{
					return 7;
					}
				if (48 < angle && angle <= 80)
					{
					return 3;
					}
				if (80 < angle && angle <= 112)
					{
					return 6;
					}
				if (112 < angle && angle <= 144)
					{
					return 0;
					}
				if (144 < angle && angle <= 176)
					{
					return 4;
					}
				if (176 < angle && angle <= 208)
					{
					return 2;
					}
				if (208 < angle && angle <= 240)
					{
					return 5;
					}
				return 1;
				}

			default:
				return -1;
			}
		}
	}
