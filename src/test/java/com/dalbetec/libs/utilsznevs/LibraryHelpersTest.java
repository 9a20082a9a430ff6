/*
 * Exercises the shared helper classes on a headless backend that is built anew for each test over
 * a temporary preferences folder. The helpers covered are sprite actors and bodies, tile maps,
 * atlas lookup, framebuffer texture helpers, a timer and a camera shake. Each test builds its own
 * objects from the small texture made in setUp. It drives them with direct calls or through a
 * stage, then checks sizes, positions and frames against numbers that follow from that texture.
 * The map test initialises ResourceManager and disposes it again within the same test.
 */
package com.dalbetec.libs.utilsznevs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteActor;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteAnimation;
import com.dalbetec.libs.utilsznevs.actorentity.SpriteBody;
import com.dalbetec.popbacktris.GameRunner;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

/** The helpers for other callers, on the headless backend without the game. */
class LibraryHelpersTest {
    /**
     * JUnit supplies a new empty folder for each test, so settings saved in one test do not carry
     * into the next.
     */
    @TempDir
    Path prefs;
    GameRunner backend;
    Texture texture;

    @BeforeEach
    void setUp() {
        backend = new GameRunner(prefs);
        // The texture is 4x2 pixels, which holds two 2x2 frames side by side, so a region's x of 0
        // or 2 shows which frame was drawn.
        texture = new Texture(new Pixmap(4, 2, Pixmap.Format.RGBA8888));
    }

    @AfterEach
    void tearDown() {
        // Closes the backend built in setUp, so each test starts on its own.
        backend.close();
    }

    @Test
    void aSpriteBodyFollowsItsBodyAndItsAnimationDrawsTheCurrentFrame() {
        // Box2D's native code has to be loaded before a World can be made.
        Box2D.init();
        // With zero gravity the body stays exactly where setTransform puts it while the stage
        // acts.
        World world = new World(new Vector2(), true);
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        // The animation has two frames of 0.1 s each: the left half of the texture, then the right
        // half at region x 2.
        SpriteAnimation animation = new SpriteAnimation(new Animation<>(0.1f,
                new TextureRegion(texture, 0, 0, 2, 2), new TextureRegion(texture, 2, 0, 2, 2)));
        SpriteBody spriteBody = new SpriteBody();
        spriteBody.setBody(body);
        spriteBody.setAnimation(animation);
        // The spy keeps the real batch drawing while it records the draw call that the frame check
        // reads.
        SpriteBatch batch = spy(new SpriteBatch());
        Stage stage = new Stage(new ScreenViewport(), batch);
        stage.addActor(spriteBody);

        // Half pi radians is a quarter turn, so the actor's rotation is expected as 90 degrees
        // once the stage has acted.
        body.setTransform(3, 4, MathUtils.HALF_PI);
        // 0.15 s is past the first 0.1 s frame and inside the second, so the frame drawn should be
        // the one at region x 2.
        stage.act(0.15f);
        stage.draw();
        assertEquals(3, spriteBody.getX(), 1e-4);
        assertEquals(4, spriteBody.getY(), 1e-4);
        assertEquals(90, spriteBody.getRotation(), 1e-3);
        ArgumentCaptor<TextureRegion> drawn = ArgumentCaptor.forClass(TextureRegion.class);
        // This is the nine-float overload with position, origin, size, scale and rotation, and it
        // must be called exactly once during stage.draw.
        verify(batch).draw(drawn.capture(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat());
        assertEquals(2, drawn.getValue().getRegionX());
        world.dispose();
    }

    @Test
    void aLoadedTileMapIsDrawnIntoATextureOfItsPixelSize() {
        // ResourceManager is initialised here and disposed at the end of the test, which brackets
        // all of the map loading.
        ResourceManager.initManger();
        TileMapLoader.loadMap("map.tmx");
        // The map is 3 tiles by 2. Given the 48x32 framebuffer checked below, that works out to 16
        // pixels per tile: 3*16 = 48 and 2*16 = 32.
        assertEquals(3, TileMapLoader.mapWidth);
        assertEquals(2, TileMapLoader.mapHeight);
        TextureRegion map = TileMapLoader.getFramebufferMap(new SpriteBatch());
        assertEquals(48, map.getRegionWidth());
        assertEquals(32, map.getRegionHeight());
        // loading the same map again reads it anew instead of handing back the released one
        TiledMap first = TileMapLoader.getTileMap();
        TileMapLoader.loadMap("map.tmx");
        assertNotSame(first, TileMapLoader.getTileMap());
        ResourceManager.dispose();
    }

    @Test
    void numberedRegionsAreTakenFromTheAtlasFromTheStartNumberOn() {
        TextureAtlas atlas = new TextureAtlas();
        // The atlas gets regions frame0 to frame3, each one pixel wide, at an x equal to its
        // number.
        for (int i = 0; i < 4; i++) atlas.addRegion("frame" + i, texture, i, 0, 1, 1);
        // Asking from 1 with 2 gives frame1 and frame2 at x 1 and 2. frame0 and frame3 are left
        // out.
        TextureRegion[] regions = ResourceManager.getRegionFromAtlas(atlas, "frame", 1, 2);
        assertEquals(2, regions.length);
        assertEquals(1, regions[0].getRegionX());
        assertEquals(2, regions[1].getRegionX());
    }

    @Test
    void aSpriteIsDrawnFlippedOnExactlyTheAxesItIsSetTo() {
        SpriteActor sprite = new SpriteActor(new TextureRegion(texture, 0, 0, 2, 2));
        // The mock batch takes the draw calls without rendering anything.
        Batch batch = mock(Batch.class);
        sprite.setFlip(true, true);
        // Two draws in a row check that the flip holds steady rather than toggling on every frame.
        for (int frame = 0; frame < 2; frame++) {
            sprite.draw(batch, 1);
            assertTrue(sprite.getSprite().isFlipX() && sprite.getSprite().isFlipY());
        }
        // Clearing only the x flip must leave the y flip in place.
        sprite.setFlip(false, true);
        sprite.draw(batch, 1);
        assertFalse(sprite.getSprite().isFlipX());
        assertTrue(sprite.getSprite().isFlipY());
    }

    @Test
    void textureUtilsDrawIntoAFramebufferOfTheAskedSize() {
        TextureRegion tile = new TextureRegion(texture, 0, 0, 2, 2);
        // A 2x2 tile is spread over a 10x6 area. The result is a region of exactly that size.
        TextureRegion background = TextureUtils.getBackground(tile, 10, 6);
        assertEquals(10, background.getRegionWidth());
        assertEquals(6, background.getRegionHeight());
        // The background is a region of the color texture of the shared StaticValues framebuffer,
        // not a texture of its own.
        assertEquals(StaticValues.fbo.getColorBufferTexture(), background.getTexture());
        assertEquals(8, TextureUtils.getBorder(tile, 8, 5, 1).getRegionWidth());

        // The spy confirms that combineTextures draws each actor with a parent alpha of 0, and the
        // combined region takes the asked height of 7.
        SpriteActor sprite = spy(new SpriteActor(tile));
        TextureRegion combined = TextureUtils.combineTextures(new SpriteActor[]{sprite}, 5, 7);
        assertEquals(7, combined.getRegionHeight());
        verify(sprite).draw(any(Batch.class), eq(0f));
    }

    @Test
    void aTimerFinishesAtItsTotalTimeAndHoldsThere() {
        // A timer with a total of 1 counts as finished until startTimer is called.
        TimerDalbetec timer = new TimerDalbetec(1);
        assertTrue(timer.isFinished());
        timer.startTimer();
        timer.update(0.6f);
        assertFalse(timer.isFinished());
        // 0.6 + 0.6 = 1.2 passes the total, yet time is held at exactly 1, and a further step of 5
        // leaves it there.
        timer.update(0.6f);
        assertTrue(timer.isFinished());
        assertEquals(1, timer.time);
        timer.update(5);
        assertEquals(1, timer.time);
        // restartTimer puts time back to 0 and leaves the timer unfinished.
        timer.restartTimer();
        assertFalse(timer.isFinished());
        assertEquals(0, timer.time);
    }

    @Test
    void cameraShakeMovesTheCameraAndPutsItBack() {
        OrthographicCamera camera = new OrthographicCamera();
        camera.position.set(5, 7, 0);
        // After the first 0.15 s step the camera has moved off x 5. Four more steps bring the
        // elapsed time to 0.75 s, past the 0.5 given, and the camera is back at exactly (5, 7).
        CameraShake.shake(camera, 10, 0.5f);
        CameraShake.update(0.15f);
        assertNotEquals(5, camera.position.x);
        for (int i = 0; i < 4; i++) CameraShake.update(0.15f);
        assertEquals(5, camera.position.x);
        assertEquals(7, camera.position.y);
    }
}
