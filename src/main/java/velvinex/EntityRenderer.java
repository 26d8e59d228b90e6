/*
 * Draws every entity in Middle.ENVIRONMENT_ARRAY with one shared mesh and the block texture. dawn
 * builds the EntityShader once and points its sampler at texture unit 0. Each day binds the mesh
 * and texture and then loads color, transform and view per entity before drawing. This includes
 * entities moved to BEHIND_CAMERA_DEPTH.
 */
package velvinex;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import privebex.Mesh;
import privebex.Textures;

import cyvofen.Middle;
import cyvofen.Var;

import pkg_template.RendererTemplate;

public class EntityRenderer extends RendererTemplate
{
	EntityShader shader;
	Mesh mesh;
	
	public EntityRenderer(Mesh mesh)
	{
		this.mesh = mesh;
	}
	
	
	@Override
	public void dawn()
	{
		shader = new EntityShader();
		shader.morning();
		// Runs while the program is active, between morning and evening.
		shader.connect_texture_units();
		shader.evening();
	}
	
	@Override
	public void morning()
	{
		
	}
	
	@Override
	public void day()
	{
		shader.morning();
		shader.load_projection(Var.PROJECTION);
		GL30.glBindVertexArray(mesh.get_id());
		// Attributes 0 and 1 match the position and coordinate bindings in EntityShader.binds.
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		// Unit 0 matches the sampler value set in connect_texture_units.
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, Textures.block);
		for (Entity e : Middle.ENVIRONMENT_ARRAY)
		{
			shader.load_color(e.get_base_color());
			shader.load_transform(e.get_transform());
			shader.load_view(Var.CAMERA.get_view());
			GL11.glDrawArrays(mesh.get_draw_type(), 0, mesh.get_vertex_count());
		}
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		shader.evening();
	}
	
	@Override
	public void evening()
	{
		
	}

	@Override
	public void dusk()
	{
		shader.dusk();
	}
}
