package com.bravetra.utils;

import java.util.ArrayList;
import java.util.List;

/** The album's edit mode, shared by the host's controls and the pages' adapters. */
public class EditListenerUtils {
    public static boolean EDIT = false;
    private static final List<OnEditListener> listeners = new ArrayList<>();

    public interface OnEditListener {
        void onEditChange(int page, boolean edit);
    }

    public static void addListener(OnEditListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(OnEditListener listener) {
        listeners.remove(listener);
    }

    public static void setEdit(int page, boolean edit) {
        EDIT = edit;
        onRefresh(page);
    }

    /** Tells every listener the edit state again, after the page's data changed. */
    public static void onRefresh(int page) {
        for (OnEditListener listener : listeners) {
            listener.onEditChange(page, EDIT);
        }
    }
}
