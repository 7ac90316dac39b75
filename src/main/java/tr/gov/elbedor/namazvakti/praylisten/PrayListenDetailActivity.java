/*
 * Plays one prayer recording from the app assets and shows its reading and meaning pages, moving
 * through the list passed in the intent. onCreate binds the views, then init loads the list and
 * index, creates the MediaPlayer, plays the chosen item and starts a periodic updater for the
 * progress bar and time labels. playAudio is the single path for switching tracks: it resets the
 * player, loads and starts the asset, and rebuilds the pager and titles. Next and previous wrap
 * around the list, and a finished track moves on to the next.
 */
package tr.gov.elbedor.namazvakti.praylisten;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;
import java.util.ArrayList;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;

/**
 * Namaz Dinle listesinde secili olan namazin detaylarini gosterdigimiz Activitydir
 * Kullanicinin onceki sonraki secenekleri ve parca okunurken sayaci buradadir
 */
public class PrayListenDetailActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    @BindView(R.id.nameTxt)
    TextView name;

    @BindView(R.id.growingTxt)
    TextView growing;

    @BindView(R.id.remainingTxt)
    TextView remaining;

    @BindView(R.id.prevBtn)
    Button prev;

    @BindView(R.id.nextBtn)
    Button next;

    @BindView(R.id.playCheckBox)
    CheckBox play;

    @BindView(R.id.progress)
    ProgressBar progress;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.listLayout)
    LinearLayout listLayout;

    private MediaPlayer player;
    private ArrayList<PrayListenModel> items;
    private int index;
    private DetailPagerAdapter adapter;
    private UIUpdater updater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray_listen_detail);
        ButterKnife.bind(this);

        init();
        initToolbar();
        setListeners();
    }

    private void init() {

        // Expects a non-empty serializable list under "items" and a valid "index", which defaults
        // to 0.
        items = (ArrayList<PrayListenModel>) getIntent().getSerializableExtra("items");
        index = getIntent().getIntExtra("index", 0);
        player = new MediaPlayer();
        // Views are already bound here, which this first playAudio needs to write the name, pager
        // and tabs. The completion listener is attached only afterwards, in setListeners.
        playAudio(items.get(index));

        //Progress bar i surekle ilerletecek olan Updater yaratiliyor
        updater = new UIUpdater(new Runnable() {
            @Override
            public void run() {
                // Ticks do nothing unless audio is playing, so the bar and labels hold still while
                // paused. Max is set on every tick because each track has its own duration.
                if (player != null && player.isPlaying())
                {
                    progress.setMax(player.getDuration());
                    progress.setProgress(player.getCurrentPosition());
                    updateRemainingGrowing();
                }
            }
        }, 1000);

        //Updater baslatiliyor
        updater.startUpdates();
    }

    //Eger tablet ise widthi ayarlanmasi gereken RelativeLayout bu metodda yapiliyor
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout rl = findViewById(R.id.tabletLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.layout_width), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.setLayoutParams(params);
    }

    private void setListeners() {
        player.setOnCompletionListener(this);
        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrayListenDetailActivity.this.finish();
            }
        });
    }

    //Sonraki Butonuna basildiginda ses dosyasi indexi bir artirilir ve buna gore baska okunus send edilip okutulur
    @OnClick(R.id.nextBtn)
    void nextClick(){
        index++;
        // Modulo wraps past the end: with 5 items, index 4 becomes 5 and then 0.
        index %= items.size();
        playAudio(items.get(index));
    }

    //Onceki Butonuna basildiginda ses dosyasi indexi bir azaltilir ve buna gore baska okunus send edilip okutulur
    @OnClick(R.id.prevBtn)
    void prevClick(){
        index--;
        // Java's % keeps the sign. From index 0 with 5 items, -1 % 5 is -1, and the check below
        // turns it into 5 + -1 = 4, the last item.
        index %= items.size();
        if (index < 0) {
            index = items.size() + index;
        }
        playAudio(items.get(index));

    }

    @OnClick(R.id.playCheckBox)
    void playClick(){
        // The checkbox has already toggled when the click arrives, so checked means the user asked
        // to play.
        if (play.isChecked()) {
            player.start();
        } else {
            player.pause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Falan namaz baslikli bir toolbar olusturuyoruz
    private void initToolbar() {
        getSupportActionBar().setElevation(0.01F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(items.get(index).name);
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    private void editToolbarTitle(PrayListenModel toolbarItem) {
        getSupportActionBar().setTitle(toolbarItem.name);
    }

    //Media bittiginden otomatik olarak sonrakini calistir
    @Override
    public void onCompletion(MediaPlayer mp) {
        // performClick goes through the bound click handler, so nextClick runs and starts the
        // following track, wrapping to the first.
        next.performClick();
    }

    @Override
    protected void onPause() {
        // Audio is paused and the play box unchecked so the box matches the player when the screen
        // returns.
        player.pause();
        play.setChecked(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //Icinden cikinca player ve updater thread'i cokmeli
        if (player != null) {
            player.release();
        }
        if (updater != null)
            updater.stopUpdates();
        super.onDestroy();
    }

    //Secilen dosyayi calistir, sayfalari ve sayaci guncelle
    private void playAudio(PrayListenModel item){

        // stop then reset brings the player back to idle so a new data source can be set, which
        // lets playAudio serve every track switch.
        player.stop();
        player.reset();
        try {

            //Ezan ve sala dosyalari alarm_ringtones klasorunde, digerleri prayer_listen klasorunde
            String path;
            // The check is a case-sensitive substring test on the file name, so any name
            // containing one of these words is read from alarm_ringtones.
            if (item.file.contains("Sabah Ezani") || item.file.contains("Ogle Ezani") ||
                    item.file.contains("Ikindi Ezani") || item.file.contains("Aksam Ezani") ||
                    item.file.contains("Yatsi Ezani") || item.file.contains("Sala"))
                path = "alarm_ringtones/";
            else
                path = "prayer_listen/";

            // openFd works only for assets stored uncompressed in the package. Its start offset
            // and length tell setDataSource which slice of the package to play.
            AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd(path + item.file);
            player.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            player.prepare();
            progress.setProgress(0);
            player.seekTo(0);
            player.start();
            name.setText(item.name);
            // A new adapter per track rebuilds the reading and meaning pages for this item, and
            // setupWithViewPager then recreates the tabs from its page titles.
            adapter = new DetailPagerAdapter(
                    getFragmentManager(), this, item.content, item.meaning);

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            editToolbarTitle(item);
            updateRemainingGrowing();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateRemainingGrowing() {
        int currentPosition = player.getCurrentPosition();
        // Example: at 125500 ms, seconds are 125 % 60 = 5 and minutes are 2, shown as 02 : 05.
        // Minutes also wrap at 60, so hours are not shown.
        int growingSeconds = (currentPosition / 1000) % 60;
        int growingMinutes = (currentPosition / (1000 * 60)) % 60;
        growing.setText(String.format("%02d" + " : " + "%02d", growingMinutes, growingSeconds));
        int remainingTime = player.getDuration() - player.getCurrentPosition();
        int remainingSeconds = (remainingTime / 1000) % 60;
        int remainingMinutes = (remainingTime / (1000 * 60)) % 60;
        remaining.setText(String.format("%02d" + " : " + "%02d", remainingMinutes, remainingSeconds));
    }
}
