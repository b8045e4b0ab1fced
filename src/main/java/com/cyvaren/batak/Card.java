/*
 * A mutable card with no logic beyond get and set. Nothing here moves a card: code that animates
 * it must itself add stepX, stepY and stepRotation to x, y and rotation on each step and count the
 * steps down. The dealers and HandSorter create cards with the empty constructor and set only rank
 * and suit, so every display field of those cards keeps its default.
 */
package com.cyvaren.batak;

/**
 * Holds a card's suit and rank (2 to 14, where 14 is the ace) together with its display state:
 * image, position and rotation, the target they move to, the move per step, the step count and facing.
 */
public class Card {
 private String label = null;
 private int imageResId = 0;
 private int id = 0;
 private float stepX = 0;
 private float stepY = 0;
 private float targetX = 0;
 private float stepRotation = 0;
 private int steps=0;
 private float x = 0;
 private float y = 0;
 private float targetY = 0;
 private float targetRotation = 0;
 private float rotation = 0;
 private boolean faceUp = false;
 /**
  * Other classes compare it case-insensitively with "maca", "kupa", "sinek" and "karo". It stays
  * null until set, and those comparisons call methods on it, so a card left without a suit makes
  * them throw NullPointerException.
  */
 private String suit = null;
 /**
  * It is 0 until set. The sorter and dealers only ever handle ranks 2 to 14, and HandSorter drops
  * a card whose rank lies outside that range.
  */
 private int rank = 0;

 /**
  * Leaves suit null and rank 0, so setSuit and setRank must follow before the card reaches code
  * that reads them.
  */
 public Card() {

 }

 /**
  * Sets every field except the moves per step (stepX, stepY, stepRotation) and steps, which stay at 0.
  */
 public Card(String label, int imageResId, int id, float x,
   float y, float rotation, float targetX, float targetY, float targetRotation,
   boolean faceUp, String suit, int rank) {
  super();
  this.label = label;
  this.imageResId = imageResId;
  this.id = id;
  this.x = x;
  this.y = y;
  this.rotation = rotation;
  this.targetX = targetX;
  this.targetY = targetY;
  this.targetRotation = targetRotation;
  this.faceUp = faceUp;
  this.suit = suit;
  this.rank = rank;

 }

 public void setTargetRotation(float targetRotation) {
  this.targetRotation = targetRotation;
 }

 public void setTargetX(float targetX) {
  this.targetX = targetX;
 }

 public void setTargetY(float targetY) {
  this.targetY = targetY;
 }

 public void setImageResId(int imageResId) {
  this.imageResId = imageResId;
 }

 public float getRotation() {
  return rotation;
 }

 public float getX() {
  return x;
 }

 public float getY() {
  return y;
 }

 public int getRank() {
  return rank;
 }

 public String getSuit() {
  return suit;
 }

 public int getSteps() {
  return steps;
 }

 public String getLabel() {
  return label;
 }

 public int getId() {
  return id;
 }

 public float getStepX() {
  return stepX;
 }

 public float getStepY() {
  return stepY;
 }

 public float getStepRotation() {
  return stepRotation;
 }

 public float getTargetRotation() {
  return targetRotation;
 }

 public float getTargetX() {
  return targetX;
 }

 public float getTargetY() {
  return targetY;
 }

 public int getImageResId() {
  return imageResId;
 }

 public boolean isFaceUp() {
  return faceUp;
 }

 public void setRotation(float rotation) {
  this.rotation = rotation;
 }

 public void setX(float x) {
  this.x = x;
 }

 public void setY(float y) {
  this.y = y;
 }

 public void setRank(int rank) {
  this.rank = rank;
 }

 public void setFaceUp(boolean faceUp) {
  this.faceUp = faceUp;
 }

 public void setSuit(String suit) {
  this.suit = suit;
 }

 public void setSteps(int steps) {
  this.steps = steps;
 }

 public void setStepX(float stepX) {
  this.stepX = stepX;
 }

 public void setStepY(float stepY) {
  this.stepY = stepY;
 }

 public void setStepRotation(float stepRotation) {
  this.stepRotation = stepRotation;
 }

}
