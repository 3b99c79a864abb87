/*
 * Loads every texture and music track the states draw and play, and locates the font file. All
 * fields load as the object is built, so Main.create makes one only after the backend has set
 * Gdx.files, Gdx.audio and the GL context; states then reach it through Main.asset.
 */
package com.fenrotia.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * Textures, music and the font file shared by all states.
 */
public class Asset {

    public Texture mainMenuBackgroundTexture = new Texture("menuBackground.png");
    public Texture playButtonTexture = new Texture("playButton.png");
    public Texture musicButtonTexture = new Texture("musicButton.png");
    public Texture noMusicButtonTexture = new Texture("noMusicButton.png");
    public Texture rateButtonTexture = new Texture("rateButton.png");

    public Texture playBackgroundTexture = new Texture("playBackground.png");
    public Texture wallTexture = new Texture("wall.png");
    public Texture obstacleTexture = new Texture("obstacle.png");
    public Texture playerTexture = new Texture("player.png");
    public Texture gameOverPanelTexture = new Texture("gameOverPanel.png");
    public Texture restartButtonTexture = new Texture("restartButton.png");
    public Texture menuButtonTexture = new Texture("menuButton.png");
    public Texture shareButtonTexture = new Texture("shareButton.png");

    /**
     * Three separate Music objects from one file, so pausing one leaves the others' playing state
     * unchanged.
     */
    public Music menuMusic = Gdx.audio.newMusic(Gdx.files.internal("silence.wav"));
    public Music playMusic = Gdx.audio.newMusic(Gdx.files.internal("silence.wav"));
    public Music gameOverMusic = Gdx.audio.newMusic(Gdx.files.internal("silence.wav"));

    /**
     * Only a handle: nothing reads the font here.
     */
    public FileHandle fontFile = Gdx.files.internal("font.ttf");
}
