// Stand-in for the Android design library's TabLayout: one button a page, a tap selects the page.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {
	public TabLayout(Context context, AttributeSet attrs) { super(context, attrs); }

	public void setupWithViewPager(ViewPager pager) {
		removeAllViews();
		// A pager without an adapter throws here, while the design library's TabLayout just
		// removes its tabs.
		FragmentPagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Button tab = new Button(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new TabClick(pager, i));
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	private static class TabClick implements View.OnClickListener {
		private final ViewPager pager;
		private final int page;

		TabClick(ViewPager pager, int page) {
			this.pager = pager;
			this.page = page;
		}

		public void onClick(View v) { pager.setCurrentItem(page); }
	}
}
