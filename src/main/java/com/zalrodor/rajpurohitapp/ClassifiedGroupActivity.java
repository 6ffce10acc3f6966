/*
 * Serves as the classified tab's container: when it is created, it opens ClassifiedActivity as its
 * first child screen, tagged "ClassifiedActivity".
 */
package com.zalrodor.rajpurohitapp;

import android.content.Intent;
import android.os.Bundle;

import com.zalrodor.rajpurohitapp.Utility.TabGroupActivity;

public class ClassifiedGroupActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("ClassifiedActivity", new Intent(this, ClassifiedActivity.class));
	}
}
