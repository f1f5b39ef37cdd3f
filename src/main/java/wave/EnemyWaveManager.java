/*
 * Builds waves of enemies for the current level from per-level resource tables and feeds them into
 * the shared PauseScreen one at a time. loadResources reads five tables for GameAssets.levelIndex:
 * the wave matrix, the arrival delay of each wave, and the speed, dodge and jump setting of each
 * enemy type. loadWave turns one wave row into a queue of MovingItem objects and creates their
 * sprites through the PauseScreen instance. Each update call counts one tick, moves a random
 * queued enemy into the PauseScreen effects list every spawnInterval ticks, and asks the
 * controller to check for a level reload once the queue has drained. canContinue steps
 * GameAssets.stageIndex through the wave rows and hands control back to the controller after the
 * last one, so the call order is loadResources, setController, loadWave, then repeated update
 * calls.
 */
package wave;

import com.garlevel.Box.Utility.CollisionUtil;
import com.garlevel.Box.Arrow;
import com.garlevel.Box.BoxBonus;
import com.garlevel.Box.BoxPowerUp;
import com.garlevel.Box.GameAssets;
import com.garlevel.Box.HitEffect;
import com.garlevel.Box.MovingItem;
import com.garlevel.Box.PauseScreen;
import com.garlevel.Box.Spike;
import com.garlevel.Box.Utility.ArrayLoader;

import engine.Sprite;

import java.util.Vector;

public final class EnemyWaveManager {
    /**
     * Per-level table with one entry per level index; the first fifteen entries are 5 and the
     * remaining fifteen are 10. Being static, it is shared by every instance.
     */
    public static int[] levelPoints = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    /**
     * Per-level tier values that never decrease, rising from 0 to 6.
     */
    public static int[] levelTiers = new int[]{0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6};
    /**
     * Per-level type values that rise from 0 to 5 and stay at 5 from the fifteenth entry on.
     */
    public static int[] levelTypes = new int[]{0, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    /**
     * Arrival delay of the wave last passed to loadWave, copied from incomingTimes[stageIndex] and
     * returned by getIncomingTime.
     */
    private int currentDelay = 0;
    /**
     * Enemies built by loadWave that update has not yet released; each release moves one element
     * into the PauseScreen effects list.
     */
    private Vector spawnQueue;
    /**
     * Tick counter that update raises once per call while spawning; a release happens whenever it
     * is a multiple of spawnInterval.
     */
    private int spawnTimer = 0;
    private PauseScreen controller;
    /**
     * Static running total of enemies queued by every loadWave call of every instance; the only
     * change made in this class is the addition in loadWave.
     */
    private static int totalSpawned;
    /**
     * One row per wave, indexed by stageIndex; columns 0 to 4 hold the counts of BoxPowerUp,
     * HitEffect, Spike, Arrow and BoxBonus enemies.
     */
    private int[][] levelData;
    /**
     * Arrival delay for each wave row, indexed by stageIndex like levelData.
     */
    private int[] incomingTimes;
    /**
     * Per-type tables indexed 0 to 4 in the same type order as the levelData columns. In dodgeable
     * and jumpFlags, 1 means yes. In speeds, 0, 1 and 2 select the slow, normal and fast
     * GameAssets speeds.
     */
    private int[] dodgeable;
    private int[] jumpFlags;
    private int[] speeds;
    /**
     * canDodge, canJump and speedType are scratch values that loadWave recomputes for each enemy;
     * afterwards they hold the settings of the last enemy built.
     */
    private boolean canDodge;
    private boolean canJump;
    private int speedType;
    /**
     * Number of ticks between releases, drawn again by CollisionUtil.nextInt(15, 25) on every
     * loadWave call.
     */
    private int spawnInterval;
    /**
     * Releases since the last loadWave; because it is static, every instance shares it and any
     * loadWave call resets it.
     */
    private static int releaseCount = 0;

    /**
     * levelData stays null until loadResources succeeds, so calling this earlier throws a
     * NullPointerException.
     */
    public final int getWaveCount() {
        return this.levelData.length;
    }

    /**
     * Every table is read for GameAssets.levelIndex, so call again after the level changes. A
     * failure is only printed; fields keep their previous values, null before the first successful
     * load.
     */
    public final void loadResources() {
        try {
            // The five assignments run in order, so if a later load throws, the tables loaded
            // before it already belong to the new level while the rest still hold the previous
            // level's data.
            this.levelData = ArrayLoader.loadMatrix(this.getClass().getResourceAsStream("/l1.array"), GameAssets.levelIndex);
            this.incomingTimes = ArrayLoader.loadArray(this.getClass().getResourceAsStream("/waveIncomingTime.array"), GameAssets.levelIndex);
            this.dodgeable = ArrayLoader.loadArray(this.getClass().getResourceAsStream("/dodgable.array"), GameAssets.levelIndex);
            this.jumpFlags = ArrayLoader.loadArray(this.getClass().getResourceAsStream("/enemyJump.array"), GameAssets.levelIndex);
            this.speeds = ArrayLoader.loadArray(this.getClass().getResourceAsStream("/enemySpeed.array"), GameAssets.levelIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the queue is created here; the tables stay null, so loadResources must run before
     * loadWave, canContinue or getWaveCount.
     */
    public EnemyWaveManager() {
        this.spawnQueue = new Vector<>();
    }

    /**
     * Queues the enemies of wave row stageIndex. Returns false, leaving the queue empty, when
     * levelIndex is 30 or more or stageIndex has no row; timers and releaseCount are reset either
     * way.
     */
    public final boolean loadWave(int stageIndex, int levelIndex) {
        // Clearing first drops any enemies from the previous wave that were never released,
        // including when this call goes on to return false.
        this.spawnQueue.removeAllElements();
        releaseCount = 0;
        this.spawnTimer = 0;
        // Example: with spawnInterval 20 the timer starts at 20. update raises it to 21 and first
        // releases at 40, twenty ticks later. It then resets to 0, so each later release also
        // comes twenty ticks apart.
        this.spawnInterval = CollisionUtil.nextInt(15, 25);
        this.spawnTimer = this.spawnInterval;
        // Read before the bounds check, so stageIndex must index incomingTimes even when the
        // method returns false.
        this.currentDelay = this.incomingTimes[stageIndex];
        // Both checks must pass; a levelIndex of 30 or higher yields false even for a valid row.
        if (levelIndex < 30 && stageIndex < this.levelData.length) {
            // Each wave row holds the number of enemies of every type
            int powerUpCount = this.levelData[stageIndex][0];
            int hitEffectCount = this.levelData[stageIndex][1];
            int spikeCount = this.levelData[stageIndex][2];
            int arrowCount = this.levelData[stageIndex][3];
            int bonusCount = this.levelData[stageIndex][4];
            if (this.spawnQueue.size() != 0) {
                this.spawnQueue.removeAllElements();
            }

            // Each enemy gets its own new Sprite objects cut from enemySheet, with a separate
            // frame for each facing and state, and these are stored in the PauseScreen fields
            // before setup reads them back.
            for (int i = 0; i < powerUpCount; ++i) {
                // Fresh sprites are stored in shared PauseScreen fields and then handed to setup,
                // so they must be assigned before setup; the fields end up holding the last enemy's
                // sprites.
                MovingItem item = new BoxPowerUp(791);
                PauseScreen.getInstance().powerUpReverseSprite = new Sprite(PauseScreen.getInstance().enemySheet, 11);
                PauseScreen.getInstance().powerUpNormalSprite = new Sprite(PauseScreen.getInstance().enemySheet, 2);
                PauseScreen.getInstance().powerUpHiddenRightSprite = new Sprite(PauseScreen.getInstance().enemySheet, 29);
                PauseScreen.getInstance().powerUpHiddenLeftSprite = new Sprite(PauseScreen.getInstance().enemySheet, 21);
                PauseScreen.getInstance().powerUpReversedBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 17);
                PauseScreen.getInstance().powerUpBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 8);
                PauseScreen.getInstance().powerUpReverseForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 26);
                PauseScreen.getInstance().powerUpNormalForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 18);
                // Map the configured speed index to the actual speed value
                speedType = speeds[0];
                switch (speedType) {
                    case 0:
                        speedType = GameAssets.slowSpeed;
                        break;
                    case 1:
                        speedType = GameAssets.normalSpeed;
                        break;
                    case 2:
                        speedType = GameAssets.fastSpeed;
                }

                if (dodgeable[0] == 1) {
                    canDodge = true;
                } else {
                    canDodge = false;
                }

                if (jumpFlags[0] == 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }

                // X and Y come from two separate nextInt draws, so an enemy's spawn point pairs a
                // random X entry with a random Y entry.
                item.setup(PauseScreen.getInstance().spawnX[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen
                        .getInstance().spawnY[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen.getInstance().tileMap, speedType, PauseScreen.getInstance().enemySheet, PauseScreen.getInstance().powerUpReverseSprite, PauseScreen.getInstance().powerUpNormalSprite, PauseScreen.getInstance().powerUpHiddenLeftSprite, PauseScreen.getInstance().powerUpHiddenRightSprite, PauseScreen.getInstance().powerUpBackwardSprite, PauseScreen.getInstance().powerUpReversedBackwardSprite, PauseScreen
                        .getInstance().powerUpReverseForwardSprite, PauseScreen.getInstance().powerUpNormalForwardSprite, 100, canDodge);
                // Enemies are queued grouped by type, but update releases a random element each
                // time, so release order does not follow this order.
                this.spawnQueue.addElement(item);
            }

            // Hit effects read index 1 of the per-type tables, and any speed index outside 0 to 2
            // falls back to slowSpeed.
            for (int i = 0; i < hitEffectCount; ++i) {
                MovingItem item = new HitEffect(793);
                PauseScreen.getInstance().hitEffectReverseSprite = new Sprite(PauseScreen.getInstance().enemySheet, 9);
                PauseScreen.getInstance().hitEffectNormalSprite = new Sprite(PauseScreen.getInstance().enemySheet, 0);
                PauseScreen.getInstance().hitEffectHiddenRightSprite = new Sprite(PauseScreen.getInstance().enemySheet, 31);
                PauseScreen.getInstance().hitEffectHiddenLeftSprite = new Sprite(PauseScreen.getInstance().enemySheet, 23);
                PauseScreen.getInstance().hitEffectReversedBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 15);
                PauseScreen.getInstance().hitEffectBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 6);
                PauseScreen.getInstance().hitEffectReverseForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 28);
                PauseScreen.getInstance().hitEffectNormalForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 20);
                speedType = speeds[1];
                switch (speedType) {
                    case 0:
                        speedType = GameAssets.slowSpeed;
                        break;
                    case 1:
                        speedType = GameAssets.normalSpeed;
                        break;
                    case 2:
                        speedType = GameAssets.fastSpeed;
                        break;
                    default:
                        speedType = GameAssets.slowSpeed;
                }

                if (dodgeable[1] == 1) {
                    canDodge = true;
                } else {
                    canDodge = false;
                }

                if (jumpFlags[1] == 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }

                item.setup(PauseScreen.getInstance().spawnX[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen
                        .getInstance().spawnY[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen.getInstance().tileMap, speedType, PauseScreen.getInstance().enemySheet, PauseScreen.getInstance().hitEffectReverseSprite, PauseScreen.getInstance().hitEffectNormalSprite, PauseScreen.getInstance().hitEffectHiddenLeftSprite, PauseScreen.getInstance().hitEffectHiddenRightSprite, PauseScreen.getInstance().hitEffectBackwardSprite, PauseScreen.getInstance().hitEffectReversedBackwardSprite, PauseScreen.getInstance().hitEffectReverseForwardSprite, PauseScreen.getInstance().hitEffectNormalForwardSprite, 200, canDodge);
                this.spawnQueue.addElement(item);
            }

            // Spikes read index 2 of the per-type tables and also fall back to slowSpeed for an
            // unknown speed index.
            for (int i = 0; i < spikeCount; ++i) {
                MovingItem item = new Spike(792);
                PauseScreen.getInstance().spikeReverseSprite = new Sprite(PauseScreen.getInstance().enemySheet, 10);
                PauseScreen.getInstance().spikeNormalSprite = new Sprite(PauseScreen.getInstance().enemySheet, 1);
                PauseScreen.getInstance().spikeHiddenLeftSprite = new Sprite(PauseScreen.getInstance().enemySheet, 22);
                PauseScreen.getInstance().spikeHiddenRightSprite = new Sprite(PauseScreen.getInstance().enemySheet, 30);
                PauseScreen.getInstance().spikeBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 7);
                PauseScreen.getInstance().spikeReversedBackwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 16);
                PauseScreen.getInstance().spikeNormalForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 19);
                PauseScreen.getInstance().spikeReverseForwardSprite = new Sprite(PauseScreen.getInstance().enemySheet, 27);
                speedType = speeds[2];
                switch (speedType) {
                    case 0:
                        speedType = GameAssets.slowSpeed;
                        break;
                    case 1:
                        speedType = GameAssets.normalSpeed;
                        break;
                    case 2:
                        speedType = GameAssets.fastSpeed;
                        break;
                    default:
                        speedType = GameAssets.slowSpeed;
                }

                if (dodgeable[2] == 1) {
                    canDodge = true;
                } else {
                    canDodge = false;
                }

                if (jumpFlags[2] == 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }

                item.setup(PauseScreen.getInstance().spawnX[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen
                        .getInstance().spawnY[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen.getInstance().tileMap, speedType, PauseScreen.getInstance().enemySheet, PauseScreen.getInstance().spikeReverseSprite, PauseScreen.getInstance().spikeNormalSprite, PauseScreen.getInstance().spikeHiddenLeftSprite, PauseScreen.getInstance().spikeHiddenRightSprite, PauseScreen.getInstance().spikeBackwardSprite, PauseScreen.getInstance().spikeReversedBackwardSprite, PauseScreen.getInstance().spikeReverseForwardSprite, PauseScreen.getInstance().spikeNormalForwardSprite, 100, canDodge);
                this.spawnQueue.addElement(item);
            }

            // Arrows read index 3 of the per-type tables.
            for (int i = 0; i < arrowCount; ++i) {
                MovingItem item = new Arrow(794);
                // Arrows and bonuses draw from uiSheet rather than enemySheet, and pass uiSheet to
                // setup.
                PauseScreen.getInstance().arrowReverseSprite = new Sprite(PauseScreen.getInstance().uiSheet, 12);
                PauseScreen.getInstance().arrowNormalSprite = new Sprite(PauseScreen.getInstance().uiSheet, 0);
                PauseScreen.getInstance().arrowHiddenLeftSprite = new Sprite(PauseScreen.getInstance().uiSheet, 8);
                PauseScreen.getInstance().arrowHiddenRightSprite = new Sprite(PauseScreen.getInstance().uiSheet, 20);
                PauseScreen.getInstance().arrowBackwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 2);
                PauseScreen.getInstance().arrowReversedBackwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 14);
                PauseScreen.getInstance().arrowNormalForwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 6);
                PauseScreen.getInstance().arrowReverseForwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 18);
                speedType = speeds[3];
                switch (speedType) {
                    case 0:
                        speedType = GameAssets.slowSpeed;
                        break;
                    case 1:
                        speedType = GameAssets.normalSpeed;
                        break;
                    case 2:
                        speedType = GameAssets.fastSpeed;
                        break;
                    default:
                        speedType = GameAssets.slowSpeed;
                }

                if (dodgeable[3] == 1) {
                    canDodge = true;
                } else {
                    canDodge = false;
                }

                if (dodgeable[3] == 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }

                item.setup(PauseScreen.getInstance().spawnX[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen
                        .getInstance().spawnY[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen.getInstance().tileMap, speedType, PauseScreen.getInstance().uiSheet, PauseScreen.getInstance().arrowReverseSprite, PauseScreen.getInstance().arrowNormalSprite, PauseScreen.getInstance().arrowHiddenLeftSprite, PauseScreen.getInstance().arrowHiddenRightSprite, PauseScreen.getInstance().arrowBackwardSprite, PauseScreen.getInstance().arrowReversedBackwardSprite, PauseScreen.getInstance().arrowReverseForwardSprite, PauseScreen.getInstance().arrowNormalForwardSprite, 200, canDodge);
                this.spawnQueue.addElement(item);
            }

            // Bonuses read index 4 of the per-type tables and, like arrows, take their sprites
            // from uiSheet.
            for (int i = 0; i < bonusCount; ++i) {
                MovingItem item = new BoxBonus(795);
                PauseScreen.getInstance().bonusReverseSprite = new Sprite(PauseScreen.getInstance().uiSheet, 13);
                PauseScreen.getInstance().bonusNormalSprite = new Sprite(PauseScreen.getInstance().uiSheet, 1);
                PauseScreen.getInstance().bonusHiddenLeftSprite = new Sprite(PauseScreen.getInstance().uiSheet, 9);
                PauseScreen.getInstance().bonusHiddenRightSprite = new Sprite(PauseScreen.getInstance().uiSheet, 21);
                PauseScreen.getInstance().bonusBackwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 3);
                PauseScreen.getInstance().bonusReversedBackwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 15);
                PauseScreen.getInstance().bonusNormalForwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 7);
                PauseScreen.getInstance().bonusReverseForwardSprite = new Sprite(PauseScreen.getInstance().uiSheet, 19);
                speedType = speeds[4];
                switch (speedType) {
                    case 0:
                        speedType = GameAssets.slowSpeed;
                        break;
                    case 1:
                        speedType = GameAssets.normalSpeed;
                        break;
                    case 2:
                        speedType = GameAssets.fastSpeed;
                        break;
                    default:
                        speedType = GameAssets.slowSpeed;
                }

                if (dodgeable[4] == 1) {
                    canDodge = true;
                } else {
                    canDodge = false;
                }

                if (dodgeable[4] == 1) {
                    canJump = true;
                } else {
                    canJump = false;
                }

                item.setup(PauseScreen.getInstance().spawnX[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen
                        .getInstance().spawnY[CollisionUtil.nextInt(0, PauseScreen.getInstance().spawnX.length)], PauseScreen.getInstance().tileMap, speedType, PauseScreen.getInstance().uiSheet, PauseScreen.getInstance().bonusReverseSprite, PauseScreen.getInstance().bonusNormalSprite, PauseScreen.getInstance().bonusHiddenLeftSprite, PauseScreen.getInstance().bonusHiddenRightSprite, PauseScreen.getInstance().bonusBackwardSprite, PauseScreen.getInstance().bonusReversedBackwardSprite, PauseScreen.getInstance().bonusReverseForwardSprite, PauseScreen.getInstance().bonusNormalForwardSprite, 200, canDodge);
                this.spawnQueue.addElement(item);
            }
            // Adds the whole wave at once. For example, a row of {2, 1, 0, 3, 0} queues six
            // enemies and raises totalSpawned by 6.
            totalSpawned += this.spawnQueue.size();
            this.currentDelay = this.incomingTimes[stageIndex];
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the PauseScreen that canContinue and update consult. canContinue accepts null and
     * then keeps returning true, but update's first reload branch calls the controller directly.
     */
    public final void setController(PauseScreen controller) {
        this.controller = controller;
    }

    /**
     * Advances GameAssets.stageIndex and returns true while wave rows remain; -1 always advances
     * to 0. Past the last row it returns false when a controller is set, first calling
     * randomizeLevel if levelIndex is below 30. With no controller it returns true without
     * advancing.
     */
    public final boolean canContinue() {
        // With 5 rows, stageIndex 4 becomes 5 and returns true; the next call takes this branch.
        if (GameAssets.stageIndex != -1 && GameAssets.stageIndex >= this.levelData.length) {
            if (GameAssets.levelIndex < 30) {
                if (this.controller != null) {

                    this.controller.randomizeLevel();
                    return false;
                }
            } else if (this.controller != null) {
                return false;
            }
        } else {
            ++GameAssets.stageIndex;
        }

        return true;
    }

    /**
     * Nothing is released while levelReady is false or the queue is empty, but the reload checks
     * below still run on every call.
     */
    public final void update() {
        if (spawnQueue.size() != 0 && PauseScreen.getInstance().levelReady) {
            spawnTimer++;
            int randomIndex = 0;
            if (spawnQueue.size() > 1) {
                // A random element is picked on every tick, though it is used only on a release
                // tick; with a single element the index stays 0.
                randomIndex = CollisionUtil.nextInt(0,
                        spawnQueue.size());
            }
            Object chosen = spawnQueue.elementAt(randomIndex);

            // Release one queued enemy every spawnInterval ticks
            if (spawnTimer % spawnInterval == 0) {
                releaseCount++;
                // Only the first release after loadWave can clear levelReady, and only in level 0
                // while shieldUnlocked is false. That enemy is still released on this tick, and
                // spawning then pauses until levelReady is true again.
                if (releaseCount <= 1) {
                    if (GameAssets.levelIndex == 0
                            && !PauseScreen.shieldUnlocked) {
                        PauseScreen
                                .getInstance().levelReady = false;
                    }
                }
                // Resetting to 0 rather than leaving the count running keeps every gap after the
                // first release exactly spawnInterval ticks.
                spawnTimer = 0;
                PauseScreen.getInstance().getEffects()
                        .addElement(chosen);
                // Removing the enemy from the queue right after adding it to effects stops it from
                // being released twice.
                spawnQueue.removeElement(chosen);
            }

        }
        // Once the queue is empty and fewer than three effects remain, the reload check runs on
        // every call. This branch has no null check, so setController must be called before update
        // reaches this state.
        if (PauseScreen.getInstance().effects
                .size() < 3
                && spawnQueue.isEmpty()) {
            controller.checkLevelReload();
        } else {
            // This null check lets update run without a controller only while the first condition
            // is false.
            if (controller != null) {
                if (spawnQueue.isEmpty() && PauseScreen.getInstance()
                        .getEffects().isEmpty()) {
                    controller.checkLevelReload();
                }

            }
        }
    }

    /**
     * The value comes from the stageIndex of the last loadWave call; it is set even when that call
     * returned false, and it is 0 before any call.
     */
    public final int getIncomingTime() {
        return this.currentDelay;
    }


}
