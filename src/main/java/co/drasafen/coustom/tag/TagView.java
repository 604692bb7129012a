/*
 * Builds rows of TextViews from a copy of the TagInfo list. Each tag is measured with no limit and
 * starts a new horizontal row when it would overflow the content width. setTags rebuilds at once
 * only after hasLaidOut is set; before that it only stores the copy.
 */
package co.drasafen.coustom.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows TagInfo tags as TextViews in rows as wide as the view. The rows need the view's width, so
 * the first layoutTags waits for the first global layout (TagViewLayoutListener).
 */
public class TagView extends LinearLayout {
    boolean hasLaidOut;
    private List<TagInfo> tags = new ArrayList<TagInfo>();

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        getViewTreeObserver().addOnGlobalLayoutListener(new TagViewLayoutListener(this));
    }

    public void setTags(List<TagInfo> tags) {
        // The list is copied, so later changes to the caller's list don't change the tags shown.
        this.tags.clear();
        this.tags.addAll(tags);
        if (hasLaidOut) {
            layoutTags();
        }
    }

    void layoutTags() {
        removeAllViews();
        // Content width inside the padding; it is 0 or negative before the view has been laid out.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        LinearLayout row = null;
        int rowWidth = 0;
        for (TagInfo info : tags) {
            TextView tagText = new TextView(getContext());
            tagText.setText(info.text);
            // A zero or non-positive field keeps the TextView default, and a background drawable
            // takes precedence over a background colour.
            if (info.textColor != 0) tagText.setTextColor(info.textColor);
            if (info.textSize > 0) tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, info.textSize);
            if (info.background != null) tagText.setBackgroundDrawable(info.background);
            else if (info.backgroundColor != 0) tagText.setBackgroundColor(info.backgroundColor);
            // UNSPECIFIED is 0, which is also makeMeasureSpec(0, UNSPECIFIED), so the tag takes
            // its natural size.
            tagText.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int tagWidth = tagText.getMeasuredWidth();
            // For example, with width 300, a row at 250 and a tag 80 wide, a new row starts.
            // Because rowWidth must be above 0, a tag wider than the view goes alone on a row
            // instead of leaving an empty one.
            if (row == null || (rowWidth + tagWidth > width && rowWidth > 0)) {
                row = new LinearLayout(getContext());
                addView(row);
                rowWidth = 0;
            }
            row.addView(tagText);
            rowWidth += tagWidth;
        }
    }
}
