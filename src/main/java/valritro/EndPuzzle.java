/*
 * Builds and places a row of colored blocks whose makeup comes from three per-channel counts,
 * either a fixed amount or Puzzle.get_wealth. gen spends the counts on mixed or single-channel
 * blocks, shuffles them and puts an empty slot in front. bind_to_list then writes each slot into
 * the shared environment array, and the accessors let callers read or change slots by index.
 */
package valritro;

import java.util.ArrayList;
import java.util.Collections;

import teldara.IxePrint;

import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;

import sellavel.Puzzle;
import sellavel.Space;

public class EndPuzzle
{
	/**
	 * Color codes per cell: 0 is empty, 1 to 3 are single channels, 4 to 6 are channel pairs and
	 * Front.white_index is all three.
	 */
	ArrayList<Byte> bytes;
	
	public EndPuzzle()
	{
		bytes = new ArrayList<>();
	}
	
	public void reset()
	{
		bytes.clear();
		// Clearing first stops a new row being appended to the old one.
		gen();        
	}
	
	private void gen()
	{
		int r,g,b;
		if(Var.fixed_end_currency)
		{
			r = Var.end_currency;
			g = Var.end_currency;
			b = Var.end_currency;
		} else {
			r = Puzzle.get_wealth(0);
			g = Puzzle.get_wealth(1);
			b = Puzzle.get_wealth(2);
		}
		// Each pass takes at least one from a positive count, so the loop ends once all three
		// counts reach zero.
		while(r+g+b>0)
		{
			// Each channel joins the block only if a coin flip says so and it still has count
			// left.
			boolean red =   (Var.RANDOM.nextBoolean() && r>0);
			boolean green = (Var.RANDOM.nextBoolean() && g>0);
			boolean blue =  (Var.RANDOM.nextBoolean() && b>0);
			byte block;
			if(red && green && blue)
			{
				block = (byte) Front.white_index;
				r--; g--; b--;
			} else if(red && green)
			{
				block = 4;
				r--; g--;
			} else if(red && blue)
			{
				block = 5;
				r--; b--;
			} else if(green && blue)
			{
				block = 6;
				g--; b--;
			} else if(red)
			{
				block = 1;
				r--;
			} else if(green)
			{
				block = 2;
				g--;
			} else if(blue)
			{
				block = 3;
				b--;
			} else {
				// When no flip succeeds, all remaining channels are combined. Example: r=2, g=1,
				// b=0; first pass picks only red, giving block 1 and r=1; next pass picks nothing,
				// so chan=2 with b=0 and block 4 uses up r and g.
				int chan = (r>0?1:0) + (g>0?1:0) + (b>0?1:0);
				if(chan == 3)
				{
					block = (byte) Front.white_index;
					r--; g--; b--;
				} else if(chan == 2)
				{
					if(r==0)
					{
						block = 6;
						g--; b--;
					} else if(g==0)
					{
						block = 5;
						r--; b--;
					} else {
						block = 4;
						r--; g--;
					}
				} else {
					if(r>0)
					{
						block = 1;
						r--;
					} else if(g>0)
					{
						block = 2;
						g--;
					} else {
						block = 3;
						b--;
					}
				}
			}
			bytes.add(block);
		}
		Collections.shuffle(bytes);
		// Added after the shuffle, so slot 0 is always empty and the size is the block count plus
		// one.
		bytes.add(0, (byte) 0);
	}
	
	private void old_gen()
	{
		int r = Puzzle.get_wealth(0);
		int g = Puzzle.get_wealth(1);
		int b = Puzzle.get_wealth(2);
		while(r+g+b>0)
		{
			int chan = (r>0?1:0) + (g>0?1:0) + (b>0?1:0);
			byte block;
			if(chan == 3)
			{
				block = (byte) Front.white_index;
				r--; g--; b--;
			} else if(chan == 2)
			{
				if(r==0)
				{
					block = 6;
					g--; b--;
				} else if(g==0)
				{
					block = 5;
					r--; b--;
				} else {
					block = 4;
					r--; g--;
				}
			} else {
				if(r>0)
				{
					block = 1;
					r--;
				} else if(g>0)
				{
					block = 2;
					g--;
				} else {
					block = 3;
					b--;
				}
			}
			bytes.add(block);
		}
		Collections.shuffle(bytes);
		IxePrint.print(bytes);
	}
	
	public void bind_to_list(int index)
	{
		// Same start x as End.puzzle_start_x; slot i is centered at x+i+0.5.
		int x = (int)(Space.x_offset + End.flush_corridors_size);
		for(int i=0 ; i<bytes.size() ; i++)
		{
			// Wraps past the end of the environment array instead of overflowing it.
			int cyclic_index = (i + index) % Middle.ENVIRONMENT_ARRAY.length;
			// Slots holding 0 or less keep their old color and are only moved out of sight.
			if(bytes.get(i)>0)
			{
				Middle.ENVIRONMENT_ARRAY[cyclic_index].set_base_color(bytes.get(i));
				Middle.ENVIRONMENT_ARRAY[cyclic_index].set_position(x + i + 0.5f, 0, 0);
				Middle.ENVIRONMENT_ARRAY[cyclic_index].step_transform();
			} else {
				// empty slots are moved out of view
				Middle.ENVIRONMENT_ARRAY[cyclic_index].set_position(0, 0, Front.BEHIND_CAMERA_DEPTH);
				Middle.ENVIRONMENT_ARRAY[cyclic_index].step_transform();
			}
		}
	}
	
	public int get_size()
	{
		return bytes.size();
	}
	
	public byte get(int x)
	{
		return bytes.get(x);
	}
	
	public void set(int x, byte b)
	{
		bytes.set(x, b);
	}
	
	/**
	 * Scans from the left and returns the first positive code, or 0 if every slot is empty.
	 */
	public int get_first_block()
	{
		byte b = 0;
		for(int i=0 ; i<bytes.size() ; i++)
			if(bytes.get(i)>0)
			{
				b = bytes.get(i);
				break;
			}
		return b;
	}
}
