/*
 * Moves an enemy across the board and reports back to a BoardLayer listener. Position is kept
 * twice: fixedX and fixedY hold 11-bit fixed point and posX and posY hold whole pixels. update
 * advances every timer by tick/1000 in that same 11-bit scale. The state set by setState chooses
 * the behaviour: a fall from above, a walk started by moveTo, or an idle countdown that blinks and
 * then calls onAction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// class Enemy
/*
 * States: 0 idle (blinks and expires), 1, 3 and 4 moving (4 ends by
 * terminating), 2 hidden, 5 falling in from above.
 */

public final class
Enemy
	extends Drawable
{

	public boolean visible = true;

	public byte direction;
	public byte state;
	
	/**
	 * 20480 is 10 << 11. Blinking starts once it drops below 2 << 11.
	 */
	public int lifeTime = 20480;
	public int blinkTimer = 0;

	/**
	 * fallOffset is negative in 11-bit fixed point while falling, and baseY holds the landing y.
	 */
	public int fallOffset = 0;
	public int baseY = 0;
	
	
	public int velX;
	public int velY;

	/**
	 * moveTime and pauseTime count down in the same scale as lifeTime, and moveEvent is handed
	 * back to onMoveEnd.
	 */
	public int moveTime = -1;
	public int moveEvent = -1;
	public int pauseTime = 0;

	public int posX;
	public int posY;
	
	public int speed;
	public boolean moving = false;
	public boolean blinking = false;

	public Animation sprite;
	public Image topImage;
	public Image shadowImage;
	
	public BoardLayer listener;


	public
	Enemy(int id, int dir) {
		super(id);

		speed = 400;
		direction = (byte) dir;
	}


	public final boolean
	isFalling() {
		if (state == 5)
			return true;

		return false;
	}
	

	/**
	 * Starts a walk towards target, measured from the enemy's centre. When both deltas are
	 * non-zero the shorter axis time wins, so the walk ends when the first axis arrives. A
	 * positive wait hides the enemy and delays the walk.
	 */
	public final void
	moveTo(int[] target, int event, int xDelta, int yDelta, int wait) {
		moveEvent = event;		
		velX = xDelta;
		velY = yDelta;
		moving = true;

		pauseTime = wait;
		
		int xMoveTime = 0;
		int yMoveTime = 0;

		if (xDelta != 0) {
			// Distance times 2048 over velocity times speed, in the same scale as the decrement in
			// update. 100 pixels with delta 1 and speed 400 give 1048576; the product is a long, as it
			// overflows int from 512 pixels.
			xMoveTime = (int) (((long) Math.abs(target[0] - (posX + width / 2)) << 11)
				* 2048 / (Math.abs(xDelta) * speed));
		}
		
		if (yDelta != 0) {
			yMoveTime = (int) (((long) Math.abs(target[1] - (posY + height / 2)) << 11)
				* 2048 / (Math.abs(yDelta) * speed));
		}

		// A zero delta gives no time on its axis, so the other axis alone sets the walk's time.
		if (xDelta == 0 || yDelta == 0)
			moveTime = xMoveTime + yMoveTime;
		else
			moveTime = xMoveTime < yMoveTime ? xMoveTime : yMoveTime;
	}


	/**
	 * Both position forms must stay in step, because update moves the fixed values and derives
	 * pixels from them with >> 11.
	 */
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
		if (!visible || (state == 2))
			return;

		// The top image sits above posY, and the shadow is centred on the landing line at baseY +
		// height.
		if (state == 5 && topImage != null) {
			p.drawImage(topImage,
			    posX + (width - topImage.getWidth()) / 2,
			    posY - topImage.getHeight(),
			    0);			

			p.drawImage(shadowImage, posX + (width - shadowImage.getWidth()) / 2,
			    baseY + height - shadowImage.getHeight() / 2,
			    0);
		}
		
		if (sprite != null)
			sprite.paint(p);
	}


	public final int[]
	center() {
		return new int[] { posX + width / 2, posY + height / 2 };
	}
	

	/**
	 * Measured from the top-left corner, not the centre.
	 */
	public final int
	distanceSquared(int x, int y) {
		return (posX - x) * (posX - x) + (posY - y) * (posY - y);
	}
		

	public final void
	setPosition(int x, int y) {
		posX = x;
		posY = y;

		fixedX = posX << 11;
		fixedY = posY << 11;
		
		if (sprite != null)
			sprite.setPosition(posX, posY);
	}


	public final void
	setAnimation(Animation animation) {
		this.sprite = animation;
		this.sprite.setPosition(posX, posY);
		this.sprite.setFrame(direction);
	}


	/**
	 * x and y give the other box's centre. With width 20 and w 4, the boxes overlap while the
	 * centres are less than 12 apart on both axes.
	 */
	public final boolean
	intersects(int x, int y, int w, int h) {
		if (Math.abs(posX + width / 2 - x) < (w + width) / 2
		    && Math.abs(posY + height / 2 - y) < (h + height) / 2)
			return true;		

		return false;
	}


	public final void
	setState(int newState) {
		state = (byte) newState;

		switch (state) {
		case 1:
		case 3:
		case 4:
			visible = true;
			moving = true;
			break;
		
		case 0:
			visible = true;
			moving = false;
			break;

		case 2:
			visible = false;
			moving = false;			
			break;

		case 5:
			visible = true;

			// Starts 180 pixels above the current y, which becomes the landing line.
			fallOffset = -180 << 11;
			baseY = posY;

			setPosition(posX, baseY + (fallOffset >> 11));
			break;
		}
	}


	public final void
	update(long tick) {
		if (state == 2)
			return;

		if (state == 5) {
			// Falls 50 pixels per 1000 tick units, so the 180 pixels take 3600.
			fallOffset += ((50 * (tick << 11)) / 1000);
			setPosition(posX, baseY + (fallOffset >> 11));

			if (fallOffset > 0) {
				// state is set directly, so setState's visible and moving changes are skipped.
				state = 0;
				topImage = null;
			}
		}
		
		if (moving) {
			// The early return also skips the idle countdown below while paused.
			if (pauseTime > 0) {
				pauseTime -= ((tick << 11) / 1000);
				visible = false;
				return;
			} else if (pauseTime <= 0) {
				visible = true;
				pauseTime = 0;
			}

			moveTime -= ((tick << 11) / 1000);
			
			// The listener is called on every update in which moveTime is at most zero and moving
			// is still true.
			if (moveTime <= 0) {
				if (state == 4) {
					listener.onAction(0, -1, id);
				} else {
					listener.onMoveEnd(id, moveEvent);
				}
			} else {
				// Delta 1 at speed 400 adds 400 per 1000 tick units, about 0.2 pixel. 100 pixels
				// therefore take 512 such units, which matches moveTo's 512 << 11.
				fixedX += velX * speed * tick / 1000;
				fixedY += velY * speed * tick / 1000;

				posX = fixedX >> 11;
				posY = fixedY >> 11;
			
				if (sprite != null) 
					sprite.setPosition(posX, posY);
			}
		}

		if (state == 0) {
			lifeTime -= ((tick << 11) / 1000);

			// Each switch to hidden lasts 204 fixed units and each switch to visible lasts 409.
			if (lifeTime < (2 << 11) && lifeTime > 0) {
				if (blinkTimer < 0) {
					if (visible)
						blinkTimer = 204;
					else 
						blinkTimer = 409;

					visible = !visible;
				} else {
					blinkTimer -= ((tick << 11) / 1000);
				}
			}

			// onAction repeats on each later update while lifeTime stays at or below zero.
			if (lifeTime <= 0) {
				if (listener != null)
					listener.onAction(0, -1, id);
			}
			
		}

	}


	public final boolean
	pointerPressed(int x, int y) {
		// The hit area reaches a full width and height from the centre, twice the enemy's size.
		// Any hit returns true, even when the state is neither 0 nor 5 and nothing is reported.
		if (Math.abs((posX + width / 2) - x) < width) {
			if (Math.abs((posY + height / 2) - y) < height) {
							
				if (listener != null) { 
					if ((state == 0) || (state == 5))
						listener.onPressed(id);
				}
							
				return true;
			}
		}
		
		return false;
	}


	/**
	 * This and the handlers below accept every event without acting on it.
	 */
	public final boolean
	pointerReleased(int x, int y) {
		return true;
	}


	public final boolean
	pointerDragged(int x, int y) {
		return true;
	}


	public final boolean
	keyPressed(int keyCode) {
		return true;
	}


	public final boolean
	keyReleased(int keyCode) {
		return true;
	}

}
// end Enemy
