package com.cyvaren.batak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.resources.c0;
import app.image.resources.t;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {

    public ImageView leaderboardsButton;
    public PlayerHand bottomPlayer;
    public TextView humanPlayerNameView;
    public TextView bidTextTwo;
    public TextView bidTextThree;
    private MainActivity activity;
    private ImageView playSlot1;
    private ImageView playSlot2;
    private ImageView playSlot3;
    private ImageView playSlot4;
    public Dialog dialog;
    private SignInButton signInButton;
    private TextView roundCounterText;
    private ImageView centerImage;
    private List<Card> cards = new ArrayList<Card>();
    private PlayerHand leftPlayer;
    private OyuncuEliView playerHandView;
    private OyuncuEliView secondHandView;
    private PlayerHand topPlayer;
    private PlayerHand rightPlayer;
    private PlayerHand activePlayer;
    private PlayerHand currentPlayer;
    private TrumpEvaluator gameSaver;
    private int tableWidth = 0;
    private int tableHeight;
    private int cardOffsetY;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private float animationProgress = 0;
    private float card1X;
    private float card2X;
    private float card3X;
    private float card1Y;
    private float card2Y;
    private float cardScale;
    private float bottomHandX = 0;
    private int cardsPerRow = 0;
    private HashMap<Integer, Integer> cardValueMap = new HashMap<Integer, Integer>();
    int passCount = 0;
    int partnerIndex = 0;
    private boolean bidDecided = false;
    private HashMap<String, Integer> cardNameCounts = new HashMap<String, Integer>();
    private ArrayList<String> deck = new ArrayList<String>(52);
    private boolean canLeadTrump = true;
    private int cardsPlayed;
    private int leadRank = 0;
    private String leadSuit = "";
    private int contractMode = 0;
    private int animationCount = 0;
    private List<PlayerHand> handPlayers = new ArrayList<>();
    private int bidLimit = 6;
    private int currentRound = 1;
    private int totalRounds = 3;
    private int[] cardOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int bidCounter = 0;
    private boolean animationsEnabled = true;
    private String pendingAction = "";
    private int highlightColor = 0;
    private GameSettings gameRules = null;

    /**
     * Crops a bitmap to the oval inscribed in it: an opaque oval is drawn first, then SRC_IN keeps
     * the source pixels only inside it. The source is recycled, so callers must not use it
     * afterward.
     */
    private class CircleTransformation implements c0 {

        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            source.recycle();

            return output;
        }

        @Override
        public String b() {
            // This string serves as the key for the transformation.
            return "square()";
        }
    }

    /**
     * Shows the score sheet. endType 1 ends the game, 2 ends a hand, 3 only continues play. Types
     * 1 and 2 replace a dialog already showing; type 3 never stacks on one.
     */
    private void showEndDialog(int endType) {

        // Integer division runs first: a tableHeight of 1000 gives 500 * 3 = 1500.
        int dialogHeight = tableHeight / 2 * 3;

        if (dialog != null && dialog.isShowing() && endType == 3) {
            return;
        }
        if (dialog != null && dialog.isShowing() && (endType == 1 || endType == 2)) {
            dialog.cancel();
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        LayoutInflater li = activity.getLayoutInflater();
        View dialogView = li.inflate(R.layout.yazboz, null);
        // Text sizes are in pixels and scale with the table: height 1000 gives 66 px, and the
        // smaller label gets 22 * 2 = 44 px.
        int textSize = tableHeight / 15;

        //kullanıcı
        ImageView iv_player_image = dialogView.findViewById(R.id.iv_player_image);
        BitmapDrawable larg_image = ((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil));
        Bitmap scaled = Bitmap.createScaledBitmap(larg_image.getBitmap(), dialogHeight / 5, dialogHeight / 5, false);
        BitmapDrawable ddd = new BitmapDrawable(getResources(), scaled);

        // A non-empty profile URL loads the remote image with the bundled picture as placeholder
        // and error image; otherwise the bundled picture itself goes through the same circular
        // crop.
        if (activity.playerIconUrl.trim().length() > 0) {
            t.p(activity)
                    .k(activity.playerIconUrl)
                    .f(ddd)
                    .b(ddd)
                    .h(new CircleTransformation())
                    .g(dialogHeight / 5, dialogHeight / 5)
                    .e(iv_player_image, new c.b.a.e() {
                        @Override
                        public void onSuccess() {
                            Log.d("EsliFragment", "Picasso onSuccess");
                        }

                        @Override
                        public void a() {
                            Log.d("EsliFragment", "Picasso onError");
                        }
                    });
        } else {
            t.p(activity)
                    .i(R.drawable.oyuncu_profil)
                    .b(ddd)
                    .h(new CircleTransformation())
                    .g(dialogHeight / 5, dialogHeight / 5)
                    .d(iv_player_image);
        }

        humanPlayerNameView = dialogView.findViewById(R.id.tv_oyuncu_adi);
        humanPlayerNameView.setText(activity.playerName);
        humanPlayerNameView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        bidTextTwo = dialogView.findViewById(R.id.tv_oyuncu_puan);
        bidTextTwo.setText(gameRules.getScore());
        bidTextTwo.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        bidTextThree = dialogView.findViewById(R.id.tv_kazanilan_puan);
        bidTextThree.setVisibility(View.GONE);
        bidTextThree.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (int) (textSize / 3) * 2);


        signInButton = dialogView.findViewById(R.id.sign_in_button);
        activity.signInButton = signInButton;
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInButton.setVisibility(View.GONE);
                activity.signingIn = true;
                activity.googleApiClient.connect();
            }
        });

        leaderboardsButton = dialogView.findViewById(R.id.iv_google_play_leaderboards);
        leaderboardsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isSignedIn()) {
                    activity.showLeaderboards();
                } else {
                    activity.signingIn = true;
                    activity.googleApiClient.connect();
                }
            }
        });

        if (activity.isSignedIn()) {
            humanPlayerNameView.setVisibility(View.VISIBLE);
            signInButton.setVisibility(View.GONE);
            leaderboardsButton.setVisibility(View.VISIBLE);
        } else {
            humanPlayerNameView.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
            leaderboardsButton.setVisibility(View.INVISIBLE);
        }

        ((TextView) dialogView.findViewById(R.id.tv_toplam)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        ((TextView) dialogView.findViewById(R.id.tv_son_oyun)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        //oyuncular
        TextView tv_title = dialogView.findViewById(R.id.tv_yazboz_baslik);
        tv_title.setText(getString(R.string.oyun) + " " + currentRound + "/" + totalRounds);
        tv_title.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_name = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
        tv_my_group_name.setText(R.string.yazboz_biz);
        tv_my_group_name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_total_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
        tv_my_group_total_won_hand_count.setText(String.valueOf(bottomPlayer.getTricksWon()));
        tv_my_group_total_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_my_group_for_this_round_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
        tv_my_group_for_this_round_won_hand_count.setText(String.valueOf(bottomPlayer.getCardsPlayed()));
        tv_my_group_for_this_round_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_name = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
        tv_other_group_name.setText(R.string.yazboz_onlar);
        tv_other_group_name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_total_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
        tv_other_group_total_won_hand_count.setText(String.valueOf(leftPlayer.getTricksWon()));
        tv_other_group_total_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        TextView tv_other_group_for_this_round_won_hand_count = dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
        tv_other_group_for_this_round_won_hand_count.setText(String.valueOf(leftPlayer.getCardsPlayed()));
        tv_other_group_for_this_round_won_hand_count.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        // eşli oyunda 3. ve 4. oyuncu satırları gizlenir
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
        ((TextView) dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);

        if (endType == 1) {
            tv_title.setText(getString(R.string.oyun_bitti));
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.yeni_oyun);
            String[] numbers = getResources().getStringArray(R.array.array_el_sayisi);
            // For a new game, the round count is read again from the settings, indexed into the
            // string array of round counts.
            totalRounds = Integer.parseInt(numbers[gameRules.getRoundCount()]);
            // totalWon becomes the higher of the two team totals; a tie makes both teams
            // highlighted.
            int totalWon = bottomPlayer.getTricksWon();
            if (totalWon < leftPlayer.getTricksWon()) {
                totalWon = leftPlayer.getTricksWon();
            }
            if (totalWon == bottomPlayer.getTricksWon()) {
                tv_my_group_name.setTypeface(tv_my_group_name.getTypeface(), Typeface.BOLD);
                tv_my_group_total_won_hand_count.setTypeface(tv_my_group_total_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_my_group_for_this_round_won_hand_count.setTypeface(tv_my_group_for_this_round_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_my_group_name.setTextColor(highlightColor);
                tv_my_group_total_won_hand_count.setTextColor(highlightColor);
                tv_my_group_for_this_round_won_hand_count.setTextColor(highlightColor);
                bottomPlayer.setPassed(true);
            }
            if (totalWon == leftPlayer.getTricksWon()) {
                tv_other_group_name.setTypeface(tv_other_group_name.getTypeface(), Typeface.BOLD);
                tv_other_group_total_won_hand_count.setTypeface(tv_other_group_total_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_other_group_for_this_round_won_hand_count.setTypeface(tv_other_group_for_this_round_won_hand_count.getTypeface(), Typeface.BOLD);
                tv_other_group_name.setTextColor(highlightColor);
                tv_other_group_total_won_hand_count.setTextColor(highlightColor);
                tv_other_group_for_this_round_won_hand_count.setTextColor(highlightColor);
            }
        } else if (endType == 2) {
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.yeni_el);
        } else if (endType == 3) {
            Button btnKapat = dialogView.findViewById(R.id.btn_yazboz_kapat);
            btnKapat.setText(R.string.devam_et);
        }

        dialogView.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new game resets all four running totals before the next hand starts, so the
                // new deal begins from zero.
                if (endType == 1) { // yeni oyun
                    leftPlayer.setTricksWon(0);
                    topPlayer.setTricksWon(0);
                    rightPlayer.setTricksWon(0);
                    bottomPlayer.setTricksWon(0);
                    currentRound = 1;
                    updateScoreTexts();
                }
                roundCounterText.setText(currentRound + "/" + totalRounds);
                if (endType != 3) { // yeni el
                    startNewRound();
                }
                dialog.dismiss();
                if (endType != 3) {
                    activity.showInterstitialIfDue();
                }
            }
        });

        dialog.setContentView(dialogView);
        // The window is non-focusable while shown so the activity's system UI flags can be copied
        // to it; focus is restored right after show().
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Hand and game end dialogs cannot be cancelled and leave touches outside to pass through;
        // Back opens the exit dialog and every key is consumed.
        if (endType != 3) {
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (endType != 3) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    return true;
                }
            });
        }
        dialog.show();

        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getLifecycleActivity().getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever the navigation bar reappears, the decor view is restyled again.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    MainActivity.transparentToolbar(dialog.getWindow().getDecorView());
                }
            }
        });

        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.copyFrom(dialog.getWindow().getAttributes());
        // Example: tableWidth 1200 gives a width of 900; the dialog sits near the top, pushed down
        // by twice cardOffsetY.
        dialogParams.width = tableWidth / 4 * 3;
        dialogParams.height = dialogHeight;
        dialogParams.x = 0; // x position
        dialogParams.y = cardOffsetY * 2;
        dialogParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(dialogParams);
        // Points are awarded only at game end; otherwise the score is reloaded from the database
        // and refreshed while the dialog is still showing.
        if (endType == 1) {
            activity.awardPoints(MainActivity.modeMain);
        } else {
            if (dialog != null && dialog.isShowing()) {
                gameRules = activity.gameDatabase.loadSettings();
                bidTextTwo.setText(gameRules.getScore());
            }
        }
    }

    /**
     * Advances the turn one seat clockwise (left, top, right, bottom). currentPlayer takes the old
     * activePlayer, and handPlayers lists all four starting from it.
     */
    private void rotateSeats() {

        handPlayers.clear();
        // sıra bir sonraki oyuncuya geçer; liste sıradaki oyuncudan başlar
        if (activePlayer == leftPlayer) {
            currentPlayer = leftPlayer;
            activePlayer = topPlayer;
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
            handPlayers.add(bottomPlayer);
        } else if (activePlayer == topPlayer) {
            currentPlayer = topPlayer;
            activePlayer = rightPlayer;
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
            handPlayers.add(bottomPlayer);
            handPlayers.add(leftPlayer);
        } else if (activePlayer == rightPlayer) {
            currentPlayer = rightPlayer;
            activePlayer = bottomPlayer;
            handPlayers.add(rightPlayer);
            handPlayers.add(bottomPlayer);
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
        } else if (activePlayer == bottomPlayer) {
            currentPlayer = bottomPlayer;
            activePlayer = leftPlayer;
            handPlayers.add(bottomPlayer);
            handPlayers.add(leftPlayer);
            handPlayers.add(topPlayer);
            handPlayers.add(rightPlayer);
        }

        // Each new turn order restores the bid limit to 6 before the three computer players are
        // evaluated.
        bidLimit = 6;
        gameSaver.evaluateTrump(leftPlayer, 3, false);
        gameSaver.evaluateTrump(topPlayer, 3, false);
        gameSaver.evaluateTrump(rightPlayer, 3, false);

        processTurnQueue();
    }

    /**
     * Clears the played-card slots and trick state for the next trick. Returns false only when the
     * hand has ended and the score dialog was opened.
     */
    private boolean resetTable() {

        if (animationsEnabled) {
            roundCounterText.setText(currentRound + "/" + totalRounds);
            leadSuit = "";
            leadRank = 0;
            cardsPlayed = 0;
            playSlot1.setVisibility(View.GONE);
            playSlot2.setVisibility(View.GONE);
            playSlot3.setVisibility(View.GONE);
            playSlot4.setVisibility(View.GONE);
            playSlot1.setX(card1X);
            playSlot1.setY(card1Y);
            playSlot2.setX(card2X);
            playSlot2.setY(card2Y);
            playSlot3.setX(card3X);
            // Slot 3's Y comes from cardScale, not a card Y field.
            playSlot3.setY(cardScale);
            playSlot1.setImageBitmap(null);
            playSlot1.destroyDrawingCache();
            playSlot2.setImageBitmap(null);
            playSlot2.destroyDrawingCache();
            playSlot3.setImageBitmap(null);
            playSlot3.destroyDrawingCache();
            playSlot4.setImageBitmap(null);
            playSlot4.destroyDrawingCache();
            passCount = 0;
            partnerIndex = 0;

            // A full deal has 52 plays; only then is the hand scored and the score dialog shown,
            // and false is returned so the caller does not continue the trick.
            if (animationCount == 52) {
                // el bitti: puanlar hesaplanır ve yazboz gösterilir
                playSlot2.setPivotX(cardWidth / 2);
                playSlot2.setPivotY(cardHeight / 2);
                centerImage.setImageDrawable(null);

                // The side containing currentPlayer is scored against bidLimit: if its two
                // players' combined count falls short, both get -bidLimit, otherwise both get the
                // combined count. The other side always gets its combined count. Example: bidLimit
                // 6, left 4 and right 1 gives 5 < 6, so both get -6.
                if (currentPlayer == leftPlayer || currentPlayer == rightPlayer) {
                    if (bidLimit > leftPlayer.getCardsPlayed() + rightPlayer.getCardsPlayed()) {
                        leftPlayer.setCardsPlayed(-bidLimit);
                        rightPlayer.setCardsPlayed(-bidLimit);
                    } else {
                        int teamTotal = leftPlayer.getCardsPlayed() + rightPlayer.getCardsPlayed();
                        leftPlayer.setCardsPlayed(teamTotal);
                        rightPlayer.setCardsPlayed(teamTotal);
                    }
                    int otherTotal = topPlayer.getCardsPlayed() + bottomPlayer.getCardsPlayed();
                    topPlayer.setCardsPlayed(otherTotal);
                    bottomPlayer.setCardsPlayed(otherTotal);
                } else if (currentPlayer == topPlayer || currentPlayer == bottomPlayer) {
                    if (bidLimit > topPlayer.getCardsPlayed() + bottomPlayer.getCardsPlayed()) {
                        topPlayer.setCardsPlayed(-bidLimit);
                        bottomPlayer.setCardsPlayed(-bidLimit);
                    } else {
                        int teamTotal = topPlayer.getCardsPlayed() + bottomPlayer.getCardsPlayed();
                        topPlayer.setCardsPlayed(teamTotal);
                        bottomPlayer.setCardsPlayed(teamTotal);
                    }
                    int otherTotal = leftPlayer.getCardsPlayed() + rightPlayer.getCardsPlayed();
                    leftPlayer.setCardsPlayed(otherTotal);
                    rightPlayer.setCardsPlayed(otherTotal);
                }
                // Running totals grow by this hand's value after the per-team adjustment, so
                // partners end up with equal totals.
                leftPlayer.setTricksWon(leftPlayer.getTricksWon() + leftPlayer.getCardsPlayed());
                topPlayer.setTricksWon(topPlayer.getTricksWon() + topPlayer.getCardsPlayed());
                rightPlayer.setTricksWon(rightPlayer.getTricksWon() + rightPlayer.getCardsPlayed());
                bottomPlayer.setTricksWon(bottomPlayer.getTricksWon() + bottomPlayer.getCardsPlayed());
                updateScoreLabels(false);
                updateScoreTexts();
                // The dialog is shown before currentRound is incremented, so its title shows the
                // hand just finished; the increment then prepares the next hand.
                if (currentRound == totalRounds) {
                    showEndDialog(1);
                } else {
                    showEndDialog(2);
                }
                currentRound = currentRound + 1;
                return false;
            }

            // contractMode picks who moves next; modes 2 and 4 stop early when the human at the
            // bottom must act, and any mode outside 1..4 returns without asking anyone.
            PlayerHand nextPlayer;
            if (contractMode == 1) {
                nextPlayer = leftPlayer;
            } else if (contractMode == 2) {
                if (currentPlayer == bottomPlayer) {
                    markPlayableCards();
                    return true;
                }
                nextPlayer = topPlayer;
            } else if (contractMode == 3) {
                nextPlayer = rightPlayer;
            } else {
                if (contractMode != 4) {
                    return true;
                }
                if (currentPlayer != topPlayer) {
                    updatePlayableCards();
                    return true;
                }
                nextPlayer = bottomPlayer;
            }
            askPlayerMove(nextPlayer, 0, "");
            return true;
        }
        // When animations are off, the reset is deferred by recording a pending action name
        // instead of clearing the table now.
        pendingAction = "elSifirla";
        return true;
    }

}
