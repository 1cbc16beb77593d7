package StateManager;

/**
 * CState Manager Class will add the states which Extended from CState class.
 * It switches between the states and passes key, timer and suspend/resume events to the active state.
 */
public class CStateManager{
        //----------------------------------------------------------------------
        // MEMBER VARIABLES
        //----------------------------------------------------------------------
        private CState[]        pListStates = null;
        private int                     activeStateIndex = -1;
        private int                     pendingStateIndex = -1;
        private boolean         bPendingStateTimer;
        private long                    timerVal;
        //----------------------------------------------------------------------
        //----------------------------------------------------------------------
        public void destroy(){
                if (pListStates != null){
                        for (int i=0; i<pListStates.length; i++){
                                if (pListStates[i] != null)
                                        pListStates[i].destroy();
                                pListStates[i] = null;
                        }
                        pListStates = null;                        
                }
                activeStateIndex = -1;
                pendingStateIndex = -1;
        }        
        
        //----------------------------------------------------------------------
        // MEMBER FUNCTIONS
        //----------------------------------------------------------------------                
        /**
         * This will be called to initialize the StateManager, i.e. create Array of States. 
         */
        public void initStateManager(int size, Object pCommonData){
                if (pListStates == null){
                        CState.pStateManager = this;
                        CState.pCommonData = pCommonData;
                        pListStates = new CState[size];
                }
        }
        
        /**
         * This will be called initialize each state, i.e. adds the each state Object to pListStates
         */
        public void initState(int index, CState pState, StateConfig pConfig){
                if (pListStates == null)        return;                
                if ((pState == null)||(index<0)||(index>=pListStates.length))   return;                
                //if this instance of state already exists at given index then return
                if (pState.equals(pListStates[index]))  return;
                
                pState.myIndex = index;                        
                
                //if there is already a state record existing then destroy it
                if (pListStates[index] != null){
                        pListStates[index].destroy();
                        pListStates[index] = null;
                }
                
                pListStates[index] = pState;                
                if (pConfig != null)    pState.config.set(pConfig);
        }                              
        
        /**
         * This will set the active state to 'index' with timer set to  'bSetTimer'
         */
        public void setActiveState(int index, boolean bSetTimer){
                pendingStateIndex = index;
                bPendingStateTimer = bSetTimer;
        }
        
        /**
         * returns the state object which is active currently
         */
        public CState getActiveState(){
                CState retVal;
                if ((pListStates != null)&&(activeStateIndex >= 0))
                        retVal = pListStates[activeStateIndex];
                else    retVal = null;
                
                return retVal;
        }
        /**
         * returns the index of active state from the array of pListStates
         */
        public int getActiveStateIndex(){
                if ((pListStates != null)&&(activeStateIndex >= 0))     return activeStateIndex;
                
                return -1;
        }
        
        /**
         * returns the state at 'index', or null if there is none
         */
        CState getStateObject(int index){
                CState retVal;
                if ((pListStates != null)&&(index >= 0)&&(index < pListStates.length))
                        retVal = pListStates[index];
                else    retVal = null;
                
                return retVal;
        } 
        
        /**
         * Switches the active CState to requested State
         * With the CState Events i.e., suspend, resume, onTimerStart will be called, prevState, and timer will be set 
         */
        void switchToState(int index, boolean bSetTimer){
                pendingStateIndex = index;
                bPendingStateTimer = bSetTimer;
        }
        /**
         * Switches to previous State the current State belongs to with timer set to 'bSetTimer'
         */
        void switchToPrevState(boolean bSetTimer){
                pendingStateIndex = pListStates[activeStateIndex].prevStateIndex;
                bPendingStateTimer = bSetTimer;
        }       
        
        //----------------------------------------------------------------------
        // FUNCTION CALLS FROM ENGINE
        //----------------------------------------------------------------------                               
        /**
         * This will be called, whenever the key is pressed.
         * It will call active State's keyPressed function 
         */
        public void keyPressed(int keyCode)        {
                if ((pListStates != null)&&(pendingStateIndex < 0)&&(activeStateIndex >= 0))
                        if (pListStates[activeStateIndex] != null){
                                if ((keyCode >= 0x30)&&(keyCode < 0x30+32))
                                        pListStates[activeStateIndex].keyStatus |= 1 << (keyCode-0x30); //48
                                pListStates[activeStateIndex].keyPressed(keyCode);
                        }
        }
        
        /**
         * This will be called, whenever the key is pressed.
          * It will call active State's keyHit function
         */
        public void keyHit(int keyCode){
                if ((pListStates != null)&&(pendingStateIndex < 0)&&(activeStateIndex >= 0))
                        if (pListStates[activeStateIndex] != null)
                                pListStates[activeStateIndex].keyHit(keyCode);
        }
        /**
         * This will be called, whenever the key is released.
          * It will call active State's keyReleased function
         */
        public void keyReleased(int keyCode){
                if ((pListStates != null)&&(pendingStateIndex < 0)&&(activeStateIndex >= 0))
                        if (pListStates[activeStateIndex] != null){
                                if ((keyCode >= 0x30)&&(keyCode < 0x30+32))
                                        pListStates[activeStateIndex].keyStatus &= ~(1 << (keyCode-0x30)); //48
                                pListStates[activeStateIndex].keyReleased(keyCode);
                        }
        }
        /**
         * whenever the application is suspended, this suspend method will be called
         */
        public void suspend() {
                if ((pListStates != null)&&(pendingStateIndex < 0)&&(activeStateIndex >= 0))
                        if (pListStates[activeStateIndex] != null){
                                cancelTimer();
                                pListStates[activeStateIndex].suspend(true);
                        }
        }
        /**
         * whenever application will resume, then this will be called
         */
        public void resume() {
                if ((pListStates != null)&&(pendingStateIndex < 0)&&(activeStateIndex >= 0))
                        if (pListStates[activeStateIndex] != null) {
                                pListStates[activeStateIndex].resume(true);
                                if (pListStates[activeStateIndex].config.bResetKeys){
                                        pListStates[activeStateIndex].keyStatus = 0;
                                        pListStates[activeStateIndex].isKeyActive = true;
                                }
                                if (pListStates[activeStateIndex].config.bSetTimerOnResume){
                                        pListStates[activeStateIndex].onTimerStart();
                                        setTimer();
                                }
                        }
        }

        /**
         * This method will be called to update the state during run loop       
         */
        public void update(){
                if (pListStates == null)        return;
                
                if (pendingStateIndex >= 0){
                        cancelTimer();
                        
                        if ((activeStateIndex >= 0)&&(pListStates[activeStateIndex] != null)){
                                if (pListStates[activeStateIndex].config.bSuspendActive) pListStates[activeStateIndex].suspend(false);
                                if (pListStates[activeStateIndex].config.bKillOnStateChange){
                                        pListStates[activeStateIndex].destroy();
                                        pListStates[activeStateIndex] = null;
                                }
                        }
                        
                        if ((pendingStateIndex < pListStates.length)&&(pListStates[pendingStateIndex] != null)){
                                pListStates[pendingStateIndex].prevStateIndex = activeStateIndex;
                                activeStateIndex = pendingStateIndex;
                                
                                if (pListStates[pendingStateIndex].config.bResetKeys){
                                        pListStates[pendingStateIndex].keyStatus = 0;
                                        pListStates[pendingStateIndex].isKeyActive = true;
                                }
                                
                                if (pListStates[pendingStateIndex].config.bSuspendActive) pListStates[pendingStateIndex].resume(false);
                                if (bPendingStateTimer){
                                        pListStates[pendingStateIndex].onTimerStart();
                                        setTimer();
                                }
                        }
                        pendingStateIndex = -1;                        
                }
                else if ((activeStateIndex >= 0) && (timerVal >= 0)){
                        long currentTime = System.currentTimeMillis();
                        
                        if (timerVal-currentTime < 0){
                                pListStates[activeStateIndex].onTimerEnd();
                                if (pListStates[activeStateIndex].config.bLoopTimer){
                                        pListStates[activeStateIndex].onTimerStart();
                                        setTimer();
                                }
                                else    cancelTimer();
                                
                                if (pListStates[activeStateIndex].isKeyActive)  pListStates[activeStateIndex].handleKeys();
                        }
                }
        }
        
        //----------------------------------------------------------------------
        // TOOLS
        //----------------------------------------------------------------------
        private void setTimer(){
                timerVal = System.currentTimeMillis() + pListStates[activeStateIndex].config.timerVal;
        }
        private void cancelTimer(){
                timerVal = -1;
        }
}
