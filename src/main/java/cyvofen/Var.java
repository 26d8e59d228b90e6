/*
 * Static slots for the game's services and live state, reachable from any class: display, mesh and
 * texture loaders, renderer, input and animation handles, projection matrices, camera and player,
 * mouse and centre pickers, the state tree with its root and current node, the current room
 * pieces, splash textures, fog values and start and end currency settings.
 */
package cyvofen;

import java.util.Random;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import milalix.Anim;
import milalix.Display;
import milalix.Input;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;

import elvelix.State;
import elvelix.Tree;

import valritro.End;

import velvinex.Camera;
import velvinex.Player;

import rennerex.TexInterface;

import milevio.MousePicker;
import milevio.PixelPicker;

import sellavel.Corridors;
import sellavel.Puzzle;
import sellavel.Room;
import sellavel.Stair;

public class Var
{
	/**
	 * Unseeded, so each run differs; Puzzle draws its candidate seeds from it.
	 */
	public static Random RANDOM = new Random();

	/**
	 * Null until assigned; Meshes.init and Textures.init dereference the two loaders.
	 */
	public static Display DISPLAY;
	public static MeshLoader MESH_LOADER;
	public static TextureLoader TEX_LOADER;
	public static RenderManager RENDER;
	public static Input INPUT;
	public static Anim ANIM;

	/**
	 * Both start as identity, as the JOML no-argument constructor gives.
	 */
	public static Matrix4f PROJECTION = new Matrix4f();
	public static Matrix4f INV_PROJECTION = new Matrix4f();

	public static Camera CAMERA;
	public static Player PLAYER;

	public static MousePicker MOUSE_PICKER = new MousePicker();
	public static PixelPicker CENTER_PICKER = new PixelPicker();

	public static Tree TREE;
	public static State ROOT;
	public static State current_state;

	public static End END;
	public static Room root_room;
	public static Room current_room;
	public static Stair current_stair;
	public static Puzzle current_puzzle;
	public static Corridors current_corridors;

	public static TexInterface BLACK_SPLASH;
	public static TexInterface INGAME_SPLASH;

	public static Vector3f fog_color = new Vector3f();
	public static float fog = 0;
	public static float decision_fog = 0;

	public static boolean fixed_start_currency = false;
	public static boolean fixed_end_currency = false;

	public static int start_currency;
	public static int end_currency;
}
