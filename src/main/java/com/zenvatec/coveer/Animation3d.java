/*
 * Spins a view one full turn about its vertical axis over one second with easing out, writing a
 * Camera rotation into each frame's matrix; initialize sets the pivot before any frame is drawn.
 */
package com.zenvatec.coveer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class Animation3d extends Animation {

	Camera camera=new Camera();
	int centerX;
	int centerY;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// 设置默认时长
		setDuration(1000);
		// 设置旋转中心
		centerX = width / 2;
		centerY = height / 2;
		// 设置减速插值器
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// 保存摄像头位置
		camera.save();
		//沿Y轴旋转
		camera.rotateY(360 * interpolatedTime);
		camera.getMatrix(matrix);
		
//		Matrix.preTranslate用于将坐标系平移到旋转的中心位置
//		Matrix.postTranslate用于将坐标原点重新设置到（0,0）点
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);

		camera.restore();
	}
}
