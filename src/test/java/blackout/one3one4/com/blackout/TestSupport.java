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
}
