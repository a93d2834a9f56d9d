/*
 * Holds the fixed list of vegetables the app offers, built once on first use and shared through
 * getInstance. Each entry pairs a drawable id with its voice labels and its singular and plural
 * name sounds; broccoli uses the silence clip as its plural. getVegetableById finds an entry by
 * its drawable id.
 */
package com.fentedex.numbers10;

import java.util.ArrayList;

public class VegetableStorage {

    private static VegetableStorage instance;

    public ArrayList<Vegetable> vegetables = new ArrayList<Vegetable>();

    protected VegetableStorage() {
        vegetables.add(new Vegetable(R.drawable.beet, new String[] { "beet", "beetroot", "radish" }, R.raw.beet, R.raw.beets));
        vegetables.add(new Vegetable(R.drawable.broccoli, new String[] { "broccoli" }, R.raw.broccoli, R.raw.silence_1s));
        vegetables.add(new Vegetable(R.drawable.carrot, new String[] { "carrot" }, R.raw.carrot, R.raw.carrots));
        vegetables.add(new Vegetable(R.drawable.cucumber, new String[] { "cucumber" }, R.raw.cucumber, R.raw.cucumbers));
        vegetables.add(new Vegetable(R.drawable.eggplant, new String[] { "eggplant", "mad apple", "aubergine" }, R.raw.eggplant,
                R.raw.eggplants));
        vegetables.add(new Vegetable(R.drawable.onion, new String[] { "onion" }, R.raw.onion, R.raw.onions));
        vegetables.add(new Vegetable(R.drawable.pepper, new String[] { "pepper" }, R.raw.pepper, R.raw.peppers));
        vegetables.add(new Vegetable(R.drawable.potato, new String[] { "potato" }, R.raw.potato, R.raw.potatoes));
        vegetables.add(new Vegetable(R.drawable.tomato, new String[] { "tomato" }, R.raw.tomato, R.raw.tomatoes));
    }

    public static VegetableStorage getInstance() {
        // Builds the list on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new VegetableStorage();
        }
        return instance;
    }

    /**
     * Searches the list in order by drawable id and returns null when no entry matches.
     */
    public Vegetable getVegetableById(int id) {
        for (Vegetable vegetable : vegetables) {
            if (vegetable.id == id)
                return vegetable;
        }
        return null;
    }
}
