/*
 * Tracks one drag on a TextView as a small state machine: ACTION_DOWN starts it, ACTION_MOVE
 * continues it and ACTION_UP ends it. update returns true only for the ACTION_UP that finishes a
 * down-move-up sequence. Any other action, including an up with no move in between, resets to
 * NO_STATE without a result. Start and end X and the raw Y are kept per instance. The smoothed Y
 * read by getEndY lives in static fields shared by every instance, so two machines tracking at
 * once would disturb each other's value.
 */
package blackout.one3one4.com.blackout;

import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.widget.TextView;

public class BlackoutStateMachine {

    final static public String TAG = "BlackoutStateMachine";

    public static final int NO_STATE = 0;
    public static final int MOVE_START_STATE = 1;
    public static final int MOVING_STATE = 2;
    public static final int MOVE_END_STATE = 3;
    public static final int MOVE_CANCEL_STATE = 4;


    // state
    protected int   state;
    protected float startX;
    protected float endX;
    protected float startY;
    protected float endY;



    // y low-pass filter settings at ~60Hz

    protected static final float   updateInterval           = 0.0166666675f;
    protected static final float   lowPassKernelWidthInSeconds = 1f;
    /**
     * 0.0166666675 / 1 gives about 0.0167, so each filtered step moves roughly 1.7% of the raw
     * change.
     */
    protected static       float   lowPassFilterFactor      = updateInterval / lowPassKernelWidthInSeconds;
    /**
     * Shared static accumulator, seeded with startY on each ACTION_DOWN.
     */
    protected static       float   lowPassValue             = 0f;

    //////////////////////////////////////////////////////////////
    //
    //
    // Constructor
    //
    //////////////////////////////////////////////////////////////

    public BlackoutStateMachine()
    {
        state = NO_STATE;
    }



    //////////////////////////////////////////////////////////////
    //
    //
    // update
    //
    //////////////////////////////////////////////////////////////

    // note this must be called during onTouchEvent
    public boolean update(TextView bodyView, MotionEvent e)
    {
        // Wraps the view's current text in a new builder and passes it, with the event, to
        // checkForSelected.
        return checkForSelected(new SpannableStringBuilder(bodyView.getText()), bodyView, e);
    }

    public float getStartX()
    {
        return startX;
    }

    public float getStartY()
    {
        return startY;
    }

    public float getEndX()
    {
        return endX;
    }

    public float getEndY()
    {
        // Returns the smoothed Y, not the last raw Y stored in endY.
        return lowPassValue;
    }


    /**
     * y low-pass filter, accumulates the change between samples
     *
     */
    protected static float lowPassFilterY(final float previousValue, final float yValue )
    {
        // Adds a fraction of the change between samples. For example, with lowPassValue at 100, a
        // previous Y of 100 and a new Y of 160, the result is 100 + 0.0167 * 60, about 101.0. The
        // smoothed value therefore lags far behind the finger.
        lowPassValue += lowPassFilterFactor * (yValue - previousValue);

        return lowPassValue;
    }

    //////////////////////////////////////////////////////////////
    //
    //
    // checkForSelected
    //
    //////////////////////////////////////////////////////////////

    protected boolean checkForSelected(SpannableStringBuilder ssb, TextView textView, MotionEvent event )
    {
        boolean result = false;

        // Raw action code, compared directly against the plain ACTION_ constants in newState.
        int eventaction = event.getAction();

        int nState = newState(eventaction);
        // we changing states?

        if (nState != state)
        {

            // Work is done only when the state changes. Repeated ACTION_MOVE events while already
            // MOVING map to the same state and are ignored, so endX and the filter update only on
            // the first move and on the up.
            if (nState == MOVE_START_STATE)
            {
                startX     = event.getX();
                startY = event.getY();
                endY = event.getY();
                // Seeds the filter at the touch point so the smoothed Y starts where the drag
                // began.
                lowPassValue = startY;
                state = MOVE_START_STATE;


            }
            else if (nState == MOVING_STATE)
            {
                endX = event.getX();
                // smooth y
                lowPassFilterY(endY,event.getY());
                // Stored after filtering, so the next delta is measured from this raw sample.
                endY = event.getY();

                state = MOVING_STATE;
            }
            else if (nState == MOVE_END_STATE )
            {
                endX = event.getX();
                lowPassFilterY(endY,event.getY());

                endY = event.getY();

                // MOVE_END_STATE is never stored; the machine returns straight to NO_STATE and
                // signals completion through the true result.
                state = NO_STATE;
                result = true;
            }



            else
            {
                // Reached when an unexpected action moves the machine from a tracking state back
                // to NO_STATE.
                state = NO_STATE;
            }


            if (state == NO_STATE) {
            }
        }

        return result;
    }

    /**
     * Readable label for an action code; any code not listed gives an empty string.
     */
    public static String eventActionToString(int eventaction )
    {
        String action = "";
        switch (eventaction) {

            case MotionEvent.ACTION_DOWN: action ="Down";
                break;

            case MotionEvent.ACTION_MOVE: action ="Move";
                break;

            case MotionEvent.ACTION_UP: action ="Up";
                break;

            case MotionEvent.ACTION_CANCEL: action ="Cancel";
                break;

            case MotionEvent.ACTION_OUTSIDE: action ="Outside";
                break;

            case MotionEvent.ACTION_POINTER_DOWN: action = "Pointer Down";
                break;

            case MotionEvent.ACTION_POINTER_UP: action = "Pointer Up";
                break;
        }

        return action;
    }

    //////////////////////////////////////////////////////////////
    //
    // Return new state based on current state and event
    //
    //////////////////////////////////////////////////////////////
    private int newState(int event)
    {
        // Default for any pair of state and action not matched below.
        int result = NO_STATE;

        if (state == NO_STATE)
        {
            if (event == MotionEvent.ACTION_DOWN)
            {
                result = MOVE_START_STATE;
            }
        }
        else if (state == MOVE_START_STATE)
        {
            if (event == MotionEvent.ACTION_MOVE)
            {
                result = MOVING_STATE;
            }

        }
        else if (state == MOVING_STATE)
        {
            // Staying in MOVING_STATE equals the current state, so checkForSelected does nothing
            // for these moves.
            if (event == MotionEvent.ACTION_MOVE)
            {
                result = MOVING_STATE;
            }
            else if (event == MotionEvent.ACTION_UP)
            {
                result = MOVE_END_STATE;
            }
        }

        return result;
    }
}
