/*
 * Checks that the storage screen shows the phone's free space from the StatFs shadow and the
 * card's free space fetched from the camera with cmd 3017, and that its back control closes it.
 */
package com.zenrira.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.dv.weimaer.R;
import com.dv.weimaer.CameraTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

public class StorageAcyTest extends CameraTestBase {

	@Test
	public void showsThePhonesAndTheCamerasFreeSpace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4096-byte blocks: 393216 of them are 1.5 GiB
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 393216, 393216);
		camera.setCapacity(5L << 29);
		StorageAcy s = Robolectric.buildActivity(StorageAcy.class).setup().get();
		TextView rest = (TextView) s.findViewById(R.id.storage_rest);
		assertEquals("1.5G", ((TextView) s.findViewById(R.id.storage_used)).getText().toString());
		// The camera figure depends on a network reply, so it is polled for up to 10 s instead of
		// being read at once.
		assertTrue(waitFor(() -> "2.5G".equals(rest.getText().toString()), 10000));
		assertTrue(camera.requests().contains("/?custom=1&cmd=3017"));
		s.findViewById(R.id.storage_back).performClick();
		assertTrue(s.isFinishing());
	}
}
