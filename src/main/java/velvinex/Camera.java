/*
 * Moves a camera after the player on each update and rebuilds its view and inverse view matrices
 * through View.update. The x position is clamped to a range set by update_edge. The y position
 * depends on edge_y: at 0 it stays at zero until the player nears the top or bottom of the visible
 * height. At 1 or -1 it follows the player with an offset until the player comes back near the
 * middle row, which resets edge_y and marks the current puzzle solved.
 */
package velvinex;

import org.joml.Matrix4f;

import teldara.Ixe;

import milevio.View;

import cyvofen.Front;
import cyvofen.Var;

import sellavel.Puzzle;

public class Camera extends AbstractEntity
{
	private Matrix4f view = new Matrix4f();
	private Matrix4f inv_view = new Matrix4f();
	private Player player;
	
	private float edge_x_min = 0.0f;
	private float edge_x_max = 10.0f;
	private byte edge_y = 0;
	
	public Camera()
	{
		
	}
	
	public void bind_player(Player player)
	{
		this.player = player;
	}
	
	private void input()
	{
		
	}

	@Override
	public void update()
	{
		input();
		
		float x = player.get_position().x;
		float y = 0.0f;

		float py = player.get_position().y;
			
		x = Ixe.clamp(x, edge_x_min, edge_x_max);
		
		boolean solved = false;
		// Example with aspect 2: height 14, h_height 7, dy 4.5.
		float height = 28.0f / Var.DISPLAY.get_aspect();
		float h_height = height/2.0f;
		float dy = h_height - 2.5f;
		// Following mode ends once the player is back within half a cell of y=0; y stays 0 on that
		// frame.
		if(edge_y == 1)
		{
			if(py < 0.5)
			{
				edge_y = 0;
				solved = true;
			} else
				y = py + dy;
		} else if(edge_y == -1)
		{
			if(py > -0.5)
			{
				edge_y = 0;
				solved = true;
			} else
				y = py - dy;
		} else
			if(py > h_height - 1.5f)
			{
				y = -(h_height - 1.5f - py);
			} else if(py < -h_height + 1.5f)
			{
				y = h_height - 1.5f + py;
			}
		// Limits y to the puzzle size plus dy in either direction, whichever mode set it.
		y = Ixe.clamp(y, -(Puzzle.puzzle_size + dy), Puzzle.puzzle_size + dy);
		
		// Only changes an unsolved puzzle, so an already solved one is left as is.
		if((Var.current_puzzle != null) && (solved) && (!Var.current_puzzle.is_solved()))
			Var.current_puzzle.set_solved(true);
		
		set_position(x, y, Front.CAMERA_DEPTH);
		View.update(get_position(), get_rotation(), view, inv_view);
	}
	
	public void update_edge(byte edge_y, float min, float max)
	{
		this.edge_y = edge_y;
		edge_x_min = min;
		edge_x_max = max;
	}
	
	/**
	 * Returns the same matrix that each update rewrites in place.
	 */
	public Matrix4f get_view()
	{
		return view;
	}
	
	public Matrix4f get_inv_view()
	{
		return inv_view;
	}
}
