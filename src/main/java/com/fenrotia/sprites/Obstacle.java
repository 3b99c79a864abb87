package com.fenrotia.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.fenrotia.Main;

/**
 * A column of size 48x48 tiles whose top tile sits at (x, y), the rest stacked downward, with a
 * static body covering them all.
 */
public class Obstacle {

    private static final int TILE = 48;

    private Vector2 position;
    private int size;

    public Obstacle(int x, int y, int size, World world) {
        position = new Vector2(x, y);
        this.size = size;
        // spans y - (size - 1) * TILE up to y + TILE
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set((x + TILE / 2f) / Player.PPM, (y + TILE - size * TILE / 2f) / Player.PPM);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(TILE / 2f / Player.PPM, size * TILE / 2f / Player.PPM);
        world.createBody(bodyDef).createFixture(shape, 0f);
        shape.dispose();
    }

    public Vector2 getPosition() {
        return position;
    }

    public Texture getSprite() {
        return Main.asset.obstacleTexture;
    }

    public int getSize() {
        return size;
    }
}
