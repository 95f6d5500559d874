/*
 * Shows the first-run guide: a pager over four fixed drawables. Each page is inflated from a
 * layout, added to the container by hand and removed again in destroyItem. Only the last page
 * takes taps; a tap opens MainActivity and closes the guide.
 */
package com.zaldenia.wisdomfh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldenia.wisdomfh.R;

/**
 * The guide shown on the first start: four pictures to page through; a tap on the last opens
 * the home screen.
 */
public class Whatsnew extends BaseActivity {

	/**
	 * The page count and the last page's index both come from this array's length.
	 */
	private static final int[] sHelpImageIds = { R.drawable.w1, R.drawable.w2, R.drawable.w3,
			R.drawable.w4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setId(R.id.viewpager);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return sHelpImageIds.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is its own view, since instantiateItem returns the inflated
				// page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.item_waht_new, container, false);
				((ImageView) page.findViewById(R.id.imgView)).setImageResource(sHelpImageIds[position]);
				// With four images only position 3 gets the click listener.
				if (position == sHelpImageIds.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(Whatsnew.this, MainActivity.class));
							// Finishing takes the guide off the back stack, so back from the home
							// screen does not return to it.
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view that instantiateItem added for this position.
				container.removeView((View) object);
			}
		});
	}
}
