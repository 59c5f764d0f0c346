/*
 * Counts down the game canvas's timer field on each run, which is every 400 ms once LoadingTask
 * schedules it, and moves the canvas one stage forward when that field drops below zero. After
 * each stage change it calls advance(). Counting happens only while the canvas state is below
 * STATE_PAUSE and gameInProgress is false. A repaint is requested on every run.
 */
import java.util.TimerTask;

public class CountdownTask
  extends TimerTask
{
  GameController controller;
  
  public CountdownTask(GameController controller)
  {
    this.controller = controller;
  }
  
  public void run()
  {
    // When either condition fails, the timer and state stay as they are, but the repaint at the
    // end still runs.
    if ((this.controller.gameScreen.state < TileMatchCanvas.STATE_PAUSE) && (
      (!this.controller.gameInProgress)))
    {
      this.controller.gameScreen.timer -= 1;
      // The timer is decremented before this test. A value of 2 therefore takes three runs (2 to
      // 1, 1 to 0, 0 to -1) before the stage changes.
      if (this.controller.gameScreen.timer < 0)
      {
        // Each case moves one step along the chain 0, START, STAGE, LAYOUT, PLAYING, ALLSET,
        // SCORE, OVER. Any other state is left unchanged, but advance() is still called for it.
        switch (this.controller.gameScreen.state)
        {
        case 0:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_START;
          break;
        case TileMatchCanvas.STATE_START:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_STAGE;
          break;
        case TileMatchCanvas.STATE_STAGE:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_LAYOUT;
          break;
        case TileMatchCanvas.STATE_LAYOUT:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_PLAYING;
          break;
        case TileMatchCanvas.STATE_PLAYING:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_ALLSET;
          break;
        case TileMatchCanvas.STATE_ALLSET:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_SCORE;
          break;
        case TileMatchCanvas.STATE_SCORE:
          this.controller.gameScreen.state = TileMatchCanvas.STATE_OVER;
        }
        this.controller.gameScreen.advance();
      }
    }
    this.controller.gameScreen.repaint();
  }
}
