/*
 * Shows one prayer meaning. newInstance stores the string under the key "meaning" in the
 * fragment's arguments, and onCreateView inflates the shared base-text layout, binds meaningTxt
 * and copies that argument into it.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;

/**
 * Namazlar icin mealler burada gosterilecek
 */

public class DetailMeaningFragment extends BaseFragment {

    @BindView(R.id.baseTxt)
    TextView meaningTxt;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_text, container, false);
        // Binding must come before loadViews, because meaningTxt is null until ButterKnife fills
        // it.
        ButterKnife.bind(this, view);
        loadViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadViews() {

        // Expects the arguments bundle that newInstance sets, so the fragment has to be created
        // through newInstance.
        meaningTxt.setText(getArguments().getString("meaning"));

    }

    public static Fragment newInstance(String textMeaning) {
        Fragment f = new DetailMeaningFragment();
        Bundle b = new Bundle();
        b.putString("meaning", textMeaning);
        f.setArguments(b);
        return f;
    }
}
