/*
 * Draws a horizontal track from a three-cell image and places a thumb item whose x offset equals
 * value. value is kept in track pixels from 0 to trackLength. setRange, setValue and getValue
 * scale between the caller's range and those pixels. setImage must run after width is set and
 * before setRange or setValue, because it derives trackLength.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// class SliderBar
public final class
SliderBar
	extends Widget
	implements GameData
{

	/**
	 * value is in track pixels. With range 10 and trackLength 100, a caller value of 3 is stored
	 * as 30.
	 */
	public int value;
	public int range;
	public int trackLength;

	public int cellWidth;
	public int cellHeight;
	/**
	 * Set on press and on each drag while the thumb is dragging, so a drag moves by the pointer's
	 * change in x.
	 */
	public int lastPointerX = -1;
	
	public TextItem thumb;
	public Image image;


	public
	SliderBar(int id, Game root) {
		super(id, root);

	}


	public final void
	draw(Graphics p) {
		super.draw(p);

		if (image == null || thumb == null)
			return;
		
		int cellX;
		int cellY;
		
		cellX = x + (width - trackLength) / 2;
		cellY = y + (height - cellHeight) / 2;

		// the image holds three stacked cells: left end, middle, right end
		p.setClip(cellX, cellY, cellWidth, cellHeight);
		p.drawImage(image, cellX, cellY, 0);
		
		// Middle cells between the two end cells; trackLength 100 and cellWidth 10 give 9.
		int cells = ((trackLength - cellWidth * 2) / cellWidth) + 1;

		int i = -1;

		while (++i < cells) {
			cellX += cellWidth;
			p.setClip(cellX, cellY, cellWidth, cellHeight);
			// Drawing one cell height higher shows the middle cell through the clip, and the right
			// end below uses two cell heights.
			p.drawImage(image, cellX, cellY - cellHeight, 0);
		}

		cellX += cellWidth;
		p.setClip(cellX, cellY, cellWidth, cellHeight);
		p.drawImage(image, cellX, cellY - cellHeight * 2, 0);

		// Resets the clip to a 640 by 360 area before painting the thumb.
		p.setClip(0, 0, 640, 360);
		
		thumb.paint(p);
	}


	public final void
	start() {
		super.start();

		thumb.setPosition(x + (value * trackLength / trackLength),
		    y + (height - thumb.frameHeight) / 2);
	}


	public final void
	setValue(int value) {
		this.value = value * trackLength / range;

		thumb.setPosition(x + (this.value * trackLength / trackLength),
		    y + (height - thumb.frameHeight) / 2);
	}


	public final int
	getValue() {
		// Integer division truncates. With range 3 and trackLength 100, value 1 is stored as 33,
		// and 33 * 3 / 100 reads back as 0.
		return (value * range / trackLength);
	}


	public final void
	setImage(Image img, TextItem widget) {
		image = img;
		thumb = widget;

		cellHeight = image.getHeight() / 3;
		cellWidth = image.getWidth();

		// The thumb's width is taken off, so at value trackLength the thumb's right edge meets the
		// widget's right edge.
		trackLength = width - thumb.frameWidth;
	}


	public final void
	setRange(int value, int range) {
		this.range = range;
		this.value = (value * trackLength) / range;
	}


	public final boolean
	pointerPressed(int x, int y) {
		if (thumb != null && thumb.pointerPressed(x, y))
			thumb.setPressed(true);
		else
			thumb.setPressed(false);

		lastPointerX = x;		
		return super.pointerPressed(x, y);
	}


	public final boolean
	pointerDragged(int x, int y) {
		int move = x - lastPointerX;
		
		if (thumb.dragging) {
			// value is clamped to 0 through trackLength, and the thumb follows at x + value.
			if (move > 0 && value < trackLength) {
				value += move;

				if (value > trackLength)
					value = trackLength;

				if (thumb != null) {
					thumb.setPosition(this.x + (value * trackLength / trackLength),
					    this.y + (height - thumb.frameHeight) / 2);
				}
			} else {
				if (move < 0 && value > 0) {
					value += move;

					if (value < 0)
						value = 0;
				}
			
				if (thumb != null) {
					thumb.setPosition(this.x + (value * trackLength / trackLength),
					    this.y + (height - thumb.frameHeight) / 2);
				}
			}

			lastPointerX = x;
			
			return true;
		}

		return false;
	}


	public final boolean
	pointerReleased(int x, int y) {
		return super.pointerReleased(x, y);
	}

}
// end SliderBar
