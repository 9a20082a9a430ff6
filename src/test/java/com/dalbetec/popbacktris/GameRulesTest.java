/*
 * Checks the game's rules on a game that each test starts anew and plays on its board. The rules
 * covered are which gems form a group, taps made while gems move, the score multiplier, the end of
 * the game, level changes, and each bonus by its number. One helper builds a board with a single
 * group of three and pops it. Another lists the cells whose gems are dying, which the bonus tests
 * use to measure what each bonus removes.
 */
package com.dalbetec.popbacktris;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.popbacktris.GameRunner.TestSound;
import com.dalbetec.popbacktris.gameobjects.Gem;
import com.dalbetec.popbacktris.gameobjects.LineGem;
import com.dalbetec.popbacktris.gameobjects.ScoreManager;
import com.dalbetec.popbacktris.screens.GameScreen;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the game rests on, checked on the running game. */
class GameRulesTest {
    @TempDir
    Path prefs;
    GameRunner runner;
    GameScreen board;

    @BeforeEach
    void setUp() {
        // Every test begins on the board, past loading and the menu.
        runner = new GameRunner(prefs).start();
        board = runner.play();
    }

    @AfterEach
    void tearDown() {
        runner.close();
    }

    /** Taps the first three gems of the bottom row after making them the only group on the board. */
    private void popThree() {
        // After the checkerboard no group exists, so the three gems set to type 0 are the only
        // one.
        runner.checkerboard();
        int i = 0;
        while (board.gemArr[i][0] == null || board.gemArr[i + 2][0] == null) i++;
        for (int k = i; k < i + 3; k++) board.gemArr[k][0].setType(0);
        runner.tap(board.gemArr[i][0]);
        // Half a second lets the pop finish before the next call.
        runner.run(0.5f);
    }

    /** The cells whose gems are popping, as {column, row}. */
    private List<int[]> popping() {
        List<int[]> cells = new ArrayList<>();
        for (int i = 0; i < board.gemArr.length; i++) {
            for (int j = 0; j < board.gemArr[i].length; j++) {
                Gem gem = board.gemArr[i][j];
                if (gem != null && gem.state == Gem.GemState.Dying) cells.add(new int[]{i, j});
            }
        }
        return cells;
    }

    @Test
    void aGroupTakesOnlyOrthogonalNeighboursOfItsTypeAndAPairIsAMiss() {
        runner.checkerboard();
        // The three gems form an L: two in the bottom row and one above the second. The gem at
        // (2,2) touches (1,1) only at a corner, so it stays.
        Gem[] group = {board.gemArr[0][0], board.gemArr[1][0], board.gemArr[1][1]};
        for (Gem gem : group) gem.setType(0);
        Gem diagonal = board.gemArr[2][2];
        diagonal.setType(0);
        runner.tap(group[0]);
        runner.run(0.1f);
        for (Gem gem : group) assertFalse(runner.onBoard(gem));
        assertTrue(runner.onBoard(diagonal));
        assertEquals(8, ScoreManager.totalScore);

        // Two neighbours of the same type are a miss: both stay and the score falls from 8 to 7.
        runner.run(0.5f);
        runner.checkerboard();
        Gem[] pair = {board.gemArr[6][0], board.gemArr[7][0]};
        for (Gem gem : pair) gem.setType(0);
        runner.tap(pair[0]);
        runner.run(0.1f);
        for (Gem gem : pair) assertTrue(runner.onBoard(gem));
        assertEquals(7, ScoreManager.totalScore);
    }

    @Test
    void aTapWhileGemsStillSlideIsHandledOnceTheyRest() {
        runner.checkerboard();
        for (int i = 0; i < 3; i++) board.gemArr[i][0].setType(0);
        Gem[] second = {board.gemArr[8][0], board.gemArr[9][0], board.gemArr[10][0]};
        for (Gem gem : second) gem.setType(0);
        runner.tap(board.gemArr[0][0]);
        runner.run(0.1f);
        // Right after the first pop, the gem now at (0,0) is still sliding.
        assertEquals(Gem.GemState.Move, board.gemArr[0][0].state);

        // The tap on the second group is not lost. After the slide it pops too, bringing the score
        // to 8 + 8 = 16.
        runner.tap(second[1]);
        runner.run(0.5f);
        for (Gem gem : second) assertFalse(runner.onBoard(gem));
        assertEquals(16, ScoreManager.totalScore);
    }

    @Test
    void everySixQuickPopsRaiseTheMultiplierUpToFiveAndAPauseResetsIt() {
        // Five quick pops of 8 each make 40. The sixth adds (6-2)*6 = 24 instead of 8.
        for (int pop = 1; pop <= 5; pop++) popThree();
        assertEquals(5 * 8, ScoreManager.totalScore);
        popThree();
        assertEquals((6 - 2) * 6, ScoreManager.numAddScore);
        // After 31 quick pops each pop adds (15-2)*15 = 195 at x5, and no higher.
        for (int pop = 7; pop <= 31; pop++) popThree();
        assertEquals((15 - 2) * 15, ScoreManager.numAddScore);
        assertNotNull(runner.label("+195\nx5"));

        // A 3 s pause resets the multiplier, so the next pop adds 8 again.
        runner.run(3);
        popThree();
        assertEquals(8, ScoreManager.numAddScore);
    }

    @Test
    void aFullLineWaitsWhileTheTopRowHoldsAGemAndTheGameEnds() {
        runner.loseGame();
        // After loseGame a gem sits in row 13, the top of 14 rows, and the line is full. A further
        // second changes nothing: the line does not push in and numLine stays at 2.
        Gem top = board.gemArr[0][13];
        assertTrue(board.lineGem.isFull);
        assertEquals(2, board.numLine);
        runner.run(1);
        assertSame(top, board.gemArr[0][13]);
        assertTrue(board.lineGem.isFull);
        assertEquals(2, board.numLine);
    }

    @Test
    void levelsAddLinesToClearSpeedUpOnceAndAddColoursAtThreeAndFive() {
        TestSound levelUp = (TestSound) ResourceManager.get("LevelUp", Sound.class);
        assertEquals(2, board.numLine);
        // The first level starts with 2 lines to clear, a spawn time of 0.2625 s per gem and 3 gem
        // types.
        assertEquals(0.2625f, LineGem.spawnTime, 1e-6);
        assertEquals(3, LineGem.numType);
        assertEquals(0, levelUp.plays);
        // These are the gem types for levels 2 to 5: a new type arrives at 3 and again at 5.
        int[] types = {3, 4, 4, 5};
        for (int level = 2; level <= 5; level++) {
            // Each nextLevel sets numLine to level + 1 and leaves spawnTime at 0.2625.
            board.nextLevel();
            assertEquals(level + 1, board.numLine);
            assertEquals(types[level - 2], LineGem.numType);
            assertEquals(0.2625f, LineGem.spawnTime, 1e-6);
        }
        // Each nextLevel plays one level-up sound, four in all.
        assertEquals(4, levelUp.plays);

        // Restart brings back the first level's values.
        runner.tap(runner.find("PauseButton"));
        runner.tap(runner.find("RestartButton"));
        assertEquals(2, board.numLine);
        assertEquals(3, LineGem.numType);
        assertEquals(0.2625f, LineGem.spawnTime, 1e-6);
    }

    @Test
    void aScoreUnderTheBestKeepsTheBestAndHomeThenPlayStartsANewGame() {
        // A saved best of 1000 that a score of 0 does not beat.
        PrefencesDalbetec.saveHighscore(1000);
        runner.loseGame();
        List<String> window = runner.texts(runner.find("GameOverBack").getParent());
        assertTrue(window.containsAll(List.of("0", "1000")));
        assertFalse(window.contains("New best score!!!"));
        assertEquals(1000, PrefencesDalbetec.getHighscore());

        // Home leaves the lost game, so the menu offers no restart. Play then starts a new game
        // with no lose state and a 6-row board.
        runner.tap(runner.find("HomeButton"));
        assertTrue(runner.screen().menuStatic.isVisible());
        assertNull(runner.find("RestartButton"));
        runner.play();
        assertFalse(GameScreen.isLose);
        assertNull(runner.find("GameOverBack"));
        assertNull(board.gemArr[0][6]);
    }

    @Test
    void fastAndSlowBonusesChangeHowQuicklyTheWaitingLineFills() {
        // Bonus 1 slows the line to at most 2 gems in 1 s. Bonus 0 then speeds it up to at least 4
        // more gems in 0.5 s.
        board.checkBonus(1);
        runner.run(1);
        int slow = runner.lineCount();
        assertTrue(slow <= 2);
        board.checkBonus(0);
        runner.run(0.5f);
        int fast = runner.lineCount() - slow;
        assertTrue(fast >= 4);
    }

    @Test
    void scoreBonusAddsPointsAndTheLosePointsBonusStopsAtZero() {
        // Bonus 10 takes away at least 100 points, but the total stops at 0. The label still shows
        // the full negative amount.
        board.checkBonus(10);
        assertEquals(0, ScoreManager.totalScore);
        assertTrue(ScoreManager.numAddScore <= -100);
        assertNotNull(runner.label("" + ScoreManager.numAddScore));
        // Bonus 2 adds between (15-2)*15 = 195 and (25-2)*25 = 575.
        board.checkBonus(2);
        assertTrue(ScoreManager.totalScore >= (15 - 2) * 15 && ScoreManager.totalScore <= (25 - 2) * 25);
    }

    @Test
    void raysPopAWholeColumnOrRow() {
        // Bonus 4 pops one whole column: 6 dying gems in a single column of the 6-row board.
        board.checkBonus(4);
        List<int[]> column = popping();
        assertEquals(6, column.size());
        assertTrue(column.stream().allMatch(cell -> cell[0] == column.get(0)[0]));
        // One second lets the column's pop finish before the row bonus.
        runner.run(1);

        // Bonus 5 pops one row, and the number of dying gems must equal the number of gems that
        // row holds.
        board.checkBonus(5);
        List<int[]> row = popping();
        int y = row.get(0)[1];
        assertTrue(row.stream().allMatch(cell -> cell[1] == y));
        int inRow = 0;
        for (Gem[] cells : board.gemArr) if (cells[y] != null) inRow++;
        assertEquals(inRow, row.size());
    }

    @Test
    void theExplosionPopsTheThreeByThreeBlockAroundOneGem() {
        // Bonus 6 pops a filled block of at most 3x3. Against a corner the block shrinks to 2x2,
        // hence the minimum of 4.
        board.checkBonus(6);
        List<int[]> block = popping();
        int minX = 99, maxX = -1, minY = 99, maxY = -1;
        for (int[] cell : block) {
            minX = Math.min(minX, cell[0]);
            maxX = Math.max(maxX, cell[0]);
            minY = Math.min(minY, cell[1]);
            maxY = Math.max(maxY, cell[1]);
        }
        assertTrue(maxX - minX <= 2 && maxY - minY <= 2);
        assertEquals((maxX - minX + 1) * (maxY - minY + 1), block.size());
        assertTrue(block.size() >= 4);

        runner.run(1);
        // Once every gem has died and the board is empty, bonus 6 pops nothing and every cell
        // stays null.
        for (Gem[] cells : board.gemArr) for (Gem gem : cells) if (gem != null) gem.dying();
        runner.run(0.1f);
        board.checkBonus(6);
        for (Gem[] cells : board.gemArr) for (Gem gem : cells) assertNull(gem);
    }
}
