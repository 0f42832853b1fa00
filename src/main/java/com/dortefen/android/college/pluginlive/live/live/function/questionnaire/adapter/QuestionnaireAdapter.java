/*
 * Feeds a RecyclerView with one result row per option in items, each inflated from the
 * qs_summary_single layout. The caller fills items and sets displayMode, plus correctAnswers (mode
 * 1) or correctIndex (any other mode), before rows are bound. Binding reads these shared public
 * fields to choose the highlighted "correct" progress drawable or the normal one. Each row also
 * shows an order label, a bar filled from the option's percent string, and a two-colour text with
 * the head count and rounded percent.
 */
package com.dortefen.android.college.pluginlive.live.live.function.questionnaire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.live.live.function.questionnaire.data.QuestionnaireData;

import java.util.ArrayList;

/**
 * 描述：问卷adapter
 */
public final class QuestionnaireAdapter extends RecyclerView.Adapter {

    /**
     * Chosen when the list has more than two items and indexed by the option's index, so only
     * indices 0 to 4 have a label.
     */
    String[] optionLabels = new String[]{
            "A：",
            "B：",
            "C：",
            "D：",
            "E："
    };

    /**
     * Chosen when the list has two or fewer items, so only indices 0 and 1 have a label.
     */
    String[] markLabels = new String[]{
            "√:",
            "X:"
    };

    /**
     * Read only when displayMode is 1, and then it must be non-null; each entry is parsed as an
     * int and compared with the option index.
     */
    public String[] correctAnswers;
    public int correctIndex;

    /**
     * The value 1 selects the multi-answer comparison; every other value compares against
     * correctIndex.
     */
    public int displayMode;

    private LayoutInflater inflater;
    private Context context;
    public ArrayList<QuestionnaireData.QuestionOption> items = new ArrayList<>();


    public QuestionnaireAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.qs_summary_single, parent, false);
        return new StatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatsViewHolder statsViewHolder = (StatsViewHolder) holder;
        QuestionnaireData.QuestionOption questionOption = items.get(position);
        statsViewHolder.progressBar.setMax(100);
        // The bar truncates the percent while the text below rounds it: "66.7" gives a bar of 66
        // but shows "(67%)". A null or non-numeric percent makes parsing throw.
        statsViewHolder.progressBar.setProgress((int) Float.parseFloat(questionOption.percent));
        if (displayMode == 1) {
            // 多个正确答案
            statsViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.questionnaire_statis_progress));
            // The normal drawable is set first and replaced when any answer matches, so a recycled
            // row never keeps an earlier row's highlight. There is no break, so a repeated match
            // just sets the same drawable again.
            for (int i = 0; i < correctAnswers.length; i++) {
                if (questionOption.index == Integer.parseInt(correctAnswers[i])) {
                    statsViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.questionnaire_statis_progress_correct));
                }
            }
        } else {
            // 单个正确答案
            if (questionOption.index == correctIndex) {
                statsViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.questionnaire_statis_progress_correct));
            } else {
                statsViewHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.questionnaire_statis_progress));
            }
        }
        // The label set depends on the list size, not on the option. With 2 items, indices 0 and 1
        // show "√:" and "X:". With 3 or more, they show "A：", "B：" and so on.
        if (items.size() > 2) {
            statsViewHolder.orderText.setText(optionLabels[questionOption.index]);
        } else {
            statsViewHolder.orderText.setText(markLabels[questionOption.index]);
        }

        // The trailing space belongs to the count part, so it takes the count colour.
        String countPart = questionOption.count + "人 ";
        String percentPart = "(" + Math.round(Float.parseFloat(questionOption.percent)) + "%)";
        String combinedStr = countPart + percentPart;
        SpannableString spannableString = new SpannableString(combinedStr);
        //设置不同部分的颜色
        int countColor = Color.parseColor("#666666"); // 人数颜色
        int percentColor = Color.parseColor("#333333"); // 百分比颜色
        // With count 12 and percent "66.7" the text is "12人 (67%)": characters 0 to 4 get the
        // count colour and 4 to 9 the percent colour.
        spannableString.setSpan(new ForegroundColorSpan(countColor), 0, countPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(percentColor), countPart.length(), combinedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置最终显示在 TextView 上的内容
        statsViewHolder.countText.setText(spannableString);
    }


    /**
     * Looks up the row's three views once, so binding does not search the layout again.
     */
    final class StatsViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView countText;
        TextView orderText;

        StatsViewHolder(View itemView) {
            super(itemView);
            this.orderText = itemView.findViewById(R.id.qs_summary_order);
            this.progressBar = itemView.findViewById(R.id.qs_summary_progressBar);
            this.countText = itemView.findViewById(R.id.qs_summary_count);
        }
    }
}
