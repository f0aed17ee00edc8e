package unnamed;

public final class Tower extends Actor
{
    public final boolean updateState()
    {
        if(isInactive())
            return false;

        switch(props[3])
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

    public final void applyStateFrame()
    {
        super.setAnimation(stateFrames[props[3]][0]);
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

    public final void initState()
    {

        vars = new short[14];
        vars[2] = vars[3] = props[15];
        setState(props[7]);
    }


    public final boolean takeDamage(Actor from, int amount)
    {
        if(props[3] == 6 || props[3] == 8)
            return false;
        addHealth(-(from.getAttackPower() + amount));
        if(vars[2] <= 0)
        {
            setState((short)6);
            // Spawn the debris pieces listed for this tower
            short groups[][] = SpawnTables.groups[props[16]];
            for(int i = 0; i < groups.length; i++)
            {
                short pieceId = groups[i][0];
                short pieces[][] = SpawnTables.pieces[pieceId];
                for(byte p = 0; p < pieces.length; p++)
                {
                    short piece[] = pieces[p];
                    short spawnProps[] = new short[15];
                    spawnProps[2] = props[2];
                    spawnProps[0] = 13;
                    spawnProps[5] = -1;
                    spawnProps[6] = piece[1];
                    spawnProps[7] = piece[2];
                    spawnProps[8] = (short)(piece[9] + props[8]);
                    spawnProps[9] = (short)(piece[10] + props[9]);
                    Actor debris;
                    if((debris = Game.createActor(spawnProps, true)) == null)
                        return true;
                    debris.initState();
                    debris.setFlag(16);
                    debris.setFlag(8);
                    debris.vars[21] = (short)MathUtil.cos(piece[5], (piece[4] << 8) / 360);
                    debris.vars[22] = (short)MathUtil.sin(piece[5], (piece[4] << 8) / 360);
                    debris.vars[22] = (short)-debris.vars[22];
                    debris.vars[23] = piece[7];
                    debris.vars[24] = piece[8];
                    debris.vars[25] = props[1];
                    debris.vars[26] = pieceId;
                    debris.vars[27] = piece[6];
                    debris.vars[28] = piece[11];
                }

            }

            return true;
        } else
        {
            setState((short)(1 + ((vars[3] - vars[2]) * 3 / vars[3] << 1)));
            return true;
        }
    }

    public final void updateExtra() {
    }

    public final void updateMoving()
    {
        if(isAnimationDone())
            if(vars[2] <= 0)
                setState((short)8);
            else
                setState((short)((vars[3] - vars[2]) * 3 / vars[3] << 1));
    }

    public final void attackTargets()
    {
        if(isVisible() && isHitFrame())
        {
            Actor attacker = this;
            short attackBox[] = attacker.getAttackBox();
            if(Game.player != null && !Game.player.hasFlag(8192) && Game.player.isTargetable() && attacker.canHit(Game.player) && MathUtil.intersects(attackBox, Game.player.getHitBox()))
            {
                Game.player.hitDirection = directionBetween((int)Game.player.props[8], (int)attacker.props[8]);
                Game.player.setState((short)(23 + attacker.getDirection()));
                Game.player.takeDamage(attacker, 100);
            }
            for(int i = 0; i < Game.actorCount; i++)
            {
                Actor target = Game.getActor(Game.actorIds[i]);
                if(target == null || target.hasFlag(8192) || !target.isTargetable() || !attacker.canHit(target) || !MathUtil.intersects(attackBox, target.getHitBox()))
                    continue;
                if(target instanceof Monster)
                {
                    target.hitDirection = directionBetween((int)target.props[8], (int)attacker.props[8]);
                    target.setState((short)(13 + attacker.getDirection()));
                    target.takeDamage(attacker, 200);
                }
                if(target instanceof Tower)
                {
                    target.hitDirection = directionBetween((int)target.props[8], (int)attacker.props[8]);
                    target.takeDamage(attacker, 200);
                }
            }

        }
        if(isAnimationDone())
        {
            Game.player.killCount++;
            if(vars[2] <= 0)
            {
                // Roll item drops, with a bonus from the party leader
                int i = Game.party[0].vars[32] >> 1;
                if(MathUtil.chance(props[18] + i))
                {
                    Actor actor = Game.getActor(Bullet.templateId);
                    if(actor instanceof Bullet)
                    {
                        Bullet drop1 = (Bullet)Game.cloneActor(actor, false);
                        if(drop1 != null && props[17] != -1)
                        {
                            drop1.setPosition(props[8], (short)(props[9] + 3));
                            drop1.props[7] = ItemData.equipment[props[17]][0];
                            drop1.vars[14] = 2;
                            drop1.vars[15] = props[17];
                            World.droppedItems.addElement(drop1);
                        }
                    }
                }
                if(MathUtil.chance(props[22] + i))
                {
                    Actor actor1 = Game.getActor(Bullet.templateId);
                    if(actor1 instanceof Bullet)
                    {
                        Bullet drop2 = (Bullet)Game.cloneActor(actor1, false);
                        if(drop2 != null && props[21] != -1)
                        {
                            drop2.setPosition(props[8], (short)(props[9] + 3));
                            drop2.props[7] = ItemData.equipment[props[21]][0];
                            drop2.vars[14] = 2;
                            drop2.vars[15] = props[21];
                            World.droppedItems.addElement(drop2);
                        }
                    }
                }
                if(props[19] != -1 && MathUtil.chance(props[20] + i))
                {
                    Actor actor2 = Game.getActor(Bullet.templateId);
                    if(actor2 instanceof Bullet)
                    {
                        Bullet drop3 = (Bullet)Game.cloneActor(actor2, false);
                        if(drop3 != null)
                        {
                            drop3.setPosition(props[8], props[9]);
                            drop3.props[7] = ItemData.consumables[props[19]][0];
                            drop3.vars[14] = 1;
                            drop3.vars[15] = props[19];
                            World.droppedItems.addElement(drop3);
                        }
                    }
                }
                if(props[25] != 0 && MathUtil.chance(props[26] + i))
                {
                    for(int s = 0; s < props[25]; s++)
                    {
                        Actor actor3 = Game.getActor(Bullet.shotTemplateId);
                        if(actor3 instanceof Shot)
                        {
                            Shot shot = (Shot)Game.cloneActor(actor3, false);
                            if(shot != null)
                            {
                                shot.setPosition(props[8], props[9]);
                                World.droppedItems.addElement(shot);
                            }
                        }
                    }

                }
            }
        }
        if(isAnimationDone())
        {
            clearFlag(16);
            clearFlag(8);
            setFlag(8192);
        }
    }

    public final void setStateIndex(short state)
    {
        props[15] = state;
        applyStateFrame();
    }

    public final void storeSpawnPoint()
    {
        props[16] = spawnIndex;
    }

    public final boolean isTargetable()
    {
        if(props[3] == 6 || props[3] == 8 || hasFlag(8192))
            return false;
        else
            return true;
    }

    public final byte[][] getFrames()
    {
        return null;
    }
}
