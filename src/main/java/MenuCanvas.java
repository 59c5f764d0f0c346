/*
 * Provides the title screen, the menu list with its forms, and the loading animation shown while
 * LoadingTask runs. A key press moves from the title canvas to the list. commandAction handles
 * each list entry and the back command. drawLoadingFrame, called by LoadingTask on every run,
 * draws into an off-screen buffer and raises the controller's loadingProgress. paint shows that
 * buffer while loadingTask exists; otherwise it shows the title image and plays a clip.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MenuCanvas
  extends FullCanvas
  implements CommandListener
{
  Image titleImage;
  /**
   * This is the off-screen image that the loading animation draws into, and paint copies it to the
   * screen during loading.
   */
  Image backBuffer;
  Image contactImage;
  GameController controller;
  Graphics backGraphics;
  Form aboutForm;
  Form contactForm;
  Form helpForm;
  List menuList;
  String[] menuItems;
  Command backCommand;
  Command okCommand;
  Command cancelCommand;
  private final SoundPlayer sound;
  short screenHeight;
  short screenWidth;
  /**
   * Both offsets grow by one per loading frame and set the inset of the shrinking title clip.
   */
  short offsetX;
  short offsetY;
  /**
   * While this is set, key -7 also opens the list; opening the list clears it.
   */
  boolean paused;
  /**
   * This is set when loading starts, so keys no longer open the list.
   */
  boolean loading;
  
  public MenuCanvas(GameController controller)
  {
      menuItems = new String[] {"\u5f00\u59cb\u6e38\u620f", "\u58f0\u97f3", "\u79ef\u5206\u699c", "\u5173\u4e8e",
              "\u5e2e\u52a9", "\u8054\u7cfb\u6211\u4eec", "\u9000\u51fa"};
      backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
      okCommand = new Command("\u786e\u5b9a", Command.BACK, 1);
      cancelCommand = new Command("\u53d6\u6d88", Command.CANCEL, 1);
    
    this.controller = controller;
    // The size is read once, and the back buffer matches the full canvas.
    this.screenHeight = ((short)getHeight());
    this.screenWidth = ((short)getWidth());
    this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
    this.backGraphics = this.backBuffer.getGraphics();
    this.sound = new SoundPlayer(controller);
    try
    {
      // If an image cannot be loaded, the empty catch leaves that field null.
      this.contactImage = Image.createImage("/image/menu/copy.png");
      this.titleImage = Image.createImage("/image/game/title.png");
    }
    catch (IOException e) {}
    // In an IMPLICIT list, choosing an entry sends SELECT_COMMAND to commandAction.
    // The first two labels depend on gameInProgress and soundOn at the time this list is built.
    this.menuList = new List("\u83dc\u5355", List.IMPLICIT);
    if (controller.gameInProgress) {
      this.menuList.append("\u7ee7\u7eed", null);
    } else {
      this.menuList.append("\u5f00\u59cb\u6e38\u620f", null);
    }
    if (controller.soundOn) {
      this.menuList.append("\u58f0\u97f3:\u5f00", null);
    } else {
      this.menuList.append("\u58f0\u97f3:\u5173", null);
    }
    this.menuList.append("\u79ef\u5206\u699c", null);
    this.menuList.append("\u5173\u4e8e", null);
    this.menuList.append("\u5e2e\u52a9", null);
    this.menuList.append("\u8054\u7cfb\u6211\u4eec", null);
    this.menuList.append("\u9000\u51fa", null);
    this.menuList.addCommand(this.backCommand);
    this.menuList.setCommandListener(this);
  }
  
  protected void keyPressed(int keyCode)
  {
    // On FullCanvas, -6 and -7 are the left and right soft keys.
    if (((keyCode == -6) || ((this.paused) && (keyCode == -7))) && 
      (!this.loading))
    {
      this.paused = false;
      this.controller.display.setCurrent(this.menuList);
    }
  }
  
  public void commandAction(Command command, Displayable displayable)
  {
    if (command == List.SELECT_COMMAND)
    {
      if (displayable == this.menuList)
      {
        // The indices follow the append order used both in the constructor and in case 1.
        switch (this.menuList.getSelectedIndex())
        {
        case 0: 
          if (!this.controller.gameInProgress)
          {
            this.controller.gameInProgress = false;
            // The task runs every 20 ms on the shared timer. This canvas becomes current so its
            // loading frames are visible.
            this.controller.loadingTask = new LoadingTask(this.controller);
            this.controller.timer.schedule(this.controller.loadingTask, 0L, 20L);
            this.controller.display.setCurrent(this.controller.menuCanvas);
            this.loading = true;
          }
          else
          {
            // Resuming clears gameInProgress, which lets CountdownTask count again, and releases
            // the menu canvas.
            this.controller.gameInProgress = false;
            this.controller.display.setCurrent(this.controller.gameScreen);
            this.controller.menuCanvas = null;
          }
          break;
        case 1: 
          // The labels are rebuilt by making a new list with the sound label flipped. soundOn
          // reaches the store only through saveScores.
          this.menuList = new List("\u83dc\u5355", List.IMPLICIT);
          if (this.controller.gameInProgress) {
            this.menuList.append("\u7ee7\u7eed", null);
          } else {
            this.menuList.append("\u5f00\u59cb\u6e38\u620f", null);
          }
          if (this.controller.soundOn)
          {
            this.controller.soundOn = false;
            this.menuList.append("\u58f0\u97f3:\u5173", null);
          }
          else
          {
            this.controller.soundOn = true;
            this.menuList.append("\u58f0\u97f3:\u5f00", null);
          }
          this.menuList.append("\u79ef\u5206\u699c", null);
          this.menuList.append("\u5173\u4e8e", null);
          this.menuList.append("\u5e2e\u52a9", null);
          this.menuList.append("\u8054\u7cfb\u6211\u4eec", null);
          this.menuList.append("\u9000\u51fa", null);
          this.menuList.addCommand(this.backCommand);
          this.menuList.setCommandListener(this);
          // Keeping entry 1 selected leaves the cursor on the toggled sound item.
          this.menuList.setSelectedIndex(1, true);
          this.controller.display.setCurrent(this.controller.menuCanvas.menuList);
          break;
        case 2: 
          // RankingCanvas clears this reference when it closes, so a fresh one is built on each
          // later visit.
          if (this.controller.rankingCanvas == null) {
            this.controller.rankingCanvas = new RankingCanvas(this.controller);
          }
          this.controller.display.setCurrent(this.controller.rankingCanvas);
          break;
        case 3:
          // Each form is built on first use and then kept with this canvas.
          if (this.aboutForm == null)
          {
            this.aboutForm = new Form("\u5173\u4e8e");
            this.aboutForm.append("\u8d85\u7ea7\u8bb0\u5fc6\n1.0.2\n\u4f5c\u8005:\u5f20\u4e09\n\u6309\u7167\u4e3b\u4eba\u6446\u653e\u7684\u65b9\u5f0f\u3001\u987a\u5e8f\u91cd\u65b0\u6392\u5217\uff0c\u73a9\u5bb6\u7684\u7b49\u7ea7\u968f\u7740\u8bb0\u5fc6\u7684\u51c6\u786e\u5ea6\u800c\u589e\u9ad8\uff0c\u53cd\u4e4b\u4ea6\u7136\u3002");
            this.aboutForm.addCommand(this.backCommand);
            this.aboutForm.setCommandListener(this);
          }
          this.controller.display.setCurrent(this.aboutForm);
          break;
        case 4: 
          if (this.helpForm == null)
          {
              this.helpForm = new Form("\u5e2e\u52a9");
              this.helpForm.append("上移: 2或上方向键\n下移: 8或下方向键\n左移: 4或左方向键\n右移: 6或右方向键\n选择: 5键\n取消 : *键\n帮助: #键\n指重新看一下摆放位置。");
            this.helpForm.addCommand(this.backCommand);
            this.helpForm.setCommandListener(this);
          }
          this.controller.display.setCurrent(this.helpForm);
          break;
        case 5: 
          if (this.contactForm == null)
          {
            this.contactForm = new Form("\u8054\u7cfb\u6211\u4eec");
            this.contactForm.append(this.contactImage);
            this.contactForm.addCommand(this.backCommand);
            this.contactForm.setCommandListener(this);
          }
          this.controller.display.setCurrent(this.contactForm);
					break;
        case 6: 
          // This exit ends the MIDlet directly, without the saveScores and closeRecordStore steps
          // of dispatchState state 1.
          this.controller.midlet.destroyApp(true);
          this.controller.midlet.notifyDestroyed();
        }
      }
    }
    else if (command == this.backCommand)
    {
      // Back from the list returns to the title canvas; back from any form returns to the list.
      if (displayable == this.menuList) {
        this.controller.display.setCurrent(this.controller.menuCanvas);
      } else {
        this.controller.display.setCurrent(this.menuList);
      }
    }
  }
  
  public void paint(Graphics graphics)
  {
    // loadingTask is set from the start of loading until LoadingTask hands over, and that span
    // decides between the animation and the title.
    if (this.controller.loadingTask != null)
    {
      graphics.drawImage(this.backBuffer, 0, 0, 20);
    }
    else
    {
      graphics.drawImage(this.titleImage, 0, 0, 20);
      // The clip plays on every title repaint.
      this.sound.playClip(14);
    }
  }
  
  void drawLoadingFrame()
  {
    // Each call insets the clip one more pixel per side, so the title shrinks toward the centre.
    // Example on a 128 by 128 screen: frames 1 to 63 draw the title, and from frame 64 the text
    // shows and progress rises by one per frame. That reaches 11 at frame 74, where LoadingTask
    // hands over.
    this.offsetX = ((short)(this.offsetX + 1));
    this.offsetY = ((short)(this.offsetY + 1));
    this.backGraphics.setColor(254, 255, 255);
    this.backGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
    if ((this.offsetX < this.screenWidth / 2) && (this.offsetY < this.screenHeight / 2))
    {
      // The width and height lose twice the inset, keeping the clip centred.
      this.backGraphics.setClip(this.offsetX, this.offsetY, this.screenWidth - this.offsetX * 2, this.screenHeight - this.offsetY * 2);
      this.backGraphics.drawImage(this.titleImage, 0, 0, 20);
    }
    else
    {
      // Anchors 33 (HCENTER|BOTTOM) and 17
      // (HCENTER|TOP) put the two lines just above and below the centre.
      this.backGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      this.backGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      this.backGraphics.setColor(0, 0, 0);
      this.backGraphics.drawString("\u52a0\u8f7d", this.screenWidth / 2, this.screenHeight / 2, 33);
      this.backGraphics.drawString("\u8bf7\u7a0d\u5019...", this.screenWidth / 2, this.screenHeight / 2, 17);
      // Progress rises only once the shrink has ended.
      this.controller.loadingProgress += 1;
    }
    repaint();
    // serviceRepaints makes paint run now, so each timer run shows its own frame.
    serviceRepaints();
  }
}
