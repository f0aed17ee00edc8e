package unnamed;

import com.garsario.channel.LTSMS;

/** Sends the SMS of the purchase on screen, then shows whether it went through. */
final class PurchaseThread extends Thread {

    public final void run() {
        byte id = GameConfig.state;
        boolean paid = false;
        try {
            paid = LTSMS.sendSMS(CMIDlet.midlet, CMIDlet.game, id, GameConfig.prices[id], GameConfig.texts[id]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (paid) {
            if (id == 0 || id == 5) {
                GameConfig.pairFlags[Game.heroIndex - 1][id == 0 ? 0 : 1] = true;
            } else if (id >= 0 && GameConfig.flags[id]) {
                GameConfig.purchased[id] = true;
            }
            GameConfig.totalSpent += GameConfig.prices[id];
            GameConfig.saveRecord();
            GameConfig.setMessage(2, "Mua thành công! Nhấn phím phải để tiếp tục.", true);
        } else {
            GameConfig.setMessage(3, "Chưa gửi được tin nhắn. Phím trái: thử lại, phím phải: trở về.", false);
        }
    }
}
