/*
 * Reads combat stats for 14 units from a resource stream and applies damage between them. The
 * constructor opens the stream and creates the records, and load must run once before the other
 * methods. load reads each record in a fixed layout and takes the player variant's health as the
 * cap. applyDamage subtracts attack-versus-defense differences, and getHp clamps the player's
 * health to that cap. After release, all references are null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class UnitStats {

    public TextRenderer2[] units;
    public GameScreen owner;

    public DataReader reader;
    public InputStream input;
    public DataInputStream stream;

    /**
     * value is a scratch copy of the attacking stat chosen in applyDamage; maxValue and increment
     * are set in load.
     */
    public short value, maxValue, increment;

    public UnitStats(GameScreen owner) {
        this.owner = owner;

        reader = new DataReader();
        stream = ResourcePack.getStream(12290);
        units = new TextRenderer2[14];

        for (byte i = 0; i < 14; i++) {
            units[i] = new TextRenderer2();

        }
    }

    public final void release() {
        for (byte i = 0; i < 14; i++) {
            if (units[i] != null) {
                units[i] = null;
            }
        }
        if (units != null) {
            units = null;
        }
        if (input != null) {
            input = null;
        }
        if (stream != null) {
            stream = null;
        }
        if (reader != null) {
            reader = null;
        }
    }

    public final void load() {
        // Each record is 18 shorts, of which 10 are kept and 8 are read only to advance the
        // stream, so the field order must match the resource.
        for (byte i = 0; i < 14; i++) {
            units[i].health = DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            units[i].defense = DataReader.readShort(stream);
            units[i].strength = DataReader.readShort(stream);
            units[i].magic = DataReader.readShort(stream);
            units[i].spirit = DataReader.readShort(stream);
            units[i].wisdom = DataReader.readShort(stream);
            units[i].awareness = DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            DataReader.readShort(stream);
            units[i].agility = DataReader.readShort(stream);
        }

        maxValue = units[PlayerController.variant].health;
        // Integer math gives maxValue / 70 + 1: a maxValue of 350 gives 6, and 69 gives 1.
        increment = (short) (1 * maxValue / 70 + 1);

    }

    public final void applyDamage(byte sub, byte spell, short type, byte level) {

        // Types 0 to 5 select strength, magic, spirit, wisdom, awareness or agility; any other
        // type leaves value from the previous call.
        switch (type) {
            case 0:
                value = units[sub].strength;
                break;
            case 1:
                value = units[sub].magic;
                break;
            case 2:
                // Type 2 reads spirit from units[spell] and damages units[sub]; every other type
                // reads from units[sub] and damages spell.
                value = units[spell].spirit;
                break;
            case 3:
                value = units[sub].wisdom;
                break;
            case 4:
                value = units[sub].awareness;
                break;
            case 5:
                value = units[sub].agility;
                break;
        }
        // No damage is applied while actorManager.state is 9.
        if (owner.actorManager.state != 9) {
            if (type != 2) {
                // targets 4..11 are enemies
                if (spell >= 4 && spell <= 11)
                {
                    // Damage is the absolute difference, so it never heals: strength 12 against
                    // defense 5 removes 7, and 3 against 5 removes 2.
                    owner.enemyManager.enemies[level].health -= Math.abs(value - units[spell].defense);
                    return;
                }
                units[spell].health -= Math.abs(value - units[spell].defense);
                return;
            }
            units[sub].health -= Math.abs(value - units[sub].defense);
        }
    }

    public final short getHp() {
        // Health above the cap loaded in load is cut back before it is returned.
        if (units[PlayerController.variant].health > maxValue) {
            units[PlayerController.variant].health = maxValue;
        }
        return units[PlayerController.variant].health;
    }

    public final boolean isDead(byte index) {

        // A unit counts as dead at zero or negative health.
        if (units[index].health <= 0) {
            return true;
        }
        return false;
    }
}
