package sellavel;

import cyvofen.Front;
import cyvofen.Var;

/**
 * The fork at the right end of a room: two arms from one apex, the up arm at row +c and the down
 * arm at row -c of column c. Black where it leads on to two rooms, dark grey where it leads to
 * the end.
 */
public class Stair extends Space
{
	private static final int width = 8;
	/**
	 * 15 is 2 * (width - 1) + 1 rows, so at column 7 the arms reach rows 14 and 0.
	 */
	private static final int height = 15;

	private boolean leads_on;

	public Stair(boolean leads_on)
	{
		this.leads_on = leads_on;

		table = new byte[width][height];
	}

	public void reset()
	{
		byte color = (byte) (leads_on ? Front.black_index : Front.dark_grey_index);

		// Clears blocks left by earlier play before the arms are drawn again.
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++)
				table[i][j] = 0;

		for (int c = 0; c < width; c++)
		{
			// At c 0 both lines write row 7, the apex.
			table[c][height / 2 + c] = color;
			table[c][height / 2 - c] = color;
		}
	}

	/**
	 * After the puzzle, the funnel and the decision area; the middle row stands at y 0 in up and
	 * down rooms alike.
	 */
	@Override
	public void update_position(boolean is_up)
	{
		// Half the width puts column 0 on the apex. Y 0.5 puts row j at j - 7, so row 7 is at 0.
		set_position(x_offset + Corridors.x_size + 2.0f * decision_x_offset + decision_x_padding + width / 2.0f, 0.5f, 0);
	}

	@Override
	public boolean collision(int x, int y, int dx, int dy)
	{
		return false;
	}

	public int get_v_length()
	{
		return height;
	}

	/**
	 * 0 while the player has not passed the last column; past it, 2 above the middle, else 1.
	 */
	public int get_edge()
	{
		// The last column's centre plus 0.5 is its right edge.
		if (Var.PLAYER.get_position().x <= cell_x(width - 1, 0) + 0.5f)
			return 0;

		return Var.PLAYER.get_position().y > 0 ? 2 : 1;
	}

	/**
	 * Empties the last column's cell at height y, so a step back into the room ends on free ground.
	 */
	public void backtrack_destroy_block_y(float y)
	{
		// Height y maps to row y + 7: y 7 is row 14 and y -7 is row 0. Other heights miss the
		// table.
		set_block(width - 1, Math.round(y) + height / 2, 0);
	}
}
