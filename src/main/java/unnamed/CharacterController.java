/*
 * Drives a set of animated entities, each held as an AnimationState with a position rect, a
 * per-frame velocity rect, a state code and a frame timer. The Game constructor sets mode 0 with
 * three states. The Stage constructor sets mode 1 with one state per stage actor. step calls
 * animate on every state and then draws. advanceFrame moves the frame timer through the
 * AnimationSet sequence for the current code and copies that frame into velocity. findPlatform and
 * resolveCollision switch looping codes 0 and 2 to the one-shot codes 1 and 3 on a hit, then snap
 * x to the obstacle. initAnimation has to run before advanceFrame.
 */
package unnamed;

public class CharacterController extends Actor
{
	private Game game;
	private Stage stage;
	
	/**
	 * An inner class, so each record can only be created through a controller, and owner is always
	 * that controller.
	 */
	class AnimationState
	{
		public final Actor owner;
        AnimationState()
        {
            this.owner = CharacterController.this;
            // Both rects are allocated here, so the frame and collision code can write their
            // fields directly.
            this.position = new Rect();
			this.velocity = new Rect();
        }

        /**
         * The saved fields are a snapshot of position that updateCharacter takes while the entity
         * is active; findPlatform also refreshes savedX.
         */
        public int savedWidth;
        public int savedHeight;
        public int savedX;
        public int savedY;
        public boolean facingLeft;
        /**
         * Codes 0 and 2 loop; codes 1 and 3 play once, then fall back to 0 and deactivate the
         * entity.
         */
        public byte state;
        public byte prevState;
		public byte flags;
		public int frameTimer;
		public boolean grounded;
		public boolean pendingJump;
		public boolean active;
		public Rect position;
		/**
		 * Holds the current frame's x/y offset and size, with x negated when facing left.
		 */
		public Rect velocity;
		public boolean dirty;
		public boolean collided;
	}

    /* constructor the character controller */
	public CharacterController(Game game)
	{
		this.game = game;
		this.states = new AnimationState[3];
		for(int i = 0; i < 3; i++)
		{
			this.states[i] = new AnimationState();
		}
		// Runs after the loop because resetStates touches every slot of states.
		this.resetStates();
		this.mode = 0;
		this.currentFrame = new Rect();
	}
	
	public CharacterController(Stage stage)
	{
		this.stage = stage;
		// A stage with zero actors gives an empty array, so updateAllStates then does nothing.
		this.states = new AnimationState[stage.actorCount];
		for(int i = 0; i < stage.actorCount; i++)
		{
			this.states[i] = new AnimationState();
		}
		this.resetStates();
		this.mode = 1;
	}

    public AnimationState[] states;
	
	/** store the last collision data before direction handling */
	public byte lastCollision;
	public byte mode;
	
	/** store latest frame data */
	public Rect currentFrame;

	/* ------------------------ updating entities ------------------------ */
	
	/** updates all enities states */
    public void updateAllStates()
    {
    	// Any mode other than 0 or 1 updates nothing.
    	if(this.mode == 0)
    	{
    		for(int i = 0; i < 3; i++)
    		{
    			this.animate(this.states[i]);
    		}
    	}
    	else if(this.mode == 1)
    	{
    		for(int i = 0; i < this.stage.actorCount; i++)
    		{
    			this.animate(this.states[i]);
    		}
    	}
    }
    
    public void tick()
    {
    	this.draw();
    }

    /** updates all states, then draws */
    public void step()
    {
    	this.updateAllStates();
    	this.tick();
    }
	
    /* ------------------------ reseting entity states ------------------------ */
	/** reset all states */
	public void resetStates()
	{
		// Uses states.length, so it covers the three fixed slots and the per-actor slots alike.
		for(int i = 0; i < this.states.length; i++)
		{
			this.states[i].state = 0;
			this.states[i].frameTimer = 0;
		}
	}
	
	/** creates and loads the animation set */
	public void initAnimation(int offset, int animId)
	{
		this.animation = new AnimationSet();
		this.animation.setOffset(offset);
		this.animation.load(animId);
	}
	
	/** advances the frame timer and switches state when the sequence ends */
    public void advanceFrame(int state)
    {
        // The parameter is an index into states, not a state code; codes outside 0 to 3 leave the
        // timer unchanged.
        switch(this.states[state].state)
		{
			// Looping: with frameCount 4 the timer goes 0,1,2,3, reaches 4 and restarts at 1, so
			// frame 0 is shown only on the first pass.
			case 0:
				this.states[state].frameTimer++;
				if(this.states[state].frameTimer >= this.animation.sequences[this.states[state].state].frameCount)
				{
					this.states[state].state = 0;
					this.states[state].frameTimer = 1;
				}
			break;
			// One-shot: at the end the entity returns to code 0 at timer 0 and is deactivated.
			case 1:
				this.states[state].frameTimer++;
				if(this.states[state].frameTimer >= this.animation.sequences[this.states[state].state].frameCount)
				{
					this.states[state].state = 0;
					this.states[state].frameTimer = 0;
					this.states[state].active = false;
					this.states[state].pendingJump = false;
				}
			break;
			case 2:
				this.states[state].frameTimer++;
				if(this.states[state].frameTimer >= this.animation.sequences[this.states[state].state].frameCount)
				{
					this.states[state].state = 2;
					this.states[state].frameTimer = 1;
				}
			break;
			case 3:
				this.states[state].frameTimer++;
				if(this.states[state].frameTimer >= this.animation.sequences[this.states[state].state].frameCount)
				{
					this.states[state].state = 0;
					this.states[state].frameTimer = 0;
					this.states[state].active = false;
					this.states[state].pendingJump = false;
				}
			break;
		}
        // The timer is narrowed to short for getFrame.
        this.currentFrame = this.animation.getFrame(this.states[state].state, (short)this.states[state].frameTimer);
		this.states[state].velocity.x = this.currentFrame.x;
		this.states[state].velocity.y = this.currentFrame.y;
		this.states[state].velocity.width = this.currentFrame.width;
		this.states[state].velocity.height = this.currentFrame.height;
		if(this.states[state].facingLeft){this.states[state].velocity.x = -this.states[state].velocity.x;} // flip it
		// Only codes 1 and 3 move the entity: y always, and x only when facing right.
		if(this.states[state].state == 1 || this.states[state].state == 3)
		{
			this.states[state].position.y += this.states[state].velocity.y;
			if(!this.states[state].facingLeft){this.states[state].position.x += this.states[state].velocity.x;} // move
		}
    }
    
    /** start pickup event */
    public boolean startPickup(int state)
    {
    	// On overlap with the player it starts code 1 at frame 1, whatever code it had before.
    	if(this.states[state].position.intersects(this.stage.world.player.state.position))
    	{
            this.states[state].pendingJump = false;
            this.states[state].state = 1;
            this.states[state].frameTimer = 1;
    		return true;
    	}
    	return false;
    }
    
    
    /** returns the index of the first hit object, or -1 */
    public byte findPlatform(int state)
    {
    	// Scans objects in item order and returns the first qualifying index.
    	for(byte i = 0; i < this.game.world.objects.count; i++)
    	{
            boolean validPlatform = true;
            if(validPlatform)
            {
            	// Objects with no health left, or marked destroyed, are skipped.
            	if(this.game.world.objects.items[i].health > 0 && !this.game.world.objects.items[i].destroyed)
            	{
            		// Only a positive visibleArea result, computed with the negated camera offset,
            		// lets the object be hit.
            		int distAndHeight = this.game.world.visibleArea(this.game.world.objects.items[i].bounds,(short)-Camera.cameraX,(short)-Camera.cameraY);
            		if(distAndHeight > 0)
            		{
		            	if(this.states[state].position.intersects(this.game.world.objects.items[i].bounds))
		            	{
		            		// Code 0 becomes 1 and code 2 becomes 3; codes 1 and 3 keep their
		            		// value but are still repositioned.
		            		if(this.states[state].state == 0)
		            		{
		                        this.states[state].state = 1;
		                        this.states[state].frameTimer = 1;
		            		}
		            		else if(this.states[state].state == 2)
		            		{
		                        this.states[state].state = 3;
		                        this.states[state].frameTimer = 1;
		            		}
		            		this.applyFrame(this.states[state]);
		            		if(!this.states[state].facingLeft)
		            		{
		                        // Puts the entity's right edge on the object's centre: with bounds
		                        // x 100 and width 40, the result is 140 − 20 − frameWidth.
		                        this.states[state].position.x = (this.game.world.objects.items[i].bounds.x + this.game.world.objects.items[i].bounds.width) - (this.game.world.objects.items[i].bounds.width >> 1) - getFrameWidth(this.states[state].state, this.states[state].frameTimer);
		            		}
		            		else
		            		{
		                        // Facing left, the left edge sits on the centre: 100 + 20 = 120.
		                        this.states[state].position.x = this.game.world.objects.items[i].bounds.x + (this.game.world.objects.items[i].bounds.width >> 1);
		            		}
		            		// Keeps the snapshot in line with the snapped x.
		            		this.states[state].savedX = this.states[state].position.x;
		            		return i;
		            	}
            		}
            	}
            }
    	}
    	return -1;
    }
    
    public void resolveCollision(int state)
    {
    	if(this.mode == 1)
    	{
    		// The mode decides whether the Stage terrain or the Game terrain traces the move.
    		this.lastCollision = this.stage.world.terrain.trace(this.states[state].position, this.states[state].velocity, this.states[state].facingLeft, (byte)2);
    	}
    	else
    	{
    		this.lastCollision = this.game.world.terrain.trace(this.states[state].position, this.states[state].velocity, this.states[state].facingLeft, (byte)2);
    	}
    	
    	this.applyFrame(this.states[state]);

		// On a hit to the right, codes switch as in findPlatform and the right edge is snapped to
		// the terrain contact point.
		if((this.lastCollision & 2) == 2 && !this.states[state].facingLeft)
		{
			if(this.states[state].state == 0)
			{
                this.states[state].state = 1;
                this.states[state].frameTimer = 1;
			}
			else if(this.states[state].state == 2)
			{
                this.states[state].state = 3;
                this.states[state].frameTimer = 1;
			}

            this.applyFrame(this.states[state]);
			if(this.mode == 1)
			{
				this.states[state].position.x = this.stage.world.terrain.contact.x - getFrameWidth(this.states[state].state, this.states[state].frameTimer);
			}
			else
			{
				this.states[state].position.x = this.game.world.terrain.contact.x - getFrameWidth(this.states[state].state, this.states[state].frameTimer);
				// Records hitX only on the first frame of code 1, narrowed to short.
				if(this.states[state].state == 1 && this.states[state].frameTimer == 1)
				{
					this.game.hitX = (short)this.states[state].position.x;
				}
			}
		}
		else if((this.lastCollision & 8) == 8 && this.states[state].facingLeft)
		{
			if(this.states[state].state == 0)
			{
                this.states[state].state = 1;
                this.states[state].frameTimer = 1;
			}
			else if(this.states[state].state == 2)
			{
                this.states[state].state = 3;
                this.states[state].frameTimer = 1;
			}

            this.applyFrame(this.states[state]);
			if(this.mode == 1)
			{
				this.states[state].position.x = this.stage.world.terrain.contact.x;
			}
			else
			{
				this.states[state].position.x = this.game.world.terrain.contact.x;
				if(this.states[state].state == 1 && this.states[state].frameTimer == 1)
				{
					this.game.hitX = (short)this.states[state].position.x;
				}
			}
		}
    }
    
    public void updateCharacter(int state)
    {
        // One-shot codes skip the terrain trace; their motion comes only from advanceFrame.
        if(this.states[state].state != 1 && this.states[state].state != 3)
    	{
    	    this.resolveCollision(state);
    	}
        
		// off screen culling
		if(MenuScreen.screenWidth < this.states[state].position.x + Camera.cameraX || this.states[state].position.x + this.states[state].position.width + Camera.cameraX < 0)
		{
			this.states[state].active = false;
			this.states[state].pendingJump = false;
            this.states[state].state = 0;
            this.states[state].frameTimer = 0;
		}
		
		// save position and size
        if(this.states[state].active)
        {
            this.states[state].savedX = this.states[state].position.x;
            this.states[state].savedY = this.states[state].position.y;
            this.states[state].savedWidth = this.states[state].position.width;
            this.states[state].savedHeight = this.states[state].position.height;
		}
		// Cleared on every update, so it holds only until the next call.
		this.states[state].collided = false;
    }
}
