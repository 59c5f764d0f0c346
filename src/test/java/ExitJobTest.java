/*
 * Chooses the exit entry of the main menu and checks that the ranking and sound flag written on
 * exit come back when a new controller starts. The MIDlet must actually leave the phone before the
 * record store is read.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a JVM of its own. */
public class ExitJobTest extends PhoneTestCase {

    @Test
    public void exitSavesTheScoresAndANewStartLoadsThem() throws Exception {
        game.rankScore1 = 70;
        game.rankScore5 = 3;
        key(-6);
        // Entry 1 toggles sound, leaving soundOn false, which the restart must bring back.
        choose(1);
        ((List) current()).setSelectedIndex(6, true);
        // No settle() follows; the loop below waits instead, up to five seconds, for the phone to
        // drop this MIDlet.
        display().commandAction(List.SELECT_COMMAND, current());
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(10);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(1, game.recordStore.getNumRecords());

        midlet.gameManager = new GameController(midlet.display, midlet);
        midlet.startApp();
        assertEquals(70, midlet.gameManager.rankScore1);
        assertEquals(3, midlet.gameManager.rankScore5);
        assertFalse(midlet.gameManager.soundOn);
    }
}
