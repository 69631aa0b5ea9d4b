/*
 * Sets up a sliding menu activity with a LeftFragment behind the content and fixed menu geometry.
 * On a fresh start it adds a new LeftFragment; after a restore it looks up the one the fragment
 * manager already holds, so no second copy is added.
 */
package cn.dorlavik.lukuang;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.dorlavik.lukuang.ui.usercenter.LeftFragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	public LeftFragment  mLeftFrag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.menu_left_frame);
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mLeftFrag = new LeftFragment();
			t.replace(R.id.menu_left_frame, mLeftFrag);
			t.commit();
		} else {
			mLeftFrag = (LeftFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_left_frame);
		}

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(1);
	}

}
