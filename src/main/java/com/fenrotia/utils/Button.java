/*
 * A clickable image button that keeps a texture, a corner position and a size, and tests whether a
 * point falls strictly inside that box.
 */
package com.fenrotia.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

public class Button {//probably change all these positions to rectangles instead of vector2
    private Vector2 position;
    private Texture texture;
    private int width, height;

    /**
     * The hit box takes the texture's pixel size.
     */
    public Button(int x, int y, Texture tex){
        position = new Vector2(x, y);
        texture = tex;
        width = texture.getWidth();
        height = texture.getHeight();
    }

    /**
     * The hit box size is given here, so it can differ from the texture's size.
     */
    public Button(int x, int y,  Texture tex, int width, int height){
        position = new Vector2(x, y);
        texture = tex;
        this.width = width;
        this.height = height;
    }

    public boolean isClicked(int x, int y){
        // Edges are excluded: at (10,20) with width 50, x=10 and x=60 miss, while x=11 hits.
        if(x > position.x && x <  (position.x + width) && y > position.y && y < (position.y + height)){
            return true;
        }
        return false;
    }

    public Texture getTexture() {
        return texture;
    }

    public Vector2 getPosition() {
        return position;
    }

    public void setTexture(Texture tex){
        texture = tex;
    }

    /**
     * Releases whichever texture is currently set.
     */
    public void dispose(){
        texture.dispose();
    }
}
