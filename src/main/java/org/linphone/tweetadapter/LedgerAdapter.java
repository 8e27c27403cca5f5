/*
 * Binds ledger entries to RecyclerView rows showing amount, date, balance, called number, entry
 * type and voucher code. Each entry's charge type code is mapped to a readable label, and voucher
 * codes replace the default voucher text only for recharge and deactivation entries.
 */
package org.linphone.tweetadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.linphone.R;
import org.linphone.tweetconnectmodel.Ledger;
import org.linphone.tweetutility.TweetUtils;

public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.ViewHolder> {

    private Activity activity;
    private List<Ledger> ledgerModels;
    private LayoutInflater layoutInflater;
    /**
     * These are the same API and display date patterns as the history list, and the conversion is
     * done by TweetUtils.convertDateFormat.
     */
    private final String apiDateTimeFormat = "yyyy-MM-dd HH:mm";
    private final String displayDateTimeFormat = "dd/MM/yyyy HH:mm";
    private final String displayDateFormat = "dd/MM/yyyy";

    public LedgerAdapter(Activity activity, List<Ledger> ledgerModels) {
        this.ledgerModels = ledgerModels;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_ledger, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.amountView.setText("Amount : $ " + ledgerModels.get(position).getChargedAmount());
        holder.dateView.setText("Date : " + TweetUtils.convertDateFormat(ledgerModels.get(position).getDate(), apiDateTimeFormat, displayDateTimeFormat, displayDateFormat, activity));
        holder.balanceView.setText("Balance : $ " + ledgerModels.get(position).getBalanceAmount());

        // Rows are recycled, so the call text is cleared explicitly when an entry has no called
        // number; otherwise a previous entry's number would stay visible.
        if (ledgerModels.get(position).getCalledPhone() != null) {
            holder.callView.setText("Called : " + ledgerModels.get(position).getCalledPhone());
        } else {
            holder.callView.setText("");
        }
        // Set before the switch as the default. Only types 3 and 5 with a non-null code replace
        // it, which also clears text left over from a recycled row.
        holder.voucherView.setText("Voucher : None");
        // Charge types arrive as string codes 1 to 5, and each maps to a fixed label. A code
        // outside that range matches no case and leaves the label text as it was.
        switch (ledgerModels.get(position).getChargesType()) {
            case "1":
                holder.typeView.setText("Type : BalanceTransfer");
                break;
            case "2":
                holder.typeView.setText("Type : BalanceReceived");
                break;
            case "3":
                if (ledgerModels.get(position).getVouchercode() != null) {
                    holder.typeView.setText("Type : Voucher Recharged");
                    // Dashes are removed and surrounding spaces trimmed, so a code stored as
                    // 12-34-56 displays as Voucher:123456.
                    holder.voucherView.setText("Voucher:" + ledgerModels.get(position).getVouchercode().replace("-", "").trim());
                } else holder.typeView.setText("Type : Voucher Recharged");
                break;
            case "4":
                holder.typeView.setText("Type : CalledNumber");
                break;
            case "5":
                if (ledgerModels.get(position).getVouchercode() != null) {
                    holder.typeView.setText("Type : Voucher Deactivated");
                    holder.voucherView.setText("Voucher:" + ledgerModels.get(position).getVouchercode().replace("-", "").trim());
                } else holder.typeView.setText("Type : Voucher Deactivated");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return ledgerModels.size();
    }


    /**
     * Looks up the six labels once per inflated row layout.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView, amountView, balanceView, typeView, callView, voucherView;

        public ViewHolder(final View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(R.id.lbl_amount);
            dateView = (TextView) itemView.findViewById(R.id.lbl_date);
            balanceView = (TextView) itemView.findViewById(R.id.lbl_balance);
            typeView = (TextView) itemView.findViewById(R.id.lbl_type);
            callView = (TextView) itemView.findViewById(R.id.lbl_Call);
            voucherView = (TextView) itemView.findViewById(R.id.lbl_vouchrno);
        }
    }
}
