/*
 * Shows the five-place score table on a fixed 128 by 128 layout and redraws the selectedRank row
 * in red. The right soft key (-7) discards this canvas, rebuilds the menu canvas if it has been
 * released, and returns to its menu list.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RankingCanvas
  extends FullCanvas
{
  GameController controller;
  Font font;
  Image commandImage;
  /**
   * A value from 1 to 5 marks the row redrawn in red; any other value highlights none. In the code
   * shown, only paint reads it.
   */
  int selectedRank;
  
  public RankingCanvas(GameController controller)
  {
    this.controller = controller;
    this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    try
    {
      this.commandImage = Image.createImage("/image/menu/command.png");
    }
    catch (IOException e) {}
  }
  
  public void keyPressed(int keyCode)
  {
    if (keyCode == -7)
    {
      // Dropping the reference lets this canvas be collected, and MenuCanvas builds a new one on
      // the next visit.
      this.controller.rankingCanvas = null;
      System.gc();
      // The menu canvas is released when a game starts, so it may need rebuilding. Its constructor
      // reads gameInProgress and soundOn for the list labels.
      if (this.controller.menuCanvas == null) {
        this.controller.menuCanvas = new MenuCanvas(this.controller);
      }
      this.controller.display.setCurrent(this.controller.menuCanvas.menuList);
    }
  }
  
  public void paint(Graphics graphics)
  {
    graphics.setColor(0);
    // Coordinates are fixed for 128 by 128 whatever the real screen size is.
    graphics.fillRect(0, 0, 128, 128);
    // Anchor 40 (RIGHT|BOTTOM) places the image's bottom-right corner at (116, 128).
    graphics.drawImage(this.commandImage, 116, 128, 40);
    graphics.setColor(254, 174, 22);
    graphics.setFont(this.font);
    graphics.drawString("\u79ef\u5206\u699c", 66, 1, 17);
    graphics.setColor(255, 0, 255);
    graphics.setFont(this.font);
    graphics.drawString("\u7b49\u7ea7              \u5206\u6570", 20, 16, 20);
    graphics.setColor(254, 255, 255);
    graphics.drawString("1", 22, 34, 20);
    // Anchor 24 (TOP|RIGHT) right-aligns each score at x = 105, while the rank numbers use 20
    // (TOP|LEFT). Rows are 16 pixels apart, starting at y = 34.
    graphics.drawString(this.controller.rankScore1 + "",105, 34, 24);
    graphics.drawString("2", 22, 50, 20);
    graphics.drawString(this.controller.rankScore2 + "", 105, 50, 24);
    graphics.drawString("3", 22, 66, 20);
    graphics.drawString(this.controller.rankScore3 + "", 105, 66, 24);
    graphics.drawString("4", 22, 82, 20);
    graphics.drawString(this.controller.rankScore4 + "", 105, 82, 24);
    graphics.drawString("5", 22, 98, 20);
    graphics.drawString(this.controller.rankScore5 + "", 105, 98, 24);
    graphics.setColor(255, 0, 0);
    // The chosen row is drawn again in red over its white text. Rank n sits at y = 34 + 16(n - 1),
    // so rank 3 is at 66.
    switch (this.selectedRank)
    {
    case 1: 
      graphics.drawString("1", 22, 34, 20);
      graphics.drawString(this.controller.rankScore1 + "", 105, 34, 24);
      break;
    case 2: 
      graphics.drawString("2", 22, 50, 20);
      graphics.drawString(this.controller.rankScore2 + "", 105, 50, 24);
      break;
    case 3: 
      graphics.drawString("3", 22, 66, 20);
      graphics.drawString(this.controller.rankScore3 + "", 105, 66, 24);
      break;
    case 4: 
      graphics.drawString("4", 22, 82, 20);
      graphics.drawString(this.controller.rankScore4 + "", 105, 82, 24);
      break;
    case 5: 
      graphics.drawString("5", 22, 98, 20);
      graphics.drawString(this.controller.rankScore5 + "", 105, 98, 24);
    }
  }
}
