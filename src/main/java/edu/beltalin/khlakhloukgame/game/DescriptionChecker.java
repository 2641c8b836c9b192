/*
 * Tells which of six symbols an image view shows by comparing its content description, ignoring
 * case, with six description strings read from resources when the checker is built. An image view
 * must be given, through the two-argument constructor or setImageView, before any is-method is
 * called, and it must have a content description. setImageView lets one checker test view after
 * view.
 */
package edu.beltalin.khlakhloukgame.game;

import android.content.Context;
import android.widget.ImageView;

import edu.beltalin.khlakhloukgame.R;

public class DescriptionChecker {

    public boolean tigerSelected = false;
    public boolean gourdSelected = false;
    public boolean chickenSelected = false;
    public boolean fishSelected = false;
    public boolean crabSelected = false;
    public boolean shrimpSelected = false;
    Context context;
    private ImageView imageView;
    private String tigerDescription;
    private String gourdDescription;
    private String chickenDescription;
    private String fishDescription;
    private String crabDescription;
    private String shrimpDescription;

    public DescriptionChecker(Context context) {
        this.context = context;
        loadDescriptions();
    }

    public DescriptionChecker(Context context, ImageView imageView) {
        this.imageView = imageView;
        this.context = context;
        loadDescriptions();

    }

    /**
     * The strings are resolved once, in the context's locale at that moment, so this checker does
     * not pick up later locale changes.
     */
    private void loadDescriptions() {
        tigerDescription = context.getString(R.string.description_tiger);
        gourdDescription = context.getString(R.string.description_gourd);
        chickenDescription = context.getString(R.string.description_chicken);
        fishDescription = context.getString(R.string.description_fish);
        crabDescription = context.getString(R.string.description_crab);
        shrimpDescription = context.getString(R.string.description_shrimp);

    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public boolean isTiger() {
        // Each test is independent, so a description matching none of the strings makes all six
        // return false.
        return imageView.getContentDescription().toString().equalsIgnoreCase(tigerDescription);
    }

    public boolean isGourd() {
        return imageView.getContentDescription().toString().equalsIgnoreCase(gourdDescription);
    }

    public boolean isChicken() {
        return imageView.getContentDescription().toString().equalsIgnoreCase(chickenDescription);

    }

    public boolean isFish() {
        return imageView.getContentDescription().toString().equalsIgnoreCase(fishDescription);

    }

    public boolean isCrab() {
        return imageView.getContentDescription().toString().equalsIgnoreCase(crabDescription);

    }

    public boolean isShrimp() {
        return imageView.getContentDescription().toString().equalsIgnoreCase(shrimpDescription);

    }
}
