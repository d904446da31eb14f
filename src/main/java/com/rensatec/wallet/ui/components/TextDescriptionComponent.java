package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.bbvawalletco.R;

/**
 *This custom view shows the title and description of text in a
 *linear layout. The view allows use in layout.xml files and set the
 *main values through attributes.
 */
public class TextDescriptionComponent extends LinearLayout {

    public TextView titleView;
    public TextView descriptionView;

    /**
     * Constructor for use this view in Java Code. It initializes the views.
     *
     * @param context The context used to initialize the view.
     * @see android.view.View#View(android.content.Context)
     */
    public TextDescriptionComponent(final Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor for use this view in a layout.xml files.
     * It initializes the views and look for layout attributes.
     *
     * @param context The context used to initialize the view.
     * @param attrs the set of attributes read from the layout XML file.
     *
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public TextDescriptionComponent(final Context context, final AttributeSet attrs) {
        // The views are inflated before the attributes are read, because setTitle and
        // setDescription below write to titleView and descriptionView.
        super(context, attrs);
        initViews();

        final TypedArray attributes =
                context.obtainStyledAttributes(attrs, R.styleable.TextDescriptionComponent);

        // index 1 holds the title, index 0 the description
        final String titleValue = attributes.getString(1);
        // A missing attribute stays null, so setTitle hides the title view instead of showing
        // empty text.
        final String title = (titleValue != null) ? titleValue.toString() : null;
        final String descriptionValue = attributes.getString(0);
        final String description = (descriptionValue != null) ? descriptionValue.toString() : null;

        // The TypedArray is recycled once both strings have been copied out. It must not be read
        // after this point.
        attributes.recycle();
        setTitle(title);
        setDescription(description);
    }

    /**
     * This method initializes the components of the layout.
     */
    public final void initViews() {
        // The layout is inflated with attachToRoot true, so its views become children of this
        // LinearLayout and findViewById can reach them.
        final LayoutInflater inflater = (LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_text_description, this, true);

        // If the layout lacks either id, the field stays null and every setter below throws.
        titleView = (TextView) findViewById(R.id.text1);
        descriptionView = (TextView) findViewById(R.id.text2);
    }

    /**
     * method to fill in title and description of a text view
     *
     * @param title the title to set, hidden when empty or null
     * @param description the description to set, hidden when empty or null
     */
    public void setContent(String title, String description){

        // This behaves like setTitle followed by setDescription. A hidden view keeps its old text,
        // and a later non-empty value makes it visible again.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        else{
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(VISIBLE);
        }else{
            descriptionView.setVisibility(GONE);
        }
    }

    /**
     * Sets the description of the current view. If the
     * supplied description is empty or null, the description
     * view will be gone.
     *
     * @param description the description to set.
     */
    public void setDescription(final String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            descriptionView.setVisibility(VISIBLE);
        }
        else {
            descriptionView.setVisibility(GONE);
        }
    }

    /**
     * Sets the title of the current view. If the
     * supplied title is empty or null, the title
     * view will be gone.
     * @param title the title to set.
     */
    public void setTitle(final String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
        else{
            titleView.setVisibility(GONE);
        }
    }

    /**
     * The colour is applied even while the title is hidden, so it still holds when a title is set
     * later.
     */
    public void setTitleColor(int color) {
        this.titleView.setTextColor(color);
    }
}
