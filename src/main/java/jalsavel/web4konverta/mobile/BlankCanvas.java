/*
 * Canvas that paints nothing; EnvelopeApp creates one only to read the screen's width and height.
 */
package jalsavel.web4konverta.mobile;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas extends Canvas {
	BlankCanvas(EnvelopeApp app) {
	}

	protected final void paint(Graphics graphics) {
	}
}
