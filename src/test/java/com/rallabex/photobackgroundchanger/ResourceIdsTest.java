package com.rallabex.photobackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The packaged resource table gives every resource the id that the given R.java names it by. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void packagedIdsAreTheOnesRJavaGives() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			// R.styleable is skipped because its int fields are attribute indexes, not resource
			// ids.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field f : type.getFields()) {
				if (f.getType() != int.class) {
					continue;
				}
				String name = type.getSimpleName() + "/" + f.getName();
				int id = f.getInt(null);
				int packaged = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				if (packaged == 0) {
					// Styles are named with dots where R.java has underscores.
					packaged = res.getIdentifier(f.getName().replace('_', '.'), type.getSimpleName(), pkg);
				}
				if (packaged != 0) {
					assertEquals(name, id, packaged);
					checked++;
				}
				// No other resource of this type holds the id R.java gives this name.
				String holder;
				try {
					// Dots go back to underscores so a style entry like Theme.App compares equal
					// to R's Theme_App.
					holder = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
				} catch (Resources.NotFoundException e) {
					continue;
				}
				if (holder.startsWith(type.getSimpleName() + "/")) {
					assertEquals(name, holder);
				}
			}
		}
		// Without this floor, a lookup that found nothing would let the test pass having checked
		// nothing.
		assertTrue(checked > 100);
	}
}
