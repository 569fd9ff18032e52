package com.quamezo.turbovuiptt.app;

import cti.turboview.packet.RadioDisplayMsg;

/**
 *These are the radio display strings that are delivered by Turbo View based on the radio.
 *The radio display can have 2 lines. This contains a single RadioDisplayMsg for each
 *line.
 */
public class RadioDisplay {

    /** Top line on radio display. Will be null if no update is available */
    public RadioDisplayMsg topLine;
    /** Bottom line on the radio display. Will be null if no update is available */
    public RadioDisplayMsg bottomLine;
}
