/*
 * Runs the calculator screen: key presses edit an Expression, redraw its text and re-evaluate it
 * into the result pane, and "=" stores the expression and value in History and then replaces the
 * expression with that value. A ViewFlipper holds the keypad and the history list, vertical flings
 * or menu items switch between them, and mCurrentView records which one is shown. MemoryWindow
 * posts messages to mHandler to recall a stored value or to show the memory-used button, which
 * adds mResult to a memory slot or subtracts it. Preferences are applied in onCreate and again
 * after the preferences screen returns, while onResume and onPause create and release the window
 * and the key-sound player.
 */
package com.valvalio.calc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.Vector;

public class Calc extends Activity{
    /**
     * Request code for the preferences screen; onActivityResult compares against it before
     * reapplying settings.
     */
    public static final int WIN_PREFERENCE = 0;
    public static final String LOG_TAG = "CALC:";
    /**
     * While this is false, log() writes nothing.
     */
    private static final boolean LOG_ENABLED = false;

    //Start of constants
    /**
     * Identifier of the Preferences menu item.
     */
    private static final int CMD_PREFERENCES = 4;
    /**
     * Menu item ids; CMD_CALC_VIEW and CMD_HIST_VIEW are also the two values mCurrentView takes.
     */
    private static final int CMD_HIST_VIEW = 3;
    private static final int CMD_CALC_VIEW = 2;
    private static final int CMD_CLEAR_HISTORY = 1;

    /**
     * Length in milliseconds of each slide animation used when flipping views.
     */
    private static final int ANIMATION_DURATION = 400;
    /**
     * Minimum vertical distance in pixels between a fling's first and last events for it to switch
     * views.
     */
    protected static final int MAJOR_MOVE = 60;

    /**
     * Modes carried in arg1 of MSG_MEMUSED; showMemoryUsedButton hides the button for any value
     * other than PLUS or MINUS.
     */
    public static final int MEM_BUTTON_MODE_PLUS = 0;
    public static final int MEM_BUTTON_MODE_MINUS = 1;
    public static final int MEM_BUTTON_MODE_CLEAR = 2;


    // Finish of constants
    private ViewFlipper flipper;
    private Expression exp;
    private History mHistory;
    private ListView mHistView;
    private TextView out;
    private TextView res;
    /**
     * goHistoryView and goCalcView check and update this, so a second fling in the same direction
     * does not flip again.
     */
    private int mCurrentView = CMD_CALC_VIEW; // Keep track of current view - 2 - calculator, 3 - history          
    /**
     * Written only by setResultView; resetResultView redraws it after a format change, and the
     * memory window and memory-used button read it.
     */
    private double mResult; // Current result

    /**
     * Memory slots given to each MemoryWindow; message arguments index into this vector.
     */
    private Vector<Double> mMemory;
    private Handler mHandler;
    private MemoryWindow mMemoryWindow;
    private Button mMemUsedButton;
    /**
     * Slot index and mode saved when the memory-used button was last shown; onClickMemoryUsed
     * applies them.
     */
    private int mMemButtonPosition;
    private int mMemButtonMode;
    
    // Preferences
    NumFormater mNumFormater;
    private Preferences mPreferences;
    /**
     * Vibration lengths in milliseconds; vibrate() skips vibration when a length is zero or less.
     */
    private int mVibrateOnClick, mVibrateOnError, mVibrateOnResult; //the length of vibration.
    private boolean mIsTouchSoundEnabled;
    
    private Storage mStorage;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Storage must exist before mHistory is read from it further down.
        mStorage = new Storage(this);
        mMemory = new Vector<Double>();
       
        flipper = findViewById(R.id.flipper);
        exp = new Expression(this);
        
        out = findViewById(R.id.pad_expression);
        res = findViewById(R.id.pan_result);

        mMemUsedButton = findViewById(R.id.op_memory_used);
        
        // Created on the UI thread without a looper argument, so it binds to the main looper and
        // the memory callbacks touch views on that thread.
        mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case MSG_MEMRECALL:
					onMemRecall(msg.arg1);
					break;
				case MSG_MEMUSED:
					showMemoryUsedButton(msg.arg1, msg.arg2);
					break;
				case MSG_MEMCLEAR:
					showMemoryUsedButton(MEM_BUTTON_MODE_CLEAR, 0);
					break;
				}
			}
        	
        };
        
        // Set before applyPreferences and any key press, since vibrate() skips vibration while
        // this is null.
        mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        
        // The formatter and the preferences must both exist before applyPreferences configures one
        // from the other and redraws res.
        mNumFormater = NumFormater.getInstance();
        
        mPreferences = Preferences.getIntance();
        mPreferences.init(this);
        applyPreferences();


        // Associate an OnGestureListener with the SimpleOnGestureListener
        mGestureDetector = new GestureDetector(this,
         new GestureDetector.SimpleOnGestureListener() {
         
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			boolean handled = false;

	        int dy = (int)(e2.getY() - e1.getY());

	        // Only a mostly vertical fling longer than MAJOR_MOVE counts: dy=80 with velocityY=900
	        // and velocityX=200 moves downward and opens history; dy=-80 with velocityY=-900
	        // returns to the calculator.
	        if ((Math.abs(dy) > MAJOR_MOVE) && 
	            (Math.abs(velocityY) > Math.abs(velocityX))) {
	            if(velocityY > 0) {
	            	goHistoryView();
	            } else {
	            	goCalcView();
	            }
	            handled = true;
	        }
			
			// True only when the fling switched (or tried to switch) views.
			return handled;
		}
        	
          
         });
        

        // Assign the gesture detector as the touch listener
        // of the view
        flipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true keeps the down event consumed, so the flipper goes on receiving
				// the move and up events the detector needs to see a fling.
				mGestureDetector.onTouchEvent(event);
				return true;
			}
    	});
        
        // One History object is shared by Storage, the list adapter and the item-click listener.
        mHistory = mStorage.history;
        HistoryAdapter historyadapter = new HistoryAdapter(this, mHistory);

        mHistView = findViewById(R.id.HistoryList);
        mHistView.setAdapter(historyadapter);
        mHistView.setOnItemClickListener(mHistory);
        mHistory.setAdapter(historyadapter);
        // Starts the result pane and mResult at 0.
        setResultView(0);

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Appends the first character of the pressed button's label; passing true hides the
     * zero-divider warning while typing, so "5÷0" before ".5" is entered gives no toast.
     */
    public void onClickNum(View v) {
    	vibrate(mVibrateOnClick);
        try {
        	exp.addDigit(((Button)v).getText().charAt(0));
        	// A ParseException from addDigit skips both the redraw and the re-evaluation.
        	display();
	        updateResult(true);
        } catch (ParseException e) {
        }
        
    }
    
    /**
     * No re-evaluation here: a trailing dot does not change the number's value, so the result
     * would be the same.
     */
    public void onClickDot(View v) {
    	
    try {
    	vibrate(mVibrateOnClick);
    	exp.addDigit('.');
        display();
    	} catch (ParseException e) {
    	}
    }

    
    /**
     * Runs for MSG_MEMRECALL; position indexes mMemory and the formatted value is added to the
     * expression as one number.
     */
    private void onMemRecall(int position) {
    	
        exp.addNum(this.mNumFormater.formatNumber(mMemory.get(position)));
        display();
        updateResult(false);
    }

    public void onClickClear(View v) {
    	vibrate(mVibrateOnClick);
        exp.clear();
    	display();
        setResultView(0);
    }
    
    
    /**
     * Sets both the stored result and its formatted text.
     */
    private void setResultView(double result) {
    	mResult = result;
    	res.setText(mNumFormater.formatResult(result));
    }
    
    private void resetResultView() {
    	res.setText(mNumFormater.formatResult(mResult));
    }
    
    /**
     * Replaces the whole expression with a single number, as after "=".
     */
    public void resetResutToDouble(Double val) {
    	String sval = mNumFormater.formatNumber(val);
    	exp.resetToNum(sval);
    	updateResult(false);
    	display();
    	
    }
    
    /**
     * Maps the pressed key's view id to an operator or bracket; any other id changes nothing but
     * still re-evaluates and redraws.
     */
    public void onClickOp(View v) {
    	vibrate(mVibrateOnClick);
    	
    	switch(v.getId()) {
    	case R.id.op_div: 		exp.addOp(ChunkOp.Op.DIV);  			break;
    	case R.id.op_percent: 	exp.addOp(ChunkOp.Op.PERCENT);  		break;  
    	case R.id.op_rp:  		exp.addFuncClose();  					break;
    	case R.id.op_lp:		exp.addFunc(ChunkFunc.Func.LPARANTH);   break;
    	case R.id.op_mul: 		exp.addOp(ChunkOp.Op.MUL);    			break;
    	case R.id.op_minus: 	exp.addOp(ChunkOp.Op.MINUS);  			break;
    	case R.id.op_plus: 		exp.addOp(ChunkOp.Op.PLUS);				break;
    	}
    	
    	updateResult(false);
    	display();
    }

    /**
     * An empty expression (tail still at the head) shows 0; evaluation runs only when the last
     * chunk is an operand such as a number, ")" or "%", so "3+" leaves the previous result shown.
     */
    public void updateResult(boolean ignoreZero) {
    	if (exp.tail == exp.exp) {
        	setResultView(0);
        } else if (exp.tail.metatag == Chunk.MetaTag.OPERAND) {

            try {
            	Value v = exp.eval();
            	if (v == null) {
            		setResultView(0);
            	} else {
            		setResultView(v.val);
            	}
            } catch (UnexpectedTokenException e) {
            	// A ChunkEOE token means input ran out, as in "(2+3", which is normal mid-typing
            	// and stays silent.
            	if ( !(e.token instanceof ChunkEOE)) {
                	showWarn(getString(R.string.err_unexpected_token) + e.token.print());
                }	

            } catch (ZeroException e) {
                if (!ignoreZero) {
                	showWarn(getString(R.string.err_zero_divider));
                }
        } catch (EvalException e) {}
        }
    }

    /**
     * Evaluates, then closes the expression and records it in history before resetResutToDouble
     * replaces its text, so the entry keeps the full expression; a null value changes nothing.
     */
    public void onClickResult(View v) {
    	vibrate(mVibrateOnResult);
        try{
        	Value val = exp.eval();
        	if(val != null) {
        		exp.close();
        		mHistory.addEntry(exp.toString(), val.val);
        		resetResutToDouble(val.val);
        	}
        }catch(UnexpectedTokenException e) {
        	
        	if  (e.token instanceof ChunkEOE) {
        		showWarn(getString(R.string.err_exp_not_complete));
        	} else {
        		showWarn(getString(R.string.err_unexpected_token) + e.token.print());
        	}
        } catch(ZeroException e) {
        	showWarn(getString(R.string.err_zero_divider));
        } catch(EvalException e) {}
    }
    
    /**
     * Shows a short toast 20 pixels below the top edge and vibrates for the error length.
     */
    public void showWarn(String warn) {
    	Toast toast = Toast.makeText(this, warn , Toast.LENGTH_SHORT);
    	toast.setGravity(Gravity.TOP, 0, 20);
		toast.show();
		vibrate(mVibrateOnError);
    }

    /**
     * Passes true so deleting back to a zero divisor, as in "8÷0", shows no warning.
     */
    public void onClickBackSpace(View v) {
    	exp.backspace();
    	updateResult(true);
    	vibrate(mVibrateOnClick);
    	display();
    }
    
    public void onClickGoCalc(View v) {
    	goCalcView();
    }
    
    public void onClickHistClear(View v) {
    	mHistory.clear();
    }
    
    public void display() {
    	out.setText(exp.toString());
    }
    
	
	/**
	 * All four animations move only vertically, by one parent height.
	 */
	private Animation inFromBottomAnimation()
	{
		Animation inFromBottom = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromBottom.setDuration(ANIMATION_DURATION);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}
	
	private Animation outToTopAnimation()
	{
		Animation outToTop = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, -1.0f
		);
		outToTop.setDuration(ANIMATION_DURATION);
		outToTop.setInterpolator(new AccelerateInterpolator());
		return outToTop;
	}

	private Animation inFromTopAnimation()
	{
		Animation inFromTop = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromTop.setDuration(ANIMATION_DURATION);
		inFromTop.setInterpolator(new AccelerateInterpolator());
		return inFromTop;
	}
	
	private Animation outToBottomAnimation()
	{
		Animation outToBottom = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT, +1.0f
		);
		outToBottom.setDuration(ANIMATION_DURATION);
		outToBottom.setInterpolator(new AccelerateInterpolator());
		return outToBottom;
	}
	
	
    /**
     * Flips only from the calculator; the new view slides down from the top, following a downward
     * fling.
     */
    public void goHistoryView() {
    	if (mCurrentView == CMD_CALC_VIEW) {
    		flipper.setInAnimation(inFromTopAnimation());
            flipper.setOutAnimation(outToBottomAnimation());
    		flipper.showPrevious();
    		mCurrentView = CMD_HIST_VIEW;
    	}
    }
    
    /**
     * Flips only from history; the new view slides up from the bottom, following an upward fling.
     */
    public void goCalcView() {
    	if (mCurrentView == CMD_HIST_VIEW) {
    		flipper.setInAnimation(inFromBottomAnimation());
    		flipper.setOutAnimation(outToTopAnimation());
    		flipper.showNext();
    		mCurrentView = CMD_CALC_VIEW;
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rebuilt on every resume and dropped on pause, so showMemoryWindow must only run while
    	// the activity is resumed.
    	mMemoryWindow = new MemoryWindow(this, mMemory, mHandler);
    	
    	// The player exists only with sound enabled; since onActivityResult runs before onResume,
    	// a changed sound setting takes effect on return from the preferences screen.
    	if(mIsTouchSoundEnabled)
			mPlayer = MediaPlayer.create(this, R.raw.key_pressed);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Saves storage on every pause, before the player is released.
    	mStorage.save();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mMemoryWindow = null;
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Each item's id is the matching CMD_ constant, which onOptionsItemSelected switches on.
        menu.add(0, CMD_CALC_VIEW, 0, R.string.msg_calc).setIcon(R.drawable.ic_menu_revert);
        menu.add(0, CMD_HIST_VIEW, 0, R.string.msg_hist).setIcon(R.drawable.ic_menu_recent_history);
        menu.add(0, CMD_CLEAR_HISTORY, 0, R.string.msg_clear_history).setIcon(R.drawable.ic_menu_clear_history);
        menu.add(0, CMD_PREFERENCES, 0, R.string.msg_preferences).setIcon(R.drawable.ic_menu_preferences);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // Hides the item for the view already shown; preferences are offered only on the
        // calculator view.
        menu.findItem(CMD_CALC_VIEW).setVisible(mCurrentView != CMD_CALC_VIEW);
        menu.findItem(CMD_HIST_VIEW).setVisible(mCurrentView != CMD_HIST_VIEW);
        menu.findItem(CMD_PREFERENCES).setVisible(mCurrentView != CMD_HIST_VIEW);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case CMD_CLEAR_HISTORY:
        	mHistory.clear();
            break;
        case CMD_CALC_VIEW:
        	goCalcView();
            break;
        case CMD_HIST_VIEW:
        	goHistoryView();
            break;
        case CMD_PREFERENCES:
        	showPreferences();
            break;
        }
        // The superclass result is returned for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }
    
    private void showPreferences() {
    	 Intent launchPreferencesIntent = new Intent().setClass(this, MyPreferenceActivity.class);
         startActivityForResult(launchPreferencesIntent, WIN_PREFERENCE);
    }
       
    
	//Result handler-funtion
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WIN_PREFERENCE) {
            applyPreferences(); // selected from preferences  screen
		}
	}
	
	/**
	 * Copies vibration lengths and the sound flag into fields and configures the number formatter;
	 * grouping character and size are set only when grouping is on, then the result is redrawn in
	 * the new format.
	 */
	private void applyPreferences() {
		
		mVibrateOnClick = mPreferences.getVabrationOnClick();
		mVibrateOnError = mPreferences.getVabrationOnError();
		mVibrateOnResult = mPreferences.getVabrationOnResult();
		mIsTouchSoundEnabled = mPreferences.isSoundEnabled();
		
		mNumFormater.setDecimalChar(mPreferences.getDecimalChar());
		mNumFormater.setWidth(mPreferences.getSignificantPlaces(), mPreferences.getRounding());
		boolean isGrouping = mPreferences.isGrouping();
		mNumFormater.setIsGrouping(isGrouping);
		if (isGrouping) {
			mNumFormater.setGroupingChar(mPreferences.getGroupingChar());
			mNumFormater.setGroupingSize(mPreferences.getGroupingSize());
		}
		resetResultView();
	}
	
	/**
	 * Message codes that mHandler switches on.
	 */
	public static final int MSG_MEMRECALL = 0x1; 
	public static final int MSG_MEMUSED = 0x2;
	public static final int MSG_MEMCLEAR = 0x3;
	private GestureDetector mGestureDetector;
	private MediaPlayer mPlayer;
	private Vibrator mVibrator = null;

	public static void log(String message) {
		if (LOG_ENABLED) {
			Log.d(LOG_TAG, message);
		}
	}
	
	/**
	 * Plays the key sound if enabled and vibrates this device
	 * @param length -- the length to vibrate, in millisecond
	 * 		If it is set to zero, don't do vibrating.
	 */
	private final void vibrate(int length) {
		// Plays the key sound on every call, even when length is 0.
		if (mPlayer != null) {
			mPlayer.start();
		}
		
		if (mVibrator != null && length > 0) {
			mVibrator.vibrate(length);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from the history view returns to the calculator instead of leaving the
			// activity.
			if (mCurrentView != CMD_CALC_VIEW) {
				goCalcView();	
				return true;
			}
			break;
		}
		
		return super.onKeyDown(keyCode, event);
		
	}

	void showMemoryWindow() {
		this.mMemoryWindow.show(mResult);
	}

	public void onClickMemory(View v) {
		showMemoryWindow();
	}
	
	/**
	 * For modes other than PLUS and MINUS the button is hidden and the stored mode and position
	 * are left unchanged.
	 */
	private void showMemoryUsedButton(int mode, int position) {
		switch(mode) {
		default:
			mMemUsedButton.setVisibility(View.INVISIBLE);
        	return;
        	
		case MEM_BUTTON_MODE_PLUS: 
			mMemUsedButton.setText(R.string.sign_mem_plus);
			break;
		case MEM_BUTTON_MODE_MINUS: 
			mMemUsedButton.setText(R.string.sign_mem_minus);
			break;
		}
		mMemButtonMode = mode;
		mMemButtonPosition = position;
		mMemUsedButton.setVisibility(View.VISIBLE);
	}

	/**
	 * With slot 2 holding 10, mResult 3 and mode MINUS, slot 2 becomes 7; other modes leave memory
	 * unchanged, and a stale index is only logged.
	 */
	public void onClickMemoryUsed(View v) {
		try {
			Double val = mMemory.get(mMemButtonPosition);
			
			if (mMemButtonMode == MEM_BUTTON_MODE_MINUS) {
				val -= mResult;
			} else if (mMemButtonMode == MEM_BUTTON_MODE_PLUS) {
				val += mResult;
			} else {
				return;
			}
			mMemory.set(mMemButtonPosition, val);
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(LOG_TAG, "onClickMemoryUsed: position out of bound: " + mMemButtonPosition);
		}
	}

    
}
