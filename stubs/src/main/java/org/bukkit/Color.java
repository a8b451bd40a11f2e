// Stand-in for the Bukkit API (org.bukkit.Color): an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF), BLACK = fromRGB(0), RED = fromRGB(0xFF0000),
            GREEN = fromRGB(0x008000), BLUE = fromRGB(0x0000FF), YELLOW = fromRGB(0xFFFF00), AQUA = fromRGB(0x00FFFF),
            GRAY = fromRGB(0x808080), ORANGE = fromRGB(0xFFA500), PURPLE = fromRGB(0x800080), LIME = fromRGB(0x00FF00);
    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) throw new IllegalArgumentException("colour out of range: " + red + "," + green + "," + blue);
        this.red = red; this.green = green; this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) throw new IllegalArgumentException("rgb out of range: " + rgb);
        return new Color(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);
    }
    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    public int asRGB() { return red << 16 | green << 8 | blue; }
    public Color setRed(int r) { return new Color(r, green, blue); }
    public Color setGreen(int g) { return new Color(red, g, blue); }
    public Color setBlue(int b) { return new Color(red, green, b); }
    @Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }
    @Override public int hashCode() { return asRGB(); }
    @Override public String toString() { return String.format("#%06X", asRGB()); }
}
