/*
 * Exercises the support widgets one at a time inside a plain BaseActivity: SettingsItem reading
 * its attributes, CircleProcessBar drawing its arc, HighLightView turning a touch inside the
 * highlighted rect into a click, AdvVeriticalSeekBar mapping gain onto seek progress,
 * VerticalSeekBar turning touch height into progress for each rotation, and SmoothRecyclerView
 * scrolling a distant row to the top. Views are laid out and touched directly, and a Canvas
 * subclass records drawArc calls.
 */
package com.realsil.sdk.support.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.realsil.bbpro.R;
import com.realsil.sdk.support.base.BaseActivity;
import com.realsil.sdk.support.widget.SmoothRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.main.Id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh host activity before each test supplies the Context and theme for the views.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Sends one synthetic event straight to dispatchTouchEvent, with equal down and event times
     * and a meta state of 0.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void settingsItemAttributesSetTextsVisibilityArrowAndSeparators() {
        // Attributes are built in code as if read from XML; position 3 is the value whose
        // separators are checked at the end.
        SettingsItem item = new SettingsItem(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "Bluetooth")
                .addAttribute(R.attr.textColor, "#ff0000ff")
                .addAttribute(R.attr.subText, "On")
                .addAttribute(R.attr.subTextVisible, "true")
                .addAttribute(R.attr.subTextMaxLines, "2")
                .addAttribute(R.attr.isArrowVisible, "false")
                .addAttribute(R.attr.position, "3")
                .build());
        assertEquals("Bluetooth", item.titleView.getText().toString());
        // #ff0000ff is opaque blue in ARGB, equal to Color.BLUE.
        assertEquals(Color.BLUE, item.titleView.getCurrentTextColor());
        assertEquals("On", item.getSubText());
        assertEquals(View.VISIBLE, item.subTextView.getVisibility());
        assertEquals(2, item.subTextView.getMaxLines());
        assertEquals(View.GONE, item.secondTitleView.getVisibility());
        // isArrowVisible false makes the arrow INVISIBLE rather than GONE, so it keeps its space
        // in the row.
        assertEquals(View.INVISIBLE, item.findViewById(Id.iv_arrow_right).getVisibility());
        // For position 3 the top and bottom separators show and the middle one is hidden.
        assertEquals(View.VISIBLE, item.findViewById(Id.separate_top).getVisibility());
        assertEquals(View.GONE, item.findViewById(Id.separate_middle).getVisibility());
        assertEquals(View.VISIBLE, item.findViewById(Id.separate_bottom).getVisibility());
    }

    @Test
    public void circleProcessBarDrawsAnArcForTheProgress() {
        CircleProcessBar bar = new CircleProcessBar(activity);
        bar.setRadius(40);
        bar.setStrokeWidth(8);
        // Laid out 200 by 200, so the centre is at 100 on each axis.
        bar.layout(0, 0, 200, 200);
        List<float[]> arcs = new ArrayList<>();
        // Records each drawArc call as left, right, start angle, sweep and stroke width instead of
        // drawing it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(new float[]{oval.left, oval.right, start, sweep, paint.getStrokeWidth()});
            }
        };
        bar.onDraw(canvas);
        // At zero progress no arc is drawn.
        assertTrue(arcs.isEmpty());
        bar.setProgress(25);
        bar.onDraw(canvas);
        // The oval spans the centre plus or minus the radius plus half the stroke, 100 ± (40 + 4),
        // so 56 to 144; the arc starts at -90, the top, and progress 25 sweeps 25 × 360 / 100 = 90
        // degrees.
        assertEquals("[56.0, 144.0, -90.0, 90.0, 8.0]", java.util.Arrays.toString(arcs.get(0)));
    }

    @Test
    public void highLightViewClickInsideReachesTheListenerAndRemovesTheMask() {
        FrameLayout parent = new FrameLayout(activity);
        HighLightView mask = new HighLightView(activity);
        parent.addView(mask);
        // The fields are set directly, making the highlight the square from (10,10) to (50,50).
        mask.highlightRect = new Rect(10, 10, 50, 50);
        mask.targetView = new View(activity);
        List<View> clicked = new ArrayList<>();
        mask.clickListener = clicked::add;
        mask.layout(0, 0, 100, 100);
        // The mask bitmap is created at the laid-out size, 100 wide.
        assertEquals(100, mask.mBitmap.getWidth());

        // The down at (5,5) falls outside the highlight, so even an up inside it gives no click.
        touch(mask, MotionEvent.ACTION_DOWN, 5, 5);
        touch(mask, MotionEvent.ACTION_UP, 20, 20);
        assertTrue(clicked.isEmpty());
        // With down and up both inside the rect, the target view is passed to the listener and the
        // mask removes itself from its parent.
        touch(mask, MotionEvent.ACTION_DOWN, 20, 20);
        touch(mask, MotionEvent.ACTION_UP, 30, 30);
        assertSame(mask.targetView, clicked.get(0));
        assertNull(mask.getParent());
    }

    @Test
    public void advSeekBarShowsGainAsProgressPlusOffsetAndTheVerticalBarFollowsTouches() {
        AdvVeriticalSeekBar adv = new AdvVeriticalSeekBar(activity);
        adv.offset = -12;
        // With offset -12 a gain of -2 is stored as progress -2 - (-12) = 10; the label and
        // getGain add the offset back.
        adv.setProgress(-2);
        assertEquals(10, adv.seekBar.getProgress());
        assertEquals("-2", adv.bottomText.getText().toString());
        assertEquals(-2, adv.getGain());

        // CW270 has the minimum at the bottom, CW90 at the top.
        VerticalSeekBar bar = adv.seekBar;
        // The bar is 200 tall and the touch at y = 50 is a quarter of the way down; with the
        // minimum at the bottom that gives (200 - 50) / 200 × 100 = 75.
        bar.layout(0, 0, 40, 200);
        touch(bar, MotionEvent.ACTION_DOWN, 20, 50);
        assertEquals(75, bar.getProgress());
        // With CW90 the minimum is at the top, so the same height gives 50 / 200 × 100 = 25; a
        // move event sets progress just as a down does.
        bar = new VerticalSeekBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.seekBarRotation, "CW90").build());
        bar.layout(0, 0, 40, 200);
        touch(bar, MotionEvent.ACTION_MOVE, 20, 50);
        assertEquals(25, bar.getProgress());
    }

    @Test
    public void smoothRecyclerViewBringsAFarItemToTheTop() {
        SmoothRecyclerView list = new SmoothRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Sixty rows of 50 px in a list 500 px high leave only positions 0 to 9 on screen
                // at first.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(position));
            }

            public int getItemCount() {
                return 60;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildLayoutPosition(list.getChildAt(0)));

        // Position 30 is well outside the visible rows; movePending stays true until the move has
        // finished.
        list.smoothMoveToPosition(30);
        assertTrue(list.movePending);
        // Fifty idles of 100 ms advance the clock five seconds, enough for the scroll and any
        // follow-up adjustment to finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(list.movePending);
        // Afterwards row 30 is the first child and sits exactly on the top edge.
        assertEquals(30, list.getChildLayoutPosition(list.getChildAt(0)));
        assertEquals(0, list.getChildAt(0).getTop());
    }
}
