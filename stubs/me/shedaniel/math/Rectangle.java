package me.shedaniel.math;

/** Stand-in for REI's Rectangle: a screen area in pixels, fields public so the host can read the zones. */
public class Rectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
