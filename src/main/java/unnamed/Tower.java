/*
 * Actor for a breakable structure whose values[3] state picks the work done each tick. Each hit
 * lowers its health and switches to a flinch state chosen by how much is lost; when the flinch
 * animation ends, updateMoving drops it back to a matching still state. At zero health takeDamage
 * sets state 6 and throws debris actors. In state 6, attackTargets strikes the player and other
 * actors inside the attack box, then rolls pickups and takes the tower out of play when the
 * animation ends.
 */
package unnamed;

public final class Tower extends Actor
{
    public final boolean update()
    {
        if(isDead())
            return false;

        // States 0, 2 and 4 are still damage levels, 1, 3 and 5 the matching flinches, and 6 the
        // collapse.
        switch(values[3])
        {
        case 0: // '\0'
        case 2: // '\002'
        case 4: // '\004'
            break;

        case 1: // '\001'
        case 3: // '\003'
        case 5: // '\005'
            updateMoving();
            break;

        case 6: // '\006'
            attackTargets();
            break;

        case 7: // '\007'
        default:
            break;
        }
        return false;
    }

    public final void updateAnimation()
    {
        // The state number picks its row in stateFrames, and the row's first entry is the action
        // played.
        super.playAction(stateFrames[values[3]][0]);
    }

    private static short stateFrames[][] = {
        {
            0
        }, {
            1
        }, {
            2
        }, {
            3
        }, {
            4
        }, {
            5
        }, {
            6
        }
    };

    public final void init()
    {

        stats = new short[14];
        // stats[3] keeps the full amount from values[15] and stats[2] the current one; the rest of
        // the class uses stats[3] minus stats[2] as the amount lost.
        stats[2] = stats[3] = values[15];
        setState(values[7]);
    }


    public final boolean takeDamage(Actor from, int amount)
    {
        // Hits are ignored once collapsing or in state 8.
        if(values[3] == 6 || values[3] == 8)
            return false;
        // heal is called with the attacker's attack power plus amount, negated.
        heal(-(from.getAttackPower() + amount));
        if(stats[2] <= 0)
        {
            setState((short)6);
            // Spawn the debris pieces listed for this tower
            short groups[][] = SpawnTables.groups[values[16]];
            for(int i = 0; i < groups.length; i++)
            {
                short pieceId = groups[i][0];
                short pieces[][] = SpawnTables.pieces[pieceId];
                for(byte p = 0; p < pieces.length; p++)
                {
                    short piece[] = pieces[p];
                    short spawnProps[] = new short[15];
                    spawnProps[2] = values[2];
                    spawnProps[0] = 13;
                    spawnProps[5] = -1;
                    spawnProps[6] = piece[1];
                    spawnProps[7] = piece[2];
                    // piece[9] and piece[10] are offsets from the tower's position in values[8]
                    // and values[9].
                    spawnProps[8] = (short)(piece[9] + values[8]);
                    spawnProps[9] = (short)(piece[10] + values[9]);
                    Actor debris;
                    // If an actor cannot be created, the remaining pieces are skipped but the hit
                    // still counts.
                    if((debris = Game.createActor(spawnProps, true)) == null)
                        return true;
                    debris.init();
                    debris.addFlag(16);
                    debris.addFlag(8);
                    // (piece[4] << 8) / 360 turns degrees into 256 steps per turn, for example 90
                    // gives 64; piece[5] and that angle go to cos and sin.
                    debris.stats[21] = (short)MathUtil.cos(piece[5], (piece[4] << 8) / 360);
                    debris.stats[22] = (short)MathUtil.sin(piece[5], (piece[4] << 8) / 360);
                    // The vertical part is negated after the sine is taken.
                    debris.stats[22] = (short)-debris.stats[22];
                    debris.stats[23] = piece[7];
                    debris.stats[24] = piece[8];
                    debris.stats[25] = values[1];
                    debris.stats[26] = pieceId;
                    debris.stats[27] = piece[6];
                    debris.stats[28] = piece[11];
                }

            }

            return true;
        } else
        {
            // The flinch state is 1 plus twice the third of health lost, rounded down. For example
            // with 300 full and 150 left, 150*3/300 is 1, giving state 3. Because health is still
            // above zero, the third is at most 2, so only states 1, 3 and 5 arise here.
            setState((short)(1 + ((stats[3] - stats[2]) * 3 / stats[3] << 1)));
            return true;
        }
    }

    public final void updateExtra() {
    }

    public final void updateMoving()
    {
        // Waits for the flinch to finish, then picks the still state 0, 2 or 4 by the same thirds
        // rule, or state 8 if health is gone.
        if(isAnimDone())
            if(stats[2] <= 0)
                setState((short)8);
            else
                setState((short)((stats[3] - stats[2]) * 3 / stats[3] << 1));
    }

    public final void attackTargets()
    {
        // The player gets 100 added to the attacker's power; Monster and Tower targets get 200.
        // Only Monsters also get a hit state.
        if(isActive() && canAttack())
        {
            Actor attacker = this;
            short attackBox[] = attacker.getAttackBox();
            if(Game.player != null && !Game.player.hasFlag(8192) && Game.player.canAct() && attacker.canHit(Game.player) && MathUtil.overlaps(attackBox, Game.player.getHitBox()))
            {
                Game.player.facing = directionTo(Game.player.values[8], attacker.values[8]);
                // The hit state index is offset by the frame currently playing, so the reaction
                // follows the part of the collapse that made contact.
                Game.player.setState((short)(23 + attacker.currentFrameIndex()));
                Game.player.takeDamage(attacker, 100);
            }
            for(int i = 0; i < Game.actorCount; i++)
            {
                Actor target = Game.getActor(Game.actorIds[i]);
                if(target == null || target.hasFlag(8192) || !target.canAct() || !attacker.canHit(target) || !MathUtil.overlaps(attackBox, target.getHitBox()))
                    continue;
                if(target instanceof Monster)
                {
                    target.facing = directionTo(target.values[8], attacker.values[8]);
                    target.setState((short)(13 + attacker.currentFrameIndex()));
                    target.takeDamage(attacker, 200);
                }
                if(target instanceof Tower)
                {
                    target.facing = directionTo(target.values[8], attacker.values[8]);
                    target.takeDamage(attacker, 200);
                }
            }

        }
        if(isAnimDone())
        {
            // Runs each tick the collapse animation is reported done.
            Game.player.killCount++;
            if(stats[2] <= 0)
            {
                // Roll item drops, with a bonus from the party leader
                int i = Game.player.stats[32] >> 1;
                if(MathUtil.chance(values[18] + i))
                {
                    Actor actor = Game.getActor(Bullet.templateId);
                    if(actor instanceof Bullet)
                    {
                        Bullet drop1 = (Bullet)Game.cloneActor(actor, false);
                        // Equipment drops are placed 3 below the tower's y and marked with type 2;
                        // values[17] of -1 means no first drop.
                        if(drop1 != null && values[17] != -1)
                        {
                            drop1.setPosition(values[8], (short)(values[9] + 3));
                            drop1.values[7] = Data.equipmentAttrs[values[17]][0];
                            drop1.stats[14] = 2;
                            drop1.stats[15] = values[17];
                            Companion.pickups.addElement(drop1);
                        }
                    }
                }
                if(MathUtil.chance(values[22] + i))
                {
                    Actor actor1 = Game.getActor(Bullet.templateId);
                    if(actor1 instanceof Bullet)
                    {
                        Bullet drop2 = (Bullet)Game.cloneActor(actor1, false);
                        if(drop2 != null && values[21] != -1)
                        {
                            drop2.setPosition(values[8], (short)(values[9] + 3));
                            drop2.values[7] = Data.equipmentAttrs[values[21]][0];
                            drop2.stats[14] = 2;
                            drop2.stats[15] = values[21];
                            Companion.pickups.addElement(drop2);
                        }
                    }
                }
                // The item drop uses itemAttrs and type 1, and values[19] of -1 means no item.
                if(values[19] != -1 && MathUtil.chance(values[20] + i))
                {
                    Actor actor2 = Game.getActor(Bullet.templateId);
                    if(actor2 instanceof Bullet)
                    {
                        Bullet drop3 = (Bullet)Game.cloneActor(actor2, false);
                        if(drop3 != null)
                        {
                            drop3.setPosition(values[8], values[9]);
                            drop3.values[7] = Data.itemAttrs[values[19]][0];
                            drop3.stats[14] = 1;
                            drop3.stats[15] = values[19];
                            Companion.pickups.addElement(drop3);
                        }
                    }
                }
                // values[25] shots are cloned on one shared roll.
                if(values[25] != 0 && MathUtil.chance(values[26] + i))
                {
                    for(int s = 0; s < values[25]; s++)
                    {
                        Actor actor3 = Game.getActor(Bullet.shotTemplateId);
                        if(actor3 instanceof Shot)
                        {
                            Shot shot = (Shot)Game.cloneActor(actor3, false);
                            if(shot != null)
                            {
                                shot.setPosition(values[8], values[9]);
                                Companion.pickups.addElement(shot);
                            }
                        }
                    }

                }
            }
        }
        if(isAnimDone())
        {
            // Flag 8192 is the bit canAct and attackTargets check, so the tower stops acting and
            // stops being a target.
            clearFlag(16);
            clearFlag(8);
            addFlag(8192);
        }
    }

    public final void setStateIndex(short state)
    {
        values[15] = state;
        updateAnimation();
    }

    public final void storeSpawnPoint()
    {
        // The stored value later chooses the debris groups in takeDamage.
        values[16] = side;
    }

    /**
     * Other actors' attacks skip towers that are collapsing, in state 8 or flagged 8192.
     */
    public final boolean canAct()
    {
        if(values[3] == 6 || values[3] == 8 || hasFlag(8192))
            return false;
        else
            return true;
    }

    public final byte[][] getFrames()
    {
        return null;
    }
}
