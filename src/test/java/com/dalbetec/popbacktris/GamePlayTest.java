/*
 * Plays the game as a whole through GameRunner, with a new preferences folder for each test. The
 * areas covered are loading and the menu, the board, popping groups, lines pushing in, losing,
 * bonuses, pausing, minimising, sound settings, help pages, online buttons and debug keys. Each
 * test sends taps, keys and time steps through the runner. It then checks visible actors, labels,
 * the score, saved preferences and how many times the recorded sounds played. The sign-in checks
 * read the calls that the runner's printed log recorded.
 */
package com.dalbetec.popbacktris;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.PrefencesDalbetec;
import com.dalbetec.libs.utilsznevs.ResourceManager;
import com.dalbetec.popbacktris.GameRunner.TestMusic;
import com.dalbetec.popbacktris.GameRunner.TestSound;
import com.dalbetec.popbacktris.gameobjects.BonusPower;
import com.dalbetec.popbacktris.gameobjects.Gem;
import com.dalbetec.popbacktris.gameobjects.ScoreManager;
import com.dalbetec.popbacktris.screens.GameScreen;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each part of the game, played through the running game as a player does. */
class GamePlayTest {
    /**
     * This is the store page the rate button has to open, checked against the mocked net
     * interface.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.dalbetec.popbacktris.android";

    @TempDir
    Path prefs;
    GameRunner runner;

    @BeforeEach
    void setUp() {
        runner = new GameRunner(prefs);
    }

    @AfterEach
    void tearDown() {
        runner.close();
    }

    /** Taps the button and checks that, not signed in, it only asks to sign in and opens no view. */
    private void tapRunsSignInOnly(String button, String view) {
        // The log is cleared first, so only calls made by this tap are checked.
        runner.clearPrinted();
        runner.tap(runner.find(button));
        assertTrue(runner.printed().contains("getSignedInGPGS()"));
        assertTrue(runner.printed().contains("loginGPGS()"));
        assertFalse(runner.printed().contains(view));
    }

    @Test
    void startLoadsEverythingBehindTheLoadingViewThenShowsTheLivelyMenuWithMusic() {
        // Music is switched on in the saved settings before create, so the menu must start its
        // music once loading ends.
        runner.app.getPreferences("settings").putBoolean("music", true).flush();
        runner.create();
        // Right after create only the loading view exists; the menu has not been built yet.
        assertTrue(runner.screen().loadingScreen.isVisible());
        assertNull(runner.screen().menuStatic);

        runner.start();
        assertTrue(ResourceManager.manager.isFinished());
        assertFalse(runner.screen().loadingScreen.isVisible());
        assertTrue(((TestMusic) ResourceManager.get("Background", Music.class)).isPlaying());
        // Two seconds let the menu's animations run: the background grows past scale 1, the title
        // stays below it, and the play button turns away from 0.
        runner.run(2);
        assertTrue(runner.find("Background").getScaleX() > 1);
        assertTrue(runner.find("Title").getScaleX() < 1);
        assertNotEquals(0, runner.find("PlayButton").getRotation());
    }

    @Test
    void playOpensTheBoardWithSixRowsAndFillsTheWaitingLineGemByGem() {
        // The board is 11 columns of 14 rows with only the bottom 6 rows filled, and the waiting
        // line starts out empty.
        GameScreen board = runner.start().play();
        assertTrue(board.isVisible());
        assertEquals(11, board.gemArr.length);
        for (Gem[] column : board.gemArr) {
            assertEquals(14, column.length);
            for (int j = 0; j < column.length; j++) assertEquals(j < 6, column[j] != null);
        }
        assertEquals(0, runner.lineCount());
        // After 1 s the line holds some but not all of its 11 gems, and 1.5 s more adds further
        // gems, so it fills one gem at a time.
        runner.run(1);
        int early = runner.lineCount();
        assertTrue(early > 0 && early < 11);
        runner.run(1.5f);
        assertTrue(runner.lineCount() > early);
    }

    @Test
    void clickingAGroupOfThreePopsItAndClickingALoneGemCostsATenth() {
        GameScreen board = runner.start().play();
        // The checkerboard leaves no group on the board, so the three gems set to type 0 below
        // form the only group.
        runner.checkerboard();
        Gem[] group = {board.gemArr[0][0], board.gemArr[1][0], board.gemArr[2][0]};
        for (Gem gem : group) gem.setType(0);
        Gem above = board.gemArr[0][1];
        TestSound[] bubbles = new TestSound[5];
        // All five bubble sounds are gathered so the test can check that a pop plays exactly one
        // of them, whichever one is picked.
        for (int i = 0; i < 5; i++) bubbles[i] = (TestSound) ResourceManager.get("Bubble" + (i + 1), Sound.class);
        // the board draws its particles with the game's batch
        SpriteBatch particles = mock(SpriteBatch.class);
        // The mock batch is swapped in before any pop, which shows that no particles are drawn
        // while nothing pops.
        runner.game.batch = particles;
        runner.run(0.1f);
        verifyNoInteractions(particles);

        // Tapping the middle gem pops the whole row of three. One more frame after 0.1 s lets the
        // particle bursts reach the batch.
        runner.tap(group[1]);
        runner.run(0.1f);
        runner.run(1 / 60f);
        verify(particles, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
        // A group of three scores 8 at multiplier 1, and the floating label shows this as +8 over
        // x1.
        assertEquals(8, ScoreManager.totalScore);
        assertNotNull(runner.label("+8\nx1"));
        assertEquals(1, Arrays.stream(bubbles).mapToInt(sound -> sound.plays).sum());
        // At this moment the popped gems are neither on the board nor back in the pool.
        for (Gem gem : group) assertFalse(runner.onBoard(gem) || Pools.gems.contains(gem, true));
        // After 0.9 s more, column 0 has fallen: the gem that sat above moves down to row 0 and
        // row 5 empties. Column 3, which was not touched, still has its sixth row.
        runner.run(0.9f);
        assertSame(above, board.gemArr[0][0]);
        assertNull(board.gemArr[0][5]);
        assertNotNull(board.gemArr[3][5]);
        // the popped gems came back from the pool into the waiting line
        assertTrue(Arrays.asList(board.lineGem.line).containsAll(Arrays.asList(group)));
        // Each gem the pool lists is either on the board or waiting in the line.
        for (Gem gem : Pools.gems) assertTrue(runner.onBoard(gem) || Arrays.asList(board.lineGem.line).contains(gem));

        TestSound error = (TestSound) ResourceManager.get("Error", Sound.class);
        // On a fresh checkerboard a lone gem is a miss. The score drops from 8 to 7, a red -1
        // label appears, the error sound plays once and the gem stays in place.
        runner.checkerboard();
        runner.tap(board.gemArr[5][0]);
        runner.run(0.1f);
        assertEquals(7, ScoreManager.totalScore);
        Label miss = runner.label("-1");
        assertTrue(miss.getColor().r > 0.7f && miss.getColor().g < 0.3f);
        assertEquals(1, error.plays);
        assertNotNull(board.gemArr[5][0]);
    }

    @Test
    void fullLinesPushInFromBelowAndTheLevelRisesWhenTheLineCounterPassesZero() {
        GameScreen board = runner.start().play();
        Gem[] bottom = new Gem[11];
        for (int i = 0; i < 11; i++) bottom[i] = board.gemArr[i][0];
        // numLine counts the lines still to come before the next level, and it starts at 2.
        assertEquals(2, board.numLine);

        // When the first full line pushes in, each bottom gem moves up one row, so rows 0 to 6 are
        // filled and row 7 stays empty.
        runner.runUntil(() -> board.numLine == 1, 5);
        for (int i = 0; i < 11; i++) {
            assertSame(bottom[i], board.gemArr[i][1]);
            assertNotNull(board.gemArr[i][6]);
            assertNull(board.gemArr[i][7]);
        }
        // The waiting line is empty again once it has pushed in.
        assertEquals(0, runner.lineCount());
        TestSound levelUp = (TestSound) ResourceManager.get("LevelUp", Sound.class);
        // Reaching 3 takes the counter past zero into the next level, which plays the level-up
        // sound once.
        runner.runUntil(() -> board.numLine == 3, 8);
        assertEquals(1, levelUp.plays);

        assertNull(runner.label("!"));
        // This places gems in column 10, rows 9 to 12, with values j % 2 + 1, which are 2, 1, 2,
        // 1. The "!" label appears on the next frame.
        for (int j = 9; j <= 12; j++) runner.put(10, j, j % 2 + 1);
        runner.run(1 / 60f);
        assertNotNull(runner.label("!"));
    }

    @Test
    void aFullLineWithAGemInTheTopRowEndsTheGameAndTheLoseWindowSavesTheNewBest() {
        GameScreen board = runner.start().play();
        runner.checkerboard();
        // Columns 4 to 6 of the bottom row form the only group. Tapping column 5, its middle,
        // scores 8.
        for (int i = 0; i < 3; i++) board.gemArr[i + 4][0].setType(0);
        runner.tap(board.gemArr[5][0]);
        runner.run(0.5f);
        assertEquals(8, ScoreManager.totalScore);

        runner.loseGame();
        List<String> window = runner.texts(runner.find("GameOverBack").getParent());
        assertTrue(window.containsAll(List.of("Score", "Best score", "New best score!!!")));
        // 8 appears twice, once as this score and once as the best, because it became the new
        // best.
        assertEquals(2, window.stream().filter("8"::equals).count());
        // The new best can be read through PrefencesDalbetec and also directly from the highscores
        // preferences under the key highscore.
        assertEquals(8, PrefencesDalbetec.getHighscore());
        assertEquals(8, runner.app.getPreferences("highscores").getInteger("highscore"));

        // When not signed in, the leaderboard button in the lose window only asks the player to
        // sign in.
        tapRunsSignInOnly("LeaderboardButton", "getLeaderboardGPGS()");
        runner.tap(runner.find("RateButton"));
        verify(runner.net).openURI(STORE);

        // Restart clears the lose state, removes the window and resets the score to 0. The board
        // goes back to 6 rows, so row 6 is empty.
        runner.tap(runner.find("RestartButton"));
        runner.run(1 / 60f);
        assertFalse(GameScreen.isLose);
        assertNull(runner.find("GameOverBack"));
        assertEquals(0, ScoreManager.totalScore);
        assertNull(board.gemArr[0][6]);
    }

    @Test
    void theBonusButtonOffersABonusEveryTwoSecondsAndATapAppliesIt() {
        GameScreen board = runner.start().play();
        // No bonus button is shown when play starts.
        assertTrue(Arrays.stream(BonusPower.nameBonus).allMatch(name -> runner.find(name) == null));
        runner.run(2.1f);
        // Bonus types above 8 all share the button name at index 9.
        String offered = BonusPower.nameBonus[board.bonus.bonusType <= 8 ? board.bonus.bonusType : 9];
        assertNotNull(runner.find(offered));

        // Forcing type 2 makes the tap apply the score bonus. It adds at least (15-2)*15 = 195 and
        // shows the new total as a + label.
        board.bonus.bonusType = 2;
        runner.tap(runner.find(offered));
        assertTrue(ScoreManager.totalScore >= (15 - 2) * 15);
        assertNotNull(runner.label("+" + ScoreManager.totalScore));
        assertNull(runner.find(offered));
        // Within 4 s another bonus offer has appeared.
        runner.run(4);
        assertTrue(Arrays.stream(BonusPower.nameBonus).anyMatch(name -> runner.find(name) != null));
    }

    @Test
    void pauseButtonAndBackKeyGoToTheMenuWherePlayResumesAndRestartStartsAgain() {
        runner.start();
        // Before any game has started, the menu has no restart button.
        assertNull(runner.find("RestartButton"));
        GameScreen board = runner.play();
        runner.checkerboard();
        // A three-gem pop gives a score of 8, which the pause must keep.
        for (int i = 0; i < 3; i++) board.gemArr[i][0].setType(0);
        runner.tap(board.gemArr[0][0]);
        runner.run(0.5f);

        // Pause hides the board behind the menu, and play brings back the same game with its score
        // of 8.
        runner.tap(runner.find("PauseButton"));
        assertTrue(runner.screen().menuStatic.isVisible());
        assertFalse(board.isVisible());
        runner.tap(runner.find("PlayButton"));
        assertTrue(board.isVisible());
        assertEquals(8, ScoreManager.totalScore);

        // The back key also opens the menu. Restart then starts over with a score of 0.
        runner.key(Keys.BACK);
        assertTrue(runner.screen().menuStatic.isVisible());
        runner.tap(runner.find("RestartButton"));
        assertTrue(board.isVisible());
        assertEquals(0, ScoreManager.totalScore);
    }

    @Test
    void minimisingDuringPlayGoesToTheMenuAndRestoringPassesThroughTheLoadingView() {
        // Pausing and resuming before loading has finished keeps the loading view on screen.
        runner.create();
        runner.game.pause();
        runner.game.resume();
        assertTrue(runner.screen().loadingScreen.isVisible());
        GameScreen board = runner.start().play();
        // Minimising during play shows the menu, and the menu now offers a restart button.
        runner.game.pause();
        assertTrue(runner.screen().menuStatic.isVisible());
        assertFalse(board.isVisible());
        assertNotNull(runner.find("RestartButton"));

        // Resuming passes through the loading view first; the menu returns after one frame.
        runner.game.resume();
        assertTrue(runner.screen().loadingScreen.isVisible());
        assertFalse(runner.screen().menuStatic.isVisible());
        runner.run(1 / 60f);
        assertTrue(runner.screen().menuStatic.isVisible());
    }

    @Test
    void musicAndSoundButtonsSwitchTheirIconsAndAreKeptForTheNextStart() {
        runner.start();
        TestMusic music = (TestMusic) ResourceManager.get("Background", Music.class);
        TestSound click = (TestSound) ResourceManager.get("Click", Sound.class);
        // The fresh folder starts with music off, so the menu shows MusicButtonOff and nothing
        // plays.
        assertFalse(music.isPlaying());

        // The button's name switches between MusicButtonOff and MusicButton with the setting.
        // Turning it on starts the music and turning it off stops it.
        runner.tap(runner.find("MusicButtonOff"));
        assertTrue(PrefencesDalbetec.getIsMusic());
        assertTrue(music.isPlaying());
        runner.tap(runner.find("MusicButton"));
        assertFalse(music.isPlaying());
        // Music is left on for the restart check at the end of the test.
        runner.tap(runner.find("MusicButtonOff"));

        int clicks = click.plays;
        // Turning sound off plays no click for that tap, so the click count stays where it was.
        runner.tap(runner.find("SoundButton"));
        assertFalse(PrefencesDalbetec.getIsSound());
        assertNotNull(runner.find("SoundButtonOff"));
        assertEquals(clicks, click.plays);

        runner.close();
        // A new runner on the same folder reads the saved settings: music is on and playing, and
        // sound is off.
        runner = new GameRunner(prefs).start();
        assertNotNull(runner.find("MusicButton"));
        assertNotNull(runner.find("SoundButtonOff"));
        assertTrue(((TestMusic) ResourceManager.get("Background", Music.class)).isPlaying());
    }

    @Test
    void helpPagesThroughTheBonusesThreeAPageAndHomeGoesBack() {
        runner.start();
        // Help opens the about view on a first page of three bonuses. That first page has no left
        // button.
        runner.tap(runner.find("HelpButton"));
        assertTrue(runner.screen().aboutScreen.isVisible());
        for (String text : List.of("Speed up", "Speed down", "Score bonus")) assertNotNull(runner.label(text));
        assertNull(runner.find("LeftButton"));

        // Each right tap moves forward one page, so the second page starts at description index 3.
        runner.tap(runner.find("RightButton"));
        assertNull(runner.label("Speed up"));
        assertNotNull(runner.label(BonusPower.descriptions[3]));
        assertNotNull(runner.find("LeftButton"));
        // After three right taps the last page shows Random bonus and has no right button.
        runner.tap(runner.find("RightButton"));
        runner.tap(runner.find("RightButton"));
        assertNotNull(runner.label("Random bonus"));
        assertNull(runner.find("RightButton"));

        runner.tap(runner.find("HomeButton"));
        assertTrue(runner.screen().menuStatic.isVisible());
        assertFalse(runner.screen().aboutScreen.isVisible());
    }

    @Test
    void onlineButtonsRunTheSignInFlowRateOpensTheStoreAndQuitCloses() {
        runner.start();
        // Both online buttons go through the sign-in flow when the player is not signed in.
        tapRunsSignInOnly("LeaderboardButton", "getLeaderboardGPGS()");
        tapRunsSignInOnly("AchievmentButton", "getAchievementsGPGS()");

        // Rate opens the store without exiting; only Quit asks the app to exit.
        runner.tap(runner.find("RateButton"));
        verify(runner.net).openURI(STORE);
        assertFalse(runner.app.exitRequested);
        runner.tap(runner.find("QuitButton"));
        assertTrue(runner.app.exitRequested);
    }

    @Test
    void debugKeysMoveAndZoomTheBoardCameraOnlyWhileDebugIsOn() {
        runner.start().play();
        OrthographicCamera camera = (OrthographicCamera) runner.game.stage.getCamera();
        float x = camera.position.x, y = camera.position.y, zoom = camera.zoom;
        // While DEBUG holds, a single frame with A, W and Q pressed moves the camera 20 left and
        // 20 up and adds 0.2 to its zoom.
        runner.pressed.addAll(List.of(Keys.A, Keys.W, Keys.Q));
        runner.run(1 / 60f);
        assertEquals(x - 20, camera.position.x, 1e-3);
        assertEquals(y + 20, camera.position.y, 1e-3);
        assertEquals(zoom + 0.2f, camera.zoom, 1e-3);

        // With DEBUG off, pressing D leaves the camera where A left it.
        GameClass.DEBUG = false;
        runner.pressed.clear();
        runner.pressed.add(Keys.D);
        runner.run(1 / 60f);
        assertEquals(x - 20, camera.position.x, 1e-3);
    }
}
