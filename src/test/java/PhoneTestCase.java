/*
 * Holds one emulated phone for the whole JVM in a static field, and a new controller per test in
 * game. Tests run on the JUnit thread while the phone handles keys and commands on its own thread.
 * Every helper that sends input ends with settle(), which posts a marker through callSerially and
 * waits for it to run. startGame must run before the helpers, and stopGame closes the store and
 * cancels the timer so nothing leaks into the next test.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator, headless in this JVM, once; before each test the phone
 * starts it again (startApp) with a new controller and an empty record store. The helpers press
 * keys and choose menu entries as a player does, and wait for the phone to handle them.
 */
public abstract class PhoneTestCase {

    /**
     * Static, so the emulator starts once per JVM and every test reuses this MIDlet.
     */
    static GameMIDlet midlet;
    GameController game;

    @Before
    public void startGame() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            // RMS kept in memory and the system class loader, so the MIDlet's classes are the ones
            // this test casts to and reads.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
            // Waits up to ten seconds for the emulator to start the MIDlet.
            for (int i = 0; i < 500 && !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet); i++) {
                Thread.sleep(20);
            }
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            settle();
            // Releases the store and timer from the emulator's own start before the per-test start
            // below.
            stopGame();
        }
        try {
            // Deleting fails when no store exists yet; that case is ignored.
            RecordStore.deleteRecordStore("phoneshot");
        } catch (Exception noStore) {
        }
        midlet.gameManager = new GameController(midlet.display, midlet);
        game = midlet.gameManager;
        midlet.startApp();
        settle();
    }

    @After
    public void stopGame() throws Exception {
        if (midlet.gameManager.recordStore != null) {
            midlet.gameManager.recordStore.closeRecordStore();
        }
        // Stops the controller's scheduled tasks so they do not run into the next test.
        midlet.gameManager.timer.cancel();
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    Displayable current() {
        return midlet.display.getCurrent();
    }

    /** Waits until the phone has handled every event sent so far. */
    void settle() throws InterruptedException {
        // A second round also covers work that the first round's events queued behind the first
        // marker.
        for (int i = 0; i < 2; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            // The result of await is ignored, so a stuck phone costs five seconds and the test
            // goes on.
            done.await(5, TimeUnit.SECONDS);
        }
    }

    void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        settle();
    }

    void command(Command command) throws InterruptedException {
        display().commandAction(command, current());
        settle();
    }

    void choose(int index) throws InterruptedException {
        ((List) current()).setSelectedIndex(index, true);
        command(List.SELECT_COMMAND);
    }

    TileMatchCanvas screen() {
        return game.gameScreen;
    }

    /** Waits, at most ten seconds, for the game screen to reach a state. */
    void waitForState(int state) throws InterruptedException {
        // At most 1000 polls of 10 ms; settle() then lets pending events finish.
        for (int i = 0; i < 1000 && (screen() == null || screen().state != state); i++) {
            Thread.sleep(10);
        }
        settle();
    }

    /** Main menu, new game, through the loading screen to the layout of level 1. */
    void newGameToLayout() throws InterruptedException {
        key(-6);
        choose(0);
        waitForState(TileMatchCanvas.STATE_STAGE);
        key(Canvas.KEY_NUM5);
    }

    /** Picks the tile under the cursor and puts it at a column and row. */
    void place(int column, int row) throws InterruptedException {
        key(Canvas.KEY_NUM5);
        // The moves count from column 0 and row 0, where the tests expect a picked tile to start.
        for (int i = 0; i < column; i++) {
            key(Canvas.KEY_NUM6);
        }
        for (int i = 0; i < row; i++) {
            key(Canvas.KEY_NUM8);
        }
        key(Canvas.KEY_NUM5);
    }

    /** Puts every tile back in its row, in the order the cursor offers them, columnShift columns right. */
    void placeAll(int columnShift) throws InterruptedException {
        int count = screen().tiles.size();
        for (int i = 0; i < count; i++) {
            // The cursor moves to another tile after each placement, so the tile is read anew on
            // each pass.
            Tile tile = (Tile) screen().tiles.elementAt(screen().cursor);
            place(tile.column + columnShift, tile.row);
        }
    }
}
