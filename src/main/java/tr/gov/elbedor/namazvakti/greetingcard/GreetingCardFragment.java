/*
 * Shows three greeting card categories and, when one is tapped, opens GreetingCardsActivity with
 * that category's title and card list. Each click handler builds CardModel objects from three
 * parallel resource arrays of names, drawable ids and urls. onCreateView inflates the layout,
 * binds the click handlers and sets the toolbar title. That toolbar step must come first, because
 * it stores the activity later used as the Intent context.
 */
package tr.gov.elbedor.namazvakti.greetingcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;

public class GreetingCardFragment extends BaseFragment {

    // region Variables
    private static final int TITLE = R.string.greeting_card;
    /**
     * Set in initToolbar during onCreateView and used as the context of the launch Intents, so
     * clicks rely on onCreateView having run.
     */
    private AppCompatActivity activity;
    private View view;
    private ProgressDialog progressDialog;
    // endregion

    // region Fragment Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_greeting_card, container, false);
        // Wires the three @OnClick handlers below to their layouts; each id must exist in
        // fragment_greeting_card.
        ButterKnife.bind(this, view);
        initToolbar();
        init();
        return view;
    }
    // endregion

    // region Methods
    private void init() {
    }

    /*Kart listesi oluşturulup kart ekranı açılıyor*/
    @OnClick(R.id.fridayLayout)
    void onFridayClick() {
        ArrayList<CardModel> fridayModels = new ArrayList<>();
        String fridayCardName[] = getActivity().getResources().getStringArray(R.array.friday_card_names);
        String fridayCardUrl[] = getActivity().getResources().getStringArray(R.array.friday_card_urls);
        TypedArray fridayCardImg = getResources().obtainTypedArray(R.array.friday_card_imgs);
        // The names array sets the count and the url and image arrays are read at the same index.
        // For example, three names make three models, built from urls 0 to 2 and drawables 0 to 2.
        // A shorter url array throws, and a missing image entry gives -1 as its id.
        for (int i = 0; i < fridayCardName.length; i++) {
            fridayModels.add(new CardModel(fridayCardName[i], fridayCardImg.getResourceId(i, -1), fridayCardUrl[i]));
        }
        // The TypedArray must be recycled after use; the resource ids have already been copied
        // into the models.
        fridayCardImg.recycle();
        String title = getString(R.string.greeting_card_friday);
        Intent intent = new Intent(activity, GreetingCardsActivity.class);
        intent.putExtra("title", title);
        // The ArrayList travels through the Serializable overload, so every CardModel in it must
        // be serializable for the launch to succeed.
        intent.putExtra("cards", fridayModels);
        startActivity(intent);
    }

    /*Kart listesi oluşturulup kart ekranı açılıyor*/
    @OnClick(R.id.kandilLayout)
    void onKandilClick() {
        ArrayList<CardModel> kandilModels = new ArrayList<>();
        String kandilCardName[] = getActivity().getResources().getStringArray(R.array.kandil_card_names);
        String kandilCardUrl[] = getActivity().getResources().getStringArray(R.array.kandil_card_urls);
        TypedArray kandilCardImg = getResources().obtainTypedArray(R.array.kandil_card_imgs);
        // Same pairing as the Friday list: kandil names set the count and urls and drawables must
        // line up at each index.
        for (int i = 0; i < kandilCardName.length; i++) {
            kandilModels.add(new CardModel(kandilCardName[i], kandilCardImg.getResourceId(i, -1), kandilCardUrl[i]));
        }
        kandilCardImg.recycle();
        String title = getString(R.string.greeting_card_kandil);
        Intent intent = new Intent(activity, GreetingCardsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cards", kandilModels);
        startActivity(intent);
    }

    /*Kart listesi oluşturulup kart ekranı açılıyor*/
    @OnClick(R.id.feastLayout)
    void onFeastClick() {
        ArrayList<CardModel> feastModels = new ArrayList<>();
        String feastCardName[] = getActivity().getResources().getStringArray(R.array.feast_card_names);
        String feastCardUrl[] = getActivity().getResources().getStringArray(R.array.feast_card_urls);
        TypedArray feastCardImg = getResources().obtainTypedArray(R.array.feast_card_imgs);
        // Feast names set the count, and the feast url and image arrays must have at least that
        // many entries in the same order.
        for (int i = 0; i < feastCardName.length; i++) {
            feastModels.add(new CardModel(feastCardName[i], feastCardImg.getResourceId(i, -1), feastCardUrl[i]));
        }
        feastCardImg.recycle();
        String title = getString(R.string.greeting_card_feast);
        Intent intent = new Intent(activity, GreetingCardsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cards", feastModels);
        startActivity(intent);
    }

    // endregion

    // region Override Methods
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the options menu so the host activity's items are hidden while this screen is
        // shown; this runs because initToolbar calls setHasOptionsMenu.
        menu.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width dimension is read again after the change, so a resource qualified by size or
        // orientation can give a new value. It is then truncated to whole pixels and the layout is
        // centered at full height.
        RelativeLayout rl = view.findViewById(R.id.tabletLayout);
        float width = getResources().getDimension(R.dimen.layout_width);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) width, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setLayoutParams(lp);
    }

    private void initToolbar() {
        activity = (AppCompatActivity) getActivity();
        // Sets the title straight away, so the host activity must be an AppCompatActivity with a
        // support action bar.
        activity.getSupportActionBar().setTitle(R.string.greeting_card);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }
    // endregion
}
