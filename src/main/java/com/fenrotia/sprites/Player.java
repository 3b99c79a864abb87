package com.fenrotia.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.fenrotia.Main;

/**
 * A 48x48 body that falls at a steady speed and slides to the wall it is sent to. Its only
 * contacts are with obstacles, and any contact kills it.
 */
public class Player implements ContactListener {

    /** Pixels per Box2D metre, shared with Obstacle: Box2D caps a body at 2 metres a step. */
    public static final float PPM = 100f;
    private static final int SIZE = 48;
    private static final float FALL_SPEED = 200f, SIDE_SPEED = 1000f;
    private static final int LEFT_X = 48, RIGHT_X = 384;

    private Body body;
    private Vector2 position = new Vector2();
    private boolean onLeft = true;
    private boolean dead;

    public Player(World world) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // against the left wall, 180 above the centre (400) of the play camera
        bodyDef.position.set((LEFT_X + SIZE / 2f) / PPM, (580 + SIZE / 2f) / PPM);
        body = world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(SIZE / 2f / PPM, SIZE / 2f / PPM);
        body.createFixture(shape, 1f);
        shape.dispose();
    }

    public void update(float dt) {
        // The world steps 1/60 per frame; the sideways speed drops so one step ends at the wall.
        float dx = (onLeft ? LEFT_X : RIGHT_X) - getPosition().x;
        body.setLinearVelocity(Math.signum(dx) * Math.min(SIDE_SPEED, Math.abs(dx) * 60) / PPM, -FALL_SPEED / PPM);
    }

    public void jump() {
        onLeft = !onLeft;
    }

    public boolean isDead() {
        return dead;
    }

    /** Bottom-left corner in world pixels. */
    public Vector2 getPosition() {
        return position.set(body.getPosition()).scl(PPM).sub(SIZE / 2f, SIZE / 2f);
    }

    public Texture getTexture() {
        return Main.asset.playerTexture;
    }

    @Override
    public void beginContact(Contact contact) {
        dead = true;
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
