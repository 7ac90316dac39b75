// Stand-in for MaterialSearchView (not served): a FrameLayout (white unless the layout gives a
// background) with one EditText, hidden until the menu item given to setMenuItem (or showSearch)
// opens it; each edit is reported to onQueryTextChange and the keyboard's search action to
// onQueryTextSubmit. Closing clears the text without reporting it. No voice search is offered.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchView extends FrameLayout {
    private final EditText input;
    private OnQueryTextListener listener;
    private boolean open;
    private boolean closing;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && !closing) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((view, actionId, event) -> submit());
        setVisibility(GONE);
    }

    private boolean submit() {
        return listener != null && input.length() > 0 && listener.onQueryTextSubmit(input.getText().toString());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    public void setVoiceSearch(boolean voiceSearch) {
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        open = true;
        setVisibility(VISIBLE);
        input.requestFocus();
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        closing = true;
        input.setText(null);
        closing = false;
        input.clearFocus();
        setVisibility(GONE);
    }

    /** Types the query into the box; submit also presses search. */
    public void setQuery(CharSequence query, boolean submit) {
        input.setText(query);
        input.setSelection(input.length());
        if (submit) {
            submit();
        }
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
