package com.zalrodor.rajpurohitapp.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim: gives activities nested in an ActivityGroup or TabActivity Android's behaviour, which
 * ShadowActivity lacks: getParent() is the real parent, and finish() hands the child to the
 * parent's finishFromChild.
 */
@Implements(Activity.class)
public class ShadowNestedActivity extends ShadowActivity {

	private Activity realParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = realParent();
		return parent != null ? parent : super.getParent();
	}

	@Implementation
	@Override
	protected void finish() {
		super.finish();
		Activity parent = realParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		}
	}
}
