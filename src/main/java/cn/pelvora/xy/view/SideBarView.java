/*
 * Vertical index bar of the 27 SECTIONS entries, each drawn in an equal slice of the view's height
 * with the selected one highlighted. A touch or drag maps the finger's y position to a slice. When
 * the slice changes, the listener receives its letter and the optional hint TextView shows it.
 * Lifting or cancelling clears the selection and hides the hint. selected is the state that
 * onTouchEvent writes and onDraw reads.
 */
package cn.pelvora.xy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条，按下或滑动时回调选中的字母，并在提示框中显示
 */
public class SideBarView extends View {

	public static final String[] SECTIONS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private SectionIndexListener listener;
	private TextView hintView;
	private int selected = -1;
	private final Paint paint = new Paint();

	public SideBarView(Context context) {
		super(context);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHintView(TextView textView) {
		hintView = textView;
	}

	public void setOnSectionSelectedListener(SectionIndexListener sectionIndexListener) {
		listener = sectionIndexListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division can leave the slices short of the full height. For example, 500 px / 27
		// gives 18 px per slice and leaves 14 px unused at the bottom.
		int itemHeight = height / SECTIONS.length;
		for (int i = 0; i < SECTIONS.length; i++) {
			paint.setColor(i == selected ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(itemHeight * 0.7f);
			float x = width / 2 - paint.measureText(SECTIONS[i]) / 2;
			// Baseline at the bottom of slice i, with text 70% of the slice height.
			float y = itemHeight * i + itemHeight;
			canvas.drawText(SECTIONS[i], x, y, paint);
			// Clears the paint so each letter starts from defaults before its colour, font and
			// size are set again.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int height = getHeight();
		// For example, y = 250 in a 540 px view gives 250 / 540 * 27 = 12.5, so index 12 and "M".
		// A y far above or below the view falls outside 0..26 and is ignored below.
		int index = height > 0 ? (int) (event.getY() / height * SECTIONS.length) : -1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = -1;
			if (hintView != null) {
				hintView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Fires only when the slice changes, so dragging within one letter calls the listener
			// once.
			if (index >= 0 && index < SECTIONS.length && index != selected) {
				selected = index;
				if (listener != null) {
					listener.onSectionSelected(SECTIONS[index]);
				}
				if (hintView != null) {
					hintView.setText(SECTIONS[index]);
					hintView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Consumes every event, including the first down, so the moves and the up that follow keep
		// coming here.
		return true;
	}
}
