/*
 * Applies the asset font roboto_regular.ttf to the five labels t1 to t5 of the options menu and
 * keeps those labels in fields. The labels are looked up through the activity rather than the
 * fragment's own view, so they must be in the activity's hierarchy by the time onActivityCreated
 * runs.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import elvevik.facemackup.editor.R;

public class OptionsMenuFragment extends Fragment {


    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    TextView label5;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("FragmentMenuInferiorOpcoes.onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        label1 = (TextView) getActivity().findViewById(R.id.t1);
        label2 = (TextView) getActivity().findViewById(R.id.t2);
        label3 = (TextView) getActivity().findViewById(R.id.t3);
        label4 = (TextView) getActivity().findViewById(R.id.t4);
        label5 = (TextView) getActivity().findViewById(R.id.t5);

        // One typeface object is loaded and shared by all five labels.
        Typeface f = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");

        label1.setTypeface(f);
        label2.setTypeface(f);
        label3.setTypeface(f);
        label4.setTypeface(f);
        label5.setTypeface(f);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_inferior_opcoes, container, false);
    }
}
