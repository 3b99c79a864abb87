/*
 * Runs the main menu screen. The constructor fixes a 480 by 800 camera, starts or pauses the menu
 * music according to the stored "music" preference, and builds the buttons. update maps each new
 * touch into camera space and hands it to the play, rate or music button. render draws the
 * background and the buttons. The "music" preference is shared with PlayState, which reads it to
 * decide whether to play its own tracks.
 */
package com.fenrotia.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenrotia.Main;
import com.fenrotia.utils.Button;

public class MenuState extends State {

    /**
     * update tests touches against each button's area, and render draws each button's texture at
     * its position.
     */
    private Button playButton;
    private Button leaderBoardButton;
    private Button rateButton;
    private Button musicButton;

    public MenuState(GameStateManager gsm) {
        super(gsm);
        // Fixes the virtual resolution at 480 by 800 with y pointing up, so button positions and
        // the touch mapping in update use these units whatever the screen size.
        cam.setToOrtho(false, 480, 800);

        playButton = new Button(90, 440, Main.asset.playButtonTexture);
        // The saved preference sets both the starting playback and which of the two textures the
        // toggle shows, so the button matches the sound from the first frame.
        if(Main.prefs.getBoolean("music")) {
            if(!Main.asset.menuMusic.isPlaying()) {
                // Rewinding before play makes each start begin at the top of the track, and the
                // isPlaying check keeps a track that is already playing from being rewound.
                Main.asset.menuMusic.setPosition(0);
                Main.asset.menuMusic.play();
                Main.asset.menuMusic.setLooping(true);
            }
            musicButton = new Button(90, 310, Main.asset.musicButtonTexture);
        } else {
            if(Main.asset.menuMusic.isPlaying()) {
                Main.asset.menuMusic.pause();
            }
            musicButton = new Button(90, 310, Main.asset.noMusicButtonTexture);
        }
        rateButton = new Button(90,  50, Main.asset.rateButtonTexture);

        // Banner ads are turned on here; PlayState turns them off when a round starts and back on
        // at game over.
        Main.actionResolver.showAds(true);
    }

    @Override
    public void update(float dt) {

        // justTouched is true only on the frame a touch begins, so holding a finger down fires a
        // button once.
        if(Gdx.input.justTouched()) {
            // convert screen touch to camera coordinates (y axis flipped)
            int tx = (int)(Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
            // Example: an 800-high camera on a 1600-pixel-tall screen gives a scale of 2, so a
            // touch at y=400 maps to 800-200=600.
            int ty = (int) (cam.viewportHeight - Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight));

            // Buttons are tested in a fixed order and only the first hit acts, so overlapping
            // areas resolve to play, then rate, then music.
            if(playButton.isClicked(tx, ty)) {
                // The menu track is paused before the play screen is pushed, and that screen
                // starts its own music if the preference allows.
                Main.asset.menuMusic.pause();
                gsm.push(new PlayState(gsm));
            } else if(rateButton.isClicked(tx, ty)) {
                Main.actionResolver.rate();
            } else if(musicButton.isClicked(tx, ty)) {
                // The preference and the button texture flip on every press; playback changes
                // only when it is not already as wanted.
                if(Main.prefs.getBoolean("music")) {
                    if(Main.asset.menuMusic.isPlaying()) {
                        Main.asset.menuMusic.pause();
                    }
                    // flush writes the preference to storage at once so the choice survives a
                    // restart.
                    Main.prefs.putBoolean("music", false);
                    Main.prefs.flush();
                    musicButton.setTexture(Main.asset.noMusicButtonTexture);
                } else {
                    if(!Main.asset.menuMusic.isPlaying()) {
                        Main.asset.menuMusic.setPosition(0);
                        Main.asset.menuMusic.play();
                        Main.asset.menuMusic.setLooping(true);
                    }
                    Main.prefs.putBoolean("music", true);
                    Main.prefs.flush();
                    musicButton.setTexture(Main.asset.musicButtonTexture);
                }
            }
        }
        // The camera is updated every frame, even without input, which keeps cam.combined current
        // for render.
        cam.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        // With the camera's combined matrix, draw coordinates are in the 480 by 800 units rather
        // than screen pixels.
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // The background is drawn first so the buttons drawn after it appear on top.
        sb.draw(Main.asset.mainMenuBackgroundTexture, 0, 0);
        sb.draw(playButton.getTexture(), playButton.getPosition().x, playButton.getPosition().y);
        sb.draw(rateButton.getTexture(), rateButton.getPosition().x, rateButton.getPosition().y);
        sb.draw(musicButton.getTexture(), musicButton.getPosition().x, musicButton.getPosition().y);
        sb.end();
    }

    @Override
    public void dispose() {
        Main.asset.mainMenuBackgroundTexture.dispose();
        playButton.dispose();
        if(leaderBoardButton != null) leaderBoardButton.dispose();
        rateButton.dispose();
        musicButton.dispose();
        if(Main.prefs.getBoolean("music")) Main.asset.menuMusic.dispose();
    }
}
