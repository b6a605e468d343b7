/*
 * Holds the app's C2D_MESSAGE permission name as a string constant inside a nested permission
 * class.
 */
package ru.talmevia.gameinformer;

public final class Manifest {

	public static final class permission {

		public static final String C2D_MESSAGE = "ru.talmevia.gameinformer.permission.C2D_MESSAGE";
	}
}
