/*
 * Keeps the game's saved progress (player count, current level, highest unlocked level, attack
 * mode flag, highest attack level and seven level scores) in one record of the "ben10" record
 * store, and also offers a few C-style char array helpers. One shared instance comes from
 * getInstance, whose constructor sets defaults and then calls load. save reopens the store without
 * creating it and overwrites record 1, so it relies on load having created the store and that
 * record first.
 */
package Project;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;


/**
 * Stores the preferences to the phone using recordstore
 */
public class Prefs {
	public BenCanvas _mainCanvas;

        /**
         * Created lazily by getInstance and stays null until its first call.
         */
        public static  Prefs _prefs; 
        
        
        /**
         * Written as an int but narrowed to a byte on load, so only the low 8 bits survive a save
         * and load.
         */
        public byte players = 0; 
        
        public byte currentLevel = 1;
        public byte Max_LevelUnLocked = 1;
        public boolean AttackmodeUnLocked = false;
        public byte Max_AttackLevelUnLocked = 0;
        
        /**
         * One score per level; the constructor, load, save and reset all walk exactly seven
         * entries, so the array length and those loops must change together.
         */
        public int[] levelScores = new int[7];

        
        

        /**
         * Defaults are set before load because load leaves every field untouched when the store is
         * new or record 1 holds no data.
         */
        public Prefs(BenCanvas mainCanvas) throws IOException, RecordStoreException {
                _mainCanvas = mainCanvas;
                
	                currentLevel = 1;
	                Max_LevelUnLocked = 1;
	                
	                for (byte i = 0; i < 7; i++)
	                	levelScores[i] = 0;

                load();

        }

        public void destroy() {
        }
        
        	//=============Helper Function to count Chars================
			public  static int STRLEN(char [ ] array)
			  {
				// Returns the index of the first '\0', or the full length when there is none; for
				// example {'a','b','\0','x'} gives 2.
				int i =0;
			    do
			    {
				  if(array[i]==('\0'))
				  {	 return i;}        	
				  else i++;
				}while(i<array.length);
				return array.length; 
				
			  }
			public static void STRCPY(char[] dest_array,char [] src_array)
			{
				// Copies only up to the shorter of the two lengths and adds no terminator, so any
				// remaining dest chars keep their old values.
				for(int i=0;i<dest_array.length && i<src_array.length; i++)
				dest_array[i]=src_array[i];
				}
			public static void STRCPY(String dest_string,char [] src_array)
			{
				dest_string=src_array.toString();
				}
			public static void STRCPY(char[] dest_array,String src_string)
			{
				
				// String.getChars throws when dest_array is shorter than the string.
				src_string.getChars(0, src_string.length(),dest_array, 0);
		
				}
			/**
			 * Returns 1 when both arrays hold the same characters, including any trailing '\0'
			 * chars, and 0 otherwise, which is the reverse of C's strcmp where 0 means equal.
			 */
			public static int STRCMP(char[] array1,char [] array2)
			  {
				if(new String(array1).equals(new String(array2)))
					return 1;	  
				else return 0;
				}

			public static int STRCMP(char[] array,String str)
			  {
				 // Here 0 means equal and the sign follows str compared with the array text;
				 // trailing '\0' chars in the array make it differ from a shorter str.
				 return str.compareTo(new String(array));}

        public static synchronized Prefs getInstance() throws IOException, RecordStoreException {	
                // synchronized keeps two threads from each building their own instance on the
                // first call.
                if (_prefs == null)
                        _prefs = new Prefs(BenMIDlet.get_myMidlet().iTestCanvas);
                return _prefs;
        }

        //Reads players, levels, attack mode and level scores from the record store.
        public synchronized void load() throws IOException, RecordStoreException {
                RecordStore rs = null;

                ByteArrayInputStream bin = null;
                DataInputStream             din = null;
                
                try{
                        
                        // true creates the store when it does not exist yet.
                        rs = RecordStore.openRecordStore("ben10", true);
                        if (rs.getNumRecords()==0){
                                // A new store gets an empty record so that record ID 1 exists for
                                // save's setRecord.
                                rs.addRecord(null, 0, 0); //Create record
                        }
                        else{
                                //Read info to a byte array
                                byte[] data = rs.getRecord(1);
                                // getRecord returns null for a record with no data, which is how
                                // the empty record added above reads until the first save.
                                if (data != null) {
                                        bin = new ByteArrayInputStream(data);
                                        // Fields must be read in exactly the order and widths save
                                        // writes them: int, byte, byte, boolean, byte, then seven
                                        // ints, 36 bytes in total.
                                        din = new DataInputStream(bin);
   
	                                        //1. Players
	                                        players = (byte)din.readInt();
	                                        
	                                        //Level
	                                        currentLevel = din.readByte();
	                                        
	                                        //MaxLevel
	                                        Max_LevelUnLocked = din.readByte();
	                                        
	                                        //attack mode
	                                        AttackmodeUnLocked = din.readBoolean();
	                                        
                                        	//Max attackLevel
	                                        Max_AttackLevelUnLocked = din.readByte();
	                                                                                								
	                                        for (byte i = 0; i < 7; i++)
	                                        	levelScores[i] = din.readInt();
                                        	                                       	                                        	                                                                      
                                }
                        }
                        
                }
                finally {                       
                        // Errors from closing are swallowed so they cannot replace an exception
                        // thrown by the reads.
                        if (din != null) try { din.close(); } catch (Exception ex) {}
                        if (rs != null) try { rs.closeRecordStore(); } catch (Exception ex) {}
                }
        }

        //Writes players, levels, attack mode and level scores to the record store.
        public synchronized void save(boolean force) throws IOException, RecordStoreException {

                RecordStore rs = null;

                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream              dout = new DataOutputStream(bout);
                try{                    
                                 //Players
                                 dout.writeInt(players);        
	                        	 
	                        	 //Level
	                             dout.writeByte(currentLevel);
	                             
	                             //MaxLevel
	                             dout.writeByte(Max_LevelUnLocked);
	                             
	                             //Attack mode
	                             dout.writeBoolean(AttackmodeUnLocked);
	                             
	                          // Max attackLevel
	                             dout.writeByte(Max_AttackLevelUnLocked);
	                             
	                             
	                             
	                             for (byte i = 0; i < 7; i++){
	                             	dout.writeInt(levelScores[i]);
	                             }
                        
                                {
                                	byte[] data = bout.toByteArray();
                                	// false makes this throw RecordStoreNotFoundException if load
                                	// has never created the store.
                                	rs = RecordStore.openRecordStore("ben10", false);
                                    // Replaces the whole content of record 1, including the empty
                                    // record created by load.
                                    rs.setRecord(1, data, 0, data.length);                                     
                                }
                                
                        
                }                
                finally {
                        try{ dout.close(); } catch (Exception ex) {}                        
                        if (rs != null) try { rs.closeRecordStore(); } catch (Exception ex) {}
                }
        }
        
        /**
         * Restores the in-memory defaults only; players keeps its value, and nothing is persisted
         * until save is called.
         */
        public void reset() {
        	currentLevel = 1;
        	Max_LevelUnLocked = 1;
        	AttackmodeUnLocked = false;
        	Max_AttackLevelUnLocked = 0;
        	for(byte i = 0; i < 7; i++)
        		levelScores[i] = 0;
        	
        	

        }
}
