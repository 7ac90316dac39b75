/*
 * Lets the user preview and pick a screen theme. On creation it reads the saved theme number,
 * shows that theme's picture over a blurred background, and fills a horizontal list with theme
 * cards. Tapping a card calls onItemClick, which changes the preview and the pending choice held
 * in type. The done button returns that choice to the caller as the "theme" extra with RESULT_OK.
 * The toolbar's up button closes the screen without a result, and nothing here writes the choice
 * back to preferences.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;
import tr.gov.elbedor.namazvakti.view.recyclerview.OnItemClickListener;

public class ThemeActivity extends BaseActivity implements OnItemClickListener {

    private static final int TITLE = R.string.choose_theme;

    /**
     * Theme number now being previewed, using setNewTheme's numbering: 0 mosque, 1 city, 2 nature,
     * 3 ramadan. It starts from the saved preference and changes on each card tap.
     */
    private int type = 0;
    /* UI Objects */
    @BindView(R.id.blurImg)
    ImageView blurImg;
    @BindView(R.id.themeImg)
    ImageView themeImg;
    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    /**
     * Used only by isRamadan to parse the bounds of its fixed windows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy hh:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        // Must come after setContentView, because views are looked up in the layout set there, and
        // before init, which uses themeImg, blurImg and recyclerView.
        ButterKnife.bind(this);
        initToolbar();
        init();
    }

    private void initToolbar() {
        getSupportActionBar().setElevation(0.01f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(TITLE);
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    private void init() {
        type = PrefManager.getThemeType(this);
        // Applied before the list is built, so the preview matches the saved theme before any tap.
        setNewTheme(type);

        ArrayList<ThemeModel> models = new ArrayList<>();
        // The list order does not follow the type numbers, so the adapter reports the model's type
        // rather than its position. For example, outside the window, position 1 is nature, which
        // reports type 2.
        if (isRamadan())
            models.add(new ThemeModel(R.drawable.ramazan, 3, getString(R.string.theme_ramadan)));
        models.add(new ThemeModel(R.drawable.cami, 0, getString(R.string.theme_mosque)));
        models.add(new ThemeModel(R.drawable.doga, 2, getString(R.string.theme_nature)));
        models.add(new ThemeModel(R.drawable.sehir, 1, getString(R.string.theme_city)));
        ThemeAdapter adapter = new ThemeAdapter(models, this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Returns true only when the current time lies strictly between the start and end of one of
     * two fixed windows. If a bound fails to parse, the error is printed and the result is false.
     */
    private boolean isRamadan() {
        try {
            Date start2018 = dateFormat.parse("15.05.2018 00:00");
            Date end2018 = dateFormat.parse("17.06.2018 23:59");
            Date start2019 = dateFormat.parse("05.05.2019 00:00");
            Date end2019 = dateFormat.parse("07.06.2019 23:59");
            Date now = new Date();
            return (now.after(start2018) && now.before(end2018)) || (now.after(start2019) && now.before(end2019));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads the theme picture into themeImg and a different picture, blurred with radius 25, into
     * blurImg, cross-fading both. A type that matches no case leaves the current images in place.
     */
    private void setNewTheme(int type) {
        switch (type) {
            case 0: //mosque
                Glide.with(ThemeActivity.this).load(R.drawable.cami_tema_1).crossFade().into(themeImg);
                Glide.with(ThemeActivity.this).load(R.drawable.cm1).bitmapTransform(new BlurTransformation(ThemeActivity.this, 25)).crossFade().into(blurImg);
                break;
            case 1: //city
                Glide.with(ThemeActivity.this).load(R.drawable.sehir_tema_1).crossFade().into(themeImg);
                Glide.with(ThemeActivity.this).load(R.drawable.ist2).bitmapTransform(new BlurTransformation(ThemeActivity.this, 25)).crossFade().into(blurImg);
                break;
            case 2: //nature
                Glide.with(ThemeActivity.this).load(R.drawable.doga_tema_1).crossFade().into(themeImg);
                Glide.with(ThemeActivity.this).load(R.drawable.doga1).bitmapTransform(new BlurTransformation(ThemeActivity.this, 25)).crossFade().into(blurImg);
                break;
            case 3: //ramadan
                Glide.with(ThemeActivity.this).load(R.drawable.ramazan_tema_1).crossFade().into(themeImg);
                Glide.with(ThemeActivity.this).load(R.drawable.rmz_04).bitmapTransform(new BlurTransformation(ThemeActivity.this, 25)).crossFade().into(blurImg);
                break;
        }
    }

    @OnClick(R.id.doneBtn)
    void onDoneClick() {
        // type is sent even when it is unchanged, so on RESULT_OK the caller always gets a theme
        // number.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("theme", type);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED and
                // the previewed choice is dropped.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int themeType) {
        type = themeType;
        setNewTheme(type);
    }
}
