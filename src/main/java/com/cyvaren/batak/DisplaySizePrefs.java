/*
 * Persists one screen width and height pair in private shared preferences and reads it back as a
 * two-element list. The constructor must open the preferences first. If that step throws, saveSize
 * does nothing and loadSize returns null.
 */
package com.cyvaren.batak;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class DisplaySizePrefs {

    public DisplaySizePrefs(Context context){

        try{
            mContext = context;
            prefs = mContext.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
            editor = prefs.edit();
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (IllegalArgumentException e1){
            e1.printStackTrace();
        }

    }

    /**
     * Writes both values through the shared editor and commits synchronously, so they are stored
     * before this returns.
     */
    public void saveSize(int width,int height){

        if(editor == null)
            return;

        try{
            editor.putInt(widthKey,width);
            editor.putInt(heightKey,height);
            editor.commit();
        }catch (NullPointerException e){

            e.printStackTrace();
        }catch (IllegalArgumentException e1){

            e1.printStackTrace();
        }

    }
    /**
     * Returns [width, height]. A key never saved reads as 0, so before any saveSize the result is
     * [0, 0].
     */
    public List<Integer> loadSize(){

        if(prefs == null)
            return null;

        List<Integer> data = new ArrayList<>();
        int  width = prefs.getInt(widthKey,0);
        int  height = prefs.getInt(heightKey,0);
        data.add(width);
        data.add(height);

        return data;
    }


    private Context mContext;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private final String prefsName = "batakefsane";
    private final String widthKey = "witdh";
    private final String heightKey = "height";


    private String tag = DisplaySizePrefs.class.getSimpleName();
    private int count = 0;
}
