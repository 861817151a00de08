/*
 * A horizontal scroll strip that holds one centered horizontal LinearLayout row of button views,
 * and can scroll so that the selected button sits in the middle. Every constructor runs init,
 * which hides the scroll bar and adds that row. The row's onLayout runs any pending
 * scrollToSelected once the layout has changed. An optional listener sees each touch event before
 * the normal dispatch.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

@Deprecated
public class SimpleBtnList extends HorizontalScrollView {
    //设置
    public int normalColor = 0xff8c8c8c;
    public int selectedColor = 0xff32bea0;
    public float textSize = 12;
    /**
     * These margins are not applied to any view here. scrollToSelected adds both of them to every
     * button's width, so they must match the margins the buttons really have.
     */
    public int itemMarginLeft = 0, itemMarginRight = 0;
    /**
     * The order must follow the buttons' left-to-right order in the row, because scrollToSelected
     * sums widths by index.
     */
    public ArrayList<View> buttons = new ArrayList<>();

    /**
     * Replaces any earlier listener. Passing null stops the forwarding.
     */
    public void AddDispatchTouchListener(OnTouchListener listener) {
        dispatchTouchListener = listener;
    }

    protected OnTouchListener dispatchTouchListener;

    protected void init(Context context) {
        setHorizontalScrollBarEnabled(false);

        // Button widths are only known after layout, so a scroll requested earlier waits in
        // pendingScroll and runs here without animation. It is skipped while userScrolling is
        // true, and the flag stays set for a later layout pass.
        contentLayout = new LinearLayout(getContext()) {
            @Override
            protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
                super.onLayout(isChanged, l, t, r, b);
                if (isChanged) {
                    laidOut = true;
                    if (pendingScroll && !userScrolling) {
                        pendingScroll = false;
                        scrollToSelected(false);
                    }
                }
            }
        };
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row keeps its content width and hugs the left edge, so scroll offsets map directly
        // to button positions.
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        contentLayout.setLayoutParams(params);
        addView(contentLayout);
    }

    protected OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttons != null) {
                for (int i = 0, len = buttons.size(); i < len; i++) {
                    View item = buttons.get(i);
                    if (item == v) {
                        // a matching button does nothing further here
                        return;
                    }
                }
            }
        }
    };

    public SimpleBtnList(Context context) {
        super(context);
        init(context);
    }

    public SimpleBtnList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleBtnList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Centers the selected button: xDest sums margin plus width for every earlier button, then
     * moves back by half the space left around the selected one. Example: buttons 100 wide, no
     * margins or padding, selectedIndex 3 and a 400-wide view give 300 − (400 − 100) / 2 = 150. An
     * out-of-range index, including the default −1, jumps back to the start.
     */
    protected void scrollToSelected(boolean isAnim) {
        if (selectedIndex < 0 || selectedIndex >= buttons.size()) {
            this.scrollTo(0, 0);
            return;
        }

        int xDest = 0;
        for (int i = 0; i < selectedIndex; i++) {
            View item = buttons.get(i);
            xDest += itemMarginLeft;
            xDest += itemMarginRight;
            xDest += item.getWidth();
        }
        int xOff = this.getWidth() - getPaddingLeft() - getPaddingRight();
        xOff -= itemMarginLeft;
        xOff -= itemMarginRight;
        xOff -= buttons.get(selectedIndex).getWidth();
        xOff = (xOff / 2);
        xDest -= xOff;
        if (isAnim) {
            this.smoothScrollTo(xDest, 0);
        } else {
            this.scrollTo(xDest, 0);
        }
    }

    protected LinearLayout contentLayout;
    protected boolean laidOut = false;
    protected boolean userScrolling = false;
    protected boolean pendingScroll = false;
    /**
     * −1 means that no button is selected.
     */
    protected int selectedIndex = -1;

    /**
     * The listener only observes: its return value is ignored, and the event always goes on to the
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null) {
            dispatchTouchListener.onTouch(SimpleBtnList.this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
