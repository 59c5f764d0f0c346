/*
 * Tests the rules beneath the jobs on controller and canvas objects directly: inserting into the
 * top five, where a tile may be placed, how a placement scores, when a level ends the game, and
 * which sound clips are dropped. The canvases are built by hand with one tile, so no key events or
 * states are needed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class GameRulesTest extends PhoneTestCase {

    @Test
    public void topFiveInsertsAScoreAndATieDoesNotDisplace() {
        game.rankScore1 = 50;
        game.rankScore2 = 40;
        game.rankScore3 = 30;
        game.rankScore4 = 20;
        game.rankScore5 = 10;
        game.currentScore = 35;
        // 35 falls between 40 and 30, so it takes rank 3; 30 and 20 move down and 10 drops out.
        assertEquals(3, game.recordScore());
        assertEquals(35, game.rankScore3);
        assertEquals(30, game.rankScore4);
        assertEquals(20, game.rankScore5);
        game.currentScore = 20;
        // A tie with rank 5 is not inserted, and recordScore gives 0.
        assertEquals(0, game.recordScore());
        assertEquals(20, game.rankScore5);
        game.currentScore = 50;
        // A tie with rank 1 is ranked after it, at rank 2.
        assertEquals(2, game.recordScore());
        assertEquals(50, game.rankScore1);
        assertEquals(50, game.rankScore2);
    }

    /** A canvas with one tile that stood at column 4 of row 1. */
    TileMatchCanvas canvasWithOneTile() {
        TileMatchCanvas canvas = new TileMatchCanvas(game);
        canvas.tiles = new Vector();
        Tile tile = new Tile(canvas, canvas.tiles, 0, canvas.tileSeeds[0]);
        tile.column = 4;
        tile.row = 1;
        canvas.tiles.addElement(tile);
        canvas.scores = new int[1];
        return canvas;
    }

    @Test
    public void aTileIsNotPlacedWithinTwoColumnsOfAnotherInItsRow() {
        TileMatchCanvas canvas = canvasWithOneTile();
        Tile tile = (Tile) canvas.tiles.elementAt(0);
        tile.placed = true;
        tile.placedColumn = 4;
        tile.placedRow = 1;
        canvas.cursorY = 1;
        // Columns 2, 4 and 6 are within two of the tile placed at column 4 in the same row.
        int[] refused = {2, 4, 6};
        for (int i = 0; i < refused.length; i++) {
            canvas.cursorX = refused[i];
            assertFalse(canvas.canPlace());
        }
        canvas.cursorX = 1;
        assertTrue(canvas.canPlace());
        canvas.cursorX = 7;
        assertTrue(canvas.canPlace());
        canvas.cursorX = 4;
        canvas.cursorY = 0;
        // The same column in another row is allowed.
        assertTrue(canvas.canPlace());
    }

    @Test
    public void aTileScoresByColumnDistanceAndOnlyInItsRow() {
        TileMatchCanvas canvas = canvasWithOneTile();
        ((Tile) canvas.tiles.elementAt(0)).placed = true;
        // Each column away from column 4 costs 2 points: an offset of 2, at column 6, scores 10 -
        // 4 = 6, and an offset of 5 scores 0.
        int[] expected = {10, 8, 6, 4, 2, 0};
        canvas.cursorY = 1;
        for (int off = 0; off < expected.length; off++) {
            canvas.roundScore = 0;
            canvas.cursorX = 4 + off;
            canvas.scoreSelection();
            assertEquals(expected[off], canvas.roundScore);
        }
        canvas.roundScore = 0;
        canvas.cursorX = 4;
        canvas.cursorY = 2;
        canvas.scoreSelection();
        // A placement in any row but the tile's own scores nothing.
        assertEquals(0, canvas.roundScore);
    }

    @Test
    public void aMetTargetGoesOnButTheLastLevelEndsTheGame() {
        TileMatchCanvas canvas = new TileMatchCanvas(game);
        game.countdownTask = new CountdownTask(game);
        canvas.level = 7;
        canvas.roundScore = 65;
        canvas.state = TileMatchCanvas.STATE_OVER;
        // 65 meets level 7's target, so the game goes on to stage 8.
        canvas.advance();
        assertEquals(8, canvas.level);
        assertEquals(TileMatchCanvas.STATE_STAGE, canvas.state);
        canvas.roundScore = 90;
        canvas.state = TileMatchCanvas.STATE_OVER;
        // Level 8 ends the game even with a score of 90.
        canvas.advance();
        assertEquals(8, canvas.level);
        assertEquals(TileMatchCanvas.STATE_OVER, canvas.state);
        // Both round scores add to the controller's total: 65 + 90 = 155.
        assertEquals(155, game.currentScore);
    }

    static int lines(ByteArrayOutputStream printed) {
        String text = printed.toString();
        // Removing the newlines shortens the text by one character per printed line.
        return text.length() - text.replace("\n", "").length();
    }

    @Test
    public void aLowerTuneIsDroppedUntilTheHigherOneHasStopped() throws Exception {
        SoundPlayer player = new SoundPlayer(game);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            player.playClip(10);
            // Clip 5 is dropped while clip 10 is still playing, so only one line is printed.
            player.playClip(5);
            assertEquals(1, lines(printed));
            Thread.sleep(500);
            // By now the 200 ms tune has ended, so clip 5 plays.
            player.playClip(5);
            assertEquals(2, lines(printed));
            Thread.sleep(500);
            game.soundOn = false;
            // With sound off, no clip plays, even a higher one.
            player.playClip(14);
            assertEquals(2, lines(printed));
        } finally {
            System.setOut(out);
        }
    }
}
