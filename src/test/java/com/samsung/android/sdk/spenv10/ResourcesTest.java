/*
 * Checks under Robolectric that the generated resource ids and the values behind them agree. Most
 * tests first pass one nested R class through ids, which asserts that each field resolves to a
 * resource of matching type and entry name, then load resources and check chosen values. All tests
 * share the runtime application and its Resources, and none relies on another having run first.
 */
package com.samsung.android.sdk.spenv10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * JUnit 4 builds a new instance for each test method, so these fields are set again for every
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final Resources res = app.getResources();

	/** The ids of an R class, after checking that each names a resource of that type and name. */
	private List<Integer> ids(Class<?> rClass) throws IllegalAccessException {
		List<Integer> ids = new ArrayList<>();
		for (Field field : rClass.getFields()) {
			int id = field.getInt(null);
			// The simple name of R.string is "string", which is what getResourceTypeName returns
			// for a string id, so a field whose id points at another type fails with the field
			// name as message.
			assertEquals(field.getName(), rClass.getSimpleName(), res.getResourceTypeName(id));
			assertEquals(field.getName(), res.getResourceEntryName(id));
			ids.add(id);
		}
		// An empty R class would let the callers' loops pass without checking anything.
		assertFalse(ids.isEmpty());
		return ids;
	}

	@Test
	public void labels() throws Exception {
		for (int id : ids(R.string.class)) {
			// The entry name is the failure message, so an empty label is reported by name.
			assertFalse(res.getResourceEntryName(id), res.getString(id).isEmpty());
		}
		assertEquals("Pen", res.getString(R.string.string_pen));
		assertEquals("Red", app.getString(R.string.string_color_red));
	}

	@Test
	public void sizes() throws Exception {
		for (int id : ids(R.dimen.class)) {
			// getDimension converts to pixels for the current density, so any positive declared
			// size stays above zero.
			assertTrue(res.getResourceEntryName(id), res.getDimension(id) > 0);
		}
		for (int id : ids(R.integer.class)) {
			assertTrue(res.getResourceEntryName(id), res.getInteger(id) > 0);
		}
		assertEquals(300, res.getInteger(R.integer.text_cover_animation_duration));
		// Comparing the declared unit rather than the pixel value keeps the check independent of
		// screen density.
		assertEquals(TypedValue.COMPLEX_UNIT_SP, unit(R.dimen.seekbar_progress_text_size));
		assertEquals(TypedValue.COMPLEX_UNIT_DIP, unit(R.dimen.seekbar_width));
	}

	private int unit(int dimen) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, a dimension that references another is followed to the final
		// value, so its unit is read there.
		res.getValue(dimen, value, true);
		return value.getComplexUnit();
	}

	@Test
	public void colourTables() throws Exception {
		// Called only for its assertions; the ids are not used.
		ids(R.array.class);
		int[] all = res.getIntArray(R.array.spen_setting_color_table_5);
		assertEquals(54, all.length);
		assertEquals(0xFFFF0000, all[0]);
		int[][] groups = {
			res.getIntArray(R.array.spen_setting_color_table_1),
			res.getIntArray(R.array.spen_setting_color_table_2),
			res.getIntArray(R.array.spen_setting_color_table_3),
			res.getIntArray(R.array.spen_setting_color_table_4),
		};
		// Table 5 must equal tables 1 to 4 joined in order, so the 54 entries are split across the
		// four groups with nothing missing or reordered.
		assertArrayEquals(all, concat(groups));
		assertArrayEquals(groups[0], res.getIntArray(R.array.spen_setting_v40_color_table_1));
		// The v40 first table equals table 1, so the v40 second table must hold exactly the rest
		// of table 5.
		assertArrayEquals(all, concat(groups[0], res.getIntArray(R.array.spen_setting_v40_color_table_2)));

		List<Integer> labels = ids(R.string.class);
		int[][] named = {
			{R.array.spen_setting_color_table_1, R.array.spen_setting_color_table_string_1},
			{R.array.spen_setting_color_table_2, R.array.spen_setting_color_table_string_2},
			{R.array.spen_setting_color_table_3, R.array.spen_setting_color_table_string_3},
			{R.array.spen_setting_color_table_4, R.array.spen_setting_color_table_string_4},
			{R.array.spen_setting_v40_color_table_1, R.array.spen_setting_v40_color_table_string_1},
			{R.array.spen_setting_v40_color_table_2, R.array.spen_setting_v40_color_table_string_2},
		};
		for (int[] pair : named) {
			// A TypedArray keeps the resource id of each item, which getStringArray would drop.
			TypedArray names = res.obtainTypedArray(pair[1]);
			assertEquals(res.getIntArray(pair[0]).length, names.length());
			for (int i = 0; i < names.length(); i++) {
				// The default 0 is returned for an item that is not a reference, and 0 is not in
				// labels, so such an item fails the next check.
				int label = names.getResourceId(i, 0);
				assertTrue(labels.contains(label));
				assertTrue(res.getResourceEntryName(label).startsWith("string_color_"));
				assertEquals(res.getString(label), names.getString(i));
			}
			// Recycled only after the last read from names in this pass.
			names.recycle();
		}
		assertEquals("Red", res.getStringArray(R.array.spen_setting_color_table_string_1)[0]);
	}

	private static int[] concat(int[]... parts) {
		return Arrays.stream(parts).flatMapToInt(Arrays::stream).toArray();
	}

	@Test
	public void theme() throws Exception {
		ids(R.style.class);
		// The manifest theme id is compared with R.style.AppTheme below, which only holds when the
		// app and R share a package.
		assertEquals(R.class.getPackage().getName(), app.getPackageName());
		assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
		for (int style : new int[] {R.style.AppTheme, R.style.AppBaseTheme}) {
			Resources.Theme theme = res.newTheme();
			theme.applyStyle(style, true);
			TypedValue value = new TypedValue();
			// resolveAttribute returns false if neither the style nor its parents define
			// windowBackground.
			assertTrue(theme.resolveAttribute(android.R.attr.windowBackground, value, true));
		}
	}

	@Test
	public void art() throws Exception {
		for (int id : ids(R.drawable.class)) {
			// The app theme is passed so drawables that use theme attributes can resolve them.
			assertNotNull(res.getResourceEntryName(id), res.getDrawable(id, app.getTheme()));
		}
		XmlResourceParser selector = res.getXml(R.drawable.selector_change_stroke_frame_bg);
		// Skips events until the parser stands on the first item tag; getName is null on non-tag
		// events, which the equals call tolerates.
		while (!"item".equals(selector.getName())) {
			selector.next();
		}
		// Reads the android:id of the first selector item as a resource reference, with 0 if it is
		// absent.
		assertEquals(R.id.changestrokeframebg,
				selector.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", 0));
	}

	@Test
	public void panels() throws Exception {
		ids(R.id.class);
		Map<Integer, View> panels = new HashMap<>();
		LayoutInflater inflater = LayoutInflater.from(app);
		for (int id : ids(R.layout.class)) {
			// Inflating with a null root still builds the full view tree, so any layout that fails
			// to inflate fails this test.
			panels.put(id, inflater.inflate(id, null));
		}
		assertNotNull(panels.get(R.layout.context_menu_seperatoritem).findViewById(R.id.seperator));
		assertNotNull(panels.get(R.layout.context_menu_viewitem).findViewById(R.id.clickbutton));
		assertNotNull(panels.get(R.layout.context_menu_window).findViewById(R.id.listview));
		assertNotNull(panels.get(R.layout.setting_pen_layout_v40).findViewById(R.id.previewLayout));
		View remover = panels.get(R.layout.setting_remover_layout_v40);
		// The radio buttons are looked up inside the group, so they must be nested in it, not
		// merely present in the layout.
		View group = remover.findViewById(R.id.radioGroup1);
		assertNotNull(group.findViewById(R.id.radio1));
		assertNotNull(group.findViewById(R.id.radio2));
		assertNotNull(remover.findViewById(R.id.cutter_seekbar));
		View text = panels.get(R.layout.setting_text_body_layout_v40);
		assertNotNull(text.findViewById(R.id.fontTypeName));
		assertNotNull(text.findViewById(R.id.fontSize));
		assertNotNull(text.findViewById(R.id.textAlignButton));
		assertNotNull(text.findViewById(R.id.textAlignImg));
	}

	@Test
	public void recordingAnimation() throws Exception {
		ids(R.anim.class);
		// The cast throws if the resource does not inflate to an AnimationDrawable.
		AnimationDrawable animation = (AnimationDrawable) res.getDrawable(R.anim.video_recording_ani, app.getTheme());
		assertEquals(2, animation.getNumberOfFrames());
	}
}
