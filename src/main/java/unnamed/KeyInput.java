/*
 * Tracks key state for a game that polls input once per tick. Key events are turned into bit masks
 * by keyToMask and queued with queueKey; each call to update takes one queued mask, or idleKeys
 * when the queue is empty. update also works out which bits went down this tick and whether the
 * same press came twice in quick succession. The static queries then read that tick's result.
 * After loadCommands, update drives the same state from a scripted command list instead of the
 * queue, until the list runs out.
 */
package unnamed;

import java.util.Vector;

public final class KeyInput {

    /**
     * Bits down as of the last update.
     */
    private static int heldKeys;
    /**
     * Bits that were up before the last update and down after it.
     */
    private static int pressedKeys;
    /**
     * Set for one tick when the same press repeats within a few ticks.
     */
    private static int repeatKeys;
    private static int lastPressedKeys;
    private static int ticksSincePress;

    /**
     * Mask update uses whenever the queue is empty, so these bits count as held on every such
     * tick.
     */
    public static int idleKeys;

    /**
     * Ring buffer: head equals tail when empty, and one slot always stays unused, so at most 5
     * masks wait at once.
     */
    private static int[] keyQueue = new int[6];
    private static int queueTail;
    private static int queueHead;

    private static Vector commands = new Vector();
    public static boolean replaying;

    public static void clear() {
        heldKeys = 0;
        pressedKeys = 0;
        repeatKeys = 0;
        lastPressedKeys = 0;
        ticksSincePress = 0;
        idleKeys = 0;
        for (int i = 0; i < 6; i++)
            keyQueue[i] = 0;
        queueHead = 0;
        queueTail = 0;
    }

    public static boolean queueKey(int key)
    {
        // When full, the key is dropped and false is returned.
        if((queueTail + 1) % 6 == queueHead) {
            return false;
        } else {
            keyQueue[queueTail] = key;
            queueTail = (queueTail + 1) % 6;
            return true;
        }
    }

    /**
     * Appends to any commands already waiting, so several scripts run one after another.
     */
    public static void loadCommands(int[] acmd)
    {
        replaying = true;
        for(int i = 0; i < acmd.length; i++)
            commands.addElement(String.valueOf(acmd[i]));
    }

    public static void update()
    {
        int cur;
        if(replaying)
        {
            // Each replay command is four entries: key index, mode, duration, repeats
            if(commands.size() == 0)
            {
                replaying = false;
                if(Game.state == 8)
                    Game.setState(Game.state);
                return;
            }
            int duration = Integer.parseInt((String)commands.elementAt(2));
            int mode = Integer.parseInt((String)commands.elementAt(1));
            int repeats = Integer.parseInt((String)commands.elementAt(3));
            int mask = -1;
            // For indices 0 to 9 this gives the same mask as the matching digit key in keyToMask,
            // for example 2 gives 1 like '2'; 10 and 11 match '*' and '#'.
            switch(Integer.parseInt((String)commands.elementAt(0)))
            {
            case 0: // '\0'
                mask = 16;
                break;

            case 1: // '\001'
                mask = 32;
                break;

            case 2: // '\002'
                mask = 1;
                break;

            case 3: // '\003'
                mask = 128;
                break;

            case 4: // '\004'
                mask = 4;
                break;

            case 5: // '\005'
                mask = 0x40000;
                break;

            case 6: // '\006'
                mask = 8;
                break;

            case 7: // '\007'
                mask = 2048;
                break;

            case 8: // '\b'
                mask = 2;
                break;

            case 9: // '\t'
                mask = 8192;
                break;

            case 10: // '\n'
                mask = 16384;
                break;

            case 11: // '\013'
                mask = 32768;
                break;
            }
            cur = mask;
            // Mode 2 drops the key from heldKeys first, so it counts as newly pressed on every
            // tick of the command.
            if(mode == 2)
                heldKeys &= cur ^ 0xffffffff;
            // Duration 0 means the hold is over: mask becomes 0 and each remaining repeat uses up
            // one more tick, with clear() also emptying the queue and zeroing idleKeys. For
            // example 2,1,3,1 holds mask 1 for three ticks, spends one tick on the repeat, then
            // removes the command and releases the key on the next tick.
            if(duration == 0)
            {
                mask &= cur ^ 0xffffffff;
                if(repeats > 0)
                {
                    clear();
                    repeats--;
                    commands.removeElementAt(3);
                    commands.insertElementAt(String.valueOf(repeats), 3);
                    return;
                }
                commands.removeElementAt(3);
                commands.removeElementAt(2);
                commands.removeElementAt(1);
                commands.removeElementAt(0);
            } else
            if(duration > 0)
            {
                duration--;
                commands.removeElementAt(2);
                commands.insertElementAt(String.valueOf(duration), 2);
            }
            // The first tick of a command reports a press; later ticks only report it as held.
            pressedKeys = (heldKeys ^ 0xffffffff) & mask;
            heldKeys = mask;
        } else
        {
            // Each queued mask lasts exactly one tick, so a quick tap still shows up once even if
            // it was released before the tick ran.
            int keyl = idleKeys;
            if(queueTail == queueHead)
                keyl = idleKeys;
            else
            {
                keyl = keyQueue[queueHead];
                queueHead = (queueHead + 1) % 6;
            }
            cur = keyl;
            pressedKeys = (heldKeys ^ 0xffffffff) & cur;
            heldKeys = cur;
        }
        // A new press resets the counter; the same press again while the counter is below 4 sets
        // repeatKeys. Since a release must come between presses, the second press can arrive 2 or
        // 3 ticks after the first. lastPressedKeys is cleared after a repeat, so a third press
        // starts a new pair.
        ticksSincePress++;
        if(pressedKeys != 0)
        {
            if(lastPressedKeys != 0 && ticksSincePress < 4 && lastPressedKeys == pressedKeys)
            {
                repeatKeys = pressedKeys;
                lastPressedKeys = 0;
            } else
            {
                ticksSincePress = 0;
                repeatKeys = 0;
                lastPressedKeys = pressedKeys;
            }
        } else
        if(repeatKeys != 0)
            repeatKeys = 0;
    }

    public static boolean isHeld(int key) {
        if ((heldKeys & key) != 0)
            return true;
        else
            return false;
    }

    public static boolean isAnyPressed() {
        if (pressedKeys != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPressed(int key) {
        // Passing 0 asks whether nothing was pressed this tick.
        if(key == 0 && pressedKeys == 0) {
            return true;
        } else if ((pressedKeys & key) != 0) {
            return true;
        } else {
            return false;
        }
    }

    // Maps a device key code to the internal key bit mask
    public static int keyToMask(int keyCode) {
        // Digit codes and some letter codes share a mask, for example 1, '2' and 't' all give 1.
        // Unknown codes give 0, which update treats as no key down.
        int cur;
        switch (keyCode) {
            case -1:
                cur = 524288;
                break;

            case 1: // '\001'
            case 50: // '2'
            case 116: // 't'
                cur = 1;
                break;

            case 2: // '\002'
            case 56: // '8'
            case 98: // 'b'
                cur = 2;
                break;

            case 3: // '\003'
            case 52: // '4'
            case 102: // 'f'
                cur = 4;
                break;

            case 4: // '\004'
            case 54: // '6'
            case 104: // 'h'
                cur = 8;
                break;

            case 5: // '\005'
            case 53: // '5'
            case 103: // 'g'
                cur = 262144;
                break;

            case 6: // '\006'
                cur = 65536;
                break;

            case 7: // '\007'
                cur = 131072;
                break;

            case 35: // '#'
            case 106: // 'j'
                cur = 32768;
                break;

            case 42: // '*'
            case 117: // 'u'
                cur = 16384;
                break;

            case 48: // '0'
            case 109: // 'm'
                cur = 16;
                break;

            case 49: // '1'
            case 114: // 'r'
                cur = 32;
                break;

            case 51: // '3'
            case 121: // 'y'
                cur = 128;
                break;

            case 55: // '7'
            case 118: // 'v'
                cur = 2048;
                break;

            case 57: // '9'
            case 110: // 'n'
                cur = 8192;
                break;

            default:
                cur = 0;
                break;
        }
        return cur;
    }
}
