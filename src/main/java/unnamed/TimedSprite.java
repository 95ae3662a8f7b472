package unnamed;

import javax.microedition.lcdui.Graphics;

// class TimedSprite
/*
 * Plays its animation once, then steps the frames back down while a
 * countdown runs out and notifies the listener when it has expired.
 */

public final class
TimedSprite
	extends Drawable {

	/**
	 * Fixed point with 11 fraction bits, so this is 120 whole units; the frame formula in update
	 * divides by the same constant, so change both together.
	 */
	private int timeLeft = (120 << 11);
	
	private boolean running = true;
	private Animation animation;
	
	private int frameCount;	
	private int frame = -1;
	private int posX, posY;
	
	public BoardLayer listener;
	
	
	public
	TimedSprite(int id) {
		super(id);
	}

	
	public final void
	setAnimation(Animation animation) {
		this.animation = animation;
		this.animation.setPosition(posX, posY);
		
		frameCount = animation.getFrameCount(false);
	}

	public final void
	setBounds(int[] bounds) {
		fixedX = bounds[0] << 11;
		fixedY = bounds[1] << 11;

		posX = bounds[0];
		posY = bounds[1];
		
		width = bounds[2];
		height = bounds[3];
	}


	public final void
	start() {
	}


	public final void
	stop() {
	}


	public final void
	draw(Graphics p) {
		if (running) {
			if (animation != null)
				animation.paint(p);
		} else {
			if (animation != null) {
				// While running, the animation picks its own frame; afterwards the frame comes
				// from the countdown.
				animation.setFrame(frame);
				animation.paint(p);
			}
		}
	}


	public final int
	distanceSquared(int x, int y) {
		return (posX - x) * (posX - x) + (posY - y) * (posY - y);
	}
	

	public final int[]
	center() {
		return new int[] { posX + width / 2, posY + height / 2 };
	}
	

	public final boolean
	containsRect(int x, int y, int w, int h) { 
		// Only the inner half of the bounds counts, a quarter inset on each side.
		return (posX + width / 4 <= x)
		    && (posX + width * 3 / 4 >= x + w)
		    && (posY + height / 4 <= y)
		    && (posY + height * 3 / 4 >= y + h);
	}

	
	public final void
	update(long tick) {
		if (running) {
			if (animation != null)
				running = !animation.advance(tick);
			
			// The animation just finished; show its last frame before the countdown steps back
			// down.
			if (!running)
				frame = frameCount - 1;

		} else {
			// the countdown runs at half the speed of the other timers
			timeLeft -= ((tick << 10) / 1000);
			
			if (animation != null) 
				frame = (int) (timeLeft * frameCount / (120 << 11));
			
			// Nothing resets timeLeft, so the listener is called again on every later update.
			if (timeLeft <= 0) {
				if (listener != null)
					listener.onTimeout(id);
			}
		}
	}


	public final int
	consume(int elapsed) {
		// Returns how much of elapsed was used; with timeLeft 100 and elapsed 150 it returns 100
		// and leaves timeLeft at -50.
		if (timeLeft > 0) {
			timeLeft -= elapsed;
			
			if (timeLeft > 0) {
				return elapsed;
			} else {
				return elapsed + timeLeft;
			}
		}
		
		return 0;
	}


	public final boolean
	pointerPressed(int x, int y) {
		return false;
	}


	public final boolean
	pointerDragged(int x, int y) {
		return false;
	}


	public final boolean
	pointerReleased(int x, int y) {
		return false;
	}


	public final boolean
	keyPressed(int keyCode) {
		return false;
	}


	public final boolean
	keyReleased(int keyCode) {
		return false;
	}

}
// end TimedSprite
