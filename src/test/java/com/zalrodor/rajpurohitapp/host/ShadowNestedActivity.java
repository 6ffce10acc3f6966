package com.zalrodor.rajpurohitapp.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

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

	/**
	 * The framework sets mParent when a LocalActivityManager starts the activity. It is null for
	 * top-level activities.
	 */
	private Activity realParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = realParent();
		// Top-level activities keep ShadowActivity's answer.
		return parent != null ? parent : super.getParent();
	}

	@Implementation
	@Override
	protected void finish() {
		// The child is marked finishing before its parent is told.
		super.finish();
		Activity parent = realParent();
		if (parent != null) {
			parent.finishFromChild(realActivity);
		}
	}

	/**
	 * Shadows of Activity's subclasses must extend this one, or finish() on an ActivityGroup or
	 * TabActivity (e.g. from finishFromChild) fails to cast their Robolectric shadows to it.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowNestedActivity {
	}

	/** Keeps Robolectric's ShadowTabActivity behaviour: a TabHost of its own. */
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
		/**
		 * Created on first use and kept, so every call returns the same TabHost.
		 */
		private TabHost tabHost;

		@Implementation
		protected TabHost getTabHost() {
			if (tabHost == null) {
				tabHost = new TabHost(realActivity);
			}
			return tabHost;
		}

		@Implementation
		protected TabWidget getTabWidget() {
			return getTabHost().getTabWidget();
		}
	}
}
