package com.velroro.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassUtil {

	// Collects the declared fields of the class and all its superclasses up to Object
	public static Field[] getDeclaredFields(Class<?> clazz) {
		List<Field> fileds = new ArrayList<Field>();
		while (clazz != Object.class) {
			try {
				// Subclass fields come before superclass ones, and a field name that is shadowed
				// appears once for each declaring class.
				fileds.addAll(Arrays.asList(clazz.getDeclaredFields()));
			} catch (Exception e) {
			}
			clazz = clazz.getSuperclass();
		}
		return fileds.toArray(new Field[fileds.size()]);
	}

}
