package com.cyvaren.batak;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.image.resources.c0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {

    private int cardHeight = 0;
    private int cardMargin;
    private int cardOffsetY;
    private int cardWidth = 0;
    private int contractMode;
    private HashMap<String, Integer> cardNameCounts = new HashMap<>();
    private HashMap<String, Integer> cardSuitCounts = new HashMap<>();
    private List<Card> firstHalfCards2 = new ArrayList<>();
    private List<PlayerHand> handPlayers = new ArrayList<>();
    private List<Card> handFour = new ArrayList<>();
    private float leftPartnerX = 0.0f;
    private float leftHandY = 0.0f;
    private float leftPartnerY = 0.0f;
    private float animationProgress = 0.0f;
    private float rightHandY = 0.0f;
    private float rightPartnerY = 0.0f;
    private float card1X;
    private float card1Y;
    private float card2X;
    private float card3X;
    private float rightSideHandX = 0.0f;
    private float topHandX = 0.0f;
    private boolean animationsEnabled = false;
    private boolean bidDecided = false;
    private HashMap<Integer, Integer> bidIndexById = new HashMap<>();
    private TextView[] bidLabels = new TextView[13];
    private String bidText = "1";
    private int[] cardOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private HashMap<Integer, Integer> cardValueMap = new HashMap<>();
    private int currentRound = 1;
    private int totalRounds = 3;
    private ImageCache bitmapCache;
    private ImageView playSlot1;
    private ImageView playSlot2;
    private ImageView playSlot3;
    private ImageView playSlot4;
    private int tableHeight = 0;
    private int tableWidth = 0;
    private String heartSuit = "kupa";
    private String leadSuit = "";
    private String spadeSuit = "maca";
    private TextView[] trickViews = new TextView[13];
    private int cardsPlayed = 0;
    private PlayerHand currentPlayer;
    private PlayerHand activePlayer;

    private ImageView avatarImage;
    private ImageView bidIconThree;
    private ImageView bidIconOne;
    private ImageView bidIconTwo;
    private ImageView bidIconFour;
    private MainActivity activity;
    private ImageView leftIconView;
    private TextView nameText1;
    private TextView bidText1;
    private TextView bidLabelTwo;
    private TextView bidLabelThree;
    private TextView bidLabelFour;
    private TextView bidText2;
    private TextView bidText3;
    private TextView bidText4;
    private TextView doublePointsText;
    private ImageView trumpIcon;
    private TextView roundCounterText;
    private ImageView rightIconView;
    public PlayerHand humanPlayer;
    private PlayerHand leftPlayer;
    private PlayerHand rightPlayer;
    private PlayerHand topPlayer;
    private OyuncuEliView eastHandView;
    private OyuncuEliView westHandView;
    private OyuncuEliView eliViewFour;
    private OyuncuEliView playerHandView;
    private long animationDuration3 = 900L;
    private boolean animationsOn = true;
    private String pendingAction = "";
    private View rootView;
    private Bitmap[] cardBitmaps2;
    private Bitmap[] cardBitmaps3;
    private float bottomHandX = 0.0f;
    private float bottomHandY = 0.0f;
    private float bottomPartnerY = 0.0f;

    /**
     * Circle crop used as an image transformation: the oval is drawn first and the bitmap is then
     * drawn with SRC_IN, so only the source pixels inside the oval are kept and the corners stay
     * transparent.
     */
    private class CircleTransformation implements c0 {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            // The source bitmap is recycled here, so callers must not draw or reuse the bitmap
            // they passed in once this returns.
            source.recycle();

            return result;
        }

        /**
         * Returns the key string this transformation reports through b().
         */
        @Override
        public String b() {
            return "square()";
        }
    }

    /**
     * Sweeps all four played cards to one point below the table once a trick is complete. When
     * animations are off, nothing moves and only the "topla4" pending action is recorded.
     */
    private void animateCardsToCenter() {
        if (animationsOn) {
            setTurnPhase(4);

            PlayerHand hand = humanPlayer;
            // The human player's played-card count goes up before the labels are refreshed, so
            // updateScoreLabels shows the new total.
            hand.setCardsPlayed(hand.getCardsPlayed() + 1);
            updateScoreLabels(true);

            // All four slots share the same target, duration and rotation, so they arrive
            // together. The target is horizontally centred: tableWidth 1000 and cardWidth 100 give
            // an x of 450.
            playSlot1.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(animationDuration3)
                    .start();

            playSlot2.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(animationDuration3)
                    .start();

            playSlot3.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(animationDuration3)
                    .start();

            // Only this last slot has a listener, so resetTable runs once per sweep and not once
            // per card.
            playSlot4.animate()
                    .translationX(tableWidth / 2 - cardWidth / 2)
                    .translationY(tableHeight + cardHeight + cardHeight / 3)
                    .rotation(0)
                    .setDuration(animationDuration3)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The table is reset only when the animation ends, so the cards stay
                            // visible until they reach the target.
                            resetTable();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            logEvent("kartTopla");
                        }
                    })
                    .start();
        } else {
            pendingAction = "topla4";
        }
    }

    /**
     * Finds and sizes every table view. Positions are fractions of tableWidth and tableHeight, and
     * sizes come from cardWidth, cardOffsetY and contractMode, so those values must be set before
     * this runs.
     */
    private void bindViews() {
        int index = 0;
        // Runs once per entry of trickViewIds. bidLabelIds, trickViews and bidLabels (13 slots
        // each) must be at least that long.
        while (true) {
            int[] someIds = trickViewIds;
            if (index >= someIds.length) {
                break;
            }
            trickViews[index] = rootView.findViewById(someIds[index]);
            trickViews[index].setOnClickListener(this);

            // Bid values start at 1 and indexes at 0, so bid 1 maps to slot 0 and bid 13 maps to
            // slot 12.
            bidIndexById.put(Integer.valueOf(index + 1), Integer.valueOf(index));

            bidLabels[index] = rootView.findViewById(bidLabelIds[index]);
            bidLabels[index].setOnClickListener(this);

            cardValueMap.put(Integer.valueOf(index + 1), Integer.valueOf(index));
            index++;
        }
        playSlot1 = rootView.findViewById(R.id.oyna1);
        playSlot2 = rootView.findViewById(R.id.oyna2);
        playSlot3 = rootView.findViewById(R.id.oyna3);
        playSlot4 = rootView.findViewById(R.id.oyna4);
        bidText1 = rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        bidText2 = rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        bidText3 = rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        bidText4 = rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        bidIconOne = rootView.findViewById(R.id.iv_sira_kimde1);
        bidIconTwo = rootView.findViewById(R.id.iv_sira_kimde2);
        bidIconThree = rootView.findViewById(R.id.iv_sira_kimde3);
        bidIconFour = rootView.findViewById(R.id.iv_sira_kimde4);

        eastHandView = (OyuncuEliView) rootView.findViewById(R.id.av1);
        westHandView = (OyuncuEliView) rootView.findViewById(R.id.av2);
        playerHandView = (OyuncuEliView) rootView.findViewById(R.id.elEs1);
        eliViewFour = (OyuncuEliView) rootView.findViewById(R.id.elEs2);

        nameText1 = rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        bidLabelTwo = rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        bidLabelThree = rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        bidLabelFour = rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        trumpIcon = rootView.findViewById(R.id.iv_koz);
        // The trump icon is a square half a card wide. With a pivot of 0,0, its position and any
        // rotation are taken from its top-left corner.
        ViewGroup.LayoutParams layoutParams = trumpIcon.getLayoutParams();
        layoutParams.width = cardWidth / 2;
        layoutParams.height = cardWidth / 2;
        trumpIcon.setLayoutParams(layoutParams);
        trumpIcon.setPivotX(0.0f);
        trumpIcon.setPivotY(0.0f);
        trumpIcon.setX((float) (tableWidth / 1.18d));
        trumpIcon.setY((float) (tableHeight / 33));
        leftIconView = rootView.findViewById(R.id.iv_ayar);
        layoutParams = leftIconView.getLayoutParams();
        layoutParams.width = cardWidth / 2;
        layoutParams.height = cardWidth / 2;
        leftIconView.setLayoutParams(layoutParams);
        leftIconView.setPivotX(0.0f);
        leftIconView.setPivotY(0.0f);
        leftIconView.setX((float) (tableWidth / 17));
        // Sits above the 1/1.76 height line by its own height and by half the top safe inset, so
        // it clears any display cutout.
        leftIconView.setY((float) (tableHeight / 1.76) - layoutParams.height - MainActivity.safeInsetTop / 2);
        rightIconView = rootView.findViewById(R.id.iv_yazboz);
        // Reuses the same LayoutParams object as leftIconView, so both icons keep the same size,
        // and a later change to one also changes the other.
        rightIconView.setLayoutParams(layoutParams);
        rightIconView.setPivotX(0.0f);
        rightIconView.setPivotY(0.0f);
        rightIconView.setX((float) (tableWidth / 1.2d));
        rightIconView.setY((float) (tableHeight / 1.76) - layoutParams.height - MainActivity.safeInsetTop / 2);
        roundCounterText = rootView.findViewById(R.id.tv_tur_oyun);
        layoutParams = roundCounterText.getLayoutParams();
        layoutParams.height = cardWidth / 2;
        roundCounterText.setLayoutParams(layoutParams);
        // Unit 0 is pixels, so the text size follows cardWidth and not the system font scale.
        roundCounterText.setTextSize(0, cardWidth / 3);
        roundCounterText.setPivotX(0.0f);
        roundCounterText.setPivotY(0.0f);
        roundCounterText.setX((float) (tableWidth / 17));
        roundCounterText.setY((float) (tableHeight / 33));
        roundCounterText.setText(currentRound + "/" + totalRounds);
        avatarImage = rootView.findViewById(R.id.iv_video_reklam);
        // Hidden at start. activity.bindTimerViews receives it together with doublePointsText.
        avatarImage.setVisibility(View.GONE);
        layoutParams = avatarImage.getLayoutParams();
        layoutParams.height = cardWidth / 2;
        layoutParams.width = cardWidth / 2;
        avatarImage.setX((float) (tableWidth / 17));
        avatarImage.setY((float) ((tableHeight / 33) + (cardWidth / 2) + 6));
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showRewardVideoDialog();
            }
        });
        doublePointsText = rootView.findViewById(R.id.tv_iki_kat_puan);
        // Shares LayoutParams with avatarImage and is placed at the same spot, so the two views
        // overlap.
        doublePointsText.setLayoutParams(layoutParams);
        doublePointsText.setX((float) (tableWidth / 17));
        doublePointsText.setY((float) ((tableHeight / 33) + (cardWidth / 2) + 6));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        // Scales the drawable to half the view height while keeping its aspect ratio. For example,
        // an intrinsic size of 40x20 with a view height of 60 gives bounds of 60x30.
        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * (layoutParams.height / 2)) / drawable.getIntrinsicHeight(), layoutParams.height / 2);
        doublePointsText.setCompoundDrawables(null, drawable, null, null);

        activity.bindTimerViews(avatarImage, doublePointsText);
        resizeView(null, playSlot1);
        resizeView(null, playSlot2);
        resizeView(null, playSlot3);
        resizeView(null, playSlot4);
        // The side labels share one LayoutParams object: contractMode is the width and cardOffsetY
        // the height. Any change to it applies to every view that receives it.
        layoutParams = nameText1.getLayoutParams();
        layoutParams.width = contractMode;
        layoutParams.height = cardOffsetY;
        bidIconOne.setX((float) (tableWidth - (cardOffsetY * 2) - cardOffsetY));
        bidIconOne.setY((float) (tableHeight / 2.7155d) - contractMode / 2);
        bidIconThree.setX((float) (tableWidth / 11) + layoutParams.height);
        bidIconThree.setY((float) (tableHeight / 4.9581d) + contractMode / 2);
        bidText1.setLayoutParams(layoutParams);
        this.bidText1.setPivotX(0.0f);
        this.bidText1.setPivotY(0.0f);
        bidText1.setX((float) (tableWidth - (layoutParams.height * 2)));
        this.bidText1.setY((float) (tableHeight / 2.7155d));
        // The right side's labels are turned -90 degrees and the left side's +90 degrees, so the
        // text reads along the table edge. The pivot is 0,0, so they turn about their top-left
        // corner.
        bidText1.setRotation(-90.0f);
        bidText3.setLayoutParams(layoutParams);
        bidText3.setPivotX(0.0f);
        bidText3.setPivotY(0.0f);
        bidText3.setX((float) (tableWidth / 11) + layoutParams.height);
        bidText3.setY((float) (tableHeight / 4.9581d));
        bidText3.setRotation(90.0f);
        nameText1.setLayoutParams(layoutParams);
        this.nameText1.setPivotY(layoutParams.height);
        this.nameText1.setPivotY(0.0f);
        this.nameText1.setX((float) (tableWidth - layoutParams.height));
        this.nameText1.setY((float) (tableHeight / 2.7155d));
        this.nameText1.setRotation(-90.0f);
        bidLabelThree.setLayoutParams(layoutParams);
        bidLabelThree.setPivotX(0.0f);
        bidLabelThree.setPivotY(0.0f);
        bidLabelThree.setX((float) (tableWidth / 10.08d));
        bidLabelThree.setY((float) (tableHeight / 4.9581d));
        bidLabelThree.setRotation(90.0f);
        layoutParams = bidLabelTwo.getLayoutParams();
        layoutParams.width = (int) (tableWidth / 3.0769d);
        layoutParams.height = cardOffsetY;
        // A negative pivot of half the icon width moves the rotation point to the left of the
        // icon.
        bidIconTwo.setPivotX((float) (-bidIconTwo.getLayoutParams().width / 2));
        bidIconTwo.setPivotY(0);
        bidIconTwo.setX((float) (tableWidth / 2.993) + layoutParams.width / 2);
        bidIconTwo.setY((float) (((layoutParams.height * 4) / 5) + layoutParams.height + layoutParams.height));
        bidIconFour.setPivotX(0);
        bidIconFour.setPivotY(0);
        bidIconFour.setX((float) (tableWidth / 2.993));
        bidIconFour.setY((float) (tableHeight / 1.9283) - (layoutParams.height * 8) / 7);
        bidText2.setLayoutParams(layoutParams);
        bidText2.setPivotX(0);
        bidText2.setPivotY(0);
        bidText2.setX((float) (tableWidth / 2.993));
        bidText2.setY((float) ((layoutParams.height * 4) / 5));
        bidText4.setLayoutParams(layoutParams);
        bidText4.setX((float) (tableWidth / 2.993));
        bidText4.setY((float) (tableHeight / 1.9283d) - (layoutParams.height * 8) / 7);
        bidLabelTwo.setLayoutParams(layoutParams);
        bidLabelTwo.setPivotX(0);
        bidLabelTwo.setPivotY(0);
        bidLabelTwo.setX((float) (tableWidth / 2.993));
        bidLabelTwo.setY((float) ((-layoutParams.height) / 10));
        bidLabelFour.setLayoutParams(layoutParams);
        bidLabelFour.setX((float) (tableWidth / 2.993));
        bidLabelFour.setY((float) (tableHeight / 1.85));
        this.nameText1.setTextSize(0, cardOffsetY / 2);
        bidLabelTwo.setTextSize(0, cardOffsetY / 2);
        bidLabelThree.setTextSize(0, cardOffsetY / 2);
        bidLabelFour.setTextSize(0, cardOffsetY / 2);
        // The seats are created here: right, top, left and the human player. Their names appear in
        // the matching table labels.
        rightPlayer = new PlayerHand();
        topPlayer = new PlayerHand();
        leftPlayer = new PlayerHand();
        humanPlayer = new PlayerHand();
        rightPlayer.setName("HAKAN");
        topPlayer.setName("BAHAR");
        leftPlayer.setName("TOLGA");
        humanPlayer.setName("SİZ");
        nameText1.setText(rightPlayer.getName());
        bidLabelTwo.setText(topPlayer.getName());
        bidLabelThree.setText(leftPlayer.getName());
        bidLabelFour.setText(humanPlayer.getName());
        // The human player takes the first turn.
        currentPlayer = humanPlayer;
        ((ImageView) rootView.findViewById(R.id.iv_background))
                .setImageBitmap(bitmapCache.loadBitmap("masa_background", R.drawable.background, false));
        // The table is reset only after all views and players exist, because it works on them.
        resetTable();
        rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuDialog();
            }
        });
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                showEndDialog(3);
            }
        });
    }

    // Shows the partner's cards in the two open hand views, placed by whose turn it is.
    private void arrangeHands() {
        // Chooses whose cards to show from activePlayer. Right turns show the left player, left
        // turns show the right player, and the human player's turn shows the top player. Any other
        // turn leaves targetPlayer null and nothing is shown.
        PlayerHand targetPlayer;
        // The maps and bitmap arrays are replaced on each call, so earlier bitmap sets are not
        // carried over.
        this.cardNameCounts = new HashMap<>();
        // The first view holds up to 6 cards and the second up to 7, so at most 13 cards fit.
        this.cardBitmaps3 = new Bitmap[6];
        this.cardSuitCounts = new HashMap<>();
        this.cardBitmaps2 = new Bitmap[7];
        PlayerHand playerHand = this.activePlayer;
        PlayerHand playerHand2 = this.rightPlayer;
        if (playerHand == playerHand2) {
            targetPlayer = this.leftPlayer;
            this.playerHandView.setX(this.bottomHandX);
            this.playerHandView.setY(this.bottomHandY);
            this.playerHandView.setPivotX(0.0f);
            this.playerHandView.setPivotY(0.0f);
            this.playerHandView.setRotation(90.0f);
            this.eliViewFour.setX(this.bottomPartnerY);
            this.eliViewFour.setY(this.rightHandY);
            this.eliViewFour.setPivotX(0.0f);
            this.eliViewFour.setPivotY(0.0f);
            this.eliViewFour.setRotation(90.0f);
        } else if (playerHand != this.leftPlayer) {
            if (playerHand == this.humanPlayer) {
                targetPlayer = this.topPlayer;
                // On the human player's turn both views lie flat at three quarters of the table
                // width. The first view is also shorter, at three quarters of a card height.
                ViewGroup.LayoutParams layoutParams = this.playerHandView.getLayoutParams();
                layoutParams.height = (int) (this.cardHeight * 0.75d);
                layoutParams.width = (int) (this.tableWidth * 0.75d);
                this.playerHandView.setLayoutParams(layoutParams);
                this.playerHandView.setRotation(0.0f);
                ViewGroup.LayoutParams layoutParams1 = this.eliViewFour.getLayoutParams();
                layoutParams1.height = this.cardHeight;
                layoutParams1.width = (int) (this.tableWidth * 0.75d);
                this.eliViewFour.setLayoutParams(layoutParams1);
                this.eliViewFour.setRotation(0.0f);
                // topHandX records the centred x: a tableWidth of 1000 and a view width of 750
                // give 125.
                this.topHandX = (this.tableWidth - layoutParams.width) / 2;
                this.playerHandView.setX((this.tableWidth - layoutParams.width) / 2);
                this.playerHandView.setY(this.leftHandY);
                this.eliViewFour.setX((this.tableWidth - layoutParams.width) / 2);
                this.eliViewFour.setY(this.rightPartnerY);
            } else {
                targetPlayer = null;
            }
        } else {
            targetPlayer = this.rightPlayer;
            this.playerHandView.setX(this.rightSideHandX);
            this.playerHandView.setY(this.animationProgress);
            this.playerHandView.setPivotX(0.0f);
            this.playerHandView.setPivotY(0.0f);
            this.playerHandView.setRotation(-90.0f);
            this.eliViewFour.setX(this.leftPartnerX);
            this.eliViewFour.setY(this.leftPartnerY);
            this.eliViewFour.setPivotX(0.0f);
            this.eliViewFour.setPivotY(0.0f);
            this.eliViewFour.setRotation(-90.0f);
        }
        if (targetPlayer != null) {
            int score = 0;
            // Each card's image resource comes from its suit's value table, indexed by rank minus
            // 2. Rank 2 reads slot 0 and rank 14 reads slot 12, so ranks must lie between 2 and
            // 14.
            for (int index = 0; index < targetPlayer.getCards().size(); index++) {
                Card card = (Card) targetPlayer.getCards().get(index);
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    score = this.karoValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("kupa")) {
                    score = this.kupaValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("maca")) {
                    score = this.macaValues[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("sinek")) {
                    score = this.sinekValues[card.getRank() - 2];
                }
                // Cards 0 to 5 go to the first view and cards from 6 upward go to the second view,
                // which is indexed from 0 again (index - 6).
                if (index < 6) {
                    // Generated ids start at 101. The first card gets "101" and the seventh gets
                    // "107". They key the maps that link a card to its bitmap slot.
                    int cardId = index + 100 + 1;
                    this.firstHalfCards2.add(new Card(String.valueOf(cardId), score, index + 1, 0.0f, 0.0f, 0.0f, (this.tableWidth / 2) - (this.cardWidth / 2), 0.0f, 0.0f, true, card.getSuit(), card.getRank()));
                    this.cardNameCounts.put(String.valueOf(cardId), Integer.valueOf(index));
                    this.cardBitmaps3[index] = this.bitmapCache.loadBitmap(card.getSuit() + card.getRank(), score, true);
                } else if (index > 5) {
                    int cardId = index + 100 + 1;
                    this.handFour.add(new Card(String.valueOf(cardId), score, index + 1, 0.0f, 0.0f, 0.0f, (this.tableWidth / 2) - (this.cardWidth / 2), 0.0f, 0.0f, true, card.getSuit(), card.getRank()));
                    this.cardSuitCounts.put(String.valueOf(cardId), Integer.valueOf(index - 6));
                    this.cardBitmaps2[index - 6] = this.bitmapCache.loadBitmap(card.getSuit() + card.getRank(), score, true);
                }
            }
            // Bitmaps and their id-to-slot maps are set before the cards, so each card can find
            // its image when it is laid out.
            this.playerHandView.setBitmaps(this.cardNameCounts, this.cardBitmaps3);
            this.eliViewFour.setBitmaps(this.cardSuitCounts, this.cardBitmaps2);
            this.playerHandView.setCards(arrangeHand(this.firstHalfCards2, 1));
            this.eliViewFour.setCards(arrangeHand(this.handFour, 2));
        }
    }

}
