/*
 * Finds '@' mentions and '#' topics in space-separated text and styles them. highlightMentions
 * turns each tag on a TextView into a tinted ClickableSpan that reports it to a MentionListener;
 * parseMentions colors tags in an EditText and returns the names it found. addTextWatcher installs
 * a MentionWatcher that re-runs parseMentions as the user types. Static state is shared by all
 * callers: the text length the watcher last handled, the current listener, and one result map that
 * each parseMentions call clears and refills.
 */
package co.drasafen.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MentionUtil {
    /**
     * Shared by every watched EditText, so two fields being edited update the same value.
     */
    static int lastLength = 0;
    static Context context;
    /**
     * Returned by parseMentions itself, not copied, so a caller holding it sees its contents
     * change on the next parse.
     */
    private static Map<String, String> mentions = new HashMap<String, String>();
    static MentionListener listener;

    public static void highlightMentions(String text, TextView tv, MentionListener listener, int normalColor) {
        // Null or empty text leaves the TextView untouched.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder ss = null;
            try {
                // The listener is stored statically; each span keeps the one given with its text.
                setListener(listener);
                ss = new SpannableStringBuilder(text);
                int foregroundColor = normalColor;
                // A negative normalColor selects the default gray for untagged text.
                if (normalColor < 0) {
                    foregroundColor = Color.parseColor("#9f9f9f");
                }
                ForegroundColorSpan span = new ForegroundColorSpan(foregroundColor);
                ss.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                boolean isTitleTopic = false, isTitleMentionsPeople = false;

                // Words come from splitting on single spaces, and lastIndex follows each word's
                // offset in text by adding its length plus one. Double spaces produce empty words
                // that still advance lastIndex by 1, so "a  b" puts "b" at 3.
                String[] strings = text.split(" ");

                int lastIndex = 0;
                for (int i = 0; i < strings.length; i++) {
                    int topicFirst = -1;
                    if (strings[i].indexOf("@") >= 0)
                        isTitleMentionsPeople = true;
                    else
                        isTitleMentionsPeople = false;
                    if (strings[i].indexOf("#") >= 0) {
                        isTitleTopic = true;
                    }
                    else {
                        isTitleTopic = false;
                    }

                    // Both start offsets are computed for every word; indexOf gives -1 for an
                    // absent marker, and the branch below uses only the one it checked.
                    int isTitleTopicIndexOf = (lastIndex + strings[i].indexOf("@"));
                    topicFirst = (lastIndex + strings[i].indexOf("#"));
                    int end = (lastIndex + strings[i].length());
                    // A word inside the text is always followed by a space; at the end of the text
                    // only the last word can be a tag. A word with both '@' and '#' is treated as
                    // a mention. In "hi @bob: ok", "@bob:" starts at 3 and its colon sits at word
                    // index 4, so the span covers 3 to 8 and the listener gets "@bob:".
                    if (text.length() > (lastIndex + strings[i].length())) {
                        boolean isNextSpace = " ".equals(text.substring(lastIndex + strings[i].length(), lastIndex
                                + strings[i].length() + 1));
                        if (isTitleMentionsPeople && isNextSpace) {
                            if (strings[i].indexOf(":") > -1) {
                                if (strings[i].indexOf(":") > strings[i].indexOf("@")) {
                                    end = (lastIndex + strings[i].indexOf(":") + 1);
                                }
                            }
                            // The tag runs from the marker to the end of the word, including text
                            // after a colon. The listener gets it with its '@' or '#'.
                            ClickableSpan clickableSpan = createClickableSpan(
                                    strings[i].substring(strings[i].indexOf("@"), strings[i].length()), "#9c8d6c");
                            ss.setSpan(clickableSpan, isTitleMentionsPeople ? isTitleTopicIndexOf : topicFirst, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else if (isTitleTopic && isNextSpace) {

                            if (strings[i].indexOf(":") > -1) {
                                if (strings[i].indexOf(":") > strings[i].indexOf("#")) {
                                    end = (lastIndex + strings[i].indexOf(":") + 1);
                                }
                            }
                            ClickableSpan clickableSpan = createClickableSpan(
                                    strings[i].substring(strings[i].indexOf("#"), strings[i].length()), "#9c8d6c");
                            ss.setSpan(clickableSpan, topicFirst, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    else {
                        if (isTitleMentionsPeople && i == strings.length - 1) {
                            if (strings[i].indexOf(":") > -1) {
                                if (strings[i].indexOf(":") > strings[i].indexOf("@")) {
                                    end = (lastIndex + strings[i].indexOf(":") + 1);
                                }
                            }
                            ClickableSpan clickableSpan = createClickableSpan(
                                    strings[i].substring(strings[i].indexOf("@"), strings[i].length()), "#9c8d6c");
                            ss.setSpan(clickableSpan, isTitleTopicIndexOf, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else if (isTitleTopic && i == strings.length - 1) {

                            if (strings[i].indexOf(":") > -1) {
                                if (strings[i].indexOf(":") > strings[i].indexOf("#")) {
                                    end = (lastIndex + strings[i].indexOf(":") + 1);
                                }
                            }
                            ClickableSpan clickableSpan = createClickableSpan(
                                    strings[i].substring(strings[i].indexOf("#"), strings[i].length()), "#9c8d6c");
                            ss.setSpan(clickableSpan, topicFirst, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    lastIndex += strings[i].length() + 1;
                }
                tv.setText(ss);
                // A zero highlight color removes the tap highlight, and LinkMovementMethod is what
                // routes touches to the ClickableSpans; without it onClick never runs.
                tv.setHighlightColor(0);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                // setText comes last, so any failure leaves the TextView's previous text in place.
                e.printStackTrace();
            }
        }
    }

    static Map<String, String> parseMentions(String text, EditText editText) {
        SpannableStringBuilder ss = null;
        try {
            ss = new SpannableStringBuilder(text);
            String[] strings = text.split(" ");
            boolean isTitleTopic = false, isTitleMentionsPeople = false;
            StringBuffer sbAt = new StringBuffer(), sbTopic = new StringBuffer();
            mentions.clear();
            int lastIndex = 0;
            for (int i = 0; i < strings.length; i++) {
                int topicFirst = -1;
                if (strings[i].indexOf("@") >= 0)
                    isTitleMentionsPeople = true;
                else
                    isTitleMentionsPeople = false;
                if (strings[i].indexOf("#") >= 0)
                    isTitleTopic = true;
                else
                    isTitleTopic = false;
                int isTitleTopicIndexOf = (lastIndex + strings[i].indexOf("@"));
                topicFirst = (lastIndex + strings[i].indexOf("#"));
                int end = (lastIndex + strings[i].length());
                // When a colon follows both markers, the end is pulled back to just after it
                // before either branch runs; an absent marker's -1 always passes its comparison.
                if (strings[i].indexOf(":") > strings[i].indexOf("@") && strings[i].indexOf(":") > strings[i].indexOf("#"))
                    end = (lastIndex + strings[i].indexOf(":") + 1);
                if (text.length() > (lastIndex + strings[i].length())) {
                    boolean isNextSpace = " ".equals(text.substring(lastIndex + strings[i].length(), lastIndex
                            + strings[i].length() + 1));
                    if (isTitleMentionsPeople && isNextSpace) {
                        if (strings[i].length() > 1 && i == strings.length - 1)
                            sbAt.append(strings[i].replaceAll("@", ""));
                        else
                            sbAt.append(strings[i].replaceAll("@", "") + ",");
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9c8d6c"));

                        if (strings[i].indexOf(":") > -1) {
                            if (strings[i].indexOf(":") > strings[i].indexOf("@")) {
                                end = (lastIndex + strings[i].indexOf(":") + 1);
                            }
                        }
                        ss.setSpan(span, isTitleMentionsPeople ? isTitleTopicIndexOf : topicFirst, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else if (isTitleTopic && isNextSpace) {
                        if (strings[i].length() > 1 && i == strings.length - 1)
                            sbTopic.append(strings[i].replaceAll("#", ""));
                        else
                            sbTopic.append(strings[i].replaceAll("#", "") + ",");
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9c8d6c"));
                        if (strings[i].indexOf(":") > -1) {
                            if (strings[i].indexOf(":") > strings[i].indexOf("#")) {
                                end = (lastIndex + strings[i].indexOf(":") + 1);
                            }
                        }
                        ss.setSpan(span, topicFirst, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                else {
                    if (isTitleMentionsPeople && i == strings.length - 1) {
                        if (strings[i].length() > 1 && i == strings.length - 1) {
                            sbAt.append(strings[i].replaceAll("@", ""));
                        }
                        else {
                            sbAt.append(strings[i].replaceAll("@", "") + ",");
                        }
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9c8d6c"));
                        if (strings[i].indexOf(":") > -1) {
                            if (strings[i].indexOf(":") > strings[i].indexOf("@")) {
                                end = (lastIndex + strings[i].indexOf(":") + 1);
                            }
                        }
                        ss.setSpan(span, isTitleMentionsPeople ? isTitleTopicIndexOf : topicFirst, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    else if (isTitleTopic && i == strings.length - 1) {
                        if (strings[i].length() > 1 && i == strings.length - 1) {
                            sbTopic.append(strings[i].replaceAll("#", ""));
                        }
                        else {
                            sbTopic.append(strings[i].replaceAll("#", "") + ",");
                        }
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9c8d6c"));
                        if (strings[i].indexOf(":") > -1) {
                            if (strings[i].indexOf(":") > strings[i].indexOf("#")) {
                                end = (lastIndex + strings[i].indexOf(":") + 1);
                            }
                        }
                        ss.setSpan(span, topicFirst, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                lastIndex += strings[i].length() + 1;
            }
            mentions.put("at", sbAt.toString());
            mentions.put("topic", sbTopic.toString());
            // setText fires the EditText's watchers again; MentionWatcher has already stored the
            // new length, so that nested call does not parse again.
            editText.setText(ss);
        } catch (Exception e) {
            // On failure the shared map is emptied and editText keeps its text.
            e.printStackTrace();
            mentions.clear();
        }
        return mentions;
    }

    public static void addTextWatcher(EditText editText, TextWatcher textWatcher) {
        // Records the current length as the baseline, so the first change is compared against the
        // text already present.
        lastLength = editText.length();
        MentionWatcher mentionWatcher = new MentionWatcher(textWatcher, editText);
        editText.addTextChangedListener(mentionWatcher);
    }

    public interface MentionListener {
        public void onMention(String name);
    }

    private static void setListener(MentionListener bindService) {
        listener = bindService;
    }

    private static ClickableSpan createClickableSpan(final String tag, final String color) {
        final MentionListener listener = MentionUtil.listener;
        return new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the tag in the given color without the default link underline.
                ds.setColor(Color.parseColor(color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

                if (listener != null) {
                    listener.onMention(tag);
                }

            }
        };
    }
}
