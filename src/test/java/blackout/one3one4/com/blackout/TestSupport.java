package blackout.one3one4.com.blackout;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app keeps singletons and screen state in statics, which outlive Robolectric's application
 * between tests: each test starts from a first run.
 */
class TestSupport {

    static void firstRun() {
        ReflectionHelpers.setStaticField(DbaseConnector.class, "instance", null);
        ReflectionHelpers.setStaticField(OnBoardingEngine.class, "instance", null);
        ReflectionHelpers.setStaticField(HomeActivity.class, "lastCalledFragment", -1);
        ReflectionHelpers.setStaticField(HomeActivity.class, "lastChangeDraft", -1);
        ReflectionHelpers.setStaticField(BlackoutTextView.class, "densityMultiplier", 0f);
    }

    /**
     * The task's result, worked out on a thread of its own, so that a loop that never ends fails
     * the test after a minute.
     */
    static <T> T withinAMinute(java.util.concurrent.Callable<T> task) throws Exception {
        java.util.concurrent.FutureTask<T> future = new java.util.concurrent.FutureTask<>(task);
        Thread thread = new Thread(future);
        thread.setDaemon(true);
        thread.start();
        return future.get(60, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A new draft of the given text, saved as the share receiver saves one. */
    static DraftRecord newDraft(String name, String content) {
        DbaseConnector connector = DbaseConnector.Instance(org.robolectric.RuntimeEnvironment.getApplication(), null);
        DraftRecord draft = new DraftRecord();
        ThemeRecord theme = new ThemeRecord();
        connector.setNewDraftDefaults(draft, theme);
        draft.DRAFT_STRING_NAME = name;
        draft.DRAFT_STRING_CONTENT = content;
        draft.DRAFT_STRING_TYPE = "General";
        connector.saveDraft(draft);
        connector.saveTheme(theme);
        return draft;
    }

    /** The view point over a text offset of the editor's page. */
    static float[] pointOf(BlackoutTextView view, int offset) {
        android.text.Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        return new float[]{layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() + 2,
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop()};
    }

    /** A finger's down, moves and up over the offsets, one after another: one offset is a tap. */
    static void touch(BlackoutTextView view, int... offsets) {
        for (int i = 0; i < offsets.length; i++) {
            float[] p = pointOf(view, offsets[i]);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, p[0], p[1], 0));
            if (i == offsets.length - 1)
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
    }
}
