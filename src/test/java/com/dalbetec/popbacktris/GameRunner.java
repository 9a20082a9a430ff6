package com.dalbetec.popbacktris;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.audio.MockMusic;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dalbetec.libs.gpgs.DesktopGoogleServices;
import com.dalbetec.libs.screens.MainScreen;
import com.dalbetec.libs.utilsznevs.Pools;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.popbacktris.gameobjects.Gem;
import com.dalbetec.popbacktris.screens.GameScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the real game, GameClass with DesktopGoogleServices, on libGDX's headless backend: a mock
 * GL, a 720x1280 screen, audio that records what plays, and preferences in the given folder.
 * Touches and keys go to the hud first and then the stage, as the game's input multiplexer sends
 * them. An error that the game catches fails the test.
 */
public class GameRunner {
    /**
     * Counts each play() so a test can check that a sound fired. The returned sound id is always
     * 0.
     */
    public static class TestSound extends MockSound {
        public int plays;

        @Override
        public long play() {
            plays++;
            return 0;
        }
    }

    /**
     * Keeps a playing flag, so isPlaying() follows play, pause and stop the way real music would.
     */
    public static class TestMusic extends MockMusic {
        private boolean playing;

        @Override
        public void play() {
            playing = true;
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public void stop() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }

    /**
     * Built around an empty ApplicationAdapter: the game is made in create() and rendered by hand.
     * exit() only records the request, so the run goes on and a test can assert on it.
     */
    public static class TestApp extends HeadlessApplication {
        public boolean exitRequested;

        TestApp(HeadlessApplicationConfiguration config) {
            super(new ApplicationAdapter() {}, config);
        }

        @Override
        public void exit() {
            exitRequested = true;
        }
    }

    public final TestApp app;
    public final Net net = mock(Net.class);
    /**
     * Keys held down as Gdx.input.isKeyPressed reports them; tests add and remove codes here.
     */
    public final Set<Integer> pressed = new HashSet<>();
    public GameClass game;
    /**
     * The frame length the game reads from getDeltaTime(). run() changes it for one frame only.
     */
    private float delta = 1 / 60f;
    /**
     * Everything the game prints to System.out lands here. The real stream is kept so close() can
     * put it back.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    public GameRunner(Path prefsDir) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // No render loop of its own: the test renders the frames.
        config.updatesPerSecond = -1;
        // Headless preferences live under the user's home; this path leads from there to prefsDir.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).toAbsolutePath()
                .relativize(prefsDir.toAbsolutePath()).toString();
        app = new TestApp(config);
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 720;
            }

            @Override
            public int getHeight() {
                return 1280;
            }

            @Override
            public float getDeltaTime() {
                return delta;
            }
        };
        // stubOnly keeps Mockito from recording calls, since every rendered frame makes many GL
        // calls; this mock cannot be verified.
        GL20 gl = mock(GL20.class, withSettings().stubOnly());
        // Shaders and programs get handles and report compiled and linked, or SpriteBatch throws.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Argument 2 is the result buffer. Writing 1 at index 0 reports success.
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1))
                .when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(invocation -> ((IntBuffer) invocation.getArgument(2)).put(0, 1))
                .when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        // FrameBuffer construction throws unless the status comes back complete.
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        // Both fields get the same mock, so code reading either one sees the same GL.
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.audio = new MockAudio() {
            @Override
            public Sound newSound(FileHandle fileHandle) {
                return new TestSound();
            }

            @Override
            public Music newMusic(FileHandle file) {
                return new TestMusic();
            }
        };
        Gdx.input = new MockInput() {
            @Override
            public boolean isKeyPressed(int key) {
                return pressed.contains(key);
            }
        };
        Gdx.net = net;
        // A fixed seed makes gem types and other random draws repeat from run to run.
        MathUtils.random.setSeed(7);
        // Autoflush makes printed() show output as soon as it is written.
        System.setOut(new PrintStream(printed, true));
    }

    /** Creates the game, which opens on the loading view. */
    public GameRunner create() {
        game = new GameClass(new DesktopGoogleServices() {
            @Override
            public void sendError(Exception exception) {
                // Throwing here passes the error out of the game's own handler, so the test fails
                // at the point of the error.
                throw new AssertionError("the game caught an error", exception);
            }
        });
        game.create();
        return this;
    }

    /** Creates the game, unless it is already made, and renders frames until the menu is up. */
    public GameRunner start() {
        if (game == null) create();
        long end = System.currentTimeMillis() + 30000;
        // menuStatic stays null until loading has built the menu. The 30 s limit is wall-clock
        // time, not game time.
        while (screen().menuStatic == null || !screen().menuStatic.isVisible()) {
            assertTrue(System.currentTimeMillis() < end, "the menu never came up");
            run(1 / 60f);
        }
        return this;
    }

    /** Taps Play in the menu. */
    public GameScreen play() {
        tap(find("PlayButton"));
        // One frame lets the tap take effect before the board is returned.
        run(1 / 60f);
        return board();
    }

    /** Renders one frame of the given length, which the game steps through in 1/60 s ticks. */
    public void run(float seconds) {
        delta = seconds;
        game.render();
        // Put back, so later frames last 1/60 s unless told otherwise.
        delta = 1 / 60f;
    }

    /** Renders frames of 0.1 s until the condition holds, at most for the given game time. */
    public void runUntil(java.util.function.BooleanSupplier condition, float maxSeconds) {
        // The condition is checked before each frame, so one already true renders nothing. With
        // maxSeconds 5 this allows about 50 frames of 0.1 s.
        for (float t = 0; !condition.getAsBoolean(); t += 0.1f) {
            assertTrue(t < maxSeconds, "it did not happen in " + maxSeconds + " s");
            run(0.1f);
        }
    }

    public MainScreen screen() {
        return (MainScreen) game.getScreen();
    }

    public GameScreen board() {
        return screen().gridBoard;
    }

    public void tap(Actor actor) {
        // Targets the actor's local origin, its bottom-left corner, turned into screen coordinates
        // with y pointing down. The actor must accept a hit at that corner.
        Vector2 pos = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2()));
        int x = Math.round(pos.x), y = Math.round(pos.y);
        // A Stage returns true when an actor handled the event. Only then does the stage behind
        // the hud miss it. Pointer 0, button 0.
        if (!game.hud.touchDown(x, y, 0, 0)) game.stage.touchDown(x, y, 0, 0);
        if (!game.hud.touchUp(x, y, 0, 0)) game.stage.touchUp(x, y, 0, 0);
    }

    public void key(int keycode) {
        if (!game.hud.keyDown(keycode)) game.stage.keyDown(keycode);
        if (!game.hud.keyUp(keycode)) game.stage.keyUp(keycode);
    }

    public String printed() {
        return printed.toString();
    }

    public void clearPrinted() {
        printed.reset();
    }

    /** The sprite on screen that shows the named atlas region, or null when none is visible. */
    public SpriteActor find(String region) {
        TextureRegion wanted = MainScreen.textureAtlas.findRegion(region);
        // Regions are looked up in the main atlas first, then the background atlas.
        if (wanted == null) wanted = MainScreen.backgroundAtlas.findRegion(region);
        for (Actor actor : visibleActors()) {
            if (!(actor instanceof SpriteActor)) continue;
            TextureRegion shown = ((SpriteActor) actor).getSprite();
            // Compared by texture and bounds, not by reference, because a sprite is its own region
            // object.
            if (shown.getTexture() == wanted.getTexture() && shown.getRegionX() == wanted.getRegionX()
                    && shown.getRegionY() == wanted.getRegionY() && shown.getRegionWidth() == wanted.getRegionWidth()
                    && shown.getRegionHeight() == wanted.getRegionHeight()) return (SpriteActor) actor;
        }
        return null;
    }

    /** The label on screen with this text, or null when none is visible. */
    public Label label(String text) {
        for (Actor actor : visibleActors()) {
            if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) return (Label) actor;
        }
        return null;
    }

    /** The texts of the labels on screen inside the group. */
    public List<String> texts(Group group) {
        List<String> texts = new ArrayList<>();
        for (Actor actor : visibleActors()) {
            if (actor instanceof Label && actor.isDescendantOf(group)) texts.add(((Label) actor).getText().toString());
        }
        return texts;
    }

    private List<Actor> visibleActors() {
        List<Actor> actors = new ArrayList<>();
        // The hud comes first, so a match there wins over one on the stage. The walk is
        // depth-first, parents before children.
        for (Stage stage : new Stage[]{game.hud, game.stage}) collect(stage.getRoot(), actors);
        return actors;
    }

    private void collect(Actor actor, List<Actor> actors) {
        // A hidden actor hides its whole subtree.
        if (!actor.isVisible()) return;
        actors.add(actor);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) collect(child, actors);
    }

    /** Paints the board in a checkerboard of types 1 and 2, so no two neighbours match. */
    public void checkerboard() {
        Gem[][] grid = board().gemArr;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                // i is the column and j the row. (0,0) gets 1, (0,1) gets 2, (1,1) gets 1. Empty
                // cells stay empty.
                if (grid[i][j] != null) grid[i][j].setType((i + j) % 2 + 1);
            }
        }
    }

    /** Puts a resting gem of the type into an empty cell of the board, as the game places them. */
    public Gem put(int i, int j, int type) {
        // The cell should be empty. A gem already there would stay a child of the board but drop
        // out of gemArr.
        Gem gem = Pools.getGem();
        gem.show();
        gem.setType(type);
        // Board coordinates: cell (2,3) sits at (2*wGem, 3*hGem).
        gem.setPosition(i * Gem.wGem, j * Gem.hGem);
        board().addActor(gem);
        board().gemArr[i][j] = gem;
        return gem;
    }

    /** Stacks column 0 up to the top row, so the next full line ends the game. */
    public void loseGame() {
        for (int j = 0; j < board().gemArr[0].length; j++) {
            // Types alternate by row, so the new gems in the column never match their upper or
            // lower neighbour.
            if (board().gemArr[0][j] == null) put(0, j, j % 2 + 1);
        }
        runUntil(() -> GameScreen.isLose, 5);
    }

    /** How many gems wait in the line under the board. */
    public int lineCount() {
        int count = 0;
        // The line can hold null slots, which are not counted.
        for (Gem gem : board().lineGem.line) if (gem != null) count++;
        return count;
    }

    public boolean onBoard(Gem gem) {
        for (Gem[] column : board().gemArr) {
            // Checks identity, not equality.
            for (Gem cell : column) if (cell == gem) return true;
        }
        return false;
    }

    public void close() {
        try {
            if (game != null) game.dispose();
        } finally {
            System.setOut(stdout);
            // Static state outlives the runner, so the next test starts with DEBUG true.
            GameClass.DEBUG = true;
        }
    }
}
