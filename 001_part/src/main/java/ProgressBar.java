/*
 * Draws a horizontal bar whose darker blue left part is proportional to pos out of max, with the
 * rest in light gray. The setters check the range and repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

class ProgressBar extends Canvas {

	private int max = 100, pos = 0;
	private Color donec, todoc;

	public ProgressBar() {
		donec = Color.blue.darker();
		todoc = Color.lightGray;
	}

	public void paint(Graphics g) {
		if (isShowing()) {
			Rectangle donerect = bounds();
			Rectangle undonerect = bounds();

			// Multiplying before dividing keeps integer precision: width 200, pos 25 and max 100
			// give 50 filled pixels.
			int donewidth = (donerect.width * pos) / max;

			// bounds() is in the parent's coordinates, so the origin is reset to draw in the
			// canvas's own space.
			donerect.x = 0;
			donerect.y = 0;
			donerect.width = donewidth;

			undonerect.x = donewidth;
			undonerect.y = 0;
			undonerect.width -= donewidth;

			g.setColor(donec);
			g.fillRect(donerect.x, donerect.y, donerect.width, donerect.height);
			g.setColor(todoc);
			g.fillRect(undonerect.x, undonerect.y, undonerect.width, undonerect.height);
		}
	}

	public int getPosition() {
		return pos;
	}

	public void setPosition(int pos) throws IndexOutOfBoundsException {
		// pos may equal max, which fills the whole bar.
		if (pos < 0 || pos > max) {
			throw new IndexOutOfBoundsException(pos + "");
		}
		this.pos = pos;
		repaint();
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) throws IndexOutOfBoundsException {
		// Zero is rejected because paint divides by max.
		if (max <= 0) {
			throw new IndexOutOfBoundsException(max + "");
		}
		this.max = max;
		repaint();
	}
}
