/*
 * Drop-down payway picker. The String[] constructor keeps only the payway codes it has a display
 * name for. It shows the first name on a clickable label and all the names in a hidden ListView
 * placed below that label. Clicking the label toggles the list. Picking a row copies its name to
 * the label, hides the list and reports the matching code to the OnPaywaySelectListener.
 * paywayNames and paywayCodes are kept index-aligned, so a list position maps straight to a code.
 */
package com.pelrinor.alone.sdk.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.util.ButtonStyler;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;
import com.pelrinor.alone.sdk.ui.components.drawable.BorderDrawable;

import java.util.ArrayList;
import java.util.List;

public class PayWaySelectors extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private TextView paywayView = null;
	private ListView paywayList = null;
	private List<String> paywayNames;
	private String[] paywayCodes;
	private OnPaywaySelectListener selectListener;
	
	/**
	 * This constructor and the one below build no children, so paywayView and paywayList stay
	 * null. Only the String[] constructor calls buildLayout.
	 */
	public PayWaySelectors(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PayWaySelectors(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PayWaySelectors(Context context, String[] payways) {
		super(context);
		// Must not be null, because buildLayout iterates it. buildLayout later replaces it with
		// the filtered array.
		paywayCodes = payways;
		buildLayout(context);
	}
	
	/**
	 * Unknown codes hit continue and skip shownCodes.add, so names and codes stay aligned. For
	 * example, {"alipay","xyz","bankpay"} gives the names [支付宝, 银行卡] and the codes [alipay,
	 * bankpay].
	 */
	protected void buildLayout(Context context) {
		paywayNames = new ArrayList<String>();
		// 把payway码转化为字符描述，不认识的码不列出
		List<String> shownCodes = new ArrayList<String>();
		for (String payway : paywayCodes) {
			if ("alipay".equals(payway)) {
				paywayNames.add("支付宝");
			} else if ("bankpay".equals(payway)) {
				paywayNames.add("银行卡");
			} else if ("creditpay".equals(payway)) {
				paywayNames.add("信用卡");
			} else if ("yeepay".equals(payway)) {
				paywayNames.add("易宝支付");
			} else if ("artificialpay".equals(payway)) {
				paywayNames.add("人工支付");
			} else if ("paypalm".equals(payway)) {
				paywayNames.add("PP钱包");
			} else if ("zfkpay".equals(payway)) {
				paywayNames.add("星启天");
			} else {
				continue;
			}
			shownCodes.add(payway);
		}
		// Replacing the array with the filtered one is what lets onItemClick index it by list
		// position.
		paywayCodes = shownCodes.toArray(new String[shownCodes.size()]);
		
		// 1. paywayView
		paywayView = new TextView(context);
		paywayView.setId(IdGenerator.next());
		// An empty filtered list leaves the label blank.
		paywayView.setText(paywayNames.isEmpty() ? "" : paywayNames.get(0));
		paywayView.setTextColor(Color.DKGRAY);
		paywayView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		paywayView.setPadding(DensityUtil.dpToPx(context, 5), 0, 0, 0);
		paywayView.setGravity(Gravity.CENTER_VERTICAL);
		
		// The label is full width and 47dp tall.
		LayoutParams paywayParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 47));
		paywayView.setLayoutParams(paywayParams);
		
		Drawable bg_payway = ResourceLoader.loadAssetDrawable(context, "bg_payway_nor.png");
		Drawable bg_payway_press = ResourceLoader.loadAssetDrawable(context, "bg_payway_click.png");
		ButtonStyler.setStateDrawables(paywayView, bg_payway, bg_payway_press, bg_payway);
		
		paywayView.setOnClickListener(this);
		addView(paywayView);
		
		// 2. paywayList
		BorderDrawable paintDrawable = new BorderDrawable(Color.WHITE);
		paintDrawable.setCornerRadius(DensityUtil.dpToPx(context, 5));
		
        paywayList = new ListView(context);
        // The ids set here are needed because the BELOW rule below refers to the label by its id.
        paywayList.setId(IdGenerator.next());
        paywayList.setBackgroundDrawable(paintDrawable);
        
        LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listViewParams.addRule(RelativeLayout.BELOW, paywayView.getId());
        // The list sits under the label and stops 36dp short of the right edge.
        listViewParams.setMargins(0, 0, DensityUtil.dpToPx(context, 36), 0);
        paywayList.setLayoutParams(listViewParams);
        
        PayWayAdapter adapter = new PayWayAdapter(context, paywayNames);
        paywayList.setAdapter(adapter);
        paywayList.setOnItemClickListener(this);
        // Hidden until the label is clicked. onClick then toggles it between VISIBLE and GONE.
        paywayList.setVisibility(View.GONE);
        paywayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        paywayList.setDivider(null);
        
        addView(paywayList);
	}

	@Override
	public void onClick(View v) {
		if (v == paywayView) {
			if (paywayList.getVisibility() == View.VISIBLE) {
				paywayList.setVisibility(View.GONE);
			} else {
				paywayList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Serves only the name strings. getItem and getItemId are not used by onItemClick, which
	 * indexes paywayNames directly.
	 */
	private class PayWayAdapter extends BaseAdapter {
		private List<String> paywayNames;
		private LayoutInflater inflater;
		
		public PayWayAdapter(Context context, List<String> paywayList) {
			this.paywayNames = paywayList;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return paywayNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the CheckedTextView found once and kept in the tag. New rows are
			// inflated from the platform's checked list-item layout.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(android.R.layout.simple_list_item_checked, parent, false);
				
				CheckedTextView payway = convertView.findViewById(android.R.id.text1);
				payway.setTextColor(Color.DKGRAY);
				payway.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				
				android.widget.AbsListView.LayoutParams paywayParams = new android.widget.AbsListView.LayoutParams(
						android.widget.AbsListView.LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				payway.setLayoutParams(paywayParams);
				holder.label = payway;
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.label.setText(paywayNames.get(position));
			// Each bind marks only row 0 as selected, whatever was picked earlier.
			holder.label.setSelected(position == 0);
			return convertView;
		}
		
	}
	
	private class ViewHolder {
		protected TextView label;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes both paywayNames and paywayCodes, which depends on the alignment
		// kept by buildLayout.
		paywayView.setText(paywayNames.get(position));
		view.setSelected(true);
		paywayList.setVisibility(View.GONE);
		
		if (selectListener != null) {
			selectListener.onPaywaySelected(paywayCodes[position]);
		}
	}
	
	/**
	 * Passing null stops selection reports, because onItemClick checks for null.
	 */
	public void setOnSelectPaywayListener(OnPaywaySelectListener onSelectPaywayListener) {
		selectListener = onSelectPaywayListener;
	}
	
	public interface OnPaywaySelectListener {
		void onPaywaySelected(String payway);
	}
}
