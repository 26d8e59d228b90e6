/*
 * Runs the game: start loads the scenario, builds the decision tree and root room, creates camera,
 * player and end space, and preallocates the entity and choice arrays, so it must be called before
 * run. run is called each frame and chooses between a fade-out, a fade-in, normal room play (_run)
 * and the end space (_run_end). State is shared through static fields of Var, Middle, Space, Front
 * and Puzzle; each room change rewrites Var.current_* and Space offsets, then moves the player and
 * the camera limits. A finished fade-out calls restart, which resets or regenerates the tree,
 * re-enters the root room and starts a fade-in.
 */
package daldanor;

import java.util.ArrayList;

import org.joml.Vector2f;
import org.joml.Vector3i;
import org.lwjgl.glfw.GLFW;

import nortavan.CurrencyInterface;

import elvelix.ConfigurationLoader;
import elvelix.Decision;
import elvelix.DecisionLoader;
import elvelix.State;
import elvelix.Tree;
import elvelix.TreeConfiguration;

import valritro.End;

import velvinex.Block;
import velvinex.Camera;
import velvinex.Entity;
import velvinex.Player;

import rennerex.TexInterface;

import teldara.Ixe;
import teldara.IxeMath;

import privebex.Textures;

import cyvofen.Back;
import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;

import sellavel.Corridors;
import sellavel.Puzzle;
import sellavel.Room;
import sellavel.Space;

import pkg_state.StateBlock;

public class Core
{
	/**
	 * Flags checked by run; fade_out takes precedence over fade_in, and only fade_in still lets
	 * gameplay tick.
	 */
	boolean fade_in = false;
	boolean fade_out = false;
	
	/**
	 * Chooses _run_end over _run; it starts true, and clear_end does its cleanup only while this
	 * is set, then clears it.
	 */
	boolean end_flag = true;
	
	// Options for when the player has entered the end space
	
	// Defeat animation has played 
	boolean exit_flag_defeat = false;
	// Victory animation has played 
	boolean exit_flag_victory = false;
	
	// If true the game will be regenerated on restart (as opposed to resetting)
	boolean regenerate = false;
	
	/**
	 * All setup is done in start rather than here.
	 */
	public Core()
	{
		
	}

	/**
	 * Order matters: the tree must exist before the root room reads Var.current_state, and the
	 * player before init_data puts it in slot 0.
	 */
	public void start()
	{
		// Load decision assets (choices, scenarios from files)
		DecisionLoader.load(Back.SCENARIO_PATH);
		// Load a configuration and state structure
		TreeConfiguration t_conf = ConfigurationLoader.load(Back.SCENARIO_PATH, "settings");

		if (Back.OVERRIDE_SEED)
		{
			t_conf.set_seed(Back.SCENARIO_SEED);
		}
		
		if (t_conf.fixed_currency_start)
		{
			Var.fixed_start_currency = true;
			Var.start_currency = t_conf.currency_start;
		}
		if (t_conf.fixed_currency_end)
		{
			Var.fixed_end_currency = true;
			Var.end_currency = t_conf.currency_end;
		}
		
		// Use the configuration to generate a tree
		Var.TREE = new Tree(t_conf);
		Var.ROOT = Var.TREE.get_root();
		Var.current_state = Var.ROOT;
		
		// Create the initial (root) stage
		Puzzle.puzzle_size = t_conf.puzzle_size + 1;
		// Grid cell count, e.g. a configured size of 4 gives puzzle_size 5 and 25 blocks.
		Puzzle.MAX_COUNT = Puzzle.puzzle_size * Puzzle.puzzle_size;
		Front.PUZZLE_SIZE = Puzzle.puzzle_size;
		Var.root_room = new Room(true, Var.current_state, false);
		
		// Initialize the camera (3D)
		Var.CAMERA = new Camera();
		Var.CAMERA.set_position(0.0f, 0.0f, Front.CAMERA_DEPTH);
		
		// Initialize the player, and connect it with the camera
		Var.PLAYER = new Player();
		Var.PLAYER.bind_camera(Var.CAMERA);
		// Player and camera hold references to each other.
		Var.CAMERA.bind_player(Var.PLAYER);
		
		Var.END = new End();
		
		// Create arrays to be populated at runtime
		init_data();
	}
	
	/**
	 * Clears end-space visuals, shows the full black splash and collapses the in-game splash to
	 * zero; run then grows the in-game splash from the animation value until it goes negative and
	 * restart is called.
	 */
	public void fade_out()
	{
		clear_end();
		Var.BLACK_SPLASH.transform(0.0f, 0.0f, 1.0f, 1.0f);
		Var.INGAME_SPLASH.transform(0.0f, 0.0f, 0.0f, 0.0f);
		fade_out = true;
		Var.ANIM.fade_out();
	}
	
	/**
	 * Starts with the in-game splash at full size; run scales it with the fade-in value and hides
	 * both splashes once that value goes negative.
	 */
	private void fade_in()
	{
		Var.BLACK_SPLASH.transform(0.0f, 0.0f, 1.0f, 1.0f);
		Var.INGAME_SPLASH.transform(0.0f, 0.0f, 1.0f / Var.DISPLAY.get_aspect(), 1.0f);
		fade_in = true;
		Var.ANIM.fade_in();
	}
	
	/**
	 * Order matters: the player and currency are reset before currency_logic redraws the counters,
	 * and next_room places the player at the root before the fade-in begins.
	 */
	public void restart()
	{
		// Disable the fade out animation
		fade_out = false;
		Puzzle.reset_wealth();
		// Either regenerate the tree or reset it for a new game
		if (regenerate)
		{
			Var.root_room.regenerate();
		}
		else
		{
			Var.TREE.reset();
			Var.root_room.reset();
		}
		Var.PLAYER.reset();
		Var.END.reset(); 
		clear_end();
		
		regenerate = false;
		
		currency_logic();
		
		next_room(Var.root_room);
		
		fade_in();
	}
	
	/**
	 * Slot layout is player at 0, puzzle blocks from 1, 120 stair slots, then corridor blocks;
	 * update_data binds to these same offsets, e.g. with 25 puzzle cells the stair starts at 26
	 * and corridors at 146.
	 */
	private void init_data()
	{
		Middle.BACK_INTERFACE_LIST.add(new TexInterface(new Vector2f(), new Vector2f(1.0f), Textures.background));
		
		// Create an "environment_array" which stores all world objects
		// The first slot holds the player, the rest are blocks
		Middle.ENVIRONMENT_ARRAY = new Entity[Puzzle.MAX_COUNT + 120 + Corridors.get_total_max_counts() + 1];

		Middle.ENVIRONMENT_ARRAY[0] = Var.PLAYER;
		for (int i = 1; i < Middle.ENVIRONMENT_ARRAY.length; i++)
		{
			Middle.ENVIRONMENT_ARRAY[i] = new Block();
		}
		
		// Two rows of choices (down and up), each as long as the tree's maximum
		Middle.CHOICE_ARRAY = new StateBlock[Var.TREE.max() * 2];
		// Choice slots interleave the rows: index i*2 + row, row 0 for down and row 1 for up.
		Middle.ANIM_CHOICE_ARRAY = new StateBlock[Middle.CHOICE_ARRAY.length];
		for (int i = 0; i < Middle.CHOICE_ARRAY.length; i++)
		{
			Middle.CHOICE_ARRAY[i] = new StateBlock();
			Middle.ANIM_CHOICE_ARRAY[i] = new StateBlock();
		}
	}
	
	
	
	/**
	 * Per-frame entry point.
	 */
	public void run()
	{
		if (fade_out)
		{
			float s = Var.ANIM.fade_out;
			
			if (s >= 0.0f)
			{
				// Scale is 1 - s², e.g. s = 0.5 gives 0.75 of full height, with the width divided
				// by the aspect ratio.
				Var.INGAME_SPLASH.transform(0.0f, 0.0f, (1.0f - s * s) / Var.DISPLAY.get_aspect(), 1.0f - s * s);
			}
			else
			{
				Var.INGAME_SPLASH.transform(0.0f, 0.0f, 1.0f / Var.DISPLAY.get_aspect(), 1.0f);
				// A negative fade value marks the end of the animation.
				restart();
			}
		}
		else if (fade_in)
		{
			float s = Var.ANIM.fade_in;
			
			if (s >= 0.0f)
			{
				Var.INGAME_SPLASH.transform(0.0f, 0.0f, (s * s) / Var.DISPLAY.get_aspect(), s * s);
				if (s < 0.5)
				{
					// Grows to full size as s reaches 0.5, e.g. s = 0.25 gives 0.0625 / 0.25 =
					// 0.25.
					Var.BLACK_SPLASH.transform(0.0f, 0.0f, (s * s) / 0.25f, (s * s) / 0.25f);
				}
			}
			else
			{
				Var.INGAME_SPLASH.transform(0.0f, 0.0f, 0.0f);
				Var.BLACK_SPLASH.transform(0.0f, 0.0f, 0.0f);
				fade_in = false;
			}
			
			if (end_flag)
			{
				_run_end();
			}
			else 
			{
				_run();
			}
		}
		else
		{
			if (end_flag)
			{
				_run_end();
			}
			else
			{
				_run();
			}
		}
	}
		
	/**
	 * One frame inside a room: updates entities, redraws choices, then checks for regeneration,
	 * room exits to a child or the end space, and a return to the parent.
	 */
	private void _run()
	{
		// Update all entities
		for (Entity e : Middle.ENVIRONMENT_ARRAY)
		{
			e.update();
		}
		
		
		// Update the array of choices to be displayed
		load_decisions();
		
		if (Var.PLAYER.take_currency_flag())
		{
			currency_logic();
		}
		
		// If the player walks back past the starting puzzle, regenerate and restart
		if (Var.PLAYER.get_position().x <= Front.PUZZLE_SIZE - 0.45f)
		{
			regenerate = true;
			fade_out();
		}
	
		// Update the camera
		Var.CAMERA.update();
		update_data();
		
		// Leaving through a stair edge: go to the next room, or the end space if there is none
		if (!Var.PLAYER.move_left())
		{
			// Edge 1 leads to the down child and edge 2 to the up child; a missing child means a
			// leaf, so the end space is entered for that direction instead. Other edge values do
			// nothing.
			switch (Var.current_stair.get_edge())
			{
			case 1: 
				if (Var.current_room.get_down() == null)
				{
					enter_end(false);
					break;
				}
				next_room(Var.current_room.get_down()); 
				break;
				
			case 2: 
				if (Var.current_room.get_up() == null)
				{
					enter_end(true);
					break;
				}
				next_room(Var.current_room.get_up()); 
				break;

			default:
				break;
			}
		}
		
		// Moving back to the previous room
		if (Var.PLAYER.get_position().x < Space.x_offset - 0.5f)
		{
			previous_room(Var.current_room.get_parent());
		}
	}

	/**
	 * Three phases: defeat animation playing, victory animation playing, or live end space. The
	 * *_out calls report completion, after which fade_out leads to restart. Loss is tested before
	 * win.
	 */
	private void _run_end()
	{
		if (exit_flag_defeat)
		{
			if (Var.ANIM.defeat_out())
			{
				// Animation is over
				exit_flag_defeat = false;
				clear_end();
				fade_out();
			}
		}
		else if (exit_flag_victory)
		{
			if (Var.ANIM.victory_out())
			{
				exit_flag_victory = false;
				clear_end();
				fade_out();
			}
		}
		else
		{
			// Test if the player has lost
			if (Var.PLAYER.is_lose_condition())
			{
				exit_flag_defeat = true;
				
				clear_decisions();
				
				int b = Var.END.get_first_block();
				
				// The first block of the end space picks the row of Front.colors used to tint the
				// defeat animation.
				Var.ANIM.defeat_in(Front.colors[b][0], Front.colors[b][1], Front.colors[b][2]);
			}
			
			else if (Var.PLAYER.is_win_condition())
			{
				exit_flag_victory = true;
				
				clear_currency();

				Var.ANIM.victory_in(Var.current_state.get_length());
			}
			
			else
			{
				// Update all entities
				for (Entity e : Middle.ENVIRONMENT_ARRAY)
				{
					e.update();
				}
				

				
				if (Var.PLAYER.take_currency_flag())
				{
					currency_logic();
				}
			
				// Update the camera
				Var.CAMERA.update();
				
				update_end_data();
				
				// Moving back out of the end space
				if (Var.PLAYER.get_position().x < Space.x_offset - 0.5f)
				{
					exit_end();
				}
				
			}		
			
		}
		
	}

	/**
	 * Does nothing unless end_flag is set, so it can be called repeatedly; it resets both fog
	 * values and hides the animated choice blocks.
	 */
	private void clear_end()
	{
		if (end_flag)
		{
			Var.decision_fog = 0.0f;
			clear_anim_decisions();
			
			Var.fog_color.set(0.0f);
			fog(0.0f);
			
			end_flag = false;
		}
	}

	/**
	 * Each key changes one currency channel by ±1; the counters are redrawn once after all keys
	 * are read.
	 */
	private void debug_input()
	{
		boolean flag_currency = false;
		
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_R))
		{
			// Increase red
			Var.PLAYER.increase_currency(1, 0, 0);
			flag_currency = true;
		}
			
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_G))
		{
			// Increase green
			Var.PLAYER.increase_currency(0, 1, 0);
			flag_currency = true;
		}
			
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_B))
		{
			// Increase blue
			Var.PLAYER.increase_currency(0, 0, 1);
			flag_currency = true;
		}
		
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_T))
		{
			// Decrease red
			Var.PLAYER.increase_currency(-1, 0, 0);
			flag_currency = true;
		}
			
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_H))
		{
			// Decrease green
			Var.PLAYER.increase_currency(0, -1, 0);
			flag_currency = true;
		}
			
		if (Var.INPUT.key_pressed(GLFW.GLFW_KEY_N))
		{
			// Decrease blue
			Var.PLAYER.increase_currency(0, 0, -1);
			flag_currency = true;
		}
		
		if (flag_currency)
		{
			currency_logic();
		}
	}

	
	/**
	 * Hands the end space the child state of the current decision for the chosen direction. Room
	 * entities are pushed behind the camera and the choices are loaded at scale 0 for update_end
	 * to grow.
	 */
	private void enter_end(boolean up)
	{
		Var.END.enter_the_end(Var.current_room, up ? Var.current_room.get_decision().get_up() : Var.current_room.get_decision().get_down(), up);
		
		Space.x_offset = Space.root_scene_width + 1.5f;
		
		clear_env_array();
		
		load_decisions_end();
		
		Var.PLAYER.set_position(Space.x_offset - 0.5f, 0.0f, 0.0f);
		Var.PLAYER.stop_moving();
		Var.PLAYER.bind_end_space_references();
		float camera_bound = 13.5f;
		float cam_edge_min = Math.max(Space.x_offset + camera_bound, Front.PUZZLE_SIZE + camera_bound);
		// The camera's right limit depends on the end space's size instead of the room width.
		Var.CAMERA.update_edge((byte) (up ? 1 : -1), cam_edge_min, Space.x_offset - camera_bound + Var.END.get_size() - 1.0f);
		
		end_flag = true;
	}

	/**
	 * Restores the layout of the room that was current when the end space was entered and puts the
	 * player at its right end, just beyond the stair's vertical span on the side the end stairs
	 * lead to.
	 */
	private void exit_end()
	{
		// Fetch the stair direction of the end space
		boolean stairs_up = Var.END.is_up();
		
		Space.decision_x_offset = Math.max(Var.current_state.get_down().get_length(), Var.current_state.get_up().get_length()); 		
		// Room width, e.g. x_size 10, decision offset 3 and padding 2 give 10 + 6 + 2 + 8 = 26.
		float scene_width = Corridors.x_size + Space.decision_x_offset * 2.0f + Space.decision_x_padding + 8.0f;
		Space.x_offset = Space.root_scene_width + 1.5f;
		if (Var.current_room == Var.root_room) { Space.x_offset = 0.5f; }		
		boolean up = Var.current_room.is_up();
		
		Var.current_puzzle.update_position(up);
		Var.current_corridors.update_position(up);
		Var.current_stair.update_position(up);
		
		load_decisions();
		
		Var.PLAYER.set_position(Space.x_offset + scene_width, stairs_up ? Var.current_stair.get_v_length() / 2.0f + 0.5f : -Var.current_stair.get_v_length() / 2.0f - 0.5f, 0.0f);
		Var.PLAYER.stop_moving();
		Var.PLAYER.bind_space_references();
		
		float camera_bound = 13.5f;
		float cam_edge_min = Math.max(Space.x_offset + camera_bound, Front.PUZZLE_SIZE + camera_bound);
		if (Var.current_room == Var.root_room) { cam_edge_min += 0.5f; }
		Var.CAMERA.update_edge((byte) 0, cam_edge_min, Space.x_offset + scene_width - camera_bound - 1.0f);
		
		clear_end();
	}

	
	/**
	 * Sets the given room as current, lays it out and places the player at its entry; a null room
	 * is ignored.
	 */
	private void next_room(Room r)
	{
		if (r == null) { return; }
		
		// Entering at mid height: prefer the sibling room whose puzzle is solved
		if (r != Var.root_room && IxeMath.equal(Var.PLAYER.get_position().y, 0.0f, 1.0f))
		{
			Room parent = r.get_parent();
			Room up = parent.get_up();
			Room down = parent.get_down();
			boolean up_solved = up.get_puzzle().is_solved();
			boolean down_solved = down.get_puzzle().is_solved();
			
			if (up_solved != down_solved)
			{
				if (up_solved && r != up)
				{
					r = up;
				}
				else if (down_solved && r != down)
				{
					r = down;
				}
			}
		}

		// Caches the room's parts in Var; _run, update_data and the load methods read them from
		// there.
		Var.current_room = r;
		Var.current_state = Var.current_room.get_decision();
		Var.current_stair = Var.current_room.get_stair();
		Var.current_puzzle = Var.current_room.get_puzzle();
		Var.current_corridors = Var.current_room.get_corridors();
				
		Space.decision_x_offset = Math.max(Var.current_state.get_down().get_length(), Var.current_state.get_up().get_length()); 		
		float scene_width = Corridors.x_size + Space.decision_x_offset * 2.0f + Space.decision_x_padding + 8.0f;
		
		// The root is anchored at x 0.5 and records its width, which every other room uses to
		// place itself at root_scene_width + 1.5, so the root must be entered first, as restart
		// does.
		if (Var.current_room == Var.root_room)
		{
			Space.x_offset = 0.5f;
			Space.root_scene_width = scene_width;
		}
		else
		{
			Space.x_offset = Space.root_scene_width + 1.5f;
		}
		boolean up = Var.current_room.is_up();
		
		Var.current_puzzle.update_position(up);
		Var.current_corridors.update_position(up);
		Var.current_stair.update_position(up);
		
		if (Var.current_room == Var.root_room)
		{
			Var.PLAYER.set_position(Front.PUZZLE_SIZE + 0.5f, 0.0f, 0.0f);
		}
		else
		{
			float next_y = Var.PLAYER.get_position().y;
			
			// Outside the stair's span of ±(v_length/2 + 0.5), y snaps to ±puzzle_size on the
			// room's side; inside it, y moves one unit toward the middle, e.g. v_length 6 gives
			// bounds ±3.5.
			if (next_y <= -Var.current_stair.get_v_length() / 2.0f - 0.5f || next_y >= Var.current_stair.get_v_length() / 2.0f + 0.5f)
			{
				next_y = (up ? 1 : -1) * Puzzle.puzzle_size;
			}
			else
			{
				 next_y += up ? -1 : 1;
			}
			
			Var.PLAYER.set_position(Space.x_offset - 0.5f, next_y, 0.0f);
		}
		
		
		Var.PLAYER.stop_moving();
		Var.PLAYER.bind_space_references();
		
		float camera_bound = 13.5f;
		float cam_edge_min = Math.max(Space.x_offset + camera_bound, Front.PUZZLE_SIZE + camera_bound);
		if (Var.current_room == Var.root_room) { cam_edge_min += 0.5f; }
		Var.CAMERA.update_edge((byte) (up ? 1 : -1), cam_edge_min, Space.x_offset + Corridors.x_size + Space.decision_x_offset * 2.0f + Space.decision_x_padding + 8.0f - camera_bound - 1.0f);
	}
	
	/**
	 * Enters the parent from its right end; last_up records which side the room being left was on.
	 */
	private void previous_room(Room r)
	{
		if (r == null) { return; }		

		boolean last_up = Var.current_room.is_up();
		
		Var.current_room = r;
		Var.current_state = Var.current_room.get_decision();
		Var.current_stair = Var.current_room.get_stair();
		Var.current_puzzle = Var.current_room.get_puzzle();
		Var.current_corridors = Var.current_room.get_corridors();
				
		Space.decision_x_offset = Math.max(Var.current_state.get_down().get_length(), Var.current_state.get_up().get_length()); 		
		float scene_width = Corridors.x_size + Space.decision_x_offset * 2.0f + Space.decision_x_padding + 8.0f;
		Space.x_offset = Space.root_scene_width + 1.5f;
		if (Var.current_room == Var.root_room) { Space.x_offset = 0.5f; }		
		boolean up = Var.current_room.is_up();
		
		Var.current_puzzle.update_position(up);
		Var.current_corridors.update_position(up);
		Var.current_stair.update_position(up);
		
		// Adds one unit toward the side being left, opposite to the shift next_room applied on
		// entry, then clamps into the stair's span.
		float back_y = Var.PLAYER.get_position().y + (last_up ? 1 : -1);
		
		back_y = Ixe.clamp(back_y, -Var.current_stair.get_v_length() / 2.0f - 0.5f, Var.current_stair.get_v_length() / 2.0f + 0.5f);
		
		Var.current_stair.backtrack_destroy_block_y(back_y);
		
		Var.PLAYER.set_position(Space.x_offset + scene_width, back_y, 0.0f);
		Var.PLAYER.stop_moving();
		Var.PLAYER.bind_space_references();
		
		float camera_bound = 13.5f;
		float cam_edge_min = Math.max(Space.x_offset + camera_bound, Front.PUZZLE_SIZE + camera_bound);
		if (Var.current_room == Var.root_room) { cam_edge_min += 0.5f; }
		Var.CAMERA.update_edge((byte) 0, cam_edge_min, Space.x_offset + scene_width - camera_bound - 1.0f);
		

	}
	
	/**
	 * Offsets must match the slot layout built in init_data.
	 */
	private void update_data()
	{
		// Bind the current room's parts into the environment array after the player
		Var.current_puzzle.bind_to_list(1);
		Var.current_stair.bind_to_list(1 + Puzzle.MAX_COUNT);
		Var.current_corridors.bind_to_lists(1 + Puzzle.MAX_COUNT + 120);
	}
	
	private void update_end_data()
	{
		Var.END.bind_to_list();
		update_end();
	}
	
	private void load_decisions()
	{
		load_decision(Var.current_state.get_down(), 0);
		load_decision(Var.current_state.get_up(), 1);
	}
	
	/**
	 * Column i sits 2 units right of column i - 1, centred on the decision area; rows are at y =
	 * -4 for down and +4 for up. Empty slots get the empty-choice texture and color 0.
	 */
	private void load_decision(State state, int row)
	{
		float length = state.get_length();
		
		for (int i = 0; i < Middle.CHOICE_ARRAY.length / 2; i++)
		{
			
			int choice = -1;
			if (state != null)
			{
				choice = state.choice_at(i);
			}
			
			int tex_id = Textures.empty_choice;
			int color = 0;
			boolean is_surprise = false;
			if (choice >= 0)
			{
				is_surprise = state.surprise_at(i);
				tex_id = Decision.all_choices[choice].get_tex_id();
				color = state.color_at(i);
			}
			
			Middle.CHOICE_ARRAY[i*2 + row].set_tex_id(is_surprise, tex_id);
			Middle.CHOICE_ARRAY[i*2 + row].set_color(color);
			Middle.CHOICE_ARRAY[i*2 + row].set_scale(0.95f);
			Middle.CHOICE_ARRAY[i*2 + row].set_position(2.0f * i
					+ Space.x_offset + Corridors.x_size + (Space.decision_x_offset + Space.decision_x_padding) / 2.0f - length / 2.0f + 0.5f, (row == 0 ? -1 : 1) * 4.0f, -1.0f);
			Middle.CHOICE_ARRAY[i*2 + row].step_transform();
		}
	}

	
	private void load_decisions_end()
	{
		// Both rows show the end space's single state.
		State[] states = {Var.END.get_state(), Var.END.get_state()};
		
		for (int j = 0; j < states.length; j++)
		{
			for (int i = 0; i < Middle.CHOICE_ARRAY.length / 2; i++)
			{
				
				int choice = -1;
				if (states[j] != null)
				{
					choice = states[j].choice_at(i);
				}
				
				int tex_id = Textures.empty_choice;
				int color = 0;
				boolean is_surprise = false;

				if (choice >= 0)
				{
					is_surprise = states[j].surprise_at(i);
					tex_id = Decision.all_choices[choice].get_tex_id();
					color = states[j].color_at(i);
				}
				
				Middle.CHOICE_ARRAY[i*2 + j].set_tex_id(is_surprise, tex_id);
				Middle.CHOICE_ARRAY[i*2 + j].set_color(color);
				Middle.CHOICE_ARRAY[i*2 + j].set_position(0.0f, (j == 0 ? -1 : 1) * 4.0f, -1.0f);
				Middle.CHOICE_ARRAY[i*2 + j].set_scale(0.0f);
				Middle.CHOICE_ARRAY[i*2 + j].step_transform();
			}
		}
	}
	
	/**
	 * Hides every entity by moving it to the behind-camera depth instead of removing it.
	 */
	private void clear_env_array()
	{
		for (int i = 0; i < Middle.ENVIRONMENT_ARRAY.length; i++)
		{
			Middle.ENVIRONMENT_ARRAY[i].set_position(0.0f, 0.0f, Front.BEHIND_CAMERA_DEPTH);
			Middle.ENVIRONMENT_ARRAY[i].step_transform();
		}
	}
	
	private void clear_decisions()
	{
		for (int i = 0; i < Middle.CHOICE_ARRAY.length; i++)
		{
			Middle.CHOICE_ARRAY[i].set_scale(0.0f);
			Middle.CHOICE_ARRAY[i].step_transform();
		}
	}
	
	private void clear_anim_decisions()
	{
		for (int i = 0; i < Middle.ANIM_CHOICE_ARRAY.length; i++)
		{
			Middle.ANIM_CHOICE_ARRAY[i].set_scale(0.0f);
			Middle.ANIM_CHOICE_ARRAY[i].step_transform();
		}
	}
	
	/**
	 * Hides every currency icon by scaling it to zero; the lists keep their size.
	 */
	private void clear_currency()
	{
		for (int i = 0; i < Middle.RED_CURRENCY_LIST.size(); i++)
		{
			Middle.RED_CURRENCY_LIST.get(i).transform(0.0f, 0.0f, 0.0f);
		}
		
		for (int i = 0; i < Middle.GREEN_CURRENCY_LIST.size(); i++)
		{
			Middle.GREEN_CURRENCY_LIST.get(i).transform(0.0f, 0.0f, 0.0f);
		}
		
		for (int i = 0; i < Middle.BLUE_CURRENCY_LIST.size(); i++)
		{
			Middle.BLUE_CURRENCY_LIST.get(i).transform(0.0f, 0.0f, 0.0f);
		}
	}
	
	/**
	 * s is the player's progress between x1 and x2, clamped to 0..1, and it drives the choice
	 * spacing and scale. Choices gather at one point at s = 0 and spread to full size at s = 1.
	 */
	private void update_end()
	{
		float x = Var.PLAYER.get_position().x;
		float x1 = Var.END.puzzle_start_x();
		float x2 = Var.END.puzzle_end_x();
		float s = 0.0f;
		
		if (x > x1)
		{
			s = Ixe.clamp((x - x1) / (x2 - x1), 0.0f, 1.0f);
		}
		
		// Player x movement
		float px = Ixe.clamp(x, x + s, x2 - 14.0f + s);
		
		// Row width grows with progress, e.g. s = 0.5 with length 4 gives 4 units, centred on px.
		float d_width = s * 2.0f * Var.END.get_state().get_length();
		
		for (int j = 0; j < 2; j++)
		{
			for (int i = 0; i < Middle.CHOICE_ARRAY.length / 2; i++)
			{
				Middle.CHOICE_ARRAY[i*2 + j].set_position(px + 2.0f * s * i - d_width / 2.0f, (j == 0 ? -1 : 1) * 4.0f, -1.0f);
				Middle.CHOICE_ARRAY[i*2 + j].set_scale(s * 0.95f);
				Middle.CHOICE_ARRAY[i*2 + j].step_transform();
			}
		}
		
		// Before x1, fog rises linearly from 0 at x_offset to 1 at x1.
		float fog = x > x1 ? 1.0f : 1.0f - (x1 - x) / (x1 - Space.x_offset);
		
		// Easing: below 0.5 it is 3f², e.g. 0.25 gives 0.1875; from 0.5 to 1 it is (f - 0.5)/2 +
		// 0.75. Both pieces give 0.75 at f = 0.5, so the curve is continuous and ends at 1.
		if (fog < 0.5)
		{
			fog = fog * fog * 3.0f;
		}
		else if (fog < 1.0f)
		{
			fog = (fog - 0.5f) / 2.0f + 0.75f;
		} 
		
		fog(fog);
		
		// Unlike s, this ratio is not clamped beyond x2.
		Var.decision_fog = (x < x1) ? 0.0f : ((x - x1) / (x2 - x1));
	}
	
	/**
	 * Currency x, y and z map to the red, green and blue lists, with color codes 1 to 3 in screen
	 * columns 0 to 2.
	 */
	private void currency_logic()
	{
		Vector3i c = Var.PLAYER.get_currency();
		_currency_logic(Middle.RED_CURRENCY_LIST, c.x, (byte) 1, 0);
		_currency_logic(Middle.GREEN_CURRENCY_LIST, c.y, (byte) 2, 1);
		_currency_logic(Middle.BLUE_CURRENCY_LIST, c.z, (byte) 3, 2);
	}
	
	/**
	 * Keeps one icon per unit of |balance|, adding or removing icons at the tail. A positive
	 * balance stacks down from the top edge, a negative one up from the bottom.
	 */
	private void _currency_logic(ArrayList<CurrencyInterface> currency, int balance, byte color, int column)
	{
		int nb = Math.abs(balance);
		
		float s = 0.01f;
		float dy = 3.0f * s;
		boolean v_flip = balance >= 0;
		float dx = s / Var.DISPLAY.get_aspect();
		
		// Spacing shrinks once the stack would overflow, e.g. nb 40 gives dy 0.025 instead of
		// 0.03. With nb 0 the test is 0.03 > 1 and fails, so there is no division by zero.
		if ((nb + 1.0f) * dy > 1.0f) { dy = 1.0f / (nb); }
		
		for (int i = currency.size(); i < nb; i++)
		{
			currency.add(new CurrencyInterface(color));
		}
			
		while (currency.size() > nb)
		{
			currency.remove(currency.size() - 1);
		}

		for (int i = 0; i < currency.size(); i++) 
		{
			// The column index puts red, green and blue side by side near the left edge of
			// the screen.
			currency.get(i).transform(
					-0.995f + 3.0f * dx * (column + 1.0f / 3.0f),
					(v_flip ? 1.0f : -1.0f) * (1.0f - dy * (i + 0.5f)),
					s / Var.DISPLAY.get_aspect(), 
					s);
		}
	}
	
	/**
	 * Higher f darkens the outline color toward zero and mixes the player's selected color toward
	 * 1.0 on each channel.
	 */
	private void fog(float f)
	{
	// Set global shader fog level
		Var.fog = f;
		Front.OUTLINE_COLOR.set(Front.DEFAULT_OUTLINE_COLOR.x * (1.0 - f));
		Var.PLAYER.set_base_color(
				Ixe.mix(Var.PLAYER.get_selected_color(0), 1.0f, f),
				Ixe.mix(Var.PLAYER.get_selected_color(1), 1.0f, f),
				Ixe.mix(Var.PLAYER.get_selected_color(2), 1.0f, f)
				);
	}
	
	
	public void end()
	{
		
	}

	/**
	 * Counter positions depend on the aspect ratio, so they are rebuilt here; this is skipped
	 * during victory because clear_currency has hidden them.
	 */
	public void update_viewport()
	{
		if (exit_flag_victory) { return; }
		
		currency_logic();
	}
}
