package com.example.gn.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.WxMiniProgram;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;

/**
 * Payment mini programs (phone bills, electricity) opened in WeChat; the entry is the services tab's phone_open_fun_fl.
 * Row i opens the mini program whose original id is item i of the matching id array
 * (see WxMiniProgramOpener).
 */
public class MiniProgramForPayActivity extends BaseActivity {

    public ArrayList<WxMiniProgram> programs;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mini_program;
    }

    @Override
    public void initView() {
        programs = new ArrayList<>();
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_pay, "中国移动", "话费、流量充值"));
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_pay, "中国联通", "话费充值"));
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_pay, "中国电信", "话费充值"));
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_pay, "网上国网", "电费缴纳"));
        ((TextView) findViewById(R.id.tv_title)).setText("缴费充值");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new MiniProgramForPayAdapter(programs, this));
    }
}
