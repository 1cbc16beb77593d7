package StateManager;

/**
 * The parent class from which every state will be exteneded from.
 * Used by a CStateManager to execute each game state.
 */
public abstract class CState {
        //----------------------------------------------------------------------
        //  Editor Labels /CONSTANTS
        //----------------------------------------------------------------------
        protected StateConfig config;
        //----------------------------------------------------------------------
        // MEMBER VARIABLES
        //----------------------------------------------------------------------
        static  CStateManager   pStateManager;
        static  Object                          pCommonData;
        int                                             myIndex = 0;
        int                                             prevStateIndex = -1;
        boolean                                 isKeyActive = true;
        int                                             keyStatus = 0;
        //----------------------------------------------------------------------
        // CONSTRUCTOR / DESTRUCTOR
        //----------------------------------------------------------------------
        public CState(){
                config = new StateConfig();
                
        }
        
        public void destroy(){}
                
        //----------------------------------------------------------------------
        // VIRTUAL FUNCTIONS
        //----------------------------------------------------------------------        
        protected void keyHit(int keyCode){}        
        protected void keyPressed(int keyCode){}        
        protected void keyReleased(int keyCode){}
        //----------------------------------------------------------------------
        // VIRTUAL FUNCTIONS
        //----------------------------------------------------------------------        
        protected void handleKeys(){}                
        protected void suspend(boolean bTAPI){}        
        protected void resume(boolean bTAPI){}        
        protected void onTimerStart(){}
        protected void onTimerEnd(){}
        //----------------------------------------------------------------------
        // TOOLS
        //----------------------------------------------------------------------
        /**
         * Switches to requested State
         * Based on the CStateConfig of the requested state sets Timer,
         * sets active CState to Prev CState, calls order of suspend, resume etc methods. 
         */
        protected void switchToState(int index, boolean bSetTimer){
                if (pStateManager != null)      pStateManager.switchToState(index, bSetTimer);
        }        
        /**
         * Switches to previous State the current State belongs to with timer set to 'bSetTimer'
         */
        protected void switchToPrevState(boolean bSetTimer){
                if (pStateManager != null)      pStateManager.switchToPrevState(bSetTimer);
        }
        /**
         * Returns the CState object at the specified 'index' from the CStateManager's CState list 
         */
        protected CState getStateObject(int index){
                return  pStateManager.getStateObject(index);
        }
        protected Object getCommonData(){
                return  pCommonData;
        }
        public int getPrevStateIndex(){
                return  prevStateIndex;
        }        
} //class CState
