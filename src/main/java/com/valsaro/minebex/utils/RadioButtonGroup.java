package com.valsaro.minebex.utils;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio buttons that need not share a parent: checking one unchecks the others, and the listeners
 * added hear of the button checked.
 */
public class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {
    private final List<CompoundButton> buttons = new ArrayList<>();
    private final List<CompoundButton.OnCheckedChangeListener> listeners = new ArrayList<>();

    public void add(CompoundButton button) {
        buttons.add(button);
        button.setOnCheckedChangeListener(this);
        if (button.isChecked()) {
            onCheckedChanged(button, true);
        }
    }

    public void add(CompoundButton.OnCheckedChangeListener listener) {
        listeners.add(listener);
    }

    /** Drops the buttons (the rows are being rebuilt); the listeners stay. */
    public void clear() {
        buttons.clear();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        for (CompoundButton button : new ArrayList<>(buttons)) {
            if (button != buttonView && button.isChecked()) {
                button.setChecked(false);
            }
        }
        for (CompoundButton.OnCheckedChangeListener listener : new ArrayList<>(listeners)) {
            listener.onCheckedChanged(buttonView, true);
        }
    }
}
