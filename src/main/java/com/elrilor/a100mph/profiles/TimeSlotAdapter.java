/*
 * Edits a user's weekly free time slots in a RecyclerView. setSlots loads the existing slots, and
 * showAddSlotDialog asks for a day plus start and end times; canAddSlot rejects a slot that
 * overlaps one on the same day or would exceed six per day, and accepted slots are appended with
 * slot id 0. Deleting a row removes it, and rows with a nonzero id are also kept in removedSlots
 * with status "0", so getAllSlots returns the current slots followed by the removed ones.
 * dayIndexes runs parallel to slots, and IndexCallback receives the new count after each add or
 * delete.
 */
package com.elrilor.a100mph.profiles;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.elrilor.a100mph.AppController;
import com.elrilor.a100mph.R;
import com.elrilor.a100mph.model.SlotArrayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

class TimeSlotAdapter extends RecyclerView.Adapter {
    private final String TAG = getClass().getSimpleName();
    private Context context;
    private IndexCallback countListener;
    /**
     * setSlots replaces this with the caller's list, so adds and deletes change that same list.
     */
    private ArrayList<SlotArrayModel> slots = new ArrayList<>();
    /**
     * Only slots with a nonzero id end up here, each marked with status "0".
     */
    private ArrayList<SlotArrayModel> removedSlots = new ArrayList<>();
    /**
     * Slot times are strings such as "09:30:00"; parsing them all on the same day makes their
     * getTime values comparable.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private Calendar calendar = Calendar.getInstance();
    /**
     * Holds one entry per slot at the same position, kept in step by adding, deleting and
     * setSlots.
     */
    private ArrayList<Integer> dayIndexes = new ArrayList<>();
    private ArrayList<String> dayNames;
    private ArrayAdapter<String> dayAdapter;
    private String fromTime;
    private String toTime;
    /**
     * Both are minutes since midnight of the chosen times; a toMinutes of 0 counts as no end
     * chosen. They are fields, so values stay between dialog openings.
     */
    private long toMinutes;
    private long fromMinutes;
    private TimePickerDialog toTimePicker;

    TimeSlotAdapter(Context context, IndexCallback countListener) {
        this.countListener = countListener;
        dayIndexes.clear();
        this.context = context;
        // Day names come from a resource array; the adapter below reports one fewer item than the
        // array holds, so its last entry never shows.
        dayNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.day_list)));
        dayAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item,
                dayNames) {
            @Override
            public int getCount() {
                return (dayNames.size() - 1);
            }
        };
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Compares the new slot only with slots whose day matches, ignoring case. A slot conflicts
     * when (its start <= new start or its start <= new end) and (its end >= new start or its end
     * >= new end). For example, an existing 10:00-11:00 slot and a new 11:00-12:00 slot meet on
     * 11:00 >= 11:00, so slots that only touch are rejected. A slot whose times fail to parse is
     * still counted for its day but never conflicts.
     */
    private boolean canAddSlot(SlotArrayModel tempSlot) {
        int entriesPerDay = 0;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).getDays().equalsIgnoreCase(tempSlot.getDays())) {
                entriesPerDay++;
                try {
                    if (((timeFormat.parse(slots.get(i).getFromTime()).getTime() <= timeFormat.parse(tempSlot.getFromTime()).getTime()
                            || timeFormat.parse(slots.get(i).getFromTime()).getTime() <= timeFormat.parse(tempSlot.getToTime()).getTime())
                            && (timeFormat.parse(slots.get(i).getToTime()).getTime() >= timeFormat.parse(tempSlot.getFromTime()).getTime()
                            || timeFormat.parse(slots.get(i).getToTime()).getTime() >= timeFormat.parse(tempSlot.getToTime()).getTime()))) {
                        Toast.makeText(context, "Conflicting slot", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // A day that already holds six slots rejects a seventh.
        if (entriesPerDay >= 6) {
            Toast.makeText(context, "You can only add 6 slots per day", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    public TimeSlotViewHolder inflateSlotHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_profile_time_slot, parent, false);
        return new TimeSlotViewHolder(v);
    }

    /**
     * Builds a new dialog on each call; the context must be an AppCompatActivity. selectedDay is a
     * one-element array so the spinner listener can write to it from inside an anonymous class.
     */
    void showAddSlotDialog() {
        final String[] selectedDay = new String[1];
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder((AppCompatActivity) context);
        AppCompatActivity activity = (AppCompatActivity) context;
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_edit_profile_add_slot, null);

        Spinner daySpinner = (Spinner) layout.findViewById(R.id.day_spinner);

        // The field is replaced by an adapter over the full day array, including its last entry.
        dayAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,
                activity.getResources().getStringArray(R.array.day_list));
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        daySpinner.setAdapter(dayAdapter);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first selection once laid out, so a day is set even
                // if the user never touches it.
                selectedDay[0] = (String) parent.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final TextView fromView = (TextView) layout.findViewById(R.id.from_time);
        final TextView toView = (TextView) layout.findViewById(R.id.to_time);
        fromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // For example, 9:30 gives 570.
                        fromMinutes = ((hourOfDay * 60) + minute);
                        // Clears an end time that is already set if it is now less than 15 minutes
                        // after the new start.
                        if (toMinutes > 0 && toMinutes < fromMinutes + 15) {
                            toView.setText("");
                            toMinutes = 0;
                        }
                        // Zero-padded as "HH:mm", so 9:05 becomes "09:05"; the seconds are added
                        // when the slot is built.
                        fromTime = String.valueOf((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)) + ":" + String.valueOf((minute < 10 ? "0" + minute : minute));
                        fromView.setText(AppController.formatTime(hourOfDay, minute));
                    }
                }, 0, 0, false);
                timePicker.show();
            }
        });
        // Built once per dialog, with its opening time taken from fromMinutes at that moment plus
        // 15 minutes, so a start picked later in the dialog does not move it.
        toTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                long minutes = ((hourOfDay * 60) + minute);
                Log.e("FromTime = " + fromMinutes, "ToTime = " + minutes);
                // The end must be at least 15 minutes after the start: with fromMinutes 600,
                // toMinutes must be 615 or more. On failure the picker is shown again once it has
                // closed itself, so a valid end can still be chosen.
                if (fromMinutes + 14 < minutes && toTimePicker.isShowing()) {
                    toMinutes = minutes;
                    toTime = String.valueOf((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay)) + ":" + String.valueOf((minute < 10 ? "0" + minute : minute));
                    toView.setText(AppController.formatTime(hourOfDay, minute));
                    toTimePicker.dismiss();
                } else {
                    Toast.makeText(context, "End time should be after start time", Toast.LENGTH_SHORT).show();
                    toView.post(new Runnable() {
                        @Override
                        public void run() {
                            toTimePicker.show();
                        }
                    });
                }
            }
        }, (int) (fromMinutes / 60), (int) (fromMinutes % 60) + 15, false);

        toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimePicker.show();
            }
        });
        // The positive button gets no listener here so that it does not close the dialog by
        // itself; the real handler is attached in onShow and closes the dialog only when a slot is
        // added.
        final AlertDialog dialog = builder.setView(layout)
                .setCancelable(false)
                .setPositiveButton("Add", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog is shown, which is why the
                // handler is attached here.
                final AlertDialog shownDialog = (AlertDialog) dialogInterface;

                Button button = shownDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Checks the shown texts, not the minute fields, so both times must have
                        // been picked in this dialog.
                        if (!TextUtils.isEmpty(fromView.getText().toString()) && !TextUtils.isEmpty(toView.getText().toString())) {

                            // Slot id 0 marks a new slot, ":00" adds seconds to match timeFormat,
                            // and "1" is its status.
                            SlotArrayModel tempSlot = new SlotArrayModel(0, selectedDay[0], fromTime + ":00", toTime + ":00", "1");
                            if (canAddSlot(tempSlot)) {
                                slots.add(tempSlot);
                                // A placeholder index of 7 is stored until bindSlotHolder resolves
                                // the real day.
                                dayIndexes.add(7);
                                notifyItemInserted(slots.size() - 1);
                                countListener.onIndexChanged(slots.size());
                                dialog.dismiss();
                            }

                        } else {
                            Toast.makeText(context, "Please pick a valid time slot", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        dialog.show();

    }

    /**
     * Fills the day and the formatted times; if parsing fails, a recycled holder keeps the old
     * time texts. It then records the day's index by matching the name against the first eight
     * entries of dayNames, so that array must hold at least eight.
     */
    public void bindSlotHolder(final TimeSlotViewHolder holder, final int position) {
        holder.getDayText().setText(slots.get(position).getDays());
        try {
            // The shared calendar is reused for both times, one after the other.
            calendar.setTime(timeFormat.parse(slots.get(position).getFromTime()));
            holder.getFromText().setText(AppController.formatTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)));
            calendar.setTime(timeFormat.parse(slots.get(position).getToTime()));
            holder.getToText().setText(AppController.formatTime(calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The last matching name wins, and with no match the earlier index stays.
        for (int i = 0; i < 8; i++) {
            if (slots.get(position).getDays().equalsIgnoreCase(dayNames.get(i))) {
                dayIndexes.set(position, i);
                Log.d(TAG, "onBindViewHolder`1: " + dayIndexes.size());
            }
        }

        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the bound position goes stale once other rows are removed
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (slots.get(currentPosition).getSlotid() != 0) {//Don't send the slots that were newly added to the deleted slots list
                    slots.get(currentPosition).setStatus("0");
                    removedSlots.add(slots.get(currentPosition));
                }
                slots.remove(currentPosition);
                // Removed alongside slots so both lists keep the same positions.
                dayIndexes.remove(currentPosition);
                notifyItemRemoved(currentPosition);
                countListener.onIndexChanged(slots.size());
            }
        });
    }

    /**
     * Each loaded slot gets the last day index as a placeholder until its row is bound.
     */
    void setSlots(ArrayList<SlotArrayModel> slots) {
        this.slots = slots;
        for (int i = 0; i < slots.size(); i++) {
            dayIndexes.add(dayNames.size() - 1);

        }
    }

    /**
     * Returns a new list holding the current slots first, then the removed ones, so deletions are
     * reported with status "0".
     */
    ArrayList<SlotArrayModel> getAllSlots() {
        ArrayList<SlotArrayModel> allSlots = new ArrayList<>();
        allSlots.addAll(this.slots);
        allSlots.addAll(this.removedSlots);
        return allSlots;
    }

    @Override
    public int getItemCount() {
        if (slots != null) {
            return slots.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSlotHolder((TimeSlotViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateSlotHolder(parent, viewType);
    }
}
