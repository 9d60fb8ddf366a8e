package com.example.gn.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.gn.R;
import com.example.gn.model.WxMiniProgram;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;

/**
 * Life-service mini programs (banking, public services) opened in WeChat; the entry is the services tab's icbc_open_fun_fl.
 * Row i opens the mini program whose original id is item i of the matching id array
 * (see WxMiniProgramOpener).
 */
public class MiniProgramForLifeServiceActivity extends BaseActivity {

    public ArrayList<WxMiniProgram> programs;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mini_program;
    }

    @Override
    public void initView() {
        programs = new ArrayList<>();
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_life_service, "中国工商银行", "账户查询、转账"));
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_life_service, "工银e生活", "生活缴费、优惠活动"));
        programs.add(new WxMiniProgram(R.mipmap.ic_mini_life_service, "国家政务服务平台", "社保、公积金查询"));
        ((TextView) findViewById(R.id.tv_title)).setText("生活服务");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new MiniProgramForLifeServiceAdapter(programs, this));
    }
}
