/*
 * Holds the settings that CStateManager reads for each state when switching, resuming and timing
 * it. timerVal is in milliseconds because setTimer adds it to System.currentTimeMillis, so the
 * default is a 10 ms tick. The flags decide timer looping, suspend and resume calls on switch,
 * destroying the old state, and clearing key bits.
 */
package StateManager;

public class StateConfig{
        //----------------------------------------------------------------------
        //  Editor Labels / CONSTANTS
        //----------------------------------------------------------------------
        public static final int DEFAULT_TIMER_VAL = 10;
        
        //----------------------------------------------------------------------
        // MEMBER VARIABLES
        //----------------------------------------------------------------------
        public long             timerVal = DEFAULT_TIMER_VAL;
        /**
         * When true, update restarts the timer after onTimerEnd instead of cancelling it.
         */
        public boolean  bLoopTimer = false;
        public boolean  bSuspendActive = true;          //suspend previous State on changing the State
        /**
         * On application resume, true makes the manager call onTimerStart and start a new timer.
         */
        public boolean  bSetTimerOnResume = true;
        public boolean  bKillOnStateChange = false;
        public boolean  bResetKeys = true;
        
        //----------------------------------------------------------------------
        // CONSTRUCTOR / DESTRUCTOR
        //----------------------------------------------------------------------
        StateConfig(){}
        //----------------------------------------------------------------------
        // MEMBER FUNCTIONS
        //----------------------------------------------------------------------
        void set(StateConfig config){
                // Copies every field by value, so the state's own config keeps no link to the
                // object passed in.
                timerVal = config.timerVal;
                bLoopTimer = config.bLoopTimer;
                bSuspendActive = config.bSuspendActive;
                bSetTimerOnResume = config.bSetTimerOnResume;
                bKillOnStateChange = config.bKillOnStateChange;
                bResetKeys = config.bResetKeys;
        }
}
