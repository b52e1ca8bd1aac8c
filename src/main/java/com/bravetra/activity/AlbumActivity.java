/*
 * Hosts the video grid fragment and a row of edit buttons. The edit button toggles the shared edit
 * mode through EditListenerUtils, and that broadcast comes back to onEditChange here to show or
 * hide select-all, share and delete. Those three buttons forward straight to the fragment.
 */
package com.bravetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bravetra.R;
import com.bravetra.fragment.VideoGridFragment;
import com.bravetra.utils.EditListenerUtils;

public class AlbumActivity extends Activity implements EditListenerUtils.OnEditListener {
    private VideoGridFragment fragment;
    /**
     * Toggled by each select-all click and reset on every edit change, so the first click after
     * entering edit mode selects everything.
     */
    private boolean selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        fragment = new VideoGridFragment();
        getFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commit();
        EditListenerUtils.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener list would otherwise keep calling this activity after it is
        // destroyed.
        EditListenerUtils.removeListener(this);
    }

    @Override
    public void onEditChange(int page, boolean edit) {
        selectAll = false;
        for (int id : new int[]{R.id.btn_select_all, R.id.btn_share, R.id.btn_delete}) {
            findViewById(id).setVisibility(edit ? View.VISIBLE : View.GONE);
        }
    }

    public void onEditClick(View view) {
        EditListenerUtils.setEdit(1, !EditListenerUtils.EDIT);
    }

    public void onSelectAllClick(View view) {
        selectAll = !selectAll;
        fragment.onSelectAll(selectAll);
    }

    public void onShareClick(View view) {
        fragment.onShare();
    }

    public void onDeleteClick(View view) {
        fragment.onDelete();
    }
}
