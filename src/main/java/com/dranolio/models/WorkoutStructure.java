/*
 * Maps a workout name to the ordered drawable resource ids that illustrate its structure. Names
 * are matched exactly and case-sensitively against 19 keys, and each match builds a fresh array of
 * one to ten images, from a single image for names such as artemis up to ten for gaia. Any name
 * that matches no key gets aphrodite's five images, so the result is never null or empty.
 */
package com.dranolio.models;

import com.dranolio.R;

public class WorkoutStructure {
	/**
	 * Looks up the name with a chain of equals checks, so a null name throws a
	 * NullPointerException at the first comparison.
	 */
	public static int[] getWorkoutStructure(String name) {
		int[] mStructure;
		// Branch order does not matter because every key is distinct. The array order is the
		// display order, for example aphrodite_1 through aphrodite_5. The key "hyperio" selects
		// the hyperion drawables.
		if (name.equals("aphrodite"))
			mStructure = new int[] { R.drawable.workout_aphrodite_1, R.drawable.workout_aphrodite_2,
					R.drawable.workout_aphrodite_3, R.drawable.workout_aphrodite_4, R.drawable.workout_aphrodite_5, };
		else if (name.equals("apollon"))
			mStructure = new int[] { R.drawable.workout_apollon_1, R.drawable.workout_apollon_2,
					R.drawable.workout_apollon_3 };
		else if (name.equals("ares"))
			mStructure = new int[] { R.drawable.workout_ares_1, R.drawable.workout_ares_2, R.drawable.workout_ares_3,
					R.drawable.workout_ares_4, R.drawable.workout_ares_5 };
		else if (name.equals("artemis"))
			mStructure = new int[] { R.drawable.workout_artemis_1 };
		else if (name.equals("atlas"))
			mStructure = new int[] { R.drawable.workout_atlas_1 };
		else if (name.equals("dione"))
			mStructure = new int[] { R.drawable.workout_dione_1, R.drawable.workout_dione_2, R.drawable.workout_dione_3 };
		else if (name.equals("gaia"))
			mStructure = new int[] { R.drawable.workout_gaia_1, R.drawable.workout_gaia_2, R.drawable.workout_gaia_3,
					R.drawable.workout_gaia_4, R.drawable.workout_gaia_5, R.drawable.workout_gaia_6,
					R.drawable.workout_gaia_7, R.drawable.workout_gaia_8, R.drawable.workout_gaia_9,
					R.drawable.workout_gaia_10 };
		else if (name.equals("hades"))
			mStructure = new int[] { R.drawable.workout_hades_1, R.drawable.workout_hades_2, R.drawable.workout_hades_3 };
		else if (name.equals("helios"))
			mStructure = new int[] { R.drawable.workout_helios_1 };
		else if (name.equals("hera"))
			mStructure = new int[] { R.drawable.workout_hera_1, R.drawable.workout_hera_2, R.drawable.workout_hera_3,
					R.drawable.workout_hera_4, R.drawable.workout_hera_5 };
		else if (name.equals("hyperio"))
			mStructure = new int[] { R.drawable.workout_hyperion_1, R.drawable.workout_hyperion_2,
					R.drawable.workout_hyperion_3, R.drawable.workout_hyperion_4, R.drawable.workout_hyperion_5 };
		else if (name.equals("iris"))
			mStructure = new int[] { R.drawable.workout_iris_1, R.drawable.workout_iris_2, R.drawable.workout_iris_3,
					R.drawable.workout_iris_4, R.drawable.workout_iris_5, R.drawable.workout_iris_6,
					R.drawable.workout_iris_7 };
		else if (name.equals("kentauros"))
			mStructure = new int[] { R.drawable.workout_kentauros_1, R.drawable.workout_kentauros_2,
					R.drawable.workout_kentauros_3, R.drawable.workout_kentauros_4, R.drawable.workout_kentauros_5,
					R.drawable.workout_kentauros_6 };
		else if (name.equals("kronos"))
			mStructure = new int[] { R.drawable.workout_kronos_1 };
		else if (name.equals("metis"))
			mStructure = new int[] { R.drawable.workout_metis_1, R.drawable.workout_metis_2,
					R.drawable.workout_metis_3 };
		else if (name.equals("poseidon"))
			mStructure = new int[] { R.drawable.workout_poseidon_1, R.drawable.workout_poseidon_2,
					R.drawable.workout_poseidon_3, R.drawable.workout_poseidon_4 };
		else if (name.equals("uranos"))
			mStructure = new int[] { R.drawable.workout_uranos_1 };
		else if (name.equals("venus"))
			mStructure = new int[] { R.drawable.workout_venus_1, R.drawable.workout_venus_2,
					R.drawable.workout_venus_3, R.drawable.workout_venus_4 };
		else if (name.equals("zeus"))
			mStructure = new int[] { R.drawable.workout_zeus_1, R.drawable.workout_zeus_2,
					R.drawable.workout_zeus_3, R.drawable.workout_zeus_4 };
		else
			mStructure = new int[] { R.drawable.workout_aphrodite_1, R.drawable.workout_aphrodite_2,
					R.drawable.workout_aphrodite_3, R.drawable.workout_aphrodite_4, R.drawable.workout_aphrodite_5, };
		// Each call returns a new array, so a caller can modify it without affecting later calls.
		return mStructure;
	}
}
