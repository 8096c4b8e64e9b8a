/*
 * Subclass of Bmi that reuses its form, checks and calculation. onCreate fills the form from the
 * "name1", "age1", "height1", "weight1" and "gender1" extras. showRangeDialog is overridden so the
 * computed result is sent as extras to a new Bmirange screen.
 */
package brinoria.tamil.healthtips.BmiCalculate;

import android.content.Intent;
import android.os.Bundle;

/**
 * Edits a saved record: Bmi's form, filled from the record, with the same checks and
 * calculation. The result opens on Bmirange, whose Save adds it to the list.
 */
public class BmiEditPage extends Bmi {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The form fields are used right after this call, so Bmi's onCreate must leave them ready
        // before it returns.
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; with none, getExtras() returns null and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        nameField.setText(extras.getString("name1"));
        ageField.setText(extras.getString("age1"));
        heightField.setText(extras.getString("height1"));
        weightField.setText(extras.getString("weight1"));
        // Gender is matched exactly against "Male" and "Female"; any other value, or a missing
        // one, leaves both buttons as Bmi left them.
        if ("Male".equals(extras.getString("gender1"))) {
            maleButton.setChecked(true);
        } else if ("Female".equals(extras.getString("gender1"))) {
            femaleButton.setChecked(true);
        }
    }

    @Override
    void showRangeDialog(String name, String age, String genderLabel, String weight, String height,
                         String rangeValue, String rangeCategory, String tamilFontName) {
        // The extra keys are the short names Bmirange reads: "aa" age, "c" weight, "d" height, "a"
        // range value, "b" category and "b1" font name. Renaming one here breaks that screen.
        Intent intent = new Intent(this, Bmirange.class);
        intent.putExtra("name", name);
        intent.putExtra("aa", age);
        intent.putExtra("gender", genderLabel);
        intent.putExtra("c", weight);
        intent.putExtra("d", height);
        intent.putExtra("a", rangeValue);
        intent.putExtra("b", rangeCategory);
        intent.putExtra("b1", tamilFontName);
        startActivity(intent);
    }
}
