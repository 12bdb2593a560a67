/*
 * Holds one particle's position, size, bitmap and random motion values. The createFlake overload
 * that takes a direction scatters a new flake on or around a screen of the given size, using
 * direction codes 1 to 8. The overload that takes x and y places the flake at that point. Restart
 * reuses an existing flake, re-rolling its size, bitmap and an off-screen entry point for the same
 * codes. All three paths derive height from width and draw offset, rotation, rotationSpeed and
 * speed from the same ranges, so flakes from any path behave alike.
 */
package com.quanotra.particles.template;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.HashMap;

public class Flake {

	/**
	 * Position of the flake; the direction cases may set it off screen or negative.
	 */
	public float x, y;
	float speed, rotation, rotationSpeed;

	public Bitmap bitmap;

	public static HashMap<Integer, Bitmap> bitmapMap;
	int width, height;
	/**
	 * Drawn from -30 up to but not including 30 on every create or restart.
	 */
	float offset = 0;

	public Flake() {

	}

	static Flake createFlake(float width, float height, Bitmap particle,
			int direction, int speeds, int sizes) {
		Flake flake = new Flake();

		bitmapMap = new HashMap<Integer, Bitmap>();

		// Width is sizes plus up to 40, so sizes 50 gives widths 50 to 89.
		flake.width = (int) (sizes + (float) Math.random() * 40);
		// Both operands are ints, so the ratio is the whole quotient of the longer side over the
		// shorter. A 50x120 or 120x50 bitmap both give 2, so height is always width times that
		// factor and never less than width.
		float ratio = particle.getHeight() / particle.getWidth();
		if(ratio < 1)
			ratio = particle.getWidth() / particle.getHeight();
		flake.height = (int) (flake.width * ratio);

		// Places the flake anywhere fully on screen; this is kept when direction is outside 1
		// to 8.
		flake.y = (float) Math.random() * (height - flake.width);
		flake.x = (float) Math.random() * (width - flake.width);

		switch (direction) {
		case 1:
			// Direction 1 shifts the range up by half the screen: height 1000 and width 60 give y
			// from -500 to 440, so about half the flakes start above the top.
			flake.y = ((float) Math.random() * (height - flake.width))
					- height / 2;
			flake.x = ((float) Math.random() * (width - flake.width));
			break;
		case 2:
			flake.y = ((float) Math.random() * (height - flake.width))
					+ height / 2;
			flake.x = ((float) Math.random() * (width - flake.width));
			break;
		case 3:
			flake.y = (float) Math.random() * (height - flake.width);
			// Direction 3 spans width plus flake width and is shifted left by half the screen, so
			// for width 720 x runs from -360 to just under 360 plus the flake width.
			flake.x = (float) Math.random() * (flake.width + width) - width / 2;
			break;
		case 4:
			flake.y = (float) Math.random() * (height - flake.width);
			flake.x = (float) Math.random() * (flake.width + width) + width / 2;
			break;
		case 5:
			// top left
			flake.y = (float) Math.random() * (width / 3 + width)
					- (width / 3 + width) / 2;
			flake.x = (float) Math.random() * (height) - height / 2;

			break;
		case 6:
			// bottom right
			flake.y = (float) Math.random() * (width / 3 + width)
					- (width / 3 + width) / 2 + height;
			flake.x = (float) Math.random() * (height) - height / 2 + width;
			// Bottom-right flakes still above the bottom edge are pushed further right by half the
			// screen height plus sizes.
			if (flake.y < height)
				flake.x = flake.x + height / 2 + sizes;

			break;
		case 7:
			// top right
			flake.y = (float) Math.random() * (width / 3 + width)
					- (width / 3 + width) / 2;
			flake.x = (float) Math.random() * (height) - height / 2 + width;

			break;
		case 8:
			// bottom left
			flake.y = (float) Math.random() * (width / 3 + width)
					- (width / 3 + width) / 2 + height;
			flake.x = (float) Math.random() * (height) - height / 4;
			// Bottom-left flakes above the bottom band are forced left of the screen, at least
			// twice their width past the left edge.
			if (flake.y < height - sizes * 2) {
				flake.x = -Math.abs(Math.abs(flake.x) + flake.width * 2);
			}
			break;
		default:
			break;
		}

		// rotation falls in 45 to 135, rotationSpeed in 90 to 270 and speed in speeds to speeds
		// plus 150; every path uses these same ranges.
		flake.offset = (float) Math.random() * 60 - 30;
		flake.rotation = (float) Math.random() * 90 + 45;
		flake.rotationSpeed = (float) Math.random() * 180 + 90.0f;
		flake.speed = speeds + (float) Math.random() * 150;
		flake.bitmap = bitmapMap.get(flake.width);
		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(particle, flake.width,
					flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}

		return flake;

	}

	static Flake createFlake(Bitmap particle, float x, float y, int speeds,
			int sizes) {
		Flake flake = new Flake();
		bitmapMap = new HashMap<Integer, Bitmap>();

		flake.offset = (float) Math.random() * 60 - 30;
		flake.width = (int) (sizes + (float) Math.random() * 40);
		float ratio = particle.getHeight() / particle.getWidth();
		if(ratio < 1)
			ratio = particle.getWidth() / particle.getHeight();
		flake.height = (int) (flake.width * ratio);
		// Unlike the directional overload, the given point is used as is, with no screen bounds
		// applied.
		flake.x = x;
		flake.y = y;

		flake.speed = speeds + (float) Math.random() * 150;

		flake.rotation = (float) Math.random() * 90 + 45;
		flake.rotationSpeed = (float) Math.random() * 180 + 90;
		flake.bitmap = bitmapMap.get(flake.width);

		if (flake.bitmap == null) {
			flake.bitmap = Bitmap.createScaledBitmap(particle, flake.width,
					flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}

		return flake;
	}

	/**
	 * screenHeight is the screen height, while bare height below is this flake's own height field,
	 * so those offsets scale with flake size. The flake's bitmap becomes b, scaled to the new size.
	 */
	void Restart(int screenWidth, int screenHeight, int direction, int speeds,
			int sizes, Bitmap b) {
		this.width = (int) (sizes + (float) Math.random() * 40);
		float ratio = b.getHeight() / b.getWidth();
		if(ratio < 1)
			ratio = b.getWidth() / b.getHeight();
		this.height = (int) (this.width * ratio);
		// A new scaled bitmap is made on every restart.
		bitmap = Bitmap.createScaledBitmap(b, this.width, this.height, true);
		this.offset = (float) Math.random() * 60 - 30;
		switch (direction) {
		case 1:
			// top
			y = ((float) Math.random() * (height) - height * 2);
			x = ((float) Math.random() * (screenWidth - this.width));
			break;
		case 2:
			// bottom
			y = (float) Math.random() * height + height + screenHeight;
			x = ((float) Math.random() * (screenWidth - this.width));
			break;
		case 3:
			// left
			y = ((float) Math.random() * (screenHeight));
			x = ((float) Math.random() * this.width) - screenWidth / 4;
			// These two nudges keep a side-entering flake away from the top and bottom edges.
			// height/2 is integer division, so height 81 shifts by 40.
			if (y < height / 2)
				y = y + height / 2;
			if (y > screenHeight - height)
				y = y - height / 2;
			break;
		case 4:
			// right
			y = ((float) Math.random() * (screenHeight));
			x = ((float) Math.random() * this.width) + screenWidth;
			if (y < height / 2)
				y = y + height / 2;
			if (y > screenHeight - height)
				y = y - height / 2;
			break;
		case 5:
			// top left
			y = ((float) Math.random() * (screenWidth / 3 + screenWidth))
					- (screenWidth / 3 + screenWidth) / 2;
			Log.e("Y", String.valueOf(y));
			x = (float) Math.random() * (screenHeight) - screenHeight / 2;
			// Any top-left flake at or below the top edge is moved left of the screen, at least
			// twice its width past x = 0.
			if (y >= 0) {
				x = -Math.abs(Math.abs(x) + this.width * 2);
				Log.e("X", String.valueOf(x));
			}

			break;
		case 6:
			// bottom right
			y = ((float) Math.random() * (screenWidth / 3 + screenWidth))
					- (screenWidth / 3 + screenWidth) / 2 + screenHeight;
			x = (float) Math.random() * (screenHeight) - screenHeight / 2 + screenWidth;
			if (y < screenHeight)
				x = x + screenHeight / 2 + sizes;

			break;
		case 7:
			// top right
			y = (float) Math.random() * (screenWidth / 3 + screenWidth)
					- (screenWidth / 3 + screenWidth) / 2;
			x = ((float) Math.random() * (screenHeight)) - screenHeight / 2 + screenWidth;
			// Top-right flakes below the top edge are shifted by a further screen width so they
			// enter from the right side.
			if (y > 0)
				x = x + screenWidth;

			break;
		case 8:
			// bottom left
			y = (float) Math.random() * (screenWidth / 3 + screenWidth)
					- (screenWidth / 3 + screenWidth) / 2 + screenHeight;
			x = (float) Math.random() * (screenHeight) - screenHeight / 4;
			// Bottom-left flakes above the bottom edge are mirrored to a negative x, at least
			// sizes left of the origin.
			if (y < screenHeight)
				x = -Math.abs(x + sizes);

			break;
		default:
			break;
		}

		rotation = (float) Math.random() * 90 + 45;
		rotationSpeed = (float) Math.random() * 180 + 90.0f;
		speed = speeds + (float) Math.random() * 150;
	}

}
