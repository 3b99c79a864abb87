package com.fenrotia;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.fenrotia.states.GameStateManager;
import com.fenrotia.states.MenuState;
import com.fenrotia.utils.Asset;

/**
 * The application: loads the shared assets and preferences, then runs the state on top of the
 * GameStateManager each frame. The platform hands in its ActionResolver.
 */
public class Main extends ApplicationAdapter {

    public static Asset asset;
    public static Preferences prefs;
    public static ActionResolver actionResolver;
    public static int adCount = 1;

    private GameStateManager gsm;
    private SpriteBatch batch;

    public Main(ActionResolver actionResolver) {
        Main.actionResolver = actionResolver;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        asset = new Asset();
        prefs = Gdx.app.getPreferences("fenrotia");
        gsm = new GameStateManager();
        gsm.push(new MenuState(gsm));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render(batch);
    }
}
