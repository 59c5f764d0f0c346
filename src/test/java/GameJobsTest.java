/*
 * Drives each job of the game through the emulated phone as a player would: soft keys, keypad
 * digits and menu choices go through the display, and each test then reads the controller and the
 * game canvas. The game canvas moves through the states stage, layout, playing, all set, score and
 * over. The 5 key advances it, while star, pound and the soft keys restart, look again and pause.
 * Loading runs apart from key handling, so tests wait for a state rather than settling.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** One test a job, played through the running MIDlet as a player does. */
public class GameJobsTest extends PhoneTestCase {

    @Test
    public void startLoadsTheStoreAndShowsTheTitle() throws Exception {
        // The record holds the five ranks, best first, then the sound flag; startApp reads it back
        // in this order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(50);
        out.writeInt(40);
        out.writeInt(30);
        out.writeInt(20);
        out.writeInt(10);
        out.writeBoolean(false);
        // The store name matches the one the harness deletes before each test, so this record is
        // the only one.
        RecordStore store = RecordStore.openRecordStore("phoneshot", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        // The harness has already started the game once; this second start must read the record
        // just added.
        midlet.startApp();
        settle();
        assertTrue(current() instanceof MenuCanvas);
        assertEquals(50, game.rankScore1);
        assertEquals(10, game.rankScore5);
        assertFalse(game.soundOn);
    }

    @Test
    public void leftSoftKeyOpensTheMenuAndBackReturns() throws Exception {
        key(-6);
        List menu = (List) current();
        assertEquals(7, menu.size());
        // The first entry's label is compared with the fixed string the game shows.
        assertEquals("\u5f00\u59cb\u6e38\u620f", menu.getString(0));
        command(game.menuCanvas.backCommand);
        assertSame(game.menuCanvas, current());
    }

    @Test
    public void newGameLoadsAndStartsTheCountdown() throws Exception {
        key(-6);
        choose(0);
        // Loading happens away from key handling, so this polls for the stage state rather than
        // relying on settle().
        waitForState(TileMatchCanvas.STATE_STAGE);
        assertSame(game.gameScreen, current());
        assertNull(game.loadingTask);
        // Level 1 offers three tiles; level 2 offers five, as the end of the next test shows.
        assertEquals(3, screen().remaining);
        int timer = screen().timer;
        // The countdown must tick within 900 ms, so the timer value drops.
        Thread.sleep(900);
        assertTrue(screen().timer < timer);
    }

    @Test
    public void aLevelIsPlayedAndScored() throws Exception {
        newGameToLayout();
        assertEquals(TileMatchCanvas.STATE_LAYOUT, screen().state);
        assertEquals(3, screen().tiles.size());
        key(Canvas.KEY_NUM5);
        assertEquals(TileMatchCanvas.STATE_PLAYING, screen().state);
        // Every tile goes back to its own column, which scores 10 points (see GameRulesTest);
        // three tiles give 30.
        placeAll(0);
        assertEquals(TileMatchCanvas.STATE_ALLSET, screen().state);
        key(Canvas.KEY_NUM5);
        assertEquals(TileMatchCanvas.STATE_SCORE, screen().state);
        assertEquals(30, screen().roundScore);
        key(Canvas.KEY_NUM5);
        assertEquals(2, screen().level);
        assertEquals(TileMatchCanvas.STATE_STAGE, screen().state);
        assertEquals(30, screen().totalScore);
        // The level 1 score carries into totalScore when level 2 starts.
        assertEquals(5, screen().remaining);
    }

    @Test
    public void roundKeysRestartLookAgainAndPause() throws Exception {
        newGameToLayout();
        key(Canvas.KEY_NUM5);
        Tile tile = (Tile) screen().tiles.elementAt(0);
        place(tile.column, tile.row);
        assertTrue(tile.placed);
        // Star restarts the round: placed tiles are taken back and the tile count resets to 3.
        key(Canvas.KEY_STAR);
        assertFalse(tile.placed);
        assertEquals(0, screen().matchedCount);
        assertEquals(3, screen().remaining);

        // Pound shows the layout again, at the cost of a life; lives is 2 afterwards.
        key(Canvas.KEY_POUND);
        assertEquals(TileMatchCanvas.STATE_LAYOUT, screen().state);
        assertEquals(2, screen().lives);
        int timeLeft = screen().savedTimer;
        // savedTimer keeps the time that was left, so play can resume from it.
        assertTrue(timeLeft > 20);
        key(Canvas.KEY_NUM5);
        assertEquals(TileMatchCanvas.STATE_PLAYING, screen().state);
        // Play resumes from the saved time, allowing for one tick lost.
        assertTrue(screen().timer <= timeLeft && screen().timer >= timeLeft - 1);

        key(-7);
        assertEquals(TileMatchCanvas.STATE_PAUSE, screen().state);
        // While paused, the 5 key must not pick a tile.
        key(Canvas.KEY_NUM5);
        assertFalse(screen().picking);
        int paused = screen().timer;
        Thread.sleep(900);
        // The timer stays frozen through a pause.
        assertEquals(paused, screen().timer);
        key(-7);
        assertEquals(TileMatchCanvas.STATE_PLAYING, screen().state);
        Thread.sleep(900);
        assertTrue(screen().timer < paused);
    }

    @Test
    public void inGameMenuContinuesTheSameGame() throws Exception {
        newGameToLayout();
        key(Canvas.KEY_NUM5);
        TileMatchCanvas playing = screen();
        // The left soft key during play opens the in-game menu, whose first entry differs from the
        // main menu's.
        key(-6);
        List menu = (List) current();
        assertEquals("\u7ee7\u7eed", menu.getString(0));
        int timer = playing.timer;
        Thread.sleep(900);
        // The countdown also stops while the in-game menu is shown.
        assertEquals(timer, playing.timer);
        choose(0);
        // Continuing hands back the same canvas rather than starting a new game.
        assertSame(playing, current());
        assertFalse(game.gameInProgress);
        assertEquals(TileMatchCanvas.STATE_PLAYING, playing.state);
    }

    @Test
    public void gameOverShowsTheRanking() throws Exception {
        game.rankScore1 = 50;
        game.rankScore2 = 40;
        game.rankScore3 = 30;
        game.rankScore4 = 20;
        game.rankScore5 = 5;
        newGameToLayout();
        key(Canvas.KEY_NUM5);
        // Each tile lands one column right of its own place, so it scores 8; three tiles give 24,
        // which misses level 1's target.
        placeAll(1);
        key(Canvas.KEY_NUM5);
        assertEquals(24, screen().roundScore);
        key(Canvas.KEY_NUM5);
        assertEquals(TileMatchCanvas.STATE_OVER, screen().state);
        assertEquals(1, screen().level);
        key(Canvas.KEY_NUM5);
        RankingCanvas ranking = (RankingCanvas) current();
        // 24 falls between 30 and 20, so it takes rank 4; 20 moves to rank 5 and 5 drops out.
        assertEquals(4, ranking.selectedRank);
        assertEquals(24, game.rankScore4);
        assertEquals(20, game.rankScore5);
        // Game over releases the game screen.
        assertNull(game.gameScreen);
        assertFalse(game.gameInProgress);
    }

    @Test
    public void highScoreTableAndBack() throws Exception {
        key(-6);
        // Entry 2 opens the ranking, and the right soft key returns to the menu list, not to the
        // title canvas.
        choose(2);
        assertTrue(current() instanceof RankingCanvas);
        key(-7);
        assertSame(game.menuCanvas.menuList, current());
    }

    @Test
    public void soundEntryTogglesTheFlagAndLabel() throws Exception {
        key(-6);
        choose(1);
        assertFalse(game.soundOn);
        // The entry's label follows the flag.
        assertEquals("\u58f0\u97f3:\u5173", ((List) current()).getString(1));
        choose(1);
        assertTrue(game.soundOn);
        assertEquals("\u58f0\u97f3:\u5f00", ((List) current()).getString(1));
    }

    @Test
    public void aboutHelpAndContactFormsOpenAndGoBack() throws Exception {
        key(-6);
        // Entries 3 to 5 open forms in this order; each must have content and return through the
        // menu canvas's back command.
        String[] titles = {"\u5173\u4e8e", "\u5e2e\u52a9", "\u8054\u7cfb\u6211\u4eec"};
        for (int i = 0; i < titles.length; i++) {
            choose(3 + i);
            Form form = (Form) current();
            assertEquals(titles[i], form.getTitle());
            assertTrue(form.size() > 0);
            command(game.menuCanvas.backCommand);
            assertSame(game.menuCanvas.menuList, current());
        }
    }
}
