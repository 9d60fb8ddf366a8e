/*
 * Binds WxMiniProgram items into item_wx_mini_program rows the same way as the life-service
 * adapter. The only difference is that each row's click goes to a PayProgramClickListener built
 * from that row's position.
 */
package com.example.gn.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gn.R;
import com.example.gn.model.WxMiniProgram;
import com.lanmerix.baselib.base.adapter.BaseViewHolder;
import com.lanmerix.baselib.base.adapter.CommonAdapter;

import java.util.List;

public final class MiniProgramForPayAdapter extends CommonAdapter {

	@Override
	public final void convert(BaseViewHolder holder, Object data, int position) {

		// Elements arrive as Object from the base adapter, so the list must hold only
		// WxMiniProgram items or this cast throws.
		WxMiniProgram program = (WxMiniProgram) data;

		((ImageView) holder.getView(R.id.iv_icon)).setImageResource(program.resId);
		((TextView) holder.getView(R.id.tv_desc)).setText(program.desc);
		((TextView) holder.getView(R.id.tv_title)).setText(program.name);
	}

	public MiniProgramForPayAdapter(List<WxMiniProgram> dataList, Context context) {
		super(dataList, context, R.layout.item_wx_mini_program);
	}

	@Override
	public final void setListener(BaseViewHolder holder, int position) {
		// The listener receives the row position only, not the item.
		holder.itemView.setOnClickListener(new PayProgramClickListener(position));
	}
}
