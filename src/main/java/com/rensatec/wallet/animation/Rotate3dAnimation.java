/*
 * Turns a view about the Y axis from fromDegrees to toDegrees while moving the camera along Z from
 * fromDepth to toDepth, both linear in interpolated time. The pivot is at centerX, centerY.
 * initialize must run before applyTransformation, because it creates the Camera that each frame
 * uses.
 */
package com.rensatec.wallet.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 ************************************************************************************************************
 * Animation that rotates a view around the Y axis while translating it in depth.
 ************************************************************************************************************
 */
public class Rotate3dAnimation extends Animation {
	public final float fromDegrees;
	public final float toDegrees;
	public final float centerX;
	public final float centerY;
	public final float fromDepth;
	public final float toDepth;
	public Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float fromDepth, float toDepth) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.fromDepth = fromDepth;
		this.toDepth = toDepth;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation between the two angles. For example, 0 to 90 degrees at
		// interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		float centerX = this.centerX;
		float centerY = this.centerY;
		Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// save and restore stop camera changes from piling up across frames, so each frame starts
		// from the untransformed camera.
		camera.save();
		camera.translate(0.0f, 0.0f, fromDepth + ((toDepth - fromDepth) * interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Shifting by minus the center before the camera matrix and back by the center after it
		// makes the rotation turn about centerX, centerY instead of the top-left origin.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
