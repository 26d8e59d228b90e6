/*
 * Draws every textured interface element in the shared list as the gui mesh, as a triangle strip,
 * inside the template's dawn-to-dusk lifecycle. dawn creates the shader and ties its sampler to
 * unit 0, so it must run before day, and dusk passes the shader to its own cleanup.
 */
package rennerex;

import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import privebex.Meshes;

import cyvofen.Var;

import pkg_template.RendererTemplate;

public class InterfaceRenderer extends RendererTemplate {

	InterfaceShader
		shader;

	ArrayList<TexInterface>
		render_list;
	
	public InterfaceRenderer(ArrayList<TexInterface> render_list) {
		// The list is held by reference, so elements added to it later are drawn on the next day
		// call.
		this.render_list = render_list;
	}
	
	@Override
	public void dawn() {
		shader = new InterfaceShader();
		shader.morning();
		shader.connect_texture_units();
		shader.evening();
	}
	
	@Override
	public void morning() {
		
	}
	
	@Override
	public void day() {
		shader.morning();
		
		// Interface quads write no depth; depth writes are turned back on at the end so later
		// drawing is unaffected.
		GL11.glDepthMask(false);
		
		shader.load_fog(Var.fog_color, Var.fog);
		
		GL30.glBindVertexArray(Meshes.gui.get_id());
		GL20.glEnableVertexAttribArray(0);
		
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		
		for(TexInterface i : render_list) {
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, i.get_texture_id());
			
			shader.load_transform(i.get_transform());
			
			GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, Meshes.gui.get_vertex_count());
		}
		
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		
		GL11.glDepthMask(true);
		
		shader.evening();
	}
	
	@Override
	public void evening() {
		
	}
	
	@Override
	public void dusk() {
		shader.dusk();
	}
}
