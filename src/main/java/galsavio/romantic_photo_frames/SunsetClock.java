/*
 * A live wallpaper whose engine draws a scaled photo background with particle bitmaps on top,
 * redrawing every 30 ms. Handler message 0 drives the loop: drawFrame locks the canvas and paints
 * the background, then the floating particles, then the touch particles. It posts the canvas and
 * queues the next message, and hiding or losing the surface removes the pending messages. The
 * static touchMode, shared with PhotoSettings, picks between Petal particles that spawn above the
 * top edge and can be set moving by a tap, and Sparkle bursts at touch points that fade out.
 * Preference changes swap the bitmaps or the mode and clear both particle lists.
 */
package galsavio.romantic_photo_frames;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("deprecation")
public class SunsetClock extends WallpaperService {
	/**
	 * These hold the size of slot 0 of the current particle set and are refreshed by every
	 * loadParticles call; being static, each engine instance overwrites them.
	 */
	public static int particleWidth;
	public static int particleHeight;
	/**
	 * Written both by PhotoSettings and by the engine's preference listener; true selects
	 * touch-spawned sparkles, false the floating particles.
	 */
	static boolean touchMode = false;
	/**
	 * These are set from the locked canvas in onSurfaceCreated, and screenHeight is also re-read
	 * every frame; both stay zero until a canvas has been locked.
	 */
	int screenWidth;
	int screenHeight;
	
	private WallpaperEngine engine;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		// Each new engine replaces the stored reference, so only the latest one is kept.
		engine = new WallpaperEngine();
		return engine;
	}

	@Override
	public void onDestroy() {
		engine = null;
		super.onDestroy();
	}
	
	class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, android.view.GestureDetector.OnGestureListener {
		private Bitmap background;
		private String wallpaperPath;
		private Paint backgroundPaint;
		/**
		 * 30 ms between frames caps the loop at about 33 frames per second.
		 */
		private int frameDelay = 30;  // delay between frames in milliseconds
		private boolean visible = true;
		/**
		 * Set once the first frame drawn outside preview has reloaded the background; nothing in
		 * this class clears it again.
		 */
		boolean backgroundLoaded;
		String currentWallpaper = null;
		/**
		 * These hold the launcher scroll offsets from onOffsetsChanged and place the wider
		 * background: 0 aligns its left edge with the screen and 1 its right edge.
		 */
		private float offsetX = 0.0f;
		private float offsetY = 0.0f;
		private int backgroundX = 0;
		private int backgroundY = 0;
		private SharedPreferences prefs;
		private float touchX;
		private float touchY;
		private GestureDetector gestureDetector;

		private Paint particlePaint;
		private ArrayList<Sparkle> touchParticles = new ArrayList<Sparkle>();
		private ArrayList<Petal> floatingParticles = new ArrayList<Petal>();
		/**
		 * Holds sparkles whose alpha reached zero. onTouchEvent uses this list's size to decide
		 * how many sparkles a touch adds, and empties it.
		 */
		private ArrayList<Sparkle> fadedParticles = new ArrayList<Sparkle>();
		
		private String sparks = "0";
		private String sparksValue;
		/**
		 * The next frame is queued inside drawFrame, so a NullPointerException that escapes it is
		 * logged but stops the loop until another message 0 arrives.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						try {
							drawFrame();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						break;
					}
				}
		};

		WallpaperEngine() {
			 setTouchEventsEnabled(true);
		}

		/**
		 * loadParticles fills only slots 0 to 3, and each particle's type is used as the index
		 * into this array.
		 */
		private Bitmap[] particleBitmaps = new Bitmap[5];


		
		
		@Override
		public void onCreate(SurfaceHolder holder) {
			super.onCreate(holder);
			// The engine listens on the default preferences, so changes made in PhotoSettings
			// reach onSharedPreferenceChanged; onDestroy unregisters it.
			prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
			prefs.registerOnSharedPreferenceChangeListener(this);
			
			
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setFilterBitmap(true);
			
			// The engine is its own gesture listener; only onDown does any work, setting nearby
			// floating particles moving.
			gestureDetector = new GestureDetector(this);
			
			// A missing "sparks" value falls back to "0" here, and a missing "touch" value means
			// touch mode.
			sparks = prefs.getString("sparks", "0");
			touchMode = prefs.getBoolean("touch", true);
	
			loadParticles(sparks);
			particlePaint = new Paint();
			// This is the path of the chosen background photo; when it is null, drawBackground
			// only fills the canvas with black.
			wallpaperPath = prefs.getString("wall", null);	
			setTouchEventsEnabled(true);
		}

		/**
		 * All four slots get the same drawable for the chosen value: "0" to "3" pick four
		 * resources, and any other value picks the star drawable. particleWidth and particleHeight
		 * are then read from slot 0, so that decode must succeed.
		 */
		private void loadParticles(String spark) {
			
				if(spark.equals("0")){
					particleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
					particleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
					particleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
					particleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.white_particle);
				}else if(spark.equals("1")){

					particleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
					particleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
					particleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
					particleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.pink_particle);
				}else if(spark.equals("2")){
					particleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
					particleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
					particleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
					particleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.skyblue_particle);
				}else if(spark.equals("3")){
					
					particleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
					particleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
					particleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
					particleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.love_particle);
				}else{
					
					particleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
					particleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
					particleBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
					particleBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.star_particle);
					
			}
			
			particleWidth = particleBitmaps[0].getWidth();
			particleHeight = particleBitmaps[0].getHeight();

		}


		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// When the wallpaper becomes visible, the background is reloaded and message 0
			// restarts drawing; a frame already queued is dropped first, so only one loop runs.
			// When it is hidden, queued frames are removed so the loop stops rather than drawing
			// off screen.
			this.visible = visible;
			if (visible) {
				setWallpaperPath(wallpaperPath);
				loadBackground();
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
			} else {
				handler.removeMessages(0);
				System.gc();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onDestroy() {
			// Queued frames are removed first, so no drawFrame runs on an engine that is being
			// destroyed.
			handler.removeMessages(0);
			PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);
			System.gc();
			super.onDestroy();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			System.gc();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			// The canvas is locked only to learn the screen size. A successful unlock also
			// (re)starts the frame loop in place of any queued frame; a failed lock leaves the
			// sizes unchanged and queues no frame.
			super.onSurfaceCreated(holder);
			System.gc();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				screenWidth=c.getWidth();
				screenHeight=c.getHeight();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
						handler.removeMessages(0);
						handler.sendEmptyMessage(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Set Wall - Paper file Path
		private void setWallpaperPath(String path) {
			// Stores the path as currentWallpaper and decodes it right away, so a changed path
			// takes effect on the next frame.
			currentWallpaper = path;
			System.gc();
			loadBackground();  //load background Image
		}

		// Load Background image
		private void loadBackground() {
			// Decodes the file sampled to the larger screen side, scales it to the screen height
			// and places it by the current offsets; a null path or a failed decode leaves
			// background null.
			if (currentWallpaper != null) {
				background = BitmapLoader.decodeSampledBitmap(currentWallpaper, Math.max(screenWidth, screenHeight));

				if (background != null)
					background = this.scaleToScreen(background);
				if (background != null) {
					// Example: screenWidth 1080, a 3840-wide background and offsetX 0.5 give
					// backgroundX = 0.5 × (1080 − 3840) = −1380, which centres the image.
					backgroundX = (int) (offsetX * (screenWidth - background.getWidth()));
					backgroundY = (int) (offsetY * (screenHeight - background.getHeight()));
				}
			} else {
				background = null;
			}
		}


		// Scaling Background 
		private Bitmap scaleToScreen(Bitmap image) {
			// Scales to exactly screenHeight, keeping the aspect ratio, but never narrower than
			// the screen. Example: a 1000×500 image on a 1080×1920 screen gives newX = 1000 × 1920
			// / 500 = 3840, so 3840×1920; a 200×800 image gives 480, raised to 1080.
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			int newX = (int) (imageWidth * ((double) screenHeight / imageHeight));
			if (newX < screenWidth)
				newX = screenWidth;
			return Bitmap.createScaledBitmap(image, newX, screenHeight, false);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Pending frames are dropped before the surface goes away, so no drawFrame runs after
			// it is gone.
			handler.removeMessages(0);
			super.onSurfaceDestroyed(holder);
			System.gc();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			// The offsets are stored even when no background exists, so loadBackground can
			// position a later image with them.
			this.offsetX = xOffset;
			this.offsetY = yOffset;
			if (background != null) {
				backgroundX = (int) ((screenWidth - background.getWidth()) * xOffset);
				backgroundY = (int) (offsetY * (screenHeight - background.getHeight()));
			}
			super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
		}

		// Preference Change Listener
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// A new "wall" path is kept for the next time the wallpaper becomes visible, which
			// reloads the background from it.
			if(key.equals("wall")){
				wallpaperPath = prefs.getString(key, null);
			}
			// A new particle set replaces the bitmaps and clears both lists, so no particle from
			// the old setting stays on screen.
			if(key.equals("sparks")){
				sparksValue = prefs.getString(key, "0");
				loadParticles(sparksValue);
				floatingParticles.clear();
				touchParticles.clear();
			}
			if(key.equals("touch")) {
				// A missing "touch" value counts as touch mode, while a missing "stars" value
				// counts as stars, which means not touch mode.
				touchMode = prefs.getBoolean(key, true);
				floatingParticles.clear();
				touchParticles.clear();
				
			}else if(key.equals("stars")){
		    		touchMode=!(prefs.getBoolean(key, true));
		    		floatingParticles.clear();
					touchParticles.clear();
		    }
		    
		    
	}

		
		/**
		 * In floating mode one particle is added per frame while the list holds 25 or fewer, so it
		 * peaks at 26. Each new particle starts at a random x, one bitmap height above the top
		 * edge. The next frame is queued only after a canvas was posted, so a frame that gets no
		 * canvas, or runs while hidden, ends the loop.
		 */
		void drawFrame() {
			if (visible) {
				 if (!touchMode) {
					 // spawn a new floating particle above the top edge
					 if(floatingParticles.size() <=25){
				 			Random random = new Random();
							floatingParticles.add(new Petal(random.nextInt(screenWidth), -(particleBitmaps[0].getHeight())));
					 }
				}
				SurfaceHolder holder = getSurfaceHolder();
				Canvas canvas = null;
				try {
					canvas = holder.lockCanvas();
					if (canvas != null) {
						// The height is re-read every frame, so the off-screen test in
						// drawFloatingParticles uses the current canvas.
						screenHeight=canvas.getHeight();
			    		drawBackground(canvas);
			    		drawFloatingParticles(canvas);
			    		drawTouchParticles(canvas);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null) {
						try {
							holder.unlockCanvasAndPost(canvas);
							handler.sendEmptyMessageDelayed(0, frameDelay);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		private void drawFloatingParticles(Canvas canvas) {
			if (!touchMode) {
				for (int x = 0; x < floatingParticles.size(); x++) {
					Petal particle = floatingParticles.get(x);
					
					// A particle that onDown has set moving steers toward the last touch point;
					// all others take their normal Petal step.
					if (particle.isMoving()) {
						particle.steer(touchX, touchY);
					} else {
						particle.step();
					}
					
					// The particle's double alpha is truncated to an int for the paint.
					particlePaint.setAlpha((int) particle.alpha);
					
					canvas.drawBitmap(particleBitmaps[particle.type], particle.x, particle.y, particlePaint);

					// drop particles that left the screen
					if ((particle.x < -particleBitmaps[particle.type].getWidth())||(particle.x > screenWidth+particleBitmaps[particle.type].getHeight())
							||(particle.y <= -particleBitmaps[particle.type].getHeight())||(particle.y > screenHeight+particleBitmaps[particle.type].getHeight())) {
						try {
							// Stepping x back after the removal keeps the loop from skipping the
							// element that shifted into this index.
							floatingParticles.remove(x);
							x -= 1;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				try {
					floatingParticles.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void drawTouchParticles(Canvas canvas) {
			if (touchMode) {
				try {
					for (int x = 0; x < touchParticles.size(); x++) {
						Sparkle particle = touchParticles.get(x);
						particle.step();

						// fade out the particle, faster for lower types
						if(particle.steps<108 && particle.steps>50){
							if (particle.type == 3) {
								if (particle.steps % 5 == 0) {
									particle.alpha = particle.alpha - 25.5;
								}
							} else if (particle.type == 2) {
								if (particle.steps % 4 == 0) {
									particle.alpha = particle.alpha - 25.5;
								}
							} else if (particle.type == 1) {
								if (particle.steps % 3 == 0) {
									particle.alpha = particle.alpha - 25.5;
								}
							} else if (particle.type == 0) {
								if (particle.steps % 2 == 0) {
									particle.alpha = particle.alpha - 25.5;
								}
							} 
							if(particle.alpha <= 0.0){
								 try {
									 // A fully faded sparkle moves to fadedParticles and x steps
									 // back so the next one is not skipped; this frame still draws
									 // it once with its final alpha.
									 fadedParticles.add(touchParticles.remove(x));
									 x-=1;
								 	} catch (Exception e) {
								 		e.printStackTrace();
								 		x-=1;
								 	}
							}
						}
						particlePaint.setAlpha((int)particle.alpha);
						
						// Each sparkle is drawn 10 pixels up and to the left of its stored point.
						canvas.drawBitmap(particleBitmaps[particle.type], particle.x-10, particle.y-10, particlePaint);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Outside touch mode, any leftover sparkles are cleared the first time this runs.
				if (touchParticles.size() >0) {
					touchParticles.clear();
					System.gc();
				}
			}
		}


		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			gestureDetector.onTouchEvent(event);
			// Each touch event in touch mode adds five sparkles minus up to two for the sparkles
			// that faded since the last touch: with none faded it adds 5, with one 4, with two or
			// more 3. fadedParticles is then emptied.
			if (touchMode) {
				int size = fadedParticles.size();
				if(fadedParticles.size()>1){
					size=2;
				}
				fadedParticles.clear();
				for (int x = 0; x < 5 - size; x++) {
					touchParticles.add(new Sparkle((int) event.getX(), (int) event.getY()));
				}
			} else {
				try {
					if (touchParticles.size() > 0) {
						touchParticles.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The last touch point is kept for Petal steering in drawFloatingParticles.
			touchX = event.getX();
			touchY = event.getY();
		}

		@Override
		public boolean onDown(MotionEvent event) {
			touchX = event.getX();
			touchY = event.getY();
			  if (!touchMode) {
					for (int x = 0; x < floatingParticles.size(); x++) {
						Petal particle = floatingParticles.get(x);
						// The particle's centre is compared with the touch: a centre within 80 px
						// on both axes starts it moving, unless the centre's x equals the touch x
						// exactly. Example: centre (300, 400) and touch (350, 460) differ by 50
						// and 60, so the particle starts moving.
						float px = particle.getX() + (particleBitmaps[particle.type].getWidth() / 2f);
						float py = particle.getY() + (particleBitmaps[particle.type].getHeight() / 2f);
						if (!particle.isMoving()) {
							if ((Math.abs(px - touchX) <= 80f) && (Math.abs(py - touchY) <= 80f)) { 
								if (px != touchX) {
									particle.setMoving(true);
								}
							}
						} 
					}
				} 
			// Returning true claims the down event, which GestureDetector needs before it reports
			// later gestures in the sequence.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		private void drawBackground(Canvas canvas) {
			// With a path set but no background loaded, the load is retried every frame; with no
			// path, the frame is first cleared to opaque black.
			if (currentWallpaper != null) {
				if (background == null)
					loadBackground();
			} else {
				canvas.drawColor(Color.BLACK);
			}
			
			// The first frame drawn outside preview reloads the background once, and
			// backgroundLoaded keeps this from repeating.
			if (!backgroundLoaded && !isPreview()) {  // reload the background once outside the preview
				setWallpaperPath(wallpaperPath);
				loadBackground();
				backgroundLoaded = true;
			}

			if (background != null) {
				// The background is rescaled on every frame before it is drawn at the position
				// derived from the offsets.
				background = this.scaleToScreen(background);
				canvas.drawBitmap(background, backgroundX, backgroundY, backgroundPaint);
			}
		}
		

	}
}
