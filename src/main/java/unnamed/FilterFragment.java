/*
 * Builds a horizontal scrolling row with one 64 dp image per filter drawable. Each image is tagged
 * with its drawable id, and a tap passes that id to the host's showFilterImage, so the host must
 * be a ShapeActivity. isShown and show let the host check and reveal the panel after hiding it.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import elvevik.facemackup.editor.R;
import elvevik.facemackup.editor.ShapeActivity;

/**
 * Panel listing the filter overlays in one horizontal row; a tap puts that overlay on the photo.
 */
public class FilterFragment extends Fragment implements View.OnClickListener {

    static int[] filterResIds = {
            R.drawable.filter1,
            R.drawable.filter2,
            R.drawable.filter3,
            R.drawable.filter4
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int size = MenuInferiorFragment.dpToPx(getContext(), 64);
        LinearLayout row = new LinearLayout(getContext());
        for (int id : filterResIds) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(id);
            // The tag carries the resource id that onClick casts back to Integer.
            imageView.setTag(id);
            imageView.setOnClickListener(this);
            row.addView(imageView, size, size);
        }
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.addView(row);
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        ((ShapeActivity) getActivity()).showFilterImage((Integer) v.getTag());
    }

    public boolean isShown() {
        return !isHidden();
    }

    public void show() {
        // Shown through a new transaction, so it only takes effect when the fragment manager
        // commits it.
        getFragmentManager().beginTransaction().show(this).commit();
    }
}
