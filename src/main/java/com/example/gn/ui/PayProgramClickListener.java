package com.example.gn.ui;

import android.view.View;

import com.example.gn.R;

/**
 * Row click of MiniProgramForPayAdapter: opens the payment mini program at the row's position.
 */
public final class PayProgramClickListener implements View.OnClickListener {
    public final int position;

    public PayProgramClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WxMiniProgramOpener.open(v.getContext(), R.array.wx_pay_mini_program_ids, position);
    }
}
