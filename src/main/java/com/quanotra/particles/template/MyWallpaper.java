/*
 * Runs a live wallpaper that draws a background image scaled to the surface, with a list of
 * moving, optionally rotating particle bitmaps on top. Init reads the settings from several
 * SharedPreferences files, loads the particle images and the background, refills the flake list
 * and draws one frame. onSurfaceChanged calls it, and so do the first few visible events. While
 * the wallpaper is visible, a Handler message loop calls Draw and posts itself again. Draw moves
 * each flake by its speed times the seconds since the last frame, using the movement method chosen
 * by direction. Touches can add flakes, and onDestroy stops the loop and recycles the bitmaps.
 */
package com.quanotra.particles.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

public class MyWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	public class MyWallpaperEngine extends WallpaperService.Engine {
		/**
		 * Surface size in pixels, set in onSurfaceChanged; Init uses it to scale the background
		 * and to place new flakes.
		 */
		int width;
		int height;
		Handler update;
		long startTime;
		Paint bgPaint, textPaint;
		Calendar now, next;
		int daysToGo;
		/**
		 * speed and size are passed unchanged to Flake when flakes are created or restarted.
		 */
		int speed;

		Bitmap particle, bg, days, day, merry;
		ArrayList<Flake> flakes = new ArrayList<>();
		ArrayList<Bitmap> particles = new ArrayList<>();

		/**
		 * One matrix, reset for each flake in Draw, so no Matrix is allocated per flake per frame.
		 */
		Matrix m = new Matrix();

		int size = 0;
		int numOfFlakes;
		/**
		 * Values 1 to 8 pick the movement method in Draw; any other value leaves every flake
		 * still.
		 */
		int direction;
		/**
		 * How many particle_N drawables Init considers, numbered from 1 to num.
		 */
		int num;
		int bgNum;
		boolean[] array;

		/**
		 * Time of the last frame in milliseconds; Draw turns the gap into elapsed seconds.
		 */
		long prevTime;

		static final int MSG_UPDATE_TIME = 0;

		MyWallpaperEngine() {
			// Resetting the counter to "1" lets onVisibilityChanged run Init again on the first
			// visible events of each new engine.
			getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", "1").apply();
			setTouchEventsEnabled(true);

			// The loop has a zero delay, so frames come as fast as the message queue delivers
			// them; removing MSG_UPDATE_TIME is the only way the loop stops.
			update = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_UPDATE_TIME:
						Draw();
						if (isVisible()) {
							update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
						}
						break;
					}
				}
			};
		}

		private void Draw() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				// The canvas is cleared first, so no pixels from the last frame show through
				// transparent parts of the bitmaps.
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				Matrix matrix = new Matrix();

				// bg is scaled to width by height in Init, so this offset is usually zero; it only
				// centres an image whose size differs.
				matrix.setTranslate((width - bg.getWidth()) / 2, (height - bg.getHeight()) / 2);

				canvas.drawBitmap(bg, matrix, bgPaint);

				long currentTime = System.currentTimeMillis();
				// Example: frames 16 ms apart give 0.016 s, so a flake with speed 200 moves 3.2
				// pixels.
				float elapsedSeconds = (currentTime - prevTime) / 1000.0f;
				prevTime = currentTime;
				// "vi" is set to 1 when the wallpaper is hidden. The first frame after that skips
				// all movement, but still moves prevTime to now, so the hidden time never becomes
				// one large jump.
				int vi = getSharedPreferences("visibility", Context.MODE_PRIVATE).getInt("vi", 0);
				if (vi == 0) {
					for (int i = 0; i < flakes.size(); ++i) {
						Flake flake = flakes.get(i);

						switch (direction) {
						case 1:
							TopToBottom(flake, elapsedSeconds, i);
							break;
						case 2:
							BottomToTop(flake, elapsedSeconds, i);
							break;
						case 3:
							LeftToRight(flake, elapsedSeconds, i);
							break;
						case 4:
							RightToLeft(flake, elapsedSeconds, i);
							break;
						case 5:
							TopLeftToBottomRight(flake, elapsedSeconds, i);
							break;
						case 6:
							BottomRightToTopLeft(flake, elapsedSeconds, i);
							break;
						case 7:
							TopRightToBottomLeft(flake, elapsedSeconds, i);
							break;
						case 8:
							BottomLeftToTopRight(flake, elapsedSeconds, i);
							break;
						}
					}
				}

				for (int i = 0; i < flakes.size(); ++i) {
					Flake flake = flakes.get(i);
					// The rotation setting is read again for every flake on every frame, so a
					// change takes effect on the next frame.
					int rot = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE)
							.getString("rotation", "1"));

					if (rot == 1) {
						// The bitmap rotates about its own centre. For a 40 by 40 flake at (100,
						// 50), it is shifted to (-20, -20), rotated by flake.rotation degrees, and
						// then moved so its centre is at (120, 70).
						m.setTranslate(-flake.width / 2, -flake.height / 2);
						m.postRotate(flake.rotation);
						m.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
					} else {
						m.setTranslate(flake.x, flake.y);
					}
					canvas.drawBitmap(flake.bitmap, m, null);
				}
				// Clears the hidden flag only after this frame has skipped movement, so later
				// frames move normally.
				getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi", 0).apply();
				holder.unlockCanvasAndPost(canvas);
			}
		}
		/**
		 * Each new flake gets a random image from particles; the caller must make sure the list is
		 * not empty, or get throws.
		 */
		void addFlakes(int amount) {
			for (int i = 0; i < amount; ++i) {
				int n = (int) (Math.random() * particles.size());
				flakes.add(Flake.createFlake(width, height, particles.get(n), direction, speed, size));
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);

			// The setting is stored as a string, and a non-numeric value makes parseInt throw.
			int interactive = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1"));

			if (interactive == 1) {
				// Only the initial press adds a flake, at the touch point. Lifting or moving the
				// finger does nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN && particles.size() > 0) {
					int n = (int) (Math.random() * particles.size());
					flakes.add(Flake.createFlake(particles.get(n), event.getX(), event.getY(), speed, size));
				}
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The counter says how many visible events have already run Init. It starts at 1, so
			// Init runs on the first three visible events (counts 1, 2 and 3) and then stops once
			// the stored value reaches 4.
			int count = Integer.parseInt(getSharedPreferences("cc", Context.MODE_PRIVATE).getString("c", "1"));

			now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);

			next = Calendar.getInstance();
			next.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
			next.set(Calendar.MILLISECOND, 0);
			// Whole days from midnight today to midnight on December 25 of this year. Example: on
			// December 20 this gives 5, and on December 26 it gives -1, which becomes 364.
			daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			if (daysToGo < 0)
				daysToGo += 365;

			if (visible) {

				if (count < 4) {
					Init();
					++count;
					getSharedPreferences("cc", Context.MODE_PRIVATE).edit().putString("c", String.valueOf(count)).apply();
				}

				update.sendEmptyMessage(MSG_UPDATE_TIME);

			} else {

				// The flag tells the next Draw to skip one movement step after the wallpaper is
				// shown again.
				getSharedPreferences("visibility", Context.MODE_PRIVATE).edit().putInt("vi", 1).apply();

				update.removeMessages(MSG_UPDATE_TIME);

			}

		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.e("TAG", "SURFACE CHANGE");

			this.width = width;
			this.height = height;

			// Init needs the new width and height, so the settings, flakes and background are
			// rebuilt whenever the surface size changes.
			Init();

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);

			// Without this, the pending message would call Draw against a destroyed surface.
			update.removeMessages(MSG_UPDATE_TIME);

			Log.e("TAG", "SURFACE");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			update.removeMessages(MSG_UPDATE_TIME);

			for (Bitmap bmp : particles) {
				if (bmp != null)
					bmp.recycle();
			}

			for (Flake flake : flakes) {
				if (flake.bitmap != null) {
					flake.bitmap.recycle();
					flake.bitmap = null;
				}
			}

			if (bg != null) {
				bg.recycle();

				bg = null;
			}

			if (particle != null) {
				particle.recycle();
				particle = null;
			}

			if (days != null) {
				days.recycle();
				days = null;
			}

			if (day != null) {
				day.recycle();
				day = null;
			}

			if (merry != null) {
				merry.recycle();
				merry = null;
			}

			// bitmapMap is a static field of Flake, shared beyond this engine. It is only cleared
			// and set to null when it holds entries.
			if (Flake.bitmapMap != null && Flake.bitmapMap.size() > 0) {
				Flake.bitmapMap.clear();
				Flake.bitmapMap = null;
			}

			Log.e("TAG", "DESTROY");
		}

		private void Init() {
			int i;
			bgPaint = new Paint();
			bgPaint.setFilterBitmap(true);
			bgPaint.setAntiAlias(true);

			textPaint = new Paint();
			textPaint.setFilterBitmap(true);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(300);
			textPaint.setColor(Color.WHITE);

			// Every setting is stored as a string and parsed here, so a non-numeric value throws
			// and stops Init.
			direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("direction", "1"));
			num = Integer.parseInt(getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PN", getString(R.string.particle_num)));
			numOfFlakes = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE)
					.getString("density", getString(R.string.low)));
			bgNum = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("BG", "1"));
			speed = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("speed", getString(R.string.slow)));
			size = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small)));

			now = Calendar.getInstance();
			now.set(Calendar.HOUR_OF_DAY, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.MILLISECOND, 0);

			next = Calendar.getInstance();

			int orthodox = Integer
					.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("orthodox", "1"));

			// When orthodox is 0, the target is January 7 of next year; otherwise it is December
			// 25 of this year.
			if (orthodox == 0)
				next.set(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, 7, 0, 0, 0);
			else
				next.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);

			next.set(Calendar.MILLISECOND, 0);
			daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			if (daysToGo < 0)
				daysToGo += 365;

			String type = getSharedPreferences("activity", Context.MODE_PRIVATE).getString("type", "0");

			// Type "1" picks a preset. The "pw" value replaces direction and fixes size, density,
			// speed, the number of particle images and the background, and then every image
			// particle_1 to particle_num is loaded.
			if (type.equals("1")) {
				direction = Integer.parseInt(getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).getString("pw", "1"));
				switch (direction) {
				case 1:
					size = Integer.parseInt(getString(R.string.small));
					numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
					speed = Integer.parseInt(getString(R.string.medium));
					num = 2;
					bgNum = 1;
					break;
				case 2:
					size = Integer.parseInt(getString(R.string.medium_size));
					numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
					speed = Integer.parseInt(getString(R.string.fast));
					num = 3;
					bgNum = 2;
					break;
				case 3:
					size = Integer.parseInt(getString(R.string.big));
					numOfFlakes = Integer.parseInt(getString(R.string.low));
					speed = Integer.parseInt(getString(R.string.medium));
					num = 5;
					bgNum = 3;
					break;
				case 4:
					size = Integer.parseInt(getString(R.string.medium_size));
					numOfFlakes = Integer.parseInt(getString(R.string.low));
					speed = Integer.parseInt(getString(R.string.slow));
					num = 2;
					bgNum = 4;
					break;
				case 5:
					size = Integer.parseInt(getString(R.string.medium_size));
					numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
					speed = Integer.parseInt(getString(R.string.medium));
					num = 4;
					bgNum = 5;
					break;
				case 6:
					size = Integer.parseInt(getString(R.string.small));
					numOfFlakes = Integer.parseInt(getString(R.string.high));
					speed = Integer.parseInt(getString(R.string.slow));
					num = 6;
					bgNum = 6;
					break;
				case 7:
					size = Integer.parseInt(getString(R.string.medium_size));
					numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
					speed = Integer.parseInt(getString(R.string.fast));
					num = 5;
					bgNum = 1;
					break;
				case 8:
					size = Integer.parseInt(getString(R.string.small));
					numOfFlakes = Integer.parseInt(getString(R.string.medium_density));
					speed = Integer.parseInt(getString(R.string.medium));
					num = 6;
					bgNum = 2;
					break;

				}

				// A new list replaces the old one, so bitmaps decoded by an earlier Init stay in
				// the old list and are not recycled by onDestroy.
				particles = new ArrayList<>();
				for (i = 0; i < num; ++i) {
					particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
							"particle_" + (i + 1), "drawable", getPackageName()));

					particles.add(particle);
				}

			}

			array = new boolean[num];

			// Type "0" loads only the images whose "PNN_i" flag is "1", and flags default to 1.
			// With any type other than "0" or "1", particles keeps its earlier contents.
			if (type.equals("0")) {
				particles = new ArrayList<Bitmap>();
				for (i = 0; i < num; ++i) {
					int check = Integer.parseInt(getSharedPreferences("particleNum", Context.MODE_PRIVATE).getString("PNN_" + i,
							"1"));
					if (check == 1) {

						particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
								"particle_" + (i + 1), "drawable", getPackageName()));

						particles.add(particle);

					}

				}
			}

			// Old flakes are dropped before refilling. If every image is switched off, the list
			// stays empty and nothing moves.
			flakes.clear();
			if (particles.size() > 0) {
				addFlakes(numOfFlakes);
			}

			startTime = System.currentTimeMillis();
			// Starting prevTime at now keeps the first frame's elapsed time near zero.
			prevTime = startTime;

			// The background drawable is found by name, "bg" followed by bgNum, and then stretched
			// to the exact surface size.
			bg = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier("bg" + bgNum, "drawable", getPackageName()));
			bg = Bitmap.createScaledBitmap(bg, width, height, false);

			// Draws one frame at once, so the new settings show even before the Handler loop runs.
			Draw();

		}

		/**
		 * Moves the flake down and recycles it once it is two flake heights below the bottom edge.
		 * The movement methods below follow the same pattern, each with its own direction and
		 * off-screen test.
		 */
		private void TopToBottom(Flake flake, float elapsedSeconds, int i) {
			// The random image index is picked on every call, even though it is only used when the
			// flake restarts.
			int n = (int) (Math.random() * particles.size());
			flake.y += flake.speed * elapsedSeconds;
			if (flake.y > height + flake.height * 2) {
				// Trimming applies only when the list has grown more than 10 above the set
				// density, mostly from touches. Example: with a density of 30, a 41st flake is
				// removed here as it leaves the screen.
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			// Rotation keeps growing with time, scaled the same way as movement, and Draw only
			// uses it when the rotation setting is 1.
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}

		private void BottomToTop(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.y -= flake.speed * elapsedSeconds;
			if (flake.y < -flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void LeftToRight(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x += flake.speed * elapsedSeconds;
			if (flake.x > width + flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void RightToLeft(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x -= flake.speed * elapsedSeconds;
			// The flake must be one full width plus two heights left of the edge, so its right
			// side is off screen before it restarts.
			if (flake.x < -flake.width - flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void TopLeftToBottomRight(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x += flake.speed * elapsedSeconds;
			flake.y += flake.speed * elapsedSeconds;
			// The flake restarts as soon as either coordinate leaves the screen, whichever comes
			// first.
			if (flake.x > width + flake.height * 2 || flake.y > height + flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void BottomRightToTopLeft(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x -= flake.speed * elapsedSeconds;
			flake.y -= flake.speed * elapsedSeconds;
			// Both axes use the same margin of one width plus two heights past the top or left
			// edge.
			if (flake.y < -flake.width - flake.height * 2 || flake.x < -flake.width - flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void TopRightToBottomLeft(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x -= flake.speed * elapsedSeconds;
			flake.y += flake.speed * elapsedSeconds;
			if (flake.y > height + flake.height * 2 || flake.x < -flake.width - flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
		private void BottomLeftToTopRight(Flake flake, float elapsedSeconds, int i) {
			int n = (int) (Math.random() * particles.size());
			flake.x += flake.speed * elapsedSeconds;
			flake.y -= flake.speed * elapsedSeconds;
			if (flake.y < -flake.width - flake.height * 2 || flake.x > width + flake.height * 2) {
				if (flakes.size() > numOfFlakes + 10)
					flakes.remove(i);
				flake.Restart(width, height, direction, speed, size, particles.get(n));
			}
			flake.rotation += flake.rotationSpeed * elapsedSeconds;
		}
	}
}
