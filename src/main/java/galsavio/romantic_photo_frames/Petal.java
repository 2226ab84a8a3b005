/*
 * Tracks one animated petal's position, drift and fade. step moves it out from its start point
 * along a random direction at a speed set by type, while alpha swings between 10 and 255 by
 * fadeSpeed each step. steer pushes it away from a target by a shrinking decay. Once decay runs
 * out, it rebases steps and direction so later steps continue from the pushed position.
 */
package galsavio.romantic_photo_frames;

import android.graphics.Point;

import java.util.Random;

public class Petal {

	public int x;
	public int y;

	public int startX;
	public int startY;

	public double steps = 0;
	
	public double alpha = 255.0;
	public boolean fadingOut = true;
	
	public float fadeSpeed;
	
	private float decay;
	private boolean moving;
	
	public double cosDir;
	public double sinDir;
	
	public int type;

	public Petal(int x, int y) {

		reset(x, y);
		decay = 8.0f;

		// Picks one of 400 evenly spaced directions around the full circle.
		double angle = 2.0 * Math.PI * (new Random().nextInt(400)) / 400.0;
		cosDir = Math.cos(angle);
		sinDir = Math.sin(angle);
		
		type = new Random().nextInt(3);
		
		// fadeSpeed falls in [1, 13), so some petals pulse much faster than others.
		fadeSpeed = 1.0f + new Random().nextFloat()*12.0f;
	}

	public void reset(int x, int y)
	{
		steps = 0;
		this.x = x;
		this.startX = x;
		this.y = y;
		this.startY = y;
	}

	/**
	 * step: moves the petal along its direction and updates its fading alpha.
	 **/

	public void step() 
	{
		if (type == 3)
			steps += 3;
		else if (type == 2)
			steps += 2;
		else if (type == 1)
			steps += 0.75;
		else if (type == 0)
			steps += 0.5;
		
		this.x = (int) (startX + steps * cosDir);
		this.y = (int) (startY + steps * sinDir);
		
		if (fadingOut)
		{
			alpha -= fadeSpeed;
			// The fade turns back at 10 instead of 0, so a petal never fully vanishes.
			if(alpha <= 10.0)
			{
				alpha = 10.0;
				fadingOut = false;
			}
		}else{
			alpha += fadeSpeed;
			if(alpha >= 255.0)
			{
				alpha = 255.0;
				fadingOut = true;
			}
		}
		
	}

	/**
	 * steer: pushes the petal by a shrinking offset relative to the target;
	 * once the offset is small, its drift restarts from the new position.
	 **/
	public void steer(float targetX, float targetY) {
		float petalCenterX = x + (SunsetClock.particleWidth / 2.0f);
		float petalCenterY = y + (SunsetClock.particleHeight / 2.0f);

		if (petalCenterX <= targetX) {
			x -= decay;
			if (petalCenterY <= targetY) {
				y -= decay;
			} else {
				y += decay;
			}
		} else {
			x += decay;
			if (petalCenterY <= targetY) {
				y -= decay;
			} else {
				y += decay;
			}
		}

		// decay goes 8, 7.2, 6.48, … and drops below 1 on the 20th call, which ends the push and
		// resets decay to 8.
		decay *= 0.9;
		if (decay < 1) {
			decay = 8.0f;
			moving = false;
			
			Point a = new Point();
			a.x = this.startX;
			a.y = this.startY;
			Point b = new Point();
			b.x = this.x;
			b.y = this.y;
			// steps becomes the distance already covered from the start, so the next step carries
			// on from the current point instead of jumping back.
			steps = Math.round(PointMath.distance(a, b));
			
			float angle = PointMath.angle(a, b);
			this.cosDir = Math.cos(angle);
			this.sinDir = Math.sin(angle);
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isMoving() {
		return moving;
	}

	public void setMoving(boolean b) {
		moving = b;
	}

}
