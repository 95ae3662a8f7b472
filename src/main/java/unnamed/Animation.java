/*
 * Plays a sprite from one sheet image, where each frame is a {x, y, width, height} rectangle in
 * sheet pixels, optionally visited in the order given by a sequence of frame numbers. advance
 * steps the frame from accumulated milliseconds and paint draws the current frame at the position
 * plus a centering offset. setFrames or setImage must come before advance, setFrame or the size
 * getters, since they all index the rectangle table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation extends Drawable
{
    /**
     * When true, advance wraps the index by the frame count or sequence length, and it never
     * reports an end.
     */
    public boolean looping = false;

    private int frameIndex;
    private int frameCount;
    /**
     * Position within the sequence, or the frame itself when no sequence is set.
     */
    public int sequenceIndex;

    private Image sheet;
    private int[][] frameRects;
    public byte[] sequence;

    /**
     * Duration in milliseconds; elapsed carries the overshoot past each step into the next frame.
     */
    private long frameDuration, elapsed = 0;

    public int transform;

    /**
     * Taken from the first rectangle and used as the reference size when centering smaller frames.
     */
    public int frameWidth = 0, frameHeight = 0;
    public int offsetX = 0, offsetY = 0;
    public boolean autoCenter;

    /**
     * The id goes to the superclass; the drawRegion transform field starts at 0, so paint takes the
     * clip path until it is set.
     */
    public Animation(int id, boolean looping)
    {
        super(id);

        this.transform = 0;
        this.looping = looping;
        sequenceIndex = 0;
        autoCenter = true;
    }

    /**
     * The rectangle and sequence arrays are copied element by element, so editing the copy leaves
     * the source alone, while the sheet image is shared; playback position, elapsed time and
     * offsets start at zero.
     */
    public Animation(Animation source, int id)
    {
        super(id);

        frameCount = source.frameCount;
        frameRects = new int[frameCount][];

        for(int i = -1; ++i < frameCount; )
        {
            frameRects[i] = new int[4];

            for(int j = -1; ++j < 4; )
            {
                frameRects[i][j] = source.frameRects[i][j];
            }
        }

        if(source.sequence != null)
        {
            sequence = new byte[source.sequence.length];

            for(int i = -1; ++i < source.sequence.length; )
            {
                sequence[i] = source.sequence[i];
            }
        }

        sheet = source.sheet;
        x = source.x; y = source.y;
        width = source.width; height = source.height;
        looping = source.looping;
        frameHeight = source.frameHeight; frameWidth = source.frameWidth;
        frameDuration = source.frameDuration;
        this.transform = source.transform;
        autoCenter = source.autoCenter;
    }

    /**
     * frameRects needs at least one row of four ints; the current frame index is kept, not reset.
     */
    public final void setFrames(Image sheet, int[][] frameRects)
    {
        if(this.sheet != null)
        {
            this.sheet = null;
        }

        if(this.frameRects != null)
        {
            this.frameRects = null;
        }

        this.sheet = sheet;
        frameCount = frameRects.length;
        this.frameRects = frameRects;
        frameWidth = frameRects[0][2];
        frameHeight = frameRects[0][3];
    }

    /**
     * The sheet is the loaded image imageId (group << 24 | entry << 16); a missing one throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void setImage(int imageId, int[][] frameRects)
    {
        setFrames(Resources.image(imageId), frameRects);
    }

    public final void setFrameDuration(int duration)
    {
        frameDuration = duration;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns -1 when the sequence length is asked for but no sequence is set.
     */
    public final int getFrameCount(boolean totalSequence)
    {
        if(totalSequence)
        {
            if(sequence == null)
            {
                return -1;
            }

            return sequence.length;
        }

        return frameCount;
    }

    public final void reset()
    {
        sequenceIndex = 0;
        // Shows the first sequence entry, or frame 0 without a sequence.
        frameIndex = sequence == null ? sequenceIndex : sequence[sequenceIndex];
        elapsed = 0;
    }

    /**
     * At most one step per call, and only once elapsed is strictly past the duration; e.g.
     * duration 100, elapsed 120, a call with 30 steps once and leaves elapsed at 120 + 30 - 100 =
     * 50.
     */
    public final boolean advance(long milliseconds)
    {
        int index;

        if(elapsed > frameDuration)
        {
            if(sequence == null)
            {
                // With looping and 4 frames, index 3 becomes 4 % 4 = 0.
                index = looping ? ++sequenceIndex % frameCount : ++sequenceIndex;
            }
            else
            {
                index = looping ? ++sequenceIndex % sequence.length : ++sequenceIndex;
            }

            sequenceIndex = index;
            frameIndex = sequence == null ? sequenceIndex : sequence[sequenceIndex];
            elapsed = elapsed + milliseconds - frameDuration;
        }
        else
        {
            elapsed += milliseconds;
        }

        if(autoCenter)
        {
            // A frame 20 wide in a 32-wide reference gets offsetX (32 - 20) / 2 = 6.
            offsetX = (frameWidth - frameRects[frameIndex][2]) / 2;
            offsetY = (frameHeight - frameRects[frameIndex][3]) / 2;
        }

        // The end is the last frame, or the last entry of the sequence when one is set.
        return looping ? false : sequenceIndex == (sequence == null ? frameCount : sequence.length) - 1;
    }

    /**
     * sequenceIndex is left as it was, so the next step continues from the old position; an
     * out-of-range index skips only the centering.
     */
    public final void setFrame(int index)
    {
        frameIndex = index;

        if(frameIndex < frameRects.length)
        {
            if(autoCenter)
            {
                offsetX = (frameWidth - frameRects[frameIndex][2]) / 2;
                offsetY = (frameHeight - frameRects[frameIndex][3]) / 2;
            }
        }
    }

    /**
     * Past the last frame this returns -1 instead of throwing.
     */
    public final int getFrameHeight(int index)
    {
        if(index > frameRects.length - 1)
        {
            return -1;
        }

        return frameRects[index][3];
    }

    public final int getFrameWidth(int index)
    {
        if(index > frameRects.length - 1)
        {
            return -1;
        }

        return frameRects[index][2];
    }

    public final void paint(Graphics graphics)
    {
        if(frameRects == null || sheet == null)
        {
            System.out.println("Frames: " + frameRects + " tiledAnimation: " + sheet);
            return;
        }

        // drawRegion applies the transform to the frame rectangle and anchors its top-left corner
        // at the offset position.
        if(transform != 0)
        {
            graphics.drawRegion(sheet, frameRects[frameIndex][0], frameRects[frameIndex][1], frameRects[frameIndex][2], frameRects[frameIndex][3], transform, x + offsetX, y + offsetY, 0);
            return;
        }

        // Without a transform the whole sheet is drawn, shifted so that the clip shows only the
        // current frame, within the caller's clip, which is restored afterwards.
        int clipX = graphics.getClipX(), clipY = graphics.getClipY(), clipW = graphics.getClipWidth(), clipH = graphics.getClipHeight();
        graphics.clipRect(x + offsetX, y + offsetY, frameRects[frameIndex][2], frameRects[frameIndex][3]);
        graphics.drawImage(sheet, x - frameRects[frameIndex][0] + offsetX, y - frameRects[frameIndex][1] + offsetY, 0);
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    public final void onShow()
    {
    }

    public final void onHide()
    {
    }

    public final boolean onKeyPressed(int keyCode)
    {
        return false;
    }

    public final boolean onKeyReleased(int keyCode)
    {
        return false;
    }

    public final boolean onPointerPressed(int x, int y)
    {
        return false;
    }

    public final boolean onPointerDragged(int x, int y)
    {
        return false;
    }

    public final boolean onPointerReleased(int x, int y)
    {
        return false;
    }
}
