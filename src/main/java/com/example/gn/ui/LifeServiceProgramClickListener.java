package com.example.gn.ui;

import android.view.View;

import com.example.gn.R;

/**
 * Row click of MiniProgramForLifeServiceAdapter: opens the life-service mini program at the row's
 * position.
 */
public final class LifeServiceProgramClickListener implements View.OnClickListener {
    public final int position;

    public LifeServiceProgramClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WxMiniProgramOpener.open(v.getContext(), R.array.wx_life_service_mini_program_ids, position);
    }
}
