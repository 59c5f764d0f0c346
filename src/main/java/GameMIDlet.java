/*
 * Hands the MIDlet lifecycle to one GameController: starting sets its state to 3 and dispatches
 * it, and destroying saves the scores.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

    Display display = Display.getDisplay(this);
    GameController gameManager = new GameController(display, this);

    public void startApp() {
        gameManager.state = 3;
        gameManager.dispatchState();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        gameManager.saveScores();
    }
}
