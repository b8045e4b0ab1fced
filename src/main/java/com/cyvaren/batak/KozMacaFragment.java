/*
 * Runs a four-seat trick-taking card game on one screen: three computer seats, plus a human seat
 * whose 13 cards are drawn as a 6-card upper row and a 7-card lower row. Each hand runs
 * startNewRound, prepareDeal, layoutHands and rotateTurnOrder. Then animateTurnQueue collects
 * bids, beginPlayPhase hands the first trick to the lead seat, and each card goes through a throw
 * method whose animation callback calls the next seat until four cards are down. The seat in
 * turnOwner gathers the trick through a collectTrickSeat method, whose animation ends in
 * resolveTrick. That starts the next trick or, after 52 cards, scores the hand. The steps share
 * the trick fields and chain through animation callbacks. While the fragment is paused or stopped
 * they store a pendingAction instead, and onResume replays it.
 */
package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.SignInButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Implements View.OnClickListener so that one onClick handles both the 13 card views of the table
 * and the number views of the bid dialog; the two are told apart by view id.
 */
public class KozMacaFragment extends Fragment implements View.OnClickListener {
	public TextView playerNameLabel;
	public TextView playerScoreLabel;
	public TextView earnedPointsLabel;
	public ImageView leaderboardButton;
	public Dialog handCountDialog;
	public Dialog infoDialog;
	public Dialog scoreDialog;
	public Dialog menuDialog;
	/**
	 * Source of screen and tile sizes, the settings database, sign-in state and ads. It is
	 * assigned in onCreateView before any other method here runs.
	 */
	private MainActivity mainActivity;
	private View rootView;
	/**
	 * rotateTurnOrder reads currentPlayer to pick the seat that bids first and leads the first
	 * trick, stores that seat in leadPlayer, then moves currentPlayer one seat on. Seat order is
	 * playerOne, playerTwo, playerThree, humanPlayer and back to playerOne.
	 */
	private PlayerHand currentPlayer, leadPlayer, playerOne, playerTwo, playerThree;
	public PlayerHand humanPlayer;
	/**
	 * Display copies of the human's cards, separate from humanPlayer.getCards(): the upper list
	 * holds labels "1" to "6" and the lower one "7" to "13". Face-up state here decides which
	 * cards arrangeHand fans out.
	 */
	private List<Card> upperRowCards = new ArrayList<Card>();
	private List<Card> lowerRowCards = new ArrayList<Card>();
	private StandardDealer dealer;
	private ImageCache imageCache;
	private OyuncuEliView upperRowView, lowerRowView;
	private int  screenWidth = 0, screenHeight = 0, cardWidth = 0, cardHeight = 0;
	private float upperRowY = 0, lowerRowY = 0;
	private int cardSpacing = 0;
	/**
	 * Clickable views laid over the human's cards. View i stands for
	 * humanPlayer.getCards().get(i), which is the index markPlayableCards and playCardAt check.
	 */
	private TextView[] cardViews = new TextView[13];
	/**
	 * Maps a display card id (1..13) to its cardViews index (0..12); filled in bindViews and read
	 * by arrangeHand to move the right view.
	 */
	private HashMap<Integer, Integer> cardIndexMap = new HashMap<Integer, Integer>();
	private int[] cardViewIds = { R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9,
			R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13 };
	// deste tanımları
	int diamondImages[] = { R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5, R.drawable.karo6, R.drawable.karo7, R.drawable.karo8,
			R.drawable.karo9, R.drawable.karo10, R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14 };
	/**
	 * Each image array is indexed by rank - 2, so rank 2 reads index 0 and rank 14 reads index 12;
	 * prepareDeal picks the array by the card's suit string.
	 */
	int clubImages[] = { R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5, R.drawable.sinek6, R.drawable.sinek7,
			R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10, R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14 };
	int heartImages[] = { R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5, R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8,
			R.drawable.kupa9, R.drawable.kupa10, R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14 };
	int spadeImages[] = { R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5, R.drawable.maca6, R.drawable.maca7, R.drawable.maca8,
			R.drawable.maca9, R.drawable.maca10, R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14 };
	int playedCount = 0;
	/**
	 * Number of cards already on the table in the current trick, from 0 to 4. slotCounter % 4
	 * picks the next playSlot, and a value of 4 makes the throw callbacks collect the trick.
	 * resolveTrick sets it back to 0.
	 */
	int slotCounter = 0;
	/**
	 * playSlot1 to playSlot4 hold the trick's cards in play order, not by seat. Each seatNCardView
	 * field points at whichever slot that seat's last card went into.
	 */
	private ImageView playSlot1, playSlot2, playSlot3, playSlot4, turnIndicator1, turnIndicator2, turnIndicator3, turnIndicator4, seat1CardView, seat2CardView, seat3CardView, humanCardView;
	private TextView playerOneNameLabel, playerTwoNameLabel, playerThreeNameLabel, playerFourNameLabel, playerOneBidLabel, playerTwoBidLabel, playerThreeBidLabel, humanBidLabel, doublePointsLabel;
	/**
	 * True only while the game waits for the human to tap a card; onClick ignores card taps while
	 * it is false.
	 */
	private boolean humanTurnActive = false;
	/**
	 * Maps a card label ("1" to "6") to its index in upperRowBitmaps; lowerRowIndex does the same
	 * for labels "7" to "13" with indexes 0 to 6.
	 */
	private HashMap<String, Integer> upperRowIndex = new HashMap<String, Integer>();
	private Bitmap[] upperRowBitmaps;
	/**
	 * Start positions of the three computer seats' thrown cards, set in computeLayoutMetrics: seat
	 * 1 enters from the right edge, seat 2 from above the top and seat 3 from the left.
	 */
	private float slot1X, slot2X, slot3X;
	private float slot1Y, slot2Y, slot3Y;
	private HashMap<String, Integer> lowerRowIndex = new HashMap<String, Integer>();
	private Bitmap[] lowerRowBitmaps;
	private ImageView videoAdButton;
	/**
	 * Kept in parallel with playedCardRanks, so entry j of both lists describes one played card
	 * across all tricks of the hand. aiChooseCard counts from them how many higher cards of a suit
	 * are already gone.
	 */
	private ArrayList<String> playedCardSuits = new ArrayList<String>(52); // oynanan kart soylarını kayıt et her elde temizlenecek
	private ArrayList<Integer> playedCardRanks = new ArrayList<Integer>(52); // oynanan kart deger kayıt et her elde temizlenecek
	/**
	 * Suit string that acts as trump in every rule check of this game; it matches the image set by
	 * bindViews on the trump icon.
	 */
	private String trumpSuit = "maca";
	/**
	 * Becomes true once any trump has been played in the hand; until then a trump may only be led
	 * by a seat holding nothing else. prepareDeal resets it.
	 */
	private boolean trumpPlayed = false;
	/**
	 * Rank the next card of leadSuit must exceed to take the trick. 0 means nothing is on the
	 * table yet; 14 is stored after a trump takes the lead, so no card of the led suit can beat
	 * it.
	 */
	private int leadRank = 0;
	private String leadSuit = "";
	/**
	 * Seat currently winning the trick: 1 to 3 for the computer seats, 4 for the human. It picks
	 * which collectTrickSeat method runs and which seat resolveTrick lets lead next.
	 */
	private int turnOwner = 0;
	private String roundMarker = "1";
	/**
	 * Counts every card thrown in the hand; resolveTrick scores the hand when it reaches 52, and
	 * startNewRound resets it to 0.
	 */
	private int cardsThrown = 0;
	private String karoSuit = "karo";
	private String sinekSuit = "sinek";
	private String kupaSuit = "kupa";
	private String macaSuit = "maca";
	private TrumpEvaluator trumpEvaluator;
	/**
	 * Seats that still have to bid in this hand, first bidder at index 0; animateTurnQueue removes
	 * one entry per step.
	 */
	private List<PlayerHand> turnQueue = new ArrayList<PlayerHand>();
	/**
	 * Highest trump played in the current trick, 0 when none. Both the human rules and the
	 * computer choice use it to decide whether a trump can still overtake.
	 */
	private int highestTrumpRank;
	private int handDialogSize;
	private int menuSize;
	private SignInButton signInButton;
	private int[] trickCountIds = { R.id.tv_el_alir_0, R.id.tv_el_alir_1, R.id.tv_el_alir_2, R.id.tv_el_alir_3, R.id.tv_el_alir_4, R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13};
	/**
	 * 1-based number of the hand within the game; resolveTrick increments it after scoring, and
	 * the final score sheet's button sets it back to 1.
	 */
	private int gameNumber = 1;
	private int gamesToPlay = 3;
	private TextView gameCounterLabel;
	private ImageView trumpIcon, settingsButton, scoreboardButton;
	/**
	 * Card tilt values in degrees, used as View rotations. The entries of cardSpreadTable point
	 * into this array.
	 */
	private int[] spreadOffsets = { -6, -4, -2, 0, 2, 4, 6 };
	/**
	 * Maps the number of face-up cards in a row (1 to 7) to positions in spreadOffsets. A row
	 * never holds more than 7 cards, so the 7 keys cover every case.
	 */
	private HashMap<Integer, Integer[]> cardSpreadTable;
	/**
	 * Step between neighbouring cards of each row. arrangeHand only lets it grow during a hand and
	 * prepareDeal resets it to 0.
	 */
	private int upperRowSpacing = 0, lowerRowSpacing = 0;
	/**
	 * Animation durations in milliseconds. onCreateView lowers them to 800, 400 and 700 when the
	 * fast game setting is on, so a change to that setting applies the next time the view is
	 * created.
	 */
	private long slowAnimMs = 1000, normalAnimMs = 500, throwAnimMs = 900;
	/**
	 * The seatNDelta fields hold each seat's score change from the last scored hand. bonusScore
	 * sums the human's per-hand bonus across the game until the final score sheet uses it.
	 */
	private int seat1Delta = 0, seat2Delta = 0, seat3Delta = 0, seat4Delta = 0, bonusScore = 0;
	private MediaPlayer soundPlayer;
	/**
	 * False between onPause or onStop and the next onResume. Each game step checks it and, when
	 * false, records pendingAction instead of animating.
	 */
	private boolean resumed = true;
	// step to repeat in onResume when it was interrupted while paused
	private String pendingAction = "";
	/**
	 * Copy of the card whose throw was stopped by a pause. It is taken before aiChooseCard blanks
	 * the original card's suit and rank, so the replay still shows the right image.
	 */
	private Card pendingCard = null;
	/**
	 * Hand row (1 upper, 2 lower) of a human card throw held back by a pause; -1 when none.
	 */
	private int pendingRow = -1;
	private AlertDialog exitDialog;
	private int labelWidth, unitSize;
	/**
	 * normalTextColor marks seats not on turn and highlightTextColor the seat on turn and the
	 * leaders on the final score sheet.
	 */
	private int normalTextColor = 0, highlightTextColor = 0;
	/**
	 * Current game settings. Every menu change writes them to the database and then reloads them,
	 * so this object always matches the stored row.
	 */
	private GameSettings settings = null;
	private final String logTag = "KozMacaFragment";

	public KozMacaFragment() {
	}

	/**
	 * Puts both row views at their computed y, lets arrangeHand fan each row and plays the deal
	 * sound. It runs after prepareDeal has filled the row lists.
	 */
	private void layoutHands() {
		upperRowView.setX(0);
		upperRowView.setY(upperRowY);
		lowerRowView.setX(0);
		lowerRowView.setY(lowerRowY);
		upperRowView.setCards(arrangeHand(upperRowCards, 1));
		lowerRowView.setCards(arrangeHand(lowerRowCards, 2));
		playSound("kartDagit");
	}

	/**
	 * Derives every size and position from the activity's screen and tile sizes. On a 1080x1920
	 * screen, unitSize = (int)(1080 / 10.5) = 102, handDialogSize = 1080 - 408 = 672 and menuSize
	 * = 1920 / 5 * 3 - 408 = 744. With a zero top inset, lowerRowY = 1920 - 115.2 - 418.56 =
	 * 1386.24.
	 */
	private void computeLayoutMetrics() {
		screenWidth = mainActivity.screenWidth;
		screenHeight = mainActivity.screenHeight;
		cardSpacing = screenWidth / 28;
		cardHeight = mainActivity.tileHeight;
		cardWidth = mainActivity.tileWidth;
		// The lower row sits 27.8% of the height above the bottom edge minus the top inset; the
		// upper row sits 0.45 of a card higher.
		lowerRowY = screenHeight * 1.0F - screenHeight * 0.06F - screenHeight * 0.218F - MainActivity.safeInsetTop;
		upperRowY = lowerRowY - cardHeight * 0.45F;
		// The computer seats' starting points sit just off the table. Seat 1 starts at x =
		// screenWidth, seat 2 at y = -cardHeight, and seat 3 at x = -cardHeight. Seats 1 and 3
		// start at a height of three tenths of the screen minus half a card.
		slot1X = screenWidth;
		slot1Y = (screenHeight / 10 * 3) - cardHeight / 2;
		labelWidth = screenHeight / 6;
		slot2X = (screenWidth / 2) - cardWidth / 2;
		slot2Y = -cardHeight;
		slot3X = -cardHeight;
		slot3Y = (screenHeight / 10 * 3) - cardHeight / 2;
		unitSize = (int) (screenWidth / 10.5);
		handDialogSize = screenWidth - (unitSize * 4);
		menuSize = screenHeight / 5 * 3 - (unitSize * 4);
		// positions in spreadOffsets used for each number of face-up cards
		cardSpreadTable = new HashMap<Integer, Integer[]>();
		// For example, 4 cards use positions 1, 2, 4 and 5 of spreadOffsets, so the tilts become
		// -4, -2, 2 and 4 degrees with no card left upright.
		cardSpreadTable.put(1, new Integer[] { 3 });
		cardSpreadTable.put(2, new Integer[] { 2, 4 });
		cardSpreadTable.put(3, new Integer[] { 2, 3, 4 });
		cardSpreadTable.put(4, new Integer[] { 1, 2, 4, 5 });
		cardSpreadTable.put(5, new Integer[] { 0, 1, 3, 5, 6 });
		cardSpreadTable.put(6, new Integer[] { 0, 1, 2, 4, 5, 6 });
		cardSpreadTable.put(7, new Integer[] { 0, 1, 2, 3, 4, 5, 6 });

		normalTextColor = getResources().getColor(R.color.beyaz);
		highlightTextColor = getResources().getColor(R.color.secim);
	}

	/**
	 * Builds and shows the exit question only when none is open, so repeated back presses do not
	 * stack dialogs. Every way of closing it sets exitDialog back to null, which allows the next
	 * call to build it again.
	 */
	void showExitConfirm() {
		if (exitDialog == null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mainActivity);
			alertDialogBuilder.setTitle(R.string.cikis_title);
			alertDialogBuilder.setMessage(R.string.cikis_message);
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Cancels the dialog, finishes the activity, and clears exitDialog. The
					// onCancel listener sees null after that and does nothing more.
					if (exitDialog != null) {
						dialog.cancel();
						mainActivity.finish();
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			alertDialogBuilder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (exitDialog != null) {
						dialog.cancel();
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			exitDialog = alertDialogBuilder.create();
			exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (exitDialog != null) {
						exitDialog.cancel();
						exitDialog.dismiss();
						exitDialog = null;
					}
				}
			});
			// The window is kept non-focusable while it is shown, so showing it does not bring
			// back the system bars. After the activity's system UI flags are copied, the flag is
			// cleared so the buttons can take input.
			exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			exitDialog.show();
			// to hide virtual keys in new dialog
			exitDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// Whenever the navigation bar reappears while the dialog is open,
			// MainActivity.transparentToolbar is applied again to the dialog's decor view.
			exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// notify us that system bars have been shown
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
						MainActivity.transparentToolbar(exitDialog.getWindow().getDecorView());
				}
			});
		}
	}

	/**
	 * Builds a new bid dialog each time it is called; animateTurnQueue calls it when the human is
	 * at the head of turnQueue. The chosen number reaches onClick, which stores the bid and
	 * continues the bidding.
	 */
	private void showHandCountDialog() {
		// Dialog asking how many tricks the player bids
		handCountDialog = new Dialog(this.mainActivity);
		handCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		handCountDialog.setCancelable(false);
		handCountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View bidView = this.mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir_koz_maca, null);
		// Every number view reports to this fragment's onClick, which matches its id against
		// trickCountIds to read the bid.
		for (int i = 0; i < trickCountIds.length; i++) {
			bidView.findViewById(trickCountIds[i]).setOnClickListener(this);
		}

		if (bidView != null) {
			handCountDialog.setContentView(bidView);
			handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			final Window window = handCountDialog.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the table, and the dialog
			// is not cancelable, so it stays until a number is picked.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Back asks whether to quit; every key returns true, so none of them closes the
			// dialog.
			handCountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						showExitConfirm();
					}
					return true;
				}
			});
			handCountDialog.show();
			// to hide virtual keys in new dialog
			handCountDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			handCountDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			handCountDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// notify us that system bars have been shown
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
						MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
				}
			});
			// The dialog is a square handDialogSize wide, centred horizontally and placed two
			// unitSize below the top, e.g. 672 px square at y = 204 on a 1080-wide screen.
			android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(handCountDialog.getWindow().getAttributes());
			layoutParams.width = handDialogSize;
			layoutParams.height = handDialogSize;
			layoutParams.x = 0;
			layoutParams.y = unitSize * 2;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			handCountDialog.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Shows the score sheet. Mode 1 is the end of a game, mode 2 is between hands, and mode 3 is
	 * the view opened by the scoreboard button. A mode 3 call does nothing while a sheet is
	 * already showing. A mode 1 or 2 call first closes any open sheet, then builds a new one.
	 */
	private void showRoundSummary(final int mode) {
		final int summaryHeight = menuSize / 2 * 3;

		// aç dialog henüz açılmamışsa
		if ((scoreDialog == null || !scoreDialog.isShowing()) || mode != 3) {
			// Show prepared score sheet
			if (scoreDialog != null && scoreDialog.isShowing()) {
				// Only modes 1 and 2 close an open sheet; mode 3 never reaches here with one
				// showing because of the outer test.
				if (mode == 1 || mode == 2) {
					scoreDialog.cancel();
					scoreDialog.dismiss();
					scoreDialog = null;
				}
			}

			// The sheet's sizes derive from menuSize: text is menuSize / 15 px, the dialog is
			// menuSize / 2 * 3 high and the profile image one fifth of that.
			scoreDialog = new Dialog(this.mainActivity);
			scoreDialog.setCanceledOnTouchOutside(true);
			scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			scoreDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			View yazbozView = this.mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
			int baseTextSize = menuSize / 15;

			ImageView playerImage = (ImageView) yazbozView.findViewById(R.id.iv_player_image);
			// The bundled profile bitmap, scaled to the image size, serves as placeholder and
			// error image. When the player has an icon URL, Picasso loads that URL instead,
			// cropped to a circle by CircleTransform.
			Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap();
			int profileImageSize = summaryHeight / 5;
			Bitmap resizedbitmap = Bitmap.createScaledBitmap(bm, profileImageSize, profileImageSize, false);
			Drawable d = new BitmapDrawable(getResources(), resizedbitmap);
			if (mainActivity.playerIconUrl.trim().length() > 0) {
				Picasso.with(this.mainActivity).load(mainActivity.playerIconUrl).placeholder(d).error(d)
						.transform(new CircleTransform()).resize(profileImageSize, profileImageSize).into(playerImage, new Callback() {
							@Override
							public void onError() {
								Log.d(logTag, "Picasso onError");
							}

							@Override
							public void onSuccess() {
								Log.d(logTag, "Picasso onSuccess");
							}
						});
			} else {
				Picasso.with(this.mainActivity).load(R.drawable.oyuncu_profil).error(d).transform(new CircleTransform()).resize(profileImageSize, profileImageSize).into(playerImage);
			}

			playerNameLabel = (TextView) yazbozView.findViewById(R.id.tv_oyuncu_adi);
			playerNameLabel.setText(this.mainActivity.playerName);
			playerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

			playerScoreLabel = (TextView) yazbozView.findViewById(R.id.tv_oyuncu_puan);
			playerScoreLabel.setText(settings.getScore());
			playerScoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);

			earnedPointsLabel = (TextView) yazbozView.findViewById(R.id.tv_kazanilan_puan);
			earnedPointsLabel.setVisibility(View.GONE);
			earnedPointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (baseTextSize / 3) * 2);

			// The activity keeps a reference to this button so it can update it after sign-in.
			// Tapping it hides it and starts the Google API client connection.
			signInButton = (SignInButton) yazbozView.findViewById(R.id.sign_in_button);
			mainActivity.signInButton = signInButton;
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					signInButton.setVisibility(View.GONE);
					mainActivity.signingIn = true;
					mainActivity.googleApiClient.connect();
				}
			});

			leaderboardButton = (ImageView) yazbozView.findViewById(R.id.iv_google_play_leaderboards);

			leaderboardButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mainActivity.isSignedIn()) {
						mainActivity.showLeaderboards();
					} else {
						mainActivity.signingIn = true;
						mainActivity.googleApiClient.connect();
					}
				}
			});

			// Signed-in players see their name and the leaderboard button; others see the sign-in
			// button, while the leaderboard view stays in place but invisible.
			if (mainActivity.isSignedIn()) {
				playerNameLabel.setVisibility(View.VISIBLE);
				signInButton.setVisibility(View.GONE);
				leaderboardButton.setVisibility(View.VISIBLE);
			} else {
				playerNameLabel.setVisibility(View.GONE);
				signInButton.setVisibility(View.VISIBLE);
				leaderboardButton.setVisibility(View.INVISIBLE);
			}

			TextView textView;
			textView = (TextView) yazbozView.findViewById(R.id.tv_toplam);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_son_oyun);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_baslik);
			textView.setText(getString(R.string.oyun) + " " + gameNumber + "/" + gamesToPlay);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
			textView.setText(playerOne.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
			textView.setText(String.valueOf(playerOne.getTricksWon()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
			textView.setText(String.valueOf(playerOne.getHandPoints()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
			textView.setText(playerTwo.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
			textView.setText(String.valueOf(playerTwo.getTricksWon()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
			textView.setText(String.valueOf(playerTwo.getHandPoints()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_adi);
			textView.setText(playerThree.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
			textView.setText(String.valueOf(playerThree.getTricksWon()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
			textView.setText(String.valueOf(playerThree.getHandPoints()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_adi);
			textView.setText(humanPlayer.getName());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi);
			textView.setText(String.valueOf(humanPlayer.getTricksWon()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi);
			textView.setText(String.valueOf(humanPlayer.getHandPoints()));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
			// End of game: the title and button change, and gamesToPlay is re-read from settings
			// so that a changed hand count applies to the next game.
			if (mode == 1) {
				textView = (TextView) yazbozView.findViewById(R.id.tv_yazboz_baslik);
				textView.setText(getString(R.string.oyun_bitti));
				Button buton_yazboz_kapat = (Button) yazbozView.findViewById(R.id.btn_yazboz_kapat);
				buton_yazboz_kapat.setText(R.string.yeni_oyun);
				gamesToPlay = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getRoundCount()]);
				// Skorla bakan kazanır
				int highestTrickCount = playerOne.getTricksWon();
				if (highestTrickCount < playerTwo.getTricksWon()) {
					highestTrickCount = playerTwo.getTricksWon();
				}
				if (highestTrickCount < playerThree.getTricksWon()) {
					highestTrickCount = playerThree.getTricksWon();
				}
				if (highestTrickCount < humanPlayer.getTricksWon()) {
					highestTrickCount = humanPlayer.getTricksWon();
				}
				// Each seat whose running total equals the maximum is shown bold and highlighted,
				// so a tie highlights several seats. The human's row also sets the passed flag on
				// humanPlayer.
				if (highestTrickCount == playerOne.getTricksWon()) {
					TextView tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
					int typeface = Typeface.BOLD;
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_adi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi)).setTextColor(highlightTextColor);
				}
				if (highestTrickCount == playerTwo.getTricksWon()) {
					TextView tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
					int typeface = Typeface.BOLD;
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_adi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi)).setTextColor(highlightTextColor);
				}
				if (highestTrickCount == playerThree.getTricksWon()) {
					TextView tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_adi);
					int typeface = Typeface.BOLD;
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextColor(highlightTextColor);
				}
				if (highestTrickCount == humanPlayer.getTricksWon()) {
					TextView tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_adi);
					int typeface = Typeface.BOLD;
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					tv = (TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi);
					tv.setTypeface(tv.getTypeface(), typeface);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextColor(highlightTextColor);
					((TextView) yazbozView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextColor(highlightTextColor);
					humanPlayer.setPassed(true);
				}
			} else if (mode == 2) {
				Button buton_yazboz_kapat = (Button) yazbozView.findViewById(R.id.btn_yazboz_kapat);
				buton_yazboz_kapat.setText(R.string.yeni_el);
			} else if (mode == 3) {
				Button buton_yazboz_kapat = (Button) yazbozView.findViewById(R.id.btn_yazboz_kapat);
				buton_yazboz_kapat.setText(R.string.devam_et);
			}
			// Closing the sheet starts the next hand for modes 1 and 2, while mode 3 only closes
			// it. Mode 1 first sets every running total to 0 and gameNumber back to 1, so the
			// counter reads "1/N" again.
			yazbozView.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// el sayisi basa dön
					if (mode == 1) {
						playerOne.setTricksWon(0);
						playerTwo.setTricksWon(0);
						playerThree.setTricksWon(0);
						humanPlayer.setTricksWon(0);
						// tur sayıcıyı başa al
						gameNumber = 1;
						refreshScoreLabels();
					}
					gameCounterLabel.setText(gameNumber + "/" + gamesToPlay);

					// hemen yeni el başlat
					if (mode != 3) {
						startNewRound();
					}
					scoreDialog.dismiss();

					if (mode != 3) {
						mainActivity.showInterstitialIfDue();
					}
				}
			});
			scoreDialog.setContentView(yazbozView);
			// Mode 3 keeps the default cancelable, touch-modal window, so touching outside closes
			// it. Modes 1 and 2 block cancel and pass outside touches to the table, so the game
			// only goes on through the button.
			scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			if (mode != 3) {
				scoreDialog.setCancelable(false);
				Window window = scoreDialog.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}

			if (mode != 3) {
				// Geri tuşu ile çıkış soralım
				scoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							showExitConfirm();
						}
						return true;
					}
				});
			}

			// Same show sequence as the other dialogs: shown non-focusable, given the activity's
			// system UI flags, then made focusable.
			scoreDialog.show();
			// to hide virtual keys in new dialog
			scoreDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
			scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			scoreDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// notify us that system bars have been shown
					if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
						MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
				}
			});
			// Three quarters of the screen wide and summaryHeight tall, centred horizontally two
			// unitSize below the top.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(scoreDialog.getWindow().getAttributes());
			layoutParams.width = screenWidth / 4 * 3;
			layoutParams.height = summaryHeight;
			layoutParams.x = 0;
			layoutParams.y = unitSize * 2;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			scoreDialog.getWindow().setAttributes(layoutParams);

			// At game end the human's running total is replaced by the accumulated bonusScore
			// before mainActivity.awardPoints runs for the current game mode, and bonusScore
			// starts again from 0. In the other modes the score label is refreshed from freshly
			// loaded settings.
			if (mode == 1) {
				humanPlayer.setTricksWon(bonusScore);
				mainActivity.awardPoints(MainActivity.gameMode);
				bonusScore = 0;
			} else {
				if (scoreDialog != null && scoreDialog.isShowing()) {
					settings = mainActivity.gameDatabase.getGameSettings();
					playerScoreLabel.setText(settings.getScore());
				}
			}
		}
	}

	/**
	 * Picks the first seat for the new hand from currentPlayer, fills turnQueue with all four
	 * seats in bidding order from that seat, and moves currentPlayer on by one seat for the next
	 * hand. For example, currentPlayer == playerTwo gives leadPlayer playerTwo, queue playerTwo,
	 * playerThree, humanPlayer, playerOne, and currentPlayer playerThree.
	 */
	private void rotateTurnOrder() {
		turnQueue.clear();
		if (currentPlayer == playerOne) {
			leadPlayer = playerOne;
			currentPlayer = playerTwo;
			turnQueue.add(playerOne);
			turnQueue.add(playerTwo);
			turnQueue.add(playerThree);
			turnQueue.add(humanPlayer);
		} else if (currentPlayer == playerTwo) {
			leadPlayer = playerTwo;
			currentPlayer = playerThree;
			turnQueue.add(playerTwo);
			turnQueue.add(playerThree);
			turnQueue.add(humanPlayer);
			turnQueue.add(playerOne);
		} else if (currentPlayer == playerThree) {
			leadPlayer = playerThree;
			currentPlayer = humanPlayer;
			turnQueue.add(playerThree);
			turnQueue.add(humanPlayer);
			turnQueue.add(playerOne);
			turnQueue.add(playerTwo);
		} else if (currentPlayer == humanPlayer) {
			leadPlayer = humanPlayer;
			currentPlayer = playerOne;
			turnQueue.add(humanPlayer);
			turnQueue.add(playerOne);
			turnQueue.add(playerTwo);
			turnQueue.add(playerThree);
		}

		// Lets the evaluator look at each computer hand before the bids are shown;
		// animateTurnQueue later displays getScore() as each computer seat's bid.
		trumpEvaluator.evaluateTrump(playerOne, 0, true);
		trumpEvaluator.evaluateTrump(playerTwo, 0, true);
		trumpEvaluator.evaluateTrump(playerThree, 0, true);
		animateTurnQueue();
	}

	/**
	 * Runs after each trick has been collected, and once from bindViews on an empty table. It
	 * clears the trick state and slots and puts seats 1 to 3's slots back at their start points.
	 * After the 52nd card it scores the hand and shows the score sheet; otherwise it lets
	 * turnOwner lead the next trick.
	 */
	private boolean resolveTrick() {
		if (resumed) {
			gameCounterLabel.setText(gameNumber + "/" + gamesToPlay);
			leadSuit = "";
			leadRank = 0;
			highestTrumpRank = 0;
			playSlot1.setVisibility(View.GONE);
			playSlot2.setVisibility(View.GONE);
			playSlot3.setVisibility(View.GONE);
			playSlot4.setVisibility(View.GONE);
			// slaytları resetle
			playSlot1.setX(slot1X);
			playSlot1.setY(slot1Y);
			playSlot2.setX(slot2X);
			playSlot2.setY(slot2Y);
			playSlot3.setX(slot3X);
			playSlot3.setY(slot3Y);
			playSlot1.setImageBitmap(null);
			playSlot1.destroyDrawingCache();
			playSlot2.setImageBitmap(null);
			playSlot2.destroyDrawingCache();
			playSlot3.setImageBitmap(null);
			playSlot3.destroyDrawingCache();
			playSlot4.setImageBitmap(null);
			playSlot4.destroyDrawingCache();
			// slotCounter returns to 0 here, so the next card becomes a lead: the throw methods
			// pick playSlot1 and the rule checks use the leading branch.
			playedCount = 0;
			slotCounter = 0;
			// cardsThrown counts cards thrown to the table. 52 means all 13 tricks of four cards
			// are done.
			if (cardsThrown == 52) {
				// all cards are played: score the hand
				seat1Delta = 0;
				seat2Delta = 0;
				seat3Delta = 0;
				seat4Delta = 0;

				// Scores the seats in the fixed order playerOne, playerTwo, playerThree,
				// humanPlayer; i == 3 is the human, the only seat whose result also changes
				// bonusScore.
				for (int i = 0; i < 4; i++) {
					PlayerHand target = null;

					if (i == 0) {
						target = playerOne;
					} else if (i == 1) {
						target = playerTwo;
					} else if (i == 2) {
						target = playerThree;
					} else if (i == 3) {
						target = humanPlayer;
					}

					// Scoring: getScore() is the bid and getTricksTaken() the tricks taken. For
					// example, bid 4 with 6 taken scores 4*10 + 2 = 42; bid 4 with 3 taken scores
					// -40.
					int delta;
					// A zero bid scores +50 with no trick taken and -50 with any trick, e.g. bid 0
					// with 1 trick gives -50 and, for the human, bonusScore - 5.
					if (target.getScore() == 0 && target.getTricksTaken() == 0) {
						delta = 50;
						if (i == 3) {
							bonusScore = bonusScore + 5;
						}
					} else if (target.getScore() == 0 && target.getTricksTaken() != 0) {
						delta = -50;
						if (i == 3) {
							bonusScore = bonusScore - 5;
						}
					} else if ((settings.getSideBatar() != 0) && (target.getTricksTaken() >= (target.getScore() + settings.getSideBatar()))) {
						delta = -(target.getScore() * 10);
						if (i == 3) {
							bonusScore = bonusScore - target.getScore();
						}
					} else if (target.getTricksTaken() >= target.getScore()) {
						delta = (target.getScore() * 10) + (target.getTricksTaken() - target.getScore());
						if (i == 3) {
							bonusScore = bonusScore + target.getTricksTaken();
						}
					} else {
						delta = -(target.getScore() * 10);
						if (i == 3) {
							bonusScore = bonusScore - target.getScore();
						}
					}

					// getTricksWon() holds the running game total and getHandPoints() the last
					// hand's delta, as shown on the score sheet.
					target.setTricksWon(target.getTricksWon() + delta);

					target.setHandPoints(delta);

					if (i == 0) {
						seat1Delta = delta;
					} else if (i == 1) {
						seat2Delta = delta;
					} else if (i == 2) {
						seat3Delta = delta;
					} else if (i == 3) {
						seat4Delta = delta;
					}
				}

				// Both label sets are refreshed before the sheet opens, so the table shows the
				// final trick counts and new totals behind it.
				refreshBidLabels(false);
				refreshScoreLabels();
				// gameNumber is compared before it is incremented. With 3 games, hands 1 and 2
				// show mode 2 and hand 3 shows mode 1, after which gameNumber is 4 until the mode
				// 1 button sets it to 1.
				if (gameNumber == gamesToPlay) {
					showRoundSummary(1);
				} else {
					showRoundSummary(2);
				}
				gameNumber++;
				return false;
			}
			// The trick's winner leads the next one: a computer seat gets rank 0 and an empty
			// suit, which sends aiChooseCard into its leading branch. For the human,
			// markPlayableCards waits for a tap.
			if (turnOwner == 1) {
				aiChooseCard(playerOne, 0, "");
			} else if (turnOwner == 2) {
				aiChooseCard(playerTwo, 0, "");
			} else if (turnOwner == 3) {
				aiChooseCard(playerThree, 0, "");
			} else if (turnOwner == 4) {
				markPlayableCards();
			}
			return true;

		} else {
			// When paused, nothing is cleared here; onResume calls resolveTrick again with the
			// same state.
			pendingAction = "elSifirla";
		}
		return true;
	}

	/**
	 * Runs the bidding one seat at a time. Each computer seat waits slowAnimMs on an animation of
	 * its own bid label that changes no property, then shows its bid and calls this method again.
	 * Once turnQueue is empty, beginPlayPhase starts. The human seat opens the bid dialog instead,
	 * and onClick carries the loop on from there.
	 */
	private void animateTurnQueue() {
		if (resumed) {
			if (turnQueue.size() > 0) {
				if (turnQueue.get(0) == humanPlayer) {
					highlightTurnSeat(4);
					turnQueue.remove(0);
					showHandCountDialog();
				} else if (turnQueue.get(0) == playerOne) {
					turnQueue.remove(0);
					highlightTurnSeat(1);
					// animate() with only a duration and listener moves nothing and serves as a
					// delay. The seat is removed from turnQueue before the delay, so the end
					// callback's size test sees the remaining seats.
					playerOneBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							playerOneBidLabel.setText("" + playerOne.getScore());
							if (turnQueue.size() == 0) {
								beginPlayPhase();
							} else {
								animateTurnQueue();
							}
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
				} else if (turnQueue.get(0) == playerTwo) {
					turnQueue.remove(0);
					highlightTurnSeat(2);
					playerTwoBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							playerTwoBidLabel.setText("" + playerTwo.getScore());
							if (turnQueue.size() == 0) {
								beginPlayPhase();
							} else {
								animateTurnQueue();
							}
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
				} else if (turnQueue.get(0) == playerThree) {
					turnQueue.remove(0);
					highlightTurnSeat(3);
					playerThreeBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							playerThreeBidLabel.setText("" + playerThree.getScore());
							if (turnQueue.size() == 0) {
								beginPlayPhase();
							} else {
								animateTurnQueue();
							}
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationStart(Animator animation) {
						}
					}).start();
				}
			}
		} else {
			// Nothing was removed from turnQueue when paused, so onResume restarts this step with
			// the same head seat.
			pendingAction = "kacAlirDongu";
		}
	}

	/**
	 * cardViews 0-5 are upper-row cards and 6-12 lower-row cards. cardIndex is shifted by -6 and
	 * then checked again as cardIndex+6, so an upper card is taken from upperRowCards.get(cardIndex +
	 * 6) and a lower card from lowerRowCards.get(cardIndex).
	 */
	private void removeCardFromHand(int cardIndex) {
		// The tapped card's view is hidden first so it cannot be tapped again. The card is then
		// turned face down in its row list, which makes arrangeHand leave it out of the new fan.
		cardViews[cardIndex].setVisibility(View.GONE);
		List<Card> cards = null;
		List<Card> newCards = new ArrayList<Card>();
		int handRow = 0;
		// cards 0-5 are in the upper row, 6-12 in the lower row
		if (cardIndex < 6) {
			cards = upperRowCards;
			handRow = 1;
		} else if (cardIndex > 5) {
			cards = lowerRowCards;
			handRow = 2;
		}
		cardIndex = cardIndex - 6;
		if ((cardIndex) < cards.size()) {
			if ((cardIndex + 6) < 6) {
				cards.get(cardIndex + 6).setFaceUp(false);
			} else if ((cardIndex + 6) > 5) {
				cards.get(cardIndex).setFaceUp(false);
			}
		}

		if ((cardIndex) < cards.size()) {
			// arrangeHand moves only face-up cards, so the removed card keeps the target position
			// and tilt it was last drawn with. throwHumanCard starts the flight from exactly those
			// values.
			List<Card> tempCards = arrangeHand(cards, handRow);
			int j = 0;
			for (j = 0; j < cards.size(); j++) {
				if (cards.get(j).isFaceUp()) {
					for (Card tCard : tempCards) {
						if (cards.get(j).getLabel().equalsIgnoreCase(tCard.getLabel())) {
							newCards.add(tCard);
						}
					}
				} else {
					newCards.add(cards.get(j));
				}
			}

			// The row view gets the rearranged face-up cards only, so it stops drawing the card
			// that is now flying to the table.
			if (cardIndex + 6 >= 0) {
				if ((cardIndex + 6) < 6) {
					throwHumanCard(upperRowCards.get(cardIndex + 6), handRow);
					upperRowView.setCards(tempCards);
				} else if ((cardIndex + 6) > 5) {
					throwHumanCard(lowerRowCards.get(cardIndex), handRow);
					lowerRowView.setCards(tempCards);
				}
			}
			if (cardIndex + 6 < cards.size()) {
				if (cardIndex + 6 < 6) {
					upperRowCards = cards;
				} else if (cardIndex + 6 > 5) {
					lowerRowCards = cards;
				}
			}
		}
	}

	/**
	 * Throws a card for seat 1, which must be the next seat in play order. It counts it in
	 * cardsThrown, places it at the right edge in the slot chosen by slotCounter, and slides it
	 * in. The animation's end passes the turn to seat 2 or, as the fourth card, collects the
	 * trick.
	 */
	private void throwSeat1Card(Card card) {
		if (resumed) {

			cardsThrown++;

			// her 4 slat bulunur
			if ((slotCounter % 4) == 0) {
				// The slot follows play order, not the seat: the first card of a trick always uses
				// playSlot1 and the fourth playSlot4, so collectTrick can move all four slots
				// together.
				seat1CardView = playSlot1;
			} else if ((slotCounter % 4) == 1) {
				seat1CardView = playSlot2;
			} else if ((slotCounter % 4) == 2) {
				seat1CardView = playSlot3;
			} else if ((slotCounter % 4) == 3) {
				seat1CardView = playSlot4;
			}

			seat1CardView.setX(slot1X);
			seat1CardView.setY(slot1Y);
			seat1CardView.setPivotX(cardWidth / 2);
			seat1CardView.setPivotY(cardHeight / 2);

			// Table images come from imageCache under the key suit + rank, e.g. "kupa12", with the
			// card's drawable as source.
			seat1CardView.setImageBitmap(imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
			seat1CardView.setRotation(3);
			seat1CardView.setVisibility(View.VISIBLE);
			seat1CardView.animate().translationX(screenWidth / 2).rotation(3).setDuration(normalAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// slotCounter only grows when the animation ends, so the next seat's rule
					// checks and slot choice see this card as already on the table.
					slotCounter++;
					if (slotCounter < 4) {
						highlightTurnSeat(2);
						aiChooseCard(playerTwo, leadRank, leadSuit);
					} else if (slotCounter == 4) {
						// After the fourth card, the seat stored in turnOwner takes the trick,
						// whichever seat played last.
						if (turnOwner == 1) {
							collectTrickSeat1();
						} else if (turnOwner == 2) {
							collectTrickSeat2();
						} else if (turnOwner == 3) {
							collectTrickSeat3();
						} else if (turnOwner == 4) {
							collectTrickSeat4();
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartAt");
				}
			}).start();
		} else {
			// The card is copied field by field because aiChooseCard blanks the original's suit
			// and rank right after this call returns. The early return also leaves cardsThrown
			// unchanged, so the replay counts the card once.
			pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
			pendingAction = "kartAt1";
		}
	}

	/**
	 * Same flow as throwSeat1Card for seat 2: the card drops from above the top edge, tilting from
	 * 11 to 22 degrees, and its end passes the turn to seat 3.
	 */
	private void throwSeat2Card(Card card) {
		if (resumed) {
			cardsThrown++;

			// her 4 slat bulunur
			if ((slotCounter % 4) == 0) {
				seat2CardView = playSlot1;
			} else if ((slotCounter % 4) == 1) {
				seat2CardView = playSlot2;
			} else if ((slotCounter % 4) == 2) {
				seat2CardView = playSlot3;
			} else if ((slotCounter % 4) == 3) {
				seat2CardView = playSlot4;
			}

			seat2CardView.setX(slot2X);
			seat2CardView.setY(slot2Y);
			seat2CardView.setPivotX(cardWidth / 2);
			seat2CardView.setPivotY(cardHeight / 2);

			seat2CardView.setImageBitmap(imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
			seat2CardView.setRotation(11);
			seat2CardView.setVisibility(View.VISIBLE);
			// It ends three tenths of the screen height down, less a card height plus a quarter
			// card width, so it lands above the centre of the table.
			seat2CardView.animate().translationY((screenHeight / 10 * 3) - (cardHeight - cardWidth / 4)).rotation(11 * 2).setDuration(normalAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					slotCounter++;
					if (slotCounter < 4) {
						highlightTurnSeat(3);
						aiChooseCard(playerThree, leadRank, leadSuit);
					} else if (slotCounter == 4) {
						if (turnOwner == 1) {
							collectTrickSeat1();
						} else if (turnOwner == 2) {
							collectTrickSeat2();
						} else if (turnOwner == 3) {
							collectTrickSeat3();
						} else if (turnOwner == 4) {
							collectTrickSeat4();
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartAt");
				}
			}).start();
		} else {
			pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
			pendingAction = "kartAt2";
		}
	}

	/**
	 * Same flow for seat 3, the card comes in from the left, except that the turn passes to the
	 * human when the animation starts rather than when it ends.
	 */
	private void throwSeat3Card(Card card) {
		if (resumed) {
			cardsThrown++;

			// her 4 slat bulunur
			if ((slotCounter % 4) == 0) {
				seat3CardView = playSlot1;
			} else if ((slotCounter % 4) == 1) {
				seat3CardView = playSlot2;
			} else if ((slotCounter % 4) == 2) {
				seat3CardView = playSlot3;
			} else if ((slotCounter % 4) == 3) {
				seat3CardView = playSlot4;
			}

			seat3CardView.setX(slot3X);
			seat3CardView.setY(slot3Y);
			seat3CardView.setPivotX(cardWidth / 2);
			seat3CardView.setPivotY(cardHeight / 2);

			seat3CardView.setImageBitmap(imageCache.getBitmap(card.getSuit() + card.getRank(), card.getImageResId(), false));
			seat3CardView.setRotation(-3);
			seat3CardView.setVisibility(View.VISIBLE);
			seat3CardView.animate().translationX((screenWidth / 2) - cardWidth).rotation(-10).setDuration(normalAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// slotCounter was already raised in onAnimationStart, so only the fourth card
					// of a trick collects here; otherwise the human's turn is already running.
					if (slotCounter >= 4) {
						if (slotCounter == 4) {
							if (turnOwner == 1) {
								collectTrickSeat1();
							} else if (turnOwner == 2) {
								collectTrickSeat2();
							} else if (turnOwner == 3) {
								collectTrickSeat3();
							} else if (turnOwner == 4) {
								collectTrickSeat4();
							}
						}
					}

				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartAt");
					// the player's turn starts while this card is still moving
					slotCounter++;
					if (slotCounter < 4) {
						highlightTurnSeat(4);
						markPlayableCards();
					}
				}
			}).start();
		} else {
			pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
			pendingAction = "kartAt3";
		}
	}

	/**
	 * Flies the human's card from its place in the row to the centre of the table, then hands the
	 * turn to seat 1 or, as the fourth card, collects the trick. removeCardFromHand calls it after
	 * playCardAt has accepted the card.
	 */
	private void throwHumanCard(final Card card, final int handRow) {
		if (resumed) {
			highlightTurnSeat(4);
			cardsThrown++;

			// her 4 slat bulunur
			if ((slotCounter % 4) == 0) {
				humanCardView = playSlot1;
			} else if ((slotCounter % 4) == 1) {
				humanCardView = playSlot2;
			} else if ((slotCounter % 4) == 2) {
				humanCardView = playSlot3;
			} else if ((slotCounter % 4) == 3) {
				humanCardView = playSlot4;
			}
			// The pivot sits on the left edge for upright and right-tilted cards and on the right
			// edge for left-tilted ones, with y pivot 0, as in arrangeHand.
			int pivotX = 0;
			// Cards tilted left pivot on their right edge, which matches the pivot used in arrangeHand.
			if (card.getTargetRotation() < 0) {
				pivotX = cardWidth;
			}
			// The start y is the row's top plus the card's own vertical offset inside the fan, so
			// the thrown image begins where the row view drew it.
			float fromY = 0;
			if (handRow == 1) {
				fromY = upperRowY + card.getTargetY();
			} else if (handRow == 2) {
				fromY = lowerRowY + card.getTargetY();
			}
			humanCardView.setPivotX(pivotX);
			humanCardView.setPivotY(0);
			humanCardView.setRotation(card.getTargetRotation());
			humanCardView.setY(fromY);
			humanCardView.setX(card.getTargetX());

			// The label is the card's 1-based position in the hand: labels 1-6 belong to the
			// upper row bitmaps and labels 7-13 to the lower row.
			if (Integer.parseInt(card.getLabel()) < 7) {
				// For example, label "9" is in the lower row, and lowerRowIndex maps it to index 2
				// of lowerRowBitmaps, set in prepareDeal as card position 8 - 6.
				humanCardView.setImageBitmap(upperRowBitmaps[upperRowIndex.get(card.getLabel())]);
			} else if (Integer.parseInt(card.getLabel()) > 6) {
				humanCardView.setImageBitmap(lowerRowBitmaps[lowerRowIndex.get(card.getLabel())]);
			}
			humanCardView.setVisibility(View.VISIBLE);
			// Each human card lands near the horizontal centre, a quarter card width above three
			// tenths of the screen height, tilted -7 degrees.
			humanCardView.animate().translationX(screenWidth / 2 - (cardWidth / 2)).translationY((screenHeight / 10 * 3) - (cardWidth / 4)).rotation(-7).setDuration(normalAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					slotCounter++;

					if (slotCounter < 4) {
						highlightTurnSeat(1);
						aiChooseCard(playerOne, leadRank, leadSuit);
					} else if (slotCounter == 4) {
						if (turnOwner == 1) {
							collectTrickSeat1();
						} else if (turnOwner == 2) {
							collectTrickSeat2();
						} else if (turnOwner == 3) {
							collectTrickSeat3();
						} else if (turnOwner == 4) {
							collectTrickSeat4();
						}
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartAt");

				}
			}).start();
		} else {
			// The row is saved with the card copy so the replay can compute the same start height.
			pendingRow = handRow;
			pendingCard = new Card(card.getLabel(), card.getImageResId(), card.getId(), card.getX(), card.getY(), card.getRotation(), card.getTargetX(), card.getTargetY(), card.getTargetRotation(), card.isFaceUp(), card.getSuit(), card.getRank());
			pendingAction = "kartAt4";
		}
	}

	/**
	 * Clears the previous hand's state and deals 13 cards per player. The human's sorted hand is
	 * split into a 6-card upper row and a 7-card lower row. Drawable ids are indexed by rank - 2,
	 * so ranks run 2..14.
	 */
	private void prepareDeal() {
		// Row spacing is reset to 0, so the growing spacing rule in arrangeHand starts again for
		// the new deal.
		upperRowSpacing = 0;
		lowerRowSpacing = 0;
		playedCardSuits.clear();
		playedCardRanks.clear();
		upperRowCards.clear();
		upperRowIndex.clear();
		lowerRowCards.clear();
		lowerRowIndex.clear();
		trumpPlayed = false;
		humanPlayer.setTricksTaken(0);
		playerOneBidLabel.setText("");
		playerOne.setTricksTaken(0);
		playerTwoBidLabel.setText("");
		playerTwo.setTricksTaken(0);
		playerThreeBidLabel.setText("");
		playerThree.setTricksTaken(0);
		humanBidLabel.setText("");
		// The dealer fills all four hands, and each is then sorted. Everything below reads the
		// sorted order, so card i of the human's hand is view i.
		dealer = new StandardDealer();
		dealer.deal(playerOne, playerTwo, playerThree, humanPlayer);
		HandSorter handSorter = new HandSorter();
		handSorter.sortHand(humanPlayer);
		handSorter.sortHand(playerThree);
		handSorter.sortHand(playerTwo);
		handSorter.sortHand(playerOne);
		// New maps and arrays are created for each deal, so the row views receive fresh objects in
		// setBitmaps.
		upperRowIndex = new HashMap<String, Integer>();
		upperRowBitmaps = new Bitmap[6];
		lowerRowIndex = new HashMap<String, Integer>();
		lowerRowBitmaps = new Bitmap[7];
		int deckIndex = 0;

		for (int p = 0; p < 4; p++) {
			PlayerHand currentPlayer = null;
			if (p == 0) {
				currentPlayer = playerOne;
			} else if (p == 1) {
				currentPlayer = playerTwo;
			} else if (p == 2) {
				currentPlayer = playerThree;
			} else if (p == 3) {
				currentPlayer = humanPlayer;
			}

			// Each dealt card gets its drawable id from its suit's image array. For example, a
			// "sinek" card of rank 5 gets clubImages[3].
			for (int i = 0; i < currentPlayer.getCards().size(); i++) {
				Card currentCard = currentPlayer.getCards().get(i);
				if (currentCard.getSuit().equalsIgnoreCase("karo")) {
					deckIndex = diamondImages[currentCard.getRank() - 2];
				} else if (currentCard.getSuit().equalsIgnoreCase("kupa")) {
					deckIndex = heartImages[currentCard.getRank() - 2];
				} else if (currentCard.getSuit().equalsIgnoreCase("maca")) {
					deckIndex = spadeImages[currentCard.getRank() - 2];
				} else if (currentCard.getSuit().equalsIgnoreCase("sinek")) {
					deckIndex = clubImages[currentCard.getRank() - 2];
				}
				if (p == 0) {
					playerOne.getCards().get(i).setImageResId(deckIndex);
				} else if (p == 1) {
					playerTwo.getCards().get(i).setImageResId(deckIndex);
				} else if (p == 2) {
					playerThree.getCards().get(i).setImageResId(deckIndex);
				} else if (p == 3) {
					humanPlayer.getCards().get(i).setImageResId(deckIndex);
				}

				// the player's first 6 cards go to the upper row, the rest to the lower row
				if ((p == 3) && (i < 6)) {
					// The card label and id are i + 1, matching the cardIndexMap key in
					// bindViews, which ties each Card to cardViews[i].
					upperRowCards.add(new Card(String.valueOf(i + 1), deckIndex, i + 1, 0, 0, 0, (float) (screenWidth / 2) - (float) (cardWidth / 2), 0, 0, true, currentCard.getSuit(), currentCard.getRank()));
					upperRowIndex.put(String.valueOf(i + 1), i);
					upperRowBitmaps[i] = imageCache.getBitmap(currentCard.getSuit() + currentCard.getRank(), deckIndex, false);
				} else if ((p == 3) && (i > 5)) {
					// Every display card starts with its target x at screen centre minus half a
					// card and tilt 0, so the first arrangeHand fans the row out from the middle.
					lowerRowCards.add(new Card(String.valueOf(i + 1), deckIndex, i + 1, 0, 0, 0, (float) (screenWidth / 2) - (float) (cardWidth / 2), 0, 0, true, currentCard.getSuit(), currentCard.getRank()));
					lowerRowIndex.put(String.valueOf(i + 1), i - 6);
					lowerRowBitmaps[i - 6] = imageCache.getBitmap(currentCard.getSuit() + currentCard.getRank(), deckIndex, false);
				}
			}
		}

		// The row views receive label-to-bitmap lookups, which they need to draw the cards passed
		// later through setCards.
		upperRowView.setBitmaps(upperRowIndex, upperRowBitmaps);
		lowerRowView.setBitmaps(lowerRowIndex, lowerRowBitmaps);
	}

	// marks which of the player's cards may be played now
	private void markPlayableCards() {
		// Works out which visible cards the human may play and either plays the only legal card
		// (when auto play is on) or marks the rows and waits for a tap. Played cards keep their
		// place in the hand with suit "" and rank 0, so they never count as holding a suit.
		List<Boolean> upperRowBlocked = new ArrayList<Boolean>();
		List<Boolean> lowerRowBlocked = new ArrayList<Boolean>();
		// blocked: the card may not be played
		boolean blocked = false;
		int legalCount = 0;
		int cardIndex = 0;
		// Only visible views are checked, so each blocked list has one entry per face-up card of
		// its row, in the same order as the cards the row view draws.
		for (int i = 0; i < 13; i++) {
			blocked = false;
			if (cardViews[i].getVisibility() == View.VISIBLE) {
				// A non-zero slotCounter % 4 means a card has been led. The human must then play
				// higher in the led suit if possible, else follow suit, else trump, overtaking the
				// highest trump played when a higher one is held.
				if (slotCounter % 4 != 0) {
					boolean hasLeadSuit = false;
					boolean anyHigher = false;
					for (int k = 0; k < 13; k++) {
						if (humanPlayer.getCards().get(k).getSuit() == leadSuit) {
							hasLeadSuit = true;
						}

						if (humanPlayer.getCards().get(k).getRank() > leadRank && humanPlayer.getCards().get(k).getSuit() == leadSuit) {
							anyHigher = true;
						}
					}
					if ((hasLeadSuit == true) && (anyHigher == true)) {
						if (humanPlayer.getCards().get(i).getSuit() != leadSuit || humanPlayer.getCards().get(i).getRank() <= leadRank) {
							blocked = true;
						}
					} else if ((hasLeadSuit == true) && (anyHigher == false)) {
						if (humanPlayer.getCards().get(i).getSuit() != leadSuit) {
							blocked = true;
						}
					} else if (hasLeadSuit == false) {
						// aynı soydan elimde yok
						boolean anyTrump = false;
						boolean anyHigherThanHighestPlayedTrump = false;

						for (int k = 0; k < 13; k++) {
							if (humanPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {
								if (humanPlayer.getCards().get(k).getRank() > highestTrumpRank) {
									anyHigherThanHighestPlayedTrump = true;
								}
								anyTrump = true;
							}
						}

						// For example, with highestTrumpRank 9 and trumps 5 and 11 in hand, the 5
						// is blocked and only the 11 stays playable; holding only the 5 would
						// leave it playable.
						if (anyTrump == true && humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
							if (anyHigherThanHighestPlayedTrump == true && humanPlayer.getCards().get(i).getRank() <= highestTrumpRank) {
								blocked = true;
							}
						} else if (anyTrump == true) {
							blocked = true;
						}
					} else {
						blocked = true;
					}
				} else {
					// a trump may only be led once trumps are broken or nothing else is held
					boolean hasNonTrump = false;
					for (int k = 0; k < 13; k++) {
						if (humanPlayer.getCards().get(k).getSuit() != "" && !humanPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {
							hasNonTrump = true;
						}
					}
					// Leading: a trump is blocked only while trumps are not yet broken and the
					// hand still holds some other suit.
					if (humanPlayer.getCards().get(i).getSuit().equals(trumpSuit) && !trumpPlayed && hasNonTrump) {
						blocked = true;
					}
				}
				if (i < 6) {
					upperRowBlocked.add(blocked);
				} else if (i > 5) {
					lowerRowBlocked.add(blocked);
				}

				if (!blocked) {
					cardIndex = i;
				}

			}

		}

		// legalCount counts playable cards in both rows, and cardIndex holds the last playable
		// view index from the loop above. When there is exactly one and auto play is on, that card
		// is played without showing the marks.
		for (int i = 0; i < upperRowBlocked.size(); i++) {
			if (!upperRowBlocked.get(i)) {
				legalCount++;
			}
		}
		for (int i = 0; i < lowerRowBlocked.size(); i++) {
			if (!lowerRowBlocked.get(i)) {
				legalCount++;
			}
		}
		// Tek bir kartı varsa otomatik oynayalım
		if (legalCount == 1 && settings.isAutoPlayCard()) {
			playCardAt(cardIndex, true);
		} else {
			// Each row view gets its blocked list only if that row has face-up cards;
			// humanTurnActive then lets onClick accept taps.
			if (upperRowBlocked.size() > 0) {
				upperRowView.setSelection(upperRowBlocked);
			}
			if (lowerRowBlocked.size() > 0) {
				lowerRowView.setSelection(lowerRowBlocked);
			}
			humanTurnActive = true;
		}
	}

	/**
	 * Starts trick play after the last bid, following a delay of slowAnimMs on an animation that
	 * changes nothing. It turns the bid labels into "taken/bid" form with 0 tricks taken and
	 * highlights leadPlayer. A computer leader then plays after a further delay; for the human,
	 * markPlayableCards waits for a tap.
	 */
	private void beginPlayPhase() {
		if (resumed) {
			playerOneBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					playerOneBidLabel.setText("0/" + playerOne.getScore());
					playerTwoBidLabel.setText("0/" + playerTwo.getScore());
					playerThreeBidLabel.setText("0/" + playerThree.getScore());
					humanBidLabel.setText("0/" + humanPlayer.getScore());
					gameCounterLabel.setText(gameNumber + "/" + gamesToPlay);
					if (leadPlayer == playerOne) {
						highlightTurnSeat(1);
						playerOneBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// leadRank is 0 here because resolveTrick cleared it before the
								// hand, so aiChooseCard takes its leading branch.
								aiChooseCard(playerOne, leadRank, leadSuit);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						}).start();
					} else if (leadPlayer == playerTwo) {
						highlightTurnSeat(2);
						playerTwoBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								aiChooseCard(playerTwo, leadRank, leadSuit);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						}).start();
					} else if (leadPlayer == playerThree) {
						highlightTurnSeat(3);
						playerThreeBidLabel.animate().setDuration(slowAnimMs).setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								aiChooseCard(playerThree, leadRank, leadSuit);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						}).start();
					} else if (leadPlayer == humanPlayer) {
						highlightTurnSeat(4);
						markPlayableCards();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			}).start();
		} else {
			pendingAction = "kozSec";
		}
	}

	// fans out the face-up cards of one row (1 = upper, 2 = lower) and returns them
	private List<Card> arrangeHand(List<Card> hand, int handRow) {
		// Fans out the face-up cards of one row: each gets a tilt from cardSpreadTable, the row
		// gets a spacing that fits the screen, and each card gets a target x and y. The matching
		// clickable view is moved there. It returns only the face-up cards; an empty list comes
		// back unchanged.
		if (hand.size() == 0) {
			return hand;
		}
		List<Card> tempHand = new ArrayList<Card>();
		int anglePosition = 0;
		Integer[] arc;

		HashMap<Integer, Integer> cardIndex = new HashMap<Integer, Integer>();
		int cardCounter = 0;

		// önce yüz yukarı kartları tabloya ekle
		for (int i = 0; i < hand.size(); i++) {
			// cardIndex maps fan position to list index over face-up cards only, so a hand with
			// cards 2 and 4 face down still fans positions 0, 1, 2, ... without gaps.
			if (hand.get(i).isFaceUp()) {
				cardIndex.put(cardCounter, i);
				cardCounter++;
			}
		}

		float overlap = (cardWidth - cardWidth / 3) * cardCounter;
		float startPos = (screenWidth - (overlap + cardWidth / 3)) / 2;
		int baseOffset = 0;
		arc = cardSpreadTable.get(cardCounter);
		for (int i = 0; i < cardCounter; i++) {
			Card currentCard = hand.get(cardIndex.get(i));
			if (!currentCard.isFaceUp())
				continue;

			float fixedPos = (cardWidth * (float) i) - (float) (cardWidth / 3 * (float) i) + startPos;
			if ((fixedPos < (screenWidth / 2 - cardWidth / 2))) {
				fixedPos = -(screenWidth / 2 - fixedPos);
			} else {
				fixedPos = -(screenWidth / 2 - cardWidth) + fixedPos;
			}
			baseOffset = (int) fixedPos / (screenWidth / 15);
			anglePosition = spreadOffsets[arc[i]];

			// keep the previous rotation and take the new one
			hand.get(cardIndex.get(i)).setRotation(currentCard.getTargetRotation());
			// The old target tilt becomes the current rotation before the new tilt is set, so each
			// card keeps both values.
			hand.get(cardIndex.get(i)).setTargetRotation(anglePosition);
		}

		// width each rotated card takes on the screen
		int[] rotatedWidths = new int[cardCounter];
		int totalCardWidth = 0;
		int lastYOffset = 0;
		double midCardWidth;
		float rotation = 0;
		for (int i = 0; i < cardCounter; i++) {
			rotation = hand.get(cardIndex.get(i)).getTargetRotation();
			// The on-screen width of a tilted card is w / cos(r) plus the corner sticking out, (h
			// - sin(r) * w / cos(r)) * sin(r). For r = 0 this is exactly w, since the corner term
			// is 0.
			midCardWidth = cardWidth / Math.cos(Math.toRadians(Math.abs((double) rotation)));
			double cornerWidth = (cardHeight - Math.sin(Math.toRadians(Math.abs((double) rotation))) * midCardWidth) * Math.sin(Math.toRadians(Math.abs((double) rotation)));
			double rotatedWidth = midCardWidth + cornerWidth;
			totalCardWidth += (rotatedWidth);
			rotatedWidths[i] = (int) rotatedWidth;
		}
		// Overlap per card is the excess width shared out, but never less than a third of a card.
		// For example, seven upright 150 px cards on a 1080 px screen total 1050, giving -30 / 7 =
		// -4, raised to 50. That leaves a step of 100.
		int extraOverlap = totalCardWidth - screenWidth;
		int overlapWithGap = 0;
		if (cardCounter > 0) {
			overlapWithGap = extraOverlap / cardCounter;
		}
		if (overlapWithGap < (cardWidth / 3)) {
			overlapWithGap = (cardWidth / 3);
		}
		// With the numbers above, the step is 150 - 50 = 100 and the row starts at (1080 - 700 -
		// 50) / 2 = 165, so it ends at 865 + 50 = 915 and is centred.
		int spacing = cardWidth - overlapWithGap;
		// the step between cards of a row never shrinks during a hand
		if (handRow == 1) {
			if (upperRowSpacing < spacing) {
				upperRowSpacing = spacing;
			}
			spacing = upperRowSpacing;
		} else if (handRow == 2) {
			if (lowerRowSpacing < spacing) {
				lowerRowSpacing = spacing;
			}
			spacing = lowerRowSpacing;
		}
		startPos = (screenWidth - (spacing * cardCounter) - overlapWithGap) / 2;
		int yOffset;
		int cardYOffset = 0;
		Card card = null;
		for (int i = 0; i < cardCounter; i++) {
			card = hand.get(cardIndex.get(i));
			if (!card.isFaceUp())
				continue;
			// keep the previous position
			card.setX(card.getTargetX());
			// The old target becomes the card's current position before the new target is written,
			// so each Card carries both ends of its move.
			card.setY(card.getTargetY());
			rotation = (int) card.getTargetRotation();
			// Tilted cards drop by w * sin(|r|), e.g. 150 * sin(4 degrees) = 10 px. An upright
			// card reuses the offset of the card before it.
			if (rotation < 0) {
				card.setTargetX(((startPos + (spacing * i))));
				yOffset = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(rotation))));
				cardYOffset = yOffset;
			} else {
				card.setTargetX(((startPos + (spacing * i))));
				if (rotation == 0) {
					cardYOffset = lastYOffset;
				} else {
					yOffset = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(rotation))));
					cardYOffset = yOffset;
				}
			}
			card.setTargetY(cardYOffset);
			// tekrar kullansın diye y bilgisini geçici kaydet
			yOffset = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-(rotation)))));
			lastYOffset = yOffset;

			float deltaOffset = Math.abs(card.getTargetX() - card.getX());
			float deltaAngle = Math.abs(card.getTargetY() - card.getY());
			int moves = 3;

			// Each card is given 30 steps plus per-step x, y and rotation increments towards its
			// new target.
			card.setSteps((int) (moves * 10.0F));
			float deltaX = 0;
			float deltaY = 0;
			float deltaZ = 0;
			if ((card.getTargetX() - card.getX()) != (card.getTargetY() - card.getY())) {
				deltaX = (card.getTargetX() - card.getX()) / (float) card.getSteps();
				deltaY = (card.getTargetY() - card.getY()) / (float) card.getSteps();
				if (card.getTargetRotation() - card.getRotation() != 1) {
					deltaZ = (card.getTargetRotation() - card.getRotation()) / (float) card.getSteps();
				}

			}
			card.setStepX(deltaX);
			card.setStepY(deltaY);
			card.setStepRotation(deltaZ);
			float fromY;

			int pivotX = 0;
			if (rotation < 0) {
				pivotX = cardWidth;
			}
			if (handRow == 1) {
				fromY = upperRowY + card.getTargetY();
			} else if (handRow == 2) {
				fromY = lowerRowY + card.getTargetY();
			} else {
				fromY = 0;
			}
			// The view is found from the card's id through cardIndexMap, so card id 9 moves
			// cardViews[8], the view whose taps are read as hand index 8.
			TextView cardView = cardViews[cardIndexMap.get(card.getId())];
			resizeCardView(cardView, null);
			cardView.setPivotX(pivotX);
			cardView.setPivotY(0);

			if (cardView.getVisibility() == View.GONE) {
				cardView.setVisibility(View.VISIBLE);
			}
			// Within 10 ms the view takes the card's target x, its row y plus offset, and the
			// card's tilt, so it lies over the card the row view draws.
			ViewPropertyAnimator animator = cardView.animate();
			animator.translationX(card.getTargetX());
			animator.translationY(fromY);
			animator.setDuration(10);
			animator.rotation(card.getTargetRotation());
			animator.start();
			tempHand.add(card);
		}
		return tempHand;
	}

	/**
	 * The cache gets 10 MB with PNG compression at quality 90, plus the screen and card sizes.
	 */
	private void createImageCache() {
		imageCache = new ImageCache(this.mainActivity, "CACHLEME", 10 * 1024 * 1024, Bitmap.CompressFormat.PNG, 90, getResources(), screenWidth, screenHeight, cardWidth, cardHeight);
	}

	/**
	 * Name labels show each seat's running game total, as stored in getTricksWon().
	 */
	private void refreshScoreLabels() {
		playerOneNameLabel.setText(playerOne.getName() + " " + playerOne.getTricksWon());
		playerTwoNameLabel.setText(playerTwo.getName() + " " + playerTwo.getTricksWon());
		playerThreeNameLabel.setText(playerThree.getName() + " " + playerThree.getTricksWon());
		playerFourNameLabel.setText(humanPlayer.getName() + " " + humanPlayer.getTricksWon());
	}

	/**
	 * Checks a tapped card against the same rules as markPlayableCards and, if it is legal,
	 * records it in the played lists and blanks it in humanPlayer's hand. It then calls
	 * removeCardFromHand to throw it. An illegal tap changes nothing, so humanTurnActive stays
	 * true and the human can tap again.
	 */
	private void playCardAt(int cardIndex, boolean autoPlayed) {
		boolean legal = false;
		boolean anyHigher = false;
		int counter = (slotCounter % 4);
		if (counter == 0) {
			// a trump may only be led once trumps are broken or nothing else is held
			boolean hasNonTrump = false;
			for (int k = 0; k < 13; k++) {
				if (humanPlayer.getCards().get(k).getSuit() != "" && !humanPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {
					hasNonTrump = true;
				}
			}
			// A trump lead is accepted only once trumps are broken or when nothing else is held,
			// and leading one breaks trumps.
			if (humanPlayer.getCards().get(cardIndex).getSuit().equals(trumpSuit)) {
				if (!trumpPlayed && hasNonTrump) {
					legal = false;
				} else {
					legal = true;
					trumpPlayed = true;
				}
			} else {
				legal = true;
			}
			if (legal) {
				// Leading sets the card to beat and makes the human the trick's current winner.
				leadSuit = humanPlayer.getCards().get(cardIndex).getSuit();
				leadRank = humanPlayer.getCards().get(cardIndex).getRank();
				playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
				playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());
				turnOwner = 4;
				humanPlayer.getCards().get(cardIndex).setRank(0);
				humanPlayer.getCards().get(cardIndex).setSuit("");
			}
		} else
		// sonraki elde hem lead suit hem üzerinde olacak
		{
			// Following a trick: hasLeadSuit means the hand holds the lead suit, anyHigher means it
			// holds a card of that suit higher than leadRank.
			boolean hasLeadSuit = false;
			for (int k = 0; k < 13; k++) {
				if (humanPlayer.getCards().get(k).getSuit() == leadSuit) {
					hasLeadSuit = true;
				}
				if (humanPlayer.getCards().get(k).getRank() > leadRank && humanPlayer.getCards().get(k).getSuit() == leadSuit) {
					anyHigher = true;
				}
			}
			// The human holds a higher card of the led suit, so only such a card is accepted. It
			// becomes the new card to beat, and seat 4 becomes the winner.
			if (hasLeadSuit == true && anyHigher == true) {
				if (humanPlayer.getCards().get(cardIndex).getSuit() == leadSuit && humanPlayer.getCards().get(cardIndex).getRank() > leadRank) {
					legal = true;
					playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());
					leadSuit = humanPlayer.getCards().get(cardIndex).getSuit();
					leadRank = humanPlayer.getCards().get(cardIndex).getRank();
					turnOwner = 4;
					humanPlayer.getCards().get(cardIndex).setRank(0);
					humanPlayer.getCards().get(cardIndex).setSuit("");
				} else {
					legal = false;
				}
			} else if (hasLeadSuit == true && anyHigher == false) {
				// The human can follow suit but not beat the card, so any card of the led suit is
				// accepted without changing the winner.
				if (humanPlayer.getCards().get(cardIndex).getSuit() == leadSuit) {
					legal = true;
					playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());
					humanPlayer.getCards().get(cardIndex).setRank(0);
					humanPlayer.getCards().get(cardIndex).setSuit("");
				} else {
					legal = false;
				}
				hasLeadSuit = false;
			} else if (hasLeadSuit == false) {
				// aynı soydan elimde yok
				boolean anyHigherTrump = false;
				boolean anyTrump = false;

				for (int k = 0; k < 13; k++) {
					if (humanPlayer.getCards().get(k).getSuit().equals(trumpSuit)) {

						if (humanPlayer.getCards().get(k).getRank() > highestTrumpRank) {
							anyHigherTrump = true;
						}
						anyTrump = true;

					}
				}

				// When void in the led suit, a trump above highestTrumpRank takes the lead. For
				// example, kupa 10 led and the human trumping with a 5 sets highestTrumpRank 5 and
				// leadRank 14, so a later kupa king cannot beat it.
				if (anyTrump == true && humanPlayer.getCards().get(cardIndex).getSuit().equals(trumpSuit)) {
					if (anyHigherTrump == true && humanPlayer.getCards().get(cardIndex).getRank() > highestTrumpRank) {
						legal = true;
						highestTrumpRank = humanPlayer.getCards().get(cardIndex).getRank();
						playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
						playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());
						trumpPlayed = true;
						humanPlayer.getCards().get(cardIndex).setRank(0);
						humanPlayer.getCards().get(cardIndex).setSuit("");
						// a trump beats any card of the lead suit
						leadRank = 14;

						turnOwner = 4;
					} else if (anyHigherTrump == false) {
						legal = true;
						playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
						playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());

						humanPlayer.getCards().get(cardIndex).setRank(0);
						humanPlayer.getCards().get(cardIndex).setSuit("");
					} else {
						legal = false;
					}
				} else if (anyTrump == false) {
					// trump karta gerek yok istediği kart geçer
					legal = true;
					// A hand with neither the led suit nor any trump may discard any card.
					playedCardSuits.add(humanPlayer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(humanPlayer.getCards().get(cardIndex).getRank());
					humanPlayer.getCards().get(cardIndex).setRank(0);
					humanPlayer.getCards().get(cardIndex).setSuit("");
				} else {
					legal = false;
				}
			} else {
				legal = false;
			}
		}
		// The selection marks are cleared only after a tap; an automatic play never showed them.
		if (legal) {
			if (!autoPlayed) {
				upperRowView.showSelection();
				lowerRowView.showSelection();
			}
			humanTurnActive = false;
			removeCardFromHand(cardIndex);
		}
	}

	/**
	 * cardsThrown must be 0 before the first trick so the 52-card check in resolveTrick counts
	 * this hand only. The deal must also come before layout, and layout before bidding.
	 */
	private void startNewRound() {
		cardsThrown = 0;
		prepareDeal();
		layoutHands();
		rotateTurnOrder();
	}

	/**
	 * Shows the tricks taken and the bid of every player.
	 */
	private void refreshBidLabels(boolean preBiding) {
		// Shows "taken/bid" for each seat, e.g. "3/4" for 3 tricks taken of 4 bid.
		playerOneBidLabel.setText(playerOne.getTricksTaken() + "/" + playerOne.getScore());
		playerTwoBidLabel.setText(playerTwo.getTricksTaken() + "/" + playerTwo.getScore());
		playerThreeBidLabel.setText(playerThree.getTricksTaken() + "/" + playerThree.getScore());
		humanBidLabel.setText(humanPlayer.getTricksTaken() + "/" + humanPlayer.getScore());
	}

	/**
	 * Exactly one of the two views is expected to be non-null; its layout size is set to one card.
	 */
	private void resizeCardView(TextView resizeTextView, ImageView resizeImageView) {
		ViewGroup.LayoutParams params = null;
		if (resizeTextView != null) {
			params = resizeTextView.getLayoutParams();
		} else if (resizeImageView != null) {
			params = resizeImageView.getLayoutParams();
		}

		params.width = cardWidth; // in pixel
		params.height = cardHeight; // in pixel

		if (resizeTextView != null) {
			resizeTextView.setLayoutParams(params);
		} else if (resizeImageView != null) {
			resizeImageView.setLayoutParams(params);
		}
	}

	/**
	 * Plays one sound effect for an action string, releasing the previous player first so only one
	 * player exists at a time. "kartat" is matched without case, so "kartAt" picks one of four
	 * throw sounds at random. When sound is set to "FALSE", nothing is created.
	 */
	private void playSound(String action) {

		if (settings.getSound().equalsIgnoreCase("FALSE")) {
			return;
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}

		soundPlayer = new MediaPlayer();
		if (action.equalsIgnoreCase("kartDagit")) {
			soundPlayer.release();
			soundPlayer = MediaPlayer.create(mainActivity, R.raw.kart_dagit);
		} else if (action.equalsIgnoreCase("kartat")) {
			int variant = new Random().nextInt(4);
			int track = R.raw.kartat1;
			switch (variant) {
			case 0:
				track = R.raw.kartat1;
				break;
			case 1:
				track = R.raw.kartat2;
				break;
			case 2:
				track = R.raw.kartat3;
				break;
			case 3:
				track = R.raw.kartat4;
				break;
			}
			soundPlayer.release();
			soundPlayer = MediaPlayer.create(mainActivity, track);
		} else if (action.equalsIgnoreCase("kartTopla")) {
			soundPlayer.release();
			soundPlayer = MediaPlayer.create(mainActivity, R.raw.kart_topla);
		}
		soundPlayer.start();
	}

	/**
	 * Marks the seat whose turn it is (1 to 4): its bid label becomes visible, its name takes the
	 * highlight colour, the other names turn normal, and only its turn indicator is shown.
	 */
	private void highlightTurnSeat(int seat) {
		if (seat == 1) {
			playerOneBidLabel.setVisibility(View.VISIBLE);
			playerTwoNameLabel.setTextColor(normalTextColor);
			playerThreeNameLabel.setTextColor(normalTextColor);
			playerFourNameLabel.setTextColor(normalTextColor);
			playerOneNameLabel.setTextColor(highlightTextColor);
			turnIndicator1.setVisibility(View.VISIBLE);
			turnIndicator3.setVisibility(View.GONE);
			turnIndicator4.setVisibility(View.GONE);
			turnIndicator2.setVisibility(View.GONE);
		} else if (seat == 2) {
			playerTwoBidLabel.setVisibility(View.VISIBLE);
			playerOneNameLabel.setTextColor(normalTextColor);
			playerThreeNameLabel.setTextColor(normalTextColor);
			playerFourNameLabel.setTextColor(normalTextColor);
			playerTwoNameLabel.setTextColor(highlightTextColor);
			turnIndicator1.setVisibility(View.GONE);
			turnIndicator3.setVisibility(View.GONE);
			turnIndicator4.setVisibility(View.GONE);
			turnIndicator2.setVisibility(View.VISIBLE);
		} else if (seat == 3) {
			playerThreeBidLabel.setVisibility(View.VISIBLE);
			playerOneNameLabel.setTextColor(normalTextColor);
			playerTwoNameLabel.setTextColor(normalTextColor);
			playerFourNameLabel.setTextColor(normalTextColor);
			playerThreeNameLabel.setTextColor(highlightTextColor);
			turnIndicator1.setVisibility(View.GONE);
			turnIndicator2.setVisibility(View.GONE);
			turnIndicator4.setVisibility(View.GONE);
			turnIndicator3.setVisibility(View.VISIBLE);
		} else if (seat == 4) {
			humanBidLabel.setVisibility(View.VISIBLE);
			playerOneNameLabel.setTextColor(normalTextColor);
			playerTwoNameLabel.setTextColor(normalTextColor);
			playerThreeNameLabel.setTextColor(normalTextColor);
			playerFourNameLabel.setTextColor(highlightTextColor);
			turnIndicator1.setVisibility(View.GONE);
			turnIndicator2.setVisibility(View.GONE);
			turnIndicator3.setVisibility(View.GONE);
			turnIndicator4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives seat 1 the trick: its taken count rises, the labels update, and all four slots fly off
	 * the right edge. Only playSlot4's animation has an end listener, so resolveTrick runs once
	 * per trick.
	 */
	private void collectTrickSeat1() {
		if (resumed) {
			highlightTurnSeat(1);
			playerOne.setTricksTaken(playerOne.getTricksTaken() + 1);
			refreshBidLabels(true);
			playSlot1.animate().translationX(screenWidth + cardHeight).translationY(slot1Y).rotation(3).setDuration(throwAnimMs).start();
			playSlot2.animate().translationX(screenWidth + cardHeight).translationY(slot1Y).rotation(3).setDuration(throwAnimMs).start();
			playSlot3.animate().translationX(screenWidth + cardHeight).translationY(slot1Y).rotation(3).setDuration(throwAnimMs).start();
			playSlot4.animate().translationX(screenWidth + cardHeight).translationY(slot1Y).rotation(3).setDuration(throwAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					resolveTrick();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartTopla");
				}
			}).start();
		} else {
			pendingAction = "topla1";
		}
	}

	private void collectTrickSeat2() {
		if (resumed) {
			highlightTurnSeat(2);
			playerTwo.setTricksTaken(playerTwo.getTricksTaken() + 1);
			refreshBidLabels(true);
			// Seat 2's tricks fly to centre x, above the top edge by a card and a third.
			playSlot1.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(-cardHeight - (cardHeight / 3)).rotation(11).setDuration(throwAnimMs).start();
			playSlot2.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(-cardHeight - (cardHeight / 3)).rotation(11).setDuration(throwAnimMs).start();
			playSlot3.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(-cardHeight - (cardHeight / 3)).rotation(11).setDuration(throwAnimMs).start();
			playSlot4.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(-cardHeight - (cardHeight / 3)).rotation(11).setDuration(throwAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					resolveTrick();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartTopla");
				}
			}).start();
		} else {
			pendingAction = "topla2";
		}
	}

	private void collectTrickSeat3() {
		if (resumed) {
			highlightTurnSeat(3);
			playerThree.setTricksTaken(playerThree.getTricksTaken() + 1);
			refreshBidLabels(true);
			// Seat 3's tricks fly off the left edge at seat 3's starting height.
			playSlot1.animate().translationX(-cardHeight).translationY(slot3Y).rotation(-3).setDuration(throwAnimMs).start();
			playSlot2.animate().translationX(-cardHeight).translationY(slot3Y).rotation(-3).setDuration(throwAnimMs).start();
			playSlot3.animate().translationX(-cardHeight).translationY(slot3Y).rotation(-3).setDuration(throwAnimMs).start();
			playSlot4.animate().translationX(-cardHeight).translationY(slot3Y).rotation(-3).setDuration(throwAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					resolveTrick();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartTopla");
				}
			}).start();
		} else {
			pendingAction = "topla3";
		}
	}

	private void collectTrickSeat4() {
		if (resumed) {
			highlightTurnSeat(4);
			humanPlayer.setTricksTaken(humanPlayer.getTricksTaken() + 1);
			refreshBidLabels(true);
			// The human's tricks fly straight down below the bottom edge, upright.
			playSlot1.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(throwAnimMs).start();
			playSlot2.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(throwAnimMs).start();
			playSlot3.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(throwAnimMs).start();
			playSlot4.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(throwAnimMs).setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					resolveTrick();
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
					playSound("kartTopla");
				}
			}).start();
		} else {
			pendingAction = "topla4";
		}
	}

	/**
	 * Also creates the four players and the first deal state. Its resolveTrick call starts on
	 * empty slots before startNewRound, when cardsThrown is still 0.
	 */
	private void bindViews() {
		// matrix 13 eleman
		for (int i = 0; i < cardViewIds.length; i++) {
			// Looks up the 13 card views, routes their taps to onClick, and maps card ids 1 to 13
			// to view indexes 0 to 12 for arrangeHand.
			cardViews[i] = (TextView) rootView.findViewById(cardViewIds[i]);
			cardViews[i].setOnClickListener(this);
			cardIndexMap.put(i + 1, i);
		}

		playSlot1 = (ImageView) rootView.findViewById(R.id.oyna1);
		playSlot2 = (ImageView) rootView.findViewById(R.id.oyna2);
		playSlot3 = (ImageView) rootView.findViewById(R.id.oyna3);
		playSlot4 = (ImageView) rootView.findViewById(R.id.oyna4);
		playerOneBidLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
		playerTwoBidLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
		playerThreeBidLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
		humanBidLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
		turnIndicator1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
		turnIndicator2 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde2);
		turnIndicator3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
		turnIndicator4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);

		upperRowView = (OyuncuEliView) rootView.findViewById(R.id.av1);
		lowerRowView = (OyuncuEliView) rootView.findViewById(R.id.av2);
		playerOneNameLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
		playerTwoNameLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
		playerThreeNameLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
		playerFourNameLabel = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);

		// The trump icon, settings and scoreboard buttons are half a card wide and placed by
		// fractions of the screen, e.g. the trump icon at x = screenWidth / 1.18 and y =
		// screenHeight / 33.
		trumpIcon = (ImageView) rootView.findViewById(R.id.iv_koz);
		View currentView = trumpIcon;
		ViewGroup.LayoutParams params = null;
		params = currentView.getLayoutParams();
		params.width = cardWidth / 2;
		params.height = cardWidth / 2;
		trumpIcon.setLayoutParams(params);
		trumpIcon.setPivotX(0);
		trumpIcon.setPivotY(0);
		trumpIcon.setX((float) (screenWidth / 1.18));
		trumpIcon.setY(screenHeight / 33);
		trumpIcon.setImageResource(R.drawable.maca);

		settingsButton = (ImageView) rootView.findViewById(R.id.iv_ayar);
		currentView = settingsButton;
		params = null;
		params = currentView.getLayoutParams();
		params.width = cardWidth / 2;
		params.height = cardWidth / 2;
		settingsButton.setLayoutParams(params);
		settingsButton.setPivotX(0);
		settingsButton.setPivotY(0);
		settingsButton.setX(screenWidth / 17);
		// The settings and scoreboard buttons sit at the same height, screenHeight / 1.76 minus
		// their own height and half the top inset, at opposite sides.
		settingsButton.setY((float) (screenHeight / 1.76) - params.height - (MainActivity.safeInsetTop / 2));

		scoreboardButton = (ImageView) rootView.findViewById(R.id.iv_yazboz);
		currentView = scoreboardButton;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX((float) (screenWidth / 1.2));
		currentView.setY((float) (screenHeight / 1.76) - params.height - (MainActivity.safeInsetTop / 2));

		gameCounterLabel = (TextView) rootView.findViewById(R.id.tv_tur_oyun);
		currentView = gameCounterLabel;
		params = null;
		params = currentView.getLayoutParams();
		params.height = cardWidth / 2;

		currentView.setLayoutParams(params);
		((TextView) currentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 3);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX(screenWidth / 17);
		currentView.setY((float) (screenHeight / 33));
		((TextView) currentView).setText(gameNumber + "/" + gamesToPlay);

		// The video button starts hidden. The activity gets it, together with the double points
		// label, through bindTimerViews, also called again in onResume.
		videoAdButton = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
		videoAdButton.setVisibility(View.GONE);
		currentView = videoAdButton;
		params = null;
		params = currentView.getLayoutParams();

		params.height = cardWidth / 2;
		params.width = cardWidth / 2;

		currentView.setX((float) (screenWidth / 17));
		currentView.setY((float) (screenHeight / 33) + (cardWidth / 2) + 6);

		videoAdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainActivity.showRewardVideoDialog();
			}
		});

		doublePointsLabel = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
		doublePointsLabel.setLayoutParams(params);
		doublePointsLabel.setX((float) (screenWidth / 17));
		doublePointsLabel.setY((float) (screenHeight / 33) + (cardWidth / 2) + 6);
		Drawable img = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
		// The double points image is scaled to half the label height, keeping its aspect ratio.
		img.setBounds(0, 0, img.getIntrinsicWidth() * (params.height / 2) / img.getIntrinsicHeight(), (params.height / 2));
		doublePointsLabel.setCompoundDrawables(null, img, null, null);

		mainActivity.bindTimerViews(videoAdButton, doublePointsLabel);
		resizeCardView(null, playSlot1);
		resizeCardView(null, playSlot2);
		resizeCardView(null, playSlot3);
		resizeCardView(null, playSlot4);
		currentView = playerOneNameLabel;
		params = currentView.getLayoutParams();
		params.width = labelWidth;
		params.height = unitSize;

		// Seats 1 and 3 are at the sides, so their labels are rotated -90 and 90 degrees with a
		// (0,0) pivot. The turn indicators are placed beside them using the same fractions of the
		// screen.
		turnIndicator1.setX(screenWidth - unitSize * 2 - unitSize);
		turnIndicator1.setY((float) (screenHeight / 2.7155) - labelWidth / 2);
		turnIndicator3.setX((float) (screenWidth / 11) + params.height);
		turnIndicator3.setY((float) (screenHeight / 4.9581) + labelWidth / 2);

		currentView = playerOneBidLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX(screenWidth - params.height * 2);
		currentView.setY((float) (screenHeight / 2.7155));
		currentView.setRotation(-90);
		currentView = playerThreeBidLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX((float) (screenWidth / 11) + params.height);
		currentView.setY((float) (screenHeight / 4.9581));
		currentView.setRotation(90);

		currentView = playerOneNameLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotY(params.height);
		currentView.setPivotY(0);
		currentView.setX(screenWidth - params.height);
		currentView.setY((float) (screenHeight / 2.7155));
		currentView.setRotation(-90);
		currentView = playerThreeNameLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX((float) (screenWidth / 10));
		currentView.setY((float) (screenHeight / 4.9));
		currentView.setRotation(90);

		currentView = playerTwoNameLabel;
		params = currentView.getLayoutParams();
		params.width = screenWidth / 3;
		params.height = unitSize;

		// Seat 2's and the human's labels use a third of the screen width. The turn indicators for
		// seats 2 and 4 are placed from that width and from unitSize.
		turnIndicator2.setPivotX(-(turnIndicator2.getLayoutParams().width / 2));
		turnIndicator2.setPivotY(0);
		turnIndicator2.setX((float) (screenWidth / 2.993) + params.width / 2);
		turnIndicator2.setY(params.height * 4 / 5 + params.height + params.height);

		turnIndicator4.setPivotX(0);
		turnIndicator4.setPivotY(0);
		turnIndicator4.setX((float) (screenWidth / 2.993));
		turnIndicator4.setY((float) (screenHeight / 1.9283) - params.height * 8 / 7);

		currentView = playerTwoBidLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX((float) (screenWidth / 2.993));
		currentView.setY(params.height * 4 / 5);

		currentView = humanBidLabel;
		currentView.setLayoutParams(params);
		currentView.setX((float) (screenWidth / 2.993));
		currentView.setY((float) (screenHeight / 1.9283) - params.height * 8 / 7);

		currentView = playerTwoNameLabel;
		currentView.setLayoutParams(params);
		currentView.setPivotX(0);
		currentView.setPivotY(0);
		currentView.setX((float) (screenWidth / 2.9));
		currentView.setY(-params.height / 10);

		currentView = playerFourNameLabel;
		currentView.setLayoutParams(params);
		currentView.setX((float) (screenWidth / 2.993));
		currentView.setY((float) (screenHeight / 1.85));

		playerOneNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize / 2);
		playerTwoNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize / 2);
		playerThreeNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize / 2);
		playerFourNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize / 2);

		// Four new hands are created for each view creation, so totals and bids start at their
		// defaults.
		playerOne = new PlayerHand();
		playerTwo = new PlayerHand();
		playerThree = new PlayerHand();
		humanPlayer = new PlayerHand();

		playerOne.setName("HAKAN");
		playerTwo.setName("BAHAR");
		playerThree.setName("TOLGA");
		humanPlayer.setName("S\u0130Z");
		playerOneNameLabel.setText(playerOne.getName());
		playerTwoNameLabel.setText(playerTwo.getName());
		playerThreeNameLabel.setText(playerThree.getName());
		playerFourNameLabel.setText(humanPlayer.getName());

		// The human is set as currentPlayer, so the first rotateTurnOrder makes the human bid
		// first and lead.
		currentPlayer = humanPlayer;
		ImageView background = (ImageView) rootView.findViewById(R.id.iv_background);
		background.setImageBitmap(imageCache.getBitmap("masa_background", R.drawable.background, false));
		// Runs on the still empty table: cardsThrown is 0 and turnOwner is 0, so it only clears
		// the slots and trick state before startNewRound.
		resolveTrick();

		// settings menu
		rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the menu while it is already showing is ignored; otherwise a new dialog
				// is built with the current settings.
				if (menuDialog != null && menuDialog.isShowing()) {
					return;
				}
				menuDialog = new Dialog(mainActivity);
				menuDialog.setCanceledOnTouchOutside(true);
				menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				menuDialog.setCancelable(true);
				menuDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				View menuView = mainActivity.getLayoutInflater().inflate(R.layout.menu_list, null);
				Spinner yanBatarSpin = (Spinner) menuView.findViewById(R.id.spinner_yan_batar);
				// Each menu control writes its value to the database and reloads settings at once,
				// so scoring and play read the new value. Passing false to setSelection avoids
				// animating the preset selection.
				yanBatarSpin.setSelection(settings.getSideBatar(), false);
				yanBatarSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
						settings.setSideBatar(index);
						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				final CheckBox esEliOyna = (CheckBox) menuView.findViewById(R.id.cb_es_elini_oyna);
				esEliOyna.setChecked(settings.isPartnerPlay());
				esEliOyna.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settings.setPartnerPlay(esEliOyna.isChecked());
						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();
					}
				});

				TextView tv = (TextView) menuView.findViewById(R.id.tv_menu_ihale);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize / 10);
				tv = (TextView) menuView.findViewById(R.id.tv_menu_koz_maca);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize / 10);
				tv = (TextView) menuView.findViewById(R.id.tv_menu_esli);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize / 10);
				tv = (TextView) menuView.findViewById(R.id.tv_menu_gommeli);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize / 10);
				tv = (TextView) menuView.findViewById(R.id.tv_menu_koz_maca);
				tv.setBackgroundResource(R.drawable.menu_oyun_item_selected);

				final TextView elSayisi = (TextView) menuView.findViewById(R.id.tv_menu_el_sayisi);
				final Spinner elSayisiSpin = (Spinner) menuView.findViewById(R.id.spinner_el_sayisi);
				// The hand count is saved here. gamesToPlay only changes when a final score sheet
				// opens or the view is created again.
				elSayisiSpin.setSelection(settings.getRoundCount(), false);
				elSayisiSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
						settings.setRoundCount(index);
						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

				final CheckBox autoPlay = (CheckBox) menuView.findViewById(R.id.cb_otomatik_kart_atma);
				autoPlay.setChecked(settings.isAutoPlayCard());
				autoPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settings.setAutoPlayCard(autoPlay.isChecked());
						mainActivity.gameDatabase.updateGameSettings(settings);
					}
				});
				final CheckBox showInvisible = (CheckBox) menuView.findViewById(R.id.cb_gomulen_kartlari_gor);
				showInvisible.setChecked(settings.isShowHiddenCards());
				showInvisible.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settings.setShowHiddenCards(showInvisible.isChecked());
						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();
					}
				});

				// The four game titles switch the activity to fragment 1 to 4; the current game's
				// title is shown as selected.
				final TextView tvIhale = (TextView) menuView.findViewById(R.id.tv_menu_ihale);
				tvIhale.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						mainActivity.switchFragment(1);
					}
				});
				final TextView tvKozMaca = (TextView) menuView.findViewById(R.id.tv_menu_koz_maca);
				tvKozMaca.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						mainActivity.switchFragment(2);
					}
				});
				final TextView tvEsli = (TextView) menuView.findViewById(R.id.tv_menu_esli);
				tvEsli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						mainActivity.switchFragment(3);
					}
				});
				final TextView tvGomuleOnceli = (TextView) menuView.findViewById(R.id.tv_menu_gommeli);
				tvGomuleOnceli.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						mainActivity.switchFragment(4);
					}
				});

				final ImageView sound = (ImageView) menuView.findViewById(R.id.iv_menu_ses_ac_kapa);

				// Both sound icons and both speed icons are scaled to menuSize / 10 px squares
				// each time the menu is opened.
				final Bitmap soundOn = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ses_acik), menuSize / 10, menuSize / 10, true);

				final Bitmap soundOff = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ses_kapali), menuSize / 10, menuSize / 10, true);

				if (settings.getSound().equalsIgnoreCase("TRUE")) {
					sound.setImageBitmap(soundOn);
				} else if (settings.getSound().equalsIgnoreCase("FALSE")) {
					sound.setImageBitmap(soundOff);
				}
				sound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sound is stored as the strings "TRUE" and "FALSE"; the icon follows the
						// reloaded value, not the one just set.
						if (settings.getSound().equalsIgnoreCase("TRUE")) {
							settings.setSound("FALSE");
						} else if (settings.getSound().equalsIgnoreCase("FALSE")) {
							settings.setSound("TRUE");
						}

						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();

						if (settings.getSound().equalsIgnoreCase("TRUE")) {
							sound.setImageBitmap(soundOn);
						} else if (settings.getSound().equalsIgnoreCase("FALSE")) {
							sound.setImageBitmap(soundOff);
						}
					}
				});

				final ImageView gameSpeedIcon = (ImageView) menuView.findViewById(R.id.iv_menu_hiz);
				final Bitmap fastGame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hiz_hizli), menuSize / 10, menuSize / 10, true);

				final Bitmap normalGame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hiz_normal), menuSize / 10, menuSize / 10, true);
				// The speed toggle only saves the setting and shows a toast; the durations used
				// here change when onCreateView runs again.
				if (settings.isFastGame() == true) {
					gameSpeedIcon.setImageBitmap(fastGame);
				} else {
					gameSpeedIcon.setImageBitmap(normalGame);
				}
				gameSpeedIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (settings.isFastGame() == true) {
							settings.setFastGame(false);
						} else {
							settings.setFastGame(true);
						}

						mainActivity.gameDatabase.updateGameSettings(settings);
						settings = mainActivity.gameDatabase.getGameSettings();
						if (settings.isFastGame() == true) {
							gameSpeedIcon.setImageBitmap(fastGame);
							Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
						} else {
							gameSpeedIcon.setImageBitmap(normalGame);
							Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
						}
					}
				});

				menuDialog.setContentView(menuView);
				// Shown the same way as the other dialogs, then sized handDialogSize wide and
				// menuSize / 5 * 9 high, two unitSize below the top.
				menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				menuDialog.show();
				menuDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
				menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
				menuDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// notify us that system bars have been shown
						if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
							MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
					}
				});

				WindowManager.LayoutParams endLayoutParams = new WindowManager.LayoutParams();
				endLayoutParams.copyFrom(menuDialog.getWindow().getAttributes());
				endLayoutParams.width = handDialogSize;
				endLayoutParams.height = menuSize / 5 * 9;
				endLayoutParams.x = 0;
				endLayoutParams.y = unitSize * 2;
				endLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				menuDialog.getWindow().setAttributes(endLayoutParams);
			}
		});

		// The scoreboard button opens the sheet in mode 3, which leaves the hand running and only
		// closes.
		scoreboardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRoundSummary(3);
			}
		});
	}

	// picks and plays a card for a computer player; rank 0 means the player leads the trick
	public void aiChooseCard(PlayerHand computer, int rank, String suit) {
		// Chooses a card for a computer seat, records it in the played lists, updates the trick
		// state and throws it from that seat. The card is then blanked in the hand. Rank 0 leads
		// the trick; otherwise the seat follows with rank and suit as the card to beat.
		int cardIndex = 0;
		boolean hasNonTrump = false;
		String highestAvailSuit = "";
		boolean cardPlayed = false;
		// hasNonTrump stops the scan at the first unplayed card of another suit; played cards have
		// suit "" and are passed over.
		if (rank == 0) {
			for (int k = 0; k < 13; k++) {
				if (computer.getCards().get(k).getSuit() != "" && !computer.getCards().get(k).getSuit().equals(trumpSuit)) {
					hasNonTrump = true;
					break;
				}
			}
			// lead a card that no unplayed card of its suit can beat
			for (int k = 12; k >= 0; k--) {
				// Scanning from index 12 down, only the card where the suit changes is tested. It
				// is led when every higher card of its suit has been played. For example, an ace
				// gives 14 - 14 = 0 with 0 higher cards played, and a king leads once the ace
				// appears in the played lists.
				if (computer.getCards().get(k).getSuit() != highestAvailSuit && computer.getCards().get(k).getSuit() != "") {
					highestAvailSuit = computer.getCards().get(k).getSuit();
					int denies = 0;
					for (int j = 0; j < playedCardRanks.size(); j++) {
						if (playedCardSuits.get(j) == highestAvailSuit && playedCardRanks.get(j) > computer.getCards().get(k).getRank()) {
							denies++;
						}
					}
					int current = (14 - computer.getCards().get(k).getRank());
					if (current == denies) {
						// A trump passing the test is led only once trumps are broken or the seat
						// holds nothing else, and leading it breaks trumps.
						if (computer.getCards().get(k).getSuit().equals(trumpSuit)) {
							if (!hasNonTrump || trumpPlayed) {
								playedCardSuits.add(computer.getCards().get(k).getSuit());
								playedCardRanks.add(computer.getCards().get(k).getRank());
								leadRank = computer.getCards().get(k).getRank();
								leadSuit = computer.getCards().get(k).getSuit();
								cardIndex = k;
								cardPlayed = true;

								if (computer == playerOne) {
									turnOwner = 1;
								} else if (computer == playerTwo) {
									turnOwner = 2;
								} else if (computer == playerThree) {
									turnOwner = 3;
								}
								trumpPlayed = true;
								break;
							}
						} else {
							if (computer.getCards().get(k).getSuit() != "") {
								playedCardSuits.add(computer.getCards().get(k).getSuit());
								playedCardRanks.add(computer.getCards().get(k).getRank());
								leadRank = computer.getCards().get(k).getRank();
								leadSuit = computer.getCards().get(k).getSuit();
								cardIndex = k;
								cardPlayed = true;

								if (computer == playerOne) {
									turnOwner = 1;
								} else if (computer == playerTwo) {
									turnOwner = 2;
								} else if (computer == playerThree) {
									turnOwner = 3;
								}
								break;
							}
						}
					}
				}
			}

			// No sure winner was found. For each suit, the scan records king, queen and the
			// highest other card, skipping trumps and blanks while other suits are held.
			if (cardPlayed == false) {
				boolean maca = false;
				boolean maca_queen = false;
				boolean maca_king = false;
				int maca_rank = 0;
				int maca_index = 0;
				int maca_queenIndex = 0;
				int maca_kingIndex = 0;

				boolean kupa = false;
				boolean kupa_queen = false;
				boolean kupa_king = false;
				int kupa_rank = 0;
				int kupa_index = 0;
				int kupa_queenIndex = 0;
				int kupa_kingIndex = 0;

				boolean sinek = false;
				boolean sinek_queen = false;
				boolean sinek_king = false;
				int sinek_rank = 0;
				int sinek_index = 0;
				int sinek_queenIndex = 0;
				int sinek_kingIndex = 0;

				boolean karo = false;
				boolean karo_queen = false;
				boolean karo_king = false;
				int karo_rank = 0;
				int karo_index = 0;
				int karo_queenIndex = 0;
				int karo_kingIndex = 0;

				for (int k = 0; k < 13; k++) {
					Card handCard = computer.getCards().get(k);
					// while other suits are held, trumps are not led
					if (hasNonTrump && (handCard.getSuit().equals(trumpSuit) || handCard.getSuit() == "")) {
						continue;
					}
					if (handCard.getRank() > 0) {
						if (handCard.getSuit().equalsIgnoreCase(macaSuit)) {
							if (handCard.getRank() == 13) {
								maca_kingIndex = k;
								maca_king = true;
							} else if (handCard.getRank() == 12) {
								maca_queenIndex = k;
								maca_queen = true;
							} else {
								// Among cards other than queen and king only the highest rank is
								// kept; lower ones leave the suit's flags as they were.
								if (maca_rank >= handCard.getRank()) {
									continue;
								}
								maca_rank = handCard.getRank();
								maca_index = k;
							}
							maca = true;
						} else if (handCard.getSuit().equalsIgnoreCase(kupaSuit)) {
							if (handCard.getRank() == 13) {
								kupa_kingIndex = k;
								kupa_king = true;
							} else if (handCard.getRank() == 12) {
								kupa_queenIndex = k;
								kupa_queen = true;
							} else {
								if (kupa_rank >= handCard.getRank()) {
									continue;
								}
								kupa_rank = handCard.getRank();
								kupa_index = k;
							}
							kupa = true;
						} else if (handCard.getSuit().equalsIgnoreCase(sinekSuit)) {
							if (handCard.getRank() == 13) {
								sinek_kingIndex = k;
								sinek_king = true;
							} else if (handCard.getRank() == 12) {
								sinek_queenIndex = k;
								sinek_queen = true;
							} else {
								if (sinek_rank >= handCard.getRank()) {
									continue;
								}
								sinek_rank = handCard.getRank();
								sinek_index = k;
							}
							sinek = true;
						} else if (handCard.getSuit().equalsIgnoreCase(karoSuit)) {
							if (handCard.getRank() == 13) {
								karo_kingIndex = k;
								karo_king = true;
							} else if (handCard.getRank() == 12) {
								karo_queenIndex = k;
								karo_queen = true;
							} else {
								if (karo_rank >= handCard.getRank()) {
									continue;
								}
								karo_rank = handCard.getRank();
								karo_index = k;
							}
							karo = true;
						}
					}
				}
				// A suit is allowed unless it is trump and the seat still holds another suit, so
				// with only trumps left every suit test passes.
				boolean macaAllowed = !hasNonTrump || !trumpSuit.equalsIgnoreCase(macaSuit);
				boolean kupaAllowed = !hasNonTrump || !trumpSuit.equalsIgnoreCase(kupaSuit);
				boolean sinekAllowed = !hasNonTrump || !trumpSuit.equalsIgnoreCase(sinekSuit);
				boolean karoAllowed = !hasNonTrump || !trumpSuit.equalsIgnoreCase(karoSuit);
				// with a high card in a suit, lead the highest small card of that suit
				if (macaAllowed && (maca_king || maca_queen) && maca_rank > 0) {
					// The first allowed suit, checked in maca, kupa, sinek, karo order, that holds
					// a queen or king plus another card leads that other card, keeping the high
					// honour back.
					cardIndex = maca_index;
				} else if (kupaAllowed && (kupa_king || kupa_queen) && kupa_rank > 0) {
					cardIndex = kupa_index;
				} else if (sinekAllowed && (sinek_king || sinek_queen) && sinek_rank > 0) {
					cardIndex = sinek_index;
				} else if (karoAllowed && (karo_king || karo_queen) && karo_rank > 0) {
					cardIndex = karo_index;
				} else {
					// Otherwise, the first allowed suit with any card offers its best non-honour
					// card, then its queen, then its king. The random draw then picks among the
					// suits collected in parts.
					int maca_cardIndex = -1;
					int kupa_cardIndex = -1;
					int sinek_cardIndex = -1;
					int karo_cardIndex = -1;
					if (macaAllowed && maca) {
						if (maca_rank > 0) {
							maca_cardIndex = maca_index;
						} else if (maca_queen) {
							maca_cardIndex = maca_queenIndex;
						} else if (maca_king) {
							maca_cardIndex = maca_kingIndex;
						}
					} else if (kupaAllowed && kupa) {
						if (kupa_rank > 0) {
							kupa_cardIndex = kupa_index;
						} else if (kupa_queen) {
							kupa_cardIndex = kupa_queenIndex;
						} else if (kupa_king) {
							kupa_cardIndex = kupa_kingIndex;
						}
					} else if (sinekAllowed && sinek) {
						if (sinek_rank > 0) {
							sinek_cardIndex = sinek_index;
						} else if (sinek_queen) {
							sinek_cardIndex = sinek_queenIndex;
						} else if (sinek_king) {
							sinek_cardIndex = sinek_kingIndex;
						}
					} else if (karoAllowed && karo) {
						if (karo_rank > 0) {
							karo_cardIndex = karo_index;
						} else if (karo_queen) {
							karo_cardIndex = karo_queenIndex;
						} else if (karo_king) {
							karo_cardIndex = karo_kingIndex;
						}
					}
					List<String> parts = new ArrayList<String>();
					if (maca_cardIndex >= 0) {
						parts.add(macaSuit);
					}
					if (kupa_cardIndex >= 0) {
						parts.add(kupaSuit);
					}
					if (sinek_cardIndex >= 0) {
						parts.add(sinekSuit);
					}
					if (karo_cardIndex >= 0) {
						parts.add(karoSuit);
					}
					Random random = new Random();
					int randomSuit = random.nextInt(parts.size());
					if (parts.get(randomSuit).equalsIgnoreCase(macaSuit)) {
						cardIndex = maca_cardIndex;
					} else if (parts.get(randomSuit).equalsIgnoreCase(kupaSuit)) {
						cardIndex = kupa_cardIndex;
					} else if (parts.get(randomSuit).equalsIgnoreCase(sinekSuit)) {
						cardIndex = sinek_cardIndex;
					} else if (parts.get(randomSuit).equalsIgnoreCase(karoSuit)) {
						cardIndex = karo_cardIndex;
					}
				}

				// The chosen lead becomes the card to beat, and this seat becomes the trick's
				// winner.
				leadSuit = computer.getCards().get(cardIndex).getSuit();
				leadRank = computer.getCards().get(cardIndex).getRank();
				playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
				playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
				if (computer == playerOne) {
					turnOwner = 1;
				} else if (computer == playerTwo) {
					turnOwner = 2;
				} else if (computer == playerThree) {
					turnOwner = 3;
				}
			}
		}
		// oynanacak branch'ı denk getir
		else {
			// Following: suitCount counts unplayed cards of the led suit, and cardIndexHighest
			// ends at the last index holding a card above rank.
			int cardIndexHighest = 0;
			int suitCount = 0;
			boolean hasHigher = false;
			for (int j = 0; j < 13; j++) {
				if (computer.getCards().get(j).getSuit() == suit && computer.getCards().get(j).getRank() > 0) {
					suitCount++;
					if (computer.getCards().get(j).getRank() > rank && computer.getCards().get(j).getSuit() == suit) {
						cardIndexHighest = j;
						hasHigher = true;
					}
				}
			}
			if (suitCount <= 0) {
				// no card of the lead suit: trump if possible, otherwise throw the lowest card
				boolean anyTrump = false;
				boolean higherTrump = false;
				cardIndex = -1;
				// When void, the first trump above highestTrumpRank in hand order overtakes;
				// failing that, the first trump found is kept as a losing trump.
				for (int j = 0; j < 13; j++) {
					if (!computer.getCards().get(j).getSuit().equals(trumpSuit)) {
						continue;
					}
					if (computer.getCards().get(j).getRank() > highestTrumpRank) {
						cardIndex = j;
						anyTrump = true;
						higherTrump = true;
						break;
					}
					if (cardIndex == -1) {
						cardIndex = j;
						anyTrump = true;
					}
				}
				// An overtaking trump becomes the highest trump and sets leadRank to 14, so later
				// cards of the led suit cannot beat it; leadSuit stays the led suit.
				if (higherTrump) {
					highestTrumpRank = computer.getCards().get(cardIndex).getRank();
					trumpPlayed = true;
					playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
					// a trump beats any card of the lead suit
					leadRank = 14;
					if (computer == playerOne) {
						turnOwner = 1;
					} else if (computer == playerTwo) {
						turnOwner = 2;
					} else if (computer == playerThree) {
						turnOwner = 3;
					}
				} else if (anyTrump) {
					// A losing trump still breaks trumps but leaves the winner unchanged.
					trumpPlayed = true;
					playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
				} else {
					// trump karta gerek yok istediği kart geçer
					int min = 15;
					// Without trumps, the lowest-ranked unplayed card in the hand is discarded,
					// starting from min = 15 so any rank 2 to 14 replaces it.
					cardIndex = 0;
					for (int j = 0; j < 13; j++) {
						if (computer.getCards().get(j).getRank() != 0 && computer.getCards().get(j).getRank() < min) {
							min = computer.getCards().get(j).getRank();
							cardIndex = j;
						}
					}
					playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
				}
			} else if (hasHigher == false) {
				// cannot beat the trick: follow suit
				for (int j = 0; j < 13; j++) {
					// The seat cannot beat the trick, so it plays the first card of the led suit
					// in hand order.
					if ((computer.getCards().get(j).getSuit() == suit) && (computer.getCards().get(j).getRank() > 0)) {
						playedCardSuits.add(computer.getCards().get(j).getSuit());
						playedCardRanks.add(computer.getCards().get(j).getRank());
						cardIndex = j;
						break;
					}
				}
			} else {
				// dif counts played cards of the led suit above the seat's chosen higher card.
				// When that equals 14 - rank, no higher card remains out, so the card wins for
				// sure.
				int dif = 0;
				for (int j = 0; j < playedCardRanks.size(); j++) {
					if (playedCardSuits.get(j) == suit) {
						if (playedCardRanks.get(j) > computer.getCards().get(cardIndexHighest).getRank()) {
							dif++;
						}
					}
				}
				int eligibleGap = (14 - computer.getCards().get(cardIndexHighest).getRank());
				if (eligibleGap == dif) {
					// the highest card cannot be beaten; the last player plays the first higher card
					cardIndex = cardIndexHighest;
					// slotCounter % 4 == 3 means this seat plays fourth, so nobody can overtake.
					// It then plays the first higher card of the suit in hand order instead.
					if ((slotCounter % 4) == 3) {
						for (int j = 0; j < 13; j++) {
							if ((computer.getCards().get(j).getSuit() == suit) && (computer.getCards().get(j).getRank() > 0) && (computer.getCards().get(j).getRank() > rank)) {
								if ((computer.getCards().get(j).getSuit() == suit)) {
									cardIndex = j;
									break;
								}
							}
						}
					}
					playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
					leadRank = computer.getCards().get(cardIndex).getRank();
					if (computer == playerOne) {
						turnOwner = 1;
					} else if (computer == playerTwo) {
						turnOwner = 2;
					} else if (computer == playerThree) {
						turnOwner = 3;
					}
				} else {
					// When the trick is not sure, the seat takes the highest higher card other
					// than queen or king. If there is none, it takes its higher queen, then its
					// higher king. The fourth seat again uses the first higher card in hand order.
					int lowCardRank = 0;
					boolean hasQueen = false;
					boolean hasKing = false;
					int lowCardIndex = 0;
					int queenIndex = 0;
					int kingIndex = 0;
					for (int k = 0; k < 13; k++) {
						if (computer.getCards().get(k).getSuit() == suit && computer.getCards().get(k).getRank() > rank) {
							if (computer.getCards().get(k).getRank() == 13) {
								kingIndex = k;
								hasKing = true;
							} else if (computer.getCards().get(k).getRank() == 12) {
								queenIndex = k;
								hasQueen = true;
							} else {
								if (lowCardRank < computer.getCards().get(k).getRank()) {
									lowCardRank = computer.getCards().get(k).getRank();
									lowCardIndex = k;
								}
							}
						}
					}
					if (lowCardRank <= 0) {
						if (hasQueen == true) {
							lowCardIndex = queenIndex;
						} else if (hasKing == true) {
							lowCardIndex = kingIndex;
						}
					}

					cardIndex = lowCardIndex;
					if (((slotCounter % 4) == 3)) {
						for (int j = 0; j < 13; j++) {
							if ((computer.getCards().get(j).getSuit() == suit) && (computer.getCards().get(j).getRank() > 0) && (computer.getCards().get(j).getRank() > rank)) {
								if ((computer.getCards().get(j).getSuit() == suit)) {
									cardIndex = j;
									break;
								}
							}
						}
					}

					playedCardSuits.add(computer.getCards().get(cardIndex).getSuit());
					playedCardRanks.add(computer.getCards().get(cardIndex).getRank());
					leadRank = computer.getCards().get(cardIndex).getRank();
					leadSuit = computer.getCards().get(cardIndex).getSuit();
					if (computer == playerOne) {
						turnOwner = 1;
					} else if (computer == playerTwo) {
						turnOwner = 2;
					} else if (computer == playerThree) {
						turnOwner = 3;
					}
				}
			}
		}

		// The throw method gets the card before it is blanked; if the fragment is paused, the
		// throw method copies it for the replay.
		if (computer == playerOne) {
			throwSeat1Card(computer.getCards().get(cardIndex));
		} else if (computer == playerTwo) {
			throwSeat2Card(computer.getCards().get(cardIndex));
		} else if (computer == playerThree) {
			throwSeat3Card(computer.getCards().get(cardIndex));
		}
		// Blanking the chosen card marks it played for every later scan, which skips suit "" and
		// rank 0.
		computer.getCards().get(cardIndex).setRank(0);
		computer.getCards().get(cardIndex).setSuit("");
	}

	@Override
	public void onClick(View v) {
		// A card view gives clickType -2 with its index, and any other view keeps clickType -1,
		// which is read as a bid-dialog number.
		int cardIndex = -1;
		int clickType = -1;
		switch (v.getId()) {
		case R.id.kart1:
			clickType = -2;
			cardIndex = 0;
			break;
		case R.id.kart2:
			clickType = -2;
			cardIndex = 1;
			break;
		case R.id.kart3:
			clickType = -2;
			cardIndex = 2;
			break;
		case R.id.kart4:
			clickType = -2;
			cardIndex = 3;
			break;
		case R.id.kart5:
			clickType = -2;
			cardIndex = 4;
			break;
		case R.id.kart6:
			clickType = -2;
			cardIndex = 5;
			break;
		case R.id.kart7:
			clickType = -2;
			cardIndex = 6;
			break;
		case R.id.kart8:
			clickType = -2;
			cardIndex = 7;
			break;
		case R.id.kart9:
			clickType = -2;
			cardIndex = 8;
			break;
		case R.id.kart10:
			clickType = -2;
			cardIndex = 9;
			break;
		case R.id.kart11:
			clickType = -2;
			cardIndex = 10;
			break;
		case R.id.kart12:
			clickType = -2;
			cardIndex = 11;
			break;
		case R.id.kart13:
			clickType = -2;
			cardIndex = 12;
			break;
		}

		// Card taps count only while humanTurnActive; a tap between turns falls through both
		// branches and is ignored.
		if (humanTurnActive && (clickType == -2)) {
			playCardAt(cardIndex, false);
		} else if (clickType == -1) {
			// a bid was chosen in the bid dialog
			for (int i = 0; i < trickCountIds.length; i++) {
				// The tapped id is matched against trickCountIds, and bids 0 to 13 are stored in
				// humanPlayer's score.
				if (trickCountIds[i] == v.getId()) {
					if (v.getId() == R.id.tv_el_alir_0) {
						humanPlayer.setScore(0);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						// If every seat has already bid, play starts and the loop is left before
						// animateTurnQueue, so bidding is not resumed a second time.
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_1) {
						humanPlayer.setScore(1);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_2) {
						humanPlayer.setScore(2);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_3) {
						humanPlayer.setScore(3);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_4) {
						humanPlayer.setScore(4);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_5) {
						humanPlayer.setScore(5);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_6) {
						humanPlayer.setScore(6);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_7) {
						humanPlayer.setScore(7);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_8) {
						humanPlayer.setScore(8);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_9) {
						humanPlayer.setScore(9);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_10) {
						humanPlayer.setScore(10);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_11) {
						humanPlayer.setScore(11);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_12) {
						humanPlayer.setScore(12);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else if (v.getId() == R.id.tv_el_alir_13) {
						humanPlayer.setScore(13);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					} else {
						humanPlayer.setScore(0);
						humanBidLabel.setText(String.valueOf(humanPlayer.getScore()));
						if (turnQueue.size() == 0) {
							beginPlayPhase();
							break;
						}
					}
					// Other seats are still in turnQueue, so bidding goes on with the next one.
					animateTurnQueue();
					break;
				}
			}
			// The bid dialog is dismissed for any click reaching this branch.
			handCountDialog.dismiss();
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the game screen: it loads settings and derives sizes. Sizes must exist before the
		// image cache is created, and the cache before bindViews, which draws the background with
		// it. startNewRound is called last.
		rootView = inflater.inflate(R.layout.activity_ihale, container, false);

		mainActivity = (MainActivity) getActivity();
		BatakApp application = (BatakApp) mainActivity.getApplication();
		Tracker tracker = application.getTracker(BatakApp.TrackerKey.APP_TRACKER);
		tracker.setScreenName("KozMa\u00e7a Activity");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		// The settings are loaded before anything else reads them: animation speed, hand count and
		// the layout all depend on them.
		settings = mainActivity.gameDatabase.getGameSettings();

		trumpEvaluator = new TrumpEvaluator(karoSuit, sinekSuit, kupaSuit, macaSuit);

		// hızlı oyun için animasyon süresi
		if (settings.isFastGame() == true) {
			normalAnimMs = 400;
			slowAnimMs = 800;
			throwAnimMs = 700;
		}

		// The hand count is stored as a position in the array_el_sayisi string array, and the
		// entry at that position is parsed as the number of games.
		gamesToPlay = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getRoundCount()]);

		computeLayoutMetrics();

		createImageCache();

		bindViews();

		startNewRound();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// All four game dialogs are closed and the sound player is released with the view, so none
		// outlive the fragment's layout.
		super.onDestroyView();
		if (handCountDialog != null) {
			handCountDialog.dismiss();
		}
		if (infoDialog != null) {
			infoDialog.dismiss();
		}
		if (scoreDialog != null) {
			scoreDialog.dismiss();
		}
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
		if (soundPlayer != null) {
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// From here on, every game step stores pendingAction instead of animating, until onResume.
		resumed = false;
	}

	@Override
	public void onResume() {
		// Dialogs still open get their system bars restyled, and the timer views are passed to the
		// activity again.
		super.onResume();
		if (handCountDialog != null && handCountDialog.isShowing()) {
			MainActivity.transparentToolbar(handCountDialog.getWindow().getDecorView());
		}
		if (scoreDialog != null && scoreDialog.isShowing()) {
			MainActivity.transparentToolbar(scoreDialog.getWindow().getDecorView());
		}
		if (menuDialog != null && menuDialog.isShowing()) {
			MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
		}
		if (videoAdButton != null && doublePointsLabel != null) {
			mainActivity.bindTimerViews(videoAdButton, doublePointsLabel);
		}

		// resumed must be true before the replay, or the replayed step would store itself as
		// pending again.
		resumed = true;
		if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {
			animateTurnQueue();
		} else if (pendingAction.equalsIgnoreCase("kozSec")) {
			beginPlayPhase();
		} else if (pendingAction.equalsIgnoreCase("topla1")) {
			collectTrickSeat1();
		} else if (pendingAction.equalsIgnoreCase("topla2")) {
			collectTrickSeat2();
		} else if (pendingAction.equalsIgnoreCase("topla3")) {
			collectTrickSeat3();
		} else if (pendingAction.equalsIgnoreCase("topla4")) {
			collectTrickSeat4();
		} else if (pendingAction.equalsIgnoreCase("kartAt1")) {
			// Throw steps replay with the copied card, and the human's throw also uses the saved
			// row.
			throwSeat1Card(pendingCard);
		} else if (pendingAction.equalsIgnoreCase("kartAt2")) {
			throwSeat2Card(pendingCard);
		} else if (pendingAction.equalsIgnoreCase("kartAt3")) {
			throwSeat3Card(pendingCard);
		} else if (pendingAction.equalsIgnoreCase("kartAt4")) {
			throwHumanCard(pendingCard, pendingRow);
		} else if (pendingAction.equalsIgnoreCase("elSifirla")) {
			resolveTrick();
		}
		// The pending step is cleared after one replay, so a later resume without a new pause does
		// nothing.
		pendingAction = "";
		pendingCard = null;
		pendingRow = -1;
	}

	@Override
	public void onStart() {
		super.onStart();
		// A stored gamer id other than "0" starts the Google API client connection whenever the
		// fragment becomes visible.
		if (!settings.getGamerId().equals("0")) {
			mainActivity.googleApiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stopping also blocks game steps, in the same way as onPause.
		resumed = false;
	}

	// Transformations
	private class CircleTransform implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Crops the source to a circle: an opaque oval is drawn first, then the source is
			// drawn in SRC_IN mode, which keeps its pixels only inside the oval.
			Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xffff0000;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawOval(rectF, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, rect, rect, paint);

			// Picasso's Transformation contract requires recycling the source when a new bitmap is
			// returned.
			source.recycle();

			return output;
		}

		@Override
		public String key() {
			// Picasso uses this key to tell this transformation's cached results apart from
			// others.
			return "square()";
		}
	}

}
