package tr.gov.elbedor.namazvakti.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Calendar;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.util.AppUtil;

public class AboutFragment extends BaseFragment {

    /**
     * Holds a string resource id, which setTitle resolves into text.
     */
    private static final int TITLE = R.string.title_activity_about;
    private AppCompatActivity activity;
    /**
     * Kept so that onConfigurationChanged can find the tablet layout inside the inflated view.
     */
    private View view;
    private Unbinder unbinder;

    @BindView(R.id.versionTxt)
    TextView versionTxt;

    @BindView(R.id.copyrightTxt)
    TextView copyrightTxt;

    @BindView(R.id.facebookImg)
    ImageView facebookImg;

    @BindView(R.id.twitterImg)
    ImageView twitterImg;

    @BindView(R.id.shareLayout)
    LinearLayout shareLayout;

    @BindView(R.id.rateLayout)
    LinearLayout rateLayout;

    @BindView(R.id.feedbackLayout)
    LinearLayout feedbackLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbar();
        init();
        return view;
    }

    private void initToolbar() {
        // Requires the host to be an AppCompatActivity with a support action bar set; the cast and
        // the setTitle call depend on it.
        activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle(TITLE);
        // Without this call onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    private void init() {
        versionTxt.setText(getString(R.string.about_version, AppUtil.getAppVersion(getActivity())));
        copyrightTxt.setText(String.format("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + ", %s", getString(R.string.about_company)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu removes items added by other components, so the toolbar shows no
        // actions on this screen.
        menu.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        RelativeLayout aboutLayout = view.findViewById(R.id.tabletLayout);
        // getDimension returns pixels as a float, which the cast truncates. The value is read
        // again on each change, so a configuration-specific dimen can give a different width.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources()
                .getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        aboutLayout.setLayoutParams(params);
    }

    @OnClick(R.id.mailTxt)
    void mailClick() {
        // A chooser lets the user pick the mail app. The body begins with blank lines so their
        // message goes above the OS, app version and device details.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject) + getString(R.string.about_feedback));
        email.putExtra(Intent.EXTRA_TEXT, "\n\n\nOS Version : " + Build.VERSION.RELEASE + "\n" +
                "App Version : " + AppUtil.getAppVersion(getActivity()) + "\n" +
                "Device : " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
        startActivity(Intent.createChooser(email, getString(R.string.about_send_mail)));
    }

    @OnClick(R.id.facebookImg)
    void facebookClick() {
        AppUtil.openFacebookProfile(getActivity());
    }

    @OnClick(R.id.twitterImg)
    void twitterClick() {
        AppUtil.openTwitterProfile(getActivity());
    }

    @OnClick(R.id.shareLayout)
    void shareClick() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject));
        // The shared text is the link prefix resource with the package name appended.
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_app_link) + getActivity().getPackageName());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.about_share)));
    }

    @OnClick(R.id.rateLayout)
    void rateClick() {
        try {
            // The market: scheme is tried first so that an installed store app opens the listing
            // directly.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity().getPackageName()))
            );
        } catch (ActivityNotFoundException e) {
            // No store app handles the market scheme, so the web listing opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()))
            );
        }
    }

    @OnClick(R.id.feedbackLayout)
    void feedbackClick() {
        // Builds the same intent as mailClick: the same recipient, subject, diagnostic body and
        // chooser.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.about_mail_subject) + getString(R.string.about_feedback));
        email.putExtra(Intent.EXTRA_TEXT, "\n\n\nOS Version : " + Build.VERSION.RELEASE + "\n" +
                "App Version : " + AppUtil.getAppVersion(getActivity()) + "\n" +
                "Device : " + Build.MANUFACTURER + " " + Build.MODEL + "\n");
        startActivity(Intent.createChooser(email, getString(R.string.about_send_mail)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the bindings are cleared here. This runs once per
        // onCreateView, because a second unbind would throw.
        unbinder.unbind();
    }
}
