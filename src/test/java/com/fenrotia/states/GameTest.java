/*
 * Runs the game on libGDX's headless backend with mocked GL, graphics, audio and input, so each
 * test drives Main.render one 1/60 frame at a time and reads states through reflection. Taps are
 * given in 480x800 camera coordinates and flipped to screen coordinates. A Recorder collects the
 * platform calls in order, and preferences are checked in the file the backend flushes. playAndDie
 * steers a round from obstacle positions and leaves a game-over screen at a chosen score.
 */
package com.fenrotia.states;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.fenrotia.ActionResolver;
import com.fenrotia.Main;
import com.fenrotia.sprites.Obstacle;
import com.fenrotia.sprites.Player;
import com.fenrotia.utils.Button;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.stubbing.Answer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

/** Drives Main on the headless backend with touches in the 480x800 camera space. */
public class GameTest {

    /** Records the states' calls; keeps the interstitial's closed flag as a platform does. */
    static class Recorder implements ActionResolver {
        List<String> calls = new ArrayList<String>();
        boolean interClosed, connected = true;
        public void showAds(boolean show) { calls.add("ads " + show); }
        public void showInterAds() { calls.add("inter"); interClosed = true; }
        public boolean wasInterClosed() { return interClosed; }
        public void resetInterClosed() { interClosed = false; }
        /**
         * With 3, the interstitial test expects one on the first death and the next on the fourth.
         */
        public int getInterAdFrequency() { return 3; }
        public boolean isConnect() { return connected; }
        public void googlePlaySubmit(int score) { calls.add("submit " + score); }
        public void share(int score) { calls.add("share " + score); }
        public void rate() { calls.add("rate"); }
    }

    static Input input;
    /**
     * JUnit makes a new test object for each test, so each gets its own Recorder, and Main's
     * constructor repoints actionResolver at it.
     */
    Recorder resolver = new Recorder();
    Main main = new Main(resolver);

    @BeforeClass
    public static void headless() {
        // Set before the headless application starts so its preferences file lands under
        // target/.prefs, the path stored() reads.
        System.setProperty("user.home", "target");
        new HeadlessApplication(new ApplicationAdapter() {});
        // Mock methods return 0 by default; the stubs below give non-zero shader and program ids
        // and report success, so SpriteBatch's shader can be built.
        Gdx.gl = Gdx.gl20 = mock(GL20.class);
        when(Gdx.gl.glCreateShader(anyInt())).thenReturn(1);
        when(Gdx.gl.glCreateProgram()).thenReturn(1);
        Answer<Void> compiled = i -> {
            int pname = i.getArgument(1);
            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) i.<IntBuffer>getArgument(2).put(0, 1);
            return null;
        };
        doAnswer(compiled).when(Gdx.gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(compiled).when(Gdx.gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(480);
        when(Gdx.graphics.getHeight()).thenReturn(800);
        when(Gdx.graphics.getDensity()).thenReturn(1f);
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.audio = mock(Audio.class);
        // Each Music gets its own playing flag, so the three tracks can be checked apart.
        when(Gdx.audio.newMusic(any())).thenAnswer(i -> {
            Music music = mock(Music.class);
            boolean[] playing = {false};
            doAnswer(j -> playing[0] = true).when(music).play();
            doAnswer(j -> playing[0] = false).when(music).pause();
            when(music.isPlaying()).thenAnswer(j -> playing[0]);
            return music;
        });
        Gdx.input = input = mock(Input.class);
    }

    @Before
    public void start() {
        // Each test starts with no stored best score and music switched on.
        Gdx.app.getPreferences("fenrotia").clear();
        Gdx.app.getPreferences("fenrotia").putBoolean("music", true);
        // adCount is static and outlives a test; resetting it makes each test's first death show
        // an interstitial.
        Main.adCount = 1;
        main.create();
    }

    /**
     * Searches only the runtime class's own declarations, so the inherited cam is read directly
     * instead.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @SuppressWarnings("unchecked")
    State top() throws ReflectiveOperationException {
        return ((Stack<State>) field(field(main, "gsm"), "states")).peek();
    }

    /** The preferences as flushed to disk. */
    static String stored() throws IOException {
        return new String(Files.readAllBytes(Paths.get("target/.prefs/fenrotia")));
    }

    void tap(int x, int y) {
        when(input.getX()).thenReturn(x);
        // Screen y runs down from the window's top: a camera y of 490 becomes 310.
        when(input.getY()).thenReturn(800 - y);
        when(input.justTouched()).thenReturn(true);
        main.render();
        when(input.justTouched()).thenReturn(false);
    }

    /** From the menu: plays, sending the player away from each obstacle ahead, until the score
     *  reaches target, then stops tapping until the player dies. */
    @SuppressWarnings("unchecked")
    PlayState playAndDie(int target) throws ReflectiveOperationException {
        tap(240, 490);
        PlayState play = (PlayState) top();
        Player player = (Player) field(play, "player");
        Array<Obstacle> obstacles = (Array<Obstacle>) field(play, "obstacles");
        boolean left = true;
        for (int frame = 0; frame < 5000 && (int) field(play, "score") < target; frame++) {
            Obstacle ahead = null;
            for (Obstacle obstacle : obstacles) {
                // Takes the first obstacle in array order whose lowest tile's bottom, y - 48 *
                // (size - 1), is still below the player's top edge. A 3-tile obstacle at y 300
                // reaches down to 204, so it stays ahead while the player's bottom is above 156.
                if (ahead == null && obstacle.getPosition().y - 48 * (obstacle.getSize() - 1) < player.getPosition().y + 48) ahead = obstacle;
            }
            // Read before the frame: after it the camera must sit 180 below this position, the
            // same gap as at spawn, 580 against 400.
            float camY = player.getPosition().y - 180;
            // Switches sides whenever the obstacle ahead is on the side the player is heading for;
            // left starts true like the player's starting side.
            if (ahead.getPosition().x < 240 == left) {
                tap(0, 0);
                left = !left;
            } else {
                main.render();
            }
            // Passed obstacles are renewed, never added or dropped, so six remain.
            assertEquals(6, obstacles.size);
            assertEquals(camY, play.cam.position.y, 0.01);
            assertFalse(player.isDead());
        }
        // With no more taps the player keeps to one side until it hits an obstacle; 3000 frames
        // bound the wait.
        for (int frame = 0; frame < 3000 && field(play, "state") == PlayState.GameState.Play; frame++) main.render();
        assertEquals(PlayState.GameState.GameOver, field(play, "state"));
        return play;
    }

    @Test
    public void startOpensTheMenuWithBannerAndMusic() throws Exception {
        assertTrue(top() instanceof MenuState);
        assertTrue(Main.asset.menuMusic.isPlaying());
        assertEquals(Arrays.asList("ads true"), resolver.calls);
    }

    @Test
    public void musicButtonTogglesPlaybackTextureAndStoredPreference() throws Exception {
        Button musicButton = (Button) field(top(), "musicButton");
        tap(240, 360);
        assertFalse(Main.asset.menuMusic.isPlaying());
        assertSame(Main.asset.noMusicButtonTexture, musicButton.getTexture());
        assertTrue(stored().contains("\"music\">false<"));
        tap(240, 360);
        assertTrue(Main.asset.menuMusic.isPlaying());
        assertSame(Main.asset.musicButtonTexture, musicButton.getTexture());
        assertTrue(stored().contains("\"music\">true<"));
        Main.asset.menuMusic.pause(); // as with no sound device: stopped, preference still on
        // The button follows the stored preference, not whether music is playing, so this tap
        // stores false.
        tap(240, 360);
        assertTrue(stored().contains("\"music\">false<"));
    }

    @Test
    public void rateButtonRates() {
        tap(240, 100);
        assertEquals("rate", resolver.calls.get(resolver.calls.size() - 1));
    }

    @Test
    public void clicksOnEdgesOrOffButtonsDoNothing() throws Exception {
        Button button = new Button(90, 310, Main.asset.musicButtonTexture, 300, 100);
        // isClicked is strict on every side: (91, 311) and (389, 409) fall inside a 300x100 button
        // at (90, 310), but points on x 90 or 390, or on y 310 or 410, do not.
        assertTrue(button.isClicked(91, 311) && button.isClicked(389, 409));
        assertFalse(button.isClicked(90, 350) || button.isClicked(390, 350) || button.isClicked(200, 310) || button.isClicked(200, 410));
        // A tap far from every button, then one at x 90 on the play button's tap height; neither
        // may change the state, the music or the calls.
        tap(20, 20);
        tap(90, 490);
        assertTrue(top() instanceof MenuState);
        assertTrue(Main.asset.menuMusic.isPlaying());
        assertEquals(1, resolver.calls.size());
    }

    @Test
    public void playButtonStartsTheGame() throws Exception {
        tap(240, 490);
        assertTrue(top() instanceof PlayState);
        assertFalse(Main.asset.menuMusic.isPlaying());
        assertTrue(Main.asset.playMusic.isPlaying());
        assertEquals("ads false", resolver.calls.get(resolver.calls.size() - 1));
    }

    @Test
    public void tapsCrossTheWallsAndPassedObstaclesAreRenewedOnTheOtherSide() throws Exception {
        PlayState play = playAndDie(3);
        int score = (int) field(play, "score");
        assertTrue(score >= 3);
        assertEquals(score + "", ((Label) field(play, "scoreLabel")).getText().toString());
        @SuppressWarnings("unchecked")
        Array<Obstacle> obstacles = (Array<Obstacle>) field(play, "obstacles");
        for (int i = 1; i < obstacles.size; i++) {
            assertNotEquals(obstacles.get(i - 1).getPosition().x, obstacles.get(i).getPosition().x, 0);
        }
        Vector2 bg1 = (Vector2) field(play, "bgPos1"), bg2 = (Vector2) field(play, "bgPos2");
        // The two 800-high background copies stay exactly one screen apart and both lie below the
        // first screen, so they moved down with the fall.
        assertTrue(bg1.y < 400 && bg2.y < -400 && Math.abs(bg1.y - bg2.y) == 800);
        assertEquals(bg2.y, ((Vector2) field(play, "rightWallPos2")).y, 0);
    }

    @Test
    public void deathShowsGameOverStoresTheBestAndSubmitsIt() throws Exception {
        PlayState play = playAndDie(1);
        int score = (int) field(play, "score");
        assertFalse(Main.asset.playMusic.isPlaying());
        assertTrue(Main.asset.gameOverMusic.isPlaying());
        assertTrue(stored().contains("\"highScore\">" + score + "<"));
        // Entries 0 and 1 are the menu's banner on and play's banner off; death then submits the
        // new best, shows the interstitial and brings back the banner.
        assertEquals(Arrays.asList("submit " + score, "inter", "ads true"), resolver.calls.subList(2, 5));
        Method format = PlayState.class.getDeclaredMethod("formatScore", int.class);
        format.setAccessible(true);
        // Scores are zero-padded to five digits.
        assertEquals("00042", format.invoke(play, 42));
    }

    @Test
    public void bestIsStoredOnlyWhenBeatenSubmittedOnlyWhenConnectedAndInterstitialEveryThirdDeath() throws Exception {
        List<Integer> interstitials = new ArrayList<Integer>();
        playAndDie(0);
        // A score of 0 does not beat an absent best, so nothing is stored, and, as the last check
        // shows, nothing is submitted.
        assertFalse(Main.prefs.contains("highScore"));
        interstitials.add(Collections.frequency(resolver.calls, "inter"));
        resolver.connected = false;
        // Menu button on the game-over panel; playAndDie then presses play.
        tap(240, 250);
        // Disconnected: the new best is stored but not submitted.
        assertEquals((int) field(playAndDie(1), "score"), Main.prefs.getInteger("highScore"));
        interstitials.add(Collections.frequency(resolver.calls, "inter"));
        for (int death = 3; death <= 4; death++) {
            tap(240, 250);
            playAndDie(0);
            interstitials.add(Collections.frequency(resolver.calls, "inter"));
        }
        // Interstitials come on deaths 1 and 4: every third death counting from the first.
        assertEquals(Arrays.asList(1, 1, 1, 2), interstitials);
        assertFalse(resolver.calls.toString().contains("submit"));
    }

    @Test
    public void restartButtonStartsANewGame() throws Exception {
        PlayState over = playAndDie(0);
        // Game-over buttons sit at y 250: restart at x 105, menu at 240, share at 375.
        tap(105, 250);
        assertNotSame(over, top());
        assertEquals(0, (int) field(top(), "score"));
        assertEquals(PlayState.GameState.Play, field(top(), "state"));
    }

    @Test
    public void menuButtonOpensTheMenu() throws Exception {
        playAndDie(0);
        tap(240, 250);
        assertTrue(top() instanceof MenuState);
        assertFalse(Main.asset.gameOverMusic.isPlaying());
        assertTrue(Main.asset.menuMusic.isPlaying());
    }

    @Test
    public void shareButtonSharesTheScore() throws Exception {
        int score = (int) field(playAndDie(1), "score");
        tap(375, 250);
        assertEquals("share " + score, resolver.calls.get(resolver.calls.size() - 1));
    }
}
