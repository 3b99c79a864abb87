/*
 * Runs one round of the game. A zero-gravity Box2D world holds the player and a chain of obstacles
 * laid out downward, alternating between a left and a right x position. While in Play, each update
 * handles touch input, recycles obstacles that have scrolled above the view, wraps the paired
 * background and wall tiles, advances the player, makes the camera follow it and refreshes the
 * score label. When the player dies, the state switches to GameOver, a new high score is saved,
 * ads are handled, and touches then go to the restart, menu and share buttons. render steps the
 * physics and draws the view for the current state.
 */
package com.fenrotia.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.fenrotia.Main;
import com.fenrotia.sprites.Obstacle;
import com.fenrotia.sprites.Player;
import com.fenrotia.utils.Button;

import java.util.Random;

public class PlayState extends State {

    /**
     * The phase decides what update, render, handleInput and dispose do; a round starts in Play
     * and this class only ever moves it to GameOver, never back.
     */
    public static enum GameState {
        Play, GameOver
    }

    private GameState state;

    /**
     * Each pair is two copies of a tile, one stacked right below the other; updateBackground
     * leapfrogs them so the tiles keep covering the view as it moves down.
     */
    private Vector2 bgPos1, bgPos2;
    private Vector2 leftWallPos1, leftWallPos2;
    private Vector2 rightWallPos1, rightWallPos2;
    private Player player;
    /**
     * Kept in order from top to bottom: index 0 is the highest obstacle and the last is the
     * lowest, which renewObstacle uses to place the next one.
     */
    private Array<Obstacle> obstacles;

    private Button restartButton;
    private Button menuButton;
    private Button shareButton;

    private Stage stage;
    private int score;

    private BitmapFont font;
    private Label scoreLabel;

    private World world;

    public PlayState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, 480, 800);
        bgPos1 = new Vector2(0, cam.position.y);
        // The second tile starts one texture height lower, so the pair covers two heights downward
        // from the camera centre.
        bgPos2 = new Vector2(0, cam.position.y - Main.asset.playBackgroundTexture.getHeight());
        leftWallPos1 = new Vector2(0, cam.position.y);
        leftWallPos2 = new Vector2(0, cam.position.y - Main.asset.wallTexture.getHeight());
        // Right wall tiles are inset by the wall width so they end flush with the right edge of
        // the 480-wide view.
        rightWallPos1 = new Vector2(cam.viewportWidth - Main.asset.wallTexture.getWidth(), cam.position.y);
        rightWallPos2 = new Vector2(cam.viewportWidth - Main.asset.wallTexture.getWidth(), cam.position.y - Main.asset.wallTexture.getHeight());

        // With zero gravity, bodies move only as Player and Obstacle drive them; the true flag
        // lets resting bodies sleep.
        world = new World(new Vector2(0f, 0f), true);
        // add player
        player = new Player(world);

        // Registering the player as the contact listener routes every collision in the world to
        // it.
        world.setContactListener(player);
        // add obstacles
        obstacles = new Array<Obstacle>();

        // The first obstacle sits on the left at y -1000. Each later one alternates x between 48
        // and 384 and hangs below the previous one with a 100-unit gap, and its size comes from
        // nextInt(4) + 2, giving 2 to 5. Example: a previous obstacle at -1000 with a 48-high
        // sprite and size 3 puts the next at -1000 - 144 - 100 = -1244.
        obstacles.add(new Obstacle(48, -1000, new Random().nextInt(4) + 2, world));
        obstacles.add(new Obstacle(384, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
        obstacles.add(new Obstacle(48, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
        obstacles.add(new Obstacle(384, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
        obstacles.add(new Obstacle(48, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
        obstacles.add(new Obstacle(384, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));

        restartButton = new Button(55, 200, Main.asset.restartButtonTexture);
        menuButton = new Button(190, 200, Main.asset.menuButtonTexture);
        shareButton = new Button(325, 200, Main.asset.shareButtonTexture);

        // One generator makes both fonts and is disposed once they exist; the generated fonts
        // themselves are freed in dispose.
        FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Main.asset.fontFile);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

        stage = new Stage();
        score = 0;

        Table scoreTable = new Table();
        scoreTable.top();
        scoreTable.setFillParent(true);

        // Both font sizes scale with screen density, 40 for the score label and 25 for the
        // game-over text; for example, a density of 2 gives 80 and 50.
        parameter.size = (int) (Gdx.graphics.getDensity() * 40);

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = fontGenerator.generateFont(parameter);

        parameter.size = (int) (Gdx.graphics.getDensity() * 25);
        font = fontGenerator.generateFont(parameter);
        fontGenerator.dispose();
        font.setColor(Color.WHITE);

        // Linear filtering smooths the font texture when the 480 by 800 projection scales it.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        scoreLabel = new Label(score + "", labelStyle);

        // The table fills the stage and pins the label to the top centre, pushed down by 60
        // density-scaled units.
        scoreTable.add(scoreLabel).expandX().padTop(Gdx.graphics.getDensity() * 60);

        stage.addActor(scoreTable);

        // Only the play track is started here; the game-over track starts when the player dies.
        if(Main.prefs.getBoolean("music")) {
            if(!Main.asset.playMusic.isPlaying()) {
                Main.asset.playMusic.setPosition(0);
                Main.asset.playMusic.play();
                Main.asset.playMusic.setLooping(true);
            }
        }

        state = GameState.Play;

        // Hides the banner for the round; it is shown again at game over.
        Main.actionResolver.showAds(false);
    }

    @Override
    public void update(float dt) {

        // Input is read before the state check, so touches on the game-over screen are handled in
        // the same update.
        handleInput();

        if(state == GameState.Play) {
            renewObstacle();
            updateBackground();
            player.update(dt);

            // The camera centre trails 180 units below the player, which places the player above
            // the middle of the view with more of the track below it showing.
            cam.position.y = player.getPosition().y - 180;

            scoreLabel.setText(score + "");

            // player death
            if(player.isDead()) {
                // Dying swaps the looping play track for the looping game-over track, and only
                // when music is enabled.
                if(Main.prefs.getBoolean("music")) {
                    if (Main.asset.playMusic.isPlaying()) {
                        Main.asset.playMusic.pause();
                    }
                    Main.asset.gameOverMusic.setPosition(0);
                    Main.asset.gameOverMusic.play();
                    Main.asset.gameOverMusic.setLooping(true);
                }

                state = GameState.GameOver;
                // Resets the camera to the origin so the panel and buttons line up with the touch
                // mapping, which ignores the camera's position.
                cam.setToOrtho(false, 480, 800);
                // Only a new best is stored, and it is submitted to Google Play only when the
                // resolver reports a connection.
                if (score > Main.prefs.getInteger("highScore")) {
                    Main.prefs.putInteger("highScore", score);
                    Main.prefs.flush();
                    if(Main.actionResolver.isConnect()) {
                        Main.actionResolver.googlePlaySubmit(score);
                    }
                }

                // handleInterAd advances the shared ad counter before the check below, which
                // requests an interstitial only when the resolver does not report one as closed.
                handleInterAd();

                if(!Main.actionResolver.wasInterClosed()) {
                    Main.actionResolver.showInterAds();
                }

                Main.actionResolver.showAds(true);
            }
        }

        cam.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        // Physics advances a fixed 1/60 second per rendered frame, with 6 velocity and 2 position
        // iterations, whatever dt update received.
        world.step(1f/60f, 6, 2);
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // Both background tiles and all four wall tiles are drawn in either state, beneath
        // everything else.
        sb.draw(Main.asset.playBackgroundTexture, bgPos1.x, bgPos1.y);
        sb.draw(Main.asset.playBackgroundTexture, bgPos2.x, bgPos2.y);
        sb.draw(Main.asset.wallTexture, leftWallPos1.x, leftWallPos1.y);
        sb.draw(Main.asset.wallTexture, rightWallPos1.x, rightWallPos1.y);
        sb.draw(Main.asset.wallTexture, leftWallPos2.x, leftWallPos2.y);
        sb.draw(Main.asset.wallTexture, rightWallPos2.x, rightWallPos2.y);

        if(state == GameState.Play) {
            sb.draw(player.getTexture(), player.getPosition().x, player.getPosition().y);
            for(int i = 0; i < obstacles.size; i++) {
                // Each obstacle is a column of getSize() copies of its sprite, drawn 48 units
                // apart going down from its position.
                for(int j = 0; j < obstacles.get(i).getSize(); j++) {
                    sb.draw(obstacles.get(i).getSprite(), obstacles.get(i).getPosition().x, obstacles.get(i).getPosition().y - j * 48);
                }
            }
        } else if(state == GameState.GameOver) {
            // Because death resets the camera to the origin, drawing the background at 0,0 fills
            // the view behind the panel.
            sb.draw(Main.asset.playBackgroundTexture, 0, 0);
            sb.draw(Main.asset.gameOverPanelTexture, 20, 225);
            font.draw(sb, "Best: ", 60, 430);
            // formatScore pads both scores to five digits.
            font.draw(sb, formatScore(Main.prefs.getInteger("highScore")), 250, 430);
            font.draw(sb, "Score: ", 60, 370);
            font.draw(sb, formatScore(score), 250, 370);
            sb.draw(restartButton.getTexture(), restartButton.getPosition().x, restartButton.getPosition().y);
            sb.draw(menuButton.getTexture(), menuButton.getPosition().x, menuButton.getPosition().y);
            sb.draw(shareButton.getTexture(), shareButton.getPosition().x, shareButton.getPosition().y);
        }
        sb.end();
        // A default Stage draws with its own batch and viewport, so it is drawn after sb.end(),
        // and only while playing, which leaves the top score label off the game-over screen.
        if(state == GameState.Play) stage.draw();
    }

    @Override
    public void dispose() {
        Main.asset.playBackgroundTexture.dispose();
        Main.asset.wallTexture.dispose();
        world.dispose();
        stage.dispose();
        // The score label's font is the 40-size one generated in the constructor, so it is freed
        // here alongside the 25-size font.
        scoreLabel.getStyle().font.dispose();
        font.dispose();
        // What else gets disposed depends on the state reached.
        if(state == GameState.Play) {
            Main.asset.obstacleTexture.dispose();
        } else if(state == GameState.GameOver) {
            Main.asset.gameOverPanelTexture.dispose();
            restartButton.dispose();
            menuButton.dispose();
            shareButton.dispose();
        }
    }

    /**
     * During play, any new touch makes the player jump; after death, touches are mapped into
     * camera space and tested against the three buttons.
     */
    private void handleInput() {
        if(state == GameState.Play) {
            if(Gdx.input.justTouched()) {
                player.jump();
            }
        } else if(state == GameState.GameOver) {
            // convert screen touch to camera coordinates (y axis flipped)
            int tx = (int)(Gdx.input.getX() / (Gdx.graphics.getWidth() / cam.viewportWidth));
            int ty = (int) (cam.viewportHeight - Gdx.input.getY() / (Gdx.graphics.getHeight() / cam.viewportHeight));

            if(Gdx.input.justTouched()) {
                // Restart and menu pause the game-over track before pushing a fresh screen, and
                // share passes this round's score to the resolver.
                if(restartButton.isClicked(tx, ty)) {
                    Main.asset.gameOverMusic.pause();
                    gsm.push(new PlayState(gsm));
                } else if(menuButton.isClicked(tx, ty)) {
                    Main.asset.gameOverMusic.pause();
                    gsm.push(new MenuState(gsm));
                } else if(shareButton.isClicked(tx, ty)) {
                    Main.actionResolver.share(score);
                }
            }
        }
    }

    private void updateBackground() {
        // When the camera's top edge drops below a tile's y, that tile and its wall pair move down
        // two heights, landing just under the other tile; the walls follow the background's
        // trigger. Example: with 800-high tiles at 400 and -400, once the top edge falls below 400
        // the first tile moves to -1200.
        if((cam.position.y + (cam.viewportHeight / 2)) < bgPos1.y) {
            bgPos1.add(0, Main.asset.playBackgroundTexture.getHeight() * -2);
            leftWallPos1.add(0, Main.asset.wallTexture.getHeight() * -2);
            rightWallPos1.add(0, Main.asset.wallTexture.getHeight() * -2);
        }
        if((cam.position.y + (cam.viewportHeight / 2)) < bgPos2.y) {
            bgPos2.add(0, Main.asset.playBackgroundTexture.getHeight() * -2);
            leftWallPos2.add(0, Main.asset.wallTexture.getHeight() * -2);
            rightWallPos2.add(0, Main.asset.wallTexture.getHeight() * -2);
        }
    }

    private void renewObstacle() {
        // An obstacle counts as passed once its lowest end is above the camera's top edge. A new
        // one is then appended below the lowest obstacle on the opposite side, the passed one is
        // removed and the score rises by one, so the list stays at six.
        if(cam.position.y + (cam.viewportHeight / 2) < obstacles.get(0).getPosition().y - obstacles.get(0).getSprite().getHeight() * obstacles.get(0).getSize()) {
            // 240 is half the view width, so a last obstacle on the left at 48 puts the next on
            // the right at 384, and the reverse.
            if(obstacles.get(obstacles.size - 1).getPosition().x <= 240) {
                obstacles.add(new Obstacle(384, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
            } else if(obstacles.get(obstacles.size - 1).getPosition().x > 240) {
                obstacles.add(new Obstacle(48, (int) (obstacles.get(obstacles.size - 1).getPosition().y - obstacles.get(obstacles.size - 1).getSprite().getHeight() * obstacles.get(obstacles.size - 1).getSize() - 100), new Random().nextInt(4) + 2, world));
            }
            obstacles.removeIndex(0);
            score++;
        }
    }

    /**
     * Pads with zeros to five digits, so 7 becomes 00007 and 123 becomes 00123; scores of five or
     * more digits are returned unchanged.
     */
    private String formatScore(int score) {
        if(score < 10) {
            return "0000" + score;
        } else if(score < 100) {
            return "000" + score;
        } else if(score < 1000) {
            return "00" + score;
        } else if(score < 10000) {
            return "0" + score;
        }
        return "" + score;
    }

    private void handleInterAd() {
        // Main.adCount counts deaths from 1 up to the resolver's frequency and then back to 1, and
        // at 1 it resets the resolver's closed flag before update checks it. Example: with a
        // frequency of 3, successive deaths see 1, 2, 3, 1 and so on.
        if(Main.adCount == 1) {
            Main.actionResolver.resetInterClosed();
            Main.adCount++;
        } else if(Main.adCount == Main.actionResolver.getInterAdFrequency()) {
            Main.adCount = 1;
        } else {
            Main.adCount++;
        }
    }
}
