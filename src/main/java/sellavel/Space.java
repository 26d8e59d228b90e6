package sellavel;

import org.joml.Vector2f;
import org.joml.Vector2i;
import org.joml.Vector3f;

import velvinex.Entity;

import cyvofen.Front;
import cyvofen.Middle;

/**
 * Block grid indexed table[x][y]; 0 is empty, any other value a Front.colors row. Cell (i, j)
 * stands at position - size / 2 + (i, j), with y sheared by shearing.y per column.
 */
public abstract class Space
{
	/**
	 * Scene layout shared by every room: where the current room starts, the half width of its
	 * decision area, the space between the two, and the width of the root room.
	 */
	public static float x_offset;
	public static float decision_x_offset;
	public static float decision_x_padding = 4;
	public static float root_scene_width;

	protected byte[][] table;
	protected Vector2f shearing = new Vector2f();
	private Vector3f position = new Vector3f();

	public abstract boolean collision(int x, int y, int dx, int dy);

	public abstract void update_position(boolean is_up);

	public void set_position(float x, float y, float z)
	{
		position.set(x, y, z);
	}

	protected float cell_x(int i, int j)
	{
		// Cells are centred on position. With 10 columns and position.x 0, column 0 lies at -5 and
		// column 9 at 4.
		return position.x - table.length / 2.0f + i + shearing.x * j;
	}

	private float cell_y(int i, int j)
	{
		return position.y - table[0].length / 2.0f + j + shearing.y * i;
	}

	/**
	 * Nearest cell to p, which may lie outside the table; the row is found in that column's shear.
	 */
	public void gen_space_index(Vector3f p, Vector2i index)
	{
		// Adding 0.5 before flooring rounds to the nearest column: an offset of 2.4 gives 2, and
		// 2.5 gives 3.
		index.x = (int) Math.floor(p.x - cell_x(0, 0) + 0.5f);
		index.y = (int) Math.floor(p.y - cell_y(index.x, 0) + 0.5f);
	}

	public boolean is_block(int x, int y)
	{
		return x >= 0 && x < table.length && y >= 0 && y < table[0].length;
	}

	public byte get_block(int x, int y)
	{
		// A cell outside the table reads as empty.
		return is_block(x, y) ? table[x][y] : 0;
	}

	public void set_block(int x, int y, int val)
	{
		// Writes outside the table are dropped.
		if (is_block(x, y))
			table[x][y] = (byte) val;
	}

	public int get_table_x_length()
	{
		return table.length;
	}

	public int get_table_y_length()
	{
		return table[0].length;
	}

	public void flip_y()
	{
		// Reverses each column. With an odd height such as 15, the middle row 7 stays put.
		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length / 2; j++)
			{
				byte b = table[i][j];
				table[i][j] = table[i][table[0].length - 1 - j];
				table[i][table[0].length - 1 - j] = b;
			}
	}

	/**
	 * One environment slot per cell from index on; empty cells are parked behind the camera.
	 */
	public void bind_to_list(int index)
	{
		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
			{
				// Takes one slot per cell, column by column, so the next space binds from index
				// plus columns times rows.
				Entity e = Middle.ENVIRONMENT_ARRAY[index++];

				// Only positive bytes are drawn; zero and negative values park the slot.
				if (table[i][j] > 0)
				{
					e.set_base_color(table[i][j]);
					e.set_position(cell_x(i, j), cell_y(i, j), position.z);
				}
				else
					e.set_position(0, 0, Front.BEHIND_CAMERA_DEPTH);

				e.step_transform();
			}
	}
}
