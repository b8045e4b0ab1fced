package com.cyvaren.batak.data;

/**
 * In-memory copy of the gameRaiting row: the counters are kept as text, as the table stores them.
 */
public class GameRating {

    /**
     * The fields are set only here and have no setters, so an instance never changes after it is
     * built.
     */
    public GameRating(int id, String count, String validCount, String control) {
        this.id = id;
        this.count = count;
        this.validCount = validCount;
        this.control = control;
    }

    public int getId() {
        return id;
    }

    public String getCount() {
        return count;
    }

    public String getValidCount() {
        return validCount;
    }

    public String getControl() {
        return control;
    }

    private int id;
    private String count;
    private String validCount;
    private String control;
}
