/*
 * Shows bank logos, one image per entry of the list given to the constructor. updateLogos replaces
 * that list's contents in place and redraws, while getItemCount and binding read the same list.
 */
package com.calnerex.beidai.borrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnerex.beidai.R;
import com.calnerex.beidai.borrow.model.LoanApplyCheckModel;
import com.valsaro.minebex.imageloader.ImageLoader;

import java.util.List;

public class FinanceDescAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor's list object is kept and mutated by updateLogos, so the caller's list
     * changes too, and it must support clear and addAll.
     */
    private List<LoanApplyCheckModel.BankLogo> bankLogos;

    public FinanceDescAdapter(Context context, List<LoanApplyCheckModel.BankLogo> bankLogos) {

        this.context = context;
        this.bankLogos = bankLogos;
    }

    /**
     * 刷新
     */
    public final void updateLogos(List<LoanApplyCheckModel.BankLogo> logos) {

        // A null argument empties the list instead of keeping the old logos; both paths end with
        // notifyDataSetChanged so the view matches the new size.
        if (logos == null) {
            bankLogos.clear();
            notifyDataSetChanged();
            return;
        }

        bankLogos.clear();
        bankLogos.addAll(logos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        if (bankLogos == null) {
            return 0;
        } else {
            return bankLogos.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.beidai_dialog_finance_desc_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyHolder myHolder = (MyHolder) holder;
        // A position outside the list is skipped, leaving the holder's previous image.
        if (position >= 0 && position < bankLogos.size()) {
            LoanApplyCheckModel.BankLogo bankLogo = bankLogos.get(position);
            ImageLoader.with(context).load(bankLogo.logo).into(myHolder.logo);
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        ImageView logo;

        public MyHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.iv_logo);
        }
    }
}
