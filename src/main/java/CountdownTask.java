import java.util.TimerTask;

/**
 * Scheduled every 400 ms. While state is below 9 and gameInProgress is false, each tick decrements
 * gameScreen.timer. When the timer goes negative, states 0 to 6 step up by one and advance() is
 * called. For states 7 and 8, advance() runs without a state change.
 */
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
    if ((this.controller.gameScreen.state < 9) && (
      (!this.controller.gameInProgress)))
    {
      this.controller.gameScreen.timer -= 1;
      if (this.controller.gameScreen.timer < 0)
      {
        switch (this.controller.gameScreen.state)
        {
        case 0:
          this.controller.gameScreen.state = 1;
          break;
        case 1:
          this.controller.gameScreen.state = 2;
          break;
        case 2:
          this.controller.gameScreen.state = 3;
          break;
        case 3:
          this.controller.gameScreen.state = 4;
          break;
        case 4:
          this.controller.gameScreen.state = 5;
          break;
        case 5:
          this.controller.gameScreen.state = 6;
          break;
        case 6:
          this.controller.gameScreen.state = 7;
        }
        this.controller.gameScreen.advance();
      }
    }
    // The screen is repainted on every tick, even when nothing changes.
    this.controller.gameScreen.repaint();
  }
}
