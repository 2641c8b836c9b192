/*
 * Sets a font loaded from the app's assets on a button, with a style, or on a text view.
 */
package edu.beltalin.khlakhloukgame.game;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class FontHelper {
    public static String fontName = "HANUMAN.TTF";

    public static void applyFont(Button button, AssetManager assetManager,
                                 String font, int style) {
        // Both methods record the font name in the shared static fontName, so it holds the last
        // font applied.
        fontName = font;
        button.setTypeface(Typeface.createFromAsset(assetManager,fontName), style);
    }

    public static void applyFont(TextView textView, AssetManager assetManager, String font) {

        fontName = font;
        textView.setTypeface(Typeface.createFromAsset(assetManager,fontName));
    }
}
