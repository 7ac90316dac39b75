/*
 * Shows one walkthrough page. getInstance stores the page's bundle as the fragment's arguments,
 * and onCreateView inflates the layout and fills an image and two texts from those arguments. The
 * key constants are shared with WizardAdapter, which writes the values they name.
 */
package tr.gov.elbedor.namazvakti.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;

public class WizardFragment extends BaseFragment {
    /**
     * Argument keys: the adapter writes under these names and onCreateView reads under the same
     * ones.
     */
    public static String TAG_IMAGERESOURCEID = "IMAGERESOURCEID", TAG_TITLE = "TITLE", TAG_INFO = "INFO";

    private ImageView cover;
    private TextView title, info;
    private View view;

    /**
     * Create pages through this factory, since onCreateView expects the arguments to be set.
     */
    public static WizardFragment getInstance(Bundle bundle) {
        WizardFragment fragment = new WizardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wizard, container, false);
        cover = view.findViewById(R.id.wizardfragment_imageview_image);
        title = view.findViewById(R.id.wizardfragment_textview_title);
        info = view.findViewById(R.id.wizardfragment_textview_info);
        // Glide loads the drawable resource id, scales it to fit inside the image view and fades
        // it in.
        Glide.with(getActivity()).load(getArguments().getInt(TAG_IMAGERESOURCEID)).fitCenter().crossFade().into(cover);
        title.setText(getArguments().getString(TAG_TITLE));
        info.setText(getArguments().getString(TAG_INFO));
        return view;
    }
}
