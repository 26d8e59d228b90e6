/*
 * Generates a square block grid from a difficulty: non-root puzzles try 100 random seeds, keep the
 * one whose grid passes the run check and pairs best, then refill from it and add its block counts
 * to a static per-channel wealth pool. Root puzzles are never generated, up puzzles are flipped,
 * and regenerate rebuilds from the stored seed. puzzle_random, puzzle_size, the construction count
 * and the pool are shared by every instance.
 */
package sellavel;

import java.util.Random;

import cyvofen.Front;
import cyvofen.Var;

public class Puzzle extends Space
{
	/**
	 * Reseeded before every fill, so one seed and difficulty always give the same grid.
	 */
	private static Random puzzle_random = new Random();

	public static int puzzle_size;
	public static int MAX_COUNT;
	private static int puzzle_count = 0;

	private static long[] puzzle_wealth = new long[3];

	private static final byte[] block_types = { 1, 2, 3, 4, 5, 6, (byte) Front.black_index, (byte) Front.grey_index, (byte) Front.white_index, };

	private float difficulty;

	private boolean is_root;
	private boolean is_up;
	private boolean solved;

	private long seed;

	public Puzzle(boolean is_root, boolean is_up)
	{
		this.is_root = is_root;
		this.is_up = is_up;

		table = new byte[puzzle_size][puzzle_size];

		puzzle_count++;
	}

	public void reset(float difficulty)
	{
		this.difficulty = difficulty;

		if (!is_root)
			gen();
		if (is_up)
			flip_y();

		solved = false;
	}

	public void regenerate()
	{
		// Refills from the stored seed, and puzzle_wealth runs again, so each call adds this
		// grid's counts to the pool again.
		if (!is_root)
			gen(seed);
		if (is_up)
			flip_y();

		solved = false;
	}

	public static void reset_wealth()
	{
		for (int i = 0; i < puzzle_wealth.length; i++)
			puzzle_wealth[i] = 20;
	}

	public static int get_wealth(int chan)
	{
		// Averages over every Puzzle constructed so far: 60 in a channel across 4 puzzles gives
		// 15.
		return (int) (1.0f * puzzle_wealth[chan] / puzzle_count);
	}

	private void gen()
	{
		gen_twinning();
		gen(seed);
	}

	private void gen(long seed)
	{
		fill_puzzle(seed);
		puzzle_wealth();
	}

	/**
	 * Scans each x line along y counting chains of coloured blocks: an equal neighbour extends a
	 * run, a new colour extends it only when the run length is even, otherwise it restarts at 1,
	 * and any other block resets it to 0. With 8 cells the limit is 4, so 1,1,2,2,3 counts
	 * 1,2,3,4,5 and fails.
	 */
	private boolean valid_columns()
	{
		int previous, c;
		boolean valid = true;
		int max_c = table[0].length / 2;

		for (int i = 0; i < table.length; i++)
		{
			previous = table[i][0];
			c = 1;

			for (int j = 1; j < table[0].length; j++)
			{
				if (has_score(i, j))
				{
					if (table[i][j] == previous)
						c++;

					else if (c > 0 && c % 2 == 0)
					{
						previous = table[i][j];
						c++;
					}

					else
					{
						previous = table[i][j];
						c = 1;
					}

					if (c > max_c)
					{
						valid = false;
						break;
					}
				}

				else
				{
					previous = 0;
					c = 0;
				}
			}

			if (c > max_c)
			{
				valid = false;
				break;
			}
		}

		return valid;
	}

	/**
	 * Keeps this.seed only for a valid grid scoring above the best so far; a grid without coloured
	 * blocks scores NaN and never wins, and if none wins the earlier seed stays.
	 */
	private void gen_twinning()
	{
		long seed;
		float score;
		float best_seed_score = 0;
		int iterations = 100;

		for (int i = 0; i < iterations; i++)
		{
			seed = Var.RANDOM.nextLong();

			fill_puzzle(seed);

			if (valid_columns())
			{
				score = make_score();

				if (score > best_seed_score)
				{
					best_seed_score = score;

					this.seed = seed;
				}
			}
		}
	}

	/**
	 * Each colour adds half its count, rounded down: values 1 to 3 feed their own channel, 4 feeds
	 * channels 0 and 1, 5 feeds 0 and 2, 6 feeds 1 and 2; five 4-blocks add 2 to channels 0 and 1.
	 */
	private void puzzle_wealth()
	{
		int[] c_max = new int[6];

		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
				if (table[i][j] >= 1 && table[i][j] <= 6)
					c_max[table[i][j] - 1]++;

		for (int i = 0; i < c_max.length; i++)
			switch (i)
			{
				case 0:
				case 1:
				case 2:
					puzzle_wealth[i] += c_max[i] / 2;
					break;
				case 3:
					puzzle_wealth[0] += c_max[i] / 2;
					puzzle_wealth[1] += c_max[i] / 2;
					break;
				case 4:
					puzzle_wealth[0] += c_max[i] / 2;
					puzzle_wealth[2] += c_max[i] / 2;
					break;
				case 5:
					puzzle_wealth[1] += c_max[i] / 2;
					puzzle_wealth[2] += c_max[i] / 2;
					break;
			}
	}

	private boolean has_score(int x, int y)
	{
		if (x < 0 || x >= table.length || y < 0 || y >= table[0].length)
			return false;

		if (table[x][y] < 1 || table[x][y] > 6)
			return false;

		return true;
	}

	/**
	 * Greedily pairs each unpaired coloured cell with an equal unpaired neighbour at x+1, else
	 * y+1, then divides halved pair counts by halved block counts, rounded down per colour: six
	 * 1-blocks in three pairs give 1/3.
	 */
	private float make_score()
	{
		boolean[][] taken = new boolean[table.length][table[0].length];
		int[] c = new int[6];
		int[] c_max = new int[6];

		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
			{
				if (table[i][j] >= 1 && table[i][j] <= 6)
					c_max[table[i][j] - 1]++;

				if (has_score(i, j) && !taken[i][j])
				{
					if (has_score(i + 1, j) && !taken[i + 1][j] && table[i + 1][j] == table[i][j])
					{
						c[table[i][j] - 1]++;
						taken[i][j] = true;
						taken[i + 1][j] = true;
					}

					else if (has_score(i, j + 1) && !taken[i][j + 1] && table[i][j + 1] == table[i][j])
					{
						c[table[i][j] - 1]++;
						taken[i][j] = true;
						taken[i][j + 1] = true;
					}
				}
			}

		float score = 0;

		for (int i = 0; i < c.length; i++)
			score += c[i] / 2;

		float max_score = 0;

		for (int i = 0; i < c_max.length; i++)
			max_score += c_max[i] / 2;

		return score / max_score;
	}

	private void fill_puzzle(long seed)
	{
		float r_black = difficulty;
		float r_grey = 1 - difficulty;
		float r_white = difficulty * difficulty;
		float r_color = 1 / (r_black * r_black + r_grey * r_grey);

		float r_tot = r_black + r_grey + r_white + r_color;

		puzzle_random.setSeed(seed);

		// Bound is 6 plus 18 times the distance from 0.5: at 0.5 only colours are drawn; at 0.25
		// it is 10, indices 6 to 8 pick black, grey or white and 9 uses the weighted draw.
		int index, rand_bound = block_types.length - 3 + (int) (block_types.length * (Math.abs(0.5 - difficulty) * 2));
		float r;

		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[0].length; j++)
			{
				if (j == 0)
					table[i][j] = 0;

				else if (i == 0)
					table[i][j] = (byte) Front.black_index;

				else
				{
					index = puzzle_random.nextInt(rand_bound);

					if (index >= block_types.length)
					{
						r = puzzle_random.nextFloat() * r_tot;

						if (r <= r_black)
							index = block_types.length - 3;

						else if (r <= (r_black + r_grey))
							index = block_types.length - 2;

						else if (r <= (r_black + r_grey + r_white))
							index = block_types.length - 1;

						else
							index = puzzle_random.nextInt(6);
					}

					table[i][j] = block_types[index];
				}
			}
	}

	@Override
	public void update_position(boolean is_up)
	{
		set_position(x_offset + Front.PUZZLE_SIZE / 2.0f, is_up ? Front.PUZZLE_SIZE / 2.0f + 1 : -Front.PUZZLE_SIZE / 2.0f, 0);
	}

	@Override
	public boolean collision(int x, int y, int dx, int dy)
	{
		return false;
	}

	@Override
	public void set_block(int x, int y, int val)
	{
		if (x < 0 || x >= table.length || y < 0 || y >= table[0].length)
			return;

		table[x][y] = (byte) val;
	}

	public boolean is_solved()
	{
		return solved;
	}

	public void set_solved(boolean solved)
	{
		this.solved = solved;
	}
}
