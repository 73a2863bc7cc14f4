/*
 * Runs the app from its manifest's launcher entry under Robolectric after AppEnv.setUp. It lets
 * the splash hand on through StartTest.handOn, then prints each screen it reaches to standard
 * output. start builds both screens, show prints a heading with the class and title, and print
 * walks the window's view tree depth first.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric, with prosody and the backend
 * stand-in, and prints what the screens it passes through show. Run with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppEnv.setUp();
		Intent launcher = MainApplication.getInstance().getPackageManager()
				.getLaunchIntentForPackage(MainApplication.getInstance().getPackageName());
		// The class comes from the package manager's launch intent rather than being named here,
		// so whatever activity the manifest marks as launcher is the one started.
		Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity first = Robolectric.buildActivity(splash, launcher).setup().get();
		show(first);
		Intent next = StartTest.handOn(first);
		Class<? extends Activity> landed = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(landed, next).setup().get());
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree, so children of a gone layout
		// never print.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// An edit field prints in brackets: its text, or its hint when the text is empty.
			// Other text views print only when they hold text.
			System.out.println("  [" + (edit.getText().length() > 0 ? edit.getText() : edit.getHint()) + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
