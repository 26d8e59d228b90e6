/*
 * Drives a player that moves one grid cell at a time. Each update refreshes the player's cell in
 * up to six bound spaces, applies pending block actions, reads the keyboard to step sideways or
 * change rows and drift back toward y = 0, and cycles the selected colour. When a move is checked,
 * block() decides whether the player will push, merge, backtrack over or destroy a stair or puzzle
 * block, and stores that decision as a flag on the cell. On the first update in which the player
 * stands on that cell, _transaction() turns the flag into currency changes and grid edits. Which
 * mode runs, grid spaces or the Var.END puzzle, depends on whether bind_space_references() or
 * bind_end_space_references() was called last.
 */
package velvinex;

import org.joml.Vector2i;
import org.joml.Vector3i;
import org.lwjgl.glfw.GLFW;

import teldara.Ixe;
import teldara.IxeMath;

import privebex.Meshes;

import cyvofen.Front;
import cyvofen.Var;

import sellavel.Puzzle;
import sellavel.Space;

public class Player extends Entity
{
	/**
	 * Action codes for puzzle cells: 0 none, 1 destroy, 2 backtrack, 3 to 6 merge and 7 to 10 pick
	 * up, each range ordered left, right, down, up; block() writes them and _transaction() reads
	 * and clears them.
	 */
	private byte[][] puzzle_flags; //block actions
	/**
	 * Same action codes as puzzle_flags, for cells of the stair space in spaces[0].
	 */
	private byte[][] stair_flags;
	/**
	 * Each entry is rewritten every update by the matching space's gen_space_index, so it is
	 * current only while that space is bound.
	 */
	private Vector2i[] space_index = new Vector2i[6]; //0 stair, 1 puzzle, 2 left, 3 right, 4 down, 5 up
	private Space[] spaces = new Space[6];
	/**
	 * Index 0 to 6 into Front.colors, cycled by the space key; 0 lets the player push white
	 * blocks, and any other value lets it push blocks of that same index while it can pay for
	 * them.
	 */
	private int block_color = 0;
	
	private Camera camera;
	
	private boolean move_right = false;
	private boolean move_left = false;
	/**
	 * Horizontal speed and acceleration per frame; their signs follow the current step direction,
	 * and both return to zero when a one-cell step ends.
	 */
	private float vx = 0f;
	private final float vx_max = 1f;
	private float ax = 0f;
	private final float ax_max = 2f;
	private final float base_ax = 8f;
	
	private boolean can_jump = false;
	private float vy = 0f;
	private final float vy_max = 0.1f;
	
	private boolean currency_flag = false;
	private boolean is_end = false;
	private boolean lose_condition = false;
	private boolean win_condition = false;
	private Vector3i currency = new Vector3i();
	
	 //x - red, y - green, z - blue
	
	public Player()
	{
		super(Meshes.square);
		set_scale(0.5f);
		
		for(int i = 0; i < space_index.length; i++)
		{
			space_index[i] = new Vector2i();
		}
		
		stair_flags = new byte[8][15]; //stair grid size
		puzzle_flags = new byte[Puzzle.puzzle_size][Puzzle.puzzle_size];
	}
	
	public void reset()
	{
		block_color = 0;
		set_base_color(Front.colors[block_color][0], Front.colors[block_color][1], Front.colors[block_color][2]);
		
		// JOML's Vector3i.set(int) writes one value to all three channels, so every channel starts
		// at Var.start_currency or at zero.
		currency.set(Var.fixed_start_currency ? Var.start_currency : 0);
		
		move_right = false;
		move_left = false;
		vx = 0f;
		ax = 0f;
		
		can_jump = false;
		vy = 0f;
		
		currency_flag = false;
		is_end = false;
		
		lose_condition = false;
		win_condition = false;
	}
	
	@Override
	public void update()
	{
		// After a win or loss, input and transactions stop, but Entity.update() still runs.
		if(!lose_condition && !win_condition)
		{
			// Null slots are skipped, so in end mode space_index keeps its last values.
			for(int i = 0; i < spaces.length; i++)
			{
				if(spaces[i] != null)
					spaces[i].gen_space_index(get_position(), space_index[i]);
			}
			
			// Flags stored in earlier frames are applied before input() may store new ones for
			// this frame's neighbouring cells.
			transaction();
			input();
			color();
			
			// The scale shrinks with the size of the acceleration: ax = 1 gives 0.5 * (1 - 0.5) =
			// 0.25, and at ax_max = 2 the scale reaches 0.
			set_scale(0.5f * (1f - Math.abs(ax / 2f)));
		}
		
		super.update();
	}
	
	/**
	 * True if the player has reached the lose condition.
	 */
	public boolean is_lose_condition()
	{
		return lose_condition;
	}
	
	/**
	 * True if the player has reached the win condition.
	 */
	public boolean is_win_condition()
	{
		return win_condition;
	}
	
	private void input()
	{
		float x = get_position().x;
		float y = get_position().y;
		
		boolean up = Var.INPUT.key_down(GLFW.GLFW_KEY_W);
		boolean down = Var.INPUT.key_down(GLFW.GLFW_KEY_S);
		boolean up_jump = Var.INPUT.key_pressed(GLFW.GLFW_KEY_W);
		boolean down_jump = Var.INPUT.key_pressed(GLFW.GLFW_KEY_S);
		boolean right = Var.INPUT.key_down(GLFW.GLFW_KEY_D);
		boolean left = Var.INPUT.key_down(GLFW.GLFW_KEY_A);
		
		float last_x = x;
		int top_y = collision_top();
		int bottom_y = collision_bottom();
		// The player falls toward y = 0 from either side: above zero it rests on the nearest block
		// below, below zero against the nearest block above, and at 0 when nothing lies between.
		float rest_y = y >= 0f ? bottom_y : top_y;
		
		boolean y0 = IxeMath.equal(y, rest_y, 0.001f);
		if(y0)
			can_jump = true;
		
		// The drift is 0.1 per frame, clamped so it never overshoots rest_y, and it pauses during
		// a sideways step: from 2.35 toward 2 it goes 2.25, 2.15, 2.05, 2.0.
		if(!y0)
		{
			if(!move_left && !move_right)
			{
				if(y > rest_y)
				{
					y -= 0.1f;
					if(y < rest_y)
						y = rest_y;
				}
				else
				{
					y += 0.1f;
					if(y > rest_y)
						y = rest_y;
				}
			}
		}
		
		// Only the left check adds wall(). Each call may also store an action flag in the
		// neighbouring stair or puzzle cell.
		boolean block_left = block(0, -1, 0) || wall();
		boolean block_right = block(1, 1, 0);
		boolean block_down = block(2, 0, -1);
		boolean block_up = block(3, 0, 1);
		
		// A step starts only when exactly one of A and D is held, no step is running and that side
		// is not blocked, so a running step finishes before another begins.
		if(left && !right && !move_right && !move_left && !block_left)
			move_left = true;
		else if(right && !left && !move_right && !move_left && !block_right)
			move_right = true;
		
		// Holding A or D snaps y away from zero to a whole number unless it is already within
		// 0.001 of one: 0.3 becomes 1, -0.3 becomes -1, and 2.0005 stays at 2.
		if(right || left)
			y = y < 0f ? (int)(y - 0.999f) : (int)(y + 0.999f);
		
		if(move_right)
		{
			if(vx < 0f)
				vx = 0f;
			
			if(ax < 0f)
				ax = 0f;
			
			ax += base_ax * Var.INPUT.df();
			if(ax > ax_max)
				ax = ax_max;
			vx += ax * Var.INPUT.df();
			if(vx > vx_max)
				vx = vx_max;
			
			x += vx;
			
			// Cells are centred on half-integers, so any start x from 3.5 up to below 4.5 gives a
			// notch of 4.5. Overshooting lands exactly on the notch and ends the step.
			float notch = (int)(last_x + 0.5f) + 0.5f;
			if(x > notch)
			{
				x = notch;
				move_right = false;
				vx = 0f;
				ax = 0f;
			}
		}
		else if(move_left)
		{
			if(vx > 0f)
				vx = 0f;
			if(ax > 0f)
				ax = 0f;
			
			ax -= base_ax * Var.INPUT.df();
			if(ax < -ax_max)
				ax = -ax_max;
			vx += ax * Var.INPUT.df();
			if(vx < -vx_max)
				vx = -vx_max;
			
			x += vx;
			
			// Using 0.4999 instead of 0.5 keeps a start on a centre from rounding up: from 3.5 the
			// notch is (int)3.9999 - 0.5 = 2.5, one cell left.
			float notch = (int)(last_x + 0.4999f) - 0.5f;
			if(x < notch)
			{
				x = notch;
				move_left = false;
				vx = 0f;
				ax = 0f;
			}
		}
		
		// No row changes happen in end mode, or after a row change until the player rests again.
		if(can_jump && !is_end)
		{
			boolean block_down2 = false;
			boolean block_up2 = false;
			
			// During a sideways step, the diagonal cell in the step direction must also be free.
			if(move_right)
			{
				block_down2 = block(1, 1, -1);
				block_up2 = block(1, 1, 1);
			}
			else if(move_left)
			{
				block_down2 = block(0, -1, -1);
				block_up2 = block(0, -1, 1);
			}
			
			// A row change fires on the frame W or S is first pressed. It needs the opposite key
			// released and the player resting, and it moves y by exactly one.
			if(up_jump && !down && y0 && !block_up && !block_up2)
			{
				can_jump = false;
				y += 1f;
			}
			else if(down_jump && !up && y0 && !block_down && !block_down2)
			{
				can_jump = false;
				y -= 1f;
			}
		}
		
		// This line acts as a left barrier only while every currency channel is above zero.
		if(x < Front.PUZZLE_SIZE + 0.5f)
		{
			if(!negative_balance())
			{
				x = Front.PUZZLE_SIZE + 0.5f;
				if(ax < 0f)
					ax = 0f;
				if(vx < 0f)
					vx = 0f;
				move_left = false;
			}
		}
		
		set_position(x, y, 0f);
	}
	
	private boolean negative_balance()
	{
		// True when any channel is zero or below, for example (2, 0, 5).
		return currency.x <= 0 || currency.y <= 0 || currency.z <= 0;
	}
	
	/**
	 * Counts the channels of b2 that merge into b1. A merge is allowed when b1 equals b2, or when
	 * b1 is 4 to 6 and b2 is 3 or below but not 7 - b1. Examples: b1 = 5 with b2 = 1 gives 1; b2 =
	 * 2 is excluded because 7 - 5 = 2; b1 = b2 = 4 gives 2.
	 */
	private int currency_count(byte b1, byte b2)
	{
		int r = 0;
		int g = 0;
		int b = 0;
		
		if(b1 == b2 || (b1 > 3 && b2 <= 3 && b2 != 7 - b1))
		{
			switch(b2)
			{
			case 1:
				r++;
				break;
			case 2:
				g++;
				break;
			case 3:
				b++;
				break;
			case 4:
				r++;
				g++;
				break;
			case 5:
				r++;
				b++;
				break;
			case 6:
				g++;
				b++;
				break;
			}
		}
		
		return r + g + b;
	}
	
	/**
	 * 
	 * @param block block color index
	 * @return true if player can spend currency
	 */
	private boolean can_spend(byte block)
	{
		// Each channel the block uses must hold at least one; indices outside 1 to 6 fall to the
		// default and need all three.
		boolean valid;
		
		switch(block)
		{
		case 1:
			valid = currency.x >= 1;
			break;
		case 2:
			valid = currency.y >= 1;
			break;
		case 3:
			valid = currency.z >= 1;
			break;
		case 4:
			valid = currency.x >= 1 && currency.y >= 1;
			break;
		case 5:
			valid = currency.x >= 1 && currency.z >= 1;
			break;
		case 6:
			valid = currency.y >= 1 && currency.z >= 1;
			break;
		default:
			valid = currency.x >= 1 && currency.y >= 1 && currency.z >= 1;
			break;
		}
		
		return valid;
	}
	
	private boolean wall()
	{
		// True when spaces[4] is bound and the player's x index in it runs from 0 to its width
		// inclusive, and either its y index there is above -1 or its y index in slot 5 is below 1.
		boolean wall = false;
		
		if(spaces[4] != null && (space_index[4].y > -1 || space_index[5].y < 1) && //ceiling/floor
			(space_index[4].x >= 0 && space_index[4].x <= spaces[4].get_table_x_length())) //space bounds
		{
			wall = true;
		}
		
		return wall;
	}
	
	/**
	 * 
	 * @param dx usually -1 - 1
	 * @param dy usually -1 - 1
	 * @return true if movement in that direction is blocked
	 */
	private boolean block(int code, int dx, int dy) //code 0 left, 1 right, 2 down, 3 up
	{
		// Spaces are tried in slot order, and the first whose target cell holds a positive block
		// decides the result. Slots 2 to 5 always block, while the stair and puzzle choose an
		// action; with no such block the move is free.
		boolean block = false;
		
		for(int i = 0; i < spaces.length; i++)
		{
			if(spaces[i] != null)
			{
				int block_x = space_index[i].x + dx;
				int block_y = space_index[i].y + dy;
				
				if(spaces[i].is_block(block_x, block_y) && spaces[i].get_block(block_x, block_y) > 0)
				{
					if(i <= 1)
					{
						byte b1 = spaces[i].get_block(block_x, block_y);
						// b2 is the next block in the same direction, or 0 when that cell is
						// outside the table.
						byte b2 = 0;
						if(spaces[i].is_block(block_x + dx, block_y + dy))
							b2 = spaces[i].get_block(block_x + dx, block_y + dy);
						
						boolean swap = false; //push, pick up to corridors
						boolean merge = false;
						boolean backtrack = false;
						boolean destroy = false;
						byte flag_code = 0;
						
						// True only when the player's own cell lies within this space's table,
						// which the two swap cases require.
						boolean inside = space_index[i].x >= 0 && space_index[i].x < spaces[i].get_table_x_length() &&
								space_index[i].y >= 0 && space_index[i].y < spaces[i].get_table_y_length();
						
						// Priority order: grey is destroyed; white is pushed only with colour 0
						// selected; a block matching the selected colour is pushed if can_spend
						// allows; two coloured blocks may merge; moving left over non-white is a
						// backtrack; anything else blocks. Codes add the direction, so pushing
						// right gives 7 + 1 = 8.
						if(b1 == Front.grey_index)
						{
							destroy = true;
							flag_code = 1;
						}
						else if(inside && block_color == 0 && b1 == Front.white_index) //white always swap
						{
							swap = true;
							flag_code = (byte)(7 + code);
						}
						else if(inside && block_color == b1 && can_spend(b1)) //in current corridor and can spend
						{
							swap = true;
							flag_code = (byte)(7 + code);
						}
						else if(b1 >= 1 && b1 <= 6 && b2 >= 1 && b2 <= 6 && currency_count(b1, b2) > 0) //both can merge and exist
						{
							merge = true;
							flag_code = (byte)(3 + code);
						}
						else if(dx == -1 && b1 != Front.white_index)
						{
							backtrack = true;
							flag_code = 2;
						}
						
						if(!swap && !merge && !backtrack && !destroy)
							block = true;
						
						// The flag is written even when it is 0 or the move is blocked, so each
						// call overwrites any earlier flag on that cell, including from the
						// diagonal checks in input().
						if(i == 0)
							stair_flags[block_x][block_y] = flag_code;
						if(i == 1)
							puzzle_flags[block_x][block_y] = flag_code;
						return block;
					}
					
					block = true;
					return block;
				}
			}
		}
		
		return block;
	}
	
	/**
	 * Subtracts one from each channel the block uses, or all three for other indices, even when
	 * this overdraws. Returns whether a charged channel went negative: (1, 0, 2) paying 4 becomes
	 * (0, -1, 2) and returns true.
	 */
	private boolean spend(byte block)
	{
		int r = 0;
		int g = 0;
		int b = 0;
		
		switch(block)
		{
		case 1:
			r++;
			break;
		case 2:
			g++;
			break;
		case 3:
			b++;
			break;
		case 4:
			r++;
			g++;
			break;
		case 5:
			r++;
			b++;
			break;
		case 6:
			g++;
			b++;
			break;
		default:
			r++;
			g++;
			b++;
			break;
		}
		
		increase_currency(-r, -g, -b);
		
		return (r > 0 && currency.x < 0) || (g > 0 && currency.y < 0) || (b > 0 && currency.z < 0);
	}
	
	/**
	 * Adds b2's channels to the currency under the same rule as currency_count, and returns what
	 * stays in b2's cell. A single channel absorbed into a two-channel b1 leaves b1's other
	 * channel: b1 = 4, b2 = 1 adds red and returns 2. Equal blocks or a refused merge return 0.
	 */
	private byte receive(byte b1, byte b2)
	{
		int r = 0;
		int g = 0;
		int b = 0;
		
		byte next_b2 = 0;
		
		if(b1 == b2 || (b1 > 3 && b2 <= 3 && b2 != 7 - b1))
		{
			switch(b2)
			{
			case 1:
				r++;
				if(b1 == 4) //yellow
					next_b2 = 2; //green
				else if(b1 == 5) //magenta
					next_b2 = 3; //blue
				break;
			case 2:
				g++;
				if(b1 == 4) //yellow
					next_b2 = 1; //red
				else if(b1 == 6) //cyan
					next_b2 = 3; //blue
				break;
			case 3:
				b++;
				if(b1 == 5) //magenta
					next_b2 = 1; //red
				else if(b1 == 6) //cyan
					next_b2 = 2; //green
				break;
			case 4:
				r++;
				g++;
				break;
			case 5:
				r++;
				b++;
				break;
			case 6:
				g++;
				b++;
				break;
			}
		}
		
		increase_currency(r, g, b);
		
		return next_b2;
	}
	
	private void transaction()
	{
		if(is_end)
		{
			// The player's rounded x becomes an offset into Var.END's puzzle, counted from one
			// cell past its start: x 12.5 rounds to 13, and a start of 9.6 gives 10 + 1, so the
			// offset is 2.
			int player_x = (int)(get_position().x + 0.5f);
			int puzzle_start_x = (int)(Var.END.puzzle_start_x() + 0.5f) + 1;
			
			int x = player_x - puzzle_start_x;
			
			// An offset past the last cell wins; a negative offset does nothing.
			if(x < 0 || x >= Var.END.get_puzzle_size())
			{
				if(x >= Var.END.get_puzzle_size())
				{
					win_condition = true;
					stop_moving();
				}
			}
			else
			{
				byte b = Var.END.get_puzzle_at(x);
			
				if(b > 0)
				{
					// Each block reached is paid for and removed. If payment overdraws a charged
					// channel, the block is also written to the previous cell and the game is
					// lost.
					if(spend(b))
					{
						Var.END.set_puzzle_at(x - 1, b);
						lose_condition = true;
						stop_moving();
					}
					Var.END.set_puzzle_at(x, (byte)0);
				}
			}
		}
		else
		{
			_transaction();
		}
	}
	
	private void _transaction()
	{
		// Applies the flag for the cell the player now occupies, checking the stair before the
		// puzzle and handling only the first space with a positive block there. The flag is
		// cleared as it is read, so each action happens once.
		for(int i = 0; i < 2; i++)
		{
			if(spaces[i] != null && spaces[i].is_block(space_index[i].x, space_index[i].y))
			{
				if(spaces[i].get_block(space_index[i].x, space_index[i].y) > 0)
				{
					byte flag = 0;
					if(i == 0)
					{
						flag = stair_flags[space_index[i].x][space_index[i].y];
						stair_flags[space_index[i].x][space_index[i].y] = 0;
					}
					if(i == 1)
					{
						flag = puzzle_flags[space_index[i].x][space_index[i].y];
						puzzle_flags[space_index[i].x][space_index[i].y] = 0;
					}
					
					byte b = spaces[i].get_block(space_index[i].x, space_index[i].y);
					byte b2 = 0;
					
					// Pick-up codes move the block to the cell the player came from, swapping it
					// with the player. Merge codes overwrite the cell beyond with receive()'s
					// result.
					switch(flag)
					{
					case 1: //destroyed
						
						break;
					case 2: //backtrack
						spend(b);
						break;
					case 3: //merge left
						b2 = receive(b, spaces[i].get_block(space_index[i].x - 1, space_index[i].y));
						spaces[i].set_block(space_index[i].x - 1, space_index[i].y, b2);
						break;
					case 4: //merge right
						b2 = receive(b, spaces[i].get_block(space_index[i].x + 1, space_index[i].y));
						spaces[i].set_block(space_index[i].x + 1, space_index[i].y, b2);
						break;
					case 5: //merge down
						b2 = receive(b, spaces[i].get_block(space_index[i].x, space_index[i].y - 1));
						spaces[i].set_block(space_index[i].x, space_index[i].y - 1, b2);
						break;
					case 6: //merge up
						b2 = receive(b, spaces[i].get_block(space_index[i].x, space_index[i].y + 1));
						spaces[i].set_block(space_index[i].x, space_index[i].y + 1, b2);
						break;
					case 7: //pick up left
						spend(b);
						spaces[i].set_block(space_index[i].x + 1, space_index[i].y, b);
						break;
					case 8: //pick up right
						spend(b);
						spaces[i].set_block(space_index[i].x - 1, space_index[i].y, b);
						break;
					case 9: //pick up down
						spend(b);
						spaces[i].set_block(space_index[i].x, space_index[i].y + 1, b);
						break;
					case 10: //pick up up
						spend(b);
						spaces[i].set_block(space_index[i].x, space_index[i].y - 1, b);
						break;
					}
					
					// Any non-zero flag empties the player's cell; with flag 0 the block stays.
					if(flag > 0)
						spaces[i].set_block(space_index[i].x, space_index[i].y, (byte)0);
					
					break;
				}
			}
		}
	}
	
	/**
	 * Returns where a player below zero stops while rising: y = -3 gives max 3. A block with one
	 * free row between the player and it yields -(3 - 1) = -2, and with no block in range the
	 * result is 0.
	 */
	private int collision_top()
	{
		int max = -(int)(get_position().y() - 0.4999f);
		int y = max;
		for(int k = 0; k < spaces.length; k++)
		{
			if(spaces[k] != null && (space_index[k].x >= -1 && space_index[k].x <= spaces[k].get_table_x_length()) &&
					space_index[k].y <= spaces[k].get_table_y_length() - 2)
			{
				int start = Ixe.clamp(space_index[k].y + 1, 0, spaces[k].get_table_y_length() - 1);
				
				for(int j = start; j < spaces[k].get_table_y_length(); j++)
				{
					// dist counts the free rows between the player and row j. The scan stops once
					// dist passes the best so far, so blocks farther than zero or than a nearer
					// hit are ignored.
					int dist = j - space_index[k].y - 1;
					if(dist > y)
						break;
					if(spaces[k].is_block(space_index[k].x, j) && spaces[k].get_block(space_index[k].x, j) > 0)
					{
						if(dist < y)
							y = dist;
						break;
					}
				}
			}
		}
		
		return -(max - y);
	}
	
	/**
	 * Mirrors collision_top for y at or above zero: y = 3 gives max 3, and a block below with one
	 * free row between yields 3 - 1 = 2.
	 */
	private int collision_bottom()
	{
		int max = (int)(get_position().y() + 0.5f);
		int y = max;
		for(int k = 0; k < spaces.length; k++)
		{
			if(spaces[k] != null && (space_index[k].x >= -1 && space_index[k].x <= spaces[k].get_table_x_length()) &&
					space_index[k].y >= 1)
			{
				int start = Ixe.clamp(space_index[k].y - 1, 0, spaces[k].get_table_y_length() - 1);
				
				for(int j = start; j >= 0; j--)
				{
					int dist = space_index[k].y - j - 1;
					if(dist > y)
						break;
					if(spaces[k].is_block(space_index[k].x, j) && spaces[k].get_block(space_index[k].x, j) > 0)
					{
						if(dist < y)
							y = dist;
						break;
					}
				}
			}
		}
		
		return max - y;
	}
	
	/**
	 * Returns the field itself, so changes made through it alter the balance without setting
	 * currency_flag.
	 */
	public Vector3i get_currency()
	{
		return currency;
	}
	
	public void increase_currency(int r, int g, int b)
	{
		currency.x += r;
		currency.y += g;
		currency.z += b;
		
		currency_flag = true;
	}
	
	/**
	 * Returns true once after any increase_currency call, spending included, then false until the
	 * next change.
	 */
	public boolean take_currency_flag()
	{
		if(currency_flag)
		{
			currency_flag = false;
			return true;
		}
		return false;
	}
	
	public void bind_camera(Camera camera)
	{
		this.camera = camera;
	}
	
	private void color()
	{
		if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_SPACE))
		{
			// Cycles 0 through 6 and back to 0, updating the mesh colour to match.
			block_color = (block_color + 1) % 7;
			set_base_color(Front.colors[block_color][0], Front.colors[block_color][1], Front.colors[block_color][2]);
		}
	}
	
	public void bind_space_references()
	{
		// Slot order matters: block() and _transaction() treat slots 0 and 1 specially, and wall()
		// reads slots 4 and 5.
		is_end = false;
		spaces[0] = Var.current_stair;
		spaces[1] = Var.current_puzzle;
		spaces[2] = Var.current_corridors.get_corridors()[0];
		spaces[3] = Var.current_corridors.get_corridors()[1];
		spaces[4] = Var.current_corridors.get_corridors()[2];
		spaces[5] = Var.current_corridors.get_corridors()[3];
	}
	
	public void bind_end_space_references()
	{
		// With every slot empty, both collision scans return 0, no flags are written, and
		// transaction() works on Var.END instead.
		is_end = true;
		spaces[0] = null;
		spaces[1] = null;
		spaces[2] = null;
		spaces[3] = null;
		spaces[4] = null;
		spaces[5] = null;
	}
	
	public Vector2i get_space_index(int index)
	{
		return space_index[index];
	}
	
	public void stop_moving()
	{
		// move_left and move_right are left unchanged, and can_jump turns true again the next time
		// the player rests.
		vx = 0f;
		ax = 0f;
		vy = 0f;
		can_jump = false;
	}
	
	public boolean move_left()
	{
		return move_left;
	}
	
	/**
	 * Gets selected color.
	 * @param chan 0 r, 1 g, 2 b
	 * @return channel value of the selected color
	 */
	public float get_selected_color(int chan)
	{
		return Front.colors[block_color][chan];
	}
}
