// Stand-in for Paper's API.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), GRAY('7'), GREEN('a'), LIGHT_PURPLE('d'), RED('c'), WHITE('f'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "§" + code; }

    public static String translateAlternateColorCodes(char altChar, String text) {
        // Unlike Bukkit, x is not matched and code letters keep their case.
        return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
    }

    public static String stripColor(String text) { return text.replaceAll("(?i)§[0-9a-fk-orx]", ""); }
}
