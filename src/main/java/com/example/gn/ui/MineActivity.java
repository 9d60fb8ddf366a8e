/*
 * Profile screen. initView wires a back button, an edit-profile link and six rows, with_layout_1
 * to with_layout_6, that each open another screen, and fills the username and nickname from the
 * shared APP.instance.user. onResume re-reads that user every time the screen returns, so changes
 * to it appear in the avatar and nickname. The with_layout_6 row fetches bound users, choosing
 * findBindChild or findBindParents by user type. It opens ListBindUsersActivity with the list, or
 * BindUserActivity when the list is empty or the request fails.
 */
package com.example.gn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import util.ActivityHelper;
import app.location.AppUtils;
import network.ApiClient;
import network.ErrorResponse;
import network.ResponseCallback;
import app.remote.AppApi;

import com.example.gn.APP;
import com.example.gn.R;
import com.example.gn.model.User;
import com.lanmerix.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineActivity extends BaseActivity {

	/**
	 * Kept as fields because onResume rewrites them; initView must assign both before onResume
	 * runs with a user, or the calls on them throw a NullPointerException.
	 */
	public TextView nickname;
	public ImageView avatar;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_mine;
	}

	@Override
	public final void initView() {
		findViewById(R.id.tv_back).setOnClickListener(v -> finish());
		findViewById(R.id.tv_change_user_info).setOnClickListener(v -> ActivityHelper.startActivity(this,
			ChangeUserInfoActivity.class));

		nickname = findViewById(R.id.tv_nickname);
		avatar = findViewById(R.id.iv_avatar);

		// Local because only initView sets the username; onResume never refreshes it.
		TextView username = findViewById(R.id.tv_username);

		User user = APP.instance.user;
		if (user != null) {
			username.setText(user.getUsername());
			// TextUtils.isEmpty counts null as empty, so a null or "" nickname shows the fixed
			// "用户1234" text; onResume applies the same rule.
			nickname.setText(TextUtils.isEmpty(APP.instance.user.getNickname()) ? "用户1234" : APP.instance.user.getNickname());
		} else {
			username.setText("未知");
			nickname.setText("未知");
		}

		findViewById(R.id.with_layout_1).setOnClickListener(v -> ActivityHelper.startActivity(this, AboutActivity.class));

		findViewById(R.id.with_layout_2).setOnClickListener(v -> {

			Bundle bundle = new Bundle();
			// The receiver must read this boolean under the exact key "IsFinish".
			bundle.putBoolean("IsFinish", true);
			openActivity(SelectUserTypeActivity.class, bundle);
		});

		findViewById(R.id.with_layout_3).setOnClickListener(v -> ActivityHelper.startActivity(this, SettingActivity.class));

		findViewById(R.id.with_layout_4).setOnClickListener(new PrivacyPolicyClickListener());

		findViewById(R.id.with_layout_5).setOnClickListener(v -> ActivityHelper.startActivity(this, FeedBackActivity.class));

		findViewById(R.id.with_layout_6).setOnClickListener(v -> {
			// With no user there are no bound users to look up.
			if (APP.instance.user == null) {
				return;
			}

			// Both onSuccess and onFailure call dismissLoading, so every outcome of the request
			// closes this loading indicator.
			showLoading("获取数据中...");
			HashMap<String, String> filters = new HashMap<>();

			// Type 1 accounts look up bound users by parent id, others by child id
			if (APP.instance.user.getType() == 1) {
				// The id is appended to "" because the filter map holds only strings, e.g. id 42
				// is sent as "42".
				filters.put("parentid", APP.instance.user.getId() + "");
				AppApi appApi = ApiClient.getInstance().getService();

				appApi.findBindChild(ApiClient.getInstance().toRequestBody(filters)).enqueue(new ResponseCallback() {
					@Override
					public final void onSuccess(Object o) {
						// The callback delivers an untyped Object that is cast to a list of users.
						// An empty list leads to the bind screen. A non-empty one is copied into
						// an ArrayList because Bundle.putParcelableArrayList accepts only that
						// type.
						List<User> data = (List<User>) o;
						dismissLoading();
						if (data.isEmpty()) {
							ActivityHelper.startActivity(MineActivity.this, BindUserActivity.class);
						} else {
							Bundle bundle = new Bundle();
							ArrayList<User> users = new ArrayList<>();
							users.addAll(data);
							bundle.putParcelableArrayList("USERS", users);
							openActivity(ListBindUsersActivity.class, bundle);
						}
					}

					@Override
					public final void onFailure(ErrorResponse error) {
						dismissLoading();
						// Error code -2 calls AppUtils.logout and returns without opening any
						// screen; any other failure falls through to BindUserActivity, the same as
						// an empty result.
						if (error.code == -2) {
							AppUtils.logout();
							return;
						}
						ActivityHelper.startActivity(MineActivity.this, BindUserActivity.class);
					}
				});
			} else {
				// Mirrors the type 1 branch but sends childid to findBindParents; success and
				// failure handling are identical.
				filters.put("childid", APP.instance.user.getId() + "");
				AppApi appApi = ApiClient.getInstance().getService();
				appApi.findBindParents(ApiClient.getInstance().toRequestBody(filters)).enqueue(new ResponseCallback() {
					@Override
					public final void onSuccess(Object o) {
						List<User> data = (List<User>) o;
						dismissLoading();
						if (data.isEmpty()) {
							ActivityHelper.startActivity(MineActivity.this, BindUserActivity.class);
						} else {
							Bundle bundle = new Bundle();
							ArrayList<User> users = new ArrayList<>();
							users.addAll(data);
							bundle.putParcelableArrayList("USERS", users);
							openActivity(ListBindUsersActivity.class, bundle);
						}
					}

					@Override
					public final void onFailure(ErrorResponse error) {
						dismissLoading();
						if (error.code == -2) {
							AppUtils.logout();
							return;
						}
						ActivityHelper.startActivity(MineActivity.this, BindUserActivity.class);
					}
				});
			}
		});
	}

	@Override
	public final void initData() {
	}

	@Override
	public final void onResume() {
		super.onResume();
		// With no user, initView's "未知" placeholders stay.
		if (APP.instance.user == null) {
			return;
		}

		// With no header URL, a built-in drawable is picked by type: type 1 gets one image and
		// every other type the other.
		if (TextUtils.isEmpty(APP.instance.user.getHeaderurl())) {

			if (APP.instance.user.getType() == 1) {
				avatar.setImageResource(R.drawable.ic_uapp_chinese_select2);
			} else {
				avatar.setImageResource(R.drawable.ic_uapp_minority_select2);
			}
		} else {
			// The image address is APP.url("image/") with headerurl appended; for example, "a.png"
			// is added after that base.
			ActivityHelper.loadImage(this, new StringBuilder(APP.url("image/")).append(APP.instance.user.getHeaderurl()).toString(), avatar);
		}
		// Runs on every resume, so a nickname changed elsewhere shows here with the same
		// empty-name fallback as initView.
		nickname.setText(TextUtils.isEmpty(APP.instance.user.getNickname()) ? "用户1234" : APP.instance.user.getNickname());
	}

	/**
	 * with_layout_4, the "隐私策略" row: opens the privacy policy page.
	 */
	public static final class PrivacyPolicyClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(android.view.View v) {
			// The context comes from the clicked view, so this static listener holds no reference
			// to the activity.
			WebActivity.start(v.getContext(), APP.url("privacy.html"), "隐私策略");
		}
	}
}
