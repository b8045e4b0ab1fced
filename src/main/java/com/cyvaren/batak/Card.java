package com.cyvaren.batak;

/**
 * Holds a card's suit and rank (2 to 14, where 14 is the ace) together with its display state:
 * position, size, angle, opacity, speed and facing.
 */
public class Card {
 private String label = null;
 private int deckIndex = 0;
 private int copies = 0;
 private float xPos = 0;
 private float yPos = 0;
 private float offsetY = 0;
 private float zPos = 0;
 private int slot=0;
 private float width = 0;
 private float height = 0;
 private float angle = 0;
 private float opacity = 0;
 private float speed = 0;
 private boolean faceUp = false;
 private String suit = null;
 private int rank = 0;

 /**
  * Leaves the suit null and the rank 0; callers must set both before any suit comparison.
  */
 public Card() {

 }

 /**
  * Sets every field except the position, zPos and slot, which stay at 0.
  */
 public Card(String label, int deckIndex, int copies, float width,
   float height, float speed, float offsetY, float angle, float opacity,
   boolean faceUp, String suit, int rank) {
  super();
  this.label = label;
  this.deckIndex = deckIndex;
  this.copies = copies;
  this.width = width;
  this.height = height;
  this.speed = speed;
  this.offsetY = offsetY;
  this.angle = angle;
  this.opacity = opacity;
  this.faceUp = faceUp;
  this.suit = suit;
  this.rank = rank;

 }

 public void setOpacity(float opacity) {
  this.opacity = opacity;
 }

 public void setOffsetY(float offsetY) {
  this.offsetY = offsetY;
 }

 public void setAngle(float angle) {
  this.angle = angle;
 }

 public void setDeckIndex(int deckIndex) {
  this.deckIndex = deckIndex;
 }

 public float getSpeed() {
  return speed;
 }

 public float getWidth() {
  return width;
 }

 public float getHeight() {
  return height;
 }

 public int getRank() {
  return rank;
 }

 public String getSuit() {
  return suit;
 }

 public int getSlot() {
  return slot;
 }

 public String getLabel() {
  return label;
 }

 public int getCopies() {
  return copies;
 }

 public float getXPos() {
  return xPos;
 }

 public float getYPos() {
  return yPos;
 }

 public float getZPos() {
  return zPos;
 }

 public float getOpacity() {
  return opacity;
 }

 public float getOffsetY() {
  return offsetY;
 }

 public float getAngle() {
  return angle;
 }

 public int getDeckIndex() {
  return deckIndex;
 }

 public boolean isFaceUp() {
  return faceUp;
 }

 public void setSpeed(float speed) {
  this.speed = speed;
 }

 public void setWidth(float width) {
  this.width = width;
 }

 public void setHeight(float height) {
  this.height = height;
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

 public void setSlot(int slot) {
  this.slot = slot;
 }

 public void setXPos(float xPos) {
  this.xPos = xPos;
 }

 public void setYPos(float yPos) {
  this.yPos = yPos;
 }

 public void setZPos(float zPos) {
  this.zPos = zPos;
 }

}
