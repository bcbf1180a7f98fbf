/*
 * Builds a screen listing the signed-in user's payment records: a header naming the account, a
 * three-column title row, a divider and a scrolling list. initView lays the views out top to
 * bottom, chaining RelativeLayout BELOW rules through ids from IdGenerator. It then sends a
 * payment-log request with this view as the callback, so the result arrives in onResponse.
 * onResponse hands the logs to PayRecordAdapter, which builds each row with the same 2:1:1 column
 * weights as the title row so the columns line up, and keeps each row's text views in a ViewHolder
 * tag. The listView field is the only state shared between layout and response handling.
 */
package com.pelrinor.sdk.ui.view.user;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.sdk.ZeyuSDK;
import com.pelrinor.sdk.api.ApiResponse;
import com.pelrinor.alone.sdk.async.ServerRequestTask;
import com.pelrinor.sdk.api.RequestBuilder;
import com.pelrinor.sdk.api.ResponseCallback;
import com.pelrinor.sdk.object.PaymentLog;
import com.pelrinor.sdk.object.PaymentLogResponse;
import com.pelrinor.sdk.object.ZeyuUserInfo;
import com.pelrinor.alone.sdk.drawable.ResourceLoader;
import com.pelrinor.sdk.ui.components.BasicView;
import com.pelrinor.sdk.util.DensityUtil;
import com.pelrinor.sdk.util.IdGenerator;

import java.util.List;

/**
 * 充值记录界面.
 *
 */
public class PayRecordView extends BasicView implements ResponseCallback<PaymentLogResponse> {
    /**
     * Assigned in initView before the request goes out, and read in onResponse to attach the
     * adapter.
     */
    private ListView listView;

    public PayRecordView(Context context) {
        super(context);
    }

    /**
     * 加载充值记录界面UI.
     */
    @Override
    protected void initView(Context context) {
        // One SDK instance supplies both the user shown in the header and the payment-log request.
        final ZeyuSDK zeyuSDK = ZeyuSDK.getInstance(context);

        //显示帐号文本框
        TextView currentAccount = new TextView(context);
        currentAccount.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams currentAccountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inset 20dp from the left and 30dp from the top, and pinned to the top so the records
        // container can anchor beneath it.
        currentAccountParams.setMargins(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 30), 0, 0);
        currentAccountParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The records container's BELOW rule looks up this id, so the header needs its own
        // distinct id.
        currentAccount.setId(IdGenerator.next());
        // With no user info the header text stays empty, but the view still takes its place above
        // the records.
        ZeyuUserInfo userInfo = zeyuSDK.getUserInfo();
        if (userInfo != null) {
            String currentLoginAccount = userInfo.getLoginAccount();
            // An empty login account is shown with the guest label instead of a blank name.
            if (currentLoginAccount.equals("")) {
                currentLoginAccount = "游客账号";
            }
            // Html.fromHtml renders the account name in orange inside the sentence; String.format
            // inserts the name as is, with no escaping.
            currentAccount.setText(Html.fromHtml(String.format("当前帐号：<font color='#ffaa33'>%s</font>的充值记录", currentLoginAccount)));

        }
        currentAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        currentAccount.setLayoutParams(currentAccountParams);
        this.addView(currentAccount);

        //充值记录容器
        RelativeLayout payRecordLayout = new RelativeLayout(context);
        payRecordLayout.setId(IdGenerator.next());
        RelativeLayout.LayoutParams payRecordLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        // Fills the rest of the screen below the header, with 20dp margins on the sides and bottom
        // and 25dp on top.
        payRecordLayoutParams.setMargins(DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 25), DensityUtil.dpToPx(context, 20), DensityUtil.dpToPx(context, 20));
        payRecordLayoutParams.addRule(RelativeLayout.BELOW, currentAccount.getId());
        payRecordLayout.setLayoutParams(payRecordLayoutParams);
        this.addView(payRecordLayout);

        //充值记录标题
        LinearLayout payRecordTitle = new LinearLayout(context);
        payRecordTitle.setId(IdGenerator.next());
        payRecordTitle.setOrientation(LinearLayout.HORIZONTAL);
        // The title row is a fixed 40dp high, the same height the adapter gives each record row.
        RelativeLayout.LayoutParams payRecordTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 40));
        payRecordTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payRecordTitle.setLayoutParams(payRecordTitleParams);
        payRecordTitle.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg-1.png"));
        payRecordLayout.addView(payRecordTitle);

        //充值时间
        TextView payTime = new TextView(context);
        payTime.setText("充值时间");
        payTime.setGravity(Gravity.CENTER);
        payTime.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams payTimeParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Widths are 0 so only the weights decide them: 2:1:1 gives the time column half the row
        // and the other two a quarter each, e.g. 200/100/100px on a 400px row. The adapter's rows
        // use the same weights.
        payTimeParams.weight = 2;
        payTime.setLayoutParams(payTimeParams);
        payRecordTitle.addView(payTime);

        //充值方式
        TextView payway = new TextView(context);
        payway.setText("充值方式");
        payway.setGravity(Gravity.CENTER);
        payway.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams paywayParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        paywayParams.weight = 1;
        payway.setLayoutParams(paywayParams);
        payRecordTitle.addView(payway);

        //充值金额
        TextView amount = new TextView(context);
        amount.setText("充值金额");
        amount.setGravity(Gravity.CENTER);
        amount.setTextColor(Color.DKGRAY);
        LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        amountParams.weight = 1;
        amount.setLayoutParams(amountParams);
        payRecordTitle.addView(amount);

        //分割线
        View fullLine = new View(context);
        fullLine.setId(IdGenerator.next());
        fullLine.setBackgroundColor(Color.BLACK);
        // A 1dp black rule separating the title row from the list.
        RelativeLayout.LayoutParams fullLineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1));
        fullLineParams.addRule(RelativeLayout.BELOW, payRecordTitle.getId());
        fullLine.setLayoutParams(fullLineParams);
        payRecordLayout.addView(fullLine);

        //记录清单
        listView = new ListView(context);
        listView.setId(IdGenerator.next());
        // The dashed asset image is drawn between consecutive records.
        listView.setDivider(ResourceLoader.loadAssetDrawable(context, "dashed_line.png"));
        RelativeLayout.LayoutParams paymentListViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paymentListViewParams.addRule(RelativeLayout.BELOW, fullLine.getId());
        listView.setLayoutParams(paymentListViewParams);
        // Added before the request is sent, because the response writes its adapter into this
        // list.
        payRecordLayout.addView(listView);

        //获取充值记录
        ServerRequestTask.execute(RequestBuilder.buildPaymentLogRequest(zeyuSDK), this);
    }

    /**
     * A successful response with a non-null log list replaces the adapter; a successful response
     * with null logs leaves the list as it was and shows nothing. A failed, non-null response
     * shows its message in a short toast.
     */
    @Override
    public void onResponse(PaymentLogResponse paymentLogResponse) {

        if (ApiResponse.isSuccess(paymentLogResponse)) {
            if (paymentLogResponse.getPaymentLogs() != null) {
                listView.setAdapter(new PayRecordAdapter(getContext(), paymentLogResponse.getPaymentLogs()));
            }
        } else {
            if (paymentLogResponse != null) {
                Toast.makeText(getContext(), paymentLogResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adapts the log list exactly as received; count, items and rows all read from that same list.
     */
    private class PayRecordAdapter extends BaseAdapter {
        private Context context;
        private List<PaymentLog> logs;

        private PayRecordAdapter(Context con, List<PaymentLog> loadedLogs) {
            context = con;
            logs = loadedLogs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int i) {
            return logs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids come from each log's hashCode rather than from its position.
            return logs.get(i).hashCode();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            PaymentLog paymentLog = logs.get(i);

            // A row is built only when the ListView offers no recycled view; a recycled row
            // already carries its ViewHolder, so only its texts are reset below.
            if (view == null) {
                ViewHolder holder = new ViewHolder();
                LinearLayout payRecord = new LinearLayout(context);
                payRecord.setId(IdGenerator.next());
                payRecord.setOrientation(LinearLayout.HORIZONTAL);
                payRecord.setBackgroundDrawable(ResourceLoader.loadAssetDrawable(context, "bg-1.png"));
                // AbsListView.LayoutParams is the type a ListView child needs; the 40dp height
                // matches the title row.
                AbsListView.LayoutParams payRecordParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 40));
                payRecord.setLayoutParams(payRecordParams);

                TextView payTime = new TextView(context);
                payTime.setGravity(Gravity.CENTER);
                payTime.setTextColor(Color.DKGRAY);
                LinearLayout.LayoutParams payTimeParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                payTimeParams.weight = 2;
                payTime.setLayoutParams(payTimeParams);
                payRecord.addView(payTime);
                holder.payTimeView = payTime;

                TextView payway = new TextView(context);
                payway.setGravity(Gravity.CENTER);
                payway.setTextColor(Color.DKGRAY);
                LinearLayout.LayoutParams paywayParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                paywayParams.weight = 1;
                payway.setLayoutParams(paywayParams);
                payRecord.addView(payway);
                holder.paywayText = payway;

                TextView amount = new TextView(context);
                amount.setGravity(Gravity.CENTER);
                // Amounts are drawn in red, unlike the dark gray used in the title row.
                amount.setTextColor(Color.RED);
                LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                amountParams.weight = 1;
                amount.setLayoutParams(amountParams);
                payRecord.addView(amount);
                holder.amountText = amount;

                view = payRecord;
                view.setTag(holder);
            }

            // New and recycled rows both reach this point, so the texts are always filled from the
            // tag's holder.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                // The pay time is split on a space: the first part is shown plain and the second
                // in blue.
                String[] times = paymentLog.getPayTime().split(" ");
                holder.payTimeView.setText(Html.fromHtml(String.format("%s <font color='#0377ca'>%s</font>", times[0], times[1])));
                holder.paywayText.setText(paymentLog.getPayway());
                // The amount is followed by the yuan sign, so an amount of 30 reads "30元".
                holder.amountText.setText(String.valueOf(paymentLog.getAmount()) + "元");
            }
            return view;
        }
    }

    /**
     * Holds the three text views of one row, stored as the row's tag so that a recycled row can be
     * refilled without being rebuilt.
     */
    private class ViewHolder {
        protected TextView payTimeView;
        protected TextView paywayText;
        protected TextView amountText;
    }
}
