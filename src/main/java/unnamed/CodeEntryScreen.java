/*
 * An Actor that makes the player enter one or more key sequences in order. Each step is three
 * values: a message index for the prompt, a message index whose characters are the expected keys,
 * and an animation id. init reads this setup from the inherited values array. onEnter loads the
 * first sequence once, and handleKey maps raw keys to character codes and advances codeIndex and
 * then stepIndex. paint draws either a prompt bar (titleMode) or the current step's sprite, and
 * calls reset after the last step once the closing message or animation ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CodeEntryScreen extends Actor {

	/**
     * Shared instance
     */
    public static CodeEntryScreen instance = new CodeEntryScreen();

    /**
     * Whether the key sequence has been loaded
     */
    public static boolean loaded;
    
    private boolean finished;
	/**
	 * A wrong key rejects the input
	 */
	private boolean strict;
	public boolean titleMode;
	/**
	 * Three values per step: title message, key sequence message, animation
	 */
	private short[] stepData;
	/**
	 * Current step
	 */
	private int stepIndex = 0;
	/**
	 * Position in the key sequence of the current step
	 */
	private int codeIndex;
	
	/**
	 * Counts key presses (the sequence restarts after 6) and frames after finishing
	 */
	private int idleTimer;
	
	/**
	 * Keys expected for the current step
	 */
	private int[] expectedCodes;

	private Sprite[] sprites;
	private short stepCount;
	private short messageIndex;
	private byte bonusCount;
	@Override
	public final boolean isSkippable() {
		return false;
	}
	@Override
	public final byte[][] getFrames() {
		return null;
	}
	@Override
	public final void init() {
		// Layout of values: [15] title mode, [16] strict, [17] step count, [18] closing message,
		// then three shorts per step from index 19. Step 1, for example, reads values 22, 23 and
		// 24.
		strict = values[16] == 1;
		titleMode = values[15] == 1;
		stepCount = values[17];
        // One sprite slot per step, plus one for the closing animation spawned after the loop.
        sprites = new Sprite[stepCount + 1];
		messageIndex = values[18];
		stepData = new short[3 * stepCount];
		for (int i=0; i<stepCount; i++) {
			stepData[0 + i*3] = values[19 + i*3];
			stepData[1 + i*3] = values[20 + i*3];
			stepData[2 + i*3] = values[21 + i*3];
			if (stepData[2] > 0) {
	            spawnSprite(Game.effectSheet, stepData[2 + i*3], 0, 0, 0, 0, false, (byte) -1, 100);
	            // bonusCount counts the step sprites spawned. Because slots fill in order, it is
	            // the index where the closing animation lands, which paint draws once finished.
	            bonusCount++;
			}
		}
        spawnSprite(Game.effectSheet, (short) 75, 160, 120, 0, 0, false, (byte) 1, 100);
	}

	private int spawnSprite(short spriteId, short animId, int x, int y, int xFlip, int yFlip, boolean eIn, byte pause, int t) {
        // Takes the first null slot and returns its index, or -1 when every slot is taken.
        for (int i = 0; i < sprites.length; ++i) {
        	if (sprites[i] == null) {
        		sprites[i] = new Sprite(spriteId, animId, x, y, 0, 0, false, pause, 100);
        		return i;
        	}
        }
        return -1;
    }

	@Override
	public final void onExit() {}

	@Override
	public final void onEnter(Actor param) {
		// Replaces the shared instance with the entered actor. The cast throws ClassCastException
		// if param is of another type.
		CodeEntryScreen.instance = (CodeEntryScreen) param;
		// loaded is static, so the sequence loads only on the first entry until reset clears it.
		if (!CodeEntryScreen.loaded) {
			CodeEntryScreen.loaded = true;
			loadCodeSequence();
        }
	}

	/**
	 * The blink and scroll state is static, so every instance shares it.
	 */
	private static int col = 0x002ff6ef;
	private static int t = 0;
	private static boolean scrolling = false;
	private static int scrollX = 0;
	@Override
	public final void paint(Graphics g) {
		if (titleMode) {
			int y = Game.state == 17 ?  0 : 160;
			// The check sees t before it is incremented, so the colour flips on every seventh
			// paint.
			if (t++ > 5) {
				t = 0;
				col = col == 0x002ff6ef ? 0xffffffff : 0x002ff6ef;
			}
			MathUtil.fillRect(g, 0, y, 320, 22, 0xac000000);
			StringBuffer msg = new StringBuffer();;
			if (finished) {
				// In titleMode, handleKey never changes idleTimer. The closing message is
				// therefore drawn for 10 paints, and reset runs on the 11th.
				if (++idleTimer> 10) {
					reset();
					return;
				}
				msg.append(Game.messages[messageIndex]);
				TextRenderer2.drawText(g, msg.toString(), 160, y + 5, 0x11, col);
			} else {
				msg.append(Game.messages[stepData[0 + 3*stepIndex]]);
				String s = msg.toString();
				scrolling = false;
				// Width is estimated at 14 px per character. 23 characters give 322 > 315 and
				// scroll, while 22 give 308 and stay centred. scrollX wraps from 321 to -320, so
				// the text x slides left from 159 to -161 and then jumps to 480.
				if (s.length()*14 > 315) scrolling = true;
				if (scrolling) scrollX++;
				if (scrollX > 320) scrollX = -320;
				TextRenderer2.drawText(g, msg.toString(), scrolling ? 160 - scrollX : 160, y + 5, 0x11, col);
			}
		} else {
	    	if (finished) {
	    		if (sprites[bonusCount] == null) {
	    			reset();
	    			return;
	    		}
		    	sprites[bonusCount].draw(g, 160, 120, 100);
				// The closing animation plays to its end, then the screen resets.
				if (sprites[bonusCount].isFinished())
					reset();
	    	} else {
	    		if (sprites[stepIndex] != null)
		    		sprites[stepIndex].draw(g, 160, 70, 100);
	    	}
		}
	}
	/**
	 * Reads the key sequence of the current step; 'a' and 'b' stand for keys 6 and 7
	 */
	private void loadCodeSequence(){
		// Each character of the key message becomes its char code, with 'a' and 'b' replaced by 6
		// and 7. For example, "5a" gives {53, 6}, which handleKey compares against the mapped key
		// values.
		int[] nums = new int[Game.messages[stepData[1 + 3 * stepIndex]].length()];
		CodeEntryScreen c = this;
		for(int i = 0; i < nums.length; i++) {
			nums[i] = Game.messages[c.stepData[1 + 3*c.stepIndex]].charAt(i);
			if(nums[i] == 'a') nums[i] = 6;
			if (nums[i] == 'b') nums[i] = 7;
		}
		c.expectedCodes = nums;
	}
	
	final boolean handleKey(int key) {
		// Once finished, every key is consumed and changes nothing.
		if (finished) return true;
		switch (key) {
	    	// Keys 1 to 5 become the char codes of '2', '8', '4', '6' and '5', so sequences can be
	    	// written with digits.
	    	case 1: key = 50; break;
	    	case 2: key = 56; break;
	    	case 3: key = 52; break;
	    	case 4: key = 54; break;
	    	case 5: key = 53; break;
	    	default: break;
	    }
		if (!titleMode) {
			// Outside titleMode, the sixth press resets idleTimer and codeIndex before the
			// comparison, so that press is matched against the first key of the sequence.
			idleTimer++;
			if (idleTimer >= 6) {
				idleTimer = 0;
				codeIndex = 0;
			}
		}
		// Letter keys mapped to the digit keys
		switch (key) {
		    // The ASCII codes of ten letter keys are turned into digit char codes, so a letter
		    // counts the same as its digit.
		    case 102: key = 52; break;
		    case 104: key = 54; break;
		    case 118: key = 55; break;
		    case 116: key = 50; break;
		    case 121: key = 51; break;
		    case 98: key = 56; break;
		    case 103: key = 53; break;
		    case 109: key = 48; break;
		    case 110: key = 57; break;
		    case 114: key = 49; break;
	    	default: break;
		    }
	    // codeIndex is reset to 0 as soon as it reaches the length, so it stays in range. A step
	    // whose key message is empty would throw here.
	    if (key == expectedCodes[codeIndex]) { // Correct key
	    	codeIndex++;
	    	if (codeIndex == expectedCodes.length) { // The code is completed
	    		codeIndex = 0;
	    		stepIndex++;
	    		if (stepIndex >= stepCount) { // all steps done
	    			finished = true;
	    		} else {
	    			loadCodeSequence();
	    		}
	    	}
		} else {
			// A wrong key leaves codeIndex unchanged in both modes. Only strict mode reports it,
			// by returning false.
			if (strict) return false;
		}
	    return true;
	}
	private void reset() {
		// Clearing loaded lets the next onEnter reload a sequence. Flag 0x2000 is added and flag 8
		// is cleared before the sprites are dropped.
		loaded = false;
		addFlag(0x2000);
		clearFlag(8);
		if (sprites != null) {
	    	for (int i = sprites.length; --i > 0;) {
	    		if (sprites[i] != null)
	    			sprites[i] = null;
	    	}
	    }
		sprites = null;
	}
}
