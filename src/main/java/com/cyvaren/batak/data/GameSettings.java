/*
 * Holds one gameValues row in memory: row id, round count, four player names, sound text, plain
 * score and gamer id, the yanBatar value, five boolean play options and the last game number.
 * GameDatabase fills it from the table and writes it back in updateGameSettings. rowId selects the
 * row to update and has no setter, so it stays the id read from the database.
 */
package com.cyvaren.batak.data;

public class GameSettings {

    /**
     * Parameter order matches the column order GameDatabase reads. The values of videoAd,
     * esEliOyna, gomulenKartlariGor, oyunHizi, otomatikKartAt and enSonOyun are stored in
     * videoAdNotice, partnerPlay, showHiddenCards, fastGame, autoPlayCard and lastGame.
     */
    public GameSettings(int rowId,int roundCount,String player1Name,String player2Name,String player3Name,
                        String player4Name,String sound,String score,String gamerId,
                        int sideBatar,boolean videoAd,boolean esEliOyna,
                        boolean gomulenKartlariGor,boolean oyunHizi,boolean otomatikKartAt,int enSonOyun) {

        this.rowId = rowId;
        this.roundCount = roundCount;
        this.player1Name = player1Name;
        this.player2Name = player2Name;
        this.player3Name = player3Name;
        this.player4Name = player4Name;
        // sound keeps the stored text, such as "FALSE", without parsing it to a boolean, and is
        // written back unchanged.
        this.sound = sound;
        // score and gamerId hold decrypted values, and GameDatabase encrypts them again only when
        // saving.
        this.score = score;
        this.gamerId = gamerId;
        this.sideBatar = sideBatar;
        this.videoAdNotice = videoAd;
        this.partnerPlay = esEliOyna;
        this.showHiddenCards = gomulenKartlariGor;
        this.fastGame = oyunHizi;
        this.autoPlayCard = otomatikKartAt;
        this.lastGame = enSonOyun;

    }

    public void setSideBatar(int sideBatar) {
        this.sideBatar = sideBatar;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public int getLastGame() {
        return lastGame;
    }

    public String getGamerId() {
        return gamerId;
    }

    public int getRowId() {
        return rowId;
    }

    public String getPlayer1Name() {
        return player1Name;
    }

    public String getPlayer2Name() {
        return player2Name;
    }

    public String getPlayer3Name() {
        return player3Name;
    }

    public String getPlayer4Name() {
        return player4Name;
    }

    public String getScore() {
        return score;
    }

    public String getSound() {
        return sound;
    }

    public int getSideBatar() {
        return sideBatar;
    }

    public boolean isPartnerPlay() {
        return partnerPlay;
    }

    public boolean isShowHiddenCards() {
        return showHiddenCards;
    }

    public boolean isAutoPlayCard() {
        return autoPlayCard;
    }

    public boolean isFastGame() {
        return fastGame;
    }

    public boolean isVideoAdNotice() {
        return videoAdNotice;
    }

    public void setRoundCount(int roundCount) {
        this.roundCount = roundCount;
    }

    public void setLastGame(int lastGame) {
        this.lastGame = lastGame;
    }

    public void setPartnerPlay(boolean partnerPlay) {
        this.partnerPlay = partnerPlay;
    }

    public void setGamerId(String gamerId) {
        this.gamerId = gamerId;
    }

    public void setShowHiddenCards(boolean showHiddenCards) {
        this.showHiddenCards = showHiddenCards;
    }

    public void setAutoPlayCard(boolean autoPlayCard) {
        this.autoPlayCard = autoPlayCard;
    }

    public void setFastGame(boolean fastGame) {
        this.fastGame = fastGame;
    }

    public void setPlayer4Name(String player4Name) {
        this.player4Name = player4Name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    /**
     * The first three player names and videoAdNotice have no setters either, so they keep the
     * values read from the row until it is reloaded.
     */
    private int rowId;
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;
    private String score;
    private String sound;
    /**
     * Value of the yanBatar column.
     */
    private int sideBatar;
    private String gamerId;
    private int roundCount;
    private boolean videoAdNotice;
    private boolean partnerPlay;
    private boolean showHiddenCards;
    private boolean fastGame;
    private boolean autoPlayCard;
    /**
     * Value of the enSonOyun column.
     */
    private int lastGame;
}
