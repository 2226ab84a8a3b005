/*
 * Decodes an image file at reduced resolution. A bounds-only pass reads the size, a power-of-two
 * sample size is chosen so both sides stay at least reqSize, and a second pass decodes at that
 * size; the result is null if reading fails.
 */
package galsavio.romantic_photo_frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
	
	 public static Bitmap decodeSampledBitmap(String path, int reqSize)
	 {
		 Bitmap bmp = null;
		 
		// Decode image size
	      BitmapFactory.Options opt = new BitmapFactory.Options();
	      opt.inJustDecodeBounds = true;
	      try {
	    	  FileInputStream in = new FileInputStream(path);
	    	  BitmapFactory.decodeStream(in, null, opt);
	    	  in.close();
	    	  
	    	  int width_tmp = opt.outWidth, height_tmp = opt.outHeight;
		      int scale = 1;
		      // scale doubles per halving; a 1600 px side with reqSize 200 gives three halvings
		      // and scale 8.
		      while(true)
		      {
		    	  // Stops before a halving would take either side below reqSize, so an image under
		    	  // twice reqSize on either side decodes at scale 1.
		    	  if (width_tmp/2 < reqSize || height_tmp/2 < reqSize)
		    		  break;
		    	  width_tmp /= 2;
		    	  height_tmp /= 2;
		    	  scale *= 2;
		      }
		      
		   // Decode with inSampleSize
		      opt.inJustDecodeBounds = false;
		      opt.inSampleSize = scale;
		      in = new FileInputStream(path);
		      bmp = BitmapFactory.decodeStream(in, null, opt);
		      in.close();
		      
		} catch (IOException e) {
			// The IOException is only logged, and the method returns whatever bmp holds.
			e.printStackTrace();
		}
	     
	        return bmp;
	 }
}
