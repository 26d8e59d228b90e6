package pkg_state;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import privebex.Mesh;

import cyvofen.Middle;
import cyvofen.Var;

import pkg_template.RendererTemplate;

import teldara.Ixe;

/**
 * Draws the choice rows and the victory choices in the world, each with its own texture and
 * colour, in the world's fog lessened by Var.decision_fog: how far the choices have come out of it.
 */
public class StateRenderer extends RendererTemplate
{
	StateShader shader;
	Mesh mesh;

	public StateRenderer(Mesh mesh)
	{
		this.mesh = mesh;
	}

	@Override
	public void dawn()
	{
		shader = new StateShader();
		shader.morning();
		// glUniform writes only to the program in use, so the sampler is set between morning and
		// evening.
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
		shader.load_camera(Var.CAMERA.get_view(), Var.PROJECTION);
		// Var.decision_fog passes 1 once the player stands beyond the end puzzle's last cell.
		shader.load_fog(Var.fog_color, Var.fog * Ixe.clamp(1.0f - Var.decision_fog, 0.0f, 1.0f));
		GL30.glBindVertexArray(mesh.get_id());
		// Slots 0 and 1 are the position and coordinate attributes that StateShader binds before
		// linking.
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		// The tex sampler reads unit 0, and each block binds its own texture there.
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		render(Middle.CHOICE_ARRAY);
		render(Middle.ANIM_CHOICE_ARRAY);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		shader.evening();
	}

	/**
	 * One draw per block, because texture, tint and transform change from block to block.
	 */
	private void render(StateBlock[] blocks)
	{
		for (StateBlock b : blocks)
		{
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, b.get_tex_id());
			shader.load_color(b.get_base_color());
			shader.load_transform(b.get_transform());
			GL11.glDrawArrays(mesh.get_draw_type(), 0, mesh.get_vertex_count());
		}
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
