/*
 * Stands in for ReadMoreOption of the library com.devs:readmoreoption (not served here). Written
 * from what the app calls: it shows a long text cut to a number of characters (TYPE_CHARACTER)
 * or of lines (TYPE_LINE), followed by a coloured "more" label; tapping the label shows the
 * whole text followed by a "less" label, which cuts it again.
 */
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ReadMoreOption {

    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    private final int textLength;
    private final int textLengthType;
    private final String moreLabel;
    private final String lessLabel;
    private final int moreLabelColor;
    private final int lessLabelColor;
    private final boolean labelUnderLine;
    private final boolean expandAnimation;

    private ReadMoreOption(Builder builder) {
        this.textLength = builder.textLength;
        this.textLengthType = builder.textLengthType;
        this.moreLabel = builder.moreLabel;
        this.lessLabel = builder.lessLabel;
        this.moreLabelColor = builder.moreLabelColor;
        this.lessLabelColor = builder.lessLabelColor;
        this.labelUnderLine = builder.labelUnderLine;
        this.expandAnimation = builder.expandAnimation;
    }

    /** Puts the text in the view, cut with a "more" label when it is longer than the limit. */
    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        final CharSequence fullText = text == null ? "" : text;
        if (textLengthType == TYPE_CHARACTER) {
            if (fullText.length() <= textLength) {
                textView.setText(fullText);
            } else {
                showCollapsed(textView, fullText, textLength);
            }
            return;
        }
        // TYPE_LINE: the cut is known only once the text has been laid out
        textView.setText(fullText);
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (layout == null || textLength <= 0 || layout.getLineCount() <= textLength) {
                return;
            }
            int end = layout.getLineEnd(textLength - 1) - (moreLabel.length() + 4);
            showCollapsed(textView, fullText, Math.max(0, end));
        });
    }

    private void showCollapsed(final TextView textView, final CharSequence fullText, int cutAt) {
        SpannableStringBuilder collapsed = new SpannableStringBuilder(fullText, 0, Math.min(cutAt, fullText.length()));
        collapsed.append("... ");
        appendLabel(collapsed, moreLabel, moreLabelColor, () -> showExpanded(textView, fullText, cutAt));
        setSpannedText(textView, collapsed);
    }

    private void showExpanded(final TextView textView, final CharSequence fullText, final int cutAt) {
        SpannableStringBuilder expanded = new SpannableStringBuilder(fullText);
        expanded.append(" ");
        appendLabel(expanded, lessLabel, lessLabelColor, () -> showCollapsed(textView, fullText, cutAt));
        setSpannedText(textView, expanded);
    }

    private void appendLabel(SpannableStringBuilder builder, String label, final int color, final Runnable onClick) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(labelUnderLine);
                ds.setColor(color);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setSpannedText(TextView textView, CharSequence text) {
        if (expandAnimation && textView.getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {
        private final Context context;
        private int textLength = 100;
        private int textLengthType = TYPE_CHARACTER;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.parseColor("#ff00ff");
        private int lessLabelColor = Color.parseColor("#ff00ff");
        private boolean labelUnderLine = false;
        private boolean expandAnimation = false;

        public Builder(Context context) {
            this.context = context;
        }

        /** length in characters (TYPE_CHARACTER) or lines (TYPE_LINE) */
        public Builder textLength(int length, int textLengthType) {
            this.textLength = length;
            this.textLengthType = textLengthType;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder lessLabel(String lessLabel) {
            this.lessLabel = lessLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder lessLabelColor(int lessLabelColor) {
            this.lessLabelColor = lessLabelColor;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        public Builder expandAnimation(boolean expandAnimation) {
            this.expandAnimation = expandAnimation;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
