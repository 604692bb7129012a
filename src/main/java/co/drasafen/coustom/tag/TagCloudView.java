/*
 * Shows a list of tags as TextViews in one of two modes set by XML attributes. Linear mode wraps
 * tags into rows. Flow mode keeps one row and appends an optional "more" text view and a trailing
 * image. It stops placing tags once they would run into those extras. setTags builds one child per
 * tag, marked with tag value 1. onMeasure measures the children, rebuilds the extras in flow mode,
 * and positions every child itself. Tag clicks report their list position and text; the more view
 * reports -1 and an empty string.
 */
package co.drasafen.coustom.tag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.drasafen.R;
import co.drasafen.ResourceTable;
import co.drasafen.bean.TopicModelBean;
import co.drasafen.util.CommonUtil;

import java.util.List;

/**
 * 标签云展示view
 */
public class TagCloudView extends ViewGroup {
    private static final String TAG = TagCloudView.class.getSimpleName();

    private static final int DEFAULT_ITEM_LAYOUT = R.layout.item_tag; // 默认布局
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_BACKGROUND_RES = R.drawable.tag_background; // 默认drawable布局
    private static final int DEFAULT_IMAGE_BACKGROUND_COLOR = R.color.transparent;  // 默认图片资源
    private static final String DEFAULT_MORE_TEXT = " \u2026 "; // 默认more文本

    OnTagClickListener tagClickListener;

    private boolean showImage;
    private boolean showText;
    private int imageBackground;        // 图片文件id
    private String moreText; // 点击more的文本
    private int tagBackground;          // tag背景图片的id
    private float textSize;
    private int textColor;              // tag字体颜色
    private int padding;
    private int spacing;
    private boolean wrap;             // 是否自动换行
    private boolean flowMode;         // 是否使用流动模式

    private int verticalSpacing;        // 顶部间隔
    private int imageWidth;             // 图片的宽
    private int imageHeight;            // 图片的高
    /**
     * These stay 0 when there is no more view; layoutFlow also resets moreWidth when all tags fit.
     */
    private int moreWidth = 0;
    private int moreHeight = 0;

    /**
     * These are cached by each onMeasure and read by the layout helpers.
     */
    private int widthSize;
    private int heightSize;


    private int itemLayout;
    private LayoutInflater inflater;

    private TextView moreView = null;
    private ImageView imageView = null;
    private List<Object> tags; // 文本内容

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Attributes are read by index into the TagCloudView styleable array, so the indices below
        // must match its order.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceTable.Styleable.TagCloudView, defStyleAttr, defStyleAttr);
        // The size is read as a plain integer and later applied in sp.
        textSize = a.getInteger(3, DEFAULT_TEXT_SIZE);
        textColor = a.getColor(1, Color.WHITE);
        tagBackground = a.getResourceId(0, DEFAULT_BACKGROUND_RES);
        // Dimension defaults here are raw pixel values, not dp.
        padding = a.getDimensionPixelSize(2, 6);
        spacing = a.getDimensionPixelSize(6, 8);
        verticalSpacing = a.getDimensionPixelSize(5, 5);
        wrap = a.getBoolean(12, true);
        imageBackground = a.getResourceId(11, DEFAULT_IMAGE_BACKGROUND_COLOR);
        flowMode = a.getBoolean(7, false);
        showImage = a.getBoolean(9, true);
        showText = a.getBoolean(8, true);
        moreText = a.getString(10);
        itemLayout = a.getResourceId(13, DEFAULT_ITEM_LAYOUT);
        // The TypedArray must be recycled once every value has been read.
        a.recycle();
    }

    /**
     * 拦截触摸事件，如果xml中设置 wrap属性为false && 布局模式为流式，则阻止事件传播到子控件。
     *
     * @param ev event
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every gesture from the start. Children then get no touch
        // events, so tag clicks do not fire in this mode.
        return (!wrap && flowMode) || super.onInterceptTouchEvent(ev);
    }

    /**
     * 算法并没有使用此方法布局
     *
     * @param changed changed
     * @param l       l
     * @param t       t
     * @param r       r
     * @param b       b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Tags are measured first so their widths are known; the extras are measured separately in
        // addExtraViews.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        addExtraViews(widthMeasureSpec, heightMeasureSpec);

        int cl = 0, ct = verticalSpacing;
        // Both helpers call layout() on the children during measure and return the content height,
        // which is why onLayout is empty.
        int actualHeight = flowMode ? layoutFlow(cl, ct) : layoutLinear(cl, ct); // 此处计算整体高度，最后返回

        // 确定宽高，EXACTLY时使用给定高度
        setMeasuredDimension(widthSize, heightMode == MeasureSpec.EXACTLY ? heightSize : actualHeight);
    }

    private void addExtraViews(int widthMeasureSpec, int heightMeasureSpec) {
        // Linear mode has no image or more view.
        if (!flowMode)
            return;
        // The image and the more view of an earlier measure go first; only the tags carry a tag.
        for (int i = getChildCount() - 1; i >= 0; i--)
            if (getChildAt(i).getTag() == null)
                removeViewInLayout(getChildAt(i));

        // A new ImageView is built on every measure. Its measured size is kept so layoutFlow can
        // reserve room for it.
        if (showImage) {
            imageView = new ImageView(getContext());
            imageView.setImageResource(imageBackground);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            measureChild(imageView, widthMeasureSpec, heightMeasureSpec);

            imageWidth = imageView.getMeasuredWidth();
            imageHeight = imageView.getMeasuredHeight();
            // addViewInLayout adds the child without requesting another layout, which matters
            // because this runs inside onMeasure.
            addViewInLayout(imageView, -1, imageView.getLayoutParams());
        }

        if (showText) {
            moreView = (TextView) inflater.inflate(itemLayout, null);

            // Custom item layouts keep their own styling; only the default layout gets the
            // configured background, size and color.
            if (itemLayout == DEFAULT_ITEM_LAYOUT) {
                moreView.setBackgroundResource(tagBackground);
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                moreView.setTextColor(textColor);
            }
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreView.setLayoutParams(lp);
            moreView.setText((moreText == null || moreText.equals("")) ? DEFAULT_MORE_TEXT : moreText);
            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
            moreWidth = moreView.getMeasuredWidth();
            moreHeight = moreView.getMeasuredHeight();
            addViewInLayout(moreView, -1, lp);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position -1 and empty text set the more view apart from real tags, whose
                    // positions start at 0.
                    if (tagClickListener != null)
                        tagClickListener.onTagClick(-1, "");
                }
            });
        }
    }

    /**
     * Places tagged children along one row, then the more view and the image, and returns the
     * total height.
     */
    private int layoutFlow(int l, int t) {

        l += padding;

        // When the tags, plus padding and two spacings, fit beside the image, the more view is
        // dropped. moreView becomes null and moreWidth 0, so it is not positioned below.
        if (computeContentWidth() < widthSize - imageWidth) {
            moreView = null;
            moreWidth = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // The first child's height plus padding sets t, the bottom edge that every child in
            // the row is aligned to.
            if (i == 0) { // first child
                l = l + cw;
                t = ch + padding;
            } else {
                l = l + spacing + cw;
            }

            // Untagged children (the image and more view) only advance l here; they are positioned
            // after the loop.
            if (child.getTag() != null) {
                int isDrawable = (Integer) child.getTag();
                if (isDrawable == 1) {
                    // Example: widthSize 400, padding 6, spacing 8, more 30, image 40, l = 310
                    // gives right = 400 ≥ 400, so this tag and all after it are not placed.
                    int right = l + padding + spacing + padding + moreWidth + imageWidth;
                    if (right >= widthSize) {
                        // Taking the unplaced child back out of l lets the more view start just
                        // after the last placed tag.
                        l -= (padding + cw);
                        break;
                    }
                    child.layout(l - cw + verticalSpacing, t - ch, l + verticalSpacing, t);
                }

            }

        }

        if (moreView != null) {
            moreView.layout(l + padding + verticalSpacing, t - moreHeight, l + padding + verticalSpacing + moreWidth, t);
        }

        // t now includes the bottom padding. The image is centered vertically within this height
        // at the right edge.
        t = t + padding;
        if (imageView != null) {
            imageView.layout(widthSize - imageWidth - padding, (t - imageHeight) / 2, widthSize - padding, (t - imageHeight) / 2 + imageHeight);
        }

        return t;
    }

    /**
     * Wraps tags into rows and returns the total height. Example: widthSize 200, padding 6,
     * spacing 8, three children of width 80. l becomes 86, then 172, then 258; 258 + 14 > 200, so
     * the third child wraps with l = 86.
     */
    private int layoutLinear(int l, int t) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            l += padding + cw;

            if (i == 0) {
                // Only the first child sets the first row's bottom edge; later rows add the
                // current child's height plus verticalSpacing.
                t = padding + ch;
            }

            if (l + padding + spacing > widthSize) {
                l = padding + cw;
                t = t + ch + verticalSpacing;
                // A wrapped child starts at padding + spacing on the new row.
                child.layout(padding + spacing, t - ch, l + spacing, t);
            } else {
                child.layout(l - cw + spacing, t - ch, l + spacing, t);
            }
        }

        // Adds the bottom padding to the last row's bottom edge.
        return t + padding;
    }

    /**
     * Sums each tagged child's width plus padding and adds two spacings. Example: tags 50 and 70,
     * padding 6, spacing 8 gives 56 + 76 + 16 = 148.
     */
    private int computeContentWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        int childWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null) {
                int isDrawable = (Integer) child.getTag();
                if (isDrawable == 1) {
                    childWidth = childWidth + child.getMeasuredWidth() + padding;
                }
            }
        }
        return childWidth + spacing * 2;
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    public void setTags(List<Object> tags) {
        this.tags = tags;

        // This removes the old tags and any image or more view; flow mode adds the extras again on
        // the next measure.
        removeAllViews();
        // A null or empty list leaves the view with no children.
        if (this.tags != null && this.tags.size() > 0) {
            TextView tv;
            for (int i = 0; i < this.tags.size(); i++) {
                String content = "";
                tv = (TextView) inflater.inflate(itemLayout, null);
                tv.setTextColor(textColor);
                if (itemLayout == DEFAULT_ITEM_LAYOUT) { // 判断是否使用默认view
                    tv.setBackgroundResource(tagBackground);
                }
                // Only String and TopicModelBean elements give text; any other element shows just
                // "#".
                if (this.tags.get(i) instanceof String) {
                    content = this.tags.get(i).toString();
                } else if (this.tags.get(i) instanceof TopicModelBean) {
                    TopicModelBean model = (TopicModelBean) this.tags.get(i);
                    // While pressed, the tag shows createPressedDrawable; otherwise it shows the
                    // model's border drawable.
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, createPressedDrawable());
                    stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, createBorderDrawable(model));
                    content = model.getTopic();
                    String fontColor = model.getFontColor();
                    // The model's color is applied only when it is non-empty and starts with "#".
                    // A value parseColor cannot read makes it throw.
                    if (!TextUtils.isEmpty(fontColor) && fontColor.startsWith("#")) {
                        tv.setTextColor(Color.parseColor(fontColor));
                    }
                    tv.setBackground(stateListDrawable);

                }
                LayoutParams itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Every tag gets the configured sp size, whatever the item layout declares.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tv.setLayoutParams(itemLayoutParams);
                tv.setText("#" + content);
                // Tag value 1 is what addExtraViews, layoutFlow and computeContentWidth use to
                // tell tags from the extras.
                tv.setTag(1); // 标注为tag
                // Final copies let the click listener report this tag's list index and its text
                // without the "#" prefix.
                final int position = i;
                final String finalContent = content;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null)
                            tagClickListener.onTagClick(position, finalContent);
                    }
                });
                addView(tv);
            }
        }
        postInvalidate();
    }

    /**
     * Builds a rounded rectangle with a 1dp stroke and a 20dp corner radius. The default fill and
     * stroke are replaced by the model's colors when each is non-empty and starts with "#".
     */
    public GradientDrawable createBorderDrawable(TopicModelBean model) {
        int borderWidth = CommonUtil.dipToPixels(getContext(), 1.0F);
        int radius = CommonUtil.dipToPixels(getContext(), 20.0F);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#b1fdfbf7"));
        gradientDrawable.setStroke(borderWidth, Color.parseColor("#9c8d6c"));
        gradientDrawable.setCornerRadius(radius);
        String bgColor = model.getBgColor();
        String borderColor = model.getBorderColor();
        if (!TextUtils.isEmpty(bgColor) && bgColor.startsWith("#")) {
            gradientDrawable.setColor(Color.parseColor(bgColor));
        }
        if (!TextUtils.isEmpty(borderColor) && borderColor.startsWith("#")) {
            gradientDrawable.setStroke(borderWidth, Color.parseColor(borderColor));

        }
        return gradientDrawable;
    }

    /**
     * 创建点击效果的Drawable
     *
     * @return Drawable
     */
    public GradientDrawable createPressedDrawable() {
        // Uses the same stroke width and radius as createBorderDrawable so the shape keeps its
        // size when pressed; only the fill differs.
        int borderWidth = CommonUtil.dipToPixels(getContext(), 1.0F);
        int radius = CommonUtil.dipToPixels(getContext(), 20.0F);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#a08f65"));
        gradientDrawable.setStroke(borderWidth, Color.parseColor("#9c8d6c"));
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * position is the tag's index in the list passed to setTags, or -1 for the more view.
     */
    public interface OnTagClickListener {
        /**
         * 选中标签时回调
         *
         * @param position
         * @param text
         */
        void onTagClick(int position, String text);
    }
}
