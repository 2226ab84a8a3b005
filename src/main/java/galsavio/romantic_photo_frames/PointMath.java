package galsavio.romantic_photo_frames;

import android.graphics.Point;

public class PointMath {

  /**
   * distance: Calculates the distance between two points
   *
   **/
  public static float distance(Point a, Point b)
  {
	  float distance = (float)Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));

	  return distance;
  }
  
  /**
   * angle: Angle in radians between the x axis and the line from orgPoint to extPoint (0..PI)
   **/
  public static float angle(Point orgPoint, Point extPoint)
	{
		float adjacent = extPoint.x - orgPoint.x;
		float hypotenuse = distance(orgPoint, extPoint);
		// acos only returns 0..PI, so points above and below the x axis give the same angle; equal
		// points divide 0 by 0 and give NaN.
		float radAngle = (float) Math.acos(adjacent/hypotenuse);

		return radAngle;
	}
  
}
