/*
 * Builds and drives one page of day times for the Screen in its arguments. onCreateView binds the
 * views, reads the arguments and calls loadViews, which finds today's index in the screen's day
 * list, wraps a ScreenAdapter for long-press drag-and-drop and starts a TimeListener on today's
 * Day. While the fragment is resumed, a Handler runnable calls onTimeTick every second to update
 * the countdown and re-find today's index, rebuilding the listener when the day changes.
 * TimeListener reports the current target through the onTarget callbacks, which set the background
 * image and tell the adapter which row to mark.
 */
package tr.gov.elbedor.namazvakti.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.Date;

import jp.satorufujiwara.scrolling.MaterialScrollingLayout;
import jp.satorufujiwara.scrolling.behavior.ParallaxBehavior;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.activity.SplashActivity;
import tr.gov.elbedor.namazvakti.baseclass.BaseFragment;
import tr.gov.elbedor.namazvakti.data.model.ImageModel;
import tr.gov.elbedor.namazvakti.data.model.ImageResponseModel;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.adapter.ScreenAdapter;
import tr.gov.elbedor.namazvakti.home.helper.ScreenBgHelper;
import tr.gov.elbedor.namazvakti.home.helper.TimeListener;
import tr.gov.elbedor.namazvakti.home.interfaces.EditClickListener;
import tr.gov.elbedor.namazvakti.home.interfaces.EditPositionActivity;
import tr.gov.elbedor.namazvakti.home.interfaces.TimeInterface;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.sqlite.DBHelper;
import tr.gov.elbedor.namazvakti.view.recyclerview.CustomRecyclerView;

public class ScreenFragment extends BaseFragment implements TimeInterface, EditClickListener {

    @BindView(R.id.recyclerView)           CustomRecyclerView recyclerView;
    @BindView(R.id.countDownTxt)           TextView countDownTxt;
    @BindView(R.id.countDownTitle)         TextView countDownTitle;
    @BindView(R.id.countDownLayout)        RelativeLayout countDownLayout;
    @BindView(R.id.materialScrollingLayout) MaterialScrollingLayout materialScrollingLayout;
    @BindView(R.id.image)                  ImageView imageViewBackground;

    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter        mWrappedAdapter;
    private RecyclerView.LayoutManager  mLayoutManager;

    private View inflatedView;
    private AppCompatActivity activity;
    private Screen screen;
    private DBHelper dbHelper;
    private int position;
    private Handler    mHandler;
    private Runnable   mRunnable;
    private boolean    isLast = false;
    private int        indexCurrentDay;
    private int        lastIndexCurrentDay;
    private String     lastImg;
    // Last mosque model, used for the place name once the adapter loses its target
    private ImageModel lastModel    = null;
    private int        lastTarget   = 99;
    private int        lastImgColor = 0xFF000000;
    private ArrayList<Integer> order;
    private TimeListener      mListener;
    private ScreenAdapter     adapter;

    /**
     * onCreateView reads these three keys back, so the fragment keeps its Screen across
     * re-creation; the Screen must be Serializable to be stored this way.
     */
    public static ScreenFragment newInstance(Screen screen, boolean isLast, int position) {
        ScreenFragment fragment = new ScreenFragment();
        Bundle args = new Bundle();
        args.putSerializable("screen", screen);
        args.putBoolean("isLast", isLast);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // loadViews needs the bound views, the arguments and what init sets up, so binding,
        // argument reading and init all come before it.
        inflatedView = inflater.inflate(R.layout.fragment_screen, container, false);
        activity = (AppCompatActivity) getActivity();
        ButterKnife.bind(this, inflatedView);

        screen   = (Screen) getArguments().getSerializable("screen");
        isLast   = getArguments().getBoolean("isLast", false);
        position = getArguments().getInt("position", 0);

        init();
        loadViews();
        return inflatedView;
    }

    private void loadViews() {
        // The saved row order is keyed by city and county name joined with an underscore, the same
        // key onEditClick hands the edit activity. 9 and 7 go in front and 10 at the end, so a
        // saved [1, 2, 3] reaches the adapter as [9, 7, 1, 2, 3, 10].
        order = PrefManager.getOrderList(getActivity().getApplicationContext(),
                screen.getCountyInfo().getCityName() + "_" + screen.getCountyInfo().getCountyName());
        order.add(0, 7);
        order.add(0, 9);
        order.add(10);

        initVariables();

        // Seeding lastIndexCurrentDay with today's index keeps the first tick off the day-changed
        // path.
        lastIndexCurrentDay = indexCurrentDay;
        // An index at or past the list size leaves no Day to show; then no adapter, drag manager,
        // listener or ticker is built and only a toast appears.
        if (indexCurrentDay < screen.getListDays().size()) {
            mLayoutManager = new LinearLayoutManager(getActivity());

            adapter = new ScreenAdapter(getActivity(), screen, indexCurrentDay, order, this);
            mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
            mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
            mRecyclerViewDragDropManager.setInitiateOnMove(false);

            // The list gets the drag manager's wrapper, not the ScreenAdapter itself; manager and
            // wrapper are released before a new pair is made, as onDestroyView and
            // onActivityResult do.
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);

            RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(mWrappedAdapter);
            recyclerView.setItemAnimator(animator);

            mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);

            materialScrollingLayout.addBehavior(countDownLayout, new ParallaxBehavior(2.5f));

            initModule();
        } else {
            Toast.makeText(getActivity(), getString(R.string.toast_date_error), Toast.LENGTH_LONG).show();
        }

        // Only the page created with isLast true closes HomeFragment's shared progress dialog, and
        // only while it is showing.
        if (isLast && HomeFragment.progressDialog != null && HomeFragment.progressDialog.isShowing()) {
            HomeFragment.progressDialog.dismiss();
        }
    }

    public void updateDailyAlarmViews() {
        if (adapter != null) adapter.updateDailyAlarmViews();
    }

    @Override
    public void onDestroyView() {
        // Release drag-and-drop resources
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }

        mLayoutManager = null;

        super.onDestroyView();
    }

    private void init() {
        activity = (AppCompatActivity) getActivity();
        dbHelper = DBHelper.with(getActivity());
        if (PrefManager.getThemeLight(getActivity()))
            lastImgColor = 0xFF455A64;
        else
            lastImgColor = 0xFF424242;
    }

    /**
     * Called on every tick with the current clock, so indexCurrentDay follows the date without any
     * other trigger.
     */
    private void initVariables() {
        indexCurrentDay = DateHelper.findItemPosition(screen.getListDays(),
                new Date(System.currentTimeMillis()));
    }

    private void setListeners() {
        boolean isTablet = this.isTablet;
    }

    private void initModule() {
        try {
            mListener = new TimeListener(this);
            // An out-of-range index falls back to the first day with a toast; failures here are
            // only printed, so the ticker below is still built.
            if (indexCurrentDay < screen.getListDays().size()) {
                mListener.init(screen.getListDays().get(indexCurrentDay));
            } else {
                try {
                    indexCurrentDay = 0;
                    mListener.init(screen.getListDays().get(indexCurrentDay));
                    Toast.makeText(getActivity(), getString(R.string.toast_date_error), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler  = new Handler();
        // Each run reposts whatever mRunnable and mHandler hold after onTimeTick, so when a tick
        // calls initModule the newly built pair carries the ticking on. With no activity nothing
        // is posted and ticking waits for onResume.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Stop ticking once detached from the activity
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onTimeTick();
                            mHandler.postDelayed(mRunnable, 1000);
                        }
                    });
                }
            }
        };
    }

    public void onTimeTick() {
        try {
            String date, time;
            // Target indexes below TIME_NEXT_FASTING point into today's times list; at or above it
            // the countdown runs to the next day's fasting time, and with no next day the ticker
            // is stopped and SplashActivity is opened.
            if (mListener.getTargetIndex() < TimeListener.TIME_NEXT_FASTING) {
                date = screen.getListDays().get(indexCurrentDay).getChristianEraDateShort();
                time = screen.getListDays().get(indexCurrentDay).getTimes().get(mListener.getTargetIndex());
            } else {
                if (screen.getListDays().size() > indexCurrentDay + 1) {
                    date = screen.getListDays().get(indexCurrentDay + 1).getChristianEraDateShort();
                    time = screen.getListDays().get(indexCurrentDay + 1).getFasting();
                } else {
                    // No next day left in the data, restart the app to reload
                    if (mHandler != null && mRunnable != null)
                        mHandler.removeCallbacks(mRunnable);

                    Intent i = new Intent(getActivity(), SplashActivity.class);
                    getActivity().startActivity(i);
                    getActivity().finish();
                    return;
                }
            }

            // The countdown is formatted before indexCurrentDay is refreshed, so it uses the day
            // the target was taken from.
            String countdownTxt = DateHelper.formatCountdown(time, date);

            initVariables();

            // An index of exactly 30 restarts from SplashActivity in a new, cleared task instead
            // of updating the page.
            if (indexCurrentDay == 30) {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
            } else {
                // A changed day index (say 4 last tick, 5 now) or countdown text containing '-'
                // rebuilds listener and ticker and redraws the list; otherwise the text is shown
                // and the listener keeps listening, or is re-initialised when the adapter has no
                // marked target.
                if (lastIndexCurrentDay != indexCurrentDay || countdownTxt.contains("-")) {
                    initModule();
                    adapter.notifyDataSetChanged();
                    mListener.init(screen.getListDays().get(indexCurrentDay));
                } else {
                    countDownTxt.setText(countdownTxt);
                    if (adapter.isTargetSet())
                        mListener.listen(screen.getListDays().get(indexCurrentDay));
                    else
                        mListener.init(screen.getListDays().get(indexCurrentDay));
                }
            }

            // Stored after each successful tick for the next comparison; an exception above skips
            // this and is only logged.
            lastIndexCurrentDay = indexCurrentDay;
        } catch (Exception e) {
            Log.e("onTickTimer", String.valueOf(e));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // lastImg is set only by setTargetBackground when the county has a stored image set,
            // so this reloads the last picture it chose.
            Glide.with(getActivity()).load(lastImg).crossFade().into(imageViewBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each target callback from TimeListener is dropped while the fragment is not attached, since
     * setTargetBackground needs the activity and resources.
     */
    @Override
    public void onTargetFasting() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_FASTING);
    }

    @Override
    public void onTargetSun() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_SUN);
    }

    @Override
    public void onTargetMidday() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_MIDDAY);
    }

    @Override
    public void onTargetMidafternoon() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_MIDAFTERNOON);
    }

    @Override
    public void onTargetNight() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_NIGHT);
    }

    @Override
    public void onTargetIsha() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_ISHA);
    }

    @Override
    public void onTargetNextFasting() {
        if (isAdded()) setTargetBackground(TimeListener.TIME_NEXT_FASTING);
    }

    /**
     * Unlike onTimeTick this builds no new ticker; it re-points the listener at today's Day and
     * redraws the list, each step caught separately so one failure doesn't stop the other.
     */
    @Override
    public void onDayChanged() {
        try {
            indexCurrentDay = DateHelper.findItemPosition(screen.getListDays(), new Date(System.currentTimeMillis()));
            if (indexCurrentDay < screen.getListDays().size())
                mListener.init(screen.getListDays().get(indexCurrentDay));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image work happens only when target differs from lastTarget, whose start value 99 only has
     * to differ from the first target for the first call to load a picture. With no stored image
     * set for the county, the theme's bundled drawable is shown (theme types 0 to 3; any other
     * loads nothing) and no place name is passed.
     */
    private void setTargetBackground(int target) {
        int themeType = PrefManager.getThemeType(getActivity());
        ImageResponseModel imagePath = PrefManager.getImagePath(
                getActivity(), screen.getCountyInfo().getCountyId());
        if (lastTarget != target) {
            if (imagePath == null) {
                if (themeType == 0)
                    Glide.with(getActivity()).load(R.drawable.cami_1).crossFade().into(imageViewBackground);
                else if (themeType == 1)
                    Glide.with(getActivity()).load(R.drawable.sehir_1).crossFade().into(imageViewBackground);
                else if (themeType == 2)
                    Glide.with(getActivity()).load(R.drawable.doga_1).crossFade().into(imageViewBackground);
                else if (themeType == 3)
                    Glide.with(getActivity()).load(R.drawable.rmz_04).crossFade().into(imageViewBackground);

                adapter.setTargetBackground(target, false, "");
            } else {
                // target % 6 folds targets into six picture slots, so a target of 7 would share
                // slot 1 with target 1.
                String currentImg = ScreenBgHelper.getBg(getActivity(), target % 6, position, imagePath);
                lastModel = imagePath.mosque;
                // A picture is loaded only when its address differs from lastImg; an empty address
                // or " - " falls back to the theme drawable. Theme type 0 also sends the mosque's
                // place name, Turkish when the locale language is tr and English otherwise.
                if (!currentImg.equals(lastImg)) {
                    Log.e("ScreenFragment", "target: " + target + ", currentImg: " + currentImg + ", lastImg: " + lastImg);
                    lastImg = currentImg;

                    if (isAdded()) {
                        if (!TextUtils.isEmpty(lastImg) && !lastImg.equals(" - ")) {
                            Glide.with(getActivity()).load(lastImg).crossFade().into(imageViewBackground);
                        } else {
                            if (themeType == 0)
                                Glide.with(getActivity()).load(R.drawable.cami_1).crossFade().into(imageViewBackground);
                            else if (themeType == 1)
                                Glide.with(getActivity()).load(R.drawable.sehir_1).crossFade().into(imageViewBackground);
                            else if (themeType == 2)
                                Glide.with(getActivity()).load(R.drawable.doga_1).crossFade().into(imageViewBackground);
                            else if (themeType == 3)
                                Glide.with(getActivity()).load(R.drawable.rmz_04).crossFade().into(imageViewBackground);
                        }
                    }

                    if (themeType == 0) {
                        String lang = getResources().getConfiguration().locale.getLanguage();
                        adapter.setTargetBackground(target, true,
                                lang.equals("tr") ? imagePath.mosque.placeNameTR : imagePath.mosque.placeNameEN);
                    } else {
                        adapter.setTargetBackground(target, false, "");
                    }
                } else {
                    // Same picture, so the place name shown stays; only the new target is marked.
                    adapter.setTargetBackground(target, false, "");
                }
            }
            lastTarget = target;
        }

        // Runs on every call, even with an unchanged target, so a rebuilt adapter that lost its
        // marked row gets it back, with lastModel's place name for theme type 0 once a model has
        // been seen.
        if (!adapter.isTargetSet()) {
            if (themeType == 0 && lastModel != null) {
                String lang = getResources().getConfiguration().locale.getLanguage();
                adapter.setTargetBackground(target, true,
                        lang.equals("tr") ? lastModel.placeNameTR : lastModel.placeNameEN);
            } else {
                adapter.setTargetBackground(target, false, "");
            }
        }
    }

    @Override
    public void onPause() {
        try {
            // Stops ticking and drops any drag in progress; if loadViews never built these, the
            // resulting exception is only printed.
            mHandler.removeCallbacks(mRunnable);
            mRecyclerViewDragDropManager.cancelDrag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting with no delay refreshes the countdown at once on return; both fields stay null
        // when loadViews found no day to show.
        if (mHandler != null && mRunnable != null)
            mHandler.postDelayed(mRunnable, 0);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null && mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5000, the one onEditClick starts with, is handled: the list scrolls to
        // the top and loadViews re-reads the order saved under the same key and rebuilds the list.
        if (requestCode != 2000 && requestCode == 5000) {
            recyclerView.smoothScrollToPosition(0);
            // loadViews builds a new drag manager and wrapper, so the current ones are let go.
            if (mRecyclerViewDragDropManager != null) mRecyclerViewDragDropManager.release();
            if (mWrappedAdapter != null) WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            loadViews();
        }
    }

    @Override
    public void onEditClick() {
        // The screenName extra is the same city_county key loadViews reads the saved order with,
        // so edits made there reach this page when the result comes back.
        Intent intent = new Intent(getActivity(), EditPositionActivity.class);
        intent.putExtra("screenName",
                screen.getCountyInfo().getCityName() + "_" + screen.getCountyInfo().getCountyName());
        startActivityForResult(intent, 5000);
    }
}
