package com.cyvaren.batak.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @Test
    public void freshDatabaseSeedsSettingsRow() {
        GameSettings settings = new GameDatabase(context).getGameSettings();
        assertEquals("0", settings.getScore());
        assertEquals(1, settings.getLastGame());
    }
}
