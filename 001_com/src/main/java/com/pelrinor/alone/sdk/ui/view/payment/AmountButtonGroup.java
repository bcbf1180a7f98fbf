/*
 * Lays out a four-column table of preset amount radio buttons (5 to 3000 yuan, four per row in
 * three rows), then a last row with a custom-amount radio beside a numeric text field. The group
 * acts as a single-choice set by hand: onClick checks the tapped button, unchecks the one selected
 * before and, for a preset, parses its label into the stored amount. The amount passed to the
 * constructor decides which button starts checked. When no preset matches, the custom option
 * starts checked with that amount pre-filled. getAmount returns the stored preset value, or parses
 * the text field when the custom option is checked.
 */
package com.pelrinor.alone.sdk.ui.view.payment;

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
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.alone.sdk.support.StringUtil;
import com.pelrinor.sdk.ui.components.button.PayRadioButton;

public class AmountButtonGroup extends TableLayout
  implements View.OnClickListener
{
  /**
   * The one button currently shown as checked; onClick compares against it to skip repeat taps and
   * to uncheck it when another is chosen.
   */
  protected PayRadioButton selectedButton;
  protected PayRadioButton otherAmountRadio;
  protected EditText otherAmountInput;
  /**
   * Defaults to 100, which preselects the 100 yuan button when no positive amount is given,
   * including through the AttributeSet constructor.
   */
  private int amount = 100;
  /**
   * Set during initButtons when a preset label matches the amount; if it stays false, the custom
   * option is checked instead.
   */
  private boolean amountPreselected = false;

  public AmountButtonGroup(Context context, int amount)
  {
    super(context);
    // Zero or negative amounts keep the default of 100. For example, passing 0 starts with 100
    // yuan selected, while passing 15 matches no preset and starts with the custom field showing
    // 15.
    if (amount > 0)
      this.amount = amount;
    initButtons(context);
  }

  public AmountButtonGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initButtons(context);
  }

  public int getAmount()
  {
    // Only the custom option reads the input again; for a preset, amount already holds the value
    // parsed in onClick or matched at construction.
    if (this.otherAmountRadio.isChecked())
    {
      String amountStr = this.otherAmountInput.getText().toString();
      // An empty field is treated as 0, so callers see 0 rather than a parse failure.
      if (StringUtil.isEmpty(amountStr))
        amountStr = "0";
      try
      {
        // Non-numeric text, or a number too large for an int, throws here. For example,
        // 99999999999 exceeds Integer.MAX_VALUE, so the amount becomes 0.
        this.amount = Integer.parseInt(amountStr);
      }
      catch (Exception e)
      {
        this.amount = 0;
      }
    }
    return this.amount;
  }

  protected void initButtons(Context context)
  {
    // 8dp in pixels, used as the margin around every button and the text field.
    int margin = DensityUtil.dpToPx(context, 8.0F);
    TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    TableRow row1 = new TableRow(context);
    row1.setLayoutParams(rowLayoutParams);

    PayRadioButton radio1 = new PayRadioButton(context);
    radio1.setText("5元");
    radio1.setTextColor(Color.DKGRAY);
    // Each preset takes weight 0.25 of its row, so four buttons split the width evenly. The left,
    // top and bottom margins are set and the right margin is 0.
    TableRow.LayoutParams buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio1.setLayoutParams(buttonLayoutParams);
    radio1.setOnClickListener(this);
    // A preset is preselected only when the amount equals its label's number exactly. The same
    // check repeats for each of the twelve presets, and at most one can match because all the
    // labels differ.
    if (this.amount == 5)
    {
      radio1.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio1;
    }
    row1.addView(radio1);

    PayRadioButton radio2 = new PayRadioButton(context);
    radio2.setText("10元");
    radio2.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio2.setLayoutParams(buttonLayoutParams);
    radio2.setOnClickListener(this);
    if (this.amount == 10)
    {
      radio2.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio2;
    }
    row1.addView(radio2);

    PayRadioButton radio3 = new PayRadioButton(context);
    radio3.setText("20元");
    radio3.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio3.setLayoutParams(buttonLayoutParams);
    radio3.setOnClickListener(this);
    if (this.amount == 20)
    {
      radio3.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio3;
    }
    row1.addView(radio3);

    PayRadioButton radio4 = new PayRadioButton(context);
    radio4.setText("30元");
    radio4.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio4.setLayoutParams(buttonLayoutParams);
    radio4.setOnClickListener(this);
    if (this.amount == 30)
    {
      radio4.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio4;
    }
    row1.addView(radio4);

    addView(row1);

    TableRow row2 = new TableRow(context);
    row2.setLayoutParams(rowLayoutParams);

    PayRadioButton radio5 = new PayRadioButton(context);
    radio5.setText("50元");
    radio5.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio5.setLayoutParams(buttonLayoutParams);
    radio5.setOnClickListener(this);
    if (this.amount == 50)
    {
      radio5.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio5;
    }
    row2.addView(radio5);

    PayRadioButton radio6 = new PayRadioButton(context);
    radio6.setText("100元");
    radio6.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio6.setLayoutParams(buttonLayoutParams);
    radio6.setOnClickListener(this);
    if (this.amount == 100)
    {
      radio6.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio6;
    }
    row2.addView(radio6);

    PayRadioButton radio7 = new PayRadioButton(context);
    radio7.setText("200元");
    radio7.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio7.setLayoutParams(buttonLayoutParams);
    radio7.setOnClickListener(this);
    if (this.amount == 200)
    {
      radio7.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio7;
    }
    row2.addView(radio7);

    PayRadioButton radio8 = new PayRadioButton(context);
    radio8.setText("300元");
    radio8.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio8.setLayoutParams(buttonLayoutParams);
    radio8.setOnClickListener(this);
    if (this.amount == 300)
    {
      radio8.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio8;
    }
    row2.addView(radio8);

    addView(row2);

    TableRow row3 = new TableRow(context);
    row3.setLayoutParams(rowLayoutParams);

    PayRadioButton radio9 = new PayRadioButton(context);
    radio9.setText("500元");
    radio9.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio9.setLayoutParams(buttonLayoutParams);
    radio9.setOnClickListener(this);
    if (this.amount == 500)
    {
      radio9.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio9;
    }
    row3.addView(radio9);

    PayRadioButton radio10 = new PayRadioButton(context);
    radio10.setText("1000元");
    radio10.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio10.setLayoutParams(buttonLayoutParams);
    radio10.setOnClickListener(this);
    if (this.amount == 1000)
    {
      radio10.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio10;
    }
    row3.addView(radio10);

    PayRadioButton radio11 = new PayRadioButton(context);
    radio11.setText("2000元");
    radio11.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio11.setLayoutParams(buttonLayoutParams);
    radio11.setOnClickListener(this);
    if (this.amount == 2000)
    {
      radio11.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio11;
    }
    row3.addView(radio11);

    PayRadioButton radio12 = new PayRadioButton(context);
    radio12.setText("3000元");
    radio12.setTextColor(Color.DKGRAY);
    buttonLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25F);
    buttonLayoutParams.setMargins(margin, margin, 0, margin);
    radio12.setLayoutParams(buttonLayoutParams);
    radio12.setOnClickListener(this);
    if (this.amount == 3000)
    {
      radio12.setChecked(true);
      this.amountPreselected = true;
      this.selectedButton = radio12;
    }
    row3.addView(radio12);

    addView(row3);

    TableRow row4 = new TableRow(context);
    row4.setLayoutParams(rowLayoutParams);

    RelativeLayout otherAmountLayout = new RelativeLayout(context);
    // Weight 0.5 with span 2 makes the custom cell cover two of the four columns, the width of two
    // preset buttons.
    TableRow.LayoutParams otherLayoutLayoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5F);
    otherLayoutLayoutParams.span = 2;
    otherAmountLayout.setLayoutParams(otherLayoutLayoutParams);
    row4.addView(otherAmountLayout);

    this.otherAmountRadio = new PayRadioButton(context);
    // The radio needs a generated id because the text field is placed with RIGHT_OF relative to
    // it.
    this.otherAmountRadio.setId(IdGenerator.next());
    this.otherAmountRadio.setText("其它金额");
    this.otherAmountRadio.setTextColor(Color.DKGRAY);
    RelativeLayout.LayoutParams radioLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    radioLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    radioLayoutParams.setMargins(margin, margin, 0, margin);
    this.otherAmountRadio.setLayoutParams(radioLayoutParams);
    this.otherAmountRadio.setOnClickListener(this);
    otherAmountLayout.addView(this.otherAmountRadio);

    this.otherAmountInput = new EditText(context);
    this.otherAmountInput.setId(IdGenerator.next());
    this.otherAmountInput.setText("");
    // The number input type limits entry to digits, which getAmount then parses.
    this.otherAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    this.otherAmountInput.setTextColor(Color.DKGRAY);
    this.otherAmountInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    this.otherAmountInput.setPadding(margin, margin, 0, margin);
    this.otherAmountInput.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "pay-input.png"));
    RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 100.0F), DensityUtil.dpToPx(context, 35.0F));
    editLayoutParams.setMargins(margin, margin, 0, margin);
    editLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.otherAmountRadio.getId());
    editLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.otherAmountInput.setLayoutParams(editLayoutParams);
    otherAmountLayout.addView(this.otherAmountInput);

    // No preset button matches the amount: show it as a custom amount
    if (!this.amountPreselected)
    {
      this.otherAmountRadio.setChecked(true);
      this.selectedButton = this.otherAmountRadio;
      // Pre-fills the field with the starting amount, so getAmount returns it unchanged until the
      // user edits it. For example, 15 becomes the text "15".
      this.otherAmountInput.setText(this.amount + "");
    }

    addView(row4);
  }

  @Override
  public void onClick(View v)
  {
    // Every child radio, preset or custom, routes here; clicks from other views are ignored.
    if ((v instanceof PayRadioButton))
    {
      PayRadioButton button = (PayRadioButton)v;
      // Tapping the already selected button changes nothing, so its checked state and the stored
      // amount stay as they are.
      if (button != this.selectedButton)
      {
        // The new button is checked before the old one is unchecked, then recorded so the next tap
        // can uncheck it in turn.
        button.setChecked(true);

        if (this.selectedButton != null)
          this.selectedButton.setChecked(false);
        this.selectedButton = button;

        try
        {
          // Preset labels are a number followed by 元, and stripping it leaves the digits; for
          // example, "200元" becomes 200. The custom option is skipped here because its value comes
          // from the text field in getAmount. A failed parse leaves the previous amount in place.
          if (!button.getText().equals("其它金额"))
            this.amount = Integer.parseInt(button.getText().toString().replace("元", ""));
        }
        catch (Exception e)
        {
        }
      }
    }
  }

  public interface OnAmountSelectListener
  {
    void onAmountSelected(int amount);
  }
}
