/*
 * Wraps the 'currency' shader program. It binds vertex attribute 0 to 'position', matching the
 * attribute the renderer enables, and looks up the transform and color uniforms for per-item
 * loading.
 */
package nortavan;

import org.joml.Matrix4f;

import cyvofen.Front;

import pkg_template.ShaderTemplate;

public class CurrencyShader extends ShaderTemplate {

    private int location_transform;
    private int location_color;

    public CurrencyShader() {
        super("currency");
    }

    @Override
    protected void binds() {
        super.bind(0, "position");
    }

    @Override
    protected void locations() {
        this.location_transform = super.location("transform");
        this.location_color = super.location("color");
    }

    public void load_transform(Matrix4f transform) {
        this.load(this.location_transform, transform);
    }

    public void load_color(int color) {
        // color indexes a row of Front.colors, whose first three entries load as RGB.
        this.load(this.location_color, Front.colors[color][0], Front.colors[color][1], Front.colors[color][2]);
    }

}
