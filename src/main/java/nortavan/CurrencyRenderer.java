/*
 * Draws every currency item as a filled circle, with one draw call per item, during day. The red,
 * green and blue lists from Middle are drawn in turn, and each item's color index and transform
 * are loaded into CurrencyShader first. dawn creates the shader, so it must run before day or
 * dusk.
 */
package nortavan;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import privebex.Meshes;

import cyvofen.Middle;

import pkg_template.RendererTemplate;

public class CurrencyRenderer extends RendererTemplate {

    CurrencyShader shader;

    @Override
    public void dawn() {
        this.shader = new CurrencyShader();
    }

    @Override
    public void morning() {

    }

    @Override
    public void day() {
        this.shader.morning();
        // Depth writes are off while the circles draw and turned back on afterwards, so the
        // circles leave the depth buffer unchanged.
        GL11.glDepthMask(false);

        GL30.glBindVertexArray(Meshes.circle.get_id());
        GL20.glEnableVertexAttribArray(0);

        this.render(Middle.RED_CURRENCY_LIST);
        this.render(Middle.GREEN_CURRENCY_LIST);
        this.render(Middle.BLUE_CURRENCY_LIST);

        GL20.glDisableVertexAttribArray(0);
        GL30.glBindVertexArray(0);
        GL11.glDepthMask(true);
        this.shader.evening();
    }

    private void render(ArrayList<CurrencyInterface> list) {
        for(CurrencyInterface i : list) {
            this.shader.load_color(i.get_color());
            this.shader.load_transform(i.get_transform());

            GL11.glDrawArrays(GL11.GL_TRIANGLE_FAN, 0, Meshes.circle.get_vertex_count());
        }
    }

    @Override
    public void evening() {

    }

    @Override
    public void dusk() {
        this.shader.dusk();
    }

}
