package com.galdevo.parallaxrecycleradapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * Adapter that reserves adapter position 0 for an optional header. When a header is set, every
 * content position is shifted down by one.
 */
public class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ScrollListener {
        void onScroll(float ratio, float scrollOffset, View header);
    }

    public interface OnClickEvent {
        void onClick(View v, int pos);
    }


    private int scrollOffset;
    private ScrollListener scrollListener;
    OnClickEvent clickListener;
    private ContentAdapter contentAdapter;
    private RecyclerView recyclerView;

    ClippingLayout header;

    /**
     * Translates and clips the header, provoking the parallax scroll effect
     *
     * @param y the scroll amount; the header is moved by half of it
     */
    public void translateHeader(float y) {
        // setTranslationY exists only from API 11. Older devices get a zero-length
        // TranslateAnimation with fillAfter, so the offset stays in place after it "ends".
        if (Build.VERSION.SDK_INT >= 11) {
            header.setTranslationY(0.5f * y);
        } else {
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0.5f * y, 0.5f * y);
            anim.setFillAfter(true);
            anim.setDuration(0);
            header.startAnimation(anim);
        }
        // Clip the header by the same amount it was translated
        header.setClipBottom(Math.round(0.5f * y));

        if (scrollListener != null) {
            // The ratio is the share of the header height already scrolled, capped at 1. For
            // example, header 400 and y 100 gives 50 / 200 = 0.25, and y 400 or more gives 1.
            float v = Math.min(1, y * 0.5f / (header.getHeight() * 0.5f));
            scrollListener.onScroll(v, y, header);
        }

    }


    /**
     * Binds the list itens
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (contentAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        }

        // Without a header every position goes to contentAdapter unchanged. With a header,
        // position 0 is the header and content index = position - 1.
        if (position != 0 && header != null) {
            contentAdapter.bindViewHolder(holder, position - 1);
        } else if (header == null) {
            contentAdapter.bindViewHolder(holder, position);
        }
        if (clickListener != null) {
            // The listener gets the content index, so with a header set the header row itself
            // reports -1.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v, position - (header == null ? 0 : 1));
                }
            });
        }
    }

    /**
     * Creates the list view holder, using the header view for the header type
     * @param parent The parent ViewGroup.
     * @param viewType The ViewType (getHeader view or another child of the list)
     * @return Recycler View Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (contentAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        }

        // View type 2 only becomes the header holder when a header exists. Otherwise it falls
        // through to contentAdapter.
        if (viewType == 2 && header != null) {
            return new HeaderViewHolder(header);
        } else {

            // Sync the header translation with the current position of the first item
            if (viewType == 3 && header != null && recyclerView != null) {
                RecyclerView.ViewHolder tempViewHolder = recyclerView.findViewHolderForPosition(0);
                if (tempViewHolder != null) {
                    this.translateHeader(-tempViewHolder.itemView.getTop());
                    scrollOffset = -tempViewHolder.itemView.getTop();
                }
            }
            return contentAdapter.createViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemCount() {
        if (contentAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        } else {
            // The header takes one extra slot on top of the content count.
            return contentAdapter.getCount() + (header == null ? 0 : 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (contentAdapter == null) {
            throw new NullPointerException("You must call implementRecyclerAdapterMethods");
        } else {
            // Position 0 is type 2, position 1 is type 3 and all others are type 1. These values
            // are what onCreateViewHolder branches on, and contentAdapter receives them unchanged.
            return position == 1 ? 3 : (position == 0 ? 2 : 1);
        }
    }

    /**
     * View holder for the header
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Layout that wraps the header and can clip its drawing
     */
    static class ClippingLayout extends RelativeLayout {

        private int clipBottom;
        private boolean clipEnabled = true;

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Clipping happens only while clipEnabled is true. clipBottom moves the bottom edge of
            // the clip rectangle by that many pixels.
            if (clipEnabled) {
                canvas.clipRect(new Rect(getLeft(), getTop(), getRight(), getBottom() + clipBottom));
            }
            super.dispatchDraw(canvas);
        }

        public void setClipBottom(int clipBottom) {
            this.clipBottom = clipBottom;
            // Redraw so dispatchDraw picks up the new clip.
            invalidate();
        }


        protected ClippingLayout(Context context) {
            super(context);
        }
    }

    /**
     * Supplies the list content shown below the header
     */
    public interface ContentAdapter {
        /**
         * Positions given to this adapter are content indexes and never include the header slot.
         */
        public int getCount();

        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        public void bindViewHolder(RecyclerView.ViewHolder holder, int position);
    }
}
