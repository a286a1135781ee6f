/*
 * Gets the app's launch intent from the package manager, loads the activity class it names, and
 * takes that activity through create, start and resume. The test passes when none of these steps
 * throws.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the host launches the game's launcher activity (create, start, resume). */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Robolectric.buildActivity(main, launch).create().start().resume();
	}
}
