/*
 * Vertical LinearLayout with a collapsible header (child 0) above content (child 1), whose height
 * follows the user's vertical drags. When the window gains focus it takes the header's measured
 * height as the maximum. onInterceptTouchEvent claims a drag depending on whether the header is
 * hidden and on the state of an optional ListView or pull-down view. onTouchEvent adds each move's
 * dy to headerHeight, clamps it through setHeaderHeight, and on release snaps fully open or closed
 * with smoothSetHeaderHeight. onLayout applies headerHeight by trimming the header's bottom and
 * moving later children up by the collapsed amount.
 */
package co.drasafen.coustom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.wave.annotation.utils.DLog;

public class StickyLayout1 extends LinearLayout {
	interface HeaderStateListener {
		void onStateChanged();
		void onHeaderAnimationEnd();
	}

	public interface OnGiveUpTouchEventListener {
	}

	private View headerView;
	private View contentView;
	private int maxHeaderHeight;
	private int headerHeight;
	/**
	 * Set to 1 when a release snaps the header open and 2 when it snaps it closed.
	 */
	private int headerState = 1;
	private int touchSlop;
	private int lastX = 0;
	private int lastY = 0;
	private int downX = 0;
	private int downY = 0;
	/**
	 * Becomes true once the height reaches 0 and false once it reaches the maximum; between those
	 * bounds it keeps its previous value.
	 */
	private boolean headerHidden = false;
	private OnGiveUpTouchEventListener onGiveUpTouchEventListener;
	HeaderStateListener headerStateListener;
	private int topOffset;
	//内嵌内容，和判断内部列表滑动位置是否拦截
	ListView pullDownTemplateView;
	View pullDownView;
	// 内层视图已收起时忽略本次位移
	boolean ignoreChildTouch=false;
	private Handler handler=new Handler();

	public StickyLayout1(Context context) {
		super(context);
	}

	public StickyLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickyLayout1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPullDownTemplateView(ListView pullDownTemplateView) {
		this.pullDownTemplateView = pullDownTemplateView;
	}
	public void setPullDownView(View pullDownView) {
		this.pullDownView = pullDownView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// By focus time the children have been measured, so getMeasuredHeight is meaningful; once
		// both fields are set, later focus changes skip this.
		if (hasFocus && (headerView == null || contentView == null)) {
			initHeaderViews();
		}
	}

	/**
	 * 初始化头部和内容视图
	 */
	private void initHeaderViews() {
		// Needs at least two children; with none, headerView stays null and the next line throws.
		headerView = getChildAt(0);
		contentView = getChildAt(1);

		maxHeaderHeight = headerView.getMeasuredHeight();
		headerHeight = maxHeaderHeight;

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		Log.d("StickyLayout", "mTouchSlop = " + touchSlop);
		requestLayout();
	}

	public void setOnGiveUpTouchEventListener(
			OnGiveUpTouchEventListener onGiveUpTouchEventListener) {
		this.onGiveUpTouchEventListener = onGiveUpTouchEventListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = true;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
		switch (ev.getAction()) {
		// DOWN is never intercepted so children receive the gesture; lastY becomes the baseline
		// for the first move in onTouchEvent.
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			intercepted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Deltas are taken from the down point, not the previous event, so they give the
			// direction of the whole drag so far.
			final int deltaX = x - downX;
			final int deltaY = y - downY;
			// Hidden header: only a downward drag is claimed, and with a ListView only when its
			// first visible position is 0; a list scrolled to item 5 keeps the drag.
			if (headerHidden) {	//全已隐藏
				if (deltaY > 0) {	//下移
					if(pullDownTemplateView!=null){
						if (pullDownTemplateView.getFirstVisiblePosition() == 0) {
							intercepted=true;
						}else{
							intercepted=false;
						}
					}else{
						if (pullDownView == null || pullDownView.getHeight() > 0) {
							intercepted=true;
						}else{
							intercepted=false;
						}
					}
				}else{
					intercepted=false;
				}
			} else { // 头部未完全隐藏
				// Visible header: an upward drag is claimed unless pullDownView and its first
				// child both have height; pullDownView must be a ViewGroup or the cast throws.
				if (deltaY < 0) {
					if (pullDownView!=null&&pullDownView.getHeight() > 0) {
						View child = ((ViewGroup)pullDownView).getChildAt(0);
						if (child!=null&&child.getHeight() > 0) {
							intercepted = false;
						}else{
							intercepted=true;
						}
					}else{
						intercepted=true;
					}
				} else {
					intercepted = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			intercepted = false;
			downX=0;
			downY=0;
			break;
		default:
			intercepted = false;
			break;
		}
		Log.d("StickyLayout", "intercepted=" + intercepted);
		return intercepted;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		Log.d("StickyLayout", "x=" + x + "  y=" + y + "  mlastY=" + lastY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE: {
			// Relative to the previous event, because lastX and lastY are updated at the end of
			// every event.
			int dx = x - lastX;
			int dy = y - lastY;
			Log.d("StickyLayout", "mHeaderHeight=" + headerHeight + "  deltaY="
					+ dy + "  mlastY=" + lastY);
			// While the pull-down view's first child is missing or has zero height, a move with
			// the flag clear adds no height and sets the flag; the next move clears it and is
			// applied.
			if (pullDownView!=null&&!ignoreChildTouch) {
					View child = ((ViewGroup)pullDownView).getChildAt(0);
					if(child==null||child.getHeight()<=0){
						dy=0;
						ignoreChildTouch=true;
					}
			}else{
				ignoreChildTouch=false;
			}
			// May briefly leave the range: 40 plus a dy of -60 gives -20, which setHeaderHeight
			// then stores as 0.
			headerHeight += dy;
			setHeaderHeight(headerHeight);
			if (headerHeight <= 0) {
				headerHidden = true;
			} else if (headerHeight >= maxHeaderHeight) {
				headerHidden = false;
			}
			
			// Exact comparison with a double: a maximum of 300 fires at exactly 150, while a
			// maximum of 301 gives 150.5 and never matches the halfway case.
			if((maxHeaderHeight*0.5==headerHeight||headerHeight<=0)&&headerStateListener!=null){
				headerStateListener.onStateChanged();
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if(headerStateListener!=null&&event.getY()-lastY!=0){
				headerStateListener.onStateChanged();
			}
			// 当手指抬起时，根据当前的mHeaderHeight与mHeaderHeight的一半的大小 来判断
			// HeaderVeiw是向上滚动还是向下滚动
			int destHeight = 0;
			// Strictly more than half opens: with a maximum of 300, a height of 151 opens and 150
			// closes.
			if (headerHeight > maxHeaderHeight * 0.5) {
				//打开
				destHeight = maxHeaderHeight;
				headerState = 1;	
				headerHidden = false;
				ignoreChildTouch = false;
			} else {	//关闭
				destHeight = 0;	
				headerState = 2;
				headerHidden = true;
				ignoreChildTouch = false;
			}
			// Compared with the header's height from the last layout, so no animation starts when
			// it already has the target height.
			if(destHeight!=headerView.getHeight()){
				smoothSetHeaderHeight(headerHeight, destHeight, 500);
			}
			break;
		}
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return true;// 自己处理touch事件
	}
	
	//顶部收起打开动画
	public void smoothSetHeaderHeight(final int from, final int to,
			long duration) {
		// About 30 frames per second plus one: 500 ms gives 16 frames, so going from 120 to 300
		// moves 11.25 px per frame.
		final int frameCount = (int) (duration / 1000f * 30) + 1;
		final float partation = (to - from) / (float) frameCount;
		
		new StickyLayoutAnimThread(
				this, "Thread#smoothSetHeaderHeight", frameCount,to,from,partation).start();
	}

	final void setHeaderHeight(int height) {
		Log.d("StickyLayout", "setHeaderHeight height=" + height);
		// Clamps into 0..maxHeaderHeight; without a header view or its layout params nothing is
		// stored and no layout is requested.
		if (height < 0) {
			height = 0;
		} else if (height > maxHeaderHeight) {
			height = maxHeaderHeight;
		}
		if (headerView != null && headerView.getLayoutParams() != null) {
			headerHeight = height;
			requestLayout();
		}
	}

	/**
	 * Does not re-clamp the current headerHeight to the new maximum.
	 */
	final void setOriginalHeaderHeight(int height) {
		maxHeaderHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for(int i=0;i<getChildCount();i++){
			 View childAt = getChildAt(i);
			if(i==0){
				// The header's bottom becomes headerHeight; until the maximum is known (0 or less)
				// it keeps its laid-out bottom.
				int height=maxHeaderHeight<=0?childAt.getBottom() :headerHeight;
				childAt.layout(getChildAt(i).getLeft(), getChildAt(i).getTop(), 
							   getChildAt(i).getRight(), height);
			}else{
				// Moved up by the collapsed amount while the bottom stays: with a maximum of 300
				// and a height of 100, a top at 300 becomes 100.
				int Top=maxHeaderHeight<=0?getChildAt(i).getTop() :getChildAt(i).getTop()-maxHeaderHeight+headerHeight;
				DLog.e("===== "+Top+"    "+headerHeight+"   "+getResources().getDisplayMetrics().heightPixels+"  "+getChildAt(i).getBottom());
				childAt.layout(getChildAt(i).getLeft(), Top, 
						getChildAt(i).getRight(), getChildAt(i).getBottom());
			}
		}
	}
	
    /**
     * When the spec is not EXACTLY, only the paddings count, capped by the AT_MOST size;
     * children's widths are not added.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
            	result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Same rule as the width, with topOffset subtracted from the paddings.
            result = -topOffset + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
