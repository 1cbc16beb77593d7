/*
 * Shared ids and record layout for the combat table: character slots, attack modes, and the
 * per-character stats record that DPSInfo fills from its data file.
 */
package Game;

public interface DPSInterface {

    /**
     * Slots 0 to 3 are heroes, 4 to 11 enemies and 12 to 13 the others, so MAXNOSOFCHARACTERS is 4
     * + 8 + 2 = 14. DPSInfo's enemy range test depends on this layout.
     */
    public interface Character {

        static final byte HEATBLAST = 0x00;
        static final byte WILDMUTT = 0x01;
        static final byte CANNONBOLT = 0x02;
        static final byte DIAMONDHEAD = 0x03;
        static final byte MEGAWATT = 0x04;
        static final byte FLYING_DRONE = 0x05;
        static final byte ROBOT = 0x06;
        static final byte HUMANOID = 0x07;
        static final byte BULL = 0x08;
        static final byte CROW = 0x09;
        static final byte WEREWOLF = 0x0A;
        static final byte GHOSTFREAK = 0x0B;
        static final byte STUNBEAM = 0x0C;
        static final byte HAZARD = 0x0D;
        static final byte MAXNOSOFCHARACTERS = 0x0E;
        static final byte MAX_NOS_OF_HEROES = 0x04;
        static final byte MAX_NOS_OF_ENEMIES = 0x08;
        static final byte MAX_NOS_OF_OTHERS = 0x02;
    }

    /**
     * The mode values matched by the switch in DPSInfo.updateHealth.
     */
    public interface AttackTypes {

        static final byte MELEE_ATTACK = 0x00;
        static final byte RANGE_ATTACK = 0x01;
        static final byte REFLECT_ATTACK = 0x02;
        static final byte COMBO_ATTACK1 = 0x03;
        static final byte COMBO_ATTACK2 = 0x04;
        static final byte SPECIAL_ATTACK = 0x05;
    }

    class struct_DPSInfo {

        public short iHp;
        public short iEnergy;
        public short iArmour;
        public short iStrength;
        public short iAgility;
        public short iBlock;
        public short iMeleeAttpower;
        public short iRangeAttpower;
        public short iReflectAttpower;
        public short iComboAttpower1;
        public short iComboAttpower2;
        public short iCritpts;
        public short iperCritPoints;
        public short iperMultiplicationFactor;
        public short imaxDmg;
        public short ihitTaken;
        public short iAvgDmg;
        public short iSpecialAvgDmg;
        /**
         * Not read from the data file; only the 18 shorts above are loaded.
         */
        boolean isActive;
    }
}
