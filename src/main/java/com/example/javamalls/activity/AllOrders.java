/*
 * Order list screen that picks its tabs from the identity extra: a buyer gets five order
 * fragments, a seller three. onCreate puts the fragments into listFragment in the same order as
 * the matching title array, and one of the two inner adapters serves them to a ViewPager whose
 * titles feed a TabPageIndicator. Each adapter's page count is the length of its title array, so
 * the titles and the fragment list must stay the same length.
 */
package com.example.javamalls.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;

import com.example.javamalls.R;
import com.example.javamalls.fragment.BaseFragment;
import com.example.javamalls.fragment.SellerTobeAllOrderFragment;
import com.example.javamalls.fragment.SellerTobeEvaluadedFragment;
import com.example.javamalls.fragment.SellerTobeReceivedFragment;
import com.example.javamalls.fragment.TobeAllOrderFragment;
import com.example.javamalls.fragment.TobeCompletedFragment;
import com.example.javamalls.fragment.TobeEvaluadedFragment;
import com.example.javamalls.fragment.TobePaymentFragment;
import com.example.javamalls.fragment.TobeReceivedFragment;
import com.example.javamalls.util.UrlUtil;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的职责:
 * 订单界面，以ViewPager加标签页按买卖家身份展示订单fragment.
 */
public class AllOrders extends FragmentActivity {

	/**
	 * Buyer tab titles; index i names the fragment added i-th for a buyer.
	 */
	private static final String[] CONTENT = new String[]{"全部", "待付款", "待收货", "待评价", "已完成"};
	/**
	 * Seller tab titles, matched by index to the three seller fragments.
	 */
	private static final String[] SLEERCONTENT = new String[]{"全部", "待发货", "待评价"};

	/**
	 * Filled once in onCreate and read by whichever adapter is set.
	 */
	private List<BaseFragment> listFragment = new ArrayList<BaseFragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_dingdan);
		//根据买卖家身份展示不同界面
		if (getIntent().getStringExtra("identity").equals("buyer")) {
			listFragment.add(TobeAllOrderFragment.newInstance(CONTENT[0]));
			listFragment.add(TobePaymentFragment.newInstance(CONTENT[1]));
			listFragment.add(TobeReceivedFragment.newInstance(CONTENT[2]));
			listFragment.add(TobeEvaluadedFragment.newInstance(CONTENT[3]));
			listFragment.add(TobeCompletedFragment.newInstance(CONTENT[4]));
			FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());

			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
		} else if (getIntent().getStringExtra("identity").equals("seller")) {
			listFragment.add(SellerTobeAllOrderFragment.newInstance(SLEERCONTENT[0]));
			listFragment.add(SellerTobeReceivedFragment.newInstance(SLEERCONTENT[1]));
			listFragment.add(SellerTobeEvaluadedFragment.newInstance(SLEERCONTENT[2]));
			FragmentPagerAdapter adapter = new GoogleMusicAdapters(getSupportFragmentManager());

			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(adapter);
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(pager);
		}
	}
	/**
	 * 按后退返回到上一界面
	 */
	@Override
	public void onBackPressed() {
		// The debug log runs after the default back handling, and only when the shared debug
		// switch is on.
		super.onBackPressed();
		if (UrlUtil.TOAST_LOG_ON_Off) {
			Log.e("按下了back键 onKeyDown()", "按下了back键 onKeyDown()");
			System.out.println("按下了back键 onBackPressed()");
		}

	}
	/**
	 * Pager adapter for the seller tabs.
	 */
	class GoogleMusicAdapters extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapters(FragmentManager fm) {
			super(fm);
		}
		/**
		 * 加载子界面fragment到适配器中
		 * @param position
		 * @return
		 */
		@Override
		public Fragment getItem(int position) {
			// Positions run up to getCount minus one, so the list must hold at least as many
			// fragments as SLEERCONTENT has titles.
			return listFragment.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any index inside the title array; for positions 0 to 2 it returns
			// the same index.
			return SLEERCONTENT[position % SLEERCONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return SLEERCONTENT.length;
		}

		@Override
		public int getIconResId(int index) {
			// No tab has an icon resource.
			return 0;
		}
	}

	/**
	 * Buyer counterpart of GoogleMusicAdapters, sized by the five CONTENT titles.
	 */
	class GoogleMusicAdapter  extends FragmentPagerAdapter implements IconPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return 	listFragment.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// Five pages, matching the five buyer fragments added in onCreate.
			return CONTENT.length;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}
	}
}
