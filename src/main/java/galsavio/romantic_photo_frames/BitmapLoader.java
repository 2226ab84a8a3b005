package galsavio.romantic_photo_frames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Loads a file downsampled to at least reqSize on each side; returns null when the file cannot be
 * opened.
 */
public class BitmapLoader {
	
	 public static Bitmap decodeSampledBitmap(String path, int reqSize)
	 {
		 Bitmap bmp = null;
		 
		// Decode image size
	      BitmapFactory.Options opt = new BitmapFactory.Options();
	      opt.inJustDecodeBounds = true;
	      try {
	    	  BitmapFactory.decodeStream(new FileInputStream(path), null, opt);
	    	  
	    	  int width_tmp = opt.outWidth, height_tmp = opt.outHeight;
		      int scale = 1;
		      // scale grows by one per halving, not doubling; a 1600 px side with reqSize 200
		      // gives three halvings and scale 4.
		      while(true)
		      {
		    	  if (width_tmp/2 < reqSize || height_tmp/2 < reqSize)
		    		  break;
		    	  width_tmp /= 2;
		    	  height_tmp /= 2;
		    	  scale++;
		      }
		      
		   // Decode with inSampleSize
		      opt.inJustDecodeBounds = false;
		      opt.inSampleSize = scale;
		      bmp = BitmapFactory.decodeStream(new FileInputStream(path), null, opt);
		      
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	     
	        return bmp;
	 }
}
