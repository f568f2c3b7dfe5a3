/*
 * Uses reflection to check the app's resource manager. The first test calls every public
 * no-argument int getter whose name follows one of the getter patterns, and checks that the
 * returned id resolves to a resource of the kind the name implies. The second test gathers every
 * layout id from the layout getters, adds the six layouts the code names directly, and inflates
 * each one inside a real activity.
 */
package com.brinenia.tocomailforgmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's resource manager and its resources: every resource getter names a resource of its kind
 * (get_X_Y names the X called Y), and every layout inflates with the app's own views.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {
	/** Getters that answer -1 ("none") on purpose. */
	private static final Set<String> NONE = new HashSet<String>(Arrays.asList(
			"get_id_paidMarker", "get_drawable_drawer_background"));

	@Test
	public void everyGetterNamesAResourceOfItsKind() throws Exception {
		ResourceManagerMain rm = TFGMainApp.RM();
		Resources res = TFGMainApp.getStaticApplicationContext().getResources();
		int checked = 0;
		for (Method m : rm.getClass().getMethods()) {
			String name = m.getName();
			if (m.getReturnType() != int.class || m.getParameterTypes().length != 0) continue;
			String type;
			String entry = null;
			if (name.matches("get_(layout|id|string|color|drawable|dimen)_\\w+")) {
				// The kind is the text between "get_" and the next underscore, and the entry is
				// everything after that underscore; for example "get_id_paidMarker" gives type
				// "id" and entry "paidMarker".
				type = name.substring(4, name.indexOf('_', 4));
				entry = name.substring(name.indexOf('_', 4) + 1);
			} else if (name.matches("get[A-Z]\\w*Layout")) {
				type = "layout";
			} else if (name.matches("get[A-Z]\\w*Layout_drawable\\w*")) {
				type = "drawable";
			} else if (name.matches("get[A-Z]\\w*Layout_\\w+")) {
				type = "id";
			} else {
				continue;   // colours, settings
			}
			int id = (Integer) m.invoke(rm);
			if (NONE.contains(name)) {
				assertEquals(name, -1, id);
				continue;
			}
			// getResourceTypeName throws for an id that names no resource, so an unresolved getter
			// fails here as well.
			assertEquals(name, type, res.getResourceTypeName(id));
			// Entry names are compared only for getters that reflection reports as declared on
			// ResourceManager; for the rest, only the kind is checked.
			if (entry != null && m.getDeclaringClass() == ResourceManager.class) {
				assertEquals(name, entry, res.getResourceEntryName(id));
			}
			checked++;
		}
		// The floor keeps the test from passing vacuously if the name patterns stop matching the
		// getters.
		assertTrue("getters checked: " + checked, checked > 200);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		// the layouts the resource manager names, and those the code names directly
		Set<Integer> layouts = new HashSet<Integer>(Arrays.asList(
				com.brinenia.tfgmain.R.layout.debug_monitor, com.brinenia.tfgmain.R.layout.load_more_footer,
				com.brinenia.tfgmain.R.layout.clipart_item, com.brinenia.tfgmain.R.layout.color_item,
				com.brinenia.tfgmain.R.layout.activity_recorder, com.brinenia.tfgmain.R.layout.activity_about));
		ResourceManagerMain rm = TFGMainApp.RM();
		for (Method m : rm.getClass().getMethods()) {
			if (m.getName().matches("get_layout_\\w+|get[A-Z]\\w*Layout")) layouts.add((Integer) m.invoke(rm));
		}
		// The set removes duplicates, so getters that return the same layout count once toward the
		// 46.
		assertEquals(46, layouts.size());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the two activities' <fragment> tags stand as plain frames here: their fragments are not
		// what this test inflates
		LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return onCreateView(name, context, attrs);
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				return "fragment".equals(name) ? new FrameLayout(context, attrs) : null;
			}
		});
		Resources res = activity.getResources();
		for (int id : layouts) {
			FrameLayout root = new FrameLayout(activity);
			// Attaching to a real root lets layouts whose top tag is merge inflate, since those
			// need a parent to attach to.
			inflater.inflate(id, root, true);
			// Using the entry name as the message names the layout that produced no child.
			assertNotNull(res.getResourceEntryName(id), root.getChildAt(0));
		}
	}
}
