/*
 * Static app-wide settings: the frame drawable resource and the app name.
 */
package galsavio.romantic_photo_frames;

public class AppConfig {

	public static int frameImage = R.mipmap.frame1;
	
	public static String appName = "Romantic Photo Frames";
}
