/*
 * Runs a one-time sequence of usage hints, shown in a yellow Snackbar under the text view or
 * handed to the activity for menu items, as a single shared engine. A list of done flags, one per
 * hint, and the current HintState are shared by all methods. event() takes user actions and
 * updates flags and state, getPriority() picks the next hint from the flags and tap count, and
 * displayHint() shows that hint and marks it done. countDown() re-runs that choice one second
 * later, which is how hints follow one another once a step is finished.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OnBoardingEngine {

    /**
     * The one shared engine; Instance creates it on first call and returns it after that.
     */
    private static OnBoardingEngine instance = null;
    private HintState hintState;
    private Snackbar snackbar;
    /**
     * Positions in hintStates; each slot is true once its hint has been shown or made moot.
     */
    final int tapWordIndex = 0, tapAgainIndex = 1, tapChainIndex = 2, tapPhraseIndex = 3,
            styleIndex=4, colorIndex=5, wallpaperIndex=6, exportIndex=7;
    /**
     * Number of flags the constructor creates; it matches the eight index constants above.
     */
    final int maxIndex = 8;
    /**
     * Taps on the text view since the engine was made; it is never reset, so it equals 2 on only
     * one tap.
     */
    int tapCount = 0;
    final int minTaps=2;
    private ArrayList<Boolean> hintStates;
    /**
     * Flipped by each null event; while true, displayHint does not hand menu hints to the
     * activity.
     */
    private boolean isMenuActive = false;
    private Context context;
    /**
     * Held weakly, so mActivity.get() can return null; displayHint checks for that before use.
     */
    private WeakReference<BlackoutActivity> mActivity;
    private BlackoutTextView bodyView;

    public enum HintState
    {
        HintStateNone,
        HintStateWord,
        HintStateTapAgain,
        HintStatePhrase,
        HintStateChain,
        HintStateStyle,
        HintStateColor,
        HintStateWallpaper,
        HintStateExport,
        HintStateOff
    }

    private OnBoardingEngine(Context context, BlackoutActivity activity, BlackoutTextView bodyView) {
        this.bodyView = bodyView;
        this.context = context;
        this.mActivity = new WeakReference<>(activity);
        hintStates = new ArrayList<>();
        // With the preference absent or false, every flag starts true and the state is Off, so the
        // engine stays silent; with it true, all flags start false and the state is None.
        boolean onBoarding = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("OnBoarding", false);
        for(int i = 0; i < maxIndex; i++) {
            hintStates.add(!onBoarding);
        }
        hintState = onBoarding ? HintState.HintStateNone : HintState.HintStateOff;
    }

    /**
     * The first call makes the engine. A later call with an activity, from an editor made again
     * (on a rotation, say) or anew, hands the engine on to that editor's context and views, with
     * the hints so far kept.
     */
    public static OnBoardingEngine Instance(Context context, BlackoutActivity activity, BlackoutTextView bodyView) {
        // A call with a null activity after the first one returns the engine unchanged and ignores
        // the other arguments.
        if (instance == null)
            instance = new OnBoardingEngine(context, activity, bodyView);
        else if (activity != null) {
            // the hint bar of the old view goes; the next hint makes one on the new view
            if (instance.snackbar != null)
                instance.snackbar.dismiss();
            instance.snackbar = null;
            instance.context = context;
            instance.mActivity = new WeakReference<>(activity);
            instance.bodyView = bodyView;
        }
        return instance;
    }

    /**
     * True only when every flag is set, which getPriority turns into HintStateOff.
     */
    private boolean allDone() {
        for(int i = 0; i < hintStates.size(); i++) {
            if (!hintStates.get(i))
                return false;
        }
        return true;
    }

    private boolean getStatus(int index) {
        return hintStates.get(index);
    }
    private void setStatus(int index, boolean status) {
        hintStates.set(index, status);
    }

    /**
     * When no rule matches, the current state is kept, so callers see no change. Example: tapCount
     * 3, word, again, chain and phrase done, style not done gives HintStateStyle. Menu hints come
     * in the order style, color, wallpaper, export.
     */
    private HintState getPriority() {

        HintState retState = hintState;
        if (allDone())
            retState = HintState.HintStateOff;

        else if (!getStatus(tapWordIndex))
            retState = HintState.HintStateWord;
        else if (tapCount > minTaps && getStatus(tapAgainIndex) && getStatus(tapChainIndex) && getStatus(tapPhraseIndex)) {
            if (!getStatus(styleIndex))
                retState = HintState.HintStateStyle;
            else if (!getStatus(colorIndex))
                retState = HintState.HintStateColor;
            else if (!getStatus(wallpaperIndex))
                retState = HintState.HintStateWallpaper;
            else if (!getStatus(exportIndex))
                retState = HintState.HintStateExport;
            else retState = HintState.HintStateNone;
        }
        return retState;
    }

    /**
     * Returns true only when the chosen hint differs from the current one and was displayed; any
     * bar on screen is dismissed first.
     */
    public boolean setNextHint() {
        if (hintState == HintState.HintStateOff)
            return false;

        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();

        boolean retVal = false;
        HintState prev = hintState;
        HintState next = getPriority();

        if (prev != next) {
            hintState = next;
            displayHint();
            retVal = true;
        }

        return retVal;
    }

    public boolean inProgress() {
        return hintState != HintState.HintStateOff;
    }

    /**
     * A null click is the menu opening or closing; any other click is routed by the simple name of
     * its runtime class.
     */
    public void event(Object click, float delay) {
        if (hintState == HintState.HintStateOff) {
            return;
        }
        HintState prev = hintState;
        String chain;
        if (click == null) {

            if (isMenuActive) isMenuActive = false;
            else isMenuActive = true;

            if (isMenuActive && snackbar != null && snackbar.isShown())
                snackbar.dismiss();
            // Closing the menu after the third tap starts the delayed choice of the next hint.
            if (tapCount > minTaps && !isMenuActive)
                countDown();
        } else {
            // Matching is on the exact simple class name, so a subclass with another name falls to
            // the default case.
            String name = click.getClass().getSimpleName();

            switch (name) {
                case "BlackoutTextView":
                    tapCount++;
                    // On the second tap the word hint is marked first; if it was already done, the
                    // tap-again hint is marked. Either way the tap-again hint is shown next.
                    if (tapCount == 2) {
                        if (!getStatus(tapWordIndex)) {
                            setStatus(tapWordIndex, true);
                            hintState = HintState.HintStateTapAgain;
                        }
                        else if (!getStatus(tapAgainIndex)) {
                            setStatus(tapAgainIndex, true);
                            hintState = HintState.HintStateTapAgain;
                        }

                    }
                    else if (tapCount > minTaps) {
                        // an editor that took the engine on has no bar until its first hint
                        if (snackbar != null)
                            snackbar.dismiss();
                        // From the third tap on, unless a chain or phrase hint is showing, the
                        // state moves straight to the priority choice and is shown only when the
                        // countdown fires, so the early return skips displayHint.
                        if (hintState != HintState.HintStatePhrase && hintState != HintState.HintStateChain) {
                            hintState = getPriority();
                            countDown();
                            return;
                        }
                        // A tap while the phrase or chain hint is up completes that hint.
                        setStatus(hintState == HintState.HintStatePhrase ? tapPhraseIndex : tapChainIndex, true);
                        countDown();
                    }
                    break;
                case "AppCompatButton":
                    // The button's label tells a chain choice from a phrase choice.
                    chain = context.getResources().getString(R.string.popup_chain);
                    AppCompatButton button = (AppCompatButton)click;
                    // Pressing either popup button implies the word and tap-again steps are done.
                    setStatus(tapWordIndex, true);
                    setStatus(tapAgainIndex, true);
                    if (button.getText().toString().equals(chain)) {
                        // Choosing one of chain and phrase marks both done, so only one of those
                        // two hints is ever shown.
                        if (!getStatus(tapChainIndex)) {
                            hintState = HintState.HintStateChain;
                            setStatus(tapChainIndex, true);
                            setStatus(tapPhraseIndex, true);
                        }
                    }
                    else
                        if (!getStatus(tapPhraseIndex)) {
                            hintState = HintState.HintStatePhrase;
                            setStatus(tapChainIndex, true);
                            setStatus(tapPhraseIndex, true);
                        }
                    break;
                case "SelectedBackgroundColorSpan":
                    if (snackbar != null && snackbar.isShown())
                        snackbar.dismiss();
                    break;
                default:
                    break;
                }
        }
        // The bar is redrawn only when the state actually changed.
        if (prev != hintState) {
            displayHint();
        }
    }

    /**
     * Each text hint marks its own flag as done when it is shown, so getPriority will not pick it
     * again.
     */
    void displayHint() {

        String msg = "";
        switch (hintState) {
            case HintStateWord:
                msg = "Tap on at least 2 words";
                setStatus(tapWordIndex, true);
                break;
            case HintStateTapAgain:
                msg = "Tap on a selected word, choose 'Chain' or 'Phrase'";
                setStatus(tapAgainIndex, true);
                break;
            case HintStateChain:
                msg = "Tap on the word to be chained to!";
                setStatus(tapChainIndex, true);
                break;
            case HintStatePhrase:
                msg = "Tap on the last word of phrase. (Max 4 words)!";
                setStatus(tapPhraseIndex, true);
                break;
            case HintStateStyle:
            case HintStateColor:
            case HintStateWallpaper:
            case HintStateExport:
                // The menu hint goes to the activity and isMenuActive is set, so the countdown's
                // next call shows nothing until a null event closes the menu and starts a new
                // countdown.
                if (!isMenuActive) {
                    BlackoutActivity activity = mActivity.get();
                    if (activity != null) {
                        activity.setOnBoarding(hintState);
                        isMenuActive = true;
                        // Maps the current menu state to its flag index.
                        setStatus(hintState == HintState.HintStateStyle ? styleIndex : hintState == HintState.HintStateWallpaper ? wallpaperIndex : hintState == HintState.HintStateColor ? colorIndex : exportIndex, true);
                        if (hintState != HintState.HintStateExport)
                            countDown();
                        else hintState = HintState.HintStateOff; // Export menu has to be last!
                    }
                }
                return;
            case HintStateNone:
            case HintStateOff:
                // nothing to show: a countdown can end after the last hint
                return;
        }

        // The snackbar is created once on bodyView and then reused until an editor takes the
        // engine on. LENGTH_INDEFINITE keeps it visible until dismiss is called.
        if (snackbar == null) {
            snackbar = Snackbar.make(bodyView, msg, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            sbView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            sbView.setBackgroundColor(Color.YELLOW);
        } else {
            snackbar.setText(msg);
        }
        snackbar.show();
    }

    private void countDown() {
        // The Handler posts to the calling thread's looper; earlier posts are not cancelled, so
        // each call adds one more delayed re-evaluation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms the next hint is chosen from the flags and shown.
                hintState = getPriority();
                displayHint();
            }
        }, 1000);

    }

}
