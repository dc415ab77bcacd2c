/*
 * Builds SignInActivity with Robolectric's setup(), which takes it through create, start and
 * resume, and checks that both the sign-up view and the log-in view are VISIBLE.
 */
package com.priverix.festivalapp;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.priverix.festivalapp.signin.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launcherShowsSignUpAndLogIn() {
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_up).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.log_in).getVisibility());
	}
}
