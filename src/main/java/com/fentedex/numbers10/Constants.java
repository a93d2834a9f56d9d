package com.fentedex.numbers10;

/**
 * Sound clips that CountTo10 plays: the spoken numbers, one-based label order, and the compliments
 * it picks from at the end of a series.
 */
public class Constants {
    public static final int[] NUMBER_SOUND_IDS = { R.raw.n1, R.raw.n2, R.raw.n3, R.raw.n4, R.raw.n5, R.raw.n6, R.raw.n7,
            R.raw.n8, R.raw.n9, R.raw.n10 };

    public static final int[] COMPLIMENTS = { R.raw.excellent, R.raw.good_job, R.raw.great_job, R.raw.well_done };
}
