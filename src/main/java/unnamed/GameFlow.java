/*
 * Runs the game's screen flow as a state machine driven one tick at a time. update(long) advances
 * the numbered state on each call, handleCommand(int, int) turns a widget's id and chosen option
 * into screen, state and save changes, and buildScreen(Widget) fills each screen with its items
 * according to the widget's id. The three load pipelines (states 3, 10 and 18) each take one step
 * per tick, tracked by menuLoadStep, loadStep and mapLoadStep; every step ticks transition, and
 * the pipelines wait while Resources.loading is set. Before entering a pipeline, handleCommand
 * sets transition.totalSteps and requests resource groups, and unloadMapAssets or
 * unloadBoardAssets frees the groups being left. Screen changes go through the inherited
 * pendingScreen and showPending(), and the loaded locale strings, musicMode and headerHeight are
 * statics that other screens read.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Drives the whole game. update(long) steps a numbered state, handleCommand(int, int) reacts to
 * widget events, and buildScreen(Widget) lays out each screen. States: 0 start-up, 1 first load, 2
 * timed splash, 3 menu load pipeline, 4 menuLayer, 6 boardLayer, 7 mapLayer, 9 itemGridLayer, 10
 * board load pipeline, 11 statLayer, 12 infoLayer, 13 recordsLayer, 16 overlay shown, 17
 * selectLayer, 18 map load pipeline, 19 language picker, 20 sound prompt.
 */
final class GameFlow extends GameScreen
    implements GameData
{
    /**
     * Static, so it outlives this instance. Only exit() sets it, and this class never clears it.
     */
    private static boolean exitConfirmed = false;
    /**
     * Selects which case update(long) runs on each tick. handleCommand and update set it together
     * with pendingScreen whenever the screen changes. setOverlayVisible copies it into
     * previousState before switching to 16, and writes it back when the overlay is hidden.
     */
    private int state;
    /**
     * Layer 0, the first timed screen, set up and shown by state 1. Menu step -1 releases it and
     * sets the field to null, so no code after the first menu pass may read it.
     */
    private Layer splashLayer;
    /**
     * Layer 1, the second timed screen, which state 2 shows after the splash has been up for more
     * than 1500 ms. Menu step -1 releases it together with splashLayer.
     */
    private Layer loadingLayer;
    /**
     * Wall-clock milliseconds at which the current timed screen was shown. State 2 resets it when
     * it swaps in loadingLayer, so each of the two screens gets its own 1500 ms window rather than
     * sharing one.
     */
    private long splashStartTime;
    /**
     * Created and built once, at menu step 2. buildScreen case 1 copies menuLayer.frame into the
     * board, so the menu pipeline has to finish before the board pipeline builds boardLayer.
     */
    private MenuLayer menuLayer;
    /**
     * Height in pixels of the group 1 header image placed at the top of the menu. It is set while
     * menuLayer is built, and it stays 0 if that image lookup throws. The menu panel starts at
     * this height, and the first menu entry sits headerHeight + 40 pixels down.
     */
    public static int headerHeight = 0;
    /**
     * Options menu (id 11) opened over menuLayer; its events arrive as command 11. Commands 12 and
     * 34 rewrite the text of its item 1, the music label. Commands 12 and 33 set the text id of
     * its item 2 from locale_index.
     */
    private MenuGroup menuGroup;
    /**
     * Language chooser (id 12) opened over menuGroup. Its item 1 is the list whose selectedIndex
     * command 11 presets before opening and command 12 reads back when a language is confirmed.
     */
    private Widget languageList;
    /**
     * Created at board step 0 if it is null, and built once at step 3 during the first load; later
     * level starts reuse the same object. Commands 1, 13 and 26 come from it and from the widgets
     * built for it.
     */
    private BoardLayer boardLayer;
    /**
     * Map screen (id 2), created at map step 0 and built at step 2. Its events arrive as command
     * 2, and command 1 option 20 passes it the result of each completed level through
     * recordResult.
     */
    private ListPanel mapLayer;
    /**
     * Item grid (id 3). Command 1 options 16 and 19 fill it from the board's inventory, equipment
     * and gold, and command 3 option 0 copies those values back into the board.
     */
    private ItemGrid itemGridLayer;
    /**
     * Info panel (id 8), created at map step 0. Command 2 options 257 and 279 show it, and command
     * 8 option 0 takes its gold as the global gold.
     */
    private InfoPanel infoLayer;
    /**
     * Stat panel (id 5). Command 1 option 18 fills it from the board's stats and points, and
     * command 5 option 0 applies its values back to the board.
     */
    private StatPanel statLayer;
    /**
     * Screen with id 9, created and built at menu step 3. Command 0 option 3 shows it as state 13,
     * and command 9 option 0 leaves it.
     */
    private LevelSelect recordsLayer;
    /**
     * Dialog (id 18) that opens over the board after a completed level while BoardLayer.levelIndex
     * is still below the size of LevelSelect.pendingLevels. It is built in buildScreen case 1, and
     * its close item reports to boardLayer.
     */
    private Widget summaryWidget;
    /**
     * Created and loaded once in state 0. Its save(), savedGame(), storeGame() and reset methods
     * work on the settings and the stored game, whose values the static OptionsLayer fields hold.
     * It is also opened over menuLayer by command 0 option 5, and its choices arrive as command
     * 10.
     */
    private OptionsLayer optionsLayer;
    /**
     * Overlay (id 14) that setOverlayVisible(true) opens over the innermost open widget. It is
     * created and built in state 1, and until then setOverlayVisible returns at once, whether
     * showing or hiding.
     */
    private Widget pauseOverlay;
    /**
     * The current top widget at the moment the overlay was shown. On hide, it decides whether the
     * board is paused again or the menu's idleTime is reset.
     */
    private Widget previousWidget;
    /**
     * The deepest descendant of previousWidget at show time. The overlay is opened on this widget,
     * and setOverlayVisible(false) closes it from the same widget.
     */
    private Widget tailWidget;
    /**
     * Created in state 0 next to optionsLayer and filled in buildScreen case 10. Command 10 option
     * 1 opens it over optionsLayer, and its answer arrives as command 15.
     */
    private HelpLayer helpLayer;
    /**
     * Screen with id 21, built at menu step 5. Command 0 option 2 shows it as state 17, and
     * command 21 returns to the menu.
     */
    private SelectLayer selectLayer;
    /**
     * Exit question (id 24), built together with the menu. Command 24 closes it and calls exit()
     * on option 0.
     */
    private Widget exitConfirm;
    /**
     * Erase question (id 25), built together with optionsLayer. Command 25 closes it and calls
     * optionsLayer.eraseAll() on option 0.
     */
    private Widget eraseConfirm;
    /**
     * Resume question (id 27), built together with mapLayer. Map step 3 opens it over the map when
     * saveData is not null, and its answer arrives as command 27.
     */
    private Widget resumePrompt;
    /**
     * Bytes of a stored game, or null when there is none. Command 27 option 0 reads byte 0 as the
     * level to start, and board step 9 passes the whole array to startLevel. It is loaded in state
     * 0 and command 10 and filled by command 26. It is cleared when a level completes, is
     * restarted, is left for the map, or when resuming is declined.
     */
    private byte saveData[];
    /**
     * State saved when the overlay opens and restored when it closes; it holds -1 until the
     * overlay is first shown.
     */
    private int previousState = -1;
    /**
     * Step of the board pipeline (state 10). State 10 has no case for -1, so the value must be 0
     * before the pipeline is first entered. Command 0 option 0 sets it to 0, and a successful
     * start at step 9 sets it back to 0 for the next level. It is static, unlike the two other
     * step counters.
     */
    private static short loadStep = -1;
    /**
     * Step of the menu pipeline (state 3). It is -1 only on the first entry, where the splash
     * layers are freed. Step 8 sets it back to 0 rather than -1, so later entries begin at the
     * resource wait.
     */
    private short menuLoadStep = -1;
    /**
     * Step of the map pipeline (state 18). At -1 the pipeline waits for Resources.loading, and
     * step 3 sets it back to -1 for the next visit.
     */
    private short mapLoadStep = -1;
    /**
     * True until the first map pipeline ends. Later passes jump from the resource wait straight to
     * step 3, because infoLayer and mapLayer have already been created and built.
     */
    private boolean firstMapLoad = true;
    /**
     * True until menu step 8 first runs. While it is true, the menu pipeline builds everything
     * from step 1 onward and ends on the language picker or the sound prompt. After that, the wait
     * at step 0 jumps to step 7.
     */
    private boolean introPending = true;
    /**
     * True until boardLayer.startLevel first succeeds. While it is true, board steps 3 to 7 build
     * the board, item grid and stat screens; later passes jump from step 2 to step 8.
     */
    private boolean firstLoad = true;
    /**
     * Set false only by the restart in command 13 option 1, which makes board step 1 jump to step
     * 8 without waiting on Resources.loading. Each of the other three entries into state 10 sets
     * it true.
     */
    private boolean needsReload = true;
    /**
     * Set true while menuGroup is open over the menu through command 0 option 1, and cleared by
     * command 11 option 0. While it is set, command 14 leaves sound stopped after the overlay
     * closes.
     */
    private boolean inGameMenu = false;
    /**
     * Music setting shown in menuGroup: 0 means both music and sound are off, 1 means sound
     * without music, and 2 means music on, as state 0 derives it from OptionsLayer.musicOn and
     * soundOn. It chooses between getString(280), (34) and (35) for the label, and it is the
     * selected option of menuGroup item 1.
     */
    public static int musicMode = 0;
    /**
     * Language picker (id 33). State 0 creates it only when no language is stored, menu step 6
     * builds it, step 8 shows it, and command 33 sets the field to null.
     */
    private Widget languagePicker;
    /**
     * True when state 0 found OptionsLayer.localeIndex at -1. It makes menu step 6 build
     * languagePicker and step 8 show it, and it turns the transition logo off.
     */
    private boolean firstLaunch;
    /**
     * Sound question (id 34), created in state 0. It is shown at the end of the first menu pass or
     * after the language choice, and command 34 sets the field to null once it is answered.
     */
    private Widget soundPrompt;
    /**
     * Index of the next GameData.soundIds entry to load at menu step 7. Step -1 sets it to 0, and
     * it advances one sound at a time until it equals GameData.soundCount.
     */
    private short soundIndex = -1;
    /**
     * The level argument of the last successful start. It becomes lastLevel and is passed to
     * recordResult when a level is completed.
     */
    private int selectedIndex = 0;
    /**
     * Loading screen shown during states 3, 10 and 18. Each entry into one of those states sets
     * totalSteps first, and each pipeline step calls tick(). It is created at the end of state 0,
     * and state 1 then gives it its logo, bar and fill images.
     */
    private Transition transition;
    /**
     * Level argument passed to boardLayer.startLevel at board step 9. It holds the map option in
     * command 2, saveData[0] on resume, and 0 for a new game started from map step 3; a restart
     * leaves it unchanged.
     */
    private int pendingLevel = -1;
    /**
     * Strings of the current language, read through getString. They are loaded from the resource
     * named "locale_" plus the matching GameData.localeCodes entry, and entry 284 carries
     * localeSuffix after its second line.
     */
    private static String locale[];
    /**
     * Index into GameData.localeCodes of the strings currently loaded. State 0 and commands 12 and
     * 33 each keep it equal to OptionsLayer.localeIndex.
     */
    private static int locale_index = 0;
    public static boolean autoPlay = false;
    /**
     * Text spliced into locale entry 284 by each of the three locale loaders. String.concat throws
     * NullPointerException when given null, and each loader's catch absorbs it, so with a null
     * suffix entry 284 stays as it was loaded.
     */
    public static String localeSuffix = null;

    /**
     * Returns an empty string for any index outside locale, so getString(-1), or an index past the
     * end of the table, gives an empty label instead of throwing. The language pickers label their
     * options with getString(0) up to getString(localeCodes.length - 1), so every locale file has
     * to start with the language names.
     */
    public static String getString(int i)
    {
        return i < 0 || i >= locale.length ? "" : locale[i];
    }

    /**
     * Reads the static flag, so once exit() has run it reports true for this and any later
     * instance.
     */
    public final boolean isExitConfirmed()
    {
        return exitConfirmed;
    }

    /**
     * Releases the current widget before raising the flag. Command 24 saves the settings before it
     * calls this.
     */
    public final void exit()
    {
        currentWidget.release();
        exitConfirmed = true;
    }

    /**
     * Shows or hides pauseOverlay above the innermost open widget, recording the state to return
     * to.
     */
    public final void setOverlayVisible(boolean visible)
    {
        // pauseOverlay is created in state 1; before that, both showing and hiding do nothing.
        if(pauseOverlay == null)
            return;
        if(visible)
        {
            // A second show would overwrite previousState with 16, and the later hide would then
            // stay in state 16, so a repeated show is ignored.
            if(state == 16)
                return;
            previousWidget = currentWidget;
            Widget last = currentWidget;
            // Walks the child chain to its end so the overlay opens above any modal that is
            // already open, for example menuGroup over menuLayer, or languageList over menuGroup.
            for(Widget next = currentWidget.child; next != null; next = next.child)
                last = next;

            tailWidget = last;
            previousState = state;
            // The board stops stepping while it is covered. The hide path below does not clear
            // this flag; it pauses the board instead, so play resumes only through command 13
            // option 0.
            if(currentWidget == boardLayer)
                boardLayer.setSuspended(true);
            tailWidget.open(pauseOverlay);
            state = 16;
            return;
        }
        // Hide path. tailWidget is still null if the overlay was never shown, and then nothing is
        // closed.
        if(tailWidget != null)
            tailWidget.close();
        // The board comes back paused rather than running. Command 13 option 0 later clears both
        // the paused and suspended flags.
        if(previousWidget == boardLayer)
            boardLayer.setPaused(true);
        // When the menu was under the overlay, its idleTime is set back to -1.
        if(previousWidget == menuLayer)
            menuLayer.idleTime = -1L;
        state = previousState;
    }

    /**
     * Command numbers follow the ids the screens are built with: 1 boardLayer, 2 mapLayer, 3
     * itemGridLayer, 5 statLayer, 8 infoLayer, 9 recordsLayer, 10 optionsLayer, 11 menuGroup, 21
     * selectLayer. Widgets created here carry 12, 14, 24, 25, 26, 27, 33 and 34. Every screen
     * change sets pendingScreen before calling showPending.
     */
    public final void handleCommand(int command, int option)
    {
        // command is the id of the widget that raised the event, and option is the chosen item or
        // code. Any command id without a case below returns without effect.
        switch(command)
        {
        // Main menu (menuLayer, id 0).
        case 0:
            switch(option)
            {
            // Start: stop all sound, free the menu groups 1 and 3, load group 6, and show the map
            // pipeline (state 18).
            case 0:
                Sound.stopAll();
                // The unload call sits in the loop's update clause. Starting from -1 with a
                // pre-increment visits indexes 0 to length - 1, and each entry is unloaded by the
                // key in its column 1.
                for(int i = -1; ++i < GameData.groupResources[1].length; Resources.unload(1, GameData.groupResources[1][i][1]));
                for(int i = -1; ++i < GameData.groupResources[3].length; Resources.unload(3, GameData.groupResources[3][i][1]));
                // Requests a collection after the unloads so the freed menu items can be reclaimed
                // before group 6 loads.
                System.gc();
                // Arms the board pipeline, since state 10 needs loadStep at 0, and resets the
                // index of the last started level.
                loadStep = 0;
                selectedIndex = 0;
                // Progress budget: group 6's entry count plus 9; for example, 12 entries give 21
                // steps. The other routes to the map add 4 instead.
                transition.totalSteps = GameData.groupResources[6].length + 9;
                Resources.loadGroups(new int[] {
                    6
                });
                pendingScreen = transition;
                showPending();
                state = 18;
                return;

            // Opens the options menu over the main menu with item 3 focused and stops sound.
            // Setting inGameMenu keeps command 14 from resuming sound underneath, and command 11
            // option 0 restores sound and clears the flag.
            case 1:
                menuLayer.open(menuGroup);
                menuGroup.focus(3);
                inGameMenu = true;
                Sound.stopAll();
                return;

            // update has no case for 17, so selectLayer gets no ticks from here; command 21
            // returns to the menu.
            case 2:
                state = 17;
                pendingScreen = selectLayer;
                showPending();
                return;

            // update has no case for 13 either; command 9 option 0 returns to the menu and saves.
            case 3:
                state = 13;
                pendingScreen = recordsLayer;
                showPending();
                return;

            // Focus is set before opening, so the question appears with item 3 focused; the answer
            // arrives as command 24.
            case 4:
                exitConfirm.focus(3);
                menuLayer.open(exitConfirm);
                return;

            // Options layer opened over the menu with item 4 focused; its choices arrive as
            // command 10.
            case 5:
                optionsLayer.focus(4);
                menuLayer.open(optionsLayer);
                return;
            }
            return;

        // Board (boardLayer, id 1) and the widgets that report through it.
        case 1:
            switch(option)
            {
            case 0:
                // Pause: the board is flagged both paused and suspended. Command 13 option 0 sets
                // both back to false on resume.
                boardLayer.setPaused(true);
                boardLayer.setSuspended(true);
                // Sound.stopAll runs only when a player exists; both branches then leave the
                // method.
                if(Sound.player != null)
                {
                    Sound.stopAll();
                    return;
                }
                break;

            // Options 16 and 19 both open the item grid. The board's inventory, equipment, gold
            // and shopMode are copied in first so the grid starts from the board's current values.
            // The board is suspended after the switch, and command 3 resumes it.
            case 16:
            case 19:
                itemGridLayer.setInventory(boardLayer.inventory);
                itemGridLayer.setEquipment(boardLayer.equipment);
                itemGridLayer.setGold(boardLayer.gold);
                itemGridLayer.shopMode = boardLayer.shopMode;
                state = 9;
                pendingScreen = itemGridLayer;
                showPending();
                boardLayer.setSuspended(true);
                return;

            // Stats and points are copied into the stat panel before it shows. Command 5 option 0
            // applies them back to the board, and option 1 leaves the board unchanged.
            case 18:
                statLayer.setStats(boardLayer.stats);
                statLayer.setPoints(boardLayer.points);
                state = 11;
                pendingScreen = statLayer;
                showPending();
                boardLayer.setSuspended(true);
                return;

            // Level completed. Gold and score move into the OptionsLayer totals, and the board's
            // pending score is zeroed so the next run starts from 0. selectedIndex, the level
            // passed to the last successful start, becomes lastLevel.
            case 20:
                OptionsLayer.gold += boardLayer.collectGold();
                OptionsLayer.totalScore += BoardLayer.score();
                BoardLayer.pendingScore = 0;
                OptionsLayer.lastLevel = (byte)selectedIndex;
                // The test is strictly greater than 1,000,000: a total of exactly 1,000,000 leaves
                // level 11 locked, while 1,000,001 unlocks it.
                if(OptionsLayer.totalScore > 1000000)
                    LevelSelect.unlockLevel(11);
                // A completed level drops the stored game both in OptionsLayer and in saveData, so
                // map step 3 will not offer to resume it. The result is recorded on the map and
                // the settings are saved before the branch below.
                OptionsLayer.clearSavedGame();
                saveData = null;
                mapLayer.recordResult(selectedIndex, boardLayer.result());
                optionsLayer.save();
                // While levelIndex is below the size of LevelSelect.pendingLevels, the summary opens
                // over the board and play continues. Once it reaches that size, the flow returns to the
                // map through state 18.
                if(BoardLayer.levelIndex < LevelSelect.pendingLevels.size())
                {
                    boardLayer.open(summaryWidget);
                    return;
                }
                // No pending levels remain: free the board groups, load group 6, and return to the
                // map through state 18 with a budget of group 6's count plus 4.
                Sound.stopAll();
                unloadBoardAssets();
                transition.totalSteps = GameData.groupResources[6].length + 4;
                Resources.loadGroups(new int[] {
                    6
                });
                pendingScreen = transition;
                showPending();
                state = 18;
                break;

            // Closes the board's open child, then takes the same route back to the map as a
            // finished run, without recording a result, adding gold or touching saveData.
            case 32:
                boardLayer.close();
                Sound.stopAll();
                unloadBoardAssets();
                transition.totalSteps = GameData.groupResources[6].length + 4;
                Resources.loadGroups(new int[] {
                    6
                });
                pendingScreen = transition;
                showPending();
                state = 18;
                return;
            }
            return;

        // Map (mapLayer, id 2) and the widgets built for it.
        case 2:
            switch(option)
            {
            case 256:
                // Back to the main menu through state 3. The first pass left menuLoadStep at 0 and
                // introPending false, so this pass only waits for groups 1 and 3 before showing
                // menuLayer.
                unloadMapAssets();
                Resources.loadGroups(new int[] {
                    1, 3
                });
                transition.totalSteps = GameData.groupResources[1].length + GameData.groupResources[3].length + 8;
                Sound.stopAll();
                pendingScreen = transition;
                showPending();
                state = 3;
                return;

            case 257:
                // 257 and 279 share the tail below that opens infoLayer. 279 first passes
                // mapLayer's selection.
                break;

            case 279:
                infoLayer.setLevel(mapLayer.selection);
                break;

            // Any other option is a level number. Options 256, 257 and 279 are taken above, so
            // those values cannot name levels. needsReload true makes the board pipeline wait for
            // groups 5, 4 and 3 before starting.
            default:
                unloadMapAssets();
                // Budget: the entries of groups 3, 4 and 5 plus 8; for example, 10 + 6 + 4 + 8 =
                // 28. The same sum is used by command 27 and map step 3.
                transition.totalSteps = GameData.groupResources[3].length + GameData.groupResources[4].length + 8 + GameData.groupResources[5].length;
                needsReload = true;
                Sound.stopAll();
                pendingLevel = option;
                pendingScreen = transition;
                showPending();
                state = 10;
                return;
            }
            // Shared tail of options 257 and 279: infoLayer receives the global gold before it
            // shows as state 12.
            infoLayer.setGold(OptionsLayer.gold);
            state = 12;
            pendingScreen = infoLayer;
            showPending();
            return;

        // Item grid (id 3). Option 0 accepts: the grid's inventory, equipment and gold go back to
        // the board and sound 20 plays, then it falls into option 1. Option 1 returns to the board
        // without copying anything, so changes made in the grid are dropped. Other options are
        // ignored.
        case 3:
            switch(option)
            {
            case 0:
                boardLayer.setInventory(itemGridLayer.inventory);
                boardLayer.setEquipment(itemGridLayer.equipment);
                boardLayer.setGold(itemGridLayer.gold);
                Sound.play(20, 1, true);
                // fall through

            case 1:
                // Both options end here: the board shows as state 6 and is no longer suspended.
                state = 6;
                pendingScreen = boardLayer;
                showPending();
                boardLayer.setSuspended(false);
                break;
            }
            return;

        // Stat panel (id 5). It follows the same accept-or-cancel shape as command 3: option 0
        // applies the stats and points and refreshes the board's stats before falling into the
        // return of option 1.
        case 5:
            switch(option)
            {
            case 0:
                boardLayer.applyStats(statLayer.stats, statLayer.points);
                boardLayer.refreshStats();
                // fall through

            case 1:
                state = 6;
                pendingScreen = boardLayer;
                showPending();
                boardLayer.setSuspended(false);
                break;
            }
            return;

        // Info panel (id 8). Options other than 0 are ignored.
        case 8:
            switch(option)
            {
            case 0:
                // Gold chosen on infoLayer becomes the global gold and is saved before mapLayer
                // shows again.
                OptionsLayer.gold = infoLayer.getGold();
                mapLayer.refreshGold();
                optionsLayer.save();
                state = 7;
                pendingScreen = mapLayer;
                showPending();
                break;
            }
            return;

        // Screen with id 9. Option 0 returns to the menu with menu music and saves the settings;
        // other options are ignored.
        case 9:
            switch(option)
            {
            case 0:
                state = 4;
                pendingScreen = menuLayer;
                showPending();
                Sound.play(30, 0, false);
                optionsLayer.save();
                break;
            }
            return;

        // Options layer (id 10), opened over the main menu.
        case 10:
            switch(option)
            {
            case 0:
                // After resetProgress, each panel that exists re-reads its data from OptionsLayer.
                // infoLayer, mapLayer and recordsLayer are created lazily (states 18 and 3), so
                // any of them may still be null here.
                optionsLayer.resetProgress();
                if(infoLayer != null)
                {
                    InfoPanel.setUpgrades(OptionsLayer.upgrades);
                    infoLayer.refresh();
                }
                if(mapLayer != null)
                {
                    mapLayer.clear();
                    mapLayer.setProgress(OptionsLayer.progress);
                    mapLayer.refresh();
                }
                if(recordsLayer != null)
                    LevelSelect.setUnlocked(OptionsLayer.records);
                menuLayer.close();
                // Each volume is 60 when its switch is on and 0 when it is off. The values are
                // copied into Sound.player's own array as well as Sound.volumes.
                Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
                Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
                Sound.player.volumes[0] = Sound.volumes[0];
                Sound.player.volumes[1] = Sound.volumes[1];
                Sound.play(30, 0, true);
                // Re-reads the stored game after the reset, so the next map visit decides about
                // resumePrompt from current data.
                saveData = optionsLayer.savedGame();
                return;

            // Help opened over the options; its answer comes back as command 15.
            case 1:
                optionsLayer.open(helpLayer);
                return;

            // Erase question opened with item 3 focused; its answer arrives as command 25.
            case 2:
                eraseConfirm.focus(3);
                optionsLayer.open(eraseConfirm);
                break;
            }
            return;

        // Options menu (menuGroup, id 11).
        case 11:
            switch(option)
            {
            // Close: apply the music and sound switches to both volume arrays, restart the menu
            // music, clear inGameMenu, close the menu and save.
            case 0:
                Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
                Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
                Sound.player.volumes[0] = Sound.volumes[0];
                Sound.player.volumes[1] = Sound.volumes[1];
                Sound.prepare();
                Sound.play(30, 0, true);
                inGameMenu = false;
                menuLayer.close();
                optionsLayer.save();
                return;

            // Presets the list to the loaded language before opening it over menuGroup, so the
            // chooser starts on the current choice.
            case 1:
                ((TextItem)languageList.itemAt(1)).selectedIndex = locale_index;
                menuGroup.open(languageList);
                break;
            }
            return;

        // Language list (id 12). It is closed first whatever the option. Options 0 and 16 load the
        // chosen strings; any other option only closes the list.
        case 12:
            menuGroup.close();
            switch(option)
            {
            case 0:
            case 16:
                try
                {
                    // Item 0 of languageList is its background; item 1 is the language list.
                    int i = ((TextItem)languageList.itemAt(1)).selectedIndex;
                    // Strings are read from the resource named "locale_" plus the chosen code and
                    // decoded as UTF-8.
                    locale = Resources.loadStrings("locale_" + GameData.localeCodes[i], 0, "UTF-8");
                    {
                        // insert the suffix after the second line of entry 284
                        int iIndex = locale[284].indexOf("\n");
                        iIndex = locale[284].indexOf("\n", iIndex + 1);
                        // Worked case: for the text A, newline, B, newline, C the two searches
                        // return 1 and 3, so the suffix lands right after B, before the second
                        // newline. With fewer than two newlines iIndex ends at -1 and substring
                        // throws, which sends control to the catch.
                        locale[284] = locale[284].substring(0, iIndex).concat(localeSuffix).concat(locale[284].substring(iIndex));
                    }
                    // Reached only when both loading and splicing succeed. On an exception the
                    // break skips the index update and the save, although locale may already hold
                    // the new strings.
                    OptionsLayer.localeIndex = i;
                    // The music label is plain text rather than a text id, so the next statement
                    // rebuilds it in the new language; item 2 then takes locale_index as its text
                    // id.
                    locale_index = i;
                    ((TextItem)menuGroup.itemAt(1)).text = getString(34) + ":" + (musicMode == 0 ? getString(280) : musicMode == 1 ? getString(34) : getString(35));
                    ((TextItem)menuGroup.itemAt(2)).textId = locale_index;
                    optionsLayer.save();
                    return;
                }
                catch(Exception exception)
                {
                    break;
                }
            }
            return;

        // Board pause menu and end-of-level choices (command 13).
        case 13:
            switch(option)
            {
            // Resume: both board flags are cleared, and music 25 restarts only when a player
            // exists.
            case 0:
                boardLayer.setPaused(false);
                boardLayer.setSuspended(false);
                if(Sound.player != null)
                {
                    Sound.prepare();
                    Sound.play(25, 0, true);
                    return;
                }
                break;

            case 1:
                OptionsLayer.clearSavedGame();
                saveData = null;
                // Restart the same level. pendingLevel is left as it was, and the stored game is
                // cleared, so startLevel gets null saveData. The budget of 8 covers only the fixed
                // pipeline steps, since needsReload false skips the resource wait.
                transition.totalSteps = 8;
                // The map group is freed even though this route goes from the board back into the
                // board.
                unloadMapAssets();
                needsReload = false;
                Sound.stopAll();
                pendingScreen = transition;
                showPending();
                state = 10;
                return;

            // Quit to the map: the board groups are freed, the settings are saved, and the
            // in-memory saveData is dropped before group 6 loads. The stored copy in OptionsLayer
            // is not cleared by this option.
            case 2:
                Sound.stopAll();
                unloadBoardAssets();
                optionsLayer.save();
                transition.totalSteps = GameData.groupResources[6].length + 4;
                Resources.loadGroups(new int[] {
                    6
                });
                saveData = null;
                pendingScreen = transition;
                showPending();
                state = 18;
                return;

            // Sets the board's menu flag; both options of command 26 clear it again.
            case 3:
                boardLayer.setMenuOpen(true);
                break;
            }
            return;

        // Overlay (id 14). After hiding, sound resumes only when the restored state is not 3, 5,
        // 6, 10 or 18, inGameMenu is false, and a player exists. Back on the menu (state 4) it
        // resumes; back on the board (state 6) it stays stopped, since the board returns paused.
        case 14:
            setOverlayVisible(false);
            if(state != 3 && state != 10 && state != 5 && state != 18 && state != 6 &&
                    !inGameMenu && Sound.player != null)
            {
                Sound.prepare();
                Sound.resume();
                return;
            }
            return;

        // Help (command 15). Option 0 passes HelpLayer.result() to optionsLayer.apply before
        // falling into option 1, which closes the child of optionsLayer.
        case 15:
            switch(option)
            {
            case 0:
                optionsLayer.apply(HelpLayer.result());
                // fall through

            case 1:
                optionsLayer.close();
                break;
            }
            return;

        // Screen with id 21: back to the menu with menu music, without saving.
        case 21:
            state = 4;
            pendingScreen = menuLayer;
            showPending();
            Sound.play(30, 0, false);
            return;

        // Exit question (id 24). It is closed off menuLayer whatever the answer, so option 1
        // simply returns to the menu.
        case 24:
            menuLayer.close();
            switch(option)
            {
            case 0:
                // Confirmed exit: settings are saved before exit() releases the current widget.
                optionsLayer.save();
                exit();
                break;
            }
            return;

        // Erase question (id 25). It is closed first, and option 0 then erases everything through
        // optionsLayer.
        case 25:
            optionsLayer.close();
            switch(option)
            {
            case 0:
                optionsLayer.eraseAll();
                break;
            }
            return;

        // Board menu (id 26). Option 0 saves and leaves for the main menu: the board groups are
        // freed, groups 1 and 3 are requested, and the board state is stored both in saveData and
        // through optionsLayer.storeGame. The next map visit therefore opens resumePrompt, and
        // state 3 takes its short path because introPending is already false.
        case 26:
            switch(option)
            {
            case 0:
                Sound.stopAll();
                unloadBoardAssets();
                optionsLayer.save();
                Resources.loadGroups(new int[] {
                    1, 3
                });
                transition.totalSteps = GameData.groupResources[1].length + GameData.groupResources[3].length + 8;
                saveData = boardLayer.saveState();
                optionsLayer.storeGame(saveData);
                boardLayer.setMenuOpen(false);
                pendingScreen = transition;
                showPending();
                state = 3;
                return;

            // Option 1 only clears the board's menu flag and stays in the game.
            case 1:
                boardLayer.setMenuOpen(false);
                break;
            }
            return;

        // Resume question (id 27); it is closed off the map before either answer is handled.
        case 27:
            mapLayer.close();
            switch(option)
            {
            // Resume: byte 0 of the stored game becomes the level, and saveData is kept so that
            // board step 9 passes it to startLevel.
            case 0:
                transition.totalSteps = GameData.groupResources[3].length + GameData.groupResources[4].length + 8 + GameData.groupResources[5].length;
                unloadMapAssets();
                needsReload = true;
                Sound.stopAll();
                pendingLevel = saveData[0];
                pendingScreen = transition;
                showPending();
                state = 10;
                return;

            // Decline: saveData is dropped in memory, so a later start receives null, and the map
            // music starts.
            case 1:
                saveData = null;
                Sound.prepare();
                Sound.play(30, 0, true);
                break;
            }
            return;

        // Language picker (id 33). The chosen index is the focused item's selectedIndex, and it is
        // written to both locale_index and OptionsLayer.localeIndex before the strings load.
        case 33:
            locale_index = OptionsLayer.localeIndex = ((TextItem)languagePicker.itemAt(languagePicker.focusIndex)).selectedIndex;
            // Unlike command 12, a failure here is swallowed, and the flow continues to the sound
            // prompt with whatever locale holds.
            try
            {
                locale = Resources.loadStrings("locale_" + GameData.localeCodes[OptionsLayer.localeIndex], 0, "UTF-8");
                {
                    // insert the suffix after the second line of entry 284
                    int iIndex = locale[284].indexOf("\n");
                    iIndex = locale[284].indexOf("\n", iIndex + 1);
                    locale[284] = locale[284].substring(0, iIndex).concat(localeSuffix).concat(locale[284].substring(iIndex));
                }
            }
            catch(Exception exception) { }
            ((TextItem)menuGroup.itemAt(2)).setTextId(locale_index);
            ((TextItem)languageList.itemAt(1)).select(locale_index);
            // The picker is not shown again after this, so the reference is dropped.
            languagePicker = null;
            // From now on the transition shows its logo; state 0 turned the logo off for the first
            // launch.
            transition.showLogo = true;
            pendingScreen = soundPrompt;
            showPending();
            state = 20;
            optionsLayer.save();
            return;

        // Sound question (id 34). Both answers set the music label, show the menu as state 4,
        // start the menu music and drop the prompt.
        case 34:
            switch(option)
            {
            case 0:
                {
                    // A yes with both switches off turns music on, so yes leaves music on whenever
                    // neither switch was set.
                    if(!OptionsLayer.musicOn && !OptionsLayer.soundOn)
                    {
                        OptionsLayer.musicOn = true;
                        OptionsLayer.soundOn = false;
                    }
                    Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
                    Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
                    // Because of the check above, both switches cannot be off here, so this yields
                    // 2 when music is on and 1 when only sound is on; for example, musicOn false
                    // and soundOn true give 1.
                    musicMode = !OptionsLayer.musicOn && !OptionsLayer.soundOn || OptionsLayer.musicOn ? 2 : 1;
                    TextItem musicItem = (TextItem)menuGroup.itemAt(1);
                    musicItem.text = getString(34) + ":" + (musicMode == 0 ? getString(280) : musicMode == 1 ? getString(34) : getString(35));
                    musicItem.select(musicMode);
                    pendingScreen = menuLayer;
                    showPending();
                    state = 4;
                    Sound.prepare();
                    Sound.play(30, 0, true);
                    soundPrompt = null;
                    return;
                }

            // No: both switches go off, both volumes become 0 and musicMode becomes 0; Sound.play
            // is still called, now with zero volumes.
            case 1:
                {
                    OptionsLayer.musicOn = false;
                    OptionsLayer.soundOn = false;
                    Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
                    Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
                    musicMode = 0;
                    TextItem musicItem = (TextItem)menuGroup.itemAt(1);
                    musicItem.text = getString(34) + ":" + (musicMode == 0 ? getString(280) : musicMode == 1 ? getString(34) : getString(35));
                    musicItem.select(musicMode);
                    pendingScreen = menuLayer;
                    showPending();
                    state = 4;
                    Sound.prepare();
                    Sound.play(30, 0, true);
                    soundPrompt = null;
                    break;
                }
            }
            return;

        // Commands with no case here are ignored.
        default:
            return;
        }
    }

    /**
     * Advances the current state by one step. time is handed on to the active screen in states 4,
     * 6, 7 and 12.
     */
    public final void update(long time)
    {
        switch(state)
        {
        default:
            return;

        // Start-up, which runs in one tick: settings, language, the sound prompt and the group 0
        // request, then state 1.
        case 0:
            Sound.stopAll();
            // optionsLayer and helpLayer are created only if missing, so a second pass through
            // state 0 keeps both objects.
            if(optionsLayer == null)
            {
                optionsLayer = new OptionsLayer(this);
                optionsLayer.load(false);
                helpLayer = new HelpLayer(this);
            }
            // -1 means no language has been stored yet, which marks a first launch. The index is
            // then set to 0, so locale 0 supplies the picker's labels.
            if(OptionsLayer.localeIndex == -1)
            {
                languagePicker = new Widget(33, this);
                firstLaunch = true;
                OptionsLayer.localeIndex = 0;
            } else
            {
                firstLaunch = false;
            }
            // A new sound prompt is created on every pass through state 0, while the language
            // picker is created only when needed.
            soundPrompt = new Widget(34, this);
            locale_index = OptionsLayer.localeIndex;
            try
            {
                // If splicing entry 284 fails, locale keeps the unmodified strings, because it was
                // assigned before the splice. If loading itself fails, locale keeps whatever it
                // held before.
                locale = Resources.loadStrings("locale_" + GameData.localeCodes[OptionsLayer.localeIndex], 0, "UTF-8");
                {
                    // insert the suffix after the second line of entry 284
                    int iIndex = locale[284].indexOf("\n");
                    iIndex = locale[284].indexOf("\n", iIndex + 1);
                    locale[284] = locale[284].substring(0, iIndex).concat(localeSuffix).concat(locale[284].substring(iIndex));
                }
            }
            catch(Exception exception) { }
            // A second load, with true, follows the locale load; the first call, with false, ran
            // before OptionsLayer.localeIndex was read.
            optionsLayer.load(true);
            // The stored game, if any, becomes saveData, which decides on the resume prompt at the
            // first map visit.
            saveData = optionsLayer.savedGame();
            Sound.volumes[0] = OptionsLayer.musicOn ? 60 : 0;
            Sound.volumes[1] = OptionsLayer.soundOn ? 60 : 0;
            // Music on gives 2, music off with sound on gives 1, and both off give 0.
            musicMode = OptionsLayer.musicOn ? 2 : OptionsLayer.soundOn ? 1 : 0;
            // State 1 reads its fonts and its transition images from group 0.
            Resources.loadGroups(new int[] {
                0
            });
            transition = new Transition(this);
            // A first launch starts without the logo; command 33 turns it on.
            transition.showLogo = !firstLaunch;
            state = 1;
            return;

        // Finishing group 0: one continueLoading call per tick until loading ends, then one tick
        // of setup.
        case 1:
            if(Resources.loading)
            {
                Resources.continueLoading();
                return;
            }
            // The trig tables come from key 0 of group 0, which is unloaded as soon as Trig has
            // read it.
            Trig.load((byte[])Resources.items.elementAt(Resources.indexOf(0, 0)));
            Resources.unload(0, 0);
            // Five slots of font 5 are defined from group 0 images and byte tables. Slots 0 and 2
            // share one byte table, and slots 1 and 3 share another.
            GameFont.get(5).define(0, (Image)Resources.items.elementAt(Resources.indexOf(0, 262144)), (byte[])Resources.items.elementAt(Resources.indexOf(0, 327680)), (byte)1, (byte)12);
            GameFont.get(5).define(1, (Image)Resources.items.elementAt(Resources.indexOf(0, 589824)), (byte[])Resources.items.elementAt(Resources.indexOf(0, 655360)), (byte)1, (byte)10);
            GameFont.get(5).define(2, (Image)Resources.items.elementAt(Resources.indexOf(0, 393216)), (byte[])Resources.items.elementAt(Resources.indexOf(0, 327680)), (byte)1, (byte)12);
            GameFont.get(5).define(3, (Image)Resources.items.elementAt(Resources.indexOf(0, 720896)), (byte[])Resources.items.elementAt(Resources.indexOf(0, 655360)), (byte)1, (byte)10);
            GameFont.get(5).define(4, (Image)Resources.items.elementAt(Resources.indexOf(0, 786432)), (byte[])Resources.items.elementAt(Resources.indexOf(0, 851968)), (byte)1, (byte)6);
            // Vector.elementAt throws ArrayIndexOutOfBoundsException for a position that is not
            // present, which skips the remaining assignments in this block. The same catch pattern
            // guards most lookups in buildScreen.
            try
            {
                splashLayer = new Layer(0, this, 458752, 16777215);
                transition.logoImage = (Image)Resources.items.elementAt(Resources.indexOf(0, 196608));
                transition.barImage = (Image)Resources.items.elementAt(Resources.indexOf(0, 131072));
                transition.fillImage = (Image)Resources.items.elementAt(Resources.indexOf(0, 65536));
            }
            catch(ArrayIndexOutOfBoundsException _ex) { }
            // pauseOverlay is created here. setOverlayVisible does nothing until this point.
            pauseOverlay = new Widget(14, this);
            buildScreen(pauseOverlay);
            // Every screen in this class uses the 176 x 205 area.
            splashLayer.setBounds(new int[] {
                0, 0, 176, 205
            });
            splashStartTime = System.currentTimeMillis();
            pendingScreen = splashLayer;
            showPending();
            state = 2;
            return;

        // Two timed screens, each shown for more than 1500 ms. Both checks test currentWidget, so
        // the second branch cannot fire while splashLayer is still current.
        case 2:
            // The test is strictly greater, so at exactly 1500 ms the splash stays up for another
            // tick.
            if(currentWidget == splashLayer && System.currentTimeMillis() - splashStartTime > 1500L)
            {
                loadingLayer = new Layer(1, this, 524288, 16777215);
                loadingLayer.setBounds(new int[] {
                    0, 0, 176, 205
                });
                splashStartTime = System.currentTimeMillis();
                pendingScreen = loadingLayer;
                showPending();
                state = 2;
                // The splash image entry is dropped once its layer has been replaced.
                Resources.unload(0, 458752);
                return;
            }
            if(currentWidget == loadingLayer && System.currentTimeMillis() - splashStartTime > 1500L)
            {
                // Drops the group 0 entries read in state 1 and the key passed to loadingLayer,
                // then requests the menu groups 1, 2 and 3.
                Resources.unload(0, 262144);
                Resources.unload(0, 393216);
                Resources.unload(0, 327680);
                Resources.unload(0, 589824);
                Resources.unload(0, 720896);
                Resources.unload(0, 655360);
                Resources.unload(0, 786432);
                Resources.unload(0, 851968);
                Resources.unload(0, 524288);
                Resources.loadGroups(new int[] {
                    1, 2, 3
                });
                // Budget: the entries of groups 1, 2 and 3, plus 8 fixed steps, plus one per sound
                // loaded at menu step 7; for example, 10 + 5 + 7 + 8 + 3 = 33.
                transition.totalSteps = GameData.groupResources[1].length + GameData.groupResources[2].length + GameData.groupResources[3].length + 8 + GameData.soundCount;
                pendingScreen = transition;
                showPending();
                state = 3;
                return;
            }
            return;

        // Menu pipeline: one step per tick, and each tick also advances the transition.
        case 3:
            transition.tick();
            switch(menuLoadStep)
            {
            // Reached only on the first entry, since step 8 resets the counter to 0. It frees both
            // timed layers and starts sound loading at index 0.
            case -1:
                splashLayer.release();
                splashLayer = null;
                loadingLayer.release();
                loadingLayer = null;
                menuLoadStep++;
                soundIndex = 0;
                return;

            // Waits for the requested groups. Later passes jump to step 7, which finds soundIndex
            // already at soundCount and moves to step 8 on the same tick.
            case 0:
                if(Resources.loading)
                {
                    Resources.continueLoading();
                    return;
                }
                if(introPending)
                {
                    menuLoadStep++;
                    return;
                }
                menuLoadStep = 7;
                return;

            // Steps 1 to 6 each build one part of the menu screens, so each tick does a bounded
            // share of the work.
            case 1:
                buildScreen(optionsLayer);
                menuLoadStep++;
                return;

            // The null checks keep objects that already exist, so a repeated pass reuses them
            // instead of building them again.
            case 2:
                if(menuLayer == null)
                {
                    menuLayer = new MenuLayer(this);
                    buildScreen(menuLayer);
                }
                menuLoadStep++;
                return;

            case 3:
                if(recordsLayer == null)
                {
                    recordsLayer = new LevelSelect(9, this);
                    buildScreen(recordsLayer);
                }
                menuLoadStep++;
                return;

            case 4:
                if(menuGroup == null)
                {
                    menuGroup = new MenuGroup(this);
                    buildScreen(menuGroup);
                }
                if(languageList == null)
                {
                    languageList = new Widget(12, this);
                    buildScreen(languageList);
                }
                menuLoadStep++;
                return;

            case 5:
                if(selectLayer == null)
                {
                    selectLayer = new SelectLayer(this);
                    buildScreen(selectLayer);
                }
                Resources.openPack(GameData.packNames[9]);
                menuLoadStep++;
                return;

            // The picker exists only on a first launch, so it is built only then; the sound prompt
            // is built on every intro pass.
            case 6:
                if(firstLaunch)
                    buildScreen(languagePicker);
                buildScreen(soundPrompt);
                menuLoadStep++;
                return;

            // Loads one sound per tick until soundIndex reaches GameData.soundCount.
            case 7:
                if(soundIndex == GameData.soundCount)
                {
                    menuLoadStep++;
                    return;
                }
                try
                {
                    Resources.openPack("sound");
                    // soundIndex advances before readData runs, so a failure in readData or load
                    // skips that sound. A failure in openPack leaves the index unchanged, and the
                    // step retries on the next tick.
                    Sound.player.load(Resources.readData(GameData.soundIds[soundIndex++][0]), 1);
                    return;
                }
                catch(Exception _ex)
                {
                    return;
                }

            // Chooses the first screen: the language picker (state 19) on a first-launch intro,
            // the sound prompt (state 20) on any other intro, otherwise the menu (state 4). update
            // has no case for 19 or 20, so those screens wait for commands 33 and 34.
            case 8:
                if(firstLaunch && introPending)
                {
                    pendingScreen = languagePicker;
                    showPending();
                    state = 19;
                } else
                if(introPending)
                {
                    pendingScreen = soundPrompt;
                    showPending();
                    state = 20;
                } else
                {
                    pendingScreen = menuLayer;
                    showPending();
                    state = 4;
                }
                if(introPending)
                    introPending = false;
                // Resetting to 0 rather than -1 keeps later passes away from step -1, which would
                // release the splash layers that are already null.
                menuLoadStep = 0;
                break;
            }
            return;

        case 4:
            // A time above 1000 becomes 50 before reaching menuLayer: 1000 passes unchanged and
            // 1001 becomes 50.
            if(time > 1000L)
                time = 50L;
            menuLayer.update(time);
            return;

        case 6:
            boardLayer.update(time);
            return;

        case 7:
            mapLayer.update(time);
            return;

        // State 9: the item grid receives no ticks from here.
        case 9:
            return;

        // Board pipeline. loadStep must be 0 on entry, and each step runs on its own tick.
        case 10:
            transition.tick();
            switch(loadStep)
            {
            // The screens are created once, and groups 5, 4 and 3 are requested on every pass.
            case 0:
                if(boardLayer == null)
                    boardLayer = new BoardLayer(this);
                if(itemGridLayer == null)
                    itemGridLayer = new ItemGrid(3, this);
                if(statLayer == null)
                    statLayer = new StatPanel(5, this);
                Resources.loadGroups(new int[] {
                    5, 4, 3
                });
                loadStep++;
                return;

            // A restart skips both the resource wait and every build step.
            case 1:
                if(!needsReload)
                {
                    loadStep = 8;
                    return;
                }
                loadStep++;
                return;

            // The first load builds the screens in steps 3 to 7; later loads jump to step 8. Steps
            // 4 and 7 only advance the counter.
            case 2:
                if(Resources.loading)
                {
                    Resources.continueLoading();
                    return;
                }
                if(firstLoad)
                {
                    loadStep++;
                    return;
                }
                loadStep = 8;
                return;

            // The board is built first because the item grid and stat panel builds copy
            // boardLayer.iconSheet, which case 1 sets.
            case 3:
                buildScreen(boardLayer);
                loadStep++;
                return;

            case 4:
                loadStep++;
                return;

            case 5:
                buildScreen(itemGridLayer);
                loadStep++;
                return;

            case 6:
                buildScreen(statLayer);
                loadStep++;
                return;

            case 7:
                loadStep++;
                return;

            // Upgrade levels are applied before every start, restarts included.
            case 8:
                boardLayer.applyUpgrades(InfoPanel.upgradeLevels);
                loadStep++;
                return;

            // A false result keeps loadStep at 9 and the step retries on the next tick. An
            // exception is caught and leads to the same retry.
            case 9:
                try
                {
                    if(boardLayer.startLevel(pendingLevel, saveData))
                    {
                        // selectedIndex records the level that actually started, and command 1
                        // option 20 reports it when the level completes.
                        selectedIndex = pendingLevel;
                        loadStep = 0;
                        firstLoad = false;
                        Sound.prepare();
                        Sound.play(25, 0, true);
                        pendingScreen = boardLayer;
                        showPending();
                        state = 6;
                    }
                    return;
                }
                catch(Exception exception)
                {
                    break;
                }
            }
            return;

        case 12:
            infoLayer.update(time);
            return;

        // Overlay up: no ticks reach the screen underneath until command 14 hides the overlay.
        case 16:
            return;

        // Map pipeline, run from command 0 option 0 and from every return from the board.
        case 18:
            transition.tick();
            switch(mapLoadStep)
            {
            // Waits for group 6. Later passes skip steps 0 to 2 because both map screens are
            // already built.
            case -1:
                if(Resources.loading)
                {
                    Resources.continueLoading();
                    return;
                }
                if(firstMapLoad)
                {
                    mapLoadStep++;
                    return;
                }
                mapLoadStep = 3;
                return;

            // Both panels are created before either is built.
            case 0:
                if(infoLayer == null)
                    infoLayer = new InfoPanel(this);
                if(mapLayer == null)
                    mapLayer = new ListPanel(this);
                mapLoadStep++;
                return;

            // infoLayer and mapLayer must exist before either is built. Their builds create child
            // widgets owned by these fields (ids 23 and 279/20).
            case 1:
                buildScreen(infoLayer);
                mapLoadStep++;
                return;

            case 2:
                buildScreen(mapLayer);
                mapLoadStep++;
                return;

            case 3:
                // With startNewGame set, the map is skipped and level 0 starts at once. The flag
                // is cleared so the next visit shows the map.
                if(!OptionsLayer.startNewGame)
                {
                    pendingScreen = mapLayer;
                    state = 7;
                    showPending();
                    // With a stored game, the resume prompt (command 27) opens over the map;
                    // otherwise map music starts.
                    if(saveData != null)
                    {
                        mapLayer.open(resumePrompt);
                    } else
                    {
                        Sound.prepare();
                        Sound.play(30, 0, true);
                    }
                } else
                {
                    unloadMapAssets();
                    transition.totalSteps = GameData.groupResources[3].length + GameData.groupResources[4].length + 8 + GameData.groupResources[5].length;
                    needsReload = true;
                    Sound.stopAll();
                    pendingLevel = 0;
                    OptionsLayer.startNewGame = false;
                    pendingScreen = transition;
                    showPending();
                    state = 10;
                }
                // Reset for the next visit, whichever branch ran.
                mapLoadStep = -1;
                if(firstMapLoad)
                    firstMapLoad = false;
                break;
            }
            return;
        }
    }

    /**
     * Gives every screen the full 176 x 205 bounds and makes it modal, then lays out its items by
     * id; ids without a case keep only those two settings. Most resource lookups sit in their own
     * try, so a missing item leaves its widget unstyled or unplaced instead of stopping the build.
     */
    private void buildScreen(Widget gameScreen)
    {
        gameScreen.setBounds(new int[] {
            0, 0, 176, 205
        });
        gameScreen.setModal(true);
        switch(gameScreen.id)
        {
        default:
            return;

        // Main menu (menuLayer): frame, header, background panel, title item and the exit
        // question.
        case 0:
            {
                gameScreen.fullScreen = true;
                Frame fr = new Frame();
                fr.setBounds(new int[] {
                    0, 0, 176, 205
                });
                fr.imageId = 50593792;
                // The frame image id holds the group in its top byte and the key in its low 24
                // bits, and the lookup splits it that way.
                Image frameImage = (Image)Resources.items.elementAt(Resources.indexOf(fr.imageId >> 24, fr.imageId & 0xffffff));
                fr.width = frameImage.getWidth();
                fr.height = frameImage.getHeight();
                int cornerIds[] = {
                    50724864, 50855936, 50659328, 50790400
                };
                Image cornerPiece = (Image)Resources.items.elementAt(Resources.indexOf(3, 393216));
                Image cornerPiece1 = (Image)Resources.items.elementAt(Resources.indexOf(3, 524288));
                Image cornerPiece2 = (Image)Resources.items.elementAt(Resources.indexOf(3, 458752));
                // Corners: top-left at 0,0 and top-right flush with the right edge, at 176 minus
                // its width (156 for a 20-pixel piece). The lower two start at the heights of the
                // pieces read above.
                int cornerPositions[][] = {
                    {
                        0, 0
                    }, {
                        176 - cornerPiece1.getWidth(), 0
                    }, {
                        0, cornerPiece.getHeight()
                    }, {
                        176 - cornerPiece2.getWidth(), cornerPiece1.getHeight()
                    }
                };
                fr.cornerIds = cornerIds;
                fr.cornerPositions = cornerPositions;
                Image inventoryImage = (Image)Resources.items.elementAt(Resources.indexOf(1, 655360));
                try
                {
                    MenuLayer menuLayer1 = (MenuLayer)gameScreen;
                    // Eight frames side by side: frameWidth is the image width divided by 8, so a
                    // 160-pixel image gives 20.
                    int w = inventoryImage.getWidth();
                    int h = inventoryImage.getHeight();
                    menuLayer1.backgroundImage = 50987008;
                    menuLayer1.highlightImage = 17432576;
                    menuLayer1.frameCount = 8;
                    menuLayer1.frameWidth = w / menuLayer1.frameCount;
                    menuLayer1.frameHeight = h;
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Resources.openPack(GameData.packNames[4]);
                ((MenuLayer)gameScreen).frame = fr;
                Animation headerImage = new Animation(16, false);
                // Reset before the lookup, so that a failed lookup leaves no header offset.
                headerHeight = 0;
                try
                {
                    Image header = (Image)Resources.items.elementAt(Resources.indexOf(1, 524288));
                    headerHeight = header.getHeight();
                    int i[][] = {
                        {
                            0, 0, header.getWidth(), header.getHeight()
                        }
                    };
                    // Centered horizontally. Subtraction binds tighter than the shift, so x = (176
                    // - width) >> 1; for example, a width of 120 gives 28.
                    headerImage.setBounds(new int[] {
                        176 - header.getWidth() >> 1, 0, header.getWidth(), header.getHeight()
                    });
                    headerImage.setImage(17301504, i);
                    headerImage.setSelectable(false);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(headerImage);
                SpriteItem menuPanel = new SpriteItem(6);
                // The panel starts right under the header and is 94 pixels tall.
                menuPanel.setBounds(new int[] {
                    0, 0 + headerHeight, 176, 94
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    menuPanel.setFrames(34275328, GameData.panelFrame, Resources.decode((byte[])Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                menuPanel.setSelectable(false);
                gameScreen.add(menuPanel);
                // The first entry sits 40 pixels below the header, and menuTop is set to its
                // vertical middle; a 30-pixel header and 16-pixel item give 70 + 8 = 78.
                int offsetY = 0 + headerHeight + 40;
                TextItem newGMenuItem = new TextItem(0, 26, (byte)1, 0);
                newGMenuItem.setBounds(new int[] {
                    28, offsetY, 120, -1
                });
                try
                {
                    Image image = (Image)Resources.items.elementAt(Resources.indexOf(2, 1048576));
                    newGMenuItem.setStyle(34603008, GameData.menuButtonLayout, (byte)2, image.getWidth(), image.getHeight());
                    newGMenuItem.setSelectable(false);
                }
                catch(Exception _ex) { }
                ((MenuLayer)gameScreen).menuTop = offsetY + newGMenuItem.height / 2;
                gameScreen.add(newGMenuItem);
                // Exit question built here with the menu: a 176 x 140 box placed 32 pixels down.
                exitConfirm = new Widget(24, this);
                exitConfirm.setBounds(new int[] {
                    0, 32, 176, 140
                });
                exitConfirm.setModal(true);
                SpriteItem bottomPanel = new SpriteItem(6);
                bottomPanel.setBounds(new int[] {
                    0, 0, 176, 140
                });
                try
                {
                    bottomPanel.setFrames(34275328, GameData.panelFrame, Resources.decode((byte[])Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                bottomPanel.setSelectable(false);
                exitConfirm.add(bottomPanel);
                Label descLabel = new Label();
                descLabel.textId = 278;
                descLabel.setFont(0);
                descLabel.color = 0;
                descLabel.alignment = 4;
                descLabel.setBounds(new int[] {
                    22, 6, 132, 93
                });
                descLabel.setSelectable(false);
                exitConfirm.add(descLabel);
                TextItem leftMenuOption = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    leftMenuOption.setStyle(33619968, GameData.buttonLayout, (byte)3, image.getWidth(), image.getHeight());
                    // The buttons sit two button heights above the box bottom, so a height of 16
                    // gives y 108.
                    leftMenuOption.setBounds(new int[] {
                        18, 140 - (leftMenuOption.height << 1), 60, leftMenuOption.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem rightMenuOption = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image1 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    rightMenuOption.setStyle(33619968, GameData.buttonLayout, (byte)3, image1.getWidth(), image1.getHeight());
                    rightMenuOption.setBounds(new int[] {
                        97, 140 - (rightMenuOption.height << 1), 60, rightMenuOption.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                exitConfirm.add(leftMenuOption);
                exitConfirm.add(rightMenuOption);
                return;
            }

        // Board (boardLayer). menuLayer.frame is reused, so the menu must have been built first.
        case 1:
            {
                BoardLayer boardLayer1 = (BoardLayer)gameScreen;
                boardLayer1.setFrame(menuLayer.frame);
                try
                {
                    boardLayer1.setBackground(50987008);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                boardLayer1.iconSheet = new Animation(-1, false);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    boardLayer1.iconSheet.setImage(34144256, Resources.decode(Resources.readData(655360)));
                }
                catch(Exception _ex) { }
                TextItem centeredTextItem = new TextItem(0, -1, (byte)0, 0);
                Image centeredImage = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                try
                {
                    centeredTextItem.setStyle(33685504, GameData.softKeyLayout, (byte)2, centeredImage.getWidth(), centeredImage.getHeight());
                }
                catch(Exception _ex) { }
                // Placed near the bottom-right at x = 176 - 1.5w and y = 205 - 1.5h; a 24 x 16
                // item lands at 140, 181.
                centeredTextItem.setBounds(new int[] {
                    176 - (centeredTextItem.width * 3) / 2, 205 - (centeredTextItem.height * 3) / 2, centeredTextItem.width, centeredTextItem.height
                });
                centeredTextItem.setSelectable(false);
                gameScreen.add(centeredTextItem);
                try
                {
                    Resources.openPack(GameData.packNames[4]);
                    boardLayer1.loadSprites(70451200, Resources.decode(Resources.readData(3407872)));
                }
                catch(Exception _ex) { }
                try
                {
                    boardLayer1.setTiles(67305472, 68026368, 67960832);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                SpriteItem topMessage = new SpriteItem(7);
                topMessage.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    topMessage.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                topMessage.setSelectable(false);
                TextItem topMessageText = new TextItem(16, 10, (byte)1, 0);
                try
                {
                    Image image2 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    topMessageText.setStyle(33619968, GameData.buttonLayout, (byte)3, image2.getWidth(), image2.getHeight());
                    topMessageText.setBounds(new int[] {
                        64, 205 - topMessageText.height - 8, 48, topMessageText.height
                    });
                    topMessageText.blinking = true;
                    topMessageText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label emptyMessageLabel = new Label();
                emptyMessageLabel.setFont(2);
                emptyMessageLabel.textId = 68;
                emptyMessageLabel.color = 0;
                // Sized from font 0's line height: it starts one line down and is 1.5 lines tall.
                emptyMessageLabel.setBounds(new int[] {
                    0, GameFont.get(-1).lineHeight(0), 176, (GameFont.get(-1).lineHeight(0) * 3) / 2
                });
                emptyMessageLabel.setSelectable(false);
                Label promptTitle1 = new Label();
                promptTitle1.setFont(1);
                promptTitle1.textId = 69;
                promptTitle1.color = 0;
                // Both titles end at y 56. With a line height of 12 the box is (12 * 5) / 2 = 30
                // tall and starts at 26, and the two titles split the width into 67 and 98.
                promptTitle1.setBounds(new int[] {
                    0, 56 - (GameFont.get(-1).lineHeight(1) * 5) / 2, 67, (GameFont.get(-1).lineHeight(1) * 5) / 2
                });
                promptTitle1.setSelectable(false);
                Label promptTitle2 = new Label();
                promptTitle2.setFont(1);
                promptTitle2.textId = 70;
                promptTitle2.color = 0;
                promptTitle2.alignment = 2;
                promptTitle2.setBounds(new int[] {
                    67, 56 - (GameFont.get(-1).lineHeight(1) * 5) / 2, 98, (GameFont.get(-1).lineHeight(1) * 5) / 2
                });
                promptTitle2.setSelectable(false);
                // The message panel parts are handed to the board instead of being added to this
                // screen.
                boardLayer1.setMessagePanel(topMessage, topMessageText, emptyMessageLabel, promptTitle1, promptTitle2);
                SpriteItem bottomActionPanel = new SpriteItem(8);
                bottomActionPanel.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    bottomActionPanel.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                bottomActionPanel.setSelectable(false);
                TextItem bottomActionText = new TextItem(20, 10, (byte)1, 0);
                try
                {
                    Image image3 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    bottomActionText.setStyle(33619968, GameData.softKeyLayout, (byte)3, image3.getWidth(), image3.getHeight());
                    bottomActionText.blinking = true;
                    bottomActionText.setBlink(0);
                    bottomActionText.setBounds(new int[] {
                        58, 205 - bottomActionText.height - 8, 60, bottomActionText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label bottomActionPrompt = new Label();
                bottomActionPrompt.setFont(2);
                bottomActionPrompt.textId = 78;
                bottomActionPrompt.color = 0;
                bottomActionPrompt.setBounds(new int[] {
                    22, GameFont.get(-1).lineHeight(0) / 2, 132, (GameFont.get(-1).lineHeight(0) * 5) / 2
                });
                bottomActionPrompt.setSelectable(false);
                SpriteItem bottomTextPanel = new SpriteItem(8);
                bottomTextPanel.setBounds(new int[] {
                    0, 0, 176, 202
                });
                try
                {
                    bottomTextPanel.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                bottomTextPanel.setSelectable(false);
                TextItem bottomTextItem = new TextItem(20, -1, (byte)1, 0);
                try
                {
                    Image image4 = (Image)Resources.items.elementAt(Resources.indexOf(2, 1048576));
                    bottomTextItem.setStyle(34603008, GameData.menuButtonLayout, (byte)2, image4.getWidth(), image4.getHeight());
                    bottomTextItem.setBounds(new int[] {
                        0, 0, 161, bottomTextItem.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                boardLayer1.setTextPanel(bottomTextPanel, bottomTextItem);
                boardLayer1.setActionPanel(bottomActionPanel, bottomActionText, bottomActionPrompt);
                // This lookup has no try, so a missing group 4 slot image throws out of
                // buildScreen.
                Image slotImage1 = (Image)Resources.items.elementAt(Resources.indexOf(4, 4194304));
                boardLayer1.counterText.setStyle(71303168, GameData.slotLayout, (byte)3, slotImage1.getWidth(), slotImage1.getHeight());
                boardLayer1.counterText.setBounds(new int[] {
                    0, 0, boardLayer1.counterText.width, boardLayer1.counterText.height
                });
                Animation previewImage = new Animation(-1, false);
                try
                {
                    Resources.openPack(GameData.packNames[4]);
                    previewImage.setImage(70647808, Resources.decode(Resources.readData(3604480)));
                }
                catch(Exception _ex) { }
                Animation slotHighlightBottom = new Animation(-1, false);
                try
                {
                    Image slotImage = (Image)Resources.items.elementAt(Resources.indexOf(4, 3014656));
                    // Two frames, the top and bottom halves of one image; a 40-pixel-high image
                    // gives two 20-pixel frames.
                    slotHighlightBottom.setImage(70123520, new int[][] {
                        {
                            0, 0, slotImage.getWidth(), slotImage.getHeight() / 2
                        }, {
                            0, slotImage.getHeight() / 2, slotImage.getWidth(), slotImage.getHeight() / 2
                        }
                    });
                }
                catch(Exception _ex) { }
                boardLayer1.setPreview(previewImage, (Image)Resources.items.elementAt(Resources.indexOf(4, 3473408)), slotHighlightBottom);
                try
                {
                    boardLayer1.setMarker(71172096);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                try
                {
                    boardLayer1.setCursor(34078720);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                SpriteItem bottomPanelSprite = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    bottomPanelSprite.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                bottomPanelSprite.setBounds(new int[] {
                    0, 0, 176, 205
                });
                TextItem centeredText1 = new TextItem(33, 10, (byte)1, 0);
                try
                {
                    Image image7 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    centeredText1.setStyle(33619968, GameData.buttonLayout, (byte)3, image7.getWidth(), image7.getHeight());
                    centeredText1.setBounds(new int[] {
                        69, 205 - (centeredText1.height * 3) / 2, 38, centeredText1.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                bottomPanelSprite.setSelectable(false);
                boardLayer1.setConfirmPanel(bottomPanelSprite, centeredText1);
                SpriteItem buttonBackground = new SpriteItem(-1);
                try
                {
                    buttonBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                buttonBackground.setSelectable(false);
                buttonBackground.setBounds(new int[] {
                    0, 0, 117, 102
                });
                TextItem buttonText2 = new TextItem(20, -1, (byte)0, 0);
                try
                {
                    Image image9 = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    buttonText2.setStyle(33685504, GameData.softKeyLayout, (byte)2, image9.getWidth(), image9.getHeight());
                    // Placed at x = 117 - 2w and y = 102 - 1.5h inside the 117 x 102 button panel.
                    buttonText2.setBounds(new int[] {
                        117 - (buttonText2.width << 1), 102 - (buttonText2.height * 3) / 2, buttonText2.width, buttonText2.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                buttonText2.setSelectable(false);
                boardLayer1.setButtonPanel(buttonBackground, buttonText2);
                // Built with boardLayer in place of this, as are the sub-menus made below for the
                // map, item grid, info and id 9 screens.
                Widget pauseMenu = new Widget(19, boardLayer);
                pauseMenu.setBounds(new int[] {
                    0, 0, 84, 98
                });
                pauseMenu.setModal(true);
                SpriteItem inGameBackground = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    inGameBackground.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                inGameBackground.highlightId = 34668544;
                inGameBackground.setBounds(new int[] {
                    0, 0, 84, 98
                });
                inGameBackground.setSelectable(false);
                pauseMenu.add(inGameBackground);
                TextItem inGameTitle = new TextItem(32, 10, (byte)1, 0);
                try
                {
                    Image image11 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    inGameTitle.setStyle(33619968, GameData.buttonLayout, (byte)3, image11.getWidth(), image11.getHeight());
                    inGameTitle.blinking = true;
                    inGameTitle.setBlink(0);
                    // Title at 98 - 1.25h, prompt from h / 4 with height 98 - 1.75h; h = 16 gives
                    // y 78 and a 70-pixel prompt at y 4.
                    inGameTitle.setBounds(new int[] {
                        18, 98 - (inGameTitle.height * 5) / 4, 48, inGameTitle.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label inGamePrompt = new Label();
                inGamePrompt.setFont(3);
                inGamePrompt.alignment = 2;
                inGamePrompt.setBounds(new int[] {
                    4, inGameTitle.height / 4, 76, 98 - (inGameTitle.height * 7) / 4
                });
                inGamePrompt.setSelectable(false);
                pauseMenu.add(inGamePrompt);
                pauseMenu.add(inGameTitle);
                boardLayer1.setPauseMenu(pauseMenu);
                // Board menu (id 26); its answer arrives as command 26.
                Widget listMenu = new Widget(26, this);
                listMenu.setBounds(new int[] {
                    0, 32, 176, 140
                });
                listMenu.setModal(true);
                SpriteItem listMenuSprite = new SpriteItem(6);
                listMenuSprite.setBounds(new int[] {
                    0, 0, 176, 140
                });
                try
                {
                    listMenuSprite.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                listMenuSprite.setSelectable(false);
                listMenu.add(listMenuSprite);
                Label listMenuPrompt = new Label();
                listMenuPrompt.textId = 65;
                listMenuPrompt.setFont(0);
                listMenuPrompt.color = 0;
                listMenuPrompt.alignment = 4;
                listMenuPrompt.setBounds(new int[] {
                    22, 6, 132, 93
                });
                listMenuPrompt.setSelectable(false);
                listMenu.add(listMenuPrompt);
                TextItem listLeftText = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image13 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    listLeftText.setStyle(33619968, GameData.buttonLayout, (byte)3, image13.getWidth(), image13.getHeight());
                    listLeftText.setBounds(new int[] {
                        14, 140 - (listLeftText.height << 1), 60, listLeftText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem listRightText = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image14 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    listRightText.setStyle(33619968, GameData.buttonLayout, (byte)3, image14.getWidth(), image14.getHeight());
                    listRightText.setBounds(new int[] {
                        102, 140 - (listRightText.height << 1), 60, listRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                listMenu.add(listLeftText);
                listMenu.add(listRightText);
                boardLayer1.setListMenu(listMenu);
                // Looping effect animation with a frame duration of 120.
                boardLayer1.effect = new Animation(-1, true);
                boardLayer1.effect.setFrameDuration(120);
                try
                {
                    Resources.openPack(GameData.packNames[4]);
                    boardLayer1.effect.setImage(71499776, Resources.decode(Resources.readData(4456448)));
                }
                catch(Exception _ex) { }
                // Dialog id 18, opened by command 1 option 20; its close item reports to
                // boardLayer.
                summaryWidget = new Widget(18, this);
                summaryWidget.setBounds(new int[] {
                    0, 0, 176, 205
                });
                summaryWidget.setModal(true);
                SpriteItem greenPanel = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    // Centered 84 x 98 box: (176 - 84) / 2 = 46, and (205 - 98) / 2 = 53 after
                    // truncation.
                    greenPanel.setBounds(new int[] {
                        46, 53, 84, 98
                    });
                    greenPanel.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                greenPanel.setSelectable(false);
                summaryWidget.add(greenPanel);
                TextItem summaryCloseText = new TextItem(32, 10, (byte)1, 0);
                try
                {
                    Image image16 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    summaryCloseText.setStyle(33619968, GameData.buttonLayout, (byte)3, image16.getWidth(), image16.getHeight());
                    summaryCloseText.setBounds(new int[] {
                        64, 151 - (summaryCloseText.height * 5) / 4, 48, summaryCloseText.height
                    });
                    summaryCloseText.blinking = true;
                    summaryCloseText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label summaryLabel = new Label();
                summaryLabel.setFont(3);
                summaryLabel.textId = 294;
                summaryLabel.alignment = 2;
                summaryLabel.color = 0;
                // The label is inset 4 pixels inside the panel: 46 + 4 = 50, and its width is 84 -
                // 8 = 76.
                summaryLabel.setBounds(new int[] {
                    50, 53 + summaryCloseText.height / 4, 76, 98 - (summaryCloseText.height * 7) / 4
                });
                summaryLabel.setSelectable(false);
                summaryWidget.add(summaryLabel);
                summaryWidget.add(summaryCloseText);
                summaryCloseText.listener = boardLayer;
                return;
            }

        // Map (mapLayer): confirm menu (id 279), party menu (id 20), map data, title and info
        // text, and the resume question.
        case 2:
            {
                Widget confirmMenu = new Widget(279, mapLayer);
                confirmMenu.setBounds(new int[] {
                    0, 0, 176, 205
                });
                confirmMenu.setModal(true);
                SpriteItem confirmMenuSprite = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    confirmMenuSprite.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                confirmMenuSprite.setSelectable(false);
                confirmMenu.add(confirmMenuSprite);
                TextItem confirmMenuText = new TextItem(0, 10, (byte)1, 0);
                try
                {
                    Image image18 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    confirmMenuText.setStyle(33619968, GameData.buttonLayout, (byte)3, image18.getWidth(), image18.getHeight());
                    confirmMenuText.blinking = true;
                    confirmMenuText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                confirmMenu.add(confirmMenuText);
                ((ListPanel)gameScreen).setConfirmMenu(confirmMenu);
                Widget partyMenu = new Widget(20, mapLayer);
                partyMenu.setBounds(new int[] {
                    0, 0, 84, 98
                });
                partyMenu.setModal(true);
                SpriteItem partyMenuSprite = new SpriteItem(-1);
                try
                {
                    partyMenuSprite.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                partyMenuSprite.highlightId = 34668544;
                partyMenuSprite.setBounds(new int[] {
                    0, 0, 84, 98
                });
                partyMenuSprite.setSelectable(false);
                partyMenu.add(partyMenuSprite);
                TextItem partyTitle = new TextItem(258, 10, (byte)1, 0);
                try
                {
                    Image image21 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    partyTitle.setStyle(33619968, GameData.buttonLayout, (byte)3, image21.getWidth(), image21.getHeight());
                    partyTitle.blinking = true;
                    partyTitle.setBlink(0);
                    partyTitle.setBounds(new int[] {
                        18, 98 - (partyTitle.height * 5) / 4, 48, partyTitle.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label partyDescriptionLabel = new Label();
                partyDescriptionLabel.setFont(3);
                partyDescriptionLabel.alignment = 2;
                partyDescriptionLabel.setBounds(new int[] {
                    4, partyTitle.height / 4, 76, 98 - (partyTitle.height * 7) / 4
                });
                partyDescriptionLabel.setSelectable(false);
                partyMenu.add(partyDescriptionLabel);
                partyMenu.add(partyTitle);
                ((ListPanel)gameScreen).setPartyMenu(partyMenu);
                ((ListPanel)gameScreen).setProgress(OptionsLayer.progress);
                // Each data block is read in its own try, so one failure leaves the others set.
                try
                {
                    Resources.openPack(GameData.packNames[6]);
                    ((ListPanel)gameScreen).setMapData(Resources.readData(1048576));
                }
                catch(Exception _ex) { }
                try
                {
                    ((ListPanel)gameScreen).setRouteData(Resources.readData(917504));
                }
                catch(Exception _ex) { }
                try
                {
                    ((ListPanel)gameScreen).setNodeData(Resources.readData(0));
                }
                catch(Exception _ex) { }
                try
                {
                    ((ListPanel)gameScreen).setLabelData(Resources.readData(65536));
                }
                catch(Exception _ex) { }
                ((ListPanel)gameScreen).setMarkerImage(102301696);
                Animation cursorItem = new Animation(-1, false);
                cursorItem.looping = false;
                try
                {
                    cursorItem.setImage(101908480, Resources.decode(Resources.readData(1310720)));
                }
                catch(Exception _ex) { }
                ((ListPanel)gameScreen).setCursor(cursorItem);
                ((ListPanel)gameScreen).layoutMap();
                // This lookup has no try, so the group 6 image has to be present.
                TextItem dynamicTextItem = new TextItem(-1, -1, (byte)0, 0);
                Image image23 = (Image)Resources.items.elementAt(Resources.indexOf(6, 1376256));
                dynamicTextItem.setStyle(102039552, GameData.teamTextLayout, (byte)5, image23.getWidth(), image23.getHeight());
                ((ListPanel)gameScreen).setTitleText(dynamicTextItem);
                ((ListPanel)gameScreen).clear();
                ((ListPanel)gameScreen).refresh();
                TextItem bottomInstructionText = new TextItem(-1, -1, (byte)1, 0);
                try
                {
                    Image image24 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    bottomInstructionText.setStyle(33619968, GameData.buttonLayout, (byte)3, image24.getWidth(), image24.getHeight());
                    bottomInstructionText.setBounds(new int[] {
                        0, 0, 154, bottomInstructionText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                ((ListPanel)gameScreen).setInfoText(bottomInstructionText);
                // Resume question (id 27), opened at map step 3 when saveData is not null.
                resumePrompt = new Widget(27, this);
                resumePrompt.setBounds(new int[] {
                    0, 32, 176, 140
                });
                resumePrompt.setModal(true);
                SpriteItem statBackground = new SpriteItem(-1);
                statBackground.setBounds(new int[] {
                    0, 0, 176, 140
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    statBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                statBackground.setSelectable(false);
                resumePrompt.add(statBackground);
                Label statPrompt = new Label();
                statPrompt.textId = 67;
                statPrompt.setFont(0);
                statPrompt.color = 0;
                statPrompt.alignment = 4;
                statPrompt.setSelectable(false);
                statPrompt.setBounds(new int[] {
                    22, 6, 132, 93
                });
                resumePrompt.add(statPrompt);
                TextItem statLeftText = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image28 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    statLeftText.setStyle(33619968, GameData.buttonLayout, (byte)3, image28.getWidth(), image28.getHeight());
                    statLeftText.setBounds(new int[] {
                        14, 140 - (statLeftText.height << 1), 60, statLeftText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem statRightText = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image29 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    statRightText.setStyle(33619968, GameData.buttonLayout, (byte)3, image29.getWidth(), image29.getHeight());
                    statRightText.setBounds(new int[] {
                        102, 140 - (statRightText.height << 1), 60, statRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                resumePrompt.add(statLeftText);
                resumePrompt.add(statRightText);
                return;
            }

        // Item grid (itemGridLayer): background, soft keys, 29 cells and a confirm prompt (id 22).
        case 3:
            {
                SpriteItem titleBackground = new SpriteItem(6);
                titleBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    titleBackground.setFrames(34537472, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                titleBackground.setSelectable(false);
                gameScreen.add(titleBackground);
                TextItem startPromptText = new TextItem(0, -1, (byte)0, 0);
                try
                {
                    Image image33 = (Image)Resources.items.elementAt(Resources.indexOf(2, 327680));
                    startPromptText.setStyle(33882112, GameData.buttonLayout, (byte)3, image33.getWidth(), image33.getHeight());
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                // x = 168 - w keeps an 8-pixel right margin, and y = 120 + 3h / 8.
                startPromptText.setBounds(new int[] {
                    168 - startPromptText.width, 120 + (startPromptText.height * 3) / 8, startPromptText.width, startPromptText.height
                });
                gameScreen.add(startPromptText);
                TextItem softKeyLeftText = new TextItem(1, -1, (byte)0, 0);
                try
                {
                    Image image34 = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    softKeyLeftText.setStyle(33685504, GameData.softKeyLayout, (byte)2, image34.getWidth(), image34.getHeight());
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                softKeyLeftText.setBounds(new int[] {
                    176 - (softKeyLeftText.width << 1), 205 - (softKeyLeftText.height * 3) / 2, softKeyLeftText.width, softKeyLeftText.height
                });
                gameScreen.add(softKeyLeftText);
                TextItem softKeyRightText = new TextItem(153, -1, (byte)0, 0);
                try
                {
                    Image image35 = (Image)Resources.items.elementAt(Resources.indexOf(2, 196608));
                    softKeyRightText.setStyle(33751040, GameData.softKeyLayout, (byte)2, image35.getWidth(), image35.getHeight());
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                softKeyRightText.setBounds(new int[] {
                    166 - 2 * startPromptText.width, 120 + (startPromptText.height * 3) / 8, softKeyRightText.width, softKeyRightText.height
                });
                gameScreen.add(softKeyRightText);
                // Template items; each cell receives copies of them below.
                TextItem chapterNumberText = new TextItem(-1, -1, (byte)1, 0);
                chapterNumberText.setText("1");
                try
                {
                    Image image36 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    chapterNumberText.setStyle(33619968, GameData.buttonLayout, (byte)3, image36.getWidth(), image36.getHeight());
                    chapterNumberText.setBounds(new int[] {
                        100, 1 + (21 - chapterNumberText.height >> 1), 18, chapterNumberText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem dayNumberText = new TextItem(-1, 91, (byte)1, 0);
                try
                {
                    Image image37 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    dayNumberText.setStyle(33619968, GameData.buttonLayout, (byte)3, image37.getWidth(), image37.getHeight());
                    dayNumberText.setBounds(new int[] {
                        121, 1 + (21 - dayNumberText.height >> 1), 40, dayNumberText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                try
                {
                    ((ItemGrid)gameScreen).priceImage = 69140480;
                }
                catch(Exception _ex) { }
                try
                {
                    ((ItemGrid)gameScreen).cellImage = 68878336;
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                ItemGrid itemGrid = (ItemGrid)gameScreen;
                // Cells 0 to 24 and 25 to 28, each 164 x 21.
                itemGrid.cells = new ItemSlot[29];
                // Starting at -1 with a pre-increment runs 0 to 24.
                for(int i6 = -1; ++i6 < 25;)
                {
                    itemGrid.cells[i6] = new ItemSlot(i6, itemGrid);
                    itemGrid.cells[i6].itemHeight = 21;
                    itemGrid.cells[i6].setBounds(new int[] {
                        0, 0, 164, 21
                    });
                }

                // Starting at 24 with a pre-increment runs 25 to 28.
                for(int j6 = 24; ++j6 < 29;)
                {
                    itemGrid.cells[j6] = new ItemSlot(j6, itemGrid);
                    itemGrid.cells[j6].itemHeight = 21;
                    itemGrid.cells[j6].setBounds(new int[] {
                        0, 0, 164, 21
                    });
                }

                // Item cells get ids 2k and 2k + 1, so cell 3 gets 6 and 7.
                for(int k6 = -1; ++k6 < 25;)
                {
                    itemGrid.cells[k6].add(new TextItem(chapterNumberText, k6 << 1, -1, (byte)1));
                    itemGrid.cells[k6].add(new TextItem(dayNumberText, (k6 << 1) + 1, 91, (byte)1));
                }

                for(int l6 = 24; ++l6 < 29;)
                {
                    int slot = l6 - 25;
                    // Equipment cells set bit 0x10000 over 2s and 2s + 1, where s = cell - 25;
                    // cell 27 gets 0x10004 and 0x10005.
                    itemGrid.cells[l6].add(new TextItem(chapterNumberText, 0x10000 | slot << 1, -1, (byte)1));
                    itemGrid.cells[l6].add(new TextItem(dayNumberText, 0x10000 | (slot << 1) + 1, 91, (byte)1));
                }

                // The icons share boardLayer.iconSheet, so the board must be built before the
                // grid.
                Animation itemSlotImage = new Animation(boardLayer.iconSheet, -1);
                itemGrid.itemIcons = itemSlotImage;
                for(int k7 = -1; ++k7 < 25;)
                {
                    Animation itemIcon = new Animation(itemSlotImage, -1);
                    // Centered vertically in the 21-pixel row: a 15-pixel-high frame sits at y 3.
                    itemIcon.setPosition(2, (21 - itemIcon.frameHeight) / 2);
                    itemGrid.cells[k7].setAnimation(itemIcon, k7);
                    itemGrid.cells[k7].setPrice(GameData.itemValues[k7][0], itemGrid.priceImage, 70, 54);
                }

                Animation equippedItemSlotImage = new Animation(boardLayer.iconSheet, -1);
                itemGrid.equipIcons = equippedItemSlotImage;
                for(int l7 = 24; ++l7 < 29;)
                {
                    Animation equippedItemIcon = new Animation(equippedItemSlotImage, -1);
                    equippedItemIcon.setPosition(2, (21 - equippedItemIcon.frameHeight) / 2);
                    itemGrid.cells[l7].setAnimation(equippedItemIcon, l7);
                    // Equipment cells show half the equip value with integer division, so 151
                    // gives 75.
                    itemGrid.cells[l7].setPrice(GameData.equipValues[l7 - 25] / 2, itemGrid.priceImage, 70, 54);
                }

                // Confirm prompt (id 22), constructed with itemGridLayer.
                Widget itemGridPrompt = new Widget(22, itemGridLayer);
                itemGridPrompt.setBounds(new int[] {
                    0, 0, 84, 98
                });
                itemGridPrompt.setModal(true);
                SpriteItem promptBackground = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    promptBackground.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                promptBackground.highlightId = 34668544;
                promptBackground.setBounds(new int[] {
                    0, 0, 84, 98
                });
                promptBackground.setSelectable(false);
                itemGridPrompt.add(promptBackground);
                TextItem promptText = new TextItem(256, 10, (byte)1, 0);
                try
                {
                    Image image39 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    promptText.setStyle(33619968, GameData.buttonLayout, (byte)3, image39.getWidth(), image39.getHeight());
                    promptText.blinking = true;
                    promptText.setBlink(0);
                    promptText.setBounds(new int[] {
                        18, 98 - (promptText.height * 5) / 4, 48, promptText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label promptLabel = new Label();
                promptLabel.setFont(3);
                promptLabel.alignment = 2;
                promptLabel.setBounds(new int[] {
                    4, promptText.height / 4, 76, 98 - (promptText.height * 7) / 4
                });
                promptLabel.setSelectable(false);
                itemGridPrompt.add(promptLabel);
                itemGridPrompt.add(promptText);
                itemGrid.confirmMenu = itemGridPrompt;
                return;
            }

        // Stat panel (statLayer): background, toggle buttons, soft keys and five rows.
        case 5:
            {
                SpriteItem battleBackground = new SpriteItem(6);
                battleBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    battleBackground.setFrames(34537472, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                battleBackground.setSelectable(false);
                gameScreen.add(battleBackground);
                try
                {
                    ((StatPanel)gameScreen).priceImage = 69140480;
                }
                catch(Exception _ex) { }
                StatPanel statPanel = (StatPanel)gameScreen;
                for(int j = -1; ++j < statPanel.buttons.length;)
                {
                    // Buttons get ids 0x10000 | j, so button 2 gets 0x10002. They are 18 x 19
                    // toggles owned by the panel.
                    statPanel.buttons[j] = new TextItem(0x10000 | j, -1, (byte)0, 0);
                    statPanel.buttons[j].setBounds(new int[] {
                        0, 0, 18, 19
                    });
                    statPanel.buttons[j].setSelectable(false);
                    statPanel.buttons[j].setToggle(true);
                    statPanel.add(statPanel.buttons[j]);
                    statPanel.buttons[j].owner = statPanel;
                }

                TextItem statPanelLeftText = new TextItem(0, -1, (byte)0, 0);
                try
                {
                    Image image41 = (Image)Resources.items.elementAt(Resources.indexOf(2, 262144));
                    statPanelLeftText.setStyle(33816576, GameData.buttonLayout, (byte)3, image41.getWidth(), image41.getHeight());
                    statPanelLeftText.setBounds(new int[] {
                        168 - statPanelLeftText.width, 120 + (statPanelLeftText.height * 3) / 8, statPanelLeftText.width, statPanelLeftText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(statPanelLeftText);
                TextItem statPanelRightText = new TextItem(1, -1, (byte)0, 0);
                try
                {
                    Image image43 = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    statPanelRightText.setStyle(33685504, GameData.softKeyLayout, (byte)2, image43.getWidth(), image43.getHeight());
                    statPanelRightText.setBounds(new int[] {
                        176 - (statPanelRightText.width << 1), 205 - (statPanelRightText.height * 3) / 2, statPanelRightText.width, statPanelRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(statPanelRightText);
                TextItem statPanelPosText = new TextItem(153, -1, (byte)0, 0);
                try
                {
                    Image image45 = (Image)Resources.items.elementAt(Resources.indexOf(2, 196608));
                    statPanelPosText.setStyle(33751040, GameData.softKeyLayout, (byte)2, image45.getWidth(), image45.getHeight());
                    // Its x position uses the width of the left item, not its own.
                    statPanelPosText.setBounds(new int[] {
                        166 - (statPanelLeftText.width << 1), 120 + (statPanelLeftText.height * 3) / 8, statPanelPosText.width, statPanelPosText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(statPanelPosText);
                // Three template columns at x 89, 110 and 131; each row gets copies.
                TextItem tensNumberText = new TextItem(-1, -1, (byte)1, 0);
                tensNumberText.setText("1");
                try
                {
                    Image image46 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    tensNumberText.setStyle(33619968, GameData.buttonLayout, (byte)3, image46.getWidth(), image46.getHeight());
                    tensNumberText.setBounds(new int[] {
                        89, (21 - tensNumberText.height) / 2 + 1, 18, tensNumberText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem onesNumberText = new TextItem(-1, -1, (byte)1, 0);
                onesNumberText.setText("5");
                try
                {
                    Image image47 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    onesNumberText.setStyle(33619968, GameData.buttonLayout, (byte)3, image47.getWidth(), image47.getHeight());
                    onesNumberText.setBounds(new int[] {
                        110, (21 - onesNumberText.height) / 2 + 1, 18, onesNumberText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem unlimitedText = new TextItem(-1, -1, (byte)1, 0);
                unlimitedText.setText("10");
                try
                {
                    Image image48 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    unlimitedText.setStyle(33619968, GameData.buttonLayout, (byte)3, image48.getWidth(), image48.getHeight());
                    unlimitedText.setBounds(new int[] {
                        131, (21 - unlimitedText.height) / 2 + 1, 28, unlimitedText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                try
                {
                    Image image49 = (Image)Resources.items.elementAt(Resources.indexOf(4, 3997696));
                    int w = image49.getWidth();
                    int h = image49.getHeight();
                    statPanel.buttonImage = 71106560;
                    for(int k = -1; ++k < statPanel.buttons.length;)
                        statPanel.buttons[k].setStyle(statPanel.buttonImage, new byte[] {
                            0, 0, 0, 0
                        }, (byte)1, w, h);

                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                try
                {
                    statPanel.cellImage = 68878336;
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                for(int rank = -1; ++rank < 5;)
                {
                    // Row r gets ids 3r, 3r + 1 and 3r + 2, so row 2 gets 6, 7 and 8.
                    statPanel.rows[rank].add(new TextItem(tensNumberText, rank * 3, -1, (byte)1));
                    statPanel.rows[rank].add(new TextItem(onesNumberText, rank * 3 + 1, -1, (byte)1));
                    statPanel.rows[rank].add(new TextItem(unlimitedText, rank * 3 + 2, -1, (byte)1));
                }

                Animation rankIndicatorImage = new Animation(boardLayer.iconSheet, -1);
                statPanel.icons = rankIndicatorImage;
                for(int k7 = -1; ++k7 < 5;)
                {
                    Animation rankIcon = new Animation(rankIndicatorImage, -1);
                    // Centered in a 32 x 21 box.
                    rankIcon.setPosition((32 - rankIcon.frameWidth) / 2, (21 - rankIcon.frameHeight) / 2);
                    // Rows use frames and prices 16 to 20; row 0 gets frame 16 and
                    // itemValues[16][0].
                    statPanel.rows[k7].setAnimation(rankIcon, k7 + 16);
                    statPanel.rows[k7].setPrice(GameData.itemValues[k7 + 16][0], statPanel.priceImage, 54, 38);
                }

                return;
            }

        // Info panel (infoLayer): portrait, background, level text, icon, tier menu and hint
        // label.
        case 8:
            {
                Animation poseImage = new Animation(-1, false);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    poseImage.setImage(34144256, Resources.decode(Resources.readData(655360)));
                }
                catch(Exception _ex) { }
                ((InfoPanel)gameScreen).setPortrait(poseImage);
                ((InfoPanel)gameScreen).setDigitFont(102563840);
                SpriteItem infoPanelBackground = new SpriteItem(-1);
                infoPanelBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    infoPanelBackground.setFrames(34537472, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                infoPanelBackground.setSelectable(false);
                gameScreen.add(infoPanelBackground);
                TextItem infoCloseHintText = new TextItem(0, -1, (byte)0, 0);
                try
                {
                    Image image53 = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    infoCloseHintText.setStyle(33685504, GameData.softKeyLayout, (byte)2, image53.getWidth(), image53.getHeight());
                    infoCloseHintText.setBounds(new int[] {
                        176 - (infoCloseHintText.width << 1), 205 - (infoCloseHintText.height * 3) / 2, infoCloseHintText.width, infoCloseHintText.height
                    });
                    infoCloseHintText.blinking = true;
                    infoCloseHintText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(infoCloseHintText);
                TextItem infoRightText = new TextItem(0, -1, (byte)1, 3);
                try
                {
                    Image image54 = (Image)Resources.items.elementAt(Resources.indexOf(6, 1441792));
                    infoRightText.setStyle(102105088, GameData.infoTextLayout, (byte)2, image54.getWidth(), image54.getHeight());
                    infoRightText.setBounds(new int[] {
                        0, 0, 56, infoRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Animation infoToggleIcon = new Animation(-1, true);
                try
                {
                    Resources.openPack(GameData.packNames[6]);
                    infoToggleIcon.setImage(102694912, Resources.decode(Resources.readData(2097152)));
                    infoToggleIcon.setFrameDuration(100);
                }
                catch(Exception _ex) { }
                ((InfoPanel)gameScreen).setIcon(infoToggleIcon);
                // Upgrades are set before layout, the same call that command 10 makes after a
                // reset.
                InfoPanel.setUpgrades(OptionsLayer.upgrades);
                ((InfoPanel)gameScreen).setLevelText(infoRightText);
                ((InfoPanel)gameScreen).layoutItems();
                ((InfoPanel)gameScreen).resetSelection();
                ((InfoPanel)gameScreen).refresh();
                // Tier menu (id 23), constructed with infoLayer.
                Widget tierMenu = new Widget(23, infoLayer);
                tierMenu.setBounds(new int[] {
                    0, 0, 84, 98
                });
                tierMenu.setModal(true);
                SpriteItem tierMenuSprite = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    tierMenuSprite.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                tierMenuSprite.highlightId = 34668544;
                tierMenuSprite.setBounds(new int[] {
                    0, 0, 84, 98
                });
                tierMenuSprite.setSelectable(false);
                tierMenu.add(tierMenuSprite);
                TextItem tierMenuText = new TextItem(256, 10, (byte)1, 0);
                try
                {
                    Image image58 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    tierMenuText.setStyle(33619968, GameData.buttonLayout, (byte)3, image58.getWidth(), image58.getHeight());
                    tierMenuText.blinking = true;
                    tierMenuText.setBlink(0);
                    tierMenuText.setBounds(new int[] {
                        18, 98 - (tierMenuText.height * 5) / 4, 48, tierMenuText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                Label tierMenuPrompt = new Label();
                tierMenuPrompt.setFont(3);
                tierMenuPrompt.alignment = 2;
                tierMenuPrompt.setSelectable(false);
                tierMenuPrompt.setBounds(new int[] {
                    4, tierMenuText.height / 4, 76, 98 - (tierMenuText.height * 7) / 4
                });
                tierMenu.add(tierMenuPrompt);
                tierMenu.add(tierMenuText);
                ((InfoPanel)gameScreen).setConfirmMenu(tierMenu);
                // hintLabel is static on InfoPanel, so each build replaces the shared label.
                InfoPanel.hintLabel = new Label();
                InfoPanel.hintLabel.setFont(3);
                InfoPanel.hintLabel.color = 0;
                InfoPanel.hintLabel.alignment = 2;
                InfoPanel.hintLabel.setBounds(new int[] {
                    12, 133, 150, 49
                });
                InfoPanel.hintLabel.setSelectable(false);
                ((InfoPanel)gameScreen).setHint(InfoPanel.hintLabel);
                return;
            }

        // Screen with id 9 (recordsLayer).
        case 9:
            {
                Widget resultPanelMenu = new Widget(18, recordsLayer);
                resultPanelMenu.setBounds(new int[] {
                    0, 0, 176, 205
                });
                resultPanelMenu.setModal(true);
                SpriteItem resultMenuSprite = new SpriteItem(-1);
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    resultMenuSprite.setFrames(34406400, GameData.panelFrame, Resources.decode(Resources.readData(917504)));
                }
                catch(Exception _ex) { }
                resultMenuSprite.setSelectable(false);
                resultPanelMenu.add(resultMenuSprite);
                TextItem resultMenuText = new TextItem(0, 10, (byte)1, 0);
                try
                {
                    Image image63 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    resultMenuText.setStyle(33619968, GameData.buttonLayout, (byte)3, image63.getWidth(), image63.getHeight());
                    resultMenuText.setBounds(new int[] {
                        18, 98 - (resultMenuText.height * 5) / 4, 48, resultMenuText.height
                    });
                    resultMenuText.blinking = true;
                    resultMenuText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                resultPanelMenu.add(resultMenuText);
                ((LevelSelect)gameScreen).panel = resultPanelMenu;
                SpriteItem resultPanelBackground = new SpriteItem(-1);
                resultPanelBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    resultPanelBackground.setFrames(34537472, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                gameScreen.add(resultPanelBackground);
                TextItem resultPanelText = new TextItem(0, -1, (byte)0, 0);
                try
                {
                    Image image68 = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    resultPanelText.setStyle(33685504, GameData.softKeyLayout, (byte)2, image68.getWidth(), image68.getHeight());
                    // x = 176 - 1.9w, so a width of 20 gives 138.
                    resultPanelText.setBounds(new int[] {
                        176 - (resultPanelText.width * 19) / 10, 205 - (resultPanelText.height * 3) / 2, resultPanelText.width, resultPanelText.height
                    });
                    resultPanelText.blinking = true;
                    resultPanelText.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(resultPanelText);
                Animation resultPanelImage = new Animation(-1, false);
                try
                {
                    Resources.openPack(GameData.packNames[1]);
                    resultPanelImage.setImage(17170432, Resources.decode(Resources.readData(458752)));
                }
                catch(Exception _ex) { }
                resultPanelImage.looping = false;
                ((LevelSelect)gameScreen).setIcons(resultPanelImage);
                // Unlocked levels are read from OptionsLayer.records, as command 10 does after a
                // reset.
                LevelSelect.setUnlocked(OptionsLayer.records);
                ((LevelSelect)gameScreen).panel = resultPanelMenu;
                return;
            }

        // Options layer, together with helpLayer and the erase question.
        case 10:
            {
                SpriteItem teamListBackground = new SpriteItem(6);
                teamListBackground.setBounds(new int[] {
                    0, 22, 176, 160
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    teamListBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                teamListBackground.setSelectable(false);
                gameScreen.add(teamListBackground);
                TextItem teamListMainText = new TextItem(-1, -1, (byte)1, 0);
                try
                {
                    Image image73 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    teamListMainText.setStyle(33619968, GameData.buttonLayout, (byte)3, image73.getWidth(), image73.getHeight());
                    // Rows step 1.5 heights apart up from y 182, at 6h, 4.5h, 3h and 1.5h above
                    // it; h = 16 gives 86, 110, 134 and 158.
                    teamListMainText.setBounds(new int[] {
                        8, 182 - teamListMainText.height * 6, 160, teamListMainText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                ((OptionsLayer)gameScreen).setTop(182 - teamListMainText.height * 6 + teamListMainText.height / 2);
                gameScreen.add(teamListMainText);
                TextItem teamListExtraText1 = new TextItem(1, 14, (byte)1, 0);
                try
                {
                    Image image74 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    teamListExtraText1.setStyle(33619968, GameData.buttonLayout, (byte)3, image74.getWidth(), image74.getHeight());
                    teamListExtraText1.setBounds(new int[] {
                        8, 182 - (teamListExtraText1.height * 9) / 2, 160, teamListExtraText1.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem teamListExtraText2 = new TextItem(2, 15, (byte)1, 0);
                try
                {
                    Image image75 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    teamListExtraText2.setStyle(33619968, GameData.buttonLayout, (byte)3, image75.getWidth(), image75.getHeight());
                    teamListExtraText2.setBounds(new int[] {
                        8, 182 - teamListExtraText2.height * 3, 160, teamListExtraText2.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem teamListStatusText = new TextItem(0, 10, (byte)1, 0);
                try
                {
                    Image image76 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    teamListStatusText.setStyle(33619968, GameData.buttonLayout, (byte)3, image76.getWidth(), image76.getHeight());
                    teamListStatusText.setBounds(new int[] {
                        64, 182 - (teamListStatusText.height * 3) / 2, 48, teamListStatusText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(teamListExtraText1);
                gameScreen.add(teamListExtraText2);
                gameScreen.add(teamListStatusText);
                // The help area starts at y 54 and is 139 high, so it ends at 193.
                helpLayer.setBounds(new int[] {
                    0, 54, 176, 139
                });
                SpriteItem helpMenuBackground = new SpriteItem(6);
                helpMenuBackground.setBounds(new int[] {
                    0, 0, 176, 139
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    helpMenuBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                helpMenuBackground.setSelectable(false);
                helpLayer.add(helpMenuBackground);
                TextItem helpHeaderText = new TextItem(-1, -1, (byte)1, 0);
                try
                {
                    Image image80 = (Image)Resources.items.elementAt(Resources.indexOf(1, 589824));
                    helpHeaderText.setStyle(17367040, GameData.helpLayout, (byte)1, image80.getWidth(), image80.getHeight());
                    helpHeaderText.setBounds(new int[] {
                        30, 34, 116, helpHeaderText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                helpHeaderText.blinking = true;
                helpHeaderText.setBlink(0);
                helpHeaderText.setSelectable(false);
                helpLayer.add(helpHeaderText);
                helpLayer.setLineHeight(helpHeaderText.height);
                TextItem helpBottomLeftText = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image82 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    helpBottomLeftText.setStyle(33619968, GameData.softKeyLayout, (byte)3, image82.getWidth(), image82.getHeight());
                    helpBottomLeftText.setBounds(new int[] {
                        20, 139 - (helpBottomLeftText.height << 1), 48, helpBottomLeftText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem helpBottomRightText = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image83 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    helpBottomRightText.setStyle(33619968, GameData.softKeyLayout, (byte)3, image83.getWidth(), image83.getHeight());
                    helpBottomRightText.setBounds(new int[] {
                        108, 139 - (helpBottomRightText.height << 1), 48, helpBottomRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                helpLayer.add(helpBottomLeftText);
                helpLayer.add(helpBottomRightText);
                TextItem helpHint1 = new TextItem(2, -1, (byte)0, 1);
                Image image85 = (Image)Resources.items.elementAt(Resources.indexOf(1, 327680));
                helpHint1.setStyle(17104896, GameData.helpLayout, (byte)2, image85.getWidth(), image85.getHeight());
                helpHint1.setBounds(new int[] {
                    0, 0, helpHint1.width, helpHint1.height
                });
                TextItem helpHint2 = new TextItem(3, -1, (byte)0, 1);
                Image image86 = (Image)Resources.items.elementAt(Resources.indexOf(1, 0));
                helpHint2.setStyle(16777216, GameData.helpLayout, (byte)2, image86.getWidth(), image86.getHeight());
                helpHint2.setBounds(new int[] {
                    0, 100, helpHint2.width, helpHint2.height
                });
                TextItem helpHint3 = new TextItem(4, -1, (byte)0, 1);
                Image image87 = (Image)Resources.items.elementAt(Resources.indexOf(1, 131072));
                helpHint3.setStyle(16908288, GameData.helpLayout, (byte)2, image87.getWidth(), image87.getHeight());
                // Side arrows: the left one ends at x 30, where the header starts, and the right
                // one starts at 146 = 30 + 116, where it ends; both are centered on the row at y
                // 88.
                helpHint3.setBounds(new int[] {
                    30 - helpHint3.width, 88 + (helpHeaderText.height - helpHint3.height) / 2, helpHint3.width, helpHint3.height
                });
                TextItem helpHint4 = new TextItem(5, -1, (byte)0, 1);
                Image image88 = (Image)Resources.items.elementAt(Resources.indexOf(1, 262144));
                helpHint4.setStyle(17039360, GameData.helpLayout, (byte)2, image88.getWidth(), image88.getHeight());
                helpHint4.setBounds(new int[] {
                    146, 88 + (helpHeaderText.height - helpHint4.height) / 2, helpHint4.width, helpHint4.height
                });
                helpLayer.setArrows(helpHint1, helpHint2, helpHint3, helpHint4);
                // Erase question (id 25) in the same 176 x 140 box as the exit question.
                eraseConfirm = new Widget(25, this);
                eraseConfirm.setBounds(new int[] {
                    0, 32, 176, 140
                });
                SpriteItem creditsBackground = new SpriteItem(-1);
                creditsBackground.setBounds(new int[] {
                    0, 0, 176, 140
                });
                try
                {
                    creditsBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                creditsBackground.setSelectable(false);
                eraseConfirm.add(creditsBackground);
                Label creditsLabel = new Label();
                creditsLabel.textId = 45;
                creditsLabel.setFont(0);
                creditsLabel.color = 0;
                creditsLabel.alignment = 4;
                creditsLabel.setBounds(new int[] {
                    22, 6, 132, 93
                });
                creditsLabel.setSelectable(false);
                eraseConfirm.add(creditsLabel);
                TextItem creditsLeftText = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image91 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    creditsLeftText.setStyle(33619968, GameData.buttonLayout, (byte)3, image91.getWidth(), image91.getHeight());
                    creditsLeftText.setBounds(new int[] {
                        14, 140 - (creditsLeftText.height << 1), 60, creditsLeftText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem creditsRightText = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image92 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    creditsRightText.setStyle(33619968, GameData.buttonLayout, (byte)3, image92.getWidth(), image92.getHeight());
                    creditsRightText.setBounds(new int[] {
                        102, 140 - (creditsRightText.height << 1), 60, creditsRightText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                eraseConfirm.add(creditsLeftText);
                eraseConfirm.add(creditsRightText);
                return;
            }

        // Options menu (menuGroup).
        case 11:
            {
                SpriteItem optionsBackground = new SpriteItem(-1);
                optionsBackground.setBounds(new int[] {
                    0, 37, 176, 130
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    try
                    {
                        optionsBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                    }
                    catch(Exception _ex) { }
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                optionsBackground.setSelectable(false);
                gameScreen.add(optionsBackground);
                // Items stack from 167 - 4h in steps of 1.25h; h = 16 gives music at 103, language
                // at 123 and back at 143. If the first style lookup throws, top stays 167.
                int top = 167;
                TextItem optionsMusicText = new TextItem(4, -1, (byte)3, 0);
                optionsMusicText.text = getString(34) + ":" + (musicMode == 0 ? getString(280) : musicMode == 1 ? getString(34) : getString(35));
                try
                {
                    Image image95 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    optionsMusicText.setStyle(33619968, GameData.buttonLayout, (byte)3, image95.getWidth(), image95.getHeight());
                    top = 167 - (optionsMusicText.height << 2);
                    optionsMusicText.setBounds(new int[] {
                        8, top, 160, optionsMusicText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                // Three empty options, so select(musicMode) has entries 0 to 2; the label text
                // carries the visible wording.
                for(int i4 = -1; ++i4 < 3;)
                    optionsMusicText.addOption("");
                optionsMusicText.select(musicMode);
                gameScreen.add(optionsMusicText);
                optionsMusicText.owner = menuGroup;
                // Item 2 of menuGroup; commands 12 and 33 set its text id from locale_index.
                TextItem optionsHelpText = new TextItem(1, 0 + locale_index, (byte)1, 0);
                try
                {
                    Image image96 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    optionsHelpText.setStyle(33619968, GameData.buttonLayout, (byte)3, image96.getWidth(), image96.getHeight());
                    top += (optionsHelpText.height * 5) / 4;
                    optionsHelpText.setBounds(new int[] {
                        8, top, 160, optionsHelpText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(optionsHelpText);
                TextItem optionsBackText = new TextItem(0, 10, (byte)1, 0);
                try
                {
                    Image image97 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    optionsBackText.setStyle(33619968, GameData.buttonLayout, (byte)3, image97.getWidth(), image97.getHeight());
                    int backTop = top + (optionsBackText.height * 5) / 4;
                    optionsBackText.setBounds(new int[] {
                        58, backTop, 60, optionsBackText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(optionsBackText);
                return;
            }

        // Language list (languageList).
        case 12:
            {
                SpriteItem languageBackground = new SpriteItem(-1);
                languageBackground.setBounds(new int[] {
                    0, 62, 176, 110
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    languageBackground.setFrames(34275328, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                languageBackground.setSelectable(false);
                gameScreen.add(languageBackground);
                TextItem languageSelectText = new TextItem(0, -1, (byte)2, 0);
                try
                {
                    Image image102 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    languageSelectText.setStyle(33619968, GameData.buttonLayout, (byte)3, image102.getWidth(), image102.getHeight());
                    // The options are getString(0) onward, one for each locale code.
                    for(int i9 = -1; ++i9 < GameData.localeCodes.length;)
                        languageSelectText.addOption(getString(i9));

                    languageSelectText.select(locale_index);
                    // y = 62 + (110 - h) / 2 - h, one item height above the middle of the panel; h
                    // = 16 gives 93.
                    languageSelectText.setBounds(new int[] {
                        37, (62 + (110 - languageSelectText.height) / 2) - languageSelectText.height, 102, languageSelectText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(languageSelectText);
                TextItem languageBackText = new TextItem(16, 12, (byte)1, 0);
                try
                {
                    Image image103 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    languageBackText.setStyle(33619968, GameData.buttonLayout, (byte)3, image103.getWidth(), image103.getHeight());
                    languageBackText.setBounds(new int[] {
                        18, 172 - (languageSelectText.height << 1), 60, languageSelectText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(languageBackText);
                TextItem languageForwardText = new TextItem(17, 13, (byte)1, 0);
                try
                {
                    Image image104 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    languageForwardText.setStyle(33619968, GameData.buttonLayout, (byte)3, image104.getWidth(), image104.getHeight());
                    languageForwardText.setBounds(new int[] {
                        97, 172 - (languageSelectText.height << 1), 60, languageSelectText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(languageForwardText);
                return;
            }

        // Overlay: background, a full-screen TextItem marked as a touch area, and label 290.
        case 14:
            {
                SpriteItem overlayBackground = new SpriteItem(-1);
                overlayBackground.setFrames(196608, null, null);
                overlayBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                overlayBackground.setSelectable(false);
                gameScreen.add(overlayBackground);
                Drawable touchItem = new TextItem(0, -1, (byte)0, 0);
                touchItem.setBounds(new int[] {
                    0, 0, 176, 205
                });
                touchItem.touchArea = true;
                gameScreen.add(touchItem);
                Label pauseLabel = new Label();
                pauseLabel.setBounds(new int[] {
                    0, 0, 176, 205
                });
                pauseLabel.textId = 290;
                pauseLabel.setFont(0);
                pauseLabel.alignment = 4;
                pauseLabel.color = 0;
                pauseLabel.setSelectable(false);
                gameScreen.add(pauseLabel);
                return;
            }

        // Eight pages added to selectLayer in order, with element positions taken from
        // GameData.tutorialPositions for each page.
        case 21:
            {
                SpriteItem tutorialBackground = new SpriteItem(-1);
                tutorialBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                try
                {
                    Resources.openPack(GameData.packNames[2]);
                    tutorialBackground.setFrames(34537472, GameData.panelFrame, Resources.decode(Resources.readData(786432)));
                }
                catch(Exception _ex) { }
                tutorialBackground.setSelectable(false);
                gameScreen.add(tutorialBackground);
                TextItem tutorialSoftKey = new TextItem(0, -1, (byte)0, 0);
                try
                {
                    Image image = (Image)Resources.items.elementAt(Resources.indexOf(2, 131072));
                    tutorialSoftKey.setStyle(33685504, GameData.buttonLayout, (byte)2, image.getWidth(), image.getHeight());
                    tutorialSoftKey.setBounds(new int[] {
                        176 - (tutorialSoftKey.width * 19) / 10, 205 - (tutorialSoftKey.height * 3) / 2, tutorialSoftKey.width, tutorialSoftKey.height
                    });
                    tutorialSoftKey.blinking = true;
                    tutorialSoftKey.setBlink(0);
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                ((SelectLayer)gameScreen).bottom = 205 - tutorialSoftKey.height;
                gameScreen.add(tutorialSoftKey);
                Resources.openPack(GameData.packNames[1]);
                // Labels are sized in font 0 lines, so 12-pixel lines make five-line labels 60
                // pixels tall.
                int lineHeight = GameFont.get(-1).lineHeight(0);

                Widget page1 = new Widget(-1, selectLayer);
                page1.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page1.setSelectable(false);
                Animation page1Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(917504);
                    page1Image.setImage(17694720, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page1Image.setPosition(GameData.tutorialPositions[0][0][0], GameData.tutorialPositions[0][0][1]);
                page1.add(page1Image);
                Label page1Text = new Label();
                page1Text.setFont(1);
                page1Text.textId = 93;
                page1Text.setBounds(new int[] {
                    GameData.tutorialPositions[0][1][0], GameData.tutorialPositions[0][1][1], 164, lineHeight * 5
                });
                page1Text.color = 0;
                page1Text.alignment = 4;
                page1Text.setSelectable(false);
                page1.add(page1Text);
                ((SelectLayer)gameScreen).addPage(page1);

                Widget page2 = new Widget(-1, selectLayer);
                page2.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page2.setSelectable(false);
                Animation page2Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(1048576);
                    page2Image.setImage(17825792, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page2Image.setPosition(GameData.tutorialPositions[1][0][0], GameData.tutorialPositions[1][0][1]);
                page2.add(page2Image);
                Animation page2Image2 = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(851968);
                    page2Image2.setImage(17629184, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page2Image2.setPosition(GameData.tutorialPositions[1][1][0], GameData.tutorialPositions[1][1][1]);
                page2.add(page2Image2);
                Label page2Text = new Label();
                page2Text.setFont(1);
                page2Text.textId = 274;
                page2Text.setBounds(new int[] {
                    GameData.tutorialPositions[1][2][0], GameData.tutorialPositions[1][2][1], 164, lineHeight << 2
                });
                page2Text.color = 0;
                page2Text.alignment = 4;
                page2Text.setSelectable(false);
                page2.add(page2Text);
                Label page2Text2 = new Label();
                page2Text2.setFont(1);
                page2Text2.textId = 102;
                page2Text2.setBounds(new int[] {
                    GameData.tutorialPositions[1][3][0], GameData.tutorialPositions[1][3][1], 164, lineHeight * 5
                });
                page2Text2.color = 0;
                page2Text2.alignment = 4;
                page2Text2.setSelectable(false);
                page2.add(page2Text2);
                ((SelectLayer)gameScreen).addPage(page2);

                Widget page3 = new Widget(-1, selectLayer);
                page3.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page3.setSelectable(false);
                Animation page3Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(983040);
                    page3Image.setImage(17760256, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page3Image.setPosition(GameData.tutorialPositions[2][0][0], GameData.tutorialPositions[2][0][1]);
                page3.add(page3Image);
                Label page3Text = new Label();
                page3Text.setFont(1);
                page3Text.color = 0;
                page3Text.textId = 110;
                page3Text.setBounds(new int[] {
                    GameData.tutorialPositions[2][1][0], GameData.tutorialPositions[2][1][1], 164, lineHeight * 5
                });
                page3Text.alignment = 4;
                page3Text.setSelectable(false);
                page3.add(page3Text);
                ((SelectLayer)gameScreen).addPage(page3);

                Widget page4 = new Widget(-1, selectLayer);
                page4.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page4.setSelectable(false);
                Animation page4Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(720896);
                    page4Image.setImage(17498112, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page4Image.setPosition(GameData.tutorialPositions[3][0][0], GameData.tutorialPositions[3][0][1]);
                page4.add(page4Image);
                Label page4Text = new Label();
                page4Text.setFont(1);
                page4Text.textId = 100;
                page4Text.setBounds(new int[] {
                    GameData.tutorialPositions[3][1][0], GameData.tutorialPositions[3][1][1], 164, lineHeight * 6
                });
                page4Text.color = 0;
                page4Text.alignment = 2;
                page4Text.setSelectable(false);
                page4.add(page4Text);
                Label page4Text2 = new Label();
                page4Text2.setFont(1);
                page4Text2.textId = 101;
                page4Text2.setBounds(new int[] {
                    GameData.tutorialPositions[3][1][0], GameData.tutorialPositions[3][1][1] + lineHeight * 6, 164, lineHeight * 5
                });
                page4Text2.color = 0;
                page4Text2.alignment = 2;
                page4Text2.setSelectable(false);
                page4.add(page4Text2);
                ((SelectLayer)gameScreen).addPage(page4);

                Widget page5 = new Widget(-1, selectLayer);
                page5.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page5.setSelectable(false);
                Animation page5Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(1179648);
                    page5Image.setImage(17956864, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page5Image.setPosition(GameData.tutorialPositions[4][0][0], GameData.tutorialPositions[4][0][1]);
                page5.add(page5Image);
                Label page5Text = new Label();
                page5Text.setFont(1);
                page5Text.textId = 99;
                page5Text.color = 0;
                page5Text.setBounds(new int[] {
                    GameData.tutorialPositions[4][1][0], GameData.tutorialPositions[4][1][1], 164, lineHeight * 6
                });
                page5Text.alignment = 4;
                page5Text.setSelectable(false);
                page5.add(page5Text);
                ((SelectLayer)gameScreen).addPage(page5);

                Widget page6 = new Widget(-1, selectLayer);
                page6.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page6.setSelectable(false);
                Animation page6Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(786432);
                    page6Image.setImage(17563648, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page6Image.setPosition(GameData.tutorialPositions[5][0][0], GameData.tutorialPositions[5][0][1]);
                page6.add(page6Image);
                Label page6Text = new Label();
                page6Text.setFont(1);
                page6Text.textId = 98;
                page6Text.setBounds(new int[] {
                    GameData.tutorialPositions[5][1][0], GameData.tutorialPositions[5][1][1], 164, lineHeight * 6
                });
                page6Text.color = 0;
                page6Text.alignment = 4;
                page6Text.setSelectable(false);
                page6.add(page6Text);
                ((SelectLayer)gameScreen).addPage(page6);

                Widget page7 = new Widget(-1, selectLayer);
                page7.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page7.setSelectable(false);
                Animation page7Image = new Animation(-1, false);
                try
                {
                    Image image = Resources.readImage(1114112);
                    page7Image.setImage(17891328, new int[][] {
                        {
                            0, 0, image.getWidth(), image.getHeight()
                        }
                    });
                }
                catch(Exception _ex) { }
                page7Image.setPosition(GameData.tutorialPositions[6][0][0], GameData.tutorialPositions[6][0][1]);
                page7.add(page7Image);
                Label page7Text = new Label();
                page7Text.setFont(1);
                page7Text.textId = 275;
                page7Text.setBounds(new int[] {
                    GameData.tutorialPositions[6][1][0], GameData.tutorialPositions[6][1][1], 164, lineHeight * 5
                });
                page7Text.color = 0;
                page7Text.alignment = 2;
                page7Text.setSelectable(false);
                page7.add(page7Text);
                Label page7Text2 = new Label();
                page7Text2.setFont(1);
                page7Text2.textId = 291;
                page7Text2.setBounds(new int[] {
                    GameData.tutorialPositions[6][2][0], GameData.tutorialPositions[6][2][1], 164, 102
                });
                page7Text2.color = 0;
                page7Text2.alignment = 2;
                page7Text2.setSelectable(false);
                page7.add(page7Text2);
                ((SelectLayer)gameScreen).addPage(page7);

                Widget page8 = new Widget(-1, selectLayer);
                page8.setBounds(new int[] {
                    0, 0, 176, 205
                });
                page8.setSelectable(false);
                Label page8Text = new Label();
                page8Text.setFont(1);
                // Entry 284 is the string the locale loaders splice localeSuffix into.
                page8Text.textId = 284;
                page8Text.setBounds(new int[] {
                    GameData.tutorialPositions[7][0][0], GameData.tutorialPositions[7][0][1], 117, 136
                });
                page8Text.color = 0;
                page8Text.alignment = 4;
                page8Text.setSelectable(false);
                page8.add(page8Text);
                ((SelectLayer)gameScreen).addPage(page8);
                return;
            }

        // Language picker: one option per locale code, labelled getString(i).
        case 33:
            {
                SpriteItem introBackground = new SpriteItem(-1);
                introBackground.setFrames(196608, null, null);
                introBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                introBackground.setSelectable(false);
                gameScreen.add(introBackground);
                TextItem introLanguageSelectText = new TextItem(-1, -1, (byte)2, 3);
                Image image108 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                introLanguageSelectText.setBounds(new int[] {
                    8, 102, 160, -1
                });
                introLanguageSelectText.setStyle(33619968, GameData.buttonLayout, (byte)3, image108.getWidth(), image108.getHeight());
                for(int i11 = -1; ++i11 < GameData.localeCodes.length;)
                    introLanguageSelectText.addOption(getString(i11));

                gameScreen.add(introLanguageSelectText);
                return;
            }

        // Sound question: message 292 and two buttons at y = 102 + 2h.
        case 34:
            {
                SpriteItem confirmBackground = new SpriteItem(-1);
                confirmBackground.setFrames(196608, null, null);
                confirmBackground.setBounds(new int[] {
                    0, 0, 176, 205
                });
                confirmBackground.setSelectable(false);
                gameScreen.add(confirmBackground);
                Label confirmMessageText = new Label();
                confirmMessageText.textId = 292;
                confirmMessageText.setFont(0);
                confirmMessageText.color = 0;
                confirmMessageText.alignment = 4;
                confirmMessageText.setBounds(new int[] {
                    0, 102 - GameFont.get(-1).lineHeight(0), 176, (GameFont.get(-1).lineHeight(0) << 1) + 8
                });
                confirmMessageText.setSelectable(false);
                gameScreen.add(confirmMessageText);
                TextItem confirmYesText = new TextItem(0, 12, (byte)1, 0);
                try
                {
                    Image image111 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    confirmYesText.setStyle(33619968, GameData.buttonLayout, (byte)3, image111.getWidth(), image111.getHeight());
                    confirmYesText.setBounds(new int[] {
                        14, 102 + (confirmYesText.height << 1), 60, confirmYesText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                TextItem confirmNoText = new TextItem(1, 13, (byte)1, 0);
                try
                {
                    Image image112 = (Image)Resources.items.elementAt(Resources.indexOf(2, 65536));
                    confirmNoText.setStyle(33619968, GameData.buttonLayout, (byte)3, image112.getWidth(), image112.getHeight());
                    confirmNoText.setBounds(new int[] {
                        102, 102 + (confirmNoText.height << 1), 60, confirmNoText.height
                    });
                }
                catch(ArrayIndexOutOfBoundsException _ex) { }
                gameScreen.add(confirmYesText);
                gameScreen.add(confirmNoText);
                return;
            }
        }
    }

    /**
     * Frees each group 6 entry by its key, then requests a collection; called when leaving the
     * map.
     */
    private static void unloadMapAssets()
    {
        for(int i = -1; ++i < GameData.groupResources[6].length; Resources.unload(6, GameData.groupResources[6][i][1]));
        System.gc();
    }

    /**
     * Frees groups 3, 4 and 5 used by the board. Group 3 is also requested with group 1 for the
     * menu, so command 26 requests it again afterwards.
     */
    private static void unloadBoardAssets()
    {
        for(int i = -1; ++i < GameData.groupResources[3].length; Resources.unload(3, GameData.groupResources[3][i][1]));
        for(int j = -1; ++j < GameData.groupResources[4].length; Resources.unload(4, GameData.groupResources[4][j][1]));
        for(int k = -1; ++k < GameData.groupResources[5].length; Resources.unload(5, GameData.groupResources[5][k][1]));
        System.gc();
    }

}
