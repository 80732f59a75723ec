/*
 * Builds the randomized upward path and tilt for a floating heart-style view, and leaves running
 * the animation to subclasses through start. createPath joins two cubic Bezier curves that climb
 * from a fixed start point. Their height and sideways drift come from a Config and one shared
 * Random. A Config is built either from screen-size defaults or from styled attributes with
 * resource fallbacks.
 */
package com.zenvatec.coveer.videoScroll.animation;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatec.coveer.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractPathAnimator {
	protected final Config mConfig;
	private final Random mRandom;

	public AbstractPathAnimator(Config config) {
		this.mConfig = config;
		this.mRandom = new Random();
	}

	/**
	 * Returns a tilt in degrees spread evenly from -14.3 up to just under 14.3; for example, a
	 * nextFloat of 0.5 gives 0.0.
	 */
	public float randomRotation() {
		return this.mRandom.nextFloat() * 28.6F - 14.3F;
	}

	public abstract void start(View view, ViewGroup parent);

	/**
	 * The path climbs by length pixels, so a larger counter or factor sends the view higher. xRand
	 * and animLengthRand must be positive because Random.nextInt rejects a bound of zero or less,
	 * and bezierFactor must be nonzero.
	 */
	public Path createPath(AtomicInteger counter, View view,
			int factor) {
		Random random = this.mRandom;
		int xOffset1 = random.nextInt(this.mConfig.xRand);
		int xOffset2 = random.nextInt(this.mConfig.xRand);
		int startY = this.mConfig.initY;
		// Example: counter 2, animLength 400, factor 1 and a random 100 give 30 + 400 + 100 = 530,
		// so bezier is 530 / 6 = 88, midY is initY - 265 and endY is initY - 530.
		int length = 15 * counter.intValue() + this.mConfig.animLength
				* factor + random.nextInt(this.mConfig.animLengthRand);
		int bezier = length / this.mConfig.bezierFactor;
		int midX = xOffset1 + this.mConfig.xPointFactor;
		int endX = xOffset2 + this.mConfig.xPointFactor;
		int endY = startY - length;
		int midY = startY - length / 2;
		Path path = new Path();
		path.moveTo(this.mConfig.initX, startY);
		path.cubicTo(this.mConfig.initX, startY - bezier, midX, midY + bezier, midX, midY);
		// Starts the second curve exactly where the first one ended, so the two halves join into
		// one continuous climb.
		path.moveTo(midX, midY);
		path.cubicTo(midX, midY - bezier, endX, endY + bezier, endX, endY);
		return path;
	}

	public static class Config {
		public int bezierFactor;
		public int initX;
		public int initY;
		public int xRand;
		public int animLength;
		public int animLengthRand;
		public int xPointFactor;
		public int heartWidth;
		public int heartHeight;
		public int animDuration;

		public static Config defaults(int width, int height) {
			Config config = new Config();
			config.initX = width;
			config.initY = height;
			config.xRand = 300;
			config.animLength = height / 2;
			config.animLengthRand = 200;
			config.bezierFactor = 6;
			// After the xRand offset of 0 to 299 is added, the mid and end points land between
			// width - 150 and width + 149.
			config.xPointFactor = width - 150;
			config.heartWidth = 160;
			config.heartHeight = 160;
			config.animDuration = 1000;
			return config;
		}

		static Config fromTypeArray(TypedArray array) {
			Config config = new Config();
			Resources r = array.getResources();
			config.initX = (int) array.getDimension(6,
					r.getDimensionPixelOffset(R.dimen.heart_anim_init_x));
			config.initY = (int) array.getDimension(7,
					r.getDimensionPixelOffset(R.dimen.heart_anim_init_y));
			config.xRand = (int) array.getDimension(9,
					r.getDimensionPixelOffset(R.dimen.heart_anim_bezier_x_rand));
			config.animLength = (int) array.getDimension(0,
					r.getDimensionPixelOffset(R.dimen.heart_anim_length));
			config.animLengthRand = (int) array.getDimension(1,
					r.getDimensionPixelOffset(R.dimen.heart_anim_length_rand));
			config.bezierFactor = array.getInteger(3, 6);
			config.xPointFactor = (int) array.getDimension(8,
					r.getDimensionPixelOffset(R.dimen.heart_anim_x_point_factor));
			config.heartWidth = (int) array.getDimension(5,
					r.getDimensionPixelOffset(R.dimen.heart_size_width));
			config.heartHeight = (int) array.getDimension(4,
					r.getDimensionPixelOffset(R.dimen.heart_size_height));
			// The fallback here is 3000, whereas defaults uses 1000.
			config.animDuration = array
					.getInteger(2, 3000);
			return config;
		}
	}
}
