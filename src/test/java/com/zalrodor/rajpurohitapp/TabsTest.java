/*
 * Opens each tabno from 0 to 4 and checks which activity class that tab shows. A tab that is an
 * ActivityGroup must also show ClassifiedActivity as its current child.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.ActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Test
	public void tabnoOpensThatTabsScreen() throws Exception {
		TestSupport.loggedIn();
		Class<?>[] screens = { FeedsActivity.class, AccoladesActivity.class, ClassifiedGroupActivity.class,
				ProfileActivity.class, AboutUsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Each pass builds a new TabBarActivity with that tab selected, and the tab's content
			// is started through TabContent.
			Activity tab = TestSupport.openTab(String.valueOf(i));
			assertEquals(screens[i], tab.getClass());
			// Only ActivityGroup tabs host a child, so only they get the ClassifiedActivity check.
			if (tab instanceof ActivityGroup) {
				Activity shown = ((ActivityGroup) tab).getLocalActivityManager().getCurrentActivity();
				assertEquals(ClassifiedActivity.class, shown.getClass());
			}
		}
	}
}
