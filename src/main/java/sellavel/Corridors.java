/*
 * Lays out four black-filled Corridor grids sized from Puzzle.puzzle_size beside the puzzle: one
 * tall and one cell wide, one puzzle-wide row, and two 16-cell rows sheared in opposite
 * directions. The copy constructor deep-copies each, bind_to_lists gives them consecutive index
 * ranges by cell count, and update_position places them above or below.
 */
package sellavel;

import cyvofen.Front;

public class Corridors
{
	private static int size = 16;

	/**
	 * Read once at class load, so Puzzle.puzzle_size must be set before Corridors is first used;
	 * for size 10 the grids are 1x36, 10x1, 16x1 and 16x1, total_max_counts is 78 and x_size is
	 * 26.
	 */
	private static int[][] c_dim = { { 1, Puzzle.puzzle_size + 26 }, { Puzzle.puzzle_size, 1 }, { size, 1 }, { size, 1 } };
	private static int total_max_counts = count_total_max_counts();

	public static int x_size = c_dim[1][0] + c_dim[2][0];

	private Corridor[] corridors = new Corridor[4];

	public Corridors()
	{
		byte[][] c1 = new byte[c_dim[0][0]][c_dim[0][1]];
		byte[][] c2 = new byte[c_dim[1][0]][c_dim[1][1]];
		byte[][] c3 = new byte[c_dim[2][0]][c_dim[2][1]];
		byte[][] c4 = new byte[c_dim[3][0]][c_dim[3][1]];

		// Shear per cell, 2/15 for 16 cells.
		float shear_y = 2.0f / (size - 1);

		byte black = (byte) Front.black_index;

		fill(c1, black);
		fill(c2, black);
		fill(c3, black);
		fill(c4, black);

		corridors[0] = new Corridor(c1, 0, 0);
		corridors[1] = new Corridor(c2, 0, 0);
		corridors[2] = new Corridor(c3, 0, shear_y);
		corridors[3] = new Corridor(c4, 0, -shear_y);
	}

	private void fill(byte[][] grid, byte value)
	{
		for (int i = 0; i < grid.length; i++)
			for (int j = 0; j < grid[0].length; j++)
				grid[i][j] = value;
	}

	public Corridors(Corridors template)
	{
		for (int i = 0; i < corridors.length; i++)
			corridors[i] = new Corridor(template.corridors[i]);
	}

	public Corridor[] get_corridors()
	{
		return corridors;
	}

	/**
	 * With puzzle size 10 and index 0, the four ranges start at 0, 36, 46 and 62.
	 */
	public void bind_to_lists(int index)
	{
		corridors[0].bind_to_list(index);
		corridors[1].bind_to_list(index + corridors[0].MAX_COUNT);
		corridors[2].bind_to_list(index + corridors[0].MAX_COUNT + corridors[1].MAX_COUNT);
		corridors[3].bind_to_list(index + corridors[0].MAX_COUNT + corridors[1].MAX_COUNT + corridors[2].MAX_COUNT);
	}

	private static int count_total_max_counts()
	{
		int count = 0;

		for (int i = 0; i < c_dim.length; i++)
			count += c_dim[i][0] * c_dim[i][1];

		return count;
	}

	public static int get_total_max_counts()
	{
		return total_max_counts;
	}

	public void update_position(boolean is_up)
	{
		float y1, y2, y3, y4;

		if (is_up)
		{
			y1 = c_dim[0][1] / 2.0f + 2;
			y2 = -0.5f;
			y3 = y2 + 2;
			y4 = y2;
		}

		else
		{
			y1 = -c_dim[0][1] / 2.0f - 1;
			y2 = 1.5f;
			y3 = y2;
			y4 = y2 - 2;
		}

		corridors[0].set_position(Space.x_offset + Front.PUZZLE_SIZE + 0.5f, y1, 0);
		corridors[1].set_position(Space.x_offset + Front.PUZZLE_SIZE / 2.0f, y2, 0);
		corridors[2].set_position(Space.x_offset + Front.PUZZLE_SIZE + size / 2.0f, y3, 0);
		corridors[3].set_position(Space.x_offset + Front.PUZZLE_SIZE + size / 2.0f, y4, 0);
	}
}
