/*
 * Covers two app parts that lie outside the shooting flow. One is CamApplication.callback, which
 * forwards its arguments as a local broadcast. The other is the preview renderer, whose surface
 * and draw calls lead into Capture's GL setup.
 */
package com.velvario.retrocamx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.velvario.lib.Capture;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class AppPartsTest extends AppTestCase {

	@Test
	public void callbackSendsALocalBroadcast() {
		List<Intent> received = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter("callback"));
		// The five arguments map in order onto the extras type, intArg0, intArg1, strArg0 and
		// strArg1.
		app.callback(1, 2, 3, "a", "b");
		// Local broadcasts arrive through the main looper, so the looper is idled before the
		// receiver's list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, received.size());
		Intent intent = received.get(0);
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals(2, intent.getIntExtra("intArg0", 0));
		assertEquals(3, intent.getIntExtra("intArg1", 0));
		assertEquals("a", intent.getStringExtra("strArg0"));
		assertEquals("b", intent.getStringExtra("strArg1"));
	}

	/** No GL runs here: the renderer's calls go nowhere, but its path through Capture runs. */
	@Test
	public void rendererDrawsTheLatestFrame() throws Exception {
		// A frame is fed first so that Capture has a frame for the renderer to draw.
		CamActivity activity = launch().get();
		feed(activity, frame(100, 128, 128));
		// GLSurfaceView keeps its renderer in a private field with no getter, so reflection reads
		// it.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
		renderer.onSurfaceChanged(null, 190, 190);
		assertTrue(GlInfo.getInstance().initialized);
		renderer.onDrawFrame(null);
		// A non-zero program shows that the draw path built Capture's shader program once the
		// surface size was known.
		assertNotEquals(0, (int) ReflectionHelpers.getStaticField(Capture.class, "program"));
	}
}
