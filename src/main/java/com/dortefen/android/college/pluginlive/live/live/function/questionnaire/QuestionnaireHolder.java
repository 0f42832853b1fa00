/*
 * Mutable holder pairing one questionnaire's data with a flag, false by default, for showing
 * correct answers.
 */
package com.dortefen.android.college.pluginlive.live.live.function.questionnaire;

import com.dortefen.android.college.pluginlive.live.live.function.questionnaire.data.QuestionnaireData;

/**
 * 描述：问卷持有者
 */
public final class QuestionnaireHolder {

    public QuestionnaireData questionnaireData;

    public boolean showCorrect = false;
}
