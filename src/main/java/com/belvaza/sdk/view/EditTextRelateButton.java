package com.belvaza.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.belvaza.sdk.tools.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Button tied to input fields. Once a field is bound, the button is enabled only while every bound
 * EditText is non-empty and every bound CheckBox is checked; the disabled state shows gray text.
 */
public class EditTextRelateButton extends AppCompatButton {

    private Context context;

    private final List<TextView> relatedViews = new ArrayList<>();

    public EditTextRelateButton(Context context) {
        this(context, null);
    }

    public EditTextRelateButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public EditTextRelateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Binds an EditText or a CheckBox to this button and returns the button, so calls can be
     * chained. A CheckBox gets this button's listener; a caller that sets its own listener later
     * refreshes the button itself.
     */
    public EditTextRelateButton bindEditText(TextView view) {
        relatedViews.add(view);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    refreshState();
                }
            });
        } else {
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshState();
                }
            });
        }
        refreshState();
        return this;
    }

    /**
     * Clears every bound EditText, which disables the button again.
     */
    public void reset() {
        for (TextView view : relatedViews) {
            if (view instanceof EditText) {
                view.setText("");
            }
        }
        refreshState();
    }

    private void refreshState() {
        boolean ready = true;
        for (TextView view : relatedViews) {
            if (view instanceof CompoundButton ? !((CompoundButton) view).isChecked() : TextUtils.isEmpty(view.getText())) {
                ready = false;
                break;
            }
        }
        setEnabled(ready);
        setTextColor(Functions.getColor(context, ready ? "belvaza_btn_text_white" : "belvaza_edittext_hint_gray"));
    }
}
