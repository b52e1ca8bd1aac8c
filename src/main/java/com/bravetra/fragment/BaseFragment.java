/*
 * Fragment base whose subclasses fill in hooks. initView runs once the view exists, and
 * onFirstVisible runs on the first resume only, before onVisibleChange(true). Each pause reports
 * onVisibleChange(false).
 */
package com.bravetra.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment {
    /**
     * Cleared at the first onResume; a new fragment instance starts as true again.
     */
    private boolean isFirstResume = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract void initView();

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            onFirstVisible();
        }
        onVisibleChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibleChange(false);
    }

    protected void onFirstVisible() {
    }

    protected void onVisibleChange(boolean isVisible) {
    }

    protected void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
