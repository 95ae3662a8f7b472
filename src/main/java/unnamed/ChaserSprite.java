package unnamed;

import javax.microedition.lcdui.Graphics;

// class ChaserSprite
/*
 * Flies in a straight line towards an enemy and reports a hit once it
 * overlaps the enemy's centre.
 */

public final class
ChaserSprite
	extends Sprite
{
	
	public Enemy target = null;

	
	public
	ChaserSprite(int id) {
		super(id, 5);

		moveSpeed = 50;		
	}


	public final void
	draw(Graphics p) {
		super.draw(p);
	}


	public final boolean
	hasTarget() {
		if (target == null)
			return false;

		return true;
	}
	
	
	public final void
	update(long tick) {
		super.update(tick);

		if (paused || finished)
			return;

		if (target != null) {
			timer = interval;

			// Hits when a 4 by 4 box at the own centre overlaps the enemy, reported on every
			// update while they overlap.
			if (target.intersects(posX + width / 2, posY + height / 2, 4, 4))
				listener.onPressed(target.id);
		}
	}

	
	public final void
	chase(Enemy enemy) {
		target = enemy;

		int[] pos = target.center();
		
		int xDelta = Math.abs((posX + width / 2) - pos[0]);
		int yDelta = Math.abs((posY + height / 2) - pos[1]);

		int distanceSquared = (xDelta * xDelta) + (yDelta * yDelta);
		// At least 1, so that a chaser already on the enemy's centre stands still.
		int distanceFactor = Math.max(1, Trig.sqrt(distanceSquared));

		// Gives a direction per unit of distance in 11-bit fixed point.
		velX = (((pos[0] << 11) - ((posX + width / 2) << 11))) / distanceFactor;
		velY = (((pos[1] << 11) - ((posY + height / 2) << 11))) / distanceFactor;
	
		speedValue = computeSpeed(velX);
		phase = super.getPhase();

		super.activate();
	}


	public final void
	releaseTarget(int id) {
		if (target != null) {
			// Only clears if the released id is the current target.
			if (target.id == id)
				target = null;
		}
	}
	
}
// end ChaserSprite
