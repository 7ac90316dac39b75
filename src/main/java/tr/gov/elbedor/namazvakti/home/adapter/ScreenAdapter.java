/*
 * Drives a reorderable home screen list in a RecyclerView. Each entry of the order list is one
 * segment id from 0 to 10, and that id serves as the view type, the stable item id and the layout
 * choice. Binding reads the Day at indexCurrentDay from the Screen, plus the following six days
 * for the timetable, and fills the matching segment views. The verse, hadith, invocation,
 * timetable and countdown holders are kept in fields so outside calls can update them without a
 * rebind. Daily alarm toggles write a PrefManager flag and then set or cancel an AlarmService
 * daily alarm. Dragging by a segment's handle, checked in onCheckCanStartDrag, reaches onMoveItem,
 * which keeps the first two and the last slots fixed, rewrites the order list and saves it under a
 * city_county key.
 */
package tr.gov.elbedor.namazvakti.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.Calendar;

import tr.gov.elbedor.namazvakti.R;
import tr.gov.elbedor.namazvakti.helper.DateHelper;
import tr.gov.elbedor.namazvakti.helper.PrefManager;
import tr.gov.elbedor.namazvakti.home.MeccaMapActivity;
import tr.gov.elbedor.namazvakti.home.helper.AssetHelper;
import tr.gov.elbedor.namazvakti.home.helper.MoonController;
import tr.gov.elbedor.namazvakti.home.interfaces.EditClickListener;
import tr.gov.elbedor.namazvakti.model.Day;
import tr.gov.elbedor.namazvakti.model.HadithModel;
import tr.gov.elbedor.namazvakti.model.InvocationModel;
import tr.gov.elbedor.namazvakti.model.Screen;
import tr.gov.elbedor.namazvakti.model.VerseModel;
import tr.gov.elbedor.namazvakti.reminder.AlarmService;
import tr.gov.elbedor.namazvakti.util.ViewUtils;

/**
 * Acts both as the RecyclerView adapter and as the drag adapter of the advanced RecyclerView
 * library, so one order list answers the position, type, id and move queries of both.
 */
public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.MyViewHolder> implements DraggableItemAdapter<ScreenAdapter.MyViewHolder> {
    /**
     * Source of the day list and of the county info used for titles, distance, the map extra and
     * the saved order key.
     */
    private Screen screen;
    /**
     * Index of today in screen.getListDays(). The timetable reads this index through index + 6, so
     * the list needs at least seven days from here or get() throws IndexOutOfBoundsException; e.g.
     * with index 3 it reads days 3 to 9, so ten days are needed.
     */
    private int indexCurrentDay = 0;
    private MoonController moonController;
    /**
     * Last bound holder of each kind, null until that segment is first bound. Outside calls such
     * as setCountDownTxt and setTargetBackground write through these without a rebind.
     */
    private MyViewHolder timeTableViewHolder, hadithViewHolder, verseViewHolder, invocationViewHolder, countDownViewHolder;
    private Context context;
    /**
     * Plain text of the last successfully rendered verse, invocation and hadith, read by the share
     * buttons at click time; a failed load leaves the previous value in place.
     */
    private String verseStr, invocationStr, hadithStr;
    private AlarmService alarmService;
    private EditClickListener editListener;
    /**
     * True only after setTargetBackground found a bound timetable to colour, false when it found
     * none.
     */
    private boolean isTargetSet = false;
    /**
     * Mosque name shown by the edit segment. Only setTargetBackground changes it, and setEdit
     * reads it at bind time, so a new name shows once the edit segment is bound again.
     */
    private String mosqueName = "";
    private ShortCutGridAdapter adapter;

    /**
     * Segment ids in display order. The constructor keeps the caller's list object itself and
     * onMoveItem changes it in place, so the caller's list reflects each move.
     */
    private ArrayList<Integer> order;

    /**
     * The AlarmService and MoonController built here live as long as the adapter and are shared by
     * every bind and click handler.
     */
    public ScreenAdapter(Context context, Screen screen, int indexCurrentDay, ArrayList<Integer> order, EditClickListener editListener) {
        this.order = order;
        this.screen = screen;
        this.indexCurrentDay = indexCurrentDay;
        moonController = new MoonController();

        this.context = context;
        alarmService = new AlarmService(context);
        this.editListener = editListener;
        // Stable ids equal the segment ids, which lets RecyclerView follow a segment across moves;
        // this needs each id to appear only once in order.
        setHasStableIds(true);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // An id outside 0 to 10 matches no case and leaves view null, which is then handed to the
        // MyViewHolder constructor.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_verse, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_hadith, viewGroup, false);
                break;
            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_invocation, viewGroup, false);
                break;
            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_shortcuts, viewGroup, false);
                break;
            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_sunandmoon, viewGroup, false);
                break;
            case 5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_meccatimeanddirection, viewGroup, false);
                break;
            case 6:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_mecca_compass, viewGroup, false);
                break;
            case 7:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_timetable, viewGroup, false);
                break;
            case 8:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_countdown, viewGroup, false);
                break;
            case 9:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_space, viewGroup, false);
                break;
            case 10:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_edit, viewGroup, false);
                break;
        }
        // The view type is passed on so the holder looks up only that layout's views; the fields
        // of every other segment stay null in it.
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Ids 3, 8 and 9 get no data here. The verse, hadith, invocation, timetable and countdown
        // holders are remembered after binding, so later calls from outside can update them
        // without a rebind.
        switch (order.get(position)) {
            case 0:
                setVerse(myViewHolder);
                setVerseViewHolder(myViewHolder);
                break;
            case 1:
                setHadith(myViewHolder);
                setHadithViewHolder(myViewHolder);
                break;
            case 2:
                setInvocation(myViewHolder);
                setInvocationViewHolder(myViewHolder);
                break;
            case 3:
                break;
            case 4:
                setSunAndMoon(myViewHolder);
                break;
            case 5:
                setMeccaTimeAndDegree(myViewHolder);
                break;
            case 6:
                setMeccaCompass(myViewHolder);
                break;
            case 7:
                setTimeTable(myViewHolder);
                setTimeTableViewHolder(myViewHolder);
                break;
            case 8:
                countDownViewHolder = myViewHolder;
                break;
            case 9:
                break;
            case 10:
                setEdit(myViewHolder);
                break;
        }
    }

    /**
     * The segment id is the view type, so a recycled holder is reused only for the same segment
     * and its looked-up fields match the layout.
     */
    @Override
    public int getItemViewType(int position) {
        return order.get(position);
    }

    /**
     * The same segment id, widened to long, serves as the stable id enabled in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return order.get(position);
    }

    /**
     * One row per entry in order; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return order.size();
    }

    public void setVerseViewHolder(MyViewHolder verseViewHolder) {
        this.verseViewHolder = verseViewHolder;
    }

    public void setHadithViewHolder(MyViewHolder hadithViewHolder) {
        this.hadithViewHolder = hadithViewHolder;
    }

    public void setInvocationViewHolder(MyViewHolder invocationViewHolder) {
        this.invocationViewHolder = invocationViewHolder;
    }

    public void setTimeTableViewHolder(MyViewHolder timeTableViewHolder) {
        this.timeTableViewHolder = timeTableViewHolder;
    }

    /**
     * Null until the timetable segment has been bound.
     */
    public MyViewHolder getTimeTableViewHolder() {
        return this.timeTableViewHolder;
    }

    /**
     * Does nothing until the countdown segment has been bound.
     */
    public void setCountDownTxt(String txt) {
        if (countDownViewHolder != null)
            countDownViewHolder.countDownTxt.setText(txt);
    }

    /**
     * Refreshes the three daily alarm icons after their flags change elsewhere, using the same
     * mapping as bind and click: bildirim_al while the flag is set, bildirim_alma otherwise. A
     * segment not yet bound is skipped.
     */
    public void updateDailyAlarmViews() {
        // The else belongs to the inner if, so when the holder or its icon is missing nothing is
        // set at all.
        if (verseViewHolder != null && verseViewHolder.verseAlarm != null)
            if (PrefManager.isVerseDailyActive(context))
                verseViewHolder.verseAlarm.setImageResource(R.drawable.bildirim_al);
            else
                verseViewHolder.verseAlarm.setImageResource(R.drawable.bildirim_alma);

        if (hadithViewHolder != null && hadithViewHolder.hadithAlarm != null)
            if (PrefManager.isHadithDailyActive(context))
                hadithViewHolder.hadithAlarm.setImageResource(R.drawable.bildirim_al);
            else
                hadithViewHolder.hadithAlarm.setImageResource(R.drawable.bildirim_alma);

        if (invocationViewHolder != null && invocationViewHolder.invocationAlarm != null)
            if (PrefManager.isInvocationDailyActive(context))
                invocationViewHolder.invocationAlarm.setImageResource(R.drawable.bildirim_al);
            else
                invocationViewHolder.invocationAlarm.setImageResource(R.drawable.bildirim_alma);
    }

    /**
     * Highlights one column of the bound timetable. Every candidate cell is first set back to
     * white and normal weight, so only the new target stays accented. When no timetable is bound,
     * the call only records false in isTargetSet and leaves the mosque name as it was.
     */
    public void setTargetBackground(int target, boolean updateMosque, String mosqueName) {
        MyViewHolder myViewHolder = getTimeTableViewHolder();
        // Only a holder made for view type 7 has dayOneRow, so this check also confirms the saved
        // holder is a timetable.
        if (myViewHolder != null && myViewHolder.dayOneRow != null) {
            setIsTargetSet(true);
            // With updateMosque false the stored name is kept, whatever the mosqueName argument
            // holds.
            if (updateMosque)
                this.mosqueName = mosqueName;
            // The reset covers today's six time cells, the six title cells and tomorrow's fasting
            // cell, which are exactly the cells the switch below can accent.
            Resources resources = myViewHolder.dayOneRow.getContext().getResources();
            ((TextView) myViewHolder.dayOneRow.getChildAt(1)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(2)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(3)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(4)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(5)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(6)).setTextColor(resources.getColor(R.color.white));

            ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayTitleRow.getChildAt(2)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayTitleRow.getChildAt(3)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayTitleRow.getChildAt(4)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayTitleRow.getChildAt(5)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayTitleRow.getChildAt(6)).setTextColor(resources.getColor(R.color.white));

            ((TextView) myViewHolder.dayTwoRow.getChildAt(1)).setTextColor(resources.getColor(R.color.white));
            ((TextView) myViewHolder.dayOneRow.getChildAt(1)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayOneRow.getChildAt(2)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayOneRow.getChildAt(3)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayOneRow.getChildAt(4)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayOneRow.getChildAt(5)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayOneRow.getChildAt(6)).setTypeface(null, Typeface.NORMAL);

            ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayTitleRow.getChildAt(2)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayTitleRow.getChildAt(3)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayTitleRow.getChildAt(4)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayTitleRow.getChildAt(5)).setTypeface(null, Typeface.NORMAL);
            ((TextView) myViewHolder.dayTitleRow.getChildAt(6)).setTypeface(null, Typeface.NORMAL);

            ((TextView) myViewHolder.dayTwoRow.getChildAt(1)).setTypeface(null, Typeface.NORMAL);
            // Targets 0 to 5 select today's cells 1 to 6, in the order setRow fills them; e.g.
            // target 3 lights cell 4, the midafternoon time. Target 6 selects cell 1 of tomorrow's
            // row, tomorrow's fasting time, along with the first title cell. Any other value leaves
            // every column reset.
            switch (target) {
                case 0:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(1)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(1)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTypeface(null, Typeface.BOLD);
                    break;
                case 1:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(2)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(2)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(2)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(2)).setTypeface(null, Typeface.BOLD);
                    break;
                case 2:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(3)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(3)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(3)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(3)).setTypeface(null, Typeface.BOLD);
                    break;
                case 3:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(4)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(4)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(4)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(4)).setTypeface(null, Typeface.BOLD);
                    break;
                case 4:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(5)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(5)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(5)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(5)).setTypeface(null, Typeface.BOLD);
                    break;
                case 5:
                    ((TextView) myViewHolder.dayOneRow.getChildAt(6)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(6)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayOneRow.getChildAt(6)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(6)).setTypeface(null, Typeface.BOLD);
                    break;
                case 6:
                    ((TextView) myViewHolder.dayTwoRow.getChildAt(1)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTextColor(resources.getColor(R.color.colorAccent));
                    ((TextView) myViewHolder.dayTwoRow.getChildAt(1)).setTypeface(null, Typeface.BOLD);
                    ((TextView) myViewHolder.dayTitleRow.getChildAt(1)).setTypeface(null, Typeface.BOLD);
                    break;
            }
        } else
            setIsTargetSet(false);
    }

    /**
     * Fills the hadith segment for today and wires its share and alarm buttons; setVerse and
     * setInvocation repeat these steps with their own model fields, flags and alarm keys.
     */
    private void setHadith(final MyViewHolder holder) {
        try {
            // The current day's short Christian era date is the lookup key given to AssetHelper.
            HadithModel hadithModel = AssetHelper.getHadithOfDay(context, screen.getListDays().get(indexCurrentDay).getChristianEraDateShort(), null);
            // The source goes after a blank line inside a font tag coloured #009BFD: the text, two
            // breaks, then the source.
            String hadithString = hadithModel.hadis + "<br /> <br /> <font color='#009BFD'>" + hadithModel.kaynak + "</font>";
            holder.hadithTxt.setText(Html.fromHtml(hadithString), TextView.BufferType.SPANNABLE);
            // toString drops the spans, keeping a plain copy with the line breaks for the share
            // intent.
            hadithStr = Html.fromHtml(hadithString).toString();
        } catch (Exception ex) {
            // Any failure, including a missing day at indexCurrentDay, shows the error string and
            // leaves hadithStr unchanged.
            ex.printStackTrace();
            holder.hadithTxt.setText(holder.view.getContext().getString(R.string.error));
        }

        // The icon is set from the stored flag on every bind, since a recycled holder may still
        // show the icon of an earlier state.
        if (PrefManager.isHadithDailyActive(context))
            holder.hadithAlarm.setImageResource(R.drawable.bildirim_al);
        else
            holder.hadithAlarm.setImageResource(R.drawable.bildirim_alma);

        // Reads hadithStr when tapped, not when bound, so it shares the text of the latest bind;
        // the subject joins the app subject and the hadith label with " - ".
        holder.hadithShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with text/plain, wrapped in a chooser so the user picks the
                // receiving app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, holder.view.getContext().getString(R.string.about_mail_subject) + " - " + holder.view.getContext().getString(R.string.an_hadith));
                intent.putExtra(Intent.EXTRA_TEXT, hadithStr);
                holder.view.getContext().startActivity(Intent.createChooser(intent, holder.view.getContext().getString(R.string.share)));
            }
        });
        // Each tap flips the stored flag, then sets or cancels the daily "hadith" alarm and swaps
        // the icon, so flag, alarm and icon change together.
        holder.hadithAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefManager.isHadithDailyActive(context)) {
                    PrefManager.setHadithDailyActive(context, false);
                    alarmService.cancelDaily("hadith");
                    holder.hadithAlarm.setImageResource(R.drawable.bildirim_alma);
                } else {
                    PrefManager.setHadithDailyActive(context, true);
                    alarmService.setDaily("hadith");
                    holder.hadithAlarm.setImageResource(R.drawable.bildirim_al);
                }
            }
        });
    }

    /**
     * Same steps as setHadith, taking the VerseModel title and source and using the verse flag and
     * the "verse" alarm key.
     */
    private void setVerse(final MyViewHolder holder) {
        try {
            VerseModel verseModel = AssetHelper.getVerseOfDay(context, screen.getListDays().get(indexCurrentDay).getChristianEraDateShort(), null);
            String verseString = verseModel.title + "<br /> <br /> <font color='#009BFD'>" + verseModel.source + "</font>";
            holder.verseTxt.setText(Html.fromHtml(verseString), TextView.BufferType.SPANNABLE);
            verseStr = Html.fromHtml(verseString).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.verseTxt.setText(holder.view.getContext().getString(R.string.error));
        }

        if (PrefManager.isVerseDailyActive(context))
            holder.verseAlarm.setImageResource(R.drawable.bildirim_al);
        else
            holder.verseAlarm.setImageResource(R.drawable.bildirim_alma);

        // The subject ends with the verse label; the text is verseStr as it stands at the tap.
        holder.verseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, holder.view.getContext().getString(R.string.about_mail_subject) + " - " + holder.view.getContext().getString(R.string.an_verses));
                intent.putExtra(Intent.EXTRA_TEXT, verseStr);
                holder.view.getContext().startActivity(Intent.createChooser(intent, holder.view.getContext().getString(R.string.share)));
            }
        });

        // Toggles the verse flag and the "verse" daily alarm together, as in setHadith.
        holder.verseAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefManager.isVerseDailyActive(context)) {
                    PrefManager.setVerseDailyActive(context, false);
                    alarmService.cancelDaily("verse");
                    holder.verseAlarm.setImageResource(R.drawable.bildirim_alma);
                } else {
                    PrefManager.setVerseDailyActive(context, true);
                    alarmService.setDaily("verse");
                    holder.verseAlarm.setImageResource(R.drawable.bildirim_al);
                }
            }
        });
    }

    /**
     * Same steps as setHadith, with the InvocationModel pray and cite fields, the invocation flag
     * and the "invocation" alarm key.
     */
    private void setInvocation(final MyViewHolder holder) {
        try {
            InvocationModel invocationModel = AssetHelper.getInvocationOfDay(context, screen.getListDays().get(indexCurrentDay).getChristianEraDateShort(), null);
            String invocationString = invocationModel.pray + "<br /> <br /> <font color='#009BFD'>" + invocationModel.cite + "</font>";
            holder.invocationTxt.setText(Html.fromHtml(invocationString), TextView.BufferType.SPANNABLE);
            invocationStr = Html.fromHtml(invocationString).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.invocationTxt.setText(holder.view.getContext().getString(R.string.error));
        }

        if (PrefManager.isInvocationDailyActive(context))
            holder.invocationAlarm.setImageResource(R.drawable.bildirim_al);
        else
            holder.invocationAlarm.setImageResource(R.drawable.bildirim_alma);

        // Shares invocationStr under the app subject joined with the invocation label.
        holder.invocationShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, holder.view.getContext().getString(R.string.about_mail_subject) + " - " + holder.view.getContext().getString(R.string.an_invocation));
                intent.putExtra(Intent.EXTRA_TEXT, invocationStr);
                holder.view.getContext().startActivity(Intent.createChooser(intent, holder.view.getContext().getString(R.string.share)));
            }
        });

        // Toggles the invocation flag and the "invocation" daily alarm together.
        holder.invocationAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrefManager.isInvocationDailyActive(context)) {
                    PrefManager.setInvocationDailyActive(context, false);
                    alarmService.cancelDaily("invocation");
                    holder.invocationAlarm.setImageResource(R.drawable.bildirim_alma);
                } else {
                    PrefManager.setInvocationDailyActive(context, true);
                    alarmService.setDaily("invocation");
                    holder.invocationAlarm.setImageResource(R.drawable.bildirim_al);
                }
            }
        });
    }

    /**
     * Shows today's Mecca time cut to its first five characters and the county's compass degree; a
     * time such as 13:45:00 becomes 13:45.
     */
    private void setMeccaTimeAndDegree(MyViewHolder holder) {
        // A null or too short time throws here and is only logged, leaving the previous title
        // text, while the degree below is still set.
        try {
            holder.meccaTimeTitleTxt.setText(screen.getListDays().get(indexCurrentDay).getTimeOfMecca().substring(0, 5));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A degree sign is appended to the value, e.g. 152 is shown as 152°.
        holder.meccaDegreeTxt.setText(screen.getCountyInfo().getGeoCompassDegree() + "\u00B0");
    }

    /**
     * Builds the distance title from the county's city and county names and wires the map link.
     */
    private void setMeccaCompass(MyViewHolder holder) {
        // English puts the inner_for string before City-County, other languages put it after it:
        // title (inner_for City-County) against title (City-County inner_for).
        if (context.getResources().getConfiguration().locale.getLanguage().equals("en"))
            holder.meccaTitleTxt.setText(holder.view.getContext().getText(R.string.distance_to_mecca_title) + " (" + holder.view.getContext().getString(R.string.inner_for) + " " + screen.getCountyInfo().getCityName() + "-" + screen.getCountyInfo().getCountyName() + ")");
        else
            holder.meccaTitleTxt.setText(holder.view.getContext().getText(R.string.distance_to_mecca_title) + " (" + screen.getCountyInfo().getCityName() + "-" + screen.getCountyInfo().getCountyName() + " " + holder.view.getContext().getString(R.string.inner_for) + ")");
        // The distance is shown as given, followed by " KM".
        holder.meccaDistanceTxt.setText(screen.getCountyInfo().getDistance() + " KM");
        // Opens MeccaMapActivity with the county info under the "countyInfo" extra, started from
        // the adapter's context.
        holder.showMapTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeccaMapActivity.class);
                intent.putExtra("countyInfo", screen.getCountyInfo());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Wires the edit button to the listener and fills the mosque name and the year label.
     */
    private void setEdit(MyViewHolder holder) {
        holder.editTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editListener.onEditClick();
            }
        });
        // TextUtils.isEmpty is true for null or empty text, so the mosque line stays hidden until
        // setTargetBackground has stored a name.
        if (TextUtils.isEmpty(mosqueName))
            holder.mosqueTxt.setVisibility(View.GONE);
        else {
            holder.mosqueTxt.setVisibility(View.VISIBLE);
            holder.mosqueTxt.setText(mosqueName);
        }

        // The year is read from the device calendar each time the segment is bound.
        holder.currentYearTxt.setText(context.getString(R.string.main_elbedor) + " " + Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Refreshes the shortcut grid adapter when one is held; otherwise the call does nothing.
     */
    public void notifyShortcuts() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Fills the sun and moon segment from today's Day. Unlike setMeccaTimeAndDegree nothing here
     * is caught, so a null or too short time string throws out of the bind.
     */
    private void setSunAndMoon(MyViewHolder holder) {
        // The seek bar is set to progress 50 on every bind, independent of the time of day.
        holder.sunSeekbar.setProgress(50);
        holder.sunriseTxt.setText(screen.getListDays().get(indexCurrentDay).getSunrise().substring(0, 5));
        holder.sunsetTxt.setText(screen.getListDays().get(indexCurrentDay).getSunset().substring(0, 5));
        holder.meccaTimeTxt.setText(screen.getListDays().get(indexCurrentDay).getTimeOfMecca().substring(0, 5));
        // MoonController.convert turns the day's moon shape URL into what Glide loads; crossFade
        // animates the new image into moonImg.
        String moonShapeUrl = screen.getListDays().get(indexCurrentDay).getMoonShapeURL();
        Glide.with(context).load(moonController.convert(moonShapeUrl)).crossFade().into(holder.moonImg);
    }

    /**
     * Fills both date labels and the seven day rows, from indexCurrentDay to indexCurrentDay + 6.
     */
    private void setTimeTable(MyViewHolder holder) {
        // The UI language selects the month names below and the weekday labels through
        // DateHelper.formatDay.
        String language = context.getResources().getConfiguration().locale.getLanguage();

        String christianDate = DateHelper.formatDate(screen.getListDays().get(indexCurrentDay).getChristianEraDateShort());
        holder.christianDateTxt.setText(christianDate);

        String hegiraDate = screen.getListDays().get(indexCurrentDay).getHegiraDateLong();
        Resources resources = context.getResources();
        // Outside Turkish, each base month name is replaced by its localized string with plain
        // substring replacement, applied in turn to the whole date text.
        if (!language.equals("tr"))
            hegiraDate = hegiraDate.replace(resources.getString(R.string.base_muharrem), resources.getString(R.string.muharrem))
                    .replace(resources.getString(R.string.base_safer), resources.getString(R.string.safer))
                    .replace(resources.getString(R.string.base_rebiulevvel), resources.getString(R.string.rebiulevvel))
                    .replace(resources.getString(R.string.base_rebiulahir), resources.getString(R.string.rebiulahir))
                    .replace(resources.getString(R.string.base_cemaziyelevvel), resources.getString(R.string.cemaziyelevvel))
                    .replace(resources.getString(R.string.base_cemaziyelahir), resources.getString(R.string.cemaziyelahir))
                    .replace(resources.getString(R.string.base_recep), resources.getString(R.string.recep))
                    .replace(resources.getString(R.string.base_saban), resources.getString(R.string.saban))
                    .replace(resources.getString(R.string.base_ramazan), resources.getString(R.string.ramazan))
                    .replace(resources.getString(R.string.base_sevval), resources.getString(R.string.sevval))
                    .replace(resources.getString(R.string.base_zilkade), resources.getString(R.string.zilkade))
                    .replace(resources.getString(R.string.base_zilhicce), resources.getString(R.string.zilhicce));

        holder.hegiraDateTxt.setText(hegiraDate);

        // Column 0 of rows two to seven holds the weekday label; today's row keeps its column 0 as
        // the layout sets it.
        TextView day2TxtView = ((TextView) holder.dayTwoRow.getChildAt(0));
        TextView day3TxtView = ((TextView) holder.dayThreeRow.getChildAt(0));
        TextView day4TxtView = ((TextView) holder.dayFourRow.getChildAt(0));
        TextView day5TxtView = ((TextView) holder.dayFiveRow.getChildAt(0));
        TextView day6TxtView = ((TextView) holder.daySixRow.getChildAt(0));
        TextView day7TxtView = ((TextView) holder.daySevenRow.getChildAt(0));

        // Each label uses the date of its own row's day, e.g. row three takes day indexCurrentDay
        // + 2.
        day2TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 1).getChristianEraDateShort(), language));
        day3TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 2).getChristianEraDateShort(), language));
        day4TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 3).getChristianEraDateShort(), language));
        day5TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 4).getChristianEraDateShort(), language));
        day6TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 5).getChristianEraDateShort(), language));
        day7TxtView.setText(DateHelper.formatDay(screen.getListDays().get(indexCurrentDay + 6).getChristianEraDateShort(), language));

        // Row n gets day indexCurrentDay + n - 1, so row one is today and row seven is six days
        // later.
        setRow(indexCurrentDay, holder.dayOneRow);
        setRow(indexCurrentDay + 1, holder.dayTwoRow);
        setRow(indexCurrentDay + 2, holder.dayThreeRow);
        setRow(indexCurrentDay + 3, holder.dayFourRow);
        setRow(indexCurrentDay + 4, holder.dayFiveRow);
        setRow(indexCurrentDay + 5, holder.daySixRow);
        setRow(indexCurrentDay + 6, holder.daySevenRow);
    }

    /**
     * Writes a day's six times into columns 1 to 6 of the row, in the order fasting, sun, midday,
     * midafternoon, night, isha; targets 0 to 5 of setTargetBackground index the same columns.
     */
    private void setRow(int rowIndex, TableRow row) {
        // rowIndex indexes the day list, not the table, so it must lie inside that list.
        Day today = this.screen.getListDays().get(rowIndex);

        TextView fastingTxt = ((TextView) row.getChildAt(1));
        TextView sunTxt = ((TextView) row.getChildAt(2));
        TextView middayTxt = ((TextView) row.getChildAt(3));
        TextView midafternoonTxt = ((TextView) row.getChildAt(4));
        TextView nightTxt = ((TextView) row.getChildAt(5));
        TextView ishaTxt = ((TextView) row.getChildAt(6));

        fastingTxt.setText(DateHelper.formatTime(today.getFasting()));
        sunTxt.setText(DateHelper.formatTime(today.getSun()));
        middayTxt.setText(DateHelper.formatTime(today.getMidday()));
        midafternoonTxt.setText(DateHelper.formatTime(today.getMidafternoon()));
        nightTxt.setText(DateHelper.formatTime(today.getNight()));
        ishaTxt.setText(DateHelper.formatTime(today.getIsha()));
    }

    /**
     * A drag may start only when the touch lands on the segment's drag handle. Ids 7 to 10 have no
     * handle here, so the timetable, countdown, space and edit segments cannot be dragged.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        View containerView = holder.view;
        ImageView dragHandleView = null;

        // The bounds check keeps a stale position from reading past order; such a touch then finds
        // no handle and is refused.
        if (position < order.size())
            switch (order.get(position)) {
                case 0:
                    dragHandleView = holder.verseDrag;
                    break;
                case 1:
                    dragHandleView = holder.hadithDrag;
                    break;
                case 2:
                    dragHandleView = holder.invocationDrag;
                    break;
                case 3:
                    dragHandleView = holder.shortcutsDrag;
                    break;
                case 4:
                    dragHandleView = holder.sunMoonDrag;
                    break;
                case 5:
                    dragHandleView = holder.meccaTimeDrag;
                    break;
                case 6:
                    dragHandleView = holder.meccaCompassDrag;
                    break;
            }

        // Touch coordinates are relative to the item. Subtracting the position of the handle's row
        // in the item plus its translation gives coordinates inside that row for the hit test.
        // Adding 0.5 before the int cast rounds a positive translation, e.g. 12.6 becomes 13.
        if (dragHandleView != null) containerView = (View) dragHandleView.getParent();
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        // With no handle the answer is false; otherwise ViewUtils.hitTest decides from the
        // row-relative point.
        return (dragHandleView == null ? false : ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY));
    }

    /**
     * Runs for each step of a drag with the positions chosen by the library, then applies the
     * pinning rules before changing order.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Logged at error level on every move step.
        Log.e("ScreenAdapter", "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        // Positions 0 and 1 are pinned. A drop onto either is redirected to position 2, so nothing
        // can be moved into the top two slots. For example, with order [8, 7, 0, 1, 2, 10],
        // moving position 4 to 0 becomes a move to 2, giving [8, 7, 2, 0, 1, 10].
        if ((toPosition == 0) || (toPosition == 1))
            toPosition = 2;

        // After the top redirect a move may end where it started, e.g. 2 to 0 becomes 2 to 2, and
        // then nothing changes or is saved.
        if (fromPosition == toPosition)
            return;

        // The last slot is pinned too: a drop there goes to the slot before it. With six segments,
        // 3 to 5 becomes 3 to 4; a move from 4 to 5 becomes 4 to 4, which passes the check above,
        // leaves order as it was, but still saves and notifies.
        if (toPosition == order.size() - 1)
            toPosition = order.size() - 2;

        // The dragged segment is moved and the ones in between shift by one, as the list shows
        // them while dragging.
        order.add(toPosition, order.remove(fromPosition));

        // The order is saved under City_County, so each location keeps its own arrangement.
        PrefManager.setOrderListFromAdapter(context, order, screen.getCountyInfo().getCityName() + "_" + screen.getCountyInfo().getCountyName());

        // Notifies with the adjusted target, so the list on screen and order agree.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * No range object is supplied; the pinned slots are kept by onMoveItem.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    /**
     * One holder class serves every segment; the constructor fills only the fields of its view
     * type and leaves the others null.
     */
    public class MyViewHolder extends AbstractDraggableItemViewHolder {
        /**
         * The inflated root, also used for its context in share texts and error strings.
         */
        public View view;

        // EDIT
        TextView editTxt, mosqueTxt, currentYearTxt;
        //COUNTDOWN
        TextView countDownTxt;
        // TIMETABLE
        TextView christianDateTxt, hegiraDateTxt;
        /**
         * dayTitleRow holds the column headers; rows one to seven hold today and the next six
         * days, each day row with a label in column 0 and six times in columns 1 to 6.
         */
        TableRow dayTitleRow, dayOneRow, dayTwoRow, dayThreeRow,
                dayFourRow, dayFiveRow, daySixRow, daySevenRow;
        // MECCA COMPASS
        TextView meccaTitleTxt, meccaDistanceTxt, showMapTxt;
        ImageView meccaCompassDrag;
        // MECCA TIME AND DIRECTION
        TextView meccaTimeTitleTxt, meccaDegreeTxt;
        ImageView meccaTimeDrag;
        // SUN AND MOON
        ImageView moonImg, sunMoonDrag;
        SeekBar sunSeekbar;
        TextView sunriseTxt, sunsetTxt, meccaTimeTxt;
        //SHORT CUTS
        GridView shortcutsGrid;
        ImageView shortcutsDrag;
        TextView shortcutsEditTxt;
        // INVOCATION
        TextView invocationTxt;
        ImageView invocationShare, invocationAlarm, invocationDrag;
        // HADITH
        TextView hadithTxt;
        ImageView hadithShare, hadithAlarm, hadithDrag;
        // VERSE
        TextView verseTxt;
        ImageView verseShare, verseAlarm, verseDrag;

        /**
         * viewType must match the layout inflated in onCreateViewHolder, since the ids looked up
         * here belong to that layout.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            this.view = view;

            switch (viewType) {
                case 0:
                    verseTxt = this.view.findViewById(R.id.verseTxt);
                    verseShare = this.view.findViewById(R.id.verseShare);
                    verseAlarm = this.view.findViewById(R.id.verseAlarm);
                    verseDrag = this.view.findViewById(R.id.verseDragHandler);
                    break;
                case 1:
                    hadithTxt = this.view.findViewById(R.id.hadithTxt);
                    hadithShare = this.view.findViewById(R.id.hadithShare);
                    hadithAlarm = this.view.findViewById(R.id.hadithAlarm);
                    hadithDrag = this.view.findViewById(R.id.hadithDragHandler);
                    break;
                case 2:
                    invocationTxt = this.view.findViewById(R.id.invocationTxt);
                    invocationShare = this.view.findViewById(R.id.invocationShare);
                    invocationAlarm = this.view.findViewById(R.id.invocationAlarm);
                    invocationDrag = this.view.findViewById(R.id.invocationDragHandler);
                    break;
                case 3:
                    shortcutsGrid = this.view.findViewById(R.id.shortcutsGrid);
                    shortcutsDrag = this.view.findViewById(R.id.shortcutsDragHandler);
                    shortcutsEditTxt = this.view.findViewById(R.id.shortcutsEditTxt);
                    break;
                case 4:
                    sunSeekbar = this.view.findViewById(R.id.sunSeekbar);
                    sunriseTxt = this.view.findViewById(R.id.sunriseTxt);
                    sunsetTxt = this.view.findViewById(R.id.sunsetTxt);
                    meccaTimeTxt = this.view.findViewById(R.id.meccaTimeTxt);
                    moonImg = this.view.findViewById(R.id.moonImg);
                    sunMoonDrag = this.view.findViewById(R.id.sunMoonDragHandler);
                    break;
                case 5:
                    meccaTimeTitleTxt = this.view.findViewById(R.id.meccaTimeTitleTxt);
                    meccaDegreeTxt = this.view.findViewById(R.id.meccaDegreeTxt);
                    meccaTimeDrag = this.view.findViewById(R.id.meccaTimeDragHandler);
                    break;
                case 6:
                    meccaDistanceTxt = this.view.findViewById(R.id.meccaDistanceTxt);
                    meccaTitleTxt = this.view.findViewById(R.id.meccaTitleTxt);
                    meccaCompassDrag = this.view.findViewById(R.id.meccaCompassDragHandler);
                    showMapTxt = this.view.findViewById(R.id.showMapTxt);
                    break;
                case 7:
                    christianDateTxt = this.view.findViewById(R.id.christianDateTxt);
                    hegiraDateTxt = this.view.findViewById(R.id.hegiraDateTxt);
                    dayTitleRow = this.view.findViewById(R.id.dayTitleRow);
                    dayOneRow = this.view.findViewById(R.id.dayOneRow);
                    dayTwoRow = this.view.findViewById(R.id.dayTwoRow);
                    dayThreeRow = this.view.findViewById(R.id.dayThreeRow);
                    dayFourRow = this.view.findViewById(R.id.dayFourRow);
                    dayFiveRow = this.view.findViewById(R.id.dayFiveRow);
                    daySixRow = this.view.findViewById(R.id.daySixRow);
                    daySevenRow = this.view.findViewById(R.id.daySevenRow);
                    break;
                // The space segment has no views to look up.
                case 9:
                    break;
                case 8:
                    countDownTxt = this.view.findViewById(R.id.countDownTxt);
                    break;
                case 10:
                    editTxt = this.view.findViewById(R.id.editTxt);
                    mosqueTxt = this.view.findViewById(R.id.mosqueTxt);
                    currentYearTxt = this.view.findViewById(R.id.currentYearTxt);
                    break;
            }
        }
    }

    /**
     * Reports whether the last setTargetBackground call found a bound timetable.
     */
    public boolean isTargetSet() {
        return isTargetSet;
    }

    /**
     * Also written by setTargetBackground on every call, true or false.
     */
    public void setIsTargetSet(boolean isTargetSet) {
        this.isTargetSet = isTargetSet;
    }
}
