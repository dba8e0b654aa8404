package com.lorritec.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 *
 *	To define the replacing and finishing fragment procedures
 * */
public abstract class CustomFragmentActivity extends FragmentActivity {
	
	/**
	 * animation_type is a FragmentTransaction transit constant, for example TRANSIT_FRAGMENT_OPEN.
	 */
	public abstract void replaceFragment(Fragment fragment,boolean addToBackStack,int animation_type);	
	public abstract void finishFragment();
}
