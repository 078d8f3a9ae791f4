/*
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves. The whole
 * screen belongs to the canvas, so every key, the soft keys included, reaches keyPressed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
