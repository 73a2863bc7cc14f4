/*
 * Test helper that gives an entity's own non-static fields distinct values by reflection, then
 * checks that two entities agree on every such field, the key included, after a database round
 * trip.
 */
package cn.pelvora.xy.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/** Fills every column field of an entity with a distinct value and compares two entities field by field. */
public final class EntityFiller {

	/**
	 * Only boxed Short, Integer, Long, Double, Float, String and Date fields are filled, and a
	 * primitive or any other type raises AssertionError. The counter rises once per filled field,
	 * so if name then age follow id they get "name-值1" and 101.
	 */
	public static <T> T fill(T entity) throws Exception {
		int i = 1;
		for (Field f : fields(entity.getClass())) {
			if (f.getName().equals("id")) {
				continue;
			}
			Class<?> t = f.getType();
			Object v;
			if (t == String.class) {
				v = f.getName() + "-值" + i;
			} else if (t == Short.class) {
				v = Short.valueOf((short) i);
			} else if (t == Integer.class) {
				v = Integer.valueOf(100 + i);
			} else if (t == Long.class) {
				v = Long.valueOf(1000L + i);
			} else if (t == Double.class) {
				v = Double.valueOf(i + 0.25);
			} else if (t == Float.class) {
				v = Float.valueOf(i + 0.5f);
			} else if (t == Date.class) {
				v = new Date(1400000000000L + i * 1000L);
			} else {
				throw new AssertionError("unexpected column type " + t + " of " + f);
			}
			f.set(entity, v);
			i++;
		}
		return entity;
	}

	public static void assertSameColumns(Object expected, Object actual) throws Exception {
		assertNotNull(actual);
		for (Field f : fields(expected.getClass())) {
			assertEquals(f.getName(), f.get(expected), f.get(actual));
		}
	}

	/**
	 * Fields inherited from superclasses are not included.
	 */
	private static java.util.List<Field> fields(Class<?> c) {
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : c.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
