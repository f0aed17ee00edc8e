package com.garsario.channel;

/** Sends one SMS of the current purchase, then shows the result screen. */
final class SmsSendTask implements Runnable {

    private final ChannelCanvas canvas;

    SmsSendTask(ChannelCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        ChannelCanvas.sendSms(ChannelCanvas.channelInfo.getChannelCode(), ChannelCanvas.channelInfo.getChannelName());
        if (ChannelCanvas.sendStatus == 0) {
            ChannelCanvas.sentCount++;
        }
        canvas.state = 4;
    }
}
