package com.garsario.channel;

import javax.microedition.lcdui.Canvas;

/** Key state of the SMS screen: the held mask, one queued change a tick, edge-triggered presses. */
final class KeyInput {

    static int currentState;
    private static int queued = -1;
    private static int held;
    private static int pressed;

    static void enqueueKey(int mask) {
        queued = mask;
    }

    static int mapKeyToMask(int gameAction, int keyCode) {
        if (keyCode == '*') {
            return 16384;
        }
        if (keyCode == '#') {
            return 32768;
        }
        switch (gameAction) {
        case Canvas.UP:
            return 1;
        case Canvas.DOWN:
            return 2;
        case Canvas.LEFT:
            return 4;
        case Canvas.RIGHT:
            return 8;
        case Canvas.FIRE:
            return 262144;
        default:
            return 0;
        }
    }

    static void updateKeyState() {
        int cur = queued == -1 ? currentState : queued;
        queued = -1;
        pressed = ~held & cur;
        held = cur;
    }

    static boolean isKeyDown(int mask) {
        return (pressed & mask) != 0;
    }

    static boolean hasKeyPressed() {
        return pressed != 0;
    }
}
