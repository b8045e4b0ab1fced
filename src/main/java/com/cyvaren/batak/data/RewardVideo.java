/*
 * Carries the single revardVideo row between GameDatabase and its callers: row id, start time,
 * decrypted value time, elapsed time and ad count.
 */
package com.cyvaren.batak.data;

public class RewardVideo {

    /**
     * GameDatabase passes the gecenSure column as elasped and reklamIzlemeSayisi as adCount.
     */
    public RewardVideo(int id,long startTime,long valueTime,int elasped,int adCount){
        this.rowId = id;
        this.startTime = startTime;
        this.valueTime = valueTime;
        this.elapsedTime = elasped;
        this.adCount = adCount;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public int getId() {
        return rowId;
    }

    public int getAdCount() {
        return adCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getValueTime() {
        return valueTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setValueTime(long valueTime) {
        this.valueTime = valueTime;
    }

    /**
     * Has no setter. updateRewardVideo uses it to select the row it rewrites.
     */
    private int rowId;
    private long startTime;
    /**
     * updateRewardVideo never reads this field, because it stores the encrypted startTime in the
     * valueTime column.
     */
    private long valueTime;
    private int elapsedTime;
    private int adCount;
}
