/*
 * Keeps the game's settings, rating counters and reward-video state in three SQLite tables, and
 * seeds each with one row when the database is created. The score, gamer id, device id and reward
 * value-time columns go through AesCipher. The key is generated per instance and saved in the boz
 * column only during onCreate. Later instances load it from that column before any encrypted read
 * or write. updateGameSettings writes only when the stored appId matches this device's ID
 * encrypted with that key. An upgrade drops every table and recreates it, which resets all data.
 */
package com.cyvaren.batak.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Oyun verilerini saklayan SQLite veritabanı.
 */
public class GameDatabase extends SQLiteOpenHelper {

    /**
     * Fresh 16-character key for each instance, made from a UUID with its dashes removed and cut
     * to 16 characters, which gives 16 key bytes. It only takes effect when onCreate runs, because
     * instances opening an existing database read the stored key instead.
     */
    private String encryptionKey = UUID.randomUUID().toString().replace("-","").substring(0,16);
    /**
     * Fallback device identifier, kept only if reading ANDROID_ID throws.
     */
    private String deviceId = "com.cyvaren";

    private AesCipher cipher;


    public GameDatabase(Context context) {
        // Schema version 12. A database stored with a lower version goes through onUpgrade.
        super(context, "batakEfsanaDb", null, 12);
        cipher = new AesCipher();
        try{
            // The device's ANDROID_ID is encrypted into appId on create and compared against it in
            // updateGameSettings.
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only for a new database, so this is the one place the freshly generated
        // key is adopted. The seed row below stores it in boz.
        cipher.key = encryptionKey;
        //Oyun değerleri tablosu
        db.execSQL("CREATE TABLE gameValues(id INTEGER PRIMARY KEY," +
                "elSayisi INTEGER," +
                "oyuncu1Adi TEXT  NOT NULL," +
                "oyuncu2Adi TEXT  NOT NULL," +
                "oyuncu3Adi TEXT  NOT NULL," +
                "oyuncu4Adi TEXT NOT NULL,"+
                "ses  TEXT NOT NULL, "+
                "puan  TEXT NOT NULL, "+
                "gamerId  TEXT NOT NULL, "+
                "boz  TEXT NOT NULL, "+
                "appId  TEXT NOT NULL, "+
                "yanBatar  INTEGER, "+
                "videoReklamAciklama  TEXT NOT NULL, "+
                "esEliOyna  TEXT NOT NULL, "+
                "gomulenKartlariGor  TEXT NOT NULL, "+
                "oyunHizi  TEXT NOT NULL, " +
                "otomatikKartAt  TEXT NOT NULL, " +
                "enSonOyun  INTEGER)");

        //Oyun yıldız değerleri tablosu
        db.execSQL("CREATE TABLE gameRaiting(id INTEGER PRIMARY KEY,"+
                "count TEXT  NOT NULL,"+
                "valid_count TEXT  NOT NULL,"+
                "control TEXT  NOT NULL," +
                "cache TEXT  NOT NULL)");

        //Ödüllü reklam
        db.execSQL("CREATE TABLE revardVideo(id INTEGER PRIMARY KEY," +
                "startTime TEXT  NOT NULL," +
                "valueTime TEXT  NOT NULL," +
                "gecenSure INTEGER," +
                "reklamIzlemeSayisi INTEGER )");

        // Seed row for gameValues. Option flags are stored as TRUE/FALSE text, and getGameSettings
        // reads them with Boolean.parseBoolean, which ignores case.
        ContentValues values = new ContentValues();

        values.put("elSayisi",1);
        values.put("oyuncu1Adi","ERAY");
        values.put("oyuncu2Adi","SEDA");
        values.put("oyuncu3Adi","SELİN");
        values.put("oyuncu4Adi","SİZ");
        values.put("ses","FALSE");
        values.put("puan",cipher.encrypt("0"));
        values.put("gamerId",cipher.encrypt("0"));
        // The key is stored as plain text so later instances can read it back through readBoz.
        values.put("boz",cipher.key);
        // Encrypted device id, checked later by updateGameSettings before any settings write.
        values.put("appId",cipher.encrypt(deviceId));
        values.put("yanBatar",0);
        values.put("videoReklamAciklama","TRUE");
        values.put("esEliOyna","TRUE");
        values.put("gomulenKartlariGor","TRUE");
        values.put("oyunHizi","FALSE");
        values.put("otomatikKartAt","FALSE");
        values.put("enSonOyun",1);



        // Satır ekleme;
        db.insert("gameValues",null,values);

        // Rating counters are plain text, not encrypted.
        values = new ContentValues();
        values.put("count","5");
        values.put("valid_count","0");
        values.put("control","false");
        values.put("cache","true");
        db.insert("gameRaiting",null,values);

        // Single revardVideo row. startTime is plain text, while valueTime holds encrypted text
        // that getRewardVideo decrypts and parses as a long.
        SQLiteStatement statement = db.compileStatement("INSERT INTO revardVideo (startTime,valueTime,gecenSure,reklamIzlemeSayisi) VALUES (?,?,?,?)");
        statement.bindString(1, "0");
        statement.bindString(2, cipher.encrypt("0"));
        statement.bindLong(3,0);
        statement.bindLong(4,0);
        statement.execute();


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs whatever the old and new version numbers are. All settings, ratings and reward data
        // are lost, including the key in boz, and onCreate then stores this instance's new key.
        db.execSQL("DROP TABLE IF EXISTS gameValues");
        db.execSQL("DROP TABLE IF EXISTS gameRaiting");
        db.execSQL("DROP TABLE IF EXISTS revardVideo");
        // tüm verileri temizlemek için
        onCreate(db);

    }
    /**
     * Returns the still-encrypted appId of the first row, or an empty string when the table has no
     * rows.
     */
    private String readAppId(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT appId FROM gameValues";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            String appId = cursor.getString(0);
            cursor.close();
            return  appId;

        }
        cursor.close();
        return "";
    }

    /**
     * Returns the stored key text from the first gameValues row, or an empty string when the table
     * is empty.
     */
    private String readBoz(){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  boz FROM gameValues";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
                String boz = cursor.getString(0);
                cursor.close();
                return  boz;

        }
        cursor.close();
        return "";
    }

    /**
     * Oyun puanlama kayıtlarını döndürür.
     */
    public List<GameRating> getGameRatings() {
        // Builds one GameRating per row from columns 0 to 3 (id, count, valid_count, control). The
        // cache column is not read, and the id text is parsed with Integer.parseInt.
        List<GameRating> ratingList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM gameRaiting";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                GameRating gameRating = new GameRating(
                        Integer.parseInt(cursor.getString(0)),cursor.getString(1)
                        ,cursor.getString(2),cursor.getString(3)
                );

                ratingList.add(gameRating);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // toplanan listeyi döndürür.
        return ratingList;

    }

    /**
     * Loads the key first if none is set yet, because score and gamer id come back decrypted. Each
     * row overwrites the previous result, so the last row wins, and null is returned when the
     * table is empty.
     */
    public GameSettings getGameSettings(){
         if(cipher.key.equalsIgnoreCase(""))
            cipher.key = readBoz();

        GameSettings gameSettings = null;
        // Select All Query
        String selectQuery = "SELECT  * FROM gameValues";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows
        if(cursor.moveToFirst()) {
            do {
                // Indices follow the CREATE TABLE order. Columns 7 and 8 are puan and gamerId,
                // decrypted here. Columns 9 (boz) and 10 (appId) are skipped. Column 11 is
                // yanBatar, 12 to 16 are the TRUE/FALSE options, and 17 is enSonOyun.
                gameSettings = new GameSettings(
                        Integer.parseInt(cursor.getString(0)),
                        Integer.parseInt(cursor.getString(1)),
                        cursor.getString(2),cursor.getString(3)
                        ,cursor.getString(4),cursor.getString(5),
                        cursor.getString(6),cipher.decrypt(cursor.getString(7)),
                        cipher.decrypt(cursor.getString(8)),
                        cursor.getInt(11),
                        Boolean.parseBoolean(cursor.getString(12)),
                        Boolean.parseBoolean(cursor.getString(13)),
                        Boolean.parseBoolean(cursor.getString(14)),
                        Boolean.parseBoolean(cursor.getString(15)),
                        Boolean.parseBoolean(cursor.getString(16)),
                        cursor.getInt(17)
                );

            }while (cursor.moveToNext());
        }
        cursor.close();

        return gameSettings;


    }

    /**
     * Uses the same last-row-wins loop as getGameSettings, returning null when the table is empty.
     * If valueTime fails to decrypt, the undecrypted text reaches Long.parseLong, which throws
     * NumberFormatException.
     */
    public RewardVideo getRewardVideo(){

        if(cipher.key.equalsIgnoreCase(""))
            cipher.key = readBoz();

        RewardVideo rewardVideo = null;

        String selectQuery = "SELECT * FROM revardVideo";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            do{
                rewardVideo = new RewardVideo(
                        cursor.getInt(0),
                        Long.parseLong(cursor.getString(1)),
                        Long.parseLong(cipher.decrypt(cursor.getString(2))),
                        cursor.getInt(3),
                        cursor.getInt(4)
                );

            }while (cursor.moveToNext());
        }
        return rewardVideo;
    }

    // Oyun notu güncellmese.
    public int updateGameRating(GameRating gameRating) {

        // Updates only count, valid_count and control in the row matching the rating's id, leaving
        // cache unchanged, and returns the number of rows changed.
        SQLiteDatabase db = this.getWritableDatabase();

        // Yeni bir değer yerleşimi oluşturma
        ContentValues values = new ContentValues();
        values.put("count", gameRating.getCount());
        values.put("valid_count", gameRating.getValidCount());
        values.put("control", gameRating.getControl());


        // updating row
        return db.update("gameRaiting", values,"id = ?",new String[]{String.valueOf(gameRating.getId())});
    }

    // veri tabanı içindeki verilerin güncellenmesili
    public int updateGameSettings(GameSettings gameSettings) {

        // The key must be loaded before the appId comparison and before any column below is
        // encrypted.
        if(cipher.key.equalsIgnoreCase(""))
            cipher.key = readBoz();

        // Writes nothing and returns 0 unless the stored appId equals this device's ID encrypted
        // with the current key. The check relies on the same text and key always encrypting to the
        // same string. For example, a database carried over from a device with a different
        // ANDROID_ID holds a different appId, so every update returns 0.
        if(!readAppId().equals(cipher.encrypt(deviceId)))
            return 0;

        SQLiteDatabase db = this.getWritableDatabase();

        // Yeni bir değer yerleşimi oluşturma
        ContentValues values = new ContentValues();
        // Every column except boz and appId is rewritten. Booleans are saved as "true"/"false"
        // text, which getGameSettings still parses because parseBoolean ignores case.
        values.put("elSayisi", gameSettings.getRoundCount());
        values.put("oyuncu1Adi", gameSettings.getPlayer1Name());
        values.put("oyuncu2Adi", gameSettings.getPlayer2Name());
        values.put("oyuncu3Adi", gameSettings.getPlayer3Name());
        values.put("oyuncu4Adi", gameSettings.getPlayer4Name());
        values.put("ses", gameSettings.getSound());
        values.put("puan",cipher.encrypt(gameSettings.getScore()));
        values.put("gamerId",cipher.encrypt(gameSettings.getGamerId()));
        values.put("yanBatar", gameSettings.getSideBatar());
        values.put("videoReklamAciklama", String.valueOf(gameSettings.isVideoAdNotice()));
        values.put("esEliOyna", String.valueOf(gameSettings.isPartnerPlay()));
        values.put("gomulenKartlariGor", String.valueOf(gameSettings.isShowHiddenCards()));
        values.put("oyunHizi", String.valueOf(gameSettings.isFastGame()));
        values.put("otomatikKartAt", String.valueOf(gameSettings.isAutoPlayCard()));
        values.put("enSonOyun",gameSettings.getLastGame());


        // updating row
        return db.update("gameValues", values,"id = ?",new String[]{String.valueOf(gameSettings.getRowId())});
    }

    /**
     * Rewrites the reward-video row with a compiled statement and returns the number of rows
     * affected. The valueTime column receives the encrypted start time, so a later getRewardVideo
     * reports a value time equal to the start time.
     */
    public int updateRewardVideo(RewardVideo rewardVideo){

        if(cipher.key.equalsIgnoreCase(""))
            cipher.key = readBoz();

        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE revardVideo SET startTime=?," +
                                "valueTime=?," +
                                "gecenSure=?," +
                                "reklamIzlemeSayisi=? WHERE id=?";

        SQLiteStatement statement = db.compileStatement(updateQuery);
        // The long is bound into a TEXT-affinity column, where SQLite stores it as text.
        // getRewardVideo parses it back with Long.parseLong.
        statement.bindLong(1,rewardVideo.getStartTime());
        statement.bindString(2,cipher.encrypt(String.valueOf(rewardVideo.getStartTime())));
        statement.bindLong(3,rewardVideo.getElapsedTime());
        statement.bindLong(4,rewardVideo.getAdCount());
        statement.bindLong(5,rewardVideo.getId());

        return statement.executeUpdateDelete();



    }
}
