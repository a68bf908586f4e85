/*
 * Pager for the level pages that centres each page and lets neighbouring pages show in the
 * padding, since clip-to-padding is off. On every layout, the side padding becomes half the space
 * left beside the first scrollview_nivel found, e.g. width 1080 and a page 800 wide give 140 on
 * each side.
 */
package elite.games.kids.memory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import elite.games.kids.memory.R;

public class NivelesViewPager extends ViewPager {

	public NivelesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		configurarPadding();
	}
	
	public NivelesViewPager(Context context) {
		super(context);
		configurarPadding();
	}
	
	private void configurarPadding() {
		setClipToPadding(false);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View primerItem = findViewById(R.id.scrollview_nivel);
		int ladoHorizontal = r - l;
		int padding = (ladoHorizontal - primerItem.getMeasuredWidth()) / 2;
		// Vertical padding and the gap between pages come from fixed dimension resources.
		int paddingVertical = getResources().getDimensionPixelSize(R.dimen.padding_vertical_viewpager);
		setPadding(padding, paddingVertical, padding, paddingVertical);
		setPageMargin(getResources().getDimensionPixelSize(R.dimen.separacaion_viewpager));
	}
}
