/*
 * Runs every 20 ms once menu entry 0 starts a new game. It prepares the game while MenuCanvas
 * animates the loading screen. Each run may create the game canvas (at progress 5) or the
 * countdown task (at progress 7), then draws one loading frame, and that frame is what raises
 * loadingProgress. When progress passes 10, the run hands over to the game and stops itself.
 */
import java.util.TimerTask;

public class LoadingTask
  extends TimerTask
{
  GameController controller;
  
  public LoadingTask(GameController controller)
  {
    this.controller = controller;
    // A new game starts from a score of zero.
    controller.currentScore = 0;
  }
  
  public void run()
  {
    if (this.controller.loadingProgress != 1)
    {
      if (this.controller.loadingProgress == 5)
      {
        if (this.controller.gameScreen == null) {
          this.controller.gameScreen = new TileMatchCanvas(this.controller);
        }
      }
      else if ((this.controller.loadingProgress == 7) &&
        (this.controller.countdownTask == null)) {
        this.controller.countdownTask = new CountdownTask(this.controller);
      }
    }
    this.controller.menuCanvas.drawLoadingFrame();
    // Progress rises by one per frame once the title animation ends, so steps 5 and 7 have already
    // run by the time it reaches 11.
    if (this.controller.loadingProgress > 10)
    {
      this.controller.timer.schedule(this.controller.countdownTask, 0L, 400L);
      this.controller.display.setCurrent(this.controller.gameScreen);
      this.controller.loadingProgress = 0;
      // Cancelling stops further runs. Clearing the fields lets this task and the menu canvas be
      // collected before play begins.
      this.controller.loadingTask.cancel();
      this.controller.loadingTask = null;
      this.controller.menuCanvas = null;
      System.gc();
    }
  }
}
