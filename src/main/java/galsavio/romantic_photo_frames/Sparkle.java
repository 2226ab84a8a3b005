/*
 * A sparkle that flies straight out from its start point in one of 360 random directions. It moves
 * 2, 3, 4 or 5 pixels per step for types 0 to 3, and reset moves it to a new origin with steps
 * cleared.
 */
package galsavio.romantic_photo_frames;

import java.util.Random;

public class Sparkle {

	public int x;
	public int y;
	
	private int startX;
	private int startY;
	
	public int steps = 0;
	public double alpha = 255.0;
	
	private double cosDir;
	private double sinDir;
	
	public int type;
	
	public Sparkle (int x, int y) {
		
		reset (x, y);
		
		double angle = 2.0 * Math.PI * (new Random().nextInt(360)) / 360.0;
		cosDir =  Math.cos(angle);
		sinDir =  Math.sin(angle);
		
		type = new Random().nextInt(4);
	}
	  
	public void reset (int x, int y)
	{
		steps = 0;
		this.x = x;
		this.startX = x;
		this.y = y;
		this.startY = y;
	}
	  
	/**
	 * step: moves the sparkle outward along its direction, faster for higher types.
	 **/
	  
	public void step () {
		if (type == 3)
			steps += 5;
		else if (type == 2)
			steps += 4;
		else if (type == 1)
			steps += 3;
		else if (type == 0)
			steps += 2;
		
		// Position is recomputed from the start point on each step, so truncation to int does not
		// build up.
		this.x = (int) (startX + steps*cosDir);
		this.y = (int) (startY + steps*sinDir);
	} 
}
