/*
 * Strips every match of a regular expression from an EditText's content after each edit, trims the
 * result, and passes it to the subclass through onTextFiltered. The watcher must be added to the
 * same EditText given to the constructor, because afterTextChanged detaches and reattaches itself
 * on that view while it rewrites the text.
 */
package com.belvaza.sdk.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 禁止中文输入
 *
 */
public abstract class ChineseInputFilterWatcher implements TextWatcher {

    private String chinesePattern = "[\u4e00-\u9fa5 ]";  // 中文字符的正则表达式
    private String filterPattern;  // 要过滤的字符的正则表达式
    private EditText editText;


    /**
     * 构造函数，设置EditText对象，默认过滤中文字符
     *
     */
    public ChineseInputFilterWatcher(EditText editText) {
        this.editText = editText;
        // The default character class also contains a space, so spaces are removed along with the
        // listed range; for example "a b" becomes "ab".
        this.filterPattern = "[\u4e00-\u9fa5 ]";
    }

    public ChineseInputFilterWatcher(EditText editText, String pattern) {
        this.editText = editText;
        // pattern goes straight to String.replaceAll, so it is read as a regex and not as a
        // literal; a plain "." would remove every character.
        this.filterPattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String inputString = editable.toString();
        String filteredString = removeMatches(filterPattern, inputString);

        // Detaching first stops replace from firing this watcher again, which would otherwise
        // re-enter afterTextChanged for its own edit.
        editText.removeTextChangedListener(this);
        // trim runs after filtering, so leading and trailing whitespace is dropped even when a
        // custom pattern keeps spaces.
        editable.replace(0, editable.length(), filteredString.trim());
        editText.addTextChangedListener(this);

        onTextFiltered(editable);  // 过滤结果回调
    }

    public abstract void onTextFiltered(Editable editable);


    /**
     * 自适应输入输入过滤的过滤函数
     *
     * @param pattern 要过滤的字符的正则表达式
     * @param string  输入的字符串
     * @return 过滤后的字符串
     */
    private String removeMatches(String pattern, String string) {
        return string.replaceAll(pattern, "");
    }

}
