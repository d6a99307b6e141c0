package com.calnolio.driver.sap.util;

import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helper class to work wif null.
 */

public final class NullUtil {
	/**
	 * Private so no instances are made.
	 */
	private NullUtil() {
	}; // class has only static methods.


	/**
	 * Generates a new object from {@param function} if the output of {@param supplier} is not null.
	 * This is a null safe way te create a new object.
	 * @param supplier output may be null
	 * @param function taking output of supplier as input
	 * @param <T> Type of the parameter.
	 * @param <R> Type of the output.
	 * @return a new object of class R or null.
	 */
	@Nullable
	public static <T, R> R createOrNull(@NotNull Supplier<@Nullable T> supplier, @NotNull Function<@NotNull T, @NotNull R> function ){
		// The supplier is called exactly once, so its side effects happen once.
		final T o = supplier.get();
		// The function is only applied to a non-null value; a null from the supplier returns null
		// without calling it.
		if( o != null ){
			return function.apply(o);
		} else {
			return null;	
		}
	}
}
