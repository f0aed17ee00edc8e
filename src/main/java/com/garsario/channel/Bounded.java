package com.garsario.channel;

/** A touch area of the SMS screen. */
interface Bounded {
    /** {x1, y1, x2, y2} */
    short[] getBounds();
}
