/*
 * Holds stat records for 14 unit slots and applies combat damage to them, with value1 serving as
 * current hp. The constructor opens the resource stream and creates empty records, loadStats fills
 * them in slot order and sets the player's hp cap and step, and release drops the records and
 * closes the stream, so it must be the last call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CombatTable {
    public ObjectAttributes[] units;
    public GameplayScene game;
    public DataReader reader;
    public InputStream input;
    public DataInputStream stream;
    /**
     * Kept between calls: a parameter outside 0 to 5 matches no case in applyDamage, so the
     * previous value is used again.
     */
    public short damage;

    public short maxHp;
    public short hpStep;

    public CombatTable(GameplayScene game) {
        this.game = game;
        reader = new DataReader();
        // The id 3 << 12 | 2 is 12290, which ResourceBank splits into bank 12290 >> 10 = 12 and
        // entry 12290 & 0x3FF = 2.
        stream = ResourceBank.openStream(3 << 12 | 2);
        units = new ObjectAttributes[14];
        for (byte b = (byte) 0; b < (byte) 14; b = (byte) (b + 1)) {
            units[b] = new ObjectAttributes();
        }
    }

    public void release() {
        for (byte b = (byte) 0; b < (byte) 14; b = (byte) (b + 1)) {
            if (units[b] != null) {
                units[b] = null;
            }
        }
        if (units != null)
            units = null;
        if (input != null)
            input = null;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
            stream = null;
        }
        if (reader != null)
            reader = null;
    }

//Load Character Data

    public void loadStats() {
        // Reads the stream strictly in order, 14 records of 18 shorts, so the field order here
        // must match the resource layout; the stream is not rewound, so a second call reads on
        // past these records.
        for (byte i = (byte) 0; i < (byte) 14; i = (byte) (i + 1)) {
            units[i].value1 = reader.readShort(stream);
            units[i].value2 = reader.readShort(stream);
            units[i].value3 = reader.readShort(stream);
            units[i].value4 = reader.readShort(stream);
            units[i].value5 = reader.readShort(stream);
            units[i].value6 = reader.readShort(stream);
            units[i].value7 = reader.readShort(stream);
            units[i].value8 = reader.readShort(stream);
            units[i].value9 = reader.readShort(stream);
            units[i].value10 = reader.readShort(stream);
            units[i].value11 = reader.readShort(stream);
            units[i].value12 = reader.readShort(stream);
            units[i].value13 = reader.readShort(stream);
            units[i].value14 = reader.readShort(stream);
            units[i].value15 = reader.readShort(stream);
            units[i].value16 = reader.readShort(stream);
            units[i].value17 = reader.readShort(stream);
            units[i].value18 = reader.readShort(stream);
        }
        maxHp = units[ActorController.playerIndex].value1;
        // For example maxHp 100 gives 100 / 51 + 1 = 2, and maxHp 50 gives 0 + 1 = 1, so for
        // non-negative maxHp the step is at least 1.
        hpStep = (short)(1 * maxHp / 51 + 1);
    }

    public void applyDamage(byte attacker, byte target, short parameter, byte index) {
        switch (parameter)//Damage Type
        {
            case 0:
                damage = units[attacker].value7;
                break;
            case 1:
                damage = units[attacker].value8;
                break;
            case 2:
                damage = units[target].value9;
                break;
            case 3:
                damage = units[attacker].value10;
                break;
            case 4:
                damage = units[attacker].value11;
                break;
            case 5:
                damage = units[attacker].value18;
                break;
        }

        // While actorManager.state is 9, no hp changes. The loss is |damage - value6| of the unit
        // hit, so with damage 30 and value6 12 it is 18, and with value6 40 it is 10: a high
        // value6 still costs hp. Type 2 takes the target's value9 and charges the attacker.
        if (game.actorManager.state != 9)
            if (parameter != 2)
            {
                // units 4 to 11 are backed by the enemy list
                if (target >= (byte) 4 && target <= (byte) 11)
                    game.monsterManager.enemies[index].hp -= Math.abs((damage - units[target].value6));
                else
                    units[target].value1 -= Math.abs((damage - units[target].value6));
            } else
                units[attacker].value1 -= Math.abs((damage - units[attacker].value6));


    }

    public short getCurrentHp() {
        if (units[ActorController.playerIndex].value1 > maxHp)
            units[ActorController.playerIndex].value1 = maxHp;
        return units[ActorController.playerIndex].value1;
    }

    public boolean isDead(byte index) {
        if (units[index].value1 <= 0)
            return true;
        return false;
    }
}
