package com.fenrotia.states;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

/**
 * Runs the state on top of the stack. Pushing keeps the states below undisposed, since all states
 * share Main.asset.
 */
public class GameStateManager {

    private Stack<State> states = new Stack<State>();

    public void push(State state) {
        states.push(state);
    }

    public void update(float dt) {
        states.peek().update(dt);
    }

    public void render(SpriteBatch sb) {
        states.peek().render(sb);
    }
}
