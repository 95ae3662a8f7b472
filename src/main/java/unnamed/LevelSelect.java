package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// class LevelSelect
public final class
LevelSelect
	extends Widget
	implements GameData, Game
{

	public Animation iconSet;

	/**
	 * Static and shared by every instance; unlockLevel needs a constructed LevelSelect and
	 * setUnlocked first.
	 */
	public static boolean[] unlocked;
	public static Vector pendingLevels;
	
	public Widget panel;
	
	public int selectedLevel;
	public int[][] levelBounds;

	public boolean showingInfo = false;
	public Vector infoLines;
	public int infoHeight;
	
	public boolean levelStarted = false;
	
	
	public
	LevelSelect(int id, Game root) {
		super(id, root);

		infoLines = new Vector();
		// Replaces the shared queue, so constructing another instance drops any queued levels.
		pendingLevels = new Vector();
	}


	public final void
	setIcons(Animation icons) {
		this.iconSet = icons;

		// Fixed at 15 levels; recordPositions needs 15 rows, and icons need 15 unlocked frames
		// followed by 15 locked ones.
		levelBounds = new int[15][];

		int i = -1;
	
		while (++i < levelBounds.length) {
			levelBounds[i] = new int[4];

			levelBounds[i][0] = recordPositions[i][0];
			levelBounds[i][1] = recordPositions[i][1];

			levelBounds[i][2] = icons.getFrameWidth(i);
			levelBounds[i][3] = icons.getFrameHeight(i);
		}
	}


	public static void
	setUnlocked(boolean[] lock) {
		unlocked = lock;
		pendingLevels.removeAllElements();				
	}


	public final void
	onEvent(Drawable src, Drawable tgt) {
		switch (tgt.id) {
		case 0:
			showingInfo = false;
			close();
			
			if (levelStarted)
				levelStarted = false;
			
			if (pendingLevels.size() > 0) {
				// The queue is shown one level at a time: start shows the first, and each close of
				// the panel shows the next.
				selectedLevel = ((Integer) pendingLevels.elementAt(0)).intValue();
				showLevel(selectedLevel, true);
				pendingLevels.removeElementAt(0);

				levelStarted = true;
				Sound.play(1, 1, true);				
			}
			break;
		}
	}


	public static boolean
	hasPendingLevels() {
		if (pendingLevels.size() > 0)
			return true;
		else
			return false;
	}
	

	public final void
	start() {
		super.start();
		
		if (pendingLevels.size() > 0) {
			selectedLevel = ((Integer) pendingLevels.elementAt(0)).intValue();
			showLevel(selectedLevel, true);
			pendingLevels.removeElementAt(0);

			levelStarted = true;
			Sound.play(1, 1, true);
		}
	}
	
		
	public static void
	unlockLevel(int index) {

		// Indexes at or past the end are ignored.
		if (index >= unlocked.length)
			return;
		
		if (!unlocked[index]) {
			// Only a newly unlocked level is queued; an already unlocked one returns before the
			// check below.
			pendingLevels.addElement(new Integer(index));
			unlocked[index] = true;
		} else {
			return;
		}


		boolean othersUnlocked = true;

		int i = -1;

		// once every other level is unlocked, level 1 is unlocked as well
		while (++i < unlocked.length) {
			if (i == 1)
				continue;

			if (!unlocked[i])
				othersUnlocked = false;
		}

		if (othersUnlocked && !unlocked[1]) {
			pendingLevels.addElement(new Integer(1));
			unlocked[1] = true;
		}

	}


	public final void
	draw(Graphics p) {
		super.draw(p);

		int i = -1;

		// locked icons use the frames after the first 15
		while (++i < 15) {
			iconSet.setPosition(recordPositions[i][0], recordPositions[i][1]);
			iconSet.setFrame(unlocked[i] ? i : i + 15);
			iconSet.paint(p);
		}
	}


	private void
	showLevel(int index, boolean completed) {

		selectedLevel = index;
		
		if (infoLines != null)
			infoLines.removeAllElements();
		
		// A queued unlock shows text entry 1 and a tap shows entry 0; lines wrap at 104 pixels.
		infoLines = GameFont.get(-1).wrapText(0, GameFlow.getString(recordTexts[selectedLevel][completed ? 1 : 0]), 104);

		TextItem nextButton = (TextItem) panel.itemAt(1);
		SpriteItem background = (SpriteItem) panel.itemAt(0);

		// The panel is 164 by 140 at 6,32. The button's bottom sits half a button height above
		// the panel's bottom.
		background.setBounds(new int[] { 6, 32, 164, 140 });
		nextButton.setBounds(new int[] { 
			53, 
			32 + 140 - ((nextButton.frameHeight * 3) / 2), 
			70, nextButton.frameHeight });

		infoHeight = nextButton.frameHeight;

		open(panel);
		
		showingInfo = true;
	}


	public final void
	paintInfo(Graphics p) {
		if (showingInfo) {
			child.paint(p);

			iconSet.setFrame(selectedLevel);

			// Centres the icon in the left 48 pixels of the panel.
			iconSet.setPosition(6 + (48 - levelBounds[selectedLevel][2]) / 2,
			    32 + (140 - levelBounds[selectedLevel][3]) / 2);
			iconSet.paint(p);
			
			int height = GameFont.get(-1).lineHeight(0);
			// Centres the text block in the panel height minus 1.5 button heights, then moves down
			// one line; height 12, 3 lines and infoHeight 16 give 78.
			int textY = 32 + (140 - (height + 4) * infoLines.size() - infoHeight * 3 / 2) / 2 + height;
			
			int i = -1;

			while (++i < infoLines.size()) {
				// 112 is the middle of the text column, 54 to 170, that follows the icon column.
				GameFont.get(-1).drawString(p, 0, (String) infoLines.elementAt(i), 112, textY, Graphics.HCENTER);
				textY += height + 4;
			}
			
			child.finish(p);
		} else {
			super.paintInfo(p);
		}

		return;
	}


	public final boolean
	pointerReleased(int x, int y) {
		if (!showingInfo) {

			int i = -1;
		
			while (++i < levelBounds.length) {
				// Strict bounds, so edges miss; taps are ignored while the info panel is open.
				if (levelBounds[i][0] < x && levelBounds[i][0] + levelBounds[i][2] > x) {
					if (levelBounds[i][1] < y && levelBounds[i][1] + levelBounds[i][3] > y)
						showLevel(i, false);
				}
			}
		}
	
		return super.pointerReleased(x, y);
	}

}
// end LevelSelect
