package daldanor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.joml.Vector3f;
import org.joml.Vector3i;
import org.joml.Vector4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;
import elvelix.ConfigurationLoader;
import elvelix.Decision;
import elvelix.State;
import elvelix.Tree;
import pkg_state.StateBlock;
import privebex.Textures;
import sellavel.Corridors;
import sellavel.Puzzle;
import sellavel.Room;
import sellavel.Space;
import sellavel.Stair;

class GameTest
{
	/**
	 * The x of the stair's column 0: the sum Stair.update_position uses, without its half width.
	 */
	static float apex_x()
	{
		return Space.x_offset + Corridors.x_size + 2 * Space.decision_x_offset + Space.decision_x_padding;
	}

	static float x()
	{
		return Var.PLAYER.get_position().x;
	}

	/**
	 * Walks from where the player stands in the corridor to the current stair and climbs its up arm
	 * until the room is left for the next one or for the end space.
	 */
	static void climb_up()
	{
		Room room = Var.current_room;
		float apex = apex_x();
		Game.press(GLFW.GLFW_KEY_D);
		// Exact equality needs the walk to end on a whole cell; 20000 frames bound the walk across
		// the room.
		assertTrue(Game.frames(20000, () -> x() == apex - 1));
		// One tap per column of the 8-wide stair. The up arm's block in column c is at y c, so the
		// player stands at c + 1.
		for (int c = 0; c < 8; c++)
		{
			float column = apex + c;
			Game.tap(GLFW.GLFW_KEY_W);
			assertTrue(Game.frames(2000, () -> x() == column), "column " + c);
			assertEquals(c + 1, Var.PLAYER.get_position().y);
		}
		// Past the last column the room changes, or the end space begins.
		assertTrue(Game.frames(2000, () -> Var.current_room != room || Game.core.end_flag));
		Game.release(GLFW.GLFW_KEY_D);
	}

	@Test
	void up_room_puzzle_has_empty_far_row_and_black_column_0() throws Exception
	{
		Game.restart();
		Puzzle up = Var.root_room.get_up().get_puzzle();
		Puzzle down = Var.root_room.get_down().get_puzzle();
		// The down puzzle is the up one mirrored: its empty row is 0 and its black cells sit one
		// row higher.
		int far = Puzzle.puzzle_size - 1;
		for (int i = 0; i < Puzzle.puzzle_size; i++)
		{
			assertEquals(0, up.get_block(i, far));
			assertEquals(0, down.get_block(i, 0));
		}
		for (int j = 0; j < far; j++)
		{
			assertEquals(Front.black_index, up.get_block(0, j));
			assertEquals(Front.black_index, down.get_block(0, j + 1));
		}
	}

	@Test
	void climbing_the_up_arm_enters_the_up_room_at_its_far_row() throws Exception
	{
		Game.restart();
		climb_up();
		assertEquals(Var.root_room.get_up(), Var.current_room);
		// Y puzzle_size is one above the far row, puzzle_size - 1; x is half a cell left of the
		// room.
		assertEquals(new Vector3f(Space.x_offset - 0.5f, Puzzle.puzzle_size, 0), Var.PLAYER.get_position());
	}

	@Test
	void stepping_back_left_returns_past_the_parent_stair() throws Exception
	{
		Game.restart();
		climb_up();
		// The player first goes back to the room's start, so the step left crosses into the
		// parent.
		assertTrue(Game.frames(2000, () -> x() == Space.x_offset));
		Game.press(GLFW.GLFW_KEY_A);
		assertTrue(Game.frames(2000, () -> Var.current_room == Var.root_room));
		// Column 8 lies just past the stair's last column 7. Y 8 is one above the up arm's top
		// block at y 7.
		float past = apex_x() + 8;
		assertEquals(new Vector3f(past, 8, 0), Var.PLAYER.get_position());
		Game.release(GLFW.GLFW_KEY_A);
		// On release the player settles one column back, on the last column, at the same height.
		assertTrue(Game.frames(2000, () -> x() == past - 1));
		assertEquals(8, Var.PLAYER.get_position().y);
	}

	/**
	 * Sets up the stair of the root room with the player inside the fork at column 3, next to the
	 * given blocks on its row, then takes one step.
	 */
	static void step(int key, int dx, int... blocks)
	{
		Stair stair = Var.current_stair;
		stair.reset();
		// Row 7 is the middle row at y 0. Column 3 lies between its arms at rows 4 and 10.
		for (int i = 0; i < blocks.length; i++)
			stair.set_block(3 + dx * (i + 1), 7, blocks[i]);
		// Each step starts from 10 of each, which the rules below are compared against.
		Var.PLAYER.get_currency().set(10);
		Var.PLAYER.set_position(apex_x() + 3, 0, 0);
		// One frame first, so the placement settles before the key goes down.
		Game.frame();
		Game.press(key);
		Game.frame();
		Game.release(key);
		// Waits for exactly one column in the step's direction.
		assertTrue(Game.frames(2000, () -> x() == apex_x() + 3 + dx));
		Game.frame();
	}

	@Test
	void block_rules() throws Exception
	{
		Game.restart();
		// Each step resets the stair and the currency, so every rule is checked on its own.
		Stair stair = Var.current_stair;

		// a grey block is destroyed for free
		step(GLFW.GLFW_KEY_D, 1, Front.grey_index);
		assertEquals(0, stair.get_block(4, 7));
		assertEquals(new Vector3i(10), Var.PLAYER.get_currency());

		// the selected colour is picked up and carried, at its cost
		Game.tap(GLFW.GLFW_KEY_SPACE);
		step(GLFW.GLFW_KEY_D, 1, 1);
		assertEquals(1, stair.get_block(3, 7));
		assertEquals(0, stair.get_block(4, 7));
		assertEquals(new Vector3i(9, 10, 10), Var.PLAYER.get_currency());

		// yellow pushed into red pays red and leaves green
		step(GLFW.GLFW_KEY_D, 1, 4, 1);
		assertEquals(0, stair.get_block(4, 7));
		assertEquals(2, stair.get_block(5, 7));
		assertEquals(new Vector3i(11, 10, 10), Var.PLAYER.get_currency());

		// stepping left through a black block costs one of each
		step(GLFW.GLFW_KEY_A, -1, Front.black_index);
		assertEquals(0, stair.get_block(2, 7));
		assertEquals(new Vector3i(9), Var.PLAYER.get_currency());
	}

	@Test
	void choice_rows_show_the_next_states() throws Exception
	{
		Game.restart();
		int surprises = 0, empties = 0;
		for (int k = 0; k < Var.TREE.get_state_nb(); k++)
		{
			State s = Var.TREE.get_state(k);
			if (s.is_terminal_node())
				continue;
			// Each non-terminal state becomes current for one frame, so the rows are rebuilt from
			// it.
			Var.current_state = s;
			Game.frame();
			State[] rows = { s.get_down(), s.get_up() };
			for (int row = 0; row < 2; row++)
				for (int i = 0; i < Var.TREE.max(); i++)
				{
					// The two rows interleave: down choices sit at even slots, up choices at odd
					// ones.
					StateBlock block = Middle.CHOICE_ARRAY[i * 2 + row];
					int choice = rows[row].choice_at(i);
					// A negative choice marks an empty slot.
					if (choice < 0)
					{
						empties++;
						assertEquals(Textures.empty_choice, block.get_tex_id());
						continue;
					}
					boolean surprise = rows[row].surprise_at(i);
					surprises += surprise ? 1 : 0;
					assertEquals(surprise ? Textures.surprise_choice : Decision.all_choices[choice].get_tex_id(), block.get_tex_id());
					float[] color = Front.colors[rows[row].color_at(i)];
					assertEquals(new Vector3f(color), block.get_base_color());
				}
		}
		// Restores the room's own state for the tests that follow.
		Var.current_state = Var.current_room.get_decision();
		// The settings must produce both cases, or the loop above checks less.
		assertTrue(surprises > 0 && empties > 0);
	}

	@Test
	void numbered_images_group_into_decisions_in_order() throws Exception
	{
		Game.boot();
		// Five images grouped by name prefix: three tone images and two mark images.
		assertEquals(2, Decision.all_decisions.length);
		for (Decision d : Decision.all_decisions)
		{
			// tone-1, tone-2, tone-10 are red, green, blue; mark-1, mark-2 white, black
			int[][] expected = d.get_choice_nb() == 3 ? new int[][] { { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 } }
					: new int[][] { { 255, 255, 255 }, { 0, 0, 0 } };
			// Numbers sort numerically, so tone-2 comes before tone-10, unlike string order.
			assertEquals(expected.length, d.get_choice_nb());
			for (int i = 0; i < expected.length; i++)
			{
				// Four bytes hold the one RGBA texel of a 1x1 image.
				ByteBuffer pixel = BufferUtils.createByteBuffer(4);
				GL11.glBindTexture(GL11.GL_TEXTURE_2D, Decision.all_choices[d.get_start() + i].get_tex_id());
				GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
				for (int c = 0; c < 3; c++)
					assertEquals(expected[i][c], pixel.get(c) & 0xff);
			}
		}
	}

	@Test
	void tree_splits_colour_every_choice_and_hold_no_state_twice() throws Exception
	{
		Game.boot();
		// Only deletions, which the empty root cannot take: its split falls back to random choices.
		// Then only recolours with two colours: each split flips a colour and keeps the choices.
		String[] settings = { "tree.depth 3\nrate.insertion 0\nrate.incrementation 0\nrate.coloration 0\n",
				"scenario.seed 1\ntree.depth 4\ntree.length.start 10\ntree.length.max 10\ncount.color 2\n"
						+ "rate.insertion 0\nrate.deletion 0\nrate.incrementation 0\n" };
		for (int n = 0; n < settings.length; n++)
		{
			// No images are needed here; a tree needs only the settings.
			Tree tree = new Tree(ConfigurationLoader.load(Game.scenario(settings[n], 0).toString(), "settings"));
			tree.reset();
			for (int k = 0; k < tree.get_state_nb(); k++)
			{
				State s = tree.get_state(k);
				for (int i = 0; i < tree.max(); i++)
					if (s.choice_at(i) >= 0)
						assertTrue(s.color_at(i) >= 0 && s.color_at(i) < tree.color_nb());
				// Each state is compared with every earlier one.
				for (int j = 0; j < k; j++)
					assertFalse(s.equal(tree.get_state(j)));
				if (n == 1 && !s.is_terminal_node())
					assertTrue(s.get_up().equal_choices(s) && s.get_down().equal_choices(s));
			}
		}
	}

	@Test
	void textures_load_from_rgb_gray_and_gray_alpha_images() throws Exception
	{
		Game.boot();
		Path dir = Files.createTempDirectory("textures");
		// red RGB, whose mip levels of 3x3 and 1x1 have rows of 9 and 3 bytes
		BufferedImage rgb = new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 36; i++)
			rgb.setRGB(i % 6, i / 6, 0xff0000);
		// gray rows of 0, 100 and 200
		BufferedImage gray = new BufferedImage(3, 3, BufferedImage.TYPE_BYTE_GRAY);
		// Filled row by row, so texel i has gray i / 3 * 100: texel 4 reads 100.
		gray.getRaster().setSamples(0, 0, 3, 3, 0, new int[] { 0, 0, 0, 100, 100, 100, 200, 200, 200 });
		// one white opaque pixel of gray with alpha
		ColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage alpha = new BufferedImage(model, model.createCompatibleWritableRaster(1, 1), false, null);
		alpha.getRaster().setPixel(0, 0, new int[] { 255, 255 });
		BufferedImage[] images = { rgb, gray, alpha };
		for (int n = 0; n < images.length; n++)
		{
			ImageIO.write(images[n], "png", dir.resolve(n + ".png").toFile());
			// load takes a folder and a name without extension.
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, Var.TEX_LOADER.load(dir + "/", "" + n));
			// Only the 6x6 image is read at levels 1 and 2. Its rows of 9 and 3 bytes are no
			// multiple of 4, GL's default row alignment.
			for (int level = 0; level < (n == 0 ? 3 : 1); level++)
			{
				int size = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, level, GL11.GL_TEXTURE_WIDTH);
				ByteBuffer texels = BufferUtils.createByteBuffer(size * size * 4);
				GL11.glGetTexImage(GL11.GL_TEXTURE_2D, level, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texels);
				for (int i = 0; i < size * size; i++)
				{
					// Gray lands in red, with green and blue at 0. A tolerance of 2 absorbs
					// rounding.
					int[] expected = n == 0 ? new int[] { 255, 0, 0 } : n == 1 ? new int[] { i / 3 * 100, 0, 0 } : new int[] { 255, 255, 255 };
					for (int c = 0; c < 3; c++)
						assertEquals(expected[c], texels.get(i * 4 + c) & 0xff, 2, "image " + n + " level " + level);
				}
			}
		}
	}

	/**
	 * From the root, climbs into the up room and on into the end space beyond its stair.
	 */
	static void enter_end() throws Exception
	{
		Game.restart();
		climb_up();
		assertNull(Var.current_room.get_up());
		// Moves the player close to the stair, so climb_up's walk is short.
		Var.PLAYER.set_position(apex_x() - 3, 0, 0);
		climb_up();
		assertTrue(Game.core.end_flag);
	}

	@Test
	void the_end_puzzle_is_paid_to_win() throws Exception
	{
		// without currency the first block is an overdraft: defeat, then a new game
		enter_end();
		Var.PLAYER.get_currency().set(0);
		Game.press(GLFW.GLFW_KEY_D);
		assertTrue(Game.frames(20000, () -> Var.PLAYER.is_lose_condition()));
		Game.release(GLFW.GLFW_KEY_D);
		// Losing clears once a new game has started in the root room.
		assertTrue(Game.frames(20000, () -> !Var.PLAYER.is_lose_condition()));
		assertEquals(Var.root_room, Var.current_room);

		enter_end();
		Vector3i before = new Vector3i(Var.PLAYER.get_currency());
		Game.press(GLFW.GLFW_KEY_D);
		assertTrue(Game.frames(20000, () -> Var.PLAYER.is_win_condition()));
		Game.release(GLFW.GLFW_KEY_D);
		// Winning costs one of each.
		assertEquals(new Vector3i(before).sub(1, 1, 1), Var.PLAYER.get_currency());

		// a popping victory choice is drawn in its own colour, not in the black fog
		Vector3f expected = new Vector3f();
		int[] pixel = new int[2];
		assertTrue(Game.frames(2000, () -> victory_choice(expected, pixel)));
		// Draws one frame without running the core, so the pixel is read under the matrices
		// victory_choice used.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		Var.RENDER.day();
		ByteBuffer drawn = BufferUtils.createByteBuffer(4);
		// Window coordinates start bottom-left, as pixel was computed.
		GL11.glReadPixels(pixel[0], pixel[1], 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, drawn);
		// off its centre, a pixel of a 1x1 image blends with the texture's border
		for (int c = 0; c < 3; c++)
			assertEquals(expected.get(c) * 255, drawn.get(c) & 0xff, 40);
	}

	/**
	 * Finds a grown victory choice on screen whose texture tinted by its colour is bright: its
	 * colour goes to expected and its centre's pixel to pixel.
	 */
	static boolean victory_choice(Vector3f expected, int[] pixel)
	{
		int[] viewport = new int[4];
		GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
		for (StateBlock b : Middle.ANIM_CHOICE_ARRAY)
		{
			// JOML multiplies the matrix by the vector, so the centre goes through transform, then
			// view, then projection.
			Vector4f p = new Vector4f(0, 0, 0, 1).mul(b.get_transform()).mul(Var.CAMERA.get_view()).mul(Var.PROJECTION);
			ByteBuffer texel = BufferUtils.createByteBuffer(4);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, b.get_tex_id());
			GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, texel);
			// The texel times the tint is the colour expected where there is no fog.
			expected.set(texel.get(0) & 0xff, texel.get(1) & 0xff, texel.get(2) & 0xff).div(255).mul(b.get_base_color());
			// Clip to window: x / w runs from -1 to 1 across a viewport taken to start at 0.
			pixel[0] = (int) ((p.x / p.w + 1) / 2 * viewport[2]);
			pixel[1] = (int) ((p.y / p.w + 1) / 2 * viewport[3]);
			// Scale over 0.5 means the choice has grown. Brightness over 0.5 keeps a dark choice
			// from passing for fog. The centre must lie strictly on screen.
			if (b.get_scale().x > 0.5f && expected.length() > 0.5f && pixel[0] > 0 && pixel[0] < viewport[2] && pixel[1] > 0 && pixel[1] < viewport[3])
				return true;
		}
		return false;
	}
}
