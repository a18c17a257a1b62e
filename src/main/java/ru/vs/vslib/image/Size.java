/*
 * An immutable pair of float width and height, set only by the constructor.
 */
package ru.vs.vslib.image;

public class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
