/*
 * Settings screen for prayer-time silent mode, call blocking and the auto-reply SMS. On open, it
 * loads saved preferences into the switches, checkboxes, spinners and message box. It then adds
 * listeners that keep each spinner enabled only while its checkbox is ticked. Saving from the menu
 * checks the before and after minute offsets, starts a background task that schedules or cancels
 * the alarms, and writes the preferences. The task closes the screen once the alarms are updated.
 */
package tr.gov.elbedor.namazvakti.settings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.baseclass.BaseActivity;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;

public class SilentModeActivity extends BaseActivity {

    private static final int TITLE = R.string.subtitle_at_pray;

    @BindView(R.id.praySwitch) SwitchCompat praySwitch;
    @BindView(R.id.beforeCheck) CheckBox beforeCheck;
    @BindView(R.id.beforeSpinner) AppCompatSpinner beforeSpinner;
    @BindView(R.id.afterCheck) CheckBox afterCheck;
    @BindView(R.id.afterSpinner) AppCompatSpinner afterSpinner;
    @BindView(R.id.blockSwitch) SwitchCompat blockSwitch;
    @BindView(R.id.messageSwitch) SwitchCompat messageSwitch;
    @BindView(R.id.messageEdt) EditText messageEdt;

    /**
     * Labels from R.array.silent_array, each a minute count that may be followed by " dk". Spinner
     * positions index into this array, and position 0 is the entry the screen treats as off.
     */
    private String[] spinnerArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silent_mode);
        // Binding must follow setContentView so the views exist, and must come before init, which
        // reads the bound fields.
        ButterKnife.bind(this);

        initToolbar();

        init();

        setListeners();

    }

    @SuppressLint("RestrictedApi")
    private void initToolbar() {

        getSupportActionBar().setElevation(0.01f);

        // Added back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(TITLE);

        getSupportActionBar().setShowHideAnimationEnabled(true);

    }

    private void init() {

        // Loaded before any spinner selection, because getPositionFromArray and actionSave index
        // this array.
        spinnerArray =  getResources().getStringArray(R.array.silent_array);

        praySwitch.setChecked(PrefManager.getSilentActive(this));

        blockSwitch.setChecked(PrefManager.getCallBlockActive(this));

        messageSwitch.setChecked(PrefManager.getMessageActive(this));
        messageEdt.setText(PrefManager.getMessageText(this));

        // Visibility is set here by hand because the switch listener is attached only later in
        // setListeners, so setChecked above fires nothing.
        if (messageSwitch.isChecked()) {
            messageEdt.setVisibility(View.VISIBLE);
        } else {
            messageEdt.setVisibility(View.GONE);
        }

        // Stored as "before-after" minutes, so "10-5" gives before 10 and after 5. actionSave
        // writes the same form.
        String beforeAfter = PrefManager.getBeforeAfter(this);

        String before = beforeAfter.split("-")[0];
        String after = beforeAfter.split("-")[1];

        // A minute value with no matching label falls back to position 0, which then unticks that
        // checkbox below.
        beforeSpinner.setSelection(getPositionFromArray(Integer.parseInt(before)));
        afterSpinner.setSelection(getPositionFromArray(Integer.parseInt(after)));

        // Listeners are not attached yet, so the spinner is disabled directly here rather than
        // through the checkbox listener.
        if (beforeSpinner.getSelectedItemPosition() == 0) {
            beforeCheck.setChecked(false);
            beforeSpinner.setEnabled(false);
        } else {
            beforeCheck.setChecked(true);
        }

        if (afterSpinner.getSelectedItemPosition() == 0) {
            afterCheck.setChecked(false);
            afterSpinner.setEnabled(false);
        } else {
            afterCheck.setChecked(true);
        }

    }

    private void setListeners() {

        messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    messageEdt.setVisibility(View.VISIBLE);
                } else {
                    messageEdt.setVisibility(View.GONE);
                }
            }
        });

        // Unticking resets the spinner to position 0, so a disabled spinner cannot keep an old
        // offset that actionSave would still read.
        beforeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    beforeSpinner.setEnabled(true);
                } else {
                    beforeSpinner.setEnabled(false);
                    beforeSpinner.setSelection(0);
                }
            }
        });

        afterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    afterSpinner.setEnabled(true);
                } else {
                    afterSpinner.setEnabled(false);
                    afterSpinner.setSelection(0);
                }
            }
        });

    }

    /**
     * Linear search that compares each label, with " dk" removed, to val. It returns the first
     * match, or 0 when none matches. If the labels were "0 dk", "5 dk" and "10 dk", val 10 would
     * give 2. A label that is not a number after stripping makes parseInt throw.
     */
    private int getPositionFromArray(int val) {

        int pos = 0;

        for (int i = 0; i < spinnerArray.length; i++) {
            String tempVal = spinnerArray[i];
            String tempValInt = tempVal.replace(" dk", "").trim();
            if (Integer.parseInt(tempValInt) == val) {
                pos = i;
                break;
            }
        }

        return pos;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_silent_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The back arrow enabled in initToolbar arrives as android.R.id.home and closes the
            // screen without saving.
            case android.R.id.home:
                finish();
                return true;

            case R.id.item_save:

                actionSave();

                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private void actionSave() {

        // Offsets come from the label text, not the position, so "15 dk" becomes "15".
        String before = spinnerArray[beforeSpinner.getSelectedItemPosition()].replace(" dk", "").trim();
        String after = spinnerArray[afterSpinner.getSelectedItemPosition()].replace(" dk", "").trim();

        // With all three features off, the alarms are cancelled and the offsets play no part. The
        // preferences below are still saved.
        if (!praySwitch.isChecked() && !blockSwitch.isChecked() && !messageSwitch.isChecked()) {

            new UpdateAlarmTask(0, 0, false).execute();

        } else {

            // When any feature is on, at least one offset must be non-zero. If both are zero, only
            // a toast is shown: no task runs and nothing is written.
            if (Integer.parseInt(before) == 0 && Integer.parseInt(after) == 0) {
                Toast.makeText(this, getString(R.string.toast_freq_choose), Toast.LENGTH_LONG).show();
                return;
            } else {
                new UpdateAlarmTask(Integer.parseInt(before), Integer.parseInt(after), true).execute();
            }

        }

        // These writes run right after the task is started, without waiting for it. If the task
        // fails, the screen stays open, but these values are already stored.
        PrefManager.setMessageActive(this, messageSwitch.isChecked());
        PrefManager.setCallBlockActive(this, blockSwitch.isChecked());
        PrefManager.setSilentActive(this, praySwitch.isChecked());
        PrefManager.setMessageText(this, messageEdt.getText().toString());

        // Written in the same "before-after" form that init splits, such as "10-0".
        String beforeAfter = before + "-" + after;
        PrefManager.setBeforeAfter(this, beforeAfter);

    }

    /**
     * Schedules or cancels the silent-mode alarms off the UI thread, behind a progress dialog that
     * cannot be cancelled, then closes the screen, or shows an error and stays if that failed.
     */
    private class UpdateAlarmTask extends AsyncTask<String, Void, Boolean> {

        private int before;
        private int after;
        private boolean isSet;

        private ProgressDialog progressDialog;

        public UpdateAlarmTask(int before, int after, boolean isSet) {
            this.before = before;
            this.after = after;
            this.isSet = isSet;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SilentModeActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.toast_alarm_updating));
            progressDialog.show();
        }

        /**
         * Runs on a worker thread. Any exception from AlarmService becomes false instead of
         * crashing, and onPostExecute reports it.
         */
        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                AlarmService alarmService = new AlarmService(SilentModeActivity.this);

                if (isSet) {
                    alarmService.setAllForSilent(before, after);
                } else {
                    alarmService.cancelAllSilent();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The dialog is dismissed in both outcomes, and only success finishes the activity.
            progressDialog.dismiss();
            if (!aBoolean) {
                Toast.makeText(SilentModeActivity.this, getString(R.string.toast_error_when_process), Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SilentModeActivity.this, getString(R.string.toast_alarm_updated), Toast.LENGTH_LONG).show();
            finish();
        }

    }

}
