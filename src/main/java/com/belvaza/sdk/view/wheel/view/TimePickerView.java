/*
 * Builds a date picker in code: a white panel with a cancel/confirm bar sits above three
 * equal-width wheels for year, month and day. The panel sits at the bottom of a FrameLayout, which
 * becomes either a Dialog's content or an overlay added to the activity's content view. When a
 * wheel settles on a new row it calls one shared listener, which rebuilds the day wheel after a
 * year or month change and then reports the new date. getTime and updateDays turn the wheel
 * indices into a Calendar date the same way: the year index is an offset from START_YEAR, the
 * month index is zero-based, and the day index is the day minus one. Cancel and confirm each call
 * their listener, if one is set, and then dismiss.
 */
package com.belvaza.sdk.view.wheel.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.belvaza.sdk.view.wheel.adapter.WheelAdapter;
import com.belvaza.sdk.view.wheel.listener.OnTimeSelectChangeListener;
import com.belvaza.sdk.view.wheel.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Year/month/day wheel picker with a cancel/confirm bar. It opens on today's date; years run from
 * 1900 to 2100. The views are built in code, so the picker needs no layout resources.
 */
public class TimePickerView {
    /**
     * Index 0 of the year wheel is 1900 and the last index is 200, so the wheel has 201 rows.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener timeSelectChangeListener;
    private final View.OnClickListener cancelListener;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    /**
     * Together, the current indices of these three wheels make up the selected date.
     */
    private final WheelView yearWheel, monthWheel, dayWheel;
    /**
     * Set only when isDialog was true; null sends show and dismiss down the overlay path instead.
     */
    private Dialog dialog;
    /**
     * The view from the latest show call, passed on to the confirm listener.
     */
    private View clickView;

    /**
     * Any of the three listeners may be null, since each one is checked before use. The last three
     * settings go unchanged to all three wheels.
     */
    public TimePickerView(Context context, OnTimeSelectListener timeSelectListener, OnTimeSelectChangeListener timeSelectChangeListener,
                          View.OnClickListener cancelListener, boolean isDialog, int itemVisibleCount, float lineSpacingMultiplier, boolean alphaGradient) {
        this.context = context;
        this.timeSelectListener = timeSelectListener;
        this.timeSelectChangeListener = timeSelectChangeListener;
        this.cancelListener = cancelListener;

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);

        // Top bar: cancel on the left, confirm on the right
        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(0xFFF5F5F5);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // The labels are the platform's stock cancel and OK strings, so they follow the device
        // language.
        TextView cancelText = createBarButton(context.getString(android.R.string.cancel));
        TextView submitText = createBarButton(context.getString(android.R.string.ok));
        topBar.addView(cancelText);
        // This zero-width spacer has weight 1 and takes up all the free width between the two
        // buttons.
        topBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        topBar.addView(submitText);
        // The buttons fill the 44dp height because createBarButton gives them MATCH_PARENT height.
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        LinearLayout wheels = new LinearLayout(context);
        yearWheel = new WheelView(context, itemVisibleCount, lineSpacingMultiplier, alphaGradient);
        monthWheel = new WheelView(context, itemVisibleCount, lineSpacingMultiplier, alphaGradient);
        dayWheel = new WheelView(context, itemVisibleCount, lineSpacingMultiplier, alphaGradient);
        // Zero width with weight 1 splits the row into thirds; the height comes from
        // WheelView.onMeasure.
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Calendar now = Calendar.getInstance();
        // Each adapter is set before its setCurrentItem call, because setAdapter clamps the old
        // selection to the new item count.
        yearWheel.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        // For example, the year 2000 becomes index 2000 - 1900 = 100.
        yearWheel.setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        // Calendar.MONTH is zero-based, so it maps straight onto the 1..12 adapter, where index 0
        // shows 1.
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        // This must come after the year and month are set, because the day wheel's length is read
        // from them.
        updateDays();
        // This follows updateDays so that the day adapter already covers the whole month.
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);

        // A new year or month changes the number of days, so the day wheel is rebuilt first
        WheelView.OnItemSelectedListener dateChanged = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheel, int index) {
                // When updateDays installs a new adapter, it clamps the day index. For example,
                // day index 30 (the 31st) becomes 27 (the 28th) when the month moves to a 28-day
                // February.
                if (wheel != dayWheel) {
                    updateDays();
                }
                // getTime runs after updateDays, so the reported day always exists in its month.
                if (TimePickerView.this.timeSelectChangeListener != null) {
                    TimePickerView.this.timeSelectChangeListener.onTimeSelectChanged(getTime());
                }
            }
        };
        // setCurrentItem never calls this listener; only a settle in computeScroll does.
        yearWheel.setOnItemSelectedListener(dateChanged);
        monthWheel.setOnItemSelectedListener(dateChanged);
        dayWheel.setOnItemSelectedListener(dateChanged);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener gets the cancel TextView, not the view that was passed to
                // show.
                if (TimePickerView.this.cancelListener != null) {
                    TimePickerView.this.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimePickerView.this.timeSelectListener != null) {
                    // getTime reads the wheels at the moment of the tap, and a wheel that is still
                    // moving gives its nearest row.
                    TimePickerView.this.timeSelectListener.onTimeSelect(getTime(), clickView);
                }
                dismiss();
            }
        });

        rootView = new FrameLayout(context);
        // Gravity.BOTTOM pins the panel to the bottom of the root; in overlay mode the root fills
        // the whole content area.
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (isDialog) {
            createDialog();
        } else {
            // Laid over the activity, the picker dims what lies behind it
            rootView.setBackgroundColor(0x60000000);
        }
    }

    /**
     * Called only from the constructor, so rootView becomes the dialog's content exactly once.
     */
    private void createDialog() {
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        // Pressing back closes the dialog without calling the cancel or confirm listener.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // With a transparent window background only the panel's own white shows, and the
            // window is as wide as the screen and as tall as its content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows the picker. v is handed back to OnTimeSelectListener on confirm.
     */
    public void show(View v) {
        // Overwritten on every call, so a later confirm reports the view from the most recent
        // show.
        clickView = v;
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null) {
            // Overlay mode needs context to be an Activity; any other Context fails this cast.
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // With no dialog and no parent, dismiss does nothing, so calling it twice is allowed.
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * The picker's own Dialog; null when it was built with isDialog(false).
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The panel holding the bar and the wheels. Its parent is a FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * The selected date at midnight.
     */
    private Date getTime() {
        Calendar c = Calendar.getInstance();
        // clear() removes the time of day from getInstance, milliseconds included, so the same
        // indices always give equal Dates. For example, indices 100, 2 and 14 give day 15 of month
        // field 2 in the year 2000.
        c.clear();
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
        return c.getTime();
    }

    /**
     * Sets the day wheel to the length of the selected month, keeping the day where it still
     * exists.
     */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // getActualMaximum needs only the year and month, so day 1 is enough. For example,
        // February of a leap year gives a 1..29 adapter.
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        dayWheel.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Makes one bar label: blue 16sp text, centred, with 16dp padding on each side, its own width
     * and the full bar height.
     */
    private TextView createBarButton(String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF057DFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    private int dp(float value) {
        // Converts dp to pixels for this display and drops the fraction; for example, 44 at a
        // density of 2.75 gives 121.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Whole numbers from min to max.
     */
    private static class NumericWheelAdapter implements WheelAdapter<Integer> {
        /**
         * Both bounds are inclusive.
         */
        private final int min;
        private final int max;

        NumericWheelAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // For example, 1..12 gives 12 - 1 + 1 = 12 items.
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            // There is no bounds check; callers keep index within 0..count-1.
            return min + index;
        }

        @Override
        public int indexOf(Integer value) {
            // The inverse of getItem, so indexOf(2000) with min 1900 is 100. Unboxing a null value
            // throws.
            return value - min;
        }
    }

    /**
     * One vertical wheel. Dragging scrolls it, a fling keeps it turning, and it always comes to
     * rest on a whole row, which then counts as selected.
     */
    private static class WheelView extends View {
        interface OnItemSelectedListener {
            void onItemSelected(WheelView wheel, int index);
        }

        private static final int COLOR_CENTER = 0xFF2A2A2A;
        private static final int COLOR_OUT = 0xFFA8A8A8;
        private static final int COLOR_DIVIDER = 0xFFD5D5D5;

        /**
         * At least 1, so onMeasure never gives a zero height.
         */
        private final int visibleCount;
        private final boolean alphaGradient;
        private final int itemHeight;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final OverScroller scroller;
        private VelocityTracker velocityTracker;
        private WheelAdapter<Integer> adapter;
        private OnItemSelectedListener listener;
        // Scroll offset in pixels; row i is centred at i * itemHeight
        private int position;
        /**
         * The last row that was reported or set in code; the listener fires only when a settle
         * ends on a different row.
         */
        private int selected;
        /**
         * The finger's Y at the previous event, used to turn each move into a pixel delta.
         */
        private float lastY;
        /**
         * True from finger lift until the wheel rests on a whole row; computeScroll snaps and
         * reports only while it is set.
         */
        private boolean settling;

        WheelView(Context context, int visibleCount, float lineSpacingMultiplier, boolean alphaGradient) {
            super(context);
            this.visibleCount = Math.max(1, visibleCount);
            this.alphaGradient = alphaGradient;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics()));
            // The row pitch is at least 1 px, so the divisions by itemHeight in getCurrentItem and
            // onDraw stay valid. For example, 18sp at density 3 is 54 px, and a multiplier of 2
            // gives 108 px rows.
            itemHeight = Math.max(1, (int) (paint.getTextSize() * lineSpacingMultiplier));
            scroller = new OverScroller(context);
        }

        void setAdapter(WheelAdapter<Integer> adapter) {
            this.adapter = adapter;
            // The old index is kept if the new adapter still has it; otherwise the wheel moves to
            // the last row. No listener is called.
            setCurrentItem(Math.min(selected, adapter.getItemsCount() - 1));
        }

        void setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
        }

        void setCurrentItem(int index) {
            // Stops any fling or snap and clears settling, so a running animation can't overwrite
            // the jump or report after it.
            scroller.forceFinished(true);
            settling = false;
            selected = index;
            // Nothing is clamped here, so callers pass an index within the adapter's range.
            position = index * itemHeight;
            invalidate();
        }

        /**
         * The row nearest the centre, also while the wheel is still moving.
         */
        int getCurrentItem() {
            // Rounds the pixel offset to the nearest row and clamps it to the adapter. For
            // example, with 108 px rows, position 170 gives 1.574, which rounds to 2.
            return Math.max(0, Math.min(adapter.getItemsCount() - 1, Math.round(position / (float) itemHeight)));
        }

        private void setPosition(int newPosition) {
            // Keeps the first row from moving below the centre and the last row from moving above
            // it. For example, 201 rows of 108 px allow positions 0..21600.
            position = Math.max(0, Math.min((adapter.getItemsCount() - 1) * itemHeight, newPosition));
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is always visibleCount rows, whatever the parent's height spec; the width
            // follows the spec.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleCount);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without an adapter the touch is not consumed, so the event can go to other views.
            if (adapter == null) {
                return false;
            }
            // The tracker is obtained on the first event and recycled on lift, so each gesture
            // gets a fresh one.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch stops a fling or snap where it is, so the user can catch a moving
                    // wheel.
                    scroller.forceFinished(true);
                    settling = false;
                    lastY = event.getY();
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger up makes lastY - y positive, which scrolls toward later
                    // rows.
                    setPosition(position + Math.round(lastY - event.getY()));
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled drag takes the same path, so it still ends on a whole row.
                case MotionEvent.ACTION_CANCEL:
                    // The velocity is in pixels per second. It is negated below because an upward
                    // fling has a negative Y velocity but has to increase position.
                    velocityTracker.computeCurrentVelocity(1000);
                    // The fling uses the same 0..last-row range as setPosition, and computeScroll
                    // drives it frame by frame.
                    scroller.fling(0, position, 0, (int) -velocityTracker.getYVelocity(), 0, 0, 0, (adapter.getItemsCount() - 1) * itemHeight);
                    velocityTracker.recycle();
                    velocityTracker = null;
                    settling = true;
                    postInvalidateOnAnimation();
                    break;
            }
            // Returning true for every action, DOWN included, makes the wheel receive the rest of
            // the gesture.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each frame applies the scroller's offset and asks for another frame until the fling
            // or snap ends.
            if (scroller.computeScrollOffset()) {
                setPosition(scroller.getCurrY());
                postInvalidateOnAnimation();
            } else if (settling) {
                // Snap to the nearest whole row, then report it
                int target = getCurrentItem();
                // The pixels left to the target row's centre; for example, position 170 with
                // target 2 and 108 px rows gives dy = 46.
                int dy = target * itemHeight - position;
                if (dy != 0) {
                    // The snap is itself a scroller run, so once it finishes this branch finds dy
                    // at 0 and reports.
                    scroller.startScroll(0, position, 0, dy);
                    postInvalidateOnAnimation();
                } else {
                    settling = false;
                    // Settling back onto the same row reports nothing.
                    if (target != selected) {
                        selected = target;
                        if (listener != null) {
                            listener.onItemSelected(this, target);
                        }
                    }
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (adapter == null) {
                return;
            }
            float centerY = getHeight() / 2f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Draws only the rows that can show, plus one spare on each side, clamped to the
            // adapter. For example, position 1296 with 108 px rows and 5 visible rows draws rows 9
            // to 15.
            int first = Math.max(0, position / itemHeight - visibleCount / 2 - 1);
            int last = Math.min(adapter.getItemsCount() - 1, position / itemHeight + visibleCount / 2 + 1);
            for (int i = first; i <= last; i++) {
                // Each row is shifted up by the scroll offset, so the row at position lands
                // exactly on centerY.
                float y = centerY + i * itemHeight - position;
                float distance = Math.abs(y - centerY);
                // Only a row within half a row of the centre gets the dark colour.
                paint.setColor(distance < itemHeight / 2f ? COLOR_CENTER : COLOR_OUT);
                if (alphaGradient) {
                    // Alpha falls linearly from 255 at the centre to 0 at the top and bottom
                    // edges; halfway out it is 127. setColor resets the alpha for each row, so the
                    // fading doesn't build up.
                    paint.setAlpha((int) (255 * Math.max(0f, 1f - distance / Math.max(1f, centerY))));
                }
                // Ascent is negative, so subtracting the mean of ascent and descent centres the
                // glyphs on y.
                canvas.drawText(String.valueOf(adapter.getItem(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
            }
            // This setColor also brings the alpha back to full, so the dividers are never faded.
            paint.setColor(COLOR_DIVIDER);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
    }
}
