// Stand-in for the Bukkit API (org.bukkit.Color): an RGB colour.
package org.bukkit;

public final class Color {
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
    public int asRGB() { return red << 16 | green << 8 | blue; }
    @Override public boolean equals(Object o) { return o instanceof Color && ((Color) o).asRGB() == asRGB(); }
    @Override public int hashCode() { return asRGB(); }
    /**
     * Prints "#RRGGBB", such as "#FF8000" for 255, 128, 0, not the "Color:[...]" text Bukkit's
     * Color gives.
     */
    @Override public String toString() { return String.format("#%06X", asRGB()); }
}
