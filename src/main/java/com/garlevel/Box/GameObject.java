/*
 * Base for the hero's attack objects: holds position, direction, speed, sprite and the map, with
 * subclasses supplying size, painting and per-update behaviour.
 */
package com.garlevel.Box;

import engine.Sprite;
import engine.TileMap;
import javax.microedition.lcdui.Graphics;

public abstract class GameObject implements Bounds {

	protected int posX;
	protected int posY;
	protected int direction;
	protected int speed;
	protected Sprite sprite;
	protected int tipX;
	int segmentCount;
	protected int tipY;
	protected boolean paused=false;
	int linkCount;
	private int damage;
	LinearMover mover;
	TileMap map;

	public abstract int getWidth();
	public abstract int getHeight();

	public final int getSpeed() {
		return this.speed;
	}

	public final int getTipY(){
		return this.tipY;
	}

	public final int getTipX() {
		return this.tipX;
	}

	public final void initialize(int x, int y, int velocity, int dir, TileMap map, int height, Sprite sprite) {
		this.posX = x;
		this.posY = y;
		this.speed = velocity;
		// Every object starts with 100 damage; ScrollingObstacle subtracts it from enemy health.
		this.damage = 100;
		this.direction = dir;
		this.map = map;
		// A fresh LinearMover is made on each initialize, replacing any set earlier.
		this.mover = new LinearMover();
		this.tipX = 0;
		this.sprite = sprite;
		// onInit runs last so subclass setup sees every field already set.
		onInit();
	}

	public abstract void onInit();

	public void setMover(LinearMover newMover) {
		mover = newMover;
	}

	public abstract void paint(Graphics g);

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}

	public abstract boolean update();

	public final int getDamage() {
		return damage;
	}
}
