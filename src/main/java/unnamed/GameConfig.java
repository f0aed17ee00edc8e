/*
 * Reads a bundled binary config into static billing and text tables, restores and saves game
 * progress in a record store, and runs the purchase dialog that the game shows over its scenes.
 * The constructor must run first: readBinConfig fills prices, values, valid, texts and
 * recommendTexts, loadRecord restores progress, and mread then overwrites values and the leading
 * texts. enterScene opens a dialog for one state id. update is then called once per key event and
 * moves menuState through prompt (0), PurchaseThread start (1), reward on the cancel key (2) and
 * retry (3), while paint draws the matching labels. saveRecord and loadRecord share one fixed byte
 * layout and must be changed together.
 */
package unnamed;

import com.garsario.channel.LTSMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;

public final class GameConfig {
   static int[] prices;
   /**
    * Sized by the bin config, then overwritten for the first count entries by mread; the first
    * digit of each entry replaces the 'S' marker in texts.
    */
   public static int[] values;
   /**
    * Indexed by state in enterScene; a true entry lets the dialog move the game to state 19.
    */
   public static boolean[] valid;
   public static String[] texts;
   /**
    * Entries that start with '#' are set to null at load time, so openUrl only ever hands the
    * remaining entries to the platform.
    */
   public static String[] recommendTexts;
   private static int channelFlag;
   private static String configPath = "/bin/l1.bin";
   private static boolean loaded = false;
   public static short level = 0;
   public static final String[] titles = new String[]{"","","","","","","","","",""};
   /**
    * Indexed by purchase id in purchase and passed to enterScene as fromMenu.
    */
   public static final boolean[] flags = new boolean[]{true, true, true, false, false, false, true, false, true, false};
   public static byte state = 0;
   /**
    * One flag per state id 0 to 9. In the menu path of enterScene a true flag skips the switch to
    * game state 19.
    */
   public static boolean[] purchased = new boolean[10];
   public static boolean[][] pairFlags;
   private static byte[] counts;
   private static String storeName;
   public static int totalSpent;
   /**
    * okKey and cancelKey are compared with the absolute value of Game.pendingKey, so both 6 and -6
    * count as the ok key.
    */
   private static int okKey;
   private static int cancelKey;
   public static boolean[] unlocked;
   private static String cpId;
   private static String gameId;
   private static String channelId;
   private static boolean hideLeft;
   /**
    * Selects both the key handling in update and the label pair drawn in paint.
    */
   private static int menuState;
   private static String message;
   /**
    * Lets menuState 1 start only one PurchaseThread; enterScene and the retry path set it back to
    * true.
    */
   private static boolean ready;
   private static short screenWidth;
   private static short screenHeight;
   private static int tick;
   private static int subState;
   private static MessageConnection smsConnection;
   public static boolean paused;
   static boolean disabled;

   static {
      // The save layout holds two booleans per hero name, so changing the hero count changes the
      // record length and breaks older records.
      pairFlags = new boolean[GameAssets.heroNames.length][2];
      counts = new byte[10];
      storeName = "RMS_SJL_CFG_SG";
      totalSpent = 0;
      okKey = 6;
      cancelKey = 7;
      unlocked = new boolean[GameAssets.heroNames.length];
      hideLeft = false;
      menuState = 0;
      subState = 0;
      ready = true;
      paused = false;
      disabled = false;
      tick = 0;
      smsConnection = null;
   }

   /**
    * Opens the store, or creates it when missing, and then overwrites record 1 with the fields in
    * the same order that loadRecord reads them.
    */
   public static void saveRecord() {
      Object store = null;

      try {
         RecordStore opened = RecordStore.openRecordStore(storeName, false);
         store = opened;
      } catch (Exception e) {
      }

      if(store == null) {
         try {
            store = RecordStore.openRecordStore(storeName, true);
            // A new store has no records, so this one-byte placeholder becomes record id 1, which
            // setRecord below expects to exist.
            byte[] initial = new byte[]{0};
            ((RecordStore)store).addRecord(initial, 0, initial.length);
         } catch (Exception e) {
         }
      }

      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(bytes);

         try {
            int index;
            for(index = 0; index < unlocked.length; ++index) {
               output.writeBoolean(unlocked[index]);
            }

            Game.updateFlags();
            Game.checkState((Object)null);
            // saveState becomes 0 when any of bits 2, 32, 64 or 128 is set in stateFlags after the
            // refresh. For example, stateFlags 0x41 has bit 64 set and gives 0, while 0x01 gives
            // 1.
            if((Game.stateFlags & 32) != 0 || (Game.stateFlags & 64) != 0 || (Game.stateFlags & 128) != 0 || (Game.stateFlags & 2) != 0) {
               Game.saveState = 0;
            } else {
               Game.saveState = 1;
            }

            output.writeByte(Game.saveState);

            // The loop initializer writes level first and then resets index for the pairFlags
            // loop.
            for(output.writeShort(level), index = 0; index < pairFlags.length; ++index) {
               for(int pair = 0; pair < pairFlags[index].length; ++pair) {
                  output.writeBoolean(pairFlags[index][pair]);
               }
            }

            for(int i = 0; i < 10; ++i) {
               output.writeBoolean(purchased[i]);
            }

            for(int i = 0; i < 10; ++i) {
               output.writeByte(counts[i]);
            }

            // Only slots whose type is 0 are written, so the number of shorts depends on
            // slotTypes; loadRecord must see the same slotTypes to stay aligned.
            for(output.writeInt(totalSpent), index = 0; index < Game.slotValues.length; ++index) {
               if(Game.slotTypes[index] == 0) {
                  output.writeShort(Game.slotValues[index]);
               }
            }
         } catch (IOException e) {
            // If a write throws here, the bytes written before the failure are still stored by the
            // steps below.
            IOException error = e;
            e.printStackTrace();
         }

         // If the store could neither be opened nor created, store is null and the casts below
         // throw, which the outer catch prints.
         output.close();
         byte[] data = bytes.toByteArray();
         ((RecordStore)store).setRecord(1, data, 0, data.length);
         ((RecordStore)store).closeRecordStore();
         bytes.close();
      } catch (Exception e) {
         Exception error = e;
         error.printStackTrace();
      }
   }

   /**
    * Does nothing when the store does not exist. A record shorter than the layout ends in an
    * exception that is caught and printed, and fields read before that point keep their new
    * values.
    */
   private static void loadRecord() {
      Object store = null;

      try {
         RecordStore opened = RecordStore.openRecordStore(storeName, false);
         store = opened;
      } catch (Exception e) {
      }

      if(store != null) {
         try {
            byte[] record = ((RecordStore)store).getRecord(1);
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));

            for(int i = 0; i < unlocked.length; ++i) {
               unlocked[i] = input.readBoolean();
            }

            Game.saveState = input.readByte();
            level = input.readShort();

            for(int i = 0; i < pairFlags.length; ++i) {
               for(int pair = 0; pair < pairFlags[i].length; ++pair) {
                  pairFlags[i][pair] = input.readBoolean();
               }
            }

            for(int i = 0; i < 10; ++i) {
               purchased[i] = input.readBoolean();
            }

            for(int i = 0; i < 10; ++i) {
               counts[i] = input.readByte();
            }

            totalSpent = input.readInt();

            // The filter must match saveRecord exactly, or later shorts are read into the wrong
            // slots.
            for(int i = 0; i < Game.slotValues.length; ++i) {
               if(Game.slotTypes[i] == 0) {
                  Game.slotValues[i] = input.readShort();
               }
            }

            input.close();
            ((RecordStore)store).closeRecordStore();
         } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
         }
      }
   }

   public GameConfig() {
      // The config must be read before the 'S' substitution below, which reads prices, texts and
      // values.
      this.readBinConfig();
      loadRecord();
      // Substitution runs only when the first price is positive.
      if(prices[0] > 0) {
         try {
            // put the first digit of each value in place of the 'S' marker
            for(int i = 0; i < texts.length; ++i) {
               // Only the first character of the number is used. values 5 and 150 both start with
               // a digit, giving '5' and '1'. If values is shorter than texts, the index exception
               // is swallowed and the remaining texts keep their marker.
               char digit = (new StringBuffer()).append("").append(values[i]).toString().charAt(0);
               texts[i] = texts[i].replace('S', digit);
            }
         } catch (Exception e) {
         }
      }

      // Passes the ids read from the config and the same 6 and 7 key codes that okKey and
      // cancelKey use.
      LTSMS.initSMSInfo(cpId, gameId, channelId, 6, 7);
      // Runs last, so its values and texts replace what the bin config set for the first count
      // entries.
      mread(CMIDlet.midlet);
   }

   /**
    * Reads fields in a fixed order, where each array is preceded by an int count and strings use
    * readUTF. Any failure stops reading at that point, leaving later static fields unset. Arrays
    * kept only in locals just move the stream forward.
    */
   private void readBinConfig() {
      // A missing resource makes the first read inside the try fail, and that failure is caught
      // below.
      DataInputStream input = new DataInputStream(this.getClass().getResourceAsStream(configPath));

      try {
         cpId = input.readUTF();
         System.out.println((new StringBuffer()).append("CPID : ").append(cpId).toString());
         gameId = input.readUTF();
         System.out.println((new StringBuffer()).append("GAMEID : ").append(gameId).toString());
         channelId = input.readUTF();
         System.out.println((new StringBuffer()).append("CHANNELID : ").append(channelId).toString());
         int count = input.readInt();
         System.out.println((new StringBuffer()).append("number len =").append(count).toString());
         String[] numbers = new String[count];

         for(int i = 0; i < count; ++i) {
            numbers[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("number=").append(numbers[i]).toString());
         }

         count = input.readInt();
         System.out.println((new StringBuffer()).append("password len =").append(count).toString());
         String[] passwords = new String[count];
         String[] decodedNumbers = new String[count];

         // Each password is paired with the number at the same index, so there must be no more
         // passwords than numbers.
         for(int i = 0; i < count; ++i) {
            passwords[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("password[").append(i).append("]=").toString());
            decodedNumbers[i] = xorDecode(numbers[i], passwords[i]);
            System.out.println((new StringBuffer()).append("number[").append(i).append("]=").append(decodedNumbers[i]).toString());
         }

         count = input.readInt();
         System.out.println((new StringBuffer()).append("chanel len =").append(count).toString());
         String[] channels = new String[count];

         for(int i = 0; i < count; ++i) {
            channels[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("chanel=").append(channels[i]).toString());
         }

         String[] contents = new String[count = input.readInt()];
         System.out.println((new StringBuffer()).append("contents len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            contents[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("contents[").append(i).append("]=").append(contents[i]).toString());
         }

         prices = new int[count = input.readInt()];
         System.out.println((new StringBuffer()).append("price len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            prices[i] = input.readInt();
            System.out.println((new StringBuffer()).append("price[").append(i).append("]").append(" = ").append(prices[i]).append(" ").toString());
         }

         values = new int[count = input.readInt()];
         System.out.println((new StringBuffer()).append("").append(count).toString());

         for(int i = 0; i < count; ++i) {
            values[i] = input.readInt();
            System.out.println((new StringBuffer()).append("").append(i).append("]").append(" = ").append(values[i]).append(" ").toString());
         }

         int[] doIndex = new int[count = input.readInt()];
         System.out.println((new StringBuffer()).append("doIndex len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            doIndex[i] = input.readInt();
            System.out.println((new StringBuffer()).append("doIndex[").append(i).append("]").append(" = ").append(doIndex[i]).append(" ").toString());
         }

         valid = new boolean[count = input.readInt()];
         System.out.println((new StringBuffer()).append("boolValid len = ").append(count).toString());

         for(int i = 0; i < count; ++i) {
            valid[i] = input.readBoolean();
            System.out.println((new StringBuffer()).append("VALID[").append(i).append("]=").append(valid[i]).toString());
         }

         // Three levels of nesting, each level preceded by its own int length.
         int[][][] results = new int[count = input.readInt()][][];
         System.out.println((new StringBuffer()).append("RESULT len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            results[i] = new int[input.readInt()][];

            for(int j = 0; j < results[i].length; ++j) {
               results[i][j] = new int[input.readInt()];

               for(int k = 0; k < results[i][j].length; ++k) {
                  results[i][j][k] = input.readInt();
                  System.out.print((new StringBuffer()).append("RESULT[").append(i).append("]").append("[").append(j).append("]").append("[").append(k).append("] =").append(results[i][j][k]).toString());
               }
            }

            System.out.println();
         }

         String[] services = new String[count = input.readInt()];
         System.out.println((new StringBuffer()).append("strServices len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            services[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("strServices[").append(i).append("]=").append(services[i]).toString());
         }

         String[] updates = new String[count = input.readInt()];
         System.out.println((new StringBuffer()).append("strUpdate len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            updates[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("strUpdate[").append(i).append("]=").append(updates[i]).toString());
         }

         texts = new String[count = input.readInt()];
         System.out.println((new StringBuffer()).append("texts len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            texts[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("texts[").append(i).append("]=").append(texts[i]).toString());
         }

         // Read only to keep the stream position for the fields that follow.
         String[] skipped = new String[count = input.readInt()];

         for(int i = 0; i < count; ++i) {
            skipped[i] = input.readUTF();
         }

         recommendTexts = new String[count = input.readInt()];
         System.out.println((new StringBuffer()).append("strRecommand len =").append(count).toString());

         for(int i = 0; i < count; ++i) {
            recommendTexts[i] = input.readUTF();
            System.out.println((new StringBuffer()).append("strRecommand[").append(i).append("]=").append(recommendTexts[i]).toString());
            // An empty entry makes charAt throw, which stops reading before channelFlag.
            if(recommendTexts[i].charAt(0) == '#') {
               recommendTexts[i] = null;
            }
         }

         // A '#' entry is already null here, so the menu item receives null. An entry with '#'
         // anywhere else is not copied. At least seven entries are needed for index 6.
         if(recommendTexts[0] == null || recommendTexts[0].indexOf("#") == -1) {
            StartScene.menuItems[2] = recommendTexts[0];
         }

         if(recommendTexts[6] == null || recommendTexts[6].indexOf("#") == -1) {
            StartScene.menuItems[7] = recommendTexts[6];
         }

         channelFlag = input.readInt();
         System.out.println((new StringBuffer()).append("CHANNEL_FLAG=======").append(channelFlag).toString());
      } catch (Exception e) {
         Exception error = e;
         e.printStackTrace();
      }
   }

   // XORs every byte of the text with every byte of the key
   private static final String xorDecode(String text, String key) {
      byte[] textBytes = text.getBytes();
      byte[] keyBytes = key.getBytes();

      // XOR is associative, so each text byte ends up XORed with the XOR of all key bytes. Key
      // bytes 0x01 and 0x03 XOR each byte with 0x02, and an empty key leaves the text unchanged.
      for(int i = 0; i < textBytes.length; ++i) {
         for(int j = 0; j < keyBytes.length; ++j) {
            textBytes[i] = (byte)(keyBytes[j] ^ textBytes[i]);
         }
      }

      return new String(textBytes);
   }

   public static void openUrl(int index) {
      try {
         // Entries nulled at load throw here, and the exception is caught and printed.
         if(!recommendTexts[index].startsWith("#")) {
            CMIDlet.midlet.platformRequest(recommendTexts[index]);
         }
      } catch (Exception e) {
         Exception error = e;
         e.printStackTrace();
      }

   }

   /**
    * Resets input, stores the id and opens the prompt (menuState 0) with texts[state]. When
    * valid[state] is set, a menu entry with an id other than 0 or 5 goes to game state 19 only if
    * unpurchased; every other case clears counts[state] and goes to 19. For example, enterScene(3,
    * false) with valid[3] true sets counts[3] to 0.
    */
   public static void enterScene(byte newState, boolean fromMenu) {
      state = newState;
      KeyInput.clear();
      KeyInput.idleKeys = 0;
      subState = 0;
      ready = true;
      setMessage(0, texts[state], false);
      if(valid[state]) {
         if(fromMenu && newState != 0 && newState != 5) {
            if(state == 6) {
               Game.pendingMode = 1;
            }

            if(!purchased[newState]) {
               Game.setState((byte)19);
            }

         } else {
            counts[state] = 0;
            Game.setState((byte)19);
         }
      }
   }

   public static void purchase(byte id, int price) {
      // flags decides the path: id 3 has flags[3] false and takes the non-menu branch of
      // enterScene.
      enterScene(id, flags[id]);
   }

   public static void setMessage(int newMenuState, String text, boolean hide) {
      menuState = newMenuState;
      if(text != null) {
         message = null;
         // A null text keeps the previous message.
         message = text;
      }

      hideLeft = hide;
   }

   public static void update() {
      // Read once per call; the reset at the end makes each key act only once.
      int key = Math.abs(Game.pendingKey);
      switch(menuState) {
      case 0:
         if(key == okKey) {
            // Hides the left label and shows an empty message while the purchase starts.
            setMessage(1, "", true);
            KeyInput.clear();
         } else if(key == cancelKey) {
            KeyInput.clear();
            runStateAction();
         }
         break;
      case 1:
         if(ready) {
            ready = false;
            (new PurchaseThread()).start();
         }
         break;
      case 2:
         // The reward is applied only on the cancel key. For example, state 3 adds five of item
         // (1, 30), and state 4 adds 10 experience.
         if(key == cancelKey) {
            KeyInput.clear();
            Equipment item;
            switch(state) {
            case -6:
               Game.player.addGold(30000);
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 0:
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 1:
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 2:
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 3:
               item = Equipment.create((short)1, (short)30);
               Game.player.addItems(item, 5, false);
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 4:
               Game.player.gainExp(10);
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 5:
               Game.closeDialog();
               Game.setState(Game.previousState);
               break;
            case 6:
               Game.setState(Game.previousState);
               Game.slotValues[7] = 1;
               break;
            case 7:
               // Copies stat 3 into stat 2 and stat 5 into stat 4, adds 5000 gold, disables skills
               // and controls, plays the first frame of player state 14 and moves the game to
               // state 4.
               Player.pauseTimer = 600;
               Game.player.clearFlag(8192);
               Game.player.addFlag(16);
               Game.player.addFlag(8);
               Game.player.stats[2] = Game.player.stats[3];
               Game.player.stats[4] = Game.player.stats[5];
               Game.player.addGold(5000);
               Player.skillDisabled = true;
               Game.player.setState((short)14);
               Player.lockControls = true;
               Game.player.playAction(Player.stateFrames[14][0]);
               Game.selectedSlot = -1;
               Game.setState((byte)4);
               Game.closeDialog();
               break;
            case 8:
               GameFrameManager.setFrame(4);
               Game.setState((byte)17);
               break;
            case 9:
               // heroIndex is used as one-based here, so 0 would index out of range. The save
               // follows at once so the unlock persists.
               unlocked[Game.heroIndex - 1] = true;
               saveRecord();
               Game.setState((byte)20);
            }

            KeyInput.clear();
         }
         break;
      case 3:
         if(key == okKey) {
            // Back to the prompt with the state text, and a later ok key starts a new purchase.
            ready = true;
            setMessage(0, texts[state], false);
            KeyInput.clear();
         } else if(key == cancelKey) {
            ready = true;
            KeyInput.clear();
            runStateAction();
         }
      }

      Game.pendingKey = -1;
   }

   public static void paint(Graphics g, short x, short y) {
      // When disabled is true, nothing is drawn, not even the scene behind the dialog.
      if(!disabled) {
         Game.drawScene(g, 0);
         // The HUD is skipped when the dialog was opened from game state 20.
         if(Game.previousState != 20) {
            Game.drawHud(g);
         }

         screenWidth = 320;
         screenHeight = 240;
         g.setFont(GameAssets.font);
         GameFrameManager.drawScreen(g, 28);
         if(message != null) {
            Camera.drawText(g, message, 28, 3, 17, '\uf2fb', -1, 0);
         }

         String[] labels = new String[]{"Xác nhận","Trở về","Thử lại","Trở về"};
         // menuState 3 draws the retry and back pair; every other state draws the confirm and back
         // pair. hideLeft suppresses the first label of either pair.
         if(3 == menuState) {
            if(!hideLeft) {
               Camera.drawText(g, labels[2], 28, 4, 20, '\uf2fb', -1, 0);
            }

            Camera.drawText(g, labels[3], 28, 5, 20, '\uf2fb', -1, 0);
         } else {
            if(!hideLeft) {
               Camera.drawText(g, labels[0], 28, 4, 20, '\uf2fb', -1, 0);
            }

            Camera.drawText(g, labels[1], 28, 5, 20, '\uf2fb', -1, 0);
         }
      }
   }

   /**
    * Handles the back choice from the prompt or retry dialog. Most ids return to previousState,
    * while ids 7 and 8 switch frames and go to state 17, and id 9 turns music on and goes to state
    * 20.
    */
   private static void runStateAction() {
      switch(state) {
      case -6:
         Game.setState(Game.previousState);
         break;
      case 0:
         Game.setState(Game.previousState);
         break;
      case 1:
         Game.setState(Game.previousState);
         break;
      case 2:
         Game.setState(Game.previousState);
         break;
      case 3:
         Game.setState(Game.previousState);
         break;
      case 4:
         // Restores the frame saved for purchases only when the dialog was opened from state 17.
         if(Game.previousState == 17) {
            GameFrameManager.setFrame(GameFrameManager.purchaseReturnFrame);
         }

         Game.setState(Game.previousState);
         break;
      case 5:
         Game.setState(Game.previousState);
         break;
      case 6:
         Game.pendingMode = 1;
         Game.showPopup(1, 500);
         Game.setState(Game.previousState);
         break;
      case 7:
         Game.prepareRevive(2);
         GameFrameManager.setFrame(29);
         Game.setState((byte)17);
         break;
      case 8:
         GameFrameManager.setFrame(4);
         Game.setState((byte)17);
         break;
      case 9:
         StartScene.musicOn = true;
         Game.setState((byte)20);
      }

      KeyInput.clear();
   }

   /**
    * Takes encoded bytes from an app property or from the first line of /l2.bin, strips a six-byte
    * mask, decompresses and unmasks the body, and checks a five-byte checksum. A mismatch returns
    * silently and leaves the earlier values in place. Any throwable is rethrown unchecked, so a
    * failure here also fails the constructor.
    */
   public static void mread(MIDlet midlet) {
      try {
         String property = "";
         boolean fromProperty = true;
         String[] lines = null;
         byte[] data;
         // When the property is absent, the text lines come from the resource file instead of from
         // numbered properties.
         if((property = midlet.getAppProperty("")) == null) {
            fromProperty = false;
            DataInputStream input = new DataInputStream("".getClass().getResourceAsStream("/l2.bin"));
            int size = input.available();
            byte[] raw = new byte[size];
            input.read(raw);
            input.close();
            lines = Codec.split(Codec.toText(raw), String.valueOf('\n'));
            data = lines[0].trim().getBytes();
         } else {
            data = property.getBytes();
         }

         // the first and last three bytes form the mask for the body in between
         byte[] mask = new byte[6];
         int length = data.length;
         System.arraycopy(data, 0, mask, 0, 3);
         System.arraycopy(data, length - 3, mask, 3, 3);
         // data must hold at least six bytes, or this array size is negative.
         byte[] body = new byte[length - 6];
         System.arraycopy(data, 3, body, 0, length - 6);
         byte[] decoded = Codec.decompress(body);
         Codec.unmask(decoded, mask);

         // the last five bytes hold an XOR checksum of the payload
         byte[] checksum = new byte[5];
         int payloadLength = decoded.length - 5;

         int i;
         for(i = 0; i < payloadLength; ++i) {
            // Byte i folds into slot i mod 5. For a seven-byte payload, slot 0 is b0^b5, slot 1 is
            // b1^b6, and slots 2 to 4 are b2, b3 and b4.
            checksum[i % 5] ^= decoded[i];
         }

         for(i = 0; i < 5; ++i) {
            if(checksum[i] != decoded[payloadLength + i]) {
               return;
            }
         }

         byte[] payload = new byte[payloadLength];
         System.arraycopy(decoded, 0, payload, 0, payloadLength);

         // The layout is a count followed by count keys, count values and count hints. With count
         // 2, keys are fields 1 and 2, values are fields 3 and 4, and hints are fields 5 and 6.
         // values must already hold at least count entries.
         String[] fields = Codec.split(Codec.toText(payload), "|");
         int count = Integer.parseInt(fields[0]);
         Codec.keys = new String[count];
         Codec.hints = new String[count];

         for(int j = 0; j < count; ++j) {
            Codec.keys[j] = fields[j + 1];
            values[j] = Integer.parseInt(fields[j + count + 1]);
            Codec.hints[j] = fields[j + count + count + 1];
         }

         if(fromProperty) {
            for(int j = 0; j < count; ++j) {
               // Properties are named "1", "2" and so on, and a missing one stores null.
               texts[j] = midlet.getAppProperty((new StringBuffer("")).append(j + 1).toString());
            }
         } else {
            for(int j = 0; j < count; ++j) {
               texts[j] = lines[j + 1].trim();
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so a checked throwable passes through without a throws
      // clause; the return type lets callers write throw.
      throw (T) thrown;
   }
}
