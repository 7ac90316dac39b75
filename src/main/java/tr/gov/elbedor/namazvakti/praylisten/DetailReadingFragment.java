/*
 * Shows a prayer's reading in italics. newInstance stores the string under the key "reading" in
 * the fragment's arguments, and onCreateView inflates the shared base-text layout, binds
 * readingTxt and fills it from that argument.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.app.Fragment;
import android.graphics.Typeface;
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
 * Namazlarin okunuslari gosterecek fragment
 */

public class DetailReadingFragment extends BaseFragment {

    @BindView(R.id.baseTxt)
    TextView readingTxt;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base_text, container, false);
        // Binding has to come before loadViews, since readingTxt stays null until ButterKnife sets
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
        // A null typeface with ITALIC keeps the view's default font family and applies only the
        // italic style.
        readingTxt.setTypeface(null, Typeface.ITALIC);
        readingTxt.setText(getArguments().getString("reading"));
    }

    public static Fragment newInstance(String textReading) {
        Fragment f = new DetailReadingFragment();
        Bundle b = new Bundle();
        b.putString("reading", textReading);
        f.setArguments(b);
        return f;
    }
}
