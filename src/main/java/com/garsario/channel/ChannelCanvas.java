package com.garsario.channel;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class ChannelCanvas extends Canvas {
   int state;
   private int leftSoftKey;
   private int rightSoftKey;
   static short screenWidth;
   static short screenHeight;
   static ChannelInfo channelInfo;
   static int channelId;
   static int sentCount;
   static int targetCount;
   private static String notice;
   private Hashtable touchAreas = new Hashtable();
   private static Image gradientImage;
   private static Image[] logoImages;
   private static int footerHeight;
   private boolean loadStarted;
   private int checkResult;
   private String[] links;
   private static boolean hasLink;
   static MessageConnection smsConnection = null;
   static byte sendStatus;
   private static long startTime;

   static {
      footerHeight = 18;
   }

   public ChannelCanvas(ChannelInfo info, int leftKey, int rightKey, int id, String noticeText) {
      this.setFullScreenMode(true);
      this.leftSoftKey = leftKey;
      this.rightSoftKey = rightKey;
      screenWidth = (short)this.getWidth();
      screenHeight = (short)this.getHeight();
      sentCount = 0;
      channelInfo = info;
      channelId = id;
      notice = noticeText;
      logoImages = new Image[2];
      logoImages[0] = TextUtils.loadImage("xlogo1");
      logoImages[1] = TextUtils.loadImage("xlogo2");
      this.state = 0;
      this.loadStarted = false;
   }

   static void releaseImages() {
      if (logoImages != null) {
         for(int i = 0; i < logoImages.length; ++i) {
            if (logoImages[i] != null) {
               logoImages[i] = null;
            }
         }

         logoImages = null;
      }
   }

   protected final void keyPressed(int keyCode) {
      KeyInput.enqueueKey(KeyInput.currentState |= Math.abs(keyCode) == this.leftSoftKey?65536:(Math.abs(keyCode) == this.rightSoftKey?131072:KeyInput.mapKeyToMask(this.getGameAction(keyCode), keyCode)));
   }

   protected final void keyReleased(int keyCode) {
      KeyInput.enqueueKey(KeyInput.currentState &= -1 ^ (Math.abs(keyCode) == this.leftSoftKey?65536:(Math.abs(keyCode) == this.rightSoftKey?131072:KeyInput.mapKeyToMask(this.getGameAction(keyCode), keyCode))));
   }

   protected final void pointerPressed(int x, int y) {
      if (TextUtils.containsPoint(x, y, new short[]{0, (short)(screenHeight - 40), 40, screenHeight})) {
         this.keyPressed(this.leftSoftKey);
      } else if (TextUtils.containsPoint(x, y, new short[]{(short)(screenWidth - 40), (short)(screenHeight - 40), screenWidth, screenHeight})) {
         this.keyPressed(this.rightSoftKey);
      } else {
         Enumeration keys = this.touchAreas.keys();

         while(keys.hasMoreElements()) {
            if (TextUtils.containsPoint(x, y, ((Bounded)this.touchAreas.get(keys.nextElement())).getBounds())) {
               return;
            }
         }
      }

   }

   protected final void pointerReleased(int x, int y) {
      if (TextUtils.containsPoint(x, y, new short[]{0, (short)(screenHeight - 40), 40, screenHeight})) {
         this.keyReleased(this.leftSoftKey);
      } else if (TextUtils.containsPoint(x, y, new short[]{(short)(screenWidth - 40), (short)(screenHeight - 40), screenWidth, screenHeight})) {
         this.keyReleased(this.rightSoftKey);
      }

   }

   public final void paint(Graphics graphics) {
      graphics.setFont(Font.getFont(0, 0, 8));
      switch(this.state) {
      case 0:
         if (!this.loadStarted) {
            this.loadStarted = true;
            startChannelCheck(channelInfo, false, false, new ChannelResultHandler(this));
         } else if (isTimedOut()) {
            this.state = 1;
            this.checkResult = 1;
         }
         break;
      case 1:
         if (KeyInput.isKeyDown(65536)) {
            if (this.checkResult == 2) {
               if (hasLink) {
                  try {
                     LTSMS.midlet.platformRequest(this.links[1]);
                     Thread.sleep(100L);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  LTSMS.finishSend(false);
               }
            } else if (this.checkResult == 1) {
               this.state = 0;
               startChannelCheck(channelInfo, false, false, new ChannelResultHandler(this));
            } else {
               LTSMS.finishSend(false);
            }
         } else if (KeyInput.isKeyDown(131072)) {
            LTSMS.finishSend(false);
         }
         break;
      case 2:
         if (KeyInput.isKeyDown(65536)) {
            this.state = 3;
            (new Thread(new SmsSendTask(this))).start();
         } else if (KeyInput.isKeyDown(131072)) {
            LTSMS.finishSend(false);
         } else if (KeyInput.isKeyDown(16384)) {
            this.state = 0;
            startChannelCheck(channelInfo, true, true, new ChannelResultHandler(this));
         }
         break;
      case 3:
         break;
      case 4:
         switch(sendStatus) {
         case 0:
            if (sentCount >= targetCount) {
               if (KeyInput.hasKeyPressed()) {
                  LTSMS.commitChannel(LTSMS.pendingChannel);
                  ChannelStorage.saveToStore("RMS_LT_SMS", 1);
                  LTSMS.finishSend(true);
               }
            } else if (KeyInput.isKeyDown(65536)) {
               this.state = 3;
               (new Thread(new SmsSendTask(this))).start();
            } else if (KeyInput.isKeyDown(131072)) {
               this.state = 2;
            }
         case 1:
         default:
            break;
         case 2:
            if (KeyInput.isKeyDown(65536) || KeyInput.isKeyDown(131072)) {
               this.state = 2;
            }
         }
      }

      drawGradient(graphics, 26245, 206404, 0, 25, screenWidth, screenHeight - 25 - footerHeight);
      graphics.setColor(2330801);
      graphics.fillRect(0, 0, screenWidth, 25);
      graphics.drawImage(logoImages[0], 0, 0, 20);
      graphics.drawImage(logoImages[1], screenWidth, 0, 24);
      graphics.setColor(4045015);
      graphics.drawLine(logoImages[0].getWidth(), 1, screenWidth - logoImages[1].getWidth(), 1);
      graphics.setColor(1341853);
      graphics.drawLine(logoImages[0].getWidth(), 23, screenWidth - logoImages[1].getWidth(), 23);
      graphics.setColor(0);
      graphics.drawLine(0, 24, screenWidth, 24);
      int[] headerBounds = new int[]{screenWidth, 25};
      String backLabel = "Trở về";
      String confirmLabel = "Xác nhận";
      footerHeight = graphics.getFont().getHeight() + 6;
      graphics.setColor(2330801);
      graphics.fillRect(0, screenHeight - footerHeight, screenWidth, footerHeight);
      graphics.setColor(4045015);
      graphics.drawRect(1, screenHeight - footerHeight + 1, screenWidth - 2, footerHeight - 2);
      graphics.setColor(0);
      graphics.drawRect(0, screenHeight - footerHeight - 1, screenWidth - 1, footerHeight);
      drawShadowText(graphics, confirmLabel, 5, screenHeight - 2, 36, 16777215, false);
      drawShadowText(graphics, backLabel, screenWidth - 5, screenHeight - 2, 40, 16777215, false);
      int[] titleEnd = drawShadowText(graphics, "Gửi tin nhắn", 5, 28, 20, 11857663, true);
      StringBuffer text = new StringBuffer();
      if (notice != null) {
         text.append(notice);
         text.append("\n\n");
      }

      switch(this.state) {
      case 2:
      case 3:
      case 4:
         text.append(channelInfo.getChannelExtra());
         text.append("");
      case 0:
      case 1:
      default:
         drawWrappedText(graphics, text.toString(), 5, titleEnd[1], screenWidth - 10, screenHeight - titleEnd[1] - footerHeight, 20, 11857663, true);
         switch(this.state) {
         case 0:
            StringBuffer status = new StringBuffer();
            long elapsed = 0L;
            if (startTime == 0L) {
               status.append("\nXin đợi kiểm tra.\n");
            } else {
               if ((elapsed = System.currentTimeMillis() - startTime) < 0L) {
                  elapsed = 0L;
               }

               // remaining seconds of the 40 s check timeout
               status.append("\nĐang kiểm tra\nXin đợi (\t");
               status.append((40000L - elapsed) / 1000L);
               status.append("\t)...\n");
            }

            drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, status.toString());
            break;
         case 1:
            switch(this.checkResult) {
            case 1:
               drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Kiểm tra thất bại, hãy kiểm tra kết nối mạng rồi nhấn “Xác nhận để” thử lại");
               break;
            case 2:
               String message;
               if ((message = channelInfo.getChannelExtra()) == null) {
                  message = " ngài khỏe! ngươi chỗ ở khu vực không cách nào mua này hạng phục</a>!";
               }

               this.links = TextUtils.splitAnchor(message);
               if (this.links != null) {
                  hasLink = true;
                  drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, this.links[0]);
               } else {
                  hasLink = false;
                  drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, message);
               }
               break;
            case 3:
               drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Kiểm tra thất bại, hãy thoát ra và cho phép trò chơi kết nối mạng!");
            }
            break;
         case 3:
            drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Đang gửi tin nhắn, xin đợi một chút!");
            break;
         case 4:
            switch(sendStatus) {
            case 0:
               if (sentCount >= targetCount) {
                  drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Gửi tin nhắn thành công, nhấn phím bất kỳ để tiếp tục chơi!");
               } else {
                  drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Gửi tin nhắn thành công" + sentCount + " tin, còn " + (targetCount - sentCount) + " tin\nNhấn nút“Xác nhận” để gửi tin thứ " + (sentCount + 1) + " tin ");
               }
               break;
            case 2:
               drawMessageBox(graphics, screenWidth >> 3, screenHeight >> 1, "Không gửi được tin nhắn, nhấn “Xác nhận” để thử lại!");
            }
         }
      }
   }

   // Builds a 32px wide vertical gradient once, then tiles it across the width below the header
   private static void drawGradient(Graphics graphics, int topColor, int bottomColor, int x, int y, int width, int height) {
      if (gradientImage == null) {
         gradientImage = Image.createImage(32, height);
         Graphics imageGraphics = gradientImage.getGraphics();
         int rows = height;

         for(int row = 0; row < rows; ++row) {
            imageGraphics.setColor(0 + row * 3 / rows, 102 + row * -64 / rows, 133 + row * -65 / rows);
            imageGraphics.fillRect(0, row, 32, row);
         }
      }

      int tiles = width % 32 == 0?width / 32:width / 32 + 1;
      tiles = tiles <= 0?1:tiles;

      for(int i = 0; i < tiles; ++i) {
         graphics.drawImage(gradientImage, 0 + (i << 5), 24, 0);
      }

   }

   private static int[] drawShadowText(Graphics graphics, String text, int x, int y, int anchor, int color, boolean highlight) {
      if (text != null && !text.equals("")) {
         Font font = graphics.getFont();
         int height = graphics.getFont().getHeight();
         int width = font.stringWidth(text);
         if (highlight) {
            graphics.setColor(50431);
            graphics.fillRect(x - 1, y - 1, width + 2, height + 2);
         }

         graphics.setColor(0);
         graphics.drawString(text, x + 1, y, anchor);
         graphics.drawString(text, x, y + 1, anchor);
         graphics.drawString(text, x + 1, y + 1, anchor);
         graphics.setColor(color);
         graphics.drawString(text, x, y, anchor);
         return new int[]{x + width, y + height + 5};
      } else {
         return new int[]{x, y};
      }
   }

   private static int[] drawWrappedText(Graphics graphics, String text, int x, int y, int width, int height, int anchor, int color, boolean highlight) {
      if (text != null && !text.equals("")) {
         int charWidth = graphics.getFont().charWidth('宽');
         int bottom = TextUtils.drawWrapped(graphics, text, x, y, width, height, 20, 11857663, highlight)[1];
         return new int[]{x + charWidth * text.length(), bottom};
      } else {
         return new int[]{x, y};
      }
   }

   // Measures the wrapped text first so the framed box can be centred vertically around y
   private static void drawMessageBox(Graphics graphics, int x, int y, String text) {
      int boxTop = y - (TextUtils.measureText(graphics, text, x + 5, y + 5, screenWidth - 2 * (x + 5), screenHeight - y, 11857663)[1] - y) / 2;
      int[] textEnd = drawWrappedText(graphics, text, x + 5, boxTop + 5, screenWidth - 2 * (x + 5), screenHeight - boxTop, 20, 11857663, false);
      graphics.setColor(84073);
      graphics.fillRect(x, boxTop, screenWidth - x * 2, textEnd[1] - boxTop);
      graphics.setColor(16777215);
      graphics.drawRect(x, boxTop, screenWidth - x * 2, textEnd[1] - boxTop);
      drawWrappedText(graphics, text, x + 5, boxTop + 5, screenWidth - 2 * (x + 5), screenHeight - boxTop, 20, 11857663, false);
   }

   protected final void sizeChanged(int width, int height) {
      super.sizeChanged(width, height);
      screenWidth = (short)width;
      screenHeight = (short)height;
   }

   static String sendSms(String address, String body) {
      try {
         smsConnection = (MessageConnection)Connector.open(new StringBuffer("sms://").append(address).toString());
         TextMessage message = (TextMessage)smsConnection.newMessage("text");
         message.setPayloadText(body);
         smsConnection.send(message);
         sendStatus = 0;
         smsConnection.close();
         return address;
      } catch (Exception e) {
         e.printStackTrace();
         sendStatus = 2;
         return "false";
      }
   }

   static boolean isTimedOut() {
      return startTime != 0L && System.currentTimeMillis() - startTime >= 40000L;
   }

   static void startChannelCheck(ChannelInfo info, boolean forceRefresh, boolean reselect, GetChannelListener listener) {
      ChannelStorage.restoreFromStore("RMS_LT_NET", 1);
      startTime = System.currentTimeMillis();
      if (ChannelStorage.networkOk) {
         boolean secure = ChannelStorage.networkSecure;
         (new Thread(new ChannelFetchTask(info, secure, forceRefresh, reselect, listener))).start();
      } else {
         (new Thread(new ChannelFetchTask(info, true, forceRefresh, reselect, listener))).start();
         (new Thread(new ChannelFetchTask(info, false, forceRefresh, reselect, listener))).start();
      }
   }

   static void setCheckResult(ChannelCanvas canvas, int result) {
      canvas.checkResult = result;
   }
}
