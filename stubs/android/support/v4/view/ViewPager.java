// Stand-in for the Android support library's ViewPager: holds every page's fragment and shows the current one.
package android.support.v4.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
	private FragmentPagerAdapter adapter;
	private Fragment[] pages = new Fragment[0];
	private int current;

	public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		// Every page is built and added at once, unlike the support ViewPager, which builds only
		// pages within its offscreen limit of the current one.
		pages = new Fragment[adapter.getCount()];
		FragmentTransaction t = adapter.fm.beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			pages[i] = adapter.getItem(i);
			t.add(getId(), pages[i]);
			if (i != current) t.hide(pages[i]);
		}
		t.commitAllowingStateLoss();
	}

	public FragmentPagerAdapter getAdapter() { return adapter; }

	public void setCurrentItem(int item) {
		current = item;
		if (pages.length > 0) {
			FragmentTransaction t = adapter.fm.beginTransaction();
			for (int i = 0; i < pages.length; i++) {
				if (i == item) t.show(pages[i]);
				else t.hide(pages[i]);
			}
			t.commitAllowingStateLoss();
		}
	}
}
