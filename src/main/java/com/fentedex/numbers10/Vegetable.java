/*
 * Holds one vegetable's picture resource id, its spoken labels for voice matching, and its
 * singular and plural name sounds.
 */
package com.fentedex.numbers10;

public class Vegetable {
    public int id;
    public String[] labels;
    public int singleSoundId, multipleSoundId;

    public Vegetable(int id, String[] labels, int singleSoundId, int multipleSoundId) {
        this.id = id;
        this.labels = labels;
        this.singleSoundId = singleSoundId;
        this.multipleSoundId = multipleSoundId;
    }
}
