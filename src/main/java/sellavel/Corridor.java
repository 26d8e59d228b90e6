/*
 * A Space holding a byte grid and shear offset; it never collides, ignores position updates and
 * drops writes outside the grid.
 */
package sellavel;

public class Corridor extends Space
{
	public final int MAX_COUNT;

	public Corridor(byte[][] table, float shear_x, float shear_y)
	{
		// Cell count, which Corridors uses to give each corridor its own index range; table[0]
		// requires at least one row.
		MAX_COUNT = table.length * table[0].length;

		this.shearing.x = shear_x;
		this.shearing.y = shear_y;

		this.table = table;
	}

	public Corridor(Corridor template)
	{
		MAX_COUNT = template.MAX_COUNT;

		this.shearing.x = template.shearing.x;
		this.shearing.y = template.shearing.y;

		// Cells are copied one by one, so the copy's grid is independent of the template's.
		table = new byte[template.table.length][template.table[0].length];

		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
				table[i][j] = template.table[i][j];
	}

	@Override
	public boolean collision(int x, int y, int dx, int dy)
	{
		return false;
	}

	@Override
	public void update_position(boolean is_up)
	{

	}

	@Override
	public void set_block(int x, int y, int val)
	{
		if (x < 0 || x >= table.length || y < 0 || y >= table[0].length)
			return;

		table[x][y] = (byte) val;
	}
}
