/*
 * Shows the car_problem_search_layout screen set in onCreate; the activity has no other logic.
 */
package cn.dorlavik.lukuang.ui.recommend;

import android.app.Activity;
import android.os.Bundle;

import cn.dorlavik.lukuang.R;

/**车辆问题诊断约修
 * 
 *
 */
public class CarProblemSearchActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_problem_search_layout);
	}
}
