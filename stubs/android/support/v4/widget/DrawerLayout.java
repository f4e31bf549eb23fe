// Stand-in for the Android support library's DrawerLayout: the start drawer child is GONE when closed, VISIBLE when open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerOpened(View v);
		void onDrawerClosed(View v);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setDrawerListener(DrawerListener l) { listener = l; }
	/** Open. */
	public static boolean f(View v) { return g(v); }
	/** Visible. */
	public static boolean g(View v) { return v.getVisibility() == VISIBLE; }
	public static String c(int gravity) { return gravity == Gravity.START ? "START" : Integer.toHexString(gravity); }
	/** Lock mode: unlocked. */
	public int a(int gravity) { return 0; }

	/** Close. */
	public void e(View v) {
		v.setVisibility(GONE);
		if (listener != null) listener.onDrawerClosed(v);
	}

	/** The child with this layout_gravity, or null. */
	public View b(int gravity) {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (((LayoutParams) v.getLayoutParams()).gravity == gravity) return v;
		}
		return null;
	}

	/** Open the start drawer. */
	public void a() {
		View v = b(Gravity.START);
		if (v != null) {
			v.setVisibility(VISIBLE);
			v.bringToFront();
			if (listener != null) listener.onDrawerOpened(v);
		}
	}
}
