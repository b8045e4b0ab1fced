/*
 * Draws a hand of card bitmaps that glide toward their target spots, with some cards greyed out as
 * selected. The setCards methods load a list of Card objects and reset the selection state. onDraw
 * then moves each card one step per frame, writes the new position and angle back into the Card,
 * and calls invalidate until the largest step count is reached. After that it draws the cards in
 * place, tinting those flagged in pendingFlags. setSelection and showSelection send onDraw into a
 * separate branch that tints by selectedFlags without moving any card.
 */
package com.cyvaren.batak;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OyuncuEliView extends View {

    /**
     * Each card's bitmap is found by its label through bitmapIndexes into this array. setBitmaps
     * must fill both before any card is drawn.
     */
    private Bitmap[] bitmaps;
    private HashMap<String,Integer> bitmapIndexes;
    private List<Card> cards = new ArrayList<Card>();
    private Resources resources;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    float posX;
    float posY;
    /**
     * animProgress counts the frames drawn so far and is compared with animTotal. Each frame adds
     * animStep to it.
     */
    float animProgress;
    float animTotal;
    float animStep;
    private boolean animating = false;
    float angle;
    private Matrix matrix;
    private Paint paint = new Paint();
    /**
     * While this is non-null, onDraw uses its selection branch instead of the animated or static
     * branches.
     */
    private List<Boolean> selectedFlags = null;
    /**
     * These flags are applied once the hand has stopped animating. Entry i belongs to card i, so
     * the list needs an entry for every card.
     */
    private List<Boolean> pendingFlags = null;
    /**
     * When set, the next draw shows the selection branch once with no tint and then clears
     * selectedFlags.
     */
    private boolean clearPending = false;
    private boolean unused = false ;
    public OyuncuEliView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        resources = context.getResources();
        // Multiplying by a light grey darkens any bitmap drawn with this paint, which is how
        // selected cards are marked.
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFBDBDBD"), PorterDuff.Mode.MULTIPLY));
        computeCardSize();
        initMatrix();
    }

    public void getRealHeight()
    {
    }

    private void computeCardSize()
    {
        // Example: a 1080x1920 display gives cards of 216x384 pixels.
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;

        // Cards are sized to a fifth of the screen in each dimension; cardWidth is the pivot for
        // cards with a negative rotation.
        cardWidth = screenWidth/5;
        cardHeight = screenHeight/5;

        System.out.println("cardHeight: "+cardHeight);
    }

    /**
     * Because clearPending is true, the next onDraw draws every card untinted, even if it is
     * flagged. It then drops both clearPending and selectedFlags, so later draws return to the
     * animated or static branch.
     */
    public void showSelection() //change selectedFlags to pendingFlags if not null
    {
        clearPending = true ;
        if (pendingFlags != null)
        {
            selectedFlags = pendingFlags ;
        }
        invalidate();
    }

    /**
     * A non-null list makes every later draw use the selection branch. A card whose entry is true
     * is tinted, and the cards do not move.
     */
    public void setSelection(List<Boolean> selected)
    {
        selectedFlags = selected;
        invalidate();
    }

    public void initMatrix()
    {
        matrix = new Matrix();
    }

    /**
     * Resets progress so the following draws animate the new hand from each card's stored
     * position.
     */
    public void setCards(List<Card> _cards)
    {
        pendingFlags = null ;
        clearPending = false ;
        selectedFlags = null ;
        animating = true ;

        cards = _cards ;
        animStep = 1f ;
        animProgress = 0f ;
        animTotal = 0f ;

        // The animation runs as many frames as the largest slot of this hand.
        for(int i = 0; i<cards.size(); i++)
        {
            if (cards.get(i).getSteps() > animTotal)
                animTotal = cards.get(i).getSteps() ;
        }

        invalidate();
    }

    /**
     * Same as setCards, but keeps _flags so the cards they mark are tinted once the animation
     * ends.
     */
    public void setCardsAndFlags(List<Card> _cards, List<Boolean> _flags)
    {
        pendingFlags = _flags ;
        clearPending = false ;
        selectedFlags = null ;
        animating = true ;

        cards = _cards ;
        animStep = 1f ;
        animProgress = 0f ;
        animTotal = 0f ;

        for(int i = 0; i<cards.size(); i++)
        {
            if (cards.get(i).getSteps() > animTotal)
                animTotal = cards.get(i).getSteps() ;
        }

        invalidate();
    }

    /**
     * Unlike setCards, this marks the hand as not animating and leaves animTotal unchanged. onDraw
     * therefore goes straight to the static branch and draws each card either one step past its
     * stored spot or at its target.
     */
    public void setCardsFlipped(List<Card> _cards, boolean serviVurdu)
    {
        // Clears any earlier selection, as setCards does.
        pendingFlags = null ;
        clearPending = false ;
        selectedFlags = null ;
        animating = false ;
        cards = _cards ;
        animStep = 1f ;
        animProgress = 0f ;

        for(int i = 0; i<cards.size(); i++)
        {
            if (cards.get(i).getSteps() > animTotal)
                animTotal = cards.get(i).getSteps() ;
        }
        invalidate();
    }

    /**
     * Every card label must be a key of _bitmapIndexes. Otherwise get returns null, and unboxing
     * it during drawing throws.
     */
    public void setBitmaps(HashMap<String,Integer> _bitmapIndexes, Bitmap _bitmaps[])
    {
        bitmapIndexes = _bitmapIndexes;
        bitmaps = _bitmaps ;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The cards are positioned as in the static branch, but their positions are never written
        // back, so a selection never moves a card.
        if(selectedFlags != null || clearPending == true)
        {
            for(int i = 0; i<cards.size(); i++)
            {
                Card card = cards.get(i);

                matrix.reset();

                angle = card.getRotation() + card.getStepRotation();

                // A negative rotation turns about (cardWidth, 0); other angles turn about the
                // bitmap's origin.
                if(card.getRotation() < 0)
                    matrix.postRotate(angle, cardWidth, 0);
                else
                    matrix.postRotate(angle, 0.0f, 0.0f);

                // Keeps stepping by stepX while the next position stays on the near side of targetX
                // in the direction of travel; otherwise snaps to targetX and uses targetY as the
                // final Y. With stepX 0 neither side holds, so the card sits at the target at once.
                if((card.getStepX() > 0 && card.getX() + card.getStepX() <= card.getTargetX()) || (card.getStepX() < 0 && card.getX() + card.getStepX() >= card.getTargetX()))
                {
                    posX = card.getX() + card.getStepX();
                    posY = card.getY() + card.getStepY();
                }
                else
                {
                    posX = card.getTargetX();
                    posY = card.getTargetY();
                }

                // Translating after rotating keeps the pivot in the card's own coordinates, so the
                // card turns in place before it is moved.
                matrix.postTranslate(posX, posY);

                // When selectedFlags has fewer entries than there are cards, the extra cards are
                // drawn without tint.
                if (selectedFlags != null && selectedFlags.size()>i)
                {
                    if (selectedFlags.get(i) == true && clearPending == false)
                    {
                        canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, paint);
                    } else {
                        canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, null);
                    }
                }
                else
                {
                    canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, null);
                }
            }
            // This runs after the loop, so this draw used clearPending and the next draw sees
            // neither it nor the selection.
            if (clearPending == true)
            {
                clearPending = false ;
                selectedFlags = null ;
            }
        } else {

            // PLACE CARDS
            if(cards == null || cards.size() == 0)
                return;

            // ANIMATED
            if(animProgress < animTotal && animating == true) {
                for(int i = 0; i<cards.size(); i++)
                {
                    Card card = cards.get(i);

                    matrix.reset();

                    angle = card.getRotation() + card.getStepRotation();

                    if(card.getRotation() < 0)
                        matrix.postRotate(angle, cardWidth, 0);
                    else
                        matrix.postRotate(angle);

                    if((card.getStepX() > 0 && card.getX() + card.getStepX() <= card.getTargetX()) || (card.getStepX() < 0 && card.getX() + card.getStepX() >= card.getTargetX()))
                    {
                        posX = card.getX() + card.getStepX();
                        posY = card.getY() + card.getStepY();
                    }
                    else
                    {
                        posX = card.getTargetX();
                        posY = card.getTargetY();
                    }

                    matrix.postTranslate(posX, posY);

                    canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, null);

                    // Storing the new position and angle makes the next frame start from here. It
                    // also means stepRotation adds up: rotation 0 with stepRotation 2 reaches 10
                    // after 5 frames.
                    cards.get(i).setX(posX);
                    cards.get(i).setY(posY);
                    cards.get(i).setRotation(angle);

                }

                animProgress += animStep ;
                // Requesting another draw is what drives the animation from frame to frame.
                invalidate();
            }
            // STATIC
            else {
                // Clearing the flag keeps later draws in this branch until a setCards method
                // starts a new animation.
                animating = false ;

                for(int i = 0; i<cards.size(); i++)
                {
                    Card card = cards.get(i);

                    matrix.reset();

                    angle = card.getRotation() + card.getStepRotation();

                    if(card.getRotation() < 0)
                        matrix.postRotate(angle, cardWidth, 0);
                    else
                        matrix.postRotate(angle, 0.0f, 0.0f);

                    if((card.getStepX() > 0 && card.getX() + card.getStepX() <= card.getTargetX()) || (card.getStepX() < 0 && card.getX() + card.getStepX() >= card.getTargetX()))
                    {
                        posX = card.getX() + card.getStepX();
                        posY = card.getY() + card.getStepY();
                    }
                    else
                    {
                        posX = card.getTargetX();
                        posY = card.getTargetY();
                    }

                    matrix.postTranslate(posX, posY);

                    // The tint from pendingFlags shows only here, after the movement has finished.
                    if (pendingFlags == null)
                    {
                        canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, null);
                    } else {
                        if (pendingFlags.get(i) == true)
                            canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, paint);
                        else
                            canvas.drawBitmap(bitmaps[bitmapIndexes.get(card.getLabel())], matrix, null);
                    }
                }
                // Resetting progress means a later setCards starts counting from zero again.
                animProgress = 0f ;
            }
        }
    }
}
