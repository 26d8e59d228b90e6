/*
 * Static lists and arrays reachable from any class: front and back interface textures, environment
 * entities, two choice block arrays, and currency interfaces split into red, green and blue lists.
 */
package cyvofen;

import java.util.ArrayList;

import nortavan.CurrencyInterface;

import velvinex.Entity;

import rennerex.TexInterface;

import pkg_state.StateBlock;

public class Middle
{
	public static ArrayList<TexInterface> FRONT_INTERFACE_LIST = new ArrayList<TexInterface>();
	public static ArrayList<TexInterface> BACK_INTERFACE_LIST = new ArrayList<TexInterface>();

	/**
	 * The arrays stay null until assigned, while the lists start empty.
	 */
	public static Entity[] ENVIRONMENT_ARRAY;
	public static StateBlock[] CHOICE_ARRAY;
	public static StateBlock[] ANIM_CHOICE_ARRAY;

	public static ArrayList<CurrencyInterface> RED_CURRENCY_LIST = new ArrayList<CurrencyInterface>();
	public static ArrayList<CurrencyInterface> GREEN_CURRENCY_LIST = new ArrayList<CurrencyInterface>();
	public static ArrayList<CurrencyInterface> BLUE_CURRENCY_LIST = new ArrayList<CurrencyInterface>();
}
