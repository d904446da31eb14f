/*
 * A step indicator that builds one child view per Step inside parentLayout, with thin separators
 * between them, and styles each step by its id relative to the current step id. setSteps must run
 * before setStepSelected, which searches parentLayout's children by id and reads the number
 * container stored in each child's tag. Steps before the current one are clickable, and their
 * clicks are posted as a notification through the application's notification center together with
 * the clicked view, not delivered to a listener field.
 */
package com.rensatec.wallet.ui.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensatec.bbvawalletco.R;
import com.rensatec.wallet.WalletApplication;
import com.rensatec.wallet.tools.Tools;
import com.rensatec.wallet.ui.components.natives.TextViewNative;

import java.util.ArrayList;

public class StepNumberComponent extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.parentLayout)
    public LinearLayout parentLayout;

    public Unbinder unbinder;

    public StepNumberComponent(Context context) {
        super(context);
        init();
    }

    public StepNumberComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds a new outlined circle on each call: a b2 stroke 2 density pixels wide with no fill,
     * since the paint style is STROKE.
     */
    private ShapeDrawable getShapeStepSelected() {

        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());

        drawable.getPaint().setColor(getResources().getColor(R.color.b2));
        drawable.getPaint().setStyle(Paint.Style.STROKE);
        drawable.getPaint().setStrokeWidth(Tools.densityPixels(2));

        return drawable;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_step_number, this, true);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onClick(View view) {
        // The posted object is the clicked stepNumberLayout, whose id setSteps set to the step id,
        // so receivers can tell which step was chosen.
        WalletApplication.getInstance().getToolBox().getNotificationCenter().postNotification("kNotificationStepNumberComponenetClickNotification", view);
    }

    /**
     * Outlines the number container of the child whose view id equals id and colors its number b2.
     */
    public void setStepSelected(int id) {
        final int childrenCount = parentLayout.getChildCount();
        View selectedView = null;
        boolean isStepFound = false;

        // Stops at the first child whose id matches.
        for (int index = 0; index < childrenCount && !isStepFound; index++) {
            selectedView = parentLayout.getChildAt(index);
            if (selectedView.getId() == id) {
                isStepFound = true;
            }
        }

        if (selectedView != null) {
            // Read from the tag because setSteps replaced the container's own id with the step id,
            // so a lookup by R.id.stepNumberLayout would no longer find it.
            LinearLayout stepNumberLayout = (LinearLayout) selectedView.getTag(R.id.stepNumberLayout);
            stepNumberLayout.setBackground(getShapeStepSelected());

            TextViewNative textNumber = (TextViewNative) selectedView.findViewById(R.id.stepNumberTextView);
            if (textNumber != null) {
                textNumber.setTextColor(getResources().getColor(R.color.b2));
            }
        }

    }

    /**
     * Rebuilds the whole indicator: a null list leaves the current children untouched, while any
     * other list clears parentLayout first. Example with available ids 1, 2, 3 and currentStepId
     * 2: step 1 is black and clickable, step 2 is selected in b2 and not clickable, step 3 is
     * disabled, and two separators sit between them.
     */
    public void setSteps(ArrayList<Step> steps, int currentStepId) {

        if (steps != null) {

            parentLayout.removeAllViews();

            int stepsSize = steps.size();
            Step step;

            for (int index = 0; index < stepsSize; index++) {
                step = steps.get(index);
                int stepId = step.getId();

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent, so the child's root layout attributes are not applied
                // and parentLayout gives it default params on addView.
                View customView = inflater.inflate(R.layout.layout_child_component_step, null);
                // The step id doubles as the view id, which setStepSelected relies on; the number
                // shown is also the id, not the list position.
                customView.setId(step.getId());

                TextView stepNumberTextView = (TextViewNative) customView.findViewById(R.id.stepNumberTextView);
                stepNumberTextView.setText(String.valueOf(step.getId()));

                String stepTitle = step.getTitle();

                TextView stepTitleTextView = (TextViewNative) customView.findViewById(R.id.stepTitleTextView);
                if (!TextUtils.isEmpty(stepTitle)) {
                    stepTitleTextView.setText(stepTitle);
                }

                LinearLayout stepNumberLayout = (LinearLayout) customView.findViewById(R.id.stepNumberLayout);
                stepNumberLayout.setId(step.getId());
                customView.setTag(R.id.stepNumberLayout, stepNumberLayout);
                // Unavailable steps, and available steps after the current one, are only disabled
                // and keep the layout's default colors.
                if (step.isAvailable()){
                    if (stepId == currentStepId) {
                        stepNumberLayout.setSelected(true);
                        stepNumberTextView.setTextColor(getResources().getColor(R.color.b2));
                        stepTitleTextView.setTextColor(getResources().getColor(R.color.b2));

                        // The current step takes no clicks, so no notification is posted for it.
                        stepNumberLayout.setClickable(false);
                        stepNumberLayout.setOnClickListener(null);
                    } else if (stepId < currentStepId) {
                        stepNumberLayout.setSelected(false);
                        stepNumberTextView.setTextColor(getResources().getColor(R.color.black));
                        stepTitleTextView.setTextColor(getResources().getColor(R.color.black));

                        stepNumberLayout.setClickable(true);
                        stepNumberLayout.setOnClickListener(this);
                    } else {
                        stepNumberLayout.setEnabled(false);
                    }
                } else {
                    stepNumberLayout.setEnabled(false);
                }

                parentLayout.addView(customView);

                // A separator follows every step except the last, so n steps give 2n−1 children in
                // parentLayout.
                if ((index + 1) < stepsSize) {

                    // The separator is 2 density pixels thick with weight 1, so separators share
                    // the leftover space, and its negative side margins let each line reach 8
                    // density pixels into the neighbouring steps.
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, Tools.densityPixels(2));
                    params.weight = 1;
                    params.topMargin = Tools.densityPixels(30);
                    params.leftMargin = Tools.densityPixels(-8);
                    params.rightMargin = Tools.densityPixels(-8);

                    View separatorView = new View(getContext());
                    separatorView.setLayoutParams(params);
                    separatorView.setBackgroundColor(getResources().getColor(R.color.g2));

                    parentLayout.addView(separatorView);

                }
            }
        }
    }

    /**
     * Data for one step; the two-argument constructor marks it available, and the three-argument
     * one takes availability from nameFree.
     */
    public static class Step {

        public int id;
        public String title;
        public boolean available;

        public Step(int id, String name) {
            this.id = id;
            this.title = name;
            this.available = true;
        }

        public Step(int id, String name, boolean nameFree) {
            this(id, name);
            this.available = nameFree;
        }


        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isAvailable() {
            return available;
        }
    }
}
