package unnamed;

import com.garsario.channel.GetChannelListener;

/** Ends the title's pricing-check prompt whatever the check answered; the next start goes on. */
public final class SmsCallback implements GetChannelListener {

    public void onGetChannelEnd(byte status) {
        StartScene.smsPending = false;
        StartScene.smsState = 2;
    }
}
