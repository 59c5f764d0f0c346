/*
 * Holds the state that the screens and timer tasks share: the display, the screens, one Timer, the
 * five-place score table, the sound flag and the game and loading flags. dispatchState acts on the
 * state field. Value 3 opens the record store, loads settings and shows the menu canvas. Value 1
 * saves settings, closes the store and ends the MIDlet. Settings persist as a single record
 * holding five ints followed by a boolean. recordScore merges currentScore into the table in
 * memory, and saveScores writes the table out.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameController
{
  Display display;
  RecordStore recordStore;
  GameMIDlet midlet;
  MenuCanvas menuCanvas;
  CountdownTask countdownTask;
  TileMatchCanvas gameScreen;
  RankingCanvas rankingCanvas;
  LoadingTask loadingTask;
  /**
   * The one Timer runs both LoadingTask, every 20 ms, and CountdownTask, every 400 ms.
   */
  Timer timer;
  /**
   * Only dispatchState reads this field, and it acts only on the values 1 and 3.
   */
  int state;
  int currentScore;
  /**
   * rankScore1 to rankScore5 run from highest to lowest, and recordScore keeps that order.
   */
  int rankScore1;
  int rankScore2;
  int rankScore3;
  int rankScore4;
  int rankScore5;
  /**
   * MenuCanvas.drawLoadingFrame raises this value and LoadingTask reads it. LoadingTask resets it
   * to 0 once the game screen is shown.
   */
  int loadingProgress;
  boolean soundOn;
  /**
   * While this is set, CountdownTask stops counting and menu entry 0 returns to the existing game
   * screen instead of loading a new one.
   */
  boolean gameInProgress;
  
  public GameController(Display display, GameMIDlet midlet)
  {
    this.display = display;
    this.midlet = midlet;
    this.soundOn = true;
    this.timer = new Timer();
  }
  
  /**
   * Inserts currentScore at the first place it strictly beats, shifts the lower places down and
   * drops the old fifth, then returns that place (1 to 5) or 0. Example: with a table of 90, 70,
   * 50, 30, 10, a score of 60 gives 90, 70, 60, 50, 30 and returns 3. A score equal to an entry
   * goes below it.
   */
  public int recordScore()
  {
    if (this.currentScore > this.rankScore1)
    {
      this.rankScore5 = this.rankScore4;
      this.rankScore4 = this.rankScore3;
      this.rankScore3 = this.rankScore2;
      this.rankScore2 = this.rankScore1;
      this.rankScore1 = this.currentScore;
      return 1;
    }
    if (this.currentScore > this.rankScore2)
    {
      this.rankScore5 = this.rankScore4;
      this.rankScore4 = this.rankScore3;
      this.rankScore3 = this.rankScore2;
      this.rankScore2 = this.currentScore;
      return 2;
    }
    if (this.currentScore > this.rankScore3)
    {
      this.rankScore5 = this.rankScore4;
      this.rankScore4 = this.rankScore3;
      this.rankScore3 = this.currentScore;
      return 3;
    }
    if (this.currentScore > this.rankScore4)
    {
      this.rankScore5 = this.rankScore4;
      this.rankScore4 = this.currentScore;
      return 4;
    }
    if (this.currentScore > this.rankScore5)
    {
      this.rankScore5 = this.currentScore;
      return 5;
    }
    return 0;
  }
  
  private void openRecordStore()
  {
    try
    {
      // The handle is kept, so the store is opened only once per controller. The true argument
      // creates the store if it does not exist.
      if (this.recordStore == null) {
        this.recordStore = RecordStore.openRecordStore("phoneshot", true);
      }
    }
    catch (RecordStoreException e) {}
  }
  
  private void loadScores()
  {
    try
    {
      // An empty store means no settings were saved, so the table starts at zero with sound on.
      if (this.recordStore.getNumRecords() == 0)
      {
        this.rankScore1 = 0;
        this.rankScore2 = 0;
        this.rankScore3 = 0;
        this.rankScore4 = 0;
        this.rankScore5 = 0;
        this.soundOn = true;
      }
      else
      {
        // The first record added to a new store gets ID 1. Fields are read in the order saveScores
        // writes them. If the record is too short, the IOException stops the reads and the values
        // already read are kept.
        ByteArrayInputStream byteIn = new ByteArrayInputStream(this.recordStore.getRecord(1));
        DataInputStream dataIn = new DataInputStream(byteIn);
        try
        {
          this.rankScore1 = dataIn.readInt();
          this.rankScore2 = dataIn.readInt();
          this.rankScore3 = dataIn.readInt();
          this.rankScore4 = dataIn.readInt();
          this.rankScore5 = dataIn.readInt();
          this.soundOn = dataIn.readBoolean();
        }
        catch (IOException e) {}
      }
    }
    catch (RecordStoreException e) {}
  }
  
  void saveScores()
  {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    DataOutputStream dataOut = new DataOutputStream(byteOut);
    try
    {
      dataOut.writeInt(this.rankScore1);
      dataOut.writeInt(this.rankScore2);
      dataOut.writeInt(this.rankScore3);
      dataOut.writeInt(this.rankScore4);
      dataOut.writeInt(this.rankScore5);
      dataOut.writeBoolean(this.soundOn);
    }
    catch (IOException e) {}
    byte[] bytes = byteOut.toByteArray();
    try
    {
      // The first save adds record 1 and later saves overwrite it, so the store holds one record.
      if (this.recordStore.getNumRecords() == 0) {
        this.recordStore.addRecord(bytes, 0, bytes.length);
      } else {
        this.recordStore.setRecord(1, bytes, 0, bytes.length);
      }
    }
    catch (RecordStoreException e) {}
  }
  
  private void closeRecordStore()
  {
    try
    {
      if (this.recordStore != null) {
        this.recordStore.closeRecordStore();
      }
    }
    catch (RecordStoreException e) {}
  }
  
  public void dispatchState()
  {
    switch (this.state)
    {
    case 1: 
      if (this.gameScreen != null) {
        this.gameScreen = null;
      }
      // Settings are written while the store is still open, before it is closed.
      saveScores();
      closeRecordStore();
      this.midlet.destroyApp(true);
      this.midlet.notifyDestroyed();
      break;
    case 3: 
      // The store is loaded before MenuCanvas is built, because its list labels read soundOn.
      openRecordStore();
      loadScores();
      if (this.menuCanvas == null) {
        this.menuCanvas = new MenuCanvas(this);
      }
      this.display.setCurrent(this.menuCanvas);
    }
  }
}
