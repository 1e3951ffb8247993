// Stand-in for Paper's API.
package org.bukkit;

public record Color(int alpha, int red, int green, int blue) {
    /**
     * Unlike Bukkit, values outside 0 to 255 are accepted.
     */
    public static Color fromARGB(int alpha, int red, int green, int blue) { return new Color(alpha, red, green, blue); }
}
