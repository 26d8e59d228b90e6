/*
 * Keeps what the end area needs: the room it was entered from, a state object and an up/down flag,
 * all set by enter_the_end, plus an EndPuzzle row of colored blocks. bind_to_list lays out two
 * black corridor rows around the player's x and then has the puzzle place its blocks into the
 * shared environment array.
 */
package valritro;

import elvelix.State;

import teldara.Ixe;

import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;

import sellavel.Room;
import sellavel.Space;

public class End
{
	EndPuzzle puzzle;
	private Room previous_room;
	private State state;
	private boolean is_up;
	/**
	 * Corridor length in cells; corridors_size adds one cell at each end, giving 29.
	 */
	public static int flush_corridors_size = 27;
	public static int corridors_size = flush_corridors_size + 2;
	
	public End()
	{
		puzzle = new EndPuzzle();
	}
	
	public void enter_the_end(Room previous_room, State state, boolean is_up)
	{
		this.previous_room = previous_room;
		this.state = state;
		this.is_up = is_up;
	}
	
	public Room get_previous_room()
	{
		return previous_room;
	}
	
	public void reset()
	{
		puzzle.reset();
	}
	
	public boolean is_up()
	{
		return is_up;
	}
	
	public State get_state()
	{
		return state;
	}
	
	public void bind_to_list()
	{
		// With corridors_size 29, the integer half is 14, so x is kept between x_offset+14 and
		// x_offset+14+puzzle size, which keeps the corridor strip following the player only across
		// that range.
		int x = (int) Ixe.clamp(Var.PLAYER.get_position().x, Space.x_offset + corridors_size/2, Space.x_offset + corridors_size/2 + puzzle.get_size());
		for(int i = 0 ; i < corridors_size ; i++)
		{
			for(int j=0 ; j<2 ; j++)
			{
				// Uses slots 1 to 58, two per column for y=1 and y=-1; slot 0 is left alone and
				// the puzzle starts at slot 59.
				Middle.ENVIRONMENT_ARRAY[i*2 + j + 1].set_base_color((byte) Front.black_index);
				// Column i sits at x-13.5+i, so the 29 columns span x-13.5 to x+14.5.
				Middle.ENVIRONMENT_ARRAY[i*2 + j + 1].set_position(i + 0.5f - corridors_size/2 + x, j==0 ? 1 : -1, 0);
				Middle.ENVIRONMENT_ARRAY[i*2 + j + 1].step_transform();
			}
		}
		puzzle.bind_to_list(corridors_size*2+1);
	}
	
	public float get_size()
	{
		return flush_corridors_size + puzzle.get_size();
	}
	
	public int get_puzzle_size()
	{
		return puzzle.get_size();
	}
	
	public float puzzle_start_x()
	{
		// The sum is truncated to an int before being returned as a float, matching the x that
		// EndPuzzle.bind_to_list uses.
		return (int)(Space.x_offset + flush_corridors_size);
	}
	
	public float puzzle_end_x()
	{
		return puzzle_start_x() + puzzle.get_size();
	}
	
	public byte get_puzzle_at(int x)
	{
		return puzzle.get(x);
	}
	
	public void set_puzzle_at(int x, byte v)
	{
		puzzle.set(x, v);
	}
	
	public int get_first_block()
	{
		return puzzle.get_first_block();
	}
}
