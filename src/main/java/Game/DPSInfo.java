/*
 * Loads a per-character combat stats table from the classpath resource dpsChartData.dps and
 * applies hits to it. The constructor opens the stream and allocates one record per slot.
 * readDPSInfo must then fill all records before updateHealth, getPlayerHealth or isCharacterDied
 * read them, and it sets the player's health bounds from the current hero's record. updateHealth
 * picks an attack power by mode and subtracts the gap to the target's block, either in this table
 * or in an enemy's own health. After unloadDpsData the table is gone and none of the other methods
 * can run.
 */
package Game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DPSInfo implements DPSInterface {

    /**
     * Indexed by the DPSInterface.Character ids, 0 to 13.
     */
    struct_DPSInfo struct_DPSInfo[];
    BenGame game;
    JavaReader dpsFile;
    InputStream in;
    DataInputStream dis;
    /**
     * Set by updateHealth and kept between calls, so a mode outside the switch reuses the last
     * power chosen.
     */
    short mAttackPower;
    boolean mIsDied;
    public short mPlayerMaxHealth;
    public short mPlayerMinHealth;

    public DPSInfo(BenGame game) {
        this.game = game;
        dpsFile = new JavaReader();
        in = getClass().getResourceAsStream("/dpsChartData.dps");
        dis = new DataInputStream(in);
        struct_DPSInfo = new struct_DPSInfo[DPSInterface.Character.MAXNOSOFCHARACTERS];
        for (byte i = 0; i < DPSInterface.Character.MAXNOSOFCHARACTERS; i++) {
            struct_DPSInfo[i] = new struct_DPSInfo();
        }
    }

    public void unloadDpsData() {

        for (byte i = 0; i < DPSInterface.Character.MAXNOSOFCHARACTERS; i++) {
            if (struct_DPSInfo[i] != null) {
                struct_DPSInfo[i] = null;
            }
        }

        if (struct_DPSInfo != null) {
            struct_DPSInfo = null;
        }

        if (in != null) {
            try {
                // Close failures are ignored; the reference is cleared either way.
                in.close();
            } catch (IOException e) {
            }
            in = null;
        }
        if (dis != null) {
            dis = null;
        }
        if (dpsFile != null) {
            dpsFile = null;
        }
    }

    public void readDPSInfo() {

        for (byte i = 0; i < DPSInterface.Character.MAXNOSOFCHARACTERS; i++) {
            // Each record is 18 shorts read in exactly this field order, for 14 records back to
            // back; reordering these lines shifts every later value.
            struct_DPSInfo[i].iHp = dpsFile.readShort(dis);
            struct_DPSInfo[i].iEnergy = dpsFile.readShort(dis);
            struct_DPSInfo[i].iArmour = dpsFile.readShort(dis);
            struct_DPSInfo[i].iStrength = dpsFile.readShort(dis);
            struct_DPSInfo[i].iAgility = dpsFile.readShort(dis);
            struct_DPSInfo[i].iBlock = dpsFile.readShort(dis);
            struct_DPSInfo[i].iMeleeAttpower = dpsFile.readShort(dis);
            struct_DPSInfo[i].iRangeAttpower = dpsFile.readShort(dis);
            struct_DPSInfo[i].iReflectAttpower = dpsFile.readShort(dis);
            struct_DPSInfo[i].iComboAttpower1 = dpsFile.readShort(dis);
            struct_DPSInfo[i].iComboAttpower2 = dpsFile.readShort(dis);
            struct_DPSInfo[i].iCritpts = dpsFile.readShort(dis);
            struct_DPSInfo[i].iperCritPoints = dpsFile.readShort(dis);
            struct_DPSInfo[i].iperMultiplicationFactor = dpsFile.readShort(dis);
            struct_DPSInfo[i].imaxDmg = dpsFile.readShort(dis);
            struct_DPSInfo[i].ihitTaken = dpsFile.readShort(dis);
            struct_DPSInfo[i].iAvgDmg = dpsFile.readShort(dis);
            struct_DPSInfo[i].iSpecialAvgDmg = dpsFile.readShort(dis);
        }

        // Player.mHeroType must already hold the hero's slot when this runs.
        mPlayerMaxHealth = struct_DPSInfo[Player.mHeroType].iHp;
        // Integer division: a maximum of 140 gives 140 / 70 + 1 = 3, and any maximum below 70
        // gives 1.
        mPlayerMinHealth = (short) (1 * mPlayerMaxHealth / 70 + 1);
    }

    public void updateHealth(byte aAttacker, byte aDefender, short aAttackMode, byte aDefenderCount) {

        switch (aAttackMode) {

            case DPSInterface.AttackTypes.MELEE_ATTACK:
                mAttackPower = struct_DPSInfo[aAttacker].iMeleeAttpower;
                break;
            case DPSInterface.AttackTypes.RANGE_ATTACK:
                mAttackPower = struct_DPSInfo[aAttacker].iRangeAttpower;
                break;
            case DPSInterface.AttackTypes.REFLECT_ATTACK:
                mAttackPower = struct_DPSInfo[aDefender].iReflectAttpower;
                break;
            case DPSInterface.AttackTypes.COMBO_ATTACK1:
                mAttackPower = struct_DPSInfo[aAttacker].iComboAttpower1;
                break;
            case DPSInterface.AttackTypes.COMBO_ATTACK2:
                mAttackPower = struct_DPSInfo[aAttacker].iComboAttpower2;
                break;
            case DPSInterface.AttackTypes.SPECIAL_ATTACK:
                mAttackPower = struct_DPSInfo[aAttacker].iSpecialAvgDmg;
                break;
        }
        // During the exit script no health changes, though mAttackPower is still set above.
        if (game.mBen.mPlayerScriptIndex != GameConstants.SCRIPT_INDEX.EXIT_SCRIPT) {
            if (aAttackMode != DPSInterface.AttackTypes.REFLECT_ATTACK) {
                // enemies occupy the character slots right after the heroes
                if (aDefender >= DPSInterface.Character.MAX_NOS_OF_HEROES && aDefender <= (DPSInterface.Character.MAX_NOS_OF_HEROES + DPSInterface.Character.MAX_NOS_OF_ENEMIES - 1)) {
                    // Damage is the absolute gap between power and block, so it is never negative:
                    // power 10 against block 14 still removes 4. Enemy health lives in enemy entry
                    // aDefenderCount, while the block comes from character slot aDefender.
                    game.mEnemy.struct_enemy[aDefenderCount].Health -= Math.abs(mAttackPower - struct_DPSInfo[aDefender].iBlock);

                } else {
                    struct_DPSInfo[aDefender].iHp -= Math.abs(mAttackPower - struct_DPSInfo[aDefender].iBlock);

                }
            } else {
                // A reflected hit uses the defender's reflect power and lands on the attacker,
                // reduced by the attacker's own block.
                struct_DPSInfo[aAttacker].iHp -= Math.abs(mAttackPower - struct_DPSInfo[aAttacker].iBlock);

            }
        }
    }

    public short getPlayerHealth() {

        // Clamps the stored value itself, not just the returned one.
        if (struct_DPSInfo[Player.mHeroType].iHp > mPlayerMaxHealth) {
            struct_DPSInfo[Player.mHeroType].iHp = mPlayerMaxHealth;
        }
        return struct_DPSInfo[Player.mHeroType].iHp;
    }

    public boolean isCharacterDied(byte aDefender) {

        // Zero hit points count as dead.
        if (struct_DPSInfo[aDefender].iHp <= 0) {
            return true;
        }
        return false;
    }
}
