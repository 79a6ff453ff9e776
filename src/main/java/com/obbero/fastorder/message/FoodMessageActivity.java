/*
 * Hosts two pages in a ViewPager, UnSuccessMessageFragment at index 0 and SuccessMessageFragment
 * at index 1, with two tab labels and a red underline cursor that slides between them. Tapping a
 * label or swiping both end in setRed, which animates the cursor only when currIndex actually
 * switches between 0 and 1. setUnSuccessCount updates the badge label for the first page.
 */
package com.obbero.fastorder.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obbero.fastorder.BaseFragmentActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;

/**
 * 消息管理页
 * 
 */
public class FoodMessageActivity extends BaseFragmentActivity {

	private ViewPager viewpager;
	private TextView textView1, textView2, textView3;
	private ImageView cursor;
	private int currIndex;
	/**
	 * cursourwidth is the cursor width, width the screen width, juliwidth the gap placing the
	 * cursor centred in its half of the screen, and cursorOffset the distance between the two
	 * cursor positions.
	 */
	private int cursourwidth, width, cursorOffset, juliwidth;
	private LinearLayout ll_four;
	private Button back_btn;
	private DisplayMetrics displaysMetrics;
	private Fragment unSuccessMessageFragment;
	private Fragment sucessMessageFragment;
	private FragmentManager fm;
	private ArrayList<Fragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fm = getSupportFragmentManager();
		setContentView(R.layout.food_message);
		initView();
		addListener();
	}

	private void addListener() {
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setRed(0);
				viewpager.setCurrentItem(0);
			}
		});
		textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setRed(1);
				viewpager.setCurrentItem(1);
			}
		});
	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		displaysMetrics = Tools.getDisplayMetrics(this);
		width = displaysMetrics.widthPixels;
		cursourwidth = Tools.dip2px(this, 100);
		// Example: on a 1080px screen where dip2px gives 300px, juliwidth = (1080 - 600) / 4 = 120
		// and cursorOffset = 120 * 2 + 300 = 540, exactly half the width.
		juliwidth = (width - cursourwidth * 2) / 4;
		cursorOffset = juliwidth * 2 + cursourwidth;
		viewpager = (ViewPager) findViewById(R.id.vPager);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		LayoutParams lp = new LayoutParams(cursourwidth, Tools.dip2px(this, 4));
		// The left margin centres the cursor under the first label; that layout position never
		// changes, and the second position is drawn only by the animation.
		lp.setMargins(juliwidth, 0, 0, 0);
		cursor = new ImageView(this);
		cursor.setBackgroundResource(R.color.red);
		cursor.setLayoutParams(lp);
		ll_four.addView(cursor);
		// Built once and held in fragments; the pager adapter returns these same instances by
		// index.
		unSuccessMessageFragment = new UnSuccessMessageFragment();
		sucessMessageFragment = new SuccessMessageFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(unSuccessMessageFragment);
		fragments.add(sucessMessageFragment);
		viewpager.setOnPageChangeListener(new MyPagerChangeLis());
		viewpager.setAdapter(new MyPagerAdapter(fm));
	}

	// 显示未处理消息数，不大于0时隐藏
	public void setUnSuccessCount(int count) {
		if (count <= 0) {
			textView3.setVisibility(View.GONE);
		} else {
			textView3.setVisibility(View.VISIBLE);
			textView3.setText(count + "");
		}
	}

	class MyPagerChangeLis implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setRed(arg0);
		}

	}

	public void setRed(int position) {
		if (position == 0) {
			// A label tap calls setRed and then setCurrentItem, which fires onPageSelected and
			// calls setRed again; by then currIndex already matches, so the cursor animates only
			// once.
			if (currIndex == 1) {
				Animation animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
				// fillAfter keeps the cursor drawn at the animation's end point, since its layout
				// position stays under the first label.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		} else {
			if (currIndex == 0) {
				Animation animation = new TranslateAnimation(0, cursorOffset, 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}
		// Recorded after the check so the next call compares against the page just selected.
		currIndex = position;
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// arg0 is 0 or 1, matching the two entries added in initView.
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

}
