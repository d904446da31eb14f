package com.rensatec.wallet.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * FontUtils is used to set format to texts and default fonts.
 * 
 */
public class FontUtils {

	/**
	 * These values are keys into the font path tables and also select the span in applyStyleSpans.
	 * STYLE_TEXT has neither a path nor a span case.
	 */
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_BOLD = 1;
	public static final int STYLE_ITALIC = 2;
	public static final int STYLE_UNDERLINE = 3;
	public static final int STYLE_COLOR = 4;
	public static final int STYLE_TEXT = 5;

	public static final int FONT_FAMILY_DEFAULT = 0;
	public static final int FONT_FAMILY_ROBOTO = 1;
	public static final int FONT_FAMILY_COURIER_NEW = 2;
	public static final int FONT_FAMILY_STAG_SANS = 3;
	

	public static SparseArray<String> defaultFontPaths = new SparseArray<String>();

	public static SparseArray<String> courierFontPaths = new SparseArray<String>();
	
	public static SparseArray<String> stagSansFontPaths = new SparseArray<String>();

	static {
		defaultFontPaths.put(STYLE_NORMAL, "fonts/Roboto-Light.ttf");
		defaultFontPaths.put(STYLE_BOLD, "fonts/Roboto.ttf");
		defaultFontPaths.put(STYLE_ITALIC, "fonts/Roboto-LightItalic.ttf");
		// In font lookups STYLE_UNDERLINE picks each family's fourth file, not an underlined face.
		defaultFontPaths.put(STYLE_UNDERLINE, "fonts/Roboto-Italic.ttf");

		courierFontPaths.put(STYLE_NORMAL, "fonts/CourierNew.ttf");
		courierFontPaths.put(STYLE_BOLD, "fonts/CourierNew-Bold.ttf");
		courierFontPaths.put(STYLE_ITALIC, "fonts/CourierNew-Italic.ttf");
		courierFontPaths.put(STYLE_UNDERLINE, "fonts/CourierNew-BoldItalic.ttf");
		
		stagSansFontPaths.put(STYLE_NORMAL, "fonts/StagSansApp-Light.ttf");
		stagSansFontPaths.put(STYLE_BOLD, "fonts/StagSansApp-Book.ttf");
		// Bold, italic and underline share one StagSans file, so the path-keyed cache loads it
		// once.
		stagSansFontPaths.put(STYLE_ITALIC, "fonts/StagSansApp-Book.ttf");
		stagSansFontPaths.put(STYLE_UNDERLINE, "fonts/StagSansApp-Book.ttf");
	}

	/**
	 * Keyed by asset path rather than family and style, so shared files are loaded once. A plain
	 * HashMap with no locking.
	 */
	public static Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	/**
	 * toFormat must be non-empty, because the search advances by its length. Matches do not
	 * overlap: "aaa" searched for "aa" matches only at 0.
	 */
	public static void applyStyleSpans(Spannable texto, String toFormat, int style, int color, int fontSize) {
		String textoString = texto.toString();

		Vector<Integer> indexOfs = new Vector<Integer>();
		if (textoString != null && toFormat != null) {
			for (int indexOf = 0; indexOf != -1;) {
				indexOf = textoString.indexOf(toFormat, indexOf);
				if (indexOf != -1) {
					indexOfs.add(indexOf);
					indexOf += toFormat.length();
				}
			}
		}

		if (!indexOfs.isEmpty()) {
			Spannable spannableContent = texto;
			for (Integer pos : indexOfs) {

				switch (style) {
				case STYLE_BOLD:
					spannableContent.setSpan(new StyleSpan(Typeface.BOLD), pos.intValue(), pos.intValue() + toFormat.length(), 0);
					break;
				case STYLE_ITALIC:
					spannableContent.setSpan(new StyleSpan(Typeface.ITALIC), pos.intValue(), pos.intValue() + toFormat.length(), 0);
					break;
				case STYLE_UNDERLINE:
					spannableContent.setSpan(new UnderlineSpan(), pos.intValue(), pos.intValue() + toFormat.length(), 0);
					break;
				case STYLE_COLOR:
					spannableContent.setSpan(new ForegroundColorSpan(color), pos.intValue(), pos.intValue() + toFormat.length(), 0);
					break;
				case STYLE_NORMAL:
					// Removes BOLD style spans across the whole text, not just this occurrence,
					// before marking it NORMAL.
					StyleSpan[] spans = spannableContent.getSpans(0, spannableContent.toString().length(), StyleSpan.class);
					for (StyleSpan span : spans) {
						if (span.getStyle() == Typeface.BOLD) {
							spannableContent.removeSpan(span);
						}
					}
					spannableContent.setSpan(new StyleSpan(Typeface.NORMAL), pos.intValue(), pos.intValue() + toFormat.length(), 0);
					break;
				}
				// -1 keeps the current size. Otherwise the size is in pixels. A style with no case
				// here, such as -1, applies only this size span.
				if (fontSize != -1) {
					spannableContent.setSpan(new AbsoluteSizeSpan(fontSize), pos.intValue(), pos.intValue() + toFormat.length(), 0);
				}
			}
		}
	}

	public static void setTextStyle(TextView textView, String toFormat, int style, int idColor) {
		if (textView != null && toFormat != null && !toFormat.trim().equals("")) {
			// The text is copied into a new SpannableString, styled, and set back, replacing the
			// view's text.
			textView.setText(textView.getText(), BufferType.SPANNABLE);
			Spannable texto = new SpannableString(textView.getText());
			int color = 0;
			// The color is resolved only for STYLE_COLOR with a nonzero id. Otherwise 0 is passed
			// and ignored.
			if (style == STYLE_COLOR && idColor != 0) {
				color = textView.getContext().getResources().getColor(idColor);
			}
			applyStyleSpans(texto, toFormat, style, color, -1);
			textView.setText(texto);
		}
	}

	/**
	 * Applies a style to every occurrence of a string resource inside the text of the view.
	 *
	 * @param textView view whose text is formatted
	 * @param toFormat string resource id of the text to format.
	 * @param style style to apply.
	 * @param idColor color resource id, used with STYLE_COLOR
	 * @param size text size, or -1 to keep it.
	 */
	public static void setTextStyle(TextView textView, int toFormat, int style, int idColor, int size) {
		if (textView != null) {
			setTextStyle(textView, textView.getContext().getString(toFormat), style, idColor, size);
		}
	}

	/**
	 * Applies several styles to every occurrence of a string resource inside the text of the view.
	 * 
	 * @param textView view whose text is formatted
	 * @param toFormat string resource id of the text to format.
	 * @param styles Styles of the text.
	 * @param idColor color resource id, used with STYLE_COLOR
	 * @param size text size, or -1 to keep it.
	 */
	public static void setTextStyle(TextView textView, int toFormat, int[] styles, int idColor, int size) {
		if (textView != null) {
			setTextStyle(textView, textView.getContext().getString(toFormat), styles, idColor, size);
		}
	}

	/**
	 * Applies a style to every occurrence of a string inside the text of the view.
	 * 
	 * @param textView view whose text is formatted
	 * @param toFormat text to format.
	 * @param style style to apply.
	 * @param idColor color resource id, used with STYLE_COLOR
	 * @param size text size, or -1 to keep it.
	 */
	public static void setTextStyle(TextView textView, String toFormat, int style, int idColor, int size) {
		if (textView != null && toFormat != null && !toFormat.trim().equals("")) {
			textView.setText(textView.getText(), BufferType.SPANNABLE);
			Spannable texto = new SpannableString(textView.getText());
			int color = 0;
			if (style == STYLE_COLOR && idColor != 0) {
				color = textView.getContext().getResources().getColor(idColor);
			}
			applyStyleSpans(texto, toFormat, style, color, size);
			textView.setText(texto);
		}
	}

	/**
	 * Applies several styles to every occurrence of a string inside the text of the view.
	 *
	 * @param textView view whose text is formatted
	 * @param toFormat text to format.
	 * @param styles Styles of the text.
	 * @param idColor color resource id, used with STYLE_COLOR
	 * @param size text size, or -1 to keep it.
	 */
	public static void setTextStyle(TextView textView, String toFormat, int[] styles, int idColor, int size) {
		if (textView != null && toFormat != null && !toFormat.trim().equals("")) {
			textView.setText(textView.getText(), BufferType.SPANNABLE);
			Spannable texto = new SpannableString(textView.getText());
			int color;
			// Styles are applied in array order over the same occurrences, so a later STYLE_NORMAL
			// removes BOLD spans added earlier. The size span is added once per entry.
			for (int i = 0; i < styles.length; i++) {
				color = 0;
				if (styles[i] == STYLE_COLOR && idColor != 0) {
					color = textView.getContext().getResources().getColor(idColor);
				}
				applyStyleSpans(texto, toFormat, styles[i], color, size);
			}
			textView.setText(texto);
		}
	}

	/**
	 * Changes the size of every occurrence of a string inside the text of the view.
	 *
	 * @param textView view whose text is formatted
	 * @param toFormat text to format.
	 * @param size text size.
	 */
	public static void setTextSize(TextView textView, String toFormat, int size) {

		if (textView != null) {
			// Style -1 matches no span case, so only the size is applied. idColor -1 is never
			// resolved.
			setTextStyle(textView, toFormat, -1, -1, size);
		}
	}

	/**
	 * Returns the cached typeface for a font family and style, loading it from the assets if needed.
	 *
	 * @param context context used to access the assets
	 * @param fontFamily font family
	 * @param style font style
	 */
	public static Typeface getTypeface(Context context, int fontFamily, int style) {
		SparseArray<String> fontPaths = null;
		switch (fontFamily) {
		case FONT_FAMILY_COURIER_NEW:
			fontPaths = courierFontPaths;
			break;
		case FONT_FAMILY_STAG_SANS:
			fontPaths = stagSansFontPaths;
			break;
		case FONT_FAMILY_DEFAULT:
		case FONT_FAMILY_ROBOTO:
		default:
			fontPaths = defaultFontPaths;
		}

		// Unknown families fall back to the Roboto paths. style must be one of STYLE_NORMAL to
		// STYLE_UNDERLINE, or the path is null and asset loading fails.
		String path = fontPaths.get(style);
		// Each asset file is read at most once. Later calls return the cached Typeface.
		if (!typefaceCache.containsKey(path)) {
			path = fontPaths.get(style);
			AssetManager am = context.getAssets();
			Typeface typeface = Typeface.createFromAsset(am, path);
			typefaceCache.put(path, typeface);
		}

		return typefaceCache.get(path);
	}

	public static void setClickableText(TextView mLegalTextView, String termsUse, ClickableSpan clickableSpan) {
		if (mLegalTextView != null && !TextUtils.isEmpty(termsUse) && clickableSpan != null) {
			String legalText = mLegalTextView.getText().toString();
			if (!TextUtils.isEmpty(legalText)) {
				mLegalTextView.setHighlightColor(Color.TRANSPARENT);
				SpannableString termsUseSpannable = new SpannableString(legalText);
				// Only the first occurrence becomes clickable. If termsUse is absent, the text is
				// left as it is.
				if (legalText.contains(termsUse)) {
					int index = legalText.indexOf(termsUse);
					termsUseSpannable.setSpan(clickableSpan, index, index + termsUse.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mLegalTextView.setText(termsUseSpannable);
					// LinkMovementMethod is what lets the ClickableSpan receive taps. The
					// transparent highlight hides the press color.
					mLegalTextView.setMovementMethod(LinkMovementMethod.getInstance());
					mLegalTextView.setHighlightColor(Color.TRANSPARENT);
				}
			}
		}
	}
}
