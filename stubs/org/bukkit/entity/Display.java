// Stand-in for Paper's API.
package org.bukkit.entity;

import org.bukkit.util.Transformation;
import org.joml.Vector3f;

/**
 * Keeps only brightness and translation, while Paper's displays also store rotation, scale and
 * interpolation settings.
 */
public class Display extends Entity {
    private Brightness brightness;
    private Transformation transformation = new Transformation(new Vector3f());

    public Brightness getBrightness() { return brightness; }
    public void setBrightness(Brightness brightness) { this.brightness = brightness; }
    public Transformation getTransformation() { return new Transformation(new Vector3f(transformation.getTranslation())); }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }

    // Rendering is not simulated.
    public void setBillboard(Billboard billboard) {}
    public void setInterpolationDuration(int ticks) {}
    public void setInterpolationDelay(int ticks) {}

    public enum Billboard { CENTER }

    public record Brightness(int blockLight, int skyLight) {}
}
