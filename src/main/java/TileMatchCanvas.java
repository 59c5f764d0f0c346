/*
 * Runs a memory game on a Nokia full-screen canvas: a random layout of tiles is shown, then
 * hidden, and the player takes each tile from a tray and sets it on a board of three rows, scoring
 * by how close it lands to its original column. Play moves through the STATE_ constants, mostly on
 * key 5 in keyPressed, and each move calls advance() to set the timer and counters for the new
 * state. paint() draws each state with paintBoard, paintTiles, paintPanel and paintTitle.
 * paintTiles also moves PLAYING to ALLSET once every tile is placed. Screens show the timer
 * divided by 3.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMatchCanvas extends FullCanvas {
	GameController controller;
	public final static int STATE_START = 1;
	public final static int STATE_STAGE = 2;
	public final static int STATE_LAYOUT = 3;
	public final static int STATE_PLAYING = 4;
	public final static int STATE_ALLSET = 5;
	public final static int STATE_SCORE = 6;
	public final static int STATE_OVER = 7;
	public final static int STATE_RANKING = 8;
	public final static int STATE_PAUSE = 9;
	public int state = STATE_START;
	/**
	 * Tiles not yet picked this round; it is drawn as a single digit, and nine tiles at most keep
	 * it in range.
	 */
	public int remaining = 0;
	public int timer = 0;
	/**
	 * Per-tile points for the round, indexed like tiles; null until the layout is built.
	 */
	public int[] scores;
	public int roundScore = 0;
	public int totalScore = 0;
	public int level = 1;
	public int selectedIndex = 0;
	public int matchedCount = 0;
	public int cursor = 0;
	public int cursorX = 0;
	public int targetScore = 0;
	public int cursorY = 0;
	public int lives = 3;
	int savedTimer;
	/**
	 * Play time per level in timer units, indexed by level - 1; 20 * 3 shows as 20 because the
	 * display divides by 3.
	 */
	int[] levelTimes = { 20 * 3, 40 * 3, 40 * 3, 50 * 3, 60 * 3, 60 * 3,
			70 * 3, 80 * 3 };
	/**
	 * Round score needed to reach the next level; level 8 is the last, so the value at index 7 is
	 * not used to advance.
	 */
	int[] levelTargets = { 25, 40, 45, 50, 55, 60, 65, 0 };
	/**
	 * Tiles per level; loadTileImages makes tileImages exactly this long for each level, so tile
	 * image indexes stay in range.
	 */
	int[] tileCounts = { 3, 5, 5, 6, 7, 7, 8, 9 };
	/**
	 * One seed per tile index, nine entries to cover the largest tile count.
	 */
	public int[] tileSeeds = { 123, 42, 2, 5, 37, 233, 246, 23, 184 };
	/**
	 * True while a tile has been taken from the tray and is being moved on the board.
	 */
	public boolean picking = false;
	public boolean matchPending = false;
	public Image[] tileImages;
	public Image[] uiImages;
	public Image[] digitImages;
	public Vector tiles;
	/**
	 * Graphics from the last paint call, reused by keyPressed when the final tile is placed.
	 */
	Graphics graphics;
	DirectGraphics directGraphics;
	/**
	 * Set by canPlace on a refused placement and cleared after paint draws the mark, so the mark
	 * shows for one repaint.
	 */
	boolean conflict;
	/**
	 * Set by the hash key; it decides how key 5 on the layout screen sets the timer.
	 */
	boolean helpUsed;
	public Font font;
	public Random random = new Random();
	public final SoundPlayer sound;
	int pickedIndex = 0;
	/**
	 * Set true by the ALLSET step and false when play time starts; with helpUsed it picks full
	 * time over savedTimer.
	 */
	boolean timerReset = true;

	public TileMatchCanvas(GameController controller) {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.controller = controller;
		uiImages = new Image[24];
		digitImages = new Image[10];
		sound = new SoundPlayer(controller);
		// If any load throws, the images after it stay null.
		try {
			uiImages[0] = Image.createImage("/image/game/tile_1.png");
			uiImages[1] = Image.createImage("/image/game/line.png");
			uiImages[2] = Image.createImage("/image/game/button_again.png");
			uiImages[3] = Image.createImage("/image/game/button_help.png");
			uiImages[4] = Image.createImage("/image/game/time.png");
			uiImages[5] = Image.createImage("/image/game/rest.png");
			uiImages[6] = Image.createImage("/image/game/help.png");
			uiImages[7] = Image.createImage("/image/game/ball_1.png");
			uiImages[8] = Image.createImage("/image/game/stage.png");
			uiImages[9] = Image.createImage("/image/game/start.png");
			uiImages[10] = Image.createImage("/image/game/x_2.png");
			uiImages[11] = Image.createImage("/image/game/master.png");
			uiImages[12] = Image.createImage("/image/game/allset.png");
			uiImages[13] = Image.createImage("/image/game/tile_2.png");
			uiImages[14] = Image.createImage("/image/game/over.png");
			uiImages[15] = Image.createImage("/image/game/per.png");
			uiImages[16] = Image.createImage("/image/menu/focus_left.png");
			uiImages[18] = Image.createImage("/image/game/total.png");
			uiImages[19] = Image.createImage("/image/game/chinese.png");
			uiImages[20] = Image.createImage("/image/game/recode.png");
			uiImages[21] = Image.createImage("/image/game/hand_2.png");
			uiImages[23] = Image.createImage("/image/game/final.png");
			digitImages[0] = Image.createImage("/image/game/no_0.png");
			digitImages[1] = Image.createImage("/image/game/no_1.png");
			digitImages[2] = Image.createImage("/image/game/no_2.png");
			digitImages[3] = Image.createImage("/image/game/no_3.png");
			digitImages[4] = Image.createImage("/image/game/no_4.png");
			digitImages[5] = Image.createImage("/image/game/no_5.png");
			digitImages[6] = Image.createImage("/image/game/no_6.png");
			digitImages[7] = Image.createImage("/image/game/no_7.png");
			digitImages[8] = Image.createImage("/image/game/no_8.png");
			digitImages[9] = Image.createImage("/image/game/no_9.png");
		} catch (IOException ioe) {
			System.out.println("e.toString = " + ioe.toString());
		}
	}

	/**
	 * The seed adds seed twice to the current time. A negative draw is negated before the
	 * remainder; for example, with modulus 9 a draw of -20 becomes 20 and returns 2.
	 */
	public int randomInt(int modulus, int seed) {
		random.setSeed(seed + System.currentTimeMillis() + seed);
		int num = random.nextInt();
		if (num <= 0) {
			num *= -1;
		}
		return num % modulus;
	}

	/**
	 * Levels outside 1 to 8 leave tileImages unchanged; if a load throws, the array keeps the
	 * images loaded so far.
	 */
	public void loadTileImages() {
		try {
			if (level == 1) {
				tileImages = new Image[3];
				tileImages[0] = Image.createImage("/image/game/ceramic_1.png");
				tileImages[1] = Image.createImage("/image/game/ceramic_3.png");
				tileImages[2] = Image.createImage("/image/game/ceramic_5.png");
				System.gc();
			} else if (level == 2) {
				tileImages = new Image[5];
				tileImages[0] = Image.createImage("/image/game/ceramic_1.png");
				tileImages[1] = Image.createImage("/image/game/ceramic_2.png");
				tileImages[2] = Image.createImage("/image/game/ceramic_3.png");
				tileImages[3] = Image.createImage("/image/game/ceramic_5.png");
				tileImages[4] = Image.createImage("/image/game/ceramic_7.png");
				System.gc();
			} else if (level == 3) {
				tileImages = new Image[5];
				tileImages[0] = Image.createImage("/image/game/ceramic_1.png");
				tileImages[1] = Image.createImage("/image/game/ceramic_3.png");
				tileImages[2] = Image.createImage("/image/game/ceramic_5.png");
				tileImages[3] = Image.createImage("/image/game/doll_1.png");
				tileImages[4] = Image.createImage("/image/game/doll_3.png");
				System.gc();
			} else if (level == 4) {
				tileImages = new Image[6];
				tileImages[0] = Image.createImage("/image/game/ceramic_1.png");
				tileImages[1] = Image.createImage("/image/game/ceramic_2.png");
				tileImages[2] = Image.createImage("/image/game/ceramic_3.png");
				tileImages[3] = Image.createImage("/image/game/ceramic_5.png");
				tileImages[4] = Image.createImage("/image/game/ceramic_6.png");
				tileImages[5] = Image.createImage("/image/game/ceramic_7.png");
				System.gc();
			} else if (level == 5) {
				tileImages = new Image[7];
				tileImages[0] = Image.createImage("/image/game/ceramic_2.png");
				tileImages[1] = Image.createImage("/image/game/doll_5.png");
				tileImages[2] = Image.createImage("/image/game/doll_6.png");
				tileImages[3] = Image.createImage("/image/game/doll_8.png");
				tileImages[4] = Image.createImage("/image/game/ceramic_5.png");
				tileImages[5] = Image.createImage("/image/game/ceramic_6.png");
				tileImages[6] = Image.createImage("/image/game/ceramic_7.png");
				System.gc();
			} else if (level == 6) {
				tileImages = new Image[7];
				tileImages[0] = Image.createImage("/image/game/doll_1.png");
				tileImages[1] = Image.createImage("/image/game/doll_2.png");
				tileImages[2] = Image.createImage("/image/game/doll_3.png");
				tileImages[3] = Image.createImage("/image/game/doll_4.png");
				tileImages[4] = Image.createImage("/image/game/doll_5.png");
				tileImages[5] = Image.createImage("/image/game/doll_6.png");
				tileImages[6] = Image.createImage("/image/game/doll_8.png");
				System.gc();
			} else if (level == 7) {
				tileImages = new Image[8];
				tileImages[0] = Image.createImage("/image/game/clock_1.png");
				tileImages[1] = Image.createImage("/image/game/clock_4.png");
				tileImages[2] = Image.createImage("/image/game/doll_6.png");
				tileImages[3] = Image.createImage("/image/game/doll_8.png");
				tileImages[4] = Image.createImage("/image/game/clock_5.png");
				tileImages[5] = Image.createImage("/image/game/ceramic_2.png");
				tileImages[6] = Image.createImage("/image/game/ceramic_6.png");
				tileImages[7] = Image.createImage("/image/game/clock_7.png");
				System.gc();
			} else if (level == 8) {
				tileImages = new Image[9];
				tileImages[0] = Image.createImage("/image/game/clock_1.png");
				tileImages[1] = Image.createImage("/image/game/clock_2.png");
				tileImages[2] = Image.createImage("/image/game/clock_3.png");
				tileImages[3] = Image.createImage("/image/game/clock_4.png");
				tileImages[4] = Image.createImage("/image/game/clock_5.png");
				tileImages[5] = Image.createImage("/image/game/clock_6.png");
				tileImages[6] = Image.createImage("/image/game/clock_7.png");
				tileImages[7] = Image.createImage("/image/game/clock_8.png");
				tileImages[8] = Image.createImage("/image/game/clock_9.png");
				System.gc();
			}
		} catch (IOException ioe) {
		}

	}

	/**
	 * Sets up the current state; only the OVER branch changes state itself, so callers assign
	 * state first and then call this.
	 */
	public void advance() {
		if (state == STATE_START) {
			state = STATE_STAGE;
		} else if (state == STATE_STAGE) {
			// State is left at STAGE; this resets the round counters for the stage screen.
			remaining = tileCounts[level - 1];
			targetScore = levelTargets[level - 1];
			scores = null;
			roundScore = 0;
			selectedIndex = 0;
			matchedCount = 0;
			cursor = 0;
			timer = 5;
		} else if (state == STATE_LAYOUT) {
			// 60 shows as 20 on the layout countdown.
			timer = 60;
			loadTileImages();
			tiles = new Vector();

			for (int i = 0; i < tileCounts[level - 1]; ++i) {
				// Each new Tile checks its position against the tiles already added, so adding
				// them in order keeps them spaced.
				tiles.addElement(new Tile(this, tiles, i, tileSeeds[i]));
			}
			// Fresh zeroed scores, one per tile.
			scores = new int[tiles.size()];
		} else if (state == STATE_PLAYING) {
			// Example: level 2 gets 40 * 3 = 120, shown as 40.
			timer = levelTimes[level - 1];
			timerReset = false;
		} else if (state == STATE_ALLSET) {
			timerReset = true;
			timer = 4;
		} else if (state == STATE_SCORE) {
			timer = 5;
		} else if (state == STATE_OVER) {
			// Meeting the target moves on to the next level's STAGE screen, and advance() runs
			// again there to reset the round counters. Otherwise the total goes to the controller
			// and the countdown task is cancelled; state stays OVER until key 5.
			if (roundScore >= levelTargets[level - 1] && level < 8) {
				totalScore += roundScore;
				++level;
				state = STATE_STAGE;
				advance();
			} else {
				totalScore += roundScore;
				controller.currentScore = totalScore;
				controller.countdownTask.cancel();
				repaint();
			}
		} else if (state == STATE_RANKING){
			if (controller.rankingCanvas == null){
				controller.rankingCanvas = new RankingCanvas(controller);
			}
			// The rank the controller returns becomes the selected entry on the ranking screen,
			// then the game's references are dropped.
			controller.rankingCanvas.selectedRank = controller.recordScore();
			controller.countdownTask = null;
			controller.gameScreen = null;
			controller.gameInProgress = false;
			controller.state = 2;
			controller.display.setCurrent(controller.rankingCanvas);
		}
	}

	/**
	 * Key 5 moves between screens, picks a tile from the tray or places the held one. Keys 2 and 8
	 * move the held tile between rows 0 and 2. Keys 4 and 6 move it between columns 0 and 9, or
	 * step the tray through unplaced tiles. Each of these keys only acts in PLAYING.
	 */
	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
		case KEY_NUM2:
			if (state == STATE_PLAYING) {
				if (picking && cursorY > 0) {
					--cursorY;
				}

				sound.playClip(5);
			}
			break;
		case KEY_NUM5:
			if (state == STATE_STAGE) {
				state = STATE_LAYOUT;
				advance();
			} else if (state == STATE_LAYOUT) {
				state = STATE_PLAYING;
				// Without help the full level time starts. After the hash key, the time left is
				// restored, unless the ALLSET step has run since, in which case the full time
				// starts. helpUsed is not cleared, so later rounds take one of these two branches.
				if (!helpUsed) {
					advance();
				} else if (helpUsed && !timerReset) {
					timer = savedTimer;
				} else if (helpUsed && timerReset) {
					timer = levelTimes[level - 1];
					timerReset = false;
				}
			} else if (state == STATE_ALLSET) {
				state = STATE_SCORE;
				advance();
			} else if (state == STATE_SCORE) {
				state = STATE_OVER;
				advance();
			} else if (state == STATE_OVER) {
				state = STATE_RANKING;
				advance();
			} else if (state == STATE_PLAYING && !picking) {
				// The tray index becomes the held tile, and the tray moves on to the next unplaced
				// tile; findNextFree can land on the held tile again when it is the last unplaced
				// one.
				pickedIndex = cursor;
				selectedIndex = cursor;
				picking = true;
				--remaining;
				cursorX = 0;
				cursorY = 0;
				cursor = findNextFree();
				sound.playClip(3);
			} else if (state == STATE_PLAYING && canPlace()) {
				Tile tile = (Tile) tiles.elementAt(selectedIndex);
				picking = false;
				if (state != STATE_OVER) {
					matchPending = true;
				}

				tile.setPlaced(true);
				tile.placedColumn = cursorX;
				tile.placedRow = cursorY;
				++matchedCount;
				// Painting after the last placement lets paintTiles switch to ALLSET.
				if (matchedCount == tileCounts[level - 1]) {
					paintTiles(graphics);
				}

				sound.playClip(10);
				// Scoring runs after the tile is marked placed, because scoreSelection only counts
				// placed tiles.
				scoreSelection();
			}
			break;
		case KEY_NUM6:
		case -4:
			if (state == STATE_PLAYING) {
				if (picking) {
					if (cursorX < 9) {
						++cursorX;
					}
				} else {
					cursor = findNextFree();
				}

				sound.playClip(5);
			}
			break;
		case -2:
		case KEY_NUM8:
			if (state == STATE_PLAYING) {
				if (picking && cursorY < 2) {
					++cursorY;
				}

				sound.playClip(5);
			}
			break;
		case KEY_NUM4:
		case -3:
			if (state == STATE_PLAYING) {
				if (picking) {
					if (cursorX > 0) {
						--cursorX;
					}
				} else {
					cursor = findPrevFree();
				}

				sound.playClip(5);
			}
		}

		// The star key restarts placement for the current round. The hash key spends one
		// life to show the original layout again; timer 20 shows as 6, and the play time left is
		// kept in savedTimer.
		if (keyCode == KEY_STAR && state == STATE_PLAYING) {
			resetRound();
		} else if (keyCode == '#' && lives > 0 && state == STATE_PLAYING) {
			// Show the original layout again for a short time
			--lives;
			state = STATE_LAYOUT;
			savedTimer = timer;
			timer = 20;
			helpUsed = true;
			repaint();
		} else if (keyCode == -6 && state == STATE_PLAYING) {
			controller.gameInProgress = true;
			if (controller.menuCanvas == null){
				controller.menuCanvas = new MenuCanvas(controller);
			}
			controller.display.setCurrent(controller.menuCanvas.menuList);
		} else if (keyCode == -7) {
			if (state == STATE_PAUSE) {
				state = STATE_PLAYING;
			} else if (state == STATE_PLAYING) {
				state = STATE_PAUSE;
			}
		}

	}

	// A tile may not be placed within two columns of another placed tile in the same row
	public boolean canPlace() {
		int count = tiles.size();

		for (int i = 0; i < count; ++i) {
			int col = ((Tile) tiles.elementAt(i)).placedColumn;
			int row = ((Tile) tiles.elementAt(i)).placedRow;
			// Refused when a placed tile in the same row is less than three columns away: a tile
			// at column 5 blocks cursor columns 3 to 7.
			if (cursorX < col + 3 && cursorX > col - 3 && row == cursorY
					&& ((Tile) tiles.elementAt(i)).placed) {
				conflict = true;
				return false;
			}
		}

		return true;
	}

	/**
	 * Steps cursor back with wrap-around for at most tiles.size() steps and returns the first
	 * unplaced index, or 0 if none is found; the current tile is checked last.
	 */
	public int findPrevFree() {
		int foundIdx = 0;
		int count = tiles.size();

		for (int i = 0; i < count; ++i) {
			--cursor;
			if (cursor == -1) {
				cursor = tileCounts[level - 1] - 1;
			}

			if (!((Tile) tiles.elementAt(cursor)).placed) {
				foundIdx = cursor;
				break;
			}
		}

		return foundIdx;
	}

	/**
	 * Same as findPrevFree going forward: from cursor 0 with three tiles and only tile 0 unplaced,
	 * it tries 1 and 2, then wraps to 0 and returns it.
	 */
	public int findNextFree() {
		int foundIdx = 0;
		int count = tiles.size();

		for (int i = 0; i < count; ++i) {
			++cursor;
			if (cursor == tileCounts[level - 1]) {
				cursor = 0;
			}

			if (!((Tile) tiles.elementAt(cursor)).placed) {
				foundIdx = cursor;
				break;
			}
		}

		return foundIdx;
	}

	public void paint(Graphics g) {
		// Kept for keyPressed and for the mirrored marker drawn in paintTiles.
		graphics = g;
		directGraphics = DirectUtils.getDirectGraphics(g);
		switch (state) {
		case STATE_PAUSE:
			g.setColor(255, 0, 0);
			g.drawString("\u6682\u505c", 60, 40, 17);
			break;
		case STATE_STAGE:
			paintBoard(g);
			paintTitle(g, "\u4e0a\u6f14");
			g.drawImage(digitImages[3], 35, 110, 20);
			g.drawImage(digitImages[0], 45, 110, 20);
			paintPanel(g);
			break;
		case STATE_LAYOUT:
			this.paintBoard(g);
			this.paintTiles(g);
			this.paintPanel(g);
			// Shows timer / 3 as one or two digits: 60 gives 20, drawn as 2 and 0; 12 gives 4.
			if (timer / 3 >= 10) {
				g.drawImage(digitImages[timer / 3 / 10], 99, 109, 20);
				g.drawImage(digitImages[timer / 3 % 10], 109, 109, 20);
			} else {
				g.drawImage(digitImages[timer / 3], 99, 109, 20);
			}
			break;
		case STATE_ALLSET:
			this.paintBoard(g);
			this.paintTitle(g, "\u6240\u6709\u6446\u653e");
			if (timer / 3 >= 10) {
				g.drawImage(digitImages[timer / 3 / 10], 33, 103, 20);
				g.drawImage(digitImages[timer / 3 % 10], 43, 103, 20);
			} else {
				g.drawImage(digitImages[timer / 3], 33, 103, 20);
			}
			// Anchor 20 is top-left, 3 centres the image, 33 is bottom-centre and 17 is
			// top-centre.
			g.drawImage(digitImages[remaining], 43, 112, 20);
			this.paintTiles(g);
			this.paintPanel(g);
			break;
		case STATE_PLAYING:
			this.paintBoard(g);
			this.paintPanel(g);
			if (timer / 3 >= 10) {
				g.drawImage(digitImages[timer / 3 / 10], 33, 103, 20);
				g.drawImage(digitImages[timer / 3 % 10], 43, 103, 20);
			} else {
				g.drawImage(digitImages[timer / 3], 33, 103, 20);
			}
			g.drawImage(digitImages[remaining], 43, 112, 20);
			this.paintTiles(g);
			// The mark is drawn over the refused spot, at the same point as the held tile.
			if (conflict) {
				g.drawImage(uiImages[10], cursorX * 10 + 20, cursorY * 32 + 16,
						3);
				conflict = false;
			}
			break;
		case STATE_SCORE:
			this.paintBoard(g);
			this.paintTiles(g);
			this.paintPanel(g);
			// A round gives at most 9 tiles times 10 points, so two digits are enough.
			g.drawImage(digitImages[roundScore / 10], 65, 110, 20);
			g.drawImage(digitImages[roundScore % 10], 75, 110, 20);
			g.drawImage(digitImages[targetScore / 10], 92, 110, 20);
			g.drawImage(digitImages[targetScore % 10], 102, 110, 20);
			break;
		case STATE_OVER:
			this.paintBoard(g);
			this.paintPanel(g);
			this.paintTitle(g, "\u6e38\u620f\u7ed3\u675f");
			// Three digits, hundreds first: 245 is drawn as 2, 4 and 5.
			g.drawImage(digitImages[totalScore / 100], 85, 110, 20);
			g.drawImage(digitImages[totalScore / 10 % 10], 95, 110, 20);
			g.drawImage(digitImages[totalScore % 10], 105, 110, 20);

		}

	}

	/**
	 * Clears placements, round counters and the round's scores; lives, level and timer keep their
	 * values.
	 */
	void resetRound() {
		int count = tiles.size();

		for (int i = 0; i < count; ++i) {
			Tile tile = (Tile) tiles.elementAt(i);
			tile.placed = false;
			tile.placedColumn = 0;
			tile.placedRow = 0;
		}

		matchedCount = 0;
		remaining = tileCounts[level - 1];
		selectedIndex = 0;
		cursor = 0;
		cursorX = 0;
		cursorY = 0;
		picking = false;
		roundScore = 0;
		// A new array also clears the points shown for the abandoned placements.
		scores = new int[count];
	}

	public void paintTiles(Graphics g) {
		int tileCount = this.tiles.size();
		switch (this.state) {
		case STATE_LAYOUT:
			for (int i = 0; i < tileCount; ++i) {
				Tile tile = (Tile) tiles.elementAt(i);
				// Board mapping: column 4, row 1 draws bottom-centred at x 60, y 62.
				g
						.drawImage(tileImages[tile.imageIndex],
								tile.column * 10 + 20, tile.row * 32 + 30, 33);
			}
			break;
		case STATE_PLAYING:
			for (int i = 0; i < tileCount; ++i) {
				Tile tile = (Tile) tiles.elementAt(i);
				if (tile.placed) {
					g.drawImage(tileImages[tile.imageIndex], tile.placedColumn
							* 10 + 20, tile.placedRow * 32 + 30, 33);
				}
			}
			// Cleared on the first PLAYING paint after a placement.
			matchPending = false;
			if (picking) {
				// The held tile is drawn centred at the cursor, between two markers, the right one
				// mirrored.
				g.drawImage(tileImages[selectedIndex], cursorX * 10 + 20,
						cursorY * 32 + 16, 3);
				g.drawImage(uiImages[16], cursorX * 10 + 6, cursorY * 32 + 15,
						3);
				directGraphics.drawImage(uiImages[16], cursorX * 10 + 34,
						cursorY * 32 + 15, 3, DirectGraphics.FLIP_HORIZONTAL);
			}

			// The tray shows the tile at cursor in the white box drawn by paintPanel.
			g.drawImage(tileImages[cursor], 70, 110, 3);
			// When every tile is placed, painting itself moves the game to ALLSET and starts its
			// timer.
			if (matchedCount == tileCounts[level - 1]) {
				state = STATE_ALLSET;
				advance();
			}
			break;
		case STATE_SCORE:
			for (int i = 0; i < tileCount; ++i) {
				Tile tile = (Tile) tiles.elementAt(i);
				if (tile.placed) {
					g.drawImage(tileImages[tile.imageIndex], tile.placedColumn
							* 10 + 20, tile.placedRow * 32 + 30, 33);
					// Ten has no single digit image, so it is drawn as 1 and 0.
					if (scores[i] == 10) {
						g.drawImage(digitImages[1], tile.placedColumn * 10,
								tile.placedRow * 32 + 2, 20);
						g.drawImage(digitImages[0], tile.placedColumn * 10 + 10,
								tile.placedRow * 32 + 2, 20);
					} else {
						g.drawImage(digitImages[scores[i]], tile.placedColumn
								* 10 + 10, tile.placedRow * 32 + 2, 20);
					}
				}
			}
			break;
		case STATE_OVER:
			for (int i = 0; i < tileCount; ++i) {
				Tile tile = (Tile) tiles.elementAt(i);
				g
						.drawImage(tileImages[tile.imageIndex],
								tile.placedColumn * 10 + 20,
								tile.placedRow * 32 + 30, 33);
			}

		}

	}

	/**
	 * Draws a frame, a 4 by 3 grid of 31-pixel background images that differ from level 5 on, and
	 * the row lines. Exceptions are swallowed so that a missing image does not stop the paint.
	 */
	public void paintBoard(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 1);
		g.fillRect(0, 0, 2, 95);
		g.fillRect(126, 0, 2, 95);
		g.fillRect(0, 94, 128, 1);
		if (level <= 4) {
			try {
				for (int i = 0; i < 3; ++i) {
					for (int k = 0; k < 4; ++k) {
						g.drawImage(uiImages[0], 2 + k * 31, 1 + i * 31, 20);
					}
					g.drawImage(uiImages[1], 5, 30, 20);
					g.drawImage(uiImages[1], 5, 61, 20);
					g.drawImage(uiImages[1], 5, 92, 20);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				for (int i = 0; i < 3; ++i) {
					for (int k = 0; k < 4; ++k) {
						g.drawImage(uiImages[13], 2 + k * 31, 1 + i * 31, 20);
					}
					g.drawImage(uiImages[1], 5, 30, 20);
					g.drawImage(uiImages[1], 5, 61, 20);
					g.drawImage(uiImages[1], 5, 92, 20);
				}
			} catch (Exception e) {
			}
		}

	}

	public void paintTitle(Graphics g, String str) {
		// Chooses the title image by comparing str with the same literals that paint passes; at
		// level 8 a different image replaces the stage number.
		if (str.equals("\u4e0a\u6f14")) {
			if (this.level < 8) {
				g.drawImage(uiImages[8], 35, 45, 20);
				g.drawImage(digitImages[this.level], 55, 60, 20);
			} else {
				g.drawImage(uiImages[23], 35, 45, 20);
			}

		} else if (str.equals("\u6240\u6709\u6446\u653e")) {
			g.drawImage(uiImages[12], 20, 45, 20);
		} else if (str.equals("\u6e38\u620f\u7ed3\u675f")) {
			g.drawImage(uiImages[14], 35, 10, 20);
		}

	}

	// Scores the last placed tile by its column distance from the original position
	public void scoreSelection() {
		// Only the tile whose imageIndex equals pickedIndex counts, and only if it is placed in
		// its original row; a tile placed in another row keeps 0 points.
		int tileCount = tiles.size();

		for (int i = 0; i < tileCount; ++i) {
			Tile tile = (Tile) tiles.elementAt(i);
			if (tile.placed && tile.row == this.cursorY
					&& tile.imageIndex == this.pickedIndex) {
				// Points fall by 2 for each column of distance: original column 6 placed at 4
				// differs by 2 and scores 6; five or more columns score 0.
				if (tile.column == this.cursorX) {
					scores[pickedIndex] = 10;
				} else if (tile.column - this.cursorX == 1
						|| tile.column - this.cursorX == -1) {
					scores[pickedIndex] = 8;
				} else if (tile.column - this.cursorX == 2
						|| tile.column - this.cursorX == -2) {
					scores[pickedIndex] = 6;
				} else if (tile.column - this.cursorX == 3
						|| tile.column - this.cursorX == -3) {
					scores[pickedIndex] = 4;
				} else if (tile.column - this.cursorX == 4
						|| tile.column - this.cursorX == -4) {
					scores[pickedIndex] = 2;
				} else {
					scores[pickedIndex] = 0;
				}

				roundScore += scores[pickedIndex];
			}
		}

	}

	public void paintPanel(Graphics g) {
		// The full panel is drawn in PLAYING, ALLSET, PAUSE and RANKING; paint only asks for it in
		// PLAYING and ALLSET.
		if (state != STATE_START && state != STATE_STAGE && state != STATE_LAYOUT
				&& state != STATE_SCORE && state != STATE_OVER) {
			g.setColor(102, 153, 255);
			g.fillRect(0, 95, 128, 33);
			g.setColor(0);
			g.drawLine(0, 95, 128, 95);
			g.setColor(254, 255, 255);
			g.fillRect(54, 97, 29, 29);
			g.setColor(0);
			g.drawRect(54, 97, 29, 29);
			g.drawImage(uiImages[4], 5, 103, 20);
			g.drawImage(uiImages[5], 5, 113, 20);
			g.drawImage(uiImages[6], 87, 103, 20);
			g.drawImage(uiImages[2], 5, 121, 20);
			g.drawImage(uiImages[3], 89, 121, 20);
			g.drawImage(uiImages[7], 88, 112, 20);
			g.drawImage(uiImages[7], 98, 112, 20);
			g.drawImage(uiImages[7], 108, 112, 20);
			g.setColor(102, 153, 255);
			// Three life images sit 10 pixels apart from x 88, and lost lives are painted over
			// from the left: with one life left, 20 pixels are covered.
			g.fillRect(88, 112, (3 - lives) * 10, 7);
		} else if (state == STATE_LAYOUT) {
			g.setColor(102, 153, 255);
			g.fillRect(0, 95, 128, 33);
			g.setColor(0);
			g.fillRect(0, 0, 128, 2);
			g.fillRect(0, 0, 5, 95);
			g.fillRect(123, 0, 5, 95);
			g.drawLine(0, 95, 128, 95);
			g.setColor(254, 255, 255);
			g.drawRect(5, 2, 118, 93);
			g.drawImage(uiImages[11], 5, 85, 20);
			g.setFont(font);
			// The text changes after the hash key has been used.
			if (helpUsed) {
				g.drawString("\u770b\u4e00\u4e0b\u539f", 70, 101, 17);
				g.drawString("\u6765\u6446\u653e\u4f4d\u7f6e", 70, 116, 17);
			} else {
				g.drawString("\u8fd9\u513f\u6309", 70, 101, 17);
				g.drawString("\u4e0b\u6570\u5b57\u952e5", 70, 116, 17);
			}
		} else if (state == STATE_SCORE) {
			g.setColor(102, 153, 255);
			g.fillRect(0, 95, 128, 33);
			g.setColor(0);
			g.drawLine(0, 95, 128, 95);
			g.setColor(256);
			g.drawImage(uiImages[11], 5, 85, 20);
			g.drawImage(uiImages[15], 83, 111, 20);
			g.setFont(font);
		} else if (state == STATE_OVER) {
			g.setColor(0);
			g.fillRect(40, 30, 45, 60);
			g.setColor(102, 153, 255);
			g.fillRect(0, 95, 128, 33);
			g.setColor(0);
			g.drawLine(0, 95, 128, 95);
			g.setColor(256);
			g.drawImage(uiImages[21], 47, 70, 20);
			g.drawImage(uiImages[18], 15, 110, 20);
			g.drawImage(uiImages[19], 59, 44, 20);
			g.drawImage(uiImages[20], 15, 95, 20);
		}
	}
}
