package com.cyvaren.batak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.cyvaren.batak.data.GameSettings;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {
    private MainActivity activity;
    public Dialog handCountDialog;
    public Dialog endDialog;
    private AlertDialog exitDialog;
    private OyuncuEliView playerCardsView;
    private ImageView cardPile;
    private OyuncuEliView partnerCardsView;
    private ImageView cardView1;
    private float card1X;
    private float card2X;
    private float card3X;
    private float card1Y;
    private float card2Y;
    private HashMap<Integer, Integer[]> fanAngleTable;
    private float card3Y;
    private int cardMargin;
    private int cardOffsetY;
    private int cardHeight2;
    private int bidLevel;
    private Bitmap[] cardBitmaps2;
    private List<Card> firstHalfCards = new ArrayList();
    private List<Card> cards = new ArrayList();
    private int tableWidth = 0;
    private int tableHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int playerCardHeight = 0;
    private int cardWidth2 = 0;
    private float yStackOffset = 0.0f;
    private float northBaseX = 0.0f;
    private float leftHandY = 0.0f;
    private float leftPartnerY = 0.0f;
    private float y2 = 0.0f;
    private float leftPartnerX = 0.0f;
    private float bottomHandY = 0.0f;
    private float bottomPartnerY = 0.0f;
    private float rightHandY = 0.0f;
    private float rightPartnerY = 0.0f;
    private float bottomMargin = 0.0f;
    private float cardStackStep = 0.0f; //yatay kart yigin adim miktarı
    private int cardsPerRow = 0;
    int toggleSound = 0;
    int passCount = 0;
    private boolean bidPending = false;
    private int activeIhaleRound = 0;
    private int bidLimit = 6; //teklif bitirme ihalesi, default 6 el ihalesi
    private int whiteColor = 0;
    private int highlightColor = 0;
    private GameSettings gameRules = null;

    // Crops the source bitmap to an oval
    private class CircleTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap b = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            // Clear the new bitmap to fully transparent so pixels outside the oval stay
            // see-through after compositing.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(-65536);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval was drawn, so the bitmap must be
            // drawn after the oval; swapping the order would leave an uncropped rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled here and the new bitmap returned, so callers must not touch
            // the source after transform.
            source.recycle();
            return b;
        }

        @Override
        public String key() {
            // Picasso uses this key to cache the transformed result; two transformations sharing a
            // key would share cached bitmaps.
            return "square()";
        }
    }

    private void dealCards() {
        this.playerCardsView.setX(0.0f);
        this.playerCardsView.setY(this.yStackOffset);
        this.partnerCardsView.setX(0.0f);
        // The partner view is placed at northBaseX, below the player view at yStackOffset.
        this.partnerCardsView.setY(this.northBaseX);
        this.playerCardsView.setCards(arrangeHandCards(this.firstHalfCards, 1));
        this.partnerCardsView.setCards(arrangeHandCards(this.cards, 2));

        this.logEvent("kartDagit");
    }

    private void initLayout() {
        this.tableWidth = this.activity.screenWidth;
        this.tableHeight = this.activity.screenHeight;
        // Number of columns, each 28 px wide; 1050 px gives 37.
        this.cardsPerRow = this.tableWidth / 28;

        this.cardHeight = this.activity.tileHeight;
        this.cardWidth = this.activity.tileWidth;
        // North hand base sits above the bottom 6% margin and a 21.8% band, less the top inset;
        // with height 2000 and inset 0 this is 1444.
        this.northBaseX = this.tableHeight * 1.00f - this.tableHeight * 0.06f - this.tableHeight * 0.218f - MainActivity.safeInsetTop;
        // Player hand is raised by 45% of a card; cardHeight 200 puts it at 1354.
        this.yStackOffset = this.northBaseX - (((float) this.cardHeight) * 0.45f);
        this.playerCardHeight = (int) (0.75d * ((double) this.cardWidth));
        this.cardWidth2 = (int) (0.75d * ((double) this.cardHeight));
        this.bottomHandY = (float) 0;
        this.bottomPartnerY = (float) (this.cardWidth2 / 2);
        this.leftHandY = (float) (((double) (this.cardWidth2 / 2)) + (0.75d * ((double) this.tableWidth)));
        this.leftPartnerY = (float) (((double) (this.cardWidth2 / 2)) + (0.75d * ((double) this.tableWidth)));
        this.y2 = (float) (this.tableWidth - this.cardHeight);
        this.leftPartnerX = (float) (this.tableWidth - this.cardHeight / 2);
        this.rightHandY = (float) (this.cardWidth2 / 2);
        this.rightPartnerY = (float) (this.cardWidth2 / 2);
        this.bottomMargin = (float) this.cardHeight;
        // Stack step equals half of cardHeight; 200 gives 100.
        this.cardStackStep = (float) (((double) this.cardHeight) * 0.75d / 1.5d);
        this.card1X = (float) this.tableWidth;
        // Cards 1 and 3 are centered vertically on the 30% line; height 2000 and card 200 give
        // 500.
        this.card1Y = (float) ((this.tableHeight / 10) * 3 - this.cardHeight / 2);
        this.card2X = (float) (this.tableWidth / 2 - this.cardWidth / 2);
        // Card 2 starts just above the top edge, and cards 1 and 3 just outside the right and left
        // edges, so they can slide in.
        this.card2Y = (float) (-this.cardHeight);
        this.card3X = (float) (-this.cardWidth);
        this.card3Y = (float) ((this.tableHeight / 10) * 3 - this.cardHeight / 2);
        this.cardMargin = this.tableHeight / 6;
        this.cardOffsetY = (int) (((double) this.tableWidth) / 10.5d);
        // The dialog width leaves four offset units; 1050 minus 400 gives 650.
        this.cardHeight2 = this.tableWidth - (this.cardOffsetY * 4);
        this.bidLevel = (this.tableHeight / 5) * 3 - (this.cardOffsetY * 4);
        // Maps a card count of 1 to 7 to the slots used among seven fan positions 0 to 6; counts
        // outside that range have no entry.
        this.fanAngleTable = new HashMap<>();
        this.fanAngleTable.put(1, new Integer[]{3});
        this.fanAngleTable.put(2, new Integer[]{2, 4});
        this.fanAngleTable.put(3, new Integer[]{2, 3, 4});
        this.fanAngleTable.put(4, new Integer[]{1, 2, 4, 5});
        this.fanAngleTable.put(5, new Integer[]{0, 1, 3, 5, 6});
        this.fanAngleTable.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        this.fanAngleTable.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        this.whiteColor = getResources().getColor(R.color.beyaz);
        this.highlightColor = getResources().getColor(R.color.secim);
    }

    private void showExitDialog() {
        // Only one exit dialog can exist at a time; a repeated back press while it is open is
        // ignored.
        if(exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.l(R.string.cikis_title);
            builder.g(R.string.cikis_message);
            builder.d(true);
            builder.h(R.string.cikis_evet , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog , int which) {

                    // Each handler checks for null because cancel below triggers the cancel
                    // listener, which also clears exitDialog; the second pass must do nothing.
                    if (GameFragment.this.exitDialog != null) {
                        dialog.cancel();
                        GameFragment.this.activity.finish();
                        // The field is cleared so the next back press builds a new dialog; while
                        // it is non-null showExitDialog does nothing.
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            builder.j(R.string.cikis_vazgec , new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog , int which) {
                    if (GameFragment.this.exitDialog != null) {
                        dialog.cancel();
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            exitDialog = builder.a();
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (GameFragment.this.exitDialog != null) {
                        GameFragment.this.exitDialog.cancel();
                        GameFragment.this.exitDialog.dismiss();
                        GameFragment.this.exitDialog = null;
                    }
                }
            });
            // Flag 8 makes the window not focusable while it is shown, so showing it does not
            // bring back the system bars; it is cleared again right after the system UI flags are
            // copied.
            exitDialog.getWindow().setFlags(8 , 8);
            exitDialog.show();
            // Copy the activity's current system UI flags onto the dialog so it opens in the same
            // immersive state as the game screen.
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility());
            exitDialog.getWindow().clearFlags(8);
            exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    // Bit 2 is the hide-navigation flag; when the bars reappear, the dialog's
                    // decor view is made full screen again.
                    if ((flags & 2) == 0) {
                        MainActivity mainActivity = GameFragment.this.activity;
                        MainActivity.transparentToolbar(GameFragment.this.exitDialog.getWindow().getDecorView());
                    }
                }
            });
        }
    }

    private void playNextTurn() {
        // A new dialog is built on every call and the field keeps only the newest one.
        this.handCountDialog = new Dialog(this.activity);
        this.handCountDialog.requestWindowFeature(1);
        // The dialog cannot be dismissed by back or touch; back is routed to the exit dialog by
        // the key listener below.
        this.handCountDialog.setCancelable(false);
        this.handCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View menuView = this.activity.getLayoutInflater().inflate(R.layout.el_kac_alir, null);
        int bidLimitIndex = 4; //4 el ihalesi
        // Only the hand counts above the current bid limit stay visible
        for (int i2 = 0; i2 < this.handCountCardIds.length; i2++) {
            int cardViewId = this.handCountCardIds[i2];
            menuView.findViewById(this.handCountCardIds[i2]).setOnClickListener(this);
            // With bidLimit at 6 the test compares 7 against the running index, so for bidLimit 6
            // indices 4 to 6 are hidden and the first visible option starts at 7.
            if ((this.bidLimit == 6 && this.bidLimit + 1 > bidLimitIndex) || this.bidLimit > bidLimitIndex) {
                menuView.findViewById(this.handCountCardIds[i2]).setVisibility(View.INVISIBLE);
            } else {
                menuView.findViewById(this.handCountCardIds[i2]).setVisibility(View.VISIBLE);
            }
            // bidLimitIndex tracks the hand count shown by the i2-th view, starting at 4 for the
            // first one.
            bidLimitIndex++;
        }

        if (menuView != null) {
            this.handCountDialog.setContentView(menuView);
            // Flag 2 is dim-behind; clearing it keeps the table visible under the dialog.
            this.handCountDialog.getWindow().clearFlags(2);
            Window window1 = this.handCountDialog.getWindow();
            window1.setFlags(8, 8);
            // Flag 32 lets touches outside the dialog go to the windows behind it.
            window1.setFlags(32, 32);
            window1.clearFlags(2);
            this.handCountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Key code 4 is BACK; returning true for every key consumes all keys so none
                    // reach the dialog's default handling.
                    if (keyCode == 4) {
                        GameFragment.this.showExitDialog();
                    }
                    return true;
                }
            });
            this.handCountDialog.show();
            // Must run after show, when the decor view exists, and before clearing the
            // not-focusable flag.
            this.handCountDialog.getWindow().getDecorView().setSystemUiVisibility(getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.handCountDialog.getWindow().clearFlags(8);
            this.handCountDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    if ((flags & 2) == 0) {
                        MainActivity mainActivity = GameFragment.this.activity;
                        MainActivity.transparentToolbar(GameFragment.this.handCountDialog.getWindow().getDecorView());
                    }
                }
            });
            //Set Dialog params
            android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            params.copyFrom(this.handCountDialog.getWindow().getAttributes());
            // Width is three quarters of the height; with tableWidth 1050, cardOffsetY is 100,
            // cardHeight2 is 650 and width is 486.
            params.width = this.cardHeight2 / 4 * 3;
            params.height = this.cardHeight2;
            params.x = 0;
            // Placed two offset units below the top, centered horizontally.
            params.y = 2 * this.cardOffsetY;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            handCountDialog.getWindow().setAttributes(params);
        }
    }

    private void showMenuDialog() {
        // A new menu is built only when none is showing, so repeated taps do not stack menus.
        if (this.endDialog == null || !this.endDialog.isShowing()) {
            this.endDialog = new Dialog(this.activity);
            this.endDialog.setCanceledOnTouchOutside(true);
            this.endDialog.requestWindowFeature(1);
            this.endDialog.setCancelable(true);
            // 17 is CENTER gravity; it is replaced by the TOP gravity set at the end.
            this.endDialog.getWindow().getAttributes().gravity = 17;
            this.endDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            View menuView = this.activity.getLayoutInflater().inflate(R.layout.menu_list, null);
            Spinner y2Batak = (Spinner) menuView.findViewById(R.id.spinner_yan_batar);
            y2Batak.setSelection(this.gameRules.getYanBatarIndex(), false);
            y2Batak.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            gameRules.setYanBatarIndex(position);
                            activity.settingsStore.saveSettings(gameRules);
                            // Settings are reloaded after each save so gameRules holds what the
                            // store returned.
                            gameRules = activity.settingsStore.getSettings();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    }
            );

            CheckBox es_elini_oyna = (CheckBox) menuView.findViewById(R.id.cb_es_elini_oyna);
            es_elini_oyna.setChecked(this.gameRules.isPlayPartnerHand());
            es_elini_oyna.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gameRules.setPlayPartnerHand(es_elini_oyna.isChecked());
                            activity.settingsStore.saveSettings(gameRules);
                            gameRules = activity.settingsStore.getSettings();
                        }
                    }
            );
            TextView ihaleTeklifi = (TextView) menuView.findViewById(R.id.tv_menu_ihale);
            // Text size in pixels is a tenth of bidLevel; with tableHeight 2000 and cardOffsetY
            // 100, bidLevel is 800 and the text is 80 px.
            ihaleTeklifi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.bidLevel / 10));
            TextView kozMaci = (TextView) menuView.findViewById(R.id.tv_menu_koz_maca);
            kozMaci.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.bidLevel / 10));

            TextView esli = (TextView) menuView.findViewById(R.id.tv_menu_esli);
            esli.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.bidLevel / 10));

            TextView gommeli = (TextView) menuView.findViewById(R.id.tv_menu_gommeli);
            gommeli.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (this.bidLevel / 10));

            menuView.findViewById(R.id.tv_menu_esli).setBackgroundResource(R.drawable.menu_oyun_item_selected);

            TextView yanBatarLabel = (TextView) menuView.findViewById(R.id.tv_menu_el_sayisi);
            Spinner elSayisi = (Spinner) menuView.findViewById(R.id.spinner_el_sayisi);
            elSayisi.setSelection(this.gameRules.getHandCountIndex(), false);
            elSayisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    gameRules.setHandCountIndex(position);
                    activity.settingsStore.saveSettings(gameRules);
                    gameRules = activity.settingsStore.getSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            CheckBox otomatikKartAtma = (CheckBox) menuView.findViewById(R.id.cb_otomatik_kart_atma);
            otomatikKartAtma.setChecked(this.gameRules.isAutoPlayCard());
            otomatikKartAtma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameRules.setAutoPlayCard(otomatikKartAtma.isChecked());
                    activity.settingsStore.saveSettings(gameRules);
                }
            });

            CheckBox gomulenKartGor = (CheckBox) menuView.findViewById(R.id.cb_gomulen_kartlari_gor);
            gomulenKartGor.setChecked(this.gameRules.isShowBuriedCards());
            gomulenKartGor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gameRules.setShowBuriedCards(gomulenKartGor.isChecked());
                    activity.settingsStore.saveSettings(gameRules);
                    gameRules = activity.settingsStore.getSettings();
                }
            });

            menuView.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.endDialog.dismiss();
                    GameFragment.this.activity.switchFragment(1);
                }
            });
            menuView.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.endDialog.dismiss();
                    GameFragment.this.activity.switchFragment(2);
                }
            });

            menuView.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.endDialog.dismiss();
                    GameFragment.this.activity.switchFragment(3);
                }
            });

            menuView.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.endDialog.dismiss();
                    GameFragment.this.activity.switchFragment(4);
                }
            });

            ImageView sesiKapatAc = (ImageView)  menuView.findViewById(R.id.iv_menu_ses_ac_kapa);
            Bitmap sesAcikImage = BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik);
            // Icons use the same bidLevel / 10 size as the text; a bidLevel below 10 gives a zero
            // size, which createScaledBitmap rejects.
            final Bitmap sesAcikImageScaled = Bitmap.createScaledBitmap(sesAcikImage, this.bidLevel / 10, this.bidLevel / 10, true);
            Bitmap sesKapaliImage = BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali);
            final Bitmap sesKapaliImageScaled = Bitmap.createScaledBitmap(sesKapaliImage, this.bidLevel / 10, this.bidLevel / 10, true);
            // Any value other than TRUE or FALSE leaves the icon unset and a tap does not change
            // it.
            if (gameRules.getSoundSetting().equalsIgnoreCase("TRUE")) {
                sesiKapatAc.setImageBitmap(sesAcikImageScaled);
            } else if (gameRules.getSoundSetting().equalsIgnoreCase("FALSE")) {
                sesiKapatAc.setImageBitmap(sesKapaliImageScaled);
            }
            sesiKapatAc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle is decided from the stored value before saving, then the icon
                    // follows the reloaded value.
                    if (gameRules.getSoundSetting().equalsIgnoreCase("TRUE")) {
                        gameRules.setSoundSetting("FALSE");
                    } else if (gameRules.getSoundSetting().equalsIgnoreCase("FALSE")) {
                        gameRules.setSoundSetting("TRUE");
                    }
                    activity.settingsStore.saveSettings(gameRules);
                    gameRules = activity.settingsStore.getSettings();
                    if (gameRules.getSoundSetting().equalsIgnoreCase("TRUE")) {
                        sesiKapatAc.setImageBitmap(sesAcikImageScaled);
                    } else if (gameRules.getSoundSetting().equalsIgnoreCase("FALSE")) {
                        sesiKapatAc.setImageBitmap(sesKapaliImageScaled);
                    }
                }
            });

            ImageView hiz = (ImageView)  menuView.findViewById(R.id.iv_menu_hiz);

            Bitmap fastPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli);
            final Bitmap fastPlayImageScaled = Bitmap.createScaledBitmap(fastPlayImage, this.bidLevel / 10, this.bidLevel / 10, true);
            Bitmap normalPlayImage = BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal);
            final Bitmap normalPlayImageScaled = Bitmap.createScaledBitmap(normalPlayImage, this.bidLevel / 10, this.bidLevel / 10, true);
            if (gameRules.isFastPlay()) {
                hiz.setImageBitmap(fastPlayImageScaled);
            } else {
                hiz.setImageBitmap(normalPlayImageScaled);
            }
            hiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gameRules.isFastPlay()) {
                        gameRules.setFastPlay(false);
                    } else {
                        gameRules.setFastPlay(true);
                    }
                    activity.settingsStore.saveSettings(gameRules);
                    gameRules = activity.settingsStore.getSettings();
                    if (gameRules.isFastPlay()) {
                        hiz.setImageBitmap(fastPlayImageScaled);
                        Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
                    } else {
                        hiz.setImageBitmap(normalPlayImageScaled);
                        Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            this.endDialog.setContentView(menuView);

            this.endDialog.getWindow().setFlags(8, 8);
            this.endDialog.getWindow().clearFlags(2);
            this.endDialog.show();
            this.endDialog.getWindow().getDecorView().setSystemUiVisibility(getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.endDialog.getWindow().clearFlags(8);
            this.endDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int flags) {
                    if ((flags & 2) == 0) {
                        MainActivity mainActivity = GameFragment.this.activity;
                        MainActivity.transparentToolbar(GameFragment.this.endDialog.getWindow().getDecorView());
                    }
                }
            });
            //Set Dialog params
            android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            params.copyFrom(this.endDialog.getWindow().getAttributes());
            params.width = this.cardHeight2;
            // Height is 9/5 of bidLevel; 800 gives 1440 px, integer division first.
            params.height = this.bidLevel / 5 * 9;
            params.x = 0;
            params.y =  2 * this.cardOffsetY;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            endDialog.getWindow().setAttributes(params);
        }
    }
}
