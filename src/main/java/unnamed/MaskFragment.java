/*
 * Builds a horizontal RecyclerView over ShapeAdapter's mask list, with null as the adapter's third
 * argument. isShown and show let the host check and reveal the panel after hiding it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Panel listing the shape masks of ShapeAdapter in one horizontal row.
 */
public class MaskFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        // The false argument keeps the items in left-to-right order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ShapeAdapter(getContext(), ShapeAdapter.maskResIds, null));
        return recyclerView;
    }

    public boolean isShown() {
        return !isHidden();
    }

    public void show() {
        getFragmentManager().beginTransaction().show(this).commit();
    }
}
