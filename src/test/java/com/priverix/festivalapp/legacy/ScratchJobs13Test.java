package com.priverix.festivalapp.legacy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import com.cloudinary.android.MediaManager;

public class ScratchJobs13Test extends Screens {
	@Test
	public void init() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		try {
			MediaManager.init(RuntimeEnvironment.getApplication());
		} catch (Throwable t) {
			t.printStackTrace(System.out);
		}
	}
}
