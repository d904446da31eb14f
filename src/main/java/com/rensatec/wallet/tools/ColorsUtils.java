package com.rensatec.wallet.tools;

import android.graphics.Color;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;

/**
 * Class Utils about colors.
 */
public class ColorsUtils {

	public static int getDefaultBackgroundColor(){
		// Needs the WalletApplication instance to exist, since resources are read through it.
		return WalletApplication.getInstance().getResources().getColor(R.color.g7);
	}
	
	/**
	 * Method to get the default font color.
	 * @return an int that contains the color read from the resources.
	 */
	public static int getDefaultColorFont(){
		return WalletApplication.getInstance().getResources().getColor(R.color.g4);

	}

	/**
	 * Factor >0 => darker Factor <0 => lighter
	 */
	public static int darker(int color, double factor) {
		int a = Color.alpha(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		// Each channel is scaled by (1 - factor) and alpha is kept: r=200 with factor 0.2 gives
		// 160. With factor -0.5 it gives 300, which the checks below clamp to 255.
		r = (int) Math.round(Math.max(0, r * (1 - factor)));
		g = (int) Math.round(Math.max(0, g * (1 - factor)));
		b = (int) Math.round(Math.max(0, b * (1 - factor)));

		if (r < 0) {
			r = 0;
		}
		else if (r > 255) {
			r = 255;
		}

		if (g < 0) {
			g = 0;
		}
		else if (g > 255) {
			g = 255;
		}

		if (b < 0) {
			b = 0;
		}
		else if (b > 255) {
			b = 255;
		}

		return Color.argb(a, r, g, b);
	}
}
