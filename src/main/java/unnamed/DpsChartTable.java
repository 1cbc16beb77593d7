/*
 * Loads a table of 14 rows of short values from a bundled data resource and updates those rows as
 * values are spent or restored. The constructor opens the resource stream and allocates the rows.
 * load reads them and fixes the cap from the row of the current MorphPlayer.form. apply,
 * currentValue and isDepleted then read or change the rows. release drops the rows and closes the
 * stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DpsChartTable {

     LevelScreen owner;
    DataInputStream input;
     DataReader reader;
     /**
      * One entry per table row, indexed 0 to 13; callers pass these indices to apply and
      * isDepleted.
      */
     ChartRow[] rows;
    public short maxValue;
   public short step;
    short rate;

    public DpsChartTable(LevelScreen l1) {
        this.reader = new DataReader();
        this.owner = l1;

        // The stream stays open from here until release, and load reads it from its current
        // position.
        InputStream inputStream = getClass().getResourceAsStream("/dpsChartData.dps");
        this.input = new DataInputStream(inputStream);
        this.rows = new ChartRow[14];
        for (byte i = 0; i < 14; i++) {
            this.rows[i] = new ChartRow();
        }
    }

    public void release() {
        for (byte i = 0; i < 14; i++) {
            if (rows[i] != null) {
                rows[i] = null;
            }
        }
        if (rows != null) {
            rows = null;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
            input = null;
        }
        if (reader != null) {
            reader = null;
        }
    }

    /**
     * Reads 18 shorts per row in file order, keeps 8 of them and discards the rest, so row
     * alignment depends on that exact count; it must run once, after the constructor and before
     * release.
     */
    public void load() {
        for (byte i = 0; i < 14; i++) {
            rows[i].current = reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            rows[i].baseline = reader.readShort(input);
            rows[i].rateA = reader.readShort(input);
            rows[i].rateB = reader.readShort(input);
            rows[i].rateC = reader.readShort(input);
            rows[i].rateD = reader.readShort(input);
            rows[i].rateE = reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            reader.readShort(input);
            rows[i].rateF = reader.readShort(input);
        }
        // The cap is the current form's value at the moment load runs.
        maxValue = rows[MorphPlayer.form].current;
        // Example: maxValue 100 gives 100 / 41 = 2 by integer division, plus 1, so step is 3; the
        // +1 keeps step at least 1 for small caps.
        step = (short) (1 * maxValue / 41 + 1);
    }

    /**
     * Picks one rate by rowKind from rowA (from rowB for kind 2), then subtracts its distance from
     * a baseline; an unknown kind keeps the previous rate. Example: rate 30 and baseline 10 remove
     * 20.
     */
    public void apply(byte rowA, byte rowB, short rowKind, byte slotId) {
        switch (rowKind) {
            case 0:
                rate = rows[rowA].rateA;
                break;
            case 1:
                rate = rows[rowA].rateB;
                break;
            case 2:
                rate = rows[rowB].rateC;
                break;
            case 3:
                rate = rows[rowA].rateD;
                break;
            case 4:
                rate = rows[rowA].rateE;
                break;
            case 5:
                rate = rows[rowA].rateF;
                break;
            default:
                break;
        }
        // Collision mode 9 skips all subtraction, although rate has already been updated.
        if (owner.player.collisionMode != 9) {
            if (rowKind != 2) {
                // Rows 4 to 11 charge the enemy sprite in slotId instead of the row's own value.
                if (rowB >= 4 && rowB <= 11) {
                    owner.enemies.sprites[slotId].health -= Math.abs(rate - rows[rowB].baseline);
                } else {
                    rows[rowB].current -= Math.abs(rate - rows[rowB].baseline);
                }
            } else {
                rows[rowA].current -= Math.abs(rate - rows[rowA].baseline);
            }
        }
    }

    /**
     * Clamps the current form's value to maxValue on read, so gains added elsewhere above the cap
     * are cut back here.
     */
    public short currentValue() {
        if (rows[MorphPlayer.form].current > maxValue) {
            rows[MorphPlayer.form].current = maxValue;
        }
        return rows[MorphPlayer.form].current;
    }

    /**
     * Zero or any negative value counts as depleted.
     */
    public boolean isDepleted(byte rowIdx) {
        if (rows[rowIdx].current <= 0) {
            return true;
        }
        return false;
    }

}
