/*
 * Starts Calc the way the launcher does. It asks the package manager for the launch intent, loads
 * the activity class the intent names and builds it with Robolectric, then checks for a visible =
 * key, an empty expression and a zero result, and that typing 7+5 shows 12.
 */
package com.valvalio.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: Calc opens from the launcher entry of the manifest. */
public class CalcStartTest extends CalcTestBase {

	@Test
	public void launcherOpensKeypadThatCalculates() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The cast fails if the launcher entry names any activity other than Calc; assigning the
		// inherited calc field lets press and text work on this instance.
		calc = (Calc) Robolectric.buildActivity(main, launch).setup().get();

		assertNotNull(find(calc.getWindow().getDecorView(), "="));
		assertEquals("", text(R.id.pad_expression));
		assertEquals("0", text(R.id.pan_result));
		press("7+5");
		assertEquals("7+5", text(R.id.pad_expression));
		assertEquals("12", text(R.id.pan_result));
	}
}
