/*
 * Builds a binary tree of rooms mirroring a State tree: the root constructor creates stairs and
 * corridors, then recursively adds up and down children whose corridors are deep copies of their
 * parent's, stopping where a state or its up state is terminal. Every room owns a Puzzle, and
 * reset regenerates the whole subtree.
 */
package sellavel;

import elvelix.State;

public class Room
{
	protected Puzzle puzzle = null;
	private Stair stairs = null;
	private Corridors corridors = null;
	private Room parent = null;

	boolean is_up;

	private Room up = null;
	private Room down = null;

	private State state;
	private boolean is_root;

	public Room(boolean is_root, State state, boolean is_up)
	{
		this.is_root = is_root;
		this.is_up = is_up;
		this.state = state;

		if (is_root)
		{
			stairs = new Stair(state.get_up() != null);
			corridors = new Corridors();

			gen_rooms(this);

			// Runs after the children copied the corridors, so only the root's first corridor is
			// cleared while their copies stay black.
			fill(corridors.get_corridors()[0].table, (byte) 0);
		}

		puzzle = new Puzzle(is_root, is_up);
	}

	public void reset()
	{
		stairs.reset();
		puzzle.reset(state.get_difficulty());

		if (up != null && down != null)
		{
			up.reset();
			down.reset();
		}
	}

	public void regenerate()
	{
		stairs.reset();
		// Only this room reuses its seed; the children still get fresh seeds through reset.
		puzzle.regenerate();

		if (up != null && down != null)
		{
			up.reset();
			down.reset();
		}
	}

	protected void fill(byte[][] grid, byte value)
	{
		for (int i = 0; i < grid.length; i++)
			for (int j = 0; j < grid[0].length; j++)
				grid[i][j] = value;
	}

	private void gen_rooms(Room r)
	{
		State up = r.state.get_up();
		State down = r.state.get_down();

		if (r.state.is_terminal_node())
			return;

		if (r.state.get_up().is_terminal_node())
			return;

		// The first clause is always true here, given the return above; when the up state's own up
		// is terminal, both children get Stair(false).
		boolean near_terminal = !r.state.get_up().is_terminal_node() && r.state.get_up().get_up().is_terminal_node();

		r.up = new Room(false, up, true);
		r.down = new Room(false, down, false);

		gen_room(r, r.up, near_terminal);
		gen_room(r, r.down, near_terminal);
	}

	private void gen_room(Room parent, Room child, boolean near_terminal)
	{
		child.stairs = new Stair(!near_terminal);
		child.corridors = new Corridors(parent.corridors);

		child.set_parent(parent);

		gen_rooms(child);
	}

	public void set_parent(Room parent)
	{
		this.parent = parent;
	}

	public void set_room_position(float pos)
	{

	}

	public Puzzle get_puzzle()
	{
		return puzzle;
	}

	public Stair get_stair()
	{
		return stairs;
	}

	public Corridors get_corridors()
	{
		return corridors;
	}

	public Room get_parent()
	{
		return parent;
	}

	public boolean is_up()
	{
		return is_up;
	}

	public Room get_up()
	{
		return up;
	}

	public Room get_down()
	{
		return down;
	}

	public State get_decision()
	{
		return state;
	}
}
