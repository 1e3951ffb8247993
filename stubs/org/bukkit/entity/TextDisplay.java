// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.Color;

/**
 * Keeps only the text, while Paper also stores shadow and background settings.
 */
public class TextDisplay extends Display {
    private String text;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }

    // Rendering is not simulated.
    public void setShadowed(boolean shadowed) {}
    public void setDefaultBackground(boolean defaultBackground) {}
    public void setBackgroundColor(Color color) {}
}
