/*
 * Lays out three rows of four preset amount buttons (10 to 5000) plus a last row holding a
 * custom-amount option and a number field, and tracks which option is checked. One shared onClick
 * keeps the previous choice unchecked when another is clicked and, for presets, parses the yuan
 * value from the button text into amount. getAmount returns that stored value, or re-parses the
 * field while the custom option is checked. Callers read the amount only when they ask for it.
 */
package com.pelrinor.sdk.ui.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.button.PayRadioButton;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.support.StringUtil;

public class AmountButtonGroup extends TableLayout implements View.OnClickListener {
    public AmountButtonGroup(Context context) {
        super(context);
        // Field initializers have already run at this point, so amount is 100 before the 100
        // button is pre-checked, and the two agree from the start.
        buildButtons(context);
    }

    public AmountButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildButtons(context);
    }

    /**
     * The button currently checked. It starts as the 100 button, can become otherButton, and is
     * replaced only in onClick.
     */
    protected PayRadioButton selectedButton;
    protected PayRadioButton otherButton;
    protected EditText otherAmountInput;
    /**
     * Holds the last preset picked, or the last custom value read by getAmount; it only makes
     * sense together with which button is checked.
     */
    private int amount = 100; // Default amount

    public interface AmountChangeListener {
        public void onAmountChanged(int newAmount);
    }

    /**
     * With the other button checked, this re-reads the text field on every call and stores the
     * result in amount. Empty text gives 0, and so does text that is not a valid int, such as
     * "9999999999" (past Integer.MAX_VALUE). With a preset checked, it returns the value stored
     * by onClick.
     */
    public int getAmount() {
        if (otherButton.isChecked()) {
            String otherAmountValueStr = otherAmountInput.getText().toString();
            if (StringUtil.isEmpty(otherAmountValueStr)) {
                otherAmountValueStr = "0";
            }
            try {
                amount = Integer.parseInt(otherAmountValueStr);
            } catch (Exception e) {
                amount = 0;
            }

        }
        return amount;
    }

    protected void buildButtons(Context context) {
        // 8 dp in pixels, used for every margin in the grid.
        int padding = DensityUtil.dpToPx(context, 8);
        // One params object is shared by all rows, so each row fills the table width the same way.
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        TableRow row = new TableRow(context);
        row.setLayoutParams(rowParams);
        PayRadioButton tenAmount = new PayRadioButton(context);
        tenAmount.setText("10元");
        tenAmount.setTextColor(Color.DKGRAY);
        // A width of 0 with weight 0.25 makes the four buttons split the row width equally instead
        // of sizing to their text.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        // Only the first button of each row gets a left margin; the others have no side margins
        // and sit next to each other.
        layoutParams.setMargins(padding, padding, 0, padding);
        tenAmount.setLayoutParams(layoutParams);
        // Every button shares this group's onClick, which is what unchecks the previous choice.
        tenAmount.setOnClickListener(this);
        row.addView(tenAmount);

        PayRadioButton twentyAmount = new PayRadioButton(context);
        twentyAmount.setText("20元");
        twentyAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        twentyAmount.setLayoutParams(layoutParams);
        twentyAmount.setOnClickListener(this);
        row.addView(twentyAmount);

        PayRadioButton thirtyAmount = new PayRadioButton(context);
        thirtyAmount.setText("30元");
        thirtyAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        thirtyAmount.setLayoutParams(layoutParams);
        thirtyAmount.setOnClickListener(this);
        row.addView(thirtyAmount);

        PayRadioButton fiftyAmount = new PayRadioButton(context);
        fiftyAmount.setText("50元");
        fiftyAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        fiftyAmount.setLayoutParams(layoutParams);
        fiftyAmount.setOnClickListener(this);
        row.addView(fiftyAmount);

        addView(row);

        // Each further row reuses the shared rowParams and repeats the first row's pattern with
        // larger amounts.
        row = new TableRow(context);
        row.setLayoutParams(rowParams);
        PayRadioButton hundredAmount = new PayRadioButton(context);
        hundredAmount.setText("100元");
        hundredAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(padding, padding, 0, padding);
        hundredAmount.setLayoutParams(layoutParams);
        hundredAmount.setOnClickListener(this);
        // Pre-checked and stored as selectedButton to match amount's default of 100; changing one
        // without the other makes getAmount disagree with the screen.
        hundredAmount.setChecked(true);
        selectedButton = hundredAmount;
        row.addView(hundredAmount);

        PayRadioButton twoHundredAmount = new PayRadioButton(context);
        twoHundredAmount.setText("200元");
        twoHundredAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        twoHundredAmount.setLayoutParams(layoutParams);
        twoHundredAmount.setOnClickListener(this);
        row.addView(twoHundredAmount);

        PayRadioButton threeHundredAmount = new PayRadioButton(context);
        threeHundredAmount.setText("300元");
        threeHundredAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        threeHundredAmount.setLayoutParams(layoutParams);
        threeHundredAmount.setOnClickListener(this);
        row.addView(threeHundredAmount);

        PayRadioButton fiveHundredAmount = new PayRadioButton(context);
        fiveHundredAmount.setText("500元");
        fiveHundredAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        fiveHundredAmount.setLayoutParams(layoutParams);
        fiveHundredAmount.setOnClickListener(this);
        row.addView(fiveHundredAmount);

        addView(row);

        row = new TableRow(context);
        row.setLayoutParams(rowParams);
        PayRadioButton thousandAmount = new PayRadioButton(context);
        thousandAmount.setText("1000元");
        thousandAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(padding, padding, 0, padding);
        thousandAmount.setLayoutParams(layoutParams);
        thousandAmount.setOnClickListener(this);
        row.addView(thousandAmount);

        PayRadioButton twoThousandAmount = new PayRadioButton(context);
        twoThousandAmount.setText("2000元");
        twoThousandAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        twoThousandAmount.setLayoutParams(layoutParams);
        twoThousandAmount.setOnClickListener(this);
        row.addView(twoThousandAmount);

        PayRadioButton threeThousandAmount = new PayRadioButton(context);
        threeThousandAmount.setText("3000元");
        threeThousandAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        threeThousandAmount.setLayoutParams(layoutParams);
        threeThousandAmount.setOnClickListener(this);
        row.addView(threeThousandAmount);

        PayRadioButton fiveThousandAmount = new PayRadioButton(context);
        fiveThousandAmount.setText("5000元");
        fiveThousandAmount.setTextColor(Color.DKGRAY);
        layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.25f);
        layoutParams.setMargins(0, padding, 0, padding);
        fiveThousandAmount.setLayoutParams(layoutParams);
        fiveThousandAmount.setOnClickListener(this);
        row.addView(fiveThousandAmount);

        addView(row);

        row = new TableRow(context);
        row.setLayoutParams(rowParams);
        RelativeLayout otherAmountLayout = new RelativeLayout(context);
        // This cell spans two of the four columns, and weight 0.5 gives it the width of two preset
        // buttons.
        layoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
        layoutParams.span = 2;
        otherAmountLayout.setLayoutParams(layoutParams);
        row.addView(otherAmountLayout);

        // Kept in a field because getAmount tests whether this button is checked to decide where
        // the amount comes from.
        otherButton = new PayRadioButton(context);
        // An id is required because the text field below is placed with RIGHT_OF against it.
        otherButton.setId(IdGenerator.next());
        // onClick compares the button text against this exact label to skip parsing, so the two
        // strings must change together.
        otherButton.setText("其它金额");
        otherButton.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rLayoutParams.setMargins(padding, padding, 0, padding);
        otherButton.setLayoutParams(rLayoutParams);
        otherButton.setOnClickListener(this);
        otherAmountLayout.addView(otherButton);

        otherAmountInput = new EditText(context);
        otherAmountInput.setId(IdGenerator.next());
        otherAmountInput.setText("");
        // The plain number input class accepts digits only, so the field never holds a sign or a
        // decimal point.
        otherAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        otherAmountInput.setTextColor(Color.DKGRAY);
        otherAmountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        otherAmountInput.setPadding(padding, padding, 0, padding);
        otherAmountInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "pay-input.png"));
        rLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 100), DensityUtil.dpToPx(context, 35));
        rLayoutParams.setMargins(padding, padding, 0, padding);
        // Places the field to the right of the custom button, centred vertically in the same cell.
        rLayoutParams.addRule(RelativeLayout.RIGHT_OF, otherButton.getId());
        rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        otherAmountInput.setLayoutParams(rLayoutParams);
        otherAmountLayout.addView(otherAmountInput);

        addView(row);
    }

    @Override
    public void onClick(View v) {
        // Only PayRadioButton clicks are handled; the text field has no listener here, so typing
        // in it does not check the custom option.
        if (v instanceof PayRadioButton) {
            PayRadioButton clickedButton = (PayRadioButton) v;
            // Clicking the button that is already checked changes nothing, and amount is not
            // parsed again.
            if (clickedButton != selectedButton) {
                clickedButton.setChecked(true);
                if (selectedButton != null) {
                    selectedButton.setChecked(false);
                }
                selectedButton = clickedButton;
                // Presets are parsed by stripping 元, so "200元" becomes "200" and amount 200. The
                // custom option is skipped and leaves amount as it is, because getAmount reads the
                // field while that option is checked. A parse failure is swallowed and also leaves
                // amount unchanged.
                try {
                    if (!clickedButton.getText().equals("其它金额"))
                        amount = Integer.parseInt(clickedButton.getText().toString().replace("元", ""));
                } catch (Exception e) {
                }
            }
        }
    }

}
